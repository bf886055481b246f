package jet.report.html;

import guitools.PainterConstants;
import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.Env;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.udos.JHyperLinkRslt;
import jet.util.Containable;
import jet.util.ImageTools;
import jet.util.Propertiable;

public class ExportPageToHtml extends ExportToHtml0 {

	int defaultTopY;
	int defaultBottomY;
	int count;
	String imagePrefix;
	String name;

	/**
	 * Computes the bounds of a line or box shape from its attach positions.
	 */
	Rectangle getShapeBounds(DSShape shape) {
		Rectangle rc;
		int pt = shape.getObjectType(); // 22 line, 23 rect
		try {
			if (pt == 22 || pt == 23) {
				int x1 = shape.getTemplate().getTopAttachPosX(shape);
				int y1 = shape.getTemplate().getTopAttachPosY(shape);
				int x2 = shape.getTemplate().getBottomAttachPosX(shape);
				int y2 = shape.getTemplate().getBottomAttachPosY(shape);
				// Ends are ordered so the rectangle below never has a negative width or height.
				if (x1 > x2) {
					int t = x1;
					x1 = x2;
					x2 = t;
				}

				if (y1 > y2) {
					int t = y1;
					y1 = y2;
					y2 = t;
				}

				// vertical when both ends share x
				boolean vh = (x1 == x2) ? true : false;

				// Only horizontal or vertical lines and boxes get bounds; diagonal lines return
				// null and are skipped.
				if (pt == 22 && (x1 == x2 || y1 == y2) || pt == 23) {
					JRVisiableResult r1, r2;
					int k1 = shape.getTopAttachIndex();
					int k2 = shape.getBottomAttachIndex();
					Vector v = null;
					// Inside a repeated row the attach indices refer to that row's objects;
					// otherwise they index objects of the enclosing page.
					if (rowStack != null && !rowStack.empty()) {
						v = (Vector) rowStack.peek();
					}
					if (v == null || v.isEmpty()) {
						if (k1 != -1 || k2 != -1) {
							Containable parent = shape.getParent();
							while (!(parent instanceof DSPage)) {
								parent = ((JRObjectResult) parent).getParent();
							}
							r1 = (k1 == -1) ? null : (JRVisiableResult) ((DSPage) parent)
							.getObject(k1);
							r2 = (k2 == -1) ? null : (JRVisiableResult) ((DSPage) parent)
							.getObject(k2);
						} else {
							r1 = r2 = null;
						}
					} else {
						r1 = (k1 == -1) ? null : (JRVisiableResult) v.elementAt(k1);
						r2 = (k2 == -1) ? null : (JRVisiableResult) v.elementAt(k2);
					}
					Point pp;
					if (r1 != null) {
						// A shape attached to a hidden object is not drawn at all.
						if (r1.getTemplate().getInvisible(r1)) {
							return null;
						}
						pp = getAbsolutePosition(r1);
						x1 += pp.x;
						y1 += pp.y;
					} else {
						// An unattached end falls back to the default top or bottom Y, with its x
						// left as is.
						y1 = defaultTopY;
					}
					if (r2 != null) {
						if (r2.getTemplate().getInvisible(r2)) {
							return null;
						}
						// A vertical line ending within 0.015 inch of the bottom of its end
						// object, or past it, is stretched to that object's full height.
						if (pt == 22
								&& (Unit.convertUnitToInch(r2.getHeight()) 
										- Unit.convertUnitToInch(y2)) <= 0.015
								&& vh) {
							y2 = r2.getHeight();
						}

						pp = getAbsolutePosition(r2);
						x2 += pp.x;
						y2 += pp.y;
					} else {
						y2 = defaultBottomY;
					}

					if (pt == 22) {
						int w = shape.getTemplate().getLineWidth(shape);
						// Thin or zero-width lines still get at least 0.01 inch so they stay
						// visible.
						int min_w = Unit.convertInchToUnit(0.01);
						if (w < min_w) {
							w = min_w;
						}
						// The width is split around the centre line, e.g. w=5 gives ww=2: the line
						// reaches 2 units before and 3 after, 5 in total.
						int ww = w / 2;
						if (x1 == x2) { // vertical line
							x1 -= ww;
							x2 += w - ww;
						} else { // horizontal line
							y1 -= ww;
							y2 += w - ww;
						}
					}

					rc = new Rectangle(x1, y1, x2 - x1, y2 - y1);

					return rc;
				}
			}
		} catch (Exception e) {
			// Any failure while resolving attach objects, such as a parent chain that never
			// reaches a DSPage, yields an empty rectangle rather than null, so the shape is still
			// written.
			rc = new Rectangle(0, 0, 0, 0);
			return rc;
		}

		return null;
	}

