/*
 * Stand-in for the device: runs the app's launcher, ShopappMainMenu, in Robolectric (the app's
 * host here) with StubServer answering the gallery server, and prints what each screen shows as
 * a user goes from the menu to the gallery. Started by the README's start command.
 */
package server;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import apply.prettywoman.a01.Activity_GalleryScrollView;
import apply.prettywoman.a01.Activity_HGallery;
import apply.prettywoman.a01.R;
import apply.prettywoman.a01.ShopappMainMenu;
import apply.prettywoman.a01.Wait;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void run() throws Exception {
        StubServer server = new StubServer(new File(System.getProperty("data", "stubs/data")));
        server.start();
        try {
            ShopappMainMenu menu = Robolectric.setupActivity(ShopappMainMenu.class);
            Button gallery = (Button)menu.findViewById(R.id.Button_Gallery);
            System.out.println("[ShopappMainMenu] buttons: " + gallery.getText() + " | "
                    + ((Button)menu.findViewById(R.id.Button_Camera)).getText());

            System.out.println("tap " + gallery.getText());
            gallery.performClick();
            Activity_HGallery list = Robolectric.buildActivity(Activity_HGallery.class,
                    shadowOf(menu).getNextStartedActivity()).setup().get();
            Wait.until(list::isFinishing);
            Intent next = shadowOf(list).getNextStartedActivity();
            if(next == null) {
                System.out.println("[Activity_HGallery] no gallery data");
                return;
            }
            Activity_GalleryScrollView view = Robolectric.buildActivity(
                    Activity_GalleryScrollView.class, next).setup().get();
            ViewGroup pages = (ViewGroup)((ViewGroup)view.findViewById(
                    R.id.CustomGalleryScrollView)).getChildAt(0);
            Wait.until(() -> pages.getChildCount() > 0);
            System.out.println("[Activity_GalleryScrollView] " + pages.getChildCount()
                    + " pages, dots: " + ((ViewGroup)view.findViewById(R.id.Layout_bochi))
                    .getChildCount() + ", caption: "
                    + ((TextView)view.findViewById(R.id.textscrollview)).getText());
        } finally {
            server.stop();
        }
    }
}
