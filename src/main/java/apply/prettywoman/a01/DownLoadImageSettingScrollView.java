/*
 * Downloads each image URL, one after another in list order, on the AsyncTask background thread.
 * It stores the decoded bitmap into the same DocImageInfo objects, then passes the whole list to
 * the scroll view on the UI thread. The list is shared and changed in place while the task runs.
 */
package apply.prettywoman.a01;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

/**
 * 画像をバックグラウンドでダウンロードし、スクロールビューに表示する
 */
public class DownLoadImageSettingScrollView extends AsyncTask<Void, Void, Void> {
    private Context m_Context = null;
    private ArrayList<DocImageInfo> m_aryImage = null;
    private CustomGalleryScrollView m_ScrollView = null;

    public DownLoadImageSettingScrollView(Context csContext, ArrayList<DocImageInfo> aryImage,
            CustomGalleryScrollView csScrollView) {
        m_Context = csContext;
        m_aryImage = aryImage;
        m_ScrollView = csScrollView;
    }

    @Override
    protected Void doInBackground(Void... params) {
        for(DocImageInfo dImage : m_aryImage) {
            try {
                // A malformed URL throws MalformedURLException, which is an IOException and so is
                // caught below like a network error.
                InputStream is = new URL(dImage.m_strImageURLPath).openStream();
                // 読めない画像はnullのまま
                dImage.m_bmpTmp = BitmapFactory.decodeStream(is);
                is.close();
            } catch(IOException e) {
                // The failed image keeps whatever bitmap it had, and the loop goes on to the next
                // one.
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // onPostExecute runs on the UI thread, which SetImageList needs because it creates and
        // attaches views.
        m_ScrollView.SetImageList(m_aryImage);
    }
}
