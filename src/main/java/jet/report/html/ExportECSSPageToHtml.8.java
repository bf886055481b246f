package jet.report.html;

import guitools.toolkit.Unit;

import java.awt.Color;
import jet.datastream.DSPage;
import jet.datastream.JRObjectResult;
import jet.util.PropertySetable;

public class ExportECSSPageToHtml extends ExportToHtml0
{
    int currentIndex;
    DSPage page;

    // Writes all chart paper properties as one '^'-separated applet parameter.
    void write3DPaperParam(StringBuffer buffer, int i, PropertySetable properties)
    {
        // Opens the param tag. Every field after it is appended into one double-quoted value
        // attribute that is closed at the end.
        indent(buffer, i);
        buffer.append("<param name=\"2DPaper\" value=\"");
        // The output is purely positional: no field carries its name, so the reader must split on
        // '^' and consume fields in exactly this order. Adding, removing or reordering any append,
        // or changing which branch a fill pattern takes, shifts every later field.
        JRObjectResult jrres = (JRObjectResult)properties;
        // Position and size come from the result's template and are converted from report units to
        // pixels before any property-based field.
        buffer.append(Unit.convertUnitToPixel(jrres.getTemplate().getX(jrres))).append('^');
        buffer.append(Unit.convertUnitToPixel(jrres.getTemplate().getY(jrres))).append('^');
        buffer.append(Unit.convertUnitToPixel(jrres.getTemplate().getWidth(jrres))).append('^');
        buffer.append(Unit.convertUnitToPixel(jrres.getTemplate().getHeight(jrres))).append('^');
        // Lookups outside a try must exist with the cast type. Otherwise the exception leaves the
        // method, and the buffer keeps everything appended up to that point. Booleans are written
        // by StringBuffer as "true" or "false".
        buffer.append(((Boolean)properties.getPropertyByName("KeepOldLayout").getObject()).booleanValue()).append('^');
        buffer.append(((Boolean)properties.getPropertyByName("ShowWalls").getObject()).booleanValue()).append('^');
        // Scale uses floatValue before dividing, so fractional percentages survive: 150 becomes
        // 1.5 and 12.5 becomes 0.125.
        buffer.append(((Number)properties.getPropertyByName("ScaleX").getObject()).floatValue() / 100F).append('^');
        buffer.append(((Number)properties.getPropertyByName("ScaleY").getObject()).floatValue() / 100F).append('^');
        buffer.append(((Number)properties.getPropertyByName("BorderStyle").getObject()).intValue()).append('^');
        // intValue() divided by 100F is float division, so a Left of 25 becomes 0.25, not 0. The
        // int conversion still drops any fraction first: 12.5 becomes 12, then 0.12.
        buffer.append(((Number)properties.getPropertyByName("Left").getObject()).intValue() / 100F).append('^');
        buffer.append(((Number)properties.getPropertyByName("Right").getObject()).intValue() / 100F).append('^');
        buffer.append(((Number)properties.getPropertyByName("Top").getObject()).intValue() / 100F).append('^');
        buffer.append(((Number)properties.getPropertyByName("Bottom").getObject()).intValue() / 100F).append('^');
        buffer.append(((Number)properties.getPropertyByName("PenStyle").getObject()).intValue()).append('^');
        // appendColor writes the color field. No '^' is appended here after it.
        appendColor(buffer, (Color)properties.getPropertyByName("PenColor").getObject());
        buffer.append(((Number)properties.getPropertyByName("BorderTransparency").getObject()).intValue() / 100F).append('^');
        buffer.append(Unit.convertUnitToPixel(((Number)properties.getPropertyByName("PenThickness").getObject()).intValue())).append('^');
        buffer.append(((Number)properties.getPropertyByName("EndCaps").getObject()).intValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("LineJoint").getObject()).intValue()).append('^');
        buffer.append(((Boolean)properties.getPropertyByName("Outline").getObject()).booleanValue()).append('^');
        buffer.append(((Boolean)properties.getPropertyByName("VariabledDash").getObject()).booleanValue()).append('^');
        // The 0 and 1 here are the fallback. If either lookup below throws, fillPattern keeps the
        // value 1, so the switch writes a BackgroundColor, which matches the "0^1^" written in the
        // catch.
        float transparency = 0.0F;
        int fillPattern = 1;
        try
        {
            transparency = ((Number)properties.getPropertyByName("BackgroundTransparency").getObject()).intValue() / 100F;
            fillPattern = ((Number)properties.getPropertyByName("FillPattern").getObject()).intValue();
            buffer.append(transparency).append('^');
            buffer.append(fillPattern).append('^');
        }
        catch (Exception e)
        {
            // Writes transparency 0 and fill pattern 1 in place of the two missing fields, keeping
            // the field count the same as the normal path.
            buffer.append("0^1^");
        }
        // The number of fields written depends on the pattern. 1 adds one color, 2 adds a style
        // and two colors, and 3 adds a style, two colors and four coordinates. Any other value
        // adds nothing, so the reader must branch on the same pattern value it has just read.
        switch (fillPattern)
        {
        case 1:
            appendColor(buffer, (Color)properties.getPropertyByName("BackgroundColor").getObject());
            break;

        case 2:
            buffer.append(((Number)properties.getPropertyByName("TextureStyle").getObject()).intValue()).append('^');
            appendColor(buffer, (Color)properties.getPropertyByName("TextureForeColor").getObject());
            appendColor(buffer, (Color)properties.getPropertyByName("TextureBackColor").getObject());
            break;

        case 3:
            buffer.append(((Number)properties.getPropertyByName("GradientStyle").getObject()).intValue()).append('^');
            appendColor(buffer, (Color)properties.getPropertyByName("GradientStartColor").getObject());
            appendColor(buffer, (Color)properties.getPropertyByName("GradientEndColor").getObject());
            buffer.append(((Number)properties.getPropertyByName("GradientStartX").getObject()).intValue() / 100F).append('^');
            // The vertical gradient coordinate is flipped: a GradientStartY of 20 is written as
            // 1.0 - 0.2 = 0.8, and 0 becomes 1.0. The X coordinates on the lines around it are not
            // flipped.
            buffer.append(1.0F - ((Number)properties.getPropertyByName("GradientStartY").getObject()).intValue() / 100F).append('^');
            buffer.append(((Number)properties.getPropertyByName("GradientEndX").getObject()).intValue() / 100F).append('^');
            buffer.append(1.0F - ((Number)properties.getPropertyByName("GradientEndY").getObject()).intValue() / 100F).append('^');
            break;
        }
        buffer.append(((Boolean)properties.getPropertyByName("ShowXGrid").getObject()).booleanValue()).append('^');
        buffer.append(((Boolean)properties.getPropertyByName("ShowY1Grid").getObject()).booleanValue()).append('^');
        buffer.append(((Boolean)properties.getPropertyByName("ShowY2Grid").getObject()).booleanValue()).append('^');
        // Axes are always visited in the order X, Y1, Y2. This order repeats in each per-axis loop
        // below and is part of the field layout.
        for(int axisIndex = 0; axisIndex < 3; axisIndex++)
        {
            String axis;
            if(axisIndex == 0)
                axis = "X";
            else
            if(axisIndex == 1)
                axis = "Y1";
            else
                axis = "Y2";
            // Builds names such as "GridXPenStyle" or "GridY2PenColor". The grid names use
            // "EndCaps", "LineJoint", "Outline" and "VariabledDash" without the "Pen" prefix that
            // the tick mark and axis names carry.
            buffer.append(((Number)properties.getPropertyByName((new StringBuffer()).append("Grid").append(axis).append("PenStyle").toString()).getObject()).intValue()).append('^');
            appendColor(buffer, (Color)properties.getPropertyByName((new StringBuffer()).append("Grid").append(axis).append("PenColor").toString()).getObject());
            buffer.append(((Number)properties.getPropertyByName((new StringBuffer()).append("Grid").append(axis).append("Transparency").toString()).getObject()).intValue() / 100F).append('^');
            // Pen thickness is a length and goes through Unit.convertUnitToPixel. Style, cap and
            // joint values are written as raw codes.
            buffer.append(Unit.convertUnitToPixel(((Number)properties.getPropertyByName((new StringBuffer()).append("Grid").append(axis).append("PenThickness").toString()).getObject()).intValue())).append('^');
            buffer.append(((Number)properties.getPropertyByName((new StringBuffer()).append("Grid").append(axis).append("EndCaps").toString()).getObject()).intValue()).append('^');
            buffer.append(((Number)properties.getPropertyByName((new StringBuffer()).append("Grid").append(axis).append("LineJoint").toString()).getObject()).intValue()).append('^');
            buffer.append(((Boolean)properties.getPropertyByName((new StringBuffer()).append("Grid").append(axis).append("Outline").toString()).getObject()).booleanValue()).append('^');
            buffer.append(((Boolean)properties.getPropertyByName((new StringBuffer()).append("Grid").append(axis).append("VariabledDash").toString()).getObject()).booleanValue()).append('^');
        }
    
