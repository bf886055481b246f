package jet.bean;
import guitools.toolkit.JDebug;
import java.io.Externalizable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.connect.DbBuffer;
import jet.controls.JetObject;
import jet.datastream.Communicator;
import jet.exception.EngineStopRuntimeException;
import jet.export.text.NormalText;
import jet.export.text.SDFText;
import jet.export.xml.ExportToXML;
import jet.formula.ParamDesc;
import jet.groupengine.Group;
import jet.ie.PJFCommunicator;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.log.JRLogger;
import jet.report.JetRptReportPanel;
import jet.rptengine.EngineListener1;
import jet.rptengine.ExportFinishListener;
import jet.rptengine.FinishedListener;
import jet.rptengine.JCommunicator;
import jet.rptengine.JReportEngine;
import jet.security.PageACL;
import jet.security.PageFilter;
import jet.server.api.RptServerException;
import jet.server.api.ServerInfo;
import jet.server.api.engine.ReportEngine;
import jet.thinviewer.print.JReportPrintListener;
import jet.udo.UDOManager;
import jet.universe.JetUUniverse;
import jet.util.CPUToken;
import jet.util.Converter;
import jet.util.EngineExecuter;
import jet.util.NLSResourceBundle;
import jet.util.StopObject;
import jet.util.tokenChecker;
import org.apache.log4j.Category;
import org.apache.log4j.Logger;

/**
 * This is the JReport Engine Java Bean
 * 
 */
public class JREngine implements Externalizable, JReportPrintListener, EngineListener1, EngineExecuter, FinishedListener, ExportFinishListener, tokenChecker, ReportEngine {
	public static final int DEFAULT_FILE_BASE;
	private static String clsName;

	private static JRLogger log;
	private static Logger[] errorLoggers;

	private String reportName = "";
	private String queryResourceName = "";
	private String parametersName = "";
	private boolean running = false;
	private String statusText = "No Report Load";
	private String errorMessage = "";
	private boolean appendEnabled = true;
	private JReportEngine engine = null;
	private JetUUniverse universe = null;
	private Vector exportResult;

	private Locale locale = Locale.getDefault();
	private String clearOption = "None";

	private String userName;

	private int[] pageIds;

	/**
	 * Shared by all instances. When null, exports run without token checks.
	 */
	static CPUToken cpuToken; // class level token

	private int tokenState = -1;

	private boolean noWait;
	boolean useNoCacheLoader;

	private int mailFormat = Converter.UNKNOWN;

	private boolean xmlExport = false;

	private StopObject stopObject;
	private ServerInfo serverInfo = null;

	private DbBuffer cacheBuffer;

	private JetRptReportPanel currentReport = null;
	private JetRptReportPanel cachedReport = null;
	private String loadedReportName = "";
	private JetRptReportPanel pendingReport = null;

	/**
	 * Exports the laid-out report as text. With ptm, NormalText writes fromPage..toPage using
	 * columnwidth. Otherwise SDFText writes records using separator, format, signature and email.
	 * Returns true only when the written file passes checkExportedFile. After a stop request it
	 * returns false with errorMessage set.
	 */
	private boolean exportToText(Communicator com, String filename, boolean ptm, boolean format, char separator, int fromPage, int toPage, boolean landscape, int columnwidth, boolean signature,
			boolean email, boolean encoding) {
		boolean result = false;
		long time = 0;

		if (stopObject.isStopped()) {
			this.errorMessage = toString() + " engine be stoped.";
			return false;
		}

		// The CPU token is checked before the export. The second check below reports the elapsed
		// milliseconds. tokenState is 1 while the export runs and -1 after. A null cpuToken skips
		// both checks.
		if (cpuToken != null) {
			cpuToken.checkToken(this, 0L, true);
			tokenState = 1;
			time = System.currentTimeMillis();
		}

		try {
			// An empty name falls back to the default base name plus ".txt".
			if (filename.equals(""))
				filename = defaultFileName() + ".txt";
			running = false;

			com = reLayout(com, false);
			if (ptm)
				NormalText.export(com, filename, fromPage, toPage, landscape, columnwidth, encoding); 
			else
				new SDFText().export(com, filename, separator, format, landscape, signature, email, encoding);

			if (checkExportedFile(filename)) {
				result = true;
				statusText = "OK";
			}
		} catch (EngineStopRuntimeException ex) {
			errorMessage = toString() + " engine be stoped.";
			return false;
		} catch (FileNotFoundException ex) {
			logError(ex);
		} catch (IOException ex) {
			// A stop request is told apart from a real I/O failure in statusText.
			if (stopObject.isStopped()) {
				statusText = "cancelled when report Running ";
			} else {
				statusText = "Error!";
			}
			this.errorMessage = ex.getMessage();
			if (log.isErrorEnabled())
				((Category) log).error("", ex);
		}

		if (cpuToken != null) {
			time = System.currentTimeMillis() - time;
			cpuToken.checkToken(this, time, false);
			tokenState = -1;
		}

		return result;
	}

