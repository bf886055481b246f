/*
 * Converts a finished paged report, read page by page from a Communicator, into one Excel workbook
 * file. publish walks the same pages twice. The first pass registers colours in the shared
 * palette, records each distinct horizontal cell position in cellMap and builds chart descriptions
 * keyed by template, page and position; sortCellsByPosition then folds those positions into column
 * groups. The second pass buffers each page's cells in pendingRow and pendingCol, layoutCells
 * arranges them into a matrix and appends Records, and writeSheets turns the accumulated Records,
 * charts, images and shapes into a Worksheet whenever the row limit is passed. offsetStack carries
 * nested coordinate offsets, and resetState drops all state after the file is written.
 */
package jet.report.xls;

import chart.ChartPropertyValues;
import chart.data.Chart1DDataSeries;
import chart.data.Chart1DDataSet;
import chart.data.Chart2DDataSeries;
import chart.data.Chart2DDataSet;
import chart.data.Chart3DDataSeries;
import chart.data.Chart3DDataSet;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartFillPatternTools;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartTexturePattern;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.geom.Point2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Stack;
import java.util.Vector;

import jet.Env;
import jet.connect.DbValue;
import jet.controls.JetEnumeration;
import jet.datastream.CTGridInfo;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTextObj;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.log.JRLogger;
import jet.report.util.ImageEncoder;
import jet.udos.JHyperLinkRslt;
import jet.util.Containable;
import jet.util.ImageTools;
import jet.util.Propertiable;
import jet.util.PropertySetable;

import org.apache.log4j.Category;

/**
 * Holds the whole state of one export run. Most fields are shared between the two passes of
 * publish and between the page walking, layout and sheet writing methods, so the order in which
 * publish calls them matters.
 */
public class ExportToXls1
{

    /**
     * Values for exportOptions, which is passed unchanged to Column.buildCells; the shorter
     * constructors use KEEPORIGIN.
     */
    public static final int KEEPORIGIN=0;
    public static final int NOWORDWRAP=1;
    public static final int WORDWRAPALL=2;
    /**
     * Suffix the constructor appends when the given file name does not already contain it
     * somewhere.
     */
    public static final String EXP=".xls";
    /**
     * Upper bound for rowsPerSheet; publish also substitutes it when the header asks for zero or
     * fewer rows.
     */
    public static final int MAXROWS = 32000;
    /**
     * Default cell width in report units. It is used for chart, picture and result cells, as the
     * step when a chart or image spans past the last known column, and as the snapping tolerance
     * for shape edges.
     */
    public static final int CELLWIDTH = 3800;
    public static final int WIDTHSCALE = 300;
    /**
     * Default cell height in report units. Spans of charts and images are counted in whole
     * multiples of it: a picture 2500 high covers two extra rows with 500 left over.
     */
    public static final int CELLHEIGHT = 1000;
    public static final int MAXCOLS = 256;   // Excel	的列数是256，索引号为0～255
    public static final int NOCOMPRESS = 80;
    public static final int PARSESUM=2;
    /**
     * Bit tested in optionValue to turn on shape export; the default optionValue 3 has this bit
     * set.
     */
    public static final int EXPORTSHAPE=1;
    public static final int NOEXPORTSHAPE=0;
    /**
     * Set by publish when the first data stream's page area is wider than it is tall, and copied
     * to every new Worksheet.
     */
    protected boolean isLandscape=false;
    /**
     * Lookup from aggregate names to short names, filled once when the class is loaded.
     */
    static Hashtable sumAggregateNames=new Hashtable();
    static {
        sumAggregateNames.put("Sum","Sum");
        sumAggregateNames.put("Count","Count");
        sumAggregateNames.put("Average","Average");
        sumAggregateNames.put("Maximum","Max");
        sumAggregateNames.put("Minimum","Min");
        sumAggregateNames.put("PopulationStdDev","DEVSQ1");
        sumAggregateNames.put("StdDev","DEVSQ2");
        sumAggregateNames.put("PopulationVariance","DEVSQ3");
        sumAggregateNames.put("Variance","DEVSQ4");
    }
    private static JRLogger logger =(JRLogger)JRLogger.getLogger(ExportToXls1.class.getName());
    private static final Toolkit toolkit = Toolkit.getDefaultToolkit();

    /**
     * Source of pages, encoding, locale and header settings; publish also waits on its monitor
     * until the engine has finished.
     */
    Communicator communicator;
    CommEnumeration communicatorEnum;
    String outputFileName;
    String outputDirectory;
    int exportOptions;
    boolean exportShapes;
    /**
     * maxCellsPerRow is the widest row of the page being laid out, rowCount is that page's row
     * count after spans are inserted, and maxColumns is the widest row seen so far, which sizes
     * the widths array in writeSheets.
     */
    int maxCellsPerRow,rowCount,maxColumns;
    /**
     * Scratch key "x*width" built during the first pass before a cell position is stored in
     * cellMap.
     */
    String cellKey;
    /**
     * Records built by layoutCells for the current sheet; writeSheets consumes them from the front
     * and publish compares their count with rowsPerSheet.
     */
    Vector records;
    /**
     * Paths returned by publish; only the one workbook path is pushed.
     */
    Stack outputFiles;
    /**
     * Stack of coordinate offsets. The bottom element is the page base offset, replaced after
     * every page. Sections, subreports, crosstabs and text objects push their own offset for their
     * children and pop it when done.
     */
    Stack offsetStack;
    /**
     * One Vector per open subreport holding the sections and groups that shapes inside it may
     * attach to; addShapeBounds reads the top entry.
     */
    Stack subReportStack;

    FileOutputStream outputStream;
    /**
     * layoutCells compares against this instance by identity to tell whether a search over the
     * column lists found anything.
     */
    Cell emptyCell=new Cell();//将此Cell作为一个空格标
    Hashtable cellMap;//"x*width" keys to cells, later to column group numbers
    /**
     * Second-pass buffers of the current page's cells: pendingRow is drained into rows by
     * getRecord, and pendingCol into column groups by extractCellsWithValue.
     */
    CellRow pendingRow;
    CellCol pendingCol;
    /**
     * True during the first walk over the pages. While it is set, the add and process methods
     * register colours, positions and charts; once it is cleared they buffer cells instead.
     */
    boolean firstPass=true;
    /**
     * Number of column groups handed out by sortCellsByPosition; layoutCells extracts groups 0
     * through groupCount.
     */
    int groupCount=0;
    Workbook workbook;
    /**
     * Shared workbook part that owns the colour palette, number formats and shared labels. Colours
     * must be added to it before makePalette runs at the end of the first pass.
     */
    GlobalWorksheet globalSheet;
    Worksheet currentSheet=null;
    int sheetIndex=0;
    /**
     * Record count above which publish flushes the accumulated records into a new worksheet.
     */
    int rowsPerSheet;

    /**
     * Chart currently being built or positioned. processChart and its helpers fill it, layoutCells
     * and writeColumnValue move it, and writeSheets adds it to the sheet.
     */
    ChartInfo currentChart;
    ChartLocInfo currentChartLoc;
    /**
     * Result of the latest applyAreaStyle call. Each caller reads it right after the call, because
     * the next call overwrites it.
     */
    ChartAreaInfo chartAreaInfo;
    /**
     * Number of chart, image and vector cells placed on the current page. layoutCells decrements
     * it for each span it makes room for, and stops scanning at zero.
     */
    int mergeCount;

    /**
     * Size in report units of the latest chart platform, set by addChartPlatform; addLegend
     * compares the legend position against it.
     */
    int chartWidthUnits,chartHeightUnits;
    /**
     * Chart size in points (inches times 72) and the derived chartUnit. bgRect and addLegend use
     * them to position labels and legends.
     */
    double chartHeightPt,chartWidthPt,chartUnit;
    /**
     * Legend grid derived in addChartPlatform from chartUnit and the aspect ratio; addLegend
     * divides positions by these values.
     */
    double gridRows,gridCols;
    /**
     * 1-based page counter of the current pass. It is part of every chart key and of the
     * sheetRanges keys.
     */
    int pageNumber=1;
    /**
     * Index of the current communicator in commuInfoStack, raised whenever the page enumeration
     * moves to a different communicator.
     */
    int communicatorIndex=0;
    int cellIndex=1;
    boolean hasSpans=false;

    /**
     * Chart descriptions keyed by templateIndex*page*x*y$communicatorIndex_n. processChart fills
     * the map, layoutCells and writeColumnValue reposition its entries, and writeSheets removes
     * them.
     */
    Hashtable chartInfoMap;
    Hashtable labelMap;
    /**
     * Charts met while writing records, kept so that writeSheets can add them after all cells.
     */
    ArrayList chartCells;
    /**
     * Divided by the tick count to derive axis increments in apply3DChart and configure2DChart; a
     * range of 100 over 4 ticks gives 25.
     */
    double axisRange=0;
    double xAxisRange=0;

    /**
     * One CommuInfo per communicator met, holding the page number at which it began. Chart keys
     * add that start page to a page's own number.
     */
    Stack commuInfoStack;

    /**
     * Series style codes, filled by applyLineFormats and addLegend and read by applyMarkers.
     */
    int[] seriesStyles=null;
    /**
     * Occurrence counter per chart name, reset for every page. It gives repeated charts with the
     * same name the suffixes _0, _1 and so on, so both passes produce matching keys.
     */
    Hashtable keyCounts;

    Hashtable templateMap,imageMap,pageMap,rowMap,ruleMap,fontMap,colorMap,styleMap,patternMap;
    boolean dirty=false;
    boolean initialized=false;

    int[] columnWidths;

    /**
     * 1-based number of the worksheet being filled, raised after every flush.
     */
    int fileIndex=1;
    /**
     * Maps a page number to {sheet number, first record, end record} for the rows that page
     * produced; used to resolve page hyperlinks.
     */
    Hashtable sheetRanges;
    /**
     * Page hyperlinks of type 8, resolved after all sheets are written, each mapped to the number
     * of the sheet that holds it.
     */
    Hashtable linkSheets;
    Hashtable auxiliaryMap;
    /**
     * Pictures and image links waiting for their final column span, which is known only once
     * writeSheets has the column widths.
     */
    Stack imageStack;
    Hashtable shapeMap;
    /**
     * Maps each shape to {top, left, bottom, right}. addShapeBounds stores page coordinates, and
     * layoutCells replaces them with row and column indices.
     */
    Hashtable shapeBounds;
    /**
     * Shape descriptions waiting for writeSheets to add them to the current sheet.
     */
    Vector shapeInfos;
    /**
     * Lowest bottom edge of type 514 sections and highest top edge of type 517 sections on the
     * page; shapes without a top or bottom attachment use these values.
     */
    int topMaxY,bottomMinY;
    /**
     * Height of the first data stream's page area, combined into the base offset after every page.
     */
    int pageHeight;
    /**
     * Passed to the global sheet to control label sharing.
     */
    boolean shareLabel=false;
    /**
     * Communicator of the page being processed, handed to every text Column.
     */
    Communicator currentCommunicator;

    /**
     * Builds a column from cell plus every pending cell whose x lies between cell.x and the middle
     * of cell, removing those cells from pendingCol. Each moved cell goes before the first
     * collected cell with a greater y, so the column stays ordered by y and ties keep arrival
     * order. setMaxSpan is fed each width. The index is decremented after a delete so the cell
     * shifted into the freed slot is still checked. Example: a cell at x 1000 with width 2000
     * takes pending cells with x from 1000 to 2000.
     */
    CellCol extractColumnCells(Cell cell){
        int width=cell.width;
        int middle=cell.x+width/2;
        int centerY=cell.y+cell.height/2;
        CellCol col=new CellCol(1024);
        col.add(cell);
        for(int i=0;i<this.pendingCol.count;i++){
            Cell c=this.pendingCol.cells[i];
            if(c.x>=cell.x && c.x<=middle){
                this.pendingCol.delete(i--);
                int j;
                for(j=0;j<col.count;j++){
                    if(col.cells[j].y>c.y) break;
                }
                col.insertAt(c,j);
                col.setMaxSpan(c.width);
            }
        }
        return col;
    }

    /**
     * Turns a shape into a ShapesInfo anchored at loc; objects without the 0x10 bit give null.
     * Fill, border colour, width and style come from the template. Type 22 instead uses its line
     * colour, width and style and has no fill. Widths are converted from report units to points,
     * so one inch becomes 72. Colours keep only their 24 RGB bits, and a missing fill is passed as
     * -1.
     */
    ShapesInfo createShapesInfo(DSShape shape,ChartLocInfo loc){
        ShapesInfo res=null;
        int objectType=shape.getObjectType();
        int type=1;
        int linePattern=0;
        if((objectType&0x10)==0x10){
            shape.getTemplate().getProperties();
            Color color=null;
            int backColor=-1;
            int lineColor=0;
            Color lc;
            float lw;
            int ls;
            if(objectType!=22){
                color=shape.getTemplate().getBackground(shape);
                lc=shape.getTemplate().getBorderColor(shape);
                lw=(float)(Unit.convertUnitToInch(shape.getTemplate().getBorderWidth(shape))*72.0);
                ls=shape.getTemplate().getBorderStyle(shape);
            } else{
                lc=shape.getTemplate().getLineColor(shape);
                lw=(float)(Unit.convertUnitToInch(shape.getTemplate().getLineWidth(shape))*72.0);
                ls=shape.getTemplate().getLineStyle(shape);
            }
            // Object types not listed here, type 22 included, keep shape type 1.
            switch(objectType){
                case 18:
                    type=4;
                    break;
                case 19:
                    type=3;
                    break;
                case 20:
                    type=30;
                    break;
                case 23:
                    type=2;
                    break;
                default:break;
            }
            if (color!=null){
                backColor=color.getRGB()&0xFFFFFF;
            }
            if(lc!=null){
                lineColor=lc.getRGB()&0xFFFFFF;
            }
            // Border styles map to line pattern codes. Style 0 gives -1, and unlisted styles keep
            // 0.
            switch(ls) {
                case 0: linePattern=-1;break;
                case 2: linePattern=6;break;
                case 3: linePattern=2;break;
                case 4: linePattern=8;break;
                default:break;
            }
            // A zero-width or zero-height anchor is widened by one column or row so the shape
            // covers a cell; type 22 keeps its anchor as given.
            if(objectType!=22){
                if(loc.left==loc.right)  loc.right++;
                if(loc.top==loc.bottom)  loc.bottom++;
            }
            res=new ShapesInfo(loc,type,(short)linePattern,lineColor,lw,backColor);
            // Type 20 also carries its corner factor, converted to inches.
            if(objectType==20){
                res.corner=Unit.convertUnitToInch(shape.getTemplate().getCornerFactor(shape));
            } else if(objectType==18){
                shape.getTemplate().getStartAngle(shape);
                shape.getTemplate().getArcAngle(shape);
            }
        }
        return res;
    }

    /**
     * Sets per-series borders for line-like charts and appends value, the node style, to
     * seriesStyles. lineWidth maps to a weight: below 2 gives -1, 2 gives 0, 3 gives 1 and above 3
     * gives 2. Each series border takes the fore colour of its pattern's area, or else the default
     * palette colour at the series index modulo COLORLENGTH. A series without patterns gets one
     * new pattern holding only that border.
     */
    void applyLineFormats(ChartTypeInfo chartInfo,int lineWidth,int value,int type){
        short weight=(short)(lineWidth < 3 ?(lineWidth < 2 ? -1 : 0) : (lineWidth > 3 ? 2 : 1));
        // seriesStyles grows by one element per call and ends with the latest value: {3} becomes
        // {3, 7}.
        if(seriesStyles==null){
            seriesStyles=new int[1];
            seriesStyles[0]=value;
        } else{
            int[] tempstyles=new int[seriesStyles.length];
            System.arraycopy(this.seriesStyles,0,tempstyles,0,seriesStyles.length);
            int length=tempstyles.length;
            this.seriesStyles=new int[length+1];
            System.arraycopy(tempstyles,0,seriesStyles,0,length);
            seriesStyles[length]=value;
            tempstyles=null;
        }
        int seriesSize=chartInfo.getSeriesSize();
        int colorLength=ChartPropertyValues.COLORLENGTH;
        int start=0;
        // For type 15 only the second half of the series is handled, starting at the rounded-up
        // half: 5 series start at index 3, and 4 series at index 2.
        if (type == 15){
            start = seriesSize/2 + seriesSize%2;
        }
        for(int i=start;i<seriesSize;i++){
            SeriesInfo seriesInfo=chartInfo.getSeries(i);
            SeriesPattern[] serp=seriesInfo.getSeriesPatterns();
            LineFormatInfo borderInfo=null;
            int color=0;
            if (serp != null) {
                for (int j=0; j < serp.length; j++) {
                    AreaFormatInfo area=serp[j].getSeriesArea();
                    if (area != null) {
                        color=area.getForeColor();
                    } else {
                        color=ChartPropertyValues.DEFAULTCOLORS[i%colorLength];
                    }
                    borderInfo= new LineFormatInfo(color,(short)0,weight,(short)0,globalSheet);
                    // Type 7 charts are cast to ScatterInfo. Without a line the border gets
                    // pattern 5, and smooth lines set series format 1.
                    if (type == 7 && !((ScatterInfo) chartInfo).hasLine()) {
                        borderInfo.setPattern((short)5);
                    }
                    serp[j].setSeriesBorder(borderInfo);
                    if (type == 7 && ((ScatterInfo) chartInfo).isSmoothLine()) {
                        serp[j].setSerFormat((short)1);
                    }
                }
            } else {
                serp = new SeriesPattern[1];
                color=ChartPropertyValues.DEFAULTCOLORS[i%colorLength];
                borderInfo= new LineFormatInfo(color,(short)0,weight,(short)0,globalSheet);
                if (type == 7 && !((ScatterInfo) chartInfo).hasLine()) {
                    borderInfo.setPattern((short)5);
                }
                serp[0]=new SeriesPattern(borderInfo, null, null, (short)0,
                        type == 7 && ((ScatterInfo) chartInfo).isSmoothLine() ? (short)1 : (short)0);
                seriesInfo.setSeriesPatterns(serp);
            }
        }
    }

    /**
     * Removes from pendingCol every cell whose "x*width" key maps to group number value in
     * cellMap, and returns those cells ordered by y. This requires sortCellsByPosition to have
     * replaced the map values with Integer group numbers, and every pending cell's key to be
     * present. setMaxSpan is fed each width, so the column's maxSpan becomes its widest cell,
     * which layoutCells uses as the column's minimum width.
     */
    CellCol extractCellsWithValue(int value){
        CellCol col=new CellCol(1024);
        for(int i=0;i<this.pendingCol.count;i++){
            Cell c=this.pendingCol.cells[i];
            String key=String.valueOf(c.x)+'*'+String.valueOf(c.width);
            int v=((Integer)cellMap.get(key)).intValue();
            if(v==value){
                this.pendingCol.delete(i--);
                int j;
                for(j=0;j<col.count;j++){
                    if(col.cells[j].y>c.y) break;
                }
                col.insertAt(c,j);
                col.setMaxSpan(c.width);
            }
        }
        return col;
    }

    /**
     * Adds a custom result as a cell at its x and top plus the current offset. Normally it is a
     * type 2 cell of default size whose merge size is the result's own size, so layoutCells
     * reserves rows and columns for it. A hyperlink without a display image is instead a plain
     * type 0 text cell of its real size. The first pass stores only colours and the position key,
     * and the first cell for a key wins; the second pass puts the cell in both pending buffers.
     */
    void addResultCell(JRVisiableResult result,int subReportOffset){
        Offset off=(Offset)offsetStack.peek();
        Cell cell=new Cell(2,result.getX()+off.dx,
            computeTop(result,subReportOffset)+off.dy,CELLWIDTH,CELLHEIGHT,result.getWidth(),result.getHeight(),result);
        if((result instanceof JHyperLinkRslt) && result.getPropertyByName("displayImage").getObject()==null){
             cell=new Cell(0,result.getX()+off.dx,
             computeTop(result,subReportOffset)+off.dy,result.getWidth(),result.getHeight(),result);
        }
        if(firstPass){
            registerResultColors(result);
            cellKey=String.valueOf(result.getX()+off.dx)+'*'+String.valueOf(cell.width);
            if (this.cellMap.get(cellKey) == null)
                this.cellMap.put(cellKey,cell);
        }else{
            pendingRow.insert(cell);
            pendingCol.insert(cell);
        }
    }

    /**
     * Adds the colours a result will need to the palette. A hyperlink with a display image, and
     * any other result, adds 0xFF. A text hyperlink adds its foreground and, when set, its
     * background, both masked to 24 bits; its foreground must not be null.
     */
    void registerResultColors(JRVisiableResult result){
        if(result instanceof JHyperLinkRslt){//处理缺省超链接
            Image pic=(Image)result.getPropertyByName("displayImage").getObject();
            if(pic!=null){
                globalSheet.addColor(0xFF);
            } else{
                Color foreground =(Color) result.getPropertyByName("foreground").getObject();
                Color background =(Color) result.getPropertyByName("background").getObject();
                int fg=foreground.getRGB()&0xFFFFFF;
                globalSheet.addColor(fg);
                if(background!=null){
                    int b=background.getRGB()&0xFFFFFF;
                    globalSheet.addColor(b);
                }
            }
        } else {
            globalSheet.addColor(0xFF);
        }
    }

