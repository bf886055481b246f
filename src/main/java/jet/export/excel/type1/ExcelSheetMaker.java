/*
 * Turns laid-out report objects into cells, merged regions, pictures, charts, shapes and
 * hyperlinks on a worksheet model, and starts a new sheet when the row limit is reached. addCells
 * drives the work. Floating image cells get an anchor from computeAnchor and go to the chart,
 * shape, picture or barcode writers. Grid cells first claim free space in an occupancy bitmap
 * through processCellRange and claimArea, then become typed values or text labels whose format
 * records come from buildXf. Column widths, current row heights, the current sheet and its name
 * are shared state, so the setters, openWorkBook and setRowHeight must run before addCells, and
 * close must run last.
 */
package jet.export.excel.type1;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import jet.datastream.CommEnumeration;
import jet.datastream.CommNode;
import jet.datastream.Communicator;
import jet.datastream.DSBarcode;
import jet.datastream.DSCTField;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSPicture;
import jet.datastream.DSShape;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.export.excel.CCUtil;
import jet.export.excel.ExcelConstant;
import jet.export.excel.ExcelToolkit;
import jet.log.JRLogger;
import jet.report.xls.BFont;
import jet.report.xls.BLabel;
import jet.report.xls.BNumber;
import jet.report.xls.Blank;
import jet.report.xls.BoolErr;
import jet.report.xls.ChartInfo;
import jet.report.xls.ChartLocInfo;
import jet.report.xls.DateUtil;
import jet.report.xls.GlobalWorksheet;
import jet.report.xls.HLink;
import jet.report.xls.ImgInfo;
import jet.report.xls.Region;
import jet.report.xls.ShapesInfo;
import jet.report.xls.Workbook;
import jet.report.xls.Worksheet;
import jet.report.xls.Xf;
import jet.thinviewer.JReportBarcode;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.udos.JHyperLinkRslt;
import jet.udos.JHyperLinkTmpl;
import jet.util.FontSets;
import jet.util.HeadlessHelper;
import jet.util.ImageTools;
import jet.util.ReportFormat;
import jet.util.TreeIterater;

public class ExcelSheetMaker
{
	private final JRLogger logger;
	/**
	 * Receives each finished sheet, either from the rollover in addCells or from close; a sheet
	 * that is still current is not yet part of the book.
	 */
	private final Workbook workbook;// whole book
	/**
	 * Shared record store that turns Xf, font, color and number-format objects into the indices
	 * that cell records refer to; it is used for every sheet, not only the current one.
	 */
	private final GlobalWorksheet worksheet;
	/**
	 * Supplies the communicator that is current while a cell is written, which encodeImg uses to
	 * resolve that cell's hyperlink.
	 */
	private final CommEnumeration commEnumeration;
	/**
	 * Root of the communicator tree that resolveLinkedPage walks to add up the page counts of
	 * earlier communicators.
	 */
	private final Communicator communicator;
	private final ExcelColor excelColor;

	/**
	 * Replaced by createSheet, both at open and on rollover; every add method writes into
	 * whichever sheet is current at that moment.
	 */
	private Worksheet currentSheet;// current sheet
	/**
	 * Widths in report units, one per grid column; createSheet converts them with toColumnWidth,
	 * and their count is also the column bound used to clamp indices in processCellRange and
	 * computeAnchor.
	 */
	private int[] columnWidths = null;
	/**
	 * Heights of the band being written, where index 0 is the row passed as startRow; setRowHeight
	 * replaces the array, and addCells reads its length for the bitmap bounds and the rollover
	 * test.
	 */
	private int[] rowHeights = null;
	private String encoding = "UTF-8";
	private java.util.Locale locale = null;
	/**
	 * Once startRow plus the band height reaches this value, addCells closes the sheet and opens a
	 * new one.
	 */
	private int maxRow = 32000;
	/**
	 * 0 takes wrapping from each node, 1 forces it off and 2 forces it on; see applyWordWrap.
	 */
	private int wordWrap = 0;

	/**
	 * Starts at 1 and goes up on each rollover; createSheet uses it to name sheets that were given
	 * no name.
	 */
	private int sheetNumber;
	/**
	 * Passed to the formula helper in addCells so that sums are recorded against the sheet that is
	 * currently being written.
	 */
	private String sheetName;// current worksheet name
	private ExcelFomular excelFormula;
	private ExportToXlsType1 exporter;
	/**
	 * Read only in createSheet, so a change affects the sheets created after it and not the
	 * current one.
	 */
	private boolean landscape;

	/*
	 * Writes a group of cells into the current sheet; returns true when a new
	 * sheet was started.
	 */
	public boolean addCells(ArrayList nodes, int startRow, byte[][] bitMap) throws IOException
	{
		int len;

		len = nodes.size();
		// Runs once per group, before any cell is written, and needs setExcelFormula to have been
		// called first.
		excelFormula.mergePageSums(sheetName);
		for (int i = 0; i < len; i++)
		{
			Object obj = nodes.get(i);
			HLink link = null;

			// Image cells are placed by anchor and skip the bitmap, so they may overlap grid
			// cells; all other entries must claim grid space first.
			if (obj instanceof ExcelImageCell)
			{
				int row, col;
				Object object;
				ChartLocInfo loc;
				ExcelImageCell image = (ExcelImageCell) obj;

				row = image.row;
				col = image.col;
				object = image.object;
				// The anchor is computed before the node type is checked, so every floating kind
				// shares one placement; startRow is used only to index rowHeights for the offsets.
				loc = computeAnchor(image, startRow);

				if (object instanceof JRObjectResult)
				{
					JRObjectResult node = (JRObjectResult) object;
					if (node instanceof DSField)
					{
						// Any field may carry a hyperlink, which is null when none resolves;
						// pictures and barcodes use it, while charts and shapes ignore it.
						link = encodeImg((DSField) node, row, col);
					}

					if (node instanceof DSChartPlatform)
					{
						addPlatformChart((DSChartPlatform) node, loc);
					}
					else if (node instanceof DSShape)
					{
						addShape((DSShape) node, loc);
					}
					else if (node instanceof DSPicture)
					{
						int objectType = node.getObjectType();

						// Type 128 pictures are added as plain scaled images and type 129 go
						// through addMergeRegion to gain a border line; other picture types add
						// nothing.
						if (objectType == 128)
						{
							Dimension d = new Dimension();
							Image pic = ImageTools.getClipScaleImage((DSPicture) node, d, new Container());
							if (pic != null)
								addImageAt(pic, loc, link);
						}
						else if (objectType == 129)
						{
							addMergeRegion((DSPicture) node, loc, link);
						}
					}
					else if (node instanceof DSBarcode)
					{
						addBarcode((DSBarcode) node, loc, link);
					}
				}
			}
			else
			{
				ExcelCell tmp = (ExcelCell) obj;

				// A result of 0 means claimArea found no free cell in the range, and the cell is
				// then skipped; a positive result may come with a smaller range written back into
				// tmp.
				if (processCellRange(bitMap, tmp, startRow) > 0)
				{
					int row, col, rowSpan, colSpan;
					Object object;

					// These are read only after processCellRange, because that call may have
					// shrunk the position and spans to the free area it claimed.
					row = tmp.row;
					col = tmp.col;
					rowSpan = tmp.rowSpan;
					colSpan = tmp.colSpan;
					object = tmp.object;
					if (object instanceof JRObjectResult)
					{
						JRObjectResult node = (JRObjectResult) object;
						if (node instanceof DSField)
						{
							link = encodeImg((DSField) node, row, col);
						}
						if (node instanceof DSField)
						{
							if (!(node instanceof DSBarcode))
							{
								// Database fields go through addPicture to become typed boolean,
								// number or date cells; other fields are written as plain text
								// labels, and barcodes placed as grid cells produce nothing.
								if (node instanceof DSDBField)
								{
									addPicture((DSDBField) node, row, col, rowSpan, colSpan, link);
									// Summaries are bound after the cell itself has been written,
									// and only when the formula helper reports that it has sums.
									if (excelFormula.getHasSum())
									{
										excelFormula.bindCellSummaries(tmp, sheetName, this, worksheet, encoding);
									}
								}
								else
									addFieldLabel((DSField) node, row, col, rowSpan, colSpan, link);
							}
						}
						else if (node.getObjectType() == 4096)
						{
							// Object type 4096 is checked before the container test, so a
							// container with that type is drawn as a UDO rather than as a sheet
							// link.
							addUdoObject((JRVisiableResult) node, row, col, rowSpan, colSpan);
						}
						else if (node instanceof DSContainer)
						{
							addContainerLabel((DSContainer) node, row, col, rowSpan, colSpan);
						}
					}
				}
			}
		}

		// Formula records are added once per group, after all of the group's cells.
		if (excelFormula.getHasSum())
			worksheet.addRecofFormula(sheetNumber);

		// Rollover example: with maxRow 32000, startRow 31990 and 10 rows, 32000 >= 32000, so the
		// current sheet joins the workbook and a new one named "Sheet2" (or the next number)
		// becomes current; true tells the caller about the switch.
		if ((startRow + rowHeights.length) >= maxRow)
		{
			workbook.add(currentSheet);
			sheetNumber++;
			createSheet("");
			return true;
		}
		return false;
	}

