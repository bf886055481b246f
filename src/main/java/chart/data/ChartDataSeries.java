package chart.data;

/**
 * The values of one series of a ChartDataSet. The subclasses hold one value per category
 * (Chart1DDataSeries) or two, three or four values per point.
 */
public abstract class ChartDataSeries {
}
