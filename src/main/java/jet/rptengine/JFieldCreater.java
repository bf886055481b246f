/*
 * Turns one report field template into a positioned, formatted result object for the current
 * record, using either a JReportEngine or a JQueryInitialize as the source of recycled results,
 * parameters and locale. init runs once in the constructor and fixes every property the template
 * marks as not formula-driven, so that createResult asks the template only for the rest.
 * createResult fetches the cell, applies suppression, and for auto-fit or word-wrap fields
 * measures the text with a font and lays it out into lines. formatText produces the display
 * string. The cached font, format, column descriptor and inchUnits flag persist across calls on
 * one instance.
 */
package jet.rptengine;

import com.mirevo.awt.JFont;

import guitools.Painter;
import guitools.toolkit.PDFUnit;
import guitools.toolkit.Unit;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.util.TimeZone;
import java.util.Vector;

import jet.connect.DbArray;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.datastream.DSBarcode;
import jet.datastream.DSField;
import jet.datastream.JRObjectResult;
import jet.exception.NoRecordsFoundException;
import jet.report.JRObjectTemplate;
import jet.report.JetRptBarcode;
import jet.report.JetRptDBField;
import jet.report.JetRptField;
import jet.report.JetRptParameterField;
import jet.report.JetRptSection;
import jet.report.JetRptSystemField;
import jet.util.DbValueFormat;
import jet.util.FontSets;
import jet.util.ReportFormat;
import jet.util.TextBreaker;
import jet.util.UpdLFString;

public class JFieldCreater {
	/**
	 * Template this creator serves; every override below is derived from it by init, and
	 * createResult passes it to each result through setTemplate.
	 */
	JetRptField rptField;
	// tri-state modes: 1 = on, 0 = off, 16 = decided by the template at run time
	byte adjustString = 16,
		suppressIfNullMode = 16,
		boldMode = 16,
		fontFaceMode = 16,
		shadowMode = 16,
		autoFitMode = 16,
		wordWrapMode = 16;

	/**
	 * Copied from the JReportEngine on each createResult call and handed to ReportFormat when
	 * valueFormat is first built; the JQueryInitialize overload never assigns it, so there it
	 * stays null or keeps the zone from an earlier engine call.
	 */
	TimeZone timeZone = null;
	String fontFace = null,
		formatPattern = null;

	/**
	 * Font size in pixels fixed by init when iNFontSize is positive; -1 makes createResult ask the
	 * template for the size instead.
	 */
	float fontSizeOverride = -1;


	/**
	 * Pixel border width, line styles and text paddings; -1 means the value is read from the
	 * template on each call, and init fills them only when word wrap is fixed on.
	 */
	int borderWidth = -1, topLineOverride = -1, bottomLineOverride = -1,
		leftLineOverride = -1, rightLineOverride = -1,
		textTopPad = -1, textBottomPad = -1;

	/**
	 * Pixel position and size fixed by init; while one is -1, createResult sets that coordinate
	 * from the template for each record.
	 */
	int widthOverride = -1, heightOverride = -1, x=-1, y=-1;

	/**
	 * Built on the first non-null cell from that cell's SQL type and reused for every later cell.
	 */
	DbValueFormat valueFormat = null;

	/**
	 * Font built once by init when all font properties are fixed; null makes createResult build a
	 * font on every call.
	 */
	Font canSaved = null;
	/**
	 * When true, formatText stores the display string on the result even for fields that need no
	 * layout.
	 */
	boolean saveValues = false;
  /**
   * Set when the PDFUnit round trip of the font size is at least as close as the Unit one;
   * afterwards widths and heights are converted through inches between the two scales. Nothing in
   * this class clears it once set.
   */
  private boolean inchUnits = false;  
	private boolean highPrecision;
	/**
	 * The flag is passed on to Painter's static setter and to TextBreaker.charsWidth when auto-fit
	 * text is measured.
	 */
	public void setUseHighPrecison(boolean b) {
		this.highPrecision = b;
		guitools.Painter.setPrecise(this.highPrecision);
	}

	/**
	 * Column descriptor cached after the first lookup by column name, so later records are read by
	 * descriptor; if that lookup throws, the name is used again and the cache refreshed.
	 */
	DbColDesc colDesc = null;

