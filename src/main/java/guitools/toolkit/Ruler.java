/*
 * Draws a bordered horizontal or vertical ruler whose scale counts outward in both directions from
 * the start margin, shades both margins, and lets the mouse drag either margin or place, move and
 * drop cursor components along the axis. When margins are enabled, mouseMoved sets a resize
 * pointer near a margin edge. mousePressed reads that pointer type, or hit-tests the cursors, to
 * choose an editorState. mouseDragged applies movement while that state holds, and mouseReleased
 * reports the end and resets the state to NORMAL. dragOrigin, cursorOrigin and activeCursor carry
 * the drag between these handlers, and optional listeners may veto or take over each step.
 */
package guitools.toolkit;

import guitools.UIResource;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
* 水平或垂直标尺，可拖动页边距，并可在标尺上放置、拖动或移除游标。
*/
public class Ruler extends TContainer implements MouseListener, MouseMotionListener
{
  /**
   * HORIZONTAL and INCH share 0, and VERTICAL and CENTIMETER share 1, so each value means
   * something only in the field it is stored in.
   */
  public final static int HORIZONTAL = 0, VERTICAL = 1, INCH = 0, CENTIMETER = 1;

  protected RulerActionListener actionListener;
  protected RulerMarginListener marginListener;
  protected int orientation = HORIZONTAL;

	/**
	 * startMargin and endMargin are pixel widths measured inward from the start and end edges
	 * along the axis, and paint uses startMargin as the zero point of the scale. dragOrigin is the
	 * last accepted pointer coordinate along that axis.
	 */
	int unitMode = INCH, startMargin, endMargin, dragOrigin;
	boolean marginEnabled = false;
	/**
	 * TOPMGN and LEFTMGN both move startMargin, BOTMMGN and RITMGN both move endMargin, and CURSOR
	 * moves activeCursor.
	 */
	public static final int NORMAL = 0, TOPMGN = 1, LEFTMGN = 2, BOTMMGN = 3, RITMGN = 4, CURSOR = 5;
	protected int editorState = NORMAL;

  public void setActionListener(RulerActionListener listener) {actionListener = listener;}

	/**
	 * Repaints only when a value actually changes; values are stored without any range check. On a
	 * horizontal ruler, top and bottom act as the left and right margins.
	 */
	public void setMargins(int top, int bottom)
	{
		if(top != startMargin || bottom != endMargin)
		{
			startMargin = top; endMargin = bottom;
			repaint();
		}
	}
  /**
   * Returns the pixel length of one fine tick: an eighth of an inch, or 5 mm in CENTIMETER mode.
   * Example at resolution 96: INCH gives round(12.0) = 12 and CENTIMETER gives round(18.9) = 19.
   * Any other mode falls back to 8.
   */
  public int unit()
  {
    int unit = 8;
    if(unitMode == INCH) unit = (int)Math.round(resolution / 8.0);
    else if(unitMode == CENTIMETER) unit = (int)Math.round(resolution * 5.0 / 25.4);
    return unit;
  }
  public int getTLMargin() {return startMargin;}
  public int getTopMargin() {return getTLMargin();}
  public void setTopMargin(int top) {setMargins(top, endMargin);}
  public int getBRMargin() {return endMargin;}
  public int getBottomMargin() {return getBRMargin();}
  public void setBottomMargin(int bottom) {setMargins(startMargin, bottom);}
  public void setMarginEnable(boolean marginEnabled) {this.marginEnabled = marginEnabled;}
  public boolean isMarginEnable() {return marginEnabled;}
  public int getOrientation() {return orientation;}

  public int unitType() {return unitMode;}
  /**
   * Values other than INCH or CENTIMETER are ignored, and a repaint happens only on a real change.
   */
  public void unitType(int unitType)
  {
    if(unitType != unitMode && (unitType == CENTIMETER || unitType == INCH))
    {
      unitMode = unitType;
      repaint();
    }
  }

	public void setMarginListener(RulerMarginListener listener) {this.marginListener = listener;}

