/*
 * Draws one dial of a gauge chart, the dial for a single data column, using the settings and
 * values held by a Graph2DGuageDials owner. init copies that configuration into fields, computes
 * the ring geometry (outer and inner radius, shared centre, bounding-box origins) and allocates
 * the per-row and per-tick arrays. init must therefore run before paint. paint then layers its
 * output in this order: coloured value bands, tick marks, the ring outline, one pointer per data
 * row, the column name and, if enabled, the tick value labels. Values map linearly onto the arc,
 * with rangeMax at startAngle and rangeMin at startAngle plus sweepAngle, and each pointer's
 * outline is kept in itemPaths after drawing.
 */
package chart.chart2d;

import chart.data.Chart1DDataSet;
import chart.data.ChartDataFilter;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartText;
import chart.graphics.ChartTextStyle;
import chart.util.ChartRenderTools;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.geom.Arc2D;
import java.awt.geom.GeneralPath;

/**
 * 仪表剥面类
 */

public class Graph2DGuageDial {

    /**
     * Owner that supplies every setting, the row values through getValue and isNullValue, and the
     * dataset with its optional data filter.
     */
    private Graph2DGuageDials dials;

    /**
     * Column index of the data this dial shows; it is passed to the owner to get the value, the
     * column name and this dial's position.
     */
    private int column;

    /**
     * Top-left corner of the bounding square of the outer circle; init reads it from the owner for
     * this column.
     */
    private int originX, originY;
    /**
     * Top-left corner of the inner circle's square, inset by strokeWidth on both axes so both
     * circles share one centre.
     */
    private int innerOriginX, innerOriginY;
    /**
     * Outer radius in pixels, truncated to int in init.
     */
    private int radius;
    /**
     * Equals radius minus strokeWidth; it is never negative, because init caps strokeWidth at
     * radius.
     */
    private int innerRadius;
    /**
     * Common centre of both circles: originX and originY plus radius.
     */
    private int centerX, centerY;
    /**
     * Width of the ring between the outer and inner circles, also used as the stroke width of the
     * band arcs in fillCurve.
     */
    private int strokeWidth;
    /**
     * Degrees in the Arc2D convention, counterclockwise from three o'clock; sweepAngle is
     * stopAngle minus startAngle, so a negative sweep runs clockwise.
     */
    private int startAngle, stopAngle, sweepAngle;

    //存储每个值对应的数据所在点
    private float[] tipX, tipY;

    //图中每条代表数据集的线段
    private GeneralPath[] itemPaths;

    //列名坐标最大允许宽度
    private int textLimit;

    //图中显示的数据的个数
    private int itemCount;

    //当前绘制的数据值
    private float currentValue;

    //图例的最大值和最小值
    private float rangeMax, rangeMin;

    //图中小标签的个数
    private int tickCount;

    //标签风格
    private int tickMarkStyle;

    //图例画笔风格
    private ChartPenStyle curvePen, tickPen, linePen;

    /**
     * shapeType picks the pointer form in drawLine (0 a thin triangle, 1 a kite, 2 a pen line with
     * a head), and curveType picks the outline in drawCurve; any other value draws nothing for
     * that part.
     */
    private int shapeType, curveType;
    /**
     * Selects the node code that drawLine passes to lineNode for pointer form 2; values other than
     * 0, 1 and 2 draw no head.
     */
    private int arrowStyle;

    //图例中每个数据所对应的指针的填充风格
    private ChartFillPattern[] itemFills;

    /**
     * Text styles for the column name and for the tick value labels.
     */
    private ChartTextStyle labelTextStyle, valueTextStyle;

    //图例的标签
    private ChartText nameLabel;

    /**
     * Column name from the owner; nameLabel wraps it for drawing.
     */
    private String name;

    /**
     * Bands one to three hold the normal, alert and error ranges read in init. fillCurve rewrites
     * these fields in place (zeroing, defaulting to thirds, clamping), so the adjusted values stay
     * for later paints.
     */
    private float bandOneLow;
    private float bandOneHigh;

    private float bandTwoLow;
    private float bandTwoHigh;

    private float bandThreeLow;
    private float bandThreeHigh;

    /**
     * Band fills; fillCurve draws a band only when its fill is a ChartColorPattern, and uses only
     * that pattern's colour.
     */
    private ChartFillPattern bandOneFill, bandTwoFill, bandThreeFill;

    /**
     * When false, paint skips the band arcs entirely.
     */
    private boolean fillEnabled;

    /**
     * Value 2 suppresses the labels, 0 formats them as plain values and any other value as
     * percentages of the maximum; init always sets it to 0.
     */
    private int labelMode;

    /**
     * Passed to truncate as the limit on digits after the decimal point; 0 cuts the text at the
     * point.
     */
    private int labelScale;

    /**
     * Passed to truncate as the limit on the total number of digits kept.
     */
    private int labelPrecision;

    /**
     * Extra pixels between the ring or a tick and a value label; init clamps it to 0..4.
     */
    private int labelGap;
    /**
     * Value spacing between ticks; when it is positive, init uses it to replace the owner's tick
     * count.
     */
    private float tickIncrement;

    /**
     * Text for each tick, where index k holds minValue plus k times the tick pace; init sizes it
     * to tickCount + 1.
     */
    private String[] labelTexts;
    /**
     * Label objects in reverse order of labelTexts, so index 0 holds the highest value and lands
     * at startAngle, which matches the value mapping.
     */
    private ChartText[] labels;

    /**
     * Copied from the owner; paint draws value labels only when this is true.
     */
    private boolean showLabel;

    //指针箭头
    private Graph2DLineNode lineNode;

    //自动生成小标签边长
    private int tickMarkLength;

