/*
 * Loads this app's gallery entries and opens them in the scroll-view gallery, then closes itself.
 * onCreate reads the app ID from resources and the menu entry from the intent, then starts
 * AsnycGetGalleryInfo. When the network is connected, the task fetches XML through HttpRequest and
 * parses it with RXmlParser, then clears the gallery table and writes each entry and its image.
 * When offline, it reads the gallery and its images back from the same database. onPostExecute
 * either starts the gallery with the usable images and finishes, or shows an error that finishes
 * on tap. The back key cancels the task.
 */
package apply.prettywoman.a01;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;

import java.io.InputStream;
import java.util.ArrayList;

import fenlelin.RLib.RAlertDialog;
import fenlelin.RLib.RDeviceManager;

public class Activity_HGallery extends Activity {

    ///////////////////////////////
    // インスタンス変数の宣言
    ///////////////////////////////
    // ギャラリー情報リスト
    private ArrayList<DocHGalleryInfo> m_aryGallery = null;
    // アクティビティ(自分自身を格納)
    private Activity m_csActivity = null;
    // アプリID
    private int m_nAppID = 0;
    // メニューに関するオブジェクト
    private DocMenuInfo m_dMenu = null;
    // ギャラリー情報取得用インナークラスのオブジェクトの宣言
    private AsnycGetGalleryInfo m_dGetGallery = null;

    /** (非 Javadoc)
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // クラス変数へアクティビティを設定
        m_csActivity = this;
        // アプリIDの取得
        m_nAppID = Integer.parseInt(getApplicationContext().getString(R.string.app_id));
        // インテントの取得
        m_dMenu = (DocMenuInfo)getIntent().getSerializableExtra(
                m_csActivity.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));

        // The task reads m_dMenu and m_nAppID, so both are set before execute.
        m_dGetGallery = new AsnycGetGalleryInfo();
        m_dGetGallery.execute();
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /* (非 Javadoc)
     * @see android.app.Activity#onKeyDown(int, android.view.KeyEvent)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode) {
            // バックキーを押されたとき
            case KeyEvent.KEYCODE_BACK:
            {
                // cancel(false) does not interrupt doInBackground; it only sets the flag that the
                // task checks between its steps. The key is still passed on to the default
                // handling.
                if(m_dGetGallery != null) {
                    m_dGetGallery.cancel(false);
                }
                return super.onKeyDown(keyCode, event);
            }
            default: return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Result codes: 0 means loaded, -1 means the download gave no stream or the offline database
     * did not open, and -2 means cancelled. Only doInBackground runs off the UI thread, so the
     * progress dialog is created and dismissed on the UI thread.
     */
    public class AsnycGetGalleryInfo extends AsyncTask<Integer, Integer, Integer> {
        // プログレスダイアログの宣言
        private ProgressDialog progressDialog = null;

        ////////////////////////////
        // (非 Javadoc)
        // @see android.os.AsyncTask#onPreExecute()
        // 処理の前準備
        ////////////////////////////
        @Override
        protected void onPreExecute() {
            // アップデートのフラグがたっているならばお待ち下さいを出す
            if(m_dMenu.m_bUpdate) {
                // The spinner appears only when m_dMenu.m_bUpdate is set; otherwise the load runs
                // with nothing shown.
                progressDialog = new ProgressDialog(m_csActivity);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setMessage(m_csActivity.getString(R.string.STR_READING));
                progressDialog.show();
            }
        }

