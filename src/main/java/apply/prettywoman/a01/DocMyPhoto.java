/*
 * One saved photo. InsertMyPhototable stores m_bDelFlg as 0 or 1 and m_sOrder in the sort_order
 * column.
 */
package apply.prettywoman.a01;

/**
 * マイフォト情報
 */
public class DocMyPhoto {
    public String m_strItemID = "";
    public String m_strTitle = "";
    public String m_strURL = "";
    // 作成日時
    public String m_strCtiem = "";
    public boolean m_bDelFlg = false;
    public int m_sOrder = 0;
}
