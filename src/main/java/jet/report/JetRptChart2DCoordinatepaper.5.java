package jet.report;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartCustomizedPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTexturePattern;

import java.awt.Color;
import java.awt.Component;
import java.awt.Image;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetNumber;
import jet.controls.JetUnitNumber;

/*
 * Pen settings for the paper, grid, axis, tick and contour lines, and the pen and
 * fill pattern objects used when drawing the chart background and wall.
 */
public class JetRptChart2DCoordinatepaper extends JRObjectTemplate
{
	public JetEnumeration penStyle = new JetEnumeration(this,"PenStyle");
	public JetColor penColor = new JetColor(this,"PenColor",java.awt.Color.black,true);
	public JetUnitNumber penThickness = new JetUnitNumber(this,"PenThickness");
	public JetEnumeration endCaps = new JetEnumeration(this,"EndCaps");
	public JetEnumeration lineJoint = new JetEnumeration(this,"LineJoint");
	public JetBoolean		outlined = new JetBoolean(this,"Outline",false);
	public JetBoolean		variabledDash = new JetBoolean(this,"VariabledDash",false);
	/**
	 * With the default of 0, each pen is built with alpha 0.0f. The same holds for the other
	 * groups' transparency fields.
	 */
	public JetNumber		borderTrans = new JetNumber(this,"BorderTransparency",0);

	public JetImgProperty	image = new JetImgProperty(this,"Image");

	public JetEnumeration	xPenStyle = new JetEnumeration(this,"GridXPenStyle");
	public JetColor			xPenColor = new JetColor(this,"GridXPenColor",java.awt.Color.black,true);
	public JetUnitNumber 	xPenThickness = new JetUnitNumber(this,"GridXPenThickness");
	public JetEnumeration	xEndCaps = new JetEnumeration(this,"GridXEndCaps");
	public JetEnumeration	xLineJoint = new JetEnumeration(this,"GridXLineJoint");
	public JetBoolean		xOutlined = new JetBoolean(this,"GridXOutline",false);
	public JetBoolean		xVariabledDash = new JetBoolean(this,"GridXVariabledDash",false);
    public JetNumber		gridXTrans = new JetNumber(this,"GridXTransparency",0);	

	public JetEnumeration	y2PenStyle = new JetEnumeration(this,"GridY2PenStyle");
	public JetColor			y2PenColor = new JetColor(this,"GridY2PenColor",java.awt.Color.black,true);
	public JetUnitNumber	y2PenThickness = new JetUnitNumber(this,"GridY2PenThickness");
	public JetEnumeration	y2EndCaps = new JetEnumeration(this,"GridY2EndCaps");
	public JetEnumeration	y2LineJoint = new JetEnumeration(this,"GridY2LineJoint");
	public JetBoolean		y2Outlined = new JetBoolean(this,"GridY2Outline",false);
	public JetBoolean		y2VariabledDash = new JetBoolean(this,"GridY2VariabledDash",false);	
	public JetNumber		gridY2Trans = new JetNumber(this,"GridY2Transparency",0);	

	public JetEnumeration	axisXPenStyle = new JetEnumeration(this,"AxisXPenStyle");
	public JetColor			axisXPenColor = new JetColor(this,"AxisXPenColor",java.awt.Color.black,true);
	public JetUnitNumber 	axisXPenThickness = new JetUnitNumber(this,"AxisXPenThickness"); 
	public JetEnumeration	axisXEndCaps = new JetEnumeration(this,"AxisXPenEndCaps");
	public JetEnumeration	axisXLineJoint = new JetEnumeration(this,"AxisXPenLineJoint");
	public JetBoolean		axisXOutlined = new JetBoolean(this,"AxisXPenOutline",false);
	public JetBoolean		axisXVariabledDash = new JetBoolean(this,"AxisXPenVariabledDash",false);	
    public JetNumber		axisXTrans = new JetNumber(this,"AxisXTransparency",0);	

	public JetEnumeration	tickXPenStyle = new JetEnumeration(this,"TickMarkXPenStyle");
	public JetColor			tickXPenColor = new JetColor(this,"TickMarkXPenColor",java.awt.Color.black,true);
	public JetUnitNumber	tickXPenThickness = new JetUnitNumber(this,"TickMarkXPenThickness");
	public JetEnumeration	tickXEndCaps = new JetEnumeration(this,"TickMarkXPenEndCaps");
	public JetEnumeration	tickXLineJoint = new JetEnumeration(this,"TickMarkXPenLineJoint");
	public JetBoolean		tickXOutlined = new JetBoolean(this,"TickMarkXPenOutline",false);
	public JetBoolean		tickXVariabledDash = new JetBoolean(this,"TickMarkXPenVariabledDash",false);
	public JetNumber		tickXTrans = new JetNumber(this,"TickMarkXTransparency",0);

