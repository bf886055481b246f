/*
 * Holds the settings of one JDBC data source as editable properties and uses them to open a
 * connection through ConnectionsBroker, read database metadata and build table and column
 * descriptions. The single open connection lives in the transient connection field.
 * getFieldsOfTable, fetchSupportInfo, getTypeInfo and addTableViews check isConnecting first; when
 * nothing was open they connect for the call and disconnect afterwards, so a connection the caller
 * opened is left alone. Driver support data, such as the extra-name and quote characters and the
 * SQL type list, sits in a JetUJdbcSupportInfo child that getSupportInfo finds or creates. Every
 * constructor runs initialize before any value is stored, because initialize fills the enumeration
 * choices and defaults.
 */
package jet.universe;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetPassword;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.log.JRLogger;
import jet.universe.exception.AddTableViewException;

import toolkit.db.ConnectionInfo;
import toolkit.db.DateTimeFormat;
import toolkit.db.DbTools;
import toolkit.db.TableInfo;
import toolkit.db.gui.ConnectionsBroker;
import toolkit.db.gui.MappingSQLType;

/**
 * Each setting is a property object created with this as its owner under the given name, so the
 * values live in those objects rather than in plain fields.
 */
public class JetUJDBCConnection extends JetUConnection implements DateTimeFormat
{
	/**
	 * getURL and getJdbcDriver trim the stored text, while connect passes user and password on
	 * exactly as stored.
	 */
	public JetString url=new JetString(this,"URL");
	public JetString drv=new JetString(this,"Driver");
	public JetString user=new JetString(this,"User");
	public JetPassword password=new JetPassword(this,"Password");
	public JetEnumeration qualifiedNamePattern=new JetEnumeration(this,"QualifiedNamePattern");
	public JetEnumeration extraNamePattern=new JetEnumeration(this,"ExtraNamePattern");
	public JetEnumeration encodingPattern=new JetEnumeration(this,"EncodingPattern");
	public JetString dateFormat=new JetString(this,"DateFormat");
	public JetString timeFormat=new JetString(this,"TimeFormat");
	public JetString timestampFormat=new JetString(this,"TimestampFormat");
	public JetBoolean uptoDateSI=new JetBoolean(this,"uptoDateSI");
	public JetEnumeration transactionIsolation=new JetEnumeration(this,"TransactionIsolation");
	public JetEnumeration readOnly = new JetEnumeration(this,"ReadOnly");
	public JetBoolean security=new JetBoolean(this,"SecurityCheck",false);
	public JetString sqlNameAnalyser=new JetString(this,"SQLNameAnalyser");
	public JetString sqlStmtCreator=new JetString(this,"SQLStmtCreator");
	/**
	 * Pre-join defaults to true and is carried over by copyPropsFrom.
	 */
	public JetBoolean preJoin=new JetBoolean(this,"Pre-join",true);

	public JetVector schemaNames = new JetVector(this,"SchemaName");
	/**
	 * A null value means not connected, and isConnecting tests only this field. This is why
	 * disconnect clears it after handing the connection back, so later calls do not reuse a
	 * released connection.
	 */
	protected transient Connection connection=null;
	/**
	 * getTypeInfo sets this to 1 after a failed load and skips further load attempts while it
	 * stays 1. getTypeInfo leaves a value of 2 unchanged.
	 */
	public transient int conFlag = 0 ;

	private static JRLogger logger =
		(JRLogger) JRLogger.getLogger(JetUJDBCConnection.class.getName());
	/**
	 * An empty value makes connect call the broker without a catalog argument. setCatalog affects
	 * only later connect calls.
	 */
	private String catalog = "";

	/**
	 * These are the values of the qualifiedNamePattern choices registered in initialize.
	 */
	public static final int PATTERN_1PART_NAME= 0;
	public static final int PATTERN_2PART_NAME= 1;
	public static final int PATTERN_3PART_NAME= 2;

	public static final int EXTRA_NAME_JDBC = 0 ;
	public static final int EXTRA_NAME_USERDEFINED = 1 ;

