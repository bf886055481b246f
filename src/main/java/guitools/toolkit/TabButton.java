/*
 * Draws a small lightgray button showing one of four tab-alignment glyphs (left, center, right,
 * dot-align) and steps through them on each mouse click. The current glyph lives in status. paint
 * picks its drawing branch from status. mouseClicked advances it and reports the new value to the
 * registered TabListener. setStatus changes it from code without notifying anyone. The four state
 * constants are also the values passed to the listener and to TabCursor, so their order is the
 * click cycle order.
 */
package guitools.toolkit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * 用于为TabRuler唤得TabCursor。
 */
public class TabButton extends Component implements MouseListener {
    
    /**
     * The left tab state
    */
    public static final int LEFT = 0;
              
    /**
     * The Center tab state
    */    
    public static final int CENTER = 1;
              
    /**
     * The Right tab state
    */
    public static final int RIGHT = 2;
              
    /**
     * The Dot Align tab state
    */
    public static final int DOTALIGN = 3;
              
    /**
     * The total states
    */
    public static final int STATES = 4;
            
    
    /**
     * Always one of LEFT to DOTALIGN, since both mutators keep it within 0 to STATES - 1.
     */
    int status = LEFT;
    /**
     * Holds a single listener: a later setTabListener replaces the earlier one, and null turns
     * notification off.
     */
    TabListener tabListener;
    
    public TabButton() {
        setBackground(Color.lightGray);
        // The button listens to its own mouse events, so clicks need no outside wiring.
        addMouseListener(this);
    }
              
    public  void paint(Graphics g) {
        // getBounds returns a fresh Rectangle, so the edits below only reshape a local frame. Its
        // x and y are reset to a 2-pixel inset because drawing uses component coordinates.
        Rectangle r = getBounds();
        g.setColor(getBackground());
        g.fillRect(0,0,r.width,r.height);
                        
        r.x = 2;
        r.y = 2;
        r.width -= 6;
        r.height -= 6;
        int size;
        int x, y;
        
        g.setColor(Color.gray);
        g.drawRect(r.x,r.y,r.width,r.height);
        g.setColor(Color.white);      
        // Shifting the frame by one pixel draws the white rectangle offset from the gray one,
        // which gives an etched border.
        ++r.x;
        ++r.y;
        g.drawRect(r.x,r.y,r.width,r.height);
        --r.width;
        --r.height;
        g.setColor(getForeground());
        switch(status) {
            case LEFT:
                // size is the inner width less the left offset. For a 20-pixel-wide button r.width
                // ends at 13 and r.x at 3, so size is 10, which is even, and x becomes 3 + 5 - 1 =
                // 7; the two-pixel stem is drawn there and the foot runs right.
                size = (r.width - r.x);
                x = r.x + ((size % 2 == 0)? size/2 - 1: size/2);
                y = r.y + 4;
                g.drawLine(x, y, x, r.y + r.height - 4 );
                g.drawLine(x + 1, y, x + 1, r.y + r.height - 4 );
                g.drawLine(x + 2, r.y + r.height - 4, r.x + r.width - 4, r.y + r.height - 4 );
                g.drawLine(x + 2, r.y + r.height - 4 - 1, r.x + r.width - 4, r.y + r.height - 4 - 1 );
                break;
            case RIGHT:
                size = (r.width - r.x);
                // Mirrors LEFT: with the same size of 10, x is 3 + 5 + 4 = 12, and the foot runs
                // left from the stem toward r.x + 4.
                x = r.x + ((size % 2 == 0)? size/2 + 4: size/2 + 3);
                y = r.y + 4;
                g.drawLine(x, y, x, r.y + r.height - 3 );
                g.drawLine(x - 1, y, x - 1, r.y + r.height - 3 );
                g.drawLine(x - 2, r.y + r.height - 3, r.x + 4, r.y + r.height - 3 );
                g.drawLine(x - 2, r.y + r.height - 3 - 1, r.x + 4, r.y + r.height - 3 - 1 );
                break;
            case CENTER:
                // The center glyph is a two-pixel base line, then a three-pixel stem at the middle
                // whose outer columns start one pixel lower to form a point.
                x = r.x + 3;
                y = r.y + r.height - 3;
                g.drawLine(x,y,r.x + r.width - 3,y);
                g.drawLine(x,y - 1,r.x + r.width - 3,y - 1);
                size = (r.width - r.x);
                x = r.x + ((size % 2 == 0)? size/2 + 1: size/2);
                y = r.y + 4;
                g.drawLine(x - 1, y + 1, x -1, r.y + r.height - 5 );
                g.drawLine(x, y, x, r.y + r.height - 5 );
                g.drawLine(x + 1, y + 1, x + 1, r.y + r.height - 5 );
                break;
            case DOTALIGN:
                x = r.x + 3;
                y = r.y + r.height - 4;
                g.drawLine(x,y,r.x + r.width - 3,y);
                g.drawLine(x,y - 1,r.x + r.width - 3,y - 1);
                size = (r.width - r.x);
                x = r.x + ((size % 2 == 0)? size/2 + 1: size/2);
                y = r.y + 4;
                g.drawLine(x - 1, y + 1, x -1, r.y + r.height - 5 );
                g.drawLine(x, y, x, r.y + r.height - 5 );
                g.drawLine(x + 1, y + 1, x + 1, r.y + r.height - 5 );
                // Same as CENTER with the base raised one pixel, plus a two-pixel dot placed to
                // the right of the stem.
                g.drawLine(x + 4, r.y + r.height - 5 - 5, x + 4, r.y + r.height - 5 -4);
                g.drawLine(x + 5, r.y + r.height - 5 - 5, x + 5, r.y + r.height - 5 -4);
                break;
        }
    }
                             
    public void setTabListener(TabListener l) {
        tabListener = l;
    }
                                  
    public  void mouseClicked(MouseEvent e) {
        // Pre-increment then modulo cycles 0, 1, 2, 3, 0, so a click on DOTALIGN wraps back to
        // LEFT.
        status = ++status % STATES;
        repaint();
        // The listener receives the already-updated status.
        if(tabListener != null) tabListener.tabChanged(status);
    }
                                      
    public  void mouseReleased(MouseEvent e) {
    }
                                              
    public  void mouseEntered(MouseEvent e) {
    }
                                                                                  
    public  void mouseExited(MouseEvent e) {
    }
                                                                                                              
    public  void mousePressed(MouseEvent e) {
    }

    /**
     * @return the current tab status.
     */
    public int getStatus() {
        return status;
    }

    /**
     * Set the current tab status.
     * @param state the tab state.
     */
    public void setStatus(int state) {
        // Out-of-range or unchanged values are ignored, and unlike a click, no listener is told.
        if(status == state || state < 0 || state >= STATES) return;
        status = state;
        repaint();
    }
}
