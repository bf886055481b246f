/*
 * Text cell that paints an optional marked background, bottom and right grid lines in a darker
 * column background, and its text. The text sits 4 px from the left with its baseline at the
 * bottom minus the font descent, and is skipped when the cell is shorter than the font height.
 * bTextChanged makes needRepaint true after a text change, and paint clears it along with the base
 * dirty flags through painted(). A change in current status triggers an immediate update.
 */
package guitools.gridbox;

import guitools.UIResource;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;

public class PlainRow extends GridBoxRow
{
	protected String				strText=null;
	protected Color					textColor=UIResource.getColor("Text Color");
	protected Color					markedTextColor=UIResource.getColor("Highlited Text Color");
	/**
	 * Starts true, so a new row needs painting even when its text stays null.
	 */
	protected boolean   			bTextChanged=true;

	
	/**
	 * An invalid row never needs repaint, whatever its flags.
	 */
	protected boolean needRepaint()
	{
	boolean repaint=false;
	
		if ( isValid() && this.bTextChanged )
			repaint=true;
		else
			repaint=super.needRepaint();
		return repaint;
	}

	public PlainRow(GridBoxCol column, String text)
	{
		super(column);
		setText(text);
	}

	public void paint(Graphics g)
	{
	Point loc=getLocation();
	int   w=getWidth();
	int   h=getHeight();
 	Color a=getLineColor();					// Color für unten und rechts
	   
		g.setColor(getMarkedBackground());
		if ( isMarked() )
			g.fillRect(loc.x,loc.y,w-1,h-1);
   		
		g.setColor(a);												// Rahmen
		g.drawLine(loc.x,loc.y + h-1,loc.x + w-1,loc.y + h-1);
		g.drawLine(loc.x + w-1,loc.y,loc.x + w-1,loc.y + h-1);

		if ( strText != null && strText.length()!=0 )
			{
			if ( isMarked() )
				g.setColor(getMarkedTextColor());
			else
				g.setColor(getTextColor());
			FontMetrics f=g.getFontMetrics();
		
			if ( h>=f.getHeight() )
		  		g.drawString(strText,loc.x + 4,loc.y+h-f.getDescent());
			}
		painted();
	}



	public void setMarkedTextColor(Color markedTextColor)
	{
		this.markedTextColor = markedTextColor;
	}

	public Color getLineColor()
	{
		return getColumn().getBackground().darker();
	}

	public Color getMarkedTextColor()
	{
		return this.markedTextColor;
	}

	protected void currentStatusChanged()
	{
		update();
	}

	public void setTextColor(Color textColor)
	{
		this.textColor = textColor;
	}

	public Color getTextColor()
	{
		return this.textColor;
	}

	/**
	 * Looked up on each call rather than stored.
	 */
	public Color getMarkedBackground()
	{
	Color defaultBack=UIResource.getColor("Background of Hightlited Text");

	return defaultBack;
	}
	
	protected void painted() 
	{
		this.bTextChanged=false;
		super.painted();
	}

	public String getText()
	{
		return this.strText;
	}

	/**
	 * Compares with equals when both strings are non-null, otherwise by reference, so null to "a"
	 * or "a" to null sets the flag, but equal content does not.
	 */
	public void setText(String strText)
	{
		if ( this.strText!=null && strText!=null)
			{
			if ( !this.strText.equals(strText) )
				this.bTextChanged=true;
			}
		else
			if ( this.strText!=strText )
				this.bTextChanged=true;
		this.strText = strText;	
	}
	

}
