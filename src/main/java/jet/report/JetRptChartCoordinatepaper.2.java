package jet.report;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.graphics.ChartTexturePattern;

import java.awt.Color;
import java.awt.geom.Point2D;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetFontStyle;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.controls.JetUnitNumber;
import jet.exception.UnsupportedFunctionException;

import org.apache.log4j.Category;

/**
 * Report template for a chart's coordinate paper. Each field is a named property registered on
 * this object, and the getters turn the stored numbers into chart drawing styles.
 */
public class JetRptChartCoordinatepaper extends JRObjectTemplate {

	//axisY.font.style
	public JetFont axisYFontName = new JetFont(this,"AxisYFontFace");
	public JetFontStyle axisYFontStyle = new JetFontStyle(this,"AxisYFontStyle");
	public JetEnumeration axisYUnderline = new JetEnumeration(this,"AxisYFontUnderline");
	public JetEnumeration axisYStrikeThrough = new JetEnumeration(this,"AxisYFontStrikeThrough");
	public JetUnitNumber axisYFontSize = new JetUnitNumber(this,"AxisYFontSize");
	public JetNumber axisYFontShearing = new JetNumber(this,"AxisYFontShearing");
	public JetNumber axisYFontRotation = new JetNumber(this,"AxisYFontRotation");

	//axisY.font.effect
	public JetEnumeration axisYFontEffect1 = new JetEnumeration(this,"AxisYFontSpecialEffect1");
	public JetEnumeration axisYFontEffect2 = new JetEnumeration(this,"AxisYFontSpecialEffect2");

	//axisY.font.pen
	public JetEnumeration axisYFontPenStyle = new JetEnumeration(this,"AxisYFontPenStyle");
	public JetColor axisYFontPenColor = new JetColor(this,"AxisYFontPenColor",Color.black,true);
	public JetEnumeration axisYFontPenEndCaps = new JetEnumeration(this,"AxisYFontPenEndCaps");
	public JetEnumeration axisYFontPenLineJoint = new JetEnumeration(this,"AxisYFontPenLineJoint");
	public JetBoolean axisYFontPenOutlined = new JetBoolean(this,"AxisYFontPenOutline",false);
	public JetBoolean axisYFontPenVariabledDash = new JetBoolean(this,"AxisYFontPenVariabledDash",false);
	public JetNumber axisYFontPenTrans = new JetNumber(this,"AxisYFontPenTransparency",0);

	//axisY.FillPattern
	public JetEnumeration axisYFillPattern = new JetEnumeration(this,"AxisYFillPattern");
	public JetNumber axisYBgTrans = new JetNumber(this,"AxisYBackgroundTransparency");
	public JetColor axisYColor = new JetColor(this,"AxisYColor",Color.black,true);

	//axisY.texture
	public JetEnumeration axisYTextureStyle = new JetEnumeration(this,"AxisYTextureStyle");
	public JetColor axisYForeColor = new JetColor(this,"AxisYTextureForeColor",Color.black,true);
	public JetColor axisYBackColor = new JetColor(this,"AxisYTextureBackColor",Color.white,true);

	//axisY.gradient
	public JetEnumeration axisYGradientStyle = new JetEnumeration(this,"AxisYGradientStyle");
	public JetColor axisYStartColor = new JetColor(this,"AxisYGradientStartColor",Color.blue,true);
	public JetColor axisYEndColor = new JetColor(this,"AxisYGradientEndColor",Color.red,true);
	public JetNumber axisYGradX1 = new JetNumber(this,"AxisYGradientStartX");
	public JetNumber axisYGradY1 = new JetNumber(this,"AxisYGradientStartY");
	public JetNumber axisYGradX2 = new JetNumber(this,"AxisYGradientEndX");
	public JetNumber axisYGradY2 = new JetNumber(this,"AxisYGradientEndY");

	//axisZ.font.style
	public JetFont axisZFontName = new JetFont(this,"AxisZFontFace");
	public JetFontStyle axisZFontStyle = new JetFontStyle(this,"AxisZFontStyle");
	public JetEnumeration axisZUnderline = new JetEnumeration(this,"AxisZFontUnderline");
	public JetEnumeration axisZStrikeThrough = new JetEnumeration(this,"AxisZFontStrikeThrough");
	public JetUnitNumber axisZFontSize = new JetUnitNumber(this,"AxisZFontSize");
	public JetNumber axisZFontShearing = new JetNumber(this,"AxisZFontShearing");
	public JetNumber axisZFontRotation = new JetNumber(this,"AxisZFontRotation");

