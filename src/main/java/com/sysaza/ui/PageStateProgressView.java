/*
 * Draws a centred row of oval points, one per page, with the current one in peach_1 and the rest
 * in peach_3. Points are 8dp wide with 8dp gaps and narrow evenly when the row would not fit. The
 * count and index setters redraw, while the colour setters only change the paints, which show on
 * the next draw.
 */
package com.sysaza.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.hni.peach.R;
import com.sysaza.util.DisplayUtils;

public class PageStateProgressView extends View {

    private int pageCount;
    private int currentPageIndex;

    private int pointSpacing;
    private int pointSize;
    private int pointWidth;

    private RectF pointRect;
    private Paint selectedPaint;
    private Paint unselectedPaint;

    public PageStateProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    private void init(Context context) {
        pointSpacing = DisplayUtils.dpToPx(context, 8);
        pointRect = new RectF();

        pointSize = DisplayUtils.dpToPx(getContext(), 8);
        pointWidth = DisplayUtils.dpToPx(getContext(), 8);

        selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        selectedPaint.setColor(getResources().getColor(R.color.peach_1));

        unselectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        unselectedPaint.setColor(getResources().getColor(R.color.peach_3));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no pages the view draws only a transparent fill.
        if (pageCount <= 0) {
            canvas.drawColor(Color.TRANSPARENT);
            return;
        }

        int viewWidth = getWidth();
        int viewHeight = getHeight();

        float pointHeight = pointSize;
        float indicateWidth;
        // At density 2 points are 16px. Five pages need 5*16+4*16 = 144px and, in a 200px view,
        // start at 28px. Ten pages need 304px, so each narrows to (200-144)/10 = 5.6px and the row
        // starts at 0.
        float totalWidth =
                pointWidth * pageCount + (pageCount - 1) * pointSpacing;
        if (totalWidth > viewWidth) {
            indicateWidth = (1.0f * viewWidth - pointSpacing * (pageCount - 1))
                    / pageCount;
        } else {
            indicateWidth = pointWidth;
        }

        float pointLeft = (viewWidth - (totalWidth > viewWidth ? viewWidth : totalWidth)) / 2;
        // Points keep their full height and are centred vertically.
        float offsetTop = (viewHeight - pointHeight) / 2;
        float left = pointLeft;
        float top = offsetTop;
        float right = pointLeft + indicateWidth;
        float bottom = (viewHeight + pointHeight) / 2;


        pointRect.set(left, top, right, bottom);
        for (int i = 0; i < pageCount; i++) {
            canvas.drawOval(pointRect, (i == currentPageIndex) ? selectedPaint : unselectedPaint);
            pointRect.offset(indicateWidth + pointSpacing, 0);
        }
    }

    public void setCurrentPageIndex(int index) {
        // The index is clamped against the count at call time, so set the count first: index 2
        // given while the count is still 0 becomes -1 and highlights nothing until it is set
        // again.
        currentPageIndex = index >= pageCount ? pageCount - 1 : index;
        invalidate();
    }

    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
        invalidate();
    }

    public void setProgressPointBackgroundColorResourcesId(int pointId) {
        if (unselectedPaint == null) return;
        unselectedPaint.setColor(getResources().getColor(pointId));
    }

    public void setProgressPointColorResourcesId(int pointId) {
        if (selectedPaint == null) return;
        selectedPaint.setColor(getResources().getColor(pointId));
    }
}
