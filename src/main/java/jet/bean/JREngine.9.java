package jet.bean;
import guitools.toolkit.JDebug;
import java.awt.Frame;
import java.awt.print.Pageable;
import java.io.Externalizable;
import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JFrame;
import jet.ReportEnv;
import jet.connect.DbBuffer;
import jet.datasource.JRExternalQueryRunner;
import jet.datastream.Communicator;
import jet.formula.ParamDesc;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.jetc.util.JetCManager;
import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.log.JRMemoryAppender;
import jet.log.JRPatternLayout;
import jet.report.JReportNLSSupport;
import jet.report.JetRptReportPanel;
import jet.report.mail.mailconfig;
import jet.rptengine.EngineListener1;
import jet.rptengine.ExportFinishListener;
import jet.rptengine.FinishedListener;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.server.api.engine.ReportEngine;
import jet.thinviewer.print.JReportPrintListener;
import jet.universe.DataCollection;
import jet.universe.JetUJDBCConnection;
import jet.universe.JetUJdbcSupportInfo;
import jet.universe.JetUUniverse;
import jet.util.CPUToken;
import jet.util.EngineExecuter;
import jet.util.StopObject;
import jet.util.ThreadErrorListener;
import jet.util.tokenChecker;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.NDC;
import org.apache.log4j.PatternLayout;
import toolkit.db.gui.JdbcDatabase;

public class JREngine implements Externalizable, JReportPrintListener, EngineListener1, EngineExecuter, FinishedListener, ExportFinishListener, tokenChecker, ReportEngine
{
	public static final int DEFAULT_FILE_BASE;

	private String reportName				= "";
	private String paramFile				= "";
	private boolean fetchSupportInfo		= false;
	protected JRExternalQueryRunner ueqRunner	= null;
	private boolean clearMem;
	private String sid;
	boolean keepUniverse;
	private Connection datasourceConnection	= null;
	private String freeName;
	private String configFile;
	private Vector fileQueries;
	private static JRLogger logger;
	private static Logger[] loggers;

