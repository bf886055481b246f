package jet.thinviewer;

import jet.datastream.DSSection;

/**
 * This interface represents the drilldown actions in chart.
 *
 */
public interface ChartDrillDownImplementor {
    /**
     * @public
	 * Performs drilldown in chart.
     * @param chartName  The chart name to be drilled down.
     * @param category  The specified category name. 
     * @param param  The DSSection object.
     *
     */    
    public void drilldownInChart(String chartName, String category, DSSection param);

    /**
     * @public
     * Performs drilldown in chart without a given category.
     *
     * @param chartName The chart name to be drilled down.
     * @param param  The DSSection object.
     * 
     */
    public void drilldownInChart(String chartName, DSSection param);
}