  public Ruler() {this(HORIZONTAL);}
  public Ruler(int orientation) {this(orientation, INCH);}
  /**
   * Orientation and unit are stored as given, without the check that unitType(int) applies. The
   * ruler registers itself as its own mouse listener, so all margin and cursor handling runs
   * through the handlers below.
   */
  public Ruler(int orientation, int unitType)
  {
  	setFont(UIResource.getFont("Tip Font"));
  	setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
    this.orientation = orientation;
    unitMode = unitType;
    setLayout(new RulerLayout());
    addMouseListener(this);
    addMouseMotionListener(this);
  }

  /**
   * Paints in layers: a sunken border, the area between the margins in the window background
   * colour, gray margin strips, then ticks and labels, and finally the child cursors on top.
   */
  public void paint(Graphics g)
  {
    Dimension qd = getSize();
    // After the decrement, qd holds the last pixel coordinate on each axis rather than the size.
    --qd.width; --qd.height;

    g.setColor(Color.gray); //灰色矩形
    g.drawLine(0, 0, qd.width, 0); g.drawLine(0, 1, qd.width - 1, 1);
    g.drawLine(0, 2, 0, qd.height); g.drawLine(1, 2, 1, qd.height - 1);

    g.setColor(Color.lightGray); //浅灰色矩形
    g.drawLine(2, qd.height - 1, qd.width - 1, qd.height - 1);
    g.drawLine(qd.width - 1, 2, qd.width - 1, qd.height - 1);

    g.setColor(Color.white);
    g.drawLine(1, qd.height, qd.width, qd.height); g.drawLine(qd.width, 1, qd.width, qd.height);

    if(orientation == HORIZONTAL)
    {
    	// Margins of 2 or less are raised to 2, the border thickness, so the fills never cover the
    	// border.
    	int left = startMargin > 2 ? startMargin : 2, right = endMargin > 2 ? endMargin : 2, height = qd.height - 3;
    	g.setColor(UIResource.getColor("Window Background"));
    	g.fillRect(left, 2, qd.width - left - right, height);
    	if(left > 2 || right > 2)
    	{
    		if(left > 2)
    		{
    			g.setColor(Color.gray);
      		g.fillRect(2, 2, left - 2, height);

    			g.setColor(Color.lightGray);
    			g.drawLine(2, 2, left - 1, 2); g.drawLine(2, 2, 2, qd.height - 2);
    		}
    		if(right > 2)
    		{
    			g.setColor(Color.gray);
      		g.fillRect(qd.width - right, 2, right - 1, height);

    			g.setColor(Color.lightGray);
    			g.drawLine(qd.width - right, 2, qd.width - 2, 2);
      	}
    	}
    }
    else
    {
    	int upper = startMargin > 2 ? startMargin : 2, bottom = endMargin > 2 ? endMargin : 2, width = qd.width - 3;
    	g.setColor(UIResource.getColor("Window Background"));
    	g.fillRect(2, upper, width, qd.height - upper - bottom);
    	if(upper > 2 || bottom > 2)
    	{
    		if(upper > 2)
    		{
    			g.setColor(Color.gray);
      		g.fillRect(2, 2, width, upper - 2);

    			g.setColor(Color.lightGray);
    			g.drawLine(2, 2, qd.width - 2, 2); g.drawLine(2, 2, 2, upper - 1);
    		}
    		if(bottom > 2)
    		{
    			g.setColor(Color.gray);
      		g.fillRect(2, qd.height - bottom, width, bottom - 2);

    			g.setColor(Color.lightGray);
    			g.drawLine(2, qd.height - bottom, 2, qd.height - 2);
      	}
    	}
    }

    // INCH: a fine tick every 1/8 inch, a medium tick every 4 (half inch), and a label every 8
    // with labels counting 1, 2, 3. CENTIMETER: a fine tick every half centimetre, a medium tick
    // every 2 (1 cm), and a label every 4 with labels counting 2, 4, 6.
    int unit = 4, scale = 8, quotient = 1, remainder = 1;

    g.setColor(Color.black);
    g.setFont(getFont());
    FontMetrics sm = g.getFontMetrics();
    // ty shifts the baseline so the label text is centred on the ruler's middle line.
    int ty = sm.getMaxAscent() - sm.getHeight() / 2;
    if(unitMode == INCH)
    {
    	unit = 4; scale = 8;
    	quotient = 1; remainder = 1;
    }
    else
    {
    	unit = 2; scale = 4;
    	quotient = 2; remainder = 2;
    }
    if(orientation == HORIZONTAL)
    {
      int textShift = (qd.height + 1 >> 1) + ty;
      // The first loop walks from the start margin back toward the start border, so labels count
      // upward away from zero. When startMargin is 2 or less, bx is 0 and the loop does not run,
      // so no zero label is drawn.
      int idx = 0, grad = 0, ptx = 0, bx = startMargin > 2 ? startMargin : 0, ex = 2;
      float idx1 = 0;
      for(ptx = bx; ptx > ex; )
      {
        if(idx % scale == 0)
        {
          String s = Integer.toString(grad);
          int stX = ptx - (sm.stringWidth(s) >> 1);
          if(stX >= ex)
          {
            g.drawString(s, stX, textShift);  grad += quotient;
          }
        }
        else if(idx % unit == 0)
        	g.drawLine(ptx, (qd.height + 1 >> 1) - 2, ptx, (qd.height + 1 >> 1) + 2);
        else g.drawLine(ptx, (qd.height + 1 >> 1) - 1, ptx, (qd.height + 1 >> 1));
        ++idx;
        // Each tick position is recomputed from idx rather than accumulated from the previous
        // tick, so per-step rounding does not pile up.
        if(unitMode == INCH) idx1 = Unit.convertInchToPixel(idx / 8.0, resolution);
        else idx1 = Unit.convertCentimeterToPixel(idx / 2.0, resolution);
        ptx = bx - (int)idx1;
      }
      // The second loop starts one tick past bx, with grad at remainder. The first label then
      // falls at tick 8 (inch, reading 1) or tick 4 (cm, reading 2).
      idx = 1; grad = remainder;
      if(unitMode == INCH) idx1 = Unit.convertInchToPixel(idx / 8.0, resolution);
      else idx1 = Unit.convertCentimeterToPixel(idx / 2.0, resolution);
      for(ptx = bx + (int)idx1, ex = qd.width - 2; ptx < ex; )
      {
        if(idx % scale == 0)
        {
          String s = Integer.toString(grad);
          int stX = ptx - (sm.stringWidth(s) >> 1);
          // A label is drawn only if its right half still fits before the end border.
          if(ptx + (sm.stringWidth(s) >> 1) <= ex)
          {
            g.drawString(s, stX, textShift);  grad += quotient;
          }
        }
        else if(idx % unit == 0)
        	g.drawLine(ptx, (qd.height + 1 >> 1) - 2, ptx, (qd.height + 1 >> 1) + 2);
        else g.drawLine(ptx, (qd.height + 1 >> 1) - 1, ptx, (qd.height + 1 >> 1));
        ++idx;
        if(unitMode == INCH) idx1 = Unit.convertInchToPixel(idx / 8.0, resolution);
        else idx1 = Unit.convertCentimeterToPixel(idx / 2.0, resolution);
        ptx = bx + (int)idx1;
      }
    }
    else if(orientation == VERTICAL)
    {
      // On a vertical ruler, ticks are short horizontal lines centred on cntShift, and labels are
      // drawn upright and centred horizontally, with their baseline at ptx + ty.
      int cntShift = (qd.width + 1 >> 1);
      int ty1 = sm.getHeight();
      int idx = 0, grad = 0, ptx = 0, bx = startMargin > 2 ? startMargin : 0, ex = 2;
      float idx1 = 0;
      for(ptx = bx; ptx > ex; )
      {
        if(idx % scale == 0)
        {
          String s = Integer.toString(grad);
          int stX = ptx + ty1 - ty;
          int stY = cntShift;
          if(stX >= ex)
          {
            g.drawString(s, stY - (sm.stringWidth(s) >> 1), ptx + ty);  grad += quotient;
          }
        }
        else if(idx % unit == 0)
        	g.drawLine(cntShift - 2, ptx, cntShift + 2, ptx);
        else g.drawLine(cntShift - 1, ptx, cntShift, ptx);
        ++idx;
        if(unitMode == INCH) idx1 = Unit.convertInchToPixel(idx / 8.0, resolution);
        else idx1 = Unit.convertCentimeterToPixel(idx / 2.0, resolution);
        ptx = bx - (int)idx1;
      }
      idx = 1; grad = remainder;
      if(unitMode == INCH) idx1 = Unit.convertInchToPixel(idx / 8.0, resolution);
      else idx1 = Unit.convertCentimeterToPixel(idx / 2.0, resolution);
      for(ptx = bx + (int)idx1, ex = qd.height - 2; ptx < ex; )
      {
        if(idx % scale == 0)
        {
          String s = Integer.toString(grad);
          int stX = ptx + ty1 - ty;
          int stY = cntShift;
          if(stX <= ex)
          {
            g.drawString(s, stY - (sm.stringWidth(s) >> 1), ptx + ty);  grad += quotient;
          }
        }
        else if(idx % unit == 0)
        	g.drawLine(cntShift - 2, ptx, cntShift + 2, ptx);
        else g.drawLine(cntShift - 1, ptx, cntShift, ptx);
        ++idx;
        if(unitMode == INCH) idx1 = Unit.convertInchToPixel(idx / 8.0, resolution);
        else idx1 = Unit.convertCentimeterToPixel(idx / 2.0, resolution);
        ptx = bx + (int)idx1;
      }
    }
    // super.paint draws the RulerCursor children over the scale.
    super.paint(g);
  }
  /**
   * Alt or Meta events are ignored. The release is first applied as a final drag, so the reported
   * values include the last movement.
   */
  public void mouseReleased(MouseEvent e)
  {
    if(e.isAltDown() || e.isMetaDown()) return;

    mouseDragged(e);

    switch(editorState)
    {
	  	case TOPMGN:
	  		if(marginListener != null) marginListener.overDragTopMargin(startMargin);
	  		break;
	  	case LEFTMGN:
	  		if(marginListener != null) marginListener.overDragLeftMargin(startMargin);
	  		break;
	  	case BOTMMGN:
	  		if(marginListener != null) marginListener.overDragBottomMargin(endMargin);
	  		break;
	  	case RITMGN:
	  		if(marginListener != null) marginListener.overDragRightMargin(endMargin);
	  		break;
		case CURSOR:
			if(activeCursor != null)
			{
				// Releasing outside the ruler throws the cursor out: it is removed unless the
				// listener returns true, meaning the listener handled it. Releasing inside snaps
				// the cursor back to cursorOrigin unless overDragCursor returns true.
				if(!contains(e.getX(), e.getY()))
				{
					if(actionListener != null)
					{
						if(!actionListener.throwOutRulerCursor(this, activeCursor, cursorOrigin))
						{
							remove(activeCursor);
							Rectangle r = activeCursor.getBounds();
							repaint(r.x, r.y, r.width, r.height);
						}
					}
					else
					{
						remove(activeCursor);
						Rectangle r = activeCursor.getBounds();
						repaint(r.x, r.y, r.width, r.height);
					}
				}
				else if(!overDragCursor(activeCursor, cursorOrigin)) updatePosition(activeCursor, cursorOrigin);
			}
			break;
	    }
	    editorState = NORMAL;
  }

