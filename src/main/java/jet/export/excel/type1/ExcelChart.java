/*
 * Builds an Excel chart description (a ChartInfo) from a report chart platform and its child
 * objects. createChartInfo is the public entry point. It first calls init to store the plot size
 * and cell metrics in fields, then builds the data-set model, picks a ChartTypeInfo for one or two
 * data sets, and copies the series values. Next it turns the PatternList into series fills,
 * applies the data filters, and walks the platform's children: labels, the legend, 3D paper and
 * the 2D plot area. The node-style array is passed through applyLegend and applyPlotArea and is
 * finally read by applyMarkers. The size fields are read by legend and label placement, so init
 * must run before either.
 */
package jet.export.excel.type1;

import chart.ChartLegend;
import chart.ChartPlatform;
import chart.ChartPropertyValues;
import chart.data.Chart1DDataSeries;
import chart.data.Chart1DDataSet;
import chart.data.Chart2DDataSeries;
import chart.data.Chart2DDataSet;
import chart.data.Chart3DDataSeries;
import chart.data.Chart3DDataSet;
import chart.data.ChartDataSetInfo;
import chart.data.ChartDataSetModel;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartFillPatternTools;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartTexturePattern;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.util.List;
import java.util.Vector;

import jet.controls.JetEnumeration;
import jet.datastream.DSChartPlatform;
import jet.datastream.JRObjectResult;
import jet.export.excel.CCUtil;
import jet.report.xls.AreaFormatInfo;
import jet.report.xls.AreaInfo;
import jet.report.xls.AxisInfo;
import jet.report.xls.BarInfo;
import jet.report.xls.Bar_AreaInfo;
import jet.report.xls.Bar_LineInfo;
import jet.report.xls.ChartAreaInfo;
import jet.report.xls.ChartInfo;
import jet.report.xls.ChartLabelInfo;
import jet.report.xls.ChartPaper2DInfo;
import jet.report.xls.ChartPaper3DInfo;
import jet.report.xls.ChartTypeInfo;
import jet.report.xls.ColumnInfo;
import jet.report.xls.FontInfo;
import jet.report.xls.GlobalWorksheet;
import jet.report.xls.GradientInfo;
import jet.report.xls.Info3D;
import jet.report.xls.LegendInfo;
import jet.report.xls.LineFormatInfo;
import jet.report.xls.LineInfo;
import jet.report.xls.Line_LineInfo;
import jet.report.xls.MarkerFormatInfo;
import jet.report.xls.PatternInfo;
import jet.report.xls.PieInfo;
import jet.report.xls.RadarInfo;
import jet.report.xls.ScatterInfo;
import jet.report.xls.Series2VInfo;
import jet.report.xls.Series3VInfo;
import jet.report.xls.SeriesInfo;
import jet.report.xls.SeriesPattern;
import jet.report.xls.StockInfo;
import jet.report.xls.YAxisInfo;
import jet.util.FontSets;
import jet.util.Propertiable;
import jet.util.PropertySetable;

/**
 * One instance is tied to one worksheet, number-format string and platform; its size fields are
 * recomputed by init on every createChartInfo call.
 */
public class ExcelChart
{
  /**
   * Passed to every colour, pattern and format object so those objects can resolve palette or
   * format entries against the same sheet.
   */
  private final GlobalWorksheet worksheet;
  /**
   * Passed unchanged to worksheet.getFormatIndex for every number or date format filter.
   */
  private final String format;
  private final DSChartPlatform platform;
  /**
   * Platform Width and Height in report units, set by init; applyLegend compares the legend's raw
   * X and Y against these.
   */
  private int plotWidth;
  private int plotHeight;
  /**
   * heightPt * widthPt / 4000, in square points; applyTextLabel divides label positions by its
   * truncated value.
   */
  private double cellArea;
  /**
   * Truncated to a whole number in init; applyLegend divides the legend's Y position by it.
   */
  private double cellSide;
  private double cellHeight;
  /**
   * Chart height and width in points (inches times 72); applyTextLabel uses them as thresholds to
   * pick a label's role.
   */
  private double heightPt;
  private double widthPt;

  /**
   * Gives every series, from the start index on, a border line format built from the plot area's
   * line thickness, and returns nodeStyles with nodeStyle appended. For type 7 (cast to
   * ScatterInfo) it also hides the line or marks it smooth.
   */
  private int[] applyLineStyle(ChartTypeInfo typeInfo, int lineThickness, int nodeStyle, int chartType, int[] nodeStyles)
  {
    // Thickness 1 or less maps to weight -1, 2 to 0, 3 to 1, and 4 or more to 2; for example,
    // thickness 5 gives weight 2.
    short weight = (short)(lineThickness < 3 ? lineThickness < 2 ? -1 : 0 : lineThickness > 3 ? 2 : 1);
    // A null array becomes a one-element array holding only this node style, which applyMarkers
    // later reads for every series.
    if (nodeStyles == null)
    {
      nodeStyles = new int[1];
      nodeStyles[0] = nodeStyle;
    }
    else
    {
      // Appends the new style at the end, so {3, 5} plus 7 becomes {3, 5, 7}, and a new array is
      // returned rather than the caller's array being changed.
      int[] extended = new int[nodeStyles.length + 1];
      System.arraycopy(nodeStyles, 0, extended, 0, nodeStyles.length);
      extended[nodeStyles.length] = nodeStyle;
      nodeStyles = new int[extended.length];
      System.arraycopy(extended, 0, nodeStyles, 0, nodeStyles.length);
    }
    int seriesSize = typeInfo.getSeriesSize();
    int colorCount = ChartPropertyValues.COLORLENGTH;
    int start = 0;
    // chart type 15 styles only the second half of its series as lines
    if (chartType == 15)
      start = seriesSize / 2 + seriesSize % 2;
    // For type 15 with 5 series, start is 5/2 + 1 = 3, so only series 3 and 4 get line borders.
    for (int m = start; m < seriesSize; m++)
    {
      SeriesInfo series = typeInfo.getSeries(m);
      SeriesPattern[] patterns = series.getSeriesPatterns();
      if (patterns != null)
      {
        for (int n = 0; n < patterns.length; n++)
        {
          AreaFormatInfo area = patterns[n].getSeriesArea();
          int lineColor;
          // A series that already has a fill keeps that fill's fore colour as its line colour;
          // otherwise the palette is cycled by series index modulo COLORLENGTH.
          if (area != null)
            lineColor = area.getForeColor();
          else
            lineColor = ChartPropertyValues.DEFAULTCOLORS[(m % colorCount)];
          LineFormatInfo lineFormat = new LineFormatInfo(lineColor, (short)0, weight, (short)0, this.worksheet);
          // The ScatterInfo cast is reached only when chartType is 7; a scatter without a line
          // gets pattern 5 on its border.
          if ((chartType == 7) && (!((ScatterInfo)typeInfo).hasLine()))
            lineFormat.setPattern((short)5);
          // Each existing pattern of the series gets its own new LineFormatInfo, so border
          // settings are not shared between patterns.
          patterns[n].setSeriesBorder(lineFormat);
          if ((chartType == 7) && (((ScatterInfo)typeInfo).isSmoothLine()))
            patterns[n].setSerFormat((short)1);
        }
      }
      else
      {
        // A series with no patterns gets a single new pattern that carries only the border and the
        // smooth-line flag.
        patterns = new SeriesPattern[1];
        int lineColor = ChartPropertyValues.DEFAULTCOLORS[(m % colorCount)];
        LineFormatInfo lineFormat = new LineFormatInfo(lineColor, (short)0, weight, (short)0, this.worksheet);
        if ((chartType == 7) && (!((ScatterInfo)typeInfo).hasLine()))
          lineFormat.setPattern((short)5);
        patterns[0] = new SeriesPattern(lineFormat, null, null, (short)0, (chartType == 7) && (((ScatterInfo)typeInfo).isSmoothLine()) ? (short)1 : (short)0);
        series.setSeriesPatterns(patterns);
      }
    }
    return nodeStyles;
  }

  /**
   * Returns the type flag stored in ChartInfo for single-data-set charts: 0 for primary types 2,
   * 5, 8 and 9, and 1 for every other type.
   */
  private short getPrimTypeFlag(int primType) {
    short flag = 1;
    switch (primType) {
    case 2:
    case 5:
    case 8:
    case 9:
      flag = 0;
      break;
    }
    return flag;
  }

  /**
   * Reads the legend child into a LegendInfo attached to chartInfo. For line-like chart types it
   * replaces nodeStyles with the icon styles from IconStyleList, and returns the array the caller
   * must keep passing on.
   */
  private int[] applyLegend(PropertySetable legend, ChartTypeInfo typeInfo, int[] nodeStyles, ChartInfo chartInfo) {
    // When both series and category entries are hidden, nothing is added to chartInfo and
    // nodeStyles is returned unchanged.
    if ((((Boolean)legend.getPropertyByName("HideSeries").getObject()).booleanValue()) && (((Boolean)legend.getPropertyByName("HideCategory").getObject()).booleanValue())) {
      return nodeStyles;
    }
    // Report units are converted to inches and multiplied by 72 to give points.
    double legendX = Unit.convertUnitToInch(CCUtil.getIntPropertyByName((JRObjectResult)legend, "X")) * 72.0D;
    double legendY = Unit.convertUnitToInch(CCUtil.getIntPropertyByName((JRObjectResult)legend, "Y")) * 72.0D;
    double legendWidth = Unit.convertUnitToInch(CCUtil.getIntPropertyByName((JRObjectResult)legend, "Width")) * 72.0D;
    double legendHeight = Unit.convertUnitToInch(CCUtil.getIntPropertyByName((JRObjectResult)legend, "Height")) * 72.0D;
    // The raw report-unit X and Y are kept because the automatic layout below compares them with
    // plotWidth and plotHeight, which are in the same units.
    int x = CCUtil.getIntPropertyByName((JRObjectResult)legend, "X");
    int y = CCUtil.getIntPropertyByName((JRObjectResult)legend, "Y");
    // Points are divided by a cell size and scaled by 256/4 = 64; for example, a legend at 144 pt
    // with cellHeight 12 gives 144 / 12 * 64 = 768.
    double posX = legendX / this.cellHeight * 256.0D / 4.0D;
    double posY = legendY / this.cellSide * 256.0D / 4.0D;
    double sizeX = legendWidth / this.cellHeight * 256.0D / 4.0D;
    double sizeY = legendHeight / this.cellHeight * 256.0D / 4.0D;
    LegendInfo legendInfo = new LegendInfo((int)posX, (int)posY, (int)sizeX, (int)sizeY, (byte)3, (short)31);

    byte type = 3;
    boolean autoPosition = true;
    boolean autoPosX = true; boolean autoPosY = true; boolean vertical = true;
    // Layouts 1 to 4 pick a fixed position; layout 0 derives it from the legend's place on the
    // chart, and any other value keeps type 3, vertical and automatic positioning.
    int layout = ((Number)legend.getPropertyByName("Layout").getObject()).intValue();
    switch (layout) {
    case 1:
      type = 2; vertical = false; break;
    case 2:
      type = 3; break;
    case 3:
      type = 0; vertical = false; break;
    case 4:
      type = 4; break;
    case 0:
      // automatic layout: derive the legend position from where it sits on the chart
      if ((y <= this.plotHeight / 4) && (x < this.plotWidth * 3 / 4) && (sizeX > sizeY)) {
        type = 2; vertical = false;
      } else if ((y >= this.plotHeight * 3 / 4) && (x < this.plotWidth * 3 / 4) && (sizeX > sizeY)) {
        type = 0; vertical = false;
      } else if (x <= this.plotWidth / 4)
        type = 4;
      else if (x >= this.plotWidth * 3 / 4)
        type = 3;
      else {
        // A legend in the middle of the chart gets type 7, and all three automatic-position flags
        // are turned off.
        type = 7; autoPosition = false; autoPosX = false; autoPosY = false;
      }
      break;
    }

    legendInfo.setType(type);
    legendInfo.setAutoPosition(autoPosition);
    legendInfo.setAutoPosX(autoPosX);
    legendInfo.setAutoPosY(autoPosY);
    legendInfo.setVert(vertical);

    int chartType = typeInfo.getChartType();
    // This chart-type test is the same one createChartInfo uses before applyMarkers, so icon
    // styles are parsed exactly when markers will be applied.
    if (((chartType == 4) && (!typeInfo.getIs3D())) ||
      (chartType == 16) || (chartType == 15) || (chartType == 6) || (
      (chartType == 7) && (typeInfo.getStyle() != 1)))
    {
      // two digits per series icon style
      String iconStyles = (String)legend.getPropertyByName("IconStyleList").getObject();
      // Each pair of characters is one style, so "030512" gives {3, 5, 12}; a trailing odd
      // character is ignored, and a pair that is not a number throws NumberFormatException.
      int count = iconStyles.length() / 2;
      // If a plot area came first, its single node style is moved to the end; for example, {4}
      // with "0102" becomes {1, 2, 4}, so series beyond the listed icons fall back to it in
      // applyMarkers.
      if (nodeStyles != null)
      {
        int first = nodeStyles[0];
        nodeStyles = new int[count + 1];
        for (int n = 0; n < count; n++) {
          nodeStyles[n] = Integer.valueOf(iconStyles.substring(n * 2, n * 2 + 2)).intValue();
        }
        nodeStyles[count] = first;
      } else {
        nodeStyles = new int[count];
        if (count != 0) {
          for (int n = 0; n < count; n++)
            nodeStyles[n] = Integer.valueOf(iconStyles.substring(n * 2, n * 2 + 2)).intValue();
        }
      }
    }
    Color backgroundColor = (Color)legend.getPropertyByName("BackgroundColor").getObject();

    int fillPattern = ((Number)legend.getPropertyByName("FillPattern").getObject()).intValue();
    int borderStyle = ((Number)legend.getPropertyByName("BorderStyle").getObject()).intValue();
    int penStyle = ((Number)legend.getPropertyByName("PenStyle").getObject()).intValue();
    Color penColor = (Color)legend.getPropertyByName("PenColor").getObject();
    // Pen thickness is converted to twentieths of a point (1440 per inch), the scale that
    // applyLineFormat's thresholds of 10, 20 and 35 expect.
    int penThickness = (int)(Unit.convertUnitToInch(((Number)legend.getPropertyByName("PenThickness").getObject()).intValue()) * 1440.0D);

    // Area kind 1 makes applyFill read the legend's plain Texture and Gradient properties.
    ChartAreaInfo areaInfo = createAreaInfo(legend, fillPattern, backgroundColor, borderStyle, penStyle, penColor, penThickness, 1);

    legendInfo.setLegendArea(areaInfo);

    String fontFace = (String)legend.getPropertyByName("FontFace").getObject();
    int fontStyle = ((Number)legend.getPropertyByName("FontStyle").getObject()).intValue();
    // Font size is converted to twentieths of a point as well, and applyFont stores it as the font
    // height.
    int fontSize = (int)(Unit.convertUnitToInch(((Number)legend.getPropertyByName("FontSize").getObject()).intValue()) * 1440.0D);
    int underline = ((Number)legend.getPropertyByName("FontUnderline").getObject()).intValue();
    int strikeThrough = ((Number)legend.getPropertyByName("FontStrikeThrough").getObject()).intValue();
    Color fontColor = (Color)legend.getPropertyByName("FontColor").getObject();
    int specialEffect1 = ((Number)legend.getPropertyByName("FontSpecialEffect1").getObject()).intValue();
    int specialEffect2 = ((Number)legend.getPropertyByName("FontSpecialEffect2").getObject()).intValue();
    int rotation = ((Number)legend.getPropertyByName("FontRotation").getObject()).intValue();

    int alignment = ((Number)legend.getPropertyByName("TextAlignment").getObject()).intValue();

    FontInfo fontInfo = new FontInfo();
    applyFont(fontFace, fontStyle, fontSize, fontColor, underline, strikeThrough, specialEffect1, specialEffect2, rotation, alignment, fontInfo);

    legendInfo.setFontInfo(fontInfo);

    chartInfo.setLegendInfo(legendInfo);

    return nodeStyles; }

