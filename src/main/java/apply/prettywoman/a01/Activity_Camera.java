/*
 * Shows a live camera preview, takes a picture when the screen is tapped, turns it upright and
 * asks whether to keep it. The surface callbacks open and release m_Camera, so a camera is held
 * only between surfaceCreated and surfaceDestroyed, and the tap handler and the switch button
 * check or replace it. onPictureTaken re-encodes the rotated image into m_sImageDataArray, which
 * WriteData and RegistDB read after the user confirms and enters a title. m_bTakePicture blocks a
 * second capture until the first one's callback arrives. A kept photo goes through TextureUtility
 * for the file and gallery steps, is inserted into the database through RDBShopapp, and then the
 * activity finishes.
 */
package apply.prettywoman.a01;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputFilter;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The activity is its own surface, picture and click listener, so all of these callbacks share the
 * fields below.
 */
public class Activity_Camera extends Activity implements SurfaceHolder.Callback,Camera.PictureCallback,View.OnClickListener {

	//////////////////////////////////
	//      Instance Varibale
	//////////////////////////////////
	/** タイトル最大文字数 */
	public final static int TITLE_MAXLENGTH = 12;

	/**
	 * Holds this activity so the anonymous dialog listeners can build dialogs and toasts with it.
	 */
	private Activity m_Activity;
	/** カメラデバイス */
	private Camera m_Camera;

	/** カレントカメラNo */
	private int m_CurrentCamera;

	/** イメージデータ */
	private byte[] m_sImageDataArray;

	/** ダイアログ */
	private AlertDialog m_AlertDialog;

	/** 撮影中フラグ（撮影完了イベントまで次の撮影をしない） */
	private boolean m_bTakePicture;

	//////////////////////////////////
	//      生成
	//////////////////////////////////

