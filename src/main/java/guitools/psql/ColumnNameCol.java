package guitools.psql;

import guitools.gridbox.GridBox;

import java.util.Vector;

/**
 * <P>
 * Spalte der GridStringBox für den Spaltennamen im PSQL-Dialog
 * </P>
 * <P>Klasse : ColumnNameCol</P>
 * <P>Projekt: guitools</P>
 */
public class ColumnNameCol extends PsqlGridlistCol
{


	/**
	 * Passes false where CheckCol passes true, and uses the PSQL font.
	 */
	public ColumnNameCol(GridBox grid, Vector rows)
	{
		super(grid, rows, false);
		setFont(PsqlTools.psqlFont);
	}

}
