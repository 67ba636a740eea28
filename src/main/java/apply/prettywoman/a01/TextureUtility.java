/*
 * Writes JPEG bytes to a file named after the title, in an app-named folder on external storage,
 * then asks the media scanner to index that same file. Both methods get the path from
 * GetImageFile, so SaveGalleryImage must use the same title and run after CopyFileSDCard. For
 * example, title "spring" gives <external>/<app_name>/spring.jpg.
 */
package apply.prettywoman.a01;

import android.app.Activity;
import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 撮影画像の保存
 */
public class TextureUtility {

    /**
     * @return 外部ストレージ/アプリ名/タイトル.jpg
     */
    private static File GetImageFile(Context csContext, String strTitle) {
        File dir = new File(Environment.getExternalStorageDirectory(),
                csContext.getString(R.string.app_name));
        return new File(dir, strTitle + ".jpg");
    }

    /**
     * JPEGデータを外部ストレージ/アプリ名/タイトル.jpg に書く
     */
    public static void CopyFileSDCard(Context csContext, String strTitle, byte[] aryJpeg)
            throws IOException {
        File file = GetImageFile(csContext, strTitle);
        // mkdirs' result is ignored; if the folder cannot be made, the FileOutputStream
        // constructor throws FileNotFoundException to the caller. An existing file with the same
        // title is overwritten.
        file.getParentFile().mkdirs();
        FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(aryJpeg);
        } finally {
            // Closes the stream even when the write throws, and the exception still propagates.
            fos.close();
        }
    }

    /**
     * CopyFileSDCardで書いたファイルをメディアスキャンで端末のギャラリー(MediaStore)に登録する
     */
    public static void SaveGalleryImage(Activity csActivity, String strTitle) {
        // The scan runs asynchronously; with a null callback the caller is not told when it
        // finishes.
        MediaScannerConnection.scanFile(csActivity,
                new String[] {GetImageFile(csActivity, strTitle).getPath()},
                new String[] {"image/jpeg"}, null);
    }
}
