/*
 * Holds the settings of a 2D chart's coordinate paper as named property objects and turns groups
 * of them into drawing objects for the chart library. The constructor gives each enumeration its
 * names, codes and default, sets sizes through convertSize, and sorts property names into groups.
 * The pen getters copy style, color, transparency, width, caps, join, outline and dash settings
 * into a new ChartPenStyle. The label and hint style getters build a ChartTextStyle from font,
 * effect, pen and fill settings, and the pattern getters pick a color, texture, gradient or image
 * fill by code. Percent settings are divided by 100, and gradient and image Y values are flipped
 * to 1 minus the fraction.
 */
package jet.report;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartTexturePattern;

import java.awt.Color;
import java.awt.geom.Point2D;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetDoubleNumber;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetFontStyle;
import jet.controls.JetNumber;
import jet.controls.JetUnitNumber;
import chart.graphics.ChartCustomizedPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import java.awt.Component;
import java.awt.Image;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.util.Hashtable;
import jet.JResource;
import jet.controls.JetImgProperty;

/**
 * Settings of a 2D chart coordinate paper: the wall-bound fill, the Y1 and Y2 axes, the threshold
 * and mean lines, bars, gauge dials, contour pen and hint fonts, and the wall-bound fill pattern
 * built from them.
 */
public class JetRptChart2DCoordinatepaper extends JRObjectTemplate
{
	// Pattern for wall bound fill
	public JetEnumeration wallBoundFillPattern = new JetEnumeration(this, "WallBoundFillPattern"); // ColorPattern\TexturePattern\GradientPattern
	
	// Color pattern:
	public JetNumber wallBoundFillBgTrans = new JetNumber(this, "WallBoundFillTransparency", 0);
	/**
	 * Color for the wall bound fill when WallBoundFillPattern is Color. The constructor gives that
	 * enumeration None 0, Color 1, Texture 2 and Gradient 3 and starts it at None, so
	 * getWallBoundFillPattern returns null until a fill is chosen. The transparency declared above
	 * is the alpha source for all three fill kinds: it is divided by 100, so 25 gives 0.25f and
	 * the default 0 gives 0.0f. Unlike the texture and gradient colors, this color has no default.
	 */
	public JetColor wallBoundFillBgColor = new JetColor(this, "WallBoundFillColor", null, true);
	
	// Texture patter:
	public JetEnumeration wallBoundFillTextureStyle = new JetEnumeration(this, "WallBoundFillTextureStyle");
	/**
	 * Texture foreground color. getWallBoundFillPattern wraps it in its own ChartColorPattern and
	 * passes it with the style code, which runs from Small Dot 0 to None 11 in the constructor's
	 * list.
	 */
	public JetColor wallBoundFillForeColor = new JetColor(this, "WallBoundFillTextureForeColor", Color.black, true);
	/**
	 * Texture background color, wrapped and passed in the same way as the foreground color.
	 */
	public JetColor wallBoundFillBackColor = new JetColor(this, "WallBoundFillTextureBackColor", Color.white, true);
	
	// Gradient pattern:
	public JetEnumeration wallBoundFillGradientStyle = new JetEnumeration(this, "WallBoundFillGradientStyle");
	/**
	 * Gradient start and end colors, blue and red by default, each wrapped in a new
	 * ChartColorPattern when the gradient is built. The style code runs from Linear 0 to Round
	 * Radial 3 and starts at Linear.
	 */
	public JetColor wallBoundFillStartColor = new JetColor(this, "WallBoundFillGradientStartColor", Color.blue, true);
	public JetColor wallBoundFillEndColor = new JetColor(this, "WallBoundFillGradientEndColor", Color.red, true);
	/**
	 * getWallBoundFillPattern maps X to X/100 and Y to 1 - Y/100. With the defaults, the start (0,
	 * 0) becomes the point (0.0, 1.0).
	 */
	public JetNumber wallBoundFillGradX1 = new JetNumber(this, "WallBoundFillGradientStartX", 0);	// 0-100
	public JetNumber wallBoundFillGradY1 = new JetNumber(this, "WallBoundFillGradientStartY", 0);	// 0-100
	/**
	 * With the defaults, the end (100, 100) becomes (1.0, 0.0), so the default gradient runs
	 * across the whole area between opposite corners.
	 */
	public JetNumber wallBoundFillGradX2 = new JetNumber(this, "WallBoundFillGradientEndX", 100);	// 0-100
	public JetNumber wallBoundFillGradY2 = new JetNumber(this, "WallBoundFillGradientEndY", 100); // 0-100
	
	// Y1 Axis
	public JetNumber axisY1FontPenTrans = new JetNumber(this, "AxisY1FontPenTransparency", 0);
	/**
	 * Label width of the Y1 axis. Its property name lacks the 1, but the constructor lists it
	 * under AxisY1 and starts it at convertSize(-1), the same start as the X and Y2 label widths.
	 */
	public JetUnitNumber axisYLabelWidth= new JetUnitNumber(this, "AxisYLabelWidth");
	/**
	 * Listed under AxisY1 as DrawAxisYBestEffort. The constructor calls
	 * setCanChangeByOthers(false) on it, as it does for the X and Y2 flags.
	 */
	public JetBoolean drawtickYbesteffort = new JetBoolean(this, "DrawAxisYBestEffort", false);
	
	// fill pattern:
	public JetEnumeration axisY1FillPattern = new JetEnumeration(this, "AxisY1FillPattern");
	/**
	 * Percent read by getLabelY1Style as the alpha of whichever fill it builds: color, texture or
	 * gradient. A value of 40 gives 0.4f. No default is passed here.
	 */
	public JetNumber axisY1BgTrans = new JetNumber(this, "AxisY1BackgroundTransparency");
	/**
	 * Color of the Y1 label fill when AxisY1FillPattern is Color (code 1). The constructor makes
	 * that the default choice, so getLabelY1Style passes a black ChartColorPattern to setFontColor
	 * unless the settings change.
	 */
	public JetColor axisY1Color = new JetColor(this, "AxisY1Color", Color.black, true);

	/**
	 * Texture style for Y1 label fills. The constructor uses the same Small Dot 0 to None 11 codes
	 * as the other texture enumerations and starts at Small Dot.
	 */
	public JetEnumeration axisY1TextureStyle = new JetEnumeration(this, "AxisY1TextureStyle");
	public JetColor axisY1ForeColor = new JetColor(this, "AxisY1TextureForeColor", Color.black, true);
	public JetColor axisY1BackColor = new JetColor(this, "AxisY1TextureBackColor", Color.white, true);
	
	// Gradient pattern:
	public JetEnumeration axisY1GradientStyle = new JetEnumeration(this, "AxisY1GradientStyle");
	/**
	 * Gradient colors for Y1 label fills. Each is wrapped in a new ChartColorPattern by
	 * getLabelY1Style.
	 */
	public JetColor axisY1StartColor = new JetColor(this, "AxisY1GradientStartColor", Color.blue, true);
	public JetColor axisY1EndColor = new JetColor(this, "AxisY1GradientEndColor", Color.red, true);
	/**
	 * Gradient points for Y1 label fills, read as X/100 and 1 - Y/100. Unlike the wall bound
	 * points, these declarations pass no starting value.
	 */
	public JetNumber axisY1GradX1 = new JetNumber(this, "AxisY1GradientStartX");
	public JetNumber axisY1GradY1 = new JetNumber(this, "AxisY1GradientStartY");
	public JetNumber axisY1GradX2 = new JetNumber(this, "AxisY1GradientEndX");
	public JetNumber axisY1GradY2 = new JetNumber(this, "AxisY1GradientEndY");
	// Y2 Axis Properties
	public JetNumber labelscaleY2 = new JetNumber(this, "LabelScaleY2", 2);
	/**
	 * Precision and scale for Y2 labels. They start at 6 and 2, the same values as the shared
	 * LabelPrecision and LabelScale and the X and Y1 versions.
	 */
	public JetNumber labelpreciseY2 = new JetNumber(this, "LabelPrecisionY2", 6);
	
	/**
	 * Y2 axis switch. It starts on, like the X and Y1 switches, and is listed first among the
	 * AxisY2 display settings.
	 */
	public JetBoolean showY2Axis = new JetBoolean(this, "ShowAxisY2", true);
	/**
	 * Y2 range limits. Both start at 0, as do the X and Y1 limits, and they are grouped under
	 * AxisY2 as Y2MaxValue and Y2MinValue.
	 */
	public JetDoubleNumber maxY2Value = new JetDoubleNumber(this, "Y2MaxValue", 0);
	public JetDoubleNumber minY2Value = new JetDoubleNumber(this, "Y2MinValue", 0);
	public JetBoolean showY2TickLabels = new JetBoolean(this, "ShowTickMarkLabelsY2", true);
	/**
	 * Starts at -1. NumOfTickMarksX, NumOfTickMarksY1, NumOfLabelsX and all three AxisIncrement
	 * settings also start at -1.
	 */
	public JetNumber numOfTickMarksY2 = new JetNumber(this, "NumOfTickMarksY2", -1);
	public JetNumber labelEveryNTickMarksY2 = new JetNumber(this, "LabelEveryNTickMarksY2", 1);
	public JetNumber labelAxisGapY2 = new JetNumber(this, "LabelAxisGapY2", 16);
	/**
	 * The constructor fills this with None 0, Outside 1, Inside 2 and Cross 3 and starts it at
	 * Outside, the same list used for TickMarkTypeX and TickMarkTypeY1.
	 */
	public JetEnumeration tickTypeY2 = new JetEnumeration(this, "TickMarkTypeY2");
	public JetNumber tickMarkLengthY2 = new JetNumber(this, "TickMarkLengthY2", 6);
	/**
	 * Y2 increment. It is a double, like the X and Y1 increments, and starts at -1.
	 */
	public JetDoubleNumber axisIncrementY2 = new JetDoubleNumber(this, "AxisIncrementY2", -1);
	
	// Y2 Axis Pen Style
	public JetEnumeration axisY2PenStyle = new JetEnumeration(this, "AxisY2PenStyle");
	/**
	 * Y2 axis line color, read by getAxisY2Pen through setColor on a new ChartColorPattern.
	 */
	public JetColor axisY2PenColor = new JetColor(this, "AxisY2PenColor", Color.black, true);
	/**
	 * Set to convertSize(2) in the constructor, the same width as the X and Y1 axis pens and twice
	 * the gridline width.
	 */
	public JetUnitNumber axisY2PenThickness = new JetUnitNumber(this, "AxisY2PenThickness");
	/**
	 * End caps use Butt 0, Round 1 and Square 2, and joins use Miter 0, Round 1 and Bevel 2. Every
	 * pen in this class uses these codes. Caps start at Square, and joins start at Miter on every
	 * pen except the contour pen.
	 */
	public JetEnumeration axisY2EndCaps = new JetEnumeration(this, "AxisY2PenEndCaps");//line end style and line join style:
	public JetEnumeration axisY2LineJoint = new JetEnumeration(this, "AxisY2PenLineJoint");
	public JetBoolean axisY2Outlined = new JetBoolean(this, "AxisY2PenOutline", false); 
	public JetBoolean axisY2VariabledDash = new JetBoolean(this, "AxisY2PenVariabledDash", false);
	
	/**
	 * getAxisY2Pen divides this percent by 100 to get the pen color's alpha, so the default 0
	 * gives 0.0f and 100 gives 1.0f.
	 */
	public JetNumber axisY2Trans = new JetNumber(this, "AxisY2Transparency", 0);
	
	// tick pen
	public JetEnumeration tickY2PenStyle = new JetEnumeration(this, "TickMarkY2PenStyle");
	/**
	 * Y2 tick mark pen color, read by getTickY2Pen.
	 */
	public JetColor tickY2PenColor = new JetColor(this, "TickMarkY2PenColor", Color.black, true);
	/**
	 * Set to convertSize(2) in the constructor, like the X and Y1 tick pens.
	 */
	public JetUnitNumber tickY2PenThickness = new JetUnitNumber(this, "TickMarkY2PenThickness");
	public JetEnumeration tickY2EndCaps = new JetEnumeration(this, "TickMarkY2PenEndCaps");//line end style and line join style:
	public JetEnumeration tickY2LineJoint = new JetEnumeration(this, "TickMarkY2PenLineJoint");
	public JetBoolean tickY2Outlined = new JetBoolean(this, "TickMarkY2PenOutline", false); 
	public JetBoolean tickY2VariabledDash = new JetBoolean(this, "TickMarkY2PenVariabledDash", false);
	
	/**
	 * Alpha source for getTickY2Pen, divided by 100.
	 */
	public JetNumber tickY2Trans = new JetNumber(this, "TickMarkY2Transparency", 0);
	
	// Y2 Axis Font
	public JetFont axisY2FontName = new JetFont(this, "AxisY2FontFace");
	public JetFontStyle axisY2FontStyle = new JetFontStyle(this, "AxisY2FontStyle");
	public JetEnumeration axisY2Underline = new JetEnumeration(this, "AxisY2FontUnderline");
	public JetEnumeration axisY2StrikeThrough = new JetEnumeration(this, "AxisY2FontStrikeThrough");
	/**
	 * The constructor sets this to convertSize(12), the same as the X and Y1 label fonts.
	 */
	public JetUnitNumber axisY2FontSize = new JetUnitNumber(this, "AxisY2FontSize");
	/**
	 * Percent; getLabelY2Style divides it by 100, so 20 gives a shearing of 0.2f.
	 */
	public JetNumber axisY2FontShearing = new JetNumber(this, "AxisY2FontShearing");
	/**
	 * Degrees; getLabelY2Style multiplies by PI/180, so 90 gives about 1.5708 radians.
	 */
	public JetNumber axisY2FontRotation = new JetNumber(this, "AxisY2FontRotation");
	/**
	 * Effect codes None 0, Embossed 1, Engraved 2, Shadowed 3, Outlined 4 and Shadowed & Outlined
	 * 5. The second effect uses None 0, Superscript 1 and Subscript 2.
	 */
	public JetEnumeration axisY2FontEffect1 = new JetEnumeration(this, "AxisY2FontSpecialEffect1");
	public JetEnumeration axisY2FontEffect2 = new JetEnumeration(this, "AxisY2FontSpecialEffect2");
	
	// Line pen style: 
	public JetEnumeration axisY2FontPenStyle = new JetEnumeration(this, "AxisY2FontPenStyle");
	/**
	 * Color of the pen that draws Y2 label text. getLabelY2Style builds it as a ChartColorPattern,
	 * sets its alpha from the transparency below, and then hands it to the font pen.
	 */
	public JetColor axisY2FontPenColor = new JetColor(this, "AxisY2FontPenColor", Color.black, true);
	public JetEnumeration axisY2FontPenEndCaps= new JetEnumeration(this, "AxisY2FontPenEndCaps");
	public JetEnumeration axisY2FontPenLineJoint = new JetEnumeration(this, "AxisY2FontPenLineJoint");
	public JetBoolean axisY2FontPenOutlined = new JetBoolean(this, "AxisY2FontPenOutline", false);
	public JetBoolean axisY2FontPenVariabledDash= new JetBoolean(this, "AxisY2FontPenVariabledDash", false);
	/**
	 * Divided by 100 into the font pen color's alpha; 0 gives 0.0f.
	 */
	public JetNumber axisY2FontPenTrans= new JetNumber(this, "AxisY2FontPenTransparency", 0);
	
