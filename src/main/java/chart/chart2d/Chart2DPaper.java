/*
 * Lays out and paints a two-dimensional chart for one or two datasets taken from the platform's
 * dataset model, each drawn on its own Chart2DLayer with its own axes. init must run first: it
 * reads the datasets, builds axes and layers in createAxes, and creates one Chart2DObject per
 * dataset plus optional mean-line objects, and these arrays are then shared by locate, paint and
 * the mouse handlers. locate computes the plot rectangle from axis sizes, lays the layers out
 * inside it and positions every object. paint draws the layers and objects in a fixed stacking
 * order. Mouse movement hit-tests the objects to fill the hover hint and the drilldown indices
 * read by getDrilldownGroup.
 */
package chart.chart2d;

import chart.ChartComponentWrapper;
import chart.ChartCoordinatePaper;
import chart.ChartLabel;
import chart.ChartPlatform;
import chart.axis.ChartAxis;
import chart.axis.ChartCategoryAxis;
import chart.axis.ChartNumericAxis;
import chart.data.Chart1DDataSet;
import chart.data.Chart2DDataSet;
import chart.data.Chart3DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartText;
import chart.graphics.ChartTextStyle;
import chart.template.Chart2DPaperProperties;
import chart.template.ChartComponentProperties;
import chart.template.ChartLabelProperties;
import chart.template.ChartLabelTemplate;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.Vector;

public class Chart2DPaper extends ChartCoordinatePaper {

	ChartPlatform			platform;
	ChartDataSetModel		dataSetModel;
	/**
	 * Raw list of ChartDataSet items; init rejects more than two, and most methods read index 0
	 * unconditionally, so it must hold at least one.
	 */
	List					dataSets;

	Chart2DPaperProperties	properties;

	public Chart2DPaper(ChartPlatform platform, Chart2DPaperProperties properties) {
		this.platform = platform;
		this.properties = properties;
	}

	/**
	 * Leaves properties null, so setProperties must supply them before init, which dereferences
	 * them at once.
	 */
	public Chart2DPaper(ChartPlatform p) {
		platform = p;
	}

	@Override
	public ChartPlatform getChartPlatform(){
		return platform;
	}
	/**
	 * Primary axes feed graphLayer and the axes ending in 2 feed secondLayer; createAxes leaves a
	 * primary axis null for some chart types.
	 */
	ChartAxis				xAxis;
	ChartAxis				xAxis2;
	ChartAxis				yAxis;
	ChartAxis				yAxis2;
	/**
	 * graphLayer is null when createAxes made no y axis; secondLayer exists only when a second
	 * dataset is present.
	 */
	Chart2DLayer			graphLayer;
	Chart2DLayer			secondLayer;
	/**
	 * objects holds one drawing object per dataset, in dataset order; axisShapes holds the
	 * mean-line objects, or stays null for chart types that get none.
	 */
	Chart2DObject[]			objects;
	Chart2DObject[]			axisShapes;


	/**
	 * Plot rectangle left after subtracting axis margins; rebuilt by calculateGraphArea and passed
	 * to both layers in layoutAxes.
	 */
	private Rectangle		graphArea;



	/**
	 * Last pointer position, -1 until the first mouseMoved; the floating hint is drawn there.
	 */
	private int				hintX	= -1;
	private int				hintY	= -1;
	private ChartText		hintText;
	/**
	 * Formatted value of the hovered point, or null when nothing was hit; paint shows it only when
	 * it is non-null and the hint is not static.
	 */
	private String hintValue = null;
	private float meanLineStartX;// 平均线的起始位置
	private int[] drilldown;// 当前点的位置，用于下钻
	/**
	 * Axis label under the pointer found by searchXHint, exposed through getXDim.
	 */
	private String xHint = null;
	private boolean showRadarColumnName;
	private int radarArrowStyle;
	/**
	 * Holds the first dataset's legend series label count while object 1 paints over a second
	 * dataset of primary type 2, and 0 while object 0 paints.
	 */
	private int lineLegendIconDescent;

	/**
	 * Index must be 0 or 1 and init must have filled objects; any other index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public Shape[][] getItemShapes(int index) {
		return objects[index].getItemShapes();
	}

	/**
	 * Returns i when j is 0 and j otherwise; for example (4, 0) gives 4 and (4, 2) gives 2.
	 */
	public int formatLineNode(int i,int j){
		int unusedValue = 9;
		if (j == 0) {
			return i;
		}
		return j;
	}

	/**
	 * Sends update code 3 to the wrapper for any release whose modifiers are not exactly the
	 * right-button mask, then repaints before the base class handles the release.
	 */
	public void mouseReleased(MouseEvent e) {
		if(e.getModifiers()!=MouseEvent.BUTTON3_MASK)// modifier mask 4: right mouse button
			((ChartComponentWrapper) e.getComponent()).updateProperties(3,e.getComponent());
		e.getComponent().repaint();
		super.mouseReleased(e);
	}

	/**
	 * The base class moves the paper first; the layout is then recomputed for the new bounds, the
	 * wrapper is told its bounds changed, and the parent is repainted so the region the paper left
	 * is redrawn too.
	 */
	@Override
	public void mouseDragged(MouseEvent e) {
		super.mouseDragged(e);
		this.locate();
		((ChartComponentWrapper)e.getComponent()).boundsChanged();
		e.getComponent().getParent().repaint();
	}

