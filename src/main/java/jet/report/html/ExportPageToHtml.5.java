package jet.report.html;
import guitools.toolkit.Unit;

import java.awt.Color;
import jet.datastream.JRObjectResult;
import jet.util.PropertySetable;

/**
 * Export page to html document.
 *
 */
public class ExportPageToHtml extends ExportToHtml0 {

	int pageIndex2;


	//Export 3D paper

	/**
	 * Export java sub tag for 3D paper.
	 */

	void write3DPaper(StringBuffer sb, int level, PropertySetable paper) {
		// Writes one param element whose value is a positional list. Every field, including the
		// last, is followed by '^'. The reader goes by position, so adding, removing or reordering
		// a field shifts every later field. Each fallback branch must append the same fields in
		// the same order as the normal path it replaces.
		indent(sb, level);
	    sb.append("<param name=\"3DPaper\" value=\"");

	    // The cast throws ClassCastException unless paper is a JRObjectResult. The template gives
	    // the frame bounds, each passed through Unit.convertUnitToPixel.
	    JRObjectResult op = (JRObjectResult) paper;
	    sb.append(Unit.convertUnitToPixel(op.getTemplate().getX(op))).append('^' );
	    sb.append(Unit.convertUnitToPixel(op.getTemplate().getY(op))).append('^');
	    sb.append(Unit.convertUnitToPixel(op.getTemplate().getWidth(op))).append('^');
	    sb.append(Unit.convertUnitToPixel(op.getTemplate().getHeight(op))).append('^');

	    sb.append(((Number) paper.getPropertyByName("AngleX").getObject()).floatValue()).append('^');
	    sb.append(((Number) paper.getPropertyByName("AngleY").getObject()).floatValue()).append('^');
	    sb.append(((Boolean) paper.getPropertyByName("ShowWalls").getObject()).booleanValue()).append('^');
	    // Scale percentages are written as factors, so 150 becomes 1.5. The angles above are
	    // written unscaled.
	    sb.append(((Number) paper.getPropertyByName("ScaleX").getObject()).floatValue() / 100f).append('^');
	    sb.append(((Number) paper.getPropertyByName("ScaleY").getObject()).floatValue() / 100f).append('^');
	    sb.append(((Number) paper.getPropertyByName("ScaleZ").getObject()).floatValue() / 100f).append('^');
	    sb.append(((Number) paper.getPropertyByName("BorderStyle").getObject()).intValue()).append('^');

	    try {
	    // Percent values are truncated to int before the division, so 12.7 becomes 12 and is
	    // written as 0.12.
	    sb.append(((Number) paper.getPropertyByName("Left").getObject()).intValue() / 100f).append('^');
	    sb.append(((Number) paper.getPropertyByName("Right").getObject()).intValue() / 100f).append('^');
	    sb.append(((Number) paper.getPropertyByName("Top").getObject()).intValue() / 100f).append('^');
	    sb.append(((Number) paper.getPropertyByName("Bottom").getObject()).intValue() / 100f).append('^');
	    } catch (Exception ex) {
	    	sb.append("0^0^0^0^");
	    }

	    //pen
	    sb.append(Unit.convertUnitToPixel(((Number) paper.getPropertyByName("PenThickness").getObject()).intValue())).append('^');
	    try {
		    sb.append(((Number) paper.getPropertyByName("PenStyle").getObject()).intValue()).append('^');
		    appendColor(sb, (Color) paper.getPropertyByName("PenColor").getObject());
		    // BorderTransparency percent becomes a factor, so 40 is written as 0.4.
		    sb.append(((Number) paper.getPropertyByName("BorderTransparency").getObject()).intValue() / 100f).append('^');
		    sb.append(((Number) paper.getPropertyByName("EndCaps").getObject()).intValue()).append('^');
		    sb.append(((Number) paper.getPropertyByName("LineJoint").getObject()).intValue()).append('^');
		    sb.append(((Boolean) paper.getPropertyByName("Outline").getObject()).booleanValue()).append('^');
		    sb.append(((Boolean) paper.getPropertyByName("VariabledDash").getObject()).booleanValue()).append('^');
	    } catch (Exception ex) {
	    	// Same fields in the same order as the try: style 0, a black color, transparency, end
	    	// caps and line joint 0, and false for outline and variable dash.
	    	sb.append("0^");
	    	appendColor(sb, Color.black);
	    	sb.append("0^0^0^false^false^");
	    }

	    //background
	    int fillPattern = 1;
	    float transparency = 0;
	    try {
		    sb.append(((Number) paper.getPropertyByName("BackgroundTransparency").getObject()).intValue() / 100f).append('^');
		    fillPattern = ((Number) paper.getPropertyByName("FillPattern").getObject()).intValue();
		    sb.append(fillPattern).append('^');
	    } catch (Exception ex) {
	    	sb.append("1^");
	    }
		// Only patterns 1 (background color), 2 (texture style, fore and back color) and 3
		// (gradient style, two colors, four coordinates) append fields; any other value appends
		// none. When the pattern lookup fails, fillPattern stays 1 and the color branch runs.
		switch (fillPattern) {
			case 1 : appendColor(sb, (Color) paper.getPropertyByName("BackgroundColor").getObject()); break;
			case 2 : {
			    sb.append(((Number) paper.getPropertyByName("TextureStyle").getObject()).intValue()).append('^');
			    appendColor(sb, (Color) paper.getPropertyByName("TextureForeColor").getObject());
			    appendColor(sb, (Color) paper.getPropertyByName("TextureBackColor").getObject());
			    break;
			}
			case 3 : {
			    sb.append(((Number) paper.getPropertyByName("GradientStyle").getObject()).intValue()).append('^');
			    appendColor(sb, (Color) paper.getPropertyByName("GradientStartColor").getObject());
			    appendColor(sb, (Color) paper.getPropertyByName("GradientEndColor").getObject());
			    sb.append(((Number) paper.getPropertyByName("GradientStartX").getObject()).intValue() / 100f).append('^');
			    // Y coordinates are flipped while X coordinates are only scaled: GradientStartY 25
			    // is written as 1 - 0.25 = 0.75, GradientStartX 25 as 0.25.
			    sb.append(1 - ((Number) paper.getPropertyByName("GradientStartY").getObject()).intValue() / 100f).append('^');
			    sb.append(((Number) paper.getPropertyByName("GradientEndX").getObject()).intValue() / 100f).append('^');
			    sb.append(1 - ((Number) paper.getPropertyByName("GradientEndY").getObject()).intValue() / 100f).append('^');
			    break;
			}
		}

		// add x,y,z grid
	    try {
	    	sb.append(((Boolean) paper.getPropertyByName("ShowXGrid").getObject()).booleanValue()).append('^');
	    	sb.append(((Boolean) paper.getPropertyByName("ShowYGrid").getObject()).booleanValue()).append('^');
	    	sb.append(((Boolean) paper.getPropertyByName("ShowZGrid").getObject()).booleanValue()).append('^');
	    } catch (Exception ex) {
	    	// Default shows only the Y grid.
	    	sb.append("false^true^false^");
	    }

	    // The loop order X, Y, Z fixes the order of the three groups in the output.
	    for (int i = 0; i < 3; i++) {
	    	String type = null;
	    	if (i == 0) {
				type = "X";
			} else if (i == 1) {
				type = "Y";
			} else {
				type = "Z";
			}

	    	// The color is read outside the try, so a failure here is not caught. It leaves the
	    	// method with the fields appended so far still in sb.
	    	appendColor(sb, (Color) paper.getPropertyByName("Grid" + type + "PenColor").getObject());
	    	try {
		    	sb.append(((Number) paper.getPropertyByName("Grid" + type + "PenStyle").getObject()).intValue()).append('^');
		    	sb.append(((Number) paper.getPropertyByName("Grid" + type + "Transparency").getObject()).intValue() / 100f).append('^');
		    	sb.append(Unit.convertUnitToPixel(((Number) paper.getPropertyByName("Grid" + type + "PenThickness").getObject()).intValue())).append('^');
		    	sb.append(((Number) paper.getPropertyByName("Grid" + type + "EndCaps").getObject()).intValue()).append('^');
		    	sb.append(((Number) paper.getPropertyByName("Grid" + type + "LineJoint").getObject()).intValue()).append('^');
		    	sb.append(((Boolean) paper.getPropertyByName("Grid" + type + "Outline").getObject()).booleanValue()).append('^');
		    	sb.append(((Boolean) paper.getPropertyByName("Grid" + type + "VariabledDash").getObject()).booleanValue()).append('^');
	    	} catch (Exception ex) {
		    	// Same fields in the same order as the try. The 0.01 thickness is written as is,
		    	// not passed through convertUnitToPixel.
		    	sb.append("0^0^0.01^0^0^false^false^");
		    }
	    }

		// add tick marker
	    for (int i = 0; i < 3; i++) {
	    	String type = null;
	    	if (i == 0) {
				type = "X";
			} else if (i == 1) {
				type = "Y";
			} else {
				type = "Z";
			}

	    	// Same layout and fallback as the grid groups. The end caps, line joint, outline and
	    	// dash names here carry a Pen prefix.
	    	appendColor(sb, (Color) paper.getPropertyByName("TickMark" + type + "PenColor").getObject());
	    	try {
		    	sb.append(((Number) paper.getPropertyByName("TickMark" + type + "PenStyle").getObject()).intValue()).append('^');
		    	sb.append(((Number) paper.getPropertyByName("TickMark" + type + "Transparency").getObject()).intValue() / 100f).append('^');
		    	sb.append(Unit.convertUnitToPixel(((Number) paper.getPropertyByName("TickMark" + type + "PenThickness").getObject()).intValue())).append('^');
		    	sb.append(((Number) paper.getPropertyByName("TickMark" + type + "PenEndCaps").getObject()).intValue()).append('^');
		    	sb.append(((Number) paper.getPropertyByName("TickMark" + type + "PenLineJoint").getObject()).intValue()).append('^');
		    	sb.append(((Boolean) paper.getPropertyByName("TickMark" + type + "PenOutline").getObject()).booleanValue()).append('^');
		    	sb.append(((Boolean) paper.getPropertyByName("TickMark" + type + "PenVariabledDash").getObject()).booleanValue()).append('^');
	    	} catch (Exception ex) {
		    	sb.append("0^0^0.01^0^0^false^false^");
		    }
	    }

		// write axis
	    for (int i = 0; i < 3; i++) {
	    	String type = null;
	    	if (i == 0) {
				type = "X";
			} else if (i == 1) {
				type = "Y";
			} else {
				type = "Z";
			}

	    	appendColor(sb, (Color) paper.getPropertyByName("Axis" + type + "PenColor").getObject());
	    	try {
		    	sb.append(((Number) paper.getPropertyByName("Axis" + type + "PenStyle").getObject()).intValue()).append('^');
		    	sb.append(((Number) paper.getPropertyByName("Axis" + type + "Transparency").getObject()).intValue() / 100f).append('^');
		    	sb.append(Unit.convertUnitToPixel(((Number) paper.getPropertyByName("Axis" + type + "PenThickness").getObject()).intValue())).append('^');
		    	sb.append(((Number) paper.getPropertyByName("Axis" + type + "PenEndCaps").getObject()).intValue()).append('^');
		    	sb.append(((Number) paper.getPropertyByName("Axis" + type + "PenLineJoint").getObject()).intValue()).append('^');
		    	sb.append(((Boolean) paper.getPropertyByName("Axis" + type + "PenOutline").getObject()).booleanValue()).append('^');
		    	sb.append(((Boolean) paper.getPropertyByName("Axis" + type + "PenVariabledDash").getObject()).booleanValue()).append('^');
	    	} catch (Exception ex) {
		    	sb.append("0^0^0.01^0^0^false^false^");
		    }
	    }

		// write bound fill
		for (int i = 0; i < 3; i++) {
			String type = null;
			if (i == 0) {
				type = "XYWall";
			} else if (i == 1) {
				type = "YZWall";
			} else {
				type = "Floor";
			}

		    // fillPattern is reset for each surface so that a pattern read for the previous
		    // surface cannot pick the switch branch when this surface's lookup fails.
		    fillPattern = 1;
		    transparency = 0;
		    try {
			    sb.append(((Number) paper.getPropertyByName(type + "BackgroundTransparency").getObject()).intValue() / 100f).append('^');
			    fillPattern = ((Number) paper.getPropertyByName(type + "FillPattern").getObject()).intValue();
			    sb.append(fillPattern).append('^');
		    } catch (Exception ex) {
		    	sb.append("1^");
		    }
			switch (fillPattern) {
				case 1 : appendColor(sb, (Color) paper.getPropertyByName(type + "BackgroundColor").getObject()); break;
				case 2 : {
					// Texture fallback is style 0 with black foreground and white background.
					try {
					    sb.append(((Number) paper.getPropertyByName(type + "TextureStyle").getObject()).intValue()).append('^');
					    appendColor(sb, (Color) paper.getPropertyByName(type + "TextureForeColor").getObject());
					    appendColor(sb, (Color) paper.getPropertyByName(type + "TextureBackColor").getObject());
					} catch (Exception ex) {
				    	sb.append("0^");
				    	appendColor(sb, Color.black);
				    	appendColor(sb, Color.white);
				    }
					break;
				}
				case 3 : {
				    sb.append(((Number) paper.getPropertyByName(type + "GradientStyle").getObject()).intValue()).append('^');
				    appendColor(sb, (Color) paper.getPropertyByName(type + "GradientStartColor").getObject());
				    appendColor(sb, (Color) paper.getPropertyByName(type + "GradientEndColor").getObject());
				    sb.append(((Number) paper.getPropertyByName(type + "GradientStartX").getObject()).intValue() / 100f).append('^');
				    sb.append(1 - ((Number) paper.getPropertyByName(type + "GradientStartY").getObject()).intValue() / 100f).append('^');
				    sb.append(((Number) paper.getPropertyByName(type + "GradientEndX").getObject()).intValue() / 100f).append('^');
				    sb.append(1 - ((Number) paper.getPropertyByName(type + "GradientEndY").getObject()).intValue() / 100f).append('^');
				    break;
				}
			}
		}


		//Axis
		sb.append(((Boolean) paper.getPropertyByName("ShowAxisZ").getObject()).booleanValue()).append('^');
		    try {

		    	sb.append(((Boolean) paper.getPropertyByName("ShowAxisX").getObject()).booleanValue()).append('^');
			    sb.append(((Boolean) paper.getPropertyByName("ShowAxisY").getObject()).booleanValue()).append('^');
			    sb.append(((Number) paper.getPropertyByName("TickMarkTypeX").getObject()).intValue()).append('^');
			    sb.append(((Number) paper.getPropertyByName("TickMarkTypeY").getObject()).intValue()).append('^');
			    sb.append(((Number) paper.getPropertyByName("TickMarkTypeZ").getObject()).intValue()).append('^');
			    sb.append(((Boolean) paper.getPropertyByName("ShowTickMarkLabelsX").getObject()).booleanValue()).append('^');
			    sb.append(((Boolean) paper.getPropertyByName("ShowTickMarkLabelsY").getObject()).booleanValue()).append('^');
			    sb.append(((Boolean) paper.getPropertyByName("ShowTickMarkLabelsZ").getObject()).booleanValue()).append('^');
		    } catch (Exception ex) {
		    	sb.append("true^true^1^1^1^true^true^true^");
		    }

		sb.append(((Boolean) paper.getPropertyByName("Interactive").getObject()).booleanValue()).append('^');

		for (int i = 0; i < 3; i++) {

			String type = null;
			if (i == 0) {
				type = "X";
			} else if (i == 1) {
				type = "Y";
			} else {
				type = "Z";
			}

			sb.append((String) paper.getPropertyByName("Axis" + type + "FontFace").getObject()).append('^');
			sb.append(((Number) paper.getPropertyByName("Axis" + type + "FontStyle").getObject()).intValue()).append('^');
			// The read font size goes through convertUnitToPixel.
			sb.append(Unit.convertUnitToPixel(((Number) paper.getPropertyByName("Axis" + type + "FontSize").getObject()).intValue())).append('^');
		    try {
			    sb.append(((Number) paper.getPropertyByName("Axis" + type + "FontUnderline").getObject()).intValue()).append('^');
			    sb.append(((Number) paper.getPropertyByName("Axis" + type + "FontStrikeThrough").getObject()).intValue()).append('^');
			    // Shearing is a percentage, so 50 is written as 0.5.
			    sb.append(((Number) paper.getPropertyByName("Axis" + type + "FontShearing").getObject()).intValue() / 100f).append('^');
		    } catch (Exception ex) {
		    	sb.append("0^0^0^");
		    }
		    // Degrees become radians, so a rotation of 90 is written as about 1.5708.
		    sb.append(((Number) paper.getPropertyByName("Axis" + type + "FontRotation").getObject()).doubleValue() * Math.PI / 180).append('^');
		    sb.append(((Number) paper.getPropertyByName("Axis" + type + "FontSpecialEffect1").getObject()).intValue()).append('^');
		    sb.append(((Number) paper.getPropertyByName("Axis" + type + "FontSpecialEffect2").getObject()).intValue()).append('^');

		    appendColor(sb, (Color) paper.getPropertyByName("Axis" + type + "FontPenColor").getObject());
		    try {
			    sb.append(((Number) paper.getPropertyByName("Axis" + type + "FontPenStyle").getObject()).intValue()).append('^');
			    sb.append(((Number) paper.getPropertyByName("Axis" + type + "FontPenTransparency").getObject()).intValue() / 100f).append('^');
			    sb.append(((Number) paper.getPropertyByName("Axis" + type + "FontPenEndCaps").getObject()).intValue()).append('^');
			    sb.append(((Number) paper.getPropertyByName("Axis" + type + "FontPenLineJoint").getObject()).intValue()).append('^');
			    sb.append(((Boolean) paper.getPropertyByName("Axis" + type + "FontPenOutline").getObject()).booleanValue()).append('^');
			    sb.append(((Boolean) paper.getPropertyByName("Axis" + type + "FontPenVariabledDash").getObject()).booleanValue()).append('^');
		    } catch (Exception ex) {
		    	sb.append("0^0^0^0^false^false^");
		    }

	    	float transparency2	= 0.0F;
	    	fillPattern = 1;
		    try{
				// If this lookup fails, no transparency field is appended.
				transparency2 = (((Number) paper.getPropertyByName("Axis" + type + "Transparency").getObject()).intValue()) / 100f;
				sb.append(transparency2).append("^");
				fillPattern = ((Number) paper.getPropertyByName("Axis" + type + "FillPattern").getObject()).intValue();
			} catch(Exception ex){
			}
			// Written outside the try, so the pattern field is present even when its lookup fails,
			// and it then defaults to 1.
			sb.append( fillPattern).append("^");

			switch (fillPattern) {
				case 1:
				{
					appendColor(sb, (Color) paper.getPropertyByName("Axis" + type + "Color").getObject());
					break;
				}
				case 2:
				{
					try {
						sb.append(((Number) paper.getPropertyByName("Axis" + type + "TextureStyle").getObject()).intValue()).append('^');
						appendColor(sb, (Color) paper.getPropertyByName("Axis" + type + "TextureForeColor").getObject());
						appendColor(sb, (Color) paper.getPropertyByName("Axis" + type + "TextureBackColor").getObject());
					} catch (Exception ex) {
						sb.append("0^");
						appendColor(sb, Color.black);
						appendColor(sb, Color.white);
					}
					break;
				}
				case 3:
				{
					sb.append(((Number) paper.getPropertyByName("Axis" + type + "GradientStyle").getObject()).intValue()).append('^');
					appendColor(sb, (Color) paper.getPropertyByName("Axis" + type + "GradientStartColor").getObject());
					appendColor(sb, (Color) paper.getPropertyByName("Axis" + type + "GradientEndColor").getObject());
					sb.append(((Number) paper.getPropertyByName("Axis" + type + "GradientStartX").getObject()).intValue() / 100f).append('^');
					sb.append(1 - ((Number) paper.getPropertyByName("Axis" + type + "GradientStartY").getObject()).intValue() / 100f).append('^');
					sb.append(((Number) paper.getPropertyByName("Axis" + type + "GradientEndX").getObject()).intValue() / 100f).append('^');
					sb.append(1 - ((Number) paper.getPropertyByName("Axis" + type + "GradientEndY").getObject()).intValue() / 100f).append('^');
				}
				break;
			}
			    try {
			    sb.append(((Number) paper.getPropertyByName("LabelAxisGap" + type).getObject()).intValue()).append('^');
			    sb.append(((Number) paper.getPropertyByName("TickMarkLength" + type).getObject()).intValue()).append('^');
			    } catch (Exception ex) {
			    	// Defaults of 9 for the label gap and the tick mark length. Like the read
			    	// values, they are not converted to pixels.
			    	sb.append("9^9^");
			    }
		}

		// numOfXLabels
		sb.append(((Number) paper.getPropertyByName("NumOfLabelsX").getObject()).intValue()).append('^');
		sb.append(((Number) paper.getPropertyByName("NumOfLabelsZ").getObject()).intValue()).append('^');
		sb.append(((Number) paper.getPropertyByName("LabelEveryNTickMarksX").getObject()).intValue()).append('^');
		sb.append(((Number) paper.getPropertyByName("LabelEveryNTickMarksZ").getObject()).intValue()).append('^');


		sb.append(((Number) paper.getPropertyByName("AxisIncrement").getObject()).floatValue()).append('^');
		sb.append(((Number) paper.getPropertyByName("NumberOfTickMarks").getObject()).intValue()).append('^');
		sb.append(((Number) paper.getPropertyByName("MinValue").getObject()).floatValue()).append('^');
		sb.append(((Number) paper.getPropertyByName("MaxValue").getObject()).floatValue()).append('^');
		sb.append(((Boolean) paper.getPropertyByName("Contour").getObject()).booleanValue()).append('^');
		// Label widths go through convertUnitToPixel like the frame bounds.
		sb.append(Unit.convertUnitToPixel(((Number) paper.getPropertyByName("AxisXLabelWidth").getObject()).intValue())).append('^');
		sb.append(Unit.convertUnitToPixel(((Number) paper.getPropertyByName("AxisYLabelWidth").getObject()).intValue())).append('^');
		sb.append(Unit.convertUnitToPixel(((Number) paper.getPropertyByName("AxisZLabelWidth").getObject()).intValue())).append('^');

		sb.append(((Number) paper.getPropertyByName("LabelPosition").getObject()).intValue()).append('^');;
		sb.append(((Number) paper.getPropertyByName("LabelPrecision").getObject()).intValue()).append('^');;
		sb.append(((Number) paper.getPropertyByName("LabelScale").getObject()).intValue()).append('^');;
		sb.append(((Number) paper.getPropertyByName("LabelValue").getObject()).intValue()).append('^');;
		sb.append(((Number) paper.getPropertyByName("LineThickness").getObject()).intValue()).append('^');;
		sb.append(((Boolean) paper.getPropertyByName("DrawAxisXBestEffort").getObject()).booleanValue()).append('^');;
		sb.append(((Boolean) paper.getPropertyByName("DrawAxisYBestEffort").getObject()).booleanValue()).append('^');;
		sb.append(((Boolean) paper.getPropertyByName("DrawAxisZBestEffort").getObject()).booleanValue()).append('^');;
		sb.append(((Number) paper.getPropertyByName("Perspective").getObject()).intValue()).append('^');;
		sb.append(((Boolean) paper.getPropertyByName("ShowThresholdLine").getObject()).booleanValue()).append('^');;
		sb.append(((Number) paper.getPropertyByName("ThresholdValue").getObject()).floatValue()).append('^');
		appendColor(sb, (Color) paper.getPropertyByName("ThresholdLineColor").getObject());
		sb.append(((Boolean) paper.getPropertyByName("ShowThresholdLine2").getObject()).booleanValue()).append('^');;
		sb.append(((Number) paper.getPropertyByName("ThresholdValue2").getObject()).floatValue()).append('^');
		appendColor(sb, (Color) paper.getPropertyByName("ThresholdLineColor2").getObject());
		// FillTransparent is written as a float without the division by 100 applied to the other
		// transparencies.
		sb.append(((Number) paper.getPropertyByName("FillTransparent").getObject()).floatValue()).append('^');;
		sb.append(((Number) paper.getPropertyByName("AngleZ").getObject()).floatValue()).append('^');;
		sb.append(((Number) paper.getPropertyByName("ContourPenStyle").getObject()).intValue()).append('^');;
		appendColor(sb, (Color) paper.getPropertyByName("ContourPenColor").getObject());
		// The contour pen group has no fallback, so any failed lookup here ends the method with an
		// exception.
		sb.append(((Number) paper.getPropertyByName("ContourPenTransparency").getObject()).intValue() / 100f).append('^');
		sb.append(Unit.convertUnitToPixel(((Number) paper.getPropertyByName("ContourPenThickness").getObject()).intValue())).append('^');
		sb.append(((Number) paper.getPropertyByName("ContourPenEndCaps").getObject()).intValue()).append('^');
		sb.append(((Number) paper.getPropertyByName("ContourPenLineJoint").getObject()).intValue()).append('^');
		sb.append(((Boolean) paper.getPropertyByName("ContourPenOutline").getObject()).booleanValue()).append('^');
		sb.append(((Boolean) paper.getPropertyByName("ContourPenVariabledDash").getObject()).booleanValue()).append('^');

		//font

		sb.append((String) paper.getPropertyByName("HintFontFace").getObject()).append('^');
		sb.append(((Number) paper.getPropertyByName("HintFontStyle").getObject()).intValue()).append('^');
	    try {

		    sb.append(((Number) paper.getPropertyByName("HintFontUnderline").getObject()).intValue()).append('^');
		    sb.append(((Number) paper.getPropertyByName("HintFontStrikeThrough").getObject()).intValue()).append('^');
		    sb.append(Unit.convertUnitToPixel(((Number) paper.getPropertyByName("HintFontSize").getObject()).intValue())).append('^');;
		    sb.append(((Number) paper.getPropertyByName("HintFontShearing").getObject()).intValue() / 100f).append('^');;
	    } catch (Exception ex) {
	    	// Fallbacks follow the try order: underline 0, strike-through 0, size 1, shearing 0.
	    	// The size 1 is not converted to pixels.
	    	sb.append("0^0^1^0^");
	    }

	    sb.append(((Number) paper.getPropertyByName("HintFontRotation").getObject()).doubleValue() * Math.PI / 180).append('^');
	    sb.append(((Number) paper.getPropertyByName("HintFontSpecialEffect1").getObject()).intValue()).append('^');
	    sb.append(((Number) paper.getPropertyByName("HintFontSpecialEffect2").getObject()).intValue()).append('^');

	    appendColor(sb, (Color) paper.getPropertyByName("HintFontPenColor").getObject());
	    try {
		    sb.append(((Number) paper.getPropertyByName("HintFontPenStyle").getObject()).intValue()).append('^');
		    sb.append(((Number) paper.getPropertyByName("HintFontPenTransparency").getObject()).intValue() / 100f).append('^');
		    sb.append(((Number) paper.getPropertyByName("HintFontPenEndCaps").getObject()).intValue()).append('^');
		    sb.append(((Number) paper.getPropertyByName("HintFontPenLineJoint").getObject()).intValue()).append('^');
		    sb.append(((Boolean) paper.getPropertyByName("HintFontPenOutline").getObject()).booleanValue()).append('^');
		    sb.append(((Boolean) paper.getPropertyByName("HintFontPenVariabledDash").getObject()).booleanValue()).append('^');
	    } catch (Exception ex) {
	    	sb.append("0^0^0^0^false^false^");
	    }

		transparency = 0.0F;
		fillPattern = 1;
		// Both values are read before either is appended, so a failed lookup leaves only the two
		// fallback fields and never a partial pair.
		try{
		 	transparency = (((Number) paper.getPropertyByName("HintFontBackgroundTransparency").getObject()).intValue()) / 100.0F;
			fillPattern = ((Number) paper.getPropertyByName("HintFontFillPattern").getObject()).intValue();
			sb.append(transparency).append("^");
			sb.append(fillPattern).append("^");
		 }catch(Exception ex){
			sb.append("0^1^");
		}
		switch (fillPattern) {
			case 1 :
				{
					appendColor(sb, (Color) paper.getPropertyByName("HintFontColor").getObject());

					break;
				}
			case 2 :
				{
					try
					{
						sb.append(((Number) paper.getPropertyByName("HintFontTextureStyle").getObject()).intValue()).append('^');
						appendColor(sb, (Color) paper.getPropertyByName("HintFontTextureForeColor").getObject());
						appendColor(sb, (Color) paper.getPropertyByName("HintFontTextureBackColor").getObject());
					}
					catch (Exception ex)
					{
						sb.append("0^");
						appendColor(sb, Color.black);
						appendColor(sb, Color.white);
					}

					break;
				}
			case 3 :
				{
					sb.append(((Number) paper.getPropertyByName("HintFontGradientStyle").getObject()).intValue()).append('^');
					appendColor(sb, (Color) paper.getPropertyByName("HintFontGradientStartColor").getObject());
					appendColor(sb, (Color) paper.getPropertyByName("HintFontGradientEndColor").getObject());
					sb.append(((Number) paper.getPropertyByName("HintFontGradientStartX").getObject()).intValue() / 100f).append('^');
					sb.append(1 - ((Number) paper.getPropertyByName("HintFontGradientStartY").getObject()).intValue() / 100f).append('^');
					sb.append(((Number) paper.getPropertyByName("HintFontGradientEndX").getObject()).intValue() / 100f).append('^');
					sb.append(1 - ((Number) paper.getPropertyByName("HintFontGradientEndY").getObject()).intValue() / 100f).append('^');

					break;
				}
		}

		//write wallBoundFill
		String type = "WallBoundFill";
		transparency = 0.0F;
		fillPattern = 1;
		// Both values are read before anything is appended, so the fallback always writes exactly
		// transparency 0 and pattern 1.
		try{
		 	transparency = (((Number) paper.getPropertyByName(type + "Transparency").getObject()).intValue()) / 100.0F;
			fillPattern = ((Number) paper.getPropertyByName(type + "Pattern").getObject()).intValue();
			sb.append(transparency).append('^');
			sb.append(fillPattern).append('^');
		 }catch(Exception ex){
			sb.append("0^1^");
		}
		switch (fillPattern) {
			case 1 :
				{
					appendColor(sb, (Color) paper.getPropertyByName(type + "Color").getObject());

					break;
				}
			case 2 :
				{
					try
					{
						sb.append(((Number) paper.getPropertyByName(type + "TextureStyle").getObject()).intValue()).append('^');
						appendColor(sb, (Color) paper.getPropertyByName(type + "TextureForeColor").getObject());
						appendColor(sb, (Color) paper.getPropertyByName(type + "TextureBackColor").getObject());
					}
					catch (Exception ex)
					{
						sb.append("0^");
						appendColor(sb, Color.black);
						appendColor(sb, Color.white);
					}

					break;
				}
			case 3 :
				{
					sb.append(((Number) paper.getPropertyByName(type + "GradientStyle").getObject()).intValue()).append('^');
					appendColor(sb, (Color) paper.getPropertyByName(type + "GradientStartColor").getObject());
					appendColor(sb, (Color) paper.getPropertyByName(type + "GradientEndColor").getObject());
					sb.append(((Number) paper.getPropertyByName(type + "GradientStartX").getObject()).intValue() / 100f).append('^');
					sb.append(1 - ((Number) paper.getPropertyByName(type + "GradientStartY").getObject()).intValue() / 100f).append('^');
					sb.append(((Number) paper.getPropertyByName(type + "GradientEndX").getObject()).intValue() / 100f).append('^');
					sb.append(1 - ((Number) paper.getPropertyByName(type + "GradientEndY").getObject()).intValue() / 100f).append('^');

					break;
				}
		}

		sb.append(((Boolean) paper.getPropertyByName("AxisXWordWrap").getObject()).booleanValue()).append('^');
	 	 sb.append(((Boolean) paper.getPropertyByName("AxisZWordWrap").getObject()).booleanValue()).append('^');

	    // Ends the value attribute and the param tag.
	    sb.append("\">");
	}
}
