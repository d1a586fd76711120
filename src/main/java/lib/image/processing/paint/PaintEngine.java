/*
 * Lets the user paint over a bitmap with strokes that reveal either the original source or a
 * blurred copy of it. TouchTracker delivers the touches, which are mapped from view to bitmap
 * coordinates and added to currentStroke's path. On lift the path is copied into the stroke list
 * and the stroke index is recorded in an UndoManager. Three buffers the size of the source hold
 * the blurred copy, the per-stroke mask and the composed result. draw either renders the newest
 * stroke or, after undo, redo or a new stroke list, replays strokes 0 to currentIndex over a fresh
 * copy of the source. Touches are only handled after startStroke.
 */
package lib.image.processing.paint;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.MotionEvent;

import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import java.util.ArrayList;
import java.util.List;

import lib.image.crop.CropView;
import lib.image.processing.paint.PaintManager.PaintSize;
import lib.image.processing.paint.PaintManager.PaintStyle;
import lib.image.undo.Command;
import lib.image.undo.UndoManager;

public class PaintEngine implements TouchTracker.TouchListener {
    
    /**
     * A snapshot of one brush stroke. Both constructors copy the Path, so resetting
     * currentStroke's path later leaves stored strokes intact. The ordinal lookups return the same
     * enum constants.
     */
    class Stroke {
        
        Stroke(Path path, PaintSize size, PaintStyle style) {
            this.path = new Path(path);
            this.size = PaintSize.values()[size.ordinal()];
            this.style = PaintStyle.values()[style.ordinal()];
        }
        
        public Stroke(Stroke stroke) {
            this.path = new Path(stroke.getPath());
            this.size = PaintSize.values()[stroke.getSize().ordinal()];
            this.style = PaintStyle.values()[stroke.getStyle().ordinal()];
        }
        
        public PaintSize getSize() {
            return size;
        }
        
        public PaintStyle getStyle() {
            return style;
        }
        
        public Path getPath() {
            return path;
        }
        
        public void setSize(PaintSize size) {
            this.size = PaintSize.values()[size.ordinal()];
        }
        
        public void setStyle(PaintStyle style) {
            this.style = PaintStyle.values()[style.ordinal()];
        }
        
        /**
         * Copies the given path's contents into this stroke's own Path rather than keeping a
         * reference to it.
         */
        public void setPath(Path path) {
            this.path.reset();
            this.path.set(path);
        }
        
        private PaintSize size;
        
        private PaintStyle style;
        
        private Path path;
    }
    
    /**
     * A history entry that moves currentIndex, which sets how many strokes a full redraw replays,
     * and repaints the crop view.
     */
    class SetIndexCommand implements Command {    

        private int index;
        
        public SetIndexCommand(int index) {
            this.index = index;
        }
        
        @Override
        public void execute() {
            currentIndex = index;
            if(cropView != null) {
                cropView.invalidate();
            }
        }
    }
    
    private Bitmap sourceBitmap;
    
    private Bitmap blurredBitmap;
    
    private Bitmap strokeBitmap;
    
    private Bitmap displayBitmap;
    
    private Canvas strokeCanvas;
    
    private Canvas displayCanvas;

    private Context context;
    
    private CropView cropView;
    
    private BitmapDrawable sourceDrawable;
    
    private List<Stroke> strokes = new ArrayList<Stroke>();
    
    private Stroke currentStroke;
    
    /**
     * Index of the last visible stroke. It is -1 after resetState, and then a full redraw shows
     * only the source.
     */
    private int currentIndex;
    
    private UndoManager history;
    
    private TouchTracker touchTracker;

    /**
     * Set by startStroke and cleared by resetState. Touches are ignored while it is false.
     */
    private boolean touchEnabled;
    
    /**
     * When true, the next render replays every stroke instead of drawing only currentStroke.
     */
    private boolean needsRedraw;
    
    /**
     * When true, blurredBitmap is rebuilt from the current display before each stroke, so a blur
     * stroke softens what has already been painted.
     */
    private boolean needsBlur = false;
    
    private float blurRadius = 8;
    
    /**
     * The source size, used to map view coordinates to bitmap coordinates. Both stay 0 until a
     * drawable is supplied.
     */
    private float bitmapHeight = 0;
    
    private float bitmapWidth = 0;
    