	/**
	 * Gives each layer the paper bounds, graphArea and scale factors, then picks transforms by
	 * primary type: with one dataset, type 1 uses transformBench0 and others transformNormal; with
	 * two, the first layer uses transformBench1 for type 1, and the second layer uses
	 * transformBench1 or transformBench2 when it is type 1 (depending on the first) and
	 * transformNormal otherwise. Requires graphLayer and a prior calculateGraphArea.
	 */
	private void layoutAxes() {
		ChartDataSet ds = (ChartDataSet) dataSets.get(0);
		int type = ds.getChartDataSetInfo().getChartType();
		graphLayer.setBounds(super.getBounds(), graphArea, properties.getScaleX(), properties.getScaleY());
		if (secondLayer == null) {
			if (ChartTypeInfo.getPrimType(type) == 1) {
				// Label position 2 is in force only while transformBench0 runs; it is set back to
				// 1 afterwards.
				graphLayer.setXLabelPosition(2);
				graphLayer.transformBench0();
				graphLayer.setXLabelPosition(1);
			} else {
				graphLayer.transformNormal();
			}
			// The cast needs a category x axis, which createAxes builds for types 2 and 3 through
			// its default branch.
			if (ChartTypeInfo.getPrimType(type) == 2 || ChartTypeInfo.getPrimType(type) == 3) {
				((ChartCategoryAxis) this.xAxis).setIsLineUnit(true);
			}
			// Depth is applied only for types 0 and 1, the cases where calculateGraphArea also
			// reserves margin for it.
			if (ChartTypeInfo.getPrimType(type) == 1 || ChartTypeInfo.getPrimType(type) == 0) {
				graphLayer.setDepth(properties.getObject().getDepth());
			}
			graphLayer.layoutChart();

		} else {
			int type2 = ((ChartDataSet)dataSets.get(1)).getChartDataSetInfo().getChartType();
			secondLayer.setBounds(super.getBounds(), graphArea, properties.getScaleX(), properties.getScaleY());
			if (ChartTypeInfo.getPrimType(type) == 1) {
				graphLayer.transformBench1();
				if (ChartTypeInfo.getPrimType(type2) == 1) {
					secondLayer.setXLabelPosition(2);
					secondLayer.transformBench1();
				} else {
					// The second layer always uses label position 2, whichever transform it gets.
					secondLayer.setXLabelPosition(2);
					secondLayer.transformNormal();
				}
			} else {
				graphLayer.transformNormal();
				if (ChartTypeInfo.getPrimType(type2) == 1) {
					secondLayer.setXLabelPosition(2);
					secondLayer.transformBench2();
				} else {
					secondLayer.setXLabelPosition(2);
					secondLayer.transformNormal();
				}
			}
			graphLayer.layoutChart();
			secondLayer.layoutChart();

		}

	}

	/**
	 * False when no graphLayer exists, as for primary type 4, which gets no axes.
	 */
	public boolean hasWall() {
		if (graphLayer == null) {
			return false;
		}
		return graphLayer.isShowWall();
	}

	/**
	 * Requires xAxis to be a ChartCategoryAxis; a numeric or null x axis makes the cast or the
	 * call throw.
	 */
	@Override
	public void setXDimValue(Vector dimValue) {
		((ChartCategoryAxis) this.xAxis).setDimValue(dimValue);
	}

	/**
	 * Must follow init. Recomputes graphArea and lays out the layers first, then initializes and
	 * positions the mean-line objects and finally the chart objects.
	 */
	public void locate() {
		calculateGraphArea();
		if (graphLayer != null) {
			layoutAxes();
			if (graphLayer.getAxisX() != null && graphLayer.getAxisX().getProperties().getWordWrap()) {
				// wrapped labels change the axis size, so lay out once more
				calculateGraphArea();
				layoutAxes();
			}
		}
		if (axisShapes != null) {
			for (int i = 0; i < axisShapes.length; i++) {
				axisShapes[i].init();
				axisShapes[i].locate();
			}
		}
		for (int i = 0; i < objects.length; i++) {
			// When both objects are Graph2DBar instances the second gets 80% of the configured bar
			// width, e.g. 20 becomes 16; object 0 is not changed here.
			if (i > 0 && objects[0] instanceof Graph2DBar && objects[1] instanceof Graph2DBar) {
				float barWidth = properties.getObject().getBarWidth() * 0.8F;
				((Graph2DBar) objects[i]).objectProperties.setBarWidth(barWidth);
			}
			objects[i].init();
			objects[i].locate();
		}
	}

	/**
	 * This paper keeps no z values, so the call does nothing.
	 */
	@Override
	public void setZDimValue(Vector dimValue) {

	}

	/**
	 * Same precondition as setXDimValue: xAxis must be a ChartCategoryAxis.
	 */
	@Override
	public String[] getXLabels() {
		return (((ChartCategoryAxis)xAxis).getLabelsForHtml());
	}

	/**
	 * A 2D paper has no z axis, so z labels and z-axis shapes are both null.
	 */
	@Override
	public String[] getZLabels() {
		return null;
	}

