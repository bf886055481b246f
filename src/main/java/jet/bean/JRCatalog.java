package jet.bean;

import java.io.File;
import java.sql.SQLException;
import java.util.Vector;

import jet.Env;
import jet.jetc.ReadFailureException;
import jet.jetc.WriteFailureException;
import jet.log.JRLogger;
import jet.log.JRPatternLayout;
import jet.universe.ConnectionDesc;
import jet.universe.JetUConnection;
import jet.universe.JetUDatabase;
import jet.universe.JetUFileQuery;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUUniverse;
import jet.universe.JetUWherePortion;
import jet.universe.exception.AddTableViewException;
import jet.universe.exception.FMLFileException;
import jet.universe.exception.UniverseFileException;
import jet.universe.psql.BadFileQueryException;
import jet.universe.psql.FileQuery;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Category;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * * This bean is used for catalog access.
 */
public class JRCatalog {
	public static final int vOff = 0;
	public static final int vDebug = 1;
	public static final int vError = 4;
	/**
	 * Values for the tableType argument of addTableViews.
	 */
	public static final int TYPE_TABLE = 1;
	public static final int TYPE_VIEW = 2;
	private String reportHome = "";
	private String catName = "";

	/**
	 * Set only after Env.checkEnv accepts reportHome. A failed check leaves it false, so the next
	 * newCatalog or loadCatalog runs the check again.
	 */
	protected boolean bInitialized = false;
	/**
	 * Every catalog operation first requires unvs to be non-null, or it throws NO_CAT_ERROR. udb
	 * is the database those operations act on.
	 */
	protected JetUUniverse unvs = null;
	protected JetUDatabase udb = null;
	static private jet.log.JRLogger logger = (jet.log.JRLogger) jet.log.JRLogger
			.getLogger(JRCatalog.class.getName());

	/** The function for modifying the catalog push connection
	 * The function for modifying the catalog push connection
	 * 
	 * @param connDesc
	 *            the describe  for the connection
	 */
	public void modifyConnection(ConnectionDesc connDesc)
			throws JRCatalogException {
		// Same as modifyConnection(connDesc, true), so support info is always fetched again.
		modifyConnection(connDesc, true);
	}

