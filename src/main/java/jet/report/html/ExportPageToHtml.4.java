package jet.report.html;
import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;
import jet.datastream.CTGridInfo;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSPicture;
import jet.datastream.JRObjectResult;
import jet.util.ImageTools;
import jet.util.PropertySetable;

/**
 * Exports report results as absolutely positioned divs; CSS rules go out once through cssWriter,
 * and styleNames records which rule names already exist.
 */
public class ExportPageToHtml extends jet.report.html.ExportToHtml0
{
	int pageIndex2;
	int encodeMode;

	String imagePrefix;
	String baseUrl;

	// Writes the chart legend settings as one '^'-separated applet parameter.
    void write3DPaper(StringBuffer sb, int level, PropertySetable p)
	{
		// The value is positional and '^'-separated, so adding, removing or reordering any append
		// shifts every later field.
		indent(sb, level);
		sb.append("<param name=\"Legend\" value=\"");
		JRObjectResult r = (JRObjectResult)p;
		// Bounds come first, in pixels; position and size are read through the template for this
		// result.
		sb.append(Unit.convertUnitToPixel(r.getTemplate().getX(r))).append('^');
		sb.append(Unit.convertUnitToPixel(r.getTemplate().getY(r))).append('^');
		sb.append(Unit.convertUnitToPixel(r.getTemplate().getWidth(r))).append('^');
		sb.append(Unit.convertUnitToPixel(r.getTemplate().getHeight(r))).append('^');

		sb.append(((Boolean)p.getPropertyByName("ShowLegend").getObject()).booleanValue()).append('^');
		sb.append(((Number)p.getPropertyByName("BorderStyle").getObject()).intValue()).append('^');
		try
		{
			sb.append(((Number)p.getPropertyByName("Layout").getObject()).intValue()).append('^');
			// Margins are stored as whole percent and sent as fractions: a Left of 25 becomes
			// 0.25.
			sb.append(((Number)p.getPropertyByName("Left").getObject()).intValue() / 100f).append('^');
			sb.append(((Number)p.getPropertyByName("Right").getObject()).intValue() / 100f).append('^');
			sb.append(((Number)p.getPropertyByName("Top").getObject()).intValue() / 100f).append('^');
			sb.append(((Number)p.getPropertyByName("Bottom").getObject()).intValue() / 100f).append('^');
		}
		catch(Exception e)
		{
			// Fallback when layout or margins cannot be read: layout 2 with zero margins.
			sb.append("2^0^0^0^0^");
		}
		// Pen thickness is converted to pixels; the other integers here are passed unconverted.
		sb.append(Unit.convertUnitToPixel(((Number)p.getPropertyByName("PenThickness").getObject()).intValue())).append('^');
		try
		{
			sb.append(((Number)p.getPropertyByName("PenStyle").getObject()).intValue()).append('^');
			appendColor(sb, (Color)p.getPropertyByName("PenColor").getObject());
			sb.append(((Number)p.getPropertyByName("BorderTransparency").getObject()).intValue() / 100f).append('^');
			sb.append(((Number)p.getPropertyByName("EndCaps").getObject()).intValue()).append('^');
			sb.append(((Number)p.getPropertyByName("LineJoint").getObject()).intValue()).append('^');
			sb.append(((Boolean)p.getPropertyByName("Outline").getObject()).booleanValue()).append('^');
			sb.append(((Boolean)p.getPropertyByName("VariabledDash").getObject()).booleanValue()).append('^');
		}
		catch(Exception e)
		{
			sb.append("0^"); appendColor(sb, Color.black); sb.append("0^0^0^false^false^");
		}

		// FillPattern stays 1 if its lookup fails, so a plain background color is still written.
		float transparence = 0;
		int FillPattern = 1;
		try
		{
			sb.append(((Number)p.getPropertyByName("BackgroundTransparency").getObject()).intValue() / 100f).append('^');
			FillPattern = ((Number)p.getPropertyByName("FillPattern").getObject()).intValue();
			sb.append(FillPattern).append('^');
		}
		catch(Exception e)
		{
			sb.append("0^");
		}

		// Only patterns 1 to 3 append fill fields; any other value appends nothing here.
		switch(FillPattern)
		{
		case 1:
			appendColor(sb, (Color)p.getPropertyByName("BackgroundColor").getObject());
			break;

		case 2:
			sb.append(((Number)p.getPropertyByName("TextureStyle").getObject()).intValue()).append('^');
			appendColor(sb, (Color)p.getPropertyByName("TextureForeColor").getObject());
			appendColor(sb, (Color)p.getPropertyByName("TextureBackColor").getObject());
			break;
		case 3:
			sb.append(((Number)p.getPropertyByName("GradientStyle").getObject()).intValue()).append('^');
			appendColor(sb, (Color)p.getPropertyByName("GradientStartColor").getObject());
			appendColor(sb, (Color)p.getPropertyByName("GradientEndColor").getObject());
			sb.append(((Number)p.getPropertyByName("GradientStartX").getObject()).intValue() / 100f).append('^');
			// The Y coordinate is flipped: a GradientStartY of 25 is sent as 0.75.
			sb.append(1f - ((Number)p.getPropertyByName("GradientStartY").getObject()).intValue() / 100f).append('^');
			sb.append(((Number)p.getPropertyByName("GradientEndX").getObject()).intValue() / 100f).append('^');
			sb.append(1f - ((Number)p.getPropertyByName("GradientEndY").getObject()).intValue() / 100f).append('^');
		}

		try
		{
			sb.append(((Number)p.getPropertyByName("LeftRightMinGap").getObject()).intValue()).append('^');
			sb.append(((Number)p.getPropertyByName("TopBottomMinGap").getObject()).intValue()).append('^');
			sb.append(((Number)p.getPropertyByName("LabelVSpacing").getObject()).intValue()).append('^');
			sb.append(((Number)p.getPropertyByName("LabelHSpacing").getObject()).intValue()).append('^');

			String s = (String)p.getPropertyByName("IconStyleList").getObject();
			// A null or blank icon style list is sent as "NaN".
			appendAttributeText(sb, s == null || s.trim().length() == 0 ? "NaN" : s);
			sb.append('^');
		}
		catch(Exception e)
		{
			sb.append("5^5^-1^-1^00^");
		}

		int IconFillPattern;
		try
		{
			sb.append(((Number)p.getPropertyByName("IconWidth").getObject()).intValue()).append('^');
			sb.append(((Number)p.getPropertyByName("IconHeight").getObject()).intValue()).append('^');
			sb.append(((Number)p.getPropertyByName("IconPenStyle").getObject()).intValue()).append('^');
			appendColor(sb, (Color)p.getPropertyByName("IconPenColor").getObject());
			sb.append(((Number)p.getPropertyByName("IconBorderTransparency").getObject()).intValue() / 100f).append('^');
			sb.append(Unit.convertUnitToPixel(((Number)p.getPropertyByName("IconPenThickness").getObject()).intValue())).append('^');
			sb.append(((Number)p.getPropertyByName("IconEndCaps").getObject()).intValue()).append('^');
			sb.append(((Number)p.getPropertyByName("IconLineJoint").getObject()).intValue()).append('^');
			sb.append(((Boolean)p.getPropertyByName("IconOutline").getObject()).booleanValue()).append('^');
			sb.append(((Boolean)p.getPropertyByName("IconVariabledDash").getObject()).booleanValue()).append('^');
			sb.append(((Number)p.getPropertyByName("IconBackgroundTransparency").getObject()).intValue() / 100f).append("^");
			IconFillPattern = ((Number)p.getPropertyByName("IconFillPattern").getObject()).intValue();
			sb.append(IconFillPattern).append('^');
		}
		catch(Exception e)
		{
			transparence = 0;
			sb.append("0^10^10^0^"); appendColor(sb, Color.black); sb.append("0^0.01^0^0^false^false^");
			IconFillPattern = 1;
		}
		// IconFillPattern is always assigned here, falling back to 1 when the icon group fails.
		switch(IconFillPattern)
		{
		case 1: appendColor(sb, (Color)p.getPropertyByName("IconBackgroundColor").getObject()); break;
		case 2:
			try
			{
				sb.append(((Number)p.getPropertyByName("IconTextureStyle").getObject()).intValue()).append('^');
				appendColor(sb, (Color)p.getPropertyByName("IconTextureForeColor").getObject());
				appendColor(sb, (Color)p.getPropertyByName("IconTextureBackColor").getObject());
			}
			catch(Exception e)
			{
				sb.append("0").append('^');
				appendColor(sb, Color.black);
				appendColor(sb, Color.white);
			}
			break;

		case 3:
			try
			{
				sb.append(((Number)p.getPropertyByName("IconGradientStyle").getObject()).intValue()).append('^');
				appendColor(sb, (Color)p.getPropertyByName("IconGradientStartColor").getObject());
				appendColor(sb, (Color)p.getPropertyByName("IconGradientEndColor").getObject());
				sb.append(((Number)p.getPropertyByName("IconGradientStartX").getObject()).intValue() / 100f).append('^');
				// Same Y flip as the chart gradient.
				sb.append(1f - ((Number)p.getPropertyByName("IconGradientStartY").getObject()).intValue() / 100f).append('^');
				sb.append(((Number)p.getPropertyByName("IconGradientEndX").getObject()).intValue() / 100f).append('^');
				sb.append(1f - ((Number)p.getPropertyByName("IconGradientEndY").getObject()).intValue() / 100f).append('^');
			}
			catch(Exception e)
			{
				sb.append("0").append('^');
				appendColor(sb, Color.blue);
				appendColor(sb, Color.red);
				sb.append("0^0^0^0^");
			}
		}

		// Unlike the guarded groups, these font lookups are not caught; a failure here leaves the
		// method.
		appendAttributeText(sb, (String)p.getPropertyByName("FontFace").getObject());
		sb.append('^');
		sb.append(((Number)p.getPropertyByName("FontStyle").getObject()).intValue()).append('^');
		sb.append(Unit.convertUnitToPixel(((Number)p.getPropertyByName("FontSize").getObject()).intValue())).append('^');
		try
		{
			sb.append(((Number)p.getPropertyByName("FontUnderline").getObject()).intValue()).append('^');
			sb.append(((Number)p.getPropertyByName("FontStrikeThrough").getObject()).intValue()).append('^');
			sb.append(((Number)p.getPropertyByName("FontShearing").getObject()).intValue() / 100f).append('^');
			// Degrees are converted to radians: 90 becomes about 1.5708.
			sb.append(((Number)p.getPropertyByName("FontRotation").getObject()).doubleValue() * Math.PI / 180).append('^');
			sb.append(((Number)p.getPropertyByName("FontSpecialEffect1").getObject()).intValue()).append('^');
			sb.append(((Number)p.getPropertyByName("FontSpecialEffect2").getObject()).intValue()).append('^');
			sb.append(((Number)p.getPropertyByName("FontPenStyle").getObject()).intValue()).append('^');
			appendColor(sb, (Color)p.getPropertyByName("FontPenColor").getObject());
			sb.append(((Number)p.getPropertyByName("FontPenTransparency").getObject()).intValue() / 100f).append('^');
			sb.append(((Number)p.getPropertyByName("FontPenEndCaps").getObject()).intValue()).append('^');
			sb.append(((Number)p.getPropertyByName("FontPenLineJoint").getObject()).intValue()).append('^');
			sb.append(((Boolean)p.getPropertyByName("FontPenOutline").getObject()).booleanValue()).append('^');
			sb.append(((Boolean)p.getPropertyByName("FontPenVariabledDash").getObject()).booleanValue()).append('^');
		}
		catch(Exception e)
		{
			sb.append("0^0^0^0^0^0^0^"); appendColor(sb, Color.black); sb.append("0^0^0^false^false^");
		}
		float FontTransparency = 0;
		int FontFillPattern = 1;
		try
		{
			sb.append(((Number)p.getPropertyByName("FontTransparency").getObject()).intValue() / 100f).append("^");
			FontFillPattern = ((Number)p.getPropertyByName("FontFillPattern").getObject()).intValue();
		}
		catch(Exception e) {}

		// The font fill pattern is written even when its lookup failed, in which case it is 1.
		sb.append(FontFillPattern).append('^');
		switch(FontFillPattern)
		{
		case 1: appendColor(sb, (Color)p.getPropertyByName("FontColor").getObject()); break;
		case 2:
			sb.append(((Number)p.getPropertyByName("FontTextureStyle").getObject()).intValue()).append('^');
			appendColor(sb, (Color)p.getPropertyByName("FontTextureForeColor").getObject());
			appendColor(sb, (Color)p.getPropertyByName("FontTextureBackColor").getObject());
			break;

		case 3:
			sb.append(((Number)p.getPropertyByName("FontGradientStyle").getObject()).intValue()).append('^');
			appendColor(sb, (Color)p.getPropertyByName("FontGradientStartColor").getObject());
			appendColor(sb, (Color)p.getPropertyByName("FontGradientEndColor").getObject());
			sb.append(((Number)p.getPropertyByName("FontGradientStartX").getObject()).intValue() / 100f).append('^');
			sb.append(1f - ((Number)p.getPropertyByName("FontGradientStartY").getObject()).intValue() / 100f).append('^');
			sb.append(((Number)p.getPropertyByName("FontGradientEndX").getObject()).intValue() / 100f).append('^');
			sb.append(1f - ((Number)p.getPropertyByName("FontGradientEndY").getObject()).intValue() / 100f).append('^');
		}

		try
		{
			sb.append(((Number)p.getPropertyByName("IconAlignment").getObject()).intValue()).append('^');
			sb.append(((Number)p.getPropertyByName("TextAlignment").getObject()).intValue()).append('^');
			sb.append(((Number)p.getPropertyByName("IconTextGap").getObject()).intValue()).append('^');

			int i = ((Number)p.getPropertyByName("LabelFilterSource").getObject()).intValue();
			sb.append(i).append('^');
			// The label list follows only for a nonzero filter source: a count, then one escaped
			// label per entry. A null vector gives a count of 0.
			if(i != 0)
			{
				Vector v = (Vector)p.getPropertyByName("Group1LabelFilter").getObject();
				i = v == null ? 0 : v.size();
				sb.append(i).append('^');
				for(int j = 0; j < i; j ++)
				{
					appendAttributeText(sb, (String)v.elementAt(j));
					sb.append('^');
				}
			}

			sb.append(((Boolean)p.getPropertyByName("ReverseGroup1Labels").getObject()).booleanValue()).append('^');
		}
		catch(Exception e)
		{
			sb.append("1^0^5^0^false^");
		}

		// This is the last field, so it takes no trailing '^' before the tag closes.
		sb.append(((Boolean)p.getPropertyByName("LegendWordWrap").getObject()).booleanValue());
		sb.append("\">");
	}