    /**
     * Builds the LegendInfo of currentChart from a legend object. Position and size are converted
     * from report units to points, then to grid fractions by dividing by gridCols or gridRows and
     * multiplying by 64: an x of 72 points with gridCols 8 gives 576. Layout 0 chooses the side
     * from where the legend sits within the chart, and layouts 1 to 4 choose fixed sides. Icon
     * styles, fill, border and font follow.
     */
    void addLegend(PropertySetable chartLegend,ChartTypeInfo chartInfo){
        JRObjectResult jchl=(JRObjectResult)chartLegend;
        double swidth=Unit.convertUnitToInch(jchl.getTemplate().getX(jchl))*72;
        double eneding=Unit.convertUnitToInch(jchl.getTemplate().getY(jchl))*72;
        double ewidth=Unit.convertUnitToInch(jchl.getTemplate().getWidth(jchl))*72;
        double eheight=Unit.convertUnitToInch(jchl.getTemplate().getHeight(jchl))*72;

        int startx=jchl.getTemplate().getX(jchl);
        int starty=jchl.getTemplate().getY(jchl);
        double lgx=swidth / gridCols * 256.0 / 4.0;
        double lgy=eneding / gridRows * 256.0 / 4.0;
        double lgewidth=ewidth / gridCols * 256.0 / 4.0;
        double lgeheight=eheight / gridCols * 256.0 / 4.0;
        LegendInfo legendInfo=null;
        short color=31;
        legendInfo=new LegendInfo((int)lgx,(int)lgy,(int)lgewidth,(int)lgeheight,(byte)3,color);//初始化成默认的情况位于右边
        int alignment=((Number)chartLegend.getPropertyByName("Layout").getObject()).intValue();
        int loc=3;
        boolean autopos=true;
        boolean posx=true;
        boolean posy=true;
        boolean vert=true;
        switch(alignment){
        case 0:
            // Under automatic layout, a legend in the top or bottom quarter that is left of three
            // quarters of the width and wider than tall lies horizontally as type 2 or 0.
            // Otherwise the left or right quarter picks type 4 or 3, and a legend in the middle
            // keeps its own position as type 7 with automatic positioning off. Example: chart
            // width 4000 and legend x 3500 outside the top and bottom quarters gives type 3.
            if (starty<=(chartHeightUnits) / 4 && startx<chartWidthUnits * 3 / 4 && lgewidth > lgeheight) {
                loc=2;
                vert=false;
            } else if (starty>=chartHeightUnits * 3 / 4 && startx<chartWidthUnits * 3 / 4 && lgewidth > lgeheight) {
                loc=0;
                vert=false;
            } else {
                if (startx<=(chartWidthUnits) / 4) {//position is about the left side
                    loc=4;
                } else if(startx>=chartWidthUnits * 3 / 4) {//position is about the right side
                    loc=3;
                }else{
                    loc=7;//自定义位置
                    autopos=false;
                    posx=false;
                    posy=false;
                }
            }
        break;
        case 1:
            loc=2;
            vert=false;
        break;
        case 2:
            loc=3;
        break;
        case 3:
            loc=0;
            vert=false;
        break;
        case 4:
            loc=4;
        break;
        default:break;
        }
        legendInfo.setType((byte)loc);
        legendInfo.setAutoPosition(autopos);
        legendInfo.setAutoPosX(posx);
        legendInfo.setAutoPosY(posy);
        legendInfo.setVert(vert);
        int type=chartInfo.getChartType();
        // For the line-like chart types the legend's IconStyleList, a string of two-digit codes,
        // replaces seriesStyles: "0106" gives {1, 6}. An entry already stored by applyLineFormats,
        // its first element, is kept as an extra last element.
        if ((type == 4 && !chartInfo.is3D) || type == 16 || type == 15 || type == 6 || (type == 7 && chartInfo.getStyle() != 1)) {
            String iconStyle=((String)chartLegend.getPropertyByName("IconStyleList").getObject());
            // An odd trailing character is ignored, and an empty list gives an empty array.
            int size=iconStyle.length()/2;
            if(seriesStyles!=null){
                int tempstyle=seriesStyles[0];
                seriesStyles=new int[size+1];
                for(int i=0;i<size;i++) {
                   String str= iconStyle.substring(i*2,i*2+2);
                   seriesStyles[i]=Integer.valueOf(str);
                }
                seriesStyles[size]=tempstyle;
            } else{
                seriesStyles=new int[size];
                if(size!=0){
                    for(int i=0;i<size;i++) {
                        String str= iconStyle.substring(i*2,i*2+2);
                        seriesStyles[i]=Integer.valueOf(str);
                    }
                }
            }
        }
        Color background =(Color)chartLegend.getPropertyByName("BackgroundColor").getObject();
        int fillP=((Number)chartLegend.getPropertyByName("FillPattern").getObject()).intValue();
        int borderStyle=((Number)chartLegend.getPropertyByName("BorderStyle").getObject()).intValue();
        int penStyle=((Number)chartLegend.getPropertyByName("PenStyle").getObject()).intValue();
        Color penColor=(Color)chartLegend.getPropertyByName("PenColor").getObject();
        // Pen thickness and font size are converted from report units to twentieths of a point: a
        // thickness of one 72nd of an inch gives 20.
        double thickness=Unit.convertUnitToInch(((Number)chartLegend.getPropertyByName("PenThickness").getObject()).intValue())*1440;
        // Fill source 1 makes applyAreaFill read the object's own Texture and Gradient properties.
        applyAreaStyle(chartLegend,fillP,background,borderStyle,penStyle,penColor,(int)thickness,1);
        legendInfo.setLegendArea(chartAreaInfo);
        String fontName=((String)chartLegend.getPropertyByName("FontFace").getObject());
        int fontStyle=((Number)chartLegend.getPropertyByName("FontStyle").getObject()).intValue();
        double fontSize=Unit.convertUnitToInch(((Number)chartLegend.getPropertyByName("FontSize").getObject()).intValue())*1440;
        int underLine=((Number)chartLegend.getPropertyByName("FontUnderline").getObject()).intValue();
        int fontStrikeout=((Number)chartLegend.getPropertyByName("FontStrikeThrough").getObject()).intValue();
        Color fontColor=(Color)chartLegend.getPropertyByName("FontColor").getObject();
        int fontEffect1=((Number)chartLegend.getPropertyByName("FontSpecialEffect1").getObject()).intValue();
        int fontEffect2=((Number)chartLegend.getPropertyByName("FontSpecialEffect2").getObject()).intValue();
        int fontRotation=((Number)chartLegend.getPropertyByName("FontRotation").getObject()).intValue();
        int align=((Number)chartLegend.getPropertyByName("TextAlignment").getObject()).intValue();
        FontInfo fonti=new FontInfo();
        applyFont(fontName,fontStyle,(int)fontSize,fontColor,underLine,fontStrikeout,fontEffect1,fontEffect2,fontRotation,align,globalSheet,fonti);
        legendInfo.setFontInfo(fonti);
        currentChart.setLegendInfo(legendInfo);
    }

    /**
     * Only chart type 1 gets a data label: LabelValue 0 gives 1 and LabelValue 1 gives 2. Every
     * other value, and every other chart type, stores 0.
     */
    void setDataLabelType(ChartTypeInfo chartInfo,int value){
        int short0=0;
        if (chartInfo.getChartType() == 1){
            switch(value){
            case 0:
                short0=1;
                break;
            case 1:
                short0=2;
                break;
            default:break;
            }
        }
        chartInfo.setDataLabel((short)short0);
    }

    /**
     * Releases the maps, stacks and buffers of the run after the workbook is written; publish
     * calls it in its finally block. offsetStack and cellMap are cleared without a null check, so
     * they must exist when it runs. Every other collection is checked, cleared and then dropped.
     */
    void resetState(){
        communicator=null;
        if(records!=null){
            records.removeAllElements();
            records=null;
        }
        offsetStack.removeAllElements();
        cellMap.clear();
        if(pendingRow!=null){
            pendingRow.clear();
            pendingRow=null;
        }
        if(pendingCol!=null){
            pendingCol.clear();
            pendingCol=null;
        }
        if(chartInfoMap!=null) {
            chartInfoMap.clear();
            chartInfoMap=null;
        }
        if(chartCells!=null){
            chartCells.clear();
            chartCells=null;
        }
        if(commuInfoStack!=null){
            commuInfoStack.removeAllElements();
            commuInfoStack=null;
        }
        offsetStack=null;
        cellMap=null;
        seriesStyles=null;
        if(keyCounts!=null){
            keyCounts.clear();
            keyCounts=null;
        }
        if(labelMap!=null){
            labelMap.clear();
            labelMap=null;
        }
        if(templateMap!=null) {
            templateMap.clear();
            templateMap=null;
        }
        if(imageMap!=null){
            imageMap.clear();
            imageMap=null;
        }
        if(pageMap!=null){
            pageMap.clear();
            pageMap=null;
        }
        if(rowMap!=null){
            rowMap.clear();
            rowMap=null;
        }
        if(ruleMap!=null){
            ruleMap.clear();
            ruleMap=null;
        }
        if(fontMap!=null){
                fontMap.clear();
                fontMap=null;
        }
        if(colorMap!=null){
             colorMap.clear();
            colorMap=null;
        }
        if(styleMap!=null){
            styleMap.clear();
            styleMap=null;
        }
        if(patternMap!=null){
            patternMap.clear();
            patternMap=null;
        }
        if(shapeInfos!=null){
            shapeInfos.clear();
            shapeInfos=null;
        }
        if(shapeMap!=null) {
            shapeMap.clear();
            shapeMap=null;
        }
        if(shapeBounds!=null) {
            shapeBounds.clear();
            shapeBounds=null;
        }
        if(sheetRanges!=null){
            sheetRanges.clear();
            sheetRanges=null;
        }
        if(linkSheets!=null){
            linkSheets.clear();
            linkSheets=null;
        }
        if(auxiliaryMap!=null){
            auxiliaryMap.clear();
            auxiliaryMap=null;
        }
        if(imageStack!=null){
            imageStack.clear();
            imageStack=null;
        }
        if(subReportStack!=null){
            subReportStack.clear();
            subReportStack=null;
        }
    }

    /**
     * Decides whether an object takes part in the export. A visible result needs a positive width
     * and height, must not be hidden and must have the export-to-XLS flag; a subreport of type 33
     * or 37 must also not be in error. Any other object passes only when shape export is on and
     * its type has the 0x10 bit, again subject to the hidden and export flags.
     */
    boolean isExportable(JRObjectResult ep){
        boolean ok=ep instanceof JRVisiableResult;
        if(ok){
            switch(ep.getObjectType()){
            case 33:
            case 37:
                ok=!((DSSubReport)ep).isError();
                break;
            default:break;
            }
            if(ok){
                boolean b0=((JRVisiableResult)ep).getWidth()<=0?false:true;
                boolean b1=((JRVisiableResult)ep).getHeight()<=0?false:true;
                ok=!ep.getTemplate().getInvisible(ep)&&ep.getTemplate().getExportToXLS(ep)&& b1 && b0;
            }
        } else{
            if(exportShapes){
                ok=(ep.getObjectType()&0x10)==0x10;
                if(ok) ok=!ep.getTemplate().getInvisible(ep)&&ep.getTemplate().getExportToXLS(ep);
            }
        }
        return ok;
    }

    /**
     * Fills lineInfo from a pen. penThickness is in twentieths of a point: below 10 gives weight
     * -1, 10 to 19 gives 0, 20 to 35 gives 1 and above 35 gives 2, so 15 gives 0. Pen styles map
     * to pattern codes, with 5 for unlisted styles. A null pen colour sets colour 0 and pattern 5,
     * overriding the mapped style.
     */
    void applyLineStyle(LineFormatInfo lineInfo,int penStyle,Color penColor,int penThickness){
    	short weight;
    	int pen=-1;
        weight = (short)(penThickness < 20 ? (penThickness<10 ? -1 : 0) : (penThickness> 35? 2 : 1));
        if(penColor!=null){
            pen= penColor.getRGB()&0xFFFFFF;
        }
        int s=5;
        switch(penStyle){
        case 0:
         s=0;
            break;
        case 1:
        case 6:
            s=2;
            break;
        case 2:
        case 3:
            s=1;
            break;
        case 4:
            s=3;
            break;
        case 5:
        case 7:
        case 8:
            s=4;
            break;
        case 9:
            s=5;
            break;
        default:break;
        }
        lineInfo.setPattern((short)s);
        lineInfo.setWeight(weight);
        if(pen != -1) {
            lineInfo.setLineColor(pen,globalSheet);
        } else{
            lineInfo.setLineColor(0,globalSheet);
            lineInfo.setPattern((short)5);
        }
    }

    /**
     * Sets a marker on every pattern of each series, using seriesStyles and the border colour each
     * pattern already carries. seriesStyles must be non-null and series borders must already be
     * set. Series beyond the end of the array take its last style, and a single style of 9 means
     * style 0 for every series. For type 15 only the second half of the series is handled, as in
     * applyLineFormats.
     */
    void applyMarkers(ChartTypeInfo chartInfo,int seriesSize){
        int markerStyle=0;
        int type=chartInfo.getChartType();
        int start=0;
        if (type == 15)
            start = seriesSize/2 + seriesSize%2;
        for(int i=start;i<seriesSize;i++) {
            int s=0;
            if(seriesStyles.length==1 && seriesStyles[0]==9) s=0;
            else if(i<seriesStyles.length) s=seriesStyles[i];
            else {
                s=seriesStyles[seriesStyles.length-1];
            }
            // markerStyle is declared outside the loop, so a style code not listed here keeps the
            // previous series' marker.
            switch(s){
            case 0:
                markerStyle=1;
                break;
            case 1:
                markerStyle=2;
                break;
            case 2:
            case 3:
            case 4:
            case 5:
                markerStyle=3;
                break;
            case 6:
                markerStyle=8;
                break;
            case 7:
                markerStyle=9;
                break;
            case 8:
                markerStyle=4;
                break;
            case 9:
                markerStyle=0;
                break;
            case 10:
            case 11:
                markerStyle=5;
                break;
            default:break;
            }
            SeriesPattern[] spt=chartInfo.getSeries(i).getSeriesPatterns();
            if(spt!=null){
                for(int j=0;j<spt.length;j++){
                    int bord=spt[j].getSeriesBorder().getLineColor();
                    MarkerFormatInfo mark=null;
                    // Marker styles 4, 5 and 9 get fill 0xFFFFFF and the value 16 instead of 0;
                    // other styles use the border colour for both.
                    if(markerStyle!=5 && markerStyle!=4 && markerStyle!=9) {
                        mark=new MarkerFormatInfo(bord,bord,(short)markerStyle,(short)0,7,globalSheet);
                    } else {
                        mark=new MarkerFormatInfo(bord,0xFFFFFF,(short)markerStyle,(short)16,7,globalSheet);
                    }
                    spt[j].setMarkerInfo(mark);
                }
            }
        }
    }

    /**
     * Configures currentChart from a 3D plot object: data label, series borders, paper area, view
     * angles, grids, walls and floor, and the three axes. Angles are taken modulo 360. Type 1
     * charts use AngleX as rotation and 90 minus AngleY as elevation, so AngleY 30 gives 60. Other
     * types use AngleY as rotation and minus AngleX as elevation, and also set height, depth and
     * gap from the scale properties.
     */
    void apply3DChart(ChartTypeInfo chartInfo, PropertySetable propertySet,Info3D chart_3d){
        int int0=((Number)propertySet.getPropertyByName("LabelValue").getObject()).intValue();
        setDataLabelType(chartInfo,int0);
        boolean temp=((Boolean)propertySet.getPropertyByName("Contour").getObject()).booleanValue();
        // Series borders become transparent for type 1 charts and whenever contour is off.
        if(chartInfo.getChartType()==1 || !temp){
            applySeriesBorder(chartInfo);
        }
        JRObjectResult jchp3=(JRObjectResult)propertySet;
        double x=Unit.convertUnitToInch(jchp3.getTemplate().getX(jchp3));
        double startY=Unit.convertUnitToInch(jchp3.getTemplate().getY(jchp3));
        double width=Unit.convertUnitToInch(jchp3.getTemplate().getWidth(jchp3));
        double height=Unit.convertUnitToInch(jchp3.getTemplate().getHeight(jchp3));
        ChartPaper3DInfo paper3d=new ChartPaper3DInfo();
        Color background =(Color)propertySet.getPropertyByName("BackgroundColor").getObject();
        int fillP=((Number)propertySet.getPropertyByName("FillPattern").getObject()).intValue();
        int bstyle=((Number)propertySet.getPropertyByName("BorderStyle").getObject()).intValue();
        int pstyle=((Number)propertySet.getPropertyByName("PenStyle").getObject()).intValue();
        Color pcolor=(Color)propertySet.getPropertyByName("PenColor").getObject();
        double thickness=Unit.convertUnitToInch(((Number)propertySet.getPropertyByName("PenThickness").getObject()).intValue())*1440;
        // The paper area is taken from chartAreaInfo at once, because the next applyAreaStyle call
        // replaces that field.
        applyAreaStyle(propertySet,fillP,background,bstyle,pstyle,pcolor,(int)thickness,1);
        paper3d.setPaperArea(chartAreaInfo);
        short rot3d=(short)(((Number)propertySet.getPropertyByName("AngleX").getObject()).intValue()%360);
        short elev3d=(short)(((Number)propertySet.getPropertyByName("AngleY").getObject()).intValue()%360);
        short gap=((Number)propertySet.getPropertyByName("ScaleX").getObject()).shortValue();
        short height3d=((Number)propertySet.getPropertyByName("ScaleY").getObject()).shortValue();
        short depth=((Number)propertySet.getPropertyByName("ScaleZ").getObject()).shortValue();
        if(chartInfo.getChartType()==1){
            chart_3d.setAnRot(rot3d);
            chart_3d.setAnElev((short)(90-elev3d));
        } else{
            chart_3d.setAnRot(elev3d);
            chart_3d.setAnElev((short)(-rot3d));
            chart_3d.setPcHeight(height3d);
            chart_3d.setPcDepth(depth);
            chart_3d.setPcGap(gap);
        }
        chartInfo.setInfo3D(chart_3d);
        // A grid that is not shown stays null and is still passed to the paper info.
        LineFormatInfo gridx=null,grid_z=null,grid_y=null;
        if(((Boolean)propertySet.getPropertyByName("ShowXGrid").getObject()).booleanValue()){
            gridx=new LineFormatInfo();
            pstyle=((Number)propertySet.getPropertyByName("GridXPenStyle").getObject()).intValue();
            pcolor=(Color)propertySet.getPropertyByName("GridXPenColor").getObject();
            thickness=Unit.convertUnitToInch(((Number)propertySet.getPropertyByName("GridXPenThickness").getObject()).intValue())*1440;
            applyLineStyle(gridx,pstyle,pcolor,(int)thickness);
        }
        paper3d.setGridX(gridx);
        if(((Boolean)propertySet.getPropertyByName("ShowYGrid").getObject()).booleanValue()){
            grid_y=new LineFormatInfo();
            pstyle=((Number)propertySet.getPropertyByName("GridYPenStyle").getObject()).intValue();
            pcolor=(Color)propertySet.getPropertyByName("GridYPenColor").getObject();
            thickness=Unit.convertUnitToInch(((Number)propertySet.getPropertyByName("GridYPenThickness").getObject()).intValue())*1440;
            applyLineStyle(grid_y,pstyle,pcolor,(int)thickness);
        }
        paper3d.setGridY(grid_y);
        if(((Boolean)propertySet.getPropertyByName("ShowZGrid").getObject()).booleanValue()){
            grid_z=new LineFormatInfo();
            pstyle=((Number)propertySet.getPropertyByName("GridZPenStyle").getObject()).intValue();
            pcolor=(Color)propertySet.getPropertyByName("GridZPenColor").getObject();
            thickness=Unit.convertUnitToInch(((Number)propertySet.getPropertyByName("GridZPenThickness").getObject()).intValue())*1440;
            applyLineStyle(grid_z,pstyle,pcolor,(int)thickness);
        }
        paper3d.setGridZ(grid_z);
        // One flag controls both walls and floor. Fill sources 2 and 3 make applyAreaFill read the
        // XYWall and Floor properties.
        if(((Boolean)propertySet.getPropertyByName("ShowWalls").getObject()).booleanValue()){
            AreaFormatInfo wall=new AreaFormatInfo();
            fillP=((Number)propertySet.getPropertyByName("XYWallFillPattern").getObject()).intValue();
            background =(Color)propertySet.getPropertyByName("XYWallBackgroundColor").getObject();
            applyAreaFill(propertySet,wall,fillP,background,2);
            paper3d.setWall(wall);
            AreaFormatInfo floor=new AreaFormatInfo();
            fillP=((Number)propertySet.getPropertyByName("FloorFillPattern").getObject()).intValue();
            background =(Color)propertySet.getPropertyByName("FloorBackgroundColor").getObject();
            applyAreaFill(propertySet,floor,fillP,background,3);
            paper3d.setFloor(floor);
        }
        if(((Boolean)propertySet.getPropertyByName("ShowAxisX").getObject()).booleanValue()){//X axis
            AxisInfo xaxis=new AxisInfo();
            int ani=((Number)propertySet.getPropertyByName("TickMarkTypeX").getObject()).intValue();
            boolean isLabelshow=((Boolean)propertySet.getPropertyByName("ShowTickMarkLabelsX").getObject()).booleanValue();
            short every=((Number)propertySet.getPropertyByName("LabelEveryNTickMarksX").getObject()).shortValue();
            int style=((Number)propertySet.getPropertyByName("AxisXPenStyle").getObject()).intValue();
            Color color=(Color)propertySet.getPropertyByName("AxisXPenColor").getObject();
            double pen_thick=Unit.convertUnitToInch(((Number)propertySet.getPropertyByName("AxisXPenThickness").getObject()).intValue())*1440;
            String font=((String)propertySet.getPropertyByName("AxisXFontFace").getObject());
            int fstyle=((Number)propertySet.getPropertyByName("AxisXFontStyle").getObject()).intValue();
            int fontSize=(int)(Unit.convertUnitToInch(((Number)propertySet.getPropertyByName("AxisXFontSize").getObject()).intValue())*1440);
            int underLine=((Number)propertySet.getPropertyByName("AxisXFontUnderline").getObject()).intValue();
            int fontStrikeout=((Number)propertySet.getPropertyByName("AxisXFontStrikeThrough").getObject()).intValue();
            Color fontColor=(Color)propertySet.getPropertyByName("AxisXColor").getObject();
            int fontEffect1=((Number)propertySet.getPropertyByName("AxisXFontSpecialEffect1").getObject()).intValue();
            int fontEffect2=((Number)propertySet.getPropertyByName("AxisXFontSpecialEffect2").getObject()).intValue();
            int fontRotation=((Number)propertySet.getPropertyByName("AxisXFontRotation").getObject()).intValue();
            configureAxis(xaxis,ani,isLabelshow,every,style,color,(int)pen_thick,font,fstyle,fontSize,underLine,fontStrikeout,fontColor,fontEffect1,fontEffect2,fontRotation);
            paper3d.setXAxis(xaxis);
        } else{
         // Hiding the X axis also removes the category names from the chart.
         chartInfo.setCatName(null);
        }
        if(((Boolean)propertySet.getPropertyByName("ShowAxisY").getObject()).booleanValue()){//Y axis--- YAxisInfo
            YAxisInfo yaxis=new YAxisInfo();
            int ani=((Number)propertySet.getPropertyByName("TickMarkTypeY").getObject()).intValue();
            boolean isLabelshow =((Boolean)propertySet.getPropertyByName("ShowTickMarkLabelsY").getObject()).booleanValue();
            short every=1;//Y has no label-every setting
            int style=((Number)propertySet.getPropertyByName("AxisYPenStyle").getObject()).intValue();
            Color color=(Color)propertySet.getPropertyByName("AxisYPenColor").getObject();
            double pen_thick=Unit.convertUnitToInch(((Number)propertySet.getPropertyByName("AxisYPenThickness").getObject()).intValue())*1440;
            String font=((String)propertySet.getPropertyByName("AxisYFontFace").getObject());
            int fstyle=((Number)propertySet.getPropertyByName("AxisYFontStyle").getObject()).intValue();
            int fontSize=(int)(Unit.convertUnitToInch(((Number)propertySet.getPropertyByName("AxisYFontSize").getObject()).intValue())*1440);
            int underLine=((Number)propertySet.getPropertyByName("AxisYFontUnderline").getObject()).intValue();
            int fontStrikeout=((Number)propertySet.getPropertyByName("AxisYFontStrikeThrough").getObject()).intValue();
            Color fontColor=(Color)propertySet.getPropertyByName("AxisYColor").getObject();
            int fontEffect1=((Number)propertySet.getPropertyByName("AxisYFontSpecialEffect1").getObject()).intValue();
            int fontEffect2=((Number)propertySet.getPropertyByName("AxisYFontSpecialEffect2").getObject()).intValue();
            int fontRotation=((Number)propertySet.getPropertyByName("AxisYFontRotation").getObject()).intValue();
            configureAxis(yaxis,ani,isLabelshow,every,style,color,(int)pen_thick,font,fstyle,fontSize,underLine,fontStrikeout,fontColor,fontEffect1,fontEffect2,fontRotation);
            //Y axis range
            double axisMax=0;
            double axisMin=0;
            int tickNums=((Number)propertySet.getPropertyByName("NumberOfTickMarks").getObject()).intValue();
            double axisMaxValue=((Number)propertySet.getPropertyByName("MaxValue").getObject()).doubleValue();
            double axisMinValue=((Number)propertySet.getPropertyByName("MinValue").getObject()).doubleValue();
            // With a tick count, the increment is axisRange divided by that count (100 over 4
            // gives 25); otherwise AxisIncrement is used. A non-positive result is stored as 0.
            if (tickNums > 0) {
                axisMax=axisRange / tickNums;
            } else {
                axisMax=((Number)propertySet.getPropertyByName("AxisIncrement").getObject()).doubleValue();
            }
            yaxis.setMaxValue(axisMaxValue);
            yaxis.setMinValue(axisMinValue);
            yaxis.setIncrement(axisMax<=0?0:axisMax);
            paper3d.setYAxis(yaxis);
        }
        if(((Boolean)propertySet.getPropertyByName("ShowAxisZ").getObject()).booleanValue()){//Z axis
            AxisInfo zaxis=new AxisInfo();
            int ani=((Number)propertySet.getPropertyByName("TickMarkTypeZ").getObject()).intValue();
            boolean isLabelshow=((Boolean)propertySet.getPropertyByName("ShowTickMarkLabelsZ").getObject()).booleanValue();
            short every=((Number)propertySet.getPropertyByName("LabelEveryNTickMarksZ").getObject()).shortValue();
            int style=((Number)propertySet.getPropertyByName("AxisZPenStyle").getObject()).intValue();
            Color color=(Color)propertySet.getPropertyByName("AxisZPenColor").getObject();
            double pen_thick=Unit.convertUnitToInch(((Number)propertySet.getPropertyByName("AxisYPenThickness").getObject()).intValue())*1440;
            String font=((String)propertySet.getPropertyByName("AxisZFontFace").getObject());
            int fstyle=((Number)propertySet.getPropertyByName("AxisZFontStyle").getObject()).intValue();
            int fontSize=(int)(Unit.convertUnitToInch(((Number)propertySet.getPropertyByName("AxisZFontSize").getObject()).intValue())*1440);
            int underLine=((Number)propertySet.getPropertyByName("AxisZFontUnderline").getObject()).intValue();
            int fontStrikeout=((Number)propertySet.getPropertyByName("AxisZFontStrikeThrough").getObject()).intValue();
            Color fontColor=(Color)propertySet.getPropertyByName("AxisZColor").getObject();
            int fontEffect1=((Number)propertySet.getPropertyByName("AxisZFontSpecialEffect1").getObject()).intValue();
            int fontEffect2=((Number)propertySet.getPropertyByName("AxisZFontSpecialEffect2").getObject()).intValue();
            int fontRotation=((Number)propertySet.getPropertyByName("AxisZFontRotation").getObject()).intValue();
            configureAxis(zaxis,ani,isLabelshow,every,style,color,(int)pen_thick,font,fstyle,fontSize,underLine,fontStrikeout,fontColor,fontEffect1,fontEffect2,fontRotation);
            paper3d.setZAxis(zaxis);
        }
        // The paper info is attached only after all its parts are filled.
        currentChart.setPaperInfo(paper3d);
    }

