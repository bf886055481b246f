/*
 * Keeps the Biff records of one worksheet in memory, fills them either from the public
 * constructor's defaults or by reading a worksheet record stream, lets callers add cells, labels,
 * formulas, merges, hyperlinks, pictures, shapes and embedded charts, and writes everything back
 * out in a fixed order. Sheet-level setting records live in cells, Row records in rowRecords
 * sorted by row index, each row's cell records in a column-sorted list under labelsByRow, and the
 * trailing window, drawing and chart records in records. Many typed fields point at the same
 * record objects held in those lists, so a setter edits what is later written. Chart, picture and
 * shape builders insert into records at elementCount and advance it, while addFont inserts font
 * records at an earlier position, so callers shift their own insert position by one after each
 * font. Mutators stamp lastModified and set dirty, and the two readers clear dirty once the stream
 * is consumed.
 */
package jet.report.xls;

import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.report.xls.chart.Ai;
import jet.report.xls.chart.Area;
import jet.report.xls.chart.AreaFormat;
import jet.report.xls.chart.AttachedLabel;
import jet.report.xls.chart.Axcext;
import jet.report.xls.chart.AxesUsed;
import jet.report.xls.chart.Axis;
import jet.report.xls.chart.AxisLineFormat;
import jet.report.xls.chart.AxisParent;
import jet.report.xls.chart.Bar;
import jet.report.xls.chart.Begin;
import jet.report.xls.chart.BoPPoP;
import jet.report.xls.chart.CaterRange;
import jet.report.xls.chart.Chart;
import jet.report.xls.chart.Chart3D;
import jet.report.xls.chart.ChartFormat;
import jet.report.xls.chart.ChartLine;
import jet.report.xls.chart.DataFormat1;
import jet.report.xls.chart.DefaultText;
import jet.report.xls.chart.DropBar;
import jet.report.xls.chart.End;
import jet.report.xls.chart.Fbi;
import jet.report.xls.chart.Fontx;
import jet.report.xls.chart.Frame;
import jet.report.xls.chart.GelFrame;
import jet.report.xls.chart.GradientDescribe;
import jet.report.xls.chart.Ifmt;
import jet.report.xls.chart.Legend;
import jet.report.xls.chart.Line;
import jet.report.xls.chart.LineFormat;
import jet.report.xls.chart.MarkerFormat;
import jet.report.xls.chart.ObjectLink;
import jet.report.xls.chart.PatternDescribe;
import jet.report.xls.chart.Pie;
import jet.report.xls.chart.PieFormat;
import jet.report.xls.chart.PlotArea;
import jet.report.xls.chart.PlotGrowth;
import jet.report.xls.chart.Pos;
import jet.report.xls.chart.Radar;
import jet.report.xls.chart.RadarArea;
import jet.report.xls.chart.Scatter;
import jet.report.xls.chart.SerFormat;
import jet.report.xls.chart.Series;
import jet.report.xls.chart.SeriesText;
import jet.report.xls.chart.SertoCrt;
import jet.report.xls.chart.ShtProps;
import jet.report.xls.chart.SiIndex;
import jet.report.xls.chart.Surface;
import jet.report.xls.chart.Text;
import jet.report.xls.chart.TextureDescribe;
import jet.report.xls.chart.Tick;
import jet.report.xls.chart.Units;
import jet.report.xls.chart.Unknown1;
import jet.report.xls.chart.Unknown2;
import jet.report.xls.chart.Unknown3;
import jet.report.xls.chart.Unknown4;
import jet.report.xls.chart.Unknown5;
import jet.report.xls.chart.Unknown6;
import jet.report.xls.chart.Unknown7;
import jet.report.xls.chart.Unknown8;
import jet.report.xls.chart.Unknown9;
import jet.report.xls.chart.ValueRange;

import util.RandomAccessStream;

/**
 * <p>
 * Represents a worksheet in a workbook.
 * 
 * @see BFont
 * @see Region
 * @see Selection
 */

public class Worksheet
{

    /**
     * Records written first by writeRecords, before any Row: the public constructor fills it from
     * Bof through Dimensions, and writeRecordsToInput refills it with the setting records it
     * reads. setColumnWidth inserts ColInfo records into it at positions tracked by colInsertBase,
     * so the list order is the output order.
     */
    ArrayList cells = new ArrayList(20);

    /**
     * Maps an Integer row index to that row's cell records, each list kept sorted by column
     * through findCellInsertIndex. addRow creates the list, and writeRecords looks it up for every
     * Row in rowRecords, so each Row needs an entry here.
     */
    Hashtable labelsByRow = new Hashtable();

    /**
     * Row records in ascending rowIndex order; findRowIndex and findRowInsertIndex binary-search
     * this list and depend on that order.
     */
    ArrayList rowRecords = new ArrayList(32);

    /**
     * Records written after all cells. The public constructor starts it as Window2, Selection,
     * Eof; drawings and chart streams are inserted from position elementCount, while merge and
     * hyperlink records go in at size() - 1 so that the Eof stays last.
     */
    ArrayList records = new ArrayList(8);

    /**
     * The ColInfo records, the same objects that are also placed in cells, searched linearly by
     * column range in getColumnWidth and setColumnWidth. Ranges created for uncovered columns are
     * appended in the order they are made, not by column.
     */
    ArrayList colInfos = new ArrayList(4);

    /**
     * Label text mapped to the first cell record made for that text, a BLabel or a LabelSST;
     * addLabel looks here to reuse a shared-string index instead of adding the same text to the
     * table again.
     */
    Hashtable compiledStrings = new Hashtable();

    /**
     * A BLabel already stored inline, mapped to the shared-string index its text received when a
     * second label with the same text arrived; converLabel later replaces each such BLabel with a
     * LabelSST.
     */
    Hashtable labelSstIndexes = new Hashtable();

    /**
     * Position in records where the next drawing, Obj or chart record is inserted. It starts at 0,
     * so drawing records end up ahead of Window2, and every builder that inserts there advances it
     * past what it added.
     */
    int elementCount = 0;

    /**
     * Index in cells just past the ColInfo block, which is where DefColWidth sits. The public
     * constructor sets 19, the position DefColWidth takes, so ColInfo records are written just
     * before it, and each insertion by setColumnWidth raises this by one.
     */
    int colInsertBase = 0;

    /**
     * Position in records for the next Fbi record from addFont. addChart points it at the chart's
     * font slot; each addFont call advances it, so later fonts land right after the earlier ones
     * and ahead of records already built.
     */
    int fontInsertPos = 0;

    /**
     * Number of Fbi records added on this sheet so far; each new Fbi stores the value it has
     * before the increment.
     */
    int fontCount = 0;

    String sheetName = null;

    /**
     * Set by writeRecordsToInput from its sIndex argument.
     */
    int sheetIndex;

    /**
     * Stamped by the mutators together with dirty, which they set to true; the readers set dirty
     * back to false once the stream has been consumed.
     */
    long lastModified;

    boolean dirty;

    /**
     * Count of charts, pictures and shapes added. While it is 0 the next builder creates the long
     * drawing header, stores it in msoDrawing and, for charts and shapes, calls initDrawingGroup;
     * later ones use a short header and grow the first header through modifyMsoDrawing.
     */
    int drawingCount = 0;

    /**
     * Raised by every addFormula call, including calls whose formula is not added to the sheet.
     */
    int formulaCount = 0;

    /**
     * True between setFreezePane and clearFreeze; clearFreeze removes the Pane record only while
     * this is set.
     */
    private boolean frozen = false;

    /**
     * Row and column split last passed to a Pane record, or null when not frozen; getFrozen hands
     * out this array itself.
     */
    private short[] frozenPane = null;

    public static final byte X = 0;

    public static final byte Y = 1;

    /**
     * These fields refer to the same objects the public constructor adds to cells, so setters such
     * as setCalcMode change what is written. writeRecordsToInput reuses these objects and refills
     * them through input(), so they must exist before reading; clear() sets most of them to null.
     */
    CalcMode calcMode;

    CalcCount calcCount;

    RefMode refMode;

    Iteration iteration;

    Delta delta;

    SaveRecalc saveRecalc;

    PrintHeaders printHeaders;

    PrintGridlines printGridlines;

    GridSet gridSet;

    DefRowHeight defRowHeight;

    WsBool wsBool;

    Header header;

    Footer footer;

    Hcenter hcenter;

    Vcenter vcenter;

    DefColWidth defColWidth;

    Dimensions dimensions;

    MergeCells mergeCells;

    /**
     * Index record, kept in cells right after the Bof.
     */
    Index index;

    /**
     * Window2 record in records; setFreezePane puts the Pane record directly after it, and
     * clearFreeze removes whatever entry sits at that spot.
     */
    Window2 window2;

    /**
     * Drawing record of the first chart, picture or shape; modifyMsoDrawing rewrites its header
     * each time another drawing is added.
     */
    MsoDrawing msoDrawing;

    // page setup record
    private Setup setup = null;

    // drawing data of the first chart in the sheet.
    short[] gridShapeData;

    /**
     * Int copy of msoDrawing.header[2], kept as an int so it can pass 0xFFFF; modifyMsoDrawing
     * adds to it and writes it back into the header, spilling into header[3] when needed.
     */
    int icvBack;

    /**
     * Int copy of msoDrawing.header[14], updated together with icvBack and spilling into
     * header[15] when it passes 0xFFFF.
     */
    int icvFore;

    /**
     * Short header template that addChart uses for every chart after the first drawing.
     */
    short[] info3DShapeData;

    /**
     * Eight bytes passed to every MsoDrawing built here; both constructors set bytes 2 and 3 and
     * leave the rest zero.
     */
    byte[] instanceData;

    byte[] labelAreaData;

    /**
     * <p>
     * Set name of this worksheet.
     * 
     * @param name
     */
    public void setSheetName(String name)
    {
        this.sheetName = name;

        lastModified = System.currentTimeMillis();
        dirty = true;

    }

    /**
     * <p>
     * Set footer of this worksheet.
     * 
     * @param footer
     */
    public void setFooter(String footer)
    {
        // Writes into the Footer object that is also in cells, so the text goes out with the next
        // write; it needs the Footer made by the public constructor.
        this.footer.setFooter(footer);

        lastModified = System.currentTimeMillis();
        dirty = true;
    }

    /**
     * <p>
     * Get footer of this worksheet.
     * 
     * @return the footer
     */
    public String getFooter()
    {
        return this.footer.getFooter();
    }

    /**
     * <p>
     * Get name of this worksheet.
     * 
     * @return the name
     */
    public String getSheetName()
    {
        return sheetName;
    }

    /**
     * Reads the records of an embedded chart up to and including its EOF record.
     */
    void readChartRecords(RandomAccessFile input, RandomAccessStream bais) throws IOException
    {
        // Each record is a two-byte little-endian opcode, a two-byte little-endian length and a
        // body. The first opcode byte is read before the loop so that -1, the end of the file,
        // stops it. writeRecordsToInput calls this right after a chart Obj.
        int byte1 = input.read();

        while (byte1 != -1)
        {
            // Example: bytes 0x02 then 0x10 give 2 + (16 << 8) = 4098, which makes a Chart record
            // below.
            int opcode = byte1 + (input.read() << 8);

            // Rewinds the shared buffer so this record's body is read from position 0, overwriting
            // the previous body.
            bais.seek(0);
            Biff b;
            // Each known opcode creates an empty record and appends it to records; its body is
            // read after the switch. Cases that read the body themselves end with continue so they
            // skip that common tail.
            switch (opcode)
            {
                case 51:
                    b = new Unknown();
                    records.add(b);
                    break;
                case 4097:
                    b = new Units();
                    records.add(b);
                    break;
                case 4098:
                    b = new Chart();
                    records.add(b);
                    break;
                case 4099:
                    b = new Series();
                    records.add(b);
                    break;

                case 4102:
                    b = new DataFormat1();
                    records.add(b);
                    break;
                case 4103:
                    b = new LineFormat();
                    records.add(b);
                    break;

                case 4105:
                    b = new MarkerFormat();
                    records.add(b);
                    break;
                case 4106:
                    b = new AreaFormat();
                    records.add(b);
                    break;
                case 4107:
                    b = new PieFormat();
                    records.add(b);
                    break;
                case 4108:
                    b = new AttachedLabel();
                    records.add(b);
                    break;

                case 4109:
                    b = new SeriesText();
                    records.add(b);
                    break;
                case 4116:
                    b = new ChartFormat();
                    records.add(b);
                    break;
                case 4117:
                    b = new Legend();
                    records.add(b);
                    break;
                case 4119:
                    b = new Bar();
                    records.add(b);
                    break;
                case 4120:
                    b = new Line();
                    records.add(b);
                    break;
                case 4121:
                    b = new Pie();
                    records.add(b);
                    break;
                case 4122:
                    b = new Area();
                    records.add(b);
                    break;
                case 4123:
                    b = new Scatter();
                    records.add(b);
                    break;
                case 4124:
                    b = new ChartLine();
                    records.add(b);
                    break;

                case 4125:
                    b = new Axis();
                    records.add(b);
                    break;
                case 4126:
                    b = new Tick();
                    records.add(b);
                    break;
                case 4127:
                    b = new ValueRange();
                    records.add(b);
                    break;
                case 4128:
                    b = new CaterRange();
                    records.add(b);
                    break;
                case 4129:
                    b = new AxisLineFormat();
                    records.add(b);
                    break;

                case 4132:
                    b = new DefaultText();
                    records.add(b);
                    break;
                case 4133:
                    b = new Text();
                    records.add(b);
                    break;
                case 4134:
                    b = new Fontx();
                    records.add(b);
                    break;
                case 4135:
                    b = new ObjectLink();
                    records.add(b);
                    break;

                case 4146:
                    b = new Frame();
                    records.add(b);
                    break;
                case 4147:
                    b = new Begin();
                    records.add(b);
                    break;
                case 4148:
                    b = new End();
                    records.add(b);
                    break;
                case 4149:
                    b = new PlotArea();
                    records.add(b);
                    break;

                case 4154:
                    b = new Chart3D();
                    records.add(b);
                    break;
                case 4157:
                    b = new DropBar();
                    records.add(b);
                    break;
                case 4158:
                    b = new Radar();
                    records.add(b);
                    break;
                case 4159:
                    b = new Surface();
                    records.add(b);
                    break;
                case 4160:
                    b = new RadarArea();
                    records.add(b);
                    break;
                case 4161:
                    b = new AxisParent();
                    records.add(b);
                    break;

                case 4164:
                    b = new ShtProps();
                    records.add(b);
                    break;
                case 4165:
                    b = new SertoCrt();
                    records.add(b);
                    break;
                case 4166:
                    b = new AxesUsed();
                    records.add(b);
                    break;

                case 4197:
                    b = new SiIndex();
                    records.add(b);
                    break;
                case 4175:
                    b = new Pos();
                    records.add(b);
                    break;
                case 4177:
                    b = new Ai();
                    records.add(b);
                    break;
                case 4174:
                    b = new Ifmt();
                    records.add(b);
                    break;
                case 4189:
                    b = new SerFormat();
                    records.add(b);
                    break;
                case 4191:
                    b = new Unknown1();
                    records.add(b);
                    break;
                case 4192:
                    b = new Fbi();
                    records.add(b);
                    break;
                case 4193:
                    b = new BoPPoP();
                    records.add(b);
                    break;
                case 4194:
                    b = new Axcext();
                    records.add(b);
                    break;
                case 4196:
                    b = new PlotGrowth();
                    records.add(b);
                    break;
                case 4198:
                    // GelFrame is built by a factory from the buffered body instead of through
                    // input(), so this case reads the length and body itself before moving on.
                    int length = input.read() + (input.read() << 8);
                    bais.read(length, input);
                    GelFrame gelrecord = GelFrame.getInstance(bais);
                    records.add(gelrecord);
                    byte1 = input.read();
                    continue;
                case 18:
                    b = new Protect();
                    records.add(b);
                    break;
                case 20:
                    // These cases make the chart's own header, footer, centering and dimensions
                    // records. input() fills them from the chart's records, and each is added to
                    // records.
                    b = new Header("");
                    records.add(b);
                    break;
                case 21:
                    b = new Footer("");
                    records.add(b);
                    break;
                case 131:
                    b = new Hcenter();
                    records.add(b);
                    break;
                case 132:
                    b = new Vcenter();
                    records.add(b);
                    break;
                case 160:
                    b = new Scl();
                    records.add(b);
                    break;
                case 161:
                    b = new Setup();
                    records.add(b);
                    break;
                case 512:
                    b = new Dimensions();
                    records.add(b);
                    break;
                case 515:
                    b = new BNumber();
                    records.add(b);
                    break;
                case 516:
                    b = new BLabel();
                    records.add(b);
                    break;
                case 2057:
                    b = new Bof();
                    records.add(b);
                    break;

                case 2128:
                    b = new Unknown2();
                    records.add(b);
                    break;
                case 2130:
                    b = new Unknown3();
                    records.add(b);
                    break;
                case 2131:
                    b = new Unknown4();
                    records.add(b);
                    break;
                case 2134:
                    b = new Unknown5();
                    records.add(b);
                    break;
                case 2129:
                    b = new Unknown6();
                    records.add(b);
                    break;
                case 2132:
                    b = new Unknown7();
                    records.add(b);
                    break;
                case 2133:
                    b = new Unknown8();
                    records.add(b);
                    break;
                case 2135:
                    b = new Unknown9();
                    records.add(b);
                    break;
                case 10:
                    // The Eof is appended and its body read here, then the method returns, leaving
                    // the file positioned at the first record after the chart so
                    // writeRecordsToInput continues from there.
                    b = new Eof();
                    records.add(b);

                    int length2 = input.read() + (input.read() << 8);
                    b.length = bais.read(length2, input);
                    b.input(bais);
                    // the chart ends with its EOF record
                    return;
                default:
                    b = null;
                    // records of other types are skipped
                    int skipLength = input.read() + (input.read() << 8);
                    bais.read(skipLength, input);
                    byte1 = input.read();
                    continue;
            }

            // Common tail for the cases that break: read the body length, buffer that many bytes
            // and let the record parse them. For example, length bytes 0x0C and 0x00 give 12.
            int length1 = input.read() + (input.read() << 8);

            // b.length holds the count bais.read returns for this body.
            b.length = bais.read(length1, input);

            b.input(bais);

            byte1 = input.read();
        }

        // Reached only when the file ends before a chart Eof; the records read so far stay in
        // records and the sheet counts as unmodified.
        lastModified = System.currentTimeMillis();
        dirty = false;

    }

    /**
     * <p>
     * Inserts a font basis record for the given font at the current font position, used for
     * charts.
     */
    int addFont(BFont font, GlobalWorksheet gws)
    {
        // The font goes into the workbook font table first; that index is stored in the Fbi and
        // returned so the caller can reference it in a Fontx record.
        int index = gws.getFontIndex(font);

        // Inserting at fontInsertPos shifts every later record in records by one. Example: with
        // fontInsertPos 10 and a caller's insert position 40, the Fbi lands at 10 and the caller's
        // slot moves to 41, which is why addChart and addChartLabel add one to their position
        // after each call.
        records.add(fontInsertPos++, new Fbi((short) 5550, (short) 3105, font.fontHeight,
                (short) fontCount, (short) index));
        fontCount++;

        lastModified = System.currentTimeMillis();
        dirty = true;
        return index;
    }

