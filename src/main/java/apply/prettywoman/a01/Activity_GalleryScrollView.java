/*
 * Shows the images passed in the intent as pages of a CustomGalleryScrollView, with a row of dot
 * indicators and the current image's caption. onCreate looks up the views and colours them from
 * the template number stored in preferences. It then hands the image list to
 * DownLoadImageSettingScrollView, which fills the scroll view asynchronously. The activity
 * registers itself for scroll events, and when a scroll ends it reads the page from the scroll
 * view and redraws the dots and caption in ResetBochi. m_sCurrentPage counts from 1 and is shared
 * by those two methods.
 */
package apply.prettywoman.a01;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import fenlelin.RLib.RFileOperater;
import fenlelin.RLib.RPreferences;

/**
 * Acts as the scroll view's listener, so onScrollEnd can update the page state that is held here.
 */
public class Activity_GalleryScrollView extends Activity implements AdapterView.OnItemClickListener,
CustomGalleryScrollView.OnScrollEvent{
    // ギャラリーに使用する画像リスト
    private ArrayList<DocImageInfo> m_aryImage = null;
    // ファイル読み込みのオブジェクト
    private RFileOperater m_RFile = null;
    // スクロールビューのギャラリークラス
    private CustomGalleryScrollView m_CustomGalleryScrollView = null;
    /**
     * The template number read from preferences in onCreate, defaulting to 1. It selects the dark
     * and thin background colours that DefShopapp returns.
     */
    private int m_nTemplateNum = 0;
    private Activity m_Activity;
    private RPreferences m_RPref = null;
    // BODY用レイアウト
    private LinearLayout m_Layout;
    // ボチボチレイアウト
    private LinearLayout m_bochiLayout;
    private RelativeLayout m_LayoutTitle;
    private Context m_context;
    private ProgressBar m_progressBar;
    private Object m_object = new Object();
    private Handler m_handler = new Handler();
    // キャプションビュー
    private TextView m_textScrollView;
    // カレントのページ
    private int m_sCurrentPage = 1;
    // スクロールできるかどうかのフラグ
    private boolean m_bIsScrollEnable = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gallery_scrollview_main);
        // setFindView must run before the colour calls below, which use the view fields.
        // Initialize must run before the preferences object is built, because it sets m_Activity
        // and m_context.
        setFindView();
        Initialize();

        // 画面データの取得(画像のURLとDocCustomGalleyData)
        m_aryImage = (ArrayList<DocImageInfo>) getIntent().getSerializableExtra(getString(R.string.INTENT_EXTRA_KEY_ARY_IMAGE_INFO));
        // テンプレナンバーの取得
        m_RPref = new RPreferences(m_Activity, m_Activity.getString(R.string.PRE_NAME), 0);

        // --------------------------------------------
        // ２．テンプレーティングの始まり
        // --------------------------------------------
        m_nTemplateNum = m_RPref.GetPreferencesInt(m_Activity.getString(R.string.PRE_KEY_TEMPLATE_NO), 1);

        // レイアウトの色を変更
        m_Layout.setBackgroundColor(DefShopapp.GetStringColorDarkBackground(m_Activity, m_nTemplateNum));

        // ボチボチの色指定
        m_bochiLayout.setBackgroundColor(DefShopapp.GetStringColorThinBackground(m_Activity, m_nTemplateNum));

        // タイトルレイアウトの変更
        m_LayoutTitle.setBackgroundColor(DefShopapp.GetStringColorThinBackground(m_Activity, m_nTemplateNum));

        // The scroll view gets the same dark colour as the body layout, so the pages blend into
        // it.
        m_CustomGalleryScrollView.setBackgroundColor(DefShopapp.GetStringColorDarkBackground(m_Activity, m_nTemplateNum));

        // 非同期でギャラリーの画面設定を行う
        DownLoadImageSettingScrollView dlissv = new DownLoadImageSettingScrollView(m_context,m_aryImage, m_CustomGalleryScrollView);
        // The task receives the list and the scroll view directly. onCreate does not wait for it,
        // and goes on to register for scroll events and draw the dots.
        dlissv.execute();
        // ページが移動するも終わる処理について継承
        m_CustomGalleryScrollView.SetOnScrollEvent(this);
        // Draws the dots and caption for page 1 before any scroll has happened, which requires
        // m_aryImage to have been delivered in the intent.
        ResetBochi();
	}

	/* （非 Javadoc）ウィンドウのフォーカス変更
	 * @see android.app.Activity#onWindowFocusChanged(boolean)
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// By the time the window gains focus, layout has run, so this logs the scroll view's
		// measured size rather than zeros.
		Log.d("hogehoge", m_CustomGalleryScrollView.getWidth() + ":" + m_CustomGalleryScrollView.getHeight());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
	}

    /**
     * Each field is looked up once from gallery_scrollview_main, so this must follow
     * setContentView.
     */
    public void setFindView() {
        m_CustomGalleryScrollView = (CustomGalleryScrollView) findViewById(R.id.CustomGalleryScrollView);
        m_Layout = (LinearLayout) findViewById(R.id.Layout_ScrollView);
        m_LayoutTitle = (RelativeLayout) findViewById(R.id.scrollviewgalleryTitle);
        m_bochiLayout = (LinearLayout) findViewById(R.id.Layout_bochi);
        m_textScrollView = (TextView)findViewById(R.id.textscrollview);
     }

    public void Initialize() {
        m_Activity = this;
        m_context = this;
        m_RFile = new RFileOperater(getApplicationContext());
    }
    /*
     * ボチボチ（ページ表示）とキャプションの更新
     */
    private void ResetBochi(){
        // ボチボチのリセット
        LinearLayout layout_bochi = (LinearLayout)findViewById(R.id.Layout_bochi);

        // With zero or one image the dot row is hidden. With two or more it is rebuilt on every
        // call, so the highlight follows the page.
        if(1 < m_aryImage.size()){
            layout_bochi.setVisibility(LinearLayout.VISIBLE);
            // 一旦表示されたものを消す
            layout_bochi.removeAllViews();
            // ボチボチの表示
            for(int sIndex = 0;sIndex < m_aryImage.size(); ++sIndex){
                // TextViewの設定
                TextView tv = new TextView(this);
                // 該当ページにいるかどうかを判別
                // 0の分もあるためif(= 0)とするといってしまう
                int sPage = m_sCurrentPage - 1 < 0 ? m_sCurrentPage : m_sCurrentPage -1;
                // 該当ページのものだけの場合
                if(sIndex == sPage){
                    // sPage turns the page number into a 0-based index, except that page 0 stays
                    // 0. For example, page 3 highlights the third dot (index 2), and pages 0 and 1
                    // both highlight the first.
                    tv.setText("●");
                    tv.setTextColor(Color.parseColor("white"));
                    tv.setTextSize(10);
                } else{
                    tv.setText("●");
                    tv.setTextColor(Color.parseColor("gray"));
                    tv.setTextSize(10);
                }
                // Each dot is a 14 dp square, converted to pixels for this screen's density by
                // Utility.DP2Pixel.
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        Utility.DP2Pixel(m_context, 14),
                        Utility.DP2Pixel(m_context, 14));
                tv.setLayoutParams(params);
                // Padding is 2 dp on the left, top and right, with none at the bottom.
                tv.setPadding(Utility.DP2Pixel(m_context, 2),
                        Utility.DP2Pixel(m_context, 2),
                        Utility.DP2Pixel(m_context, 2), 0);
                layout_bochi.addView(tv);
            }
        }else{
            layout_bochi.setVisibility(LinearLayout.GONE);
        }

        // The caption comes from index m_sCurrentPage - 1. If that lookup throws
        // ArrayIndexOutOfBoundsException, the first image's caption is shown instead.
        try{
            // キャプションの取得
            TextView tv_col = (TextView)findViewById(R.id.textscrollview);
            // テキストの設定
            tv_col.setText(m_aryImage.get(m_sCurrentPage - 1).m_strImageCaption);
        } catch(ArrayIndexOutOfBoundsException ae){
            // キャプションの取得
            TextView tv_col = (TextView)findViewById(R.id.textscrollview);
            // テキストの設定
            tv_col.setText(m_aryImage.get(0).m_strImageCaption);
            m_sCurrentPage = 1;
            // The page is reset to 1 before the recursive call, so the redraw highlights the first
            // dot and looks up index 0.
            ResetBochi();
        }
    }

    /**
     * スクロール終了
     */
    public void onScrollEnd() {
        // ページの番号を取得する
        m_sCurrentPage = m_CustomGalleryScrollView.getCurrentPage();
        // The scroll view's page number is stored as it is, and ResetBochi treats it as counting
        // from 1.
        ResetBochi();
    }

    /**
     *  スクロールが始まる時のイベント
     */
    public void onScrollStart() {
    }

    /**
     * ページが切り替わったとき
     */
    public void onChangePage(int sPageIndex) {

    }


	/* （非 Javadoc）デストラクタ
	 * @see android.app.Activity#onDestroy()
	 */
	@Override
	public void onDestroy() {
	    // The scroll view's image views are cleared first, then each cached bitmap on the image
	    // list is recycled so its pixel memory is freed without waiting for the collector.
	    m_CustomGalleryScrollView.ImageViewListClear();
	    m_CustomGalleryScrollView = null;
	    for(DocImageInfo stmp : m_aryImage) {
	        if(stmp.m_bmpTmp != null)
	            stmp.m_bmpTmp.recycle();
	    }
        m_Layout = null;
        m_bochiLayout = null;

	    finish();
	    System.gc();
	    System.out.println("GarreryScrollView is called onDestory and doing listClear!!");
    	super.onDestroy();
	}
}
