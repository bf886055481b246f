package jet.server.profiling;

import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Registry of counter categories and their counters, held in two static tables shared by the whole
 * JVM. A category's full name has the form \\host\category, and a counter's full name is that
 * category name plus "\" and the counter name.
 */
public final class CounterCategory implements Serializable {

    /**
     * ALL available counter categories.
     */
    private static Hashtable categories = new Hashtable();

    /**
     * All counter AND their relative full category.
     */
    private static Hashtable counterTable = new Hashtable();

    /**
     * One static scratch buffer reused to build full names. Every use must hold its lock from the
     * reset until the substring is taken, or two threads would interleave their appends.
     */
    private static StringBuffer sharedBuffer = new StringBuffer();
    private String categoryHelp = "";

    private String fullName;

    /**
     * The machine name which is counter exists on.
     *
     * @return the machine name.
     */
    public String getMachineName() {

        int pos = fullName.indexOf("\\", 2);
        if (pos != -1)
            return fullName.substring(2, pos);
        return "";

    }

    /**
     * The category name which is counter belongs to.
     *
     * @return the category name.
     */
    public String getCategoryName() {
        int pos = fullName.indexOf("\\", 2);
        if (pos != -1)
            return fullName.substring(pos + 1);
        return "";
    }

    /**
     * The description string of this category.
     *
     * @return The description string.
     */
    public String getCategoryHelp() {
        return categoryHelp;
    }

    public void setCategoryHelp(String desc) {
        categoryHelp = desc == null ? "" : desc;
    }

    public String toString() {
        return fullName;
    }

    private CounterCategory(String fullCatName) {
        fullName = fullCatName;
    }

    /**
     * All category counters
     *
     * @return All counters of this category
     */
    public PerformanceCounter[] getCounters() {
        // Counters are found by prefix match on the shared table, not kept per instance. The
        // trailing backslash keeps "\\h\Task" from matching counters of "\\h\Tasks".
        ArrayList catCounters = new ArrayList();
        String catName = fullName + "\\";

        synchronized (counterTable) {
            Enumeration e = counterTable.keys();
            while (e.hasMoreElements()) {
                String one = (String) e.nextElement();
                if (one.startsWith(catName))
                    catCounters.add(counterTable.get(one));
            }
        }

        PerformanceCounter[] cs = new PerformanceCounter[catCounters.size()];
        catCounters.toArray(cs);
        return cs;
    }

    /**
     * Is the given counter exists.
     *
     * @param counterName The counter name.
     * @return
     */
    public boolean isCounterExists(String counterName) {

        // The full name is built under the buffer lock and looked up under the table lock. The two
        // locks are never held together, so the lock order cannot deadlock.
        checkNotNull("counterName", counterName);
        String counterFullName = null;

        //[WARNING]: Synchronization timely.
        synchronized (sharedBuffer) {

            StringBuffer sb = resetBuffer();
            counterFullName = sb.append(fullName)
                    .append("\\").append(counterName)
                    .substring(0);

        }

        synchronized (counterTable) {
            return counterTable.containsKey(counterFullName);
        }

    }

    /**
     * The counter
     *
     * @param counterName The counter name in this category.
     * @return The counter
     * @throws IllegalArgumentException
     */
    public PerformanceCounter getCounter(String counterName) {

        checkNotNull("counterName", counterName);
        PerformanceCounter counter = null;

        String counterFullName = null;

        //[WARNING]: Synchronization timely.
        synchronized (sharedBuffer) {

            StringBuffer sb = resetBuffer();
            counterFullName = sb.append(fullName)
                    .append("\\").append(counterName)
                    .substring(0);

        }

        synchronized (counterTable) {
            counter = (PerformanceCounter) counterTable.get(counterFullName);
        }

        return counter;

    }

    /**
     * Remove the specified counter from this category.
     *
     * @param counterName The counter which be removed.
     * @see createCounter
     */
    public void removeCounter(String counterName) {

        checkNotNull("counterName", counterName);
        String counterFullName = null;

        synchronized (sharedBuffer) {

            StringBuffer sb = resetBuffer();
            counterFullName = sb.append(fullName)
                    .append("\\").append(counterName)
                    .substring(0);

        }

        synchronized (counterTable) {
            counterTable.remove(counterFullName);
        }

    }

