/*
 * Holds one counter: a raw long value, the lowest and highest values set since the last clear,
 * and, for derived kinds, a base counter. Writers go through setRawValue or the increment helpers;
 * readers call nextValue, which turns the raw value into a float according to the CounterType. The
 * full name has the form \\machine\category\counter as built by CounterCategory, and the name
 * getters slice it apart. The constructor validates the base for derived kinds, and close removes
 * the counter from the CounterCategory registry.
 */
package jet.server.profiling;

import java.io.Serializable;

public final class PerformanceCounter implements Serializable {

    /**
     * Splits the full name back into its three parts to find and remove this entry in the static
     * registry.
     */
    public void close() {
        CounterCategory.removeCounter(getMachineName(),
                getCategoryName(),
                getCounterName());
    }

    private long minValue;

    private long maxValue;

    private long rawValue;

    /**
     * True until the first write after construction or clear, so that write seeds both min and max
     * instead of being compared against the zeros left by clear.
     */
    private boolean isInit = true;

    private PerformanceCounter base;

    private String counterName;

    private String counterHelp;

    private CounterType counterType;

    public synchronized long getMinValue() {
        return minValue;
    }

    /**
     * Average kinds divide raw by the base, e.g. raw 50 over base 10 gives 5.0; percent kinds
     * scale by 100, e.g. raw 3 over base 12 gives 25.0. A base below 0.001 yields 0 rather than a
     * division by zero.
     */
    public synchronized float nextValue() {
        float result = 0.0F;

        switch (counterType.toInt()) {

            case CounterType.AverageBaseInt:
            case CounterType.NumberOfItemsInt:
                result = rawValue;
                break;

            case CounterType.AverageTimerInt:
            case CounterType.AverageCountInt:
                if (base.nextValue() < 0.001)
                    result = 0.0F;
                else
                    result = rawValue / base.nextValue();
                break;

            case CounterType.PercentCountInt:
            case CounterType.PercentTimerInt:
                if (base.nextValue() < 0.001)
                    result = 0.0F;
                else
                    result = 100.0F * ((float) rawValue / base.nextValue());
                break;

            case CounterType.ElapsedTimerInt:
                // Reports the spread of values seen, e.g. writes of 1000 then 1750 give 750.
                result = maxValue - minValue;
                break;

            case CounterType.CounterTimerInt:
                // The base is an ElapsedTimer, e.g. raw 300 over an elapsed 1200 gives 25.0; any
                // base under 0.1 yields 0.
                if (base.nextValue() < 0.1)
                    result = 0.0F;
                else
                    result = 100.0F * (rawValue / base.nextValue());
                break;

            // An unrecognised code leaves the result at 0.
            default:
                break;

        }

        return result;

    }

    public String toString() {
        return counterName;
    }

    /**
     * The machine name which is counter exists on.
     *
     * @return the machine name.
     */
    public String getMachineName() {

        // Searching from index 2 skips the leading two backslashes, so \\host\cat\cnt yields host;
        // a name without a separator yields an empty string.
        int pos = counterName.indexOf("\\", 2);
        if (pos != -1)
            return counterName.substring(2, pos);
        return "";

    }

    /**
     * The category name which contains this counter.
     *
     * @return the category name.
     */
    public String getCategoryName() {

        int pos = counterName.indexOf("\\", 2);

        if (pos != -1) {

            // The category is the text between the second and third separators, e.g. cat in
            // \\host\cat\cnt.
            int end = counterName.indexOf("\\", pos + 1);
            if (end != -1)
                return counterName.substring(pos + 1, end);

        }

        return "";

    }

    /**
     * The counter name.
     *
     * @return the counter name.
     */
    public String getCounterName() {

        int pos = counterName.indexOf("\\", 2);

        if (pos != -1) {

            // Everything after the third separator is returned, so a counter name that itself
            // contains backslashes keeps them.
            pos = counterName.indexOf("\\", pos + 1);

            if (pos != -1)
                return counterName.substring(pos + 1);

        }

        return "";

    }

    public synchronized long getMaxValue() {
        return maxValue;
    }

    public long decrement() {
        return incrementBy(-1L);
    }

    public CounterType getCounterType() {
        return counterType;
    }

    public long increment() {
        return incrementBy(1L);
    }

    public String getCounterHelp() {
        return counterHelp;
    }

    public void setCounterHelp(String help) {
        counterHelp = null == help ? "" : help;
    }

    /**
     * The read of rawValue and the write through setRawValue happen under one monitor, which
     * setRawValue re-enters, so concurrent increments are not lost. The sum follows long
     * arithmetic and wraps past Long.MAX_VALUE.
     */
    public synchronized long incrementBy(long val) {
        return setRawValue(rawValue + val);
    }

    /**
     * Also clears the base, so clearing a derived counter resets its denominator too.
     */
    public synchronized void clear() {
        maxValue = minValue = rawValue = 0L;
        isInit = true;

        if (null != base)
            base.clear();
    }

    public synchronized long getRawValue() {
        return rawValue;
    }

    /**
     * After seeding, each write extends max or min as needed, e.g. 5 then 9 then 2 leaves min 2,
     * max 9, raw 2; the new raw value is returned.
     */
    public synchronized long setRawValue(long val) {
        if (isInit) {

            minValue = val;
            maxValue = val;
            rawValue = val;
            isInit = false;

        } else {
            if (val > maxValue)
                maxValue = val;
            else
                if (val < minValue)
                    minValue = val;

            rawValue = val;

        }

        return rawValue;
    }

    protected PerformanceCounter(String counterName,
            CounterType counterType,
            PerformanceCounter base) {
        if (counterType == null) {
            throw new IllegalArgumentException((new StringBuffer()).append("Must specifies counter's type.")
                    .toString());
        }
        // Average and percent kinds need an AverageBase base and CounterTimer needs an
        // ElapsedTimer base; the other kinds accept any base, including null.
        switch (counterType.toInt()) {

            case CounterType.AverageCountInt:
            case CounterType.AverageTimerInt:
            case CounterType.PercentCountInt:
            case CounterType.PercentTimerInt:
                if (base == null || !base.getCounterType().isAverageBase()) {
                    throw new IllegalArgumentException((new StringBuffer()).append(counterType.toString())
                            .append(" counter needs a ")
                            .append("CounterType.AverageBase counter")
                            .append(" as base parameter.")
                            .toString());
                }
                break;

            case CounterType.CounterTimerInt:
                if (base == null || !base.getCounterType().isElapsedTimer()) {
                    throw new IllegalArgumentException((new StringBuffer()).append(counterType.toString())
                            .append(" counter needs a ")
                            .append("CounterType.ElapsedTimer counter")
                            .append(" as base parameter.")
                            .toString());
                }
                break;
        }
        this.counterType = counterType;
        this.counterName = counterName;
        this.base = base;
        // Zeroes the values and sets isInit, so the first write after construction becomes both
        // min and max.
        clear();
    }

}
