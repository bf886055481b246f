/*
 * Paints an image supplied by the template, scaled into the component's whole bounds. setProperty
 * reads the image, scaling mode, maximum scaling ratio and resolution from the result. It also
 * converts the stretch height and start Y position from report units to pixels at that resolution.
 * paint draws nothing until a non-null image has been set.
 */
package jet.thinviewer;

import guitools.toolkit.TComponent;
import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;

import jet.connect.Record;
import jet.datastream.DSPicture;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.udo.JRObjectRender;
import jet.util.ImageTools;
import jet.util.PropertySetable;


public class JReportPicture extends TComponent implements JRObjectRender {

	protected Image picture = null;
	
	private int pixelHeight = 0;
	private int startYPixel = 0;
	
	int  resolution;
	int scalingMode = 0;
	float maxScalingRatio = -1;

	public void setProperty(PropertySetable prop)
	{
		resolution = ((JRObjectResult)prop).getResolution();
		picture = ((JRObjectResult) prop).getTemplate().getImg((JRObjectResult)prop);
		scalingMode = ((JRObjectResult)prop).getTemplate().getScalingMode((JRObjectResult)prop);
		maxScalingRatio = (float)((JRObjectResult)prop).getTemplate().getMaxScalingRatio((JRObjectResult)prop);
		pixelHeight = ((DSPicture)prop).getStretchHeight();
		pixelHeight = Unit.convertUnitToPixel(pixelHeight,resolution);
		startYPixel = Unit.convertUnitToPixel(((JRVisiableResult)prop).getStartYPos(),resolution);
	}

	public void setProperty(PropertySetable prop,Record curRecord) {
	}
	public void paint(Graphics g)
	{
		if(picture!=null)
		{
			Dimension size = this.getSize();
			// The target rectangle is the full component, with no inset for borders or shadow.
			ImageTools.drawPicture(g,picture,new Rectangle(0,0,size.width,size.height),scalingMode,maxScalingRatio,this);
		}
	}
}
