package jet.server.profiling;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * The remote view of the counter registry on the server's own host.
 */
public interface ProfilingService extends Remote {

    /**
     * The key under which the implementation registers itself with RemoteObjectFactory.
     */
    public static final String UUID = "42bab3c2-c4b4-471f-9b45-027a50f2f151";

    /**
     * Retrieve specified performance counter.
     *
     * @param categoryName The category name.
     * @param counterName The counter name in this category.
     * @return The specified performance counter.
     * @throws RemoteException
     */
    public PerformanceCounter getPerformanceCounter(String categoryName, String counterName) throws RemoteException;

    /**
     * Retrieve the names of all counter categories.
     *
     * @return A String array, which contains all category names.
     * @throws RemoteException
     */
    public String[] getCategories() throws RemoteException;

    /**
     * Retrieve all performace counter used in the specified category.
     *
     * @param categoryName The category name.
     * @return A array of PerformanceCounter objects.
     * @throws RemoteException
     */
    public PerformanceCounter[] getPerformanceCounters(String categoryName) throws RemoteException;

}
