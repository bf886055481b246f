/*
 * Renders a numeric grid as a shaded 3D surface: each series is a row along z, each category a
 * column along x, and each value a height on y. init() must run first. It places a small marker
 * cube at each grid point and splits every cell between four neighbouring points into two
 * triangles along the diagonal from its highest corner. It then slices each triangle into
 * horizontal bands one y-axis tick apart, each filled with the pattern of its band. transform()
 * moves all cubes and pieces by a view matrix and refreshes the row and column order from the
 * paper's shown face; paint() uses that order so later pieces overlap earlier ones, and search()
 * and the shape getters hit-test the cubes.
 */
package chart.chart3d;

import chart.axis.ChartNumericAxis;
import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Graphics2D;
import java.awt.Shape;

public class Graph3DSurface extends Chart3DObject {
  ChartDataSet chartDataSet;
  Chart3DPaper paper;
  int[] paperInts;
  /**
   * One marker cube per data point, indexed [series][category]; search and the shape getters read
   * these.
   */
  private ChartCube[][] cubes;
  /**
   * Half the edge length of each marker cube, in the same units as the scaled coordinates.
   */
  private int vertexOffset = 5;
  /**
   * Per cell, the triangle made of the top corner, its diagonal partner and quad[1]; paint only
   * draws its contour outline.
   */
  private Chart3DStrip[][] gridStrips;
  /**
   * Per cell, the triangle made of the top corner, its diagonal partner and quad[3]; paint only
   * draws its contour outline.
   */
  private Chart3DStrip[][] fillStrips;
  /**
   * Indexed [cell row][cell column][band][half]: the band pieces that are actually filled, half 0
   * matching gridStrips and half 1 matching fillStrips. Only the first frontCounts or backCounts
   * entries of a cell are transformed and painted.
   */
  private Chart3DStrip[][][][] sideStrips;
  /**
   * One pattern per band; its length is the number of bands and bounds every band index.
   */
  private ChartFillPattern[] fillPatterns;
  private int categoryCount;
  private int seriesCount;
  /**
   * Scratch for the current cell's four corners, later reordered so [0] is the highest and [2] its
   * diagonal partner.
   */
  private float[][] quad;
  private boolean contourEnabled;
  private ChartPenStyle penStyle;
  /**
   * Number of bands in half 0 of each cell.
   */
  private int[][] frontCounts;
  /**
   * Number of bands in half 1 of each cell.
   */
  private int[][] backCounts;
  /**
   * Band of the lowest corner of half 0, which is also the fillPatterns offset of its first band.
   */
  private int[][] frontLevels;
  /**
   * Band of the lowest corner of half 1, which is also the fillPatterns offset of its first band.
   */
  private int[][] backLevels;
  private boolean reverseCategories;
  private boolean reverseSeries;
  /**
   * Pixel units per data unit for x, y and z, taken from paper.getUnit().
   */
  private float[] scale;
  /**
   * Data distance between two y-axis ticks, and so the height of one band.
   */
  private float tickPace;
  /**
   * Pixel y of the origin; a value maps to value * scale[1] + baseY.
   */
  private float baseY = 0;
  private float[][] triangle;
  private float[][] triangleB;
  /**
   * First label of the y axis; when it differs from the axis minimum, band edges are counted from
   * it instead.
   */
  private float baseline;
  private boolean baselineShifted;
  /**
   * Pixel amount subtracted from band edges so that they land on the baseline and its ticks.
   */
  private float contourShift;

  /**
   * Finds the band holding pixel height y: the height is turned back into a data value, then
   * counted in whole steps from bottom, or from the baseline when it is shifted, with one extra
   * band above the baseline since band 0 is the part below it. Example without a shift, bottom 0,
   * step 10, value 25: 2. With baseline 5 and value 27: 1 + (int)(22 / 10) = 3.
   */
  private int clampedIndex(float y, float bottom, float step) {
    float normalized = (y - baseY) / scale[1];
    float level = paper.availableValue(normalized);
    int index = 0;
    int length = fillPatterns.length;
    float offset;
    if (baselineShifted) {
      if (level > baseline) {
        index += 1;
      }
      offset = level - baseline;
    } else {
      offset = level - bottom;
    }
    int raw = index + (int) (offset / step);
    // A value exactly on the top edge would index one past the patterns, so it goes into the last
    // band.
    return raw == length ? length - 1 : raw;
  }