  /**
   * dragOrigin is recorded along the ruler's axis. A resize pointer, set only by mouseMoved while
   * margins are enabled, selects a margin drag. Otherwise a hit test decides between creating a
   * new cursor and grabbing an existing one.
   */
  public void mousePressed(MouseEvent e)
  {
    if(e.isAltDown() || e.isMetaDown()) return;

    int x = e.getX(), y = e.getY();
    Component p;
    dragOrigin = (orientation == HORIZONTAL ? x : y);
    switch(getCursor().getType())
    {
	  	case Cursor.N_RESIZE_CURSOR:
	    	if(marginListener != null) marginListener.prepareDragTopMargin(startMargin);
	    	editorState = TOPMGN;
	    	return;
	  	case Cursor.S_RESIZE_CURSOR:
	    	if(marginListener != null) marginListener.prepareDragBottomMargin(endMargin);
	    	editorState = BOTMMGN;
	    	return;
	  	case Cursor.W_RESIZE_CURSOR:
	    	if(marginListener != null) marginListener.prepareDragLeftMargin(startMargin);
	    	editorState = LEFTMGN;
	    	return;
      case Cursor.E_RESIZE_CURSOR:
	    	if(marginListener != null) marginListener.prepareDragRightMargin(endMargin);
	    	editorState = RITMGN;
	    	return;
    }
    p = getComponentAt(x, y);
    if(p == this)
    {
      // catchInCursor also assigns activeCursor itself. The new cursor is kept only if it overlaps
      // no same-side cursor at the press point and any listener accepts it.
      activeCursor = catchInCursor(x, y);
      if(activeCursor != null)
      {
        if(findOverlappingCursor(activeCursor, dragOrigin) == null)
        {
          if(actionListener != null)
          {
            if(actionListener.catchInRulerCursor(this, activeCursor, dragOrigin))
            {
              updatePosition(activeCursor, dragOrigin);
              add(activeCursor);
              activeCursor.repaint();
              cursorOrigin = activeCursor.getPosition();
            }
            else activeCursor = null;
          }
          else
          {
            updatePosition(activeCursor, dragOrigin);
            add(activeCursor);
            activeCursor.repaint();
            cursorOrigin = activeCursor.getPosition();
          }
        }
        else activeCursor = null;
      }
      if(activeCursor != null) editorState = CURSOR;
    }
    else if(p instanceof RulerCursor)
    {
      activeCursor = (RulerCursor)p;
      cursorOrigin = activeCursor.getPosition();
      if(!prepareDragCursor(activeCursor, cursorOrigin))
      {
        updatePosition(activeCursor, cursorOrigin);
        editorState = NORMAL;
      }
      else editorState = CURSOR;
    }
  }