  /**
   * The filter string is used only for its length: one less than its length (leaving out the
   * leading kind digit) is the maximum name length. For example, filter "3abcde" cuts every longer
   * category name to 5 characters.
   */
  private void trimCategoryNames(String filter, ChartInfo chartInfo) {
    int maxLength = filter.length() - 1;
    ChartTypeInfo typeInfo = chartInfo.getChartTypeInfo();
    String[] names = typeInfo.getCatName();
    for (int j = 0; j < names.length; j++) {
      String name = names[j];
      // Names at or under the limit are left as they are; the trimmed names are written back into
      // the type info.
      if (maxLength < name.length()) names[j] = name.substring(0, maxLength);
    }
    typeInfo.setCatName(names);
  }

  /**
   * Only chart type 1 gets a data label: LabelValue 0 gives 1 and 1 gives 2. Any other value or
   * chart type sets 0, so each call overwrites the previous setting.
   */
  void applyDataLabel(ChartTypeInfo typeInfo, int labelValue) {
    short dataLabel = 0;
    int chartType = typeInfo.getChartType();
    if (chartType == 1) {
      switch (labelValue) {
      case 0:
        dataLabel = 1; break;
      case 1:
        dataLabel = 2;
      }
    }
    typeInfo.setDataLabel(dataLabel);
  }

  /**
   * Only stores the collaborators; all size and layout work happens in createChartInfo.
   */
  public ExcelChart(GlobalWorksheet worksheet, String format, DSChartPlatform platform)
  {
    this.worksheet = worksheet;
    this.format = format;
    this.platform = platform;
  }

  /**
   * Returns 1 only for primary type 3 combined with secondary type 0, the same pair for which
   * createChartType builds a Bar_AreaInfo; every other pair returns 0.
   */
  private short getCombinedFlag(int primType, int secondPrimType) {
    short flag = 0;
    if ((primType == 3) && (secondPrimType == 0))
      flag = 1;
    return flag;
  }

  /**
   * Maps a texture style (0 to 11) to a pattern id and stores it with the two colours; for
   * example, style 4 gives pattern 42.
   */
  void setTexture(AreaFormatInfo areaFormat, int foreColor, int backColor, int textureStyle)
  {
    // A style outside the listed cases keeps the default pattern 3, the same as style 0.
    int pattern = 3;
    switch (textureStyle) {
    case 0:
      pattern = 3; break;
    case 1:
      pattern = 44; break;
    case 2:
      pattern = 19; break;
    case 3:
      pattern = 18; break;
    case 4:
      pattern = 42; break;
    case 5:
      pattern = 13; break;
    case 6:
      pattern = 12; break;
    case 7:
      pattern = 4; break;
    case 8:
      pattern = 34; break;
    case 9:
      pattern = 45; break;
    case 10:
      pattern = 47; break;
    case 11:
      pattern = -1;
    }

    // Style 11 maps to -1, which writes no pattern info and sets the area pattern to 0 instead.
    if (pattern != -1)
      areaFormat.setPatternInfo(new PatternInfo(foreColor, backColor, pattern, this.worksheet));
    else
      areaFormat.setPattern((short)0);
  }

  /**
   * Gives each series from the start index a marker whose type comes from nodeStyles. It relies on
   * every series pattern already having a border, because the border's line colour becomes the
   * marker colour.
   */
  private void applyMarkers(ChartTypeInfo typeInfo, int seriesSize, int[] nodeStyles)
  {
    int lineColor = 0;
    byte markerType = 0;
    int chartType = typeInfo.getChartType();
    int start = 0;
    // Type 15 uses the same split as applyLineStyle, so markers go only on the series that
    // received line borders.
    if (chartType == 15) {
      start = seriesSize / 2 + seriesSize % 2;
    }
    for (int m = start; m < seriesSize; m++) {
      int nodeStyle;
      // A single style of 9 gives every series style 0 (marker type 1). Otherwise series m uses
      // nodeStyles[m], or the last entry when m runs past the end; for example, {1, 6} with 3
      // series gives marker types 2, 8 and 8.
      if ((nodeStyles.length == 1) && (nodeStyles[0] == 9))
        nodeStyle = 0;
      else if (m < nodeStyles.length)
        nodeStyle = nodeStyles[m];
      else {
        nodeStyle = nodeStyles[(nodeStyles.length - 1)];
      }
      // markerType is declared outside the loop, so an unlisted style reuses the previous series'
      // marker type, or 0 for the first series.
      switch (nodeStyle) {
      case 0:
        markerType = 1; break;
      case 1:
        markerType = 2; break;
      case 2:
      case 3:
      case 4:
      case 5:
        markerType = 3; break;
      case 6:
        markerType = 8; break;
      case 7:
        markerType = 9; break;
      case 8:
        markerType = 4; break;
      case 9:
        markerType = 0; break;
      case 10:
      case 11:
        markerType = 5;
      }

      SeriesInfo series = typeInfo.getSeries(m);
      SeriesPattern[] patterns = series.getSeriesPatterns();
      // Series without patterns get no marker.
      if (patterns != null) {
        for (int n = 0; n < patterns.length; n++) {
          lineColor = patterns[n].getSeriesBorder().getLineColor();
          MarkerFormatInfo markerFormat;
          // Marker types 4, 5 and 9 use a fixed second colour and the value 16 instead of
          // repeating the line colour.
          if ((markerType != 5) && (markerType != 4) && (markerType != 9))
            markerFormat = new MarkerFormatInfo(lineColor, lineColor, (short)markerType, (short)0, 7, this.worksheet);
          else {
            markerFormat = new MarkerFormatInfo(lineColor, 16777215, (short)markerType, (short)16, 7, this.worksheet);
          }
          patterns[n].setMarkerInfo(markerFormat);
        }
      }
    }
  }

  /**
   * Fills lineFormat with a pattern, a weight and a colour derived from a pen style, a colour and
   * a thickness in twentieths of a point.
   */
  private void applyLineFormat(LineFormatInfo lineFormat, int penStyle, Color penColor, int penThickness) {
    int color = 16777215;
    // Below 10 gives weight -1, 10 to 19 gives 0, 20 to 35 gives 1, and above 35 gives 2; for
    // example, 15 gives 0.
    short weight = (short)(penThickness < 20 ? penThickness < 10 ? -1 : 0 : penThickness > 35 ? 2 : 1);
    // The alpha byte is dropped so only the 24-bit RGB value is kept.
    if (penColor != null)
      color = penColor.getRGB() & 0xFFFFFF;
    else {
      color = -1;
    }
    // A pen style outside 0 to 9 keeps pattern 5, the same as style 9.
    int pattern = 5;
    switch (penStyle) {
    case 0:
      pattern = 0; break;
    case 1:
    case 6:
      pattern = 2; break;
    case 2:
    case 3:
      pattern = 1; break;
    case 4:
      pattern = 3; break;
    case 5:
    case 7:
    case 8:
      pattern = 4; break;
    case 9:
      pattern = 5;
    }

    lineFormat.setPattern((short)pattern);
    lineFormat.setWeight(weight);
    // A null pen colour, marked by -1, sets colour 0 and forces pattern 5 over whatever the pen
    // style chose.
    if (color != -1)
      lineFormat.setLineColor(color, this.worksheet);
    else {
      lineFormat.setLineColor(0, this.worksheet);
      lineFormat.setPattern((short)5);
    } }

  /**
   * Rewrites category names from one kind-4 filter. It accepts an index, an index range, an
   * exact-text replacement, a prefix or a suffix; a string matching none of these leaves the names
   * unchanged.
   */
  private void applyCategoryOverride(String filter, ChartInfo chartInfo) throws Exception {
    ChartTypeInfo typeInfo = chartInfo.getChartTypeInfo();
    String[] names = typeInfo.getCatName();
    // For "4{2}->Total", close is 3, the index parsed from characters 2 to 3 is 2, and the text
    // from position 6 is "Total". An index outside the names array throws, and applyFilters
    // swallows the exception.
    if (filter.matches("4\\{\\d+\\}->.+")) {
      int close = filter.indexOf('}');
      int start = close + 3;
      int index = Integer.parseInt(filter.substring(2, close));
      String text = filter.substring(start);
      names[index] = text;
    }
    else if (filter.matches("4\\{\\d+\\}:\\{\\d+\\}->.+")) {
      int close = filter.indexOf('}');
      int first = Integer.parseInt(filter.substring(2, close));
      String rest = filter.substring(close + 3);
      int restClose = rest.indexOf('}');
      int last = Integer.parseInt(rest.substring(0, restClose));
      String text = rest.substring(restClose + 3);
      for (int n = first; n <= last; n++)
        names[n] = text;
    }
    else if (filter.matches("4Text:.+~.+")) {
      // Skips the kind digit and "Text:"; for "4Text: A ~ B", every name equal to "A" becomes "B",
      // both sides trimmed. Only the first "~" splits the two parts.
      String rest = filter.substring(1 + "Text:".length());
      String oldName = rest.substring(0, rest.indexOf("~")).trim();
      String newName = rest.substring(rest.indexOf("~") + 1).trim();
      for (int n = 0; n < names.length; n++) {
        if (names[n].equals(oldName))
          names[n] = newName;
      }
    }
    else if (filter.matches("4Prefix:.+")) {
      // Every name gets the same prefix; the suffix branch below does the same at the end of each
      // name.
      String prefix = filter.substring(1 + "Prefix:".length());
      for (int n = 0; n < names.length; n++)
        names[n] = new StringBuffer().append(prefix).append(names[n]).toString();
    }
    else if (filter.matches("4Suffix:.+")) {
      String suffix = filter.substring(1 + "Suffix:".length());
      for (int n = 0; n < names.length; n++)
        names[n] = new StringBuffer().append(names[n]).append(suffix).toString();
    }
    typeInfo.setCatName(names);
  }