	public static final int ENCODINGAUTO = 0 ;
	public static final int ENCODINGYES = 1 ;
	public static final int ENCODINGNO = 2 ;

	/**
	 * This is the default choice of transactionIsolation, and connect passes it to the broker like
	 * the other levels. Its value differs from every Connection constant listed beside it.
	 */
	public static final int TRANSACTION_DEFAULT =
			-333221 ;
	public static final int TRANSACTION_NONE = Connection.TRANSACTION_NONE ;
	public static final int TRANSACTION_READ_UNCOMMITTED =
			Connection.TRANSACTION_READ_UNCOMMITTED ;
	public static final int TRANSACTION_READ_COMMITTED =
			Connection.TRANSACTION_READ_COMMITTED ;
	public static final int TRANSACTION_REPEATABLE_READ =
			Connection.TRANSACTION_REPEATABLE_READ ;
	public static final int TRANSACTION_SERIALIZABLE =
			Connection.TRANSACTION_SERIALIZABLE ;

	/**
	 * These are the values of the readOnly choices. connect passes the chosen one to the broker.
	 */
	public static final int READ_ONLY_DEFAULT = 0;
	public static final int READ_ONLY_TRUE  = 1;
	public static final int READ_ONLY_FALSE = -1;

	public void setQualifiedNamePattern(int v){
		qualifiedNamePattern.set(new Integer(v));
	}
	/**
	 * Tests the given settings by borrowing a connection from ConnectionsBroker and handing it
	 * straight back, without touching any instance. It returns true when no exception occurs. On
	 * an SQLException or ClassNotFoundException it appends a message to errBuf, logs the exception
	 * and returns false, so errBuf must not be null on those paths.
	 */
	public static boolean IsConnectionOK(String url, String username, String
        passwd, String driver, StringBuffer errBuf)
	{
        try
        {

            // The password is left out of the debug text.
            if(logger.isDebugEnabled())
            {
                StringBuffer sb = new StringBuffer() ;

                sb.append("URL:\t").append(url).append("\n");
                sb.append("User:\t").append(username).append("\n");
                sb.append("Driver:\t").append(driver).append("\n");
                logger.debug(JResource.getDebugMsg(sb.toString()));
            }

            // A null connection still counts as success; only an exception gives false.
            Connection conn = ConnectionsBroker.getConnection(url, username,
                passwd, driver);
            if(conn != null )
                ConnectionsBroker.freeConnection(conn);

            return true;
        }
        catch(SQLException se)
        {
            errBuf.append(se.getMessage());

	        if(logger.isErrorEnabled())
				logger.error("",se);
        }
        catch(ClassNotFoundException cnfe)
        {
            String mess = cnfe.getMessage();

            // A missing driver class is reported through the CAT_91 resource message, with an
            // empty string when the exception carries no message.
            errBuf.append(JResource.getMessage("CAT_91",
                                            mess==null?"":mess));

	        if(logger.isErrorEnabled())
				logger.error("",cnfe);
        }

        return false;
    }


	public boolean isPreJoin(){
		return preJoin.get();
	}

	public Vector getFieldsOfView(String a_catalog, String a_schemaName, String a_viewName)
		throws SQLException, ClassNotFoundException
	{
		// Views are handled the same as tables.
		return getFieldsOfTable(a_catalog, a_schemaName, a_viewName);
	}

	public int getExtraNamePattern( ) {
		return extraNamePattern.intValue();
	}
	public void setExtraNamePattern(int v) {
		extraNamePattern.set(new Integer(v));
	}

	/**
	 * Returns the connection to the broker instead of closing it. When nothing is connected, the
	 * call does nothing.
	 */
	public void disconnect()
		throws SQLException
	{
		if(connection != null) {
			ConnectionsBroker.freeConnection(connection);
			connection=null;
		}
	}

