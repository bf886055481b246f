package jet.report;

import java.awt.Color;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetUnitNumber;

// Chart coordinate paper. Declares the main pen, wall, grid and label properties;
// the constructor sets their default values and registers the property groups
// and the choices of each enumeration.
public class JetRptChartCoordinatepaper extends JRObjectTemplate
{

    public JetEnumeration mode = new JetEnumeration(this, "Mode");
    public JetEnumeration penStyle = new JetEnumeration(this, "PenStyle");
    /**
     * Thickness fields are JetUnitNumber, and the constructor sets their defaults through
     * convertSize. The plain JetNumber margins below get no default there.
     */
    public JetUnitNumber penThickness = new JetUnitNumber(this, "PenThickness");
    public JetEnumeration endCaps = new JetEnumeration(this, "EndCaps");
    public JetEnumeration lineJoint = new JetEnumeration(this, "LineJoint");
    /**
     * Every pen Outline and VariabledDash flag in this class is created with false.
     */
    public JetBoolean outlined = new JetBoolean(this, "Outline", false);
    public JetBoolean variabledDash = new JetBoolean(this, "VariabledDash", false);
    public JetEnumeration fillPattern = new JetEnumeration(this, "FillPattern");
    /**
     * The four margins are plain JetNumber fields with no default set in the constructor. The
     * constructor marks them with setCanChangeByOthers(false).
     */
    public JetNumber top = new JetNumber(this, "Top");
    public JetNumber left = new JetNumber(this, "Left");
    public JetNumber right = new JetNumber(this, "Right");
    public JetNumber bottom = new JetNumber(this, "Bottom");
    public JetEnumeration textureStyle = new JetEnumeration(this, "TextureStyle");
    public JetEnumeration gradientStyle = new JetEnumeration(this, "GradientStyle");
    /**
     * Field layout backs the property "ImageLayout", and labelvalue and labelposition back
     * "LabelValue" and "LabelPosition". Group entries refer to these strings, not to the field
     * names.
     */
    public JetEnumeration layout = new JetEnumeration(this, "ImageLayout");
    public JetEnumeration labelvalue = new JetEnumeration(this, "LabelValue");
    public JetEnumeration labelposition = new JetEnumeration(this, "LabelPosition");
    /**
     * The grid pen fields drop the Grid prefix that their property names carry; for example,
     * xPenStyle is "GridXPenStyle".
     */
    public JetEnumeration xPenStyle = new JetEnumeration(this, "GridXPenStyle");
    public JetUnitNumber xPenThickness = new JetUnitNumber(this, "GridXPenThickness");
    public JetEnumeration xEndCaps = new JetEnumeration(this, "GridXEndCaps");
    public JetEnumeration xLineJoint = new JetEnumeration(this, "GridXLineJoint");
    public JetBoolean xOutlined = new JetBoolean(this, "GridXOutline", false);
    public JetBoolean xVariabledDash = new JetBoolean(this, "GridXVariabledDash", false);
    public JetEnumeration yPenStyle = new JetEnumeration(this, "GridYPenStyle");
    public JetUnitNumber yPenThickness = new JetUnitNumber(this, "GridYPenThickness");
    public JetEnumeration yEndCaps = new JetEnumeration(this, "GridYEndCaps");
    public JetEnumeration yLineJoint = new JetEnumeration(this, "GridYLineJoint");
    public JetBoolean yOutlined = new JetBoolean(this, "GridYOutline", false);
    public JetBoolean yVariabledDash = new JetBoolean(this, "GridYVariabledDash", false);
    public JetEnumeration zPenStyle = new JetEnumeration(this, "GridZPenStyle");
    public JetUnitNumber zPenThickness = new JetUnitNumber(this, "GridZPenThickness");
    public JetEnumeration zEndCaps = new JetEnumeration(this, "GridZEndCaps");
    public JetEnumeration zLineJoint = new JetEnumeration(this, "GridZLineJoint");
    public JetBoolean zOutlined = new JetBoolean(this, "GridZOutline", false);
    public JetBoolean zVariabledDash = new JetBoolean(this, "GridZVariabledDash", false);
    public JetEnumeration xyFillPattern = new JetEnumeration(this, "XYWallFillPattern");
    /**
     * The wall colours start as null here and are set to white in the constructor.
     */
    public JetColor xyBgColor = new JetColor(this, "XYWallBackgroundColor", null, true);
    public JetEnumeration xyTextureStyle = new JetEnumeration(this, "XYWallTextureStyle");
    public JetEnumeration xyGradientStyle = new JetEnumeration(this, "XYWallGradientStyle");
    public JetEnumeration yzFillPattern = new JetEnumeration(this, "YZWallFillPattern");
    public JetColor yzBgColor = new JetColor(this, "YZWallBackgroundColor", null, true);
    public JetEnumeration yzTextureStyle = new JetEnumeration(this, "YZWallTextureStyle");
    public JetEnumeration yzGradientStyle = new JetEnumeration(this, "YZWallGradientStyle");
    public JetEnumeration floorFillPattern = new JetEnumeration(this, "FloorFillPattern");
    public JetColor floorBgColor = new JetColor(this, "FloorBackgroundColor", null, true);
    public JetEnumeration floorTextureStyle = new JetEnumeration(this, "FloorTextureStyle");
    public JetEnumeration floorGradientStyle = new JetEnumeration(this, "FloorGradientStyle");
    public JetEnumeration wallBoundFillPattern = new JetEnumeration(this, "WallBoundFillPattern");
    public JetEnumeration wallBoundFillTextureStyle = new JetEnumeration(this, "WallBoundFillTextureStyle");
    public JetEnumeration wallBoundFillGradientStyle = new JetEnumeration(this, "WallBoundFillGradientStyle");
    /**
     * Field tickTypeX backs the property "TickMarkTypeX", which the AxisX group lists by that
     * string.
     */
    public JetEnumeration tickTypeX = new JetEnumeration(this, "TickMarkTypeX");

    /**
     * Field axisXPenStyle backs "AxisXPenStyle". Its choices are filled with the same 0 to 9
     * numbering as every other pen.
     */
    public JetEnumeration axisXPenStyle = new JetEnumeration(this, "AxisXPenStyle");

    /**
     * Field axisXPenThickness backs "AxisXPenThickness" and defaults to convertSize(2), like the
     * other axis and tick pens.
     */
    public JetUnitNumber axisXPenThickness = new JetUnitNumber(this, "AxisXPenThickness");