    /**
     * Gives every series a transparent border (pattern 5, weight -1), with all patterns sharing
     * one LineFormatInfo object. A series without patterns gets one new pattern carrying only that
     * border and the chart's data label.
     */
    void applySeriesBorder(ChartTypeInfo chartInfo){
        int seriesSize=chartInfo.getSeriesSize();//series number for the chart
       LineFormatInfo transInfo=new LineFormatInfo(0,(short)5,(short)-1,(short)0,globalSheet);
       for(int i=0;i<seriesSize;i++){
           SeriesInfo seinfo=chartInfo.getSeries(i);
           SeriesPattern[] serp=seinfo.getSeriesPatterns();
           if (serp != null) {
               for (int j=0; j < serp.length; j++) {
                   serp[j].setSeriesBorder(transInfo);//the series border is set transparent
               }
           } else {//In this case,the series Patterns is null;thus it is necessary to create a patterns.
               serp = new SeriesPattern[1];
               serp[0] = new SeriesPattern(transInfo, null, null,chartInfo.getDataLabel(), (short)0);
               seinfo.setSeriesPatterns(serp);
           }
       }
    }

    /**
     * Sets the right column and offset of loc from an object width in report units and the final
     * column widths. The width is converted to column width units (points times 256 over 5); whole
     * columns are then consumed from loc's left column while the remainder exceeds them, and
     * zero-width columns are passed without being counted. Example: one inch gives 3686, and with
     * columns of 2000 it ends one column right with 1686 left over. Width past the last column is
     * counted in CELLWIDTH steps.
     */
    void setHorizontalBounds(ChartLocInfo loc,int width,int[] widths) {
        short left=loc.getLeft();
        int right=left;
        int i=left;
        int cellWidth=(int)(Unit.convertUnitToInch(width)*72.0*256.0/5.0);
        while (i < widths.length && cellWidth > widths[i]) {
            if (widths[i] > 0) {
                right++;
            }
            cellWidth-=widths[i];
            i++;
        }
        // The remainder is converted back to report units to compare with CELLWIDTH, then again to
        // column units for the offset.
        int unitWidth=Unit.convertInchToUnit(cellWidth*5.0/256.0/72.0);
        if (i >= widths.length && unitWidth > CELLWIDTH) {
            right+=unitWidth/CELLWIDTH;
            unitWidth%=CELLWIDTH;
        }
        // A span ending in its start column still covers that column, with zero offset; a
        // zero-height anchor is given one row.
        loc.setRight(right == left ? (short)(right+1) : (short)right);
        loc.setRightOffset(right == left ? (short)0 : (short)(int)(Unit.convertUnitToInch(unitWidth)*72.0*256.0/5.0));
        loc.setBottom(loc.top == loc.bottom ? (short)(loc.bottom+1) : loc.bottom);
    }

    /**
     * Computes a shape's page-level bounds from its attach points and stores them in shapeBounds
     * as {top, left, bottom, right}. Attach indexes are looked up among the enclosing page's
     * objects, or, inside a subreport, in the vector on top of subReportStack. Positions relative
     * to the attached object become page coordinates through computeAbsolutePoint. A missing top
     * or bottom attachment uses topMaxY or bottomMinY, and a hidden attached object drops the
     * shape.
     */
    void addShapeBounds(DSShape shape){
        int ot=shape.getObjectType();
        int left,top,right,bottom;
        try{
            left=shape.getTemplate().getTopAttachPosX(shape);
            top=shape.getTemplate().getTopAttachPosY(shape);
            right=shape.getTemplate().getBottomAttachPosX(shape);
            bottom=shape.getTemplate().getBottomAttachPosY(shape);
        } catch(ArrayIndexOutOfBoundsException e){
            bottom=0;
            right=0;
            top=0;
            left=0;
        }
        int topIndex=shape.getTopAttachIndex();
        int bottomIndex=shape.getBottomAttachIndex();
        JRVisiableResult topAttach=null, bottomAttach=null;
        Vector parentv=null;
        if((subReportStack!=null) && (!subReportStack.empty())) {
            parentv=(Vector)subReportStack.peek();
        }
        if(parentv==null || parentv.isEmpty()) {
            if(topIndex!=-1 || bottomIndex!=-1) {
                Containable pc=shape.getParent();
                while(!(pc instanceof DSPage)) pc=((JRObjectResult)pc).getParent();
                topAttach=topIndex==-1?null:(JRVisiableResult)((DSPage)pc).getObject(topIndex);
                bottomAttach=bottomIndex==-1?null:(JRVisiableResult)((DSPage)pc).getObject(bottomIndex);
            }
        } else {
            topAttach=topIndex==-1?null:(JRVisiableResult)parentv.elementAt(topIndex);
            bottomAttach=bottomIndex==-1?null:(JRVisiableResult)parentv.elementAt(bottomIndex);
        }
        Point p;
        if(topAttach!=null){
            if(topAttach.getTemplate().getInvisible(topAttach)) return;
            // When a section starts partway down (positive start position), that amount is
            // subtracted from the attach y.
            if(topAttach instanceof DSSection&&((DSSection)topAttach).getStartYPos()>0) {
                top-=((DSSection)topAttach).getStartYPos();
            }
            p=computeAbsolutePoint(topAttach);
            left+=p.x;
            top+=p.y;
        } else {
            top=topMaxY;
        }
        if(bottomAttach!=null){
            if(bottomAttach.getTemplate().getInvisible(bottomAttach)) return;
            if(bottomAttach instanceof DSSection) {
                // For type 22, a bottom point within 0.015 inch of the section's bottom edge snaps
                // to the full section height.
                if(ot==22){
                    double height=Unit.convertUnitToInch(bottomAttach.getHeight());
                    double cp=Unit.convertUnitToInch(bottom);
                    if((height-cp)<=0.015){
                        bottom=bottomAttach.getHeight();
                    }
                }
                if(((DSSection)bottomAttach).getStartYPos()>0) {
                    bottom-=((DSSection)bottomAttach).getStartYPos();
                }
            }
            p=computeAbsolutePoint(bottomAttach);
            right+=p.x;
            bottom+=p.y;
        } else{
           bottom=bottomMinY;
        }
        if(shapeBounds==null) {
            shapeBounds=new Hashtable();
        }
        // Only the bottom offset, the page base, is added, because computeAbsolutePoint already
        // includes every enclosing container.
        Offset off=(Offset)offsetStack.elementAt(0);
        shapeBounds.put(shape,new int[]{top+off.dy,left+off.dx,bottom+off.dy,right+off.dx});
    }

    /**
     * Sums the x and the computeTop value of res and of each ancestor up to the page, giving each
     * level its parent's start position as offset, so the result is res's position on the page.
     * The parent chain must end in a DSPage.
     */
    private Point computeAbsolutePoint(JRVisiableResult res){
        JRVisiableResult temp=res;
        Containable parent=temp.getParent();
        int x=0;
        int y=0;
        int offset=0;
        if(parent instanceof JRVisiableResult) offset=((JRVisiableResult)parent).getStartYPos();
        x=res.getX();
        y=computeTop(res,offset);
        while(!(parent instanceof DSPage)){
            temp=(JRVisiableResult)parent;
            parent=((JRObjectResult)parent).getParent();
            offset=0;
            if(parent instanceof JRVisiableResult) offset=((JRVisiableResult)parent).getStartYPos();
            x+=temp.getX();
            y+=computeTop(temp,offset);
        }
        return new Point(x,y);
    }

    /**
     * Writes one value built by a Column to currentSheet, or queues it. A chart is looked up by
     * its key and moved to rowNum; pictures and image links are queued on imageStack with their
     * row span; blanks, labels and hyperlinks are written at once. In a Biff array, element 0 is
     * the cell and element 1, when it is an HLink, is its link.
     */
    void writeColumnValue(Object key,Object value,int rowNum,Column column) throws IOException {
        if(value instanceof DSChartPlatform){
            int flag=column.flag;
            int x=((JRObjectResult)value).getTemplate().getX((JRObjectResult)value);
            int y=((JRObjectResult)value).getTemplate().getY((JRObjectResult)value);
            Containable parent=((JRObjectResult)value).getParent();
            while(parent!=null){
                if(parent instanceof DSPage) break;
                parent=((JRObjectResult)parent).getParent();
            }
            int startPage=((CommuInfo)commuInfoStack.get(flag)).startPage;
            // The page number is the page's own number plus its communicator's starting page minus
            // one, the same running number processChart used: page 2 of a communicator that began
            // at page 5 gives 6.
            int pagenum=((DSPage)parent).getPageNum()+startPage-1;
            String Name=""+((DSChartPlatform)value).getTemplateIndex()+'*'+pagenum+'*'+x+'*'+y+'$'+flag;
            int j=0;
            String key2=null;
            // The per-name counter, reset by writeSheets, advances in the same order as in
            // processChart, so the nth occurrence finds the nth chart.
            if(keyCounts.get(Name)!=null){
                j=((Integer)keyCounts.get(Name)).intValue()+1;
                keyCounts.put(Name,new Integer(j));
                key2=Name+'_'+j;
            } else {
                keyCounts.put(Name,new Integer(j));
                key2=Name+'_'+j;
            }
            currentChart=(ChartInfo)chartInfoMap.get(key2);
            currentChartLoc=currentChart.getChartLocInfo();
            // The chart keeps its height in rows and moves so that its top is rowNum.
            int height=currentChartLoc.bottom-currentChartLoc.top;
            currentChartLoc.setTop((short)rowNum);
            currentChartLoc.setBottom((short)(rowNum+height));
            currentChart.setChartLocInfo(currentChartLoc);
            chartInfoMap.put(key2,currentChart);
            // writeSheets rebuilds the key from this ChartCell's row and column fields, which must
            // hold the communicator index and the occurrence number.
            ChartCell chartCell=new ChartCell(flag,j,(DSChartPlatform)value);
            chartCells.add(chartCell);
        } else if(value instanceof DSPicture){
            int top=rowNum;
            int bottom=rowNum;
            int height=((DSPicture)value).getTemplate().getHeight((DSPicture)value);
            // Rows spanned are whole CELLHEIGHT steps. Only the left column is set here;
            // setHorizontalBounds finishes the span in writeSheets.
            if (height > CELLHEIGHT) {
                bottom+=height / CELLHEIGHT;
                height=height % CELLHEIGHT;
            }
            ChartLocInfo loc=new ChartLocInfo((short)column.column,(short)0,(short)top, (short)0,(short)column.column,(short)0,(short)bottom,(short)0);
            if(imageStack==null){
                imageStack=new Stack();
            }
            ImageCell picture=new ImageCell(loc,(DSPicture)value);
            imageStack.push(picture);
        } else if(value instanceof Blank){
            Blank blank=(Blank)value;
            if(blank instanceof BLabel){
                currentSheet.addLabel((BLabel)blank,globalSheet);
            } else{
                currentSheet.addCell(blank);
            }
        } else if(value instanceof Biff[]){
            Biff[] biffArray=(Biff[])value;
            if(biffArray[0] instanceof BLabel){
                currentSheet.addLabel((BLabel)biffArray[0],globalSheet);
            } else{
                currentSheet.addCell((Blank)biffArray[0]);
            }
            if(biffArray[1] instanceof HLink){
                // A type 8 link targets a page whose sheet range is known only after every sheet
                // is written, so it is stored for writeHyperLinks.
                if(((HLink)biffArray[1]).type!=8){
                    currentSheet.addHyperLink((HLink)biffArray[1],globalSheet,communicator.getEncoding(),null,true);
                }else{
                    linkSheets.put(biffArray[1],new Integer(fileIndex));
                }
            }
        } else if(value instanceof HLink){
            HLink hLink=(HLink)value;
            currentSheet.addHyperLink(hLink,globalSheet,communicator.getEncoding(),null,false);
        } else if(value instanceof ImageLink){
            int top=rowNum;
            int bottom=rowNum;
            // In an ImageLink, top holds the height and left holds the width, as writeSheets also
            // reads it.
            int height=((ImageLink)value).top;
            if(((ImageLink)value).link!=null){
                if (height > CELLHEIGHT) {
                    bottom+=height / CELLHEIGHT;
                    height=height % CELLHEIGHT;
                }
            } else{
                // Without a link the image is confined to one row, whose height is set to a third
                // of the image height.
                bottom=top+1;
                height=height / 3;
                currentSheet.setRowHeight(rowNum,(short)height);
            }
            ChartLocInfo loc=new ChartLocInfo((short)column.column,(short)0,(short)top,(short)0,(short)column.column,(short)0,(short)bottom,(short)0);
            ((ImageLink)value).setLocation(loc);
            if(imageStack==null){
                imageStack=new Stack();
            }
            imageStack.push(value);
        }
    }

    /**
     * Looks for a background on the parent and, if it has none, on the grandparent. Only
     * DSContainer parents count; null is returned when neither has one.
     */
    private Color findBackgroundColor(JRVisiableResult res){
        Color background=null;
        if(res.getParent()!=null){
            Containable parent=res.getParent();
            if(parent instanceof DSContainer){
                JRObjectResult parentjrvr=(DSContainer)(parent);
                background=getObjectBackground(parentjrvr);
                if(background==null && parentjrvr.getParent()!=null){
                    parent=parentjrvr.getParent();
                    if(parent instanceof DSContainer){
                        background=getObjectBackground((JRObjectResult)parent);
                    }
                }
            }
        }
        return background;
    }

    // assigns each distinct "x*width" cell position a column group number
    void sortCellsByPosition(){
        // Insertion-sorts the stored cells into an array by x, and by descending width for equal
        // x. The inner loop stops at the first element that the new cell should precede.
        Cell[] cells=new Cell[cellMap.size()];
        int count=0;
        Enumeration en=cellMap.elements();
        while(en.hasMoreElements()){
            Cell cell=(Cell)en.nextElement();
            int j;
            for(j=0;j<count && (cell.x>=cells[j].x && (cell.x!=cells[j].x || cell.width<=cells[j].width));j++){}
            System.arraycopy(cells,j,cells,j+1,count-j);
            cells[j]=cell;
            count++;
        }
        // An empty map is left unchanged.
        if(cells.length==0) return;
        cellMap.clear();
        // Groups greedily: the leftmost remaining cell anchors a group and is mapped first; the
        // loop ends once every cell has been grouped and removed.
        while(cells[0]!=null){
            int halfCell=cells[0].x+CELLWIDTH/2;
            int halfWidth=cells[0].x+cells[0].width/2;
            int fullCell=cells[0].x+CELLWIDTH;
            int fullWidth=cells[0].x+cells[0].width;
            Cell[] remaining=new Cell[cells.length];
            cellMap.put(String.valueOf(cells[0].x)+'*'+String.valueOf(cells[0].width),new Integer(groupCount));
            for(int k=0;k<count;k++){
                // A cell joins the anchor's group when it starts before the anchor's x plus the
                // smaller of half the anchor width and half CELLWIDTH, or ends before the anchor's
                // x plus the smaller of its width and CELLWIDTH, plus half the cell's own width.
                // Example: anchor at x 0 with width 2000 gives limits 1000 and 2000, so a cell at
                // 1200 with width 600 joins because 1800 is below 2300.
                if(cells[k].x<(halfCell>halfWidth?halfWidth:halfCell)
                        || cells[k].x+cells[k].width<(fullCell>fullWidth?fullWidth:fullCell)+cells[k].width/2){
                    cellMap.put(String.valueOf(cells[k].x)+'*'+String.valueOf(cells[k].width),new Integer(groupCount));
                    // Removal copies the cells before and after k into a fresh array, and k steps
                    // back so the cell moved into slot k is checked.
                    if(k!=0){
                        System.arraycopy(cells,0,remaining,0,k);
                    }
                    System.arraycopy(cells,k+1,remaining,k,cells.length-1-k);
                    cells=remaining;
                    count--;
                    k--;
                }
            }
            groupCount++;
        }
    }

    /**
     * Chooses a gradient type and variant from the direction from the start point to the end
     * point. For style 0, a change in both x and y gives type 3 or 2, a change in x only gives 1
     * and in y only gives 0, with variant 100 or 0 by direction. Style 1 works the same way with
     * variants -50 and 100, and style 2 always gives type 5. Equal points under style 0 or 1 give
     * type -1, which sets a plain fore colour. Example: style 0 from (0,0) to (100,100) gives type
     * 3, variant 100.
     */
    void applyGradient(AreaFormatInfo areaInfo,int style,int fore,int back,int startX,int startY,int endX,int endY){
        int type=0;
        int variant=0;
        switch(style){
        case 0:
            if(startX<endX){
                if(startY<endY){
                    type=3;
                    variant=100;
                } else if(startY==endY){
                    type=1;
                    variant=100;
                } else{
                    type=2;
                    variant=100;
                }
            } else if(startX>endX){
                if(startY<endY){
                    type=2;
                    variant=0;
                } else if(startY==endY){
                    type=1;
                    variant=0;
                } else{
                    type=3;
                    variant=0;
                }
            } else if(startY<endY){
                type=0;
                variant=0;
            } else if(startY>endY){
                type=0;
                variant=100;
            } else{
                type=-1;
            }
            break;
        case 1:
            if(startX<endX){
                if(startY<endY){
                    type=3;
                    variant=-50;
                } else if(startY==endY){
                    type=1;
                    variant=-50;
                } else{
                    type=2;
                    variant=-50;
                }
            } else if(startX>endX){
                if(startY<endY){
                    type=2;
                    variant=100;
                } else if(startY==endY){
                    type=1;
                    variant=100;
                } else{
                    type=3;
                    variant=100;
                }
            } else if(startY<endY){
                type=0;
                variant=-50;
            } else if(startY==endY){
                type=-1;
            } else{
                type=0;
                variant=100;
            }
            break;
        case 2:
            type=5;
            variant=0;
            break;
        default:break;
        }
        if(type!=-1){
            areaInfo.setGradientInfo(new GradientInfo(fore,back,type,variant,globalSheet));
        } else{
            areaInfo.setForeColor(fore,globalSheet);
        }
    }

