/*
 * Draws the crop screen's mask: a bitmap filled with translucent black, with the crop area punched
 * out by a CLEAR xfermode as a rectangle or circle, plus a white border and rule-of-thirds grid
 * stroked over it. The constructor builds the mask, its Canvas and the clear paint once. Each draw
 * blits the mask and, when the grid is shown, strokes the border and grid. setDimmed repaints the
 * same mask through the stored Canvas, and both setters invalidate the attached view, if any, so
 * the change shows.
 */
package lib.image.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 调整截图大小的遮罩布局，主要是画网格和遮罩
 */

public class CropOverlay {

    /**
     * 遮罩
     */
    private Bitmap overlay;
    private Canvas overlayCanvas;
    /**
     * 边框画笔
     */
    private Paint borderPaint;
    /**
     * 透明擦除画笔
     */
    private Paint clearPaint;
    /**
     * 截图区域
     */
    private Rect cropRect;
    /**
     * Four lines at one and two thirds of the crop width and height, computed once from cropRect.
     */
    private GridLine[] gridLines;

    /**
     * 截图形状是否为圆形
     */
    private boolean circleMode = false;
    private boolean showGrid = true;

    /**
     * 是否显示遮罩
     */
    private boolean dimmed = true;
    /**
     * Inset in pixels between the cleared circle and the mask's shorter half-side: 8dp, e.g. 16px
     * at density 2.
     */
    private int circleMargin;

    /**
     * Mask size used when a view is supplied.
     */
    private int cropWidth, cropHeight;
    private Context context;
    private View view;

    public CropOverlay(Context context, View view, int cropWidth, int cropHeight, Rect cropRect) {
        this.context = context;
        this.view = view;
        this.cropWidth = cropWidth;
        this.cropHeight = cropHeight;
        // The Rect is stored by reference, and the hole is cut from it only when the mask is built
        // or redimmed.
        this.cropRect = cropRect;
        init();
    }

    private void init() {
        overlay = null;
        initBorderPaint();
        initSize();
    }

    private void initBorderPaint() {
        borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        borderPaint.setColor(Color.WHITE);
        // Width 0 draws a hairline, one pixel wide regardless of canvas scale.
        borderPaint.setStrokeWidth(0);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    // Size the overlay to the screen, or to the given size when a view is attached
    private void initSize() {
        if (view == null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;
            createOverlay(screenWidth, screenHeight);
        }else {
            createOverlay(cropWidth, cropHeight);
        }
    }

    /**
     * Create the dimmed overlay with the crop area cleared, and the grid lines
     */
    private void createOverlay(int width, int height) {
        final float densityDPI = context.getResources().getDisplayMetrics().density;
        // 延透明擦除区域外扩展8dp
        circleMargin = (int) (8.0f * densityDPI);

        // ARGB_8888 keeps an alpha channel, which the cleared hole needs in order to be
        // transparent.
        overlay = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

        overlayCanvas = new Canvas(overlay);

        // 填充遮罩
        overlayCanvas.drawColor(OVERLAY_COLOR);

        clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        clearPaint.setColor(Color.TRANSPARENT);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // clear the crop area
        if (circleMode) {
            // Example: a 1080x1920 mask at density 2 gets radius 540 - 16 = 524, centred at (540,
            // 960).
            overlayCanvas.drawCircle(width / 2, height / 2,
                    Math.min(width, height) / 2 - circleMargin, clearPaint);
        } else {
            overlayCanvas.drawRect(cropRect, clearPaint);
        }


        if(showGrid){
            int cropRectWidth = cropRect.width();
            int cropRectHeight = cropRect.height();
            // Example: left 100 and width 300 put the vertical lines at x = 200 and 300.
            gridLines = new GridLine[] {
                    new GridLine(cropRect.left + cropRectWidth * 1.0f / 3.0f, cropRect.top,
                            cropRect.left + cropRectWidth * 1.0f / 3.0f, cropRect.bottom),
                    new GridLine(cropRect.left + cropRectWidth * 2.0f / 3.0f, cropRect.top,
                            cropRect.left + cropRectWidth * 2.0f / 3.0f, cropRect.bottom),
                    new GridLine(cropRect.left, cropRect.top + cropRectHeight * 1.0f / 3.0f,
                            cropRect.right, cropRect.top + cropRectHeight * 1.0f / 3.0f),
                    new GridLine(cropRect.left, cropRect.top + cropRectHeight * 2.0f / 3.0f,
                            cropRect.right, cropRect.top + cropRectHeight * 2.0f / 3.0f),
            };
        }

    }


    // inner class
    class GridLine {
        float startX, startY, stopX, stopY;

        public GridLine(float startX, float startY, float stopX, float stopY) {
            this.startX = startX;
            this.startY = startY;
            this.stopX = stopX;
            this.stopY = stopY;
        }

        public void draw(Canvas canvas, Paint paint) {
            canvas.drawLine(startX, startY, stopX, stopY, paint);
        }
    }



    /**
     * The mask is drawn first so the border and grid land on top of it.
     */
    public void draw(Canvas canvas) {
        // mask overlays
        canvas.drawBitmap(overlay, 0, 0, null);

        if(showGrid){
            //绘制区域边框
            canvas.drawRect(cropRect, borderPaint);

            // draw grid lines
            for (final GridLine gridLine : gridLines) {
                gridLine.draw(canvas, borderPaint);
            }
        }

    }

    public void setShowGrid(boolean showGrid) {
        // Unchanged values return early, avoiding a redundant invalidate.
        if(this.showGrid == showGrid) return;

        this.showGrid = showGrid;

        if(view != null)
            view.invalidate();
    }

    /**
     * Alpha 0x77 out of 0xFF, about 47% opaque black.
     */
    private final int OVERLAY_COLOR = 0x77000000;
    public void setDimmed(boolean dimmed){
        if(this.dimmed == dimmed) return;

        this.dimmed = dimmed;
        if (dimmed) {
            // Clearing first is needed because drawColor blends over existing pixels; filling
            // twice would darken the mask.
            overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            overlayCanvas.drawColor(OVERLAY_COLOR);
        }else {
            // Undimmed means a fully transparent surround, with the hole cut again below.
            overlayCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        }

        // The hole is recut after every repaint because both fills cover it; in circle mode it is
        // sized from the screen metrics rather than the mask size.
        if (circleMode) {
            final DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int screenWidth = metrics.widthPixels;
            int screenHeight = metrics.heightPixels;
            final float densityDPI = metrics.density;
            // 延透明擦除区域外扩展8dp
            circleMargin = (int) (8.0f * densityDPI);
            overlayCanvas.drawCircle(screenWidth / 2, screenHeight / 2,
                    Math.min(screenWidth, screenHeight) / 2 - circleMargin, clearPaint);
        } else {
            overlayCanvas.drawRect(cropRect, clearPaint);
        }
        if(view != null)
            view.invalidate();
    }
}