	@Override
	public Shape[] getAxisZShapes() {
		return null;
	}
	/**
	 * Builds the primary axes from the first dataset's primary type and wraps them in graphLayer,
	 * then builds secondLayer when a second dataset exists. Axis kinds by type: 4 none, 6 numeric
	 * y only, 8 numeric x and y from a Chart2DDataSet, 9 numeric x and y from a Chart3DDataSet,
	 * and category x with numeric y for 5 and all other types. The casts for 8 and 9 require the
	 * matching dataset class.
	 */
	private void createAxes() {
		graphLayer = null;
		secondLayer = null;
		ChartDataSet ds = (ChartDataSet) dataSets.get(0);
		int chartType = ds.getChartDataSetInfo().getChartType();
		int type = ChartTypeInfo.getPrimType(chartType);
		switch (type) {
			case 4:
				this.xAxis = this.yAxis = null;
				break;
			case 5:
				xAxis = new ChartCategoryAxis(properties.getAxisX(), dataSetModel.getCategoryNames());
				yAxis = new ChartNumericAxis(properties.getAxisY1(), ds.getMin(), ds.getMax());
				break;
			case 6:
				xAxis = null;
				yAxis = new ChartNumericAxis(properties.getAxisY1(), ds.getMin(), ds.getMax());
				break;
			case 8:
				xAxis = new ChartNumericAxis(properties.getAxisX(), ((Chart2DDataSet) ds).getXMin(),
											((Chart2DDataSet) ds).getXMax());
				yAxis = new ChartNumericAxis(properties.getAxisY1(), ((Chart2DDataSet) ds).getYMin(),
						((Chart2DDataSet) ds).getYMax());
			break;
			case 9:
				xAxis = new ChartNumericAxis(properties.getAxisX(), ((Chart3DDataSet) ds).getXMin(),
											((Chart3DDataSet) ds).getXMax());
				yAxis = new ChartNumericAxis(properties.getAxisY1(), ((Chart3DDataSet) ds).getYMin(),
						((Chart3DDataSet) ds).getYMax());
				((ChartNumericAxis) xAxis).setAutoExpand(true);
				((ChartNumericAxis) yAxis).setAutoExpand(true);
				((ChartNumericAxis) xAxis).setIsBubble(true);
				((ChartNumericAxis) yAxis).setIsBubble(true);
			break;
			default:
				xAxis = new ChartCategoryAxis(properties.getAxisX(), dataSetModel.getCategoryNames());
				yAxis = new ChartNumericAxis(properties.getAxisY1(), ds.getMin(), ds.getMax());
				// The value range is left without auto-expansion only for subtype 256.
				if (ChartTypeInfo.getSubType(ds.getChartDataSetInfo().getChartType()) != 256) {
					((ChartNumericAxis) yAxis).setAutoExpand(true);
				}
				break;
		}

		// The category filter comes from the model and the value filter from the dataset; each is
		// set before that axis's init call.
		if (this.xAxis != null) {
			xAxis.setFilter(dataSetModel.getCategoryFilter());
			xAxis.init();
			xAxis.setIs2d(true);
		}
		if (this.yAxis != null) {
			yAxis.setFilter(ds.getDataFilter());
			yAxis.init();
			yAxis.setIs2d(true);
		}
		// A layer is made only when a value axis exists, so type 4 leaves graphLayer null and
		// locate and paint skip the layer work.
		if (yAxis != null) {
			graphLayer = new Chart2DLayer(this);
			graphLayer.setColAndRow(ds.getCategorySize(), ds.getSeriesSize());
			graphLayer.setAxisX(xAxis);
			graphLayer.setAxisY(yAxis);
			graphLayer.setFillStyle(properties.getAxisXPlace());
			graphLayer.setXLabelPosition(properties.getAxisY1Place());
			graphLayer.setShowWall(properties.isShowWalls());
			graphLayer.setWallPattern(properties.getWall().getPattern1());
			graphLayer.setShowGridX(properties.isShowGridX());
			graphLayer.setShowGridY(properties.isShowGridY1());
			graphLayer.setGridPenX(properties.getGridX());
			graphLayer.setGridPenY(properties.getGridY1());
			graphLayer.setThresholdLineStyle(properties.getObject().getThresholdLineStyle());
			graphLayer.setThresholdValue1(properties.getObject().getThresholdValue());
			graphLayer.setThresholdValue2(properties.getObject().getThresholdValue2());
			// Threshold lines are forced off for primary types 8, 9 and 10; their colors and fill
			// flags are still copied.
			if (ChartTypeInfo.getPrimType(chartType) != 9
					&& ChartTypeInfo.getPrimType(chartType) != 10
					&& ChartTypeInfo.getPrimType(chartType) != 8) {
				graphLayer.setShowThreshold(properties.getObject().isShowThresholdLine());
				graphLayer.setShowThreshold2(properties.getObject().isShowThresholeLine2());
			} else {
				graphLayer.setShowThreshold(false);
				graphLayer.setShowThreshold2(false);
			}
			graphLayer.setThresholdLineColor(properties.getObject().getThresholdLineColor());
			graphLayer.setThresholdLineColor2(properties.getObject().getThresholdLineColor2());
			graphLayer.setFillThreshold(properties.getObject().isFillThreshold());
			graphLayer.setFillThreshold2(properties.getObject().isFillThreshold2());
			graphLayer.init();
		}
		secondLayer = null;
		// Second-dataset axes are assigned only for types outside 4, 5, 6, 8 and 9; secondLayer is
		// created either way with whatever xAxis2 and yAxis2 hold. The second x axis reuses the
		// primary x axis settings, while the second y axis uses the Y2 settings.
		if (dataSets.size() > 1) {


			ds = (ChartDataSet) dataSets.get(1);
			switch (ChartTypeInfo.getPrimType(ds.getChartDataSetInfo().getChartType())) {
				case 4:

				case 5:
				case 6:
				case 8:
				case 9:

					break;
				default:
					xAxis2 = new ChartCategoryAxis(properties.getAxisX(), dataSetModel.getCategoryNames());
					yAxis2 = new ChartNumericAxis(properties.getAxisY2(), ds.getMin(), ds.getMax());
					break;
			}
			if (yAxis2 != null) {
				yAxis2.setFilter(ds.getDataFilter());
				yAxis2.init();
				yAxis2.setIs2d(true);
			}
			if (xAxis2 != null) {
				xAxis2.setFilter(dataSetModel.getCategoryFilter());
				xAxis2.init();
				xAxis2.setIs2d(true);
			}
			secondLayer = new Chart2DLayer(this);
			secondLayer.setAxisX(xAxis2);
			secondLayer.setAxisY(yAxis2);
			secondLayer.setFillStyle(properties.getAxisXPlace());
			secondLayer.setXLabelPosition(properties.getAxisY2Place());
			secondLayer.setShowGridX(properties.isShowGridX());
			secondLayer.setShowGridY(properties.isShowGridY2());
			secondLayer.setGridPenX(properties.getGridX());
			secondLayer.setGridPenY(properties.getGridY2());
			secondLayer.init();
		}
	}

