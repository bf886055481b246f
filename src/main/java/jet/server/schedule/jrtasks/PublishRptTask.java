/*
 * Runs a scheduled report and publishes the result to disk, to version copies in several formats,
 * to a printer, to fax and to email. init reads the task Properties once, filling option fields
 * and building MailInformation objects through initMail, initToVersion and initPrint. export then
 * makes two passes, one for each engine precision mode. Each pass calls exportToDisk and the
 * version exports bound to that precision; print and fax follow the high-precision pass, and email
 * goes last. Each channel's outcome is recorded in a TaskSuccInfo, afterRun releases the task
 * Properties and saves versions, and a static block registers the class as the publish task type.
 */
package jet.server.schedule.jrtasks;

import guitools.toolkit.JDebug;

import java.rmi.RemoteException;
import java.util.Calendar;
import java.util.Properties;
import java.util.Vector;

import jet.bean.MailInformation;
import jet.cs.CSMail;
import jet.cs.CSUtil;
import jet.cs.CustomTaskManager;
import jet.cs.JRMail;
import jet.cs.TaskSuccInfo;
import jet.cs.util.APIConst;
import jet.server.ServerEnv;
import jet.server.api.RptServerException;
import jet.server.api.http.BaseHttpUtil;
import jet.server.schedule.JRResultFiles;

/**
 * Adds publishing channels to RunRptTask; most fields hold per-format options that initToVersion
 * fills and exportVersions hands to the exporters.
 */
public class PublishRptTask extends RunRptTask {

	/**
	 * The task Properties given to init, kept by reference; export and toProperties read it, and
	 * afterRun clears and drops it, so it is only usable between init and afterRun.
	 */
	protected Properties htTasks = null;
	/**
	 * Options for the HTML version; initToVersion overwrites them only when HTML versions are on,
	 * and exportVersions uses them only in that case, so the initializers never reach an exporter.
	 */
	private boolean isChartApplet = false;
	private boolean isMultiFiles = true;
	private boolean useTable = false;
	private boolean hasHyperlink = true;
	private boolean hasPageNumber = true;
	private boolean relFontSize = false;
	private boolean drilldown = false;
	private boolean noMarginHtml = false;
	private boolean isDhtml = false;
	private int browser = 0;
	private int overflow = 1;
	private int resolution = -1;
	private int formatChart = -1;
	private boolean isOnlyData = false;
	private String xsdFile = null;
	private boolean noMarginPdf = false;
	private boolean printModePdf = false;
	private int compressImagePdf = -1;
	private boolean gifTransparent = false;
	private boolean isTocPdf = false;
	private boolean isDrilldownPdf = false;
	private String pdfPassword = null;
	private boolean noMarginPs = false;
	private boolean isNormalText = true;
	private boolean txtCompress = false;
	private boolean isQuoteMark = false;
	private boolean forWindows = true;
	private boolean hasHeadFoot = false;
	private boolean isRepeat = false;
	private boolean isCsv = false;
	private String delimiter = null;
	private int charWidth = -1;
	private int charHeight = -1;
	private boolean versionExcel2000 = false;
	private boolean excelHasShapes = true;
	private int excelWordWrap = 0;
	private boolean versionMatchLayout = true;
	private boolean noMarginRtf = false;
	private boolean tabDelimited = false;
	/**
	 * Set by buildMailInformation when any mail in the task enables a format and never reset
	 * afterwards; getOnlyExportToCSV reads them to decide whether email output is delimited text
	 * alone.
	 */
	private boolean mailMatchLayout = false, mailHtml = false, mailXml = false, mailPdf = false, mailPs = false, mailTxt = false, mailRtf = false, mailNormalText = false, mailExcel = false;
	/**
	 * When true, mail goes out once with the first entry's query and mailInfo instead of once per
	 * entry in mails; see sendMail.
	 */
	private boolean referUser;
	/**
	 * mailInfoTool, mailQuery and mailInfo are filled only in referUser mode, from the query
	 * stored for the first mail entry.
	 */
	private JRMailInfoTool mailInfoTool;
	private String mailQuery = null;
	private MailInformation mailInfo = null;
	/**
	 * MailInformation objects, one per mail entry that built to a non-null value; null when mail
	 * is off or the task lists no entries.
	 */
	protected Vector mails = null;
	/**
	 * Scratch text for one mail's log line: initMail resets it for each entry,
	 * buildMailInformation appends to it, and initMail then passes it to addProperties.
	 */
	private String mailLog = null;

	static {
		// Registers this class with CustomTaskManager under the publish task id when the class
		// loads; an Exception there is only logged as a warning, so the class still loads.
		try {
			CustomTaskManager
					.registerCustomTask(APIConst.P_TASK_PUBLISH,
							loadClass("jet.server.schedule.jrtasks.PublishRptTask").getName(), null);
		} catch (Exception except) {
			JDebug.WARNING(except);
		}
	}

	/**
	 * Faxes the report using the fax fields held by the superclass and stamps it with the current
	 * date; export calls it once, after the high-precision pass.
	 */
	protected void exportToFax() throws Exception {
		if (!isToFax)
			return;
		setStatus("Export to Fax");
		try {
			Calendar dateNow = Calendar.getInstance();
			// Calendar.MONTH counts from 0, hence the +1: a January run gives month 1, and the
			// string reads month/day/year with no zero padding.
			faxDate = (new StringBuffer()).append(dateNow.get(Calendar.MONTH) + 1).append("/")
					.append(dateNow.get(Calendar.DATE)).append("/").append(dateNow.get(Calendar.YEAR)).toString();
			reportEngine.sendFax(faxQuality, isFaxIncludeCover, toFaxNum, faxTo, faxFrom, faxFromCompanyName,
					faxFromPhone, faxDate, faxSubject, faxComments, faxIsUrgent, faxIsForReview, faxNeedComment,
					faxNeedReply);
			setSucc(TaskSuccInfo.FAX_FORMAT, true);
			return;
		} catch (Exception exception) {
			// On failure the error is recorded and FAX_FORMAT is marked failed before rethrowing;
			// the exception leaves export, so the later export steps of that call do not run.
			setErrorId(true);
			appendError(exception.getMessage());
			setSucc(TaskSuccInfo.FAX_FORMAT, false);
			throw exception;
		}
	}

