/*
 * One undoable step; UndoManager runs execute to apply that history entry.
 */
package lib.image.undo;

public interface Command {
    void execute();
}