	// Fills the values of the parameters that import them by SQL.
	private void loadParamValues(Vector vector, ParamDesc desc)
	{
		if(vector == null)
			return;
		// With a given parameter, the passed vector is replaced by that parameter's dependents
		// that import parameters themselves. Without one, the passed vector is used as it is.
		vector = desc != null ? getDependentParams(desc, getParamDescs()):vector;
		Vector vectors[] = new Vector[2];
		int len = vector.size();
		for(int p = 0; p < len; p++)
		{
			ParamDesc pd = (ParamDesc)vector.elementAt(p);
			// A changed parameter reloads every dependent, even those that already have values. On
			// a full load, only parameters with no values yet are filled.
			if(desc != null || !pd.isValuesNotEmpty())
			{
				try
				{
					String importSql = pd.getImportSql();
					// Parameters without import SQL keep their current values.
					if((importSql == null) || (importSql.trim().length() == 0))
						continue;
					if(dataCollection == null)
						dataCollection = new DataCollection();
					Vector columns = pd.getColumns();
					// A null column list gives an empty array, so no columns are passed.
					String[] cls = new String[columns == null ? 0 : columns.size()];
					for(int l = cls.length; --l >= 0;)
						cls[l] = (String)columns.elementAt(l);

					// The connection is chosen in this order: the initial connection, then the
					// resolved connection, then the universe's own query when no override is set,
					// and last the universe connection with the overrides applied.
					if(initConnection != null)
					{
						JdbcDatabase jdbcDatabase = new JdbcDatabase(initConnection);
						JetUJdbcSupportInfo itf = new JetUJdbcSupportInfo();
						itf.fetchJDBCSupportInfo(initConnection);
						JetUJDBCConnection conn = (JetUJDBCConnection)universe.getDatabase(pd.getDataSource()).getConnection();
						vectors = dataCollection.getResultSet(jdbcDatabase,
							itf.getExtraNameChar(), itf.getExtraKeywords(),
							itf.getQuoteChar(), conn.getQualifiedNamePattern(),
							universe, pd.getDataSource(), pd.getColumn(),
							cls, pd.isDistinct(), pd.getFormat(), true, pd, getParamDescs());
					}
					else
					if(resolveConnection(universe, reportEngine) != null)
					{
						JdbcDatabase jdbcDatabase = new JdbcDatabase(datasourceConnection);
						JetUJdbcSupportInfo itf = new JetUJdbcSupportInfo();
						itf.fetchJDBCSupportInfo(resolveConnection(universe, reportEngine));
						JetUJDBCConnection conn = (JetUJDBCConnection)universe.getDatabase(pd.getDataSource()).getConnection();
						vectors = dataCollection.getResultSet(jdbcDatabase,
							itf.getExtraNameChar(), itf.getExtraKeywords(),
							itf.getQuoteChar(), conn.getQualifiedNamePattern(),
							universe, pd.getDataSource(), pd.getColumn(),
							null, pd.isDistinct(), pd.getFormat(), true, pd, getParamDescs());
					}
					else
					if(dbUrl == null && dbUid == null && 
						dbPswd == null && dbDriver == null)
						vectors = dataCollection.getResultSet(universe, pd, getParamDescs());
					else
					{
						JetUJDBCConnection conn = (JetUJDBCConnection)universe.getDatabase(pd.getDataSource()).getConnection();
						JdbcDatabase jdbcDatabase = new JdbcDatabase(conn.getURL(), conn.getUID(), conn.getPSWD(), conn.getJdbcDriver());
						// Each override replaces only its own part of the universe connection, so
						// a caller can change the user alone and keep the URL and driver.
						if(dbUrl != null)
							jdbcDatabase.setUrl(dbUrl);
						if(dbUid != null)
							jdbcDatabase.setUid(dbUid);
						if(dbPswd != null)
							jdbcDatabase.setPswd(dbPswd);
						if(dbDriver != null)
							jdbcDatabase.setJdbcDriver(dbDriver);
						JetUJdbcSupportInfo itf = conn.getSupportInfo();
						String extraNameChar = itf.getExtraNameChar();
						String extraKeywords = itf.getExtraKeywords();
						String quoteChar = itf.getQuoteChar();
						int pattern = conn.getQualifiedNamePattern();
						vectors = dataCollection.getResultSet(jdbcDatabase, extraNameChar, 
							extraKeywords, quoteChar, pattern, universe, pd.getDataSource(), 
							pd.getColumn(), cls, pd.isDistinct(), pd.getFormat(), true, pd, getParamDescs());
					}
					pd.setValues(vectors[0], Locale.getDefault());
					// When the result holds only one vector, the shown values are the same as the
					// values.
					pd.setShowValues(vectors.length > 1 ? vectors[1] : vectors[0]);
					// An empty result clears the current value to an empty string.
					if(vectors[0].isEmpty())
						pd.setValue("", Locale.getDefault());
					if(vectors[0] != null && !vectors[0].isEmpty())
						pd.setDefaultIndex(0);
				}
				catch(Exception e)
				{
					// A failure on one parameter is only logged, and the loop goes on with the
					// next one. The status records that the engine was stopped if that caused it.
					if(stopObject.isStopped())
						status = "engine be stopped";
					JDebug.WARNING(e);
				}
			}
		}
	}

	public JetRptReportPanel getReportPanel()
	{
		if(reportEngine != null)
			return reportEngine.getReportPanel();
		else
			return null;
	}

	// Returns the parameters linked to the given one that import parameters themselves.
	private Vector getDependentParams(ParamDesc paramDesc, Hashtable hashtable)
	{
		Vector vector = new Vector();
		Hashtable hashtable1 = new Hashtable();
		collectParamDependencies(hashtable1, paramDesc, hashtable);
		sortParamDependencies(vector, hashtable1, paramDesc);
		int i = 0;
		do
		{
			if(i >= vector.size())
				break;
			// The parameter itself is removed by a case-insensitive name match, and only its first
			// occurrence is removed.
			if(((ParamDesc)vector.get(i)).getName().toUpperCase().equals(paramDesc.getName().toUpperCase()))
			{
				vector.remove(i);
				break;
			}
			i++;
		} while(true);
		for(int j = 0; j < vector.size(); j++)
		{
			Vector vector1 = ((ParamDesc)vector.get(j)).getImportParams();
			if(vector1 == null || vector1.isEmpty())
				vector.remove(j--);
		}

		return vector;
	}