	/**
	 * 生成イベント
	 *
	 */
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_camera);
		// This is set before any dialog is built, because WriteData and the listeners use
		// m_Activity as their context.
		m_Activity = this;

		// SurfaceViewとボタン設定
		SurfaceView mySurfaceView = (SurfaceView)findViewById(R.id.preview_view);
        SurfaceHolder holder=mySurfaceView.getHolder();
        holder.addCallback(this);
        // SURFACE_TYPE_PUSH_BUFFERS is what older Android releases require for a camera preview
        // surface; newer releases ignore it.
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Only the switch button gets a click listener; taking a picture is handled by
		// onTouchEvent for the whole screen.
		findViewById(R.id.Button_Change).setOnClickListener(this);

		// 画面タップで撮影のお知らせ
		Toast.makeText(this, "画面タップで撮影します。",Toast.LENGTH_SHORT).show();
	}

	//////////////////////////////////
	//      イベント
	//////////////////////////////////

	/**
	 * Surface変更イベント
	 * @param holder SurfaceHolder
	 * @param format ピクセルフォーマット
	 * @param width 新しいSurfaceの幅
	 * @param height 新しいSurfaceの高さ
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder,int format,int width,int height) {
		// The camera is null before surfaceCreated and after surfaceDestroyed. Because
		// surfaceChanged always follows surfaceCreated, and surfaceCreated only sets the display,
		// this is where the preview first starts.
		if(m_Camera != null){
			m_Camera.stopPreview();
			m_Camera.startPreview();
		}
	}

	/**
	 * Surface作成イベント
	 * @param holder SurfaceHolder
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// カメラ0を指定
		m_CurrentCamera = 0;
		// Camera.open throws if the camera is busy or missing, and this call sits outside the try
		// below.
		m_Camera = Camera.open(m_CurrentCamera);
		// A freshly opened camera has no capture in progress, so taps are accepted again.
		m_bTakePicture = false;
		try{
			// 表示するSurfaceViewを指定
            m_Camera.setPreviewDisplay(holder);
            // 向きをセットする
            configureCameraParameters();
        } catch (Exception e) {
            e.printStackTrace();
        }
	}

	/**
	 * Surface解放イベント
	 * @param holder SurfaceHolder
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// カメラのリソースを解放する。
		m_Camera.release();
		// The null here is what onTouchEvent, surfaceChanged and onClick test to tell that no
		// camera is open.
		m_Camera = null;
	}

	/**
	 * TouchEvent
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		//シングルタップ
		if(event.getAction()==MotionEvent.ACTION_DOWN){

			// Taps before the surface exists, or after it is gone, take no picture, and neither do
			// taps while a picture is being taken (the preview is stopped until it arrives).
			if(m_Camera != null && !m_bTakePicture){
				// This is set before takePicture. It is cleared again in onPictureTaken, or when
				// onClick opens the other camera.
				m_bTakePicture = true;
				// カメラに画像を保存するように命令する
				m_Camera.takePicture(mShutterListener, null, this);
			}
		}

		// Every touch is reported as handled, including moves and releases.
		return true;
	}

	/**
	 * 撮影完了イベント
	 * @param data 撮影した画像データ
	 * @param camera カメラ
	 */
	@Override
	public void onPictureTaken(byte[] data, Camera camera){

		// Cleared on entry, so a later tap can capture again once the preview has been restarted.
		m_bTakePicture = false;
		Bitmap bitmap = null;

		// 画像データがある場合
		if(data != null){

			// byte[]型からBitmap型に変換
			Bitmap tmp_bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

			// 縦横の値を取得
			int width  = tmp_bitmap.getWidth();
			int height = tmp_bitmap.getHeight();

			// 回転用オブジェクトを作成
			Matrix matrix = new Matrix();
			// The picture is turned clockwise by the current camera's sensor orientation, which
			// differs between the back and the front camera, less the screen's rotation (the
			// front camera faces the other way, so there it is added). 90 or 270 swaps the sides,
			// so a 640x480 capture becomes 480x640. width and height here are the source size.
			Camera.CameraInfo info = new Camera.CameraInfo();
			// Reads the sensor orientation of the camera that m_CurrentCamera names. For example,
			// a back camera at 90 with the display at ROTATION_90 gives nDegrees 90 and a turn of
			// (90 - 90 + 360) % 360 = 0. A front camera at 270 with ROTATION_0 gives (270 + 0) %
			// 360 = 270.
			Camera.getCameraInfo(m_CurrentCamera, info);
			// Surface.ROTATION_0..270 are 0..3
			int nDegrees = getWindowManager().getDefaultDisplay().getRotation() * 90;
			if(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
				matrix.postRotate((info.orientation + nDegrees) % 360);
			else
				matrix.postRotate((info.orientation - nDegrees + 360) % 360);

			// 回転したBitmap型に変更
			bitmap = Bitmap.createBitmap(tmp_bitmap, 0, 0, width, height, matrix, true);

			// 回転したBitmap型の変換
			 ByteArrayOutputStream os = new ByteArrayOutputStream();
			 // Quality 100 re-encodes the turned image as JPEG with the least compression. These
			 // bytes replace the raw capture, and they are what RegistDB writes.
			 bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
			 m_sImageDataArray = os.toByteArray();

			 // Only the JPEG bytes are kept past this point, so both bitmaps are recycled right
			 // away.
			 tmp_bitmap.recycle();
			 bitmap.recycle();

			// Writeのしていいかを確認するダイアログ
			AlertDialog SaveDialog = new AlertDialog.Builder(this)
			.setTitle("写真を保存しますか？")
			.setCancelable(false)
			.setPositiveButton("はい", new DialogInterface.OnClickListener() {
				// Yes leads to the title dialog, and the preview stays stopped while that dialog
				// is open.
				public void onClick(DialogInterface dialog, int which) {
									WriteData();
					dialog.cancel();
				}
			})
			.setNegativeButton("いいえ", new DialogInterface.OnClickListener() {
				// No returns to live shooting. The bytes stay in m_sImageDataArray until the next
				// capture replaces them.
				public void onClick(DialogInterface dialog, int which) {

					// カメラのプレビューを再開する。
					m_Camera.startPreview();
					dialog.cancel();
				}
			})
			.create();

			//コンテンツの場所を下げる
			WindowManager.LayoutParams wmlp = SaveDialog.getWindow().getAttributes();
			// With BOTTOM gravity, y is the offset from the bottom edge, so the dialog sits 50
			// pixels above it and the upper part of the preview stays visible.
			wmlp.gravity = Gravity.BOTTOM;
			wmlp.y = 50;
			SaveDialog.getWindow().setAttributes(wmlp);

			SaveDialog.show();
		}
	}

	/**
	 * タイトル入力ダイアログを表示し、画像を保存する
	 */
	private void WriteData(){
		//タイトルを入力させるダイアログ ファイルの保存に必要
		if(m_sImageDataArray != null){

			// 入力値の型を指定
			final EditText editText = new EditText(this);
			// The id 10 is what the OK handler passes to findViewById to read the text back.
			editText.setSingleLine(true);
			editText.setId(10);

			// 入力文字数を制限↓
			final InputFilter[] _inputFilter = new InputFilter[] { new InputFilter.LengthFilter(TITLE_MAXLENGTH) };
			// LengthFilter stops typing at TITLE_MAXLENGTH (12) characters, which matches the
			// limit shown in the dialog title. RegistDB uses the title as the file name.
			editText.setFilters(_inputFilter);

			// Kept in a field because the empty-title error dialog shows this same dialog again.
			m_AlertDialog = new AlertDialog.Builder(m_Activity)
			.setTitle("タイトルを入力して下さい。\n(12文字まで)")
			// 他のイベントをうけつけさせない
			.setCancelable(false)
			.setView(editText)
			.setPositiveButton("OK", new DialogInterface.OnClickListener(){

				// The positive button dismisses the dialog in every case. An empty title brings it
				// back through the error dialog, and a failed save returns to the preview.
				public void onClick(DialogInterface dialog, int which){
					// 入力値の取得
					String strTitle = ((EditText)editText.findViewById(10)).getText().toString();

					// 写真のタイトルの記入が文字列長０だった場合
					if(strTitle.length() == 0){

						dialog.cancel();
						new AlertDialog.Builder(m_Activity).setCancelable(false)
			            .setTitle("エラー")
			            .setMessage("タイトルを入力して下さい。")
			            .setPositiveButton("OK", new DialogInterface.OnClickListener(){

							// Showing m_AlertDialog again reuses the same EditText, so the user
							// can simply type a title and retry.
							public void onClick(DialogInterface dialog, int which){
								dialog.cancel();
								// 本来のメッセージボックスを表示させる。
								m_AlertDialog.show();
							}
						}).show();
					}else{

						// DBに登録処理
						if(RegistDB(strTitle)){
							Toast.makeText(m_Activity,"写真を保存しました",Toast.LENGTH_SHORT).show();
							// On success the activity finishes without restarting the preview.
							finish();
						}else{
							// 保存できなかった場合は知らせてプレビューを再開する
							Toast.makeText(m_Activity,"写真を保存できませんでした",Toast.LENGTH_SHORT).show();
							m_Camera.startPreview();
						}

					}
				}
			}).create();

			// 文字を入力しているときにキーボードを表示させる為に書く◆
			editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if(hasFocus){
						// SOFT_INPUT_STATE_ALWAYS_VISIBLE makes the dialog window open the
						// keyboard as soon as the title field gains focus.
						m_AlertDialog.getWindow().setSoftInputMode(
								WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
					}
				}
			});

			// 文字入力用Dialog表示
			m_AlertDialog.show();
		}
	}

	/** SE */
	private Camera.ShutterCallback mShutterListener = new Camera.ShutterCallback() {
		/* (非 Javadoc)
		 * @see android.hardware.Camera.ShutterCallback#onShutter()
		 */
		public void onShutter() {
		}
	};

	/**
	 * 方向を指定する文字列
	 * onCreateのみでなくCameraAppを再開した時にも向き（ポートレイト）
     *          * を指定しているので、フィールドとして持つ
	 */
	private static final String CAMERA_PARAM_ORIENTATION = "orientation";
	/**
	 * The raw orientation key/value pair is used only before Froyo, because setDisplayOrientation
	 * exists only from API 8.
	 */
	private static final String CAMERA_PARAM_PORTRAIT = "portrait";
	/**
	 * 向きをセットする
	 */
	protected void configureCameraParameters() {

		// The parameters are read here and written back at the end. On Froyo and later they are
		// not changed, so that write sends back the same values.
		final Camera.Parameters cameraParams = m_Camera.getParameters();

		int nSDKVer = Build.VERSION.SDK_INT;

		if (nSDKVer < Build.VERSION_CODES.FROYO) {
			// SDKバージョンが7以前の場合はPreviewの画面方向を直接指定
			cameraParams.set(
					CAMERA_PARAM_ORIENTATION,CAMERA_PARAM_PORTRAIT);
		} else {
			// それより上なら今向いている方向も考慮して向き指定
			// 今の画面の向きを調べる
			Display display = getWindowManager().getDefaultDisplay();

			int winAngle = 90;

			// Maps the screen rotation to a preview rotation. Upright portrait (ROTATION_0) needs
			// 90 degrees, ROTATION_90 needs 0, ROTATION_180 needs 270 and ROTATION_270 needs 180.
			switch(display.getRotation()){
				case Surface.ROTATION_0:
					winAngle = 90;
					break;
				case Surface.ROTATION_90:
					winAngle = 0;
					break;
				case Surface.ROTATION_180:
					winAngle = 270;
					break;
				case Surface.ROTATION_270:
					winAngle = 180;
					break;
				default :
					winAngle = 90;
			}
			// デバイス上の画面表示の向きの設定
			m_Camera.setDisplayOrientation(winAngle);
		}
		// パラメータの設定
		m_Camera.setParameters(cameraParams);
	}

	/**
	 * Localファイルへの書き込みと、DBへの登録処理
	 * @param _strTitle 画像タイトル
	 * @return 保存できた場合true
	 */
	private boolean RegistDB(String _strTitle){

		// A failure in the file, gallery or DB step is logged, every later step is skipped and
		// false is returned.
		try{
			// ファイルへの書き込み
			TextureUtility.CopyFileSDCard(this,_strTitle,m_sImageDataArray);

			// ギャラリーへの登録
			TextureUtility.SaveGalleryImage(m_Activity,_strTitle);

			// URLを生成
			String strSDCardPath = Environment.getExternalStorageDirectory().getPath();
			// restURL生成
			String strURL = strSDCardPath + "/" + getString(R.string.app_name)
							+ "/" + _strTitle + ".jpg";

			// マイフォト情報の生成
	        DocMyPhoto dMyPhoto = new DocMyPhoto();
	        // The stored URL is the path built above. For example, the title cafe gives the
	        // external storage path, then the app name, then cafe.jpg.
	        Date date = new Date();
	        // kk counts hours from 1 to 24, so a save just after midnight shows hour 24 rather
	        // than 00.
	        SimpleDateFormat sdf = new SimpleDateFormat("yyyy'年'MM'月'dd'日' kk'時'mm'分'");
	        dMyPhoto.m_strCtiem = sdf.format(date);
	        dMyPhoto.m_strURL = strURL;
	        dMyPhoto.m_bDelFlg = false;
	        dMyPhoto.m_sOrder = 1;
	        dMyPhoto.m_strTitle = _strTitle;
	        // The item ID is the current time in milliseconds, turned into a decimal string.
	        dMyPhoto.m_strItemID = Long.toString(System.currentTimeMillis());

	        // DBの生成と登録
	        RDBShopapp DB = new RDBShopapp();
	        // Uses the same database file name and version as Activity_HGallery.
	        DB.OpenDB(getApplicationContext(), "shopapp2.db",
	                7);
	        DB.InsertMyPhototable(dMyPhoto);
	        DB.CloseDB();
		}catch(Exception e){
			e.printStackTrace();
			// Returning false sends the OK handler down its failure branch, which shows a toast
			// and restarts the preview.
			return false;
		}
		return true;
	}

	/**
	 * クリックイベント
	 * @param clickedView　クリックされたビュー
	 */
	@Override
	public void onClick(View clickedView) {

		switch(clickedView.getId()){
			case R.id.Button_Change:

				// With exactly one camera there is nothing to switch to, so only a toast is shown.
				// Any other count takes the switch branch, which alternates between cameras 0 and
				// 1.
				int nNumber = Camera.getNumberOfCameras();

				// フロントカメラがない場合
				if(nNumber == 1)
					Toast.makeText(m_Activity,"利用可能なカメラが見つかりません",Toast.LENGTH_SHORT).show();

				else{
					// Cameraの入れ替え処理
					SurfaceView preview = (SurfaceView)findViewById(R.id.preview_view);
			        SurfaceHolder holder = preview.getHolder();

					// The old camera is released before the other one is opened, since an Android
					// camera can be held by only one open Camera object at a time.
					if(m_Camera != null){
						m_Camera.stopPreview();
						m_Camera.release();
						m_Camera = null;
				    }

					// カレントカメラを反転
					m_CurrentCamera = (1 == m_CurrentCamera)? 0:1;

					m_Camera = Camera.open(m_CurrentCamera);
					// The new camera starts with no capture pending, so a tap made during a
					// capture on the old camera does not block the next one.
					m_bTakePicture = false;

					try {
			            // Reattaches the existing surface, because the new camera object knows
			            // nothing of the one used before.
			            m_Camera.setPreviewDisplay(holder);
			        } catch (IOException e) {
			            e.printStackTrace();
			        }

			        // 向きをセットする
					configureCameraParameters();

					// 切り替えたカメラでプレビューを開始
			        m_Camera.startPreview();
				}

				break;
		}
	}
}
