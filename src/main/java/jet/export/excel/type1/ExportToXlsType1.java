package jet.export.excel.type1;

import java.awt.Rectangle;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.Env;
import jet.bean.ExcelParameter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSBarcode;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DataStream;
import jet.export.excel.ExcelToolkit;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.report.xls.GlobalWorksheet;
import jet.report.xls.Workbook;
import jet.rptengine.JCommunicator;
import jet.util.LongKeyHashtable;

import org.apache.log4j.Category;

/**
 * Exports a report to one workbook in the new layout. A first pass over all pages registers
 * colors, summaries, the column grid of the main sheet and the subreports that go on sheets of
 * their own (one LogicSplit each). The second pass lays out each page into rows, collects the
 * formula cells and writes the cells; a split subreport met on the way is written to its sheet
 * there and then, so its label cell can link to it.
 */
public class ExportToXlsType1 {
	// states of a cell in the bitmap of one block of rows
	public static final byte EMPTY_CELL = 0;
	// a cell of the cell list starts here, so no other cell may span over it
	public static final byte OCCUPIED_CELL = 1;
	public static final byte PROCESSED_CELL = 2;

	public static final int MAXROWS = 32000;
	// the name of the first sheet, which holds the pages
	static final String MAINSHEET = "Sheet1";

	public static final JRLogger _logger = (JRLogger) JRLogger.getLogger(ExportToXlsType1.class.getName());

	private Communicator communicator;
	private ExcelParameter parameter;
	private Workbook workbook;
	private GlobalWorksheet globalSheet;
	private CommEnumeration pages;
	private Rectangle pageArea;
	private float scale;
	private ExcelFomular formula;

	// the split sheets in the order they were opened
	private Vector splits = new Vector();
	// split key -> the LogicSplit that takes its next container
	private Hashtable openSplits = new Hashtable();
	// split key -> Vector of the sequence numbers of its containers, in the order they were added
	private Hashtable sequences = new Hashtable();
	// upper-cased sheet names in use
	private Hashtable sheetNames = new Hashtable();
	/**
	 * Set by setErrorContainer and cleared by recordError once it is used.
	 */
	private DSContainer errorContainer;
	// container -> {sheet name, column, row}
	private Hashtable locations = new Hashtable();

	public ExportToXlsType1(Communicator communicator, ExcelParameter parameter) {
		this.communicator = communicator;
		this.parameter = parameter;
	}

