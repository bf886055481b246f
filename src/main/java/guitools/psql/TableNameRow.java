/*
 * Paints one header cell of a criteria grid column: a gray bottom and right border, a black fill
 * when the row is marked, and the text centred horizontally. For a computing column with no text,
 * it also draws the image given through setImages in a 15x15 box placed 3 pixels below the top.
 * isOnCalcImage tests clicks against that same box. paint calls paintText first, so the image is
 * drawn over the fill and borders.
 */
package guitools.psql;

import guitools.gridbox.PlainRow;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.image.ImageObserver;

public class TableNameRow extends PlainRow {
    /**
     * The image is drawn only while this flag is true; setComputingCol changes it.
     */
    public boolean bCompCol = true;
    
    public static int X_POS_OF_IMAGE_CALC = 10;
    public static int Y_POS_OF_IMAGE_CALC = 3;
    public static int WIDTH_OF_IMAGE_CALC = 15;
    public static int HEIGHT_OF_IMAGE_CALC = 15;
    public Image imgCalc = null;
    public ImageObserver imgObserver = null;

    /**
     * For a computing column, the row passes itself to the PSQL state-change listeners under the
     * GettingIMG_OBSV key and uses the column as its image observer. The grid box's parent must be
     * a QBE for the cast to work.
     */
    public TableNameRow(CritBoxCol col, String s) {
        super(col, s);
        if(col.getPsqlSelColumn().isCompCol()) {
            ((QBE)col.getGridBox().getParent()).getPsql().sendToPsqlStateChangeListeners("GettingIMG_OBSV", false, this);
            imgObserver = col;
        }
    }
    public void paint(Graphics gg) {
        paintText(gg, super.getText());
        // A row with no height stops here, after the border pass, without calling painted.
        if(getHeight() <= 0) {
            return;
        }
        Point pp = getLocation();

        if(super.getText() == null && bCompCol == true && imgCalc != null) {
            // Centres the image: a width of 61 gives an x offset of (61-15)/2 = 23, and rows no
            // wider than 15 use an offset of 1.
            int iX = 1, iY = Y_POS_OF_IMAGE_CALC, iWidth = getWidth();
            if(iWidth > WIDTH_OF_IMAGE_CALC) {
                iX =  (iWidth - WIDTH_OF_IMAGE_CALC) / 2;
            }
            gg.drawImage(imgCalc, pp.x+iX, pp.y+iY, imgObserver);
        }
        painted();
    }

    public void setComputingCol(boolean f) {
        bCompCol = f;
    }
    /**
     * Uses the same box as paint, inclusive at both ends, whether or not an image is set or the
     * column computes.
     */
    public boolean isOnCalcImage(int x, int y) {
        Point pp = getLocation();
        int iX = 1, iWidth = getWidth();
        if(iWidth > WIDTH_OF_IMAGE_CALC) {
            iX =  (iWidth - WIDTH_OF_IMAGE_CALC) / 2;
        }
        int xLow = pp.x + iX, xHigh = pp.x + iX + WIDTH_OF_IMAGE_CALC;
        int yLow = pp.y + Y_POS_OF_IMAGE_CALC, yHigh = pp.y + Y_POS_OF_IMAGE_CALC + HEIGHT_OF_IMAGE_CALC;

        if((x >= xLow && x <= xHigh) && (y >= yLow && y <= yHigh)) {
            return true;
        }
        return false;
    }

    public void setImages(Image imgCalcIn) {
        imgCalc = imgCalcIn;
    }
    public void paintText(Graphics gg, String paintText) {
        Point pp = getLocation();
        int iWidth = getWidth();
        int iHeight = getHeight();

        Color col = Color.gray;
        int drawStringXIndex, drawStringYIndex;

        drawStringXIndex = pp.x;
        drawStringYIndex = pp.y + iHeight - 1;
        int xEnd2 = pp.x + iWidth - 1;
        int yEnd2 = pp.y;

        Color cc = Color.black;
        gg.setColor(cc);
        // Marked rows are filled black one pixel short of the right and bottom edges, where the
        // border lines go.
        if(isMarked()) {
            gg.fillRect(pp.x, pp.y, iWidth-1, iHeight-1);
        }
        gg.setColor(col);
        gg.drawLine(drawStringXIndex, drawStringYIndex, xEnd2, drawStringYIndex);
        gg.drawLine(xEnd2, yEnd2, xEnd2, drawStringYIndex);

        if(paintText == null || paintText.length() == 0) {
            return;
        }
        if(isMarked()) {
            gg.setColor(PsqlTools.BACKGROUND);
        }
        else {
            gg.setColor(Color.black);
        }
        gg.setFont(PsqlTools.psqlFont);
        FontMetrics fm = gg.getFontMetrics();
        // Rows shorter than one line of the font show no text.
        if(iHeight < fm.getHeight()) {
            return;
        }
        int strW = fm.stringWidth(paintText);
        int strH = fm.getHeight();

        // Example: a width of 80 and a text width of 40 start the text 20 pixels in; text as wide
        // as the row or wider starts at the left edge.
        if(strW < iWidth) {
            drawStringXIndex = (iWidth - strW) / 2;
        }
        else {
            drawStringXIndex = 0;
        }
        // The baseline sits at the font height minus one, measured from the row's top.
        gg.drawString(paintText, pp.x + drawStringXIndex, pp.y + (strH - 1));
    }


} // TableNameRow