	void writeCrossTab(DSCrossTab ct, int level, int index)
	{
		// The background style name depends on size, template index and current suffix, so
		// crosstabs that match on all of these share one rule.
		String name = new StringBuffer().append("crosstab").append(ct.getWidth()).append('x').append(ct.getHeight()).append(ct.getTemplateIndex()).append(currentSuffix()).toString();
		addVisibleResult(ct, level, 34, new StringBuffer().append(name).append("bg").toString(), index);
		level ++;

		// The pushed offset positions every grid and child relative to this crosstab; it must be
		// popped before returning.
		Offset b = new Offset((Offset)tableStack.peek(), ct.getX(), getYOffset(ct, index));
		tableStack.push(b);
		boolean hasBorder = ct.getTemplate().getHasBorder(ct);
		String borderColor = getColor(ct.getTemplate().getBorderColor(ct));

		int sy2 = ct.getStartYPos();
		GridBoxes sb = new GridBoxes();
		Vector v = ct.getGridInfos();
		Rectangle rz = new Rectangle();
		for(int i = 0; i < v.size(); i ++)
		{
			CTGridInfo gridInfo = (CTGridInfo)v.elementAt(i);
			// Cells with neither a border nor a fill would draw nothing, so they get no box.
			if(hasBorder || gridInfo.fillColor != null)
			{
				rz.x = convertUnitToPixel(gridInfo.bgRect.x + b.dx);
				// Subtracting the start Y position moves the rows to the top of the shown area.
				rz.y = convertUnitToPixel(gridInfo.bgRect.y - sy2 + b.dy);
				// Both edges are converted and then subtracted, so neighbouring cells meet on the
				// same pixel instead of drifting by rounding.
				rz.width = convertUnitToPixel(gridInfo.bgRect.x + b.dx + gridInfo.bgRect.width) - rz.x;
				rz.height = Unit.convertUnitToPixel(gridInfo.bgRect.y - sy2 + b.dy + gridInfo.bgRect.height) - rz.y;
				sb.add(new GridBox(rz.x, rz.y, rz.width, rz.height, gridInfo.fillColor));
			}
		}
		StringBuffer buf = new StringBuffer(128);
		int j = 0;
		Enumeration e = sb.rows.elements();
		while(e.hasMoreElements())
		{
			Vector v2 = (Vector)e.nextElement();
			j = v2.size();
			// Each row is walked from its last box to its first.
			while(--j >= 0)
			{
				GridBox gridBox = (GridBox)v2.elementAt(j);
				// Boxes with the same size, color and border flag share one CSS rule.
				name = new StringBuffer().append("grid").append(gridBox.width).append('x').append(gridBox.height).append('c').append(gridBox.color == null ? "null" : getColor(gridBox.color)).append(hasBorder).toString();
				if((Vector)styleNames.get(name) == null)
				{
					Vector style = new Vector();
					buf.setLength(0);
					// Sizes are adjusted by browser: a 20x10 box gets a 21x11 rule when browser is
					// 0 and 19x9 otherwise.
					buf.append("\n#").append(name).append("{\n\tposition:absolute;\n\twidth:")
						.append(gridBox.width + (browser == 0 ? 1 : -1)).append("px;\n\theight:").append(gridBox.height + (browser == 0 ? 1 : -1))
						.append("px;\n\tmargin:0px 0px 0px 0px;\n\tpadding:0px 0px 0px 0px;");
					if(gridBox.color != null) appendColorStyle(buf, "\n\t", "background-color", gridBox.color);
					if(hasBorder) buf.append("\n\tborder-color:#").append(borderColor).append(";\n\tborder-style:solid;\n\tborder-width:1px;");
					buf.append("\n}");
					cssWriter.print(buf.toString());
					styleNames.put(name, style);
				}
				buf.setLength(0);
				indent(buf, level);buf.append("<div id=").append(name).append(" style=\"left:").append(gridBox.x).append("px; top:").append(gridBox.y).append("px;").append("\">");
				writeDivEnd(buf, level);
				htmlWriter.print(buf.toString());
			}
		}
		v = ct.getChildren();
		for(int i2 = 0; i2 < v.size(); i2 ++)
			writeField((DSField)(JRObjectResult)v.elementAt(i2), level, sy2);
		tableStack.pop();
	}

