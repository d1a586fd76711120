/*
 * Draws a photo under a crop frame and lets the user pan, zoom and rotate it, with paint and
 * sticker layers drawn on top. The frame is rebuilt from the view size and crop type on every size
 * change or setCropType call, and the photo's bounds are refitted so the photo covers it.
 * TouchHandler reports drags and pinches through pan and zoom, which keep the photo covering the
 * frame. onTouchEvent routes touches to the sticker or paint layer depending on the editor mode.
 * The export methods redraw the photo into a frame-sized buffer with the final rotation. The paint
 * layer's bitmap replaces the photo whenever it exists.
 */
package lib.image.crop;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import lib.image.processing.paint.PaintEngine;
import lib.image.processing.paint.PaintManager;
import lib.image.processing.sticker.StickerOverlay;

public class CropView extends View implements TouchHandler.TouchListener
{
	/**
	 * Bounds are in view coordinates and are drawn as-is by onDraw and by every export method.
	 */
	private BitmapDrawable       photoDrawable;
	private int                  viewWidth;
	private int                  viewHeight;
	private float                density;
	private CropOverlay          overlay;
	/**
	 * Starts false, so in CROP, FILTER and NONE modes every touch is refused until
	 * setGestureEnable(true) is called.
	 */
	private boolean              gestureEnabled;
	private TouchHandler         gestureHandler;
	private EditorType           editorType;
	/**
	 * Frame-sized buffer shared by the export methods and reused while it is alive and not
	 * recycled.
	 */
	private Bitmap               cropBitmap;
	private Canvas               cropCanvas;
	private Rect                 cropRect;
	/**
	 * Target angle set at once by setImageRotate; animatedRotation trails it and is what onDraw
	 * and translateImage use.
	 */
	private float                rotation;
	/**
	 * Product of accepted zoom steps, limited to 3 by scaleImage and reset to 1 by setCropType.
	 */
	private float                scaleFactor       = 1f;
	private float                animatedRotation;
	/**
	 * Kept so resetImage can rebuild the photo after setFilterImageBitmap has replaced it.
	 */
	private Bitmap               sourceBitmap;
	private PaintEngine          paintLayer;
	private BitmapDrawable       fallbackDrawable;
	private CropType             cropType          = CropType.SQUARE;
	private StickerOverlay       stickerLayer;

