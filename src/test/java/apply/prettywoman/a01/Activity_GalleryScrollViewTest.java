package apply.prettywoman.a01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

import server.StubServer;

/** The scroll-view gallery pages, dots and caption. */
@RunWith(RobolectricTestRunner.class)
public class Activity_GalleryScrollViewTest {
    private StubServer m_Server = new StubServer(new File("stubs/data"));

    @Before
    public void startServer() throws Exception {
        m_Server.start();
    }

    @After
    public void stopServer() {
        m_Server.stop();
    }

    private Activity_GalleryScrollView open(String... files) throws Exception {
        ArrayList<DocImageInfo> aryImage = new ArrayList<DocImageInfo>();
        for(String file : files) {
            DocImageInfo dImage = new DocImageInfo();
            dImage.m_strImageURLPath = "http://shopapp.service.example/images/" + file;
            dImage.m_strImageCaption = "caption of " + file;
            dImage.m_nImageFlag = 1;
            aryImage.add(dImage);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(),
                Activity_GalleryScrollView.class).putExtra(RuntimeEnvironment.getApplication()
                .getString(R.string.INTENT_EXTRA_KEY_ARY_IMAGE_INFO), aryImage);
        Activity_GalleryScrollView activity = Robolectric.buildActivity(
                Activity_GalleryScrollView.class, intent).setup().get();
        ViewGroup pages = (ViewGroup)((ViewGroup)activity.findViewById(R.id.CustomGalleryScrollView))
                .getChildAt(0);
        Wait.until(() -> pages.getChildCount() == files.length);
        return activity;
    }

    private static String caption(Activity_GalleryScrollView activity) {
        return ((TextView)activity.findViewById(R.id.textscrollview)).getText().toString();
    }

    /** The number of each lit dot, from 1. */
    private static String litDots(Activity_GalleryScrollView activity) {
        LinearLayout bochi = (LinearLayout)activity.findViewById(R.id.Layout_bochi);
        String lit = "";
        for(int i = 0; i < bochi.getChildCount(); i++) {
            if(((TextView)bochi.getChildAt(i)).getCurrentTextColor() == Color.WHITE) {
                lit += (i + 1);
            }
        }
        return bochi.getChildCount() + " dots, lit " + lit;
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 100, 0));
    }

    @Test
    public void showsDownloadedPagesAndASwipeMovesDotsAndCaption() throws Exception {
        Activity_GalleryScrollView activity = open("rose.png", "sky.png", "leaf.png");
        CustomGalleryScrollView gallery = (CustomGalleryScrollView)activity.findViewById(
                R.id.CustomGalleryScrollView);
        ViewGroup pages = (ViewGroup)gallery.getChildAt(0);
        for(int i = 0; i < 3; i++) {
            assertNotNull(((BitmapDrawable)((ImageView)pages.getChildAt(i)).getDrawable()).getBitmap());
        }
        assertEquals("3 dots, lit 1", litDots(activity));
        assertEquals("caption of rose.png", caption(activity));

        int width = gallery.getWidth();
        touch(gallery, MotionEvent.ACTION_DOWN, width - 10);
        for(int x = width - 30; x > 10; x -= 20) {
            touch(gallery, MotionEvent.ACTION_MOVE, x);
        }
        touch(gallery, MotionEvent.ACTION_UP, 10);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, gallery.getCurrentPage());
        assertEquals("3 dots, lit 2", litDots(activity));
        assertEquals("caption of sky.png", caption(activity));
    }

    @Test
    public void oneImageHidesTheDotsAndTemplateTwoSetsItsColours() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences(
                RuntimeEnvironment.getApplication().getString(R.string.PRE_NAME), 0).edit()
                .putInt(RuntimeEnvironment.getApplication().getString(R.string.PRE_KEY_TEMPLATE_NO), 2)
                .commit();
        Activity_GalleryScrollView activity = open("sky.png");
        assertEquals(Color.parseColor("#5A2340"),
                ((ColorDrawable)activity.findViewById(R.id.Layout_ScrollView).getBackground()).getColor());
        assertEquals(Color.parseColor("#C86496"),
                ((ColorDrawable)activity.findViewById(R.id.Layout_bochi).getBackground()).getColor());
        assertEquals(View.GONE, activity.findViewById(R.id.Layout_bochi).getVisibility());
        assertEquals("caption of sky.png", caption(activity));
    }
}
