/*
 * Keeps a bounded list of commands with a cursor index, where undo executes the entry before the
 * cursor rather than reverting the current one. addCommand drops any redo tail and appends. When
 * appending at the end, it also drops the oldest entry beyond maxSize. undo, redo and jumpTo move
 * the cursor and execute the entry it lands on, and each history change notifies the listener of
 * canUndo and canRedo.
 */
package lib.image.undo;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class UndoManager {
    private static final String TAG = "b";

    private List<Command> history;
    private boolean logging = false;
    private int maxSize = 50;
    /**
     * -1 means empty; otherwise this is the entry whose state is current.
     */
    private int index = -1;

    public interface UndoListener {
        void onUndoChanged(boolean canUndo);

        void onRedoChanged(boolean canRedo);
    }

    private UndoListener listener;

    public UndoManager(int maxSize) {
        this(maxSize, null);
    }

    public UndoManager(int maxSize, UndoListener listener) {
        // Zero or negative means no limit.
        this.maxSize = maxSize <= 0 ? Integer.MAX_VALUE : maxSize;
        this.listener = listener;

        initHistory();
    }

    private void initHistory() {
        history = new ArrayList<Command>();
    }

    public void addCommand(Command command) {
        if (index == history.size() - 1) {
            // 恰好是最后一条命令
            history.add(command);

            // Example: maxSize 3, [A,B,C] at index 2; adding D gives [B,C,D] with index 2.
            if (history.size() > maxSize) {
                history.remove(0);
                ((ArrayList) history).trimToSize();
            }
        } else {
            // Example: [A,B,C] at index 0; adding D discards B and C and leaves [A,D] at index 1.
            List<Command> rest = new ArrayList<Command>(history.subList(index + 1, history.size()));
            history.removeAll(rest);

            history.add(command);
        }

        // move the pointer to end of the list
        index = history.size() - 1;

        if (logging)
            Log.d(TAG, "add " + command.getClass().getSimpleName() + " currentPointerIndex " + index);

        notifyListener();

    }

    public boolean canRedo() {
        return history.size() > 1 && index < history.size() - 1;
    }

    public boolean canUndo() {
        // Index 0 is the first state, so there is nothing before it to execute.
        return index > 0;
    }

    public void clear() {
        history.clear();
        index = -1;

        notifyListener();
    }

    public void jumpTo(int actionIndex) {
        if (actionIndex <= -1 || actionIndex >= history.size()) {
            throw new IllegalArgumentException("actionIndex can not large than " + (history.size() - 1) + " and less than 0");
        }

        // Only the chosen entry is executed; entries between the old and new index are not run.
        index = actionIndex;

        Command command = history.get(index);
        command.execute();

        notifyListener();
    }

    /**
     * Re-executes the current entry without moving the cursor; returns false when there is none.
     */
    public boolean reapply() {
        if (history.size() > 0 && index > -1) {
            Command command = history.get(index);
            command.execute();

            notifyListener();

            return true;
        }

        return false;
    }

    public void notifyListener() {
        if (logging)
            Log.d(TAG, "notifyCanUndoAndRedo listener == null? " + (listener == null) + " canUndo " + canUndo() + " canRedo " + canRedo());

        if (listener != null) {
            listener.onUndoChanged(canUndo());
            listener.onRedoChanged(canRedo());
        }
    }

    public void redo() {
        if (logging)
            Log.d(TAG, "redo ");

        if (!canRedo()) {
            if (logging)
                Log.d(TAG, "can not redo");
            return;
        }

        Command command = history.get(++index);
        command.execute();

        notifyListener();
    }

    public void setListener(UndoListener listener) {
        this.listener = listener;
    }

    public void undo() {
        if (logging)
            Log.d(TAG, "undo ");

        if (!canUndo()) {
            if (logging)
                Log.d(TAG, "can not undo");
            return;
        }

        Command command = history.get(--index);
        command.execute();

        notifyListener();
    }
}