	private boolean loadReport() throws Exception {
		running = false;

		// A pending report takes precedence over reportName and replaces the current panel.
		// loadedReportName is cleared, so a later load by name always reloads. pendingReport
		// itself stays set, so every later call returns here again.
		if (pendingReport != null) {
			if (currentReport != null)
				currentReport.free();
			loadedReportName = "";
			currentReport = pendingReport;
			return true;
		}

		if (reportName.equals("")) {
			statusText = "Please set report name first!";
			return false;
		}

		// The file is read only when reportName differs from the name last loaded. Repeated calls
		// with the same name reuse currentReport.
		if (!loadedReportName.equals(reportName)) {
			// UDOs are registered only when loadedReportName is empty. A registration failure is
			// ignored, so loading still goes on.
			if (loadedReportName.equals("")) {
				try {
					UDOManager.RegisterUDO(Env.libPath + "udo.ini");
				} catch (Exception e) {
					// ignored
				}
			}
			// If the read throws, currentReport still holds the previous panel, which is neither
			// freed nor replaced. The previous panel is freed only after the new one is in place.
			JetRptReportPanel previousReport = currentReport; // backup
			try {
				Locale saveLoc = locale;
				if (saveLoc == null) {
					saveLoc = Locale.getDefault();
				}
				// The no-cache path ignores locale and clearOption. It also keeps a deep copy of
				// the loaded panel in cachedReport.
				if(useNoCacheLoader)
				{
					LoaderNoCache loaderNoCache = new LoaderNoCache(reportName);
					currentReport = (JetRptReportPanel) loaderNoCache.loadNoInit();
					currentReport.setPath(loaderNoCache.getFilePath());
					cachedReport = (JetRptReportPanel)currentReport.deepDup();
				}
				else{
					ReportLoader loader = new ReportLoader(reportName);
					currentReport = (JetRptReportPanel) loader.loadNoInit(saveLoc, clearOption);
					currentReport.setPath(loader.getFilePath());					
				}
			} catch (ReadFailureException e) {
				this.handleLoadError(e);
				statusText = "Error: Cannot open the report \"" + reportName + "\"!";
				return false;
			}
			if (isChartDefine(currentReport)) {

			} else {
				currentReport.getDataSource().setUniverse(universe);
				JetObject.afterNewTree(currentReport);
			}
			if (previousReport != null) {
				previousReport.free();
			}

			// Recording the name here, and only on success, makes the next call with the same name
			// skip the reload.
			this.loadedReportName = this.reportName;
		}
		return true;
	}

	/**
	 * True only when getSortParameter returns a non-empty list. Any failure is logged, recorded as
	 * a load error in statusText, and gives false.
	 */
	public boolean hasReportParam() {
		try {
			Vector result = this.getSortParameter();
			if (result != null && result.size() > 0) {
				return true;
			}
		} catch (Exception e) {
			if (log.isErrorEnabled())
				((Category) log).error("", e);
			running = false;
			statusText = "Error: Cannot open the report \"" + reportName + "\"!";
		}
		return false;
	}

	public Group getRoot() {
		try {
			if (engine != null)
				return (Group) engine.fetch();
		} catch (Exception e) {
			JDebug.WARNING(e);
		}
		return null;
	}