	public JetEnumeration	axisY2PenStyle = new JetEnumeration(this,"AxisY2PenStyle");
	public JetColor			axisY2PenColor = new JetColor(this,"AxisY2PenColor",java.awt.Color.black,true);
	public JetUnitNumber	axisY2PenThickness =  new JetUnitNumber(this,"AxisY2PenThickness");
	public JetEnumeration	axisY2EndCaps = new JetEnumeration(this,"AxisY2PenEndCaps");
	public JetEnumeration	axisY2LineJoint = new JetEnumeration(this,"AxisY2PenLineJoint");
	public JetBoolean		axisY2Outlined = new JetBoolean(this,"AxisY2PenOutline",false);
	public JetBoolean		axisY2VariabledDash = new JetBoolean(this,"AxisY2PenVariabledDash",false);
	public JetNumber		axisY2Trans = new JetNumber(this,"AxisY2Transparency",0);

	public JetEnumeration	tickY2PenStyle = new JetEnumeration(this,"TickMarkY2PenStyle");
        	/**
        	 * Builds a fresh pen from the paper border properties on every call, so callers may
        	 * change the returned pen without touching these settings. The other pen getters below
        	 * follow the same steps, each with its own group of properties.
        	 */
        	public ChartPenStyle getPaperPen()
	{
		// The colour is passed to the constructor here. The other getters call setColor, with the
		// same effect on the pattern.
		ChartColorPattern pattr = new ChartColorPattern((Color)(penColor.getValue()));
		ChartPenStyle cps = new ChartPenStyle();
		
		cps.setDashPattern(penStyle.intValue());
		// The float cast comes before the division, so 37 gives alpha 0.37f. Integer division
		// would give 0.
		pattr.setAlpha(((float)borderTrans.intValue()/100));
		cps.setPenWidth(penThickness.intValue());
		cps.setEndCaps(endCaps.intValue());
		cps.setPenColor(pattr);
		cps.setLineJoints(lineJoint.intValue());
		cps.setOutlined(outlined.booleanValue());
		cps.setVariabledDash(variabledDash.booleanValue());

		return cps;
	}

