/*
 * Models one sticker on the editing canvas. A bitmap drawable's bounds hold its unrotated position
 * and size, and a rotation in degrees and a uniform scale are applied about the centre of those
 * bounds. Drawing, the outline path, the rotated bounds and the icon positions all use that same
 * rotation and scale, so hit tests match what is painted. The delete icon sits on the transformed
 * top-left corner and the rotate icon on the transformed bottom-right corner. StickerItemState
 * snapshots the resource, bounds, rotation and scale so an item can be rebuilt.
 */
package lib.image.processing.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;

import androidx.core.content.ContextCompat;

import java.math.BigDecimal;

import lib.image.ViewIds;

public class StickerItem
{
    public static class StickerItemState
    {
        private Rect bounds;
        private float rotation;
        private int resId;
        private float scale;

        public StickerItemState(int resId, Rect bounds, float rotation, float scale)
        {
            this.resId = resId;
            this.bounds = bounds;
            this.rotation = rotation;
            this.scale = scale;
        }

        /**
         * Rotation and scale are compared as exact BigDecimal values, with no tolerance. 0.0 and
         * -0.0 count as equal, and a NaN or infinite value makes the BigDecimal constructor throw
         * NumberFormatException.
         */
        @Override
        public boolean equals(Object obj)
        {
            if (!(obj instanceof StickerItemState))
            {
                return false;
            }
            StickerItemState that = (StickerItemState) obj;
            if (this.resId != that.resId)
            {
                return false;
            }

            BigDecimal thisRot = new BigDecimal(this.rotation);
            BigDecimal thatRot = new BigDecimal(that.rotation);
            if (!thisRot.equals(thatRot))
            {
                return false;
            }

            BigDecimal thisScale = new BigDecimal(this.scale);
            BigDecimal thatScale = new BigDecimal(that.scale);

            if (!thisScale.equals(thatScale))
                return false;
            if (!this.bounds.equals(that.bounds))
            {
                return false;
            }
            return true;
        }
    }

    private BitmapDrawable deleteIcon;
    private float density;
    private BitmapDrawable drawable;
    private Context context;
    private int resId;
    private Paint outlinePaint;
    private BitmapDrawable rotateIcon;
    private float rotation;
    private float scale = 1.0f;
    private Rect baseBounds;

    public StickerItem(Context context, int resId)
    {
        this.context = context;
        this.resId = resId;
        initResources();
    }

    /**
     * applyState runs before initResources, while drawable is still null, so its bounds step is
     * skipped. initResources then sizes the drawable from the resource, and the state's bounds are
     * applied afterwards to override that size.
     */
    public StickerItem(Context context, StickerItemState state)
    {
        this.context = context;
        applyState(state);
        initResources();
        // set bounds
        this.drawable.setBounds(state.bounds);
    }

    /**
     * Replaces the resource id, rotation and scale but does not reload the drawable, so on a live
     * item a different resId only changes what createState reports.
     */
    public void applyState(StickerItem.StickerItemState state)
    {
        this.resId = state.resId;
        if (drawable != null)
        {
            drawable.setBounds(state.bounds);
        }
        this.rotation = state.rotation;
        this.scale = state.scale;
    }

    /**
     * Places a baseBounds-sized box centred on (x, y), maps that centre through the rotation and
     * scale about the drawable's centre, and returns an unscaled box of the same size centred on
     * the mapped point. Example: bounds 0,0,256,256 at density 2, no rotation and scale 2 map the
     * corner (0,0) to (-128,-128), giving the icon rect -152,-152,-104,-104.
     */
    private Rect computeTransformedBounds(int x, int y)
    {
        Rect bounds = drawable.copyBounds();
        Rect targetBaseBounds = new Rect(baseBounds);
        targetBaseBounds.offsetTo(x, y);
        targetBaseBounds.offset(-baseBounds.width() / 2, -baseBounds.height() / 2);

        RectF src = new RectF(targetBaseBounds);
        Matrix m = new Matrix();
        float px = bounds.exactCenterX(), py = bounds.exactCenterY();
        m.setRotate(rotation, px, py);
        m.postScale(scale, scale, px, py);

        float pts[] = {src.centerX(), src.centerY()};
        m.mapPoints(pts);

        int cx = (int) pts[0];
        int cy = (int) pts[1];

        int halfWidth = baseBounds.width() / 2;
        int halfHeight = baseBounds.height() / 2;

        int left = cx - halfWidth;
        int top = cy - halfHeight;
        int right = cx + halfWidth;
        int bottom = cy + halfHeight;

        return new Rect(left, top, right, bottom);
    }

