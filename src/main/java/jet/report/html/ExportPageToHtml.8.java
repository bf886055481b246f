package jet.report.html;
import guitools.toolkit.Unit;

import java.awt.Color;
import jet.datastream.JRObjectResult;
import jet.util.PropertySetable;

/**
 * Page-level HTML export built on ExportToHtml0. The method below writes one chart's settings as a
 * single param tag.
 */
public class ExportPageToHtml extends ExportToHtml0 {
    int pageIndex2;
    boolean addElement;

     // Writes the "2DPaper" chart parameter: every chart property in a fixed order, each followed by '^'.
     void addElement(StringBuffer buffer,int count,PropertySetable blockElement){
         indent(buffer,count);
         // The value is positional: each field ends in '^', and a reader can tell fields apart
         // only by their order. Adding, removing or reordering any append shifts every later
         // field.
         buffer.append("<param name=\"2DPaper\" value=\""); //$NON-NLS-1$
         // blockElement must be a JRObjectResult. Its template supplies the position and size,
         // which are converted from report units to pixels.
         JRObjectResult blockElement2 = (JRObjectResult)blockElement;
         buffer.append(Unit.convertUnitToPixel(  blockElement2.getTemplate().getX(blockElement2) )).append('^');
         buffer.append(Unit.convertUnitToPixel(  blockElement2.getTemplate().getY(blockElement2) )).append('^');
         buffer.append(Unit.convertUnitToPixel(  blockElement2.getTemplate().getWidth(blockElement2) )).append('^');
         buffer.append(Unit.convertUnitToPixel(  blockElement2.getTemplate().getHeight(blockElement2) )).append('^');
         // A property read outside any try must hold the type it is cast to: Boolean, Number,
         // Color or String. Otherwise the exception leaves this method with the param tag already
         // partly written into buffer.
         buffer.append(((Boolean)blockElement.getPropertyByName("KeepOldLayout").getObject()).booleanValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("ShowWalls").getObject()).booleanValue()).append('^');
         // Scale is stored as a percent and written as a factor, so ScaleX 150 becomes 1.5.
         // floatValue keeps fractions here, while the margins below truncate with intValue first.
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("ScaleX").getObject()).floatValue()/100F).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("ScaleY").getObject()).floatValue()/100F).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("BorderStyle").getObject()).intValue()).append('^');

         // Margins are percents turned into fractions after truncation: Left 12.7 becomes 12, then
         // 0.12.
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Left").getObject()).intValue()/100F).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Right").getObject()).intValue()/100F).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Top").getObject()).intValue()/100F).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Bottom").getObject()).intValue()/100F).append('^');

         buffer.append(((java.lang.Number)blockElement.getPropertyByName("PenStyle").getObject()).intValue()).append('^');
         // No '^' follows a color anywhere in this method, so the field layout depends on what
         // appendColor writes for each color.
         appendColor(buffer,(Color)blockElement.getPropertyByName("PenColor").getObject());
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("BorderTransparency").getObject()).intValue()/100F).append('^');
         // Pen thickness is the only line-pen field converted to pixels; the style, end caps and
         // line joint are written as raw integers.
         buffer.append(Unit.convertUnitToPixel(((java.lang.Number)blockElement.getPropertyByName("PenThickness").getObject()).intValue())).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("EndCaps").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("LineJoint").getObject()).intValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("Outline").getObject()).booleanValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("VariabledDash").getObject()).booleanValue()).append('^');
         // Both values are read before either is written, so a failed lookup leaves nothing
         // half-appended and the catch writes "0^1^" in their place. In that case fillpattern is
         // still 1, so the switch below takes the BackgroundColor branch.
         float transparency=0F; int fillpattern=1;
         try{
            transparency = ((java.lang.Number)blockElement.getPropertyByName("BackgroundTransparency").getObject()).intValue()/100f;
            fillpattern = ((java.lang.Number)blockElement.getPropertyByName("FillPattern").getObject()).intValue();
            buffer.append(transparency).append('^');
            buffer.append(fillpattern).append('^');
         }catch(Exception e){
            buffer.append("0^1^");
         }
         // The fill pattern decides how many fields follow. Pattern 1 writes one color, 2 writes a
         // texture style and two colors, and 3 writes a gradient style, two colors and four
         // positions. Any other value writes nothing, so the next field comes straight after the
         // pattern number.
         switch (fillpattern) {
         case 1:{
            appendColor(buffer,(Color)blockElement.getPropertyByName("BackgroundColor").getObject());
            break;
         }case 2:{
             buffer.append(((java.lang.Number)blockElement.getPropertyByName("TextureStyle").getObject()).intValue()).append('^');
            appendColor(buffer,(Color)blockElement.getPropertyByName("TextureForeColor").getObject());
            appendColor(buffer,(Color)blockElement.getPropertyByName("TextureBackColor").getObject());
            break;
         }case 3:{
             buffer.append(((java.lang.Number)blockElement.getPropertyByName("GradientStyle").getObject()).intValue()).append('^');
            appendColor(buffer,(Color)blockElement.getPropertyByName("GradientStartColor").getObject());
            appendColor(buffer,(Color)blockElement.getPropertyByName("GradientEndColor").getObject());
            buffer.append(((java.lang.Number)blockElement.getPropertyByName("GradientStartX").getObject()).intValue()/100F).append('^');
            // Gradient Y positions are inverted after scaling from percent: GradientStartY 30
            // becomes 1 - 0.3 = 0.7, while an X of 30 stays 0.3.
            buffer.append(1-((java.lang.Number)blockElement.getPropertyByName("GradientStartY").getObject()).intValue()/100F).append('^');
            buffer.append(((java.lang.Number)blockElement.getPropertyByName("GradientEndX").getObject()).intValue()/100F).append('^');
            buffer.append(1-((java.lang.Number)blockElement.getPropertyByName("GradientEndY").getObject()).intValue()/100F).append('^');
            break;
         }}

         buffer.append(((Boolean)blockElement.getPropertyByName("ShowXGrid").getObject()).booleanValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("ShowY1Grid").getObject()).booleanValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("ShowY2Grid").getObject()).booleanValue()).append('^');

         // The axes are always written in the order X, Y1, Y2, with eight fields each. Grid keys
         // end in "EndCaps", "LineJoint", "Outline" and "VariabledDash", while the tick mark and
         // axis loops below put "Pen" before those words.
         for(int i=0;i<3;i++){
         String axisid=null;
         if(i==0) axisid="X";
         else if(i==1) axisid="Y1";
         else axisid="Y2";
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Grid"+axisid+"PenStyle").getObject()).intValue()).append('^');
         appendColor(buffer,(Color)(blockElement.getPropertyByName("Grid"+axisid+"PenColor").getObject()));
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Grid"+axisid+"Transparency").getObject()).intValue()/100F).append('^');
         buffer.append(Unit.convertUnitToPixel(((java.lang.Number)blockElement.getPropertyByName("Grid"+axisid+"PenThickness").getObject()).intValue())).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Grid"+axisid+"EndCaps").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Grid"+axisid+"LineJoint").getObject()).intValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("Grid"+axisid+"Outline").getObject()).booleanValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("Grid"+axisid+"VariabledDash").getObject()).booleanValue()).append('^');
         }
         for(int i=0;i<3;i++){
         String axisid=null;
         if(i==0) axisid="X";
         else if(i==1) axisid="Y1";
         else axisid="Y2";
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("TickMark"+axisid+"PenStyle").getObject()).intValue()).append('^');
         appendColor(buffer,(Color)(blockElement.getPropertyByName("TickMark"+axisid+"PenColor").getObject()));
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("TickMark"+axisid+"Transparency").getObject()).intValue()/100F).append('^');
         buffer.append(Unit.convertUnitToPixel(((java.lang.Number)blockElement.getPropertyByName("TickMark"+axisid+"PenThickness").getObject()).intValue())).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("TickMark"+axisid+"PenEndCaps").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("TickMark"+axisid+"PenLineJoint").getObject()).intValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("TickMark"+axisid+"PenOutline").getObject()).booleanValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("TickMark"+axisid+"PenVariabledDash").getObject()).booleanValue()).append('^');
         }
         for(int i=0;i<3;i++){
         String axisid=null;
         if(i==0) axisid="X";
         else if(i==1) axisid="Y1";
         else axisid="Y2";
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"PenStyle").getObject()).intValue()).append('^');
         appendColor(buffer,(Color)(blockElement.getPropertyByName("Axis"+axisid+"PenColor").getObject()));
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"Transparency").getObject()).intValue()/100F).append('^');
         buffer.append(Unit.convertUnitToPixel(((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"PenThickness").getObject()).intValue())).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"PenEndCaps").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"PenLineJoint").getObject()).intValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("Axis"+axisid+"PenOutline").getObject()).booleanValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("Axis"+axisid+"PenVariabledDash").getObject()).booleanValue()).append('^');
         }

         // None of the X-Y wall lookups is guarded by a try, so any failure here ends the method.
         // The pattern is written before its branch, as for the chart background.
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("XYWallBackgroundTransparency").getObject()).intValue()/100F).append("^");
         int fillpattern2 = ((java.lang.Number)blockElement.getPropertyByName("XYWallFillPattern").getObject()).intValue();
         buffer.append(fillpattern2).append('^');
         switch (fillpattern2) {
         case 1:{
            appendColor(buffer,(Color)blockElement.getPropertyByName("XYWallBackgroundColor").getObject());
            break;
         }case 2:{
             buffer.append(((java.lang.Number)blockElement.getPropertyByName("XYWallTextureStyle").getObject()).intValue()).append('^');
            appendColor(buffer,(Color)blockElement.getPropertyByName("XYWallTextureForeColor").getObject());
            appendColor(buffer,(Color)blockElement.getPropertyByName("XYWallTextureBackColor").getObject());
            break;
         }case 3:{
             buffer.append(((java.lang.Number)blockElement.getPropertyByName("XYWallGradientStyle").getObject()).intValue()).append('^');
            appendColor(buffer,(Color)blockElement.getPropertyByName("XYWallGradientStartColor").getObject());
            appendColor(buffer,(Color)blockElement.getPropertyByName("XYWallGradientEndColor").getObject());
            buffer.append(((java.lang.Number)blockElement.getPropertyByName("XYWallGradientStartX").getObject()).intValue()/100F).append('^');
            buffer.append(1-((java.lang.Number)blockElement.getPropertyByName("XYWallGradientStartY").getObject()).intValue()/100F).append('^');
            buffer.append(((java.lang.Number)blockElement.getPropertyByName("XYWallGradientEndX").getObject()).intValue()/100F).append('^');
            buffer.append(1-((java.lang.Number)blockElement.getPropertyByName("XYWallGradientEndY").getObject()).intValue()/100F).append('^');
            break;
         }}
         // The axis visibility, tick mark type and tick label flags each follow the same X, Y1, Y2
         // order as the loops.
         buffer.append(((Boolean)blockElement.getPropertyByName("ShowAxisX").getObject()).booleanValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("ShowAxisY1").getObject()).booleanValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("ShowAxisY2").getObject()).booleanValue()).append('^');

         buffer.append(((java.lang.Number)blockElement.getPropertyByName("TickMarkTypeX").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("TickMarkTypeY1").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("TickMarkTypeY2").getObject()).intValue()).append('^');

         buffer.append(((Boolean)blockElement.getPropertyByName("ShowTickMarkLabelsX").getObject()).booleanValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("ShowTickMarkLabelsY1").getObject()).booleanValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("ShowTickMarkLabelsY2").getObject()).booleanValue()).append('^');

         for(int i=0;i<3;i++){
         String axisid=null;
         if(i==0) axisid="X";
         else if(i==1) axisid="Y1";
         else axisid="Y2";

         // The font face String is written as is; a null value appends "null".
         buffer.append((String)blockElement.getPropertyByName("Axis"+axisid+"FontFace").getObject()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"FontStyle").getObject()).intValue()).append('^');
           // Underline and strike-through are read as numbers, not Booleans, and are written as
           // integers.
           buffer.append(((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"FontUnderline").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"FontStrikeThrough").getObject()).intValue()).append('^');
         buffer.append(Unit.convertUnitToPixel(((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"FontSize").getObject()).intValue())).append('^');
         // Shearing is a percent turned into a fraction: 25 becomes 0.25.
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"FontShearing").getObject()).intValue()/100F).append('^');
         // Rotation is converted from degrees to radians: 90 becomes about 1.5708.
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"FontRotation").getObject()).doubleValue()*Math.PI/180.).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"FontSpecialEffect1").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"FontSpecialEffect2").getObject()).intValue()).append('^');

         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"FontPenStyle").getObject()).intValue()).append('^');
         appendColor(buffer,(Color)blockElement.getPropertyByName("Axis"+axisid+"FontPenColor").getObject());
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"FontPenTransparency").getObject()).intValue()/100F).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"FontPenEndCaps").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"FontPenLineJoint").getObject()).intValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("Axis"+axisid+"FontPenOutline").getObject()).booleanValue()).append('^');
             buffer.append(((Boolean)blockElement.getPropertyByName("Axis"+axisid+"FontPenVariabledDash").getObject()).booleanValue()).append('^');

         // These variables still hold the chart background values or the previous axis's values,
         // so they are reset here. Without the reset, a failed lookup would reuse the last pattern
         // and pick that pattern's branch.
         transparency=0F; fillpattern=1;
         try{
             transparency =
             ((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"Transparency").getObject()).intValue()/100F;
             // Unlike the chart background, transparency is written as soon as it is read. The
             // fill pattern is written after the try, so it is always emitted, as 1 when its
             // lookup fails.
             buffer.append(transparency).append("^");
             fillpattern = ((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"FillPattern").getObject()).intValue();
         }catch(Exception e){}
         buffer.append(fillpattern).append("^");
         switch (fillpattern) {
         case 1:{
            appendColor(buffer,(Color)blockElement.getPropertyByName("Axis"+axisid+"Color").getObject());
            break;
         }case 2:{
            // If any texture read fails, the catch writes style 0 with a black fore color and a
            // white back color.
            try{
                buffer.append(((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"TextureStyle").getObject()).intValue()).append('^');
                appendColor(buffer,(Color)blockElement.getPropertyByName("Axis"+axisid+"TextureForeColor").getObject());
                appendColor(buffer,(Color)blockElement.getPropertyByName("Axis"+axisid+"TextureBackColor").getObject());
            }catch(Exception e){
                buffer.append("0^");
                appendColor(buffer,Color.black);
                appendColor(buffer,Color.white);
            }
            break;
         }case 3:{
             buffer.append(((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"GradientStyle").getObject()).intValue()).append('^');
            appendColor(buffer,(Color)blockElement.getPropertyByName("Axis"+axisid+"GradientStartColor").getObject());
            appendColor(buffer,(Color)blockElement.getPropertyByName("Axis"+axisid+"GradientEndColor").getObject());
            buffer.append(((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"GradientStartX").getObject()).intValue()/100F).append('^');
            buffer.append(1-((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"GradientStartY").getObject()).intValue()/100F).append('^');
            buffer.append(((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"GradientEndX").getObject()).intValue()/100F).append('^');
            buffer.append(1-((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"GradientEndY").getObject()).intValue()/100F).append('^');
            break;
         }}
         // These two keys put the axis id at the end rather than after "Axis", and their values
         // are written without pixel conversion.
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("LabelAxisGap"+axisid).getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("TickMarkLength"+axisid).getObject()).intValue()).append('^');
         }

         // After the two X-only label fields, the per-axis values run Y1, Y2, X for increments,
         // tick mark counts and min/max values.
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("NumOfLabelsX").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("LabelEveryNTickMarksX").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("AxisIncrementY1").getObject()).floatValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("AxisIncrementY2").getObject()).floatValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("AxisIncrementX").getObject()).floatValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("NumOfTickMarksY1").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("NumOfTickMarksY2").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("NumOfTickMarksX").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Y1MinValue").getObject()).floatValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Y1MaxValue").getObject()).floatValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Y2MinValue").getObject()).floatValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Y2MaxValue").getObject()).floatValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("XMinValue").getObject()).floatValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("XMaxValue").getObject()).floatValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("Contour").getObject()).booleanValue()).append('^');
         // Label widths are converted to pixels. The Y1 width is read from "AxisYLabelWidth",
         // without the 1.
         buffer.append(Unit.convertUnitToPixel(((java.lang.Number)blockElement.getPropertyByName("AxisXLabelWidth").getObject()).intValue())).append('^');
         buffer.append(Unit.convertUnitToPixel(((java.lang.Number)blockElement.getPropertyByName("AxisYLabelWidth").getObject()).intValue())).append('^');
         buffer.append(Unit.convertUnitToPixel(((java.lang.Number)blockElement.getPropertyByName("AxisY2LabelWidth").getObject()).intValue())).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("LabelPosition").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("LabelPrecision").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("LabelScale").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("LabelValue").getObject()).intValue()).append('^');

         buffer.append(((java.lang.Number)blockElement.getPropertyByName("LabelPrecisionX").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("LabelScaleX").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("LabelPrecisionY1").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("LabelScaleY1").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("LabelPrecisionY2").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("LabelScaleY2").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("LineThickness").getObject()).intValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("DrawAxisXBestEffort").getObject()).booleanValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("DrawAxisYBestEffort").getObject()).booleanValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("DrawAxisY2BestEffort").getObject()).booleanValue()).append('^');
         // Only the X and Y1 placements are written.
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("AxisXPlacement").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("AxisY1Placement").getObject()).intValue()).append('^');

         buffer.append(((Boolean)blockElement.getPropertyByName("ShowThresholdLine").getObject()).booleanValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("ShowMeanLine").getObject()).booleanValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("ThresholdValue").getObject()).floatValue()).append('^');
         appendColor(buffer,(Color)blockElement.getPropertyByName("ThresholdLineColor").getObject());
         appendColor(buffer,(Color)blockElement.getPropertyByName("MeanLineColor").getObject());
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("MeanLineNodeStyle").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("MeanLineType").getObject()).intValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("ShowThresholdLine2").getObject()).booleanValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("ThresholdValue2").getObject()).floatValue()).append('^');
         appendColor(buffer,(Color)blockElement.getPropertyByName("ThresholdLineColor2").getObject());
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("ThresholdLineStyle").getObject()).intValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("FillThreshold").getObject()).booleanValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("FillThreshold2").getObject()).booleanValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("BarWidth").getObject()).intValue()).append('^');
         appendColor(buffer,(Color)blockElement.getPropertyByName("UpBarColor").getObject());
         appendColor(buffer,(Color)blockElement.getPropertyByName("DownBarColor").getObject());
         appendColor(buffer,(Color)blockElement.getPropertyByName("StockLineColor").getObject());
         buffer.append(((Boolean)blockElement.getPropertyByName("FillRadar").getObject()).booleanValue()).append('^');
         // FillTransparent is written as its integer value, not divided by 100 like the other
         // transparency fields.
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("FillTransparent").getObject()).intValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("ShowRadarColumnName").getObject()).booleanValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("RadarArrowStyle").getObject()).intValue()).append('^');

         buffer.append(((java.lang.Number)blockElement.getPropertyByName("LabelStartValueY1").getObject()).floatValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("LabelStartValueY2").getObject()).floatValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("UseLabelStartValueY1").getObject()).booleanValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("UseLabelStartValueY2").getObject()).booleanValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("BarDepth").getObject()).intValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("IsShadow").getObject()).booleanValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("GaugeNormalValueMin").getObject()).floatValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("GaugeNormalValueMax").getObject()).floatValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("GaugeAlertValueMin").getObject()).floatValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("GaugeAlertValueMax").getObject()).floatValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("GaugeErrorValueMin").getObject()).floatValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("GaugeErrorValueMax").getObject()).floatValue()).append('^');
         appendColor(buffer,(Color)blockElement.getPropertyByName("GaugeNormalColor").getObject());
         appendColor(buffer,(Color)blockElement.getPropertyByName("GaugeAlertColor").getObject());
         appendColor(buffer,(Color)blockElement.getPropertyByName("GaugeErrorColor").getObject());
         // Dial angles are written as whole integers and are not converted to radians like the
         // font rotations.
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("GaugeDialStartAngle").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("GaugeDialStopAngle").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("GaugeDialLineStyle").getObject()).intValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("IsFillGaugeDialCurve").getObject()).booleanValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("GaugeDialOuterInnerGap").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("GaugeDialCurveStyle").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("GaugeDialLineArrowStyle").getObject()).intValue()).append('^');

         buffer.append(((java.lang.Number)blockElement.getPropertyByName("ContourPenStyle").getObject()).intValue()).append('^');
         appendColor(buffer,(Color)(blockElement.getPropertyByName("ContourPenColor").getObject()));
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("ContourPenTransparency").getObject()).intValue()/100F).append('^');
         buffer.append(Unit.convertUnitToPixel(((java.lang.Number)blockElement.getPropertyByName("ContourPenThickness").getObject()).intValue())).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("ContourPenEndCaps").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("ContourPenLineJoint").getObject()).intValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("ContourPenOutline").getObject()).booleanValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("ContourPenVariabledDash").getObject()).booleanValue()).append('^');

         buffer.append(((Boolean)blockElement.getPropertyByName("StaticHint").getObject()).booleanValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("StaticHintType").getObject()).intValue()).append('^');

         buffer.append((String)blockElement.getPropertyByName("HintFontFace").getObject()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("HintFontStyle").getObject()).intValue()).append('^');
         // If any of these four reads fails, the catch writes underline 0, strike-through 0, size
         // 1 and shearing 0. The size default of 1 is not converted to pixels.
         try{
             buffer.append(((java.lang.Number)blockElement.getPropertyByName("HintFontUnderline").getObject()).intValue()).append('^');
             buffer.append(((java.lang.Number)blockElement.getPropertyByName("HintFontStrikeThrough").getObject()).intValue()).append('^');
             buffer.append(Unit.convertUnitToPixel(((java.lang.Number)blockElement.getPropertyByName("HintFontSize").getObject()).intValue())).append('^');
             buffer.append(((java.lang.Number)blockElement.getPropertyByName("HintFontShearing").getObject()).intValue()/100F).append('^');
         }catch(Exception e){
             buffer.append("0^0^1^0^");
         }
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("HintFontRotation").getObject()).doubleValue()*Math.PI/180.).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("HintFontSpecialEffect1").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("HintFontSpecialEffect2").getObject()).intValue()).append('^');
         // For the hint font, the pen color comes before the pen style, the reverse of the axis
         // fonts. As with the axis fonts, no pen thickness field is written.
         appendColor(buffer,(Color)blockElement.getPropertyByName("HintFontPenColor").getObject());

         try{
             buffer.append(((java.lang.Number)blockElement.getPropertyByName("HintFontPenStyle").getObject()).intValue()).append('^');
             buffer.append(((java.lang.Number)blockElement.getPropertyByName("HintFontPenTransparency").getObject()).intValue()/100F).append('^');
             buffer.append(((java.lang.Number)blockElement.getPropertyByName("HintFontPenEndCaps").getObject()).intValue()).append('^');
             buffer.append(((java.lang.Number)blockElement.getPropertyByName("HintFontPenLineJoint").getObject()).intValue()).append('^');
             buffer.append(((Boolean)blockElement.getPropertyByName("HintFontPenOutline").getObject()).booleanValue()).append('^');
             buffer.append(((Boolean)blockElement.getPropertyByName("HintFontPenVariabledDash").getObject()).booleanValue()).append('^');
         }catch(Exception e){
             // The fallback writes six fields in the order of the reads above: style 0,
             // transparency 0, end caps 0, line joint 0, outline false and variable dash false.
             buffer.append("0^0^0^0^false^false^");
         }
         transparency=0F; fillpattern=1;
         try{
            transparency = ((java.lang.Number)blockElement.getPropertyByName("HintFontBackgroundTransparency").getObject()).intValue()/100f;
            fillpattern = ((java.lang.Number)blockElement.getPropertyByName("HintFontFillPattern").getObject()).intValue();
            buffer.append(transparency).append("^");
            buffer.append(fillpattern).append("^");
         }catch(Exception e){
            buffer.append("0^1^");
         }
         switch (fillpattern) {
         case 1:{
            appendColor(buffer,(Color)blockElement.getPropertyByName("HintFontColor").getObject());
            break;
         }case 2:{
            try{
                buffer.append(((java.lang.Number)blockElement.getPropertyByName("HintFontTextureStyle").getObject()).intValue()).append('^');
                appendColor(buffer,(Color)blockElement.getPropertyByName("HintFontTextureForeColor").getObject());
                appendColor(buffer,(Color)blockElement.getPropertyByName("HintFontTextureBackColor").getObject());
            }catch(Exception e){
                buffer.append("0^");
                appendColor(buffer,Color.black);
                appendColor(buffer,Color.white);
            }
            break;
         }case 3:{
            buffer.append(((java.lang.Number)blockElement.getPropertyByName("HintFontGradientStyle").getObject()).intValue()).append('^');
            appendColor(buffer,(Color)blockElement.getPropertyByName("HintFontGradientStartColor").getObject());
            appendColor(buffer,(Color)blockElement.getPropertyByName("HintFontGradientEndColor").getObject());
            buffer.append(((java.lang.Number)blockElement.getPropertyByName("HintFontGradientStartX").getObject()).intValue()/100F).append('^');
            buffer.append(1-((java.lang.Number)blockElement.getPropertyByName("HintFontGradientStartY").getObject()).intValue()/100F).append('^');
            buffer.append(((java.lang.Number)blockElement.getPropertyByName("HintFontGradientEndX").getObject()).intValue()/100F).append('^');
            buffer.append(1-((java.lang.Number)blockElement.getPropertyByName("HintFontGradientEndY").getObject()).intValue()/100F).append('^');
            break;
         }}
         // The wall-bound fill reads "Pattern" rather than "FillPattern", and its single color key
         // is prefix plus "Color".
         transparency=0F; fillpattern=1; String prefix="WallBoundFill";
         try{
            transparency = ((java.lang.Number)blockElement.getPropertyByName(prefix+"Transparency").getObject()).intValue()/100f;
            fillpattern = ((java.lang.Number)blockElement.getPropertyByName(prefix+"Pattern").getObject()).intValue();
            buffer.append(transparency).append('^');
            buffer.append(fillpattern).append('^');
         }catch(Exception e){
            buffer.append("0^1^");
         }
         switch (fillpattern) {
         case 1:{
            appendColor(buffer,(Color)blockElement.getPropertyByName(prefix+"Color").getObject());
            break;
         }case 2:{
            try{
                buffer.append(((java.lang.Number)blockElement.getPropertyByName(prefix+"TextureStyle").getObject()).intValue()).append('^');
                appendColor(buffer,(Color)blockElement.getPropertyByName(prefix+"TextureForeColor").getObject());
                appendColor(buffer,(Color)blockElement.getPropertyByName(prefix+"TextureBackColor").getObject());
            }catch(Exception e){
                buffer.append("0^");
                appendColor(buffer,Color.black);
                appendColor(buffer,Color.white);
            }
            break;
         }case 3:{
            buffer.append(((java.lang.Number)blockElement.getPropertyByName(prefix+"GradientStyle").getObject()).intValue()).append('^');
            appendColor(buffer,(Color)blockElement.getPropertyByName(prefix+"GradientStartColor").getObject());
            appendColor(buffer,(Color)blockElement.getPropertyByName(prefix+"GradientEndColor").getObject());
            buffer.append(((java.lang.Number)blockElement.getPropertyByName(prefix+"GradientStartX").getObject()).intValue()/100F).append('^');
            buffer.append(1-((java.lang.Number)blockElement.getPropertyByName(prefix+"GradientStartY").getObject()).intValue()/100F).append('^');
            buffer.append(((java.lang.Number)blockElement.getPropertyByName(prefix+"GradientEndX").getObject()).intValue()/100F).append('^');
            buffer.append(1-((java.lang.Number)blockElement.getPropertyByName(prefix+"GradientEndY").getObject()).intValue()/100F).append('^');
            break;
         }}
         buffer.append(((Boolean)blockElement.getPropertyByName("WordWrap").getObject()).booleanValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("ReversePaintingOrder").getObject()).booleanValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("LineNodeStyle").getObject()).intValue()).append("^");
         // This closes the value attribute and the param tag. The last field still ends in '^'
         // before the closing quote.
         buffer.append("\">"); //$NON-NLS-1$
     }

}