	/**
	 * With null pages the whole file is read. Otherwise only the listed page ids pass through the
	 * filter.
	 */
	public Communicator getCommunicator(String filename, int[] pages) throws IOException {
		Communicator result = new PJFCommunicator(filename);
		if (pages != null) {
			result = new PageFilter(result, pages);
		}
		return result;
	}

	/**
	 * Only a colon marks a path as absolute. Any other path is appended to the current template
	 * path. For example, "/opt/t/" plus "sub" gives "/opt/t/sub/", so repeated calls keep nesting.
	 * A trailing separator is always ensured. Env is static, so every instance sees the change.
	 */
	public void setTemplatePath(String path) {
		if (path.indexOf(":") == -1) // no absolute path
		{
			Env.templatePath = Env.templatePath + path;
		} else {
			Env.templatePath = path;
		}
		if (!Env.templatePath.endsWith(File.separator))
			Env.templatePath += File.separator;
		if (((Category) log).isDebugEnabled())
			((Category) log).debug("Trace info\n" + "temporaryPath is " + Env.templatePath);
	}

	public String getTemplatePath() {
		return Env.templatePath;
	}

	/**
	 * Same rules as setTemplatePath, applied to Env.helpPath.
	 */
	public void setHelpPath(String path) {
		if (path.indexOf(":") == -1) // no absolute path
		{
			Env.helpPath = Env.helpPath + path;
		} else {
			Env.helpPath = path;
		}
		if (!Env.helpPath.endsWith(File.separator))
			Env.helpPath += File.separator;
		if (((Category) log).isDebugEnabled())
			((Category) log).debug("Trace info\n" + "temporaryPath is " + Env.helpPath);
	}

	public String getHelpPath() {
		return Env.helpPath;
	}
	
	public Communicator getCommunicator() {
		return this.getCommunicator(true);    //需要使用过滤器
		
	}

	/**
	 * Returns null when there is no engine or appending is disabled. Throws
	 * EngineStopRuntimeException when the stop object is set. With filter true and security on,
	 * pages are limited by the page ACL.
	 */
	public Communicator getCommunicator(boolean filter) {
		if (stopObject.isStopped()) {
			String msg = this.toString() + " engine be stoped.";
			this.errorMessage = msg;
			throw new EngineStopRuntimeException(msg);
		}
		if (engine != null && appendEnabled == true) {
			Communicator com = engine.getCommunicator();
			// The wait applies when security is on and a user is set, or when noWait is false and
			// the engine has a communicator. Otherwise the communicator comes back at once, with
			// no wait and no page filtering.
			if (engine.hasSecurity() && userName != null || noWait == false && com != null) {
				synchronized (com) {
					// This polls every 500 ms until the engine finishes or isFFP() is true. An
					// interrupt is only logged and the loop goes on waiting.
					while (!com.isEngineFinished() && !engine.isFFP()) {
						try {
							com.wait(500);
						} catch (InterruptedException e) {
						    if (log.isErrorEnabled())
							    ((Category) log).error("", e);
						}
					}
				}
				// Stop is checked again because a stop request can arrive during the wait. It
				// throws instead of handing out a partial communicator.
				if (stopObject.isStopped()) {
					String msg = this.toString() + " engine be stoped.";
					this.errorMessage = msg;
					throw new EngineStopRuntimeException(msg);
				}
				if (filter && engine != null && engine.hasSecurity()) {
					PageACL acl = getPageACL();
					if (acl != null) {
						int[] pages = null;
						if (this.serverInfo != null) {
							Vector groups = null;
							try {
								groups = serverInfo.getUserGroups(userName);
							} catch (RptServerException e) {
								groups = new Vector();
							}
							// The user name goes at index 0, ahead of its groups, so the ACL
							// lookup sees the user and every group together. If fetching groups
							// fails, the user name alone is looked up.
							groups.insertElementAt(userName, 0);
							String[] groupNames = new String[groups.size()];
							groups.copyInto(groupNames);
							pages = acl.get(groupNames);
						} else {
							pages = acl.get(userName);
						}
						// A null page list from the ACL becomes an empty filter, which shows no
						// pages rather than all of them.
						if (pages != null) {
							com = new PageFilter(com, pages);
						} else {
							com = new PageFilter(com, new int[] {});
						}
					}
				}
			}
			return com;
		} else {
			return null;
		}
	}