    /**
     * 绘制正常、警报、错误三个范围的弧线
     * 范围无效或全为0时按值域三等分
     */
    public void
    fillCurve(Graphics2D g) {

        // Works in three stages. First, any band whose low bound is above its high bound is
        // zeroed. Second, if all six bounds are zero, the range is split into equal thirds. Third,
        // each band is clamped to rangeMin..rangeMax and drawn as an open arc. The angle
        // arithmetic needs rangeMax to differ from rangeMin.
        double arcUp = 0;
        double arcMiddle = 0;
        double arcDown = 0;

        double radiusArcTop = 0;

        if (bandOneLow > bandOneHigh) {
            bandOneLow = 0;
            bandOneHigh = 0;
        }
        if (bandTwoLow > bandTwoHigh) {
            bandTwoLow = 0;
            bandTwoHigh = 0;
        }
        if (bandThreeLow > bandThreeHigh) {
            bandThreeLow = 0;
            bandThreeHigh = 0;
        }

        // Example: a range of 0..90 gives bands 0..30, 30..60 and 60..90. Thirds are used only
        // when all six bounds are zero; if any bound is set, a zeroed band stays 0..0 and, after
        // clamping, has no extent.
        if (bandOneLow == 0 && bandOneHigh == 0 && bandThreeLow == 0 &&
            bandThreeHigh == 0 && bandTwoLow == 0 && bandTwoHigh == 0) {
            bandOneLow = rangeMin;
            bandOneHigh = rangeMin + (rangeMax - rangeMin) / 3;

            bandTwoLow = rangeMin + (rangeMax - rangeMin) / 3;
            bandTwoHigh = rangeMin + 2 * (rangeMax - rangeMin) / 3;

            bandThreeLow = rangeMin + 2 * (rangeMax - rangeMin) / 3;
            bandThreeHigh = rangeMax;
        }
        double widthFactor = 0; //弧线长度比例因子
        double heightFactor = 0;

        double bandOneWidthFactor = 0; //弧线长度比例因子
        double bandOneHeightFactor = 0;

        double bandTwoWidthFactor = 0; //弧线长度比例因子
        double bandTwoHeightFactor = 0;

        double bandThreeWidthFactor = 0; //弧线长度比例因子
        double bandThreeHeightFactor = 0;

        // Butt caps keep each band's ends exactly at the computed angles, instead of extending
        // past them by half the stroke width.
        g.setStroke(new BasicStroke(strokeWidth, BasicStroke.CAP_BUTT,
                                    BasicStroke.JOIN_MITER));
        //需填充的弧的范围。0正常。1:警报，2注意
        if (bandOneHigh > rangeMax) {
            bandOneHigh = rangeMax;
        }
        if (bandOneLow < rangeMin) {
            bandOneLow = rangeMin;
        }
        if (bandOneHigh < rangeMin) {
            bandOneHigh = rangeMin;
        }
        if (bandOneLow > rangeMax) {
            bandOneLow = rangeMax;
        }

        // The extent is the band's share of sweepAngle, (high - low) * sweepAngle / range. The
        // start is startAngle plus the band's distance from rangeMax, because rangeMax sits at
        // startAngle. Example: range 0..90, sweep 180, start 0 and band 0..30 give extent 60 and
        // start 120, so the arc covers 120 to 180 degrees, the left end where rangeMin lies.
        bandOneWidthFactor = ( (bandOneHigh - rangeMin) * (sweepAngle) /
                              (rangeMax - rangeMin)) -
            (bandOneLow - rangeMin) * (sweepAngle) / (rangeMax - rangeMin);
        bandOneHeightFactor = ( ( (rangeMax - bandOneHigh) * (sweepAngle) /
                                 (rangeMax - rangeMin)) + startAngle);

        // The bounding box is inset by half the stroke width, so a stroke of strokeWidth centred
        // on this arc fills exactly the ring between the outer and inner circles.
        Arc2D.Double arc2 = new Arc2D.Double(originX + strokeWidth / 2.0f,
                                             originY + strokeWidth / 2.0f,
                                             (radius - strokeWidth / 2.0f) * 2.0f,
                                             (radius - strokeWidth / 2.0f) * 2.0f,
                                             bandOneHeightFactor,
                                             bandOneWidthFactor,
                                             Arc2D.OPEN);

        if (bandOneFill instanceof ChartColorPattern) {
            g.setColor( ( (ChartColorPattern) bandOneFill).getColor());
            g.draw(arc2);
        }

        // Same clamping and same extent and start computation as the first band.
        if (bandTwoHigh > rangeMax) {
            bandTwoHigh = rangeMax;
        }
        if (bandTwoLow < rangeMin) {
            bandTwoLow = rangeMin;
        }
        if (bandTwoHigh < rangeMin) {
            bandTwoHigh = rangeMin;
        }
        if (bandTwoLow > rangeMax) {
            bandTwoLow = rangeMax;
        }


        bandTwoWidthFactor = ( (bandTwoHigh - rangeMin) * (sweepAngle) /
                              (rangeMax - rangeMin)) -
            (bandTwoLow - rangeMin) * (sweepAngle) / (rangeMax - rangeMin);
        bandTwoHeightFactor = ( ( (rangeMax - bandTwoHigh) * (sweepAngle) /
                                 (rangeMax - rangeMin)) + startAngle);

        arc2 = new Arc2D.Double(originX + strokeWidth / 2.0f,
                                originY + strokeWidth / 2.0f,
                                (radius - strokeWidth / 2.0f) * 2.0f,
                                (radius - strokeWidth / 2.0f) * 2.0f,
                                bandTwoHeightFactor, bandTwoWidthFactor,
                                Arc2D.OPEN);

        if (bandTwoFill instanceof ChartColorPattern) {
            g.setColor( ( (ChartColorPattern) bandTwoFill).getColor());
            g.draw(arc2);
        }

        // Same computation again, for the third band.
        if (bandThreeHigh > rangeMax) {
            bandThreeHigh = rangeMax;
        }
        if (bandThreeLow < rangeMin) {
            bandThreeLow = rangeMin;
        }
        if (bandThreeHigh < rangeMin) {
            bandThreeHigh = rangeMin;
        }
        if (bandThreeLow > rangeMax) {
            bandThreeLow = rangeMax;
        }


        bandThreeWidthFactor = ( (bandThreeHigh - rangeMin) * (sweepAngle) /
                                (rangeMax - rangeMin)) -
            (bandThreeLow - rangeMin) * (sweepAngle) / (rangeMax - rangeMin);
        bandThreeHeightFactor = ( ( (rangeMax - bandThreeHigh) * (sweepAngle) /
                                   (rangeMax - rangeMin)) + startAngle);

        arc2 = new Arc2D.Double(originX + strokeWidth / 2.0f,
                                originY + strokeWidth / 2.0f,
                                (radius - strokeWidth / 2.0f) * 2.0f,
                                (radius - strokeWidth / 2.0f) * 2.0f,
                                bandThreeHeightFactor, bandThreeWidthFactor,
                                Arc2D.OPEN);

        if (bandThreeFill instanceof ChartColorPattern) {
            g.setColor( ( (ChartColorPattern) bandThreeFill).getColor());
            g.draw(arc2);
        }
    }