        for(int axisIndex = 0; axisIndex < 3; axisIndex++)
        {
            String axis;
            if(axisIndex == 0)
                axis = "X";
            else
            if(axisIndex == 1)
                axis = "Y1";
            else
                axis = "Y2";
            // Builds names such as "TickMarkY1PenStyle". The later fields in this loop use
            // "PenEndCaps", "PenLineJoint", "PenOutline" and "PenVariabledDash".
            buffer.append(((Number)properties.getPropertyByName((new StringBuffer()).append("TickMark").append(axis).append("PenStyle").toString()).getObject()).intValue()).append('^');
            appendColor(buffer, (Color)properties.getPropertyByName((new StringBuffer()).append("TickMark").append(axis).append("PenColor").toString()).getObject());
            buffer.append(((Number)properties.getPropertyByName((new StringBuffer()).append("TickMark").append(axis).append("Transparency").toString()).getObject()).intValue() / 100F).append('^');
            buffer.append(Unit.convertUnitToPixel(((Number)properties.getPropertyByName((new StringBuffer()).append("TickMark").append(axis).append("PenThickness").toString()).getObject()).intValue())).append('^');
            buffer.append(((Number)properties.getPropertyByName((new StringBuffer()).append("TickMark").append(axis).append("PenEndCaps").toString()).getObject()).intValue()).append('^');
            buffer.append(((Number)properties.getPropertyByName((new StringBuffer()).append("TickMark").append(axis).append("PenLineJoint").toString()).getObject()).intValue()).append('^');
            buffer.append(((Boolean)properties.getPropertyByName((new StringBuffer()).append("TickMark").append(axis).append("PenOutline").toString()).getObject()).booleanValue()).append('^');
            buffer.append(((Boolean)properties.getPropertyByName((new StringBuffer()).append("TickMark").append(axis).append("PenVariabledDash").toString()).getObject()).booleanValue()).append('^');
        }
    
