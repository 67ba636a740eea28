/*
 * Wraps one SQLite database opened through a SQLiteOpenHelper, with four tables: gallery items
 * kept in insertion order, images keyed by item ID and kind, one last-modified date per menu, and
 * saved photos. OpenDB must succeed before any other method is called, since they all use m_DB.
 * CloseDB closes it and nulls the reference. Writes are single statements with no wrapping
 * transaction.
 */
package apply.prettywoman.a01;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * アプリのDB(shopapp2.db)。ギャラリー、画像、メニュー、マイフォトのテーブルを持つ。
 */
public class RDBShopapp {
    private static final String TABLE_HGALLERY = "HGalleryInfo";
    private static final String TABLE_IMAGE = "ImageInfo";
    private static final String TABLE_MENU = "MenuInfo";
    private static final String TABLE_MYPHOTO = "MyPhoto";

    private SQLiteOpenHelper m_Helper = null;
    /**
     * Null until OpenDB succeeds and again after CloseDB.
     */
    private SQLiteDatabase m_DB = null;

    private static class Helper extends SQLiteOpenHelper {
        Helper(Context csContext, String strName, int nVersion) {
            super(csContext, strName, null, nVersion);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE_HGALLERY
                    + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, item_id TEXT)");
            db.execSQL("CREATE TABLE " + TABLE_IMAGE + " (item_id TEXT, kind INTEGER, url TEXT,"
                    + " caption TEXT, flag INTEGER, PRIMARY KEY(item_id, kind))");
            db.execSQL("CREATE TABLE " + TABLE_MENU
                    + " (menu_id INTEGER PRIMARY KEY, last_modified TEXT)");
            // item_id is the key, so InsertMyPhototable's insertOrThrow throws SQLException for a
            // repeated item ID.
            db.execSQL("CREATE TABLE " + TABLE_MYPHOTO + " (item_id TEXT PRIMARY KEY, title TEXT,"
                    + " url TEXT, ctime TEXT, del_flg INTEGER, sort_order INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int nOld, int nNew) {
            // Any version increase drops and recreates all four tables, losing all stored rows. A
            // lower version reaches SQLiteOpenHelper's default onDowngrade, which throws
            // SQLiteException, and OpenDB turns that into false.
            for(String strTable : new String[] {TABLE_HGALLERY, TABLE_IMAGE, TABLE_MENU,
                    TABLE_MYPHOTO}) {
                db.execSQL("DROP TABLE IF EXISTS " + strTable);
            }
            onCreate(db);
        }
    }

    /**
     * @return 開けたらtrue
     */
    public boolean OpenDB(Context csContext, String strName, int nVersion) {
        try {
            m_Helper = new Helper(csContext, strName, nVersion);
            // getWritableDatabase is where onCreate or onUpgrade runs, on first open or on a
            // version change.
            m_DB = m_Helper.getWritableDatabase();
            return true;
        } catch(SQLiteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public void CloseDB() {
        m_Helper.close();
        m_DB = null;
    }

    /**
     * ギャラリーとその画像のテーブルを空にする
     */
    public void DeleteAllHGalleryTable() {
        // Two separate deletes with no transaction, so a failure between them can leave images
        // without gallery rows or the reverse.
        m_DB.delete(TABLE_HGALLERY, null, null);
        m_DB.delete(TABLE_IMAGE, null, null);
    }

    public void UpdateHGalleryInfoTable(DocHGalleryInfo dGallery) {
        ContentValues values = new ContentValues();
        values.put("item_id", dGallery.m_strItemID);
        // Plain insert with no duplicate check: the same item ID added twice gives two rows, and
        // both come back from GetHGalleryInfoTable. insert returns -1 rather than throwing on
        // failure, and that result is ignored.
        m_DB.insert(TABLE_HGALLERY, null, values);
    }

    public void UpdateImageInfoTable(DocImageInfo dImage) {
        ContentValues values = new ContentValues();
        values.put("item_id", dImage.m_strItemID);
        values.put("kind", dImage.m_nKind);
        values.put("url", dImage.m_strImageURLPath);
        values.put("caption", dImage.m_strImageCaption);
        values.put("flag", dImage.m_nImageFlag);
        // CONFLICT_REPLACE makes a second write for the same item_id and kind replace the earlier
        // row.
        m_DB.insertWithOnConflict(TABLE_IMAGE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * メニューの最終更新日を今にする
     */
    public void UpdateMenuInfoLastModified(DocMenuInfo dMenu) {
        // Also writes the timestamp into the caller's object, using local time and the default
        // locale's formatting.
        dMenu.m_strLastModified = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        ContentValues values = new ContentValues();
        values.put("menu_id", dMenu.m_nMenuID);
        values.put("last_modified", dMenu.m_strLastModified);
        // Replaces on menu_id, so each menu keeps only its latest date.
        m_DB.insertWithOnConflict(TABLE_MENU, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * @param strWhere 条件(nullなら全件)
     * @param aryArgs 条件の値
     * @return 登録順のギャラリー情報(画像は未設定)
     */
    public ArrayList<DocHGalleryInfo> GetHGalleryInfoTable(String strWhere, String[] aryArgs) {
        ArrayList<DocHGalleryInfo> aryGallery = new ArrayList<DocHGalleryInfo>();
        // A null strWhere with null args returns every row.
        Cursor c = m_DB.query(TABLE_HGALLERY, new String[] {"item_id"}, strWhere, aryArgs,
                null, null, "_id");
        while(c.moveToNext()) {
            DocHGalleryInfo dGallery = new DocHGalleryInfo();
            dGallery.m_strItemID = c.getString(0);
            aryGallery.add(dGallery);
        }
        c.close();
        return aryGallery;
    }

    /**
     * @return アイテムIDと種別の画像。なければnull
     */
    public DocImageInfo GetOneImageData(String strItemID, int nKind) {
        DocImageInfo dImage = null;
        // kind is bound as text, but the INTEGER column's affinity converts it for comparison, so
        // "13" matches a stored 13.
        Cursor c = m_DB.query(TABLE_IMAGE, new String[] {"url", "caption", "flag"},
                "item_id = ? AND kind = ?", new String[] {strItemID, String.valueOf(nKind)},
                null, null, null);
        // The primary key allows at most one match, so only the first row is read.
        if(c.moveToFirst()) {
            dImage = new DocImageInfo();
            dImage.m_strItemID = strItemID;
            dImage.m_nKind = nKind;
            dImage.m_strImageURLPath = c.getString(0);
            dImage.m_strImageCaption = c.getString(1);
            dImage.m_nImageFlag = c.getInt(2);
        }
        c.close();
        return dImage;
    }

    public void InsertMyPhototable(DocMyPhoto dMyPhoto) {
        ContentValues values = new ContentValues();
        values.put("item_id", dMyPhoto.m_strItemID);
        values.put("title", dMyPhoto.m_strTitle);
        values.put("url", dMyPhoto.m_strURL);
        values.put("ctime", dMyPhoto.m_strCtiem);
        values.put("del_flg", dMyPhoto.m_bDelFlg ? 1 : 0);
        values.put("sort_order", dMyPhoto.m_sOrder);
        m_DB.insertOrThrow(TABLE_MYPHOTO, null, values);
    }
}
