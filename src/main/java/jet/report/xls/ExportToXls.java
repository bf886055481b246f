/*
 * Writes a finished report's data stream to one spreadsheet workbook file. publish waits for the
 * engine, then walks every page of every communicator twice. The first pass, run with initialized
 * set, gathers palette colors, chart and subreport keys and summary-field bookkeeping, and the
 * second pass writes cells. With predefined columns and a JCommunicator, the second pass lays each
 * section onto a row grid through addPage, buildSectionGrid and addSection; otherwise pages are
 * collected as positioned cells and turned into records for writeSheets. Group markers open and
 * close FormulaInfo entries whose areas gather per-column row ranges, which buildFormula turns
 * into formulas. Row and sheet counters and the per-page key counters keyCounts and patternMap are
 * shared by all methods, so the call order set in publish matters.
 */
package jet.report.xls;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Image;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.Env;
import jet.controls.JetObject;
import jet.datastream.CTGridInfo;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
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
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.report.JetRptDBField;
import jet.report.JetRptSection;
import jet.report.util.ImageEncoder;
import jet.rptengine.JCommunicator;
import jet.udos.JHyperLinkRslt;
import jet.util.Containable;

import org.apache.log4j.Category;

/**
 * Fields used here but not declared in this class, such as currentSheet, workbook, globalSheet,
 * templateMap, imageMap, pageMap, sheetIndex and fileIndex, are inherited from ExportToXls1;
 * publish creates most of them afresh and calls resetState in its finally block.
 */
public class ExportToXls extends ExportToXls1 {

    /** Whether the report has predefined columns (from the header of its result). */
    boolean preDefinedCol;

    /** Upper-cased parameter names mapped to their upper-cased value meanings. */
    Hashtable paramMeaningMap;

    /** Summary cells mapped to their formulas, once the first sheet is written. */
    Hashtable cellFormulaMap;

    /** Summary field names mapped to the cells still waiting for their formula. */
    Hashtable pendingFormulaCells;

    /** The position in commuInfoStack of the entry of a communicator; 0, the report, when none. */
    int commuInfoIndexOf(Communicator c) {
        // Matches by reference identity, not equals, and returns the first match; publish fills
        // commuInfoStack in page order, so a communicator is found at the position where its pages
        // began.
        if (commuInfoStack != null) {
            for (int i = 0; i < commuInfoStack.size(); i++) {
                if (((CommuInfo) commuInfoStack.get(i)).getCommunicator() == c) {
                    return i;
                }
            }
        }
        // When no entry matches, or the stack has not been created yet, index 0 is returned, which
        // is the entry publish pushes for the report's own communicator.
        return 0;
    }


    /**
     * The logger is cast to the log4j Category at the debug and error calls below, so the object
     * JRLogger.getLogger returns must be a Category at runtime for those casts to succeed.
     */
    private static JRLogger logger = (JRLogger) JRLogger.getLogger(ExportToXls.class.getName());

    /**
     * Creates a new ExportToXls object associated with communicator,
     * the output file name and the output directory.
     */
    public ExportToXls(final Communicator communicator, final String outputFileName,
                       final String outputDirectory) {
        // Delegates with startIndex 0; the chain of constructors ends in the form that hands every
        // argument to ExportToXls1.
        this(communicator, outputFileName, outputDirectory, 0);
    }

    /**
     * Creates a new ExportToXls object associated with communicator,
     * the output file name and the output directory,
     * with specific startIndex.
     */
    public ExportToXls(final Communicator communicator, final String outputFileName,
                       final String outputDirectory, final int startIndex) {
        // Uses 3 as the shareLabel value; publish later hands shareLabel to
        // globalSheet.setShareLabel.
        this(communicator, outputFileName, outputDirectory, startIndex, 3);
    }


    /**
     * Creates a new ExportToXls object associated with communicator,
     * the output file name and the output directory,
     * with specific startIndex and the specified label type.
     */
    public ExportToXls(final Communicator communicator, final String outputFileName,
                       final String outputDirectory, final int startIndex, final int shareLabel) {
        // excludeHRZBW defaults to false here.
        this(communicator, outputFileName, outputDirectory, startIndex, shareLabel, false);
    }


    /**
     * Creates a new ExportToXls object associated with communicator,
     * the output file name and the output directory,
     * with specific startIndex, the specified label type and flag.
     */
    public ExportToXls(final Communicator communicator, final String outputFileName,
                       final String outputDirectory, final int startIndex, final int shareLabel, boolean excludeHRZBW) {
        // The arguments are kept by ExportToXls1; no export work happens until publish is called.
        super(communicator, outputFileName, outputDirectory, startIndex, shareLabel, excludeHRZBW);

    }

    /**
     * Generate Field Cells
     */
    void addFieldCell(final DSField field, final int row,
                      final int col) {
        // The text passed on is the field's toString value, so whatever the data stream renders
        // for the field is what addCell formats, colors and, for summary fields, may hold back for
        // a formula.
        this.addCell(field, field.toString(), row, col);
    }


    /**
     * Writes one page in predefined-column mode: each section goes through addSection, which
     * advances sheetIndex by the section's grid rows, and shapes follow once all section rows are
     * known. publish sets topMaxY to the starting sheetIndex before each call and records the
     * page's row span afterwards.
     */
    void addPage(final DSPage page) throws IOException, ParseException {
        // shapeMap is rebuilt per page because computeShapeLocation resolves a shape's attached
        // section through it, and attach indexes only refer to objects of the same page.
        shapeMap = new Hashtable();
        Vector shapesObjectVector = new Vector();
        // The first sheet is created lazily here; later sheets are created by the rollover below,
        // which repeats the same setup.
        if (currentSheet == null) {
            currentSheet = new Worksheet(communicator.getEncoding());
            currentSheet.setPrintLandscape(isLandscape);
            if (columnWidths != null) {
                for (int i = 0; i < columnWidths.length; i++) {
                    // Columns whose configured width is 8 keep the sheet default; every other
                    // width is multiplied by 300 and cast to short, so a width of 10 becomes 3000.
                    if (columnWidths[i] != 8) {
                        currentSheet.setColumnWidth((short) i, (short) (columnWidths[i] * 300));
                    }
                }
            }
        }
        for (int i = 0; i < page.size(); i++) {
            JRObjectResult resultElement = page.getObject(i);
            int typetmp = resultElement.getObjectType();
            // Type 8192 marks a DSReference wrapper; the loop follows getRefData until it reaches
            // a non-reference, so chains of references resolve to the real element.
            while (typetmp == 8192) {
                resultElement = (((DSReference) resultElement).getRefData());
                typetmp = resultElement.getObjectType();
            }
            // dirty is set only in publish, after the first pass found top-level summaries, so
            // group markers on this page open or close formula entries before the following
            // elements are written.
            if (this.dirty) {
                handleGroupFormulas(typetmp, resultElement);
            }
            // The section's starting row is stored before addSection moves sheetIndex, and it is
            // stored even when isExportable rejects the section, so shapes attached to it can
            // still find a row.
            if ((typetmp & 0x200) == 0x200) {
                shapeMap.put(resultElement, new Integer(sheetIndex));
                if (isExportable(resultElement)) {
                    this.addSection((DSSection) resultElement);
                }
            } else if ((typetmp & 0x10) == 0x10) {
                if (isExportable(resultElement)) {
                    shapesObjectVector.addElement(resultElement);
                }
            }
        }
        // bottomMinY becomes the first row after the page's last section, the anchor used for
        // shapes that have no bottom attachment.
        bottomMinY = sheetIndex;
        // The shapes are added in the reverse of their page order, each with offset row 0.
        for (int i = shapesObjectVector.size(); --i >= 0; ) {
            this.addShape((DSShape) shapesObjectVector.elementAt(i), 0);
        }
        // The row limit is checked once per page, after the whole page is written, so a sheet can
        // pass rowsPerSheet by up to one page: with rowsPerSheet 32000, a 40-row page starting at
        // row 31990 ends at 32030 on the same sheet before the switch.
        if (sheetIndex > rowsPerSheet) {
            // converLabel runs on the finished sheet before it is added to the workbook, and the
            // sheet is not written through currentSheet again afterwards.
            currentSheet.converLabel();
            workbook.add(currentSheet);
            currentSheet = new Worksheet(communicator.getEncoding());
            currentSheet.setPrintLandscape(isLandscape);
            if (columnWidths != null) {
                for (int i = 0; i < columnWidths.length; i++) {
                    if (columnWidths[i] != 8) {
                        currentSheet.setColumnWidth((short) i, (short) (columnWidths[i] * 300));
                    }
                }
            }
            // Row counting restarts at 0 on the new sheet and fileIndex moves on, which changes
            // the "sheet"+fileIndex prefix that later formula ranges use.
            sheetIndex = 0;
            fileIndex++;
        }
    }

    /**
     * Registers palette colors for a top-level result of type 4096 during the predefined-column
     * first pass. A hyperlink without a display image adds its foreground and, when present, its
     * background; any other result adds the value 255 instead. The mask 0xffffff drops the alpha
     * byte, so opaque red 0xFFFF0000 is registered as 0xFF0000.
     */
    void registerResultColors(final JRVisiableResult resultElement) {
        if (resultElement instanceof JHyperLinkRslt) {
            Image imageBg = (Image) resultElement.getPropertyByName("displayImage").getObject();
            if (imageBg == null) {
                Color foreGroundColor = (Color) resultElement.getPropertyByName("foreground").getObject();
                Color backGroundColor = (Color) resultElement.getPropertyByName("background").getObject();
                int foreGround = foreGroundColor.getRGB() & 0xffffff;
                globalSheet.addColor(foreGround);
                if (backGroundColor != null) {
                    int backGround = backGroundColor.getRGB() & 0xffffff;
                    globalSheet.addColor(backGround);
                }
            } else {
                globalSheet.addColor(255);
            }
        } else {
            globalSheet.addColor(255);
        }
    }

