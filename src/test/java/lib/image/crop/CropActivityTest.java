/*
 * Robolectric tests of CropActivity, run with native graphics so that Canvas drawing and JPEG
 * coding give real pixels. The first test feeds it a file holding a red-over-green photo and
 * captures in memory whatever it writes to the first gallery Uri. It then presses rotate and save,
 * and waits for the activity to finish before checking the returned Uri and the saved colours. The
 * second test gives it no picture and expects it to close with a toast.
 */
package lib.image.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import androidx.appcompat.widget.Toolbar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import lib.image.IdResources;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    @Test
    public void rotatedSquareCropIsSavedToTheGalleryAndItsUriReturned() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        Canvas canvas = new Canvas(bitmap);
        // The clip limits drawColor to rows 0 to 299, so the top half turns red and the bottom 300
        // rows stay green.
        canvas.clipRect(0, 0, 800, 300);
        canvas.drawColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(photo)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        CropActivity crop = Robolectric.buildActivity(CropActivity.class,
                new Intent().setData(Uri.fromFile(photo))).setup().get();
        // The first picture the gallery takes in.
        Uri inserted = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        // From here, any output stream the activity opens on that Uri writes into this buffer
        // instead of a real file.
        shadowOf(crop.getContentResolver()).registerOutputStream(inserted, gallery);

        crop.findViewById(IdResources.rotateButton).performClick();
        ((Toolbar) crop.findViewById(IdResources.toolbar)).getMenu().performIdentifierAction(IdResources.saveItem, 0);
        // Saving ends with the activity finishing; each round drains the main looper and sleeps 10
        // ms so other threads can post back, and the loop gives up after 500 rounds (about 5 s).
        for (int i = 0; i < 500 && !crop.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertEquals(inserted, shadowOf(crop).getResultIntent().getData());
        Bitmap saved = BitmapFactory.decodeStream(new ByteArrayInputStream(gallery.toByteArray()));
        // Only the square shape is checked, not a size.
        assertEquals(saved.getWidth(), saved.getHeight());
        // Turned a quarter left: the red top half is now on the left.
        assertTrue(Color.red(saved.getPixel(saved.getWidth() / 4, saved.getHeight() / 2)) > 200);
        assertTrue(Color.green(saved.getPixel(saved.getWidth() * 3 / 4, saved.getHeight() / 2)) > 200);
    }

    @Test
    public void withoutAPictureItClosesWithTheMessage() {
        // The Intent carries no data Uri, so there is no picture to crop.
        CropActivity crop = Robolectric.buildActivity(CropActivity.class, new Intent()).setup().get();
        assertTrue(crop.isFinishing());
        assertEquals("請使用其它照片", ShadowToast.getTextOfLatestToast());
    }
}
