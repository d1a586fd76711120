/*
 * A custom view that shows a loaded image with a chosen filter, optional paint strokes and
 * stickers, and routes touch, undo and redo to the active editor mode. The mode set by
 * setEditorType decides where touches, undo, redo, cancel and apply go. When a main undo manager
 * is attached, apply records a snapshot of the filter index, stickers and paint before the mode
 * resets to NONE. The source bitmap and the displayed drawable are shared by setImageUri,
 * setImageFilterType and onSizeChanged.
 */
package lib.image.processing.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import lib.image.bitmap.BitmapUtils;
import lib.image.processing.filter.FilterManager;
import lib.image.processing.filter.SetFilterIndexCommand;
import lib.image.processing.paint.ApplyPathsCommand;
import lib.image.processing.paint.PaintEngine;
import lib.image.processing.paint.PaintManager;
import lib.image.processing.sticker.RestoreStatesCommand;
import lib.image.processing.sticker.StickerManager;
import lib.image.processing.sticker.StickerOverlay;
import lib.image.undo.Command;
import lib.image.undo.UndoManager;

public class PhotoProcessingView extends View {
	
	/**
	 * Starts as NONE through reset and returns to NONE after every cancel or apply.
	 */
	private EditorType editorType;
	/**
	 * Unfiltered source loaded by setImageUri, used as the input for every filter and for the
	 * drawable built in onSizeChanged.
	 */
	private Bitmap bitmap;
	/**
	 * What drawPreview shows: the source or a mutable filtered copy, stretched to the view's
	 * bounds.
	 */
	private BitmapDrawable drawable;
	private FilterManager.FilterType imageFilterType;
	
	private PaintEngine paintController;
	private StickerOverlay stickerController;
	
	private UndoManager mainActionController;
	
	/**
	 * Set by the caller; paintViewEnable makes onDraw draw the paint layer instead of the preview
	 * image.
	 */
	private boolean stickerViewEnable, paintViewEnable;
	
	/**
	 * Bundles the filter index, sticker states and paint strokes into one command, so that
	 * replaying it restores the whole editor state. Stickers and paint are included only when their
	 * controller is present.
	 */
	private Command buildAction() {
		
		ActionBatch actionGroup = new ActionBatch();
		Command action;
		
		// The filter is recorded by its position in the FilterManager list for this context, not
		// by its type.
		int index = FilterManager.getInstance().indexOfFilterType(getContext(), imageFilterType);
		
		action = new SetFilterIndexCommand(this, index);
		actionGroup.addAction(action);
		
		if (stickerController != null) {
			// Sticker states are captured now, while the batch is built, not when the command
			// later runs.
			action = new RestoreStatesCommand(stickerController, stickerController.snapshotStates());
			actionGroup.addAction(action);
		}
		
		if (paintController != null) {
			action = new ApplyPathsCommand(paintController.getStrokes(), this, paintController);
			actionGroup.addAction(action);
		}
		
		return actionGroup;
	}
	
	/**
	 * save and restore keep any canvas transform or clip set by the paint engine from reaching the
	 * sticker drawing that follows in onDraw.
	 */
	private void drawPaint(Canvas canvas) {
		if (paintController == null) return;
		canvas.save();
		paintController.draw(canvas);
		canvas.restore();
	}
	
	/**
	 * Draws nothing until setImageUri, setImageFilterType or onSizeChanged has created a drawable.
	 */
	private void drawPreview(Canvas canvas) {
		if (drawable != null) {
			drawable.draw(canvas);
		}
	}
	
	private void drawSticker(Canvas canvas) {
		if (stickerController == null) return;
		stickerController.drawStickers(canvas);
	}
	
	/**
	 * Without a main undo manager nothing is recorded, so edits made before
	 * setMainActionController leave no history entry.
	 */
	private void applyActions() {
		if (mainActionController != null) {
			mainActionController.addCommand(buildAction());
		}
	}
	
