/*
 * Paints a chart panel's background: it fills an area inside the border pen, then draws one of
 * five border styles over it. The left, bottom, right and top fields are margins given as
 * fractions of the pen-reduced size. getCoreArea and getFillBounds shrink an outer rectangle by
 * these margins, and getBounds works the other way, growing an inner rectangle back to an outer
 * one. The shadow style (3) leaves room for the pen differently from the other styles, so every
 * geometry method branches on it.
 */
package chart.graphics;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

/**
 * A ChartBackground specifies background drawing properties.
 */

public class ChartBackground implements Cloneable{

	private ChartPenStyle pen;

	private ChartFillPattern fill;

	private boolean opaque = false;

	// index into borderStyles: 0 none, 1 raised, 2 recess, 3 shadow, 4 solid
	private int borderStyle;	
	
	/**
	 * Margins are fractions, not pixels: 0.1 takes a tenth of the pen-reduced width or height.
	 */
	private float left;

	private float bottom;

	private float right;

	private float top;
	
	public float getBottom() {
		return bottom;
	}

	public void setBottom(float bottom) {
		this.bottom = bottom;
	}
	
	/**
	 * The result is in AWT coordinates, where y grows downward, so the top margin moves y and the
	 * bottom margin only shortens the height. Example without a shadow: r is 100 wide, the pen is
	 * 2 and left and right are both 0.1. The width becomes 96, each offset is 9.6, x becomes
	 * r.x+11.6 and the width ends at 76.8. The shadow branch takes off only one pen width and does
	 * not shift the origin by the pen.
	 */
	public Rectangle2D.Float getCoreArea(Rectangle r)
	{
		float penwidth=this.pen.getPenWidth();
		Rectangle2D.Float rect2D=new Rectangle2D.Float();
		if(this.borderStyle==3)
		{
			rect2D.width=r.width-penwidth;
			rect2D.height=r.height-penwidth;
			float offsetX=rect2D.width*left;
			float offsetY=rect2D.height*bottom;
			float offsetX2=rect2D.width*right;
			float offsetY2=rect2D.height*top;
			rect2D.x=r.x+offsetX;
			rect2D.y=r.y+offsetY2;
			rect2D.width=rect2D.width-(offsetX+offsetX2);
			rect2D.height=rect2D.height-(offsetY2+offsetY);
		}
		else
		{
			rect2D.width=r.width-2*penwidth;
			rect2D.height=r.height-2*penwidth;
			float offsetX=rect2D.width*left;
			float offsetY=rect2D.height*bottom;
			float offsetX2=rect2D.width*right;
			float offsetY2=rect2D.height*top;
			rect2D.x=r.x+penwidth+offsetX;
			rect2D.y=r.y+penwidth+offsetY2;
			rect2D.width=rect2D.width-(offsetX+offsetX2);
			rect2D.height=rect2D.height-(offsetY2+offsetY);
		}
		return rect2D;
	}
	
	/**
	 * Shared by every instance; each shadow paint wraps it in a new pen of the current width.
	 */
	private static final ChartColorPattern grayColor=new ChartColorPattern(new Color(128,128,128));
	
	/**
	 * The order matches the borderStyle values 0 to 4. The getter returns this same array, so a
	 * caller that changes it changes it for everyone.
	 */
	private static final String[] borderStyles = {"None", "Raised", "Recess",
	"Shadow", "Solid"};
	
	public static String[] getBuiltinBorderStyles()
	{
		return borderStyles;
	}	
	/**
	 * Border style none, a SlateGray pen, a Grey fill, not opaque and no margins.
	 */
	public ChartBackground()
	{
		this(0,new ChartPenStyle(new ChartColorPattern("SlateGray")),new ChartColorPattern("Grey"),false,0,0,0,0);
	}
	/**
	 * The same defaults, but filled with the given color and marked opaque.
	 */
	public ChartBackground(Color backColor)
	{
		this(0,new ChartPenStyle(new ChartColorPattern("SlateGray")),new ChartColorPattern(backColor),true,0,0,0,0);
	}
	public ChartBackground(int borderStyle, ChartPenStyle pen,
			ChartFillPattern pattern, boolean opaque,
			float left, float bottom, float right, float top) {
		super();
		this.borderStyle = borderStyle;
		this.pen = pen;
		this.fill = pattern;
		this.opaque = opaque;
		this.left=left;
		this.bottom=bottom;
		this.right=right;
		this.top=top;
	}