        for(int axisIndex = 0; axisIndex < 3; axisIndex++)
        {
            String axis;
            if(axisIndex == 0)
                axis = "X";
            else
            if(axisIndex == 1)
                axis = "Y1";
            else
                axis = "Y2";
            // Builds names such as "AxisXPenStyle". The same "Axis" prefix is used for the font
            // and fill properties in the later loop, so names like "AxisXTransparency" are read
            // twice in this method.
            buffer.append(((Number)properties.getPropertyByName((new StringBuffer()).append("Axis").append(axis).append("PenStyle").toString()).getObject()).intValue()).append('^');
            appendColor(buffer, (Color)properties.getPropertyByName((new StringBuffer()).append("Axis").append(axis).append("PenColor").toString()).getObject());
            buffer.append(((Number)properties.getPropertyByName((new StringBuffer()).append("Axis").append(axis).append("Transparency").toString()).getObject()).intValue() / 100F).append('^');
            buffer.append(Unit.convertUnitToPixel(((Number)properties.getPropertyByName((new StringBuffer()).append("Axis").append(axis).append("PenThickness").toString()).getObject()).intValue())).append('^');
            buffer.append(((Number)properties.getPropertyByName((new StringBuffer()).append("Axis").append(axis).append("PenEndCaps").toString()).getObject()).intValue()).append('^');
            buffer.append(((Number)properties.getPropertyByName((new StringBuffer()).append("Axis").append(axis).append("PenLineJoint").toString()).getObject()).intValue()).append('^');
            buffer.append(((Boolean)properties.getPropertyByName((new StringBuffer()).append("Axis").append(axis).append("PenOutline").toString()).getObject()).booleanValue()).append('^');
            buffer.append(((Boolean)properties.getPropertyByName((new StringBuffer()).append("Axis").append(axis).append("PenVariabledDash").toString()).getObject()).booleanValue()).append('^');
        }
    