	public void setHasToken(int flag)
	{
		tokenState = flag;
	}

	public CPUToken getToken()
	{
		return token;
	}

	public void setFetchSupportInfo(boolean flag)
	{
		fetchSupportInfo = flag;
	}

	public static void setLogInfo(String[] ss, boolean flag)
	{
		// The array needs at least three elements, or this throws ArrayIndexOutOfBoundsException.
		logInfoFirst = ss[0];
		logInfoSecond = ss[1];
		logInfoThird = ss[2];
		logInfoFlag = flag;
	}

	// Moves the parameters of the table into the vector one by one, each time taking one
	// whose list of dependencies is empty and removing it from the lists of the others.
	private void sortParamDependencies(Vector vector, Hashtable hashtable, ParamDesc paramDesc)
	{
		ParamDesc pd = null;
		ParamDesc other = null;
		Vector vd = null;
		boolean flag = true;
		// Takes one entry whose dependency list is null or empty. Inserting it at position 0 means
		// the vector ends up in the reverse of the picking order.
		for(Enumeration enumeration = hashtable.keys(); enumeration.hasMoreElements();)
		{
			pd = (ParamDesc)enumeration.nextElement();
			Vector v = (Vector)hashtable.get(pd);
			if(v == null || v.isEmpty())
			{
				hashtable.remove(pd);
				vector.add(0, pd);
				flag = false;
				break;
			}
		}
	
		if(hashtable.size() > 0)
		{
			// When no entry is free, the current parameter's name is removed from every list
			// before trying again.
			if(flag)
			{
				for(Enumeration enumeration2 = hashtable.keys(); enumeration2.hasMoreElements();)
				{
					ParamDesc pd2 = (ParamDesc)enumeration2.nextElement();
					Vector v2 = (Vector)hashtable.get(pd2);
					if(v2 != null && !v2.isEmpty())
					{
						for(int j = 0; j < v2.size(); j++)
						{
							String paramName2 = ((ParamDesc)v2.get(j)).getName().toUpperCase();
							if(paramDesc.getName().toUpperCase().equals(paramName2))
								v2.remove(j);
						}
					}
				}
				sortParamDependencies(vector, hashtable, paramDesc);
			}
			else
			{
				// The picked parameter is removed from the other lists, so its dependents can
				// become free on the next pass.
				for(Enumeration enumeration1 = hashtable.keys(); enumeration1.hasMoreElements();)
				{
					ParamDesc pd1 = (ParamDesc)enumeration1.nextElement();
					Vector v1 = (Vector)hashtable.get(pd1);
					if(v1 != null && !v1.isEmpty())
					{
						for(int i = 0; i < v1.size(); i++)
						{
							String paramName1 = ((ParamDesc)v1.get(i)).getName().toUpperCase();
							if(pd.getName().toUpperCase().equals(paramName1))
								v1.remove(i);
						}
					}
				}
				sortParamDependencies(vector, hashtable, pd);
			}
		}
	}

	public void configMailServer(String serverIP, String MyMailAddress, int port)
	{
		mailconfig.SMTPServerIP = serverIP;
		mailconfig.MyMailAddress = MyMailAddress;
		mailconfig.SMTPServerPort = port;
	}

	private void clearDetailsFields()
	{
		if(detailsFields != null)
		{
			for(Enumeration enumeration = detailsFields.elements(); enumeration.hasMoreElements();)
			{
				Vector vector = (Vector)enumeration.nextElement();
				if(vector != null)
				{
					for(int j = 0; j < vector.size(); j++)
					{
						File file = (File)vector.get(j);
						if(file.exists());
					}

				}
			}
		}
		detailsFields = null;
	}

