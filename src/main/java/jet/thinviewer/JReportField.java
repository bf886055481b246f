/*
 * Renders one report field from the data stream and turns mouse clicks and sort actions on it into
 * viewer operations. setProperty must run before painting: it copies the template's font, colours,
 * pattern and text flags, and slices the text into display lines. paint clips to the border
 * insets, fills the background pattern, then draws the text in one of several ways chosen by field
 * and object type. processMouseEvent and actionPerformed climb the component tree to the enclosing
 * JReportViewer to drill down, follow links, report clicks or re-sort and reload.
 */
package jet.thinviewer;

import guitools.MsgBox;
import guitools.Painter;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

import jet.connect.DbValue;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSSection;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.log.JRLogger;
import jet.util.FontSets;
import jet.util.Propertiable;
import jet.util.PropertySetable;
import jet.util.TextBreaker;

import org.apache.log4j.Category;

public class JReportField extends JReportBox implements ActionListener {
	String text = null;	
	DSField field = null;
	/**
	 * Text of each displayed line, taken from text by getBreakText; stays null when the field has
	 * no line-break table.
	 */
	Vector breakTexts = null;
	/**
	 * One row per line: element 0 is the start offset in text, element 1 is the character count.
	 */
	int[][] lineBreaks = null;	
    int drawPattern;
    Color  drawText;
	boolean strikeOut, underline;
	int alignment;
	boolean wordWrap;

	private static JRLogger logger = (JRLogger) JRLogger.getLogger(JReportField.class.getName());

	public void setProperty(PropertySetable obj) {
		super.setProperty(obj);

        // The background pattern and its colour come from the template, not from the field's own
        // colours.
        drawPattern = ((JRObjectResult)obj).getTemplate().getPatternStyle((JRObjectResult)obj);
        drawText = ((JRObjectResult)obj).getTemplate().getPatternColor((JRObjectResult)obj);
                
        int resolution = ((JRObjectResult)obj).getResolution();

		field = (DSField) obj;
		setForeground(field.getTemplate().getForeground(field));
		String fontFace = field.getTemplate().getFontFace(field);
        int fontStyle = Font.PLAIN;
		if (field.getTemplate().getBold(field))
			fontStyle |= Font.BOLD;
		if (field.getTemplate().getItalic(field))
			fontStyle |= Font.ITALIC;
		// font size follows the resolution
		setFont(FontSets.getFont(fontFace, fontStyle, field.getTemplate().getFontSize(field), resolution));
		strikeOut = field.getTemplate().getStrikeOut(field);
		underline = field.getTemplate().getUnderline(field);
		alignment = field.getTemplate().getAlignment(field);
		wordWrap = field.getTemplate().getWordWrap(field);
		
		// A failure here is logged and shown to the user rather than thrown, so the component
		// stays usable with whatever values were already set.
		try {
			lineBreaks = field.getLineBreakPos();
			text = obj.toString();
			if (lineBreaks != null)
				breakTexts = getBreakText(text);
		} catch (Exception e) {
			if (logger.isErrorEnabled())
					((Category) logger).error("",e);
			try {
				// An IllegalArgumentException from the prompt is dropped so reporting the error
				// cannot fail setProperty itself.
				MsgBox.promptError(this, e);
			} catch (IllegalArgumentException ie) {
			}
		}
	}
    /**
     * Returns the Boolean value of the "AutoFit" property, or false when the object has no such
     * property.
     */
    private boolean isAutoFit(JRObjectResult jObj){
       Propertiable prop = jObj.getPropertyByName("AutoFit");
       if (prop!=null){
          return ((Boolean)prop.getObject()).booleanValue();
       }       
       return false;
    }

