package chart.chart2d;

import chart.ChartObject;
import chart.data.ChartDataSet;
import chart.graphics.ChartFillPattern;
import chart.template.Chart2DObjectProperties;

import java.awt.Shape;

/**
 *An abstract class for all objects on a Chart2DLayer.
  */
public abstract class Chart2DObject extends ChartObject{

	/**
	 * Chart2DDataset.
	 */
	protected ChartDataSet dataset;
	/**
	 * Chart2DPaper.
	 */
	protected Chart2DPaper paper;
	/**
	 * Chart2DLayer.
	 */
	protected Chart2DLayer layer;
	/**
	 * Properties of object.
	 */
	protected Chart2DObjectProperties objectProperties;
	/**
	 * Fill patterns of the series.
	 */
	protected ChartFillPattern[] seriesPattern;
	/**
	 * The array of shape of items.
	 * @return the array of shape of items.
	 */
	abstract Shape[][] getItemShapes();
	/**
	 * constructor.
	 * @param dataset Chart2DDataSet
	 * @param paper Chart2DPaper
	 * @param layer Chart2DLayer
	 */
	Chart2DObject(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer){
		// paper must not be null; the object properties reference is taken from it once, here.
		this.dataset = dataset;
		this.paper = paper;
		this.layer = layer;
		objectProperties = paper.getProperties().getObject();
	}
	/**
	 * calculate the location of the items.
	 */
	abstract void locate();
	/**
	 * set series pattern.
	 * @param seriesPattern the series pattern.
	 */
	public void setChartFillPatters(ChartFillPattern[] seriesPattern){
		// The array reference is stored, not copied. Graph2DArea.paint indexes it by series, so it
		// needs one entry per series.
		this.seriesPattern = seriesPattern;
	}
	/**
	 * get location of static hints.
	 * @return location of static hints.
	 */
	abstract float[][] getStaticHintLocation();
}