	/**
	 * Stacking order, bottom to top: wall (skipped for type 5), grids, chart objects, mean lines
	 * when enabled, axes with the primary threshold line, the dynamic hint, then the border.
	 */
	@Override
	public void paint(Graphics2D g) {
		super.paint(g);
		int primType = ChartTypeInfo.getPrimType(((ChartDataSet) this.dataSets.get(0)).getChartDataSetInfo().getChartType());
		if (graphLayer != null) {
			if(primType != 5){
				this.graphLayer.paintWall(g);
			}
			this.graphLayer.paintGrid(g);
		}
		if (secondLayer != null) {
			this.secondLayer.paintGrid(g);
		}
		// Reversed order paints object 1 first so object 0 ends on top; searchHintValue checks the
		// objects in the matching top-first order.
		if (properties.isReversePaintingOrder()) {
			for (int i=objects.length-1; i>=0; i--) {
				// The descent is set just before each object paints, so getLineLegendIconDescent
				// reflects the object being drawn; index 1 exists only with two datasets.
				if(i == 1){
					updateLineLegendIconDescent();
				} else{
					lineLegendIconDescent = 0;
				}
				objects[i].paint(g);
			}
		} else {
			for (int i=0; i<objects.length; i++) {
				if(i == 1){
					updateLineLegendIconDescent();
				} else{
					lineLegendIconDescent = 0;
				}
				objects[i].paint(g);
			}
		}

		// Mean lines are created by init but drawn only when this option is on; mouseMoved still
		// searches them regardless.
		if ((axisShapes != null) && properties.getObject().isShowMeanLine()) {
			for (int i=0; i<axisShapes.length; i++) {
				axisShapes[i].paint(g);
			}
		}
		if (graphLayer != null) {
			this.graphLayer.paintAxis(g);
			this.graphLayer.paintThresholdLine(g);
		}
		if (secondLayer != null) {
			this.secondLayer.paintAxis(g);
		}
		// 显示动态提示浮框
		if(hintValue != null && !properties.isStaticHint()){
			hintText.setText(hintValue);
			hintText.drawText(g, hintX, hintY);
		}
		super.paintBorder(g);
	}

	/**
	 * Records the pointer and lets each mean-line object search it; only in interactive runtime
	 * mode does it reset the cursor and look up the axis label and data hint, otherwise hintValue
	 * and xHint keep their previous values. The repaint makes paint show the updated hint.
	 */
	public void mouseMoved(MouseEvent e) {
		hintX = e.getX();
		hintY = e.getY();
		if(axisShapes != null){
			for(int i = 0; i < this.axisShapes.length; i++){
				if(axisShapes[i]!= null){
					axisShapes[i].search(hintX, hintY);
				}
			}
		}
		if (properties.isInteractive() && runtime) {
			e.getComponent().setCursor(Cursor.getDefaultCursor());
			if (this.xAxis != null) {
				xHint = searchXHint(hintX,hintY);
			}
			hintValue = searchHintValue(hintX, hintY);
		}
		super.mouseMoved(e);
		e.getComponent().repaint();


	}

	public boolean isShowRadarColumnName() {
		return showRadarColumnName;
	}


	public float getMeanLineStartX() {
		return meanLineStartX;
	}

	public String getXDim() {
		return xHint;
	}

