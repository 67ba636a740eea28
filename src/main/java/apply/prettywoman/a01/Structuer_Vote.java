/*
 * Groups vote data types; StProfile is one candidate's ID, name, message, image URL, point total
 * and thumbnail, all as plain mutable fields.
 */
package apply.prettywoman.a01;

import android.graphics.Bitmap;

/**
 * 投票の構造体
 */
public class Structuer_Vote {

    // 候補者のプロフィール
    public static class StProfile {
        public String strID = "";
        public String strName = "";
        public String strMessage = "";
        public String strImageURL = "";
        public int sPoint = 0;
        public Bitmap Image_Thumbnail = null;
    }
}