	/**
	 * A null driver name is returned as null; any other value is trimmed.
	 */
	public String getJdbcDriver() {
		if( drv.get() == null) return drv.get(); else
		return drv.get().trim();
	}
	public void setJdbcDriver(String v) {
	drv.set(v);
}
	/**
	 * Calls getSupportInfo twice, which adds an empty support-info child if none exists yet. The
	 * arguments follow the order of the ConnectionInfo constructor.
	 */
	public ConnectionInfo getConnectionInfo()
	{

		return new ConnectionInfo(getURL(),getUID(),getPSWD(),getJdbcDriver(),
															 getQualifiedNamePattern(),getExtraNamePattern(),getSupportInfo().getExtraNameChar(),
															 getSupportInfo().getQuoteChar(),getEncodingPattern(),getDateFormat(),getTimeFormat(),getTimestampFormat(),isUptoDateSupportInfo(),getTransactionIsolation(), getReadOnly());
	}
	public String getUID() {
	return user.get();
}
	public void setUID(String v) {
	user.set(v);
}
	/**
	 * Copies every field from info. The extra-name and quote characters come from info only for
	 * the user-defined pattern; otherwise fetchSupportInfo reads them from the database. Its
	 * errors are dropped so the remaining fields still get set.
	 */
	public void setConnectionInfo(ConnectionInfo info)
	{
		setURL(info.getUrl());
		setUID(info.getUid());
		setPSWD(info.getPassword());
		setJdbcDriver(info.getDriver());
		setQualifiedNamePattern(info.getQualifiedNamePattern());
		setDateFormat(info.getDateFormat());
		setTimeFormat(info.getTimeFormat());
		setTimestampFormat(info.getTimestampFormat());
		int pattern = info.getExtraNamePattern();

		// This tests the incoming pattern, which is only stored further down. fetchSupportInfo
		// connects with the URL, user and driver set above, so those setters must run first.
		if (pattern ==  EXTRA_NAME_USERDEFINED)
		{
			this.getSupportInfo().setExtraNameChar(info.getExtraNameChar());
			this.getSupportInfo().setQuoteChar(info.getQuoteNameChar());
		}
		else
		{
			try
			{
				this.fetchSupportInfo();
			}
			catch (SQLException se){}
			catch (ClassNotFoundException ce){}
		}
		setExtraNamePattern(pattern);
		setEncodingPattern(info.getEncodingPattern());
		setTransactionIsolation(info.getTransactionIsolation());
		setReadOnly(info.getReadOnly());
		setUptoDateSupportInfo(info.isUptoDateSupportInfo());
	}

	/**
	 * Returns the first JetUJdbcSupportInfo among the children. When there is none, it creates an
	 * empty one, adds it and returns it, so the result is never null.
	 */
	public JetUJdbcSupportInfo getSupportInfo()
	{
		Vector  v= this.getChildren();
		int size = v.size();

		JetObject  jObj = null;
		for(int i = 0;i<size;i++)
		{
			jObj = (JetObject)v.elementAt(i);
			if(jObj instanceof JetUJdbcSupportInfo)
				return (JetUJdbcSupportInfo)jObj;
		}
		JetUJdbcSupportInfo support = new JetUJdbcSupportInfo();
		add(support);
		return support;
	}

	/**
	 * Returns the cached type list from the support info and loads it from the database only when
	 * the list is empty and conFlag is not 1. A failed load returns the empty list.
	 */
	public Vector getTypeInfo()
	{
		JetUJdbcSupportInfo si =  getSupportInfo();
		if(si != null)
		{
			Vector  v =  si.getTypeInfo();
			if(v.size() == 0 && conFlag!=1)
			{
				try
				{
					boolean isConnected = isConnecting();
					// Up to three connect attempts. The third failure is rethrown and lands in the
					// SQLException handler below. isConnected keeps the state from before the attempts.
					for(int i =0;(!isConnected) && (!isConnecting()) && (i<3);i++)
					{
						try
						{
							connect();
						}
						catch (SQLException se)
						{
							// Failures at i = 0 and i = 1 are swallowed and the loop tries again.
							// For example, if the second try succeeds, isConnecting turns true and
							// the loop ends before a third try.
							if(i >= 2)
							{
								throw se;
							}
						}
					}
					
					si.loadTypeInfo(getConnection());
					if(!isConnected)
					{
						// Releases only a connection that this call opened.
						disconnect();
					}

					v = si.getTypeInfo();
				}
				catch(ClassNotFoundException cce){}
				catch(SQLException se)
				{
					// mark the type info as unavailable unless a connection
					// error has already been recorded
					if ((!isConnecting()) &&
						conFlag!=2)
					{
						conFlag = 1;
					}
				}
			}

			return v;
		}
		else return null;
	}