	void appendBackgroundStyle(StringBuffer buffer, Vector cv,
			JRObjectResult jsl) {
		// A background that varies per object is left out of the shared rule and recorded in cv
		// for inline output.
		if (!jsl.getTemplate().getBackgroundChBy()) {
			appendColorStyle(buffer, "\n\t", "background-color", jsl.getTemplate().getBackground(jsl));
		} else {
			cv.addElement("Background");
		}
	}

	void writeIndexStyle(Rectangle rc) {
		StringBuffer buffer = new StringBuffer(512);
		// The index rule is written only when rows are separated; its border is dropped when
		// columns are separated.
		if (separateRows) {
			int ww = convertUnitToPixel(rc.width);
			int ht = convertUnitToPixel(rc.height);
			ht = convertUnitToPixel(INDEXHEIGHT);
			buffer.append("#index1{\n\tposition:absolute;\n\tleft:0px;");
			buffer.append("\n\twidth:").append(ww).append("px;\n\theight:")
			.append(ht).append("px;\n\ttext-align:center;");
			if (!separateColumns) {
				buffer.append("\n\tborder-width:").append(((useStylesheet) ? "0px" : "1px")).append(" 0px 1px 0px;\n\tborder-style:solid;");
			}
			buffer.append("\n}");
			cssWriter.print(buffer.toString());
		}
	}

	private String escapeHtml(String s) {
		// '&' is replaced first so the entities added later are not escaped again.
		s = replaceChar(s, '&', "&amp;");
		s = replaceChar(s, '<', "&lt;");
		s = replaceChar(s, '>', "&gt;");
		s = replaceChar(s, ' ', "&nbsp;");
		return s;
	}

	private String escapeAttribute(String s) {
		// Null passes through unchanged.
		if (s == null) {
			return s;
		}
		s = replaceChar(s, '&', "&amp;");
		s = replaceChar(s, '"', "&quot;");
		s = replaceChar(s, '<', "&lt;");
		s = replaceChar(s, '>', "&gt;");
		return s;
	}

