/*
 * A series with a second value set beside the inherited one, given either as a reference string
 * (valueRef1) or as an array (values1).
 */
package jet.report.xls;

public class Series2VInfo extends SeriesInfo {

    String	valueRef1;
    double[]	values1;

    public Series2VInfo() {
    }

    public Series2VInfo(int numberOfPoints, String name, String seriesName, String valueRef, String valueRef1, SeriesPattern[] seriesPatterns) {
        super(numberOfPoints, name, seriesName, valueRef, seriesPatterns);
	this.valueRef1 = valueRef1;
    }
    public Series2VInfo(String legentEntry, double[] yValues, double[] xValues, SeriesPattern[] seriesPatterns) {
        super( legentEntry, yValues, seriesPatterns );
	this.values1 = xValues;
	// The point count comes from the x values, overwriting the count the superclass took from the
	// y values; e.g. 5 y values and 3 x values give num 3, and a null xValues gives 0.
	this.num = xValues == null ? 0 : xValues.length;
    }

    public void setValueRef1(String valueRef1) {
	this.valueRef1 = valueRef1;
    }

    public String getValueRef1() {
	return valueRef1;
    }

    public void setValues1(double[] values1) {
	this.values1 = values1;
    }

    public double[] getValues1() {
	return values1;
    }
}
