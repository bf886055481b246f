/*
 * Draws small legend-style icons: nine built-in shapes indexed 0 to 8, or an image loaded from a
 * file when the style equals the number of built-ins. Shapes are filled with an optional
 * ChartFillPattern and outlined with a ChartPenStyle, which becomes a blue pen on first paint if
 * none is set. Strikethrough mode triples the stored width, draws a horizontal line across it and
 * paints the shape in the middle third. Size lives in one mutable Dimension that the setters
 * change in place.
 */
package chart.graphics;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.image.BufferedImage;

import javax.swing.Icon;

public class ChartIcon implements Icon, Cloneable
{
    /**
     * The order matches the switch in paintIcon, so the index of a name is its style number.
     */
    private static final String builtinIconNames[] = {
        "Rectangle", "Diamond", "Triangle Up", "Triangle Down", "Triangle Left", "Triangle Right", "Circle", "Cross1", "Cross2"
    };
    public static final int NUMBUILTINICON;
    private ChartFillPattern fillPattern;
    private ChartPenStyle penStyle;
    private boolean strikethrough;
    private Dimension size;
    /**
     * Values 0 to 8 select a built-in shape. builtinIconNames.length (9) means an image icon,
     * which isNoIcon reports as empty when no file name is set.
     */
    private int iconStyle;
    private String iconFileName;
    private BufferedImage image;

    public void setIconFileName(String iconFileName2)
    {
        iconFileName = iconFileName2;
        // Setting a file name always switches the icon to image style, even when null is passed.
        iconStyle = builtinIconNames.length;
    }

    public static String[] getBuiltinIcons()
    {
        return builtinIconNames;
    }

    public boolean isNoIcon()
    {
        return iconStyle == builtinIconNames.length && iconFileName == null;
    }

    /**
     * Returns a fresh 10 by 10 icon on each call, or null for a name that does not match exactly.
     */
    public static ChartIcon getBuiltinIcon(String name)
    {
        for(int k = 0; k < builtinIconNames.length; k++)
            if(name.equals(builtinIconNames[k]))
                return new ChartIcon(k);

        return null;
    }

    public ChartIcon()
    {
        strikethrough = false;
        iconStyle = builtinIconNames.length;
        size = new Dimension(0, 0);
    }

    public ChartIcon(int iconType)
    {
        strikethrough = false;
        iconStyle = iconType;
        size = new Dimension(10, 10);
    }

    public ChartIcon(int iconType, int width, int height)
    {
        strikethrough = false;
        iconStyle = iconType;
        size = new Dimension(width, height);
    }

    /**
     * The file is loaded immediately; on success the icon takes the image's own pixel size.
     */
    public ChartIcon(String fileName, Component component)
    {
        strikethrough = false;
        image = ChartGraphicsUtil.copyImage(fileName, component);
        if(image == null)
        {
            return;
        } else
        {
            iconFileName = fileName;
            size = new Dimension(image.getWidth(), image.getHeight());
            iconStyle = builtinIconNames.length;
            return;
        }
    }

    /**
     * The given Dimension is stored by reference, so later width and height setters write into
     * that same object.
     */
    protected ChartIcon(int iconStyle2, Dimension size2, String fileName, ChartPenStyle pen, ChartFillPattern color, boolean strikethrough2)
    {
        strikethrough = false;
        iconStyle = iconStyle2;
        size = size2;
        iconFileName = fileName;
        penStyle = pen;
        fillPattern = color;
        strikethrough = strikethrough2;
    }

    public void setColor(ChartFillPattern color)
    {
        fillPattern = color;
    }

    public int getIconStyle()
    {
        return iconStyle;
    }

    public void setIconStyle(int iconStyle2)
    {
        iconStyle = iconStyle2;
    }

    public ChartFillPattern getColor()
    {
        return fillPattern;
    }

    /**
     * Width stays tripled while strikethrough is on: a 10-pixel icon becomes 30, and turning it
     * off divides back with integer division, so a width of 31 becomes 10.
     */
    public void setStrikethrough(boolean strikethrough2)
    {
        if(strikethrough2 && !strikethrough)
            size.width *= 3;
        if(!strikethrough2 && strikethrough)
            size.width /= 3;
        strikethrough = strikethrough2;
    }

    public boolean getStrikethrough()
    {
        return strikethrough;
    }

    public void setPen(ChartPenStyle pen)
    {
        penStyle = pen;
    }

    public ChartPenStyle getPen()
    {
        return penStyle;
    }

