/*
 * Exports a queue of report containers to an Excel sheet in stages, each run through
 * process(flag). Containers are queued with addSplitObjects. initSheetMaker must run before any
 * stage because every stage uses the sheet maker it creates. The column stage runs once: it scans
 * all queued containers to fix column widths and templates, then opens the workbook. For each
 * container, the row stage builds the row templates and the cell list, the formula stage searches
 * the container and moves the cursor on, and the cell stage writes the cells; the close stage
 * closes the sheet.
 */
package jet.export.excel.type1;

import java.awt.Rectangle;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSContainer;
import jet.export.excel.ExcelToolkit;
import jet.report.xls.GlobalWorksheet;
import jet.report.xls.Workbook;
import jet.util.LongKeyHashtable;

public class LogicSplit {
    private Communicator ds;
    private CommEnumeration de;
    private GlobalWorksheet worksheet;
    private Locale locale;
    /**
     * Word-wrap setting taken from the constructor and passed unchanged to the sheet maker; it is
     * separate from the wordWrap field below.
     */
    private int wordWrapFlag;
    private boolean clearEnabled;
    private float scale;
    private Rectangle bounds;
    private ExportToXlsType1 exporter;
    private boolean closed = false;
    private ExcelRowTemplateMaker rowMaker;
    private ExcelSheetMaker sheetMaker;
    private ExcelFomular formular;
    private Hashtable rowImageTemplate;
    private Vector containers;
    private String templateName;
    private Workbook openWorkBook;
    private int[] columnWidths;
    private LongKeyHashtable columnTemplate;
    private LongKeyHashtable imageTemplate;
    private LongKeyHashtable cellTemplate;
    private LongKeyHashtable cellImageTemplate;
    private int[] rowHeights;
    private Hashtable printableObjects;
    private ArrayList cellList;
    /**
     * Holds one byte per row and column of the current container; buildRows sizes it and
     * flushCells hands it to the sheet maker with the cell list.
     */
    private byte[][] splitDSShapes;
    /**
     * Sheet row where the current container starts; buildRows sets it from rowOffset and every
     * later call for that container uses it as the row base.
     */
    private int wordWrap;
    /**
     * Running total of rows used by earlier containers; for example, containers of 5 and 3 rows
     * start at rows 0 and 5 and leave this at 8.
     */
    private int rowOffset;
    /**
     * Index of the next queued container; only processNextContainer advances it.
     */
    private int cursor = 0;

    private void processNextContainer() throws IOException {
        if (cursor >= containers.size())
            return;
        Object obj = containers.get(cursor);
        cursor++;
        // A non-container entry is still consumed, because the cursor has already moved past it.
        if (!(obj instanceof DSContainer))
            return;
        DSContainer container = (DSContainer) obj;
        formular.searchContainer(container,
                columnTemplate,
                cellTemplate,
                printableObjects,
                wordWrap,
                true, sheetMaker.getCurrentSheetName());
    }

    public static final int COLTEMPLATEMAKER = 1;
    public static final int ROWTEMPLATEMAKER = 2;
    public static final int FORMULARMAKER = 3;
    public static final int CELLADD = 4;
    public static final int CLOSESHEET = 5;

    /**
     * A flag outside 1 to 5 matches no case and does nothing.
     */
    public void process(int flag) throws IOException {
        switch (flag) {
            case LogicSplit.COLTEMPLATEMAKER:
                buildColumnTemplates();
                break;
            case LogicSplit.ROWTEMPLATEMAKER:
                buildRows();
                break;
            case LogicSplit.FORMULARMAKER:
                processNextContainer();
                break;
            case LogicSplit.CELLADD:
                flushCells();
                break;
            case LogicSplit.CLOSESHEET:
                closeSheet();
                break;
        }
    }