    /**
     * Builds the cell grid of a subreport during the predefined-column writing pass and returns it
     * to buildSectionGrid, which splices it into the parent section's grid. Row and Col are the
     * zero-based position of the subreport in that grid and offsetRow is the sheet row where the
     * parent section starts. The maps stored for this subreport by collectSubReportInfo in the
     * first pass are consumed here.
     */
    Object[][] expandSubReport(final DSSubReport subReport, final int Row,
                               final int Col, final int offsetRow) {
        Object[][] cells = null;
        int precedeLen = 0;
        Vector subElement = subReport.getChildren();
        boolean hasKey = false;
        // Each call pushes a table of [row, col] pairs for the subreport's sections and visible
        // groups; addShape reads the top table through computeShapeLocation while this call is
        // active, and the table is popped before returning.
        if (this.subReportStack == null) {
            this.subReportStack = new Stack();
        }
        Vector expandLabel = new Vector();
        this.subReportStack.push(expandLabel);
        Vector shapesVector = new Vector();
        int x = subReport.getTemplate().getX(subReport);
        int y = subReport.getTemplate().getY(subReport);
        // The key joins template index, page number, template x and y and communicatorIndex, and
        // the occurrence suffix from patternMap separates repeated instances on one page: the
        // third instance of template 5 at (100, 40) on page 2 of communicator 0 becomes
        // "5*2*100*40$0_2". collectSubReportInfo builds the same form during the first pass.
        String tmpkey = subReport.getTemplateIndex() + "*" + pageNumber + "*" + x + "*" + y + "$" + this.communicatorIndex;
        String keyString = null;
        if (patternMap.get(tmpkey) != null) {
            int num = ((Integer) patternMap.get(tmpkey)).intValue() + 1;
            patternMap.put(tmpkey, new Integer(num));
            keyString = tmpkey + '_' + num;
        } else {
            patternMap.put(tmpkey, new Integer(0));
            keyString = tmpkey + '_' + 0;
        }
        // The entry is removed so each stored map pair is used once; the first pass must have
        // stored one under this exact key, since subReportMap[0] is read without a null check.
        Hashtable[] subReportMap = (Hashtable[]) labelMap.remove(keyString);
        // Only a subreport whose first-pass colorMap holds group entries takes part in formulas;
        // its maps then replace the colorMap and styleMap fields, which updateGroupFormulas and
        // registerSubReportSummaryArea read.
        if (subReportMap[0].size() != 0) {
            hasKey = true;

            colorMap = subReportMap[0];
            styleMap = subReportMap[1];
        }

        for (int j = 0; j < subElement.size(); j++) {
            JRObjectResult resultElement = (JRObjectResult) subElement.elementAt(j);
            int typetmp = resultElement.getObjectType();
            while (typetmp == 8192) {
                resultElement = (((DSReference) resultElement).getRefData());
                typetmp = resultElement.getObjectType();
            }
            // Group markers inside the subreport open and close its own formula entries in
            // styleMap before the sections that follow them are scanned.
            if (hasKey) {
                this.updateGroupFormulas(typetmp, resultElement);
            }
            if (isExportable(resultElement)) {
                if ((typetmp & 0x200) == 0x200) {
                    // A later section's rows are appended below the rows already built by copying
                    // both arrays into a new one; precedeLen is the row count before the new
                    // section, so sections of 3 and 2 rows give 5 rows with precedeLen 3.
                    if (cells != null) {
                        Object[][] chartCells = buildSectionGrid((DSSection) resultElement, offsetRow, true);
                        Object[][] swap = cells;
                        precedeLen = swap.length;
                        cells = new Object[precedeLen + chartCells.length][];
                        for (int i = 0; i < precedeLen; i++) {
                            cells[i] = new Object[swap[i].length];
                            System.arraycopy(swap[i], 0, cells[i], 0, swap[i].length);
                        }
                        for (int i = 0; i < chartCells.length; i++) {
                            cells[precedeLen + i] = new Object[chartCells[i].length];
                            System.arraycopy(chartCells[i], 0, cells[precedeLen + i], 0, chartCells[i].length);
                        }
                    } else {
                        cells = buildSectionGrid((DSSection) resultElement, offsetRow, true);
                        precedeLen = 0;
                    }
                    if (hasKey) {
                        // Only the rows just appended, from precedeLen on, are scanned, so earlier
                        // sections are not registered twice.
                        for (int i = precedeLen; i < cells.length; i++) {
                            for (int m = 0; m < cells[i].length; m++) {
                                if (!(cells[i][m] instanceof JRObjectResult)) {
                                    continue;
                                }
                                resultElement = (JRObjectResult) cells[i][m];
                                // A summary database field is matched through styleMap, keyed
                                // first by sum field and then by group field, and then by
                                // aggregate name compared without case; the cell is replaced by a
                                // SumInfo so addSection writes a formula or value for it.
                                if (preDefinedCol && (this.communicator instanceof JCommunicator) && resultElement instanceof DSDBField &&
                                     resultElement.getTemplate() instanceof JetRptDBField) {
                                    JetRptDBField dbf = (JetRptDBField) resultElement.getTemplate();
                                    if (dbf.beSummary()) {
                                        String aggregate = dbf.getFunction();
                                        String field = dbf.getSumFldName().toUpperCase();
                                        String sLName = dbf.getGroupByFld().toUpperCase();
                                        // A group-by name equal to a report parameter is swapped
                                        // for that parameter's meaning, as registerSummaryField
                                        // does when the maps are built.
                                        if (paramMeaningMap != null && paramMeaningMap.get(sLName) != null) {
                                            sLName = (String) paramMeaningMap.get(sLName);
                                        }
                                        Hashtable tmpSt = (Hashtable) styleMap.get(field);
                                        if (tmpSt != null) {
                                            Vector fInfoV = (Vector) tmpSt.get(sLName);
                                            if (fInfoV != null) {
                                                for (int k = 0; k < fInfoV.size(); k++) {
                                                    FormulaInfo fi = (FormulaInfo) fInfoV.elementAt(k);
                                                    if (aggregate.equalsIgnoreCase(fi.function)) {
                                                        cells[i][m] = new SumInfo(resultElement, fi);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Every such database field, summary or not, has its absolute
                                    // sheet row Row + offsetRow + i and column Col + m added to
                                    // the areas of the open formulas over that field.
                                    this.registerSubReportSummaryArea(dbf, Row + offsetRow + i, Col + m);
                                }
                            }
                        }
                    }
                } else if ((typetmp & 0x10) == 0x10) {
                    shapesVector.addElement(resultElement);
                }
            }
            // Invisibility is read after the isExportable branch, so elements skipped there still
            // add table entries.
            boolean bInvisible = resultElement.getTemplate().getInvisible(resultElement);
            // The recorded row is Row plus precedeLen, the row count before the most recently
            // appended section, and the column is always the subreport's Col.
            int tmp = Row + precedeLen;
            int tmpCol = Col;
            // Sections are recorded whether visible or not and groups only when visible; a shape's
            // attach index counts positions in this table in computeShapeLocation.
            if (!bInvisible) {
                if ((typetmp & 0x200) == 0x200) {
                    expandLabel.addElement(new int[]{tmp, tmpCol});
                } else if (resultElement instanceof DSGroup) {
                    expandLabel.addElement(new int[]{tmp, tmpCol});
                }
            } else {
                if ((typetmp & 0x200) == 0x200) {
                    expandLabel.addElement(new int[]{tmp, tmpCol});
                }
            }
        }
        // Shapes are added while this subreport's table is still on subReportStack, so their
        // attach indexes resolve against it.
        for (int j = 0; j < shapesVector.size(); j++) {
            this.addShape((DSShape) shapesVector.elementAt(j), offsetRow);
        }
        subReportStack.pop();
        return cells;
    }

    /**
     * Adds the row of a top-level field to every open formula that summarises it. pageMap maps a
     * field name to the groups currently open over it, imageMap maps a group to field names and
     * their aggregates, and each key field*group*aggregate finds a FormulaInfo in templateMap. Row
     * is the zero-based sheet row and Col the zero-based column.
     */
    void registerSummaryArea(final JetRptDBField field, final int Row, final int Col) {
        String label = field.getInstName().toUpperCase();
        if (pageMap.get(label) != null) {
            Vector sectionVec = (Vector) pageMap.get(label);
            for (int i = 0; i < sectionVec.size(); i++) {
                String sectionName = (String) sectionVec.elementAt(i);
                Hashtable tmp = (Hashtable) imageMap.get(sectionName);
                // The lookup expects imageMap to hold an entry for every group listed in pageMap,
                // as registerSummaryField and handleGroupFormulas set up.
                Vector tmpV = (Vector) tmp.get(label);
                for (int j = 0; j < tmpV.size(); j++) {
                    String sectionMap = (String) tmpV.elementAt(j);
                    String key = label + '*' + sectionName + '*' + sectionMap;
                    // fi is used without a null check, so every listed group and aggregate is
                    // expected to have an entry in templateMap.
                    FormulaInfo fi = (FormulaInfo) this.templateMap.get(key);
                    // Areas are keyed by sheet and column, as in "sheet1!C" for fileIndex 1 and
                    // Col 2, and hold a Vector of one-based [first, last] row ranges.
                    String cl = "sheet" + fileIndex + '!' + this.columnLetter(Col);
                    Hashtable ht = null;
                    if (fi.getAreas() == null) {
                        ht = new Hashtable();
                        Vector tmp_cord = new Vector();
                        // Rows are stored one-based: zero-based row 4 becomes the range [5, 5].
                        tmp_cord.add(new int[]{Row + 1, Row + 1});
                        ht.put(cl, tmp_cord);
                        fi.setAreas(ht);
                    } else {
                        ht = fi.getAreas();
                        if (ht.get(cl) != null) {
                            Vector cord = (Vector) ht.get(cl);
                            int z = 0;
                            for (; z < cord.size(); z++) {
                                int[] cordinate = (int[]) cord.elementAt(z);
                                // A range whose one-based end equals this zero-based Row ends on
                                // the row just above, so it is extended: rows 4, 5 and 6 give [5,
                                // 5], then [5, 6], then [5, 7].
                                if (cordinate[1] == Row) {
                                    cordinate[1] = Row + 1;
                                    cord.setElementAt(cordinate, z);
                                    ht.put(cl, cord);
                                    break;
                                }
                            }
                            // When no range touches this row, a new single-row range starts, so a
                            // gap produces separate ranges such as [5, 7] and [10, 10].
                            if (z >= cord.size()) {
                                cord.addElement(new int[]{Row + 1, Row + 1});
                                ht.put(cl, cord);
                            }
                        } else {
                            Vector tmp_cord = new Vector();
                            tmp_cord.add(new int[]{Row + 1, Row + 1});
                            ht.put(cl, tmp_cord);
                        }
                        fi.setAreas(ht);
                    }
                    this.templateMap.put(key, fi);
                }
            }
        }
    }

    /**
     * Like registerSummaryArea, but the sheet row is not known yet, so the Cell itself is stored
     * as an areas key with the field label as value. recordArea later replaces the key with a
     * sheet range once buildRecords has placed the cell; until then buildFormula returns null
     * because it meets a non-String key.
     */
    void registerSummaryLabel(final JetRptDBField field, final Cell cellRslt) {
        String label = field.getInstName().toUpperCase();
        if (pageMap.get(label) != null) {
            Vector sectionVec = (Vector) pageMap.get(label);
            for (int i = 0; i < sectionVec.size(); i++) {
                String sectionName = (String) sectionVec.elementAt(i);
                Hashtable tmp = (Hashtable) imageMap.get(sectionName);
                Vector tmpV = (Vector) tmp.get(label);
                for (int j = 0; j < tmpV.size(); j++) {
                    Hashtable ht = null;
                    String sectionMap = (String) tmpV.elementAt(j);
                    String key = label + '*' + sectionName + '*' + sectionMap;
                    FormulaInfo fi = (FormulaInfo) this.templateMap.get(key);
                    // Unlike registerSummaryArea, a missing FormulaInfo is simply skipped.
                    if (fi != null) {
                        if (fi.getAreas() == null) {
                            ht = new Hashtable();
                            ht.put(cellRslt, label);
                            fi.setAreas(ht);
                        } else {
                            ht = fi.getAreas();
                            ht.put(cellRslt, label);
                            fi.setAreas(ht);
                        }
                        this.templateMap.put(key, fi);
                    }
                }
            }
        }
    }

    /**
     * Set the Column Value
     *
     * @param resultOrSum Object from Record cells
     * @param Cell        cells produced by this record
     * @param Row         row index
     * @param clmn        information of column
     */
    void writeColumnValue(final Object resultOrSum, final Object Cell,
                          final int Row,
                          final Column clmn) throws IOException {
        // Writes one column value of a record to currentSheet, or queues a chart or image for
        // later placement; Row is the sheet row, and the branch is chosen by the type of
        // resultOrSum first and then by the type of Cell.
        int tmpRow = Row;
        // A SumInfo is written as a formula when buildFormula can build one; otherwise the cell
        // keeps its computed number or label. A SumInfo seen with another communicator type falls
        // through to the plain Cell branches.
        if (resultOrSum instanceof SumInfo && communicator instanceof JCommunicator) {
            SumInfo si = (SumInfo) resultOrSum;
            String formula = this.buildFormula(si.formula);
            Blank bb = (Blank) Cell;
            if (formula == null) {
                // A fresh BNumber copies row, col, ixfe and value, so the record's own cell object
                // is not the one added to the sheet.
                if (bb instanceof BNumber) {
                    currentSheet.addCell(new BNumber(bb.row, bb.col, bb.ixfe, ((BNumber) bb).value));
                } else if (bb instanceof BLabel) {
                    currentSheet.addLabel((BLabel) bb, globalSheet);
                }
            } else {
                currentSheet.addFormula(new Formula(bb.row, bb.col,
                        bb.ixfe, 0.0, (short) 1, formula), globalSheet);
            }
        } else if (Cell instanceof DSChartPlatform) {
            // The local fileIndex and pageNumber shadow the fields: here fileIndex is the
            // communicator's position in commuInfoStack, which becomes the "$" part of the chart
            // key.
            int fileIndex = commuInfoIndexOf(clmn.lookupCommunicator);
            int x = ((JRObjectResult) Cell).getTemplate().getX((JRObjectResult) Cell);
            int y = ((JRObjectResult) Cell).getTemplate().getY((JRObjectResult) Cell);
            Containable container = ((JRObjectResult) Cell).getParent();
            // The chart's page is found by walking up its parents until a DSPage appears.
            while (container != null && !(container instanceof DSPage)) {
                container = ((JRObjectResult) container).getParent();
            }
            int tmpPageNumber = ((CommuInfo) commuInfoStack.get(fileIndex)).startPage;
            // The page number in the key counts across communicators: a communicator whose pages
            // start at 5 gives its page 2 the number 5 + 2 - 1 = 6.
            int pageNumber = ((DSPage) container).getPageNum() + tmpPageNumber - 1;
            String key = ((DSChartPlatform) Cell).getTemplateIndex() + "*" + pageNumber + "*" + x + "*" + y + "$" + fileIndex;
            String keyString = null;
            int count = 0;
            // The occurrence counter mirrors the first pass, so the nth chart with the same key on
            // a page finds the nth ChartInfo stored for it.
            if (keyCounts.get(key) != null) {
                count = ((Integer) keyCounts.get(key)).intValue() + 1;
                keyCounts.put(key, new Integer(count));
                keyString = key + '_' + count;
            } else {
                keyCounts.put(key, new Integer(count));
                keyString = key + '_' + count;
            }
            currentChart = (ChartInfo) chartInfoMap.get(keyString);
            this.currentChartLoc = currentChart.getChartLocInfo();
            // The chart keeps its height in rows but moves to the record's row: a chart from row 3
            // to 10 written at row 40 spans 40 to 47.
            int myheight = this.currentChartLoc.bottom - this.currentChartLoc.top;
            this.currentChartLoc.setTop((short) tmpRow);
            this.currentChartLoc.setBottom((short) (tmpRow + myheight));
            currentChart.setChartLocInfo(this.currentChartLoc);
            chartInfoMap.put(keyString, currentChart);
            // The chart is noted in chartCells with its communicator position and occurrence
            // count; its ChartInfo stays in chartInfoMap under its key.
            this.chartCells.add(new ChartCell(fileIndex, count, (DSChartPlatform) Cell));
        } else if (Cell instanceof DSPicture) {
            int thisRow = tmpRow;
            int imgHeight = ((DSPicture) Cell).getTemplate().getHeight((DSPicture) Cell);
            // Every full 1000 units of picture height adds a row to the span, so a height of 2500
            // at row 10 ends at row 12; the picture stays in its column.
            if (imgHeight > 1000) {
                thisRow = tmpRow + imgHeight / 1000;
                int leak = imgHeight % 1000;
            }
            ChartLocInfo loc = new ChartLocInfo((short) (clmn.column), (short) 0, (short) tmpRow,
                    (short) 0, (short) (clmn.column), (short) 0,
                    (short) (thisRow), (short) 0);
            if (this.imageStack == null) {
                this.imageStack = new Stack();
            }
            // Pictures are queued on imageStack rather than written now.
            this.imageStack.push(new ImageCell(loc, (DSPicture) Cell));
        } else if (Cell instanceof Blank) {
            Blank bb = (Blank) Cell;
            if (bb instanceof BLabel) {
                currentSheet.addLabel((BLabel) bb, globalSheet);
            } else {
                currentSheet.addCell(bb);
            }
        } else if (Cell instanceof Biff[]) {
            // A Biff pair holds the cell at index 0 and, possibly, a hyperlink at index 1.
            Biff[] bs = (Biff[]) Cell;
            boolean bJetEnableUrl = true;
            // A field's EnableHyperlinkOnExcel property, when present, can switch its hyperlink
            // off; its value is read as a Boolean.
            if (resultOrSum instanceof DSField
                    && ((DSField) resultOrSum).getPropertyByName("EnableHyperlinkOnExcel") != null) {
                bJetEnableUrl = ((Boolean) ((DSField) resultOrSum).getPropertyByName("EnableHyperlinkOnExcel")
                        .getObject()).booleanValue();
            }
            if (bs[0] instanceof BLabel) {
                currentSheet.addLabel((BLabel) bs[0], globalSheet);
            } else {
                currentSheet.addCell((Blank) bs[0]);
            }
            if (bJetEnableUrl && bs[1] instanceof HLink) {
                // Links of type 8 are not written now but kept in linkSheets with the current
                // sheet index; publish writes them through writeHyperLinks after all sheets exist.
                if (((HLink) bs[1]).type != 8) {
                    currentSheet.addHyperLink((HLink) bs[1], globalSheet, communicator.getEncoding(), null, true);
                } else {
                    linkSheets.put(bs[1], new Integer(fileIndex));
                }
            }
        } else if (Cell instanceof HLink) {
            currentSheet.addHyperLink((HLink) Cell, globalSheet, communicator.getEncoding(), null, false);
        } else if (Cell instanceof ImageLink) {
            int thisRow = tmpRow;
            int imgHeight = ((ImageLink) Cell).top;
            // An image without a link takes one row, whose height is set to a third of the image's
            // top value, so 600 gives a row height of 200; a linked image spans one more row per
            // full 1000 units of top.
            if (((ImageLink) Cell).link == null) {
                thisRow = thisRow + 1;
                int rowHeight = imgHeight / 3;
                currentSheet.setRowHeight(tmpRow, (short) rowHeight);
            } else if (imgHeight > 1000) {
                thisRow = tmpRow + imgHeight / 1000;
                int leak = imgHeight % 1000;
            }
            ChartLocInfo loc = new ChartLocInfo((short) (clmn.column), (short) 0, (short) tmpRow,
                    (short) 0, (short) (clmn.column), (short) 0,
                    (short) thisRow, (short) 0);

            ((ImageLink) Cell).setLocation(loc);
            if (this.imageStack == null) {
                this.imageStack = new Stack();
            }
            this.imageStack.push(Cell);
        }
    }

    /**
     * Writes one grid element of a section during the predefined-column writing pass. Row and Col
     * are zero-based positions inside the section's grid, and this.sheetIndex, the section's first
     * sheet row, is added to get the sheet row. Charts are written at once, while pictures and
     * image links are queued on imageStack for addSection to draw after the section's cells.
     */
    void addResultCell(final JRObjectResult resultElement,
                       final int Row,
                       final int Col) throws IOException {
        JRObjectResult tmp = resultElement;
        int typetmp = tmp.getObjectType();
        // References are unwrapped except one that points to a chart, which keeps the reference
        // object and its type 8192.
        while (typetmp == 8192 && !(((DSReference) tmp).getRefData() instanceof DSChartPlatform)) {
            tmp = (((DSReference) tmp).getRefData());
            typetmp = tmp.getObjectType();
        }
        if (typetmp == 4096) {
            // Colors stay 0 unless the result is a hyperlink without a display image; a missing
            // background is passed as -1.
            int[] argb = new int[3];
            if (tmp instanceof JHyperLinkRslt) {
                Image imageBg = (Image) tmp.getPropertyByName("displayImage").getObject();
                if (imageBg == null) {
                    Color foreGroundColor = (Color) tmp.getPropertyByName("foreground").getObject();
                    Color backGroundColor = (Color) tmp.getPropertyByName("background").getObject();
                    int foreGround = foreGroundColor.getRGB() & 0xffffff;
                    int backGround = -1;
                    if (backGroundColor != null) {
                        backGround = backGroundColor.getRGB() & 0xffffff;
                    }
                    argb[0] = foreGround;
                    argb[1] = backGround;
                }
            }
            Column cl = new Column(Col, tmp.toString(), argb, tmp, communicator.getEncoding(), communicator.getLocale());
            if (cl.source != null) {
                Object obj = cl.buildCells(Row + this.sheetIndex, globalSheet, exportOptions);
                if (obj instanceof Biff[]) {
                    Biff[] bs = (Biff[]) obj;
                    if (bs[0] instanceof BLabel) {
                        currentSheet.addLabel((BLabel) bs[0], globalSheet);
                    } else {
                        currentSheet.addCell((Blank) bs[0]);
                    }
                    // Hyperlinks are handled as in writeColumnValue, but without the
                    // EnableHyperlinkOnExcel switch.
                    if (bs[1] instanceof HLink) {
                        if (((HLink) bs[1]).type != 8) {
                            currentSheet.addHyperLink((HLink) bs[1], globalSheet, communicator.getEncoding(), null, true);
                        } else {
                            linkSheets.put((HLink) bs[1], new Integer(this.fileIndex));
                        }
                    }
                } else if (obj instanceof ImageLink) {
                    int thisRow = Row + this.sheetIndex;
                    int thisCol = Col;
                    int widthLeft = 0;
                    int heightWhole = 0;
                    int heightLeft = 0;
                    // When the result gives ColumnNumber and RowNumber, the image spans that many
                    // columns and rows; otherwise the span comes from its left and top values, one
                    // column per 3800 and one row per 1000, with the leftover width kept as the
                    // offset in the last column, so a left of 8000 at column 1 ends at column 3
                    // with offset 400.
                    if (tmp.getPropertyByName("ColumnNumber") != null && tmp.getPropertyByName("RowNumber") != null) {
                        thisCol += ((Number) tmp.getPropertyByName("ColumnNumber").getObject()).shortValue();
                        thisRow += ((Number) tmp.getPropertyByName("RowNumber").getObject()).shortValue();

                    } else {
                        widthLeft = ((ImageLink) obj).left;
                        heightWhole = ((ImageLink) obj).top;
                        if (widthLeft > 3800) {
                            thisCol += widthLeft / 3800;
                            widthLeft %= 3800;
                        }
                        if (heightWhole > 1000) {
                            thisRow += heightWhole / 1000;
                            heightLeft = heightWhole % 1000;
                        }
                    }
                    ChartLocInfo loc = new ChartLocInfo((short) (Col), (short) 0, (short) (Row + this.sheetIndex),
                            (short) 0, (short) (thisCol), (short) widthLeft,
                            (short) (thisRow), (short) 0);

                    ((ImageLink) obj).setLocation(loc);
                    if (this.imageStack == null) {
                        this.imageStack = new Stack();
                    }
                    this.imageStack.push(obj);
                } else if (obj instanceof HLink) {
                    currentSheet.addHyperLink((HLink) obj, globalSheet, communicator.getEncoding(), null, false);
                }
            }
        } else if ((typetmp & 0x100) == 0x100 && ((DSField) tmp).getStartLine() == 0) {
            this.addFieldCell((DSField) tmp, Row + this.sheetIndex, Col);
        } else if ((typetmp & 0x40) == 0x40) {
            int x = tmp.getTemplate().getX((DSChartPlatform) tmp);
            int y = tmp.getTemplate().getY((DSChartPlatform) tmp);
            // The key and occurrence count must match what the first pass stored in chartInfoMap;
            // remove consumes the ChartInfo, so each chart instance is placed once.
            String key = tmp.getTemplateIndex() + "*" + pageNumber + "*" + x + "*" + y + "$" + this.communicatorIndex;
            String keyString = null;
            if (keyCounts.get(key) != null) {
                int count = ((Integer) keyCounts.get(key)).intValue() + 1;
                keyCounts.put(key, new Integer(count));
                keyString = key + '_' + count;
            } else {
                int count = 0;
                keyCounts.put(key, new Integer(count));
                keyString = key + '_' + count;
            }
            currentChart = (ChartInfo) (chartInfoMap.remove(keyString));
            short chnumCol = (short) Col;
            short chnumRow = (short) Row;
            // The chart's right column and bottom row come from its ColumnNumber and RowNumber: at
            // Col 2 and Row 3 with 4 columns, 6 rows and sheetIndex 100 it spans columns 2 to 6
            // and rows 103 to 109.
            short chnumWidth = (short) (chnumCol + ((Number) ((DSChartPlatform) tmp).getPropertyByName("ColumnNumber").getObject()).shortValue());
            short chnumHeight = (short) (chnumRow + ((Number) ((DSChartPlatform) tmp).getPropertyByName("RowNumber").getObject()).shortValue());

            chnumRow = (short) (chnumRow + this.sheetIndex);
            chnumHeight = (short) (chnumHeight + this.sheetIndex);
            this.currentChartLoc = new ChartLocInfo(chnumCol, (short) 0, chnumRow, (short) 0, chnumWidth, (short) 0, chnumHeight, (short) 0);
            currentChart.setChartLocInfo(currentChartLoc);
            currentSheet.addChart(currentChart, globalSheet, communicator.getEncoding());
        } else if ((typetmp & 0x80) == 0x80) {
            // A picture spans RowNumber rows down and ColumnNumber columns right of its grid cell
            // and is drawn by addSection after the cells.
            int thisRow = Row + this.sheetIndex;
            int thisCol = Col + ((Number) ((DSPicture) tmp).getPropertyByName("ColumnNumber").getObject()).shortValue();
            int heightWhole = ((Number) ((DSPicture) tmp).getPropertyByName("RowNumber").getObject()).shortValue();
            thisRow += heightWhole;
            ChartLocInfo loc = new ChartLocInfo((short) (Col), (short) 0, (short) (Row + this.sheetIndex),
                    (short) 0, (short) (thisCol), (short) 0,
                    (short) (thisRow), (short) 0);

            if (this.imageStack == null) {
                this.imageStack = new Stack();
            }
            this.imageStack.push(new ImageCell(loc, (DSPicture) tmp));
        } else if (tmp instanceof DSTextObj) {
            // A text object becomes one cell: the text of its field children is concatenated in
            // child order, and pictures among its children are queued like standalone pictures.
            String totalText = "";
            DSField fieldObj = null;
            Vector vec = ((DSTextObj) tmp).getChildren();
            for (int i = 0; i < vec.size(); i++) {
                JRObjectResult resultTextObj = (JRObjectResult) vec.elementAt(i);
                typetmp = resultTextObj.getObjectType();
                if (isExportable(tmp)) {
                    if ((typetmp & 0x80) == 0x80) {
                        int thisRow = Row + this.sheetIndex;
                        int thisCol = Col + ((Number) ((DSPicture) resultTextObj).getPropertyByName("ColumnNumber").getObject()).shortValue();
                        int heightWhole = ((Number) ((DSPicture) resultTextObj).getPropertyByName("RowNumber").getObject()).shortValue();
                        thisRow += heightWhole;
                        ChartLocInfo loc = new ChartLocInfo((short) (Col), (short) 0, (short) (Row + this.sheetIndex),
                                (short) 0, (short) (thisCol), (short) 0,
                                (short) (thisRow), (short) 0);
                        if (this.imageStack == null) {
                            this.imageStack = new Stack();
                        }
                        this.imageStack.push(new ImageCell(loc, (DSPicture) resultTextObj));
                    } else if ((typetmp & 0x100) == 0x100) {
                        totalText += resultTextObj.toString();
                        // the first non-database field supplies the cell format, else the first field
                        if (fieldObj == null || (fieldObj instanceof DSDBField && !(resultTextObj instanceof DSDBField))) {
                            fieldObj = (DSField) resultTextObj;
                        }
                    }

                }
            }
            // No cell is written when the text object has no field child.
            if (fieldObj != null) {
                this.addCell(fieldObj, totalText, Row + this.sheetIndex, Col);
            }
        }
    }


    /**
     * Writes one section at sheetIndex during the predefined-column writing pass: the section's
     * grid comes from buildSectionGrid, each element is written through addResultCell at its grid
     * position, queued images are drawn, and sheetIndex moves down by the grid's row count.
     */
    void addSection(final DSSection section) throws IOException, ParseException {
        int sheetIndextmp = 0;
        Object[][] cells = buildSectionGrid(section, this.sheetIndex, false);
        int rowLength = cells.length;
        for (int i = 0; i < rowLength; i++) {
            // At most 256 columns per row are written, the column limit of the legacy sheet
            // format; elements beyond that are dropped.
            int colLength = cells[i].length > 256 ?
                    256 : cells[i].length;
            for (int ij = 0; ij < colLength; ij++) {
                if (cells[i][ij] instanceof JRObjectResult) {
                    this.addResultCell((JRObjectResult) cells[i][ij], i, ij);
                } else if (cells[i][ij] instanceof SumInfo) {
                    JRObjectResult resultElement = ((SumInfo) cells[i][ij]).result;
                    if (resultElement instanceof DSField) {
                        DSField df = (DSField) resultElement;
                        String string = df.toString();
                        if (string.length() >= 0) {
                            int[] argb = getFieldColors(df);
                            Column cl = new Column(ij, string, argb, df, communicator.getEncoding(), communicator.getLocale());
                            if (cl.source != null) {
                                Blank bb = (Blank) cl.buildCells(i + sheetIndex, globalSheet, exportOptions);
                                if (preDefinedCol && this.communicator instanceof JCommunicator) {
                                    SumInfo si = (SumInfo) cells[i][ij];
                                    String formula = this.buildFormula(si.formula);
                                    if (formula == null && bb instanceof BNumber) {
                                        currentSheet.addCell(new BNumber(bb.row, bb.col, bb.ixfe, ((BNumber) bb).value));
                                    } else if (formula == null) {
                                        if (bb instanceof BLabel) {
                                            currentSheet.addLabel((BLabel) bb, globalSheet);
                                        } else {
                                            currentSheet.addCell(bb);
                                        }
                                    } else {
                                        currentSheet.addFormula(new Formula(bb.row, bb.col,
                                                bb.ixfe, 0.0, (short) 1, formula), globalSheet);
                                    }
                                }
                            }
                        }
                    }
                } else if (cells[i][ij] instanceof Vector) {
                    Vector vecResult = (Vector) cells[i][ij];
                    for (int k = 0; k < vecResult.size(); k++) {
                        this.addResultCell((JRObjectResult) vecResult.elementAt(k), i, ij);
                    }
                }
            }
        }
        // Queued pictures are drawn last-in first-out after all cells; DSPicture types 128 and 129
        // go to addPngPicture and addPictureImage, and other types are popped without drawing.
        if (this.imageStack != null) {
            for (int k = this.imageStack.size(); --k >= 0; ) {
                Object cellObj = this.imageStack.pop();
                if (cellObj instanceof ImageCell) {
                    ImageCell ic = (ImageCell) cellObj;
                    DSPicture pct = ic.picture;
                    ChartLocInfo loc = ic.location;
                    int typetmp = pct.getObjectType();
                    if (typetmp == 128) {
                        addPngPicture(pct, loc);
                    } else if (typetmp == 129) {
                        addPictureImage(pct, loc);
                    }
                } else if (cellObj instanceof ImageLink) {
                    ChartLocInfo loc = ((ImageLink) cellObj).location;
                    Image img = ((ImageLink) cellObj).image;
                    // Image links are encoded as JPEG and attached together with their link.
                    ImageEncoder ie = new ImageEncoder();
                    byte[] buffer = ie.renderImageToJpeg(img);
                    currentSheet.addPicture(globalSheet, "picture.jpg",
                            new ImgInfo(loc, buffer), ((ImageLink) cellObj).link);
                }
            }
        }
        // The next section starts directly below this one's grid rows, including rows added by
        // expanded subreports and cross tabs.
        sheetIndex += rowLength;
    }

    /**
     * Formats one field as a cell at sheet row Row and column Col with its colors, and writes it
     * unless it is a top-level summary held back for a formula. It serves addFieldCell and the
     * text objects of addResultCell.
     */
    void addCell(final DSField field, final String string,
                 final int Row,
                 final int Col) {
        if (string.length() >= 0) {
            int[] argb = getFieldColors(field);
            // A field inside a cross tab (parent type 34) with no background (-1) takes the fill
            // of a grid area that contains its position; with overlapping areas the last match in
            // the list wins, since the loop does not stop.
            if (((JRObjectResult) field.getParent()).getObjectType() == 34 &&
                    argb[1] == -1) {
                Vector vec = ((DSCrossTab) field.getParent()).getGridInfos();
                for (int i = 0; i < vec.size(); i++) {
                    CTGridInfo ci = (CTGridInfo) vec.elementAt(i);
                    if (ci.fillColor != null && ci.bgRect.contains(field.getX(), field.getY())) {
                        argb[1] = ci.fillColor.getRGB() & 0xffffff;
                    }
                }
            }
            Column cl = new Column(Col, string, argb, field, communicator, currentCommunicator);
            if (cl.source != null) {
                Object obj = cl.buildCells(Row, globalSheet, exportOptions);
                if (obj instanceof Blank) {
                    Blank bb = (Blank) obj;
                    // Summaries are held back, and other fields recorded for formula areas, only
                    // in dirty predefined-column mode with a JCommunicator, and only for a
                    // database field whose parent sits directly on a page.
                    if (dirty && preDefinedCol && this.communicator instanceof JCommunicator &&
                             field instanceof DSDBField && field.getTemplate() instanceof JetRptDBField &&
                             ((JRObjectResult) field.getParent()).getParent() instanceof DSPage) {
                        JetRptDBField tmp = (JetRptDBField) field.getTemplate();
                        if (tmp.beSummary()) {
                            String agg = tmp.getFunction();
                            String fld = tmp.getSumFldName().toUpperCase();
                            String groupfld = tmp.getGroupByFld().toUpperCase();
                            if (paramMeaningMap != null && paramMeaningMap.get(groupfld) != null) {
                                groupfld = (String) paramMeaningMap.get(groupfld);
                            }
                            // The key has the same field*group*aggregate form used by
                            // registerSummaryField and handleGroupFormulas.
                            String key = fld + '*' + groupfld + '*' + agg;
                            FormulaInfo fi = (FormulaInfo) this.templateMap.get(key);
                            if (fi != null) {
                                // A FormulaInfo made with -1 coordinates has its placeholder
                                // replaced by the first cell, whose number is also kept as
                                // fi.value, the fallback when no formula can be built; later cells
                                // over the same summary are added as further coordinates.
                                if (fi.coordinates.length == 1 &&
                                        fi.coordinates[0][1] == -1) {
                                    fi.replace(fileIndex, bb.row, bb.col, bb.ixfe, 0);
                                    if (bb instanceof BNumber) {
                                        fi.value = ((BNumber) bb).value;
                                    }
                                } else {
                                    fi.addCoor(fileIndex, bb.row, bb.col, bb.ixfe);
                                }
                                this.templateMap.put(key, fi);
                                // bb is cleared so the cell is not written now; the group's end
                                // marker in handleGroupFormulas or the end of publish writes a
                                // formula or value at the stored coordinates.
                                bb = null;
                            }
                        } else {
                            // A non-summary database field adds its row to the areas of the
                            // formulas currently open over it.
                            this.registerSummaryArea(tmp, Row, Col);
                        }
                    }
                    if (bb instanceof BLabel) {
                        currentSheet.addLabel((BLabel) bb, globalSheet);
                    } else if (bb != null) {
                        currentSheet.addCell(bb);
                    }
                } else if (obj instanceof Biff[]) {
                    Biff[] bs = (Biff[]) obj;
                    if (bs[0] instanceof BLabel) {
                        currentSheet.addLabel((BLabel) bs[0], globalSheet);
                    } else {
                        currentSheet.addCell((Blank) bs[0]);
                    }
                    if (bs[1] instanceof HLink) {
                        if (((HLink) bs[1]).type != 8) {
                            currentSheet.addHyperLink((HLink) bs[1], globalSheet, communicator.getEncoding(), null, true);
                        } else {
                            linkSheets.put(bs[1], new Integer(this.fileIndex));
                        }
                    }
                } else if (obj instanceof ImageLink) {
                    // An image link here always takes one row and one column, and sets the row's
                    // height to a third of its top value.
                    int thisRow = Row;
                    int thisCol = Col + 1;
                    int widthLeft = 0;
                    int rowHeight = ((ImageLink) obj).top / 3;
                    thisRow = thisRow + 1;
                    currentSheet.setRowHeight(Row, (short) rowHeight);
                    ChartLocInfo loc = new ChartLocInfo((short) (Col), (short) 0, (short) (Row),
                            (short) 0, (short) (thisCol), (short) widthLeft,
                            (short) (thisRow), (short) 0);
                    ((ImageLink) obj).setLocation(loc);
                    if (this.imageStack == null) {
                        this.imageStack = new Stack();
                    }
                    this.imageStack.push(obj);
                }
            } else {
                // When the Column has no source, buildCells is expected to return a BLabel, which
                // is written as it is.
                currentSheet.addLabel((BLabel) cl.buildCells(Row, globalSheet, exportOptions), globalSheet);
            }
        }
    }


    /**
     * Places a section's exported elements into a grid by their one-based RowIndex and ColumnIndex
     * properties, then splices in the grids of subreports and cross tabs. offsetRow is passed on
     * to expandSubReport, and bSub is not read here. Once spaces are expanded, rows of the result
     * can differ in length.
     */
    Object[][] buildSectionGrid(final DSSection section, final int offsetRow,
                                final boolean bSub) {
        int maxRows = 0;
        int maxCols = 0;
        // Row and Col start at 1 and carry over between elements, so an element that sets no
        // position counts with the last position seen when sizing the grid.
        int Row = 1;
        int Col = 1;
        Vector result = new Vector();
        Vector vec = section.getChildren();
        Vector spaces = new Vector();
        Hashtable proPostion = new Hashtable();
        for (int i = 0; i < vec.size(); i++) {
            JRObjectResult resultElement = (JRObjectResult) vec.elementAt(i);
            int typetmp = resultElement.getObjectType();
            while (typetmp == 8192
                    && !(((DSReference) resultElement).getRefData() instanceof DSChartPlatform)) {
                resultElement = (((DSReference) resultElement).getRefData());
                typetmp = resultElement.getObjectType();
            }
            if (!isExportable(resultElement)) {
                continue;
            }
            // Subreports and cross tabs (types 33, 34 and 37) are kept aside with their positions
            // in proPostion, to be expanded after the plain grid is built.
            if ((typetmp & 0x20) == 0x20) {
                switch (typetmp) {
                    case 33:
                    case 34:
                    case 37:
                        Row = ((Integer) resultElement.getPropertyByName("RowIndex").getObject()).intValue();
                        Col = ((Integer) resultElement.getPropertyByName("ColumnIndex").getObject()).intValue();
                        // keep the spaces ordered by row, then by column
                        int j = 0;
                        for (j = 0; j < spaces.size(); j++) {
                            JRObjectResult tmpResult = (JRObjectResult) spaces.elementAt(j);
                            int tmpRow = ((Integer) tmpResult.getPropertyByName("RowIndex").getObject()).intValue();
                            int tmpCol = ((Integer) tmpResult.getPropertyByName("ColumnIndex").getObject()).intValue();

                            if (Row < tmpRow) {
                                spaces.insertElementAt(resultElement, j);
                                break;
                            }
                            if (tmpRow == Row && Col < tmpCol) {
                                spaces.insertElementAt(resultElement, j);
                                break;
                            }
                        }
                        if (j == spaces.size()) {
                            spaces.addElement(resultElement);
                        }
                        proPostion.put(resultElement, new int[]{Row, Col});
                        break;
                    case 36:
                        Row = ((Integer) resultElement.getPropertyByName("RowIndex").getObject()).intValue();
                        Col = ((Integer) resultElement.getPropertyByName("ColumnIndex").getObject()).intValue();
                        break;
                }
            } else if ((typetmp & 0x40) == 0x40) {
                // A chart of type 71 reserves its whole extent when the grid is sized: RowIndex 2
                // with RowNumber 5 gives 6 rows, and ColumnIndex 3 with ColumnNumber 4 gives 8
                // columns.
                if (typetmp == 71) {
                    Row = ((Number) ((DSChartPlatform) resultElement).getPropertyByName("RowIndex").getObject()).intValue();
                    Col = ((Number) ((DSChartPlatform) resultElement).getPropertyByName("ColumnIndex").getObject()).intValue();
                    int height = ((Number) ((DSChartPlatform) resultElement).getPropertyByName("RowNumber").getObject()).shortValue();
                    int weight = ((Number) ((DSChartPlatform) resultElement).getPropertyByName("ColumnNumber").getObject()).shortValue();
                    Col += 1 + weight;
                    Row += -1 + height;
                }
            } else if ((typetmp & 0x80) == 0x80) {
                // Pictures reserve rows the same way but one column fewer than charts.
                Row = ((Number) ((DSPicture) resultElement).getPropertyByName("RowIndex").getObject()).intValue();
                Col = ((Number) ((DSPicture) resultElement).getPropertyByName("ColumnIndex").getObject()).intValue();
                int height = ((Number) ((DSPicture) resultElement).getPropertyByName("RowNumber").getObject()).shortValue();
                int weight = ((Number) ((DSPicture) resultElement).getPropertyByName("ColumnNumber").getObject()).shortValue();
                Col += weight;
                Row += -1 + height;
            } else if ((typetmp & 0x100) == 0x100 && ((DSField) resultElement).getStartLine() == 0) {
                Row = ((Integer) resultElement.getPropertyByName("RowIndex").getObject()).intValue();
                Col = ((Integer) resultElement.getPropertyByName("ColumnIndex").getObject()).intValue();
            } else if (typetmp == 4096) {
                Row = ((Integer) resultElement.getPropertyByName("RowIndex").getObject()).intValue();
                Col = ((Integer) resultElement.getPropertyByName("ColumnIndex").getObject()).intValue();
            } else if (resultElement.getPropertyByName("RowIndex") != null) {
                Row = ((Integer) resultElement.getPropertyByName("RowIndex").getObject()).intValue();
                Col = ((Integer) resultElement.getPropertyByName("ColumnIndex").getObject()).intValue();
            }
            if (Row > maxRows) {
                maxRows = Row;
            }
            if (Col > maxCols) {
                maxCols = Col;
            }
            result.addElement(resultElement);
        }

        // The grid is sized from the largest positions seen, and the one-based properties are
        // placed at index minus one.
        Object[][] cells = new Object[maxRows][maxCols];
        for (int i = 0; i < result.size(); i++) {
            JRObjectResult resultElement = (JRObjectResult) result.elementAt(i);
            int rowIndex = ((Integer) resultElement.getPropertyByName("RowIndex").getObject()).intValue();
            int colIndex = ((Integer) resultElement.getPropertyByName("ColumnIndex").getObject()).intValue();
            // An element with row or column 0 ends placement, so it and every element after it
            // stay out of the grid.
            if (rowIndex == 0 || colIndex == 0) {
                break;
            }
            // An index past the grid's size is logged at debug level and that element is left out.
            try {
                if (cells[rowIndex - 1][colIndex - 1] == null) {
                    cells[rowIndex - 1][colIndex - 1] = resultElement;
                } else {
                    Vector vt;
                    // When two elements share a position, the cell becomes a Vector holding all of
                    // them in order.
                    if (cells[rowIndex - 1][colIndex - 1] instanceof Vector) {
                        vt = (Vector) cells[rowIndex - 1][colIndex - 1];
                        vt.addElement(resultElement);
                        cells[rowIndex - 1][colIndex - 1] = vt;
                    } else {
                        vt = new Vector();
                        vt.addElement(cells[rowIndex - 1][colIndex - 1]);
                        vt.addElement(resultElement);
                        cells[rowIndex - 1][colIndex - 1] = vt;
                    }
                }
            } catch (java.lang.ArrayIndexOutOfBoundsException ae) {
                if (((Category) logger).isDebugEnabled())
                    ((Category) logger).debug("ArrayIndexOutOfBoundsException at field : " + ((JetObject) resultElement.getTemplate()).getQualifyName() + " : RowIndex = " + rowIndex + " ; ColumnIndex = " + colIndex);
            }
        }


        // Spaces are expanded in row-then-column order; each one's grid replaces its single cell,
        // the grid grows by extra = rows - 1 rows below the space, and the positions of later
        // spaces in proPostion are moved down or right to match.
        int curSpaces = spaces.size();
        if (curSpaces != 0) {
            Object[][] tmpCells = null;
            for (int i = 0; i < curSpaces; i++) {
                JRObjectResult resultElement = (JRObjectResult) spaces.elementAt(i);
                int[] cor = (int[]) proPostion.get(resultElement);
                int intRow = cor[0] - 1;
                int intCol = cor[1] - 1;
                int typetmp = resultElement.getObjectType();
                while (typetmp == 8192) {
                    resultElement = (((DSReference) resultElement).getRefData());
                    typetmp = resultElement.getObjectType();
                }
                if ((typetmp & 0x20) == 0x20) {
                    switch (typetmp) {
                        case 33:
                        case 37:
                            // Subreports get the zero-based row and column of their space together
                            // with offsetRow, so their summary areas land on absolute sheet rows.
                            tmpCells = expandSubReport((DSSubReport) resultElement, intRow, intCol, offsetRow);
                            break;
                        case 34:
                            tmpCells = buildCrossTabResults((DSCrossTab) resultElement);
                            break;
                    }
                }
                if (tmpCells != null) {
                    // A space at zero-based row 1 whose grid has 3 rows gives extra 2: row 0
                    // stays, rows 1 to 3 come from the inserted grid, and the old row 2 moves to
                    // row 4.
                    int extra = tmpCells.length - 1;
                    maxRows += extra;
                    Object[][] cellsTmp = new Object[maxRows][];
                    for (int j = 0; j < intRow; j++) {
                        cellsTmp[j] = new Object[cells[j].length];
                        System.arraycopy(cells[j], 0, cellsTmp[j], 0, cells[j].length);
                    }
                    // Rows below the space move down by extra, and any later space among them has
                    // its stored row raised by extra.
                    for (int j = intRow + 1; j < cells.length; j++) {
                        int tmpLen = cells[j].length;
                        cellsTmp[j + extra] = new Object[cells[j].length];
                        System.arraycopy(cells[j], 0, cellsTmp[j + extra], 0, cells[j].length);
                        for (int k = 0; k < tmpLen; k++) {
                            if (cells[j][k] != null && proPostion.containsKey(cells[j][k])) {
                                int[] pos = (int[]) proPostion.get(cells[j][k]);
                                pos[0] += extra;
                                proPostion.put(cells[j][k], pos);
                            }
                        }
                    }
                    // The space's own row is widened to hold the inserted first row plus the rest
                    // of the original row; the other inserted rows hold intCol empty cells
                    // followed by the inserted row.
                    for (int j = 0; j <= extra; j++) {
                        if (j == 0) {
                            cellsTmp[j + intRow] = new Object[tmpCells[j].length + cells[intRow].length];
                        } else {
                            cellsTmp[j + intRow] = new Object[tmpCells[j].length + intCol];
                        }
                        System.arraycopy(tmpCells[j], 0, cellsTmp[j + intRow], intCol, tmpCells[j].length);
                    }
                    // Cells left of the space keep their columns; cells right of it follow the
                    // inserted first row, so they move right by tmpCells[0].length - 1.
                    if (intCol != 0) {
                        System.arraycopy(cells[intRow], 0, cellsTmp[intRow], 0, intCol);
                    }
                    int len = cells[intRow].length - intCol - 1;
                    if (len > 0) {
                        System.arraycopy(cells[intRow], intCol + 1, cellsTmp[intRow], tmpCells[0].length + intCol, len);
                    }

                    // Later spaces on the same row get the same column shift.
                    for (int j = intCol + 1; j < cells[intRow].length; j++) {
                        if (cells[intRow][j] != null &&
                                proPostion.containsKey(cells[intRow][j])) {
                            int[] pos = (int[]) proPostion.get(cells[intRow][j]);
                            pos[1] += tmpCells[0].length - 1;
                            proPostion.put(cells[intRow][j], pos);
                        }
                    }
                    cells = cellsTmp;
                }
            }
            return cells;
        } else {
            return cells;
        }
    }

    /**
     * Opens or closes formula tracking at top-level group markers. A group result with flag -1
     * creates a fresh FormulaInfo for each field and aggregate summarised over that group and
     * lists the group under the field in pageMap; flag 1 removes them and writes the finished
     * formula, or the stored value, into every cell recorded for it.
     */
    void handleGroupFormulas(final int type, final JRObjectResult resultElement)
            throws IOException {
        // All three bits of 0x2c must be set for the result to be handled as a DSGroup.
        if ((type & 0x2c) == 0x2c) {
            String label = ((DSGroup) resultElement).getName();
            if (((DSGroup) resultElement).getFlag() == -1) {
                if (imageMap.get(label) != null) {
                    Hashtable tmpHt = (Hashtable) imageMap.get(label);
                    Enumeration e = tmpHt.keys();
                    while (e.hasMoreElements()) {
                        String section = (String) e.nextElement();
                        // pageMap lists, per field, the groups now open over it;
                        // registerSummaryArea walks that list to decide which formulas a detail
                        // row belongs to.
                        if (pageMap.get(section) == null) {
                            Vector listv = new Vector();
                            listv.addElement(label);
                            pageMap.put(section, listv);
                        } else {
                            Vector listv = (Vector) pageMap.get(section);
                            if (!listv.contains(label)) {
                                listv.addElement(label);
                                pageMap.put(section, listv);
                            }
                        }
                        Vector tmpV = (Vector) tmpHt.get(section);
                        for (int i = 0; i < tmpV.size(); i++) {
                            String sectionMap = (String) tmpV.elementAt(i);
                            // The key repeats registerSummaryField's field*group*aggregate form,
                            // so each opening replaces whatever FormulaInfo was under it and every
                            // instance of a group collects its own rows.
                            String key = section + '*' + label + '*' + sectionMap;
                            this.templateMap.put(key, new FormulaInfo(-1, -1, -1, 0,
                                    15.0, sectionMap));
                        }
                    }
                    return;
                }
            } else if (((DSGroup) resultElement).getFlag() == 1) {
                if (imageMap.get(label) != null) {
                    Hashtable tmpHt = (Hashtable) imageMap.get(label);
                    Enumeration e = tmpHt.keys();
                    while (e.hasMoreElements()) {
                        String section = (String) e.nextElement();
                        Vector listv = (Vector) pageMap.get(section);
                        // The closing marker expects pageMap to still hold the entry its opening
                        // marker created for each field.
                        if (listv.contains(label)) {
                            listv.remove(label);
                            if (listv.size() == 0) {
                                pageMap.remove(section);
                            } else {
                                pageMap.put(section, listv);
                            }
                            Vector tmpV = (Vector) tmpHt.get(section);
                            for (int i = 0; i < tmpV.size(); i++) {
                                String sectionMap = (String) tmpV.elementAt(i);
                                String key = section + '*' + label + '*' + sectionMap;
                                // Once removed, the entry is no longer found by addCell, so cells
                                // written after this marker are not added to its formula.
                                FormulaInfo fi = (FormulaInfo) this.templateMap.remove(key);
                                // Formulas are written only in predefined-column mode; otherwise
                                // the entry is just dropped.
                                if (fi != null && preDefinedCol) {
                                    String formula = this.buildFormula(fi);
                                    int cordt = fi.getCoorSize();
                                    // Without a formula, fi.value is written as a number at every
                                    // coordinate that is not a -1 placeholder.
                                    if (formula == null) {
                                        for (int j = 0; j < cordt; j++) {
                                            int x = fi.coordinates[j][0];
                                            int y = fi.coordinates[j][1];
                                            if (x != -1 && y != -1) {
                                                currentSheet.addCell(new BNumber(x, y,
                                                        fi.coordinates[j][2], fi.value));
                                            }
                                        }
                                    } else {
                                        // With a formula, the same text is written at every
                                        // coordinate on currentSheet, for example
                                        // SUM(sheet1!C5:C7) when sumAggregateNames maps the
                                        // aggregate to SUM.
                                        for (int j = 0; j < cordt; j++) {
                                            currentSheet.addFormula(new Formula(fi.coordinates[j][0],
                                                    fi.coordinates[j][1], fi.coordinates[j][2], 0.0, (short) 1, formula), globalSheet);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    return;
                }
            }
        }
    }

    void addShape(final DSShape shape, final int offsetRow) {
        // Draws one shape at the cell range computeShapeLocation derives; nothing is drawn when
        // that returns null, or when the ShapesInfo type is 4.
        ChartLocInfo loc = this.computeShapeLocation(shape);
        if (loc != null) {

            ShapesInfo shapeInfo = this.createShapesInfo(shape, loc);
            if (shapeInfo.type != 4) {
                currentSheet.addShapes(globalSheet, shapeInfo);
            }
        }
    }

    /**
     * Returns the sheet column letters for a zero based column index.
     */
    String columnLetter(int index) {
        // The first letter counts whole 26s and the second is the remainder: 0 gives A, 25 gives
        // Z, 26 gives AA and 255 gives IV, the last of 256 columns.
        int moder = index / 26;
        char[] ms = new char[1];
        if (moder == 0) {
            ms[0] = (char) (index % 26 + 'A');
        } else {
            ms = new char[2];
            ms[0] = (char) (moder + 'A' - 1);
            ms[1] = (char) (index % 26 + 'A');
        }
        return new String(ms);
    }

    /**
     * Turns a shape's attach properties into a sheet cell range. Inside subreport expansion the
     * attach rows are offset by the [row, col] table on top of subReportStack plus sheetIndex; on
     * a page they are offset by the starting row of the attached section from shapeMap. Returns
     * null when an attached page element is invisible.
     */
    ChartLocInfo computeShapeLocation(final DSShape shape) {
        int type = shape.getObjectType();
        int startLocCol = 0;
        int startLocRow = 0;
        int endLocCol = 0;
        int endLocRow = 0;
        // The attach properties are one-based and become zero-based here; if any read throws
        // ArrayIndexOutOfBoundsException, all four fall back to 0.
        try {
            startLocCol = ((Integer) shape.getPropertyByName("TopAttachCol").getObject()).intValue() - 1;
            startLocRow = ((Integer) shape.getPropertyByName("TopAttachRow").getObject()).intValue() - 1;
            endLocCol = ((Integer) shape.getPropertyByName("BottomAttachCol").getObject()).intValue() - 1;
            endLocRow = ((Integer) shape.getPropertyByName("BottomAttachRow").getObject()).intValue() - 1;
        } catch (ArrayIndexOutOfBoundsException ae) {
            startLocCol = 0;
            startLocRow = 0;
            endLocCol = 0;
            endLocRow = 0;
        }
        JRObjectResult resultElement1 = null;
        int tmpCol1 = startLocCol;
        int tmpRow1 = startLocRow;
        JRObjectResult resultElement2 = null;
        int tmpCol2 = endLocCol;
        int tmpRow2 = endLocRow;
        int topAttach = shape.getTopAttachIndex();
        int bottomAttach = shape.getBottomAttachIndex();
        // While expandSubReport runs, the top of subReportStack is its table of [row, col] pairs;
        // a missing or empty table sends the lookup to the page instead.
        Vector table = (this.subReportStack != null && !this.subReportStack.empty()) ?
                (Vector) this.subReportStack.peek() : null;
        int[] intArray1 = null;
        int[] intArray2 = null;
        if (table != null && !table.isEmpty()) {
            // An attach index of -1 leaves that corner at its property value; TopAttachRow 2 on an
            // entry at row 4 with sheetIndex 50 gives 1 + 4 + 50 = 55.
            intArray1 = topAttach == -1 ? null : (int[]) table.elementAt(topAttach);
            intArray2 = bottomAttach == -1 ? null : (int[]) table.elementAt(bottomAttach);
            if (intArray1 != null) {
                tmpCol1 += intArray1[1];
                tmpRow1 += intArray1[0] + this.sheetIndex;
            }
            if (intArray2 != null) {
                tmpCol2 += intArray2[1];
                tmpRow2 += intArray2[0] + this.sheetIndex;
            }
        } else {
            // On a page, attach indexes count the page's objects, so the shape's parents are
            // walked up to its DSPage.
            if (topAttach != -1 || bottomAttach != -1) {
                Containable container = shape.getParent();
                while (!(container instanceof DSPage)) {
                    container = ((JRObjectResult) container).getParent();
                }
                resultElement1 = topAttach == -1 ? null : (JRVisiableResult) ((DSPage) container).getObject(topAttach);
                resultElement2 = bottomAttach == -1 ? null : (JRVisiableResult) ((DSPage) container).getObject(bottomAttach);
            }
            if (resultElement1 != null) {
                if (resultElement1.getTemplate().getInvisible(resultElement1)) {
                    return null;
                }
                // Only sections add a base row, the one addPage stored in shapeMap; other attached
                // elements use the attach row as it is.
                if (resultElement1 instanceof DSSection) {
                    tmpRow1 += ((Integer) this.shapeMap.get(resultElement1)).intValue();
                }
            } else {
                // Without a top attachment the shape starts at topMaxY, the page's first row in
                // predefined-column mode; without a bottom attachment it ends at bottomMinY, the
                // row after the page's last section.
                tmpRow1 = this.topMaxY;
            }
            if (resultElement2 != null) {
                if (resultElement2.getTemplate().getInvisible(resultElement2)) {
                    return null;
                }
                if (resultElement2 instanceof DSSection) {
                    tmpRow2 += ((Integer) this.shapeMap.get(resultElement2)).intValue();
                }
            } else {
                tmpRow2 = this.bottomMinY;
            }
        }
        return new ChartLocInfo((short) tmpCol1, (short) 0, (short) tmpRow1,
                (short) 0, (short) tmpCol2, (short) 0,
                (short) tmpRow2, (short) 0);
    }

    /**
     * Subreport counterpart of registerSummaryArea: styleMap here holds, per summed field, the
     * groups open over it with their FormulaInfo lists, as updateGroupFormulas and
     * registerSummaryField built them, and each one gets the field's row range. Row is the
     * absolute zero-based sheet row.
     */
    void registerSubReportSummaryArea(final JetRptDBField field, final int Row,
                                      final int Col) {
        String label = field.getInstName().toUpperCase();
        if (styleMap.get(label) != null) {
            Hashtable tmpHt = (Hashtable) styleMap.get(label);
            Enumeration e = tmpHt.keys();
            while (e.hasMoreElements()) {
                String section = (String) e.nextElement();
                Vector tmpV = (Vector) tmpHt.get(section);
                for (int i = 0; i < tmpV.size(); i++) {
                    FormulaInfo fi = (FormulaInfo) tmpV.elementAt(i);
                    // Ranges are kept and extended as in registerSummaryArea: contiguous rows grow
                    // one range and a gap starts a new one.
                    String cl = "sheet" + fileIndex + '!' + this.columnLetter(Col);
                    Hashtable ht = null;
                    if (fi.getAreas() == null) {
                        ht = new Hashtable();
                        Vector tmp_cord = new Vector();
                        tmp_cord.add(new int[]{Row + 1, Row + 1});
                        ht.put(cl, tmp_cord);
                        fi.setAreas(ht);
                    } else {
                        ht = fi.getAreas();
                        if (ht.get(cl) != null) {
                            Vector cord = (Vector) ht.get(cl);
                            int z = 0;
                            for (; z < cord.size(); z++) {
                                int[] cordinate = (int[]) cord.elementAt(z);
                                if (cordinate[1] == Row) {
                                    cordinate[1] = Row + 1;
                                    cord.setElementAt(cordinate, z);
                                    ht.put(cl, cord);
                                    break;
                                }
                            }
                            if (z >= cord.size()) {
                                cord.addElement(new int[]{Row + 1, Row + 1});
                                ht.put(cl, cord);
                            }
                        } else {
                            Vector tmp_cord = new Vector();
                            tmp_cord.add(new int[]{Row + 1, Row + 1});
                            ht.put(cl, tmp_cord);
                        }
                        fi.setAreas(ht);
                    }
                    // The put calls store the same objects back, since the FormulaInfo and maps
                    // were changed in place.
                    tmpHt.put(section, tmpV);
                    styleMap.put(label, tmpHt);
                }
            }
        }
    }

    /**
     * Subreport counterpart of registerSummaryLabel: the Cell is stored as an areas key until
     * recordArea resolves its sheet row.
     */
    void registerSubReportSummaryLabel(final JetRptDBField field, final Cell cellRslt) {
        String label = field.getInstName().toUpperCase();
        if (styleMap.get(label) != null) {
            Hashtable tmpHt = (Hashtable) styleMap.get(label);
            Enumeration e = tmpHt.keys();
            while (e.hasMoreElements()) {
                String section = (String) e.nextElement();
                Vector tmpV = (Vector) tmpHt.get(section);
                for (int i = 0; i < tmpV.size(); i++) {
                    FormulaInfo fi = (FormulaInfo) tmpV.elementAt(i);
                    Hashtable ht = null;
                    if (fi.getAreas() == null) {
                        ht = new Hashtable();
                        ht.put(cellRslt, label);
                        fi.setAreas(ht);
                    } else {
                        ht = fi.getAreas();
                        ht.put(cellRslt, label);
                        fi.setAreas(ht);
                    }
                    tmpHt.put(section, tmpV);
                    styleMap.put(label, tmpHt);
                }
            }
        }
    }

    /**
     * Updates the coordinates of the undefined sections of a subreport.
     */
    void updateSubReportSections(final DSSubReport subReport) {
        // References are unwrapped first, so a section reached through a DSReference is updated
        // too, and isExportable filters elements before the section test.
        Vector subElement = subReport.getChildren();
        for (int j = 0; j < subElement.size(); j++) {
            JRObjectResult resultElement = (JRObjectResult) subElement.elementAt(j);
            int typetmp = resultElement.getObjectType();
            while (typetmp == 8192) {
                resultElement = (((DSReference) resultElement).getRefData());
                typetmp = resultElement.getObjectType();
            }
            if (isExportable(resultElement)) {
                if ((typetmp & 0x200) == 0x200) {
                    JetRptSection st = (JetRptSection) ((DSSection) resultElement).getTemplate();
                    if (!st.isDefined()) {
                        st.updateCor();
                    }
                }
            }
        }
    }

    /**
     * Turns one laid-out page of cells into records for the non-predefined path. page holds
     * rowCount rows of Cells and offsetRow is the record row where the page starts, so i +
     * offsetRow is the sheet row used for formula areas; tCol is not read here. Each row becomes
     * one Record appended to records.
     */
    void buildRecords(final Cell[][] page, final TableCol tCol,
                      final int offsetRow) throws ParseException, IOException {
        FormulaInfo fi = null;
        int[] argb = new int[3];
        // In dirty mode the page's rowMap, summary cells mapped to their FormulaInfo by
        // processField, is merged into cellFormulaMap, which keeps entries from earlier pages.
        if (this.dirty) {
            if (cellFormulaMap == null) {
                cellFormulaMap = new Hashtable();
            }
            if (this.rowMap.size() != 0)
            {
                cellFormulaMap.putAll(this.rowMap);
            }
            // Every placed cell is offered to every known FormulaInfo; recordArea only acts when
            // that cell was registered as a pending area key, and then replaces it with the cell's
            // sheet column and row.
            for (int i = 0; i < this.rowCount; i++) {
                for (int j = 0; j < page[i].length; j++) {
                    Cell cellRslt = page[i][j];
                    if (cellRslt != null) {
                        Enumeration length = this.templateMap.elements();
                        while (length.hasMoreElements()) {
                            fi = (FormulaInfo) length.nextElement();
                            this.recordArea(fi, cellRslt, i + offsetRow, j);
                        }
                        Enumeration enm = this.cellFormulaMap.keys();
                        while (enm.hasMoreElements()) {
                            Cell obj = (Cell) enm.nextElement();
                            fi = (FormulaInfo) this.cellFormulaMap.get(obj);
                            this.recordArea(fi, cellRslt, i + offsetRow, j);
                            this.cellFormulaMap.put(obj, fi);
                        }
                    }
                }
            }
        }
        for (int i = 0; i < this.rowCount; i++) {
            Record currrentRecord = new Record();
            for (int j = 0; j < page[i].length; j++) {
                Cell cell = page[i][j];
                // Cell type 0 holds a visible result; types 1, 2 and 3 become chart, image and
                // vector columns tagged with communicatorIndex; emptyCell and null add nothing.
                if (cell != emptyCell &&
                    cell != null && cell.type == 0) {
                    JRVisiableResult result = (JRVisiableResult) cell.value;
                    if (result.toString().length() >= 0) {
                        // Type 4096 results take their colors from hyperlink properties as in
                        // addResultCell; fields take them from getFieldColors with the cross tab
                        // fill rule of addCell.
                        if (result.getObjectType() == 4096) {
                            if (result instanceof JHyperLinkRslt) {
                                Image imageBg = (Image) result.getPropertyByName("displayImage").getObject();
                                if (imageBg == null) {
                                    Color foreGroundColor = (Color) result.getPropertyByName("foreground").getObject();
                                    Color backGroundColor = (Color) result.getPropertyByName("background").getObject();
                                    int foreGround = foreGroundColor.getRGB() & 0xffffff;
                                    int backGround = -1;
                                    if (backGroundColor != null) {
                                        backGround = backGroundColor.getRGB() & 0xffffff;
                                    }

                                    argb[0] = foreGround;
                                    argb[1] = backGround;
                                }
                            }
                        } else {
                            if (result instanceof DSField) {
                                argb = getFieldColors((DSField) result);
                                if (((JRObjectResult) result.getParent()).getObjectType() ==
                                        34 && argb[1] == -1) {
                                    Vector vec = ((DSCrossTab) result.getParent()).getGridInfos();
                                    for (int k = 0; k < vec.size(); k++) {
                                        CTGridInfo ci = (CTGridInfo) vec.elementAt(k);
                                        if (ci.fillColor != null && ci.bgRect.contains(result.getX(), result.getY())) {
                                            argb[1] = ci.fillColor.getRGB() & 0xffffff;
                                        }
                                    }
                                }
                            }
                        }
                        // A summary cell found in cellFormulaMap becomes a SumInfo column, which
                        // writeColumnValue writes as a formula when one can be built.
                        if (this.dirty && (this.communicator instanceof JCommunicator) &&
                                cellFormulaMap.get(cell) != null) {
                            fi = (FormulaInfo) cellFormulaMap.get(cell);
                            currrentRecord.insertColumn(new Column(j, result.toString(), argb,
                                    new SumInfo(result, fi), communicator.getEncoding(), communicator.getLocale()));
                        } else {
                            currrentRecord.insertColumn(new Column(j, result.toString(), argb,
                                    result, this.communicator, this.currentCommunicator));
                        }
                    }
                } else if (cell != emptyCell &&
                        cell != null && cell.type == 1) {
                    currrentRecord.insertColumn(new Column(j, "chart",
                            this.communicatorIndex, cell.value, communicator.getEncoding(), communicator.getLocale()));
                } else if (cell != emptyCell &&
                        cell != null && cell.type == 2) {
                    currrentRecord.insertColumn(new Column(j, "image",
                            this.communicatorIndex, cell.value, communicator.getEncoding(), communicator.getLocale()));
                } else if (cell != emptyCell &&
                        cell != null && cell.type == 3) {
                    currrentRecord.insertColumn(new Column(j, "vector",
                            this.communicatorIndex, cell.value, communicator.getEncoding(), communicator.getLocale()));
                }
            }
            records.addElement(currrentRecord);
        }
    }

    /**
     * Entry point: exports the whole report and returns a stack holding the path of the written
     * file. It blocks until the engine has finished, runs the collection pass and one of two
     * writing passes, then writes the workbook and resets state even when writing fails.
     */
    public Stack publish() throws IOException, ParseException {
        Communicator objTmp = null;
        // Waits on the communicator's monitor in 500 ms steps until isEngineFinished is true; an
        // interrupt is logged and the wait continues.
        synchronized (objTmp = this.communicator) {
            while (!this.communicator.isEngineFinished()) {
                try {
                    this.communicator.wait(500L);
                } catch (InterruptedException e) {
                    if (logger.isErrorEnabled())
                        ((Category) logger).error("", e);
                }
            }
        }
        if (((Category) logger).isDebugEnabled())
            ((Category) logger).debug("Trace info " + "\n" + "Export to Excel begin at@" + new Timestamp(System.currentTimeMillis()));
        // offsetStack starts at (0, 0) and its top moves down by pageHeight after each page, so
        // cells of later pages get larger y values and sort below earlier ones.
        outputFiles = new Stack();
        offsetStack = new Stack();
        offsetStack.push(new Offset(0, 0));
        int excelBufSize;
        DataStream data = (DataStream) communicator.getDataStream(0);
        pageHeight = data.getPageArea().height;
        // Orientation follows the first data stream's page area: landscape when it is wider than
        // tall.
        if (data.getPageArea().width > pageHeight) {
            this.isLandscape = true;
        }
        records = new Vector();
        communicatorEnum = new CommEnumeration(communicator);
        this.cellMap = new Hashtable();
        // Buffer size, rows per sheet, predefined-column mode and column widths all come from the
        // first header.
        excelBufSize = communicator.getHeaderInfo(0).getExcelBufSize();
        rowsPerSheet = communicator.getHeaderInfo(0).getRowsPerSheet();
        this.preDefinedCol = communicator.getHeaderInfo(0).isPreDefinedCol();
        this.columnWidths = communicator.getHeaderInfo(0).getColWidths();
        if (this.communicator instanceof JCommunicator) {
            // Parameter names and meanings are stored upper-cased; summary keys later use a
            // parameter's meaning in place of a group-by name equal to that parameter.
            Hashtable parameters = ((JCommunicator) communicator).getparams();
            if (parameters != null && parameters.size() != 0) {
                if (paramMeaningMap == null) {
                    paramMeaningMap = new Hashtable();
                }
                Enumeration samples = parameters.keys();
                while (samples.hasMoreElements()) {
                    Object vt = samples.nextElement();
                    paramMeaningMap.put(((String) vt).toUpperCase(), ((ParamDesc) parameters.get(vt)).
                            getValueMeaning().toUpperCase());
                }
            }
        }
        this.sheetRanges = new Hashtable();
        this.linkSheets = new Hashtable();
        // A non-positive or too large row limit becomes 32000, so both 0 and 50000 give 32000.
        if (rowsPerSheet <= 0 || rowsPerSheet > 32000) {
            rowsPerSheet = 32000;
        }
        workbook = new Workbook(communicator.getEncoding(), excelBufSize, Env.temporaryPath);
        globalSheet = workbook.getGlobalWorksheet();
        globalSheet.setShareLabel(shareLabel);
        this.chartInfoMap = new Hashtable();
        this.labelMap = new Hashtable();
        this.commuInfoStack = new Stack();
        // The report's own communicator is entry 0; each other communicator met during enumeration
        // is pushed with the page number where its pages begin.
        this.commuInfoStack.push(new CommuInfo(this.communicator, this.pageNumber));
        this.templateMap = new Hashtable();
        this.imageMap = new Hashtable();
        this.pageMap = new Hashtable();
        // first pass: collect colors, formulas and subreport information
        this.initialized = true;
        // Pages of a newly met communicator first get their undefined sections updated;
        // processPage then registers data without writing cells, and offsetStack moves down one
        // page height.
        while (communicatorEnum.hasMoreElements()) {
            this.currentCommunicator = communicatorEnum.getCurrentCommunicator();
            DSPage page = (DSPage) communicatorEnum.nextElement();
            if (!this.currentCommunicator.equals(((CommuInfo) this.commuInfoStack.peek()).getCommunicator())) {
                this.communicatorIndex++;
                this.commuInfoStack.push(new CommuInfo(this.currentCommunicator, this.pageNumber));
                this.updatePageSections(page);
            }
            // keyCounts and patternMap restart on every page in both passes, so the occurrence
            // suffixes of chart and subreport keys built now match those rebuilt later for the
            // same page.
            if (this.keyCounts != null && this.keyCounts.size() != 0) {
                this.keyCounts.clear();
            }
            if (this.patternMap != null && this.patternMap.size() != 0) {
                this.patternMap.clear();
            }
            this.keyCounts = new Hashtable();
            this.patternMap = new Hashtable();
            processPage(page);
            offsetStack.push(new Offset((Offset) offsetStack.pop(), 0, pageHeight));
            this.pageNumber++;
        }
        // The palette is built from every color registered in the first pass, before any cell is
        // written.
        globalSheet.makePalette();
        this.initialized = firstPass = false;
        // Enumeration, page number, communicator index and commuInfoStack are reset to the first
        // pass's starting values, so keys built in the writing pass repeat the first pass's keys.
        communicatorEnum = new CommEnumeration(this.communicator);
        this.pageNumber = 1;
        this.communicatorIndex = 0;
        this.commuInfoStack = new Stack();
        this.commuInfoStack.push(new CommuInfo(this.communicator, this.pageNumber));
        // dirty switches formula tracking on only when imageMap is non-empty, which
        // registerSummaryField makes so for any top-level summary field it saw.
        if (this.imageMap.size() != 0) {
            this.dirty = true;
        }
        if (preDefinedCol && (communicator instanceof JCommunicator)) {
            // Predefined-column writing pass: each page is written by addPage, and sheetRanges
            // maps the page number to its sheet index and its first and last-plus-one rows.
            while (communicatorEnum.hasMoreElements()) {
                this.currentCommunicator = communicatorEnum.getCurrentCommunicator();
                DSPage page = (DSPage) communicatorEnum.nextElement();
                if (!this.currentCommunicator.equals(((CommuInfo) this.commuInfoStack.peek()).getCommunicator())) {
                    this.communicatorIndex++;
                    this.commuInfoStack.push(new CommuInfo(this.currentCommunicator, this.pageNumber));
                }
                if (keyCounts.size() != 0) {
                    keyCounts.clear();
                }
                if (patternMap.size() != 0) {
                    patternMap.clear();
                }
                keyCounts = new Hashtable();
                patternMap = new Hashtable();
                int startRow = sheetIndex;
                // topMaxY is the page's first row, the top anchor for shapes without a top
                // attachment.
                this.topMaxY = sheetIndex;
                addPage(page);
                sheetRanges.put(new Integer(this.pageNumber), new int[]{this.fileIndex, startRow, sheetIndex});
                this.pageNumber += 1;
            }
            // Entries still in templateMap, those no group end marker removed, such as summaries
            // over the whole report, are written now at every recorded coordinate.
            if (templateMap.size() != 0) {
                Enumeration e = templateMap.keys();
                while (e.hasMoreElements()) {
                    String field = (String) e.nextElement();
                    FormulaInfo fi = (FormulaInfo) this.templateMap.get(field);
                    Worksheet st = null;
                    String formula = this.buildFormula(fi);
                    if (pendingFormulaCells != null) {
                        Hashtable tmpHt = (Hashtable) pendingFormulaCells.get(field);
                        if (tmpHt != null) {
                            Enumeration e2 = tmpHt.keys();
                            while (e2.hasMoreElements()) {
                                Integer location = (Integer) e2.nextElement();
                                int index = location.intValue();
                                // A sheet other than the current one is fetched from the workbook
                                // at position index - 1.
                                if (index != this.fileIndex) {
                                    st = workbook.getWorksheet(index - 1);
                                } else {
                                    st = this.currentSheet;
                                }
                                Vector tmpV = (Vector) tmpHt.get(location);
                                if (tmpV != null) {
                                    for (int i = 0; i < tmpV.size(); i++) {
                                        Blank cell = (Blank) tmpV.elementAt(i);
                                        if (formula == null) {
                                            st.addCell(cell);
                                        } else {
                                            st.addFormula(new Formula(cell.row, cell.col,
                                                    cell.ixfe, 0.0, (short) 1, formula), globalSheet);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    int[] location;
                    int cordt = fi.getCoorSize();
                    for (int j = 0; j < cordt; j++) {
                        location = fi.coordinates[j];
                        int index = location[3];
                        // Coordinates whose sheet number is 0 or less are skipped.
                        if (index <= 0) {
                            continue;
                        }
                        if (index != this.fileIndex) {
                            st = workbook.getWorksheet(index - 1);
                        } else {
                            st = this.currentSheet;
                        }
                        if (formula == null) {
                            st.addCell(new BNumber(location[0], location[1], location[2], fi.value));
                        } else {
                            st.addFormula(new Formula(location[0], location[1], location[2], 0.0, (short) 1, formula), globalSheet);
                        }
                    }
                }
            }
            // The last sheet is finished and added; earlier sheets were added by addPage at
            // rollover.
            currentSheet.converLabel();
            workbook.add(currentSheet);
        } else {
            // Non-predefined writing pass: cells gathered per page into fresh pendingRow and
            // pendingCol are laid out into records by layoutCells, and records are flushed to
            // sheets by writeSheets once they pass rowsPerSheet.
            sortCellsByPosition();
            this.initialized = false;
            while (communicatorEnum.hasMoreElements()) {
                this.currentCommunicator = communicatorEnum.getCurrentCommunicator();
                if (!this.currentCommunicator.equals(((CommuInfo) this.commuInfoStack.peek()).getCommunicator())) {
                    this.communicatorIndex++;
                    this.commuInfoStack.push(new CommuInfo(this.currentCommunicator, this.pageNumber));
                }

                DSPage page = (DSPage) communicatorEnum.nextElement();
                if (keyCounts.size() != 0) {
                    keyCounts.clear();
                }
                if (patternMap.size() != 0) {
                    patternMap.clear();
                }
                keyCounts = new Hashtable();
                patternMap = new Hashtable();
                pendingRow = new CellRow(1024);
                pendingCol = new CellCol(1024);
                rowMap = new Hashtable();
                // sheetRanges maps the page number to its sheet index and its first and
                // last-plus-one record rows.
                int startRow = records.size();
                processPage(page);
                offsetStack.push(new Offset((Offset) offsetStack.pop(), 0, pageHeight));
                layoutCells();
                sheetRanges.put(new Integer(this.pageNumber), new int[]{this.fileIndex, startRow, records.size()});
                this.pageNumber++;
                // The limit is checked per page, so a sheet may hold up to one page more than
                // rowsPerSheet; fileIndex moves on after each flush.
                if (records.size() > rowsPerSheet) {
                    writeSheets();
                    records.removeAllElements();
                    hasSpans = false;
                    this.fileIndex++;
                }
            }
            // The remaining records form the last sheet.
            writeSheets();
            records.removeAllElements();
        }
        // Formula bookkeeping for fileIndex is added to the global sheet only when formulas were
        // tracked.
        if (this.dirty) {
            globalSheet.addRecofFormula(this.fileIndex);
        }
        // Hyperlinks held back in linkSheets are written after all sheets exist.
        this.writeHyperLinks();
        outputStream = new FileOutputStream(new File(outputDirectory, outputFileName));
        // Whether output succeeds or not, the stream is closed, the workbook freed and state
        // reset; an exception from output still reaches the caller and no path is returned.
        try {
            workbook.output(outputStream);
        } finally {
            outputStream.close();
            workbook.free();
            workbook = null;
            globalSheet = null;
            resetState();
        }
        outputFiles.push(outputDirectory + File.separatorChar + outputFileName);
        if (((Category) logger).isDebugEnabled())
            ((Category) logger).debug("Trace info" + "\n" + "Export to Excel end at@" + new Timestamp(System.currentTimeMillis()));
        return outputFiles;
    }


    /**
     * Registers a cross tab field's foreground, then its background or, when it has none (-1), the
     * fill of a grid area containing it, then argb[2], during the first pass.
     */
    void registerCrossTabFieldColors(final DSField array, final Vector vec) {
        int[] argb = new int[3];
        if (array.toString().length() >= 0) {
            argb = getFieldColors(array);
            globalSheet.addColor(argb[0]);
            if (argb[1] == -1) {
                for (int i = 0; i < vec.size(); i++) {
                    CTGridInfo ci = (CTGridInfo) vec.elementAt(i);
                    if (ci.fillColor != null && ci.bgRect.contains(array.getX(), array.getY())) {
                        argb[1] = ci.fillColor.getRGB() & 0xffffff;
                    }
                }
            }
            if (argb[1] != -1) {
                globalSheet.addColor(argb[1]);
            }
            globalSheet.addColor(argb[2]);
        }
    }

    /**
     * Handles one page in every pass except the predefined-column writing pass. In the first pass
     * it registers colors and summary data; in the non-predefined writing pass it gathers cells
     * through processSection and shape bounds, and tracks the rows between which unattached shapes
     * are placed.
     */
    void processPage(final DSPage page) throws IOException {
        Vector shapesObjectVector = new Vector();
        // In the non-predefined writing pass the shape bounds reset to the whole page before
        // sections narrow them.
        if (!preDefinedCol && !this.initialized) {
            this.topMaxY = 0;
            this.bottomMinY = pageHeight;
        }
        for (int i = 0; i < page.size(); i++) {
            JRObjectResult resultElement = page.getObject(i);
            int typetmp = resultElement.getObjectType();
            while (typetmp == 8192) {
                resultElement = (((DSReference) resultElement).getRefData());
                typetmp = resultElement.getObjectType();
            }
            // Group markers are handled here only in the non-predefined writing pass of a
            // JCommunicator; the predefined pass handles them in addPage.
            if (this.dirty && (this.communicator instanceof JCommunicator)
                    && !preDefinedCol && !this.initialized) {
                this.handleGroupFormulas(typetmp, resultElement);
            }
            if (isExportable(resultElement)) {
                if ((typetmp & 0x200) == 0x200) {
                    if (this.communicator instanceof JCommunicator) {
                        // With predefined columns only information is collected, since cells are
                        // written later by addPage; otherwise processSection handles the section
                        // with offset 0 in both passes.
                        if (preDefinedCol) {
                            this.collectSectionInfo((DSSection) resultElement, false);
                        } else {
                            this.processSection((DSSection) resultElement, 0, false);
                        }
                    } else {
                        this.processSection((DSSection) resultElement, 0, false);
                    }
                    // A section of type 514 raises topMaxY to its bottom edge and one of type 517
                    // lowers bottomMinY to its top edge; a type 514 section at y 0 with height 90
                    // makes topMaxY 90.
                    if (!preDefinedCol && !this.initialized) {
                        if (typetmp == 514) {
                            int tempY = ((DSSection) resultElement).getY() + ((DSSection) resultElement).getHeight();
                            if (tempY > this.topMaxY) {
                                this.topMaxY = tempY;
                            }
                        } else if (typetmp == 517) {
                            int bottom = ((DSSection) resultElement).getY();
                            if (bottom < this.bottomMinY) {
                                this.bottomMinY = bottom;
                            }
                        }
                    }
                } else if ((typetmp & 0x10) == 0x10) {
                    // Shapes only add their colors in the first pass; type 22 shapes add a line
                    // color instead of background and border.
                    if (this.initialized) {
                        Color background = null;
                        Color border = null;
                        if (typetmp != 22) {
                            background = resultElement.getTemplate().getBackground(resultElement);
                            border = resultElement.getTemplate().getBorderColor(resultElement);
                        } else {
                            border = resultElement.getTemplate().getLineColor(resultElement);
                        }
                        if (background != null) {
                            int rgbValue = background.getRGB() & 0xffffff;
                            globalSheet.addColor(rgbValue);
                        }
                        if (border != null) {
                            int rgbValue = border.getRGB() & 0xffffff;
                            globalSheet.addColor(rgbValue);
                        }
                    } else {
                        shapesObjectVector.addElement(resultElement);
                    }
                }
            }
        }
        // Shape bounds are gathered after all sections, in page order, except in predefined-column
        // mode, where addPage places shapes.
        if (!preDefinedCol) {
            for (int i = 0; i < shapesObjectVector.size(); i++) {
                this.addShapeBounds((DSShape) shapesObjectVector.elementAt(i));
            }
        }
    }

    /**
     * First-pass walk over a section's children in predefined-column mode, dispatching each
     * exported element by type to the method that registers its colors and summary data. bSub is
     * true for sections inside subreports, which sends summaries to the subreport maps.
     */
    void collectSectionInfo(final DSSection section, final boolean bSub) {
        Vector vec = section.getChildren();
        for (int i = 0; i < vec.size(); i++) {
            JRObjectResult resultElement = (JRObjectResult) vec.elementAt(i);
            int typetmp = resultElement.getObjectType();
            while (typetmp == 8192
                    && !(((DSReference) resultElement).getRefData() instanceof DSChartPlatform)) {
                resultElement = (((DSReference) resultElement).getRefData());
                typetmp = resultElement.getObjectType();
            }
            if (!isExportable(resultElement)) {
                continue;
            }
            // Type 33 subreports update undefined sections before their information is collected,
            // type 37 only collect, type 34 cross tabs register colors and type 36 text objects
            // register their fields and pictures.
            if ((typetmp & 0x20) == 0x20) {
                switch (typetmp) {
                    case 33:
                        this.updateSubReportSections((DSSubReport) resultElement);
                        // falls through
                    case 37:
                        this.collectSubReportInfo((DSSubReport) resultElement);
                        break;
                    case 34:
                        this.registerCrossTabColors((DSCrossTab) resultElement);
                        break;
                    case 36:
                        this.registerTextObjInfo((DSTextObj) resultElement);
                        break;
                }
            } else if ((typetmp & 0x40) == 0x40) {
                // Only charts of type 71 are measured, through computeChartGrid.
                if (typetmp == 71) {
                    this.computeChartGrid((DSChartPlatform) resultElement);
                }
            } else if ((typetmp & 0x80) == 0x80) {
                // Only pictures of type 129 register a border.
                if (typetmp == 129) {
                    this.registerPictureBorder((DSPicture) resultElement);
                }
            } else if ((typetmp & 0x100) == 0x100 && ((DSField) resultElement).getStartLine() == 0) {
                this.registerFieldInfo((DSField) resultElement, bSub);
            } else if (typetmp == 4096) {
                this.registerResultColors((JRVisiableResult) resultElement);
            }
        }
    }

    /**
     * Handles a subreport in the non-predefined passes, with its sections offset relative to the
     * parent through offsetStack. With a JCommunicator the first pass starts empty colorMap and
     * styleMap and stores them in labelMap under the subreport's key; the writing pass takes them
     * back out and, when they hold group entries, tracks group markers in them.
     */
    void processSubReport(final DSSubReport subReport, final int offsetRow) {
        boolean hasKey = false;
        if (subReportStack == null) {
            subReportStack = new Stack();
        }
        Vector expandLabel = new Vector();
        subReportStack.push(expandLabel);
        Vector shapesVector = new Vector();
        String tmpkey = null;
        String keyString = null;
        Hashtable[] subReportMap = null;
        if (this.communicator instanceof JCommunicator) {
            int x = subReport.getTemplate().getX(subReport);
            int y = subReport.getTemplate().getY(subReport);
            // Key form and occurrence counter match expandSubReport and collectSubReportInfo.
            tmpkey = subReport.getTemplateIndex() + "*" + this.pageNumber + "*" + x + "*" + y + "$" + this.communicatorIndex;
            if (patternMap.get(tmpkey) != null) {
                int num = ((Integer) patternMap.get(tmpkey)).intValue() + 1;
                patternMap.put(tmpkey, new Integer(num));
                keyString = tmpkey + '_' + num;
            } else {
                patternMap.put(tmpkey, new Integer(0));
                keyString = tmpkey + '_' + 0;
            }
            if (this.initialized) {
                this.colorMap = new Hashtable();
                this.styleMap = new Hashtable();
            } else {
                // The stored maps are removed from labelMap and read without a null check, so the
                // first pass must have stored them under the same key.
                subReportMap = (Hashtable[]) labelMap.remove(keyString);
                if (subReportMap[0].size() != 0) {
                    hasKey = true;

                    colorMap = subReportMap[0];
                    styleMap = subReportMap[1];
                }
            }
        }
        // The child offset adds the subreport's x and computeTop's y to the parent offset; it is
        // popped at the end so sibling subreports start from the parent again.
        offsetStack.push(new Offset((Offset) offsetStack.peek(), subReport.getX(),
                this.computeTop(subReport, offsetRow)));
        int startYPos = subReport.getStartYPos();
        Vector subElements = subReport.getChildren();
        for (int j = 0; j < subElements.size(); j++) {
            JRObjectResult resultElement = (JRObjectResult) subElements.elementAt(j);
            int typetmp = resultElement.getObjectType();
            while (typetmp == 8192) {
                resultElement = (((DSReference) resultElement).getRefData());
                typetmp = resultElement.getObjectType();
            }
            if (hasKey && (this.communicator instanceof JCommunicator)
                    && !this.initialized) {
                this.updateGroupFormulas(typetmp, resultElement);
            }
            if (isExportable(resultElement)) {
                if ((typetmp & 0x200) == 0x200) {
                    // Sections are processed with the subreport's startYPos as their offset row.
                    this.processSection((DSSection) resultElement, startYPos, true);
                } else if ((typetmp & 0x10) == 0x10) {
                    if (this.initialized) {
                        Color background = null;
                        Color border = null;
                        if (typetmp != 22) {
                            background = resultElement.getTemplate().getBackground(resultElement);
                            border = resultElement.getTemplate().getBorderColor(resultElement);
                        } else {
                            border = resultElement.getTemplate().getLineColor(resultElement);
                        }
                        if (background != null) {
                            int rgbValue = background.getRGB() & 0xffffff;
                            globalSheet.addColor(rgbValue);
                        }
                        if (border != null) {
                            int rgbValue = border.getRGB() & 0xffffff;
                            globalSheet.addColor(rgbValue);
                        }
                    } else {
                        shapesVector.addElement(resultElement);
                    }
                }
            }
            // expandLabel collects sections and visible groups in order while this subreport is on
            // subReportStack.
            boolean bInvisible = resultElement.getTemplate().getInvisible(resultElement);
            if (!bInvisible) {
                if ((typetmp & 0x200) == 0x200) {
                    expandLabel.addElement(resultElement);
                } else if (resultElement instanceof DSGroup) {
                    expandLabel.addElement(resultElement);
                }
            } else {
                if ((typetmp & 0x200) == 0x200) {
                    expandLabel.addElement(resultElement);
                }
            }
        }

        // Shape bounds come after all sections, while the subreport's table is still on the stack.
        for (int j = 0; j < shapesVector.size(); j++) {
            this.addShapeBounds((DSShape) shapesVector.elementAt(j));
        }

        subReportStack.pop();
        if (this.communicator instanceof JCommunicator) {
            if (this.initialized) {
                // Stored only in the first pass, holding the maps this subreport's summary fields
                // filled.
                labelMap.put(keyString, new Hashtable[]{colorMap, styleMap});
            }
        }
        offsetStack.pop();
    }

    /**
     * First-pass collection for a subreport in predefined-column mode: fresh colorMap and styleMap
     * are filled while its sections are walked with bSub true, then stored in labelMap under the
     * subreport's key, where expandSubReport takes them back in the writing pass.
     */
    void collectSubReportInfo(final DSSubReport detail) {
        Vector vec = detail.getChildren();
        this.colorMap = new Hashtable();
        this.styleMap = new Hashtable();
        for (int i = 0; i < vec.size(); i++) {
            JRObjectResult resultElement = (JRObjectResult) vec.elementAt(i);
            int typetmp = resultElement.getObjectType();
            while (typetmp == 8192) {
                resultElement = (((DSReference) resultElement).getRefData());
                typetmp = resultElement.getObjectType();
            }
            if (!isExportable(resultElement)) {
                continue;
            }
            if ((typetmp & 0x200) == 0x200) {
                // collectSectionInfo with bSub true routes summary fields to colorMap and styleMap
                // rather than templateMap.
                this.collectSectionInfo((DSSection) resultElement, true);
            } else if ((typetmp & 0x10) == 0x10) {
                Color background = null;
                Color border = null;
                if (typetmp != 22) {
                    background = resultElement.getTemplate().getBackground(resultElement);
                    border = resultElement.getTemplate().getBorderColor(resultElement);
                } else {
                    border = resultElement.getTemplate().getLineColor(resultElement);
                }
                if (background != null) {
                    int rgbValue = background.getRGB() & 0xFFFFFF;
                    globalSheet.addColor(rgbValue);
                }
                if (border != null) {
                    int rgbValue = border.getRGB() & 0xFFFFFF;
                    globalSheet.addColor(rgbValue);
                }
            }
        }

        int x = detail.getTemplate().getX(detail);
        int y = detail.getTemplate().getY(detail);
        // Same key form and occurrence counter as expandSubReport, built from the same per-page
        // patternMap.
        String param = detail.getTemplateIndex() + "*" + pageNumber + "*" + x + "*" + y + "$" + this.communicatorIndex;
        String keyString = null;
        if (this.patternMap.get(param) != null) {
            int num = ((Integer) this.patternMap.get(param)).intValue() + 1;
            this.patternMap.put(param, new Integer(num));
            keyString = param + '_' + num;
        } else {
            this.patternMap.put(param, new Integer(0));
            keyString = param + '_' + 0;
        }
        this.labelMap.put(keyString, new Hashtable[]{this.colorMap, this.styleMap});
    }

    void registerCrossTabColors(final DSCrossTab crossTab) {
        // Registers palette colors for every exported child of a cross tab; each child is cast to
        // DSField.
        Vector elemRes = crossTab.getChildren();
        Vector vec = crossTab.getGridInfos();
        for (int i = 0; i < elemRes.size(); i++) {
            JRObjectResult resultElement = (JRObjectResult) elemRes.elementAt(i);
            if (!isExportable(resultElement)) {
                continue;
            }
            this.registerCrossTabFieldColors((DSField) resultElement, vec);
        }
    }

    /**
     * Builds the positioned Cell for a field in the non-predefined passes: x is the field's x plus
     * the current offset's dx and y is computeTop plus the offset's dy. The first pass registers
     * colors and summary data; the writing pass queues the cell for layout and links it to formula
     * bookkeeping.
     */
    void processField(final DSField field, final int offsetRow, final boolean bSub) {
        Offset offset = (Offset) offsetStack.peek();
        Cell rslt = new Cell(0, field.getX() + offset.dx,
                this.computeTop(field, offsetRow) + offset.dy,
                field.getWidth(), field.getHeight(), field);
        if (this.initialized) {
            int[] argb = new int[3];
            if (field.toString().length() >= 0) {
                argb = getFieldColors(field);
            }
            this.globalSheet.addColor(argb[0]);
            if (argb[1] != -1) {
                this.globalSheet.addColor(argb[1]);
            }
            this.globalSheet.addColor(argb[2]);
            // cellMap keeps the first cell seen for each combination of x and width, keyed as
            // "120*80" for x 120 and width 80.
            this.cellKey = String.valueOf(field.getX() + offset.dx) + "*" + String.valueOf(field.getWidth());
            if (cellMap.get(cellKey) == null) {
                cellMap.put(cellKey, rslt);
            }
            if (this.communicator instanceof JCommunicator) {
                this.registerSummaryField(field, bSub);
            }
        } else {
            // Both queues get the same Cell, one used to form rows and one to form columns.
            pendingRow.insert(rslt);
            pendingCol.insert(rslt);
            if (this.dirty && (this.communicator instanceof JCommunicator)
                    && field instanceof DSDBField && field.getTemplate() instanceof JetRptDBField) {
                JetRptDBField tmp = (JetRptDBField) field.getTemplate();
                if (tmp.beSummary()) {
                    String agg = tmp.getFunction();
                    String fld = tmp.getSumFldName().toUpperCase();
                    String groupfld = tmp.getGroupByFld().toUpperCase();
                    if (paramMeaningMap != null && paramMeaningMap.get(groupfld) != null) {
                        groupfld = (String) paramMeaningMap.get(groupfld);
                    }
                    // Summary cells are mapped in rowMap to their FormulaInfo, from styleMap
                    // inside subreports or from templateMap by field*group*aggregate; buildRecords
                    // moves rowMap into cellFormulaMap.
                    if (bSub) {
                        Hashtable tmpSt = (Hashtable) styleMap.get(fld);
                        if (tmpSt != null) {
                            Vector fInfoV = (Vector) tmpSt.get(groupfld);
                            if (fInfoV != null) {
                                for (int k = 0; k < fInfoV.size(); k++) {
                                    FormulaInfo fi = (FormulaInfo) fInfoV.elementAt(k);
                                    if (agg.equalsIgnoreCase(fi.function)) {
                                        this.rowMap.put(rslt, fi);
                                    }
                                }
                            }
                        }
                    } else {
                        String key = fld + '*' + groupfld + '*' + agg;
                        FormulaInfo fi = (FormulaInfo) this.templateMap.get(key);
                        if (fi != null) {
                            this.rowMap.put(rslt, fi);
                        }
                    }
                } else if (bSub) {
                    this.registerSubReportSummaryLabel(tmp, rslt);
                } else {
                    this.registerSummaryLabel(tmp, rslt);
                }
            }
        }
    }

    /**
     * First-pass registration of a single-line field in predefined-column mode: foreground,
     * background unless -1, argb[2], then summary data.
     */
    void registerFieldInfo(final DSField field, final boolean bSub) {
        int[] argb = new int[3];
        if (field.toString().length() >= 0) {
            argb = getFieldColors(field);
        }
        globalSheet.addColor(argb[0]);
        if (argb[1] != -1) {
            globalSheet.addColor(argb[1]);
        }
        globalSheet.addColor(argb[2]);
        this.registerSummaryField(field, bSub);
    }


    /**
     * Registers the fields and type 129 pictures inside a text object; its fields are always
     * treated as top-level for summaries.
     */
    void registerTextObjInfo(final DSTextObj textObj) {
        Vector vec = textObj.getChildren();
        for (int i = 0; i < vec.size(); i++) {
            JRObjectResult resultElement = (JRObjectResult) vec.elementAt(i);
            int typetmp = resultElement.getObjectType();
            if (!isExportable(resultElement)) {
                continue;
            }
            if ((typetmp & 0x80) == 0x80) {
                if (typetmp == 129) {
                    this.registerPictureBorder((DSPicture) resultElement);
                }
            } else if ((typetmp & 0x100) == 0x100) {
                this.registerFieldInfo((DSField) resultElement, false);
            }
        }
    }

    /**
     * Builds the spreadsheet formula for the given summary, or null when
     * it can't be expressed as one.
     */
    String buildFormula(final FormulaInfo fi) {
        // Ranges are joined by commas inside parentheses; each areas key such as "sheet1!C" yields
        // ranges like sheet1!C5:C7, repeating the column letters after the colon.
        String str = "(";
        int i = 0;
        Hashtable areasCells = fi.getAreas();
        if (areasCells == null) {
            return null;
        }
        String sheet = null;
        Vector tem = null;
        int k = 0;
        String cl = null;
        Enumeration e = areasCells.keys();
        while (e.hasMoreElements()) {
            Object obj = e.nextElement();
            // A Cell key left by registerSummaryLabel or registerSubReportSummaryLabel means a row
            // is still unknown, so no formula is built.
            if (!(obj instanceof String)) {
                return null;
            }
            cl = (String) obj;
            sheet = cl.substring(cl.indexOf((int) '!') + 1);
            tem = (Vector) areasCells.get(cl);
            k = tem.size();
            i = i + k;
            // i counts ranges over all columns; more than 30 ranges makes the method return null.
            if (i > 30) {
                return null;
            }
            if (str.length() > 1) {
                str = str + ',';
            }
            // Areas {"sheet1!C": [[5,7],[10,10]]} give (sheet1!C5:C7,sheet1!C10); keys come in
            // Hashtable order, so the order of columns in the text is not fixed.
            for (int j = 0; j < k - 1; j++) {
                int[] ts1 = (int[]) tem.elementAt(j);
                if (ts1[0] != ts1[1]) {
                    str = str + cl + ts1[0] + ':' + sheet + ts1[1] + ',';
                } else {
                    str = str + cl + ts1[0] + ',';
                }
            }
            int[] ts2 = (int[]) tem.elementAt(k - 1);
            if (ts2[0] != ts2[1]) {
                str = str + cl + ts2[0] + ':' + sheet + ts2[1];
            } else {
                str = str + cl + ts2[0];
            }
        }
        str = str + ')';
        // An aggregate that sumAggregateNames does not map gives null. DEVSQ1 to DEVSQ4 become the
        // square root of DEVSQ over the count, the same over count minus one, and those two
        // without the root, that is population and sample standard deviation and variance; COUNT
        // becomes COUNTA so non-numeric cells count too.
        String temp = (String) sumAggregateNames.get(fi.function);
        if (temp != null) {
            String tempStr;
            if (temp.equalsIgnoreCase("DEVSQ1")) {
                tempStr = "SQRT(" + "DEVSQ" + str + '/' + "Count" + str + ')';
            } else if (temp.equalsIgnoreCase("DEVSQ2")) {
                tempStr = "SQRT(" + "DEVSQ" + str + '/' + "(Count" + str + "-1))";
            } else if (temp.equalsIgnoreCase("DEVSQ3")) {
                tempStr = "DEVSQ" + str + '/' + "Count" + str;
            } else if (temp.equalsIgnoreCase("DEVSQ4")) {
                tempStr = "DEVSQ" + str + '/' + "(Count" + str + "-1)";
            } else if (temp.equalsIgnoreCase("COUNT")) {
                tempStr = "COUNTA" + str;
            } else {
                tempStr = temp + str;
            }
            return tempStr;
        }
        return null;
    }

    /**
     * Resolves a pending Cell key in fi's areas into a range on the current sheet: the key is
     * removed and the zero-based Row is merged into the areas of "sheet"+fileIndex plus the column
     * letters, extending a range that ends just above it or starting a new one. Nothing happens
     * when the cell is not a key.
     */
    void recordArea(final FormulaInfo fi, final Cell cell, final int Row,
                    final int Col) {
        Hashtable ht = null;
        Hashtable areasCells = fi.areas;
        if (areasCells != null && areasCells.get(cell) != null) {
            areasCells.remove(cell);
            String cl = "sheet" + this.fileIndex + '!' + this.columnLetter(Col);
            if (fi.getAreas() == null) {
                ht = new Hashtable();
                Vector tmp_cord = new Vector();
                tmp_cord.add(new int[]{Row + 1, Row + 1});
                ht.put(cl, tmp_cord);
                fi.setAreas(ht);
            } else {
                ht = fi.getAreas();
                if (ht.get(cl) != null) {
                    Vector cord = (Vector) ht.get(cl);
                    int z = 0;
                    for (; z < cord.size(); z++) {
                        int[] cordinate = (int[]) cord.elementAt(z);
                        if (cordinate[1] == Row) {
                            cordinate[1] = Row + 1;
                            cord.setElementAt(cordinate, z);
                            ht.put(cl, cord);
                            break;
                        }
                    }
                    if (z >= cord.size()) {
                        cord.addElement(new int[]{Row + 1, Row + 1});
                        ht.put(cl, cord);
                    }
                } else {
                    Vector tmp_cord = new Vector();
                    tmp_cord.add(new int[]{Row + 1, Row + 1});
                    ht.put(cl, tmp_cord);
                }
                fi.setAreas(ht);
            }
        }
    }

    /**
     * Turns a cross tab's fields into a row-by-column grid. The fields become Cells in fresh
     * pendingRow and pendingCol queues, which getRecord and extractColumnCells drain into rows and
     * columns, and each row's cells are then placed at the index of the column containing them.
     * The queues and maxCellsPerRow are shared fields, so their earlier contents are replaced
     * here.
     */
    JRObjectResult[][] buildCrossTabResults(final DSCrossTab crossTab) {
        CellRow tmpRow;
        this.pendingRow = new CellRow(1024);
        this.pendingCol = new CellCol(1024);
        Vector temp = crossTab.getChildren();
        crossTab.getGridInfos();
        for (int i = 0; i < temp.size(); i++) {
            JRObjectResult obj = (JRObjectResult) temp.elementAt(i);
            if (!(obj instanceof DSField)) {
                continue;
            }
            DSField dtt = (DSField) obj;
            // Every cell gets height 13653 instead of the field's own height.
            Cell tmpCell = new Cell(0, dtt.getX(), dtt.getY(),
                    dtt.getWidth(), 13653, dtt
            );
            this.pendingRow.insert(tmpCell);
            this.pendingCol.insert(tmpCell);
        }
        this.maxCellsPerRow = 0;
        TableRow objs = new TableRow(1024);
        TableCol objc = new TableCol(16);
        while (this.pendingRow.count > 0) {
            Cell st = this.pendingRow.cells[0];
            this.pendingRow.delete(0);
            objs.add(this.getRecord(st));
        }
        while (this.pendingCol.count > 0) {
            Cell st = this.pendingCol.cells[0];
            this.pendingCol.delete(0);
            objc.add(this.extractColumnCells(st));
        }
        // The grid starts with one slot per row and column.
        JRObjectResult[][] tmpArrs = new JRObjectResult[objs.size][objc.size];
        for (int i = 0; i < objs.size; i++) {
            tmpRow = objs.rows[i];
            int m = 0;
            for (int k = 0; k < tmpRow.count; k++) {
                Cell tmpCell = tmpRow.cells[k];
                Cell tmpCell2 = emptyCell;
                for (int j = 0; j < objc.size; j++) {
                    CellCol col = objc.cols[j];
                    tmpCell2 = emptyCell;
                    int iL = 0;
                    for (; iL < col.count; iL++) {
                        Cell st = col.cells[iL];
                        // A cell whose column index is past the last filled slot goes to that
                        // column; one whose column was already passed goes to the next free slot
                        // m, doubling the row's array when it is full. Each matched cell is
                        // deleted from its column so it is placed once.
                        if (tmpCell == st) {
                            if (j <= m) {
                                try {
                                    if (m == tmpArrs[i].length) {
                                        JRObjectResult[] tmpRs = new JRObjectResult[tmpArrs[i].length + tmpArrs[i].length];
                                        System.arraycopy(tmpArrs[i], 0, tmpRs, 0, tmpArrs[i].length);
                                        tmpArrs[i] = tmpRs;
                                    }
                                    tmpArrs[i][m++] = (JRVisiableResult) st.value;
                                } catch (Exception e) {
                                      e.printStackTrace();
                                }
                            } else {
                                tmpArrs[i][j] = (JRVisiableResult) st.value;
                                m = j;
                                m += 1;
                            }
                            tmpCell2 = st;
                            objc.cols[j].delete(iL);
                            break;
                        }
                    }
                    if (tmpCell2 != emptyCell) {
                        break;
                    }
                }
            }
            // maxCellsPerRow ends as the largest count of slots used in any row.
            maxCellsPerRow = (maxCellsPerRow > m) ? maxCellsPerRow : m;
        }

        return tmpArrs;
    }

    /**
     * Subreport counterpart of handleGroupFormulas. colorMap maps a group to summed fields and
     * their aggregates; at an opening marker (flag -1) styleMap gains, per field, the group with
     * one FormulaInfo per aggregate, adding only missing ones when the group is already there; at
     * a closing marker (flag 1) the group's lists are removed and a field left with no groups is
     * dropped. Nothing is written to the sheet here.
     */
    void updateGroupFormulas(final int type, final JRObjectResult resultElement) {
        if ((type & 0x2c) == 0x2c) {
            String label = ((DSGroup) resultElement).getName();
            if (((DSGroup) resultElement).getFlag() == -1) {
                if (label != null && this.colorMap != null && this.colorMap.get(label) != null) {
                    Hashtable tmpHt = (Hashtable) colorMap.get(label);
                    Enumeration e = tmpHt.keys();
                    while (e.hasMoreElements()) {
                        String section = (String) e.nextElement();
                        Vector tmpV = (Vector) tmpHt.get(section);
                        Hashtable tmpHS;
                        Vector tmpVs;
                        if (styleMap.get(section) == null) {
                            tmpHS = new Hashtable();
                            tmpVs = new Vector();
                            for (int i = 0; i < tmpV.size(); i++) {
                                String sectionMap = (String) tmpV.elementAt(i);
                                tmpVs.addElement(new FormulaInfo(-1, -1, -1, 0,
                                        15.0, sectionMap));
                            }
                            tmpHS.put(label, tmpVs);
                            this.styleMap.put(section, tmpHS);
                        } else {
                            tmpHS = (Hashtable) styleMap.get(section);
                            if (!tmpHS.containsKey(label)) {
                                tmpVs = new Vector();
                                for (int i = 0; i < tmpV.size(); i++) {
                                    String sectionMap = (String) tmpV.elementAt(i);
                                    tmpVs.addElement(new FormulaInfo(-1, -1, -1, 0,
                                            15.0, sectionMap));
                                }
                                tmpHS.put(label, tmpVs);
                                styleMap.put(section, tmpHS);
                            } else {
                                tmpVs = (Vector) tmpHS.get(label);
                                for (int i = 0; i < tmpV.size(); i++) {
                                    String sectionMap = (String) tmpV.elementAt(i);
                                    FormulaInfo fi = new FormulaInfo(-1, -1, -1, 0,
                                            15.0, sectionMap);
                                    // Vector.contains compares with FormulaInfo's equals, which
                                    // decides whether a new placeholder counts as already present.
                                    if (!tmpVs.contains(fi)) {
                                        tmpVs.addElement(fi);
                                        tmpHS.put(label, tmpVs);
                                        styleMap.put(section, tmpHS);
                                    }
                                }
                            }
                        }
                    }
                    return;
                }
            } else if (((DSGroup) resultElement).getFlag() == 1) {
                if (label != null && this.colorMap != null && this.colorMap.get(label) != null) {
                    Enumeration e = ((Hashtable) colorMap.get(label)).keys();
                    while (e.hasMoreElements()) {
                        String section = (String) e.nextElement();
                        Hashtable tmpHS = (Hashtable) styleMap.get(section);
                        if (tmpHS != null && tmpHS.containsKey(label)) {
                            tmpHS.remove(label);
                            if (tmpHS.size() == 0) {
                                styleMap.remove(section);
                            } else {
                                styleMap.put(section, tmpHS);
                            }
                        }
                    }
                    return;
                }
            }
        }
    }


    /**
     * Runs when enumeration reaches the first page of another communicator: updates the
     * coordinates of each exported section whose JetRptSection template is not yet defined,
     * following references first.
     */
    void updatePageSections(final DSPage page) {
        Vector childElement = page.getChildren();
        for (int i = 0; i < childElement.size(); i++) {
            JRObjectResult resultElement = (JRObjectResult) childElement.elementAt(i);
            int typetmp = resultElement.getObjectType();
            while (typetmp == 8192) {
                resultElement = (((DSReference) resultElement).getRefData());
                typetmp = resultElement.getObjectType();
            }
            if (!isExportable(resultElement)) {
                continue;
            }
            if ((typetmp & 0x200) == 0x200) {
                DSSection section = (DSSection) resultElement;
                if (section.getTemplate() instanceof JetRptSection) {
                    JetRptSection st = (JetRptSection) section.getTemplate();
                    if (!st.isDefined()) {
                        st.updateCor();
                    }
                }
            }
        }
    }

    /**
     * Records a summary database field in the first pass. Top-level summaries get a placeholder
     * FormulaInfo in templateMap under field*group*aggregate and an entry group, field, aggregates
     * in imageMap; one with no group also lists the empty group under the field in pageMap, so it
     * counts as open for the whole report. Subreport summaries go to colorMap the same way, and
     * ungrouped ones also get a FormulaInfo in styleMap under field and "".
     */
    void registerSummaryField(final DSField field, final boolean bSub) {
        if (field instanceof DSDBField && field.getTemplate() instanceof JetRptDBField) {
            JetRptDBField tmp = (JetRptDBField) field.getTemplate();
            if (tmp.beSummary()) {
                // Field and group names are upper-cased but the aggregate is kept as given, so a
                // sum of AMOUNT grouped by REGION is keyed "AMOUNT*REGION*" followed by the
                // aggregate text.
                String agg = tmp.getFunction();
                String fld = tmp.getSumFldName().toUpperCase();
                String groupfld = tmp.getGroupByFld().toUpperCase();
                if (paramMeaningMap != null && paramMeaningMap.get(groupfld) != null) {
                    groupfld = (String) paramMeaningMap.get(groupfld);
                }
                if (!bSub) {
                    String key = fld + '*' + groupfld + '*' + agg;
                    // An existing entry is kept, so repeated instances of the same summary share
                    // one FormulaInfo until a group marker replaces it.
                    if (this.templateMap.get(key) == null) {
                        this.templateMap.put(key, new FormulaInfo(-1, -1, -1, 0,
                                15.0, agg));
                    }
                    if (groupfld.length() == 0) {
                        if (this.pageMap.get(fld) == null) {
                            Vector listv = new Vector();
                            listv.addElement(groupfld);
                            this.pageMap.put(fld, listv);
                        } else {
                            Vector listv = (Vector) pageMap.get(fld);
                            if (!listv.contains(groupfld)) {
                                listv.addElement(groupfld);
                                this.pageMap.put(fld, listv);
                            }
                        }
                    }
                    if (this.imageMap.get(groupfld) == null) {
                        Hashtable tmpHt = new Hashtable();
                        Vector vec = new Vector();
                        vec.addElement(agg);
                        tmpHt.put(fld, vec);
                        this.imageMap.put(groupfld, tmpHt);
                    } else {
                        Hashtable tmpHt = (Hashtable) imageMap.get(groupfld);
                        if (tmpHt.get(fld) == null) {
                            Vector vec = new Vector();
                            vec.addElement(agg);
                            tmpHt.put(fld, vec);
                            this.imageMap.put(groupfld, tmpHt);
                        } else {
                            Vector vec = (Vector) tmpHt.get(fld);
                            if (!vec.contains(agg)) {
                                vec.addElement(agg);
                                tmpHt.put(fld, vec);
                                this.imageMap.put(groupfld, tmpHt);
                            }
                        }
                    }
                } else {
                    if (groupfld.length() == 0) {
                        if (styleMap.get(fld) == null) {
                            Hashtable tmpHt = new Hashtable();
                            Vector Vec = new Vector();
                            Vec.addElement(new FormulaInfo(-1, -1, -1, 0,
                                    15.0, agg));
                            tmpHt.put(groupfld, Vec);
                            this.styleMap.put(fld, tmpHt);
                        } else {
                            Hashtable tmpHt = (Hashtable) styleMap.get(fld);
                            FormulaInfo fi = new FormulaInfo(-1, -1, -1, 0,
                                    15.0, agg);
                            if (tmpHt.get(groupfld) == null) {
                                Vector vec = new Vector();
                                vec.addElement(fi);
                                tmpHt.put(groupfld, vec);
                                this.styleMap.put(fld, tmpHt);
                            } else {
                                Vector vec = (Vector) tmpHt.get(groupfld);
                                if (!vec.contains(fi)) {
                                    vec.addElement(fi);
                                    tmpHt.put(groupfld, vec);
                                    this.styleMap.put(fld, tmpHt);
                                }
                            }
                        }
                    }
                    // colorMap must already exist, set by collectSubReportInfo or
                    // processSubReport, before subreport fields reach this point.
                    if (this.colorMap.get(groupfld) == null) {
                        Hashtable tmpHt = new Hashtable();
                        Vector vec = new Vector();
                        vec.addElement(agg);
                        tmpHt.put(fld, vec);
                        this.colorMap.put(groupfld, tmpHt);
                    } else {
                        Hashtable tmpHt = (Hashtable) colorMap.get(groupfld);
                        if (tmpHt.get(fld) == null) {
                            Vector vec = new Vector();
                            vec.addElement(agg);
                            tmpHt.put(fld, vec);
                            this.colorMap.put(groupfld, tmpHt);
                        } else {
                            Vector vec = (Vector) tmpHt.get(fld);
                            if (!vec.contains(agg)) {
                                vec.addElement(agg);
                                tmpHt.put(fld, vec);
                                this.colorMap.put(groupfld, tmpHt);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Measures a chart and derives the grid processChart uses: width and height are converted to
     * points at 72 per inch, gridRows is the square root of area / 4000 divided by the aspect
     * ratio, and gridCols is gridRows times that ratio. A 4 by 3 inch chart, 288 by 216 points,
     * gives chartUnit 15.552, gridRows 3 and gridCols 4.0.
     */
    void computeChartGrid(final DSChartPlatform chart) {
        chartWidthUnits = chart.getTemplate().getWidth(chart);
        chartHeightUnits = chart.getTemplate().getHeight(chart);
        chartHeightPt = Unit.convertUnitToInch(chartHeightUnits) * 72.0;
        chartWidthPt = Unit.convertUnitToInch(chartWidthUnits) * 72.0;
        chartUnit = chartHeightPt * chartWidthPt / 4000.0;
        gridRows = (int) Math.sqrt(
                chartUnit / (chartWidthPt / chartHeightPt));
        gridCols = gridRows * chartWidthPt / chartHeightPt;
        processChart(chart);
    }

}
