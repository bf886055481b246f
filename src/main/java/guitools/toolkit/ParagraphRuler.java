/*
 * Builds a horizontal paragraph ruler: a container holding a tab ruler, a tab-type button, an
 * alignment button and three draggable markers for the first-line, left and right indents, placed
 * by ParagraphRulerLayout. Mouse events whose source is a marker drive the indents: mousePressed
 * snapshots the marker centres, mouseDragged moves the marker by the pointer offset once it is
 * clamped and approved by the optional IndentListener, and mouseReleased applies the last step and
 * sends the matching overDrag notice. Margin drags arrive from the tab ruler through this class's
 * RulerMarginListener methods, shift the indents with the margin and are relayed to the optional
 * marginListener. The drag methods rely on the matching prepare or press call having filled the
 * cached positions first.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;




    public class ParagraphRuler extends TContainer implements 
    MouseListener, MouseMotionListener, RulerMarginListener
{	final TabButton tabButton = new TabButton();
	final AlignButton alignButton = new AlignButton();
	final TabRuler tabRuler = new TabRuler();
	final FirstLineIndent firstLineIndent = new FirstLineIndent();
	final LeftIndent leftIndent = new LeftIndent();
	final RightIndent rightIndent = new RightIndent();
	RulerMarginListener marginListener;
	IndentListener indentListener;
	/**
	 * Cached marker centres, as x coordinates in this container, taken at press or prepare time;
	 * each accepted drag step updates them, so later steps build on the new values.
	 */
	int pressX,
		flIndentPos,
		lIndentPos,
		rIndentPos,
		maxLeftIndentPos,
		marginPos;
	// true when the left indent drags the first line indent along with it
	boolean unionMotion;
	/**
	 * Set only by the prepare-margin methods and used by the margin drags to repaint the bottom
	 * strip; null until the first prepare call.
	 */
	Dimension rulerSize;

	public void setActionListener(RulerActionListener listener) {
		tabRuler.setActionListener(listener);
	}
	public int getAlignButtonWidth() {
		return alignButton.getSize().width;
	}
	/**
	 * Moves the margin to p but caps a rightward shift so the larger left-side indent stops at the
	 * right indent: with marginPos 50, maxLeftIndentPos 80, rIndentPos 300 and p 290, delta 240 is
	 * cut to 220. A zero shift returns false without asking the listener.
	 */
	public boolean dragLeftMargin(int p) {
		tpb.lockUpdate();
	    int delta = p - marginPos;
	    if (maxLeftIndentPos + delta > rIndentPos)
	      delta = rIndentPos - maxLeftIndentPos;
	      
	    boolean isOK;
	    if (delta != 0) {
	      int pos = marginPos + delta;
	      if (marginListener != null) {
	        isOK = marginListener.dragLeftMargin(pos);
	      } else isOK = true;
	      if (isOK) {
	        marginPos += delta;
	        flIndentPos += delta;
	        lIndentPos += delta;
	        maxLeftIndentPos += delta;
	        setFLIndentPos(flIndentPos);
	        setLIndentPos(lIndentPos);
	        // Repaints the strip along the bottom edge where paint draws the tick marks, since the
	        // ticks start at the left margin.
	        repaint(1, rulerSize.height - 4, rulerSize.width - 2, rulerSize.height - 1);
	      }
	    } else isOK = false;
    tpb.unlockUpdate();
		
	  return isOK;
	}
	public void mouseReleased(MouseEvent mouseevent) {
		mouseDragged(mouseevent);
		Component component = mouseevent.getComponent();
		if(component == firstLineIndent) {
		  if(indentListener != null)
		    indentListener.overDragFLIndent(flIndentPos);
		} else
		if(component == leftIndent) {
		  if(indentListener != null)
		    indentListener.overDragLIndent(lIndentPos, flIndentPos);
		} else
		if(component == rightIndent && indentListener != null)
		  indentListener.overDragRIndent(rIndentPos);
	
	}
	/**
	 * All top and bottom margin callbacks return false here; only the left and right ones act.
	 */
	public boolean prepareDragBottomMargin(int i) {
	  return false;
    }
	/**
	 * The margin shift is subtracted from the right indent, and capped so that indent lands no
	 * further left than the larger left-side indent: with rIndentPos 300, maxLeftIndentPos 80,
	 * marginPos 40 and p 300, delta 260 is cut to 220, leaving the right indent at 80.
	 */
	public boolean dragRightMargin(int p) {
		tpb.lockUpdate();
	    int delta = p - marginPos;
	    if (rIndentPos - delta < maxLeftIndentPos)
	      delta = rIndentPos - maxLeftIndentPos;
	
	    boolean isOK;
	    if(delta != 0) {
	      int pos = marginPos + delta;
	      if (marginListener != null) {
	        isOK = marginListener.dragRightMargin(pos);
	      } else isOK = true;
	      if (isOK) {
	        marginPos += delta;
	        rIndentPos -= delta;
	        setRIndentPos(rIndentPos);
	        repaint(1, rulerSize.height - 4, rulerSize.width - 2, rulerSize.height - 1);
	      }
	    } else isOK = false;
    tpb.unlockUpdate();
		
	  return isOK;
	} 
	/**
	 * A marker's position is the x of its horizontal centre, so a 10-pixel-wide marker at x 45
	 * reports 50.
	 */
	public int getFLIndentPos() {
	  Rectangle rectangle = (firstLineIndent.getBounds());
	  return rectangle.x + (rectangle.width >> 1);
	}
	public void setFLIndentPos(int i) {
	  Rectangle rectangle = (firstLineIndent.getBounds());
	  firstLineIndent.setBounds
      (i - (rectangle.width >> 1), rectangle.y, rectangle.width, rectangle.height);
	  // Repaints the marker's former area so its old image is cleared after the move.
	  repaint(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
    }
	public void addTabCursor(TabCursor tabcursor) {
		tabRuler.add(tabcursor);
	}
	/**
	 * The cursor is added first so the tab ruler holds it before being asked to position it.
	 */
	public void addTabCursor(TabCursor tabcursor, int i) {
		tabRuler.add(tabcursor);
		tabRuler.updatePosition(tabcursor, i);
	}
	public void mouseEntered(MouseEvent mouseevent) {
	}
	public void mouseExited(MouseEvent mouseevent) {
	}
	public int getAlignStatus() {
	  return alignButton.getAlign();
	}
	public void setAlignStatus(int status) {
	  alignButton.setAlign(status);
	}
	public boolean dragTopMargin(int i) {
	  return false;
	}
	public boolean overDragBottomMargin(int i) {
	  return false;
	}
	public int getLeftMargin() {
	  return tabRuler.getTLMargin();
	}
	public int getRightMargin() {
	  return tabRuler.getBRMargin();
	}
	public int getTabButtonWidth() {
		return tabButton.getSize().width;
	}
	public void setLeftMargin(int i) {
	  tabRuler.setMargins(i, tabRuler.getBRMargin());
	}
	public void setRightMargin(int i) {
	  tabRuler.setMargins(tabRuler.getTLMargin(), i);
	}
	public TabCursor createTabCursor(int i) {
		return tabRuler.createTabCursor(i);
	}
	public boolean overDragTopMargin(int i) {
	  return false;
	}
	public void mouseClicked(MouseEvent mouseevent) {
	}
	/**
	 * Records the press x in the pressed marker's own coordinates and reads every marker's centre,
	 * so a drag starts from the markers' current places.
	 */
	public void mousePressed(MouseEvent mouseevent) {
		pressX = mouseevent.getX();
	    flIndentPos = getFLIndentPos();
		lIndentPos = getLIndentPos();
		rIndentPos = getRIndentPos();
		Component component = mouseevent.getComponent();
		if(component == firstLineIndent) {
			if(indentListener != null)
				indentListener.prepareFLIndent(flIndentPos);
		  
		} else if(component == leftIndent) {
			// Whether the left indent carries the first-line indent along is decided once per
			// press, from where inside the marker the press landed.
			unionMotion = leftIndent.isUnionMotion(mouseevent.getX(), mouseevent.getY());
			if(indentListener != null)
				indentListener.prepareLIndent(lIndentPos);
		} else
		if(component == rightIndent && indentListener != null)
			indentListener.prepareRIndent(rIndentPos);
		
    }
    /**
     * The marker moves with the pointer, and event x is in the marker's coordinates, so x minus
     * pressX is the shift from the last applied position; that is why each accepted step updates
     * the cached centre.
     */
    public void mouseDragged(MouseEvent mouseevent) {
      tpb.lockUpdate();
        int i = mouseevent.getX() - pressX;
        Component component = mouseevent.getComponent();
        if(component == firstLineIndent) {
          // The first-line indent may not pass the right indent; no lower bound is applied.
          if(flIndentPos + i > rIndentPos)
            i = rIndentPos - flIndentPos;
          i += flIndentPos;
          boolean isOK;
          if(indentListener != null)
            isOK = indentListener.dragFLIndent(i);
          else
            isOK = true;
          if(isOK) {
            setFLIndentPos(i);
            // Equivalent to flIndentPos = i.
            flIndentPos += i - flIndentPos;
          }
        } else
        if(component == leftIndent) {
          // When the first-line indent moves too, the rightmost of the two is the one kept from
          // passing the right indent.
          int j = unionMotion ? (flIndentPos > lIndentPos ? flIndentPos : lIndentPos) : lIndentPos;
          if(j + i > rIndentPos)
            i = rIndentPos - j;
          int pos = lIndentPos + i;
          boolean isOK;
          if(indentListener != null)
            isOK = indentListener.dragLIndent(pos);
          else
            isOK = true;
          if(isOK) {
            lIndentPos += i;
            setLIndentPos(pos);
            if(unionMotion) {
              flIndentPos += i;
              setFLIndentPos(flIndentPos);
            }
          }
        } else
        if(component == rightIndent) {
          // The right indent stops at the larger left-side indent: with flIndentPos 60, lIndentPos
          // 80 and rIndentPos 300, a shift of -250 is cut to -220, placing it at 80.
          int j = flIndentPos > lIndentPos ? flIndentPos : lIndentPos;
          if(rIndentPos + i < j)
            i = j - rIndentPos;
          i += rIndentPos;
          boolean isOK;
          if(indentListener != null)
            isOK = indentListener.dragRIndent(i);
          else
            isOK = true;
          if(isOK) {
            setRIndentPos(i);
            rIndentPos += i - rIndentPos;
          }
        }
      
      tpb.unlockUpdate();
    }
    /**
     * Snapshots size, marker centres and the larger left-side indent that the following
     * dragLeftMargin calls clamp against; returns the listener's verdict, or true with none.
     */
    public boolean prepareDragLeftMargin(int p) {
	    rulerSize = getSize();
	    flIndentPos = getFLIndentPos();
		lIndentPos = getLIndentPos();
		rIndentPos = getRIndentPos();
	    maxLeftIndentPos = flIndentPos > lIndentPos ? flIndentPos : lIndentPos;
	    marginPos = p;
	    if (marginListener != null)
	      return marginListener.prepareDragLeftMargin(p);
	
	    return true;
    }
    public boolean prepareDragRightMargin(int p) {
	    rulerSize = getSize();
	    flIndentPos = getFLIndentPos();
		lIndentPos = getLIndentPos();
		rIndentPos = getRIndentPos();
	    maxLeftIndentPos = flIndentPos > lIndentPos ? flIndentPos : lIndentPos;
	    marginPos = p;
	    if (marginListener != null)
	      return marginListener.prepareDragRightMargin(p);
	
	    return true;
    }
	public void mouseMoved(MouseEvent mouseevent) {	
	}
    /**
     * Registers itself as the tab ruler's margin listener, so margin drags on the tab ruler reach
     * dragLeftMargin and the related methods here.
     */
    public ParagraphRuler() {
		setBackground(Color.lightGray);	
		tabButton.setTabListener(tabRuler);
		add(firstLineIndent);
		add(leftIndent);
		add(rightIndent);
		add(tabButton);
		add(alignButton);
		add(tabRuler);
		tabRuler.setMarginListener(this);
		setLayout(new ParagraphRulerLayout());
	}
    /**
     * Paints the background, the border and the ticks first, then super.paint, then redraws the
     * two vertical border lines so later drawing does not cover them.
     */
    public void paint(Graphics g) {
    Dimension size = getSize();
	g.setColor(getBackground());
	g.fillRect(0, 0, size.width, size.height);
	size.width--;
	size.height--;
	g.setColor(Color.black);
	g.drawRect(0, 0, size.width, size.height);
	size.height--;
	// Ticks are spaced by 4 units when unitType is 0 and by 5 otherwise: unit 10 with type 0 gives
	// a tick every 40 pixels, from the left margin to just short of the right margin.
	int reigeSpace= tabRuler.unit()*(tabRuler.unitType()==0?4:5);
	Rectangle rectangle = tabRuler.getBounds();
	int tickX = rectangle.x + tabRuler.getTLMargin();
	int maxEnd = rectangle.x + rectangle.width - tabRuler.getBRMargin() - 1;
	while(tickX < maxEnd) {
	  g.drawLine(tickX, size.height - 2, tickX, size.height - 1);
	  tickX += reigeSpace;
	}
	super.paint(g);
	g.setColor(Color.black);
	size.height++;
	g.drawLine(0, 0, 0, size.height);
	g.drawLine(size.width, 0, size.width, size.height);
      
	}
    public void setIndentListener(IndentListener indentlistener) {
		indentListener = indentlistener;
	}
    public void setMarginListener(RulerMarginListener rulermarginlistener) {
		marginListener = rulermarginlistener;
	}
	public int getTabStatus() {
	  return tabButton.getStatus();
	}
	public void setTabStatus(int status) {
      // Only statuses 0 to 3 are accepted; any other value is ignored, keeping the button and the
      // tab ruler's current tab in step.
      if(status >= 0 && status < 4) {
        tabButton.setStatus(status);
        tabRuler.currentTab = status;
      }
    }
	public boolean prepareDragTopMargin(int i) {
	  return false;
	}
	/**
	 * Applies the final drag position before passing the end-of-drag notice on; the result is the
	 * listener's, or true with none.
	 */
	public boolean overDragLeftMargin(int p) {
		dragLeftMargin(p);
	    return marginListener != null ? marginListener.overDragLeftMargin(p) : true;
	}
    public boolean dragBottomMargin(int i) {
		return false;
	}
    public boolean overDragRightMargin(int p) {
		dragRightMargin(p);
	    return marginListener != null ? marginListener.overDragRightMargin(p) : true;
	}
    public int getLIndentPos() {
	  Rectangle rectangle = (leftIndent.getBounds());
	  return rectangle.x + (rectangle.width >> 1);
        }
	public void setLIndentPos(int i) {
	  Rectangle rectangle = (leftIndent.getBounds());
	  leftIndent.setBounds
      (i - (rectangle.width >> 1), rectangle.y, rectangle.width, rectangle.height);
	  repaint(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
    }
    public int getRIndentPos() {
	  Rectangle rectangle = (rightIndent.getBounds());
	  return rectangle.x + (rectangle.width >> 1);
    }
	public void setRIndentPos(int i) {
	  Rectangle rectangle = (rightIndent.getBounds());
	  rightIndent.setBounds
      (i - (rectangle.width >> 1), rectangle.y, rectangle.width, rectangle.height);
	  repaint(rectangle.x, rectangle.y, rectangle.width, rectangle.height);
    }
	public int getRulerWidth() {
		return tabRuler.getSize().width;
	}
	public int getRulerPos() {
		return tabRuler.getLocation().x;
	}
	/**
	 * Only x is changed; the tab ruler keeps its current y.
	 */
	public void setRulerPos(int i) {
		Point point = tabRuler.getLocation();
	    point.x = i;
		tabRuler.setLocation(point);
	}
	public void setRulerWidth(int i) {
		Dimension dimension = tabRuler.getSize();
	    dimension.width = i;
		tabRuler.setSize(dimension);
	}
	public void setMarginsWidth(int i, int j) {
		tabRuler.setMargins(i, j);
	}
	public void setAlignListener(AlignListener align) {
		alignButton.setAlignListener(align);
	}
	/**
	 * Removes every tab cursor child of the tab ruler, then repaints it so the removed cursors
	 * vanish.
	 */
	public void removeAllTabs() {
		tabRuler.removeAll();
	    tabRuler.repaint();
    }
    public void setTabCursorPosition(TabCursor tabcursor, int i) {
		tabRuler.updatePosition(tabcursor, i);
	}
    
}
