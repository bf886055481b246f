/*
 * Static drawing helpers shared by the chart classes. They cover colour adjustments that keep or
 * replace alpha, and a selection border drawn with one shared green pen plus grab handles.
 * Blocking image loaders turn an image or a path into an ARGB BufferedImage.
 */
package chart.graphics;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.net.MalformedURLException;
import java.net.URL;

public class ChartGraphicsUtil
{

    /**
     * This pen is shared by every caller of drawHighlightBorder, which resets its dash pattern on
     * each call, so a dash pattern set on it elsewhere does not survive.
     */
    public static final ChartPenStyle HighlightPen = new ChartPenStyle(1, new ChartColorPattern("Green"));

    /**
     * Only the RGB components of color are kept; alpha (0.0 to 1.0) replaces whatever alpha the
     * colour had.
     */
    public static Color setTransparency(Color color, float alpha)
    {
        float comps[] = color.getRGBColorComponents(null);
        return new Color(comps[0], comps[1], comps[2], alpha);
    }

    public static void drawHighlightBorder(Graphics2D g2, Rectangle rect, boolean isSelected)
    {
        HighlightPen.setDashPattern(0);
        HighlightPen.draw(g2, rect);
        g2.setColor(HighlightPen.getPenColor().getColor());
        // Selected borders get 5-pixel handles, each starting 4 pixels in from the far edge so it
        // covers the border line. Example: rect (0, 0, 20, 20) puts corner handles at x and y
        // values of 0 and 16.
        if(isSelected)
        {
            int x1 = rect.x;
            g2.fillRect(x1, rect.y, 5, 5);
            int y1 = (rect.y + rect.height) - 4;
            g2.fillRect(x1, y1, 5, 5);
            x1 = (rect.x + rect.width) - 4;
            g2.fillRect(x1, y1, 5, 5);
            y1 = rect.y;
            g2.fillRect(x1, y1, 5, 5);
            x1 = rect.x;
            y1 = rect.y + (rect.height - 4) / 2;
            // Edge-middle handles are added only when the box is tall or wide enough that they
            // miss the corner handles. A height of 20 gives y1 = y + 8 and draws them; a height of
            // 10 gives y + 3 and skips them.
            if(y1 > rect.y + 4)
            {
                g2.fillRect(x1, y1, 5, 5);
                g2.fillRect(x1 + rect.width - 4, y1, 5, 5);
            }
            y1 = rect.y;
            x1 = rect.x + (rect.width - 4) / 2;
            if(x1 > rect.x + 4)
            {
                g2.fillRect(x1, y1, 5, 5);
                g2.fillRect(x1, y1 + rect.height - 4, 5, 5);
            }
        }
    }

    public static Color highlight(Color c, int amount)
    {
        if(c != null)
        {
            int rgb = c.getRGB();
            int alpha = c.getAlpha();
            int r = rgb >> 16 & 0xff;
            int g = rgb >> 8 & 0xff;
            int b = rgb & 0xff;
            boolean lighten = amount >= 0;
            amount = Math.abs(amount);
            // Each channel is blended toward white for a positive amount or toward black for a
            // negative one, by amount percent, and alpha is kept. Example: red 100 at amount 20
            // becomes (100*80 + 255*20)/100 = 131, and at -20 it becomes 80. Magnitudes above 100
            // push channels out of 0 to 255, and Color's constructor then throws.
            r = (r * (100 - amount) + (lighten ? 255 * amount : 0)) / 100;
            g = (g * (100 - amount) + (lighten ? 255 * amount : 0)) / 100;
            b = (b * (100 - amount) + (lighten ? 255 * amount : 0)) / 100;
            return new Color(r, g, b, alpha);
        } else
        {
            return null;
        }
    }

    /**
     * Blocks until the image is fully loaded, then copies it into an ARGB buffer (type 2) so
     * transparency is kept. s is read as a URL, or as a file name when it is not one. Returns null
     * on a load error or an interrupt.
     */
    public static BufferedImage copyImage(String s, Component component)
    {
        Image origImg;
        try
        {
            origImg = Toolkit.getDefaultToolkit().getImage(new URL(s));
        }
        catch(MalformedURLException e)
        {
            origImg = Toolkit.getDefaultToolkit().getImage(s);
        }
        if(origImg == null)
            return null;
        MediaTracker tracker = new MediaTracker(component);
        tracker.addImage(origImg, 0);
        try
        {
            tracker.waitForID(0);
            if(tracker.isErrorAny())
                return null;
        }
        catch(InterruptedException interruptedexception)
        {
            return null;
        }
        int w = origImg.getWidth(component);
        int h = origImg.getHeight(component);
        BufferedImage copyImg = new BufferedImage(w, h, 2);
        copyImg.createGraphics().drawImage(origImg, 0, 0, component);
        return copyImg;
    }

    /**
     * Does the same waiting and ARGB copy as the String overload, for an image already obtained; a
     * null image returns null.
     */
    public static BufferedImage copyImage(Image origImg, Component component)
    {
        if(origImg == null)
            return null;
        MediaTracker tracker = new MediaTracker(component);
        tracker.addImage(origImg, 0);
        try
        {
            tracker.waitForID(0);
            if(tracker.isErrorAny())
                return null;
        }
        catch(InterruptedException interruptedexception)
        {
            return null;
        }
        int w = origImg.getWidth(component);
        int h = origImg.getHeight(component);
        BufferedImage copyImg = new BufferedImage(w, h, 2);
        copyImg.createGraphics().drawImage(origImg, 0, 0, component);
        return copyImg;
    }
}
