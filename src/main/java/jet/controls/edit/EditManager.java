/*
 * Keeps undo and redo stacks of action batches. Each action swaps its own state on act(), so undo
 * and redo rerun the same batch and move it to the other stack. modCount tracks net edits since
 * clearModified().
 */
package jet.controls.edit;

import java.util.Stack;

public class EditManager {
    Stack undoStack;
    Stack redoStack;
    int modCount;

    public EditManager() {
        undoStack = new Stack();
        redoStack = new Stack();
    }

    /**
     * A new edit runs and records the batch, then drops the redo history, since that history no
     * longer follows from the current state.
     */
    public int doAct(Action[] acts) {
        int retVal = runActions(acts);
        undoStack.push(acts);
        redoStack.removeAllElements();
        modCount++;
        return retVal;
    }

    public int undo() {
        int retVal;
        if (!undoStack.empty()) {
            Action[] acts = (Action[]) undoStack.pop();
            retVal = runActions(acts);
            redoStack.push(acts);
            // Undoing past the point of clearModified() makes modCount negative, and isModified()
            // still reports true for that.
            modCount--;
        } else
            retVal = Action.INSENSIBILITY;

        return retVal;
    }

    public int redo() {
        int retVal;
        if (!redoStack.empty()) {
            Action[] acts = (Action[]) redoStack.pop();
            retVal = runActions(acts);
            undoStack.push(acts);
            modCount++;
        } else
            retVal = Action.INSENSIBILITY;

        return retVal;
    }

    public void clearModified() {
        modCount = 0;
    }


    public boolean isEmptyUndo() {
        return undoStack.empty();
    }

    /**
     * modCount is left as is, so isModified() can stay true after the stacks are cleared.
     */
    public void clearStacks() {
        undoStack.removeAllElements();
        redoStack.removeAllElements();
    }

    public boolean isModified() {
        return (modCount == 0) ? false : true;
    }

    public boolean isEmptyRedo() {
        return redoStack.empty();
    }

    int runActions(Action[] acts) {
        int retVal = Action.INSENSIBILITY;
        if (acts != null && acts.length > 0) {
            // Runs the batch last to first and ORs the flags; for example, SENSILE and CHANGED
            // give 3. A null or empty batch gives INSENSIBILITY.
            for (int i = acts.length; --i >= 0; )
                retVal |= acts[i].act();
        }

        return retVal;
    }
}
