/*
 * Plots each series as a line through per-category shares. init fills the model-space array lines,
 * indexed col * series + category, and locate maps it through the layer into tLines, then builds
 * one segment path per series and a 10-pixel square hit shape around every point, so init must run
 * before locate.
 */
package chart.chart2d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;

import java.awt.geom.GeneralPath;

/**
 * Line chart that plots each value as a share of the absolute sum of its category.
 */
public class Graph2DLineP extends Graph2DLine
{
	private float currentValue;

	private float[]	categoryTotals;

	Graph2DLineP(ChartDataSet chartdataset, Chart2DPaper chartpaper, Chart2DLayer chartlayer)
	{
		super(chartdataset, chartpaper, chartlayer);
	}

	public void locate()
	{
		super.locate();
		layer.transformPoints(lines, tLines);
		for (int i = 0; i < row; i++)
		{
			for (int j = 0; j < col - 1; j++)
			{
				// Each segment is built alone in temPath and appended without connecting, so a
				// series shape is a set of separate two-point subpaths.
				temPath.reset();
				temPath.moveTo(tLines[col * i + j][0], tLines[col * i + j][1]);
				temPath.lineTo(tLines[col * i + j + 1][0], tLines[col * i + j + 1][1]);
				((GeneralPath) seriesShapes[i]).append(temPath, false);
			}
		}
		for (int i = 0; i < row; i++)
		{
			for (int j = 0; j < col; j++)
			{
				((GeneralPath) itemShapes[i][j]).moveTo(tLines[col * i + j][0] - 5.0F, tLines[col * i + j][1] + 5.0F);
				((GeneralPath) itemShapes[i][j]).lineTo(tLines[col * i + j][0] + 5.0F, tLines[col * i + j][1] + 5.0F);
				((GeneralPath) itemShapes[i][j]).lineTo(tLines[col * i + j][0] + 5.0F, tLines[col * i + j][1] - 5.0F);
				((GeneralPath) itemShapes[i][j]).lineTo(tLines[col * i + j][0] - 5.0F, tLines[col * i + j][1] - 5.0F);
			}
		}
	}

	public void init()
	{
		super.init();
		categoryTotals = new float[col];
		for (int i = 0; i < col; i++)
		{
			// A zero total is replaced by 1 so the division below stays defined; values 3 and -1
			// in one category give a total of 4 and shares 0.75 and -0.25.
			categoryTotals[i] = (float) ((Chart1DDataSet) dataset).getAbsoluteValueSumOfCategory(i) == 0.0F ? 1.0F
			                : (float) ((Chart1DDataSet) dataset).getAbsoluteValueSumOfCategory(i);
		}
		for (int i = 0; i < row; i++)
		{
			currentValue = 0.0F;
			for (int j = 0; j < col; j++)
			{
				// Missing values are plotted as a zero share rather than skipped, so every series
				// keeps one point per category.
				if (((Chart1DDataSet) dataset).getValue(i, j) == null)
				{
					currentValue = 0.0F;
				}
				else
				{
					currentValue = value[i][j];
				}
				lines[col * i + j][0] = startX + j * unitX;
				lines[col * i + j][1] = unitY * layer.availableValue(currentValue / categoryTotals[j]);
			}
		}
	}
}