    /**
     * Create new counter in this category.
     *
     * @param counterName The counter name in this category.
     * @param counterType The counter type.
     * @return The instance of counter.
     * @throws RuntimeException
     * @see removeCounter
     */
    public PerformanceCounter createCounter(String counterName,
            CounterType counterType,
            PerformanceCounter base) {

        // The duplicate check and the put happen under the same table lock, so two threads can
        // never both create the same counter name.
        checkNotNull("counterName", counterName);
        PerformanceCounter counter = null;
        String counterFullName = null;

        //[WARNING]: Synchronization timely.
        synchronized (sharedBuffer) {

            StringBuffer sb = resetBuffer();
            counterFullName = sb.append(fullName)
                    .append("\\").append(counterName)
                    .substring(0);

        }

        synchronized (counterTable) {

            // A duplicate name is an error rather than returning the existing counter. Callers
            // that may repeat should check isCounterExists first.
            if (counterTable.containsKey(counterFullName))
                throw new RuntimeException((new StringBuffer()).append("The PerformanceCounter \"")
                        .append(counterFullName).append("\" is already existent.")
                        .toString());

            counter = new PerformanceCounter(counterFullName, counterType, base);
            counterTable.put(counterFullName, counter);

        }

        return counter;

    }

    /**
     * Remove the current category.
     */
    public void close() {
        // This removes the category entry and all counters under its prefix from the static
        // tables. This instance stays usable but is no longer registered.
        removeCategory(getMachineName(), getCategoryName());
    }

    /**
     * Drop all categories(counters).
     */
    public static void destroy() {
        // Each table is cleared under its own lock, so another thread can briefly see categories
        // gone while counters remain.
        synchronized (categories) {
            categories.clear();
        }
        synchronized (counterTable) {
            counterTable.clear();
        }
    }

    /**
     * Retrieve all available categories.
     *
     * @return The all available categories.
     */
    public static CounterCategory[] getCategories() {
        CounterCategory[] catArray = null;
        synchronized (categories) {
            catArray = new CounterCategory[categories.size()];
            categories.values().toArray(catArray);
        }
        return catArray;
    }

    /**
     * Retrieve all counter of the specified category on the specified machine.
     *
     * @return All counters of the specified category.
     */
    public static PerformanceCounter[] getCounters(String machineName, String categoryName) {

        // A null category returns every counter from every category. A named category that is not
        // registered returns an empty array.
        PerformanceCounter[] catCounters = null;
        if (null == categoryName) {
            synchronized (counterTable) {
                catCounters = new PerformanceCounter[counterTable.size()];
                counterTable.values().toArray(catCounters);
            }
        } else {
            CounterCategory cat = getCategory(machineName, categoryName);
            catCounters = cat != null ? cat.getCounters() : new PerformanceCounter[0];
        }

        return catCounters;

    }

    /**
     * Retrieve the specified counter on the specified machine
     * with given category.
     *
     * @param machineName The machine which this counter was hosted on.
     * @param categoryName The category name.
     * @param counterName The counter name in this category.
     * @return The specified counter.
     */
    public static PerformanceCounter getCounter(String machineName, String categoryName, String counterName) {
        // A null machine name means this host's IP address, as resolved by getHostName.
        checkNotNull("categoryName", categoryName);
        checkNotNull("counterName", counterName);

        CounterCategory cat = getCategory(machineName, categoryName);
        if (cat != null)
            return cat.getCounter(counterName);
        else
            return null;
    }

    /**
     * Is the given counter exists.
     *
     * @param machineName The machine which this counter was hosted on.
     * @param categoryName The category name.
     * @param counterName The counter name in this category.
     * @return
     */
    public static boolean isCounterExists(String machineName, String categoryName, String counterName) {
        checkNotNull("categoryName", categoryName);
        checkNotNull("counterName", counterName);

        CounterCategory cat = getCategory(machineName, categoryName);
        if (cat != null) {
            return cat.isCounterExists(counterName);
        }
        return false;
    }

    /**
     * Is the given category exists.
     *
     * @param machineName The machine which this category was hosted on.
     * @param categoryName The category name.
     * @return True for category is existent, otherwise is not.
     */
    public static boolean isCategoryExists(String machineName, String categoryName) {
        checkNotNull("categoryName", categoryName);
        String catFullName = buildCategoryName(machineName, categoryName);
        synchronized (categories) {
            return categories.containsKey(catFullName);
        }
    }

    /**
     * The category on the specified machine.
     *
     * @param machineName by default is localhost(its' ip address).
     * @param categoryName The category name.
     * @return The specified category instance.
     * @throws IllegalArgumentException categoryName can not be null.
     */
    public static CounterCategory getCategory(String machineName, String categoryName) {

        checkNotNull("categoryName", categoryName);
        String categoryFullName = null;

        //[WARNING]: Synchronization timely.
        synchronized (sharedBuffer) {

            StringBuffer sb = resetBuffer();

            String hostName = null == machineName ? getHostName() : machineName;
            sb.append("\\\\")
                    .append(hostName)
                    .append("\\")
                    .append(categoryName);

            categoryFullName = sb.substring(0);

        }

        CounterCategory cc = null;
        synchronized (categories) {
            cc = (CounterCategory) categories.get(categoryFullName);
        }

        return cc;

    }