	/**
	 * Reads the version options. When the master version flag is off, it returns before the
	 * superclass reads its part and before any per-format flag is read.
	 */
	protected void initToVersion(Properties htTasks) {
		isToVersion = CSUtil.getBoolean((String) htTasks.get(APIConst.TAG_TO_VERSION), false);
		if (!isToVersion)
			return;
		super.initToVersion(htTasks);
		isToVersionRst = CSUtil.getBoolean((String) htTasks.get(APIConst.TAG_TO_VERSION_RST), false);
		// Each enabled format appends its options to the task description through addProperties,
		// so the description lists exactly the formats turned on.
		if (isToVersionRst) {
			addProperties(" ToVersionRst=" + true);
		}
		isToVersionRsd = CSUtil.getBoolean((String) htTasks.get(APIConst.TAG_TO_VERSION_RSD), false);
		if (isToVersionRsd) {
			addProperties(" ToVersionRsd=" + true);
		}
		isToVersionHtml = CSUtil.getBoolean((String) htTasks.get(APIConst.TAG_TO_VERSION_HTML), false);
		if (isToVersionHtml) {
			isChartApplet = CSUtil.getBoolean((String) htTasks.get(APIConst.TAG_VERSION_IS_CHART_APPLET), false);
			isMultiFiles = CSUtil.getBoolean((String) htTasks.get(APIConst.TAG_VERSION_IS_MULTI_FILES), true);
			useTable = CSUtil.getBoolean((String) htTasks.get(APIConst.TAG_VERSION_USE_TABLE), false);
			hasHyperlink = CSUtil.getBoolean((String) htTasks.get(APIConst.TAG_VERSION_HAS_HYPERLINK), true);
			hasPageNumber = CSUtil.getBoolean((String) htTasks.get(APIConst.TAG_VERSION_HAS_PAGE_NUMBER), true);
			relFontSize = CSUtil.getBoolean((String) htTasks.get(APIConst.TAG_VERSION_RELATIVE_FONT_SIZE), false);
			browser = CSUtil.parseInt((String) htTasks.get(APIConst.TAG_VERSION_WEB_BROWSER), 0);
			overflow = CSUtil.parseInt((String) htTasks.get(APIConst.TAG_VERSION_TEXT_OVERFLOW), 1);
			resolution = CSUtil.parseInt((String) htTasks.get(APIConst.TAG_VERSION_HTML_RESOLUTION), -1);
			drilldown = CSUtil.getBoolean((String) htTasks.get(APIConst.TAG_VERSION_DRILLDOWN), false);
			noMarginHtml = CSUtil.getBoolean((String) htTasks.get(APIConst.TAG_VERSION_NO_MARGIN_HTML), false);
			isDhtml = CSUtil.getBoolean((String) htTasks.get(APIConst.TAG_VERSION_IS_DHTML), false);
			formatChart = CSUtil.parseInt((String) htTasks.get(APIConst.TAG_VERSION_FORMAT_CHART), -1);
			addProperties((new StringBuffer()).append(" ToVersionHtml=").append(true).append(" isChartApplet=")
					.append(isChartApplet).append(" isMultiFiles=").append(isMultiFiles).append(" useTable=")
					.append(useTable).append(" hasHyperLink=").append(hasHyperlink).append(" hasPageNumber=")
					.append(hasPageNumber).append(" relFontSize=").append(relFontSize).append(" browser=")
					.append(browser).append(" overflow=").append(overflow).append(" resolution=").append(resolution)
					.append(" drilldown=").append(drilldown).append(" noMarginHtml=").append(noMarginHtml)
					.append(" isDhtml=").append(isDhtml).toString());
		}
		isToVersionXml = CSUtil.getBoolean((String) htTasks.get(APIConst.TAG_TO_VERSION_XML), false);
		if (isToVersionXml) {
			isOnlyData = CSUtil.getBoolean((String) htTasks.get(APIConst.TAG_VERSION_IS_ONLY_DATA), false);
			xsdFile = (String) htTasks.get(APIConst.TAG_VERSION_XSDFILE);
			addProperties((new StringBuffer()).append(" ToVersionXml=").append(true).append(" isOnlyData=")
					.append(isOnlyData).append(" xsdFile=").append(xsdFile).toString());
		}
		isToVersionPdf = CSUtil.getBoolean((String) htTasks.get(APIConst.TAG_TO_VERSION_PDF), false);
		if (isToVersionPdf) {
			noMarginPdf = CSUtil.getBoolean((String) htTasks.get(APIConst.TAG_VERSION_NO_MARGIN_PDF), false);
			printModePdf = CSUtil.getBoolean((String) htTasks.get(APIConst.TAG_VERSION_PRINT_MODE_PDF), false);
			compressImagePdf = CSUtil.parseInt((String) htTasks.get(APIConst.TAG_VERSION_COMPRESS_IMAGE_PDF), -1);
			gifTransparent = CSUtil.getBoolean((String) htTasks.get(APIConst.TAG_VERSION_GIF_TRANSPARENT_PDF), false);
			isTocPdf = CSUtil.getBoolean((String) htTasks.get(APIConst.TAG_VERSION_TOC_PDF), false);
			isDrilldownPdf = CSUtil.getBoolean((String) htTasks.get(APIConst.TAG_VERSION_DRILLDOWN_PDF), false);
			pdfPassword = (String) htTasks.get(APIConst.TAG_VERSION_PDF_PWD);
			// the password itself is masked in the task description
			addProperties((new StringBuffer()).append(" ToVersionPdf=").append(true).append(" noMarginPdf=")
					.append(noMarginPdf).append(" printModePdf=").append(printModePdf).append(" compressImagePdf=")
					.append(compressImagePdf).append(" gifTransparent=").append(gifTransparent).append(" isTocPdf=")
					.append(isTocPdf).append(" isDrilldownPdf=").append(isDrilldownPdf).append(" pdfPassword=")
					.append(pdfPassword != null ? "******" : null).toString());
		}
		isToVersionPs = CSUtil.getBoolean((String) htTasks.get(APIConst.TAG_TO_VERSION_PS), false);
		if (isToVersionPs) {
			noMarginPs = CSUtil.getBoolean((String) htTasks.get(APIConst.TAG_VERSION_NO_MARGIN_PS), false);
			addProperties((new StringBuffer()).append(" ToVersionPs=").append(true).append(" noMarginPs=")
					.append(noMarginPs).toString());
		}
		isToVersionTxt = CSUtil.getBoolean((String) htTasks.get(APIConst.TAG_TO_VERSION_TXT), false);
		if (isToVersionTxt) {
			isNormalText = CSUtil.getBoolean((String) htTasks.get(APIConst.TAG_VERSION_IS_NORMAL_TEXT), true);
			delimiter = (String) htTasks.get(APIConst.TAG_VERSION_DELIMITER);
			charWidth = CSUtil.parseInt((String) htTasks.get(APIConst.TAG_VERSION_CHAR_WIDTH), -1);
			charHeight = CSUtil.parseInt((String) htTasks.get(APIConst.TAG_VERSION_CHAR_HEIGHT), -1);
			txtCompress = CSUtil.getBoolean((String) htTasks.get(APIConst.TAG_VERSION_TXT_COMPRESS), false);
			isQuoteMark = CSUtil.getBoolean((String) htTasks.get(APIConst.TAG_VERSION_IS_QUOTEMARK), false);
			tabDelimited = CSUtil.getBoolean((String) htTasks.get(APIConst.TAG_VERSION_IS_TAB), false);
			hasHeadFoot = CSUtil.getBoolean((String) htTasks.get(APIConst.TAG_VERSION_HASHEADFOOT), false);
			// Read with default false here, so the field's true initializer only survives when
			// text versions are off, and exportVersions skips text in that case.
			forWindows = CSUtil.getBoolean((String) htTasks.get(APIConst.TAG_VERSION_TXT_WINDOWS), false);
			isRepeat = CSUtil.getBoolean((String) htTasks.get(APIConst.TAG_VERSION_IS_REPEAT), false);
			isCsv = CSUtil.getBoolean((String) htTasks.get(APIConst.TAG_VERSION_IS_CSV), false);
			addProperties((new StringBuffer()).append(" ToVersionText=").append(true).append(" isNormalText=")
					.append(isNormalText).append(" delimiter=").append(delimiter).append(" tab delimited=")
					.append(tabDelimited).append(" charWidth=").append(charWidth).append(" charHeight=")
					.append(charHeight).append(" bTxtCompress=").append(txtCompress).append(" isQuoteMark=")
					.append(isQuoteMark).append(" hasHeadFoot=").append(hasHeadFoot).append(" isRepeat=")
					.append(isRepeat).append(" forWindows=").append(forWindows).toString());
		}
		isToVersionXls = CSUtil.getBoolean((String) htTasks.get(APIConst.TAG_TO_VERSION_EXCEL), false);
		if (isToVersionXls) {
			excelWordWrap = CSUtil.parseInt((String) htTasks.get(APIConst.TAG_VERSION_EXCEL_WORDWRAP), 0);
			versionExcel2000 = CSUtil.getBoolean((String) htTasks.get(APIConst.TAG_VERSION_EXCEL2000), false);
			// Default false here, while the field starts true; the initializer only matters with
			// Excel versions off, and exportVersions then skips Excel anyway.
			excelHasShapes = CSUtil.getBoolean((String) htTasks.get(APIConst.TAG_VERSION_HAS_SHAPES), false);
			versionMatchLayout = CSUtil.getBoolean((String) htTasks.get(APIConst.TAG_VERSION_IS_MATCH_LAYOUT), false);
			addProperties((new StringBuffer()).append(" ToVersionExcel=").append(true).append(" isWordWrap=")
					.append(excelWordWrap).append(" versionExcel2000=").append(versionExcel2000).append(" hasShapes=")
					.append(hasShapes).append(" versionMatchLayout=").append(versionMatchLayout).toString());
		}
		isToVersionRtf = CSUtil.getBoolean((String) htTasks.get(APIConst.TAG_TO_VERSION_RTF), false);
		if (isToVersionRtf) {
			noMarginRtf = CSUtil.getBoolean((String) htTasks.get(APIConst.TAG_VERSION_NO_MARGIN_RTF), false);
			addProperties((new StringBuffer()).append(" ToVersionRtf=").append(true).append(" noMarginRtf=")
					.append(noMarginRtf).toString());
		}
		// If the master flag was set but no format was chosen, versioning is turned off, so
		// getOnlyExportToCSV falls through to the mail rules and afterRun skips saveToVersion.
		if (!isToVersionRsd && !isToVersionRst && !isToVersionHtml && !isToVersionXml && !isToVersionPdf
				&& !isToVersionPs && !isToVersionTxt && !isToVersionXls && !isToVersionRtf)
			isToVersion = false;
	}