	/**
	 * The constructor starts this at convertSize(-1).
	 */
	public JetUnitNumber axisY2LabelWidth = new JetUnitNumber(this, "AxisY2LabelWidth");
	/**
	 * Listed under AxisY2 and given setCanChangeByOthers(false) in the constructor.
	 */
	public JetBoolean drawtickY2besteffort = new JetBoolean(this, "DrawAxisY2BestEffort", false);
	//fill pattern:
	public JetEnumeration axisY2FillPattern = new JetEnumeration(this, "AxisY2FillPattern");
	/**
	 * Alpha source for every Y2 label fill kind, divided by 100 by getLabelY2Style.
	 */
	public JetNumber axisY2BgTrans = new JetNumber(this, "AxisY2BackgroundTransparency");
	/**
	 * Y2 label fill color. AxisY2FillPattern defaults to Color, so this black color is used unless
	 * changed.
	 */
	public JetColor axisY2Color = new JetColor(this, "AxisY2Color", Color.black, true);

	/**
	 * Texture settings for Y2 label fills: style code, then the fore and back colors, each wrapped
	 * in a ChartColorPattern.
	 */
	public JetEnumeration axisY2TextureStyle = new JetEnumeration(this, "AxisY2TextureStyle");
	public JetColor axisY2ForeColor = new JetColor(this, "AxisY2TextureForeColor", Color.black, true);
	public JetColor axisY2BackColor = new JetColor(this, "AxisY2TextureBackColor", Color.white, true);
	
	// Gradient pattern:
	public JetEnumeration axisY2GradientStyle = new JetEnumeration(this, "AxisY2GradientStyle");
	/**
	 * Gradient colors for Y2 label fills, blue to red by default.
	 */
	public JetColor axisY2StartColor = new JetColor(this, "AxisY2GradientStartColor", Color.blue, true);
	public JetColor axisY2EndColor = new JetColor(this, "AxisY2GradientEndColor", Color.red, true);
	/**
	 * Gradient points for Y2 label fills, mapped as X/100 and 1 - Y/100 by getLabelY2Style.
	 */
	public JetNumber axisY2GradX1 = new JetNumber(this, "AxisY2GradientStartX");
	public JetNumber axisY2GradY1 = new JetNumber(this, "AxisY2GradientStartY");
	public JetNumber axisY2GradX2 = new JetNumber(this, "AxisY2GradientEndX");
	public JetNumber axisY2GradY2 = new JetNumber(this, "AxisY2GradientEndY");
	
	// Threshold Line and Threshold Line 2
	// Y1 axis
	public JetBoolean showThreshold = new JetBoolean(this, "ShowThresholdLine", false);
	/**
	 * Mean line switch. It is grouped under Wall with the two threshold switches and starts off.
	 */
	public JetBoolean showMean = new JetBoolean(this, "ShowMeanLine", false);
	/**
	 * Value for the first threshold line, starting at 60. The second threshold value starts at 20.
	 */
	public JetDoubleNumber thresholdValue = new JetDoubleNumber(this, "ThresholdValue", 60);
	public JetColor thresholdLineColor = new JetColor(this, "ThresholdLineColor", Color.red, true);
	public JetColor meanLineColor = new JetColor(this, "MeanLineColor", Color.yellow, true);
	/**
	 * Node codes reuse the LineNodeStyle numbers, for example None 9, Circle 6 and Star2 11, but
	 * list None first. The constructor starts this at Star2 (11).
	 */
	public JetEnumeration meanLineNodeStyle = new JetEnumeration(this, "MeanLineNodeStyle");
    public JetEnumeration meanLineType = new JetEnumeration(this, "MeanLineType");
	// Y2 axis
	public JetBoolean showThreshold2 = new JetBoolean(this, "ShowThresholdLine2", false);
	/**
	 * Second threshold value, grouped under Wall next to ThresholdLineColor2.
	 */
	public JetDoubleNumber thresholdValue2 = new JetDoubleNumber(this, "ThresholdValue2", 20);
	/**
	 * Second threshold line color, blue by default, while the first line is red.
	 */
	public JetColor thresholdLineColor2 = new JetColor(this, "ThresholdLineColor2", Color.blue, true);
	
	/**
	 * Codes start at 1: Style1 is 1 and Style2 is 2, and there is no choice with code 0. The
	 * default is Style1.
	 */
	public JetEnumeration thresholdLineStyle = new JetEnumeration(this, "ThresholdLineStyle");
	
	/**
	 * Fill flags for the two threshold lines. Both start true and are listed under Wall.
	 */
	public JetBoolean isFillThreshold = new JetBoolean(this, "FillThreshold", true);
	public JetBoolean isFillThreshold2 = new JetBoolean(this, "FillThreshold2", true);
	
	/**
	 * Bar width setting, starting at 80 and listed under CoordinatePaper.
	 */
	public JetNumber barWidth = new JetNumber(this, "BarWidth", 80);
	/**
	 * Bar colors: red for up bars and green for down bars by default.
	 */
	public JetColor upBarColor = new JetColor(this, "UpBarColor", Color.red, true);
	public JetColor downBarColor = new JetColor(this, "DownBarColor", Color.green, true);
	/**
	 * Stock line color, black by default.
	 */
	public JetColor StockLineColor = new JetColor(this, "StockLineColor", Color.black, true);
	/**
	 * Radar fill switch, starting off. The fill transparency below starts at 40.
	 */
	public JetBoolean FillRadar = new JetBoolean(this, "FillRadar", false);
	/**
	 * Radar fill transparency, starting at 40. Unlike the other transparencies in this class, it
	 * is not divided by 100 here.
	 */
	public JetNumber FillTransparent  = new JetNumber(this, "FillTransparent", 40);
	public JetBoolean ShowRadarColumnName = new JetBoolean(this, "ShowRadarColumnName", true);
	
	/**
	 * Arrow style of the radar chart.
	 */
	public JetEnumeration RadarArrowStyle = new JetEnumeration(this, "RadarArrowStyle");
	/**
	 * Label start values for Y1 and Y2. Each is paired with a UseLabelStartValue flag that sits
	 * next to it in the AxisY1 or AxisY2 group.
	 */
	public JetDoubleNumber startMinY1 = new JetDoubleNumber(this, "LabelStartValueY1", 0);
	public JetDoubleNumber startMinY2 = new JetDoubleNumber(this, "LabelStartValueY2", 0);
	
	/**
	 * Both flags start false.
	 */
	public JetBoolean useLabelSY1 = new JetBoolean(this, "UseLabelStartValueY1", false);
	public JetBoolean useLabelSY2 = new JetBoolean(this, "UseLabelStartValueY2", false);
	/**
	 * Bar depth starts at 0; the shadow flag below starts false.
	 */
	public JetNumber barDepth = new JetNumber(this, "BarDepth", 0);
	public JetBoolean isShadow = new JetBoolean(this, "IsShadow", false);
	
	/**
	 * Three gauge value bands, normal, alert and error. Each is a min and max starting at 0 and is
	 * paired with a band color below.
	 */
	public JetDoubleNumber normalValueMin = new JetDoubleNumber(this, "GaugeNormalValueMin", 0);
	public JetDoubleNumber normalValueMax = new JetDoubleNumber(this, "GaugeNormalValueMax", 0);
	public JetDoubleNumber alertValueMin = new JetDoubleNumber(this, "GaugeAlertValueMin", 0);
	public JetDoubleNumber alertValueMax = new JetDoubleNumber(this, "GaugeAlertValueMax", 0);
	public JetDoubleNumber errorValueMin = new JetDoubleNumber(this, "GaugeErrorValueMin", 0);
	public JetDoubleNumber errorValueMax = new JetDoubleNumber(this, "GaugeErrorValueMax", 0);
	
	/**
	 * Band colors: green for normal, orange for alert and red for error.
	 */
	public JetColor normalColor = new JetColor(this, "GaugeNormalColor", Color.green, true);
	public JetColor alertColor = new JetColor(this, "GaugeAlertColor", Color.orange, true);
	public JetColor errorColor = new JetColor(this, "GaugeErrorColor", Color.red, true);
	
	/**
	 * Dial start and stop angles start at -45 and 225, which are 270 apart.
	 */
	public JetNumber startAngle = new JetNumber(this, "GaugeDialStartAngle", -45);
	public JetNumber stopAngle = new JetNumber(this, "GaugeDialStopAngle", 225);
	/**
	 * Dial line style codes are Triangle 0, Diamond 1 and Arrow 2, starting at Diamond. The arrow
	 * style codes, Arrow1 0 to Arrow3 2, start at Arrow1.
	 */
	public JetEnumeration guageLineStyle = new JetEnumeration(this, "GaugeDialLineStyle");
	/**
	 * Dial line arrow style, registered with the same Arrow1 0 to Arrow3 2 names as
	 * RadarArrowStyle.
	 */
	public JetEnumeration guageLineArrowStyle = new JetEnumeration(this, "GaugeDialLineArrowStyle");
	public JetBoolean isFillGuageCurve = new JetBoolean(this, "IsFillGaugeDialCurve", true);
	/**
	 * Dial gap setting, starting at 6.
	 */
	public JetNumber outerInnerGap = new JetNumber(this, "GaugeDialOuterInnerGap", 6);
	
	/**
	 * Dial curve codes are OutIn 0, Middle 1 and None 3; no choice uses code 2. The default is
	 * OutIn.
	 */
	public JetEnumeration guageCurveStyle = new JetEnumeration(this, "GaugeDialCurveStyle");
	
	// Contour line pen style: 
	public JetEnumeration contourPenStyle = new JetEnumeration(this, "ContourPenStyle");
	/**
	 * Contour pen color, read by getContourPen and listed in the ContourPen group.
	 */
	public JetColor contourPenColor = new JetColor(this, "ContourPenColor", Color.black, true);
	/**
	 * The constructor sets this to convertSize(1).
	 */
	public JetUnitNumber contourPenThickness = new JetUnitNumber(this, "ContourPenThickness");
	public JetEnumeration contourPenEndCaps= new JetEnumeration(this, "ContourPenEndCaps");
	/**
	 * The constructor starts contour joins at Round, unlike the other pens in this class, which
	 * start at Miter.
	 */
	public JetEnumeration contourPenLineJoint = new JetEnumeration(this, "ContourPenLineJoint");
	public JetBoolean contourPenOutlined = new JetBoolean(this, "ContourPenOutline", false);
	public JetBoolean contourPenVariabledDash= new JetBoolean(this, "ContourPenVariabledDash", false);
	/**
	 * Divided by 100 into the contour pen color's alpha.
	 */
	public JetNumber contourPenTrans= new JetNumber(this, "ContourPenTransparency", 0);
	
	// Hint Font
	public JetFont hintFontName = new JetFont(this, "HintFontFace");
	/**
	 * Hint font settings, read by getHintTextStyle and listed in the HintTextStyle group.
	 */
	public JetFontStyle hintFontStyle = new JetFontStyle(this, "HintFontStyle");
	public JetEnumeration hintUnderline = new JetEnumeration(this, "HintFontUnderline");
	public JetEnumeration hintStrikeThrough = new JetEnumeration(this, "HintFontStrikeThrough");
	/**
	 * The 12 passed here is replaced in the constructor by convertSize(18). The constructor body
	 * runs after the field initializers, so hint text starts at 18 converted.
	 */
	public JetUnitNumber hintFontSize = new JetUnitNumber(this, "HintFontSize", 12);
	public JetNumber hintFontShearing = new JetNumber(this, "HintFontShearing");
	/**
	 * Degrees; getHintTextStyle converts them to radians.
	 */
	public JetNumber hintFontRotation = new JetNumber(this, "HintFontRotation");
	/**
	 * Effect codes for hint text are the same as for the label fonts: 1 to 5 for the first effect,
	 * and 1 or 2 for the second.
	 */
	public JetEnumeration hintFontEffect1 = new JetEnumeration(this, "HintFontSpecialEffect1");
	public JetEnumeration hintFontEffect2 = new JetEnumeration(this, "HintFontSpecialEffect2");
	
	// Line pen style: 
	public JetEnumeration hintFontPenStyle = new JetEnumeration(this, "HintFontPenStyle");
	/**
	 * Color of the hint text pen. getHintTextStyle sets its alpha from the transparency below
	 * before passing it to the pen.
	 */
	public JetColor hintFontPenColor = new JetColor(this, "HintFontPenColor", Color.black, true);
	public JetEnumeration hintFontPenEndCaps= new JetEnumeration(this, "HintFontPenEndCaps");
	public JetEnumeration hintFontPenLineJoint = new JetEnumeration(this, "HintFontPenLineJoint");
	public JetBoolean hintFontPenOutlined = new JetBoolean(this, "HintFontPenOutline", false);
	public JetBoolean hintFontPenVariabledDash= new JetBoolean(this, "HintFontPenVariabledDash", false);
	/**
	 * Divided by (float) 100, so 45 gives 0.45f.
	 */
	public JetNumber hintFontPenTrans= new JetNumber(this, "HintFontPenTransparency", 0);
	
	//fill pattern:
	public JetEnumeration hintFillPattern = new JetEnumeration(this, "HintFontFillPattern");
	/**
	 * Alpha source for every hint fill kind, divided by 100.
	 */
	public JetNumber hintBgTrans = new JetNumber(this, "HintFontBackgroundTransparency");
	/**
	 * Hint fill color. HintFontFillPattern defaults to Color, so getHintTextStyle fills hint text
	 * black unless the settings change.
	 */
	public JetColor hintColor = new JetColor(this, "HintFontColor", Color.black, true);

	/**
	 * Hint texture style and colors, used when HintFontFillPattern is Texture (code 2).
	 */
	public JetEnumeration hintTextureStyle = new JetEnumeration(this, "HintFontTextureStyle");
	public JetColor hintForeColor = new JetColor(this, "HintFontTextureForeColor", Color.black, true);
	public JetColor hintBackColor = new JetColor(this, "HintFontTextureBackColor", Color.white, true);
	
	// Gradient pattern:
	public JetEnumeration hintGradientStyle = new JetEnumeration(this, "HintFontGradientStyle");
	/**
	 * Hint gradient colors, used when HintFontFillPattern is Gradient (code 3).
	 */
	public JetColor hintStartColor = new JetColor(this, "HintFontGradientStartColor", Color.blue, true);
	public JetColor hintEndColor = new JetColor(this, "HintFontGradientEndColor", Color.red, true);
	/**
	 * Hint gradient points, mapped as X/100 and 1 - Y/100 by getHintTextStyle.
	 */
	public JetNumber hintGradX1 = new JetNumber(this, "HintFontGradientStartX");
	public JetNumber hintGradY1 = new JetNumber(this, "HintFontGradientStartY");
	public JetNumber hintGradX2 = new JetNumber(this, "HintFontGradientEndX");
	public JetNumber hintGradY2 = new JetNumber(this, "HintFontGradientEndY");
	