    /**
     * Returns the itemPaths field itself, so its shapes reflect the last paint and change on the
     * next one.
     */
    public Shape[] getItemShapes() {
        return itemPaths;
    }

    /**
     * Builds and draws the pointer for data row i of this dial's column, stores its outline in
     * itemPaths[i] and its tip in tipX and tipY. A value outside rangeMin..rangeMax, or one
     * flagged as null, leaves the path empty and draws nothing.
     */
    public void drawLine(Graphics2D g, int i) {
        double angle = 0;

        double cosine = 0;
        double sine = 0;

        double sita1 = 0;
        double sine1 = 0;
        double cosine1 = 0;
        double radius1 = 0;

        double sita2 = 0;
        double sine2 = 0;
        double cosine2 = 0;

        float x1 = 0;
        float y1 = 0;

        float x2 = 0;

        float y2 = 0;

        currentValue = dials.getValue(i, column);

        // Resetting first means an early return leaves an empty shape rather than the pointer from
        // the previous paint.
        itemPaths[i].reset();

        if ( (currentValue > rangeMax) ||
            (currentValue < rangeMin) || (dials.isNullValue(i, column))) {
            return;
        }

        // The (int) cast drops the fractional degrees of the offset from startAngle. Using 180
        // minus the Arc2D angle makes the later centerX - r*cos form land on that Arc2D angle.
        // Example: start 0, sweep 180, range 0..100 and value 33 give an offset of 120.6, cut to
        // 120, so angle is 60 and the tip lies at arc angle 120, upper left.
        angle = ( (float) (180 - startAngle -
                           (int) (sweepAngle * (rangeMax - currentValue) /
                                  (rangeMax - rangeMin))));
        angle = Math.PI * angle / 180.0;//转换成 sin cos 需要的角度

        cosine = Math.cos(angle);
        sine = Math.sin(angle);
        // sita1 and sita2 lie 7.5 degrees (PI/24) on either side of the pointer direction; form 1
        // uses them for its side corners at distance radius1.
        sita1 = angle - Math.PI / 24;
        sine1 = Math.sin(sita1);
        cosine1 = Math.cos(sita1);
        radius1 = radius * .2f / Math.cos(Math.cos(Math.PI / 24));
        // The tip sits 9 pixels beyond the outer circle along the pointer direction.
        x2 = centerX - (int) ( (radius + 9) * cosine);
        y2 = centerY - (int) ( (radius + 9) * sine);
        tipX[i] = x2;
        tipY[i] = y2;
        sita2 = angle + Math.PI / 24;
        sine2 = Math.sin(sita2);
        cosine2 = Math.cos(sita2);
        switch (shapeType) {
            case 0:
                // Form 0 is a triangle with an 8-pixel base across the centre, perpendicular to
                // the pointer; the path closes back at its first corner.
                itemPaths[i].moveTo( (float) (centerX - 4 * sine),
                                    (float) (centerY + 4 * cosine));
                itemPaths[i].lineTo( (float) (centerX + 4 * sine),
                                    (float) (centerY - 4 * cosine));
                itemPaths[i].lineTo(tipX[i], tipY[i]);
                itemPaths[i].lineTo( (float) (centerX - 4 * sine),
                                    (float) (centerY + 4 * cosine));
                if (itemFills[i] != null) {
                    itemFills[i].fill(g, itemPaths[i]);
                }
                break;
            case 1:
                // Form 1 is a kite running from the centre through one side corner to the tip,
                // then through the other side corner back to the centre.
                itemPaths[i].moveTo( (float) centerX, (float) centerY);
                x1 = (float) (centerX - radius1 * cosine1);
                y1 = (float) (centerY - radius1 * sine1);
                itemPaths[i].lineTo(x1, y1);
                itemPaths[i].lineTo(tipX[i], tipY[i]);
                x2 = (float) (centerX - radius1 * cosine2);
                y2 = (float) (centerY - radius1 * sine2);
                itemPaths[i].lineTo(x2, y2);
                itemPaths[i].lineTo( (float) centerX, (float) centerY);
                if (itemFills[i] != null) {
                    itemFills[i].fill(g, itemPaths[i]);
                }
                break;
            case 2:
                // Form 2 needs a solid colour fill and a dash pattern other than 9; otherwise it
                // draws nothing and leaves the path empty.
                if ((!(itemFills[i] instanceof ChartColorPattern)) ||
                    linePen.getDashPattern() == 9) {
                    break;
                }
                // The colour is set on linePen, which every row uses, so after this call the pen
                // keeps the colour of the last row drawn.
                linePen.setPenColor( (ChartColorPattern) itemFills[i]);
                g.setColor( ( (ChartColorPattern) itemFills[i]).getColor());

                // The shaft runs from a point radius/6 on the opposite side of the centre to a
                // point 12 pixels inside the outer circle, where the head is drawn.
                x1 = (float) (centerX - (radius - 12) * cosine);
                y1 = (float) (centerY - (radius - 12) * sine);

                itemPaths[i].reset();
                itemPaths[i].moveTo( (float) (centerX + radius * cosine / 6),
                                    (float) (centerY + radius * sine / 6));
                itemPaths[i].lineTo(x1, y1);

                linePen.draw(g, itemPaths[i]);

                g.setColor(Color.black);
                // Draws a black hub at the centre whose diameter is the pen width plus 4 pixels.
                g.fill(new Arc2D.Double(centerX -
                                        (linePen.getPenWidth() + 4.0f) / 2.0f,
                                        centerY -
                                        (linePen.getPenWidth() + 4.0f) / 2.0f,
                                        linePen.getPenWidth() + 4.0f,
                                        linePen.getPenWidth() + 4.0f, 0.f, 360.0f, Arc2D.OPEN));
                g.setColor( ( (ChartColorPattern) itemFills[i]).getColor());
                // Rotating about the shaft end lets lineNode draw the head in its own fixed
                // orientation. The rotation must be undone below, because g is shared with every
                // later drawing step.
                g.rotate(angle + Math.PI * 2 - Math.PI / 2.0, (int) x1, (int) y1);

                switch (arrowStyle) {
                    case 0:
                        lineNode.drawNode(g, (int) x1, (int) y1, 13);
                        break;
                    case 1:
                        lineNode.drawNode(g, (int) x1, (int) y1, 12);
                        break;
                    case 2:
                        lineNode.drawNode(g, (int) x1, (int) y1, 2);
                        break;
                } // end of switch
                // The stored shape becomes a 10 by 10 axis-aligned square around the head rather
                // than the shaft; the path's coordinates are not affected by the rotation of g.
                itemPaths[i].reset();
                itemPaths[i].moveTo(x1 - 5, y1 + 5);
                itemPaths[i].lineTo(x1 + 5, y1 + 5);
                itemPaths[i].lineTo(x1 + 5, y1 - 5);
                itemPaths[i].lineTo(x1 - 5, y1 - 5);
                itemPaths[i].lineTo(x1 - 5, y1 + 5);

                g.rotate( -angle - Math.PI * 2 + Math.PI / 2.0, (int) x1,
                         (int) y1);
                break;

        } // end of switch

    }

