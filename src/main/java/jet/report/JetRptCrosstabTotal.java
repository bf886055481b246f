package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetNumber;
import jet.controls.JetObject;

/**
 * Crosstab Totle
 */
public class JetRptCrosstabTotal extends JetRptCrosstabNode
{
	/**
	 * xNum columns by yNum rows; children are kept row-major at row*xNum+col, so with xNum=3, row
	 * 1 column 2 is index 5.
	 */
	public JetNumber colnum = new JetNumber(this, "xNum");
	public JetNumber rownum = new JetNumber(this, "yNum");

	/**
	 * Get the JetObject from cell(row,col)
	 * @param row int
	 * @param col int
	 * @return JetObject
	 */
	public JetObject getChild(int row, int col)
	{
		int xSum =  colnum.get();
		int ySum = rownum.get();
		int cur = 0;

		if(col < xSum && row < ySum)
		{
			cur = row * xSum + col;
			if(cur < children.size())
				return (JetObject) children.elementAt(cur);
		}
		return null;
	}

	/**
	 * Add JetRptCrosstabCell to JetRptCrosstabTotal by row,col
	 * @param object JetObject
	 * @param row int
	 * @param col int
	 * @return JetObject
	 */
	public JetObject add(JetObject object, int row, int col)
	{
		int xSum =  colnum.get();
		int ySum = rownum.get();
		int cur = 0;

		if(col < xSum && row < ySum)
		{
			cur = row * xSum + col;
			// Inserting shifts later children along. When fewer children exist, the object is
			// appended, so its stored index can be lower than row*xNum+col.
			if(cur < children.size())
				children.add(cur, object);
			else
				children.addElement(object);

			return object;
		}
		return null;
	}

	/**
	 * Get instance prefix for topdesigner
	 * @return String
	 */
	public String getInstancePrefix()
	{
		return "CTTotal";
	}
	
	/**
	 * Get max width and height in maxRowInfo
	 * @param row int
	 * @param x int
	 * @param y int
	 * @param horizontalItemNumber int
	 * @param isVertical boolean
	 * @return CrosstabCellInfo
	 */
	CrosstabCellInfo getMaxRowInfo(int row,int x, int y, int horizontalItemNumber, boolean isVertical)
	{
		int horizontalNumber = colnum.get();
		int vertialNumber = rownum.get();

		int max_height = 0;
		CrosstabCellInfo pCurCell = null;
		CrosstabCellInfo pCTCellInfo = null;
		JetRptCrosstabCell pCTCell = null;

		// A row outside the grid gives null.
		if(row >= vertialNumber)
			return pCTCellInfo;
		for(int cow_index = 0; cow_index <horizontalNumber; ++cow_index)
		{
			// Every grid position must hold a JetRptCrosstabCell.
			pCTCell = (JetRptCrosstabCell)getChild(row,cow_index);
			// getCellInfo also rewrites the size and position of the fields inside each cell, so
			// this call lays out every cell in the row again.
			pCurCell = pCTCell.getCellInfo(x,y,horizontalItemNumber,isVertical);
	
			if(max_height < pCurCell.colIndex)
			{
				max_height = pCurCell.colIndex;
				pCTCellInfo = pCurCell;
			}
		}
		
		return pCTCellInfo;
	}

	/**
	 * Get max width and height in maxColumnInfo
	 * @param col int
	 * @param x int
	 * @param y int
	 * @param horizontalItemNumber int
	 * @param isVertical boolean
	 * @return CrossTabCellInfo
	 */
	CrosstabCellInfo getMaxColumnInfo(int col, int x, int y, int horizontalItemNumber, boolean isVertical)
	{
		int horizontalNumber = colnum.get();
		int vertialNumber = rownum.get();

		int max_width = 0;
		CrosstabCellInfo pCurCell = null;
		CrosstabCellInfo pCTCellInfo = null;
		JetRptCrosstabCell pCTCell = null;

		if(col >= horizontalNumber)
			return pCTCellInfo;
		for(int row_index = 0; row_index < vertialNumber; ++row_index)
		{
			pCTCell = (JetRptCrosstabCell)getChild(row_index,col);
			pCurCell =	pCTCell.getCellInfo(x,y,horizontalItemNumber,isVertical);
	
			if(max_width < pCurCell.rowIndex)
			{
				max_width = pCurCell.rowIndex;
				pCTCellInfo = pCurCell;
			}
		}
		
		return pCTCellInfo;
	}

	/**
	 * Get class prefix for topdesigner
	 * @return String
	 */
	public String getPrefix()
	{
		return JResource.getLabel("CTTotal");
	}

	/**
	 * Get the max width and height 
	 * @param x int
	 * @param y int
	 * @param horizontalItemNumber int
	 * @param isVertical boolean
	 * @return Vector
	 */
	public Vector getMaxWH(int x, int y, int horizontalItemNumber, boolean isVertical)
	{
		Vector vPageXIndex = new Vector();
		// The local names are reversed here: horizontalNumber is the row count (yNum) and
		// vertialNumber the column count (xNum), so each array gets one entry per row or per
		// column.
		int horizontalNumber = rownum.get();
		int vertialNumber = colnum.get();
		CrosstabCellInfo[] pRowINew = new CrosstabCellInfo[horizontalNumber];
		CrosstabCellInfo[] pColINew = new CrosstabCellInfo[vertialNumber];
		CrosstabCellInfo pCTCell = null;
		int i=0;

		{
			for(i = 0; i < horizontalNumber; ++i)
			{
				pCTCell = getMaxRowInfo(i,x,y,horizontalItemNumber,isVertical);
				pRowINew[i] = pCTCell;
			}

			for(i = 0; i < vertialNumber; ++i)
			{
				pCTCell =	getMaxColumnInfo(i,x,y,horizontalItemNumber,isVertical);
				pColINew[i] = pCTCell;
			}
		}
		// Element 0 holds the per-column infos and element 1 the per-row infos. Entries may be
		// null.
		vPageXIndex.addElement(pColINew);
		vPageXIndex.addElement(pRowINew);
		return vPageXIndex;
	}
}