	private void reset() {
		editorType = EditorType.NONE;
		imageFilterType = FilterManager.FilterType.NONE;
	}
	
	public PhotoProcessingView(Context context, AttributeSet attrs) {
		super(context, attrs);

		reset();
	}

	public void onStickerSelected(StickerManager.StickerType type, int index) {
	}

	/**
	 * Drops the current mode's work: paint strokes or stickers are cleared, while filter mode
	 * keeps its current drawable. PAINT and STICKER need their controller set, as it is used
	 * without a null check.
	 */
	public void cancel() {
		switch (editorType) {
		case FILTER:
			break;
		case NONE:
			break;
		case PAINT:
			paintController.clearAll();
			break;
		case STICKER:
			stickerController.clearAllStickers();
			break;
		default:
			break;
		}
		
		if (mainActionController != null) 
			mainActionController.reapply();
		
		editorType = EditorType.NONE;
	}

	public void apply() {
		// The snapshot is built before resetState or commitState run, so it reads this session's
		// strokes and sticker states.
		applyActions();
		
		switch (editorType) {
		case FILTER:
			break;
		case NONE:
			break;
		case PAINT:
			paintController.resetState();
			break;
		case STICKER:
			stickerController.commitState();
			break;
		default:
			break;
		}
		
		if (mainActionController != null) 
			mainActionController.reapply();
		
		editorType = EditorType.NONE;
	}

	public EditorType getEditorType() {
		return editorType;
	}

	public FilterManager.FilterType getImageFilterType() {
		return imageFilterType;
	}

	/**
	 * Returns the view's drawing cache, which holds whatever onDraw composes: preview or paint,
	 * plus stickers when enabled.
	 */
	public Bitmap getMixedBitmap() {
		
		this.setDrawingCacheEnabled(true);
		
		return getDrawingCache(false);
		
	}

	public PaintManager.PaintSize getPaintSize() {
		if (paintController == null) return null;
		return paintController.getStrokeSize();
	}

	public PaintManager.PaintStyle getPaintStyle() {
		if (paintController == null) return null;
		return paintController.getStrokeStyle();
	}

	/**
	 * In NONE mode undo steps through the main history of whole snapshots; in PAINT or STICKER it
	 * steps only inside that editor; FILTER ignores it.
	 */
	public void undo() {
		switch (editorType) {
		case NONE:
			if (mainActionController != null)
				mainActionController.undo();
			break;
		case FILTER:
			break;
		case PAINT:
			if (paintController != null)
				paintController.undo();
			break;
		case STICKER:
			if (stickerController != null)
				stickerController.undo();
			break;
		default:
			break;
		}
	}

	public void redo() {
		switch (editorType) {
		case NONE:
			if (mainActionController != null)
				mainActionController.redo();
			break;
		case FILTER:
			break;
		case PAINT:
			if (paintController != null)
				paintController.redo();
			break;
		case STICKER:
			if (stickerController != null)
				stickerController.redo();
			break;
		default:
			break;
		}
	}

	public Bitmap getScaledBitmap(int width, int height) {
		// A width or height of zero or less falls back to the unscaled cache; otherwise the cache
		// is scaled without filtering, so a 1080x1920 view asked for 540x960 yields a half-size
		// copy.
		if (width <= 0 || height <= 0) {
			return getMixedBitmap();
		}
		
		this.setDrawingCacheEnabled(true);

		Bitmap src = getDrawingCache(false);
		
		return Bitmap.createScaledBitmap(src, width, height, false);
	}

	/**
	 * PAINT and STICKER modes need the matching controller, which is started here without a null
	 * check.
	 */
	public void setEditorType(EditorType type) {
		editorType = type;
		
		switch (type) {
		case NONE:
			break;
		case FILTER:
			break;
		case PAINT:
			paintController.startStroke();
			break;
		case STICKER:
			stickerController.enableEditing();
			break;
		default:
			break;
		}
		
	}

