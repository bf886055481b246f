/*
 * Holds one scalar of boolean, int, double or string kind; each constructor sets only its own
 * field, leaving the others at their defaults.
 */
package jet.report.xls;

public class Scriptval {
    boolean boolValue;
    int intValue;
    double doubleValue;
    String stringValue;

    Scriptval(boolean booleanValue) {
        boolValue = booleanValue;
    }
    Scriptval(int intValue) {
        this.intValue = intValue;
    }
    Scriptval(double doubleValue) {
        this.doubleValue = doubleValue;
    }
    Scriptval(String stringValue) {
        this.stringValue = stringValue;
    }
}