	/**
	 * Searches the list from getTypeInfo in order for the first entry whose DataType equals
	 * sqlType. The call may load that list from the database.
	 */
	private JetUJDBCTypeInfo findTypeInfo(int sqlType)
	{
		JetUJDBCTypeInfo tInfo = null;
		int i , size;
		Vector v = this.getTypeInfo();
		size = v.size();

		for(i = 0; i < size; i++)
		{
			tInfo = (JetUJDBCTypeInfo)v.elementAt(i);
			if(tInfo.DataType.get() == sqlType)
			{
				return (tInfo);
			}
		}
		// When no entry matches, this returns null.
		return null;
	}

	/**
	 * JDBC connections have no time zone setting here, so this is always empty.
	 */
	public String getTimeZone() {
		return "";
	}
	public void setTimeZone(String tzStr) {
	// Does nothing. This is for Jdbc.
}

	public Vector getSchemaNames()
	{
		return schemaNames.get();
	}

	public void setSchemaNames(Vector names)
	{
		schemaNames.set(names);
	}

	public void setReadOnly(int v)
	{
		readOnly.set(new Integer(v));
	}

	public int getReadOnly()
	{
		return readOnly.intValue();
	}

	/**
	 * Copies settings from con, including its support-info extra-name and quote characters. It
	 * skips schemaNames, security, sqlNameAnalyser, sqlStmtCreator, catalog, uptoDateSI and the
	 * type list. Unlike setConnectionInfo, it does not fetch support info, and either
	 * getSupportInfo call can add an empty child.
	 */
	public void copyPropsFrom(JetUJDBCConnection con ) {
		this.setDesc(con.getDesc());
		this.setURL(con.getURL());
		this.setUID(con.getUID());
		this.setPSWD(con.getPSWD());
		this.setQualifiedNamePattern(con.getQualifiedNamePattern());
		this.setJdbcDriver(con.getJdbcDriver());
		this.setDateFormat(con.getDateFormat());
		this.setTimeFormat(con.getTimeFormat());
		this.setTimestampFormat(con.getTimestampFormat());
		this.getSupportInfo().setExtraNameChar(con.getSupportInfo().getExtraNameChar());
		this.getSupportInfo().setQuoteChar(con.getSupportInfo().getQuoteChar());
		this.setExtraNamePattern(con.getExtraNamePattern());
		this.setEncodingPattern(con.getEncodingPattern());
		this.setTransactionIsolation(con.getTransactionIsolation());
		this.setReadOnly(con.getReadOnly());

		this.setPrejoin(con.isPreJoin());
	}
	public String getTimeFormat() {
	return timeFormat.get();
}
	public void setTimeFormat(String dt) {
	timeFormat.set(dt);
}
	/**
	 * True whenever the field is non-null. It does not check whether the database link is still
	 * alive.
	 */
	public boolean isConnecting() {
		if (connection == null) {
			return false;
		} else {
			return true;
		}
	}

	public void setPrejoin(boolean pre){
		preJoin.set(pre);
	}

	public String getInstancePrefix() {
		return "JDBCConnection";
	}

	public java.sql.Connection getConnection() {
		return connection;
	}

	/**
	 * Builds a copy through copyPropsFrom and sets its uptoDateSI flag to true. A later
	 * updateSupportInfo call on the copy then fetches support data from the database. The copy
	 * starts without a connection.
	 */
	public JetUConnection createNew() {
		JetUJDBCConnection c=new JetUJDBCConnection();
		c.setResourceName(this.getResourceName());
		c.setUptoDateSupportInfo(true);

		c.copyPropsFrom(this);

		return c;
	}

