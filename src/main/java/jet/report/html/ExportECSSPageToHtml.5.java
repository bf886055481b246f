package jet.report.html;

import guitools.toolkit.Unit;

import java.awt.Color;
import jet.datastream.JRObjectResult;
import jet.util.PropertySetable;

/**
 * HTML export that writes a chart's 3D paper settings as one param tag whose value is a
 * '^'-separated list of fields.
 */
public class ExportECSSPageToHtml extends ExportToHtml0 {

	int indentLevel;


	/** 
	 * Writes the 3DPaper param: bounds in pixels, then the chart's properties in a fixed order,
	 * each value followed by '^'. Properties that cannot be read fall back to default values.
	 */
	void write3DPaperParam(StringBuffer sb, int indentLevel, PropertySetable paper) {
		// The indentLevel parameter sets the indent; the field of the same name is not read here.
		indent(sb, indentLevel);
		sb.append("<param name=\"3DPaper\" value=\"");

		// Throws ClassCastException unless paper is a JRObjectResult. By then the indent and the
		// opening of the param tag are already in sb.
		JRObjectResult chart = (JRObjectResult)paper;
		// The first four fields are x, y, width and height. They come from the chart's template
		// for this chart and are converted to pixels.
		sb.append( Unit.convertUnitToPixel(chart.getTemplate().getX(chart))).append('^').
			append( Unit.convertUnitToPixel(chart.getTemplate().getY(chart))).append('^').
			append(Unit.convertUnitToPixel(chart.getTemplate().getWidth(chart))).append('^').
			append(Unit.convertUnitToPixel(chart.getTemplate().getHeight(chart))).append('^');

		// Angles go through floatValue and keep their fractional part, unlike the margins and
		// transparencies, which go through intValue.
		sb.append(((Number)paper.getPropertyByName("AngleX").getObject()).floatValue()).append('^').
			append(((Number)paper.getPropertyByName("AngleY").getObject()).floatValue()).append('^').
			append(((Boolean)paper.getPropertyByName("ShowWalls").getObject()).booleanValue()).append('^');

		// Scales are stored as percentages and written as fractions, so 150 becomes 1.5.
		// floatValue keeps a fractional percentage such as 12.5, which becomes 0.125.
		sb.append(((Number)paper.getPropertyByName("ScaleX").getObject()).floatValue() / 100f).append('^');
		sb.append(((Number)paper.getPropertyByName("ScaleY").getObject()).floatValue() / 100f).append('^');
		sb.append(((Number)paper.getPropertyByName("ScaleZ").getObject()).floatValue() / 100f).append('^');

		sb.append(((Number)paper.getPropertyByName("BorderStyle").getObject()).intValue()).append('^');
		try {
			// intValue truncates before the division, so a stored 12.7 becomes 12 and is written
			// as 0.12.
			sb.append(((Number)paper.getPropertyByName("Left").getObject()).intValue() / 100f).append('^');
			sb.append(((Number)paper.getPropertyByName("Right").getObject()).intValue() / 100f).append('^');
			sb.append(((Number)paper.getPropertyByName("Top").getObject()).intValue() / 100f).append('^');
			sb.append(((Number)paper.getPropertyByName("Bottom").getObject()).intValue() / 100f).append('^');
		} catch (Exception e) {
			// Four zeros stand in for Left, Right, Top and Bottom, in that order.
			sb.append("0^0^0^0^");
		}
		
		//Border
		sb.append(Unit.convertUnitToPixel(((Number)paper.getPropertyByName("PenThickness").getObject()).intValue())).append('^');
		// PenThickness is read outside the try, so a failure there is not caught.
		try {
			sb.append(((Number)paper.getPropertyByName("PenStyle").getObject()).intValue()).append('^');
			appendColor(sb, (Color)paper.getPropertyByName("PenColor").getObject());
			sb.append(((Number)paper.getPropertyByName("BorderTransparency").getObject()).intValue() / 100f).append('^');

			sb.append(((Number)paper.getPropertyByName("EndCaps").getObject()).intValue()).append('^');
			sb.append(((Number)paper.getPropertyByName("LineJoint").getObject()).intValue()).append('^');
			sb.append(((Boolean)paper.getPropertyByName("Outline").getObject()).booleanValue()).append('^');
			sb.append(((Boolean)paper.getPropertyByName("VariabledDash").getObject()).booleanValue()).append('^');
		} catch (Exception e) {
			// Defaults are pen style 0 and black, then transparency, end caps and line joint 0,
			// and both flags false.
			sb.append("0^");
			appendColor(sb, Color.black);
			sb.append("0^0^0^false^false^");
		}

		//Fill Pattern: 1 solid, 2 texture, 3 gradient
		float transparency = 0f;
		int fillPattern = 1;
		// Here transparency is appended before FillPattern is read. If either read fails,
		// fillPattern stays 1, so the switch below takes the background color branch.
		try {
			transparency = ((Number)paper.getPropertyByName("BackgroundTransparency").getObject()).intValue() / 100f;
			sb.append(transparency).append('^');
			fillPattern = ((Number)paper.getPropertyByName("FillPattern").getObject()).intValue();
			sb.append(fillPattern).append('^');
		} catch (Exception e) {
			sb.append("1^");
		}
		// Only patterns 1, 2 and 3 append fields. Any other value falls to default and writes
		// nothing, so the number of fields that follow depends on this value.
		switch (fillPattern) {
		case 1:
			appendColor(sb, (Color)paper.getPropertyByName("BackgroundColor").getObject());
			break;
		case 2:
			sb.append(((Number)paper.getPropertyByName("TextureStyle").getObject()).intValue()).append('^');
			appendColor(sb, (Color)paper.getPropertyByName("TextureForeColor").getObject());
			appendColor(sb, (Color)paper.getPropertyByName("TextureBackColor").getObject());
			break;
		case 3:
			sb.append(((Number)paper.getPropertyByName("GradientStyle").getObject()).intValue()).append('^');
			appendColor(sb, (Color)paper.getPropertyByName("GradientStartColor").getObject());
			appendColor(sb, (Color)paper.getPropertyByName("GradientEndColor").getObject());
			sb.append(((Number)paper.getPropertyByName("GradientStartX").getObject()).intValue() / 100f).append('^');
			// Y gradient coordinates are flipped while X is only scaled. A stored start Y of 25 is
			// written as 1 - 0.25 = 0.75, but an X of 25 is written as 0.25. Every gradient block
			// below does the same.
			sb.append(1f - ((Number)paper.getPropertyByName("GradientStartY").getObject()).intValue() / 100f).append('^');
			sb.append(((Number)paper.getPropertyByName("GradientEndX").getObject()).intValue() / 100f).append('^');
			sb.append(1f - ((Number)paper.getPropertyByName("GradientEndY").getObject()).intValue() / 100f).append('^');
			break;
		default:
			break;
		}
		
		//Grid lines
		try {
			sb.append(((Boolean)paper.getPropertyByName("ShowXGrid").getObject()).booleanValue()).append('^');
			sb.append(((Boolean)paper.getPropertyByName("ShowYGrid").getObject()).booleanValue()).append('^');
			sb.append(((Boolean)paper.getPropertyByName("ShowZGrid").getObject()).booleanValue()).append('^');
		} catch (Exception e) {
			// By default only the Y grid is shown.
			sb.append("false^true^false^");
		}
		String str = null;
		// Each per-axis loop runs X, Y, Z in that order, and every field is positional, so the
		// order must stay. The pen color is read outside the try, so a failed read there is not
		// caught and ends the method.
		for (int i = 0; i < 3; i++) {
			str = null;
			if (i == 0) {
				str = "X";
			} else if(i == 1) {
				str = "Y";
			} else {
				str = "Z";
			}
			appendColor(sb, (Color)paper.getPropertyByName("Grid"+str+"PenColor").getObject());
			try {
				sb.append(((Number)paper.getPropertyByName("Grid"+str+"PenStyle").getObject()).intValue()).append('^');
				sb.append(((Number)paper.getPropertyByName("Grid"+str+"Transparency").getObject()).intValue() / 100f).append('^');
				sb.append(Unit.convertUnitToPixel(((Number)paper.getPropertyByName("Grid"+str+"PenThickness").getObject()).intValue())).append('^');
				sb.append(((Number)paper.getPropertyByName("Grid"+str+"EndCaps").getObject()).intValue()).append('^');
				sb.append(((Number)paper.getPropertyByName("Grid"+str+"LineJoint").getObject()).intValue()).append('^');
				sb.append(((Boolean)paper.getPropertyByName("Grid"+str+"Outline").getObject()).booleanValue()).append('^');
				sb.append(((Boolean)paper.getPropertyByName("Grid"+str+"VariabledDash").getObject()).booleanValue()).append('^');
			} catch (Exception e) {
				// Seven defaults, one for each field in the try block, with 0.01 in place of the
				// pixel thickness.
				sb.append("0^0^0.01^0^0^false^false^");
			}
		}

		//TickMarks
		for (int i = 0; i < 3; i++) {
			str = null;
			if (i == 0) {
				str = "X";
			} else if(i == 1) {
				str = "Y";
			} else {
				str = "Z";
			}
			appendColor(sb, (Color)paper.getPropertyByName("TickMark"+str+"PenColor").getObject());
			try {
			sb.append(((Number)paper.getPropertyByName("TickMark"+str+"PenStyle").getObject()).intValue()).append('^');
			sb.append(((Number)paper.getPropertyByName("TickMark"+str+"Transparency").getObject()).intValue() / 100f).append('^');
			sb.append(Unit.convertUnitToPixel(((Number)paper.getPropertyByName("TickMark"+str+"PenThickness").getObject()).intValue())).append('^');
			sb.append(((Number)paper.getPropertyByName("TickMark"+str+"PenEndCaps").getObject()).intValue()).append('^');
			sb.append(((Number)paper.getPropertyByName("TickMark"+str+"PenLineJoint").getObject()).intValue()).append('^');
			sb.append(((Boolean)paper.getPropertyByName("TickMark"+str+"PenOutline").getObject()).booleanValue()).append('^');
			sb.append(((Boolean)paper.getPropertyByName("TickMark"+str+"PenVariabledDash").getObject()).booleanValue()).append('^');
			} catch (Exception e) {
				sb.append("0^0^0.01^0^0^false^false^");
			}
		}
		
		//AxisX/Y/Z
		for (int i = 0; i < 3; i++) {
			str = null;
			if (i == 0) {
				str = "X";
			} else if(i == 1) {
				str = "Y";
			} else {
				str = "Z";
			}
			appendColor(sb, (Color)paper.getPropertyByName("Axis"+str+"PenColor").getObject());
			try {
			sb.append(((Number)paper.getPropertyByName("Axis"+str+"PenStyle").getObject()).intValue()).append('^');
			sb.append(((Number)paper.getPropertyByName("Axis"+str+"Transparency").getObject()).intValue() / 100f).append('^');
			sb.append(Unit.convertUnitToPixel(((Number)paper.getPropertyByName("Axis"+str+"PenThickness").getObject()).intValue())).append('^');
			sb.append(((Number)paper.getPropertyByName("Axis"+str+"PenEndCaps").getObject()).intValue()).append('^');
			sb.append(((Number)paper.getPropertyByName("Axis"+str+"PenLineJoint").getObject()).intValue()).append('^');
			sb.append(((Boolean)paper.getPropertyByName("Axis"+str+"PenOutline").getObject()).booleanValue()).append('^');
			sb.append(((Boolean)paper.getPropertyByName("Axis"+str+"PenVariabledDash").getObject()).booleanValue()).append('^');
			} catch (Exception e) {
				sb.append("0^0^0.01^0^0^false^false^");
			}
		}

		//Fill Pattern of XYWall / YZWall / Floor
		for (int i = 0; i < 3; i++) {
			str = null;
			if (i == 0) {
				str = "XYWall";
			} else if(i == 1) {
				str = "YZWall";
			} else {
				str = "Floor";
			}
			transparency = 0f;
			fillPattern = 1;
			try {
				transparency = ((Number)paper.getPropertyByName(str+"BackgroundTransparency").getObject()).intValue() / 100f;
				sb.append(transparency).append('^');
				fillPattern = ((Number)paper.getPropertyByName(str+"FillPattern").getObject()).intValue();
				sb.append(fillPattern).append('^');
			} catch (Exception e) {
				sb.append("1^");
			}
			switch (fillPattern) {
			case 1:
				appendColor(sb, (Color)paper.getPropertyByName(str+"BackgroundColor").getObject());
				break;
			case 2:
				// If a texture read fails, the fallback is style 0 with a black foreground and a
				// white background.
				try {
					sb.append(((Number)paper.getPropertyByName(str+"TextureStyle").getObject()).intValue()).append('^');
					appendColor(sb, (Color)paper.getPropertyByName(str+"TextureForeColor").getObject());
					appendColor(sb, (Color)paper.getPropertyByName(str+"TextureBackColor").getObject());
				} catch (Exception e) {
					sb.append("0^");
					appendColor(sb, Color.black);
					appendColor(sb, Color.white);
				}
				break;
			case 3:
				// Gradient reads are not wrapped in a try, so a failed read here ends the method
				// with the buffer partly written.
				sb.append(((Number)paper.getPropertyByName(str+"GradientStyle").getObject()).intValue()).append('^');
				appendColor(sb, (Color)paper.getPropertyByName(str+"GradientStartColor").getObject());
				appendColor(sb, (Color)paper.getPropertyByName(str+"GradientEndColor").getObject());
				sb.append(((Number)paper.getPropertyByName(str+"GradientStartX").getObject()).intValue() / 100f).append('^');
				sb.append(1f - ((Number)paper.getPropertyByName(str+"GradientStartY").getObject()).intValue() / 100f).append('^');
				sb.append(((Number)paper.getPropertyByName(str+"GradientEndX").getObject()).intValue() / 100f).append('^');
				sb.append(1f - ((Number)paper.getPropertyByName(str+"GradientEndY").getObject()).intValue() / 100f).append('^');
				break;
			default:
				break;
			}
		}



		//ShowAxisZ
		sb.append(((Boolean)paper.getPropertyByName("ShowAxisZ").getObject()).booleanValue()).append('^');


		try {
			sb.append(((Boolean)paper.getPropertyByName("ShowAxisX").getObject()).booleanValue()).append('^');
			sb.append(((Boolean)paper.getPropertyByName("ShowAxisY").getObject()).booleanValue()).append('^');
			sb.append(((Number)paper.getPropertyByName("TickMarkTypeX").getObject()).intValue()).append('^');
			sb.append(((Number)paper.getPropertyByName("TickMarkTypeY").getObject()).intValue()).append('^');
			sb.append(((Number)paper.getPropertyByName("TickMarkTypeZ").getObject()).intValue()).append('^');
			sb.append(((Boolean)paper.getPropertyByName("ShowTickMarkLabelsX").getObject()).booleanValue()).append('^');
			sb.append(((Boolean)paper.getPropertyByName("ShowTickMarkLabelsY").getObject()).booleanValue()).append('^');
			sb.append(((Boolean)paper.getPropertyByName("ShowTickMarkLabelsZ").getObject()).booleanValue()).append('^');
		} catch (Exception e) {
			// Eight defaults: the X and Y axes are shown, tick mark type is 1 on all three axes,
			// and labels are shown on all three.
			sb.append("true^true^1^1^1^true^true^true^");
		}

		//Interactive
		sb.append(((Boolean)paper.getPropertyByName("Interactive").getObject()).booleanValue()).append('^');

		//Axis fonts and fills
		for (int k = 0; k < 3; k++){
			str = null;
			if (k == 0) {
				str = "X";
			} else if(k == 1) {
				str = "Y";
			} else {
				str = "Z";
			}
			// The font face string is appended as returned, between separators.
			sb.append((String)paper.getPropertyByName("Axis"+str+"FontFace").getObject()).append('^');
			sb.append(((Number)paper.getPropertyByName("Axis"+str+"FontStyle").getObject()).intValue()).append('^');
			sb.append(Unit.convertUnitToPixel(((Number)paper.getPropertyByName("Axis"+str+"FontSize").getObject()).intValue())).append('^');
			try {
				sb.append(((Number)paper.getPropertyByName("Axis"+str+"FontUnderline").getObject()).intValue()).append('^');
				sb.append(((Number)paper.getPropertyByName("Axis"+str+"FontStrikeThrough").getObject()).intValue()).append('^');
				sb.append(((Number)paper.getPropertyByName("Axis"+str+"FontShearing").getObject()).intValue() / 100f).append('^');
			} catch (Exception e) {
				// Defaults are underline 0, strikethrough 0 and shearing 0. Size was already
				// written before the try.
				sb.append("0^0^0^");
			}
			// Rotation is stored in degrees and written in radians, so 90 is written as about
			// 1.5708.
			sb.append(((Number)paper.getPropertyByName("Axis"+str+"FontRotation").getObject()).doubleValue() * Math.PI / 180.0).append('^');
			sb.append(((Number)paper.getPropertyByName("Axis"+str+"FontSpecialEffect1").getObject()).intValue()).append('^');
			sb.append(((Number)paper.getPropertyByName("Axis"+str+"FontSpecialEffect2").getObject()).intValue()).append('^');

			appendColor(sb, (Color)paper.getPropertyByName("Axis"+str+"FontPenColor").getObject());
			try {
				sb.append(((Number)paper.getPropertyByName("Axis"+str+"FontPenStyle").getObject()).intValue()).append('^');
				sb.append(((Number)paper.getPropertyByName("Axis"+str+"FontPenTransparency").getObject()).intValue() / 100f).append('^');
				sb.append(((Number)paper.getPropertyByName("Axis"+str+"FontPenEndCaps").getObject()).intValue()).append('^');
				sb.append(((Number)paper.getPropertyByName("Axis"+str+"FontPenLineJoint").getObject()).intValue()).append('^');
				sb.append(((Boolean)paper.getPropertyByName("Axis"+str+"FontPenOutline").getObject()).booleanValue()).append('^');
				sb.append(((Boolean)paper.getPropertyByName("Axis"+str+"FontPenVariabledDash").getObject()).booleanValue()).append('^');
			} catch (Exception e) {
				// Six defaults matching the six pen fields. This block has no thickness field.
				sb.append("0^0^0^0^false^false^");
			}
			//Fill pattern
			transparency = 0f;
			fillPattern = 1;
			try {
				transparency = ((Number)paper.getPropertyByName("Axis"+str+"Transparency").getObject()).intValue() / 100f;
				sb.append(transparency).append("^");
				fillPattern = ((Number)paper.getPropertyByName("Axis"+str+"FillPattern").getObject()).intValue();
			} catch (Exception e) {
			}
			// The pattern is appended outside the try, so this field is written whether or not the
			// reads above succeed. If a read fails, the value stays 1.
			sb.append(fillPattern).append("^");
			switch (fillPattern) {
			case 1:
				appendColor(sb, (Color)paper.getPropertyByName("Axis"+str+"Color").getObject());
				break;
			case 2:
				try {
					sb.append(((Number)paper.getPropertyByName("Axis"+str+"TextureStyle").getObject()).intValue()).append('^');
					appendColor(sb, (Color)paper.getPropertyByName("Axis"+str+"TextureForeColor").getObject());
					appendColor(sb, (Color)paper.getPropertyByName("Axis"+str+"TextureBackColor").getObject());
				} catch (Exception e) {
					sb.append("0^");
					appendColor(sb, Color.black);
					appendColor(sb, Color.white);
				}
				break;
			case 3:
				sb.append(((Number)paper.getPropertyByName("Axis"+str+"GradientStyle").getObject()).intValue()).append('^');
				appendColor(sb, (Color)paper.getPropertyByName("Axis"+str+"GradientStartColor").getObject());
				appendColor(sb, (Color)paper.getPropertyByName("Axis"+str+"GradientEndColor").getObject());
				sb.append(((Number)paper.getPropertyByName("Axis"+str+"GradientStartX").getObject()).intValue() / 100f).append('^');
				sb.append(1f - ((Number)paper.getPropertyByName("Axis"+str+"GradientStartY").getObject()).intValue() / 100f).append('^');
				sb.append(((Number)paper.getPropertyByName("Axis"+str+"GradientEndX").getObject()).intValue() / 100f).append('^');
				sb.append(1f - ((Number)paper.getPropertyByName("Axis"+str+"GradientEndY").getObject()).intValue() / 100f).append('^');
				break;
			default:
				break;
			}

			try {
				sb.append(((Number)paper.getPropertyByName("LabelAxisGap"+str).getObject()).intValue()).append('^');
				sb.append(((Number)paper.getPropertyByName("TickMarkLength"+str).getObject()).intValue()).append('^');
			} catch (Exception e) {
				// Label gap and tick mark length both default to 9.
				sb.append("9^9^");
			}

		}
		// None of the reads from here up to the hint font have a fallback. A missing property or a
		// value of the wrong type throws and stops the method.
		sb.append(((Number)paper.getPropertyByName("NumOfLabelsX").getObject()).intValue()).append('^');
		sb.append(((Number)paper.getPropertyByName("NumOfLabelsZ").getObject()).intValue()).append('^');
		sb.append(((Number)paper.getPropertyByName("LabelEveryNTickMarksX").getObject()).intValue()).append('^');
		sb.append(((Number)paper.getPropertyByName("LabelEveryNTickMarksZ").getObject()).intValue()).append('^');
		sb.append(((Number)paper.getPropertyByName("AxisIncrement").getObject()).floatValue()).append('^');
		sb.append(((Number)paper.getPropertyByName("NumberOfTickMarks").getObject()).intValue()).append('^');
		sb.append(((Number)paper.getPropertyByName("MinValue").getObject()).floatValue()).append('^');
		sb.append(((Number)paper.getPropertyByName("MaxValue").getObject()).floatValue()).append('^');
		sb.append(((Boolean)paper.getPropertyByName("Contour").getObject()).booleanValue()).append('^');
		
		// Label widths are converted from units to pixels, like the other sizes and thicknesses.
		sb.append(Unit.convertUnitToPixel(((Number)paper.getPropertyByName("AxisXLabelWidth").getObject()).intValue())).append('^');
		sb.append(Unit.convertUnitToPixel(((Number)paper.getPropertyByName("AxisYLabelWidth").getObject()).intValue())).append('^');
		sb.append(Unit.convertUnitToPixel(((Number)paper.getPropertyByName("AxisZLabelWidth").getObject()).intValue())).append('^');
		
		sb.append(((Number)paper.getPropertyByName("LabelPosition").getObject()).intValue()).append('^');
		sb.append(((Number)paper.getPropertyByName("LabelPrecision").getObject()).intValue()).append('^');
		sb.append(((Number)paper.getPropertyByName("LabelScale").getObject()).intValue()).append('^');
		sb.append(((Number)paper.getPropertyByName("LabelValue").getObject()).intValue()).append('^');
		sb.append(((Number)paper.getPropertyByName("LineThickness").getObject()).intValue()).append('^');

		sb.append(((Boolean)paper.getPropertyByName("DrawAxisXBestEffort").getObject()).booleanValue()).append('^');
		sb.append(((Boolean)paper.getPropertyByName("DrawAxisYBestEffort").getObject()).booleanValue()).append('^');
		sb.append(((Boolean)paper.getPropertyByName("DrawAxisZBestEffort").getObject()).booleanValue()).append('^');

		sb.append(((Number)paper.getPropertyByName("Perspective").getObject()).intValue()).append('^');
		sb.append(((Boolean)paper.getPropertyByName("ShowThresholdLine").getObject()).booleanValue()).append('^');
		sb.append(((Number)paper.getPropertyByName("ThresholdValue").getObject()).floatValue()).append('^');
		appendColor(sb, (Color)paper.getPropertyByName("ThresholdLineColor").getObject());

		sb.append(((Boolean)paper.getPropertyByName("ShowThresholdLine2").getObject()).booleanValue()).append('^');
		sb.append(((Number)paper.getPropertyByName("ThresholdValue2").getObject()).floatValue()).append('^');
		appendColor(sb, (Color)paper.getPropertyByName("ThresholdLineColor2").getObject());

		// FillTransparent is written as stored, without the division by 100 applied to the other
		// transparencies.
		sb.append(((Number)paper.getPropertyByName("FillTransparent").getObject()).floatValue()).append('^');
		sb.append(((Number)paper.getPropertyByName("AngleZ").getObject()).floatValue()).append('^');
		
		sb.append(((Number)paper.getPropertyByName("ContourPenStyle").getObject()).intValue()).append('^');
		appendColor(sb, (Color)paper.getPropertyByName("ContourPenColor").getObject());
		// Like the other transparencies, this is a percentage written as a fraction, so 40 becomes
		// 0.4.
		sb.append(((Number)paper.getPropertyByName("ContourPenTransparency").getObject()).intValue() / 100f).append('^');
		sb.append(Unit.convertUnitToPixel(((Number)paper.getPropertyByName("ContourPenThickness").getObject()).intValue())).append('^');
		sb.append(((Number)paper.getPropertyByName("ContourPenEndCaps").getObject()).intValue()).append('^');
		sb.append(((Number)paper.getPropertyByName("ContourPenLineJoint").getObject()).intValue()).append('^');
		sb.append(((Boolean)paper.getPropertyByName("ContourPenOutline").getObject()).booleanValue()).append('^');
		sb.append(((Boolean)paper.getPropertyByName("ContourPenVariabledDash").getObject()).booleanValue()).append('^');
		
		//Hint font
		sb.append((String)paper.getPropertyByName("HintFontFace").getObject()).append('^');
		sb.append(((Number)paper.getPropertyByName("HintFontStyle").getObject()).intValue()).append('^');
		try {
		sb.append(((Number)paper.getPropertyByName("HintFontUnderline").getObject()).intValue()).append('^');
		sb.append(((Number)paper.getPropertyByName("HintFontStrikeThrough").getObject()).intValue()).append('^');
		sb.append(Unit.convertUnitToPixel(((Number)paper.getPropertyByName("HintFontSize").getObject()).intValue())).append('^');
		sb.append(((Number)paper.getPropertyByName("HintFontShearing").getObject()).intValue() / 100f).append('^');
		} catch (Exception e) {
			// Defaults in write order are underline 0, strikethrough 0, size 1 and shearing 0.
			// Hint font size is read inside the try, while axis font size is read outside it.
			sb.append("0^0^1^0^");
		}
		sb.append(((Number)paper.getPropertyByName("HintFontRotation").getObject()).doubleValue() * Math.PI / 180.0).append('^');
		sb.append(((Number)paper.getPropertyByName("HintFontSpecialEffect1").getObject()).intValue()).append('^');
		sb.append(((Number)paper.getPropertyByName("HintFontSpecialEffect2").getObject()).intValue()).append('^');

		appendColor(sb, (Color)paper.getPropertyByName("HintFontPenColor").getObject());
		try {
		sb.append(((Number)paper.getPropertyByName("HintFontPenStyle").getObject()).intValue()).append('^');
		sb.append(((Number)paper.getPropertyByName("HintFontPenTransparency").getObject()).intValue() / 100f).append('^');
		sb.append(((Number)paper.getPropertyByName("HintFontPenEndCaps").getObject()).intValue()).append('^');
		sb.append(((Number)paper.getPropertyByName("HintFontPenLineJoint").getObject()).intValue()).append('^');
		sb.append(((Boolean)paper.getPropertyByName("HintFontPenOutline").getObject()).booleanValue()).append('^');
		sb.append(((Boolean)paper.getPropertyByName("HintFontPenVariabledDash").getObject()).booleanValue()).append('^');
		} catch (Exception e) {
			sb.append("0^0^0^0^false^false^");
		}
		transparency = 0f;
		fillPattern = 1;
		try {
			transparency = ((Number)paper.getPropertyByName("HintFontBackgroundTransparency").getObject()).intValue() / 100f;
			fillPattern = ((Number)paper.getPropertyByName("HintFontFillPattern").getObject()).intValue();
			// Both values are read before anything is appended. A failed read therefore leaves no
			// partial output, and the fallback writes both fields: transparency 0, then pattern 1.
			sb.append(transparency).append("^");
			sb.append(fillPattern).append("^");
		} catch (Exception e) {
			sb.append("0^1^");
		}
		switch (fillPattern) {
		case 1:
			appendColor(sb, (Color)paper.getPropertyByName("HintFontColor").getObject());
			break;
		case 2:
			try {
				sb.append(((Number)paper.getPropertyByName("HintFontTextureStyle").getObject()).intValue()).append('^');
				appendColor(sb, (Color)paper.getPropertyByName("HintFontTextureForeColor").getObject());
				appendColor(sb, (Color)paper.getPropertyByName("HintFontTextureBackColor").getObject());
			} catch (Exception e) {
				sb.append("0^");
				appendColor(sb, Color.black);
				appendColor(sb, Color.white);
			}
			break;
		case 3:
			sb.append(((Number)paper.getPropertyByName("HintFontGradientStyle").getObject()).intValue()).append('^');
			appendColor(sb, (Color)paper.getPropertyByName("HintFontGradientStartColor").getObject());
			appendColor(sb, (Color)paper.getPropertyByName("HintFontGradientEndColor").getObject());
			sb.append(((Number)paper.getPropertyByName("HintFontGradientStartX").getObject()).intValue() / 100f).append('^');
			sb.append(1f - ((Number)paper.getPropertyByName("HintFontGradientStartY").getObject()).intValue() / 100f).append('^');
			sb.append(((Number)paper.getPropertyByName("HintFontGradientEndX").getObject()).intValue() / 100f).append('^');
			sb.append(1f - ((Number)paper.getPropertyByName("HintFontGradientEndY").getObject()).intValue() / 100f).append('^');
			break;
		default:
			break;
		}
		//Wall Bound Fill
		transparency = 0f;
		fillPattern = 1;
		// The wall bound fill uses the names Transparency and Pattern, not BackgroundTransparency
		// and FillPattern as the walls do.
		str = "WallBoundFill";
		try {
			transparency = ((Number)paper.getPropertyByName(str+"Transparency").getObject()).intValue() / 100f;
			// Both reads come before any append, so the fallback writes exactly transparency 0 and
			// pattern 1.
			fillPattern = ((Number)paper.getPropertyByName(str+"Pattern").getObject()).intValue();
			sb.append(transparency).append('^');
			sb.append(fillPattern).append('^');
		} catch (Exception e) {
			sb.append("0^1^");
		}
		switch (fillPattern) {
		case 1:
			appendColor(sb, (Color)paper.getPropertyByName(str+"Color").getObject());
			break;
		case 2:
			try {
				sb.append(((Number)paper.getPropertyByName(str+"TextureStyle").getObject()).intValue()).append('^');
				appendColor(sb, (Color)paper.getPropertyByName(str+"TextureForeColor").getObject());
				appendColor(sb, (Color)paper.getPropertyByName(str+"TextureBackColor").getObject());
			} catch (Exception e) {
				sb.append("0^");
				appendColor(sb, Color.black);
				appendColor(sb, Color.white);
			}
			break;
		case 3:
			sb.append(((Number)paper.getPropertyByName(str+"GradientStyle").getObject()).intValue()).append('^');
			appendColor(sb, (Color)paper.getPropertyByName(str+"GradientStartColor").getObject());
			appendColor(sb, (Color)paper.getPropertyByName(str+"GradientEndColor").getObject());
			sb.append(((Number)paper.getPropertyByName(str+"GradientStartX").getObject()).intValue() / 100f).append('^');
			sb.append(1f - ((Number)paper.getPropertyByName(str+"GradientStartY").getObject()).intValue() / 100f).append('^');
			sb.append(((Number)paper.getPropertyByName(str+"GradientEndX").getObject()).intValue() / 100f).append('^');
			sb.append(1f - ((Number)paper.getPropertyByName(str+"GradientEndY").getObject()).intValue() / 100f).append('^');
			break;
		default:
			break;
		}
		
		sb.append(((Boolean)paper.getPropertyByName("AxisXWordWrap").getObject()).booleanValue()).append('^');
		sb.append(((Boolean)paper.getPropertyByName("AxisZWordWrap").getObject()).booleanValue()).append('^');

		// Closes the value attribute and the tag. The value ends with a '^' after its last field.
		sb.append("\">");
	}

	

}
