package jet.controls.editor;

/**
 * Told after an action is done, undone or redone, with the sizes of the undo and redo stacks.
 */
public interface UndoRedoListener
{
	/**
	 * The counts are taken after the change. 0 means nothing is left to undo or redo.
	 */
	public void afterDoAction(int undoCount, int redoCount);
}
