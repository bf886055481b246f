/*
 * Static facade over the workspace and database layer. Workspace lookups go to the
 * WorkspaceManager singleton and driver lists go to DBFactory. Maintenance calls such as backup,
 * table import, cut-down and connection test are wrapped so that the checked exceptions they catch
 * come back as a false return. Two statistics methods read a row count and min/max timestamps from
 * a task-context or result-version table. checkIntegrality matches history directories against
 * each database and deletes the unclaimed ones. Most methods that touch data are synchronized on
 * the class.
 */
package jet.server.api.db;

import java.io.File;
import java.io.IOException;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.zip.ZipFile;

import jet.Env;
import jet.server.ServerEnv;
import jet.server.db.Connector;
import jet.server.db.adapter.DBFactory;
import jet.server.db.core.ConnectorManager;
import jet.server.db.core.FieldImpl;
import jet.server.db.core.WorkspaceManager;
import jet.server.db.transfer.AbstractTransferHelp;
import jet.server.log.ServiceLogger;

public final class DBManager {
    private DBManager() {

    }

    /**
     * Returns the first row of COUNT(ID), MIN and MAX of TS_TSK_COMPLETE over the whole
     * task-context table, or null when the query yields no row; calculation codes 1, 5 and 4 are
     * CALC_COUNT, CALC_MIN and CALC_MAX.
     */
    public synchronized static FieldValue[] statTaskContext(Database database)
            throws SQLException {
        Table table;
        Field[] field;
        FieldValue[] fieldvalue;
        Recordset recordset;

        // With a schema property the table name is prefixed by the double-quoted schema, e.g.
        // schema rpt gives "rpt".TASKCONTEXT; otherwise the bare name is used.
        String schema = database.getProperty("schema");
        if (schema != null && schema.length() > 0) {
            schema = new StringBuffer().append("\"")
            .append(schema).append("\".TASKCONTEXT").toString();
        } else {
            schema = "TASKCONTEXT";
        }
        table = database.tables(schema);
        field = new Field[3];
        // Each aggregate is set on a clone, so the table's own Field definitions stay unchanged.
        field[0] = table.fields("ID").createClone();
        ((FieldImpl) field[0]).setCalculating(1);
        field[1] = table.fields("TS_TSK_COMPLETE").createClone();
        ((FieldImpl) field[1]).setCalculating(5);
        field[2] = table.fields("TS_TSK_COMPLETE").createClone();
        ((FieldImpl) field[2]).setCalculating(4);

        fieldvalue = null;
        recordset = table.query(field, null, true);
        if (recordset.next()) {
            fieldvalue = recordset.fields();
            // A count of 0 leaves min and max with no rows to come from, so both are replaced by
            // the current time; e.g. an empty table yields [0, now, now].
            if (recordset.getInt(0) == 0) {
                fieldvalue[1].setValue(new Timestamp(System
                        .currentTimeMillis()));
                fieldvalue[2].setValue(new Timestamp(System
                        .currentTimeMillis()));
            }
        }
        recordset.close();
        return fieldvalue;
    }

