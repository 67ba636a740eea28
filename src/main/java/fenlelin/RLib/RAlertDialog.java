/*
 * Shows a dialog that cannot be cancelled, with the confirmation title, the message and one
 * positive button, and returns the shown dialog. Back and outside taps do not close it; only the
 * button does, and it also dismisses when csListener is null.
 */
package fenlelin.RLib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * ライブラリ共通のダイアログ
 */
public class RAlertDialog {

    /**
     * 確認タイトルとOKボタンだけのメッセージボックスを表示する
     * @param csListener OKボタンが押されたときのリスナー
     */
    public static AlertDialog RMessageBox(Activity csActivity, String strMessage,
            DialogInterface.OnClickListener csListener) {
        return new AlertDialog.Builder(csActivity)
                .setTitle(R.string.str_kakunin)
                .setMessage(strMessage)
                .setCancelable(false)
                .setPositiveButton(R.string.str_kakutei, csListener)
                .show();
    }
}