	void writeShape(DSShape sh, int indentLevel) {
		// write horizontal and vertical lines and boxes
		int pt = sh.getObjectType(); // 22 line, 23 rect
		if (pt == 22 || pt == 23) {
			boolean vh = true;
			Rectangle rc = getShapeBounds(sh);
			if (rc == null) {
				return;
			}

			Offset offset = new Offset(0, 0);
			int left = convertUnitToPixel(rc.x + offset.dx);
			int top = convertUnitToPixel(rc.y + offset.dy);
			int width = convertUnitToPixel(rc.width);
			int height = convertUnitToPixel(rc.height);

			// Shapes spanning two different objects get their size added to the key a second time.
			String suffix = (sh.getTopAttachIndex() == sh.getBottomAttachIndex()) ? ""
					: new StringBuffer().append(Integer.toString(rc.width)).append('x').append(rc.height).toString();

			sh.getTemplate().getProperties();
			StringBuffer buffer;

			String key;
			Vector cv;

			if (pt == 22) { // line
				vh = (sh.getTemplate().getTopAttachPosX(sh) == sh.getTemplate().getBottomAttachPosX(sh)) ? true
						: false;

				key = new StringBuffer().append("line").append(rc.width).append('x').append(rc.height)
				.append(suffix).append(sh.getTemplateIndex()).append(currentSuffix()).toString();

				// One CSS rule is written per key; later shapes with the same key reuse it, and cv
				// lists the properties that vary per object and go inline through style().
				cv = (Vector) styleNames.get(key);
				if (cv == null) {
					cv = new Vector();
					buffer = new StringBuffer(128);
					buffer.append("\n#").append(key).append('{')
					.append("\n\tposition:absolute;\n\twidth:").append(width)
					.append("px;\n\theight:").append(height)
					.append("px;\n\tmargin:0px 0px 0px 0px;\n\tpadding:0px 0px 0px 0px;\n\tfont-size:1px;\n\tborder-width:");
					// A vertical line is drawn as top and left borders of its width; a horizontal
					// one as a top border of its height.
					if (vh) {
						buffer.append(width)
						.append("px 0px 0px ").append(width)
						.append("px;\n\tfont-size:0px;");
					} else {
						buffer.append(height)
						.append("px 0px 0px 0px;");
					}
					// write line color
					if (!sh.getTemplate().getLineColorChBy()) {
						appendColorStyle(buffer, "\n\t", "border-color", sh.getTemplate().getLineColor(sh));
					} else {
						cv.addElement("LineColor");
					}

					// write line style
					if (!sh.getTemplate().getLineStyleChBy()) {
						buffer.append("\n\tborder-style:").append(
								borderStyle[sh.getTemplate().getLineStyle(sh)])
						.append(';');
					} else {
						cv.addElement("LineStyle");
					}

					buffer.append("\n}");
					cssWriter.print(buffer.toString());
					styleNames.put(key, cv);
				}
			} else { // pt == 23
				key = new StringBuffer().append("box").append(rc.width).append('x').append(rc.height)
				.append(suffix).append(sh.getTemplateIndex()).append(currentSuffix()).toString();

				cv = (Vector) styleNames.get(key);
				if (cv == null) {
					cv = new Vector();
					buffer = new StringBuffer(128);
					buffer.append("\n#").append(key).append('{')
					.append("\n\tposition:absolute;\n\twidth:").append(width)
					.append("px;\n\theight:").append(height)
					.append("px;\n\tmargin:0px 0px 0px 0px;\n\tpadding:0px 0px 0px 0px;\n\tfont-size:0px;");
					// write border color
					if (!sh.getTemplate().getBorderColorChBy()) {
						appendColorStyle(buffer, "\n\t", "border-color",
								sh.getTemplate().getBorderColor(sh));
					} else {
						cv.addElement("BorderColor");
					}

					// write border style
					if (!sh.getTemplate().getBorderStyleChBy()) {
						buffer.append("\n\tborder-style:").append(
								borderStyle[sh.getTemplate().getBorderStyle(sh)])
						.append(';');
					} else {
						cv.addElement("BorderStyle");
					}

					// write border width
					if (!sh.getTemplate().getBorderWidthChBy()) {
						if (!sh.getTemplate().getBorderStyleChBy()) {
							if (sh.getTemplate().getBorderStyle(sh) != 0) {
								buffer.append("\n\tborder-width:").append(
										convertUnitToPixel(sh.getTemplate().getBorderWidth(sh)))
								.append("px;");
							}
						}
					} else {
						cv.addElement("BorderWidth");
					}

					buffer.append("\n}");
					cssWriter.print(buffer.toString());
					styleNames.put(key, cv);
				}
			}
			// write the div
			if (pt == 22 && !vh) {
				left += 1;
				top += 1;
			}
			buffer = new StringBuffer(128);
			indent(buffer, indentLevel);
			buffer.append("<div id=").append(key).append(" style=\"left:")
			.append(left).append("px; top:").append(top)
			.append("px;");
			style(buffer, sh, cv);
			buffer.append("\">");
			writeDivEnd(buffer, indentLevel);
			htmlWriter.print(buffer.toString());
		}
	}