    private void drawDeleteIcon(Canvas canvas)
    {
        deleteIcon.setBounds(getDeleteIconBounds());
        deleteIcon.draw(canvas);
    }

    /**
     * save and restore keep the rotation and scale from carrying over to the decorations and to
     * other stickers drawn on the same canvas.
     */
    private void drawMainImage(Canvas canvas)
    {
        Rect bounds = drawable.copyBounds();
        float px = bounds.exactCenterX(), py = bounds.exactCenterY();

        canvas.save();
        canvas.rotate(rotation, px, py);

        canvas.scale(scale, scale, px, py);
        drawable.draw(canvas);
        canvas.restore();
    }

    private void drawOutline(Canvas canvas)
    {
        canvas.drawPath(getOutlinePath(), outlinePaint);
    }

    private void drawRotateIcon(Canvas canvas)
    {
        rotateIcon.setBounds(getRotateIconBounds());
        rotateIcon.draw(canvas);
    }

    /**
     * Needs context and resId set first. The sticker is 128 dp wide, with its height kept to the
     * bitmap's aspect ratio. For example, density 2 and a 300x150 bitmap give bounds 0,0,256,128.
     * The casts throw ClassCastException if a resource is not a BitmapDrawable.
     */
    private void initResources()
    {
        density = context.getResources().getDisplayMetrics().density;

        BitmapDrawable d = (BitmapDrawable) ContextCompat.getDrawable(context, resId);

        Bitmap orgBitmap = ((BitmapDrawable) d).getBitmap();
        float imgWidth = 128.0f * density;
        int imgHeight = (int) (imgWidth * orgBitmap.getHeight() / orgBitmap.getWidth());
        d.setBounds(new Rect(0, 0, (int) imgWidth, imgHeight));

        drawable = d;

        // paint
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(1.0f * density);

        deleteIcon = (BitmapDrawable) context.getResources()
                .getDrawable(ViewIds.svg_cross_red_round);
        ((BitmapDrawable) deleteIcon).getPaint().setAntiAlias(true);

        rotateIcon = (BitmapDrawable) context.getResources().getDrawable(ViewIds.rotateIcon);
        ((BitmapDrawable) rotateIcon).getPaint().setAntiAlias(true);

        // Icon boxes are 24 dp square and do not grow with the sticker's scale.
        int baseWidth = (int) (24.0f * density);
        int baseHeight = (int) (24.0f * density);

        baseBounds = new Rect(0, 0, baseWidth, baseHeight);

    }

    public Rect getCopiedBounds()
    {
        return drawable.copyBounds();
    }

    /**
     * The snapshot takes a copy of the bounds, so later translations do not alter saved states.
     */
    public StickerItemState createState()
    {
        return new StickerItemState(resId, getCopiedBounds(), rotation, scale);
    }

    public void drawContent(Canvas c)
    {
        drawMainImage(c);
    }

    public void drawDecorations(Canvas c)
    {
        drawOutline(c);
        drawDeleteIcon(c);
        drawRotateIcon(c);
    }

    /**
     * Drawables are compared with Drawable.equals, which is identity, so two items loaded
     * separately do not compare equal even when their other fields match.
     */
    @Override
    public boolean equals(Object that)
    {
        if (!(that instanceof StickerItem))
        {
            return false;
        }
        StickerItem item = (StickerItem) that;
        if (!drawable.equals(item.getDrawable()))
        {
            return false;
        }
        if (this.resId != item.resId)
            return false;
        BigDecimal thisRot = new BigDecimal(this.rotation);
        BigDecimal thisOtherRot = new BigDecimal(item.rotation);
        if (!thisRot.equals(thisOtherRot))
            return false;

        BigDecimal thisScale = new BigDecimal(this.scale);
        BigDecimal thatScale = new BigDecimal(item.scale);
        if (!thisScale.equals(thatScale))
            return false;

        if (!this.getBounds().equals(item.getBounds()))
            return false;

        return true;
    }