	/**
	 * Uses the live communicator with page filtering. When none is available, nothing is exported
	 * and the result is false.
	 */
	public boolean exportToXML(String schemaFilename, boolean printCursor, String encoding) throws ClassNotFoundException {
		boolean result = false;

		Communicator com = getCommunicator();
		if (com != null)
			result = exportToXML(com, schemaFilename, printCursor, encoding);

		return result;
	}

	/**
	 * Reads the report from filename, limited to pageIds when they are set. The communicator's
	 * memory is cleared after the export. An IOException is logged and gives false.
	 */
	public boolean exportToXML(String filename, String schemaFilename, boolean printCursor, String encoding) throws ClassNotFoundException {
		boolean result = false;

		try {
			Communicator com = getCommunicator(filename, pageIds);
			result = exportToXML(com, schemaFilename, printCursor, encoding);
			com.clearMem();
		} catch (IOException e) {
			if (log.isErrorEnabled())
				((Category) log).error("", e);
		}

		return result;
	}

	/**
	 * True when both tables have the same size and every key of param2 maps, in param1, to an
	 * equal ParamDesc. Equal size plus one-way key coverage is enough. Two empty tables count as
	 * the same.
	 */
	private boolean sameParameters(Hashtable param1, Hashtable param2) {
		boolean result = true;

		if (param1.size() == param2.size()) {
			for (Enumeration params = param2.keys(); params.hasMoreElements();) {
				Object key = params.nextElement();
				ParamDesc pd1 = (ParamDesc) param2.get(key);
				ParamDesc pd2 = (ParamDesc) param1.get(key);
				if (pd2 == null || pd1.equals(pd2) == false) {
					result = false;
					break;
				}
			}
		} else
			result = false;

		return result;
	}

	/**
	 * Requires a loaded engine, and assumes its communicator is a JCommunicator.
	 */
	public JCommunicator getJCommunicator() {
		return (JCommunicator) (engine.getCommunicator());
	}

	public boolean exportToXML(String filename, boolean printCursor, boolean hasHistory) throws ClassNotFoundException {
		return exportToXML(filename, hasHistory, null);
	}

	public boolean exportToXML(String filename, String schemaFilename, boolean printCursor, boolean hasHistory) throws ClassNotFoundException {
		return exportToXML(filename, schemaFilename, hasHistory, null);
	}

	/**
	 * Callers pass a schema file name as filename. The DOM check fails fast with a localized
	 * message when org.w3c.dom is not on the classpath. Success requires every file in
	 * exportResult to pass checkExportedFiles.
	 */
	private boolean exportToXML(Communicator com, String filename, boolean printCursor, String encoding) throws ClassNotFoundException {
		boolean result = false;

		if (stopObject.isStopped()) {
			this.errorMessage = toString() + " engine be stoped.";
			return false;
		}

		try {
			Class.forName("org.w3c.dom.Document");
		} catch (ClassNotFoundException ex) {
			throw new ClassNotFoundException(JResource.getMessage("RPT_XML3"));
		}

		try {
			running = false;
			com = this.reLayout(com, false);
			exportResult = ExportToXML.export(com, filename, printCursor, encoding);
			if (checkExportedFiles(exportResult)) {
				statusText = "OK";
				result = true;
			}
		} catch (EngineStopRuntimeException ex) {
			errorMessage = toString() + " engine be stoped.";
			return false;
		} catch (FileNotFoundException ex) {
			logError(ex);
		} catch (IOException ex) {
			if (log.isErrorEnabled())
				((Category) log).error("", ex);
			if (stopObject.isStopped()) {
				statusText = "cancelled when report Running ";
			} else {
				statusText = "Error!";
			}
			result = false;
		}
		return result;
	}