  public void mouseClicked(MouseEvent e) {}
  public void mouseEntered(MouseEvent e) {}
  public void mouseExited(MouseEvent e) {}
  /**
   * Margin moves pass the proposed value to the listener first. If it refuses, dragOrigin is not
   * advanced, so later moves are still measured from the last accepted point.
   */
  public void mouseDragged(MouseEvent e)
  {
  	if(e.isAltDown() || e.isMetaDown()) return;
  	int x = e.getX(), y = e.getY();
  	int currentX = (orientation == HORIZONTAL ? x : y);

  	tpb.lockUpdate();
  	switch(editorState)
  	{
      case TOPMGN:
      	// Example: startMargin 50, dragOrigin 100, pointer at 110 proposes 60; if accepted,
      	// startMargin becomes 60, every cursor shifts by +10 because the scale's zero moved with
      	// the margin, and dragOrigin becomes 110.
      	if(marginListener == null || marginListener.dragTopMargin(startMargin + currentX - dragOrigin))
      	{
      		startMargin += currentX - dragOrigin;
      		updateCursorsPos(currentX - dragOrigin);
      		dragOrigin = currentX;
      		repaint();
      	}
      	break;
      case LEFTMGN:
      	if(marginListener == null || marginListener.dragLeftMargin(startMargin + currentX - dragOrigin))
      	{
      		startMargin += currentX - dragOrigin;
      		updateCursorsPos(currentX - dragOrigin);
      		dragOrigin = currentX;
      		repaint();
      	}
      	break;
      case BOTMMGN:
      	// Moving toward the end shrinks the end margin: endMargin 40, dragOrigin 300, pointer at
      	// 310 proposes 30. Cursors are not shifted because the scale's zero is unaffected.
      	if(marginListener == null || marginListener.dragBottomMargin(endMargin - currentX + dragOrigin))
      	{
      		endMargin -= currentX - dragOrigin;
      		dragOrigin = currentX;
      		repaint();
      	}
      	break;
      case RITMGN:
      	if(marginListener == null || marginListener.dragRightMargin(endMargin - currentX + dragOrigin))
      	{
      		endMargin -= currentX - dragOrigin;
      		dragOrigin = currentX;
      		repaint();
      	}
      	break;
      case CURSOR:
        if(activeCursor != null)
        {
          // nx is where the cursor's hot point would land. When a same-side cursor overlaps and a
          // listener exists, unionRulerCursor decides the outcome; otherwise dragCursor does. A
          // false result from either just moves the cursor to nx.
          int nx = cursorOrigin + currentX - dragOrigin;
          RulerCursor c = findOverlappingCursor(activeCursor, nx);
          int pos = -1;
          if(c != null && actionListener != null)
          {
            if(actionListener.unionRulerCursor(this, c, activeCursor, nx)) /* blank statement for judge */ ;
            else updatePosition(activeCursor, nx);
          }
          else
          {
            if(dragCursor(activeCursor, nx)) /* blank statement for judge */ ;
            else updatePosition(activeCursor, nx);
          }
          pos = activeCursor.getPosition();
          // This sets both dragOrigin and cursorOrigin to the cursor's actual position, so the
          // next move is measured from where the cursor really ended up.
          dragOrigin += pos - dragOrigin;
          cursorOrigin = pos;
        }
        break;
    }
    tpb.unlockUpdate();
  }
  /**
   * Only changes the pointer when it is over the ruler itself, not over a cursor, and margins are
   * enabled. The pointer becomes a resize type within 2 pixels of an edge: startMargin 50 covers
   * 48 to 52. The start edge is tested first, so it wins when both edges are in range.
   */
  public void mouseMoved(MouseEvent e)
  {
  	int x = e.getX(), y = e.getY();
  	Component comp = getComponentAt(x, y);
  	if(comp == this && marginEnabled)
  	{
  	  Dimension qd = getSize();
  	  // rightEdgePos is the coordinate of the end margin's inner edge, counted back from the last
  	  // pixel.
  	  int rightEdgePos = (orientation == HORIZONTAL ? qd.width - 1 : qd.height - 1) - endMargin;
  	  int axisPos = (orientation == HORIZONTAL ? x : y);
  	  Cursor c = getCursor();
  	  int type = (c == null ? Cursor.DEFAULT_CURSOR : c.getType());
  	  if(axisPos > startMargin - 3 && axisPos < startMargin + 3)
  	  {
  	  	int cursorType = (orientation == HORIZONTAL ? Cursor.W_RESIZE_CURSOR : Cursor.N_RESIZE_CURSOR);
  	  	if(type != cursorType) setCursor(Cursor.getPredefinedCursor(cursorType));
  	  }
  	  else if(axisPos > rightEdgePos - 3 && axisPos < rightEdgePos + 3)
  	  {
  	  	int cursorType = (orientation == HORIZONTAL ? Cursor.E_RESIZE_CURSOR : Cursor.S_RESIZE_CURSOR);
  	  	if(type != cursorType) setCursor(Cursor.getPredefinedCursor(cursorType));
  	  }
  	  else
  	  {
  	  	if(type != Cursor.DEFAULT_CURSOR) setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
  	  }
  	}
	}