    /**
     * Same statistics over createdTime in the result-version table, but min and max are rebuilt as
     * TIMESTAMP values from longs; returns null when no row comes back.
     */
    public synchronized static FieldValue[] statResultVersion(Database database)
            throws SQLException {
        Table table;
        Field[] field;
        Field t;
        FieldValue[] fieldvalue;
        Recordset recordset;

        String schema = database.getProperty("schema");
        if (schema != null && schema.length() > 0) {
            schema = new StringBuffer().append("\"")
            .append(schema).append("\".RESULTVERSION_2").toString();
        } else {
            schema = "RESULTVERSION_2";
        }
        table = database.tables(schema);
        field = new Field[3];
        field[0] = table.fields("ID").createClone();
        ((FieldImpl) field[0]).setCalculating(1);
        field[1] = table.fields("createdTime").createClone();
        ((FieldImpl) field[1]).setCalculating(5);
        field[2] = table.fields("createdTime").createClone();
        ((FieldImpl) field[2]).setCalculating(4);

        fieldvalue = null;
        recordset = table.query(field, null, true);
        // Template field used only to create fresh TIMESTAMP value holders for slots 1 and 2.
        t = new FieldImpl(table, "createdTime", JDBCType.TIMESTAMP, Field.DefaultAttributes, 0, 0);
        if (recordset.next()) {
            fieldvalue = new FieldValue[3];
            fieldvalue[0] = recordset.fields(0);
            int count = recordset.getInt(0);
            fieldvalue[1] = t.createFieldValue();
            fieldvalue[2] = t.createFieldValue();
            if (count > 0) {
                // The aggregates are read as longs and passed to Timestamp, which takes them as
                // milliseconds since the epoch.
                fieldvalue[1].setValue(new Timestamp(recordset.getLong(1)));
                fieldvalue[2].setValue(new Timestamp(recordset.getLong(2)));
            } else {
                fieldvalue[1].setValue(new Timestamp(System
                        .currentTimeMillis()));
                fieldvalue[2].setValue(new Timestamp(System
                        .currentTimeMillis()));
            }
        }
        recordset.close();
        return fieldvalue;
    }

    /**
     * Scans the history root and lets every workspace's database for the given schema claim the
     * directories it still uses. It then deletes the unclaimed ones and returns their absolute
     * paths.
     */
    public synchronized static Set checkIntegrality(String schema)
            throws SQLException, IOException {
        HashMap table = null;
        // The root is the history_dir system property, else history under Env.homePath; a shared
        // history directory, when enabled, overrides both.
        String histroot = System.getProperty("history_dir");
        if (histroot == null) {
            histroot = new StringBuffer().append(Env.homePath).append("history").toString();
        }

        if (ServerEnv.isSharedHistDir()) {
            histroot = ServerEnv.getSharedHistDir();
        }
        // A single trailing separator is dropped before the root is scanned and printed.
        if (histroot.endsWith(File.separator)) {
            histroot = histroot.substring(0, histroot.length() - 1);
        }
        table = mapNestedDirectories(histroot);
        Database database = null;
        Iterator iterator = workspaces().iterator();
        for (; iterator.hasNext(); ) {
            database = ((Workspace) iterator.next()).databases(schema);
            // A workspace may have no database for this schema, giving null; that workspace is
            // skipped.
            if (database != null) {
                database.checkIntegrality(table);
            }
        }

        // entries left in the map were not claimed by any database and get removed
        boolean c = false;
        // The output reads "Checking <root> ... OK" on one line when nothing is left; otherwise it
        // is a newline followed by one Cleanup line per deleted directory.
        System.err.print(new StringBuffer().append("Checking ").append(histroot).append(" ...").toString());
        for (iterator = table.values().iterator(); iterator.hasNext();) {
            if (!c) {
                System.err.println();
                c = true;
            }
            File o = (File) iterator.next();
            AbstractTransferHelp.deleteExternalData(o);
            System.err.println(new StringBuffer().append("Cleanup: ").append(o.getAbsolutePath()).toString());
        }

        if (!c) {
            System.err.println(" OK");
        }
        System.gc();
        // The key set holds the absolute paths of the directories just deleted.
        return table.keySet();
    }

    /**
     * Workspace lookups all delegate to the WorkspaceManager singleton, by whole list, index or
     * schema name.
     */
    public static Workspaces workspaces() {
        return WorkspaceManager.getInstance().workspaces();
    }

    public static Workspace workspaces(int i) {
        return WorkspaceManager.getInstance().workspaces(i);
    }

    public static Workspace workspaces(String schema) {
        return WorkspaceManager.getInstance().workspaces(schema);
    }

    public static String[] getAllSupportDBTypes() {
        return DBFactory.getAllSupportDBTypes();
    }

