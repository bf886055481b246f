package jet.bean;
import guitools.toolkit.JDebug;
import java.io.Externalizable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.AbstractList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Locale;
import java.util.Vector;

import jet.Env;
import jet.connect.DbBuffer;
import jet.controls.JetBoolean;
import jet.cs.jacl.SecurityData;
import jet.datastream.Communicator;
import jet.exception.EngineStopRuntimeException;
import jet.groupengine.Group;
import jet.groupengine.GroupModel;
import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.log.JRMemoryAppender;
import jet.report.JReportNLSSupport;
import jet.report.JetRptReportPanel;
import jet.report.html.ExportToHtml;
import jet.report.html.ExportToHtml0;
import jet.report.html.ExportToHtml1;
import jet.rptengine.EngineListener;
import jet.rptengine.EngineListener1;
import jet.rptengine.ExportFinishListener;
import jet.rptengine.FinishedListener;
import jet.rptengine.JReportEngine;
import jet.server.api.engine.ReportEngine;
import jet.thinviewer.print.JReportPrintListener;
import jet.universe.JetUDatabase;
import jet.universe.JetUStyleGroup;
import jet.universe.JetUUniverse;
import jet.util.CPUToken;
import jet.util.EngineExecuter;
import jet.util.StopObject;
import jet.util.tokenChecker;
import org.apache.log4j.Category;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.NDC;

/**
 * JREngine runs the report query, processes the report layout
 * and exports the result, e.g. to HTML.
 */