	public int getRadarArrowStyle() {
		return radarArrowStyle;
	}

	public Chart2DPaperProperties getProperties() {
		return properties;
	}

	public void setProperties(Chart2DPaperProperties properties) {
		this.properties = properties;
	}

	/**
	 * Starts from the gaps between the bounds and the core area (top y, left x, bottom height2,
	 * right width2), grows each by what the axis on that side needs, and keeps the remainder as
	 * graphArea. Which axis sits on which side depends on the dataset types; setAxisPosition gets
	 * 1 for top, 2 left, 3 bottom, 4 right.
	 */
	public void calculateGraphArea() {
		ChartAxis axis3 = null, axis0 = null, axis1 = null, axis2 = null;// 坐标轴的位置：左下右上
		Rectangle b = super.getBounds();
		Rectangle c = super.getCoreArea();
		int y = c.y;
		int x = c.x;
		int height = (int) b.getHeight();
		int width = (int) b.getWidth();
		// Example: bounds 400x300 with core area (10, 20, 380, 260) gives height2 = 300 - 20 - 260
		// = 20 and width2 = 400 - 10 - 380 = 10.
		int height2 = height - y - c.height;
		int width2 = width - x - c.width;
		ChartDataSet ds = (ChartDataSet) dataSets.get(0);
		int type = ds.getChartDataSetInfo().getChartType();
		if (this.secondLayer == null) {
			if (ChartTypeInfo.getPrimType(type) == 1) {
				axis1 = yAxis;
				axis0 = xAxis;
			} else {
				// Type 5 gets only a right-side value axis, and only when there are categories;
				// the non-legacy branch still adds no width for it.
				if (ChartTypeInfo.getPrimType(type) == 5) {
					if (ds.getCategorySize() != 0) {
						axis2 = yAxis;
					}
				} else {
					axis1 = xAxis;
					axis0 = yAxis;
				}
			}
		} else {
			int type2 = ((ChartDataSet)dataSets.get(1)).getChartDataSetInfo().getChartType();
			if (ChartTypeInfo.getPrimType(type) == 1) {
				if (ChartTypeInfo.getPrimType(type2) == 1) {
					axis3 = yAxis;
					axis0 = xAxis;
					axis1 = yAxis2;

				} else {
					axis3 = yAxis;
					axis0 = xAxis;
					axis1 = xAxis2;
					axis2 = yAxis2;
				}
			} else {
				if (ChartTypeInfo.getPrimType(type2) == 1) {
					axis3 = yAxis2;
					axis0 = yAxis;
					axis1 = xAxis;
					axis2 = xAxis2;
				} else {
					axis0 = yAxis;
					axis1 = xAxis;
					axis2 = yAxis2;
				}
			}
		}
		// Legacy layout adds getAxisWithTickLength, the major tick length, the label extent and 3
		// pixels, whether or not the axis or its labels are shown, then evens out opposite
		// margins.
		if (properties.isKeepOldLayout()) {
			if (axis3 != null) {
				axis3.setAxisPosition(1);
				y += axis3.getAxisWithTickLength() + axis3.getProperties().getMajorTickLength() + axis3.getMaxDimensionOfLabels().height + 3;
			}
			if (axis1 != null) {
				axis1.setAxisPosition(3);
				height2 += axis1.getAxisWithTickLength() + axis1.getProperties().getMajorTickLength()
						+ axis1.getMaxDimensionOfLabels().height + 3;
			}
			if (axis0 != null) {
				axis0.setAxisPosition(2);
				x += axis0.getAxisWithTickLength() + axis0.getProperties().getMajorTickLength()
						+ axis0.getMaxDimensionOfLabels().width + 3;
			}
			if (axis2 != null) {
				axis2.setAxisPosition(4);
				width2 += axis2.getAxisWithTickLength() + axis2.getProperties().getMajorTickLength()
						+ axis2.getMaxDimensionOfLabels().width + 3;
			}
			// Opposite margins become the larger of the two, e.g. top 40 and bottom 25 both become
			// 40, which centers the plot in the bounds.
			if (y > height2) {
				height2 = y;
			} else {
				y = height2;
			}
			if (x > width2) {
				width2 = x;
			} else {
				x = width2;
			}
		} else {
			// Here an axis adds space only when shown, its labels only when they are shown too,
			// and every side then gets a fixed 15-pixel pad. Example: left gap 10, axis with ticks
			// 5, labels 30 wide gives x = 10 + 5 + 30 + 15 = 60.
			if (axis3 != null) {
				axis3.setAxisPosition(1);
				if (axis3.getProperties().showAxis()) {
					y += axis3.getAxisWithTickLength();
					if (axis3.getProperties().isShowLabels()) {
						y += axis3.getMaxDimensionOfLabels().height;
					}
				}
			}
			if (axis0 != null) {
				axis0.setAxisPosition(2);
				if (axis0.getProperties().showAxis()) {
					x += axis0.getAxisWithTickLength();
					if (axis0.getProperties().isShowLabels()) {
						x += axis0.getMaxDimensionOfLabels().width;
					}
				}
				// Bar depth widens the left and bottom margins only for a single dataset of type 0
				// or 1, matching the depth layoutAxes gives the layer.
				if ((properties.getObject().getDepth() > 0) && (dataSets.size() == 1)
						&& ((ChartTypeInfo.getPrimType(type) == 1) || (ChartTypeInfo.getPrimType(type) == 0))) {
					x += properties.getObject().getDepth();
				}
			}
			if (axis1 != null) {
				axis1.setAxisPosition(3);
				if (axis1.getProperties().showAxis()) {
					height2 += axis1.getAxisWithTickLength();
					if (axis1.getProperties().isShowLabels()) {
						height2 += axis1.getMaxDimensionOfLabels().height;
					}
				}
				if ((properties.getObject().getDepth() > 0) && (dataSets.size() == 1)
						&& ((ChartTypeInfo.getPrimType(type) == 1) || (ChartTypeInfo.getPrimType(type) == 0))) {
					height2 += properties.getObject().getDepth();
				}
			}
			if (axis2 != null) {
				axis2.setAxisPosition(4);
				if (ChartTypeInfo.getPrimType(type) != 5) {
					if (axis2.getProperties().showAxis()) {
						width2 += axis2.getAxisWithTickLength();
						if (axis2.getProperties().isShowLabels()) {
							width2 += axis2.getMaxDimensionOfLabels().width;
						}
					}
				}
			}
			y += 15;
			x += 15;
			height2 += 15;
			width2 += 15;
		}
		// Negative values from crowded margins are clamped to 0, so graphArea can be empty but
		// never has a negative size.
		int gx = x;
		int gy = y;
		int gw = width - x - width2;
		int gh = height - y - height2;
		gx = ((gx > 0) ? gx : 0);
		gy = ((gy > 0) ? gy : 0);
		gw = ((gw > 0) ? gw : 0);
		gh = ((gh > 0) ? gh : 0);
		graphArea = new Rectangle(gx, gy, gw, gh);
	}

