/*
 * Wraps a WebView in one of three inflated layouts chosen by progress style, and sets it up for
 * JavaScript, DOM and database storage, file access and cookies. Callers place getView() in their
 * screen and drive pages through getWebView(). A chrome client moves the horizontal progress bar
 * and shows or hides its container by load progress. The inner RWebViewClient subclass wipes
 * history whenever a page starts. For styles other than BIG it also turns the activity's
 * indeterminate spinner on at page start and off at page finish.
 */
package fenlelin.RLib.RView;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import fenlelin.RLib.R;
import fenlelin.RLib.RView.RWebViewClients.RWebViewClient;

public class RWebView {
	//プログレスバーの種類
	public static final int R_WEBVIEW_PROGRESS_STYLE_BIG = 1;
	public static final int R_WEBVIEW_PROGRESS_STYLE_NONE = 0;
	public static final int R_WEBVIEW_PROGRESS_STYLE_SMALL = 2;
	private WebView mwvWebView = null;
	private View mvView = null;
	private ProgressBar mpbHorizen = null;
	private RelativeLayout mrlProgress = null;
	private Activity mcsActivity = null;
	/**
	 * Overwritten by the constructor with the requested style.
	 */
	private int mnProgressType = R_WEBVIEW_PROGRESS_STYLE_BIG;
	/**
	* @param csActivity 呼び出し元アクティビティー
	* @param nProgressType プログレスバーの種類
	*/
	public RWebView( Activity csActivity, int nProgressType  ){
		mcsActivity = csActivity;
		mnProgressType = nProgressType;
		LayoutInflater csinflater = (LayoutInflater) mcsActivity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Any value other than the three constants leaves mvView null, so the lookups below throw
		// a NullPointerException.
		switch(nProgressType){
		case R_WEBVIEW_PROGRESS_STYLE_BIG:
			mvView = csinflater.inflate(R.layout.r_web_view_pbbig, null);
			break;
		case R_WEBVIEW_PROGRESS_STYLE_NONE:
			mvView = csinflater.inflate(R.layout.r_web_view_pbnone, null);
			break;
		case R_WEBVIEW_PROGRESS_STYLE_SMALL:
			mvView = csinflater.inflate(R.layout.r_web_view_pbsmall, null);
			break;
		}

		mwvWebView = (WebView)mvView.findViewById(R.id.wvWeb);
		// findViewById returns null when the chosen layout lacks an id, which is why the chrome
		// client checks both views for null.
		mpbHorizen = (ProgressBar)mvView.findViewById(R.id.pb_horizen);
		mrlProgress = (RelativeLayout)mvView.findViewById(R.id.rl_progress_bar);
		WebSettings webSettings = mwvWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);//HTML5対応つーててにはをみたけど使ってないのでこれを機会につけなくても使える
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);//拡大縮小を許可しない
		webSettings.setDatabaseEnabled(true);//データベース機能有効化
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);//JavaScriptwindow.openを許可する（なんもかもというわけではないらしい）

		// Database files go under the app's own data directory, built from the package name.
		webSettings.setDatabasePath("/data/data/"+mcsActivity.getPackageName()+"/databases");

		// createInstance must run before CookieSyncManager.getInstance, which throws otherwise.
		CookieSyncManager.createInstance(mcsActivity);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().setAcceptCookie(true);
		CookieManager.getInstance().removeExpiredCookie();
		mwvWebView.setWebViewClient(new HistoryClearingClient(mwvWebView, mnProgressType, mcsActivity));
		mwvWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				if (mpbHorizen != null){
					mpbHorizen.setProgress( newProgress );
				}
				// Only 100 hides the container; any lower value shows it again, so progress 40
				// shows the bar at 40 and a new load reopens it.
				if(newProgress == 100) {
						if(mrlProgress != null){
							mrlProgress.setVisibility(View.GONE);
						}
				} else {
					if(mrlProgress != null){
						mrlProgress.setVisibility(View.VISIBLE);
					}
				}
			}
			@Override
			public void onExceededDatabaseQuota(String url,String databaseIdentifier,long currentQuota, long estimatedSize,long totalUsedQuota,WebStorage.QuotaUpdater quotaUpdater){
				// Grants 5 * 1024 * 1024 = 5,242,880 bytes each time the quota is exceeded,
				// whatever estimatedSize asks for.
				quotaUpdater.updateQuota( 5 * 1024 *1024 );//これをしないと、JavaScriptのDB系を利用すると、Quota exceeded これらのエラーを吐く
			}
		});
	}
	public View getView(){
		return mvView;
	}

	public WebView getWebView(){
		return mwvWebView;
	}

	class HistoryClearingClient extends RWebViewClient{
		public HistoryClearingClient(WebView vWebView, int nType, Activity csActivity) {
			super(vWebView, nType, csActivity);
		}

		@Override
		public void onPageStarted(WebView view,String url,Bitmap favicon){

			super.onPageStarted(view, url, favicon);
			// Runs on every page start, so the WebView keeps no back list across pages.
			mwvWebView.clearHistory();//webviewにHistoryがなくなるようにした
			// NONE and SMALL use the activity's indeterminate spinner; it is switched off again in
			// onPageFinished, pairing the two calls per page.
			if( mnProgressType !=  R_WEBVIEW_PROGRESS_STYLE_BIG ){
				mcsActivity.setProgressBarIndeterminateVisibility( true );
			}
		}
		@Override
		public void onLoadResource(WebView wv,String url){
			CookieManager cMgr = CookieManager.getInstance();
			cMgr.getCookie( url );
		}
		@Override
		public void onPageFinished(WebView view,String url){

			super.onPageFinished( view, url );

			if( mnProgressType != R_WEBVIEW_PROGRESS_STYLE_BIG ){
				mcsActivity.setProgressBarIndeterminateVisibility( false );
			}
		}
	}
}
