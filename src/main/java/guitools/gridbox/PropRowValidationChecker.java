package guitools.gridbox;

/**
	The checker will be invoked before an editor will accept the input text which is typed by user, this time column index and row index
	are reported, if the checker return true, then user changes are recorded, otherwise, ignored.
	
	@see PropColumn
*/
public interface PropRowValidationChecker
{
	/**
		This is a checking method invoked before affecting user changes,
		at this time column and row index are reported.
		@param	obj the column being edited
		@param	colIndex the index of column (started at 0 )
		@param	rowIndex the index of row in this column(started at 0 )
		@param	textChanged the text changed
		@return true or false
	*/
	boolean isValid( Object obj,
					 int colIndex,
					 int rowIndex,
					 String textChanged);
}