  /**
   * Builds the type info for a chart with two data sets: Bar_AreaInfo for primary type 3 with
   * secondary type 0, Line_LineInfo for two type-2 sets, and Bar_LineInfo for every other pair.
   * The secondary subtype sets the second chart's line style.
   */
  private ChartTypeInfo createChartType(int primType, int secondPrimType, int subType, int secondSubType)
  {
    int chartStyle = 0;
    byte stacking = 0;
    ChartTypeInfo typeInfo;

    // Subtype 0 gives stacking 2, 256 gives 6, and 512 or 768 give 0; any other subtype leaves 0.
    if ((primType == 3) && (secondPrimType == 0)) {
      switch (subType) {
      case 0:
        stacking = 2; break;
      case 256:
        stacking = 6; break;
      case 512:
      case 768:
        stacking = 0;
      }

      typeInfo = new Bar_AreaInfo((short)chartStyle, (short)stacking);
    }
    else if ((primType == 2) && (secondPrimType == 2))
    {
      switch (subType) {
      case 0:
        stacking = 1; break;
      case 256:
        stacking = 3; break;
      case 512:
      case 768:
        stacking = 0;
      }

      typeInfo = new Line_LineInfo((short)chartStyle, (short)stacking);
      // stacking is reused here, so an unlisted secondary subtype inherits the primary's value;
      // for example, primary 256 (3) with secondary 100 also gives 3.
      switch (secondSubType) {
      case 0:
        stacking = 1; break;
      case 256:
        stacking = 3; break;
      case 512:
      case 768:
        stacking = 0;
      }

      ((Line_LineInfo)typeInfo).setLineStyle((short)stacking);
    }
    else
    {
      switch (subType) {
      case 0:
        stacking = 2; break;
      case 256:
        stacking = 6; break;
      case 512:
      case 768:
        stacking = 0;
      }

      typeInfo = new Bar_LineInfo((short)chartStyle, (short)stacking);
      switch (secondSubType) {
      case 0:
        stacking = 1; break;
      case 256:
        stacking = 3; break;
      case 512:
      case 768:
        stacking = 0;
      }

      ((Bar_LineInfo)typeInfo).setLineStyle((short)stacking);
    }

    return typeInfo; }

  /**
   * Reads a 3D paper child (object types 72 and 75) into a ChartPaper3DInfo. It sets the data
   * label, borders, background, rotation, grids, walls and the X, Y and Z axes, then attaches the
   * paper to chartInfo.
   */
  void applyPaper3D(ChartTypeInfo typeInfo, PropertySetable paper, Info3D info3D, ChartInfo chartInfo) {
    // The data label is set first because applyDefaultBorder reads getDataLabel when it creates
    // new series patterns.
    applyDataLabel(typeInfo, ((Number)paper.getPropertyByName("LabelValue").getObject()).intValue());

    boolean contour = ((Boolean)paper.getPropertyByName("Contour").getObject()).booleanValue();
    // Type 1 always gets the default border; other types get it only when Contour is off.
    if ((typeInfo.getChartType() == 1) || (!contour)) {
      applyDefaultBorder(typeInfo);
    }
    ChartPaper3DInfo paperInfo = new ChartPaper3DInfo();

    Color backgroundColor = (Color)paper.getPropertyByName("BackgroundColor").getObject();

    int fillPattern = ((Number)paper.getPropertyByName("FillPattern").getObject()).intValue();
    int borderStyle = ((Number)paper.getPropertyByName("BorderStyle").getObject()).intValue();
    int penStyle = ((Number)paper.getPropertyByName("PenStyle").getObject()).intValue();
    Color penColor = (Color)paper.getPropertyByName("PenColor").getObject();
    int penThickness = (int)(Unit.convertUnitToInch(((Number)paper.getPropertyByName("PenThickness").getObject()).intValue()) * 1440.0D);

    ChartAreaInfo areaInfo = createAreaInfo(paper, fillPattern, backgroundColor, borderStyle, penStyle, penColor, penThickness, 1);

    paperInfo.setPaperArea(areaInfo);

    // Java's % keeps the sign, so 400 becomes 40 and -30 stays -30.
    short angleX = (short)(((Number)paper.getPropertyByName("AngleX").getObject()).intValue() % 360);
    short angleY = (short)(((Number)paper.getPropertyByName("AngleY").getObject()).intValue() % 360);
    short scaleX = ((Number)paper.getPropertyByName("ScaleX").getObject()).shortValue();
    short scaleY = ((Number)paper.getPropertyByName("ScaleY").getObject()).shortValue();
    short scaleZ = ((Number)paper.getPropertyByName("ScaleZ").getObject()).shortValue();
    // For type 1, AngleY 30 gives elevation 90 - 30 = 60 and AngleX is the rotation. Other types
    // use AngleY as the rotation, -AngleX as the elevation, and the three scales as height, depth
    // and gap.
    if (typeInfo.getChartType() == 1) {
      info3D.setAnRot(angleX);
      info3D.setAnElev((short)(90 - angleY));
    } else {
      info3D.setAnRot(angleY);
      info3D.setAnElev((short)-angleX);
      info3D.setPcHeight(scaleY);
      info3D.setPcDepth(scaleZ);
      info3D.setPcGap(scaleX);
    }
    typeInfo.setInfo3D(info3D);

    boolean showGrid = ((Boolean)paper.getPropertyByName("ShowXGrid").getObject()).booleanValue();
    LineFormatInfo grid;
    // Each shown grid gets a new line format from its own pen properties; a hidden grid is stored
    // as null.
    if (showGrid) {
      grid = new LineFormatInfo();
      applyLineFormat(grid, ((Number)paper.getPropertyByName("GridXPenStyle").getObject()).intValue(), (Color)paper.getPropertyByName("GridXPenColor").getObject(), (int)(Unit.convertUnitToInch(((Number)paper.getPropertyByName("GridXPenThickness").getObject()).intValue()) * 1440.0D));
    } else {
      grid = null; }paperInfo.setGridX(grid);

    showGrid = ((Boolean)paper.getPropertyByName("ShowYGrid").getObject()).booleanValue();
    if (showGrid) {
      grid = new LineFormatInfo();
      applyLineFormat(grid, ((Number)paper.getPropertyByName("GridYPenStyle").getObject()).intValue(), (Color)paper.getPropertyByName("GridYPenColor").getObject(), (int)(Unit.convertUnitToInch(((Number)paper.getPropertyByName("GridYPenThickness").getObject()).intValue()) * 1440.0D));
    } else {
      grid = null; }paperInfo.setGridY(grid);

    showGrid = ((Boolean)paper.getPropertyByName("ShowZGrid").getObject()).booleanValue();
    if (showGrid) {
      grid = new LineFormatInfo();
      applyLineFormat(grid, ((Number)paper.getPropertyByName("GridZPenStyle").getObject()).intValue(), (Color)paper.getPropertyByName("GridZPenColor").getObject(), (int)(Unit.convertUnitToInch(((Number)paper.getPropertyByName("GridZPenThickness").getObject()).intValue()) * 1440.0D));
    } else {
      grid = null; }paperInfo.setGridZ(grid);

    boolean showWalls = ((Boolean)paper.getPropertyByName("ShowWalls").getObject()).booleanValue();
    // Walls and floor are filled only when ShowWalls is set, with area kinds 2 and 3 so applyFill
    // reads the XYWall and Floor texture and gradient properties.
    if (showWalls)
    {
      AreaFormatInfo wall = new AreaFormatInfo();
      applyFill(paper, wall, ((Number)paper.getPropertyByName("XYWallFillPattern").getObject()).intValue(), (Color)paper.getPropertyByName("XYWallBackgroundColor").getObject(), 2);
      paperInfo.setWall(wall);
      AreaFormatInfo floor = new AreaFormatInfo();
      applyFill(paper, floor, ((Number)paper.getPropertyByName("FloorFillPattern").getObject()).intValue(), (Color)paper.getPropertyByName("FloorBackgroundColor").getObject(), 3);
      paperInfo.setFloor(floor);
    }

    if (((Boolean)paper.getPropertyByName("ShowAxisX").getObject()).booleanValue())
    {
      AxisInfo axisInfo = new AxisInfo();
      applyAxis(axisInfo, ((Number)paper.getPropertyByName("TickMarkTypeX").getObject()).intValue(), ((Boolean)paper.getPropertyByName("ShowTickMarkLabelsX").getObject()).booleanValue(), ((Number)paper.getPropertyByName("LabelEveryNTickMarksX").getObject()).shortValue(), ((Number)paper.getPropertyByName("AxisXPenStyle").getObject()).intValue(), (Color)paper.getPropertyByName("AxisXPenColor").getObject(), (int)(Unit.convertUnitToInch(((Number)paper.getPropertyByName("AxisXPenThickness").getObject()).intValue()) * 1440.0D), (String)paper.getPropertyByName("AxisXFontFace").getObject(), ((Number)paper.getPropertyByName("AxisXFontStyle").getObject()).intValue(), (int)(Unit.convertUnitToInch(((Number)paper.getPropertyByName("AxisXFontSize").getObject()).intValue()) * 1440.0D), ((Number)paper.getPropertyByName("AxisXFontUnderline").getObject()).intValue(), ((Number)paper.getPropertyByName("AxisXFontStrikeThrough").getObject()).intValue(), (Color)paper.getPropertyByName("AxisXColor").getObject(), ((Number)paper.getPropertyByName("AxisXFontSpecialEffect1").getObject()).intValue(), ((Number)paper.getPropertyByName("AxisXFontSpecialEffect2").getObject()).intValue(), ((Number)paper.getPropertyByName("AxisXFontRotation").getObject()).intValue());

      paperInfo.setXAxis(axisInfo);
    }
    else
    {
      // A hidden X axis clears the category names, so no category labels reach the output.
      typeInfo.setCatName(null);
    }
    if (((Boolean)paper.getPropertyByName("ShowAxisY").getObject()).booleanValue())
    {
      YAxisInfo yAxis = new YAxisInfo();
      applyAxis(yAxis, ((Number)paper.getPropertyByName("TickMarkTypeY").getObject()).intValue(), ((Boolean)paper.getPropertyByName("ShowTickMarkLabelsY").getObject()).booleanValue(), (short)1, ((Number)paper.getPropertyByName("AxisYPenStyle").getObject()).intValue(), (Color)paper.getPropertyByName("AxisYPenColor").getObject(), (int)(Unit.convertUnitToInch(((Number)paper.getPropertyByName("AxisYPenThickness").getObject()).intValue()) * 1440.0D), (String)paper.getPropertyByName("AxisYFontFace").getObject(), ((Number)paper.getPropertyByName("AxisYFontStyle").getObject()).intValue(), (int)(Unit.convertUnitToInch(((Number)paper.getPropertyByName("AxisYFontSize").getObject()).intValue()) * 1440.0D), ((Number)paper.getPropertyByName("AxisYFontUnderline").getObject()).intValue(), ((Number)paper.getPropertyByName("AxisYFontStrikeThrough").getObject()).intValue(), (Color)paper.getPropertyByName("AxisYColor").getObject(), ((Number)paper.getPropertyByName("AxisYFontSpecialEffect1").getObject()).intValue(), ((Number)paper.getPropertyByName("AxisYFontSpecialEffect2").getObject()).intValue(), ((Number)paper.getPropertyByName("AxisYFontRotation").getObject()).intValue());

      double unused = 0.0D;
      int tickMarks = ((Number)paper.getPropertyByName("NumberOfTickMarks").getObject()).intValue();
      double maxValue = ((Number)paper.getPropertyByName("MaxValue").getObject()).doubleValue();
      double minValue = ((Number)paper.getPropertyByName("MinValue").getObject()).doubleValue();
      double increment;
      // A positive tick-mark count means increment 0; a zero or negative increment from
      // AxisIncrement is also stored as 0.
      if (tickMarks > 0)
        increment = 0.0D;
      else
        increment = ((Number)paper.getPropertyByName("AxisIncrement").getObject()).doubleValue();
      yAxis.setMaxValue(maxValue);
      yAxis.setMinValue(minValue);
      yAxis.setIncrement(increment <= 0.0D ? 0.0D : increment);

      paperInfo.setYAxis(yAxis);
    }
    if (((Boolean)paper.getPropertyByName("ShowAxisZ").getObject()).booleanValue())
    {
      AxisInfo zAxis = new AxisInfo();
      applyAxis(zAxis, ((Number)paper.getPropertyByName("TickMarkTypeZ").getObject()).intValue(), ((Boolean)paper.getPropertyByName("ShowTickMarkLabelsZ").getObject()).booleanValue(), ((Number)paper.getPropertyByName("LabelEveryNTickMarksZ").getObject()).shortValue(), ((Number)paper.getPropertyByName("AxisZPenStyle").getObject()).intValue(), (Color)paper.getPropertyByName("AxisZPenColor").getObject(), (int)(Unit.convertUnitToInch(((Number)paper.getPropertyByName("AxisYPenThickness").getObject()).intValue()) * 1440.0D), (String)paper.getPropertyByName("AxisZFontFace").getObject(), ((Number)paper.getPropertyByName("AxisZFontStyle").getObject()).intValue(), (int)(Unit.convertUnitToInch(((Number)paper.getPropertyByName("AxisZFontSize").getObject()).intValue()) * 1440.0D), ((Number)paper.getPropertyByName("AxisZFontUnderline").getObject()).intValue(), ((Number)paper.getPropertyByName("AxisZFontStrikeThrough").getObject()).intValue(), (Color)paper.getPropertyByName("AxisZColor").getObject(), ((Number)paper.getPropertyByName("AxisZFontSpecialEffect1").getObject()).intValue(), ((Number)paper.getPropertyByName("AxisZFontSpecialEffect2").getObject()).intValue(), ((Number)paper.getPropertyByName("AxisZFontRotation").getObject()).intValue());

      paperInfo.setZAxis(zAxis);
    }
    chartInfo.setPaperInfo(paperInfo); }

