/*
 * Draws a row of equal-width rounded bars, one per page, with the selected page's bar opaque and
 * shadowed and the rest faint. setCount and setSelectedIndex update the state and redraw, and all
 * sizes are multiples of the density read once in init.
 */
package com.sysaza.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.annotation.Nullable;

public class PageIndicatorView extends View {

    private int pageCount = 0;
    private int selectedIndex = 0;
    private int selectedColor = Color.WHITE;
    private int unselectedColor = Color.BLACK;
    private float density;
    private float cornerRadius;

    private RectF rect;
    private Paint selectedPaint;
    private Paint unselectedPaint;

    public PageIndicatorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        if (density == 0) {
            Context context = getContext();
            if (context != null) {
                Resources resources = context.getResources();
                if (resources != null) {
                    DisplayMetrics metrics = resources.getDisplayMetrics();
                    density = metrics.density;
                }
            }
        }

        if (cornerRadius == 0) {
            cornerRadius = 2f * density;
        }

        rect = new RectF();

        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setColor(selectedColor);
        selectedPaint.setShadowLayer(2f * density, 2, 2, 0x33000000);

        unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unselectedPaint.setColor(unselectedColor);
        // Applied after setColor because setColor also replaces the alpha; 32 of 255 makes
        // unselected bars faint.
        unselectedPaint.setAlpha(32);

        // Software rendering lets the shadow layer on selectedPaint be drawn for shapes, which
        // hardware-accelerated canvases may skip.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (pageCount <= 1) {
            canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);

        } else {
            // Bars are 3dp tall, sit at the top and share the width left after 5dp gaps. For
            // example, 300px wide, density 2 and 4 pages gives (300-30)/4 = 67.5px bars starting
            // at 0, 77.5, 155 and 232.5.
            float w = (getWidth() - (pageCount - 1) * 5f * density) / pageCount;
            rect.set(0, 0, w, 3f * density);

            for (int i = 0; i < pageCount; i++) {
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, (i == selectedIndex) ? selectedPaint : unselectedPaint);
                rect.offset(w + 5f * density, 0);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // Height is at least 4dp, which is 8px at density 2, even if the layout offers less.
        if (height < 4f * density) {
            height = (int) (4f * density);
        }
        setMeasuredDimension(width, height);
    }

    public void setCount(int count) {
        pageCount = count;
        // A selection past the new count falls back to 0; for example, index 5 with count 3
        // becomes 0.
        if (selectedIndex >= count) {
            selectedIndex = 0;
        }
        invalidate();
    }

    public void setSelectedIndex(int index) {
        // Indexes past the end clamp to the last page, so 7 with 4 pages becomes 3. With no pages
        // this gives -1, and no bar is highlighted.
        if (index >= pageCount) {
            selectedIndex = pageCount - 1;
        } else {
            selectedIndex = index;
        }

        invalidate();
    }
}