	/**
	 * Returns null when the field is suppressed, is suppressed for a null value, or is a system
	 * field with no records; otherwise returns the result, with size and line breaks computed when
	 * auto-fit or word wrap applies.
	 */
	final JRObjectResult createResult(JReportEngine engine, Record current, int startY) {
		DSField field = null;

		DbValue cell = null;
		int type = rptField.getObjectType();
		// Each case takes a recycled result for the object type; only the system, parameter and
		// parameter-sourced barcode cases push the value into it, while database and barcode cells
		// are only read here for suppression and formatting.
		switch(type) {
			// text
			case 257:
			case 265:
			field = (DSField)engine.getRecycler().getResult(type);
			break;

			// database field
			case 258:
			case 272:

			// Without a current record the cell stays null, which the null-suppression check below
			// treats like a null value.
			if (current != null) {
				try {
				cell = current.getCell(colDesc);	
				} catch(Exception ex) {
				cell = current.getCell(((JetRptDBField)rptField).sNColumnName);
				colDesc = cell.getColDesc();
				}
			}
			field = (DSField)engine.getRecycler().getResult(type);
			break;

			// system field
			case 260:
			try {
			// NoRecordsFoundException means there is nothing to show, so no result is produced at
			// all.
			cell = JSysFieldCreater.getSnapShotValue(engine, (JetRptSystemField)rptField, current);
			field = (DSField)engine.getRecycler().getResult(type);
			((JDSSystemField)field).setValue(cell);
			} catch(NoRecordsFoundException ex) {
			return null;
			}
			break;

			// parameter field
			case 261:
			cell = engine.getParameter(((JetRptParameterField)rptField).sNParameter).getValue();
			field = (DSField)engine.getRecycler().getResult(type);
			((JDSOtherField)field).setValue(cell);
			break;

			// barcode
			case 264:
			// A barcode fed by a parameter takes its value from the parameter named in its
			// "Parameter" property and skips the record lookup.
			if( ((JetRptBarcode)rptField).isParamDataSource()){
				cell = engine.getParameter((String)rptField.getPropertyByName("Parameter").getObject()).getValue();
				field = (DSField)engine.getRecycler().getResult(type);
				((DSBarcode)field).setValue(cell);
				break;
			} 
			if (current != null) {
				try {
				cell = current.getCell(colDesc);	
				} catch(Exception ex) {
				cell = current.getCell(((JetRptDBField)rptField).sNColumnName);
				colDesc = cell.getColDesc();
				}
			}
			field = (DSField)engine.getRecycler().getResult(type);
			break;
		}

		field.setLocale(engine.locale);

		field.setTimeZone(engine.timeZone);

		// Stored for formatText, which needs it when it first builds valueFormat.
		timeZone = engine.timeZone;

		field.setTemplate(rptField);

		if (startY > 0) {
		field.setX(startY);
		} else if (x == -1) {
		field.setX(rptField.getX(field, current));
		}

		if (y == -1)
		field.setY(rptField.getY(field, current));
		if (widthOverride == -1)
		field.setWidth(rptField.getWidth(field, current));
		if (heightOverride == -1)
		field.setHeight(rptField.getHeight(field, current));


		// Suppression wins over every other step; with mode 16 the template decides per record.
		// For types 257 and 265 the cell stays null, so the null check below always consults
		// suppressIfNullMode.
		if (adjustString == 1 || (adjustString == 16 && rptField.getSuppressed(field, current))) {
		field = null;
		} else if ((cell == null || cell.isNull())
			&& (suppressIfNullMode == 1 || suppressIfNullMode == 16)) {
		if (suppressIfNullMode == 1) {
			field = null;
		} else if (field.getTemplate().getSuppressedIfNull(field, current)) {
			field = null;
		}
		}

		if (field == null)
		return null;

		// Both flags resolve like the other modes: 1 forces on, 16 asks the template for this
		// record.
		boolean wordWrap = wordWrapMode ==  1 || (wordWrapMode ==  16 && rptField.getWordWrap(field, current)),
			autoFit = autoFitMode ==  1 || (autoFitMode ==  16 && rptField.getAutoFit(field, current));

		// Without layout the text is formatted only to store it, so unsaved plain fields skip
		// formatting entirely.
		if (!wordWrap && !autoFit) {
		if (saveValues) {
			formatText(field, current, cell);
		}
		return field;
		}

		Font can = canSaved;
		if (can == null) {
		int fontStyle = 0, fontSize = -1;

		if (boldMode ==  1 || (boldMode ==  16 && rptField.getBold(field, current)))
			fontStyle |= Font.BOLD;

		if (fontFaceMode ==  1 || (fontFaceMode ==  16 && rptField.getItalic(field, current)))
			fontStyle |= Font.ITALIC;

		// When init fixed fontSizeOverride, fontSize stays -1 and the else branch below uses the
		// override directly.
		if (fontSizeOverride == -1)
			fontSize = rptField.getFontSize(field);

		float f;
		// Both unit systems round-trip the size; Unit pixels are used only when they preserve a
		// strictly larger value, otherwise PDF pixels are used and inchUnits is switched on for
		// this and every later call.
		if (fontSize > 0) {
			int v1 = PDFUnit.convertPixelToUnit(PDFUnit.convertUnitToPixel(fontSize));
			int v = Unit.convertPixelToUnit(Unit.convertUnitToPixel(fontSize));
			if (v > v1) {
				f = Unit.convertUnitToPixel(fontSize);
			}
			else {
				f = PDFUnit.convertUnitToPixel(fontSize);
				inchUnits = true;
			}
		} else {
			f = fontSizeOverride;
		}

		can = FontSets.getFont(fontFace != null ? fontFace : rptField.getFontFace(field, current),
			fontStyle, f);
		}

		// An empty or null text needs no measuring, so the result keeps its template size.
		String text = formatText(field, current, cell);
		if (text == null || text.length() == 0)
		return field;


		int adjust = Unit.getResolution();

		int w = -1, pad = 0;

		// Border width in pixels, either fixed by init or read from the template for this record.
		int bw = borderWidth != -1 ? borderWidth : Unit.convertUnitToPixel(field.getTemplate().getBorderWidth(field));

		final int SHADOW_PAD = 3;

		// Horizontal padding example: bw 2, left style 5, right style 1 and a shadow give 3*2 +
		// 1*2 + 3 = 11 pixels.
		int left = leftLineOverride != -1 ? leftLineOverride : field.getTemplate().getLeftLine(field),
			right = rightLineOverride != -1 ? rightLineOverride : field.getTemplate().getRightLine(field);


		// a line style of 5 is drawn three border widths wide
		if (left != 0)
		pad += (left == 5 ? 3 : 1)*bw;

		if (right != 0)
		pad += (right == 5 ? 3 : 1)*bw;

		if (shadowMode == 1
			|| (shadowMode == 16 && rptField.getShadow(field)))
		pad += SHADOW_PAD;


		if (autoFit) {
		// A zero maximum width means no cap, as checked below.
		int maxWidth = Unit.convertUnitToPixel(rptField.getMaxWidth(field), adjust);

		FontMetrics fm = can instanceof JFont ? ((JFont)can).getFontMetrics() : Toolkit.getDefaultToolkit().getFontMetrics(can);

		int width = 0;
		if (inchUnits) {
			// Text measured in PDF pixels is brought to Unit pixels through inches so it can be
			// compared with template widths.
			width = Unit.convertInchToPixel(PDFUnit.convertPixelToInch(TextBreaker.charsWidth(text, can, highPrecision)));
		} else {
			width = TextBreaker.charsWidth(text, can, highPrecision);
		}

		// The field never shrinks below its template width; the padding is added because it is
		// drawn inside the field.
		width = Math.max(Unit.convertUnitToPixel(rptField.iNWidth), width + pad);

		if (maxWidth != 0)
			width = Math.min(maxWidth, width);

		JetContainable container = rptField.getParent();

		// Requires a JetRptSection among the template's ancestors; the walk stops at the first
		// one.
		while (!(container instanceof JetRptSection)) {
			container = ((JetObject)container).getParent();
		}

		// Example: a 600 pixel section, field X at 100 and a wanted width of 700 give w = 500, so
		// the field cannot overrun the section's right edge.
		w = Math.min(width,
			Unit.convertUnitToPixel(((JetRptSection)container).iNWidth) - Unit.convertUnitToPixel(rptField.iNX));
		field.setWidth(Unit.convertPixelToUnit(w));

		int height = fm.getHeight();
		
		if (inchUnits) {
			height = Unit.convertInchToPixel(PDFUnit.convertPixelToInch(height));
		}

		// Height becomes one font line unless the template height is larger.
		field.setHeight(Unit.convertPixelToUnit(Math.max(Unit.convertUnitToPixel(rptField.iNHeight), height)));

		}

		if (wordWrap) {
		int topPad = 0, bottomPad = 0;
		// Precomputed paddings from init are used only when both are fixed; otherwise line styles
		// and shadow are read again per record.
		if (textTopPad == -1 && textBottomPad == -1) {

			int top = topLineOverride != -1 ? topLineOverride : field.getTemplate().getTopLine(field),
			bottom = bottomLineOverride != -1 ? bottomLineOverride : field.getTemplate().getBottomLine(field);

			if (top != 0)
			topPad += (top == 5 ? 3 : 1)*bw;

			if (bottom != 0)
			bottomPad += (bottom == 5 ? 3 : 1)*bw;

			if (shadowMode == 1
				|| (shadowMode == 16 && rptField.getShadow(field)))
			bottomPad += SHADOW_PAD;
		} else {
			topPad = textTopPad;
			bottomPad = textBottomPad;
		}


		Vector v = new Vector();
		int totalNLines = 0;

		// w still -1 means auto-fit did not run, so the template width is the wrapping width;
		// after auto-fit the stored width is widened by the padding.
		if (w == -1) {
			w = Unit.convertUnitToPixel(rptField.iNWidth);
		} else {
			field.setWidth(Unit.convertPixelToUnit(w + pad));
		}

		int height = 0;

		String adjusted = Painter.adjustString(text);

		int fontSize = 0;

		if (inchUnits) {
			fontSize = guitools.toolkit.PDFUnit.convertPixelToUnit(can.getSize());
		} else {
			fontSize = Unit.convertPixelToUnit(can.getSize());
		}

		// Example: w 400, font 8 units, template font size 10 gives 400*8/10 = 320 pixels of
		// wrapping width.
		if (fontSize < rptField.iNFontSize) {
		w = w*fontSize/rptField.iNFontSize;
		}

		// Layout runs in the font's own PDF pixel scale, so width and padding are converted to it
		// first.
		if (inchUnits) {
			w = PDFUnit.convertInchToPixel(Unit.convertPixelToInch(w));
			pad = PDFUnit.convertInchToPixel(Unit.convertPixelToInch(pad));
		}
		
		// system field type 14 is broken into lines at commas
		if (rptField.getObjectType() == 260
			&& ((JetRptSystemField)rptField).iNFieldType == 14) { 
			height = Painter.layoutText(v, adjusted, w - pad, can, ',').height;
		} else {
			height = Painter.layoutText(v, adjusted, w - pad, can).height;
		}
				
		if (inchUnits) {
			height = Unit.convertInchToPixel(PDFUnit.convertPixelToInch(height));
		} 
		
		height += topPad + bottomPad;

		// Each row holds a line's start offset in the adjusted text and its length. Searching from
		// the running sum of lengths skips characters dropped at breaks: lines "ab" and "cd" of
		// "ab cd" get (0,2) and (3,2).
		int[][] poss = new int[v.size()][2];
		int start = 0;

		for (int i=0; i<v.size(); i++) {
			String line = (String)v.elementAt(i);
			poss[i][0] = adjusted.indexOf(line, start);
			poss[i][1] = line.length();
			start += poss[i][1];
		}

		field.setLineBreakPos(poss);

		// With no lines, endLine becomes -1.
		field.setStartLine(0);
		field.setEndLine(v.size() - 1);

		// Only growth is applied; the stretch height records the enlarged height for the result.
		if (height > Unit.convertUnitToPixel(rptField.iNHeight)) {
			field.setHeight(Unit.convertPixelToUnit(height));
			field.setStretchHeight(field.getHeight());
		}

		// The splitter works in Unit pixels, so a PDF-scaled font is resized to the matching Unit
		// pixel size.
		if (inchUnits) {
			int s = Unit.convertInchToPixel(PDFUnit.convertPixelToInch(can.getSize()));
			can = can.deriveFont((float)s);
		}

		// The result must be a SplittableDSField here; the splitter keeps the lines, font,
		// alignment and vertical paddings needed to split the field across pages.
		JDSFieldSplitter splitter = new JDSFieldSplitter(field, v, can, field.getTemplate().getAlignment(field), topPad, bottomPad);
	  	((SplittableDSField)field).setSplitter(splitter);
		

		}

		return field;
	}

