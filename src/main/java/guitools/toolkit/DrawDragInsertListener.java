/*
 * Callback pair: insertDrawDrag takes a count and direction, while overDrawDrag takes none.
 */
package guitools.toolkit;

public interface DrawDragInsertListener {
	void insertDrawDrag(int num, int direction);
	void overDrawDrag();
}
