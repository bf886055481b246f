/*
 * Defines a closed set of counter kinds, each pairing an integer code with a display name.
 * PerformanceCounter switches on the code from toInt() to decide how nextValue computes its result
 * and which base counter its constructor demands.
 */
package jet.server.profiling;

import java.io.Serializable;

public final class CounterType implements Serializable {

    /**
     * The codes are compile-time constants, so they can serve as case labels in switches on
     * toInt(); they run 0 through 7 with no gaps or repeats.
     */
    public static final int NumberOfItemsInt = 0;
    public static final int AverageBaseInt = 1;
    public static final int AverageCountInt = 2;
    public static final int AverageTimerInt = 3;
    public static final int PercentCountInt = 4;
    public static final int PercentTimerInt = 5;
    public static final int ElapsedTimerInt = 6;
    public static final int CounterTimerInt = 7;

    /**
     * Only these eight instances exist because the constructor is private; each is... predicate
     * compares the integer code, not object identity, so a deserialized copy still answers
     * correctly.
     */
    public static final CounterType NumberOfItems = new CounterType(NumberOfItemsInt, "NumberOfItems");
    public static final CounterType AverageBase = new CounterType(AverageBaseInt, "AverageBase");
    public static final CounterType AverageCount = new CounterType(AverageCountInt, "AverageCount");
    public static final CounterType AverageTimer = new CounterType(AverageTimerInt, "AverageTimer");
    public static final CounterType ElapsedTimer = new CounterType(ElapsedTimerInt, "ElapsedTimer");
    public static final CounterType CounterTimer = new CounterType(CounterTimerInt, "CounterTimer");
    public static final CounterType PercentCount = new CounterType(PercentCountInt, "PercentCount");
    public static final CounterType PercentTimer = new CounterType(PercentTimerInt, "PercentTimer");

    private int intValue;

    private String strValue;

    private CounterType(int intValue, String strValue) {
        this.intValue = intValue;
        this.strValue = strValue;
    }

    /**
     * PerformanceCounter.nextValue and its constructor switch on this value.
     */
    public int toInt() {
        return intValue;
    }

    public String toString() {
        return strValue;
    }

    /**
     * Each predicate tests the code alone, so exactly one of the eight returns true for any
     * instance.
     */
    public boolean isNumberOfItems() {
        if (intValue == NumberOfItemsInt) {
            return true;
        }

        return false;
    }

    /**
     * The PerformanceCounter constructor uses this to require an AverageBase base for average and
     * percent counters.
     */
    public boolean isAverageBase() {
        if (intValue == AverageBaseInt) {
            return true;
        }

        return false;
    }

    public boolean isAverageCount() {
        if (intValue == AverageCountInt) {
            return true;
        }

        return false;
    }

    public boolean isAverageTimer() {
        if (intValue == AverageTimerInt) {
            return true;
        }

        return false;
    }

    public boolean isPercentCount() {
        if (intValue == PercentCountInt) {
            return true;
        }

        return false;
    }

    public boolean isPercentTimer() {
        if (intValue == PercentTimerInt) {
            return true;
        }

        return false;
    }

    /**
     * The PerformanceCounter constructor uses this to require an ElapsedTimer base for
     * CounterTimer counters.
     */
    public boolean isElapsedTimer() {
        if (intValue == ElapsedTimerInt) {
            return true;
        }

        return false;
    }

    public boolean isCounterTimer() {
        if (intValue == CounterTimerInt) {
            return true;
        }

        return false;

    }

}