	/**
	 * Writes the workbook to fileName and returns a stack holding that path.
	 */
	public Stack exportToFile(String fileName) throws IOException {
		// Both passes enumerate every page, so the engine must finish first. wait(500) rechecks
		// every half second, so a missed notify only delays the export. An interrupt is logged and
		// the wait goes on.
		synchronized (communicator) {
			while (!communicator.isEngineFinished()) {
				try {
					communicator.wait(500L);
				} catch (InterruptedException e) {
					if (_logger.isErrorEnabled())
						((Category) _logger).error("", e);
				}
			}
		}
		if (((Category) _logger).isDebugEnabled())
			((Category) _logger).debug("Trace info\nExport to Excel begin at@" + new Timestamp(System.currentTimeMillis()));

		Stack outputFiles = new Stack();
		String encoding = communicator.getEncoding();
		DataStream dataStream = (DataStream) communicator.getDataStream(0);
		pageArea = dataStream.getPageArea();
		int rowsPerSheet = communicator.getHeaderInfo(0).getRowsPerSheet();
		// 0, negative values and values above MAXROWS all become MAXROWS; for example 50000
		// becomes 32000.
		if (rowsPerSheet <= 0 || rowsPerSheet > MAXROWS)
			rowsPerSheet = MAXROWS;
		boolean exportShape = parameter.isExportShape();
		scale = parameter.getExportLayoutController();

		workbook = new Workbook(encoding, communicator.getHeaderInfo(0).getExcelBufSize(), Env.temporaryPath);
		globalSheet = workbook.getGlobalWorksheet();
		globalSheet.setShareLabel(parameter.isShareLabel());
		pages = new CommEnumeration(communicator);
		// Reserves the main sheet's name in upper case, so no split sheet can take it in any
		// letter case.
		sheetNames.put(MAINSHEET.toUpperCase(), "");

		// formula is made before the first pass because the color register, the column maker and
		// addContainer all use it.
		Hashtable meanings = getParameterMeanings();
		formula = new ExcelFomular(meanings, this);
		formula.groupFieldMap = meanings;
		formula.setCommunicator(communicator);

		// first pass: colors, summaries, split subreports and the columns of the main sheet
		ExcelColorRegister register = new ExcelColorRegister(this, new ExcelColor(globalSheet, encoding), formula, communicator, exportShape);
		ExcelColTemplateMaker colMaker = new ExcelColTemplateMaker(formula, pageArea, exportShape, scale);
		// A separate enumeration, so pages is walked only in the second pass.
		CommEnumeration firstPages = new CommEnumeration(communicator);
		while (firstPages.hasMoreElements()) {
			DSPage page = (DSPage) firstPages.nextElement();
			register.registerColorForPage(page);
			colMaker.makeTemplate(page);
		}
		// The palette is made only after every page has registered its colors.
		globalSheet.makePalette();
		// Widths come from all pages, so every page of the main sheet shares one column grid.
		colMaker.calculate();
		int[] columnWidths = colMaker.getColumnWidths();
		LongKeyHashtable columnTemplate = colMaker.getTemplate();
		LongKeyHashtable columnImageTemplate = colMaker.getImageTemplate();

		ExcelSheetMaker sheetMaker = new ExcelSheetMaker(workbook, globalSheet, pages, communicator, this);
		sheetMaker.setEncoding(encoding);
		sheetMaker.setLocale(communicator.getLocale());
		sheetMaker.setExcelLandScape(ExcelToolkit.getIsLandScape(pageArea));
		sheetMaker.wordWrap(parameter.getWordWrapType());
		sheetMaker.setMaxRow(rowsPerSheet);
		sheetMaker.setExcelFormula(formula);
		sheetMaker.setColumnWidths(columnWidths);
		sheetMaker.openWorkBook(MAINSHEET);
		// The split sheets get their columns here, after the first pass has found all of them.
		for (int i = 0; i < splits.size(); i++)
			((LogicSplit) splits.get(i)).process(LogicSplit.COLTEMPLATEMAKER);

		// second pass: rows, formulas and cells, page by page
		ExcelRowTemplateMaker rowMaker = new ExcelRowTemplateMaker(pageArea, exportShape, scale, this);
		int startRow = 0;
		while (pages.hasMoreElements()) {
			DSPage page = (DSPage) pages.nextElement();
			rowMaker.makeTemplate(page);
			Hashtable printableObjects = rowMaker.getPrintableObjects();
			if (printableObjects.size() == 0) {
				// nothing to lay out, but groups and split subreports still count
				formula.searchFormula(page, columnTemplate, null, printableObjects, startRow, sheetMaker.getCurrentSheetName());
				continue;
			}
			rowMaker.calculate();
			int[] rowHeights = rowMaker.getRowHeights();
			LongKeyHashtable rowTemplate = rowMaker.getRowTemplate();
			sheetMaker.setRowHeight(rowHeights, startRow);
			// The bitmap covers only this page's rows, counting from 0, by the shared columns.
			byte[][] bitMap = new byte[rowHeights.length][columnWidths.length];
			ArrayList cells = buildCellList(columnTemplate, rowTemplate, columnImageTemplate, rowMaker.getRowImageTemplate(), printableObjects, startRow, bitMap);
			formula.searchFormula(page, columnTemplate, rowTemplate, printableObjects, startRow, sheetMaker.getCurrentSheetName());
			// A true result starts the next page at row 0 again. Otherwise the next page goes
			// right below this one; pages of 40 rows start at 0, 40, 80.
			if (sheetMaker.addCells(cells, startRow, bitMap))
				startRow = 0;
			else
				startRow += rowHeights.length;
		}
		sheetMaker.close();
		// The split sheets are closed after the main sheet.
		for (int i = 0; i < splits.size(); i++)
			((LogicSplit) splits.get(i)).process(LogicSplit.CLOSESHEET);

		if (formula.getHasSum()) {
			int last = 0;
			// Probes indexes 1, 2, ... until one is null, so last is the highest index; sheets 0,
			// 1 and 2 give 2.
			while (workbook.getWorksheet(last + 1) != null)
				last++;
			globalSheet.addRecofFormula(last);
			formula.makeFormularRecord(sheetMaker, globalSheet, fileName);
		}

		FileOutputStream out = new FileOutputStream(fileName);
		// the stream is closed and the workbook freed even when writing fails
		try {
			workbook.output(out);
		} finally {
			out.close();
			workbook.free();
			workbook = null;
			globalSheet = null;
		}
		outputFiles.push(fileName);
		if (((Category) _logger).isDebugEnabled())
			((Category) _logger).debug("Trace info\nExport to Excel end at@" + new Timestamp(System.currentTimeMillis()));
		return outputFiles;
	}

