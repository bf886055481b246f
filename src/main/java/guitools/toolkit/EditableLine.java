/*
 * EditableLine keeps a line's two endpoints and derives everything else from them. setCoordinates
 * and setLineWidth recompute the component bounds and then a hit-test polygon. The hit-test
 * polygon is relative to the bounds' top-left corner, and contains builds it lazily if it is
 * missing. Painting turns a rectangle and a tool code into endpoint fields in two checkCoordinate
 * passes. paintExterior draws 5x5 handles on one diagonal of the bounds, and inBlackBlock maps a
 * local point back to one of those handle ids or MOVABLE.
 */
package guitools.toolkit;

import guitools.Painter;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;

public class EditableLine extends EditableFigure {
	/**
	 * Top-right and bottom-left handles plus MOVABLE: the corners where a line whose x1 > x2 and
	 * y1 < y2 (or the reverse) has its ends.
	 */
	final public static int POSITIVESLOPE = TOPRIGHTBB|BOTTOMLEFTBB|MOVABLE;
	final public static int NEGATIVESLOPE = TOPLEFTBB|BOTTOMRIGHTBB|MOVABLE;
	// graphics and size
	int lineStyle;
    int lineWidth;
	int x1, y1, x2, y2;
    int left, top, right, bottom;
    // the hit-test area of the line
    private Polygon contains;

	// line type
	final static public int RIGHTOBLIQUE = 0;
	final static public int HORIZONTAL = 1;
	final static public int LEFTOBLIQUE = 2;
	final static public int VERTICAL = 3;
	// return the slope status of the line
	protected int getSlope(int x1, int y1, int x2, int y2) {
		// If the x span exceeds twice max(5, lineWidth), minX is x1; otherwise minX is x2 and the
		// line counts as vertical. Example: lineWidth 3, x1=30, y1=0, x2=0, y2=40 gives minX=30
		// and minY=0, so the result is LEFTOBLIQUE.
		int minX = (
			(x2 > x1 ? x2 - x1 : x1 - x2) > ((lineWidth < 5 ? 5 : lineWidth)<< 1))?x1:x2;
		int minY = (
			(y2 > y1 ? y2 - y1 : y1 - y2) > ((lineWidth < 5 ? 5 : lineWidth)<< 1))?y1:y2;
		if(minX == x2) { 
			return VERTICAL;
		} else if(minY == y2) {
			return HORIZONTAL;
		} else if(minX > x2) {
			return (minY > y2)?RIGHTOBLIQUE:LEFTOBLIQUE ;
		} else {
			return (minY > y2)?LEFTOBLIQUE:RIGHTOBLIQUE;
		}
	}