	/**
	 * Requires an x axis; createAxes leaves xAxis null for types 4 and 6.
	 */
	public Shape[] getAxisXShapes() {
		return xAxis.getAxisShapes();
	}

	/**
	 * Indices from the last hint search, read as [series index, category index] by
	 * getDrilldownGroup; null when that search hit no point of a Chart1DDataSet.
	 */
	public int[] getDrilldown() {
		return drilldown;
	}

	/**
	 * The generic overload ignores its argument; labels come only from the Chart2DPaperProperties
	 * overload.
	 */
	@Override
	public void createChildren(ChartComponentProperties componentProperties) {
	}

	/**
	 * Adds a ChartLabel for each child that is a ChartLabelTemplate, which must also be a
	 * ChartLabelProperties for the cast; other children, and a null or empty list, add nothing.
	 */
	public void createChildren(Chart2DPaperProperties properties) {
		List children = properties.getChildren();
		if (children == null) {
			return;
		}
		if (children.size() > 0) {
			for(int i=0;i<children.size();i++){
				Object template = children.get(i);
				if (template instanceof ChartLabelTemplate) {
					ChartLabelProperties labelProperties = (ChartLabelProperties)template;
					ChartLabel chartLabel = new ChartLabel(this, labelProperties);
					add(chartLabel);

				}
			}
		}
	}

