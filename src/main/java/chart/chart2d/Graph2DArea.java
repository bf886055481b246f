package chart.chart2d;

import chart.axis.ChartCategoryAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartPenStyle;

import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

/**
 * The class Area is a superclass of objects which are drawn by areas. The areas
 * consist of polygons and are defined in polygons of seriesShapes and
 * itemShapes.
 *
 */
public class Graph2DArea extends Chart2DObject {

	/**
	 * One closed outline per series, built by the subclass setPath and cleared in locate.
	 */
	protected Shape[] seriesShapes;

	/**
	 * Item polygons. First index refers to series, second to items row.
	 * Initialized since init method of Area is called.
	 */
	protected Shape[][] itemShapes;
	/**
	 * Contour Pen Style.
	 */
	protected ChartPenStyle contourPen;
	/**
	 * The contour is drawn if value is true.
	 */
	protected boolean isContour;
	/**
	 * the x value of start point.
	 */
	protected float startX;
	/**
	 * the unit of x axis.
	 */
	protected float unitX;
	/**
	 * the unit of y axis.
	 */
	protected float unitY;
	/**
	 * the number of series.
	 */
	protected int row;
	/**
	 * the number of categories.
	 */
	protected int col;
	/**
	 * values of dataset.
	 */
	protected float[][] value;
	/**
	 * the location of items .
	 */
	private float[][] itemPoints;
	/**
	 * the transformed location of items, used for the static hints.
	 */
	private float[][] transformedItemPoints;
	/**
	 * the temporary value.
	 */
	protected Number tempValue;
	/**
	 * the absolute sum of value of each categories.
	 */
	protected float[] absSumOfCols;
	/**
	 * the position.
	 */
	protected float[][] point;
	/**
	 * the position in plotrect.
	 */
	protected float[][] tpoint;
	/**
	 * the last point.
	 */
	protected float[][] lastpoint;
	/**
	 * the last tpoint.
	 */
	protected float[][] tlastpoint;
	/**
	 * the last tlastpoint.
	 */
	protected float[][] tlastpoint2;
	/**
	 * the gap will be used to contain the items.
	 */
	protected static final float gap = 5.0F;
	/**
	 * whether the items start at x = 0 instead of the middle of the first
	 * category block.
	 */
	protected boolean isLineUnit;
	/**
	 * @return Returns the ItemShapes.
	 */
	public Shape[][] getItemShapes() {
		return itemShapes;
	}
	/**
	 * search for an item shape under the point (x,y).
	 * @param x the x value of the point.
	 * @param y the y value of the point.
	 * @return the series and category of the target item shape or null if no target item shape is found.
	 */
	public int[] search(int x, int y) {
		// Scans series by series, then category by category, and returns the first hit in a new
		// array. itemShapes is only filled after init and the subclass locate.
		int[] num = new int[2];
		for (int i = 0; i < this.row; i++)
			for (int j = 0; j < this.col; j++)
				if (this.itemShapes[i][j].contains(x, y)) {
					num[0] = i;
					num[1] = j;
					return num;
				}
		return null;
	}
	/**
	 * search for an item shape in the series and category.
	 * @param series the series.
	 * @param category the category.
	 * @return the target item shape .
	 */
	public Shape getShapeByItem(int series, int category) {
		return this.itemShapes[series][category];
	}
	/**
	 * @param dataset ChartDataSet.
	 * @param paper Chart2DPaper.
	 * @param layer Chart2DLayer.
	 */
	Graph2DArea(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
		super(dataset, paper, layer);

	}
	/**
	 * paint all areas.
	 * @param d Graphics2D.
	 */
	public void paint(Graphics2D d) {
		// Series are drawn in reverse so series 0 is painted last and lies on top. seriesPattern
		// needs at least row entries; a null entry skips only the fill.
		for (int n = this.row - 1; n >= 0; n--) {

			if(seriesPattern[n]!=null){
				seriesPattern[n].fill(d, this.seriesShapes[n]);
			}
			if (this.isContour)
				this.contourPen.draw(d, seriesShapes[n]);
			if(paper.properties.isStaticHint())
				new Graph2DStaticHint(d,dataset,paper,layer,transformedItemPoints,n,n+1).paint();
		}
	}
	/**
	 * set the pen style of contour.
	 * @param contourPen pen style of contour.
	 */
	public void setContourpen(ChartPenStyle contourPen) {
		this.contourPen = contourPen;
	}
	/**
	 * calculate the location of items.
	 */
	void locate() {
		// Series paths are cleared so a repeated locate does not append to the previous outline.
		for (int n = 0; n < this.row; n++) {
			((GeneralPath) seriesShapes[n]).reset();
			for (int k = 0; k < this.col; k++)
				((GeneralPath) itemShapes[n][k]).reset();
		}
		// The transformed item points are kept for the static hints painted in paint.
		layer.transformPoints(itemPoints, transformedItemPoints);
	}
	/**
	 * @param num the num-th series.
	 * @return the shape object.
	 */
	public Shape getShapeBySeries(int num){
		return seriesShapes[num];
	}
	/**
	 * initialize the shape.
	 * @see Graph2DAreaA#init()
	 * @see Graph2DAreaP#init()
	 * @see Graph2DAreaSt#init()
	 */
	public void init() {


		this.isContour = this.objectProperties.isContour();
		this.contourPen = this.objectProperties.getContourPen();
		// Columns are categories and rows are series; all arrays are rebuilt on every init.
		this.col = this.dataset.getCategorySize();
		this.row = this.dataset.getSeriesSize();
		this.value = new float[row][col];
		// Item points are flattened: item (n, k) sits at n*col + k, so with col 3, series 1
		// category 2 is index 5.
		this.itemPoints = new float[row*col][2];
		this.transformedItemPoints = new float[row*col][2];

		this.unitX = layer.getXAxisUnit();
		this.unitY = layer.getYAxisUnit();
		// The x axis must be a ChartCategoryAxis.
		this.isLineUnit = ((ChartCategoryAxis) layer.getAxisX()).isLineUnit();
		// Otherwise items sit in the middle of each category block: unitX 40 gives startX 20 and
		// items at 20, 60, 100.
		if (this.isLineUnit)
			this.startX = 0;
		else
			this.startX = this.unitX / 2;
		int subType = ChartTypeInfo.getSubType(dataset.getChartDataSetInfo().getChartType());
		// sub type 256 scales each value by the absolute sum of its category
		boolean isPer= subType==256;
		float tempValueSum=0;;

		for (int n = 0; n < this.row; n++) {
			for (int k = 0; k < this.col; k++) {

				// dataset must be a Chart1DDataSet. A null value counts as 0.
				tempValue = ((Chart1DDataSet) dataset).getValue(n, k);
				if (tempValue == null) {
					this.value[n][k] = 0.0F;
				} else {
					this.value[n][k] = tempValue.floatValue();
					itemPoints[n*col+k][0] =  startX + unitX * k;
					if(isPer){
						// A zero absolute sum is replaced by 1 to avoid dividing by zero. With
						// values 3 and -1 in a category the sum is 4, so the y of value 3 is unitY
						// * 0.75.
						float tempValueAbsSum=(float)((Chart1DDataSet) dataset).getAbsoluteValueSumOfCategory(k)==0?1:(float)((Chart1DDataSet) dataset).getAbsoluteValueSumOfCategory(k);
						itemPoints[n*col+k][1] = unitY * value[n][k] / tempValueAbsSum;
					}
					else itemPoints[n*col+k][1] =  unitY * value[n][k];
				}
			}
		}
		this.seriesShapes = new Shape[row];
		this.itemShapes = new Shape[row][col];
		for(int i=0;i<row;i++){
			this.seriesShapes[i] = new GeneralPath();
			for(int j=0;j<col;j++){
				this.itemShapes[i][j]=new GeneralPath();
			}
		}
		this.point = new float[col][2];
		this.tpoint = new float[col][2];
		this.lastpoint = new float[col][2];
		this.tlastpoint = new float[col][2];
		this.tlastpoint2 = new float[col][2];

	}
	/**
	 * get the location of the static hint.
	 * @see Chart2DObject#getStaticHintLocation()
	 * @return the location of the static hint.
	 */
	float[][] getStaticHintLocation() {
		// Area objects give no location here; their static hints use the transformed item points
		// passed in paint.
		return null;
	}
}
