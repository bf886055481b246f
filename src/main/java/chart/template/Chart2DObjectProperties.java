/*
 * Holds the display settings for several 2D chart kinds as plain fields with getters and setters:
 * labels, the data line, two threshold lines, a mean line, stock-chart lines, up and down bar
 * fills, radar fill and contour, and gauge ranges, fills, angles and curve. The no-argument
 * constructor sets the defaults, and clone copies the object by passing every field to the
 * all-argument constructor. The copy is shallow, so pen, color and fill objects are shared between
 * the original and the clone. Three colors are stored as packed RGB ints, and their getters build
 * a new Color on each call.
 */
package chart.template;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;

public class Chart2DObjectProperties implements Cloneable
{

    /**
     * The copy goes through the full constructor instead of Object.clone, so any new field has to
     * be added to that constructor and to this argument list at the same position.
     */
    public Object clone()
    {
        // Arguments must follow the constructor's parameter order exactly; many neighbours share a
        // type (runs of ints, floats and booleans), so swapping two still compiles. Object
        // arguments pass by reference, so a change made through a pen or pattern getter on one
        // copy shows up in the other.
        return new Chart2DObjectProperties(labelPrecision, labelScale, labelValue, labelPosition, linePen, lineThickness, showThresholdLine,
                showThresholdLine2, thresholdValue, thresholdValue2, thresholdLineColor, thresholdLineColor2, fillThreshold, fillThreshold2, thresholdLineStyle, showMeanLine, meanLineColor,
                meanLineType, meanLineNodeStyle, lineNodeStyle, barWidth, stockLinePen, stockLinePenThickness, stockLineColor, smallLinePen, smallLineColor, smallLineThickness, barLinePen, barLineThickness,
                upBarPattern, downBarPattern, fillRadar, showRadarColumnName, fillTransparent, radarArrowStyle, contour, contourPen, contourPenWidth, contourPenColor, normalValueMin,
                normalValueMax, alertValueMin, alertValueMax, errorValueMin, errorValueMax, normalPattern, alertPattern, errorPattern, guageBarStyle, lineStyle, guageArrowStyle,fillGuageCurve,curveStyle,startAngle,stopAngle,range,guageCurvePen,outerInnerGap,depthEnabled,depth,shadow);
    }


    /**
     * @return Returns the fillRadar.
     */
    public boolean isFillRadar() {
        // Defaults to true in the no-argument constructor.
        return fillRadar;
    }

    /**
     * @param b The fillRadar to set.
     */
    public void setFillRadar(boolean b) {
        this.fillRadar = b;
    }