	/**
	 * Must run after properties are set and before locate and paint. Loads the datasets from the
	 * platform, allowing one or two (more throws RuntimeException, none fails on get(0)), copies
	 * the y-grid pen color to the wall border, prepares the hint text, builds axes and layers,
	 * then creates the drawing objects and, for some types, the mean lines. Objects come after
	 * createAxes because they receive the layers it builds.
	 */
	public void init() {
		setBackground(properties.getBackground());
		this.dataSetModel = platform.getDataSetModel();
		this.dataSets = dataSetModel.getChartDataSets();
		if (dataSets.size() > 2) {
			throw new RuntimeException("datasets.size() > 2");
		}
		properties.getWall().getBorder().setPenColor(properties.getGridY1().getPenColor());
		hintText = new ChartText("",new ChartTextStyle());
		hintText.setTextStyle(properties.getHintTextStyle());
		this.createAxes();
		objects = new Chart2DObject[dataSets.size()];
		// objects[0] is read right away, so createObject must return a non-null object for the
		// first dataset's type.
		objects[0] = createObject((ChartDataSet) dataSets.get(0), graphLayer);
		showRadarColumnName = objects[0].objectProperties.isShowRadarColumnName();
		radarArrowStyle = objects[0].objectProperties.getRadarArrowStyle();
		objects[0].setChartFillPatters(platform.getFillPatternByArarry(0));
		if (dataSets.size() == 2) {
			objects[1] = createObject((ChartDataSet) dataSets.get(1), secondLayer);
			objects[1].setChartFillPatters(platform.getFillPatternByArarry(1));
		}

		ChartDataSet ds = (ChartDataSet) dataSets.get(0);
		int primType = ChartTypeInfo.getPrimType(ds.getChartDataSetInfo().getChartType());
		// Type 5, which createObject draws with Graph2DRadar, marks both primary axes as radar
		// axes; the null checks cover a missing axis.
		if (primType == 5) {
			if(graphLayer.getAxisX() != null){
				graphLayer.getAxisX().setIsRadar(true);
				graphLayer.getAxisX().setShowRadarLabel(true);
			}
			if(graphLayer.getAxisY() != null){
				graphLayer.getAxisY().setIsRadar(true);
			}
		}
		// Mean lines exist only for primary types outside 4, 5, 6, 8, 9 and 10. Their start offset
		// is 0.5 with two datasets or for types 0 and 1, 0 otherwise; reverse starts true, turns
		// false once a type-1 dataset is met, and that value carries over to the second mean line.
		if ((primType != 9) && (primType != 6)
				&& (primType != 4) && (primType != 5)
				&& (primType != 8) && (primType != 10)) {
			if ((this.dataSets.size() == 2) || (primType == 0) ||
				(primType == 1)) {
				meanLineStartX = 0.5f;
			} else {
				meanLineStartX = 0;
			}

			boolean reverse = true;
			if (primType == 1) {
				reverse = false;
			}
			axisShapes = new Chart2DObject[dataSets.size()];
			axisShapes[0] = new Graph2DMeanLine(ds, this, graphLayer, reverse, true);
			if (dataSets.size() == 2) {
				ds = (ChartDataSet) dataSets.get(1);
				if (ChartTypeInfo.getPrimType(ds.getChartDataSetInfo().getChartType()) == 1) {
					reverse = false;
				}
				axisShapes[1] = new Graph2DMeanLine(ds, this, secondLayer, reverse, false);
			}
		}
	}
	/**
	 * Returns the first non-null axis label hit, checking the primary layer before the secondary;
	 * null when neither layer exists or neither hits.
	 */
	private String searchXHint(int x, int y){
		if (graphLayer != null) {
			String xHint = graphLayer.searchAxisX(x,y);
			if(xHint != null)
				return xHint;
		}
		if (this.secondLayer != null) {
			String xHint = secondLayer.searchAxisX(x,y);
			if(xHint != null)
				return xHint;
		}
		return null;
	}
	/**
	 * createAxes builds yAxis as a ChartNumericAxis or leaves it null, so the cast holds; null
	 * comes back for type 4.
	 */
	public ChartNumericAxis getAxisY1() {
		return (ChartNumericAxis)yAxis;
	}
	/**
	 * Hit-tests the objects top-first and returns the formatted value of the first hit on a
	 * Chart1DDataSet. Each such hit stores its two indices in drilldown even when its value is
	 * null, and the search then moves to the other object; a miss clears drilldown, even one set
	 * by the object checked first, while a hit on another dataset class leaves it unchanged.
	 */
	private String searchHintValue(int x, int y) {
		drilldown = null;
		if (properties.isReversePaintingOrder()) {
			if ((objects != null) && (objects[0] != null)) {
				int[] hintPoint = objects[0].search(x, y);
				if ((hintPoint != null) && (dataSets.get(0) instanceof Chart1DDataSet)) {
					String hintValue = ((Chart1DDataSet) dataSets.get(0)).getFormatedHintValue(hintPoint[0], hintPoint[1]);
					this.drilldown = new int[2];
					drilldown[0] = hintPoint[0];
					drilldown[1] = hintPoint[1];
					if(hintValue != null){
						return hintValue;
					}
				} else if (hintPoint == null) {
					drilldown = null;
				}
			}


			// objects[1] is read only when secondLayer exists, which holds exactly when there are
			// two datasets.
			if ((secondLayer != null) && (objects[1] != null)) {
				int[] hintPoint = objects[1].search(x, y);
				if ((hintPoint != null) && (dataSets.get(1) instanceof Chart1DDataSet)) {
					String hintValue = ((Chart1DDataSet) dataSets.get(1)).getFormatedHintValue(hintPoint[0], hintPoint[1]);
					this.drilldown = new int[2];
					drilldown[0] = hintPoint[0];
					drilldown[1] = hintPoint[1];
					if(hintValue != null){
						return hintValue;
					}
				} else if (hintPoint == null) {
					drilldown = null;
				}
			}
		} else {


			if ((secondLayer != null) && (objects[1] != null)) {
				int[] hintPoint = objects[1].search(x, y);
				if ((hintPoint != null) && (dataSets.get(1) instanceof Chart1DDataSet)) {
					String hintValue = ((Chart1DDataSet) dataSets.get(1)).getFormatedHintValue(hintPoint[0], hintPoint[1]);
					this.drilldown = new int[2];
					drilldown[0] = hintPoint[0];
					drilldown[1] = hintPoint[1];
					if(hintValue != null){
						return hintValue;
					}
				} else if (hintPoint == null) {
					drilldown = null;
				}
			}

			if ((objects != null) && (objects[0] != null)) {
				int[] hintPoint = objects[0].search(x, y);
				if ((hintPoint != null) && (dataSets.get(0) instanceof Chart1DDataSet)) {
					String hintValue = ((Chart1DDataSet) dataSets.get(0)).getFormatedHintValue(hintPoint[0], hintPoint[1]);
					drilldown = new int[2];
					drilldown[0] = hintPoint[0];
					drilldown[1] = hintPoint[1];
					if(hintValue != null){
						return hintValue;
					}
				} else if (hintPoint == null) {
					drilldown = null;
				}
			}
		}
		return null;
	}

	public int getLineLegendIconDescent(){
		return this.lineLegendIconDescent;
	}