	/** get point 1 of the line
	 * @return point 1 of this EditableLine
	 */	
	public Point getPoint1() {
		return new Point(x1, y1);
	}
	public Point getPoint2() {
		return new Point(x2, y2);
	}
	/** update the EdotableController associated with the line
	 * 
	 * @return void
	 */
	public void updateEditableBounds() {
		if(editable != null) {		
			Rectangle r = mapBoundsToBoard();
			adjustEditableBounds(r);
			editable.setBounds(r);
		}
	}
	/** adjust the bounds of the Editorlet make sure all the control point 
	 * 	and black block will be drawn correctly
	 * @param r the bounds of the graphics
	 * @return void
	 */
	public void adjustEditableBounds(Rectangle r) {
		// Grows a thin rectangle to 5 pixels around its centre so the handles fit. Example: height
		// 1 at y=10 becomes y=8, height 5.
		if(r.height < 5) {
			r.y -= (5 - r.height)/2;
			r.height = 5;
		}
		if(r.width < 5) {
			r.x -= (5 - r.width)/2;
			r.width = 5;
		}
	}
	public void getRealBounds(Rectangle bounds, int tool) {
		// Tool code 12 keeps the bounds as given. For other tools, a horizontal or vertical line
		// collapses to a 1-pixel strip through the middle; for example, y=10 and height 5 become
		// y=12 and height 1.
		if(tool != 12) {	// don't use the adjust bounds
			if(isHorizntal()) {
				bounds.y += bounds.height / 2;
				bounds.height = 1;
			} else if(isVertical()){
				bounds.x += bounds.width / 2;
				bounds.width = 1;
			}
		}
	}
	protected void checkCoordinate(Rectangle bounds, int tool) {
		// Sets left/top and right/bottom to the two ends, using an inclusive far edge (size minus
		// one, or zero for an empty side). Codes 1 and 12 follow the line's own orientation, 4 and
		// 7 force bottom-left to top-right, and 2, 9 and 10 force top-left to bottom-right. Any
		// other code leaves the fields as they were.
		switch(tool) {
		case 1:
		case 12:
			if(isHorizntal()) {
				left = bounds.x;
				top = bounds.y;
				right = left + bounds.width - (bounds.width > 0?1:0);
				bottom = top;
			} else if(isVertical()) {
				left = bounds.x;
				top = bounds.y;
				right = left;
				bottom = top + bounds.height - (bounds.height > 0?1:0);
			} else if(isPositiveSlope()) {
				left = bounds.x;
				// For a rising line, "top" holds the lower y of the left end, so top is greater
				// than bottom here.
				top = bounds.y + bounds.height - (bounds.height > 0?1:0);
				right = bounds.x + bounds.width - (bounds.width > 0?1:0);
				bottom = bounds.y;
			} else if(isNegativeSlope()) {
				left = bounds.x;
				top = bounds.y;
				right = bounds.x + bounds.width - (bounds.width > 0?1:0);
				bottom = bounds.y + bounds.height - (bounds.height > 0?1:0);
			}
			break;
		case 4:
		case 7:
			left = bounds.x;
			top = bounds.y + bounds.height - (bounds.height > 0?1:0);
			right = bounds.x + bounds.width - (bounds.width > 0?1:0);
			bottom = bounds.y;
			break;
		case 2:
		case 9:
		case 10:
			left = bounds.x;
			top = bounds.y;
			right = bounds.x + bounds.width - (bounds.width > 0?1:0);
			bottom = bounds.y + bounds.height - (bounds.height > 0?1:0);
			break;
		}
	}
	protected void checkCoordinate(int left, int top, int right, int bottom, int tool) {
        // Snaps a nearly vertical or nearly horizontal line straight when its span is under max(5,
        // lineWidth). Example: left=10, right=13 with tool 2 makes left 13. The vertical check
        // uses <=, so a span equal to the threshold also snaps.
        if ((right > left ? right - left : left - right) < (lineWidth > 5 ? lineWidth : 5)) {
			if ((tool == 2 || tool == 7)) {
				left = right;
			} else if ((tool == 4 || tool == 9 || tool == 10)) {
				right = left;
			}
        }
        if ((bottom > top ? bottom - top : top - bottom) <= (lineWidth > 5 ? lineWidth : 5)) {
			if ((tool == 9 || tool == 10 || tool == 4)) {
				bottom = top;
			} else if (tool == 2 || tool == 7) {
				top = bottom;
			}
        }
		this.left = left; this.top = top; this.right = right; this.bottom = bottom;
	}
	public EditableLine() {
		eraser = false;
	}
    public void paintFigure(Graphics g, Rectangle r, int tool) {
    	// find out the (x1, y1) & (x2, y2)
		checkCoordinate(r, tool);
		checkCoordinate(left, top, right, bottom, tool);
    	// draw the horizontal & vertical line by Graphics.drawLine
    	g.drawLine(left, top, right, bottom);
    }
    public final void paintInterior(Graphics g) {
    }
	/** 	Paint the transparent peer
	 * 
	 * 	@param g the Graphics in which the transparent peer resides
	 */	
	public void paintExterior(Graphics g, int w, int h, int cp) {
		boolean heirarchyTest = canBeEdited();
		// Handles are drawn only for an editable peer that is selected or activated, in blue when
		// activated and in black otherwise.
		if(heirarchyTest && editable != null && (
			(status == SELECTED) || (status == ACTIVATED))) {
			getSize();
			Point p = getLocation();
			p.x -= isVertical()?2:0;
			p.y -= isHorizntal()?2:0;
			g.setColor(status == ACTIVATED?Color.blue:Color.black);
			// A TOPLEFTBB bit draws the top-left and bottom-right squares of the w by h area;
			// otherwise a TOPRIGHTBB bit draws the opposite diagonal.
			if((cp&ALLBLACKBLOCK) != 0) {
				if( (cp & TOPLEFTBB) != 0 ) {
					g.fillRect(0, 0, 5, 5);
					g.fillRect(w - 5, h - 5, 5, 5);
				} else if((cp & TOPRIGHTBB) != 0){
					g.fillRect(w - 5, 0, 5, 5);
					g.fillRect(0, h - 5, 5, 5);
				}
			}		
		}
	}	
	public boolean isPositiveSlope() {
		// Equal x or equal y makes this false, and isNegativeSlope false too.
		return (x1 > x2 && y1 < y2) || (x1 < x2 && y1 > y2);
	}
	public boolean isNegativeSlope() {
		return (x1 > x2 && y1 > y2) || (x1 < x2 && y1 < y2);
	}
	public boolean isHorizntal() {
		return y1 == y2;
	}
	public boolean isVertical() {
		return x1 == x2;
	}
	public void setLineStyle(int style) {
		lineStyle = style;
	}
    public void setLineWidth(int width) {
    	// Ignores widths of zero or less and unchanged widths, so bounds are rebuilt only on a
    	// real change.
    	if(width > 0 && lineWidth != width) {
			lineWidth = width;
			updateBounds();
		}     	      
    }    
    public boolean contains(int x, int y) {
    	if(contains == null) {
    		rebuildHitArea();
    	}
       	// The polygon is in coordinates relative to the bounds' origin.
       	return isVisible() && contains != null && contains.contains(x, y);
    }