	/**
	 * Each bitmap is recycled only if not already recycled, and its field is nulled only in that
	 * case, so a second call skips it.
	 */
	public void release() {
		if (drawable != null && !drawable.getBitmap().isRecycled()) {
			drawable.getBitmap().recycle();
			drawable = null;
		}
		
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
			bitmap = null;
		}
		
		if (paintController != null) paintController.recycleBitmaps();
	}

	/**
	 * Paint mode replaces the preview image instead of layering over it; stickers are drawn last
	 * so they sit on top.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if (paintViewEnable) {
			drawPaint(canvas);
		} else {
			drawPreview(canvas);
		}
		
		if (stickerViewEnable) {
			drawSticker(canvas);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		
		
		// A drawable is created here only when setImageUri ran before layout gave the view a size;
		// bounds are refreshed on every size change.
		if (drawable == null) {
			drawable = new BitmapDrawable(getResources(), bitmap);
		}

		drawable.setBounds(0, 0, w, h);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		
		// Touches go to the active editor; FILTER falls through to the default view handling.
		switch (editorType) {
		case NONE:
			return super.onTouchEvent(ev);
		case PAINT:
			return paintController.onTouchEvent(ev);
		case STICKER:
			return stickerController.onTouch(ev);
		default:
			break;
		}
		
		return super.onTouchEvent(ev);
	}

	public void setFilterViewEnable(boolean enable) {
		;
	}

	public void setImageFilterType(FilterManager.FilterType type) {
		imageFilterType = type;
		
		Bitmap filteredBitmap = FilterManager.getInstance().getCachedFilteredBitmap(getContext(), bitmap, imageFilterType);
		// The cached filtered bitmap is copied into a mutable ARGB_8888 bitmap, and the drawable
		// holds that copy rather than the cached one.
		filteredBitmap = filteredBitmap.copy(Bitmap.Config.ARGB_8888, true);
		
		drawable = new BitmapDrawable(getResources(), filteredBitmap);
		// Before layout the size is zero; onSizeChanged later resets the bounds.
		drawable.setBounds(0, 0, getWidth(), getHeight());
		invalidate();
	}

	public void setImageFilterTypeIndex(int index) {
		FilterManager.FilterType type = FilterManager.getInstance().getFilterTypeAt(getContext(), index);
		setImageFilterType(type);
	}

	public void setImageUri(Uri uri) {
		
		Context context = getContext();
		bitmap = BitmapUtils.loadBitmap(context, uri);
		
		// Before layout only the source is kept, and onSizeChanged builds the drawable once a size
		// exists.
		if (getHeight() == 0 || getWidth() == 0) return;
		
		drawable = new BitmapDrawable(getResources(), bitmap);
		drawable.setBounds(0, 0, getWidth(), getHeight());
		invalidate();
	}

	public void setMainActionController(UndoManager manager) {
		mainActionController = manager;
		// Attaching a manager records the current state at once as its first history entry.
		mainActionController.addCommand(buildAction());
	}

	public void setPaintSize(PaintManager.PaintSize size) {
		if (paintController == null) return;
		paintController.setStrokeSize(size);
	}

	public void setPaintStyle(PaintManager.PaintStyle style) {
		if (paintController == null) return;
		paintController.setStrokeStyle(style);
	}

	public void setPaintViewActionChangeListener(UndoManager.UndoListener listener) {
		// Ignored when no paint engine is present, like the other paint setters.
		if (paintController == null) return;
		paintController.addHistoryListener(listener);
	}

	public void setPaintViewEnable(boolean enable) {
		paintViewEnable = enable;
	}

	public void setStickerViewEnable(boolean enable) {
		stickerViewEnable = enable;
	}

	/**
	 * Modes that decide where touches, undo, redo, cancel and apply are routed.
	 */
	public enum EditorType {
		NONE, FILTER, STICKER, PAINT
	}

}