  /**
   * activeCursor is the cursor being placed or dragged; cursorOrigin is its last accepted position
   * along the axis.
   */
  RulerCursor activeCursor;
  /**
   * unit() treats resolution as pixels per inch; it is also passed to every Unit conversion in
   * paint.
   */
  int cursorOrigin, resolution = Unit.getResolution();

  public void setResolution(int res) {resolution = res;}
  public int getResolution() {return resolution;}

  /**
   * Creates a new cursor, not yet added, in whichever half of the ruler the point lies. Horizontal
   * example: ruler height 20 gives a 12×10 cursor; y = 7 attaches it to the top (0) at y 0, and y
   * = 15 attaches it to the bottom (1) at y 10. The coordinate along the axis stays 0 until
   * updatePosition runs.
   */
  public RulerCursor catchInCursor(int x, int y)
  {
    int width = 0, height = 0;
    activeCursor = new RulerCursor();
    Dimension qd = getSize(); Rectangle r = new Rectangle(0, 0, 0, 0);
    if(orientation == HORIZONTAL)
    {
      height = qd.height / 2; width = height + 2;
      if(y <= height)
      {
        activeCursor.setAttachment(0); /* top cursor */
      }
      else if(y > height)
      {
        activeCursor.setAttachment(1); /* bottom cursor */
      }
      if(activeCursor.getAttachment() == 0) r.y = 0;
      else if(activeCursor.getAttachment() == 1) r.y = height;
      r.width = width; r.height = height;
    }
    else if(orientation == VERTICAL)
    {
      width = qd.width / 2; height = width + 2;
      if(x <= width)
      {
        activeCursor.setAttachment(0); /* left cursor  */
      }
      else if(x > width)
      {
        activeCursor.setAttachment(1); /* right cursor  */
      }
      if(activeCursor.getAttachment() == 0) r.x = 0;
      else if(activeCursor.getAttachment() == 1) r.x = width;
      r.width = width; r.height = height;
    }
    activeCursor.setBounds(r.x, r.y, r.width, r.height);
    return activeCursor;
  }

