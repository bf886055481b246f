/*
 * Holds an int count that callers raise or lower by one or by a given amount; none of its methods
 * are synchronized.
 */
package jet.util;

public class Counter {
    int count;

    public final void increase() {
        count++;
    }

    public final void increase(int i) {
        count += i;
    }

    public Counter() {
        count = 0;
    }

    public Counter(int initialVal) {
        count = initialVal;
    }

    public final void decrease() {
        count--;
    }

    public final void decrease(int i) {
        count -= i;
    }

    public final int getCount() {
        return count;
    }
}