    /**
     * Sets every default in a fixed order: sizes, label choices, object type and bounds, property
     * groups, then enumeration choices and flags. Every enumeration gets its add calls before its
     * set call, because set picks a choice by display name.
     */
    public JetRptChartCoordinatepaper()
    {
        // Every default size goes through convertSize rather than being stored raw, so each
        // literal is the input to that conversion, not the stored value. The three label widths
        // are the only negative input here, -1; every other size input is positive.
        axisXLabelWidth.setUnitValue(convertSize(-1));
        axisYLabelWidth.setUnitValue(convertSize(-1));
        axisZLabelWidth.setUnitValue(convertSize(-1));
        // The axis label fonts use 12 as input; the hint font below uses 18.
        axisXFontSize.setUnitValue(convertSize(12));
        axisYFontSize.setUnitValue(convertSize(12));
        axisZFontSize.setUnitValue(convertSize(12));
        // The main, grid and contour pens start from convertSize(1), while the axis and tick mark
        // pens below start from convertSize(2). Axes and ticks therefore get twice the thickness
        // input of grid lines.
        penThickness.setUnitValue(convertSize(1));
        xPenThickness.setUnitValue(convertSize(1));
        yPenThickness.setUnitValue(convertSize(1));
        zPenThickness.setUnitValue(convertSize(1));
        axisXPenThickness.setUnitValue(convertSize(2));
        axisYPenThickness.setUnitValue(convertSize(2));
        axisZPenThickness.setUnitValue(convertSize(2));
        tickXPenThickness.setUnitValue(convertSize(2));
        tickYPenThickness.setUnitValue(convertSize(2));
        tickZPenThickness.setUnitValue(convertSize(2));
        contourPenThickness.setUnitValue(convertSize(1));

        // The hint font size input is 18, larger than the 12 given to the three axis fonts.
        hintFontSize.setUnitValue(convertSize(18));
        // Each enumeration choice pairs a display name with an Integer. Set selects by display
        // name, so each set call comes after its adds and must name one of them exactly, including
        // case and spaces. Label values run from 0 to 2, with Intact as the default.
        labelvalue.add("Intact", new Integer(0));
        labelvalue.add("Percent", new Integer(1));
        labelvalue.add("None", new Integer(2));
        labelvalue.set("Intact");
        // Label positions run from 0 to 2, with Sticker (0) as the default.
        labelposition.add("Sticker", new Integer(0));
        labelposition.add("SlimLeg", new Integer(1));
        labelposition.add("BestFit", new Integer(2));
        labelposition.set("Sticker");

        setObjectType(72);
        // The default bounds go through convertSize like every size here. With inputs X 0, Y 37,
        // width 390 and height 335, the far corner falls at 0 + 390 = 390 across and 37 + 335 =
        // 372 down, before conversion.
        iNX = convertSize(0);
        iNY = convertSize(37);
        iNWidth = convertSize(390);
        iNHeight = convertSize(335);

        // Drops the Excel property group for this object. None of the groups added below uses that
        // name.
        removePropertyGroup("Excel");
        // Each group is created with addPropertyGroup before any addPropertyToGroup call names it;
        // keep that order when adding groups. Properties are named by the string given to their
        // constructor, not by field name. For example, field outlined is "Outline", field layout
        // is "ImageLayout" and field xPenStyle is "GridXPenStyle". If a string is renamed in one
        // place only, the group entry points at a different name.
        addPropertyGroup("CoordinatePaper");

        addPropertyToGroup("ShowWalls", "CoordinatePaper");
        addPropertyToGroup("AngleX", "CoordinatePaper");
        addPropertyToGroup("AngleY", "CoordinatePaper");
        addPropertyToGroup("AngleZ", "CoordinatePaper");
        addPropertyToGroup("ScaleX", "CoordinatePaper");
        addPropertyToGroup("ScaleY", "CoordinatePaper");
        addPropertyToGroup("ScaleZ", "CoordinatePaper");
        addPropertyToGroup("Contour", "CoordinatePaper");
        addPropertyToGroup("Interactive", "CoordinatePaper");
        addPropertyToGroup("Perspective", "CoordinatePaper");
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
        // Top, Left, Right and Bottom are the JetNumber fields declared above. The constructor
        // marks them with setCanChangeByOthers(false).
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
        // LabelValue and LabelPosition are the enumerations filled at the start of this
        // constructor.
        addPropertyToGroup("LabelValue", "CoordinatePaper");
        addPropertyToGroup("LabelPrecision", "CoordinatePaper");
        addPropertyToGroup("LabelScale", "CoordinatePaper");
        addPropertyToGroup("LabelPosition", "CoordinatePaper");
        addPropertyToGroup("LineThickness", "CoordinatePaper");

        // In the contour pen group, the enumerations are filled near the end, where the joint
        // defaults to Round.
        addPropertyGroup("ContourPen");
        addPropertyToGroup("ContourPenStyle", "ContourPen");
        addPropertyToGroup("ContourPenColor", "ContourPen");
        addPropertyToGroup("ContourPenThickness", "ContourPen");
        addPropertyToGroup("ContourPenEndCaps", "ContourPen");
        addPropertyToGroup("ContourPenLineJoint", "ContourPen");
        addPropertyToGroup("ContourPenOutline", "ContourPen");
        addPropertyToGroup("ContourPenVariabledDash", "ContourPen");
        addPropertyToGroup("ContourPenTransparency", "ContourPen");


        // In the hint text style group, the size default is set near the top with convertSize(18)
        // and the choices near the end.
        addPropertyGroup("HintTextStyle");

        addPropertyToGroup("HintFontFace", "HintTextStyle");
        addPropertyToGroup("HintFontStyle", "HintTextStyle");
        addPropertyToGroup("HintFontUnderline", "HintTextStyle");
        addPropertyToGroup("HintFontStrikeThrough", "HintTextStyle");
        addPropertyToGroup("HintFontSize", "HintTextStyle");
        addPropertyToGroup("HintFontShearing", "HintTextStyle");
        addPropertyToGroup("HintFontRotation", "HintTextStyle");
        addPropertyToGroup("HintFontSpecialEffect1", "HintTextStyle");
        addPropertyToGroup("HintFontSpecialEffect2", "HintTextStyle");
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

        // The X, Y and Z grid blocks share one nine-entry pattern: Show flag, style, colour,
        // thickness, end caps, joint, outline, variable dash and transparency. Keep the three
        // blocks parallel when adding a grid property.
        addPropertyGroup("Gridline");
        addPropertyToGroup("ShowXGrid", "Gridline");
        addPropertyToGroup("GridXPenStyle", "Gridline");
        addPropertyToGroup("GridXPenColor", "Gridline");
        addPropertyToGroup("GridXPenThickness", "Gridline");
        addPropertyToGroup("GridXEndCaps", "Gridline");
        addPropertyToGroup("GridXLineJoint", "Gridline");
        addPropertyToGroup("GridXOutline", "Gridline");
        addPropertyToGroup("GridXVariabledDash", "Gridline");
        addPropertyToGroup("GridXTransparency", "Gridline");

        addPropertyToGroup("ShowYGrid", "Gridline");
        addPropertyToGroup("GridYPenStyle", "Gridline");
        addPropertyToGroup("GridYPenColor", "Gridline");
        addPropertyToGroup("GridYPenThickness", "Gridline");
        addPropertyToGroup("GridYEndCaps", "Gridline");
        addPropertyToGroup("GridYLineJoint", "Gridline");
        addPropertyToGroup("GridYOutline", "Gridline");
        addPropertyToGroup("GridYVariabledDash", "Gridline");
        addPropertyToGroup("GridYTransparency", "Gridline");

        addPropertyToGroup("ShowZGrid", "Gridline");
        addPropertyToGroup("GridZPenStyle", "Gridline");
        addPropertyToGroup("GridZPenColor", "Gridline");
        addPropertyToGroup("GridZPenThickness", "Gridline");
        addPropertyToGroup("GridZEndCaps", "Gridline");
        addPropertyToGroup("GridZLineJoint", "Gridline");
        addPropertyToGroup("GridZOutline", "Gridline");
        addPropertyToGroup("GridZVariabledDash", "Gridline");
        addPropertyToGroup("GridZTransparency", "Gridline");


        // The Wall group covers four surfaces in the same thirteen-entry pattern (XY wall, YZ
        // wall, floor and wall bound fill), followed by the threshold lines and FillTransparent.
        addPropertyGroup("Wall");

        addPropertyToGroup("XYWallFillPattern", "Wall");
        addPropertyToGroup("XYWallBackgroundTransparency", "Wall");
        addPropertyToGroup("XYWallBackgroundColor", "Wall");
        addPropertyToGroup("XYWallTextureStyle", "Wall");
        addPropertyToGroup("XYWallTextureForeColor", "Wall");
        addPropertyToGroup("XYWallTextureBackColor", "Wall");
        addPropertyToGroup("XYWallGradientStyle", "Wall");
        addPropertyToGroup("XYWallGradientStartColor", "Wall");
        addPropertyToGroup("XYWallGradientEndColor", "Wall");
        addPropertyToGroup("XYWallGradientStartX", "Wall");
        addPropertyToGroup("XYWallGradientStartY", "Wall");
        addPropertyToGroup("XYWallGradientEndX", "Wall");
        addPropertyToGroup("XYWallGradientEndY", "Wall");

        addPropertyToGroup("YZWallFillPattern", "Wall");
        addPropertyToGroup("YZWallBackgroundTransparency", "Wall");
        addPropertyToGroup("YZWallBackgroundColor", "Wall");
        addPropertyToGroup("YZWallTextureStyle", "Wall");
        addPropertyToGroup("YZWallTextureForeColor", "Wall");
        addPropertyToGroup("YZWallTextureBackColor", "Wall");
        addPropertyToGroup("YZWallGradientStyle", "Wall");
        addPropertyToGroup("YZWallGradientStartColor", "Wall");
        addPropertyToGroup("YZWallGradientEndColor", "Wall");
        addPropertyToGroup("YZWallGradientStartX", "Wall");
        addPropertyToGroup("YZWallGradientStartY", "Wall");
        addPropertyToGroup("YZWallGradientEndX", "Wall");
        addPropertyToGroup("YZWallGradientEndY", "Wall");

        addPropertyToGroup("FloorFillPattern", "Wall");
        addPropertyToGroup("FloorBackgroundTransparency", "Wall");
        addPropertyToGroup("FloorBackgroundColor", "Wall");
        addPropertyToGroup("FloorTextureStyle", "Wall");
        addPropertyToGroup("FloorTextureForeColor", "Wall");
        addPropertyToGroup("FloorTextureBackColor", "Wall");
        addPropertyToGroup("FloorGradientStyle", "Wall");
        addPropertyToGroup("FloorGradientStartColor", "Wall");
        addPropertyToGroup("FloorGradientEndColor", "Wall");
        addPropertyToGroup("FloorGradientStartX", "Wall");
        addPropertyToGroup("FloorGradientStartY", "Wall");
        addPropertyToGroup("FloorGradientEndX", "Wall");
        addPropertyToGroup("FloorGradientEndY", "Wall");

        // The wall bound fill uses "Color" and "Transparency" where the wall surfaces use
        // "BackgroundColor" and "BackgroundTransparency". Each name must match the property
        // exactly as written.
        addPropertyToGroup("WallBoundFillPattern", "Wall");
        addPropertyToGroup("WallBoundFillTransparency", "Wall");
        addPropertyToGroup("WallBoundFillColor", "Wall");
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

        // Each of the two threshold lines has a show flag, a value and a colour; the second set
        // carries the suffix 2.
        addPropertyToGroup("ShowThresholdLine", "Wall");
        addPropertyToGroup("ShowThresholdLine2", "Wall");
        addPropertyToGroup("ThresholdValue", "Wall");
        addPropertyToGroup("ThresholdLineColor", "Wall");
        addPropertyToGroup("ThresholdValue2", "Wall");
        addPropertyToGroup("ThresholdLineColor2", "Wall");

        addPropertyToGroup("FillTransparent", "Wall");

        // The AxisX and AxisZ groups list label count and label spacing; the AxisY group lists
        // value range, tick count and increment instead.
        addPropertyGroup("AxisX");
        addPropertyToGroup("ShowAxisX", "AxisX");
        addPropertyToGroup("TickMarkTypeX", "AxisX");
        addPropertyToGroup("ShowTickMarkLabelsX", "AxisX");
        addPropertyToGroup("NumOfLabelsX", "AxisX");
        addPropertyToGroup("LabelEveryNTickMarksX", "AxisX");
        addPropertyToGroup("LabelAxisGapX", "AxisX");
        addPropertyToGroup("TickMarkLengthX", "AxisX");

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
        // AxisXWordWrap and AxisZWordWrap each close their group; AxisY has no counterpart.
        addPropertyToGroup("AxisXWordWrap", "AxisX");

        addPropertyGroup("AxisY");
        addPropertyToGroup("ShowAxisY", "AxisY");
        addPropertyToGroup("TickMarkTypeY", "AxisY");
        addPropertyToGroup("ShowTickMarkLabelsY", "AxisY");
        // Only the Y axis group lists MaxValue, MinValue, NumberOfTickMarks and AxisIncrement. In
        // this position the X and Z groups list NumOfLabels and LabelEveryNTickMarks instead.
        addPropertyToGroup("MaxValue", "AxisY");
        addPropertyToGroup("MinValue", "AxisY");
        addPropertyToGroup("LabelAxisGapY", "AxisY");
        addPropertyToGroup("TickMarkLengthY", "AxisY");
        addPropertyToGroup("NumberOfTickMarks", "AxisY");
        addPropertyToGroup("AxisIncrement", "AxisY");

        addPropertyToGroup("AxisYPenStyle", "AxisY");
        addPropertyToGroup("AxisYPenColor", "AxisY");
        addPropertyToGroup("AxisYPenThickness", "AxisY");
        addPropertyToGroup("AxisYPenEndCaps", "AxisY");
        addPropertyToGroup("AxisYPenLineJoint", "AxisY");
        addPropertyToGroup("AxisYPenOutline", "AxisY");
        addPropertyToGroup("AxisYPenVariabledDash", "AxisY");
        addPropertyToGroup("AxisYTransparency", "AxisY");

        addPropertyToGroup("TickMarkYPenStyle", "AxisY");
        addPropertyToGroup("TickMarkYPenColor", "AxisY");
        addPropertyToGroup("TickMarkYPenThickness", "AxisY");
        addPropertyToGroup("TickMarkYPenEndCaps", "AxisY");
        addPropertyToGroup("TickMarkYPenLineJoint", "AxisY");
        addPropertyToGroup("TickMarkYPenOutline", "AxisY");
        addPropertyToGroup("TickMarkYPenVariabledDash", "AxisY");
        addPropertyToGroup("TickMarkYTransparency", "AxisY");
        
        addPropertyToGroup("AxisYFontFace", "AxisY");
        addPropertyToGroup("AxisYFontStyle", "AxisY");
        addPropertyToGroup("AxisYFontUnderline", "AxisY");
        addPropertyToGroup("AxisYFontStrikeThrough", "AxisY");
        addPropertyToGroup("AxisYFontSize", "AxisY");
        addPropertyToGroup("AxisYFontShearing", "AxisY");
        addPropertyToGroup("AxisYFontRotation", "AxisY");
        addPropertyToGroup("AxisYFontSpecialEffect1", "AxisY");
        addPropertyToGroup("AxisYFontSpecialEffect2", "AxisY");
        addPropertyToGroup("AxisYFontPenStyle", "AxisY");
        addPropertyToGroup("AxisYFontPenColor", "AxisY");
        addPropertyToGroup("AxisYFontPenEndCaps", "AxisY");
        addPropertyToGroup("AxisYFontPenLineJoint", "AxisY");
        addPropertyToGroup("AxisYFontPenOutline", "AxisY");
        addPropertyToGroup("AxisYFontPenVariabledDash", "AxisY");
        addPropertyToGroup("AxisYFontPenTransparency", "AxisY");
        addPropertyToGroup("AxisYFillPattern", "AxisY");
        addPropertyToGroup("AxisYBackgroundTransparency", "AxisY");
        addPropertyToGroup("AxisYColor", "AxisY");
        addPropertyToGroup("AxisYTextureStyle", "AxisY");
        addPropertyToGroup("AxisYTextureForeColor", "AxisY");
        addPropertyToGroup("AxisYTextureBackColor", "AxisY");
        addPropertyToGroup("AxisYGradientStyle", "AxisY");
        addPropertyToGroup("AxisYGradientStartColor", "AxisY");
        addPropertyToGroup("AxisYGradientEndColor", "AxisY");
        addPropertyToGroup("AxisYGradientStartX", "AxisY");
        addPropertyToGroup("AxisYGradientStartY", "AxisY");
        addPropertyToGroup("AxisYGradientEndX", "AxisY");
        addPropertyToGroup("AxisYGradientEndY", "AxisY");

        addPropertyToGroup("AxisYLabelWidth", "AxisY");
        // The Y axis group ends with DrawAxisYBestEffort. Unlike the X and Z groups, it has no
        // word wrap entry.
        addPropertyToGroup("DrawAxisYBestEffort", "AxisY");

        addPropertyGroup("AxisZ");
        addPropertyToGroup("ShowAxisZ", "AxisZ");
        addPropertyToGroup("TickMarkTypeZ", "AxisZ");
        addPropertyToGroup("ShowTickMarkLabelsZ", "AxisZ");
        addPropertyToGroup("NumOfLabelsZ", "AxisZ");
        addPropertyToGroup("LabelEveryNTickMarksZ", "AxisZ");
        addPropertyToGroup("LabelAxisGapZ", "AxisZ");
        addPropertyToGroup("TickMarkLengthZ", "AxisZ");

        addPropertyToGroup("AxisZPenStyle", "AxisZ");
        addPropertyToGroup("AxisZPenColor", "AxisZ");
        addPropertyToGroup("AxisZPenThickness", "AxisZ");
        addPropertyToGroup("AxisZPenEndCaps", "AxisZ");
        addPropertyToGroup("AxisZPenLineJoint", "AxisZ");
        addPropertyToGroup("AxisZPenOutline", "AxisZ");
        addPropertyToGroup("AxisZPenVariabledDash", "AxisZ");
        addPropertyToGroup("AxisZTransparency", "AxisZ");

        addPropertyToGroup("TickMarkZPenStyle", "AxisZ");
        addPropertyToGroup("TickMarkZPenColor", "AxisZ");
        addPropertyToGroup("TickMarkZPenThickness", "AxisZ");
        addPropertyToGroup("TickMarkZPenEndCaps", "AxisZ");
        addPropertyToGroup("TickMarkZPenLineJoint", "AxisZ");
        addPropertyToGroup("TickMarkZPenOutline", "AxisZ");
        addPropertyToGroup("TickMarkZPenVariabledDash", "AxisZ");
        addPropertyToGroup("TickMarkZTransparency", "AxisZ");

        addPropertyToGroup("AxisZFontFace", "AxisZ");
        addPropertyToGroup("AxisZFontStyle", "AxisZ");
        addPropertyToGroup("AxisZFontUnderline", "AxisZ");
        addPropertyToGroup("AxisZFontStrikeThrough", "AxisZ");
        addPropertyToGroup("AxisZFontSize", "AxisZ");
        addPropertyToGroup("AxisZFontShearing", "AxisZ");
        addPropertyToGroup("AxisZFontRotation", "AxisZ");
        addPropertyToGroup("AxisZFontSpecialEffect1", "AxisZ");
        addPropertyToGroup("AxisZFontSpecialEffect2", "AxisZ");
        addPropertyToGroup("AxisZFontPenStyle", "AxisZ");
        addPropertyToGroup("AxisZFontPenColor", "AxisZ");
        addPropertyToGroup("AxisZFontPenEndCaps", "AxisZ");
        addPropertyToGroup("AxisZFontPenLineJoint", "AxisZ");
        addPropertyToGroup("AxisZFontPenOutline", "AxisZ");
        addPropertyToGroup("AxisZFontPenVariabledDash", "AxisZ");
        addPropertyToGroup("AxisZFontPenTransparency", "AxisZ");
        addPropertyToGroup("AxisZFillPattern", "AxisZ");

        addPropertyToGroup("AxisZBackgroundTransparency", "AxisZ");
        addPropertyToGroup("AxisZColor", "AxisZ");
        addPropertyToGroup("AxisZTextureStyle", "AxisZ");
        addPropertyToGroup("AxisZTextureForeColor", "AxisZ");
        addPropertyToGroup("AxisZTextureBackColor", "AxisZ");
        addPropertyToGroup("AxisZGradientStyle", "AxisZ");
        addPropertyToGroup("AxisZGradientStartColor", "AxisZ");
        addPropertyToGroup("AxisZGradientEndColor", "AxisZ");
        addPropertyToGroup("AxisZGradientStartX", "AxisZ");
        addPropertyToGroup("AxisZGradientStartY", "AxisZ");
        addPropertyToGroup("AxisZGradientEndX", "AxisZ");
        addPropertyToGroup("AxisZGradientEndY", "AxisZ");

        addPropertyToGroup("AxisZLabelWidth", "AxisZ");
        addPropertyToGroup("DrawAxisZBestEffort", "AxisZ");
        addPropertyToGroup("AxisZWordWrap", "AxisZ");


        // The mode choices are Rotation (0) and Resizing (1), with Rotation as the default.
        mode.add("Rotation", new Integer(0));
        mode.add("Resizing", new Integer(1));
        mode.set("Rotation");
        // This pen style numbering, 0 to 9 with Invisible last at 9, is repeated for every pen in
        // this constructor. Keep all the lists identical so that a given number means the same
        // style for the main, grid, axis, tick, axis font, contour and hint pens.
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

        // End caps default to Square (2), the last choice rather than the first; every pen in this
        // constructor uses the same default.
        endCaps.add("Butt", new Integer(0));
        endCaps.add("Round", new Integer(1));
        endCaps.add("Square", new Integer(2));
        endCaps.set("Square");
        // Line joints default to Miter (0) for every pen except the contour pen.
        lineJoint.add("Miter", new Integer(0));
        lineJoint.add("Round", new Integer(1));
        lineJoint.add("Bevel", new Integer(2));
        lineJoint.set("Miter");

        
        // Only this fill pattern offers Image (4). The wall, wall bound, axis and hint fill
        // patterns stop at Gradient (3), so 4 lies outside their range.
        fillPattern.add("None", new Integer(0));
        fillPattern.add("Color", new Integer(1));
        fillPattern.add("Texture", new Integer(2));
        fillPattern.add("Gradient", new Integer(3));
        fillPattern.add("Image", new Integer(4));
        // The main fill defaults to None, while the XY wall, YZ wall, floor, axis and hint fills
        // default to Color.
        fillPattern.set("None");

        // Image layout choices run from 0 to 2, with Tile as the default. The enumeration is
        // listed in the CoordinatePaper group as "ImageLayout".
        layout.add("Tile", new Integer(0));
        layout.add("Center", new Integer(1));
        layout.add("Scaled", new Integer(2));
        layout.set("Tile");

        // In every texture list None is the last choice, 11, not 0. Value 0 is Small Dot, which is
        // also the default, so code that treats 0 as "no texture" selects Small Dot.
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
        textureStyle.add("None", new Integer(11));
        textureStyle.set("Small Dot");

        // Every gradient list uses this numbering, 0 to 3, with Linear as the default.
        gradientStyle.add("Linear", new Integer(0));
        gradientStyle.add("Cyclic Linear", new Integer(1));
        gradientStyle.add("Square Radial", new Integer(2));
        gradientStyle.add("Round Radial", new Integer(3));
        gradientStyle.set("Linear");

        // The grid X, Y and Z pen styles reuse the main pen numbering unchanged, so the same
        // number selects the same style.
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
        yPenStyle.add("Solid Line", new Integer(0));
        yPenStyle.add("Dotted", new Integer(1));
        yPenStyle.add("Dashed", new Integer(2));
        yPenStyle.add("Long Dashed", new Integer(3));
        yPenStyle.add("Dash-Dotted", new Integer(4));
        yPenStyle.add("2Dots,3Dashes", new Integer(5));
        yPenStyle.add("Fine Dotted", new Integer(6));
        yPenStyle.add("Line Dots", new Integer(7));
        yPenStyle.add("2Dots,2Dashes", new Integer(8));
        yPenStyle.add("Invisible", new Integer(9));
        yPenStyle.set("Solid Line");
        zPenStyle.add("Solid Line", new Integer(0));
        zPenStyle.add("Dotted", new Integer(1));
        zPenStyle.add("Dashed", new Integer(2));
        zPenStyle.add("Long Dashed", new Integer(3));
        zPenStyle.add("Dash-Dotted", new Integer(4));
        zPenStyle.add("2Dots,3Dashes", new Integer(5));
        zPenStyle.add("Fine Dotted", new Integer(6));
        zPenStyle.add("Line Dots", new Integer(7));
        zPenStyle.add("2Dots,2Dashes", new Integer(8));
        zPenStyle.add("Invisible", new Integer(9));
        zPenStyle.set("Solid Line");

        xEndCaps.add("Butt", new Integer(0));
        xEndCaps.add("Round", new Integer(1));
        xEndCaps.add("Square", new Integer(2));
        xEndCaps.set("Square");
        xLineJoint.add("Miter", new Integer(0));
        xLineJoint.add("Round", new Integer(1));
        xLineJoint.add("Bevel", new Integer(2));
        xLineJoint.set("Miter");
        yEndCaps.add("Butt", new Integer(0));
        yEndCaps.add("Round", new Integer(1));
        yEndCaps.add("Square", new Integer(2));
        yEndCaps.set("Square");
        yLineJoint.add("Miter", new Integer(0));
        yLineJoint.add("Round", new Integer(1));
        yLineJoint.add("Bevel", new Integer(2));
        yLineJoint.set("Miter");
        zEndCaps.add("Butt", new Integer(0));
        zEndCaps.add("Round", new Integer(1));
        zEndCaps.add("Square", new Integer(2));
        zEndCaps.set("Square");
        zLineJoint.add("Miter", new Integer(0));
        zLineJoint.add("Round", new Integer(1));
        zLineJoint.add("Bevel", new Integer(2));
        zLineJoint.set("Miter");
        

        // The XY wall fill stops at Gradient (3) and defaults to Color; its white colour is set
        // near the end of the constructor.
        xyFillPattern.add("None", new Integer(0));
        xyFillPattern.add("Color", new Integer(1));
        xyFillPattern.add("Texture", new Integer(2));
        xyFillPattern.add("Gradient", new Integer(3));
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

        // The YZ wall fill uses the same range and default as the XY wall.
        yzFillPattern.add("None", new Integer(0));
        yzFillPattern.add("Color", new Integer(1));
        yzFillPattern.add("Texture", new Integer(2));
        yzFillPattern.add("Gradient", new Integer(3));
        yzFillPattern.set("Color");

        yzTextureStyle.add("Small Dot", new Integer(0));
        yzTextureStyle.add("Big Dot", new Integer(1));
        yzTextureStyle.add("Horizontal Line", new Integer(2));
        yzTextureStyle.add("Vertical Line", new Integer(3));
        yzTextureStyle.add("Grid", new Integer(4));
        yzTextureStyle.add("Diagonal Up", new Integer(5));
        yzTextureStyle.add("Diagonal Down", new Integer(6));
        yzTextureStyle.add("Diamond Grid", new Integer(7));
        yzTextureStyle.add("Triangle", new Integer(8));
        yzTextureStyle.add("Raised Rectangle", new Integer(9));
        yzTextureStyle.add("Blurred Diamond", new Integer(10));
        yzTextureStyle.add("None", new Integer(11));
        yzTextureStyle.set("Small Dot");

        yzGradientStyle.add("Linear", new Integer(0));
        yzGradientStyle.add("Cyclic Linear", new Integer(1));
        yzGradientStyle.add("Square Radial", new Integer(2));
        yzGradientStyle.add("Round Radial", new Integer(3));
        yzGradientStyle.set("Linear");

        // The floor fill uses the same range and default as the two walls.
        floorFillPattern.add("None", new Integer(0));
        floorFillPattern.add("Color", new Integer(1));
        floorFillPattern.add("Texture", new Integer(2));
        floorFillPattern.add("Gradient", new Integer(3));
        floorFillPattern.set("Color");

        floorTextureStyle.add("Small Dot", new Integer(0));
        floorTextureStyle.add("Big Dot", new Integer(1));
        floorTextureStyle.add("Horizontal Line", new Integer(2));
        floorTextureStyle.add("Vertical Line", new Integer(3));
        floorTextureStyle.add("Grid", new Integer(4));
        floorTextureStyle.add("Diagonal Up", new Integer(5));
        floorTextureStyle.add("Diagonal Down", new Integer(6));
        floorTextureStyle.add("Diamond Grid", new Integer(7));
        floorTextureStyle.add("Triangle", new Integer(8));
        floorTextureStyle.add("Raised Rectangle", new Integer(9));
        floorTextureStyle.add("Blurred Diamond", new Integer(10));
        floorTextureStyle.add("None", new Integer(11));
        floorTextureStyle.set("Small Dot");

        floorGradientStyle.add("Linear", new Integer(0));
        floorGradientStyle.add("Cyclic Linear", new Integer(1));
        floorGradientStyle.add("Square Radial", new Integer(2));
        floorGradientStyle.add("Round Radial", new Integer(3));
        floorGradientStyle.set("Linear");

        // The wall bound fill defaults to None, unlike the three wall surfaces, and this
        // constructor sets no colour for it.
        wallBoundFillPattern.add("None", new Integer(0));
        wallBoundFillPattern.add("Color", new Integer(1));
        wallBoundFillPattern.add("Texture", new Integer(2));
        wallBoundFillPattern.add("Gradient", new Integer(3));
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

        // The tick mark types for all three axes default to Outside (1), not None (0).
        tickTypeX.add("None", new Integer(0));
        tickTypeX.add("Outside", new Integer(1));
        tickTypeX.add("Inside", new Integer(2));
        tickTypeX.add("Cross", new Integer(3));
        tickTypeX.set("Outside");
        tickTypeY.add("None", new Integer(0));
        tickTypeY.add("Outside", new Integer(1));
        tickTypeY.add("Inside", new Integer(2));
        tickTypeY.add("Cross", new Integer(3));
        tickTypeY.set("Outside");
        tickTypeZ.add("None", new Integer(0));
        tickTypeZ.add("Outside", new Integer(1));
        tickTypeZ.add("Inside", new Integer(2));
        tickTypeZ.add("Cross", new Integer(3));
        tickTypeZ.set("Outside");

        // Every axis pen list keeps the main pen numbering, Square caps and Miter joints.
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
        axisYPenStyle.add("Solid Line", new Integer(0));
        axisYPenStyle.add("Dotted", new Integer(1));
        axisYPenStyle.add("Dashed", new Integer(2));
        axisYPenStyle.add("Long Dashed", new Integer(3));
        axisYPenStyle.add("Dash-Dotted", new Integer(4));
        axisYPenStyle.add("2Dots,3Dashes", new Integer(5));
        axisYPenStyle.add("Fine Dotted", new Integer(6));
        axisYPenStyle.add("Line Dots", new Integer(7));
        axisYPenStyle.add("2Dots,2Dashes", new Integer(8));
        axisYPenStyle.add("Invisible", new Integer(9));
        axisYPenStyle.set("Solid Line");
        axisYEndCaps.add("Butt", new Integer(0));
        axisYEndCaps.add("Round", new Integer(1));
        axisYEndCaps.add("Square", new Integer(2));
        axisYEndCaps.set("Square");
        axisYLineJoint.add("Miter", new Integer(0));
        axisYLineJoint.add("Round", new Integer(1));
        axisYLineJoint.add("Bevel", new Integer(2));
        axisYLineJoint.set("Miter");
        axisZPenStyle.add("Solid Line", new Integer(0));
        axisZPenStyle.add("Dotted", new Integer(1));
        axisZPenStyle.add("Dashed", new Integer(2));
        axisZPenStyle.add("Long Dashed", new Integer(3));
        axisZPenStyle.add("Dash-Dotted", new Integer(4));
        axisZPenStyle.add("2Dots,3Dashes", new Integer(5));
        axisZPenStyle.add("Fine Dotted", new Integer(6));
        axisZPenStyle.add("Line Dots", new Integer(7));
        axisZPenStyle.add("2Dots,2Dashes", new Integer(8));
        axisZPenStyle.add("Invisible", new Integer(9));
        axisZPenStyle.set("Solid Line");
        axisZEndCaps.add("Butt", new Integer(0));
        axisZEndCaps.add("Round", new Integer(1));
        axisZEndCaps.add("Square", new Integer(2));
        axisZEndCaps.set("Square");
        axisZLineJoint.add("Miter", new Integer(0));
        axisZLineJoint.add("Round", new Integer(1));
        axisZLineJoint.add("Bevel", new Integer(2));
        axisZLineJoint.set("Miter");

        // The tick mark pens repeat the axis pen lists unchanged.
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
        tickYPenStyle.add("Solid Line", new Integer(0));
        tickYPenStyle.add("Dotted", new Integer(1));
        tickYPenStyle.add("Dashed", new Integer(2));
        tickYPenStyle.add("Long Dashed", new Integer(3));
        tickYPenStyle.add("Dash-Dotted", new Integer(4));
        tickYPenStyle.add("2Dots,3Dashes", new Integer(5));
        tickYPenStyle.add("Fine Dotted", new Integer(6));
        tickYPenStyle.add("Line Dots", new Integer(7));
        tickYPenStyle.add("2Dots,2Dashes", new Integer(8));
        tickYPenStyle.add("Invisible", new Integer(9));
        tickYPenStyle.set("Solid Line");
        tickYEndCaps.add("Butt", new Integer(0));
        tickYEndCaps.add("Round", new Integer(1));
        tickYEndCaps.add("Square", new Integer(2));
        tickYEndCaps.set("Square");
        tickYLineJoint.add("Miter", new Integer(0));
        tickYLineJoint.add("Round", new Integer(1));
        tickYLineJoint.add("Bevel", new Integer(2));
        tickYLineJoint.set("Miter");
        tickZPenStyle.add("Solid Line", new Integer(0));
        tickZPenStyle.add("Dotted", new Integer(1));
        tickZPenStyle.add("Dashed", new Integer(2));
        tickZPenStyle.add("Long Dashed", new Integer(3));
        tickZPenStyle.add("Dash-Dotted", new Integer(4));
        tickZPenStyle.add("2Dots,3Dashes", new Integer(5));
        tickZPenStyle.add("Fine Dotted", new Integer(6));
        tickZPenStyle.add("Line Dots", new Integer(7));
        tickZPenStyle.add("2Dots,2Dashes", new Integer(8));
        tickZPenStyle.add("Invisible", new Integer(9));
        tickZPenStyle.set("Solid Line");
        tickZEndCaps.add("Butt", new Integer(0));
        tickZEndCaps.add("Round", new Integer(1));
        tickZEndCaps.add("Square", new Integer(2));
        tickZEndCaps.set("Square");
        tickZLineJoint.add("Miter", new Integer(0));
        tickZLineJoint.add("Round", new Integer(1));
        tickZLineJoint.add("Bevel", new Integer(2));
        tickZLineJoint.set("Miter");
        

        // Underline choices run from 0 to 8, with None as the default. These axis lists match the
        // hint underline list further down.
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
        axisZUnderline.add("None", new Integer(0));
        axisZUnderline.add("Single", new Integer(1));
        axisZUnderline.add("Single Lower", new Integer(2));
        axisZUnderline.add("Bold Line", new Integer(3));
        axisZUnderline.add("Bold Lower", new Integer(4));
        axisZUnderline.add("Double Lines", new Integer(5));
        axisZUnderline.add("Bold Double", new Integer(6));
        axisZUnderline.add("Patterned Line", new Integer(7));
        axisZUnderline.add("Bold Patterned", new Integer(8));
        axisZUnderline.set("None");
        // Strike-through choices run from 0 to 3, with None as the default.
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
        axisZStrikeThrough.add("None", new Integer(0));
        axisZStrikeThrough.add("Thin Line", new Integer(1));
        axisZStrikeThrough.add("Bold Line", new Integer(2));
        axisZStrikeThrough.add("Double Lines", new Integer(3));
        axisZStrikeThrough.set("None");
        // Font effect 1 and font effect 2 are separate enumerations, so a single axis font can
        // hold one choice from each, for example Shadowed together with Superscript.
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
        axisYFontEffect1.add("None", new Integer(0));
        axisYFontEffect1.add("Embossed", new Integer(1));
        axisYFontEffect1.add("Engraved", new Integer(2));
        axisYFontEffect1.add("Shadowed", new Integer(3));
        axisYFontEffect1.add("Outlined", new Integer(4));
        axisYFontEffect1.add("Shadowed & Outlined", new Integer(5));
        axisYFontEffect1.set("None");
        axisYFontEffect2.add("None", new Integer(0));
        axisYFontEffect2.add("Superscript", new Integer(1));
        axisYFontEffect2.add("Subscript", new Integer(2));
        axisYFontEffect2.set("None");
        axisZFontEffect1.add("None", new Integer(0));
        axisZFontEffect1.add("Embossed", new Integer(1));
        axisZFontEffect1.add("Engraved", new Integer(2));
        axisZFontEffect1.add("Shadowed", new Integer(3));
        axisZFontEffect1.add("Outlined", new Integer(4));
        axisZFontEffect1.add("Shadowed & Outlined", new Integer(5));
        axisZFontEffect1.set("None");
        axisZFontEffect2.add("None", new Integer(0));
        axisZFontEffect2.add("Superscript", new Integer(1));
        axisZFontEffect2.add("Subscript", new Integer(2));
        axisZFontEffect2.set("None");

        // The axis font pens reuse the same style, cap and joint numbering as every other pen.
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
        axisYFontPenStyle.add("Solid Line", new Integer(0));
        axisYFontPenStyle.add("Dotted", new Integer(1));
        axisYFontPenStyle.add("Dashed", new Integer(2));
        axisYFontPenStyle.add("Long Dashed", new Integer(3));
        axisYFontPenStyle.add("Dash-Dotted", new Integer(4));
        axisYFontPenStyle.add("2Dots,3Dashes", new Integer(5));
        axisYFontPenStyle.add("Fine Dotted", new Integer(6));
        axisYFontPenStyle.add("Line Dots", new Integer(7));
        axisYFontPenStyle.add("2Dots,2Dashes", new Integer(8));
        axisYFontPenStyle.add("Invisible", new Integer(9));
        axisYFontPenStyle.set("Solid Line");
        axisYFontPenEndCaps.add("Butt", new Integer(0));
        axisYFontPenEndCaps.add("Round", new Integer(1));
        axisYFontPenEndCaps.add("Square", new Integer(2));
        axisYFontPenEndCaps.set("Square");
        axisYFontPenLineJoint.add("Miter", new Integer(0));
        axisYFontPenLineJoint.add("Round", new Integer(1));
        axisYFontPenLineJoint.add("Bevel", new Integer(2));
        axisYFontPenLineJoint.set("Miter");
        axisZFontPenStyle.add("Solid Line", new Integer(0));
        axisZFontPenStyle.add("Dotted", new Integer(1));
        axisZFontPenStyle.add("Dashed", new Integer(2));
        axisZFontPenStyle.add("Long Dashed", new Integer(3));
        axisZFontPenStyle.add("Dash-Dotted", new Integer(4));
        axisZFontPenStyle.add("2Dots,3Dashes", new Integer(5));
        axisZFontPenStyle.add("Fine Dotted", new Integer(6));
        axisZFontPenStyle.add("Line Dots", new Integer(7));
        axisZFontPenStyle.add("2Dots,2Dashes", new Integer(8));
        axisZFontPenStyle.add("Invisible", new Integer(9));
        axisZFontPenStyle.set("Solid Line");
        axisZFontPenEndCaps.add("Butt", new Integer(0));
        axisZFontPenEndCaps.add("Round", new Integer(1));
        axisZFontPenEndCaps.add("Square", new Integer(2));
        axisZFontPenEndCaps.set("Square");
        axisZFontPenLineJoint.add("Miter", new Integer(0));
        axisZFontPenLineJoint.add("Round", new Integer(1));
        axisZFontPenLineJoint.add("Bevel", new Integer(2));
        axisZFontPenLineJoint.set("Miter");

        // The axis label fills default to Color and stop at Gradient (3), like the wall fills.
        axisXFillPattern.add("None", new Integer(0));
        axisXFillPattern.add("Color", new Integer(1));
        axisXFillPattern.add("Texture", new Integer(2));
        axisXFillPattern.add("Gradient", new Integer(3));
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

        axisYFillPattern.add("None", new Integer(0));
        axisYFillPattern.add("Color", new Integer(1));
        axisYFillPattern.add("Texture", new Integer(2));
        axisYFillPattern.add("Gradient", new Integer(3));
        axisYFillPattern.set("Color");

        axisYTextureStyle.add("Small Dot", new Integer(0));
        axisYTextureStyle.add("Big Dot", new Integer(1));
        axisYTextureStyle.add("Horizontal Line", new Integer(2));
        axisYTextureStyle.add("Vertical Line", new Integer(3));
        axisYTextureStyle.add("Grid", new Integer(4));
        axisYTextureStyle.add("Diagonal Up", new Integer(5));
        axisYTextureStyle.add("Diagonal Down", new Integer(6));
        axisYTextureStyle.add("Diamond Grid", new Integer(7));
        axisYTextureStyle.add("Triangle", new Integer(8));
        axisYTextureStyle.add("Raised Rectangle", new Integer(9));
        axisYTextureStyle.add("Blurred Diamond", new Integer(10));
        axisYTextureStyle.add("None", new Integer(11));
        axisYTextureStyle.set("Small Dot");

        axisYGradientStyle.add("Linear", new Integer(0));
        axisYGradientStyle.add("Cyclic Linear", new Integer(1));
        axisYGradientStyle.add("Square Radial", new Integer(2));
        axisYGradientStyle.add("Round Radial", new Integer(3));
        axisYGradientStyle.set("Linear");

        axisZFillPattern.add("None", new Integer(0));
        axisZFillPattern.add("Color", new Integer(1));
        axisZFillPattern.add("Texture", new Integer(2));
        axisZFillPattern.add("Gradient", new Integer(3));
        axisZFillPattern.set("Color");

        axisZTextureStyle.add("Small Dot", new Integer(0));
        axisZTextureStyle.add("Big Dot", new Integer(1));
        axisZTextureStyle.add("Horizontal Line", new Integer(2));
        axisZTextureStyle.add("Vertical Line", new Integer(3));
        axisZTextureStyle.add("Grid", new Integer(4));
        axisZTextureStyle.add("Diagonal Up", new Integer(5));
        axisZTextureStyle.add("Diagonal Down", new Integer(6));
        axisZTextureStyle.add("Diamond Grid", new Integer(7));
        axisZTextureStyle.add("Triangle", new Integer(8));
        axisZTextureStyle.add("Raised Rectangle", new Integer(9));
        axisZTextureStyle.add("Blurred Diamond", new Integer(10));
        axisZTextureStyle.add("None", new Integer(11));
        axisZTextureStyle.set("Small Dot");

        axisZGradientStyle.add("Linear", new Integer(0));
        axisZGradientStyle.add("Cyclic Linear", new Integer(1));
        axisZGradientStyle.add("Square Radial", new Integer(2));
        axisZGradientStyle.add("Round Radial", new Integer(3));
        axisZGradientStyle.set("Linear");

        

        // The three wall colours are created with null in their field initializers. Field
        // initializers run before this constructor body, so these calls are what give the XY wall,
        // YZ wall and floor their white default. That default pairs with the "Color" fill default
        // of those same surfaces.
        xyBgColor.set(Color.white);
        yzBgColor.set(Color.white);
        floorBgColor.set(Color.white);
        // setCanChangeByOthers(false) goes to the pen Outline and VariabledDash flags listed here
        // and to the four margins. A new pen flag of either kind would match the rest only if it
        // gets the same call.
        outlined.setCanChangeByOthers(false);
        variabledDash.setCanChangeByOthers(false);
        xOutlined.setCanChangeByOthers(false);
        xVariabledDash.setCanChangeByOthers(false);
        yOutlined.setCanChangeByOthers(false);
        yVariabledDash.setCanChangeByOthers(false);
        zOutlined.setCanChangeByOthers(false);
        zVariabledDash.setCanChangeByOthers(false);
        axisXOutlined.setCanChangeByOthers(false);
        axisXVariabledDash.setCanChangeByOthers(false);
        axisYOutlined.setCanChangeByOthers(false);
        axisYVariabledDash.setCanChangeByOthers(false);
        axisZOutlined.setCanChangeByOthers(false);
        axisZVariabledDash.setCanChangeByOthers(false);
        tickXOutlined.setCanChangeByOthers(false);
        tickYOutlined.setCanChangeByOthers(false);
        tickZOutlined.setCanChangeByOthers(false);
        axisXFontPenOutlined.setCanChangeByOthers(false);
        axisYFontPenOutlined.setCanChangeByOthers(false);
        axisZFontPenOutlined.setCanChangeByOthers(false);
        // Top, Bottom, Left and Right get the same setCanChangeByOthers(false) call as the pen
        // flags above.
        top.setCanChangeByOthers(false);
        bottom.setCanChangeByOthers(false);
        left.setCanChangeByOthers(false);
        right.setCanChangeByOthers(false);
        
        // The three tick best-effort flags are also marked with setCanChangeByOthers(false).
        drawtickXbesteffort.setCanChangeByOthers(false);
        drawtickYbesteffort.setCanChangeByOthers(false);
        drawtickZbesteffort.setCanChangeByOthers(false);
        
        // The contour pen's Outline and VariabledDash flags follow the same rule as the other
        // pens.
        contourPenOutlined.setCanChangeByOthers(false);
        contourPenVariabledDash.setCanChangeByOthers(false);


        // The contour pen choices match the other pens, but its joint default below is Round.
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
        // Only the contour pen defaults to Round joints; every other pen in this constructor
        // defaults to Miter.
        contourPenLineJoint.set("Round");

        // The hint font pen's Outline and VariabledDash flags follow the same rule as the other
        // pens.
        hintFontPenOutlined.setCanChangeByOthers(false);
        hintFontPenVariabledDash.setCanChangeByOthers(false);

        // The hint underline, strike-through and effect lists repeat the axis font lists with the
        // same numbers and defaults.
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
        // The hint fill stops at Gradient (3) and defaults to Color, like the axis label fills.
        hintFillPattern.add("None", new Integer(0));
        hintFillPattern.add("Color", new Integer(1));
        hintFillPattern.add("Texture", new Integer(2));
        hintFillPattern.add("Gradient", new Integer(3));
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
