/*
 * Undoable command that copies a list of sticker states when built and, on execute, hands that
 * copy to the overlay so it rebuilds its stickers from those states.
 */
package lib.image.processing.sticker;

import java.util.ArrayList;
import java.util.List;

import lib.image.undo.Command;

public class RestoreStatesCommand
        implements Command
{
    private List<StickerItem.StickerItemState> states = new ArrayList<StickerItem.StickerItemState>();
    private StickerOverlay overlay;

    public RestoreStatesCommand(StickerOverlay overlay, List<StickerItem.StickerItemState> states)
    {
        this.overlay = overlay;
        this.states.addAll(states);
    }

    @Override
    public void execute()
    {
        overlay.restoreStates(states);
    }

}