	void writePicture(DSPicture jslPicture, int indentLevel, int rowNo)
	throws IOException {
		String src = null;
		Offset offset = (Offset) tableStack.peek();
		int lt = jslPicture.getX() + offset.dx;
		int tp = getYOffset(jslPicture, rowNo) + offset.dy;
		int lt1 = lt;
		int tp1 = tp;
		int width = jslPicture.getWidth();
		int height = jslPicture.getHeight();
		// Sizes and position before shadow and border reduction are kept for writeShadow.
		int width1 = width;
		int height1 = height;
		Hashtable ht = jslPicture.getTemplate().getProperties();
		Propertiable sps[] = new Propertiable[4];
		int bli[] = new int[4];
		for (int i = 0; i < 4; i++) {
			if (BORDERLINENAME[i].equals("TopLine")) {
				bli[i] = jslPicture.getTemplate().getTopLine(jslPicture);
			} else if (BORDERLINENAME[i].equals("LeftLine")) {
				bli[i] = jslPicture.getTemplate().getLeftLine(jslPicture);
			} else if (BORDERLINENAME[i].equals("BottomLine")) {
				bli[i] = jslPicture.getTemplate().getBottomLine(jslPicture);
			} else if (BORDERLINENAME[i].equals("RightLine")) {
				bli[i] = jslPicture.getTemplate().getRightLine(jslPicture);
			}
		}
		int borderWidth = jslPicture.getTemplate().getBorderWidth(jslPicture);
		boolean shadow = jslPicture.getTemplate().getShadow(jslPicture);
		if (shadow) {
			width -= PainterConstants.DEFAULT_SHADOW_WIDTH;
			height -= PainterConstants.DEFAULT_SHADOW_WIDTH;
		}
		// The key uses the full size, before the shadow is taken off.
		String key = new StringBuffer().append("mediafield").append(jslPicture.getWidth()).append('x')
		.append(jslPicture.getHeight()).append(jslPicture.getTemplateIndex()).append(currentSuffix()).toString();
		Vector cv = (Vector) styleNames.get(key);
		StringBuffer buffer;
		if (cv == null) {
			cv = new Vector();
			buffer = new StringBuffer(128);
			buffer.append("\n#").append(key).append('{').append("\n\tposition:absolute;");
			if (!jslPicture.getTemplate().getShadowChBy()) {
				buffer.append("\n\twidth:").append(Unit.convertUnitToPixel(width)).append("px;\n\theight:")
				.append(Unit.convertUnitToPixel(height))
				.append("px;\n\tmargin:0px 0px 0px 0px;\n\tpadding:0px 0px 0px 0px;");
				if (!jslPicture.getTemplate().getBackgroundChBy()) {
					appendColorStyle(buffer, "\n\t", "background-color", jslPicture.getTemplate().getBackground(jslPicture));
				}
			}
			// Borders go into the shared rule only when none of the four lines varies per object;
			// otherwise they are written inline below.
			if (!jslPicture.getTemplate().getTopLineChBy()
					&& !jslPicture.getTemplate().getBottomLineChBy()
					&& !jslPicture.getTemplate().getLeftLineChBy()
					&& !jslPicture.getTemplate().getRightLineChBy()) {
				if (!jslPicture.getTemplate().getBorderWidthChBy()) {
					appendBorderWidth(buffer, "\n\t", bli, borderWidth);
				}
				appendBorderStyle(buffer, "\n\t", bli);
			}
			if (!jslPicture.getTemplate().getBorderColorChBy()) {
				appendColorStyle(buffer, "\n\t", "border-color", jslPicture.getTemplate().getBorderColor(jslPicture));
			} else {
				cv.addElement("BorderColor");
			}
			buffer.append("\n}");
			cssWriter.print(buffer.toString());
			styleNames.put(key, cv);
		}

		buffer = new StringBuffer(256);
		indent(buffer, indentLevel);
		buffer.append("<div id=").append(key).append(" style=\"left:")
		.append(Unit.convertUnitToPixel(lt)).append("px; top:")
		.append(Unit.convertUnitToPixel(tp)).append("px;");

		// When the shadow varies per object, size and background cannot live in the shared rule
		// and are written inline.
		if (jslPicture.getTemplate().getShadowChBy()) {
			buffer.append(" width:").append(Unit.convertUnitToPixel(width))
			.append("px; height:").append(Unit.convertUnitToPixel(height))
			.append("px;");
		}
		Color backColor = jslPicture.getTemplate().getBackground(jslPicture);
		if (backColor != null
				&& (jslPicture.getTemplate().getBackgroundChBy() || jslPicture.getTemplate()
						.getShadowChBy())) {
			appendColorStyle(buffer, " ", "background-color", backColor);
		}
		if (jslPicture.getTemplate().getTopLineChBy()
				|| jslPicture.getTemplate().getBottomLineChBy()
				|| jslPicture.getTemplate().getLeftLineChBy()
				|| jslPicture.getTemplate().getRightLineChBy()) {
			appendBorderWidth(buffer, " ", bli, borderWidth);
			appendBorderStyle(buffer, " ", bli);
		} else if (jslPicture.getTemplate().getBorderWidthChBy()) {
			appendBorderWidth(buffer, " ", bli, borderWidth);
		}
		style(buffer, jslPicture, cv);
		buffer.append("\">");

		// Indices 1, 0, 3 and 2 are taken as left, top, right and bottom, so BORDERLINENAME must
		// list the lines in that order.
		if (bli[1] != 0) {
			lt += borderWidth;
			width -= borderWidth;
		}
		if (bli[0] != 0) {
			tp += borderWidth;
			height -= borderWidth;
		}
		if (bli[3] != 0) {
			width -= borderWidth;
		}
		if (bli[2] != 0) {
			height -= borderWidth;
		}

		String imgName = "";
		Dimension dim = new Dimension();
		Image img = ImageTools.getClipScaleImage(jslPicture, dim, new Container());
		if (img != null) {
			width = convertUnitToPixel(dim.width);
			height = convertUnitToPixel(dim.height);
			// each distinct image is saved only once
			Integer key2 = digestMaker.generate(img);
			ImageInfo ii = (ImageInfo) styleCache.get(key2);
			if (ii == null) {
				String sectionName = (String) sectionStack.peek();
				src = new StringBuffer().append(sectionName).append('_').append(key2).toString();
				ii = new ImageInfo(src, true);
				ii.imageId = saveImage2(ii.getName(), img);
				styleCache.put(key2, ii);
			}
			src = ii.getSource();
			indent(buffer, indentLevel + 1);
			buffer.append("<img width=").append(width).append(" height=")
			.append(height);

			if (src != null && src.length() > 0) { // Image has being find
				// successful
				buffer.append(" src=\"");
				// When initialized, images are referenced by content ID for embedding in a mail;
				// otherwise by file name, after imagePrefix and a backslash.
				if (initialized == true) {
					buffer.append("cid:").append(src).append(".mail@reports.example");
				} else { // local file path
					if (imagePrefix != null && imagePrefix.length() != 0) {
						buffer.append(imagePrefix)
						.append("\\");
					}
					buffer.append(src);
				}
				String alt = jslPicture.getTemplate().getAlt(jslPicture);
				buffer.append("\" alt=\"").append(escapeAttribute(alt))
				.append('"');
			}
			buffer.append(">");
		}

		writeDivEnd(buffer, indentLevel);
		htmlWriter.print(buffer.toString());

		if (shadow) {
			writeShadow(jslPicture, ht, indentLevel, lt1, tp1, width1, height1);
		}
	}

