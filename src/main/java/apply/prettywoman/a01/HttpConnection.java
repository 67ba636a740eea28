/*
 * Performs a GET on a new thread for each request and reports back on the main thread through a
 * Handler bound to the main Looper. The worker reads the whole body into memory, decodes it as
 * UTF-8 and stores it in a StResponseData. The posted runnable calls onSuccess when a body was set
 * and onFailed otherwise. The callback field is read only when that runnable runs, so
 * setOnResposeCallBack before then changes who is told.
 */
package apply.prettywoman.a01;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * GETリクエストをバックグラウンドで行い、結果をUIスレッドでコールバックに返す
 */
public class HttpConnection {

    // 通信結果
    public static class StResponseData {
        // レスポンスボディ
        public String m_strResult = null;
    }

    // 通信結果のコールバック
    public interface ResponseCallback {
        public void onSuccess(StResponseData _stData);
        public void onFailed(StResponseData _stData);
    }

    private ResponseCallback m_CallBackFunction = null;
    /**
     * Bound to the main Looper explicitly, so the object can be built on any thread and results
     * still arrive on the UI thread.
     */
    private Handler m_Handler = new Handler(Looper.getMainLooper());

    public HttpConnection(ResponseCallback _CallBackFunction) {
        m_CallBackFunction = _CallBackFunction;
    }

    public void setOnResposeCallBack(ResponseCallback _CallBackFunction) {
        m_CallBackFunction = _CallBackFunction;
    }

    /**
     * URLをGETする。200ならonSuccess、それ以外と通信失敗はonFailed
     */
    public void RequestExecute(final String strURL) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final StResponseData stData = new StResponseData();
                try {
                    HttpURLConnection con = (HttpURLConnection)new URL(strURL).openConnection();
                    // Any status other than 200 leaves m_strResult null, which later routes to
                    // onFailed.
                    if(con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = con.getInputStream();
                        ByteArrayOutputStream os = new ByteArrayOutputStream();
                        byte[] buf = new byte[4096];
                        // read returns -1 at end of stream, which ends the loop.
                        for(int n; (n = is.read(buf)) > 0; ) {
                            os.write(buf, 0, n);
                        }
                        is.close();
                        // An empty 200 body yields "" rather than null, so it still counts as
                        // success.
                        stData.m_strResult = os.toString("UTF-8");
                    }
                } catch(IOException e) {
                    // On a network or read error m_strResult stays null, and onFailed receives
                    // that empty result.
                    e.printStackTrace();
                }
                m_Handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(stData.m_strResult != null) {
                            m_CallBackFunction.onSuccess(stData);
                        } else {
                            m_CallBackFunction.onFailed(stData);
                        }
                    }
                });
            }
        }).start();
    }
}