        ////////////////////////////
        // (非 Javadoc)
        // @see android.os.AsyncTask#doInBackground(Params[])
        // 非同期として処理すること
        ////////////////////////////
        @Override
        protected Integer doInBackground(Integer... params) {
            // GalleryInfoXmlData取得
            // 返却値
            int nRet = -1;
            // キャンセルされていないかリスナーに設定
            if(isCancelled()) {
                // Checked before and between the slow steps (network, parse, database), since
                // cancelling only sets this flag.
                return -2;
            }

            // 接続確認
            if(RDeviceManager.isNetWorkConnected(m_csActivity)) {
                // Galleryデータ取得
                InputStream isGallery = HttpRequest.PostGetHGalleryData(m_nAppID);
                // キャンセルされていないかリスナーに設定
                if(isCancelled()) {
                    return -2;
                }
                // 取得出来れば処理開始
                if(isGallery != null) {
                    // パーサーを準備
                    RXmlParser RXml = new RXmlParser();
                    // Galleryに関するXMLのデータをパース
                    m_aryGallery = RXml.GetHGalleryXmlData(isGallery);
                    // キャンセルされていないかリスナーに設定
                    if(isCancelled()) {
                        // A cancel during parsing stops the work before anything is written to the
                        // database.
                        return -2;
                    }
                    // 取得したGalleryデータを保存
                    if(m_aryGallery != null) {
                        // 写真付きのテーブルを更新
                        RDBShopapp csDB = new RDBShopapp();
                        // The database steps run only if OpenDB reports success. Result 0 is
                        // returned with the parsed list either way.
                        if(csDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db",
                                7) == true) {
                            // 一旦GalleryInfoテーブルを初期化
                            csDB.DeleteAllHGalleryTable();
                            // Galleryデータの更新
                            for(int nIndex = 0; nIndex < m_aryGallery.size(); nIndex++) {
                                // DocGalleryDataを取得
                                DocHGalleryInfo dGallery = m_aryGallery.get(nIndex);
                                // Galleryテーブルにデータを挿入
                                csDB.UpdateHGalleryInfoTable(dGallery);

                                // 写真画像データ
                                csDB.UpdateImageInfoTable(dGallery.m_csGalleryImg);
                            }
                            // キャンセルされていないかリスナーに設定
                            if(isCancelled()) {
                                // Closes the database before returning, once the rows have been
                                // written. The last-modified stamp and the update flag stay
                                // unchanged.
                                csDB.CloseDB();
                                return -2;
                            }
                            // 最終更新日更新
                            csDB.UpdateMenuInfoLastModified(m_dMenu);
                            csDB.CloseDB();
                            // Clears the update flag on ShopappMainMenu.m_dSelMenu only after the
                            // data has been stored and the last-modified time updated.
                            ShopappMainMenu.m_dSelMenu.m_bUpdate = false;
                        }
                    }

                    // 処理OKとして返す
                    nRet = 0;
                }
            }
            // オフライン処理
            else {
                // Result 0 is set as soon as the database opens, even if it holds no gallery rows;
                // an empty list then leads to the error message in onPostExecute.
                RDBShopapp csDB = new RDBShopapp();
                if(csDB.OpenDB(m_csActivity.getApplicationContext(), "shopapp2.db",
                        7) == true) {
                    // 処理OKとして返す
                    nRet = 0;
                    // 配列生成
                    m_aryGallery = csDB.GetHGalleryInfoTable(null, null);
                    // 写真の情報追加
                    for(int nIndex = 0; nIndex < m_aryGallery.size(); nIndex++) {
                        DocHGalleryInfo dGallery = m_aryGallery.get(nIndex);
                        // Attaches each entry's image row, looked up by the entry's item ID with
                        // the KIND_HGALLERY kind.
                        dGallery.m_csGalleryImg = csDB.GetOneImageData(dGallery.m_strItemID,
                                DocImageInfo.KIND_HGALLERY);
                        m_aryGallery.set(nIndex, dGallery);
                    }
                    // DB開放
                    csDB.CloseDB();
                }
            }
            // Stays -1 when the connected path got a null stream, or when the offline database
            // failed to open.
            return nRet;
        }

        ////////////////////////////
        // (非 Javadoc)
        // @see android.os.AsyncTask#onPostExecute(java.lang.Object)
        // 処理の終了
        ////////////////////////////
        @Override
        protected void onPostExecute(Integer result) {
            // プログレスダイアログ破棄
            if(progressDialog != null) {
                // The spinner exists only if onPreExecute created it, so it is checked for null
                // first.
                progressDialog.dismiss();
            }
            // 処理成功
            if(result == 0 && m_aryGallery != null && m_aryGallery.size() > 0) {
                // 画像が一つでもあるならばGalleryを表示する
                ArrayList<DocImageInfo> aryImage = new ArrayList<DocImageInfo>();
                for(int nIndex = 0; nIndex < m_aryGallery.size(); nIndex++) {
                    DocImageInfo dImage = m_aryGallery.get(nIndex).m_csGalleryImg;
                    // An image is passed on only if its flag is non-zero and it has a URL path.
                    // For example, with three entries flagged 1, 0 and 1 that all have paths, two
                    // images reach the gallery.
                    if(dImage.m_nImageFlag != 0 &&
                            dImage.m_strImageURLPath.length() > 0) {
                        aryImage.add(dImage);
                    }
                }
                // インテントによるGallery画面の表示
                RIntentManager.StartIntentModuleScrollViewGallery(m_csActivity, aryImage);

                // アクティビティを閉じる
                finish();
            } else{
                // エラーメッセージ
                RAlertDialog.RMessageBox(m_csActivity,
                        m_csActivity.getString(R.string.STR_MSG_ERROR),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Tapping the error message closes the activity.
                                finish();
                            }
                        });
            }
        }

        ////////////////////////////
        // (非 Javadoc)
        // @see android.os.AsyncTask#onCancelled()
        // 途中キャンセルされた処理
        ////////////////////////////
        @Override
        protected void onCancelled() {
            // プログレスダイアログ破棄
            if(progressDialog != null) {
                // onPostExecute is not called for a cancelled task, so the spinner must be
                // dismissed here as well.
                progressDialog.dismiss();
            }
            // アクティビティ閉じる
            m_csActivity.finish();
        }
    }
}
