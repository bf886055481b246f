package jet.report;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.graphics.ChartTexturePattern;

import java.awt.Color;
import java.awt.geom.Point2D;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetFontStyle;
import jet.controls.JetNumber;
import jet.controls.JetUnitNumber;

/**
 * Holds the chart's coordinate-paper settings: the YZ wall and floor fills, the Y and Z tick-mark
 * pens and the hint text style. Each field is registered on this object under the quoted property
 * name.
 */
public class JetRptChartCoordinatepaper extends JRObjectTemplate
{
	public JetEnumeration yzFillPattern = new JetEnumeration(this, "YZWallFillPattern");
	public JetNumber yzBgTrans = new JetNumber(this, "YZWallBackgroundTransparency");
	public JetColor yzBgColor = new JetColor(this, "YZWallBackgroundColor", null, true);
	public JetEnumeration yzTextureStyle = new JetEnumeration(this, "YZWallTextureStyle");
	public JetColor yzForeColor = new JetColor(this, "YZWallTextureForeColor", Color.black, true);
	public JetColor yzBackColor = new JetColor(this, "YZWallTextureBackColor", Color.white, true);
	public JetEnumeration yzGradientStyle = new JetEnumeration(this, "YZWallGradientStyle");
	public JetColor yzStartColor = new JetColor(this, "YZWallGradientStartColor", Color.blue, true);
	public JetColor yzEndColor = new JetColor(this, "YZWallGradientEndColor", Color.red, true);
	/**
	 * Gradient endpoints are percentages of the wall, 0 to 100; the defaults run from one corner
	 * to the opposite one.
	 */
	public JetNumber yzGradX1 = new JetNumber(this, "YZWallGradientStartX", 0);
	public JetNumber yzGradY1 = new JetNumber(this, "YZWallGradientStartY", 0);
	public JetNumber yzGradX2 = new JetNumber(this, "YZWallGradientEndX", 100);
	public JetNumber yzGradY2 = new JetNumber(this, "YZWallGradientEndY", 100);
	public JetEnumeration floorFillPattern = new JetEnumeration(this, "FloorFillPattern");
	public JetNumber floorBgTrans = new JetNumber(this, "FloorBackgroundTransparency");
	public JetColor floorBgColor = new JetColor(this, "FloorBackgroundColor", null, true);
	public JetEnumeration floorTextureStyle = new JetEnumeration(this, "FloorTextureStyle");
	public JetColor floorForeColor = new JetColor(this, "FloorTextureForeColor", Color.black, true);
	public JetColor floorBackColor = new JetColor(this, "FloorTextureBackColor", Color.white, true);
	public JetEnumeration floorGradientStyle = new JetEnumeration(this, "FloorGradientStyle");
	public JetColor floorStartColor = new JetColor(this, "FloorGradientStartColor", Color.blue, true);
	public JetColor floorEndColor = new JetColor(this, "FloorGradientEndColor", Color.red, true);
	public JetNumber floorGradX1 = new JetNumber(this, "FloorGradientStartX", 0);
	public JetNumber floorGradY1 = new JetNumber(this, "FloorGradientStartY", 0);
	public JetNumber floorGradX2 = new JetNumber(this, "FloorGradientEndX", 100);
	public JetNumber floorGradY2 = new JetNumber(this, "FloorGradientEndY", 100);
	public JetEnumeration tickYPenStyle = new JetEnumeration(this, "TickMarkYPenStyle");
	public JetColor tickYPenColor = new JetColor(this, "TickMarkYPenColor", Color.black, true);
	public JetUnitNumber tickYPenThickness = new JetUnitNumber(this, "TickMarkYPenThickness", 1);
	public JetEnumeration tickYEndCaps = new JetEnumeration(this, "TickMarkYPenEndCaps");
	public JetEnumeration tickYLineJoint = new JetEnumeration(this, "TickMarkYPenLineJoint");
	public JetBoolean tickYOutlined = new JetBoolean(this, "TickMarkYPenOutline", false);
	public JetBoolean tickYVariabledDash = new JetBoolean(this, "TickMarkYPenVariabledDash", false);
	public JetNumber tickYTrans = new JetNumber(this, "TickMarkYTransparency", 0);
	public JetEnumeration tickZPenStyle = new JetEnumeration(this, "TickMarkZPenStyle");
	public JetColor tickZPenColor = new JetColor(this, "TickMarkZPenColor", Color.black, true);
	public JetUnitNumber tickZPenThickness = new JetUnitNumber(this, "TickMarkZPenThickness");
	public JetEnumeration tickZEndCaps = new JetEnumeration(this, "TickMarkZPenEndCaps");
	public JetEnumeration tickZLineJoint = new JetEnumeration(this, "TickMarkZPenLineJoint");
	public JetBoolean tickZOutlined = new JetBoolean(this, "TickMarkZPenOutline", false);
	public JetBoolean tickZVariabledDash = new JetBoolean(this, "TickMarkZPenVariabledDash", false);
	public JetNumber tickZTrans = new JetNumber(this, "TickMarkZTransparency", 0);
	public JetFont hintFontName = new JetFont(this, "HintFontFace");
	public JetFontStyle hintFontStyle = new JetFontStyle(this, "HintFontStyle");
	public JetEnumeration hintUnderline = new JetEnumeration(this, "HintFontUnderline");
	public JetEnumeration hintStrikeThrough = new JetEnumeration(this, "HintFontStrikeThrough");
	public JetUnitNumber hintFontSize = new JetUnitNumber(this, "HintFontSize", 12);
	public JetNumber hintFontShearing = new JetNumber(this, "HintFontShearing");

