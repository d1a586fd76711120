/*
 * Supplies stroke Paints for each PaintStyle, caching one Paint per style and resetting its width
 * to the requested size on each call. Both styles build a stroke paint with round caps and joins,
 * a transparent colour and the DST_IN mode. That mode keeps destination pixels in proportion to
 * the paint's alpha, so anything the paint covers is cleared.
 */
package lib.image.processing.paint;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import java.util.HashMap;
import java.util.Map;

public class PaintManager {

    public enum PaintStyle { ERASER, BLUR }
    
    public enum PaintSize { 
        /**
         * Widths are in dp, before density scaling.
         */
        TINY(4), SMALL(8), MEDIUM(16), LARGE(20);
        private int size;
        private PaintSize(int size) {
            this.size = size;
        }
        public int getSize() {
            return size;
        }
    }
    
    private static PaintManager instance;
    
    /**
     * Keyed by style name only, so asking for another size returns the same Paint with its width
     * changed. A caller should finish drawing with one size before requesting another size of the
     * same style.
     */
    private Map<String, Paint> paintCache;
    
    private PaintManager() {
        initCache();
    }
       
    private Paint createBlurPaint(Context context, PaintSize size) {
        return buildPaint(context, size, PorterDuff.Mode.DST_IN);
    }
    
    private Paint createEraserPaint(Context context, PaintSize size) {
        return buildPaint(context, size, PorterDuff.Mode.DST_IN);
    }
    
    private Paint createPaint(Context context,
                              PaintStyle style,
                              PaintSize size) {
        
        Paint paint = null;
        switch(style) {    
            case ERASER:
                paint = createEraserPaint(context, size);
                break;
            case BLUR:
                paint = createBlurPaint(context, size);
                break;
            default:
                break;
        }
        paintCache.put(style.name(), paint);
        return paint;
    }
    
    private Paint buildPaint(Context context, PaintSize size, PorterDuff.Mode mode) {
        
        // Stroke width is given in dp and scaled to pixels.
        float density = context.getResources().getDisplayMetrics().density;
        
        Paint paint =  new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.TRANSPARENT);
        // For example, MEDIUM (16) at density 2.0 gives a 32 px stroke.
        paint.setStrokeWidth(size.getSize() * density);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setXfermode(new PorterDuffXfermode(mode));
        
        return paint;
    }
    
    public static PaintManager getInstance() {
        if(instance == null) {
            instance = new PaintManager();
        }
        return instance;
    }
    
    private void initCache() {
        paintCache = new HashMap<String, Paint>();
    }
    
    /**
     * Empties the cache and drops the instance, so the next getInstance builds a new manager.
     */
    public void release() {

        paintCache.clear();
        instance = null;
    }
    
    public Paint getPaint(Context context,
                          PaintStyle style,
                          PaintSize size) {
        // A cached Paint gets its width updated in place. A null entry or a missing key builds a
        // new Paint and caches it.
        if(paintCache.containsKey(style.name())) {
            
            float density = context.getResources().getDisplayMetrics().density;
            Paint paint = paintCache.get(style.name());
            if(paint == null) {
                paint = createPaint(context, style, size);
            }
            else {
                paint.setStrokeWidth(size.getSize() * density);
            }
            return paint;
        }
        else {
            return createPaint(context, style, size);
        }
    }   
}