	//axisZ.font.effect
	public JetEnumeration axisZFontEffect1 = new JetEnumeration(this,"AxisZFontSpecialEffect1");
	public JetEnumeration axisZFontEffect2 = new JetEnumeration(this,"AxisZFontSpecialEffect2");

	//axisZ.font.pen
	public JetEnumeration axisZFontPenStyle = new JetEnumeration(this,"AxisZFontPenStyle");
	public JetColor axisZFontPenColor = new JetColor(this,"AxisZFontPenColor",Color.black,true);
	public JetEnumeration axisZFontPenEndCaps = new JetEnumeration(this,"AxisZFontPenEndCaps");
	public JetEnumeration axisZFontPenLineJoint = new JetEnumeration(this,"AxisZFontPenLineJoint");
	public JetBoolean axisZFontPenOutlined = new JetBoolean(this,"AxisZFontPenOutline",false);
	public JetBoolean axisZFontPenVariabledDash = new JetBoolean(this,"AxisZFontPenVariabledDash",false);
	public JetNumber axisZFontPenTrans = new JetNumber(this,"AxisZFontPenTransparency",0);

	//axisZ.FillPattern
	public JetEnumeration axisZFillPattern = new JetEnumeration(this,"AxisZFillPattern");

	/**
	 * Builds the Y axis label text style from the axisY* properties: font, effects, outline pen
	 * and fill. getLabelZStyle repeats the same steps for the Z axis fields, so a change here
	 * usually belongs in both.
	 */
	public ChartTextStyle getLabelYStyle(){
		ChartTextStyle style = new ChartTextStyle();
		ChartColorPattern alpha = new ChartColorPattern((Color)axisYFontPenColor.getValue());

		style.setFontName( (String) axisYFontName.getValue());
		style.setFontStyle(axisYFontStyle.intValue());
		style.setUnderline(axisYUnderline.intValue());
		style.setStrikethrough(axisYStrikeThrough.intValue());
		style.setFontSize(axisYFontSize.intValue());
		// Stored values are whole percentages. The float cast happens before the division, so 33
		// gives 0.33 rather than 0.
		style.setShearing((float)axisYFontShearing.intValue()/100);
		// Degrees to radians: 90 gives PI/2.
		style.setRotation(axisYFontRotation.doubleValue()*Math.PI/180);

		// 1 emboss, 2 engrave, 3 shadow, 4 outline, 5 shadow and outline
		switch(axisYFontEffect1.intValue()) {
		// Any other value, including 0, adds no effect. Case 5 toggles both shadow and outline on
		// the new style.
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

		// 1 superscript, 2 subscript
		switch(axisYFontEffect2.intValue()) {
		// Any value other than 1 or 2 leaves the baseline position unchanged.
		case 1:
			style.toggleSuperscript();
			break;
		case 2:
			style.toggleSubscript();
			break;
		}

		ChartPenStyle pen = new ChartPenStyle();
		pen.setDashPattern(axisYFontPenStyle.intValue());
		// The pen color's alpha is the stored transparency over 100, e.g. 40 gives 0.4.
		alpha.setAlpha((float)axisYFontPenTrans.intValue()/100);
		pen.setEndCaps(axisYFontPenEndCaps.intValue());
		pen.setPenColor(alpha);
		pen.setLineJoints(axisYFontPenLineJoint.intValue());
		pen.setOutlined(axisYFontPenOutlined.booleanValue());
		pen.setVariabledDash(axisYFontPenVariabledDash.booleanValue());
		style.setFontPen(pen);

		// This stays null for any fill pattern value other than 1, 2 or 3, and that null is what
		// setFontColor receives.
		ChartFillPattern fill = null;

		// 1 solid, 2 texture, 3 gradient
		switch(axisYFillPattern.intValue()) {
		case 1:
			fill = new ChartColorPattern((Color)axisYColor.getValue());
			((ChartColorPattern)fill).setAlpha((float)axisYBgTrans.intValue()/100);
			break;
		case 2:
			try {
				fill = new ChartTexturePattern(axisYTextureStyle.intValue(), new ChartColorPattern((Color)axisYForeColor.getValue()), new ChartColorPattern((Color)axisYBackColor.getValue()));
				((ChartTexturePattern)fill).setAlpha((float)axisYBgTrans.intValue()/100);
			} catch( Exception e) {

			}
			break;
		case 3:
			try {
				// Gradient start and end points are stored as whole percentages and scaled to
				// 0..1, with Y flipped: a stored start of X 25, Y 25 becomes the point (0.25,
				// 0.75).
				fill = new ChartGradientPattern(axisYGradientStyle.intValue());
				((ChartGradientPattern)fill).setStartColor(new ChartColorPattern((Color)axisYStartColor.getValue()));
				((ChartGradientPattern)fill).setEndColor(new ChartColorPattern((Color)axisYEndColor.getValue()));
				((ChartGradientPattern)fill).setStartPoint(new Point2D.Float((float)axisYGradX1.intValue()/100,1-(float)axisYGradY1.intValue()/100));
				((ChartGradientPattern)fill).setEndPoint(new Point2D.Float((float)axisYGradX2.intValue()/100,1-(float)axisYGradY2.intValue()/100));
				((ChartGradientPattern)fill).setAlpha((float)axisYBgTrans.intValue()/100);
			} catch( Exception e) {

			}
			break;
		}
		style.setFontColor(fill);

		return style;
	}

	/**
	 * Z axis counterpart of getLabelYStyle. The same value ranges and conversions apply.
	 */
	public ChartTextStyle getLabelZStyle(){
		ChartTextStyle style = new ChartTextStyle();
		ChartColorPattern alpha = new ChartColorPattern((Color)axisZFontPenColor.getValue());

		style.setFontName( (String) axisZFontName.getValue());
		style.setFontStyle(axisZFontStyle.intValue());
		style.setUnderline(axisZUnderline.intValue());
		style.setStrikethrough(axisZStrikeThrough.intValue());
		style.setFontSize(axisZFontSize.intValue());
		style.setShearing((float)axisZFontShearing.intValue()/100);
		style.setRotation(axisZFontRotation.doubleValue()*Math.PI/180);

		// 1 emboss, 2 engrave, 3 shadow, 4 outline, 5 shadow and outline
		switch(axisZFontEffect1.intValue()) {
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

		// 1 superscript, 2 subscript
		switch(axisZFontEffect2.intValue()) {
		case 1:
			style.toggleSuperscript();
			break;
		case 2:
			style.toggleSubscript();
			break;
		}

		ChartPenStyle pen = new ChartPenStyle();
		pen.setDashPattern(axisZFontPenStyle.intValue());
		alpha.setAlpha((float)axisZFontPenTrans.intValue()/100);
		pen.setEndCaps(axisZFontPenEndCaps.intValue());
		pen.setPenColor(alpha);
		pen.setLineJoints(axisZFontPenLineJoint.intValue());
		pen.setOutlined(axisZFontPenOutlined.booleanValue());
		pen.setVariabledDash(axisZFontPenVariabledDash.booleanValue());
		style.setFontPen(pen);

		ChartFillPattern fill = null;

		// 1 solid, 2 texture, 3 gradient
		switch(axisZFillPattern.intValue()) {
		case 1:
			fill = new ChartColorPattern((Color)axisZColor.getValue());
			((ChartColorPattern)fill).setAlpha((float)axisZBgTrans.intValue()/100);
			break;
		case 2:
			try {
				fill = new ChartTexturePattern(axisZTextureStyle.intValue(), new ChartColorPattern((Color)axisZForeColor.getValue()), new ChartColorPattern((Color)axisZBackColor.getValue()));
				((ChartTexturePattern)fill).setAlpha((float)axisZBgTrans.intValue()/100);
			} catch( Exception e) {

			}
			break;
		case 3:
			try {
				fill = new ChartGradientPattern(axisZGradientStyle.intValue());
				((ChartGradientPattern)fill).setStartColor(new ChartColorPattern((Color)axisZStartColor.getValue()));
				((ChartGradientPattern)fill).setEndColor(new ChartColorPattern((Color)axisZEndColor.getValue()));
				((ChartGradientPattern)fill).setStartPoint(new Point2D.Float((float)axisZGradX1.intValue()/100,1-(float)axisZGradY1.intValue()/100));
				((ChartGradientPattern)fill).setEndPoint(new Point2D.Float((float)axisZGradX2.intValue()/100,1-(float)axisZGradY2.intValue()/100));
				((ChartGradientPattern)fill).setAlpha((float)axisZBgTrans.intValue()/100);
			} catch( Exception e) {

			}
			break;
		}
		style.setFontColor(fill);

		return style;
	}

	public void afterInit(){
		if(!isAfterInit()) {
			// The migration runs at most once per object because of the isAfterInit guard, and
			// only for reports whose root version is at most 65541. Newer reports keep their own Y
			// and Z settings.
			int version = ((JetRootable)JetObject.getRoot(this)).getVersion();
			// reports of older versions: copy the X-axis settings to the Y and Z axes
			if( version <= 65541 ){
				// When the background is linked, both bgColor and penColor follow cFBackground.
				// Otherwise both take the current cNBackground color.
				if(getBackgroundChBy()) {
					bgColor.setChangeByObject(cFBackground);
					penColor.setChangeByObject(cFBackground);
				} else {
					Color c = cNBackground;
					bgColor.set(c);
					penColor.set(c);
				}

				fillPattern.set(new Integer(1));

				// When the X pen color is linked to another object, the link name is passed on so
				// every copied color keeps following that object. Otherwise the current color
				// value is copied once.
				if( xPenColor.isChangeByOther() ) {
					String op = (String)xPenColor.getChangeByObject();

					yPenColor.setChangeByObject(op);
					zPenColor.setChangeByObject(op);
					axisXPenColor.setChangeByObject(op);
					axisYPenColor.setChangeByObject(op);
					axisZPenColor.setChangeByObject(op);
					tickXPenColor.setChangeByObject(op);
					tickYPenColor.setChangeByObject(op);
					tickZPenColor.setChangeByObject(op);
					axisXFontPenColor.setChangeByObject(op);
					axisYFontPenColor.setChangeByObject(op);
					axisZFontPenColor.setChangeByObject(op);
					axisXColor.setChangeByObject(op);
					axisYColor.setChangeByObject(op);
					axisZColor.setChangeByObject(op);
				} else {
					Color c = (Color)xPenColor.get();
					yPenColor.set(c);
					zPenColor.set(c);
					axisXPenColor.set(c);
					axisYPenColor.set(c);
					axisZPenColor.set(c);
					tickXPenColor.set(c);
					tickYPenColor.set(c);
					tickZPenColor.set(c);
					axisXFontPenColor.set(c);
					axisYFontPenColor.set(c);
					axisZFontPenColor.set(c);
					axisXColor.set(c);
					axisYColor.set(c);
					axisZColor.set(c);
				}

				// The Y-Z wall and floor backgrounds inherit the X-Y background by the same
				// link-or-copy rule.
				if( xyBgColor.isChangeByOther() ) {
					String op = (String)xyBgColor.getChangeByObject();

					yzBgColor.setChangeByObject(op);
					floorBgColor.setChangeByObject(op);
				} else {
					Color c = (Color)xyBgColor.get();

					yzBgColor.set(c);
					floorBgColor.set(c);
				}

				// The font name follows the same link-or-copy rule as the pen colors.
				if( axisXFontName.isChangeByOther() ){
					String op = (String)axisXFontName.getChangeByObject();

					axisYFontName.setChangeByObject(op);
					axisZFontName.setChangeByObject(op);
				} else {
					String fonttemp = (String)axisXFontName.get();

					axisYFontName.set( fonttemp );
					axisZFontName.set( fonttemp );
				}

				// Font size and label width are copied as plain numbers with no link check, unlike
				// the colors, font name and tick settings.
				int sizetemp = (int)axisXFontSize.getInt();
				axisYFontSize.setInt( sizetemp );
				axisZFontSize.setInt( sizetemp );

				// Bold and italic are folded into the three axis font styles only when neither is
				// linked to another object. If either is linked, nothing is copied and an error
				// naming the linked one is logged instead.
				if( !bold.isChangeByOther() && !italic.isChangeByOther() ){
					boolean boldtemp = (boolean)bold.get();
					boolean itemp = (boolean)italic.get();

					axisXFontStyle.setFontStyle(boldtemp, itemp);
					axisYFontStyle.setFontStyle(boldtemp, itemp);
					axisZFontStyle.setFontStyle(boldtemp, itemp);
				} else
					if( logger.isErrorEnabled() ){
						String temp;
						if( bold.isChangeByOther() && italic.isChangeByOther() )
							temp = "Bold and Italic";
						else if( bold.isChangeByOther() )
							temp = "Bold";
						else
							temp = "Italic";

						((Category)logger).error("", new UnsupportedFunctionException( JResource.getMessage("RPT_53",new String[]{temp}) ) );
					}

				// These are cleared on every migration, including when the copy above was skipped,
				// so a linked bold or italic setting is dropped rather than carried over.
				bold.set( false );
				italic.set( false );

				int ltemp = (int)axisXLabelWidth.getInt();
				axisYLabelWidth.setInt( ltemp );
				axisZLabelWidth.setInt( ltemp );

				// The tick best-effort flag follows the same link-or-copy rule.
				if( drawtickXbesteffort.isChangeByOther() ) {
					String op = (String)drawtickXbesteffort.getChangeByObject();

					drawtickYbesteffort.setChangeByObject(op);
					drawtickZbesteffort.setChangeByObject(op);
				} else {
					boolean b = (boolean)drawtickXbesteffort.get();
					drawtickYbesteffort.set(b);
					drawtickZbesteffort.set(b);
				}
			}
		}
		// This runs on every call, whether or not the migration ran.
		super.afterInit();
	}

	/**
	 * The transparency over 100 becomes the pen color's alpha. getGridZPen, getAxisYPen and
	 * getAxisZPen build their pens the same way from their own fields.
	 */
	public ChartPenStyle getGridYPen(){
		ChartColorPattern alpha = new ChartColorPattern();
		ChartPenStyle pen = new ChartPenStyle();
		pen.setDashPattern(yPenStyle.intValue());
		alpha.setColor((Color)yPenColor.getValue());
		alpha.setAlpha((float)gridYTrans.intValue()/100);

		pen.setPenWidth((int)yPenThickness.intValue());
		pen.setEndCaps(yEndCaps.intValue());
		pen.setPenColor(alpha);
		pen.setLineJoints(yLineJoint.intValue());
		pen.setOutlined(yOutlined.booleanValue());
		pen.setVariabledDash(yVariabledDash.booleanValue());
		return pen;
	}

	public ChartPenStyle getGridZPen(){
		ChartColorPattern alpha = new ChartColorPattern();
		ChartPenStyle pen = new ChartPenStyle();
		pen.setDashPattern(zPenStyle.intValue());
		alpha.setColor((Color)zPenColor.getValue());
		alpha.setAlpha((float)gridZTrans.intValue()/100);
		pen.setPenWidth((int)zPenThickness.intValue());
		pen.setEndCaps(zEndCaps.intValue());
		pen.setPenColor(alpha);
		pen.setLineJoints(zLineJoint.intValue());
		pen.setOutlined(zOutlined.booleanValue());
		pen.setVariabledDash(zVariabledDash.booleanValue());
		return pen;
	}

	public ChartPenStyle getAxisYPen(){
		ChartColorPattern alpha = new ChartColorPattern();
		ChartPenStyle pen = new ChartPenStyle();
		pen.setDashPattern(axisYPenStyle.intValue());
		alpha.setColor((Color)axisYPenColor.getValue());
		alpha.setAlpha((float)axisYTrans.intValue()/100);
		pen.setPenWidth((int)axisYPenThickness.intValue());
		pen.setEndCaps(axisYEndCaps.intValue());
		pen.setPenColor(alpha);
		pen.setLineJoints(axisYLineJoint.intValue());
		pen.setOutlined(axisYOutlined.booleanValue());
		pen.setVariabledDash(axisYVariabledDash.booleanValue());
		return pen;
	}

	public ChartPenStyle getAxisZPen(){
		ChartColorPattern alpha = new ChartColorPattern();
		ChartPenStyle pen = new ChartPenStyle();
		pen.setDashPattern(axisZPenStyle.intValue());
		alpha.setColor((Color)axisZPenColor.getValue());
		alpha.setAlpha((float)axisZTrans.intValue()/100);
		pen.setPenWidth((int)axisZPenThickness.intValue());
		pen.setEndCaps(axisZEndCaps.intValue());
		pen.setPenColor(alpha);
		pen.setLineJoints(axisZLineJoint.intValue());
		pen.setOutlined(axisZOutlined.booleanValue());
		pen.setVariabledDash(axisZVariabledDash.booleanValue());
		return pen;
	}
}
