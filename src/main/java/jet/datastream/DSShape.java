/*
 * A drawable shape in a report result: a line, box, oval, rounded box or arc, chosen by its object
 * type. Bounds are set directly or derived from two line endpoints in setCoordinates. That method
 * also converts the template's line width to pixels at the page resolution, found by climbing the
 * parent chain. paintInterior fills closed shapes and paintShape draws outlines or the line, both
 * relative to the bounds' origin, so the bounds must be set before either paints. Only the two
 * attach indexes are serialized.
 */
package jet.datastream;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import jet.util.Containable;

public class DSShape extends JRObjectResult
{

    /**
     * Top attach index; -1 until set or read.
     */
    int topAttachIndex;
    /**
     * Holds the bottom attach index served by its getter and setter; -1 until set or read.
     */
    int abs;
    /**
     * Line width in pixels, computed in setCoordinates and used only when painting lines.
     */
    int convertUnitToPixel;
    /**
     * Bounds rectangle that getBounds returns itself, so changing the returned object changes the
     * shape.
     */
    Rectangle drawArc;
    /**
     * drawBox, drawOval, drawLine and drawRoundBox hold the x1, y1, x2 and y2 passed to
     * setCoordinates.
     */
    int drawBox;
    int drawLine;
    int drawOval;
    int drawRoundBox;
    boolean inverted;

    protected void readProperties(DataInput input, DSDataStreamable dataStream)
        throws IOException
    {
        super.readProperties(input, dataStream);
        topAttachIndex = input.readInt();
        abs = input.readInt();
    }

    protected void writeProperties(DataOutput dataoutputstream)
        throws IOException
    {
        super.writeProperties(dataoutputstream);
        dataoutputstream.writeInt(topAttachIndex);
        dataoutputstream.writeInt(abs);
    }

    protected int propLength()
    {
        // Eight bytes for the two attach indexes this class writes.
        return 8;
    }

    public final void paintInterior(Graphics g)
    {
        int startAngle = 0;
        int arcAngle = 0;
        Color bg = null;
        Color borderColor = null;
        int lineStyle = -1;
        int type = getObjectType();
        // Lines leave the background null, so the method returns below without filling anything.
        if(type != DSTemplatible.LINE)
        {
            bg = getTemplate().getBackground(this);
            borderColor = getTemplate().getBorderColor(this);
            lineStyle = getTemplate().getBorderStyle(this);
        }
        if(bg == null)
            return;
        switch(type)
        {
        case DSTemplatible.LINE:
        default:
            break;

        case DSTemplatible.BOX:
            // A border width of 0 draws the fill only; the outline comes from paintShape.
            Painter.drawBox(g, 0, 0, drawArc.width, drawArc.height, bg, borderColor, 0, lineStyle);
            break;

        case DSTemplatible.OVALSHAPE:
            Painter.drawOval(g, 0, 0, drawArc.width, drawArc.height, bg, borderColor, 0, lineStyle);
            break;

        case DSTemplatible.ROUNDBOXSHAPE:
            int cornerFactor = getTemplate().getCornerFactor(this);
            cornerFactor = Unit.convertUnitToPixel(cornerFactor);
            Painter.drawRoundBox(g, 0, 0, drawArc.width, drawArc.height, bg, borderColor, 0, lineStyle, cornerFactor);
            break;

        case DSTemplatible.ARCSHAPE:
            startAngle = getTemplate().getStartAngle(this);
            arcAngle = getTemplate().getArcAngle(this);
            Painter.drawArc(g, 0, 0, drawArc.width, drawArc.height, bg, borderColor, 0, lineStyle, startAngle, arcAngle);
            break;
        }
    }

    public void setTopAttachIndex(int i)
    {
        topAttachIndex = i;
    }

    public int getTopAttachIndex()
    {
        return topAttachIndex;
    }

    public final int getResolution()
    {
        DSPage page = null;
        JRObjectResult tmp = this;
        Containable p;
        // Climbs parents until a DSPage; every other parent is cast to JRObjectResult.
        while((p = tmp.getParent()) != null) 
            if(p instanceof DSPage)
            {
                page = (DSPage)p;
                break;
            }
            else
            {
                tmp = (JRObjectResult)p;
            }
        // Without a page ancestor, the default resolution of Unit is used.
        if(page == null)
            return Unit.getResolution();
        else
            return page.stream.getCommunicator().getResolution();
    }