    public LogicSplit(Communicator ds, CommEnumeration de,
                      GlobalWorksheet worksheet, Locale locale,
                      Rectangle bounds, int wordWrap, boolean clearEnabled,
                      float scale, Hashtable rowImageTemplate,
                      ExportToXlsType1 exporter, ExcelFomular formular) {
        this.ds = ds;
        this.de = de;
        this.worksheet = worksheet;
        this.locale = locale;
        this.wordWrapFlag = wordWrap;
        this.clearEnabled = clearEnabled;
        this.scale = scale;
        this.bounds = bounds;
        // The row base starts at 0; the constructor's wordWrap argument goes to wordWrapFlag
        // instead.
        this.wordWrap = 0;
        this.rowOffset = 0;
        this.exporter = exporter;
        this.formular = formular;
        rowMaker = new ExcelRowTemplateMaker(this.bounds, this.clearEnabled, this.scale, this.exporter);
        this.rowImageTemplate = rowImageTemplate;
        containers = new Vector();
        cellTemplate = new LongKeyHashtable();
        cellImageTemplate = new LongKeyHashtable();
        printableObjects = new Hashtable();
    }

    private void closeSheet() throws IOException {
        sheetMaker.close();
    }

    private void buildRows() {
        // Cleared first so that an early return does not leave row heights from the previous
        // container.
        resetRowHeights();
        if (cursor >= containers.size())
            return;
        Object obj = containers.get(cursor);
        if (!(obj instanceof DSContainer))
            return;
        DSContainer container = (DSContainer) obj;
        rowMaker.clear();
        // Records this container's start row before calculate adds the container's row count to
        // rowOffset.
        wordWrap = rowOffset;
        exporter.recordError(templateName, 0, wordWrap, cursor);
        rowMaker.searchContainer(container, 0);
        rowMaker.splitDSShapes();
        rowOffset += rowMaker.calculate();
        cellTemplate = rowMaker.getRowTemplate();
        cellImageTemplate = rowMaker.getRowImageTemplate();
        printableObjects = rowMaker.getPrintableObjects();
        rowHeights = rowMaker.getRowHeights();
        sheetMaker.setRowHeight(rowHeights, wordWrap);

        // Needs the column stage to have run, since columnWidths gives the second dimension.
        splitDSShapes = new byte[rowHeights.length][columnWidths.length];
        cellList = ExportToXlsType1.buildCellList(columnTemplate, cellTemplate,
                imageTemplate,
                cellImageTemplate,
                printableObjects,
                wordWrap, splitDSShapes);
    }

    /**
     * Once any call passes isClosed as true, isClose returns true for the rest of this object's
     * life.
     */
    public void addSplitObjects(DSContainer obj, boolean isClosed) {
        containers.add(obj);
        if (isClosed) {
            this.closed = true;
        }
    }

    public boolean isClose() {
        return closed;
    }

    private void buildColumnTemplates() {
        ExcelColTemplateMaker smaker = new ExcelColTemplateMaker(formular,
                bounds, clearEnabled,
                scale);
        // Every queued container is searched, so all containers on the sheet share one column
        // layout.
        int size = containers.size();
        for (int i = 0; i < size; i++) {
            Object obj = containers.get(i);
            if (obj instanceof DSContainer) {
                smaker.searchContainer((DSContainer) obj);
            }
        }

        smaker.calculate();
        columnWidths = smaker.getColumnWidths();
        columnTemplate = smaker.getTemplate();
        imageTemplate = smaker.getImageTemplate();
        sheetMaker.setColumnWidths(columnWidths);
        // The workbook is opened only after the final widths have been set on the sheet maker.
        sheetMaker.openWorkBook(templateName);
    }

    private void resetRowHeights() {
        rowHeights = null;
    }

    public void initSheetMaker(String templateName, Workbook workBook) {
        sheetMaker = new ExcelSheetMaker(workBook, worksheet, de, ds, exporter);
        sheetMaker.setExcelLandScape(ExcelToolkit.getIsLandScape(bounds));
        // columnWidths is still null here unless the column stage has already run; the column
        // stage sets the widths again later.
        sheetMaker.setColumnWidths(columnWidths);
        sheetMaker.setLocale(locale);
        sheetMaker.wordWrap(wordWrapFlag);
        sheetMaker.setExcelFormula(formular);
        this.templateName = templateName;
        sheetMaker.setCurrentSheetName(templateName);
        this.openWorkBook = workBook;
    }

    private void flushCells() throws IOException {
        sheetMaker.addCells(cellList, wordWrap, splitDSShapes);
        // Both are dropped after writing, so the next container gets a fresh list and shape table
        // from buildRows.
        cellList = null;
        splitDSShapes = null;
    }
}
