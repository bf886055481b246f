package jet.bean;
import guitools.toolkit.JDebug;
import java.io.Externalizable;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import jet.Env;
import jet.connect.DbBuffer;
import jet.controls.JetBoolean;
import jet.datasource.JRExternalQueryRunner;
import jet.datastream.Communicator;
import jet.exception.InvalidParameterException;
import jet.groupengine.GroupModel;
import jet.ie.DRstReader;
import jet.ie.DRstSaver;
import jet.ie.PJFWriter;
import jet.log.JRLogger;
import jet.log.JRLoggingEvent;
import jet.report.JReportNLSSupport;
import jet.report.JetRptReportPanel;
import jet.report.html.ExportECSSToHtml;
import jet.rptengine.EngineListener1;
import jet.rptengine.ExportFinishListener;
import jet.rptengine.FinishedListener;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.server.api.engine.ReportEngine;
import jet.thinviewer.print.JReportPrintListener;
import jet.universe.JetUStyleGroup;
import jet.universe.JetUUniverse;
import jet.util.CPUToken;
import jet.util.Converter;
import jet.util.DHTMLDataEngine;
import jet.util.EngineExecuter;
import jet.util.EngineInfo;
import jet.util.EngineRuntimeInfo;
import jet.util.RuntimeInfo;
import jet.util.StopObject;
import jet.util.StringTools;
import jet.util.tokenChecker;
import org.apache.log4j.spi.LoggingEvent;

/**
 * Wraps one report engine and its state. Most public methods report failure through statusText,
 * errorMessage and a false or empty return instead of throwing.
 */
public class JREngine implements Externalizable,JReportPrintListener, EngineListener1, EngineExecuter, FinishedListener, ExportFinishListener, tokenChecker, ReportEngine
{
static private String clsName;
static private String DEBUG;
static private JRLogger logger;
private String reportName = "";//Main Report Name
private String catalogPath = "";
private String parameters = "";//Main Parameters
private String driverName = null;
private boolean running = false;
private String statusText = "No Report Load";
private String errorMessage = "";
private SheetContainer sheetContainer;
private boolean added = false;
private boolean appenderEnabled = true;
private JReportEngine reportEngine = null;
protected JRExternalQueryRunner ueqRunner = null;
private String referParam = null;
private JetUUniverse universe = null;
private Vector exportResults;
private Vector cachedCatalogs;
private Locale checkLocale = Locale.getDefault();
private String styleGroupName = "None";
private int[] indexes;
/**
 * Shared by all engines. When null, no token accounting is done.
 */
static CPUToken cpuToken;
/**
 * -1 while no CPU token is held and 1 during an HTML export.
 */
private int tokenState = -1;
private String uid = null;
int engineID;
private ArrayList tempFiles;
private int exportType = Converter.UNKNOWN;
private ArrayList loadedObjects = new ArrayList();
private StopObject stopObject;
Hashtable nlsTable;
private DbBuffer dbBuffer;
private String wherePortionName = null;
private String wherePortionString = null;
private String universeName = "";
private JetRptReportPanel reportPanel = null;
private String m_reportName = "";
private JetUUniverse currentUniverse = null;
private JetRptReportPanel currentReportPanel = null;
String userName = null;
Hashtable detailsFields = null;

public String getSQL()
	{
		running = false;
		try
		{
			// && binds tighter than ||, so the engine is rebuilt when the names differ, or when
			// both currentUniverse and currentReportPanel are set.
			if (!m_reportName.equals(reportName) || currentUniverse != null && currentReportPanel != null)
			{
				if (!add())
				{
					return statusText;
				}
				if (!checkPattern())
				{
					return statusText;
				}
				if (sheetContainer != null)
				{
					// The where portions are read before the engine is created, so the checks
					// below apply them to the new engine.
					String instName = reportPanel.getInstName();
					wherePortionName = sheetContainer.getNamedWherePortion(instName);
					wherePortionString = sheetContainer.getWherePortion(instName);
				}
				reportEngine = createReportEngine(universe, reportPanel);
				if (driverName != null)
				{
					reportEngine.initDriver(driverName);
				}
				if (wherePortionName != null)
				{
					reportEngine.setWherePortionName(wherePortionName);
				}
				if (wherePortionString != null)
				{
					reportEngine.setWherePortionString(wherePortionString);
				}
			}

			// When this returns false, nothing is fetched and the method falls through to return
			// "" with statusText unchanged.
			if (addReferParamToVsortParams())
			{
				String bql = reportEngine.getSqlStatement();
				try
				{
					reportEngine.clearMem();
				}
				catch (Exception ex)
				{
					if (logger.isErrorEnabled())
					{
						logger.error("", ex);
					}
				}
				finally
				{
					// The engine is released after every successful fetch. Clearing m_reportName
					// makes the name check fail on the next call, so for a non-empty reportName a
					// fresh engine is built.
					reportEngine = null;
					m_reportName = "";
				}
				statusText = "OK";
				return bql;
			}
		}
		catch (Exception e)
		{
			if (logger.isErrorEnabled())
			{
				logger.error("", e);
			}
			statusText = "Error!";
		}
		return "";
	}
	