	/**
	 * Fill codes are 1 solid colour, 2 texture and 3 gradient. Any other value returns null,
	 * meaning no fill is built.
	 */
	public ChartFillPattern getYZWallPattern()
	{
		ChartFillPattern pattern;
		pattern = null;
		switch(yzFillPattern.intValue())
		{
			// This branch has no try, so an exception from the colour pattern reaches the caller
			// instead of yielding null.
			case 1:
				pattern = new ChartColorPattern((Color)yzBgColor.getValue());
				((ChartColorPattern)pattern).setAlpha((float)yzBgTrans.intValue() / 100F);
				break;

			case 2:
				// The pattern is assigned before setAlpha runs. If the constructor throws, null is
				// returned; if a later setter throws, the pattern comes back with the remaining
				// settings unapplied.
				try
				{
					pattern = new ChartTexturePattern(yzTextureStyle.intValue(), new ChartColorPattern((Color)yzForeColor.getValue()), new ChartColorPattern((Color)yzBackColor.getValue()));
					((ChartTexturePattern)pattern).setAlpha((float)yzBgTrans.intValue() / 100F);
				}
				catch(Exception exception) { }
				break;

			case 3:
				try
				{
					// Points are scaled to 0..1 and Y is flipped so 0 percent is the bottom edge.
					// The defaults (0,0) and (100,100) become (0.0, 1.0) and (1.0, 0.0).
					// Transparency is divided by 100 as well, so 50 gives an alpha of 0.5.
					pattern = new ChartGradientPattern(yzGradientStyle.intValue());
					((ChartGradientPattern)pattern).setStartColor(new ChartColorPattern((Color)yzStartColor.getValue()));
					((ChartGradientPattern)pattern).setEndColor(new ChartColorPattern((Color)yzEndColor.getValue()));
					((ChartGradientPattern)pattern).setStartPoint(new Point2D.Float((float)yzGradX1.intValue() / 100F, 1.0F - (float)yzGradY1.intValue() / 100F));
					((ChartGradientPattern)pattern).setEndPoint(new Point2D.Float((float)yzGradX2.intValue() / 100F, 1.0F - (float)yzGradY2.intValue() / 100F));
					((ChartGradientPattern)pattern).setAlpha((float)yzBgTrans.intValue() / 100F);
				}
				catch(Exception exception1) { }
				break;
		}
		return pattern;
	}