	/**
	 * Parameter names mapped to their value meaning, both upper-cased, so summaries grouped by a
	 * parameter are found under its meaning; null when the report has no parameters.
	 */
	private Hashtable getParameterMeanings() {
		// Only a JCommunicator carries parameters; any other communicator gives null.
		if (!(communicator instanceof JCommunicator))
			return null;
		Hashtable parameters = ((JCommunicator) communicator).getparams();
		if (parameters == null || parameters.size() == 0)
			return null;
		Hashtable meanings = new Hashtable();
		Enumeration names = parameters.keys();
		while (names.hasMoreElements()) {
			Object name = names.nextElement();
			meanings.put(((String) name).toUpperCase(), ((ParamDesc) parameters.get(name)).getValueMeaning().toUpperCase());
		}
		return meanings;
	}

	/**
	 * Turns the printable objects of one block of rows into cells. Each entry is {object, {row key,
	 * column key}}. Pictures, charts, shapes and barcodes become image cells placed through the
	 * image templates; the others become cells placed through the templates, whose keys hold the
	 * first cell and the extra cells spanned. Rows count from startRow. The first cell of every
	 * plain cell is marked OCCUPIED_CELL in bitMap, whose rows count from 0.
	 */
	public static ArrayList buildCellList(LongKeyHashtable columnTemplate, LongKeyHashtable rowTemplate, LongKeyHashtable columnImageTemplate, LongKeyHashtable rowImageTemplate, Hashtable printableObjects, int startRow, byte[][] bitMap) {
		ArrayList cells = new ArrayList();
		// Entries must be keyed 0 to size-1. An entry keyed higher is never read.
		int size = printableObjects.size();
		for (int i = 0; i < size; i++) {
			Object[] entry = (Object[]) printableObjects.get(new Integer(i));
			if (entry == null)
				continue;
			Object object = entry[0];
			// keys[0] is the row key and keys[1] the column key.
			long[] keys = (long[]) entry[1];
			if (object instanceof DSPicture || object instanceof DSChartPlatform || object instanceof DSShape || object instanceof DSBarcode) {
				if (columnImageTemplate == null || rowImageTemplate == null)
					continue;
				ImageLocInfo col = (ImageLocInfo) columnImageTemplate.get(keys[1]);
				ImageLocInfo row = (ImageLocInfo) rowImageTemplate.get(keys[0]);
				if (col == null || row == null)
					continue;
				// Only rows are shifted by startRow, since all pages share the column grid. Rows 2
				// to 4 with startRow 40 become 42 to 44.
				row = new ImageLocInfo(row.getStartCell() + startRow, row.getStartOffset(), row.getEndCell() + startRow, row.getEndOffset());
				cells.add(new ExcelImageCell(col, row, object));
			} else {
				if (columnTemplate == null || rowTemplate == null)
					continue;
				Long colKey = (Long) columnTemplate.get(keys[1]);
				Long rowKey = (Long) rowTemplate.get(keys[0]);
				if (colKey == null || rowKey == null)
					continue;
				int col = ExcelToolkit.getFactor1FromKey(colKey.longValue());
				int row = ExcelToolkit.getFactor1FromKey(rowKey.longValue());
				if (col < 0 || row < 0)
					continue;
				// A negative span counts as no extra cell.
				int colSpan = Math.max(0, ExcelToolkit.getFactor2FromKey(colKey.longValue()));
				int rowSpan = Math.max(0, ExcelToolkit.getFactor2FromKey(rowKey.longValue()));
				// The bounds are checked because bitMap covers only this block. A cell already
				// marked keeps its state, and spanned cells are not marked.
				if (row < bitMap.length && col < bitMap[row].length && bitMap[row][col] == EMPTY_CELL)
					bitMap[row][col] = OCCUPIED_CELL;
				// The cell's row is shifted by startRow, while bitMap keeps the unshifted row.
				cells.add(new ExcelCell(row + startRow, col, rowSpan, colSpan, object));
			}
		}
		return cells;
	}

	/**
	 * Takes a subreport that goes on a sheet of its own (first pass). The pieces of one subreport
	 * on several pages share a sheet, which closes with its last page; a later run of the same
	 * subreport opens a new sheet.
	 */
	public void addContainer(DSContainer container) {
		String key = splitKey(container);
		LogicSplit split = (LogicSplit) openSplits.get(key);
		// A closed split has taken its subreport's last page, so the same key starts a new sheet.
		if (split == null || split.isClose()) {
			split = new LogicSplit(communicator, pages, globalSheet, communicator.getLocale(), pageArea, parameter.getWordWrapType(), parameter.isExportShape(), scale, new Hashtable(), this, formula);
			split.initSheetMaker(newSheetName(container), workbook);
			splits.add(split);
			openSplits.put(key, split);
		}
		// A container that is not a subreport closes its split at once.
		boolean closed = true;
		if (container instanceof DSSubReport)
			closed = ((DSSubReport) container).getPageNum() >= ((DSSubReport) container).getTotalPageNum();
		split.addSplitObjects(container, closed);
		Vector order = (Vector) sequences.get(key);
		if (order == null) {
			order = new Vector();
			sequences.put(key, order);
		}
		// nextSequence hands these indexes out in the same order. Both passes must therefore meet
		// the containers of one key in the same order.
		order.add(new Integer(splits.indexOf(split)));
	}