	String adjustJustifyString = "";
	int adjustString = 0;

	/**
	 * Returns the prefix followed by the chain of group values, joined with '_'.
	 */
	public String getFullGroupValue(DSSection section, String prefix) {
		String returnValue = "";

		// adjustJustifyString keeps the group values of the enclosing groups,
		// separated by 0x07; it is cut back to the level of the current group.
		if (section.getObjectType() == 515 || section.getObjectType() == 518) {
			// Example with an empty start: level 1 "A" gives prefix_A_1, level 2 "B" gives
			// prefix_A_B, level 2 "C" gives prefix_A_C, then level 1 "D" resets the chain and
			// gives prefix_D_1.
			if (section.groupLevel < adjustString) { // the upper grouping no
				// change, but entering
				// new grouping at higher
				// level

				// find the position
				int lastPos = -1;
				for (int i = 0; i < section.groupLevel; i++) {
					lastPos = adjustJustifyString.indexOf((char) 0x07,
							lastPos + 1);
				}

				if (lastPos > 0) {
					adjustJustifyString = adjustJustifyString.substring(0,
							lastPos);
				} else {
					// A separator at position 0 means only the first level remains to be cut, so
					// the chain starts over and the next value gets the level suffix again.
					adjustJustifyString = "";
				}
			} else if (section.groupLevel == adjustString) { // the upper
				// grouping no
				// change
				adjustJustifyString = adjustJustifyString.substring(0,
						adjustJustifyString.lastIndexOf((char) 0x07));
			}

			// extract the group value
			Object oo = section.groupValue;
			String ooo = null;
			if (oo == null) {
				// A null group value is spelled "NULL" so it still takes one slot in the chain.
				ooo = new StringBuffer().append(adjustJustifyString).append((char) 0x07).append("NULL").toString();
			} else {
				ooo = new StringBuffer().append(adjustJustifyString).append((char) 0x07).append(oo.toString().trim()).toString();
			}

			// append the group level suffix code
			if (adjustJustifyString.equals("")) {
				adjustJustifyString = ooo;
				ooo = new StringBuffer().append(ooo).append((char) 0x07).append(section.groupLevel).toString();
			} else {
				adjustJustifyString = ooo;
			}

			adjustString = section.groupLevel;

			return replaceChar(new StringBuffer().append(prefix).append(ooo).toString(), (char) 0x07, "_");
		}

		return null;
	}