    /**
     * Clears all records and record references of this worksheet.
     */
    void clear()
    {
        // Empties the record lists and the shared-string maps and nulls the setting fields;
        // window2, setup, msoDrawing, the drawing templates and counters such as elementCount and
        // drawingCount keep their values.
        cells.clear();
        labelsByRow.clear();
        rowRecords.clear();
        records.clear();
        compiledStrings.clear();
        labelSstIndexes.clear();
        colInfos.clear();

        calcMode = null;
        calcCount = null;
        refMode = null;
        iteration = null;
        delta = null;
        saveRecalc = null;
        printHeaders = null;
        printGridlines = null;
        gridSet = null;
        defRowHeight = null;
        wsBool = null;
        header = null;
        footer = null;
        hcenter = null;
        vcenter = null;
        defColWidth = null;
        dimensions = null;
        mergeCells = null;
        index = null;
    }

    /**
     * <p>
     * Adds a cell to the worksheet, replacing a cell at the same position.
     * 
     * @param blank
     */
    public void addCell(Blank blank)
    {
        // Cells are filed by row: a missing Row is first created with fixed default values, which
        // also creates its cell list.
        int row = blank.row;

        // Binary search in rowRecords; -1 means the row does not exist yet.
        int rowIndex = findRowIndex(rowRecords, row);
        if (rowIndex == -1)
            addRow(new Row(row, (short) 0, (short) 1, (short) 255, (short) 0, (short) 0, (short) 0));

        // After the check above, addRow has put a list here for this row.
        ArrayList rowCells = (ArrayList) labelsByRow.get(new Integer(row));

        // Example: a row holding columns 1, 4 and 7 gives index 1 for column 4, which is replaced
        // below, and index 2 for column 5, which is inserted before column 7.
        int cellIndex = findCellInsertIndex(rowCells, blank);
        // An index equal to the size appends; a different column at the index is shifted right by
        // the insert; the same column is replaced, so each position holds at most one cell.
        if (rowCells == null || rowCells.size() == cellIndex)
            rowCells.add(cellIndex, blank);
        else if (((Blank) rowCells.get(cellIndex)).col != blank.col)
            rowCells.add(cellIndex, blank);
        else
            rowCells.set(cellIndex, blank);

        // Widen the sheet's column range so it includes this cell.
        if (dimensions.colFirst > blank.col)
            dimensions.colFirst = blank.col;

        if (dimensions.colLast < blank.col)
            dimensions.colLast = blank.col;

        // The row's record ends one column past its last cell.
        Row r = (Row) rowRecords.get(findRowIndex(rowRecords, row));
        // The Row is looked up again because addRow may have inserted one and moved later entries.
        // Example: a cell in column 4 raises lastCol to 5 unless it is already larger.
        if (r.lastCol <= blank.col)
            r.lastCol = (short) (blank.col + 1);

        lastModified = System.currentTimeMillis();
        dirty = true;
    }

    /**
     * <p>
     * Return a boolean value to tell caller if allow iteration.
     * 
     * @return
     */
    public boolean isIteration()
    {
        // True only for an iteration count of exactly 1, the value setIteration(true) stores.
        if (iteration.iterationCount != 1)
            return false;
        return true;
    }

    /**
     * <p>
     * Adds a row to the worksheet.
     * 
     * @param row
     */
    public void addRow(Row row)
    {
        // Precondition: no Row with this index exists yet; addCell, addLabel and setRowHeight
        // check before calling. The position from findRowInsertIndex keeps rowRecords sorted.
        int index = findRowInsertIndex(rowRecords, row);

        int rowIndex = row.rowIndex;
        rowRecords.add(index, row);

        // Widen the sheet's row range so it includes the new row.
        if (dimensions.rowFirst > rowIndex)
            dimensions.rowFirst = rowIndex;

        if (dimensions.rowLast < rowIndex)
            dimensions.rowLast = rowIndex;

        // A fresh empty list replaces whatever was stored for this row index, so existing cells
        // are kept only when the row was absent before.
        ArrayList rowCells = new ArrayList(26);

        labelsByRow.put(new Integer(rowIndex), rowCells);

        lastModified = System.currentTimeMillis();
        dirty = true;
    }

    /**
     * Reads the records of this worksheet from the file.
     * 
     * @param input
     * @param bais
     * @throws IOException
     */
    void writeRecordsToInput(RandomAccessFile input, RandomAccessStream bais, int sIndex)
            throws IOException
    {
        // Reads one worksheet stream record by record until the file ends. Setting records reuse
        // this worksheet's own field objects, refilled by input(), and are appended to cells in
        // the order read; cell records go through addCell, Row records through addRow, and the
        // rest either land in records or are skipped.
        Biff b = null;
        int byte1 = 0;
        int objCount = 0;
        sheetIndex = sIndex;
        // The lists and maps are emptied but the field objects survive, because the cases below
        // refill them in place.
        cells.clear();
        labelsByRow.clear();
        rowRecords.clear();
        records.clear();
        compiledStrings.clear();
        labelSstIndexes.clear();
        colInfos.clear();
        byte1 = input.read();

        while (byte1 != -1)
        {
            int opcode = byte1 + (input.read() << 8);

            bais.seek(0);
            switch (opcode)
            {
                case 21:
                    // The existing Footer is reused; the other field-backed cases follow the same
                    // pattern, so they need the fields created by the public constructor.
                    b = footer;
                    cells.add(b);
                    break;
                case 128:
                    // Guts is not held in a field, so a new object takes its place in cells.
                    b = new Guts();
                    cells.add(b);
                    break;
                case 523:
                    b = index;
                    cells.add(b);
                    break;
                case 13:
                    b = calcMode;
                    cells.add(b);
                    break;
                case 12:
                    b = calcCount;
                    cells.add(b);
                    break;
                case 15:
                    b = refMode;
                    cells.add(b);
                    break;
                case 17:
                    b = iteration;
                    cells.add(b);
                    break;
                case 16:
                    b = delta;
                    cells.add(b);
                    break;
                case 95:
                    b = saveRecalc;
                    cells.add(b);
                    break;
                case 42:
                    b = printHeaders;
                    cells.add(b);
                    break;
                case 43:
                    b = printGridlines;
                    cells.add(b);
                    break;
                case 130:
                    b = gridSet;
                    cells.add(b);
                    break;
                case 549:
                    b = defRowHeight;
                    cells.add(b);
                    break;
                case 129:
                    b = wsBool;
                    cells.add(b);
                    break;
                case 20:
                    b = header;
                    cells.add(b);
                    break;
                case 131:
                    b = hcenter;
                    cells.add(b);
                    break;
                case 132:
                    b = vcenter;
                    cells.add(b);
                    break;
                case 85:
                    b = defColWidth;
                    cells.add(b);
                    break;
                case 512:
                    b = dimensions;
                    cells.add(b);
                    break;
                case 125:
                    // ColInfo goes into cells for output and into colInfos for width lookups.
                    b = new ColInfo();
                    cells.add(b);
                    colInfos.add(b);
                    break;
                case 161:
                    // Setup replaces the field, so later page-setup changes apply to the record
                    // read from the file.
                    setup = new Setup();
                    b = setup;
                    cells.add(b);
                    break;

                case 440:
                    // Hyperlinks land in records and so follow all cells on output.
                    b = new HLink();
                    records.add(b);
                    break;
                case 520:
                    // rows are added after they are read
                    b = new Row();
                    break;
                case 515:
                    // Cell records read their body here, file themselves by row and column through
                    // addCell, and continue, skipping the common tail below.
                    b = new BNumber();

                    int length3 = input.read() + (input.read() << 8);
                    b.length = bais.read(length3, input);

                    b.input(bais);

                    byte1 = input.read();

                    addCell((Blank) b);
                    continue;
                case 516:
                    // The label is handed the input file only while input() runs and loses it
                    // right afterwards, so no file reference stays on the cell.
                    b = new BLabel();

                    int length4 = input.read() + (input.read() << 8);
                    b.length = bais.read(length4, input);
                    ((BLabel) b).randomFile = input;

                    b.input(bais);
                    ((BLabel) b).randomFile = null;

                    byte1 = input.read();

                    addCell((Blank) b);
                    continue;
                case 6:
                    b = new Formula();
                    int length5 = input.read() + (input.read() << 8);
                    b.length = bais.read(length5, input);

                    b.input(bais);

                    byte1 = input.read();

                    addCell((Blank) b);
                    continue;
                case 253:
                    b = new LabelSST();
                    int length6 = input.read() + (input.read() << 8);
                    b.length = bais.read(length6, input);

                    b.input(bais);

                    byte1 = input.read();
                    addCell((Blank) b);
                    continue;
                case 513:
                    b = new Blank();
                    int length7 = input.read() + (input.read() << 8);
                    b.length = bais.read(length7, input);

                    b.input(bais);

                    byte1 = input.read();
                    addCell((Blank) b);
                    continue;
                case 517:
                    b = new BoolErr();
                    int length8 = input.read() + (input.read() << 8);
                    b.length = bais.read(length8, input);

                    b.input(bais);
                    byte1 = input.read();
                    addCell((Blank) b);
                    continue;
                case 10:
                    // The Eof goes to records, but unlike readChartRecords this loop keeps reading
                    // until the file ends.
                    b = new Eof();
                    records.add(b);
                    break;
                case 2057:
                    // Bof opens cells, matching the layout the public constructor builds.
                    b = new Bof();
                    cells.add(b);
                    break;
                case 29:
                    b = new Selection();
                    records.add(b);
                    break;
                case 574:
                    // Window2 reuses the field object, so setFreezePane and clearFreeze can find
                    // it in records.
                    b = window2;
                    records.add(b);
                    break;
                case 229:
                    b = new MergeCells();
                    records.add(b);
                    break;
                case 236:
                {

                    // The drawing before the first Obj gets the 53-entry header size used for a
                    // sheet's first drawing; later drawings get the 13-entry short form.
                    if (objCount == 0)
                        b = new MsoDrawing(new short[53], new byte[8]);
                    else
                        b = new MsoDrawing(new short[13], new byte[8]);

                    records.add(b);
                    break;
                }
                case 237:
                {
                    b = new MsoDrawingSelection();
                    records.add(b);
                    break;
                }
                case 93:
                {
                    // Obj reads its own body so that its object type is known before the next
                    // record is read.
                    int length9 = input.read() + (input.read() << 8);

                    b = new Obj();
                    b.length = bais.read(length9, input);

                    b.input(bais);

                    records.add(b);
                    // readChartRecords consumes every following record up to and including the
                    // chart's Eof, so those records never pass through this switch.
                    if (((Obj) b).cmoRecord.objectType == 5) // chart object
                        readChartRecords(input, bais);

                    // Every Obj is counted, and only a count of 0 selects the long drawing header
                    // above.
                    objCount++;

                    byte1 = input.read();
                    continue;
                }
                default:
                    b = null;
                    // records of other types are skipped
                    int skipLength = input.read() + (input.read() << 8);
                    bais.read(skipLength, input);
                    byte1 = input.read();
                    continue;
            }

            // Common tail: read the length and body and let the record parse them.
            int length9 = input.read() + (input.read() << 8);
            b.length = bais.read(length9, input);

            b.input(bais);

            // Rows join rowRecords only after input() has set their rowIndex, which addRow needs
            // to keep the list sorted.
            if (opcode == 520)
                addRow((Row) b);

            byte1 = input.read();
        }

        lastModified = System.currentTimeMillis();
        dirty = false;

    }

    /**
     * Inserts the records for the given area format.
     * 
     * @param insertPointer
     * @param areaFormatInfo
     * @return the new insert position
     */
    int addAreaFormat(int insertPointer, AreaFormatInfo areaFormatInfo, GlobalWorksheet gws)
    {
        // Each branch inserts an AreaFormat, followed by a describe record for gradient, pattern
        // and texture fills, and returns the position after them. A fillType other than 0 to 3
        // inserts nothing and returns insertPointer unchanged.
        if (areaFormatInfo.fillType == 0) // solid fill
        {
            // Solid fills need only the AreaFormat built from the info's colors, pattern and
            // flags.
            records.add(insertPointer++, new AreaFormat(areaFormatInfo.foreColor,
                    areaFormatInfo.backColor, areaFormatInfo.pattern, areaFormatInfo.flags, gws));

        } else if (areaFormatInfo.fillType == 1) // gradient fill
        {
            // Twenty-nine property slots for GradientDescribe; slots 2, 4, 5 and 10 take the same
            // values for every gradient, and the slots set below depend on the shading style and
            // the gradient type.
            int[] prop = new int[29];
            prop[2] = 0x00010000;
            prop[4] = 0x00010000;
            prop[5] = 268435700;

            prop[10] = 1;
            GradientInfo ginfo = areaFormatInfo.getGradientInfo();
            // Shading styles 0 to 3 set slot 0 to 0x7, style 4 to 0x5, and style 5 to 0x6 plus
            // 0x8000 in slots 13 to 16; any other style leaves slot 0 at 0.
            switch (ginfo.getShadingStyle())
            {
                case 0:
                case 1:
                case 2:
                case 3:
                    prop[0] = 0x7;
                    break;

                case 4:
                    prop[0] = 0x5;
                    break;

                case 5:
                    prop[0] = 0x6;
                    prop[13] = 0x8000;
                    prop[14] = 0x8000;
                    prop[15] = 0x8000;
                    prop[16] = 0x8000;

            }

            // Only styles 1, 2 and 3 fill slot 11; the rest leave it 0.
            switch (ginfo.getShadingStyle())
            {
                case 1:
                    prop[11] = -5898240;
                    break;
                case 2:
                    prop[11] = -8847360;
                    break;
                case 3:
                    prop[11] = -2949120;
            }
            prop[12] = ginfo.getVariant();
            // Two-color gradient: the AreaFormat is inserted first so its palette indices are
            // known, and each is written as 0x08000000 plus the index. Example: a foreground index
            // of 10 gives 0x0800000A in slot 1.
            if (ginfo.getType() == 1)
            {
                AreaFormat fmt = new AreaFormat(ginfo.color1, ginfo.color2, areaFormatInfo.pattern,
                        areaFormatInfo.flags, gws);
                records.add(insertPointer++, fmt);
                prop[1] = 0x08000000 + fmt.getIcvFore();
                prop[3] = 0x08000000 + fmt.getIcvBack();
                prop[28] = 0x40000003;
            }else if (ginfo.getType() == 0)
            {
                AreaFormat fmt = new AreaFormat(ginfo.color1, ginfo.color1, areaFormatInfo.pattern,
                        areaFormatInfo.flags, gws);
                records.add(insertPointer++, fmt);
                prop[1] = 0x08000000 + fmt.getIcvFore();
                // Entry 3 holds 0x1000 + degree in its high 16 bits and 0x1F0 (dark) or 0x2F0
                // in its low bits. Degree 45, not reversed: 0x102D << 16 = 0x102D0000, plus 0x2F0
                // = 0x102D02F0.
                prop[3] = (0x1000+ginfo.getDegree())<<16;
                if(ginfo.isDark())
                    prop[3] += 0x01f0;
                else
                    prop[3] += 0x02f0;
                
                prop[28] = 0x40000003+0x08;
            }
            // The describe record follows its AreaFormat; when the gradient type is neither 0 nor
            // 1, only this record is inserted.
            records.add(insertPointer++, new GradientDescribe(prop));
        } else if (areaFormatInfo.fillType == 3) // pattern fill
        {
            // Pattern fill: all slots are fixed except slot 7 and the two color slots, which come
            // from the chosen pattern and the AreaFormat's palette indices.
            int[] prop = new int[29];
            prop[0] = 0x1;
            prop[2] = 0x00010000;
            prop[4] = 0x00010000;
            prop[5] =268435700;
            prop[6] = 105;

            PatternInfo ginfo = areaFormatInfo.getPatternInfo();
            AreaFormat fmt = new AreaFormat(ginfo.color1, ginfo.color2, areaFormatInfo.pattern,
                    areaFormatInfo.flags, gws);

            records.add(insertPointer++, fmt);
            int patternType = ginfo.getType();
            // The pattern type indexes PatternInfo.patterns directly, so it must be a valid index
            // of that table; the entry supplies slot 7 and the data, values and name passed to
            // PatternDescribe.
            Info info = PatternInfo.patterns[patternType];
            prop[7] = info.index;
            prop[1] = 0x08000000 + fmt.getIcvFore();
            prop[3] = 0x08000000 + fmt.getIcvBack();
            prop[28] = 0x40000003;
            records.add(insertPointer++, new PatternDescribe(prop, info.data, info.values,info.name));
        } else if (areaFormatInfo.fillType == 2) // texture fill
        {
            // Texture fill: the AreaFormat uses the fixed colors 0xffffff and 0 rather than the
            // info's, and only the texture data and name come from TextureInfo.
            int[] prop = new int[29];
            prop[0] = 0x2;
            prop[2] = 0x00010000;
            prop[4] = 0x00010000;
            prop[5] =268435700;
            prop[6] = 14953;
            prop[7] = 70;
            prop[8] = 2;
            

            TextureInfo ginfo = areaFormatInfo.getTextureInfo();
            AreaFormat fmt = new AreaFormat(0xffffff, 0, (short) 0x1, (short) 0, gws);

            records.add(insertPointer++, fmt);
            prop[1] = 0x08000000 + fmt.getIcvFore();
            prop[3] = 0x08000000 + fmt.getIcvBack();
            prop[28] = 0x40000003;
            records.add(insertPointer++, new TextureDescribe(prop, ginfo.data,ginfo.name));
        }

        // Callers continue inserting from this returned position.
        return insertPointer;
    }