	/**
	 * Listed under AxisX; starts false.
	 */
	public JetBoolean wordWrap = new JetBoolean(this, "WordWrap", false);
	/**
	 * Listed under CoordinatePaper; starts false.
	 */
	public JetBoolean reversePaintingOrder = new JetBoolean(this, "ReversePaintingOrder", false);
	
	/**
	 * The only JetBoolean here declared without a starting value. It is the first property the
	 * constructor adds to CoordinatePaper.
	 */
	public JetBoolean keepOldLayout = new JetBoolean(this, "KeepOldLayout");

	/**
	 * Builds a new fill for the wall bound area each time it is called, choosing by
	 * WallBoundFillPattern: 1 gives a single color, 2 a texture of fore and back colors, and 3 a
	 * two-color gradient. Code 0 (None), or any code without a case, returns null. A texture or
	 * gradient whose constructor throws also returns null, because the exception is caught and
	 * dropped. All three kinds get their alpha from WallBoundFillTransparency divided by 100.
	 */
	public ChartFillPattern getWallBoundFillPattern()
	{
		// Stays null unless a case below assigns it.
		ChartFillPattern pattern = null;
		
		// The codes match the constructor's registration: None 0, Color 1, Texture 2, Gradient 3.
		switch (wallBoundFillPattern.intValue())
		{
		case 1:	// Color pattern
			// The value is cast to java.awt.Color. WallBoundFillColor is declared without a
			// default color.
			pattern = new ChartColorPattern((Color)wallBoundFillBgColor.getValue());
			((ChartColorPattern)pattern).setAlpha((float)wallBoundFillBgTrans.intValue() / 100F);
			break;
		case 2:	// Texture pattern
			try{
				// If this constructor throws, pattern stays null and the alpha line below is
				// skipped.
				pattern = new ChartTexturePattern(wallBoundFillTextureStyle.intValue(), 
					new ChartColorPattern((Color)wallBoundFillForeColor.getValue()),
					new ChartColorPattern((Color)wallBoundFillBackColor.getValue()));
				((ChartTexturePattern)pattern).setAlpha((float)wallBoundFillBgTrans.intValue() / 100F);
			}catch(Exception ex){}
			break;
		case 3:	// Gradient pattern
			try{
				// Y values are flipped: with the defaults, start (0, 0) and end (100, 100) become
				// (0.0, 1.0) and (1.0, 0.0). If a setter throws after the constructor succeeds,
				// the partly set gradient is still returned.
				pattern = new ChartGradientPattern(wallBoundFillGradientStyle.intValue());
				((ChartGradientPattern)pattern).setStartColor(new ChartColorPattern((Color)wallBoundFillStartColor.getValue()));
				((ChartGradientPattern)pattern).setEndColor(new ChartColorPattern((Color)wallBoundFillEndColor.getValue()));
				((ChartGradientPattern)pattern).setStartPoint(new Point2D.Float(wallBoundFillGradX1.intValue() / 100F, 1 - wallBoundFillGradY1.intValue() / 100F));
				((ChartGradientPattern)pattern).setEndPoint(new Point2D.Float(wallBoundFillGradX2.intValue() / 100F, 1 - wallBoundFillGradY2.intValue() / 100F));
				((ChartGradientPattern)pattern).setAlpha((float)wallBoundFillBgTrans.intValue() / 100F);
			}catch(Exception ex){}
			break;
		}
		
		// Null for None, for unknown codes, and for failed texture or gradient builds.
		return pattern;
	}

	/**
	 * X axis label font, font pen and fill settings, read by getLabelXStyle. Their enumeration
	 * codes are also exported by getPropertiesForAdhoc.
	 */
	public JetFont		axisXFontName = new JetFont(this, "AxisXFontFace");
	public JetFontStyle	axisXFontStyle = new JetFontStyle(this, "AxisXFontStyle");
	public JetEnumeration	axisXUnderline = new JetEnumeration(this, "AxisXFontUnderline");
	public JetEnumeration	axisXStrikeThrough = new JetEnumeration(this, "AxisXFontStrikeThrough");
	/**
	 * The 12 passed here is followed by convertSize(12) in the constructor.
	 */
	public JetUnitNumber	axisXFontSize = new JetUnitNumber(this, "AxisXFontSize", 12);
	public JetNumber	axisXFontShearing = new JetNumber(this, "AxisXFontShearing");
	public JetNumber	axisXFontRotation = new JetNumber(this, "AxisXFontRotation");
	public JetEnumeration	axisXFontEffect1 = new JetEnumeration(this, "AxisXFontSpecialEffect1");
	public JetEnumeration	axisXFontEffect2 = new JetEnumeration(this, "AxisXFontSpecialEffect2");
	public JetEnumeration	axisXFontPenStyle = new JetEnumeration(this, "AxisXFontPenStyle");
	public JetColor		axisXFontPenColor = new JetColor(this, "AxisXFontPenColor", Color.black, true);
	public JetEnumeration	axisXFontPenEndCaps = new JetEnumeration(this, "AxisXFontPenEndCaps");
	public JetEnumeration	axisXFontPenLineJoint = new JetEnumeration(this, "AxisXFontPenLineJoint");
	public JetBoolean	axisXFontPenOutlined = new JetBoolean(this, "AxisXFontPenOutline", false);
	public JetBoolean	axisXFontPenVariabledDash = new JetBoolean(this, "AxisXFontPenVariabledDash", false);
	/**
	 * Divided by 100 into the font pen's alpha in getLabelXStyle.
	 */
	public JetNumber	axisXFontPenTrans = new JetNumber(this, "AxisXFontPenTransparency", 0);
	/**
	 * The constructor starts this at Color (1), so X labels get a black color fill unless changed.
	 */
	public JetEnumeration	axisXFillPattern = new JetEnumeration(this, "AxisXFillPattern");
	public JetNumber	axisXBgTrans = new JetNumber(this, "AxisXBackgroundTransparency");
	public JetColor		axisXColor = new JetColor(this, "AxisXColor", Color.black, true);
	public JetEnumeration	axisXTextureStyle = new JetEnumeration(this, "AxisXTextureStyle");
	public JetColor		axisXForeColor = new JetColor(this, "AxisXTextureForeColor", Color.black, true);
	public JetColor		axisXBackColor = new JetColor(this, "AxisXTextureBackColor", Color.white, true);
	public JetEnumeration	axisXGradientStyle = new JetEnumeration(this, "AxisXGradientStyle");
	public JetColor		axisXStartColor = new JetColor(this, "AxisXGradientStartColor", Color.blue, true);
	public JetColor		axisXEndColor = new JetColor(this, "AxisXGradientEndColor", Color.red, true);
	/**
	 * X label gradient points, mapped as X/100 and 1 - Y/100.
	 */
	public JetNumber	axisXGradX1 = new JetNumber(this, "AxisXGradientStartX");
	public JetNumber	axisXGradY1 = new JetNumber(this, "AxisXGradientStartY");
	public JetNumber	axisXGradX2 = new JetNumber(this, "AxisXGradientEndX");
	public JetNumber	axisXGradY2 = new JetNumber(this, "AxisXGradientEndY");
	/**
	 * Y1 label font and font pen settings, read by getLabelY1Style. The pen transparency is
	 * declared earlier as axisY1FontPenTrans.
	 */
	public JetFont		axisY1FontName  = new JetFont(this, "AxisY1FontFace");
	public JetFontStyle	axisY1FontStyle = new JetFontStyle(this, "AxisY1FontStyle");
	/**
	 * Named without the 1, but bound to AxisY1FontUnderline. The next field is likewise bound to
	 * AxisY1FontStrikeThrough.
	 */
	public JetEnumeration	axisYUnderline  = new JetEnumeration(this, "AxisY1FontUnderline");
	public JetEnumeration	axisYStrikeThrough = new JetEnumeration(this, "AxisY1FontStrikeThrough");
	public JetUnitNumber	axisY1FontSize     = new JetUnitNumber(this, "AxisY1FontSize");
	public JetNumber	axisY1FontShearing = new JetNumber(this, "AxisY1FontShearing");
	public JetNumber	axisY1FontRotation = new JetNumber(this, "AxisY1FontRotation");
	public JetEnumeration	axisY1FontEffect1  = new JetEnumeration(this, "AxisY1FontSpecialEffect1");
	public JetEnumeration	axisY1FontEffect2  = new JetEnumeration(this, "AxisY1FontSpecialEffect2");
	public JetEnumeration	axisY1FontPenStyle        = new JetEnumeration(this, "AxisY1FontPenStyle");
	public JetColor		axisY1FontPenColor        = new JetColor(this, "AxisY1FontPenColor", Color.black, true);
	public JetEnumeration	axisY1FontPenEndCaps      = new JetEnumeration(this, "AxisY1FontPenEndCaps");
	public JetEnumeration	axisY1FontPenLineJoint    = new JetEnumeration(this, "AxisY1FontPenLineJoint");
	public JetBoolean	axisY1FontPenOutlined     = new JetBoolean(this, "AxisY1FontPenOutline", false);
	public JetBoolean	axisY1FontPenVariabledDash= new JetBoolean(this, "AxisY1FontPenVariabledDash", false);

	/**
	 * Builds the text style for X axis labels on a new ChartTextStyle in three stages: font
	 * settings and effects, then a font pen, then a fill passed to setFontColor. The fill is null
	 * when AxisXFillPattern is None (0) or has no case, or when the texture or gradient
	 * constructor throws. With the constructor default of Color it is a black ChartColorPattern.
	 * getLabelY1Style, getLabelY2Style and getHintTextStyle follow the same steps with their own
	 * fields.
	 */
	public ChartTextStyle getLabelXStyle() {
		ChartTextStyle 		style;
		ChartColorPattern 	xColor;
		ChartPenStyle		pen;
		// Left null if no fill case applies.
		ChartFillPattern	fillPattern = null;
		// font parameters

		style = new ChartTextStyle();
		// Created first; its alpha is set below, before the pen receives it.
		xColor = new ChartColorPattern((Color)axisXFontPenColor.getValue());
		style.setFontName(	(String)axisXFontName.getValue());
		style.setFontStyle(	axisXFontStyle.intValue());
		style.setUnderline(	axisXUnderline.intValue());
		style.setStrikethrough( axisXStrikeThrough.intValue());
		style.setFontSize(	axisXFontSize.intValue());
		// Shearing is stored as a percent: 25 gives 0.25f.
		style.setShearing(	(float)axisXFontShearing.intValue()/100.0f);
		// Rotation is stored in degrees: 90 gives about 1.5708 radians, and 180 gives PI.
		style.setRotation(	axisXFontRotation.doubleValue()*Math.PI/180);

		// Codes follow the constructor's list: 1 Embossed, 2 Engraved, 3 Shadowed, 4 Outlined, and
		// 5 Shadowed & Outlined, which calls both toggles. Code 0 (None) matches no case, so no
		// toggle is called.
		switch (axisXFontEffect1.intValue()) {
			case 1: style.toggleEmbossed();	break;
			case 2: style.toggleEngraved();	break;
			case 3: style.toggleShadowed();	break;
			case 4: style.toggleOutlined();	break;
			case 5: style.toggleShadowed();
			          style.toggleOutlined();break;
		}
		// Code 1 Superscript and code 2 Subscript are alternatives in one enumeration, so at most
		// one of these toggles runs. Code 0 runs neither.
		switch (axisXFontEffect2.intValue()) {
			case 1: 	style.toggleSuperscript(); break;
			case 2: 	style.toggleSubscript(); break;
		}

		// Dash codes 0 to 9 follow the constructor's list from Solid Line to Invisible.
		pen = new ChartPenStyle();
		pen.setDashPattern(axisXFontPenStyle.intValue());
		// A font pen transparency of 30 gives alpha 0.3f.
		xColor.setAlpha(axisXFontPenTrans.intValue()/100.0f);
		pen.setEndCaps(axisXFontPenEndCaps.intValue());
		pen.setPenColor(xColor);
		pen.setLineJoints(axisXFontPenLineJoint.intValue());
		pen.setOutlined(axisXFontPenOutlined.booleanValue());
		pen.setVariabledDash(axisXFontPenVariabledDash.booleanValue());
		// The pen is finished before it is attached, so the style receives a fully set pen.
		style.setFontPen(pen);

		// fill pattern
		switch (axisXFillPattern.intValue()) {
			// The color fill takes its alpha from AxisXBackgroundTransparency, as the texture and
			// gradient cases do.
			case 1: // color
				fillPattern = (ChartFillPattern)new ChartColorPattern((Color)axisXColor.getValue());
				((ChartColorPattern)fillPattern).setAlpha((float)axisXBgTrans.intValue()/100.0f);
				break;
			case 2: // texture
				try {
					// If this constructor throws, fillPattern stays null and setFontColor receives
					// null.
					fillPattern = (ChartFillPattern)new ChartTexturePattern(axisXTextureStyle.intValue(),
						new ChartColorPattern((Color)axisXForeColor.getValue()),
						new ChartColorPattern((Color)axisXBackColor.getValue()));
					((ChartTexturePattern)fillPattern).setAlpha((float)axisXBgTrans.intValue()/100.0f);
				} catch (Exception e) {}
				break;
			case 3: // gradient
				try {
					// Y flip: a GradientStartY of 0 becomes 1.0 and 100 becomes 0.0. X is only
					// divided by 100.
					fillPattern = (ChartFillPattern)new ChartGradientPattern(axisXGradientStyle.intValue());
					((ChartGradientPattern)fillPattern).setStartColor(
						new ChartColorPattern((Color)axisXStartColor.getValue()));
					((ChartGradientPattern)fillPattern).setEndColor(
						new ChartColorPattern((Color)axisXEndColor.getValue()));
					((ChartGradientPattern)fillPattern).setStartPoint(
						new Point2D.Float(axisXGradX1.intValue()/100.0f, 1-axisXGradY1.intValue()/100.0f));
					((ChartGradientPattern)fillPattern).setEndPoint(
						new Point2D.Float(axisXGradX2.intValue()/100.0f, 1-axisXGradY2.intValue()/100.0f));
					((ChartGradientPattern)fillPattern).setAlpha((float)axisXBgTrans.intValue()/100.0f);
				} catch (Exception e) {}
				break;
		}
		// A null fill is passed to setFontColor as it is when no case applied.
		style.setFontColor(fillPattern);

		return style;
	}

