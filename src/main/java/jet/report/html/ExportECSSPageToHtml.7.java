package jet.report.html;
import guitools.toolkit.Unit;

import java.awt.Color;
import jet.datastream.JRObjectResult;
import jet.util.PropertySetable;

// Exports ECSS pages to HTML. This part writes the label parameters and the index links.
public class ExportECSSPageToHtml extends ExportToHtml0 {

	int indentLevel = 0;
	int HTMLEncode = 0;
	String imagePrefix;
	String drilldownValuePrefix;

	/**
	 * Writes one applet param named "Label"+count whose value is a '^'-separated list of the
	 * label's settings: position, border, pen, fill, icon, font, text and alignment. Fields are
	 * positional, so the order of appends is the format, and the tag is closed only after
	 * WordWrap.
	 */
	void writeLabelParams(StringBuffer out, int level, int count, PropertySetable ps) {
		indent(out,level);
		out.append("<param name=\"Label").append(count).append("\" value=\"");
		// ps must be a JRObjectResult, or this cast throws ClassCastException before anything past
		// the open value attribute is written.
		JRObjectResult result = (JRObjectResult)ps;
		
		//position
		out .append(Unit.convertUnitToPixel(result.getTemplate().getX(result)))
		    .append('^').append(Unit.convertUnitToPixel(result.getTemplate().getY(result)))
			.append('^').append(Unit.convertUnitToPixel(result.getTemplate().getWidth(result)))
			.append('^').append(Unit.convertUnitToPixel(result.getTemplate().getHeight(result)))
			.append('^');

		//Border
		out.append(((Number)ps.getPropertyByName("BorderStyle").getObject()).intValue())
		   .append('^');
		try {
			// Side values are divided by 100, so 250 is written as 2.5.
			out.append(((Number)ps.getPropertyByName("Left").getObject()).intValue()/100F)
			   .append('^');
			out.append(((Number)ps.getPropertyByName("Right").getObject()).intValue()/100F)
			   .append('^');
			out.append(((Number)ps.getPropertyByName("Top").getObject()).intValue()/100F)
			   .append('^');
			out.append(((Number)ps.getPropertyByName("Bottom").getObject()).intValue()/100F)
			   .append('^');
		}catch(Exception ee) {
			// If a side property is missing or of another type, zeros are written here instead.
			out.append("0^0^0^0^");
		}

		//			pen
		out  .append( Unit.convertUnitToPixel(((Number)ps.getPropertyByName("PenThickness").getObject()).intValue())).append('^');
		try {
			out.append(((Number)ps.getPropertyByName("PenStyle").getObject()).intValue())
			   .append('^');
			appendColor(out, (Color)ps.getPropertyByName("PenColor").getObject());
			out.append(((Number)ps.getPropertyByName("BorderTransparency").getObject()).intValue()/100F)
			   .append('^');
			out.append(((Number)ps.getPropertyByName("EndCaps").getObject()).intValue()).append('^');
			out.append(((Number)ps.getPropertyByName("LineJoint").getObject()).intValue()).append('^');
			out.append(((Boolean)ps.getPropertyByName("Outline").getObject()).booleanValue()).append('^');
			out.append(((Boolean)ps.getPropertyByName("VariabledDash").getObject()).booleanValue()).append('^');
		} catch(Exception ee) {
			// Fallback pen settings: style 0, black, opaque, no outline, no variable dash.
			out.append("0^");
			appendColor(out, Color.black);
			out.append("0^0^0^false^false^");
		}

		float transparency = 0f;
		int fillPattern = 1;
		try {
			// Transparency is stored as a percentage and written as a fraction: 40 becomes 0.4.
			out .append(((Number)ps.getPropertyByName("BackgroundTransparency").getObject()).intValue()/100F).append('^');
			fillPattern = ((Number)ps.getPropertyByName("FillPattern").getObject()).intValue();
			out .append(fillPattern).append('^');
		}catch(Exception ee) {
			// If the fill settings cannot be read, pattern 1 (solid colour) is written and
			// fillPattern stays 1, so the colour case below runs.
			out .append("1^");
		}
			
		//FillFace: 1 color, 2 texture, 3 gradient
		switch( fillPattern ) {
			case 1:
					appendColor(out, (Color)ps.getPropertyByName("BackgroundColor").getObject());
					break;
			case 2:
					out .append(
						((Number)ps.getPropertyByName("TextureStyle").getObject()).intValue()).append('^');
					appendColor(out, (Color)ps.getPropertyByName("TextureForeColor").getObject());
					appendColor(out, (Color)ps.getPropertyByName("TextureBackColor").getObject());
					break;
			case 3:
				out .append(
					((Number)ps.getPropertyByName("GradientStyle").getObject()).intValue()).append('^');
				appendColor(out, (Color)ps.getPropertyByName("GradientStartColor").getObject());
				appendColor(out, (Color)ps.getPropertyByName("GradientEndColor").getObject());
				// Gradient X is written as a fraction, while Y is flipped with 1 - value/100, so a
				// start Y of 25 is written as 0.75.
				out .append(((Number)ps.getPropertyByName("GradientStartX").getObject()).intValue()/100F).append('^').
					append(1f - ((Number)ps.getPropertyByName("GradientStartY").getObject()).intValue()/100F).append('^').
					append(((Number)ps.getPropertyByName("GradientEndX").getObject()).intValue()/100F).append('^').
					append(1f - ((Number)ps.getPropertyByName("GradientEndY").getObject()).intValue()/100F).append('^');
				break;
			// Patterns other than 1 to 3 write no fill detail fields.
			default:
				break;
		}
			
		int iFillPattern;

		//Icon
		try {
			out .append(((Number)ps.getPropertyByName("IconStyle").getObject()).intValue()).append('^')
				.append(((Number)ps.getPropertyByName("IconWidth").getObject()).intValue()).append('^')
				.append(((Number)ps.getPropertyByName("IconHeight").getObject()).intValue()).append('^')			

					//icon border
				.append(((Number)ps.getPropertyByName("IconPenStyle").getObject()).intValue()).append('^');
			appendColor(out, (Color)ps.getPropertyByName("IconPenColor").getObject());
			out .append((float)((Number)ps.getPropertyByName("IconBorderTransparency").getObject()).intValue()/100F).append('^')
				.append(Unit.convertUnitToPixel(((Number)ps.getPropertyByName("IconPenThickness").getObject()).intValue())).append('^')
				.append(((Number)ps.getPropertyByName("IconEndCaps").getObject()).intValue()).append('^')
				.append(((Number)ps.getPropertyByName("IconLineJoint").getObject()).intValue()).append('^')
				.append(((Boolean)ps.getPropertyByName("IconOutline").getObject()).booleanValue()).append('^')
				.append(((Boolean)ps.getPropertyByName("IconVariabledDash").getObject()).booleanValue()).append('^')
					//icon fill face
				.append((float)((Number)ps.getPropertyByName("IconBackgroundTransparency").getObject()).intValue()/100F).append("^");

			//fill pattern
			iFillPattern = ((Number)ps.getPropertyByName("IconFillPattern").getObject()).intValue();

			//write pattern setting
			out.append(iFillPattern).append('^');
		}catch(Exception ee) {
			// Fallback icon settings: style 0, size 10 by 10, black pen of thickness 0.01, and
			// solid fill so the colour case below runs.
			float ftrans = 0f;
			out.append("0^10^10^0^");
			appendColor(out, Color.black);
			out.append("0^0.01^0^0^false^false^");
			iFillPattern = 1;
		}

		//icon fillface detail
		switch(iFillPattern) {
			case 1:
				appendColor(out, (Color)ps.getPropertyByName("IconBackgroundColor").getObject());
				break;
			case 2:
				try {
					out .append(
						((Number)ps.getPropertyByName("IconTextureStyle").getObject()).intValue()).append('^');
					appendColor(out, (Color)ps.getPropertyByName("IconTextureForeColor").getObject());
					appendColor(out, (Color)ps.getPropertyByName("IconTextureBackColor").getObject());
				}catch(Exception ee) {
					// Missing texture settings fall back to style 0 with black on white.
					out .append("0").append('^');
					appendColor(out, Color.black);
					appendColor(out, Color.white);
				}
				break;
			case 3:
				try {
					out .append(
						((Number)ps.getPropertyByName("IconGradientStyle").getObject()).intValue()).append('^');
					appendColor(out, (Color)ps.getPropertyByName("IconGradientStartColor").getObject());
					appendColor(out, (Color)ps.getPropertyByName("IconGradientEndColor").getObject());
					out .append(((Number)ps.getPropertyByName("IconGradientStartX").getObject()).intValue()/100F).append('^').
						append(1f - ((Number)ps.getPropertyByName("IconGradientStartY").getObject()).intValue()/100F).append('^').
						append(((Number)ps.getPropertyByName("IconGradientEndX").getObject()).intValue()/100F).append('^').
						append(1f - ((Number)ps.getPropertyByName("IconGradientEndY").getObject()).intValue()/100F).append('^');

				}catch(Exception ee) {
					// Missing gradient settings fall back to style 0, blue to red, with all four
					// points at 0.
					out .append("0").append('^');
					appendColor(out, Color.blue);
					appendColor(out, Color.red);
					out .append("0^0^0^0^");
				}
				break;
			default:
				break;
		}

		//font
		out .append(escapeParamValue((String)ps.getPropertyByName("FontFace").getObject())).append('^').
			append(((Number)ps.getPropertyByName("FontStyle").getObject()).intValue()).append('^').
			append(Unit.convertUnitToPixel(((Number)ps.getPropertyByName("FontSize").getObject()).intValue())).append('^');
		try {
			out	.append(((Number)ps.getPropertyByName("FontUnderline").getObject()).intValue()).append('^')
				.append(((Number)ps.getPropertyByName("FontStrikeThrough").getObject()).intValue()).append('^')
				.append(((Number)ps.getPropertyByName("FontShearing").getObject()).intValue()/100F).append('^')
				.append(((Number)ps.getPropertyByName("FontRotation").getObject()).doubleValue()*Math.PI/180).append('^')
				.append(((Number)ps.getPropertyByName("FontSpecialEffect1").getObject()).intValue()).append('^')
				.append(((Number)ps.getPropertyByName("FontSpecialEffect2").getObject()).intValue()).append('^')
					//pen
				.append(((Number)ps.getPropertyByName("FontPenStyle").getObject()).intValue()).append('^');
			appendColor(out, (Color)ps.getPropertyByName("FontPenColor").getObject());
			out	.append(((Number)ps.getPropertyByName("FontPenTransparency").getObject()).intValue()/100F).append('^')
				.append(((Number)ps.getPropertyByName("FontPenEndCaps").getObject()).intValue()).append('^')
				.append(((Number)ps.getPropertyByName("FontPenLineJoint").getObject()).intValue()).append('^')
				.append(((Boolean)ps.getPropertyByName("FontPenOutline").getObject()).booleanValue()).append('^')
				.append(((Boolean)ps.getPropertyByName("FontPenVariabledDash").getObject()).booleanValue()).append('^');
		}catch(Exception ee) {
			out.append("0^0^0^0^0^0^0^");
			appendColor(out, Color.black);
			out.append("0^0^0^false^false^");
		}

		//Fill
		float transparent = 0f;
		int fontPattern = 1;
		try {
			out .append(((Number)ps.getPropertyByName("FontTransparency").getObject()).intValue()/100F).append("^");
			fontPattern = ((Number)ps.getPropertyByName("FontFillPattern").getObject()).intValue();
		}catch(Exception ee) {
		}
		// Written outside the try, so a pattern field is always present, and it defaults to 1 when
		// FontFillPattern cannot be read.
		out.append(fontPattern).append('^');
		switch(fontPattern){
			case 1:
				appendColor(out, (Color)ps.getPropertyByName("FontColor").getObject());
				break;
			case 2:
				out .append(
					((Number)ps.getPropertyByName("FontTextureStyle").getObject()).intValue()).append('^');
				appendColor(out, (Color)ps.getPropertyByName("FontTextureForeColor").getObject());
				appendColor(out, (Color)ps.getPropertyByName("FontTextureBackColor").getObject());
				break;
			case 3:
				out .append(
					((Number)ps.getPropertyByName("FontGradientStyle").getObject()).intValue()).append('^');
				appendColor(out, (Color)ps.getPropertyByName("FontGradientStartColor").getObject());
				appendColor(out, (Color)ps.getPropertyByName("FontGradientEndColor").getObject());
				out .append(((Number)ps.getPropertyByName("FontGradientStartX").getObject()).intValue()/100F).append('^').
					append(1f - ((Number)ps.getPropertyByName("FontGradientStartY").getObject()).intValue()/100F).append('^').
					append(((Number)ps.getPropertyByName("FontGradientEndX").getObject()).intValue()/100F).append('^').
					append(1f - ((Number)ps.getPropertyByName("FontGradientEndY").getObject()).intValue()/100F).append('^');
				break;
			default:
				break;
		}

		String text = (String)ps.getPropertyByName("Text").getObject();
		// A null or all-blank text is written as the marker "NaN" rather than as an empty field.
		if(text != null && text.trim().length() != 0)
			out .append(escapeParamValue(text)).append('^');
		else
			out.append("NaN").append('^');

		try {
			out .append(((Number)ps.getPropertyByName("IconAlignment").getObject()).intValue()).append('^').
					append(((Number)ps.getPropertyByName("TextAlignment").getObject()).intValue()).append('^').
					append(((Number)ps.getPropertyByName("IconTextGap").getObject()).intValue()).append('^');
		}catch(Exception ee) {
			out.append("1^0^3");
		}

		// WordWrap has no fallback, so a missing property throws out of this method with the param
		// tag left unclosed.
		out .append(((Boolean)ps.getPropertyByName("WordWrap").getObject()).booleanValue()).append('^');

		out.append("\">");
	}