	/**
	 * Same flow as the engine overload, but handles only types 257, 258, 260 and 261, uses the
	 * parameter object itself as the cell, and never updates the stored time zone.
	 */
	final JRObjectResult createResult(JQueryInitialize engine, Record current, int startY) {
		DSField field = null;

		DbValue cell = null;
		int type = rptField.getObjectType();
		switch(type) {
			// text
			case 257:
			field = (DSField)engine.getRecycler().getResult(type);
			break;

			// database field
			case 258:
			if (current != null) {
				try {
				cell = current.getCell(colDesc);	
				} catch(Exception ex) {
				cell = current.getCell(((JetRptDBField)rptField).sNColumnName);
				colDesc = cell.getColDesc();
				}
			}
			field = (DSField)engine.getRecycler().getResult(type);
			break;

			// system field
			case 260:
			try {
			cell = JSysFieldCreater.getSnapShotValue(engine, (JetRptSystemField)rptField, current);
			field = (DSField)engine.getRecycler().getResult(type);
			((JDSSystemField)field).setValue(cell);
			} catch(NoRecordsFoundException ex) {
			return null;
			}
			break;

			// parameter field
			case 261:
			// The parameter is passed as the cell directly, without calling getValue as the engine
			// overload does.
			cell = engine.getParameter(((JetRptParameterField)rptField).sNParameter);
			field = (DSField)engine.getRecycler().getResult(type);
			((JDSOtherField)field).setValue(cell);
			break;
		}

		field.setLocale(engine.locale);

		field.setTimeZone(engine.timeZone);

		field.setTemplate(rptField);

		if (startY > 0) {
		field.setX(startY);
		} else if (x == -1) {
		field.setX(rptField.getX(field, current));
		}

		if (y == -1)
		field.setY(rptField.getY(field, current));
		if (widthOverride == -1)
		field.setWidth(rptField.getWidth(field, current));
		if (heightOverride == -1)
		field.setHeight(rptField.getHeight(field, current));


		if (adjustString == 1 || (adjustString == 16 && rptField.getSuppressed(field, current))) {
		field = null;
		} else if ((cell == null || cell.isNull())
			&& (suppressIfNullMode == 1 || suppressIfNullMode == 16)) {
		if (suppressIfNullMode == 1) {
			field = null;
		} else if (field.getTemplate().getSuppressedIfNull(field, current)) {
			field = null;
		}
		}

		if (field == null)
		return null;

		boolean wordWrap = wordWrapMode ==  1 || (wordWrapMode ==  16 && rptField.getWordWrap(field, current)),
			autoFit = autoFitMode ==  1 || (autoFitMode ==  16 && rptField.getAutoFit(field, current));

		if (!wordWrap && !autoFit) {
		if (saveValues) {
			formatText(field, current, cell);
		}
		return field;
		}

		Font can = canSaved;
		if (can == null) {
		int fontStyle = 0, fontSize = -1;

		if (boldMode ==  1 || (boldMode ==  16 && rptField.getBold(field, current)))
			fontStyle |= Font.BOLD;

		if (fontFaceMode ==  1 || (fontFaceMode ==  16 && rptField.getItalic(field, current)))
			fontStyle |= Font.ITALIC;

		if (fontSizeOverride == -1)
			fontSize = rptField.getFontSize(field);

		float f;
		if (fontSize > 0) {
			int v1 = PDFUnit.convertPixelToUnit(PDFUnit.convertUnitToPixel(fontSize));
			int v = Unit.convertPixelToUnit(Unit.convertUnitToPixel(fontSize));
			if (v > v1) {
				f = Unit.convertUnitToPixel(fontSize);
			}
			else {
				f = PDFUnit.convertUnitToPixel(fontSize);
				inchUnits = true;
			}
		} else {
			f = fontSizeOverride;
		}

		can = FontSets.getFont(fontFace != null ? fontFace : rptField.getFontFace(field, current),
			fontStyle, f);
		}

		String text = formatText(field, current, cell);
		if (text == null || text.length() == 0)
		return field;


		int adjust = Unit.getResolution();

		int w = -1, pad = 0;

		int bw = borderWidth != -1 ? borderWidth : Unit.convertUnitToPixel(field.getTemplate().getBorderWidth(field));

		final int SHADOW_PAD = 3;

		int left = leftLineOverride != -1 ? leftLineOverride : field.getTemplate().getLeftLine(field),
			right = rightLineOverride != -1 ? rightLineOverride : field.getTemplate().getRightLine(field);


		// a line style of 5 is drawn three border widths wide
		if (left != 0)
		pad += (left == 5 ? 3 : 1)*bw;

		if (right != 0)
		pad += (right == 5 ? 3 : 1)*bw;

		if (shadowMode == 1
			|| (shadowMode == 16 && rptField.getShadow(field)))
		pad += SHADOW_PAD;


		if (autoFit) {
		int maxWidth = Unit.convertUnitToPixel(rptField.getMaxWidth(field), adjust);

		FontMetrics fm = can instanceof JFont ? ((JFont)can).getFontMetrics() : Toolkit.getDefaultToolkit().getFontMetrics(can);

		int width = 0;
		if (inchUnits) {
			width = Unit.convertInchToPixel(PDFUnit.convertPixelToInch(TextBreaker.charsWidth(text, can, highPrecision)));
		} else {
			width = TextBreaker.charsWidth(text, can, highPrecision);
		}

		width = Math.max(Unit.convertUnitToPixel(rptField.iNWidth), width + pad);

		if (maxWidth != 0)
			width = Math.min(maxWidth, width);

		JetContainable container = rptField.getParent();

		while (!(container instanceof JetRptSection)) {
			container = ((JetObject)container).getParent();
		}

		w = Math.min(width,
			Unit.convertUnitToPixel(((JetRptSection)container).iNWidth) - Unit.convertUnitToPixel(rptField.iNX));
		field.setWidth(Unit.convertPixelToUnit(w));

		int height = fm.getHeight();
		
		if (inchUnits) {
			height = Unit.convertInchToPixel(PDFUnit.convertPixelToInch(height));
		}

		field.setHeight(Unit.convertPixelToUnit(Math.max(Unit.convertUnitToPixel(rptField.iNHeight), height)));

		}

		if (wordWrap) {
		int topPad = 0, bottomPad = 0;
		if (textTopPad == -1 && textBottomPad == -1) {

			int top = topLineOverride != -1 ? topLineOverride : field.getTemplate().getTopLine(field),
			bottom = bottomLineOverride != -1 ? bottomLineOverride : field.getTemplate().getBottomLine(field);

			if (top != 0)
			topPad += (top == 5 ? 3 : 1)*bw;

			if (bottom != 0)
			bottomPad += (bottom == 5 ? 3 : 1)*bw;

			if (shadowMode == 1
				|| (shadowMode == 16 && rptField.getShadow(field)))
			bottomPad += SHADOW_PAD;
		} else {
			topPad = textTopPad;
			bottomPad = textBottomPad;
		}


		Vector v = new Vector();
		int totalNLines = 0;

		if (w == -1) {
			w = Unit.convertUnitToPixel(rptField.iNWidth);
		} else {
			field.setWidth(Unit.convertPixelToUnit(w + pad));
		}

		int height = 0;

		String adjusted = Painter.adjustString(text);

		int fontSize = 0;

		if (inchUnits) {
			fontSize = guitools.toolkit.PDFUnit.convertPixelToUnit(can.getSize());
		} else {
			fontSize = Unit.convertPixelToUnit(can.getSize());
		}

		if (fontSize < rptField.iNFontSize) {
		w = w*fontSize/rptField.iNFontSize;
		}

		if (inchUnits) {
			w = PDFUnit.convertInchToPixel(Unit.convertPixelToInch(w));
			pad = PDFUnit.convertInchToPixel(Unit.convertPixelToInch(pad));
		}
		
		// system field type 14 is broken into lines at commas
		if (rptField.getObjectType() == 260
			&& ((JetRptSystemField)rptField).iNFieldType == 14) { 
			height = Painter.layoutText(v, adjusted, w - pad, can, ',').height;
		} else {
			height = Painter.layoutText(v, adjusted, w - pad, can).height;
		}
				
		if (inchUnits) {
			height = Unit.convertInchToPixel(PDFUnit.convertPixelToInch(height));
		} 
		
		height += topPad + bottomPad;

		int[][] poss = new int[v.size()][2];
		int start = 0;

		for (int i=0; i<v.size(); i++) {
			String line = (String)v.elementAt(i);
			poss[i][0] = adjusted.indexOf(line, start);
			poss[i][1] = line.length();
			start += poss[i][1];
		}

		field.setLineBreakPos(poss);

		field.setStartLine(0);
		field.setEndLine(v.size() - 1);

		if (height > Unit.convertUnitToPixel(rptField.iNHeight)) {
			field.setHeight(Unit.convertPixelToUnit(height));
			field.setStretchHeight(field.getHeight());
		}

		if (inchUnits) {
			int s = Unit.convertInchToPixel(PDFUnit.convertPixelToInch(can.getSize()));
			can = can.deriveFont((float)s);
		}

		JDSFieldSplitter splitter = new JDSFieldSplitter(field, v, can, field.getTemplate().getAlignment(field), topPad, bottomPad);
	  	((SplittableDSField)field).setSplitter(splitter);
		

		}

		return field;
	}