        // Unlike the paper background, the XY wall transparency and pattern have no fallback. A
        // missing property here throws out of the method.
        buffer.append(((Number)properties.getPropertyByName("XYWallBackgroundTransparency").getObject()).intValue() / 100F).append("^");
        // The pattern is kept in a local so the same value is both written and used to choose the
        // following fields.
        int xyWallFillPattern = ((Number)properties.getPropertyByName("XYWallFillPattern").getObject()).intValue();
        buffer.append(xyWallFillPattern).append('^');
        switch (xyWallFillPattern)
        {
        case 1:
            appendColor(buffer, (Color)properties.getPropertyByName("XYWallBackgroundColor").getObject());
            break;

        case 2:
            buffer.append(((Number)properties.getPropertyByName("XYWallTextureStyle").getObject()).intValue()).append('^');
            appendColor(buffer, (Color)properties.getPropertyByName("XYWallTextureForeColor").getObject());
            appendColor(buffer, (Color)properties.getPropertyByName("XYWallTextureBackColor").getObject());
            break;

        case 3:
            buffer.append(((Number)properties.getPropertyByName("XYWallGradientStyle").getObject()).intValue()).append('^');
            appendColor(buffer, (Color)properties.getPropertyByName("XYWallGradientStartColor").getObject());
            appendColor(buffer, (Color)properties.getPropertyByName("XYWallGradientEndColor").getObject());
            buffer.append(((Number)properties.getPropertyByName("XYWallGradientStartX").getObject()).intValue() / 100F).append('^');
            buffer.append(1.0F - ((Number)properties.getPropertyByName("XYWallGradientStartY").getObject()).intValue() / 100F).append('^');
            buffer.append(((Number)properties.getPropertyByName("XYWallGradientEndX").getObject()).intValue() / 100F).append('^');
            buffer.append(1.0F - ((Number)properties.getPropertyByName("XYWallGradientEndY").getObject()).intValue() / 100F).append('^');
            break;
        }
        buffer.append(((Boolean)properties.getPropertyByName("ShowAxisX").getObject()).booleanValue()).append('^');
        buffer.append(((Boolean)properties.getPropertyByName("ShowAxisY1").getObject()).booleanValue()).append('^');
        buffer.append(((Boolean)properties.getPropertyByName("ShowAxisY2").getObject()).booleanValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("TickMarkTypeX").getObject()).intValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("TickMarkTypeY1").getObject()).intValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("TickMarkTypeY2").getObject()).intValue()).append('^');
        buffer.append(((Boolean)properties.getPropertyByName("ShowTickMarkLabelsX").getObject()).booleanValue()).append('^');
        buffer.append(((Boolean)properties.getPropertyByName("ShowTickMarkLabelsY1").getObject()).booleanValue()).append('^');
        buffer.append(((Boolean)properties.getPropertyByName("ShowTickMarkLabelsY2").getObject()).booleanValue()).append('^');
        for(int axisIndex = 0; axisIndex < 3; axisIndex++)
        {
            String axis;
            if(axisIndex == 0)
                axis = "X";
            else
            if(axisIndex == 1)
                axis = "Y1";
            else
                axis = "Y2";
            // The font face string is appended as stored, followed by the separator.
            buffer.append((String)properties.getPropertyByName((new StringBuffer()).append("Axis").append(axis).append("FontFace").toString()).getObject()).append('^');
            buffer.append(((Number)properties.getPropertyByName((new StringBuffer()).append("Axis").append(axis).append("FontStyle").toString()).getObject()).intValue()).append('^');
            buffer.append(((Number)properties.getPropertyByName((new StringBuffer()).append("Axis").append(axis).append("FontUnderline").toString()).getObject()).intValue()).append('^');
            buffer.append(((Number)properties.getPropertyByName((new StringBuffer()).append("Axis").append(axis).append("FontStrikeThrough").toString()).getObject()).intValue()).append('^');
            buffer.append(Unit.convertUnitToPixel(((Number)properties.getPropertyByName((new StringBuffer()).append("Axis").append(axis).append("FontSize").toString()).getObject()).intValue())).append('^');
            buffer.append(((Number)properties.getPropertyByName((new StringBuffer()).append("Axis").append(axis).append("FontShearing").toString()).getObject()).intValue() / 100F).append('^');
            // Converts the rotation from degrees to radians. For example, 90 becomes about 1.5708
            // and 180 becomes about 3.1416.
            buffer.append((((Number)properties.getPropertyByName((new StringBuffer()).append("Axis").append(axis).append("FontRotation").toString()).getObject()).doubleValue() * 3.1415926535897931D) / 180D).append('^');
            buffer.append(((Number)properties.getPropertyByName((new StringBuffer()).append("Axis").append(axis).append("FontSpecialEffect1").toString()).getObject()).intValue()).append('^');
            buffer.append(((Number)properties.getPropertyByName((new StringBuffer()).append("Axis").append(axis).append("FontSpecialEffect2").toString()).getObject()).intValue()).append('^');
            buffer.append(((Number)properties.getPropertyByName((new StringBuffer()).append("Axis").append(axis).append("FontPenStyle").toString()).getObject()).intValue()).append('^');
            appendColor(buffer, (Color)properties.getPropertyByName((new StringBuffer()).append("Axis").append(axis).append("FontPenColor").toString()).getObject());
            buffer.append(((Number)properties.getPropertyByName((new StringBuffer()).append("Axis").append(axis).append("FontPenTransparency").toString()).getObject()).intValue() / 100F).append('^');
            buffer.append(((Number)properties.getPropertyByName((new StringBuffer()).append("Axis").append(axis).append("FontPenEndCaps").toString()).getObject()).intValue()).append('^');
            buffer.append(((Number)properties.getPropertyByName((new StringBuffer()).append("Axis").append(axis).append("FontPenLineJoint").toString()).getObject()).intValue()).append('^');
            buffer.append(((Boolean)properties.getPropertyByName((new StringBuffer()).append("Axis").append(axis).append("FontPenOutline").toString()).getObject()).booleanValue()).append('^');
            buffer.append(((Boolean)properties.getPropertyByName((new StringBuffer()).append("Axis").append(axis).append("FontPenVariabledDash").toString()).getObject()).booleanValue()).append('^');
            // The defaults cover a failed lookup. If the FillPattern lookup throws,
            // axisFillPattern stays 1 and the axis Color branch is taken. The catch below writes
            // no replacement for the transparency field.
            float axisTransparency = 0.0F;
            int axisFillPattern = 1;
            try
            {
                // Appending "^" as a String produces the same output as the '^' char used
                // elsewhere.
                buffer.append(((Number)properties.getPropertyByName((new StringBuffer()).append("Axis").append(axis).append("Transparency").toString()).getObject()).intValue() / 100F).append("^");
                axisFillPattern = ((Number)properties.getPropertyByName((new StringBuffer()).append("Axis").append(axis).append("FillPattern").toString()).getObject()).intValue();
            }
            catch(Exception e) { }
            // The fill pattern is always written here, outside the try, whether it came from the
            // property or from the default 1.
            buffer.append(axisFillPattern).append("^");
            switch (axisFillPattern)
            {
            case 1:
                // Pattern 1 for an axis reads "Axis<name>Color", for example "AxisY1Color".
                appendColor(buffer, (Color)properties.getPropertyByName((new StringBuffer()).append("Axis").append(axis).append("Color").toString()).getObject());
                break;

            case 2:
                try
                {
                    buffer.append(((Number)properties.getPropertyByName((new StringBuffer()).append("Axis").append(axis).append("TextureStyle").toString()).getObject()).intValue()).append('^');
                    appendColor(buffer, (Color)properties.getPropertyByName((new StringBuffer()).append("Axis").append(axis).append("TextureForeColor").toString()).getObject());
                    appendColor(buffer, (Color)properties.getPropertyByName((new StringBuffer()).append("Axis").append(axis).append("TextureBackColor").toString()).getObject());
                }
                catch(Exception e)
                {
                    // Fallback texture: style 0, black foreground and white background, used when
                    // any texture property for this axis cannot be read.
                    buffer.append("0^");
                    appendColor(buffer, Color.black);
                    appendColor(buffer, Color.white);
                }
                break;

            case 3:
                buffer.append(((Number)properties.getPropertyByName((new StringBuffer()).append("Axis").append(axis).append("GradientStyle").toString()).getObject()).intValue()).append('^');
                appendColor(buffer, (Color)properties.getPropertyByName((new StringBuffer()).append("Axis").append(axis).append("GradientStartColor").toString()).getObject());
                appendColor(buffer, (Color)properties.getPropertyByName((new StringBuffer()).append("Axis").append(axis).append("GradientEndColor").toString()).getObject());
                buffer.append(((Number)properties.getPropertyByName((new StringBuffer()).append("Axis").append(axis).append("GradientStartX").toString()).getObject()).intValue() / 100F).append('^');
                buffer.append(1.0F - ((Number)properties.getPropertyByName((new StringBuffer()).append("Axis").append(axis).append("GradientStartY").toString()).getObject()).intValue() / 100F).append('^');
                buffer.append(((Number)properties.getPropertyByName((new StringBuffer()).append("Axis").append(axis).append("GradientEndX").toString()).getObject()).intValue() / 100F).append('^');
                buffer.append(1.0F - ((Number)properties.getPropertyByName((new StringBuffer()).append("Axis").append(axis).append("GradientEndY").toString()).getObject()).intValue() / 100F).append('^');
                break;
            }
            // Here the axis name is a suffix, not a middle part, for example "LabelAxisGapY1" and
            // "TickMarkLengthY2". Both values are written without pixel conversion.
            buffer.append(((Number)properties.getPropertyByName((new StringBuffer()).append("LabelAxisGap").append(axis).toString()).getObject()).intValue()).append('^');
            buffer.append(((Number)properties.getPropertyByName((new StringBuffer()).append("TickMarkLength").append(axis).toString()).getObject()).intValue()).append('^');
        }
    
        // These values follow no single axis order. Increments are written as Y1, Y2, X, and tick
        // mark counts and min/max values follow the same Y1, Y2, X order rather than X, Y1, Y2.
        buffer.append(((Number)properties.getPropertyByName("NumOfLabelsX").getObject()).intValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("LabelEveryNTickMarksX").getObject()).intValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("AxisIncrementY1").getObject()).floatValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("AxisIncrementY2").getObject()).floatValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("AxisIncrementX").getObject()).floatValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("NumOfTickMarksY1").getObject()).intValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("NumOfTickMarksY2").getObject()).intValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("NumOfTickMarksX").getObject()).intValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("Y1MinValue").getObject()).floatValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("Y1MaxValue").getObject()).floatValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("Y2MinValue").getObject()).floatValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("Y2MaxValue").getObject()).floatValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("XMinValue").getObject()).floatValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("XMaxValue").getObject()).floatValue()).append('^');
        buffer.append(((Boolean)properties.getPropertyByName("Contour").getObject()).booleanValue()).append('^');
        // The middle property is named "AxisYLabelWidth", not "AxisY1LabelWidth". All three widths
        // are converted to pixels.
        buffer.append(Unit.convertUnitToPixel(((Number)properties.getPropertyByName("AxisXLabelWidth").getObject()).intValue())).append('^');
        buffer.append(Unit.convertUnitToPixel(((Number)properties.getPropertyByName("AxisYLabelWidth").getObject()).intValue())).append('^');
        buffer.append(Unit.convertUnitToPixel(((Number)properties.getPropertyByName("AxisY2LabelWidth").getObject()).intValue())).append('^');
        buffer.append(((Number)properties.getPropertyByName("LabelPosition").getObject()).intValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("LabelPrecision").getObject()).intValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("LabelScale").getObject()).intValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("LabelValue").getObject()).intValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("LabelPrecisionX").getObject()).intValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("LabelScaleX").getObject()).intValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("LabelPrecisionY1").getObject()).intValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("LabelScaleY1").getObject()).intValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("LabelPrecisionY2").getObject()).intValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("LabelScaleY2").getObject()).intValue()).append('^');
        // LineThickness is written as a raw int with no pixel conversion, unlike the pen
        // thicknesses.
        buffer.append(((Number)properties.getPropertyByName("LineThickness").getObject()).intValue()).append('^');
        buffer.append(((Boolean)properties.getPropertyByName("DrawAxisXBestEffort").getObject()).booleanValue()).append('^');
        buffer.append(((Boolean)properties.getPropertyByName("DrawAxisYBestEffort").getObject()).booleanValue()).append('^');
        buffer.append(((Boolean)properties.getPropertyByName("DrawAxisY2BestEffort").getObject()).booleanValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("AxisXPlacement").getObject()).intValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("AxisY1Placement").getObject()).intValue()).append('^');
        buffer.append(((Boolean)properties.getPropertyByName("ShowThresholdLine").getObject()).booleanValue()).append('^');
        buffer.append(((Boolean)properties.getPropertyByName("ShowMeanLine").getObject()).booleanValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("ThresholdValue").getObject()).floatValue()).append('^');
        appendColor(buffer, (Color)properties.getPropertyByName("ThresholdLineColor").getObject());
        appendColor(buffer, (Color)properties.getPropertyByName("MeanLineColor").getObject());
        buffer.append(((Number)properties.getPropertyByName("MeanLineNodeStyle").getObject()).intValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("MeanLineType").getObject()).intValue()).append('^');
        buffer.append(((Boolean)properties.getPropertyByName("ShowThresholdLine2").getObject()).booleanValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("ThresholdValue2").getObject()).floatValue()).append('^');
        appendColor(buffer, (Color)properties.getPropertyByName("ThresholdLineColor2").getObject());
        buffer.append(((Number)properties.getPropertyByName("ThresholdLineStyle").getObject()).intValue()).append('^');
        buffer.append(((Boolean)properties.getPropertyByName("FillThreshold").getObject()).booleanValue()).append('^');
        buffer.append(((Boolean)properties.getPropertyByName("FillThreshold2").getObject()).booleanValue()).append('^');
        // BarWidth and BarDepth below are written as raw ints with no pixel conversion.
        buffer.append(((Number)properties.getPropertyByName("BarWidth").getObject()).intValue()).append('^');
        appendColor(buffer, (Color)properties.getPropertyByName("UpBarColor").getObject());
        appendColor(buffer, (Color)properties.getPropertyByName("DownBarColor").getObject());
        appendColor(buffer, (Color)properties.getPropertyByName("StockLineColor").getObject());
        buffer.append(((Boolean)properties.getPropertyByName("FillRadar").getObject()).booleanValue()).append('^');
        // FillTransparent is written as the raw int. Other transparency fields are divided by 100.
        buffer.append(((Number)properties.getPropertyByName("FillTransparent").getObject()).intValue()).append('^');
        buffer.append(((Boolean)properties.getPropertyByName("ShowRadarColumnName").getObject()).booleanValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("RadarArrowStyle").getObject()).intValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("LabelStartValueY1").getObject()).floatValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("LabelStartValueY2").getObject()).floatValue()).append('^');
        buffer.append(((Boolean)properties.getPropertyByName("UseLabelStartValueY1").getObject()).booleanValue()).append('^');
        buffer.append(((Boolean)properties.getPropertyByName("UseLabelStartValueY2").getObject()).booleanValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("BarDepth").getObject()).intValue()).append('^');
        buffer.append(((Boolean)properties.getPropertyByName("IsShadow").getObject()).booleanValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("GaugeNormalValueMin").getObject()).floatValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("GaugeNormalValueMax").getObject()).floatValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("GaugeAlertValueMin").getObject()).floatValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("GaugeAlertValueMax").getObject()).floatValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("GaugeErrorValueMin").getObject()).floatValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("GaugeErrorValueMax").getObject()).floatValue()).append('^');
        appendColor(buffer, (Color)properties.getPropertyByName("GaugeNormalColor").getObject());
        appendColor(buffer, (Color)properties.getPropertyByName("GaugeAlertColor").getObject());
        appendColor(buffer, (Color)properties.getPropertyByName("GaugeErrorColor").getObject());
        buffer.append(((Number)properties.getPropertyByName("GaugeDialStartAngle").getObject()).intValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("GaugeDialStopAngle").getObject()).intValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("GaugeDialLineStyle").getObject()).intValue()).append('^');
        buffer.append(((Boolean)properties.getPropertyByName("IsFillGaugeDialCurve").getObject()).booleanValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("GaugeDialOuterInnerGap").getObject()).intValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("GaugeDialCurveStyle").getObject()).intValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("GaugeDialLineArrowStyle").getObject()).intValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("ContourPenStyle").getObject()).intValue()).append('^');
        appendColor(buffer, (Color)properties.getPropertyByName("ContourPenColor").getObject());
        // The contour pen follows the same sequence as the main pen near the top: style, color,
        // transparency, thickness, caps, joint, outline and dash.
        buffer.append(((Number)properties.getPropertyByName("ContourPenTransparency").getObject()).intValue() / 100F).append('^');
        buffer.append(Unit.convertUnitToPixel(((Number)properties.getPropertyByName("ContourPenThickness").getObject()).intValue())).append('^');
        buffer.append(((Number)properties.getPropertyByName("ContourPenEndCaps").getObject()).intValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("ContourPenLineJoint").getObject()).intValue()).append('^');
        buffer.append(((Boolean)properties.getPropertyByName("ContourPenOutline").getObject()).booleanValue()).append('^');
        buffer.append(((Boolean)properties.getPropertyByName("ContourPenVariabledDash").getObject()).booleanValue()).append('^');
        buffer.append(((Boolean)properties.getPropertyByName("StaticHint").getObject()).booleanValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("StaticHintType").getObject()).intValue()).append('^');
        buffer.append((String)properties.getPropertyByName("HintFontFace").getObject()).append('^');
        buffer.append(((Number)properties.getPropertyByName("HintFontStyle").getObject()).intValue()).append('^');
        try
        {
            buffer.append(((Number)properties.getPropertyByName("HintFontUnderline").getObject()).intValue()).append('^');
            buffer.append(((Number)properties.getPropertyByName("HintFontStrikeThrough").getObject()).intValue()).append('^');
            // The hint font size is converted to pixels on this path only.
            buffer.append(Unit.convertUnitToPixel(((Number)properties.getPropertyByName("HintFontSize").getObject()).intValue())).append('^');
            buffer.append(((Number)properties.getPropertyByName("HintFontShearing").getObject()).intValue() / 100F).append('^');
        }
        catch(Exception e)
        {
            // The defaults stand for underline 0, strike-through 0, size 1 and shearing 0. The
            // size 1 is written as is, without the pixel conversion used on the normal path.
            buffer.append("0^0^1^0^");
        }
        // The hint rotation gets the same degrees-to-radians conversion: 45 becomes about 0.7854.
        buffer.append((((Number)properties.getPropertyByName("HintFontRotation").getObject()).doubleValue() * 3.1415926535897931D) / 180D).append('^');
        buffer.append(((Number)properties.getPropertyByName("HintFontSpecialEffect1").getObject()).intValue()).append('^');
        buffer.append(((Number)properties.getPropertyByName("HintFontSpecialEffect2").getObject()).intValue()).append('^');
        appendColor(buffer, (Color)properties.getPropertyByName("HintFontPenColor").getObject());
        try
        {
            buffer.append(((Number)properties.getPropertyByName("HintFontPenStyle").getObject()).intValue()).append('^');
            buffer.append(((Number)properties.getPropertyByName("HintFontPenTransparency").getObject()).intValue() / 100F).append('^');
            buffer.append(((Number)properties.getPropertyByName("HintFontPenEndCaps").getObject()).intValue()).append('^');
            buffer.append(((Number)properties.getPropertyByName("HintFontPenLineJoint").getObject()).intValue()).append('^');
            buffer.append(((Boolean)properties.getPropertyByName("HintFontPenOutline").getObject()).booleanValue()).append('^');
            buffer.append(((Boolean)properties.getPropertyByName("HintFontPenVariabledDash").getObject()).booleanValue()).append('^');
        }
        catch(Exception e)
        {
            // The defaults are pen style 0, transparency 0, end caps 0, line joint 0, outline
            // false and variable dash false.
            buffer.append("0^0^0^0^false^false^");
        }
        // transparency is reused from the paper background section. It is reset so a value left
        // from that section cannot leak into the hint fill.
        transparency = 0.0F;
        int hintFillPattern = 1;
        try
        {
            transparency = ((Number)properties.getPropertyByName("HintFontBackgroundTransparency").getObject()).intValue() / 100F;
            hintFillPattern = ((Number)properties.getPropertyByName("HintFontFillPattern").getObject()).intValue();
            buffer.append(transparency).append("^");
            buffer.append(hintFillPattern).append("^");
        }
        catch(Exception e)
        {
            // Same fallback as the paper background: transparency 0 and pattern 1. hintFillPattern
            // stays 1, so HintFontColor is written next.
            buffer.append("0^1^");
        }
        switch (hintFillPattern)
        {
        case 1:
            appendColor(buffer, (Color)properties.getPropertyByName("HintFontColor").getObject());
            break;

        case 2:
            try
            {
                buffer.append(((Number)properties.getPropertyByName("HintFontTextureStyle").getObject()).intValue()).append('^');
                appendColor(buffer, (Color)properties.getPropertyByName("HintFontTextureForeColor").getObject());
                appendColor(buffer, (Color)properties.getPropertyByName("HintFontTextureBackColor").getObject());
            }
            catch(Exception e)
            {
                // Fallback texture for the hint font: style 0 with black and white colors.
                buffer.append("0^");
                appendColor(buffer, Color.black);
                appendColor(buffer, Color.white);
            }
            break;

        case 3:
            buffer.append(((Number)properties.getPropertyByName("HintFontGradientStyle").getObject()).intValue()).append('^');
            appendColor(buffer, (Color)properties.getPropertyByName("HintFontGradientStartColor").getObject());
            appendColor(buffer, (Color)properties.getPropertyByName("HintFontGradientEndColor").getObject());
            buffer.append(((Number)properties.getPropertyByName("HintFontGradientStartX").getObject()).intValue() / 100F).append('^');
            buffer.append(1.0F - ((Number)properties.getPropertyByName("HintFontGradientStartY").getObject()).intValue() / 100F).append('^');
            buffer.append(((Number)properties.getPropertyByName("HintFontGradientEndX").getObject()).intValue() / 100F).append('^');
            buffer.append(1.0F - ((Number)properties.getPropertyByName("HintFontGradientEndY").getObject()).intValue() / 100F).append('^');
            break;
        }
        transparency = 0.0F;
        int wallFillPattern = 1;
        // Names below are built from this prefix, for example "WallBoundFillTransparency" and
        // "WallBoundFillPattern". Note the pattern property is "Pattern", not "FillPattern".
        String s = "WallBoundFill";
        try
        {
            transparency = ((Number)properties.getPropertyByName((new StringBuffer()).append(s).append("Transparency").toString()).getObject()).intValue() / 100F;
            wallFillPattern = ((Number)properties.getPropertyByName((new StringBuffer()).append(s).append("Pattern").toString()).getObject()).intValue();
            buffer.append(transparency).append('^');
            buffer.append(wallFillPattern).append('^');
        }
        catch(Exception e)
        {
            // The wall bound fill gets the same transparency 0, pattern 1 fallback.
            // wallFillPattern stays 1, so the WallBoundFillColor branch follows.
            buffer.append("0^1^");
        }
        switch (wallFillPattern)
        {
        case 1:
            appendColor(buffer, (Color)properties.getPropertyByName((new StringBuffer()).append(s).append("Color").toString()).getObject());
            break;

        case 2:
            try
            {
                buffer.append(((Number)properties.getPropertyByName((new StringBuffer()).append(s).append("TextureStyle").toString()).getObject()).intValue()).append('^');
                appendColor(buffer, (Color)properties.getPropertyByName((new StringBuffer()).append(s).append("TextureForeColor").toString()).getObject());
                appendColor(buffer, (Color)properties.getPropertyByName((new StringBuffer()).append(s).append("TextureBackColor").toString()).getObject());
            }
            catch(Exception e)
            {
                // Fallback texture for the wall bound fill: style 0, black and white.
                buffer.append("0^");
                appendColor(buffer, Color.black);
                appendColor(buffer, Color.white);
            }
            break;

        case 3:
            buffer.append(((Number)properties.getPropertyByName((new StringBuffer()).append(s).append("GradientStyle").toString()).getObject()).intValue()).append('^');
            appendColor(buffer, (Color)properties.getPropertyByName((new StringBuffer()).append(s).append("GradientStartColor").toString()).getObject());
            appendColor(buffer, (Color)properties.getPropertyByName((new StringBuffer()).append(s).append("GradientEndColor").toString()).getObject());
            buffer.append(((Number)properties.getPropertyByName((new StringBuffer()).append(s).append("GradientStartX").toString()).getObject()).intValue() / 100F).append('^');
            buffer.append(1.0F - ((Number)properties.getPropertyByName((new StringBuffer()).append(s).append("GradientStartY").toString()).getObject()).intValue() / 100F).append('^');
            buffer.append(((Number)properties.getPropertyByName((new StringBuffer()).append(s).append("GradientEndX").toString()).getObject()).intValue() / 100F).append('^');
            buffer.append(1.0F - ((Number)properties.getPropertyByName((new StringBuffer()).append(s).append("GradientEndY").toString()).getObject()).intValue() / 100F).append('^');
            break;
        }
        buffer.append(((Boolean)properties.getPropertyByName("WordWrap").getObject()).booleanValue()).append('^');
        buffer.append(((Boolean)properties.getPropertyByName("ReversePaintingOrder").getObject()).booleanValue()).append('^');
        // The last field is still followed by '^', so the value ends with a separator before the
        // closing quote. The reader must tolerate an empty trailing field.
        buffer.append(((Number)properties.getPropertyByName("LineNodeStyle").getObject()).intValue()).append("^");
        // Closes the value attribute and the param tag that was opened at the start of the method.
        buffer.append("\">");
    }
}
