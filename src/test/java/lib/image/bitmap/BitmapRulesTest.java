/*
 * Robolectric tests for two bitmap helpers. One fills the process-wide BitmapCache, clears it, and
 * checks two things: the stored bitmap is recycled, and getInstance then gives a new, empty cache.
 * The other writes a small JPEG for each case, stamps an EXIF orientation into it and checks the
 * degrees BitmapUtils.readExifRotation returns.
 */
package lib.image.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BitmapRulesTest {

    @Test
    public void cacheKeepsTheFirstBitmapOfAKeyAndClearRecyclesAndStartsAfresh() {
        BitmapCache cache = BitmapCache.getInstance();
        Bitmap first = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        cache.put("FilterSKINPhoto", first);
        // The second put is ignored: the 10x10 bitmap stays under the key rather than being
        // replaced by the 20x20 one.
        cache.put("FilterSKINPhoto", Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888));
        assertSame(first, cache.get("FilterSKINPhoto"));

        cache.clear();
        assertTrue(first.isRecycled());
        // clear discards the singleton itself, so the old reference no longer matches what
        // getInstance returns.
        assertNotSame(cache, BitmapCache.getInstance());
        assertFalse(BitmapCache.getInstance().contains("FilterSKINPhoto"));
    }

    @Test
    public void exifRotationGivesDegreesForPlainTurnsOnly() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "exif.jpg");
        int[][] cases = {
                {ExifInterface.ORIENTATION_ROTATE_90, 90},
                {ExifInterface.ORIENTATION_ROTATE_180, 180},
                {ExifInterface.ORIENTATION_ROTATE_270, 270},
                {ExifInterface.ORIENTATION_FLIP_HORIZONTAL, 0},
        };
        for (int[] c : cases) {
            // ExifInterface rewrites an existing image, so a real JPEG is written first; each case
            // overwrites the same file before its orientation tag is set.
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            ExifInterface exif = new ExifInterface(photo.getPath());
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(c[0]));
            exif.saveAttributes();
            assertEquals(c[1], BitmapUtils.readExifRotation(photo));
        }
        // No file: no EXIF, no turn.
        assertEquals(0, BitmapUtils.readExifRotation(new File(photo.getParent(), "none.jpg")));
    }
}
