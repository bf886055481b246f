/*
 * Abstract base for one cell in a grid column, holding its pixel bounds, a bit field of state
 * flags and an arbitrary command object. Width is copied from the owning column, and height is
 * asked of the column through updateHeight. The moved and sizeEnlarged dirty flags make
 * needRepaint true until a subclass's paint path calls painted(). Subclasses react to changes
 * through the empty hook methods (moved, widthChanged, heightChanged, validationChanged,
 * currentStatusChanged, gotFocus, lostFocus), which the setters here call after updating state.
 */
package guitools.gridbox;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public abstract class GridBoxRow 
{
	private int 			x=0;
	private int 			y=0;
	private int 			w=0;
	private int 			h=0;
	private GridBoxCol 		column;
	/**
	 * Bit field: 1 = current, 2 = vertically marked, 4 = horizontally marked, 8 = invalid; with 0
	 * a new row is valid and unmarked.
	 */
	private int 			flags=0;
	private Object	 		command;
	/**
	 * Both dirty flags start true, so a fresh row needs a repaint until painted() clears them.
	 */
	protected boolean 		moved=true;
	protected boolean  		sizeEnlarged=true;
	
	
	/**
	 * Fires moved() when the position changes, and also when it is unchanged but the row is
	 * invalid.
	 */
	protected synchronized void setLocation(int x, int y)
	{
		if ( this.x!=x || this.y!=y )
			{
			this.x=x;
			this.y=y;
			this.moved=true;
			moved();
			}
		else
			if ( !isValid() )
				{
				this.moved=true;
				moved();
				}
	}

	
	public synchronized Point getLocation()
	{
		return new Point(this.x,this.y);
	}
		
	protected void gotFocus()
	{
	}
	
	protected void lostFocus()
	{
	}
	
	public synchronized int getX()
	{
		return this.x;
	}

	public synchronized boolean isCurrent()
	{
		if ( (this.flags & 1)==0 )
			return false;
		else
			return true;
	}
	
	protected synchronized boolean needRepaint()
	{
		boolean repaint=false;
		
		if ( isValid() && (this.moved || this.sizeEnlarged) )
			repaint=true;
		return repaint;	
	}
	
	protected void validationChanged()
	{
	}

	protected void widthChanged()
	{
	}
	
	/**
	 * Tests only y against the bottom two pixel rows, e.g. y=10, h=20 gives true for y 29 and 30;
	 * x is ignored.
	 */
	public synchronized boolean isOnBorder(int x, int y)
	{
	int yy=this.y+this.h;
	
		if ( y>yy-2 && y<=yy )
			return true;
		else
			return false;
	}
		
	/**
	 * Runs heightChanged before comparing, and only growth sets sizeEnlarged; shrinking leaves the
	 * flag as it was.
	 */
	final synchronized void updateHeight()
	{
	int h=this.h;
		
		this.h=this.column.getRowHeight(this);
		heightChanged();
		if ( this.h>h )
			sizeEnlarged=true;
	}
	
	/**
	 * Paints straight onto a fresh column Graphics and disposes it; does nothing when invalid, off
	 * screen or without a Graphics.
	 */
	public synchronized void update()
	{
		if ( isValid() && this.column.isOnScreen(this) )
			{
			Graphics g=this.column.getGraphics();
			
			if ( g!=null )
				{
				clearBackground(g);
				paint(g);
				g.dispose();
				}
			}
	}
	
	public abstract void paint(Graphics g);
	
	public synchronized Object getCommand()
	{
		return this.command;
	}
	
	public synchronized void setCommand(Object command)
	{
		this.command = command;
	}
	
	public synchronized Rectangle getBounds()
	{
		return new Rectangle(	this.x, this.y, this.w, this.h) ;
	}
		
	/**
	 * Compares the grid's current column and the column's current row, independent of flag bit 1.
	 */
	public synchronized boolean isFocused()
	{
	GridBox gridBox=this.column.getGridBox();
	
		if ( gridBox.getCurColumn()==gridBox.getColumnIndex(this.column) &&
			 this.column.getCurRow()==this.column.getRowIndex(this) )
			return true;
		else
			return false;
	}

	public synchronized int getWidth()
	{
		return this.w;
	}
	
	/**
	 * currentStatusChanged fires on every call, even if the bit did not change.
	 */
	final synchronized void setCurrent( boolean currentRow)
	{
	boolean current=isCurrent();
	
		if ( currentRow )
			this.flags|=1;
		else
			this.flags&=~1;
		currentStatusChanged();
	}
	
	public synchronized boolean isHorizontalMarked()
	{
		if ( (this.flags & 4)==0 )
			return false;
		else
			return true;
	}
	
	public synchronized boolean isVerticallyMarked()
	{
		if ( (this.flags & 2)==0 )
			return false;
		else
			return true;
	}

	protected synchronized Color getBackground()
	{
		return this.column.getBackground();
	}

	protected void moved()
	{
	}
	
	/**
	 * Height stays 0 until updateHeight runs.
	 */
	public GridBoxRow(GridBoxCol column)
	{
		this.w=column.getWidth();
		this.column=column;
	}

	public GridBoxRow(GridBoxCol column, Object command)
	{
		this(column);
		this.command=command;
	}

	protected final synchronized boolean isValid() 
	{
		if ( (this.flags & 8)!=0 )
			return false;	
		else
			return true;	
	}
	
	/**
	 * Paints a 5 px black bar over the top of the row; this method never erases it.
	 */
	protected final void drawInsertFlag()
	{
	Graphics g=getColumn().getGraphics();
	
		if ( g!=null )
			{
			Point loc=getLocation();
			
			g.setColor(Color.black);
			g.fillRect(loc.x, loc.y, getWidth(), 5);
			g.dispose();
			}
		return;
	}
					
	public int getiStatus()
	{
		return this.flags;
	}
	
	protected void currentStatusChanged()
	{
	}

	protected void heightChanged()
	{
	}
	
	/**
	 * Same pattern as updateHeight: hook first, then only a wider row sets sizeEnlarged.
	 */
	final synchronized void updateWidth()
	{
	int w=this.w;
		
		this.w=this.column.getWidth();
		widthChanged();
		if ( this.w>w )
			this.sizeEnlarged=true;		
	}
	
	public synchronized int getIndex()
	{
		return this.column.getRowIndex(this);
	}

	public synchronized int getPreferredWidth()
	{
		return this.w;
	}

	public synchronized int getY()
	{
		return this.y;
	}

	public synchronized int getColIndex()
	{
		return this.column.getIndex();
	}

	final synchronized void setVerticallyMarked(boolean marked)
	{
		if ( marked )
			this.flags|=2;
		else
			this.flags&=~2;
	}

	public synchronized int getHeight()
	{
		return this.h;
	}

	/**
	 * Bit 8 has inverted meaning, so valid clears it.
	 */
	final synchronized void setValid(boolean valid)
	{
		if ( valid )
			this.flags&=~8;	
		else
			this.flags|=8;	
			
		validationChanged();	
	}
	
	protected boolean canLostCurrent()
	{
		return true;
	}
	
	final synchronized void setHorizontallyMarked(boolean marked)
	{
		if ( marked )
			this.flags|=4;
		else
			this.flags&=~4;
	}
	
	
	public synchronized boolean isMarked()
	{
	boolean marked=false;
	
		if ( ( this.flags & 2 )!=0 ||
			 ( this.flags & 4 )!=0 )
			marked=true;
		return marked;
	}

	protected synchronized void clearBackground(Graphics g)
	{
	Point loc=getLocation();
	int   w=getWidth();
	int   h=getHeight();

		g.setColor(getBackground());
		g.fillRect(loc.x, loc.y, w, h);
	}
	
	/**
	 * After this, needRepaint stays false until a move or growth sets a dirty flag again.
	 */
	protected synchronized void painted() 
	{   
		this.moved=false;
		this.sizeEnlarged=false;
	}
	
	public synchronized GridBoxCol getColumn()
	{
		return this.column;
	}
	
	
}
