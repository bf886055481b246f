package guitools.gridbox;

/**
	<b>PropRowTextChangedListener</b> is a interface which is used to get changed text	from

	a column.

	@see PropColumn
*/
public interface PropRowTextChangedListener
{
	/**
		This method will be invoked when some column's text is
		user changed, at this time index of column and
		index of row are reported.
		@param   obj  the column whose text changed
		@param   colIndex  the index of column (started at 0 )
		@param   rowIndex  the index of row in this column(started at 0 )
		@param   oldText  the text before changing
		@param   textChanged  the text changed 
	*/
	void  textChanged( Object obj,
						   int colIndex,
						   int rowIndex,
						   String oldText,
						   String textChanged);
}
