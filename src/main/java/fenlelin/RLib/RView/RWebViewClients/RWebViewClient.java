/*
 * Keeps all navigation inside the WebView, and on a load error shows a dialog with the error
 * description. Retry reloads the page and cancel only closes the dialog. m_nType is stored for
 * subclasses and not read here.
 */
package fenlelin.RLib.RView.RWebViewClients;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import fenlelin.RLib.R;

/**
 * RWebView用のWebViewClient。ページはこのWebView内で開き、読み込みに失敗したときは
 * 再読み込みかキャンセルかを尋ねる。
 */
public class RWebViewClient extends WebViewClient {
    protected WebView m_vWebView = null;
    protected int m_nType = 0;
    protected Activity m_csActivity = null;

    /**
     * @param vWebView 対象のWebView
     * @param nType プログレスバーの種類(RWebView.R_WEBVIEW_PROGRESS_STYLE_*)
     * @param csActivity 呼び出し元アクティビティー
     */
    public RWebViewClient(WebView vWebView, int nType, Activity csActivity) {
        m_vWebView = vWebView;
        m_nType = nType;
        m_csActivity = csActivity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // false lets the WebView load the URL itself instead of handing it to another app.
        return false;
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
            String failingUrl) {
        // Each reported error opens its own dialog, so several errors stack several dialogs.
        new AlertDialog.Builder(m_csActivity)
                .setTitle(R.string.str_kakunin)
                .setMessage(description)
                .setPositiveButton(R.string.str_retry, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        m_vWebView.reload();
                    }
                })
                .setNegativeButton(R.string.str_cancel, null)
                .show();
    }
}