	/**
	 * Method is used to export a document to a specified data format and then
	 * to email all recipients.
	 * 
	 * @param mailFrom
	 *            String from of email
	 * @param mailTo
	 *            String to of email
	 * @param cc
	 *            String
	 * @param bcc
	 *            String
	 * @param subject
	 *            String
	 * @param message
	 *            String
	 * @param archive
	 *            boolean true-compress file
	 * @param mailFormat
	 *            int export format
	 * @param marginHtml
	 *            boolean no margin for HTML, PDF, PS and RTF
	 * @param charWidth
	 *            int
	 * @param charHeight
	 *            int
	 * @param printModePDF
	 *            boolean
	 * @param compressImage
	 *            int
	 * @param onlyXMLData
	 *            boolean
	 * @param xsdFilename
	 *            String
	 * @param reserved
	 *            boolean
	 * @param transparentImg
	 *            boolean transparent image?
	 * @param compressText
	 *            boolean
	 * @param tableFormat
	 *            boolean
	 * @param wordWrap
	 *            int
	 * @param beat8
	 *            boolean
	 * @param excelPageRange
	 *            int
	 * @param tocConfig
	 *            boolean
	 * @param drillDownConfig
	 *            boolean
	 * @param encoding
	 *            String
	 * @throws Exception
	 */
	public void exportToMail(String mailFrom, String mailTo, String cc, String bcc, String subject, String message, boolean archive, int mailFormat, boolean marginHtml, int charWidth,
			int charHeight, boolean printModePDF, int compressImage, boolean onlyXMLData, String xsdFilename, boolean reserved, boolean transparentImg, boolean compressText, boolean tableFormat,
			int wordWrap, boolean beat8, int excelPageRange, boolean tocConfig, boolean drillDownConfig, String encoding) throws Exception {
		// marginHtml controls the margin setting for HTML, PDF, PS and RTF alike.
		MailInformation para = new MailInformation();

		para.setMailFrom(mailFrom);
		para.setMailTo(mailTo);
		para.setCarbonCopy(cc);
		para.setBlindCarbonCopy(bcc);
		para.setSubject(subject);
		para.setComments(message);
		para.setArchiveCompress(archive);
		// update the setting
		para.setMailFormat(mailFormat, true);
		para.setNoMarginHtml(marginHtml);
		para.setNoMarginPDF(marginHtml);
		para.setNoMarginPS(marginHtml);
		para.setNoMarginRTF(marginHtml);
		para.setCharWidth(charWidth);
		para.setCharHeight(charHeight);
		para.setPrintModePDF(printModePDF);
		para.setCompressImage(compressImage);
		para.setOnlyDataXML(onlyXMLData);
		para.setXSDFile(xsdFilename);
		para.setTransparentImage(transparentImg);
		para.setCompressText(compressText);
		para.setTableFormatHtml(tableFormat);
		para.setWordWrap(wordWrap);
		para.setIsBiff8(beat8);
		para.setExcelParam(excelPageRange);
		para.setToc(tocConfig);
		para.setDrill(drillDownConfig);
		para.setEncoding(encoding);
		this.exportToMail(para);
	}

	/**
	 * Overloads without a sender pass null for mailFrom.
	 */
	public void exportToMail(String mailTo, String cc, String bcc, String subject, String message, boolean archive, int mailFormat) throws Exception {
		this.exportToMail(null, mailTo, cc, bcc, subject, message, archive, mailFormat);
	}

	public void exportToMail(String mailFrom, String mailTo, String cc, String bcc, String subject, String message, boolean archive, int mailFormat) throws Exception {
		this.exportToMail(mailFrom, mailTo, cc, bcc, subject, message, archive, mailFormat, true);
	}

	public void exportToMail(String mailTo, String cc, String bcc, String subject, String message, boolean archive, int mailFormat, boolean marginHtml) throws Exception {
		this.exportToMail(null, mailTo, cc, bcc, subject, message, archive, mailFormat, marginHtml);
	}

	public void exportToMail(String mailFrom, String mailTo, String cc, String bcc, String subject, String message, boolean archive, int mailFormat, boolean marginHtml) throws Exception {
		// A value of -1 for char width and height leaves them to MailInformation.
		this.exportToMail(mailFrom, mailTo, cc, bcc, subject, message, archive, mailFormat, marginHtml, -1, -1);
	}