    /**
     * Returns the drawable's live rect rather than a copy, so changing it moves the sticker.
     */
    public Rect getBounds()
    {
        return drawable.getBounds();
    }

    public Rect getDeleteIconBounds()
    {
        Rect bounds = drawable.copyBounds();
        Rect computedBounds = computeTransformedBounds(bounds.left, bounds.top);
        return computedBounds;
    }

    /**
     * A negative inset grows the icon box by 8 dp on each side to give a larger tap target. At
     * density 2, for example, the 48 px box becomes 80 px.
     */
    public Rect getDeleteTouchBounds()
    {
        Rect bounds = drawable.copyBounds();
        Rect computedBounds = computeTransformedBounds(bounds.left, bounds.top);
        int expand = (int) (-8.0f * density);
        computedBounds.inset(expand, expand);
        return computedBounds;
    }

    public Rect getRotateIconBounds()
    {
        Rect bounds = drawable.copyBounds();
        Rect computedBounds = computeTransformedBounds(bounds.right, bounds.bottom);
        return computedBounds;
    }

    public Rect getRotateTouchBounds()
    {
        Rect bounds = drawable.copyBounds();
        Rect computedBounds = computeTransformedBounds(bounds.right, bounds.bottom);
        int expand = (int) (-8.0f * density);
        computedBounds.inset(expand, expand);
        return computedBounds;
    }

    public BitmapDrawable getDrawable()
    {
        return drawable;
    }

    /**
     * Returns the rotated and scaled rectangle as a closed path. The overlay uses it to draw the
     * outline and, clipped to getRotatedBounds, for region hit tests.
     */
    public Path getOutlinePath()
    {
        RectF bounds = new RectF(drawable.getBounds());
        float px = bounds.centerX(), py = bounds.centerY();
        Matrix m = new Matrix();
        m.setRotate(rotation, px, py);
        m.postScale(scale, scale, px, py);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
        {
            Path path = new Path();
            path.addRect(bounds, Path.Direction.CW);
            path.transform(m);
            return path;
        }

        // Android 4.1 or below: map the corners by hand
        float[] pts = new float[8];
        pts[0] = bounds.left;
        pts[1] = bounds.top;
        pts[2] = bounds.right;
        pts[3] = bounds.top;
        pts[4] = bounds.right;
        pts[5] = bounds.bottom;
        pts[6] = bounds.left;
        pts[7] = bounds.bottom;
        m.mapPoints(pts);

        Path path = new Path();
        path.moveTo(pts[0], pts[1]);
        for (int i = 1; i < 4; i++)
        {
            path.lineTo(pts[2 * i], pts[2 * i + 1]);
        }
        path.close();
        return path;
    }

    /**
     * Returns the axis-aligned box around the transformed rectangle, rounded to ints.
     */
    public Rect getRotatedBounds()
    {
        Rect bounds = drawable.copyBounds();
        RectF src = new RectF(bounds);

        Matrix m = new Matrix();
        float px = src.centerX();
        float py = src.centerY();

        m.setRotate(rotation, px, py);
        m.postScale(scale, scale, px, py);
        m.mapRect(src);

        Rect rotatedBounds = new Rect();
        src.round(rotatedBounds);
        return rotatedBounds;

    }

    /**
     * Java's % keeps the sign, so -450 becomes -90 and 725 becomes 5. Results stay strictly
     * between -360 and 360.
     */
    public void setRotation(float val)
    {
        this.rotation = val % 360;
    }

    /**
     * Clamps the scale to 0.5 to 2.5: 3.0 becomes 2.5 and 0.2 becomes 0.5. A NaN fails both checks
     * and is stored unchanged.
     */
    public void setScale(float val)
    {
        if (val > 2.5f)
        {
            val = 2.5f;
        }
        else if (val < 0.5f)
        {
            val = 0.5f;
        }
        this.scale = val;
    }

    /**
     * Moves only the unrotated bounds. Rotation and scale pivot on the bounds centre, so they
     * follow along.
     */
    public void translate(int deltaX, int deltaY)
    {
        Rect bounds = drawable.copyBounds();
        bounds.offset(deltaX, deltaY);
        drawable.setBounds(bounds);

    }
}
