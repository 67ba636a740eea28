/*
 * Drives the camera screen under Robolectric. Setup registers one back camera with a 90-degree
 * sensor, starts the activity and fires the surface callbacks by hand so the preview opens. Each
 * test feeds a small synthetic JPEG through onPictureTaken, then clicks through the dialogs. It
 * checks the saved file, the media scan, the MyPhoto row, toasts, preview state and how the
 * picture was turned. The current camera and the image bytes are read from private fields by
 * reflection.
 */
package apply.prettywoman.a01;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** Taking and saving a photo and switching the camera, with Robolectric's camera as the device. */
@RunWith(RobolectricTestRunner.class)
public class Activity_CameraTest {
    private Activity_Camera m_Activity = null;

    @Before
    public void openCameraScreen() {
        // Camera info is static shadow state, so it is cleared to keep cameras from earlier tests
        // from lingering.
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        m_Activity = Robolectric.setupActivity(Activity_Camera.class);
        // Robolectric's holder does not report its surface by itself.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(
                (SurfaceView)m_Activity.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        for(SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        // A surface change follows creation, as on a device, so work the activity does on a size
        // change also runs.
        holder.emitSurfaceChanged(0, 480, 640);
    }

    private Camera camera() throws Exception {
        // Read anew on every call, because switching cameras replaces the object held in m_Camera.
        Field field = Activity_Camera.class.getDeclaredField("m_Camera");
        field.setAccessible(true);
        return (Camera)field.get(m_Activity);
    }

    /** What the device hands over after a shot: the preview stops and a JPEG arrives. */
    private void deliverPicture() throws Exception {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics graphics = image.getGraphics();
        graphics.setColor(java.awt.Color.RED);
        // Red fills the top-left 32 by 24 quarter of the 64 by 48 picture, the region assertRedAt
        // later looks for.
        graphics.fillRect(0, 0, 32, 24);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", jpeg);
        // Stopping first matches the device state, so later checks that the preview runs again
        // prove it was restarted.
        camera().stopPreview();
        m_Activity.onPictureTaken(jpeg.toByteArray(), camera());
    }

    private static AlertDialog latestDialog() {
        return (AlertDialog)ShadowDialog.getLatestDialog();
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling the main looper lets posted work and dialog changes settle before the next
        // assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void savesTheTitledPhotoToFileGalleryAndDatabase() throws Exception {
        deliverPicture();
        assertEquals("写真を保存しますか？", shadowOf(latestDialog()).getTitle().toString());
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);

        AlertDialog titleDialog = latestDialog();
        // The title field is looked up by the id 10 that the dialog's EditText carries.
        EditText title = (EditText)titleDialog.findViewById(10);
        click(titleDialog, AlertDialog.BUTTON_POSITIVE);
        // An empty title is refused with an error dialog; after its OK, the title dialog must
        // still be open for another try.
        assertEquals("エラー", shadowOf(latestDialog()).getTitle().toString());
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(titleDialog.isShowing());

        title.setText("spring");
        click(titleDialog, AlertDialog.BUTTON_POSITIVE);

        File file = new File(Environment.getExternalStorageDirectory(), "PrettyWoman/spring.jpg");
        byte[] saved = Files.readAllBytes(file.toPath());
        // The first two bytes must be the JPEG start-of-image marker 0xFFD8.
        assertEquals(0xFFD8, ((saved[0] & 0xFF) << 8) | (saved[1] & 0xFF));
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getPath()));
        // Opens the app's database file directly, so the row written by the activity is checked
        // independently.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(
                m_Activity.getDatabasePath("shopapp2.db").getPath(), null, 0);
        Cursor c = db.rawQuery("SELECT title, url FROM MyPhoto", null);
        assertTrue(c.moveToFirst());
        assertEquals("spring", c.getString(0));
        assertEquals(file.getPath(), c.getString(1));
        c.close();
        db.close();
        assertEquals("写真を保存しました", ShadowToast.getTextOfLatestToast());
        // A successful save closes the camera screen.
        assertTrue(m_Activity.isFinishing());
    }

    @Test
    public void aFailedSaveIsToldAndThePreviewRestarts() throws Exception {
        // The app's folder can't be made: a file stands under its name.
        File folder = new File(Environment.getExternalStorageDirectory(), "PrettyWoman");
        // An empty file under the folder's name blocks creating the folder and any file inside it.
        Files.write(folder.toPath(), new byte[0]);
        deliverPicture();
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        ((EditText)latestDialog().findViewById(10)).setText("spring");
        click(latestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertEquals("写真を保存できませんでした", ShadowToast.getTextOfLatestToast());
        assertFalse(m_Activity.isFinishing());
        // After the failure the camera is previewing again, ready for another shot.
        assertTrue(shadowOf(camera()).isPreviewing());
    }

    /** The top-left quarter of the shot is red; after the turn it lies at (x, y). */
    private void assertRedAt(int x, int y) throws Exception {
        Field field = Activity_Camera.class.getDeclaredField("m_sImageDataArray");
        field.setAccessible(true);
        BufferedImage image = ImageIO.read(new ByteArrayInputStream((byte[])field.get(m_Activity)));
        // Red channel above 200 leaves room for JPEG compression noise.
        assertTrue((image.getRGB(x, y) >> 16 & 0xFF) > 200);
    }

    /**
     * Native graphics mode makes bitmap work on the picture operate on real pixels, so the
     * rotation can be checked.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void eachCameraTurnsThePictureByItsOwnSensorOrientation() throws Exception {
        deliverPicture();
        // A 90-degree turn makes the 64 by 48 picture 48 by 64 and moves the red quarter to x
        // 24..47, y 0..31, so (40, 5) is red.
        assertRedAt(40, 5);
        // Declining closes the dialog without saving, so the next shot can be delivered.
        click(latestDialog(), AlertDialog.BUTTON_NEGATIVE);

        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(1, front);
        m_Activity.findViewById(R.id.Button_Change).performClick();
        // Robolectric's setDisplayOrientation writes its angle into the stored CameraInfo.
        front.orientation = 270;
        deliverPicture();
        // A 270-degree turn moves the red quarter to x 0..23, y 32..63 of the 48 by 64 result, so
        // (5, 58) is red.
        assertRedAt(5, 58);
        click(latestDialog(), AlertDialog.BUTTON_NEGATIVE);

        // Held sideways, the screen turned with it: the sensor's picture already stands upright.
        shadowOf(m_Activity.getWindowManager().getDefaultDisplay()).setRotation(Surface.ROTATION_90);
        deliverPicture();
        // No turn is expected, so the 64 by 48 picture keeps red at its top-left, (5, 5).
        assertRedAt(5, 5);
    }

    @Test
    public void noRestartsThePreview() throws Exception {
        deliverPicture();
        click(latestDialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(shadowOf(camera()).isPreviewing());
        assertFalse(m_Activity.isFinishing());
    }

    @Test
    public void changeOpensTheOtherCameraOrTellsThereIsNone() throws Exception {
        // Replacing id 0's info leaves just one camera, so switching has nowhere to go.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        m_Activity.findViewById(R.id.Button_Change).performClick();
        assertEquals("利用可能なカメラが見つかりません", ShadowToast.getTextOfLatestToast());
        // The camera that stays open is still id 0.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        // The second camera has a default CameraInfo and faces back too, yet switching still moves
        // to id 1.
        ShadowCamera.addCameraInfo(1, new Camera.CameraInfo());
        Camera back = camera();
        m_Activity.findViewById(R.id.Button_Change).performClick();
        // The previous camera is released when switching, and the newly opened one starts
        // previewing.
        assertTrue(shadowOf(back).isReleased());
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(shadowOf(camera()).isPreviewing());
    }
}
