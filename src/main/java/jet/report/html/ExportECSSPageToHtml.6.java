package jet.report.html;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.Offset;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;
import jet.datastream.DSBarcode;
import jet.datastream.DSCTField;
import jet.datastream.DSField;
import jet.thinviewer.JReportBarcode;
import jet.util.FontSets;
import jet.util.HeadlessHelper;
import jet.util.Propertiable;

/**
 * Writes each report field as an absolutely positioned div, sharing one CSS rule per style name
 * and putting only the per-record values inline.
 */
public class ExportECSSPageToHtml extends ExportToHtml0 {

	int index;
	String name;
	boolean enabled;
	private String linkFileName;

	/**
	 * Output order: the shared CSS rule the first time this style name is seen, then the shadow,
	 * the div's inline style, an optional link, the text or image, and the div end.
	 */
	void writeField(DSField field, int indent, int record, boolean isStatic) {
		Offset offset = (Offset)tableStack.peek();
        int fl = field.getX() + offset.dx;
        int ft = getFieldTop(field, record) + offset.dy;
        int fw = field.getWidth();
        int fh = field.getHeight();
        
		boolean backgroundPainted = false;
        int left = fl;
        int top = ft;
        int width = fw;
        int height = fh;
        Hashtable hashtable = field.getTemplate().getProperties();

		int[] linelst = new int[4];
		Propertiable[] linelst2 = new Propertiable[4];
		boolean enableChange = field.getTemplate().getTransWhileToHtml(field);
		
        for (int i = 0; i < 4; i++) {
			if(BORDERLINENAME[i].equals("TopLine")){
				linelst[i] = field.getTemplate().getTopLine(field);
			} else if(BORDERLINENAME[i].equals("LeftLine")){
				linelst[i] = field.getTemplate().getLeftLine(field);
			} else if(BORDERLINENAME[i].equals("BottomLine")){
				linelst[i] = field.getTemplate().getBottomLine(field);
			} else if(BORDERLINENAME[i].equals("RightLine")){
				linelst[i] = field.getTemplate().getRightLine(field);
			}
        }
        int bw = field.getTemplate().getBorderWidth(field);

        boolean shadowed = field.getTemplate().getShadow(field);
        // Only fw and fh lose the shadow width; left, top, width and height keep the full size for
        // writeShadow.
        if (shadowed) {
            fw -= PainterConstants.DEFAULT_SHADOW_WIDTH;
            fh -= PainterConstants.DEFAULT_SHADOW_WIDTH;
        }
        int h = fh;
        int w = fw;
        
        // The code treats indexes 0 and 2 as top and bottom lines and 1 and 3 as left and right;
        // an unmatched name leaves 0, meaning no line. For example, fh 100, bw 2, top and bottom
        // lines: h is 96.
        if(linelst[0] != 0)
        	h -= bw;
        if(linelst[2] != 0)
        	h -= bw;
        if(linelst[1] != 0)
        	w -= bw;
        if(linelst[3] != 0)
        	w -= bw;
		
        Rectangle bounds = new Rectangle(0, 0, w, h);
		
		Vector propertyNames;
		String fieldName = getResultName(field, "field");

		// the CSS rule is written once per style name; properties that change by record are collected instead
		propertyNames = (Vector)styleNames.get(fieldName);
		// Properties that change by record are collected in propertyNames and passed to style()
		// for every record, including later records that reuse the cached rule.
		if (propertyNames == null) {

			propertyNames = new Vector();
			
			StringBuffer sb = new StringBuffer(256);

			sb.append("\n#").append(fieldName).append('{');
			
			// If shadow or background changes by record, the background goes inline instead.
			if (!field.getTemplate().getShadowChBy() && !field.getTemplate().getBackgroundChBy())	
            	appendColorStyle(sb, "\n\t", "background-color", field.getTemplate().getBackground(field));

			// If only the border width changes by record, the rule keeps the line style and the
			// widths go inline.
			if (!field.getTemplate().getTopLineChBy() && !field.getTemplate().getBottomLineChBy()
			 && !field.getTemplate().getLeftLineChBy() && !field.getTemplate().getRightLineChBy()) {
				if (!field.getTemplate().getBorderWidthChBy())
				     appendBorderWidths(sb, "\n\t", linelst, bw);
        		writeBorderStyle(sb, "\n\t", linelst);
			}

			if (!field.getTemplate().getBorderColorChBy())
				appendColorStyle(sb, "\n\t", "border-color", field.getTemplate().getBorderColor(field));
			else 
				propertyNames.addElement("BorderColor");
	
			if (!field.getTemplate().getForegroundChBy())
				appendColorStyle(sb, "\n\t", "color", field.getTemplate().getForeground(field));
			else
				propertyNames.addElement("Foreground");

			int fontStyle;

			if (!field.getTemplate().getFontFaceChBy()) {
				String fontFace = getFontName(field.getTemplate().getFontFace(field));
				sb.append("\n\tfont-family:").append(fontFace).append(';');
				
				// -1 means the face carries no style, so Bold and Italic are read separately
				// below. A face that changes by record sets 0, so Bold and Italic are then neither
				// written nor collected.
				fontStyle = getFontStyle(field.getTemplate()
						.getFontFace(field));
				
				if (fontStyle != -1) {
					if ((fontStyle & Font.BOLD) == Font.BOLD) {
						sb.append("\n\tfont-weight:bold;");
					}
					if ((fontStyle & Font.ITALIC) == Font.ITALIC) {
						sb.append("\n\tfont-style:italic;");
					}	
				}
			} else {
				propertyNames.addElement("FontFace");
				fontStyle = 0;
			}

			if (!field.getTemplate().getFontSizeChBy())
				sb.append("\n\tfont-size:").append(toCssSize(field.getTemplate().getFontSize(field)));
			else 
				propertyNames.addElement("FontSize");

			if (fontStyle == -1) {
				if (!field.getTemplate().getBoldChBy()) {
					if (field.getTemplate().getBold(field)) 
						sb.append("\n\tfont-weight:bold;");
				} else 
					propertyNames.addElement("Bold");
	
				if (!field.getTemplate().getItalicChBy()) {
					if (field.getTemplate().getItalic(field)) 
						sb.append("\n\tfont-style:italic;");
				} else 
					propertyNames.addElement("Italic");
			}

			boolean strikeOuted = false;
			if (!field.getTemplate().getStrikeOutChBy()) {
				if (field.getTemplate().getStrikeOut(field)) {
					sb.append("\n\ttext-decoration:line-through;");
					strikeOuted = true;
				}
			} else 
				propertyNames.addElement("StrikeOut");
			
			if (!field.getTemplate().getUnderlineChBy()) {
				if (field.getTemplate().getUnderline(field)) {
					// This works only because the line-through declaration was the last thing
					// appended, giving "text-decoration:line-through underline;".
					if (strikeOuted) {
						// replace the trailing ';' so both decorations share one declaration
						sb.setCharAt(sb.length() - 1, ' ');
						sb.append("underline;");
					} else 
						sb.append("\n\ttext-decoration:underline;");
				}
			} else 
				propertyNames.addElement("Underline");

			if (!field.getTemplate().getAlignmentChBy()) {
				int align = field.getTemplate().getAlignment(field);
		        int appendAlign;
				// Example: align 5 gives 1 and align 3 gives 2. Values from 10 up give 3 with
				// nowrap. Align 0 gives -1 in Java, so no text-align is written.
				if (align < 10) 
					appendAlign = (align - 1) % 3;
				else 
					appendAlign = 3;
				
				if (appendAlign > 0) {
					sb.append("\n\ttext-align:").append(alignments[appendAlign]).append(';');

			        if (appendAlign == 3)
			            sb.append("\n\twhite-space:nowrap;");
				}
				
				sb.append("\n\tvertical-align:");
				if (align >= 1 && align <= 3 || align == 10) 
					sb.append("text-top;");
				else if (align >= 4 && align <= 6 || align == 11) 
					sb.append("middle;");
				else 
					sb.append("text-bottom;");	
			} else 
				propertyNames.addElement("Alignment");
			
			sb.append("\n}");
			cssWriter.print(sb.toString());
			
			styleNames.put(fieldName, propertyNames);
		}

	    StringBuffer sb = new StringBuffer(512);
        indent(sb, indent);
        
        if (shadowed) {
            writeShadow(field, hashtable, indent, left, top, width, height);
        }
		
		if (enableChange) {
			sb.append("<div noWrap=\"true\" id=").append(fieldName).append(" style=\"left:");
		} else
			sb.append("<div id=").append(fieldName).append(" style=\"left:");
        
        sb.append(convertUnitToPixel(left)).append("px; top:");
        sb.append(convertUnitToPixel(top)).append("px;");
        
		// Content is clipped only for non-static fields when overflowType is nonzero.
		if(!isStatic && overflowType != 0)
			sb.append("\n\toverflow:hidden;");
		else
			sb.append("\n\toverflow:visible;");
		
        sb.append(" width:").append(convertUnitToPixel(fw)).append("px; ");
        sb.append("height:").append(convertUnitToPixel(fh)).append("px;");

        sb.append("\n\tmargin:0px 0px 0px 0px;");
        sb.append("\n\tpadding:0px 0px 0px 0px;");
		
		Color fc = field.getTemplate().getBackground(field);
		if (fc != null && (field.getTemplate().getBackgroundChBy() || field.getTemplate().getShadowChBy()) ) {
            appendColorStyle(sb, " ", "background-color", fc);
		}

	if (field.getTemplate().getTopLineChBy() || field.getTemplate().getBottomLineChBy()
	 || field.getTemplate().getLeftLineChBy() || field.getTemplate().getRightLineChBy()) {
        appendBorderWidths(sb, " ", linelst, bw);
        writeBorderStyle(sb, " ", linelst);
    } else if(field.getTemplate().getBorderWidthChBy()){
        appendBorderWidths(sb, " ", linelst, bw);
	}

        style(sb, field, propertyNames);
		
		StringBuffer insideBuffer = new StringBuffer(128);
        
        // Shrinks the box to the area inside the drawn lines; fw and fh are pixels from here on.
        if(linelst[1] != 0)
        {
        	fl += bw;
        	fw -= bw;
        }
        if(linelst[0] != 0)
        {
        	ft += bw;
        	fh -= bw;
        }
        if(linelst[3] != 0)
        	fw -= bw;
        if(linelst[2] != 0)
        	fh -= bw;

        convertUnitToPixel(fl);
        convertUnitToPixel(ft);
        fw = convertUnitToPixel(fw);
        fh = convertUnitToPixel(fh);
        
    	int lineBreakCount = 0;
		String objectText = field.toStringPipe();
	    Font font = FontSets.getFont(field.getTemplate().getFontFace(field),
	        (field.getTemplate().getBold(field) ? Font.BOLD : 0) |
	        (field.getTemplate().getItalic(field) ? Font.ITALIC : 0),
	        convertUnitToPixel(field.getTemplate().getFontSize(field)));

		int align = field.getTemplate().getAlignment(field);
        int appendAlign;
		if (align < 10) 
			appendAlign = (align - 1) % 3;
		else 
			appendAlign = 3;
        
        // Wrapping uses the full field width, not the reduced inner width.
        int fieldw = convertUnitToPixel(field.getWidth());
        
		if (!field.isTextobjFieldable() && enableChange) {
            int[][] brkpos = field.getLineBreakPos();
            // DSCTField always has its breaks recomputed; other fields only when none are stored.
            if ((field instanceof DSCTField) || (null == brkpos)) {
				boolean bWordWrap = field.getTemplate().getWordWrap(field);
				if(bWordWrap) {
					// compute the line breaks from the laid-out text
					Vector rangobject = new Vector();
					Painter.setPrecise(false);
					Painter.layoutText(rangobject, objectText, fieldw, font);
					brkpos = new int[rangobject.size()][2];
					int istr = 0;
					for (int i = 0; i< rangobject.size(); i++) {
						String tr = (String)rangobject.elementAt(i);
						// Searching from istr skips the whitespace dropped between lines. For "ab
						// cd" laid out as "ab" and "cd", the second entry is {3, 2}.
						brkpos[i][0] = objectText.indexOf(tr, istr);
						brkpos[i][1] = tr.length();
						istr += brkpos[i][1];
					}
					field.setLineBreakPos(brkpos);
					field.setStartLine(0);
					field.setEndLine(rangobject.size() - 1);
				}
            }
	
	    	// A single break entry falls through to the other branches.
	    	if ((null != brkpos) && (brkpos.length > 1)) {
				int brkl = field.getStartLine();
				if (brkl >= 0) {
            		objectText = Painter.adjustString(objectText);
					int endBrk = field.getEndLine();
		    
					for (int i = brkl; i <= Math.min(brkpos.length -1, endBrk); i++) {
						try {
							appendTextLine(indent, insideBuffer, 
								objectText.substring(brkpos[i][0], 
											 brkpos[i][0] + brkpos[i][1]),
								lineBreakCount, font, field, (brkl == endBrk) || (i == endBrk), bounds);

							backgroundPainted = true;
							
							lineBreakCount++;
						} catch (Exception e) {
							if (brkl == i) 
								appendIndentedText(indent, insideBuffer, objectText, font, appendAlign, fieldw, enableChange);
						}
					}
           		}
			} else if (field.getObjectType() == 264) {
				if(lineBreakCount == 0)
					lineBreakCount++;
				sb.append(" line-height:").append(fh/lineBreakCount).append("px;\">");
				
				DSBarcode barcode = (DSBarcode) field;
				Rectangle rec = barcode.getBounds();
				short tempIndex = barcode.getTemplateIndex();

				// The name holds the pixel size, template index and section prefix, so the barcode
				// images get distinct files.
				String imgCor = "barcode" + fw + "x" + fh + barcode.toString() + tempIndex + getSectionPrefix();
				JReportBarcode jrbar = new JReportBarcode();
				jrbar.setBounds(rec);
				jrbar.setProperty(barcode);
				
                Image image = null;
				image = HeadlessHelper.createImage(rec.width, rec.height);

				jrbar.paint(image.getGraphics());
				ImageInfo img = new ImageInfo((String)sectionStack.peek() + "_" + imgCor, true);
				try{
					img.index = saveImage2(img.getName(), image);
				}catch(Exception ex){				}							
				String imgN = img.getFileName();
		        indent(sb, indent + 1);

				// When initialized is set, the image is referenced by content ID (cid:) rather
				// than by file name.
				if (!initialized) {
					sb.append("<img width=").append(rec.width).append(" height=").append(rec.height).append(" border=0").append(" src=\"").append(imgN)
						.append("\" alt=\"").append(imgN).append("\">");
				} else {
					sb.append("<img width=").append(rec.width).append(" height=").append(rec.height).append(" border=0").append(" src=\"cid:")
						.append(imgN).append(".mail@reports.example")
						.append("\" alt=\"").append(imgN).append("\">");
				}
        	} else if ((field.getObjectType() == 260) 
        		&& (field.getTemplate().getFieldType(field) == 14)){
				// one line per comma-separated entry
				boolean first = true;
				int st;
				while ((st = objectText.indexOf(',')) != -1) {
					if (first) {
						first = false;
					} else {
						insideBuffer.append("<br>");
					}
					appendIndentedText(indent, insideBuffer, objectText.substring(0, ++st), 
						font, appendAlign, fieldw, enableChange);
					objectText = objectText.substring(st);
					lineBreakCount ++;
				}
				if (objectText.length() > 0) {
					if (!first) 
						insideBuffer.append("<br>");
					appendIndentedText(indent, insideBuffer, objectText, font, appendAlign, fieldw, enableChange);

					lineBreakCount ++;
				}
			} else {
				appendIndentedText(indent, insideBuffer, objectText, font, appendAlign, fieldw, enableChange);
				lineBreakCount++;
			}
		} else {
			appendIndentedText(indent, insideBuffer, objectText, font, appendAlign, fieldw, enableChange);
			lineBreakCount++;
		}
			// At least 1, so the line-height division below never divides by zero.
			lineBreakCount = (lineBreakCount > 0) ? lineBreakCount : 1;
		if(enableChange) {
			// For example, an inner height of 60px holding 3 lines gives line-height 20px.
			sb.append(" line-height:").append(fh / lineBreakCount).append("px;");
	    }
		
		sb.append("\">");
		
		// -1 means no linked page.
		int n = -1;
		if (commEnumeration != null)
			n = resolveLinkedPage(commEnumeration.getCurrentCommunicator(), field);
		
		boolean linkCond = false;
		boolean exportHyperlinkOnHTML = true;
		// Hyperlinks are written when this property is absent.
		if (field.getPropertyByName("EnableHyperlinkOnHTML") != null)
			exportHyperlinkOnHTML = ((Boolean) field
				.getPropertyByName("EnableHyperlinkOnHTML").getObject()).booleanValue();
		if (exportHyperlinkOnHTML) {
	    
			if (n != -1) {
				// With a stylesheet each page is a separate file, str_n plus extension; otherwise
				// the link is an anchor in the same file.
				String str = (linkFileName == null) ? fileName : linkFileName;
				if (useStylesheet) {
					sb.append("<a href=\"").append(str).append('_').append(n).append(extension);
				} else {
					sb.append("<a href=\"#").append(str).append('_').append(n);
				}
				sb.append("\" style= \"cursor: hand;\">");
				linkCond = true;
			}
			else if (field.getLinkComm() == -1) {
				String str = (commEnumeration == null)
					? null
					: commEnumeration.getCurrentCommunicator().getLinkedInfo(
						field.getLinkCondition());  
				if (str != null) {
					String strEncoded = encodeUrl(str);
					sb.append("<a href=\"").append(strEncoded).append("\" style= \"cursor: hand;\">");
					linkCond = true;
				}
			}
		}
		// Per-line output has already positioned its own text, so only the single-line case goes
		// through appendSingleLineText.
		if (1 == lineBreakCount && !backgroundPainted) {
			appendSingleLineText(indent, sb, insideBuffer.toString(), font, field, bounds);
		} else {
			sb.append(insideBuffer.toString());
		}
	    
		// The anchor is closed before the div end.
		if (linkCond) {
			sb.append("</a>");
		}

		writeDivEnd(sb, indent);
		
		htmlWriter.print(sb.toString());
	}
}