    public Chart2DObjectProperties() {
        // Default label settings: precision 6, scale 2, value 0, position 1.
        this.labelPrecision = 6;
        this.labelScale = 2;
        this.labelValue = 0;
        this.labelPosition = 1;
        this.linePen = new ChartPenStyle();
        this.lineThickness = 4;
        // The pen width is copied from lineThickness only here; setLineThickness later changes the
        // number and leaves linePen's width as it was.
        linePen.setPenWidth(lineThickness);
        this.showThresholdLine = false;
        this.showThresholdLine2 = false;
        this.thresholdValue = 60.0F;
        this.thresholdValue2 = 20.0F;
        // Colors are packed 0xRRGGBB ints: the first threshold line defaults to 255,0,0 and the
        // second to 0,0,255.
        this.thresholdLineColor = 0xFF0000;
        this.thresholdLineColor2 = 0x0000FF;
        this.fillThreshold = false;
        this.fillThreshold2 = false;
        this.thresholdLineStyle = 0;
        this.showMeanLine = false;
        this.meanLineColor = 0xFFFF00;
        this.meanLineType = 0;
        // Style code 9 is the default for both the mean-line node and the data-line node.
        this.meanLineNodeStyle = 9;
        this.lineNodeStyle = 9;
        this.barWidth = 80F;
        this.stockLineColor = new ChartColorPattern(Color.black);
        // Each stock, small and bar pen takes its width from the matching thickness field at this
        // point: 2, 1 and 1.
        this.stockLinePen = new ChartPenStyle("Solid Line");
        this.stockLinePenThickness = 2;
        stockLinePen.setPenWidth(stockLinePenThickness);
        this.smallLineColor = new ChartColorPattern(Color.black);
        this.smallLinePen = new ChartPenStyle("Solid Line");
        this.smallLineThickness = 1;
        smallLinePen.setPenWidth(smallLineThickness);
        this.barLineThickness = 1;
        // Up bars default to a green fill and down bars to a red one; the fields accept any
        // ChartFillPattern.
        this.upBarPattern = new ChartColorPattern(Color.green);
        this.downBarPattern = new ChartColorPattern(Color.red);
        this.barLinePen = new ChartPenStyle("Solid Line");
        barLinePen.setPenWidth(barLineThickness);
        this.fillRadar = true;
        this.showRadarColumnName = true;
        // Default fillTransparent is 0.4.
        this.fillTransparent = 0.4F;
        this.radarArrowStyle = 0;
        // contourPen gets joint code 1, width 1.0 and black here, while the separate
        // contourPenWidth and contourPenColor fields are not set and so start at 0 and null.
        this.contour = true;
        this.contourPen = new ChartPenStyle();
        this.contourPen.setLineJoints(1);
        this.contourPen.setPenWidth(1.0F);
        this.contourPen.setPenColor(new ChartColorPattern(Color.black));
        //Guage information
        this.normalValueMin = 0.0F;
        // All six gauge bounds start at zero, so the normal, alert and error ranges are empty
        // until they are set.
        this.normalValueMax = 0.0F;
        this.alertValueMin = 0.0F;
        this.alertValueMax = 0.0F;
        this.errorValueMin = 0.0F;
        this.errorValueMax = 0.0F;
        // Gauge fills default to darker green, yellow and red for normal, alert and error.
        this.normalPattern = new ChartColorPattern(Color.green.darker());
        this.alertPattern = new ChartColorPattern(Color.yellow);
        this.errorPattern = new ChartColorPattern(Color.red);
        this.guageBarStyle = 1;
        this.lineStyle = 0;
        this.guageArrowStyle = 1;
        this.curveStyle=0;
        this.fillGuageCurve=true;
        // Default gauge angles are -45 and 225, which are 270 apart.
        this.startAngle=-45;
        this.stopAngle=225;
        this.range=0.6f;
        // Unlike the other line pens, guageCurvePen gets no explicit width in this constructor.
        this.guageCurvePen=new ChartPenStyle("Solid Line");
        this.outerInnerGap=12;
        // Depth starts disabled with an amount of 0, and there is no shadow.
        this.depthEnabled=false;
        this.depth=0;
        this.shadow=false;
    }

    //Guage method
    public int getGuageBarStyle() {
        // Defaults to 1.
        return guageBarStyle;
    }

    public int getGuageArrowStyle() {
        return guageArrowStyle;
    }

    /**
     * @return Returns the alertPattern.
     */
    public ChartFillPattern getAlertPattern() {
        // Returned by reference, not copied, so a change to the result also changes these
        // properties and any clone that shares them.
        return alertPattern;
    }

    /**
     * @param alertPattern The alertPattern to set.
     */
    public void setAlertPattern(ChartFillPattern alertPattern) {
        this.alertPattern = alertPattern;
    }

    /**
     * @return Returns the errorPattern.
     */
    public ChartFillPattern getErrorPattern() {
        return errorPattern;
    }

    /**
     * @param errorPattern The errorPattern to set.
     */
    public void setErrorPattern(ChartFillPattern errorPattern) {
        this.errorPattern = errorPattern;
    }

    /**
     * @return Returns the normalPattern.
     */
    public ChartFillPattern getNormalPattern() {
        return normalPattern;
    }

