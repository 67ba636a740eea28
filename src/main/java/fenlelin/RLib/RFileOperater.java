/*
 * Only keeps the given Context; no operations are defined on it.
 */
package fenlelin.RLib;

import android.content.Context;

/**
 * ファイル操作クラス。呼び出し元はコンテキストを渡して生成するのみ。
 */
public class RFileOperater {
    private Context m_Context = null;

    public RFileOperater(Context csContext) {
        m_Context = csContext;
    }
}