	public void setUptoDateSupportInfo(boolean f) {
		uptoDateSI.set(f);
	}
	/**
	 * Fills the support-info child over the current connection. It opens a connection and releases
	 * it afterwards only when none was open before.
	 */
	public void fetchSupportInfo() throws SQLException, ClassNotFoundException
	{
		boolean connectFlag = isConnecting();
		if (!connectFlag)
			connect();
		this.getSupportInfo().fetchJDBCSupportInfo(this.getConnection());
		if (!connectFlag)
			disconnect();
	}
	/**
	 * Stores a new connection from the broker, passing the trimmed URL and driver, the isolation
	 * and read-only settings, and the catalog only when it is non-empty. Callers here call it only
	 * when isConnecting is false, because a held connection would be overwritten without being
	 * freed.
	 */
	public void connect() throws SQLException, ClassNotFoundException
	{
		if(catalog.equals("")) {
			connection = ConnectionsBroker.getConnection(getURL(), user.get(),
			password.get(), getJdbcDriver(), getTransactionIsolation(),
			getReadOnly());
		}
		else {
			connection = ConnectionsBroker.getConnection(getURL(), user.get(),
			password.get(), getJdbcDriver(), getTransactionIsolation(),
			getReadOnly(), catalog);
		}
	}
	/**
	 * Returns one DbColDesc per column that DatabaseMetaData.getColumns reports. Each is built
	 * from the trimmed column name, its mapped SQL type, size, decimal digits and nullability,
	 * which are result columns 4, 5, 7, 9 and 11.
	 */
	public Vector getFieldsOfTable(String a_catalog, String a_schemaName, String a_tableName)
		throws SQLException, ClassNotFoundException
	{
		// Opens a connection only if none is open, and closes only a connection it opened.
		boolean alreadyConnected = isConnecting();
		if(!alreadyConnected)
			connect();

		ResultSet rs = null;
		try {
		DatabaseMetaData meta = connection.getMetaData();

		// An empty catalog or schema becomes null. JDBC treats null as not narrowing the search,
		// while an empty string matches only objects that have none.
		if( a_catalog != null && a_catalog.length() == 0) a_catalog = null;
		if( a_schemaName != null && a_schemaName.length() == 0) a_schemaName = null;

		// A null column pattern is tried first; for one driver name the wildcard is used from the
		// start.
		String a_columnPattern = null;

		if(meta.getDriverName().equals("InterClient")) {
			if( logger.isDebugEnabled()) {
				logger.debug(JResource.getDebugMsg("JDBC0"));
			}
			a_columnPattern = "%";
		}

		rs = meta.getColumns(a_catalog, a_schemaName, a_tableName, a_columnPattern);

		Vector fields = new Vector();

		boolean moreRows = rs.next();
		if( !moreRows) {
			// retry with a wildcard column pattern
			String columnPattern = "%";
			// The first result set is closed before rs is replaced, because the finally block only
			// closes the last one.
			rs.close();
			rs = meta.getColumns(a_catalog, a_schemaName, a_tableName, columnPattern);
			moreRows = rs.next();
		}

		while(moreRows) {
			fields.addElement( new DbColDesc(
				rs.getString(4).trim(),
				MappingSQLType.mapColType(rs.getInt(5)),
				rs.getInt(7),
				rs.getInt(9),
				rs.getInt(11) ));
			moreRows = rs.next();
		}
		rs.close();

		return fields;
		}
		finally {
			// Runs on success and on exceptions, so a connection opened by this call is released
			// even when a metadata call fails.
			if(rs != null) {
				try { rs.close(); } catch(SQLException e) {}
			}
			if(!alreadyConnected)
				disconnect();
		}
	}
	/**
	 * Asks DriverManager for the driver that accepts the URL, connecting first when needed so the
	 * driver class is loaded. Connect and lookup errors are logged, not thrown, so the result is
	 * null when no driver is found.
	 */
	public Driver getDriver()
	{
		Driver driver = null;
		boolean canDisconnect = false;
		if(!isConnecting())
		{
			//need to make any connection to 
			// the database to make driver classloaded
			
			try{
				connect();
				canDisconnect = true;
			} catch(Exception ce){
				if(logger.isErrorEnabled())
					logger.error("",ce);
			}

		}
		try{
			driver = DriverManager.getDriver(getURL());
			if(canDisconnect)
			{
				disconnect();
			}
		}catch(SQLException se){
			if(logger.isErrorEnabled())
				logger.error("",se);
		}	
		return driver;
	}
	/**
	 * Adds a fresh support-info child and fills it from the database. It is called by the
	 * constructor that takes the URL and driver.
	 */
	protected void createSupportInfo()
		throws SQLException, ClassNotFoundException
	{
		add(new JetUJdbcSupportInfo());
		fetchSupportInfo();
	}
	/**
	 * Registers the display names and values of each enumeration property and sets the defaults:
	 * unqualified names, JDBC extra names, automatic encoding, the DbTools formats, default
	 * isolation and read-only mode, and security off. It also marks sqlNameAnalyser as INTERNAL
	 * for editing.
	 */
	protected void initialize()
	{
		// Configure qualified name pattern field
		qualifiedNamePattern.add("Unqualified", new Integer(PATTERN_1PART_NAME));
		qualifiedNamePattern.add("2Part", new Integer(PATTERN_2PART_NAME));
		qualifiedNamePattern.add("3Part", new Integer(PATTERN_3PART_NAME));
		qualifiedNamePattern.set(new Integer(PATTERN_1PART_NAME)); // default

		// Configure extra qualified name pattern field

		extraNamePattern.add("Default(JDBC)", new Integer
			(EXTRA_NAME_JDBC));
		extraNamePattern.add("User Defined", new Integer
			(EXTRA_NAME_USERDEFINED));
		extraNamePattern.set(new Integer(EXTRA_NAME_JDBC)); // default

		// Configure encoding name pattern field
		encodingPattern.add("Auto",new Integer(ENCODINGAUTO));
		encodingPattern.add("Yes",new Integer(ENCODINGYES));
		encodingPattern.add("No",new Integer(ENCODINGNO));
		encodingPattern.set(new Integer(ENCODINGAUTO)); // Default

		// Configure the defaults for the date , time, timestamp formats
		dateFormat.set(DbTools.DEF_DATE_FORMAT);
		timeFormat.set(DbTools.DEF_TIME_FORMAT);
		timestampFormat.set(DbTools.DEF_TIMESTAMP_FORMAT);

		uptoDateSI.set(false);

		// Configure transaction isolation field

		transactionIsolation.add("Default",new Integer
			(TRANSACTION_DEFAULT));
		transactionIsolation.add("None",new Integer
			(TRANSACTION_NONE));
		transactionIsolation.add("Read Uncommitted",new Integer
			(TRANSACTION_READ_UNCOMMITTED));
		transactionIsolation.add("Read Committed",new Integer
			(TRANSACTION_READ_COMMITTED));
		transactionIsolation.add("Repeatable Read",new Integer
			(TRANSACTION_REPEATABLE_READ));
		transactionIsolation.add("Serializable",new Integer
			(TRANSACTION_SERIALIZABLE));
		transactionIsolation.set(new Integer
			(TRANSACTION_DEFAULT));

		readOnly.add("Default", new Integer(READ_ONLY_DEFAULT));
		readOnly.add("Read Only", new Integer(READ_ONLY_TRUE));
		readOnly.add("Read Write", new Integer(READ_ONLY_FALSE));
		readOnly.set(new Integer(READ_ONLY_DEFAULT));

		security.set(false);

		sqlNameAnalyser.setEditFlag(JetProperty.INTERNAL);
	}