  /**
   * Returns each data point's cube outline as [series][category], or null when the grid has fewer
   * than two series or categories, since init builds no cubes then.
   */
  public Shape[][] getItemShapes(int index){
   if(seriesCount<2||categoryCount<2){
	   return null;
   }
   Shape [][] shape=new Shape[seriesCount][categoryCount];
   for(int i=0;i<seriesCount;i++){
	   for(int j=0;j<categoryCount;j++){
		   shape[i][j]=getShapeByItem(i,j);
	   }
   }
   return shape;
 }
 
 /**
  * Hit-tests screen point (x, y) against the marker cubes and returns {series, category} of the
  * first match, or null. Rows are walked from the last one when reverseSeries is set and columns
  * likewise with reverseCategories, so when cubes overlap these flags decide which one wins.
  */
 public int [] search(int x,int y){
	 if(seriesCount<2||categoryCount<2){
		   return null;
	   }
	 int []cell=new int[2];
	 for(int i=0;i<seriesCount;i++){
		 int row=i;
		 if(reverseSeries){
			 row=seriesCount-i-1;
		 }
		 for(int j=0;j<categoryCount;j++){
			 int col=j;
			 if(reverseCategories){
				 col=categoryCount-j-1;
			 }
			 if(cubes[row][col].inBar(row,col, x, y)){
				 cell[0]=row;
				 cell[1]=col;
				return cell ; 
			 }
		 }
	 }
	 return null;
 }
 
  /**
   * Needs init to have run, with row and col inside the grid.
   */
  public Shape getShapeByItem(int row,int col){
	   return cubes[row][col].buildOutline();
  }

  /**
   * Only caches the grid size and the fill patterns; no geometry exists until init.
   */
  public Graph3DSurface(ChartDataSet dataSet, Chart3DPaper paper) {
    super(dataSet, paper);
    chartDataSet = dataSet;
    paperInts = paper.getIntType();
    this.paper = paper;
    categoryCount = dataSet.getCategorySize();
    seriesCount = dataSet.getSeriesSize();
    fillPatterns = paper.getChartPlatform().getChartFillPatternForSurface(paper);
  }


