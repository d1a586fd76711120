/*
 * Robolectric tests of the photo editor, run with native graphics so bitmaps really decode, draw
 * and compress. Each test writes an 800x600 JPEG, red on top and green below, opens
 * PhotoEditorActivity through open() with its data URI and extras, and works the views by
 * IdResources ids. It then presses done, decodes the saved file and checks its size and the colour
 * of chosen pixels. done() comes after a test's edits because it waits for the editor to finish
 * and returns its result intent. The plain Application in @Config keeps the app's own application
 * class out of these tests.
 */
package lib.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import com.sysaza.helper.PhotoPicker;

import lib.image.bitmap.BitmapCache;
import lib.image.crop.CropView;
import lib.image.processing.sticker.StickerManager;
import lib.image.processing.sticker.StickerEntry;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoEditorActivityTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void pickedPhotoIsCroppedPannedAndReturnedAsJpeg() throws Exception {
        // The picker is driven from a bare host activity; the intent it starts for a result then
        // builds the editor, so the editor sees the extras the picker sets.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        PhotoPicker picker = new PhotoPicker(host);
        Uri[] picked = new Uri[1];
        picker.setListener(uri -> picked[0] = uri);
        picker.openPhotoEditor(photo(), true);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        PhotoEditorActivity editor = Robolectric.buildActivity(PhotoEditorActivity.class, started.intent).setup().get();
        assertEquals(View.VISIBLE, editor.findViewById(IdResources.cropBar).getVisibility());

        editor.findViewById(IdResources.cropHorizontalButton).performClick();
        // Drags from the view's centre 50 px up, moving the photo within the frame.
        drag(editor.findViewById(IdResources.cropView), 0, -50);
        Intent result = done(editor);

        Uri uri = result.getData();
        // The result is a file URI in the ExampleApp folder of the editor's cache directory, and
        // it names the chosen frame.
        assertEquals("file", uri.getScheme());
        assertEquals(new File(editor.getCacheDir(), "ExampleApp"), new File(uri.getPath()).getParentFile());
        assertEquals(CropView.CropType.HORIZONTAL_RECTANGLE, result.getSerializableExtra("cropType"));
        Bitmap saved = saved(result);
        // The 3:2 frame at the default 1024 width; the photo moved up, so green starts above the middle.
        assertEquals(1024, saved.getWidth());
        assertEquals(680, saved.getHeight());
        assertTrue(isRed(saved.getPixel(512, 250)));
        assertTrue(isGreen(saved.getPixel(512, 320)));

        // Passing the result back to the picker with its own request code hands the same URI to
        // its listener.
        picker.onActivityResult(started.requestCode, Activity.RESULT_OK, result);
        assertEquals(uri, picked[0]);
    }

    @Test
    public void contentUriLoadsAndAnUnreadablePictureEndsWithTheMessage() throws Exception {
        Uri content = Uri.parse("content://gallery/photo/1");
        byte[] jpeg = jpeg(bitmap());
        shadowOf(context.getContentResolver())
                .registerInputStreamSupplier(content, () -> new ByteArrayInputStream(jpeg));
        assertFalse(open(content, 1, false).isFinishing());

        // A file that was never written cannot be read: the editor finishes itself and shows its
        // toast.
        PhotoEditorActivity editor = open(Uri.fromFile(new File(context.getCacheDir(), "gone.jpg")), 1, false);
        assertTrue(editor.isFinishing());
        assertEquals("請使用其它照片", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void framesOfTheCropBarAndRotateTurnTheSavedPicture() throws Exception {
        PhotoEditorActivity editor = open(Uri.fromFile(photo()), 1 | 16, true);
        // Vertical and then square keeps the last choice, so the saved frame is square, 1024 high.
        editor.findViewById(IdResources.cropVerticalButton).performClick();
        editor.findViewById(IdResources.cropSquareButton).performClick();
        // A quarter turn left per tap: the red top half ends on the left.
        editor.findViewById(IdResources.rotateButton).performClick();
        Bitmap saved = saved(done(editor));
        assertEquals(1024, saved.getHeight());
        // On the middle row, 300 px from the left is red and 724 px is green: the former top half
        // now fills the left.
        assertTrue(isRed(saved.getPixel(300, 512)));
        assertTrue(isGreen(saved.getPixel(724, 512)));

        editor = open(Uri.fromFile(photo()), 1, true);
        editor.findViewById(IdResources.cropVerticalButton).performClick();
        // Without the square choice the vertical frame stays: 1536 high, the 1024 width times 3/2.
        assertEquals(1536, saved(done(editor)).getHeight());
    }

    @Test
    public void filtersListTheFiveCurvesAndCacheTheFilteredPhotoByType() throws Exception {
        PhotoEditorActivity editor = open(Uri.fromFile(photo()), 1 | 2, false);
        editor.findViewById(IdResources.filterButton).performClick();
        // Idling lets the filter list bind its rows.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = editor.findViewById(IdResources.filterList);
        assertEquals(View.VISIBLE, list.getVisibility());
        String[] names = {"None", "Skin", "Lomo", "Japan", "Old"};
        assertEquals(names.length, list.getAdapter().getItemCount());
        // Only rows laid out as children are checked; getItemCount above covers all five.
        for (int i = 0; i < list.getChildCount(); i++) {
            assertEquals(names[i], ((TextView) list.getChildAt(i).findViewById(IdResources.label)).getText());
        }
        // A filtered photo is cached under a key named after its filter only once that filter is
        // chosen.
        assertFalse(BitmapCache.getInstance().contains("FilterLOMOPhoto"));
        list.getChildAt(2).performClick();
        assertTrue(BitmapCache.getInstance().contains("FilterLOMOPhoto"));
        // Going back to None still saves at the 1024 width.
        list.getChildAt(0).performClick();
        assertEquals(1024, saved(done(editor)).getWidth());
    }

    @Test
    public void filterThumbnailsFollowAnotherFrame() throws Exception {
        PhotoEditorActivity editor = open(Uri.fromFile(photo()), 1 | 2, true);
        editor.findViewById(IdResources.filterButton).performClick();
        // Switching to the crop panel, picking the horizontal 3:2 frame and returning to filters
        // makes the thumbnails redraw for the new frame.
        editor.findViewById(IdResources.cropButton).performClick();
        editor.findViewById(IdResources.cropHorizontalButton).performClick();
        editor.findViewById(IdResources.filterButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = editor.findViewById(IdResources.filterList);
        Bitmap thumbnail = ((BitmapDrawable) ((ImageView) list.getChildAt(0).findViewById(IdResources.thumbnail)).getDrawable()).getBitmap();
        // The 3:2 frame holds photo down to its bottom edge: the green half.
        assertTrue(isGreen(thumbnail.getPixel(thumbnail.getWidth() / 2, thumbnail.getHeight() - 1)));
    }

    @Test
    @Config(qualifiers = "land")
    public void inLandscapeTheSquareFrameStaysOnThePhoto() throws Exception {
        // Saved with the square frame in landscape, row 5 is red and row 1018 green, so the frame
        // spans the photo's full height.
        Bitmap saved = saved(done(open(Uri.fromFile(photo()), 1, false)));
        assertTrue(isRed(saved.getPixel(512, 5)));
        assertTrue(isGreen(saved.getPixel(512, 1018)));
    }

    @Test
    public void stickerIsDraggedScaledByItsHandleAndSavedWithThePhoto() throws Exception {
        PhotoEditorActivity editor = open(Uri.fromFile(photo()), 1 | 4 | 16, false);
        editor.findViewById(IdResources.stickerButton).performClick();
        // Adds a sticker directly through onStickerClick with a drawable entry.
        editor.onStickerClick(new StickerEntry(R.drawable.ic_sticker_rotate, "", StickerManager.StickerType.NORMAL, 0));
        View view = editor.findViewById(IdResources.cropView);
        // The 128 px sticker sits centred; its rotate handle is on the bottom-right corner.
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        // Moves the sticker 60 px left of the centre.
        drag(view, -60, 0);
        // Drags the rotate handle, 64 px (half of 128) right and down from the sticker's centre,
        // out to 128 px, which doubles its size.
        touch(view, cx - 60 + 64, cy + 64, cx - 60 + 128, cy + 128);
        // Turning the photo leaves the sticker where it was placed.
        editor.findViewById(IdResources.rotateButton).performClick();
        Bitmap saved = saved(done(editor));
        // Centred 60 px left of the middle at twice the size, it ends 220 px into the 304 px frame.
        assertTrue(isBlue(saved.getPixel(100, 512)));
        assertTrue(isBlue(saved.getPixel(650, 512)));
        assertFalse(isBlue(saved.getPixel(900, 512)));
    }

    @Test
    public void tenStickersAtMostAndTheDeleteHandleFreesAPlace() {
        PhotoEditorActivity editor = open(Uri.fromFile(photo()), 1 | 4, false);
        editor.findViewById(IdResources.stickerButton).performClick();
        StickerEntry sticker = new StickerEntry(R.drawable.ic_sticker_rotate, "", StickerManager.StickerType.NORMAL, 0);
        // Eleven adds against a limit of ten: only the eleventh is refused, with one toast.
        for (int i = 0; i < 11; i++) {
            editor.onStickerClick(sticker);
        }
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("貼圖上限為10張", ShadowToast.getTextOfLatestToast());

        View view = editor.findViewById(IdResources.cropView);
        // The top-left corner of the 128 px sticker centred in the view, where its delete handle
        // sits; a tap there removes one sticker.
        float left = view.getWidth() / 2f - 64, top = view.getHeight() / 2f - 64;
        touch(view, left, top, left, top);
        // With a place free, the next add shows no further toast.
        editor.onStickerClick(sticker);
        assertEquals(1, ShadowToast.shownToastCount());
    }

    @Test
    public void paintPanelStartsOnTheBlurBrushAndOffersEraserAndFourSizes() throws Exception {
        PhotoEditorActivity editor = open(Uri.fromFile(photo()), 1 | 8, false);
        editor.findViewById(IdResources.paintButton).performClick();
        assertEquals(View.VISIBLE, editor.findViewById(IdResources.paintPanel).getVisibility());
        // The paint panel opens with the brush selected.
        assertTrue(editor.findViewById(IdResources.brushButton).isSelected());
        SeekBar sizes = editor.findViewById(IdResources.paintSizeSeekBar);
        // Progress 3 reads "4": the label is one more than the progress.
        sizes.setProgress(3);
        assertEquals("4", ((TextView) editor.findViewById(IdResources.paintSizeText)).getText().toString());
        editor.findViewById(IdResources.eraserButton).performClick();
        assertFalse(editor.findViewById(IdResources.brushButton).isSelected());
        View view = editor.findViewById(IdResources.cropView);
        // A stroke with the eraser, after which the save still succeeds at 1024 wide.
        touch(view, 100, 100, 200, 200);
        assertEquals(1024, saved(done(editor)).getWidth());
    }

    @Test
    public void backAsksFirstAndLeavesOnlyOnYes() {
        PhotoEditorActivity editor = open(Uri.fromFile(photo()), 1, false);
        // The back button asks with a dialog; its negative button keeps the editor open.
        editor.findViewById(IdResources.backButton).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否要離開照片編輯頁面?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(editor.isFinishing());

        // The system back asks the same way, and yes finishes the editor.
        editor.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
    }

    private PhotoEditorActivity open(Uri data, int editTypes, boolean showCropBar) {
        // cropType 2 is always sent; edittype is added only when the mask is other than 1, so
        // tests with 1 run on whatever the editor does without the extra.
        Intent intent = new Intent(context, PhotoEditorActivity.class).setData(data)
                .putExtra("showCropBar", showCropBar).putExtra("cropType", 2);
        if (editTypes != 1) {
            intent.putExtra("edittype", editTypes);
        }
        return Robolectric.buildActivity(PhotoEditorActivity.class, intent).setup().get();
    }

    private Intent done(Activity editor) throws InterruptedException {
        editor.findViewById(IdResources.doneButton).performClick();
        // Saving does not finish within the click, so this idles the main looper and sleeps 10 ms
        // up to 500 times, about 5 s, until the editor finishes; then it must have set RESULT_OK.
        for (int i = 0; i < 500 && !editor.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        return shadowOf(editor).getResultIntent();
    }

    private static Bitmap saved(Intent result) throws IOException {
        try (FileInputStream in = new FileInputStream(result.getData().getPath())) {
            return BitmapFactory.decodeStream(in);
        }
    }

    private static void drag(View view, float dx, float dy) {
        float x = view.getWidth() / 2f, y = view.getHeight() / 2f;
        touch(view, x, y, x + dx, y + dy);
    }

    /** Down at the first point, two moves to the second, up; a tap when both are the same. */
    private static void touch(View view, float x0, float y0, float x1, float y1) {
        // All events share one down time; the moves go through the midpoint to the target, 10 ms
        // apart.
        long t = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        if (x0 != x1 || y0 != y1) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, (y0 + y1) / 2, 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    /** 800x600, the top half red and the bottom half green. */
    private static Bitmap bitmap() {
        Bitmap bitmap = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GREEN);
        Canvas canvas = new Canvas(bitmap);
        // The clip limits the red fill to the top 300 rows, leaving the green from eraseColor
        // below.
        canvas.clipRect(0, 0, 800, 300);
        canvas.drawColor(Color.RED);
        return bitmap;
    }

    private File photo() {
        // Each call rewrites the same photo.jpg in the cache directory.
        File file = new File(context.getCacheDir(), "photo.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(jpeg(bitmap()));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        return file;
    }

    private static byte[] jpeg(Bitmap bitmap) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Quality 95 keeps the colours close enough for the thresholds below.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
        return out.toByteArray();
    }

    private static boolean isRed(int c) {
        // The thresholds leave room for JPEG noise near the colour boundary.
        return Color.red(c) > 200 && Color.green(c) < 60;
    }

    private static boolean isGreen(int c) {
        return Color.green(c) > 200 && Color.red(c) < 60;
    }

    private static boolean isBlue(int c) {
        // Blue allows red up to 120, looser than the other two checks.
        return Color.blue(c) > 200 && Color.red(c) < 120;
    }
}