	public boolean isSecurityCheck()
	{
		return security.get();
	}

	public String getTimestampFormat() {
		return timestampFormat.get();
	}
	public String getPSWD() {
		return password.get();
	}
	public void setPSWD(String v) {
		password.set(v);
	}
	public void setTimestampFormat(String dt) {
		timestampFormat.set(dt);
	}
	/**
	 * Accepts a type only if its own bit is set in typeMask; for example, a mask holding both bits
	 * accepts tables and views. A type that is neither TYPE_TABLE nor TYPE_VIEW is rejected
	 * whatever the mask.
	 */
	private boolean matchesTypeMask(int tableType, int typeMask)
	{
		if( (typeMask & JetUTableView.TYPE_TABLE) != 0
			&& tableType == JetUTableView.TYPE_TABLE)
		{
			return true;
		}
		else if( (typeMask & JetUTableView.TYPE_VIEW) != 0
			&& tableType == JetUTableView.TYPE_VIEW)
		{
			return true;
		}

		return false;
	}
	public static final int mapColType(int jdbcColType)
	{
		switch(jdbcColType)
		{
			// legacy date, time and timestamp codes become
			// Types.DATE, Types.TIME and Types.TIMESTAMP
			case 9:
			case 10:
			// For example, 10 becomes 92. Any other code is returned unchanged.
			case 11: jdbcColType += 82; break ;
		}
		return jdbcColType;
	}