	private void addPlatformChart(final DSChartPlatform chart, final ChartLocInfo loc) throws IOException
	{
		ExcelChart ec = new ExcelChart(worksheet, encoding, chart);
		ChartInfo ci = ec.createChartInfo();

		ci.setChartLocInfo(loc);
		// Charts of type 13 are painted into a bitmap and placed as a picture instead of being
		// added as a native chart record.
		if (ci.getChartTypeInfo().getChartType() == 13)
		{
			final Rectangle bounds = chart.getBounds();
			// If no image can be created, the chart is not painted, and addImageAt then adds
			// nothing because it ignores a null image.
			Image im = HeadlessHelper.createImage(bounds.width, bounds.height);
			if (im != null)
				chart.paint(im.getGraphics());
			addImageAt(im, loc, null);
		}
		else
		{
			currentSheet.addChart(ci, worksheet, encoding);
		}
	}

	/**
	 * Builds an unindexed format record in four steps: alignment, colors and font, borders and
	 * wrap. Hyperlink results keep the default borders. Callers turn the result into an index with
	 * worksheet.getXfIndex.
	 */
	Xf buildXf(JRVisiableResult node)
	{
		Xf xf = new Xf();

		applyAlignment(node, xf);
		applyColorAndFont(node, xf);
		if (!(node instanceof JHyperLinkRslt))
			setBorders(node, xf);
		applyWordWrap(node, wordWrap, xf);

		return xf;
	}

	/**
	 * Looks the face up in the static ExcelConstant.fontNames map, which every instance shares. On
	 * a miss or an empty entry it resolves the face through FontSets at plain 16 point and caches
	 * the English font name, so each face is resolved only once.
	 */
	public static String getFontName(String fontFace)
	{
		String fontName = (String) ExcelConstant.fontNames.get(fontFace);
		if (fontName == null || fontName.length() == 0)
		{
			Font f = FontSets.getFont(fontFace, Font.PLAIN, 16);
			fontName = f.getFontName(java.util.Locale.ENGLISH);
			ExcelConstant.fontNames.put(fontFace, fontName);
		}
		return fontName;
	}

	private void setBorders(JRVisiableResult node, Xf xf)
	{
		int borderWidth;
		String category;
		int[] borderValue;
		int[] borderStyleInt;

		if (!(node instanceof DSCTField))
		{
			// The border width is turned into twips (inch times 1440) and bucketed; for example a
			// width of 1/72 inch gives 20 twips, which is not below 20 but is below 35, so it
			// falls in category "B".
			borderWidth = (short) (Unit.convertUnitToInch(CCUtil.getIntPropertyByName(node, "BorderWidth")) * 1440);

			if (borderWidth < 20)
				category = "A";
			else if (borderWidth < 35)
				category = "B";
			else
				category = "C";

			borderValue = new int[4];
			for (int i = 0; i < 4; i++)
			{
				final String propertyName = BORDERLINENAME[i];
				borderValue[i] = CCUtil.getIntPropertyByName(node, propertyName);
			}
			borderStyleInt = new int[4];
			for (int i = 0; i < 4; i++)
			{
				// The key is the category followed by a side's style value, such as "B1"; every
				// such combination must exist in BorderStyle, or intValue is called on null.
				final Integer integer = (Integer) ExcelConstant.BorderStyle.get(category + borderValue[i]);
				borderStyleInt[i] = integer.intValue();
			}
		}
		else
		{
			// Crosstab fields ignore their border properties and get the "A1" style on all four
			// sides.
			borderStyleInt = new int[4];
			Arrays.fill(borderStyleInt, ((Integer) ExcelConstant.BorderStyle.get("A1")).intValue());
		}

		// The array order follows BORDERLINENAME, which is top, left, bottom and right.
		xf.setBorderTop((short) borderStyleInt[0]);
		xf.setBorderLeft((short) borderStyleInt[1]);
		xf.setBorderBottom((short) borderStyleInt[2]);
		xf.setBorderRight((short) borderStyleInt[3]);
	}

	public void setExcelLandScape(boolean landscape)
	{
		this.landscape = landscape;
	}

	/**
	 * Returns the number of grid cells the item may fill. It clamps the item's range into the
	 * bitmap, which is sized by columnWidths and rowHeights with rows relative to startRow. If the
	 * range is free it marks the whole range; otherwise claimArea finds the largest free rectangle
	 * and the cell's position and spans are rewritten to it.
	 */
	private int processCellRange(byte[][] bitMap, ExcelCell tmp, int startRow)
	{
		int count;

		// The bitmap must be at least rowHeights.length by columnWidths.length; spans count extra
		// cells, so a span of 0 is a single cell.
		int maxCol = columnWidths.length - 1;
		int maxRow = rowHeights.length - 1;
		int sr = clampIndex(tmp.row - startRow, 0, maxRow);
		int er = clampIndex(sr + tmp.rowSpan, 0, maxRow);
		int sc = clampIndex(tmp.col, 0, maxCol);
		int ec = clampIndex(tmp.col + tmp.colSpan, 0, maxCol);

		// Example: row 105, startRow 100, rowSpan 2, col 3, colSpan 1 give rows 5 to 7 and columns
		// 3 to 4, so 3 × 2 = 6.
		count = (er - sr + 1) * (ec - sc + 1);
		Point pStart = new Point(sc, sr);
		Point pEnd = new Point(ec, er);

		// The start cell counts as taken only if it is already PROCESSED, while any other cell
		// counts as taken if it is not EMPTY; see isOccupied.
		if (isRangeOccupied(bitMap, pStart, pEnd))
		{
			count = claimArea(bitMap, pStart, pEnd, true);
			// claimArea may have moved pStart and shrunk pEnd, so the cell is converted back to an
			// absolute row and span form.
			tmp.col = pStart.x;
			tmp.colSpan = pEnd.x - pStart.x;
			tmp.row = pStart.y + startRow;
			tmp.rowSpan = pEnd.y - pStart.y;
		}
		else
		{
			markProcessedArea(bitMap, pStart, pEnd);
		}
		return count;
	}