	public void setLogLevel(int level)
	{
		for(int i = 0; i < loggers.length; i++)
			loggers[i].setLevel(Level.toLevel(level));
	}

	public Vector getStyleGroupNames()
	{
		return JetUUniverse.getStyleGroupNameList();
	}

	public static void setCacheSize(int catalogCacheSize)
	{
		// The catalog and report caches get the same size.
		setCacheSize(catalogCacheSize, catalogCacheSize);
	}

	public boolean hasPageSecurity()
	{
		if(reportEngine != null)
			return reportEngine.hasSecurity();
		// With no report name, or a report that fails to load, pages count as secured. A load
		// failure also sets running to false and records the error in the status.
		if(reportName != null && !reportName.equals(""))
		{
			try
			{
				Object obj = new ReportLoader(reportName).loadNoInit();
				return ((JetRptReportPanel)obj).isSecurity();
			}
			catch(ReadFailureException e)
			{
				if(logger.isErrorEnabled()) logger.error("", e);
				running = false;
				status = new StringBuffer().append("Error: Cannot open the report \"").append(reportName).append("\"!").toString();
			}
			return true;
		}
		else
		{
			return true;
		}
	}

	public static void setCacheSize(int catalogCacheSize, int reportCacheSize)
	{
		JetCManager man = new JetCManager();
		man.setCatCacheSize(catalogCacheSize);
		man.setRptCacheSize(reportCacheSize);
		man.cacheLoadedCatalogs(true);
		man.cacheLoadedReports(true);
	}

	public void setParamFile(String paramFile)
	{
		this.paramFile = paramFile;
	}

	public String getParamFile()
	{
		return paramFile;
	}

	public void setConfigFile(String configFile)
	{
		this.configFile = configFile;
	}

	public void finished()
	{
		// Releases the token held for the report engine and clears the logging context of this
		// thread.
		finishedFlag = false;
		if(token != null)
			token.release(reportEngine);
		JRLoggingUtil.removeNDC();
	}

	public Vector paramValueChanged(String paramName, String paramValue)
	{
		try
		{
			return getReportParams(debugLevel, paramName, paramValue, true);
		}
		catch(Exception e)
		{
			JDebug.WARNING(e);
		}
		return null;
	}

	public String getVersion()
	{
		String version = ReportEnv.getVersion();
		// "X version 2.1" gives productName + " Engine Bean version 2.1". A null productName is
		// appended as "null".
		int len = version.indexOf("version");
		if(len != -1)
			return new StringBuffer().append(productName).append(" Engine Bean ").append(version.substring(len)).toString();
		else
			return ReportEnv.getVersion();
	}

	boolean beforeRun() throws Exception
	{
		boolean ok = false;
		if(reportEngine != null)
		{
			try
			{
				ok = reportEngine.beforeRun(this);
			}
			catch(Exception e)
			{
				// Every registered listener is told of the failure before it is rethrown. With no
				// listeners, the exception ends here and false is returned.
				if(fileQueries != null)
				{
					int size = fileQueries.size();
					for(int l = 0; l < size; l++)
					{
						ThreadErrorListener listener = (ThreadErrorListener)fileQueries.elementAt(l);
						listener.ThreadException(Thread.currentThread(), e);
					}
					throw e;
				}
			}
		}
		return ok;
	}

	public Pageable ExportToPageable()
	{
		Communicator c = getCommunicator();
		if(c != null)
			synchronized(c)
			{
				// Polls every 500 ms until the engine finishes. An interrupt is logged and the
				// wait goes on. With no communicator, null is returned at once.
				do
				{
					if(c.isEngineFinished())
						break;
					try
					{
						c.wait(500L);
					}
					catch(InterruptedException e)
					{
						if(logger.isErrorEnabled()) logger.error("", e);
					}
				} while(true);
			}
		return c;
	}

