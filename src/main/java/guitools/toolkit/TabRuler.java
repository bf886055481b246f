/*
 * A Ruler that learns the tab type from a TabButton through tabChanged. On a press in its lower
 * half, it creates a TabCursor of that type.
 */
package guitools.toolkit;

import java.awt.Dimension;

@SuppressWarnings("serial")
public class TabRuler extends Ruler implements TabListener {
 
    int currentTab=TabButton.LEFT;
    
public TabRuler() {
        super(0);
        marginEnabled = true;
    }

    public void tabChanged(int state) {
        currentTab = state;
    }

    public  RulerCursor catchInCursor(int x, int y) {
            Dimension s = getSize();
            // Presses at or above the middle give no cursor and clear activeCursor.
            if(y > (s.height >> 1)) activeCursor = createTabCursor(currentTab);
            else activeCursor = null;
            return activeCursor;
        }
    public TabCursor createTabCursor(int tabStatus) {
        TabCursor c = null;
        Dimension sz = getSize();
        int y = (sz.height >> 1);
        int w,h;
        if(sz.height > 0) {
        c = new TabCursor(tabStatus);
        h = (sz.height >> 1);
        // For a 15-pixel ruler, y and h are 7 and w rounds up to 8; a zero height yields null.
        w = (h % 2 == 0) ? h: h + 1;
        c.setBounds(0,y,w,h);
        }
        return c;
    }
}
