/*
 * Picks a database adapter class for a Connector and creates an instance of it. The static block
 * fills three lookup tables keyed by exact product name, lowercase name fragment and JDBC driver
 * class name, all loaded by reflection from the adapter package. create tries them in a fixed
 * order: configured dbtype, configured driver, the product name read from a live connection, then
 * a substring match on the fragments. The found class is instantiated through its no-argument
 * constructor and given the connector. The other two public methods expose the keys of the product
 * and driver tables.
 */
package jet.server.db.adapter;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jet.server.db.Connector;

/**
 * 含有一些静态函数，用来生成不同的数据库封装适配器。
 * 生成实例时，先根据配置决定适用的数据库类型，如果未配置，则通过数据库连接获取产品名称，
 * 再按名称匹配适配器。
 */
public final class DBFactory {
    /**
     * Keyed by JDBC driver class name; several driver names can share one adapter, as the three
     * DB2 drivers do.
     */
    private static Map driverClasses = new HashMap(16);
    /**
     * Keyed by exact, case-sensitive product names, matched both against a configured dbtype and
     * against DatabaseMetaData.getDatabaseProductName.
     */
    private static Map productClasses = new HashMap(16);
    /**
     * Lowercase fragments for the last-resort substring match in create; HashMap iteration order
     * is unspecified, so if a name contains two fragments, which one wins is not fixed.
     */
    private static Map shortNameClasses;
    /**
     * Each adapter class is cached on its first load by the ternaries below and reused for every
     * later key; a class that failed to load stays null and is retried at each later key.
     */
    private static Class dbDB2Class;
    private static Class dbOracleClass;
    private static Class dbInformixClass;
    private static Class dbSybaseClass;
    private static Class dbSQLServerClass;
    private static Class dbMysqlClass;
    private static Class dbHsqldbClass;
    private static Class dbAccessClass;

    static {
        productClasses.put("IBM DB2", (dbDB2Class != null) ? dbDB2Class : (dbDB2Class = loadClass("jet.server.db.adapter.DBDB2db")));
        productClasses.put("Oracle", (dbOracleClass != null) ? dbOracleClass : (dbOracleClass = loadClass("jet.server.db.adapter.DBOracledb")));
        productClasses.put("Informix", (dbInformixClass != null) ? dbInformixClass : (dbInformixClass = loadClass("jet.server.db.adapter.DBInformixdb")));
        productClasses.put("Sybase", (dbSybaseClass != null) ? dbSybaseClass : (dbSybaseClass = loadClass("jet.server.db.adapter.DBSybasedb")));
        productClasses.put("Microsoft SQL Server", (dbSQLServerClass != null) ? dbSQLServerClass : (dbSQLServerClass = loadClass("jet.server.db.adapter.DBSQLServerdb")));
        productClasses.put("MySQL", (dbMysqlClass != null) ? dbMysqlClass : (dbMysqlClass = loadClass("jet.server.db.adapter.DBMysqldb")));
        productClasses.put("HSQL Database Engine", (dbHsqldbClass != null) ? dbHsqldbClass : (dbHsqldbClass = loadClass("jet.server.db.adapter.DBHsqldb")));
        productClasses.put("ACCESS", (dbAccessClass != null) ? dbAccessClass : (dbAccessClass = loadClass("jet.server.db.adapter.DBAccessdb")));

        shortNameClasses = new HashMap(16);
        shortNameClasses.put("hsql", (dbHsqldbClass != null) ? dbHsqldbClass : (dbHsqldbClass = loadClass("jet.server.db.adapter.DBHsqldb")));
        shortNameClasses.put("microsoft", (dbSQLServerClass != null) ? dbSQLServerClass : (dbSQLServerClass = loadClass("jet.server.db.adapter.DBSQLServerdb")));
        shortNameClasses.put("access", (dbAccessClass != null) ? dbAccessClass : (dbAccessClass = loadClass("jet.server.db.adapter.DBAccessdb")));
        shortNameClasses.put("db2", (dbDB2Class != null) ? dbDB2Class : (dbDB2Class = loadClass("jet.server.db.adapter.DBDB2db")));
        shortNameClasses.put("oracle", (dbOracleClass != null) ? dbOracleClass : (dbOracleClass = loadClass("jet.server.db.adapter.DBOracledb")));
        shortNameClasses.put("informix", (dbInformixClass != null) ? dbInformixClass : (dbInformixClass = loadClass("jet.server.db.adapter.DBInformixdb")));
        shortNameClasses.put("sybase", (dbSybaseClass != null) ? dbSybaseClass : (dbSybaseClass = loadClass("jet.server.db.adapter.DBSybasedb")));
        shortNameClasses.put("mysql", (dbMysqlClass != null) ? dbMysqlClass : (dbMysqlClass = loadClass("jet.server.db.adapter.DBMysqldb")));

        driverClasses.put("org.hsqldb.jdbcDriver", (dbHsqldbClass != null) ? dbHsqldbClass : (dbHsqldbClass = loadClass("jet.server.db.adapter.DBHsqldb")));
        driverClasses.put("com.microsoft.jdbc.sqlserver.SQLServerDriver", (dbSQLServerClass != null) ? dbSQLServerClass : (dbSQLServerClass = loadClass("jet.server.db.adapter.DBSQLServerdb")));
        driverClasses.put("COM.ibm.db2.jdbc.net.DB2Driver", (dbDB2Class != null) ? dbDB2Class : (dbDB2Class = loadClass("jet.server.db.adapter.DBDB2db")));
        driverClasses.put("COM.ibm.db2.jdbc.app.DB2Driver", (dbDB2Class != null) ? dbDB2Class : (dbDB2Class = loadClass("jet.server.db.adapter.DBDB2db")));
        driverClasses.put("com.ibm.db2.jcc.DB2Driver", (dbDB2Class != null) ? dbDB2Class : (dbDB2Class = loadClass("jet.server.db.adapter.DBDB2db")));
        driverClasses.put("oracle.jdbc.driver.OracleDriver", (dbOracleClass != null) ? dbOracleClass : (dbOracleClass = loadClass("jet.server.db.adapter.DBOracledb")));
        driverClasses.put("com.mysql.jdbc.Driver", (dbMysqlClass != null) ? dbMysqlClass : (dbMysqlClass = loadClass("jet.server.db.adapter.DBMysqldb")));
        driverClasses.put("org.gjt.mm.mysql.Driver", (dbMysqlClass != null) ? dbMysqlClass : (dbMysqlClass = loadClass("jet.server.db.adapter.DBMysqldb")));
        driverClasses.put("com.sybase.jdbc2.jdbc.SybDriver", (dbSybaseClass != null) ? dbSybaseClass : (dbSybaseClass = loadClass("jet.server.db.adapter.DBSybasedb")));
        driverClasses.put("com.informix.jdbc.IfxDriver", (dbInformixClass != null) ? dbInformixClass : (dbInformixClass = loadClass("jet.server.db.adapter.DBInformixdb")));
        driverClasses.put("jet.server.db.adapter.AccessDriver", (dbAccessClass != null) ? dbAccessClass : (dbAccessClass = loadClass("jet.server.db.adapter.DBAccessdb")));
        // The JDBC-ODBC bridge maps to null, so a configured bridge driver falls through to the
        // metadata lookup in create, while getAllSupportDrivers still lists it.
        driverClasses.put("sun.jdbc.odbc.JdbcOdbcDriver", null);
    }