    public PaintEngine(Context context, CropView cropView, BitmapDrawable drawable) {
        this.context = context;
        this.cropView = cropView;
        if(drawable != null) {
            sourceDrawable = drawable;
            sourceBitmap = sourceDrawable.getBitmap();
            bitmapWidth = sourceBitmap.getWidth();
            bitmapHeight = sourceBitmap.getHeight();
        }
        init();
    }
    
    private void blurInto(Bitmap src, Bitmap dest) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            blurApi17(src, dest);
        }
        else {
            blurLegacy(src, dest);
        }
    }
    
    private void blurLegacy(Bitmap src, Bitmap dest) {
        // Runs the blur ten times in place on one allocation at blurRadius, which gives a much
        // stronger effect than a single pass. It then copies the result into dest and destroys the
        // RenderScript context on every call.
        RenderScript rs = RenderScript.create(context);
        Allocation input = Allocation.createFromBitmap(rs, src);
        ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        blur.setInput(input);
        blur.setRadius(blurRadius);
        for(int pass = 0; pass < 10; pass++) {
            blur.forEach(input);
        }
        input.copyTo(dest);
        rs.destroy(); 
    }
    
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void blurApi17(Bitmap src, Bitmap dest) {
        // Performs the same ten-pass, in-place blur as blurLegacy.
        android.renderscript.RenderScript rs = android.renderscript.RenderScript.create(context);
        android.renderscript.Allocation input = android.renderscript.Allocation.createFromBitmap(rs, src);
        android.renderscript.ScriptIntrinsicBlur blur = 
                android.renderscript.ScriptIntrinsicBlur.create(rs, android.renderscript.Element.U8_4(rs));
        blur.setInput(input);
        blur.setRadius(blurRadius);
        for(int pass = 0; pass < 10; pass++) {
            blur.forEach(input);
        }          
        input.copyTo(dest);
        rs.destroy(); 
    }
    
    private void renderStroke() {
        
        if(needsBlur) {
            blurInto(displayBitmap, blurredBitmap);
        }
        Path path = currentStroke.getPath();
        // First fills the stroke buffer with what the stroke reveals: the untouched source for
        // ERASER, or the blurred copy for BLUR.
        switch(currentStroke.getStyle()) {
            case ERASER :
                strokeCanvas.drawBitmap(sourceBitmap, 0, 0, null);
                break;
            case BLUR :
                strokeCanvas.drawBitmap(blurredBitmap, 0, 0, null);
                break;
            default:
                break;
        }
        // The path is switched to inverse fill and drawn with the transparent DST_IN paint. That
        // paint clears strokeBitmap wherever it covers, outside the stroke, so only the pixels
        // under the stroke remain to be laid over displayBitmap.
        if(!path.isInverseFillType()) {
            path.toggleInverseFillType();
        }     
        strokeCanvas.drawPath(path,
                              PaintManager.getInstance().
                              getPaint(context,
                                       currentStroke.getStyle(),
                                       currentStroke.getSize()));
        // Restores normal fill so currentStroke's path isn't left inverted.
        path.setFillType(Path.FillType.WINDING);
        displayCanvas.drawBitmap(strokeBitmap, 0, 0, null);        
    }
    
    /**
     * needsRedraw is cleared after either branch, so each request causes one full replay.
     */
    private void render() {
        if(needsRedraw) {
            redrawAllStrokes();
        }
        else {
            renderStroke();
        }
        needsRedraw = false;
    }
    
    private void init() {
        if(sourceBitmap != null) {
            createBuffers();
        }
        
        touchTracker = new TouchTracker(context, this);
        
        // The working stroke starts empty with MEDIUM size and BLUR style. A copy of it becomes
        // stroke 0 and the history starts at index 0, so index 0 exists before the first touch.
        currentStroke = new Stroke(new Path(), PaintSize.MEDIUM, PaintStyle.BLUR);
        
        history = new UndoManager(1000);
        history.addCommand(new SetIndexCommand(0));
        
        strokes.add(new Stroke(currentStroke));
    }
    
    private void createBuffers() {
        // strokeBitmap starts fully transparent. The blurred and display buffers are mutable
        // copies with the same size.
        strokeBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(),
                                           sourceBitmap.getHeight(),
                                           Bitmap.Config.ARGB_8888);
        
        blurredBitmap = strokeBitmap.copy(Bitmap.Config.ARGB_8888, true);
        displayBitmap = strokeBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // The blur reads a mutable ARGB_8888 copy, so sourceBitmap itself is never changed.
        // displayBitmap then starts as a plain copy of the source.
        blurInto(sourceBitmap.copy(Bitmap.Config.ARGB_8888, true), blurredBitmap);

        strokeCanvas = new Canvas(strokeBitmap);
        displayCanvas = new Canvas(displayBitmap);
        displayCanvas.drawBitmap(sourceBitmap, 0, 0, null);
    }
    
    private void redrawAllStrokes() {

        // Replay starts from the bare source, then redoes each stroke the way renderStroke does.
        // For example, currentIndex 2 replays strokes 0, 1 and 2 and skips any later strokes kept
        // for redo.
        displayCanvas.drawBitmap(sourceBitmap, 0, 0, null);

        for(int s = 0; s <= currentIndex; s++) {
            
            Stroke stroke = strokes.get(s);
            
            if(needsBlur) {
                blurInto(displayBitmap, blurredBitmap);
            }

            Path path = stroke.getPath();
            switch(stroke.getStyle()) {
                case ERASER :
                    strokeCanvas.drawBitmap(sourceBitmap, 0, 0, null);
                    break;
                case BLUR :
                    strokeCanvas.drawBitmap(blurredBitmap, 0, 0, null);
                    break;
                default:
                    break;
            }

            if(!path.isInverseFillType()) {
                path.toggleInverseFillType();
            }
            
            strokeCanvas.drawPath(path,
                                  PaintManager.getInstance().getPaint(context,
                                                                      stroke.getStyle(),
                                                                      stroke.getSize()));
            displayCanvas.drawBitmap(strokeBitmap, 0, 0, null); 
        }
    }

    /**
     * Size and style are set on currentStroke, so they reach the next stroke through the snapshot
     * that onTouchDown copies.
     */
    public void setStrokeSize(PaintSize size) {
    	currentStroke.setSize(size);
    }
    
    public void setStrokeStyle(PaintStyle style) {
    	currentStroke.setStyle(style);
    }
    
    public void addHistoryListener(UndoManager.UndoListener listener) {
        history.setListener(listener);
    }

    /**
     * Points currentIndex at the last entry, so 3 strokes give 2 and an empty list gives -1, which
     * redraws only the source.
     */
    public void setStrokes(List<Stroke> strokes) {
        this.strokes.clear();
        this.strokes.addAll(strokes);
        currentIndex = this.strokes.size() - 1;
        needsRedraw = true;
    }
    
    /**
     * Recycles the three work buffers and rebuilds them at the new source size. A null drawable
     * keeps the previous source and rebuilds the buffers from it.
     */
    public void setSourceDrawable(BitmapDrawable drawable) {

        recycleBitmaps();

        if(drawable != null) {
            sourceDrawable = drawable;
            sourceBitmap = drawable.getBitmap();
            bitmapWidth  = sourceBitmap.getWidth();
            bitmapHeight = sourceBitmap.getHeight();
        }
        
        if(sourceBitmap != null) {
            createBuffers(); 
        }
		needsRedraw = true;
        if(cropView != null) cropView.invalidate();
    }
    
    public void redo() {
    	// needsRedraw is set first, so the next draw replays strokes up to whatever index the
    	// history leaves.
    	needsRedraw = true;
        history.redo();
    }
    
    @Override
    public void onTouchUp() {
        Path path = currentStroke.getPath();
        // The finished path is copied into the snapshot that onTouchDown appended, before
        // currentStroke's path is reset. Reversing these two steps would store an empty path.
        strokes.get(currentIndex).setPath(path);
        history.addCommand(new SetIndexCommand(currentIndex));
        if(cropView != null) cropView.invalidate();
        path.reset();
    }
    
    @Override
    public void onTouchDown(float x, float y) {
        
        // For example, drawable bounds 540 px wide starting at left 20 over a 1080 px bitmap give
        // scaleX 0.5, so a touch at x 120 maps to imageX 200.
        RectF bounds = new RectF(sourceDrawable.copyBounds());
        
        // Map view coordinates to bitmap coordinates.
        float scaleY = bounds.height() / bitmapHeight;
        float scaleX = bounds.width() / bitmapWidth;
        
        float imageY = (y - bounds.top) / scaleY;
        float imageX = (x - bounds.left) / scaleX;
        
        // The path is reset first, so the appended snapshot takes the current size and style with
        // an empty path. Strokes undone before this one are dropped, as the history drops them.
        currentStroke.getPath().reset();
        strokes.subList(currentIndex + 1, strokes.size()).clear();
        strokes.add(new Stroke(currentStroke));
        currentIndex = strokes.size() - 1;
        currentStroke.getPath().moveTo(imageX, imageY);
        if(cropView != null) cropView.invalidate();  
    }
    
    @Override
    public void onTouchMove(float x, float y) {
        // Uses the same mapping as onTouchDown. Each reported move adds one straight segment to
        // the path.
        RectF bounds = new RectF(sourceDrawable.copyBounds());
        
        float scaleY = bounds.height() / bitmapHeight;
        float scaleX = bounds.width() / bitmapWidth;
        
        float imageY = (y - bounds.top) / scaleY;
        float imageX = (x - bounds.left) / scaleX;
        
        currentStroke.getPath().lineTo(imageX, imageY);
        if(cropView != null) cropView.invalidate();
    }
    
    public void clearAll() {
        // The history is rewound to its first entry before it is cleared. Afterwards the stroke
        // list is empty and currentIndex is -1, so the next draw shows only the source, and
        // touches stay off until startStroke.
        history.jumpTo(0);
        resetState();
        strokes.clear();
        needsRedraw = true;
        if(cropView != null) cropView.invalidate();
    }
    
    public void resetState() {

        history.clear();
        currentIndex = -1;
        touchEnabled = false;
    }

    public void draw(Canvas canvas) {
        
        // Nothing is drawn until a source bitmap exists.
        if(sourceBitmap == null) {
            return;
        }

        render();
        // The composed bitmap is scaled from its full size into the drawable's current bounds.
        RectF bounds = new RectF(sourceDrawable.copyBounds());
        Rect dest = new Rect();
        dest.set(0, 0, displayBitmap.getWidth(), displayBitmap.getHeight());
        canvas.drawBitmap(displayBitmap, dest, bounds, null);
    }
    
    /**
     * Returns the live list, not a copy.
     */
    public List<Stroke> getStrokes() {
        return strokes;
    }
    
    public Bitmap getBitmap() {
        return displayBitmap;
    }
    
    public PaintSize getStrokeSize() {
        return currentStroke.getSize();
    }
    
    public PaintStyle getStrokeStyle() {
        return currentStroke.getStyle();
    }
    
    /**
     * Returns false, leaving the event unhandled, while painting is disabled.
     */
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        if(touchEnabled) {
            handled = touchTracker.onTouchEvent(event);           
        }
        return handled;
    }

    public void onBoundsChanged(Rect bounds) {

    }
    
    public void startStroke() {
        
        // With an empty list, currentStroke itself, reset to MEDIUM and BLUR, becomes stroke 0
        // instead of a copy. The history is then restarted with one entry at the last index.
        if(strokes.isEmpty()) {
            currentStroke.setPath(new Path());
            currentStroke.setSize(PaintSize.MEDIUM);
            currentStroke.setStyle(PaintStyle.BLUR);
            strokes.add(currentStroke);
        }
        currentIndex = strokes.size() - 1;
        
        history.clear();
        history.addCommand(new SetIndexCommand(currentIndex));

        touchEnabled = true;
    }
    
    /**
     * Recycles only the three buffers made by createBuffers. sourceBitmap is left alone.
     */
    public void recycleBitmaps() {

        if(strokeBitmap != null) {
            strokeBitmap.recycle();
        }
        
        if(blurredBitmap != null) {
            blurredBitmap.recycle();
        }
        
        if(displayBitmap != null) {
            displayBitmap.recycle();
        }
    }
    
    public void undo() {
      needsRedraw = true;
      history.undo();
    }
    
    /**
     * Rotating changes both canvases' matrices, so the rotation applies to every later draw into
     * them, replays included.
     */
    public void rotateCanvases(float rotation, float pivotX, float pivotY) {
        if(displayCanvas != null) {
            displayCanvas.rotate(rotation, pivotX, pivotY);
        }
        if(strokeCanvas != null) {
            strokeCanvas.rotate(rotation, pivotX, pivotY);
        }
    }
}