	/**
	 * Same three stages as getLabelXStyle, reading the Y1 label fields. The pen alpha comes from
	 * AxisY1FontPenTransparency and the fill alpha from AxisY1BackgroundTransparency. The fill
	 * defaults to Color, so the result has a black color fill unless the settings change.
	 */
	public ChartTextStyle getLabelY1Style() {
		ChartTextStyle 		style;
		ChartColorPattern 	yColor;
		ChartPenStyle		pen;
		ChartFillPattern	fillPattern = null;
		// font parameters

		style = new ChartTextStyle();
		yColor = new ChartColorPattern((Color)axisY1FontPenColor.getValue());
		style.setFontName(	(String)axisY1FontName.getValue());
		style.setFontStyle(	axisY1FontStyle.intValue());
		// Reads axisYUnderline and axisYStrikeThrough, the fields registered as
		// AxisY1FontUnderline and AxisY1FontStrikeThrough.
		style.setUnderline(	axisYUnderline.intValue());
		style.setStrikethrough( axisYStrikeThrough.intValue());
		style.setFontSize(	axisY1FontSize.intValue());
		style.setShearing(	(float)axisY1FontShearing.intValue()/100.0f);
		style.setRotation(	axisY1FontRotation.doubleValue()*Math.PI/180);

		// Same code mapping as the X labels; code 5 calls both toggles.
		switch (axisY1FontEffect1.intValue()) {
			case 1: style.toggleEmbossed();	break;
			case 2: style.toggleEngraved();	break;
			case 3: style.toggleShadowed();	break;
			case 4: style.toggleOutlined();	break;
			case 5: style.toggleShadowed();
			          style.toggleOutlined();break;
		}
		switch (axisY1FontEffect2.intValue()) {
			case 1: 	style.toggleSuperscript(); break;
			case 2: 	style.toggleSubscript(); break;
		}

		pen = new ChartPenStyle();
		pen.setDashPattern(axisY1FontPenStyle.intValue());
		// axisY1FontPenTrans is declared near the top of the class, apart from the other Y1 font
		// pen fields.
		yColor.setAlpha(axisY1FontPenTrans.intValue()/100.0f);
		pen.setEndCaps(axisY1FontPenEndCaps.intValue());
		pen.setPenColor(yColor);
		pen.setLineJoints(axisY1FontPenLineJoint.intValue());
		pen.setOutlined(axisY1FontPenOutlined.booleanValue());
		pen.setVariabledDash(axisY1FontPenVariabledDash.booleanValue());
		style.setFontPen(pen);

		// fill pattern
		switch (axisY1FillPattern.intValue()) {
			case 1: // color
				// The Y1 color fill uses axisY1Color, which is black by default.
				fillPattern = (ChartFillPattern)new ChartColorPattern((Color)axisY1Color.getValue());
				((ChartColorPattern)fillPattern).setAlpha((float)axisY1BgTrans.intValue()/100.0f);
				break;
			case 2: // texture
				try {
					fillPattern = (ChartFillPattern)new ChartTexturePattern(axisY1TextureStyle.intValue(),
						new ChartColorPattern((Color)axisY1ForeColor.getValue()),
						new ChartColorPattern((Color)axisY1BackColor.getValue()));
					((ChartTexturePattern)fillPattern).setAlpha((float)axisY1BgTrans.intValue()/100.0f);
				} catch (Exception e) {}
				break;
			case 3: // gradient
				try {
					// Y flip as in the other gradients: 1 minus the percent divided by 100.
					fillPattern = (ChartFillPattern)new ChartGradientPattern(axisY1GradientStyle.intValue());
					((ChartGradientPattern)fillPattern).setStartColor(
						new ChartColorPattern((Color)axisY1StartColor.getValue()));
					((ChartGradientPattern)fillPattern).setEndColor(
						new ChartColorPattern((Color)axisY1EndColor.getValue()));
					((ChartGradientPattern)fillPattern).setStartPoint(
						new Point2D.Float(axisY1GradX1.intValue()/100.0f, 1-axisY1GradY1.intValue()/100.0f));
					((ChartGradientPattern)fillPattern).setEndPoint(
						new Point2D.Float(axisY1GradX2.intValue()/100.0f, 1-axisY1GradY2.intValue()/100.0f));
					((ChartGradientPattern)fillPattern).setAlpha((float)axisY1BgTrans.intValue()/100.0f);
				} catch (Exception e) {}
				break;
		}
		// Receives null if no fill case applied or a constructor threw.
		style.setFontColor(fillPattern);

		return style;
	}

	/**
	 * Same three stages as getLabelXStyle, reading the Y2 label fields. The fill defaults to Color
	 * with a black AxisY2Color, and the font size starts at convertSize(12).
	 */
	public ChartTextStyle getLabelY2Style() {
		ChartTextStyle 		style;
		ChartColorPattern 	yColor;
		ChartPenStyle		pen;
		ChartFillPattern	fillPattern = null;
		// font parameters

		style = new ChartTextStyle();
		yColor = new ChartColorPattern((Color)axisY2FontPenColor.getValue());
		style.setFontName(	(String)axisY2FontName.getValue());
		style.setFontStyle(	axisY2FontStyle.intValue());
		// Underline codes 0 to 8 and strike-through codes 0 to 3 are passed as ints.
		style.setUnderline(	axisY2Underline.intValue());
		style.setStrikethrough( axisY2StrikeThrough.intValue());
		style.setFontSize(	axisY2FontSize.intValue());
		style.setShearing(	(float)axisY2FontShearing.intValue()/100.0f);
		style.setRotation(	axisY2FontRotation.doubleValue()*Math.PI/180);

		switch (axisY2FontEffect1.intValue()) {
			case 1: style.toggleEmbossed();	break;
			case 2: style.toggleEngraved();	break;
			case 3: style.toggleShadowed();	break;
			case 4: style.toggleOutlined();	break;
			case 5: style.toggleShadowed();
			          style.toggleOutlined();break;
		}
		switch (axisY2FontEffect2.intValue()) {
			case 1: 	style.toggleSuperscript(); break;
			case 2: 	style.toggleSubscript(); break;
		}

		pen = new ChartPenStyle();
		pen.setDashPattern(axisY2FontPenStyle.intValue());
		// A Y2 font pen transparency of 100 gives alpha 1.0f.
		yColor.setAlpha(axisY2FontPenTrans.intValue()/100.0f);
		pen.setEndCaps(axisY2FontPenEndCaps.intValue());
		pen.setPenColor(yColor);
		pen.setLineJoints(axisY2FontPenLineJoint.intValue());
		pen.setOutlined(axisY2FontPenOutlined.booleanValue());
		pen.setVariabledDash(axisY2FontPenVariabledDash.booleanValue());
		style.setFontPen(pen);

		// fill pattern
		switch (axisY2FillPattern.intValue()) {
			case 1: // color
				// The alpha comes from AxisY2BackgroundTransparency divided by 100.
				fillPattern = (ChartFillPattern)new ChartColorPattern((Color)axisY2Color.getValue());
				((ChartColorPattern)fillPattern).setAlpha((float)axisY2BgTrans.intValue()/100.0f);
				break;
			case 2: // texture
				try {
					fillPattern = (ChartFillPattern)new ChartTexturePattern(axisY2TextureStyle.intValue(),
						new ChartColorPattern((Color)axisY2ForeColor.getValue()),
						new ChartColorPattern((Color)axisY2BackColor.getValue()));
					((ChartTexturePattern)fillPattern).setAlpha((float)axisY2BgTrans.intValue()/100.0f);
				} catch (Exception e) {}
				break;
			case 3: // gradient
				try {
					// The Y2 gradient points are mapped the same way as the X and Y1 ones.
					fillPattern = (ChartFillPattern)new ChartGradientPattern(axisY2GradientStyle.intValue());
					((ChartGradientPattern)fillPattern).setStartColor(
						new ChartColorPattern((Color)axisY2StartColor.getValue()));
					((ChartGradientPattern)fillPattern).setEndColor(
						new ChartColorPattern((Color)axisY2EndColor.getValue()));
					((ChartGradientPattern)fillPattern).setStartPoint(
						new Point2D.Float(axisY2GradX1.intValue()/100.0f, 1-axisY2GradY1.intValue()/100.0f));
					((ChartGradientPattern)fillPattern).setEndPoint(
						new Point2D.Float(axisY2GradX2.intValue()/100.0f, 1-axisY2GradY2.intValue()/100.0f));
					((ChartGradientPattern)fillPattern).setAlpha((float)axisY2BgTrans.intValue()/100.0f);
				} catch (Exception e) {}
				break;
		}
		// Null when AxisY2FillPattern is None or its build failed.
		style.setFontColor(fillPattern);

		return style;
	}

	/**
	 * Builds the Y1 gridline pen. Unlike the font pens, it sets a pen width, from
	 * GridY1PenThickness, which the constructor starts at convertSize(1). The color pattern is
	 * created empty and then given GridY1PenColor through setColor. That color and
	 * GridY1Transparency are declared near the end of the class.
	 */
	public ChartPenStyle getGridY1Pen() {
		ChartColorPattern	pen;
		ChartPenStyle		style;

		pen = new ChartColorPattern();
		style = new ChartPenStyle();
		style.setDashPattern(y1PenStyle.intValue());
		pen.setColor((Color)y1PenColor.getValue());
		// GridY1Transparency 50 gives alpha 0.5f; the default 0 gives 0.0f.
		pen.setAlpha((float)gridY1Trans.intValue()/100.0f);
		style.setPenWidth(	y1PenThickness.intValue());
		style.setEndCaps(	y1EndCaps.intValue());
		style.setPenColor(	pen);
		style.setLineJoints(	y1LineJoint.intValue());
		style.setOutlined(	y1Outlined.booleanValue());
		style.setVariabledDash(	y1VariabledDash.booleanValue());

		return style;
	}

	/**
	 * Builds the Y1 axis line pen from the AxisY1Pen fields declared near the end of the class.
	 * Its width starts at convertSize(2), and its color starts black.
	 */
	public ChartPenStyle getAxisY1Pen() {
		ChartColorPattern	pen;
		ChartPenStyle		style;

		pen = new ChartColorPattern();
		style = new ChartPenStyle();
		style.setDashPattern(axisY1PenStyle.intValue());
		pen.setColor((Color)axisY1PenColor.getValue());
		// AxisY1Transparency is divided by 100; the default 0 gives 0.0f.
		pen.setAlpha((float)axisY1Trans.intValue()/100.0f);
		style.setPenWidth(	axisY1PenThickness.intValue());
		style.setEndCaps(	axisY1EndCaps.intValue());
		style.setPenColor(	pen);
		style.setLineJoints(	axisY1LineJoint.intValue());
		style.setOutlined(	axisY1Outlined.booleanValue());
		style.setVariabledDash(	axisY1VariabledDash.booleanValue());

		return style;
	}

	/**
	 * Despite its name, this reads the TickMarkY1 fields. The Y2 tick pen comes from getTickY2Pen.
	 */
	public ChartPenStyle getTickYPen() {
		ChartColorPattern	pen;
		ChartPenStyle		style;

		pen = new ChartColorPattern();
		style = new ChartPenStyle();
		style.setDashPattern(tickY1PenStyle.intValue());
		pen.setColor((Color)tickY1PenColor.getValue());
		pen.setAlpha((float)tickY1Trans.intValue()/100.0f);
		style.setPenWidth(	tickY1PenThickness.intValue());
		style.setEndCaps(	tickY1EndCaps.intValue());
		style.setPenColor(	pen);
		style.setLineJoints(	tickY1LineJoint.intValue());
		style.setOutlined(	tickY1Outlined.booleanValue());
		style.setVariabledDash(	tickY1VariabledDash.booleanValue());

		return style;
	}
  
    /**
     * The constructor fills this with Value 0, CategoryName 1 and SeriesName 2 and starts it at
     * Value. It is grouped with StaticHint under CoordinatePaper.
     */
    public JetEnumeration staticHintType = new JetEnumeration(this, "StaticHintType");

    /**
     * The first twelve names map to codes 0 to 11. Later aliases reuse those codes, for example
     * Plus1 and Cross map to 7 like Cross1, and Square1 maps to 0 like Rectangle. getLineNode and
     * getPropertiesForAdhoc see only the code, so an alias gives the same result as the name it
     * duplicates.
     */
    public JetEnumeration lineNodeStyle = new JetEnumeration(this, "LineNodeStyle");
    /**
     * Paper border pen settings, read by getPaperPen together with PenColor and
     * BorderTransparency, which are declared further down.
     */
    public JetEnumeration penStyle = new JetEnumeration(this, "PenStyle");
    public JetUnitNumber penThickness = new JetUnitNumber(this, "PenThickness");
    public JetEnumeration endCaps = new JetEnumeration(this, "EndCaps");
    public JetEnumeration lineJoint = new JetEnumeration(this, "LineJoint");
    public JetBoolean outlined = new JetBoolean(this, "Outline", false);
    public JetBoolean variabledDash = new JetBoolean(this, "VariabledDash", false);
    /**
     * Paper background choice. Unlike the other fill enumerations, it has a fifth choice, Image 4,
     * handled by getPaperPattern.
     */
    public JetEnumeration fillPattern = new JetEnumeration(this, "FillPattern");
    /**
     * Listed under CoordinatePaper, and given setCanChangeByOthers(false) in the constructor along
     * with left, right and bottom.
     */
    public JetNumber top = new JetNumber(this, "Top");
    public JetNumber left = new JetNumber(this, "Left");
    public JetNumber right = new JetNumber(this, "Right");
    public JetNumber bottom = new JetNumber(this, "Bottom");
    /**
     * Paper texture and gradient styles, read by getPaperPattern for codes 2 and 3.
     */
    public JetEnumeration textureStyle = new JetEnumeration(this, "TextureStyle");
    public JetEnumeration gradientStyle = new JetEnumeration(this, "GradientStyle");
    /**
     * Image layout codes Tile 0, Center 1 and Scaled 2, starting at Tile. getPaperPattern passes
     * the code to ChartCustomizedPattern.
     */
    public JetEnumeration layout = new JetEnumeration(this, "ImageLayout");
    /**
     * Codes Intact 0, Percent 1 and None 2. The constructor registers them twice and sets Percent
     * before Intact, so Intact is the value in place when construction ends.
     */
    public JetEnumeration labelvalue = new JetEnumeration(this, "LabelValue");
    /**
     * Codes Sticker 0, SlimLeg 1 and BestFit 2. Both registrations in the constructor set Sticker.
     */
    public JetEnumeration labelposition = new JetEnumeration(this, "LabelPosition");

    /**
     * X gridline pen settings, read by getGridXPen. The color and transparency are declared lower
     * down as xPenColor and gridXTrans.
     */
    public JetEnumeration xPenStyle = new JetEnumeration(this, "GridXPenStyle");
    public JetUnitNumber xPenThickness = new JetUnitNumber(this, "GridXPenThickness");
    public JetEnumeration xEndCaps = new JetEnumeration(this, "GridXEndCaps");
    public JetEnumeration xLineJoint = new JetEnumeration(this, "GridXLineJoint");
    public JetBoolean xOutlined = new JetBoolean(this, "GridXOutline", false);
    public JetBoolean xVariabledDash = new JetBoolean(this, "GridXVariabledDash", false);