  /**
   * Applies the four filter vectors in a fixed order: primary data (target 1), secondary data (2),
   * category (3) and series (4). createChartInfo calls this before the children are processed, so
   * category names are still set when kind-3 and kind-4 filters edit them.
   */
  private void applyDataFilters(ChartInfo chartInfo) {
    Vector primaryFilter = (Vector)this.platform.getPropertyByName("PrimaryDataFilter").getObject();
    if (primaryFilter != null) {
      applyFilters(primaryFilter, this.format, 1, chartInfo);
    }
    Vector secondaryFilter = (Vector)this.platform.getPropertyByName("SecondaryDataFilter").getObject();
    if (secondaryFilter != null) {
      applyFilters(secondaryFilter, this.format, 2, chartInfo);
    }
    Vector categoryFilter = (Vector)this.platform.getPropertyByName("CategoryFilter").getObject();
    if (categoryFilter != null) {
      applyFilters(categoryFilter, this.format, 3, chartInfo);
    }
    Vector seriesFilter = (Vector)this.platform.getPropertyByName("SeriesFilter").getObject();
    if (seriesFilter != null)
      applyFilters(seriesFilter, this.format, 4, chartInfo);
  }

  /**
   * Gives every pattern of every series a border with colour 0, pattern 5 and weight -1. Series
   * with no patterns get one new pattern carrying the current data label.
   */
  private void applyDefaultBorder(ChartTypeInfo typeInfo)
  {
    int seriesSize = typeInfo.getSeriesSize();
    // One LineFormatInfo instance is shared by all series, so changing it later would change every
    // series border at once.
    LineFormatInfo lineFormat = new LineFormatInfo(0, (short)5, (short)-1, (short)0, this.worksheet);
    for (int j = 0; j < seriesSize; j++) {
      SeriesInfo series = typeInfo.getSeries(j);
      SeriesPattern[] patterns = series.getSeriesPatterns();
      if (patterns != null)
        for (int k = 0; k < patterns.length; k++) {
          patterns[k].setSeriesBorder(lineFormat);
        }
      else {
        patterns = new SeriesPattern[1];
        patterns[0] = new SeriesPattern(
          lineFormat, null, null, typeInfo.getDataLabel(), (short)0);
        series.setSeriesPatterns(patterns);
      }
    }
  }

  // each filter entry starts with a digit telling its kind: 0 scale unit, 1 number format,
  // 2 date format, 3 category name length, 4 category name override
  private void applyFilters(Vector filters, String format, int target, ChartInfo chartInfo) {
    // -1 means not set: only the first number or date format filter and the first recognised scale
    // unit take effect, and later ones are skipped.
    short formatIndex = -1;
    int scaleUnit = -1;
    for (int k = 0; k < filters.size(); k++) {
      String filter = filters.elementAt(k).toString();
      // The kind is the first character parsed as a digit; kinds 5 to 9 are ignored, and a
      // non-digit throws NumberFormatException, which is not caught here.
      switch (Integer.valueOf(filter.substring(0, 1)).intValue()) {
      case 0:
        if (scaleUnit == -1) {
          String unit = filter.substring(1);
          // An unrecognised unit leaves scaleUnit at -1, so a later scale filter can still set it.
          if (unit.equals("Hundreds")) scaleUnit = 1;
          else if (unit.equals("Thousands")) scaleUnit = 2;
          else if (unit.equals("Millions")) scaleUnit = 3;
          else if (unit.equals("Billions")) scaleUnit = 4;
          else if (unit.equals("Trillions")) scaleUnit = 5;
        }
        break;
      case 1:
        if (formatIndex == -1) {
          String pattern = filter.substring(1);
          formatIndex = this.worksheet.getFormatIndex(pattern, format);
        }
        break;
      case 2:
        if (formatIndex == -1) {
          String pattern = filter.substring(1);
          // A pattern ending in " a" has that ending replaced by the AM/PM marker; for example,
          // "h:mm a" becomes "h:mm\ AM/PM".
          if ((pattern.length() > 2) && (pattern.substring(pattern.length() - 2).equals(" a"))) {
            String excelPattern = new StringBuffer().append(pattern.substring(0, pattern.length() - 2)).append("\\ AM/PM").toString();
            formatIndex = this.worksheet.getFormatIndex(excelPattern, format);
          } else {
            formatIndex = this.worksheet.getFormatIndex(pattern, format);
          }
        }
        break;
      case 3:
        // Kinds 3 and 4 change category names and are honoured only for the category filter
        // vector.
        if (target == 3) {
          trimCategoryNames(filter, chartInfo);
        }
        break;
      case 4:
        if (target == 3) {
          try {
            // Any exception from a malformed override, such as a bad index or a parse error,
            // leaves the names as they were before that filter.
            applyCategoryOverride(filter, chartInfo);
          } catch (Exception e) {
            // malformed overrides are ignored
          }
        }
        break;
      }
    }

    // Scale units are stored only for the two data targets; the category and series targets keep
    // only their format index.
    switch (target) {
    case 1:
      chartInfo.setYIfmt(formatIndex);
      chartInfo.setYScaleUnit(scaleUnit);
      break;
    case 2:
      chartInfo.setY2Ifmt(formatIndex);
      chartInfo.setY2ScaleUnit(scaleUnit);
      break;
    case 3:
      chartInfo.setXIfmt(formatIndex);
      break;
    case 4:
      chartInfo.setZIfmt(formatIndex);
    }
  }

  /**
   * Builds the data-set model from the platform. When the chart has a legend, the model's value
   * names are replaced with the legend's series label strings and the model is re-initialised;
   * otherwise it is returned as built.
   */
  private ChartDataSetModel createDataSetModel()
  {
    ChartPlatform chartPlatform = this.platform.createChartPlatform();
    ChartDataSetModel dataSetModel = chartPlatform.getDataSetModel();

    ChartLegend chartLegend = chartPlatform.getChartLegend();
    if (chartLegend != null) {
      List labels = chartLegend.getLegendSeriesLabels();
      int size = labels.size();
      String[] names = new String[size];
      for (int j = 0; j < size; j++) {
        names[j] = labels.get(j).toString();
      }
      dataSetModel.setValuesName(names);
      dataSetModel.init();
    }
    return dataSetModel;
  }

  /**
   * Turns a gradient style and start and end points (0 to 100) into a direction and offset; equal
   * start and end points in styles 0 and 1 give a plain start-colour fill instead.
   */
  private void applyGradient(AreaFormatInfo areaFormat, int gradientStyle, int startColor, int endColor, int startX, int startY, int endX, int endY) {
    int direction = 0;
    int offset = 0;
    switch (gradientStyle) {
    // Style 0 compares the two points: for start (0, 0) and end (100, 100), startX < endX and
    // startY < endY give direction 3 with offset 100.
    case 0:
      if (startX < endX) {
        if (startY < endY) {
          direction = 3;
          offset = 100; } else {
          if (startY == endY) {
            direction = 1;
            offset = 100;
          } else {
            direction = 2;
            offset = 100;
          }

        }
      }
      else if (startX > endX) {
        if (startY < endY) {
          direction = 2;
          offset = 0; } else {
          if (startY == endY) {
            direction = 1;
            offset = 0;
          } else {
            direction = 3;
            offset = 0;
          }

        }
      }
      else
      {
        if (startY < endY) {
          direction = 0;
          offset = 0;
        } else if (startY > endY) {
          direction = 0;
          offset = 100;
        } else {
          direction = -1;
        }
      }
      break;
    // Style 1 uses the same comparisons but offsets -50 and 100; for example, a rightward
    // horizontal gradient gives direction 1 with offset -50.
    case 1:
      if (startX < endX) {
        if (startY < endY) {
          direction = 3;
          offset = -50; } else {
          if (startY == endY) {
            direction = 1;
            offset = -50;
          } else {
            direction = 2;
            offset = -50;
          }

        }
      }
      else if (startX > endX) {
        if (startY < endY) {
          direction = 2;
          offset = 100; } else {
          if (startY == endY) {
            direction = 1;
            offset = 100;
          } else {
            direction = 3;
            offset = 100;
          }

        }
      }
      else
      {
        if (startY < endY) {
          direction = 0;
          offset = -50;
        } else if (startY == endY)
          direction = -1;
        else {
          direction = 0;
          offset = 100;
        }
      }
      break;
    // Style 2 ignores the points and always uses direction 5 with offset 0; any other style keeps
    // direction 0 with offset 0.
    case 2:
      direction = 5;
      offset = 0;
    }

    // start and end at the same point: plain fill
    if (direction != -1)
      areaFormat.setGradientInfo(new GradientInfo(startColor, endColor, direction, offset, this.worksheet));
    else
      areaFormat.setForeColor(startColor, this.worksheet); }

