package fenlelin.RLib.RView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import fenlelin.RLib.R;
import fenlelin.RLib.RView.RWebViewClients.RWebViewClient;

/** RWebView's layouts, its WebView set-up and the progress panel. */
@RunWith(RobolectricTestRunner.class)
public class RWebViewTest {
    private final Activity m_Activity = Robolectric.setupActivity(Activity.class);

    /** Progress 50 then 100; returns the panel's visibility after each, or "none". */
    private String progress(int nStyle) {
        RWebView web = new RWebView(m_Activity, nStyle);
        WebView wv = web.getWebView();
        assertTrue(wv.getSettings().getJavaScriptEnabled());
        assertTrue(shadowOf(wv).getWebViewClient() instanceof RWebViewClient);
        WebChromeClient chrome = shadowOf(wv).getWebChromeClient();
        View panel = web.getView().findViewById(R.id.rl_progress_bar);
        ProgressBar bar = (ProgressBar)web.getView().findViewById(R.id.pb_horizen);
        if(panel == null) {
            return "none";
        }
        chrome.onProgressChanged(wv, 50);
        String seen = (panel.getVisibility() == View.VISIBLE ? "shown" : "hidden")
                + (bar != null ? " at " + bar.getProgress() : "");
        chrome.onProgressChanged(wv, 100);
        return seen + ", " + (panel.getVisibility() == View.GONE ? "gone" : "still shown");
    }

    @Test
    public void eachStyleFollowsThePageProgress() {
        assertEquals("shown at 50, gone", progress(RWebView.R_WEBVIEW_PROGRESS_STYLE_BIG));
        assertEquals("shown, gone", progress(RWebView.R_WEBVIEW_PROGRESS_STYLE_SMALL));
        assertEquals("none", progress(RWebView.R_WEBVIEW_PROGRESS_STYLE_NONE));
    }

    @Test
    public void aFailedLoadOffersARetry() {
        WebView wv = new RWebView(m_Activity, RWebView.R_WEBVIEW_PROGRESS_STYLE_BIG).getWebView();
        shadowOf(wv).getWebViewClient().onReceivedError(wv, -2, "net::ERR_NAME_NOT_RESOLVED",
                "http://shop.example/");
        AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
        assertEquals(m_Activity.getString(R.string.str_retry),
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shadowOf(wv).getReloadInvocations());
    }
}
