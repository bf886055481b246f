/*
 * Positions the RulerCursor children of a Ruler across the ruler's thickness, leaving each
 * cursor's position along the axis untouched. Each cursor gets half the ruler's thickness, at the
 * start for TOPLEFT or at the midpoint for BOTTOMRIGHT. Its length along the axis is made odd. The
 * work only happens when the ruler has a paint board, and it is bracketed by that board's
 * lockUpdate and unlockUpdate.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Rectangle;

public class RulerLayout implements LayoutManager {
    public void addLayoutComponent(String name, Component comp) {}
    public void removeLayoutComponent(Component comp) {}

    /**
     * Both size hints are zero, so the ruler's own size must come from elsewhere.
     */
    public Dimension preferredLayoutSize(Container target) {
        return new Dimension(0, 0);
    }

    public Dimension minimumLayoutSize(Container target) {
        return new Dimension(0, 0);
    }

    public String toString() {
        return getClass().getName();
    }

    public void layoutContainer(Container target) {
        // Any other container is silently left alone.
        if (target instanceof Ruler) {
            Ruler ruler = (Ruler) target;
            Dimension size = target.getSize();
            // Every child is cast to RulerCursor below, so a Ruler must hold only cursors.
            Component[] cmp = ruler.getComponents();
            TPaintBoard gg = ruler.getPaintBoard();
            
            // With no paint board, no cursor is repositioned at all.
            if (gg != null) {
                gg.lockUpdate(); // Disable painting on gg
                
                // Ruler orientation: 0 is horizontal, 1 is vertical
                if (ruler.getOrientation() == 0) {
                    // For a ruler 21 high, hSize and sss are both 10, so TOPLEFT cursors span y
                    // 0..9 and BOTTOMRIGHT cursors y 10..19.
                    int hSize = size.height/2;
                    int sss = hSize;
                    
                    for (int i = cmp.length-1; i >= 0; i--) {
                        RulerCursor cur = (RulerCursor) cmp[i];
                        Rectangle bounds = cur.getBounds();
                        
                        if (cur.getAttachment() == RulerCursor.TOPLEFT) {
                            bounds.y = 0;
                        }
                        else if (cur.getAttachment() == RulerCursor.BOTTOMRIGHT) {
                            bounds.y = sss;
                        }
                        
                        bounds.height = hSize;
                        
                        // An odd width gives the cursor a single centre column: width 12 becomes
                        // 11, whose default hot point 5 has five pixels on each side.
                        if (bounds.width%2 == 0) {
                            bounds.width--;
                        }
                        
                        cur.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                    }
                }
                else if (ruler.getOrientation() == 1) {
                    // Vertical mirror of the branch above: x and width are set across the ruler
                    // and the height is made odd.
                    int wSize = size.width/2;
                    int sss = wSize;
                    
                    for (int i = cmp.length-1; i >= 0; i--) {
                        RulerCursor cur = (RulerCursor) cmp[i];
                        Rectangle bounds = cur.getBounds();
                        
                        if (cur.getAttachment() == RulerCursor.TOPLEFT) {
                            bounds.x = 0;
                        }
                        else if (cur.getAttachment() == RulerCursor.BOTTOMRIGHT) {
                            bounds.x = sss;
                        }
                        
                        bounds.width = wSize;
                        
                        if (bounds.height%2 == 0) {
                            bounds.height--;
                        }
                        
                        cur.setBounds(bounds.x, bounds.y, bounds.width, bounds.height);
                    }
                }
                
                gg.unlockUpdate(); // Reenable painting on gg
            }
        }
    }
}
