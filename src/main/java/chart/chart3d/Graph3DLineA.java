/*
 * Turns a category data set into 3D line segments, one strip per series for each pair of
 * neighbouring categories, and draws them, hit-tests them and returns outline shapes for them.
 * init must run first: it reads values and threshold settings from the paper, builds the strip and
 * flipped arrays and stores the compass. transform then moves every strip by a matrix and re-reads
 * the paper's shown-face bits into the ordering and pen flags that paint uses. getItemShapes and
 * search read the projected vertices of the strips and use flipped to tell which end of a segment
 * belongs to which category.
 */
package chart.chart3d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.GeneralPath;

public class Graph3DLineA extends Chart3DObject {
    ChartDataSet chartData;
    Chart3DPaper paper;
    int intType[];
    /**
     * Indexed [series][segment]. init fills columns 0 to categoryCount-2, each joining category j
     * to j+1, and leaves the last column null.
     */
    protected Chart3DStrip strip[][];
    /**
     * One fill pattern per series. init indexes it by series number, so it needs at least
     * seriesCount entries.
     */
    protected ChartFillPattern pattern[];
    private ChartCompass compass;
    /**
     * Both counts are cached by the constructor. With fewer than two categories there is no
     * segment, so init, transform, paint and getItemShapes return at once.
     */
    int categoryCount;
    int seriesCount;
    protected boolean hasLogY;
    /**
     * Taken from bit 5 of the paper's shown-face mask. When it is false, paint walks the series
     * from last to first.
     */
    private boolean platformFlag;
    /**
     * Taken from bit 0, inverted. When it is false, paint walks the segments from last to first.
     */
    private boolean reversed;
    /**
     * Taken from bit 3. It selects draw1 instead of draw2 in paint.
     */
    private boolean contourPen;
    /**
     * init replaces this with paper.getUnit(). Index 0 is the x step between categories, 1 scales
     * values and thresholds, and 2 is the depth slot given to each series.
     */
    float unit[] = new float[3];
    /**
     * init overwrites this default with 0, 1 or 2, depending on which threshold lines are enabled.
     */
    int thresholdCount = 2;
    /**
     * init sorts these ascending and swaps thresholdColors in step, so each colour stays with its
     * value.
     */
    float thresholds[];
    Color thresholdColors[];
    /**
     * flipped[i][j] is true when category j plots higher than j+1. Its strip's vertices were then
     * laid down starting from the j+1 end.
     */
    boolean flipped[][];
    boolean contour;
    private ChartPenStyle penStyle;
	/**
	 * The constructor replaces this default with the fill-transparency percentage divided by 100.
	 */
	float transparency=0.6f;
    /**
     * Builds one rectangle per data point from the projected strip vertices. Each rectangle covers
     * the x and y range of the four vertices at that point's end of a segment.
     */
    public Shape[][] getItemShapes(int type) {
        // Fewer than two categories means no strips exist, so there are no shapes.
        if (categoryCount < 2) {
            return null;
        }
        // Pads each box by 5 on every side. Corners spanning x 100 to 110 and y 50 to 60 give a
        // rectangle from (95,45) to (115,65).
        float del = 5.0f;
        Shape[][] shapes = new Shape[seriesCount][categoryCount];
        for (int i = 0; i < seriesCount; i++) {
            for (int j = 0; j < categoryCount; j++) {
                // The path is stored before the null check, so a missing strip leaves an empty
                // path rather than null.
                shapes[i][j] = new GeneralPath();
                ((GeneralPath) shapes[i][j]).reset();
                float left, right, top, bottom;
                // Categories 0 to n-2 use their own segment. The last category has none, so it
                // uses the far end of segment j-1.
                if (j < categoryCount - 1) {
                    if (strip[i][j] == null) {
                        continue;
                    }
                    // Vertices 0-3 come from the first vertex call in init, which is always the
                    // lower end. For a flipped segment that is category j+1, so category j's
                    // corners start at 4 + faceCounts[1]*4.
                    if (flipped[i][j]) {
                        left = Math.min(Math.min(
                                    strip[i][j].tVertex[4 +
                                    strip[i][j].faceCounts[1] * 4][0],
                                    strip[i][j].tVertex[6 +
                                    strip[i][j].faceCounts[1] * 4][0]),
                                Math.min(strip[i][j].tVertex[5 +
                                    strip[i][j].faceCounts[1] * 4][0],
                                    strip[i][j].tVertex[7 +
                                    strip[i][j].faceCounts[1] * 4][0]));
                        right = Math.max(Math.max(strip[i][j].tVertex[
                                    4 + strip[i][j].faceCounts[1] * 4][0],
                                    strip[i][j].tVertex[6 +
                                    strip[i][j].faceCounts[1] * 4][0]),
                                Math.max(strip[i][j].tVertex[5 +
                                    strip[i][j].faceCounts[1] * 4][0],
                                    strip[i][j].tVertex[7 +
                                    strip[i][j].faceCounts[1] * 4][0]));
                        top = Math.min(Math.min(strip[i][j].tVertex[4 +
                                    strip[i][j].faceCounts[1] * 4][1],
                                    strip[i][j].tVertex[6 +
                                    strip[i][j].faceCounts[1] * 4][1]),
                                Math.min(strip[i][j].tVertex[5 +
                                    strip[i][j].faceCounts[1] * 4][1],
                                    strip[i][j].tVertex[7 +
                                    strip[i][j].faceCounts[1] * 4][1]));
                        bottom = Math.max(Math.max(strip[i][j].tVertex[
                                    4 + strip[i][j].faceCounts[1] * 4][1],
                                    strip[i][j].tVertex[6 +
                                    strip[i][j].faceCounts[1] * 4][1]),
                                Math.max(strip[i][j].tVertex[5 +
                                    strip[i][j].faceCounts[1] * 4][1],
                                    strip[i][j].tVertex[7 +
                                    strip[i][j].faceCounts[1] * 4][1]));
                    } else {
                        left = Math.min(Math.min(strip[i][j].tVertex[1][0],
                                    strip[i][j].tVertex[3][0]),
                                Math.min(strip[i][j].tVertex[2][0],
                                    strip[i][j].tVertex[0][0]));
                        right = Math.max(Math.max(strip[i][j].tVertex[1][0],
                                    strip[i][j].tVertex[3][0]),
                                Math.max(strip[i][j].tVertex[2][0],
                                    strip[i][j].tVertex[0][0]));
                        top = Math.min(Math.min(strip[i][j].tVertex[1][1],
                                    strip[i][j].tVertex[3][1]),
                                Math.min(strip[i][j].tVertex[2][1],
                                    strip[i][j].tVertex[0][1]));
                        bottom = Math.max(Math.max(strip[i][j].tVertex[1][1],
                                    strip[i][j].tVertex[3][1]),
                                Math.max(strip[i][j].tVertex[2][1],
                                    strip[i][j].tVertex[0][1]));
                    }
                } else {
                    // The last category is the j+1 end of segment j-1.
                    if (strip[i][j - 1] == null) {
                        continue;
                    }
                    // Here the rule reverses: a flipped segment keeps category j+1, which is this
                    // category, in vertices 0-3.
                    if (flipped[i][j - 1]) {
                        left = Math.min(Math.min(strip[i][j - 1].tVertex[0][0],
                                    strip[i][j - 1].tVertex[2][0]),
                                Math.min(strip[i][j - 1].tVertex[1][0],
                                    strip[i][j - 1].tVertex[3][0]));
                        right = Math.max(Math.max(strip[i][j - 1].tVertex[
                                    0][0], strip[i][j - 1].tVertex[2][0]),
                                Math.max(strip[i][j - 1].tVertex[1][0],
                                    strip[i][j - 1].tVertex[3][0]));
                        top = Math.min(Math.min(strip[i][j - 1].tVertex[
                                    0][1], strip[i][j - 1].tVertex[2][1]),
                                Math.min(strip[i][j - 1].tVertex[1][1],
                                    strip[i][j - 1].tVertex[3][1]));
                        bottom = Math.max(Math.max(strip[i][j - 1].tVertex[
                                    0][1], strip[i][j - 1].tVertex[2][1]),
                                Math.max(strip[i][j - 1].tVertex[1][1],
                                    strip[i][j - 1].tVertex[3][1]));
                    } else {
                        left = Math.min(Math.min(strip[i][j - 1].tVertex[
                                    6 + strip[i][j - 1].faceCounts[1] * 4][0],
                                    strip[i][j - 1].tVertex[4 +
                                      strip[i][j - 1].faceCounts[1] * 4][0]),
                                Math.min(strip[i][j - 1].tVertex[5 +
                                      strip[i][j - 1].faceCounts[1] * 4][0],
                                    strip[i][j - 1].tVertex[7 +
                                      strip[i][j - 1].faceCounts[1] * 4][0]));
                        right = Math.max(Math.max(strip[i][j - 1].tVertex[
                                    6 + strip[i][j - 1].faceCounts[1] * 4][0],
                                    strip[i][j - 1].tVertex[4 +
                                      strip[i][j - 1].faceCounts[1] * 4][0]),
                                Math.max(strip[i][j - 1].tVertex[5 +
                                      strip[i][j - 1].faceCounts[1] * 4][0],
                                    strip[i][j - 1].tVertex[7 +
                                      strip[i][j - 1].faceCounts[1] * 4][0]));
                        top = Math.min(Math.min(strip[i][j - 1].tVertex[6 +
                                      strip[i][j - 1].faceCounts[1] * 4][1],
                                    strip[i][j - 1].tVertex[4 +
                                      strip[i][j - 1].faceCounts[1] * 4][1]),
                                Math.min(strip[i][j - 1].tVertex[5 +
                                      strip[i][j - 1].faceCounts[1] * 4][1],
                                    strip[i][j - 1].tVertex[7 +
                                      strip[i][j - 1].faceCounts[1] * 4][1]));
                        bottom = Math.max(Math.max(strip[i][j - 1].tVertex[6 +
                                      strip[i][j - 1].faceCounts[1] * 4][1],
                                    strip[i][j - 1].tVertex[4 +
                                      strip[i][j - 1].faceCounts[1] * 4][1]),
                                Math.max(strip[i][j - 1].tVertex[5 +
                                       strip[i][j - 1].faceCounts[1] * 4][1],
                                    strip[i][j - 1].tVertex[7 +
                                      strip[i][j - 1].faceCounts[1] * 4][1]));
                    }
                }
                ((GeneralPath) shapes[i][j]).moveTo(left - del, bottom + del);
                ((GeneralPath) shapes[i][j]).lineTo(right + del, bottom + del);
                ((GeneralPath) shapes[i][j]).lineTo(right + del, top - del);
                ((GeneralPath) shapes[i][j]).lineTo(left - del, top - del);
                ((GeneralPath) shapes[i][j]).lineTo(left - del, bottom + del);
            }
        }
        return shapes;
    }