	void writePicture2(DSPicture f, int level, int index) throws IOException
	{
		String captionName = null;
		Offset b = (Offset)tableStack.peek();
		short patternIndex = f.getTemplateIndex();
		Vector v;
		// Pictures with the same size, template and suffix share one position rule, written to the
		// CSS only once.
		String name = new StringBuffer().append("picture").append(f.getWidth()).append('x').append(f.getHeight()).append(patternIndex).append(currentSuffix()).toString();
		v = (Vector)styleNames.get(name);
		if(v == null)
		{
			v = new Vector();
			StringBuffer buf = new StringBuffer(128);
			buf.append("\n#").append(name).append('{');
			writePositionStyle(buf, f);
			buf.append("\n}");
			cssWriter.print(buf.toString());
			styleNames.put(name, v);
		}
		Dimension dim = new Dimension();
		// The img size is taken from dim after this call. When no image comes back, no markup is
		// written for the picture.
		Image image = ImageTools.getClipScaleImage(f, dim, new Container());
		if(image != null)
		{
			// Images are cached by digest, so identical images are saved once and reused; the file
			// base name is the current section plus the key.
			Integer key = digestMaker.generate(image);
			ImageInfo imgInfo = (ImageInfo)styleCache.get(key);
			if(imgInfo == null)
			{
				imgInfo = new ImageInfo(new StringBuffer().append((String)sectionStack.peek()).append("_").append(key).toString(), f.getTemplate().getPictureNameChBy());
				styleCache.put(key, imgInfo);
				imgInfo.imageType = saveImage2(imgInfo.getBaseName(), image);
			}
			StringBuffer buf = new StringBuffer(128);
			writeResultDiv(buf, name, level, f, b, v, index);
			indent(buf, level + 1);
			buf.append("<img width=").append(Unit.convertUnitToPixel(dim.width)).append(" height=").append(Unit.convertUnitToPixel(dim.height)).append(" src=\"");
			// When not initialized, src is a file path, joined to a non-empty imagePrefix with a
			// backslash. Otherwise it is a cid: reference to a MIME part.
			if(!initialized)
			{
				if(imagePrefix != null && imagePrefix.length() != 0)
					buf.append(imagePrefix).append("\\");
				buf.append(imgInfo.getFileName()).append("\"");
			} else
			{
				buf.append("cid:").append(imgInfo.getFileName()).append(".mail@reports.example\"");
			}
			String str = f.getTemplate().getAlt(f);
			buf.append(" alt=\"");
			appendAttributeText(buf, str);
			buf.append("\">");
			writeDivEnd(buf, level);
			htmlWriter.print(buf.toString());
		}
	}

	void writeField(DSField f, int level, int sy2)
	{
		writeFieldResult(f, level, sy2, false);
	}

	/**
	 * Escapes the five characters that would break a double-quoted HTML attribute. A null string
	 * appends the text "null".
	 */
	private static void appendAttributeText(StringBuffer sb, String s)
	{
		if(s == null)
		{
			sb.append(s);
			return;
		}
		for(int i = 0; i < s.length(); i ++)
		{
			char c = s.charAt(i);
			switch(c)
			{
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
	}
}