  /**
   * Turns a text label child into a ChartLabelInfo. The label fills the first free role its
   * position allows; a label with null text, or one that fits no free role, is dropped.
   */
  void applyTextLabel(PropertySetable label, ChartTypeInfo typeInfo, ChartInfo chartInfo) {
    int chartType = typeInfo.getChartType();
    String text = (String)label.getPropertyByName("Text").getObject();
    if (text != null) {
      ChartLabelInfo labelInfo = new ChartLabelInfo();

      // Position and size are converted to points so they can be compared with heightPt and
      // widthPt.
      int x = (int)(Unit.convertUnitToInch(CCUtil.getIntPropertyByName((JRObjectResult)label, "X")) * 72.0D);
      int y = (int)(Unit.convertUnitToInch(CCUtil.getIntPropertyByName((JRObjectResult)label, "Y")) * 72.0D);
      int width = (int)(Unit.convertUnitToInch(CCUtil.getIntPropertyByName((JRObjectResult)label, "Width")) * 72.0D);
      int height = (int)(Unit.convertUnitToInch(CCUtil.getIntPropertyByName((JRObjectResult)label, "Height")) * 72.0D);

      // the label's role follows from its position on the chart
      if ((y < this.heightPt / 4.0D) && (chartInfo.getChartTitle() == null))
        chartInfo.setChartTitle(labelInfo);
      else if ((y < this.heightPt * 3.0D / 4.0D) && (x < this.widthPt / 3.0D) && (chartInfo.getYAxisName() == null))
        chartInfo.setYAxisName(labelInfo);
      else if ((y < this.heightPt * 3.0D / 4.0D) && (x >= this.widthPt * 2.0D / 3.0D) && (chartType == 15) && (((Bar_LineInfo)typeInfo).getY1AxisName() == null))
        ((Bar_LineInfo)typeInfo).setY1AxisName(labelInfo);
      else if ((y < this.heightPt * 3.0D / 4.0D) && (x >= this.widthPt * 2.0D / 3.0D) && (chartType == 16) && (((Line_LineInfo)typeInfo).getY1AxisName() == null))
        ((Line_LineInfo)typeInfo).setY1AxisName(labelInfo);
      else if ((y < this.heightPt * 3.0D / 4.0D) && (x >= this.widthPt * 2.0D / 3.0D) && (chartType == 17) && (((Bar_AreaInfo)typeInfo).getY1AxisName() == null))
        ((Bar_AreaInfo)typeInfo).setY1AxisName(labelInfo);
      else if ((y >= this.heightPt * 2.0D / 3.0D) && (x >= this.widthPt * 2.0D / 3.0D) && (chartInfo.getZAxisName() == null))
        chartInfo.setZAxisName(labelInfo);
      else if ((y >= this.heightPt * 3.0D / 4.0D) && (x < this.widthPt * 2.0D / 3.0D) && (chartInfo.getXAxisName() == null))
        chartInfo.setXAxisName(labelInfo);
      else {
        return;
      }

      // Position is stored in units of the truncated cellArea; for the 400 x 300 chart cellArea is
      // 30, so x = 90 becomes 3. Width and height stay in points.
      int cellX = x / (int)this.cellArea;
      int cellY = y / (int)this.cellArea;

      labelInfo.setX(cellX);
      labelInfo.setY(cellY);
      labelInfo.setWidth(width);
      labelInfo.setHeight(height);
      labelInfo.setText(text);

      Color backgroundColor = (Color)label.getPropertyByName("BackgroundColor").getObject();

      int fillPattern = ((Number)label.getPropertyByName("FillPattern").getObject()).intValue();
      int borderStyle = ((Number)label.getPropertyByName("BorderStyle").getObject()).intValue();
      int penStyle = ((Number)label.getPropertyByName("PenStyle").getObject()).intValue();
      Color penColor = (Color)label.getPropertyByName("PenColor").getObject();
      int penThickness = (int)(Unit.convertUnitToInch(((Number)label.getPropertyByName("PenThickness").getObject()).intValue()) * 1440.0D);

      // Area kind 1 makes applyFill read the label's plain Texture and Gradient properties.
      ChartAreaInfo areaInfo = createAreaInfo(label, fillPattern, backgroundColor, borderStyle, penStyle, penColor, penThickness, 1);

      labelInfo.setLabelAreaInfo(areaInfo);

      String fontFace = (String)label.getPropertyByName("FontFace").getObject();
      int fontStyle = ((Number)label.getPropertyByName("FontStyle").getObject()).intValue();
      int fontSize = (int)(Unit.convertUnitToInch(((Number)label.getPropertyByName("FontSize").getObject()).intValue()) * 1440.0D);
      int underline = ((Number)label.getPropertyByName("FontUnderline").getObject()).intValue();
      int strikeThrough = ((Number)label.getPropertyByName("FontStrikeThrough").getObject()).intValue();
      Color fontColor = (Color)label.getPropertyByName("FontColor").getObject();
      int specialEffect1 = ((Number)label.getPropertyByName("FontSpecialEffect1").getObject()).intValue();
      int specialEffect2 = ((Number)label.getPropertyByName("FontSpecialEffect2").getObject()).intValue();
      int rotation = ((Number)label.getPropertyByName("FontRotation").getObject()).intValue();

      int alignment = ((Number)label.getPropertyByName("TextAlignment").getObject()).intValue();

      FontInfo fontInfo = new FontInfo();
      applyFont(fontFace, fontStyle, fontSize, fontColor, underline, strikeThrough, specialEffect1, specialEffect2, rotation, alignment, fontInfo);

      labelInfo.setFontInfo(fontInfo);
    }
  }

  /**
   * Runs the whole conversion and returns the filled ChartInfo. The order matters: series must
   * exist before fills, filters and markers are attached, and the plot area and legend must run
   * before applyMarkers reads the node styles they build up.
   */
  public ChartInfo createChartInfo()
  {
    init();

    ChartDataSetModel dataSetModel = createDataSetModel();

    ChartDataSetInfo[] dataSetInfos = dataSetModel.getDatasetInfos();

    // Whether the chart is 3D is taken from the first data set alone.
    boolean is3D = chart.data.ChartTypeInfo.getEffect(dataSetInfos[0].getChartType()) == 4096;

    short typeFlag = 1;
    ChartTypeInfo typeInfo = null;
    Info3D info3D = null;
    if (dataSetInfos.length == 1) {
      int chartType = dataSetInfos[0].getChartType();
      int primType = chart.data.ChartTypeInfo.getPrimType(chartType);
      int subType = chart.data.ChartTypeInfo.getSubType(chartType);
      if (is3D) {
        info3D = new Info3D();
        // Subtype 512 marks a 3D chart as clustered.
        if (subType == 512) {
          info3D.setCluster(true);
        }
      }
      typeInfo = createChartTypeInfo(primType, subType, is3D, info3D);
      typeFlag = getPrimTypeFlag(primType);
    } else if (dataSetInfos.length == 2) {
      int chartType = dataSetInfos[0].getChartType();
      int secondChartType = dataSetInfos[1].getChartType();
      int primType = chart.data.ChartTypeInfo.getPrimType(chartType);
      int subType = chart.data.ChartTypeInfo.getSubType(chartType);
      int secondPrimType = chart.data.ChartTypeInfo.getPrimType(secondChartType);
      typeInfo = createChartType(primType, secondPrimType, subType, chart.data.ChartTypeInfo.getSubType(secondChartType));
      typeFlag = getCombinedFlag(primType, secondPrimType);
    }
    List categoryNames = dataSetModel.getCategoryNames();
    String[] names = new String[categoryNames.size()];
    for (int j = 0; j < names.length; j++) {
      names[j] = categoryNames.get(j).toString();
    }
    typeInfo.setCatName(names);

    // The first pass looks only at plot and paper children (types 72, 74 and 75) for a static
    // hint; hint type 0 gives label type 1, and hint types 1 and 2 give 16.
    Vector children = this.platform.getChildren();
    int labelType = 0;
    for (int c = 0; c < children.size(); c++) {
      boolean found = false;
      JRObjectResult child = (JRObjectResult)children.elementAt(c);
      switch (child.getObjectType()) {
      case 72:
      case 74:
      case 75:
        {
          Propertiable staticHint = child.getPropertyByName("StaticHint");
          if ((staticHint != null) && (staticHint.getObject() != null)) {
            if (((Boolean)staticHint.getObject()).booleanValue()) {
              JetEnumeration hintType = (JetEnumeration)child.getPropertyByName("StaticHintType");
              switch (hintType.getValue(hintType.toString())) {
              case 0:
                labelType = 1; break;
              case 1:
              case 2:
                labelType = 16;
              }
            }
            // found is set whenever StaticHint holds a value, even false, so the first such child
            // decides and the loop stops.
            found = true;
          }
          break;
        }
      }

      if (found) {
        break;
      }
    }
    // Series values must be added before fills, borders and markers, because all of those are
    // attached to existing SeriesInfo objects.
    applySeriesData(dataSetModel.getChartDataSets(), dataSetInfos, typeInfo, dataSetModel);

    Color backgroundColor = (Color)this.platform.getPropertyByName("BackgroundColor").getObject();

    Color penColor = (Color)this.platform.getPropertyByName("PenColor").getObject();

    int fillPattern = ((Number)this.platform.getPropertyByName("FillPattern").getObject()).intValue();
    int borderStyle = ((Number)this.platform.getPropertyByName("BorderStyle").getObject()).intValue();
    int penStyle = ((Number)this.platform.getPropertyByName("PenStyle").getObject()).intValue();
    int penThickness = (int)(Unit.convertUnitToInch(((Number)this.platform.getPropertyByName("PenThickness").getObject()).intValue()) * 1440.0D);

    ChartAreaInfo areaInfo = createAreaInfo(this.platform, fillPattern, backgroundColor, borderStyle, penStyle, penColor, penThickness, 1);

    // Positions are zero and the label and legend slots are empty here; applyTextLabel and
    // applyLegend fill them in later from the children.
    ChartInfo chartInfo = new ChartInfo(0.0F, 0.0F, 0.0F, 0.0F, typeInfo, null, null, null, null, null, null, areaInfo, typeFlag, this.worksheet);

    applyDataFilters(chartInfo);

    int seriesSize = typeInfo.getSeriesSize();
    AreaFormatInfo[] areaFormats = null;
    ChartFillPattern[] fillPatterns = null;

    int patternCount = 0;
    // Each grouped pattern in PatternList becomes one AreaFormatInfo; with no list, series keep
    // whatever fill their pattern objects already have.
    Vector patternList = (Vector)this.platform.getPropertyByName("PatternList").getObject();
    if (patternList != null) {
      fillPatterns = ChartFillPatternTools.getGroupPatterns(patternList);
      patternCount = fillPatterns.length;
      areaFormats = new AreaFormatInfo[patternCount];
    }

    if ((typeInfo.getChartType() == 1) || (((typeInfo.getChartType() == 2) || (typeInfo.getChartType() == 3)) && (seriesSize == 1)))
    {
      Vector pointPatternList = (Vector)this.platform.getPropertyByName("PatternList").getObject();
      if (pointPatternList != null) {
        fillPatterns = ChartFillPatternTools.getGroupPatterns(pointPatternList);
        patternCount = fillPatterns.length;
        areaFormats = new AreaFormatInfo[patternCount];
      }
    }
    // These colours are declared outside the loop, so a gradient or texture with a null colour
    // reuses the colour from an earlier pattern, or 0.
    int foreColor = 0; int backColor = 0;
    for (int p = 0; p < patternCount; p++)
    {
      if (fillPatterns[p] == null)
      {
        areaFormats[p] = new AreaFormatInfo(0, 0, (short)0, (short)0, this.worksheet);
      }
      else if ((fillPatterns[p] instanceof ChartColorPattern))
      {
        Color color = ((ChartColorPattern)fillPatterns[p]).getColor();

        if (color != null) {
          foreColor = ExcelColor.calculateColor(color);
          areaFormats[p] = new AreaFormatInfo(foreColor, 0, (short)1, (short)0, this.worksheet);
        } else {
          areaFormats[p] = new AreaFormatInfo(0, 0, (short)0, (short)0, this.worksheet);
        }
      }
      else if ((fillPatterns[p] instanceof ChartGradientPattern)) {
        ChartGradientPattern gradient = (ChartGradientPattern)fillPatterns[p];

        int gradientStyle = gradient.getPattern();
        Color startColor = gradient.getStartColor().getColor();

        Color endColor = gradient.getEndColor().getColor();

        if (startColor != null) {
          foreColor = ExcelColor.calculateColor(startColor);
        }
        if (endColor != null) {
          backColor = ExcelColor.calculateColor(endColor);
        }
        Point2D.Float startPoint = gradient.getStartPoint();
        Point2D.Float endPoint = gradient.getEndPoint();

        // Pattern points are mirrored and scaled to 0 to 100; for example, start point (0.25, 1.0)
        // becomes (75, 0).
        int startX = (int)((1.0D - startPoint.getX()) * 100.0D);
        int startY = (int)((1.0D - startPoint.getY()) * 100.0D);
        int endX = (int)((1.0D - endPoint.getX()) * 100.0D);
        int endY = (int)((1.0D - endPoint.getY()) * 100.0D);
        areaFormats[p] = new AreaFormatInfo();
        applyGradient(areaFormats[p], gradientStyle, foreColor, backColor, startX, startY, endX, endY);
      }
      else if ((fillPatterns[p] instanceof ChartTexturePattern)) {
        ChartTexturePattern texture = (ChartTexturePattern)fillPatterns[p];

        int textureStyle = texture.getPattern();
        Color textureForeground = texture.getForeground().getColor();

        Color textureBackground = texture.getBackground().getColor();

        if (textureForeground != null) {
          foreColor = ExcelColor.calculateColor(textureForeground);
        }
        if (textureBackground != null) {
          backColor = ExcelColor.calculateColor(textureBackground);
        }
        areaFormats[p] = new AreaFormatInfo();
        setTexture(areaFormats[p], foreColor, backColor, textureStyle);
      }
    }
    short dataLabel = typeInfo.getDataLabel();

    // single-series pie/line/area charts get one pattern per data point, the rest one per series
    if ((typeInfo.getChartType() == 1) || (((typeInfo.getChartType() == 2) || (typeInfo.getChartType() == 3)) && (seriesSize == 1)))
    {
      if (areaFormats != null) {
        SeriesInfo series = typeInfo.getSeries(0);
        int valueCount = series.getValues().length;
        SeriesPattern[] seriesPatterns = new SeriesPattern[valueCount];
        for (int v = 0; v < valueCount; v++) {
          // Point v takes pattern v modulo the pattern count, so 5 values with 2 patterns use
          // patterns 0, 1, 0, 1, 0.
          SeriesPattern seriesPattern = new SeriesPattern((short)v, null, areaFormats[(v % areaFormats.length)], null, dataLabel, (short)0);

          seriesPatterns[v] = seriesPattern;
          seriesPattern.setLabelType((short)labelType);
        }
        series.setSeriesPatterns(seriesPatterns);
      }

    }
    else if (areaFormats != null) {
      // Each series gets a single pattern, chosen by series index modulo the pattern count,
      // carrying the data label and the static-hint label type.
      for (int s = 0; s < seriesSize; s++) {
        SeriesInfo series = typeInfo.getSeries(s);
        SeriesPattern seriesPattern = new SeriesPattern(null, areaFormats[(s % areaFormats.length)], null, dataLabel, (short)0);

        seriesPattern.setLabelType((short)labelType);
        SeriesPattern[] seriesPatterns = { seriesPattern };
        series.setSeriesPatterns(seriesPatterns);
      }

    }

    int[] nodeStyles = null;
    // The second pass applies each child in document order, so nodeStyles builds up in the order
    // the legend and plot area appear.
    for (int c = 0; c < children.size(); c++) {
      JRObjectResult child = (JRObjectResult)children.elementAt(c);
      switch (child.getObjectType()) {
      case 69:
        applyTextLabel(child, typeInfo, chartInfo);
        break;
      case 70:
        nodeStyles = applyLegend(child, typeInfo, nodeStyles, chartInfo);
        break;
      case 72:
      case 75:
        applyPaper3D(typeInfo, child, info3D, chartInfo);
        break;
      case 74:
        nodeStyles = applyPlotArea(typeInfo, child, nodeStyles, chartInfo);
        break;
      }

    }

    // The same test as in applyLegend, except that 3D type 4 charts get no markers.
    int chartType = typeInfo.getChartType();
    if (((chartType == 4) && (!is3D)) ||
      (chartType == 16) || (chartType == 15) || (chartType == 6) || (
      (chartType == 7) && (typeInfo.getStyle() != 1)))
    {
      applyMarkers(typeInfo, seriesSize, nodeStyles);
    }

    return chartInfo;
  }