	public void exportToMail(String mailTo, String cc, String bcc, String subject, String message, boolean archive, int mailFormat, boolean marginHtml, int charWidth, int charHeight)
			throws Exception {
		this.exportToMail(null, mailTo, cc, bcc, subject, message, archive, mailFormat, marginHtml, charWidth, charHeight);
	}

	public void exportToMail(String mailFrom, String mailTo, String cc, String bcc, String subject, String message, boolean archive, int mailFormat, boolean marginHtml, int charWidth,
			int charHeight) throws Exception {
		MailInformation para = new MailInformation();
		para.setMailFrom(mailFrom);
		para.setMailTo(mailTo);
		para.setCarbonCopy(cc);
		para.setBlindCarbonCopy(bcc);
		para.setSubject(subject);
		para.setComments(message);
		para.setArchiveCompress(archive);
		para.setMailFormat(mailFormat, true);
		para.setNoMarginHtml(marginHtml);
		para.setNoMarginPDF(marginHtml);
		para.setNoMarginPS(marginHtml);
		para.setNoMarginRTF(marginHtml);
		para.setCharWidth(charWidth);
		para.setCharHeight(charHeight);
		this.exportToMail(para);
	}

	public void exportToMail(String mailTo, String cc, String bcc, String subject, String message, boolean archive, int mailFormat, boolean marginHtml, int charWidth, int charHeight,
			boolean printModePDF) throws Exception {
		// 20 is the compressImage value used when the caller gives none.
		this.exportToMail(mailTo, cc, bcc, subject, message, archive, mailFormat, marginHtml, charWidth, charHeight, printModePDF, 20);
	}

	public void exportToMail(String mailFrom, String mailTo, String cc, String bcc, String subject, String message, boolean archive, int mailFormat, boolean marginHtml, int charWidth,
			int charHeight, boolean printModePDF) throws Exception {
		this.exportToMail(mailFrom, mailTo, cc, bcc, subject, message, archive, mailFormat, marginHtml, charWidth, charHeight, printModePDF, 20);
	}

	public Hashtable getParamToSubRpt() {
		if (engine != null)
			return engine.getParamToSubRpt();
		else
			return null;
	}

	public void exportToMail(String mailTo, String cc, String bcc, String subject, String message, boolean archive, int mailFormat, boolean marginHtml, int charWidth, int charHeight,
			boolean printModePDF, int compressImage) throws Exception {
		this.exportToMail(null, mailTo, cc, bcc, subject, message, archive, mailFormat, marginHtml, charWidth, charHeight, printModePDF, compressImage);
	}

	public void setCacheBuffer(DbBuffer cache) {
		cacheBuffer = cache;
	}

	public void exportToMail(String mailFrom, String mailTo, String cc, String bcc, String subject, String message, boolean archive, int mailFormat, boolean marginHtml, int charWidth,
			int charHeight, boolean printModePDF, int compressImage) throws Exception {
		// Defaults for the longer form are onlyXMLData true, no XSD file, reserved true and
		// transparent images true. The next overloads add compressText false, then tableFormat
		// false.
		this.exportToMail(mailFrom, mailTo, cc, bcc, subject, message, archive, mailFormat, marginHtml, charWidth, charHeight, printModePDF, compressImage, true, null, true, true);
	}

	/**
	 * The locale list is looked up by reportName. path is used only as the entry to move to the
	 * front. If path is absent, clsName is promoted instead. A null lookup gives an empty Vector.
	 */
	public Vector getAvailableLocales(String path) {
		Vector locales = NLSResourceBundle.getAvailableLocales(this.reportName);
		if (locales != null) {
			int idx;
			if ((idx = locales.indexOf(path)) != -1) {
				locales.removeElementAt(idx);
				locales.insertElementAt(path, 0);
			} else if ((idx = locales.indexOf(clsName)) != -1) {
				locales.removeElementAt(idx);
				locales.insertElementAt(clsName, 0);
			}
		} else {
			locales = new Vector();
		}
		return locales;
	}

