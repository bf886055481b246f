/*
 * Adds a third value set to the two-value series, either as a reference string (valueRef2) or as
 * an array (values2), which the array constructor fills from bubbleSize.
 */
package jet.report.xls;

public class Series3VInfo extends Series2VInfo {

    String	valueRef2;
    double[]	values2;

    public Series3VInfo() {
    }

    public Series3VInfo(int numberOfPoints, String name, String seriesName, String valueRef, String valueRef1, String valueRef2, SeriesPattern[] seriesPatterns) {
        super(numberOfPoints, name, seriesName, valueRef, valueRef1, seriesPatterns);
	this.valueRef2 = valueRef2;
    }
    public Series3VInfo(String seriesName, double[] yValues, double[] xValues, double[] bubbleSize, SeriesPattern[] seriesPatterns) {
        super( seriesName, yValues, xValues, seriesPatterns );
	// num stays the x-value length set by Series2VInfo; the bubble-size array's length is not
	// checked against it.
	this.values2 = bubbleSize;
    }
    public void setValueRef2(String valueRef2) {
	this.valueRef2 = valueRef2;
    }

    public String getValueRef2() {
	return valueRef2;
    }

    public void setValues2(double[] values2) {
	this.values2 = values2;
    }

    public double[] getValues2() {
	return values2;
    }
}