  /**
   * Reads a 2D plot area child (object type 74) into a ChartPaper2DInfo. It sets the line or
   * border style, background, radar options, grids, walls and the X, Y1 and Y2 axes, and returns
   * nodeStyles with this area's node style appended for line-like types.
   */
  private int[] applyPlotArea(ChartTypeInfo typeInfo, PropertySetable plotArea, int[] nodeStyles, ChartInfo chartInfo) {
    // Setting the data label first lets applyDefaultBorder copy it into any patterns it creates.
    applyDataLabel(typeInfo, ((Number)plotArea.getPropertyByName("LabelValue").getObject()).intValue());

    boolean contour = ((Boolean)plotArea.getPropertyByName("Contour").getObject()).booleanValue();
    int chartType = typeInfo.getChartType();
    // Line-like types get styled lines and a node style; other types get the default border when
    // the type is 1 or Contour is off.
    if ((chartType == 4) || (chartType == 16) || (chartType == 15) || (chartType == 6) || (
      (chartType == 7) && (typeInfo.getStyle() != 1)))
    {
      nodeStyles = applyLineStyle(typeInfo, ((Number)plotArea.getPropertyByName("LineThickness").getObject()).intValue(), ((Number)plotArea.getPropertyByName("LineNodeStyle").getObject()).intValue(), chartType, nodeStyles);
    }
    else if ((typeInfo.getChartType() == 1) || (!contour)) {
      applyDefaultBorder(typeInfo);
    }
    ChartPaper2DInfo paperInfo = new ChartPaper2DInfo();

    ChartAreaInfo areaInfo = null;
    int wallFillPattern = ((Number)plotArea.getPropertyByName("XYWallFillPattern").getObject()).intValue();
    Color wallColor = (Color)plotArea.getPropertyByName("XYWallBackgroundColor").getObject();

    int borderStyle = ((Number)plotArea.getPropertyByName("BorderStyle").getObject()).intValue();
    int penStyle = ((Number)plotArea.getPropertyByName("PenStyle").getObject()).intValue();
    Color penColor = (Color)plotArea.getPropertyByName("PenColor").getObject();
    int penThickness = (int)(Unit.convertUnitToInch(((Number)plotArea.getPropertyByName("PenThickness").getObject()).intValue()) * 1440.0D);

    // The wall fill is used as the plot background only when it is a real fill (not 0 or 4), has a
    // colour, and the type is not 6; otherwise the area's own FillPattern and BackgroundColor are
    // used.
    if ((wallFillPattern == 0) || (wallFillPattern == 4) || (wallColor == null) || (chartType == 6)) {
      Color backgroundColor = (Color)plotArea.getPropertyByName("BackgroundColor").getObject();
      areaInfo = createAreaInfo(plotArea, ((Number)plotArea.getPropertyByName("FillPattern").getObject()).intValue(), backgroundColor, borderStyle, penStyle, penColor, penThickness, 1);
    }
    else
    {
      // Area kind 2 makes applyFill read the XYWall texture and gradient properties.
      areaInfo = createAreaInfo(plotArea, wallFillPattern, wallColor, borderStyle, penStyle, penColor, penThickness, 2);
    }

    paperInfo.setPaperArea(areaInfo);

    if ((typeInfo instanceof RadarInfo)) {
      boolean fillRadar = ((Boolean)plotArea.getPropertyByName("FillRadar").getObject()).booleanValue();
      ((RadarInfo)typeInfo).setFilled(fillRadar);
      boolean showColumnName = ((Boolean)plotArea.getPropertyByName("ShowRadarColumnName").getObject()).booleanValue();
      ((RadarInfo)typeInfo).setStyle(showColumnName ? (short)1 : (short)0);
    }

    boolean showGrid = ((Boolean)plotArea.getPropertyByName("ShowXGrid").getObject()).booleanValue();
    LineFormatInfo grid;
    if (showGrid) {
      grid = new LineFormatInfo();
      applyLineFormat(grid, ((Number)plotArea.getPropertyByName("GridXPenStyle").getObject()).intValue(), (Color)plotArea.getPropertyByName("GridXPenColor").getObject(), (int)(Unit.convertUnitToInch(((Number)plotArea.getPropertyByName("GridXPenThickness").getObject()).intValue()) * 1440.0D));
    } else {
      grid = null; }paperInfo.setGridX(grid);

    showGrid = ((Boolean)plotArea.getPropertyByName("ShowY1Grid").getObject()).booleanValue();
    if (showGrid) {
      grid = new LineFormatInfo();
      applyLineFormat(grid, ((Number)plotArea.getPropertyByName("GridY1PenStyle").getObject()).intValue(), (Color)plotArea.getPropertyByName("GridY1PenColor").getObject(), (int)(Unit.convertUnitToInch(((Number)plotArea.getPropertyByName("GridY1PenThickness").getObject()).intValue()) * 1440.0D));
    } else {
      grid = null; }paperInfo.setGridY(grid);

    showGrid = ((Boolean)plotArea.getPropertyByName("ShowY2Grid").getObject()).booleanValue();
    if (showGrid) {
      grid = new LineFormatInfo();
      applyLineFormat(grid, ((Number)plotArea.getPropertyByName("GridY2PenStyle").getObject()).intValue(), (Color)plotArea.getPropertyByName("GridY2PenColor").getObject(), (int)(Unit.convertUnitToInch(((Number)plotArea.getPropertyByName("GridY2PenThickness").getObject()).intValue()) * 1440.0D));
    } else {
      grid = null; }paperInfo.setGridY2(grid);

    boolean showWalls = ((Boolean)plotArea.getPropertyByName("ShowWalls").getObject()).booleanValue();
    if (showWalls) {
      AreaFormatInfo wall = new AreaFormatInfo();
      applyFill(plotArea, wall, ((Number)plotArea.getPropertyByName("XYWallFillPattern").getObject()).intValue(), (Color)plotArea.getPropertyByName("XYWallBackgroundColor").getObject(), 2);

      paperInfo.setWall(wall);
    }
    if (((Boolean)plotArea.getPropertyByName("ShowAxisX").getObject()).booleanValue()) {
      int tickMarkType = ((Number)plotArea.getPropertyByName("TickMarkTypeX").getObject()).intValue();
      boolean showLabels = ((Boolean)plotArea.getPropertyByName("ShowTickMarkLabelsX").getObject()).booleanValue();
      short labelEvery = ((Number)plotArea.getPropertyByName("LabelEveryNTickMarksX").getObject()).shortValue();
      int axisPenStyle = ((Number)plotArea.getPropertyByName("AxisXPenStyle").getObject()).intValue();
      Color axisPenColor = (Color)plotArea.getPropertyByName("AxisXPenColor").getObject();
      int axisPenThickness = (int)(Unit.convertUnitToInch(((Number)plotArea.getPropertyByName("AxisXPenThickness").getObject()).intValue()) * 1440.0D);
      String fontFace = (String)plotArea.getPropertyByName("AxisXFontFace").getObject();
      int fontStyle = ((Number)plotArea.getPropertyByName("AxisXFontStyle").getObject()).intValue();
      int fontSize = (int)(Unit.convertUnitToInch(((Number)plotArea.getPropertyByName("AxisXFontSize").getObject()).intValue()) * 1440.0D);
      int underline = ((Number)plotArea.getPropertyByName("AxisXFontUnderline").getObject()).intValue();
      int strikeThrough = ((Number)plotArea.getPropertyByName("AxisXFontStrikeThrough").getObject()).intValue();
      Color fontColor = (Color)plotArea.getPropertyByName("AxisXColor").getObject();
      int specialEffect1 = ((Number)plotArea.getPropertyByName("AxisXFontSpecialEffect1").getObject()).intValue();
      int specialEffect2 = ((Number)plotArea.getPropertyByName("AxisXFontSpecialEffect2").getObject()).intValue();
      int rotation = ((Number)plotArea.getPropertyByName("AxisXFontRotation").getObject()).intValue();
      AxisInfo xAxis;
      if (chartType == 7) {
        // scatter charts have a value axis for X
        xAxis = new YAxisInfo();
        applyAxis(xAxis, tickMarkType, showLabels, labelEvery, axisPenStyle, axisPenColor, axisPenThickness, fontFace, fontStyle, fontSize, underline, strikeThrough, fontColor, specialEffect1, specialEffect2, rotation);

        double unused = 0.0D;
        int tickMarks = ((Number)plotArea.getPropertyByName("NumOfTickMarksX").getObject()).intValue();
        double maxValue = ((Number)plotArea.getPropertyByName("XMaxValue").getObject()).doubleValue();
        double minValue = ((Number)plotArea.getPropertyByName("XMinValue").getObject()).doubleValue();
        double increment;
        // As for the Y axes, a positive tick-mark count or a zero or negative increment gives
        // increment 0.
        if (tickMarks > 0)
          increment = 0.0D;
        else
          increment = ((Number)plotArea.getPropertyByName("AxisIncrementX").getObject()).doubleValue();
        ((YAxisInfo)xAxis).setMaxValue(maxValue);
        ((YAxisInfo)xAxis).setMinValue(minValue);
        ((YAxisInfo)xAxis).setIncrement(increment <= 0.0D ? 0.0D : increment);
      } else {
        xAxis = new AxisInfo();
        applyAxis(xAxis, tickMarkType, showLabels, labelEvery, axisPenStyle, axisPenColor, axisPenThickness, fontFace, fontStyle, fontSize, underline, strikeThrough, fontColor, specialEffect1, specialEffect2, rotation);
      }

      paperInfo.setXAxis(xAxis);
    }
    else {
      // A hidden X axis clears the category names.
      typeInfo.setCatName(null);
    }
    if (((Boolean)plotArea.getPropertyByName("ShowAxisY1").getObject()).booleanValue()) {
      YAxisInfo yAxis = new YAxisInfo();
      applyAxis(yAxis, ((Number)plotArea.getPropertyByName("TickMarkTypeY1").getObject()).intValue(), ((Boolean)plotArea.getPropertyByName("ShowTickMarkLabelsY1").getObject()).booleanValue(), (short)1, ((Number)plotArea.getPropertyByName("AxisY1PenStyle").getObject()).intValue(), (Color)plotArea.getPropertyByName("AxisY1PenColor").getObject(), (int)(Unit.convertUnitToInch(((Number)plotArea.getPropertyByName("AxisY1PenThickness").getObject()).intValue()) * 1440.0D), (String)plotArea.getPropertyByName("AxisY1FontFace").getObject(), ((Number)plotArea.getPropertyByName("AxisY1FontStyle").getObject()).intValue(), (int)(Unit.convertUnitToInch(((Number)plotArea.getPropertyByName("AxisY1FontSize").getObject()).intValue()) * 1440.0D), ((Number)plotArea.getPropertyByName("AxisY1FontUnderline").getObject()).intValue(), ((Number)plotArea.getPropertyByName("AxisY1FontStrikeThrough").getObject()).intValue(), (Color)plotArea.getPropertyByName("AxisY1Color").getObject(), ((Number)plotArea.getPropertyByName("AxisY1FontSpecialEffect1").getObject()).intValue(), ((Number)plotArea.getPropertyByName("AxisY1FontSpecialEffect2").getObject()).intValue(), ((Number)plotArea.getPropertyByName("AxisY1FontRotation").getObject()).intValue());

      double increment = 0.0D;
      int tickMarks = ((Number)plotArea.getPropertyByName("NumOfTickMarksY1").getObject()).intValue();
      double maxValue = ((Number)plotArea.getPropertyByName("Y1MaxValue").getObject()).doubleValue();
      double minValue = ((Number)plotArea.getPropertyByName("Y1MinValue").getObject()).doubleValue();
      int xPlacement = ((Number)plotArea.getPropertyByName("AxisXPlacement").getObject()).intValue();
      // AxisXPlacement 0 sets the Y axis cross value to 0; any other value stores the large
      // negative constant. Type 5 sets no cross value.
      if (chartType != 5)
        yAxis.setCrossValue(xPlacement == 0 ? 0.0D : -Math.pow(2.0D, 32.0D));

      // For type 7 the X axis built above is a YAxisInfo, which is what makes this cast valid; the
      // Y1 placement sets where it is crossed.
      if (chartType == 7) {
        int y1Placement = ((Number)plotArea.getPropertyByName("AxisY1Placement").getObject()).intValue();
        ((YAxisInfo)paperInfo.getXAxis()).setCrossValue(y1Placement == 0 ? 0.0D : -Math.pow(2.0D, 32.0D));
      }

      if (tickMarks > 0)
        increment = 0.0D;
      else {
        increment = ((Number)plotArea.getPropertyByName("AxisIncrementY1").getObject()).doubleValue();
      }
      yAxis.setMaxValue(maxValue);
      yAxis.setMinValue(minValue);
      yAxis.setIncrement(increment <= 0.0D ? 0.0D : increment);

      paperInfo.setYAxis(yAxis);
    }
    if (((Boolean)plotArea.getPropertyByName("ShowAxisY2").getObject()).booleanValue())
    {
      YAxisInfo y2Axis = new YAxisInfo();
      applyAxis(y2Axis, ((Number)plotArea.getPropertyByName("TickMarkTypeY2").getObject()).intValue(), ((Boolean)plotArea.getPropertyByName("ShowTickMarkLabelsY2").getObject()).booleanValue(), (short)1, ((Number)plotArea.getPropertyByName("AxisY2PenStyle").getObject()).intValue(), (Color)plotArea.getPropertyByName("AxisY2PenColor").getObject(), (int)(Unit.convertUnitToInch(((Number)plotArea.getPropertyByName("AxisY2PenThickness").getObject()).intValue()) * 1440.0D), (String)plotArea.getPropertyByName("AxisY2FontFace").getObject(), ((Number)plotArea.getPropertyByName("AxisY2FontStyle").getObject()).intValue(), (int)(Unit.convertUnitToInch(((Number)plotArea.getPropertyByName("AxisY2FontSize").getObject()).intValue()) * 1440.0D), ((Number)plotArea.getPropertyByName("AxisY2FontUnderline").getObject()).intValue(), ((Number)plotArea.getPropertyByName("AxisY2FontStrikeThrough").getObject()).intValue(), (Color)plotArea.getPropertyByName("AxisY2Color").getObject(), ((Number)plotArea.getPropertyByName("AxisY2FontSpecialEffect1").getObject()).intValue(), ((Number)plotArea.getPropertyByName("AxisY2FontSpecialEffect2").getObject()).intValue(), ((Number)plotArea.getPropertyByName("AxisY2FontRotation").getObject()).intValue());

      double unused = 0.0D;
      int tickMarks = ((Number)plotArea.getPropertyByName("NumOfTickMarksY2").getObject()).intValue();
      double maxValue = ((Number)plotArea.getPropertyByName("Y2MaxValue").getObject()).doubleValue();
      double minValue = ((Number)plotArea.getPropertyByName("Y2MinValue").getObject()).doubleValue();
      double increment;
      if (tickMarks > 0)
        increment = 0.0D;
      else
        increment = ((Number)plotArea.getPropertyByName("AxisIncrementY2").getObject()).doubleValue();
      y2Axis.setMaxValue(maxValue);
      y2Axis.setMinValue(minValue);
      y2Axis.setIncrement(increment <= 0.0D ? 0.0D : increment);

      paperInfo.setY2Axis(y2Axis);
    }

    chartInfo.setPaperInfo(paperInfo);
    return nodeStyles; }