	public JReportField() {
		// Mouse events must be enabled for processMouseEvent to receive clicks and enter events
		// without a registered listener.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}
		
	public void paint(Graphics graphics) {
		// super.paint draws the box first so the pattern and text below are painted over it.
		super.paint(graphics);
		if (text != null && text.length() > 0) {
			Dimension dim = getSize();
			Rectangle rectangle = new Rectangle(0, 0, dim.width, dim.height);
			int inset = 1;
			
			// Each side with a border shrinks the text area by borderWidth, or three times that
			// for line style 5; for example leftLine 5 with borderWidth 2 moves x right by 6 and
			// takes 6 off the width.
			if (leftLine != 0) {
				inset = 1;
				inset *= (leftLine==5) ? 3 : 1;
				inset *= borderWidth;
				rectangle.x += inset;
				rectangle.width -= inset;
			}
			if (topLine != 0) {
				inset = 1;
				inset *= (topLine==5) ? 3 : 1;
				inset *= borderWidth;
				rectangle.y += inset;
				rectangle.height -= inset;				
			}
			if(rightLine!=0){
				inset = 1;
				inset *= (rightLine==5) ? 3 : 1;
				rectangle.width -= inset * borderWidth;				
			}
			if(bottomLine!=0){
				inset = 1;
				inset *= (bottomLine==5) ? 3 : 1;
				rectangle.height -= inset * borderWidth;				
			}
			
			// The shadow takes shadowWidth off both the width and the height.
			rectangle.width -= shadow?shadowWidth:0;
			rectangle.height -= shadow?shadowWidth:0;

			//ve nen fill data vao background
            Painter.drawPattern(graphics, rectangle, drawText, drawPattern);

			if (field.isTextobjFieldable()) {
				graphics.setFont(getFont());
				graphics.setColor(getForeground());
				// Drawn as one run at the field's own baseline, with no wrapping or alignment;
				// strike-out and underline span the whole component width.
				Painter.drawText(graphics, text, 0, field.getBaseline());
				if (strikeOut)
					graphics.fillRect(0, field.getStrikeline(), dim.width, field.getStrikelineWidth());
				if (underline)
					graphics.fillRect(0, field.getBaseline(), dim.width, field.getUnderlineWidth());
			} else {
				// Line slices are rebuilt on every paint from the field's current start and end
				// lines, so the cached breakTexts is not used in this branch.
				int[][] lineBreaks = field.getLineBreakPos();
				int startLine = field.getStartLine();
				int endLine = field.getEndLine();
				if (lineBreaks != null) {
					if (startLine >= 0) {
						text = Painter.adjustString(text);
						Vector breakTexts = new Vector(lineBreaks.length);
						// Only lines from startLine to endLine are drawn, capped at the last row
						// of the table; a line starting past the end of text is skipped and one
						// running past it is cut at the end.
						for (int i=startLine;i<=Math.min(lineBreaks.length-1, endLine);i++) {
							int st = lineBreaks[i][0];
							int end = lineBreaks[i][0]+lineBreaks[i][1];
							end = end>text.length() ? text.length() : end;
							if (st < text.length())
								breakTexts.addElement(text.substring(st,end));
						}
						if (!breakTexts.isEmpty())
						drawLines(graphics, rectangle, breakTexts, getFont(), getForeground(), 
							underline, strikeOut, alignment);
					}

				} else if (field.getObjectType() == 260 && 
					(field.getTemplate().getFieldType(field) == 16
					|| field.getTemplate().getFieldType(field) == 12 
					|| field.getTemplate().getFieldType(field) == 2
					|| field.getTemplate().getFieldType(field) == 3
					|| field.getTemplate().getFieldType(field) == 13)) {
					//draw embedded GT component
					field.paint(graphics);
				} else if (field.getObjectType() == 260 && field.getTemplate().getFieldType(field) == 14) {
					// This case passes ',' to Painter.drawText, unlike the other text branches.
					Painter.drawText(graphics, rectangle, text, getFont(), getForeground(), wordWrap, underline, strikeOut, alignment, ',');
				} else if(isAutoFit(field)){                                     
					Painter.drawText(graphics, rectangle, text, getFont(), getForeground(), wordWrap, underline, strikeOut, alignment);
				} else {
					// The cached slices from setProperty are used only when both the break table
					// and the slices exist; otherwise Painter.drawText lays out the whole string.
					if (lineBreaks != null && breakTexts != null) {
						drawLines(graphics, rectangle, breakTexts, getFont(), getForeground(), 
							underline, strikeOut, alignment);
					} else {
						Painter.drawText(graphics, rectangle, text, getFont(), getForeground(), wordWrap, underline, strikeOut, alignment);
					}
				}
			}
		}
	}

	protected void processMouseEvent(MouseEvent e) {

		// With a link and an allowed group both present, Ctrl plus a single click drills down and
		// a plain single click follows the link.
		if (e.getID() == MouseEvent.MOUSE_CLICKED) {
			if (isDrillable()) {
				if (e.getClickCount() == 1 && e.isControlDown()) {
					DSSection section = field.getSection();
					if (section.getObjectType() == 515 || section.getObjectType()==518) {

						String groupName = section.getTemplate().getGroup(section);
						JReportViewer viewer = findViewer();
						if (isGroupableField() && viewer.isAllowed(groupName))	{

							// Drill-down happens only when the section's data stream is the main
							// one for the viewer's main communicator; the wait cursor is left set.
							if (viewer.getMainCommunicator().isMain(section.getDataStream().getSubIndex())) {
								setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
								viewer.drillDown(groupName, section);
							}
						}
					}
				} else if (e.getClickCount() == 1) {
					JReportViewer v = findViewer();
					if (v.hasLink(field) && !(v instanceof JReportDrillDownViewer))
						v.gotoPage(field);
					v.clickOnField(field.getSection().getRecord());

				}
			} else if (!e.isMetaDown())	{
				DSSection section = field.getSection();
				if (section.getObjectType() == 515 || section.getObjectType()==518) {
					String groupName = section.getTemplate().getGroup(section);
					JReportViewer v = findViewer();
					if (isGroupableField() && v.isAllowed(groupName)) {
						if (v.getMainCommunicator().isMain(section.getDataStream().getSubIndex())) {
							setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
							v.drillDown(groupName, section);
							return;
						}
					}
				}
				JReportViewer v = findViewer();
				if (v.hasLink(field) && !(v instanceof JReportDrillDownViewer))
					v.gotoPage(field);
				v.clickOnField(field.getSection().getRecord());

			}
		} else if (e.getID() == MouseEvent.MOUSE_ENTERED) {
			DSSection section = field.getSection();
			if (section.getObjectType() == 515 || section.getObjectType()==518) {
				String groupName = section.getTemplate().getGroup(section);
				JReportViewer v = findViewer();
				if (isGroupableField() && v.isAllowed(groupName)) {
					if (v.getMainCommunicator().isMain(section.getDataStream().getSubIndex()))
						if (v.hasLink(field)) {
							setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
						} else
							setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				}
			}
			// This block runs after the group check and, outside a drill-down viewer, replaces the
			// cursor chosen there.
			JReportViewer v = findViewer();

			if (!(v instanceof JReportDrillDownViewer)) {
				if (v.hasLink(field)) {
					setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
				} else
					setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			}
		}
		// Passing the event on last lets any registered mouse listeners still receive it.
		super.processMouseEvent(e);
	}

	/**
	 * Walks up the parents until it reaches a JReportViewer; the field must sit inside one.
	 */
	private JReportViewer findViewer()	{
		Component comp = getParent();
		while (!(comp instanceof JReportViewer)) {
			comp = comp.getParent();
		}
		return (JReportViewer) comp;

	}

	/**
	 * "SORTASC" and "SORTDSC" sort the section by this field's value; the viewer is reloaded after
	 * any command, sorted or not.
	 */
	public void actionPerformed(ActionEvent e) {
		String ac = e.getActionCommand();
		DSSection section = field.getSection();
		DataStream ds = (DataStream) section.getDataStream();
		DbValue dbValue = ((DSDBField) field).getValue();
		if (ac.equals("SORTASC"))
			ds.sort(section, dbValue, true);
		else if (ac.equals("SORTDSC"))
			ds.sort(section, dbValue, false);
		findViewer().reload();
	}

	/**
	 * True only when the field both has a link the viewer follows (not in a drill-down viewer) and
	 * is a groupable field in an allowed group of a section of type 515 or 518.
	 */
	private boolean isDrillable() {
		boolean isDrillable = false;
		boolean hasLink = false;
		boolean isGroup = false;
		JReportViewer viewer = findViewer();
		hasLink = viewer.hasLink(field) && !(viewer instanceof JReportDrillDownViewer);
		JRObjectResult section = field.getSection();
		if (section.getObjectType() == 515 || section.getObjectType()==518) {
			String groupName = section.getTemplate().getGroup(section);
			if (isGroupableField() && viewer.isAllowed(groupName))
				isGroup = true;
		}

		isDrillable = hasLink && isGroup;
		return isDrillable;
	}

	/**
	 * Only fields of object type 258 are checked, using the groupable flag of the value's column
	 * description.
	 */
	private boolean isGroupableField() {
		boolean isGroupable = false;
		if (field.getObjectType() == 258) {
			isGroupable = ((DSDBField) field).getValue().getColDesc().isGroupable();
		}
		return isGroupable;
	}

	/**
	 * Reads this.text rather than the parameter and replaces this.text with its adjusted form;
	 * slices are cut from that adjusted string. Returns null when there is no break table or
	 * startLine is negative.
	 */
	protected Vector getBreakText(String text)	{

		int endLine = field.getEndLine();
		int startLine = field.getStartLine();
		Vector breakTexts = null;
		if (lineBreaks != null && startLine >= 0) {
			this.text = Painter.adjustString(this.text);
			breakTexts = new Vector(lineBreaks.length);
			for (int i=startLine;i<=Math.min(lineBreaks.length-1, endLine);i++) {
				int st = lineBreaks[i][0];
				int end = lineBreaks[i][0]+lineBreaks[i][1];
				end = end>this.text.length() ? this.text.length() : end;
				if (st < this.text.length())
					breakTexts.addElement(this.text.substring(st, end));
			}
		}
		
		return breakTexts;
	}	

	/**
	 * Draws pre-split lines inside rvt, placing the block vertically and each line horizontally by
	 * the alignment code; nothing is drawn when fg is null.
	 */
	private static void drawLines(Graphics gc, Rectangle rvt, Vector breakTexts, Font font, Color fg, boolean underline,
			boolean strikeOut, int alignment) {
		if (fg != null) {
			gc.setFont(font);
			FontMetrics fm = gc.getFontMetrics();
			int deltaY = fm.getLeading();
			boolean precise = Painter.isPrecise();
			
			// The text height of the first line sets the spacing between lines.
			int lineWidth = TextBreaker.stringHeight((String) breakTexts.elementAt(0), font, precise);
			int fontHeight = fm.getAscent();
			int cl = breakTexts.size();
			int yPos = rvt.y;
			switch (alignment) {
				case 7 :
				case 8 :
				case 9 :
				case 12 :
					// Alignments 7, 8, 9 and 12 push the block to the bottom, and 4, 5, 6 and 11
					// centre it; for example height 100, three lines of 20 and leading 2 give an
					// offset of 42 or 22.
					yPos += (rvt.height - cl * lineWidth) + deltaY;
					break;
				case 4 :
				case 5 :
				case 6 :
				case 11 :
					yPos += (rvt.height - cl * lineWidth) / 2 + deltaY;
					break;
			}
			gc.setColor(fg);
			for (int i = 0; i < cl; i++) {

				// Lines that would start below the rectangle are not drawn, and the loop stops.
				if (yPos >= rvt.y + rvt.height) {
					break;
				}
				int yLine = yPos + fontHeight;
				if (yLine > 0) {
					String line = (String) breakTexts.elementAt(i);
					int xLine = rvt.x, lineLength = fm.stringWidth(line);
					switch (alignment) {
						case 2 :
						case 5 :
						case 8 :
							// For width 200 and line width 80, centring moves x by 60 and right
							// alignment by 119; other codes indent by the font leading.
							xLine += (rvt.width - lineLength) / 2;
							break;
						case 3 :
						case 6 :
						case 9 :
							xLine += (rvt.width - lineLength - 1);
							break;
						default :
							xLine += deltaY;
							break;
					}
					
					// justified alignments: widen the spaces until the line fills the width
					if (breakTexts.size() > 1 && alignment > 9) {
						boolean isNoAdjust = true;
						char[] chars = line.toCharArray();
						for (int j = 0; isNoAdjust && j < chars.length; j++) {
							isNoAdjust &= (chars[j]==' ' || chars[j]=='\n');
						}
						
						int breakTextsSize = breakTexts.size();
						// The last line and lines made only of spaces and newlines are drawn
						// without stretching.
						if (i==breakTextsSize-1)
							isNoAdjust = true;
						
						if (!isNoAdjust) {
							int length;
							while ((length=line.length()) > 0 && line.charAt(length-1) == ' ')
								line = line.substring(0, line.length()-1);
							fm.stringWidth(line);
							int j;
							if ((j=line.indexOf(' ')) > 0 && j < length-1) {
								int spaceLength = fm.charWidth(' ');
								int ll;
								// Widens the spaces repeatedly until the line is within one space
								// width of the rectangle width.
								while ((ll=fm.stringWidth(line)) < rvt.width-spaceLength)
									line = Painter.adjustJustifyString(line, (rvt.width-ll)/spaceLength);
							}
						}
					}	
					
					Painter.drawText(gc, line, xLine, yLine);

					// Line thickness is a tenth of the font size, plus 2 for bold, at least 1;
					// size 24 gives 2 and bold 12 gives 1.
					int lineThick = Math.max((font.getSize() + (font.isBold() ? 2 : 0))/10, 1);
					int linLen = fm.stringWidth(line);
					if (underline)
						gc.fillRect(xLine, yLine + 2, linLen, lineThick);
					if (strikeOut)
						gc.fillRect(xLine, yLine - fm.getAscent()/2 + 1, linLen, lineThick);
				}

				// Moves to the next line: the next yPos equals this yPos plus the first line's
				// text height.
				yPos = yLine + (lineWidth - fontHeight);
			}
		}
	}	

}