    /**
     * Shortens a numeric string in place to at most length digits, of which at most scale come
     * after the decimal point, and keeps any exponent part. Non-digits such as a sign are kept but
     * not counted, and negative limits count as 0.
     */
    public void truncate(ChartText text, int scale, int length) {
        String str;
        char i_char;
        int i, valid, valid1, point;
        int signal;
        int length1, scale1;

        length1 = (length < 0) ? 0 : length;
        scale1 = (scale < 0) ? 0 : scale;

        valid = valid1 = i = point = 0;
        str = text.getText();
        // Example: "123.4567" with scale 2 and length 5 stops after the fifth digit with i at 6,
        // keeping "123.45". A character that reaches a limit is kept, because i advances after it
        // is counted.
        while (length1 > valid && (scale1 > valid1 || scale1 == 0) &&
               i < (str.length())) {
            i_char = str.charAt(i);
            if (Character.isDigit(i_char)) {
                valid++;
                if (point != 0) {
                    valid1++;
                }
            }
            // With scale 0, the point and everything after it are dropped; "1.5E3" with scale 0
            // becomes "1" plus the exponent, giving "1E3".
            if (i_char == '.') {
                point = 1;
                if (scale1 == 0) {
                    break;
                }
            }
            // The digit scan stops at the exponent marker; the exponent is appended below,
            // starting at the first 'E', or at the first 'e' if there is no 'E'.
            if (i_char == 'E' || i_char == 'e') {
                break;
            }
            i++;
        }

        signal = str.indexOf('E');
        if (signal == -1) {
            signal = str.indexOf('e');
        }

        // With length 0, none of the leading digits are kept, leaving only an exponent part if one
        // is present.
        text.setText(new StringBuffer().append(str.substring(0, i)).append(
                                               signal !=
                                               -1 ? str.substring(signal) : "").
                     toString());
    }

    /**
     * Only stores the owner and the column; init must run before paint or any drawing method,
     * because they rely on the fields it fills.
     */
    public Graph2DGuageDial(Graph2DGuageDials dials, int column) {
        this.dials = dials;
        this.column = column;
    }

    /**
     * The drawing order sets what overlaps what: bands first, then ticks and the outline, pointers
     * over those, and text on top.
     */
    public void paint(Graphics2D g) {
        if (fillEnabled) {
            fillCurve(g);
        }

        drawTickMark(g); //画小标签

        drawCurve(g);
        for (int i = 0; i < itemCount; i++) {
            // Rows whose dataset value is null are skipped; this cast requires the owner's dataset
            // to be a Chart1DDataSet.
            if ( ( (Chart1DDataSet) dials.dataset).getValue(i, column) == null) {
                continue;
            }

            drawLine(g, i);
        }

        drawColName(g);
        if (showLabel) {
            drawValueLabel(g);
        }

    }

    /**
     * Returns the pointer outline for row i from the last paint; it is empty if that row was
     * skipped or its value was out of range.
     */
    public Shape getItemShape(int i) {
        return itemPaths[i];
    }

    /**
     * Empty; all placement is computed in init and in the draw methods.
     */
    public void locate() {
    }

    /**
     * Copies labelTexts into labels in reverse order: with five texts, labels[0] gets
     * labelTexts[4] and labels[4] gets labelTexts[0]. labels must be at least as long as
     * labelTexts, and a null labelTexts leaves labels unchanged. Each call creates new ChartText
     * objects, so no earlier styling carries over.
     */
    public void setLabels(String[] labelTexts, ChartText[] labels) {
        if (labelTexts == null) {
            return;
        }

        for (int i = labelTexts.length - 1; i >= 0; i--) {
            labels[labelTexts.length - i - 1] = new ChartText(labelTexts[i]);
        }
    }

