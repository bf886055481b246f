/*
 * Collects distinct long values and returns them sorted. Storage starts with 100 slots filled with
 * -1 and grows by one slot each time it is full.
 */
package jet.export.excel.type1;

import java.util.Arrays;

public class Spliter {
    long[] values = new long[100];
    int size, capacity;

    Spliter() {
        Arrays.fill(values, -1);
        capacity = 100;
        size = 0;
    }

    public void addPair(long value) {
        // A sorted copy of the whole array, unused -1 slots included, is searched, so the stored
        // array keeps insertion order.
        long[] temp = values.clone();
        Arrays.sort(temp);
        if (Arrays.binarySearch(temp, value) < 0) {
            grow();
            values[size++] = value;
        }
    }

    private void grow() {
        if (size == capacity) {
            long[] oldArray = values;
            values = new long[++capacity];
            Arrays.fill(values, -1);
            System.arraycopy(oldArray, 0, values, 0, size);
        }
    }

    public long[] getPairs() {
        long[] result = new long[size];
        System.arraycopy(values, 0, result, 0, size);
        Arrays.sort(result);
        return result;
    }
}