    public final void paintShape(Graphics g)
    {
        int startAngle = 0;
        int arcAngle = 0;
        Color borderColor = null;
        Color lineColor = null;
        int borderWidth = -1;
        int lineStyle = -1;
        int borderStyle = -1;
        int type = getObjectType();
        if(type != DSTemplatible.LINE)
        {
            borderColor = getTemplate().getBorderColor(this);
            borderWidth = getTemplate().getBorderWidth(this);
            borderStyle = getTemplate().getBorderStyle(this);
            // The border width is converted to pixels here; the line width was already converted
            // in setCoordinates.
            borderWidth = Unit.convertUnitToPixel(borderWidth, getResolution());
        } else
        {
            lineColor = getTemplate().getLineColor(this);
            lineStyle = getTemplate().getLineStyle(this);
        }
        switch(type)
        {
        default:
            break;

        case DSTemplatible.LINE:
            // Endpoints are shifted by the bounds origin. Example: (10,20) to (50,20) with width 1
            // gives bounds (10,20,41,1) and a line from (0,0) to (40,0).
            Painter.drawLine(g, drawBox - drawArc.x, drawOval - drawArc.y, drawLine - drawArc.x, drawRoundBox - drawArc.y, lineColor, convertUnitToPixel, lineStyle);
            break;

        case DSTemplatible.BOX:
            Painter.drawBox(g, 0, 0, drawArc.width, drawArc.height, null, borderColor, borderWidth, borderStyle);
            break;

        case DSTemplatible.OVALSHAPE:
            Painter.drawOval(g, 0, 0, drawArc.width, drawArc.height, null, borderColor, borderWidth, borderStyle);
            break;

        case DSTemplatible.ROUNDBOXSHAPE:
            int cornerFactor = getTemplate().getCornerFactor(this);
            cornerFactor = Unit.convertUnitToPixel(cornerFactor);
            Painter.drawRoundBox(g, 0, 0, drawArc.width, drawArc.height, null, borderColor, borderWidth, borderStyle, cornerFactor);
            break;

        case DSTemplatible.ARCSHAPE:
            startAngle = getTemplate().getStartAngle(this);
            arcAngle = getTemplate().getArcAngle(this);
            Painter.drawArc(g, 0, 0, drawArc.width, drawArc.height, null, borderColor, borderWidth, borderStyle, startAngle, arcAngle);
            break;
        }
    }

    public DSShape dup(DSShape newobj)
    {
        super.dup(newobj);
        newobj.topAttachIndex = topAttachIndex;
        newobj.abs = abs;
        // The bounds are copied, so the duplicate does not share the rectangle.
        newobj.drawArc = drawArc == null ? null : new Rectangle(drawArc);
        newobj.drawBox = drawBox;
        newobj.drawOval = drawOval;
        newobj.drawLine = drawLine;
        newobj.drawRoundBox = drawRoundBox;
        newobj.convertUnitToPixel = convertUnitToPixel;
        return newobj;
    }

    public void setBounds(int x, int y, int width, int height)
    {
        drawArc = new Rectangle(x, y, width, height);
    }

    public Object clone()
    {
        DSShape obj = new DSShape();
        return dup(obj);
    }

    public Rectangle getBounds()
    {
        return drawArc;
    }

    public void setCoordinates(int x1, int y1, int x2, int y2)
    {
        drawBox = x1;
        drawOval = y1;
        drawLine = x2;
        drawRoundBox = y2;
        // Bounds start at the smaller coordinate and span both endpoints inclusively, hence the
        // plus one in width and height.
        int x = drawLine >= drawBox ? drawBox : drawLine;
        int y = drawRoundBox >= drawOval ? drawOval : drawRoundBox;
        int width = drawLine > drawBox ? (drawLine - drawBox) + 1 : (drawBox - drawLine) + 1;
        int height = drawRoundBox > drawOval ? (drawRoundBox - drawOval) + 1 : (drawOval - drawRoundBox) + 1;
        drawArc = new Rectangle(x, y, width, height);
        // The template line width is read and converted at this point, so later template changes
        // take effect only after another call.
        convertUnitToPixel = getTemplate().getLineWidth(this);
        convertUnitToPixel = Unit.convertUnitToPixel(convertUnitToPixel, getResolution());
        // widen nearly straight lines so the whole line width fits in the bounds
        if(convertUnitToPixel > 1)
        {
            if(Math.abs(drawLine - drawBox) < convertUnitToPixel)
            {
                drawArc.x -= convertUnitToPixel / 2;
                drawArc.width = convertUnitToPixel;
            }
            // Example: (10,20) to (50,21) with a 4-pixel line has a vertical span under 4, so y
            // becomes 18 and height 4, centring the thick line.
            if(Math.abs(drawRoundBox - drawOval) < convertUnitToPixel)
            {
                drawArc.y -= convertUnitToPixel / 2;
                drawArc.height = convertUnitToPixel;
            }
        }
    }

    public void setInv(boolean flag)
    {
        inverted = flag;
    }

    public void setBottomAttachIndex(int i)
    {
        abs = i;
    }

    public int getBottomAttachIndex()
    {
        return abs;
    }

    public boolean getInv()
    {
        return inverted;
    }

    public DSShape()
    {
        topAttachIndex = -1;
        abs = -1;
        convertUnitToPixel = -1;
        drawArc = null;
        drawBox = -1;
        drawLine = -1;
        drawOval = -1;
        drawRoundBox = -1;
        // Inversion defaults to true; the int fields start at -1 and the bounds at null.
        inverted = true;
    }
}
