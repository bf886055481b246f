/*
 * Gradient fill held entirely in the GelFrame property values, with no extra bytes written or
 * read.
 */
package jet.report.xls.chart;

import util.RandomAccessStream;

public class GradientDescribe extends GelFrame {

    int _output(RandomAccessStream os) {
        return 0;
    }

    public GradientDescribe(int values[]) {
        this.values = values;
    }

    public int getLength() {
        // With 29 values, dataLength is 6*29+6 = 180 and length is 188.
        dataLength = 6 * values.length + 6;
        length     = dataLength + 8;
        return length + 4;
    }

    void _input(RandomAccessStream is) {
    }
}