	/**
	 * Type 257 takes its text from the template. Other types format a non-null cell with the
	 * pattern, or use toString when the pattern is empty or "null", and a null cell shows the
	 * template's display-null text. Only non-text fields store the string when saveValues is set.
	 */
	private final String formatText(DSField field, Record current, DbValue cell) {
		String text;

		if (field.getObjectType() ==  257) {
		text = field.getTemplate().getText(field, current);
		} else {
		if (cell != null && !cell.isNull()) {
		// The pattern is fetched once and then kept, so a formula-driven pattern is evaluated for
		// the first non-null cell only.
		if (formatPattern == null)
			formatPattern = field.getTemplate().getFormat(field, current);	

		if (formatPattern != null && !formatPattern.equals("") && !formatPattern.equalsIgnoreCase("null")) {

			// ReportFormat may return null, in which case every cell falls back to toString.
			if (valueFormat == null)
				valueFormat = ReportFormat.getOneFormat(cell.getSqlType(), formatPattern, field.getLocale(), timeZone);

			if (cell instanceof DbArray) {
				// Array cells are joined with the field's ValueDelimiter property after
				// UpdLFString processes it.
				String sep = UpdLFString.getUpdString((String)field.getPropertyByName("ValueDelimiter").getObject());

			text = valueFormat != null ? valueFormat.format(cell, sep) : cell.toString();
			} else {
			text = valueFormat != null ? valueFormat.format(cell) : cell.toString();
			}
		} else {
			text = cell.toString();
		}
		} else {
		// Any exception from the template's display-null lookup yields the literal "NULL".
		try {
		text = field.getTemplate().getDisplayNull(field, current);
		} catch(Exception ex) {
		text =  "NULL";
		}
		}

		if (saveValues) {
		field.setStringValue(text);
		}
		}

		return text;
	}

