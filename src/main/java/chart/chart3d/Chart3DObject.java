package chart.chart3d;

import chart.ChartObject;
import chart.data.ChartDataSet;
import chart.template.Chart3DObjectProperties;

import java.awt.Shape;

/**
 * Defines items to paint in 3D charts.<br>
 * Items can display data sets as 3D dimension.<br>
 * <P>
 *
 */
public abstract class Chart3DObject extends ChartObject
{
	protected ChartDataSet dataset;
	protected Chart3DObjectProperties properties;
	protected Chart3DPaper paper;

	abstract Shape[][] getItemShapes( int i );

	abstract void transform( ChartMatrix cm );

	Chart3DObject( ChartDataSet set, Chart3DPaper paper1 )
	{
		this.dataset = set;
		this.paper = paper1;
		// properties is read through the paper, so paper1 must already hold its properties when
		// any object is built.
		properties = paper.getProperties().getObject();
	}

	abstract void locate();

}
