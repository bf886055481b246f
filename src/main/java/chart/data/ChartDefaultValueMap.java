/*
 * Converts a raw cell to a Number: null becomes 0.0 when nullToZero is set, the string "NaN"
 * becomes null, other strings are parsed as Double, and anything else is cast.
 */
package chart.data;

public class ChartDefaultValueMap implements ChartValueMap {
    boolean nullToZero;

    public Number getValue(Object value) {
        if (value == null && nullToZero) {
            return new Double(0);
        } else if (value != null && value.equals("NaN")) {
            return null;
        }

        // A non-numeric string throws NumberFormatException and a non-Number object throws
        // ClassCastException; null without nullToZero comes back as null.
        final Number nv = (value instanceof String ? new Double((String) value)
                : (Number) value);
        return nv;
    }

    public boolean isNullToZero() {
        return nullToZero;
    }

    public ChartDefaultValueMap() {
        nullToZero = false;
    }

    public ChartDefaultValueMap(boolean nullToZero) {
        this.nullToZero = nullToZero;
    }

    public void setNullToZero(boolean nullToZero) {
        this.nullToZero = nullToZero;
    }
}