	/**
	 * Tells the engine whether the run only needs delimited-text output, as getOnlyExportToCSV
	 * decides; it depends on init having set the version and mail flags.
	 */
	protected void setAllowFFP() throws Exception {
		reportEngine.setAllowFFP(getOnlyExportToCSV());
	}

	public boolean hasToEmail() {
		return isToEmail;
	}

	/**
	 * Sends every configured mail through sendMail; a failure is recorded as for fax, with
	 * MAIL_FORMAT marked failed and the exception rethrown to the caller of export.
	 */
	protected void exportToEmail() throws Exception {
		if (!isToEmail)
			return;
		setStatus("Export to Email");

		try {
			sendMail();
			setSucc(TaskSuccInfo.MAIL_FORMAT, true);
			return;
		} catch (Exception exception) {
			setErrorId(true);
			appendError(exception.getMessage());
			setSucc(TaskSuccInfo.MAIL_FORMAT, false);
			throw exception;
		}
	}

	/**
	 * Before the engine exits, writes the page access list when the engine reports one, named from
	 * getRstFile with its extension removed by removeExtName plus .pgn. Any failure there is
	 * swallowed so the superclass exit step still runs.
	 */
	protected void beforEngineExit() throws RemoteException, RptServerException {
		try {
			if (reportEngine.isPageAcl())
				reportEngine.writeACL((new StringBuffer()).append(CSUtil.removeExtName(getRstFile())).append(".pgn")
						.toString());
		} catch (Exception exception) {
		}

		super.beforeEngineExit();
	}

	/**
	 * Stores the printer flag in both ifPrint and isToPrint; hasToPrint reports the latter.
	 */
	private void initPrint(Properties htTasks) {
		ifPrint = CSUtil.getBoolean((String) htTasks.get(APIConst.TAG_TO_PRINTER), false);
		isToPrint = ifPrint;
	}

	/**
	 * Appends the option summaries gathered by addProperties to the superclass text.
	 */
	public String toString() {
		return (new StringBuffer()).append(super.toString()).append(getProperties()).toString();
	}


	/**
	 * Writes the task back into Properties: the superclass entries, then every original task
	 * entry, the mail list, expiry days, version name and the referUser flag. It reads htTasks, so
	 * it has to run between init and afterRun.
	 */
	public Properties toProperties(Properties mainProps) {
		Properties props = super.toProperties(mainProps);
		if (props == null)
			props = new Properties();
		props.putAll(htTasks);

		// CSMail.toProperties adds the mail list, and its result replaces props for the remaining
		// puts.
		props = CSMail.toProperties(mails, props);
		props.put(CSUtil.TAG_EXPIRE_DAYS, String.valueOf(expireDays));
		if (verName != null) {
			props.put(CSUtil.TAG_VER_NAME, verName);
		}

		// The key is removed when referUser is off, so a copy brought in by putAll cannot disagree
		// with the field.
		if (referUser) {
			props.put(CSUtil.TAG_MAIL_TO_REFERUSER, "true");
		} else {
			props.remove(CSUtil.TAG_MAIL_TO_REFERUSER);
		}
		props.put(CSUtil.TAG_EXPIRE_DAYS, String.valueOf(expireDays));
		if (verName != null) {
			props.put(CSUtil.TAG_VER_NAME, verName);
		}

		return props;
	}

