/*
 * Places the alias editor's three parts by absolute bounds. The first layout gives the left holder
 * a third of the width, sets the bar right after it and fills the rest with the right holder.
 * Later layouts keep the bar's position and only stretch heights, unless the bar no longer fits.
 * Bar drags resize both holders around the bar's new x.
 */
package jet.server.gui;

import guitools.Movingbar;
import guitools.MovingbarListener;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Point;

/**
 * 左右分栏布局，由拖动条控制两侧宽度
 */
class UserDefAliasEditorLayout implements LayoutManager, MovingbarListener
{
  /**
   * Cleared after the first arrangeComponents call.
   */
  private boolean firstLayout = true;
  private UserDefAliasEditor editor = null;

  public Dimension minimumLayoutSize(Container container)
  {
      return new Dimension();
  }

  UserDefAliasEditorLayout(UserDefAliasEditor editor)
  {
    this.editor = editor;
  }

  public void barMoved(Movingbar bar)
  {
      Point loc = bar.getLocation();
      Dimension size = bar.getSize();
      Dimension div = editor.getSize();

      //-- set leftHolder's size
      editor.leftHolder.setSize(loc.x, editor.leftHolder.getSize().height);
      editor.leftHolder.invalidate();
      editor.leftHolder.validate();

      //-- set rightHolder's size
      editor.rightHolder.setBounds(loc.x + size.width, 0, div.width - loc.x - size.width, div.height);
      editor.rightHolder.invalidate();
      editor.rightHolder.validate();
  }

  public void addLayoutComponent(String name, Component comp)
  {}

  public void removeLayoutComponent(Component comp)
  {}

  public Dimension preferredLayoutSize(Container container)
  {
      return new Dimension();
  }

  public void layoutContainer(Container container)
  {
      Dimension d = editor.getSize();
      if (firstLayout) {
          arrangeComponents();
          firstLayout = false;
      } else {
          Point loc = editor.splitBar.getLocation();
          Dimension size = editor.splitBar.getSize();
          size = editor.splitBar.getSize();

          // If the panel shrank so that the bar's right edge passes its width, the thirds are
          // recomputed. With the bar at 200 and 5 wide, a width of 150 gives 205 > 150, so the
          // left holder becomes 50 wide.
          if (loc.x + size.width > d.width)
              arrangeComponents();
          else {
              editor.splitBar.setSize(editor.splitBar.getSize().width, d.height);
              editor.leftHolder.setSize(
                  editor.leftHolder.getSize().width, d.height);
              editor.rightHolder.setSize(
                  d.width - editor.rightHolder.getLocation().x, // container.size.width - rightHolder.location.x
                  d.height);
          }
      }
  }

  public boolean canMoveBar(int move, int max)
  {
      // A move is allowed only to x from 1 up to the panel width minus the bar width, which keeps
      // the whole bar inside the panel.
      return move > 0 && move <= (editor.getSize().width - editor.splitBar.getSize().width);
  }

  private void arrangeComponents()
  {
      Dimension d = editor.getSize();
      int barSize = editor.splitBar.getSize().width;
      // For a 600-wide panel with a 5-wide bar: the left holder spans 0 to 200, the bar sits at
      // 200, and the right holder starts at 205 with width 395.
      int leftWidth = d.width / 3;
      int barLocX = leftWidth;
      int rightLocX = barLocX + barSize;
      int rightWidth = d.width - rightLocX;

      editor.leftHolder.setBounds(0, 0, leftWidth, d.height);
      editor.rightHolder.setBounds(rightLocX, 0, rightWidth, d.height);
      editor.splitBar.setBounds(barLocX, 0, barSize, d.height);
  }
}
