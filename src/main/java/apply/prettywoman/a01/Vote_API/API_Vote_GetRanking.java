/*
 * Fetches the vote ranking for one event from a server and turns the JSON reply into a list of
 * profiles for the caller's callback. The constructor registers this object as the response
 * handler of its HttpConnection base. Connection() then builds the request from the app id
 * resource and the event id and starts it. A transport success is parsed, and the result becomes
 * onSuccess or onFailed. Parsing flattens every candidate of every "info" entry, in order, and
 * copies a thumbnail from the VoteManager profile whose ID matches.
 */
package apply.prettywoman.a01.Vote_API;

import android.content.Context;

import apply.prettywoman.a01.HttpConnection;
import apply.prettywoman.a01.R;
import apply.prettywoman.a01.Structuer_Vote;
import apply.prettywoman.a01.VoteManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//投票ランキングの取得クラス
public class API_Vote_GetRanking extends HttpConnection implements HttpConnection.ResponseCallback {
	
	private Context m_Context = null;  

	//このクラスのコールバック関数のインターフェース型
	public interface  ResponseCallback {
		public void onSuccess(ArrayList<Structuer_Vote.StProfile> _stProfileList);
		public void onFailed();
	}

	private  API_Vote_GetRanking.ResponseCallback m_ChildCallBackFunction = null;
	private String m_strEventID = "";
	//取得した順位一覧
	private ArrayList<Structuer_Vote.StProfile> m_stProfileList = null;

	//コンストラクタ
	public API_Vote_GetRanking(Context _Context ,  API_Vote_GetRanking.ResponseCallback _CallBackFunction,String strEventID ){
		super(null);
		// Routes the base class's responses to the onSuccess and onFailed overrides in this class.
		super.setOnResposeCallBack(this);
		m_Context = _Context;
		m_ChildCallBackFunction = _CallBackFunction;
		m_strEventID = strEventID;
		// One list per instance; ParseJson appends to it, and the same list object is passed to
		// the caller.
		m_stProfileList = new ArrayList<Structuer_Vote.StProfile>();
	}

	@Override
	public void onSuccess(StResponseData _stData) {
		
		// A reply that arrives but does not parse is reported as onFailed, so each success
		// response ends in exactly one caller callback.
		boolean bResult = ParseJson(_stData.m_strResult);
		if(bResult){
			m_ChildCallBackFunction.onSuccess(m_stProfileList);
		}
		else{
			m_ChildCallBackFunction.onFailed();
		}

	}

	@Override
	public void onFailed(StResponseData _stData) {
		m_ChildCallBackFunction.onFailed();
	}
	
	//接続を開始
	public void Connection(){
		
		String strAppid = m_Context.getString(R.string.app_id);
		String strURL  = "http://vote.service.example/api/vote_index.php?appid=" + strAppid +"&index_id=" + m_strEventID;
		super.RequestExecute(strURL);
	}
	

	private boolean ParseJson(String strJson){

		// A null or empty body counts as a failed parse.
		if(strJson == null || strJson.length() == 0){
			return false;
		}
		
		try{

			JSONObject jsonroot = new JSONObject(strJson);

			JSONArray  jsonInfo = jsonroot.getJSONArray("info");
			for(int i=0;i<jsonInfo.length();i++){
				
				JSONObject infoObj = jsonInfo.getJSONObject(i);//i番目の提案を取得する				
				JSONArray  candidateArray = infoObj.getJSONArray("candidate");
				
				// Entries are added with info entries in the outer loop and candidates in the
				// inner loop, so two info entries with 3 and 2 candidates yield 5 profiles, in
				// that order.
				for(int sRanking = 0;sRanking < candidateArray.length();sRanking++){ //順位
					
					JSONObject candidateObj = candidateArray.getJSONObject(sRanking); //順位のObjを取得する					
					Structuer_Vote.StProfile stData = new Structuer_Vote.StProfile();
					stData.strID = candidateObj.getString("entry_id");
					stData.strMessage = candidateObj.getString("text");
					stData.strImageURL = candidateObj.getString("image");
					stData.sPoint = candidateObj.getInt("point");
					stData.strName = candidateObj.getString("name");
					
					//画像系をIDから取得していく サムネイルなどなど
					ArrayList<Structuer_Vote.StProfile> stProfileList = VoteManager.GetInstance().GetProfileList();
					// Linear search by ID; the first match supplies the thumbnail, and with no
					// match Image_Thumbnail keeps the StProfile default.
					for(Structuer_Vote.StProfile stTmp  : stProfileList){
						
						if(stTmp.strID.compareTo(stData.strID) == 0){
							stData.Image_Thumbnail = stTmp.Image_Thumbnail;
							break;
						}
					}
					m_stProfileList.add(stData);									
				}				
			}			
			return true;
		}
		catch(JSONException e){
			return false;
		}
		
	} 
	
}
