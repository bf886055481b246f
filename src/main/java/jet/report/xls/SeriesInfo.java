/*
 * Describes one chart series: point count, name, text, a value reference or an inline value array,
 * and an array of SeriesPattern formats. Two constructors cover the two forms: reference-based
 * with an explicit count, and array-based with a count taken from the array.
 */
package jet.report.xls;

public class SeriesInfo {
    int 	num ;
    String	name;
    String	text;
    String	valueRef;
    double[]	values;
    SeriesPattern[] seriesPatterns;

    public void setNum( int num ) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    public SeriesInfo() {
    }

    public SeriesInfo(int numberOfPoints, String name, String text, String valueRef, SeriesPattern[] seriesPatterns) {
	// The count is stored as given and is not compared with any array.
	this.num = numberOfPoints;
	this.name = name;
        this.text = text;
	this.valueRef = valueRef;
	this.seriesPatterns = seriesPatterns;
    }

    public SeriesInfo( String serName , double[] yValues , SeriesPattern[] seriesPatterns )
    {
        // A null yValues yields a count of 0; otherwise the count equals the array length, e.g. 4
        // values give num 4. name stays null in this form.
        this.num = ( yValues == null) ? 0 : yValues.length;
        this.text = serName;
        this.values = yValues;
        this.seriesPatterns = seriesPatterns;
    }

    /**
     * num is not updated here, so a caller that swaps the array must also call setNum to keep the
     * two matched.
     */
    public void setValues(double[] values) {
        this.values = values;
    }

    public double[] getValues() {
        return values;
    }

    public void setValueRef(String valueRef) {
	this.valueRef = valueRef;
    }

    public String getValueRef() {
	return valueRef;
    }

    public void setSeriesPatterns(SeriesPattern[] p) {
	this.seriesPatterns = p;
    }

    public void setName(String name) {
	this.name = name;
    }

    public String getName() {
	return name;
    }

    public SeriesPattern[] getSeriesPatterns() {
	return seriesPatterns;
    }

    public void setText(String text) {
        this.text = text;
    }
    public String getText() {
        return text;
    }
}