	/**
	 * The sequence number of the split that takes this container (second pass): containers of one
	 * subreport come in the order they were added. -1 when none is left.
	 */
	public int nextSequence(DSContainer container) {
		Vector order = (Vector) sequences.get(splitKey(container));
		if (order == null || order.size() == 0)
			return -1;
		// Removing the number uses it up, so each container added in the first pass matches
		// exactly one call here.
		return ((Integer) order.remove(0)).intValue();
	}

	/**
	 * Runs one phase (LogicSplit.ROWTEMPLATEMAKER, FORMULARMAKER or CELLADD) of the split with
	 * this sequence number.
	 */
	public void processContainer(DSSubReport container, int phase, int sequenceNo) throws IOException {
		// A sequence of -1 from nextSequence, or any other number out of range, does nothing.
		if (sequenceNo < 0 || sequenceNo >= splits.size())
			return;
		if (((Category) _logger).isDebugEnabled())
			((Category) _logger).debug("Trace info\nExport to Excel: phase " + phase + " of sheet " + sequenceNo);
		((LogicSplit) splits.get(sequenceNo)).process(phase);
	}

	/**
	 * The container that the next recordError is about.
	 */
	public void setErrorContainer(DSContainer container) {
		errorContainer = container;
	}

	/**
	 * Records where the container set by setErrorContainer was written: sheet, column and first
	 * row; index is its place among the containers of that sheet.
	 */
	public void recordError(String sheetName, int col, int row, int index) {
		// The pending container is cleared, so each setErrorContainer leads to at most one record.
		if (errorContainer == null)
			return;
		locations.put(errorContainer, new Object[] { sheetName, new Integer(col), new Integer(row), new Integer(index) });
		errorContainer = null;
	}

	/**
	 * The name of the sheet the container was written to; null when it was not written.
	 */
	public String getDebugName(DSContainer container) {
		Object[] location = (Object[]) locations.get(container);
		return location == null ? null : (String) location[0];
	}

	/**
	 * The link target ("sheet!A1") of the place the container was written to; null when it was not
	 * written.
	 */
	public String getTemplateName(DSContainer container) {
		Object[] location = (Object[]) locations.get(container);
		if (location == null)
			return null;
		String sheet = (String) location[0];
		// HLink quotes names holding '-' itself
		if (sheet.indexOf('-') == -1 && !sheet.matches("\\w+"))
			sheet = "'" + sheet + "'";
		// The row is stored 0-based, so a stored row 4 ends the target in 5.
		return sheet + '!' + ExcelToolkit.numToStr(((Integer) location[1]).intValue()) + (((Integer) location[2]).intValue() + 1);
	}

	private String splitKey(DSContainer container) {
		// A null SheetName gives a key ending in "null". Template 3 named Orders gives "3*Orders".
		Object sheetName = container.getPropertyByName("SheetName").getObject();
		return "" + container.getTemplateIndex() + '*' + sheetName;
	}

	/**
	 * The SheetName of the subreport made a valid sheet name (at most 31 characters, none of
	 * :\/?*[]) that no other sheet has.
	 */
	private String newSheetName(DSContainer container) {
		Object value = container.getPropertyByName("SheetName").getObject();
		// Characters not allowed in sheet names become '_'; "Q1/Q2" becomes "Q1_Q2".
		String base = value == null ? "" : value.toString().trim().replaceAll("[:\\\\/?*\\[\\]]", "_");
		if (base.length() == 0)
			base = "SubReport";
		if (base.length() > 31)
			base = base.substring(0, 31);
		String name = base;
		// Names are compared in upper case, so two names differing only in case count as the same.
		// Suffixes count from 2, and the base is cut to keep the name within 31 characters. A
		// 31-character base with "(2)" keeps 28 of them.
		for (int n = 2; sheetNames.containsKey(name.toUpperCase()); n++) {
			String suffix = "(" + n + ")";
			name = (base.length() + suffix.length() > 31 ? base.substring(0, 31 - suffix.length()) : base) + suffix;
		}
		sheetNames.put(name.toUpperCase(), "");
		return name;
	}
}