    /**
     * Returns {series, category} for the first padded box containing (x,y), or null. It scans
     * series in ascending order, then segments in ascending order, so the lowest indices win where
     * boxes overlap.
     */
    public int[] search(int x, int y) {
        // With exactly one category the inner loop never runs and the method still returns null.
        if (categoryCount < 1) {
            return null;
        }
        float del = 5.0f;
        int[] index = new int[2];
        for (int i = 0; i < seriesCount; i++) {
            // Only segments are scanned. The last category is reached through the j ==
            // categoryCount-2 branch below.
            for (int j = 0; j < categoryCount - 1; j++) {
                if (strip[i][j] == null) {
                    continue;
                }
                try {
                	// The last segment also carries the last category's point. That box is tested
                	// before category j's box, and a hit reports j+1.
                	if(j==categoryCount-2){
                     float left, right, top, bottom;
                     // The vertex choice matches getItemShapes for the last category.
                     if (flipped[i][j]) {
                         left = Math.min(Math.min(strip[i][j].tVertex[0][0],
                                     strip[i][j].tVertex[2][0]),
                                 Math.min(strip[i][j].tVertex[1][0],
                                     strip[i][j].tVertex[3][0]));
                         right = Math.max(Math.max(strip[i][j].tVertex[0][0],
                                     strip[i][j].tVertex[2][0]),
                                 Math.max(strip[i][j].tVertex[1][0],
                                     strip[i][j].tVertex[3][0]));
                         top = Math.min(Math.min(strip[i][j].tVertex[0][1],
                                     strip[i][j].tVertex[2][1]),
                                 Math.min(strip[i][j].tVertex[1][1],
                                     strip[i][j].tVertex[3][1]));
                         bottom = Math.max(Math.max(strip[i][j].tVertex[0][1],
                                     strip[i][j].tVertex[2][1]),
                                 Math.max(strip[i][j].tVertex[1][1],
                                     strip[i][j].tVertex[3][1]));
                     } else {
                         left = Math.min(Math.min(strip[i][j].tVertex[
                                     6 + strip[i][j].faceCounts[1] * 4][0],
                                     strip[i][j].tVertex[4 +
                                         strip[i][j].faceCounts[1] * 4][0]),
                                 Math.min(strip[i][j].tVertex[5 +
                                         strip[i][j].faceCounts[1] * 4][0],
                                     strip[i][j].tVertex[7 +
                                         strip[i][j].faceCounts[1] * 4][0]));
                         right = Math.max(Math.max(strip[i][j].tVertex[6 +
                                         strip[i][j].faceCounts[1] * 4][0],
                                     strip[i][j].tVertex[4 +
                                         strip[i][j].faceCounts[1] * 4][0]),
                                 Math.max(strip[i][j].tVertex[5 +
                                         strip[i][j].faceCounts[1] * 4][0],
                                     strip[i][j].tVertex[7 +
                                         strip[i][j].faceCounts[1] * 4][0]));
                         top = Math.min(Math.min(strip[i][j].tVertex[6 +
                                         strip[i][j].faceCounts[1] * 4][1],
                                     strip[i][j].tVertex[4 +
                                         strip[i][j].faceCounts[1] * 4][1]),
                                 Math.min(strip[i][j].tVertex[5 +
                                         strip[i][j].faceCounts[1] * 4][1],
                                     strip[i][j].tVertex[7 +
                                         strip[i][j].faceCounts[1] * 4][1]));
                         bottom = Math.max(Math.max(strip[i][j].tVertex[6 +
                                         strip[i][j].faceCounts[1] * 4][1],
                                     strip[i][j].tVertex[4 +
                                         strip[i][j].faceCounts[1] * 4][1]),
                                 Math.max(strip[i][j].tVertex[5 +
                                         strip[i][j].faceCounts[1] * 4][1],
                                     strip[i][j].tVertex[7 +
                                         strip[i][j].faceCounts[1] * 4][1]));
                     }
                     if ((x >= left - del && x <= right + del) &&
                             (y <= bottom + del && y >= top - del)) {
                         index[0] = i;
                         index[1] = j + 1;
                         return index;
                     }
                	}
                	
                    
                    
                    // This is the box for category j at the start of segment j, chosen as in
                    // getItemShapes.
                    float left;
					float right;
					float top;
					float bottom;
					if (flipped[i][j]) {
                        left = Math.min(Math.min(strip[i][j].tVertex[
                                    4 + strip[i][j].faceCounts[1] * 4][0],
                                    strip[i][j].tVertex[6 +
                                    strip[i][j].faceCounts[1] * 4][0]),
                                Math.min(strip[i][j].tVertex[5 +
                                    strip[i][j].faceCounts[1] * 4][0],
                                    strip[i][j].tVertex[7 +
                                    strip[i][j].faceCounts[1] * 4][0]));
                        right = Math.max(Math.max(strip[i][j].tVertex[4 +
                                    strip[i][j].faceCounts[1] * 4][0],
                                    strip[i][j].tVertex[6 +
                                    strip[i][j].faceCounts[1] * 4][0]),
                                Math.max(strip[i][j].tVertex[5 +
                                    strip[i][j].faceCounts[1] * 4][0],
                                    strip[i][j].tVertex[7 +
                                    strip[i][j].faceCounts[1] * 4][0]));
                        top = Math.min(Math.min(strip[i][j].tVertex[
                                    4 + strip[i][j].faceCounts[1] * 4][1],
                                    strip[i][j].tVertex[6 +
                                    strip[i][j].faceCounts[1] * 4][1]),
                                Math.min(strip[i][j].tVertex[5 +
                                    strip[i][j].faceCounts[1] * 4][1],
                                    strip[i][j].tVertex[7 +
                                    strip[i][j].faceCounts[1] * 4][1]));
                        bottom = Math.max(Math.max(strip[i][j].tVertex[4 +
                                    strip[i][j].faceCounts[1] * 4][1],
                                    strip[i][j].tVertex[6 +
                                    strip[i][j].faceCounts[1] * 4][1]),
                                Math.max(strip[i][j].tVertex[5 +
                                    strip[i][j].faceCounts[1] * 4][1],
                                    strip[i][j].tVertex[7 +
                                    strip[i][j].faceCounts[1] * 4][1]));
                    } else {
                        left = Math.min(Math.min(strip[i][j].tVertex[1][0],
                                    strip[i][j].tVertex[3][0]),
                                Math.min(strip[i][j].tVertex[2][0],
                                    strip[i][j].tVertex[0][0]));
                        right = Math.max(Math.max(strip[i][j].tVertex[1][0],
                                    strip[i][j].tVertex[3][0]),
                                Math.max(strip[i][j].tVertex[2][0],
                                    strip[i][j].tVertex[0][0]));
                        top = Math.min(Math.min(strip[i][j].tVertex[1][1],
                                    strip[i][j].tVertex[3][1]),
                                Math.min(strip[i][j].tVertex[2][1],
                                    strip[i][j].tVertex[0][1]));
                        bottom = Math.max(Math.max(strip[i][j].tVertex[1][1],
                                    strip[i][j].tVertex[3][1]),
                                Math.max(strip[i][j].tVertex[2][1],
                                    strip[i][j].tVertex[0][1]));
                    }
                    if ((x >= left - del && x <= right + del) &&
                            (y <= bottom + del && y >= top - del)) {
                        index[0] = i;
                        index[1] = j;
                        return index;
                    }
                } catch (Exception e) {
                    // Any exception abandons the remaining segments of this series, and the search
                    // goes on with the next series.
                    break;
                }
            }
        }
        return null;
    }

