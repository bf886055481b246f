package jet.report;

import java.awt.Color;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetUnitNumber;

/**
 * Template for the 2D coordinate-paper chart. Each public field is a property created with this
 * object and a property name. The group lists in the constructor refer to that name, not to the
 * field name, and in several places the two differ.
 */
public class JetRptChart2DCoordinatepaper extends JRObjectTemplate {
  
    /**
     * Static hints show the value (code 0), the category name (1) or the series name (2). The
     * default is Value.
     */
    public JetEnumeration staticHintType = new JetEnumeration(this, "StaticHintType");

    public JetEnumeration lineNodeStyle = new JetEnumeration(this, "LineNodeStyle");
    public JetEnumeration penStyle = new JetEnumeration(this, "PenStyle");
    public JetUnitNumber penThickness = new JetUnitNumber(this, "PenThickness");
    public JetEnumeration endCaps = new JetEnumeration(this, "EndCaps");
    public JetEnumeration lineJoint = new JetEnumeration(this, "LineJoint");
    /**
     * The property name is "Outline", not the field name, and the group list uses that string.
     */
    public JetBoolean outlined = new JetBoolean(this, "Outline", false);
    public JetBoolean variabledDash = new JetBoolean(this, "VariabledDash", false);
    public JetEnumeration fillPattern = new JetEnumeration(this, "FillPattern");
    /**
     * The four margins are plain numbers, not unit numbers. They get no convertSize call in the
     * constructor, unlike the pen thicknesses, and the constructor marks all four as not
     * changeable by others.
     */
    public JetNumber top = new JetNumber(this, "Top");
    public JetNumber left = new JetNumber(this, "Left");
    public JetNumber right = new JetNumber(this, "Right");
    public JetNumber bottom = new JetNumber(this, "Bottom");
    public JetEnumeration textureStyle = new JetEnumeration(this, "TextureStyle");
    public JetEnumeration gradientStyle = new JetEnumeration(this, "GradientStyle");
    /**
     * The property is named "ImageLayout" although the field is called layout.
     */
    public JetEnumeration layout = new JetEnumeration(this, "ImageLayout");
    public JetEnumeration labelvalue = new JetEnumeration(this, "LabelValue");
    public JetEnumeration labelposition = new JetEnumeration(this, "LabelPosition");

    /**
     * Grid pen properties carry the prefixes GridX, GridY1 and GridY2, while the fields use x, y1
     * and y2.
     */
    public JetEnumeration xPenStyle = new JetEnumeration(this, "GridXPenStyle");
    public JetUnitNumber xPenThickness = new JetUnitNumber(this, "GridXPenThickness");
    public JetEnumeration xEndCaps = new JetEnumeration(this, "GridXEndCaps");
    public JetEnumeration xLineJoint = new JetEnumeration(this, "GridXLineJoint");
    public JetBoolean xOutlined = new JetBoolean(this, "GridXOutline", false);
    public JetBoolean xVariabledDash = new JetBoolean(this, "GridXVariabledDash", false);

    public JetEnumeration y1PenStyle = new JetEnumeration(this, "GridY1PenStyle");
    public JetUnitNumber y1PenThickness = new JetUnitNumber(this, "GridY1PenThickness");
    public JetEnumeration y1EndCaps = new JetEnumeration(this, "GridY1EndCaps");
    public JetEnumeration y1LineJoint = new JetEnumeration(this, "GridY1LineJoint");
    public JetBoolean y1Outlined = new JetBoolean(this, "GridY1Outline", false);
    public JetBoolean y1VariabledDash = new JetBoolean(this, "GridY1VariabledDash", false);

    public JetEnumeration y2PenStyle = new JetEnumeration(this, "GridY2PenStyle");
    public JetUnitNumber y2PenThickness = new JetUnitNumber(this, "GridY2PenThickness");
    public JetEnumeration y2EndCaps = new JetEnumeration(this, "GridY2EndCaps");
    public JetEnumeration y2LineJoint = new JetEnumeration(this, "GridY2LineJoint");
    public JetBoolean y2Outlined = new JetBoolean(this, "GridY2Outline", false);
    public JetBoolean y2VariabledDash = new JetBoolean(this, "GridY2VariabledDash", false);
  
    /**
     * The XY wall fill properties. The background colour is created null here and set to white in
     * the constructor.
     */
    public JetEnumeration xyFillPattern = new JetEnumeration(this,"XYWallFillPattern");
    public JetColor xyBgColor = new JetColor(this, "XYWallBackgroundColor", null, true);
    public JetEnumeration xyTextureStyle = new JetEnumeration(this, "XYWallTextureStyle");
    public JetEnumeration xyGradientStyle = new JetEnumeration(this, "XYWallGradientStyle");
    /**
     * The wall bound fill has its own pattern, texture and gradient, separate from the XY wall
     * fill above.
     */
    public JetEnumeration wallBoundFillPattern = new JetEnumeration(this, "WallBoundFillPattern");
    public JetEnumeration wallBoundFillTextureStyle = new JetEnumeration(this, "WallBoundFillTextureStyle");
    public JetEnumeration wallBoundFillGradientStyle = new JetEnumeration(this, "WallBoundFillGradientStyle");
   
    /**
     * Several X axis property names differ from their fields: TickMarkTypeX, AxisXPlacement, and
     * AxisXPenEndCaps and AxisXPenLineJoint, which carry a "Pen" that the field names omit.
     */
    public JetEnumeration tickTypeX = new JetEnumeration(this,"TickMarkTypeX");
    public JetEnumeration axisXPlace = new JetEnumeration(this,"AxisXPlacement");
    public JetEnumeration axisXPenStyle = new JetEnumeration(this,"AxisXPenStyle");
    public JetUnitNumber axisXPenThickness = new JetUnitNumber(this,"AxisXPenThickness");
    public JetEnumeration axisXEndCaps = new JetEnumeration(this,"AxisXPenEndCaps");
    public JetEnumeration axisXLineJoint = new JetEnumeration(this,"AxisXPenLineJoint");
    public JetBoolean axisXOutlined = new JetBoolean(this,"AxisXPenOutline", false);
    public JetBoolean axisXVariabledDash = new JetBoolean(this, "AxisXPenVariabledDash", false);

    /**
     * The property is named "TickMarkXPenStyle".
     */
    public JetEnumeration tickXPenStyle = new JetEnumeration(this,"TickMarkXPenStyle");