	/**
	 * Same fill codes and failure behaviour as getYZWallPattern, read from the floor properties;
	 * the case order differs but the result is the same.
	 */
	public ChartFillPattern getFloorPattern()
	{
		ChartFillPattern pattern = null;
		switch(floorFillPattern.intValue())
		{
			case 3:
				try
				{
					pattern = new ChartGradientPattern(floorGradientStyle.intValue());
					((ChartGradientPattern)pattern).setStartColor(new ChartColorPattern((Color)floorStartColor.getValue()));
					((ChartGradientPattern)pattern).setEndColor(new ChartColorPattern((Color)floorEndColor.getValue()));
					((ChartGradientPattern)pattern).setStartPoint(new Point2D.Float((float)floorGradX1.intValue() / 100F, 1.0F - (float)floorGradY1.intValue() / 100F));
					((ChartGradientPattern)pattern).setEndPoint(new Point2D.Float((float)floorGradX2.intValue() / 100F, 1.0F - (float)floorGradY2.intValue() / 100F));
					((ChartGradientPattern)pattern).setAlpha((float)floorBgTrans.intValue() / 100F);
				}
				catch(Exception exception) { }
				break;

			case 1:
				pattern = new ChartColorPattern((Color)floorBgColor.getValue());
				((ChartColorPattern)pattern).setAlpha((float)floorBgTrans.intValue() / 100F);
				break;

			case 2:
				try
				{
					pattern = new ChartTexturePattern(floorTextureStyle.intValue(), new ChartColorPattern((Color)floorForeColor.getValue()), new ChartColorPattern((Color)floorBackColor.getValue()));
					((ChartTexturePattern)pattern).setAlpha((float)floorBgTrans.intValue() / 100F);
				}
				catch(Exception exception1) { }
				break;
		}
		return pattern;
	}

	public String getInstancePrefix()
	{
		return "ChartCoordinatepaper";
	}

	/**
	 * A new pen and colour pattern are built on each call, so callers never share a pen. The alpha
	 * is the transparency percentage divided by 100.
	 */
	public ChartPenStyle getTickYPen()
	{
		ChartColorPattern pattern = new ChartColorPattern();
		ChartPenStyle pen = new ChartPenStyle();
		pen.setDashPattern(tickYPenStyle.intValue());
		pattern.setColor((Color)tickYPenColor.getValue());
		pattern.setAlpha((float)tickYTrans.intValue() / 100F);
		pen.setPenWidth(tickYPenThickness.intValue());
		pen.setEndCaps(tickYEndCaps.intValue());
		pen.setPenColor(pattern);
		pen.setLineJoints(tickYLineJoint.intValue());
		pen.setOutlined(tickYOutlined.booleanValue());
		pen.setVariabledDash(tickYVariabledDash.booleanValue());
		return pen;
	}

	/**
	 * Mirrors getTickYPen using the Z tick-mark properties.
	 */
	public ChartPenStyle getTickZPen()
	{
		ChartColorPattern pattern = new ChartColorPattern();
		ChartPenStyle pen = new ChartPenStyle();
		pen.setDashPattern(tickZPenStyle.intValue());
		pattern.setColor((Color)tickZPenColor.getValue());
		pattern.setAlpha((float)tickZTrans.intValue() / 100F);
		pen.setPenWidth(tickZPenThickness.intValue());
		pen.setEndCaps(tickZEndCaps.intValue());
		pen.setPenColor(pattern);
		pen.setLineJoints(tickZLineJoint.intValue());
		pen.setOutlined(tickZOutlined.booleanValue());
		pen.setVariabledDash(tickZVariabledDash.booleanValue());
		return pen;
	}

	public void setEditable()
	{
		// Runs before the group removals and size defaults, so these values replace whatever the
		// base call set up.
		super.setEditable();
		removePropertyGroup("Color");
		removePropertyGroup("Others");
		// Default bounds are given in the template's base unit and converted with convertSize,
		// e.g. a 390 by 335 box placed at (0, 37).
		x.setUnitValue(JRObjectTemplate.convertSize(0));
		y.setUnitValue(JRObjectTemplate.convertSize(37));
		width.setUnitValue(JRObjectTemplate.convertSize(390));
		height.setUnitValue(JRObjectTemplate.convertSize(335));
	}