  /**
   * Copies the tick style, label visibility, label spacing, axis line and label font into
   * axisInfo. Tick type 0 maps to 0, 2 to 1 and 3 to 3; any other value, including 1, gives 2.
   */
  private void applyAxis(AxisInfo axisInfo, int tickMarkType, boolean showLabels, short labelEvery, int penStyle, Color penColor, int penThickness, String fontFace, int fontStyle, int fontSize, int underline, int strikeThrough, Color fontColor, int specialEffect1, int specialEffect2, int rotation) { int tickType = 2;
    switch (tickMarkType) {
    case 0:
      tickType = 0; break;
    case 2:
      tickType = 1; break;
    case 3:
      tickType = 3;
    }

    axisInfo.setTickType((byte)tickType);
    axisInfo.setShowLabel(showLabels);
    axisInfo.setNTick(labelEvery);

    LineFormatInfo lineFormat = new LineFormatInfo();
    applyLineFormat(lineFormat, penStyle, penColor, penThickness);

    axisInfo.setAxisLine(lineFormat);

    FontInfo fontInfo = new FontInfo();
    // Axis labels always get alignment 0, which leaves the font at the default alignment.
    applyFont(fontFace, fontStyle, fontSize, fontColor, underline, strikeThrough, specialEffect1, specialEffect2, rotation, 0, fontInfo);

    axisInfo.setLabelInfo(fontInfo); }

  /**
   * Adds one SeriesInfo per series of each data set, in data-set order, so a combined chart holds
   * the primary set's series before the secondary set's. Missing values stay 0.0 because new
   * double arrays start at zero.
   */
  private void applySeriesData(List dataSets, ChartDataSetInfo[] dataSetInfos, ChartTypeInfo typeInfo, ChartDataSetModel dataSetModel) { for (int i = 0; i < dataSetInfos.length; i++) {
      int chartType = dataSetInfos[i].getChartType();

      int primType = chart.data.ChartTypeInfo.getPrimType(chartType);

      // Series type 0 is one value per category; 65536 and 131072 are handled only for primary
      // types 8 and 9, and those data sets are otherwise skipped.
      switch (chart.data.ChartTypeInfo.getSeriesType(chartType))
      {
      case 0:
        {
          Chart1DDataSet dataSet = (Chart1DDataSet)dataSets.get(i);

          int seriesSize = dataSet.getSeriesSize();
          int categorySize = dataSet.getCategorySize();

          List seriesLabels = dataSet.getFilterLegendSeriesLabels();
          if (primType == 4)
          {
            // pie: every series takes the values of the first data series
            for (int s = 0; s < seriesSize; s++) {
              double[] values = new double[categorySize];

              for (int c = 0; c < categorySize; c++) {
                Number value = ((Chart1DDataSeries)dataSet.getSeries(0)).getValue(c);
                if (value != null) {
                  values[c] = value.doubleValue();
                }
              }
              // Pie series are named from the data-set model, while the other 1D series use the
              // data set's filtered legend labels.
              typeInfo.addSeries(new SeriesInfo((String)dataSetModel.getSeriesName(s), values, null));
            }
            break;
          }
          for (int s = 0; s < seriesSize; s++) {
            double[] values = new double[categorySize];

            for (int c = 0; c < categorySize; c++) {
              Number value = ((Chart1DDataSeries)dataSet.getSeries(s)).getValue(c);
              if (value != null) {
                values[c] = value.doubleValue();
              }
            }

            typeInfo.addSeries(new SeriesInfo((String)seriesLabels.get(s), values, null));
          }
          break;
        }
      case 65536:
        if (primType == 8) {
          Chart2DDataSet dataSet = (Chart2DDataSet)dataSets.get(i);

          int seriesSize = dataSet.getSeriesSize();
          int categorySize = dataSet.getCategorySize();
          List seriesLabels = dataSet.getFilterLegendSeriesLabels();
          for (int s = 0; s < seriesSize; s++) {
            double[] xValues = new double[categorySize];

            double[] yValues = new double[categorySize];

            Chart2DDataSeries series = (Chart2DDataSeries)dataSet.getSeries(s);
            for (int c = 0; c < categorySize; c++) {
              Number x = series.getX(c);
              Number y = series.getY(c);
              if (x != null) xValues[c] = x.doubleValue();
              if (y != null) yValues[c] = y.doubleValue();
            }
            // Each scatter series takes an X and a Y array of the category count; 3D sets below
            // add a Z array as well.
            Series2VInfo seriesInfo = new Series2VInfo((String)seriesLabels.get(s), xValues, yValues, null);

            ((ScatterInfo)typeInfo).addSeries(seriesInfo);
          }
        }
        break;
      case 131072:
        if (primType == 9) {
          Chart3DDataSet dataSet = (Chart3DDataSet)dataSets.get(i);

          int seriesSize = dataSet.getSeriesSize();
          int categorySize = dataSet.getCategorySize();
          List seriesLabels = dataSet.getFilterLegendSeriesLabels();
          for (int s = 0; s < seriesSize; s++) {
            double[] xValues = new double[categorySize];

            double[] yValues = new double[categorySize];

            double[] zValues = new double[categorySize];

            Chart3DDataSeries series = (Chart3DDataSeries)dataSet.getSeries(s);
            for (int c = 0; c < categorySize; c++) {
              Number x = series.getX(c);
              Number y = series.getY(c);
              Number z = series.getZ(c);
              if (x != null) xValues[c] = x.doubleValue();
              if (y != null) yValues[c] = y.doubleValue();
              if (z != null) zValues[c] = z.doubleValue();
            }
            Series3VInfo seriesInfo = new Series3VInfo((String)seriesLabels.get(s), xValues, yValues, zValues, null);

            ((ScatterInfo)typeInfo).addSeries(seriesInfo);
          }
        }
        break;
      }
    }
  }

  /**
   * Computes the size fields from the platform's Width and Height. For a 400 x 300 pt chart,
   * cellArea is 120000 / 4000 = 30, cellSide is (int) sqrt(30 / 1.333) = 4, and cellHeight is 4 *
   * 400 / 300 = 5.33.
   */
  private void init()
  {
    this.plotWidth = CCUtil.getIntPropertyByName(this.platform, "Width");

    this.plotHeight = CCUtil.getIntPropertyByName(this.platform, "Height");

    this.heightPt = (Unit.convertUnitToInch(this.plotHeight) * 72.0D);
    this.widthPt = (Unit.convertUnitToInch(this.plotWidth) * 72.0D);

    this.cellArea = (this.heightPt * this.widthPt / 4000.0D);
    this.cellSide = ((int)Math.sqrt(this.cellArea / (this.widthPt / this.heightPt)));

    this.cellHeight = (this.cellSide * this.widthPt / this.heightPt);
  }