	/**
	 * The fill is painted first so the border is drawn over it. A null fill skips only the fill
	 * step. Style 0, or any value outside 1 to 4, matches no case and draws no border.
	 */
	public void paintBackground(Graphics2D g,Rectangle r)
	{
		float penwidth=this.pen.getPenWidth();
		Rectangle2D.Float rect2D=new Rectangle2D.Float();
		if(this.fill!=null)
		{
			if(this.borderStyle==3)
			{
				
				rect2D.x=r.x;
				rect2D.y=r.y;
				rect2D.width=r.width-2*penwidth;
				rect2D.height=r.height-2*penwidth;
			}
			else
			{
				rect2D.x=r.x+penwidth;
				rect2D.y=r.y+penwidth;
				rect2D.width=r.width-2*penwidth;
				rect2D.height=r.height-2*penwidth;
			}
			
			
			this.fill.fill(g,this.getFillBounds(rect2D));
		}
		switch(borderStyle)
		{
		case 1:
			{
				// Raised lightens the top and left edges by 50 and darkens the bottom and right by
				// 30; recess swaps the two amounts.
				this.drawBevel(g,r, 50, -30);
			}
			break;
		case 2:
			{
				this.drawBevel(g,r, -30, 50);
			}
			break;
		case 3:
			{
				ChartPenStyle psr=new ChartPenStyle(grayColor);
				psr.setPenWidth(penwidth);
				GeneralPath gp=new GeneralPath();
				// The shadow is one path down the right edge and along the bottom, inset by half
				// the pen so the stroke stays inside r.
				gp.moveTo(r.x+r.width-penwidth/2, r.y+penwidth);
				gp.lineTo(r.x+r.width-penwidth/2, r.y+r.height-penwidth/2);
				gp.lineTo(r.x+penwidth, r.y+r.height-penwidth/2);
				psr.draw(g, gp);
			}
			break;
		case 4:
			{
				// The half-pen inset keeps the centred stroke inside r, and the extra 1 keeps the
				// right and bottom edges within the last pixel column and row.
				rect2D.x=r.x+penwidth/2;
				rect2D.y=r.y+penwidth/2;
				rect2D.width=r.width-penwidth-1;
				rect2D.height=r.height-penwidth-1;
			this.pen.draw(g,rect2D);
			}
			break;
		}
	}
	/**
	 * Draws the bevel as penwidth nested one-pixel lines per edge, using this background's own
	 * pen. For that it sets the pen to width 1 and changes its color pattern in place, then sets
	 * the width back to the whole-number value and the color back to the old one. A pen width
	 * below 1 draws no lines.
	 */
	private void drawBevel(Graphics2D g, Rectangle rect, int topLightColor,
	int bottomDarkColor) {
		Color old = pen.getPenColor().getColor();
		int penwidth=(int)this.pen.getPenWidth();
		Line2D.Float l2d=new Line2D.Float();
		this.pen.setPenWidth(1f);
		this.pen.getPenColor().setColor(ChartGraphicsUtil.highlight(old,topLightColor));		
		for(int i=0;i<penwidth;i++)
		{
			l2d.setLine(rect.x+i,rect.y+i,rect.x+rect.width-1-i,rect.y+i);
			this.pen.draw(g, l2d);
		}
		for(int i=0;i<penwidth;i++)
		{
			l2d.setLine(rect.x+i,rect.y+i,rect.x+i,rect.y+rect.height-1-i);
			this.pen.draw(g, l2d);
		}
		this.pen.getPenColor().setColor(ChartGraphicsUtil.highlight(old,bottomDarkColor));	
		for(int i=0;i<penwidth;i++)
		{
			l2d.setLine(rect.x+i,rect.y+rect.height-1-i,rect.x+rect.width-1-i,rect.y+rect.height-1-i);
			this.pen.draw(g, l2d);
		}
		for(int i=0;i<penwidth;i++)
		{
			l2d.setLine(rect.x+rect.width-1-i,rect.y+i,rect.x+rect.width-1-i,rect.y+rect.height-1-i);
			this.pen.draw(g, l2d);
		}
		this.pen.setPenWidth(penwidth);
		this.pen.getPenColor().setColor(old);
	}
	
	public float getTop() {
		return top;
	}

	public void setTop(float top) {
		this.top = top;
	}

