package apply.prettywoman.a01;

/**
 * ギャラリー情報
 */
public class DocHGalleryInfo {
    // アイテムID
    public String m_strItemID = "";
    // 写真画像
    public DocImageInfo m_csGalleryImg = null;
}