	/**
	 * Compares the trimmed URLs ignoring case. Any connection of another class gives false.
	 */
	public boolean cnntToSameDB(JetUConnection con) {
		if(con instanceof JetUJDBCConnection) {
			return getURL().equalsIgnoreCase(((JetUJDBCConnection)con).getURL());
		} else {
			return false;
		}
	}

	public int getEncodingPattern() {
		return encodingPattern.intValue();
	}

	public void setEncodingPattern(int v) {
		encodingPattern.set(new Integer(v));
	}

	/**
	 * Unknown types count as case-insensitive, and so do all types when no type info could be
	 * loaded.
	 */
	protected boolean isSQLTypeCaseSensitive(int sqlType) {
		JetUJDBCTypeInfo tInfo = findTypeInfo(sqlType);
		if(tInfo == null) return false;
		return tInfo.CaseSensitive.get();
	}//isSQLTypeCaseSensitive()

	/**
	 * Matches substrings of the metadata type text and checks TABLE before VIEW. So SYSTEM TABLE
	 * counts as a table, and so does text containing both words. Anything else gives -1.
	 */
	private int tableTypeOf(String tableTypeStr)
	{
		if( tableTypeStr.indexOf("TABLE") != -1)
		{
			return JetUTableView.TYPE_TABLE;
		}
		else if( tableTypeStr.indexOf("VIEW") != -1)
		{
			return JetUTableView.TYPE_VIEW;
		}

		return -1;
	}

