/*
 * Lays out and paints the chart's top-level area. init() counts one fill pattern per colored item
 * of every data set; setUp() then builds that many patterns from the properties or default colors,
 * and splitPattern() slices them into one list per data set. createChildren adds a legend and a 2D
 * or 3D coordinate paper as children, reading the data sets init loads, so init must run first.
 * locate() places the legend and, when the paper has no bounds yet, sizes the paper around the
 * legend's placement.
 */
package chart;

import chart.axis.ChartNumericAxis;
import chart.chart2d.Chart2DPaper;
import chart.chart3d.Chart3DPaper;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.template.Chart2DPaperProperties;
import chart.template.Chart3DPaperProperties;
import chart.template.ChartComponentProperties;
import chart.template.ChartLegendProperties;
import chart.template.ChartPlatformProperties;
import chart.util.ChartRenderTools;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

public class ChartPlatform extends ChartComponent {
    private ChartDataSetModel dataSetModel = null;
    private ChartPlatformProperties properties = null;
    private boolean antiAliasing = false;
    // for 2d
    private ChartFillPattern[] fillPatterns; // set colors for every bar,pie,
                                             // ring chart
    private List fillPatternLists;
    /**
     * Built by getChartFillPatternForSurface(Chart3DPaper); the index getter for it fails until
     * that call has run.
     */
    private ChartFillPattern[] surfacePatterns; // for 3d surface chart
    /**
     * Total pattern slots, summed by init with the same per-data-set rule splitPattern uses to
     * advance its offset, so the two must stay in step.
     */
    private int patternCount;
    private List dataSets;
    private ChartDataSet dataSet;
    private ChartCoordinatePaper paper;
    private ChartLegend legend;
    private boolean legendRelocated;
    private boolean showLegend;
    private boolean autoLayoutLegend = true;
    private boolean autoLayoutPaper = true;

    private ChartPopupMenuMgr popupMenu;

    public static final int GAP = 0;

    public boolean getShowLegend() {
        return showLegend;
    }

    public ChartFillPattern[] getFillPatternsForLegend() {
        return fillPatterns;
    }

    public void setAutoLayoutLegend(boolean autoLayoutLegend) {
        this.autoLayoutLegend = autoLayoutLegend;
    }

    /**
     * Walks fillPatterns with a running offset r and gives each data set a consecutive slice. The
     * slice is the category count when bars form one group without turned X/Z, or when the type is
     * 4; it is empty for type 10; otherwise it is the series count. Example: two data sets with 3
     * and 2 series take indices 0–2 and 3–4. Type-10 sets still get an empty list, so list k
     * matches data set k.
     */
    public void splitPattern() {
        fillPatternLists = new ArrayList();
        int r = 0;
        for (int k = 0; k < dataSets.size(); k++) {
            List fillPatternList = new ArrayList();
            dataSet = (ChartDataSet) dataSets.get(k);
            int type = ChartTypeInfo.getPrimType(dataSet
                    .getChartDataSetInfo().getChartType());
            if (dataSetModel.isOneGroupForBar()
                    && !dataSetModel.isTurnedXZ()) {
                for (int i = 0; i < dataSet.getCategorySize(); i++) {
                    fillPatternList.add(fillPatterns[i + r]);
                }
                r += dataSet.getCategorySize();
            } else {
                switch (type) {
                case 4:
                    for (int i = 0; i < dataSet.getCategorySize(); i++) {
                        fillPatternList.add(fillPatterns[r + i]);
                    }
                    r += dataSet.getCategorySize();
                    break;
                case 10:
                    break;
                default:
                    for (int i = 0; i < dataSet.getSeriesSize(); i++) {
                        fillPatternList.add(fillPatterns[r + i]);
                    }
                    r += dataSet.getSeriesSize();
                    break;
                }
            }
            fillPatternLists.add(fillPatternList);
        }
    }

    public void mouseReleased(MouseEvent e) {
        // Exact equality means only a plain right-button release opens the menu, because a
        // modifier key such as Shift adds bits. Failures from show are swallowed so the repaint
        // below still runs.
        if (e.getModifiers() == InputEvent.BUTTON3_MASK) {
            popupMenu.setInvokerer(e.getComponent());
            popupMenu.pack();
            try {
                popupMenu.show(e.getComponent(), e.getX(), e.getY());
            } catch (Exception ex) {

            }
        }

        e.getComponent().repaint();
        super.mouseReleased(e);

    }

