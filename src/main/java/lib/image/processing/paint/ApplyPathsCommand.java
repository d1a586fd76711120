/*
 * A command that, when run, replaces the paint engine's strokes with a saved list and asks the
 * view to redraw.
 */
package lib.image.processing.paint;

import java.util.ArrayList;
import java.util.List;

import lib.image.processing.view.PhotoProcessingView;
import lib.image.undo.Command;

public class ApplyPathsCommand implements Command {

    private PhotoProcessingView view;
    
    private List<PaintEngine.Stroke> paths = new ArrayList<PaintEngine.Stroke>();
    
    private PaintEngine engine;
    
    public ApplyPathsCommand(List<PaintEngine.Stroke> paths, PhotoProcessingView view, PaintEngine engine) {
        this.view = view;
        // The list itself is copied, so later changes to the caller's list don't reach it, but the
        // Stroke objects inside are shared.
        this.paths.addAll(paths);
        this.engine = engine;
    }
    
    @Override
    public void execute() {
        engine.setStrokes(paths);
        view.invalidate();
    }
}
