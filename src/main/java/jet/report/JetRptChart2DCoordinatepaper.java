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
	 * The default color is null, unlike every other color in this class. The color branch of
	 * getWallBoundFillPattern casts this value to Color and passes it on without a check.
	 */
	public JetColor wallBoundFillBgColor = new JetColor(this, "WallBoundFillColor", null, true);
	
	// Texture patter:
	public JetEnumeration wallBoundFillTextureStyle = new JetEnumeration(this, "WallBoundFillTextureStyle");
	/**
	 * getWallBoundFillPattern reads these two colors only in its texture branch, each wrapped in
	 * its own ChartColorPattern.
	 */
	public JetColor wallBoundFillForeColor = new JetColor(this, "WallBoundFillTextureForeColor", Color.black, true);
	public JetColor wallBoundFillBackColor = new JetColor(this, "WallBoundFillTextureBackColor", Color.white, true);
	
	// Gradient pattern:
	public JetEnumeration wallBoundFillGradientStyle = new JetEnumeration(this, "WallBoundFillGradientStyle");
	/**
	 * getWallBoundFillPattern reads these two colors only in its gradient branch, where they
	 * become the start and end color patterns.
	 */
	public JetColor wallBoundFillStartColor = new JetColor(this, "WallBoundFillGradientStartColor", Color.blue, true);
	public JetColor wallBoundFillEndColor = new JetColor(this, "WallBoundFillGradientEndColor", Color.red, true);
	/**
	 * The defaults run the gradient corner to corner, from (0, 0) to (100, 100) percent.
	 * getWallBoundFillPattern turns these into the points (0.0, 1.0) and (1.0, 0.0).
	 */
	public JetNumber wallBoundFillGradX1 = new JetNumber(this, "WallBoundFillGradientStartX", 0);	// 0-100
	public JetNumber wallBoundFillGradY1 = new JetNumber(this, "WallBoundFillGradientStartY", 0);	// 0-100
	public JetNumber wallBoundFillGradX2 = new JetNumber(this, "WallBoundFillGradientEndX", 100);	// 0-100
	public JetNumber wallBoundFillGradY2 = new JetNumber(this, "WallBoundFillGradientEndY", 100); // 0-100
	
	// Y1 Axis
	public JetNumber axisY1FontPenTrans = new JetNumber(this, "AxisY1FontPenTransparency", 0);
	public JetUnitNumber axisYLabelWidth= new JetUnitNumber(this, "AxisYLabelWidth");
	public JetBoolean drawtickYbesteffort = new JetBoolean(this, "DrawAxisYBestEffort", false);
	
	// fill pattern:
	public JetEnumeration axisY1FillPattern = new JetEnumeration(this, "AxisY1FillPattern");
	/**
	 * No default is given here, while wallBoundFillBgTrans and the pen transparencies pass 0.
	 */
	public JetNumber axisY1BgTrans = new JetNumber(this, "AxisY1BackgroundTransparency");
	public JetColor axisY1Color = new JetColor(this, "AxisY1Color", Color.black, true);

	public JetEnumeration axisY1TextureStyle = new JetEnumeration(this, "AxisY1TextureStyle");
	public JetColor axisY1ForeColor = new JetColor(this, "AxisY1TextureForeColor", Color.black, true);
	public JetColor axisY1BackColor = new JetColor(this, "AxisY1TextureBackColor", Color.white, true);
	
	// Gradient pattern:
	public JetEnumeration axisY1GradientStyle = new JetEnumeration(this, "AxisY1GradientStyle");
	public JetColor axisY1StartColor = new JetColor(this, "AxisY1GradientStartColor", Color.blue, true);
	public JetColor axisY1EndColor = new JetColor(this, "AxisY1GradientEndColor", Color.red, true);
	public JetNumber axisY1GradX1 = new JetNumber(this, "AxisY1GradientStartX");
	public JetNumber axisY1GradY1 = new JetNumber(this, "AxisY1GradientStartY");
	public JetNumber axisY1GradX2 = new JetNumber(this, "AxisY1GradientEndX");
	public JetNumber axisY1GradY2 = new JetNumber(this, "AxisY1GradientEndY");
	// Y2 Axis Properties
	public JetNumber labelscaleY2 = new JetNumber(this, "LabelScaleY2", 2);
	public JetNumber labelpreciseY2 = new JetNumber(this, "LabelPrecisionY2", 6);
	
	public JetBoolean showY2Axis = new JetBoolean(this, "ShowAxisY2", true);
	public JetDoubleNumber maxY2Value = new JetDoubleNumber(this, "Y2MaxValue", 0);
	public JetDoubleNumber minY2Value = new JetDoubleNumber(this, "Y2MinValue", 0);
	public JetBoolean showY2TickLabels = new JetBoolean(this, "ShowTickMarkLabelsY2", true);
	public JetNumber numOfTickMarksY2 = new JetNumber(this, "NumOfTickMarksY2", -1);
	public JetNumber labelEveryNTickMarksY2 = new JetNumber(this, "LabelEveryNTickMarksY2", 1);
	public JetNumber labelAxisGapY2 = new JetNumber(this, "LabelAxisGapY2", 16);
	public JetEnumeration tickTypeY2 = new JetEnumeration(this, "TickMarkTypeY2");
	public JetNumber tickMarkLengthY2 = new JetNumber(this, "TickMarkLengthY2", 6);
	public JetDoubleNumber axisIncrementY2 = new JetDoubleNumber(this, "AxisIncrementY2", -1);
	
	// Y2 Axis Pen Style
	public JetEnumeration axisY2PenStyle = new JetEnumeration(this, "AxisY2PenStyle");
	public JetColor axisY2PenColor = new JetColor(this, "AxisY2PenColor", Color.black, true);
	public JetUnitNumber axisY2PenThickness = new JetUnitNumber(this, "AxisY2PenThickness");
	public JetEnumeration axisY2EndCaps = new JetEnumeration(this, "AxisY2PenEndCaps");//line end style and line join style:
	public JetEnumeration axisY2LineJoint = new JetEnumeration(this, "AxisY2PenLineJoint");
	public JetBoolean axisY2Outlined = new JetBoolean(this, "AxisY2PenOutline", false); 
	public JetBoolean axisY2VariabledDash = new JetBoolean(this, "AxisY2PenVariabledDash", false);
	
	public JetNumber axisY2Trans = new JetNumber(this, "AxisY2Transparency", 0);
	
	// tick pen
	public JetEnumeration tickY2PenStyle = new JetEnumeration(this, "TickMarkY2PenStyle");
	public JetColor tickY2PenColor = new JetColor(this, "TickMarkY2PenColor", Color.black, true);
	public JetUnitNumber tickY2PenThickness = new JetUnitNumber(this, "TickMarkY2PenThickness");
	public JetEnumeration tickY2EndCaps = new JetEnumeration(this, "TickMarkY2PenEndCaps");//line end style and line join style:
	public JetEnumeration tickY2LineJoint = new JetEnumeration(this, "TickMarkY2PenLineJoint");
	public JetBoolean tickY2Outlined = new JetBoolean(this, "TickMarkY2PenOutline", false); 
	public JetBoolean tickY2VariabledDash = new JetBoolean(this, "TickMarkY2PenVariabledDash", false);
	
	public JetNumber tickY2Trans = new JetNumber(this, "TickMarkY2Transparency", 0);
	
	// Y2 Axis Font
	public JetFont axisY2FontName = new JetFont(this, "AxisY2FontFace");
	public JetFontStyle axisY2FontStyle = new JetFontStyle(this, "AxisY2FontStyle");
	public JetEnumeration axisY2Underline = new JetEnumeration(this, "AxisY2FontUnderline");
	public JetEnumeration axisY2StrikeThrough = new JetEnumeration(this, "AxisY2FontStrikeThrough");
	public JetUnitNumber axisY2FontSize = new JetUnitNumber(this, "AxisY2FontSize");
	public JetNumber axisY2FontShearing = new JetNumber(this, "AxisY2FontShearing");
	public JetNumber axisY2FontRotation = new JetNumber(this, "AxisY2FontRotation");
	public JetEnumeration axisY2FontEffect1 = new JetEnumeration(this, "AxisY2FontSpecialEffect1");
	public JetEnumeration axisY2FontEffect2 = new JetEnumeration(this, "AxisY2FontSpecialEffect2");
	
	// Line pen style: 
	public JetEnumeration axisY2FontPenStyle = new JetEnumeration(this, "AxisY2FontPenStyle");
	public JetColor axisY2FontPenColor = new JetColor(this, "AxisY2FontPenColor", Color.black, true);
	public JetEnumeration axisY2FontPenEndCaps= new JetEnumeration(this, "AxisY2FontPenEndCaps");
	public JetEnumeration axisY2FontPenLineJoint = new JetEnumeration(this, "AxisY2FontPenLineJoint");
	public JetBoolean axisY2FontPenOutlined = new JetBoolean(this, "AxisY2FontPenOutline", false);
	public JetBoolean axisY2FontPenVariabledDash= new JetBoolean(this, "AxisY2FontPenVariabledDash", false);
	public JetNumber axisY2FontPenTrans= new JetNumber(this, "AxisY2FontPenTransparency", 0);
	
	public JetUnitNumber axisY2LabelWidth = new JetUnitNumber(this, "AxisY2LabelWidth");
	public JetBoolean drawtickY2besteffort = new JetBoolean(this, "DrawAxisY2BestEffort", false);
	//fill pattern:
	public JetEnumeration axisY2FillPattern = new JetEnumeration(this, "AxisY2FillPattern");
	public JetNumber axisY2BgTrans = new JetNumber(this, "AxisY2BackgroundTransparency");
	public JetColor axisY2Color = new JetColor(this, "AxisY2Color", Color.black, true);

	public JetEnumeration axisY2TextureStyle = new JetEnumeration(this, "AxisY2TextureStyle");
	public JetColor axisY2ForeColor = new JetColor(this, "AxisY2TextureForeColor", Color.black, true);
	public JetColor axisY2BackColor = new JetColor(this, "AxisY2TextureBackColor", Color.white, true);
	
	// Gradient pattern:
	public JetEnumeration axisY2GradientStyle = new JetEnumeration(this, "AxisY2GradientStyle");
	public JetColor axisY2StartColor = new JetColor(this, "AxisY2GradientStartColor", Color.blue, true);
	public JetColor axisY2EndColor = new JetColor(this, "AxisY2GradientEndColor", Color.red, true);
	public JetNumber axisY2GradX1 = new JetNumber(this, "AxisY2GradientStartX");
	public JetNumber axisY2GradY1 = new JetNumber(this, "AxisY2GradientStartY");
	public JetNumber axisY2GradX2 = new JetNumber(this, "AxisY2GradientEndX");
	public JetNumber axisY2GradY2 = new JetNumber(this, "AxisY2GradientEndY");
	
	// Threshold Line and Threshold Line 2
	// Y1 axis
	public JetBoolean showThreshold = new JetBoolean(this, "ShowThresholdLine", false);
	public JetBoolean showMean = new JetBoolean(this, "ShowMeanLine", false);
	public JetDoubleNumber thresholdValue = new JetDoubleNumber(this, "ThresholdValue", 60);
	public JetColor thresholdLineColor = new JetColor(this, "ThresholdLineColor", Color.red, true);
	public JetColor meanLineColor = new JetColor(this, "MeanLineColor", Color.yellow, true);
	public JetEnumeration meanLineNodeStyle = new JetEnumeration(this, "MeanLineNodeStyle");
    public JetEnumeration meanLineType = new JetEnumeration(this, "MeanLineType");
	// Y2 axis
	public JetBoolean showThreshold2 = new JetBoolean(this, "ShowThresholdLine2", false);
	public JetDoubleNumber thresholdValue2 = new JetDoubleNumber(this, "ThresholdValue2", 20);
	public JetColor thresholdLineColor2 = new JetColor(this, "ThresholdLineColor2", Color.blue, true);
	
	public JetEnumeration thresholdLineStyle = new JetEnumeration(this, "ThresholdLineStyle");
	
	public JetBoolean isFillThreshold = new JetBoolean(this, "FillThreshold", true);
	public JetBoolean isFillThreshold2 = new JetBoolean(this, "FillThreshold2", true);
	
	public JetNumber barWidth = new JetNumber(this, "BarWidth", 80);
	public JetColor upBarColor = new JetColor(this, "UpBarColor", Color.red, true);
	public JetColor downBarColor = new JetColor(this, "DownBarColor", Color.green, true);
	public JetColor StockLineColor = new JetColor(this, "StockLineColor", Color.black, true);
	public JetBoolean FillRadar = new JetBoolean(this, "FillRadar", false);
	public JetNumber FillTransparent  = new JetNumber(this, "FillTransparent", 40);
	public JetBoolean ShowRadarColumnName = new JetBoolean(this, "ShowRadarColumnName", true);
	
	/**
	 * Arrow style of the radar chart.
	 */
	public JetEnumeration RadarArrowStyle = new JetEnumeration(this, "RadarArrowStyle");
	public JetDoubleNumber startMinY1 = new JetDoubleNumber(this, "LabelStartValueY1", 0);
	public JetDoubleNumber startMinY2 = new JetDoubleNumber(this, "LabelStartValueY2", 0);
	
	public JetBoolean useLabelSY1 = new JetBoolean(this, "UseLabelStartValueY1", false);
	public JetBoolean useLabelSY2 = new JetBoolean(this, "UseLabelStartValueY2", false);
	public JetNumber barDepth = new JetNumber(this, "BarDepth", 0);
	public JetBoolean isShadow = new JetBoolean(this, "IsShadow", false);
	
	/**
	 * All six gauge range bounds default to 0, so the normal, alert and error ranges start out
	 * zero-width until they are set.
	 */
	public JetDoubleNumber normalValueMin = new JetDoubleNumber(this, "GaugeNormalValueMin", 0);
	public JetDoubleNumber normalValueMax = new JetDoubleNumber(this, "GaugeNormalValueMax", 0);
	public JetDoubleNumber alertValueMin = new JetDoubleNumber(this, "GaugeAlertValueMin", 0);
	public JetDoubleNumber alertValueMax = new JetDoubleNumber(this, "GaugeAlertValueMax", 0);
	public JetDoubleNumber errorValueMin = new JetDoubleNumber(this, "GaugeErrorValueMin", 0);
	public JetDoubleNumber errorValueMax = new JetDoubleNumber(this, "GaugeErrorValueMax", 0);
	
	public JetColor normalColor = new JetColor(this, "GaugeNormalColor", Color.green, true);
	public JetColor alertColor = new JetColor(this, "GaugeAlertColor", Color.orange, true);
	public JetColor errorColor = new JetColor(this, "GaugeErrorColor", Color.red, true);
	
	/**
	 * The default dial runs from -45 to 225, a sweep of 225 - (-45) = 270.
	 */
	public JetNumber startAngle = new JetNumber(this, "GaugeDialStartAngle", -45);
	public JetNumber stopAngle = new JetNumber(this, "GaugeDialStopAngle", 225);
	public JetEnumeration guageLineStyle = new JetEnumeration(this, "GaugeDialLineStyle");
	public JetEnumeration guageLineArrowStyle = new JetEnumeration(this, "GaugeDialLineArrowStyle");
	public JetBoolean isFillGuageCurve = new JetBoolean(this, "IsFillGaugeDialCurve", true);
	public JetNumber outerInnerGap = new JetNumber(this, "GaugeDialOuterInnerGap", 6);
	
	public JetEnumeration guageCurveStyle = new JetEnumeration(this, "GaugeDialCurveStyle");
	
	// Contour line pen style: 
	public JetEnumeration contourPenStyle = new JetEnumeration(this, "ContourPenStyle");
	public JetColor contourPenColor = new JetColor(this, "ContourPenColor", Color.black, true);
	public JetUnitNumber contourPenThickness = new JetUnitNumber(this, "ContourPenThickness");
	public JetEnumeration contourPenEndCaps= new JetEnumeration(this, "ContourPenEndCaps");
	public JetEnumeration contourPenLineJoint = new JetEnumeration(this, "ContourPenLineJoint");
	public JetBoolean contourPenOutlined = new JetBoolean(this, "ContourPenOutline", false);
	public JetBoolean contourPenVariabledDash= new JetBoolean(this, "ContourPenVariabledDash", false);
	public JetNumber contourPenTrans= new JetNumber(this, "ContourPenTransparency", 0);
	
	// Hint Font
	public JetFont hintFontName = new JetFont(this, "HintFontFace");
	public JetFontStyle hintFontStyle = new JetFontStyle(this, "HintFontStyle");
	public JetEnumeration hintUnderline = new JetEnumeration(this, "HintFontUnderline");
	public JetEnumeration hintStrikeThrough = new JetEnumeration(this, "HintFontStrikeThrough");
	public JetUnitNumber hintFontSize = new JetUnitNumber(this, "HintFontSize", 12);
	public JetNumber hintFontShearing = new JetNumber(this, "HintFontShearing");
	public JetNumber hintFontRotation = new JetNumber(this, "HintFontRotation");
	public JetEnumeration hintFontEffect1 = new JetEnumeration(this, "HintFontSpecialEffect1");
	public JetEnumeration hintFontEffect2 = new JetEnumeration(this, "HintFontSpecialEffect2");
	
	// Line pen style: 
	public JetEnumeration hintFontPenStyle = new JetEnumeration(this, "HintFontPenStyle");
	public JetColor hintFontPenColor = new JetColor(this, "HintFontPenColor", Color.black, true);
	public JetEnumeration hintFontPenEndCaps= new JetEnumeration(this, "HintFontPenEndCaps");
	public JetEnumeration hintFontPenLineJoint = new JetEnumeration(this, "HintFontPenLineJoint");
	public JetBoolean hintFontPenOutlined = new JetBoolean(this, "HintFontPenOutline", false);
	public JetBoolean hintFontPenVariabledDash= new JetBoolean(this, "HintFontPenVariabledDash", false);
	public JetNumber hintFontPenTrans= new JetNumber(this, "HintFontPenTransparency", 0);
	
	//fill pattern:
	public JetEnumeration hintFillPattern = new JetEnumeration(this, "HintFontFillPattern");
	public JetNumber hintBgTrans = new JetNumber(this, "HintFontBackgroundTransparency");
	public JetColor hintColor = new JetColor(this, "HintFontColor", Color.black, true);

	public JetEnumeration hintTextureStyle = new JetEnumeration(this, "HintFontTextureStyle");
	public JetColor hintForeColor = new JetColor(this, "HintFontTextureForeColor", Color.black, true);
	public JetColor hintBackColor = new JetColor(this, "HintFontTextureBackColor", Color.white, true);
	
	// Gradient pattern:
	public JetEnumeration hintGradientStyle = new JetEnumeration(this, "HintFontGradientStyle");
	public JetColor hintStartColor = new JetColor(this, "HintFontGradientStartColor", Color.blue, true);
	public JetColor hintEndColor = new JetColor(this, "HintFontGradientEndColor", Color.red, true);
	public JetNumber hintGradX1 = new JetNumber(this, "HintFontGradientStartX");
	public JetNumber hintGradY1 = new JetNumber(this, "HintFontGradientStartY");
	public JetNumber hintGradX2 = new JetNumber(this, "HintFontGradientEndX");
	public JetNumber hintGradY2 = new JetNumber(this, "HintFontGradientEndY");
	
	public JetBoolean wordWrap = new JetBoolean(this, "WordWrap", false);
	public JetBoolean reversePaintingOrder = new JetBoolean(this, "ReversePaintingOrder", false);
	
	/**
	 * This is the only JetBoolean in the class built without an explicit default.
	 */
	public JetBoolean keepOldLayout = new JetBoolean(this, "KeepOldLayout");

	/**
	 * Builds a new fill pattern from the current wall-bound property values on every call. Nothing
	 * is cached, so later property changes show up in the next result.
	 */
	public ChartFillPattern getWallBoundFillPattern()
	{
		ChartFillPattern pattern = null;
		
		// Only the values 1, 2 and 3 build a pattern. Any other value leaves pattern null, so
		// callers must handle a null return.
		switch (wallBoundFillPattern.intValue())
		{
		case 1:	// Color pattern
			// The alpha is WallBoundFillTransparency / 100, and the float cast keeps the fraction:
			// 40 gives 0.4 and the default 0 gives 0.0. The same transparency field feeds all
			// three pattern kinds.
			pattern = new ChartColorPattern((Color)wallBoundFillBgColor.getValue());
			((ChartColorPattern)pattern).setAlpha((float)wallBoundFillBgTrans.intValue() / 100F);
			break;
		case 2:	// Texture pattern
			// The texture and gradient branches catch every exception and drop it. If the
			// constructor throws, the method returns null. If a later setter throws, it returns a
			// pattern with only the earlier settings applied.
			try{
				pattern = new ChartTexturePattern(wallBoundFillTextureStyle.intValue(), 
					new ChartColorPattern((Color)wallBoundFillForeColor.getValue()),
					new ChartColorPattern((Color)wallBoundFillBackColor.getValue()));
				((ChartTexturePattern)pattern).setAlpha((float)wallBoundFillBgTrans.intValue() / 100F);
			}catch(Exception ex){}
			break;
		case 3:	// Gradient pattern
			try{
				// Gradient points are stored as percentages of the wall bounds and passed on as
				// fractions, with Y flipped: x becomes x / 100 and y becomes 1 - y / 100. For
				// example, a start of (25, 40) becomes (0.25, 0.6). The divisor is a float, so 25
				// yields 0.25 rather than 0.
				pattern = new ChartGradientPattern(wallBoundFillGradientStyle.intValue());
				((ChartGradientPattern)pattern).setStartColor(new ChartColorPattern((Color)wallBoundFillStartColor.getValue()));
				((ChartGradientPattern)pattern).setEndColor(new ChartColorPattern((Color)wallBoundFillEndColor.getValue()));
				((ChartGradientPattern)pattern).setStartPoint(new Point2D.Float(wallBoundFillGradX1.intValue() / 100F, 1 - wallBoundFillGradY1.intValue() / 100F));
				((ChartGradientPattern)pattern).setEndPoint(new Point2D.Float(wallBoundFillGradX2.intValue() / 100F, 1 - wallBoundFillGradY2.intValue() / 100F));
				((ChartGradientPattern)pattern).setAlpha((float)wallBoundFillBgTrans.intValue() / 100F);
			}catch(Exception ex){}
			break;
		}
		
		return pattern;
	}
	
}
