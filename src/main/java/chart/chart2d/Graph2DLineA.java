/*
 * Multi-series line chart where init places point j of a series at x = startX + j*unitX and y =
 * unitY times layer.availableValue of its value. locate maps these through the layer into tLines,
 * then rebuilds each series path from segments between neighbouring non-null points and adds a
 * square hit area around each non-null point.
 */
package chart.chart2d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataSet;

import java.awt.geom.GeneralPath;

/**
 * Multi series line
 */
public class Graph2DLineA extends Graph2DLine {

    Graph2DLineA(ChartDataSet dataset, Chart2DPaper paper, Chart2DLayer layer) {
        super(dataset, paper, layer);
    }

    /**
     * Must follow init, which fills lines. super.locate empties the paths first so shapes are not
     * appended twice.
     */
    public void locate() {
        int total = col;
        super.locate();

        layer.transformPoints(lines, tLines);
        // A segment is added only when both ends are non-null, so a null value breaks the line.
        // temPath is reset for each pair and appended unconnected.
        for (int i = 0; i < row; i++)
            for (int j = 0; j < total - 1; j++) {
                temPath.reset();
                if (((Chart1DDataSet) dataset).getValue(i, j) != null
                        && ((Chart1DDataSet) dataset).getValue(i, j + 1) != null) {
                    temPath.moveTo(tLines[col * i + j][0], tLines[col * i + j][1]);
                    temPath.lineTo(tLines[col * i + j + 1][0], tLines[col * i + j + 1][1]);
                    ((GeneralPath) seriesShapes[i]).append(temPath, false);
                }
            }
        for (int i = 0; i < row; i++)
            for (int j = 0; j < total; j++) {
                // Null points keep an empty path, so search never hits them.
                if (((Chart1DDataSet) dataset).getValue(i, j) != null) {
                    // square hit area of half-size gap around the point
                    ((GeneralPath) itemShapes[i][j]).moveTo(tLines[col * i + j][0] - gap,
                            tLines[col * i + j][1] + gap);
                    ((GeneralPath) itemShapes[i][j]).lineTo(tLines[col * i + j][0] + gap,
                            tLines[col * i + j][1] + gap);
                    ((GeneralPath) itemShapes[i][j]).lineTo(tLines[col * i + j][0] + gap,
                            tLines[col * i + j][1] - gap);
                    ((GeneralPath) itemShapes[i][j]).lineTo(tLines[col * i + j][0] - gap,
                            tLines[col * i + j][1] - gap);
                }
            }
    }

    public void init() {
        super.init();
        for (int i = 0; i < row; i++)
            for (int j = 0; j < col; j++) {
                // For example, with unitX 40 on a non-line-unit axis, startX is 20 and category 2
                // sits at x = 20 + 2*40 = 100.
                lines[col * i + j][0] = startX + j * unitX;
                lines[col * i + j][1] = unitY * layer.availableValue(value[i][j]);
            }
    }
}
