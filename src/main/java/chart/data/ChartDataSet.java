package chart.data;

import java.util.List;

/**
 * Provides all the needed data for the Chart Component.
 */
public abstract class ChartDataSet
{
    /**
     * Stays null until a subclass assigns it. getSeriesSize and getSeries need it set.
     */
    List seriesList;
    List extraList;
    ChartDataSetModel model;
    ChartDataSetInfo info;
    /**
     * Stays null until setDataFilter is called.
     */
    ChartDataFilter filter;

    public int getSeriesSize()
    {
        return seriesList.size();
    }

    public abstract double getMin(); // Minimum of whole ChartDataSet

	/**
	 * Create a data with the given dataSetModel and dataSetInfo.
	 * 
	 * @param dataSetModel
	 * @param dataSetInfo
	 */
    public ChartDataSet(ChartDataSetModel dataSetModel,ChartDataSetInfo dataSetInfo)
    {
        // This constructor does not set seriesList or filter.
        model = dataSetModel;
        info = dataSetInfo;
    }

    public ChartDataSetModel getChartDataSetModel()
    {
        return model;
    }

	/**
     * @return the array of labels for all ChartDataSeries, which will be used in Legend.
     */
    public abstract List getLegendSeriesLabels();

	/**
     * @return the array of labels for all ChartDataSeries, which will be used in Multi-plot X-axis.
     */
    public abstract List getFilterLegendSeriesLabels(); 
    public abstract double getMax(); // Maximum of whole ChartDataSet
    public abstract void calculateMinMax();

    public ChartDataFilter getDataFilter()
    {
        return filter;
    }

    public void setDataFilter(ChartDataFilter filter)
    {
        this.filter = filter;
    }

    public int getCategorySize()
    {
        return model.getCategoryCount();
    }

    public abstract void initDataSeries(); 

    public ChartDataSeries getSeries(int index)
    {
        // Throws IndexOutOfBoundsException for an index outside the list.
        return (ChartDataSeries) seriesList.get(index);
    }

    public String getFormatedHintValue(Number val)
    {
        return model.getFormatedHintValue(val);
    }

    public ChartDataSetInfo getChartDataSetInfo()
    {
        return info;
    }


}// end of class ChartDataSet
