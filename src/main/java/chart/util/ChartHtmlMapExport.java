/*
 * Builds HTML image-map AREA tags for a drawn chart, so that each data item and each qualifying
 * axis label becomes a hot region with a tooltip and, for most chart types, a link. Each export
 * entry point sets the dhtml and adHoc flags and fetches the coordinate paper from the platform.
 * It then calls a paperToHtml overload, which joins the item areas from objectToHtml with the axis
 * areas from axisToHtml into the array that getResult returns. objectToHtml loads seriesSize,
 * categorySize and itemShapes into fields for one data set at a time and hands that set to a
 * per-type builder, which reads those fields. Geometry helpers turn Java2D shapes into rect,
 * circle or poly coordinates offset by the paper's location, and static helpers fill placeholder
 * tokens in link templates.
 */
package chart.util;

import chart.ChartCoordinatePaper;
import chart.ChartPlatform;
import chart.chart2d.Chart2DPaper;
import chart.data.Chart1DDataSet;
import chart.data.Chart2DDataSet;
import chart.data.Chart3DDataSet;
import chart.data.Chart4DDataSet;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.data.ChartTypeInfo;

import java.awt.Point;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.regex.Matcher;

/**
 * Builders read seriesSize, categorySize, itemShapes, adHoc, dhtml and adHocLinks from fields
 * rather than parameters, so one instance must not run two exports at the same time.
 */
public class ChartHtmlMapExport {

    /**
     * Source of series and category names, the list of data sets and their type infos, and the
     * isTurnedXZ and isOneGroup flags that steer link building.
     */
    private ChartDataSetModel dataSetModel;

    private ChartPlatform platform; 

    /**
     * Replaced at the start of every export; it supplies the location offset, the item and axis
     * shapes and the axis labels.
     */
    private ChartCoordinatePaper paper;

    /**
     * Shapes of the data set being processed, indexed [series][category] to match the set's
     * values; objectToHtml overwrites it for each set.
     */
    private Shape[][] itemShapes;

    /**
     * Indexed in parallel with the x labels; axisToHtml reloads it from the paper on each call.
     */
    private Shape[] axisXShapes;

    /**
     * Indexed in parallel with the z labels; axisToHtml reloads it from the paper on each call.
     */
    private Shape[] axisZShapes;

    /**
     * Output of the most recent export, or null if no export has run yet.
     */
    private String[] htmlResult;

    /**
     * A list of lists indexed [series][x] that the new-engine export sets and then clears;
     * getHyperLinkForAdHoc reads links from it.
     */
    private List adHocLinks;

    /**
     * Series count of the current data set, set by objectToHtml before each builder runs; every
     * builder loops si from 0 up to this value.
     */
    private int seriesSize;

    private int categorySize;
    
    /**
     * True only while a new-engine export runs; it lets objectToHtml build areas without an
     * onEvent and makes builders take links from adHocLinks.
     */
    private boolean adHoc = false;
    
    /**
     * When true, item links become groupBy/groupValue query strings or filled templates instead of
     * generated file names.
     */
    private boolean dhtml = false;

    /**
     * Leaves platform and dataSetModel unset, and every export reads both, so the exports need the
     * platform constructor.
     */
    public ChartHtmlMapExport() {
    }

    public ChartHtmlMapExport(ChartPlatform platform) {
        this.platform = platform;
        // The model is fetched once here, and every later export reads this reference.
        this.dataSetModel = platform.getDataSetModel();
    }

    /*导出dhtml*/
    public void exportDhtml(String onEvent, String xBmWithToken,
                            String bmWithTokens, String seriesBm) {
        // Both flags are set before paperToHtml runs because the builders branch on them while
        // they emit each tag.
        adHoc = false;
        dhtml = true;
        paper = platform.getChartCoordinatePaper();
        htmlResult = paperToHtml(onEvent, xBmWithToken, bmWithTokens, seriesBm);
    }
    
    /*导出dhtml*/
    public void exportDhtml(String onEvent) { 
        // With no templates, each item area gets a groupBy query, and axisToHtml emits no axis
        // areas because both of its templates are null.
        exportDhtml(onEvent, null, null,null);
    }

    /*老引擎导出*/
    public void exportOldEngine(String onEvent, String xBmWithToken, String bmWithTokens,
                                String seriesBm) {
        adHoc = false;
        // With dhtml off, an item link is either a filled template or a generated name of the form
        // onEvent_series_category.html.
        dhtml = false;
        paper = platform.getChartCoordinatePaper();
        htmlResult = paperToHtml(onEvent, xBmWithToken, bmWithTokens, seriesBm);
    }

    /*新引擎导出*/
    public void exportNewEngine(Vector seriesHint, Vector xHint, Vector yHint) {
        // dhtml is not touched here and keeps the previous export's value; when it is true,
        // builders take the dhtml branch before they reach the adHoc branch.
        adHoc = true;
        paper = platform.getChartCoordinatePaper();
        htmlResult = paperToHtml(seriesHint, xHint, yHint);
    }

    /**
     * Returns the same array object that the last export stored.
     */
    public String[] getResult() {
        return htmlResult;
    }

