/*
 * Draws a minimize glyph, either two stacked horizontal lines near the bottom or, when flat, a
 * small block of three vertical lines near the centre. Each click toggles flat, and a pressed
 * button shifts the glyph by one pixel.
 */
package guitools.psql;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;

/**
 * Window minimize / restore window icon.
 */
public class MinimizeControlButton extends WindowControlButton 
{
    private boolean flat = false;

    public void setFlat(boolean flat)
    {
        if(this.flat != flat)
        {
            this.flat = flat;
            repaint();
        }
    }

    public MinimizeControlButton()
    {
        super();
    }

    public void paint(Graphics g)
    {
        super.paint(g);
        Dimension d = getSize();

        if(flat)
        {
            // Arguments are evaluated left to right, so each x++ draws the line at x and then
            // moves on. On a 16×16 button this gives columns 6, 7 and 8 over rows 6 to 9.
            int x = d.width / 2 - 2, y = d.height / 2 - 2, y2 = y + 3;

            if(!raised)
            {
                x++;
                y++;
                y2++;
            }
            g.setColor(Color.black);
            g.drawLine(x, y, x++, y2);
            g.drawLine(x, y, x++, y2);
            g.drawLine(x, y, x, y2);
        }
        else
        {
            // Two lines at rows y and y + 1; on a 16×16 button they run from x 4 to 10 at rows 6
            // and 7.
            int w = d.width - 10, x = 4, x2 = x + w, y = d.height - 10;

            if(!raised)
            {
                x++;
                x2++;
                y++;
            }
            g.setColor(Color.black);
            g.drawLine(x, y, x2, y++);
            g.drawLine(x, y, x2, y);
        }
    }

    public boolean isFlat()
    {
        return flat;
    }

    protected void doActions()
    {
        flat = !flat;
        super.doActions();
    }
}