	/**
	 * Grid lines along X. Each call returns a new pen and a new colour pattern.
	 */
	public ChartPenStyle getGridXPen()
	{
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
	 * Grid lines for Y2, built from the GridY2 properties.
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
	 * X axis line, built from the AxisX properties.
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
	 * Y2 axis line, built from the AxisY2 properties.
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
	 * X tick marks, built from the TickMarkX properties.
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
	 * Y2 tick marks, built from the TickMarkY2 properties.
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
	 * Contour lines, built from the contour pen properties.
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
	 * Returns the fill for the paper background, or null for "None" or any value outside 0 to 4.
	 * The observer is passed only to the customized image pattern.
	 */
	public ChartFillPattern getPaperPattern(Component observer)
	{
		ChartFillPattern pattern = null;
		
		switch(fillPattern.intValue())
		{
			case 0: //None
				pattern = null;
				break;
			case 1: //Color
				pattern = new ChartColorPattern((java.awt.Color)(bgColor.getValue()));
				((ChartColorPattern)pattern).setAlpha((float)bgTrans.intValue()/100);  
				break;
			case 2: //Texture
                try{
				    pattern = new ChartTexturePattern(textureStyle.intValue(),
 					new ChartColorPattern((java.awt.Color)(tForeColor.getValue())),
		                	        new ChartColorPattern((java.awt.Color)(tBackColor.getValue())));
				    ((ChartTexturePattern)pattern).setAlpha((float)bgTrans.intValue()/100); 
                }catch(Exception e){}
				break;
			case 3: //Gradient
				try{
				    pattern = new ChartGradientPattern(gradientStyle.intValue());
				    ((ChartGradientPattern)pattern).setStartColor(new ChartColorPattern((java.awt.Color)(startColor.getValue())));
				    ((ChartGradientPattern)pattern).setEndColor(new ChartColorPattern((java.awt.Color)(endColor.getValue())));
				    ((ChartGradientPattern)pattern).setStartPoint(new Point2D.Float((float)(gradX1.intValue()/100.0f),1.0f-(gradY1.intValue()/100.0f)));
				    ((ChartGradientPattern)pattern).setEndPoint(new Point2D.Float((float)(gradX2.intValue()/100.0f),1.0f-(gradY2.intValue()/100.0f)));
				    ((ChartGradientPattern)pattern).setAlpha((float)bgTrans.intValue()/100);
				}catch(Exception e){}
				break;
			case 4: //Customized Image
				String strImgName = (String)(image.get());
				Rectangle2D.Float rect;
				float x,y,width,height;
				
				// A null or empty image name leaves the pattern null, so a customized fill with no
				// image draws as no fill.
				if(strImgName != null && strImgName.length() > 0){
					x = (float)(imgX.intValue()/100.0f);
					// The image origin uses the same y flip as the gradient points. For example,
					// imgY = 30 gives y = 0.7.
					y = 1.0f - (float)(imgY.intValue()/100.0f);
					width = (float)(imgWidth.intValue()/100.0f);
					height = (float)(imgHeight.intValue()/100.0f);
					// Width and height are cut so the image rectangle never runs past 1.0. For
					// example, x = 0.7 with width = 0.5 becomes width 0.3. A value exactly at the
					// edge is kept.
					width = x + width > 1 ? 1 - x : width;
					height = y + height > 1 ? 1 - y : height;
					rect = new Rectangle2D.Float(x,y,width,height);
					// The layout value is passed through unchanged to ChartCustomizedPattern.
					int iLayout = layout.intValue();
					float alpha = (float)bgTrans.intValue()/100;
				    String universePath = "";
					// A name without ':' is taken as relative and is prefixed with the universe
					// path from the parent's data source. This cast needs the parent to be a
					// JetRptChartPlatform.
					if (strImgName.indexOf(":") == -1)
					{
						universePath = ((JetRptChartPlatform)getParent()).dataSource.get().getUniversePath();
					}
					String imageFullPath = universePath + File.separator + image.get();
					// The image is loaded relative to universePath. That path is empty when the
					// name already contains ':'.
					pattern = new ChartCustomizedPattern((Image)(image.getResource(universePath)),rect,iLayout,observer,alpha,imageFullPath);
				}
				break;
		}

		return pattern;
	}

	/**
	 * Returns the fill for the XY wall. It has no customized image case, so only 1 to 3 produce a
	 * pattern and every other value returns null.
	 */
	public ChartFillPattern getXYWallPattern()
	{	
		ChartFillPattern pattern = null;
		
		switch(xyFillPattern.intValue())
		{
			case 1: //Color
				pattern = new ChartColorPattern((java.awt.Color)(xyBgColor.getValue()));
				((ChartColorPattern)pattern).setAlpha((float)xyBgTrans.intValue()/100);
				break;
			case 2: //Texture
             	try{
				    pattern = new ChartTexturePattern(xyTextureStyle.intValue(),
                				  	new ChartColorPattern((java.awt.Color)(xyForeColor.getValue())),
                			        new ChartColorPattern((java.awt.Color)(xyBackColor.getValue())));
				    ((ChartTexturePattern)pattern).setAlpha((float)xyBgTrans.intValue()/100);
                }catch(Exception e){}
				break;
			case 3: //Gradient
	        	try{
					pattern = new ChartGradientPattern(xyGradientStyle.intValue());
					((ChartGradientPattern)pattern).setStartColor(new ChartColorPattern((java.awt.Color)(xyStartColor.getValue())));
					((ChartGradientPattern)pattern).setEndColor(new ChartColorPattern((java.awt.Color)(xyEndColor.getValue())));
					((ChartGradientPattern)pattern).setStartPoint(new Point2D.Float((float)(xyGradX1.intValue()/100.0f),1.0f-(xyGradY1.intValue()/100.0f)));
				    ((ChartGradientPattern)pattern).setEndPoint(new Point2D.Float((float)(xyGradX2.intValue()/100.0f),1.0f-(xyGradY2.intValue()/100.0f)));
				    ((ChartGradientPattern)pattern).setAlpha((float)xyBgTrans.intValue()/100);
                }catch(Exception e){}
				break;
			// Listed only to mark "None"; the pattern is already null.
			case 0: //None
		        break;
		}
		
		return pattern;
	}
}