	public CropView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initLayers();
	}
	private void drawPaintLayer(Canvas canvas)
	{
		if (paintLayer == null) {
			return;
		}

		canvas.save();
		paintLayer.draw(canvas);
		canvas.restore();
	}
	private void drawStickerLayer(Canvas canvas)
	{
		if (stickerLayer == null) {
			return;
		}

		stickerLayer.drawStickers(canvas);
	}
	/**
	 * Counts the edges of rect1 lying on or inside the matching edge of rect2, e.g. (10,10,90,90)
	 * against (0,0,100,100) gives 4.
	 */
	private int countContainedEdges(Rect rect1, Rect rect2)
	{
		int count = 0;

		if (rect1.left - rect2.left >= 0)
			count++;

		if (rect1.top - rect2.top >= 0)
			count++;

		if (rect1.right - rect2.right <= 0)
			count++;

		if (rect1.bottom - rect2.bottom <= 0)
			count++;

		return count;
	}
	private void initLayers()
	{
		editorType = EditorType.CROP;
		density = getResources().getDisplayMetrics().density;
		gestureHandler = new TouchHandler(getContext(), this);

		stickerLayer = new StickerOverlay(getContext(), this);
		stickerLayer.enableEditing();

		paintLayer = new PaintEngine(getContext(), this, null);
		paintLayer.startStroke();
	}
	private boolean containsHorizontally(Rect rect1, Rect rect2)
	{
		return rect1.left - rect2.left >= 0 && rect1.right - rect2.right <= 0;
	}
	private boolean isAlignedWithCrop(Rect rect1, Rect rect2)
	{
		// Used by scaleImage to refuse a zoom-out once the scaled photo has three edges inside the
		// frame, or spans inside it on one axis.
		return countContainedEdges(rect1, rect2) >= 3 || containsHorizontally(rect1, rect2) || containsVertically(rect1, rect2);
	}
	private boolean containsVertically(Rect rect1, Rect rect2)
	{
		return rect1.top - rect2.top >= 0 && rect1.bottom - rect2.bottom <= 0;
	}
	// Shifts rect1 edge by edge wherever that edge lies inside rect2.
	private Rect moveInside(Rect rect1, Rect rect2)
	{
		// Example: photo (50,0,1050,1000) and frame (0,100,1000,900). The left edge is moved to 0,
		// giving (0,0,1000,1000). The top and bottom are already outside, and the right needs a
		// zero shift, so the frame is covered. A photo narrower than the frame is pushed back by
		// the right-edge step.
		if (rect1.left - rect2.left >= 0) {
			rect1.offsetTo(rect2.left, rect1.top);
		}
		if (rect1.top - rect2.top >= 0) {
			rect1.offsetTo(rect1.left, rect2.top);
		}
		if (rect1.right - rect2.right <= 0) {
			rect1.offset(rect2.right - rect1.right, 0);
		}
		if (rect1.bottom - rect2.bottom <= 0) {
			rect1.offset(0, rect2.bottom - rect1.bottom);
		}
		return rect1;
	}
	// Scales rect1 around its center until its left/top edges reach rect2's.
	private Rect scaleToContain(Rect rect1, Rect rect2)
	{
		// Example: rect1 (100,100,300,300) with rect2's left and top at 0 gives scaleX = scaleY =
		// (200-0)/(200-100) = 2, so rect1 becomes (0,0,400,400). Only the left and top edges are
		// measured.
		float scaleX = (rect1.centerX() - rect2.left * 1f) / (rect1.centerX() - rect1.left);
		float scaleY = (rect1.centerY() - rect2.top * 1f) / (rect1.centerY() - rect1.top);
		float scale  = Math.max(scaleX, scaleY);
		Matrix m = new Matrix();

		m.setScale(scale, scale, rect1.centerX(), rect1.centerY());
		RectF rectF = new RectF(rect1);
		m.mapRect(rectF);
		rectF.round(rect1);
		return rect1;
	}
	/**
	 * Builds the crop frame from dp paddings and then fits the photo to it. Example at density 2
	 * in a 1080x1920 view: padding 16, size 1048, and SQUARE gives top (1920-1048)/2 = 436 and
	 * bottom 1484. The frame is centred on the view.
	 */
	private void updateCropRect()
	{
		int padding    = (int)(8 * density);
		int paddingVertical = (int) (86 * density);
		int size       = Math.min(viewWidth, viewHeight) - padding * 2;
		int verticalSize  = viewHeight - paddingVertical * 2;
		if (cropType == CropType.SQUARE) {
			cropRect = new Rect((viewWidth - size) / 2, (viewHeight - size) / 2, (viewWidth + size) / 2, (viewHeight + size) / 2);
		} else if (cropType == CropType.NONE) {
			// NONE example: a 1000x2000 bitmap in a 1080x1920 view at density 2 gives fitH 2096.
			// That exceeds 1920-172, so the frame is shrunk to the 1576 vertical limit, about 788
			// wide: (146,172,934,1748). This branch reads photoDrawable, so a photo must already
			// be set.
			float  widthRatio = photoDrawable.getBitmap().getWidth() * 1f / (size * 1f);
			int    fitH       = (int) (photoDrawable.getBitmap().getHeight() / widthRatio);
			int    top        = (viewHeight - fitH) / 2;
			if (fitH <= viewHeight - paddingVertical) {
				cropRect = new Rect((viewWidth - size) / 2, (viewHeight - fitH) / 2, (viewWidth + size) / 2, top + fitH);
			} else {
				float heightRatio = fitH * 1f / (verticalSize * 1f);
				float newSizeFit = fitH / heightRatio;
				float newWidth = size / heightRatio;
				int verticalSizeFit = (int) newSizeFit;
				top = (viewHeight - verticalSizeFit) / 2;
				int widthFit = (int) newWidth;
				int left = (viewWidth - widthFit) / 2;
				cropRect = new Rect(left, (viewHeight - verticalSizeFit) / 2, left + widthFit, top + verticalSizeFit);
			}
		} else if (cropType == CropType.HORIZONTAL_RECTANGLE) {
			// Frame is the full width by two thirds of it, e.g. 1048 by 698.
			int halfSize = size  * 2 / 3;
			cropRect = new Rect((viewWidth - size) / 2, (viewHeight - halfSize) / 2, (viewWidth + size) / 2, (viewHeight + halfSize) / 2);
		} else if (cropType == CropType.VERTICAL_RECTANGLE) {
			// A wider 48 dp side padding is used; at density 2 in a 1080-wide view, size is 888
			// and the height is 888*3/2 = 1332.
			padding = (int) (48 * density);
			size    = Math.min(viewWidth, viewHeight) - padding * 2;
			int halfSize = size * 3 / 2;
			cropRect = new Rect((viewWidth - size) / 2, (viewHeight - halfSize) / 2, (viewWidth + size) / 2, (viewHeight + halfSize) / 2);
		}

		paintLayer.onBoundsChanged(cropRect);
		Log.d("crop", "setCropRects photoDrawable = " + photoDrawable);
		if (photoDrawable != null) {
			// The photo is reset to its bitmap size and centred on the view before scaling, so any
			// earlier pan or zoom is discarded.
			photoDrawable.setBounds(0, 0, photoDrawable.getBitmap().getWidth(), photoDrawable.getBitmap().getHeight());
			Rect fullscreen = photoDrawable.copyBounds();
			fullscreen.offset(viewWidth / 2 - photoDrawable.getBounds().centerX(), viewHeight / 2 - photoDrawable.getBounds().centerY());
			scaleToContain(fullscreen, cropRect);
			photoDrawable.setBounds(fullscreen);
		}

		// The crop buffer is sized to the frame, so a new frame needs a new one.
		cropBitmap = null;
		// The overlay is rebuilt for the new frame each time.
		overlay = new CropOverlay(getContext(), this, viewWidth, viewHeight, cropRect);
	}
	@Override
	public void pan(float dx, float dy)
	{
		// Moves the photo by the negated, truncated deltas.
		translateImage((int) -dx, (int) -dy);
	}
	@Override
	public void zoom(float zoom, float x2, float y2)
	{
		scaleImage(zoom, x2, y2);
	}
	@Override
	public void endZoom()
	{
	}
	public void addSticker(int resId)
	{
		stickerLayer.addSticker(resId);
	}
	public Bitmap renderCroppedWithStickers(int exportSize)
	{
		int size = Math.min(photoDrawable.getBitmap().getWidth(), photoDrawable.getBitmap().getHeight());
		// A new buffer is always allocated here, replacing the one getCroppedBitmap would
		// otherwise reuse.
		cropBitmap = Bitmap.createBitmap(cropRect.width(), cropRect.height(), Bitmap.Config.ARGB_8888);
		cropCanvas = new Canvas(cropBitmap);
		cropCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		cropCanvas.save();
		// Translating by the frame's top-left puts the frame's area at the buffer's origin, so
		// view coordinates can be drawn unchanged.
		cropCanvas.translate(-cropRect.left, -(cropRect.top));
		cropCanvas.save();
		// The target rotation is used, not the animated one, so the export has the final
		// orientation even mid-animation. Only the photo turns; stickers stay as on screen.
		cropCanvas.rotate(rotation, getWidth() / 2, getHeight() / 2);
		BitmapDrawable usingDrawable = photoDrawable;
		// When the paint layer holds a live bitmap, that bitmap is drawn in place of the photo,
		// using the photo's bounds.
		if (paintLayer.getBitmap() != null && !paintLayer.getBitmap().isRecycled()) {
			usingDrawable = new BitmapDrawable(paintLayer.getBitmap());
			usingDrawable.setBounds(photoDrawable.getBounds());
		}
		usingDrawable.draw(cropCanvas);
		cropCanvas.restore();
		// The sticker selection is cleared before the stickers are drawn into the export.
		stickerLayer.clearSelection();
		drawStickerLayer(cropCanvas);
		cropCanvas.restore();
		// Width becomes exportSize and the height keeps the frame's ratio, e.g. a 1048x698 frame
		// at 1080 gives 1080*698/1048 = 719 after integer division.
		return Bitmap.createScaledBitmap(cropBitmap, exportSize, exportSize * cropRect.height() / cropRect.width(), false);
	}
	public Bitmap getCroppedBitmap(boolean flag)
	{
		int size = Math.min(photoDrawable.getBitmap().getWidth(), photoDrawable.getBitmap().getHeight());

		// The buffer is only reallocated when it is missing or recycled; otherwise it is cleared
		// and redrawn.
		if (cropBitmap == null || cropBitmap.isRecycled()) {
			cropBitmap = Bitmap.createBitmap(cropRect.width(), cropRect.height(), Bitmap.Config.ARGB_8888);
			cropCanvas = new Canvas(cropBitmap);
		}

		cropCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		cropCanvas.save();
		cropCanvas.translate(-cropRect.left, -(cropRect.top));
		// Uses the target rotation and draws only the photo, with no paint or sticker layer.
		cropCanvas.rotate(rotation, getWidth() / 2, getHeight() / 2);
		photoDrawable.draw(cropCanvas);
		cropCanvas.restore();
		// With flag false, callers receive the shared buffer itself, which the next export call
		// clears and redraws.
		if (flag) {
			Bitmap bitmap = Bitmap.createScaledBitmap(cropBitmap, cropRect.width(), cropRect.height(), false);
			return bitmap;
		} else {
			return cropBitmap;
		}
	}
	public int getCropPhotoRealHeight()
	{
		// Shorter bitmap side divided by the zoom: a 1000x2000 bitmap at scaleFactor 2 gives 500.
		// The width getter below returns the same value.
		int size = (int) ((Math.min(photoDrawable.getBitmap().getWidth(), photoDrawable.getBitmap().getHeight()) / scaleFactor));
		return size;
	}
	public int getCropPhotoRealWidth()
	{
		int size = (int) ((Math.min(photoDrawable.getBitmap().getWidth(), photoDrawable.getBitmap().getHeight()) / scaleFactor));
		return size;
	}
	public CropType getCropType()
	{
		return cropType;
	}
	public Bitmap getCroppedBitmapWithFallback(boolean flag)
	{
		int size = (int) ((Math.min(photoDrawable.getBitmap().getWidth(), photoDrawable.getBitmap().getHeight()) / scaleFactor));

		if (cropBitmap == null || cropBitmap.isRecycled()) {
			cropBitmap = Bitmap.createBitmap(cropRect.width(), cropRect.height(), Bitmap.Config.ARGB_8888);
			cropCanvas = new Canvas(cropBitmap);
		}
		cropCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		cropCanvas.save();
		cropCanvas.translate(-cropRect.left, -(cropRect.top));
		cropCanvas.rotate(rotation, getWidth() / 2, getHeight() / 2);
		BitmapDrawable usingDrawable = photoDrawable;
		if (paintLayer.getBitmap() != null && !paintLayer.getBitmap().isRecycled()) {
			usingDrawable = new BitmapDrawable(paintLayer.getBitmap());
			usingDrawable.setBounds(photoDrawable.getBounds());
		} else {
			// Without a paint bitmap, the drawable built from the bitmap given to setImageBitmap
			// is used, so filters set through setFilterImageBitmap are left out.
			fallbackDrawable.setBounds(photoDrawable.getBounds());
			usingDrawable = fallbackDrawable;
		}

		usingDrawable.draw(cropCanvas);
		cropCanvas.restore();
		if (flag) {
			// With flag true, the result is a size x size square, e.g. 500x500 for the example
			// above.
			Bitmap bitmap = Bitmap.createScaledBitmap(cropBitmap, size, size, false);
			return bitmap;
		} else {
			return cropBitmap;
		}
	}
	@Override
	protected void onDraw(Canvas canvas)
	{
		canvas.save();
		// Only the photo is drawn rotated; the paint layer gets the same angle through
		// rotateCanvases, while the overlay and stickers stay unrotated on top.
		canvas.rotate(animatedRotation, getWidth() / 2, getHeight() / 2);
		if (photoDrawable != null)
			photoDrawable.draw(canvas);
		canvas.restore();
		paintLayer.rotateCanvases(animatedRotation, getWidth() / 2, getHeight() / 2);
		drawPaintLayer(canvas);
		overlay.draw(canvas);
		drawStickerLayer(canvas);
	}
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		Log.d("crop", "onSizeChanged w = " + w + " h = " + h);
		viewWidth = w;
		viewHeight = h;
		// Each size change rebuilds the frame and refits the photo.
		updateCropRect();
	}
	public enum EditorType
	{
		NONE, CROP, FILTER, STICKER, PAINT
	}
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// STICKER and PAINT give touches to their layers; every other mode uses the pan and zoom
		// handler, and only while gestures are enabled.
		switch (editorType) {
			case STICKER:
				return stickerLayer.onTouch(event);
			case PAINT:
				return paintLayer.onTouchEvent(event);
			case CROP:
			case FILTER:
			case NONE:
			default:
				return gestureEnabled && gestureHandler.onTouch(event);
		}
	}
	public void setCropMode()
	{
		editorType = EditorType.CROP;
		stickerLayer.clearSelection();
	}
	public void setCropType(CropType cropType)
	{
		this.cropType = cropType;
		// The zoom count restarts because updateCropRect refits the photo. Before the first
		// layout, onSizeChanged builds the frame instead.
		scaleFactor = 1;
		if (viewWidth > 0 && viewHeight > 0) {
			updateCropRect();
			invalidate();
		}
	}
	public void setDarkFilterEnable(boolean flag)
	{
		overlay.setDimmed(flag);
	}
	public void setFilterImageBitmap(Bitmap bitmap)
	{
		boolean newDrawable = photoDrawable == null;
		// The current bounds carry over, so switching filters keeps the pan and zoom; the first
		// photo gets no bounds until a frame is built.
		final Rect bounds = newDrawable ? null : photoDrawable.copyBounds();
		photoDrawable = new BitmapDrawable(getResources(), bitmap);
		photoDrawable.setAntiAlias(true);
		if (!newDrawable) {
			photoDrawable.setBounds(bounds);
		}
		// Unlike setImageBitmap, this always passes the new drawable to the paint layer.
		paintLayer.setSourceDrawable(photoDrawable);
		invalidate();
	}
	public void setGestureEnable(boolean enable)
	{
		gestureEnabled = enable;
	}
	/**
	 * The paint layer is only updated when it already holds a bitmap. A first image set after
	 * layout is fitted to the frame at once.
	 */
	public void setImageBitmap(Bitmap bitmap)
	{
		boolean newDrawable = photoDrawable == null;
		final Rect bounds = newDrawable ? null : photoDrawable.copyBounds();
		sourceBitmap = bitmap;
		fallbackDrawable = new BitmapDrawable(getResources(), sourceBitmap);
		photoDrawable = new BitmapDrawable(getResources(), bitmap);
		photoDrawable.setAntiAlias(true);
		if (!newDrawable) {
			photoDrawable.setBounds(bounds);
		} else if (viewWidth > 0 && viewHeight > 0) {
			updateCropRect();
		}
		if (paintLayer.getBitmap() != null) {
			paintLayer.setSourceDrawable(photoDrawable);
		}
		invalidate();
	}
	public void setImageRotate(float angle)
	{
		// Animates from the previous target, not from animatedRotation, so a call made
		// mid-animation starts from the earlier target angle.
		ValueAnimator va = ValueAnimator.ofFloat(rotation, angle);
		va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				animatedRotation = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		va.start();
		// Set before any frame runs, so exports taken during the animation use the final angle.
		rotation = angle;
	}
	public void setLineVisible(boolean flag)
	{
		overlay.setShowGrid(flag);
	}
	public void setPaintSize(PaintManager.PaintSize paintSize)
	{
		if (paintLayer == null) {
			return;
		}
		paintLayer.setStrokeSize(paintSize);
	}
	public void setPaintStyle(PaintManager.PaintStyle paintStyle)
	{
		if (paintLayer == null) {
			return;
		}
		paintLayer.setStrokeStyle(paintStyle);
	}
	public void resetImage()
	{
		boolean newInstance = photoDrawable == null;
		final Rect bounds = newInstance ? null : photoDrawable.copyBounds();
		photoDrawable = new BitmapDrawable(getResources(), sourceBitmap);
		photoDrawable.setAntiAlias(true);
		if (!newInstance) {
			photoDrawable.setBounds(bounds);
		}
		if (paintLayer.getBitmap() != null) {
			paintLayer.setSourceDrawable(photoDrawable);
		}
		invalidate();
	}
	public void scaleImage(float scale, float x, float y)
	{
		// Total zoom is limited to 3x.
		if (scaleFactor * scale > 3f) {
			// Example: at scaleFactor 2.5, a step of 1.5 would reach 3.75, so it is cut to 3/2.5 =
			// 1.2.
			scale = 3f / scaleFactor;
		}
		Log.d("crop", "setImageScale scale = " + scale + " scaleFactor = " + scaleFactor);
		RectF rectF        = new RectF(photoDrawable.copyBounds());
		Rect  scaledBounds = new Rect();

		Matrix m = new Matrix();
		m.postScale(scale, scale, x, y);
		m.mapRect(rectF);
		rectF.round(scaledBounds);
		Rect updatedBounds = new Rect(scaledBounds);

		// Only zoom-outs are refused; a zoom-in that leaves an edge inside the frame is corrected
		// below.
		if (isAlignedWithCrop(scaledBounds, cropRect) && scale < 1) {
			return;
		}
		// First a shift is tried; a scale-up follows only if the shift still leaves the frame
		// uncovered.
		if (!scaledBounds.contains(cropRect)) {
			moveInside(scaledBounds, cropRect);
			updatedBounds.set(scaledBounds);
		}
		if (!scaledBounds.contains(cropRect)) {
			scaleToContain(scaledBounds, cropRect);
			updatedBounds.set(scaledBounds);
		}
		photoDrawable.setBounds(updatedBounds);
		// The accepted step is multiplied in even when scaleToContain enlarged the photo further.
		scaleFactor *= scale;
		invalidate();
	}
	public void translateImage(int dx, int dy)
	{
		Rect   translatedBounds = photoDrawable.copyBounds();
		// The drag is rotated by the negative drawn angle to map screen deltas into the photo's
		// unrotated space. At animatedRotation -90, theta is 90 degrees, giving rotatedDx = -dy
		// and rotatedDy = dx.
		double theta            = Math.toRadians(-animatedRotation);
		int    rotatedDx        = (int) (Math.cos(theta) * dx - Math.sin(theta) * dy);
		int    rotatedDy        = (int) (dx * Math.sin(theta) + dy * Math.cos(theta));

		translatedBounds.offset(rotatedDx, rotatedDy);
		// Panning only shifts the photo back over the frame; it never rescales.
		if (!translatedBounds.contains(cropRect)) {
			moveInside(translatedBounds, cropRect);
		}
		photoDrawable.setBounds(translatedBounds);
		invalidate();
	}
	public void setNoneMode()
	{
		editorType = EditorType.NONE;
		stickerLayer.clearSelection();
	}
	public void setPaintMode()
	{
		editorType = EditorType.PAINT;
		stickerLayer.clearSelection();
		// The paint layer gets the photo only once a frame exists, that is, after the first
		// layout.
		if (cropRect != null) {
			paintLayer.setSourceDrawable(photoDrawable);
		}
	}
	public void setStickerMode()
	{
		editorType = EditorType.STICKER;
	}

	public enum CropType
	{
		/**
		 * Tags give the frame's width-to-height ratio as text, matching the proportions
		 * updateCropRect builds: square, 3:2 wide and 2:3 tall.
		 */
		NONE(""),
		SQUARE("1, 1"),
		HORIZONTAL_RECTANGLE("3, 2"),
		VERTICAL_RECTANGLE("2, 3");

		private String tag;

		CropType(String str)
		{
			this.tag = str;
		}
		public String getTag()
		{
			return tag;
		}
	}
}