	public boolean exportHtmlBodyToStream(OutputStream out,
										  OutputStream chartOut,
										  boolean homogenized,
										  boolean showHeader,
										  boolean showFooter,
										  boolean charsetIsUTF8,
										  int overflowType,
										  boolean tight,
										  int htmlType, 
										  int chartPattern,
										  int chartVersion,
										  String forms)
	{
		boolean success = false;
		Communicator c = this.getCommunicator();
		long b = 0;
		// Taking the token is paired with the release below, which passes the elapsed
		// milliseconds. tokenState is 1 while held and -1 after.
		if (cpuToken != null)
		{
			cpuToken.checkToken(this, 0, true);
			tokenState = 1;
			b = System.currentTimeMillis();
		}
		try
		{
			running = false;
			ExportECSSToHtml exportECSS = new ExportECSSToHtml(c);
			exportECSS.setSeparator(showHeader, showFooter);
			exportECSS.setAbsoluteFontSize(charsetIsUTF8);
			exportECSS.setBrowser(overflowType);
			exportECSS.setResolution(htmlType);
			exportECSS.setOverflowType(chartPattern);
			exportECSS.setChartFormat(chartVersion);
			exportECSS.setChartApplet(homogenized);
			exportECSS.setNoMargin(tight);
			// exportResults is replaced only when the export completes, so after a failure it
			// still holds the previous results.
			List tmps = exportECSS.exportHtmlBodyToStream(out, chartOut, forms);
			this.exportResults = new Vector(tmps);
			statusText = "OK";
			success = true;
		}
		catch (IOException e)
		{
			// An IOException goes through logError, which logs the message text. Other exceptions
			// are logged with an empty message.
			logError(e);
		}
		catch (Exception e)
		{
			statusText = "Error!";
			if (logger.isErrorEnabled())
			{
				logger.error("", e);
			}
			this.errorMessage = e.getMessage();
		}
		// The release runs after success and after either caught exception, since both catch
		// blocks fall through to it.
		if (cpuToken != null)
		{
			long e = System.currentTimeMillis() - b;
			cpuToken.checkToken(this, e, false);
			tokenState = -1;
		}
		return success;
	}

	/**
		* Save the data buffer to the file
		* @param path String
		* @return boolean whether doing success
		*/
	public boolean saveRunnableResult(String path)
	{
		Communicator c = getCommunicator();
		return saveRunnableResult(c, path);
	}

	/**
		* Save the data buffer to the file, and then layout the report in the file
		* @param path String
		* @param layout boolean
		* @return boolean
		*/
	public boolean saveRunnableResult(String path, boolean layout)
	{
		Communicator c = getCommunicator();
		return saveRunnableResult(c, path, layout);
	}