	private void updateBounds() {
        // setBounds must come first, because rebuildHitArea reads getBounds.
        setBounds(adjustBounds(x1, y1, x2, y2));
        rebuildHitArea();
    }
    
    public Rectangle adjustBounds(int pointx, int pointy, int x, int y) {
       // The size is inclusive of both ends, and a span below lineWidth is widened to lineWidth
       // around the start. Example: (10,20)-(13,40) with lineWidth 6 gives x=7, y=20, width 6,
       // height 21.
       Rectangle clip = new Rectangle(x < pointx ? x : pointx,
                                       y < pointy ? y : pointy,
                                       x > pointx ? x - pointx + 1 : pointx - x + 1,
                                       y > pointy ? y - pointy + 1 : pointy - y + 1);
        //--- take pen width into account
         if(lineWidth > 1) {
            if(Math.abs(x-pointx) < lineWidth) {
                clip.x -= lineWidth/2;
                clip.width = lineWidth;
            }
            if(Math.abs(y-pointy) < lineWidth) {
                clip.y -= lineWidth/2;
                clip.height = lineWidth;
            }
        }    
        return clip;
    }
    public void setCoordinates(int x1, int y1, int x2, int y2) {
    	this.x1 = x1;this.y1 = y1;this.x2 = x2;this.y2 = y2;
    	updateBounds();
    }
    
