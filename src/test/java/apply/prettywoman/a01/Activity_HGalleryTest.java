package apply.prettywoman.a01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;

import server.StubServer;

/** The gallery list online and offline, and the error path of the gallery list. */
@RunWith(RobolectricTestRunner.class)
public class Activity_HGalleryTest {
    @Rule
    public TemporaryFolder m_Tmp = new TemporaryFolder();
    private StubServer m_Server = null;

    @After
    public void stopServer() {
        if(m_Server != null) {
            m_Server.stop();
        }
    }

    private void serve(File data) throws Exception {
        m_Server = new StubServer(data);
        m_Server.start();
    }

    /** Opens the gallery from the main menu, as a user does, and waits for its task. */
    private Activity_HGallery openGallery() throws Exception {
        ShopappMainMenu menu = Robolectric.setupActivity(ShopappMainMenu.class);
        menu.findViewById(R.id.Button_Gallery).performClick();
        Intent intent = shadowOf(menu).getNextStartedActivity();
        Activity_HGallery gallery = Robolectric.buildActivity(Activity_HGallery.class, intent)
                .setup().get();
        Wait.until(() -> gallery.isFinishing()
                || !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
        return gallery;
    }

    @SuppressWarnings("unchecked")
    private ArrayList<DocImageInfo> openedImages(Activity_HGallery gallery) {
        assertTrue(gallery.isFinishing());
        Intent next = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Activity_GalleryScrollView.class.getName(), next.getComponent().getClassName());
        return (ArrayList<DocImageInfo>)next.getSerializableExtra(
                gallery.getString(R.string.INTENT_EXTRA_KEY_ARY_IMAGE_INFO));
    }

    private static String captions(ArrayList<DocImageInfo> aryImage) {
        StringBuilder sb = new StringBuilder();
        for(DocImageInfo dImage : aryImage) {
            sb.append(dImage.m_strImageCaption).append(" @ ").append(dImage.m_strImageURLPath)
                    .append('\n');
        }
        return sb.toString();
    }

    @Test
    public void onlineStoresTheRowsAndOpensTheFlaggedImages() throws Exception {
        serve(new File("stubs/data"));
        Activity_HGallery gallery = openGallery();

        ProgressDialog spinner = (ProgressDialog)ShadowDialog.getShownDialogs().get(0);
        assertEquals(gallery.getString(R.string.STR_READING),
                shadowOf(spinner).getMessage().toString());
        // The row whose flag is 0 is left out.
        assertEquals("Rose dress @ http://shopapp.service.example/images/rose.png\n"
                + "Sky blouse @ http://shopapp.service.example/images/sky.png\n"
                + "Leaf skirt @ http://shopapp.service.example/images/leaf.png\n",
                captions(openedImages(gallery)));
        assertFalse(ShopappMainMenu.m_dSelMenu.m_bUpdate);
    }

    @Test
    public void offlineReadsBackWhatTheOnlineRunStored() throws Exception {
        serve(new File("stubs/data"));
        String online = captions(openedImages(openGallery()));
        m_Server.stop();
        m_Server = null;

        ConnectivityManager cm = (ConnectivityManager)RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(online, captions(openedImages(openGallery())));
    }

    @Test
    public void noDataShowsTheErrorAndOkFinishes() throws Exception {
        serve(m_Tmp.newFolder());
        Activity_HGallery gallery = openGallery();

        AlertDialog dialog = (AlertDialog)ShadowDialog.getLatestDialog();
        assertEquals(gallery.getString(R.string.STR_MSG_ERROR),
                shadowOf(dialog).getMessage().toString());
        assertFalse(gallery.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(gallery.isFinishing());
    }
}
