package guitools.gridbox;

import guitools.GuiInputCreator;

/**
 * Interface to initilize GuiInput of a Row.
 */
public interface TextRowEdInitializer
{
	/**
	 * Called before a row's editor is created, with the column index and the row index within that
	 * column.
	 */
	public void initEditor(GuiInputCreator creator, int col, int row);
}
// end of interface