    /**
     * Y1 gridline pen settings, read by getGridY1Pen.
     */
    public JetEnumeration y1PenStyle = new JetEnumeration(this, "GridY1PenStyle");
    public JetUnitNumber y1PenThickness = new JetUnitNumber(this, "GridY1PenThickness");
    public JetEnumeration y1EndCaps = new JetEnumeration(this, "GridY1EndCaps");
    public JetEnumeration y1LineJoint = new JetEnumeration(this, "GridY1LineJoint");
    public JetBoolean y1Outlined = new JetBoolean(this, "GridY1Outline", false);
    public JetBoolean y1VariabledDash = new JetBoolean(this, "GridY1VariabledDash", false);

    /**
     * Y2 gridline pen settings, read by getGridY2Pen. The color and transparency are declared
     * lower down.
     */
    public JetEnumeration y2PenStyle = new JetEnumeration(this, "GridY2PenStyle");
    public JetUnitNumber y2PenThickness = new JetUnitNumber(this, "GridY2PenThickness");
    public JetEnumeration y2EndCaps = new JetEnumeration(this, "GridY2EndCaps");
    public JetEnumeration y2LineJoint = new JetEnumeration(this, "GridY2LineJoint");
    public JetBoolean y2Outlined = new JetBoolean(this, "GridY2Outline", false);
    public JetBoolean y2VariabledDash = new JetBoolean(this, "GridY2VariabledDash", false);
  
    /**
     * XY wall fill choice for getXYWallPattern, with codes None 0 to Gradient 3. The default is
     * Color.
     */
    public JetEnumeration xyFillPattern = new JetEnumeration(this,"XYWallFillPattern");
    /**
     * Declared with no color, then set to white near the end of the constructor. Together with the
     * Color default, this gives a white wall fill.
     */
    public JetColor xyBgColor = new JetColor(this, "XYWallBackgroundColor", null, true);
    public JetEnumeration xyTextureStyle = new JetEnumeration(this, "XYWallTextureStyle");
    public JetEnumeration xyGradientStyle = new JetEnumeration(this, "XYWallGradientStyle");
   
    /**
     * X tick type codes None 0 to Cross 3, starting at Outside.
     */
    public JetEnumeration tickTypeX = new JetEnumeration(this,"TickMarkTypeX");
    /**
     * Codes Origin 0 and Bottom 1, starting at Bottom. The Y1 placement uses the same names.
     */
    public JetEnumeration axisXPlace = new JetEnumeration(this,"AxisXPlacement");
    /**
     * X axis line pen settings, read by getAxisXPen. The color and transparency are declared lower
     * down.
     */
    public JetEnumeration axisXPenStyle = new JetEnumeration(this,"AxisXPenStyle");
    public JetUnitNumber axisXPenThickness = new JetUnitNumber(this,"AxisXPenThickness");
    public JetEnumeration axisXEndCaps = new JetEnumeration(this,"AxisXPenEndCaps");
    public JetEnumeration axisXLineJoint = new JetEnumeration(this,"AxisXPenLineJoint");
    public JetBoolean axisXOutlined = new JetBoolean(this,"AxisXPenOutline", false);
    public JetBoolean axisXVariabledDash = new JetBoolean(this, "AxisXPenVariabledDash", false);

    /**
     * X tick pen dash codes. The other tick X pen fields are declared after getPrefix.
     */
    public JetEnumeration tickXPenStyle = new JetEnumeration(this,"TickMarkXPenStyle");