  /**
   * Moves a copy of c's bounds so the hot point sits at position. It then searches children from
   * last to first and returns the first other cursor on the same side whose bounds intersect the
   * copy, or null if none does.
   */
  RulerCursor findOverlappingCursor(RulerCursor c, int position)
  {
    if(c == null) return null;
    Rectangle cr = c.getBounds();
    int rElement = c.getAttachment(), hp = c.getHotPoint();
    if(orientation == HORIZONTAL) cr.x = position - hp;
    else cr.y = position - hp;
    Component p; RulerCursor rc; Rectangle r;
    int cnt = getComponentCount();
    if(cnt > 0)
    {
      Component[] pa = getComponents();
      for(int i = cnt - 1; i >= 0; --i)
      {
        p = pa[i];
        if(p != null && p instanceof RulerCursor)
        {
          rc = (RulerCursor)p;
          r = rc.getBounds();
          if(rc.getAttachment() == rElement && rc != c)
          {
            if(r.intersects(cr)) return rc;
          }
        }
      }
    }
    return null;
  }
  /**
   * Places c so its hot point lands on position, using the midpoint when the hot point is
   * negative. Example: width 12 with no hot point gives hp 6, so position 100 puts x at 94. Only
   * the old bounds are repainted; the cross-axis coordinate is kept.
   */
  public void updatePosition(RulerCursor c, int position)
  {
    Point p = c.getLocation();
    Dimension cs = c.getSize();
    int hp = c.getHotPoint();
    if(orientation == HORIZONTAL)
    {
      if(hp < 0) hp = cs.width / 2;
      p.x = position - hp; //未设热点时以中点为热点
    }
    else if(orientation == VERTICAL)
    {
      if(hp < 0) hp = cs.height / 2;
      p.y = position - hp; //未设热点时以中点为热点
    }
    Rectangle r = c.getBounds();
    c.setBounds(p.x, p.y, cs.width, cs.height);
    repaint(r.x, r.y, r.width, r.height);
  }

