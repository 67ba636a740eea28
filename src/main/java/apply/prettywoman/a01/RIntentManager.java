/*
 * Opens the scroll-view gallery screen and passes it the image list as a Serializable extra under
 * a key read from string resources.
 */
package apply.prettywoman.a01;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;

/**
 * 画面遷移をまとめたクラス
 */
public class RIntentManager {

    /**
     * スクロールビューのギャラリーを画像リスト付きで開く
     */
    public static void StartIntentModuleScrollViewGallery(Activity csActivity,
            ArrayList<DocImageInfo> aryImage) {
        Intent intent = new Intent(csActivity, Activity_GalleryScrollView.class);
        // Bitmaps are transient in DocImageInfo, so the receiving screen gets the metadata without
        // images.
        intent.putExtra(csActivity.getString(R.string.INTENT_EXTRA_KEY_ARY_IMAGE_INFO), aryImage);
        csActivity.startActivity(intent);
    }
}
