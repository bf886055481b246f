/*
 * A grid row for a criteria column that paints sort and group-by markers from the column's
 * PsqlSelColumn. It draws an order icon at x + 6 with the 1-based order index, and a group icon at
 * x + 45 with the 1-based group index. The icons are static and shared by all rows once setImages
 * is called. The hit-test methods check a point against the icon boxes, relative to the row's
 * location.
 */
package guitools.psql;

import guitools.gridbox.PlainRow;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.ImageObserver;

import toolkit.db.PsqlSelColumn;

public class OrderGroupRow extends PlainRow
{
    public CritBoxCol critcol;
    public String sOrderNo = "10";
    public boolean bAsc = false;
    public String sGroupNo = "21";

    public static Image imgOrdAsc = null;
    public static Image imgOrdDesc = null;
    public static Image imgGroup = null;
    public static Image imgCalc = null;
    public static Image imgAggr = null;
    public static ImageObserver imgObserver = null;

    private static int orderImageX = 6;
    private static int groupImageX = 45;
    private static int imageWidth = 16;
    private static int imageHeight = 16;

    /**
     * A negative number clears the text to null; otherwise 3 becomes "3".
     */
    public void setOrderNo(int no,boolean ascent)
    {
        bAsc = ascent;
        if(no >= 0)
            sOrderNo = new Integer(no).toString();
        else
            sOrderNo = null;
    }

    public void setGroupNo(int no)
    {
        if(no >= 0)
            sGroupNo = new Integer(no).toString();
        else
            sGroupNo = null;
    }

    public OrderGroupRow(CritBoxCol critcol,String caption)
    {
        super(critcol,caption);
        this.critcol = critcol;
    }

    /**
     * Redraws through the owning column, and does nothing without one.
     */
    public void repaint()
    {
        if(critcol != null)
            critcol.repaint();
    }

    public void paint(Graphics g)
    {
        super.paint(g);

        // Rows with no height draw only the base row.
        if(getHeight() <= 0)
            return;
        PsqlSelColumn psqlCol = critcol.getPsqlSelColumn();
        if(psqlCol == null)
            return;
        Point p = this.getLocation();
        if(psqlCol.isSort())
        {
            if(psqlCol.isAscent())
            {
                if(imgOrdAsc != null)
                    g.drawImage(imgOrdAsc,p.x + orderImageX,p.y + 1,
                            imgObserver);
            }
            else if(imgOrdDesc != null)
                g.drawImage(imgOrdDesc,p.x + orderImageX,p.y + 1,imgObserver);
            // The indices are zero based, so index 0 is drawn as "1", with its baseline 13 pixels
            // below the row top.
            g.drawString(String.valueOf(psqlCol.getOrderIndex() + 1),p.x + 22,p.y + 13);
        }

        if(psqlCol.isGrpBy())
        {
            // Computed columns show the group number but no group icon.
            if(!psqlCol.isCompCol() && imgGroup != null)
                g.drawImage(imgGroup,p.x + groupImageX,p.y + 1,imgObserver);
            g.drawString(String.valueOf(psqlCol.getGroupbyIndex() + 1),p.x + 59,p.y + 13);
        }
        painted();
    }

    /**
     * Inclusive box from x + 6 to x + 22 and from y + 1 to y + 17, relative to getLocation.
     */
    public boolean isOnOrderbyImage(int x,int y)
    {
        Point loc = getLocation();
        if(x >= loc.x + orderImageX
                && x <= loc.x + orderImageX + imageWidth
                && y >= loc.y + 1
                && y <= loc.y + 1 + imageHeight)
            return true;
        else
            return false;
    }

    public boolean isOnGroupbyImage(int x,int y)
    {
        Point loc = getLocation();

        if(x >= loc.x + groupImageX
                && x <= loc.x + groupImageX + imageWidth
                && y >= loc.y + 1
                && y <= loc.y + 1 + imageHeight)
            return true;
        else
            return false;
    }

    /**
     * Checks four images; imgAggr is not required.
     */
    public static boolean existImages()
    {
        if(imgOrdAsc != null && imgOrdDesc != null && imgGroup != null && imgCalc != null)
            return true;
        else
            return false;
    }

    /**
     * Shares the group icon's x position but uses a smaller box: x + 45 to x + 59 and y + 2 to y +
     * 16.
     */
    public boolean isOnCalcImage(int x,int y)
    {
        Point loc = getLocation();

        if(x >= loc.x + groupImageX
                && x <= loc.x + groupImageX + imageWidth - 2
                && y >= loc.y + 2 
                && y <= loc.y + 2 + imageHeight - 2)
            return true;
        else
            return false;
    }

    /**
     * Static, so the images apply to every row.
     */
    public static void setImages(Image imgGroup,Image imgOrdAsc,
            Image imgOrdDesc,Image imgCalc,Image imgAggr,ImageObserver imgObserver)
    {
        OrderGroupRow.imgGroup = imgGroup;
        OrderGroupRow.imgOrdAsc = imgOrdAsc;
        OrderGroupRow.imgOrdDesc = imgOrdDesc;
        OrderGroupRow.imgCalc = imgCalc;
        OrderGroupRow.imgAggr = imgAggr;
        OrderGroupRow.imgObserver = imgObserver;
    }
}