    public void locate() { // layout the actual position with coordinate or by
        // default method
        int border = 0; // border = border width, if border is true; 0 = if not
                        // frame
        if (legend != null)
            legend.locate();
        // Style 0 means no frame; otherwise the pen width is taken off both sides below.
        if (properties.getBackground().getBorderStyle() == 0)
            border = 0;
        else
            border = (int) properties.getBackground()
                    .getPen().getPenWidth();

        int w = width - border * 2;
        int h = height - border * 2;

        int paperWidth, paperHeight;
        // Auto layout happens only when x, y, width and height are all unset (zero or less);
        // explicit bounds are kept.
        if (paper.x <= 0 && paper.y <= 0 && paper.height <= 0
                && paper.width <= 0) {

            if (legend != null) {
                switch (legend.getPreferredPlacement()) {
                // Placements 1 and 3 leave a quarter of the height for the legend; 2, 4 and any
                // other value leave a quarter of the width.
                case 1:
                case 3:
                    paper.setSize((int) (w * 15 / 16.0f),
                            (int) (h * 12 / 16.0f));
                    break;
                case 2:
                case 4:
                    paper.setSize((int) (w * 12 / 16.0f),
                            (int) (h * 15 / 16.0f));
                    break;
                default:
                    paper.setSize((int) (w * 12 / 16.0f),
                            (int) (h * 15 / 16.0f));
                }
                paperWidth = (int) paper.getSize().getWidth();
                paperHeight = (int) paper.getSize().getHeight();
                switch (legend.getPreferredPlacement()) {
                // Placement 1 puts the paper in the lower 12/16 band. Example: w=800, h=600,
                // border 0 gives size 750x450 at (25, 150), leaving the top 150 pixels free.
                case 1:
                    paper.setLocation(
                            (w - paperWidth) / 2 + border,
                            h * 4 / 16
                                    + (h * 12 / 16 - paperHeight) / 2 + border);
                    break;
                // Placement 2 centers within the left 12/16 of the width; 3 below uses the upper
                // band.
                case 2:
                    paper.setLocation((w * 12 / 16 - paperWidth) / 2 + border,
                            (h - paperHeight) / 2 + border);
                    break;
                case 3:
                    paper.setLocation((w - paperWidth) / 2 + border,
                            (h * 12 / 16 - paperHeight) / 2 + border);
                    break;
                // Placement 4 starts the band at w*4/16, leaving the left quarter free.
                case 4:
                    paper.setLocation(
                            w * 4 / 16
                                    + (w * 12 / 16 - paperWidth) / 2 + border,
                            (h - paperHeight) / 2 + border);
                    break;
                // Other placements use the left band and center vertically on the full component
                // height.
                default:
                    paper.setLocation((w * 12 / 16 - paperWidth) / 2 + border,
                            (height - paperHeight) / 2 + border);
                }
            } else {
                // Without a legend the paper fills the area less a 10-pixel margin per side.
                paper.setLocation(10 + border, 10 + border);
                paper.setSize(w - 20, h - 20);
            }

        }
        // Runs even for explicit bounds, so the paper always lays out its own contents.
        paper.locate();
    }

    // the list is two dimensitional, for ring chart
    public List getFillPatternByList(int i) {
        return (List) fillPatternLists.get(i);
    }

    public void setAutoLayoutPaper(boolean lay) {
        this.autoLayoutPaper = lay;
    }

    // the array is one dimensional, for other chart except ring.
    public ChartFillPattern[] getFillPatternByArarry(int i) {
        // Copies the data set's slice into a new array; a type-10 data set yields an empty array.
        List existList = getFillPatternByList(i);
        ChartFillPattern[] patterns = new ChartFillPattern[existList.size()];
        for (int r = 0; r < existList.size(); r++) {
            patterns[r] = (ChartFillPattern) existList.get(r);
        }
        return patterns;
    }