    /**
     * Fills an axis with tick type, label visibility, label interval, axis line and label font.
     * Tick types 0, 2 and 3 map to 0, 1 and 3, and everything else maps to 2. Labels use alignment
     * 0 in applyFont.
     */
    void configureAxis(AxisInfo axis,int tickType,boolean showLabel,short every,int penStyle,Color penColor,int penThickness,
            String fontName,int fontStyle,int fontSize,int underLine,int strikeout,Color fontColor,int effect1,int effect2,int rotation){
        int tick=2;
        switch(tickType){
        case 0:
            tick=0;
            break;
        case 2:
            tick=1;
            break;
        case 3:
            tick=3;
            break;
        default:break;
        }
        axis.setTickType((byte)tick);
        axis.setShowLabel(showLabel);
        axis.setNTick(every);
        LineFormatInfo line=new LineFormatInfo();
        applyLineStyle(line,penStyle,penColor,penThickness);
        axis.setAxisLine(line);
        FontInfo fonti=new FontInfo();
        applyFont(fontName,fontStyle,fontSize,fontColor,underLine,strikeout,effect1,effect2,rotation,0,globalSheet,fonti);
        axis.setLabelInfo(fonti);
    }

    /**
     * Builds a new chartAreaInfo from fill and border settings. Border styles 1 to 3 give border
     * type 4 without line details, style 4 applies the pen through applyLineStyle, and any other
     * style leaves the line format empty. fillSource chooses which texture and gradient properties
     * applyAreaFill reads.
     */
    void applyAreaStyle(PropertySetable propertySet,int fillPattern,Color background,int borderStyle,int penStyle,Color penColor,int penThickness,int fillSource){
        AreaFormatInfo area=new AreaFormatInfo();
        LineFormatInfo line=new LineFormatInfo();
        applyAreaFill(propertySet,area,fillPattern,background,fillSource);
        chartAreaInfo=new ChartAreaInfo(line,area);
        switch(borderStyle){
        case 1:
        case 2:
        case 3:
            chartAreaInfo.setBorder((short)4);
            break;
        case 4:
            applyLineStyle(line,penStyle,penColor,penThickness);
            chartAreaInfo.setBorderFormat(line);
            break;
        default:break;
        }
    }

    /**
     * Writes the records gathered so far into a new Worksheet and adds it to the workbook, so
     * sheets appear in call order. Records are taken from the front one at a time, and at most
     * MAXCOLS columns per record are written. Each column's width grows to the widest field seen
     * in it, in points times 256 over 5. Charts are added after all cells, then queued pictures,
     * then shapes.
     */
    void writeSheets() throws ParseException, IOException {
        int colWidth=0;
        // Column indices of the records are expected to stay below maxColumns.
        int[] widths=new int[maxColumns];
        chartCells=new ArrayList();
        // Chart occurrence counters restart so writeColumnValue counts from _0 again.
        if(keyCounts!=null && keyCounts.size()!=0) keyCounts.clear();
        currentSheet=new Worksheet(communicator.getEncoding());
        currentSheet.setPrintLandscape(isLandscape);
        int size=records.size();
        for(int row=0;row<size;row++){
            Record record=(Record)records.firstElement();
            records.removeElementAt(0);
            int columnCount=record.columns.size();
            int limit=columnCount>MAXCOLS?MAXCOLS:columnCount;
            for(int k=0;k<limit;k++){
                Column column=(Column)record.columns.get(k);
                if(column.value!=null){
                    Object o=column.value;
                    if(o instanceof DSField){
                        // A field one inch wide gives 72 times 256 over 5, which is 3686.
                        colWidth=(int)(Unit.convertUnitToInch(((DSField)o).getWidth())*72.0*256.0/5.0);
                    } else if(o instanceof SumInfo){
                        colWidth=(int)(Unit.convertUnitToInch(((DSField)((SumInfo)o).result).getWidth())*72.0*256.0/5.0);
                    }
                    if(colWidth>widths[column.column]){
                        currentSheet.setColumnWidth((short)column.column,(short)colWidth);
                        widths[column.column]=colWidth;
                    }
                    colWidth=0;
                    // buildCells may return a Vector of parts, each of which is written
                    // separately.
                    Object cellValue=column.buildCells(row,globalSheet,exportOptions);
                    if(cellValue instanceof Vector){
                        Vector values=(Vector)cellValue;
                        for(int m=0;m<values.size();m++){
                            writeColumnValue(o,values.elementAt(m),row,column);
                        }
                        continue;
                    }
                    writeColumnValue(o,cellValue,row,column);
                } else{
                    // A column without a value is written as a label.
                    currentSheet.addLabel((BLabel)column.buildCells(row,globalSheet,exportOptions),globalSheet);
                }
            }
        }
        int chartCount=chartCells.size();
        for(int i=0;i<chartCount;i++){
            JRObjectResult result=((ChartCell)chartCells.get(i)).platform;
            int width=result.getTemplate().getWidth(result);
            int x=result.getTemplate().getX(result);
            int y=result.getTemplate().getY(result);
            Containable parent=result.getParent();
            while(parent!=null && !(parent instanceof DSPage)){
                parent=((JRObjectResult)parent).getParent();
            }
            int flag=((ChartCell)chartCells.get(i)).row;
            int startPage=((CommuInfo)commuInfoStack.get(flag)).startPage;
            int pagenum=((DSPage)parent).getPageNum()+startPage-1;
            String key=""+result.getTemplateIndex()+'*'+pagenum+'*'+x+'*'+y+'$'+flag+'_'+((ChartCell)chartCells.get(i)).column;
            // The chart is taken out of the map so it is written only once.
            currentChart=(ChartInfo)chartInfoMap.remove(key);
            // From pageNumber 3 on, the chart's right edge is recomputed from the real column
            // widths, as in setHorizontalBounds but without changing the bottom.
            if(pageNumber>2){
                currentChartLoc=currentChart.getChartLocInfo();
                short left=currentChartLoc.getLeft();
                int right=left;
                int col=left;
                int cellWidth=(int)(Unit.convertUnitToInch(width)*72.0*256.0/5.0);
                while(col<widths.length && cellWidth>widths[col]){
                    if(widths[col]>0){
                        right++;
                    }
                    cellWidth-=widths[col];
                    col++;
                }
                int unitWidth=Unit.convertInchToUnit(cellWidth*5.0/256.0/72.0);
                if(col>=widths.length && unitWidth>CELLWIDTH){
                    right+=unitWidth/CELLWIDTH;
                    unitWidth%=CELLWIDTH;
                }
                currentChartLoc.setRight(right==left?(short)(right+1):(short)right);
                currentChartLoc.setRightOffset(right==left?(short)0:(short)(int)(Unit.convertUnitToInch(unitWidth)*72.0*256.0/5.0));
                currentChart.setChartLocInfo(currentChartLoc);
            }
            currentSheet.addChart(currentChart,globalSheet,communicator.getEncoding());
        }
        if(imageStack!=null){
            int imageCount=imageStack.size();
            // Images are popped, so they are added in the reverse of their queue order.
            while(--imageCount>=0){
                Object o=imageStack.pop();
                if(o instanceof ImageCell){
                    DSPicture picture=((ImageCell)o).picture;
                    int width=picture.getTemplate().getWidth(picture);
                    ChartLocInfo loc=((ImageCell)o).location;
                    setHorizontalBounds(loc,width,widths);
                    int ot=picture.getObjectType();
                    // Type 128 pictures are added plainly and type 129 pictures with borders;
                    // other picture types are dropped.
                    if(ot==128){
                        addPngPicture(picture,loc);
                        continue;
                    }
                    if(ot==129){
                        addPictureImage(picture,loc);
                    }
                    continue;
                }
                if(o instanceof ImageLink){
                    int width=((ImageLink)o).left;
                    ChartLocInfo loc=((ImageLink)o).location;
                    setHorizontalBounds(loc,width,widths);
                    Image image=((ImageLink)o).image;
                    // Image links are encoded as JPEG and added together with their link.
                    byte[] pic=new ImageEncoder().renderImageToJpeg(image);
                    currentSheet.addPicture(globalSheet,"picture.jpg",new ImgInfo(loc,pic),((ImageLink)o).link);
                }
            }
        }
        // converLabel runs after every label is in place and before shapes are added.
        currentSheet.converLabel();
        if(shapeInfos!=null){
            for(int i=0;i<shapeInfos.size();i++){
                ShapesInfo info=(ShapesInfo)shapeInfos.elementAt(i);
                // ShapesInfo type 4, which createShapesInfo gives to object type 18, is not
                // written.
                if(info.type!=4){
                    currentSheet.addShapes(globalSheet,info);
                }
            }
            shapeInfos.clear();
        }
        workbook.add(currentSheet);
    }

    /**
     * Fills fonti from report font settings. Style bit 1 sets bold and bit 2 sets italic, and -1
     * leaves both off. The value passed as boldType decides strikeout (1 to 3). isShared sets
     * shadow for 3, outline for 4 and both for 5, and isOutline gives effect 1 or 2. The colour is
     * masked to 24 bits, or 0 when null, and the size is expected in twentieths of a point.
     */
    void applyFont(String fontName,int style,int fontSize,Color color,int underLineType,int boldType,int isShared,int isOutline,int rotationType,int align,GlobalWorksheet globalSheet,FontInfo fonti){
        int fore=0;
        fonti.setFontName(Column.getFontName(fontName));
        if(style!=-1){
           if((style&1)==1) fonti.setBoldStyle(true);
           if((style&2)==2) fonti.setItalic(true);
        } else{
          boolean temp0=false;
          boolean temp1=false;
          int tempInt=0;
          // The switch tests a constant 0, so style -1 always ends with bold and italic off.
          switch(tempInt){
              case 1:temp0=true; break;
              case 2:temp1=true; break;
              case 3:temp0=true;temp1=true;
              default:break;
          }
          fonti.setBoldStyle(temp0);
          fonti.setItalic(temp1);
        }
       fonti.setFontHeight((short)fontSize);
       fore=(color!=null?color.getRGB()&0xFFFFFF:0);
       fonti.setColor(fore,globalSheet);
       byte underlined=0;
       switch(underLineType){
       case 0:  underlined=0;
       break;
       case 1:
       case 2:
       case 3:
       case 4:
       case 7:
       case 8:  underlined=1;
       break;
       case 5:
       case 6:  underlined=2;
       break;
       default:break;
       }
       fonti.setUnderline(underlined);
       boolean result=false;
       boolean result1=false;
       boolean result2=false;
       switch(boldType){
       case 1:
       case 2:
       case 3:
         result=true; break;
       default:break;
       }
       fonti.setStrickout(result);
       switch(isShared){
       case 3:
         result2=true;
       break;
       case 4:
         result1=true;
       break;
       case 5:
         result2=true;
         result1=true;
       break;
       default:break;
       }
       fonti.setOutline(result1);
       fonti.setShadow(result2);
       byte effect=0;
       switch(isOutline){
       case 1:  effect=1;
       break;
       case 2:  effect=2;
       break;
       default: effect=0;break;
       }
       fonti.setEffect((short)effect);
           // Rotation is reduced modulo 360 with its sign kept: 45 gives 135, -30 gives 30, 300
           // gives 60, -300 gives 150, and anything else, such as 180, gives 0.
           int state=rotationType%360;
           if(state>=-90 && state<=90){
               fonti.setRotation((short)(state>0?90+state:-state));
           } else if(state>=270 && state<=360){
               fonti.setRotation((short)(360-state));
           } else if(state>=-360 && state<=-270){
               fonti.setRotation((short)(360+state+90));
           } else{
               fonti.setRotation((short)0);
           }
       // Alignment 1 and 2 change the horizontal value and 3 and 4 the vertical one; otherwise the
       // values stay 1 and 2.
       int valign=2;
       int halign=1;
       switch(align){
          case 1:
             halign=2;
          break;
          case 2:
             halign=3;
          break;
          case 3:
             valign=1;
          break;
          case 4:
             valign=3;
          break;
          default:break;
       }
       fonti.setHAlignment((byte)halign);
       fonti.setVAlignment((byte)valign);
    }

    /**
     * Adds a picture with its border as PNG data. Each side's line style is read by matching the
     * names in Column.BORDERLINENAME, and the border colour is fetched only when some side has a
     * line. The first non-zero style among array positions 2, 1, 0 and 3 sets the line pattern;
     * when all are zero the border colour is dropped to -1. Border width is in points. If no image
     * can be produced, or it is empty, nothing is added.
     */
    void addPictureImage(DSPicture picture,ChartLocInfo loc) throws IOException{
        int lineStyle=0;
        int width=(int)(Unit.convertUnitToInch(picture.getTemplate().getBorderWidth(picture))*72.0);
        int[] bstyle=new int[4];
        int temp=0;
        for(int i=4;--i>=0;) {
            if(Column.BORDERLINENAME[i].equals("TopLine")){
               bstyle[i]=picture.getTemplate().getTopLine(picture);
            }else if(Column.BORDERLINENAME[i].equals("LeftLine")){
               bstyle[i]=picture.getTemplate().getLeftLine(picture);
            }else if(Column.BORDERLINENAME[i].equals("BottomLine")){
               bstyle[i]=picture.getTemplate().getBottomLine(picture);
            }else if(Column.BORDERLINENAME[i].equals("RightLine")){
               bstyle[i]=picture.getTemplate().getRightLine(picture);
            }
            temp+=bstyle[i];
        }
        Image image=ImageTools.getClipScaleImage(picture,new Dimension(),new Container());
        if(image==null||image.getHeight(null)<=0||image.getWidth(null)<=0) return;
        int back=-1;
        Color color=null;
        if(temp>0) color=picture.getTemplate().getBorderColor(picture);
        if(color!=null) back=color.getRGB()&0xFFFFFF;
        int borderLine;
        if(bstyle[2]!=0) borderLine=bstyle[2];
        else if(bstyle[1]!=0) borderLine=bstyle[1];
        else if(bstyle[0]!=0) borderLine=bstyle[0];
        else if(bstyle[3]!=0) borderLine=bstyle[3];
        else borderLine=0;
        switch(borderLine){
            case 0:
                back=-1;break;
            case 1:lineStyle=0;//Solid
                    break;
            case 2:lineStyle=7;//Dotted
                    break;
            case 3:lineStyle=2;//Dashed
                    break;
            case 4:lineStyle=9;//Double
                    break;
            default:break;
        }
        ImageEncoder pngEncoder=new ImageEncoder();
        byte[] pic=pngEncoder.renderImageToPNG(image);
        ImgInfo imgInfo=new ImgInfo(loc,pic,(short)lineStyle,back,width,(short)0);
        currentSheet.addPicture(globalSheet,"picture.jpg",imgInfo);
    }

    /**
     * Uses KEEPORIGIN as the export options.
     */
    public ExportToXls1(Communicator comm,String outputDirectory,String outputFileName){
        this(comm,outputDirectory,outputFileName,ExportToXls1.KEEPORIGIN);
    }

    /**
     * Defaults optionValue to 3, which includes EXPORTSHAPE.
     */
    public ExportToXls1(Communicator comm,String outputDirectory,String outputFileName,int exportOptions){
        this(comm,outputDirectory,outputFileName,exportOptions,3);
    }

    public ExportToXls1(Communicator comm,String outputDirectory,String outputFileName,int exportOptions,int optionValue){
        this(comm,outputDirectory,outputFileName,exportOptions,optionValue,false);
    }

    /**
     * Only stores the settings; publish does the work. The file name gets ".xls" when that text
     * appears nowhere in it, so "report" becomes "report.xls" while "a.xls.tmp" stays as it is.
     * outputFileName must not be null.
     */
    public ExportToXls1(Communicator comm,String outputDirectory,String outputFileName,int exportOptions,int optionValue,boolean shareLabel){
        communicator=comm;
        this.outputDirectory=outputDirectory;
        this.outputFileName = (outputFileName.indexOf(EXP) == -1 ? outputFileName + EXP :outputFileName);
        this.exportOptions = exportOptions;
        this.exportShapes = (optionValue & EXPORTSHAPE) == EXPORTSHAPE;
        this.shareLabel=shareLabel;
    }

    /**
     * Returns {foreground, background, border} as 24-bit RGB values. A missing background is
     * looked up on the parents through findBackgroundColor, and -1 marks none found. Foreground
     * and border colour must not be null.
     */
    int[] getFieldColors(DSField field){
        int[] colors=new int[3];
        Color foreground=field.getTemplate().getForeground(field);
        Color background=field.getTemplate().getBackground(field);
        Color borderColor=field.getTemplate().getBorderColor(field);
        colors[0]=foreground.getRGB()&0xFFFFFF;
        if(background==null){
            background=findBackgroundColor(field);
        }
        if(background!=null){
            colors[1]=background.getRGB()&0xFFFFFF;
        } else{
            colors[1]=-1;
        }
        colors[2]=borderColor.getRGB()&0xFFFFFF;
        return colors;
    }

    private Color getObjectBackground(JRObjectResult jjobj){
        return jjobj.getTemplate().getBackground(jjobj);
    }

    /**
     * Adds a picture as a type 2 cell whose merge size is the picture's size. Its key uses the
     * width 3800, the CELLWIDTH value, so pictures at the same x share one position. Only type 129
     * pictures, which are written with borders, register a border colour in the first pass.
     */
    void addPictureCell(DSPicture picture,int subReportOffset,int ot){
        Offset offset=(Offset)offsetStack.peek();
        int width=picture.getTemplate().getWidth(picture);
        int height=picture.getTemplate().getHeight(picture);
        int x=picture.getTemplate().getX(picture)+offset.dx;
        int y=computeTop(picture,subReportOffset)+offset.dy;
        int cellWidth=3800;
        Cell cell=new Cell(2,x,y,cellWidth,CELLHEIGHT,width,height,picture);
        if(firstPass){
            cellKey=String.valueOf(x)+'*'+String.valueOf(cellWidth);
            if(this.cellMap.get(cellKey)==null){
                this.cellMap.put(cellKey,cell);
            }
            if(ot==129){
                registerPictureBorder(picture);
            }
        } else {
            pendingRow.insert(cell);
            pendingCol.insert(cell);
        }
    }

    /**
     * Adds the picture's border colour to the palette when one is set.
     */
    void registerPictureBorder(DSPicture picture){
        int color=-1;
        Color colorb =picture.getTemplate().getBorderColor(picture);
        if(colorb!=null)
            color=colorb.getRGB()&0xFFFFFF;
        if(color!=-1){
            globalSheet.addColor(color);
        }
    }