	public void setShowInfoLevel(int level)
	{
		// Bit 1 takes precedence over bit 4. Level 5 gives DEBUG, 4 gives ERROR, and 0 or 2 gives
		// FATAL.
		if((level & 1) == 1)
		{
			for(int l = 0; l < loggers.length; l++)
				loggers[l].setLevel(Level.DEBUG);

		}
		else
		if((level & 4) == 4)
		{
			for(int l = 0; l < loggers.length; l++)
				loggers[l].setLevel(Level.ERROR);

		}
		else
		{
			for(int l = 0; l < loggers.length; l++)
				loggers[l].setLevel(Level.FATAL);

		}
		if(!JRLogger.hasConsoleOrFileAppender())
		{
			PatternLayout pLayout = new JRPatternLayout();
			pLayout.setConversionPattern(JRPatternLayout.DEF_PATTERN);
			// A single shared console appender is created once. It is added only when no console
			// or file appender exists.
			if(consoleAppender == null)
				consoleAppender = new ConsoleAppender(pLayout);
			for(int l = 0; l < loggers.length; l++)
				loggers[l].addAppender(consoleAppender);

		}
	}

	public void runReportInRptSystem() throws Exception
	{
		running = false;
		status = "Busy";
		stopObject.setStopped(false);
		try
		{
			loadReport();
			// The status becomes "OK" only when save returns true. Otherwise it stays "Busy".
			if(save(defaultFileName()))
			{
				status = "OK";
			}
		}
		catch(Exception e)
		{
			status = "Error!";
			lastError = e.getMessage();
			handleRunError(e);
		}
	}

	public void setSID(String sid)
	{
		this.sid = sid;
	}

	public String getSID()
	{
		return sid;
	}

    public synchronized void exit()
	{
		long s = 0L;
		// The token is checked with zero time and state 1 here. The elapsed time since s is
		// reported when the token is released at the end.
		if(token != null)
		{
			if(reportEngine != null)
				token.release(reportEngine);
			token.checkToken(this, 0L, true);
			tokenState = 1;
			s = System.currentTimeMillis();
		}
		JReportNLSSupport.undoProcessNLS(columnMap);
		stopReport();
		if(reportEngine != null)
		{
			Communicator c = getJCommunicator();
			if(c != null)
			{
				if(engineThread != null)
				{
					try
					{
						// Waits for the engine thread before freeing memory it may still use.
						engineThread.join();
					}
					catch(InterruptedException e)
					{
						if(logger.isErrorEnabled()) logger.error("", e);
					}
				}
				if(c instanceof JCommunicator)
					((JCommunicator)c).untilTimeoutFinished(600000L);
				Thread alivethreads[] = reportEngine.getAllThreads();
				if(alivethreads != null && alivethreads.length > 0)
				{
					for(int l = 0; l < alivethreads.length; l++)
					{
						if(alivethreads[l].isAlive())
						{
							JDebug.OUTMSG("Trace info", "", (new StringBuffer()).append(toString()).append("@alive thread is@").append(alivethreads[l].toString()).toString(), 1);
							try
							{
								alivethreads[l].stop();
							}
							catch(Throwable ee)
							{
								JDebug.WARNING(ee);
                            }
						}
					}
				}
				// With keepUniverse set, the loaded universe data stays in memory for reuse.
				if(!keepUniverse)
					c.clearMem();
			}
			else
			{
				try
				{
					reportEngine.clearMem();
				}
				catch(Exception e) { }
				if(universe != null)
				{
					try
					{
						if(!keepUniverse)
						{
							universe.free();
							universe = null;
						}
					}
					catch(Exception e)
					{
						// The reference is dropped even when free fails, so exit does not try to
						// free it again.
						universe = null;
						if(logger.isErrorEnabled()) logger.error("", e);
					}
				}
				if(reportPanel != null)
				{
					reportPanel.free();
					reportPanel = null;
				}
			}
			curUniverse = "";
			dataSource = "";
			reportEngine = null;
		}
		try
		{
			if(ownerFrame != null)
				ownerFrame.dispose();
		}
		catch(Exception e)
		{
			if(logger.isErrorEnabled()) logger.error("", e);
		}
		synchronized(lock)
		{
			// openCount is shared by all engines, so it changes only under the static lock.
			openCount--;
		}
		if(logger.isDebugEnabled())
		{
			long ct = System.currentTimeMillis();
			Timestamp ts = new Timestamp(ct);
			StringBuffer sb = new StringBuffer();
			sb.append("Trace info \n");
			sb.append(this.toString());
			sb.append("@exit at" );
			sb.append("@").append(ts);
			sb.append("@spend time");
			sb.append("@").append(ct - startTime).append("ms");
			logger.debug(sb.toString());
		}
		if(token != null)
		{
			long s1 = System.currentTimeMillis();
			s1 -= s;
			token.checkToken(this, s1, false);
			tokenState = -1;
			token.release(this);
		}
		// Pops this engine's logging context and releases its memory appender entry.
		engine.releaseEngine(NDC.pop());
		JRLoggingUtil.removeNDC();
		if(datasourceConnection != null)
			try
			{
				if(logger.isDebugEnabled())
				logger.debug((new StringBuffer()).append("release the connection which is created from datasource.xml \n connection info: ").append(datasourceConnection.toString()).toString());
				// Only a connection resolved from datasource.xml is closed here. A connection
				// supplied by the caller is left open.
				datasourceConnection.close();
			}
			catch(Exception e)
			{
				if(logger.isErrorEnabled()) logger.error("release the connection which is created from datasource.xml failed! ", e);
			}
		// Clears the stop flag so the next run is not seen as stopped.
		stopObject.setStopped(false);
	}

