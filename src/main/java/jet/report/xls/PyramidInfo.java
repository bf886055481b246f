/*
 * Bar-extension chart info whose chart type code is 12.
 */
package jet.report.xls;

public class PyramidInfo extends BarExtendInfo {

    public int getChartType() { return 12; }

    public PyramidInfo(short shape, short flags) {
	super(shape, flags);
    }
}
