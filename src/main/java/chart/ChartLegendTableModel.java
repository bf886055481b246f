/*
 * Builds the legend's child labels from the chart's data sets. It clears the legend's components
 * and collects one text per series from every data set, taken through the axis filter, through the
 * legend filter, or unchanged. It then creates one label per text, each with its own copy of the
 * legend icon coloured for that index. The labels and texts stay available to the layout code
 * through the getters.
 */
package chart;

import chart.data.ChartDataFilter;
import chart.data.ChartDataSet;
import chart.data.ChartDataSetModel;
import chart.graphics.ChartIcon;
import chart.template.ChartLegendProperties;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is a model class, it provides several methods for building labels
 * in ChartLegend.
 */

public class ChartLegendTableModel {

  // Reference to the chart legend parent
  private ChartLegend legend;
  /**
   * Refreshed on each createChildrenLabels call.
   */
  private ChartLegendProperties properties;

  // Reference to the ChartDataSetModel instance.
  private ChartDataSetModel dataSetModel;
  // Reference to the platform instance.
  private ChartPlatform chartPlatform;

  // Labels of the series
  private List seriesLabels;
  // labels added to the legend
  private ChartLabel[] labels;

  /**
   * Creates children labels
   */
  public void createChildrenLabels() {
    dataSetModel = legend.getChartPlatform().getDataSetModel();
    // remove all old labels
    for (int i = legend.getComponentCount() - 1; i >= 0; i--) {
      // Removing from the last index down keeps the remaining indices valid.
      legend.remove(i);
    }

    properties = legend.getProperties();

    seriesLabels = new ArrayList();
    boolean isSurface = false;
    boolean isWaterfall = false;
    // construct the legend series label
    List chartDataSets = dataSetModel.getChartDataSets();
    List filterLabels = null;
    boolean isUseAxisFilter=properties.isUseAxisFilter();
    ChartDataFilter legendFilter = properties.getLegendFilter();
    int primary0TypeSize=0;
    // Texts from all data sets are appended in order, so a label's index is its position across
    // every data set.
    for (int index = 0; index < chartDataSets.size(); index++) {
      ChartDataSet dataSet = (ChartDataSet) chartDataSets.get(index);
      int primType = chart.data.ChartTypeInfo.getPrimType(dataSet.getChartDataSetInfo().getChartType());
      int subType = chart.data.ChartTypeInfo.getSubType(dataSet.getChartDataSetInfo().getChartType());
      // Primary type 6 with subtype 512 in any data set leaves every icon colourless; primary type
      // 7 takes the platform's surface labels instead of the data set's.
      if (primType == 6 && subType == 512) {
        isWaterfall = true;
      }
      if (primType == 7) {
            isSurface = true;
            filterLabels=chartPlatform.getSurfaceLegendLabels();
      }
      else
      {
            if(isUseAxisFilter) filterLabels=dataSet.getFilterLegendSeriesLabels();
            else {
                filterLabels= dataSet.getLegendSeriesLabels();
                // Label count of the first data set: the legend filter numbers the second data
                // set's series after it, so with 3 first labels its series 0 is filtered as index
                // 3. Data sets after the second restart at 0.
                if(index==0) primary0TypeSize=filterLabels.size();
            }
      }
      for (int i = 0; i < filterLabels.size(); i++) {
          // With the axis filter on, the legend filter is not applied.
          if(isUseAxisFilter) seriesLabels.add(filterLabels.get(i));
          else {
              if (legendFilter != null) {
                  if(index==1) seriesLabels.add(legendFilter.filter(filterLabels.get(i), i+primary0TypeSize));
                  else seriesLabels.add(legendFilter.filter(filterLabels.get(i), i));
              } else {
                  seriesLabels.add(filterLabels.get(i));
              }
          }
      }
    }

    ChartIcon[] icons = new ChartIcon[seriesLabels.size()];
    labels = new ChartLabel[seriesLabels.size()];
    int[] index = new int[seriesLabels.size()];

    for (int i = 0; i < index.length; i++) {
      // Each label gets its own clone, so colouring one icon leaves the template and the other
      // icons untouched.
      icons[i] = (ChartIcon) properties.getIcon().clone();
      if(isWaterfall){
          icons[i].setColor(null);
      }else{
         if(isSurface) icons[i].setColor(chartPlatform.getChartFillPatternForSurface(i));
         else icons[i].setColor(chartPlatform.getFillPatternForLegend(i));
      }

      labels[i] = new ChartLabel(legend, seriesLabels.get(i).toString());
      labels[i].setLegendIndex(i);
      labels[i].setIcon(icons[i]);
      labels[i].setMovable(false);
    }

    for (int i = 0; i < labels.length; i++) {
      legend.add(labels[i]);
    }
  }

  /**
   * Constructs a ChartLegendTableModel instance
   */
  public ChartLegendTableModel(ChartLegend legend) {
    this.legend = legend;
    this.chartPlatform = legend.getChartPlatform();
  }

  /**
   * Returns labels to be added to ChartLegend
   */
  public ChartLabel[] getLabels() {
    return this.labels;
  }

  /**
   * Returns the legend series labels.
   */
  public List getSeriesLabels() {
    return this.seriesLabels;
  }
}