	public float getRight() {
		return right;
	}

	public void setRight(float right) {
		this.right = right;
	}

	/**
	 * Applies the margins as fractions of the given rectangle and truncates to int. Example
	 * without a shadow: a 96-wide rectangle with left and right both 0.1 gives a width of
	 * (int)76.8, which is 76, and x of (int)(rect.x+9.6). The shadow branch adds one pen width
	 * back to the size.
	 */
	public Rectangle getFillBounds(Rectangle2D.Float rect)
	{
		Rectangle r1=new Rectangle();
		float penWidth=this.pen.getPenWidth();
		if(this.borderStyle==3)
		{
			
			r1.width=(int)(rect.width*(1-left-right)+penWidth);
			r1.height=(int)(rect.height*(1-bottom-top)+penWidth);
			r1.x=(int)(rect.width*left+rect.x);
			r1.y=(int)(rect.height*top+rect.y);
		}
		else
		{
			r1.width=(int)(rect.width*(1-left-right));
			r1.height=(int)(rect.height*(1-bottom-top));
			r1.x=(int)(rect.width*left+rect.x);
			r1.y=(int)(rect.height*top+rect.y);
		}
		return r1;
	}

	public void setOpaque(boolean opaque) {
		this.opaque = opaque;
	}
	public boolean isOpaque()
	{
		return this.opaque;
	}
	public ChartPenStyle getPen() {
		return pen;
	}
	/**
	 * The border color lives in the pen, so it is read from and written to the current pen object.
	 */
	public ChartColorPattern getBorderColor() {
		return pen.getPenColor();
	}

	public void setPen(ChartPenStyle pen) {
		this.pen = pen;
	}
	
	public void setBorderColor(ChartColorPattern pen) {
		this.pen.setPenColor(pen);
	}

	public float getLeft() {
		return left;
	}

	public int getBorderStyle() {
		return borderStyle;
	}

	public ChartFillPattern getPattern() {
		return fill;
	}

	public void setLeft(float left) {
		this.left = left;
	}

	public void setBorderStyle(int style) {
		this.borderStyle = style;
	}

	public void setPattern(ChartFillPattern p) {
		this.fill = p;
	}	
	
	/**
	 * Does the reverse of the margin shrink and centres the inner rectangle in the result. Example
	 * without a shadow: width 80, left plus right 0.2 and a pen of 2 give 80/0.8+4, which is 104,
	 * and x of rect.x-12. If left plus right reaches 1, the division is by zero or a negative
	 * number.
	 */
	public Rectangle getBounds(Rectangle2D.Float rect)
	{
		Rectangle r1=new Rectangle();
		float penWidth=this.pen.getPenWidth();
		if(this.borderStyle==3)
		{			
			r1.width=(int)(rect.width/(1-left-right)+penWidth);
			r1.height=(int)(rect.height/(1-bottom-top)+penWidth);
			r1.x=(int)(rect.x-(r1.width-penWidth-rect.width)/2);
			r1.y=(int)(rect.y-(r1.height-penWidth-rect.height)/2);
		}
		else
		{
			r1.width=(int)(rect.width/(1-left-right)+2*penWidth);
			r1.height=(int)(rect.height/(1-bottom-top)+2*penWidth);
			r1.x=(int)(rect.x-(r1.width-rect.width)/2);
			r1.y=(int)(rect.y-(r1.height-rect.height)/2);
		}
		return r1;
	}

/**
 * Copies the pen and the fill through their own clone methods, so the copy's border can be changed
 * without touching this one; a null fill stays null.
 */
public Object clone()
	{
		ChartFillPattern fp=null;
		if(this.fill!=null)
			fp=(ChartFillPattern)this.fill.clone();
		return (new ChartBackground(this.borderStyle,(ChartPenStyle)this.pen.clone(),fp,this.opaque,left,bottom,right,top));
	}
	/**
	 * Needs the fill, when present, to be a ChartCustomizedPattern, since any other fill type
	 * makes the cast throw ClassCastException.
	 */
	public Object clone(Component parent)
	{
		ChartFillPattern fp=null;
		if(fill!=null)
			fp=(ChartCustomizedPattern)((ChartCustomizedPattern)fill).clone(parent);
		return (new ChartBackground(this.borderStyle,(ChartPenStyle)pen.clone(),fp,this.opaque,left,bottom,right,top));
	}
}