    /**
     * Draws the dial outline with curvePen. Form 0 draws the outer and inner arcs plus two radial
     * edges joining them at startAngle and stopAngle. Form 1 draws one arc along the middle of the
     * ring.
     */
    public void drawCurve(Graphics2D g) {
        switch (curveType) {
            case 0:
                Arc2D.Double outerArc = new Arc2D.Double(originX, originY,
                    radius * 2, radius * 2, startAngle, sweepAngle,
                    Arc2D.OPEN);
                Arc2D.Double innerArc = new Arc2D.Double(innerOriginX,
                    innerOriginY, innerRadius * 2, innerRadius * 2, startAngle,
                    sweepAngle, Arc2D.OPEN);

                GeneralPath leftEdge = new GeneralPath();
                GeneralPath rightEdge = new GeneralPath();

                // The first pair of points are the outer and inner ends of the edge at startAngle,
                // and the second pair are the ends at stopAngle. centerX + r*cos and centerY -
                // r*sin follow the Arc2D convention, with y growing downward.
                float innerLeftX = (float) centerX + (float) (radius * Math.cos(Math.PI * startAngle / 180));
                float innerLeftY = (float) centerY -
                    (float) (radius * Math.sin(Math.PI * startAngle / 180));
                float innerRightX = (float) centerX + (float) (innerRadius * Math.cos(Math.PI * startAngle / 180));
                float innerRightY = (float) centerY - (float) (innerRadius * Math.sin(Math.PI * startAngle / 180));
                float outerLeftX = (float) centerX + (float) (radius * Math.cos(Math.PI * stopAngle / 180));
                float outerLeftY = (float) centerY -
                    (float) (radius * Math.sin(Math.PI * stopAngle / 180));
                float outerRightX = (float) centerX + (float) (innerRadius * Math.cos(Math.PI * stopAngle / 180));
                float outerRightY = (float) centerY - (float) (innerRadius * Math.sin(Math.PI * stopAngle / 180));

                // A NullPointerException raised while building or drawing these paths is caught
                // and ignored, leaving the outline partly or wholly undrawn.
                try {
                    GeneralPath leftEdge1 = new GeneralPath(innerArc);

                    GeneralPath rightEdge1 = new GeneralPath(outerArc);

                    leftEdge.moveTo(innerLeftX, innerLeftY);
                    leftEdge.lineTo(innerRightX, innerRightY);

                    rightEdge.moveTo(outerLeftX, outerLeftY);
                    rightEdge.lineTo(outerRightX, outerRightY);

                    curvePen.draw(g, leftEdge1);
                    curvePen.draw(g, rightEdge1);
                    curvePen.draw(g, leftEdge);
                    curvePen.draw(g, rightEdge);

                } catch (NullPointerException e) {
                }
                break;
            case 1:
                // middleRadius equals radius minus half the stroke. The box origin averages the
                // outer and inner origins with integer division, which puts the arc's centre on
                // the dial centre.
                double middleRadius = innerRadius + strokeWidth / 2.0;
                Arc2D.Double middleArc = new Arc2D.Double( (originX +
                    innerOriginX) / 2,
                    (originY + innerOriginY) / 2, middleRadius * 2,
                    middleRadius * 2,
                    startAngle,
                    sweepAngle, Arc2D.OPEN);

                GeneralPath path = new GeneralPath(middleArc);
                curvePen.draw(g, path);
                break;

        }
    }

    /**
     * Shortens text in place until it fits within textLimit and appends "...". Nothing changes if
     * the text already fits, or if textLimit is not wider than the ellipsis itself; g is not used.
     */
    public void adjust(Graphics2D g, ChartText text) {
        float remainWidth = (float) (new ChartText("...").getBounds().getWidth());
        float textWidth = (float) (text.getBounds().getWidth());
        int textLen = text.getText().length();

        // text1 is the same object as text, so each pass drops one more character from the
        // previous pass's result. At i = 0 the empty string always fits, so at worst the loop ends
        // with "..." alone.
        ChartText text1 = text;
        if ( (textWidth > textLimit) && (textLimit > remainWidth)) {
            for (int i = textLen - 1; i >= 0; i--) {
                text1.setText(text.getText().substring(0, i));
                if ( (float) text1.getBounds().getWidth() <
                    (textLimit - remainWidth)) {
                    text.setText(new StringBuffer().append(text.getText().
                        substring(0, i)).append("...").
                                 toString());
                    break;
                }
            }
        } else {
            return;
        }
    }

    /**
     * Copies configuration from the owner and derives the geometry and array sizes; calling it
     * again rebuilds the per-row paths and the label arrays.
     */
    public void init() {
        labelMode = 0;
        labelPrecision = dials.getLabelPrecision();
        labelScale = dials.getLabelScale();
        labelGap = dials.getLabelAxisGap();
        // strokeWidth is read here but only finalised below, once radius is known.
        strokeWidth = dials.getOuterInnerGap();

        startAngle = dials.getStartAngle();
        stopAngle = dials.getStopAngle();
        sweepAngle = stopAngle - startAngle;

        lineNode = new Graph2DLineNode();

        shapeType = dials.getLineStyle();
        curveType = dials.getCurveStyle();
        tickMarkStyle = dials.getTickMarkStyle();

        arrowStyle = dials.getArrowStyle();
        fillEnabled = dials.isFillGuageCurve();
        bandOneHigh = dials.getNormalValueMax();
        bandOneLow = dials.getNormalValueMin();
        bandTwoHigh = dials.getAlertValueMax();
        bandTwoLow = dials.getAlertValueMin();
        bandThreeHigh = dials.getErrorValueMax();
        bandThreeLow = dials.getErrorValueMin();
        bandOneFill = dials.getNormalPattern();
        bandTwoFill = dials.getAlertPattern();
        bandThreeFill = dials.getErrorPattern();
        curvePen = dials.getCurvePen();
        tickPen = dials.getTickPen();
        linePen = dials.getLinePen();
        tickMarkLength = dials.getTickMarkLength();

        itemFills = dials.getSeriesPattern();
        name = dials.getColName(column);
        nameLabel = new ChartText(name);

        labelTextStyle = dials.getColNameTextStyle();
        nameLabel.setTextStyle(labelTextStyle);

        valueTextStyle = dials.getValueTextStyle();

        showLabel = dials.isShowLabel();

        originX = (int) dials.getOuterX(column); //得到外切圆左上角 X坐标
        originY = (int) dials.getOuterY(column); //得到外切圆左上角 Y坐标
        radius = (int) dials.getOuterRadius(); //得到该仪表盘的半径
        // Capping the ring width at the radius keeps innerRadius at zero or above. Example: radius
        // 100 and gap 30 give innerRadius 70, an inner origin 30 pixels in, and the centre at
        // origin plus 100.
        strokeWidth = (strokeWidth > radius) ? radius : strokeWidth; //环的宽度 < 仪表的半径
        innerRadius = radius - strokeWidth; //得到内切圆的半径
        innerOriginX = originX + strokeWidth; //内切圆的左上角 X坐标
        innerOriginY = originY + strokeWidth; //内切圆的左上角 Y坐标
        centerX = originX + radius;
        centerY = originY + radius;

        // One path and one tip per data row; these sizes stay fixed until init runs again.
        itemCount = dials.getRow(); //得到数据个数
        tipX = new float[itemCount];
        tipY = new float[itemCount];
        itemPaths = new GeneralPath[itemCount];

        for (int i = 0; i < itemCount; i++) {
            itemPaths[i] = new GeneralPath();
        }

        rangeMax = dials.getMaxValue();
        rangeMin = dials.getMinValue();
        tickIncrement = dials.getAxisIncrement();
        tickCount = dials.getNumOfTicks();
        labelGap = (labelGap > 0) ? labelGap : 0;
        labelGap = (labelGap > 4) ? 4 : labelGap;

        // A positive increment replaces the owner's tick count, using truncated division. Example:
        // range 0..100 with increment 15 gives 6 ticks.
        if (tickIncrement > 0) {
            tickCount = ( (int) ( (rangeMax - rangeMin) / tickIncrement));
        }

        // tickCount intervals need tickCount + 1 labels, counting both ends.
        labelTexts = new String[tickCount + 1];
        labels = new ChartText[tickCount + 1];
    }

