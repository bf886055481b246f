package jet.report.xls;

import java.util.Hashtable;

/**
 * Holds one formula and every cell it is stored in. Each cell is a four-int row of coordinates.
 */
public class FormulaInfo
{
	/** constant value */
	public static final int X = 1;
	/**
	 * Index constants into a coordinate row. The constructors store col at 0, row at 1, ixfe at 2
	 * and num at 3.
	 */
	public static final int Y = 0;
	public static final int IXFE = 2;
	public static final int SHNUM = 3;

	/** the first index indicates the count of cells that store the information 
	of this formula. Each cell has 4 data. [i][0] indicates row number of the cell.
	[i][1] indicates column number of the cell. [i][2] indicates index of XF 
	of the cell. [i][3] indicates number of sheet that stores the cell of 
	this formula.*/ 

	int[][] coordinates;
	
	/** the areas of cell ranges used by this formula. */
	Hashtable areas;		
	
	/** value of this formula*/
	double value;
	String function;
	
	public void setValue( double value )
	{
		this.value = value;
	}


	/**
	 * @param coor coordinate array
	 * @param val value
	 * @param fun function string
	 */

	public FormulaInfo( int[][] coor, double val, String fun, Hashtable ar )
	{
		// The given arrays are kept as passed, not copied.
		coordinates = coor;
		value = val;
		function = fun;
		areas = ar;
	}

	/**
	 * @param col column number
	 * @param row row number
	 * @param val value of this formula
	 * @param fun the function part of the formula
	 */

	public FormulaInfo( int num, int col, int row, int ixfe, double val, String fun, Hashtable ar )
	{
		// areas is set only after the six-argument constructor has run.
		this( num, col, row, ixfe, val, fun );
		areas = ar;
	}

	/**
	 * @param col column number
	 * @param row row number
	 * @param val value of this formula
	 * @param fun the function part of the formula
	 */

	public FormulaInfo( int num, int col, int row, int ixfe, double val, String fun )
	{
		coordinates = new int[1][4];
		coordinates[0][0] = col;
		coordinates[0][1] = row;
		coordinates[0][2] = ixfe;
		coordinates[0][3] = num;
		value = val;
		function = fun;		
	}

	public void replace( int num, int col, int row, int ixf, int ch )
	{
		// An index at or past the end is ignored without error.
		if ( ch < coordinates.length )
		{
			coordinates[ch][0] = col;
			coordinates[ch][1] = row;
			coordinates[ch][2] = ixf;
			coordinates[ch][3] = num;
		}
	}
	
	public int[][] getCoordinate()
	{
		// Returns the internal array itself, so changes made by the caller affect this object.
		return coordinates;
	}

	/**
	 * add a new cell 
	 * @param col column number
	 * @param row row number
	 */

	public void addCoor( int num, int col, int row, int ixfe )
	{
		int length = coordinates.length;
		// Grows by exactly one row per call. Existing rows are shared, not copied.
		int [][] newcoor = new int[length + 1][4];
		int i = 0;
		for ( i = 0; i < length; i++ )
			newcoor[i] = coordinates[i];

		newcoor[i][0] = col;
		newcoor[i][1] = row;
		newcoor[i][2] = ixfe;
		newcoor[i][3] = num;
		coordinates = newcoor;
	}

	// get value of this formula
	public double getVale()
	{
		return this.value;
	}

	// get the count of cells referenced by this formula
	public int getCoorSize()
	{
		return coordinates.length;
	}

	// get the function part of this formula
	public String getFunction()
	{
		return function;
	}

	public void setAreas( Hashtable a )
	{
		areas = a;
	}

	public Hashtable getAreas()
	{
		return areas;
	}
	
	// remove the ch of this formula
	public void remove( int ch )
	{
		int length = coordinates.length;
		// An index at or past the end is ignored. A negative index throws.
		if ( ch < length )
		{
			int[][] newcoor = new int[length-1][4];
			int i = 0;
			for ( i = 0; i < ch; i++ )
				newcoor[i] = coordinates[i];
			for ( i = ch+1; i < length; i++ )
				newcoor[i-1] = coordinates[i];
			coordinates = newcoor;
		}
	}
}