    public String[] paperToHtml(String onEvent, String xBmWithToken,
                                String bmWithTokens,
                                String seriesBm) {
        // Item areas come first and axis areas follow, so on overlap the image map favours data
        // items over axis labels.
        List list = new ArrayList();
        List addElements = null;
        List aliases = null;
        List tables = null;

        // Shape coordinates are relative to the paper, so every geometry helper adds this point to
        // place areas in image coordinates.
        Point paperLocation = paper.getLocation();
        // xBmWithToken is passed as the item link template.
        addElements = objectToHtml(onEvent, paperLocation, xBmWithToken);
        // By position, bmWithTokens becomes the x-axis template and seriesBm the z-axis template
        // inside axisToHtml.
        tables = axisToHtml(onEvent, paperLocation, bmWithTokens, seriesBm);

        if (addElements != null) {
            for (int i = 0; i < addElements.size(); i++) {
                list.add(addElements.get(i));
            }
        }

        if (tables != null) {
            for (int i = 0; i < tables.size(); i++) {
                list.add(tables.get(i));
            }
        }

        String[] stringResult = new String[list.size()];
        for (int i = 0; i < list.size(); i++) {
            // Entries are already strings; a null entry stays null in the array instead of
            // becoming the text "null".
            stringResult[i] = list.get(i) == null ? null : list.get(i).toString();
        }
        return stringResult;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////// new engin export
    public String[] paperToHtml(Vector seriesHint, Vector XHint, Vector YHint) {
        List list = new ArrayList();

        // Builders index this vector as a list of row lists through getHyperLinkForAdHoc.
        this.adHocLinks = seriesHint;

        Point paperLocation = paper.getLocation();

        // The non-empty placeholder template sends the non-dhtml builders into their adHoc branch,
        // and adHoc also lets objectToHtml build areas with an empty onEvent.
        List addElements = objectToHtml("", paperLocation,
                                   "Ad_hoc_link"); //获得图形的热区
        // The x and y hint vectors drive the raw-label form of axis areas.
        List xtables = axisToHtml(paperLocation, XHint, YHint);

        if (addElements != null) {
            for (int i = 0; i < addElements.size(); i++) {
                list.add(addElements.get(i));
            }
        }

        if (xtables != null) {
            for (int i = 0; i < xtables.size(); i++) {
                list.add(xtables.get(i));
            }
        }

        String[] stringResult = new String[list.size()]; //返回的是热区的String数据值
        for (int i = 0; i < list.size(); i++) {
            stringResult[i] = list.get(i).toString();
        }
        // Both are reset so that a later old-engine or dhtml export on this instance does not see
        // ad hoc links.
        adHoc = false;
        this.adHocLinks = null;
        return stringResult;
    }

    /**
     * Returns one tag string per item area across all data sets; the data-set index i selects both
     * the set and the paper's item shapes for it.
     */
    public List objectToHtml(String onEvent, Point paperLocation,
                             String seriesBm) {
        List list = new ArrayList();
        List addElements = new ArrayList();
        boolean isNeededReverse = false; //标识是否需要反转热区顺序
        List allDataSets = dataSetModel.getChartDataSets();
        int shapeNum = allDataSets.size();
        // Only a Chart2DPaper can request reversed order; other papers keep the default, in which
        // sets are visited last to first.
        if (paper instanceof Chart2DPaper) {
            isNeededReverse = ( (Chart2DPaper) paper).getProperties().
                isReversePaintingOrder();
        }
        // When regions overlap, an image map uses the first listed area, so the order of the data
        // sets decides which set's area takes the click.
        if (isNeededReverse) {
            /*当需要反转顺序时正序生成热区数据String*/
            for (int i = 0; i < shapeNum; i++) {
                ChartDataSet set = (ChartDataSet) allDataSets.get(i);
                seriesSize = set.getSeriesSize();
                categorySize = set.getCategorySize();
                // The chart type value packs a primitive type and an effect, and these two numbers
                // select the builder below.
                int type = ChartTypeInfo.getPrimType(
                    set.getChartDataSetInfo().getChartType());
                int effect = ChartTypeInfo.getEffect(
                    set.getChartDataSetInfo().getChartType());
                // Indexed like the data-set list, so set i is paired with the shapes drawn for it.
                itemShapes = paper.getItemShapes(i);
                // Areas are built only when shapes exist and either the ad hoc export is running
                // or onEvent has non-blank text.
                if (itemShapes != null && (adHoc || onEvent != null && !onEvent.trim().equals(""))) {
                    // Effect 0 dispatches on the primitive type; 4096 goes to the polygon-outline
                    // builder; any other effect calls no builder.
                    switch (effect) {
                        case 0:

                            switch (type) {
                                case 4:

                                    addElements = pieObjectToHtml(
                                        onEvent, paperLocation,
                                        seriesBm, (Chart1DDataSet) set, itemShapes);
                                    break;

                                case 6:
                                    addElements = guageObjectToHtml(
                                        onEvent, paperLocation,
                                        seriesBm, (Chart1DDataSet) set, itemShapes);
                                    break;

                                case 9: //气泡图
                                    addElements = bubbleObjectToHtml(
                                        onEvent, paperLocation,
                                        seriesBm, (Chart3DDataSet) set, itemShapes);
                                    break;
                                case 8: //散点图
                                    addElements = scatterObjectToHtml(
                                        onEvent, paperLocation,
                                        seriesBm, (Chart2DDataSet) set, itemShapes);
                                    break;
                                case 10: //stock
                                    addElements = stockObjectToHtml(onEvent,
                                        paperLocation,
                                        seriesBm, set,
                                        itemShapes);
                                    break;
                                // Every type not listed is cast to Chart1DDataSet, so a set of
                                // another class here throws ClassCastException.
                                default:
                                    addElements = normalObjectToHtml(onEvent,
                                        paperLocation, seriesBm,
                                        (Chart1DDataSet) set,
                                        itemShapes);
                                    break;
                            }
                            break;

                        case 4096:
                            addElements = effect3DObjectToHtml(onEvent,
                                paperLocation,
                                seriesBm, (Chart1DDataSet) set, itemShapes);
                            break;
                    }
                }

                for (int ei = 0; ei < addElements.size(); ei++) {
                    list.add(addElements.get(ei).toString());
                }
            }
            return list;
        }

        // The default order visits data sets from last to first, so the last set's areas are
        // listed first.
        for (int i = shapeNum - 1; i >= 0; i--) {
            ChartDataSet set = (ChartDataSet) allDataSets.get(i);
            seriesSize = set.getSeriesSize();
            categorySize = set.getCategorySize();
            int type = ChartTypeInfo.getPrimType(
                set.getChartDataSetInfo().getChartType());
            int effect = ChartTypeInfo.getEffect(
                set.getChartDataSetInfo().getChartType());
            itemShapes = paper.getItemShapes(i);
            if (itemShapes != null && (adHoc || onEvent != null && !onEvent.trim().equals(""))) {
                switch (effect) {
                    case 0:

                        switch (type) {
                            case 4:

                                addElements = pieObjectToHtml(
                                    onEvent, paperLocation,
                                    seriesBm, (Chart1DDataSet) set, itemShapes);
                                break;

                            case 6:
                                addElements = guageObjectToHtml(
                                    onEvent, paperLocation,
                                    seriesBm, (Chart1DDataSet) set, itemShapes);
                                break;

                            case 9: //气泡图
                                addElements = bubbleObjectToHtml(
                                    onEvent, paperLocation,
                                    seriesBm, (Chart3DDataSet) set, itemShapes);
                                break;
                            case 8: //散点图
                                addElements = scatterObjectToHtml(
                                    onEvent, paperLocation,
                                    seriesBm, (Chart2DDataSet) set, itemShapes);
                                break;
                            case 10: //stock
                                addElements = stockObjectToHtml(onEvent,
                                    paperLocation,
                                    seriesBm, set,
                                    itemShapes);
                                break;
                            default:
                                addElements = normalObjectToHtml(onEvent,
                                    paperLocation, seriesBm, (Chart1DDataSet) set,
                                    itemShapes);
                                break;
                        }
                        break;

                    case 4096:
                        addElements = effect3DObjectToHtml(onEvent, paperLocation,
                            seriesBm, (Chart1DDataSet) set, itemShapes);
                        break;
                }
            }

            for (int ei = 0; ei < addElements.size(); ei++) {
                list.add(addElements.get(ei).toString());
            }
        }

        return list;
    }

    /**
     * Emits one rect AREA per non-null value, using the shape's bounding box. The link comes from
     * one of three sources in this order: the dhtml groupBy query or template, then the ad hoc
     * link list or template, then a generated page name. The title is the set's formatted hint
     * value.
     */
    public List normalObjectToHtml(String onEvent, Point paperLocation,
                                   String seriesBm, Chart1DDataSet set,
                                   Shape[][] shapes) {
        List list = new ArrayList();
        String result = null;

        String serBm = null;

        String xBm = null;
        StringBuffer b = new StringBuffer(64);

        // Loop bounds come from the fields objectToHtml set for this data set, not from the set
        // argument.
        for (int si = 0; si < seriesSize; si++) {
            for (int ci = 0; ci < categorySize; ci++) {
                if (set.getValue(si, ci) == null) {
                    continue;
                }
                // The series index wraps modulo the model's series count. With 3 model series, si
                // = 4 uses the name of series 1. The trimmed name is then mapped through
                // mapRowName.
                serBm = dataSetModel.getSeriesName(si % dataSetModel.getSeriesCount()) == null ? 
                        null : dataSetModel.mapRowName(dataSetModel.getSeriesName(si % dataSetModel.getSeriesCount()).toString().trim());
                xBm = dataSetModel.getCategoryName(ci) == null ? null :
                    dataSetModel.getCategoryName(ci).toString().trim();

                b.append("<AREA href=\"");
                
                if (dhtml) {
                    if (!(seriesBm != null && !seriesBm.trim().equals(""))) {
                        
                        // With onEvent "region" and category "East" this gives
                        // "groupBy=region&groupValue=East", written into the tag as
                        // "groupBy=region&amp;groupValue=East". When X and Z are turned, the
                        // series name is used instead.
                        String showIn = "groupBy=" + onEvent;
                        if (dataSetModel.isTurnedXZ()) {
                            showIn += ("&" + "groupValue=" + serBm);
                        } else {
                            showIn += ("&" + "groupValue=" + xBm);
                        }
                        b.append(escapeHtml(showIn)).append("\" title=\"");
                    } else {
                        b.append(escapeHtml(parseHyperLink(seriesBm, serBm, xBm))).append("\" title=\"");
                    }
                } else {
                    if (seriesBm != null && !seriesBm.trim().equals("")) {
                        
                        if (adHoc) {
                            // For a single-group model that is not turned, every category reads
                            // row 0 of the link list; when turned, the indices are swapped to (ci,
                            // si).
                            if (dataSetModel.isOneGroup() && !dataSetModel.isTurnedXZ()) {
                                result = getHyperLinkForAdHoc(0, ci);
                            } else {
                                if (dataSetModel.isTurnedXZ()) {
                                    result = getHyperLinkForAdHoc(ci, si);
                                } else {
                                    result = getHyperLinkForAdHoc(si, ci);
                                }
                            }
                            // A missing ad hoc link falls back to "#", so the area still has an
                            // href.
                            result = result == null ? "#" : result;
                            b.append(escapeHtml(result)).append("\" title=\"");
                        } else {
                            b.append(escapeHtml(parseHyperLink(seriesBm, serBm, xBm))).append("\" title=\"");
                        }
                    } else {
                        // With onEvent "sales", series "North" and category "Q1" the href is
                        // "sales_North_Q1.html"; a null or empty name drops its part together with
                        // its underscore.
                        String targetFileName = onEvent;
                        if (serBm != null && !serBm.equals("")) {
                            targetFileName = targetFileName + "_" + serBm;
                        }
                        if (xBm != null && !xBm.equals("")) {
                            targetFileName = targetFileName + "_" + xBm;
                        }

                        b.append(escapeHtml(escapeFileName(targetFileName))).append(".html\" title=\"");
                    }
                }

                String oV = set.getFormatedHintValue(si, ci);
                // Assumes a shape exists for every non-null value; the coords string it returns
                // leaves its quote open for the closing text appended next.
                String condition = getRectAreaString(shapes[si][ci], paperLocation);
                // The result reads <AREA href="..." title="..." shape="rect" coords="x1,y1,x2,y2">
                // followed by a newline.
                b.append(escapeHtml(oV)).append("\"").append(condition).append("\">\n");
                list.add(b.toString());
                // One buffer is reused for all tags, so it must be cleared after each one is
                // stored.
                b.setLength(0);
            }
        }
        return list;
    }

    /**
     * Follows the same link rules as normalObjectToHtml, but traces the shape's outline as a
     * polygon, skips items without a shape, and indexes series names without wrapping. It has no
     * single-group case and no "#" fallback.
     */
    public List effect3DObjectToHtml(String onEvent, Point paperLocation,
                                     String seriesBm, Chart1DDataSet set,
                                     Shape[][] shapes) {
        List list = new ArrayList();
        String result = null;
        String serBm = null;
        String xBm = null;
        StringBuffer b = new StringBuffer(64);

        for (int si = 0; si < seriesSize; si++) {
            for (int ci = 0; ci < categorySize; ci++) {
                if (set.getValue(si, ci) == null) {
                    continue;
                } else if (shapes[si][ci] == null) {
                    continue;
                }

                serBm = dataSetModel.getSeriesName(si) == null ? null : dataSetModel.mapRowName(dataSetModel.getSeriesName(si).toString().trim());
                xBm = dataSetModel.getCategoryName(ci) == null ? null :
                    dataSetModel.getCategoryName(ci).toString().trim();
                b.append("<AREA href=\"");
                
                if (dhtml) {
                    if (!(seriesBm != null && !seriesBm.trim().equals(""))) {
                        
                        String showIn = "groupBy=" + onEvent;
                        if (dataSetModel.isTurnedXZ()) {
                            showIn += ("&" + "groupValue=" + serBm);
                        } else {
                            showIn += ("&" + "groupValue=" + xBm);
                        }
                        b.append(escapeHtml(showIn)).append("\" title=\"");
                    } else {
                        b.append(escapeHtml(parseHyperLink(seriesBm, serBm, xBm))).append("\" title=\"");
                    }
                } else {
                    if (seriesBm != null && !seriesBm.trim().equals("")) {
                        
                        if (adHoc) {
                            if (dataSetModel.isTurnedXZ()) {
                                result = getHyperLinkForAdHoc(ci, si);
                            } else {
                                result = getHyperLinkForAdHoc(si, ci);
                            }
                            b.append(escapeHtml(result)).append("\" title=\"");
                        } else {
                            b.append(escapeHtml(parseHyperLink(seriesBm, serBm, xBm))).append("\" title=\"");
                        }
                    } else {
                        String targetFileName = onEvent;
                        if (serBm != null && !serBm.equals("")) {
                            targetFileName = targetFileName + "_" + serBm;
                        }
                        if (xBm != null && !xBm.equals("")) {
                            targetFileName = targetFileName + "_" + xBm;
                        }

                        b.append(escapeHtml(escapeFileName(targetFileName))).append(".html\" title=\"");
                    }
                }

                String oV = set.getFormatedHintValue(si, ci);
                // A polygon traced from the outline covers the drawn 3D shape more tightly than a
                // bounding box would.
                String condition = getPolyAreaString(shapes[si][ci], paperLocation);
                b.append(escapeHtml(oV)).append("\"").append(condition).append("\">\n");
                list.add(b.toString());
                b.setLength(0);
            }
        }
        return list;
    }

    /**
     * Builds one polygon AREA per pie wedge. Each shape is cast to Arc2D.Double inside
     * getArcAreaString, so the paper must supply arcs for this chart type.
     */
    public List pieObjectToHtml(String onEvent, Point paperLocation,
                                String seriesBm, Chart1DDataSet set,
                                Shape[][] shapes) {
        List list = new ArrayList();
        String result = null;

        String serBm = null;

        String xBm = null;
        StringBuffer b = new StringBuffer(64);

        for (int si = 0; si < seriesSize; si++) {
            for (int ci = 0; ci < categorySize; ci++) {
                if (set.getValue(si, ci) == null) {
                    continue;
                }
                serBm = dataSetModel.getSeriesName(si) == null ? null : dataSetModel.mapRowName(dataSetModel.getSeriesName(si).toString().trim());
                xBm = dataSetModel.getCategoryName(ci) == null ? null :
                    dataSetModel.getCategoryName(ci).toString().trim();

                b.append("<AREA href=\"");
                
                if (dhtml) {
                    if (!(seriesBm != null && !seriesBm.trim().equals(""))) {
                        
                        String showIn = "groupBy=" + onEvent;
                        // A pie's group value is always the category name, whether or not X and Z
                        // are turned.
                        showIn += ("&" + "groupValue=" + xBm);
                        b.append(escapeHtml(showIn)).append("\" title=\"");
                    } else {
                        b.append(escapeHtml(parseHyperLink(seriesBm, serBm, xBm))).append("\" title=\"");
                    }
                } else {
                    if (seriesBm != null && !seriesBm.trim().equals("")) {
                        
                        if (adHoc) {
                            // Pie links always index the list as (series, category), without the
                            // swap used for turned models.
                            result = getHyperLinkForAdHoc(si, ci);
                            b.append(escapeHtml(result)).append("\" title=\"");
                        } else {
                            b.append(escapeHtml(parseHyperLink(seriesBm, serBm, xBm))).append("\" title=\"");
                        }
                    } else {
                        String targetFileName = onEvent;
                        if (serBm != null && !serBm.equals("")) {
                            targetFileName = targetFileName + "_" + serBm;
                        }
                        if (xBm != null && !xBm.equals("")) {
                            targetFileName = targetFileName + "_" + xBm;
                        }

                        b.append(escapeHtml(escapeFileName(targetFileName))).append(".html\" title=\"");
                    }
                }

                String oV = set.getFormatedHintValue(si, ci);
                String condition = getArcAreaString(shapes[si][ci], paperLocation);

                b.append(escapeHtml(oV)).append("\"").append(condition).append("\">\n");
                list.add(b.toString());
                b.setLength(0);
            }
        }
        return list;
    }

    /**
     * 仪表盘
     */
    public List guageObjectToHtml(String onEvent, Point paperLocation,
                                  String seriesBm, Chart1DDataSet set,
                                  Shape[][] propertyString) {
        List chartObjectToHtmlString = new ArrayList();

        String seriesName = null;
        String categoryName = null;
        StringBuffer areaString = new StringBuffer(64);

        for (int seriesIndex = 0; seriesIndex < seriesSize; seriesIndex++) {
            for (int categoryIndex = 0; categoryIndex < categorySize;
                         categoryIndex++) {
                if (set.getValue(seriesIndex, categoryIndex) == null) {
                    continue;
                }
                seriesName = dataSetModel.getSeriesName(seriesIndex) == null ? null : dataSetModel.mapRowName(dataSetModel.getSeriesName(seriesIndex).toString().trim());
                categoryName = dataSetModel.getCategoryName(categoryIndex) == null ?
                    null : dataSetModel.getCategoryName(categoryIndex).toString().
                    trim();

                areaString.append("<AREA href=\"");
                
                if (dhtml) {
                    if (!(seriesBm != null && !seriesBm.trim().equals(""))) {
                        
                        String showIn = "groupBy=" + onEvent;
                        showIn += ("&" + "groupValue=" + categoryName);
                        areaString.append(escapeHtml(showIn)).append("\" title=\"");
                    } else {
                        areaString.append(escapeHtml(parseHyperLink(seriesBm, seriesName, categoryName))).append("\" title=\"");
                    }
                } else {
                    if (seriesBm != null && !seriesBm.trim().equals("")) {
                        
                        if (adHoc) {
                            areaString.append(escapeHtml(getHyperLinkForAdHoc(seriesIndex,
                                categoryIndex))).append("\" title=\"");
                        } else {
                            areaString.append(escapeHtml(parseHyperLink(seriesBm,
                                seriesName, categoryName))).append("\" title=\"");
                        }
                    } else {
                        String targetFileName = onEvent;
                        if (seriesName != null && !seriesName.equals("")) {
                            targetFileName = targetFileName + "_" + seriesName;
                        }
                        if (categoryName != null && !categoryName.equals("")) {
                            targetFileName = targetFileName + "_" + categoryName;
                        }

                        areaString.append(escapeHtml(escapeFileName(targetFileName))).append(
                            ".html\" title=\"");
                    }
                }
                String oV = set.getFormatedHintValue(seriesIndex, categoryIndex);

                String condition;
                if (ChartTypeInfo.getSubType(
                    set.getChartDataSetInfo()
                    .getChartType()) == 512) {
                    // These labels are appended after title=" has opened, so they become the start
                    // of the tooltip text, ahead of the escaped value.
                    areaString.append("categoryName: ");
                    areaString.append(escapeHtml(categoryName) + "\n");
                    areaString.append("seriesName: ");
                    areaString.append(escapeHtml(seriesName) + "\n");
                    areaString.append("value: ");
                }

                if (ChartTypeInfo.getSubType(
                    set.getChartDataSetInfo()
                    .getChartType()) == 512) {
                    condition = getCircleAreaString(propertyString[seriesIndex][
                        categoryIndex], paperLocation);
                } else {
                    condition = getPolyAreaString(propertyString[seriesIndex][
                                                  categoryIndex],
                                                  paperLocation);
                }
                areaString.append(escapeHtml(oV)).append("\"").append(
                    condition).append("\">\n");
                chartObjectToHtmlString.add(areaString.toString());
                areaString.setLength(0);
            }
        }
        return chartObjectToHtmlString;
    }

    /**
     * Stock areas carry only a title and a rect, with no href. The series type chooses the data
     * set class and the price labels. For example, a four-value set gives the title "O: 10\nH:
     * 12\nL:9\nC:11". Any other series type yields an empty list.
     */
    public List stockObjectToHtml(String onEvent, Point paperLocation,
                                  String seriesBm, ChartDataSet set,
                                  Shape[][] shapes) {
        List list = new ArrayList();
        StringBuffer b = new StringBuffer(64);

        switch (ChartTypeInfo.getSeriesType(set.getChartDataSetInfo().
                                            getChartType())) {
            case 65536:
                for (int si = 0; si < seriesSize; si++) {
                    for (int ci = 0; ci < categorySize; ci++) {
                        // An item is skipped unless every value its title needs is present,
                        // because each value is converted with toString.
                        if ( ( (Chart2DDataSet) set).getX(si, ci) == null ||
                            ( (Chart2DDataSet) set).getY(si, ci) == null) {
                            continue;
                        }
                        b.append("<AREA");

                        b.append(" title=\"");
                        StringBuffer title = new StringBuffer(64);
                        title.append("H: ").append(( (Chart2DDataSet) set).
                                                     getX(si, ci).toString()).
                            append("\n")
                            .append("L:").append( ( (Chart2DDataSet) set).getY(
                            si, ci).toString());
                        b.append(escapeHtml(title.toString()));
                        String condition = getRectAreaString(shapes[
                            si][ci], paperLocation);
                        b.append("\"").append(condition).append("\">\n");
                        list.add(b.toString());
                        b.setLength(0);
                    }
                }
                break;
            case 131072:
                for (int si = 0; si < seriesSize; si++) {
                    for (int ci = 0; ci < categorySize; ci++) {
                        if ( ( (Chart3DDataSet) set).getX(si, ci) == null ||
                            ( (Chart3DDataSet) set).getY(si, ci) == null ||
                            ( (Chart3DDataSet) set).getZ(si, ci) == null) {
                            continue;
                        }
                        b.append("<AREA");

                        b.append(" title=\"");
                        StringBuffer title = new StringBuffer(64);
                        title.append("H: ").append(( (Chart3DDataSet) set).
                                                     getX(si, ci).toString()).
                            append("\n")
                            .append("L:").append( ( (Chart3DDataSet) set).getY(
                            si, ci).toString())
                            .append("\n")
                            .append("C:").append( ( (Chart3DDataSet) set).getZ(
                            si, ci));
                        b.append(escapeHtml(title.toString()));
                        String condition = getRectAreaString(shapes[
                            si][ci], paperLocation);
                        b.append("\"").append(condition).append("\">\n");
                        list.add(b.toString());
                        b.setLength(0);
                    }
                }
                break;
            case 196608:
                for (int si = 0; si < seriesSize; si++) {
                    for (int ci = 0; ci < categorySize; ci++) {
                        if ( ( (Chart4DDataSet) set).getV1(si, ci) == null ||
                            ( (Chart4DDataSet) set).getV2(si, ci) == null ||
                            ( (Chart4DDataSet) set).getV3(si, ci) == null ||
                            ( (Chart4DDataSet) set).getV4(si, ci) == null) {
                            continue;
                        }
                        b.append("<AREA");

                        b.append(" title=\"");
                        StringBuffer title = new StringBuffer(64);
                        title.append("O: ").append( ( (Chart4DDataSet) set).
                                                     getV1(si, ci).toString()).
                            append("\n")
                            .append("H: ").append( ( (Chart4DDataSet) set).
                                                  getV2(si, ci).toString()).
                            append("\n")
                            .append("L:").append( ( (Chart4DDataSet) set).getV3(
                            si, ci).toString())
                            .append("\n")
                            .append("C:").append( ( (Chart4DDataSet) set).getV4(
                            si, ci));
                        b.append(escapeHtml(title.toString()));
                        String condition = getRectAreaString(shapes[
                            si][ci], paperLocation);
                        b.append("\"").append(condition).append("\">\n");
                        list.add(b.toString());
                        b.setLength(0);
                    }
                }
                break;
        }
        return list;
    }

    /**
     * Each point with both X and Y present becomes a rect over its marker's bounds, titled "X:
     * ..\nY: ..", with no href.
     */
    public List scatterObjectToHtml(String onEvent, Point paperLocation,
                                    String seriesBm, Chart2DDataSet set,
                                    Shape[][] propertyString) {
        List chartObjectToHtmlString = new ArrayList();
        StringBuffer areaString = new StringBuffer(64);

        for (int seriesIndex = 0; seriesIndex < seriesSize; seriesIndex++) {
            for (int categoryIndex = 0; categoryIndex < categorySize;
                         categoryIndex++) {
                if (set.getX(seriesIndex, categoryIndex) == null ||
                    set.getY(seriesIndex, categoryIndex) == null) {
                    continue;
                }
                areaString.append("<AREA");

                areaString.append(" title=\"");
                Object oV = new StringBuffer(64).append("X: ").append(set.getX(
                    seriesIndex, categoryIndex).toString())
                    .append("\n")
                    .append("Y:").append(set.getY(seriesIndex, categoryIndex).
                                         toString()).toString();
                String condition = getRectAreaString(propertyString[seriesIndex][
                                                     categoryIndex],
                                                     paperLocation);
                areaString.append(escapeHtml(oV.toString())).append("\"").append(
                    condition).append("\">\n");
                chartObjectToHtmlString.add(areaString.toString());
                areaString.setLength(0);
            }
        }
        return chartObjectToHtmlString;
    }

    /**
     * Each bubble with X, Y and Z present becomes a circle area; Z appears in the title after
     * "R:", and the radius comes from the shape's bounds.
     */
    public List bubbleObjectToHtml(String onEvent, Point paperLocation,
                                   String seriesBm, Chart3DDataSet set,
                                   Shape[][] propertyString1) {
        List chartObjectToHtmlString = new ArrayList();
        StringBuffer areaString = new StringBuffer(64);

        for (int seriesIndex = 0; seriesIndex < seriesSize; seriesIndex++) {
            for (int categoryIndex = 0; categoryIndex < categorySize;
                         categoryIndex++) {
                if (set.getX(seriesIndex, categoryIndex) == null ||
                    set.getY(seriesIndex, categoryIndex) == null ||
                    set.getZ(seriesIndex, categoryIndex) == null) {
                    continue;
                }
                areaString.append("<AREA");

                areaString.append(" title=\"");
                Object oV = new StringBuffer(64).append("X: ").append(set.getX(
                    seriesIndex, categoryIndex).toString())
                    .append("\n")
                    .append("Y:").append(set.getY(seriesIndex, categoryIndex).
                                         toString())
                    .append("\n")
                    .append("R:").append(set.getZ(seriesIndex, categoryIndex)).
                    toString();
                String condition = getCircleAreaString(
                    propertyString1[seriesIndex][
                    categoryIndex], paperLocation);
                areaString.append(escapeHtml(oV.toString())).append("\"").append(
                    condition).append("\">\n");
                chartObjectToHtmlString.add(areaString.toString());
                areaString.setLength(0);
            }
        }
        return chartObjectToHtmlString;
    }

    public List radarObjectToHtml(String onEvent, Point paperLocation,
                                  String seriesBm, Chart1DDataSet set,
                                  Shape[][] shapes) {
        return null;
    }

    /**
     * Returns null when any data set has one of the listed primitive types, so a chart that mixes
     * such a set with other sets gets no axis areas at all.
     */
    public List axisToHtml(String onEvent, Point paperLocation,
                           String xBmWithToken, String bmWithTokens) {

        ChartDataSetInfo[] sis = dataSetModel.getDatasetInfos();
        for (int i = 0; i < sis.length; i++) {
            int type = ChartTypeInfo.getPrimType(sis[i].
                                                 getChartType());
            if (type == 9 ||
                type == 6 ||
                type == 5 ||
                type == 8 ||
                type == 10 ||
                type == 4) {
                return null;
            }
        }

        List list = new ArrayList();
        StringBuffer b = new StringBuffer(64);
        // Each label i is paired with axis shape i, so each shape array must be at least as long
        // as its label array.
        String[] ax = paper.getXLabels();
        String[] az = paper.getZLabels();
        axisXShapes = paper.getAxisXShapes();
        axisZShapes = paper.getAxisZShapes();
        // X-axis areas are built only when there are labels, shapes and a non-blank template; each
        // href fills @XDIM with its label.
        if (ax != null && xBmWithToken != null &&
            !xBmWithToken.trim().equals("") &&
            axisXShapes != null) {
            for (int i = 0; i < ax.length; i++) {
                b.append("<AREA");
                b.append(" href=\"");
                b.append(escapeHtml(parseXHyperLink(xBmWithToken, ax[i]))).append("\"");
                b.append(" title=\"");
                b.append(escapeHtml(ax[i]));
                b.append("\" ");
                String condition = getPolyAreaString(axisXShapes[i],
                                                     paperLocation);
                // Two spaces come before shape= because the text above ends with a space and the
                // condition begins with one.
                b.append(condition).append("\">\n");
                list.add(b.toString());
                b.setLength(0);
            }
        }
        // Z-axis areas follow all x-axis areas and fill @ZDIM in their template.
        if (az != null && bmWithTokens != null &&
            !bmWithTokens.trim().equals("") &&
            axisZShapes != null) {
            for (int i = 0; i < az.length; i++) {
                b.append("<AREA");
                b.append(" href=\"");
                b.append(escapeHtml(parseZHyperLink(bmWithTokens, az[i]))).append("\"");
                b.append(" title=\"");
                b.append(escapeHtml(az[i]));
                b.append("\" ");
                String condition = getPolyAreaString(axisZShapes[i],
                                                     paperLocation);
                b.append(condition).append("\">\n");
                list.add(b.toString());
                b.setLength(0);
            }

        }
        return list;
    }

    /**
     * Ad hoc form of the axis areas. Each label string is inserted raw after "<AREA " and followed
     * by a quote, so it must supply its own attributes ending in an open value. For example,
     * title="Q1 gives <AREA title="Q1" shape="poly" coords="...">.
     */
    public List axisToHtml(Point paperLocation, Vector xHint, Vector yHint) {
        ChartDataSetInfo[] sis = dataSetModel.getDatasetInfos();
        for (int i = 0; i < sis.length; i++) {
            int type = ChartTypeInfo.getPrimType(sis[i].
                                                 getChartType());
            if (type == 9 ||
                type == 6 ||
                type == 5 ||
                type == 8 ||
                type == 10 ||
                type == 4) {
                return null;
            }
        }

        List ds = new ArrayList();
        StringBuffer b = new StringBuffer(64);
        axisXShapes = paper.getAxisXShapes();
        axisZShapes = paper.getAxisZShapes();

        if (xHint != null && axisXShapes != null) {
            // The hints are passed to the paper before its labels are read, so the labels read
            // next are those present after this call.
            paper.setXDimValue(xHint);
            String[] ax = paper.getXLabels();
            if (ax != null && ax.length != 0) {
                // The loop runs over the shape count, so the label array must hold at least as
                // many entries as there are shapes.
                for (int i = 0; i < axisXShapes.length; i++) {
                    b.append("<AREA ");
                    b.append(ax[i]);
                    b.append("\"");
                    String condition = getPolyAreaString(axisXShapes[i], paperLocation);
                    b.append(condition).append("\">\n");
                    ds.add(b.toString());
                    b.setLength(0);
                }
            }
        }
        if (yHint != null && axisZShapes != null) {
            paper.setZDimValue(yHint);
            String[] az = paper.getZLabels();
            if (az != null && az.length != 0) {
                for (int i = 0; i < axisZShapes.length; i++) {
                    b.append("<AREA ");
                    b.append(az[i]);
                    b.append("\"");
                    String condition = getPolyAreaString(axisZShapes[i], paperLocation);
                    b.append(condition).append("\">\n");
                    ds.add(b.toString());
                    b.setLength(0);
                }
            }
        }
        return ds;
    }

    public static String parseXHyperLink(String url, String xBm) {
        if (xBm != null) {
            // Every "@XDIM" is replaced. The label's '&' becomes "%26" so it cannot split the
            // query, and quoteReplacement keeps '$' and '\' literal. For example,
            // "show.html?x=@XDIM" with "R&D" becomes "show.html?x=R%26D". A null label leaves the
            // token in place.
            url = url.replaceAll("@XDIM", Matcher.quoteReplacement(xBm.replaceAll("&", "%26")));
        }
        return url;
    }

    public static String parseZHyperLink(String url, String zBm) {
        if (zBm != null) {
            // Same substitution for "@ZDIM"; a null label leaves the url unchanged.
            url = url.replaceAll("@ZDIM", Matcher.quoteReplacement(zBm.replaceAll("&", "%26")));
        }
        return url;
    }

    public static String parseHyperLink(String url, String serBm, String xBm) {
        if (serBm != null) {
            url = url.replaceAll("@OUTER", Matcher.quoteReplacement(serBm.replaceAll("&", "%26")));
        }
        if (xBm != null) {
            url = url.replaceAll("@INNER", Matcher.quoteReplacement(xBm.replaceAll("&", "%26")));
        }
        return url;
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////// Rect
    public String getRectAreaString(Shape shape, Point paperLocation) {
        Rectangle2D bound = shape.getBounds2D();
        float[][] data = new float[2][2];
        String condition;
        float x = (float) bound.getX();
        float y = (float) bound.getY();
        float width = (float) bound.getWidth();
        float height = (float) bound.getHeight();
        data[0][0] = paperLocation.x + x;
        data[0][1] = paperLocation.y + y; //左上角
        data[1][0] = paperLocation.x + x + width;
        data[1][1] = paperLocation.y + y + height; //右下角
        condition = " shape=\"rect\" coords=\"";
        condition += data[0][0] + "," + data[0][1] + ",";
        condition += data[1][0] + "," + data[1][1];
        return condition;
    }

    /**
     * Each of \ / : * ? " < > | becomes '-'. For example, "a/b:c" gives "a-b-c". String.replace
     * changes every occurrence, so a repeated character is already handled on its first visit; a
     * null name throws.
     */
    public static String escapeFileName(String fileName) {
        int length = fileName.length();
        String escaped = fileName;
        for (int i = 0; i < length; i++) {
            char c = fileName.charAt(i);

            if (c == '\\' || c == '/' || c == ':' || c == '*' || c == '?' || c == '"' ||
                c == '<' || c == '>' || c == '|') {
                escaped = escaped.replace(c, '-');
            }
        }
        return escaped;
    }

    /**
     * A null input returns null, and StringBuffer.append then writes the text "null" into the tag.
     * Each character is mapped once, so an entity already in the input, such as "&lt;", becomes
     * "&amp;lt;".
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return null;
        }
        StringBuffer escaped = new StringBuffer(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '&':
                    escaped.append("&amp;");
                    break;
                case '<':
                    escaped.append("&lt;");
                    break;
                case '>':
                    escaped.append("&gt;");
                    break;
                case '"':
                    escaped.append("&quot;");
                    break;
                // Quotes of both kinds are encoded, so the text cannot close an attribute
                // whichever quote delimits it.
                case '\'':
                    escaped.append("&#39;");
                    break;
                default:
                    escaped.append(c);
            }
        }
        return escaped.toString();
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////// Circle,visible for Bubble...

    public String getCircleAreaString(Shape shape, Point paperLocation) {
        Rectangle2D bound = shape.getBounds2D();
        float[][] data = new float[2][2];
        String condition;

        float centerx = (float) bound.getCenterX();
        float centery = (float) bound.getCenterY();
        float r = (float) bound.getWidth() / 2;

        centerx = centerx + paperLocation.x;
        centery = centery + paperLocation.y;

        condition = " shape=\"circle\" coords=\"";

        condition += centerx + "," + centery + "," + r;
        return condition;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////// Polygon

    public String getPolyAreaString(Shape shape, Point paperLocation) {
        float[] area = new float[2];
        StringBuffer areaBuffer = new StringBuffer();
        // The identity transform keeps the shape's own coordinates; the paper offset is added to
        // each point by hand.
        PathIterator itrt = shape.getPathIterator(new AffineTransform());
        boolean flag = false;
        String coord = "";
        String condition;
        areaBuffer.append(" shape=\"poly\" coords=\"");
        while (!itrt.isDone()) {
            flag = true;
            // Only the first two values of each segment are read into the two-slot array. A close
            // segment returns no points, so the pair left from the previous segment is emitted
            // again.
            itrt.currentSegment(area);
            float x = area[0];
            float y = area[1];
            x = x + paperLocation.x;
            y = y + paperLocation.y;
            coord = coord + x + "," + y + ",";
            itrt.next();
        }
        // drop the trailing comma
        int lastComma = coord.length();
        // flag is set only if the path had at least one segment; an empty path has no trailing
        // comma to remove and gives an empty coords list. For example, square
        // (0,0)-(10,0)-(10,10)-close at location (5,5) gives
        // "5.0,5.0,15.0,5.0,15.0,15.0,15.0,15.0".
        condition = flag ? coord.substring(0, lastComma - 1) : coord;
        areaBuffer = areaBuffer.append(condition);
        return areaBuffer.toString();
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////// Wedge: Pie
    public String getArcAreaString(Shape shape, Point paperLocation) {
        double[][] data = null;
        double centerx = ( (java.awt.geom.Arc2D.Double) shape).getCenterX();
        double centery = ( (java.awt.geom.Arc2D.Double) shape).getCenterY();
        double R = ( (java.awt.geom.Arc2D.Double) shape).getWidth() / 2;
        double startAngle = ( (java.awt.geom.Arc2D.Double) shape).getAngleStart();
        double size = ( (java.awt.geom.Arc2D.Double) shape).getAngleExtent();

        double step = 2.0; // angle step in degrees

        // The cast truncates, so a 90-degree extent gives 45 rim points at 0, 2, ... 88 degrees
        // past the start, and data holds 47 rows. An extent under 2 degrees gives 0 rim points.
        int points = (int) (size / step);
        // one extra slot for the center point and one for closing the polygon
        data = new double[points + 2][2];
        data[0][0] = centerx + paperLocation.x;
        data[0][1] = centery + paperLocation.y;
        for (int i = 0; i < points; i++) {
            // Degrees are converted to radians by multiplying by PI and dividing by 180, and the
            // paper offset is added after the rim point is computed around the center.
            data[i + 1][0] = centerx + R * Math.cos(Math.PI * (startAngle + ( (double) i * step)) / 180) + paperLocation.x;
            data[i + 1][1] = centery - R * Math.sin(Math.PI * (startAngle + ( (double) i * step)) / 180) + paperLocation.y;
        }
        data[points + 1][0] = data[0][0]; //首尾封口
        data[points + 1][1] = data[0][1];

        String shapeString = " shape=\"poly\" coords=\"";
        String coord = "";
        for (int i = 0; i < points + 2; i++) {
            coord = coord + data[i][0] + "," + data[i][1] + ",";
        }
        // The loop already wrote the closing center with a trailing comma, so appending it here
        // lists the center twice at the end. For 90 degrees that is 48 pairs in all.
        String condition = shapeString + coord + data[points + 1][0] + "," + data[points + 1][1]; //封闭口坐标
        return condition;
    }

    public String getHyperLinkForAdHoc(int seriesIndex, int xIndex) {
        // adHocLinks must be set, which happens only during the new-engine export. The x index is
        // checked against the length of row 0. For example, with 2 rows of 3 links, (1, 2) returns
        // row 1 item 2 and (2, 0) returns null.
        if (seriesIndex < adHocLinks.size() && xIndex < ( (List) adHocLinks.get(0)).size()) {
            return (String) ( (List) adHocLinks.get(seriesIndex)).get(xIndex);
        } else {
            return null;
        }
    }

}