    /**
     * j must name a built segment, 0 to categoryCount-2. Column categoryCount-1 of strip is always
     * null.
     */
    public Shape getShapeByItem(int i, int j) {
        return strip[i][j].toHtml();
    }

    public Shape getShapeBySeries(int s) {
            return null;
    }

    /**
     * The counts are cached here. init sizes its arrays from these cached values, not from the
     * data set.
     */
    public Graph3DLineA(ChartDataSet set, Chart3DPaper paper) {
        super(set, paper);
        this.chartData = set;
        this.intType = paper.getIntType();
        this.paper = paper;
        categoryCount = set.getCategorySize();
        seriesCount = set.getSeriesSize();
        pattern = paper.getChartPlatform().getFillPatternByArarry(0);
        // A setting of 60 gives 0.6.
        transparency=paper.getProperties().getObject().getFillTransparent()/(float)100;
    }

    /**
     * Draws the strips one by one. A strip drawn later covers overlapping parts of earlier ones,
     * so the two flags decide which strips end up in front.
     */
    public void paint(Graphics2D g) {
        if (categoryCount < 2) {
            return;
        }
        for (int i = 0; i < seriesCount; i++) {
            int pi = i;
            if (!platformFlag) {
                // With platformFlag false and three series, pi runs 2, 1, 0.
                pi = seriesCount - i - 1;
            }
            for (int j = 0; j < categoryCount - 1; j++) {
                int pj = j;
                if (!reversed) {
                    // With reversed false and four categories (three segments), pj runs 2, 1, 0.
                    pj = (categoryCount - 1) - j - 1;
                }
                if (strip[pi][pj] == null) {
                    continue;
                }
                // The visible-face mask is computed anew for each strip from its own transformed
                // vertices.
                shownFace = compass.shownFace(strip[pi][pj].tVertex, 0);
                if (this.contourPen) {
                    strip[pi][pj].draw1(g, shownFace, contour);
                } else {
                    strip[pi][pj].draw2(g, shownFace, contour);
                }
            }
        }
    }