	/**
	 * Reads index 1, so it applies only with two datasets. For a second dataset of type 2 it
	 * stores the first dataset's legend series label count, e.g. 3 labels gives 3; otherwise the
	 * value is left as it was.
	 */
	private void updateLineLegendIconDescent() {
		ChartDataSet ds = (ChartDataSet) dataSets.get(0);
		int zhexianType = ChartTypeInfo.getPrimType(((ChartDataSet) dataSets.get(1)).getChartDataSetInfo().getChartType());
		if(zhexianType == 2){
			int size = ds.getLegendSeriesLabels().size();
			lineLegendIconDescent = size;
		}
	}
	/**
	 * Element 0 gets the mapped row name of series drilldown[0] modulo the series count, element 1
	 * the category name of drilldown[1]; with X and Z turned, the series name goes to element 1
	 * and element 0 stays null. Example: drilldown [5, 2] with 3 series uses series 2. Both stay
	 * null without a drilldown, and a zero series count makes % throw ArithmeticException.
	 */
	public String[] getDrilldownGroup() {
		String[] drillgroup = new String[2];
		if (drilldown != null) {
			if (dataSetModel.isTurnedXZ()) {
				drillgroup[0] = null;
				drillgroup[1] = (dataSetModel.getSeriesName(drilldown[0] % dataSetModel.getSeriesCount()) == null ? null:dataSetModel.mapRowName(dataSetModel.getSeriesName(drilldown[0] % dataSetModel.getSeriesCount()).toString()));
			} else {
				drillgroup[0] = (dataSetModel.getSeriesName(drilldown[0] % dataSetModel.getSeriesCount()) == null ? null:dataSetModel.mapRowName(dataSetModel.getSeriesName(drilldown[0] % dataSetModel.getSeriesCount()).toString()));
				drillgroup[1] = (dataSetModel.getCategoryName(drilldown[1]) == null ? null : dataSetModel.getCategoryName(drilldown[1]).toString());
			}

		}
		return drillgroup;
	}

	@Override
	public ChartDataSetInfo[] getDataSetInfos() {
		return dataSetModel.getDatasetInfos();
	}

	/**
	 * Chooses the drawing class by primary type, then by subtype where a type has variants (0,
	 * 256, 512 or 768). Types 0 and 1 share the same bar classes and differ only in the transforms
	 * and axis sides chosen elsewhere. Returns null for unlisted combinations, such as type 2 with
	 * subtype 512.
	 */
	private Chart2DObject createObject(ChartDataSet ds, Chart2DLayer layer) {
		Chart2DObject obj = null;
		int type = ds.getChartDataSetInfo().getChartType();
		int primType = ChartTypeInfo.getPrimType(type);
		int subType = ChartTypeInfo.getSubType(type);
		switch (primType) {
			case 0:
				switch (subType) {
					case 0:
						obj = new Graph2DBarSt(ds, this, layer);
						break;
					case 256:
						obj = new Graph2DBarP(ds, this, layer);
						break;
					case 512:
						obj = new Graph2DBarSi(ds, this, layer);
					break;
				}
				break;
			case 1:

				switch (subType) {
					case 0:
						obj = new Graph2DBarSt(ds, this, layer);
						break;
					case 256:
						obj = new Graph2DBarP(ds, this, layer);
						break;
					case 512:
						obj = new Graph2DBarSi(ds, this, layer);
						break;
				}
				break;
			case 2:
				switch (subType) {
					case 0:
						obj = new Graph2DLineSt(ds, this, layer);
						break;
					case 256:
						obj = new Graph2DLineP(ds, this, layer);
						break;
					case 768:
						obj = new Graph2DLineA(ds, this, layer);
						break;
				}
				break;
			case 3:
				switch (subType) {
					case 0:
						obj = new Graph2DAreaSt(ds, this, layer);
						break;
					case 256:
						obj = new Graph2DAreaP(ds, this, layer);
						break;
					case 768:
						obj = new Graph2DAreaA(ds, this, layer);
						break;
				}
				break;
			case 4:
				obj = new Graph2DPies(ds, this, layer);
				break;
			case 5:
				obj = new Graph2DRadar(ds, this, layer);
				break;
			case 6:
				switch (subType) {
					case 0:
						obj = new Graph2DGuageDials(ds, this, layer);
						break;
					case 256:
						obj = new Graph2DGuageBars(ds, this, layer);
						break;
					case 512:
						obj = new Graph2DGuageBalls(ds, this, layer);
						break;
				}
				break;
			case 8:
				switch (subType) {
					case 0:
						obj = new Graph2DScatterN(ds, this, layer);
						break;
					case 256:
						obj = new Graph2DScatterL(ds, this, layer);
						break;
					case 512:
						obj = new Graph2DScatterS(ds, this, layer);
						break;
				}
				break;
			case 9:
				obj = new Graph2DBubble(ds, this, layer);
				break;
			case 10:
				switch (subType) {
					case 0:
						obj = new Graph2DStockOHLC(ds, this, layer);
						break;
					case 256:
						obj = new Graph2DStockHLC(ds, this, layer);
						break;
					case 512:
						obj = new Graph2DStockOC(ds, this, layer);
						break;
				}
				break;
		}
		return obj;
	}

}