	/** The function for modifying the catalog push connection
	 * The function for modifying the catalog push connection
	 * 
	 * @param connDesc
	 *            the describe  for the connection
	 * @param fetch
	 *            fetch the support
	 */
	public void modifyConnection(ConnectionDesc connDesc, boolean fetch)
			throws JRCatalogException {
		if ((unvs == null)) {
			throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);
		} else {
			// The connection is expected to be a JetUJDBCConnection; any other type makes this
			// cast throw ClassCastException.
			JetUJDBCConnection conn = (JetUJDBCConnection) udb.getConnection();
			if (conn != null) {
				conn.setResourceName(connDesc.strName);
				conn.setURL(connDesc.strURL);
				conn.setUID(connDesc.strUser);
				conn.setPSWD(connDesc.strPassword);
				conn.setJdbcDriver(connDesc.strDriver);
				// The new values are already set on the connection at this point. They stay there
				// even when fetchSupportInfo fails and the exception is thrown.
				if (fetch) {
					try {
						conn.fetchSupportInfo();
					} catch (java.sql.SQLException se) {
						throw new JRCatalogException(
								JRCatalogException.CONNECTION_FAILURE_ERROR, se
										.getMessage());
					} catch (ClassNotFoundException ce) {
						throw new JRCatalogException(
								JRCatalogException.CONNECTION_FAILURE_ERROR, ce
										.getMessage());
					}
				}
			} else
				throw new JRCatalogException(
						JRCatalogException.NO_CONNECTION_ERROR);
		}
	}

	/**
	 * The function for addWherePortion passing a where sql string
	 * 
	 * @param wherePortionName
	 *            the wherePortionName for modifying
	 * @param queryName
	 *            the query name for modifying
	 */
	public void addWherePortion(String wherePortionName, String queryName,
			String wherePortion) throws JRCatalogException {
		if ((unvs == null)) {
			throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);
		} else {
			StringBuffer message = new StringBuffer();
			// If the name is rejected, the text the check writes into message becomes the
			// exception detail.
			if (udb.IsWherePortionNameOK(wherePortionName, message) == false) {
				throw new JRCatalogException(
						JRCatalogException.WHEREPORTION_NAME_ERROR, message
								.toString());
			} else {
				JetUWherePortion newwhere = new JetUWherePortion(wherePortionName,  "",
						wherePortion);

				newwhere.setQueryName(queryName);

				udb.addWherePortion(newwhere);
			}
		}
	}

	/** The function for initial the system environment
	 * The function for initial the system environment
	 */
	protected void initialize() throws JRCatalogException {
		// A non-null return is the error text, and it becomes the detail of
		// SYSTEM_INITIALIZE_ERROR.
		String message = Env.checkEnv(reportHome);
		if (message != null) {
			throw new JRCatalogException(JRCatalogException.SYSTEM_INITIALIZE_ERROR, message);
		}
		bInitialized = true;
	}

	/**
	 * The public function for new a catlog
	 */
	public void newCatalog() throws JRCatalogException {
		if (!bInitialized) {
			initialize();
		}
		// Only null or the initial "" reach this error. setCatName turns any non-null value, even
		// "", into an absolute ".cat" path.
		if ((catName == null) || (catName.equals(""))) {
			throw new JRCatalogException(JRCatalogException.CAT_NAME_ERROR);
		}
		// This is checked before anything is built, so a refused name leaves unvs and udb
		// unchanged.
		if (!JetUUniverse.canCreateCatalog(catName))
			throw new JRCatalogException(JRCatalogException.CREATE_CAT_ERROR);
		unvs = JetUUniverse.BuildDefaultUniverse(catName);
		udb = unvs.getDatabase();
		// The new catalog is written to disk at once. If the save fails, unvs and udb still hold
		// the new, unsaved catalog.
		saveCatalog();
	}

	/**
	 * The function for delete a filequey
	 * 
	 * @param queryName
	 *            the filequey name
	 */
	public void deleteFileQuery(String queryName) throws JRCatalogException {
		if ((unvs == null)) {
			throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);
		} else {
			// File queries belong to the connection, not to the database, so a catalog without a
			// connection has none to delete.
			JetUConnection conn = udb.getConnection();
			if (conn == null) {
				throw new JRCatalogException(
						JRCatalogException.NO_CONNECTION_ERROR);
			}
			JetUFileQuery jfq = conn.GetFileQueryByResourceName(queryName);
			if (jfq == null) {
				throw new JRCatalogException(
						JRCatalogException.FILEQUERY_NOT_EXISTS);
			}
			conn.removeFileQuery(jfq);
		}
	}

	/** The function for setting a temporary catalogName
	 * The function for setting a temporary catalogName
	 * 
	 * @param catName
	 *            String type of catalogName
	 */
	public void setCatName(String catName) {
		// Normalizes the name to an absolute path ending in ".cat". For example, "sales" becomes
		// "sales.cat" resolved against the working directory. Null is stored as null.
		this.catName = catName;
		if (this.catName != null) {
			if (!this.catName.endsWith(".cat")) {
				this.catName += ".cat";
			}
			this.catName = (new File(this.catName)).getAbsolutePath();
		}
	}

	/**
	 * The function for getting the catalog name
	 */
	public String getCatName() {
		return catName;
	}

	/**
	 * The function for delete the connection
	 */
	public void deleteConnection() throws JRCatalogException {
		if ((unvs == null)) {
			throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);
		} else {
			// Removes the single connection. File queries held by that connection go with it.
			JetUJDBCConnection conn = (JetUJDBCConnection) udb.getConnection();
			if (conn == null) {
				throw new JRCatalogException(
						JRCatalogException.NO_CONNECTION_ERROR);
			}
			udb.removeConnection(conn);
		}
	}

	/**
	 * The function for set log file
	 * 
	 * @param logFile
	 *            the log file name
	 */
	public boolean setLogFile(String logFile) {

		try {
			// configure() adds a console appender to the root logger, and removeAllAppenders below
			// drops it again. If the FileAppender cannot be created, the console appender added
			// here stays in place.
			BasicConfigurator.configure();
			Category rootCategory = Category.getRoot();
			// Root level DEBUG sends every message to the log file.
			rootCategory.setLevel(Level.DEBUG);
			PatternLayout patternLayout = new JRPatternLayout();
			patternLayout.setConversionPattern("====%-5p %d %n%C - %m%n%n");
			// true opens the file in append mode, so earlier log content is kept.
			FileAppender outputAppender = new FileAppender(patternLayout, logFile, true);
			Logger.getRootLogger().removeAllAppenders();
			Logger.getRootLogger().addAppender(outputAppender);
			return true;
		} catch (Exception ef) {

			if (logger.isErrorEnabled()) {
				logger.error("", ef);
			}
		}
		return false;

	}

	/** The function for get catalog
	 * The function for get catalog
	 */
	JetUUniverse getUniverse() {
		return unvs;
	}

	/** The function for save catalog
	 * The function for save catalog
	 */
	public void saveCatalog() throws JRCatalogException {
		if ((unvs == null)) {
			throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);
		}
		try {
			unvs.Save();
		} catch (WriteFailureException e) {
			throw new JRCatalogException(JRCatalogException.SAVE_CAT_ERROR, e
					.getMessage());
		} catch (FMLFileException e) {
			throw new JRCatalogException(JRCatalogException.SAVE_CAT_ERROR, e
					.getMessage());
		}
	}

	/**
	 * The function for show info message
	 * 
	 * @param mode
	 *            show information
	 */
	public void setShowInfoLevel(int mode) {
		// The mode is handed straight to JRLogger without any range check here.
		jet.log.JRLogger.setDebugLevel(mode);
	}

	/**
	 * The function for adding a filequery
	 * 
	 * @param queryName
	 *            the query name
	 * @param strResultFileName
	 *            the result file name
	 */
	public void addFileQuery(String queryName, File strResultFileName)
			throws JRCatalogException {
		if ((unvs == null)) {
			throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);
		}
		StringBuffer message = new StringBuffer();
		JetUConnection conn = udb.getConnection();
		if (conn == null) {
			throw new JRCatalogException(JRCatalogException.NO_CONNECTION_ERROR);
		} else {
			StringBuffer message1 = new StringBuffer();
			// Uniqueness is checked against the query names of the current connection. The text
			// written into message1 is not passed on to the exception.
			if (udb.IsFileQueryNameOK(conn.getResourceName(), queryName,
					message1) == false) {
				throw new JRCatalogException(
						JRCatalogException.FILEQUERY_NAME_ERROR);
			}
			try {
				// Builds the query from the file path, resolved against this catalog.
				FileQuery jfq = FileQuery.createFileQuery(strResultFileName
						.getPath(), unvs);
				conn.addFileQuery(queryName, jfq);
			} catch (BadFileQueryException e) {
				throw new JRCatalogException(
						JRCatalogException.CREATE_FILEQUERY_FAILED, e
								.getMessage());
			}
		}
	}

	/** The function for adding tables or views into catalog
	 * The function for adding tables or views into catalog
	 * 
	 * @param catalogPath
	 *            the temporary catalog path
	 * @param tableOwners
	 *            the TableOwners String, split string by comma
	 * @param tableNames
	 *            the TableNames String, split string  by comma
	 * @param tableType
	 *            the Type include two, Task USE JRCatalog.TYPE_TABLE which means table and JRCatalog.TYPE_VIEW which means view
	 * @return a vector for add table messages(success and fail messages)
	 */
	public java.util.Vector addTableViews(String catalogPath, String tableOwners,
			String tableNames, int tableType) throws JRCatalogException {
		if ((unvs == null)) {
			throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);
		}

		java.util.Vector bIsChanged = null;
		try {
			// Table owners and table names are comma-separated lists. The returned Vector holds
			// one success or failure message per item.
			bIsChanged = unvs.addTableViews(catalogPath, udb.getResourceName(),
					tableOwners, tableNames, tableType);
		} catch (AddTableViewException ex) {
			// Error types 0, 1 and 2 map to catalog error codes.
			switch (ex.getErrorType()) {
			case 0:
				throw new JRCatalogException(JRCatalogException.UNKNOWN_ERROR,
						ex.getMessage());

			case 1:
				throw new JRCatalogException(
						JRCatalogException.INVALID_TABLETYPE);

			case 2:
				throw new JRCatalogException(
						JRCatalogException.NO_CONNECTION_ERROR);
			// Any other error type is not rethrown. The method then returns null.
			default:
				break;
			}
		} catch (java.lang.ClassNotFoundException ce) {
			throw new JRCatalogException(
					JRCatalogException.CONNECTION_FAILURE_ERROR, ce.getMessage());
		} catch (java.sql.SQLException se) {
			throw new JRCatalogException(
					JRCatalogException.CONNECTION_FAILURE_ERROR, se.getMessage());
		}
		return bIsChanged;
	}

	/**
	 * The function for setting current datasource
	 * 
	 * @param datasourceName
	 *            the datasource name
	 */
	public void setCurrentDataSource(String datasourceName) {
		// There is no NO_CAT_ERROR check here. A catalog must already be created or loaded, or
		// this line throws NullPointerException.
		udb = unvs.getDatabase(datasourceName);
	}

	/**
	 * The function for delete a where portion
	 * 
	 * @param name
	 *            the where portion name
	 */
	public void deleteWherePortion(String name) throws JRCatalogException {
		if ((unvs == null)) {
			throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);
		} else {
			JetUWherePortion jwp = udb.getWherePortionByResourceName(name);
			if (jwp == null) {
				throw new JRCatalogException(
						JRCatalogException.WHERE_PORTION_NOT_EXISTS);
			}
			udb.removeWherePortion(jwp);
		}

	}

	/** The function for adding connection
	 * The function for adding connection
	 * 
	 * @param connDesc
	 *            the describe  for the connection
	 */
	public void addConnection(ConnectionDesc connDesc)
			throws JRCatalogException {
		if ((unvs == null)) {
			throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);
		}

		// A catalog database holds at most one connection. The count is checked before the name,
		// so a second add fails with ONE_CONNECTION whatever its name.
		int i = udb.getConnections().size();
		if (i > 0)
			throw new JRCatalogException(
					JRCatalogException.ONE_CONNECTION);

		StringBuffer message = new StringBuffer();

		// The validation text written into message is not added to the exception.
		if (!udb.IsConnectionNameOK(connDesc.strName, message)) {
			throw new JRCatalogException(
					JRCatalogException.CONNECTION_NAME_ERROR);
		}

		try {
			JetUJDBCConnection conn = new JetUJDBCConnection(connDesc.strName,
					"", connDesc.strURL, connDesc.strUser, connDesc.strPassword, 0,
					connDesc.strDriver);
			udb.addConnection(conn);
		} catch (java.sql.SQLException se) {
			throw new JRCatalogException(
					JRCatalogException.CONNECTION_FAILURE_ERROR, se.getMessage());
		} catch (java.lang.ClassNotFoundException ce) {
			throw new JRCatalogException(
					JRCatalogException.CONNECTION_FAILURE_ERROR, ce.getMessage());
		}

	}

	/** The function for getting where portion sql string
	 * The function for getting where portion sql string
	 * 
	 * @param wherePortionName
	 *            the wherePortionName for modifying
	 * @return where portio sql string
	 */
	public String getWherePortionsSQL(String wherePortionName)
			throws JRCatalogException {
		if ((unvs == null)) {
			throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);
		} else {

			JetUWherePortion jwp = udb.getWherePortionByResourceName(wherePortionName);
			if (jwp == null) {
				throw new JRCatalogException(JRCatalogException.WHERE_PORTION_NOT_EXISTS);
			} else {
				return jwp.getWherePortion();
			}
		}
	}

	/**
	 * The function for getting file query sql string
	 * 
	 * @param fileQueryName
	 *            the file query name
	 */
	public String getFileQuerySQL(String fileQueryName)
			throws JRCatalogException {
		if ((unvs == null)) {
			throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);
		}
		JetUConnection conn = udb.getConnection();
		if (conn == null) {
			throw new JRCatalogException(JRCatalogException.NO_CONNECTION_ERROR);
		} else {
			JetUFileQuery jfq = conn.GetFileQueryByResourceName(fileQueryName);
			if (jfq == null)
				throw new JRCatalogException(JRCatalogException.FILEQUERY_NOT_EXISTS);
			else
				return jfq.getSQLString();
		}
	}

	/** The function for save the catalog to another caltalog path
	 * The function for save the catalog to another caltalog path
	 * 
	 * @param catalogPath
	 *            catalog path
	 */
	public void saveCatalogAs(String catalogPath) throws JRCatalogException {
		if ((unvs == null)) {
			throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);
		}
		try {
			// This exception is not one of the caught types, so it leaves the method unchanged.
			if (catalogPath == null) {
				throw new JRCatalogException(JRCatalogException.CAT_NAME_ERROR);
			}

			// For example, "out/report" becomes "out/report.cat". Unlike setCatName, the path is
			// not made absolute, and catName is left unchanged.
			if (!catalogPath.endsWith(".cat")) {
				catalogPath = catalogPath + ".cat";
			}
			File cat = new File(catalogPath);
			// For a bare name such as "report.cat", getParent() returns null.
			unvs.Save(cat.getParent(), cat.getName());
		} catch (WriteFailureException e) {
			throw new JRCatalogException(JRCatalogException.SAVE_CAT_ERROR, e
					.getMessage());
		} catch (FMLFileException e) {
			throw new JRCatalogException(JRCatalogException.SAVE_CAT_ERROR, e
					.getMessage());
		}
	}

	/**
	 * The function for load catalog
	 */
	public void loadCatalog() throws JRCatalogException {
		if (!bInitialized) {
			initialize();
		}
		if ((catName == null) || (catName.equals(""))) {
			throw new JRCatalogException(JRCatalogException.CAT_NAME_ERROR);
		}
		try {
			// LoadUniverse throws before anything is assigned, so a failed load keeps the
			// previously open catalog. A successful load replaces unvs without calling clearMem on
			// the old one.
			unvs = JetUUniverse.LoadUniverse(catName);
			udb = unvs.getDatabase();
		} catch (ReadFailureException e) {
			throw new JRCatalogException(JRCatalogException.LOAD_CAT_ERROR, e
					.getMessage());
		} catch (UniverseFileException e) {
			throw new JRCatalogException(JRCatalogException.LOAD_CAT_ERROR, e
					.getMessage());
		}
	}

	/**
	 * The function for close catalog
	 */
	public void closeCatalog() {
		if (unvs != null) {
			// Frees the catalog's memory before dropping the reference. After this, every
			// operation that checks unvs fails with NO_CAT_ERROR until a catalog is created or
			// loaded again.
			unvs.clearMem();
			unvs = null;
		}
	}

	/** The function for getting connection information
	 * The function for getting connection information
	 * 
	 * @return Connection information describe object
	 */
	public ConnectionDesc getConnectionDesc() throws JRCatalogException {
		if ((unvs == null)) {
			throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);
		} else {
			ConnectionDesc conndesc = null;

			// Unlike the other connection methods, a missing connection returns null here instead
			// of throwing NO_CONNECTION_ERROR.
			JetUJDBCConnection conn = (JetUJDBCConnection) udb.getConnection();
			if (conn != null) {
				conndesc = new ConnectionDesc();
				conndesc.strName = conn.getResourceName();
				conndesc.strURL = conn.getURL();
				conndesc.strUser = conn.getUID();
				// The password is not copied into the returned descriptor, so strPassword keeps
				// whatever default ConnectionDesc gives it.
				conndesc.strDriver = conn.getJdbcDriver();
				return conndesc;
			} else { return null; }

		}
	}

	/** The function for getting report home
	 * The function for getting report home
	 */
	public String getReportHome() {
		return reportHome;
	}

	/** The function for setting report home
	 * The function for setting report home
	 * 
	 * @param reportHome
	 *            the temporary report home path
	 */
	public void setReportHome(String reportHome) {
		this.reportHome = reportHome;
	}

	/**
	 * The function for modifying where portion
	 * 
	 * @param wherePortionName
	 *            the wherePortionName for modifying
	 * @param queryName
	 *            the file query name for modifying
	 * @param wherePortion
	 *            the sql string for modifying
	 */
	public void modifyWherePortion(String wherePortionName,
			String queryName, String wherePortion) throws JRCatalogException {
		if ((unvs == null)) {
			throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);
		} else {
			JetUWherePortion jwp = udb.getWherePortionByResourceName(wherePortionName);
			if (jwp == null) {
				throw new JRCatalogException(JRCatalogException.WHERE_PORTION_NOT_EXISTS);
			} else {
				// Replaces the SQL text but keeps the where portion's name. Renaming means
				// deleting the portion and adding it again.
				jwp.setWherePortion(wherePortion);
				jwp.setQueryName(queryName);
			}
		}
	}

	/**
	 * The function for modifying where portion
	 * 
	 * @param wherePortionName
	 *            the wherePortionName for modifying
	 * @param queryName
	 *            the file query name for modifying
	 * @param groups
	 *            the sql group for modifying
	 */
	public void modifyWherePortion(String wherePortionName,
			String queryName, java.util.Vector groups)
			throws JRCatalogException {

		if ((unvs == null)) {
			throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);
		} else {
			JetUWherePortion jwp = udb.getWherePortionByResourceName(wherePortionName);
			if (jwp == null) {
				throw new JRCatalogException(
						JRCatalogException.WHERE_PORTION_NOT_EXISTS);
			} else {
				// The groups Vector is passed straight to setGroups.
				jwp.setGroups(groups);
				jwp.setQueryName(queryName);
			}
		}
	}

	/**
	 * The function for modifying user info for security
	 * 
	 * @param UID
	 *            the user id
	 * @param PSWD
	 *            the password for user
	 */
	public void modifyUserInfo(String UID, String PSWD)throws JRCatalogException {
		// Null arguments are rejected before the catalog check, so they give INVALID_USERINFO even
		// when no catalog is loaded.
		if (UID == null || PSWD == null)
			throw new JRCatalogException(JRCatalogException.INVALID_USERINFO);
		else {
			if ((unvs == null)) {
				throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);
			}
			
			JetUJDBCConnection conn = (JetUJDBCConnection) udb.getConnection();
			if (conn != null) {
				conn.setUID(UID);
				conn.setPSWD(PSWD);
			} else
				throw new JRCatalogException(JRCatalogException.NO_CONNECTION_ERROR);
		}
	}

	/**
	 * The function for addWherePortion passing where groups
	 * 
	 * @param wherePortionName
	 *            the wherePortionName for modifying
	 * @param queryName
	 *            the query name for modifying
	 */
	public void addWherePortion(String wherePortionName, String queryName,
			java.util.Vector groups) throws JRCatalogException {
		if ((unvs == null)) {
			throw new JRCatalogException(JRCatalogException.NO_CAT_ERROR);
		} else {
			StringBuffer message = new StringBuffer();
			// Uses the same name check as the SQL-string version, with the check's text as the
			// exception detail.
			if (udb.IsWherePortionNameOK(wherePortionName, message) == false)
				throw new JRCatalogException(
						JRCatalogException.WHEREPORTION_NAME_ERROR, message
								.toString());
			else {
				JetUWherePortion newwhere = new JetUWherePortion(wherePortionName, "",
						groups);

				newwhere.setQueryName(queryName);

				udb.addWherePortion(newwhere);
			}
		}
	}

}
