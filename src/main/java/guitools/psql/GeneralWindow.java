package guitools.psql;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

/**
 *  This class provide function to be a window object, now it can be used in windows that belong to TableViewer object
 *  if necessary, it can be used in other class to make them behavior like windows
 **/

public class GeneralWindow extends Panel implements
                ActionListener, MouseListener
{
  //---- shape definitions const cursor variables  -----------//
  public static Cursor cursNW = new Cursor(Cursor.NW_RESIZE_CURSOR);
  public static Cursor cursNE = new Cursor(Cursor.NE_RESIZE_CURSOR);
  public static Cursor cursSE = new Cursor(Cursor.SE_RESIZE_CURSOR);
  public static Cursor cursSW = new Cursor(Cursor.SW_RESIZE_CURSOR);
  public static Cursor cursN = new Cursor(Cursor.N_RESIZE_CURSOR);
  public static Cursor cursE = new Cursor(Cursor.E_RESIZE_CURSOR);
  public static Cursor cursS = new Cursor(Cursor.S_RESIZE_CURSOR);
  public static Cursor cursW = new Cursor(Cursor.W_RESIZE_CURSOR);
  public static Cursor cursDF = new Cursor(Cursor.DEFAULT_CURSOR);

  // ---- private class members  ----------------------//
  private static int windowCount = 0;
  private static Color xorColor = Color.red;
  //  ----  public const variable	  ---------------------//
  public static final int BORDERWIDTH = 4;
  public static final int WINDOW_CONTROLS_WIDTH = 28;
  public static final int MINIMIZED_WINDOW_WIDTH = 40;
  public static final int MINIMIZED_WINDOW_HEIGHT = 24;

  Point dragStart;

  Rectangle outlineBounds;

  Rectangle activeCaption;
  Rectangle activeCaptionText = new Rectangle(); 	// draw area where be drawn titletext

  boolean ownedFocus = false;
  boolean active = false;

  boolean drawBorder;					// whether draw window border

  int  state = 0;
  boolean boundsUpdating = false; // Tells setBounds(int,int,int,int) that bounds are being set by a window managing method, not by user operation (for example dragging the window).

  int dragMode;				// 0: none, 1: moving, 2: resizing
  String title = "";

  int resizeEdge;
  int spare;

  Image iconImage;
  boolean movingBoxEnabled = true; // whether enable moving grid box, if draw join line

  boolean dragging = false;

  Insets parentInsets;

  Cursor spareCursor;
  String windowName;
  boolean joinlineEnabled;
  Vector activeListeners;
  //  ----
  protected boolean isMinButtonShown = true;
  protected MinimizeControlButton minButton = new MinimizeControlButton();
  //minimize or small size button
  protected MaximizeControlButton maxButton = new MaximizeControlButton(); //maximize button

  /**
   * Same value as getActive().
   */
  public boolean isActive()
  {
    return active;
  }


  /**
   *	becomeDeactive()
   *	make the window not active.
   **/
  public void becomeDeactive()
  {
    // Runs only on an actual change, so listeners are not told twice.
    if (active)
    {
      active = false;
      ownedFocus = false; // Tell the window it doesn't have the focus.
      // Listeners are told in the order they were added.
      int s = activeListeners.size();
      for (int i = 0; i < s; i++)
      {
        ((ActiveWindowListener)(activeListeners.elementAt(i))).beDeactived();
      }
      // Paints at once rather than waiting for a repaint, so the caption switches to the inactive
      // colours now. Nothing is drawn while getGraphics() returns null.
      Graphics g = getGraphics();
      if (g != null)
      {
        paint(g);
      }
    }
  }


  /**
   *	maximize window size, local function
   **/
  public void maximize()
  {
    Container parent = getParent();
    if(parent == null) return;
    // Minimized (1) and flat (3) windows have shrunk bounds. activeCaption already holds the
    // normal bounds then, so it is kept as the size to restore.
    if(state!=1 && state!=3)
      activeCaption = getBounds();
    state = 2;
    if (! isMinButtonShown)
    {
      minButton.setVisible(true);
      isMinButtonShown = true;
    }

    // Get size of parent.
    Dimension s = parent.getSize();
    Insets in = parent.getInsets();
    // The parent must be a TableViewer, or the cast throws.
    TableViewer table=(TableViewer)parent;
    int x=0, y=0;
    x = s.width -  in.left - in.right;
    y = s.height -  in.top - in.bottom;
    // 15 pixels are held back for each visible scrollbar. For example, a 500x400 parent with zero
    // insets and a visible vertical scrollbar gives 485x400.
    if(table.getVerticalScrollbar().isVisible())
      x = x -15;
    if(table.getHorizontalScrollbar().isVisible())
      y = y - 15;
    // The flag stops setBounds from recording the maximized size as the restore size in
    // activeCaption.
    boundsUpdating = true;
    setBounds(in.left, in.top, x, y);
    boundsUpdating = false;
    if (!TableViewer.notMicrosoftVm)
      table.bringTableToFront((TableWindow)this);
    repaint();
  }


  /**
   *	toDefWinState()
   *     make the win into default size, no shrink, minimalize
   **/
  public void toDefWinState()
  {
    if (! isMinButtonShown)
    {
      minButton.setVisible(true);
      isMinButtonShown = true;
    }

    // Only the button looks and the state are reset. The bounds are left as they are.
    minButton.setFlat(false);
    maxButton.setMaximized(false);
    state = 0;
    repaint();
  }


  /**
   *	This is a mouse listener
   *
   **/
  public void mouseReleased(MouseEvent e)
  {
    // Only a press that started a move (1) or a resize (2) ends with new bounds.
    if(dragMode== 1 || dragMode==2)
    {
      dragging = false;

      // Get the parent.
      Container parent = getParent();
      // Get it's insets.
      parentInsets = parent.getInsets();
      // Erase outline.
      // Get parent graphics context.
      Graphics g = parent.getGraphics();
      ((TableViewer)parent).enableMouseEvt();
      ((TableWindow)this).gridList.setEnabled(true);

      // Drawing the same rectangle again in XOR mode erases the last outline left by mouseDragged.
      if (g != null)
      {
        setDrawMode(g, xorColor);
        g.translate(-parentInsets.left, -parentInsets.top);
        g.drawRect(outlineBounds.x, outlineBounds.y, outlineBounds.width-1,outlineBounds.height-1);
      }
      // Set new bounds.
      if(dragMode== 1)
      {
        // dragMode is still 1, so setLocation does not update activeCaption. The new position is
        // copied here instead.
        setLocation(outlineBounds.x, outlineBounds.y);
        activeCaption.x = outlineBounds.x;
        activeCaption.y = outlineBounds.y;
      }
      else
      {
        // dragMode is still 2, so setBounds skips activeCaption. The clamped result is copied
        // here.
        setBounds(outlineBounds);
        activeCaption = getBounds();
      }
    }
    // Reset only after the new bounds are set, because the two setters above depend on dragMode.
    dragMode = 0;
    setCursor(cursDF);
    repaint();
  }


  /**
   *	This restores the window from it's maximum size to whatever it was
   * 	before (determined by activeCaption).
   **/
  public void restore()
  {
    if (! isMinButtonShown)
    {
      minButton.setVisible(true);
      isMinButtonShown = true;
    }

    minButton.setFlat(false);
    boundsUpdating = true;
    // activeCaption holds the last normal (state 0) bounds. It is not overwritten while the flag
    // is set.
    setBounds(activeCaption);
    boundsUpdating = false;
    state = 0;
    repaint();
  }


  /**
   *	checkForMovingBox(e)
   *        check whether need draw join line in movingBox, whether need do some action when moving grid box
   */
  public void checkForMovingBox(MouseEvent e)
  {
    Object obj = e.getSource();
    TableViewer tabletmp=(TableViewer)this.getParent();
    // Status 100 of the TableViewer is the only case handled. The point is turned into parent
    // coordinates before it is passed on.
    if(obj == this && tabletmp.getStatus()==100)
    {
      Point p = e.getPoint();
      Point pp=((Component)obj).getLocation();
      p.x+=pp.x;
      p.y+=pp.y;
      tabletmp.drawJoinlineWhenMovingBox(p);

    }
  }


  /**
   *	Process mouse events sent from the windows childeren (or themselves).
   * 	Pass them on to corresponding local functions.
   **/
  public void processMouseMotionEvent(MouseEvent e)
  {
    // Overriding without calling super means listeners added through addMouseMotionListener never
    // get these events. Events from other sources are dropped.
    if(e.getSource()!=((Component)this))
      return;

    switch (e.getID())
    {
      case MouseEvent.MOUSE_MOVED:
        mouseMoved(e);
        break;

      case MouseEvent.MOUSE_DRAGGED:
        mouseDragged(e);
        break;
    } // end switch
  }


  /*
   * handle ActionEvent.
   */
  public void actionPerformed(ActionEvent event)
  {
    Object evtSrc = event.getSource();
    if (evtSrc == minButton)
    {
      // The button's current flat flag picks the action: a flat button flattens the window,
      // otherwise the window is minimized.
      if (minButton.isFlat())
        becomeFlat();
      else
        minimize();
    }
    else if (evtSrc == maxButton)
    {
      if (maxButton.isMaximized())
        maximize();
      else
        restore();
    }
  }


  public void mouseEntered(MouseEvent event)
  {
  }


  public void mouseExited(MouseEvent event)
  {
    Object obj = event.getSource();
    // The drag state and cursor are kept while a move or resize continues outside the window.
    if(dragMode== 1 || dragMode==2)
    {
      return;
    }
    // A non-default cursor means mousePressed may have disabled the parent and the grid list, so
    // they are enabled again here.
    if (getCursor() != cursDF) // Exiting window, set the cursor back to default.
    {
      ((TableViewer)getParent()).enableMouseEvt();
      ((TableWindow)this).gridList.setEnabled(true);
      setCursor(cursDF);
    }
    dragMode = 0;
  }


  String getTitle()
  {
    return title;
  }


  public void setTitle(String s)
  {
    title = s;
    repaint();
  }


  public Image getIconImage()
  {
    return iconImage;
  }


  public void setIconImage(Image img)
  {
    iconImage = img;
  }


  public void minimize()
  {
    // State codes: 0 normal, 1 minimized, 2 maximized, 3 flat (only caption height).
    state = 1;
    if (isMinButtonShown)
    {
      minButton.setVisible(false);
      isMinButtonShown = false;
    }
    maxButton.setMaximized(true);
    boundsUpdating = true;
    // The position is kept from activeCaption and the size becomes the 40x24 minimum.
    setBounds(activeCaption.x, activeCaption.y,
              MINIMIZED_WINDOW_WIDTH, MINIMIZED_WINDOW_HEIGHT);
    boundsUpdating = false;
    repaint();
  }


  public void setBounds(int x, int y, int w, int h)
  {
    // Sizes are clamped to the minimized size, so a drag can never leave a window smaller than
    // 40x24.
    if (w < MINIMIZED_WINDOW_WIDTH)
      w = MINIMIZED_WINDOW_WIDTH;

    if (h < MINIMIZED_WINDOW_HEIGHT)
      h = MINIMIZED_WINDOW_HEIGHT;

    int captionWidth;
    captionWidth = w - BORDERWIDTH * 2; // Width of visible caption portion.
    activeCaptionText.width = captionWidth;

    // With w=200 the caption is 192 wide, so left = 4+192-28-2 = 166 and top = 4+(16-13)/2+1 = 6.
    // The max button goes at 180. With the min button hidden, left is 180 and the max button takes
    // that place.
    int left = BORDERWIDTH
               + captionWidth - WINDOW_CONTROLS_WIDTH - 2
               + (isMinButtonShown? 0: WINDOW_CONTROLS_WIDTH / 2);
    int top = BORDERWIDTH + (activeCaptionText.height - 13)/2 +1;

    if (isMinButtonShown)
      minButton.setLocation(left, top);
    maxButton.setLocation(left + (isMinButtonShown? WINDOW_CONTROLS_WIDTH / 2: 0), top);

    super.setBounds(x, y, w, h);
    // The first call seeds activeCaption, so later code can assume it is not null.
    if(activeCaption ==null)
      activeCaption = getBounds();

    // Bounds set by window-managing code or during a drag must not replace the remembered normal
    // bounds.
    if ( dragMode == 1 || dragMode == 2 || boundsUpdating)
      return;
    Rectangle temp = getBounds();
    // Only in state 0 is the size remembered. Other states update the position only, so the normal
    // size survives.
    if(state==0)
      activeCaption = temp;
    else
    {
      activeCaption.x = temp.x;
      activeCaption.y = temp.y;
    }
  }


  public void setBounds(Rectangle r)
  {
    setBounds(r.x, r.y, r.width, r.height);
  }


  public void becomeFlat()
  {
    state = 3;
    minButton.setFlat(true);
    maxButton.setMaximized(true);
    boundsUpdating = true;
    setBounds(activeCaption.x, activeCaption.y, activeCaption.width,
              MINIMIZED_WINDOW_HEIGHT);
    boundsUpdating = false;
    repaint();
  }


  /**
   *	updateCursor(loc)
   *	replace mouse cursor with a resize cursor if
   * 	cusor inside of the window boundaries.
   **/
  private void updateCursor(Point loc)
  {
    // Resize cursors are offered only in the normal state, matching the check in mousePressed.
    if(state!=0)
      return;
    resizeEdge = hitRegion(loc);

    switch (resizeEdge)
    {
      default:
        // Not in an edge, set cursor default.
        setCursor(cursDF);
        break;
      case 1:
        setCursor(cursNW); //up and left
        break;
      case 2:
        setCursor(cursNE); //up and right
        break;
      case 3:
        setCursor(cursSE); //down and right
        break;
      case 4:
        setCursor(cursSW); //down and left
        break;
      case 5:
        setCursor(cursN); //up
        break;
      case 6:
        setCursor(cursE); //right
        break;
      case 7:
        setCursor(cursS); //down
        break;
      case 8:
        setCursor(cursW); //left
        break;
    } // end switch
  }


  /**
   * 	return if the window is acitve.
   * 	return active or not.
   **/
  public boolean getActive()
  {
    return active;
  }


  /**
   *	drawCaption(g)
   *	draw the top window caption.
   **/
  public void drawCaption(Graphics g)
  {
    if (g == null) return;

    Color activeColor;
    Color activeTextColor;

    if (active)
    {
      activeColor = SystemColor.activeCaption;
      activeTextColor = SystemColor.activeCaptionText;
    }
    else
    {
      activeColor = SystemColor.inactiveCaption;
      activeTextColor = SystemColor.inactiveCaptionText;
    }

    // Draw the portion of the caption behind the title, etc.
    g.setColor(activeColor);
    // The caption background is filled before the visibility check.
    g.fillRect(activeCaptionText.x, activeCaptionText.y,
               activeCaptionText.width, activeCaptionText.height);

    if (! isVisible())
    {
      System.out.println("====================================");
      return;
    }
    // Draw text and buttons over the caption.
    g.setColor(activeTextColor);

    FontMetrics fm = g.getFontMetrics();
    int w = fm.stringWidth(title);
    fm.getHeight();
    // The title is centred in the caption area left of the controls. With width 192, min button
    // shown and a title 50 wide: 4 + (192-28-2-50)/2 = 60. Overlong titles start at BORDERWIDTH+1.
    int left = BORDERWIDTH + ((activeCaptionText.width - WINDOW_CONTROLS_WIDTH - 2
                               + (isMinButtonShown? 0: WINDOW_CONTROLS_WIDTH / 2) - w)) / 2;
    if (left <= BORDERWIDTH)
      left = BORDERWIDTH + 1;

    g.drawString(title, left, BORDERWIDTH + activeCaptionText.height / 2
                 + 4);

    // Draw the line between the caption and the component.
    g.setColor(activeColor);
    g.drawLine(BORDERWIDTH + activeCaptionText.width - 1, BORDERWIDTH,
               BORDERWIDTH + activeCaptionText.width - 1,
               BORDERWIDTH + activeCaptionText.height);
    g.drawLine(BORDERWIDTH + activeCaptionText.width - 2, BORDERWIDTH,
               BORDERWIDTH + activeCaptionText.width - 2,
               BORDERWIDTH + activeCaptionText.height);

  }


  //paint window border
  public void drawBorderRect(Graphics g)
  {
    if (g == null) return;
    // This also resets outlineBounds to the current bounds, which the drag code reads as its
    // starting outline.
    outlineBounds = getBounds();
    g.setColor(PsqlTools.BACKGROUND);
    // These lines draw a 4-pixel bevel, one line per pixel of BORDERWIDTH: light on the top/left,
    // dark and black on the bottom/right.
    g.drawLine(0, 0, outlineBounds.width-1, 0);
    g.drawLine(0, 0, 0, outlineBounds.height -1);

    g.setColor(PsqlTools.BRIGHT_BACKGROUND);
    g.drawLine(1, 1, outlineBounds.width-3, 1);
    g.drawLine(1, 1, 1, outlineBounds.height-3);

    g.setColor(PsqlTools.BACKGROUND);
    g.drawLine(2, 2, outlineBounds.width-3, 2);
    g.drawLine(2, 2, 2, outlineBounds.height-3);
    g.drawLine(3, 3, outlineBounds.width-4, 3);
    g.drawLine(3, 3, 3, outlineBounds.height-4);
    g.drawLine(outlineBounds.width-4, 3, outlineBounds.width-4, outlineBounds.height-4);
    g.drawLine(3, outlineBounds.height-4,outlineBounds.width-4,  outlineBounds.height-4);
    g.drawLine(outlineBounds.width-3, 2, outlineBounds.width-3,  outlineBounds.height-3);
    g.drawLine(2, outlineBounds.height-3, outlineBounds.width-3, outlineBounds.height-3);


    g.setColor(PsqlTools.DARK_BACKGROUND);
    g.drawLine(outlineBounds.width-2, 2,outlineBounds.width-2, outlineBounds.height-2);
    g.drawLine(2, outlineBounds.height-2,outlineBounds.width-2,  outlineBounds.height-2);

    g.setColor(Color.black);
    g.drawLine(outlineBounds.width-1, 1, outlineBounds.width-1, outlineBounds.height-1);
    g.drawLine(1, outlineBounds.height-1, outlineBounds.width-1, outlineBounds.height-1);

  }


  public void mouseClicked(MouseEvent e)
  {
    if(e.getSource()==((Component)this))
    {
      // Only double-clicks inside the caption text area toggle maximize and restore.
      if (e.getClickCount() < 2)
        return;

      if (!isInside(e.getPoint(), activeCaptionText))
        return;

      if (state==0)
      {
        // maximize() and restore() do not update maxButton, so it is synced here by hand.
        maximize();
        maxButton.setMaximized(true);
      }
      else
      {
        restore();
        maxButton.setMaximized(false);
      }
    }
  }


  public void mousePressed(MouseEvent e)
  {
    if(dragMode== 1 || dragMode==2)
    {
      return;
    }
    // A non-default cursor means the press is on a resize edge. The parent and the grid list are
    // disabled so the drag does not act on them too. mouseReleased and mouseExited enable them
    // again.
    if (getCursor() != cursDF) // Entering window, disable field and label move.
    {
      ((TableViewer)getParent()).disableMouseEvt();
      ((TableWindow)this).gridList.setEnabled(false);
    }
    if (!ownedFocus)
      requestFocus();
    if(dragMode!=0)
      return;

    // Get the location of the cursor relative to this component.
    Point p = e.getPoint();
    // resizeEdge is taken again from the press point, because the cursor code may not have run.
    // Resizing needs state 0 and movingBoxEnabled. Moving needs a press in the caption and a
    // window that is not maximized.
    if(((resizeEdge=hitRegion(p)) != 0) && movingBoxEnabled && this.state==0)
      dragMode = 2;
    else if (isInside(p, activeCaptionText) && state!=2)
    {
      dragMode = 1;
    }
    else
    {
      return;
    }
    // The first XOR outline is drawn here. Every later draw must pair with an erase, or traces
    // stay on the parent.
    dragStart = e.getPoint();
    outlineBounds = getBounds();
    // Get the parent.
    Container parent = getParent();
    // Get it's insets.
    parentInsets = parent.getInsets();
    // Get parent graphics context.
    Graphics g = parent.getGraphics();

    if (g != null)
    {
      setDrawMode(g, xorColor);
      g.translate(-parentInsets.left, -parentInsets.top);
      g.drawRect(outlineBounds.x, outlineBounds.y, outlineBounds.width-1,outlineBounds.height-1);
    }
  }


  public void mouseDragged(MouseEvent e)
  {
    Point m = e.getPoint();
    int dx, dy;
    if(dragMode==1)
    {
      Point temp = getLocation();
      Point ch = new Point(temp);
      ch.x += m.x;
      ch.y += m.y;
      Container cp = getParent();
      // Moves are ignored while the pointer, taken in parent coordinates, is outside the parent.
      if (!cp.contains(ch))
        return;
      // dragStart advances on every event, so dx and dy are steps since the last event and not
      // totals. The window itself does not move until release.
      dx = m.x - dragStart.x; // Amount mouse moved
      dy = m.y - dragStart.y; // in each direct. ion.
      dragStart = m;
      // Only redraw the outline when the mouse moved.
      if (dx != 0 || dy != 0)
      {
        Container parent = getParent();
        parentInsets = parent.getInsets();
        Graphics g = parent.getGraphics();
        if (g != null)
        {
          setDrawMode(g, xorColor);
          g.translate(-parentInsets.left, -parentInsets.top);
          // Erase old outline. Draw new outline around new bounds
          //
          g.drawRect(outlineBounds.x, outlineBounds.y, outlineBounds.width-1,outlineBounds.height-1);
          //
          // Calc new bounds and draw them.
          outlineBounds.x += dx;
          outlineBounds.y += dy;
          g.drawRect(outlineBounds.x, outlineBounds.y, outlineBounds.width-1,outlineBounds.height-1);
        }
      }
    }
    else if(dragMode==2)
    {
      Point temp = getLocation();
      Point ch = new Point(temp);
      ch.x += m.x;
      ch.y += m.y;
      // Resizing stops while the pointer is left of or above the parent's origin. Widths may go
      // negative here and are only clamped on release.
      if(ch.x<0 || ch.y<0)
        return;

      dx = m.x - dragStart.x; // Amount mouse moved
      dy = m.y - dragStart.y; // in each direct. ion.
      dragging = true;
      // Only resize the outline when the mouse moved.
      if (dx != 0 || dy != 0)
      {
        Container parent = getParent();
        parentInsets = parent.getInsets();
        // Get parent graphics context.
        Graphics g = parent.getGraphics();
        if (g != null)
        {
          setDrawMode(g, xorColor);
          g.translate(-parentInsets.left, -parentInsets.top);

          // Erase old outline.
          g.drawRect(outlineBounds.x, outlineBounds.y,
                     outlineBounds.width-1, outlineBounds.height-1);
        }
        // Resize outline rect appropriately to resize value and position.
        switch (resizeEdge)
        {
          // Edge codes come from hitRegion. For code 0 the outline is erased and then drawn again
          // unchanged.
          default:
            break;
          case 1: // Upper left.
            outlineBounds.x += dx;
            outlineBounds.y += dy;
            outlineBounds.width -= dx;
            outlineBounds.height -= dy;
            break;
          case 2: // Upper right
            outlineBounds.y += dy;
            outlineBounds.width += dx;
            outlineBounds.height -= dy;
            break;

          case 3: // Lower right
            outlineBounds.width += dx;
            outlineBounds.height += dy;
            break;
          case 4: // Lower left
            outlineBounds.x += dx;
            outlineBounds.width -= dx;
            outlineBounds.height += dy;
            break;
          case 5: // Top
            outlineBounds.height -= dy;
            outlineBounds.y += dy;
            break;
          case 6: // Right
            outlineBounds.width += dx;
            break;
          case 7: // Bottom
            outlineBounds.height += dy;
            break;
          case 8: // Left
            outlineBounds.width -= dx;
            outlineBounds.x += dx;
            break;
        }

        dragStart = m;
        if (g != null)
        {// Draw new outline.
          g.drawRect(outlineBounds.x, outlineBounds.y,
                     outlineBounds.width-1, outlineBounds.height-1);
        }
      }
    }
    checkForMovingBox(e); // check whether need draw join line or other stuff.
  }


  /**
   *	GeneralWindow(d, theTitle)
   *	Constructor.
   **/
  GeneralWindow(Container d, String theTitle)
  {
    setFont(PsqlTools.psqlTitleFont);
    // windowCount counts every GeneralWindow created, giving each one a distinct name.
    windowName = "GeneralWindow" +(windowCount++);
    joinlineEnabled = false;
    this.movingBoxEnabled = true;
    this.drawBorder= true;
    setLayout(null);

    title = theTitle;
    dragMode = 0;

    //add window button action
    resizeEdge = 0;
    spare = 0;
    minButton.addActionListener(this);
    maxButton.addActionListener(this);
    add(minButton);
    add(maxButton);
    activeCaptionText.x = BORDERWIDTH;
    activeCaptionText.y = BORDERWIDTH;
    // Caption height is set before setTitle and before any setBounds, which uses it to place the
    // buttons.
    activeCaptionText.height = 16;
    setTitle(theTitle);
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);

    // there is (at the moment) no focus
    ownedFocus = false;
    active = false;
    spareCursor = null;
    setCursor(cursDF);
    // The listener list is created last, so becomeActive or becomeDeactive must not run before the
    // constructor ends.
    activeListeners = new Vector();
  }


  /**
   *	processMouseEvent(e)
   *	Process mouse events sent from the windows childeren (or themselves).
   * 	Pass them on to corresponding local functions.
   **/
  public void processMouseEvent(MouseEvent e)
  {
    // Listeners added through addMouseListener are never called, since super is not called. Only
    // events whose source is this window are handled.
    if(e.getSource()!=((Component)this))
      return;

    switch (e.getID())
    {
      case MouseEvent.MOUSE_CLICKED:
        mouseClicked(e);
        break;

      case MouseEvent.MOUSE_PRESSED:
        mousePressed(e);
        break;

      case MouseEvent.MOUSE_RELEASED:
        mouseReleased(e);
        break;

      case MouseEvent.MOUSE_ENTERED:
        mouseEntered(e);
        break;

      case MouseEvent.MOUSE_EXITED:
        mouseExited(e);
        break;
    } // end switch
  }


  /**
    *	replace mouse cursor with a resize cursor if
    *	cusor inside of the window boundaries.
    **/
  public void mouseMoved(MouseEvent e)
  {
    updateCursor(e.getPoint());
  }


  public void paint(Graphics g)
  {
    super.paint(g);
    drawCaption(g);
    if(drawBorder)
      drawBorderRect(g);
  }


  /**
   *	becomeActive()
   *	make the window active.
   **/
  public void becomeActive()
  {
    if (active != true)
    {
      active = true;
      ownedFocus = true; // Tell the window it has focus.
      int s = activeListeners.size();
      for (int i = 0; i < s; i++)
      {
        ((ActiveWindowListener)(activeListeners.elementAt(i))).beActived();
      }
      Graphics g = getGraphics();
      if (g != null)
      {
        paint(g);
      }
    }
  }


  /**
   *	hitRegion(loc)
   *	test to see if the current point, loc, is
   * 	in the rectagles that
   *	cause a window resize.
   **/
  int hitRegion(Point loc)
  {
    // Edges are 6 pixels wide, but the top edge is only 4. Corner zones reach 15 pixels along each
    // side. For a 200x100 window, (3,10) is upper left (1), (100,3) is top (5), (197,50) is right
    // (6). Edges are tested before corners. The codes are: 0 none, 1 NW, 2 NE, 3 SE, 4 SW, 5 N, 6
    // E, 7 S, 8 W.
    int bdr = 6 ; //width of the border area that starts a resize
    int dragwidth=15; // used to define how big would be the draged bottom
    Rectangle dim = getBounds();
    int w = dim.width;
    int h = dim.height;
    int retVal = 0;

    if (loc.x > w || loc.y > h)
      return retVal;

    if ((loc.x >= dragwidth && loc.x < w - dragwidth && loc.y < bdr - 2 && loc.y >= 0))
    {
      retVal = 5; // Top.
    }
    else if ((loc.y >= dragwidth && loc.y < h - dragwidth && loc.x >= w - bdr
              && loc.x < w))
    {
      retVal = 6; // Right.
    }
    else if ((loc.x >= dragwidth && loc.x < w - dragwidth && loc.y >= h - bdr
              && loc.y < h))
    {
      retVal = 7; // Bottom.
    }
    else if ((loc.y >= dragwidth && loc.y < h - dragwidth && loc.x < bdr
              && loc.x >= 0))
    {
      retVal = 8; // Left.
    }
    else if ((loc.x < dragwidth && loc.y < bdr - 2 && loc.y >= 0) || (loc.x
        < bdr
        - 2 && loc.x >= 0 && loc.y < dragwidth))
    {
      retVal = 1; // Upper left.
    }
    else if ((loc.x >= w - dragwidth && loc.y < bdr - 2 && loc.y >= 0)
             || (loc.x
                 >= w
                 - bdr + 2
                 && loc.x
                 < w && loc.y
                 < dragwidth))
    {
      retVal = 2; // Upper right.
    }
    else if ((loc.x >= w - dragwidth && loc.y >= h - bdr && loc.y < h)
             || (loc.x
                 >= w - bdr && loc.x < w && loc.y >= h - dragwidth))
    {
      retVal = 3; // Lower right.
    }
    else if ((loc.x < dragwidth && loc.y >= h - bdr && loc.y < h) || (loc.x
        < bdr
        && loc.x >= 0 && loc.y >= h
        - dragwidth))
    {
      retVal = 4; // Lower left.
    }
    return retVal;
  }


  /**
   *	toFront()
   *	remove the window from container and then add, make window stay in the front
   **/
  public void toFront()
  {

    Container parent = getParent();

    if (parent != null)
    {
      // In AWT a child at index 0 is painted last, so re-adding it at 0 puts it on top.
      parent.remove(this);
      parent.add(this, 0);
    }

    return;
  }


  /**
   *	setDrawMode(g, c)
   *	Changes the graphics source to a xor drawing mode.
   * 	Nice for drawing lines and rects in place.
   **/
  public void setDrawMode(Graphics g, Color c)
  {
    if (g == null) return;

    // Only deal with solid colours, convert system colours.
    if (c instanceof SystemColor)
      c = new Color(c.getRGB());

    // Set drawing mode to 'xor' with the given color.
    //
    g.setXORMode(c);

    // Set drawing color to white or black, depending on current color.
    if (g.getColor().equals(Color.black))
      g.setColor(Color.white);
    else
      g.setColor(Color.black);
  }


  /**
   *	addActiveWindowListener(listener)
   *	add window listener
   **/
  public void addActiveWindowListener(ActiveWindowListener listener)
  {
    activeListeners.addElement(listener);
  }


  /**
   *	isOwnedFocus()
   *	return focus setting
   **/
  public boolean isOwnedFocus()
  {
    return ownedFocus;
  }


  /**
   *	isInside(p, r)
   * 	returns if the point p is within r.
   **/
  boolean isInside(Point p, Rectangle r)
  {
    boolean result = false;

    // Both ends are included, so a point on the right or bottom edge counts as inside.
    if ((p.x >= r.x && p.x <= (r.x + r.width))
        && (p.y >= r.y && p.y <= (r.y + r.height)))
      result = true;

    return result;
  }


  public Rectangle getCaptionRect()
  {
    return activeCaptionText;
  }


  public void setLocation(int x, int y)
  {
    // The remembered bounds are read before the move takes effect, and are skipped during a drag
    // or managed update.
    if ( dragMode != 1 && dragMode != 2 && ! boundsUpdating)
    {
      Rectangle temp = getBounds();
      if(state==0)
        activeCaption = temp;
      else
      {
        activeCaption.x = temp.x;
        activeCaption.y = temp.y;
      }
    }
    super.setLocation(x, y);
  }

}
