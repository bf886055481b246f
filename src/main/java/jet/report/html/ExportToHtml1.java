/*
 * Turns the pages of a finished report into HTML files with CSS rules. Each page's sections are
 * laid out into a tree of block containers and written as positioned markup, with text fields,
 * pictures, charts, crosstabs, sub-reports and user-defined objects each turned into blocks.
 * publish() waits for the engine, then walks the communicator's pages and writes either one
 * combined file or one file per page; run() instead exports page by page through exportPage,
 * records navigation numbers in fileNames and re-exports queued pages. The writers share stacks:
 * tableStack holds the offset of the enclosing container, frameStack the container receiving new
 * blocks, levelStack the sub-report level used in names, and sectionStack the current page name.
 * These stacks and the style caches must be created by publish, run or exportPage before writePage
 * runs.
 */
package jet.report.html;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.IntStack;
import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Stack;
import java.util.Vector;

import jet.Env;
import jet.connect.DbBinary;
import jet.connect.DbValue;
import jet.datastream.CTGridInfo;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSCrossTab;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextObj;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.report.util.JImageEncoder;
import jet.report.util.gif.AnimatedGifEncoder;
import jet.rptengine.JCommunicator;
import jet.thinviewer.JReportChartPlatform;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.util.BitmapReader;
import jet.util.CharBinaryFormat;
import jet.util.DynamicClassManager;
import jet.util.FontSets;
import jet.util.HeadlessHelper;
import jet.util.Propertiable;

/**
  * Exports the pages of a report to HTML files.
  */
public class ExportToHtml1  extends ExportPageToHtml {
	/** The number of the last page, once the last page is reached. */
	int pageLimit;
	/** Whether drill-down pages are written and linked. */
	boolean showDrilldown;
	/** Numbers the charts of a page. */
	int fieldIndex;

	/**
	 * Containers that receive new blocks; the top is the current frame. A section, sub-report or
	 * text object with a background of its own pushes a container here while its children are
	 * written, so their blocks land inside it.
	 */
	Stack frameStack;
	/**
	 * Containers and crosstab blocks that carry their own background, gathered while one page is
	 * laid out; writePage snaps neighbours together, passes them to normalize and then empties the
	 * stack.
	 */
	Stack backgroundBlocks;
	/**
	 * When true, publish moves the printable origin to 0,0, run puts it at 0,INDEXHEIGHT, and
	 * drill-down pages are exported with the same flag.
	 */
	boolean background = false;
	/**
	 * Set by run once the communicator reports the last page or the status is non-zero; exportPage
	 * then records -1 as the next-page number.
	 */
	boolean lastPageReached = false;
	/**
	 * Set by run while a dirty page marked as ignored is exported, and cleared after it; refresh()
	 * also clears it.
	 */
	boolean ignorePage = false;
	/**
	 * True only in run; makes writePage advance the page counters and publish drill-down pages
	 * after the page is laid out, instead of layoutSection publishing them while the fields are
	 * written.
	 */
	boolean incremental = false;
	int publishState;
	/**
	 * Area of the page that can be printed; its x and y form the base offset pushed on tableStack
	 * for each page.
	 */
	Rectangle printableArea;
	/**
	 * Full page area; its width gives the pixel width of the navigation tables and its height the
	 * height of the root container.
	 */
	Rectangle pageArea;
	/**
	 * Page being exported; its number keys the drill-down link names, the fileNames lookups and
	 * the refresh queue.
	 */
	DSPage currentPage;
	/**
	 * Maps a full group value to an anchor name built from the page counter the first time that
	 * value is met; later occurrences keep the first name.
	 */
	Properties groupAnchors = new Properties();
	/**
	 * Number of the page publish is writing, starting at 1; used in the group anchor names.
	 */
	int childIndex = 0;

  /**
   * Cached class object, filled on first use by the logger initializer below so that the logger is
   * named after this class.
   */
  private static Class exportClass;

	private static JRLogger logger = (JRLogger)JRLogger.getLogger(((exportClass==null? exportClass = classForName("jet.report.html.ExportToHtml1"):exportClass)).getName());

	/**
	 * Adds one text field to the current frame as a FieldBlock. Its position is the field's own x
	 * and y plus the offset of the enclosing container. Template-level properties go into a named
	 * CSS rule, written the first time that name is seen; properties the object sets itself (those
	 * whose ChBy test is true) are only listed in chBy and written inline later by style(). The
	 * link, the text and the background are then resolved.
	 */
	void exportField(DSField field, int objectType, int yOffset) {
		int linkPage = -1;
		Offset offset = (Offset) tableStack.peek();
		int left = field.getX() + offset.dx;
		int top = getYOffset(field, yOffset) + offset.dy;
		int width = field.getWidth();
		int height = field.getHeight();
		// get border types
		field.getTemplate().getProperties();
		// The CSS below reads sides[0] as top, sides[1] as left, sides[2] as bottom and sides[3]
		// as right, so BORDERLINENAME has to list the line names in that order. A zero entry means
		// no line on that side.
		int sides[] = new int[4];
		Propertiable[] props = new Propertiable[4];
		field.getTemplate().getTransWhileToHtml(field);
		for (int i =0; i<4; i++){
			if (ExportToHtml0.BORDERLINENAME[i].equals("TopLine"))
				sides[i] = field.getTemplate().getTopLine(field);
			else if (ExportToHtml0.BORDERLINENAME[i].equals("LeftLine"))
				sides[i] = field.getTemplate().getLeftLine(field);
			else if (ExportToHtml0.BORDERLINENAME[i].equals("BottomLine"))
				sides[i] = field.getTemplate().getBottomLine(field);
			else if (ExportToHtml0.BORDERLINENAME[i].equals("RightLine"))
				sides[i] = field.getTemplate().getRightLine(field);
		}

		// A shadow takes DEFAULT_SHADOW_WIDTH off both width and height. When the shadow setting
		// comes from the template it is taken off before the style name is built, so the name
		// carries the reduced size; when the object sets it, the cut happens after the lookup and
		// the name keeps the full size.
		boolean shadow = field.getTemplate().getShadow(field);
		int shadowDelta = PainterConstants.DEFAULT_SHADOW_WIDTH;
		if (!field.getTemplate().getShadowChBy() && shadow) {
			width -= shadowDelta;
			height -= shadowDelta;
		}

		// The name joins size, template index and sub-report level: a 120 by 18 field of template
		// 5 inside the sub-report whose item index is 2 is named field120x185sr2. Fields with
		// equal names share one rule and one chBy list.
		String name = new StringBuffer(48).append("field").append(width).append('x').append(height).append(field.getTemplateIndex()).append(currentRefName()).toString();
		// look for style in stylesheet
		Vector chBy = (Vector) styleNames.get(name);
		// A name seen before reuses the rule already written to the stylesheet and its chBy list;
		// styleNames is emptied per page by exportPage and once per run by publish.
		if (chBy == null) {
			// generate style
			chBy = new Vector();
			StringBuffer style = new StringBuffer(256);
			style.append("\n#").append(name).append('{');
			// only set non-template properties
			if (!field.getTemplate().getForegroundChBy()) {
				appendColorStyle(style, "\n\t", "color", field.getTemplate().getForeground(field));
			} else {
				chBy.addElement("Foreground");
			}
			if (!field.getTemplate().getBackgroundChBy()) {
				appendColorStyle(style, "\n\t", "background-color", field.getTemplate().getBackground(field));
			} else {
				chBy.addElement("Background");
			}
			// When getFontStyle returns -1, bold and italic come from the separate Bold and Italic
			// properties below; otherwise from its bits. If the object sets the face itself,
			// fontStyle stays 0 and the Bold and Italic properties are skipped entirely.
			int fontStyle = 0;
			if (!field.getTemplate().getFontFaceChBy()) {
				String fontName = ExportToHtml0.getFontName(field.getTemplate().getFontFace(field));
				style.append("\n\tfont-family:").append(fontName).append(';');
				fontStyle = ExportToHtml0.getFontStyle(field.getTemplate().getFontFace(field));
				if (fontStyle != -1) {
					if ((fontStyle & Font.BOLD) == Font.BOLD) {
						style.append("\n\tfont-weight:bold;");
					}
					if ((fontStyle & Font.ITALIC) == Font.ITALIC) {
						style.append("\n\tfont-style:italic;");
					}
				}
			} else {
				chBy.addElement("FontFace");
			}

			if (!field.getTemplate().getFontSizeChBy()) {
				style.append("\n\tfont-size:").append(toCssSize(field.getTemplate().getFontSize(field)));
			} else {
				chBy.addElement("FontSize");
			}

			if (fontStyle == -1) {
				if (!field.getTemplate().getBoldChBy()) {
					if (field.getTemplate().getBold(field)) {
						style.append("\n\tfont-weight:bold;");
					}
				} else {
					chBy.addElement("Bold");
				}

				if (!field.getTemplate().getItalicChBy()) {
					if (field.getTemplate().getItalic(field)) {
						style.append("\n\tfont-style:italic;");
					}
				} else {
					chBy.addElement("Italic");
				}
			}

			// Records that a text-decoration declaration is already written, so an underline can
			// be folded into it.
			boolean underline = false;
			if (!field.getTemplate().getStrikeOutChBy()) {
				if (field.getTemplate().getStrikeOut(field)) {
					style.append("\n\ttext-decoration:line-through;");
					underline = true;
				}
			} else {
				chBy.addElement("StrikeOut");
			}

			if (!field.getTemplate().getUnderlineChBy()) {
				if (field.getTemplate().getUnderline(field)) {
					// Replaces the closing semicolon of the line-through declaration with a space,
					// giving text-decoration:line-through underline; a second text-decoration
					// declaration would replace the first instead of adding to it.
					if (underline) {
						style.setCharAt(style.length() - 1, ' ');
						style.append("underline;");
					} else {
						style.append("\n\ttext-decoration:underline;");
					}
				}
			} else {
				chBy.addElement("Underline");
			}

			if (!field.getTemplate().getAlignmentChBy()) {
				int alignment = field.getTemplate().getAlignment(field);
				// Alignment codes below 10 fold by (a-1)%3: 1, 4 and 7 give 0; 2, 5 and 8 give 1;
				// 3, 6 and 9 give 2. Codes of 10 and more give 3, which also forbids wrapping.
				// Index 0 writes nothing, and code 0 gives -1 in Java, which writes nothing too.
				if (alignment < 10) {
					alignment = (alignment - 1) % 3;
				} else {
					alignment = 3;
				}
				if (alignment > 0) {
					style.append("\n\ttext-align:").append(ExportToHtml0.alignments[alignment]).append(';');
					if (alignment == 3) {
						style.append("\n\twhite-space:nowrap;");
					}
				}
			} else {
				chBy.addElement("Alignment");
			}

			// Borders go into the rule only when none of the colour, width or side settings is set
			// by the object; otherwise the whole border is left to the inline style through the
			// single BorderWidth entry. The border-style shorthand lists top, right, bottom, left.
			if (sides[0] != 0 || sides[1] != 0 || sides[2] != 0 || sides[3] != 0) {
				if (!field.getTemplate().getBorderColorChBy() && !field.getTemplate().getBorderWidthChBy() && !field.getTemplate().getTopLineChBy() && !field.getTemplate().getBottomLineChBy() && !field.getTemplate().getLeftLineChBy() && !field.getTemplate().getRightLineChBy()) {
					int borderWidth = convertUnitToPixel(field.getTemplate().getBorderWidth(field));
					style.append("\n\tborder-color:#").append(ExportToHtml0.getColor(field.getTemplate().getBorderColor(field))).append(';');
					style.append("\n\tborder-top-width:").append(sides[0] != 0 ? borderWidth : 0).append("px;");
					style.append("\n\tborder-right-width:").append(sides[3] != 0 ? borderWidth : 0).append("px;");
					style.append("\n\tborder-bottom-width:").append(sides[2] != 0 ? borderWidth : 0).append("px;");
					style.append("\n\tborder-left-width:").append(sides[1] != 0 ? borderWidth : 0).append("px;");
					style.append(new StringBuffer(72).append("\n\tborder-style:").append(sides[0] != 0 ? "solid" : "none").append(sides[3] != 0 ? " solid" : " none").append(sides[2] != 0 ? " solid" : " none").append(sides[1] != 0 ? " solid" : " none").toString()).append(';');
				} else {
					chBy.addElement("BorderWidth");
				}
			}
			style.append("\n}");
			cssWriter.print(style.toString());
			// The chBy list is stored even when empty, so later fields of this name skip
			// generation and get no inline style.
			styleNames.put(name, chBy);
		}

		if (field.getTemplate().getShadowChBy() && shadow) {
			width -= shadowDelta;
			height -= shadowDelta;
		}
		// get text to draw
		StringBuffer text0 = new StringBuffer(512);
		// resolveLinkedPage yields the global page number this field links to, or -1. With a
		// stylesheet each page is its own file, so the href names fileName_N plus the extension;
		// without one all pages share a file and the href is the anchor #fileName_N that
		// writePageNavigation writes.
		if (commEnumeration != null)
			linkPage = resolveLinkedPage(commEnumeration.getCurrentCommunicator(), field);
		else
			linkPage = -1;
		if (linkPage != -1) {
			// add href with file name and global page number
			if (useStylesheet) {
				text0.append("<a href=\"").append(fileName).append('_').append(linkPage).append(extension);
			} else {
				text0.append("<a href=\"").append('#').append(fileName).append('_').append(linkPage);
			}
			text0.append("\">");
		} else if (field.getLinkComm() == -1) {
			// Only when the field has no linked communicator does the link of the current
			// communicator for the field's condition apply; the URL is encoded, and linkPage
			// becomes 0 just to mark that an anchor was opened and must be closed after the text.
			String link = commEnumeration == null ? null : commEnumeration.getCurrentCommunicator().getLinkedInfo(field.getLinkCondition());
			if (link != null) {
				// add href with the linked target
				String encodedLink = encodeUrl(link);
				text0.append("<a href=\"").append(encodedLink).append("\">");
				linkPage = 0;
			}
		}
		String str = field.toString();
		Font font = FontSets.getFont(field.getTemplate().getFontFace(field), (field.getTemplate().getBold(field) ? Font.BOLD : 0) | (field.getTemplate().getItalic(field) ? Font.ITALIC : 0), convertUnitToPixel(field.getTemplate().getFontSize(field)));
		int align = field.getTemplate().getAlignment(field);
		boolean wrap = field.getTemplate().getTransWhileToHtml(field);
		// Wrapped text outside text objects is broken where the field recorded line breaks: each
		// entry of getLineBreakPos holds a start offset and a length into the adjusted string.
		if (!field.isTextobjFieldable() && wrap)  {
			int[][] line_control = field.getLineBreakPos();
			if (line_control != null)  {
				int start_line = field.getStartLine();
				if (start_line >= 0)  {
					str = Painter.adjustString(str);
					int end_line = field.getEndLine();
					// Only the lines from getStartLine to getEndLine, clipped to the last recorded
					// line, are written, with <br> between them but not after the last recorded
					// line. The flag passed last tells appendJustifiedText that the shown line is
					// the only one, which keeps it from being stretched.
					for (int i = start_line; i <= Math.min(line_control.length - 1, end_line); i++) {
						try  {
							appendJustifiedText(text0, str.substring(line_control[i][0], line_control[i][0] + line_control[i][1]), font, align, width, wrap, start_line == end_line);
							if (i != (line_control.length - 1))  {
								text0.append("<br>");
							}
						} catch (Exception e) {
							// If a line cannot be cut out, for example when its offsets run past
							// the string, the whole string is written in its place, but only when
							// this was the first shown line.
							if (start_line == i)  {
								appendJustifiedText(text0, str, font, align, width, wrap, true);
							}
						}
					}
				}
			} else if (field.getObjectType() == 260 && field.getTemplate().getFieldType(field) == 14) {
				// Type 260 with field type 14 is printed one comma-separated piece per line, each
				// piece keeping its comma: a,b,c becomes a, then <br>b, then <br>c.
				int comma = str.indexOf(',');
				boolean first = true;
				while (comma != -1) {
					if (!first) {
						text0.append("<br>");
					} else {
						first = false;
					}
					appendText(text0, str.substring(0, comma + 1), font, align, width, wrap);
					str = str.substring(comma + 1);
					comma = str.indexOf(',');
				}
				if (str.length() > 0) {
					if (!first) {
						text0.append("<br>");
					}
					appendText(text0, str, font, align, width, wrap);
				}
			} else {
				appendText(text0, str, font, align, width, wrap);
			}
		} else {
			appendText(text0, str, font, align, width, wrap);
		}
		if (linkPage != -1) {
			text0.append("</a>");
		}
		// set background
		BlockContainer currentFrame = (BlockContainer) frameStack.peek();
		// resolveBackground hands back the frame's own string object when the field has no
		// background and a new string otherwise, so the reference comparison below is true only
		// for a field with its own colour, even one equal to the frame's.
		String color = resolveBackground(currentFrame.bgColor, field);

		// create a new block
		if (text0.length() != 0 || currentFrame.bgColor != color) {
			// A block is made only when there is text or a background of its own; an empty field
			// on the frame colour adds nothing.
			FieldBlock block = new FieldBlock(left, top, width, height, color, name, text0.toString(), align);
			currentFrame.add(block);
			StringBuffer style = new StringBuffer(128);
			style(style, field, chBy, sides);
			if (style.length() > 0) {
				block.setStyle(style.toString());
			}
		}
	}

