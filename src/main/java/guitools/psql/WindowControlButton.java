/*
 * A small canvas button that paints itself raised or sunken through PsqlTools.draw3DRect and tells
 * its registered ActionListeners when a click completes. It listens to its own mouse and focus
 * events. mousePressed marks the button as held and sinks its face. While it is held, leaving and
 * re-entering the button raise and sink the face again. mouseReleased fires doActions only if the
 * face is still sunken, so dragging off the button before release cancels the click. Focus given
 * to the button is passed on to its parent container.
 */
package guitools.psql;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

/**
 * raised 3D button
 */
public class WindowControlButton extends Canvas implements FocusListener, MouseListener
{
  public static final int DEFAULT_WIDTH  = 14;
  public static final int DEFAULT_HEIGHT = 13;
  /**
   * raised decides how paint draws the face; pressed records that the mouse went down on this
   * button, so enter and exit only change the face during such a drag.
   */
  protected boolean raised = true;
  private boolean pressed = false;

  // registered action listeners
  private Vector actionListeners = new Vector();

  public WindowControlButton()
  {
    this.setBackground(PsqlTools.BACKGROUND);
    this.setForeground(PsqlTools.FOREGROUND);
    this.addMouseListener(this);
    this.addFocusListener(this);
    this.setSize(DEFAULT_WIDTH, DEFAULT_HEIGHT);
  }

  public void focusGained(FocusEvent e)
  {
    // mousePressed requests focus for the button, and this handler passes it straight on to the
    // parent.
    if (e.getSource() == this)
    {
      // hand the focus back to the parent
      this.getParent().requestFocus();
    }
  }

  public void focusLost(FocusEvent e)
  {}

  public void mouseClicked(MouseEvent e)
  {}

  public void mouseEntered(MouseEvent e)
  {
    if (e.getSource() == this && pressed)
    {
      raised = false;
      this.repaint();
    }
  }

  public void mouseExited(MouseEvent e)
  {
    if (e.getSource() == this && pressed)
    {
      raised = true;
      this.repaint();
    }
  }

  public void mousePressed(MouseEvent e)
  {
    if (e.getSource() == this)
    {
      pressed = true;
      raised  = false;
      this.repaint();
      this.requestFocus();
    }
  }

  public void mouseReleased(MouseEvent e)
  {
    if (e.getSource() == this)
    {
      pressed = false;
      // If the pointer left before release, mouseExited has already set raised to true, so no
      // action is fired.
      if (!raised)
      {
        raised = true;
        this.repaint();
        doActions();
      }
    }
  }

  public void paint(Graphics g)
  {
    Dimension d = this.getSize();

    PsqlTools.draw3DRect(0, 0, d.width, d.height, raised, g);
  }

  public void addActionListener(ActionListener l)
  {
    if (l != null)
    {
      actionListeners.addElement(l);
    }
  }

  protected void doActions()
  {
    // The size is read once, so a listener added while the events are being sent is not called in
    // this round.
    int size = actionListeners.size();

    for (int i = 0; i < size; i++)
    {
      ActionListener al =
        (ActionListener) actionListeners.elementAt(i);

      // Each listener gets its own ActionEvent, sourced from this button with an empty command
      // string.
      al.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, ""));
    }
  }
}