    // builds the chart description of a chart platform and stores it under its position key
    void processChart(DSChartPlatform jachp){
        // Turns one chart platform into a ChartInfo. It reads the data model, picks the Excel
        // chart kind and subtype from the dataset chart types, and copies category names and
        // series values. It then applies the area, filters and fill patterns, and lets the label,
        // legend and plot children configure the chart. The result is stored in chartInfoMap under
        // a key that layoutCells and writeColumnValue rebuild in the same order.
        String groupFormat=(String)jachp.getPropertyByName("GroupValueFormat").getObject();
        ChartTypeInfo chartInfo=null;
        Info3D chart_3d=null;
        int chartIndex=0;
        ChartDataSetModel chartModel = jachp.createChartDataSetModel();
        ChartDataSetInfo[] dataSetInfos=chartModel.getDatasetInfos();
        Vector vctChildren=jachp.getChildren();
        int dataLabel=0;
        // the first field with a static hint decides whether values or percents are shown
        for(int i=0;i<vctChildren.size();i++){
            boolean left=false;
            JRObjectResult child=(JRObjectResult)vctChildren.elementAt(i);
            switch(child.getObjectType()){
            case 72:
            case 74:
            case 75:
                Propertiable staticHint=child.getPropertyByName("StaticHint");
                if(staticHint!=null && staticHint.getObject()!=null){
                    if(((Boolean)staticHint.getObject()).booleanValue()){
                       JetEnumeration hintType=(JetEnumeration)child.getPropertyByName("StaticHintType");
                       switch(hintType.getValue(hintType.toString())){
                       case 0:
                           dataLabel=1;
                           break;
                       case 1:
                       case 2:
                           dataLabel=16;
                           break;
                       default:break;
                       }
                    }
                    left=true;
                }
                break;
            default:break;
           }
           if(left) break;
        }
        // Whether the chart is 3D is decided from the first dataset only.
        boolean is3D=chart.data.ChartTypeInfo.getEffect(dataSetInfos[0].getChartType())==4096;
        int categoryNumber=1;
        if(dataSetInfos.length==1){
            int ichartType=dataSetInfos[0].getChartType();
            int xtype=chart.data.ChartTypeInfo.getPrimType(ichartType);
            int ytype=chart.data.ChartTypeInfo.getSubType(ichartType);
            // A single dataset of primary type 7 is replaced by the built-in type at
            // BUILTINTYPES[0][6], and the model is re-initialised.
            if(xtype==7){
                dataSetInfos[0]=new ChartDataSetInfo(chart.data.ChartTypeInfo.BUILTINTYPES[0][6]);
                chartModel.init();
                ichartType=dataSetInfos[0].getChartType();
                xtype=chart.data.ChartTypeInfo.getPrimType(ichartType);
                ytype=chart.data.ChartTypeInfo.getSubType(ichartType);
            }
            if(is3D){
                chart_3d=new Info3D();
                // Sub type 512 marks a clustered 3D chart.
                if(ytype==512){
                    chart_3d.setCluster(true);
                }
            }
            // Each family maps sub types 0, 256 and 512 or 768 to its own style numbers; other sub
            // types pass through unchanged.
            switch(xtype){
            case 0:{
                switch(ytype) {
                case 0:
                    ytype=2;
                    break;
                case 256:
                    ytype=6;
                    break;
                case 512:
                case 768:
                    ytype=0;
                    break;
                default:break;
                }
                chartInfo=new ColumnInfo((short)chartIndex,is3D, chart_3d,(short)ytype);
                break;
            }
            case 1:{
                switch(ytype) {
                case 0:
                    ytype=3;
                    break;
                case 256:
                    ytype=7;
                    break;
                case 512:
                case 768:
                    ytype=1;
                    break;
                default:break;
                }
                chartInfo=new BarInfo((short)chartIndex,is3D, chart_3d,(short)ytype);
                break;
            }
            case 2:{
                switch(ytype){
                case 0:
                    ytype=1;
                    break;
                case 256:
                    ytype=3;
                    break;
                case 512:
                case 768:
                    ytype=0;
                    break;
                default:break;
                }
                chartInfo=new LineInfo((short)chartIndex,is3D,chart_3d,(short)ytype);
                // categoryNumber 0 is used for line, radar, scatter, bubble and the combined line
                // charts; the other kinds keep 1.
                categoryNumber=0;
                break;
            }
            case 3:{
                switch(ytype) {
                case 0:
                    ytype=1;
                    break;
                case 256:
                    ytype=3;
                    break;
                case 512:
                case 768:
                    ytype=0;
                    break;
                default:break;
                }
                chartInfo=new AreaInfo((short)chartIndex,is3D,chart_3d,(short)ytype);
                break;
            }
            case 4: {
                chartInfo=new PieInfo((short)chartIndex,is3D,chart_3d,(short)0,(short)0);
                break;
            }
            case 5:{
                chartInfo=new RadarInfo((short)chartIndex,(short)0,true);
                categoryNumber=0;
                break;
            }
            case 8:{//scatter plot
                boolean smoothLine=false;
                boolean HasLine=true;
                switch(ytype){
                case 0:
                    HasLine=false;
                    break;
                case 512:
                    smoothLine=true;
                    break;
                default:break;
                }
                chartInfo=new ScatterInfo((short)chartIndex,false,null,(short)0);
                ((ScatterInfo)chartInfo).setSmoothLine(smoothLine);
                ((ScatterInfo)chartInfo).setHasLine(HasLine);
                categoryNumber=0;
                break;
            }
            case 9: {//bubble plot
                chartInfo=new ScatterInfo((short)chartIndex,false,null,(short)1);
                ((ScatterInfo)chartInfo).setBubbleSize((short)2);
                categoryNumber=0;
                break;
            }
            default:{//The default type is column
                chartInfo=new ColumnInfo((short)0,false,null,(short)0);
            }
            }
        } else if(dataSetInfos.length==2){
            int chartType0=dataSetInfos[0].getChartType();
            int chartType1=dataSetInfos[1].getChartType();
            int primaryType0=chart.data.ChartTypeInfo.getPrimType(chartType0);
            int subType0=chart.data.ChartTypeInfo.getSubType(chartType0);
            int primaryType1=chart.data.ChartTypeInfo.getPrimType(chartType1);
            int subType1=chart.data.ChartTypeInfo.getSubType(chartType1);
            if(primaryType0==3 && primaryType1==0){//bar_area_2d
                switch(subType0){
                case 0:
                    subType0=2;
                    break;
                case 256:
                    subType0=6;
                    break;
                case 512:
                case 768:
                    subType0=0;
                    break;
                default:break;
                }
                chartInfo=new Bar_AreaInfo((short)chartIndex,(short)subType0);
                switch(subType1){
                case 0:
                    subType1=1;
                    break;
                case 256:
                    subType1=3;
                    break;
                case 512:
                case 768:
                    subType1=0;
                    break;
                default:break;
                }
            } else if(primaryType0==2 && primaryType1==2){//line_line_2d
                switch(subType0) {
                case 0:
                    subType0=1;
                    break;
                case 256:
                    subType0=3;
                    break;
                case 512:
                case 768:
                    subType0=0;
                    break;
                default:break;
                }
                chartInfo=new Line_LineInfo((short)chartIndex,(short)subType0);
                switch(subType1) {
                case 0:
                    subType1=1;
                    break;
                case 256:
                    subType1=3;
                    break;
                case 512:
                case 768:
                    subType1=0;
                    break;
                default:break;
                }
                ((Line_LineInfo)chartInfo).setLineStyle((short)subType1);
                categoryNumber=0;
            } else {//bar_line_2d
                switch(subType0) {
                case 0:
                    subType0=2;
                    break;
                case 256:
                    subType0=6;
                    break;
                case 512:
                case 768:
                    subType0=0;
                    break;
                default:break;
                }
                chartInfo=new Bar_LineInfo((short)chartIndex,(short)subType0);
                switch(subType1){
                case 0:
                    subType1=1;
                    break;
                case 256:
                    subType1=3;
                    break;
                case 512:
                case 768:
                    subType1=0;
                    break;
                default:break;
                }
                ((Bar_LineInfo)chartInfo).setLineStyle((short)subType1);
                categoryNumber=0;
            }
        }
        List chartDataSetCatNames=chartModel.getCategoryNames();
        String[] strArray=new String[chartDataSetCatNames.size()];//names of every category
        for(int i=0;i<strArray.length;i++){
            strArray[i]=chartDataSetCatNames.get(i).toString();
        }
        // Category names are stored as strings in model order.
        chartInfo.setCatName(strArray);
        List dataSetList=chartModel.getChartDataSets();
        for(int i=0;i<dataSetInfos.length;i++){
            int ctype=dataSetInfos[i].getChartType();
            int primType=chart.data.ChartTypeInfo.getPrimType(ctype);
            // Series type 0 holds single values, 65536 holds x and y pairs for primary type 8, and
            // 131072 holds x, y and z triples for primary type 9. Null values stay 0.
            switch(chart.data.ChartTypeInfo.getSeriesType(ctype)){
                case 0:{
                    Chart1DDataSet ds=(Chart1DDataSet)dataSetList.get(i);
                    int sn=ds.getSeriesSize();
                    int cn=ds.getCategorySize();
                    List legendLabels=ds.getFilterLegendSeriesLabels();
                    // Pie charts take only the first series and name it from the model's first
                    // series name.
                    if(primType==4){//pie charts have only one series
                        double[] seriesArray=new double[cn];
                        Chart1DDataSeries chartSeries=(Chart1DDataSeries)ds.getSeries(0);
                        for(int j=0;j<cn;j++){
                            Number n=((Chart1DDataSeries)ds.getSeries(0)).getValue(j);
                            if(n!=null) seriesArray[j]=n.doubleValue();
                        }
                        chartInfo.addSeries(new SeriesInfo((String)chartModel.getSeriesName(0),seriesArray,null));
                        break;
                    }
                    // Other single-value charts take every series, each named from the filtered
                    // legend labels in the same order.
                    for(int k=0;k<sn;k++){
                        double[] seriesArray=new double[cn];
                        Chart1DDataSeries chartSeries=(Chart1DDataSeries)ds.getSeries(k);
                        for(int j=0;j<cn;j++){
                            Number n=((Chart1DDataSeries)ds.getSeries(k)).getValue(j);
                            if(n!=null){
                                seriesArray[j]=n.doubleValue();
                            }
                        }
                        chartInfo.addSeries(new SeriesInfo((String)legendLabels.get(k),seriesArray,null));
                    }
                    break;
                }
                case 65536:{
                    if(primType==8){
                        Chart2DDataSet ds=(Chart2DDataSet)dataSetList.get(i);
                        int sn=ds.getSeriesSize();
                        int cn=ds.getCategorySize();
                        List legendLabels=ds.getFilterLegendSeriesLabels();
                        for (int j = 0; j < sn; j++) {
                            double[] xarray=new double[cn];
                            double[] yarray = new double[cn];
                            Chart2DDataSeries chartSeries=(Chart2DDataSeries)ds.getSeries(j);
                            for (int k = 0; k < cn; k++) {
                                Number xdata=chartSeries.getX(k);
                                Number ydata=chartSeries.getY(k);
                                if(xdata!=null) xarray[k]=xdata.doubleValue();
                                if(ydata!=null) yarray[k]=ydata.doubleValue();
                            }
                            Series2VInfo series2v=new Series2VInfo((String)legendLabels.get(j),xarray,yarray,null);
                            ((ScatterInfo)chartInfo).addSeries(series2v);
                        }
                    }
                    break;
                }
                case 131072:{
                    if(primType==9){
                        Chart3DDataSet ds=(Chart3DDataSet)dataSetList.get(i);
                        int sn=ds.getSeriesSize();
                        int cn=ds.getCategorySize();
                        List legendLabels=ds.getFilterLegendSeriesLabels();
                        for (int j = 0; j < sn; j++) {
                            double[] xarray=new double[cn];
                            double[] yarray = new double[cn];
                            double[] zarray =new double[cn];
                            Chart3DDataSeries chartSeries=(Chart3DDataSeries)ds.getSeries(j);
                            for (int k = 0; k < cn; k++) {
                                Number xdata=chartSeries.getX(k);
                                Number ydata=chartSeries.getY(k);
                                Number zdata=chartSeries.getZ(k);
                                if(xdata!=null) xarray[k]=xdata.doubleValue();
                                if(ydata!=null) yarray[k]=ydata.doubleValue();
                                if(zdata!=null) zarray[k]=zdata.doubleValue();
                            }
                            Series3VInfo series3v=new Series3VInfo((String)legendLabels.get(j),xarray,yarray,zarray,null);
                            ((ScatterInfo)chartInfo).addSeries(series3v);
                        }
                    }
                    break;
                }
                default:break;
            }
        }
        Color background =(Color)jachp.getPropertyByName("BackgroundColor").getObject();
        int fillP=((Number)jachp.getPropertyByName("FillPattern").getObject()).intValue();
        int borderStyle=((Number)jachp.getPropertyByName("BorderStyle").getObject()).intValue();
        int penStyle=((Number)jachp.getPropertyByName("PenStyle").getObject()).intValue();
        Color penColor=(Color)jachp.getPropertyByName("PenColor").getObject();
        double thickness=Unit.convertUnitToInch(((Number)jachp.getPropertyByName("PenThickness").getObject()).intValue())*1440;
        // The chart's own area is built first and handed to the new ChartInfo.
        applyAreaStyle(jachp,fillP,background,borderStyle,penStyle,penColor,(int)thickness,1);
        currentChart=new ChartInfo(0f,0f,0f,0f,chartInfo,null,null,null,null,null,null,chartAreaInfo,(short)categoryNumber,globalSheet);
        // Each filter list sets formats and scale units on one axis: 1 the primary Y, 2 the
        // secondary Y, 3 the category axis and 4 the series axis.
        Vector dataFilters=(Vector)jachp.getPropertyByName("PrimaryDataFilter").getObject();
        if(dataFilters!=null) applyDataFilter(dataFilters,communicator.getEncoding(),1);
        dataFilters=(Vector)jachp.getPropertyByName("SecondaryDataFilter").getObject();
        if(dataFilters!=null) applyDataFilter(dataFilters,communicator.getEncoding(),2);
        dataFilters=(Vector)jachp.getPropertyByName("CategoryFilter").getObject();
        if(dataFilters!=null) applyDataFilter(dataFilters,communicator.getEncoding(),3);
        dataFilters=(Vector)jachp.getPropertyByName("SeriesFilter").getObject();
        if(dataFilters!=null) applyDataFilter(dataFilters,communicator.getEncoding(),4);
        int seriesN=chartInfo.getSeriesSize();
        AreaFormatInfo[] groupAreas=null;
        int Afore=0xFFFFFF,Aback=0;
        short dataLab=chartInfo.getDataLabel();
        Vector patternList=(Vector)jachp.getPropertyByName("PatternList").getObject();
        int len=0;
        int patternCount=0;
        ChartFillPattern[] patterns=null;
        if(patternList!=null) len=patternList.size();
        if(len!=0){
            patterns=ChartFillPatternTools.getGroupPatterns(patternList);
            patternCount=patterns.length;
            groupAreas=new AreaFormatInfo[patternCount];
        }
        // For type 1, and for types 2 or 3 with a single series, patterns are applied per value
        // rather than per series.
        if (chartInfo.getChartType() == 1||(chartInfo.getChartType() == 2 || chartInfo.getChartType() == 3) && seriesN == 1) {
            Vector singleList=(Vector)jachp.getPropertyByName("PatternList").getObject();
            int singleLen=0;
            if(singleList!=null) singleLen=singleList.size();
            if(singleLen!=0){
                patterns=ChartFillPatternTools.getGroupPatterns(singleList);
                patternCount=patterns.length;
                groupAreas=new AreaFormatInfo[patternCount];
            }
        }
        // A colour pattern gives pattern value 1 in its colour, and a null pattern or colour gives
        // an empty area. Gradients mirror their start and end points into 0..100, so a start of
        // (0.25, 0) becomes (75, 100); textures go through applyPatternShape. Afore and Aback keep
        // earlier values when a pattern colour is null.
        for (int j = 0; j < patternCount; j++) {
            if (patterns[j] == null) {
                groupAreas[j] = new AreaFormatInfo(0x00, 0x00, (short)0, (short)0, globalSheet);
            } else if (patterns[j] instanceof ChartColorPattern) {
                Color c=((ChartColorPattern)patterns[j]).getColor();
                if(c!=null){
                    Afore=c.getRGB()&0xFFFFFF;
                    groupAreas[j] = new AreaFormatInfo(Afore,0x00,(short)1,(short)0,globalSheet);
                } else groupAreas[j]=new AreaFormatInfo(0x00,0x00,(short)0,(short)0,globalSheet);
            } else if (patterns[j] instanceof ChartGradientPattern) {
                ChartGradientPattern pattern = (ChartGradientPattern) patterns[j];
                int st = pattern.getPattern();
                Color c = pattern.getStartColor().getColor();
                Color e = pattern.getEndColor().getColor();
                if(c!=null) Afore=(c).getRGB()&0xFFFFFF;
                if(e!=null) Aback=(e).getRGB()&0xFFFFFF;
                Point2D.Float start=pattern.getStartPoint();
                Point2D.Float end=pattern.getEndPoint();
                int aax=(int)((1-start.getX())*100);
                int aay=(int)((1-start.getY())*100);
                int aex=(int)((1-end.getX())*100);
                int aey=(int)((1-end.getY())*100);
                groupAreas[j] = new AreaFormatInfo();
                applyGradient(groupAreas[j], st, Afore, Aback, aax, aay, aex, aey);
            } else if (patterns[j] instanceof ChartTexturePattern) {
                ChartTexturePattern pattern = (ChartTexturePattern) patterns[j];
                int st = pattern.getPattern();
                Color c0 = pattern.getForeground().getColor();
                Color c1 = pattern.getBackground().getColor();
                if(c0!=null) Afore=c0.getRGB()&0xFFFFFF;
                if(c1!=null) Aback=c1.getRGB()&0xFFFFFF;
                groupAreas[j] = new AreaFormatInfo();
                applyPatternShape(groupAreas[j], Afore, Aback, st);
            }
        }
        if (chartInfo.getChartType() != 1 && (chartInfo.getChartType() != 2 && chartInfo.getChartType() != 3 || seriesN != 1)) {
            if(groupAreas!=null){
                // Series k uses pattern k modulo the pattern count: 5 series with 2 patterns use
                // 0, 1, 0, 1, 0.
                for(int k=0;k<seriesN;k++){
                    SeriesInfo se=chartInfo.getSeries(k);
                    SeriesPattern sp=new SeriesPattern(null,groupAreas[k%(groupAreas.length)],null,dataLab,(short)0);
                    SeriesPattern[] spt=new SeriesPattern[1];
                    sp.setLabelType((short)dataLabel);
                    spt[0]=sp;
                    se.setSeriesPatterns(spt);
                }
            }
        } else if(groupAreas!=null) {//single series: one pattern per value
           // The single series gets one pattern per value, indexed by value position and cycling
           // through the patterns.
           SeriesInfo se=chartInfo.getSeries(0);
           int size=se.getValues().length;
           SeriesPattern[] spt=new SeriesPattern[size];
           for(int l=0;l<size;l++){
             SeriesPattern sp=new SeriesPattern((short)l,null,groupAreas[l%groupAreas.length],null,dataLab,(short)0);
             spt[l]=sp;
             sp.setLabelType((short)dataLabel);
           }
           se.setSeriesPatterns(spt);
        }
        // Children configure the chart in list order: 69 labels, 70 the legend when shown, 72 and
        // 75 the 3D plot, and 74 the 2D plot.
        for(int i=0;i<vctChildren.size();i++){
            JRObjectResult jachc=(JRObjectResult)vctChildren.elementAt(i);
            switch(jachc.getObjectType()){
            case 69:
                bgRect(jachc,chartInfo);
            break;
            case 70:
                if(((Boolean)jachc.getPropertyByName("ShowLegend").getObject()).booleanValue()) addLegend(jachc,chartInfo);
            break;
            case 72:
            case 75:
                apply3DChart(chartInfo,jachc,chart_3d);
            break;
            case 74:
                configure2DChart(chartInfo,jachc);
            break;
            default:break;
           }
        }
        int type=chartInfo.getChartType();
        // Markers are applied only to the line-like kinds, after the plot and legend have set
        // borders and styles.
        if ((type == 4 && !is3D) || type == 16 || type == 15 || type == 6 || (type == 7 && chartInfo.getStyle() != 1)) {
           applyMarkers(chartInfo,seriesN);
        }
       int startX=jachp.getTemplate().getX(jachp);
       int startY=jachp.getTemplate().getY(jachp);
       // The key joins template index, page number, position and communicator index with an
       // occurrence suffix: "3*2*100*200$0_0" for the first such chart on a page and "_1" for a
       // repeat.
       String Name_t=""+jachp.getTemplateIndex()+'*'+pageNumber+'*'+startX+'*'+startY+'$'+communicatorIndex;
       String xlKey="";
       if(keyCounts.get(Name_t)!=null){
                int j=((Integer)keyCounts.get(Name_t)).intValue()+1;
                keyCounts.put(Name_t,new Integer(j));
                xlKey=Name_t+'_'+j;
        } else {
                keyCounts.put(Name_t,new Integer(0));
                xlKey=Name_t+'_'+0;
       }
       chartInfoMap.put(xlKey,currentChart);
    }

    /**
     * Returns the positions of list in sorted order, leaving list untouched, by bubble-sorting an
     * index array with DbValue.compareTo. orderType 0 returns the identity order, 1 sorts
     * ascending (swapping when the comparison gives 1) and 2 sorts descending (swapping when it
     * gives -1). Example: values 3, 1, 2 sorted ascending give {1, 2, 0}. A null list gives null.
     */
    private int[] sortIndices(Object[] list,int orderType){
        int[] inds=null;
        if(list!=null) {
            boolean sorted=true;
            int len=list.length,k=0,c=0;
            inds=new int[len];
	   for(int i=0;i<len;i++) inds[i]=i;
           if(orderType==0) return inds;
           while(sorted){
               sorted=false;
               for(int i=0;i<len - 1;i++){
                   c=((DbValue)list[inds[i]]).compareTo((DbValue)list[inds[i+1]]);
                   if((orderType==1 && c==1) || (orderType==2 && c==-1)){
                      k=inds[i];
                      inds[i]=inds[i+1];
                      inds[i+1]=k;
                  sorted=true;
                   }
               }
           }
       }
       return inds;
     }

    /**
     * Maps texture styles 0 to 10 to pattern codes. Style 11 clears the pattern, and unlisted
     * styles keep the default 0x03.
     */
    void applyPatternShape(AreaFormatInfo areaInfo,int afore,int aback,int value){
        int key=0x03;//the default pattern is 0x03
        switch(value){
        case 0:
           key=0x03;
        break;
        case 1:
           key=0x2c;
        break;
        case 2:
           key=0x13;
        break;
        case 3:
           key=0x12;
        break;
        case 4:
           key=0x2a;
        break;
        case 5:
           key=0x0d;
        break;
        case 6:
           key=0x0c;
        break;
        case 7:
           key=0x04;
        break;
        case 8:
           key=0x22;
        break;
        case 9:
           key=0x2d;
        break;
        case 10:
           key=0x2f;
        break;
        case 11:
           key=-1;
        break;
        default:
        }
        if(key!= -1){
            areaInfo.setPatternInfo(new PatternInfo(afore,aback,key,globalSheet));
        } else{
            areaInfo.setPattern((short)0);
        }
    }