    /**
     * Formats one label per tick, places each just outside or just inside the ring according to
     * tickMarkStyle, then styles, trims and draws it. Label values come from the owner's minValue
     * and tick pace, not from rangeMin or tickIncrement.
     */
    public void drawValueLabel(Graphics2D g) {
        double sine, cosine;
        float labelX = 0, labelY = 0;
        float angle;
        double angle1 = 0;
        float labelWidth, labelHeight;
        double radius1;

        float maxValue, minValue; // 仪表值域的最大值和最小值

        double step;

        if (labelMode == 2) {
            return;
        }

        textLimit = dials.getLabelWidth();
        maxValue = dials.getMaxValue();
        minValue = dials.getMinValue();
        // The fallback of 100 only affects the percentage branch, where maxValue is the divisor.
        if ( (maxValue == minValue) && (maxValue == 0)) {
            maxValue = 100.f;
        }

        double tickPace = dials.getTickPace();

        ChartDataFilter filter = dials.dataset.getDataFilter();
        for (int k = 0; k < tickCount + 1; k++) {
            Double.valueOf(String.valueOf(minValue + k * tickPace));
            // When the dataset has a filter, the filter formats the value and receives the tick
            // index k, and its output is later left untruncated.
            if (filter != null) {
                String result = filter.filter(new Double(minValue +
                    k * tickPace),
                                              k);
                labelTexts[k] = result;
            } else {
                if (labelMode == 0) {
                    labelTexts[k] = ChartRenderTools.truncate( (float) (
                        minValue + k * tickPace), labelScale, labelPrecision);
                } else { // 百分比
                    // Percentage mode cuts the result to a whole percent before formatting: a
                    // value of 37 with a maximum of 80 gives 46.
                    labelTexts[k] = ChartRenderTools.truncate(
                        ( (int) ( (minValue + k * tickPace) / maxValue *
                                 100)), labelScale, labelPrecision);
                }
            }
        }

        setLabels(labelTexts, labels);
        // Ticks are spaced sweepAngle / tickCount degrees apart, with loop 0 at startAngle. angle
        // is again 180 minus the Arc2D angle, so the label point is centerX - r*cos, centerY -
        // r*sin.
        step = sweepAngle / ( (float) tickCount);

        for (int loop = 0; loop < tickCount + 1; loop++) {
            angle = (float) (180 - startAngle - loop * step);
            angle1 = Math.PI * angle / 180.0;

            //得到正旋值和余弦值
            sine = Math.sin(angle1);
            cosine = Math.cos(angle1);

            // Label radius depends on the style: styles 0 and 3 sit labelGap beyond the outer
            // circle, style 1 sits beyond the outward tick, and style 2 sits inside the inner
            // circle past the inward tick. Any other style leaves labelX and labelY at the
            // previous label's values.
            switch (tickMarkStyle) {

                case 0:
                    radius1 = radius + labelGap;
                    labelWidth = (float) labels[loop].getBounds().getWidth();
                    labelHeight = (float) labels[loop].getBounds().getHeight();

                    // cosine > 0 puts the point on the left half, so the label is right-aligned to
                    // it and extends away from the ring. It is centred instead when angle is above
                    // 88 or below -88 degrees, near the top or bottom.
                    if (cosine > 0) {
                        if ( (90f - angle < 2) || (angle - 270f + 360f < 2)) {
                            labelX = (float) (centerX - radius1 * cosine -
                                              (labelWidth / 2.0f));

                        } else {
                            labelX = (float) ((centerX - radius1 * cosine) -
                                              labelWidth);

                        }
                        // Only a point with sine exactly 0, which is horizontal, is shifted up by
                        // half the label height; every other point uses its own y.
                        if (sine > 0) {
                            labelY = (float) (centerY - radius1 * sine);

                        } else if (sine == 0) {
                            labelY = (float) ( (centerY - radius1 * sine) -
                                              (labelHeight / 2.0f));

                        } else {
                            labelY = (float) (centerY - radius1 * sine);

                        }
                    } else if (cosine == 0) {
                        if (cosine > 0) {
                            labelX = (float) (centerX - radius1 * cosine -
                                              (labelWidth / 2.0f));
                            labelY = (float) ( (centerY - radius1 * sine) -
                                              labelHeight);

                        } else {
                            labelX = (float) (centerX - radius1 * cosine -
                                              (labelWidth / 2.0f));
                            labelY = (float) (centerY - radius1 * sine);
                        }

                    } else {
                        // On the right half, the label starts at the point; it is centred instead
                        // when angle is below 92 degrees, just past the top.
                        if ( (angle - 90f < 2f) || (270f - angle + 360f < 2f)) {
                            labelX = (float) (centerX - radius1 * cosine -
                                              (labelWidth / 2.0f));

                        } else {
                            labelX = (float) (centerX - radius1 * cosine);

                        }
                        if (sine > 0) {
                            labelY = (float) (centerY - radius1 * sine);

                        } else if (sine == 0) {
                            labelY = (float) ( (centerY - radius1 * sine) -
                                              (labelHeight / 2.0f));

                        } else {
                            labelY = (float) (centerY - radius1 * sine);

                        }
                    }

                    break;

                case 1:
                   // Style 1 adds the tick length so the label clears the outward-pointing major
                   // tick; the alignment rules below match style 0.
                   radius1 = radius + tickMarkLength + labelGap;
                    labelWidth = (float) labels[loop].getBounds().getWidth();
                    labelHeight = (float) labels[loop].getBounds().getHeight();

                    if (cosine > 0) {
                        if ( (90f - angle < 2) ||
                            (angle + 360f - 270f < 2)) {
                            labelX = (float) (centerX - radius1 * cosine -
                                              (labelWidth / 2.0f));
                        } else {
                            labelX = (float) ((centerX - radius1 * cosine) -
                                              labelWidth);

                        }
                        if (sine > 0) {
                            labelY = (float) (centerY - radius1 * sine);

                        } else if (sine == 0) {
                            labelY = (float) ( (centerY - radius1 * sine) -
                                              (labelHeight / 2.0f));

                        } else {
                            labelY = (float) (centerY - radius1 * sine);

                        }

                    } else if (cosine == 0) {
                        if (sine > 0) {
                            labelX = (float) (centerX - radius1 * cosine -
                                              (labelWidth / 2.0f));
                            labelY = (float) ( (centerY - radius1 * sine) -
                                              labelHeight);
                        } else {
                            labelX = (float) (centerX - radius1 * cosine -
                                              (labelWidth / 2.0f));
                            labelY = (float) (centerY - radius1 * sine);
                        }
                    } else {
                        if ( (angle - 90f < 2f) ||
                            (270f - angle + 360f < 2f)) {
                            labelX = (float) (centerX - radius1 * cosine -
                                              labelWidth / 2.0f);
                        } else {
                            labelX = (float) (centerX - radius1 * cosine);
                        }
                        if (sine > 0) {
                            labelY = (float) (centerY - radius1 * sine);
                        } else if (sine == 0) {
                            labelY = (float) ( (centerY - radius1 * sine) -
                                              labelHeight / 2.0f);
                        } else {
                            labelY = (float) (centerY - radius1 * sine);
                        }

                    }

                    break;

                case 2:
                    radius1 = innerRadius - tickMarkLength - labelGap;
                    labelWidth = (float) labels[loop].getBounds().getWidth();
                    labelHeight = (float) labels[loop].getBounds().getHeight();

                    // Inside the ring the horizontal alignment is mirrored: left-half labels start
                    // at the point and right-half labels end at it, so the text extends toward the
                    // centre.
                    if (cosine > 0) {
                        if ( (90f - angle < 2) ||
                            (angle - 270f + 360f < 2)) {
                            labelX = (float) (centerX - radius1 * cosine -
                                              labelWidth / 2.0f);
                        } else {
                            labelX = (float) (centerX - radius1 * cosine);
                        }
                        if (sine > 0) {
                            labelY = (float) (centerY - radius1 * sine);
                        } else if (sine == 0) {
                            labelY = (float) ( (centerY - radius1 * sine) -
                                              labelHeight / 2.0f);
                        } else {
                            labelY = (float) (centerY - radius1 * sine);
                        }
                    } else if (cosine == 0) {
                        // For a vertical point inside the ring, the top label's y is the point
                        // itself and the bottom label's y is raised by the full label height.
                        if (sine > 0) {
                            labelX = (float) (centerX - radius1 * cosine -
                                              labelWidth / 2.0f);
                            labelY = (float) (centerY - radius1 * sine);
                        } else {
                            labelX = (float) (centerX - radius1 * cosine -
                                              labelWidth / 2.0f);
                            labelY = (float) ( (centerY - radius1 * sine) -
                                              labelHeight);
                        }
                    } else {
                        if ( (angle - 90f < 2f) ||
                            (270f - angle + 360f < 2f)) {
                            labelX = (float) (centerX - radius1 * cosine -
                                              labelWidth / 2.0f);
                        } else {
                            labelX = (float) ( (centerX - radius1 * cosine) -
                                              labelWidth);
                        }
                        if (sine > 0) {
                            labelY = (float) (centerY - radius1 * sine);
                        } else if (sine == 0) {
                            labelY = (float) ( (centerY - radius1 * sine) -
                                              labelHeight / 2.0f);
                        } else {
                            labelY = (float) (centerY - radius1 * sine);
                        }
                    }
                    break;

                case 3:
                    // Style 3 places labels like style 0, just beyond the outer circle, since its
                    // ticks stay within the ring.
                    radius1 = radius + labelGap;
                    labelWidth = (float) labels[loop].getBounds().getWidth();
                    labelHeight = (float) labels[loop].getBounds().getHeight();

                    if (cosine > 0) {
                        if ( (90f - angle < 2) ||
                            (angle - 270f + 360f < 2)) {
                            labelX = (float) (centerX - radius1 * cosine -
                                              (labelWidth / 2.0f));
                        } else {
                            labelX = (float) ((centerX - radius1 * cosine) -
                                              labelWidth);
                        }

                        if (sine > 0) {
                            labelY = (float) (centerY - radius1 * sine);
                        } else if (sine == 0) {
                            labelY = (float) ( (centerY - radius1 * sine) -
                                              (labelHeight / 2.0f));
                        } else {
                            labelY = (float) (centerY - radius1 * sine);
                        }
                    } else if (cosine == 0) {
                        if (cosine > 0) {
                            labelX = (float) (centerX - radius1 * cosine -
                                              (labelWidth / 2.0f));
                            labelY = (float) ( (centerY - radius1 * sine) -
                                              labelHeight);
                        } else {
                            labelX = (float) (centerX - radius1 * cosine -
                                              (labelWidth / 2.0f));
                            labelY = (float) (centerY - radius1 * sine);
                        }

                    } else {
                        if ( (angle - 90f < 2f) ||
                            (270f - angle + 360f < 2f)) {
                            labelX = (float) (centerX - radius1 * cosine -
                                              labelWidth / 2.0f);
                        } else {
                            labelX = (float) (centerX - radius1 * cosine);
                        }
                        if (sine > 0) {
                            labelY = (float) (centerY - radius1 * sine);
                        } else if (sine == 0) {
                            labelY = (float) ( (centerY - radius1 * sine) -
                                              labelHeight / 2.0f);
                        } else {
                            labelY = (float) (centerY - radius1 * sine);
                        }
                    }
                    break;
            }

           // After placement, the label gets the value style. Unfiltered text is then cut to
           // labelPrecision digits with at most labelScale after the point, shortened to fit the
           // label width, and drawn.
           labels[loop].setTextStyle(valueTextStyle);
            if (filter == null)
                truncate(labels[loop], labelScale, labelPrecision);
            adjust(g, labels[loop]);
            labels[loop].drawText(g, labelX, labelY);
        }
    }


