/*
 * Looks up the number charted for one combined category-and-series key.
 */
package chart.data;

public interface ChartValueMap 
{
	public abstract Number getValue(Object categoryAndSeries);
}