	/**
	 * Escapes the characters that could end or break a double-quoted HTML attribute value. A null
	 * input returns null, which StringBuffer appends as the text "null".
	 */
	private static String escapeParamValue(String s) {
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c); break;
			}
		}
		return sb.toString();
	}

	private String addImage;
	/**
	 * Writes the back link that returns from this page to the index. center selects div id index1
	 * instead of index3.
	 */
	void writeIndexLink(String templateID, boolean center) {
		StringBuffer out = new StringBuffer(512);
		
		if(useStylesheet==false)
		{
			// The prefix is taken once from the first templateID and reused by later calls. For
			// "rpt_3" it is "rpt". A templateID without '_' makes substring throw
			// StringIndexOutOfBoundsException.
			if(addImage == null) {
				addImage = templateID.substring(0, templateID.indexOf("_"));
			}

			String id = addImage + "_" + HTMLEncode;
			String backURL = addImage;

			out.append("\n<div id=index").append(center?'1':'3').append('>');
			// Links to the prefix page with an anchor of prefix plus "_" plus HTMLEncode, for
			// example "rpt"+extension+"#rpt_0".
			out.append("\n\t<a href=\"").append(backURL).append(extension).append("#").append(id).append("\">").
				append(BACK).append("</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");

		}
		else //stylesheet is true 
		{
			out.append("\n<div id=index").append(center?'1':'3').append('>').
				append("\n\t<a href=\"");
			
			// A non-empty drilldown prefix takes precedence: the link becomes that prefix followed
			// by columnCount, and templateID is not used.
			if(drilldownValuePrefix!=null&&drilldownValuePrefix.length()>0)
				out.append(drilldownValuePrefix).append(columnCount);
			else {
					if(addImage == null) {
						addImage = templateID.substring(0, templateID.indexOf("_"));
					}

				// Without a drilldown prefix, the link points to a separate page, for example
				// "rpt_0"+extension, rather than an anchor.
				String tmpstr = addImage + "_" + HTMLEncode +extension;  	
				out.append(tmpstr);	
			}

			out.append("\">").append(BACK).append("</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
				
		}
		
		out.append("\n</div>\n");
		if(out.length()>0) htmlWriter.print(out.toString());
	}
}