    /**
     * Holds the face mask of the strip currently being painted and is overwritten on every
     * iteration.
     */
    int shownFace;

    public void setCompass(ChartCompass compass) {
        this.compass = compass;
    }

    void locate() {
    }


    /**
     * A mask of 41 (binary 101001) has bit 5 set, so platformFlag becomes true.
     */
    private void updatePlatformFlag()

      {
          if (((paper.getShownFace() >> 5) & 1) == 1) {
              platformFlag = true;
          } else {
              platformFlag = false;
          }
      }

    /**
     * For the same mask, 41, bit 3 is set, so contourPen becomes true.
     */
    private void updateContourFlag() {
        if (((paper.getShownFace() >> 3) & 1) == 1) {
            contourPen = true;
        } else {
            contourPen = false;
        }
    }

    /**
     * Moves every built strip by the matrix, then refreshes the flags so the next paint uses the
     * order for the new view. It needs init to have built strip first.
     */
    public void transform(ChartMatrix matrix) {
        if (categoryCount < 2) {
            return;
        }
        for (int i = 0; i < seriesCount; i++) {
            for (int j = 0; j < categoryCount - 1; j++) {
                if (strip[i][j] != null) {
                    strip[i][j].transform(matrix);
                }
            }
        }
        updateFlags();
    }