	public boolean hasToDisk() {
		return isToDisk;
	}

	/**
	 * Drops the task Properties, deletes the parameter file and runs the superclass cleanup before
	 * saving versions; because init keeps the caller's object, clear empties that object too.
	 */
	protected void afterRun() throws RemoteException {
		if (htTasks != null) {
			htTasks.clear();
			htTasks = null;
		}
		deleteParamFile();

		super.afterRun();

		// saveToVersion runs only when versions are still on after initToVersion and export has
		// created resultFiles.
		if (isToVersion && resultFiles != null)
			saveToVersion();
	}

	/**
	 * Sends the report by mail, logging at level 3 to both the debug and engine logs before and
	 * after. With referUser and a tool built by initMail, one exportToMultiMail call uses the
	 * first entry's query and MailInformation. Otherwise each non-null entry in mails goes out in
	 * its own exportToMail call, and a null list sends nothing.
	 */
	protected void sendMail() throws Exception {
		String str = (new StringBuffer()).append(" report=").append(rpt).append(" catalog=").append(cat)
				.append(" paramFile=").append(paramFile).append(" namedWherePortion=").append(namedWherePortion)
				.append(" wherePortion=").append(wherePortion).toString();
		logDebug(3,
				(new StringBuffer()).append("Before jrengine.exportToMail(...)::").append(str).toString());
		logEngine(3,
				(new StringBuffer()).append("Before jrengine.exportToMail(...)::").append(str).toString());

		if (referUser && mailInfoTool != null) {

			reportEngine.exportToMultiMail(mailQuery, mailInfo);
		} else if (mails != null) {

			for (int ii = 0; ii < mails.size(); ii++) {
				MailInformation info = (MailInformation) mails.elementAt(ii);
				if (info != null) {
					reportEngine.exportToMail(info);
				}
			}

		}
		logDebug(3,
				(new StringBuffer()).append("After jrengine.exportToMail(...)::").append(str).toString());
		logEngine(3,
				(new StringBuffer()).append("After jrengine.exportToMail(...)::").append(str).toString());
	}

