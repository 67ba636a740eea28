/*
 * Holds one image's item ID, kind, URL, caption and display flag, plus its bitmap once downloaded.
 * Being Serializable lets lists of it travel as intent extras.
 */
package apply.prettywoman.a01;

import android.graphics.Bitmap;

import java.io.Serializable;

/**
 * 画像情報。インテントで受け渡すためSerializable。
 */
public class DocImageInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    /** ギャラリー画像の種別 */
    public static final int KIND_HGALLERY = 13;
    // アイテムID
    public String m_strItemID = "";
    // 画像の種別
    public int m_nKind = 0;
    // 画像URL
    public String m_strImageURLPath = "";
    // キャプション
    public String m_strImageCaption = "";
    // 表示フラグ(0は表示しない)
    public int m_nImageFlag = 0;
    // ダウンロードした画像
    public transient Bitmap m_bmpTmp = null;
}
