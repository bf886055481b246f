package jet.report;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;
import chart.graphics.ChartTexturePattern;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.Hashtable;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetFontStyle;
import jet.controls.JetNumber;
import jet.controls.JetUnitNumber;

/**
 * Report template for a 2D coordinate-paper chart. It holds scale, line, fill, grid pen and hint
 * font settings as editable properties, and converts them for drawing and ad hoc use.
 */
public class JetRptChart2DCoordinatepaper extends JRObjectTemplate
	{

	/**
	 * Scale is a percentage and defaults to 100.
	 */
	public JetNumber xscale = new JetNumber(this, "ScaleX", 100);
	public JetNumber yscale = new JetNumber(this, "ScaleY", 100);
	public JetEnumeration lineNodeStyle = new JetEnumeration(this, "LineNodeStyle");
	public JetRptChartBorderStyle borderStyle = new JetRptChartBorderStyle(this, "BorderStyle");
	public JetEnumeration penStyle = new JetEnumeration(this,"PenStyle");
	public JetEnumeration endCaps = new JetEnumeration(this,"EndCaps");
	public JetEnumeration lineJoint = new JetEnumeration(this,"LineJoint");
	public JetEnumeration fillPattern = new JetEnumeration(this,"FillPattern");
	public JetEnumeration textureStyle = new JetEnumeration(this,"TextureStyle");
	public JetEnumeration gradientStyle = new JetEnumeration(this,"GradientStyle");
	public JetEnumeration layout = new JetEnumeration(this, "ImageLayout");

	public JetEnumeration labelvalue = new JetEnumeration(this, "LabelValue");
	public JetEnumeration labelposition = new JetEnumeration(this, "LabelPosition");

	//Grid Scale
	public JetEnumeration xPenStyle = new JetEnumeration(this,"GridXPenStyle");
	public JetEnumeration xEndCaps = new JetEnumeration(this,"GridXEndCaps");
	public JetEnumeration xLineJoint = new JetEnumeration(this,"GridXLineJoint");
	public JetEnumeration y1PenStyle = new JetEnumeration(this,"GridY1PenStyle");
	public JetEnumeration y1EndCaps = new JetEnumeration(this,"GridY1EndCaps");
	public JetEnumeration y1LineJoint = new JetEnumeration(this,"GridY1LineJoint");
	public JetEnumeration y2PenStyle = new JetEnumeration(this,"GridY2PenStyle");
	public JetEnumeration y2EndCaps = new JetEnumeration(this,"GridY2EndCaps");
	public JetEnumeration y2LineJoint = new JetEnumeration(this,"GridY2LineJoint");

	//Hint Font
	public JetFont hintFontName = new JetFont(this,"HintFontFace");		
	public JetFontStyle hintFontStyle = new JetFontStyle(this,"HintFontStyle");
	public JetEnumeration hintUnderline = new JetEnumeration(this,"HintFontUnderline");
	public JetEnumeration hintStrikeThrough = new JetEnumeration(this,"HintFontStrikeThrough");
	/**
	 * Hint font size defaults to 12 and is read back as an int when the style is built.
	 */
	public JetUnitNumber hintFontSize = new JetUnitNumber(this,"HintFontSize", 12);		
	public JetNumber hintFontShearing = new JetNumber(this,"HintFontShearing");
	public JetNumber hintFontRotation = new JetNumber(this,"HintFontRotation");
		
	public JetEnumeration hintFontEffect1 = new JetEnumeration(this,"HintFontSpecialEffect1");
	public JetEnumeration hintFontEffect2 = new JetEnumeration(this,"HintFontSpecialEffect2");
	
	public JetEnumeration hintFontPenStyle = new JetEnumeration(this,"HintFontPenStyle");
	public JetColor hintFontPenColor = new JetColor(this,"HintFontPenColor", Color.black, true);	
	public JetEnumeration hintFontPenEndCaps = new JetEnumeration(this,"HintFontPenEndCaps");
	public JetEnumeration hintFontPenLineJoint = new JetEnumeration(this,"HintFontPenLineJoint");	
	public JetBoolean hintFontPenOutlined = new JetBoolean(this,"HintFontPenOutline", false);
	public JetBoolean hintFontPenVariabledDash = new JetBoolean(this,"HintFontPenVariabledDash", false);
	public JetNumber hintFontPenTrans = new JetNumber(this,"HintFontPenTransparency", 0);			
		
	public JetEnumeration hintFillPattern = new JetEnumeration(this,"HintFontFillPattern");
	public JetNumber hintBgTrans = new JetNumber(this,"HintFontBackgroundTransparency");
	public JetColor hintColor = new JetColor(this,"HintFontColor",Color.black, true);
	
	public JetEnumeration hintTextureStyle = new JetEnumeration(this, "HintFontTextureStyle");
	public JetColor hintForeColor = new JetColor(this, "HintFontTextureForeColor", Color.black, true);
	public JetColor hintBackColor = new JetColor(this, "HintFontTextureBackColor", Color.white, true);
	
	public JetEnumeration hintGradientStyle = new JetEnumeration(this, "HintFontGradientStyle");
	public JetColor hintStartColor = new JetColor(this, "HintFontGradientStartColor", Color.blue, true);
	public JetColor hintEndColor = new JetColor(this, "HintFontGradientEndColor", Color.red, true);
	public JetNumber hintGradX1 = new JetNumber(this, "HintFontGradientStartX");
	public JetNumber hintGradY1 = new JetNumber(this, "HintFontGradientStartY");
	public JetNumber hintGradX2 = new JetNumber(this, "HintFontGradientEndX");
	public JetNumber hintGradY2 = new JetNumber(this,"HintFontGradientEndY");
	
	
	public int getLineNode() {
		return lineNodeStyle.intValue();
	}
	
	/**
	 * This is the fixed, unlocalized instance name; getPrefix returns the localized label for the
	 * same key.
	 */
	public String getInstancePrefix() {
		return "Chart2DCoordinatepaper";
	}
	
	public void setEditable()
	{
		// The superclass runs first, so the group removals and bounds below replace what it set
		// up.
		super.setEditable();
		this.removePropertyGroup("Color");
		this.removePropertyGroup("Others");
		// Default bounds go through convertSize before being stored as unit values.
		x.setUnitValue(convertSize(0));
		y.setUnitValue(convertSize(37));
		width.setUnitValue(convertSize(390));
		height.setUnitValue(convertSize(335));
	}
	
	/**
	 * Builds a new text style from the hint font properties on every call, so changes to the
	 * returned style do not flow back into the properties.
	 */
	public ChartTextStyle getHintTextStyle()
	{
		ChartTextStyle style = new ChartTextStyle();
		ChartFillPattern fill = null;
		
		ChartColorPattern penPen = new ChartColorPattern((java.awt.Color)hintFontPenColor.getValue());
		
		style.setFontName((String)hintFontName.getValue());
		style.setFontStyle(hintFontStyle.intValue());
		style.setUnderline(hintUnderline.intValue());
		style.setStrikethrough(hintStrikeThrough.intValue());
		style.setFontSize(hintFontSize.intValue());
		// Shearing is stored as a whole percentage, so 25 becomes 0.25. The property is read as an
		// int before dividing, so fractional input is truncated first.
		style.setShearing(hintFontShearing.intValue()/100f);
		// Rotation is stored in degrees and the style takes radians: 90 becomes about 1.5708.
		style.setRotation(hintFontRotation.doubleValue()*Math.PI/180);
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
		// Value 5 turns on both shadow and outline. The style is new, so each toggle sets a flag
		// exactly once; values outside 1 to 5 add no effect.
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
		
		// The pen color, dash, caps, joints, outline and variable-dash settings all come from the
		// hint font pen properties.
		ChartPenStyle pen = new ChartPenStyle();
		pen.setDashPattern(hintFontPenStyle.intValue());
		// Pen transparency is a 0 to 100 percentage turned into a 0 to 1 alpha, so 40 gives 0.4.
		// It is set on penPen before the pen takes that color.
		penPen.setAlpha(hintFontPenTrans.intValue()/(float)100);
		pen.setEndCaps(hintFontPenEndCaps.intValue());
		pen.setPenColor(penPen);
		pen.setLineJoints(hintFontPenLineJoint.intValue());
		pen.setOutlined(hintFontPenOutlined.booleanValue());
		pen.setVariabledDash(hintFontPenVariabledDash.booleanValue());		

		style.setFontPen(pen);
		
		// Only values 1 to 3 build a fill; any other value leaves fill null, and that null is what
		// setFontColor receives.
		switch(hintFillPattern.intValue())
		{
			case 1://STYLE_COLOR_PATTERN:  
				// One background transparency, hintBgTrans, feeds the alpha of whichever fill kind
				// is chosen, using the same percent-to-fraction division.
				fill = new ChartColorPattern((java.awt.Color)hintColor.getValue());
				((ChartColorPattern)fill).setAlpha(hintBgTrans.intValue()/(float)100);						
			break;
			
			case 2://STYLE_TEXTURE_PATTERN:  
				try
				{
			        // If the texture pattern cannot be built, the exception is dropped and fill
			        // stays null, so the style gets a null font color.
			        fill = new ChartTexturePattern(hintTextureStyle.intValue(), 
			                       new ChartColorPattern((java.awt.Color)hintForeColor.getValue()),
			                       new ChartColorPattern((java.awt.Color)hintBackColor.getValue()));
			        ((ChartTexturePattern)fill).setAlpha(hintBgTrans.intValue()/(float)100);
				}catch(Exception ex){}
			break;
			
			case 3://STYLE_GRADIENT_PATTERN:  
				try
				{
			        // Same as the texture case: a failure here is swallowed, and fill keeps
			        // whatever was assigned before the throwing call.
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
	
	public Hashtable getPropertiesForAdhoc() {
		// The properties table is cloned first, so the puts below change only the copy.
		// Hashtable.clone is shallow, so values not replaced here are shared with the original.
		Hashtable obj = (Hashtable)getProperties().clone();
		
		// Scale is kept as a percentage but handed out as a factor: 150 becomes 1.5, and the
		// default 100 becomes 1.0.
		obj.put("ScaleX",new Float(xscale.intValue()/100f));
		obj.put("ScaleY",new Float(yscale.intValue()/100f));		
		// Each enumeration overwrites its cloned entry with its plain int under the same key, so
		// readers of this table see numbers rather than the property objects.
		obj.put("LineNodeStyle",new Integer(lineNodeStyle.intValue()));
		obj.put("BorderStyle",new Integer(borderStyle.intValue()));

		obj.put("PenStyle", new Integer(penStyle.intValue()));
		obj.put("EndCaps", new Integer(endCaps.intValue()));
		obj.put("LineJoint", new Integer(lineJoint.intValue()));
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

				
		// Wall, axis, tick mark, mean line, threshold, radar, gauge and contour keys are replaced
		// in the same way through fields this class inherits.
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
		
		// The hint font keys match the names given to the hint fields above. Renaming a field's
		// key there without changing it here leaves the old entry unconverted.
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
		// The label is looked up from the resources under the same key that getInstancePrefix
		// returns.
		return JResource.getLabel("Chart2DCoordinatepaper");
	}
}
