package jet.report;

import jet.JResource;

/**
 * Crosstab Cell
 */
public class JetRptCrosstabCell extends JetRptCrosstabNode
{
	/**
	 * Get instance prefix for topdesigner
	 * @return String
	 */
	public String getInstancePrefix()
	{
		return "CTCell";
	}
	
	/**
	 * Get class prefix for topdesigner
	 * @return String
	 */
	public String getPrefix()
	{
		return JResource.getLabel("CTCell");
	}
	
	/**
	 * Get info of cell which include column array,height array 
	 * @return CrosstabCellInfo
	 */
	public CrosstabCellInfo getCellInfo(int x, int y, int blockGapWidth,boolean isVertical)
	{
		// Lays out the fields row-major in a grid blockGapWidth columns wide. It writes size and
		// position into each field and returns the totals.
		int pagewidth = 0, pageheight = 0;

		int list_x = x;
		int list_y = y;
		
		int size = children.size();

		// If the width is out of range, including exactly equal to the field count, vertical mode
		// uses one column and horizontal mode puts every field in one row.
		if(blockGapWidth<=0||blockGapWidth>=size)
		{
			if(isVertical)
				blockGapWidth=1;
			else blockGapWidth=size;			
		}
		// Ceiling division: 5 fields at width 2 give 3 rows, and the last row holds one field.
		int yBolcks=size/blockGapWidth+(size%blockGapWidth==0?0:1);
		int ygaps[] = new int[yBolcks];
		int xgaps[] = new int[blockGapWidth];

		for(int i=0; i<yBolcks; i++)
		{			
			// A row is as tall as its tallest field and a column as wide as its widest field, so
			// the fields line up in a grid.
			ygaps[i] = maxRowHeight(i,blockGapWidth);
			pageheight += ygaps[i];
		}
		for(int i=0; i<blockGapWidth; i++)
		{
			xgaps[i] = maxColumnWidth(i,blockGapWidth);	
			pagewidth += xgaps[i];			
		}
		
		for(int i = 0; i < yBolcks; ++i)
		{			
		 	int left_x = list_x;
		 	
			for(int j = 0; j < blockGapWidth; ++j)
			{
				int order =(i)*blockGapWidth+j;	
				if(order<size)
				{
					// Every child must be a JetRptField.
					JRObjectTemplate pObj = (JetRptField)children.elementAt(order);
					pObj.height.set(ygaps[i]);
					pObj.width.set(xgaps[j]);
					pObj.y.set(list_y);
					pObj.x.set(left_x);
					left_x+=xgaps[j];
				}
			}
		 	list_y+= ygaps[i];
		}
		// x and y serve as a margin on both sides; for example, content 100 wide at x=10 gives a
		// page width of 120.
		pagewidth += 2*x;
		pageheight += 2*y;
		return(new CrosstabCellInfo(pagewidth,pageheight,xgaps,ygaps));
	}

	/**
	 * Update the info of cell
	 * @param x int
	 * @param y int
	 * @param xgaps int[]
	 * @param ygaps int[]
	 */
	public void updateSize(int x, int y, int[] xgaps, int[] ygaps)
	{
		int size = children.size();

		// The grid shape is taken from the gap arrays, not from blockGapWidth.
		int horizontalItemNumber = xgaps.length;
		int vertialItemNumber = ygaps.length;
		for(int i = 0; i < vertialItemNumber; ++i)
		{			
			for(int j = 0; j < horizontalItemNumber; ++j)
			{
				int idx =(i)*(horizontalItemNumber)+j;
	
				if(idx<size)
				{
					JRObjectTemplate pObj = (JetRptField)children.elementAt(idx);
					pObj.height.set(ygaps[i]);
					pObj.width.set(xgaps[j]);
					// The existing position is offset by (x, y) rather than replaced, so each call
					// shifts the fields again.
					int width = pObj.x.get();
					int height = pObj.y.get();
					pObj.y.set(y +height);
					pObj.x.set(x +width);
				}
			}
		}
	}

	/**
	 * Get the height of some row from cell
	 * @param cur_y int
	 * @param blockGapWidth int
	 * @return int
	 */
	int maxRowHeight(int cur_y,int blockGapWidth)
	{
		int m_size = children.size();
		int max_height = 0;
		
		int bolcks=m_size/blockGapWidth;
		
		int remains=m_size%blockGapWidth;
	
		for(int i = 0; i < blockGapWidth; ++i)
		{
			// Row cur_y covers indices cur_y*blockGapWidth up to the next multiple; the last row
			// may be partial.
			int index=cur_y*blockGapWidth+i;
			if(index<m_size)
			{
				int height = ((JetRptField)getChild(index)).height.get();				
				if(max_height<height)
					max_height = height;
			}
		}
		return (max_height);
	}

	/**
	 * Get the width of some column from cell
	 * @param cur_x int
	 * @param blockGapWidth int
	 * @return int
	 */
	int maxColumnWidth(int cur_x,int blockGapWidth)
	{
		int size = children.size();
		int pMax = 0;
		
		int blocks=size/blockGapWidth+(size%blockGapWidth==0?0:1);
	
		for(int i = 0; i < blocks; ++i)
		{
			int width = 0;
			// Walks down column cur_x, one index per row; for example, at width 3, column 1 visits
			// 1, 4, 7 and so on.
			int cur = i * blockGapWidth + cur_x;
			
			if(cur<size)
			{
				width =((JetRptField)getChild(cur)).width.get();
				if(pMax<width)
					pMax = width;
			}
		}
		
		return pMax;
	}
}
