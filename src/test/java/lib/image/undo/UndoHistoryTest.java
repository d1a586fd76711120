/*
 * Robolectric tests of undo and redo in UndoManager, StickerOverlay and PaintEngine. The
 * UndoManager cases use commands that write a number into the shared state field, so each undo,
 * redo or jump is read back as that number. The overlay and paint cases count stickers and strokes
 * instead.
 */
package lib.image.undo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import lib.image.R;
import lib.image.crop.CropView;
import lib.image.processing.paint.PaintEngine;
import lib.image.processing.sticker.StickerOverlay;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UndoHistoryTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private int state;

    private Command set(final int value) {
        // The lambda is the whole Command: whenever the history runs it, state becomes value,
        // which is all the asserts observe.
        return () -> state = value;
    }

    @Test
    public void undoRedoWalkTheHistoryAndANewStepDropsWhatWasUndone() {
        // With a limit of 3, the fourth add pushes out set(0), so no undo can reach 0.
        UndoManager history = new UndoManager(3);
        for (int i = 0; i < 4; i++) {
            history.addCommand(set(i));
        }
        // Three kept: the oldest (0) fell out, so undo stops at 1.
        history.undo();
        history.undo();
        history.undo();
        assertEquals(1, state);
        history.redo();
        assertEquals(2, state);

        // After one redo, set(3) is still ahead; the new step discards it, so nothing is left to
        // redo.
        history.addCommand(set(9));
        assertFalse(history.canRedo());
        history.undo();
        assertEquals(2, state);
    }

    @Test
    public void jumpToRefusesAnIndexPastTheHistoryAndKeepsItsPlace() {
        UndoManager history = new UndoManager(50);
        history.addCommand(set(0));
        history.addCommand(set(1));
        try {
            // After two adds only indexes 0 and 1 exist; reaching fail() would mean 2 was
            // accepted.
            history.jumpTo(2);
            fail();
        } catch (IllegalArgumentException expected) {
        }
        // The refused jump moved nothing, so one undo still lands on set(0).
        history.undo();
        assertEquals(0, state);
        history.jumpTo(1);
        assertEquals(1, state);
    }

    @Test
    public void stickerUndoTakesTheLastOneAwayAndRedoBringsItBack() {
        StickerOverlay stickers = new StickerOverlay(context, new CropView(context, null));
        // The same drawable is added twice, so only the count tells the stickers apart.
        stickers.addSticker(R.drawable.ic_sticker_rotate);
        stickers.addSticker(R.drawable.ic_sticker_rotate);
        stickers.undo();
        assertEquals(1, stickers.snapshotStates().size());
        stickers.redo();
        assertEquals(2, stickers.snapshotStates().size());
    }

    @Test
    public void aStrokeAfterAnUndoReplacesTheUndoneOne() {
        BitmapDrawable photo = new BitmapDrawable(context.getResources(),
                Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        photo.setBounds(0, 0, 100, 100);
        PaintEngine paint = new PaintEngine(context, null, photo);
        paint.startStroke();
        stroke(paint, 10);
        stroke(paint, 50);
        paint.undo();
        stroke(paint, 80);
        // The empty first stroke, the one at 10 and the one at 80: the undone one is gone.
        assertEquals(3, paint.getStrokes().size());
    }

    /**
     * Draws a flat line from x 10 to 90 at height y as a down, a move and an up sharing one
     * timestamp, with no meta state.
     */
    private static void stroke(PaintEngine paint, float y) {
        long t = SystemClock.uptimeMillis();
        paint.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        paint.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 90, y, 0));
        paint.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 90, y, 0));
    }
}