    public void paintIcon(Component c, Graphics g, int x0, int y0)
    {
        if(penStyle == null)
            penStyle = new ChartPenStyle(new ChartColorPattern(Color.blue));
        Graphics2D g2 = (Graphics2D)g;
        GeneralPath gp = new GeneralPath();
        Object obj = null;
        int width = size.width;
        int height = size.height;
        // The line spans the full tripled width at mid-height. Width and x0 are then narrowed to
        // the middle third, so for width 30 the shape is drawn 10 pixels wide starting at x0 + 10.
        if(strikethrough)
        {
            gp.moveTo(x0, y0 + height / 2 - 1);
            gp.lineTo((x0 + width) - 1, y0 + height / 2 - 1);
            penStyle.draw(g2, gp);
            gp = new GeneralPath();
            width /= 3;
            x0 += width;
        }
        switch(iconStyle)
        {
        // This branch is reached for the image style and for any unknown style number. The image
        // is loaded lazily from iconFileName on first paint and cached in image.
        default:
            // image icon: draw the loaded file, if one is set
            if(iconFileName == null || iconFileName.length() == 0)
                return;
            if(image == null)
            {
                image = ChartGraphicsUtil.copyImage(iconFileName, c);
                if(image == null)
                    return;
            }
            g.drawImage(image, x0, y0, width, height, c);
            if(!strikethrough)
                penStyle.draw(g2, new Rectangle(x0, y0, width, height));
            break;

        case 0:
        {
            Rectangle rect = new Rectangle(x0, y0, width - 1, height - 1);
            if(fillPattern != null)
                fillPattern.fill(g2, rect);
            // With strikethrough on, the outline is skipped so the crossing line is the only
            // stroke. The two cross shapes further down have no fill and always use the pen.
            if(!strikethrough)
                penStyle.draw(g2, rect);
            break;
        }

        case 2:
            gp.moveTo((x0 + width / 2) - 1, y0);
            gp.lineTo((x0 + width) - 1, (y0 + height) - 1);
            gp.lineTo(x0, (y0 + height) - 1);
            gp.closePath();
            if(fillPattern != null)
                fillPattern.fill(g2, gp);
            if(!strikethrough)
                penStyle.draw(g2, gp);
            break;

        case 3:
            gp.moveTo((x0 + width / 2) - 1, (y0 + height) - 1);
            gp.lineTo((x0 + width) - 1, y0);
            gp.lineTo(x0, y0);
            gp.closePath();
            if(fillPattern != null)
                fillPattern.fill(g2, gp);
            if(!strikethrough)
                penStyle.draw(g2, gp);
            break;

        case 4:
            gp.moveTo(x0, y0 + height / 2 - 1);
            gp.lineTo((x0 + width) - 1, y0);
            gp.lineTo((x0 + width) - 1, (y0 + height) - 1);
            gp.closePath();
            if(fillPattern != null)
                fillPattern.fill(g2, gp);
            if(!strikethrough)
                penStyle.draw(g2, gp);
            break;

        case 5:
            gp.moveTo(x0, y0);
            gp.lineTo(x0, (y0 + height) - 1);
            gp.lineTo((x0 + width) - 1, y0 + height / 2 - 1);
            gp.closePath();
            if(fillPattern != null)
                fillPattern.fill(g2, gp);
            if(!strikethrough)
                penStyle.draw(g2, gp);
            break;

        case 1:
            gp.moveTo(x0 + width / 2, y0);
            gp.lineTo(x0 + width, y0 + height / 2);
            gp.lineTo(x0 + width / 2, y0 + height);
            gp.lineTo(x0, y0 + height / 2);
            gp.closePath();
            if(fillPattern != null)
                fillPattern.fill(g2, gp);
            if(!strikethrough)
                penStyle.draw(g2, gp);
            break;

        case 6:
        {
            Ellipse2D.Float e = new java.awt.geom.Ellipse2D.Float(x0, y0, width - 2, height - 2);
            if(fillPattern != null)
                fillPattern.fill(g2, e);
            if(!strikethrough)
                penStyle.draw(g2, e);
            break;
        }

        case 7:
            gp.moveTo((x0 + width / 2) - 1, y0);
            gp.lineTo((x0 + width / 2) - 1, (y0 + height) - 1);
            gp.moveTo(x0, (y0 + height / 2) - 1);
            gp.lineTo((x0 + width) - 1, (y0 + height / 2) - 1);
            penStyle.draw(g2, gp);
            break;

        case 8:
            gp.moveTo(x0, y0);
            gp.lineTo((x0 + width) - 1, (y0 + height) - 1);
            gp.moveTo((x0 + width) - 1, y0);
            gp.lineTo(x0, (y0 + height) - 1);
            penStyle.draw(g2, gp);
            break;
        }
    }

    public int getIconHeight()
    {
        return size.height;
    }

    public int getIconType()
    {
        return iconStyle;
    }

    public void setIconType(int iconType)
    {
        iconStyle = iconType;
    }

    public void setIconHeight(int height)
    {
        size.height = height;
    }

    /**
     * Call order matters here. setStrikethrough runs while the new icon's size is still 0 by 0, so
     * tripling has no effect, and setIconWidth then copies the already-tripled width unchanged.
     * setIconFileName forces image style, so setIconStyle must come after it to restore the real
     * style. The loaded image is not copied; the copy reloads it on its first paint.
     */
    public Object clone()
    {
        ChartPenStyle pen = null;
        ChartFillPattern fill = null;
        if(penStyle != null)
            pen = (ChartPenStyle)penStyle.clone();
        if(fillPattern != null)
            fill = (ChartFillPattern)fillPattern.clone();
        ChartIcon icon = new ChartIcon();
        icon.setColor(fill);
        icon.setPen(pen);
        icon.setStrikethrough(getStrikethrough());
        icon.setIconWidth(getIconWidth());
        icon.setIconHeight(getIconHeight());
        icon.setIconFileName(getIconFileName());
        icon.setIconStyle(getIconStyle());
        return icon;
    }

    public int getIconWidth()
    {
        return size.width;
    }

    public void setIconWidth(int width)
    {
        size.width = width;
    }

    public String getIconFileName()
    {
        return iconFileName;
    }

    static
    {
        NUMBUILTINICON = builtinIconNames.length;
    }
}