  /**
   * Field initializers have already run when this body starts, so every property declared above
   * exists before it is filled or given a default. The body sets the sizes first, then builds the
   * property groups, then gives each enumeration its names, codes and default.
   */
  public JetRptChart2DCoordinatepaper() {
        // The three label widths are the only sizes in this constructor given a negative default;
        // every other size is positive. Any width set later replaces this value.
        axisXLabelWidth.setUnitValue(convertSize(-1));
        axisYLabelWidth.setUnitValue(convertSize(-1));
        axisY2LabelWidth.setUnitValue(convertSize(-1));

        // Every size in this constructor goes through convertSize, so it is held in this object's
        // unit rather than as a raw number. Axis label fonts default to 12, and the hint font, set
        // below, to 18.
        axisXFontSize.setUnitValue(convertSize(12));
        axisY1FontSize.setUnitValue(convertSize(12));
        axisY2FontSize.setUnitValue(convertSize(12));

        // The main pen and the three grid pens start at a thickness of 1. The axis and tick-mark
        // pens below start at 2, and the contour pen at 1.
        penThickness.setUnitValue(convertSize(1));
        xPenThickness.setUnitValue(convertSize(1));
        y1PenThickness.setUnitValue(convertSize(1));
        y2PenThickness.setUnitValue(convertSize(1));

        axisXPenThickness.setUnitValue(convertSize(2));
        axisY1PenThickness.setUnitValue(convertSize(2));
        axisY2PenThickness.setUnitValue(convertSize(2));

        tickXPenThickness.setUnitValue(convertSize(2));
        tickY1PenThickness.setUnitValue(convertSize(2));
        tickY2PenThickness.setUnitValue(convertSize(2));
        contourPenThickness.setUnitValue(convertSize(1));
        hintFontSize.setUnitValue(convertSize(18));

        // These label value entries are registered again further down, where a later set call
        // picks "Intact". Only the last set call decides the default, so this "Percent" never
        // survives construction.
        labelvalue.add("Intact", new Integer(0));
        labelvalue.add("Percent", new Integer(1));
        labelvalue.add("None", new Integer(2));
        labelvalue.set("Percent");

        // The label position entries are also registered a second time below. Both blocks default
        // to "Sticker", so the outcome does not depend on which set call runs last. That stays
        // true only while the two blocks agree.
        labelposition.add("Sticker", new Integer(0));
        labelposition.add("SlimLeg", new Integer(1));
        labelposition.add("BestFit", new Integer(2));
        labelposition.set("Sticker");

        // The same three arrow names and codes as guageLineArrowStyle below, and both default to
        // Arrow1.
        RadarArrowStyle.add("Arrow1", new Integer(0));
        RadarArrowStyle.add("Arrow2", new Integer(1));
        RadarArrowStyle.add("Arrow3", new Integer(2));
        RadarArrowStyle.set("Arrow1");

        // The default bounds put the origin at (0, 37) with a size of 390 by 335. Before
        // conversion, the right edge is therefore at 390 and the bottom at 37 + 335 = 372.
        iNX = convertSize(0);
        iNY = convertSize(37);
        iNWidth = convertSize(390);
        iNHeight = convertSize(335);

        setObjectType(74);

        // Group membership is by property name. Each string passed to addPropertyToGroup must
        // match, letter for letter, the name a property was created with, such as "Outline" for
        // the field outlined or "ImageLayout" for layout, not the field name.
        removePropertyGroup("Excel");
        addPropertyGroup("CoordinatePaper");
        addPropertyToGroup("KeepOldLayout", "CoordinatePaper");
        addPropertyToGroup("ShowWalls", "CoordinatePaper");
        addPropertyToGroup("ScaleX", "CoordinatePaper");
        addPropertyToGroup("ScaleY", "CoordinatePaper");
        addPropertyToGroup("Contour", "CoordinatePaper");
        addPropertyToGroup("StaticHint", "CoordinatePaper");
        addPropertyToGroup("StaticHintType", "CoordinatePaper");
        addPropertyToGroup("Interactive", "CoordinatePaper");
        addPropertyToGroup("BorderStyle", "CoordinatePaper");
        addPropertyToGroup("PenStyle", "CoordinatePaper");
        addPropertyToGroup("PenColor", "CoordinatePaper");
        addPropertyToGroup("PenThickness", "CoordinatePaper");
        addPropertyToGroup("EndCaps", "CoordinatePaper");
        addPropertyToGroup("LineJoint", "CoordinatePaper");
        addPropertyToGroup("Outline", "CoordinatePaper");
        addPropertyToGroup("VariabledDash", "CoordinatePaper");
        addPropertyToGroup("BorderTransparency", "CoordinatePaper");

        addPropertyToGroup("FillPattern", "CoordinatePaper");
        addPropertyToGroup("BackgroundTransparency", "CoordinatePaper");

        addPropertyToGroup("Top", "CoordinatePaper");
        addPropertyToGroup("Left", "CoordinatePaper");
        addPropertyToGroup("Right", "CoordinatePaper");
        addPropertyToGroup("Bottom", "CoordinatePaper");
        addPropertyToGroup("BackgroundColor", "CoordinatePaper");
        addPropertyToGroup("TextureStyle", "CoordinatePaper");
        addPropertyToGroup("TextureForeColor", "CoordinatePaper");
        addPropertyToGroup("TextureBackColor", "CoordinatePaper");
        addPropertyToGroup("GradientStyle", "CoordinatePaper");
        addPropertyToGroup("GradientStartColor", "CoordinatePaper");
        addPropertyToGroup("GradientEndColor", "CoordinatePaper");
        addPropertyToGroup("GradientStartX", "CoordinatePaper");
        addPropertyToGroup("GradientStartY", "CoordinatePaper");
        addPropertyToGroup("GradientEndX", "CoordinatePaper");
        addPropertyToGroup("GradientEndY", "CoordinatePaper");
        addPropertyToGroup("Image", "CoordinatePaper");
        addPropertyToGroup("ImageLayout", "CoordinatePaper");
        addPropertyToGroup("ImageX", "CoordinatePaper");
        addPropertyToGroup("ImageY", "CoordinatePaper");
        addPropertyToGroup("ImageWidth", "CoordinatePaper");
        addPropertyToGroup("ImageHeight", "CoordinatePaper");

        addPropertyToGroup("LabelValue", "CoordinatePaper");
        addPropertyToGroup("LabelPrecision", "CoordinatePaper");
        addPropertyToGroup("LabelScale", "CoordinatePaper");
        addPropertyToGroup("LabelPosition", "CoordinatePaper");
        addPropertyToGroup("LineThickness", "CoordinatePaper");
        addPropertyToGroup("LineNodeStyle", "CoordinatePaper");

        addPropertyToGroup("BarWidth", "CoordinatePaper");
        addPropertyToGroup("UpBarColor", "CoordinatePaper");
        addPropertyToGroup("DownBarColor", "CoordinatePaper");
        addPropertyToGroup("StockLineColor", "CoordinatePaper");
        addPropertyToGroup("FillRadar", "CoordinatePaper");
        addPropertyToGroup("ShowRadarColumnName", "CoordinatePaper");
        addPropertyToGroup("FillTransparent", "CoordinatePaper");
        addPropertyToGroup("RadarArrowStyle", "CoordinatePaper");
        addPropertyToGroup("BarDepth", "CoordinatePaper");

        addPropertyToGroup("IsShadow", "CoordinatePaper");

        addPropertyToGroup("GaugeNormalValueMin",  "CoordinatePaper");
        addPropertyToGroup("GaugeNormalValueMax",  "CoordinatePaper");
        addPropertyToGroup("GaugeAlertValueMin",  "CoordinatePaper");
        addPropertyToGroup("GaugeAlertValueMax",  "CoordinatePaper");
        addPropertyToGroup("GaugeErrorValueMin",  "CoordinatePaper");
        addPropertyToGroup("GaugeErrorValueMax",  "CoordinatePaper");
        addPropertyToGroup("GaugeNormalColor",  "CoordinatePaper");
        addPropertyToGroup("GaugeAlertColor",  "CoordinatePaper");
        addPropertyToGroup("GaugeErrorColor",  "CoordinatePaper");
        addPropertyToGroup("GaugeDialStartAngle",   "CoordinatePaper");
        addPropertyToGroup("GaugeDialStopAngle",   "CoordinatePaper");
        addPropertyToGroup("GaugeDialLineStyle",   "CoordinatePaper");
        addPropertyToGroup("GaugeDialLineArrowStyle",   "CoordinatePaper");
        addPropertyToGroup("IsFillGaugeDialCurve",   "CoordinatePaper");
        addPropertyToGroup("GaugeDialOuterInnerGap",  "CoordinatePaper");
  addPropertyToGroup("GaugeDialCurveStyle",  "CoordinatePaper");
	addPropertyToGroup("ReversePaintingOrder",  "CoordinatePaper");
		
        // The contour pen's thickness is set to 1 at the start of the constructor. Its line joint,
        // further down, defaults to Round.
        addPropertyGroup("ContourPen");
        addPropertyToGroup("ContourPenStyle",  "ContourPen");
        addPropertyToGroup("ContourPenColor", "ContourPen");
        addPropertyToGroup("ContourPenThickness", "ContourPen");
        addPropertyToGroup("ContourPenEndCaps", "ContourPen");
        addPropertyToGroup("ContourPenLineJoint", "ContourPen");
        addPropertyToGroup("ContourPenOutline", "ContourPen");
        addPropertyToGroup("ContourPenVariabledDash", "ContourPen");
        addPropertyToGroup("ContourPenTransparency", "ContourPen");

        // The hint font size defaults to 18, set at the start of the constructor.
        addPropertyGroup("HintTextStyle");
        addPropertyToGroup("HintFontFace",  "HintTextStyle");
        addPropertyToGroup("HintFontStyle",  "HintTextStyle");
        addPropertyToGroup("HintFontUnderline",  "HintTextStyle");
        addPropertyToGroup("HintFontStrikeThrough","HintTextStyle");
        addPropertyToGroup("HintFontSize",  "HintTextStyle");
        addPropertyToGroup("HintFontShearing",  "HintTextStyle");
        addPropertyToGroup("HintFontRotation", "HintTextStyle");
        addPropertyToGroup("HintFontSpecialEffect1",  "HintTextStyle");
        addPropertyToGroup("HintFontSpecialEffect2",  "HintTextStyle");
        addPropertyToGroup("HintFontPenStyle", "HintTextStyle");
        addPropertyToGroup("HintFontPenColor", "HintTextStyle");
        addPropertyToGroup("HintFontPenEndCaps", "HintTextStyle");
        addPropertyToGroup("HintFontPenLineJoint", "HintTextStyle");
        addPropertyToGroup("HintFontPenOutline", "HintTextStyle");
        addPropertyToGroup("HintFontPenVariabledDash", "HintTextStyle");
        addPropertyToGroup("HintFontPenTransparency", "HintTextStyle");
        addPropertyToGroup("HintFontFillPattern", "HintTextStyle");
        addPropertyToGroup("HintFontBackgroundTransparency", "HintTextStyle");
        addPropertyToGroup("HintFontColor", "HintTextStyle");
        addPropertyToGroup("HintFontTextureStyle", "HintTextStyle");
        addPropertyToGroup("HintFontTextureForeColor", "HintTextStyle");
        addPropertyToGroup("HintFontTextureBackColor", "HintTextStyle");
        addPropertyToGroup("HintFontGradientStyle", "HintTextStyle");
        addPropertyToGroup("HintFontGradientStartColor", "HintTextStyle");
        addPropertyToGroup("HintFontGradientEndColor", "HintTextStyle");
        addPropertyToGroup("HintFontGradientStartX", "HintTextStyle");
        addPropertyToGroup("HintFontGradientStartY", "HintTextStyle");
        addPropertyToGroup("HintFontGradientEndX", "HintTextStyle");
        addPropertyToGroup("HintFontGradientEndY", "HintTextStyle");

        // The group holds the X, Y1 and Y2 grids in that order. Each starts with its Show switch,
        // followed by its pen properties.
        addPropertyGroup("Gridline");

        addPropertyToGroup("ShowXGrid",   "Gridline");
        addPropertyToGroup("GridXPenStyle",   "Gridline");
        addPropertyToGroup("GridXPenColor",   "Gridline");
        addPropertyToGroup("GridXPenThickness",  "Gridline");
        addPropertyToGroup("GridXEndCaps",  "Gridline");
        addPropertyToGroup("GridXLineJoint",   "Gridline");
        addPropertyToGroup("GridXOutline",  "Gridline");
        addPropertyToGroup("GridXVariabledDash",  "Gridline");
        addPropertyToGroup("GridXTransparency",  "Gridline");

        addPropertyToGroup("ShowY1Grid",  "Gridline");
        addPropertyToGroup("GridY1PenStyle",  "Gridline");
        addPropertyToGroup("GridY1PenColor",  "Gridline");
        addPropertyToGroup("GridY1PenThickness",  "Gridline");
        addPropertyToGroup("GridY1EndCaps",  "Gridline");
        addPropertyToGroup("GridY1LineJoint",   "Gridline");
        addPropertyToGroup("GridY1Outline",  "Gridline");
        addPropertyToGroup("GridY1VariabledDash",   "Gridline");
        addPropertyToGroup("GridY1Transparency",   "Gridline");

        addPropertyToGroup("ShowY2Grid",   "Gridline");
        addPropertyToGroup("GridY2PenStyle",   "Gridline");
        addPropertyToGroup("GridY2PenColor",  "Gridline");
        addPropertyToGroup("GridY2PenThickness",  "Gridline");
        addPropertyToGroup("GridY2EndCaps",  "Gridline");
        addPropertyToGroup("GridY2LineJoint",   "Gridline");
        addPropertyToGroup("GridY2Outline",  "Gridline");
        addPropertyToGroup("GridY2VariabledDash",   "Gridline");
        addPropertyToGroup("GridY2Transparency",   "Gridline");

        // Besides the XY wall fill and the bound fill, this group also holds the threshold and
        // mean-line properties.
        addPropertyGroup("Wall");
        addPropertyToGroup("XYWallFillPattern",   "Wall");
        addPropertyToGroup("XYWallBackgroundTransparency",  "Wall");
        addPropertyToGroup("XYWallBackgroundColor",  "Wall");
        addPropertyToGroup("XYWallTextureStyle",  "Wall");
        addPropertyToGroup("XYWallTextureForeColor",  "Wall");
        addPropertyToGroup("XYWallTextureBackColor",  "Wall");
        addPropertyToGroup("XYWallGradientStyle",  "Wall");
        addPropertyToGroup("XYWallGradientStartColor",  "Wall");
        addPropertyToGroup("XYWallGradientEndColor",  "Wall");
        addPropertyToGroup("XYWallGradientStartX",  "Wall");
        addPropertyToGroup("XYWallGradientStartY",  "Wall");
        addPropertyToGroup("XYWallGradientEndX",  "Wall");
        addPropertyToGroup("XYWallGradientEndY",  "Wall");
        addPropertyToGroup("WallBoundFillPattern",  "Wall");
        addPropertyToGroup("WallBoundFillTransparency",  "Wall");
        addPropertyToGroup("WallBoundFillColor",  "Wall");
        addPropertyToGroup("WallBoundFillTextureStyle", "Wall");
        addPropertyToGroup("WallBoundFillTextureForeColor", "Wall");
        addPropertyToGroup("WallBoundFillTextureBackColor", "Wall");
        addPropertyToGroup("WallBoundFillGradientStyle", "Wall");
        addPropertyToGroup("WallBoundFillGradientStartColor", "Wall");
        addPropertyToGroup("WallBoundFillGradientEndColor", "Wall");
        addPropertyToGroup("WallBoundFillGradientStartX", "Wall");
        addPropertyToGroup("WallBoundFillGradientStartY", "Wall");
        addPropertyToGroup("WallBoundFillGradientEndX", "Wall");
        addPropertyToGroup("WallBoundFillGradientEndY", "Wall");
        addPropertyToGroup("ThresholdLineStyle",   "Wall");

        addPropertyToGroup("ShowThresholdLine", "Wall");
        addPropertyToGroup("ShowThresholdLine2", "Wall");
        addPropertyToGroup("ShowMeanLine",   "Wall");

        addPropertyToGroup("FillThreshold", "Wall");
        addPropertyToGroup("FillThreshold2", "Wall");

        addPropertyToGroup("ThresholdValue", "Wall");
        addPropertyToGroup("ThresholdLineColor", "Wall");
        addPropertyToGroup("ThresholdValue2", "Wall");
        addPropertyToGroup("ThresholdLineColor2", "Wall");
        addPropertyToGroup("MeanLineColor", "Wall");
        addPropertyToGroup("MeanLineNodeStyle", "Wall");
        addPropertyToGroup("MeanLineType", "Wall");

        addPropertyGroup("AxisX");

        addPropertyToGroup("ShowAxisX", "AxisX");
        addPropertyToGroup("TickMarkTypeX", "AxisX");
        addPropertyToGroup("ShowTickMarkLabelsX", "AxisX");
        addPropertyToGroup("NumOfLabelsX", "AxisX");
        addPropertyToGroup("XMaxValue", "AxisX");
        addPropertyToGroup("XMinValue", "AxisX");
        addPropertyToGroup("LabelPrecisionX", "AxisX");
        addPropertyToGroup("LabelScaleX", "AxisX");
        addPropertyToGroup("NumOfTickMarksX", "AxisX");
        addPropertyToGroup("AxisIncrementX", "AxisX");
        addPropertyToGroup("LabelEveryNTickMarksX", "AxisX");
        addPropertyToGroup("LabelAxisGapX", "AxisX");
        addPropertyToGroup("TickMarkLengthX", "AxisX");
        addPropertyToGroup("AxisXPlacement", "AxisX");
        addPropertyToGroup("AxisXPenStyle", "AxisX");
        addPropertyToGroup("AxisXPenColor", "AxisX");
        addPropertyToGroup("AxisXPenThickness", "AxisX");
        addPropertyToGroup("AxisXPenEndCaps", "AxisX");
        addPropertyToGroup("AxisXPenLineJoint", "AxisX");
        addPropertyToGroup("AxisXPenOutline", "AxisX");
        addPropertyToGroup("AxisXPenVariabledDash", "AxisX");
        addPropertyToGroup("AxisXTransparency", "AxisX");
        addPropertyToGroup("TickMarkXPenStyle", "AxisX");
        addPropertyToGroup("TickMarkXPenColor", "AxisX");
        addPropertyToGroup("TickMarkXPenThickness", "AxisX");
        addPropertyToGroup("TickMarkXPenEndCaps", "AxisX");
        addPropertyToGroup("TickMarkXPenLineJoint", "AxisX");
        addPropertyToGroup("TickMarkXPenOutline", "AxisX");
        addPropertyToGroup("TickMarkXPenVariabledDash", "AxisX");
        addPropertyToGroup("TickMarkXTransparency", "AxisX");
        addPropertyToGroup("AxisXFontFace", "AxisX");
        addPropertyToGroup("AxisXFontStyle", "AxisX");
        addPropertyToGroup("AxisXFontUnderline", "AxisX");
        addPropertyToGroup("AxisXFontStrikeThrough", "AxisX");
        addPropertyToGroup("AxisXFontSize", "AxisX");
        addPropertyToGroup("AxisXFontShearing", "AxisX");
        addPropertyToGroup("AxisXFontRotation", "AxisX");
        addPropertyToGroup("AxisXFontSpecialEffect1", "AxisX");
        addPropertyToGroup("AxisXFontSpecialEffect2", "AxisX");
        addPropertyToGroup("AxisXFontPenStyle", "AxisX");
        addPropertyToGroup("AxisXFontPenColor", "AxisX");
        addPropertyToGroup("AxisXFontPenEndCaps", "AxisX");
        addPropertyToGroup("AxisXFontPenLineJoint", "AxisX");
        addPropertyToGroup("AxisXFontPenOutline", "AxisX");
        addPropertyToGroup("AxisXFontPenVariabledDash", "AxisX");
        addPropertyToGroup("AxisXFontPenTransparency", "AxisX");
        addPropertyToGroup("AxisXFillPattern", "AxisX");
        addPropertyToGroup("AxisXBackgroundTransparency", "AxisX");
        addPropertyToGroup("AxisXColor", "AxisX");
        addPropertyToGroup("AxisXTextureStyle", "AxisX");
        addPropertyToGroup("AxisXTextureForeColor", "AxisX");
        addPropertyToGroup("AxisXTextureBackColor", "AxisX");
        addPropertyToGroup("AxisXGradientStyle", "AxisX");
        addPropertyToGroup("AxisXGradientStartColor", "AxisX");
        addPropertyToGroup("AxisXGradientEndColor", "AxisX");
        addPropertyToGroup("AxisXGradientStartX", "AxisX");
        addPropertyToGroup("AxisXGradientStartY", "AxisX");
        addPropertyToGroup("AxisXGradientEndX", "AxisX");
        addPropertyToGroup("AxisXGradientEndY", "AxisX");
        addPropertyToGroup("AxisXLabelWidth", "AxisX");
        addPropertyToGroup("DrawAxisXBestEffort", "AxisX");
        addPropertyToGroup("WordWrap",  "AxisX");

        addPropertyGroup("AxisY1");

        addPropertyToGroup("LabelPrecisionY1", "AxisY1");
        addPropertyToGroup("LabelScaleY1", "AxisY1");
        addPropertyToGroup("ShowAxisY1", "AxisY1");
        addPropertyToGroup("TickMarkTypeY1", "AxisY1");
        addPropertyToGroup("ShowTickMarkLabelsY1", "AxisY1");
        addPropertyToGroup("Y1MaxValue", "AxisY1");
        addPropertyToGroup("Y1MinValue", "AxisY1");
        addPropertyToGroup("LabelAxisGapY1", "AxisY1");
        addPropertyToGroup("TickMarkLengthY1", "AxisY1");
        addPropertyToGroup("NumOfTickMarksY1", "AxisY1");
        addPropertyToGroup("AxisIncrementY1", "AxisY1");
        addPropertyToGroup("AxisY1Placement", "AxisY1");
        addPropertyToGroup("AxisY1PenStyle", "AxisY1");
        addPropertyToGroup("AxisY1PenColor", "AxisY1");
        addPropertyToGroup("AxisY1PenThickness", "AxisY1");
        addPropertyToGroup("AxisY1PenEndCaps", "AxisY1");
        addPropertyToGroup("AxisY1PenLineJoint", "AxisY1");
        addPropertyToGroup("AxisY1PenOutline", "AxisY1");
        addPropertyToGroup("AxisY1PenVariabledDash", "AxisY1");
        addPropertyToGroup("AxisY1Transparency", "AxisY1");
        addPropertyToGroup("TickMarkY1PenStyle", "AxisY1");
        addPropertyToGroup("TickMarkY1PenColor", "AxisY1");
        addPropertyToGroup("TickMarkY1PenThickness", "AxisY1");
        addPropertyToGroup("TickMarkY1PenEndCaps", "AxisY1");
        addPropertyToGroup("TickMarkY1PenLineJoint", "AxisY1");
        addPropertyToGroup("TickMarkY1PenOutline", "AxisY1");
        addPropertyToGroup("TickMarkY1PenVariabledDash", "AxisY1");
        addPropertyToGroup("TickMarkY1Transparency", "AxisY1");
        addPropertyToGroup("AxisY1FontFace", "AxisY1");
        addPropertyToGroup("AxisY1FontStyle", "AxisY1");
        addPropertyToGroup("AxisY1FontUnderline", "AxisY1");
        addPropertyToGroup("AxisY1FontStrikeThrough", "AxisY1");
        addPropertyToGroup("AxisY1FontSize", "AxisY1");
        addPropertyToGroup("AxisY1FontShearing", "AxisY1");
        addPropertyToGroup("AxisY1FontRotation", "AxisY1");
        addPropertyToGroup("AxisY1FontSpecialEffect1", "AxisY1");
        addPropertyToGroup("AxisY1FontSpecialEffect2", "AxisY1");
        addPropertyToGroup("AxisY1FontPenStyle", "AxisY1");
        addPropertyToGroup("AxisY1FontPenColor", "AxisY1");
        addPropertyToGroup("AxisY1FontPenEndCaps", "AxisY1");
        addPropertyToGroup("AxisY1FontPenLineJoint", "AxisY1");
        addPropertyToGroup("AxisY1FontPenOutline", "AxisY1");
        addPropertyToGroup("AxisY1FontPenVariabledDash", "AxisY1");
        addPropertyToGroup("AxisY1FontPenTransparency", "AxisY1");
        addPropertyToGroup("AxisY1FillPattern", "AxisY1");
        addPropertyToGroup("AxisY1BackgroundTransparency", "AxisY1");
        addPropertyToGroup("AxisY1Color", "AxisY1");
        addPropertyToGroup("AxisY1TextureStyle", "AxisY1");
        addPropertyToGroup("AxisY1TextureForeColor", "AxisY1");
        addPropertyToGroup("AxisY1TextureBackColor", "AxisY1");
        addPropertyToGroup("AxisY1GradientStyle", "AxisY1");
        addPropertyToGroup("AxisY1GradientStartColor", "AxisY1");
        addPropertyToGroup("AxisY1GradientEndColor", "AxisY1");
        addPropertyToGroup("AxisY1GradientStartX", "AxisY1");
        addPropertyToGroup("AxisY1GradientStartY", "AxisY1");
        addPropertyToGroup("AxisY1GradientEndX", "AxisY1");
        addPropertyToGroup("AxisY1GradientEndY", "AxisY1");
        // The Y1 label width is listed as "AxisYLabelWidth", without a 1, while the Y2 group uses
        // "AxisY2LabelWidth". Each string must match its property name as it stands.
        addPropertyToGroup("AxisYLabelWidth", "AxisY1");
        addPropertyToGroup("DrawAxisYBestEffort", "AxisY1");
        addPropertyToGroup("UseLabelStartValueY1", "AxisY1");
        addPropertyToGroup("LabelStartValueY1", "AxisY1");
        addPropertyGroup("AxisY2");

        addPropertyToGroup("LabelPrecisionY2", "AxisY2");
        addPropertyToGroup("LabelScaleY2", "AxisY2");
        addPropertyToGroup("ShowAxisY2", "AxisY2");
        addPropertyToGroup("TickMarkTypeY2", "AxisY2");
        addPropertyToGroup("Y2MaxValue", "AxisY2");
        addPropertyToGroup("Y2MinValue", "AxisY2");
        addPropertyToGroup("ShowTickMarkLabelsY2", "AxisY2");
        addPropertyToGroup("NumOfTickMarksY2", "AxisY2");
        addPropertyToGroup("LabelEveryNTickMarksY2", "AxisY2");
        addPropertyToGroup("LabelAxisGapY2", "AxisY2");
        addPropertyToGroup("TickMarkLengthY2", "AxisY2");
        addPropertyToGroup("AxisY2PenStyle", "AxisY2");
        addPropertyToGroup("AxisIncrementY2", "AxisY2");
        addPropertyToGroup("AxisY2PenColor", "AxisY2");
        addPropertyToGroup("AxisY2PenThickness", "AxisY2");
        addPropertyToGroup("AxisY2PenEndCaps", "AxisY2");
        addPropertyToGroup("AxisY2PenLineJoint", "AxisY2");
        addPropertyToGroup("AxisY2PenOutline", "AxisY2");
        addPropertyToGroup("AxisY2PenVariabledDash", "AxisY2");
        addPropertyToGroup("AxisY2Transparency", "AxisY2");
        addPropertyToGroup("TickMarkY2PenStyle", "AxisY2");
        addPropertyToGroup("TickMarkY2PenColor", "AxisY2");
        addPropertyToGroup("TickMarkY2PenThickness", "AxisY2");
        addPropertyToGroup("TickMarkY2PenEndCaps", "AxisY2");
        addPropertyToGroup("TickMarkY2PenLineJoint", "AxisY2");
        addPropertyToGroup("TickMarkY2PenOutline", "AxisY2");
        addPropertyToGroup("TickMarkY2PenVariabledDash", "AxisY2");
        addPropertyToGroup("TickMarkY2Transparency", "AxisY2");
        addPropertyToGroup("AxisY2FontFace", "AxisY2");
        addPropertyToGroup("AxisY2FontStyle", "AxisY2");
        addPropertyToGroup("AxisY2FontUnderline", "AxisY2");
        addPropertyToGroup("AxisY2FontStrikeThrough", "AxisY2");
        addPropertyToGroup("AxisY2FontSize", "AxisY2");
        addPropertyToGroup("AxisY2FontShearing", "AxisY2");
        addPropertyToGroup("AxisY2FontRotation", "AxisY2");
        addPropertyToGroup("AxisY2FontSpecialEffect1", "AxisY2");
        addPropertyToGroup("AxisY2FontSpecialEffect2", "AxisY2");
        addPropertyToGroup("AxisY2FontPenStyle", "AxisY2");
        addPropertyToGroup("AxisY2FontPenColor", "AxisY2");
        addPropertyToGroup("AxisY2FontPenEndCaps", "AxisY2");
        addPropertyToGroup("AxisY2FontPenLineJoint", "AxisY2");
        addPropertyToGroup("AxisY2FontPenOutline", "AxisY2");
        addPropertyToGroup("AxisY2FontPenVariabledDash", "AxisY2");
        addPropertyToGroup("AxisY2FontPenTransparency", "AxisY2");
        addPropertyToGroup("AxisY2FillPattern", "AxisY2");
        addPropertyToGroup("AxisY2BackgroundTransparency", "AxisY2");
        addPropertyToGroup("AxisY2Color", "AxisY2");
        addPropertyToGroup("AxisY2TextureStyle", "AxisY2");
        addPropertyToGroup("AxisY2TextureForeColor", "AxisY2");
        addPropertyToGroup("AxisY2TextureBackColor", "AxisY2");
        addPropertyToGroup("AxisY2GradientStyle", "AxisY2");
        addPropertyToGroup("AxisY2GradientStartColor", "AxisY2");
        addPropertyToGroup("AxisY2GradientEndColor", "AxisY2");
        addPropertyToGroup("AxisY2GradientStartX", "AxisY2");
        addPropertyToGroup("AxisY2GradientStartY", "AxisY2");
        addPropertyToGroup("AxisY2GradientEndX", "AxisY2");
        addPropertyToGroup("AxisY2GradientEndY", "AxisY2");
        addPropertyToGroup("AxisY2LabelWidth", "AxisY2");
        addPropertyToGroup("DrawAxisY2BestEffort", "AxisY2");
        addPropertyToGroup("UseLabelStartValueY2", "AxisY2");
        addPropertyToGroup("LabelStartValueY2", "AxisY2");

        // Axis placement codes are Origin 0 and Bottom 1. Both axisXPlace and axisYPlace default
        // to Bottom.
        axisXPlace.add("Origin", new Integer(0));
        axisXPlace.add("Bottom", new Integer(1));
        axisXPlace.set("Bottom");

        axisYPlace.add("Origin", new Integer(0));
        axisYPlace.add("Bottom", new Integer(1));
        axisYPlace.set("Bottom");

        // This second registration of Intact, Percent and None repeats the block near the start of
        // the constructor. Because this set call runs later, the default that holds after
        // construction is "Intact", not the "Percent" chosen earlier. Changing only the earlier
        // default therefore has no effect.
        labelvalue.add("Intact", new Integer(0));
        labelvalue.add("Percent", new Integer(1));
        labelvalue.add("None", new Integer(2));
        labelvalue.set("Intact");

        labelposition.add("Sticker", new Integer(0));
        labelposition.add("SlimLeg", new Integer(1));
        labelposition.add("BestFit", new Integer(2));
        labelposition.set("Sticker");

        // Codes 0 to 11 are the same numbering that meanLineNodeStyle uses further down, with 9
        // meaning None. Keep the two lists in step when a shape is added or renumbered, or the
        // same code will name different shapes in the two properties.
        lineNodeStyle.add("Rectangle", new Integer(0));
        lineNodeStyle.add("Diamond", new Integer(1));
        lineNodeStyle.add("TriangleUp", new Integer(2));
        lineNodeStyle.add("TriangleDown", new Integer(3));
        lineNodeStyle.add("TriangleLeft", new Integer(4));
        lineNodeStyle.add("TriangleRight", new Integer(5));
        lineNodeStyle.add("Circle", new Integer(6));
        lineNodeStyle.add("Cross1", new Integer(7));
        lineNodeStyle.add("Cross2", new Integer(8));
        lineNodeStyle.add("None", new Integer(9));
        lineNodeStyle.add("Star1", new Integer(10));
        lineNodeStyle.add("Star2", new Integer(11));

    // These names are aliases and reuse codes already given above. Plus1 and Cross share 7 with
    // Cross1, and Plus2 shares 8 with Cross2. Triangle1 and Triangle2 share 2 and 3 with
    // TriangleUp and TriangleDown. Square1 and Square2 share 0 and 1 with Rectangle and Diamond.
    // Star shares 10 with Star1. A stored code cannot tell an alias from the name it shares, and
    // renumbering a primary entry means renumbering its aliases as well.
    lineNodeStyle.add("Plus1", new Integer(7));
    lineNodeStyle.add("Plus2", new Integer(8));
    lineNodeStyle.add("Triangle1", new Integer(2));
    lineNodeStyle.add("Triangle2", new Integer(3));
    lineNodeStyle.add("Square1", new Integer(0));
    lineNodeStyle.add("Square2", new Integer(1));
    lineNodeStyle.add("Cross", new Integer(7));
    lineNodeStyle.add("Star", new Integer(10));
        // The default is None, code 9, which sits in the middle of the numbering rather than at 0.
        lineNodeStyle.set("None");

        staticHintType.add("Value", new Integer(0));
        staticHintType.add("CategoryName", new Integer(1));
        staticHintType.add("SeriesName", new Integer(2));
        staticHintType.set("Value");

        // The pen style codes 0 to 9 are the same in every pen list in this class, with 9 as
        // Invisible. A change to one list must be repeated in all of them, so that a stored code
        // keeps one meaning for every pen.
        penStyle.add("Solid Line", new Integer(0));
        penStyle.add("Dotted", new Integer(1));
        penStyle.add("Dashed", new Integer(2));
        penStyle.add("Long Dashed", new Integer(3));
        penStyle.add("Dash-Dotted", new Integer(4));
        penStyle.add("2Dots,3Dashes", new Integer(5));
        penStyle.add("Fine Dotted", new Integer(6));
        penStyle.add("Line Dots", new Integer(7));
        penStyle.add("2Dots,2Dashes", new Integer(8));
        penStyle.add("Invisible", new Integer(9));
        penStyle.set("Solid Line");


        endCaps.add("Butt", new Integer(0));
        endCaps.add("Round", new Integer(1));
        endCaps.add("Square", new Integer(2));
        // End caps default to Square for every pen in this class, even though Butt is code 0.
        endCaps.set("Square");

        lineJoint.add("Miter", new Integer(0));
        lineJoint.add("Round", new Integer(1));
        lineJoint.add("Bevel", new Integer(2));
        lineJoint.set("Miter");

        // Image, code 4, is offered only for this main fill. The wall, axis and hint fills stop at
        // Gradient, code 3. The main fill defaults to None.
        fillPattern.add("None", new Integer(0));
        fillPattern.add("Color", new Integer(1));
        fillPattern.add("Texture", new Integer(2));
        fillPattern.add("Gradient", new Integer(3));
        fillPattern.add("Image", new Integer(4));
        fillPattern.set("None");

        // The image layout codes are Tile 0, Center 1 and Scaled 2. The default is Tile.
        layout.add("Tile", new Integer(0));
        layout.add("Center", new Integer(1));
        layout.add("Scaled", new Integer(2));
        layout.set("Tile");

        textureStyle.add("Small Dot", new Integer(0));
        textureStyle.add("Big Dot", new Integer(1));
        textureStyle.add("Horizontal Line", new Integer(2));
        textureStyle.add("Vertical Line", new Integer(3));
        textureStyle.add("Grid", new Integer(4));
        textureStyle.add("Diagonal Up", new Integer(5));
        textureStyle.add("Diagonal Down", new Integer(6));
        textureStyle.add("Diamond Grid", new Integer(7));
        textureStyle.add("Triangle", new Integer(8));
        textureStyle.add("Raised Rectangle", new Integer(9));
        textureStyle.add("Blurred Diamond", new Integer(10));
        // None is the last texture code, 11, and it is not the default. A texture fill starts as
        // Small Dot.
        textureStyle.add("None", new Integer(11));
        textureStyle.set("Small Dot");

        // The gradient codes 0 to 3 are the same in every gradient list in this class, and each
        // defaults to Linear.
        gradientStyle.add("Linear", new Integer(0));
        gradientStyle.add("Cyclic Linear", new Integer(1));
        gradientStyle.add("Square Radial", new Integer(2));
        gradientStyle.add("Round Radial", new Integer(3));
        gradientStyle.set("Linear");

        xPenStyle.add("Solid Line", new Integer(0));
        xPenStyle.add("Dotted", new Integer(1));
        xPenStyle.add("Dashed", new Integer(2));
        xPenStyle.add("Long Dashed", new Integer(3));
        xPenStyle.add("Dash-Dotted", new Integer(4));
        xPenStyle.add("2Dots,3Dashes", new Integer(5));
        xPenStyle.add("Fine Dotted", new Integer(6));
        xPenStyle.add("Line Dots", new Integer(7));
        xPenStyle.add("2Dots,2Dashes", new Integer(8));
        xPenStyle.add("Invisible", new Integer(9));
        xPenStyle.set("Solid Line");


    y1PenStyle.add("Solid Line", new Integer(0));
        y1PenStyle.add("Dotted", new Integer(1));
        y1PenStyle.add("Dashed", new Integer(2));
        y1PenStyle.add("Long Dashed", new Integer(3));
    y1PenStyle.add("Dash-Dotted", new Integer(4));
        y1PenStyle.add("2Dots,3Dashes", new Integer(5));
        y1PenStyle.add("Fine Dotted", new Integer(6));
        y1PenStyle.add("Line Dots", new Integer(7));
        y1PenStyle.add("2Dots,2Dashes", new Integer(8));
        y1PenStyle.add("Invisible", new Integer(9));
        y1PenStyle.set("Solid Line");

    y2PenStyle.add("Solid Line", new Integer(0));
        y2PenStyle.add("Dotted", new Integer(1));
        y2PenStyle.add("Dashed", new Integer(2));
        y2PenStyle.add("Long Dashed", new Integer(3));
    y2PenStyle.add("Dash-Dotted", new Integer(4));
        y2PenStyle.add("2Dots,3Dashes", new Integer(5));
        y2PenStyle.add("Fine Dotted", new Integer(6));
        y2PenStyle.add("Line Dots", new Integer(7));
        y2PenStyle.add("2Dots,2Dashes", new Integer(8));
        y2PenStyle.add("Invisible", new Integer(9));
        y2PenStyle.set("Solid Line");


        xEndCaps.add("Butt", new Integer(0));
        xEndCaps.add("Round", new Integer(1));
        xEndCaps.add("Square", new Integer(2));
        xEndCaps.set("Square");

        xLineJoint.add("Miter", new Integer(0));
        xLineJoint.add("Round", new Integer(1));
        xLineJoint.add("Bevel", new Integer(2));
        xLineJoint.set("Miter");

        y1EndCaps.add("Butt", new Integer(0));
        y1EndCaps.add("Round", new Integer(1));
        y1EndCaps.add("Square", new Integer(2));
        y1EndCaps.set("Square");

        y1LineJoint.add("Miter", new Integer(0));
        y1LineJoint.add("Round", new Integer(1));
        y1LineJoint.add("Bevel", new Integer(2));
        y1LineJoint.set("Miter");

        y2EndCaps.add("Butt", new Integer(0));
        y2EndCaps.add("Round", new Integer(1));
        y2EndCaps.add("Square", new Integer(2));
        y2EndCaps.set("Square");

        y2LineJoint.add("Miter", new Integer(0));
        y2LineJoint.add("Round", new Integer(1));
        y2LineJoint.add("Bevel", new Integer(2));
        y2LineJoint.set("Miter");

      // The XY wall fill stops at Gradient, code 3, and offers no Image entry, unlike fillPattern.
      // It defaults to Color, and its colour, xyBgColor, is set to white near the end of the
      // constructor.
      xyFillPattern.add("None",new Integer(0));
      xyFillPattern.add("Color",new Integer(1));
      xyFillPattern.add("Texture",new Integer(2));
      xyFillPattern.add("Gradient",new Integer(3));
      xyFillPattern.set("Color");


      xyTextureStyle.add("Small Dot", new Integer(0));
      xyTextureStyle.add("Big Dot", new Integer(1));
      xyTextureStyle.add("Horizontal Line", new Integer(2));
      xyTextureStyle.add("Vertical Line", new Integer(3));
      xyTextureStyle.add("Grid", new Integer(4));
      xyTextureStyle.add("Diagonal Up", new Integer(5));
      xyTextureStyle.add("Diagonal Down", new Integer(6));
      xyTextureStyle.add("Diamond Grid", new Integer(7));
      xyTextureStyle.add("Triangle", new Integer(8));
      xyTextureStyle.add("Raised Rectangle", new Integer(9));
      xyTextureStyle.add("Blurred Diamond", new Integer(10));
      xyTextureStyle.add("None", new Integer(11));
      xyTextureStyle.set("Small Dot");

      xyGradientStyle.add("Linear", new Integer(0));
      xyGradientStyle.add("Cyclic Linear", new Integer(1));
      xyGradientStyle.add("Square Radial", new Integer(2));
      xyGradientStyle.add("Round Radial", new Integer(3));
      xyGradientStyle.set("Linear");

      // The bound fill defaults to None, unlike the XY wall fill above, which defaults to Color.
      wallBoundFillPattern.add("None",new Integer(0));
      wallBoundFillPattern.add("Color",new Integer(1));
      wallBoundFillPattern.add("Texture",new Integer(2));
      wallBoundFillPattern.add("Gradient",new Integer(3));
      wallBoundFillPattern.set("None");

      wallBoundFillTextureStyle.add("Small Dot", new Integer(0));
      wallBoundFillTextureStyle.add("Big Dot", new Integer(1));
      wallBoundFillTextureStyle.add("Horizontal Line", new Integer(2));
      wallBoundFillTextureStyle.add("Vertical Line", new Integer(3));
      wallBoundFillTextureStyle.add("Grid", new Integer(4));
      wallBoundFillTextureStyle.add("Diagonal Up", new Integer(5));
      wallBoundFillTextureStyle.add("Diagonal Down", new Integer(6));
      wallBoundFillTextureStyle.add("Diamond Grid", new Integer(7));
      wallBoundFillTextureStyle.add("Triangle", new Integer(8));
      wallBoundFillTextureStyle.add("Raised Rectangle", new Integer(9));
      wallBoundFillTextureStyle.add("Blurred Diamond", new Integer(10));
      wallBoundFillTextureStyle.add("None", new Integer(11));
      wallBoundFillTextureStyle.set("Small Dot");

      wallBoundFillGradientStyle.add("Linear", new Integer(0));
      wallBoundFillGradientStyle.add("Cyclic Linear", new Integer(1));
      wallBoundFillGradientStyle.add("Square Radial", new Integer(2));
      wallBoundFillGradientStyle.add("Round Radial", new Integer(3));
      wallBoundFillGradientStyle.set("Linear");

      // Tick mark codes are None 0, Outside 1, Inside 2 and Cross 3, and all three axes default to
      // Outside.
      tickTypeX.add("None",new Integer(0));
      tickTypeX.add("Outside",new Integer(1));
      tickTypeX.add("Inside",new Integer(2));
      tickTypeX.add("Cross",new Integer(3));
      tickTypeX.set("Outside");

      tickTypeY1.add("None",new Integer(0));
      tickTypeY1.add("Outside",new Integer(1));
      tickTypeY1.add("Inside",new Integer(2));
      tickTypeY1.add("Cross",new Integer(3));
      tickTypeY1.set("Outside");

      tickTypeY2.add("None",new Integer(0));
      tickTypeY2.add("Outside",new Integer(1));
      tickTypeY2.add("Inside",new Integer(2));
      tickTypeY2.add("Cross",new Integer(3));
      tickTypeY2.set("Outside");

      axisXPenStyle.add("Solid Line", new Integer(0));
      axisXPenStyle.add("Dotted", new Integer(1));
      axisXPenStyle.add("Dashed", new Integer(2));
      axisXPenStyle.add("Long Dashed", new Integer(3));
      axisXPenStyle.add("Dash-Dotted", new Integer(4));
      axisXPenStyle.add("2Dots,3Dashes", new Integer(5));
      axisXPenStyle.add("Fine Dotted", new Integer(6));
      axisXPenStyle.add("Line Dots", new Integer(7));
      axisXPenStyle.add("2Dots,2Dashes", new Integer(8));
      axisXPenStyle.add("Invisible", new Integer(9));
      axisXPenStyle.set("Solid Line");


    axisXEndCaps.add("Butt", new Integer(0));
        axisXEndCaps.add("Round", new Integer(1));
        axisXEndCaps.add("Square", new Integer(2));
        axisXEndCaps.set("Square");

        axisXLineJoint.add("Miter", new Integer(0));
        axisXLineJoint.add("Round", new Integer(1));
        axisXLineJoint.add("Bevel", new Integer(2));
        axisXLineJoint.set("Miter");

    axisY1PenStyle.add("Solid Line", new Integer(0));
        axisY1PenStyle.add("Dotted", new Integer(1));
        axisY1PenStyle.add("Dashed", new Integer(2));
        axisY1PenStyle.add("Long Dashed", new Integer(3));
    axisY1PenStyle.add("Dash-Dotted", new Integer(4));
        axisY1PenStyle.add("2Dots,3Dashes", new Integer(5));
        axisY1PenStyle.add("Fine Dotted", new Integer(6));
        axisY1PenStyle.add("Line Dots", new Integer(7));
        axisY1PenStyle.add("2Dots,2Dashes", new Integer(8));
        axisY1PenStyle.add("Invisible", new Integer(9));
        axisY1PenStyle.set("Solid Line");

        axisY1EndCaps.add("Butt", new Integer(0));
        axisY1EndCaps.add("Round", new Integer(1));
        axisY1EndCaps.add("Square", new Integer(2));
        axisY1EndCaps.set("Square");

        axisY1LineJoint.add("Miter", new Integer(0));
        axisY1LineJoint.add("Round", new Integer(1));
        axisY1LineJoint.add("Bevel", new Integer(2));
        axisY1LineJoint.set("Miter");

    axisY2PenStyle.add("Solid Line", new Integer(0));
        axisY2PenStyle.add("Dotted", new Integer(1));
        axisY2PenStyle.add("Dashed", new Integer(2));
        axisY2PenStyle.add("Long Dashed", new Integer(3));
    axisY2PenStyle.add("Dash-Dotted", new Integer(4));
        axisY2PenStyle.add("2Dots,3Dashes", new Integer(5));
        axisY2PenStyle.add("Fine Dotted", new Integer(6));
        axisY2PenStyle.add("Line Dots", new Integer(7));
        axisY2PenStyle.add("2Dots,2Dashes", new Integer(8));
        axisY2PenStyle.add("Invisible", new Integer(9));
        axisY2PenStyle.set("Solid Line");

        axisY2EndCaps.add("Butt", new Integer(0));
        axisY2EndCaps.add("Round", new Integer(1));
        axisY2EndCaps.add("Square", new Integer(2));
        axisY2EndCaps.set("Square");

        axisY2LineJoint.add("Miter", new Integer(0));
        axisY2LineJoint.add("Round", new Integer(1));
        axisY2LineJoint.add("Bevel", new Integer(2));
        axisY2LineJoint.set("Miter");

        tickXPenStyle.add("Solid Line", new Integer(0));
        tickXPenStyle.add("Dotted", new Integer(1));
        tickXPenStyle.add("Dashed", new Integer(2));
        tickXPenStyle.add("Long Dashed", new Integer(3));
    tickXPenStyle.add("Dash-Dotted", new Integer(4));
        tickXPenStyle.add("2Dots,3Dashes", new Integer(5));
        tickXPenStyle.add("Fine Dotted", new Integer(6));
        tickXPenStyle.add("Line Dots", new Integer(7));
        tickXPenStyle.add("2Dots,2Dashes", new Integer(8));
        tickXPenStyle.add("Invisible", new Integer(9));
        tickXPenStyle.set("Solid Line");

        tickXEndCaps.add("Butt", new Integer(0));
        tickXEndCaps.add("Round", new Integer(1));
        tickXEndCaps.add("Square", new Integer(2));
        tickXEndCaps.set("Square");

        tickXLineJoint.add("Miter", new Integer(0));
        tickXLineJoint.add("Round", new Integer(1));
        tickXLineJoint.add("Bevel", new Integer(2));
        tickXLineJoint.set("Miter");

        tickY1PenStyle.add("Solid Line", new Integer(0));
        tickY1PenStyle.add("Dotted", new Integer(1));
        tickY1PenStyle.add("Dashed", new Integer(2));
        tickY1PenStyle.add("Long Dashed", new Integer(3));
    tickY1PenStyle.add("Dash-Dotted", new Integer(4));
        tickY1PenStyle.add("2Dots,3Dashes", new Integer(5));
        tickY1PenStyle.add("Fine Dotted", new Integer(6));
        tickY1PenStyle.add("Line Dots", new Integer(7));
        tickY1PenStyle.add("2Dots,2Dashes", new Integer(8));
        tickY1PenStyle.add("Invisible", new Integer(9));
        tickY1PenStyle.set("Solid Line");

        tickY1EndCaps.add("Butt", new Integer(0));
        tickY1EndCaps.add("Round", new Integer(1));
        tickY1EndCaps.add("Square", new Integer(2));
        tickY1EndCaps.set("Square");

        tickY1LineJoint.add("Miter", new Integer(0));
        tickY1LineJoint.add("Round", new Integer(1));
        tickY1LineJoint.add("Bevel", new Integer(2));
        tickY1LineJoint.set("Miter");

        tickY2PenStyle.add("Solid Line", new Integer(0));
        tickY2PenStyle.add("Dotted", new Integer(1));
        tickY2PenStyle.add("Dashed", new Integer(2));
        tickY2PenStyle.add("Long Dashed", new Integer(3));
    tickY2PenStyle.add("Dash-Dotted", new Integer(4));
        tickY2PenStyle.add("2Dots,3Dashes", new Integer(5));
        tickY2PenStyle.add("Fine Dotted", new Integer(6));
        tickY2PenStyle.add("Line Dots", new Integer(7));
        tickY2PenStyle.add("2Dots,2Dashes", new Integer(8));
        tickY2PenStyle.add("Invisible", new Integer(9));
        tickY2PenStyle.set("Solid Line");

        tickY2EndCaps.add("Butt", new Integer(0));
        tickY2EndCaps.add("Round", new Integer(1));
        tickY2EndCaps.add("Square", new Integer(2));
        tickY2EndCaps.set("Square");

        tickY2LineJoint.add("Miter", new Integer(0));
        tickY2LineJoint.add("Round", new Integer(1));
        tickY2LineJoint.add("Bevel", new Integer(2));
        tickY2LineJoint.set("Miter");

        // Underline codes 0 to 8 are shared by the three axis fonts and the hint font, and all
        // default to None.
        axisXUnderline.add("None", new Integer(0));
        axisXUnderline.add("Single", new Integer(1));
        axisXUnderline.add("Single Lower", new Integer(2));
        axisXUnderline.add("Bold Line", new Integer(3));
        axisXUnderline.add("Bold Lower", new Integer(4));
        axisXUnderline.add("Double Lines", new Integer(5));
        axisXUnderline.add("Bold Double", new Integer(6));
        axisXUnderline.add("Patterned Line", new Integer(7));
        axisXUnderline.add("Bold Patterned", new Integer(8));
        axisXUnderline.set("None");

        axisYUnderline.add("None", new Integer(0));
        axisYUnderline.add("Single", new Integer(1));
        axisYUnderline.add("Single Lower", new Integer(2));
        axisYUnderline.add("Bold Line", new Integer(3));
        axisYUnderline.add("Bold Lower", new Integer(4));
        axisYUnderline.add("Double Lines", new Integer(5));
        axisYUnderline.add("Bold Double", new Integer(6));
        axisYUnderline.add("Patterned Line", new Integer(7));
        axisYUnderline.add("Bold Patterned", new Integer(8));
        axisYUnderline.set("None");

        axisY2Underline.add("None", new Integer(0));
        axisY2Underline.add("Single", new Integer(1));
        axisY2Underline.add("Single Lower", new Integer(2));
        axisY2Underline.add("Bold Line", new Integer(3));
        axisY2Underline.add("Bold Lower", new Integer(4));
        axisY2Underline.add("Double Lines", new Integer(5));
        axisY2Underline.add("Bold Double", new Integer(6));
        axisY2Underline.add("Patterned Line", new Integer(7));
        axisY2Underline.add("Bold Patterned", new Integer(8));
        axisY2Underline.set("None");

        // Strike-through codes 0 to 3 are shared by the axis and hint fonts, and all default to
        // None.
        axisXStrikeThrough.add("None", new Integer(0));
        axisXStrikeThrough.add("Thin Line", new Integer(1));
        axisXStrikeThrough.add("Bold Line", new Integer(2));
        axisXStrikeThrough.add("Double Lines", new Integer(3));
        axisXStrikeThrough.set("None");

        axisYStrikeThrough.add("None", new Integer(0));
        axisYStrikeThrough.add("Thin Line", new Integer(1));
        axisYStrikeThrough.add("Bold Line", new Integer(2));
        axisYStrikeThrough.add("Double Lines", new Integer(3));
        axisYStrikeThrough.set("None");

        axisY2StrikeThrough.add("None", new Integer(0));
        axisY2StrikeThrough.add("Thin Line", new Integer(1));
        axisY2StrikeThrough.add("Bold Line", new Integer(2));
        axisY2StrikeThrough.add("Double Lines", new Integer(3));
        axisY2StrikeThrough.set("None");

        // Effect1 and Effect2 are separate properties, so one label can hold both, for example
        // Shadowed (3) with Superscript (1).
        axisXFontEffect1.add("None", new Integer(0));
        axisXFontEffect1.add("Embossed", new Integer(1));
        axisXFontEffect1.add("Engraved", new Integer(2));
        axisXFontEffect1.add("Shadowed", new Integer(3));
        axisXFontEffect1.add("Outlined", new Integer(4));
        axisXFontEffect1.add("Shadowed & Outlined", new Integer(5));
        axisXFontEffect1.set("None");

        axisXFontEffect2.add("None", new Integer(0));
        axisXFontEffect2.add("Superscript", new Integer(1));
        axisXFontEffect2.add("Subscript", new Integer(2));
        axisXFontEffect2.set("None");

        axisY1FontEffect1.add("None", new Integer(0));
        axisY1FontEffect1.add("Embossed", new Integer(1));
        axisY1FontEffect1.add("Engraved", new Integer(2));
        axisY1FontEffect1.add("Shadowed", new Integer(3));
        axisY1FontEffect1.add("Outlined", new Integer(4));
        axisY1FontEffect1.add("Shadowed & Outlined", new Integer(5));
        axisY1FontEffect1.set("None");

        axisY1FontEffect2.add("None", new Integer(0));
        axisY1FontEffect2.add("Superscript", new Integer(1));
        axisY1FontEffect2.add("Subscript", new Integer(2));
        axisY1FontEffect2.set("None");

        axisY2FontEffect1.add("None", new Integer(0));
        axisY2FontEffect1.add("Embossed", new Integer(1));
        axisY2FontEffect1.add("Engraved", new Integer(2));
        axisY2FontEffect1.add("Shadowed", new Integer(3));
        axisY2FontEffect1.add("Outlined", new Integer(4));
        axisY2FontEffect1.add("Shadowed & Outlined", new Integer(5));
        axisY2FontEffect1.set("None");

        axisY2FontEffect2.add("None", new Integer(0));
        axisY2FontEffect2.add("Superscript", new Integer(1));
        axisY2FontEffect2.add("Subscript", new Integer(2));
        axisY2FontEffect2.set("None");

        axisXFontPenStyle.add("Solid Line", new Integer(0));
        axisXFontPenStyle.add("Dotted", new Integer(1));
        axisXFontPenStyle.add("Dashed", new Integer(2));
        axisXFontPenStyle.add("Long Dashed", new Integer(3));
    axisXFontPenStyle.add("Dash-Dotted", new Integer(4));
        axisXFontPenStyle.add("2Dots,3Dashes", new Integer(5));
        axisXFontPenStyle.add("Fine Dotted", new Integer(6));
        axisXFontPenStyle.add("Line Dots", new Integer(7));
        axisXFontPenStyle.add("2Dots,2Dashes", new Integer(8));
        axisXFontPenStyle.add("Invisible", new Integer(9));
        axisXFontPenStyle.set("Solid Line");

        axisXFontPenEndCaps.add("Butt", new Integer(0));
        axisXFontPenEndCaps.add("Round", new Integer(1));
        axisXFontPenEndCaps.add("Square", new Integer(2));
        axisXFontPenEndCaps.set("Square");

        axisXFontPenLineJoint.add("Miter", new Integer(0));
        axisXFontPenLineJoint.add("Round", new Integer(1));
        axisXFontPenLineJoint.add("Bevel", new Integer(2));
        axisXFontPenLineJoint.set("Miter");

        axisY1FontPenStyle.add("Solid Line", new Integer(0));
        axisY1FontPenStyle.add("Dotted", new Integer(1));
        axisY1FontPenStyle.add("Dashed", new Integer(2));
        axisY1FontPenStyle.add("Long Dashed", new Integer(3));
    axisY1FontPenStyle.add("Dash-Dotted", new Integer(4));
        axisY1FontPenStyle.add("2Dots,3Dashes", new Integer(5));
        axisY1FontPenStyle.add("Fine Dotted", new Integer(6));
        axisY1FontPenStyle.add("Line Dots", new Integer(7));
        axisY1FontPenStyle.add("2Dots,2Dashes", new Integer(8));
        axisY1FontPenStyle.add("Invisible", new Integer(9));
        axisY1FontPenStyle.set("Solid Line");

        axisY1FontPenEndCaps.add("Butt", new Integer(0));
        axisY1FontPenEndCaps.add("Round", new Integer(1));
        axisY1FontPenEndCaps.add("Square", new Integer(2));
        axisY1FontPenEndCaps.set("Square");

        axisY1FontPenLineJoint.add("Miter", new Integer(0));
        axisY1FontPenLineJoint.add("Round", new Integer(1));
        axisY1FontPenLineJoint.add("Bevel", new Integer(2));
        axisY1FontPenLineJoint.set("Miter");

        axisY2FontPenStyle.add("Solid Line", new Integer(0));
        axisY2FontPenStyle.add("Dotted", new Integer(1));
        axisY2FontPenStyle.add("Dashed", new Integer(2));
        axisY2FontPenStyle.add("Long Dashed", new Integer(3));
    axisY2FontPenStyle.add("Dash-Dotted", new Integer(4));
        axisY2FontPenStyle.add("2Dots,3Dashes", new Integer(5));
        axisY2FontPenStyle.add("Fine Dotted", new Integer(6));
        axisY2FontPenStyle.add("Line Dots", new Integer(7));
        axisY2FontPenStyle.add("2Dots,2Dashes", new Integer(8));
        axisY2FontPenStyle.add("Invisible", new Integer(9));
        axisY2FontPenStyle.set("Solid Line");

        axisY2FontPenEndCaps.add("Butt", new Integer(0));
        axisY2FontPenEndCaps.add("Round", new Integer(1));
        axisY2FontPenEndCaps.add("Square", new Integer(2));
        axisY2FontPenEndCaps.set("Square");

        axisY2FontPenLineJoint.add("Miter", new Integer(0));
        axisY2FontPenLineJoint.add("Round", new Integer(1));
        axisY2FontPenLineJoint.add("Bevel", new Integer(2));
        axisY2FontPenLineJoint.set("Miter");

      // The axis label fills default to Color, as does the hint fill further down.
      axisXFillPattern.add("None",new Integer(0));
      axisXFillPattern.add("Color",new Integer(1));
      axisXFillPattern.add("Texture",new Integer(2));
      axisXFillPattern.add("Gradient",new Integer(3));
      axisXFillPattern.set("Color");

      axisXTextureStyle.add("Small Dot", new Integer(0));
      axisXTextureStyle.add("Big Dot", new Integer(1));
      axisXTextureStyle.add("Horizontal Line", new Integer(2));
      axisXTextureStyle.add("Vertical Line", new Integer(3));
      axisXTextureStyle.add("Grid", new Integer(4));
      axisXTextureStyle.add("Diagonal Up", new Integer(5));
      axisXTextureStyle.add("Diagonal Down", new Integer(6));
      axisXTextureStyle.add("Diamond Grid", new Integer(7));
      axisXTextureStyle.add("Triangle", new Integer(8));
      axisXTextureStyle.add("Raised Rectangle", new Integer(9));
      axisXTextureStyle.add("Blurred Diamond", new Integer(10));
      axisXTextureStyle.add("None", new Integer(11));
      axisXTextureStyle.set("Small Dot");

      axisXGradientStyle.add("Linear", new Integer(0));
      axisXGradientStyle.add("Cyclic Linear", new Integer(1));
      axisXGradientStyle.add("Square Radial", new Integer(2));
      axisXGradientStyle.add("Round Radial", new Integer(3));
      axisXGradientStyle.set("Linear");

      axisY1FillPattern.add("None",new Integer(0));
      axisY1FillPattern.add("Color",new Integer(1));
      axisY1FillPattern.add("Texture",new Integer(2));
      axisY1FillPattern.add("Gradient",new Integer(3));
      axisY1FillPattern.set("Color");

      axisY1TextureStyle.add("Small Dot", new Integer(0));
      axisY1TextureStyle.add("Big Dot", new Integer(1));
      axisY1TextureStyle.add("Horizontal Line", new Integer(2));
      axisY1TextureStyle.add("Vertical Line", new Integer(3));
      axisY1TextureStyle.add("Grid", new Integer(4));
      axisY1TextureStyle.add("Diagonal Up", new Integer(5));
      axisY1TextureStyle.add("Diagonal Down", new Integer(6));
      axisY1TextureStyle.add("Diamond Grid", new Integer(7));
      axisY1TextureStyle.add("Triangle", new Integer(8));
      axisY1TextureStyle.add("Raised Rectangle", new Integer(9));
      axisY1TextureStyle.add("Blurred Diamond", new Integer(10));
      axisY1TextureStyle.add("None", new Integer(11));
      axisY1TextureStyle.set("Small Dot");

      axisY1GradientStyle.add("Linear", new Integer(0));
      axisY1GradientStyle.add("Cyclic Linear", new Integer(1));
      axisY1GradientStyle.add("Square Radial", new Integer(2));
      axisY1GradientStyle.add("Round Radial", new Integer(3));
      axisY1GradientStyle.set("Linear");

      axisY2FillPattern.add("None",new Integer(0));
      axisY2FillPattern.add("Color",new Integer(1));
      axisY2FillPattern.add("Texture",new Integer(2));
      axisY2FillPattern.add("Gradient",new Integer(3));
      axisY2FillPattern.set("Color");

      axisY2TextureStyle.add("Small Dot", new Integer(0));
      axisY2TextureStyle.add("Big Dot", new Integer(1));
      axisY2TextureStyle.add("Horizontal Line", new Integer(2));
      axisY2TextureStyle.add("Vertical Line", new Integer(3));
      axisY2TextureStyle.add("Grid", new Integer(4));
      axisY2TextureStyle.add("Diagonal Up", new Integer(5));
      axisY2TextureStyle.add("Diagonal Down", new Integer(6));
      axisY2TextureStyle.add("Diamond Grid", new Integer(7));
      axisY2TextureStyle.add("Triangle", new Integer(8));
      axisY2TextureStyle.add("Raised Rectangle", new Integer(9));
      axisY2TextureStyle.add("Blurred Diamond", new Integer(10));
      axisY2TextureStyle.add("None", new Integer(11));
      axisY2TextureStyle.set("Small Dot");

      axisY2GradientStyle.add("Linear", new Integer(0));
      axisY2GradientStyle.add("Cyclic Linear", new Integer(1));
      axisY2GradientStyle.add("Square Radial", new Integer(2));
      axisY2GradientStyle.add("Round Radial", new Integer(3));
      axisY2GradientStyle.set("Linear");


    // The field was created with a null colour. This call replaces it with white during
    // construction, so the wall background is not null once the constructor returns.
    xyBgColor.set(Color.white);
    // The codes follow the lineNodeStyle numbering but are listed in a different order, with None
    // first. Each code keeps its meaning whatever its place in the list. "Rectange" is the name
    // this list gives code 0, so lookups by name must use that spelling. The default is Star2,
    // code 11, unlike lineNodeStyle, which defaults to None.
    meanLineNodeStyle.add("None", new Integer(9));
    meanLineNodeStyle.add("Rectange", new Integer(0));
    meanLineNodeStyle.add("Diamond", new Integer(1));
    meanLineNodeStyle.add("TriangleUp", new Integer(2));
    meanLineNodeStyle.add("TriangleDown", new Integer(3));
    meanLineNodeStyle.add("TriangleLeft", new Integer(4));
    meanLineNodeStyle.add("TriangleRight", new Integer(5));
    meanLineNodeStyle.add("Circle", new Integer(6));
    meanLineNodeStyle.add("Cross1", new Integer(7));
    meanLineNodeStyle.add("Cross2", new Integer(8));
    meanLineNodeStyle.add("Star1", new Integer(10));
    meanLineNodeStyle.add("Star2", new Integer(11));
    meanLineNodeStyle.set("Star2");

    // The mean line types are None 0, Line 1, Curve2 2 and Curve3 3. The default is Line.
    meanLineType.add("None", new Integer(0));
    meanLineType.add("Line", new Integer(1));
    meanLineType.add("Curve2", new Integer(2));
    meanLineType.add("Curve3", new Integer(3));
    meanLineType.set("Line");

      // The codes start at 1, not 0, unlike the other enumerations in this class.
      thresholdLineStyle.add("Style1", new Integer(1));
      thresholdLineStyle.add("Style2", new Integer(2));
      thresholdLineStyle.set("Style1");

      // The default is Diamond, code 1, not the first entry in the list.
      guageLineStyle.add("Triangle", new Integer(0));
      guageLineStyle.add("Diamond", new Integer(1));
      guageLineStyle.add("Arrow", new Integer(2));
      guageLineStyle.set("Diamond");

      guageLineArrowStyle.add("Arrow1", new Integer(0));
      guageLineArrowStyle.add("Arrow2", new Integer(1));
      guageLineArrowStyle.add("Arrow3", new Integer(2));
      guageLineArrowStyle.set("Arrow1");

      // The codes here are 0, 1 and 3. Code 2 is not offered, so a stored 2 matches no name in
      // this list.
      guageCurveStyle.add("OutIn", new Integer(0));
      guageCurveStyle.add("Middle", new Integer(1));
      guageCurveStyle.add("None", new Integer(3));
      guageCurveStyle.set("OutIn");

      // Every Outline and VariabledDash flag set here, the four margins and the three best-effort
      // switches are marked as not changeable by others. A new pen whose flags should behave like
      // the rest needs the same call.
      outlined.setCanChangeByOthers(false);
      variabledDash.setCanChangeByOthers(false);
      xOutlined.setCanChangeByOthers(false);
      xVariabledDash.setCanChangeByOthers(false);
      y1Outlined.setCanChangeByOthers(false);
      y1VariabledDash.setCanChangeByOthers(false);
      y2Outlined.setCanChangeByOthers(false);
      y2VariabledDash.setCanChangeByOthers(false);
      axisXOutlined.setCanChangeByOthers(false);
      axisXVariabledDash.setCanChangeByOthers(false);
      axisY1Outlined.setCanChangeByOthers(false);
      axisY1VariabledDash.setCanChangeByOthers(false);
      axisY2Outlined.setCanChangeByOthers(false);
      axisY2VariabledDash.setCanChangeByOthers(false);
      tickXOutlined.setCanChangeByOthers(false);
      tickY1Outlined.setCanChangeByOthers(false);
      tickY2Outlined.setCanChangeByOthers(false);
      axisXFontPenOutlined.setCanChangeByOthers(false);
      axisY1FontPenOutlined.setCanChangeByOthers(false);
      axisY2FontPenOutlined.setCanChangeByOthers(false);
      top.setCanChangeByOthers(false);
      bottom.setCanChangeByOthers(false);
      left.setCanChangeByOthers(false);
      right.setCanChangeByOthers(false);
      drawtickXbesteffort.setCanChangeByOthers(false);
      drawtickYbesteffort.setCanChangeByOthers(false);
      drawtickY2besteffort.setCanChangeByOthers(false);
      contourPenOutlined.setCanChangeByOthers(false);
      contourPenVariabledDash.setCanChangeByOthers(false);

  contourPenStyle.add("Solid Line", new Integer(0));
  contourPenStyle.add("Dotted", new Integer(1));
  contourPenStyle.add("Dashed", new Integer(2));
  contourPenStyle.add("Long Dashed", new Integer(3));
  contourPenStyle.add("Dash-Dotted", new Integer(4));
  contourPenStyle.add("2Dots,3Dashes", new Integer(5));
  contourPenStyle.add("Fine Dotted", new Integer(6));
  contourPenStyle.add("Line Dots", new Integer(7));
  contourPenStyle.add("2Dots,2Dashes", new Integer(8));
  contourPenStyle.add("Invisible", new Integer(9));
  contourPenStyle.set("Solid Line");

  contourPenEndCaps.add("Butt", new Integer(0));
  contourPenEndCaps.add("Round", new Integer(1));
  contourPenEndCaps.add("Square", new Integer(2));
  contourPenEndCaps.set("Square");

  contourPenLineJoint.add("Miter", new Integer(0));
  contourPenLineJoint.add("Round", new Integer(1));
  contourPenLineJoint.add("Bevel", new Integer(2));
  // The contour pen is the only pen in this class whose line joint defaults to Round. Every other
  // line joint defaults to Miter.
  contourPenLineJoint.set("Round");


      // The hint font pen's Outline and VariabledDash flags are marked in the same way as the
      // flags above.
      hintFontPenOutlined.setCanChangeByOthers(false);
      hintFontPenVariabledDash.setCanChangeByOthers(false);

  hintUnderline.add("None", new Integer(0));
  hintUnderline.add("Single", new Integer(1));
  hintUnderline.add("Single Lower", new Integer(2));
  hintUnderline.add("Bold Line", new Integer(3));
  hintUnderline.add("Bold Lower", new Integer(4));
  hintUnderline.add("Double Lines", new Integer(5));
  hintUnderline.add("Bold Double", new Integer(6));
  hintUnderline.add("Patterned Line", new Integer(7));
  hintUnderline.add("Bold Patterned", new Integer(8));
  hintUnderline.set("None");

  hintFontPenStyle.add("Solid Line", new Integer(0));
  hintFontPenStyle.add("Dotted", new Integer(1));
  hintFontPenStyle.add("Dashed", new Integer(2));
  hintFontPenStyle.add("Long Dashed", new Integer(3));
  hintFontPenStyle.add("Dash-Dotted", new Integer(4));
  hintFontPenStyle.add("2Dots,3Dashes", new Integer(5));
  hintFontPenStyle.add("Fine Dotted", new Integer(6));
  hintFontPenStyle.add("Line Dots", new Integer(7));
  hintFontPenStyle.add("2Dots,2Dashes", new Integer(8));
  hintFontPenStyle.add("Invisible", new Integer(9));
  hintFontPenStyle.set("Solid Line");

  hintFontPenEndCaps.add("Butt", new Integer(0));
  hintFontPenEndCaps.add("Round", new Integer(1));
  hintFontPenEndCaps.add("Square", new Integer(2));
  hintFontPenEndCaps.set("Square");


  hintFontPenLineJoint.add("Miter", new Integer(0));
  hintFontPenLineJoint.add("Round", new Integer(1));
  hintFontPenLineJoint.add("Bevel", new Integer(2));
  hintFontPenLineJoint.set("Miter");


  hintStrikeThrough.add("None", new Integer(0));
  hintStrikeThrough.add("Thin Line", new Integer(1));
  hintStrikeThrough.add("Bold Line", new Integer(2));
  hintStrikeThrough.add("Double Lines", new Integer(3));
  hintStrikeThrough.set("None");



  hintFontEffect1.add("None", new Integer(0));
  hintFontEffect1.add("Embossed", new Integer(1));
  hintFontEffect1.add("Engraved", new Integer(2));
  hintFontEffect1.add("Shadowed", new Integer(3));
  hintFontEffect1.add("Outlined", new Integer(4));
  hintFontEffect1.add("Shadowed & Outlined", new Integer(5));
  hintFontEffect1.set("None");

  hintFontEffect2.add("None", new Integer(0));
  hintFontEffect2.add("Superscript", new Integer(1));
  hintFontEffect2.add("Subscript", new Integer(2));
  hintFontEffect2.set("None");

  hintFillPattern.add("None",new Integer(0));
  hintFillPattern.add("Color",new Integer(1));
  hintFillPattern.add("Texture",new Integer(2));
  hintFillPattern.add("Gradient",new Integer(3));
  hintFillPattern.set("Color");

  hintTextureStyle.add("Small Dot", new Integer(0));
  hintTextureStyle.add("Big Dot", new Integer(1));
  hintTextureStyle.add("Horizontal Line", new Integer(2));
  hintTextureStyle.add("Vertical Line", new Integer(3));
  hintTextureStyle.add("Grid", new Integer(4));
  hintTextureStyle.add("Diagonal Up", new Integer(5));
  hintTextureStyle.add("Diagonal Down", new Integer(6));
  hintTextureStyle.add("Diamond Grid", new Integer(7));
  hintTextureStyle.add("Triangle", new Integer(8));
  hintTextureStyle.add("Raised Rectangle", new Integer(9));
  hintTextureStyle.add("Blurred Diamond", new Integer(10));
  hintTextureStyle.add("None", new Integer(11));
  hintTextureStyle.set("Small Dot");

  hintGradientStyle.add("Linear", new Integer(0));
  hintGradientStyle.add("Cyclic Linear", new Integer(1));
  hintGradientStyle.add("Square Radial", new Integer(2));
  hintGradientStyle.add("Round Radial", new Integer(3));
  hintGradientStyle.set("Linear");

    }
}