	public ChartTextStyle getHintTextStyle()
	{
		ChartTextStyle ts = new ChartTextStyle();
		ChartColorPattern pattern = new ChartColorPattern((Color)hintFontPenColor.getValue());
		ts.setFontName((String)hintFontName.getValue());
		ts.setFontStyle(hintFontStyle.intValue());
		ts.setUnderline(hintUnderline.intValue());
		ts.setStrikethrough(hintStrikeThrough.intValue());
		ts.setFontSize(hintFontSize.intValue());
		// Shearing is stored as a percentage, so 25 becomes 0.25.
		ts.setShearing((float)hintFontShearing.intValue() / 100F);
		// Rotation is stored in degrees and converted to radians, so 90 becomes about 1.5708.
		ts.setRotation((hintFontRotation.doubleValue() * 3.1415926535897931D) / 180D);
		// The text style is new, so each toggle switches its effect on. Code 5 turns on both
		// shadow and outline, and unknown codes add nothing.
		switch(hintFontEffect1.intValue())
		{
			case 1:
				ts.toggleEmbossed();
				break;

			case 2:
				ts.toggleEngraved();
				break;

			case 3:
				ts.toggleShadowed();
				break;

			case 4:
				ts.toggleOutlined();
				break;

			case 5:
				ts.toggleShadowed();
				ts.toggleOutlined();
				break;

			default:
				break;
		}
		switch(hintFontEffect2.intValue())
		{
			case 1:
				ts.toggleSuperscript();
				break;

			case 2:
				ts.toggleSubscript();
				break;

			default:
				break;
		}
		// The pen colour pattern was built from hintFontPenColor above; only its alpha is applied
		// here before it is attached.
		ChartPenStyle pen = new ChartPenStyle();
		pen.setDashPattern(hintFontPenStyle.intValue());
		pattern.setAlpha((float)hintFontPenTrans.intValue() / 100F);
		pen.setEndCaps(hintFontPenEndCaps.intValue());
		pen.setPenColor(pattern);
		pen.setLineJoints(hintFontPenLineJoint.intValue());
		pen.setOutlined(hintFontPenOutlined.booleanValue());
		pen.setVariabledDash(hintFontPenVariabledDash.booleanValue());
		ts.setFontPen(pen);
		ChartFillPattern fillPattern = null;
		// Same fill codes and failure handling as the wall and floor fills. The result becomes the
		// font colour, and it is null when no code from 1 to 3 is set.
		switch(hintFillPattern.intValue())
		{
			case 3:
				try
				{
					fillPattern = new ChartGradientPattern(hintGradientStyle.intValue());
					((ChartGradientPattern)fillPattern).setStartColor(new ChartColorPattern((Color)hintStartColor.getValue()));
					((ChartGradientPattern)fillPattern).setEndColor(new ChartColorPattern((Color)hintEndColor.getValue()));
					((ChartGradientPattern)fillPattern).setStartPoint(new Point2D.Float((float)hintGradX1.intValue() / 100F, 1.0F - (float)hintGradY1.intValue() / 100F));
					((ChartGradientPattern)fillPattern).setEndPoint(new Point2D.Float((float)hintGradX2.intValue() / 100F, 1.0F - (float)hintGradY2.intValue() / 100F));
					((ChartGradientPattern)fillPattern).setAlpha((float)hintBgTrans.intValue() / 100F);
				}
				catch(Exception exception) { }
				break;

			case 1:
				fillPattern = new ChartColorPattern((Color)hintColor.getValue());
				((ChartColorPattern)fillPattern).setAlpha((float)hintBgTrans.intValue() / 100F);
				break;

			case 2:
				try
				{
					fillPattern = new ChartTexturePattern(hintTextureStyle.intValue(), new ChartColorPattern((Color)hintForeColor.getValue()), new ChartColorPattern((Color)hintBackColor.getValue()));
					((ChartTexturePattern)fillPattern).setAlpha((float)hintBgTrans.intValue() / 100F);
				}
				catch(Exception exception1) { }
				break;
		}
		ts.setFontColor(fillPattern);
		return ts;
	}
}