    /**
     * 生成一个数据库适配器
     *
     * @param connector 与数据库的连接信息
     * @return 新生成的实例
     * @exception InstantiationException 新生成实例失败
     */
    public static DBAdapter create(Connector connector) throws InstantiationException {
        Class clazz = null;
        Connection conn = null;
        // dbtype wins over driver; an unknown dbtype leaves clazz null but keeps dbType for the
        // substring match and the error message.
        String dbType = connector.getProperty("dbtype");
        String driver = connector.getProperty("driver");
        if (dbType != null) {
            clazz = (Class) productClasses.get(dbType);
        } else if (driver != null) {
            // Keeping the driver name in dbType lets the fragment match work when no connection
            // can be opened, e.g. an unlisted "org.hsqldb.jdbc.JDBCDriver" still contains "hsql"
            // and gets DBHsqldb.
            dbType = driver;
            clazz = (Class) driverClasses.get(driver);
        }

        // A connection is opened only when no configured key matched; it is closed in finally, and
        // an SQLException is printed and swallowed so dbType keeps its earlier value.
        if (clazz == null) {
            try {
                conn = connector.getConnection();
                dbType = conn.getMetaData().getDatabaseProductName();
                clazz = (Class) productClasses.get(dbType);
            } catch (SQLException ex) {
                ex.printStackTrace();
            } finally {
                if (conn != null) try {
                    conn.close();
                } catch (SQLException ex2) {
                }
            }
        }
        // dbType can only be null here if neither property was set and the metadata lookup failed.
        if (clazz == null && dbType != null) {
            String lowerType = dbType.toLowerCase();
            for (Iterator iter = shortNameClasses.keySet().iterator(); iter.hasNext();) {
                String element = (String) iter.next();
                // Matching is on the lowercased name, e.g. "IBM DB2/NT" misses the exact key "IBM
                // DB2" but contains "db2".
                if (lowerType.indexOf(element) != -1) {
                    clazz = (Class) shortNameClasses.get(element);
                    break;
                }
            }
        }
        // An InstantiationException from newInstance propagates unchanged; only
        // IllegalAccessException is wrapped with the type name.
        if (clazz != null) {
            try {
            	DBAdapter adapter = (DBAdapter)clazz.newInstance();
            	adapter.setConnector( connector );
                return adapter;
            } catch (IllegalAccessException ex1) {
                throw new InstantiationException("Could not instance adapter for " + dbType);
            }
        } else {
            throw new InstantiationException("Unsupported: " + dbType);
        }
    }

    /**
     * 获得全部支持的数据库类型
     *
     * @return 数据库类型列表
     */
    public static String[] getAllSupportDBTypes() {
        // Includes product names whose adapter class failed to load, since a null value still
        // leaves its key in the map; order is unspecified.
        String[] types = new String[productClasses.size()];
        productClasses.keySet().toArray(types);
        return types;
    }

    /**
     * 获得全部支持的JDBC驱动
     *
     * @return 数据库驱动列表
     */
    public static String[] getAllSupportDrivers() {
        // Includes the ODBC bridge entry even though it maps to no adapter.
        String[] drivers = new String[driverClasses.size()];
        driverClasses.keySet().toArray(drivers);
        return drivers;
    }

    /**
     * Class.forName also runs the loaded class's static initialisers.
     */
    private static Class loadClass(String clsname) {
        try {
            return Class.forName(clsname);
        } catch (ClassNotFoundException ex) {
            // an adapter that is not in the build leaves its database unsupported (create refuses it)
            return null;
        }
    }
}