    /**
     * Adds one drawing shape: picks the header and fill-property templates for the shape type,
     * patches color, background, line width, dash style and corner rounding into the fill array,
     * then inserts an MsoDrawing and an Obj at elementCount. Types 1, 2, 3, 4 and 30 change the
     * templates; any other type uses them as declared.
     */
    public void addShapes(GlobalWorksheet gws, ShapesInfo shapesInfo)
    {
        int shapesType = shapesInfo.getType();
        // Long header template for the first drawing on the sheet; slot 44 is changed by types 2,
        // 3, 4 and 30, and type 30 also sets slots 2, 14, 42 and 52.
        short[] defaultShapeData = { 0x0F, (short) 0xF002, 0xC0, 0, 0x10, (short) 0xF008, 0x08, 0,
                0x02, 0, 0x401, 0, 0x0F, (short) 0xF003, 0xA8, 0, 0x0F, (short) 0xF004, 0x28, 0,
                0x01, (short) 0xF009, 0x10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x02, (short) 0xF00A, 0x08,
                0, 0x400, 0, 0x05, 0, 0x0F, (short) 0xF004, 0x70, 0, 0x142, (short) 0xF00A, 0x08, 0,
                0x401, 0, 0xA00, 0, 0x93 };

        // Short header for later drawings; its slot 4 mirrors slot 44 of the long template, and
        // its slots 2 and 12 mirror slots 42 and 52.
        short[] defaultSmallShapeData = { 0x0F, (short) 0xF004, 0x70, 0, 0x142, (short) 0xF00A,
                0x08, 0, 0x402, 0, 0xA00, 0, 0x93 };

        // Fill property template for shapes other than types 1 and 30, which replace it below; the
        // slot numbers patched later refer to this layout.
        short[] defaultFillData = { 0xBF, 8, 8, 0x181, 9, 0x800, 0x182, (short) 0x8000, 0, 0x1BF,
                0, 0x11, 0x1C0, 0x40, 0x800, 0x1CB, 0x2535, 0, 0x1CE, 0, 0, 0x1FF, 8, 8, 0x3BF, 0,
                8 };

        switch (shapesType)
        {
            case 1:
                // Type 1 uses its own fill array; from slot 9 on it has the same layout as the
                // default, so the color, width and style slots stay at the same positions.
                defaultFillData = new short[] { 0xBF, 8, 8, 0x144, 4, 0, 0x17F, 0, 1, 0x1BF, 0,
                        0x11, 0x1C0, 0x40, 0x800, 0x1CB, 0x2535, 0, 0x1CE, 0, 0, 0x1FF, 0x10, 0x10,
                        0x3BF, 0, 8 };
                break;
            case 2:
                defaultShapeData[44] = 18;
                defaultSmallShapeData[4] = 18;
                break;
            case 3:
                defaultShapeData[44] = 50;
                defaultSmallShapeData[4] = 50;
                break;
            case 4:
                defaultShapeData[44] = 306;
                defaultSmallShapeData[4] = 306;
                break;
            case 30:
                defaultShapeData[2] = 198;
                defaultShapeData[14] = 174;
                defaultShapeData[42] = 118;
                defaultShapeData[52] = 163;
                defaultSmallShapeData[2] = 118;
                defaultSmallShapeData[12] = 163;
                defaultShapeData[44] = 34;
                defaultSmallShapeData[4] = 34;
                // Type 30's fill array has three extra entries (0x147, 10800, 0) after slot 2, so
                // every later slot sits three higher: color 13 becomes 16, background 4 becomes 7,
                // width 16 and 17 become 19 and 20, style 19 becomes 22. Slot 4 is the 10800 entry
                // that corner rounding overwrites, for example 0.25 * 10800 = 2700.
                defaultFillData = new short[] { 0xBF, 8, 8, 0x147, 10800, 0, 0x181, 9, 0x800,
                        0x182, (short) 0x8000, 0, 0x1BF, 0, 0x11, 0x1C0, 0x40, 0x800, 0x1CB, 0x2535,
                        0, 0x1CE, 0, 0, 0x1FF, 8, 8, 0x3BF, 0, 8 };
                break;
            default:
                break;
        }

        // The shape's location is handed to the drawing record below.
        ChartLocInfo info = shapesInfo.getShapeLoc();

        // A color of -1 keeps the template's value; otherwise the color's palette index from gws
        // replaces it.
        if (shapesInfo.color != -1)
        {
            if (shapesType == 30)
                defaultFillData[16] = (short) gws.getColorIndex(shapesInfo.color);
            else
                defaultFillData[13] = (short) gws.getColorIndex(shapesInfo.color);
        }
        // A background color sets the background index and changes the slot six places later (10,
        // or 13 for type 30) from 0 to 0x10. Type 1 never takes a background color here.
        if (shapesInfo.bgColor != -1 && shapesType != 1)
        {
            if (shapesType == 30)
            {
                defaultFillData[7] = (short) gws.getColorIndex(shapesInfo.bgColor);
                defaultFillData[13] = 0x10;
            } else
            {
                defaultFillData[4] = (short) gws.getColorIndex(shapesInfo.bgColor);
                defaultFillData[10] = 0x10;
            }
        }
        // Example: weight 2.0 gives 2.0 * 4 * 3175 = 25400, all in the low slot with 0 in the high
        // slot; weight 200 gives 2540000 = 0x26C1E0, so the low slot holds 0xC1E0 and the high
        // slot 0x26. A weight of 0 keeps the template width.
        float weight = shapesInfo.weight;
        // line width in EMU
        if (weight != 0.0f)
        {
            if (shapesType == 30)
            {
                defaultFillData[19] = (short) ((int) (weight * 4 * 3175) & 0x0000FFFF);
                defaultFillData[20] = (short) (((int) (weight * 4 * 3175) & 0xFFFF0000) >> 16);
            } else
            {
                defaultFillData[16] = (short) ((int) (weight * 4 * 3175) & 0x0000FFFF);
                defaultFillData[17] = (short) (((int) (weight * 4 * 3175) & 0xFFFF0000) >> 16);
            }
        }

        // A style other than -1 goes into the style slot; -1 instead zeroes the slot three entries
        // further on (22, or 25 for type 30).
        if (shapesInfo.style != -1)
        {
            if (shapesType == 30)
                defaultFillData[22] = shapesInfo.style;
            else
                defaultFillData[19] = shapesInfo.style;
        } else if (shapesType == 30)
            defaultFillData[25] = 0;
        else
            defaultFillData[22] = 0;

        // corner rounding of the shape
        if (shapesInfo.corner != -1.0 && shapesType == 30)
            defaultFillData[4] = (short) (int) (shapesInfo.corner * 10800.0);

        // The first drawing also sets up the workbook's drawing group and becomes msoDrawing, and
        // icvBack and icvFore are reloaded from its header.
        if (drawingCount == 0)
        {
            gws.initDrawingGroup();

            msoDrawing = new MsoDrawing(defaultShapeData, instanceData, info,
                    new PicPath(defaultFillData), 2);
            records.add(elementCount++, msoDrawing);

            icvBack = msoDrawing.header[2];
            icvFore = msoDrawing.header[14];

        } else
        {
            // Later drawings grow the first header by the short header's slot-2 value plus 8: 0x70
            // + 8 = 0x78 normally and 118 + 8 = 0x7E for type 30.
            if (shapesType == 30)
                modifyMsoDrawing(0x7E);
            else
                modifyMsoDrawing(0x78);
            records.add(elementCount++, new MsoDrawing(defaultSmallShapeData, instanceData, info,
                    new PicPath(defaultFillData), 2));
        }

        // Each drawing is followed by an Obj whose object type is the shape type.
        records.add(elementCount++, new Obj(new FtCmo((short) shapesType, (short) 1,
                (short) 0x6011), new FtEnd(), null, null));
        // Counted only after both records are in, so the next call takes the short-header path.
        drawingCount++;
    }

    /**
     * 
     * @return
     */
    int totalLength()
    {
        // Sums the byte lengths of every record writeRecords emits: cells, each row's cells, the
        // Row records and records. The summing order differs from the output order, which does not
        // change the total.
        int len = 0;
        int n = cells.size();
        for (int i = 0; i < n; i++)
        {
            Biff b = (Biff) cells.get(i);
            len += b.getLength();
        }

        n = rowRecords.size();
        // Enumerates every cell list in labelsByRow directly rather than through rowRecords;
        // addRow and converLabel, the only writers of the map, only store lists for rows in
        // rowRecords.
        Enumeration list = labelsByRow.elements();
        while (list.hasMoreElements())
        {
            ArrayList rowCells = (ArrayList) list.nextElement();
            for (int i = 0; i < rowCells.size(); i++)
            {
                Biff b = (Biff) rowCells.get(i);
                len += b.getLength();
            }
        }
        for (int i = 0; i < n; i++)
        {
            Row row = (Row) rowRecords.get(i);
            len += row.getLength();
        }
        n = records.size();
        for (int i = 0; i < n; i++)
        {
            Biff b = (Biff) records.get(i);
            len += b.getLength();
        }
        return len;
    }

    /**
     * Set the default row height Options
     * 
     * @param options -
     *            the default row height options
     */
    public void setDefaultRowHeightOptions(short options)
    {
        defRowHeight.options = options;

        lastModified = System.currentTimeMillis();

        dirty = true;

    }

    /**
     * <p>
     * get the default row height Options
     * 
     * @return short
     */
    public short getDefaultRowHeightOptions()
    {
        return defRowHeight.options;
    }

    /**
     * Returns the number of regions in the worksheet.
     */
    public int getNumMergeRegions()
    {
        // Counts the regions of the MergeCells record currently being filled, not those of earlier
        // records that reached the limit; mergeCells is null until the first addMergeRegion.
        return mergeCells.regions.size();
    }

    /**
     * <p>
     * Set whether to show the gridlines in the Spreadsheet.
     * 
     * @param show -
     *            true if show the grids lines and false if not.
     */
    public void setGridLine(boolean show)
    {

        // Kept as a display flag in Window2.
        window2.setDspGrid(show);

        dirty = true;

    }

    /**
     * <p>
     * Get whether to show the gridlines in the Spreadsheet.
     * 
     * @return boolean - true if show the grids lines and false if not.
     */
    public boolean getGridLine()
    {
        return window2.getDspGrid();
    }

    /**
     * <p>
     * Set printing to orient landscape or portrait.
     * 
     * @param landscape -
     *            true for landscape and false for portrait
     */
    public void setPrintLandscape(boolean landscape)
    {
        if (landscape)
            setup.setLandscape(false);
        else
            setup.setLandscape(true);

    }

    /**
     * <p>
     * Sets whether to print the gridlines when the worksheet is printed.
     * 
     * @param printit -
     *            whether to print the gridlines.
     */
    public void setPrintGridlines(boolean printit)
    {
        // Stores 1 or 0; getPrintGridlines reports true only for 1.
        printGridlines.gridlines = (short) (printit == true ? 1 : 0);

        lastModified = System.currentTimeMillis();
        dirty = true;

    }

    /**
     * Inserts the records of a chart label.
     * 
     * @param ci
     * @param insertPointer
     * @param type
     *            the object the label is linked to
     * @return the new insert position
     * @throws IOException
     */
    int addChartLabel(ChartLabelInfo ci, int insertPointer, short type, GlobalWorksheet gws)
            throws IOException
    {
        // Builds a text group for a chart or axis title: an Fbi through addFont, then Text, Begin,
        // Pos, Fontx, Ai, SeriesText, an optional frame, ObjectLink and End. The ObjectLink type
        // comes from the caller; addChart passes 1 for the chart title, 3 for the x axis, 2 for y
        // and 7 for z.
        FontInfo fi = ci.getFontInfo();

        // Without a FontInfo the text uses color 0 and that color's palette index.
        int col = 0;
        short ss = (short) gws.getColorIndex(col);

        int tmpFontIndex;

        if (fi == null)
        {
            // Default font: height and weight 0x190, face Arial.
            tmpFontIndex = addFont(new BFont((short) 0x190, (short) 0, ss, (short) 0x190,
                    (short) 0x0, (byte) 0x0, (byte) 0x0, (byte) 0x0, "Arial"), gws);
            // addFont inserted a record before insertPointer, so the position moves by one to stay
            // on the same record.
            insertPointer++;
            records.add(insertPointer++, new Text((byte) 0x2, (byte) 0x2, (short) 0x1, col,
                    ci.x, ci.y, ci.width, ci.height, (short) 0x80, ss, (short) 0x0, (short) 0x0));
        } else
        {
            // With a FontInfo, font, color, alignment and rotation all come from it.
            col = fi.getColor();
            ss = (short) gws.getColorIndex(col);
            tmpFontIndex = addFont(new BFont(fi.fontHeight, fi.grbit, ss, fi.weight,
                    fi.effect, fi.underline, (byte) 0x0, (byte) 0x0, fi.fontName), gws);
            insertPointer++;
            records.add(insertPointer++, new Text(fi.hAlignment, fi.vAlignment, (short) 0x1, col,
                    ci.x, ci.y, ci.width, ci.height, (short) 0x80, ss, (short) 0x0, fi.rotation));

        }

        records.add(insertPointer++, new Begin());
        records.add(insertPointer++, new Pos((short) 0x2, (short) 0x2, 0, 0, 0, 0));
        // Fontx refers to the workbook font index addFont returned.
        records.add(insertPointer++, new Fontx((short) tmpFontIndex));
        records.add(insertPointer++, new Ai((byte) 0x0, (byte) 0x1, (short) 0x0,
                (short) 0x0, null));
        records.add(insertPointer++, new SeriesText((short) 0x0, ci.text));

        // A frame goes inside the Begin/End group only when the label has an area.
        if (ci.getLabelAreaInfo() != null)
            insertPointer = addChartArea(insertPointer, ci.getLabelAreaInfo(), gws);
        records.add(insertPointer++, new ObjectLink(type, (short) 0, (short) 0));

        records.add(insertPointer++, new End());

        lastModified = System.currentTimeMillis();
        dirty = true;

        return insertPointer;
    }

    /**
     * <p>
     * Get whether to print the gridlines when the worksheet is printed.
     * 
     * @return boolean - true if ready to print the gridlines.
     */
    public boolean getPrintGridlines()
    {
        if (printGridlines.gridlines != 1) return false;
        return true;
    }

    /**
     * Sets the maximum iteration change.
     * 
     */
    public void setMaxChange(double maxChange)
    {
        delta.maxChange = maxChange;

        lastModified = System.currentTimeMillis();

        dirty = true;
    }

    /**
     * Get the maximum iteration change.
     * 
     * @return double
     */
    public double getMaxChange()
    {
        return delta.maxChange;
    }

    /**
     * <p>
     * Specifies if the gridlines are printed in cell gridlines color when the worksheet is printed.
     * 
     * @param gridline -
     *            if the gridlines are printed in cell gridlines color when the worksheet is printed
     */
    public void setGridset(boolean gridline)
    {
        // Stores 1 or 0; getGridset reports true only for 1.
        gridSet.value = (short) (gridline == true ? 1 : 0);

        lastModified = System.currentTimeMillis();
        dirty = true;

    }

    /**
     * <p>
     * Get the GridSet flag of the worksheet.
     * 
     * @return boolean - true if the flag is set.
     */
    public boolean getGridset()
    {
        if (gridSet.value != 1) return false;
        return true;
    }

    /**
     * <p>
     * Get the width of a given column, or the default column width if no width has been set for
     * it.
     * 
     * @param col - the column
     * @return short - the width of the column.
     */
    public short getColumnWidth(short col)
    {
        // Returns the width of the first ColInfo in list order whose range includes col, or the
        // default width. Example: with a ColInfo for columns 2 to 5 at width 10, columns 2 through
        // 5 give 10 and column 6 gives getDefColWidth().
        short width = 0;

        ColInfo tmpColInfo = null;
        int i = 0;

        if (colInfos != null)
        {
            for (i = 0; i < colInfos.size(); i++)
            {
                tmpColInfo = (ColInfo) (colInfos.get(i));
                if (tmpColInfo.colFirst <= col && tmpColInfo.colLast >= col)
                    break;
                else
                    tmpColInfo = null;
            }
        }

        if (tmpColInfo != null)
            width = tmpColInfo.width;
        else
        {
            width = getDefColWidth();
        }
        return width;
    }

    /**
     * <p>
     * Set the width of a given column.
     * 
     * @param col - the column.
     * @param width - the width of the column.
     */
    public void setColumnWidth(short col, short width)
    {

        ColInfo tmpColInfo = null;
        int i = 0;

        if (colInfos == null) colInfos = new ArrayList();
        // After this loop i is the index of the first ColInfo covering col, or colInfos.size()
        // when none covers it.
        for (i = 0; i < colInfos.size(); i++)
        {
            tmpColInfo = (ColInfo) (colInfos.get(i));
            if (tmpColInfo.colFirst <= col && tmpColInfo.colLast >= col)
                break;
            else
                tmpColInfo = null;
        }

        if (tmpColInfo != null)
        {
            // An equal width changes nothing.
            if (tmpColInfo.width != width)
            {
                // A one-column range just takes the new width.
                if (tmpColInfo.colFirst == col && tmpColInfo.colLast == col)
                    tmpColInfo.width = width;
                else if (tmpColInfo.colFirst == col || tmpColInfo.colLast == col)
                {
                    // Col at an edge of a wider range: that range gives up col, and a new
                    // one-column ColInfo with the same ixfe and options takes it. Example: range
                    // 2..5 at width 10 with col 2 set to 20 becomes 3..5 at 10, and a new 2..2 at
                    // 20 goes into colInfos at i, before it.
                    if (tmpColInfo.colFirst == col)
                        tmpColInfo.colFirst = (short) (col + 1);
                    else
                        tmpColInfo.colLast = (short) (col - 1);

                    ColInfo newColInfo = new ColInfo((short) 0, (short) 0, (short) 0x8, (short) 0xf,
                            (short) 0x6);
                    newColInfo.colFirst = col;
                    newColInfo.colLast = col;

                    newColInfo.ixfe = tmpColInfo.ixfe;

                    newColInfo.options = tmpColInfo.options;
                    newColInfo.width = width;
                    colInfos.add(i, newColInfo);

                    // The cells position is the start of the ColInfo block plus i, where the block
                    // starts at colInsertBase + 1 - colInfos.size() once the new entry is counted.
                    // Example: the first ColInfo on a new sheet goes to 19 + 1 - 1 + 0 = 19 and
                    // colInsertBase becomes 20; a second one appended at i = 1 goes to 20 + 1 - 2
                    // + 1 = 20.
                    cells.add(colInsertBase + 1 - colInfos.size() + i, newColInfo);
                    colInsertBase++;
                }
            }
        } else
        {
            // No range covers col: a new one-column ColInfo is appended at i, the end of colInfos,
            // and placed at the matching slot in cells.
            tmpColInfo = new ColInfo((short) 0, (short) 0, (short) 0x8, (short) 0xf, (short) 0x6);
            tmpColInfo.colFirst = col;

            tmpColInfo.colLast = col;

            tmpColInfo.width = width;
            colInfos.add(i, tmpColInfo);

            cells.add(colInsertBase + 1 - colInfos.size() + i, tmpColInfo);
            colInsertBase++;

        }

        lastModified = System.currentTimeMillis();
        dirty = true;

    }

    /**
     * <p>
     * Set the default width of a column.
     * 
     * @param value -
     *            the default width of a column
     */
    public void setDefColWidth(short value)
    {
        // getColumnWidth falls back to this for any column without a ColInfo.
        defColWidth.width = value;

        lastModified = System.currentTimeMillis();
        dirty = true;
    }

    /**
     * <p>
     * Get the default width of a column.
     * 
     * @return short -
     *            the default width of a column
     */
    public short getDefColWidth()
    {
        return defColWidth.width;
    }

    /**
     * Inserts the undocumented axis records used by combination charts and returns the new insert
     * position.
     */
    int addUnknownRecords(int insertPointer)
    {
        // Inserts five records in a fixed order, an Unknown2, three Unknown3 and an Unknown5, and
        // returns insertPointer plus 5. addChart calls it once in the category axis group of
        // combination charts, types 15, 16 and 17.
        byte[] unknown = new byte[] { 0x50, 0x08, // header
                0x00, 0x00,
                0x09, 0x09, 0x01, 0x00,
                0x50, 0x08, 0x5a, 0x08
        };

        records.add(insertPointer++, new Unknown2(unknown));

        // The three Unknown3 records are built from one array whose byte 4 is 13, 0 and 4 in turn.
        byte[] unk3a = new byte[] { 82, 8, 0, 0, 13, 0, 0, 0, 0, 0, 0, 0 };

        records.add(insertPointer++, new Unknown3(unk3a));

        unk3a[4] = 0;

        records.add(insertPointer++, new Unknown3(unk3a));

        unk3a[4] = 4;

        records.add(insertPointer++, new Unknown3(unk3a));

        byte[] unk5a = new byte[] { 86, 8, 0, 0, 100, 0, 2, 0, 120, -65 };

        records.add(insertPointer++, new Unknown5(unk5a));

        lastModified = System.currentTimeMillis();
        dirty = true;

        return insertPointer;
    }

    /**
     * <p>
     * Remove a merged region of cells from this worksheet. Removing a merged region may change
     * the indexes of the following regions.
     */
    public void removeMergeRegion(int index)
    {
        // Regions after index move down by one, so the indexes addMergeRegion returned for them
        // drop by one.
        mergeCells.regions.remove(index);

        // An emptied record leaves records and the field is cleared, so the next addMergeRegion
        // creates a fresh one and inserts it before the last record.
        if (mergeCells.regions.size() == 0)
        {
            records.remove(mergeCells);
            mergeCells = null;
        }
        lastModified = System.currentTimeMillis();
        dirty = true;

    }

