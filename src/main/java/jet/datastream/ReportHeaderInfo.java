package jet.datastream;

import java.awt.Color;
import java.awt.Rectangle;
import java.util.Vector;

public class ReportHeaderInfo {
    

    /**
     * Java's name for ISO-8859-1; it is used until setEncName is called.
     */
    private String encName = "8859_1";

    public static byte[] HEADERTAG = new byte[]{(byte) 0x50, (byte) 0x4a, (byte) 0x46};

    private int pjfVersion;

    private int udtVersion;

    private long udtRevisionNo;

    public long timeOfBuilt;

    public long timeOfDataFetch;

    private Rectangle paperArea;

    private Rectangle printableArea;

    private boolean ieEnabled = false;

    /**
     * Report background color
     */
    public Color background = null;

    public String embFonts = "";

    //根节点的标签!
    public String rootLabel;
    
    public String colWidthList;
    private int excelBufSize;
    private int rowsPerSheet;
    private DSTOC toc;
    private boolean preDefinedCol = false;

    /**
     * Set report fonts
     */
    public void setEmbFonts(String s) {
        embFonts = s;
    }

    /**
     * Get report fonts
     */
    public String getEmbFonts() {
        return embFonts;
    }

    public void setPJFVersion(int i) {
        pjfVersion = i;
    }

    public int getPJFVersion() {
        return pjfVersion;
    }

    /**
     * Sets the paper area
     *
     * @param rect
     */
    public void setPaperArea(Rectangle rect) {
        paperArea = rect;
    }

    /**
     * @return a copy of paperArea
     */
    public Rectangle getPaperArea() {
        // Throws NullPointerException if setPaperArea was never called. The setter keeps the
        // caller's rectangle, so later changes to it show up in these copies.
        return new Rectangle(paperArea);
    }

    /**
     * Sets the printable area
     *
     * @param rect
     */
    public void setPrintableArea(Rectangle rect) {
        printableArea = rect;
    }

    /**
     * @return a copy of printableArea
     */
    public Rectangle getPrintableArea() {
        // Throws NullPointerException if setPrintableArea was never called. The setter keeps the
        // caller's rectangle.
        return new Rectangle(printableArea);
    }
 
    public boolean isPreDefinedCol(){
        return preDefinedCol;
    }
    

    /**
     * Get the number of rows per sheet, used when explort to Excel.
     *
     * @return The number of rows per sheet, used when explort to Excel.
     */
    public int getRowsPerSheet() {
        return rowsPerSheet;
    }

    /**
     * Set the number of rows per sheet, used when explort to Excel.
     *
     * @param r The number of rows per sheet, used when explort to Excel.
     */
    public void setRowsPerSheet(int r) {
        this.rowsPerSheet = r;
    }

    /**
     * Set the encoding name used by this dataStream.
     *
     * @see #getEncName
     */
    public void setEncName(String encodeName) {
        this.encName = encodeName;
    }

    /**
     * Get the encoding name used by this dataStream.
     *
     * @see #setEncName
     */
    public String getEncName() {
        return encName;
    }

   
    

    /** Set Column Width List value*/
    public void setColWidthList(String list) {
        this.colWidthList = list;
    }

    /** Get Column Withth List*/
    public String getColWidthList() {
        return colWidthList;
    }

    public void setTOC(DSTOC toc) {
        this.toc = toc;
    }

    public DSTOC getTOC() {
        return toc;
    }

    public void setie(int e) {
        // Only 1 enables; any other value disables, so setie(5) followed by getie() gives 0.
        ieEnabled = (e == 1);
    }

    public int getie() {
        return ieEnabled ? 1 : 0;
    }

    /**  Get the report info that is the column width list, string with
    index i gives the Width of column i*/
    public int[] getColWidths() {

        // Splits colWidthList on ';'. An empty field between separators becomes 8, but a trailing
        // ';' adds nothing. So "10;;20" gives {10, 8, 20}, "10;20;" gives {10, 20}, and "" gives
        // an empty array. A non-numeric field throws NumberFormatException.
        int start = 0;
        int end = 0;

        Vector v = new Vector();

        // No list set
        if (colWidthList == null) {
            return null;
        }
        int length = colWidthList.length();

        while ((end = colWidthList.indexOf(";", start)) != -1) {
            end = colWidthList.indexOf(";", start);
            String str = colWidthList.substring(start, end);
            if (str.length() == 0) {
                str = "8";
            }
            v.add(str);
            start = end + 1;
        }
        // A last field with no ';' after it is added as it stands, without the default of 8.
        if (start != length) {
            v.add(colWidthList.substring(start, length));
        }

        int[] result = new int[v.size()];

        for (int i = 0; i < v.size(); i++) {
            result[i] = Integer.parseInt((String) v.elementAt(i));
        }

        return result;
    }

    /**Set the version No for UDT*/
    public void setUDTVersion(int no) {
        this.udtVersion = no;
    }

    /**Get the version No for UDT*/
    public int getUDTVersion() {
        return this.udtVersion;
    }

    /**set export Buf size before output to excel file*/
    public void setExcelBufSize(int s) {
        this.excelBufSize = s;
    }

    /**Get the export Buf size*/
    public int getExcelBufSize() {
        return this.excelBufSize;
    }
    
    public void setPreDefinedCol(boolean v){
        preDefinedCol = v;
    }

    public void setUDTRevisionNo(long no) {
        this.udtRevisionNo = no;
    }

    public long getUDTRevisionNo() {
        return this.udtRevisionNo;
    }

    /**Set the root label*/
    public void setRootLabel(String label) {
        this.rootLabel = label;
    }

    /**Get the root label*/
    public String getRootLabel() {
        return this.rootLabel;
    }
}
