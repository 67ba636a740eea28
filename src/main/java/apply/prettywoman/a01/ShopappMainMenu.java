/*
 * Main menu with a gallery button and a camera button. The gallery button builds a new DocMenuInfo
 * marked for update, using the gallery image kind as its menu ID. It keeps that object in the
 * static m_dSelMenu and also sends it as an intent extra to the gallery screen.
 */
package apply.prettywoman.a01;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * メインメニュー。ギャラリーとカメラを開く。
 */
public class ShopappMainMenu extends Activity implements View.OnClickListener {
    // 選択中のメニュー(ギャラリーが更新後にm_bUpdateを戻す)
    public static DocMenuInfo m_dSelMenu = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);
        findViewById(R.id.Button_Gallery).setOnClickListener(this);
        findViewById(R.id.Button_Camera).setOnClickListener(this);
    }

    /**
     * Only these two buttons use this listener, so any click that is not the gallery button opens
     * the camera.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.Button_Gallery) {
            // A new object on every press; the extra is delivered as a serialized copy, so changes
            // made through m_dSelMenu do not reach the receiver's copy.
            m_dSelMenu = new DocMenuInfo();
            m_dSelMenu.m_nMenuID = DocImageInfo.KIND_HGALLERY;
            m_dSelMenu.m_bUpdate = true;
            Intent intent = new Intent(this, Activity_HGallery.class);
            intent.putExtra(getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO), m_dSelMenu);
            startActivity(intent);
        } else {
            startActivity(new Intent(this, Activity_Camera.class));
        }
    }
}
