/*
 * Callback contract for dragging the four page margins: for each of left, right, top and bottom
 * there is a prepare, a drag and an overDrag method taking a position and returning a boolean.
 */
package guitools.toolkit;

public interface RulerMarginListener {
    public boolean prepareDragLeftMargin(int pos);
    public boolean dragLeftMargin(int pos);

    public boolean prepareDragRightMargin(int pos);
    public boolean dragRightMargin(int pos);

    public boolean prepareDragTopMargin(int pos);
    public boolean dragTopMargin(int pos);

    public boolean prepareDragBottomMargin(int pos);
    public boolean dragBottomMargin(int pos);

    public boolean overDragLeftMargin(int pos);
    public boolean overDragRightMargin(int pos);
    public boolean overDragTopMargin(int pos);
    public boolean overDragBottomMargin(int pos);
}