    public Rectangle getCoordinates() {
    	// The width and height fields carry x2 and y2, not a size.
    	return new Rectangle(x1, y1, x2, y2);
    }
    public void getLogBounds(Rectangle bounds, int tool) {
    	checkCoordinate(bounds,tool);
    	checkCoordinate(left,top,right,bottom,tool);
    	// As in getCoordinates, the width and height slots receive right and bottom rather than a
    	// size.
    	bounds.setBounds(left,top,right,bottom);
    }
    /** returns the cursor for the given black block id
     * 
     * @param id the black block id
     * @return Cursor the JRE defined Cursor object
     */
    public Cursor getEditorCursor(int id) {
        switch (id) {
        case TOPLEFTBB:
		case TOPRIGHTBB:
		case BOTTOMLEFTBB:
		case BOTTOMRIGHTBB:
            return Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
		case MOVABLE:
			return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);
        default:
            return Cursor.getDefaultCursor();
        }
    }
    public int getEdCtrls() {
    	// Horizontal and vertical lines are not negative-slope lines, so they get the
    	// POSITIVESLOPE handle set.
    	return isNegativeSlope()?NEGATIVESLOPE:POSITIVESLOPE;
    }

    public int inBlackBlock(int px, int py, int id) {
    	Rectangle r = getBounds();
    	// Pads the bounds to at least 5x5 to match the drawn handles. w and h are where the far
    	// handles begin; for example, a 40x3 bounds gives w=35 and h=0.
    	r.setBounds(
    		r.width < 5 ? r.x - 2 : r.x,
    		r.height < 5 ? r.y - 2 : r.y,
    		r.width < 5 ? 5 : r.width,
    		r.height < 5 ? 5 : r.height
    		);
		int w = r.width - 5;
		int h = r.height - 5;
		// The corners are tested in a fixed order, and only those enabled in id count. If none is
		// hit and MOVABLE is set, the result is MOVABLE.
		if((id & ALLBLACKBLOCK) != 0) {
			if((id & TOPLEFTBB) != 0	
			&&  px >= 0 && px <= 5 && py >= 0 && py <= 5) {    		 		
				return TOPLEFTBB;
			} else if((id & TOPRIGHTBB) != 0
			&&  px >= w && px <= (w + 5) && py >= 0 && py <= 5) {    		 		
				return TOPRIGHTBB;
			} else if((id & BOTTOMLEFTBB) != 0	
			&&  px >= 0 && px <= 5 && py >= h && py <= (h + 5)) {    		 		
				return BOTTOMLEFTBB;
			} else if((id & BOTTOMRIGHTBB) != 0	
			&&  px >= w && px <= (w + 5) && py >= h && py <= (h + 5)) {    		 		
				return BOTTOMRIGHTBB;
			} else if((id & MOVABLE) != 0) {
				return MOVABLE;
			}
		}
		return NOBLACKBLOCK;
		
    }   

	final public void paintShape(Graphics g) {
		Point p = getLocation();
		// The endpoints are shifted by the component location into local coordinates.
		Painter.drawLine(
			g, 
			x1 - p.x, y1 - p.y, 
			x2 - p.x, y2 - p.y,
			getForeground(), lineWidth, lineStyle
		);	
	}
	
	void rebuildHitArea() {
		// A positive product means the ends lie top-left and bottom-right, so a hexagonal band of
		// half-width base/2 runs along that diagonal. A negative product uses the other diagonal,
		// and zero means a vertical or horizontal line.
		int product = (y1 - y2) * (x1 - x2);
		int base = Math.max(5, lineWidth);
		Rectangle r = getBounds();
		contains = new Polygon();
		
		// the areas of negative slope
		if (product > 0) {
			contains.addPoint(base / 2, 0);
			contains.addPoint(0, 0);
			contains.addPoint(0, base / 2);
			contains.addPoint(r.width - base / 2 - 1, r.height - 1);
			contains.addPoint(r.width - 1, r.height - 1);
			contains.addPoint(r.width - 1, r.height - base / 2 - 1);
		}
		// the areas of positive slope
		else if (product < 0) {
			contains.addPoint(0, r.height - base / 2 - 1);
			contains.addPoint(0, r.height - 1);
			contains.addPoint(base / 2, r.height - 1);
			contains.addPoint(r.width - 1, base / 2);
			contains.addPoint(r.width - 1, 0);
			contains.addPoint(r.width - base / 2 - 1, 0);
		}
		// the areas of vertical line
		else if (x1 == x2) {
			// Widens a thin vertical strip to at least base. Example: width 1 and base 5 give
			// disHor 2, so the strip spans x from -2 to 3.
			int disHor = Math.max(0, Math.abs((r.width - base) / 2));
			contains.addPoint(-disHor, 0);
			contains.addPoint(-disHor, Math.max(base, r.height) - 1);
			contains.addPoint(r.width + disHor, Math.max(base, r.height) - 1);
			contains.addPoint(r.width + disHor, 0);
		}
		// the areas of horizontal line
		else {
			int disVer = Math.max(0, Math.abs((r.height - base) / 2));
			contains.addPoint(0, -disVer);
			contains.addPoint(0, r.height + disVer);
			contains.addPoint(Math.max(base, r.width) - 1, r.height + disVer);
			contains.addPoint(Math.max(base, r.width) - 1, -disVer);
		}
	}
}