    /**
     * @param normalPattern The normalPattern to set.
     */
    public void setNormalPattern(ChartFillPattern normalPattern) {
        this.normalPattern = normalPattern;
    }

    public boolean isFillThreshold2() {
        // Defaults to false.
        return fillThreshold2;
    }

    public void setFillThreshold2(boolean fillThreshold2) {
        this.fillThreshold2 = fillThreshold2;
    }

    /**
     * Stores every argument as given, with no null or range checks; because objects are kept by
     * reference, clone produces copies that share them.
     */
    public Chart2DObjectProperties(int labelPrecision1, int labelScale1, int labelValue1, int labelPosition1, ChartPenStyle linePen1, int lineThickness1, boolean showThresholdLine1,
            boolean showThresholdLine21, float thresholdValue1, float thresholdValue2a, int thresholdLineColor1, int thresholdLineColor2a, boolean fillThreshold1, boolean fillThreshold2a,
            int thresholdLineStyle1, boolean showMeanLine1, int meanLineColor1, int meanLineType1,
            int meanLineNodeStyle1, int lineNodeStyle1, float barWidth1, ChartPenStyle stockLinePen1, int stockLinePenThickness1, ChartColorPattern stockLineColor1,
            ChartPenStyle smallLinePen1, ChartColorPattern smallLineColor1, int smallLineThickness1, ChartPenStyle barLinePen1, int barLineThickness1, ChartFillPattern upBarPattern1,
            ChartFillPattern downBarPattern1,boolean fillRadar1,boolean showRadarColumnName1 , float fillTransparent1 , int radarArrowStyle1 , boolean contour1 , ChartPenStyle contourPen1,int contourPenWidth1,ChartColorPattern contourPenColor1,float normalValueMin1,float normalValueMax1, float alertValueMin1, float alertValueMax1,float errorValueMin1,float errorValueMax1,
            ChartFillPattern normalPattern1, ChartFillPattern alertPattern1, ChartFillPattern errorPattern1,int guageBarStyle1,int lineStyle1, int guageArrowStyle1,boolean fillGuageCurve1, int curveStyle1,int startAngle1, int stopAngle1,float range1,ChartPenStyle guageCurvePen1,int outerInnerGap1,boolean depthEnabled1,int depth1,boolean shadow1) {
        this.labelPrecision = labelPrecision1;
        this.labelScale = labelScale1;
        this.labelValue = labelValue1;
        this.labelPosition = labelPosition1;
        // linePen and lineThickness1 are stored separately, and the pen's width is not synced to
        // the thickness.
        this.linePen = linePen1;
        this.lineThickness = lineThickness1;
        this.showThresholdLine = showThresholdLine1;
        this.showThresholdLine2 = showThresholdLine21;
        this.thresholdValue = thresholdValue1;
        this.thresholdValue2 = thresholdValue2a;
        this.thresholdLineColor = thresholdLineColor1;
        this.thresholdLineColor2 = thresholdLineColor2a;
        this.fillThreshold = fillThreshold1;
        this.fillThreshold2 = fillThreshold2a;
        this.thresholdLineStyle = thresholdLineStyle1;
        this.showMeanLine = showMeanLine1;
        this.meanLineColor = meanLineColor1;
        this.meanLineType = meanLineType1;
        this.meanLineNodeStyle = meanLineNodeStyle1;
        this.lineNodeStyle = lineNodeStyle1;
        this.barWidth = barWidth1;
        this.stockLinePen = stockLinePen1;
        this.stockLinePenThickness = stockLinePenThickness1;
        this.stockLineColor = stockLineColor1;
        this.smallLinePen = smallLinePen1;
        this.smallLineColor = smallLineColor1;
        this.smallLineThickness = smallLineThickness1;
        this.barLinePen = barLinePen1;
        this.barLineThickness = barLineThickness1;
        this.upBarPattern = upBarPattern1;
        this.downBarPattern = downBarPattern1;
        this.fillRadar = fillRadar1;
        this.showRadarColumnName = showRadarColumnName1;
        this.fillTransparent = fillTransparent1;
        this.radarArrowStyle = radarArrowStyle1;
        this.contour = contour1;
        // The pen and the separate contour width and color are stored independently.
        this.contourPen = contourPen1;
        this.contourPenWidth = contourPenWidth1;
        this.contourPenColor = contourPenColor1;
        this.normalValueMin =  normalValueMin1;
        this.normalValueMax =  normalValueMax1;
        this.alertValueMin =  alertValueMin1;
        this.alertValueMax =  alertValueMax1;
        this.errorValueMin =  errorValueMin1;
        this.errorValueMax =  errorValueMax1;
        this.normalPattern =  normalPattern1;
        this.alertPattern =  alertPattern1;
        this.errorPattern =  errorPattern1;
        this.guageBarStyle =  guageBarStyle1;
        this.lineStyle =  lineStyle1;
        this.guageArrowStyle =  guageArrowStyle1;
        this.fillGuageCurve = fillGuageCurve1;
        this.curveStyle=curveStyle1;
        this.startAngle=startAngle1;
        this.stopAngle=stopAngle1;
        this.range=range1;
        this.guageCurvePen=guageCurvePen1;
        this.outerInnerGap=outerInnerGap1;
        this.depthEnabled=depthEnabled1;
        this.depth=depth1;
        this.shadow=shadow1;
    }

