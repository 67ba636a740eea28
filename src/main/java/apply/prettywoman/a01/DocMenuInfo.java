/*
 * Holds a menu's ID, an update flag and its last-modified text. RDBShopapp stores the ID and date
 * as one row per menu.
 */
package apply.prettywoman.a01;

import java.io.Serializable;

/**
 * メニュー情報
 */
public class DocMenuInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    // メニューID
    public int m_nMenuID = 0;
    // 更新が必要ならtrue
    public boolean m_bUpdate = false;
    // 最終更新日
    public String m_strLastModified = "";
}