    /**
     * <pre>
     * Replaces the {@link BLabel} records whose text was moved to the shared string table
     * by {@link LabelSST} records.
     * </pre>
     */
    public void converLabel()
    {
        // Each BLabel that addLabel queued when its text moved to the shared-string table is found
        // in its row by column and replaced with a LabelSST of the same row, column and format. A
        // second call finds only LabelSST cells in those positions and changes nothing.
        for (Enumeration e = labelSstIndexes.keys(); e.hasMoreElements();)
        {
            BLabel label = (BLabel) e.nextElement();

            int row = label.row;
            ArrayList rowCells = (ArrayList) labelsByRow.get(new Integer(row));

            for (int c = 0; c < rowCells.size(); c++)
            {
                Blank cell = (Blank) rowCells.get(c);

                // Matching is by column among the BLabel cells of the queued label's row.
                if (cell instanceof BLabel) if (label.col == cell.col)
                {
                    int sstIndex = ((Integer) labelSstIndexes.get(label)).intValue();

                    rowCells.set(c, new LabelSST(cell.row, cell.col, cell.ixfe, sstIndex));

                    labelsByRow.put(new Integer(row), rowCells);
                }
            }
        }

        lastModified = System.currentTimeMillis();
        dirty = true;

    }

    /**
     * <p>
     * Whether to attempt recalculation of the excel data.
     * 
     * @param recalc -
     *            true if attempt recalculation is needed and false if not.
     */
    public void setRecalc(boolean recalc)
    {
        // Stores 1 or 0; getRecalc reports true only for 1.
        saveRecalc.recalcMode = (short) (recalc == true ? 1 : 0);

        lastModified = System.currentTimeMillis();
        dirty = true;
    }

    /**
     * <p>
     * whether to attempt recalculation of the excel data.
     * 
     * @return boolean - true if attempt recalculation is required and false if not.
     */
    public boolean getRecalc()
    {
        if (saveRecalc.recalcMode != 1) return false;
        return true;
    }

    /**
     * <p>
     * Adds a picture to the worksheet.
     * 
     * @param gws -
     *            the Global worksheet.
     * @param filename -
     *            the complete path to the image.
     * @param imgInfo -
     *            the image and its location.
     * @param hlink -
     *            the hyperlink of the picture, or null.
     */
    public void addPicture(GlobalWorksheet gws, String filename, ImgInfo imgInfo, HLink hlink)
    {
        // Long and short drawing templates for pictures, laid out like those in addShapes; slot 52
        // of the long one and slot 12 of the short one change when the picture has a hyperlink.
        short[] shapeData = { 0x0F, (short) 0xF002, 0xF2, 0, 0x10, (short) 0xF008, 0x08, 0, 0x02,
                0, 0x401, 0, 0x0F, (short) 0xF003, 0xDA, 0, 0x0F, (short) 0xF004, 0x28, 0, 0x01,
                (short) 0xF009, 0x10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x02, (short) 0xF00A, 0x08, 0,
                0x400, 0, 0x05, 0, 0x0F, (short) 0xF004, 0xA2, 0, 0x4B2, (short) 0xF00A, 0x08, 0,
                0x401, 0, 0xA00, 0, 0x93 };

        short[] smallShapeData = { 0x0F, (short) 0xF004, 0x98, 0, 0x4B2, (short) 0xF00A, 0x08, 0,
                0x403, 0, 0xA00, 0, 0x93 };

        // The picture's index from the workbook goes into slot 1 of the fill array.
        int j = gws.getPictureIndex(imgInfo.img);
        short[] tmpFillInfo = { 0x4104, (short) j, 0, (short) 0xC105, 0x50, 0, 0x13F, 0, 6, 0x1BF,
                0, 0x11, 0x1C0, 0x0A, 0x800, 0x1CB, 0x2535, 0, 0x1CE, 0, 0, 0x1FF, 0, 8, 0x3BF, 0,
                8 };

        // A hyperlinked picture uses a longer fill array with extra entries carrying hlink.length,
        // and each drawing record also gets the link through setHLink.
        if (hlink != null)
        {
            shapeData[52] = 0xA3;
            smallShapeData[12] = 0xA3;
            tmpFillInfo = new short[] { 0x4104, (short) j, 0, (short) 0xC105, 0x50, 0, 0x13F, 0,
                    6, 0x1BF, 0, 0x11, 0x1C0, 0x0A, 0x800, 0x1CB, 0x2535, 0, 0x1CE, 0, 0, 0x1FF, 0,
                    8, (short) 0xC382, (short) hlink.length, 0, 0x3BF, 8, 8 };

        }
        int bcolor = imgInfo.getBColor();
        // A border color other than -1 puts its palette index into slot 22.
        if (imgInfo.getBColor() != -1) tmpFillInfo[22] = (short) gws.getColorIndex(bcolor);

        int bweight = imgInfo.getBWeight();
        // Example: a border weight of 1 gives 1 * 4 * 3175 = 12700 in slot 16 and 0 in slot 17.
        // Here the weight is an int, so the product is computed in integer arithmetic.
        if (bweight != 0)
        {
            tmpFillInfo[16] = (short) (bweight * 4 * 3175 & 0x0000FFFF);
            tmpFillInfo[17] = (short) ((bweight * 4 * 3175 & 0xFFFF0000) >> 16);
        }

        short bstyle = imgInfo.getBStyle();
        // Nonzero style and color replace slots 19 and 7; zero keeps the template values.
        if (bstyle != 0) tmpFillInfo[19] = bstyle;
        if (imgInfo.color != 0) tmpFillInfo[7] = imgInfo.color;
        if (drawingCount == 0)
        {
            // First drawing: it becomes msoDrawing, and icvBack and icvFore come from its header.
            msoDrawing = new MsoDrawing(shapeData, instanceData, imgInfo.location, new PicPath(
                    tmpFillInfo, filename), 3);
            if (hlink != null) msoDrawing.setHLink(hlink);
            icvBack = msoDrawing.header[2];
            icvFore = msoDrawing.header[14];
            records.add(elementCount++, msoDrawing);
        } else
        {
            MsoDrawing _msoDrawing = new MsoDrawing(smallShapeData, instanceData, imgInfo.location,
                    new PicPath(tmpFillInfo, filename), 3);
            if (hlink != null) _msoDrawing.setHLink(hlink);
            records.add(elementCount++, _msoDrawing);
            // Later pictures grow the first drawing's header by this new record's own length.
            modifyMsoDrawing(_msoDrawing.length);
        }

        drawingCount++;

        // The Obj follows the drawing; its object type is 0x08 and it carries FtCf and FtPioGrbit
        // subrecords besides FtEnd.
        records.add(elementCount++, new Obj(new FtCmo((short) 0x08, (short) 1, (short) 0x6011),
                new FtEnd(), new FtCf((short) -1), new FtPioGrbit((short) 1)));
    }

    /**
     * <p>
     * Adds a picture without a hyperlink to the worksheet.
     * 
     * @param g -
     *            the Global worksheet.
     * @param filename -
     *            the complete path to the image.
     * @param imgInfo -
     *            the image and its location.
     */
    public void addPicture(GlobalWorksheet g, String filename, ImgInfo imgInfo)
    {
        addPicture(g, filename, imgInfo, null);
    }

    /**
     * <p>
     * Adds a cell range to be merged.
     * 
     * @param Region -
     *            speficies the area to merge.
     */
    public int addMergeRegion(Region Region)
    {
        // Returns the region's index inside the MergeCells record currently being filled. Example:
        // the 1024th region overall starts a second record and gets index 0.
        if (mergeCells == null)
        {
            mergeCells = new MergeCells();
            // The record goes before the last entry of records, which in the constructor's layout
            // is the Eof.
            records.add(records.size() - 1, mergeCells);
        }
        // a MergeCells record holds a limited number of regions, start a new record
        if (getNumMergeRegions() == 1023)
        {
            mergeCells = new MergeCells();
            records.add(records.size() - 1, mergeCells);
        }
        mergeCells.regions.add(Region);
        lastModified = System.currentTimeMillis();
        dirty = true;

        return mergeCells.regions.size() - 1;
    }

    /**
     * <p>
     * Writes the records of the worksheet to the specified stream.
     * 
     * @param output -
     *            the OutputStream to write to.
     * @param Random -
     *            a RandomAccessStream buffer to use to write the data to.
     */
    void writeRecords(OutputStream output, RandomAccessStream Random) throws IOException
    {
        // Write order: sheet-level records in cells, then all Row records, then each row's cells
        // in rowRecords order (ascending row, then column), then records.
        for (int i = 0, n = cells.size(); i < n; i++)
        {
            // Each record serializes into the buffer from position 0, and output returns the byte
            // count that write copies to the stream.
            Random.seek(0);
            Random.write(((Biff) cells.get(i)).output(Random), output);
        }
        for (int i = 0, n = rowRecords.size(); i < n; i++)
        {
            Random.seek(0);
            Random.write(((Row) rowRecords.get(i)).output(Random), output);
        }
        for (int i = 0, n = rowRecords.size(); i < n; i++)
        {
            int rowCount = ((Row) rowRecords.get(i)).rowIndex;
            // Every Row has a cell list from addRow, possibly empty.
            ArrayList rowCells = (ArrayList) labelsByRow.get(new Integer(rowCount));
            for (int j = 0; j < rowCells.size(); j++)
            {
                Random.seek(0);
                Biff b = (Biff) rowCells.get(j);
                // Labels are the only cells handed the stream itself; every other cell goes
                // through the buffer in one write.
                if (b instanceof BLabel)
                {
                    // the label writes its data to the stream directly
                    ((BLabel) b).outStream = output;
                    b.output(Random);
                    ((BLabel) b).outStream = null;

                    // write what is left in the buffer
                    int length = Random.getPointer();
                    // getPointer is the buffer position after output; 0 means nothing is left to
                    // copy.
                    if (length > 0) Random.write(length, output);
                } else
                    Random.write(b.output(Random), output);
            }
        }
        // records go last, so the Eof kept at the end of records ends the worksheet stream.
        for (int i = 0, n = records.size(); i < n; i++)
        {
            Random.seek(0);
            Random.write(((Biff) records.get(i)).output(Random), output);
        }

    }

    /**
     * <p>
     * Writes the worksheet records to the specified file.
     * 
     * @param output -
     *            the <code>RandomAccessFile</code> to write to.
     * @param Random -
     *            a <code>RandomAccessStream</code> buffer.
     * @throws IOException
     */
    void writeRecordsToFile(RandomAccessFile output, RandomAccessStream Random) throws IOException
    {
        // Same order and buffering as writeRecords, aimed at a RandomAccessFile; labels get the
        // file through randomFile instead of outStream and lose it after output.
        for (int i = 0, n = cells.size(); i < n; i++)
        {
            Random.seek(0);
            Random.write(((Biff) cells.get(i)).output(Random), output);
        }

        for (int i = 0, n = rowRecords.size(); i < n; i++)
        {
            Random.seek(0);
            Random.write(((Row) rowRecords.get(i)).output(Random), output);
        }
        for (int i = 0, n = rowRecords.size(); i < n; i++)
        {
            int rowCount = ((Row) rowRecords.get(i)).rowIndex;
            ArrayList rowCells = (ArrayList) labelsByRow.get(new Integer(rowCount));
            for (int j = 0; j < rowCells.size(); j++)
            {
                Random.seek(0);
                Biff b = (Biff) rowCells.get(j);
                if (b instanceof BLabel)
                {
                    ((BLabel) b).randomFile = output;
                    b.output(Random);
                    ((BLabel) b).randomFile = null;

                    // write what is left in the buffer
                    int length = Random.getPointer();
                    if (length > 0)
                        Random.write(length, output);
                } else
                    Random.write(((Biff) rowCells.get(j)).output(Random), output);
            }
        }
        for (int i = 0, n = records.size(); i < n; i++)
        {
            Random.seek(0);
            Random.write(((Biff) records.get(i)).output(Random), output);
        }
    }

    /**
     * 
     * @param extraSize -
     *            the number of bytes added to the drawing.
     */
    public void modifyMsoDrawing(int extraSize)
    {
        // Needs msoDrawing, which exists once the first drawing has been added. Example: icvBack
        // 0xFFC0 plus 0x78 is 0x10038, so header[2] gets 0x0038 and header[3] gets 1; a total up
        // to 0xFFFF updates only header[2].
        icvBack += extraSize;
        icvFore += extraSize;
        if (icvBack <= 0xFFFF)
            msoDrawing.header[2] = (short) icvBack;
        else
        {
            msoDrawing.header[2] = (short) (icvBack & 0xFFFF);
            msoDrawing.header[3] = (short) ((icvBack >>> 16) & 0xFFFF);
        }
        if (icvFore <= 0xFFFF)
            msoDrawing.header[14] = (short) icvFore;
        else
        {
            msoDrawing.header[14] = (short) (icvFore & 0xFFFF);
            msoDrawing.header[15] = (short) ((icvFore >>> 16) & 0xFFFF);
        }
        lastModified = System.currentTimeMillis();
        dirty = true;
    }

    /**
     * <p>
     * Sets the options for the WsBool record for this worksheet.
     * 
     * @param wsBool -
     *            the options flags for the worksheet
     */
    public void setWSBool(short wsBool)
    {
        this.wsBool.flags = wsBool;

        lastModified = System.currentTimeMillis();
        dirty = true;
    }

    /**
     * <p>
     * Gets the options for the WsBool record for this worksheet.
     * 
     * @return short - the flags for the WsBool record.
     */
    public short getWSBool()
    {
        return this.wsBool.flags;
    }

    /**
     * <p>
     * Freezes the given number of rows at the top and columns at the left of the worksheet. When
     * neither is positive, five rows and five columns are frozen.
     * 
     * @param rowSplit -
     *            the number of frozen rows.
     * @param colSplit -
     *            the number of frozen columns.
     */
    public void setFreezePane(short rowSplit, short colSplit)
    {
        // Example: (3, 0) freezes three rows with state 2 and column split 0; (0, 2) freezes two
        // columns with state 1 and row split 0; (3, 2) keeps both with state 0; (0, 0) becomes
        // five rows and five columns with state 0.
        frozenPane = new short[2];
        window2.setFrozen(true);
        
        int state = 0;
        short r = rowSplit;
        short c = colSplit;
        if (rowSplit > 0 && colSplit > 0)
        {
            state = 0;
        } else if (rowSplit <= 0 && colSplit > 0)
        {
            r = 0;
            state = 1;
        } else if (colSplit <= 0 && rowSplit > 0)
        {
            c = 0;
            state = 2;
        } else
        {
            state = 0;
            r = 5;
            c = 5;
        }
        // The Pane record must sit right after Window2. clearFreeze removes the entry after
        // Window2 on that basis, so nothing may be inserted between them while frozen.
        records.add(records.indexOf(window2) + 1, new Pane(r, c, (byte) state));
        frozenPane[0] = r;
        frozenPane[1] = c;
        frozen = true;
    }

