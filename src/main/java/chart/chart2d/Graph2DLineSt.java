/*
 * Plots each series as a line through its raw values, with no scaling by category totals. init
 * fills lines at x = startX + j * unitX and y = unitY times the layer-adjusted value, indexed col
 * * series + category; locate, which needs init to have run, maps these through the layer into
 * tLines, then builds per-series segment paths and a 10-pixel square hit shape around every point.
 */
package chart.chart2d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;

import java.awt.geom.GeneralPath;

public class Graph2DLineSt extends Graph2DLine
{
	private float currentValue;

	Graph2DLineSt(ChartDataSet chartdataset, Chart2DPaper chartpaper, Chart2DLayer chartlayer)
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
		for (int i = 0; i < row; i++)
		{
			currentValue = 0.0F;
			for (int j = 0; j < col; j++)
			{
				// Null values are drawn at zero so every series keeps one point per category.
				if (((Chart1DDataSet) dataset).getValue(i, j) == null)
				{
					currentValue = 0.0F;
				}
				else
				{
					currentValue = value[i][j];
				}
				lines[col * i + j][0] = startX + j * unitX;
				lines[col * i + j][1] = unitY * layer.availableValue(currentValue);
			}
		}
	}
}
