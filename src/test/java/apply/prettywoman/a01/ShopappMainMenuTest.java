package apply.prettywoman.a01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The main menu and the push message screen. */
@RunWith(RobolectricTestRunner.class)
public class ShopappMainMenuTest {

    @Test
    public void galleryButtonHandsTheGalleryMenuToHGallery() {
        ShopappMainMenu menu = Robolectric.setupActivity(ShopappMainMenu.class);
        menu.findViewById(R.id.Button_Gallery).performClick();

        Intent next = shadowOf(menu).getNextStartedActivity();
        assertEquals(Activity_HGallery.class.getName(), next.getComponent().getClassName());
        DocMenuInfo dMenu = (DocMenuInfo)next.getSerializableExtra(
                menu.getString(R.string.INTENT_EXTRA_KEY_NEW_MENU_INFO));
        assertSame(ShopappMainMenu.m_dSelMenu, dMenu);
        assertTrue(dMenu.m_bUpdate);
    }

    @Test
    public void cameraButtonOpensTheCamera() {
        ShopappMainMenu menu = Robolectric.setupActivity(ShopappMainMenu.class);
        menu.findViewById(R.id.Button_Camera).performClick();

        assertEquals(Activity_Camera.class.getName(),
                shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pushNotificationShowsTheMessage() {
        Intent intent = new Intent(Intent.ACTION_VIEW).putExtra("message", "新作入荷しました");
        Activity_PushNotification push = Robolectric.buildActivity(
                Activity_PushNotification.class, intent).setup().get();

        ViewGroup content = (ViewGroup)push.findViewById(android.R.id.content);
        assertEquals("新作入荷しました", ((TextView)content.getChildAt(0)).getText().toString());
    }
}
