/*
 * Shows images side by side, one full-width page each, and snaps to the nearest page when a touch
 * ends. SetImageList replaces the pages with one FIT_CENTER ImageView per image inside the single
 * LinearLayout child. onMeasure then gives every page the view's own measured width, so a scroll
 * offset divides evenly into page indexes. onTouchEvent lets the base class scroll during the
 * gesture, then on release picks a page, scrolls to it, updates the 1-based current page and tells
 * the listener.
 */
package apply.prettywoman.a01;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * 1ページに1枚の画像を横に並べ、スワイプが終わるとページにそろえるスクロールビュー
 */
public class CustomGalleryScrollView extends HorizontalScrollView {

    // スクロールのイベント
    public interface OnScrollEvent {
        public void onScrollStart();
        public void onScrollEnd();
        public void onChangePage(int sPageIndex);
    }

    /**
     * May stay null; every callback site checks it first.
     */
    private OnScrollEvent m_OnScrollEvent = null;
    // 画像を並べるレイアウト
    private LinearLayout m_Layout = null;
    /**
     * Mirrors the children of m_Layout so ImageViewListClear can detach each bitmap before the
     * views are dropped.
     */
    private ArrayList<ImageView> m_aryImageView = new ArrayList<ImageView>();
    // カレントのページ(1から)
    private int m_sCurrentPage = 1;

    public CustomGalleryScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        m_Layout = new LinearLayout(context);
        // WRAP_CONTENT width lets the strip grow by one view width per added page, which is what
        // makes it scrollable.
        addView(m_Layout, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void SetOnScrollEvent(OnScrollEvent event) {
        m_OnScrollEvent = event;
    }

    public int getCurrentPage() {
        return m_sCurrentPage;
    }

    /**
     * 読み込んだ画像を1ページ1枚で表示する
     */
    public void SetImageList(ArrayList<DocImageInfo> aryImage) {
        // Clearing first makes repeated calls replace the pages rather than append to them.
        ImageViewListClear();
        for(DocImageInfo dImage : aryImage) {
            ImageView iv = new ImageView(getContext());
            iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // m_bmpTmp is null for an image whose download or decode failed, which leaves that
            // page blank.
            iv.setImageBitmap(dImage.m_bmpTmp);
            // getWidth() is 0 before the first layout pass; onMeasure overwrites this width
            // anyway.
            m_Layout.addView(iv, new LinearLayout.LayoutParams(getWidth(),
                    LinearLayout.LayoutParams.MATCH_PARENT));
            m_aryImageView.add(iv);
        }
    }

    public void ImageViewListClear() {
        for(ImageView iv : m_aryImageView) {
            iv.setImageBitmap(null);
        }
        m_aryImageView.clear();
        m_Layout.removeAllViews();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 1ページをこのビューの幅にする
        for(ImageView iv : m_aryImageView) {
            // Params are changed before super.onMeasure so this same pass measures the pages at
            // the new width.
            iv.getLayoutParams().width = MeasureSpec.getSize(widthMeasureSpec);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch(ev.getAction()) {
            // Only reports the start; the break falls through to the base class so normal
            // scrolling still begins.
            case MotionEvent.ACTION_DOWN:
                if(m_OnScrollEvent != null) {
                    m_OnScrollEvent.onScrollStart();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The base class must see the release first so its own fling and drag handling
                // finish before the snap.
                super.onTouchEvent(ev);
                // 半分以上スクロールしたページにそろえる
                int sPageIndex = (getScrollX() + getWidth() / 2) / getWidth();
                smoothScrollTo(sPageIndex * getWidth(), 0);
                // sPageIndex is 0-based and m_sCurrentPage 1-based; the listener receives the
                // 0-based index, and only when the page actually changed.
                if(sPageIndex + 1 != m_sCurrentPage) {
                    m_sCurrentPage = sPageIndex + 1;
                    if(m_OnScrollEvent != null) {
                        m_OnScrollEvent.onChangePage(sPageIndex);
                    }
                }
                if(m_OnScrollEvent != null) {
                    m_OnScrollEvent.onScrollEnd();
                }
                // Returns here because super.onTouchEvent already ran for this event above.
                return true;
        }
        return super.onTouchEvent(ev);
    }
}