    /**
     * @param guageBarStyle The guageBarStyle to set.
     */
    public void setGuageBarStyle(int guageBarStyle) {
        // Any int is accepted; the default is 1.
        this.guageBarStyle=guageBarStyle;

    }

    /**
     * @param guageArrowStyle The guageArrowStyle to set.
     */
    public void setGuageArrowStyle(int guageArrowStyle) {
        this.guageArrowStyle=guageArrowStyle;
    }

    /**
     * @return Returns the curveStyle.
     */
    public int getCurveStyle() {
        // Defaults to 0.
        return curveStyle;
    }

    /**
     * @param curveStyle The curveStyle to set.
     */
    public void setCurveStyle(int curveStyle) {
        this.curveStyle = curveStyle;
    }

    /**
     * @return Returns the fillGuageCurve.
     */
    public boolean isFillGuageCurve() {
        // Defaults to true.
        return fillGuageCurve;
    }

    /**
     * @param fillGuageCurve The fillGuageCurve to set.
     */
    public void setFillGuageCurve(boolean fillGuageCurve) {
        this.fillGuageCurve = fillGuageCurve;
    }

    /**
     * @return Returns the startAngle.
     */
    public int getStartAngle() {
        // Defaults to -45; nothing keeps it below stopAngle.
        return startAngle;
    }

