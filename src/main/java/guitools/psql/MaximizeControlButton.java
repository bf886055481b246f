/*
 * Draws a maximize or restore glyph on top of the base button painting and flips the maximized
 * state on each click. When the button is pressed (raised false), every coordinate shifts by one
 * pixel.
 */
package guitools.psql;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Window maximize / restore windows icon. 
 */
public class MaximizeControlButton extends WindowControlButton 
{
    private boolean maximized = false;

    public boolean isMaximized()
    {
        return maximized;
    }

    public MaximizeControlButton()
    {
        super();
    }

    public void paint(Graphics g)
    {
        super.paint(g);
        Dimension d = getSize();

        g.setColor(Color.black);
        // Restore glyph as two overlapping windows. Example for a 20×16 button: w = 7, h = 6, xofs
        // = 8, yofs = 7, so the back window starts at (8, 2) and the front one at (3, 7).
        if(maximized)
        {
            int x = 3, y = 2;
            int w = (d.width - 2 * x) / 2, h = (d.height - 2 * y) / 2;
            int xofs = x + w - 2, yofs = y + h - 1;

            if(!raised)
            {
                x++;
                y++;
                xofs++;
                yofs++;
            }
            g.drawLine(xofs, y, xofs + w, y);
            y++;
            // h is decremented after this rectangle, so the front window is one pixel shorter.
            g.drawRect(xofs, y, w, h--);
            g.drawLine(x, yofs, x + w, yofs);
            yofs++;
            g.drawRect(x, yofs, w, h);
            g.setColor(PsqlTools.BACKGROUND);
            yofs++;
            // Fills the front window's inside with the background color, hiding the back window's
            // lines behind it.
            g.fillRect(x + 1, yofs, w - 1, h - 2);
        }
        else
        {
            // A single window whose top edge is doubled by a line drawn one pixel above the
            // rectangle.
            int x = 3, y = 2;
            int w = d.width - 2 * (x + 1), h = d.height - 2 * (y + 1) - 1;

            if(!raised)
            {
                x++;
                y++;
            }
            g.drawLine(x, y, x + w, y);
            y++;
            g.drawRect(x, y, w, h);
        }
    }

    protected void doActions()
    {
        // The flag flips before super.doActions runs, so anything it triggers sees the new state.
        maximized = !maximized;
        super.doActions();
    }

    public void setMaximized(boolean maximized)
    {
        // Repaints only on a real change.
        if(this.maximized != maximized)
        {
            this.maximized = maximized;
            repaint();
        }
    }
}
