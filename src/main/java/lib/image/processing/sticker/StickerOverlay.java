/*
 * Keeps the list of stickers drawn over the crop view and edits them by touch. onTouch feeds
 * events to StickerGestureDetector only while editing is enabled. Its callbacks select, drag,
 * rotate and scale, or delete the sticker at selectedIndex, then invalidate the crop view to
 * redraw it. Each finished change adds a snapshot of all sticker states to the UndoManager, whose
 * commands rebuild the list through restoreStates. commitState saves the current snapshot and
 * disables editing; enableEditing restores that snapshot and starts a new undo history.
 */
package lib.image.processing.sticker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import androidx.core.view.MotionEventCompat;

import java.util.ArrayList;
import java.util.List;

import lib.image.crop.CropView;
import lib.image.processing.sticker.StickerItem.StickerItemState;
import lib.image.undo.Command;
import lib.image.undo.UndoManager;

public class StickerOverlay
        implements StickerGestureDetector.GestureCallback
{
    public interface OnStickerChangeListener
    {
        void onStickersChanged();
    }

    class RestoreStateCommand
            implements Command
    {
        private List<StickerItemState> states;

        public RestoreStateCommand(List<StickerItemState> states)
        {
            this.states = new ArrayList<StickerItemState>();
            this.states.addAll(states);
        }

        @Override
        public void execute()
        {
            restoreStates(states);
        }
    }

    private CropView cropView;
    private StickerGestureDetector touchHandler;
    private Context context;
    /**
     * Set by drags and rotations during a gesture. onGestureEnd clears it after recording one undo
     * entry for the whole gesture.
     */
    private boolean changed;
    private boolean enabled;
    private boolean rotating;
    /**
     * -1 means no selection; any other value is an index into stickers, so it is reset whenever
     * the list shrinks or is rebuilt.
     */
    private int selectedIndex = -1;
    private List<StickerItem> stickers;
    private List<StickerItemState> stateSnapshots;
    private OnStickerChangeListener changeListener;
    private UndoManager undoManager;

    private double angleOf(double v[])
    {
        return Math.atan2(v[1], v[0]);
    }

    private Command createUndoState()
    {
        return new RestoreStateCommand(snapshotStates());
    }

    /**
     * The undo entry is taken after the removal, so it records the list without the deleted
     * sticker.
     */
    private void deleteSelected()
    {
        stickers.remove(selectedIndex);
        ((ArrayList<StickerItem>) stickers).trimToSize();
        selectedIndex = -1;
        undoManager.addCommand(createUndoState());
    }

    private void init()
    {
        touchHandler = new StickerGestureDetector(context, this);
        stickers = new ArrayList<StickerItem>();
        stateSnapshots = new ArrayList<StickerItemState>();

        undoManager = new UndoManager(50);
        undoManager.addCommand(new RestoreStateCommand(new ArrayList<StickerItemState>()));
    }

    private double lengthOf(double v[])
    {
        return Math.hypot(v[0], v[1]);
    }

    /**
     * Rotation is the angle from the vector between the centre and the bottom-right corner of the
     * unrotated bounds to the vector between the centre and the finger. Scale is the ratio of
     * their lengths, and both are set outright rather than added. Example: bounds 0,0,200,200 with
     * the finger at (200,100) give vectors (100,100) and (100,0), so rotation is -45 degrees and
     * scale is about 0.71.
     */
    private void rotateAndScale(MotionEvent e)
    {
        StickerItem item = stickers.get(selectedIndex);
        Rect bounds = item.getBounds();
        float centerX = bounds.exactCenterX();
        float centerY = bounds.exactCenterY();
        float pointerX = MotionEventCompat.getX(e, 0);
        float pointerY = MotionEventCompat.getY(e, 0);

        double v1[] = {bounds.right - centerX, bounds.bottom - centerY};
        double v2[] = {pointerX - centerX, pointerY - centerY};

        double a1 = angleOf(v2);
        double a2 = angleOf(v1);

        double deltaRot = Math.toDegrees(a1 - a2);
        double delta = lengthOf(v1);
        double len2 = lengthOf(v2);
        double k = len2 / delta;

        item.setRotation((float) deltaRot);
        item.setScale((float) k);
    }

    @Override
    public void onGestureEnd()
    {
        if (changed)
        {
            undoManager.addCommand(createUndoState());
            changed = false;
        }

    }

    /**
     * A tap on the selected sticker's delete area removes it, and a tap on its rotate area is
     * ignored. Otherwise stickers are tested from the end of the list back: the first whose
     * outline contains the point is selected, and the selection clears if none does.
     */
    @Override
    public void onSingleTap(int x, int y)
    {
        if (selectedIndex > -1)
        {
            StickerItem item = stickers.get(selectedIndex);
            if (item.getDeleteTouchBounds().contains(x, y))
            {
                deleteSelected();

                if (cropView != null)
                {
                    cropView.invalidate();
                }
                return;
            }

            else if (item.getRotateTouchBounds().contains(x, y))
            {
                return;
            }
        }
        for (int idx = stickers.size() - 1; idx > -1; idx--)
        {
            StickerItem item = stickers.get(idx);
            // The outline path becomes a region clipped to the rotated bounds, so the test follows
            // the rotated shape rather than the axis-aligned box.
            Region r = new Region();
            Region rBounds = new Region(item.getRotatedBounds());
            r.setPath(item.getOutlinePath(), rBounds);
            if (r.contains(x, y))
            {
                selectedIndex = idx;
                break;
            }
            else
            {
                selectedIndex = -1;
            }
        }

        if (cropView != null)
        {
            cropView.invalidate();
        }
    }

    @Override
    public void onStickerScroll(MotionEvent e1, MotionEvent e2, int distanceScrollX, int distanceScrollY)
    {
        // With nothing selected, a scroll only selects the sticker under the gesture's starting
        // point and moves nothing. Later scroll events in the same gesture then drag that sticker.
        if (selectedIndex < 0)
        {
            int x = (int) MotionEventCompat.getX(e1, 0);
            int y = (int) MotionEventCompat.getY(e1, 0);
            for (int idx = stickers.size() - 1; idx > -1; idx--)
            {
                StickerItem item = stickers.get(idx);
                Region r = new Region();
                Region rBounds = new Region(item.getRotatedBounds());
                r.setPath(item.getOutlinePath(), rBounds);
                if (r.contains(x, y))
                {
                    selectedIndex = idx;
                    break;
                }
                else
                {
                    selectedIndex = -1;
                }
            }
            return;
        }

        if (rotating)
        {
            rotateAndScale(e2);
            changed = true;

            if (cropView != null)
            {
                cropView.invalidate();
            }
            return;
        }

        if (stickers.isEmpty())
            return;

        StickerItem item = stickers.get(selectedIndex);

        // Scroll distances are previous position minus current position, so they are negated to
        // move the sticker with the finger.
        item.translate(-distanceScrollX, -distanceScrollY);

        changed = true;
        if (cropView != null)
        {
            cropView.invalidate();
        }

    }

    /**
     * Allows at most 10 stickers; beyond that a short toast is shown and nothing changes. A new
     * sticker is centred in the crop view and selected. For example, a 256x128 sticker in a
     * 1080x1920 view moves by (412, 896).
     */
    public void addSticker(int resId)
    {
        if (stickers.size() >= 10)
        {
            Toast.makeText(context, "貼圖上限為10張", Toast.LENGTH_SHORT).show();
            return;
        }
        StickerItem item = new StickerItem(context, resId);
        Rect rect = item.getBounds();
        item.translate(cropView.getWidth() / 2 - rect.centerX(),
                cropView.getHeight() / 2 - rect.centerY());
        stickers.add(item);
        selectedIndex = stickers.size() - 1;
        undoManager.addCommand(createUndoState());

        if (cropView != null)
        {
            cropView.invalidate();
        }

    }

    public void clearAllStickers()
    {
        undoManager.jumpTo(0);
        commitState();
    }

    public void clearSelection()
    {
        selectedIndex = -1;
        if (cropView != null)
        {
            cropView.invalidate();
        }
    }

    /**
     * Also clears the undo history, so after a commit undo and redo have nothing to work on until
     * enableEditing adds a new first entry.
     */
    public void commitState()
    {
        stateSnapshots.clear();
        stateSnapshots.addAll(snapshotStates());
        undoManager.clear();
        selectedIndex = -1;
        enabled = false;
    }

    /**
     * All stickers are drawn first, in list order so later ones sit on top. The selected sticker's
     * decorations are drawn last, so no sticker covers its handles.
     */
    public void drawStickers(Canvas canvas)
    {

        if (stickers == null || stickers.isEmpty())
            return;

        for (StickerItem sticker : stickers)
        {
            sticker.drawContent(canvas);
        }

        if (selectedIndex < 0)
        {
            return;
        }

        for (int i = 0; i < stickers.size(); i++)
        {
            if (i == selectedIndex)
            {
                StickerItem item = stickers.get(selectedIndex);
                item.drawDecorations(canvas);
            }
        }
    }

    /**
     * The current state becomes the only entry in the fresh undo history.
     */
    public void enableEditing()
    {
        if (!stateSnapshots.isEmpty())
        {
            restoreStates(stateSnapshots);
        }
        selectedIndex = -1;
        undoManager.clear();
        undoManager.addCommand(new RestoreStateCommand(snapshotStates()));
        enabled = true;
    }

    /**
     * At each gesture start, notifies the change listener, then checks the selected sticker. A
     * press on its rotate area turns on rotation, and a press on its delete area changes nothing
     * so the tap can delete it. Otherwise the last sticker under the finger in list order is
     * selected, and the old selection stays if none is hit.
     */
    @Override
    public void onStickerDown(MotionEvent e)
    {
        if (changeListener != null)
        {
            changeListener.onStickersChanged();
        }

        rotating = false;

        int x = (int) MotionEventCompat.getX(e, 0);
        int y = (int) MotionEventCompat.getY(e, 0);

        if (selectedIndex > -1)
        {
            StickerItem item = stickers.get(selectedIndex);
            if (item.getRotateTouchBounds().contains(x, y))
            {
                rotating = true;
                return;
            }
            else if (item.getDeleteTouchBounds().contains(x, y))
            {
                return;
            }

        }

        for (int idx = stickers.size() - 1; idx > -1; idx--)
        {
            StickerItem item = stickers.get(idx);
            Region r = new Region();
            Region rBounds = new Region(item.getRotatedBounds());
            r.setPath(item.getOutlinePath(), rBounds);
            if (r.contains(x, y))
            {
                selectedIndex = idx;
                break;
            }
        }
    }

    public boolean onTouch(MotionEvent e)
    {
        return enabled && touchHandler.onTouch(e);
    }

    public void redo()
    {
        undoManager.redo();
    }

    /**
     * Builds new StickerItem objects from the given states, so no item is shared with a snapshot.
     * The selection is cleared because old indexes no longer apply.
     */
    public void restoreStates(List<StickerItemState> states)
    {
        stickers.clear();
        selectedIndex = -1;
        if (states.size() > 0)
        {
            for (StickerItemState state : states)
            {
                StickerItem item = new StickerItem(context, state);
                stickers.add(item);
            }
        }
        if (cropView != null)
        {
            cropView.invalidate();
        }
    }

    public void undo()
    {
        undoManager.undo();
    }

    public List<StickerItemState> snapshotStates()
    {
        List<StickerItemState> states = new ArrayList<StickerItemState>();
        if (stickers.size() > 0)
        {
            for (StickerItem sticker : stickers)
            {
                states.add(sticker.createState());
            }
        }
        return states;
    }

    public StickerOverlay(Context context, CropView cropView)
    {
        this.context = context;
        this.cropView = cropView;

        init();
    }

}
