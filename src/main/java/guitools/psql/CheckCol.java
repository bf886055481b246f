package guitools.psql;

import guitools.gridbox.GridBox;

import java.util.Vector;

/**
 * <P>
 * Spalte der GridStringBox für die Markierung der Spalten im PSQL-Dialog
 * </P>
 * <P>Klasse : CheckCol</P>
 * <P>Projekt: guitools</P>
 */
public class CheckCol extends PsqlGridlistCol
{
	/**
	 * Passes true where ColumnNameCol passes false.
	 */
	public CheckCol(GridBox grid, Vector rows)
	{
		super(grid, rows, true);
	}
	
}