	public boolean saveRunnableResult(Communicator c, String path)
	{
		DRstSaver saver;
		JCommunicator jc;
		boolean success = false;
		// A null communicator returns false without touching any file.
		if (c != null)
		{
			saver = new DRstSaver(path, reportName);
			jc = (JCommunicator)c;
			int reportCount = jc.reportCount();
			Vector v = new Vector();
			for (int i = 0; i < reportCount; i++)
			{
				v.add(jc.getReportEngine(i).getReportPanel());
			}
			saver.setReportPanels(v);
			saver.setUniverse(getCurUniverse());
			Vector cqrs = new Vector();
			Vector engines = new Vector();
			for (int i = 0; i < reportCount; i++) engines.add(jc.getReportEngine(i).getQueryEngine());
			// Without detail fields, apply runs on the first report panel. If there are no
			// reports, v.get(0) throws and the method returns false before anything is written.
			if (detailsFields == null || detailsFields.size() == 0)
			{
				try
				{
					apply((JetRptReportPanel)v.get(0));
				}
				catch (Exception ex)
				{
					return false;
				}
			}

			saver.setCQRs(detailsFields);
			saver.setQueryEngine(engines);
			saver.setParameters(this.getParamFile());
			try
			{
				// The root model is saved and put back around the DHTML step, so the data buffer
				// keeps the same root model afterwards.
				GroupModel rootModel = reportEngine.getDataBuffer().getRootModel();
				boolean isDHTML = new DHTMLDataEngine().processPredefineFS(this);
				reportEngine.getDataBuffer().setRootModel(rootModel);
				if (isDHTML)
				{
					jc = getJCommunicator();
				}
			}
			catch (Exception e)
			{
				// A failure here is only logged and the file is still written. The status text
				// changes only when the failure came from a stop request.
				if (stopObject.isStopped())
				{
					statusText = "engine be stopped";
				}
				JDebug.WARNING(e);
			}
			try
			{
				// The PJF data goes to path + ".tmp" first, because prepareNewVersion reads that
				// file. For example, "out.rst" uses "out.rst.tmp". Keep this order.
				PJFWriter.getNewInstance(path + ".tmp", jc).write();
				saver.prepareNewVersion(path + ".tmp");
				saver.write();
				saver.clear();
				success = true;
			}
			catch (Exception e)
			{
				if (stopObject.isStopped())
				{
					statusText = "engine be stopped";
				}
				JDebug.WARNING(e);
			}
		}
		return success;
	}