  /**
   * Returns the first visible child that reports a hit at the translated point, and otherwise
   * this, so it never returns null even for points outside the ruler.
   */
  public Component getComponentAt(int x, int y)
  {
    int cnt = getComponentCount();
    if(cnt > 0)
    {
      Component[] pa = getComponents();
      for(int i = 0; i < cnt; ++i)
      {
        Component p = pa[i];
        if(p != null && p.isVisible())
        {
          Point loc = p.getLocation();
          Component hit = p.getComponentAt(x - loc.x, y - loc.y);
          if(hit != null) return hit;
        }
      }
    }
    return this;
  }

  /**
   * Every child is cast to RulerCursor, so the ruler must hold only RulerCursor children or this
   * throws ClassCastException.
   */
  protected void updateCursorsPos(int increment)
  {
    int cnt = getComponentCount();
    if(cnt > 0)
    {
      Component p, pa[] = getComponents();
      for(int i = cnt - 1; i >= 0; --i)
      {
        p = pa[i]; updatePosition((RulerCursor)p, ((RulerCursor)p).getPosition() + increment);
      }
    }
  }

  /**
   * Each of these three helpers returns false when no listener is set, which callers treat as not
   * handled and answer with default positioning.
   */
  boolean dragCursor(RulerCursor c, int position)
  {
    return actionListener != null && actionListener.dragRulerCursor(this, c, position);
  }
  boolean overDragCursor(RulerCursor c, int position)
  {
    return actionListener != null && actionListener.overDragRulerCursor(this, c, position);
  }
  boolean prepareDragCursor(RulerCursor c, int position)
  {
    return actionListener != null && actionListener.prepareDragRulerCursor(this, c, position);
  }
}
