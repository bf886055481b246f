/*
 * Abstract chart element that extends ChartComponent with accessors for a numeric Y1 axis, X and Z
 * labels and axis shapes, per-data-item shape grids, data set infos and a ChartPlatform, plus
 * setters that take X and Z dimension values as Vectors.
 */
package chart;

import chart.axis.ChartNumericAxis;
import chart.data.ChartDataSetInfo;
import chart.template.ChartComponentProperties;

import java.awt.Shape;
import java.util.Vector;

/**
 * 图表坐标系纸
 */
public abstract class ChartCoordinatePaper extends ChartComponent {
	//坐标系和对象
	public abstract ChartNumericAxis getAxisY1();

	public abstract String[] getXLabels();

	public abstract String[] getZLabels();
	
	//数据和形状
	public abstract Shape[] getAxisXShapes();

	public abstract Shape[] getAxisZShapes();
	
	public abstract void setXDimValue(Vector st);
	
	public abstract void setZDimValue(Vector st);
	
	public abstract Shape[][] getItemShapes(int dataItem);

	public abstract void init();

	public abstract ChartPlatform getChartPlatform();

	public abstract void createChildren(ChartComponentProperties properties);

	public abstract ChartDataSetInfo[] getDataSetInfos();
	
}
