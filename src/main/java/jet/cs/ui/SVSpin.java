/*
 * Base panel for spin controls: a holder panel for the shown value beside a vertical scroll bar,
 * with the panel acting as its own layout manager. Subclasses add labels to holder, listen to the
 * scroll bar through addAdjustmentListener, and call notifyChanged to pass each change to
 * SpinChangedListeners.
 */
package jet.cs.ui;

import guitools.GuiUtil;
import guitools.SpinChangedListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.AdjustmentListener;
import java.util.Vector;

import javax.swing.JPanel;
import javax.swing.JScrollBar;

/**
* Base panel of the spin controls: a holder panel next to a vertical scroll bar.
* You can register some listeners to listen to the change of the spinning value
*/
public class SVSpin  extends JPanel implements  LayoutManager
{
  protected JPanel holder = new JPanel();
  /**
   * Starts at 2,000,000 in a 0 to 4,000,000 range with no extent, so it can step about two million
   * units either way before reaching an end.
   */
  protected JScrollBar vScrollbar = new JScrollBar(JScrollBar.VERTICAL, 2000000, 0, 0, 4000000);
  private Vector listeners    = new Vector();
  /**
   * Adds a SpinChangedListener
   * @param kcl SpinChangedListener
   */
  public void addSpinChangedListener (SpinChangedListener kcl) {
      if (!listeners.contains (kcl))
          listeners.addElement (kcl);
  }

  public Dimension minimumLayoutSize(Container parent) {
      return null;
  }

  public void layoutContainer(Container parent) {
      // Uses this panel's own size and ignores parent, which lets setBounds pass null. For a 60 by
      // 24 panel, holder gets (2, 2, 40, 20) and the scroll bar gets (42, 2, 16, 20).
      Dimension size = getSize();

      holder.setBounds(2, 2, size.width-16-4, size.height-4);
      vScrollbar.setBounds(size.width-16-2, 2, 16, size.height-4);
      repaint();
  }

  /**
   * notify all SpinChangedListeners
   */
  protected void notifyChanged() {
      int i=0;
      int size = listeners.size();

      // Each listener gets this spin as the source, in the order the listeners were added.
      while (i < size) {
          ((SpinChangedListener)(listeners.elementAt(i++))).changed(this);
      }
  }

  /**
   * create a SVSpin
   */
  public SVSpin() {
      setLayout(this);
      add(vScrollbar);
      add(holder);
      setVisible(true);
  }

  /**
   * remove a AdjustmentListener
   */
  public void removeAdjustmentListener(AdjustmentListener adjustmentlistener) {
      vScrollbar.removeAdjustmentListener(adjustmentlistener);
  }

  public void removeLayoutComponent(Component component) {
  }

  /**
   * add a AdjustmentListener
   */
  public void addAdjustmentListener(AdjustmentListener adjustmentlistener) {
      vScrollbar.addAdjustmentListener(adjustmentlistener);
  }

  public Dimension preferredLayoutSize(Container parent) {
      return null;
  }

  /**
   * remove a SpinChangedListener
   */
  public void removeSpinChangedListener(SpinChangedListener kcl) {
      listeners.removeElement (kcl);
  }

  public void setBounds(Rectangle bounds) {
      setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
  }

  public void addLayoutComponent(String comp, Component component) {
  }

  protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      Dimension size = getSize();
      GuiUtil.draw3DRect(0, 0, size.width, size.height, false, g);
  }

  public void setBounds(int x, int y, int w, int h) {
      super.setBounds(x, y, w, h);
      // Lays out the children at once on every bounds change, so a subclass's layoutContainer runs
      // with holder already sized.
      layoutContainer(null);
  }

  public void setEnabled(boolean b) {
      super.setEnabled(b);
      holder.setEnabled(b);
      vScrollbar.setEnabled(b);
  }
}
