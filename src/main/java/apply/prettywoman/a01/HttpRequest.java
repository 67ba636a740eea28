/*
 * Sends the app ID as a form field to the gallery endpoint and returns the open response stream,
 * which the caller reads and closes. The call blocks; on Android's main thread the network access
 * raises NetworkOnMainThreadException, which the IOException catch does not cover.
 */
package apply.prettywoman.a01;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * ショップサーバーへのリクエスト
 */
public class HttpRequest {
    // ギャラリー情報のAPI
    private static final String URL_HGALLERY = "http://shopapp.service.example/api/hgallery.php";

    /**
     * アプリIDをPOSTしてギャラリーのXMLを取得する
     * @return レスポンスのストリーム。失敗したらnull
     */
    public static InputStream PostGetHGalleryData(int nAppID) {
        try {
            HttpURLConnection con = (HttpURLConnection)new URL(URL_HGALLERY).openConnection();
            con.setRequestMethod("POST");
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream os = con.getOutputStream();
            // Body is "app_id=" plus the decimal number, e.g. 5 gives app_id=5; digits and a minus
            // sign need no URL-encoding.
            os.write(("app_id=" + nAppID).getBytes("UTF-8"));
            os.close();
            // A non-200 status returns null, the same as an I/O failure, so callers cannot tell
            // the two apart.
            if(con.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return con.getInputStream();
        } catch(IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