    /**
     * @param startAngle The startAngle to set.
     */
    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
    }

    /**
     * @return Returns the stopAngle.
     */
    public int getStopAngle() {
        // Defaults to 225.
        return stopAngle;
    }

    /**
     * @param stopAngle The stopAngle to set.
     */
    public void setStopAngle(int stopAngle) {
        this.stopAngle = stopAngle;
    }

    /*
     * @return Returns the range.
     */
    public float getRange() {
        // Defaults to 0.6.
        return range;
    }

    /**
     * @param range The range to set.
     */
    public void setRange(float range) {
        this.range = range;
    }

    /*
     * @return Returns the guageCurvePen.
     */
    public ChartPenStyle getGuageCurvePen() {
        return guageCurvePen;
    }

    /**
     * @param guageCurvePen The guagecurvePen to set.
     */
    public void setGuageCurvePen(ChartPenStyle guageCurvePen) {
        // Stored by reference; clones share this pen.
        this.guageCurvePen = guageCurvePen;
    }
    /**
     * @return Returns the outerInnerGap.
     */
    public int getOuterInnerGap() {
        // Defaults to 12.
        return outerInnerGap;
    }
    /**
     * @param outerInnerGap The outerInnerGap to set.
     */
    public void setOuterInnerGap(int outerInnerGap) {
        this.outerInnerGap = outerInnerGap;
    }
    /**
     * @return Returns the depth.
     */
    public int getDepth() {
        return depth;
    }
    /**
     * @param depth The depth to set.
     */
    public void setDepth(int depth) {
        // This int overload sets the depth amount; the boolean overload below sets the
        // depthEnabled flag instead.
        this.depth = depth;
    }
    /**
     * @param depthEnabled Whether depth is enabled.
     */
    public void setDepth(boolean depthEnabled) {
        // A boolean argument, literal or not, resolves to this overload, not the int one.
        this.depthEnabled = depthEnabled;
    }
    /**
     * @return Returns whether depth is enabled.
     */
    public boolean isDepth() {
        // Reports the flag that setDepth(boolean) sets, not the amount that getDepth returns.
        return depthEnabled;
    }
    /**
     * @return Returns if the graphic has shadow.
     */
    public boolean isShadow() {
        // Defaults to false.
        return shadow;
    }
    /**
     * @param shadow The shadow to set.
     */
    public void setShadow(boolean shadow) {
        this.shadow = shadow;
    }


    public ChartColorPattern getContourPenColor() {
        // Null after the no-argument constructor, and independent of contourPen's own color.
        return contourPenColor;
    }
    /**
     * @param contourPenColor The contourPenColor to set.
     */
    public void setContourPenColor(ChartColorPattern contourPenColor) {
        this.contourPenColor = contourPenColor;
    }
    /**
     * @return Returns the contourPenWidth.
     */
    public int getContourPenWidth() {
        // 0 after the no-argument constructor, and independent of contourPen's own width.
        return contourPenWidth;
    }

    /**
     * @param contourPenWidth The contourPenWidth to set.
     */
    public void setContourPenWidth(int contourPenWidth) {
        this.contourPenWidth = contourPenWidth;
    }

    /**
     * @return Returns the showRadarColumnName.
     */
    public boolean isShowRadarColumnName() {
        return showRadarColumnName;
    }

    /**
     * @param showRadarColumnName The showRadarColumnName to set.
     */
    public void setShowRadarColumnName(boolean showRadarColumnName) {
        this.showRadarColumnName = showRadarColumnName;
    }

    /**
     * @return Returns the fillTransparent.
     */
    public float getFillTransparent() {
        // Defaults to 0.4.
        return fillTransparent;
    }

    /**
     * @param fillTransparent The fillTransparent to set.
     */
    public void setFillTransparent(float fillTransparent) {
        this.fillTransparent = fillTransparent;
    }

    /**
     * @return Returns the radarArrowStyle.
     */
    public int getRadarArrowStyle() {
        // Defaults to 0.
        return radarArrowStyle;
    }

    /**
     * @param radarArrowStyle The radarArrowStyle to set.
     */
    public void setRadarArrowStyle(int radarArrowStyle) {
        this.radarArrowStyle = radarArrowStyle;
    }

    /**
     * @return Returns the contour.
     */
    public boolean isContour() {
        // Defaults to true.
        return contour;
    }

    /**
     * @param contour The contour to set.
     */
    public void setContour(boolean contour) {
        this.contour = contour;
    }

    /**
     * @return Returns the contourPen.
     */
    public ChartPenStyle getContourPen() {
        // Returned by reference; changes affect every clone that shares the pen.
        return contourPen;
    }

    /**
     * @param contourPen The contourPen to set.
     */
    public void setContourPen(ChartPenStyle contourPen) {
        this.contourPen = contourPen;
    }

    /**
     * @return Returns the barLinePen.
     */
    public ChartPenStyle getBarLinePen() {
        return barLinePen;
    }

    /**
     * @param barLinePen The barLinePen to set.
     */
    public void setBarLinePen(ChartPenStyle barLinePen) {
        // The new pen's width is not reset from barLineThickness.
        this.barLinePen = barLinePen;
    }

    /**
     * @return Returns the barLineThickness.
     */
    public int getBarLineThickness() {
        return barLineThickness;
    }

    /**
     * @param barLineThickness The barLineThickness to set.
     */
    public void setBarLineThickness(int barLineThickness) {
        // Changes only the number; barLinePen's width stays as it was.
        this.barLineThickness = barLineThickness;
    }

    /**
     * @return Returns the stockLineColor.
     */
    public ChartColorPattern getStockLineColor() {
        // Defaults to black.
        return stockLineColor;
    }

    /**
     * @param stockLineColor The stockLineColor to set.
     */
    public void setStockLineColor(ChartColorPattern stockLineColor) {
        this.stockLineColor = stockLineColor;
    }

    /**
     * @return Returns the downBarPattern.
     */
    public ChartFillPattern getDownBarPattern() {
        // Defaults to a red color pattern.
        return downBarPattern;
    }

    /**
     * @param downBarPattern The downBarPattern to set.
     */
    public void setDownBarPattern(ChartFillPattern downBarPattern) {
        this.downBarPattern = downBarPattern;
    }

    /**
     * @return Returns the smallLinePen.
     */
    public ChartPenStyle getSmallLinePen() {
        return smallLinePen;
    }

    /**
     * @param smallDown The smallLinePen to set.
     */
    public void setSmallLinePen(ChartPenStyle smallDown) {
        // Replaces the pen object; smallLineThickness is not applied to it.
        this.smallLinePen = smallDown;
    }

    /**
     * @return Returns the upBarPattern.
     */
    public ChartFillPattern getUpBarPattern() {
        // Defaults to a green color pattern.
        return upBarPattern;
    }

    /**
     * @param upBarPattern The upBarPattern to set.
     */
    public void setUpBarPattern(ChartFillPattern upBarPattern) {
        this.upBarPattern = upBarPattern;
    }

    /**
     * @return Returns the meanLineType.
     */
    public int getMeanLineType() {
        // Defaults to 0.
        return meanLineType;
    }

    /**
     * @param meanLineType The meanLineType to set.
     */
    public void setMeanLineType(int meanLineType) {
        this.meanLineType = meanLineType;
    }

    /**
     * @return Returns the meanLineColor.
     */
    public Color getMeanLineColor() {
        // Builds a new opaque Color on each call; new Color(int) ignores the top byte, so the
        // default 0xFFFF00 yields 255,255,0.
        return new Color(meanLineColor);
    }

    /**
     * @param meanLineColor The meanLineColor to set.
     */
    public void setMeanLineColor(int meanLineColor) {
        // Takes a packed 0xRRGGBB value; any alpha byte is dropped when the getter builds the
        // Color.
        this.meanLineColor = meanLineColor;
    }

    /**
     * @return Returns the normalValueMax.
     */
    public float getNormalValueMax() {
        // Defaults to 0; no check keeps it at or above normalValueMin.
        return normalValueMax;
    }

    /**
     * @param normalValueMax The normalValueMax to set.
     */
    public void setNormalValueMax(float normalValueMax) {
        this.normalValueMax = normalValueMax;
    }

    /**
     * @return Returns the normalValueMin.
     */
    public float getNormalValueMin() {
        return normalValueMin;
    }

    /**
     * @param normalValueMin The normalValueMin to set.
     */
    public void setNormalValueMin(float normalValueMin) {
        this.normalValueMin = normalValueMin;
    }

    /**
     * @return Returns the alertValueMax.
     */
    public float getAlertValueMax() {
        // Defaults to 0; nothing orders it against alertValueMin.
        return alertValueMax;
    }
    /**
     * @param alertValueMax The alertValueMax to set.
     */
    public void setAlertValueMax(float alertValueMax) {
        this.alertValueMax = alertValueMax;
    }
    /**
     * @return Returns the alertValueMin.
     */
    public float getAlertValueMin() {
        return alertValueMin;
    }
    /**
     * @param alertValueMin The alertValueMin to set.
     */
    public void setAlertValueMin(float alertValueMin) {
        this.alertValueMin = alertValueMin;
    }
    /**
     * @return Returns the errorValueMax.
     */
    public float getErrorValueMax() {
        // Defaults to 0; nothing orders it against errorValueMin.
        return errorValueMax;
    }
    /**
     * @param errorValueMax The errorValueMax to set.
     */
    public void setErrorValueMax(float errorValueMax) {
        this.errorValueMax = errorValueMax;
    }
    /**
     * @return Returns the errorValueMin.
     */
    public float getErrorValueMin() {
        return errorValueMin;
    }
    /**
     * @param errorValueMin The errorValueMin to set.
     */
    public void setErrorValueMin(float errorValueMin) {
        this.errorValueMin = errorValueMin;
    }

    public boolean isShowMeanLine() {
        // Defaults to false.
        return showMeanLine;
    }

    public void setShowMeanLine(boolean b) {
        showMeanLine = b;
    }

    public Color getThresholdLineColor2() {
        // New opaque Color from the packed int; the default 0x0000FF gives 0,0,255.
        return new Color(thresholdLineColor2);
    }

    public void setThresholdLineColor2(int i) {
        // Packed 0xRRGGBB value for the second threshold line.
        thresholdLineColor2 = i;
    }

    public Color getThresholdLineColor() {
        // New opaque Color from the packed int; the default 0xFF0000 gives 255,0,0.
        return new Color(thresholdLineColor);
    }

    public void setThresholdLineColor(int i) {
        thresholdLineColor = i;
    }

    public int getThresholdLineStyle() {
        // Defaults to 0.
        return thresholdLineStyle;
    }

    public void setThresholdLineStyle(int i) {
        thresholdLineStyle = i;
    }

    public boolean isShowThresholdLine() {
        // Defaults to false.
        return showThresholdLine;
    }

    public void setShowThresholdLine(boolean b) {
        showThresholdLine = b;
    }

    public boolean isFillThreshold() {
        // Defaults to false.
        return fillThreshold;
    }

    public void setFillThreshold(boolean b) {
        fillThreshold = b;
    }

    public int getLineThickness() {
        // Defaults to 4.
        return lineThickness;
    }

    public void setLineThickness(int i) {
        // Changes only the number; linePen's width stays at what it was given.
        lineThickness = i;
    }

    public float getBarWidth() {
        // Defaults to 80.
        return barWidth;
    }

    public void setBarWidth(float f) {
        barWidth = f;
    }

    public int getLabelScale() {
        return labelScale;
    }

    public void setLabelScale(int i) {
        labelScale = i;
    }

    public int getLabelPosition() {
        return labelPosition;
    }

    public void setLabelPosition(int i) {
        labelPosition = i;
    }

    public int getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(int i) {
        lineStyle = i;
    }

    public int getLabelPrecision() {
        // Defaults to 6.
        return labelPrecision;
    }

    public void setLabelPrecision(int i) {
        labelPrecision = i;
    }

    public ChartPenStyle getLinePen() {
        // Returned by reference and shared with clones.
        return linePen;
    }

    public void setLinePen(ChartPenStyle style) {
        linePen = style;
    }

    public int getStockLinePenThickness() {
        return stockLinePenThickness;
    }

    public void setStockLinePenThickness(int i) {
        // linePen-style note applies: stockLinePen's width is not updated.
        stockLinePenThickness = i;
    }

    public int getSmallLineThickness() {
        return smallLineThickness;
    }

    public void setSmallLineThickness(int i) {
        // smallLinePen's width is not updated by this setter.
        smallLineThickness = i;
    }

    public int getLabelValue() {
        return labelValue;
    }

    public void setLabelValue(int i) {
        labelValue = i;
    }

    public ChartColorPattern getSmallLineColor() {
        return smallLineColor;
    }

    public void setSmallLineColor(ChartColorPattern pattern) {
        smallLineColor = pattern;
    }

    public ChartPenStyle getStockLinePen() {
        return stockLinePen;
    }

    public void setStockLinePen(ChartPenStyle style) {
        stockLinePen = style;
    }

    public int getLineNodeStyle() {
        // Defaults to 9.
        return lineNodeStyle;
    }

    public void setLineNodeStyle(int node) {
        lineNodeStyle = node;
    }

    public int getMeanLineNodeStyle() {
        return meanLineNodeStyle;
    }

    public void setMeanLineNodeStyle(int meanNode) {
        meanLineNodeStyle = meanNode;
    }

    public boolean isShowThresholeLine2() {
        // Reads showThresholdLine2, which defaults to false.
        return showThresholdLine2;
    }

    public void setShowThresholeLine2(boolean showThresholdLine2) {
        this.showThresholdLine2 = showThresholdLine2;
    }

    public float getThresholdValue() {
        // Defaults to 60.
        return thresholdValue;
    }

    public void setThresholdValue(float thresholdValue) {
        this.thresholdValue = thresholdValue;
    }

    public float getThresholdValue2() {
        // Defaults to 20.
        return thresholdValue2;
    }

    public void setThresholdValue2(float thresholdValue2) {
        this.thresholdValue2 = thresholdValue2;
    }

    private int labelPrecision;
    private int labelScale;
    private int labelValue;
    private int labelPosition;
    private ChartPenStyle linePen;
    private int lineThickness;
    private boolean showThresholdLine;
    private boolean showThresholdLine2;
    private float thresholdValue;
    private float thresholdValue2;
    /**
     * Packed 0xRRGGBB ints; the getters turn them into Color objects.
     */
    private int thresholdLineColor;
    private int thresholdLineColor2;
    private boolean fillThreshold;
    private boolean fillThreshold2;
    private int thresholdLineStyle;
    private boolean showMeanLine;
    private int meanLineColor;
    private int meanLineType;
    private int meanLineNodeStyle;
    private int lineNodeStyle;
    private float barWidth;
    //for stockoption chart
    private ChartPenStyle stockLinePen;
    private int stockLinePenThickness;
    private ChartColorPattern stockLineColor;
    //for stock option chart
    private ChartPenStyle smallLinePen;
    private ChartColorPattern smallLineColor;
    private int smallLineThickness;
    //for bar Chart
    private ChartPenStyle barLinePen;
    private int barLineThickness;
    /**
     * Typed as the ChartFillPattern interface, so a texture fill can replace the default color
     * patterns.
     */
    private ChartFillPattern upBarPattern;
    private ChartFillPattern downBarPattern;
    //For Radar Chart
    private boolean fillRadar;
    private boolean showRadarColumnName;
    private float fillTransparent;
    private int radarArrowStyle;
    private boolean contour;
    private ChartPenStyle contourPen;
    /**
     * Separate from contourPen's own width and color, and unset by the no-argument constructor.
     */
    private int contourPenWidth;
    private ChartColorPattern contourPenColor;
    //For Guage Chart
    //normalValue;alertValue and errorValue
    private float normalValueMin;
    /**
     * Gauge bounds, all zero by default; nothing keeps each min at or below its max.
     */
    private float normalValueMax;
    private float alertValueMin;
    private float alertValueMax;
    private float errorValueMin;
    private float errorValueMax;
    private ChartFillPattern normalPattern;
    private ChartFillPattern alertPattern;
    private ChartFillPattern errorPattern;
    private int guageBarStyle;
    private int lineStyle;
    private int guageArrowStyle;
    private boolean fillGuageCurve;
    private int curveStyle;
    /**
     * Defaults are -45 and 225.
     */
    private int startAngle;
    private int stopAngle;
    private float range;
    private ChartPenStyle guageCurvePen;
    private int outerInnerGap;
    /**
     * Set by setDepth(boolean) and read by isDepth; depth holds the separate amount.
     */
    private boolean depthEnabled;
    private int depth;
    private boolean shadow;


}
