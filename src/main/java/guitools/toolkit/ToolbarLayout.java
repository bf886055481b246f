/*
 * Places a Toolbar's visible children in one row, or in a column when the bar is vertical, with 4
 * pixels of padding at the start, a 1-pixel gap between children and each child centered across
 * the bar. The preferred size adds child sizes along the axis plus 8 pixels and takes the largest
 * child across plus 8; the minimum size equals the preferred size. Separators are stretched across
 * the bar. The parent must be a Toolbar, since both layout methods cast it.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

public class ToolbarLayout
    implements LayoutManager {

  public static final int SPACE = Unit.convertUnitToPixel(Unit.GRID);

  /**
   * The layout keeps no state for each component, so add and remove notices are ignored.
   */
  public void addLayoutComponent(String name, Component comp) {
  }

  public void removeLayoutComponent(Component comp) {
  }
  
  public Dimension minimumLayoutSize(Container parent) {
    return preferredLayoutSize( parent );
  }

  public String toString() {
  	return this.getClass().getName();
  }

  public Dimension preferredLayoutSize(Container parent) {
    int count = parent.getComponentCount();
    boolean vertical = ((Toolbar)parent).isVertical();
    // For example, two 24x24 buttons in a horizontal bar give a width of 8+25+25=58 and a height
    // of 32.
    Dimension dm = new Dimension( vertical ? 0 : 8,
                                  vertical ? 8 : 0 );
    if(count > 0) {
      for ( int i = 0; i < count; i ++ ) {
        Component comp = parent.getComponent( i );
        if( comp != null && comp.isVisible() ) {
          Dimension compDim = comp.getPreferredSize();
          if ( vertical ) {
            dm.width = Math.max( dm.width, compDim.width + 8 );
            dm.height += compDim.height + 1;
          } else {
            dm.width += compDim.width + 1;
            dm.height = Math.max( dm.height, compDim.height + 8);
          }
        }
      }
    }
    return dm;
  }

 /**
  * 改变所有控件的位置
  */
  public void layoutContainer(Container parent) {
    int count = parent.getComponentCount();
    if(count > 0) {
      int pos = 4;
      boolean vertical = ((Toolbar)parent).isVertical();
      Dimension parentDim = parent.getSize();
      for(int i = 0; i < count; i ++) {
        Component comp = parent.getComponent(i);
        if(comp != null
           && comp.isVisible()) {
          // Invalidating first stops getPreferredSize from returning a cached size.
          comp.invalidate();
          Rectangle rect = new Rectangle(comp.getPreferredSize());
          boolean separater = comp instanceof Separater;
          int offset = vertical ? parentDim.width : parentDim.height;
          offset -= vertical ? rect.width : rect.height;
          // The free space across the bar is halved, rounding up; for example, a 32-pixel bar with
          // a 25-pixel button gives 7, then 4.
          offset = offset % 2 == 0 ? offset / 2 : offset / 2 + 1;
          // Separators skip centering: they sit 3 pixels in from the edge, span the bar less 6
          // pixels, and are 4 pixels thick along the axis.
          rect.x = vertical ? (separater ? 3 : offset)
                            : pos;
          rect.y = vertical ? pos
                            : (separater ? 3 : offset);
          rect.width = separater
                       ? vertical ? (parentDim.width - 6)
                                  : 4 : rect.width;
          rect.height = separater
                        ? vertical ? 4 :
                          (parentDim.height - 6) : rect.height;
          // A child too wide for a vertical bar is placed at x equal to the bar's width, and pos
          // is pulled back 4 instead of advancing.
          if(vertical && rect.x + rect.width > parentDim.width) {
            rect.x = parentDim.width;
            pos -= 4;
          } else
            pos += ( vertical ? rect.height : rect.width) + 1;
          comp.setBounds(rect);
        }
      }
    }
  }
}