    /**
     * Inserts the display unit records of a value axis.
     * 
     * @param insertPointer
     * @param scaleUnit
     * @return int - the new insert position
     * @throws IOException
     */
    int addLabelRecords(int insertPointer, int scaleUnit) throws IOException
    {
        // Inserts 13 records and returns insertPointer plus 13: an Unknown2, three Unknown3, an
        // Unknown9 carrying scaleUnit, an Unknown7, six Unknown6 wrapping a Text group from Text
        // to End, and an Unknown8. addChart uses it in place of a ValueRange when a y scale unit
        // is set.
        byte[] unknown = new byte[] { 0x50, 0x08, // header
                0x00, 0x00,
                0x09, 0x09, 0x01, 0x00,
                0x50, 0x08, 0x5a, 0x08 };

        records.add(insertPointer++, new Unknown2(unknown));

        byte[] unknown13 = new byte[] { 82, 8, 0, 0, 13, 0, 0, 0, 0, 0, 0, 0 };

        records.add(insertPointer++, new Unknown3(unknown13));

        byte[] unknown0a = new byte[] { 82, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

        records.add(insertPointer++, new Unknown3(unknown0a));

        byte[] unknown4a = new byte[] { 82, 8, 0, 0, 4, 0, 0, 0, 1, 0, 0, 0 };

        records.add(insertPointer++, new Unknown3(unknown4a));

        byte[] unknown0 = new byte[] { 87, 8, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 89, 64, 1, 0 };

        // Only the low 8 bits of scaleUnit are kept; 256, for example, is stored as 0.
        unknown0[4] = (byte) scaleUnit;
        records.add(insertPointer++, new Unknown9(unknown0));

        byte[] unknown18 = new byte[] { 84, 8, 0, 0, 16, 0, 0, 0, 0, 0, 0, 0 };

        records.add(insertPointer++, new Unknown7(unknown18));

        records.add(insertPointer++, new Unknown6(new Text((byte) 0x2, (byte) 0x2, (short) 0x1, 0,
                -21, -32, 0, 0, (short) 0xD0, (short) 0x4D, (short) 0x10, (short) 0x0)));
        records.add(insertPointer++, new Unknown6(new Begin()));
        records.add(insertPointer++, new Unknown6(new Pos((short) 0x2, (short) 0x2, 0, 0, 0, 0)));
        records.add(insertPointer++, new Unknown6(new Ai((byte) 0x0, (byte) 0x1,
                (short) 0x0, (short) 0x0, null)));
        records
                .add(insertPointer++, new Unknown6(new ObjectLink((short) 0x0C, (short) 0x0,
                        (short) 0x0)));
        records.add(insertPointer++, new Unknown6(new End()));

        byte[] unk8 = new byte[] { 0x55, 0x08, // header
                0x00, 0x00,
                0x10, 0x00
        };

        records.add(insertPointer++, new Unknown8(unk8));

        return insertPointer;
    }

    /**
     * <p>
     * Set the sheet to be horizontally centered when printed.
     * 
     * @param center -
     *            whether to have the sheet horizontally centered when printed.
     */
    public void setHCenter(boolean center)
    {
        // Stores 1 or 0; getHCenter reports true only for 1.
        hcenter.centered = (short) (center == true ? 1 : 0);

        lastModified = System.currentTimeMillis();
        dirty = true;

    }

    /**
     * <p>
     * Get whether if the sheet to be horizontally centered when printed.
     * 
     * @return boolean - whether to have the sheet horizontally centered when printed.
     */
    public boolean getHCenter()
    {
        if (hcenter.centered != 1) return false;
        return true;
    }

    /**
     * <p>
     * Set the sheet to be vertically centered when printed.
     * 
     * @param center -
     *            whether to have the sheet vertically centered when printed.
     */
    public void setVCenter(boolean center)
    {
        // Stores 1 or 0; getVCenter reports true only for 1.
        vcenter.value = (short) (center == true ? 1 : 0);

        lastModified = System.currentTimeMillis();
        dirty = true;
    }

    /**
     * <p>
     * Get whether if the sheet to be vertically centered when printed.
     * 
     * @return boolean - whether to have the sheet vertically centered when printed.
     */
    public boolean getVCenter()
    {
        if (vcenter.value != 1) return false;
        return true;
    }

    /**
     * <p>
     * Gets the positions of frozen rows and columns for row and column splits.
     * 
     * @return short[] - an array of short, with position 0 containing the number of rows frozen,
     *         and position 1 containing the number of columns frozen.
     */
    public short[] getFrozen()
    {
        // null unless setFreezePane has run since the last clearFreeze.
        return frozenPane;
    }

    /**
     * <p>
     * Set the Header text for the sheet.
     * 
     * @param header - the header text.
     */
    public void setHeader(String header)
    {
        this.header.setText(header);

        lastModified = System.currentTimeMillis();
        dirty = true;
    }

    /**
     * <p>
     * Get the Header text for the sheet.
     * 
     * @return String - the header text.
     */
    public String getHeader()
    {
        return header.getHeader();
    }

    /**
     * <p>
     * Setting on whether to allow iterations of excel formulas.
     * 
     * @param iteration -
     *            if it allow iterations of excel formulas.
     */
    public void setIteration(boolean iteration)
    {
        this.iteration.iterationCount = (short) (iteration == true ? 1 : 0);

        lastModified = System.currentTimeMillis();
        dirty = true;
    }

    /**
     * Set the default row height
     */
    public void setDefaultRowHeight(short height)
    {
        // Setting a height also marks the record through setIncompatible.
        defRowHeight.height = height;
        defRowHeight.setIncompatible(true);

        lastModified = System.currentTimeMillis();
        dirty = true;
    }

    /**
     * <p>
     * Get the default row height
     * 
     * @return short
     */
    public short getDefaultRowHeight()
    {
        return defRowHeight.height;
    }

    /**
     * <p>
     * Set the height of a row. The row is created if it does not exist.
     * 
     * @param row -
     *            the row to set the height.
     * @param height -
     *            the height of the row.
     */
    public void setRowHeight(int row, short height)
    {
        // An existing row is recognized by its cell list in labelsByRow and then found by a linear
        // scan; its height is set and it is marked unsynced. A missing row is created with default
        // values, given the height and added through addRow, which also creates its empty cell
        // list.
        if (labelsByRow.get(new Integer(row)) != null)
        {
            for (int i = 0; i < rowRecords.size(); i++)
            {
                Row r = (Row) rowRecords.get(i);
                if (r.rowIndex == row)
                {
                    r.setUnsynced(true);
                    r.setHeight(height);
                    break;
                }
            }
        } else
        {
            Row r = new Row((short) row, (short) 0, (short) 1, (short) 255, (short) 0, (short) 0,
                    (short) 0);

            r.setUnsynced(true);
            r.setHeight(height);
            addRow(r);
        }
    }

    /**
     * <p>
     * Worksheet constructor.
     */

    Worksheet()
    {

        // chart drawing data.
        short[] defaultShapeData = { 0x0F, (short) 0xF002, 0xC0, 0, 0x10, (short) 0xF008, 0x08, 0,
                0x02, 0, 0x401, 0, 0x0F, (short) 0xF003, 0xA8, 0, 0x0F, (short) 0xF004, 0x28, 0,
                0x01, (short) 0xF009, 0x10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x02, (short) 0xF00A, 0x08,
                0, 0x400, 0, 0x05, 0, 0x0F, (short) 0xF004, 0x70, 0, 0xC92, (short) 0xF00A, 0x08, 0,
                0x401, 0, 0xA00, 0, 0x93 };
        // This constructor sets only the drawing templates; no records are created and the record
        // fields stay null.
        this.gridShapeData = defaultShapeData;
        // 192 and 168 equal slots 2 and 14 of gridShapeData (0xC0 and 0xA8); addChart does not
        // reload icvBack and icvFore from the first chart's header the way addShapes and
        // addPicture do.
        icvBack = 192;
        icvFore = 168;
        // Short header for later charts; its slot 2 (0x70) plus 8 is the 0x78 that addChart passes
        // to modifyMsoDrawing.
        short Info3DShapeData[] = { 0x0F, (short) 0xF004, 0x70, 0, 0xC92, (short) 0xF00A, 0x08, 0,
                0x402, 0, 0xA00, 0, 0x93 };

        this.info3DShapeData = Info3DShapeData;

        byte[] instanceData = new byte[8];
        instanceData[2] = 0x11;
        instanceData[3] = (byte) 0xF0;

        this.instanceData = instanceData;

        byte[] data = new byte[] { 0x00, 0x00, 0x19, (byte) 0xF1, 0x10, 0x00, 0x00, 0x00, 0x01,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x01, 0x04, 0x00, 0x00, 0x01, 0x04, 0x00,
                0x00
        };
        this.labelAreaData = data;
    }

    /**
     * <p>
     * Worksheet constructor.
     */
    public Worksheet(String sheetname)
    {

        // chart drawing data.
        short[] defaultShapeData = { 0x0F, (short) 0xF002, 0xC0, 0, 0x10, (short) 0xF008, 0x08, 0,
                0x02, 0, 0x401, 0, 0x0F, (short) 0xF003, 0xA8, 0, 0x0F, (short) 0xF004, 0x28, 0,
                0x01, (short) 0xF009, 0x10, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0x02, (short) 0xF00A, 0x08,
                0, 0x400, 0, 0x05, 0, 0x0F, (short) 0xF004, 0x70, 0, 0xC92, (short) 0xF00A, 0x08, 0,
                0x401, 0, 0xA00, 0, 0x93 };
        this.gridShapeData = defaultShapeData;
        icvBack = 192;
        icvFore = 168;
        short Info3DShapeData[] = { 0x0F, (short) 0xF004, 0x70, 0, 0xC92, (short) 0xF00A, 0x08, 0,
                0x402, 0, 0xA00, 0, 0x93 };

        this.info3DShapeData = Info3DShapeData;

        byte[] instanceData = new byte[8];
        instanceData[2] = 0x11;
        instanceData[3] = (byte) 0xF0;

        this.instanceData = instanceData;

        byte[] data = new byte[] { 0x00, 0x00, 0x19, (byte) 0xF1, 0x10, 0x00, 0x00, 0x00, 0x01,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x01, 0x04, 0x00, 0x00, 0x01, 0x04, 0x00,
                0x00
        };
        this.labelAreaData = data;
        // Builds the default worksheet: cells receive the setting records in output order from Bof
        // to Dimensions, each field-backed record also kept in its field, and records receive
        // Window2, Selection and Eof.
        this.cells.add(new Bof((short) 0x10, (short) 0xDBB, 0xC1));
        this.index = new Index();
        cells.add(index);
        this.calcMode = new CalcMode();
        calcMode.mode = (short) 0x1;
        cells.add(calcMode);
        this.calcCount = new CalcCount();
        calcCount.count = 100;
        cells.add(calcCount);
        this.refMode = new RefMode();
        refMode.refMode = 1;
        cells.add(refMode);
        this.iteration = new Iteration();
        cells.add(iteration);
        this.delta = new Delta();
        delta.maxChange = 0.001;
        cells.add(delta);
        this.saveRecalc = new SaveRecalc();
        saveRecalc.recalcMode = 1;
        cells.add(saveRecalc);
        this.printHeaders = new PrintHeaders();
        cells.add(printHeaders);
        this.printGridlines = new PrintGridlines();
        cells.add(printGridlines);
        this.gridSet = new GridSet();
        gridSet.value = 1;
        cells.add(gridSet);
        this.cells.add(new Guts((short) 0, (short) 0, (short) 0, (short) 0));
        this.defRowHeight = new DefRowHeight();
        this.defRowHeight.options = 0;
        defRowHeight.height = (short) 255;
        cells.add(defRowHeight);
        this.wsBool = new WsBool();
        wsBool.flags = (short) 0x4C1;
        cells.add(wsBool);

        this.header = new Header("");
        cells.add(header);
        this.footer = new Footer("");
        cells.add(footer);
        this.hcenter = new Hcenter();
        cells.add(hcenter);
        this.vcenter = new Vcenter();
        cells.add(vcenter);

        this.setup = new Setup((short) 0x1, (short) 0x64, (short) 0x1, (short) 0x1, (short) 0x1,
                (short) 0x2, (short) 0x012C, (short) 0x012C, 0.5, 0.5, (short) 0x0000);
        cells.add(setup);

        this.defColWidth = new DefColWidth();
        defColWidth.width = (short) 0x8;
        cells.add(defColWidth);

        this.dimensions = new Dimensions();
        // 19 is the index DefColWidth takes in cells: Bof, Index, the nine records from CalcMode
        // through GridSet, Guts, DefRowHeight, WsBool, Header, Footer, Hcenter, Vcenter and Setup
        // fill 0 to 18.
        colInsertBase = 19;

        cells.add(dimensions);

        this.window2 = new Window2((short) 0x6B6, (short) 0x0, (short) 0x0, 0x40, (short) 0x0, (short) 0x0);
        records.add(window2);

        records.add(new Selection((byte) 0x3, (short) 0x0, (short) 0x0, (short) 0x0, (short) 0x1));

        // The Eof must stay last, since addMergeRegion and addHyperLink insert at size() - 1.
        records.add(new Eof());

        lastModified = System.currentTimeMillis();

        dirty = true;
    }

    /**
     * <p>
     * Set the calculation mode of the worksheet.
     * 
     * @param mode -
     *            the calculation node for this worksheet. 0 = Manual, 1 = Automatic, 2 = Automatic
     *            Except Tables
     */
    public void setCalcMode(short mode)
    {
        calcMode.mode = mode;

        lastModified = System.currentTimeMillis();
        dirty = true;

    }

    /**
     * Get the calculation mode
     * 
     * @return short
     */
    public short getCalcMode()
    {
        return calcMode.mode;
    }

    /**
     * <p>
     * Turns the page break preview mode on or off.
     * 
     * @param pageBreak - true to turn the page break preview on.
     */
    public void setPageBreak(boolean pageBreak)
    {
        // Kept as a Window2 flag through setSLV.
        window2.setSLV(pageBreak);
        dirty = true;
    }

    /**
     * <pre>
     * Return the page break preview mode.
     *
     * @return boolean true if turn the page break preview mode on else off.
     * </pre>
     */
    public boolean getPageBreak()
    {
        return window2.getSLV();
    }

    /**
     * <p>
     * Clear off the freeze panes.
     */
    public void clearFreeze()
    {
        if (this.frozen)
        {
            window2.setFrozen(false);
            // Removes the record right after Window2, the spot where setFreezePane put the Pane.
            records.remove(records.indexOf(window2) + 1);
            this.frozenPane = null;
            frozen = false;
        }

    }

    /**
     * <p>
     * Returns the merged region at the given index.
     * 
     * @param mergesByRow - the index of the region
     */
    public Region getMergeRegionAt(int mergesByRow)
    {
        // The index counts within the MergeCells record currently being filled.
        return (Region) mergeCells.regions.get(mergesByRow);
    }

    /**
     * <p>
     * Adds a label to the worksheet.
     * 
     * @param label -
     *            the label to add.
     */
    public void addLabel(BLabel label, GlobalWorksheet gws)
    {

        // Chooses between storing the text inline in a BLabel and referencing the workbook's
        // shared-string table through a LabelSST. With gws.shareLabel every label becomes a
        // LabelSST; otherwise the first label with a given text stays inline, a repeat moves the
        // text to the table and queues the first label for converLabel, and texts over the size
        // limit go to the table at once.
        int row = label.row;

        int rowIndex = findRowIndex(rowRecords, row);

        int len = label.text.getLength();

        if (rowIndex == -1)
            addRow(new Row((short) row, (short) 0, (short) 1, (short) 255, (short) 0, (short) 0,
                    (short) 0));

        // Labels with equal text share one table entry, while the row, column and ixfe of the new
        // LabelSST always come from the new label.
        String llabel = label.text.toString();
        Blank previous = (Blank) compiledStrings.get(llabel);
        boolean isHugeString = false;

        if (gws.shareLabel == (true))
        {
            // Example: with flag bit 0 clear, a 300-character text exceeds 258 and counts as huge;
            // with the bit set the limit is 513.
            isHugeString = (len > ((label.text.flags & 0x1) == 1 ? 513 : 258));

            if (!isHugeString)
            {
                if (previous == null)
                {
                    // The result of addString minus one is the index stored in the LabelSST, and
                    // the new LabelSST is remembered so later labels with this text reuse that
                    // index.
                    int sstIndex = gws.addString(label.text, true) - 1;
                    LabelSST lSST = new LabelSST(label.row, label.col, label.ixfe, sstIndex);
                    compiledStrings.put(llabel, lSST);

                    addCell(lSST);
                } else
                {
                    int sstIndex = ((LabelSST) previous).sstIndex;
                    LabelSST lSST = new LabelSST(label.row, label.col, label.ixfe, sstIndex);
                    addCell(lSST);
                }
            } else
            {
                if (previous == null)
                {
                    // Huge strings make sure the table record exists before the text is added.
                    if (gws.sst == null)
                    {
                        gws.insertSST();
                    }

                    int sstIndex = gws.addString(label.text, true) - 1;
                    LabelSST lSST = new LabelSST(label.row, label.col, label.ixfe, sstIndex);
                    compiledStrings.put(llabel, lSST);

                    addCell(lSST);
                } else
                {
                    int sstIndex = ((LabelSST) previous).sstIndex;
                    LabelSST lSST = new LabelSST(label.row, label.col, label.ixfe, sstIndex);
                    addCell(lSST);
                }
            }
        } else
        {
            isHugeString = (len > ((label.text.flags & 0x1) == 1 ? 513 : 258));

            if (!isHugeString)
            {
                if (previous == null)
                {
                    // First use in inline mode: the BLabel itself is stored and remembered.
                    compiledStrings.put(llabel, label);
                    addCell(label);
                } else if (previous instanceof BLabel)
                {
                    // Second use: the first label's text goes into the table, the first label is
                    // queued in labelSstIndexes, and this label and every later one with the text
                    // become LabelSST cells. Example: "Total" in A1, A5 and A9 leaves a BLabel at
                    // A1 until converLabel runs, and LabelSST cells with the same index at A5 and
                    // A9.
                    if (gws.sst == null)
                    {
                        gws.insertSST();
                    }

                    int sstIndex = gws.addString(((BLabel)previous).text, true) - 1;
                    
                    labelSstIndexes.put(previous, new Integer(sstIndex));

                    LabelSST lSST = new LabelSST(label.row, label.col, label.ixfe, sstIndex);
                    compiledStrings.put(llabel, lSST);

                    addCell(lSST);
                } else if (previous instanceof LabelSST)
                {
                    int sstIndex = ((LabelSST) previous).sstIndex;
                    LabelSST lSST = new LabelSST(label.row, label.col, label.ixfe, sstIndex);
                    addCell(lSST);
                }
            } else
            {
                if (previous == null)
                {
                    // Huge text skips the inline stage and goes straight to the table.
                    if (gws.sst == null)
                    {
                        gws.insertSST();
                    }

                    int sstIndex = gws.addString(label.text, true) - 1;
                    LabelSST lSST = new LabelSST(label.row, label.col, label.ixfe, sstIndex);
                    compiledStrings.put(llabel, lSST);

                    addCell(lSST);
                } else if (previous instanceof LabelSST)
                {
                    int sstIndex = ((LabelSST) previous).sstIndex;
                    LabelSST lSST = new LabelSST(label.row, label.col, label.ixfe, sstIndex);
                    addCell(lSST);
                }
            }
        }

        lastModified = System.currentTimeMillis();
        dirty = true;

    }

    /**
     * <p>
     * Sets whether heading are to be printed when the sheet in printed.
     * 
     * @param printed - whether heading are to be printed.
     */
    public void setPrintHeaders(boolean printed)
    {
        // Stores 1 or 0; getPrintHeaders reports true only for 1.
        printHeaders.headers = (short) (printed == true ? 1 : 0);

        lastModified = System.currentTimeMillis();
        dirty = true;

    }

    /**
     * <p>
     * Adds the specified <code>HLink</code> to the worksheet.
     * 
     * @param hlink -
     *            the Hlink to add.
     * @param gws -
     *            the Global worksheet object.
     * @param displayString -
     *            the string to be displayed for the URL.
     * @param font -
     *            the <code>BFont</code> object to use for displaying the the URL string.
     * @param fontWasNull -
     *            when false, the format of an existing cell is replaced.
     */
    public void addHyperLink(HLink hlink, GlobalWorksheet gws, String displayString, BFont font,
            boolean fontWasNull)
    {
        // The HLink goes in before the last entry of records, and its top-left cell is made to
        // show the link: an existing cell at that position keeps its content and may only change
        // format, while an empty position gets a BLabel with the link value and display text
        // through addLabel.
        short row = hlink.rowFirst;
        short column = hlink.colFirst;

        records.add(records.size() - 1, hlink);

        // Format index 15 unless a font is given; then a new Xf with that font's index is
        // registered in the workbook and its index is used.
        int ixfe = 15;
        if (font != null)
        {
            int index = gws.getFontIndex(font);
            Xf xf = new Xf();
            xf.setFontIndex((short) index);
            ixfe = gws.getXfIndex(xf);

        }

        int j = 0;

        ArrayList rowCells = (ArrayList) labelsByRow.get(new Integer(row));
        if (rowCells != null)
        {
            int n = rowCells.size();
            for (j = 0; j < n; j++)
            {
                Blank cell = (Blank) rowCells.get(j);
                if (cell.col == column)
                {

                    // fontWasNull true leaves the existing cell's format untouched.
                    if (!fontWasNull)
                    {
                        cell.setIxfe(ixfe);
                    }

                    break;
                }
            }

            // j reaches n only when the loop found no cell in that column.
            if (j == n)
                addLabel(new BLabel(row, column, ixfe, hlink.value, displayString), gws);
        } else
            addLabel(new BLabel(row, column, ixfe, hlink.value, displayString), gws);

        lastModified = System.currentTimeMillis();
        dirty = true;
    }

    /**
     * <pre>
     * Set the reference style for A1 or R1C1 style.
     * 
     * @param r style reference.
     * </pre>
     */
    public void setRefMode(short r)
    {
        refMode.refMode = r;

        lastModified = System.currentTimeMillis();
        dirty = true;

    }

    /**
     * <p>
     * Get the reference style of this worksheet.
     * 
     * @return short
     */
    public short getRefMode()
    {
        return refMode.refMode;
    }

    /**
     * <p>
     * Finds the position at which the row has to be inserted to keep the rows sorted.
     * 
     * @param rowRecords
     * @param row
     * @return int - the insert position, or -1 if none was found
     */

    int findRowInsertIndex(ArrayList rowRecords, Row row)
    {
        // Finds the gap where the new row belongs. Rows before the first or after the last take 0
        // or len without searching; otherwise the search starts at 1 so rowRecords[i - 1] exists,
        // and returns i where the row before is smaller and row i larger. Example: rows 2, 5, 9,
        // 12 and row 7: s = 1, e = 3, i = 2, and 5 < 7 < 9 returns 2. -1 means no gap was found.
        int len = rowRecords.size();
        int ri = row.rowIndex;

        if (len == 0)
            return 0;
        if (ri < ((Row) rowRecords.get(0)).rowIndex)
            return 0;
        if (ri > ((Row) rowRecords.get(len - 1)).rowIndex)
            return len;

        int e = len - 1;
        int s = 1;

        int i;
        while (s <= e)
        {
            i = (s + e) / 2;

            Row iRow = (Row) rowRecords.get(i);
            Row i1Row = (Row) rowRecords.get(i - 1);

            if (iRow.rowIndex > ri & i1Row.rowIndex < ri)
                return i;
            else if (iRow.rowIndex > ri)
                e = i - 1;
            else if (iRow.rowIndex < ri)
                s = i + 1;
        }

        return -1;
    }

    /**
     * Returns the position of the row with the given index, or -1 if there is none.
     */
    int findRowIndex(ArrayList rowRecords, int row)
    {
        // Checks the first and last rows directly, then binary-searches indices 1 to len - 1.
        // Example: rows 2, 5, 9, 12 and row 9: neither end matches, i = 1 finds 5 < 9 so s = 2,
        // then i = 2 finds 9 and returns 2. An empty list or a missing row gives -1.
        int len = rowRecords.size() - 1;

        if (rowRecords.size() == 0)
            return -1;

        if (row == ((Row) rowRecords.get(0)).rowIndex)
            return 0;
        if (row == ((Row) rowRecords.get(len)).rowIndex)
            return len;
        int e = len - 1;
        int s = 1;
        int i;
        while (s <= e)
        {
            i = (s + e) / 2;

            Row tmpRow = (Row) rowRecords.get(i);

            if (tmpRow.rowIndex > row)
                e = i - 1;
            else if (tmpRow.rowIndex < row)
                s = i + 1;
            else
                return i;
        }

        return -1;
    }

    /**
     * Returns the position at which the cell has to be inserted to keep the cells of a row sorted
     * by column.
     */
    int findCellInsertIndex(ArrayList rowCells, Blank cell)
    {
        // The same gap search by column. Example: columns 1, 4, 7 and column 5: s = 1, e = 2, i =
        // 1 finds 4 < 5 so s = 2, then i = 2 finds 7 > 5 with 4 < 5 before it and returns 2.
        int len = rowCells.size();
        int c = cell.col;

        if (len == 0)
            return 0;
        // A column equal to the first cell's gives 0, and a column past the last gives len,
        // an append. An equal column found inside returns its own index so addCell can replace it.
        if (c <= ((Blank) rowCells.get(0)).col)
            return 0;
        if (c > ((Blank) rowCells.get(len - 1)).col)
            return len;

        int e = len - 1;
        int s = 1;

        int i;
        while (s <= e)
        {
            i = (s + e) / 2;

            Blank iCol = (Blank) rowCells.get(i);
            Blank i1Col = (Blank) rowCells.get(i - 1);

            if (iCol.col > c & i1Col.col < c)
                return i;
            else if (iCol.col > c)
                e = i - 1;
            else if (iCol.col < c)
                s = i + 1;
            else
                return i;
        }

        return -1;
    }

    /**
     * <p>
     * Gets for whether heading are to be printed when the sheet in printed.
     * 
     * @return boolean - whether heading are to be printed.
     */
    public boolean getPrintHeaders()
    {
        if (printHeaders.headers != 1) return false;
        return true;
    }

    /**
     * <p>
     * Inserts the frame records of a chart area.
     * 
     * @param insertPointer
     * @param cai
     * @param G
     * @return int - the new insert position
     */
    int addChartArea(int insertPointer, ChartAreaInfo cai, GlobalWorksheet G)
    {
        // With a ChartAreaInfo: a Frame with its border setting, Begin, a LineFormat from its
        // border format, and the area through addAreaFormat; without one, a Frame with border 0
        // and fixed line and area formats with 0x00FFFFFF as first color. Both end with End and
        // return the position after it.
        if (cai != null)
        {
            records.add(insertPointer++, new Frame(cai.getBorder(), (short) 3));
            records.add(insertPointer++, new Begin());
            LineFormatInfo lfi = cai.getBorderFormat();
            AreaFormatInfo afi = cai.getAreaFormat();
            records.add(insertPointer++, new LineFormat(lfi.lineColor, lfi.pattern, lfi.weight,
                    lfi.styleFlags,G));
            insertPointer = addAreaFormat(insertPointer, afi, G);
        }

        else
        {
            records.add(insertPointer++, new Frame((short) 0x0, (short) 3));
            records.add(insertPointer++, new Begin());
            records.add(insertPointer++, new LineFormat(0, (short) 5, (short) -1, (short) 8,(short)0x4D));
            records.add(insertPointer++, new AreaFormat(0x00FFFFFF, 0, (short) 0x1, (short) 1,
                    (short) 9, (short) 8));

        }

        records.add(insertPointer++, new End());

        lastModified = System.currentTimeMillis();
        dirty = true;

        return insertPointer;
    }

    /**
     * Compiles the formula if needed and adds it to the worksheet. Returns the compiler messages.
     */
    public StringBuffer addFormula(Formula fmarker, GlobalWorksheet glo) throws IOException
    {
        // Compiles only when the formula has text but no tokens: the tokens replace the text form,
        // compiler errors and warnings are returned, and formulaLength becomes the token count, or
        // 0 when compilation yields none. Tokens without text are taken as already compiled and
        // null is returned; no tokens and no text return a prompt message.
        Script sr = new Script();

        StringBuffer info = null;

        if (fmarker.tokens == null && fmarker.formulaText != null)
        {
            fmarker.tokens = sr.compile(fmarker.formulaText, fmarker);
            info = sr.getErrors();
            info.append(sr.getWarnnings().toString());
            fmarker.formulaLength = (short) (fmarker.tokens == null ? 0 : fmarker.tokens.length);
        } else if (fmarker.tokens != null && fmarker.formulaText == null)
            ;
        else
            info = new StringBuffer("Please Input the formula expression");

        // The formula cell is added only when tokens exist and the compiler reported no errors.
        if (sr.errorCount == 0 && fmarker.tokens != null) addCell(fmarker);
        formulaCount++;
        return info;

    }

    /***************************************************************************
     * @param ch -
     *            the chart information.
     * @param glo -
     *            the globalworksheet.
     * @param triggerCellRef -
     *            the string passed to the category label records.
     **************************************************************************/
    public void addChart(ChartInfo ch, GlobalWorksheet glo, String triggerCellRef)
            throws IOException
    {

        // Builds an embedded chart in records at elementCount: a drawing record, an Obj of object
        // type 5 and a chart stream from Bof to Eof that readChartRecords reads back. The stream
        // holds fonts, the chart frame, one block per series, default text, the axis group with
        // axes and titles, the plot area, the chart-type group with legend and default formats, a
        // second axis group for combination types 15, 16 and 17, the title, and cached category
        // and value cells.
        int clrIndex = 0;
        int fontIndexArray[];
        
        int seriNum = 0;

        // Fill properties for the chart's drawing, used as given.
        short[] data = { 0x007F, 0x0104, 0x0104, 0x00BF, 0x8, 8, (short) 0x0181, 0x004E,
                (short) 0x800, (short) 0x183, 0x4d, (short) 0x800, (short) 0x1BF, 0x10, 0x11,
                (short) 0x1C0, 0x4d, (short) 0x800, (short) 0x1FF, 0x8, 8, (short) 0x23F, 0,
                0x0002, (short) 0x3BF, 0, 8 };

        short[] shapeData = data;
        
        ChartTypeInfo ctInfo = null;
        ChartLocInfo chartLoc = null;
        ChartPaperInfo cpInfo = null;
        ChartAreaInfo caInfo = null;
        int type = 0;
        ctInfo = ch.getChartTypeInfo();
        chartLoc = ch.getChartLocInfo();
        caInfo = ch.getChartAreaInfo();
        cpInfo = ch.getPaperInfo();

        // type stays 0 without ChartTypeInfo, but ctInfo is read unconditionally further down, so
        // callers must supply one.
        if (ctInfo != null)
            type = ctInfo.getChartType();        
        
        // First drawing: initDrawingGroup, then the long header from gridShapeData; icvBack and
        // icvFore keep the constructor values, which match that template.
        if (this.drawingCount == 0)
        {	
        	glo.initDrawingGroup();
        	
            msoDrawing = new MsoDrawing(this.gridShapeData, instanceData, chartLoc, new PicPath(
                    shapeData), 1);
            records.add(elementCount++, msoDrawing);
        } else
        {
            // Later charts use the short header and add 0x78 to the first header through
            // modifyMsoDrawing.
            records.add(elementCount++, new MsoDrawing(this.info3DShapeData, instanceData, chartLoc,
                    new PicPath(shapeData), 1));
            modifyMsoDrawing(0x78);
        }

        // Object type 5 is the value writeRecordsToInput checks before handing the following
        // records to readChartRecords.
        records.add(elementCount++, new Obj(new FtCmo((short) 0x05, (short) 1, (short) 0x6011),
                new FtEnd(), null, null));
        // Starts the chart stream; the Header through Setup records that follow repeat the page
        // records at chart level.
        records.add(elementCount++, new Bof((short) 0x20, (short) 0x18AF, 0x40C9));
        records.add(elementCount++, new Header(""));
        records.add(elementCount++, new Footer(""));
        records.add(elementCount++, new Hcenter());
        records.add(elementCount++, new Vcenter());
        records.add(elementCount++, new Setup((short) 0, (short) 18, (short) 1, (short) 1,
                (short) 1, (short) 4, (short) 0, (short) 1976, 0.5, 0.5, (short) 15));

        records.add(elementCount++, new Unknown((short) 3));

        fontIndexArray = new int[2];
        BFont bf = new BFont();

        // Font records go here: the two default fonts now, and every later addFont call for axis,
        // legend and title text right after them.
        fontInsertPos = elementCount;

        for (int j = 0; j < 2; j++)
        {
            // Here fontInsertPos equals elementCount, so the increment just steps past the new
            // Fbi.
            fontIndexArray[j] = addFont(bf, glo);
            elementCount++;
        }
        records.add(elementCount++, new Protect());

        records.add(elementCount++, new Units());

        // Chart position and size from ChartInfo; the Begin after it is closed by the End written
        // just before Dimensions.
        records.add(elementCount++, new Chart(ch.x, ch.y, ch.width, ch.height));
        records.add(elementCount++, new Begin());

        records.add(elementCount++, new Scl((short) 1, (short) 0x1));
        records.add(elementCount++, new PlotGrowth(35661, 55120));
        // Frame for the whole chart area.
        elementCount = addChartArea(elementCount, caInfo, glo);

        seriNum = ctInfo.getSeriesSize();

        // combination charts
        if (type == 15 || type == 16 || type == 17)
        {
            // Per series: Series, Begin, a name Ai, an optional SeriesText, a value Ai, a category
            // Ai, a third Ai, the format groups, SertoCrt and End.
            for (int j = 0; j < seriNum; j++)
            {
                SeriesInfo si = ctInfo.getSeries(j);
                records.add(elementCount++, new Series((short) 3, (short) 1, (short) si.getNum(),
                        (short) si.getNum(), (short) 1, (short) 0));
                records.add(elementCount++, new Begin());

                if (si.getName() == null)
                    records.add(elementCount++, new Ai((byte) 0x0, (byte) 0x1,
                            (short) 0x0, (short) 0x0, null));
                else
                    records.add(elementCount++, new Ai((byte) 0x0, (byte) 0x2,
                            (short) 0x0, (short) 0x0, si.getName()));

                if (si.getText() != null)
                {
                    records.add(elementCount++, new SeriesText((short) 0x0, si.getText()));
                }

                // Without inline values the value Ai refers to the series' value reference; with
                // inline values it carries no reference.
                if (si.getValues() == null)
                {
                    records.add(elementCount++, new Ai((byte) 0x1, (byte) 0x2, (short) 0x0,
                            (short) 0x0, si.getValueRef()));
                    if (ctInfo.getCatNameRef() != null)
                        records.add(elementCount++, new Ai((byte) 0x2, (byte) 0x2,
                                (short) 0x0, (short) 0x0, ctInfo.getCatNameRef()));
                    else
                        records.add(elementCount++, new Ai((byte) 0x2, (byte) 0x1,
                                (short) 0x0, (short) 0x0, null));
                    records.add(elementCount++, new Ai((byte) 0x3, (byte) 0x1, (short) 0x0,
                            (short) 0x0, null));
                } else
                {
                    records.add(elementCount++, new Ai((byte) 0x1, (byte) 0x1, (short) 0x0,
                            (short) 0x0, null));
                    if (ctInfo.getCatNameRef() != null)
                        records.add(elementCount++, new Ai((byte) 0x2, (byte) 0x2,
                                (short) 0x0, (short) 0x0, ctInfo.getCatNameRef()));
                    else
                        records.add(elementCount++, new Ai((byte) 0x2, (byte) 0x1,
                                (short) 0x0, (short) 0x0, null));
                    records.add(elementCount++, new Ai((byte) 0x3, (byte) 0x1, (short) 0x0,
                            (short) 0x0, null));
                }

                // Each SeriesPattern adds a formatted DataFormat group; without any, one default
                // group is written.
                SeriesPattern[] sps = si.getSeriesPatterns();
                if (sps != null)
                {
                    for (int k = 0; k < sps.length; k++)
                        elementCount = this.addSeriesPattern(elementCount, j, type, sps[k], glo);
                } else
                {
                    records.add(elementCount++, new DataFormat1((short) -1, (short) j, (short) j,
                            (short) 0x0));
                    records.add(elementCount++, new Begin());
                    records.add(elementCount++, new Unknown1((short) 0x0));
                    records.add(elementCount++, new End());
                }

                // the first half of the series goes to the primary axis
                records.add(elementCount++, new SertoCrt((short) (j < (seriNum / 2 + seriNum % 2) ? 0
                        : 1)));
                // Example: with 5 series, 5 / 2 + 5 % 2 = 3, so series 0 to 2 use group 0 and
                // series 3 and 4 group 1. The End closes the series' Begin.
                records
                        .add(elementCount++, new End());
            }
        } else
        {

            // Other charts use the same series block; scatter charts, type 7, differ in the Series
            // record and in how many value references they carry.
            for (int j = 0; j < seriNum; j++)
            {
                SeriesInfo si = ctInfo.getSeries(j);

                // Scatter with a nonzero style writes si.getNum() in the last Series field; other
                // scatter charts use 1 in the first field, and all other types use 3 there.
                if (type == 7 && ctInfo.getStyle() != 0)
                    records.add(elementCount++, new Series((short) 1, (short) 1,
                            (short) si.getNum(), (short) si.getNum(), (short) (1), (short) si
                                    .getNum()));

                else
                    records
                            .add(elementCount++, new Series((short) (type == 7 ? 1 : 3),
                                    (short) 1, (short) si.getNum(), (short) si.getNum(), (short) 1,
                                    (short) 0));
                records.add(elementCount++, new Begin());

                if (si.getName() == null)
                    records.add(elementCount++, new Ai((byte) 0x0, (byte) 0x1,
                            (short) 0x0, (short) 0x0, null));
                else
                    records.add(elementCount++, new Ai((byte) 0x0, (byte) 0x2,
                            (short) 0x0, (short) 0x0, si.getName()));

                if (si.getText() != null)
                    records.add(elementCount++, new SeriesText((short) 0x0, si.getText()));

                if (si.getValueRef() != null)
                {
                    // Scatter style 0 treats the series as Series2VInfo with two references, other
                    // scatter styles as Series3VInfo with three; other types use one value
                    // reference plus the shared category reference.
                    if (type == 7)
                        if (ctInfo.getStyle() == 0)
                        {

                            records.add(elementCount++, new Ai((byte) 0x1, (byte) 0x2,
                                    (short) 0x0, (short) 0x0, ((Series2VInfo) si).getValueRef()));
                            records.add(elementCount++, new Ai((byte) 0x2, (byte) 0x2,
                                    (short) 0x0, (short) 0x0, ((Series2VInfo) si).getValueRef1()));
                            records.add(elementCount++, new Ai((byte) 0x3, (byte) 0x1,
                                    (short) 0x0, (short) 0x0, null));

                        } else
                        {

                            records.add(elementCount++, new Ai((byte) 0x1, (byte) 0x2,
                                    (short) 0x0, (short) 0x0, ((Series3VInfo) si).getValueRef()));
                            records.add(elementCount++, new Ai((byte) 0x2, (byte) 0x2,
                                    (short) 0x0, (short) 0x0, ((Series3VInfo) si).getValueRef1()));
                            records.add(elementCount++, new Ai((byte) 0x3, (byte) 0x2,
                                    (short) 0x0, (short) 0x0, ((Series3VInfo) si).getValueRef2()));

                        }
                    else
                    {

                        records.add(elementCount++, new Ai((byte) 0x1, (byte) 0x2,
                                (short) 0x0, (short) 0x0, si.getValueRef()));

                        if (ctInfo.getCatNameRef() != null)
                            records.add(elementCount++, new Ai((byte) 0x2, (byte) 0x2,
                                    (short) 0x0, (short) 0x0, ctInfo.getCatNameRef()));
                        else
                            records.add(elementCount++, new Ai((byte) 0x2, (byte) 0x1,
                                    (short) 0x0, (short) 0x0, null));

                        records.add(elementCount++, new Ai((byte) 0x3, (byte) 0x1,
                                (short) 0x0, (short) 0x0, null));

                    }
                } else
                {
                    // Inline-data series: the category Ai uses the shared category reference when
                    // one is set; a scatter series without values writes 0 in the second field,
                    // all others 1.
                    records.add(elementCount++, new Ai((byte) 0x1, (byte) 0x1,
                            (short) 0x0, (short) 0x0, null));
                    if (ctInfo.getCatNameRef() != null)
                        records.add(elementCount++, new Ai((byte) 0x2, (byte) 0x2,
                                (short) 0x0, (short) 0x0, ctInfo.getCatNameRef()));
                    else if (type == 7 && (si.getValues() == null))
                        records.add(elementCount++, new Ai((byte) 0x2, (byte) 0x0,
                                (short) 0x0, (short) 0x0, null));
                    else
                        records.add(elementCount++, new Ai((byte) 0x2, (byte) 0x1,
                                (short) 0x0, (short) 0x0, null));

                    records.add(elementCount++, new Ai((byte) 0x3, (byte) 0x1,
                            (short) 0x0, (short) 0x0, null));
                }

                SeriesPattern[] sps = si.getSeriesPatterns();
                if (sps != null)
                {
                    for (int k = 0; k < sps.length; k++)
                        elementCount = this.addSeriesPattern(elementCount, j, type, sps[k], glo);
                } else
                {
                    records.add(elementCount++, new DataFormat1((short) -1, (short) j, (short) j,
                            (short) 0x0));
                    records.add(elementCount++, new Begin());

                    // Types 10, 11 and 12 get 1, 0x0101 and 0x0100 in Unknown1, all others 0;
                    // addSeriesPattern and the chart-wide DataFormat below use the same mapping,
                    // so changes must be made in all three.
                    if (type == 10)
                        records.add(elementCount++, new Unknown1((short) 1));
                    else if (type == 11)
                        records.add(elementCount++, new Unknown1((short) 0x0101));
                    else if (type == 12)
                        records.add(elementCount++, new Unknown1((short) 0x0100));

                    else
                        records.add(elementCount++, new Unknown1((short) 0x0));

                    records.add(elementCount++, new End());
                }

                // Every series of a non-combination chart belongs to group 0.
                records.add(elementCount++, new SertoCrt((short) 0));
                records.add(elementCount++, new End());
            }
        }

        records.add(elementCount++, new ShtProps((short) 0x000A, (short) 0x0));

        // Two default text groups, ids 2 and 3, each pointing through Fontx at one of the two
        // default fonts added above.
        for (int j = 0; j < 2; j++)
        {

            records.add(elementCount++, new DefaultText((short) (2 + j)));
            records.add(elementCount++, new Text((byte) 0x2, (byte) 0x2, (short) 0x1, 0, -0xA1, 0x3F,
                    0, 0, (short) 0xB1, (short) 0x4D, (short) 0x2080, (short) 0x0));
            records.add(elementCount++, new Begin());
            records.add(elementCount++, new Pos((short) 0x2, (short) 0x2, 0, 0, 0, 0));
            records.add(elementCount++, new Fontx((short) fontIndexArray[j]));
            records.add(elementCount++, new Ai((byte) 0x0, (byte) 0x1, (short) 0x0,
                    (short) 0x0, null));
            records.add(elementCount++, new End());
        }
        // combination charts use two axis groups
        if (type == 15 || type == 16 || type == 17)
            records.add(elementCount++, new AxesUsed((short) 2));
        else
            records.add(elementCount++, new AxesUsed((short) 1));
        // Primary axis group; its Begin is closed by the End written after the chart-type group.
        records.add(elementCount++, new AxisParent((short) 0x0, 0x42D, 0x43C, 0x73D, 0x8D7));
        records.add(elementCount++, new Begin());

        records.add(elementCount++, new Pos((short) 0x2, (short) 0x2, 0x025B, 0x043C, 0x0AE9,
                0x08D7));
        // Pie charts, type 1, get no axes and no axis titles.
        if (type != 1)
        {
            // Category axis, Axis 0.
            records.add(elementCount++, new Axis((short) 0x0));
            records.add(elementCount++, new Begin());
           
            YAxisInfo yAxis = null;
            // The chart paper info is read unconditionally here, so non-pie charts need one.
            AxisInfo xAxis = cpInfo.getXAxis();
            LineFormatInfo gridLine = cpInfo.getGridX();
            AreaFormatInfo floor = cpInfo.getWall();
           
            if (xAxis != null)
            {

                // scatter charts have a value axis as x axis
                if (type == 7)
                {
                    // The x axis info is cast to YAxisInfo, so scatter callers must supply a
                    // value-axis object.
                    yAxis = (YAxisInfo) xAxis;
                    records.add(elementCount++, new ValueRange(yAxis.minValue, yAxis.maxValue,
                            yAxis.increment, 0.0d, yAxis.crossValue, yAxis.autoFlags));
                } else
                {
                    // Other types get a category range with the axis' tick count.
                    records.add(elementCount++, new CaterRange((short) 0x1, xAxis.nTick, (short) 0x1,
                            (short) 0x1));
                    records.add(elementCount++, new Axcext((short) 0x0, (short) 0x0, (short) 0x1,
                            (short) 0x0, (short) 0x1, (short) 0x0, (short) 0x0, (short) 0x0,
                            (short) 0xEF));
                }

                FontInfo xLabel = xAxis.getLabelInfo();

                LineFormatInfo axisLine = xAxis.getAxisLine();

                // -1 means no number format for this axis.
                if (ch.getXIfmt() != -1)
                    records.add(elementCount++, new Ifmt((short) ch.getXIfmt()));

                // Tick label setting: hidden gives 0, area charts (type 5) 1, all others 3.
                if (xLabel != null)
                {
                	int colName = xLabel.getColor();
                    short col = (short) glo.getColorIndex(colName);

                    records.add(elementCount++, new Tick(xAxis.tickType, (byte) 0x0,
                            xAxis.showLabel == true ? (type == 5 ? (byte) 0x1 : (byte) 0x3)
                                    : (byte) 0x0, (byte) 0x1, colName, (short) 0x0, col, xLabel
                                    .rotation));
                    
                    BFont bf1 = new BFont(xLabel.fontHeight, xLabel.grbit,col, xLabel.weight,
                            xLabel.effect, xLabel.underline, (byte) 0, (byte) 0, xLabel.fontName);
                   
                    // The Fbi lands before elementCount, hence the increment before the following
                    // records.
                    int fontIndex1=addFont(bf1, glo);
    
                    elementCount++;
                    // Combination charts get addUnknownRecords once in this axis in every branch:
                    // after the label font, without a label, or without x axis info.
                    if (type == 15 || type == 16 || type == 17)
                    {
                        elementCount = addUnknownRecords(elementCount);
                    }
                    records.add(elementCount++, new Fontx((short) fontIndex1));
                } else if (type == 15 || type == 16 || type == 17)
                {
                    elementCount = addUnknownRecords(elementCount);
                }

                if (axisLine != null)
                {

                    // AxisLineFormat 0 precedes the axis line's LineFormat; 1 precedes gridlines
                    // and 3 the 3-D wall or floor, each followed by its format records.
                    records.add(elementCount++, new AxisLineFormat((short) 0x0));
                    records.add(elementCount++, new LineFormat(axisLine.lineColor, axisLine.pattern,
                            axisLine.weight, axisLine.styleFlags,glo));
                }

            } else if (type == 15 || type == 16 || type == 17)
            {
                elementCount = addUnknownRecords(elementCount);
            }

            if (gridLine != null)
            {
                records.add(elementCount++, new AxisLineFormat((short) 0x01));
                records.add(elementCount++, new LineFormat(gridLine.lineColor, gridLine.pattern,
                        gridLine.weight, gridLine.styleFlags, glo));

            }
            // 3-D charts: wall border and area, from the paper's wall info or a default
            // AreaFormat.
            if (ctInfo.is3D)
            {
                records.add(elementCount++, new AxisLineFormat((short) 0x03));
                records.add(elementCount++, new LineFormat(0, (short) 0, (short) -1, (short) 8,(short)0x4D));

                if (floor != null)
                {
                    elementCount = addAreaFormat(elementCount, floor, glo);
                } else
                    records.add(elementCount++, new AreaFormat(0xffffff, 0, (short) 0x1,
                            (short) 0x1, glo));
            }else if (type == 15 || type == 16 || type == 17)
            {
                // Non-3-D combination charts end this axis with an Unknown4 whose byte 4 is 4.
                byte[] bData = new byte[] { 0x53, 0x08, // header
                        0x00, 0x00,
                        0x04, 0x00
                };

                records.add(elementCount++, new Unknown4(bData));
            }

            records.add(elementCount++, new End());

            yAxis = cpInfo.getYAxis();

            LineFormatInfo gridBottom = cpInfo.getGridY();
            // Value axis, Axis 1.
            records.add(elementCount++, new Axis((short) 0x1));
            records.add(elementCount++, new Begin());

            int unit = ch.getYScaleUnit();
            // A scale unit replaces the ValueRange with the records from addLabelRecords;
            // otherwise a ValueRange comes from the y axis info, or a default one with flags 0x1F.
            if (unit != -1)
                elementCount = addLabelRecords(elementCount, unit);
            else if (yAxis != null)
                records.add(elementCount++, new ValueRange(yAxis.minValue, yAxis.maxValue,
                        yAxis.increment, 0.0d, yAxis.crossValue, yAxis.autoFlags));
            else
                records.add(elementCount++, new ValueRange(0.0d, 0.0d, 0.0d, 0.0d, 0.0d, (short) 0x1F));

            if (ch.getYIfmt() != -1)
                records.add(elementCount++, new Ifmt((short) ch.getYIfmt()));

            if (yAxis != null)
            {
                FontInfo yLabel = yAxis.getLabelInfo();

                if (yLabel != null)
                {
                	clrIndex = yLabel.getColor();
                    short col = (short) glo.getColorIndex(clrIndex);

                    // Labels shown: radar charts (type 6) use 3, others 1.
                    records.add(elementCount++, new Tick(yAxis.tickType, (byte) 0x0,
                            yAxis.showLabel ? (type == 6 ? (byte) 0x3 : (byte) 0x1) : (byte) 0x0,
                            (byte) 0x1, clrIndex, (short) 0x0, col, yLabel.rotation));

                    BFont f = new BFont(yLabel.fontHeight, yLabel.grbit, col,
                            yLabel.weight, yLabel.effect, yLabel.underline, (byte) 0, (byte) 0,
                            yLabel.fontName);
                    int fontIndex2=addFont(f, glo);

                    elementCount++;
                    records.add(elementCount++, new Fontx((short) fontIndex2));
                }

                LineFormatInfo axisLine = yAxis.getAxisLine();

                if (axisLine != null)
                {
                    records.add(elementCount++, new AxisLineFormat((short) 0x0));
                    records.add(elementCount++, new LineFormat(axisLine.lineColor, axisLine.pattern,
                            axisLine.weight, axisLine.styleFlags, glo));
                }

            }
            if(gridBottom!=null)
            {
	            records.add(elementCount++, new AxisLineFormat((short) 0x01));
	            records.add(elementCount++, new LineFormat(gridBottom.lineColor, gridBottom.pattern,
	                    gridBottom.weight, gridBottom.styleFlags, glo));
            }

            // 3-D floor: cpInfo must be a ChartPaper3DInfo here.
            if (ctInfo.is3D)
            {
                records.add(elementCount++, new AxisLineFormat((short) 0x03));
                records.add(elementCount++, new LineFormat(0, (short) 0x5, (short) -1, (short) 8,(short)0x4D));

                floor = ((ChartPaper3DInfo) cpInfo).getFloor();

                if (floor != null)
                    elementCount = addAreaFormat(elementCount, floor, glo);
                else
                    records.add(elementCount++, new AreaFormat(0xFFFFFF, 0, (short) 0x1,
                            (short) 0x1, glo));
            }

            records.add(elementCount++, new End());

            // Series axis, Axis 2, only for 3-D charts, with tick count 1 when no z axis info is
            // given.
            if (ctInfo.is3D)
            {
                AxisInfo zAxis = ((ChartPaper3DInfo) cpInfo).getZAxis();
                LineFormatInfo gridZ = ((ChartPaper3DInfo) cpInfo).getGridZ();
                

                records.add(elementCount++, new Axis((short) 0x2));
                records.add(elementCount++, new Begin());

                records.add(elementCount++, new CaterRange((short) 0x0, zAxis == null ? (short) 1
                        : zAxis.nTick, (short) 0x1, (short) 0x0));

                if (ch.getZIfmt() != -1)
                    records.add(elementCount++, new Ifmt((short) ch.getZIfmt()));

                if (zAxis != null)
                {
                    FontInfo zLabel = zAxis.getLabelInfo();
                    LineFormatInfo axisLine = zAxis.getAxisLine();

                    if (zLabel != null)
                    {
                        clrIndex = zLabel.getColor();
                        short col = (short) glo.getColorIndex(clrIndex);

                        records.add(elementCount++, new Tick(zAxis.tickType, (byte) 0x0,
                                zAxis.showLabel ? (byte) 0x3 : (byte) 0x0, (byte) 0x1, clrIndex,
                                (short) 0x0, col, zLabel.rotation));

                        BFont f = new BFont(zLabel.fontHeight, zLabel.grbit, col,
                                zLabel.weight, zLabel.effect, zLabel.underline, (byte) 0, (byte) 0,
                                zLabel.fontName);

                        int fontIndex3=addFont(f, glo);

                        elementCount++;
                        records.add(elementCount++, new Fontx((short) fontIndex3));
                    }
                    if (axisLine != null)
                    {
                        records.add(elementCount++, new AxisLineFormat((short) 0x0));
                        records.add(elementCount++, new LineFormat(axisLine.lineColor,
                                axisLine.pattern, axisLine.weight, axisLine.styleFlags, glo));

                    }
                }
                if(gridZ!=null)
                {
	                records.add(elementCount++, new AxisLineFormat((short) 0x01));
	                records.add(elementCount++, new LineFormat(gridZ.lineColor, gridZ.pattern,
	                        gridZ.weight, gridZ.styleFlags, glo));
                }

                records.add(elementCount++, new End());
               }
            // Axis titles follow the axes, linked with 3 for x, 2 for y and 7 for z.
            if (ch.xAxisName != null)
                elementCount = addChartLabel(ch.xAxisName, elementCount, (short) 0x3, glo);

            if (ch.yAxisName != null)
                elementCount = addChartLabel(ch.yAxisName, elementCount, (short) 0x2, glo);
            if (ch.zAxisName != null)
                elementCount = addChartLabel(ch.zAxisName, elementCount, (short) 0x7, glo);
        }
        // Plot area with its frame.
        if (cpInfo != null)
        {
            records.add(elementCount++, new PlotArea());

            elementCount = addChartArea(elementCount, cpInfo.getPaperArea(), glo);
        }

        // Chart-type group; the type record inside depends on type, and a type without a case, 0
        // among them, gets none.
        records.add(elementCount++, new ChartFormat(ch.chartFormat, (short) 0x0));
        records.add(elementCount++, new Begin());
        switch (type)
        {
            case 1: // pie
                PieInfo pi = (PieInfo) ctInfo;
                records.add(elementCount++, new Pie(pi.getAnStart(), pi.getPcDonut(), pi.getStyle()));
                break;
            case 2: // bar
                BarInfo bi = (BarInfo) ctInfo;
                records.add(elementCount++, new Bar(bi.getSpbBars(), bi.getSpbCats(), bi.getStyle()));
                break;
            // Combination types put their first chart type here (15 column, 16 line, 17 area) and
            // the second one in the second axis group.
            case 3: // column
            case 15:
                ColumnInfo ci = (ColumnInfo) ctInfo;
                records.add(elementCount++, new Bar(ci.getSpbBars(), ci.getSpbCats(), ci.getStyle()));
                break;
            case 4: // line
            case 16:
                records.add(elementCount++, new Line(ctInfo.getStyle()));
                break;
            case 5: // area
            case 17:
                records.add(elementCount++, new Area(ctInfo.getStyle()));
                break;
            case 6: // radar
                RadarInfo rChart = (RadarInfo) ctInfo;

                if (rChart.isFilled())
                    records.add(elementCount++, new RadarArea(ctInfo.getStyle()));
                else
                    records.add(elementCount++, new Radar(ctInfo.getStyle()));
                break;
            case 7: // scatter
                ScatterInfo si = (ScatterInfo) ctInfo;
                records.add(elementCount++, new Scatter(si.getBubbleRatio(), si.getBubbleSize(),
                        si.getStyle()));
                break;
            case 8: // surface
                records.add(elementCount++, new Surface(ctInfo.getStyle()));
                break;
            case 9:
            	 BoPPoPInfo bopInfo = (BoPPoPInfo)ctInfo;
            	 records.add(elementCount++,new BoPPoP((byte)ctInfo.getStyle(),bopInfo.autoSplit,
            			 bopInfo.getSpit(),bopInfo.splitPos,bopInfo.splitPercent,bopInfo.pie2Size,
            			 bopInfo.gap,bopInfo.splitValue,bopInfo.shadow));
    			 break;
            case 10: // cylinder
            	records.add(elementCount++, new Bar(((CylinderInfo)ctInfo).getSpbBars(),((CylinderInfo)ctInfo).getSpbCats(), ctInfo.getStyle()));
                break;
            case 11: // cone
                records.add(elementCount++, new Bar(((ConeInfo)ctInfo).getSpbBars(), ((ConeInfo)ctInfo).getSpbCats(), ctInfo.getStyle()));
                break;
            case 12: // pyramid
            	 records.add(elementCount++, new Bar(((PyramidInfo)ctInfo).getSpbBars(), ((PyramidInfo)ctInfo).getSpbCats(), ctInfo.getStyle()));
                 break;
            // Types 13 and 14 use a line record with style 0, plus the ChartLine and drop-bar
            // records added after the legend.
            case 13:
            case 14:
                records.add(elementCount++, new Line((short) 0));
                break;
            default:
                break;
        }
        
        // 3-D settings for every 3-D chart except scatter.
        if (ctInfo.is3D && type != 7)
        {
            Info3D info3D = ctInfo.getInfo3D();
            
            records.add(elementCount++, new Chart3D(info3D.anRot, info3D.anElev,
                    info3D.pcDist, info3D.pcHeight, info3D.pcDepth, info3D.pcGap, info3D.flags));
        }

        LegendInfo legend = null;

        // Legend group: Legend, Begin, Pos, its text group, an optional frame and End.
        if ((legend = ch.getLegendInfo()) != null)
        {

            records.add(elementCount++, new Legend(legend.x, legend.y, legend.width, legend.height,
                    legend.type, legend.flags));
            records.add(elementCount++, new Begin());

            // Legend type 7 writes its width and height into Pos; other types write only x and y.
            if (legend.type != 0x7)
            {
                records.add(elementCount++, new Pos((short) 0x5, (short) 0x2, legend.x, legend.y,
                        0, 0));
            } else
            {
                records.add(elementCount++, new Pos((short) 0x5, (short) 0x1, legend.x, legend.y,
                        legend.width, legend.height));
            }

            FontInfo fontInfo = legend.getFontInfo();

            if (fontInfo != null)
            {
                clrIndex = fontInfo.getColor();
                short col = (short) glo.getColorIndex(clrIndex);
                BFont f = new BFont(fontInfo.fontHeight, fontInfo.grbit,
                        col, fontInfo.weight, fontInfo.effect,
                        fontInfo.underline, (byte) 0, (byte) 0, fontInfo.fontName);

                // The Fbi shifts elementCount by one again.
                int fontIndex4=addFont(f, glo);

                elementCount++;
                records.add(elementCount++, new Text(fontInfo.hAlignment, fontInfo.vAlignment,
                        (short) 1, clrIndex, -0x36, -0x61, 0, 0, (short) 0xB0, col, (short) 0x0,
                        fontInfo.rotation));

                records.add(elementCount++, new Begin());

                records.add(elementCount++, new Pos((short) 0x2, (short) 0x2, 0, 0, 0, 0));

                records.add(elementCount++, new Fontx((short) fontIndex4));
            } else
            {
                records.add(elementCount++, new Text((byte) 0x2, (byte) 0x2, (short) 0x1, 0, -0x36,
                        -0x61, 0, 0, (short) 0xB1, (short) 0x4D, (short) 0x0, (short) 0x0));

                records.add(elementCount++, new Begin());

                records.add(elementCount++, new Pos((short) 0x2, (short) 0x2, 0, 0, 0, 0));
            }
            records.add(elementCount++, new Ai((byte) 0x0, (byte) 0x1, (short) 0x0,
                    (short) 0x0, null));

            // Closes the legend text's Begin; the legend frame follows and the next End closes the
            // legend.
            records.add(elementCount++, new End());
            if (legend.getLegendArea() != null)
                elementCount = addChartArea(elementCount, legend.getLegendArea(), glo);
            records.add(elementCount++, new End());

        }

        // Type 13 adds one ChartLine; type 14 adds two DropBar groups with swapped colors followed
        // by a ChartLine.
        if (type == 13)
        {

            records.add(elementCount++, new ChartLine(ctInfo.getStyle()));
            records.add(elementCount++, new LineFormat(0, (short) 0, (short) -1, (short) 0,(short)0x4F));
        }
        if (type == 14)
        {
            records.add(elementCount++, new DropBar());
            records.add(elementCount++, new Begin());
            records.add(elementCount++, new LineFormat(0, (short) 0x0, (short) -1, (short) 1,(short)0x4F));

            records.add(elementCount++, new AreaFormat(0xFFFFFF, 0, (short) 0x1, (short) 1,
                    (short) 9, (short) 0x8));

            records.add(elementCount++, new End());

            records.add(elementCount++, new DropBar());
            records.add(elementCount++, new Begin());

            records.add(elementCount++, new LineFormat(0, (short) 0x0, (short) -1, (short) 0x1,(short)0x4F));
            records.add(elementCount++, new AreaFormat(0, 0xFFFFFF, (short) 0x1, (short) 0x1,
                    (short) 0x8, (short) 0x9));

            records.add(elementCount++, new End());

            records.add(elementCount++, new ChartLine(ctInfo.getStyle()));
            records.add(elementCount++, new LineFormat(0, (short) 0, (short) -1, (short) 0, (short)0x4F));
        }
        // Chart-wide default data format: Unknown1 by type, LineFormat, AreaFormat, PieFormat,
        // SerFormat, MarkerFormat and AttachedLabel.
        records.add(elementCount++, new DataFormat1((short) 0x0, (short) 0x0, (short) -3,
                (short) 0x0));
        records.add(elementCount++, new Begin());

        if (type == 10)
        {
            records.add(elementCount++, new Unknown1((short) 1));
        } else if (type == 11)
        {
            records.add(elementCount++, new Unknown1((short) 0x101));
        } else if (type == 12)
        {
            records.add(elementCount++, new Unknown1((short) 0x100));
        } else
        {
            records.add(elementCount++, new Unknown1((short) 0x0));
        }

        // Scatter style 0 without a line gets line pattern 5; everything else pattern 0.
        if (type == 7 && ctInfo.getStyle() == 0
                && !((ScatterInfo) ctInfo).hasLine())
            records.add(elementCount++, new LineFormat(0, (short) 0x05, (short) -1, (short) 8,(short)0x4D));
        else
            records.add(elementCount++, new LineFormat(0, (short) 0x0, (short) -1, (short) 9,(short)0x4D));
        records.add(elementCount++, new AreaFormat(0xFFFFFF, 0, (short) 0x1, (short) 1,
                (short) 0x4E, (short) 0x4D));
        // Only pie charts carry an explode percentage.
        if (type == 1)
        {
            records.add(elementCount++, new PieFormat(((PieInfo) ctInfo).getExplodedPercent()));
        } else
            records.add(elementCount++, new PieFormat((short) 0));

        SerFormat serFormat = new SerFormat();
        // SerFormat flags: shadow for any type; for scatter, 3-D bubbles when 3-D with a nonzero
        // style, smoothing when style 0 asks for it.
        if (ctInfo.hasShadow())
        {
            serFormat.setShadow(true);
        }
        if (type == 7)
        {
            if (ctInfo.is3D && ctInfo.getStyle() != 0)
                serFormat.setBubble3D(true);
            else if (ctInfo.getStyle() == 0)
                if (((ScatterInfo) ctInfo).isSmoothLine())
                    serFormat.setSmoothedLine(true);

        }
        records.add(elementCount++, serFormat);

        // Marker style comes from the chart info for line types 4 and 16, stock type 13 and type
        // 15; all others use style 2.
        if (type != 4 && type != 16)
        {
            if (type == 13)
            {
                records.add(elementCount++, new MarkerFormat(0, 0,((StockInfo) ctInfo).getMarkStyle(), (short) 0x1, (short) 0x4D,
                        (short) 0x4D, 0x3C));
            }
            else if (type == 15)
                {
                Bar_LineInfo bi1 = (Bar_LineInfo) ctInfo;
                records.add(elementCount++, new MarkerFormat(0, 0,bi1.getMarkStyle(), (short) 0x1, (short) 0x4D,
                        (short) 0x4D, 0x3C));
                }
            else
                records.add(elementCount++, new MarkerFormat(0, 0, (short) 2, (short) 0x1,
                        (short) 0x4D, (short) 0x4D, 0x3C));
        } else
        {
            LineInfo li = (LineInfo) ctInfo;
            records.add(elementCount++, new MarkerFormat(0, 0, li.getMarkStyle(), (short) 0x1,
                    (short) 0x4D, (short) 0x4D, 0x3C));
        }

        if (ctInfo != null)
            records.add(elementCount++, new AttachedLabel(ctInfo.getDataLabel()));
        // These two Ends close the data format group and the chart-type group.
        records.add(elementCount++, new End());
        records.add(elementCount++, new End());
        if (type == 15 || type == 16 || type == 17)
        {
            byte[] bData = new byte[] { 0x53, 0x08, // header
                    0x00, 0x00,
                    0x00, 0x00
            };

            records.add(elementCount++, new Unknown4(bData));
        }
        // Closes the primary axis group.
        records.add(elementCount++, new End());

        // second axis group of combination charts
        if (type == 15 || type == 16 || type == 17)
        {
            // Secondary group: its own axis parent, a category axis with fixed settings, a value
            // axis from getY2Axis, optional titles, and a chart-type group with index 1 holding
            // the second chart type. cpInfo must be a ChartPaper2DInfo.
            records.add(elementCount++, new AxisParent((short) 0x1, 0x02D4, 0x0631, 0x062A, 0x0487));
            records.add(elementCount++, new Begin());
            records.add(elementCount++, new Pos((short) 0x2, (short) 0x2, 0, 0, 0, 0));

            records.add(elementCount++, new Axis((short) 0x0));

            records.add(elementCount++, new Begin());

            records.add(elementCount++, new CaterRange((short) 0x1, (short) 0x1, (short) 0x1,
                    (short) 0x3));
            records.add(elementCount++, new Axcext((short) 0x0, (short) 0x0, (short) 0x1,
                    (short) 0x0, (short) 0x1, (short) 0x0, (short) 0x0, (short) 0x0, (short) 0x6F));

            // One array serves two Unknown3 records: bytes 4 and 8 are 0 and 1 for the first, 4
            // and 0 for the second.
            byte[] axisData = new byte[] { 0x52, 0x08, 0, 0, 0, 0, 0, 0, 1, 0, 0, 0 };
            records.add(elementCount++, new Unknown3(axisData));
            axisData[4] = 4;
            axisData[8] = 0;
            records.add(elementCount++, new Unknown3(axisData));
            byte[] unk5Data = new byte[] { 0x56, 0x08, 0, 0, 100, 0, 2, 0, 120, -65 };
            records.add(elementCount++, new Unknown5(unk5Data));

            records.add(elementCount++, new AxisLineFormat((short) 0x0));
            records.add(elementCount++, new LineFormat(0, (short) 0x05, (short) -1, (short) 8,
                    (short) 0x4D));

            byte[] unk4Data = new byte[] { 0x53, 0x08, // header
                    0x00, 0x00,
                    0x04, 0x00
            };
            records.add(elementCount++, new Unknown4(unk4Data));

            records.add(elementCount++, new End());

            YAxisInfo y2Axis = ((ChartPaper2DInfo) cpInfo).getY2Axis();

            records.add(elementCount++, new Axis((short) 0x1));
            records.add(elementCount++, new Begin());

            if (y2Axis != null)
                records.add(elementCount++, new ValueRange(y2Axis.minValue, y2Axis.maxValue,
                        y2Axis.increment, 0.0d, 0.0d, y2Axis.autoFlags));
            else
                records.add(elementCount++, new ValueRange(0.0d, 0.0d, 0.0d, 0.0d, 0.0d, (short) 0x1F));
            // Here addLabelRecords is added after the ValueRange instead of replacing it.
            if (ch.getY2ScaleUnit() != -1)
                elementCount = addLabelRecords(elementCount, ch.getY2ScaleUnit());
            if (ch.getY2Ifmt() != -1)
                records.add(elementCount++, new Ifmt((short) ch.getY2Ifmt()));

            if (y2Axis != null)
            {
                FontInfo yLabel = y2Axis.getLabelInfo();

                if (yLabel != null)
                {
                	clrIndex = yLabel.getColor();
                    short col = (short) glo.getColorIndex(clrIndex);

                    records.add(elementCount++, new Tick(y2Axis.tickType, (byte) 0x0,
                            y2Axis.showLabel ? (byte) 0x3 : (byte) 0x0, (byte) 0x1, clrIndex,
                            (short) 0x0, col, yLabel.rotation));

                    BFont f = new BFont(yLabel.fontHeight, yLabel.grbit, col,
                            yLabel.weight, yLabel.effect, yLabel.underline, (byte) 0, (byte) 0,
                            yLabel.fontName);

                    int fontIndex5=addFont(f, glo);

                    elementCount++;
                    records.add(elementCount++, new Fontx((short) fontIndex5));
                }

                LineFormatInfo axisLine = y2Axis.getAxisLine();

                if (axisLine != null)
                {
                    records.add(elementCount++, new AxisLineFormat((short) 0x0));
                    records.add(elementCount++, new LineFormat(axisLine.lineColor, axisLine.pattern,
                            axisLine.weight, axisLine.styleFlags, glo));

                }

            }

            records.add(elementCount++, new End());

            if (type == 15)
            {
                Bar_LineInfo barLineInfo = (Bar_LineInfo) ctInfo;
                if (barLineInfo.x1AxisName != null)
                    elementCount = addChartLabel(barLineInfo.x1AxisName, elementCount,
                            (short) 0x3, glo);
                if (barLineInfo.y1AxisName != null)
                    elementCount = addChartLabel(barLineInfo.y1AxisName, elementCount,
                            (short) 0x2, glo);
            } else if (type == 16)
            {
                Line_LineInfo lineLineInfo = (Line_LineInfo) ctInfo;
                if (lineLineInfo.x1AxisName != null)
                    elementCount = addChartLabel(lineLineInfo.x1AxisName, elementCount,
                            (short) 0x3, glo);
                if (lineLineInfo.y1AxisName != null)
                    elementCount = addChartLabel(lineLineInfo.y1AxisName, elementCount,
                            (short) 0x2, glo);
            } else
            {
                Bar_AreaInfo barAreaInfo = (Bar_AreaInfo) ctInfo;
                if (barAreaInfo.x1AxisName != null)
                    elementCount = addChartLabel(barAreaInfo.x1AxisName, elementCount,
                            (short) 0x3, glo);
                if (barAreaInfo.y1AxisName != null)
                    elementCount = addChartLabel(barAreaInfo.y1AxisName, elementCount,
                            (short) 0x2, glo);
            }

            records.add(elementCount++, new ChartFormat((short) 0x0, (short) 0x1));
            records.add(elementCount++, new Begin());

            if (type == 15)
            {
                records.add(elementCount++, new Line(((Bar_LineInfo) ctInfo).getLineStyle()));
            } else if (type == 16)
            {
                records.add(elementCount++, new Line(((Line_LineInfo) ctInfo).getLineStyle()));
            } else
            {
                // Bar as the second type of type 17: the first field is 0 for bar style 0 and -100
                // otherwise.
                Bar_AreaInfo barInfo = (Bar_AreaInfo) ctInfo;
                records.add(elementCount++, new Bar(
                        (short) (barInfo.getBarStyle() == 0 ? 0 : -100),
                        (short) 150, barInfo.getBarStyle()));
            }
            records.add(elementCount++, new DataFormat1((short) 0, (short) 0, (short) -3,
                    (short) 0));
            records.add(elementCount++, new Begin());
            records.add(elementCount++, new Unknown1((short) 0x0));

            records.add(elementCount++, new LineFormat(0, (short) 0x0, (short) 2, (short) 9,(short)0x4D));
            records.add(elementCount++, new AreaFormat(0xFFFFFF, 0, (short) 0x1,
                    (short) 1, (short) 0x4E, (short) 0x4D));
            records.add(elementCount++, new PieFormat((short) 0));

            if (type == 15)
            {
                records.add(elementCount++, new MarkerFormat(0, 0,
                        ((Bar_LineInfo) ctInfo).getMarkStyle(), (short) 0x1, (short) 0x4D,
                        (short) 0x4D, 0x3C));
            } else if (type == 16)
            {
                Line_LineInfo li = (Line_LineInfo) ctInfo;
                records.add(elementCount++, new MarkerFormat(0, 0, li.getMarkStyle2(),
                        (short) 0x1, (short) 0x4D, (short) 0x4D, 0x3C));
            }

            records.add(elementCount++, new AttachedLabel(ctInfo.getDataLabel()));
            records.add(elementCount++, new End());
            records.add(elementCount++, new End());

            byte[] bData = new byte[] { 0x53, 0x08, // header
                    0x00, 0x00,
                    0x00, 0x00
            };

            records.add(elementCount++, new Unknown4(bData));

            records.add(elementCount++, new End());

        }

        // Title from the chart info, or a default text group linked as the title.
        ChartLabelInfo cLInfo = ch.getChartTitle();

        if (cLInfo != null)
            elementCount = addChartLabel(cLInfo, elementCount, (short) 0x01, glo);
        else
        {
            records.add(elementCount++, new Text((byte) 0x2, (byte) 0x2, (short) 0x1, 0, 0x6AB,
                    0x54, 0x24A, 0x112, (short) 0xB1, (short) 0x4D, (short) 0x1310, (short) 0x0));
            records.add(elementCount++, new Begin());
            records.add(elementCount++, new Pos((short) 0x2, (short) 0x2, 0, 0, 0x4400, 0x1A00));
            records.add(elementCount++, new Ai((byte) 0x0, (byte) 0x1, (short) 0x0,
                    (short) 0x0, null));

            records.add(elementCount++, new ObjectLink((short) 0x01, (short) 0x0, (short) 0x0));

            records.add(elementCount++, new End());
        }

        if (type == 15 || type == 16 || type == 17)
        {
        	byte[] bData = new byte[] { 0x53, 0x08, // header
                    0x00, 0x00,
                    0x04, 0x00
            };

        records.add(elementCount++, new Unknown4(bData));
        }

        // Closes the Begin that follows the Chart record.
        records.add(elementCount++, new End());

        records.add(elementCount++, new Dimensions(0, 3, (short) 0x00, (short) 0x00));

        // Each SiIndex introduces the cached cells written after it; those cells use column i for
        // series i and the row for the point.
        records.add(elementCount++, new SiIndex((short) 2));

        // Category names: one BLabel per point of every series, so the category name array needs
        // at least getNum() entries.
        if (ctInfo.catNames != null && type != 7)
        {
            for (int i = 0; i < seriNum; i++)
            {
                SeriesInfo si = ctInfo.getSeries(i);
                for (int row = 0; row < si.getNum(); row++)
                {
                    records.add(elementCount++, new BLabel(row, i, 0, ctInfo.getCatName()[row],
                            triggerCellRef));
                }
            }
        }
        // Scatter: style 0 writes values, SiIndex 1, values1, SiIndex 3; other styles add a third
        // set after SiIndex 3. Null arrays are skipped.
        if (type == 7)
        {
            if (ctInfo.getStyle() == 0)
            {
                for (int i = 0; i < seriNum; i++)
                {
                    Series2VInfo info = (Series2VInfo) ctInfo.getSeries(i);
                    double[] vs = info.getValues();
                    if (vs != null)
                        for (int row = 0; row < vs.length; row++)
                        {
                            records.add(elementCount++, new BNumber(row, i, 0, vs[row]));
                        }
                }
                records.add(elementCount++, new SiIndex((short) 1));
                for (int i = 0; i < seriNum; i++)
                {
                    Series2VInfo info = (Series2VInfo) ctInfo.getSeries(i);
                    double[] vs1 = info.getValues1();
                    if (vs1 != null)
                        for (int row = 0; row < vs1.length; row++)
                        {

                            records.add(elementCount++, new BNumber(row, i, 0, vs1[row]));
                        }
                }
                records.add(elementCount++, new SiIndex((short) 3));
            }
            else
            {
                for (int i = 0; i < seriNum; i++)
                {
                    Series3VInfo info = (Series3VInfo) ctInfo.getSeries(i);
                    double[] vs = info.getValues();

                    if (vs != null)
                        for (int row = 0; row < vs.length; row++)
                        {

                            records.add(elementCount++, new BNumber(row, i, 0, vs[row]));
                        }
                }
                records.add(elementCount++, new SiIndex((short) 1));
                for (int i = 0; i < seriNum; i++)
                {
                    Series3VInfo info = (Series3VInfo) ctInfo.getSeries(i);
                    double[] vs1 = info.getValues1();
                    if (vs1 != null)
                        for (int row = 0; row < vs1.length; row++)
                        {

                            records.add(elementCount++, new BNumber(row, i, 0, vs1[row]));
                        }
                }
                records.add(elementCount++, new SiIndex((short) 3));
                for (int i = 0; i < seriNum; i++)
                {
                    Series3VInfo info = (Series3VInfo) ctInfo.getSeries(i);
                    double[] vs2 = info.getValues2();
                    if (vs2 != null)
                        for (int row = 0; row < vs2.length; row++)
                        {

                            records.add(elementCount++, new BNumber(row, i, 0, vs2[row]));
                        }
                }
            }
        } else
        {
            // Other types: SiIndex 1, each series' values for getNum() rows, then SiIndex 3; a
            // values array needs at least getNum() entries.
            records.add(elementCount++, new SiIndex((short) 0x1));
            for (int i = 0; i < seriNum; i++)
            {
                SeriesInfo si = ctInfo.getSeries(i);
                double[] values = si.getValues();

                if (values != null)
                    for (int row = 0; row < si.getNum(); row++)
                    {

                        records.add(elementCount++, new BNumber(row, i, 0, values[row]));
                    }

            }
            records.add(elementCount++, new SiIndex((short) 0x3));
        }

        // Ends the chart stream; readChartRecords stops reading at this record.
        records.add(elementCount++, new Eof());

        drawingCount++;

        lastModified = System.currentTimeMillis();

        dirty = true;

    }

    /**
     * Inserts the format records of a point or series.
     * 
     * @param insertPointer
     * @param seriesIndex
     * @param type
     * @param sp
     * @return the new insert position
     */
    int addSeriesPattern(int insertPointer, int seriesIndex, int type, SeriesPattern sp, GlobalWorksheet G)
    {

        // DataFormat group for one point or series: sp.seriesIndex in the first field and the
        // series index in the next two, then Begin, Unknown1 by type, LineFormat, the area,
        // PieFormat, an optional SerFormat, MarkerFormat, an optional AttachedLabel and End.
        records.add(insertPointer++, new DataFormat1(sp.seriesIndex, (short) seriesIndex,
                (short) seriesIndex, (short) 0x0));

        records.add(insertPointer++, new Begin());

        if (type == 10)
            records.add(insertPointer++, new Unknown1((short) 1));
        else if (type == 11)
            records.add(insertPointer++, new Unknown1((short) 0x101));
        else if (type == 12)
            records.add(insertPointer++, new Unknown1((short) 0x100));
        else
            records.add(insertPointer++, new Unknown1((short) 0x0));

        if (sp != null)
        {
            LineFormatInfo lfi = sp.getSeriesBorder();
            // Without a border a fixed default LineFormat is written; without an area, a default
            // AreaFormat.
            if (lfi != null)
                records.add(insertPointer++, new LineFormat(lfi.lineColor, lfi.pattern, lfi.weight,
                        lfi.styleFlags, G));
            else
                records.add(insertPointer++, new LineFormat(0, (short) 0x0, (short) 0, (short) 1,(short)0x4F));
            AreaFormatInfo afi = sp.getSeriesArea();
            if (afi != null)
                insertPointer = addAreaFormat(insertPointer, afi, G);
            else
                records.add(insertPointer++, new AreaFormat(0, 0xFFFFFF, (short) 0x1, (short) 1,
                        (short) 0x4D, (short) 0x4E));
            records.add(insertPointer++, new PieFormat((short) 0));
            if (sp.serFormat != 0)
                records.add(insertPointer++, new SerFormat(sp.serFormat));

            MarkerFormatInfo mfi = sp.getMarkerInfo();
            // symbolSize is multiplied by 20: 7 becomes 140.
            if (mfi != null)
                records.add(insertPointer++, new MarkerFormat(mfi.foreColor, mfi.backColor,
                        mfi.type, mfi.flags, mfi.symbolSize * 20, G));
            else
                records.add(insertPointer++, new MarkerFormat(0, 0, (short) 2, (short) 0x1,
                        (short) 0x4D, (short) 0x4D, 0x3C));
            // A label type of 0 adds no AttachedLabel.
            if (sp.labelType != 0)
                records.add(insertPointer++, new AttachedLabel(sp.labelType));
        }

        records.add(insertPointer++, new End());
        return insertPointer;
    }

}