	/*
	* Exports one page into its own html file and returns the file name, or null on failure.
	*/
	synchronized String exportPage(DSPage p) {
		// Called by run, refresh() and refreshAll(); calls on one exporter run one at a time.
		// tableStack, items, frameStack, files, styleNames and levelStack are recreated, so
		// nothing of an earlier page carries over in them. The body is spooled to fileName.tmp and
		// the rules to fileName.css, and both are then copied behind the head into fileName_N plus
		// the extension; both spool files are overwritten for each page.
		int page = p.getPageNum();

		// initial variables
		tableStack = new Stack();
		showBorders = false;
		items = new Vector();
		frameStack = new Stack();
		files = new Stack();
		styleNames = new Hashtable();
		levelStack = new IntStack();
		// total pixels for the page
		int plen = convertUnitToPixel(pageArea.width);

		try {
			// create css file
			cssWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(outputDir, new StringBuffer(80).append(fileName).append(".css").toString())), communicator.getEncoding()));
			// The #space rule sets its font size to one grid step, converted from pixels to units
			// and then to a CSS size.
			cssWriter.print("#space{\n\tcolor:#000000;\n\tfont-family:Arial;\n\tfont-size:");
			cssWriter.print(toCssSize(Unit.convertPixelToUnit(Block.GRID_PIXELS)));
			cssWriter.print("\n}");

			// transform offset
			tableStack.push(new Offset(printableArea.x, printableArea.y));
			// The spool opens with the end of the style element and the head, because in the final
			// file it follows the output of writeHead and the copied CSS rules; the body tag takes
			// the background of the first header info when there is one.
			htmlWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(outputDir, new StringBuffer(80).append(fileName).append(".tmp").toString())), communicator.getEncoding()));
			htmlWriter.print("\n\t</style>\n</head>\n<body topmargin=0 leftmargin=0 marginwidth=0 marginheight=0");
			Color color = communicator.getHeaderInfo(0).background;

			if (color != null) {
				htmlWriter.print(new StringBuffer(48).append(" bgcolor=#").append(ExportToHtml0.getColor(color)).toString());
			}
			htmlWriter.print('>');

			// The page name is fileName_N, for example rpt_3 for page 3; it is pushed so that
			// images and anchors of this page are named after it.
			String name = new StringBuffer(80).append(fileName).append('_').append(page).toString();
			sectionStack.push(name);
			// The root container spans the printable width and the full page height and has no
			// background of its own.
			frameStack.push(new BlockContainer(0, 0, printableArea.width, pageArea.height, null, resolution));
			writePage(p);
			((BlockContainer) frameStack.pop()).write("", htmlWriter);
			// write navigational tables
			int[] configs = (int[])fileNames.get(String.valueOf(p.getPageNum()));

			// fileNames maps a page number to previous, next and index numbers. A page exported
			// again by refresh reuses the numbers recorded on its first export, so its links do
			// not shift; a new page records rowCount, then sectionIndex or -1 on the last page,
			// then columnCount.
			if (configs != null)
				writePageLinks(configs[0], configs[1], false, p.getPageNum(), plen);
			else {
				pageLimit = columnCount;
				fileNames.put(String.valueOf(p.getPageNum()), new int[] {rowCount, lastPageReached ? -1 : sectionIndex, columnCount});
				writePageLinks(rowCount, lastPageReached ? -1 : sectionIndex, false, p.getPageNum(), plen);
				// The last page is passed to filenames only when the last page has been reached
				// and this is the final physical page.
				if (lastPageReached && communicator.getPhysicalTotalPageNum() == p.getPageNum())
					filenames.setLastPage(pageLimit);
			}

			tableStack.pop();
			writeFooter();
			htmlWriter.close();
			cssWriter.close();

			// create a html file
			FileOutputStream out = new FileOutputStream(new File(outputDir, new StringBuffer(80).append(name).append(extension).toString()));
			// The final file gets the head first; useStylesheet is false while writeHead runs and
			// is set to true afterwards.
			htmlWriter = new PrintWriter(new OutputStreamWriter(out, communicator.getEncoding()));
			title = getTitle(fileName);
			useStylesheet = false;
			writeHead(title);
			useStylesheet = true;
			// Flushing before copyFileTo pushes the head bytes into out, so they come ahead of the
			// copied CSS rules and body.
			htmlWriter.flush();
			copyFileTo(new StringBuffer(80).append(fileName).append(".css").toString(), out);
			copyFileTo(new StringBuffer(80).append(fileName).append(".tmp").toString(), out);
			htmlWriter.close();
			return new StringBuffer(80).append(name).append(extension).toString();
		} catch (IOException e) {
			if (htmlWriter != null) {
				htmlWriter.close();
			}
			if (cssWriter != null) {
				cssWriter.close();
			}
			return null;
		}
	}

	/**
	 * Lays one page's visible sections into the current frame, then snaps neighbouring background
	 * blocks together and normalizes the frame. In incremental mode the first export of a page
	 * also moves the page counters on and publishes the drill-down pages its fields collected; a
	 * page already listed in fileNames is being re-exported and skips that bookkeeping.
	 */
	void writePage(DSPage p) throws IOException {
		// On the first export of a page in incremental mode, the drill-down files gathered on the
		// previous page are added to filenames without duplicates, rowCount takes the old
		// columnCount, columnCount takes pageIndex, and the section list is emptied for this page.
		if (incremental && (fileNames.get(String.valueOf(p.getPageNum())) == null)) {
			for (int i = 0; i < sections.size(); i++) {
				if (filenames.indexOf(new StringBuffer(80).append(sanitizeFileName((String) sections.elementAt(i))).append(extension).toString()) == -1)
					filenames.add(new StringBuffer(80).append(sanitizeFileName((String) sections.elementAt(i))).append(extension).toString());
			}

			rowCount = columnCount;
			columnCount = pageIndex;
			sections.removeAllElements();
		}
		// classNames maps a drill-down link name to its page, for the current page only.
		classNames.clear();
		for (int i = 0; i < p.size(); i++) {
			JRObjectResult doi = p.getObject(i);
			if (doi.getObjectType() == 519){
				(doi.getTemplate()).getInvisible(doi);
			}
		}
		for (int i = 0; i < p.size(); i++) {
			JRObjectResult doi = p.getObject(i);
			int objectType = doi.getObjectType();
			// References are followed until a non-reference object is reached, so a chain of
			// references resolves to its last target.
			while (objectType == 8192) {
				doi = ((DSReference) doi).getRefData();
				objectType = doi.getObjectType();
			}

			String key = null;

			// Bit 0x200 marks a section. Its full group value gets an anchor name the first time
			// it is met: _N with a stylesheet, fileName_N without one, N being the page counter
			// childIndex.
			if ((objectType & 0x200) == 512) {
				String field = getFullGroupValue((DSSection) doi, new StringBuffer(80).append(fileName).append("_group").toString());
				if (field != null) {
					if (!groupAnchors.containsKey(field)) {
						if (useStylesheet)
							groupAnchors.put(field, new StringBuffer().append('_').append(childIndex).toString());
						else
							groupAnchors.put(field, new StringBuffer().append(fileName).append("_").append(childIndex).toString());
					}
				}
			}

			// Invisible sections are skipped; for each visible one the result of layoutSection is
			// absorbed into the root frame.
			if (!doi.getTemplate().getInvisible(doi)) {
				if ((objectType & 0x200) == 512) {
					((BlockContainer)frameStack.peek()).absorb(layoutSection((DSSection) doi, 0));
				}
			}
		}
		// Each background block from the last down to the second is compared with every block
		// before it. In each direction, when the gap in units between one block's far edge and the
		// other's near edge lies between 0 and HALF_GRID, the first block's column or row span
		// grows by the grid gap so they meet. Example: blk at x 2 with colSpan 4 ends before
		// column 6; a block at x 7 within HALF_GRID units gives dcol 1, so blk.colSpan becomes 5.
		int j = backgroundBlocks.size();
		while (--j > 0) {
			Block block = (Block) backgroundBlocks.elementAt(j);
			int k = j;
			while (--k >= 0) {
				Block blk = (Block) backgroundBlocks.elementAt(k);
				int dx = block.unitX - (blk.unitX + blk.unitWidth);
				int dcol = block.x - (blk.x + blk.colSpan);
				if (dx >= 0 && dx <= Block.HALF_GRID) {
					blk.colSpan += dcol;
				} else if (dx <= 0 && dx >= Block.HALF_GRID) {
					block.x += dcol;
					block.colSpan -= dcol;
				}
				dx = blk.unitX - (block.unitX + block.unitWidth);
				dcol = blk.x - (block.x + block.colSpan);
				if (dx >= 0 && dx <= Block.HALF_GRID) {
					block.colSpan += dcol;
				} else if (dx <= 0 && dx >= Block.HALF_GRID) {
					blk.x += dcol;
					blk.colSpan -= dcol;
				}
				int dy = block.unitY - (blk.unitY + blk.unitHeight);
				int drow = block.y - (blk.y + blk.rowSpan);
				if (dy >= 0 && dy <= Block.HALF_GRID) {
					blk.rowSpan += drow;
				} else if (dy <= 0 && dy >= Block.HALF_GRID) {
					block.y += drow;
					block.rowSpan -= drow;
				}
				dy = blk.unitY - (block.unitY + block.unitHeight);
				drow = blk.y - (block.y + block.rowSpan);
				if (dy >= 0 && dy <= Block.HALF_GRID) {
					block.rowSpan += drow;
				} else if (dy <= 0 && dy >= Block.HALF_GRID) {
					blk.y += drow;
					blk.rowSpan -= drow;
				}
			}
		}

		((BlockContainer)frameStack.peek()).normalize(backgroundBlocks);
		// Emptied so the next page starts with no background blocks.
		backgroundBlocks.removeAllElements();

		if (incremental) {
			// Drill-down pages met on this page are published now, one ExportPageToHtml per link
			// that has a page, only while the status is 0 and the page is new; their files are
			// moved onto files in reverse order, since each one is popped.
			for (int i = 0; (i < sections.size()) && (status == 0) && (fileNames.get(String.valueOf(p.getPageNum())) == null); i++) {
				String name = (String) sections.elementAt(i);
				DSPage page = (DSPage) classNames.get(name);
				if (page != null) {
					ExportPageToHtml pub = new ExportPageToHtml(communicator, page, outputDir, name, false, useStylesheet, false, background);
					pub.setURL(fileName);
					pub.setCurPage(columnCount);
					Stack f = pub.publish();
					if (!f.empty()) {
						int count = f.size();
						for (int n = 0; n < count; n++){
							files.push(f.pop());
						}
					}
				}
			}
			// A new page takes the next index, which also becomes the next-page number exportPage
			// records.
			if (fileNames.get(String.valueOf(p.getPageNum())) == null) {
				pageIndex++;
				sectionIndex = pageIndex;
			}
		}
	}

	/*
	* Writes the navigation table of a single exported page.
	*/
	void writePageLinks(int prev, int next, boolean flag, int n, int plen) {
		// The rule goes above the table when flag is false and below it when true. Hrefs join
		// fileName and the number with no separator or extension: fileName rpt and prev 3 give
		// rpt3, and First points to rpt0. First appears only after page 1, Previous also needs
		// prev other than -1, and Next needs next other than -1, with Last also needing lastPage.
		StringBuffer links = new StringBuffer(512);
		if (!flag) {
			links.append(new StringBuffer().append("\n\n<hr noshade align=\"center\" size=1 width=").append(plen).append('>').toString());
		} else {
			links.append('\n');
		}
		links.append(new StringBuffer().append("\n<table cellspacing=0 cellpadding=0 border=0 align=\"center\" width=").append(plen).append(">\n\t<tr>").toString());
		if (n > 1) {
			links.append(new StringBuffer().append("\n\t\t<td align=\"left\" valign=\"middle\" width=10%><a href=\"").append(fileName).append("0").append("\">").append(ExportToHtml0.FIRST).append("</a></td>").toString());
			if (prev != -1) {
				links.append(new StringBuffer().append("\n\t\t<td align=\"left\" valign=\"middle\" width=10%><a href=\"").append(fileName).append(prev).append("\">").append(ExportToHtml0.PREV).append("</a></td>").toString());
			}
		}
		if (next != -1) {
			links.append(new StringBuffer().append("\n\t\t<td align=\"left\" valign=\"middle\" width=10%><a href=\"").append(fileName).append(next).append("\">").append(ExportToHtml0.NEXT).append("</a></td>").toString());
			if (lastPage != null) {
				links.append(new StringBuffer().append("\n\t\t<td align=\"left\" valign=\"middle\" width=10%><a href=\"").append(lastPage).append("\">").append(ExportToHtml0.LAST).append("</a></td>").toString());
			}
		}
		// An ie() value of 1 adds the evaluation notice to the table.
		if (dataStream.ie() == 1) {
			links.append("\n\t\t<td align=\"right\" valign=\"middle\"><font color=#900000>Evaluation&nbsp;Version</font></td>");
		}

		// With separate columns the last cell shows the page number n.
		if (separateColumns) {
			links.append(new StringBuffer().append("\n\t\t<td align=\"right\" valign=\"middle\">").append("page").append("&nbsp;").append(n).append("&nbsp;&nbsp;&nbsp;</td>").toString());
		}

		links.append(new StringBuffer(26).append("\n\t</tr>\n</table>").toString());

		if (flag) {
			links.append(new StringBuffer().append("\n<hr noshade align=\"center\" size=1 width=").append(plen).append('>').toString());
		}

		htmlWriter.print(links.toString());
	}

	/*
	* Writes the navigation table above (b is true) or below a page of the report.
	*/
	void writePageNavigation(int n, boolean b, int plen) {
		// With a stylesheet both separateRows and separateColumns are forced on, and they stay on
		// for later calls. No table is written unless one of them is set or the evaluation notice
		// is due.
		StringBuffer links = new StringBuffer(512);
		if (useStylesheet) {
			separateRows = true;
			separateColumns = true;
		}

		if (separateRows || separateColumns || dataStream.ie() == 1) {
			// With a stylesheet each page is its own file, so links name fileName_k plus the
			// extension. For page 3 of 5 the table holds First to _1, Previous to _2, Next to _4,
			// Last to _5 and the text 3 of 5; rowIndex is the total page count set by publish.
			if (useStylesheet) {
				if (!b) {
					links.append(new StringBuffer().append("\n\n<hr noshade align=\"center\" size=1 width=").append(plen).append('>').toString());
				}
				else  {
					links.append('\n');
				}
				links.append(new StringBuffer().append("\n<table cellspacing=0 cellpadding=0 border=0 align=\"center\" width=").append(plen).append(">\n\t<tr>").toString());

				if (separateRows) {
					if (n != 1) {
						links.append(new StringBuffer().append("\n\t\t<td align=\"left\" valign=\"middle\" width=10%><a href=\"").append(fileName).append("_1").append(extension).append("\">").append(ExportToHtml0.FIRST).append("</a></td>\n\t\t<td align=\"left\" valign=\"middle\" width=10%><a href=\"").append(fileName).append('_').append(n - 1).append(extension).append("\">").append(ExportToHtml0.PREV).append("</a></td>").toString());
					}

					if (n < rowIndex) {
						links.append(new StringBuffer().append("\n\t\t<td align=\"left\" valign=\"middle\" width=10%><a href=\"").append(fileName).append('_').append(n+1).append(extension).append("\">").append(ExportToHtml0.NEXT).append("</a></td>\n\t\t<td align=\"left\" valign=\"middle\" width=10%><a href=\"").append(fileName).append('_').append(rowIndex).append(extension).append("\">").append(ExportToHtml0.LAST).append("</a></td>").toString());
					}
				}

				if (dataStream.ie() == 1) {
					links.append("\n\t\t<td align=\"right\" valign=\"middle\"><font color=#900000>Evaluation&nbsp;Version</font></td>");
				}
				if (separateColumns) {
					links.append(new StringBuffer().append("\n\t\t<td align=\"right\" valign=\"middle\">").append(n).append("&nbsp;of&nbsp;").append(rowIndex).append("&nbsp;&nbsp;&nbsp;</td>").toString());
				}
				links.append(new StringBuffer(26).append("\n\t</tr>\n</table>").toString());

				if (b) {
					links.append(new StringBuffer().append("\n<hr noshade align=\"center\" size=1 width=").append(plen).append('>').toString());
				}

			} else {
				// Without a stylesheet all pages live in one file, so links are anchors
				// #fileName_k and this page's own anchor name, taken from sectionStack, has to sit
				// on some element. With page counters it is on the counter cell; without them it
				// is on the First link, or on the Next link for page 1, which has no First link.
				if (!b || n > 1) {
					links.append(new StringBuffer().append("\n\n<hr noshade align=\"center\" size=1 width=").append(plen).append('>').toString());
				}
				else  {
					links.append('\n');
				}
				links.append(new StringBuffer().append("\n<table cellspacing=0 cellpadding=0 border=0 align=\"center\" width=").append(plen).append(">\n\t<tr>").toString());
				if (separateRows) {
					if (n != 1) {
						links.append("\n\t\t<td align=\"left\" valign=\"middle\" width=10%><a href=\"#").append(fileName).append("_1\"");
						if (!separateColumns) {
							links.append("name=\"").append(sectionStack.peek()).append('"');
						}
						links.append('>').append(ExportToHtml0.FIRST).append("</a></td>\n\t\t<td align=\"left\" valign=\"middle\" width=10%><a href=\"#").append(fileName).append('_').append(n - 1).append("\">").append(ExportToHtml0.PREV).append("</a></td>");
					}

					if (n < rowIndex) {
						links.append("\n\t\t<td align=\"left\" valign=\"middle\" width=10%><a href=\"#").append(fileName).append('_').append(n+1).append('"');
						if ((!separateColumns) && n == 1) {
							links.append("name=\"").append(sectionStack.peek()).append('"');
						}
						links.append('>').append(ExportToHtml0.NEXT).append("</a></td>\n\t\t<td align=\"left\" valign=\"middle\" width=10%><a href=\"#").append(fileName).append('_').append(rowIndex).append("\">").append(ExportToHtml0.LAST).append("</a></td>");
					}
				}

				if (dataStream.ie() == 1) {
					links.append("\n\t\t<td align=\"right\" valign=\"middle\"><font color=#900000>Evaluation&nbsp;Version</font></td>");
				}

				if (separateColumns) {
					links.append(new StringBuffer().append("\n\t\t<td align=\"right\" valign=\"middle\"><a name=\"").append(sectionStack.peek()).append("\">").append(n).append("&nbsp;of&nbsp;").append(rowIndex).append("</a>&nbsp;&nbsp;&nbsp;</td>").toString());
				}
				links.append(new StringBuffer(26).append("\n\t</tr>\n</table>").toString());

				// The closing rule follows the table when it is above the page or when more pages
				// follow, which separates the pages in the single file; the opening rule is left
				// out only for the top table of page 1.
				if (b || n < rowIndex) {
					links.append(new StringBuffer().append("\n<hr noshade align=\"center\" size=1 width=").append(plen).append('>').toString());
				}
			}
		} else if (!useStylesheet) {
			// no navigation table, only an anchor for the page
			links.append("<a name=\"").append(sectionStack.peek()).append("\"></a>");
		}

		if (links.length() > 0) {
                htmlWriter.print(links.toString());
        }
    }

    /**
     * Writes one section's children at the section's position and returns the container built for
     * its background, or null when it has none, for the caller to absorb. Children are visited
     * from last to first and dispatched by type bits: 0x20 for containers (sub-reports 33 and 37,
     * crosstab 34, text object 36), 0x40 with type 71 for charts, 0x80 for pictures (128 from the
     * template image, 129 from the record), 0x100 for fields and 4096 for user-defined objects.
     * The first matching bit test wins.
     */
    BlockContainer layoutSection(DSSection section, int yOffset) throws IOException {
        Offset offset0 = (Offset) tableStack.peek();
        int x0 = section.getX() + offset0.dx;
        int y0 = getYOffset(section, yOffset) + offset0.dy;
        int w0 = section.getWidth();
        int h0 = section.getHeight();

        // set background
        Color bgColor = section.getTemplate().getBackground(section);
        if (bgColor != null) {
            BlockContainer c = new BlockContainer(x0, y0, w0, h0, new StringBuffer(10).append('#').append(ExportToHtml0.getColor(bgColor)).toString(), resolution);
            // Stack.push returns its argument, so the same container becomes the current frame and
            // is recorded as a background block; it is popped again at the end of this method.
            backgroundBlocks.push(frameStack.push(c));
        }

        // Children's positions are taken relative to the section's top-left corner; this offset is
        // popped before returning.
        tableStack.push(new Offset(x0, y0));
        int yPos = section.getStartYPos();
        Vector children = section.getChildren();
        int size = children.size();
        while (--size >= 0) {
            JRObjectResult child = (JRObjectResult) children.elementAt(size);
            int objectType = child.getObjectType();
            while (objectType == 8192) {
                child = ((DSReference) child).getRefData();
                objectType = child.getObjectType();
            }

            if (child.getTemplate().getInvisible(child))
                continue;

            if ((objectType & 0x20) == 32) {
                switch (objectType) {
                    case 33:
                    case 37:
						DSTemplatible template = child.getTemplate();
						// The sub-report template's index in items, added on first sight, is
						// pushed on levelStack for the duration, so style and image names inside
						// carry sr plus that index; two sub-reports of one template share it.
						int index = items.indexOf(template);
						if (index == -1) {
							items.addElement(template);
							index = items.indexOf(template);
						}
						levelStack.push(index);
						((BlockContainer)frameStack.peek()).absorb(convertSubReport((DSSubReport) child, yPos));
						levelStack.pop();
						break;
                    case 34:
                        ((BlockContainer)frameStack.peek()).absorb(buildCrosstabBlock((DSCrossTab) child, yPos));
                        break;
					case 36:
						((BlockContainer)frameStack.peek()).absorb(convertTextObj((DSTextObj) child, yPos));
						break;
					default:
						break;
				}
			} else if ((objectType & 0x40) == 64) {
				if (objectType == 71) {
					writeChart((DSChartPlatform) child, yPos);
				}
			} else if ((objectType & 0x80) == 128) {
				if (objectType == 128) {
					writePicture2((DSPicture) child, yPos);
				} else if (objectType == 129) {
					writePicture((DSPicture) child, yPos);
				}
			} else if ((objectType & 0x100) == 256) {
				// Drill-down applies only to fields in sections of type 515 or 518 that are
				// groupable database fields of the main data stream, sub-index 0; other fields are
				// written as plain fields.
				if (!showDrilldown) {
					exportField((DSField) child, objectType, yPos);
				} else {
					String link = null;
					DSSection section0 = ((DSField) child).getSection();
					if (section0.getObjectType() == 515 || section0.getObjectType() == 518){
						section0.getTemplate().getGroup(section0);
						String field = null;
						String column = null;
						if (section0.groupValue != null) {
							column = section0.groupValue.toString();
						} else {
							column = "null";
						}
						if (isGroupable2((DSField) child) && section0.getDataStream().getSubIndex() == 0) {
							// The key joins sub-index, page number, record index and template
							// index with underscores, for example 0_3_12_4. The link name is built
							// once per key from the full group value, formatted with the current
							// encoding, which writeChart sets from a chart's GroupValueFormat, and
							// reused afterwards.
							StringBuffer buf = new StringBuffer();
							buf.append(section0.getDataStream().getSubIndex()).append("_").append((this.currentPage).getPageNum()).append("_");
							buf.append(section0.getRecordIndex()).append("_").append(section0.getTemplateIndex());

							String getName = buf.toString();
							if (linkNames.get(getName) == null) {
								field = getFullGroupValue(section0, fileName);
								link = new CharBinaryFormat(encoding).format(field);
								linkNames.put(getName, link);
							} else {
								link = linkNames.get(getName).toString();
							}
							// styleStack remembers the link names used. A name already used, on a
							// page exported for the first time, gets _ plus the running pageCount
							// appended, so L becomes L_1 and then L_2, keeping drill-down file
							// names apart; on a re-exported page the name is reused unchanged.
							if (!styleStack.empty()){
								int index = styleStack.search(link);
								if (index != -1){
									if (fileNames.get(String.valueOf(this.currentPage.getPageNum())) == null) {
										link = new StringBuffer().append(link).append("_").append(pageCount++).toString();
										styleStack.push(link);
									}
								} else {
									styleStack.push(link);
								}
							} else {
								styleStack.push(link);
							}
							// The drill-down page is fetched for this record and template along
							// the branch given by the template's BranchIdx property, then recorded
							// under the link name in sections and classNames, which writePage
							// reads in incremental mode.
							DSPage pg = section0.getDataStream().getCommunicator().getDrillDownPage(section0.getDataStream().getSubIndex(), (this.currentPage).getPageNum(), section0.getRecordIndex(), section0.getTemplateIndex(), ((Integer) (section0.getTemplate()).getPropertyByName("BranchIdx").getObject()).intValue());
							sections.addElement(link);
							classNames.put(link, pg);

							ExportPageToHtml pub;
							// Outside incremental mode the drill-down page is published right away
							// into its own files, with a back reference to fileName and this page
							// number; its file paths are moved onto files.
							if (!incremental) {
								if (background)
									pub = new ExportPageToHtml(communicator, pg, outputDir, link, false, useStylesheet, false, true);
								else
									pub = new ExportPageToHtml(communicator, pg, outputDir, link, false, useStylesheet, false, false);
								pub.setExp(extension);
								pub.setPageNum(this.currentPage.getPageNum());
								pub.setBackname(fileName);
								Stack f = pub.publish();
								if (!f.empty()) {
									int count = f.size();
									for (int n = 0; n < count; n++){
										files.push(f.pop());
									}
								}
							}
						}
					}

					// A field with a drill-down link name is written by exportLinkedField, which
					// wraps it in an anchor to the drill-down file.
					if (link != null) {
						exportLinkedField((DSField) child, objectType, yPos, link);
					} else {
						exportField((DSField) child, objectType, yPos);
					}
				}
			} else if (objectType == 4096){
				writeVisibleResult((JRVisiableResult)child, yPos);
			}
		}
		// tableStack and frameStack are restored to their state on entry.
		tableStack.pop();
		if (bgColor != null) {
			return (BlockContainer) frameStack.pop();
        }
        return null;
    }

    /**
     * Adds a user-defined object. An object that generates HTML supplies its markup and style
     * directly; a block is added when the markup is non-empty or the object has its own
     * background. When no markup comes back, the renderer class named by UDORenderName is
     * instantiated, painted into an offscreen image and saved. If the renderer cannot be loaded
     * and no image was saved earlier under the same name, nothing is added.
     */
    void writeVisibleResult(JRVisiableResult f, int yOffset) throws IOException {
        String name = null;

        int left = f.getX() + ((Offset) tableStack.peek()).dx;
        int top = getYOffset(f, yOffset) + ((Offset) tableStack.peek()).dy;
        int width = f.getWidth();
        int height = f.getHeight();

        BlockContainer currentFrame = (BlockContainer) frameStack.peek();
        Color bgColor = null;
        // The background comes from a property named background, then one named Background, then
        // the template.
        if (f.getPropertyByName("background") != null)
            bgColor = (Color)f.getPropertyByName("background").getObject();
        else if (f.getPropertyByName("Background") != null)
            bgColor = (Color)f.getPropertyByName("Background").getObject();
        else
            bgColor = f.getTemplate().getBackground(f);
        // With no colour of its own the frame's string object is reused, so the reference test
        // below tells own backgrounds apart, as in exportField.
        String bgColorString = bgColor == null ? currentFrame.bgColor : new StringBuffer().append("#").append(ExportToHtml0.getColor(bgColor)).toString();
        StringBuffer text = new StringBuffer(512);
        
        String[] hrefs = null;
        Rectangle[] areas = null;
        String strTag = null;
        boolean isGeneratable = f instanceof HtmlGeneratable;
        if (isGeneratable) {
            strTag = ((HtmlGeneratable)f).toHTML();
            if (strTag != null && (strTag.length() != 0 || bgColorString != currentFrame.bgColor)) {
                FieldBlock block = new FieldBlock(left, top, width, height, bgColorString, null, strTag, 0);
                currentFrame.add(block);
                block.setStyle(((HtmlGeneratable)f).getStyle());
            }
        }
        if (strTag == null) {
            int templateIndex = f.getTemplateIndex();
            // The name joins udo, size, template index and sub-report level; objects sharing it
            // share one saved image.
            name = new StringBuffer(80).append("udo").append(width).append('x').append(height).append(templateIndex).append(currentRefName()).toString();
            ImageInfo info = (ImageInfo) styleCache.get(name);
            try {
                // The renderer has to be both a JRObjectRender and an AWT Component, since it is
                // painted through Component.paint onto an image the size of the object's bounds.
                JRObjectRender renderFx = (JRObjectRender)DynamicClassManager.getInstance().getClass((String)f.getPropertyByName("UDORenderName").getObject()).newInstance();

                if (renderFx != null) {
                    renderFx.setProperty(f);
                    Rectangle rect = f.getBounds();
                    ((Component)renderFx).setBounds(rect);
                    Image img = HeadlessHelper.createImage(rect.width, rect.height);
                    Graphics g = img.getGraphics();
                    try {
                        g.setClip(0, 0, rect.width, rect.height);
                        ((Component)renderFx).paint(g);
                    } finally {
                        g.dispose();
                    }
                    waitForImage(img);
                    
                    // The image is saved only on the first miss for this name; later objects with
                    // the same name are still painted but use the file already saved.
                    if (info == null) {
                        info = new ImageInfo(new StringBuffer(80).append((String) sectionStack.peek()).append("_udo").append('_').append(templateIndex).append('_').append(currentRefName()).append('_').toString(), true);
                        styleCache.put(name, info);
                        info.imageType = saveImage(info.getBaseName(), img);
                    }
                    if (isGeneratable) {
                        areas = ((HtmlGeneratable)f).getHyperLinkAreas();
                        hrefs = ((HtmlGeneratable)f).getHyperLinks();
                    }
                }
            } catch (java.lang.ClassNotFoundException ce) {
            } catch (java.lang.InstantiationException ie) {
            } catch (java.lang.IllegalAccessException ae) {
            }
            if (info == null) {
                return;
            }
            String fname = info.getFileName();
            String alt = f.getTemplate().getAlt(f);
            ImageBlock block = new ImageBlock(left, top, width, height, bgColorString, fname, initialized, alt, resolution);
            currentFrame.add(block);

            // An object that generates HTML may give link areas and targets, which become an image
            // map named after the image file.
            if (areas != null && hrefs != null) {
                block.setMap(new StringBuffer().append(fname).append("_map\"").toString(), hrefs, areas, f.getPropertyByName("target").getObject());
            }
        }
    }
    
    /**
    * Save the image object to a file.
    * @param fileName the file name without an extension.
    * @param img the image object.
    * @return the format of the image
    * @see JImageEncoder#encode
    */
	int saveImage(String fileName, Image img) throws IOException {
		// The encoder writes to a file with no extension, and its result bits then pick the name:
		// bit 1 gives .gif, otherwise bit 2 gives .jpg; the file is renamed, replacing any older
		// file of that name, and listed in files. With neither bit set the extensionless file
		// stays and is not listed. A null image writes nothing and returns 1.
		int rc = 1;
		if (img != null) {
			File file = new File(outputDir, fileName);
			if (file.exists()) {
				file.delete();
			}

			DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
			try {
				JImageEncoder encoder = new JImageEncoder();

				rc = encoder.encode(img, out);
				out.close();
			}
			catch (IOException e) {
				out.close();
				throw e;
			}

			// bit 1 marks a gif, bit 2 a jpeg
			if ((rc & 1) == 1 || (rc & 2) == 2) {
				StringBuffer sb = new StringBuffer(80).append(fileName).append((rc & 1) == 1 ? ".gif" : ".jpg");
				String fullPath = new StringBuffer(128).append(outputDir).append(File.separatorChar).append(sb.toString()).toString();
				files.push(fullPath);
				File newFile = new File(outputDir, sb.toString());
				if (newFile.exists())
					newFile.delete();
				file.renameTo(newFile);
			}
		}
		return rc;
	}

	/**
	 * Save the data to a file.
	 * @param fileName the file name with an extension.
	 * @param data the data that needs to be saved.
	 */
	void saveFile(String fileName, byte[] data) throws IOException {
		// Writes the bytes as given, replacing an existing file; the path is listed in files only
		// after the write and close succeed, and on failure the stream is closed and the error
		// rethrown.
		File file = new File(outputDir, fileName);
		if (file.exists()) {
			file.delete();
		}

		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
			out.close();
			String fullPath = new StringBuffer(128).append(outputDir).append(File.separatorChar).append(fileName).toString();
			files.push(fullPath);
		} catch (IOException e) {
			out.close();
			throw e;
		}
	}

	/**
	 * Appends one line of wrapped text as HTML; without wrap the text is appended raw, with no
	 * escaping.
	 */
	void appendJustifiedText(StringBuffer out, String text, Font font, int align, int width, boolean wrap, boolean lastLine) {
		if (!wrap) {
			out.append(text);
			return;
		}

		// check whether the text consists of blanks and newlines only
		boolean adjust = true;
		// adjust stays true only for text made entirely of blanks and newlines; such text skips
		// the alignment conversion and justification below.
		char[] chars = text.toCharArray();
		for (int i = 0; adjust && i < chars.length; i++) {
			adjust = adjust && (chars[i] == ' ' || chars[i] == '\n');
		}

		if (!adjust) {
			// convert alignment
			if (align < 10) {
				align = (align - 1) % 3;
			} else {
				align = 3;
			}
			width = convertUnitToPixel(width);

			// strip trailing blanks
			int len = text.length();
			if (align > 3) {
				while ((len = text.length()) > 0 && text.charAt(len - 1) == ' ') {
					text = text.substring(0, text.length() - 1);
				}

				// strip leading blanks
				while ((len = text.length()) > 0 && text.charAt(0) == ' ') {
					text = text.substring(1);
				}
			}

            int index = text.indexOf(' ');
            // Justification applies only to a line that is not the only one shown, with an
            // alignment code of 10 or more, containing a space that is neither first nor last.
            if (!lastLine && align == 3 && index > 0 && index < len - 1) {
				// justify this long long line
				FontMetrics fm = Toolkit.getDefaultToolkit().getFontMetrics(font);
				int wSpace = fm.charWidth(' ');

				// adjust width to size of one less space
				int total = fm.stringWidth(text);
				// Spaces are widened until the line is within one space of the target width.
				// Example: width 200 px, text 170 px, a space 5 px: adjustJustifyString is asked
				// for (200-170)/5 = 6 more, and the loop repeats while the text is narrower than
				// 195 px.
				while (total < (width - wSpace)) {
					text = Painter.adjustJustifyString(text, (width - total) / wSpace);
					total = fm.stringWidth(text);
				}
			}
		}
		// fitText receives the folded alignment and the width converted to pixels.
		if (text.length() > 0) {
			text = fitText(text, font, align, width);
		}

		if (text.length() > 0) {
			// transform illegal chars
			if (wrap) {
				// The ampersand is escaped first, so the entities produced by the later
				// replacements are not escaped again; blanks become &nbsp; so runs of spaces
				// survive, and hyphens become &minus;.
				text = replaceChar(replaceChar(replaceChar(replaceChar(replaceChar(text, '&', "&amp;"), '<', "&lt;"), '>', "&gt;"), ' ', "&nbsp;"), '-', "&minus;");
			}
			out.append(text);
		}
	}

	void appendText(StringBuffer out, String text, Font font, int align, int width, boolean wrap) {
		// Appends unbroken text. Every trailing blank is removed but only one leading blank: two
		// blanks, ab, two blanks end as one blank then ab. Text of blanks only appends nothing.
		// Otherwise the alignment is folded and the text is fitted to the width in pixels and
		// escaped as in appendJustifiedText.
		if (!wrap) {
			out.append(text);
			return;
		}

		// strip trailing blanks
		int len;
		while ((len = text.length()) > 0 && text.charAt(len - 1) == ' ') {
			text = text.substring(0, text.length() - 1);
		}

		// strip leading blanks
		if (len > 0 && text.charAt(0) == ' ') {
			text = text.substring(1);
			len = text.length();
		}

		if (len > 0) {
			// convert alignment
			if (align < 10) {
				align = (align - 1) % 3;
			} else {
				align = 3;
			}
			text = fitText(text, font, align, convertUnitToPixel(width));
		}

		if (text.length() > 0) {
			// transform illegal chars
			if (wrap) {
				text = replaceChar(replaceChar(replaceChar(replaceChar(replaceChar(text, '&', "&amp;"), '<', "&lt;"), '>', "&gt;"), ' ', "&nbsp;"), '-', "&minus;");
			}

			out.append(text);
		}
	}

	/*
	* Appends the inline style for the properties listed in chBy.
	*/
	void style(StringBuffer style, JRObjectResult obj, Vector chBy, int[] sides) {
		// Each chBy entry is written from the object's own value, mostly separated by single
		// spaces, so the result can go into a style attribute. Line-through and underline join
		// into one text-decoration, as in the rule.
		boolean underline = false;
		for (int i = 0; i < chBy.size(); i++) {
			String group = (String) chBy.elementAt(i);
			if (group.equals("Background")) {
				appendColorStyle(style, " ", "background-color", obj.getTemplate().getBackground(obj));
			} else if (group.equals("Foreground")) {
				appendColorStyle(style, " ", "color", obj.getTemplate().getForeground(obj));
			} else if (group.equals("FontFace")) {
				String fontName = ExportToHtml0.getFontName(obj.getTemplate().getFontFace(obj));
				style.append("\n\tfont-family:").append(fontName).append(';');
				int fontStyle = 0;
				fontStyle = ExportToHtml0.getFontStyle(fontName);
				if (fontStyle != -1) {
					if ((fontStyle & Font.BOLD) == Font.BOLD) {
						style.append("\n\tfont-weight:bold;");
					}

					if ((fontStyle & Font.ITALIC) == Font.ITALIC) {
						style.append("\n\tfont-style:italic;");
					}
				}
			} else if (group.equals("FontSize")) {
				style.append(" font-size:").append(toCssSize(obj.getTemplate().getFontSize(obj)));
			} else if (group.equals("Bold")) {
				if (obj.getTemplate().getBold(obj)) {
					style.append(" font-weight:bold;");
				}
			} else if (group.equals("Italic")) {
				if (obj.getTemplate().getItalic(obj)) {
					style.append(" font-style:italic;");
				}
			} else if (group.equals("StrikeOut")) {
				if (obj.getTemplate().getStrikeOut(obj)) {
					style.append(" text-decoration:line-through;");
					underline = true;
				}
			} else if (group.equals("Underline")) {
				if (obj.getTemplate().getUnderline(obj)) {
					if (underline) {
						style.setCharAt(style.length() - 1, ' ');
						style.append("underline;");
					} else {
						style.append(" text-decoration:underline;");
					}
				}
			} else if (group.equals("Alignment")) {
				// Unlike the other entries, the alignment is read from the object's property named
				// Alignment and then folded to an index as in exportField.
				int alignment = ((Integer) obj.getPropertyByName(group).getObject()).intValue();
				if (alignment < 10) {
					alignment = (alignment - 1) % 3;
				} else {
					alignment = 3;
				}
				if (alignment > 0) {
					style.append(" text-align:").append(ExportToHtml0.alignments[alignment]).append(';');
					if (alignment == 3) {
						style.append("\n\twhite-space:nowrap;");
					}
				}
			} else if (group.equals("BorderWidth")) {
				int w = convertUnitToPixel(obj.getTemplate().getBorderWidth(obj));
				// appendBorderStyle takes its widths in top, left, bottom, right order, the same
				// order as sides.
				appendBorderStyle(style, " ", obj.getTemplate().getBorderColor(obj), sides[0] != 0 ? w : 0, sides[1] != 0 ? w : 0, sides[2] != 0 ? w : 0, sides[3] != 0 ? w : 0);
			}
		}
	}

	/**
	 * Adds a picture whose bytes come from the record column named by the template. A rule named
	 * mediafield plus size, template index and level is written only when a border side is set,
	 * and holds only borders; chBy is stored for the name either way. Equal byte contents,
	 * compared by digest, share one saved file within one publish or run.
	 */
	void writePicture(DSPicture picture, int yOffset) throws IOException {
		Offset offset = (Offset) tableStack.peek();
		int left = picture.getX() + offset.dx;
		int top = getYOffset((JRVisiableResult) picture, yOffset) + offset.dy;
		int width = picture.getWidth();
		int height = picture.getHeight();

		// get border types
		picture.getTemplate().getProperties();
		Propertiable[] props = new Propertiable[4];
		int[] sides = new int[4];
		for (int i = 0; i < 4; i++) {
			if (ExportToHtml0.BORDERLINENAME[i].equals("TopLine"))
				sides[i] = picture.getTemplate().getTopLine(picture);
			else if (ExportToHtml0.BORDERLINENAME[i].equals("LeftLine"))
				sides[i] = picture.getTemplate().getLeftLine(picture);
			else if (ExportToHtml0.BORDERLINENAME[i].equals("BottomLine"))
				sides[i] = picture.getTemplate().getBottomLine(picture);
			else if (ExportToHtml0.BORDERLINENAME[i].equals("RightLine"))
				sides[i] = picture.getTemplate().getRightLine(picture);
		}

		boolean shadow = picture.getTemplate().getShadow(picture);
		int shadowDelta = PainterConstants.DEFAULT_SHADOW_WIDTH;
		picture.getTemplate().getBorderWidth(picture);
		if (!picture.getTemplate().getShadowChBy() && shadow) {
			width -= shadowDelta;
			height -= shadowDelta;
		}

		int templateIndex = picture.getTemplateIndex();
		String style = new StringBuffer(48).append("mediafield").append(width).append('x').append(height).append(templateIndex).append(currentRefName()).toString();

		// look for style in stylesheet
		Vector chBy = (Vector) styleNames.get(style);
		if (chBy == null) {
			// generate style
			chBy = new Vector();
			StringBuffer stb = new StringBuffer(128);
			// The rule holds only borders, so it is written only when a side is set.
			if (sides[0] != 0 || sides[1] != 0 || sides[2] != 0 || sides[3] != 0) {
				stb.append("\n#").append(style).append('{');
				// only set non-template properties
				if (!picture.getTemplate().getBorderColorChBy() && !picture.getTemplate().getBorderWidthChBy() && !picture.getTemplate().getTopLineChBy() && !picture.getTemplate().getBottomLineChBy() && !picture.getTemplate().getLeftLineChBy() && !picture.getTemplate().getRightLineChBy()) {
					int borderWidth = convertUnitToPixel(picture.getTemplate().getBorderWidth(picture));
					stb.append("\n\tborder-color:#").append(ExportToHtml0.getColor(picture.getTemplate().getBorderColor(picture))).append(';');
					stb.append("\n\tborder-top-width:").append(sides[0] != 0 ? borderWidth : 0).append("px;");
					stb.append("\n\tborder-right-width:").append(sides[3] != 0 ? borderWidth : 0).append("px;");
					stb.append("\n\tborder-bottom-width:").append(sides[2] != 0 ? borderWidth : 0).append("px;");
					stb.append("\n\tborder-left-width:").append(sides[1] != 0 ? borderWidth : 0).append("px;");
					stb.append(new StringBuffer(72).append("\n\tborder-style:").append(sides[0] != 0 ? "solid" : "none").append(sides[3] != 0 ? " solid" : " none").append(sides[2] != 0 ? " solid" : " none").append(sides[1] != 0 ? " solid" : " none").toString()).append(';');
				} else {
					chBy.addElement("BorderWidth");
				}
				stb.append("\n}");
				cssWriter.print(stb.toString());
			}
			styleNames.put(style, chBy);
		}

		if (picture.getTemplate().getShadowChBy() && shadow) {
			width -= shadowDelta;
			height -= shadowDelta;
		}
		String fileName = "";
		DbBinary bin = (DbBinary) picture.getRecord().getCell(picture.getTemplate().getColumnName(picture));
		if (!bin.isNull()) {
			byte[] media = bin.get();
			Object digest = digestMaker.generate(media);
			ImageInfo info = (ImageInfo) styleCache.get(digest);
			if (info == null) {
				info = new ImageInfo(new StringBuffer(80).append((String) sectionStack.peek()).append('_').append(digest).toString(), true);
				// A MediaType of 2 means the format is sniffed from the first bytes: BM gives a
				// bitmap, type 1; GIF or either JPEG start marker gives type 0, bytes written as
				// they are. Other bytes leave type 2, and no file is made.
				int mediaType = ((Integer) picture.getPropertyByName("MediaType").getObject()).intValue();
				if (media != null && media.length > 0) {
					// media type 2 means the format is detected from the data
					if (mediaType == 2) {
						if (media[0] == 'B' && media[1] == 'M') {
							//guess bmp format
							mediaType = 1;
						} else if (media[0] == 'G' && media[1] == 'I' && media[2] == 'F') {
							// guess gif format
							mediaType = 0;
							info.imageType = 1;
						} else if (media[0] == (byte) 255 && media[1] == (byte) 216 && media[2] == (byte) 255 && media[3] == (byte) 224) {
							// guess jpeg header
							mediaType = 0;
							info.imageType = 2;
						} else if (media[0] == (byte) 255 && media[1] == (byte) 216 && media[2] == (byte) 255 && media[3] == (byte) 254) {
							// guess jpeg header
							mediaType = 0;
							info.imageType = 2;
						}
					}

					if (mediaType == 0) {
						// Raw bytes are saved as .gif when they start with GIF and as .jpg
						// otherwise; info.imageType is set only when sniffing found the format.
						fileName = new StringBuffer(64).append(info.getBaseName()).append(media[0] == 'G' && media[1] == 'I' && media[2] == 'F' ? ".gif" : ".jpg").toString();
						saveFile(fileName, media);
					} else if (mediaType == 1) {
						// A bitmap is decoded, waited on until loaded, and encoded again through
						// saveImage, so it ends as a GIF or a JPEG.
						MediaTracker tracker = new MediaTracker(new Container());
						BitmapReader reader = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(media)));
						if (reader != null) {
							Image img = Toolkit.getDefaultToolkit().createImage(reader.getMemImgSrc());
							if (img != null) {
								tracker.addImage(img, 0);
								try {
									tracker.waitForID(0);
								} catch (InterruptedException e) {}

								info.imageType = saveImage(info.getBaseName(), img);
								fileName = info.getFileName();
							}
						}
					}
				}
				// The entry is cached even when no file was written, so later pictures with the
				// same digest take its getFileName without another attempt.
				styleCache.put(digest, info);
			} else if (info != null) {
				fileName = info.getFileName();
			}

			// Without a file name no block is added.
			if (fileName.length() > 0) {
				BlockContainer currentFrame = (BlockContainer) frameStack.peek();
				String alt = picture.getTemplate().getAlt(picture);
				ImageBlock block = new ImageBlock(left, top, width, height, resolveBackground(currentFrame.bgColor, picture), fileName, initialized, resolution);
				currentFrame.add(block);
				StringBuffer stb = new StringBuffer(128);
				style(stb, picture, chBy, sides);
				if (stb.length() > 0) {
					block.setStyle(stb.toString());
				}


				// The block is tied to the rule name only when borders exist, since only then was
				// a rule written.
				if (sides[0] != 0 || sides[1] != 0 || sides[2] != 0 || sides[3] != 0) {
					block.setMapName(style);
				}
			}
		}
	}

	/*
	* Exports again the pages queued for refresh.
	*/
	public void refreshAll() {
		// The queue holds page numbers added by refresh(int), possibly more than once. A page is
		// re-exported only when fileNames has its numbers and the status is 0; filenames.update
		// gets the recorded index before the export and refresh() is called after it. The queue is
		// emptied at the end whether pages were exported or skipped.
		for (int i = 0; i < fonts.size(); i++) {
			int intPg = ((Integer) fonts.elementAt(i)).intValue();
			int[] configs = (int[])fileNames.get(String.valueOf(intPg));
			if (configs != null && status == 0)  {
				DSPage p = communicator.getPage(intPg);
				filenames.update(configs[2]);
				exportPage(p);
				filenames.refresh();
			}
		}
		fonts.removeAllElements();
	}

	/*
	* Creates a new <code>ExportToHtml1</code> object
	*/
	public ExportToHtml1(Communicator communicator, String defaultName, String outputDir, boolean fromFirstPage, boolean withStylesheet, boolean showDrilldown) {
		// background stays false with this constructor.
		super(communicator, defaultName, outputDir, fromFirstPage, withStylesheet);
		this.showDrilldown = showDrilldown;
	}

	/*
	* Creates a new <code>ExportToHtml1</code> object
	*/
	public ExportToHtml1(Communicator communicator, String defaultName, String outputDir, boolean fromFirstPage, boolean withStylesheet, boolean showDrilldown, boolean background) {
		super(communicator, defaultName, outputDir, fromFirstPage, withStylesheet);
		this.showDrilldown = showDrilldown;
		this.background = background;
	}

	/*
	* Creates a new <code>ExportToHtml1</code> object
	*/
	public ExportToHtml1(Communicator communicator, String defaultName, String outputDir, boolean fromFirstPage, boolean withStylesheet) {
		// Drill-down and background both stay off with this constructor.
		super(communicator, defaultName, outputDir, fromFirstPage, withStylesheet);
	}

	/*
	* Creates a new <code>ExportToHtml1</code> object
	*/
	public ExportToHtml1(Communicator communicator, String defaultName, String outputDir, boolean fromFirstPage, boolean withStylesheet, boolean showDrilldown, boolean background, boolean initPage) {
		super(communicator, defaultName, outputDir, fromFirstPage, withStylesheet);
		this.showDrilldown = showDrilldown;
		this.background = background;
		// initialized is handed to each ImageBlock this exporter creates.
		initialized = initPage;
	}

	/**
	 * Returns the index order that sorts oldObj by DbValue.compareTo, or null for null input,
	 * through a bubble sort of indexes that leaves the values in place. Direction 0 keeps 0..n-1;
	 * 1 swaps when compareTo returns exactly 1, 2 when it returns exactly -1. Example: values 30,
	 * 10, 20 with direction 1 give 1, 2, 0.
	 */
	private int[] sort(Object[] oldObj, int direction) {
		int[] newRows = null;
		if (oldObj != null) {
			boolean swapped = true;
			int Result = 0;
			int temp = 0;

			int iterations = 0;
			int tempMin = 0;
			int nrows = oldObj.length;
			newRows = new int[nrows];
			for (int i = 0; i < nrows; i++) {
				newRows[i] = i;
			}

			// 0: unsorted, 1: ascending, 2: descending
			if (direction == 0)
				return newRows;
			while (swapped) {
				swapped = false;
				for (int j = 0; j < (nrows - 1); j++) {
					Result = ((DbValue) oldObj[newRows[j]]).compareTo((DbValue) oldObj[newRows[j + 1]]);
					if (direction == 1 && Result == 1 || direction == 2 && Result == -1) {
						temp = newRows[j];
						newRows[j] = newRows[j + 1];
						newRows[j + 1] = temp;
						swapped = true;
					}
				}
			}
		}
		return newRows;
	}

	/**
	 * Writes a field like exportField but always wrapped in a link. The field's own link page wins
	 * when getGlobalPageNum finds one; otherwise the href points to the drill-down page named
	 * pName. Its rule sets no background colour and chBy never holds Background, so a background
	 * shows only through the block colour.
	 */
	void exportLinkedField(DSField field, int objectType, int yOffset, String pName) {
		int linkPage = -1;
		Offset offset = (Offset) tableStack.peek();
		int left = field.getX() + offset.dx;
		int top = getYOffset(field, yOffset) + offset.dy;
		int width = field.getWidth();
		int height = field.getHeight();
		// get border types
		field.getTemplate().getProperties();
		int sides[] = new int[4];
		Propertiable[] props = new Propertiable[4];
		boolean Html_Br = field.getTemplate().getTransWhileToHtml(field);

		for (int i =0; i<4; i++){
			if (ExportToHtml0.BORDERLINENAME[i].equals("TopLine"))
				sides[i] = field.getTemplate().getTopLine(field);
			else if (ExportToHtml0.BORDERLINENAME[i].equals("LeftLine"))
				sides[i] = field.getTemplate().getLeftLine(field);
			else if (ExportToHtml0.BORDERLINENAME[i].equals("BottomLine"))
				sides[i] = field.getTemplate().getBottomLine(field);
			else if (ExportToHtml0.BORDERLINENAME[i].equals("RightLine"))
				sides[i] = field.getTemplate().getRightLine(field);
		}

		boolean shadow = field.getTemplate().getShadow(field);
		int shadowDelta = PainterConstants.DEFAULT_SHADOW_WIDTH;
		if (!field.getTemplate().getShadowChBy() && shadow) {
			width -= shadowDelta;
			height -= shadowDelta;
		}

		String name = new StringBuffer(48).append("field").append(width).append('x').append(height).append(field.getTemplateIndex()).append(currentRefName()).toString();
		// look for style in stylesheet
		Vector chBy = (Vector) styleNames.get(name);
		if (chBy == null) {
			// generate style
			chBy = new Vector();
			StringBuffer style = new StringBuffer(256);
			style.append("\n#").append(name).append('{');
			// only set non-template properties
			if (!field.getTemplate().getForegroundChBy()) {
				appendColorStyle(style, "\n\t", "color", field.getTemplate().getForeground(field));
			} else {
				chBy.addElement("Foreground");
			}
			int fontStyle = 0;
			if (!field.getTemplate().getFontFaceChBy()) {
				String fontName = ExportToHtml0.getFontName(field.getTemplate().getFontFace(field));
				style.append("\n\tfont-family:").append(fontName).append(';');
				fontStyle = ExportToHtml0.getFontStyle(field.getTemplate().getFontFace(field));
				if (fontStyle != -1) {
					if ((fontStyle & Font.BOLD) == Font.BOLD) {
						style.append("\n\tfont-weight:bold;");
					}
					if ((fontStyle & Font.ITALIC) == Font.ITALIC) {
						style.append("\n\tfont-style:italic;");
					}
				}
			} else {
				chBy.addElement("FontFace");
			}

			if (!field.getTemplate().getFontSizeChBy()) {
				style.append("\n\tfont-size:").append(toCssSize(field.getTemplate().getFontSize(field)));
			} else {
				chBy.addElement("FontSize");
			}

			if (fontStyle == -1) {
				if (!field.getTemplate().getBoldChBy()) {
					if (field.getTemplate().getBold(field)) {
						style.append("\n\tfont-weight:bold;");
					}
				} else {
					chBy.addElement("Bold");
				}

				if (!field.getTemplate().getItalicChBy()) {
					if (field.getTemplate().getItalic(field)) {
						style.append("\n\tfont-style:italic;");
					}
				} else {
					chBy.addElement("Italic");
				}
			}

			boolean underline = false;
			if (!field.getTemplate().getStrikeOutChBy()) {
				if (field.getTemplate().getStrikeOut(field)) {
					style.append("\n\ttext-decoration:line-through;");
					underline = true;
				}
			} else {
				chBy.addElement("StrikeOut");
			}

			if (!field.getTemplate().getUnderlineChBy()) {
				if (field.getTemplate().getUnderline(field)) {
					if (underline){
						style.setCharAt(style.length() - 1, ' ');
						style.append("underline;");
					} else {
						style.append("\n\ttext-decoration:underline;");
					}
				}
			} else {
				chBy.addElement("Underline");
			}

			if (!field.getTemplate().getAlignmentChBy()) {
				int alignment = field.getTemplate().getAlignment(field);
				int privatealignment;
				if (alignment < 10) {
					privatealignment = (alignment - 1) % 3;
				} else {
					privatealignment = 3;
				}
				if (privatealignment > 0) {
					style.append("\n\ttext-align:").append(ExportToHtml0.alignments[privatealignment]).append(';');
					if (privatealignment == 3) {
						style.append("\n\twhite-space:nowrap;");
					}
				}
			} else {
				chBy.addElement("Alignment");
			}

			if (sides[0] != 0 || sides[1] != 0 || sides[2] != 0 || sides[3] != 0) {
				if (!field.getTemplate().getBorderColorChBy() && !field.getTemplate().getBorderWidthChBy() && !field.getTemplate().getTopLineChBy() && !field.getTemplate().getBottomLineChBy() && !field.getTemplate().getLeftLineChBy() && !field.getTemplate().getRightLineChBy()) {
					int borderWidth = convertUnitToPixel(field.getTemplate().getBorderWidth(field));
					style.append("\n\tborder-color:#").append(ExportToHtml0.getColor(field.getTemplate().getBorderColor(field))).append(';');
					style.append("\n\tborder-top-width:").append(sides[0] != 0 ? borderWidth : 0).append("px;");
					style.append("\n\tborder-right-width:").append(sides[3] != 0 ? borderWidth : 0).append("px;");
					style.append("\n\tborder-bottom-width:").append(sides[2] != 0 ? borderWidth : 0).append("px;");
					style.append("\n\tborder-left-width:").append(sides[1] != 0 ? borderWidth : 0).append("px;");
					style.append(new StringBuffer(72).append("\n\tborder-style:").append(sides[0] != 0 ? "solid" : "none").append(sides[3] != 0 ? " solid" : " none").append(sides[2] != 0 ? " solid" : " none").append(sides[1] != 0 ? " solid" : " none").toString()).append(';');
				} else {
					chBy.addElement("BorderWidth");
				}
			}
			style.append("\n}");
			cssWriter.print(style.toString());
			styleNames.put(name, chBy);
		}

		if (field.getTemplate().getShadowChBy() && shadow) {
			width -= shadowDelta;
			height -= shadowDelta;
		}
		// get text to draw
		StringBuffer text0 = new StringBuffer(512);
		if (commEnumeration != null)
			linkPage = getGlobalPageNum(commEnumeration.getCurrentCommunicator(), field.getLinkComm(), field.getLinkPage());
		else
			linkPage = -1;
		if (linkPage != -1) {
			// add href with file name and global page number
			if (useStylesheet) {
				text0.append("<a href=\"").append(fileName).append('_').append(linkPage).append(extension);
			} else {
				text0.append("<a href=\"").append('#').append(fileName).append('_').append(linkPage);
			}
			text0.append("\">");
		} else {
			text0.append("<a href=").append("\"");
			if (baseUrl != null && baseUrl.length() > 0) {
				int asage = 0;
				if (fileNames.get(String.valueOf(this.currentPage.getPageNum())) == null) {
					if (imageNames.get(new StringBuffer().append("http://").append(pName).toString()) == null) {
						imageNames.put(new StringBuffer().append("http://").append(pName).toString(), new Integer(++pageIndex));
					}
					asage = ((Integer)imageNames.get(new StringBuffer().append("http://").append(pName).toString())).intValue();
				} else {
					try {
						asage = ((Integer)imageNames.get(new StringBuffer().append("http://").append(pName).toString())).intValue();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				text0.append(baseUrl).append(asage);
			} else {
				text0.append(sanitizeFileName(pName)).append(extension);
			}
			text0.append("\">");
			// linkPage 0 marks that the anchor must be closed after the text.
			linkPage = 0;
		}
		String str = field.toString();
		Font font = FontSets.getFont(field.getTemplate().getFontFace(field), (field.getTemplate().getBold(field) ? Font.BOLD : 0) | (field.getTemplate().getItalic(field) ? Font.ITALIC : 0), convertUnitToPixel(field.getTemplate().getFontSize(field)));
		int align = field.getTemplate().getAlignment(field);
		if (!field.isTextobjFieldable() && Html_Br) {
			int[][] line_control = field.getLineBreakPos();
			if (line_control != null)  {
				int start_line = field.getStartLine();
				if (start_line >= 0) {
					str = Painter.adjustString(str);
					int end_line = field.getEndLine();
					for (int i = start_line; i <= Math.min(line_control.length - 1, end_line); i++) {
						appendJustifiedText(text0, str.substring(line_control[i][0], line_control[i][0] + line_control[i][1]), font, align, width, Html_Br, start_line == end_line);
						if (i != (line_control.length - 1)) {
							text0.append("<br>");
						}
					}
				}
			} else if (field.getObjectType() == 260 && field.getTemplate().getFieldType(field) == 14) {
				int comma = str.indexOf(',');
					boolean first = true;
					while (comma != -1) {
						if (!first) {
						text0.append("<br>");
						} else {
							first = false;
						}
						appendText(text0, str.substring(0, comma + 1), font, align, width, Html_Br);
					str = str.substring(comma + 1);
						comma = str.indexOf(',');
				}
					if (str.length() > 0) {
						if (!first) {
					text0.append("<br>");
				}
				appendText(text0, str, font, align, width, Html_Br);
			}
			} else {
			appendText(text0, str, font, align, width, Html_Br);
		}
		} else {
			appendText(text0, str, font, align, width, Html_Br);
		}

		if (linkPage != -1) {
			text0.append("</a>");
		}

		// set background
		BlockContainer currentFrame = (BlockContainer) frameStack.peek();
		String color = resolveBackground(currentFrame.bgColor, field);

		// create a new block
		if (text0.length() != 0 || currentFrame.bgColor != color) {
			FieldBlock block = new FieldBlock(left, top, width, height, color, name, text0.toString(), align);
			currentFrame.add(block);
			StringBuffer style = new StringBuffer(128);
			style(style, field, chBy, sides);

			if (style.length() > 0) {
				block.setStyle(style.toString());
			}
		}
	}

	/**
	 * copies the shared chart.jar to the output directory
	 **/
	void copyChartJar() throws IOException{
		// Copies chart.jar from Env.libPath into the output directory in 4 KB chunks and lists the
		// copy in files. When the library copy is missing but the output already has one, the
		// existing file is only listed. writeChart calls this at most once until publish or
		// exportPage clears showBorders.
		String libPath = new StringBuffer(64).append(Env.libPath).append("chart.jar").toString();
		File o_file = new File(libPath);
		File n_file = new File(outputDir, "chart.jar");
		if ((!o_file.exists() && n_file.exists())) {
			String fullPath = new StringBuffer(128).append(outputDir).append(File.separatorChar).append("chart.jar").toString();
			files.push(fullPath);
			return;
		}
		FileInputStream in = new FileInputStream(o_file);
		FileOutputStream out = new FileOutputStream(n_file);
		try {
			byte buffer[] = new byte[4096];
			int l;
			while ((l = in.read(buffer)) != -1)
				out.write(buffer, 0, l);
			in.close();
			out.close();
		} catch (IOException e) {
			in.close();
			out.close();
			throw e;
		}
		String fullPath = new StringBuffer(128).append(outputDir).append(File.separatorChar).append("chart.jar").toString();
		files.push(fullPath);
	}

	/**
	 * Exports the pages the communicator enumerates and returns the stack of written file paths.
	 * It first waits for the engine, then switches the communicator to the screen resolution and
	 * restores the old one at the end, also on an IOException. Without a stylesheet all pages go
	 * to one file, spooled to fileName.tmp and joined behind the head and CSS at the end; with
	 * one, each page gets fileName_N, sharing fileName.css unless separateFiles builds each page
	 * from its own spool files.
	 */
	public Stack publish() throws IOException {

		// The wait times out every 500 ms and checks again, so progress does not rely on a notify;
		// an interrupt is logged and the wait goes on.
		synchronized(communicator){
				while (!communicator.isEngineFinished()) {
					try {
						communicator.wait(500);
					} catch (InterruptedException e) {
						if (logger.isErrorEnabled()) logger.error("", e);
					}
				}
		}
		if (resolution < 0)
			resolution = Unit.getResolution();
		int oldResolution = communicator.getResolution();
		resolution = Unit.getResolution();
		communicator.setResolution(Unit.getResolution());
		publishState = 0;
		try {
			showBorders = false;
			items = new Vector();
			sectionStack = new Stack();
			files = new Stack();
			tableStack = new Stack();
			styleStack = new Stack();
			frameStack = new Stack();
			backgroundBlocks = new Stack();
			styleNames = new Hashtable(32);
			styleCache = new Hashtable(8);
			levelStack = new IntStack();

			// rowIndex is the total physical page count, used for the Last link and the of N text.
			rowIndex = communicator.getPhysicalTotalPageNum();
			dataStream = (DataStream) communicator.getDataStream(0);

			printableArea = dataStream.getPrintableArea();
			// With background the origin moves to 0,0; otherwise the width is widened by x so the
			// root container reaches from 0 to the right edge of the printable area.
			if (background)  {
				printableArea.y = 0;
				printableArea.x = 0;
			} else {
			printableArea.width += printableArea.x;
			}
			pageArea = dataStream.getPageArea();
			int plen = convertUnitToPixel(pageArea.width);

			// create css file
			if ((useStylesheet && !separateFiles) || !useStylesheet) {
				cssWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(outputDir, new StringBuffer(80).append(fileName).append(".css").toString())), communicator.getEncoding()));
				cssWriter.print("#space{\n\tcolor:#000000;\n\tfont-family:Arial;\n\tfont-size:");
				cssWriter.print(toCssSize(Unit.convertPixelToUnit(Block.GRID_PIXELS)));
				cssWriter.print("\n}");
			}

			// transform offset
			tableStack.push(new Offset(printableArea.x, printableArea.y));
			// With a stylesheet the CSS file is listed as an output; without one the body goes to
			// the .tmp spool, whose first bytes close the style element and head that writeHead
			// opens at the end.
			if (useStylesheet) {
				String fullPath = new StringBuffer(128).append(outputDir).append(File.separatorChar).append(fileName).append(".css").toString();
				files.push(fullPath);
			} else {
				htmlWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(outputDir, new StringBuffer(80).append(fileName).append(".tmp").toString())), communicator.getEncoding()));
				htmlWriter.print("\n\t</style>\n</head>\n<body topmargin=0 leftmargin=0 marginwidth=0 marginheight=0");
				Color color = communicator.getHeaderInfo(0).background;
				if (color != null) {
					htmlWriter.print(new StringBuffer(48).append(" bgcolor=#").append(ExportToHtml0.getColor(color)).toString());
				}
				htmlWriter.print('>');
			}

			// n numbers the pages from 1 and is mirrored in childIndex for the group anchors;
			// pageCount restarts the suffixes of repeated drill-down link names.
			int n = 1;
			childIndex = n;
			pageCount = 1;
			commEnumeration = new CommEnumeration(communicator);
			while (commEnumeration.hasMoreElements()) {
				// Each page is named fileName_N and pushed on sectionStack, which is not popped
				// here, so at the end it lists one name per page.
				String name = new StringBuffer(80).append(fileName).append('_').append(n).toString();
				sectionStack.push(name);
				DSPage page = (DSPage) commEnumeration.nextElement();
				this.currentPage = page;
				if (useStylesheet) {
					//We get a new css if separatefiles
					if (separateFiles) {
						// With separate files both spool files are opened again for each page,
						// replacing the previous page's contents.
						cssWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(outputDir, new StringBuffer(80).append(fileName).append(".css").toString())), communicator.getEncoding()));
						cssWriter.print("#space{\n\tcolor:#000000;\n\tfont-family:Arial;\n\tfont-size:");
						cssWriter.print(toCssSize(Unit.convertPixelToUnit(Block.GRID_PIXELS)));
						cssWriter.print("\n}");
						htmlWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(outputDir, new StringBuffer(80).append(fileName).append(".tmp").toString())), communicator.getEncoding()));
						htmlWriter.print("\n\t</style>\n</head>\n<body topmargin=0 leftmargin=0 marginwidth=0 marginheight=0>");
					} else {
						htmlWriter = new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(outputDir, new StringBuffer(80).append(name).append(extension).toString())), communicator.getEncoding()));
						writeHead(new StringBuffer(80).append(getTitle(fileName)).append('_').append(n).toString());
					}
				}

				// The top table goes before the page content; in the single-file layout it is the
				// only table per page, the bottom one being written once after all pages.
				writePageNavigation(n, true, plen);

				frameStack.push(new BlockContainer(0, 0, printableArea.width, pageArea.height, null, resolution));
				writePage(page);

				((BlockContainer) frameStack.pop()).write("",htmlWriter);

				if (useStylesheet) {
					writePageNavigation(n, false, plen);
					writeFooter();
					htmlWriter.close();
				}

				// The per-page spool files are joined behind a fresh head into fileName_N plus the
				// extension, in the same way as exportPage.
				if (useStylesheet && separateFiles) {
					cssWriter.close();
					// create a html file
					FileOutputStream out = new FileOutputStream(new File(outputDir, new StringBuffer(80).append(name).append(extension).toString()));
					htmlWriter = new PrintWriter(new OutputStreamWriter(out, communicator.getEncoding()));
					writeHead(getTitle(fileName));
					htmlWriter.flush();
					copyFileTo(new StringBuffer(80).append(fileName).append(".css").toString(), out);
					copyFileTo(new StringBuffer(80).append(fileName).append(".tmp").toString(), out);
					htmlWriter.close();
				}
				n++;
				childIndex=n;
			}

			// The single file ends with one bottom table for the last page number.
			if (!useStylesheet) {
				writePageNavigation(rowIndex, false, plen);
				writeFooter();
				htmlWriter.close();
			}

			tableStack.pop();
			if ((useStylesheet && !separateFiles) || !useStylesheet) {
				cssWriter.close();
			}
			if (!useStylesheet) {
				FileOutputStream out = new FileOutputStream(new File(outputDir, new StringBuffer(80).append(fileName).append(extension).toString()));
				htmlWriter = new PrintWriter(new OutputStreamWriter(out, communicator.getEncoding()));
				writeHead(getTitle(fileName));
				htmlWriter.flush();
				copyFileTo(new StringBuffer(80).append(fileName).append(".css").toString(), out);
				copyFileTo(new StringBuffer(80).append(fileName).append(".tmp").toString(), out);
				htmlWriter.close();
			}
		} catch (IOException e1) {
			// The resolution is put back before the error propagates, and any writers are closed.
			communicator.setResolution(oldResolution);
			if (htmlWriter != null) {
				htmlWriter.close();
			}
			if (cssWriter != null) {
				cssWriter.close();
			}
			throw e1;
		}
		String fullPath;
		// With a stylesheet one HTML file per page is listed, from the names on sectionStack;
		// otherwise the single combined file.
		if (useStylesheet) {
			for (int i = 0; i < sectionStack.size(); i++){
				fullPath = new StringBuffer(128).append(outputDir).append(File.separatorChar).append(sectionStack.elementAt(i)).append(extension).toString();
				files.push(fullPath);
			}
		} else {
			fullPath = new StringBuffer(128).append(outputDir).append(File.separatorChar).append(fileName).append(extension).toString();
			files.push(fullPath);
		}

		communicator.setResolution(oldResolution);

		return files;
	}

	/**
	 * Saves a chart image in the format picFormat picks: 1 writes a one-frame GIF through
	 * AnimatedGifEncoder, which needs img to be a BufferedImage; 2 asks JImageEncoder for format
	 * 2; any other value lets the encoder choose. The returned bits then name and list the file as
	 * in saveImage.
	 */
	int saveImage2(String fileName, Image img) throws IOException {
		int rc = 1;
		if (img != null) {
			File file = new File(outputDir, fileName);
			if (file.exists()) {
				file.delete();
			}

			DataOutputStream out = new DataOutputStream(new FileOutputStream(file));
			try {
				JImageEncoder encoder = new JImageEncoder();
				switch (picFormat) {
					case 1:
						AnimatedGifEncoder gifEncoder = new AnimatedGifEncoder();
						gifEncoder.start(out);
						gifEncoder.addFrame((BufferedImage)img);
						gifEncoder.finish();
						rc = 1;
						break;
					case 2:
						rc = encoder.encode(img, out, 2);
						break;
					default:
						rc = encoder.encode(img, out);
						break;
				}
				out.close();
			}
			catch (IOException e) {
				out.close();
				throw e;
			}

			if ((rc & 1) == 1 || (rc & 2) == 2) {
				StringBuffer sb = new StringBuffer(80).append(fileName).append((rc & 1) == 1 ? ".gif" : ".jpg");
				String fullPath = new StringBuffer(128).append(outputDir).append(File.separatorChar).append(sb.toString()).toString();
				files.push(fullPath);
				File newFile = new File(outputDir, sb.toString());
				if (newFile.exists())
					newFile.delete();
				file.renameTo(newFile);
			}
		}
		return rc;
	}

	/**
	 * Lays out a sub-report like layoutSection, with its own background container and offset, but
	 * writes only its section children, from last to first. A fresh row list is pushed on rowStack
	 * for the duration and removed again, so nested sub-reports each see their own.
	 */
	BlockContainer convertSubReport(DSSubReport subReport, int yOffset) throws IOException {
		Offset offset0 = (Offset) tableStack.peek();
		int x0 = subReport.getX() + offset0.dx;
		int y0 = getYOffset(subReport, yOffset) + offset0.dy;
		int w0 = subReport.getWidth();
		int h0 = subReport.getHeight();
		// set background
		Color bgColor = subReport.getTemplate().getBackground(subReport);
		if (bgColor != null) {
			BlockContainer c = new BlockContainer(x0, y0, w0, h0, new StringBuffer(10).append('#').append(ExportToHtml0.getColor(bgColor)).toString(), resolution);
			backgroundBlocks.push(frameStack.push(c));
		}
		tableStack.push(new Offset(x0, y0));
		int yPos = subReport.getStartYPos();
		if (rowStack == null) {
			rowStack = new Stack();
		}
		Vector rowVector = new Vector();
		rowStack.push(rowVector);
		Vector addVector = new Vector();
		Vector removeVector = new Vector();
		Vector children = subReport.getChildren();
		int size = children.size();
		while (--size >= 0) {
			JRObjectResult child = (JRObjectResult) children.elementAt(size);
			int objectType = child.getObjectType();
			while (objectType == 8192) {
				child = ((DSReference) child).getRefData();
				objectType = child.getObjectType();
			}

			if (child.getTemplate().getInvisible(child))
				continue;

			// Children other than sections are not written here.
			if ((objectType & 0x200) == 512) {
				((BlockContainer)frameStack.peek()).absorb(layoutSection((DSSection) child, yPos));
			}
		}
		rowVector.removeAllElements();
		rowStack.pop();
		tableStack.pop();
		if (bgColor != null) {
			return (BlockContainer) frameStack.pop();
		}
		return null;
	}

	/**
	 * Parameters come top, left, bottom, right, while the border-style shorthand is written top,
	 * right, bottom, left: top 1, left 0, bottom 1, right 0 give widths 1, 0, 1, 0 px and
	 * border-style:solid none solid none.
	 */
	void appendBorderStyle(StringBuffer style, String indent, Color borderColor, int top, int left, int bottom, int right) {
		style.append(indent).append("border-color:#").append(ExportToHtml0.getColor(borderColor)).append(';').append(indent).append("border-top-width:").append(top).append("px;").append(indent).append("border-right-width:").append(right).append("px;").append(indent).append("border-bottom-width:").append(bottom).append("px;").append(indent).append("border-left-width:").append(left).append("px;").append(indent).append("border-style:").append(top == 0 ? "none" : "solid").append(right == 0 ? " none" : " solid").append(bottom == 0 ? " none" : " solid").append(left == 0 ? " none" : " solid").append(';');
	}

	/*
	* Returns the style name suffix of the current sub-report, or an empty string.
	*/
	String currentRefName() {
		// The index is the sub-report template's position in items, pushed by layoutSection,
		// giving for example sr2.
		if (!levelStack.empty()) {
			return new StringBuffer().append("sr").append(levelStack.peek()).toString();
		}
		return "";
	}

	/**
	 * The background of a cell: the object's own background colour as "#rrggbb", or, when it has
	 * none, the background of the frame it lies in (the same string, so that callers can tell).
	 */
	String resolveBackground(String frameBackground, JRVisiableResult result) {
		Color c = result.getTemplate().getBackground(result);
		if (c == null) {
			return frameBackground;
		}
		return new StringBuffer(8).append('#').append(ExportToHtml0.getColor(c)).toString();
	}

	/**
	 * Turns a missing class into NoClassDefFoundError, an unchecked error, so it can be called
	 * from the static logger initializer.
	 */
	private static Class classForName(String name){
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Only a field of type 258 can be groupable, and then only when the column description of its
	 * value says so.
	 */
	private boolean isGroupable2(DSField field) {
		boolean isGroup = false;
		if (field.getObjectType() == 258) {
			isGroup = ((DSDBField)field).getValue().getColDesc().isGroupable();
		}
		return isGroup;
	}

	/**
	 * Lays out a text object's pictures and fields at its position, in their natural order, inside
	 * its own background container when it has one; that container is returned for the caller to
	 * absorb, otherwise null.
	 */
	BlockContainer convertTextObj(DSTextObj drawObj, int yOffset) throws IOException {
		Offset offset0 = (Offset) tableStack.peek();
		int left = drawObj.getX() + offset0.dx;
		int top = getYOffset(drawObj, yOffset) + offset0.dy;
		int width = drawObj.getWidth();
		int height = drawObj.getHeight();
		Color color = drawObj.getTemplate().getBackground(drawObj);
		if (color != null) {
			BlockContainer c = new BlockContainer(left, top, width, height, new StringBuffer(10).append('#').append(ExportToHtml0.getColor(color)).toString(), resolution);
			backgroundBlocks.push(frameStack.push(c));
		}

		tableStack.push(new Offset(left, top));
		int yPos = drawObj.getStartYPos();
		Vector children = drawObj.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JRObjectResult fld = (JRObjectResult) children.elementAt(i);
			int objectType = fld.getObjectType();
			if (fld.getTemplate().getInvisible(fld))
				continue;
			if ((objectType & 0x80) == 128) {
				if (objectType == 128) {
					writePicture2((DSPicture) fld, yPos);
				} else if (objectType == 129) {
					writePicture((DSPicture) fld, yPos);
				}
			} else if ((objectType & 0x100) == 256) {
				exportField((DSField) fld, objectType, yPos);
			}
		}

		tableStack.pop();
		if (color != null) {
			return (BlockContainer) frameStack.pop();
		}
		return null;
	}

	/**
	 * Queues a page for re-export when it is not past the current page and the status is 0;
	 * nothing is queued before a current page is set, and the same number can be queued twice.
	 */
	public void refresh(int pageNum) {
		if (currentPage != null && status == 0  && pageNum <= currentPage.getPageNum()) {
			fonts.addElement(new Integer(pageNum));
		}
	}

	/**
	 * Re-exports at most one queued page per call: the first queued number below the current page
	 * that fileNames knows, while the status is 0. It is then removed from the queue and the loop
	 * stops at once, so the removal does not disturb the iteration.
	 */
	public void refresh() {
		for (int i = 0; i < fonts.size(); i++) {
			Integer integer = (Integer) fonts.elementAt(i);
			DSPage p = communicator.getPage(integer);
			if (currentPage.getPageNum() > integer.intValue()) {
				int[] configs = (int[])fileNames.get(integer.toString());
				if (configs != null && status == 0)  {
					ignorePage = false;
					filenames.update(configs[2]);
					exportPage(p);
					filenames.refresh();
					fonts.removeElement(integer);
					break;
				}
			}
		}
	}

    /**
     * Incremental export: pages are taken by number as the communicator hands them out and each
     * goes into its own file through exportPage. The printable area is moved down and the page
     * made taller by INDEXHEIGHT. After the loop the drill-down files are listed, the queued pages
     * are re-exported, exit() is called and fileNames is cleared.
     */
    public void run() {
        boolean ndcChanged = false;
        // The logging context is switched to logKey only when it differs from the current one.
        if (logKey != null && !logKey.equals(JRLoggingUtil.getNDC())) {
            JRLoggingUtil.setNDC(logKey);
            ndcChanged = true;
        }

        styleCache = new Hashtable();
        sectionStack = new Stack();
        backgroundBlocks = new Stack();
        styleStack = new Stack();
        dataStream = (DataStream) communicator.getDataStream(0);
        printableArea = dataStream.getPrintableArea();
        separateColumns = true;
        // incremental switches writePage to its page-counter bookkeeping; separateColumns adds
        // page numbers to the link tables.
        incremental = true;
        if (background)  {
            printableArea.y = ExportToHtml0.INDEXHEIGHT;
            printableArea.x = 0;
        }
        else  {
            printableArea.y += ExportToHtml0.INDEXHEIGHT;
        }
        pageArea = dataStream.getPageArea();
        pageArea.height += ExportToHtml0.INDEXHEIGHT;
        int n = 1;
        pageCount = 1;
        if (resolution < 0)
            resolution = Unit.getResolution();
        DSPage p;
        // Pages are fetched from 1 until getPage returns null or the status turns non-zero.
        while ((p = communicator.getPage(n)) != null) {
            currentPage = p;
            // The communicator has to be a JCommunicator here. A dirty page that is not the last
            // is recorded in links; a dirty page marked ignore also sets ignorePage during its
            // export.
            if (((JCommunicator) communicator).isLastPage(n) || status != 0){
                lastPageReached = true;
            }else if (p.isDirty()) {
                if (p.isIgnore()) {
                    ignorePage = true;
                }
                links.addElement(p);
            }
            String key = exportPage(p);
            // After each page one earlier queued page may be exported again.
            refresh();
            ignorePage = false;
            // A page whose export failed returns null and adds no file name.
            if (key != null)
                filenames.add(sanitizeFileName(key));
            if (status != 0){
                break;
            }
            n++;
        }
        for (int i = 0; i < sections.size(); i++) {
            filenames.add(new StringBuffer(80).append(sanitizeFileName((String) sections.elementAt(i))).append(extension).toString());
        }
        refreshAll();
        exit();
        fileNames.clear();
    }

	/**
	 * Adds a crosstab as a CrosstabBlock straight into the current frame and returns null. If the
	 * frame refuses the block, nothing else is written. Otherwise the block becomes the frame for
	 * its grid cells and fields: each grid rectangle becomes a GridBlock, layoutGroups runs once
	 * all are added, and every child is written as a field into the block.
	 */
	BlockContainer buildCrosstabBlock(DSCrossTab crossTab, int yOffset) throws IOException {
		Offset offset0 = (Offset) tableStack.peek();
		int left = crossTab.getX() + offset0.dx;
		int top = getYOffset(crossTab, yOffset) + offset0.dy;
		int width = crossTab.getWidth();
		int height = crossTab.getHeight();
		Color color = crossTab.getTemplate().getBackground(crossTab);
		CrosstabBlock block;
		if (color != null) {
			block = new CrosstabBlock(left, top, width, height, new StringBuffer().append('#').append(ExportToHtml0.getColor(color)).toString(), resolution);
			backgroundBlocks.push(block);
		} else {
			block = new CrosstabBlock(left, top, width, height, null, resolution);
		}
		boolean ok = ((BlockContainer)frameStack.peek()).add(block);
		if (!ok) {
			return null;
		}
		frameStack.push(block);
		Offset offset1 = new Offset(left, top);
		tableStack.push(offset1);
		int yPos = crossTab.getStartYPos();
		boolean hasBorder = crossTab.getTemplate().getHasBorder(crossTab);
		Color borderColor = crossTab.getTemplate().getBorderColor(crossTab);
		Vector vGrid = crossTab.getGridInfos();
		for (int i = 0; i < vGrid.size(); i++) {
			CTGridInfo gridInfo = (CTGridInfo) vGrid.elementAt(i);
			// Grid rectangles are offset by the crosstab's position and shifted up by its start y
			// position, like the other children.
			GridBlock gridBlock = new GridBlock(gridInfo.bgRect.x + offset1.dx, gridInfo.bgRect.y - yPos + offset1.dy, gridInfo.bgRect.width, gridInfo.bgRect.height, gridInfo.fillColor == null ? null : new StringBuffer().append('#').append(ExportToHtml0.getColor(gridInfo.fillColor)).toString(), resolution);
			block.addGridBlock(gridBlock);
		}
		block.layoutGroups();
		Vector children = crossTab.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JRObjectResult child = (JRObjectResult) children.elementAt(i);
			int objectType = child.getObjectType();
			// Every child is cast to DSField, so a crosstab is expected to hold only fields.
			exportField((DSField) child, objectType, yPos);
		}
		tableStack.pop();
		frameStack.pop();
		return null;
	}

	/**
	 * Writes the chart data params (see writeChartParams) into buf, then hands each written line
	 * to the applet block; buf is cleared first.
	 */
	void appendChartParams(StringBuffer buf, DSChartPlatform f, AppletBlock block) {
		buf.setLength(0);
		writeChartParams(buf, f, 0);
		// Each line is trimmed and added even when empty, unlike appendPlatformParams, which skips
		// blank lines.
		String[] lines = buf.toString().split("\n");
		for (int i = 0; i < lines.length; i++)
			block.addParam(lines[i].trim());
		buf.setLength(0);
	}

	/**
	 * Writes the Platform param (see writePlatform) into buf and appends its lines to params, the
	 * applet block's parameter lines; nothing is added when params is null.
	 */
	void appendPlatformParams(StringBuffer buf, DSChartPlatform f, Vector params) {
		buf.setLength(0);
		writePlatform(buf, f, 0);
		String[] lines = buf.toString().split("\n");
		for (int i = 0; params != null && i < lines.length; i++)
			if (lines[i].trim().length() > 0)
				params.addElement(lines[i].trim());
		buf.setLength(0);
	}

	/**
	 * Adds a chart either as an applet block or as a saved image with an image map. The name ends
	 * with fieldIndex, which grows with each chart, so each chart gets its own file: a 300 by 200
	 * chart of template 3 outside sub-reports with fieldIndex 7 is chart300x20037.
	 */
	void writeChart(DSChartPlatform f, int yOffset) throws IOException {
		StringBuffer buf = new StringBuffer(128);
		Offset offset = (Offset) tableStack.peek();
		int left = f.getX() + offset.dx;
		int top = getYOffset(f, yOffset) + offset.dy;
		int width = f.getWidth();
		int height = f.getHeight();
		int templateIndex = f.getTemplateIndex();
		// The shared encoding field is set from the chart's GroupValueFormat; layoutSection later
		// formats drill-down link names with it.
		encoding = (String) f.getPropertyByName("GroupValueFormat").getObject();
		String name = new StringBuffer(48).append("chart").append(width).append('x').append(height).append(templateIndex).append(currentRefName()).append(new Integer(fieldIndex++).toString()).toString();
		// In applet mode the applet tag carries the size in pixels, the chart data and platform
		// lines become its params, and chart.jar is copied on the first chart only.
		if (chartApplet) {
			BlockContainer currentFrame = (BlockContainer) frameStack.peek();
			AppletBlock block = new AppletBlock(left, top, width, height, resolveBackground(currentFrame.bgColor, f), new StringBuffer().append("<applet code=\"jet.viewerchart1.appletChart.class\" archive=\"chart.jar\" width=").append(convertUnitToPixel(width)).append(" height=").append(convertUnitToPixel(height)).append('>').toString(),resolution);
			currentFrame.add(block);
			appendChartParams(buf, f, block);
			appendPlatformParams(buf, f, block.appletParams);
			if (!showBorders) {
				showBorders = true;
				copyChartJar();
			}
		} else {
			// Otherwise the chart is laid out, painted into an offscreen image of its bounds and
			// saved through saveImage2.
			Rectangle rect = f.getBounds();

			JReportChartPlatform platform = new JReportChartPlatform();
			platform.setBounds(rect);
			platform.setProperty(f);
			platform.createChildren(f);
			Image img = null;
			img = HeadlessHelper.createImage(rect.width, rect.height);
			Graphics g0 = img.getGraphics();
			platform.relocate();
			platform.paint(g0);
			waitForImage(img);
			ImageInfo info = new ImageInfo(new StringBuffer(80).append((String) sectionStack.peek()).append('_').append(name).toString(), true);
			info.imageType = saveImage2(info.getBaseName(), img);
			String fName = info.getFileName();
			BlockContainer currentFrame = (BlockContainer) frameStack.peek();
			ImageBlock block = new ImageBlock(left, top, width, height, resolveBackground(currentFrame.bgColor, f), info.getFileName(), initialized, resolution);
			currentFrame.add(block);

			String link = f.getPropertyByName("HyperLink").getObject().toString();
			String urlPrefix = getPlatformGroupValue(f);
			String map[] = null;
			// Without a HyperLink of its own, a chart gets an image map only when drill-down is
			// on. When exportLinkedField has numbered drill-down pages in imageNames, each area
			// whose href text, between <AREA href=" and .html" alt=", is one of those keys is
			// pointed at fileName plus the number: key K mapped to 4 with fileName rpt turns <AREA
			// href="K.html" alt= into <AREA href="rpt4" alt=.
			if (link == null || link.length() == 0) {
				if (showDrilldown) {
					if (imageNames != null) {
						StringBuffer sender = new StringBuffer();
						String lead = "<AREA href=\"";
						String after = ".html\" alt=\"";
						map = null;
						map = platform.toHtml(urlPrefix);
						if (imageNames.size() > 0)
							for (int i = 0; i < map.length; i++) {
								String target = map[i];
								int s0 = target.indexOf(lead);
								if (s0 != -1) {
									String num;
									s0 = s0 + lead.length();
									int s1 = target.indexOf(after, s0);
									if (s1 != -1) {
										num = target.substring(s0, s1);
										Integer n = (Integer) imageNames.get(num);
										if (n != null) {
											// s1 + 5 skips the five characters of .html, keeping
											// the closing quote and the alt text.
											sender.append(target.substring(0, s0)).append(fileName).append(n.toString()).append(target.substring(s1 + 5));
											map[i] = sender.toString();
											sender.setLength(0);
										}
									}
								}
							}
					}
				}
			} else {
				// A chart with its own HyperLink uses the map from toHtml as it is.
				map = platform.toHtml(urlPrefix);
			}
			block.setMap(fName, map);
		}
	}

	/**
	 * Adds a picture taken from the template's image. Images with the same digest share one saved
	 * file within one publish or run, named after the page and the digest. No block is added when
	 * the template gives no image.
	 */
	void writePicture2(DSPicture picture, int yOffset) throws IOException {
		Offset offset = (Offset) tableStack.peek();
		int left = picture.getX() + offset.dx;
		int top = getYOffset((JRVisiableResult) picture, yOffset) + offset.dy;
		int width = picture.getWidth();
		int height = picture.getHeight();

		int templateIndex = picture.getTemplateIndex();
		String name = new StringBuffer(48).append("picture").append(width).append('x').append(height).append(templateIndex).append(currentRefName()).toString();

		Image img = null;
		img = picture.getTemplate().getImg(picture);

		if (img != null) {
			Integer digest = digestMaker.generate(img);
			ImageInfo info = (ImageInfo) styleCache.get(digest);
			if (info == null) {
				info = new ImageInfo(new StringBuffer(80).append((String) sectionStack.peek()).append('_').append(digest).toString(), picture.getTemplate().getPictureNameChBy());
				styleCache.put(digest, info);
				info.imageType = saveImage(info.getBaseName(), picture.getTemplate().getImg(picture));
			}
			BlockContainer currentFrame = (BlockContainer) frameStack.peek();
			String alt = picture.getTemplate().getAlt(picture);
			ImageBlock block = new ImageBlock(left, top, width, height, resolveBackground(currentFrame.bgColor, picture), info.getFileName(), initialized, alt, resolution);
			currentFrame.add(block);
		}
	}
}
