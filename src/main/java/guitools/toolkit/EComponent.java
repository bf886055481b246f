package guitools.toolkit;

import java.awt.Color;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

import jet.controls.editor.PropertyAtomicDoAction;

/*
 * An EComponent is an extended visual UI based on component
 */


public class EComponent extends TComponent implements EditablePeer {
    
	/**
     *  Return the owner of this component
     * 
     * @return the owner of this component.
     */
	public Object getOwner() {
		return null;
	}
	
	/** Updates the location of editable to make editable same as the user view point to */ 
    public void updateEditableBounds() {
    	if (editable != null && tpb != null) {
    		if (canBeEdited()) {
    			editable.setBounds(mapBoundsToBoard());
    		} else {
    			// When editing is not allowed, the editable is collapsed to zero size and hidden.
    			editable.setSize(0, 0);
    			editable.setVisible(false);
    		}
    	}
    }
    
    /** Returns whether this view can be selected or not */ 
    public boolean canBeSelected() {
    	return canBeEdited();
    }
    
    /** An event handler when property has changed */ 
    public void propertiesChanged(PropertyAtomicDoAction action) {
    	;
    }
    
    /* Draws "XXXX" line fill background in x, y, w, h and use pitch.
     * x, y is based paint component's coordinate,  not global. w, h is the horizontal and vertical size
     * to fill. pitch is the distance to fill.
     */
    protected void drawSlashPattern(Graphics g, int x, int y, int w, int h, int pitch) {
    	g.setColor(getForeground());
    	
    	int x2 = x+w;
    	int y2 = y+h;
    	int a = x, b = y;
    	int c = x, d = y;
    	// pitch must be positive, or the loop never reaches (x2, y2). Points step along the top
    	// edge and then down the right edge. With x=0, w=20 and pitch 8, a goes 8, 16, then clamps
    	// to 20 with b advanced by the overshoot 4.
    	while (a < x2 || c < x2 || b < y2 || d < y2) {
    		a += pitch;
    		if (a > x2) {
    			// The first step down the right edge carries the overshoot past x2. Later steps
    			// move by pitch, clamped to y2.
    			b += (b==y) ? a-x2 : (b + pitch > y2 ? y2-b : pitch);
    			a = x2;
    		}
    		d += pitch;
    		if (d > y2) {
    			c += (c==x) ? d-y2 : (c + pitch > x2 ? x2-c : pitch);
    			d = y2;
    		}
    		g.drawLine(a, b, c, d);
    		g.drawLine(x+x2-a, b, x+x2-c, d);
    	}
    }
    
    public void paintExterior(Graphics g, int width, int height, int thickness) {
    	// Handle positions are taken from the full size before the decrement. A 5-pixel handle at
    	// width/2-2 is centered: for width 100, handles sit at x 0, 48 and 95.
    	int halfw = width/2-2;
    	int halfh = height/2-2;
    	int x2 = width-5;
    	int y2 = height-5;
    	width -= 1;	
    	height -= 1;
    	// 1 draws "\" edges, 2 draws the cross pattern and then the content, 3 draws the edit
    	// frame with handles, 4 draws the content only. Other values draw nothing.
    	switch (status) {
    	case 1: 
        	// draw "\" pattern exterior shape
    		drawSlashSide(g, 0, 0, width, height, 8);
    		break;
    	case 2: 
    		// draw "XXXX" pattern exterior shape
    		boolean bg = eraser;
    		eraser = false;
    		if (bg) {
        		g.setColor(getBackground());
        		g.fillRect(0, 0, width, height);
    		}
    		drawSlashPattern(g, 0, 0, width, height, 8);
    		paint(g);
    		eraser = bg;
    		break;
    	case 3: 
    		// edit status
    		g.setColor(Color.green);
    		g.drawRect(0, 0, width, height);
    		g.setColor(Color.blue);
    		// Handle bits: 0x1/0x2/0x4 top left/center/right, 0x8/0x10 middle left/right,
    		// 0x20/0x40/0x80 bottom left/center/right. inBlackBlock and getEditorCursor use the
    		// same layout. 0x100 means move and has no handle.
    		if ( (thickness & 0x1FF) != 0) {// some items should be dealwith
    			if ((thickness & 0x1) != 0)
					g.fillRect(0, 0, 5, 5);
    			if ((thickness & 0x2) != 0)
    				g.fillRect(halfw, 0, 5, 5);
    			if ((thickness & 0x4) != 0)
    				g.fillRect(x2, 0, 5, 5);
				
				if ((thickness & 0x8) != 0)
    				g.fillRect(0, halfh, 5, 5);
    			if ((thickness & 0x10) != 0)
    				g.fillRect(x2, halfh, 5, 5);
    	    	
    			if ((thickness & 0x20) != 0)
    				g.fillRect(0, y2, 5, 5);	
    			if ((thickness & 0x40) != 0)
    				g.fillRect(halfw, y2, 5, 5);
    			if ((thickness & 0x80) != 0)
    				g.fillRect(x2, y2, 5, 5);
    		}
    		break;
    	case 4: 
    		paint(g);
    		break;
    	default: ;
    	}
    }
    