    /**
     * Updates the drawing order and pen flags from the paper's shown-face bits.
     */
    private void updateFlags()

      {
          // With a single segment or a single series that order cannot change anything, so the
          // flag keeps its previous value.
          if ((categoryCount - 1) != 1) {
              updateReversed();
          }
          if (seriesCount != 1) {
              updatePlatformFlag();
          }
          updateContourFlag();
      }

    /**
     * Builds every strip from the data values and threshold settings. Series i sits in depth slot
     * i, and segment j runs from x = j*unit[0] to (j+1)*unit[0].
     */
    public void init() {
        if (categoryCount < 2) {
            return;
        }
        setCompass(paper.getCompass());
        contour = paper.getProperties().getObject().isContour();
        penStyle= properties.getContourPen();
        strip = new Chart3DStrip[seriesCount][categoryCount];
        unit = paper.getUnit();
        // A negative line thickness is clamped to 0.
        float barWidth = Math.max(paper.getProperties().getObject().getLineThickness(), 0);
        // The line's depth is a fifth of the series slot, and z0 centres it in the slot: unit[2] =
        // 20 gives y = 4 and z0 = 8.
        float y = unit[2] / 5;
        if (y > unit[2]) {
            y = unit[2];
        }
        float z = 0;
        float left = unit[0];
        float x = 0;
        float z0 = unit[2] / 2 - y / 2;
        float thickness = unit[2];
        float[][] value = new float[seriesCount][categoryCount];
        flipped = new boolean[seriesCount][categoryCount - 1];
        for (int i = 0; i < seriesCount; i++) {
            for (int j = 0; j < categoryCount; j++) {
                // The data set must be a Chart1DDataSet. Missing values plot as 0.
                Number num = ((Chart1DDataSet) dataset).getValue(i, j);
              if(num==null){
                value[i][j] = 0;
              }else{
                value[i][j] = num.floatValue();
              }
            }
        }
        float origin = paper.getOriginY();
        float initX = x;
        // Picks zero, one or two thresholds from the two enable flags.
        if (paper.getProperties().getObject().isShowThresholdLine() &&
                paper.getProperties().getObject().isShowThresholdLine2()) {
            thresholdCount = 2;
            thresholds = new float[thresholdCount];
            thresholdColors = new Color[thresholdCount];
            thresholds[0] = paper.getProperties().getObject().getThresholdValue();
            thresholds[1] = paper.getProperties().getObject().getThresholdValue2();
            thresholdColors[0] = paper.getProperties().getObject().getThresholdLineColor();
            thresholdColors[1] = paper.getProperties().getObject().getThresholdLineColor2();
        } else if (paper.getProperties().getObject().isShowThresholdLine()) {
            thresholdCount = 1;
            thresholds = new float[thresholdCount];
            thresholdColors = new Color[thresholdCount];
            thresholds[0] = paper.getProperties().getObject().getThresholdValue();
            thresholdColors[0] = paper.getProperties().getObject().getThresholdLineColor();
        } else if (paper.getProperties().getObject().isShowThresholdLine2()) {
            thresholdCount = 1;
            thresholds = new float[thresholdCount];
            thresholdColors = new Color[thresholdCount];
            thresholds[0] = paper.getProperties().getObject().getThresholdValue2();
            thresholdColors[0] = paper.getProperties().getObject().getThresholdLineColor2();
        } else {
            thresholdCount = 0;
            thresholds = new float[thresholdCount];
            thresholdColors = new Color[thresholdCount];
        }
        // A selection-style sort into ascending order: thresholds 50 and 20 become 20 and 50, with
        // their colours swapped.
        for (int i = 0; i < thresholdCount; i++) {
            float temp = 0;
            for (int j = i; j < thresholdCount; j++) {
                if (thresholds[i] > thresholds[j]) {
                    temp = thresholds[j];
                    thresholds[j] = thresholds[i];
                    thresholds[i] = temp;
                    Color color = thresholdColors[j];
                    thresholdColors[j] = thresholdColors[i];
                    thresholdColors[i] = color;
                }
            }
        }
        float[] y0 = new float[thresholdCount];
        for (int i = 0; i < thresholdCount; i++) {
            // Converts each threshold to the same scaled height used for data points.
            y0[i] = paper.availableLength(thresholds[i] * unit[1]);
            // Any nonzero height below 2 is raised by 3, so 1.5 becomes 4.5.
            if (y0[i] < 2 && y0[i] != 0) {
                y0[i] += 3;
            }
        }
        // z0 advances by one slot per series and x returns to the start, so each series is laid
        // out the same way at its own depth.
        for (int i = 0; i < seriesCount; i++) {
            float initZ1 = z0;
            for (int j = 0; j < categoryCount - 1; j++) {
                strip[i][j] = new Chart3DStrip(pattern[
                            i], contour,penStyle);
                // Scales both end values of the segment and shifts them by the paper's origin.
                float y01 = paper.availableValue(value[i][j]) *
                    unit[1] + origin;
                float y02 = paper.availableValue(value[i][j + 1]) *
                    unit[1] + origin;
                float x1 = x + left;
                float z1 = z;
                // Passed to the strip as: threshold count, thresholds crossed strictly between the
                // ends, and thresholds at or below both ends.
                int[] kk = new int[3];
                kk[0] = thresholdCount;
                kk[1] = 0;
                kk[2] = 0;
                flipped[i][j] = false;
                // Swaps the ends so the first vertex is always the lower one, and records the swap
                // in flipped.
                if (y01 > y02) {
                    z1 = 0;
                    float temp = 0;
                    temp = x;
                    x = x1;
                    x1 = temp;
                    temp = y01;
                    y01 = y02;
                    y02 = temp;
                    flipped[i][j] = true;
                }
                strip[i][j].setLineVertex1(x, y01, z0, barWidth, y, z);
                for (int k = 0; k < thresholdCount; k++) {
                    // Only a threshold strictly between the two end heights adds a crossing
                    // vertex. Because the thresholds are sorted and y01 < y02, the crossings are
                    // added from the start end upward.
                    if ((y0[k] < y01 && y0[k] > y02) ||
                            (y0[k] > y01 && y0[k] < y02)) {
                        // Linear interpolation along the segment. With x = 0, x1 = 40, y01 = 10,
                        // y02 = 30 and a threshold at 20, the crossing is at x = 20.
                        strip[i][j].setLineVertex1((x1 - x) * ((y0[k] - y01) /
                                (y02 - y01)) + x, y0[k], initZ1, barWidth, y, z);
                        kk[1]++;
                    } else if (y0[k] <= y01 && y0[k] <= y02) {
                        kk[2]++;
                    }
                }
                // initZ1 equals z0 here, because z0 only changes after the segment loop.
                strip[i][j].setLineVertex1(x1, y02, initZ1, barWidth, y, z);
                // Restores x to category j's position and x1 to j+1's, so the threshold vertices
                // and the advance to the next segment use the true left end.
                if (flipped[i][j]) {
                    z1 = 0;
                    float temp = x1;
                    x1 = x;
                    x = temp;
                }
                // Adds one more vertex call per threshold at the segment's left x. It uses width
                // 0, the full slot thickness and the category step, and starts half a slot before
                // z0.
                for (int k = 0; k < thresholdCount; k++) {
                    strip[i][j].setLineVertex1(x, y0[k],
                        z0- thickness / 2, 0, thickness, left);
                }
                strip[i][j].setK(kk);
                strip[i][j].setThresholdColor(thresholdColors,transparency);
                // The next segment starts where this one ended.
                x = x1;
            }
            x = initX;
            z0 += thickness;
        }
    }

    /**
     * A mask with bit 0 set makes reversed false; a clear bit makes it true.
     */
    private void updateReversed()

      {
          if (((paper.getShownFace() ) & 1) == 1) {
              reversed =
                  false;
          } else {
              reversed =
                  true;
          }
      }

}