	/**
	 * Wraps Class.forName and turns ClassNotFoundException into NoClassDefFoundError; that is an
	 * Error, so the catch of Exception in the static block does not handle it.
	 */
	private static Class loadClass(String classname) {
		try {
			return Class.forName(classname);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	public boolean hasToVersion() {
		return isToVersion;
	}

	/**
	 * Writes the version copies bound to one precision pass into verResultDir, naming each file
	 * outpath plus the format extension. RST and RSD run when their own high-precision setting
	 * equals isHighPrec; HTML, text and XML run only on the low-precision pass; PDF, PostScript,
	 * Excel and RTF run only on the high-precision pass. Since export calls this once per
	 * precision, each enabled format is written once.
	 */
	private void exportVersions(Properties params, String outpath, boolean isHighPrec) throws Exception {
		if (!isToVersion)
			return;
		setStatus("Export to Version");
		String dir = verResultDir;
		String filename = null;

		// Each success adds the format to resultFiles and appends the bare file name plus ; to
		// toVersionFiles; each failure sets hasErrorToVersion, and the method goes on to the next
		// format.
		boolean succ = false;
		if (isToVersionRst && highPrecisionVerRst == isHighPrec) {

			filename = (new StringBuffer()).append(outpath).append(".rst").toString();
			succ = exportToRst(dir, filename, highPrecisionVerRst);
			setSucc(TaskSuccInfo.VERSION_RST_FORMAT, succ);
			if (succ) {
				resultFiles.addFormat(JRResultFiles.RST_FORMAT);
				// The listed name is taken from rstf rather than from filename; the other formats
				// likewise use their own fields.
				toVersionFiles = (new StringBuffer()).append(toVersionFiles)
						.append(CSUtil.getFileNameWithoutDir(rstf)).append(";").toString();
			} else {
				hasErrorToVersion = true;
			}
		}
		if (isToVersionRsd && highPrecisionVerRsd == isHighPrec) {

			filename = (new StringBuffer()).append(outpath).append(".rsd").toString();
			succ = exportToRsd(dir, filename, highPrecisionVerRsd);
			setSucc(TaskSuccInfo.VERSION_RSD_FORMAT, succ);
			if (succ) {
				resultFiles.addFormat(JRResultFiles.RSD_FORMAT);
				toVersionFiles = (new StringBuffer()).append(toVersionFiles)
						.append(CSUtil.getFileNameWithoutDir(rsdf)).append(";").toString();
			} else {

				hasErrorToVersion = true;
			}
		}
		if (isToVersionHtml && !isHighPrec) {
			filename = (new StringBuffer()).append(outpath).append(".html").toString();
			succ = exportToHtml(isDhtml, dir, filename, isChartApplet, isMultiFiles, useTable, hasHyperlink,
					hasPageNumber, relFontSize, browser, drilldown, noMarginHtml, resolution, overflow, formatChart);
			setSucc(TaskSuccInfo.VERSION_HTML_FORMAT, succ);
			if (succ) {
				resultFiles.addFormat(JRResultFiles.HTML_FORMAT);
				String tmpstr = CSUtil.getFileNameWithoutDir(htmf);
				// For multi-file HTML the listed name gets _1 inserted between the base name from
				// removeExtName and the extension from getExtName; for example, base name r
				// becomes r_1 followed by that extension.
				if (isMultiFiles) {
					tmpstr = (new StringBuffer()).append(CSUtil.removeExtName(tmpstr)).append("_1")
							.append(CSUtil.getExtName(tmpstr)).toString();
				}
				toVersionFiles = (new StringBuffer()).append(toVersionFiles).append(tmpstr).append(";").toString();
			} else {

				hasErrorToVersion = true;
			}
		}
		if (isToVersionPdf && isHighPrec) {
			filename = (new StringBuffer()).append(outpath).append(".pdf").toString();
			succ = exportToPdf(dir, filename, noMarginPdf, printModePdf, compressImagePdf, gifTransparent, isTocPdf,
					isDrilldownPdf, pdfPassword);
			setSucc(TaskSuccInfo.VERSION_PDF_FORMAT, succ);
			if (succ) {
				resultFiles.addFormat(JRResultFiles.PDF_FORMAT);
				toVersionFiles = (new StringBuffer()).append(toVersionFiles)
						.append(CSUtil.getFileNameWithoutDir(pdff)).append(";").toString();
			} else {
				hasErrorToVersion = true;
			}
		}
		if (isToVersionTxt && !isHighPrec) {
			// Delimited text with isCsv gets .csv and the CSV format; every other text version
			// gets .txt and the text format, and with isNormalText true, isCsv is ignored.
			filename = (new StringBuffer()).append(outpath).append((!isNormalText && isCsv) ? ".csv" : ".txt")
					.toString();
			succ = exportToText(dir, filename, isNormalText, isRepeat, delimiter, charWidth, charHeight, txtCompress,
					isQuoteMark, hasHeadFoot, forWindows, tabDelimited);
			setSucc(TaskSuccInfo.VERSION_TEXT_FORMAT, succ);
			if (succ) {
				resultFiles.addFormat((!isNormalText && isCsv) ? JRResultFiles.CSV_FORMAT : JRResultFiles.TEXT_FORMAT);
				toVersionFiles = (new StringBuffer()).append(toVersionFiles)
						.append(CSUtil.getFileNameWithoutDir(txtf)).append(";").toString();
			} else {
				hasErrorToVersion = true;
			}
		}
		if (isToVersionPs && isHighPrec) {
			filename = (new StringBuffer()).append(outpath).append(".ps").toString();
			succ = exportToPs(dir, filename, noMarginPs);
			setSucc(TaskSuccInfo.VERSION_PS_FORMAT, succ);
			if (succ) {
				resultFiles.addFormat(JRResultFiles.POSTSCRIPT_FORMAT);
				toVersionFiles = (new StringBuffer()).append(toVersionFiles)
						.append(CSUtil.getFileNameWithoutDir(psf)).append(";").toString();
			} else {
				hasErrorToVersion = true;
			}
		}
		if (isToVersionXls && isHighPrec) {
			filename = (new StringBuffer()).append(outpath).append(".xls").toString();
			succ = exportToXls(dir, filename, excelWordWrap, versionExcel2000, excelHasShapes, versionMatchLayout);
			setSucc(TaskSuccInfo.VERSION_EXCEL_FORMAT, succ);
			if (succ) {
				resultFiles.addFormat(JRResultFiles.EXCEL_FORMAT);
				toVersionFiles = (new StringBuffer()).append(toVersionFiles)
						.append(CSUtil.getFileNameWithoutDir(xlsf)).append(";").toString();
			} else {
				hasErrorToVersion = true;
			}
		}
		if (isToVersionXml && !isHighPrec) {
			filename = (new StringBuffer()).append(outpath).append(".xml").toString();
			succ = exportToXml(dir, filename, isOnlyData, xsdFile);
			setSucc(TaskSuccInfo.VERSION_XML_FORMAT, succ);
			if (succ) {
				resultFiles.addFormat(JRResultFiles.XML_FORMAT);
				toVersionFiles = (new StringBuffer()).append(toVersionFiles)
						.append(CSUtil.getFileNameWithoutDir(xmlf)).append(";").toString();
			} else {
				hasErrorToVersion = true;
			}
		}
		if (isToVersionRtf && isHighPrec) {
			filename = (new StringBuffer()).append(outpath).append(".rtf").toString();
			succ = exportToRtf(dir, filename, noMarginRtf);
			setSucc(TaskSuccInfo.VERSION_RTF_FORMAT, succ);
			if (succ) {
				resultFiles.addFormat(JRResultFiles.RTF_FORMAT);
				toVersionFiles = (new StringBuffer()).append(toVersionFiles)
						.append(CSUtil.getFileNameWithoutDir(rtff)).append(";").toString();
			} else {
				hasErrorToVersion = true;
			}
		}
	}

	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Order matters: the superclass reads the shared settings first, initMail sets the mail flags
	 * that getOnlyExportToCSV reads, and initToVersion may clear isToVersion. A fresh TaskSuccInfo
	 * is created on each init, discarding earlier success marks.
	 */
	public void init(Properties htTasks) throws Exception {
		super.init(htTasks);
		this.htTasks = htTasks;
		initMail(htTasks);
		initToVersion(htTasks);
		initPrint(htTasks);
		setServerInfo(htTasks);
		succInfo = new TaskSuccInfo();
		setPublishType();
	}

	public boolean hasToPrint() {
		return isToPrint;
	}

	/**
	 * Builds one MailInformation per entry from CSMail.getMails, skipping null results, and logs
	 * each entry's options. In referUser mode it parses the query stored under TAG_JRMAIL followed
	 * by 0 and builds the tool and shared MailInformation from it; when that key is absent the
	 * tool stays null and sendMail falls back to the list.
	 */
	private void initMail(Properties htTasks) {
		isToEmail = CSUtil.getBoolean((String) htTasks.get(APIConst.TAG_TO_MAIL), false);
		if (!isToEmail)
			return;
		Vector v = CSMail.getMails(htTasks);
		if (v.size() > 0) {
			mails = new Vector();
			for (int i = 0; i < v.size(); i++) {
				JRMail m = (JRMail) v.elementAt(i);
				// Resets mailLog to this entry's header, for example a line break then mail0: for
				// the first entry, before buildMailInformation appends to it.
				mailLog = (new StringBuffer()).append("\r\nmail").append(i).append(":").toString();
				MailInformation tmpMail = buildMailInformation(m.toProperties(null));
				addProperties(mailLog);
				if (tmpMail != null) {
					mails.addElement(tmpMail);
				}
			}
		}

		referUser = CSUtil.getBoolean((String) htTasks.get(CSUtil.TAG_MAIL_TO_REFERUSER), false);
		if (referUser) {
			mailQuery = (String) htTasks.get((new StringBuffer()).append(CSUtil.TAG_JRMAIL).append(0).toString());
			Properties mq = CSUtil.parseQuery(mailQuery);
			if (mailQuery != null) {
				mailInfoTool = new JRMailInfoTool(mq);
			}
			mailInfo = buildMailInformation(mq);
			if (mailInfoTool != null) {
				mailInfoTool.setMailInfomation(mailInfo);
			}

		}
	}

	/**
	 * Reads one mail format flag, default false, and stores it on the mail whether true or false,
	 * so a later call for the same format overwrites an earlier one.
	 */
	private boolean readMailFormat(MailInformation tmpMail, Properties htMail, String formatName, int format) {
		boolean enabled = CSUtil.getBoolean((String) htMail.get(formatName), false);
		tmpMail.setMailFormat(format, enabled);
		return enabled;
	}

	public boolean isMultiFilesV() {
		return isMultiFiles;
	}

	/**
	 * Returns true only when the selected outputs are delimited text alone. Version settings come
	 * first: with versions on, any other version format gives false, and a text version gives true
	 * only if it is not normal text. For example, a delimited text version alone gives true, and
	 * adding PDF makes it false. The mail flags are checked the same way only when versions are
	 * off; with neither, the superclass decides.
	 */
	protected boolean getOnlyExportToCSV() {
		if (isToVersion) {
			if (isToVersionRst)
				return false;
			if (isToVersionRsd)
				return false;
			if (isToVersionHtml)
				return false;
			if (isToVersionXml)
				return false;
			if (isToVersionPdf)
				return false;
			if (isToVersionPs)
				return false;
			if (isToVersionXls)
				return false;
			if (isToVersionRtf)
				return false;
			if (isToVersionTxt) {
				if (!isNormalText)
					return true;
				else
					return false;
			}
			return false;
		}
		if (isToEmail) {
			if (mailMatchLayout)
				return false;
			if (mailHtml)
				return false;
			if (mailXml)
				return false;
			if (mailPdf)
				return false;
			if (mailPs)
				return false;
			if (mailRtf)
				return false;
			if (mailExcel)
				return false;
			// mailNormalText is true if any mail asked for normal text, so one normal-text mail
			// among delimited ones gives false.
			if (mailTxt) {
				if (!mailNormalText)
					return true;
				else
					return false;
			}
			return false;
		} else {
			return super.getOnlyExportToCSV();
		}

	}

	/**
	 * Two passes: the first uses the engine's current precision, the second the other one. Print
	 * and fax follow whichever pass is high precision, so when the engine starts in low precision
	 * they wait for the second pass. Email goes last, after every file is written.
	 */
	protected void export() throws Exception {
		isRealDir = true;
		String outpath = setArchivePolicy(htTasks);
		// A new result list for this run, rooted at the archive path from setArchivePolicy;
		// exportVersions adds each written format to it.
		resultFiles = new JRResultFiles(outpath, 0L, -1);
		boolean rstHighPrec = reportEngine.isHighPrecision();

		exportToDisk(rstHighPrec);
		exportVersions(htTasks, outpath, rstHighPrec);
		if (rstHighPrec) {
			exportToPrint();
			exportToFax();
		}

		exportToDisk(!rstHighPrec);
		exportVersions(htTasks, outpath, !rstHighPrec);
		if (!rstHighPrec) {
			exportToPrint();
			exportToFax();
		}

		exportToEmail();

	}

	/**
	 * Turns one mail's Properties into a MailInformation: addresses, subject, comment, archive
	 * settings and encoding, then each enabled format with its options. It returns null only for
	 * null input. Every enabled format also sets the matching mail flag on this task and appends
	 * its options to mailLog.
	 */
	private MailInformation buildMailInformation(Properties htMail) {
		if (htMail == null)
			return null;

		String from = null;
		String rcpt = null;
		String cc = null;
		String bcc = null;
		String subject = null;
		String comments = null;
		String mailEncoding = null;
		boolean compress = false;
		int limitSize;

		MailInformation tmpMail = null;

		String archiveName = null;
		String archiveDirname = null;

		from = (String) htMail.get(APIConst.TAG_MAIL_FROM);
		rcpt = (String) htMail.get(APIConst.TAG_MAIL_TO);
		cc = (String) htMail.get(APIConst.TAG_MAIL_CC);
		bcc = (String) htMail.get(APIConst.TAG_MAIL_BCC);
		subject = (String) htMail.get(APIConst.TAG_MAIL_SUBJECT);
		comments = (String) htMail.get(APIConst.TAG_MAIL_COMMENT);
		mailEncoding = (String) htMail.get(APIConst.TAG_MAIL_ENCODING);
		compress = CSUtil.getBoolean((String) htMail.get(CSUtil.TAG_MAIL_COMPRESS), false);
		// The size limit comes from the mail entry, else from the server's mail send size, else
		// 2000, each step used when the earlier value gives no number through CSUtil.parseInt.
		limitSize = CSUtil.parseInt((String) htMail.get(CSUtil.TAG_MAIL_SIZE),
				CSUtil.parseInt(ServerEnv.getMailSendSize(), 2000));
		archiveName = (String) htMail.get(CSUtil.TAG_MAIL_NAME);
		archiveDirname = (String) htMail.get(CSUtil.TAG_MAIL_DIR);

		tmpMail = new MailInformation(from, rcpt, cc, bcc, subject, comments);
		tmpMail.setArchiveCompress(compress);
		tmpMail.setLimitSize(limitSize);
		tmpMail.setFilename(archiveName);
		// An empty folder name is treated like no folder.
		if (archiveDirname != null && archiveDirname.length() > 0) {
			tmpMail.setFolder(archiveDirname);
		}
		// A missing encoding falls back to CSUtil.getUrlEncoding; if that is null too, no encoding
		// is set.
		if (mailEncoding == null) {
			mailEncoding = CSUtil.getUrlEncoding();
		}
		if (mailEncoding != null) {
			tmpMail.setEncoding(mailEncoding);
		}

		mailLog = (new StringBuffer()).append(mailLog).append(" rcpt=").append(rcpt).append(" cc=").append(cc)
				.append(" bcc=").append(bcc).append(" subject=").append(subject).append(" comments=").append(comments)
				.append(" compress=").append(compress).toString();

		// The block runs when either HTML key is on. Because || skips the second call once the
		// first returns true, the HTML key would go unread, so it is read again inside to set its
		// own format.
		if (readMailFormat(tmpMail, htMail, APIConst.TAG_TO_MAIL_HTMLMAIL, 0)
				|| readMailFormat(tmpMail, htMail, APIConst.TAG_TO_MAIL_HTML, 2)) {

			mailHtml = true;
			readMailFormat(tmpMail, htMail, APIConst.TAG_TO_MAIL_HTML, 2);

			boolean multiFilesHtml = CSUtil.getBoolean((String) htMail.get(APIConst.TAG_MAIL_IS_MULTI_FILES), false);
			tmpMail.setMultiFileHtml(multiFilesHtml);
			boolean chartappletHtml = CSUtil.getBoolean((String) htMail.get(APIConst.TAG_MAIL_IS_CHART_APPLET), false);
			tmpMail.setChartappletHtml(chartappletHtml);

			boolean hyperLinkHtml = CSUtil.getBoolean((String) htMail.get(APIConst.TAG_MAIL_HAS_HYPERLINK), false);
			tmpMail.setHyperlink(hyperLinkHtml);
			boolean hasPageNumberHtml = CSUtil.getBoolean((String) htMail.get(APIConst.TAG_MAIL_HAS_PAGE_NUMBER),
					false);
			tmpMail.setPageNumber(hasPageNumberHtml);

			boolean drillDownHtml = CSUtil.getBoolean((String) htMail.get(APIConst.TAG_MAIL_DRILLDOWN), false);
			tmpMail.setDrillDownHtml(drillDownHtml);

			boolean useTableHtml = CSUtil.getBoolean((String) htMail.get(APIConst.TAG_MAIL_USE_TABLE), false);
			tmpMail.setTableFormatHtml(useTableHtml);

			boolean fontSizeHtml = CSUtil.getBoolean((String) htMail.get(APIConst.TAG_MAIL_RELATIVE_FONT_SIZE), false);
			// The stored option is relative font size, so the absolute setting is its inverse:
			// true here gives false there.
			tmpMail.setAbsoluteFontSize(!fontSizeHtml);
			boolean noMarginHtml = CSUtil.getBoolean((String) htMail.get(APIConst.TAG_MAIL_NO_MARGIN_HTML), false);
			tmpMail.setNoMarginHtml(noMarginHtml);

			boolean isDhtml = CSUtil.getBoolean((String) htMail.get(APIConst.TAG_MAIL_IS_DHTML), false);

			int iBrowser = CSUtil.parseInt((String) htMail.get(APIConst.TAG_MAIL_WEB_BROWSER), 0);
			tmpMail.setBrowser(iBrowser);

			int iOverflow = CSUtil.parseInt((String) htMail.get(APIConst.TAG_MAIL_TEXT_OVERFLOW), 1);
			tmpMail.setOverflowType(iOverflow);

			int resolutionValue = CSUtil.parseInt((String) htMail.get(APIConst.TAG_MAIL_HTML_RESOLUTION), -1);
			tmpMail.setHtmlResolution(resolutionValue);
			// The custom output name passes through getValidFile; a null result skips setting it.
			String htmlDir = getValidFile(htMail.getProperty(APIConst.TAG_MAIL_HTML_FILE));
			if (htmlDir != null)
				tmpMail.setMailFileNames(CSUtil.TAG_HTML, htmlDir);
			CSUtil.parseInt((String) htMail.get(APIConst.TAG_MAIL_FORMAT_CHART), -1);

			mailLog = (new StringBuffer()).append(mailLog).append("   \r\nhtmlMail=").append(true)
					.append(" multiFiles=").append(multiFilesHtml).append(" isChartApplet=").append(chartappletHtml)
					.append(" hasHyperlink=").append(hyperLinkHtml).append(" hasPageNumber=").append(hasPageNumberHtml)
					.append(" drillDownHtml=").append(drillDownHtml).append(" useTable=").append(useTableHtml)
					.append(" fontSize=").append(fontSizeHtml).append(" noMarginHtml=").append(noMarginHtml)
					.append(" isDhtml=").append(isDhtml).append(" iBrowser=").append(iBrowser).append(" iOverflow=")
					.append(iOverflow).append(" resolutionValue=").append(resolutionValue).toString();
		}
		if (readMailFormat(tmpMail, htMail, APIConst.TAG_TO_MAIL_RST, 4)) {
			mailMatchLayout = true;
			String rstdir = getValidFile(htMail.getProperty(APIConst.TAG_MAIL_RST_DIR));
			if (rstdir != null)
				tmpMail.setMailFileNames(CSUtil.TAG_RST, rstdir);
			tmpMail.setIsPrecise(4, CSUtil.getBoolean(htMail.getProperty(APIConst.TAG_MAIL_RST_HIGH_PRECISION), false));
			mailLog = (new StringBuffer()).append(mailLog).append("   \r\nRst=").append(true).toString();
		}
		if (readMailFormat(tmpMail, htMail, APIConst.TAG_TO_MAIL_PDF, 3)) {
			mailPdf = true;
			boolean noMargeinPdf = CSUtil.getBoolean((String) htMail.get(APIConst.TAG_MAIL_NO_MARGIN_PDF), false);
			tmpMail.setNoMarginPDF(noMargeinPdf);
			int compressImagePdf = CSUtil.parseInt((String) htMail.get(APIConst.TAG_MAIL_COMPRESS_IMAGE_PDF), -1);
			tmpMail.setCompressImage(compressImagePdf);
			boolean transparentImagePdf = CSUtil
					.getBoolean((String) htMail.get(APIConst.TAG_MAIL_GIF_TRANSPARENT_PDF), false);
			tmpMail.setTransparentImage(transparentImagePdf);
			boolean printModePdf = CSUtil.getBoolean((String) htMail.get(APIConst.TAG_MAIL_PRINT_MODE_PDF), false);
			tmpMail.setPrintModePDF(printModePdf);
			boolean isTocPdf = CSUtil.getBoolean((String) htMail.get(APIConst.TAG_MAIL_TOC_PDF), false);
			tmpMail.setToc(isTocPdf);
			boolean isDrillDownPdf = CSUtil.getBoolean((String) htMail.get(APIConst.TAG_MAIL_DRILLDOWN_PDF), false);
			tmpMail.setDrill(isDrillDownPdf);
			String pdfDir = getValidFile(htMail.getProperty(APIConst.TAG_MAIL_PDF_FILE));
			if (pdfDir != null)
				tmpMail.setMailFileNames(CSUtil.TAG_PDF, pdfDir);
			tmpMail.setPdfPassword((String) htMail.get(APIConst.TAG_MAIL_PDF_PWD));
			mailLog = (new StringBuffer()).append(mailLog).append("   \r\nPdf=").append(true)
					.append("  noMargeinPdf=").append(noMargeinPdf).append(" compressImagePdf=").append(compressImagePdf)
					.append(" transparentImage=").append(transparentImagePdf).append(" printModePdf=")
					.append(printModePdf).append(" isTocPdf=").append(isTocPdf).append(" isDrilldownPdf=")
					.append(isDrillDownPdf).toString();
		}

		// Like the other mail flags, mailTxt and mailNormalText stay true once any mail enables
		// them.
		boolean isTxt = CSUtil.getBoolean((String) htMail.get(APIConst.TAG_TO_MAIL_TXT), false);

		if (isTxt) {
			mailTxt = true;
			String textDir = getValidFile(htMail.getProperty(APIConst.TAG_MAIL_TEXT_FILE));
			if (textDir != null)
				tmpMail.setMailFileNames(CSUtil.TAG_TEXT, textDir);
			boolean isForWindows = CSUtil.getBoolean((String) htMail.get(APIConst.TAG_MAIL_TXT_WINDOWS), false);
			tmpMail.setForWindows(isForWindows);
			// Normal text defaults to true, so a text mail without this key becomes normal text
			// with format 1; otherwise it is delimited text with format 5.
			boolean isNormalTxt = CSUtil.getBoolean((String) htMail.get(APIConst.TAG_MAIL_IS_NORMAL_TEXT), true);
			mailNormalText = mailNormalText || isNormalTxt;
			if (isNormalTxt) {
				tmpMail.setMailFormat(1, true);
				boolean txtCompress = CSUtil.getBoolean((String) htMail.get(APIConst.TAG_MAIL_TXT_COMPRESS), false);
				tmpMail.setCompressText(txtCompress);
				int charWidth = CSUtil.parseInt((String) htMail.get(APIConst.TAG_MAIL_CHAR_WIDTH), -1);
				tmpMail.setCharWidth(charWidth);
				int charHeight = CSUtil.parseInt((String) htMail.get(APIConst.TAG_MAIL_CHAR_HEIGHT), -1);
				tmpMail.setCharHeight(charHeight);
				int resolutionText = CSUtil.parseInt((String) htMail.get(APIConst.TAG_MAIL_RESOLUTION), -1);
				tmpMail.setResolution(resolutionText);
				mailLog = (new StringBuffer()).append(mailLog).append("   \r\nplaintTxt=").append(true)
						.append(" txtCompress=").append(txtCompress).append(" charWidth=").append(charWidth)
						.append(" charHeight=").append(charHeight).append(" resolution=").append(resolutionText)
						.toString();
			} else {
				tmpMail.setMailFormat(5, true);
				boolean isRepeat = CSUtil.getBoolean((String) htMail.get(APIConst.TAG_MAIL_REPEAT), false);
				tmpMail.setRepeatText(isRepeat);
				boolean isQuoteMark = CSUtil.getBoolean((String) htMail.get(APIConst.TAG_MAIL_IS_QUOTEMARK), false);
				tmpMail.setQuoteMark(isQuoteMark);
				boolean hasHeadFoot = CSUtil.getBoolean((String) htMail.get(APIConst.TAG_MAIL_HASHEADFOOT), false);
				tmpMail.setKeepHeadFoot(hasHeadFoot);

				boolean txtCompress = CSUtil.getBoolean((String) htMail.get(APIConst.TAG_MAIL_TXT_COMPRESS), false);
				tmpMail.setCompressText(txtCompress);

				String del = (String) htMail.get(APIConst.TAG_MAIL_DELIMITER);
				// The delimiter is the first character of the given string, or a space when the
				// string is missing or empty; the tab flag overrides it with the tab that the %09
				// percent escape decodes to.
				char cDel = ' ';
				if (del != null && del.length() > 0) {
					cDel = del.charAt(0);
				}
				boolean isTab = CSUtil.getBoolean((String) htMail.get(APIConst.TAG_MAIL_IS_TAB), false);
				if (isTab) {
					cDel = BaseHttpUtil.decodeEsc("%09").charAt(0);
				}
				tmpMail.setDelimiter(cDel);
				mailLog = (new StringBuffer()).append(mailLog).append("   \r\nText=").append(true)
						.append("  isNormalText=").append(false).append(" repeat=").append(isRepeat)
						.append(" quoteMark=").append(isQuoteMark).append(" headFoot=").append(hasHeadFoot)
						.append(" compressText=").append(txtCompress).append(" delimiter=").append(cDel)
						.append(" forWindows=").append(isForWindows).toString();
			}
		}
		if (readMailFormat(tmpMail, htMail, APIConst.TAG_TO_MAIL_EXCEL, 7)) {
			mailExcel = true;
			int wordWrapExcel = CSUtil.parseInt((String) htMail.get(APIConst.TAG_MAIL_EXCEL_WORDWRAP), 0);
			tmpMail.setWordWrap(wordWrapExcel);
			boolean excel2000 = CSUtil.getBoolean((String) htMail.get(APIConst.TAG_MAIL_EXCEL2000), false);
			tmpMail.setIsBiff8(excel2000);
			// The shapes flag is passed on as 1 or 0.
			tmpMail.setExcelParam(CSUtil.getBoolean((String) htMail.get(APIConst.TAG_MAIL_HAS_SHAPES), false) ? 1 : 0);
			String excelDir = getValidFile(htMail.getProperty(APIConst.TAG_MAIL_EXCEL_FILE));
			if (excelDir != null)
				tmpMail.setMailFileNames(CSUtil.TAG_EXCEL, excelDir);
			tmpMail.setMatchLayout(CSUtil.getBoolean((String) htMail.get(APIConst.TAG_MAIL_MATCH_LAYOUT), false));
			mailLog = (new StringBuffer()).append(mailLog).append("   \r\nExcel=").append(true)
					.append("  wordWrap=").append(wordWrapExcel).append(" excel2000=").append(excel2000).toString();
		}
		if (readMailFormat(tmpMail, htMail, APIConst.TAG_TO_MAIL_PS, 6)) {
			mailPs = true;
			boolean noMargeinPs = CSUtil.getBoolean((String) htMail.get(APIConst.TAG_MAIL_NO_MARGIN_PS), false);
			tmpMail.setNoMarginPS(noMargeinPs);
			String psDir = getValidFile(htMail.getProperty(APIConst.TAG_MAIL_PS_FILE));
			if (psDir != null)
				tmpMail.setMailFileNames(CSUtil.TAG_PS, psDir);
			mailLog = (new StringBuffer()).append(mailLog).append("   \r\nPostScript=").append(true)
					.append("  noMarginPs=").append(noMargeinPs).toString();
		}
		if (readMailFormat(tmpMail, htMail, APIConst.TAG_TO_MAIL_RTF, 8)) {
			mailRtf = true;
			boolean noMarginRtf = CSUtil.getBoolean((String) htMail.get(APIConst.TAG_MAIL_NO_MARGIN_RTF), false);
			tmpMail.setNoMarginRTF(noMarginRtf);
			String rtfDir = getValidFile(htMail.getProperty(APIConst.TAG_MAIL_RTF_FILE));
			if (rtfDir != null)
				tmpMail.setMailFileNames(CSUtil.TAG_RTF, rtfDir);
			mailLog = (new StringBuffer()).append(mailLog).append("   \r\nRtf=").append(true).append("  noMarginRtf=")
					.append(noMarginRtf).toString();
		}
		if (readMailFormat(tmpMail, htMail, APIConst.TAG_TO_MAIL_XML, 9)) {
			mailXml = true;
			boolean onlyDataXml = CSUtil.getBoolean((String) htMail.get(APIConst.TAG_MAIL_IS_ONLY_DATA), false);
			tmpMail.setOnlyDataXML(onlyDataXml);
			String xsdFile = (String) htMail.get(APIConst.TAG_MAIL_XSDFILE);
			tmpMail.setXSDFile(xsdFile);
			String xmlDir = getValidFile(htMail.getProperty(APIConst.TAG_MAIL_XML_FILE));
			if (xmlDir != null)
				tmpMail.setMailFileNames(CSUtil.TAG_XML, xmlDir);
			mailLog = (new StringBuffer()).append(mailLog).append("   \r\nXml=").append(true)
					.append("  onlyDataXml=").append(onlyDataXml).append(" xsdFile=").append(xsdFile).toString();
		}
		// An archive name is applied only when the key is non-empty and getValidFile returns a
		// name for it.
		if (htMail.getProperty(APIConst.TAG_MAIL_ARCHIVE_FILE) != null
				&& htMail.getProperty(APIConst.TAG_MAIL_ARCHIVE_FILE).length() > 0) {
			String zipFileName = getValidFile(htMail.getProperty(APIConst.TAG_MAIL_ARCHIVE_FILE));
			if (zipFileName != null)
				tmpMail.setMailFileNames(CSUtil.TAG_ARCHIVE, zipFileName);
		}
		return tmpMail;
	}

}
