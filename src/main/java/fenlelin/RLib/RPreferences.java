/*
 * Opens the named SharedPreferences once, in the constructor, and reads int values from it. The
 * default is returned when the key is missing; a non-int value stored under the key throws
 * ClassCastException.
 */
package fenlelin.RLib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferencesの読み出しクラス
 */
public class RPreferences {
    private SharedPreferences m_Pref = null;

    /**
     * @param csContext コンテキスト
     * @param strName プリファレンス名
     * @param nMode モード(Context.MODE_PRIVATE 等)
     */
    public RPreferences(Context csContext, String strName, int nMode) {
        m_Pref = csContext.getSharedPreferences(strName, nMode);
    }

    public int GetPreferencesInt(String strKey, int nDefault) {
        return m_Pref.getInt(strKey, nDefault);
    }
}
