/*
 * Server-side singleton that exposes the CounterCategory registry over RMI and runs named
 * profiling reports against a dedicated profiling database. newInstance builds it once; the
 * constructor finds or creates that database in the active realm's workspace and opens it. It then
 * subscribes a receiver that forwards TaskContext events to a reflectively loaded collecting
 * agency, initialises the agency with the database properties and registers two default reports.
 * registerToManager publishes the service and a remote file system for lookup, and destroy shuts
 * these parts down and clears the singleton.
 */
package jet.server.profiling;

import java.io.File;
import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import jet.Env;
import jet.cs.util.APIConst;
import jet.server.ServerEnv;
import jet.server.api.db.Database;
import jet.server.api.db.Workspace;
import jet.server.api.profiling.CollectingAgency;
import jet.server.db.Connector;
import jet.server.db.core.DatabaseImpl;
import jet.server.db.core.WorkspaceImpl;
import jet.server.db.core.WorkspaceManager;
import jet.server.db.transfer.ProfilingTransferHelp;
import jet.server.event.EventHandler;
import jet.server.event.Selector;
import jet.server.event.SelectorImpl;
import jet.server.event.Subscriber;
import jet.server.event.TopicEvent;
import jet.server.event.subscriber.SubscribeService;
import jet.server.log.ServiceLogger;
import jet.server.profiling.jreport.DefProfilingReport;
import jet.server.profiling.net.RemoteFileSystemImpl;
import jet.server.rmi.RemoteObjectFactory;