    /** Returns an editable that can be edited for this component */  
    public Editable getEditable() {
    	return editable;
    }
    
    /** Sets an editable that can used to edit this component */ 
    public void setEditable(Editable editable) {
    	this.editable = editable;
    }
    
    /** Returns the edit control flags of this component */
    public int getEdCtrls() {
    	// Status 4 turns off every edit control. Any other status allows all nine.
    	if (status == 4)
    		return 0x000;	
		else
   			return 0x1FF;
    }
    
    
    public boolean canBeEdited() {
    	if ((getEdCtrls() & 0x1FF) == 0) {
    		return false;
    	} else {
    		return true;
    	}
    }
    
    /** According to the getCurPosMarks, Returns the mouse cursor image*/ 
    public Cursor getEditorCursor(int getCurPosFlag) {
		switch (getCurPosFlag) {
		case 0x1: // left top
			return Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);  
		case 0x2: // center top
			return Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);  
		case 0x4: // right top
			return Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);  
		case 0x8: // left center
			return Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);  
		case 0x10: // right center
			return Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);  
		case 0x20: // left bottom
			return Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);  
		case 0x40: // center bottom
			return Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);  
		case 0x80: // right bottom
			return Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);  
		case 0x100: // center center
			return Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR);   
		default:
			return getCursor();   
		}
    }
    
    
	/** Returns current cursor position flag */
    public int getCurPosMarks() {
    	return curPos;
    }
    
    /** Sets parameter indicates that the cursor locates an posible */
    public void setCurPosMarks(int val) {
    	// Only the four corner-mark bits are kept. The default 15 shows all four corners.
    	val &= 0x0F;
    	curPos = val;
    }
    
    /** Returns the black block part thickness should be draw */
    public int inBlackBlock(int x, int y, int getCurPosFlag) {
    	Dimension d = getSize();
    	int halfw = d.width/2-2;
    	int halfh = d.height/2-2;
    	int x2 = d.width-5;
    	int y2 = d.height-5;
    	// Handles are tested in bit order and the first hit wins. If no handle is hit and 0x100 is
    	// set, move is returned regardless of x and y.
    	if ((getCurPosFlag & 0x1FF) != 0) {
    		if ((getCurPosFlag & 0x1) != 0 && x >=0 && x < 5 && y >=0 && y < 5)
    			return 0x1;
    		if ((getCurPosFlag & 0x2) != 0 && x >=halfw && x < halfw + 5 && y >=0 && y < 5)
    			return 0x2;
    		if ((getCurPosFlag & 0x4) != 0 && x >=x2 && x < x2+5 && y >=0 && y < 5)
    			return 0x4;
			
			if ((getCurPosFlag & 0x8) != 0 && x >=0 && x < 5 && y >=halfh && y < halfh+5)
    			return 0x8;
    		if ((getCurPosFlag & 0x10) != 0 && x >=x2 && x < x2+5 && y >=halfh && y < halfh+5)
    			return 0x10;
    	    	
    		if ((getCurPosFlag & 0x20) != 0 && x >=0 && x < 5 && y >=y2 && y < y2+5)
    			return 0x20;	
    		if ((getCurPosFlag & 0x40) != 0 && x >=halfw && x < halfw+5 && y >=y2 && y < y2+5)
    			return 0x40;
    		if ((getCurPosFlag & 0x80) != 0 && x >=x2 && x < x2+5 && y >=y2 && y < y2+5)
    			return 0x80;
    		if ((getCurPosFlag & 0x100) != 0)
    			return 0x100;
    	}
    	return 0;
    }
    
    /** Paints curPos flags of angle marks of this component, according to the curPos information*/
    public void paintMarks(Graphics g) {
    	
    	Dimension d = getSize();
    	d.width -= 1;	
    	d.height -= 1;
    	
    	if ((curPos & 0x0F) != 0) {
    		g.setColor(Color.black);
    		if ((curPos & 0x01) != 0) {// paint upper left marks
    			g.drawLine(0, 0, 2, 0);
    			g.drawLine(0, 1, 0, 2);
    		}
    		if ((curPos & 0x02) != 0) {// paint upper right marks
    			g.drawLine(d.width-2, 0, d.width, 0);
   				g.drawLine(d.width, 1, d.width, 2);
            }
            if ((curPos & 0x04) != 0) {// paint bottom left marks
            	g.drawLine(0, d.height-2, 0, d.height);
    			g.drawLine(1, d.height, 2, d.height);
            }
            if ((curPos & 0x08) != 0) {// paint bottom right marks
    			g.drawLine(d.width, d.height-2, d.width, d.height);
    			g.drawLine(d.width-2, d.height, d.width-1, d.height);
            }
    	}
    }
    
    /** Returns the status of this component */
    public int getStatus() {
		return status;
	}
	
	/** Sets the status of this component through its paint board */
	public void setStatus(int val) {
		// The status changes only when attached to a board and selectable. The board, which must
		// be an EditablePaintBoard, is told before the field is updated.
		if (tpb != null &&
			canBeSelected()) {
			((EditablePaintBoard)tpb).setStatus(this, val);
			this.status = val;
		}
	}
	
	public boolean canBeEditedContent() {
		return false;
	}
	
	/** Update bounds with grid if its parent is grid */
    public void updateBoundsWithGrid() {
    	Container parent = getParent();
    	if (parent instanceof Grid) {
    		Rectangle rc = getBounds();
    		((Grid)parent).alignRect(rc);
    		// The snapped bounds are read back from rc after alignRect.
    		setBounds(rc);
    	}
    }
    
	/* Draws "\" line fill background in x, y, w, h and use pitch.
     * x, y is based paint component's coordinate,  not global. w, h is the horizontal and vertical size
     * to fill. pitch is the distance to fill.
     */
    protected void drawSlashSide(Graphics g, int x, int y, int w, int h, int pitch) {
    	g.setColor(getForeground());
    	
    	// Each step draws two diagonal strokes, each half a pitch long.
    	int p2 = pitch>>1;
    	int x2 = x+w;
    	int y2 = y+h;
    	int a = x, b = y;
    	int c = x, d = y;
    	while (a < x2 || c < x2 || b < y2 || d < y2) {
    		a += pitch;
    		if (a > x2) {
    			b += (b==y) ? a-x2 : (b + pitch > y2 ? y2-b : pitch);
    			a = x2;
    		}
    		c += pitch;
    		if (c > x2) {
    			d += (d==y) ? c-x2 : (d + pitch > y2 ? y2-d : pitch);
    			c = x2;
    		}
    		g.drawLine(a, b, a-p2, b+p2);
    		g.drawLine(c+p2, d-p2, c, d);
    	}
    }
    
    public boolean canBeMultiSelect() {
    	return true;
    }
    
    /** Current status of this component */
	protected int status = 0;
	protected int curPos = 15;
	protected Editable editable;

	

}