	/**
	 * init must run before any createResult call, since it fixes the modes and caches the values
	 * createResult reads.
	 */
	public JFieldCreater(JetRptField rptField) {
		this.rptField = rptField;

		init();

	}

	/**
	 * Calling this after construction replaces the value init chose for database fields.
	 */
	public void setBeSave(boolean b) {
	saveValues = b;		
	}

	/**
	 * A bF flag that is false means the bN value is fixed, so the mode becomes 1 or 0; a true flag
	 * leaves 16 for per-record evaluation.
	 */
	private final void init() {
		JRObjectTemplate temp = rptField;

		if (!temp.bFSuppressed)
		adjustString = temp.bNSuppressed ? (byte)1 :(byte)0;

		// Only database and parameter templates can fix null suppression; other types keep mode
		// 16.
		if (rptField instanceof JetRptDBField) {
		if (!((JetRptDBField)rptField).bFSuppressedIfNull) {
			suppressIfNullMode = ((JetRptDBField)rptField).bNSuppressedIfNull ? (byte)1 : (byte)0;
		}
		} else if (rptField instanceof JetRptParameterField) {
		if (!((JetRptParameterField)rptField).bFSuppressedIfNull) {
			suppressIfNullMode = ((JetRptParameterField)rptField).bNSuppressedIfNull ? (byte)1 : (byte)0;
		}
		}

		// stays true while every font property has a fixed value, so the font can be built once
		boolean allOverrided = true;

		if (!rptField.bFAutoFit) {
		autoFitMode = rptField.bNAutoFit ? (byte)1 : (byte)0;
		}

		if (!rptField.bFWordWrap) {
		wordWrapMode = rptField.bNWordWrap ? (byte)1 : (byte)0;
		}

		// Font, position and size are fixed only when auto-fit or word wrap is forced on;
		// otherwise they stay unfixed for every record.
		if (autoFitMode == 1 || wordWrapMode == 1) {
		allOverrided &= !rptField.bFBold;

		if (!rptField.bFBold)
			boldMode = rptField.bNBold ? (byte)1 : (byte)0;

		allOverrided &= !rptField.bFItalic;
		if (!rptField.bFItalic)
			fontFaceMode = rptField.bNItalic ? (byte)1 : (byte)0;

		allOverrided &= !rptField.bFFontFace;
		if (!rptField.bFFontFace)
			fontFace = rptField.sNFontFace;

		allOverrided &= !temp.bFX;
		if (!temp.bFX)
			x = Unit.convertUnitToPixel(temp.iNX);

		allOverrided &= !temp.bFY;
		if (!temp.bFY)
			y = Unit.convertUnitToPixel(temp.iNY);

		allOverrided &= !temp.bFWidth;
		if (!temp.bFWidth)
			widthOverride = Unit.convertUnitToPixel(temp.iNWidth);

		allOverrided &= !temp.bFHeight;
		if (!temp.bFHeight)
			heightOverride = Unit.convertUnitToPixel(temp.iNHeight);

		int fontSize = -1;

		// The font size is always taken from iNFontSize, so allOverrided depends only on the flags
		// above.
		allOverrided &= !false;
		if (!false)
			fontSize = rptField.iNFontSize;

		if (fontSize > 0) {

			int v1 = PDFUnit.convertPixelToUnit(PDFUnit.convertUnitToPixel(fontSize));
			int v = Unit.convertPixelToUnit(Unit.convertUnitToPixel(fontSize));
			// Example with a resolution of 96: iNFontSize 600 gives 600*96/5760 = 10 pixels.
			if (v >= v1) {
				fontSizeOverride = (float)fontSize*Unit.getResolution()/5760.0F;
			}
			else {
				inchUnits = true;
				fontSizeOverride = PDFUnit.convertUnitToPixel(fontSize);
			}
		}

		// The saved font is reused on every record, so it is built only when no font property can
		// vary.
		if (allOverrided) {
			int style = Font.PLAIN;
			if (boldMode == 1)
			style |= Font.BOLD;

			if (fontFaceMode == 1)
			style |= Font.ITALIC;
			canSaved = FontSets.getFont(fontFace, style, fontSizeOverride);
		}

		// Border width and all four line styles are always fixed here, so only the shadow flag can
		// keep the paddings from being precomputed.
		if (wordWrapMode == 1) {
			// stays true while every border property has a fixed value, so the paddings can be computed once
			boolean padsOverrided = true;

			padsOverrided &= !false;

			if (!false)
			borderWidth = Unit.convertUnitToPixel(rptField.iNBorderWidth);

			padsOverrided &= !false;
			if (!false) {
			topLineOverride = rptField.iNTopLine;
			bottomLineOverride = rptField.iNBottomLine;
			leftLineOverride = rptField.iNLeftLine;
			rightLineOverride = rptField.iNRightLine;
			}

			padsOverrided &= !rptField.bFShadow;
			if (!rptField.bFShadow)
			shadowMode  = rptField.bNShadow ? (byte)1 : (byte)0;
			// A fixed format pattern is stored only in this branch; otherwise formatText fetches
			// it on first use.
			if (!rptField.bFFormat)
				formatPattern = rptField.sNFormat;
			if (padsOverrided) {
			int width = 0;

			final int SHADOW_PAD = 3;

			if (leftLineOverride != 0)
			width += (leftLineOverride == 5 ? 3 : 1)*borderWidth;

			if (rightLineOverride != 0)
			width += (rightLineOverride == 5 ? 3 : 1)*borderWidth;

			int topPad = 0, bottomPad = 0;

			if (topLineOverride != 0)
			topPad += (topLineOverride == 5 ? 3 : 1)*borderWidth;

			if (bottomLineOverride != 0)
			bottomPad += (bottomLineOverride == 5 ? 3 : 1)*borderWidth;

			// The shadow adds to the bottom padding, as in createResult.
			if (shadowMode == 1)
			width += (bottomPad += SHADOW_PAD);

			textTopPad = topPad;
			textBottomPad = bottomPad;

			}
		}
		
		}

		// Database fields start with saving decided by the template's canSaved.
		if (rptField.getObjectType() == 258)
		saveValues = ((JetRptDBField)rptField).canSaved();

	}
}