  /**
   * Field initializers, including those written after this constructor, run before its body, so
   * every property object used here already exists. The body sets converted starting sizes, fills
   * every enumeration with names, codes and a default, and sorts property names into the groups
   * CoordinatePaper, ContourPen, HintTextStyle, Gridline, Wall, AxisX, AxisY1 and AxisY2. Where
   * the same enumeration is set twice, the later set decides the default.
   */
  public JetRptChart2DCoordinatepaper() {
        // All three axis label widths start at convertSize(-1).
        axisXLabelWidth.setUnitValue(convertSize(-1));
        axisYLabelWidth.setUnitValue(convertSize(-1));
        axisY2LabelWidth.setUnitValue(convertSize(-1));

        // All three axis label fonts start at size 12, converted.
        axisXFontSize.setUnitValue(convertSize(12));
        axisY1FontSize.setUnitValue(convertSize(12));
        axisY2FontSize.setUnitValue(convertSize(12));

        // The border and gridline pens start one unit wide.
        penThickness.setUnitValue(convertSize(1));
        xPenThickness.setUnitValue(convertSize(1));
        y1PenThickness.setUnitValue(convertSize(1));
        y2PenThickness.setUnitValue(convertSize(1));

        // The axis line pens start two units wide.
        axisXPenThickness.setUnitValue(convertSize(2));
        axisY1PenThickness.setUnitValue(convertSize(2));
        axisY2PenThickness.setUnitValue(convertSize(2));

        // The tick pens also start two units wide. The contour pen, set next, starts at one unit.
        tickXPenThickness.setUnitValue(convertSize(2));
        tickY1PenThickness.setUnitValue(convertSize(2));
        tickY2PenThickness.setUnitValue(convertSize(2));
        contourPenThickness.setUnitValue(convertSize(1));
        // This replaces the 12 given in the hintFontSize declaration, so hint text starts at 18,
        // converted.
        hintFontSize.setUnitValue(convertSize(18));

        // First registration of the label value names. The Percent chosen here is replaced later
        // in the constructor by Intact.
        labelvalue.add("Intact", new Integer(0));
        labelvalue.add("Percent", new Integer(1));
        labelvalue.add("None", new Integer(2));
        labelvalue.set("Percent");

        labelposition.add("Sticker", new Integer(0));
        labelposition.add("SlimLeg", new Integer(1));
        labelposition.add("BestFit", new Integer(2));
        labelposition.set("Sticker");

        // The radar arrow codes Arrow1 0 to Arrow3 2 start at Arrow1.
        RadarArrowStyle.add("Arrow1", new Integer(0));
        RadarArrowStyle.add("Arrow2", new Integer(1));
        RadarArrowStyle.add("Arrow3", new Integer(2));
        RadarArrowStyle.set("Arrow1");

        // Starting geometry, converted. setEditable later applies the same four numbers, 0, 37,
        // 390 and 335.
        iNX = convertSize(0);
        iNY = convertSize(37);
        iNWidth = convertSize(390);
        iNHeight = convertSize(335);

        setObjectType(74);

        // Drops the inherited Excel group before this object's own groups are added.
        removePropertyGroup("Excel");
        // Every name added to a group here is the name given to one of this class's property
        // objects, such as KeepOldLayout for keepOldLayout and ShowWalls for showWalls.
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

        // Background fill settings of the paper, followed by the Top, Left, Right and Bottom
        // margins.
        addPropertyToGroup("FillPattern", "CoordinatePaper");
        addPropertyToGroup("BackgroundTransparency", "CoordinatePaper");

        // The four margins. Each is also given setCanChangeByOthers(false) further down.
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
        // Image fill settings, read by getPaperPattern when FillPattern is Image (4).
        addPropertyToGroup("Image", "CoordinatePaper");
        addPropertyToGroup("ImageLayout", "CoordinatePaper");
        addPropertyToGroup("ImageX", "CoordinatePaper");
        addPropertyToGroup("ImageY", "CoordinatePaper");
        addPropertyToGroup("ImageWidth", "CoordinatePaper");
        addPropertyToGroup("ImageHeight", "CoordinatePaper");

        // Label value, precision, scale and position, then line thickness and node style.
        addPropertyToGroup("LabelValue", "CoordinatePaper");
        addPropertyToGroup("LabelPrecision", "CoordinatePaper");
        addPropertyToGroup("LabelScale", "CoordinatePaper");
        addPropertyToGroup("LabelPosition", "CoordinatePaper");
        addPropertyToGroup("LineThickness", "CoordinatePaper");
        addPropertyToGroup("LineNodeStyle", "CoordinatePaper");

        // Bar, stock line and radar settings, followed by bar depth and shadow.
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

        // Gauge bands, colors and dial settings. ReversePaintingOrder is also placed in
        // CoordinatePaper.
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
		
        // The eight contour pen settings that getContourPen reads.
        addPropertyGroup("ContourPen");
        addPropertyToGroup("ContourPenStyle",  "ContourPen");
        addPropertyToGroup("ContourPenColor", "ContourPen");
        addPropertyToGroup("ContourPenThickness", "ContourPen");
        addPropertyToGroup("ContourPenEndCaps", "ContourPen");
        addPropertyToGroup("ContourPenLineJoint", "ContourPen");
        addPropertyToGroup("ContourPenOutline", "ContourPen");
        addPropertyToGroup("ContourPenVariabledDash", "ContourPen");
        addPropertyToGroup("ContourPenTransparency", "ContourPen");

        // The hint font, pen and fill settings that getHintTextStyle reads.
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

        // X, Y1 and Y2 each get a show flag followed by their eight gridline pen settings.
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

        // The Wall group holds the XY wall fill, the wall bound fill, and then the threshold and
        // mean line settings.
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

        // The AxisX group holds the axis display values, the axis pen, the tick pen, the label
        // font, pen and fill, and finally WordWrap.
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

        // The AxisY1 group holds the same kinds of settings as AxisX, plus the Y1 label start flag
        // and value at the end.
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
        // These two names lack the 1 but belong to the Y1 axis.
        addPropertyToGroup("AxisYLabelWidth", "AxisY1");
        addPropertyToGroup("DrawAxisYBestEffort", "AxisY1");
        addPropertyToGroup("UseLabelStartValueY1", "AxisY1");
        addPropertyToGroup("LabelStartValueY1", "AxisY1");
        // The AxisY2 group mirrors AxisY1 with the Y2 settings.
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

        // X axis placement defaults to Bottom (1).
        axisXPlace.add("Origin", new Integer(0));
        axisXPlace.add("Bottom", new Integer(1));
        axisXPlace.set("Bottom");

        // The Y1 placement uses the same Origin 0 and Bottom 1 names and also defaults to Bottom.
        axisYPlace.add("Origin", new Integer(0));
        axisYPlace.add("Bottom", new Integer(1));
        axisYPlace.set("Bottom");

        // Second registration of the label value names. This set runs after the earlier one, so
        // Intact (0) is the default left in place.
        labelvalue.add("Intact", new Integer(0));
        labelvalue.add("Percent", new Integer(1));
        labelvalue.add("None", new Integer(2));
        labelvalue.set("Intact");

        labelposition.add("Sticker", new Integer(0));
        labelposition.add("SlimLeg", new Integer(1));
        labelposition.add("BestFit", new Integer(2));
        labelposition.set("Sticker");

        // Base node names with codes 0 to 11; None is 9, not the last code.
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

    // Aliases mapped onto existing codes: Plus1 and Cross to 7, Plus2 to 8, Triangle1 to 2,
    // Triangle2 to 3, Square1 to 0, Square2 to 1, and Star to 10.
    lineNodeStyle.add("Plus1", new Integer(7));
    lineNodeStyle.add("Plus2", new Integer(8));
    lineNodeStyle.add("Triangle1", new Integer(2));
    lineNodeStyle.add("Triangle2", new Integer(3));
    lineNodeStyle.add("Square1", new Integer(0));
    lineNodeStyle.add("Square2", new Integer(1));
    lineNodeStyle.add("Cross", new Integer(7));
    lineNodeStyle.add("Star", new Integer(10));
        // Lines start with no nodes, code 9.
        lineNodeStyle.set("None");

        // Static hints show the value (0) by default.
        staticHintType.add("Value", new Integer(0));
        staticHintType.add("CategoryName", new Integer(1));
        staticHintType.add("SeriesName", new Integer(2));
        staticHintType.set("Value");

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
        endCaps.set("Square");

        lineJoint.add("Miter", new Integer(0));
        lineJoint.add("Round", new Integer(1));
        lineJoint.add("Bevel", new Integer(2));
        lineJoint.set("Miter");

        // Image (4) appears only in the paper's fill list. The axis, hint, XY wall and wall bound
        // fills stop at Gradient (3).
        fillPattern.add("None", new Integer(0));
        fillPattern.add("Color", new Integer(1));
        fillPattern.add("Texture", new Integer(2));
        fillPattern.add("Gradient", new Integer(3));
        fillPattern.add("Image", new Integer(4));
        fillPattern.set("None");

        // Image layout defaults to Tile (0).
        layout.add("Tile", new Integer(0));
        layout.add("Center", new Integer(1));
        layout.add("Scaled", new Integer(2));
        layout.set("Tile");

        // Texture codes run from Small Dot 0 to None 11, with None last.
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

        // Gradient codes Linear 0, Cyclic Linear 1, Square Radial 2 and Round Radial 3.
        gradientStyle.add("Linear", new Integer(0));
        gradientStyle.add("Cyclic Linear", new Integer(1));
        gradientStyle.add("Square Radial", new Integer(2));
        gradientStyle.add("Round Radial", new Integer(3));
        gradientStyle.set("Linear");

        // The X, Y1 and Y2 gridline dash lists all start at Solid Line.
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

      // The XY wall fill defaults to Color; its color is set to white further down.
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

      // The wall bound fill defaults to None, so getWallBoundFillPattern returns null until this
      // is changed.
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

      // Tick types for X, Y1 and Y2 all start at Outside (1).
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

      // Axis line pens for X, Y1 and Y2 start at Solid Line, Square caps and Miter joins.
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

        // Tick pens for X, Y1 and Y2 get the same dash, cap and join lists.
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

        // Underline codes for the three axis fonts, from None 0 to Bold Patterned 8, all starting
        // at None.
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

        // Effect code 5 is the one the style builders turn into two toggles, Shadowed and
        // Outlined.
        axisXFontEffect1.add("None", new Integer(0));
        axisXFontEffect1.add("Embossed", new Integer(1));
        axisXFontEffect1.add("Engraved", new Integer(2));
        axisXFontEffect1.add("Shadowed", new Integer(3));
        axisXFontEffect1.add("Outlined", new Integer(4));
        axisXFontEffect1.add("Shadowed & Outlined", new Integer(5));
        axisXFontEffect1.set("None");

        // Superscript 1 and Subscript 2 exclude each other because they share this one
        // enumeration.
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

        // Font pen dash, cap and join lists for the X, Y1 and Y2 labels.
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

      // The three axis label fills default to Color, each with a black fill color.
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


    // Gives the XY wall its white starting color, which replaces the null given in the
    // declaration.
    xyBgColor.set(Color.white);
    // The mean line node list puts None (9) first and starts at Star2 (11).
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

    // Mean line type codes None 0 to Curve3 3, starting at Line.
    meanLineType.add("None", new Integer(0));
    meanLineType.add("Line", new Integer(1));
    meanLineType.add("Curve2", new Integer(2));
    meanLineType.add("Curve3", new Integer(3));
    meanLineType.set("Line");

      // The threshold line style codes are 1 and 2.
      thresholdLineStyle.add("Style1", new Integer(1));
      thresholdLineStyle.add("Style2", new Integer(2));
      thresholdLineStyle.set("Style1");

      // Dial line style defaults to Diamond (1).
      guageLineStyle.add("Triangle", new Integer(0));
      guageLineStyle.add("Diamond", new Integer(1));
      guageLineStyle.add("Arrow", new Integer(2));
      guageLineStyle.set("Diamond");

      guageLineArrowStyle.add("Arrow1", new Integer(0));
      guageLineArrowStyle.add("Arrow2", new Integer(1));
      guageLineArrowStyle.add("Arrow3", new Integer(2));
      guageLineArrowStyle.set("Arrow1");

      // Dial curve style codes skip 2: OutIn 0, Middle 1, None 3.
      guageCurveStyle.add("OutIn", new Integer(0));
      guageCurveStyle.add("Middle", new Integer(1));
      guageCurveStyle.add("None", new Integer(3));
      guageCurveStyle.set("OutIn");

      // setCanChangeByOthers(false) is applied to the outline and variable-dash flags of the
      // paper, grid and axis pens, to the outline flags of the tick and axis font pens, to the
      // four margins, and to the three best-effort flags.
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
      // The four paper margins.
      top.setCanChangeByOthers(false);
      bottom.setCanChangeByOthers(false);
      left.setCanChangeByOthers(false);
      right.setCanChangeByOthers(false);
      // The three DrawAxis best-effort flags.
      drawtickXbesteffort.setCanChangeByOthers(false);
      drawtickYbesteffort.setCanChangeByOthers(false);
      drawtickY2besteffort.setCanChangeByOthers(false);
      contourPenOutlined.setCanChangeByOthers(false);
      contourPenVariabledDash.setCanChangeByOthers(false);

  // The contour pen starts solid with Square caps.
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

  // The contour join starts at Round, while every other pen here starts at Miter.
  contourPenLineJoint.add("Miter", new Integer(0));
  contourPenLineJoint.add("Round", new Integer(1));
  contourPenLineJoint.add("Bevel", new Integer(2));
  contourPenLineJoint.set("Round");


      // The hint pen's outline and variable-dash flags get the same setCanChangeByOthers(false)
      // call as the other pens' flags.
      hintFontPenOutlined.setCanChangeByOthers(false);
      hintFontPenVariabledDash.setCanChangeByOthers(false);

  // Hint font lists use the same codes as the axis label fonts.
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

  // The hint fill defaults to Color (1), so getHintTextStyle gives black hint text unless changed.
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

	/**
	 * Percent scales. getPropertiesForAdhoc exports them as value/100, so 150 becomes 1.5f and the
	 * default 100 becomes 1.0f.
	 */
	public JetNumber xscale = new JetNumber(this, "ScaleX", 100);
	public JetNumber yscale = new JetNumber(this, "ScaleY", 100);
	/**
	 * Walls and contour start on; static hint and interactive start off.
	 */
	public JetBoolean showWalls = new JetBoolean(this, "ShowWalls", true);
	public JetBoolean contour = new JetBoolean(this, "Contour", true);
	public JetBoolean staticHint = new JetBoolean(this, "StaticHint", false);
	public JetBoolean interactive = new JetBoolean(this, "Interactive", false);
	/**
	 * Shared label precision and scale, starting at 6 and 2 like the per-axis ones.
	 */
	public JetNumber labelprecise = new JetNumber(this, "LabelPrecision", 6);
	public JetNumber labelscale = new JetNumber(this, "LabelScale", 2);
	public JetNumber lineThickness = new JetNumber(this, "LineThickness", 1);
	/**
	 * Only the Y1 grid starts on; the X and Y2 grids start off.
	 */
	public JetBoolean showXGrid = new JetBoolean(this, "ShowXGrid", false);
	public JetBoolean showY1Grid = new JetBoolean(this, "ShowY1Grid", true);
	public JetBoolean showY2Grid = new JetBoolean(this, "ShowY2Grid", false);
	// X and Y1 axes, as the Y2 axis above
	public JetBoolean showXAxis = new JetBoolean(this, "ShowAxisX", true);
	public JetBoolean showXTickLabels = new JetBoolean(this, "ShowTickMarkLabelsX", true);
	/**
	 * Starts at -1, like the tick counts and increments.
	 */
	public JetNumber numOfLabelsX = new JetNumber(this, "NumOfLabelsX", -1);
	public JetDoubleNumber maxXValue = new JetDoubleNumber(this, "XMaxValue", 0);
	public JetDoubleNumber minXValue = new JetDoubleNumber(this, "XMinValue", 0);
	public JetNumber labelpreciseX = new JetNumber(this, "LabelPrecisionX", 6);
	public JetNumber labelscaleX = new JetNumber(this, "LabelScaleX", 2);
	public JetNumber numOfTickMarksX = new JetNumber(this, "NumOfTickMarksX", -1);
	public JetDoubleNumber axisIncrementX = new JetDoubleNumber(this, "AxisIncrementX", -1);
	public JetNumber labelEveryNTickMarksX = new JetNumber(this, "LabelEveryNTickMarksX", 1);
	public JetNumber labelpreciseY1 = new JetNumber(this, "LabelPrecisionY1", 6);
	public JetNumber labelscaleY1 = new JetNumber(this, "LabelScaleY1", 2);
	public JetBoolean showY1Axis = new JetBoolean(this, "ShowAxisY1", true);
	public JetBoolean showY1TickLabels = new JetBoolean(this, "ShowTickMarkLabelsY1", true);
	public JetDoubleNumber maxY1Value = new JetDoubleNumber(this, "Y1MaxValue", 0);
	public JetDoubleNumber minY1Value = new JetDoubleNumber(this, "Y1MinValue", 0);
	public JetNumber numOfTickMarksY1 = new JetNumber(this, "NumOfTickMarksY1", -1);
	public JetDoubleNumber axisIncrementY1 = new JetDoubleNumber(this, "AxisIncrementY1", -1);
	/**
	 * Exported by getPropertiesForAdhoc as its int code.
	 */
	public JetRptChartBorderStyle borderStyle = new JetRptChartBorderStyle(this, "BorderStyle");
	
	
	/**
	 * Returns the node code, so an alias such as Plus1 returns 7, the same as Cross1.
	 */
	public int getLineNode() {
		return lineNodeStyle.intValue();
	}
	
	/**
	 * A fixed string. getPrefix instead looks up a label for the same key through JResource.
	 */
	public String getInstancePrefix() {
		return "Chart2DCoordinatepaper";
	}
	
	/**
	 * Runs the inherited setEditable first. It then removes any Color and Others groups, and sets
	 * the same converted 0, 37, 390 and 335 that the constructor gives iNX, iNY, iNWidth and
	 * iNHeight.
	 */
	public void setEditable()
	{
		// Called first, so the removals and size settings below are applied after whatever the
		// inherited method sets.
		super.setEditable();
		this.removePropertyGroup("Color");
		this.removePropertyGroup("Others");
		// Each value goes through convertSize before setUnitValue, as in the constructor.
		x.setUnitValue(convertSize(0));
		y.setUnitValue(convertSize(37));
		width.setUnitValue(convertSize(390));
		height.setUnitValue(convertSize(335));
	}
	
	/**
	 * Same three stages as getLabelXStyle, using the Hint fields: font settings and effects, a
	 * font pen, and a fill passed to setFontColor. The fill defaults to black Color. It is null
	 * for None, for codes without a case, or when a texture or gradient constructor throws.
	 */
	public ChartTextStyle getHintTextStyle()
	{
		ChartTextStyle style = new ChartTextStyle();
		ChartFillPattern fill = null;
		
		// Created before the font settings; its alpha is set once the pen is built.
		ChartColorPattern penPen = new ChartColorPattern((java.awt.Color)hintFontPenColor.getValue());
		
		style.setFontName((String)hintFontName.getValue());
		style.setFontStyle(hintFontStyle.intValue());
		style.setUnderline(hintUnderline.intValue());
		style.setStrikethrough(hintStrikeThrough.intValue());
		style.setFontSize(hintFontSize.intValue());
		// Float division, so a shearing of 15 gives 0.15f.
		style.setShearing(hintFontShearing.intValue()/100f);
		// Degrees to radians: 45 gives about 0.7854.
		style.setRotation(hintFontRotation.doubleValue()*Math.PI/180);
		// Code 5 calls both toggles; code 0 calls none.
		switch(hintFontEffect1.intValue()) {
		case 1:
			style.toggleEmbossed();
			break;
		case 2:
			style.toggleEngraved();
			break;
		case 3:
			style.toggleShadowed();
			break;
		case 4:
			style.toggleOutlined();
			break;
		case 5:
			style.toggleShadowed();
			style.toggleOutlined();
			break;
		}
		switch(hintFontEffect2.intValue()) {
		case 1:
			style.toggleSuperscript();
			break;
		case 2:
			style.toggleSubscript();
			break;
		}
		
		ChartPenStyle pen = new ChartPenStyle();
		pen.setDashPattern(hintFontPenStyle.intValue());
		// Dividing by (float) 100 keeps the result fractional; 45 gives 0.45f.
		penPen.setAlpha(hintFontPenTrans.intValue()/(float)100);
		pen.setEndCaps(hintFontPenEndCaps.intValue());
		pen.setPenColor(penPen);
		pen.setLineJoints(hintFontPenLineJoint.intValue());
		pen.setOutlined(hintFontPenOutlined.booleanValue());
		pen.setVariabledDash(hintFontPenVariabledDash.booleanValue());		

		style.setFontPen(pen);
		
		// Codes follow hintFillPattern's list: None 0, Color 1, Texture 2, Gradient 3.
		switch(hintFillPattern.intValue())
		{
			case 1://STYLE_COLOR_PATTERN:  
				fill = new ChartColorPattern((java.awt.Color)hintColor.getValue());
				((ChartColorPattern)fill).setAlpha(hintBgTrans.intValue()/(float)100);						
			break;
			
			case 2://STYLE_TEXTURE_PATTERN:  
				try
				{
			        // If this throws, fill stays null and hint text gets no fill.
			        fill = new ChartTexturePattern(hintTextureStyle.intValue(), 
			                       new ChartColorPattern((java.awt.Color)hintForeColor.getValue()),
			                       new ChartColorPattern((java.awt.Color)hintBackColor.getValue()));
			        ((ChartTexturePattern)fill).setAlpha(hintBgTrans.intValue()/(float)100);
				}catch(Exception ex){}
			break;
			
			case 3://STYLE_GRADIENT_PATTERN:  
				try
				{
			        // Y flip as elsewhere: HintFontGradientStartY 0 becomes 1.0.
			        fill = new ChartGradientPattern(hintGradientStyle.intValue());
			        ((ChartGradientPattern)fill).setStartColor(new ChartColorPattern((java.awt.Color)hintStartColor.getValue()));
			        ((ChartGradientPattern)fill).setEndColor(new ChartColorPattern((java.awt.Color)hintEndColor.getValue()));
			        ((ChartGradientPattern)fill).setStartPoint(new Point2D.Float(hintGradX1.intValue()/100f, 1.0f-hintGradY1.intValue()/100f));
			        ((ChartGradientPattern)fill).setEndPoint(new Point2D.Float(hintGradX2.intValue()/100f, 1.0f-hintGradY2.intValue()/100f));
			        ((ChartGradientPattern)fill).setAlpha(hintBgTrans.intValue()/(float)100);
				}catch(Exception ex){}					
			break;
		}
		style.setFontColor(fill);
		return style;		
	}	
	
	/**
	 * Returns a copy of the property table with some entries replaced by plain numbers. ScaleX and
	 * ScaleY become Float fractions. BorderStyle and every enumeration listed here become Integer
	 * codes. Hashtable.clone copies only the table, so these put calls leave the table returned by
	 * getProperties() untouched, while the values not replaced are shared between the two.
	 */
	public Hashtable getPropertiesForAdhoc() {
		// The copy is made first so the put calls below change only the copy.
		Hashtable obj = (Hashtable)getProperties().clone();
		
		// ScaleX 150 becomes 1.5f; the default 100 becomes 1.0f.
		obj.put("ScaleX",new Float(xscale.intValue()/100f));
		obj.put("ScaleY",new Float(yscale.intValue()/100f));		
		// An alias such as Plus1 is exported as 7, the same as Cross1.
		obj.put("LineNodeStyle",new Integer(lineNodeStyle.intValue()));
		// The border style is exported through its intValue code.
		obj.put("BorderStyle",new Integer(borderStyle.intValue()));

		obj.put("PenStyle", new Integer(penStyle.intValue()));
		obj.put("EndCaps", new Integer(endCaps.intValue()));
		obj.put("LineJoint", new Integer(lineJoint.intValue()));
		// FillPattern can be exported as 4 (Image), a code the other fill entries here never
		// reach.
		obj.put("FillPattern", new Integer(fillPattern.intValue()));
		obj.put("TextureStyle", new Integer(textureStyle.intValue()));
		obj.put("GradientStyle", new Integer(gradientStyle.intValue()));

		obj.put("ImageLayout", new Integer(layout.intValue()));
		obj.put("LabelValue",new Integer(labelvalue.intValue()));
		obj.put("LabelPosition",new Integer(labelposition.intValue()));

		
		obj.put("GridXPenStyle", new Integer(xPenStyle.intValue()));
		obj.put("GridXEndCaps", new Integer(xEndCaps.intValue()));
		obj.put("GridXLineJoint", new Integer(xLineJoint.intValue()));
		obj.put("GridY1PenStyle", new Integer(y1PenStyle.intValue()));
		obj.put("GridY1EndCaps", new Integer(y1EndCaps.intValue()));
		obj.put("GridY1LineJoint", new Integer(y1LineJoint.intValue()));
		obj.put("GridY2PenStyle", new Integer(y2PenStyle.intValue()));
		obj.put("GridY2EndCaps", new Integer(y2EndCaps.intValue()));
		obj.put("GridY2LineJoint", new Integer(y2LineJoint.intValue()));

				
		obj.put("XYWallFillPattern", new Integer(xyFillPattern.intValue()));
		obj.put("XYWallTextureStyle", new Integer(xyTextureStyle.intValue()));
		obj.put("XYWallGradientStyle", new Integer(xyGradientStyle.intValue()));

		obj.put("WallBoundFillPattern", new Integer(wallBoundFillPattern.intValue()));
		obj.put("WallBoundFillTextureStyle", new Integer(wallBoundFillTextureStyle.intValue()));
		obj.put("WallBoundFillGradientStyle", new Integer(wallBoundFillGradientStyle.intValue()));

		obj.put("TickMarkTypeX", new Integer(tickTypeX.intValue()));
		obj.put("AxisXPlacement", new Integer(axisXPlace.intValue()));
		obj.put("AxisXPenStyle", new Integer(axisXPenStyle.intValue()));
		obj.put("AxisXPenEndCaps", new Integer(axisXEndCaps.intValue()));
		obj.put("AxisXPenLineJoint", new Integer(axisXLineJoint.intValue()));
		obj.put("TickMarkXPenStyle", new Integer(tickXPenStyle.intValue()));
		obj.put("TickMarkXPenEndCaps", new Integer(tickXEndCaps.intValue()));
		obj.put("TickMarkXPenLineJoint", new Integer(tickXLineJoint.intValue()));		
		// Font styles are exported through their intValue codes, as the enumerations are.
		obj.put("AxisXFontStyle", new Integer(axisXFontStyle.intValue()));
		obj.put("AxisXFontUnderline", new Integer(axisXUnderline.intValue()));
		obj.put("AxisXFontStrikeThrough", new Integer(axisXStrikeThrough.intValue()));					
		obj.put("AxisXFontSpecialEffect1", new Integer(axisXFontEffect1.intValue()));
		obj.put("AxisXFontSpecialEffect2", new Integer(axisXFontEffect2.intValue()));

		obj.put("AxisXFontPenStyle", new Integer(axisXFontPenStyle.intValue()));
		obj.put("AxisXFontPenEndCaps", new Integer(axisXFontPenEndCaps.intValue()));
		obj.put("AxisXFontPenLineJoint", new Integer(axisXFontPenLineJoint.intValue()));		
		obj.put("AxisXFillPattern", new Integer(axisXFillPattern.intValue()));
		obj.put("AxisXTextureStyle", new Integer(axisXTextureStyle.intValue()));
		obj.put("AxisXGradientStyle", new Integer(axisXGradientStyle.intValue()));
		
		obj.put("TickMarkTypeY1", new Integer(tickTypeY1.intValue()));
		// AxisY1Placement is read from the field named axisYPlace.
		obj.put("AxisY1Placement", new Integer(axisYPlace.intValue()));
		obj.put("AxisY1PenStyle", new Integer(axisY1PenStyle.intValue()));
		obj.put("AxisY1PenEndCaps", new Integer(axisY1EndCaps.intValue()));
		obj.put("AxisY1PenLineJoint", new Integer(axisY1LineJoint.intValue()));
		obj.put("TickMarkY1PenStyle", new Integer(tickY1PenStyle.intValue()));
		obj.put("TickMarkY1PenEndCaps", new Integer(tickY1EndCaps.intValue()));
		obj.put("TickMarkY1PenLineJoint", new Integer(tickY1LineJoint.intValue()));
		obj.put("AxisY1FontStyle", new Integer(axisY1FontStyle.intValue()));
		obj.put("AxisY1FontUnderline", new Integer(axisYUnderline.intValue()));
		obj.put("AxisY1FontStrikeThrough", new Integer(axisYStrikeThrough.intValue()));					
		obj.put("AxisY1FontSpecialEffect1", new Integer(axisY1FontEffect1.intValue()));
		obj.put("AxisY1FontSpecialEffect2", new Integer(axisY1FontEffect2.intValue()));

		obj.put("AxisY1FontPenStyle", new Integer(axisY1FontPenStyle.intValue()));
		obj.put("AxisY1FontPenEndCaps", new Integer(axisY1FontPenEndCaps.intValue()));
		obj.put("AxisY1FontPenLineJoint", new Integer(axisY1FontPenLineJoint.intValue()));		
		obj.put("AxisY1FillPattern", new Integer(axisY1FillPattern.intValue()));
		obj.put("AxisY1TextureStyle", new Integer(axisY1TextureStyle.intValue()));
		obj.put("AxisY1GradientStyle", new Integer(axisY1GradientStyle.intValue()));

		obj.put("TickMarkTypeY2", new Integer(tickTypeY2.intValue()));
		obj.put("AxisY2PenStyle", new Integer(axisY2PenStyle.intValue()));
		obj.put("AxisY2PenEndCaps", new Integer(axisY2EndCaps.intValue()));
		obj.put("AxisY2PenLineJoint", new Integer(axisY2LineJoint.intValue()));
		obj.put("TickMarkY2PenStyle", new Integer(tickY2PenStyle.intValue()));
		obj.put("TickMarkY2PenEndCaps", new Integer(tickY2EndCaps.intValue()));
		obj.put("TickMarkY2PenLineJoint", new Integer(tickY2LineJoint.intValue()));
		obj.put("AxisY2FontStyle", new Integer(axisY2FontStyle.intValue()));
		obj.put("AxisY2FontUnderline", new Integer(axisY2Underline.intValue()));
		obj.put("AxisY2FontStrikeThrough", new Integer(axisY2StrikeThrough.intValue()));					
		obj.put("AxisY2FontSpecialEffect1", new Integer(axisY2FontEffect1.intValue()));
		obj.put("AxisY2FontSpecialEffect2", new Integer(axisY2FontEffect2.intValue()));

		obj.put("AxisY2FontPenStyle", new Integer(axisY2FontPenStyle.intValue()));
		obj.put("AxisY2FontPenEndCaps", new Integer(axisY2FontPenEndCaps.intValue()));
		obj.put("AxisY2FontPenLineJoint", new Integer(axisY2FontPenLineJoint.intValue()));		
		obj.put("AxisY2FillPattern", new Integer(axisY2FillPattern.intValue()));
		obj.put("AxisY2TextureStyle", new Integer(axisY2TextureStyle.intValue()));
		obj.put("AxisY2GradientStyle", new Integer(axisY2GradientStyle.intValue()));
				
		// Mean line, threshold, radar, gauge, contour and hint codes follow.
		obj.put("MeanLineNodeStyle", new Integer(meanLineNodeStyle.intValue()));
		obj.put("MeanLineType", new Integer(meanLineType.intValue()));
		
		obj.put("ThresholdLineStyle", new Integer(thresholdLineStyle.intValue()));
		obj.put("RadarArrowStyle", new Integer(RadarArrowStyle.intValue()));		

		obj.put("GaugeDialLineStyle", new Integer(guageLineStyle.intValue()));
		obj.put("GaugeDialLineArrowStyle", new Integer(guageLineArrowStyle.intValue()));
		obj.put("GaugeDialCurveStyle", new Integer(guageCurveStyle.intValue()));

		obj.put("ContourPenStyle", new Integer(contourPenStyle.intValue()));
		obj.put("ContourPenEndCaps", new Integer(contourPenEndCaps.intValue()));
		obj.put("ContourPenLineJoint", new Integer(contourPenLineJoint.intValue()));		
		
		obj.put("HintFontStyle", new Integer(hintFontStyle.intValue()));
		obj.put("HintFontUnderline", new Integer(hintUnderline.intValue()));
		obj.put("HintFontStrikeThrough", new Integer(hintStrikeThrough.intValue()));					
		obj.put("HintFontSpecialEffect1", new Integer(hintFontEffect1.intValue()));
		obj.put("HintFontSpecialEffect2", new Integer(hintFontEffect2.intValue()));

		obj.put("HintFontPenStyle", new Integer(hintFontPenStyle.intValue()));
		obj.put("HintFontPenEndCaps", new Integer(hintFontPenEndCaps.intValue()));
		obj.put("HintFontPenLineJoint", new Integer(hintFontPenLineJoint.intValue()));		
		obj.put("HintFontFillPattern", new Integer(hintFillPattern.intValue()));
		obj.put("HintFontTextureStyle", new Integer(hintTextureStyle.intValue()));
		obj.put("HintFontGradientStyle", new Integer(hintGradientStyle.intValue()));
		
		return obj;
	}
	

	/**
	 * getPrefix은 리소스파일에서 가져온 오브젝트명을 반환한다.
	 * @return String
	 */
	public String getPrefix() {
		// Looks up the key Chart2DCoordinatepaper, the same text getInstancePrefix returns as a
		// fixed string.
		return JResource.getLabel("Chart2DCoordinatepaper");
	}
	/**
	 * Paper border color, black by default, read by getPaperPen.
	 */
	public JetColor penColor = new JetColor(this,"PenColor",java.awt.Color.black,true);
	/**
	 * getPaperPen divides this by 100: 20 gives alpha 0.2f.
	 */
	public JetNumber		borderTrans = new JetNumber(this,"BorderTransparency",0);

	/**
	 * Image name for the paper's Image fill. getPaperPattern treats a null or empty name as no
	 * image and returns null.
	 */
	public JetImgProperty	image = new JetImgProperty(this,"Image");
	/**
	 * X gridline color and transparency, read by getGridXPen.
	 */
	public JetColor			xPenColor = new JetColor(this,"GridXPenColor",java.awt.Color.black,true);
    public JetNumber		gridXTrans = new JetNumber(this,"GridXTransparency",0);
	/**
	 * Y2 gridline color and transparency, read by getGridY2Pen.
	 */
	public JetColor			y2PenColor = new JetColor(this,"GridY2PenColor",java.awt.Color.black,true);	
	public JetNumber		gridY2Trans = new JetNumber(this,"GridY2Transparency",0);
	/**
	 * X axis line color and transparency, read by getAxisXPen.
	 */
	public JetColor			axisXPenColor = new JetColor(this,"AxisXPenColor",java.awt.Color.black,true);	
    public JetNumber		axisXTrans = new JetNumber(this,"AxisXTransparency",0);
	/**
	 * X tick pen settings, read by getTickXPen. The width starts at convertSize(2), and the caps
	 * and joins start at Square and Miter.
	 */
	public JetColor			tickXPenColor = new JetColor(this,"TickMarkXPenColor",java.awt.Color.black,true);
	public JetUnitNumber	tickXPenThickness = new JetUnitNumber(this,"TickMarkXPenThickness");
	public JetEnumeration	tickXEndCaps = new JetEnumeration(this,"TickMarkXPenEndCaps");
	public JetEnumeration	tickXLineJoint = new JetEnumeration(this,"TickMarkXPenLineJoint");
	public JetBoolean		tickXOutlined = new JetBoolean(this,"TickMarkXPenOutline",false);
	public JetBoolean		tickXVariabledDash = new JetBoolean(this,"TickMarkXPenVariabledDash",false);
	public JetNumber		tickXTrans = new JetNumber(this,"TickMarkXTransparency",0);
        	/**
        	 * Builds the paper border pen from PenStyle, PenColor, BorderTransparency,
        	 * PenThickness (starting at convertSize(1)), EndCaps, LineJoint, Outline and
        	 * VariabledDash. Unlike the grid and axis pens, the color pattern here is created with
        	 * the color directly rather than through setColor.
        	 */
        	public ChartPenStyle getPaperPen()
	{
		ChartColorPattern pattr = new ChartColorPattern((Color)(penColor.getValue()));
		ChartPenStyle cps = new ChartPenStyle();
		
		cps.setDashPattern(penStyle.intValue());
		// Border transparency 20 gives alpha 0.2f.
		pattr.setAlpha(((float)borderTrans.intValue()/100));
		// The pen width is the int value of the unit number.
		cps.setPenWidth(penThickness.intValue());
		cps.setEndCaps(endCaps.intValue());
		cps.setPenColor(pattr);
		cps.setLineJoints(lineJoint.intValue());
		cps.setOutlined(outlined.booleanValue());
		cps.setVariabledDash(variabledDash.booleanValue());

		return cps;
	}

	/**
	 * Builds the X gridline pen from the GridX fields. Its width starts at convertSize(1), and its
	 * color starts black.
	 */
	public ChartPenStyle getGridXPen()
	{
		// Created empty; the color is set from xPenColor two lines below.
		ChartColorPattern pattr = new ChartColorPattern();
		ChartPenStyle cps = new ChartPenStyle();
	
		cps.setDashPattern(xPenStyle.intValue());
		pattr.setColor((Color)(xPenColor.getValue()));
		pattr.setAlpha(((float)gridXTrans.intValue()/100));
		cps.setPenWidth(xPenThickness.intValue());   
		cps.setEndCaps(xEndCaps.intValue());
		cps.setPenColor(pattr);
		cps.setLineJoints(xLineJoint.intValue());
		cps.setOutlined(xOutlined.booleanValue());	
		cps.setVariabledDash(xVariabledDash.booleanValue());	
		
		return cps;
	}

	/**
	 * Builds the Y2 gridline pen in the same way, from the GridY2 fields.
	 */
	public ChartPenStyle getGridY2Pen()
	{
		ChartColorPattern pattr = new ChartColorPattern();
		ChartPenStyle cps = new ChartPenStyle();

	    cps.setDashPattern(y2PenStyle.intValue());
		pattr.setColor((Color)(y2PenColor.getValue()));
		pattr.setAlpha(((float)gridY2Trans.intValue()/100));
		cps.setPenWidth(y2PenThickness.intValue());
		cps.setEndCaps(y2EndCaps.intValue());
		cps.setPenColor(pattr);
		cps.setLineJoints(y2LineJoint.intValue());
		cps.setOutlined(y2Outlined.booleanValue());
		cps.setVariabledDash(y2VariabledDash.booleanValue());
		
		return cps;
	}

	/**
	 * Builds the X axis line pen. Its width starts at convertSize(2).
	 */
	public ChartPenStyle getAxisXPen()
	{
		ChartColorPattern pattr = new ChartColorPattern();
		ChartPenStyle cps = new ChartPenStyle();

	    cps.setDashPattern(axisXPenStyle.intValue());
		pattr.setColor((Color)(axisXPenColor.getValue()));
		pattr.setAlpha(((float)axisXTrans.intValue()/100));
		cps.setPenWidth(axisXPenThickness.intValue());
		cps.setEndCaps(axisXEndCaps.intValue());
		cps.setPenColor(pattr);
		cps.setLineJoints(axisXLineJoint.intValue());
		cps.setOutlined(axisXOutlined.booleanValue());
		cps.setVariabledDash(axisXVariabledDash.booleanValue());
		
		return cps;
	}

	/**
	 * Builds the Y2 axis line pen from the AxisY2Pen fields and AxisY2Transparency.
	 */
	public ChartPenStyle getAxisY2Pen()
	{
		ChartColorPattern pattr = new ChartColorPattern();
		ChartPenStyle cps = new ChartPenStyle();

	    cps.setDashPattern(axisY2PenStyle.intValue());
		pattr.setColor((Color)(axisY2PenColor.getValue()));
		pattr.setAlpha(((float)axisY2Trans.intValue()/100));		
		cps.setPenWidth(axisY2PenThickness.intValue());
		cps.setEndCaps(axisY2EndCaps.intValue());
		cps.setPenColor(pattr);
		cps.setLineJoints(axisY2LineJoint.intValue());
		cps.setOutlined(axisY2Outlined.booleanValue());
		cps.setVariabledDash(axisY2VariabledDash.booleanValue());
		
		return cps;
	}

	/**
	 * Builds the X tick pen from the TickMarkX fields.
	 */
	public ChartPenStyle getTickXPen()
	{
		ChartColorPattern pattr = new ChartColorPattern();
		ChartPenStyle cps = new ChartPenStyle();

	    cps.setDashPattern(tickXPenStyle.intValue());
		pattr.setColor((Color)(tickXPenColor.getValue()));
		pattr.setAlpha(((float)tickXTrans.intValue()/100));
		cps.setPenWidth(tickXPenThickness.intValue());
		cps.setEndCaps(tickXEndCaps.intValue());
		cps.setPenColor(pattr);
		cps.setLineJoints(tickXLineJoint.intValue());
		cps.setOutlined(tickXOutlined.booleanValue());
		cps.setVariabledDash(tickXVariabledDash.booleanValue());
		
		return cps;
	}

	/**
	 * Builds the Y2 tick pen from the TickMarkY2 fields. Its width starts at convertSize(2).
	 */
	public ChartPenStyle getTickY2Pen()
	{
		ChartColorPattern pattr = new ChartColorPattern();
		ChartPenStyle cps = new ChartPenStyle();

	    cps.setDashPattern(tickY2PenStyle.intValue());
		pattr.setColor((Color)(tickY2PenColor.getValue()));
		pattr.setAlpha(((float)tickY2Trans.intValue()/100));
		cps.setPenWidth(tickY2PenThickness.intValue());
		cps.setEndCaps(tickY2EndCaps.intValue());
		cps.setPenColor(pattr);
		cps.setLineJoints(tickY2LineJoint.intValue());
		cps.setOutlined(tickY2Outlined.booleanValue());
		cps.setVariabledDash(tickY2VariabledDash.booleanValue());
		
		return cps;
	}

	/**
	 * Builds the contour pen. Its join starts at Round, and its width starts at convertSize(1).
	 */
	public ChartPenStyle getContourPen()
	{
		ChartColorPattern pattr = new ChartColorPattern();
		ChartPenStyle cps = new ChartPenStyle();

		cps.setDashPattern(contourPenStyle.intValue());
		pattr.setColor((Color)(contourPenColor.getValue()));
		pattr.setAlpha(((float)contourPenTrans.intValue()/100));
		cps.setPenWidth(contourPenThickness.intValue());
		cps.setEndCaps(contourPenEndCaps.intValue());        
		cps.setPenColor(pattr);
		cps.setLineJoints(contourPenLineJoint.intValue());
		cps.setOutlined(contourPenOutlined.booleanValue());
		cps.setVariabledDash(contourPenVariabledDash.booleanValue());
		
		return cps;
	}

	/**
	 * Builds the paper background from FillPattern: 0 returns null; 1 uses BackgroundColor; 2 a
	 * texture; 3 a gradient with Y flipped; 4 an image pattern placed in unit coordinates. Every
	 * case takes BackgroundTransparency divided by 100 as its alpha. The observer is used only by
	 * the image case, which passes it to ChartCustomizedPattern. Unknown codes, failed texture or
	 * gradient builds, and an empty image name all return null.
	 */
	public ChartFillPattern getPaperPattern(Component observer)
	{
		ChartFillPattern pattern = null;
		
		// Codes follow the constructor's list, in which Image (4) is the highest.
		switch(fillPattern.intValue())
		{
			// None returns null, the same as an unknown code.
			case 0: //None
				pattern = null;
				break;
			case 1: //Color
				// BackgroundColor has no default color.
				pattern = new ChartColorPattern((java.awt.Color)(bgColor.getValue()));
				((ChartColorPattern)pattern).setAlpha((float)bgTrans.intValue()/100);  
				break;
			case 2: //Texture
                try{
				    // If this throws, pattern stays null.
				    pattern = new ChartTexturePattern(textureStyle.intValue(),
 					new ChartColorPattern((java.awt.Color)(tForeColor.getValue())),
		                	        new ChartColorPattern((java.awt.Color)(tBackColor.getValue())));
				    ((ChartTexturePattern)pattern).setAlpha((float)bgTrans.intValue()/100); 
                }catch(Exception e){}
				break;
			case 3: //Gradient
				try{
				    // Gradient points are mapped as X/100 and 1 - Y/100. GradientEndX and
				    // GradientEndY start at 100, which gives the point (1.0, 0.0).
				    pattern = new ChartGradientPattern(gradientStyle.intValue());
				    ((ChartGradientPattern)pattern).setStartColor(new ChartColorPattern((java.awt.Color)(startColor.getValue())));
				    ((ChartGradientPattern)pattern).setEndColor(new ChartColorPattern((java.awt.Color)(endColor.getValue())));
				    ((ChartGradientPattern)pattern).setStartPoint(new Point2D.Float((gradX1.intValue()/100.0f),1.0f-(gradY1.intValue()/100.0f)));
				    ((ChartGradientPattern)pattern).setEndPoint(new Point2D.Float((gradX2.intValue()/100.0f),1.0f-(gradY2.intValue()/100.0f)));
				    ((ChartGradientPattern)pattern).setAlpha((float)bgTrans.intValue()/100);
				}catch(Exception e){}
				break;
			case 4: //Customized Image
				// Stays null when no image name is set.
				String strImgName = (image.get());
				Rectangle2D.Float rect;
				float x,y,width,height;
				
				// An empty or null name skips the whole image block, and null is returned.
				if(strImgName != null && strImgName.length() > 0){
					// Percents become unit coordinates, with Y flipped. The defaults ImageX 0,
					// ImageY 100, ImageWidth 100 and ImageHeight 100 give the rectangle (0, 0, 1,
					// 1).
					x = (imgX.intValue()/100.0f);
					y = 1.0f - (imgY.intValue()/100.0f);
					width = (imgWidth.intValue()/100.0f);
					height = (imgHeight.intValue()/100.0f);
					// Clamps the size so the rectangle ends at 1. ImageX 30 with ImageWidth 100
					// gives x 0.3 and width 0.7. ImageY 60 with ImageHeight 80 gives y 0.4 and
					// height 0.6.
					width = x + width > 1 ? 1 - x : width;
					height = y + height > 1 ? 1 - y : height;
					rect = new Rectangle2D.Float(x,y,width,height);
					// The layout code is Tile 0, Center 1 or Scaled 2.
					int iLayout = layout.intValue();
					float alpha = (float)bgTrans.intValue()/100;
				    String universePath = "";
					// A name without a colon is resolved against the universe path of the parent's
					// data source, so in that case the parent must be a JetRptChartPlatform for
					// the cast to succeed. A name containing a colon keeps the empty universe
					// path.
					if (strImgName.indexOf(":") == -1)
					{
						universePath = ((JetRptChartPlatform)getParent()).dataSource.get().getUniversePath();
					}
					// Joins the universe path and the name with the platform file separator.
					String imageFullPath = universePath + File.separator + image.get();
					// The image object comes from image.getResource with the same universe path,
					// cast to Image.
					pattern = new ChartCustomizedPattern((Image)(image.getResource(universePath)),rect,iLayout,observer,alpha,imageFullPath);
				}
				break;
		}

		return pattern;
	}

	/**
	 * Follows the first four cases of getPaperPattern using the XYWall fields, and has no image
	 * case. By default it returns a white color pattern whose alpha is
	 * XYWallBackgroundTransparency divided by 100, which is 0.0f for the default 0.
	 */
	public ChartFillPattern getXYWallPattern()
	{	
		ChartFillPattern pattern = null;
		
		switch(xyFillPattern.intValue())
		{
			case 1: //Color
				// xyBgColor starts white because the constructor sets it.
				pattern = new ChartColorPattern((java.awt.Color)(xyBgColor.getValue()));
				((ChartColorPattern)pattern).setAlpha((float)xyBgTrans.intValue()/100);
				break;
			case 2: //Texture
             	try{
				    // If the texture constructor throws, pattern stays null.
				    pattern = new ChartTexturePattern(xyTextureStyle.intValue(),
                				  	new ChartColorPattern((java.awt.Color)(xyForeColor.getValue())),
                			        new ChartColorPattern((java.awt.Color)(xyBackColor.getValue())));
				    ((ChartTexturePattern)pattern).setAlpha((float)xyBgTrans.intValue()/100);
                }catch(Exception e){}
				break;
			case 3: //Gradient
	        	try{
					// With the defaults, (0, 0) to (100, 100) becomes (0.0, 1.0) to (1.0, 0.0).
					pattern = new ChartGradientPattern(xyGradientStyle.intValue());
					((ChartGradientPattern)pattern).setStartColor(new ChartColorPattern((java.awt.Color)(xyStartColor.getValue())));
					((ChartGradientPattern)pattern).setEndColor(new ChartColorPattern((java.awt.Color)(xyEndColor.getValue())));
					((ChartGradientPattern)pattern).setStartPoint(new Point2D.Float((xyGradX1.intValue()/100.0f),1.0f-(xyGradY1.intValue()/100.0f)));
				    ((ChartGradientPattern)pattern).setEndPoint(new Point2D.Float((xyGradX2.intValue()/100.0f),1.0f-(xyGradY2.intValue()/100.0f)));
				    ((ChartGradientPattern)pattern).setAlpha((float)xyBgTrans.intValue()/100);
                }catch(Exception e){}
				break;
			// None and any unlisted code return null.
			case 0: //None
		        break;
		}
		
		return pattern;
	}

	// Y1 axis, grid and tick pens, X axis extras, the paper background and the XY wall fill,
	// read by the pen, label and pattern builders above.
	public JetUnitNumber axisXLabelWidth = new JetUnitNumber(this, "AxisXLabelWidth");
	/**
	 * Listed under AxisX and given setCanChangeByOthers(false) in the constructor.
	 */
	public JetBoolean drawtickXbesteffort = new JetBoolean(this, "DrawAxisXBestEffort", false);
	/**
	 * X label gap and tick length start at 16 and 6, the same as the Y1 and Y2 values.
	 */
	public JetNumber labelAxisGapX = new JetNumber(this, "LabelAxisGapX", 16);
	public JetNumber tickMarkLengthX = new JetNumber(this, "TickMarkLengthX", 6);
	/**
	 * Named without the 1 but bound to LabelAxisGapY1.
	 */
	public JetNumber labelAxisGapY = new JetNumber(this, "LabelAxisGapY1", 16);
	public JetEnumeration tickTypeY1 = new JetEnumeration(this, "TickMarkTypeY1");
	public JetNumber tickMarkLengthY1 = new JetNumber(this, "TickMarkLengthY1", 6);
	/**
	 * Y1 placement codes are Origin 0 and Bottom 1, starting at Bottom. The field is exported as
	 * AxisY1Placement.
	 */
	public JetEnumeration axisYPlace = new JetEnumeration(this, "AxisY1Placement");

	/**
	 * Y1 gridline color and transparency, read by getGridY1Pen.
	 */
	public JetColor y1PenColor = new JetColor(this, "GridY1PenColor", Color.black, true);
	public JetNumber gridY1Trans = new JetNumber(this, "GridY1Transparency", 0);

	/**
	 * Y1 axis line pen settings, read by getAxisY1Pen. The width starts at convertSize(2).
	 */
	public JetEnumeration axisY1PenStyle = new JetEnumeration(this, "AxisY1PenStyle");
	public JetColor axisY1PenColor = new JetColor(this, "AxisY1PenColor", Color.black, true);
	public JetUnitNumber axisY1PenThickness = new JetUnitNumber(this, "AxisY1PenThickness");
	public JetEnumeration axisY1EndCaps = new JetEnumeration(this, "AxisY1PenEndCaps");
	public JetEnumeration axisY1LineJoint = new JetEnumeration(this, "AxisY1PenLineJoint");
	public JetBoolean axisY1Outlined = new JetBoolean(this, "AxisY1PenOutline", false);
	public JetBoolean axisY1VariabledDash = new JetBoolean(this, "AxisY1PenVariabledDash", false);
	public JetNumber axisY1Trans = new JetNumber(this, "AxisY1Transparency", 0);

	/**
	 * Y1 tick pen settings, read by getTickYPen.
	 */
	public JetEnumeration tickY1PenStyle = new JetEnumeration(this, "TickMarkY1PenStyle");
	public JetColor tickY1PenColor = new JetColor(this, "TickMarkY1PenColor", Color.black, true);
	public JetUnitNumber tickY1PenThickness = new JetUnitNumber(this, "TickMarkY1PenThickness");
	public JetEnumeration tickY1EndCaps = new JetEnumeration(this, "TickMarkY1PenEndCaps");
	public JetEnumeration tickY1LineJoint = new JetEnumeration(this, "TickMarkY1PenLineJoint");
	public JetBoolean tickY1Outlined = new JetBoolean(this, "TickMarkY1PenOutline", false);
	public JetBoolean tickY1VariabledDash = new JetBoolean(this, "TickMarkY1PenVariabledDash", false);
	public JetNumber tickY1Trans = new JetNumber(this, "TickMarkY1Transparency", 0);

	/**
	 * Paper background percent, the alpha source for every case in getPaperPattern, including the
	 * image.
	 */
	public JetNumber bgTrans = new JetNumber(this, "BackgroundTransparency");
	/**
	 * No default color. The texture colors start black and white, and the gradient colors blue and
	 * red.
	 */
	public JetColor bgColor = new JetColor(this, "BackgroundColor", null, true);
	public JetColor tForeColor = new JetColor(this, "TextureForeColor", Color.black, true);
	public JetColor tBackColor = new JetColor(this, "TextureBackColor", Color.white, true);
	public JetColor startColor = new JetColor(this, "GradientStartColor", Color.blue, true);
	public JetColor endColor = new JetColor(this, "GradientEndColor", Color.red, true);
	/**
	 * Start point percents with no starting value; the end point starts at (100, 100).
	 */
	public JetNumber gradX1 = new JetNumber(this, "GradientStartX");
	public JetNumber gradY1 = new JetNumber(this, "GradientStartY");
	public JetNumber gradX2 = new JetNumber(this, "GradientEndX", 100);
	public JetNumber gradY2 = new JetNumber(this, "GradientEndY", 100);
	/**
	 * Image placement percents. ImageY starts at 100, which becomes y 0 after the 1 - Y/100 flip.
	 */
	public JetNumber imgX = new JetNumber(this, "ImageX");
	public JetNumber imgY = new JetNumber(this, "ImageY", 100);
	public JetNumber imgWidth = new JetNumber(this, "ImageWidth", 100);
	public JetNumber imgHeight = new JetNumber(this, "ImageHeight", 100);

	/**
	 * Divided by 100 into the XY wall fill's alpha for all three fill kinds.
	 */
	public JetNumber xyBgTrans = new JetNumber(this, "XYWallBackgroundTransparency", 0);
	/**
	 * XY wall texture colors, black on white by default.
	 */
	public JetColor xyForeColor = new JetColor(this, "XYWallTextureForeColor", Color.black, true);
	public JetColor xyBackColor = new JetColor(this, "XYWallTextureBackColor", Color.white, true);
	public JetColor xyStartColor = new JetColor(this, "XYWallGradientStartColor", Color.blue, true);
	public JetColor xyEndColor = new JetColor(this, "XYWallGradientEndColor", Color.red, true);
	/**
	 * XY wall gradient points run from (0, 0) to (100, 100) by default, which getXYWallPattern
	 * maps to (0.0, 1.0) and (1.0, 0.0).
	 */
	public JetNumber xyGradX1 = new JetNumber(this, "XYWallGradientStartX", 0);
	public JetNumber xyGradY1 = new JetNumber(this, "XYWallGradientStartY", 0);
	public JetNumber xyGradX2 = new JetNumber(this, "XYWallGradientEndX", 100);
	public JetNumber xyGradY2 = new JetNumber(this, "XYWallGradientEndY", 100);
}
