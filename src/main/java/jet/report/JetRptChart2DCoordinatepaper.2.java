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
 * Template for a 2D coordinate-paper chart. It exposes label text styles and grid, axis and tick
 * pens, built fresh from the named properties on each call.
 */
public class JetRptChart2DCoordinatepaper extends JRObjectTemplate {
	/**
	 * Each field binds to the property string on this template, so renaming a string changes which
	 * stored setting is read.
	 */
	public JetFont		axisXFontName = new JetFont(this, "AxisXFontFace");
	public JetFontStyle	axisXFontStyle = new JetFontStyle(this, "AxisXFontStyle");
	public JetEnumeration	axisXUnderline = new JetEnumeration(this, "AxisXFontUnderline");
	public JetEnumeration	axisXStrikeThrough = new JetEnumeration(this, "AxisXFontStrikeThrough");
	/**
	 * The X label font size defaults to 12, while the Y1 size at line 55 is created without a
	 * default.
	 */
	public JetUnitNumber	axisXFontSize = new JetUnitNumber(this, "AxisXFontSize", 12);
	public JetNumber	axisXFontShearing = new JetNumber(this, "AxisXFontShearing");
	public JetNumber	axisXFontRotation = new JetNumber(this, "AxisXFontRotation");
	public JetEnumeration	axisXFontEffect1 = new JetEnumeration(this, "AxisXFontSpecialEffect1");
	public JetEnumeration	axisXFontEffect2 = new JetEnumeration(this, "AxisXFontSpecialEffect2");
	public JetEnumeration	axisXFontPenStyle = new JetEnumeration(this, "AxisXFontPenStyle");
	/**
	 * The pen color, texture and gradient colors all start from fixed defaults. The pen
	 * transparency defaults to 0.
	 */
	public JetColor		axisXFontPenColor = new JetColor(this, "AxisXFontPenColor", Color.black, true);
	public JetEnumeration	axisXFontPenEndCaps = new JetEnumeration(this, "AxisXFontPenEndCaps");
	public JetEnumeration	axisXFontPenLineJoint = new JetEnumeration(this, "AxisXFontPenLineJoint");
	public JetBoolean	axisXFontPenOutlined = new JetBoolean(this, "AxisXFontPenOutline", false);
	public JetBoolean	axisXFontPenVariabledDash = new JetBoolean(this, "AxisXFontPenVariabledDash", false);
	public JetNumber	axisXFontPenTrans = new JetNumber(this, "AxisXFontPenTransparency", 0);
	public JetEnumeration	axisXFillPattern = new JetEnumeration(this, "AxisXFillPattern");
	public JetNumber	axisXBgTrans = new JetNumber(this, "AxisXBackgroundTransparency");
	public JetColor		axisXColor = new JetColor(this, "AxisXColor", Color.black, true);
	public JetEnumeration	axisXTextureStyle = new JetEnumeration(this, "AxisXTextureStyle");
	public JetColor		axisXForeColor = new JetColor(this, "AxisXTextureForeColor", Color.black, true);
	public JetColor		axisXBackColor = new JetColor(this, "AxisXTextureBackColor", Color.white, true);
	public JetEnumeration	axisXGradientStyle = new JetEnumeration(this, "AxisXGradientStyle");
	public JetColor		axisXStartColor = new JetColor(this, "AxisXGradientStartColor", Color.blue, true);
	public JetColor		axisXEndColor = new JetColor(this, "AxisXGradientEndColor", Color.red, true);
	public JetNumber	axisXGradX1 = new JetNumber(this, "AxisXGradientStartX");
	public JetNumber	axisXGradY1 = new JetNumber(this, "AxisXGradientStartY");
	public JetNumber	axisXGradX2 = new JetNumber(this, "AxisXGradientEndX");
	public JetNumber	axisXGradY2 = new JetNumber(this, "AxisXGradientEndY");
	public JetFont		axisY1FontName  = new JetFont(this, "AxisY1FontFace");
	public JetFontStyle	axisY1FontStyle = new JetFontStyle(this, "AxisY1FontStyle");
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
	public JetNumber	axisY1FontPenTrans        = new JetNumber(this, "AxisY1FontPenTransparency", 0);