  /**
   * Walks the cells in an order set by the flags from the last transform: cell rows run from 0 up
   * when reverseSeries is set and from the last one down otherwise, and columns the same way with
   * reverseCategories. Inside each cell the two halves are also ordered by reverseSeries, so the
   * second one overlaps the first. Band pieces are filled and gridded; the whole-half strips only
   * add contour lines when contours are on.
   */
  public void paint(Graphics2D g) {
    if (seriesCount < 2 || categoryCount < 2) {
      return;
    }
    for (int i = 0; i < seriesCount - 1; i++) {
      int row = i;
      if (!reverseSeries) {
        // Example with 4 series: cell rows 2, 1, 0.
        row = seriesCount - 1 - i - 1;
      }
      for (int j = 0; j < categoryCount - 1; j++) {
        int col = j;
        if (!reverseCategories) {
          col = categoryCount - 1 - j - 1;
        }
        if (reverseSeries) {
          // Half 0 first, then half 1.
          for (int k = 0; k < frontCounts[row][col]; k++) {
            if (sideStrips[row][col][k][0] != null) {
              sideStrips[row][col][k][0].fillSurface(g);
              sideStrips[row][col][k][0].drawSurfaceGrid(g);
            }
          }
          if (gridStrips[row][col] != null) {
            if (contourEnabled) {
              gridStrips[row][col].drawSurfaceContour(g);

            }
            for (int k = 0; k < backCounts[row][col]; k++) {
              if (sideStrips[row][col][k][1] != null) {
                sideStrips[row][col][k][1].fillSurface(g);
                sideStrips[row][col][k][1].drawSurfaceGrid(g);
              }
            }
            if (fillStrips[row][col] != null) {
              if (contourEnabled) {
                fillStrips[row][col].drawSurfaceContour(g);
              }
            }
          }
        } else {
          // Mirror of the branch above: half 1 first, then half 0.
          for (int k = 0; k < backCounts[row][col]; k++) {
            if (sideStrips[row][col][k][1] != null) {
              sideStrips[row][col][k][1].fillSurface(g);
              sideStrips[row][col][k][1].drawSurfaceGrid(g);
            }
          }
          if (fillStrips[row][col] != null) {
            if (contourEnabled) {
              fillStrips[row][col].drawSurfaceContour(g);

            }
            for (int k = 0; k < frontCounts[row][col]; k++) {
              if (sideStrips[row][col][k][0] != null) {
                sideStrips[row][col][k][0].fillSurface(g);
                sideStrips[row][col][k][0].drawSurfaceGrid(g);
              }
            }
            if (gridStrips[row][col] != null) {
              if (contourEnabled) {
                gridStrips[row][col].drawSurfaceContour(g);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Packs three points into a new 3x3 array of {x, y, z} rows, keeping the order of the arguments.
   */
  private float[][] buildPoints(float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3) {
    float[][] tempPoints = new float[3][3];
    tempPoints[0][0] = x1;
    tempPoints[0][1] = y1;
    tempPoints[0][2] = z1;
    tempPoints[1][0] = x2;
    tempPoints[1][1] = y2;
    tempPoints[1][2] = z2;
    tempPoints[2][0] = x3;
    tempPoints[2][1] = y3;
    tempPoints[2][2] = z3;
    return tempPoints;
  }

  public void locate() {

  }


  /**
   * Bit 5 of the shown face set makes paint walk rows from 0 upward and search walk them from the
   * last one.
   */
  private void updateReverseSeries() {
    if (((paper.getShownFace() >> 5) & 1) == 1) {
      reverseSeries = true;
    } else {
      reverseSeries = false;
    }
  }

  /**
   * Applies the view matrix to every cube and to each strip that paint can reach, then recomputes
   * the reverse flags so paint and search follow the latest view; it must come after init.
   */
  public void transform(ChartMatrix matrix) {
    if (categoryCount < 2 || seriesCount < 2) {
      return;
    }
    for (int i = 0; i < seriesCount; i++) {
      for (int j = 0; j < categoryCount; j++) {
        if (cubes[i][j] != null) {
          cubes[i][j].transform(matrix);
        }
      }
    }
    for (int i = 0; i < seriesCount - 1; i++) {
      for (int j = 0; j < categoryCount - 1; j++) {
        if (gridStrips[i][j] != null) {
          gridStrips[i][j].transform(matrix);
          if (fillStrips[i][j] != null) {
            fillStrips[i][j].transform(matrix);
            for (int k = 0; k < frontCounts[i][j]; k++) {
              if (sideStrips[i][j][k][0] != null) {
                sideStrips[i][j][k][0].transform(matrix);
              }
            }
            for (int k = 0; k < backCounts[i][j]; k++) {
              if (sideStrips[i][j][k][1] != null) {
                sideStrips[i][j][k][1].transform(matrix);
              }
            }
          }
        }
      }
    }
    updateState();
  }

  /**
   * Cuts a triangle at each band edge that crosses it. vertices holds the top, middle and bottom
   * corners, highest first. In the result, slots [2i] and [2i+1] are the two ends of the cut at
   * band edge offset+i+1, and the last three slots hold bottom, middle and top. The [2i] end lies
   * on the long bottom-to-top edge; the [2i+1] end lies on the bottom-to-middle edge while the cut
   * is below the middle corner, otherwise on the middle-to-top edge.
   */
  private float[][] expandVertices(float[][] vertices, int steps, int offset, float stride, float base) {
    float scaledStride = stride * scale[1];
    float scaledBase = base * scale[1] + baseY;
    // Example with 3 steps: slots 0 to 3 hold two cuts, 4 the bottom, 5 the middle and 6 the top;
    // with 1 step only the three corners are stored.
    float[][] expanded = new float[steps * 2 + 1][3];
    float ratio = 0;
    float slope = 0;
    expanded[steps * 2][0] = vertices[0][0];
    expanded[steps * 2][1] = vertices[0][1];
    expanded[steps * 2][2] = vertices[0][2];

    expanded[steps * 2 - 1][0] = vertices[1][0];
    expanded[steps * 2 - 1][1] = vertices[1][1];
    expanded[steps * 2 - 1][2] = vertices[1][2];

    expanded[steps * 2 - 2][0] = vertices[2][0];
    expanded[steps * 2 - 2][1] = vertices[2][1];
    expanded[steps * 2 - 2][2] = vertices[2][2];

    if (steps > 1) {
      for (int i = 0; i < steps - 1; i++) {
        // Pixel height of band edge offset+i+1, counted from the axis minimum and lowered by
        // contourShift.
        float y = scaledBase + (offset + i + 1) * scaledStride - contourShift;
        float slopeTop = vertices[0][1] - vertices[2][1];
        // Linear interpolation along the long edge; with the bottom at 0, the top at 30 and y at
        // 10 the ratio is 1/3. Equal heights give ratio 0 instead of a division by zero.
        ratio = (slopeTop == 0) ? 0 : (y - vertices[2][1]) / slopeTop;
        expanded[i * 2][0] = vertices[2][0] + (vertices[0][0] - vertices[2][0]) * ratio;
        expanded[i * 2][1] = y;
        expanded[i * 2][2] = vertices[2][2] + (vertices[0][2] - vertices[2][2]) * ratio;

        // The side of the middle corner that the cut falls on picks the edge for the second end.
        if (y < vertices[1][1]) {
          float slopeL = vertices[1][1] - vertices[2][1];
          slope = (slopeL == 0) ? 0 : (y - vertices[2][1]) / slopeL;
          expanded[i * 2 + 1][0] = vertices[2][0] + (vertices[1][0] - vertices[2][0]) * slope;
          expanded[i * 2 + 1][1] = y;
          expanded[i * 2 + 1][2] = vertices[2][2] + (vertices[1][2] - vertices[2][2]) * slope;
        } else {
          float slopeR = vertices[0][1] - vertices[1][1];
          slope = (slopeR == 0) ? 0 : (y - vertices[1][1]) / slopeR;
          expanded[i * 2 + 1][0] = vertices[1][0] + (vertices[0][0] - vertices[1][0]) * slope;
          expanded[i * 2 + 1][1] = y;
          expanded[i * 2 + 1][2] = vertices[1][2] + (vertices[0][2] - vertices[1][2]) * slope;
        }
      }
    }
    return expanded;
  }

  /**
   * A flag is only refreshed when its axis has more than two points; with exactly two categories
   * or two series it keeps its current value.
   */
  private void updateState(){
	  if(categoryCount-1!=1){
		  updateReverseCategories();
	  }
	  if(seriesCount!=2){
	      updateReverseSeries();
	  }
  }
  
  /**
   * Builds all geometry from the data set and the paper's axis, units and origin as they are at
   * call time; transform, paint and search depend on it.
   */
  public void init() {
    if (categoryCount < 2 || seriesCount < 2) {
      return;
    }
    contourEnabled = paper.getProperties().getObject().isContour();
    penStyle = properties.getContourPen();
    int[] maxIndexFront = new int[4];
    int oppIndex = 0;
    float[][] tmpValues = new float[seriesCount][categoryCount];
    // Unpermuted copy of the cell corners, needed because quad is overwritten in place when
    // reordered.
    float[][] checkValues = new float[4][3];
    int fillCount = fillPatterns.length;
    quad = new float[4][3];
    scale = paper.getUnit();
    float maxY = (float) ((ChartNumericAxis) paper.yAxis).getMax();
    float minY = (float) ((ChartNumericAxis) paper.yAxis).getMin();
    triangle = new float[3][3];
    triangleB = new float[3][3];
    baseline = ((ChartNumericAxis) paper.yAxis).getFristLabel();
    baselineShifted = (baseline != minY);
    cubes = new ChartCube[seriesCount][categoryCount];
    gridStrips = new Chart3DStrip[seriesCount - 1][categoryCount - 1];
    fillStrips = new Chart3DStrip[seriesCount - 1][categoryCount - 1];
    frontLevels = new int[seriesCount - 1][categoryCount - 1];
    backLevels = new int[seriesCount - 1][categoryCount - 1];
    frontCounts = new int[seriesCount - 1][categoryCount - 1];
    backCounts = new int[seriesCount - 1][categoryCount - 1];
    baseY = paper.getOriginY();
    tickPace = (float) ((ChartNumericAxis) paper.yAxis).getTickPace();
    float[][] backTri = new float[fillCount * 2 + 1][3];
    float[][] backTriBack = new float[fillCount * 2 + 1][3];
    Chart3DStrip[] strips = new Chart3DStrip[fillCount];
    Chart3DStrip[] backStrips = new Chart3DStrip[fillCount];
    sideStrips = new Chart3DStrip[seriesCount - 1][categoryCount - 1][fillCount][2];
    // In data units this is tickPace minus the gap from the minimum to the baseline. Example:
    // minimum 0, baseline 3, pace 10 gives 7, so band edge 1 lands at 0 + 10 - 7 = 3, on the
    // baseline, and edge 2 at 13.
    if (baselineShifted) {
      contourShift = tickPace - (baseline - minY);
      contourShift = contourShift * scale[1];
    } else {
      contourShift = 0;
    }

    for (int i = 0; i < seriesCount; i++) {
      for (int j = 0; j < categoryCount; j++) {
        Number value = ((Chart1DDataSet) dataset).getValue(i, j);
        // Missing values are treated as 0.
        if (value == null) {
          tmpValues[i][j] = 0F;
        } else {
          tmpValues[i][j] = value.floatValue();
        }
      }
    }

    for (int i = 0; i < seriesCount; i++) {
      for (int j = 0; j < categoryCount; j++) {
        // Top four vertices first, then the bottom four, each offset by vertexOffset around the
        // point.
        cubes[i][j] = new ChartCube();
        float positionY = paper.availableValue(tmpValues[i][j]) * scale[1] + baseY;
        float tmpZ = scale[2] * i;
        float tmpX = scale[0] * j;
        cubes[i][j].addVertex(tmpX - vertexOffset, positionY + vertexOffset, tmpZ - vertexOffset);
        cubes[i][j].addVertex(tmpX - vertexOffset, positionY + vertexOffset, tmpZ + vertexOffset);
        cubes[i][j].addVertex(tmpX + vertexOffset, positionY + vertexOffset, tmpZ + vertexOffset);
        cubes[i][j].addVertex(tmpX + vertexOffset, positionY + vertexOffset, tmpZ - vertexOffset);
        cubes[i][j].addVertex(tmpX - vertexOffset, positionY - vertexOffset, tmpZ - vertexOffset);
        cubes[i][j].addVertex(tmpX - vertexOffset, positionY - vertexOffset, tmpZ + vertexOffset);
        cubes[i][j].addVertex(tmpX + vertexOffset, positionY - vertexOffset, tmpZ + vertexOffset);
        cubes[i][j].addVertex(tmpX + vertexOffset, positionY - vertexOffset, tmpZ - vertexOffset);
      }
    }

    for (int i = 0; i < seriesCount - 1; i++) {
      for (int j = 0; j < categoryCount - 1; j++) {
        gridStrips[i][j] = new Chart3DStrip(contourEnabled, penStyle);
        fillStrips[i][j] = new Chart3DStrip(contourEnabled, penStyle);
        // Placeholders; entries past the cell's band count keep them and are never painted.
        for (int k = 0; k < fillCount; k++) {
          sideStrips[i][j][k][0] = new Chart3DStrip(fillPatterns[0], contourEnabled, penStyle);
          sideStrips[i][j][k][1] = new Chart3DStrip(fillPatterns[0], contourEnabled, penStyle);
        }
        float leftBottom = paper.availableValue(tmpValues[i][j]) * scale[1] + baseY;
        float rightBottom = paper.availableValue(tmpValues[i][j + 1]) * scale[1] + baseY;
        float rightTop = paper.availableValue(tmpValues[i + 1][j + 1]) * scale[1] + baseY;
        float leftTop = paper.availableValue(tmpValues[i + 1][j]) * scale[1] + baseY;
        // Corners go around the cell in (category, series): 0 at (j, i), 1 at (j+1, i), 2 at (j+1,
        // i+1), 3 at (j, i+1).
        float drawX0 = scale[0] * j;
        float drawX1 = scale[0] * (j + 1);
        float drawX2 = drawX1;
        float drawX3 = drawX0;
        float drawZ0 = scale[2] * i;
        float drawZ1 = drawZ0;
        float drawZ2 = scale[2] * (i + 1);
        float drawZ3 = drawZ2;
        float drawY0 = leftBottom;
        float drawY1 = rightBottom;
        float drawY2 = rightTop;
        float drawY3 = leftTop;
        quad[0][0] = drawX0;
        quad[0][1] = drawY0;
        quad[0][2] = drawZ0;
        quad[1][0] = drawX1;
        quad[1][1] = drawY1;
        quad[1][2] = drawZ1;
        quad[2][0] = drawX2;
        quad[2][1] = drawY2;
        quad[2][2] = drawZ2;
        quad[3][0] = drawX3;
        quad[3][1] = drawY3;
        quad[3][2] = drawZ3;

        checkValues[0][0] = drawX0;
        checkValues[0][1] = leftBottom;
        checkValues[0][2] = drawZ0;
        checkValues[1][0] = drawX1;
        checkValues[1][1] = rightBottom;
        checkValues[1][2] = drawZ1;
        checkValues[2][0] = drawX2;
        checkValues[2][1] = rightTop;
        checkValues[2][2] = drawZ2;
        checkValues[3][0] = drawX3;
        checkValues[3][1] = leftTop;
        checkValues[3][2] = drawZ3;

        // On equal heights the first corner wins because the comparison is strict.
        float tmpMax = Float.NEGATIVE_INFINITY;
        for (int k = 0; k < 4; k++) {
          if (quad[k][1] > tmpMax) {
            tmpMax = quad[k][1];
            oppIndex = k;
          }
        }

        //对角点的索引
        int index02 = (oppIndex + 2 > 3) ? oppIndex - 2 : oppIndex + 2;
        // The smaller index of the diagonal pair is 0 or 1, so indexA and indexB become the other
        // diagonal. Example: top corner 2 gives partner 0, indexA 1 and indexB 3.
        maxIndexFront[0] = oppIndex > index02 ? index02 : oppIndex;
        //与对角点相邻的点
        int indexA = (maxIndexFront[0] - 1 < 0) ? maxIndexFront[0] + 1 : maxIndexFront[0] - 1;
        int indexB = indexA + 2;
        //最高点与相邻点等高且相邻点之和更大时，改用另一条对角线
        if (quad[oppIndex][1] == Math.max(quad[indexA][1], quad[indexB][1]) && quad[indexA][1] + quad[indexB][1] > quad[oppIndex][1] + quad[index02][1]) {
          // maxIndexFront is scratch here, old diagonal in [0] and [1], new one in [2] and [3].
          // The higher end of the new diagonal ties the old top, so it is still the highest
          // corner, and indexA takes the old corner with the larger x.
          maxIndexFront[0] = oppIndex;
          maxIndexFront[1] = index02;
          maxIndexFront[2] = indexA;
          maxIndexFront[3] = indexB;
          if (quad[indexA][1] > quad[indexB][1]) {
            oppIndex = maxIndexFront[2];
            index02 = maxIndexFront[3];
          } else {
            oppIndex = maxIndexFront[3];
            index02 = maxIndexFront[2];
          }
          if (quad[maxIndexFront[0]][0] > quad[maxIndexFront[1]][0]) {
            indexA = maxIndexFront[0];
            indexB = maxIndexFront[1];
          } else {
            indexA = maxIndexFront[1];
            indexB = maxIndexFront[0];
          }
        }

        // Afterwards quad[0] is the highest corner, quad[2] its diagonal partner and quad[1],
        // quad[3] the other two; the cell is split along quad[0] to quad[2].
        for (int k = 0; k < 3; k++) {
          quad[0][k] = checkValues[oppIndex][k];
          quad[1][k] = checkValues[indexA][k];
          quad[2][k] = checkValues[index02][k];
          quad[3][k] = checkValues[indexB][k];
        }

        gridStrips[i][j].setSurfaceVertex(quad[0][0], quad[0][1], quad[0][2], quad[2][0], quad[2][1], quad[2][2], quad[1][0], quad[1][1], quad[1][2]);
        fillStrips[i][j].setSurfaceVertex(quad[0][0], quad[0][1], quad[0][2], quad[2][0], quad[2][1], quad[2][2], quad[3][0], quad[3][1], quad[3][2]);

        // Each half is sorted into top, middle and bottom by height, quad[0] always being the top.
        // The bottom corner's band gives the first fill pattern and countLevels the number of
        // bands up to the top.
        if (quad[2][1] >= quad[1][1]) {
          triangle = buildPoints(quad[0][0], quad[0][1], quad[0][2], quad[2][0], quad[2][1], quad[2][2], quad[1][0], quad[1][1], quad[1][2]);
          frontLevels[i][j] = clampedIndex(quad[1][1], minY, tickPace);
          frontCounts[i][j] = countLevels(quad[0][1], quad[1][1], tickPace, minY);
          backTri = expandVertices(triangle, frontCounts[i][j], frontLevels[i][j], tickPace, minY);
          strips = buildContourStrips(backTri, frontCounts[i][j], frontLevels[i][j], tickPace, minY, contourEnabled);
          for (int k = 0; k < frontCounts[i][j]; k++) {
            sideStrips[i][j][k][0] = strips[k];
          }
        } else {
          triangle = buildPoints(quad[0][0], quad[0][1], quad[0][2], quad[1][0], quad[1][1], quad[1][2], quad[2][0], quad[2][1], quad[2][2]);
          frontLevels[i][j] = clampedIndex(quad[2][1], minY, tickPace);
          frontCounts[i][j] = countLevels(quad[0][1], quad[2][1], tickPace, minY);
          backTri = expandVertices(triangle, frontCounts[i][j], frontLevels[i][j], tickPace, minY);
          strips = buildContourStrips(backTri, frontCounts[i][j], frontLevels[i][j], tickPace, minY, contourEnabled);
          for (int k = 0; k < frontCounts[i][j]; k++) {
            sideStrips[i][j][k][0] = strips[k];
          }
        }
        // Same for the other half, stored in slot 1.
        if (quad[2][1] >= quad[3][1]) {
          triangleB = buildPoints(quad[0][0], quad[0][1], quad[0][2], quad[2][0], quad[2][1], quad[2][2], quad[3][0], quad[3][1], quad[3][2]);
          backLevels[i][j] = clampedIndex(quad[3][1], minY, tickPace);
          backCounts[i][j] = countLevels(quad[0][1], quad[3][1], tickPace, minY);
          backTriBack = expandVertices(triangleB, backCounts[i][j], backLevels[i][j], tickPace, minY);
          backStrips = buildContourStrips(backTriBack, backCounts[i][j], backLevels[i][j], tickPace, minY, contourEnabled);
          for (int k = 0; k < backCounts[i][j]; k++) {
            sideStrips[i][j][k][1] = backStrips[k];
          }
        } else {
          triangleB = buildPoints(quad[0][0], quad[0][1], quad[0][2], quad[3][0], quad[3][1], quad[3][2], quad[2][0], quad[2][1], quad[2][2]);
          backLevels[i][j] = clampedIndex(quad[2][1], minY, tickPace);
          backCounts[i][j] = countLevels(quad[0][1], quad[2][1], tickPace, minY);
          backTriBack = expandVertices(triangleB, backCounts[i][j], backLevels[i][j], tickPace, minY);
          backStrips = buildContourStrips(backTriBack, backCounts[i][j], backLevels[i][j], tickPace, minY, contourEnabled);
          for (int k = 0; k < backCounts[i][j]; k++) {
            sideStrips[i][j][k][1] = backStrips[k];
          }
        }
      }
    }
  }

  /**
   * Turns the points from expandVertices into one strip per band, band i using fillPatterns[offset
   * + i]. A single band is the whole triangle. Otherwise each band lies between the cut below it
   * and the cut above it; the middle corner is added when it falls inside the band, the first band
   * closes at the bottom corner and the last at the top corner.
   */
  private Chart3DStrip[] buildContourStrips(float[][] vertices, int count, int offset, float stride, float base, boolean isContour) {
    float scaledStride = stride * scale[1];
    float scaledBase = base * scale[1] + baseY;
    Chart3DStrip[] strips = new Chart3DStrip[count];
    if (count == 1) {
      strips[0] = new Chart3DStrip(fillPatterns[offset], isContour, penStyle);
      strips[0].setSurfaceVertex(vertices[0][0], vertices[0][1], vertices[0][2], vertices[1][0], vertices[1][1], vertices[1][2], vertices[2][0], vertices[2][1], vertices[2][2]);
    } else {
      for (int i = 0; i < count; i++) {
        strips[i] = new Chart3DStrip(fillPatterns[offset + i], isContour, penStyle);
        float y0 = scaledBase + (offset + i + 1) * scaledStride - contourShift;
        // Lower edge of the band; edge 0 is the axis minimum itself and is not shifted.
        float y1 = scaledBase + (offset + i) * scaledStride - (((offset + i) > 0) ? contourShift : 0);
        if (i != 0 && i != count - 1) {
          // Middle corner strictly between this band's edges: five points, lower cut, middle
          // corner, upper cut.
          if (y0 > vertices[count * 2 - 1][1] && y1 < vertices[count * 2 - 1][1]) {
            strips[i].setSurfaceVertex(
                vertices[(i - 1) * 2][0], vertices[(i - 1) * 2][1], vertices[(i - 1) * 2][2],
                vertices[(i - 1) * 2 + 1][0], vertices[(i - 1) * 2 + 1][1], vertices[(i - 1) * 2 + 1][2],
                vertices[count * 2 - 1][0], vertices[count * 2 - 1][1], vertices[count * 2 - 1][2],
                vertices[i * 2 + 1][0], vertices[i * 2 + 1][1], vertices[i * 2 + 1][2],
                vertices[i * 2][0], vertices[i * 2][1], vertices[i * 2][2]);
          } else {
            strips[i].setSurfaceVertex(
                vertices[(i - 1) * 2][0], vertices[(i - 1) * 2][1], vertices[(i - 1) * 2][2],
                vertices[(i - 1) * 2 + 1][0], vertices[(i - 1) * 2 + 1][1], vertices[(i - 1) * 2 + 1][2],
                vertices[i * 2 + 1][0], vertices[i * 2 + 1][1], vertices[i * 2 + 1][2],
                vertices[i * 2][0], vertices[i * 2][1], vertices[i * 2][2]);
          }
        } else if (i == 0) {
          // Middle corner below the first cut: four points, cut, middle, bottom; otherwise the cut
          // and the bottom.
          if (y0 > vertices[count * 2 - 1][1]) {
            strips[0].setSurfaceVertex(vertices[0][0], vertices[0][1], vertices[0][2], vertices[1][0], vertices[1][1], vertices[1][2],
                vertices[count * 2 - 1][0], vertices[count * 2 - 1][1], vertices[count * 2 - 1][2],
                vertices[count * 2 - 2][0], vertices[count * 2 - 2][1], vertices[count * 2 - 2][2]);
          } else {
            strips[0].setSurfaceVertex(vertices[0][0], vertices[0][1], vertices[0][2], vertices[1][0], vertices[1][1], vertices[1][2],
                vertices[count * 2 - 2][0], vertices[count * 2 - 2][1], vertices[count * 2 - 2][2]);
          }
        } else {
          // Middle corner below the last cut: the last cut and the top; otherwise the middle
          // corner is added as well.
          if (y1 > vertices[count * 2 - 1][1]) {
            strips[count - 1].setSurfaceVertex(vertices[(i - 1) * 2][0], vertices[(i - 1) * 2][1], vertices[(i - 1) * 2][2],
                vertices[(i - 1) * 2 + 1][0], vertices[(i - 1) * 2 + 1][1], vertices[(i - 1) * 2 + 1][2],
                vertices[count * 2][0], vertices[count * 2][1], vertices[count * 2][2]);
          } else {
            strips[count - 1].setSurfaceVertex(vertices[(i - 1) * 2][0], vertices[(i - 1) * 2][1], vertices[(i - 1) * 2][2],
                vertices[(i - 1) * 2 + 1][0], vertices[(i - 1) * 2 + 1][1], vertices[(i - 1) * 2 + 1][2],
                vertices[count * 2 - 1][0], vertices[count * 2 - 1][1], vertices[count * 2 - 1][2],
                vertices[count * 2][0], vertices[count * 2][1], vertices[count * 2][2]);

          }
        }
      }
    }
    return strips;
  }

  /**
   * Returns no shape for any series.
   */
  public Shape getShapeBySeries(int index) {
    return null;
  }

  /**
   * Counts the bands a triangle spans from pixel height y0 (top) down to y1 (bottom), never fewer
   * than 1. Both heights go back to data values; the top is rounded up to a band edge and the
   * bottom down, and the difference in paces is the count. Example with base 0, pace 10, top 35
   * and bottom 12: 4 minus 1 gives 3, matching bands 1 to 3 from clampedIndex.
   */
  private int countLevels(float y0, float y1, float pace, float base) {
    float normaliz0 = (y0 - baseY) / scale[1];
    float normaliz1 = (y1 - baseY) / scale[1];
    float level0 = paper.availableValue(normaliz0);
    float level1 = paper.availableValue(normaliz1);
    int count = 0;
    int addCount = 0;
    float pow = 0;
    float d0;
    float d1;
    if (baselineShifted) {
      // The whole triangle lies under the baseline, so it is one band.
      if (level0 < baseline && level1 < baseline) {
        return 1;
      }
      // Bottom under the baseline: it is measured as 0 from the baseline, and one band is added
      // for the part below.
      if (level1 < baseline) {
        addCount++;
        d0 = level0 - baseline;
        d1 = pow;
      } else {
        d0 = level0 - baseline;
        d1 = level1 - baseline;
      }
    } else {
      d0 = level0 - base;
      d1 = level1 - base;
    }

    count += (int) (d0 / pace);

    // One more band is counted for a partial band over the last whole one, unless pace minus the
    // remainder is under a thousandth of a pace. Example: d0 25 with pace 10 gives 2 + 1 = 3; d0
    // 30 gives 3.
    if (d0 % pace == 0) {
      pow = 0;
    } else {
      pow = pace - Math.abs(d0 % pace);
      pow = Math.abs(pow);
    }
    float tmp = pow / pace;
    if (tmp >= 0.001f) {
      count += 1;
    }

    count += addCount;
    // Top and bottom on the same edge, such as both at 20 with pace 10, give 2 - 2 = 0, which is
    // returned as 1.
    int flag = count - (int) Math.floor(d1 / pace);
    if (flag == 0) {
      return 1;
    } else {
      return flag;
    }
  }

  /**
   * Bit 0 of the shown face clear makes paint walk columns from 0 upward and search walk them from
   * the last one.
   */
  private void updateReverseCategories() {
    if ((paper.getShownFace() & 1) == 1) {
      reverseCategories = false;
    } else {
      reverseCategories = true;
    }
  }
}