public class JREngine implements Externalizable,
							     EngineListener1,
								 EngineExecuter,
								 FinishedListener,
								 ExportFinishListener,
								 tokenChecker,
								 JReportPrintListener,
								 ReportEngine
{
	private String reportName = "";
	private String description = "";
	private String driverName = null;
	private boolean running = false;
	private String   reportStatus = "No Report Load";
	private String   lastError = "";
	private String printStatus = "No print job";
	private boolean prepared = false;
	private boolean succeeded = true;
	private JReportEngine reportEngine = null;
	private Vector listeners;
	private JetUUniverse universe = null;
	private Vector exportResults;
	private Vector runItems;
	private Vector pathItems;
	private Vector tokenItems;
	private Vector catalogItems;
	private Locale locale = Locale.getDefault();
	private String styleGroupName  = "None";
	private boolean lowMemory;
	/* Page numbers used when exporting from a report file */
	private int[] pageNumbers;
	public static final int DEFAULT_FILE_BASE;
	static CPUToken cpuToken;
	private int waitState = -1;
	private String engineKey = null;
	int engineId;
	long startTime;
	private static String clsName;
	private static JRLogger logger;
	private static Logger[] loggers;
	private static SecurityData securityData;
	private static JRMemoryAppender memoryAppender;
	private String ndcName;
	private static ConsoleAppender consoleAppender;
	private static String logFilePath;
	private StopObject stopObject;

	private JetRptReportPanel reportPanel = null;
	private DbBuffer dbBuffer;

	private String lastHomePath = "";
	private String envStatus = null;
	Hashtable fieldTable = null;

	private static Class aggFieldClass;

	/**
	 * Saves the catalog when one of its FML files is missing or out of date.
	 * If saving fails, the backup of the catalog file is restored.
	 */
	private boolean saveCatalogIfNeeded(JetUUniverse universe)
	{
		// Returns true when nothing needs saving, including when the catalog has no databases.
		boolean ok = true;
		AbstractList dbList = universe.getAllDatabases();
		int mustSave = 0;
		JetUDatabase o;
		String dbName;
		File fmlFile;
		// Stops at the first database whose FML file is missing or does not match, or at any
		// database when the catalog itself is flagged for saving.
		for (Iterator it = dbList.iterator(); it.hasNext();)
		{
			o = (JetUDatabase)it.next();
			dbName = o.getResourceName();
			fmlFile = universe.getFMLFile(dbName);
			if (fmlFile.exists()){
				if (universe.isFMLFileMatch(fmlFile, dbName)){
					if (!universe.isNeedSaveCatalog()){
						continue;
					}
				}
			}
			mustSave = 1;
			break;
		}
		if (mustSave != 0){
			String name = universe.getFullFileName();
			try {
				String prefix = name.toLowerCase();
				// The suffix check ignores case. A file name ending in neither ".cat" nor
				// ".cat.xml" is never saved, and ok stays true.
				if (prefix.endsWith(".cat")){
					ok = universe.Save(universe.getFilePath(),universe.getName()+".cat");
				}else if (prefix.endsWith(".cat.xml")){
					ok = universe.Save(universe.getFilePath(),universe.getName()+".cat.xml");
				}
			} catch (Exception ex) {
				// On a failed save the result comes from restoreBackup, so a restored backup still
				// returns true.
				ok = restoreBackup(name);
				JDebug.WARNING(ex);
			}
		}

		return ok;
	}

	/**
	 * True only while waitState is 0. The export sets it to 1 while holding the CPU token and back
	 * to -1 afterwards.
	 */
	public boolean inWait(){
		if (waitState !=0) return false;
		else return true;
	}

	/**
	 * Export current report to HTML format.
	 *
	 * @param        htmlFileName     html file to save, an empty name uses the default file name
	 * @param        xlsCompatible    true = export with ExportToHtml1, false = export with ExportToHtml
	 * @param        showLine         first page separator setting
	 * @param        lightLine        second page separator setting
	 * @param        absoluteFontSize true = use absolute font sizes
	 * @param        explorer         browser type
	 * @return boolean               true = No error occurred.
	 *                               false = Error occurred
	 */
	public boolean exportToHtml(String htmlFileName, boolean wholePage, boolean headerFooter, boolean xlsCompatible, boolean showLine, boolean lightLine, boolean absoluteFontSize, int explorer){
		boolean rtVal = false;
		Communicator communicator = getCommunicator();
		if(communicator != null){
			// Returns false when there is no current communicator.
			rtVal = exportToHtml(communicator, htmlFileName, wholePage, headerFooter, xlsCompatible, showLine, lightLine, absoluteFontSize, explorer, false,false,null,-1,1,0);
		}
		return rtVal;
	}

	/**
	 * Export the given report file to HTML format.
	 *
	 * @param        rptFileName     Report file name
	 * @param        htmlFileName    Html file name
	 * @return boolean false if an error occurd
	 */
	public boolean exportToHtml(String rptFileName,String htmlFileName)
	{
		try {
			// Uses the page numbers from setPageNumbers. The communicator's memory is cleared
			// after the export.
			Communicator communicator = getCommunicator(rptFileName,pageNumbers);
			boolean result = exportToHtml(communicator, htmlFileName, false, true, false, true, true, true, 0, false,false,null,-1,1,0);
			communicator.clearMem();
			return result;
		} catch (IOException ex) {
			if (logger.isErrorEnabled()) (logger).error("", ex) ;
			return false;
		}
	}

	/**
	 * Export current report file to HTML format.
	 *
	 * @param        htmlFileName    Html file name
	 * @return boolean false if error occurd
	 */
	public boolean exportToHtml(String htmlFileName){
		boolean rtVal = false;
		Communicator communicator = getCommunicator();
		if (communicator!=null)	{
			rtVal = exportToHtml(communicator, htmlFileName, false, true, false, true, true, true, 0, false,false,null,-1,1,0);
		}
		return rtVal;

	}

	public boolean exportToHtml(String htmlFileName, boolean wholePage, boolean headerFooter, boolean xlsCompatible, boolean showLine, boolean lightLine, boolean absoluteFontSize, int explorer, boolean doExportImage, boolean pngFormat, String title, int resolution, int overflowType, int chartFormat){
		boolean rtVal = false;
		Communicator communicator = getCommunicator();
		if(communicator != null){
			rtVal = exportToHtml(communicator, htmlFileName, wholePage, headerFooter, xlsCompatible, showLine, lightLine, absoluteFontSize, explorer, doExportImage,pngFormat,title,resolution,overflowType,chartFormat);
		}
		return rtVal;
	}

	public String getPrintStatus()
	{
		// Reading resets the status to "No report load" unless it is "Busy", so a later call sees
		// the reset value.
		String rtVal = printStatus;
		if (!printStatus.equals("Busy"))
			printStatus = "No report load";
		return rtVal;
	}
	/**
	 * Set print's working state
	 */
	public void setPrintStatus()
	{
		this.printStatus = "Printing";
	}

	/**
	 * Restarts the report engine with the given data buffer and report panel.
	 *
	 * @return boolean false if the run did not succeed
	 */
	public boolean dhtml(DbBuffer dbbuffer,JetRptReportPanel rp)
	{
		// Clears any earlier stop request, so a stopped engine can be restarted.
		stopObject.setStopped(false);

		ensureAggFieldClass();
		reportPanel = rp;
		// Casts the nationalLanguageSupport property to JetBoolean without a check.
		boolean nls = ((JetBoolean)reportPanel.nameToProperty("nationalLanguageSupport")).get();
		if (nls)
		{
			if (locale == null)
				locale = Locale.getDefault();
			try
			{
				JReportNLSSupport.doProcessNLS(reportPanel, reportName, locale,null);
			}
			catch (IOException e)
			{
				if (logger.isErrorEnabled()) (logger).error("", e) ;
			}
		}
		// A style group is applied only when its trimmed name is non-empty and not "None" (case
		// ignored). It is set on both the panel and the engine before the restart.
		if (styleGroupName!=null) {
			if (styleGroupName.trim().length()>0){
				if (!styleGroupName.trim().equalsIgnoreCase("None")){
					JetUStyleGroup sg = null;
					sg = loadGroup(styleGroupName);
					setStyle(reportPanel,sg);
					reportEngine.setStyleGroup(sg);
				}
			}
		}
		reportEngine.restart(dbbuffer, rp);

		succeeded = getJCommunicator().isSuccess();
		if (succeeded)
		{
			reportStatus = "OK!";
			return true;
		}
		reportStatus = "Error!";
		// The CPU token is released only on failure.
		if (cpuToken!=null)
			cpuToken.release(reportEngine);
		return false;
	}

	public boolean dhtml(DbBuffer dbbuffer,Group group,JetRptReportPanel rp)
	{
		stopObject.setStopped(false);

		// With a null panel, the group models keep their creators and no style group is applied.
		if(rp!=null){
			reportPanel = rp;
			GroupModel groupModel = group.getGroupModel();
			groupModel.setModelCreater(rp);
			Vector gp = rp.getGroupPanels();
			int groupIndex = 0;
			// The n-th model after the first gets the n-th group panel. The panel list must have
			// at least as many entries as there are following models, or elementAt throws.
			while ((groupModel = groupModel.nextGroupModel()) != null){
				groupModel.setModelCreater(gp.elementAt(groupIndex++));
			}

			if (styleGroupName!=null) {
				if (styleGroupName.trim().length()>0){
					if (!styleGroupName.trim().equalsIgnoreCase("None")){
						JetUStyleGroup sg = null;
						sg = loadGroup(styleGroupName);
						setStyle(reportPanel,sg);
						reportEngine.setStyleGroup(sg);
					}
				}
			}
		}
		ensureAggFieldClass();
		reportEngine.restart(dbbuffer, group, rp);

		succeeded = getJCommunicator().isSuccess();
		if (succeeded)
		{
			reportStatus = "OK!";
			return true;
		}
		reportStatus = "Error!";
		if (cpuToken!=null)
			cpuToken.release(reportEngine);
		return false;
	}

	public Vector getDetailsFields() throws Exception
	{
		Vector vector = new Vector();
		// Returns null, not an empty vector, when the report cannot be prepared or loaded.
		if (!prepareReport())
			return null;
		else if (!ensureLoaded())
			return null;
		else
		{
			reportPanel.getDetailsFields(vector);
			return vector;
		}
	}

	/**
	 * Restarts the report engine with the given data buffer and page index,
	 * without a report panel.
	 */
	public boolean dhtml(DbBuffer dbbuffer,int pageIndex)
	{
		stopObject.setStopped(false);

		ensureAggFieldClass();
		reportEngine.restart(dbbuffer, pageIndex);

		succeeded = getJCommunicator().isSuccess();
		if (succeeded)
		{
			reportStatus = "OK!";
			return true;
		}
		reportStatus = "Error!";
		if (cpuToken!=null)
			cpuToken.release(reportEngine);
		return false;
	}

	public boolean exportToHtml(String rptFileName, String htmlFileName, boolean wholePage, boolean headerFooter, boolean xlsCompatible, boolean showLine, boolean lightLine, boolean absoluteFontSize, int explorer)
	{
		try {
			Communicator communicator = getCommunicator(rptFileName,pageNumbers);
			boolean result = exportToHtml(communicator, htmlFileName, wholePage, headerFooter, xlsCompatible, showLine, lightLine, absoluteFontSize, explorer, false,false,null,-1,1,0);
			communicator.clearMem();
			return result;
		} catch (IOException ex) {
			if (logger.isErrorEnabled()) (logger).error("", ex) ;
			return false;
		}
	}


	/**
	 * Sets the report result pages used when exporting from a report file.
	 *
	 * @param pageNumbers page numbers, may be null
	 */
	public void setPageNumbers(int[] pageNumbers){
		// Applies to every export overload that takes a report file name.
		this.pageNumbers = pageNumbers;
	}

	/**
	 * @return the page numbers set by setPageNumbers
	 */
	public int[] getPageNumbers(){
		return pageNumbers;
	}

	public boolean exportToHtml(String rptFileName, String htmlFileName, boolean wholePage, boolean headerFooter, boolean xlsCompatible, boolean showLine, boolean lightLine, boolean absoluteFontSize, int explorer,boolean doExportImage,boolean pngFormat)
	{
		try {
			Communicator communicator = getCommunicator(rptFileName,pageNumbers);
			boolean result = exportToHtml(communicator, htmlFileName, wholePage, headerFooter, xlsCompatible, showLine, lightLine, absoluteFontSize, explorer, doExportImage,pngFormat,null,-1,1,0);
			communicator.clearMem();
			return result;
		} catch (IOException ex) {
			if (logger.isErrorEnabled()) (logger).error("", ex) ;
			return false;
		}
	}

	public boolean exportToHtml(String rptFileName, String htmlFileName, boolean wholePage, boolean headerFooter, boolean xlsCompatible, boolean showLine, boolean lightLine, boolean absoluteFontSize, int explorer,boolean doExportImage,boolean pngFormat,int resolution){
		try {
			Communicator communicator = getCommunicator(rptFileName,pageNumbers);
			boolean result = exportToHtml(communicator, htmlFileName, wholePage, headerFooter, xlsCompatible, showLine, lightLine, absoluteFontSize, explorer, doExportImage,pngFormat,null,resolution,1,0);
			communicator.clearMem();
			return result;
		} catch (IOException ex) {
			if (logger.isErrorEnabled()) (logger).error("", ex) ;
			return false;
		}
	}

	public boolean exportToHtml(String rptFileName, String htmlFileName, boolean wholePage, boolean headerFooter, boolean xlsCompatible, boolean showLine, boolean lightLine, boolean absoluteFontSize, int explorer,boolean doExportImage){
		try {
			Communicator communicator = getCommunicator(rptFileName,pageNumbers);
			boolean result = exportToHtml(communicator, htmlFileName, wholePage, headerFooter, xlsCompatible, showLine, lightLine, absoluteFontSize, explorer, doExportImage,false,null,-1,1,0);
			communicator.clearMem();
			return result;
		} catch (IOException ex) {
			if (logger.isErrorEnabled()) (logger).error("", ex) ;
			return false;
		}
	}

	public boolean exportToHtml(String rptFileName, String htmlFileName, boolean wholePage, boolean headerFooter, boolean xlsCompatible, boolean showLine, boolean lightLine, boolean absoluteFontSize, int explorer, boolean doExportImage,boolean pngFormat,String title){
		try {
			Communicator communicator = getCommunicator(rptFileName,pageNumbers);
			boolean rpt = exportToHtml(communicator, htmlFileName, wholePage, headerFooter, xlsCompatible, showLine, lightLine, absoluteFontSize, explorer, doExportImage,pngFormat,title,-1,1,0);
			communicator.clearMem();
			return rpt;
		} catch (IOException ex) {
			if (logger.isErrorEnabled()) (logger).error("", ex) ;
			return false;
		}
	}


	public boolean exportToHtml(String htmlFileName, boolean wholePage, boolean headerFooter, boolean xlsCompatible, boolean showLine, boolean lightLine, boolean absoluteFontSize, int explorer, boolean doExportImage){
		boolean rtVal = false;
		Communicator communicator = getCommunicator();
		if(communicator != null){
			rtVal = exportToHtml(communicator, htmlFileName, wholePage, headerFooter, xlsCompatible, showLine, lightLine, absoluteFontSize, explorer, doExportImage,false,null,-1,1,0);
		}
		return rtVal;
	}

	public boolean exportToHtml(String htmlFileName, boolean wholePage, boolean headerFooter, boolean xlsCompatible, boolean showLine, boolean lightLine, boolean absoluteFontSize, int explorer, boolean doExportImage,boolean pngFormat){
		boolean rtVal = false;
		Communicator communicator = getCommunicator();
		if(communicator != null){
			rtVal = exportToHtml(communicator, htmlFileName, wholePage, headerFooter, xlsCompatible, showLine, lightLine, absoluteFontSize, explorer, doExportImage,pngFormat,null,-1,1,0);
		}
		return rtVal;
	}

	public boolean exportToHtml(String htmlFileName, boolean wholePage, boolean headerFooter, boolean xlsCompatible, boolean showLine, boolean lightLine, boolean absoluteFontSize, int explorer, boolean doExportImage, boolean pngFormat, int resolution){
		boolean rtVal = false;
		Communicator communicator = getCommunicator();
		if(communicator != null){
			rtVal = exportToHtml(communicator, htmlFileName, wholePage, headerFooter, xlsCompatible, showLine, lightLine, absoluteFontSize, explorer, doExportImage, pngFormat,null,resolution,1,0);
		}
		return rtVal;
	}

	public boolean exportToHtml(String rptFileName, String htmlFileName, boolean wholePage, boolean headerFooter, boolean xlsCompatible, boolean showLine, boolean lightLine, boolean absoluteFontSize, int explorer, boolean doExportImage, boolean pngFormat, String title, int resolution, int overflowType, int chartFormat){
		try {
			Communicator communicator = getCommunicator(rptFileName,pageNumbers);
			boolean result = exportToHtml(communicator, htmlFileName, wholePage, headerFooter, xlsCompatible, showLine, lightLine, absoluteFontSize, explorer, doExportImage,pngFormat,title,resolution,overflowType,chartFormat);
			communicator.clearMem();
			return result;
		} catch (IOException ex) {
			if (logger.isErrorEnabled()) (logger).error("", ex) ;
			return false;
		}
	}

	public void initLogger()
	{
		// loggers[0] decides for all loggers. They are reconfigured only when its level is FATAL
		// or unset.
		if (((Category)loggers[0]).getLevel() == Level.FATAL || ((Category)loggers[0]).getLevel() == null)
		{
			int debugLevel = JDebug.getDebugLevel();

			// A log file path takes precedence over the debug level. Every logger is set to DEBUG
			// and writes only to that file.
			if (JREngine.logFilePath != null)
			{
				FileAppender appender = registerAppender();
				for (int i=0; i<loggers.length; i++)
				{
					((Category)loggers[i]).setLevel(Level.DEBUG);
					((Category)loggers[i]).removeAllAppenders();
					((Category)loggers[i]).addAppender(appender);
				}
			}
			else
			{
				// Bit 1 is tested before bit 4, so debugLevel 5 gives DEBUG, 4 gives ERROR, and 2
				// leaves the levels unchanged.
				if ((debugLevel & 1)==1)
				{
					for (int i=0; i<loggers.length; i++)
					{
						((Category)loggers[i]).setLevel(Level.DEBUG);
					}
				}
				else if ((debugLevel & 4) == 4)
				{
					for (int i=0; i<loggers.length; i++)
					{
						((Category)loggers[i]).setLevel(Level.ERROR);
					}
				}
				// Console logging is configured only when the debug level is non-zero and no
				// console appender exists yet.
				if (debugLevel != 0 && consoleAppender == null)
					JRLoggingUtil.configLog(true);
			}
		}
		if (((Category)loggers[0]).getLevel() == null)
		{
			for (int i=0; i<loggers.length; i++)
			{
				((Category)loggers[i]).setLevel(Level.FATAL);
			}
		}
		// At FATAL every appender is removed, so only the memory appender added below receives
		// output.
		if (((Category)loggers[0]).getLevel() == Level.FATAL)
		{
			for (int i=0; i<loggers.length; i++)
			{
				((Category)loggers[i]).removeAllAppenders();
			}
		}
		if(!ndcName.equals(NDC.get())){
			JRLoggingUtil.setNDC(ndcName);
		}
		for (int i=0; i<loggers.length; i++)
		{
			((Category)loggers[i]).addAppender(memoryAppender);
		}
		// The memory appender is registered under the NDC set just above, which ties the captured
		// log to this engine's name.
		memoryAppender.registerEngine(NDC.get());
	}

	public boolean exportToHtml(String htmlFileName, boolean wholePage, boolean headerFooter, boolean xlsCompatible, boolean showLine, boolean lightLine, boolean absoluteFontSize, int explorer, boolean doExportImage,boolean pngFormat,String title){
		boolean rtVal = false;
		Communicator communicator = getCommunicator();
		if(communicator != null){
			rtVal = exportToHtml(communicator, htmlFileName, wholePage, headerFooter, xlsCompatible, showLine, lightLine, absoluteFontSize, explorer, doExportImage, pngFormat,title,-1,1,0);
		}
		return rtVal;
	}


	/**
	 * Checks the stop flag before taking the CPU token, so a stopped engine returns without
	 * waiting for one.
	 */
	private boolean exportToHtml(Communicator communicator, String htmlFileName, boolean wholePage, boolean headerFooter, boolean xlsCompatible, boolean showLine, boolean lightLine, boolean absoluteFontSize, int explorer,boolean doExportImage, boolean pngFormat, String title,int resolution,int overflowType,int chartFormat){
		boolean rtVal = false;
		long span = 0;

		if(stopObject.isStopped()){
			lastError = this.toString() + " engine be stoped.";
			return false;
		}
		/* Hold the CPU token while exporting */
		if(cpuToken!=null){
			// Takes the CPU token and marks the engine as waiting (waitState 1) until the matching
			// release below, which passes the time spent.
			cpuToken.checkToken(this, 0 ,true);
			waitState=1;
			span = System.currentTimeMillis();
		}

		try {

			if(htmlFileName.equals("")){
				htmlFileName = defaultFileName()+".html";
			}
			this.running = false;
			// The bare file name is taken before resolvePath, so the exporter gets both the bare
			// name and the resolved path.
			String fileName = (new File(htmlFileName)).getName();
			htmlFileName = resolvePath(htmlFileName);
			if(logger.isDebugEnabled()) (logger).debug("Trace info \nHtml file path:" + htmlFileName + ", file name:" + fileName);

			communicator = reLayout(communicator,false);

			ExportToHtml0 export = null;
			if(xlsCompatible){
				export = new ExportToHtml1(communicator, htmlFileName,fileName,wholePage,headerFooter, doExportImage,pngFormat);
			}else{
				export = new ExportToHtml(communicator, htmlFileName,fileName,wholePage,headerFooter, doExportImage,pngFormat);
			}
			export.setSeparator(showLine,lightLine);
			export.setAbsoluteFontSize(absoluteFontSize);
			export.setBrowser(explorer);
			export.setResolution(resolution);
			export.setOverflowType(overflowType);
			export.setChartFormat(chartFormat);
			// A null title is derived from reportName: text from the last ".cls" (checked first)
			// or ".rpt" is cut, then everything up to the last File.separatorChar. On Unix
			// "dir/sales.cls" gives "sales". The extension match finds the last occurrence
			// anywhere in the name, not only at the end.
			if (title==null){
				title = this.reportName;
				if (this.reportName.lastIndexOf(".cls")!=-1){
					title = this.reportName.substring(0,this.reportName.lastIndexOf(".cls"));
				}else if(this.reportName.lastIndexOf(".rpt")!=-1){
					title = this.reportName.substring(0,this.reportName.lastIndexOf(".rpt"));
				}
				if (title.lastIndexOf(File.separatorChar)!=-1) {
					title = title.substring(title.lastIndexOf(File.separatorChar)+1,title.length());
				}
			}
			export.setTitle(title);
			exportResults = export.publish();
			// Success needs published results. With none, false is returned and reportStatus keeps
			// its earlier value.
			if(hasResults(exportResults)){
				reportStatus = "OK";
				rtVal = true;
			}
		} catch (EngineStopRuntimeException escp) {
			lastError = this.toString() + " engine be stoped.";
			return false;
		}catch(FileNotFoundException fnfe){
			rtVal = false;
			this.logError(fnfe);
		}catch (Exception ex) {

			rtVal = false;
			// A failure after a stop request is reported as a cancellation rather than an error.
			if (stopObject.isStopped()){
				this.reportStatus = "cancelled when report Running ";
			}else{
				this.reportStatus="Error!";
			}
			if(logger.isErrorEnabled()) (logger).error("", ex) ;
			this.lastError = ex.getMessage();
		}

		if(cpuToken!=null){
			span = System.currentTimeMillis()-span;
			cpuToken.checkToken(this, span, false);
			waitState=-1;
		}


		return rtVal;
	}


	/**
	 * Restores a file from its ".backup" copy unless the file exists and is not empty.
	 */
	private boolean restoreBackup(String name)
	{
		File bak = new File(name + ".backup");
		File file = new File(name);
		boolean ok = true;
		// An existing non-empty file is kept and the backup is ignored. An empty file is deleted,
		// so the rename below can replace it.
		if (file.exists())
		{
			if (file.length()>0){
				return ok;
			}else{
				file.delete();
			}
		}

		// Returns true when there is no backup, even if the file is missing.
		if (bak.exists())
			ok = bak.renameTo(file);
		return ok;
	}

	/**
	 * Checks the environment of the report home, caching the result per home path.
	 * @param path String report home, empty for Env.homePath
	 * @return String result of the environment check, or an error message
	 */
	private String checkHomeEnv(String path){
		String rtVal = "";

		if(path.equals("")){
			path = Env.homePath;
		}
		String temp = Env.temporaryPath;

		if(path.equals("")){
			rtVal = "Error: Please set report home first!";
		}else{
			// The check runs again only when the home path changes, compared without case.
			// Otherwise the cached envStatus is returned.
			if(!this.lastHomePath.equalsIgnoreCase(path)){
				this.lastHomePath = path;
				if (engineKey ==null || engineKey.trim().length()==0  || engineKey.equals("Pasdf56q890weB2s5fC43fDE") || engineKey.equals("89Sfdswer470eGs190dfew324C"))
					envStatus = Env.checkEnv(path);
				else
					envStatus = Env.checkEnv(path);
			}
			// Env.temporaryPath is written back with its value from before the check, unless that
			// value was null.
			Env.temporaryPath = temp!=null? temp:Env.temporaryPath;
			rtVal = envStatus;
		}

		return rtVal;
	}

	/**
	 * Get boolean columns
	 * @return the available boolean fields, or null on failure
	 */
	public Vector getBooleanColumns()
	{
		try
		{
			if (!prepareReport())
				return null;
			else if (!ensureLoaded())
				return null;
			// Replaces the current reportEngine with a new one. Stored listeners are added in
			// order, with this object added last.
			reportEngine = new JReportEngine(universe, reportPanel, lowMemory,stopObject);
			reportEngine.setID(engineId);
			reportEngine.setStart(startTime);
			if (this.driverName!=null){
				initDriver(driverName);
			}
			if (listeners!=null){
				int size = listeners.size();
				for (int i = 0;i<size;i++){
					reportEngine.addListener((EngineListener)listeners.elementAt(i));
				}
			}
			reportEngine.addListener(this);

			this.preinitEngine();
			return reportEngine.getAvlBooleanFields();
		}
		catch (Exception e)
		{
			if (logger.isErrorEnabled()) (logger).error("", e) ;
		}
		// Any failure is logged and gives null.
		return null;
	}

	/**
	 * Points the data driver of each report panel to the result file listed for it
	 * @param reports Report panels by id
	 * @param cats Result file names by report id
	 */
	private void setResultFileDrivers(Hashtable reports, Hashtable cats)
	{
		Enumeration en = reports.keys();
		while (en.hasMoreElements())
		{
			// Every report id must have an entry in cats with at least one file, or this throws.
			// Only the first file is used.
			String rid = (String)en.nextElement();
			JetRptReportPanel rp = (JetRptReportPanel)reports.get(rid);
			String[] files = (String[]) cats.get(rid);
			rp.sNDataDriver = "jrquery:/jet.universe.resultfile.UResultFileResultSet;" + files[0];
		}
	}

	/**
	 * Static, so the value is shared by all engines.
	 */
	public static void setSecurityData(SecurityData js){
		securityData = js;
	}



}
