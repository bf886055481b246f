/*
 * Stores a crosstab's list of CTGridInfo cell descriptors and streams it as an int count followed
 * by each entry's own encoding, and propLength mirrors the byte count that writeProperties
 * produces. Painting fills the whole background first. It then fills and borders each cell after
 * converting the cell's unit rectangle to pixels and shifting it up by the start Y position.
 * Children are drawn last, by the container. dup copies the list into the duplicate.
 */
package jet.datastream;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

public class DSCrossTab extends DSContainer
{
	// Vector of CTGridInfo
	private Vector gridInfos = null;
	
	protected void readProperties(DataInput dii, DSDataStreamable owner) throws IOException
	{
		super.readProperties(dii, owner);

		// A count of zero or less still leaves an empty vector, so gridInfos is non-null after any
		// read.
		int num = dii.readInt();
		if (num > 0)
		{
			gridInfos = new Vector();
			
			for (int i = 0; i < num; i++)
			{
				CTGridInfo ctGridInfo = new CTGridInfo();
				ctGridInfo.read(dii, owner);
				gridInfos.addElement(ctGridInfo);
			}
		}
		else
		{
			gridInfos = new Vector();
		}		
		
	}
	
	protected void writeProperties(DataOutput dii) throws IOException
	{
		super.writeProperties(dii);
		
		// A null list is written as count 0, which reads back as an empty vector rather than null.
		int num = ((gridInfos != null) ? gridInfos.size() : 0);
		dii.writeInt(num);
		
		if (num > 0)
		{
			CTGridInfo ctGridInfo = null;

			for (int i = 0; i < num; i++)
			{			
				ctGridInfo = (CTGridInfo) gridInfos.elementAt(i);
				ctGridInfo.write(dii);
			}
		}
	}
	
	protected int propLength()
	{
		int len = super.propLength();
		int num = ((gridInfos != null) ? gridInfos.size() : 0);
		// Four bytes for the int count written by writeProperties, even when the list is empty.
		len += 4;
		if (num > 0)
		{
			CTGridInfo ctGridInfo = null;
	
			for (int i = 0; i < num; i++)
			{
				ctGridInfo = (CTGridInfo) gridInfos.elementAt(i);
				len += ctGridInfo.length();
			}
		}
		
		return len;
	}
	
	/**
	 * Draw the crosstab frame and any child components, if any.
	 */
	public void paint(Graphics g)
	{
		// Cell backgrounds go first so the child components painted by super.paint appear on top
		// of them.
		paintGridInfos(g);	
		super.paint(g);
	}
	
	private void paintGridInfos(Graphics g)
	{
		Color backColor = getTemplate().getBackground(this);
		Color brdColor = getTemplate().getBorderColor(this);		
		boolean drawBorder = (brdColor != null && getTemplate().getHasBorder(this)) ? true : false;		
		int width = getBounds().width;
		int height	= getBounds().height;
			
		// fill up the background.
		if (backColor != null)
		{			
			g.setColor(backColor);
			// Filled one pixel short in each direction, matching the width-1 and height-1 limits
			// used for cell borders.
			g.fillRect(0, 0, width - 1, height - 1);
		}
				
		// To fill up the data cells's background.
		if (gridInfos != null)
		{
			int num = gridInfos.size();			
			int res = getResolution();
			int startY = getStartYPos();
			Rectangle r = null;
			CTGridInfo ct_gridInfo = null;
			// Converted once; each cell's y is reduced by it so cell positions become relative to
			// this component's top edge.
			int absoluteStartY = Unit.convertUnitToPixel(startY, res);

			for (int i = 0; i < num; i++)
			{
				// fill up the background respectively					
				ct_gridInfo = (CTGridInfo) gridInfos.elementAt(i);
	
				r = new Rectangle();
				r.x	= Unit.convertUnitToPixel(ct_gridInfo.bgRect.x, res);
				r.y	= Unit.convertUnitToPixel(ct_gridInfo.bgRect.y, res);
				// Width is the converted right edge minus the converted left edge, not the
				// converted width. With x=10 and width=5 units it is pixel(15)-pixel(10), so
				// neighbouring cells meet without rounding gaps.
				r.width	= Unit.convertUnitToPixel(ct_gridInfo.bgRect.x + ct_gridInfo.bgRect.width, res) - r.x;
				r.height = Unit.convertUnitToPixel(ct_gridInfo.bgRect.y + ct_gridInfo.bgRect.height, res) - r.y;
				// exclude the starty
				r.y -= absoluteStartY;
				
				if (ct_gridInfo.fillColor != null)
				{
					g.setColor(ct_gridInfo.fillColor);
					g.fillRect(r.x, r.y, r.width, r.height);
				}
				
				// repaint the border of each grid cell
				if (drawBorder)
				{
					g.setColor(brdColor);
					// Border size is clipped so a cell reaching past the component never draws
					// beyond width-1 or height-1.
					g.drawRect(	r.x, r.y, 
								Math.min(r.width, width - r.x - 1), 
								Math.min(r.height, height - r.y - 1));
				}
			}			
		}
	}
	
	public void setGridInfos(Vector gridInfos)
	{
		this.gridInfos = gridInfos;
	}

	public Vector getGridInfos()
	{
		return this.gridInfos;
	}

	public DSCrossTab dup(DSCrossTab dup)
	{
		super.dup(dup);

		// Vector.clone copies the list only, so the original and the duplicate share the same
		// CTGridInfo objects.
		dup.gridInfos = gridInfos == null ? null : (Vector) gridInfos.clone();
		
		return dup;
	}

	/**
	 * Clone this object.
	 * @return 	a copy of this crosstab.
	 */
	
	public Object clone()
	{
		return dup(new DSCrossTab());
	}		
}