    /**
     * Builds one "from~to" label per Y1 tick interval, formatted with the axis label scale and
     * precision. If the first flag from surfacePatternIncrea is set, an unformatted range one pace
     * below the start is prepended; if the second is set, one more interval is appended. Example:
     * start 0, pace 10, 3 ticks, no flags gives three labels for 0–10, 10–20 and 20–30. The count
     * matches getChartFillPatternForSurface.
     */
    public List getSurfaceLegendLabels() {
        List temp = new ArrayList();
        ChartNumericAxis yAxis = paper.getAxisY1();
        int scale = yAxis.getProperties().getLabelScale();
        int precision = yAxis.getProperties().getLabelPrecision();
        int n = yAxis.getNumOfTick();
        double d = yAxis.getTickPace();
        double startV = yAxis.getLabelStartValue();
        boolean[] result = yAxis.surfacePatternIncrea();
        if (result[0]) {
            temp.add(new StringBuffer().append(startV - d).append(
                    "~").append(startV).toString());
        }
        if (result[1])
            n += 1;

        for (int i = 0; i < n; i++) {
            String num1 = ChartRenderTools.truncate(startV + i * d, scale,
                    precision);
            String num2 = ChartRenderTools.truncate(startV + (i + 1) * d, scale,
                    precision);
            temp.add(new StringBuffer().append(num1).append(
                    "~").append(num2).toString());
        }
        return temp;
    }

    public void mouseDragged(MouseEvent e) {
        // The superclass handles the event first; locate then recomputes layout from the current
        // bounds. The event source must be a ChartComponentWrapper or the cast fails.
        super.mouseDragged(e);
        this.locate();
        ((ChartComponentWrapper) e.getComponent()).boundsChanged();
        e.getComponent().getParent().repaint();
    }

    public void mousePressed(MouseEvent e) {
        super.mousePressed(e);
    }

    public ChartPlatform() {
    }

    public ChartPlatform(ChartDataSetModel dataSetModel,
            ChartPlatformProperties properties) {
        this.dataSetModel = dataSetModel;
        this.properties = properties;
    }

