/*
 * An undo history step that, when executed, sets the photo view's filter type index to the value
 * captured at construction.
 */
package lib.image.processing.filter;

import lib.image.processing.view.PhotoProcessingView;
import lib.image.undo.Command;

public class SetFilterIndexCommand implements Command {
    
    private int index;
    
    private PhotoProcessingView view;
    
    public SetFilterIndexCommand(PhotoProcessingView view, int index) {
        this.view = view;
        this.index = index;
    }
    
    @Override
    public void execute() {
        view.setImageFilterTypeIndex(index);
    }

}