	private void collectDetailsFields(JetRptReportPanel rpt) throws Exception
	{
		detailsFields = new Hashtable();
		Vector hpanels = new Vector();
		Vector vtemp = new Vector();
		String path = rpt.getPath();
		// File queries of the main report are collected only when no driver name is set. Those of
		// subreports are always collected.
		if(driverName == null || driverName.length() == 0)
			vtemp = addFileQuery(rpt, path);
		Object obj = null;
		if(vtemp.size() > 0)
			detailsFields.put(rpt.getInstName(), vtemp);
		collectSubReports(rpt, hpanels, path);
		for(int i = 0; i < hpanels.size(); i++)
		{
			JetRptReportPanel drpt = (JetRptReportPanel)hpanels.get(i);
			Vector vt = addFileQuery(drpt, path);
			if(vt.size() > 0)
				detailsFields.put(drpt.getInstName(), vt);
		}

	}

	public void setExternalQueryRunner(JRExternalQueryRunner runner)
	{
		ueqRunner = runner;
	}

	private JReportEngine reportEngine 		= null;
	private JFrame window					= null;
	private Frame ownerFrame;
	private String curUniverse				= "";
	private String dataSource				= "";
	private String status					= "No Report Load";
	private String lastError				= "";
	private String debug					= null;
	private boolean running					= false;
	private Thread engineThread				= null;
	private boolean finishedFlag;
	private DataCollection dataCollection;
	Hashtable columnMap;
	Hashtable detailsFields 				= null;
	String debugLevel						= null;
	int exitCode;
	private StopObject stopObject;
	private Connection initConnection		= null;
	private int tokenState					= -1;
	private String dbUrl					= null;
	private String dbUid					= null;
	private String dbPswd					= null;
	private String dbDriver					= null;
	private DbBuffer communicatorBuffer;
	int disposeFlag;
	private ResultSet lastResultSet			= null;
	private String driverName				= null;
	private static String productName		= null;
	private boolean useAppender				= true;
	private Vector pendingParams;
	private TimeZone timeZone			= TimeZone.getDefault();
	private static JRMemoryAppender engine;
	private static int openCount;
	static final Object lock;
	long startTime;
	private JetUUniverse universe			= null;
	private JetRptReportPanel reportPanel	= null;
	static CPUToken token;
	private static ConsoleAppender consoleAppender;
	private static String logInfoFirst;
	private static String logInfoSecond;
	private static String logInfoThird;
	private static boolean logInfoFlag;

}