    /**
     * Remove the specified category from it's host machine.
     *
     * @param machineName The machine which this category was hosted on.
     * @param categoryName The category name.
     * @throws IllegalArgumentException categoryName can not be null.
     */
    public static void removeCategory(String machineName, String categoryName) {
        checkNotNull("categoryName", categoryName);
        String categoryFullName = buildCategoryName(machineName, categoryName);

        // The category is removed before its counters. Between the two locks, its counters can
        // still be seen through the static getCounters(null).
        synchronized (categories) {
            categories.remove(categoryFullName);
        }

        synchronized (counterTable) {

            // Removing through the table while walking its keys Enumeration is tolerated by
            // Hashtable, because its key Enumeration is not fail-fast. An Iterator here would be
            // fail-fast.
            Enumeration keys = counterTable.keys();
            while (keys.hasMoreElements()) {
                String counterFullName = (String) keys.nextElement();
                if (counterFullName.startsWith(categoryFullName + "\\"))
                    counterTable.remove(counterFullName);
            }

        }
    }

    /**
     * Build category name in this sort:
     * <code>\\machineName\categoryName</code>
     * by default, machineName should be localhost
     */
    private static String buildCategoryName(String machineName, String categoryName) {
        String categoryFullName = null;
        //[WARNING]: Synchronization timely.

        String host = null == machineName ? getHostName() : machineName;

        synchronized (sharedBuffer) {

            StringBuffer sb = resetBuffer();

            sb.append("\\\\").append(host).append("\\")
                    .append(categoryName);

            categoryFullName = sb.substring(0);

        }
        return categoryFullName;
    }

    /**
     * Creates category on given machine, given category name, default help
     * message is empty.
     *
     * @param machineName
     * @param categoryName
     * @return The instance of CounterCategory.
     * @throws RuntimeException
     */
    public static CounterCategory createCategory(String machineName, String categoryName) {
        checkNotNull("categoryName", categoryName);

        String categoryFullName = buildCategoryName(machineName, categoryName);
        CounterCategory cc = null;

        synchronized (categories) {

            if (categories.containsKey(categoryFullName))
                throw new RuntimeException((new StringBuffer()).append("The CounterCategory \"")
                        .append(categoryFullName).append("\" is already existent.")
                        .toString());

            cc = new CounterCategory(categoryFullName);
            categories.put(categoryFullName, cc);

        }

        return cc;

    }

    /**
     * Create a counter in specified category, which on the specified machine.
     *
     * @param machineName The machine which this counter was hosted on.
     * @param categoryName The category name.
     * @param counterName The counter name in this category.
     * @param counterType The counter type.
     * @return The instance of counter.
     * @throws RuntimeException
     * @see removeCounter
     */
    public static PerformanceCounter createCounter(String machineName,
            String categoryName,
            String counterName,
            CounterType counterType,
            PerformanceCounter base) {

        checkNotNull("categoryName", categoryName);
        checkNotNull("counterName", counterName);
        checkNotNull("CounterType", counterType);

        // A missing category is created on demand. If another thread creates it between the lookup
        // and the create, createCategory throws.
        CounterCategory cat = getCategory(machineName, categoryName);
        if (null == cat)
            cat = createCategory(machineName, categoryName);

        return cat.createCounter(counterName, counterType, base);
    }

    /**
     * Remove the specified counter from the specified category.
     *
     * @param machineName The machine which this counter was hosted on.
     * @param categoryName The category name.
     * @param counterName The counter which be removed.
     * @see createCounter
     */
    public static void removeCounter(String machineName, String categoryName, String counterName) {
        checkNotNull("categoryName", categoryName);
        checkNotNull("counterName", counterName);

        CounterCategory cat = getCategory(machineName, categoryName);
        if (cat != null) {
            cat.removeCounter(counterName);
        }
    }

    /**
     * The IP address, not the host name, forms the machine part of the key, with "localhost" as
     * the fallback when this host cannot be resolved.
     */
    private static String getHostName() {
        String h = null;
        try {
            h = (InetAddress.getLocalHost()).getHostAddress();
        } catch (UnknownHostException e) {
            h = "localhost";
        }
        return h;
    }

    private static void checkNotNull(String objectName, Object obj) {
        if (obj == null) {
            throw new IllegalArgumentException(
                    (new StringBuffer()).append(objectName)
                    .append(" can not be null.")
                    .toString());
        }
    }

    /**
     * @return The string buffer which be initialized.
     */
    private static StringBuffer resetBuffer() {
        // This clears the shared buffer in place and returns it. The caller must already hold the
        // sharedBuffer lock.
        return sharedBuffer.delete(0, sharedBuffer.length());
    }

}