    public synchronized void paint(Graphics2D g) {
        // The core area is filled with the parent background before the chart paints, and the
        // caller's color is restored.
        if (properties.getParentBg() != null) {
            Color baseColor = g.getColor();
            g.setColor(properties.getParentBg());
            g.fill(this.getCoreArea());
            g.setColor(baseColor);
        }
        Object restoreAntiAliasing = null;
        // The prior antialiasing hint is saved so this setting does not leak into later painting
        // with the same Graphics2D.
        if (antiAliasing) {
            restoreAntiAliasing = g
                    .getRenderingHint(RenderingHints.KEY_ANTIALIASING);
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);
        }
        super.paint(g);
        super.paintBorder(g);
        if (restoreAntiAliasing != null) {
            g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    restoreAntiAliasing);
        }
    }

    public void mouseMoved(MouseEvent e) {
        super.mouseMoved(e);
    }

    public ChartFillPattern getFillPatternForLegend(int index) {
        return fillPatterns[index];
    }

    public ChartLegend getChartLegend() {
        return legend;
    }

    public void setChartLegend(ChartLegend legend) {
        this.legend = legend;
    }

    public void setPatterns() {
        ChartFillPattern[] patterns = properties.getPatterns();
        this.fillPatterns = new ChartFillPattern[patternCount];
        // Given patterns are copied up to patternCount, then repeated cyclically: 3 patterns and
        // patternCount 7 give indices 0,1,2,0,1,2,0. With none, default colors cycle modulo
        // COLORLENGTH.
        if (patterns != null && patterns.length > 0) {
            int base = patterns.length;
            int origin = base < patternCount ? base : patternCount;
            for (int i = 0; i < origin; i++) {
                this.fillPatterns[i] = patterns[i];
            }
            for (int j = origin; j < patternCount; j++) {
                this.fillPatterns[j] = fillPatterns[j % origin];
            }
        } else {
            for (int i = 0; i < patternCount; i++) {
                this.fillPatterns[i] = new ChartColorPattern(new Color(
                        ChartPropertyValues.DEFAULTCOLORS[i
                                % ChartPropertyValues.COLORLENGTH]));
            }

        }
        // Writes the expanded array back, so the properties then hold exactly patternCount
        // patterns.
        properties.setPatterns(fillPatterns);
    }

    public ChartCoordinatePaper getChartCoordinatePaper() {
        return paper;
    }

    public void setChartCoordinatePaper(ChartCoordinatePaper paper) {
        this.paper = paper;
    }

    /**
     * Order matters: splitPattern slices the array setPatterns just built.
     */
    private void setUp() { // apply properties and prepare fill patterns
        antiAliasing = properties.isAntiAliasing();
        setBackground(properties.getBackground());

        setPatterns();

        splitPattern();

    }

    public void setProperties(ChartPlatformProperties properties) {
        this.properties = properties;

    }

    public ChartPlatformProperties getProperties() {
        return properties;
    }

    /**
     * One pattern per surface band: tick count plus one for each flag from surfacePatternIncrea.
     * Existing fill patterns are reused by index and default colors fill the rest. The result also
     * replaces the properties' patterns.
     */
    public ChartFillPattern[] getChartFillPatternForSurface(Chart3DPaper paper) {
        ChartNumericAxis yAxis = paper.getAxisY1();
        int n = yAxis.getNumOfTick();
        boolean[] result = yAxis.surfacePatternIncrea();
        if (result[0])
            n += 1;
        if (result[1])
            n += 1;
        surfacePatterns = new ChartFillPattern[n];
        for (int i = 0; i < n; i++) {
            if (i > fillPatterns.length - 1) {
                surfacePatterns[i] = new ChartColorPattern(
                        new Color(
                                ChartPropertyValues.DEFAULTCOLORS[i
                                        % ChartPropertyValues.COLORLENGTH]));
            } else {
                surfacePatterns[i] = fillPatterns[i];
            }
        }
        properties.setPatterns(surfacePatterns);

        return surfacePatterns;
    }

    public ChartFillPattern getChartFillPatternForSurface(int index) {
        return surfacePatterns[index];
    }

    public List getFillPatterns() {
        return fillPatternLists;
    }

    public synchronized void createChildren(
            ChartDataSetModel chartDatasetModel) {
        ChartDataSetInfo[] dsInfos = chartDatasetModel.getDatasetInfos();
        // Sized from dataSets, which init loads, so init must have run before this call.
        int[] effects = new int[dataSets.size()];
        int[] types = new int[dataSets.size()];
        int coordinateType = 0;
        showLegend = true;
        for (int k = 0; k < dsInfos.length; k++) {
            int chartType = dsInfos[k].getChartType();
            types[k] = ChartTypeInfo.getPrimType(chartType);
            effects[k] = ChartTypeInfo.getEffect(chartType);
        }
        // Any type-10 data set or a disabled legend property turns the legend off. Each pass
        // overwrites coordinateType, so the last data set decides: effect 0 gives a 2D paper,
        // anything else 3D. With no data sets it stays 0 and no paper is added.
        for (int k = 0; k < dataSets.size(); k++) {
            if (types[k] == 10
                    || !properties.isShowLegend()) {
                showLegend = false;
            }
            if (effects[k] == 0) {
                coordinateType = 2;
            } else {
                coordinateType = 3;
            }
        }
        if (showLegend) {
            legend = new ChartLegend(this, new ChartLegendProperties());
            this.add(legend);
        }

        if (coordinateType == 2) {
            paper = new Chart2DPaper(this, new Chart2DPaperProperties());
            this.add(paper);
        }
        if (coordinateType == 3) {
            paper = new Chart3DPaper(this, new Chart3DPaperProperties());
            this.add(paper);
        }
    }

    public synchronized void init() {
        // Reset so repeated calls do not accumulate; the counting rule below mirrors splitPattern.
        patternCount = 0;
        dataSets = dataSetModel.getChartDataSets();
        for (int k = 0; k < dataSets.size(); k++) {
            dataSet = (ChartDataSet) dataSets.get(k);
            int type = ChartTypeInfo.getPrimType(dataSet
                    .getChartDataSetInfo().getChartType());
            if (dataSetModel.isOneGroupForBar()
                    && !dataSetModel.isTurnedXZ()) {
                patternCount += dataSet.getCategorySize();
            } else {
                switch (type) {
                case 4:
                    patternCount += dataSet.getCategorySize();
                    break;
                case 10:
                    break;
                default:
                    patternCount += dataSet.getSeriesSize();
                    break;
                }
            }
        }
        // setUp needs patternCount and dataSets from the loop above.
        setUp();
    }

    public void createChildren(ChartComponentProperties properties) {
    }

    public boolean getLegendRelocated() {
        return legendRelocated;
    }

    public ChartDataSetModel getDataSetModel() {
        return dataSetModel;
    }

    public void setDataSetModel(ChartDataSetModel dataSetModel) {
        this.dataSetModel = dataSetModel;
    }

}