  // area kind: 1 chart/label background, 2 XY wall, 3 floor
  private void applyFill(PropertySetable properties, AreaFormatInfo areaFormat, int fillPattern, Color color, int areaKind) {
    // These are the colours used when the matching colour property is null.
    int foreColor = 16777215;
    int backColor = 0;
    switch (fillPattern) {
    case 0:
      areaFormat.setPattern((short)0);
      break;
    // A solid fill with a null colour sets pattern 0 but still stores the default fore colour.
    case 1:
      if (color != null) foreColor = color.getRGB() & 0xFFFFFF; else
        areaFormat.setPattern((short)0);
      areaFormat.setForeColor(foreColor, this.worksheet);
      break;
    // A texture reads its style and colours from the property prefix chosen by areaKind, then maps
    // them through setTexture.
    case 2:
      {
        int textureStyle = 0;
        Color textureForeColor = null;
        Color textureBackColor = null;
        switch (areaKind) {
        case 1:
          textureStyle = ((Number)properties.getPropertyByName("TextureStyle").getObject()).intValue();
          textureForeColor = (Color)properties.getPropertyByName("TextureForeColor").getObject();
          textureBackColor = (Color)properties.getPropertyByName("TextureBackColor").getObject();
          break;
        case 2:
          textureStyle = ((Number)properties.getPropertyByName("XYWallTextureStyle").getObject()).intValue();
          textureForeColor = (Color)properties.getPropertyByName("XYWallTextureForeColor").getObject();
          textureBackColor = (Color)properties.getPropertyByName("XYWallTextureBackColor").getObject();
          break;
        case 3:
          textureStyle = ((Number)properties.getPropertyByName("FloorTextureStyle").getObject()).intValue();
          textureForeColor = (Color)properties.getPropertyByName("FloorTextureForeColor").getObject();
          textureBackColor = (Color)properties.getPropertyByName("FloorTextureBackColor").getObject();
        }

        if (textureForeColor != null) foreColor = textureForeColor.getRGB() & 0xFFFFFF;
        if (textureBackColor != null) backColor = textureBackColor.getRGB() & 0xFFFFFF;
        setTexture(areaFormat, foreColor, backColor, textureStyle);
        break;
      }
    // A gradient reads its style, colours and points the same way and hands them to applyGradient.
    case 3:
      {
        int gradientStyle = 0;
        int startX = 0;
        int startY = 0;
        int endX = 0;
        int endY = 0;
        Color startColor = null;
        Color endColor = null;
        switch (areaKind) {
        case 1:
          gradientStyle = ((Number)properties.getPropertyByName("GradientStyle").getObject()).intValue();
          startColor = (Color)properties.getPropertyByName("GradientStartColor").getObject();
          endColor = (Color)properties.getPropertyByName("GradientEndColor").getObject();
          startX = ((Number)properties.getPropertyByName("GradientStartX").getObject()).intValue();
          startY = ((Number)properties.getPropertyByName("GradientStartY").getObject()).intValue();
          endX = ((Number)properties.getPropertyByName("GradientEndX").getObject()).intValue();
          endY = ((Number)properties.getPropertyByName("GradientEndY").getObject()).intValue();
          break;
        case 2:
          gradientStyle = ((Number)properties.getPropertyByName("XYWallGradientStyle").getObject()).intValue();
          startColor = (Color)properties.getPropertyByName("XYWallGradientStartColor").getObject();
          endColor = (Color)properties.getPropertyByName("XYWallGradientEndColor").getObject();
          startX = ((Number)properties.getPropertyByName("XYWallGradientStartX").getObject()).intValue();
          startY = ((Number)properties.getPropertyByName("XYWallGradientStartY").getObject()).intValue();
          endX = ((Number)properties.getPropertyByName("XYWallGradientEndX").getObject()).intValue();
          endY = ((Number)properties.getPropertyByName("XYWallGradientEndY").getObject()).intValue();
          break;
        case 3:
          gradientStyle = ((Number)properties.getPropertyByName("FloorGradientStyle").getObject()).intValue();
          startColor = (Color)properties.getPropertyByName("FloorGradientStartColor").getObject();
          endColor = (Color)properties.getPropertyByName("FloorGradientEndColor").getObject();
          startX = ((Number)properties.getPropertyByName("FloorGradientStartX").getObject()).intValue();
          startY = ((Number)properties.getPropertyByName("FloorGradientStartY").getObject()).intValue();
          endX = ((Number)properties.getPropertyByName("FloorGradientEndX").getObject()).intValue();
          endY = ((Number)properties.getPropertyByName("FloorGradientEndY").getObject()).intValue();
        }

        if (startColor != null) foreColor = startColor.getRGB() & 0xFFFFFF;
        if (endColor != null) backColor = endColor.getRGB() & 0xFFFFFF;
        applyGradient(areaFormat, gradientStyle, foreColor, backColor, startX, startY, endX, endY);
        break;
      }
    // Pattern 4, like 0, means no fill; any fill pattern outside 0 to 4 leaves areaFormat
    // untouched.
    case 4:
      areaFormat.setPattern((short)0);
    }
  }

  /**
   * Fills fontInfo from the report font settings. Underline 1 to 4, 7 and 8 give a single line,
   * and 5 and 6 a double one. Strike-through 1 to 3 turns strikeout on, and special effect 3 gives
   * shadow, 4 outline, and 5 both.
   */
  void applyFont(String fontFace, int fontStyle, int fontSize, Color fontColor, int underline, int strikeThrough, int specialEffect1, int specialEffect2, int rotation, int alignment, FontInfo fontInfo)
  {
    int color = 0;
    String fontName = ExcelSheetMaker.getFontName(fontFace);

    fontInfo.setFontName(fontName);
    // For TrueType fonts, bit 1 of the font's own style sets bold and bit 2 sets italic.
    if (FontSets.isTrueType(fontName)) {
      int trueTypeStyle = FontSets.getTrueTypeFontStyle(fontName);
      if ((trueTypeStyle & 0x1) == 1) {
        fontInfo.setBoldStyle(true);
      }
      if ((trueTypeStyle & 0x2) == 2)
        fontInfo.setItalic(true);
    } else {
      // the requested font style is not applied to other fonts
      int style = 0;
      boolean bold = false;
      boolean italic = false;
      switch (style) {
      case 1:
        bold = true; break;
      case 2:
        italic = true; break;
      case 3:
        bold = true;
        italic = true;
      }
      fontInfo.setBoldStyle(bold);
      fontInfo.setItalic(italic);
    }

    // fontSize arrives in twentieths of a point and is stored as the font height unchanged.
    fontInfo.setFontHeight((short)fontSize);
    if (fontColor != null)
      color = fontColor.getRGB() & 0xFFFFFF;
    fontInfo.setColor(color, this.worksheet);

    int underlineType = 0;
    switch (underline) {
    case 0:
      underlineType = 0; break;
    case 1:
    case 2:
    case 3:
    case 4:
    case 7:
    case 8:
      underlineType = 1; break;
    case 5:
    case 6:
      underlineType = 2;
    }

    fontInfo.setUnderline((byte)underlineType);

    boolean strikeout = false;
    boolean outline = false;
    boolean shadow = false;

    switch (strikeThrough) {
    case 1:
    case 2:
    case 3:
      strikeout = true;
    }

    fontInfo.setStrickout(strikeout);

    switch (specialEffect1) {
    case 3:
      shadow = true; break;
    case 4:
      outline = true; break;
    case 5:
      outline = true;
      shadow = true;
    }

    fontInfo.setOutline(outline);
    fontInfo.setShadow(shadow);

    int effect = 0;
    switch (specialEffect2) {
    case 1:
      effect = 1; break;
    case 2:
      effect = 2;
    }

    fontInfo.setEffect((short)effect);
    // Angles between -90 and 90 map to 90 + angle when positive and to -angle otherwise, so 30
    // gives 120 and -45 gives 45. Then 300 gives 60, -300 gives 360 - 300 + 90 = 150, and angles
    // such as 180 give 0.
    int angle = rotation % 360;
    if ((angle >= -90) && (angle <= 90))
      fontInfo.setRotation((short)(angle > 0 ? 90 + angle : -angle));
    else if ((angle >= 270) && (angle <= 360))
      fontInfo.setRotation((short)(360 - angle));
    else if ((angle >= -360) && (angle <= -270))
      fontInfo.setRotation((short)(360 + angle + 90));
    else {
      fontInfo.setRotation((short)0);
    }

    // Defaults are horizontal 1 and vertical 2; alignment 1 or 2 changes only the horizontal
    // value, and 3 or 4 only the vertical one.
    int vAlignment = 2;
    int hAlignment = 1;
    switch (alignment) {
    case 1:
      hAlignment = 2; break;
    case 2:
      hAlignment = 3; break;
    case 3:
      vAlignment = 1; break;
    case 4:
      vAlignment = 3;
    }

    fontInfo.setHAlignment((byte)hAlignment);
    fontInfo.setVAlignment((byte)vAlignment);
  }

  /**
   * Builds a ChartAreaInfo from a fill and a border. Border styles 1 to 3 set border 4 and keep
   * the blank line format. Style 4 fills the same LineFormatInfo that was given to the
   * ChartAreaInfo and sets it as the border format. Any other style sets no border.
   */
  private ChartAreaInfo createAreaInfo(PropertySetable properties, int fillPattern, Color backgroundColor, int borderStyle, int penStyle, Color penColor, int penThickness, int areaKind)
  {
    AreaFormatInfo areaFormat = new AreaFormatInfo();

    LineFormatInfo lineFormat = new LineFormatInfo();

    applyFill(properties, areaFormat, fillPattern, backgroundColor, areaKind);

    ChartAreaInfo areaInfo = new ChartAreaInfo(lineFormat, areaFormat);
    switch (borderStyle) {
    case 1:
    case 2:
    case 3:
      areaInfo.setBorder((short)4); break;
    case 4:
      applyLineFormat(lineFormat, penStyle, penColor, penThickness);

      areaInfo.setBorderFormat(lineFormat);
    }

    return areaInfo;
  }

  /**
   * Builds the type info for a single data set from its primary type and subtype. Primary types 0
   * to 3 derive stacking from the subtype, bars use values one higher than columns, types 8 and 9
   * build ScatterInfo, and unknown types fall back to a plain column chart.
   */
  private ChartTypeInfo createChartTypeInfo(int primType, int subType, boolean is3D, Info3D info3D)
  {
    int chartStyle = 0; int stacking = 0;
    ChartTypeInfo typeInfo;
    switch (primType) {
    case 0:
      switch (subType) {
      // For columns, subtype 0 gives stacking 2, 256 gives 6, and 512 or 768 give 0; unlisted
      // subtypes also give 0.
      case 0:
        stacking = 2; break;
      case 256:
        stacking = 6; break;
      case 512:
      case 768:
        stacking = 0;
      }

      typeInfo = new ColumnInfo((short)chartStyle, is3D, info3D, (short)stacking);
      break;
    case 1:
      switch (subType) {
      case 0:
        stacking = 3; break;
      case 256:
        stacking = 7; break;
      case 512:
      case 768:
        stacking = 1;
      }

      typeInfo = new BarInfo((short)chartStyle, is3D, info3D, (short)stacking);
      break;
    case 2:
      switch (subType) {
      case 0:
        stacking = 1; break;
      case 256:
        stacking = 3; break;
      case 512:
      case 768:
        stacking = 0;
      }

      typeInfo = new LineInfo((short)chartStyle, is3D, info3D, (short)stacking);
      break;
    case 3:
      switch (subType) {
      case 0:
        stacking = 1; break;
      case 256:
        stacking = 3; break;
      case 512:
      case 768:
        stacking = 0;
      }

      typeInfo = new AreaInfo((short)chartStyle, is3D, info3D, (short)stacking);
      break;
    case 4:
      typeInfo = new PieInfo((short)chartStyle, is3D, info3D, (short)0, (short)0);
      break;
    case 5:
      typeInfo = new RadarInfo((short)chartStyle, (short)0, true);
      break;
    case 8:
      // Scatter subtype 0 has no line and subtype 512 draws a smooth line; applyLineStyle reads
      // both flags.
      boolean hasLine = true; boolean smoothLine = false;
      switch (subType) {
      case 0:
        hasLine = false; break;
      case 512:
        smoothLine = true;
      }

      typeInfo = new ScatterInfo((short)chartStyle, false, null, (short)0);
      ((ScatterInfo)typeInfo).setSmoothLine(smoothLine);
      ((ScatterInfo)typeInfo).setHasLine(hasLine);
      break;
    case 9:
      // Type 9 is a ScatterInfo built with the value 1 and bubble size 2, and applySeriesData
      // fills it with three-value series.
      typeInfo = new ScatterInfo((short)chartStyle, false, null, (short)1);
      ((ScatterInfo)typeInfo).setBubbleSize((short)2);
      break;
    case 10:
      typeInfo = new StockInfo((short)chartStyle, false, null, (short)0);
      break;
    default:
      typeInfo = new ColumnInfo((short)0, false, null, (short)0);
    }

    return typeInfo;
  }
}