	/**
	 * Builds the X axis label style: font metrics, effects, the stroke pen and the fill used as
	 * the text color. A new object is returned on every call.
	 */
	public ChartTextStyle getLabelXStyle() {
		ChartTextStyle 		style;
		ChartColorPattern 	xColor;
		ChartPenStyle		pen;
		ChartFillPattern	fillPattern = null;
		// font parameters

		style = new ChartTextStyle();
		xColor = new ChartColorPattern((Color)axisXFontPenColor.getValue());
		style.setFontName(	(String)axisXFontName.getValue());
		style.setFontStyle(	axisXFontStyle.intValue());
		style.setUnderline(	axisXUnderline.intValue());
		style.setStrikethrough( axisXStrikeThrough.intValue());
		style.setFontSize(	axisXFontSize.intValue());
		// The stored number is a percentage, truncated to an int before scaling. A stored 25 gives
		// 0.25, and the fractional part of 25.7 is lost.
		style.setShearing(	(float)axisXFontShearing.intValue()/100.0f);
		// Degrees are converted to radians. A stored 90 gives about 1.571.
		style.setRotation(	axisXFontRotation.doubleValue()*Math.PI/180);

		// Each style is new on every call, so a single toggle turns an effect on. Values outside
		// 1..5 leave the text with no special effect.
		switch (axisXFontEffect1.intValue()) {
			case 1: style.toggleEmbossed();	break;
			case 2: style.toggleEngraved();	break;
			case 3: style.toggleShadowed();	break;
			case 4: style.toggleOutlined();	break;
			// Value 5 combines two effects, so shadow and outline are both toggled on the fresh
			// style.
			case 5: style.toggleShadowed();
			          style.toggleOutlined();break;
		}
		// Superscript and subscript are exclusive here. Any value other than 1 or 2 leaves the
		// baseline unchanged.
		switch (axisXFontEffect2.intValue()) {
			case 1: 	style.toggleSuperscript(); break;
			case 2: 	style.toggleSubscript(); break;
		}

		pen = new ChartPenStyle();
		pen.setDashPattern(axisXFontPenStyle.intValue());
		// The percentage becomes a 0..1 alpha, so 40 gives 0.4. It is set on xColor before that
		// object is handed to the pen.
		xColor.setAlpha(axisXFontPenTrans.intValue()/100.0f);
		pen.setEndCaps(axisXFontPenEndCaps.intValue());
		pen.setPenColor(xColor);
		pen.setLineJoints(axisXFontPenLineJoint.intValue());
		pen.setOutlined(axisXFontPenOutlined.booleanValue());
		pen.setVariabledDash(axisXFontPenVariabledDash.booleanValue());
		style.setFontPen(pen);

		// fill pattern
		switch (axisXFillPattern.intValue()) {
			case 1: // color
				fillPattern = (ChartFillPattern)new ChartColorPattern((Color)axisXColor.getValue());
				((ChartColorPattern)fillPattern).setAlpha((float)axisXBgTrans.intValue()/100.0f);
				break;
			case 2: // texture
				// A failure while building the texture is swallowed. If the pattern was already
				// assigned, it is kept without its alpha. Otherwise the label gets a null fill.
				try {
					fillPattern = (ChartFillPattern)new ChartTexturePattern(axisXTextureStyle.intValue(),
						new ChartColorPattern((Color)axisXForeColor.getValue()),
						new ChartColorPattern((Color)axisXBackColor.getValue()));
					((ChartTexturePattern)fillPattern).setAlpha((float)axisXBgTrans.intValue()/100.0f);
				} catch (Exception e) {}
				break;
			case 3: // gradient
				// Any failure in the gradient steps is swallowed. The pattern then keeps whichever
				// colors and points were set before the failure, or stays null if its constructor
				// threw.
				try {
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
		// The fill chosen above becomes the glyph color, while the pen built earlier draws the
		// glyph stroke.
		style.setFontColor(fillPattern);

		return style;
	}

	/**
	 * Same construction as getLabelXStyle, applied to the Y1 label properties. The three label
	 * methods must be kept in step when one changes.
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
		style.setUnderline(	axisYUnderline.intValue());
		style.setStrikethrough( axisYStrikeThrough.intValue());
		style.setFontSize(	axisY1FontSize.intValue());
		style.setShearing(	(float)axisY1FontShearing.intValue()/100.0f);
		style.setRotation(	axisY1FontRotation.doubleValue()*Math.PI/180);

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
		// The pen alpha is scaled the same way as for the X label, so 40 gives 0.4.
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
		style.setFontColor(fillPattern);

		return style;
	}

	/**
	 * Same construction as getLabelXStyle, applied to the Y2 label properties.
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
		style.setFontColor(fillPattern);

		return style;
	}

	/**
	 * Builds the Y1 grid pen. The color pattern is created empty and then given its color and
	 * alpha, both before it is attached to the pen.
	 */
	public ChartPenStyle getGridY1Pen() {
		ChartColorPattern	pen;
		ChartPenStyle		style;

		pen = new ChartColorPattern();
		style = new ChartPenStyle();
		style.setDashPattern(y1PenStyle.intValue());
		pen.setColor((Color)y1PenColor.getValue());
		// A percentage of 30 gives an alpha of 0.3.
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
	 * Builds the Y1 axis line pen, in the same order as getGridY1Pen.
	 */
	public ChartPenStyle getAxisY1Pen() {
		ChartColorPattern	pen;
		ChartPenStyle		style;

		pen = new ChartColorPattern();
		style = new ChartPenStyle();
		style.setDashPattern(axisY1PenStyle.intValue());
		pen.setColor((Color)axisY1PenColor.getValue());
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
	 * Builds the Y tick pen from the tickY1 settings, in the same order as the other pen builders.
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

}