	public void openWorkBook(String curSheetName)
	{
		createSheet(curSheetName);
	}

	public Workbook getWorkBook()
	{
		return workbook;
	}

	public Worksheet getWorkSheet()
	{
		return currentSheet;
	}

	/**
	 * Creates the renderer by reflection from the class named in UDORenderName. Any failure, such
	 * as a missing class, a bad cast or a null property, is caught and logged only at debug level,
	 * and the cell then stays empty.
	 */
	private void addUdoObject(JRVisiableResult node, int row, int col, int rowSpan, int colSpan)
	{
		String content = "";
		try
		{
			String className = (String) node.getPropertyByName("UDORenderName").getObject();
			JRObjectRender render = (JRObjectRender) Class.forName(className).newInstance();

			if (render != null)
			{
				render.setProperty(node);
				boolean isImgLink = false;
				// Hyperlink results use their first hyperlink; if they have no display image they
				// are written as a styled text label, otherwise as a picture.
				if (node instanceof JHyperLinkRslt)
				{
					String link = ((HtmlGeneratable) node).getHyperLinks()[0];
					// The link is attached only when EnableHyperlinkOnExcel is true; the cell is
					// written either way.
					isImgLink = CCUtil.getBooleanPropertyByName(node, "EnableHyperlinkOnExcel");
					Image imgDisplay = (Image) node.getPropertyByName("displayImage").getObject();
					if (imgDisplay == null)
					{
						content = (String) node.getPropertyByName("displayValue").getObject();

						Xf xf = buildXf(node);
						int xfInd = worksheet.getXfIndex(xf);
						BLabel bLabel = new BLabel(row, col, xfInd, content, encoding);
						addBlank(bLabel, isImgLink ? new HLink((short) row, (short) row, (short) col, (short) col, link, 3) : null);
						addMergedBlock(row, col, rowSpan, colSpan, xfInd);
					}
					else
					{
						addImageCell(imgDisplay, row, col, rowSpan, colSpan, isImgLink ? new HLink(link, 3) : null);
					}
				}
				else
				{
					// Other UDOs are rendered into an RGB image the size of their bounds and
					// always linked to the template's url; the renderer must be a Component or the
					// cast fails into the catch.
					String link = node.getTemplate().getPropertyByName("url").getObject().toString();

					Rectangle bounds = node.getBounds();
					((Component) render).setBounds(bounds);
					Image im = new BufferedImage(bounds.width, bounds.height, BufferedImage.TYPE_INT_RGB);
					Graphics g = im.getGraphics();
					// The original color is saved, the image is filled gray, and the color is
					// restored so the renderer starts painting with the original color.
					Color c = g.getColor();
					g.setColor(Color.gray);
					try
					{
						g.setClip(0, 0, bounds.width, bounds.height);
						g.fillRect(0, 0, bounds.width, bounds.height);
						g.setColor(c);
						((Component) render).paint(g);
					}
					finally
					{
						// Disposing in finally releases the graphics context even when paint
						// throws.
						g.dispose();
					}
					addImageCell(im, row, col, rowSpan, colSpan, new HLink(link, 3));
				}
			}
		}
		catch (Exception e)
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("Trace info\nExport to Excel Error:\nUDO process error!\n" + e.toString());
			}
		}
	}

	/**
	 * Converts report units to inches, then to points, then to 1/256ths and divides by 5; for
	 * example 1 inch gives 72 × 256 / 5 = 3686. The same scale is reused for row heights and
	 * anchor offsets.
	 */
	private int toColumnWidth(int width)
	{
		return (int) (Unit.convertUnitToInch(width) * 72 * 256 / 5.0);
	}

	/**
	 * Adds the hyperlink before the cell record. Labels go through addLabel, which takes the
	 * global worksheet, and all other records go through addCell.
	 */
	private void addBlank(Blank obj, HLink link)
	{
		if (link != null)
			currentSheet.addHyperLink(link, worksheet, encoding, null, true);

		if (obj instanceof BLabel)
		{
			BLabel bcell = (BLabel) obj;
			currentSheet.addLabel(bcell, worksheet);
		}
		else
		{
			currentSheet.addCell(obj);
		}
	}

	/**
	 * Marks an inclusive rectangle of the bitmap, rows sr to er and columns sc to ec, as PROCESSED
	 * so that later cells treat it as taken.
	 */
	private byte[][] markProcessed(byte[][] bitMap, int sr, int sc, int er, int ec)
	{
		for (int i = sr; i <= er; i++)
		{
			for (int j = sc; j <= ec; j++)
			{
				bitMap[i][j] = ExportToXlsType1.PROCESSED_CELL;
			}
		}
		return bitMap;
	}

	/**
	 * Same as markProcessed, with each Point holding x as the column and y as the row.
	 */
	private byte[][] markProcessedArea(byte[][] bitMap, Point pStart, Point pEnd)
	{
		for (int i = pStart.y; i <= pEnd.y; i++)
		{
			for (int j = pStart.x; j <= pEnd.x; j++)
			{
				bitMap[i][j] = ExportToXlsType1.PROCESSED_CELL;
			}
		}
		return bitMap;
	}

	public void setCurrentSheetName(String curSheetName)
	{
		sheetName = curSheetName;
	}

	public String getCurrentSheetName()
	{
		return sheetName;
	}

	/**
	 * Both spans 0 means a single cell, so nothing is merged. Otherwise the inclusive region is
	 * merged and every covered cell except the top-left gets a Blank with the same format, so
	 * borders and fill carry across; for example rowSpan 1 and colSpan 2 cover 6 cells and add 5
	 * blanks.
	 */
	private void addMergedBlock(int row, int col, int rowSpan, int colSpan, int xfInd)
	{
		if (colSpan > 0 || rowSpan > 0)
		{
			Region r = new Region((short) (row), (short) (col), (short) (row + rowSpan), (short) (col + colSpan));
			currentSheet.addMergeRegion(r);
			for (int m = 0; m < rowSpan + 1; m++)
			{
				for (int n = 0; n < colSpan + 1; n++)
				{
					if (m != 0 || n != 0)
					{
						Blank b = new Blank((row + m), (col + n), xfInd);
						currentSheet.addCell(b);
					}
				}
			}
		}
	}

	/**
	 * Pins the index into the inclusive range min to max.
	 */
	private int clampIndex(int index, int min, int max)
	{
		if (index < min)
			index = min;
		else if (index > max)
			index = max;
		return index;
	}

	public void setColumnWidths(int[] width)
	{
		columnWidths = width;
	}

	/**
	 * Places a scaled picture with a border line taken from its node properties, and returns early
	 * if scaling yields no image.
	 */
	private void addMergeRegion(final DSPicture node, ChartLocInfo loc, HLink link) throws IOException
	{
		Dimension d = new Dimension();
		Image pic = ImageTools.getClipScaleImage(node, d, new Container());
		if (pic == null)
			return;
		synchronized (pic)
		{
			int desType = 0;
			// The border width is given in points (inches times 72).
			int desWidth = (int) (Unit.convertUnitToInch(CCUtil.getIntPropertyByName(node, "BorderWidth")) * 72);
			int[] borderInt = new int[4];
			int sign = 0;

			// Only the first side, in top, left, bottom, right order, whose style is above 0 sets
			// the line type; later sides are ignored.
			for (int i = 0; i < 4; i++)
			{
				String propertyName = BORDERLINENAME[i];
				borderInt[i] = CCUtil.getIntPropertyByName(node, propertyName);
				if (borderInt[i] > 0)
				{
					sign = borderInt[i];
					break;
				}
			}
			int desColor = -1;
			if (pic != null)
			{
				if (sign > 0)
				{
					// A border color is looked up only when some side has a border; otherwise
					// desColor stays -1.
					java.awt.Color color = CCUtil.getColorPropertyByName(node, "BorderColor");
					if (color != null)
					{
						desColor = ExcelColor.calculateColor(color);
					}
				}
				// map the first visible border style to the picture line type
				switch (sign)
				{
				case 4:
					desType = 9;
					break;
				case 3:
					desType = 2;
					break;
				case 2:
					desType = 7;
					break;
				case 1:
					desType = 0;
					break;
				default:
					break;
				}
				addBorderedImage(pic, loc, (short) desType, desColor, desWidth, link);
			}
		}
	}

	/**
	 * Writes a database field as a typed cell when its SQL type and format allow it, and as a text
	 * label otherwise. Any parse or format failure inside the try leaves blank null, which sends
	 * the cell down the label path below.
	 */
	private void addPicture(DSDBField node, int row, int col, int rowSpan, int colSpan, HLink link)
	{
		int xfInd = 0;
		// The trimmed display text is both the label fallback and the input that gets parsed back
		// into a number or date.
		String content = node.toString().trim();

		Xf xf = buildXf(node);

		Blank blank = null;
		boolean rawData = false;
		try
		{
			// Null values and empty text skip all typing and become labels.
			if (node.getValue() != null && !node.getValue().isNull())
			{
				if (!content.equalsIgnoreCase(""))
				{
					String format = CCUtil.getStringPropertyByName(node, "Format");
					int type = node.getValue().getColDesc().getSqlType();
					switch (type)
					{
					// Only the text "true" or "false", in any case, becomes a boolean cell, stored
					// as 1 or 0; any other text falls back to a label.
					case java.sql.Types.BIT:
						xfInd = worksheet.getXfIndex(xf);
						if (content.equalsIgnoreCase("true") || content.equalsIgnoreCase("false"))
						{
							byte value = 0;
							if (content.equalsIgnoreCase("true"))
								value = 1;
							blank = new BoolErr(row, col, xfInd, value, (byte) 0);
						}
						break;
					case java.sql.Types.TINYINT:
					case java.sql.Types.SMALLINT:
					case java.sql.Types.INTEGER:
					case java.sql.Types.BIGINT:
					case java.sql.Types.FLOAT:
					case java.sql.Types.REAL:
					case java.sql.Types.DOUBLE:
					case java.sql.Types.NUMERIC:
					case java.sql.Types.DECIMAL:
						// Numbers and dates without a real format, meaning null, empty or the text
						// "null", are written as labels.
						if ((format != null && !format.equals("") && !format.equalsIgnoreCase("null")))
						{
							content = ExcelToolkit.trimSpace(content);
							// The parser uses the report's pattern for this SQL type and the
							// locale's symbols; its positive prefix and suffix drive checkFormat.
							DecimalFormat df = new DecimalFormat(ReportFormat.getOneFormat(type, ExcelToolkit.trimSpace(format), locale).getPattern(), new DecimalFormatSymbols(locale));
							try
							{
								// If building the Excel format fails, the value is written as text
								// using the format index computed so far, which is 0 when nothing
								// was indexed yet.
								String desPattern = checkFormat(format, df.getPositivePrefix(), df.getPositiveSuffix());
								xf.setFormatIndex(worksheet.getFormatIndex(desPattern, encoding));
								xfInd = worksheet.getXfIndex(xf);
							}
							catch (Exception e)
							{
								logger.error("The number format is error, set the number value as String! " + "Format(" + format + ")" + " value(" + content + ")" + " Row(" + row + ")" + " Index(" + xfInd + ")" + " Type(" + type + ")");
								rawData = true;
								blank = new BLabel(row, col, xfInd, content, encoding);
							}

							// For formats that contain %, the parsed value is divided by 100 only
							// when java.version starts with "1.2"; a ParseException from parse
							// reaches the outer catch and yields a label.
							if (!rawData)
								if (format.indexOf("%") != -1)
								{
									if (System.getProperty("java.version").startsWith("1.2"))
										blank = new BNumber(row, col, xfInd, df.parse(content).doubleValue() / 100);
									else
										blank = new BNumber(row, col, xfInd, df.parse(content).doubleValue());
								}
								else
									blank = new BNumber(row, col, xfInd, df.parse(content).doubleValue());
						}
						break;
					case java.sql.Types.DATE:
					case java.sql.Types.TIME:
					case java.sql.Types.TIMESTAMP:
						if ((format != null && !format.equals("") && !format.equalsIgnoreCase("null")))
						{
							String desFormat;
							String other = "";
							String basicEnd = "";
							int FormatLen = format.length();
							// A run of five M characters is cut to four; for example "MMMMM yyyy"
							// gives "MMMM" followed by the text after the last M, which is "
							// yyyy", so the result is "MMMM yyyy".
							int index = format.indexOf("MMMMM");
							if (index >= 0)
							{
								if (index != 0)
									other = format.substring(0, index - 1);
								other = other + "MMMM";
								index = format.lastIndexOf('M');
								basicEnd = format.substring(index + 1, FormatLen);
								desFormat = other + basicEnd;
							}
							else
								desFormat = format;

							// A trailing " a" marker becomes an Excel AM/PM token; for example
							// "hh:mm a" becomes "hh:mm\ AM/PM".
							if (desFormat.substring(desFormat.length() - 2).equals(" a"))
							{
								desFormat = desFormat.substring(0, desFormat.length() - 2) + "\\ AM/PM";
								xf.setFormatIndex(worksheet.getFormatIndex(desFormat, encoding));
							}
							else
							{
								xf.setFormatIndex(worksheet.getFormatIndex(desFormat, encoding));
							}

							xfInd = worksheet.getXfIndex(xf);
							// Parsing uses the report's own pattern for the original format, not
							// the Excel format built above; DateUtil then turns the Date into an
							// Excel serial number.
							String df = ReportFormat.getOneFormat(type, format, locale).getPattern();
							SimpleDateFormat sdf = new SimpleDateFormat(df, locale);
							Date d = sdf.parse(content);
							double v = DateUtil.getExcelDate(d);
							blank = new BNumber(row, col, xfInd, v);
						}
						break;
					default:
						break;
					}
				}
			}
		}
		catch (Exception e)
		{
			logger.error("The number format is error, set the number value as String! " + "Format(value(" + content + ")" + " Row(" + row + ")");
		}

		// Typed cells add their merged blanks before the value record. The label path recomputes
		// the format index, so a label keeps any number format that was set before a failure.
		if (blank != null)
		{
			addMergedBlock(row, col, rowSpan, colSpan, xfInd);
			addBlank(blank, link);
		}
		else
		{
			xfInd = worksheet.getXfIndex(xf);
			BLabel bLabel = new BLabel(row, col, xfInd, content, encoding);
			addMergedBlock(row, col, rowSpan, colSpan, xfInd);
			addBlank(bLabel, link);
		}
	}

	/**
	 * Converts the cell offsets of an image cell into a sheet anchor.
	 */
	private ChartLocInfo computeAnchor(ExcelImageCell image, int startRow)
	{
		// Each offset that is 0 or less becomes 0. Otherwise the column or row is clamped into the
		// width or height arrays, and its size scales the offset: columns use offset × 1600 /
		// width and rows use offset × 1000 / height / 2.5, both passed through toColumnWidth. For
		// example, offset 50 in a column of width 400 gives 200 before that conversion.
		int lastCol = columnWidths.length - 1;
		int lastRow = rowHeights.length - 1;

		short startColOffset;
		if (image.getStartColOffset() <= 0)
			startColOffset = 0;
		else
		{
			int index = Math.min(image.getStartCol(), lastCol);
			if (index < 0)
				index = 0;
			startColOffset = (short) toColumnWidth((short) (image.getStartColOffset() * 1600 / columnWidths[index]));
		}

		short startRowOffset;
		if (image.getStartRowOffset() <= 0)
			startRowOffset = 0;
		else
		{
			// Rows are made relative to startRow to index rowHeights, while the anchor itself
			// keeps the absolute rows.
			int index = Math.min(image.getStartRow() - startRow, lastRow);
			if (index < 0)
				index = 0;
			startRowOffset = (short) toColumnWidth((int) ((short) (image.getStartRowOffset() * 1000 / rowHeights[index]) / 2.5));
		}

		short endColOffset;
		if (image.getEndColOffset() <= 0)
			endColOffset = 0;
		else
		{
			int index = Math.min(image.getEndCol(), lastCol);
			if (index < 0)
				index = 0;
			endColOffset = (short) toColumnWidth((short) (image.getEndColOffset() * 1600 / columnWidths[index]));
		}

		short endRowOffset;
		if (image.getEndRowOffset() <= 0)
			endRowOffset = 0;
		else
		{
			int index = Math.min(image.getEndRow() - startRow, lastRow);
			if (index < 0)
				index = 0;
			endRowOffset = (short) toColumnWidth((int) ((short) (image.getEndRowOffset() * 1000 / rowHeights[index]) / 2.5));
		}

		// The start and end cells are passed through unclamped, and only the offsets are derived
		// here.
		return new ChartLocInfo((short) image.getStartCol(), startColOffset, (short) image.getStartRow(), startRowOffset, (short) image.getEndCol(), endColOffset, (short) image.getEndRow(), endRowOffset);
	}

	/**
	 * Hands the current sheet to the workbook; without this call the last sheet is never added.
	 */
	public void close() throws IOException
	{
		workbook.add(currentSheet);
	}

	/**
	 * Stores the band and writes each height to the sheet at startRow + i after dividing by 2.5
	 * and converting with toColumnWidth. It must run before addCells, which reads rowHeights.
	 */
	public void setRowHeight(int[] heights, int startRow)
	{
		rowHeights = heights;
		int len = rowHeights.length;
		for (int i = 0; i < len; i++)
		{
			int height = toColumnWidth((int) (rowHeights[i] / 2.5));
			currentSheet.setRowHeight(i + startRow, (short) height);
		}
	}

	/**
	 * find Area that solid and mark it,return max(wide * high).
	 */
	private int claimArea(byte[][] bitMap, Point pStart, Point pEnd, boolean firstCell)
	{
		int area = 0;
		int sr = pStart.y;
		int sc = pStart.x;
		int er = pEnd.y;
		int ec = pEnd.x;
		boolean leftOccupied = false;

		// On the first call the start cell is accepted unless it is PROCESSED; in recursive calls
		// it must be EMPTY.
		if (firstCell ? bitMap[sr][sc] != ExportToXlsType1.PROCESSED_CELL : bitMap[sr][sc] == ExportToXlsType1.EMPTY_CELL)
		{
			area = 1;
			// tmp is the rightmost column that later rows may still use; it shrinks to any blocked
			// column found, so the rectangle never widens past an obstacle.
			int tmp = ec;

			// pEnd is reset to the start cell and grows only when a larger free rectangle is
			// found.
			pEnd.setLocation(pStart.x, pStart.y);

			outerloop:
			{
				for (int ir = sr; ir <= er; ir++)
				{
					for (int ic = sc; ic <= ec; ic++)
					{
						if (ic != sc || ir != sr)
						{
							// A taken cell in the start column below the first row ends the whole
							// search, because no taller rectangle can include it.
							if (ic == sc && bitMap[ir][ic] != ExportToXlsType1.EMPTY_CELL)
							{
								leftOccupied = true;
								break outerloop;
							}
							else
							{
								// The candidate runs from the start to (ir, ic); it is kept only
								// if it beats the best area so far, stays within tmp, and
								// isOccupied finds the whole rectangle free.
								int tarea = (ir - sr + 1) * (ic - sc + 1);
								if (tarea > area && ic <= tmp)
								{
									if (bitMap[ir][ic] != ExportToXlsType1.EMPTY_CELL)
									{
										if (ic < tmp)
											tmp = ic;
										break;
									}
									else
									{
										if (isOccupied(bitMap, sr, sc, ir, ic))
											break;
										area = tarea;
										pEnd.setLocation(ic, ir);
									}
								}
							}
						}
					}
				}
			}

			// Only the winning rectangle is marked, and pEnd now holds its bottom-right corner for
			// the caller.
			markProcessed(bitMap, sr, sc, pEnd.y, pEnd.x);

			return area;
		}
		else
		{
			// When the start cell is unusable, the first column is dropped if that keeps at least
			// as much area as dropping the first row; for example 3 rows by 4 columns gives 3 × 3
			// = 9 against 2 × 4 = 8, so the column goes.
			if (((er - sr + 1) * (ec - sc)) >= ((er - sr) * (ec - sc + 1)) && sc < ec)
			{
				pStart.setLocation(sc + 1, sr);
				area = claimArea(bitMap, pStart, pEnd, false);
			}
			// If the column trial found nothing, the first row is dropped instead; when both fail
			// the result is 0 and pStart has still been moved.
			if (area == 0)
			{
				if (sr < er)
				{
					pStart.setLocation(sc, sr + 1);
					area = claimArea(bitMap, pStart, pEnd, false);
				}
			}
			return area;
		}
	}

	/**
	 * Read by the rollover test in addCells.
	 */
	public void setMaxRow(int row)
	{
		maxRow = row;
	}

	/**
	 * Mode 0 reads the node's WordWrap property, or the template's wordWrap field for hyperlink
	 * results; modes 1 and other values give no wrap, and mode 2 forces it.
	 */
	private void applyWordWrap(JRVisiableResult node, int wrapFormat, Xf xf)
	{
		boolean wordWrapValue = false;

		if (wrapFormat == 0)
		{
			if (!(node instanceof JHyperLinkRslt))
				wordWrapValue = CCUtil.getBooleanPropertyByName(node, "WordWrap");
			else
				wordWrapValue = ((JHyperLinkTmpl) node.getTemplate()).wordWrap.booleanValue();
		}
		else if (wrapFormat == 1)
			wordWrapValue = false;
		else if (wrapFormat == 2)
			wordWrapValue = true;

		// A false result leaves the record untouched rather than clearing the wrap flags.
		if (wordWrapValue)
		{
			xf.setAtrAlc(true);
			xf.setWrap(wordWrapValue);
		}
	}

	/**
	 * Affects records created after the call; excelColor keeps the encoding that was in place at
	 * construction.
	 */
	public void setEncoding(String encoding)
	{
		this.encoding = encoding;
	}

	/**
	 * No sheet exists until openWorkBook is called, and until then every add method has no current
	 * sheet to write into.
	 */
	public ExcelSheetMaker(Workbook bk, GlobalWorksheet sheet, CommEnumeration comms, Communicator comm, ExportToXlsType1 exporter)
	{
		logger = (JRLogger) JRLogger.getLogger(ExcelSheetMaker.class.getName());
		workbook = bk;
		worksheet = sheet;
		// The encoding field still holds its initial "UTF-8" here, since setEncoding can only be
		// called after construction.
		excelColor = new ExcelColor(worksheet, encoding);
		commEnumeration = comms;
		communicator = comm;
		sheetNumber = 1;
		landscape = false;
		this.exporter = exporter;
	}

	/**
	 * Create a barcode for the spreadsheet.
	 */
	private void addBarcode(final DSBarcode node, ChartLocInfo loc, HLink link) throws IOException
	{
		// The barcode is drawn at its report bounds into a fresh image; if the image cannot be
		// created it is not painted, and addImageAt skips it.
		Rectangle bounds = node.getBounds();
		JReportBarcode barcode = new JReportBarcode();
		barcode.setBounds(bounds);
		barcode.setProperty(node);
		Image im = HeadlessHelper.createImage(bounds.width, bounds.height);
		if (im != null)
		{
			barcode.paint(im.getGraphics());
		}
		// The anchor's cell range is merged with format index 0 before the picture is placed; the
		// spans are end minus start, to match addMergedBlock's inclusive form.
		addMergedBlock(loc.getTop(), loc.getLeft(), loc.getBottom() - loc.getTop(), loc.getRight() - loc.getLeft(), 0);
		addImageAt(im, loc, link);
	}

	/**
	 * fieldColor holds the font, background and line colors in that order, where -1 means unset.
	 */
	private void applyColorAndFont(JRVisiableResult node, Xf xf)
	{
		final int[] fieldColor;
		if (node instanceof DSField)
		{
			if (node instanceof DSCTField)
				fieldColor = excelColor.getCrosstabFieldColor((DSCTField) node);
			else
				fieldColor = excelColor.getFieldColor((DSField) node);
		}
		else
		{
			fieldColor = excelColor.getUDOColor(node);
		}

		int fontColor = fieldColor[0];
		int bgColor = fieldColor[1];
		int lineColor = fieldColor[2];

		int ind;
		// A background color sets the foreground index with fill pattern 1; with no background,
		// the back color index becomes 64.
		if (bgColor != -1)
		{
			xf.setIcvFore(worksheet.getColorIndex(bgColor));
			xf.setFls(1);
		}
		else
		{
			xf.setIcvBack(64);
		}
		// An unset line color uses color index 8, and all four borders share the same color.
		if (lineColor == -1)
		{
			ind = 8;
		}
		else
		{
			ind = worksheet.getColorIndex(lineColor);
		}
		xf.setIcvBottom(ind);
		xf.setIcvTop(ind);
		xf.setIcvRight(ind);
		xf.setIcvLeft(ind);

		BFont font = new BFont();
		font.setColor((short) worksheet.getColorIndex(fontColor));
		// Hyperlink results keep their font settings under lowercase property names with typed
		// objects, while other nodes are read through CCUtil.
		String fontFace;
		if (node instanceof JHyperLinkRslt)
			fontFace = (String) node.getPropertyByName("fontFace").getObject();
		else
			fontFace = (CCUtil.getStringPropertyByName(node, "FontFace"));
		font.setFontName(getFontName(fontFace));
		// TrueType faces take bold and italic from the face's own style and ignore the Bold and
		// Italic properties; other faces use those properties.
		if (FontSets.isTrueType(fontFace))
		{
			int style = FontSets.getTrueTypeFontStyle(fontFace);
			if ((style & Font.BOLD) == Font.BOLD)
				font.setBoldStyle(true);
			if ((style & Font.ITALIC) == Font.ITALIC)
				font.setItalic(true);
		}
		else
		{
			boolean fontBold;
			boolean fontItalic;
			if (node instanceof JHyperLinkRslt)
			{
				fontBold = ((Boolean) node.getPropertyByName("fontBold").getObject()).booleanValue();
				fontItalic = ((Boolean) node.getPropertyByName("fontItalic").getObject()).booleanValue();
			}
			else
			{
				fontBold = CCUtil.getBooleanPropertyByName(node, "Bold");
				fontItalic = CCUtil.getBooleanPropertyByName(node, "Italic");
			}
			font.setBoldStyle(fontBold);
			font.setItalic(fontItalic);
		}
		// Size is given in twips, so a size of 1/72 inch gives 20.
		short fontsize;
		if (node instanceof JHyperLinkRslt)
			fontsize = (short) (Unit.convertUnitToInch(((Integer) node.getPropertyByName("fontSize").getObject()).intValue()) * 1440);
		else
			fontsize = (short) (Unit.convertUnitToInch(CCUtil.getIntPropertyByName(node, "FontSize")) * 1440);
		font.setFontHeight(fontsize);
		// Strikeout, underline and shadow are read only for nodes that are not hyperlink results.
		if (!(node instanceof JHyperLinkRslt))
		{
			font.setStrickout(CCUtil.getBooleanPropertyByName(node, "StrikeOut"));
			if (CCUtil.getBooleanPropertyByName(node, "Underline"))
				font.setUnderline((byte) 1);
			font.setShadow(CCUtil.getBooleanPropertyByName(node, "Shadow"));
		}
		xf.setAtrFnt(true);
		xf.setFontIndex((short) worksheet.getFontIndex(font));
	}

	/**
	 * The new sheet takes the current encoding and landscape setting, so those must be set before
	 * opening or rolling over.
	 */
	private void createSheet(String curSheetName)
	{
		currentSheet = new Worksheet(encoding);
		currentSheet.setPrintLandscape(landscape);

		// A null or empty name gives "Sheet" followed by sheetNumber, for example "Sheet3" after
		// two rollovers.
		if (curSheetName == null || curSheetName.equals(""))
			sheetName = "Sheet" + sheetNumber;
		else
			sheetName = curSheetName;
		currentSheet.setSheetName(sheetName);

		// Column widths apply only if setColumnWidths ran before this sheet was created.
		if (columnWidths != null)
		{
			int width;

			int len = columnWidths.length;
			for (int i = 0; i < len; i++)
			{
				width = toColumnWidth(columnWidths[i]);
				currentSheet.setColumnWidth((short) i, (short) width);
			}
		}
	}

	/**
	 * Used by addPicture to build the number and date patterns and parsers.
	 */
	public void setLocale(java.util.Locale l)
	{
		locale = l;
	}

	/**
	 * Shapes whose mapped type is 4, which comes from object type 18, are never added to the
	 * sheet.
	 */
	private void addShape(final DSShape node, ChartLocInfo loc)
	{
		ShapesInfo shape = createShapesInfo(node, loc);
		if (shape.getType() != 4)
			currentSheet.addShapes(worksheet, shape);
	}

	/**
	 * create a Shape text obj.
	 */
	private ShapesInfo createShapesInfo(DSShape def, ChartLocInfo loc)
	{
		ShapesInfo shape = null;

		// newType defaults to 1 for shape types that the switch does not list.
		int type = def.getObjectType();
		int newType = 1;
		int sign = 0;
		int desFgColor = -1;
		int desLineColor = 0;
		Color Color1 = null;
		Color Color2 = null;
		float desWidth = 0f;
		int desStyle = 0;
		// object types with this bit set are shapes
		if ((type & 0x10) == 0x10)
		{
			// Type 22 reads the line properties, and the other shape types read border and
			// background.
			if (type != 22)
			{
				Color2 = CCUtil.getColorPropertyByName(def, "BorderColor");
				Color1 = CCUtil.getColorPropertyByName(def, "Background");
				desWidth = (float) (Unit.convertUnitToInch(CCUtil.getIntPropertyByName(def, "BorderWidth")) * 72.0);
				sign = CCUtil.getIntPropertyByName(def, "BorderStyle");
			}
			else
			{
				Color2 = CCUtil.getColorPropertyByName(def, "LineColor");
				desWidth = (float) (Unit.convertUnitToInch(CCUtil.getIntPropertyByName(def, "LineWidth")) * 72.0);
				sign = CCUtil.getIntPropertyByName(def, "LineStyle");
			}
			// Report shape types map to sheet shape types as 18 to 4, 19 to 3, 20 to 30 and 23 to
			// 2.
			switch (type)
			{
			case 18:
				newType = 4;
				break;
			case 19:
				newType = 3;
				break;
			case 20:
				newType = 30;
				break;
			case 23:
				newType = 2;
				break;
			}

			// Colors are reduced to 24-bit RGB by masking off alpha; a missing background stays -1
			// and a missing line color stays 0.
			desFgColor = (Color1 != null ? (Color1.getRGB() & 0xFFFFFF) : desFgColor);
			desLineColor = (Color2 != null ? (Color2.getRGB() & 0xFFFFFF) : desLineColor);
			// Style 0 maps to -1, styles 2, 3 and 4 map to 6, 2 and 8, and any other value keeps
			// 0.
			switch (sign)
			{
			case 2:
				desStyle = 6;
				break;
			case 3:
				desStyle = 2;
				break;
			case 4:
				desStyle = 8;
				break;
			case 0:
				desStyle = -1;
				break;
			default:
				break;
			}
			shape = new ShapesInfo(loc, newType, (short) desStyle, desLineColor, desWidth, desFgColor);
			// Only type 20 gets a corner factor, converted to inches.
			if (type == 20)
				shape.setCorner(Unit.convertUnitToInch(CCUtil.getIntPropertyByName(def, "CornerFactor")));
		}
		return shape;
	}

	public int getSheetNumber()
	{
		return sheetNumber;
	}

	/**
	 * May return page number in Excel sheet.
	 */
	private int resolveLinkedPage(Communicator comm, DSField node)
	{
		// A link index of -1 means the field has no linked communicator, and the result is then
		// -1.
		int page = node.getLinkComm();
		int pageNumber = -1;

		if (page != -1)
		{
			Communicator pageCom = comm.getLinkedComm(page);
			if (pageCom != null)
			{
				// The page within the linked communicator is then shifted by the page counts of
				// every communicator visited before comm in the tree walk from the root.
				int pageIndex = pageCom.getLinkedPage(node.getLinkCondition());
				if (pageIndex >= 0)
				{
					// If comm is never reached, the pages of every communicator in the walk are
					// added.
					TreeIterater iter = new TreeIterater(new CommNode(communicator), false);
					CommNode node1;
					while ((node1 = (CommNode) (iter.next())) != null)
					{
						Communicator c = node1.getComm();
						if (c == comm)
							break;
						pageIndex += c.getPageNum();
					}
				}

				// The result is pageIndex - 1; for example two earlier communicators with 4 and 5
				// pages and a local index of 2 give 11, so 10 is returned.
				if (pageIndex >= 0)
					pageNumber = pageNumber + pageIndex;
			}
		}
		return pageNumber;
	}

	/**
	 * The spans are in the form used for merges (0 means one cell), so each gets one added to make
	 * the end the next cell boundary; for example left 2 with span 1 anchors the picture from
	 * column 2 to the start of column 4.
	 */
	private void addImageCell(Image img, int top, int left, int height, int width, HLink link) throws IOException
	{
		height++;
		width++;
		// Null or zero-sized images add nothing; the others are encoded and stored under the name
		// "picture.jpg".
		if (img != null && img.getWidth(null) > 0 && img.getHeight(null) > 0)
		{
			byte[] data = ExcelToolkit.encodeImg(img);
			ChartLocInfo loc = new ChartLocInfo((short) left, (short) 0, (short) top, (short) 0, (short) (left + width), (short) 0, (short) (top + height), (short) 0);
			currentSheet.addPicture(worksheet, "picture.jpg", new ImgInfo(loc, data), link);
		}
	}

	/**
	 * The order is top, left, bottom, right, which both setBorders and addMergeRegion rely on.
	 */
	public static final String[] BORDERLINENAME =
		{ "TopLine", "LeftLine", "BottomLine", "RightLine" };

	/**
	 * Add a picture to the worksheet.
	 */
	private void addImageAt(final Image image, ChartLocInfo loc, HLink link) throws IOException
	{
		// Uses the anchor as given, with no span conversion, and skips null or zero-sized images.
		if (image != null && image.getWidth(null) > 0 && image.getHeight(null) > 0)
		{
			byte[] data = ExcelToolkit.encodeImg(image);
			currentSheet.addPicture(worksheet, "picture.jpg", new ImgInfo(loc, data), link);
		}
	}

	/**
	 * Same as addImageAt, but also stores the line type, color and width with the picture.
	 */
	private void addBorderedImage(final Image image, ChartLocInfo loc, short lineType, int lineColor, int lineWidth, HLink link) throws IOException
	{
		if (image != null && image.getWidth(null) > 0 && image.getHeight(null) > 0)
		{
			byte[] data = ExcelToolkit.encodeImg(image);
			currentSheet.addPicture(worksheet, "picture.jpg", new ImgInfo(loc, data, lineType, lineColor, lineWidth, (short) 0), link);
		}
	}

	/**
	 * Writes the field's trimmed display text as a label, then fills its merged area with blanks
	 * in the same format.
	 */
	private void addFieldLabel(final DSField node, int row, int col, int rowSpan, int colSpan, HLink link)
	{
		String content = node.toString().trim();
		Xf xf = buildXf(node);

		int xfInd = worksheet.getXfIndex(xf);
		BLabel bLabel = new BLabel(row, col, xfInd, content, encoding);
		addBlank(bLabel, link);

		addMergedBlock(row, col, rowSpan, colSpan, xfInd);
	}

	/**
	 * The start cell blocks only when it is PROCESSED, while any other cell blocks when it is not
	 * EMPTY; for example a start cell holding some other non-empty mark still passes.
	 */
	private boolean isOccupied(byte[][] bitMap, int sr, int sc, int er, int ec)
	{
		for (int i = sr; i <= er; i++)
		{
			for (int j = sc; j <= ec; j++)
			{
				if (j == sc && i == sr)
				{
					if (bitMap[i][j] == ExportToXlsType1.PROCESSED_CELL)
						return true;
				}
				else if (bitMap[i][j] != ExportToXlsType1.EMPTY_CELL)
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Adapts isOccupied to Point corners, with x as the column and y as the row.
	 */
	private boolean isRangeOccupied(byte[][] bitMap, Point pStart, Point pEnd)
	{
		return isOccupied(bitMap, pStart.y, pStart.x, pEnd.y, pEnd.x);
	}

	/**
	 * The label text is the exporter's debug name, falling back to the node's SheetName property;
	 * when a template name exists it becomes a type 8 link on the cell.
	 */
	private void addContainerLabel(DSContainer node, int row, int col, int rowSpan, int colSpan)
	{
		String content = exporter.getDebugName(node);

		if (content == null)
			content = node.getPropertyByName("SheetName").toString();

		// A fixed format index is used here instead of one built by buildXf.
		int xf = 15;
		String template = exporter.getTemplateName(node);
		HLink link = null;
		if (template != null)
			link = new HLink((short) row, (short) row, (short) col, (short) col, template, 8);

		addBlank(new BLabel(row, col, xf, content, encoding), link);
		addMergedBlock(row, col, rowSpan, colSpan, xf);
	}

	/**
	 * Accepts 0, 1 or 2 as described for the wordWrap field; applies to records built after the
	 * call.
	 */
	public void wordWrap(int wrapFormat)
	{
		wordWrap = wrapFormat;
	}

	private void applyAlignment(JRVisiableResult node, Xf xf)
	{
		int alignment;
		if (node instanceof JHyperLinkRslt)
			alignment = ((Integer) node.getPropertyByName("alignment").getObject()).intValue();
		else
			alignment = (CCUtil.getIntPropertyByName(node, "Alignment"));
		int horizontal = 0;
		int vertical = 0;
		// Codes 1 to 9 go in groups of three that step the vertical value through 0, 16 and 32
		// while cycling horizontal 1, 2 and 3; codes 10 to 12 use horizontal 5. Any other code
		// falls back to the same pair as code 4.
		switch (alignment)
		{
		case 1:
			horizontal = 1;
			vertical = 0;
			break;
		case 2:
			horizontal = 2;
			vertical = 0;
			break;
		case 3:
			horizontal = 3;
			vertical = 0;
			break;
		case 4:
			horizontal = 1;
			vertical = 16;
			break;
		case 5:
			horizontal = 2;
			vertical = 16;
			break;
		case 6:
			horizontal = 3;
			vertical = 16;
			break;
		case 7:
			horizontal = 1;
			vertical = 32;
			break;
		case 8:
			horizontal = 2;
			vertical = 32;
			break;
		case 9:
			horizontal = 3;
			vertical = 32;
			break;
		case 10:
			horizontal = 5;
			vertical = 0;
			break;
		case 11:
			horizontal = 5;
			vertical = 16;
			break;
		case 12:
			horizontal = 5;
			vertical = 32;
			break;
		default:
			horizontal = 1;
			vertical = 16;
			break;
		}
		xf.setAlignment(horizontal);
		xf.setVAlignment(vertical);
	}

	/**
	 * Builds an Excel number format from a report format by stripping the currency-style prefix
	 * and suffix, making sure a 0 digit exists, and re-adding the prefix and suffix as [$...]
	 * literals. For example "$#,###" with prefix "$" becomes "#,###", then "#,##0", then
	 * "[$$]#,##0".
	 */
	public String checkFormat(String normalFormat, String posPrefix, String posSuffix)
	{
		String num = normalFormat;
		int LineStart;
		int dotLoc;
		int dotLc;
		int NumLoc;
		int len;
		String needFmtNum;
		StringBuffer retab_fmt;

		int posSufLen = posSuffix.length();
		int posPreLen = posPrefix.length();

		LineStart = 0;
		len = num.length();

		// Prefixes that contain '-' or '(' are left inside the pattern rather than stripped.
		if ((posPreLen != 0) && (posPrefix.indexOf('-') == -1) && (posPrefix.indexOf('(') == -1))
			LineStart = posPreLen;

		/* deal with the $ or Y and ...*/
		needFmtNum = num.substring(LineStart, len);

		len = needFmtNum.length();
		// The suffix is cut only if it has no '%' or ')'; otherwise substring keeps the full
		// length and nothing changes.
		if (posSufLen != 0)
		{
			if (posSuffix.indexOf('%') == -1 && posSuffix.indexOf(')') == -1)
				len = len - posSufLen;
			needFmtNum = needFmtNum.substring(0, len);
		}

		dotLoc = needFmtNum.indexOf('.');
		NumLoc = needFmtNum.indexOf('0');

		len = needFmtNum.length();

		// With no '.' and no '0', the last '#' becomes '0'; a format with none of '.', '0' or '#'
		// throws here, which addPicture turns into a text label.
		if ((dotLoc == -1) && (NumLoc == -1))
		{
			dotLc = needFmtNum.lastIndexOf('#');
			retab_fmt = new StringBuffer(needFmtNum.substring(0, dotLc)).append('0').append(needFmtNum.substring(dotLc + 1, len));
			needFmtNum = retab_fmt.toString();
		}
		else if ((dotLoc != -1) && (NumLoc == -1))
		{
			// With a '.' but no '0', the character before the dot becomes '0'; for example "#.##"
			// becomes "0.##".
			retab_fmt = new StringBuffer(needFmtNum.substring(0, dotLoc - 1)).append('0').append(needFmtNum.substring(dotLoc, len));
			needFmtNum = retab_fmt.toString();
		}

		StringBuffer fs = new StringBuffer(needFmtNum);

		// The same prefix and suffix tests decide whether each one is re-added as a literal.
		if ((posPreLen != 0) && ((posPrefix.indexOf('-') == -1) && (posPrefix.indexOf('(') == -1)))
		{
			fs = new StringBuffer().append("[$").append(posPrefix).append(']').append(fs.toString());
		}
		if ((posSufLen != 0) && ((posSuffix.indexOf('%') == -1) && (posSuffix.indexOf(')') == -1)))
			fs.append("[$").append(posSuffix).append(']');

		return fs.toString();
	}

	/**
	 * Builds the cell's hyperlink from the current communicator: a page link (type 8, target text
	 * the page number) when one resolves, otherwise a URL link (type 3) for fields with no linked
	 * communicator.
	 */
	private HLink encodeImg(DSField node, int row, int col)
	{
		int page = -1;
		Communicator comm = commEnumeration.getCurrentCommunicator();
		HLink link = null;
		if (comm != null)
			page = resolveLinkedPage(comm, node);
		// A local page index of 0 resolves to -1, so no page link is made, and since the link
		// index is not -1 no URL link is made either.
		if (page > -1)
		{
			link = new HLink((short) row, (short) row, (short) col, (short) col, Integer.toString(page), 8);
		}
		else if (node.getLinkComm() == -1)
		{
			// With no current communicator there is no URL, and the cell gets no link.
			String url = (comm == null ? null : comm.getLinkedInfo(node.getLinkCondition()));
			if (url != null)
				link = new HLink((short) row, (short) row, (short) col, (short) col, url, 3);
		}
		return link;
	}

	/**
	 * Must be set before addCells, which calls the formula helper unconditionally.
	 */
	public void setExcelFormula(ExcelFomular formula)
	{
		excelFormula = formula;
	}
}