    /**
     * Turns the cells buffered for one page into Records. Cells are grouped into rows by y and
     * into columns by group number, then placed into a matrix. The matrix is widened and
     * lengthened to leave room for charts and images that span several cells, and charts receive
     * their location here. Shape bounds are then snapped to row and column indices, and
     * buildRecords appends one Record per matrix row.
     */
    void layoutCells() throws ParseException, IOException {
        mergeCount=0;
        maxCellsPerRow=0;
        TableRow rows=new TableRow(1024);
        TableCol columns=new TableCol(16);
        Cell cell1;
        // Each row starts at the first remaining cell and takes every cell within getRecord's
        // vertical tolerance.
        while(pendingRow.count>0){
            cell1=this.pendingRow.cells[0];
            this.pendingRow.delete(0);
            rows.add(getRecord(cell1));
        }
        // one cell list per column group
        for(int i=0;i<=groupCount;i++){
            // Columns are added for groups 0 upward, empty ones included, so a list index equals
            // its group number; adding stops once every pending cell is taken.
            if(this.pendingCol.count==0) break;
            CellCol v=extractCellsWithValue(i);
            columns.add(v);
        }
        // Each column's minimum width is its widest cell, used below to count how many columns a
        // span covers.
        int[] minWidths=new int[columns.size];
        for(int i=0;i<columns.size;i++){
            minWidths[i]=columns.cols[i].maxSpan;
        }
        Cell[][] cellMatrix=new Cell[rows.size][columns.size];
        for(int i=0;i<rows.size;i++){// for each row..
            CellRow temp1=rows.rows[i];
            int index=0;
            for(int j=0;j<temp1.count;j++){// for each cell in the row i
                Cell cell=temp1.cells[j];
                // The column lists are searched for each cell of the row; once found, the cell is
                // removed from its list and the search stops.
                for(int m=0;m<columns.size;m++){
                    CellCol buffer=columns.cols[m];
                    Cell c2=this.emptyCell;
                    int k=0;
                    while(k<buffer.count){
                        Cell c=buffer.cells[k];
                        if(cell!=c){
                            k++;
                            continue;
                        }
                        // A cell whose column is at or left of the next free slot goes into that
                        // slot, so it never overwrites an earlier cell in the row. Otherwise it
                        // goes into its own column and the slot moves past it. Example: cells in
                        // columns 2, 2 and 4 land at 2, 3 and 4. A full row array is doubled in
                        // length.
                        if(m<=index){
                            try {
                                // Chart, image and vector cells (types 1 to 3) are counted for the
                                // span step below.
                                if (c.type == 1 || c.type == 2 || c.type == 3) {
                                    this.mergeCount++;
                                }
                                if (index == cellMatrix[i].length) {
                                    Cell[] cell1row = new Cell[cellMatrix[i].length +
                                        cellMatrix[i].length];
                                    System.arraycopy(cellMatrix[i], 0, cell1row, 0,
                                        cellMatrix[i].length);
                                    cellMatrix[i] = cell1row;
                                }
                                cellMatrix[i][index++] = c;
                            }
                            catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (c.type == 1 || c.type == 2 || c.type == 3) {
                                this.mergeCount++;
                            }
                            cellMatrix[i][m]=c;
                            index=m;
                            index++;
                        }
                        c2=c;
                        columns.cols[m].delete(k);
                        break;
                    }
                    if(c2!=this.emptyCell) {
                        break;
                    }
                }
            }
            // maxCellsPerRow keeps the largest next-free slot of any row on the page.
            this.maxCellsPerRow=this.maxCellsPerRow>index?this.maxCellsPerRow:index;
        }
        this.rowCount=rows.size;
        // make room in the matrix for chart and image cells spanning several rows and columns
        if(mergeCount>0){
            // Every row and cell is scanned for span cells, and the scan ends early once every
            // counted span is handled.
            row_loop:
            for(int i=0;i<rowCount;i++){
                for(int j=0;j<cellMatrix[i].length;j++){
                    Cell cell=cellMatrix[i][j];
                    if(cell!=null && mergeCount>0 && cell.type==1){
                        JRObjectResult chartResult=(DSChartPlatform)cell.value;
                        this.hasSpans=true;
                        int index=j;
                        int row_pos=i;
                        int width=chartResult.getTemplate().getWidth(chartResult);
                        int height=chartResult.getTemplate().getHeight(chartResult);
                        // A chart's width consumes whole minimum column widths starting at its
                        // column, and past the last column it counts CELLWIDTH steps. Its height
                        // is counted in CELLHEIGHT rows. Example: width 8000 over columns of 3000
                        // from column j ends at j+2 with 2000 left; height 2500 ends two rows down
                        // with 500 left.
                        while(index<minWidths.length&&width>minWidths[index]){
                            width-=minWidths[index];
                            index++;
                        }
                        if(index>=minWidths.length){
                            index=index+(width/CELLWIDTH);
                            width=width%CELLWIDTH;
                        }
                        if(height>CELLHEIGHT){
                            row_pos=row_pos+height/CELLHEIGHT;
                            height=height%CELLHEIGHT;
                        }
                        // The chart is anchored at its own cell, with the remaining width and
                        // height as offsets; a span that stays in one column ends at the next
                        // column with zero offset.
                        currentChartLoc=new ChartLocInfo((short)j,(short)0,(short)i,(short)0,index==j?(short)(index+1) : (short)index ,index==j ? (short)0 : (short)width,(short)row_pos,(short) height);
                        int x=chartResult.getTemplate().getX(chartResult);
                        int y=chartResult.getTemplate().getY(chartResult);
                        // Uses the same key scheme and counter as processChart, so the nth chart
                        // at one place on this page gets the nth ChartInfo.
                        String Name_t=""+chartResult.getTemplateIndex()+'*'+pageNumber+'*'+x+'*'+y+'$'+communicatorIndex;
                        int h=0;
                        String key="";
                        if(keyCounts.get(Name_t)!=null){
                              h=((Integer)keyCounts.get(Name_t)).intValue()+1;
                              keyCounts.put(Name_t,new Integer(h));
                              key=Name_t+'_'+h;
                        } else {
                              keyCounts.put(Name_t,new Integer(0));
                              key=Name_t+'_'+0;
                        }
                        currentChart=(ChartInfo)chartInfoMap.get(key);
                        currentChart.setChartLocInfo(currentChartLoc);
                        chartInfoMap.put(key,currentChart);
                        ++index;
                        ++row_pos;
                        // The matrix is rebuilt with row_pos-i new rows after row i and index-j
                        // new columns after column j in row i. Rows below shift down, cut to
                        // maxCellsPerRow, and the new rows stay empty, becoming blank records
                        // under the chart.
                        Cell[][] newCellMatrix=new Cell[rowCount+row_pos-i][maxCellsPerRow+index-j];
                        for(int i_t=rowCount-1;i_t>i;i_t--){
                            int index_t=cellMatrix[i_t].length>maxCellsPerRow?maxCellsPerRow:cellMatrix[i_t].length;
                            System.arraycopy(cellMatrix[i_t],0,newCellMatrix[i_t+row_pos-i],0,index_t);
                        }
                        for(int i_t=i-1;i_t>=0;i_t--){
                            System.arraycopy(cellMatrix[i_t],0,newCellMatrix[i_t],0,cellMatrix[i_t].length);
                        }
                        System.arraycopy(cellMatrix[i],0,newCellMatrix[i],0,j+1);
                        System.arraycopy(cellMatrix[i],j+1,newCellMatrix[i],index,cellMatrix[i].length-j-1);
                        cellMatrix=newCellMatrix;
                        rowCount=rowCount+row_pos-i;
                        maxCellsPerRow=maxCellsPerRow+index-j;
                        mergeCount--;
                    } else if(cell!=null && mergeCount>0 && (cell.type==2 || cell.type==3)){
                        int index=j;
                        int row_pos=i;
                        int spanWidth=cell.mergeWidth;
                        int spanHeight=cell.mergeHeight;
                        while(index<minWidths.length && spanWidth>minWidths[index]){
                           spanWidth-=minWidths[index];
                           index++;
                        }
                        if(index>=minWidths.length){
                           index+=(spanWidth/CELLWIDTH);
                        }
                        if(spanHeight>CELLHEIGHT){
                           row_pos+=(spanHeight/CELLHEIGHT);
                        }
                        ++index;
                        ++row_pos;
                        this.maxCellsPerRow=this.maxCellsPerRow+index-j;
                        // maxCellsPerRow has already grown by the columns the image needs, so
                        // every new row is allocated at that width.
                        Cell[][] newCellMatrix=new Cell[rowCount+row_pos-i][this.maxCellsPerRow];
                        int nextRow=i+1;
                        if(nextRow<cellMatrix.length){
                            Cell cellDefault=cellMatrix[nextRow][0];
                            for(;cellDefault==null && (nextRow<row_pos && nextRow<cellMatrix.length);nextRow++){
                                for(int h=0;h<cellMatrix[nextRow].length;h++){
                                    if(cellMatrix[nextRow][h]!=null){
                                       cellDefault=cellMatrix[nextRow][h];
                                       break;
                                    }
                                }
                            }
                            if(cellDefault!=null){
                                while(cellDefault.y<cell.y+cell.mergeHeight && (++nextRow<row_pos && nextRow<cellMatrix.length)){
                                    for(int h=0;h<cellMatrix[nextRow].length;h++){
                                        if(cellMatrix[nextRow][h]!=null){
                                            cellDefault=cellMatrix[nextRow][h];
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        // Rows from nextRow onward shift down so they start after the image's last
                        // row.
                        for(int i_t=rowCount-1;i_t>=nextRow;i_t--){
                           newCellMatrix[i_t+row_pos-nextRow+1]=new Cell[cellMatrix[i_t].length];
                           System.arraycopy(cellMatrix[i_t],0,newCellMatrix[i_t+row_pos-nextRow+1],0,cellMatrix[i_t].length);
                        }
                        for(int i_t=i-1;i_t>=0;i_t--){
                           newCellMatrix[i_t]=new Cell[cellMatrix[i_t].length];
                           System.arraycopy(cellMatrix[i_t],0,newCellMatrix[i_t],0,cellMatrix[i_t].length);
                        }
                        // Rows from i up to nextRow get new columns inserted after the last cell
                        // whose centre lies inside the image's right edge, so cells further right
                        // move past the image.
                        for(int i_t=i;i_t<(nextRow>cellMatrix.length?cellMatrix.length:nextRow);i_t++){
                           int index_t=j+1;
                           while(index_t<cellMatrix[i_t].length && (cellMatrix[i_t][index_t]==null || cellMatrix[i_t][index_t].x+cellMatrix[i_t][index_t].width/2<=cell.x+cell.mergeWidth)){
                               index_t++;
                           }
                           newCellMatrix[i_t]=new Cell[cellMatrix[i_t].length+index-j];
                           maxCellsPerRow=maxCellsPerRow<newCellMatrix[i_t].length?newCellMatrix[i_t].length:maxCellsPerRow;
                           System.arraycopy(cellMatrix[i_t],0,newCellMatrix[i_t],0,index_t);
                           System.arraycopy(cellMatrix[i_t],index_t,newCellMatrix[i_t],index,cellMatrix[i_t].length-index_t);
                        }
                        cellMatrix=newCellMatrix;
                        rowCount=rowCount+row_pos-nextRow+1;
                        mergeCount--;
                    } else if(mergeCount<=0) {
                        break row_loop;
                    }
                }
            }
        }
        // recordN is the number of records already on the current sheet. It is added to shape row
        // indices so they refer to sheet rows.
        int recordN=records.size();
        if(shapeBounds!=null){
            Enumeration shapeEnum=shapeBounds.keys();
            while(shapeEnum.hasMoreElements()){
                DSShape shape=(DSShape)shapeEnum.nextElement();
                int[] bounds=(int[])shapeBounds.get(shape);
                int top=bounds[0];
                int left=bounds[1];
                int bottom=bounds[2];
                int right=bounds[3];
                // Each shape edge takes the nearest cell edge in the matrix: top and bottom become
                // row indices, left and right become column indices. A horizontal edge is accepted
                // only when it lies within CELLWIDTH of a cell edge.
                int close1=CELLWIDTH;
                int yclose1=Integer.MAX_VALUE;
                int close2=CELLWIDTH;
                int yclose2=Integer.MAX_VALUE;
                // snap the shape corners to the nearest cell edges
                for(int m=0;m<rowCount;m++){
                    for(int i=0;i<cellMatrix[m].length;i++){
                        Cell cell=cellMatrix[m][i];
                        if(cell!=null){
                          int close=Math.abs(cell.y-top);
                          if(close<yclose1){
                              yclose1=close;
                              bounds[0]=m+recordN;
                          }
                          close=Math.abs(cell.y+cell.height-top);
                          if(close<yclose1){
                              yclose1=close;
                              bounds[0]=m+1+recordN;
                          }
                          close=Math.abs(cell.x-left);
                          if(close<close1){
                              close1=close;
                              bounds[1]=i;
                          }
                          close=Math.abs(cell.x+cell.width-left);
                          if(close<close1){
                              close1=close;
                              bounds[1]=i+1;
                          }
                          close=Math.abs(cell.y-bottom);
                          if(close<yclose2){
                              yclose2=close;
                              bounds[2]=m+recordN;
                          }
                          close=Math.abs(cell.y+cell.height-bottom);
                          if(close<yclose2){
                              yclose2=close;
                              bounds[2]=m+1+recordN;
                          }
                          close=Math.abs(cell.x-right);
                          if(close<close2){
                              close2=close;
                              bounds[3]=i;
                          }
                          close=Math.abs(cell.x+cell.width-right);
                          if(close<close2){
                              close2=close;
                              bounds[3]=i+1;
                          }
                       }
                    }
                }
                // With no cell edge within CELLWIDTH, a horizontal edge below CELLWIDTH maps to
                // column 0; any other edge maps to its converted width divided by CELLWIDTH.
                if(close1>=CELLWIDTH){
                   if(left<CELLWIDTH) bounds[1]=0;
                   else bounds[1]=(int)(Unit.convertUnitToInch(left)*72.0*256.0/5.0)/CELLWIDTH;
                 }
                if(close2 >= CELLWIDTH) {
                   if(right < CELLWIDTH) bounds[3]=0;
                   else bounds[3]=(int)(Unit.convertUnitToInch(right)*72.0*256.0/5.0)/CELLWIDTH;
                 }
                 shapeBounds.put(shape,bounds);
              }
            if(shapeBounds.size()!=0){
                if(shapeInfos==null) shapeInfos=new Vector();
                appendShapes(shapeBounds);
            }
            // The map is emptied and dropped after use, so the next page collects its own shapes.
            shapeBounds.clear();
            shapeBounds=null;
        }
        buildRecords(cellMatrix,columns,recordN);
        // maxColumns keeps the widest row of any page, which sizes the column width array in
        // writeSheets.
        maxColumns=maxColumns>maxCellsPerRow?maxColumns:maxCellsPerRow;
        columns=null;
        rows=null;
    }

    /**
     * Appends one Record per matrix row, empty rows included, so record order follows matrix rows.
     * Text cells (type 0) become Columns with their value text and colours. Charts, images and
     * vectors (types 1 to 3) become Columns tagged "chart", "image" and "vector" together with the
     * communicator index. Empty slots produce no column.
     */
    void buildRecords(Cell[][] matrix,TableCol columns,int recordN) throws ParseException, IOException {
        Cell c;
        int[] colors=new int[3];
        for(int i=0;i<rowCount;i++){
            Record record=new Record();
            for(int j=0;j<matrix[i].length;j++){
                c=matrix[i][j];
                if(c!=this.emptyCell && c!=null && c.type==0){
                    JRVisiableResult jarvr=(JRVisiableResult)c.value;
                    if(jarvr.toString().length()>=0){
                        // Text hyperlinks of type 4096 take their colours from properties, with
                        // background -1 when unset. colors is reassigned only for text hyperlinks
                        // and fields, so any other text cell reuses the values left by the
                        // previous assignment.
                        if(jarvr.getObjectType() == 4096){
                            if((jarvr instanceof JHyperLinkRslt)){
                                Image pic=(Image)jarvr.getPropertyByName("displayImage").getObject();
                                if(pic==null){
                                    Color foreground =(Color) jarvr.getPropertyByName("foreground").getObject();
                                    Color background =(Color) jarvr.getPropertyByName("background").getObject();
                                    int fg=foreground.getRGB()&0xFFFFFF;
                                    int b=-1;
                                    if(background!=null){
                                        b=background.getRGB()&0xFFFFFF;
                                    }
                                    colors[0]=fg;
                                    colors[1]=b;
                                }
                            }
                        } else if(jarvr instanceof DSField){
                            colors=getFieldColors((DSField)jarvr);
                            // A field inside a crosstab (parent type 34) without its own
                            // background takes the fill colour of the grid rectangle containing
                            // it; where rectangles overlap, the last match wins.
                            if (((JRObjectResult)jarvr.getParent()).getObjectType() == 34) {
                                if (colors[1]==-1) {
                                    Vector gridinfos = ((DSCrossTab) jarvr.getParent()).getGridInfos();
                                    for (int m = 0; m < gridinfos.size(); m++) {
                                       CTGridInfo ctginfo = (CTGridInfo) gridinfos.elementAt(m);
                                       if (ctginfo.fillColor != null && ctginfo.bgRect.contains(jarvr.getX(),jarvr.getY())) {
                                           colors[1]=ctginfo.fillColor.getRGB()&0xFFFFFF;
                                       }
                                    }
                                }
                            }
                        }
                    }
                    Column column=new Column(j,jarvr.toString(),colors,jarvr,communicator,currentCommunicator);
                    record.insertColumn(column);
                } else if(c!=this.emptyCell && c!=null && c.type==1){
                    Column column=new Column(j,"chart",communicatorIndex,c.value,communicator.getEncoding(),communicator.getLocale());
                    record.insertColumn(column);
                } else if(c!=this.emptyCell && c!=null && c.type==2){
                    Column column=new Column(j,"image",communicatorIndex,c.value,communicator.getEncoding(),communicator.getLocale());
                    record.insertColumn(column);
                } else if(c!=this.emptyCell && c!=null && c.type==3){
                    Column column=new Column(j,"vector",communicatorIndex,c.value,communicator.getEncoding(),communicator.getLocale());
                    record.insertColumn(column);
                }
            }
            records.addElement(record);
        }
    }

    /**
     * Converts every snapped shape to a ShapesInfo anchored at its columns and rows, reading
     * bounds in the stored order top, left, bottom, right, and queues it for writeSheets.
     */
    void appendShapes(Hashtable shapeMaps){
        Enumeration shapeEnum=shapeMaps.keys();
        while(shapeEnum.hasMoreElements()) {
            DSShape shape=(DSShape)shapeEnum.nextElement();
            int[] bounds=(int[])shapeMaps.get(shape);
            ShapesInfo shapeinfos=createShapesInfo(shape,new ChartLocInfo((short)bounds[1],(short)0,(short)bounds[0],(short)0,(short)bounds[3],(short)0,(short)bounds[2],(short)0));
            shapeInfos.addElement(shapeinfos);
        }
    }

    /**
     * Runs the whole export and returns a stack holding the path of the written file. It waits for
     * the report engine, sets up the workbook and maps, and walks all pages twice, writing sheets
     * along the way. It then resolves page links, writes the file and clears all state, even when
     * writing fails.
     */
    public Stack publish() throws IOException, ParseException {
        synchronized(communicator){
            Communicator comm=communicator;
            // Waits on the communicator's monitor in 500 ms steps until the engine has finished;
            // an interrupt is logged and waiting continues.
            while(!communicator.isEngineFinished()){
            	try{
                    comm.wait(500);
                }catch(InterruptedException e){
                    if(logger.isErrorEnabled()){
                        ((Category)logger).error("",e);
                }
            }
          }
        }
        if(((Category)logger).isDebugEnabled()){
            ((Category)logger).debug("Trace info\nExport to Excel begin at@"+new Timestamp(System.currentTimeMillis()));
        }
        outputFiles=new Stack();
        offsetStack=new Stack();
        // Base offset of the first page.
        offsetStack.push(new Offset(0,0));
        DataStream dataStream=(DataStream)communicator.getDataStream(0);
        this.pageHeight=dataStream.getPageArea().height;
        // The sheets are set to landscape printing when the page is wider than it is tall.
        if(dataStream.getPageArea().width>pageHeight) this.isLandscape=true;
        this.records=new Vector();
        communicatorEnum=new CommEnumeration(communicator);
        cellMap=new Hashtable();
        int xlBufferSize=communicator.getHeaderInfo(0).getExcelBufSize();
        rowsPerSheet=communicator.getHeaderInfo(0).getRowsPerSheet();
        sheetRanges=new Hashtable();
        linkSheets=new Hashtable();
        // Out-of-range row limits fall back to MAXROWS.
        if(rowsPerSheet<=0 || rowsPerSheet>MAXROWS) rowsPerSheet=MAXROWS;
        workbook=new Workbook(communicator.getEncoding(),xlBufferSize, Env.temporaryPath);
        globalSheet=workbook.getGlobalWorksheet();
        globalSheet.setShareLabel(shareLabel);
        chartInfoMap=new Hashtable();
        labelMap=new Hashtable();
        commuInfoStack=new Stack();
        commuInfoStack.push(new CommuInfo(communicator,pageNumber));
        templateMap=new Hashtable();
        imageMap=new Hashtable();
        pageMap=new Hashtable();
        // first pass: collect colors, cell positions and charts
        while(this.communicatorEnum.hasMoreElements()){
            currentCommunicator=communicatorEnum.getCurrentCommunicator();
            DSPage dp=(DSPage)this.communicatorEnum.nextElement();
            // A page from a different communicator gives that communicator the next index and
            // records the page number at which it starts.
            if(!currentCommunicator.equals(((CommuInfo)commuInfoStack.peek()).getCommunicator())){
                ++communicatorIndex;
                commuInfoStack.push(new CommuInfo(currentCommunicator,pageNumber));
            }
            // Chart counters restart for every page, matching the page number part of the key.
            if(this.keyCounts!=null && this.keyCounts.size()!=0) this.keyCounts.clear();
            this.keyCounts=new Hashtable();
            processPage(dp);
            // The next page's base offset is derived from the current one and the page height.
            offsetStack.push(new Offset((Offset)offsetStack.pop(),0,pageHeight));
            pageNumber++;
        }
        // The palette can be built only after the first pass has registered every colour.
        globalSheet.makePalette();
        this.communicatorEnum=new CommEnumeration(communicator);
        // Counters and communicator records restart so the second pass produces the same chart
        // keys as the first.
        pageNumber=1;
        communicatorIndex=0;
        commuInfoStack=new Stack();
        commuInfoStack.push(new CommuInfo(communicator,pageNumber));
        // Positions from all pages are grouped into columns once, so every page uses the same
        // columns.
        this.sortCellsByPosition();
        firstPass=false;
        // second pass: lay out the cells and write the sheets
        while(communicatorEnum.hasMoreElements()) {
            currentCommunicator=communicatorEnum.getCurrentCommunicator();
            if(!currentCommunicator.equals(((CommuInfo)commuInfoStack.peek()).getCommunicator())){
                ++communicatorIndex;
                commuInfoStack.push(new CommuInfo(currentCommunicator,pageNumber));
            }
            DSPage dp=(DSPage)communicatorEnum.nextElement();
            if(keyCounts.size()!=0) keyCounts.clear();
            keyCounts=new Hashtable();
            // Fresh buffers per page; layoutCells drains them.
            this.pendingRow=new CellRow(1024);
            this.pendingCol=new CellCol(1024);
            rowMap=new Hashtable();
            // off is this page's first record; it is stored with the end record in sheetRanges for
            // page links.
            int off=records.size();
            processPage(dp);
            offsetStack.push(new Offset((Offset)offsetStack.pop(),0,pageHeight));
            layoutCells();
            sheetRanges.put(new Integer(pageNumber),new int[]{fileIndex,off,records.size()});
            pageNumber++;
            // A sheet is flushed only after a whole page, so it can exceed rowsPerSheet by up to
            // one page: with a limit of 100 and 60 rows per page, the first sheet gets 120 rows.
            if(records.size()>rowsPerSheet){
               writeSheets();
               records.removeAllElements();
               hasSpans=false;
               fileIndex++;
            }
        }
        // The remaining records form the last sheet.
        writeSheets();
        records.removeAllElements();
        // Page links are resolved only now, because sheetRanges is complete only after the last
        // page.
        writeHyperLinks();
        outputStream=new FileOutputStream(new File(outputDirectory,outputFileName));
        try{
            workbook.output(outputStream);
        }finally{
            // The stream is closed and the workbook and state are freed even when output fails.
            outputStream.close();
            workbook.free();
            workbook=null;
            globalSheet=null;
            resetState();
        }
        outputFiles.push(outputDirectory+File.separatorChar+outputFileName);
        if(((Category)logger).isDebugEnabled()){
            ((Category)logger).debug("Trace info\nExport to Excel end at@"+new Timestamp(System.currentTimeMillis()));
        }
        return outputFiles;
    }

    /**
     * Reads a filter list whose entries start with a digit: 0 names a scale unit (Hundreds to
     * Trillions give 1 to 5), 1 gives a number format and 2 a date format. Only the first scale
     * unit and the first format are kept. index selects which axis of currentChart receives them;
     * the category and series axes take only the format. Unset values stay -1.
     */
    void applyDataFilter(Vector DataFilter,String encoding,int index){// apply the data filter to the whole chartInfo.
        String text=null;
        short tempIFormat=-1;
        int scaleUnit=-1;
        for(int i=0;i<DataFilter.size();i++) {
           Object handler=DataFilter.elementAt(i);
           text=handler.toString();
           switch(Integer.valueOf(text.substring(0,1)).intValue()){
           case 0:
              if(scaleUnit==-1){
                   String unit=text.substring(1);
                   if(unit.equals("Hundreds")) scaleUnit=1;
                   else if(unit.equals("Thousands")) scaleUnit=2;
                   else if(unit.equals("Millions")) scaleUnit=3;
                   else if(unit.equals("Billions")) scaleUnit=4;
                   else if(unit.equals("Trillions")) scaleUnit=5;
              }
           break;
           case 1:
              if(tempIFormat==-1){
                  String format=text.substring(1);
                  tempIFormat=globalSheet.getFormatIndex(format,encoding);
              }
           break;
           case 2:
              if(tempIFormat==-1){
                  String format=text.substring(1);
                  // A trailing " a" becomes "\ AM/PM", so "hh:mm a" turns into "hh:mm\ AM/PM". The
                  // format must have at least two characters.
                  if(format.substring(format.length()-2).equals(" a")){
                      int te=format.length()-2;
                      format=format.substring(0,te)+"\\ AM/PM";
                      tempIFormat=globalSheet.getFormatIndex(format,encoding);
                  } else{
                      tempIFormat=globalSheet.getFormatIndex(format,encoding);
                  }
              }
           break;
           default:
           }
        }
        switch(index){
        case 1://Primary Y
            currentChart.setYIfmt(tempIFormat);
            currentChart.setYScaleUnit(scaleUnit);
        break;
        case 2://Secondary Y
            currentChart.setY2Ifmt(tempIFormat);
            currentChart.setY2ScaleUnit(scaleUnit);
        break;
        case 3://Category
            currentChart.setXIfmt(tempIFormat);
        break;
        case 4://Series
            currentChart.setZIfmt(tempIFormat);
        break;
        default:break;
        }
    }

    /**
     * Turns a text object into a chart label and gives it the first free role its position fits,
     * comparing points with the chart size. The top quarter gives the title; the left third above
     * three quarters of the height gives the Y axis name; the right third gives the secondary Y
     * name for types 15, 16 and 17; the lower right gives the Z axis name; and the bottom quarter
     * gives the X axis name. Example: in a 400 by 300 point chart, a label at top 20 becomes the
     * title. Labels that fit no free role are skipped.
     */
    void bgRect(PropertySetable jachc,ChartTypeInfo chartInfo){
        int cType=chartInfo.getChartType();
        String text=(String)jachc.getPropertyByName("Text").getObject();
        if(text!=null){
            ChartLabelInfo label=new ChartLabelInfo();
            JRObjectResult jrv=(JRObjectResult)jachc;
            int left=(int)(Unit.convertUnitToInch(jrv.getTemplate().getX(jrv))*72);
            int top=(int)(Unit.convertUnitToInch(jrv.getTemplate().getY(jrv))*72);
            int width=(int)(Unit.convertUnitToInch(jrv.getTemplate().getWidth(jrv))*72);
            int height=(int)(Unit.convertUnitToInch(jrv.getTemplate().getHeight(jrv))*72);
            if(top<(chartHeightPt)/4 && currentChart.getChartTitle()==null) currentChart.setChartTitle(label);
            else if(top<(chartHeightPt)*3/4 && left<(chartWidthPt)/3 && currentChart.getYAxisName()==null){
                 currentChart.setYAxisName(label);
            } else if(top<(chartHeightPt)*3/4 && left>=(chartWidthPt)*2/3 && cType==15 && ((Bar_LineInfo)chartInfo).getY1AxisName()==null){//15 and 16 represent the mixed Bar_line and line_line
                ((Bar_LineInfo)chartInfo).setY1AxisName(label);
            } else if(top<(chartHeightPt)*3/4 && left>=(chartWidthPt)*2/3 && cType==16 && ((Line_LineInfo)chartInfo).getY1AxisName()==null){//15 and 16 represent the mixed Bar_line and line_line
                ((Line_LineInfo)chartInfo).setY1AxisName(label);
            } else if(top<(chartHeightPt)*3/4 && left>=(chartWidthPt)*2/3 && cType==17 && ((Bar_AreaInfo)chartInfo).getY1AxisName()==null){//17 represent bar_area
                ((Bar_AreaInfo)chartInfo).setY1AxisName(label);
            } else if(top>=(chartHeightPt)*2/3 && left>=(chartWidthPt)*2/3 && currentChart.getZAxisName()==null) {
                currentChart.setZAxisName(label);
            } else if(top>=(chartHeightPt)*3/4 && left<(chartWidthPt)*2/3 && currentChart.getXAxisName()==null) {
                currentChart.setXAxisName(label);
            } else {
                return;
            }
            // The label position is divided by chartUnit truncated to an integer, while width and
            // height stay in points.
            int x=left/(int)chartUnit;
            int y=top/(int)chartUnit;
            label.setX(x);
            label.setY(y);
            label.setWidth(width);
            label.setHeight(height);
            label.setText(text);
            Color background=(Color)jachc.getPropertyByName("BackgroundColor").getObject();
            int fillP=((Number)jachc.getPropertyByName("FillPattern").getObject()).intValue();
            int bstyle=((Number)jachc.getPropertyByName("BorderStyle").getObject()).intValue();
            int pstyle=((Number)jachc.getPropertyByName("PenStyle").getObject()).intValue();
            Color pcolor=(Color)jachc.getPropertyByName("PenColor").getObject();
            double thickness=Unit.convertUnitToInch(((Number)jachc.getPropertyByName("PenThickness").getObject()).intValue())*1440;
            applyAreaStyle(jachc, fillP, background, bstyle, pstyle, pcolor,(int)thickness, 1);
            // The label's area is taken from chartAreaInfo right after applyAreaStyle fills it.
            label.setLabelAreaInfo(chartAreaInfo);

            String fontName=((String)jachc.getPropertyByName("FontFace").getObject());
            int style=((Number)jachc.getPropertyByName("FontStyle").getObject()).intValue();
            double fontSize=Unit.convertUnitToInch(((Number)jachc.getPropertyByName("FontSize").getObject()).intValue())*1440;
            int underLine=((Number)jachc.getPropertyByName("FontUnderline").getObject()).intValue();
            int fontStrikeout=((Number)jachc.getPropertyByName("FontStrikeThrough").getObject()).intValue();
            Color fontColor=(Color)jachc.getPropertyByName("FontColor").getObject();
            int fontEffect1=((Number)jachc.getPropertyByName("FontSpecialEffect1").getObject()).intValue();
            int fontEffect2=((Number)jachc.getPropertyByName("FontSpecialEffect2").getObject()).intValue();
            int fontRotation=((Number)jachc.getPropertyByName("FontRotation").getObject()).intValue();
            int align=((Number)jachc.getPropertyByName("TextAlignment").getObject()).intValue();
            FontInfo fonti=new FontInfo();
            applyFont(fontName,style,(int)fontSize, fontColor,underLine,fontStrikeout,fontEffect1,fontEffect2,fontRotation,align, globalSheet,fonti);
            label.setFontInfo(fonti);
        }
    }

    /**
     * Adds a crosstab field as a text cell of its own width with height 13653. In the first pass
     * it registers its foreground, background and border colours, taking the fill of the grid
     * rectangle containing it when it has no background (last match wins), and stores its position
     * key.
     */
    void addCrossTabField(DSField field,int subReportOffset,Vector gridInfos){
        Offset offset=(Offset)offsetStack.peek();
        Cell cell=new Cell(0,field.getX() + offset.dx,
            computeTop(field,subReportOffset) + offset.dy, field.getWidth(),13653,field);
        if(firstPass){
            int[] colors=new int[3];
            if(field.toString().length()>=0){
                colors=getFieldColors(field);
                globalSheet.addColor(colors[0]);
                if(colors[1]==-1){
                    for(int i=0; i<gridInfos.size();i++) {
                        CTGridInfo ctginfo=(CTGridInfo)gridInfos.elementAt(i);
                        if(ctginfo.fillColor!=null){
                            if((ctginfo.bgRect).contains(field.getX(),field.getY())){
                                colors[1]=ctginfo.fillColor.getRGB()&0xFFFFFF;
                            }
                        }
                    }
                }
                if(colors[1]!=-1){
                    globalSheet.addColor(colors[1]);
                }
                globalSheet.addColor(colors[2]);
            }
            cellKey=String.valueOf(field.getX()+offset.dx)+'*'+String.valueOf(field.getWidth());
            if(cellMap.get(cellKey)==null){
                cellMap.put(cellKey,cell);
            }
        } else {
            pendingRow.insert(cell);
            pendingCol.insert(cell);
        }
    }

    /**
     * Resolves deferred page links once all sheets exist. The link value is a page number, looked
     * up in sheetRanges to build a target such as "Sheet2!120:180". The new link is added to the
     * sheet that holds the original, whose zero-based index is its sheet number minus one.
     */
    void writeHyperLinks() throws IOException{
        if(linkSheets.size()==0) return;
        Enumeration e=linkSheets.keys();
        while(e.hasMoreElements()){
            HLink hl=(HLink)e.nextElement();
            int fileIndex=((Integer)linkSheets.get(hl)).intValue();
            Integer pageIndex=Integer.valueOf(hl.value);
            int[] ranges=(int[])sheetRanges.get(pageIndex);
            String value="Sheet"+ranges[0]+'!'+ranges[1]+':'+ranges[2];
            HLink hlink=new HLink(hl.rowFirst,hl.rowLast,hl.colFirst,hl.colLast,value,hl.type);
            workbook.getWorksheet(fileIndex-1).addHyperLink(hlink,globalSheet,communicator.getEncoding(),null,true);
        }
    }

    /**
     * Walks a page's top-level objects, following references to their data. Sections are walked in
     * both passes. Shapes register colours in the first pass and are collected in the second,
     * where their bounds are computed after all sections so that topMaxY and bottomMinY are final.
     */
    void processPage(DSPage page) throws IOException {
        Vector shapeObjects=new Vector();
        if(!firstPass){
            // Each second-pass page starts with topMaxY at the page top and bottomMinY at the page
            // height.
            topMaxY=0;
            bottomMinY=pageHeight;
        }
        for(int i=0;i<page.size();i++){
            JRObjectResult rs=page.getObject(i);
            int ot;
            for(ot=rs.getObjectType(); ot==8192; ot=rs.getObjectType())
                rs=((DSReference)rs).getRefData();
            if(isExportable(rs)){
                if((ot&0x200)==0x200){
                    processSection((DSSection)rs,0,false);
                    if(!firstPass){
                        // A section of type 514 raises topMaxY to its bottom edge, and a section
                        // of type 517 lowers bottomMinY to its top.
                        if(ot==514){
                            int val=((DSSection)rs).getY()+((DSSection)rs).getHeight();
                            if(val>topMaxY)
                                topMaxY=val;
                        } else if(ot==517){
                            int val=((DSSection)rs).getY();
                            if(val<bottomMinY)
                                bottomMinY=val;
                        }
                    }
                } else if((ot&0x10)==0x10){
                    if(firstPass){
                        Color colorf=null;
                        Color colorb;
                        if(ot!=22){
                            colorf=rs.getTemplate().getBackground(rs);
                            colorb=rs.getTemplate().getBorderColor(rs);
                        } else colorb=rs.getTemplate().getLineColor(rs);
                        if(colorf!=null) globalSheet.addColor(colorf.getRGB()&0xFFFFFF);//Shape's fill color
                        if(colorb!=null) globalSheet.addColor(colorb.getRGB()&0xFFFFFF);//Shape's line color
                    } else {
                        shapeObjects.addElement(rs);
                    }
                }
            }
        }
        for(int i=0;i<shapeObjects.size();i++)
           addShapeBounds((DSShape)shapeObjects.elementAt(i));
    }

    /**
     * Pushes an offset for the section and sends each exportable child to the method for its type:
     * subreports, crosstabs and text objects, chart platforms of type 71, pictures, first lines of
     * fields, and results of type 4096. Children's y values are taken relative to the section's
     * start position.
     */
    void processSection(DSSection section,int subReportOffset,boolean isSubReport){
        offsetStack.push(new Offset((Offset)offsetStack.peek(),section.getX(),
            computeTop(section,subReportOffset)));
        int offset=section.getStartYPos();
        Vector children=section.getChildren();
        for(int i=0;i<children.size();i++){
            JRObjectResult child=(JRObjectResult)children.elementAt(i);
            int ot=child.getObjectType();
            // A reference whose target is a chart platform stays a reference, and its type 8192
            // matches none of the branches below.
            while(ot==8192 && !(((DSReference)child).getRefData() instanceof DSChartPlatform)){
                child=((DSReference)child).getRefData();
                ot=child.getObjectType();
            }
            if(!isExportable(child)) continue;
            if((ot&0x20)==0x20){
                switch(ot){
                case 33:
                case 37:
                    processSubReport((DSSubReport)child,offset);
                    break;
                case 34:
                    addCrossTab((DSCrossTab)child,offset);
                    break;
                case 36:
                    addTextObj((DSTextObj)child,offset);
                    break;
                default:break;
                }
            } else if((ot&0x40)==0x40){
                if(ot==71)
                    addChartPlatform((DSChartPlatform)child,offset);
            } else if((ot&0x80)==0x80){
                addPictureCell((DSPicture)child, offset,ot);
            } else if((ot&0x100)==0x100 && ((DSField)child).getStartLine()==0){
                processField((DSField)child,offset,isSubReport);
            } else if(ot==4096){
                addResultCell((JRVisiableResult)child,offset);
            }
        }
        offsetStack.pop();
    }

    /**
     * Walks a subreport's children under its own offset; sections are walked and shapes handled as
     * in processPage. Visible sections and groups, and hidden sections, are collected in list
     * order so shapes inside can find their attach objects by index. That list stays on
     * subReportStack while the children and shapes are processed.
     */
    void processSubReport(DSSubReport subReport,int subReportOffset){
        if(subReportStack==null) subReportStack=new Stack();
        Vector groupChildren=new Vector();
        subReportStack.push(groupChildren);// sections and groups that shapes may attach to
        Vector shapeChildren=new Vector();
        offsetStack.push(new Offset((Offset)offsetStack.peek(),subReport.getX(),
                computeTop((JRVisiableResult)subReport,subReportOffset)));
        int offset=subReport.getStartYPos();
        Vector children=subReport.getChildren();
        for(int i=0;i<children.size();i++){
           JRObjectResult child=(JRObjectResult)children.elementAt(i);
           int ot=child.getObjectType();
           while(ot==8192){
               child=((DSReference)child).getRefData();
               ot=child.getObjectType();
           }
           if(isExportable(child)){
               if((ot&0x200)==0x200){
                  processSection((DSSection)child,offset,true);
               } else if((ot&0x10)==0x10){
                     if(firstPass){
                        Color colorf=null;
                        Color colorb;
                        if(ot!=22){
                            colorf=child.getTemplate().getBackground(child);
                            colorb=child.getTemplate().getBorderColor(child);
                        } else colorb=child.getTemplate().getLineColor(child);
                        if(colorf!=null) globalSheet.addColor(colorf.getRGB()&0xFFFFFF);
                        if(colorb!=null) globalSheet.addColor(colorb.getRGB()&0xFFFFFF);
                     } else {
                        shapeChildren.addElement(child);
                     }
               }
           }
           if(!child.getTemplate().getInvisible(child)){
                if((ot&0x200)==0x200 || child instanceof DSGroup) groupChildren.addElement(child);
           } else {
               if((ot&0x200)==0x200) groupChildren.addElement(child);
           }
        }
        for(int i=0;i<shapeChildren.size();i++){
            addShapeBounds((DSShape)shapeChildren.elementAt(i));
        }
        subReportStack.pop();
        offsetStack.pop();
    }

    /**
     * Pushes the crosstab's offset and adds each exportable child as a crosstab field, relative to
     * the crosstab's start position; every such child is cast to DSField.
     */
    void addCrossTab(DSCrossTab crossTab, int subReportOffset){
        Offset offset=new Offset((Offset)offsetStack.peek(),crossTab.getX(),
            computeTop(crossTab,subReportOffset));
        offsetStack.push(offset);
        int ct_offset=crossTab.getStartYPos();
        Vector children=crossTab.getChildren();
        Vector gridInfos=crossTab.getGridInfos();
        for(int i=0;i<children.size();i++){
            JRObjectResult child=(JRObjectResult)children.elementAt(i);
            if(!isExportable(child)) continue;
            addCrossTabField((DSField)child,ct_offset,gridInfos);
        }
        offsetStack.pop();
    }

    /**
     * Adds a field as a text cell of its own size at its position plus the current offset. The
     * first pass registers the foreground, the background when present and the border colour, and
     * stores the position key, keeping the first cell for a key. The second pass buffers the cell.
     */
    void processField(DSField field,int subReportOffset,boolean isSubReport){
        Offset offset=(Offset)offsetStack.peek();
        Cell cell=new Cell(0,field.getX()+offset.dx,
            computeTop(field,subReportOffset) + offset.dy, field.getWidth(),field.getHeight(),field);
        if(firstPass){
            int[] colors=new int[3];
            if(field.toString().length()>=0){
                colors=getFieldColors(field);
            }
            globalSheet.addColor(colors[0]);
            if(colors[1]!=-1){
                globalSheet.addColor(colors[1]);
            }
            globalSheet.addColor(colors[2]);
            cellKey=String.valueOf(field.getX()+offset.dx)+'*'+String.valueOf(field.getWidth());
            if(cellMap.get(cellKey)==null){
                cellMap.put(cellKey,cell);
            }
        } else {
            pendingRow.insert(cell);
            pendingCol.insert(cell);
        }
    }

    /**
     * Pushes the text object's offset and adds its exportable pictures and fields; other children
     * are skipped.
     */
    void addTextObj(DSTextObj textObj,int subReportOffset){
        offsetStack.push(new Offset((Offset)offsetStack.peek(),textObj.getX(),
            computeTop(textObj,subReportOffset)));
        int offset=textObj.getStartYPos();
        Vector children=textObj.getChildren();
        for(int i=0;i<children.size();i++){
            JRObjectResult child=(JRObjectResult)children.elementAt(i);
            int ot=child.getObjectType();
            if(!isExportable(child)) continue;
            if((ot&0x80)==0x80) {
                addPictureCell((DSPicture)child,offset,ot);
            } else if((ot&0x100)==0x100) {
                processField((DSField)child,offset,false);
            }
        }
        offsetStack.pop();
    }

    /**
     * Gives an object's top relative to its container. Direct children of a page use their y.
     * Other objects use y minus offset when their own start position is 0, so y 500 with offset
     * 200 gives 300, and give 0 when their start position is not 0.
     */
    int computeTop(JRVisiableResult child,int offset){
        Containable parent=child.getParent();
        if(parent instanceof DSPage) return child.getY();
        else {
            int startYPos=child.getStartYPos();
            return startYPos==0?child.getY()-offset:0;
        }
    }

    /**
     * Configures currentChart from a 2D plot object: series lines or borders, plot area, radar
     * settings, grids, wall and axes. Line-like types get applyLineFormats with the line thickness
     * and node style. Other types get transparent borders when they are type 1 or when contour is
     * off.
     */
    void configure2DChart(ChartTypeInfo chartInfo,PropertySetable propset){
        setDataLabelType(chartInfo,((Number)propset.getPropertyByName("LabelValue").getObject()).intValue());
        boolean contour=((Boolean)propset.getPropertyByName("Contour").getObject()).booleanValue();
        int type=chartInfo.getChartType();
        if(type!=4 && type!=16 && type!=15 && type!=6 && (type!=7 || chartInfo.getStyle()==1)){
            if(chartInfo.getChartType()==1 || !contour){
                applySeriesBorder(chartInfo);
            }
        } else{
            applyLineFormats(chartInfo,((Number)propset.getPropertyByName("LineThickness").getObject()).intValue(),
                ((Number)propset.getPropertyByName("LineNodeStyle").getObject()).intValue(),type);
        }
        int fillP=0,bstyle=0,pstyle=0;
        JRObjectResult chartObl=(JRObjectResult)propset;
        double startX=Unit.convertUnitToInch(chartObl.getTemplate().getX(chartObl));
        double startY=Unit.convertUnitToInch(chartObl.getTemplate().getY(chartObl));
        double width=Unit.convertUnitToInch(chartObl.getTemplate().getWidth(chartObl));
        double height=Unit.convertUnitToInch(chartObl.getTemplate().getHeight(chartObl));
        ChartPaper2DInfo paper2d=new ChartPaper2DInfo();
        fillP=((Number)propset.getPropertyByName("XYWallFillPattern").getObject()).intValue();
        Color background=(Color)propset.getPropertyByName("XYWallBackgroundColor").getObject();
        bstyle=((Number)propset.getPropertyByName("BorderStyle").getObject()).intValue();
        pstyle=((Number)propset.getPropertyByName("PenStyle").getObject()).intValue();
        Color pcolor=(Color)propset.getPropertyByName("PenColor").getObject();
        double thickness=Unit.convertUnitToInch(((Number)propset.getPropertyByName("PenThickness").getObject()).intValue())*1440;
        // The wall fill is used for the plot area unless its fill type is 0 or 4, it has no
        // colour, or the chart is type 6.
        if(!(fillP==0 || fillP==4||background==null||type==6)){
        applyAreaStyle(propset,fillP,background,bstyle,pstyle,pcolor,(int)thickness,2);
        } else{
        background=(Color)propset.getPropertyByName("BackgroundColor").getObject();//without a wall fill the chart background is used
        fillP=((Number)propset.getPropertyByName("FillPattern").getObject()).intValue();
        applyAreaStyle(propset,fillP,background,bstyle,pstyle,pcolor,(int)thickness,1);
        }
        paper2d.setPaperArea(chartAreaInfo);
        // Radar charts also take their fill flag and column name style.
        if(chartInfo instanceof RadarInfo){
            boolean filled=((Boolean)propset.getPropertyByName("FillRadar").getObject()).booleanValue();
            ((RadarInfo)chartInfo).setFilled(filled);//radar filled
            boolean picts=((Boolean)propset.getPropertyByName("ShowRadarColumnName").getObject()).booleanValue();
            ((RadarInfo)chartInfo).setStyle(picts?(short)1:(short)0);//radar style setting
        }
        LineFormatInfo gridx=null,gridy=null,gridy2=null;
        if(((Boolean)propset.getPropertyByName("ShowXGrid").getObject()).booleanValue()){
           gridx=new LineFormatInfo();
            pstyle=((Number)propset.getPropertyByName("GridXPenStyle").getObject()).intValue();
            pcolor=(Color)propset.getPropertyByName("GridXPenColor").getObject();
            thickness=Unit.convertUnitToInch(((Number)propset.getPropertyByName("GridXPenThickness").getObject()).intValue())*1440;
            applyLineStyle(gridx,pstyle,pcolor,(int)thickness);
        }
        paper2d.setGridX(gridx);
        if(((Boolean)propset.getPropertyByName("ShowY1Grid").getObject()).booleanValue()){
            gridy=new LineFormatInfo();
            pstyle=((Number)propset.getPropertyByName("GridY1PenStyle").getObject()).intValue();
            pcolor=(Color)propset.getPropertyByName("GridY1PenColor").getObject();
            thickness=Unit.convertUnitToInch(((Number)propset.getPropertyByName("GridY1PenThickness").getObject()).intValue())*1440;
            applyLineStyle(gridy,pstyle,pcolor,(int)thickness);
        }
        paper2d.setGridY(gridy);
        if(((Boolean)propset.getPropertyByName("ShowY2Grid").getObject()).booleanValue()){
            gridy2=new LineFormatInfo();
            pstyle=((Number)propset.getPropertyByName("GridY2PenStyle").getObject()).intValue();
            pcolor=(Color)propset.getPropertyByName("GridY2PenColor").getObject();
            thickness=Unit.convertUnitToInch(((Number)propset.getPropertyByName("GridY2PenThickness").getObject()).intValue())*1440;
            applyLineStyle(gridy2,pstyle,pcolor,(int)thickness);
        }
        paper2d.setGridY2(gridy2);
        if(((Boolean)propset.getPropertyByName("ShowWalls").getObject()).booleanValue()){
            AreaFormatInfo wall=new AreaFormatInfo();
            fillP=((Number)propset.getPropertyByName("XYWallFillPattern").getObject()).intValue();
            background =(Color)propset.getPropertyByName("XYWallBackgroundColor").getObject();
            applyAreaFill(propset,wall,fillP,background,2);
            paper2d.setWall(wall);
        }
        if(((Boolean)propset.getPropertyByName("ShowAxisX").getObject()).booleanValue()) {
            int ani=((Number)propset.getPropertyByName("TickMarkTypeX").getObject()).intValue();
            boolean isLabelshow =((Boolean)propset.getPropertyByName("ShowTickMarkLabelsX").getObject()).booleanValue();
            short scale=((Number)propset.getPropertyByName("LabelEveryNTickMarksX").getObject()).shortValue();
            int style=((Number)propset.getPropertyByName("AxisXPenStyle").getObject()).intValue();
            Color color=(Color)propset.getPropertyByName("AxisXPenColor").getObject();
            double pen_thick=Unit.convertUnitToInch(((Number)propset.getPropertyByName("AxisXPenThickness").getObject()).intValue())*1440;
            String font=((String)propset.getPropertyByName("AxisXFontFace").getObject());
            int fstyle=((Number)propset.getPropertyByName("AxisXFontStyle").getObject()).intValue();
            int fontSize=(int)(Unit.convertUnitToInch(((Number)propset.getPropertyByName("AxisXFontSize").getObject()).intValue())*1440);
            int underLine=((Number)propset.getPropertyByName("AxisXFontUnderline").getObject()).intValue();
            int fontStrikeout=((Number)propset.getPropertyByName("AxisXFontStrikeThrough").getObject()).intValue();
            Color fontColor=(Color)propset.getPropertyByName("AxisXColor").getObject();
	    int fontEffect1=((Number)propset.getPropertyByName("AxisXFontSpecialEffect1").getObject()).intValue();
            int fontEffect2=((Number)propset.getPropertyByName("AxisXFontSpecialEffect2").getObject()).intValue();
            int fontRotation=((Number)propset.getPropertyByName("AxisXFontRotation").getObject()).intValue();
            AxisInfo xaxis=null;
            // A scatter chart's X axis is a value axis, so it gets a range and increment like a Y
            // axis, taken from xAxisRange and the X tick count.
            if(type==7){             //scatter
                xaxis=new YAxisInfo();
                configureAxis(xaxis,ani,isLabelshow,scale,style,color,(int)pen_thick,font,fstyle,fontSize,underLine,fontStrikeout,fontColor,fontEffect1,fontEffect2,fontRotation);
                double axisMax=0;
                double axisMin=0;
                int tickNums=((Number)propset.getPropertyByName("NumOfTickMarksX").getObject()).intValue();
                double axisMaxValue=((Number)propset.getPropertyByName("XMaxValue").getObject()).doubleValue();
                double axisMinValue=((Number)propset.getPropertyByName("XMinValue").getObject()).doubleValue();
                if (tickNums > 0) {
                    axisMax=xAxisRange / tickNums;
                } else {
                    axisMax=((Number)propset.getPropertyByName("AxisIncrementX").getObject()).doubleValue();
                }
                ((YAxisInfo)xaxis).setMaxValue(axisMaxValue);
                ((YAxisInfo)xaxis).setMinValue(axisMinValue);
                ((YAxisInfo)xaxis).setIncrement(axisMax<=0?0:axisMax);
            } else{
                xaxis=new AxisInfo();
                configureAxis(xaxis,ani,isLabelshow,scale,style,color,(int)pen_thick,font,fstyle,fontSize,underLine,fontStrikeout,fontColor,fontEffect1,fontEffect2,fontRotation);
            }
            paper2d.setXAxis(xaxis);
        } else {
            // Hiding the X axis also removes the category names.
            chartInfo.setCatName(null);
        }
        if(((Boolean)propset.getPropertyByName("ShowAxisY1").getObject()).booleanValue()){
            YAxisInfo yaxis=new YAxisInfo();
            int ani=((Number)propset.getPropertyByName("TickMarkTypeY1").getObject()).intValue();
            boolean isLabelshow =((Boolean)propset.getPropertyByName("ShowTickMarkLabelsY1").getObject()).booleanValue();
            short every=1;   //y axis have no !every_label!
            int style=((Number)propset.getPropertyByName("AxisY1PenStyle").getObject()).intValue();
            Color color=(Color)propset.getPropertyByName("AxisY1PenColor").getObject();
            double pen_thick=Unit.convertUnitToInch(((Number)propset.getPropertyByName("AxisY1PenThickness").getObject()).intValue())*1440;
	    String font=((String)propset.getPropertyByName("AxisY1FontFace").getObject());
	    int fstyle=((Number)propset.getPropertyByName("AxisY1FontStyle").getObject()).intValue();
	    int fontSize=(int)(Unit.convertUnitToInch(((Number)propset.getPropertyByName("AxisY1FontSize").getObject()).intValue())*1440);
	    int underLine=((Number)propset.getPropertyByName("AxisY1FontUnderline").getObject()).intValue();
	    int fontStrikeout=((Number)propset.getPropertyByName("AxisY1FontStrikeThrough").getObject()).intValue();
	    Color fontColor=(Color)propset.getPropertyByName("AxisY1Color").getObject();
	    int fontEffect1=((Number)propset.getPropertyByName("AxisY1FontSpecialEffect1").getObject()).intValue();
            int fontEffect2=((Number)propset.getPropertyByName("AxisY1FontSpecialEffect2").getObject()).intValue();
            int fontRotation=((Number)propset.getPropertyByName("AxisY1FontRotation").getObject()).intValue();
            configureAxis(yaxis,ani,isLabelshow,every,style,color,(int)pen_thick,font,fstyle,fontSize,underLine,fontStrikeout,fontColor,fontEffect1,fontEffect2,fontRotation);
            //Y axis range
            double axisMax=0;
            double axisMin=0;
            int tickNums=((Number)propset.getPropertyByName("NumOfTickMarksY1").getObject()).intValue();
            double axisMaxValue=((Number)propset.getPropertyByName("Y1MaxValue").getObject()).doubleValue();
            double axisMinValue=((Number)propset.getPropertyByName("Y1MinValue").getObject()).doubleValue();
            int ChartXPlacement=((Number)propset.getPropertyByName("AxisXPlacement").getObject()).intValue();
            // Except for type 5, the Y axis crosses at 0 when AxisXPlacement is 0 and at -2^32
            // otherwise. Scatter charts set the X axis crossing the same way from AxisY1Placement,
            // which needs the X axis created above.
            if(type!=5){
            yaxis.setCrossValue(ChartXPlacement==0?0:-Math.pow(2,32));
            }
            if (type == 7) {
                int ChartY1Placement=((Number)propset.getPropertyByName("AxisY1Placement").getObject()).intValue();
                ((YAxisInfo)paper2d.xAxis).setCrossValue(ChartY1Placement==0?0:-Math.pow(2,32));
            }
            if (tickNums > 0) {
                axisMax=axisRange / tickNums;
            } else {
                axisMax=((Number)propset.getPropertyByName("AxisIncrementY1").getObject()).doubleValue();
            }
            yaxis.setMaxValue(axisMaxValue);
            yaxis.setMinValue(axisMinValue);
            yaxis.setIncrement(axisMax<=0?0:axisMax);
            paper2d.setYAxis(yaxis);
        }
        if (((Boolean)propset.getPropertyByName("ShowAxisY2").getObject()).booleanValue()) {
            YAxisInfo yaxis=new YAxisInfo();
            int ani=((Number)propset.getPropertyByName("TickMarkTypeY2").getObject()).intValue();
            boolean isLabelshow =((Boolean)propset.getPropertyByName("ShowTickMarkLabelsY2").getObject()).booleanValue();
            short every=1;   //y axis have no !every_label!
            int style=((Number)propset.getPropertyByName("AxisY2PenStyle").getObject()).intValue();
            Color color=(Color)propset.getPropertyByName("AxisY2PenColor").getObject();
            double pen_thick=Unit.convertUnitToInch(((Number)propset.getPropertyByName("AxisY2PenThickness").getObject()).intValue())*1440;
            String font=((String)propset.getPropertyByName("AxisY2FontFace").getObject());
            int fstyle=((Number)propset.getPropertyByName("AxisY2FontStyle").getObject()).intValue();
            int fontSize=(int)(Unit.convertUnitToInch(((Number)propset.getPropertyByName("AxisY2FontSize").getObject()).intValue())*1440);
            int underLine=((Number)propset.getPropertyByName("AxisY2FontUnderline").getObject()).intValue();
            int fontStrikeout=((Number)propset.getPropertyByName("AxisY2FontStrikeThrough").getObject()).intValue();
            Color fontColor=(Color)propset.getPropertyByName("AxisY2Color").getObject();
            int fontEffect1=((Number)propset.getPropertyByName("AxisY2FontSpecialEffect1").getObject()).intValue();
            int fontEffect2=((Number)propset.getPropertyByName("AxisY2FontSpecialEffect2").getObject()).intValue();
            int fontRotation=((Number)propset.getPropertyByName("AxisY2FontRotation").getObject()).intValue();
            configureAxis(yaxis,ani,isLabelshow,every,style,color,(int)pen_thick,font,fstyle,fontSize,underLine,fontStrikeout,fontColor,fontEffect1,fontEffect2,fontRotation);
            //Y axis range
            double axisMax=0;
            double axisMin=0;
            int tickNums=((Number)propset.getPropertyByName("NumOfTickMarksY2").getObject()).intValue();
            double axisMaxValue=((Number)propset.getPropertyByName("Y2MaxValue").getObject()).doubleValue();
            double axisMinValue=((Number)propset.getPropertyByName("Y2MinValue").getObject()).doubleValue();
            if (tickNums > 0) {
                axisMax=axisRange / tickNums;
            } else {
                axisMax=((Number)propset.getPropertyByName("AxisIncrementY2").getObject()).doubleValue();
            }
            yaxis.setMaxValue(axisMaxValue);
            yaxis.setMinValue(axisMinValue);
            yaxis.setIncrement(axisMax<=0?0:axisMax);
            paper2d.setY2Axis(yaxis);
        }
        // The paper info is attached only after every part is filled.
        currentChart.setPaperInfo(paper2d);
    }

    /**
     * Collects cell plus the pending cells whose y lies from cell.y to 576 units below it into one
     * row, removing them from pendingRow. The buffer is scanned from its end so that deletions do
     * not shift unvisited cells. Each cell is inserted after the last collected cell with a
     * smaller x, keeping the row ordered by x. Example: an anchor at y 1000 takes cells from 1000
     * to 1576. The row's maxSpan becomes its tallest cell.
     */
    CellRow getRecord(Cell cell){// collects the cells which belong to the same record as cell
        int closure = cell.y+576;
        CellRow jccr=new CellRow(16);
        Cell cj;
        jccr.add(cell);
        for(int i = this.pendingRow.count-1; i>=0; i--){
            cj=this.pendingRow.cells[i];
            if(cj.y>=cell.y && cj.y <= closure){
                this.pendingRow.delete(i);
                int j=jccr.count-1;
                while(j>=0) {
                    Cell ck=jccr.cells[j];
                    if(ck!=null && ck.x<cj.x) break;
                    j--;
                }
                j++;
                jccr.insertAt(cj,j);
                jccr.setMaxSpan(cj.height);
            }
        }
        return jccr;
    }

    /**
     * Applies a fill type to info. Types 0 and 4 clear the pattern, 1 sets a solid colour, 2 a
     * texture and 3 a gradient. For a null solid colour the pattern is cleared first and fore
     * colour 0xFFFFFF is then set. crossType picks the property names: 1 the object's own, 2 the
     * XYWall ones and 3 the Floor ones. Missing texture or gradient colours default to 0xFFFFFF
     * for fore and 0 for back.
     */
    void applyAreaFill(PropertySetable prop,AreaFormatInfo info,int fillType,Color color,int crossType){
       int fore=0xFFFFFF;
       int back=0;
       switch(fillType){
       case 0:
          info.setPattern((short)0);
       break;
       case 1:
          if(color!=null) {
             fore= color.getRGB()&0xFFFFFF;
          } else {
             info.setPattern((short)0);
          }
          info.setForeColor(fore,globalSheet);
       break;
       case 2:
          int style=0;
          Color fcolor=null;
          Color bcolor=null;
          switch(crossType){
          case 1:
             style=((Number)prop.getPropertyByName("TextureStyle").getObject()).intValue();
             fcolor=(Color)prop.getPropertyByName("TextureForeColor").getObject();
             bcolor=(Color)prop.getPropertyByName("TextureBackColor").getObject();
          break;
          case 2:
             style=((Number)prop.getPropertyByName("XYWallTextureStyle").getObject()).intValue();
             fcolor=(Color)prop.getPropertyByName("XYWallTextureForeColor").getObject();
             bcolor=(Color)prop.getPropertyByName("XYWallTextureBackColor").getObject();
          break;
          case 3:
             style=((Number)prop.getPropertyByName("FloorTextureStyle").getObject()).intValue();
             fcolor=(Color)prop.getPropertyByName("FloorTextureForeColor").getObject();
             bcolor=(Color)prop.getPropertyByName("FloorTextureBackColor").getObject();
          break;
          default:break;
          }
          if(fcolor!=null) fore=fcolor.getRGB()&0xFFFFFF;
          if(bcolor!=null) back=bcolor.getRGB()&0xFFFFFF;
          applyPatternShape(info,fore,back,style);
       break;
       case 3:
          int style1=0;
          int x=0;
          int y=0;
          int x2=0;
          int y2=0;
          Color sColor=null;
          Color eColor=null;
          switch(crossType) {
          case 1:
             style1= ((Number)prop.getPropertyByName("GradientStyle").getObject()).intValue();
             sColor=(Color)prop.getPropertyByName("GradientStartColor").getObject();
             eColor=(Color)prop.getPropertyByName("GradientEndColor").getObject();
	     x=((Number)prop.getPropertyByName("GradientStartX").getObject()).intValue();
	     y=((Number)prop.getPropertyByName("GradientStartY").getObject()).intValue();
	     x2=((Number)prop.getPropertyByName("GradientEndX").getObject()).intValue();
	     y2=((Number)prop.getPropertyByName("GradientEndY").getObject()).intValue();
          break;
          case 2:
             style1=((Number)prop.getPropertyByName("XYWallGradientStyle").getObject()).intValue();
             sColor=(Color)prop.getPropertyByName("XYWallGradientStartColor").getObject();
             eColor=(Color)prop.getPropertyByName("XYWallGradientEndColor").getObject();
	     x=((Number)prop.getPropertyByName("XYWallGradientStartX").getObject()).intValue();
	     y=((Number)prop.getPropertyByName("XYWallGradientStartY").getObject()).intValue();
	     x2=((Number)prop.getPropertyByName("XYWallGradientEndX").getObject()).intValue();
	     y2=((Number)prop.getPropertyByName("XYWallGradientEndY").getObject()).intValue();
          break;
          case 3:
             style1=((Number)prop.getPropertyByName("FloorGradientStyle").getObject()).intValue();
             sColor=(Color)prop.getPropertyByName("FloorGradientStartColor").getObject();
             eColor=(Color)prop.getPropertyByName("FloorGradientEndColor").getObject();
	     x=((Number)prop.getPropertyByName("FloorGradientStartX").getObject()).intValue();
	     y=((Number)prop.getPropertyByName("FloorGradientStartY").getObject()).intValue();
	     x2=((Number)prop.getPropertyByName("FloorGradientEndX").getObject()).intValue();
	     y2=((Number)prop.getPropertyByName("FloorGradientEndY").getObject()).intValue();
          break;
          default:break;
          }
          if(sColor!=null ) fore=sColor.getRGB()&0xFFFFFF;
          if( eColor!=null) back=eColor.getRGB()&0xFFFFFF;
          applyGradient(info,style1,fore,back,x,y,x2,y2);
       break;
       case 4:
          info.setPattern((short)0);
       break;
       default:break;
       }
    }

    /**
     * Adds a chart platform as a type 1 cell of default size. In the first pass it also derives
     * the chart geometry and builds the chart through processChart. chartUnit is width times
     * height in points over 4000, gridRows is the truncated square root of chartUnit over the
     * aspect ratio, and gridCols is gridRows times the aspect ratio. Example: 400 by 300 points
     * gives chartUnit 30, gridRows 4 and gridCols about 5.33.
     */
    void addChartPlatform(DSChartPlatform chr_p,int subReportOffset){
        Offset offset=(Offset)offsetStack.peek();
        // The size is set in both passes, and addLegend and bgRect read it while processChart
        // runs.
        this.chartWidthUnits=chr_p.getTemplate().getWidth(chr_p);
        this.chartHeightUnits=chr_p.getTemplate().getHeight(chr_p);
        int x=chr_p.getTemplate().getX(chr_p)+offset.dx;
        int y=computeTop(chr_p,subReportOffset)+offset.dy;
        Cell cell=new Cell(1,x,y,CELLWIDTH,CELLHEIGHT,chr_p);
        if(firstPass){
            cellKey=String.valueOf(x)+'*'+String.valueOf(CELLWIDTH);
            if(cellMap.get(cellKey)==null){
                cellMap.put(cellKey,cell);
            }
            this.chartHeightPt=Unit.convertUnitToInch(chartHeightUnits)*72.0;
            this.chartWidthPt=Unit.convertUnitToInch(chartWidthUnits)*72.0;
            this.chartUnit=chartHeightPt*chartWidthPt/4000.0;
            gridRows=(int)Math.sqrt(chartUnit/(chartWidthPt/chartHeightPt));
            gridCols=gridRows*chartWidthPt/chartHeightPt;
            processChart(chr_p);
        } else {
            pendingRow.insert(cell);
            pendingCol.insert(cell);
        }
    }

    /**
     * Adds a picture as PNG data without a border; if no image can be produced, or it is empty,
     * nothing is added.
     */
    void addPngPicture(DSPicture picture,ChartLocInfo loc) throws IOException{
        Image image=ImageTools.getClipScaleImage(picture,new Dimension(),new Container());
        if(image==null||image.getWidth(null)<=0||image.getHeight(null)<=0) return;
        ImageEncoder pngEncoder=new ImageEncoder();
        byte[] pic=pngEncoder.renderImageToPNG(image);
        ImgInfo imgInfo=new ImgInfo(loc,pic);
        currentSheet.addPicture(globalSheet,"picture.jpg",imgInfo);
    }

}
