/*
 * Paints a fixed 19 by 17 icon: a black outline, a dark gray diagonal edge and, only when built
 * selected, a red check mark.
 */
package jet.swingviewer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;

public class CheckIcon implements Icon {
  public CheckIcon(boolean b) { selected = b; }
  public int getIconWidth() { return w; }
  public int getIconHeight() { return h; }
  public void paintIcon(Component c, Graphics g, int x, int y){
    // border
    g.setColor(Color.black);
    // The outline mixes offsets from x and y with fixed coordinates 15, 13 and 10.
    g.drawLine(x+3,y,x+3,15);
    g.drawLine(x+3,15,13,15);
    g.drawLine(13,15,13,y+3);
    g.drawLine(13,y+3,10,y+3);
    g.drawLine(10,y+3,10,y);
    g.drawLine(10,y,x+3,y);
    // shadow
    g.setColor(Color.darkGray);
    g.drawLine(13,y+3,10,y);
    // check mark
    if (selected) {
      g.setColor(Color.red);
      g.drawLine(x+5,y+7,x+7,y+11);
      g.drawLine(x+7,y+11,x+11,y+4);
    }
  }
  private final int w = 19;
  private final int h = 17;
  private boolean selected = false;
}