	/**
	 * Name of catalog to be used in the connection.
	 */
	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}//setCatalog()

	/**
	 * Lists the tables and views that match the JDBC patterns and keeps those that typeMask
	 * allows. For each, it reads the columns over the same connection and adds it under a name not
	 * yet in use. When addTableView returns null, the loop goes on and the details are collected;
	 * they are thrown together as one AddTableViewException after the connection is released. The
	 * vector of used names is returned only when nothing failed.
	 */
	public Vector addTableViews(String catalogName, String schemaNamePattern, String tableNamePattern, int typeMask)
		throws ClassNotFoundException, SQLException, AddTableViewException
	{
		Vector addedTables = new Vector();
		boolean alreadyConnected = isConnecting();
		StringBuffer nameCollision = new StringBuffer() ;

		if( ! alreadyConnected)
		{
			connect();
		}

		Connection con = getConnection();
		DatabaseMetaData meta = con.getMetaData();

		// catalog, schema, table, types
		ResultSet rs = meta.getTables(catalogName, schemaNamePattern, tableNamePattern, null);

		String catName = "";
		String schName = "";

		while( rs.next()) {
				catName = rs.getString(1);
				schName = rs.getString(2);
				String tName = rs.getString(3);
				int tType = tableTypeOf(rs.getString(4));

				if(!matchesTypeMask(tType, typeMask)) continue;

				String viewName = tName;
				int num = 0;

				// Tries the table name, then name0, name1 and so on. For example, if ORDERS and
				// ORDERS0 exist, num reaches 2 and ORDERS1 is used.
				while(isNameExist(viewName)) {
					viewName =  tName + String.valueOf(num++);
				}

				TableInfo ti = new TableInfo(catName, schName, tName, tType);
				ti.getColumns(con);

				if(addTableView(viewName, ti) == null)
				{
					StringBuffer sb = new StringBuffer() ;
					sb.append("Catalog Name: ").append(catName).append("\n");
					sb.append("Schema Name: ").append(schName).append("\n");
					sb.append("Table Name: ").append(tName);
					nameCollision.append(sb.toString());
				}

				addedTables.addElement(viewName);
			}
			rs.close();

			// Releases a connection this call opened before any exception is thrown below.
			if(! alreadyConnected) {
				disconnect();
			}

			if(nameCollision.length() > 0)
			{
				throw(new AddTableViewException(0,
				nameCollision.toString()));
			}

			return addedTables;
	}//addTableViews()

	public void setTransactionIsolation(int value) {
	  this.transactionIsolation.set(new Integer(value));
	}

	public int getTransactionIsolation()
	{
		return transactionIsolation.intValue();
	}

		/**
		 * No support info is created here; getSupportInfo adds an empty one on first use.
		 */
		public JetUJDBCConnection() {
		super();
		initialize();
	}
	/**
	 * Stores the settings directly and then connects to fetch support data, so construction throws
	 * when the database or driver cannot be reached.
	 */
	public JetUJDBCConnection(String resName, String resDesc,
        String url, String user, String passwd, int qualifiedNamePattern,
        String jdbcDriver) throws SQLException, ClassNotFoundException {
		super(resName, resDesc);

		initialize();


		this.url.set(url);
		this.user.set(user);
		this.password.set(passwd);
		this.drv.set(jdbcDriver);
		this.qualifiedNamePattern.set(new Integer(qualifiedNamePattern));

		createSupportInfo();
	}

	/**
	 * Unlike the constructor that takes the URL and driver, a failed support-info fetch here is
	 * swallowed inside setConnectionInfo.
	 */
	public JetUJDBCConnection(String resName, String resDesc,
        ConnectionInfo connInfo)
	throws SQLException, ClassNotFoundException {
		super(resName, resDesc);

		initialize();

		// No createSupportInfo here; support info is fetched only by setConnectionInfo, and only
		// when the incoming extra-name pattern is not user-defined.
		this.setConnectionInfo(connInfo);
		SQLException se = null;
	}

	 public boolean isUptoDateSupportInfo() {
		return uptoDateSI.get();
	}

	 /**
	  * Fetches support data only when uptoDateSI is true and then clears the flag, so a second
	  * call does nothing until the flag is set again. If the fetch throws, the flag stays true.
	  */
	 public void updateSupportInfo() throws SQLException, ClassNotFoundException {
		if(uptoDateSI.get()) {
			fetchSupportInfo();
			setUptoDateSupportInfo(false);
		}
	}
	public String getDateFormat() {
	return dateFormat.get();
}
	 public void setDateFormat(String df) {
		dateFormat.set(df);
	}
	/**
	 * A null URL is returned as null; any other value is trimmed.
	 */
	public String getURL() {
		if( url.get() == null) return url.get(); else
		return url.get().trim();
	}
	public void setURL(String v) {
	url.set(v);
}
	public int getQualifiedNamePattern() {
	return qualifiedNamePattern.intValue();
}
	/**
	 * Gives the copy a support info copied from this one instead of reading it from the database.
	 * It leaves uptoDateSI false, so updateSupportInfo on the copy does not fetch. If copy throws,
	 * an empty support info is used. The child is added before copyPropsFrom so that
	 * getSupportInfo there finds it rather than creating another.
	 */
	public JetUConnection createNewByCopy() {
		JetUJDBCConnection c=new JetUJDBCConnection();
		c.setResourceName(this.getResourceName());
		c.setUptoDateSupportInfo(false);
		JetUJdbcSupportInfo si = new JetUJdbcSupportInfo();
		try{
			si = this.getSupportInfo().copy();
		}catch(Exception ce){
			if(logger.isErrorEnabled())
				logger.error("",ce);
		}
		c.add(si);
		JetUJdbcSupportInfo support = c.getSupportInfo();

		c.copyPropsFrom(this);
		return c;
	}

}