    /**
     * Draws 2 * tickCount + 1 radial tick lines with tickPen, spaced at half the label spacing:
     * even i fall on label positions and odd i fall halfway between. Row i holds one end of a tick
     * and row i + 2 * tickCount + 1 holds the other.
     */
    public void drawTickMark(Graphics2D g) {
        float[][] tickMarkPointCoordinates = new float[ (2 * tickCount + 1) *
            2][2];
        double angle1 = 0;
        double angle;
        double cosine = 0;
        double sine = 0;
        int i;

        // Example: a sweep of 180 and 4 ticks give steps of 22.5 degrees and 9 marks; marks 0, 2,
        // 4, 6 and 8 sit at 0, 45, 90, 135 and 180 degrees from startAngle.
        angle = sweepAngle / (2.0d * tickCount);
        GeneralPath path = new GeneralPath();

        for (i = 0; i < 2 * tickCount + 1; i++) {
            angle1 = Math.PI * (180.0d - i * angle - startAngle) / 180.0d;
            cosine = Math.cos(angle1);
            sine = Math.sin(angle1);
            switch (tickMarkStyle) {
                // Style 1: major marks run from tickMarkLength outside the outer circle to the
                // inner circle, and minor marks span only the ring.
                case 1:
                    if (i % 2 == 0) {
                        tickMarkPointCoordinates[i][0] = (float) (centerX -
                            (radius + tickMarkLength) * cosine);
                        tickMarkPointCoordinates[i][1] = (float) (centerY -
                            (radius + tickMarkLength) * sine);
                    } else {
                        tickMarkPointCoordinates[i][0] = (float) (centerX -
                            radius * cosine);
                        tickMarkPointCoordinates[i][1] = (float) (centerY -
                            radius * sine);
                    }
                    tickMarkPointCoordinates[i + 2 * tickCount + 1][0] = (float) (centerX -
                        innerRadius *
                        cosine);
                    tickMarkPointCoordinates[i + 2 * tickCount + 1][1] = (float) (centerY -
                        innerRadius *
                        sine);
                    break;

                // Style 3: every mark spans exactly the ring, from the outer circle to the inner
                // one.
                case 3:
                    tickMarkPointCoordinates[i][0] = (float) (centerX -
                        radius * cosine);
                    tickMarkPointCoordinates[i][1] = (float) (centerY -
                        radius * sine);

                    tickMarkPointCoordinates[i + 2 * tickCount + 1][0] = (float) (centerX -
                        innerRadius *
                        cosine);
                    tickMarkPointCoordinates[i + 2 * tickCount + 1][1] = (float) (centerY -
                        innerRadius *
                        sine);
                    break;

                // Style 2: major marks reach tickMarkLength inside the inner circle, and minor
                // marks span the ring. For any other style both ends keep their default of 0, so
                // each drawn path is a zero-length segment at the origin.
                case 2:
                    if (i % 2 == 0) {
                        tickMarkPointCoordinates[i][0] = (float) (centerX -
                            (innerRadius - tickMarkLength) * cosine);
                        tickMarkPointCoordinates[i][1] = (float) (centerY -
                            (innerRadius - tickMarkLength) * sine);
                    } else {
                        tickMarkPointCoordinates[i][0] = (float) (centerX -
                            innerRadius * cosine);
                        tickMarkPointCoordinates[i][1] = (float) (centerY -
                            innerRadius * sine);
                    }

                    tickMarkPointCoordinates[i + 2 * tickCount + 1][0] = (float) (centerX -
                        radius * cosine);
                    tickMarkPointCoordinates[i + 2 * tickCount + 1][1] = (float) (centerY -
                        radius * sine);
                    break;
            }

            // One path object is reused; reset clears the previous mark before each line is drawn.
            path.reset();
            path.moveTo(tickMarkPointCoordinates[i][0],
                        tickMarkPointCoordinates[i][1]);
            path.lineTo(tickMarkPointCoordinates[i + 2 * tickCount + 1][0],
                        tickMarkPointCoordinates[i + 2 * tickCount + 1][1]);
            tickPen.draw(g, path);
        }
    }

    /**
     * Draws the column name centred on the dial's vertical centre line, after shortening it to the
     * owner's label width. For a half dial from 0 to 180 degrees the name goes 1.5 label heights
     * below the centre; for any other layout it goes half a height above.
     */
    public void drawColName(Graphics2D g) {
        textLimit = dials.getLabelXWidth();
        adjust(g, nameLabel);
        nameLabel.getTextStyle().
            setRotation(0.0);
        float width = (float) (nameLabel.getBounds().getWidth());
        float height = (float) (nameLabel.getBounds().getHeight());

        float x, y; //text分别左下角坐标

        if ( (startAngle == 0) && (stopAngle == 180)) {
           x = (centerX - width / 2.0f);
            y = (centerY + height * 3.0f / 2.0f);

        } else {
           x = (centerX - width / 2.0f);
            y = (centerY - height / 2.0f);
        }
        nameLabel.drawText(g, x, y);
    }

}