	private void logError(Exception e)
	{
		statusText = "Error!";
		errorMessage = e.getMessage();
		if (logger.isErrorEnabled())
		{
			logger.error(errorMessage, e);
		}
	}
	/**
	 * Reading the status changes state. It may reset statusText and running, appends one block per
	 * logged error on every call, and turns the appender off once errors exist.
	 */
	public String getStatus()
	{
		int size = 0;
		final String JUMP_LINE = "\n";
		final String LINE_SEPARATOR = "=========";
		Vector errors = getErrors();
		if (errors != null)
		{
			size = errors.size();
		}
		// A running engine whose status is not "OK" (for example "Error!") is reset to "No Report
		// Load" and marked as not running.
		if (running == true && statusText.equals("OK") == false)
		{
			statusText = "No Report Load";
			running = false;
		}
		if (size > 0)
		{
			statusText += "\n\nThe following error occurred while running the report:\n\n";
		}
		for (int i = 0; i < size; i++)
		{
			// Each entry must be a JRLoggingEvent, or this cast throws ClassCastException. A blank
			// message falls back to the message of the attached throwable.
			LoggingEvent loggingEvent = (JRLoggingEvent)errors.elementAt(i);
			if (!StringTools.nullOrAllSpaces((String)loggingEvent.getMessage()))
			{
				statusText += LINE_SEPARATOR + loggingEvent.getMessage() + JUMP_LINE + JUMP_LINE;
			}
			else if (loggingEvent.getThrowableInformation() != null)
			{
				statusText += LINE_SEPARATOR + loggingEvent.getThrowableInformation().getThrowable().getMessage() + JUMP_LINE + JUMP_LINE;
			}
		}
		if (statusText == null)
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("Trace info \nPrompt info is a null string");
			}
			statusText = "";
			running = true;
		}
		else if (!statusText.equals("No Report Load"))
		{
			running = true;
		}
		if (size > 0)
		{
			appenderEnabled = false;
		}
		return statusText;
	}

	public String getUID()
	{
		return this.uid;
	}

	public void setUID(String UID)
	{
		this.uid = UID;
	}


	/**
	 * Save the data buffer to the file, and then layout the report in the file
	 * @param c Communicator
	 * @param path String
	 * @param layout boolean
	 * @return boolean
	 */
	public boolean saveRunnableResult(Communicator c, String path, boolean layout)
	{
		DRstSaver saver;
		JCommunicator jc;
		boolean success = false;
		saver = new DRstSaver(path, this.reportName);
		// Precondition: c must not be null. This form has no guard, so a null c fails at
		// reportCount with a NullPointerException.
		jc = (JCommunicator)c;
		int reportCount = jc.reportCount();
		Vector v = new Vector();
		for (int i = 0; i < reportCount; i++)
		{
			v.add(jc.getReportEngine(i).getReportPanel());
		}
		saver.setReportPanels(v);
		saver.setUniverse(this.getCurUniverse());

		Vector cqrs = new Vector();
		Vector engines = new Vector();
		for (int i = 0; i < reportCount; i++) engines.add(jc.getReportEngine(i).getQueryEngine());
		if (this.detailsFields == null || this.detailsFields.size() == 0)
		{
			try
			{
				apply((JetRptReportPanel)v.get(0));
			}
			catch (Exception ex)
			{
				return false;
			}
		}

		saver.setCQRs(this.detailsFields);
		saver.setQueryEngine(engines);
		saver.setParameters(this.getParamFile());
		try
		{
			GroupModel rootModel = reportEngine.getDataBuffer().getRootModel();
			boolean isDHTML = new DHTMLDataEngine().processPredefineFS(this);
			reportEngine.getDataBuffer().setRootModel(rootModel);
			if (isDHTML)
			{
				jc = this.getJCommunicator();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// dbBuffer is taken from the first report only when none is cached yet. A later save keeps
		// the earlier buffer.
		if (dbBuffer == null)
		{
			dbBuffer = jc.getDbBuffer(0);
		}
		// The relayout result replaces jc before writing, so the layout flag decides what goes
		// into the file.
		jc = (JCommunicator)this.reLayout(jc, layout);
		try
		{
			PJFWriter.getNewInstance(path + ".tmp", jc).write();
			saver.prepareNewVersion(path + ".tmp");
			saver.write();
			saver.clear();
			success = true;
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return success;
	}

	/**
		* Re-Run the report according to input file
		* @param path String
		* @return boolean
		*/
	public boolean setReRunResult(String path)
	{
		DRstReader loader = new DRstReader(path);
		Hashtable reportPanels;
		JetUUniverse universe;
		JetRptReportPanel panel;
		try
		{
			// Fields assigned before a failing step keep their new values, so reportName or
			// parameters may already reflect the new file when false is returned.
			loader.openRST();
			reportPanels = loader.getReportPanels();
			universe = loader.getUniverse();
			cacheLoadedCatalogs(reportPanels, loader.getCatchedRestFiles());
			reportName = loader.getMainReportName();
			// The panel is looked up under the main report name, so the saved panels must be keyed
			// by that name.
			panel = (JetRptReportPanel)reportPanels.get(reportName);
			parameters = loader.getParameters();
			tempFiles = loader.getTempFile();
			loader.clear();
			// Stored in this order: main panel, the panel table, then the universe.
			loadedObjects.add(panel);
			loadedObjects.add(reportPanels);
			loadedObjects.add(universe);
			return true;
		}
		catch (Exception e)
		{
			// An IOException from clear is ignored, so the status reports the original failure.
			try
			{
				loader.clear();
			}
			catch (IOException ex1)
			{
			}
			statusText = "Error!";
			errorMessage = e.getMessage();
			JDebug.WARNING(e);
			return false;
		}
	}

	private RuntimeInfo runtimeInfo = new EngineRuntimeInfo();

	public RuntimeInfo getRuntimeInfo()
	{
		return runtimeInfo;
	}

	/**
	 * Gets the engine information.
	 * @param info set values in info
	 */
	public void getEngineInfo(EngineInfo info)
	{
		// The engine ID is always filled in. Thread and engine details are added only when an
		// engine exists.
		info.setEngineID(engineID);
		if (reportEngine != null)
		{
			info.setAllThreads(reportEngine.getAllThreads());
			reportEngine.getEngineInfo(info);
		}
	}

	/**
	 * Using string to initialize parameters
	 * @param params parameter-name->parameter-text
	 */
	public void initParamsWithString(Hashtable params, Locale loc)
		throws InvalidParameterException
	{
		// Without an engine, the parameters are ignored and nothing is thrown.
		if (reportEngine != null)
		{
			reportEngine.initParamsWithString(params, loc);
		}
	}


	/**
	 * Stop the Report Engine
	 */
	public void stopReport()
	{
		// This only raises the stop flag. The running work has to check it; the save methods use
		// it to set "engine be stopped".
		stopObject.setStopped(true);
	}

	/**
	 * Save the current report to a text file
	 * @param filename Target File name
	 * @param keepFormat boolean
	 * @param keepHeader boolean
	 * @param customSeparator char customize column separator
	 * @return boolean true if success, or false
	 */
	public boolean exportToText(String filename,
								boolean keepFormat,
								boolean keepHeader,
								char customSeparator)
	{
		boolean success = false;
		Communicator c = getCommunicator();
		if (c != null)
		{
			// Defaults: no margins (-1), no text qualifier, page width -1, paging on, absolute
			// width on, and the stream closed.
			success = exportToText(c, filename, keepFormat, keepHeader, customSeparator, -1, -1, false, -1, true, true, true);
		}
		return success;
	}

	/**
	 * Save the current report to a text file
	 * @param filename Target File name
	 * @param keepFormat boolean false, customize Character at cell, true, one-to-one visual
	 * @param customSeparator char customize column separator
	 * @param leftMargin int customize left margin
	 * @param rightMargin int customize right margin
	 * @return boolean true if success, or false
	 */
	public boolean exportToText(String filename,
								boolean keepFormat,
								boolean keepHeader,
								char customSeparator,
								int leftMargin,
								int rightMargin,
								boolean textQualifier,
								int pageWidth,
								boolean paging,
								boolean absoluteWidth,
								boolean closeStream)
	{
		boolean success = false;
		Communicator c = getCommunicator();
		if (c != null)
		{
			success = exportToText(c, filename, keepFormat, keepHeader, customSeparator, leftMargin, rightMargin, textQualifier, pageWidth, paging, absoluteWidth, closeStream);
		}
		return success;
	}

	/**
	 * Save the sheetIndex-th sheet's report to target file.
	 * @param filename String
	 * @param keepFormat boolean
	 * @param customSeparator char
	 * @param leftMargin int
	 * @param rightMargin int
	 * @param pageWidth int
	 * @param paging boolean
	 * @param absoluteWidth boolean
	 * @param closeStream boolean
	 * @return boolean whether success or not
	 */
	public boolean exportToText(String sheetIndex, String filename,
								boolean keepFormat,
								boolean keepHeader,
								char customSeparator,
								int leftMargin,
								int rightMargin,
								boolean textQualifier,
								int pageWidth,
								boolean paging,
								boolean absoluteWidth,
								boolean closeStream)
	{
		Communicator c;
		boolean success;
		try
		{
			// A communicator is built for this sheet alone and its memory is cleared after the
			// export. An IOException returns false.
			c = getCommunicator(sheetIndex, indexes);
			success = exportToText(c, filename, keepFormat, keepHeader, customSeparator, leftMargin, rightMargin, textQualifier, pageWidth, paging, absoluteWidth, closeStream);
			c.clearMem();
			return success;
		}
		catch (IOException ex)
		{
			if (logger.isErrorEnabled())
			{
				logger.error("", ex);
			}
		}
		return false;
	}

	/**
	 * Save the current report to a text file
	 * @param filename Target File name
	 * @param keepFormat boolean false, customize Character at cell, true, one-to-one visual
	 * @param customSeparator char customize column separator
	 * @param leftMargin int customize left margin
	 * @param rightMargin int customize right margin
	 * @return boolean true if success, or false
	 */
	public boolean exportToText(String filename,
								boolean keepFormat,
								boolean keepHeader,
								char customSeparator,
								int leftMargin,
								int rightMargin,
								boolean textQualifier,
								int pageWidth,
								boolean paging,
								boolean absoluteWidth)
	{
		boolean success = false;
		Communicator c = getCommunicator();
		if (c != null)
		{
			success = exportToText(c, filename, keepFormat, keepHeader, customSeparator, leftMargin, rightMargin, textQualifier, pageWidth, paging, absoluteWidth, true);
		}
		return success;
	}

	/**
	 * Applies national language support and the style group to the report panel,
	 * then configures the report engine, creating a new one first when newEngine is set.
	 * @param newEngine boolean whether to create a new report engine
	 * @param b long start time used for the CPU token
	 */
	void prepareEngine(boolean newEngine, long b)
	{

		// Earlier language substitutions recorded in nlsTable are undone before new ones are
		// applied, so repeated runs do not stack translations.
		if (((JetBoolean)reportPanel.nameToProperty("nationalLanguageSupport")).get())
		{
			if (checkLocale == null)
			{
				checkLocale = Locale.getDefault();
			}
			try
			{
				if (nlsTable != null)
				{
					JReportNLSSupport.undoProcessNLS(nlsTable);
				}
				else
				{
					nlsTable = new Hashtable();
				}
				JReportNLSSupport.doProcessNLS(reportPanel, reportName, checkLocale, nlsTable);
			}
			catch (IOException ex)
			{
				if (logger.isErrorEnabled())
				{
					logger.warn(ex);
				}
			}
		}
		// The token is released with the time since b, before the engine is created. b is then
		// restarted for the next timed stretch.
		if (cpuToken != null)
		{
			long e = System.currentTimeMillis() - b;
			cpuToken.checkToken(this, e, false);
			tokenState = -1;
		}
		// A null style group name is taken from the panel. A blank name or "None" (any case)
		// leaves group null, and setStyleGroup(null) then clears any style group.
		if (styleGroupName == null)
		{
			styleGroupName = reportPanel.stlGroup.get();
		}
		JetUStyleGroup group = null;
		if (styleGroupName != null && styleGroupName.trim().length() > 0 && !styleGroupName.trim().equalsIgnoreCase("None"))
		{
			group = loadGroup(styleGroupName);
			setStyle(reportPanel, group);
		}

		b = System.currentTimeMillis();
		if (newEngine)
		{
			reportEngine = createReportEngine(universe, reportPanel);
		}
		if (reportEngine != null)
		{
			reportEngine.setStyleGroup(group);
			// The modified date comes from catalogPath when it is non-empty, otherwise from
			// reportName. File.lastModified gives 0 for a missing file, which is the epoch date.
			reportEngine.getSystemVariable().setModifiedDate(new Date(new File((catalogPath != null && catalogPath.length() != 0) ? catalogPath : reportName).lastModified()));
			if (userName != null)
			{
				reportEngine.setUserName(userName);
			}
			if (ueqRunner != null)
			{
				reportEngine.setExternalQueryRunner(ueqRunner);
			}
		}
		// The driver is set only on a newly created engine. A reused engine keeps its earlier
		// driver.
		if (newEngine && driverName != null)
		{
			initDriver(driverName);
		}
		// The where portions are applied after engine creation and driver setup, so a new engine
		// receives them too.
		if (reportEngine != null)
		{
			if (wherePortionName != null)
			{
				reportEngine.setWherePortionName(wherePortionName);
			}
			if (wherePortionString != null)
			{
				reportEngine.setWherePortionString(wherePortionString);
			}
		}
	}



	/**
	 * Save the 'sheetName' named sheet's report to target file.
	 * @param sheetName String
	 * @param filename String
	 * @param keepFormat boolean
	 * @param keepHeader boolean
	 * @param customSeparator char
	 * @param leftMargin int
	 * @param rightMargin int
	 * @param paging boolean
	 * @param absoluteWidth boolean,
	 * @return boolean
	 */
	public boolean exportToText(String sheetName, String filename,
								boolean keepFormat,
								boolean keepHeader,
								char customSeparator,
								int leftMargin,
								int rightMargin,
								boolean paging,
								boolean absoluteWidth)
	{

		Communicator c;
		boolean success;
		try
		{
			c = getCommunicator(sheetName, indexes);
			success = exportToText(c, filename, keepFormat, keepHeader, customSeparator, leftMargin, rightMargin, false, -1, paging, absoluteWidth, true);
			c.clearMem();
			return success;
		}
		catch (IOException ex)
		{
			if (logger.isErrorEnabled())
			{
				logger.error("", ex);
			}
			return false;
		}
	}

	/**
	 * Save the 'sheetIndex'-th sheet's report to target file.
	 * @param sheetIndex String
	 * @param filename String
	 * @param keepFormat boolean
	 * @return boolean  whether success
	 */
	public boolean exportToText(String sheetIndex, String filename,
								boolean keepFormat)
	{
		Communicator c;
		boolean success;
		try
		{
			c = getCommunicator(sheetIndex, indexes);
			// No header, and a space as the column separator, plus the same defaults as the other
			// short forms.
			success = exportToText(c, filename, keepFormat, false, ' ', -1, -1, false, -1, true, true, true);
			c.clearMem();
			return success;
		}
		catch (IOException ex)
		{
			if (logger.isErrorEnabled())
			{
				logger.error("", ex);
			}
			return false;
		}
	}

	/**
	 * Save the 'sheetIndex'-th sheet's report to target file.
	 * @param sheetIndex String
	 * @param filename String
	 * @param keepFormat boolean
	 * @param leftMargin int
	 * @param rightMargin int
	 * @return boolean  whether success
	 */
	public boolean exportToText(String sheetIndex, String filename,
								boolean keepFormat,
								int leftMargin,
								int rightMargin)
	{
		Communicator c;
		boolean success;
		try
		{
			c = getCommunicator(sheetIndex, indexes);
			success = this.exportToText(c, filename, keepFormat, false, ' ', leftMargin, rightMargin, false, -1, true, true, true);
			c.clearMem();
			return success;
		}
		catch (IOException ex)
		{
			if (logger.isErrorEnabled())
			{
				logger.error("", ex);
			}
			return false;
		}
	}

	/**
	 * Save the 'sheetIndex'-th sheet's report to target file.
	 * @param sheetIndex String
	 * @param filename String
	 * @param keepFormat boolean
	 * @param keepHeader boolean
	 * @param customSeparator char
	 * @return boolean  whether success
	 */
	public boolean exportToText(String sheetIndex, String filename,
								boolean keepFormat,
								boolean keepHeader,
								char customSeparator)
	{
		Communicator c;
		boolean success;
		try
		{
			c = getCommunicator(sheetIndex, indexes);
			success = exportToText(c, filename, keepFormat, keepHeader, customSeparator, -1, -1, false, -1, true, true, true);
			c.clearMem();
			return success;
		}
		catch (IOException ex)
		{
			if (logger.isErrorEnabled())
			{
				logger.error("", ex);
			}
			return false;
		}
	}

	/**
	 * Save the 'sheetIndex'-th sheet's report to target file.
	 * @param sheetIndex String
	 * @param filename String
	 * @param keepFormat boolean
	 * @param keepHeader boolean
	 * @param customSeparator char
	 * @param leftMargin int
	 * @param rightMargin int
	 * @return boolean  whether success
	 */
	public boolean exportToText(String sheetIndex, String filename,
								boolean keepFormat,
								boolean keepHeader,
								char customSeparator,
								int leftMargin,
								int rightMargin)
	{

		Communicator c;
		boolean success;
		try
		{
			c = getCommunicator(sheetIndex, indexes);
			success = exportToText(c, filename, keepFormat, keepHeader, customSeparator, leftMargin, rightMargin, false, -1, true, true, true);
			c.clearMem();
			return success;
		}
		catch (IOException ex)
		{
			if (logger.isErrorEnabled())
			{
				logger.error("", ex);
			}
			return false;
		}
	}

	/**
	 * Save the 'sheetIndex'-th sheet's report to target file.
	 * @param sheetIndex String
	 * @param filename String
	 * @param keepFormat boolean
	 * @param keepHeader boolean
	 * @param customSeparator char
	 * @param leftMargin int
	 * @param rightMargin int
	 * @param textQualifier boolean
	 * @param pageWidth int
	 * @return boolean  whether success
	 */
	public boolean exportToText(String sheetIndex, String filename,
								boolean keepFormat,
								boolean keepHeader,
								char customSeparator,
								int leftMargin,
								int rightMargin,
								boolean textQualifier,
								int pageWidth)
	{

		Communicator c;
		boolean success;
		try
		{
			c = getCommunicator(sheetIndex, indexes);
			success = exportToText(c, filename, keepFormat, keepHeader, customSeparator, leftMargin, rightMargin, textQualifier, pageWidth, true, true, true);
			c.clearMem();
			return success;
		}
		catch (IOException ex)
		{
			if (logger.isErrorEnabled())
			{
				logger.error("", ex);
			}
			return false;
		}
	}

	/**
	 * Save the 'sheetIndex'-th sheet's report to target file.
	 * @param sheetIndex String
	 * @param filename String
	 * @param keepFormat boolean
	 * @param keepHeader boolean
	 * @param customSeparator char
	 * @param leftMargin int
	 * @param rightMargin int
	 * @param textQualifier boolean
	 * @param pageWidth int
	 * @param paging boolean
	 * @param absoluteWidth boolean
	 * @return boolean  whether success
	 */
	public boolean exportToText(String sheetIndex, String filename,
								boolean keepFormat,
								boolean keepHeader,
								char customSeparator,
								int leftMargin,
								int rightMargin,
								boolean textQualifier,
								int pageWidth,
								boolean paging,
								boolean absoluteWidth)
	{

		Communicator c;
		boolean success;
		try
		{
			c = getCommunicator(sheetIndex, indexes);
			success = exportToText(c, filename, keepFormat, keepHeader, customSeparator, leftMargin, rightMargin, textQualifier, pageWidth, paging, absoluteWidth, true);
			c.clearMem();
			return success;
		}
		catch (IOException ex)
		{
			if (logger.isErrorEnabled())
			{
				logger.error("", ex);
			}
			return false;
		}
	}

	/**
	 * Save the current report to a text file
	 * @param filename Target File name
	 * @param keepFormat boolean
	 * @return boolean true if success, or false
	 */
	public boolean exportToText(String filename, boolean keepFormat)
	{
		boolean success = false;
		Communicator c = getCommunicator();
		if (c != null)
		{
			success = exportToText(c, filename, keepFormat, false, ' ', -1, -1, false, -1, true, true, true);
		}
		return success;
	}

	/**
	 * Save the current report to a text file
	 * @param filename Target File name
	 * @param keepFormat boolean
	 * @param leftMargin int customize left margin
	 * @param rightMargin int customize right margin
	 * @return boolean true if success, or false
	 */
	public boolean exportToText(String filename, boolean keepFormat, int leftMargin, int rightMargin)
	{
		boolean success = false;
		Communicator c = getCommunicator();
		if (c != null)
		{
			success = exportToText(c, filename, keepFormat, false, ' ', leftMargin, rightMargin, false, -1, true, true, true);
		}
		return success;
	}

	/**
	 * Save the current report to a text file
	 * @param filename Target File name
	 * @param keepFormat boolean
	 * @param keepHeader boolean
	 * @param customSeparator char customize column separator
	 * @param leftMargin int customize left margin
	 * @param rightMargin int customize right margin
	 * @return boolean true if success, or false
	 */
	public boolean exportToText(String filename, boolean keepFormat, boolean keepHeader, char customSeparator, int leftMargin, int rightMargin)
	{
		boolean success = false;
		Communicator c = getCommunicator();
		if (c != null)
		{
			success = exportToText(c, filename, keepFormat, keepHeader, customSeparator, leftMargin, rightMargin, false, -1, true, true, true);
		}
		return success;
	}

	/**
	 * Save the current report to a text file
	 * @param filename Target File name
	 * @param keepFormat boolean false, customize Character at cell, true, one-to-one visual
	 * @param customSeparator char customize column separator
	 * @param leftMargin int customize left margin
	 * @param rightMargin int customize right margin
	 * @param textQualifier, ture is mean quote content with double-quote, false is using defalte
	 * @param pageWidth, you can change the page width, only when keepFormat=ture started work
	 * @return boolean true if success, or false
	 */
	public boolean exportToText(String filename, boolean keepFormat, boolean keepHeader, char customSeparator, int leftMargin, int rightMargin, boolean textQualifier, int pageWidth)
	{
		boolean success = false;
		Communicator c = getCommunicator();
		if (c != null)
		{
			success = exportToText(c, filename, keepFormat, keepHeader, customSeparator, leftMargin, rightMargin, textQualifier, pageWidth, true, true, true);
		}
		return success;
	}
	
	/**
	 * Set temp folder.
	 * @param folder temp folder.
	 */
	public void setTempPath(String folder) {
		// This is static, so it changes the temp folder for every engine. A trailing separator is
		// added so file names can be appended directly, e.g. "/tmp" becomes "/tmp/" on Unix. A
		// null folder throws here.
		Env.temporaryPath = folder;
		if (!Env.temporaryPath.endsWith(File.separator)) {
			Env.temporaryPath += File.separator;
		}
		if (logger.isDebugEnabled()) { logger.debug("Trace info\ntemporaryPath is "+Env.temporaryPath); }
	}
	
	/**
	 * Return temp folder.
	 * @return temp folder.
	 */
	public String getTempPath() {
		return Env.temporaryPath;
	}

}