    /**
     * Maps absolute path to File for each directory exactly two levels below s, e.g.
     * history/ws/run1; plain files at either level are skipped.
     */
    private static HashMap mapNestedDirectories(String s) {
        HashMap hashmap = new HashMap();
        // listFiles returns null when the root is missing or not a directory; an empty map is
        // returned then.
        File afile[] = (new File(s)).listFiles();
        if (afile == null) {
            return hashmap;
        }
        for (int i = 0; i < afile.length; i++) {
            if (afile[i].isDirectory()) {
                File afile1[] = afile[i].listFiles();
                for (int j = 0; j < afile1.length; j++) {
                    if (afile1[j].isDirectory()) {
                        hashmap.put(afile1[j].getAbsolutePath(), afile1[j]);
                    }
                }

            }
        }

        return hashmap;
    }

    /**
     * @param schema Properties
     * @return boolean
     */
    public synchronized static boolean testConnecting(Properties schema) {
        // A failed connection surfaces as SQLException, which is logged, printed to stderr and
        // turned into false.
        ConnectorManager connectorManager = ConnectorManager.getInstance();
        Connector connector = connectorManager.getConnector(schema);
        boolean flag = true;
        try {
            connector.testConnecting();
        } catch (SQLException sqle) {
            ServiceLogger.logError(sqle);
            System.err.println(sqle.getMessage());
            flag = false;
        }
        return flag;
    }

    /**
     * @param table Table
     * @param path  String
     * @return boolean
     */
    public synchronized static boolean importsTable(Table table, String path) {
        // True only when importsTable returns without throwing; SQL and I/O errors are printed and
        // give false.
        boolean flag = false;
        Database database = table.getDatabase();
        try {
            database.importsTable(table, path);
            flag = true;
        } catch (SQLException sqlexception) {
            sqlexception.printStackTrace();
        } catch (IOException ioexception) {
            ioexception.printStackTrace();
        }
        return flag;
    }

    /**
     * The default workspace is whatever the manager reports as active.
     */
    public static Workspace getDefaultWorkspace() {
        return WorkspaceManager.getInstance().getActiveWorkspace();
    }

    public static boolean isDefault(Workspace workspace) {
        return WorkspaceManager.getInstance().isDefault(workspace);
    }

    public synchronized static boolean backup(Database database, String path) {
        boolean status = false;
        try {
            database.backup(path);
            status = true;
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }

        return status;
    }

    public synchronized static boolean cutdownTable(Table table, String table2Name, String sql) {
        boolean status = false;
        Database db = table.getDatabase();
        try {
            db.cutdownTable(table, table2Name, sql);
            status = true;
        } catch (SQLException sqle) {
            sqle.printStackTrace();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
        return status;
    }

    /**
     * Delegates to WorkspaceManager and returns true whenever saveConfig does not throw.
     */
    public synchronized static boolean saveConfig() {
        WorkspaceManager wm = WorkspaceManager.getInstance();
        wm.saveConfig();
        return true;
    }

    public static String[] getAllSupportDrivers() {
        return DBFactory.getAllSupportDrivers();
    }
    
    public static Properties getVolumeSummary(String volumeFile) throws IOException {
        // A null path fails fast with NullPointerException before any file is opened.
        if (volumeFile == null) {
            throw new NullPointerException();
        }
        ZipFile file = null;
        Properties summary = null;
        try {
            file = new ZipFile(volumeFile);
            summary = AbstractTransferHelp.getVolumeSummary(file);
        }
        catch (Exception e) {
            if (summary == null) {
                summary = new Properties();
                summary.setProperty("status", "-1");
                summary.put("exception", e);
            }
        }
        finally {
            // The zip is closed whether or not reading succeeded, and errors from close are
            // ignored.
            if (file != null) {
                try {
                    file.close();
                }
                catch (IOException ioex) {
                }
            }
        }
        return summary;
    }
}
