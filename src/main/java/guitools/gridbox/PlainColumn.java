/*
 * Grid column of PlainRow text cells, each created with null text, with a title bar painted with a
 * 3D frame. addRow places one row at the given index. paintTitle draws a frame, a filled face and
 * two bright edge lines, then the title text centred horizontally. Enabled titles are drawn once,
 * while disabled ones are drawn twice, offset by a pixel, in shades of the control background.
 */
package guitools.gridbox;

import guitools.UIResource;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

public class PlainColumn extends GridBoxCol
{
	public PlainColumn(GridBox gridBox, String title, Object command)
	{
		super(gridBox, title, command);
	}
	
	/**
	 * The new row starts with null text, so it paints no text until setText is called.
	 */
	public GridBoxRow addRow(int index) 
	{
		return super.addRow(new PlainRow(this, null), index);
	}

	/**
	 * Unlike addRow(int), this uses addRow(row, index). Each new row is put at the same index, so each one lands
	 * in front of the row added before it.
	 */
	public int addRows(int cnt, int index)   
	{
	int i=cnt-1;
		
		while( i>=0 )
			{
			addRow(new PlainRow(this, null), index);  
			i--;
  			}
		return cnt;
	}

	protected void paintTitle()
	{
	Graphics g;
	Rectangle b;
	int width, height;
	String str;
	Color defaultBack=UIResource.getColor("Control Background");
	
	Color a=defaultBack.darker();
	Color c=defaultBack.brighter();
	Color b1=Color.black;
	
	g=getGraphics();
	b=getRectOfTitleBar();
	if ( b.width!=0 && b.height!=0 )
		{
		g.setColor(a);																			// Rahmen
 		g.drawRect(b.x ,b.y ,b.width-1, b.height-1);
 	   
 	    g.setColor(defaultBack);
 		g.fillRect(b.x ,b.y ,b.width-1, b.height-1);
 	   
 	    int left, top, right, bottom;
 	
 		g.setColor(c);
 	   	
		left=b.x;	top=b.y;
		bottom=b.y+b.height-2;
		right=b.x+b.width-2;
	
		// Marked titles get bright lines bottom and right, unmarked ones top and left.
		if ( isMarked() )
			{																									// 3D Linien  quer
			g.drawLine(left, bottom, right, bottom);
 			g.drawLine(right, top, right, bottom);
			}
 		else
 			{																									// 3D Links und oben
  			g.drawLine(left, top, left, bottom);
  			g.drawLine(left, top, right, top);
  			}
 	   
 	   	g.setColor(b1);
 		g.setFont(getTitleFont());	
 		FontMetrics f=g.getFontMetrics();
 		str=getTitle();
 		width=f.stringWidth(str);
 		height=f.getHeight();
 		if ( isEnabled() )
 			{
 			// e.g. a 100 px bar and 40 px text start at 30; wider text starts at 0.
 			if ( width<b.width )
 				width=(b.width-width)/2;
 			else
 				width=0;
 			height-=f.getDescent();
 			g.drawString(str,width, height);
 			}
 		else
 			{
 			// Centres only if the text plus the one-pixel offset fits, and lifts the baseline one
 			// more pixel. With font height 15 and descent 3, the bright copy sits at 12 and the
 			// dark copy at 11, one pixel left.
 			int inc=1;  	 											// Verschiebung Text deaktiviert
 		
 			if ( width+inc<b.width )
 				width=(b.width-width)/2;
 			else
 				width=0;
 		
 			height-=f.getDescent()+inc;
 			g.setColor(defaultBack.brighter());
 			g.drawString(str,width, height+inc);
 			g.setColor(defaultBack.darker());
 			g.drawString(str,width-inc,		height);
 			}
 		}
	}

}