public final class ProfilingServiceImpl extends UnicastRemoteObject
        implements ProfilingService, jet.server.api.profiling.ProfilingService {

    /**
     * Set by newInstance and cleared by destroy; getInstance returns it without creating one.
     */
    private static ProfilingServiceImpl instance = null;
    private RemoteFileSystemImpl remoteFileSystem = null;

    private Connector connector = null;
    private Database database = null;

    /**
     * Reports keyed by profile name; registering a second report under the same name replaces the
     * first.
     */
    private Hashtable reports = new Hashtable();
    private SubscribeService subscribeService = null;
    /**
     * Stays null when the agency class cannot be loaded; every use checks for null first.
     */
    CollectingAgency collectingAgency = null;

    public PerformanceCounter getPerformanceCounter(String categoryName,
            String counterName)
            throws RemoteException {

        // A null machine makes CounterCategory use the local host address, so only local counters
        // are found.
        return CounterCategory.getCounter(null, categoryName, counterName);

    }

    private ProfilingServiceImpl() throws RemoteException {

        String activeRealm = ServerEnv.getActiveRealm();

        // Three cases: with no workspace, both workspace and database are created and saved; with
        // a workspace lacking a profiling database, only the database is added and saved;
        // otherwise the existing one is reused.
        Workspace ws = WorkspaceManager.getInstance().workspaces(activeRealm);
        if (ws == null) {

            ws = new WorkspaceImpl(activeRealm);
            database = createProfilingDatabase(ws);
            WorkspaceManager.getInstance().append((WorkspaceImpl) ws);
            WorkspaceManager.getInstance().saveConfig();

        } else {

            database = ws.databases("profiling");
            if (database == null) {

                database = createProfilingDatabase(ws);
                WorkspaceManager.getInstance().saveConfig();

            }

        }

        if (database instanceof DatabaseImpl)
            ((DatabaseImpl) database).setTransferHelp(new ProfilingTransferHelp());

        // An open failure reaches newInstance as a RemoteException, which leaves the singleton
        // unset.
        try {
            ((DatabaseImpl) database).open();
        } catch (SQLException e) {
            e.printStackTrace();
            throw new RemoteException(e.getLocalizedMessage());
        }

        ServiceLogger.logDebug("DB [profiling] is opened", ServiceLogger.LEVEL_TRIVIAL);

        connector = ((DatabaseImpl) database).getConnector();

        remoteFileSystem = new RemoteFileSystemImpl();

        subscribeService = SubscribeService.newInstance();

        // The selector on "*" with everything enabled lets events through to ProfileDataReceiver,
        // which keeps only the TaskContext topic. A failed activation is only logged, and the
        // service starts without incoming data.
        Subscriber subs = subscribeService.createSubscriber(new ProfileDataReceiver());
        Selector selector = new SelectorImpl("*", 32);
        selector.enableAll();
        subs.addSelector(selector);

        try {

            subs.activate();
            ServiceLogger.logEvent("Subscriber for TaskContext topic is activated.");

        } catch (Exception ex) {
            ServiceLogger.logEvent("Subscriber for TaskContext topic is not activated!");
        }

        // Any of the three load failures leaves collectingAgency null, which turns off init,
        // collection and shutdown of the agency.
        try {
            Class c = Class.forName("jet.server.profiling.jreport.RptServerCollectingAgency");
            collectingAgency = (CollectingAgency) c.newInstance();
        } catch (InstantiationException e1) {
            e1.printStackTrace();
        } catch (IllegalAccessException e1) {
            e1.printStackTrace();
        } catch (ClassNotFoundException e1) {
            e1.printStackTrace();
        }

        // Works on a clone so the entries added here do not appear in the database's own
        // properties. restore.profiling is passed as an empty string when that system property is
        // unset.
        Properties cps = (Properties) (database.getProperties().clone());
        if (connector != null) {
            cps.put("database", database);
        }

        if (collectingAgency != null) {

            String restoreProfiling = System.getProperty("restore.profiling", "");
            cps.put("restore.profiling", restoreProfiling);

            collectingAgency.init(cps);

        }

        // Both reports are stored under whatever their getProfileName returns and later looked up
        // by that name in runReport.
        registerProfilingReport(
                new DefProfilingReport("Reports Running Profile",
                "RptProfile.cls",
                "TaskRunningStat"));

        registerProfilingReport(
                new DefProfilingReport("Frequently Accessed Reports",
                "FreqAccessStat.cls",
                "FreqAccessdStat"));

    }

    /**
     * Does nothing once instance is null, so a second call is harmless. The agency is stopped
     * first, then the database, connector and subscribers.
     */
    public void destroy() {

        if (instance != null) {

            if (collectingAgency != null) {
                collectingAgency.destroy();
            }

            if (database != null)
                ((DatabaseImpl) database).close();

            if (connector != null)
                connector.destroy();

            if (null != subscribeService)
                subscribeService.destroyAllSubscribers();

            remoteFileSystem = null;
            instance = null;

        }

    }

    /**
     * Both objects are registered under fixed keys, so clients can find them only after this call.
     */
    public void registerToManager() {
        RemoteObjectFactory.register(ProfilingService.UUID, this);
        RemoteObjectFactory.register("8fc391bf-6f98-4c47-b6c2-9dd1c04a8413", remoteFileSystem);
    }

    /**
     * Keeps only the category part of each full name, so the same category name on two machines
     * appears twice.
     */
    public String[] getCategories() throws RemoteException {

        CounterCategory[] cats = CounterCategory.getCategories();

        String[] catNames = new String[cats.length];
        for (int i = 0; i < cats.length; i++) {
            catNames[i] = cats[i].getCategoryName();
        }

        return catNames;

    }

    /**
     * The array is sized from reports.size() and filled in the Hashtable's key order, which is
     * unspecified.
     */
    public String[] getProfileNames() throws RemoteException {

        String[] pNames = new String[reports.size()];
        int index = 0;

        Enumeration e = reports.keys();

        while (e.hasMoreElements()) {
            pNames[index++] = (String) e.nextElement();
        }

        return pNames;

    }

    /**
     * Returns null when construction failed, and a later call tries again.
     */
    public static ProfilingServiceImpl newInstance() {

        if (instance == null) {

            try {
                instance = new ProfilingServiceImpl();
            } catch (RemoteException e) {
                e.printStackTrace();
                instance = null;
            }

        }

        return instance;

    }

    private Database createProfilingDatabase(Workspace ws) {

        // For a home path H the url becomes jdbc:hsqldb:H/profiling/database/profile, using the
        // platform separator.
        String path = Env.originalHomePath;

        if (!path.endsWith(File.separator)) {
            path += File.separator;
        }

        DatabaseImpl db = new DatabaseImpl(ws, "profiling");
        db.setProperty("driver", "org.hsqldb.jdbcDriver");
        db.setProperty("user", "sa");
        db.setProperty("password", "");

        //url for hsqldb
        StringBuffer urlBuf = new StringBuffer();
        urlBuf.append("jdbc:hsqldb:")
                .append(path)
                .append("profiling")
                .append(File.separator)
                .append("database")
                .append(File.separator)
                .append("profile");

        db.setProperty("url", urlBuf.substring(0));

        ((WorkspaceImpl) ws).append(db);

        return db;

    }

    /**
     * Adds the report home, the four prefixed jdbc settings and a live connection from
     * getConnection(10000L) to params before running. Connection and report failures are wrapped
     * in RemoteException, and an unknown profile name throws one as well.
     */
    public String runReport(String profileName, Properties params)
            throws RemoteException {

        ProfilingReport pr = (ProfilingReport) reports.get(profileName);

        if (pr != null) {

            params.setProperty("jreport.rpthome", Env.homePath);
            params.setProperty(
                    (new StringBuffer()).append(APIConst.TAG_PARAM_PREFIX)
                    .append("jdbc_driver")
                    .toString(),
                    connector.getProperty("driver"));

            params.setProperty(
                    (new StringBuffer()).append(APIConst.TAG_PARAM_PREFIX)
                    .append("jdbc_url")
                    .toString(),
                    connector.getProperty("url"));

            params.setProperty(
                    (new StringBuffer()).append(APIConst.TAG_PARAM_PREFIX)
                    .append("jdbc_user")
                    .toString(),
                    connector.getProperty("user"));

            params.setProperty(
                    (new StringBuffer()).append(APIConst.TAG_PARAM_PREFIX)
                    .append("jdbc_password").toString(),
                    connector.getProperty("password"));

            if (connector != null) {
                try {
                    params.put("profilingdb.connection",
                            connector.getConnection(10000L));
                } catch (SQLException ex) {
                    throw new RemoteException("", ex);
                }
            }

            try {
                return pr.runReport(params);
            } catch (Exception ex1) {
                throw new RemoteException("", ex1);
            }

        }

        throw new RemoteException((new StringBuffer()).append("Can not found ")
                .append(profileName)
                .append(" profiling report.")
                .toString());

    }

    /**
     * Looks only on the local machine and returns an empty array for an unknown category.
     */
    public PerformanceCounter[] getPerformanceCounters(String categoryName)
            throws RemoteException {

        // If the category is not registered, this returns an empty array.
        CounterCategory cat = CounterCategory.getCategory(null, categoryName);
        return cat != null ? cat.getCounters() : new PerformanceCounter[0];

    }

    public void registerProfilingReport(ProfilingReport pr) {
        reports.put(pr.getProfileName(), pr);
    }

    public static ProfilingServiceImpl getInstance() {

        return instance;

    }

    private final class ProfileDataReceiver implements EventHandler {

        /**
         * Events on other topics are ignored; TaskContext data must be a Hashtable for the cast to
         * succeed.
         */
        public void process(TopicEvent event) {

            if ("TaskContext".equals(event.getTopic())) {

                if (collectingAgency != null)
                    collectingAgency.collects((Hashtable) event.getData());

            }

        }

    }

}