	/**
	 * This form sets no sender, and it is the only one that sets keepHeadFoot.
	 */
	public void exportToMail(String mailTo, String cc, String bcc, String subject, String message, boolean archive, int mailFormat, boolean marginHtml, int charWidth, int charHeight,
			boolean printModePDF, int compressImage, boolean reserved, boolean onlyXMLData, boolean keepHeadFoot) throws Exception {
		MailInformation para = new MailInformation();
		para.setMailTo(mailTo);
		para.setCarbonCopy(cc);
		para.setBlindCarbonCopy(bcc);
		para.setSubject(subject);
		para.setComments(message);
		para.setArchiveCompress(archive);
		// update the setting
		para.setMailFormat(mailFormat, true);
		para.setNoMarginHtml(marginHtml);
		para.setNoMarginPDF(marginHtml);
		para.setNoMarginPS(marginHtml);
		para.setNoMarginRTF(marginHtml);
		para.setCharWidth(charWidth);
		para.setCharHeight(charHeight);
		para.setPrintModePDF(printModePDF);
		para.setCompressImage(compressImage);
		para.setOnlyDataXML(onlyXMLData);
		para.setKeepHeadFoot(keepHeadFoot);
		this.exportToMail(para);
	}

	public void exportToMail(String mailFrom, String mailTo, String cc, String bcc, String subject, String message, boolean archive, int mailFormat, boolean marginHtml, int charWidth,
			int charHeight, boolean printModePDF, int compressImage, boolean onlyXMLData, String xsdFilename, boolean reserved) throws Exception {
		this.exportToMail(mailFrom, mailTo, cc, bcc, subject, message, archive, mailFormat, marginHtml, charWidth, charHeight, printModePDF, compressImage, onlyXMLData, xsdFilename, reserved,
				false);
	}

	public void exportToMail(String mailFrom, String mailTo, String cc, String bcc, String subject, String message, boolean archive, int mailFormat, boolean marginHtml, int charWidth,
			int charHeight, boolean printModePDF, int compressImage, boolean onlyXMLData, String xsdFilename, boolean reserved, boolean transparentImg) throws Exception {
		this.exportToMail(mailFrom, mailTo, cc, bcc, subject, message, archive, mailFormat, marginHtml, charWidth, charHeight, printModePDF, compressImage, onlyXMLData, xsdFilename, reserved,
				transparentImg, false);
	}

	public void exportToMail(String mailFrom, String mailTo, String cc, String bcc, String subject, String message, boolean archive, int mailFormat, boolean marginHtml, int charWidth,
			int charHeight, boolean printModePDF, int compressImage, boolean onlyXMLData, String xsdFilename, boolean reserved, boolean transparentImg, boolean compressText) throws Exception {
		this.exportToMail(mailFrom, mailTo, cc, bcc, subject, message, archive, mailFormat, marginHtml, charWidth, charHeight, printModePDF, compressImage, onlyXMLData, xsdFilename, reserved,
				transparentImg, compressText, false);
	}

	public void exportToMail(String mailFrom, String mailTo, String cc, String bcc, String subject, String message, boolean archive, int mailFormat, boolean marginHtml, int charWidth,
			int charHeight, boolean printModePDF, int compressImage, boolean onlyXMLData, String xsdFilename, boolean reserved, boolean transparentImg, boolean compressText, boolean tableFormat)
			throws Exception {
		MailInformation para = new MailInformation();
		para.setMailFrom(mailFrom);
		para.setMailTo(mailTo);
		para.setCarbonCopy(cc);
		para.setBlindCarbonCopy(bcc);
		para.setSubject(subject);
		para.setComments(message);
		para.setArchiveCompress(archive);
		// update the setting
		para.setMailFormat(mailFormat, true);
		para.setNoMarginHtml(marginHtml);
		para.setNoMarginPDF(marginHtml);
		para.setNoMarginPS(marginHtml);
		para.setNoMarginRTF(marginHtml);
		para.setCharWidth(charWidth);
		para.setCharHeight(charHeight);
		para.setPrintModePDF(printModePDF);
		para.setCompressImage(compressImage);
		para.setOnlyDataXML(onlyXMLData);
		para.setXSDFile(xsdFilename);
		para.setTransparentImage(transparentImg);
		para.setCompressText(compressText);
		para.setTableFormatHtml(tableFormat);
		this.exportToMail(para);
	}
}