	void writeResultDiv(StringBuffer buffer, String key, int indentLevel,
			JRVisiableResult rslt, Offset offset, Vector cv, int rowNo) {
		writeResultDivStyled(buffer, key, null, indentLevel, rslt, offset, cv, rowNo);
	}

	void writeResultDivStyled(StringBuffer buffer, String key, String s, int level,
			JRVisiableResult rslt, Offset offset, Vector cv, int rowNo) {
		indent(buffer, level);

		buffer.append("<div id=").append(key).append(" style=\"left:")
		.append(Unit.convertUnitToPixel(rslt.getX() + offset.dx, resolution))
		.append("px; top:");
		// A rowNo of -1 places the div at offset.dy alone, with no per-row Y.
		if (rowNo == -1) {
			buffer.append(Unit.convertUnitToPixel(offset.dy, resolution))
			.append("px;");
		} else {
			buffer.append(Unit.convertUnitToPixel(getYOffset(rslt, rowNo)
					+ offset.dy, resolution)).append("px;");
		}
		// Extra style text goes inside the style attribute, before the per-object properties.
		if (s != null && s.length() != 0) {
			buffer.append(' ').append(s);
		}
		style(buffer, rslt, cv);
		if (rslt instanceof JHyperLinkRslt) {
			String toolTip = (String)rslt.getPropertyByName("toolTipText").getObject();
			if (toolTip != null && toolTip.length() > 0) {
				// Closes the style attribute early so a title attribute can follow; the final
				// "\">" then closes the title.
				buffer.append("\"");
				buffer.append(' ').append("title=\"").append(escapeAttribute(toolTip));
			}
		}
		buffer.append("\">");
	}

	public Stack drilldownfiles;

	void copyChartJar() throws IOException {

		String sourceFile = new StringBuffer().append(Env.libPath).append("chart.jar")
		.toString();
		File rs = new File(sourceFile);
		File rd = new File(outputDir, "chart.jar");
		if (!rs.exists() && rd.exists()) {
			drilldownfiles.push(new StringBuffer().append(outputDir).append(
					File.separatorChar).append("chart.jar").toString());
			return;
		}
		FileInputStream csFile = new FileInputStream(rs);
		FileOutputStream cdFile = new FileOutputStream(rd);
		// Without a source file an existing copy in the output directory is reused as is; if
		// neither exists, opening the source throws FileNotFoundException.
		try {
			byte[] b = new byte[4096];
			int len;
			while ((len = csFile.read(b)) != -1) {
				cdFile.write(b, 0, len);
			}
			csFile.close();
			cdFile.close();
		} catch (IOException ioe) {
			csFile.close();
			cdFile.close();
			throw ioe;
		}
		// The copied jar's path is recorded in drilldownfiles, as in the reuse case above.
		drilldownfiles.push(new StringBuffer().append(outputDir).append(
				File.separatorChar).append("chart.jar").toString());
	}
}
