package jet.report.mail;

import guitools.MsgBox;

import java.awt.Frame;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

import jet.Env;
import jet.JResource;
import jet.bean.ExcelParameter;
import jet.bean.MailInformation;
import jet.datastream.Communicator;
import jet.export.excel.NewExcelExport;
import jet.export.text.ExportToText;
import jet.export.text.SDFText;
import jet.export.xml.ExportToXML;
import jet.log.JRLogger;
import jet.pdf.PDFTransfer;
import jet.ps.PSTransfer;
import jet.report.html.ExportToDhtml;
import jet.report.html.ExportToHtml;
import jet.report.html.ExportToHtml0;
import jet.report.html.ExportToHtml1;
import jet.report.pdf.itext.ExportToPDF;
import jet.report.rtf.ExportToRtf;
import jet.report.xls.ExportToXlsBiff8;

/**
 * Exports a report into one or more formats and sends the resulting files by mail
 *through the SMTP server configured in <code>mailconfig</code>.
 */

public class mail {
	public final static String[] mailformat = mailconfig.mailformat;

	public final static int mailBodyMaxSize = 1;
	private boolean splitPdf = false;// send each exported PDF part in its own mail

	private Frame parentFrame;
	private Communicator communicator;
	private String reportPath;
	private String sender = "";
	private Vector toAddresses;
	private Vector ccAddresses;
	private Vector bccAddresses;
	private String body = "";
	private String subject;
	private String pdfPassword = null;

	private boolean zipAttachments;
	private boolean chartApplet;
	private boolean noMargin;
	private boolean transparentImage;
	private boolean toc;
	private boolean drill;
	private boolean printMode;

	int formatType;
	int charWidth = -1;
	int charHeight = -1;
	int imageQuality;

	/**
	 * The zip built for the current message, deleted once that message is done.
	 */
	private File attachFile;
	private File workDir;
	String tempName;
	/**
	 * Files that sendMessage deletes after each message; exportToTemp replaces the list.
	 */
	private Vector createdFiles = new Vector();
	private Vector reservedFiles = new Vector();

	private boolean onlyDataXml = true;
	private String xsdFile = null;

	private boolean keepHeadFoot = true;

	private boolean compressText = false;
	private boolean forWindows = true;
	private boolean tableFormatHtml = false;
	private int wordWrap;
	private boolean biff8;
	private int excelParam;

	private boolean matchLayout = true;

	private String encoding = null;

	private MailInformation info;
	private boolean multiFile;
	protected boolean absolute;
	protected boolean pageno;
	protected boolean hyperlink;
	protected boolean bincdrilldownfile;
	protected boolean noMarginHtml;
	int browser;
	int textResolution = -1;
	int resolution = -1;
	int overflowType = 1;
	protected boolean bRepeat;
	protected boolean quoteMark;
	char delimiter = ',';
	protected boolean noMarginPDF;
	protected boolean noMarginPS;
	protected boolean noMarginRTF;
	String subFolder;
	String attachmentName;
	private boolean ownsTempDir = false;
	/**
	 * True means init() has not run yet, or its work directory has been removed since.
	 */
	private boolean initialized = true;
	private final static JRLogger logger = (JRLogger) JRLogger
			.getLogger(mail.class.getName());
	/**
	 * Starts true, so the first send() or setNextInformation exports the report given to the
	 * constructor.
	 */
	boolean pendingSend = true;
	private List attachments;
	/**
	 * In bytes; -1 means no size limit.
	 */
	private long maxSize = -1;
	List htmlFiles = null;
	private String cachedName;

	/**
	 * Constructs a Mail for the report at <code>reportPath</code>.
	 * @param communicator the Communicator of the report to be exported
	 * @param reportPath path of the report template
	 */
	public mail(Communicator communicator, String reportPath) {
		this.communicator = communicator;
		this.reportPath = reportPath;
	}

	/**
	 * Constructs a Mail with a communicator, encoding and report path.
	 * @param communicator the Communicator of the report to be exported
	 * @param reportPath the path of the report template
	 * @param encoding the charset's name that is used for converting characters into bytes
	 */

	public mail(Communicator communicator, String reportPath, String encoding) {
		this(communicator, reportPath);
		this.encoding = encoding;
	}

	/**
	 * Constructs a Mail with a parent Frame used for error dialogs.
	 * @param parentFrame owner Frame of the error dialogs
	 * @param communicator the Communicator of the report to be exported
	 * @param tempDir not used
	 * @param reportPath the path of the report template
	 * @param chartApplet whether charts are exported as applets in HTML
	 */
	public mail(Frame parentFrame, Communicator communicator, String tempDir, String reportPath, boolean chartApplet) {
		this(communicator, reportPath);
		this.parentFrame = parentFrame;
		this.chartApplet = chartApplet;
	}

	/**
	 * Constructs a Mail with a parent Frame and the no-margin export mode.
	 * @param parentFrame owner Frame of the error dialogs
	 * @param communicator the Communicator of the report to be exported
	 * @param tempDir not used
	 * @param reportPath the path of the report template
	 * @param appletChart whether charts are exported as applets in HTML
	 * @param noMargin whether exports leave out the page margins
	 */
	public mail(Frame parentFrame, Communicator communicator, String tempDir, String reportPath, boolean appletChart, boolean noMargin) {
		this(parentFrame, communicator, tempDir, reportPath, appletChart);
		this.noMargin = noMargin;
	}

	/**
	 * Constructs a Mail with a parent Frame, no-margin mode and the text size.
	 * @param parentFrame owner Frame of the error dialogs
	 * @param communicator the Communicator of the report to be exported
	 * @param tempDir not used
	 * @param reportPath the path of the report template
	 * @param appletChart whether charts are exported as applets in HTML
	 * @param noMargin whether exports leave out the page margins
	 * @param charWidth the width of the text output in characters
	 * @param charHeight the height of the text output in characters
	 */
	public mail(Frame parentFrame, Communicator communicator, String tempDir, String reportPath, boolean appletChart, boolean noMargin, int charWidth, int charHeight) {
		this(parentFrame, communicator, tempDir, reportPath, appletChart, noMargin);

		this.charWidth = charWidth;
		this.charHeight = charHeight;
	}

	/**
	 * Constructs a Mail with a parent Frame, no-margin mode and the PDF print mode.
	 * @param parentFrame owner Frame of the error dialogs
	 * @param communicator the Communicator of the report to be exported
	 * @param tempDir not used
	 * @param reportPath the path of the report template
	 * @param chartApplet whether charts are exported as applets in HTML
	 * @param noMargin whether exports leave out the page margins
	 * @param transparentImage used as the PDF print mode
	 */

	public mail(Frame parentFrame, Communicator communicator, String tempDir, String reportPath, boolean chartApplet, boolean noMargin, boolean transparentImage) {
		this(parentFrame, communicator, tempDir, reportPath, chartApplet, noMargin, transparentImage, -1);
	}

	/**
	 * Constructs a Mail with a parent Frame, no-margin mode, PDF print mode and image quality.
	 * @param parentFrame owner Frame of the error dialogs
	 * @param communicator the Communicator of the report to be exported
	 * @param tempDir not used
	 * @param reportPath the path of the report template
	 * @param appletChart whether charts are exported as applets in HTML
	 * @param noMargin whether exports leave out the page margins
	 * @param printMode whether the PDF is created in print mode
	 * @param displayQuality image quality of the PDF file
	 */

	public mail(Frame parentFrame, Communicator communicator, String tempDir, String reportPath, boolean appletChart, boolean noMargin, boolean printMode, int displayQuality) {
		this(parentFrame, communicator, tempDir, reportPath, appletChart, noMargin);
		this.printMode = printMode;
		this.imageQuality = displayQuality;
	}

	/**
	 * Exports the report and sends it. If sending fails and a parent Frame is set,
	 *an error dialog is shown before the exception is rethrown.
	 */
	public void send(String sender, String to, String cc, String bcc, String subject, String mailBody, boolean needCompress, int format, boolean noMargin, int charWidth, int charHeight, boolean printMode, int displayQuality, boolean onlyDataXML, String xsdFilename, boolean bHeadAndFoot, boolean bTransparent, boolean bCompressWhite, boolean tableFormatHtml, int wordWrap, boolean biff8, int excelParam, boolean toc, boolean drill) throws Exception {
		this.sender = sender;
		// A null or empty list leaves the previous value in place, so addresses from an earlier
		// send on this object carry over.
		if (to != null && !to.equals("")) {
			this.toAddresses = mailtools.parseAddress(to);
		}

		if (cc != null && !cc.equals("")) {
			this.ccAddresses = mailtools.parseAddress(cc);
		}

		if (bcc != null && !bcc.equals("")) {
			this.bccAddresses = mailtools.parseAddress(bcc);
		}

		if (subject == null) {
			subject = "";
		}
		this.subject = subject;

		if (mailBody == null) {
			mailBody = "";
		}
		this.body = mailBody;
		this.zipAttachments = needCompress;
		this.formatType = format;
		this.noMargin = noMargin;
		this.charWidth = charWidth;
		this.charHeight = charHeight;
		this.printMode = printMode;
		this.imageQuality = displayQuality;
		this.onlyDataXml = onlyDataXML;
		this.xsdFile = xsdFilename;
		this.keepHeadFoot = bHeadAndFoot;
		this.transparentImage = bTransparent;
		this.compressText = bCompressWhite;
		this.tableFormatHtml = tableFormatHtml;
		this.wordWrap = wordWrap;
		this.biff8 = biff8;
		this.excelParam = excelParam;
		this.toc = toc;
		this.drill = drill;

		Vector exportFiles = exportToTemp();

		try {
			sendAll(exportFiles, null, splitPdf);
		} catch (Exception e) {
			// The dialog appears only when there is a parent Frame; the exception is rethrown
			// either way.
			if (parentFrame != null) {
				new MsgBox(parentFrame, JResource.getDlgText("mail", "err"), e.getMessage(), 0);
			}

			throw e;
		}
	}

	/**
	 * Exports the report and sends it. If sending fails and a parent Frame is set,
	 *an error dialog is shown before the exception is rethrown.
	 */
	public void send(String to, String cc, String bcc, String subject, String mailBody, boolean needCompress, int format, boolean noMargin, int charWidth, int charHeight, boolean printMode, int displayQuality, boolean onlyDataXML, String xsdFilename, boolean bHeadAndFoot, boolean bTransparent, boolean bCompressWhite, int wordWrap, boolean biff8, int excelParam, boolean toc, boolean drill) throws Exception {
		if (to != null && !to.equals("")) {
			this.toAddresses = mailtools.parseAddress(to);
		}

		if (cc != null && !cc.equals("")) {
			this.ccAddresses = mailtools.parseAddress(cc);
		}

		if (bcc != null && !bcc.equals("")) {
			this.bccAddresses = mailtools.parseAddress(bcc);
		}

		if (subject == null) {
			subject = "";
		}
		this.subject = subject;

		if (mailBody == null) {
			mailBody = "";
		}
		this.body = mailBody;
		this.zipAttachments = needCompress;
		this.formatType = format;
		this.noMargin = noMargin;
		this.charWidth = charWidth;
		this.charHeight = charHeight;
		this.printMode = printMode;
		this.imageQuality = displayQuality;
		this.onlyDataXml = onlyDataXML;
		this.xsdFile = xsdFilename;
		this.keepHeadFoot = bHeadAndFoot;
		this.transparentImage = bTransparent;
		this.compressText = bCompressWhite;
		this.wordWrap = wordWrap;
		this.biff8 = biff8;
		this.excelParam = excelParam;
		this.toc = toc;
		this.drill = drill;

		Vector exportFiles = exportToTemp();

		try {
			sendAll(exportFiles, null, splitPdf);
		} catch (Exception e) {
			if (parentFrame != null) {
				new MsgBox(parentFrame, JResource.getDlgText("mail", "err"), e.getMessage(), 0);
			}

			throw e;
		}
	}

	/**
	 * Sends the given files, together with the exported report if a report path is set.
	 */
	public void send(String to, String cc, String bcc, String subject, String mailBody, boolean needCompress, int format, Vector files) throws Exception {
		if (to != null && !to.equals("")) {
			this.toAddresses = mailtools.parseAddress(to);
		}

		if (cc != null && !cc.equals("")) {
			this.ccAddresses = mailtools.parseAddress(cc);
		}

		if (bcc != null && !bcc.equals("")) {
			this.bccAddresses = mailtools.parseAddress(bcc);
		}

		if (subject == null) {
			subject = "";
		}
		this.subject = subject;

		if (mailBody == null) {
			mailBody = "";
		}
		this.body = mailBody;
		this.zipAttachments = needCompress;
		this.formatType = format;

		Vector exportFiles = null;
		// Without a report path, only the given files are sent.
		if (reportPath != null) {
			exportFiles = exportToTemp();
		}

		sendAll(exportFiles, files, splitPdf);
	}

	/**
	 * Sends the given files from the given sender, together with the exported report
	 *if a report path is set.
	 */
	public void send(String sender, String to, String cc, String bcc, String subject, String mailBody, boolean needCompress, int format, Vector files) throws Exception {
		this.sender = sender;
		if (to != null && !to.equals("")) {
			this.toAddresses = mailtools.parseAddress(to);
		}

		if (cc != null && !cc.equals("")) {
			this.ccAddresses = mailtools.parseAddress(cc);
		}

		if (bcc != null && !bcc.equals("")) {
			this.bccAddresses = mailtools.parseAddress(bcc);
		}

		if (subject == null) {
			subject = "";
		}
		this.subject = subject;

		if (mailBody == null) {
			mailBody = "";
		}
		this.body = mailBody;
		this.zipAttachments = needCompress;
		this.formatType = format;

		Vector exportFiles = null;
		if (reportPath != null) {
			exportFiles = exportToTemp();
		}

		sendAll(exportFiles, files, splitPdf);
	}

	/**
	 * Sets all the mail's information that send a report at one time through
	 *MailInformation.
	 * @param info a collection of all the mail's information that need to be transferred
	 */
	public void setMailInformation(MailInformation info) {
		this.info = (MailInformation) info.clone();
		// The limit is given in KB; 500 gives 512000 bytes. Zero or a negative value leaves
		// maxSize non-positive, which turns splitting off in sendFiles.
		maxSize = this.info.getLimitSize() * 1024L; // KB
		sender = this.info.getMailFrom();

		if (this.info.getMailTo() != null && this.info.getMailTo().length() != 0) {
			this.toAddresses = mailtools.parseAddress(this.info.getMailTo());
		}

		if (this.info.getCarbonCopy() != null && this.info.getCarbonCopy().length() != 0) {
			this.ccAddresses = mailtools.parseAddress(this.info.getCarbonCopy());
		}

		if (this.info.getBlindCarbonCopy() != null && this.info.getBlindCarbonCopy().length() != 0) {
			this.bccAddresses = mailtools.parseAddress(this.info.getBlindCarbonCopy());
		}

		subject = this.info.getSubject() == null ? "" : this.info.getSubject();
		body = this.info.getComments() == null ? "" : this.info.getComments();
		zipAttachments = this.info.isArchiveCompress();
		encoding = this.info.getEncoding();
	}

	/**
	 * Exports the pending report in the formats chosen by the MailInformation
	 *and sends everything collected so far.
	 * @exception Exception is thrown in the process of generating or sending the report
	 */
	public void send() throws Exception {
		// The pending report is exported only once. Results add up in attachments across
		// setNextInformation calls and are sent together here.
		if (pendingSend) {
			List exportFiles = exportAll();
			collectFiles(exportFiles);
			pendingSend = false;
		}

		sendFiles(htmlFiles, attachments);
	}

	/**
	 * Sets the mail information and sends the report.
	 */
	public void send(MailInformation info) throws Exception {
		setMailInformation(info);
		send();
	}

	/**
	 * Exports one format for the MailInformation path; ext is the format index from exportAll.
	 * Returns null when communicator is null. Format 0 fills htmlFiles and returns null.
	 */
	private List exportFormat(int ext, Communicator communicator) throws Exception {
		if (communicator == null) {
			return null;
		}

		List vct = null;
		String tempDir = workDir.getAbsolutePath();
		switch (ext) {
		case 0:
			// HTML used as the mail body
			try {
				ExportToHtml0 html = new ExportToHtml(communicator, tempDir, "mail.html", false, false, false, true, true);
				html.setSeparator(false, false);
				html.setAbsoluteFontSize(true);
				html.setBrowser(info.getBrowser());
				html.setResolution(info.getResolution());
				html.setOverflowType(info.getOverflowType());
				// Kept in htmlFiles to become the mail body; a later format-0 export replaces it.
				htmlFiles = html.publish();
			} catch (IOException e) {
				MsgBox.promptError(parentFrame, JResource.getMessage("JET_4", e.getMessage()));
				throw e;
			}

			break;
		case 1:
			String fileName = withExtension(resolveName(mailconfig.TAG_TEXT), ".txt");

			try {
				File attachement = new File(tempDir, fileName);
				String result = new ExportToText(this.communicator, attachement.getPath(), info.getCharWidth(), info.getCharHeight(), info.isCompresstext(), info.getResolution(), info.isForWindows()).publish();
				vct = new Vector();
				vct.add(result);
			} catch (Exception e) {
				if (logger.isErrorEnabled()) {
					logger.error("", e);
				}

				throw e;
			}

			break;
		case 2:
			String htmlFile = withExtension(resolveName(mailconfig.TAG_HTML), ".html");

			try {
				ExportToHtml0 html;

				if (info.isTableFormatHtml()) {
					html = new ExportToHtml1(this.communicator, tempDir, htmlFile, info.isChartApplet(), info.isMultiFileHtml(), info.isDrilldownHtml(), noMargin || info.isNoMarginHtml(), false);
				} else {
					html = new ExportToHtml(this.communicator, tempDir, htmlFile, info.isChartApplet(), info.isMultiFileHtml(), info.isDrilldownHtml(), noMargin || info.isNoMarginHtml(), false);
				}

				html.setSeparator(info.isHyperlink(), info.hasPageNumber());
				html.setAbsoluteFontSize(info.isAbsoluteFontSize());
				html.setBrowser(info.getBrowser());
				html.setResolution(info.getHtmlResolution());
				html.setOverflowType(info.getOverflowType());
				vct = html.publish();
			} catch (IOException e) {
				MsgBox.promptError(parentFrame, JResource.getMessage("JET_4", e.getMessage()));
				throw e;
			}

			break;
		case 3:
			String pdfFile = withExtension(resolveName(mailconfig.TAG_PDF), ".pdf");

			try {
				File attachement = new File(tempDir, pdfFile);

				if (info.isPrintModePDF()) {
					vct = new Vector();
					new PDFTransfer(attachement.getPath(), this.communicator, noMargin || info.isNoMarginPDF(), info.getCompressImage(), info.isTransparentImage()).publishBackground();
					vct.add(attachement.getPath());
				} else {
					String PDFSource = attachement.getPath();
					ExportToPDF toPDF = new ExportToPDF(this.communicator, PDFSource, noMargin || info.isNoMarginPDF(), info.getCompressImage(), info.isTransparentImage(), info.isToc(), info.isDrill(), info.getPdfPassword());
					int maxMailLength = mailconfig.maxMailSize - 1;

					if (mailconfig.maxMailSize > 0) {
						this.splitPdf = true;
						// The part limit is mailconfig.maxMailSize minus one, but at least 1: 10
						// gives 9, 1 gives 1. Any positive limit also makes sendAll put each PDF
						// part in its own mail.
						toPDF.maxSizeofPDF = mailconfig.maxMailSize > 1 ? maxMailLength : 1;
					} else {
						toPDF.maxSizeofPDF = -1;
					}

					vct = toPDF.publish();
				}
			} catch (Exception e) {
				if (logger.isErrorEnabled()) {
					logger.error("", e);
				}

				throw e;
			}

			break;
		case 4:
			String rstFile = withExtension(resolveName(mailconfig.TAG_RST), ".rst");

			try {
				File attachement = new File(tempDir, rstFile);
				this.communicator.saveTo(attachement.getPath());
				vct = new Vector();
				vct.add(attachement.getPath());
			} catch (IOException e) {
				if (logger.isErrorEnabled()) {
					logger.error("", e);
				}

				throw e;
			}

			break;
		case 6:
			String psFile = withExtension(resolveName(mailconfig.TAG_PS), ".ps");

			try {
				File attachement = new File(tempDir, psFile);

				String result = new PSTransfer(attachement.getPath(), this.communicator, noMargin || info.isNoMarginPS()).publishBackground();
				vct = new Vector();
				vct.add(result);
			} catch (Exception e) {
				if (logger.isErrorEnabled()) {
					logger.error("", e);
				}

				throw e;
			}

			break;
		case 7:
			String excelFile = withExtension(resolveName(mailconfig.TAG_EXCEL), ".xls");

			try {
				File attachement = new File(tempDir, excelFile);

				if (info.isBiff8()) {
					vct = new ExportToXlsBiff8(this.communicator, attachement.getParent(), attachement.getName(), info.isWordWrap()).publish();
				} else {
					ExcelParameter ep = new ExcelParameter(info.isMatchLayout(), false, info.getExcelParam());
					ep.setWordWrapType(info.isWordWrap());
					vct = new NewExcelExport(this.communicator, attachement.getParent(), attachement.getName(), ep).publish();
				}
			} catch (Exception e) {
				if (logger.isErrorEnabled()) {
					logger.error("", e);
				}

				throw e;
			}

			break;
		case 8:
			String rtfFile = withExtension(resolveName(mailconfig.TAG_RTF), ".rtf");

			try {
				vct = new ExportToRtf(this.communicator, tempDir, rtfFile, noMargin || info.isNoMarginRTF()).publish();
			} catch (Exception e) {
				if (logger.isErrorEnabled()) {
					logger.error("", e);
				}

				throw e;
			}

			break;
		case 9:
			String xmlFile = withExtension(resolveName(mailconfig.TAG_XML), ".xml");
			File attachement = new File(tempDir, xmlFile);

			try {
				vct = ExportToXML.export(this.communicator, attachement.getPath(), info.isOnlyDataXML(), info.getXSDFile());
			} catch (Exception e) {
				if (logger.isErrorEnabled()) {
					logger.error("", e);
				}

				throw e;
			}

			break;
		case 10:
			String dhtmlFile = withExtension(resolveName(mailconfig.TAG_HTML), ".html");

			try {
				ExportToDhtml dhtml = new ExportToDhtml(this.communicator, tempDir, dhtmlFile, false, true, true, false);
				dhtml.setResolution(info.getHtmlResolution());
				dhtml.setOverflowType(info.getOverflowType());
				vct = dhtml.publish();
			} catch (IOException e) {
				MsgBox.promptError(parentFrame, JResource.getMessage("JET_4", e.getMessage()));
				throw e;
			}

			break;
		default:

			String textFile = resolveName(mailconfig.TAG_TEXT);
			String txtFile;

			if (info.getDelimiter() == ',') {
				txtFile = withExtension(textFile, ".csv");
			} else {
				txtFile = withExtension(textFile, ".txt");
			}

			try {
				File txtAttachement = new File(tempDir, txtFile);

				String txtReslut = new SDFText().export(this.communicator, txtAttachement.getPath(), info.getDelimiter(), info.isRepeatText(), info.isCompresstext(), info.isQuoteMark(), info.isKeepHeadFoot(), info.isForWindows());
				vct = new Vector();
				vct.add(txtReslut);
			} catch (Exception e) {
				if (logger.isErrorEnabled()) {
					logger.error("", e);
				}

				throw e;
			}
		}

		return vct;
	}

	/**
	 * Groups the attachments into several mails when maxSize is positive. The HTML body can't be
	 * split, so if it alone exceeds maxSize the send fails. When zipAttachments is on, attachment
	 * sizes are their zipped sizes. The total checked against the limit includes the HTML body.
	 */
	private void sendFiles(List htmlFiles, List files) throws Exception {
		// each entry holds the attachments of one mail
		List sendFiles = new ArrayList(2);

		if (maxSize > 0) {
			boolean tooLong = false;
			long exporttTotal = 0;
			long compressTotal = 0;

			if (htmlFiles != null) {
				for (int i = 0; i < htmlFiles.size(); i++) {
					exporttTotal += new File((String) htmlFiles.get(i)).length();
				}

				if (exporttTotal > maxSize) {
					info.setSentMail(false);
					throw new Exception("Mail size exceeded! Please check the setting of server.mail.send_size in server.properties");
				}
			}

			if (files != null) {
				int length = files.size();
				long[] lengths = new long[length];
				String[] fileNames = new String[length];
				compressTotal = exporttTotal;

				for (int i = 0; i < files.size(); i++) {
					String fileName = (String) files.get(i);
					lengths[i] = zipAttachments ? zipSize(fileName) : new File(fileName).length();
					compressTotal += lengths[i];
					fileNames[i] = fileName;
				}

				if (compressTotal > maxSize) {
					tooLong = true;
				}

				if (tooLong) {
					// The null group comes first. When attachments must be split, the first mail
					// carries only the text and the HTML body, if any, and the attachments follow
					// in later mails.
					sendFiles.add(null);
					// Sorted by size, smallest first, then packed greedily in that order. With
					// maxSize 100 and sizes 30, 50, 60: 30+50=80 fits, adding 60 gives 140, so the
					// mails are [30,50] and [60].
					sort(fileNames, lengths);
					exporttTotal = 0;

					// After the sort the last entry is the largest; a single file over the limit
					// can't fit in any mail.
					if (lengths[length - 1] > maxSize) {
						throw new Exception("Mail size exceeded! Please check the setting of server.mail.send_size in server.properties");
					} else {
						Vector singleMail = new Vector(5);

						for (int i = 0; i < lengths.length; i++) {
							exporttTotal += lengths[i];

							if (exporttTotal > maxSize) {
								sendFiles.add(singleMail);
								singleMail = new Vector(5);
								singleMail.add(fileNames[i]);
								// The new mail's running total starts with the file that did not
								// fit.
								exporttTotal = lengths[i];
							} else {
								singleMail.add(fileNames[i]);
							}
						}

						sendFiles.add(singleMail);
					}

					fileNames = null;
					lengths = null;
				} else {
					Vector pFiles = new Vector(5);

					for (int i = 0; i < files.size(); i++) {
						pFiles.add(files.get(i));
					}

					sendFiles.add(pFiles);
				}
			}
		} else // no size limit
		{
			if (files != null) {
				Vector pFiles = new Vector(5);

				for (int i = 0; i < files.size(); i++) {
					pFiles.add(files.get(i));
				}

				sendFiles.add(pFiles);
			}
		}

		if (body == null) {
			body = "";
		}

		String mailBody = body;
		String newLineStr = System.getProperty("line.separator");

		if (sendFiles.size() > 0) {
			for (int i = 0; i < sendFiles.size(); i++) {
				// Every mail after the first gets a numbered continuation line and no HTML body,
				// so the HTML goes out only once.
				if (i != 0) {
					mailBody = body + newLineStr + " Continue....... " + (i);
					htmlFiles = null;
				}

				Vector nFiles = (Vector) sendFiles.get(i);
				sendMail(mailBody, htmlFiles, nFiles);
				busyWait(50);
			}
		} else {
			// With no attachment groups, a single mail goes out holding only the HTML body or the
			// plain text.
			sendMail(mailBody, htmlFiles, null);
		}
	}

	private void sendMail(String mailBody, List file1, Vector file2) throws Exception {
		Properties props = new Properties();
		props.put("mail.smtp.host", mailconfig.SMTPServerIP);
		props.put("mail.smtp.port", String.valueOf(mailconfig.SMTPServerPort));

		// get mail session and message instance
		Session session = Session.getInstance(props, null);
		Message msg = new MimeMessage(session);

		// set sender address
		String name = mailconfig.MyMailAddress;

		// The sender falls back to mailconfig.MyMailAddress, then to "Default". A non-empty sender
		// set on this object overrides both.
		if (name == null || name.length() == 0) {
			name = "Default";
		}

		if (this.sender != null && this.sender.length() != 0) {
			name = this.sender;
		}

		msg.setFrom(new InternetAddress(name));

		msg.setSentDate(new Date());

		// set recipient addresses
		InternetAddress[] destinations = new InternetAddress[toAddresses.size()];

		// As in sendMessage, at least one earlier call must have set toAddresses.
		for (int i = 0; i < destinations.length; i++) {
			destinations[i] = new InternetAddress(((String) toAddresses.elementAt(i)));
		}

		msg.setRecipients(Message.RecipientType.TO, destinations);

		// set cc address
		if (ccAddresses != null && ccAddresses.size() != 0) {
			InternetAddress[] dests = new InternetAddress[ccAddresses.size()];

			for (int i = 0; i < dests.length; i++) {
				dests[i] = new InternetAddress(((String) ccAddresses.elementAt(i)));
			}

			msg.setRecipients(Message.RecipientType.CC, dests);
		}

		if (bccAddresses != null && bccAddresses.size() != 0) {
			InternetAddress[] dests = new InternetAddress[bccAddresses.size()];

			for (int i = 0; i < dests.length; i++) {
				dests[i] = new InternetAddress(((String) bccAddresses.elementAt(i)));
			}

			msg.setRecipients(Message.RecipientType.BCC, dests);
		}

		// set Subject and Mail's content
		msg.setSubject(subject);

		Multipart mp = new MimeMultipart("mixed");

		try {
			// if the mailBody has no file, create a simple message,
			if (file1 == null && file2 == null) {
				// The charset is named only when an encoding is known; otherwise the mail uses
				// JavaMail's default.
				if (encoding != null && encoding.length() > 0) {
					msg.setContent(mailBody, "text/plain; charset=" + this.encoding);
				} else {
					msg.setContent(mailBody, "text/plain");
				}
			} else {
				MimeBodyPart body = new MimeBodyPart();

				// set mailBody's text content
				if (encoding != null && encoding.length() > 0) {
					body.setContent(mailBody, "text/plain; charset=" + this.encoding);
				} else {
					body.setContent(mailBody, "text/plain");
				}

				// if there are HTML files
				if (file1 != null) {
					if (file1.size() > 1) {
						// A "related" multipart ties the images and the extra HTML pages to the
						// main HTML part.
						mp = new MimeMultipart("related");
					}

					int mainHtml = 0;

					// The main HTML file is the first path containing ".htm" after its first
					// character, and the others become related parts. At least one such path must
					// be present, or get(mainHtml) reads past the end.
					while (mainHtml < file1.size() && (((String) file1.get(mainHtml)).indexOf(".html") <= 0 && ((String) file1.get(mainHtml)).indexOf(".htm") <= 0)) {
						mainHtml++;
					}

					// set content for the main html file
					FileDataSource fds = new FileDataSource((String) file1.get(mainHtml));
					body.setDataHandler(new DataHandler(fds));
					mp.addBodyPart(body);

					// attach the other html files and images
					if (file1.size() > 1) {
						int i = file1.size();

						while (--i >= 0) {
							if (i != mainHtml) {
								// The other files are added in reverse order, each with a
								// Content-ID built from its file name.
								mp.addBodyPart(setMyMimeBodyPart((String) file1.get(i), true));
							}
						}
					}

				}

				// there are some extra files
				MimeBodyPart mdp = null;
				if (file2 != null) {
					if (!zipAttachments) {
						for (int i = 0; i < file2.size(); i++) {
							mp.addBodyPart(setMyMimeBodyPart((String) file2.get(i), false));
						}
					} else {
						mdp = new MimeBodyPart();
						String zipFile = "addition.zip";

						if (this.attachmentName != null && attachmentName.length() > 0) {
							zipFile = this.attachmentName + ".zip";
						}

						// attachFile is kept so the finally block below deletes the zip even when
						// sending fails.
						this.attachFile = new File(workDir, zipFile);
						File tFile = new File(workDir, zipFile);

						if (tFile.exists()) {
							tFile.delete();
						}

						mailtools.zipFile(file2, tFile);
						// Empties the caller's Vector, which is the group from sendFiles, and
						// leaves only the zip path in it.
						file2.clear();
						file2.add(tFile.getPath());
						mailtools.attachFiles(mdp, file2);
					}

					mp.addBodyPart(body, 0);
				}

				if (mdp != null) {
					mp.addBodyPart(mdp);
				}

				msg.setContent(mp);
			}

			// send mail
			Transport.send(msg);
		} finally {
			// Removes only the zip; the exported files are not deleted here.
			if (this.attachFile != null) {
				this.attachFile.delete();
				this.attachFile = null;
			}
		}
	}

	/**
	 * Appends ext unless the name already ends with it: ("report", ".pdf") gives "report.pdf", and
	 * "report.pdf" stays as it is.
	 */
	private String withExtension(String buf, String ext) {
		if (buf.endsWith(ext)) {
			return buf;
		}

		return buf + ext;
	}

	/**
	 * A random whole number from 0 to 100000000 as a decimal string. Callers check for clashes
	 * themselves.
	 */
	private String randomName() {
		return String.valueOf((int) Math.round(Math.random() * 100000000));
	}

	/**
	 * Returns the configured file name for the tag, or else the report file name without its
	 * extension, which is computed once and cached.
	 */
	private String resolveName(String suffix) {
		String fileName = info.getMailFileNames(suffix);

		if (fileName == null) {
			if (cachedName == null) {
				String rptName = new File(reportPath).getName();
				cachedName = rptName.substring(0, Env.delXMLExt(rptName).lastIndexOf("."));
			}

			fileName = cachedName;
		}

		return fileName;
	}

	private Vector exportToTemp() throws Exception {
		init(); // ensure workDir exists

		Object extension = null;
		String rptName = new File(reportPath).getName();
		// The report file name is cut at the last dot found in Env.delXMLExt(rptName), so that
		// result must contain a dot; otherwise substring(0, -1) throws.
		String fileName = rptName.substring(0, Env.delXMLExt(rptName).lastIndexOf("."));
		// This must name the directory init() chose. Env.temporaryPath + tempName is plain
		// concatenation, so it matches workDir only if Env.temporaryPath ends with a separator.
		String workDirStr = (info != null && info.getFolder() != null) ? info.getFolder() : (Env.temporaryPath + tempName);

		Vector apVct = null;

		switch (formatType) {
		case 0:
			// HTML used as the mail body
			try {
				ExportToHtml0 html = new ExportToHtml(communicator, workDirStr, "mail.html", false, false, false, true, true);
				html.setSeparator(false, false);
				html.setAbsoluteFontSize(true);
				html.setBrowser(this.browser);
				html.setResolution(this.resolution);
				html.setOverflowType(this.overflowType);
				apVct = html.publish();
			} catch (IOException e) {
				MsgBox.promptError(parentFrame, JResource.getMessage("JET_4", e.getMessage()));
				throw e;
			}

			break;

		case 1:
			String textFile = withExtension(fileNameFor(fileName, mailconfig.TAG_TEXT), ".txt");
			try {
				File attachement = new File(workDirStr, textFile);
				new ExportToText(communicator, attachement.getPath(), charWidth, charHeight, this.compressText, this.textResolution, this.forWindows).publish();

				apVct = new Vector();
				apVct.addElement(attachement.getPath());
			} catch (Exception e) {
				if (logger.isErrorEnabled()) {
					logger.error("", e);
				}

				throw e;
			}

			break;

		case 2:
			String toHTMLfile = withExtension(fileNameFor(fileName, mailconfig.TAG_HTML), ".html");

			try {
				ExportToHtml0 html;

				if (tableFormatHtml) {
					html = new ExportToHtml1(communicator, workDirStr, toHTMLfile, chartApplet, this.multiFile, this.bincdrilldownfile, noMargin || this.noMarginHtml, false);
				} else {
					html = new ExportToHtml(communicator, workDirStr, toHTMLfile, chartApplet, this.multiFile, this.bincdrilldownfile, noMargin || this.noMarginHtml, false);
				}

				html.setSeparator(this.hyperlink, this.pageno);
				html.setAbsoluteFontSize(this.absolute);
				html.setBrowser(this.browser);
				html.setResolution(this.resolution);
				html.setOverflowType(this.overflowType);
				apVct = html.publish();
			} catch (IOException e) {
				MsgBox.promptError(parentFrame, JResource.getMessage("JET_4", e.getMessage()));
				throw e;
			}

			break;

		case 3:
			String toPDFfile = withExtension(fileNameFor(fileName, mailconfig.TAG_PDF), ".pdf");

			try {
				File attachement = new File(workDirStr, toPDFfile);

				if (printMode) {
					apVct = new Vector();

					new PDFTransfer(attachement.getPath(), communicator, noMargin || this.noMarginPDF, imageQuality, transparentImage).publishBackground();
					apVct.addElement(attachement.getPath());
				} else {
					String PDFSource = attachement.getPath();
					ExportToPDF toPDF = new ExportToPDF(communicator, PDFSource, noMargin || this.noMarginPDF, imageQuality, transparentImage, this.toc, this.drill, this.pdfPassword);
					int maxMailLength = mailconfig.maxMailSize - 1;

					if (mailconfig.maxMailSize > 0) {
						this.splitPdf = true;
						// Same rule as in exportFormat: mailconfig.maxMailSize minus one, at least
						// 1, and any positive limit turns on splitPdf.
						toPDF.maxSizeofPDF = mailconfig.maxMailSize > 1 ? maxMailLength : 1;
					} else {
						toPDF.maxSizeofPDF = -1;
					}

					apVct = toPDF.publish();
				}
			} catch (Exception e) {
				if (logger.isErrorEnabled()) {
					logger.error("", e);
				}

				throw e;
			}

			break;

		case 4:
			String toRSTfile = withExtension(fileNameFor(fileName, mailconfig.TAG_RST), ".rst");

			try {
				File attachement = new File(workDirStr, toRSTfile);
				communicator.saveTo(attachement.getPath());

				apVct = new Vector();
				apVct.addElement(attachement.getPath());
			} catch (IOException e) {
				if (logger.isErrorEnabled()) {
					logger.error("", e);
				}

				throw e;
			}

			break;

		case 6:
			String toPSfile = withExtension(fileNameFor(fileName, mailconfig.TAG_PS), ".ps");

			try {
				File attachement = new File(workDirStr, toPSfile);
				new PSTransfer(attachement.getPath(), communicator, noMargin || this.noMarginPS).publishBackground();
				apVct = new Vector();
				apVct.addElement(attachement.getPath());
			} catch (Exception e) {
				if (logger.isErrorEnabled()) {
					logger.error("", e);
				}

				throw e;
			}

			break;

		case 7:
			String toExcelfile = withExtension(fileNameFor(fileName, mailconfig.TAG_EXCEL), ".xls");

			try {
				File attachement = new File(workDirStr, toExcelfile);

				if (this.biff8) {
					// The exporters' return values are not used here; the mail carries only the
					// single path built above.
					new ExportToXlsBiff8(communicator, attachement.getParent(), attachement.getName(), this.wordWrap).publish();
				} else {
					ExcelParameter ep = new ExcelParameter(this.matchLayout, this.biff8, this.excelParam);
					ep.setWordWrapType(this.wordWrap);
					new NewExcelExport(communicator, attachement.getParent(), attachement.getName(), ep).publish();
				}

				apVct = new Vector();
				apVct.addElement(attachement.getPath());
			} catch (Exception e) {
				if (logger.isErrorEnabled()) {
					logger.error("", e);
				}

				throw e;
			}

			break;

		case 8:
			String toRTFfile = withExtension(fileNameFor(fileName, mailconfig.TAG_RTF), ".rtf");

			try {
				apVct = new ExportToRtf(communicator, workDirStr, toRTFfile, noMargin || this.noMarginRTF).publish();
			} catch (Exception e) {
				if (logger.isErrorEnabled()) {
					logger.error("", e);
				}

				throw e;
			}

			break;

		case 10:
			String toDHTMLfile = withExtension(fileNameFor(fileName, mailconfig.TAG_HTML), ".html");

			try {
				ExportToDhtml dhtml = new ExportToDhtml(communicator, workDirStr, toDHTMLfile, false, true, true, false);
				dhtml.setResolution(this.resolution);
				dhtml.setOverflowType(this.overflowType);
				apVct = dhtml.publish();
			} catch (IOException e) {
				MsgBox.promptError(parentFrame, JResource.getMessage("JET_4", e.getMessage()));
				throw e;
			}

			break;

		case 9:
			String toXMLfile = withExtension(fileNameFor(fileName, mailconfig.TAG_XML), ".xml");

			try {
				apVct = ExportToXML.export(communicator, workDirStr + File.separator + toXMLfile, this.onlyDataXml, this.xsdFile);
			} catch (Exception e) {
				if (logger.isErrorEnabled()) {
					logger.error("", e);
				}

				throw e;
			}

			break;

		default:
			String txtFile = fileNameFor(fileName, mailconfig.TAG_TEXT);

			// With ',' the file is named after the report with ".csv", and a configured text file
			// name is not used. Otherwise the configured name gets ".txt".
			if (this.delimiter == ',') {
				txtFile = withExtension(fileName, ".csv");
			} else {
				txtFile = withExtension(txtFile, ".txt");
			}

			try {
				File attachement = new File(workDirStr, txtFile);
				new SDFText().export(communicator, attachement.getPath(), this.delimiter, this.bRepeat, this.compressText, this.quoteMark, this.keepHeadFoot, this.forWindows);
				apVct = new Vector();
				apVct.addElement(attachement.getPath());
			} catch (Exception e) {
				if (logger.isErrorEnabled()) {
					logger.error("", e);
				}

				throw e;
			}
		}

		// Everything exported is recorded in createdFiles, and sendMessage deletes it after
		// sending.
		this.createdFiles = apVct;

		return apVct;
	}

	/**
	 * Returns the name MailInformation sets for tag mailName, or the default passed in extension
	 * when info is null or has no name for the tag.
	 */
	private String fileNameFor(String extension, String mailName) {
		if (info != null && info.getMailFileNames(mailName) != null) {
			extension = info.getMailFileNames(mailName);
		}

		return extension;
	}

	/**
	 * Construct and return MimeBodyPart
	 */
	protected MimeBodyPart setMyMimeBodyPart(String fileName, boolean useContentId) throws Exception {
		MimeBodyPart bp = new MimeBodyPart();
		FileDataSource fds = new FileDataSource(fileName);
		bp.setDataHandler(new DataHandler(fds));

		String bPartName = new File(fileName).getName();

		// Re-read the encoded bytes of the file name as ISO8859-1
		byte[] tempb = new byte[512];

		try {
			if (this.encoding != null && this.encoding.length() > 0) {
				tempb = bPartName.getBytes(this.encoding);
			} else {
				tempb = bPartName.getBytes("utf-8");
			}

			// Encodes the name in the mail encoding, or in UTF-8 when none is set, and reads the
			// bytes back as ISO8859-1, one char per byte, so the header carries the encoded bytes
			// unchanged. If the encoding name is not supported, the plain name is kept.
			bPartName = new String(tempb, "ISO8859-1").trim();
		} catch (UnsupportedEncodingException ex) {
		}

		bp.setFileName(bPartName);

		if (useContentId) {
			// The Content-ID comes only from the file name, so two files with the same name in
			// different folders get the same ID.
			bp.addHeader("Content-ID", bPartName + ".mail@mailer.example");
		}

		return bp;
	}

	private void collectFiles(List exportFiles) {
		if (exportFiles == null || exportFiles.size() == 0) {
			return;
		}

		if (attachments == null) {
			attachments = new ArrayList();
		}

		for (int i = 0; i < exportFiles.size(); i++) {
			attachments.add(exportFiles.get(i));
		}
	}

	/**
	 * Sends one message for all files, or one message per exported file when spltiPDF is set.
	 * moreFiles goes with every message.
	 */
	private void sendAll(Vector files, Vector moreFiles, boolean spltiPDF) throws Exception {
		if (spltiPDF) {
			// one mail per exported file
			Vector exportFiles = new Vector(files);

			// Walks a copy of files. exportToTemp stores its result as createdFiles, so files and
			// createdFiles are normally the same Vector, and the clear() below would otherwise
			// empty the list being walked.
			for (int i = 0; i < exportFiles.size(); i++) {
				String path = (String) exportFiles.get(i);
				// Narrows createdFiles to this one path, so sendMessage deletes only the file it
				// has just sent and the files not yet sent stay on disk for the next pass.
				createdFiles.clear();

				Vector ex = new Vector();
				ex.add(path);
				createdFiles.add(path);
				sendMessage(ex, moreFiles);
			}
		} else {
			sendMessage(files, moreFiles);
		}

		// The PDF export sets splitPdf whenever mailconfig.maxMailSize > 0, so it is reset here
		// before the next send on this object.
		splitPdf = false;// adjust to default status
	}

	/**
	 * Exports every format that MailInformation flags (indices 0 to 10) and uses
	 * mailconfig.DefaultFormat when none is flagged. Without MailInformation it returns an empty
	 * list.
	 */
	private List exportAll() throws Exception {
		init();

		List exportFiles = new Vector();
		Vector files = new Vector();
		boolean noMail = true;

		if (info != null) {
			for (int i = 0; i < 11; i++) {
				if (info.getMailFormat(i)) {
					List exports = exportFormat(i, communicator);

					if (exports != null) {
						for (int j = 0; j < exports.size(); j++) {
							exportFiles.add(exports.get(j));
						}
					}

					// noMail tracks only the flags, so a flagged format that exported nothing
					// still keeps the default format from being used.
					noMail = false;
				}
			}

			if (noMail) {
				exportFiles = exportFormat(mailconfig.DefaultFormat, communicator);
			}
		}

		return exportFiles;
	}

	/**
	 * Measures the compressed size of one file by zipping it into a scratch file in workDir and
	 * deleting that file again. init() must already have set workDir.
	 */
	private long zipSize(String file) throws IOException {
		long size = 0;
		String fName = randomName();
		File outFile = new File(workDir, fName);

		// Draws random names until one is free in workDir, so an existing file is never
		// overwritten.
		while (true) {
			if (!outFile.exists()) {
				break;
			} else {
				fName = randomName();
				outFile = new File(workDir, fName);
			}
		}

		zipInto(file, outFile);
		size = outFile.length();
		outFile.delete();

		return size;
	}

	private void zipInto(String fileName, File outFile) throws IOException {
		FileOutputStream fos = new FileOutputStream(outFile);
		ZipOutputStream zos = new ZipOutputStream(fos);

		try {
			File temp = new File(fileName);
			ZipEntry entry = new ZipEntry(temp.getName());

			long length = temp.length();
			// The entry size is taken from the file length before copying. The file must not
			// change while it is zipped, or ZipOutputStream rejects the entry at closeEntry.
			entry.setSize(length);
			entry.setComment(temp.getName());
			zos.putNextEntry(entry);

			// The copy buffer is capped at 1 MiB (1048576 bytes), so larger files are copied in
			// several reads. A zero-length file gets a zero-length buffer, read returns 0, and an
			// empty entry is written.
			if (length > (1 << 20)) {
				length = (1 << 20);
			}

			byte[] buffer = new byte[(int) length];
			FileInputStream fis = new FileInputStream(temp);
			long read = fis.read(buffer);

			while (read > 0) {
				zos.write(buffer, 0, (int) read);
				read = fis.read(buffer);
			}

			zos.closeEntry();
			fis.close();
		} catch (IOException ioe) {
			throw ioe;
		}

		zos.close();
		fos.close();
	}

	/**
	 * Sort fileNames by their sizes.
	 */
	private void sort(String[] fileNames, long[] lengths) {
		int i = 0;
		int j = 0;
		int len = fileNames.length;
		long element = 0;
		String fileName = null;

		for (i = 0; i < len; i++) {
			fileName = fileNames[i];
			element = lengths[i];

			for (j = i + 1; j < len; j++) {
				if (element > lengths[j]) {
					long temp = lengths[j];
					String fTemp = fileNames[j];
					lengths[j] = element;
					fileNames[j] = fileName;
					lengths[i] = temp;
					fileNames[i] = fTemp;
					element = temp;
					fileName = fTemp;
				}
			}
		}
	}

	/**
	 * Deletes the named files and the work directory if it is left empty.
	 */
	void deleteFiles(Vector fileNames) {
		if (fileNames != null) {
			int size = fileNames.size();

			for (int i = 0; i < size; i++) {
				new File((String) fileNames.elementAt(i)).delete();
			}
		}

		// The work directory is removed only when no subFolder is set and the directory is empty;
		// the next init() then makes one again.
		if ((subFolder == null || subFolder.length() == 0) && workDir != null && workDir.exists() && workDir.isDirectory() && workDir.list().length == 0) {
			workDir.delete();
			initialized = true;
		}
	}

	/**
	 * Inner method for send
	 */
	private void sendMessage(Vector files, Vector moreFiles) throws Exception {
		// set necessary properties of the mail session
		Properties props = new Properties();
		props.put("mail.smtp.host", mailconfig.SMTPServerIP);
		props.put("mail.smtp.port", String.valueOf(mailconfig.SMTPServerPort));

		// get mail session and message instance
		Session session = Session.getInstance(props, null);
		Message msg = new MimeMessage(session);
		String name = mailconfig.MyMailAddress;

		if (name == null || name.length() == 0) {
			name = "Default";
		}

		if (this.sender != null && this.sender.length() != 0) {
			name = this.sender;
		}

		msg.setFrom(new InternetAddress(name));
		msg.setSentDate(new Date());

		// toAddresses must have been set by an earlier call. If no recipient was ever given,
		// size() throws NullPointerException.
		InternetAddress[] destinations = new InternetAddress[toAddresses.size()];

		for (int i = 0; i < destinations.length; i++) {
			destinations[i] = new InternetAddress(((String) toAddresses.elementAt(i)));
		}

		msg.setRecipients(Message.RecipientType.TO, destinations);

		if (ccAddresses != null && ccAddresses.size() != 0) {
			InternetAddress[] dests = new InternetAddress[ccAddresses.size()];

			for (int i = 0; i < dests.length; i++) {
				dests[i] = new InternetAddress(((String) ccAddresses.elementAt(i)));
			}

			msg.setRecipients(Message.RecipientType.CC, dests);
		}

		if (bccAddresses != null && bccAddresses.size() != 0) {
			InternetAddress[] dests = new InternetAddress[bccAddresses.size()];

			for (int i = 0; i < dests.length; i++) {
				dests[i] = new InternetAddress(((String) bccAddresses.elementAt(i)));
			}

			msg.setRecipients(Message.RecipientType.BCC, dests);
		}

		msg.setSubject(subject);

		// if the mailBody has no file, create a simple message,
		Multipart mp = new MimeMultipart("mixed");

		if (files == null && moreFiles == null) {
			if (this.encoding != null && this.encoding.length() > 0) {
				msg.setContent(this.body, "text/plain; charset=" + this.encoding);
			} else {
				msg.setContent(this.body, "text/plain");
			}
		} else {
			MimeBodyPart body = new MimeBodyPart();

			if (this.encoding != null && this.encoding.length() > 0) {
				body.setContent(this.body, "text/plain; charset=" + this.encoding);
			} else {
				body.setContent(this.body, "text/plain");
			}

			MimeBodyPart mdp = new MimeBodyPart();

			if (files != null) {

				switch (formatType) {
				case 0:
					// the exported HTML becomes the mail body
					if (files.size() > 1) {
						mp = new MimeMultipart("related");
					}

					int mainHtml = 0;

					// Same main-file rule as in sendMail: the list must hold at least one ".htm"
					// or ".html" path.
					while (mainHtml < files.size() && (((String) files.elementAt(mainHtml)).indexOf(".html") <= 0 && ((String) files.elementAt(mainHtml)).indexOf(".htm") <= 0)) {
						mainHtml++;
					}

					FileDataSource fds = new FileDataSource((String) files.elementAt(mainHtml));
					body.setDataHandler(new DataHandler(fds));
					mp.addBodyPart(body);

					if (files.size() > 1) {
						if (zipAttachments) {
							String rptName = new File(reportPath).getName();
							String fName = rptName.substring(0, Env.delXMLExt(rptName).lastIndexOf("."));
							String zipFile = fileNameFor(fName, mailconfig.TAG_ARCHIVE) + ".zip";

							if (this.attachmentName != null && this.attachmentName.length() > 0) {
								zipFile = this.attachmentName + ".zip";
							}

							String workDirStr = (info != null && info.getFolder() != null) ? info.getFolder() : (Env.temporaryPath + tempName);
							this.attachFile = new File(workDirStr, zipFile);
							File tFile = new File(workDirStr, zipFile);

							if (tFile.exists()) {
								tFile.delete();
							}

							mailtools.zipFile(files, tFile);
							files.addElement(tFile.getPath());
							mailtools.attachFiles(mdp, files);
							break;
						} else {
							// add the other html files and images
							int i = files.size();

							while (--i >= 0) {
								if (i != mainHtml) {
									String file = (String) files.elementAt(i);
									mp.addBodyPart(setMyMimeBodyPart(file, true));
								}
							}

							break;
						}
					}

					// A single HTML file is the body itself, so no extra part is added.
					mdp = null;

					break;
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
				case 8:
				case 9:
				case 10:

					if (!zipAttachments) {
						for (int i = 0; i < files.size(); i++) {
							mp.addBodyPart(setMyMimeBodyPart((String) (files.elementAt(i)), false));
						}
					} else {
						String rptName = new File(reportPath).getName();
						String fName = rptName.substring(0, Env.delXMLExt(rptName).lastIndexOf("."));
						String zipFile = fileNameFor(fName, mailconfig.TAG_ARCHIVE) + ".zip";

						if (this.attachmentName != null && attachmentName.length() > 0) {
							zipFile = this.attachmentName + ".zip";
						}

						String workDirStr = (info != null && info.getFolder() != null) ? info.getFolder() : (Env.temporaryPath + tempName);
						this.attachFile = new File(workDirStr, zipFile);
						File tFile = new File(workDirStr, zipFile);

						if (tFile.exists()) {
							tFile.delete();
						}

						mailtools.zipFile(files, tFile);
						files.addElement(tFile.getPath());
						mailtools.attachFiles(mdp, files);
					}

					// Puts the text part ahead of the attachments.
					mp.addBodyPart(body, 0);

					break;
				default:
					break;
				}
			}

			// zip the additional files if requested
			if (moreFiles != null) {
				if (!zipAttachments) {
					for (int i = 0; i < moreFiles.size(); i++) {
						mp.addBodyPart(setMyMimeBodyPart((String) moreFiles.elementAt(i), false));
					}
				} else {
					String zipFile = "addition.zip";

					if (attachmentName != null && attachmentName.length() > 0) {
						zipFile = attachmentName + ".zip";
					}

					init(); // ensure workDir exists: nothing was exported when only given files are sent
					String workDirStr = (info != null && info.getFolder() != null) ? info.getFolder() : (Env.temporaryPath + tempName);
					this.attachFile = new File(workDirStr, zipFile);
					File tFile = new File(workDirStr, zipFile);

					if (tFile.exists()) {
						tFile.delete();
					}

					mailtools.zipFile(moreFiles, tFile);
					// The zip goes in a list and a part of its own: the caller's moreFiles stays as
					// given for the next message, which zips it again, and the report's zip in mdp
					// stays too.
					Vector zipped = new Vector();
					zipped.addElement(tFile.getPath());
					MimeBodyPart more = new MimeBodyPart();
					mailtools.attachFiles(more, zipped);
					mp.addBodyPart(more);
				}

				mp.addBodyPart(body, 0);
			}

			// mdp holds the report's zip and is attached only when zipping; it is null when a
			// single HTML file is the body.
			if (zipAttachments) {
				if (mdp != null && files != null) {
					mp.addBodyPart(mdp);
				}
			}

			msg.setContent(mp);
		}

		// If sending fails, the exported files are deleted before the exception is rethrown, while
		// the zip and the work directory stay.
		try {
			Transport.send(msg);
		} catch (Exception e) {
			deleteFiles(this.createdFiles);

			if (logger.isErrorEnabled()) {
				logger.error("", e);
			}

			throw e;
		}

		// Cleanup errors after a successful send are swallowed, so a sent mail is not reported as
		// failed.
		try {
			if (this.attachFile != null && this.attachFile.exists()) {
				this.attachFile.delete();
			}

			if ((subFolder == null || subFolder.length() == 0) && workDir != null && workDir.exists() && workDir.isDirectory() && workDir.list().length == 0) {
				workDir.delete();
				initialized = true;
			}
		} catch (Exception ex) {
		} finally {
			deleteFiles(this.createdFiles);
		}
	}

	/**
	 * Sends the report as XML with the given XSD file, keeping the other settings of this Mail.
	 * The onlyDataXML argument is not used.
	 */
	public void send(String to, String cc, String bcc, String subject, String mailBody, boolean needCompress, boolean onlyDataXML, String xsdFilename) throws Exception {
		send(to, cc, bcc, subject, mailBody, needCompress, 9, this.noMargin, this.charWidth, this.charHeight, this.printMode, this.imageQuality, this.onlyDataXml, xsdFilename, this.keepHeadFoot, this.transparentImage, false, 0);
	}

	/**
	 * Sends the report in the given format.
	 */
	public void send(String to, String cc, String bcc, String subject, String mailBody, boolean needCompress, int format, boolean noMargin) throws Exception {
		send(to, cc, bcc, subject, mailBody, needCompress, format, noMargin, -1, -1);
	}

	/**
	 * Sends the report in the given format.
	 */
	public void send(String sender, String to, String cc, String bcc, String subject, String mailBody, boolean needCompress, int format, boolean noMargin) throws Exception {
		send(sender, to, cc, bcc, subject, mailBody, needCompress, format, noMargin, -1, -1);
	}

	/**
	 * Sends the report as XML with the given XSD file.
	 */
	public void send(String sender, String to, String cc, String bcc, String subject, String mailBody, boolean needCompress, boolean onlyDataXML, String xsdFilename) throws Exception {
		send(sender, to, cc, bcc, subject, mailBody, needCompress, 9, false, -1, -1, false, 20, onlyDataXML, xsdFilename, true);
	}

	/**
	 * Sends the report in the given format and text size.
	 */
	public void send(String to, String cc, String bcc, String subject, String mailBody, boolean needCompress, int format, boolean noMargin, int charWidth, int charHeight) throws Exception {
		send(to, cc, bcc, subject, mailBody, needCompress, format, noMargin, charWidth, charHeight, false, 20, this.onlyDataXml, this.xsdFile, true);
	}

	/**
	 * Sends the report in the given format and text size.
	 */
	public void send(String sender, String to, String cc, String bcc, String subject, String mailBody, boolean needCompress, int format, boolean noMargin, int charWidth, int charHeight) throws Exception {
		send(sender, to, cc, bcc, subject, mailBody, needCompress, format, noMargin, charWidth, charHeight, false, 20, this.onlyDataXml, this.xsdFile, true);
	}

	/**
	 * Sends the report in the given format, text size and PDF print mode.
	 */
	public void send(String to, String cc, String bcc, String subject, String mailBody, boolean needCompress, int format, boolean noMargin, int charWidth, int charHeight, boolean printMode) throws Exception {
		send(to, cc, bcc, subject, mailBody, needCompress, format, noMargin, charWidth, charHeight, printMode, 20, this.onlyDataXml, this.xsdFile, true);
	}

	/**
	 * Sends the report in the given format, text size and PDF print mode.
	 *@param sender the sender address
	 */
	public void send(String sender, String to, String cc, String bcc, String subject, String mailBody, boolean needCompress, int format, boolean noMargin, int charWidth, int charHeight, boolean printMode) throws Exception {
		send(sender, to, cc, bcc, subject, mailBody, needCompress, format, noMargin, charWidth, charHeight, printMode, 20, this.onlyDataXml, this.xsdFile, true);
	}

	/**
	 * Sends the report with the given export settings.
	 */
	public void send(String to, String cc, String bcc, String subject, String mailBody, boolean needCompress, int format, boolean noMargin, int charWidth, int charHeight, boolean printMode, int displayQuality, boolean onlyDataXML, String xsdFilename, boolean bHeadAndFoot) throws Exception {
		send(to, cc, bcc, subject, mailBody, needCompress, format, noMargin, charWidth, charHeight, printMode, displayQuality, onlyDataXML, xsdFilename, bHeadAndFoot, false);
	}

	/**
	 * Sends the report with the given export settings.
	 */
	public void send(String to, String cc, String bcc, String subject, String mailBody, boolean needCompress, int format, boolean noMargin, int charWidth, int charHeight, boolean printMode, int displayQuality, boolean onlyDataXML, String xsdFilename, boolean bHeadAndFoot, boolean bTransparent) throws Exception {
		send(to, cc, bcc, subject, mailBody, needCompress, format, noMargin, charWidth, charHeight, printMode, displayQuality, onlyDataXML, xsdFilename, bHeadAndFoot, bTransparent, false, 0);
	}

	/**
	 * Sends the report with the given export settings.
	 */
	public void send(String to, String cc, String bcc, String subject, String mailBody, boolean needCompress, int format, boolean noMargin, int charWidth, int charHeight, boolean printMode, int displayQuality, boolean onlyDataXML, String xsdFilename, boolean bHeadAndFoot, boolean bTransparent, boolean bCompressWhite, int wordWrap) throws Exception {
		send(to, cc, bcc, subject, mailBody, needCompress, format, noMargin, charWidth, charHeight, printMode, displayQuality, onlyDataXML, xsdFilename, bHeadAndFoot, bTransparent, bCompressWhite, wordWrap, false);
	}

	/**
	 * Sends the report with the given export settings.
	 *@param biff8 whether Excel is exported in BIFF8 format
	 */
	public void send(String to, String cc, String bcc, String subject, String mailBody, boolean needCompress, int format, boolean noMargin, int charWidth, int charHeight, boolean printMode, int displayQuality, boolean onlyDataXML, String xsdFilename, boolean bHeadAndFoot, boolean bTransparent, boolean bCompressWhite, int wordWrap, boolean biff8) throws Exception {
		send(to, cc, bcc, subject, mailBody, needCompress, format, noMargin, charWidth, charHeight, printMode, displayQuality, onlyDataXML, xsdFilename, bHeadAndFoot, bTransparent, bCompressWhite, wordWrap, biff8, false, false);
	}

	/**
	 * Sends the report with the given export settings.
	 *@param toc whether the PDF gets a table of contents
	 *@param drill whether the PDF keeps drill objects
	 */
	public void send(String to, String cc, String bcc, String subject, String mailBody, boolean needCompress, int format, boolean noMargin, int charWidth, int charHeight, boolean printMode, int displayQuality, boolean onlyDataXML, String xsdFilename, boolean bHeadAndFoot, boolean bTransparent, boolean bCompressWhite, int wordWrap, boolean biff8, boolean toc, boolean drill) throws Exception {
		send(to, cc, bcc, subject, mailBody, needCompress, format, noMargin, charWidth, charHeight, printMode, displayQuality, onlyDataXML, xsdFilename, bHeadAndFoot, bTransparent, bCompressWhite, wordWrap, biff8, 1, toc, drill);
	}

	/**
	 * Sends the report with the given export settings.
	 */
	public void send(String sender, String to, String cc, String bcc, String subject, String mailBody, boolean needCompress, int format, boolean noMargin, int charWidth, int charHeight, boolean printMode, int displayQuality, boolean onlyDataXML, String xsdFilename, boolean bHeadAndFoot) throws Exception {
		send(sender, to, cc, bcc, subject, mailBody, needCompress, format, noMargin, charWidth, charHeight, printMode, displayQuality, onlyDataXML, xsdFilename, bHeadAndFoot, false);
	}

	/**
	 * Sends the report with the given export settings.
	 */
	public void send(String sender, String to, String cc, String bcc, String subject, String mailBody, boolean needCompress, int format, boolean noMargin, int charWidth, int charHeight, boolean printMode, int displayQuality, boolean onlyDataXML, String xsdFilename, boolean bHeadAndFoot, boolean bTransparent) throws Exception {
		send(sender, to, cc, bcc, subject, mailBody, needCompress, format, noMargin, charWidth, charHeight, printMode, displayQuality, onlyDataXML, xsdFilename, bHeadAndFoot, bTransparent, false);
	}

	/**
	 * Sends the report with the given export settings.
	 */
	public void send(String sender, String to, String cc, String bcc, String subject, String mailBody, boolean needCompress, int format, boolean noMargin, int charWidth, int charHeight, boolean printMode, int displayQuality, boolean onlyDataXML, String xsdFilename, boolean bHeadAndFoot, boolean bTransparent, boolean bCompressWhite) throws Exception {
		send(sender, to, cc, bcc, subject, mailBody, needCompress, format, noMargin, charWidth, charHeight, printMode, displayQuality, onlyDataXML, xsdFilename, bHeadAndFoot, bTransparent, bCompressWhite, false);
	}

	/**
	 * Sends the report with the given export settings.
	 */
	public void send(String sender, String to, String cc, String bcc, String subject, String mailBody, boolean needCompress, int format, boolean noMargin, int charWidth, int charHeight, boolean printMode, int displayQuality, boolean onlyDataXML, String xsdFilename, boolean bHeadAndFoot, boolean bTransparent, boolean bCompressWhite, boolean tableFormatHtml) throws Exception {
		send(sender, to, cc, bcc, subject, mailBody, needCompress, format, noMargin, charWidth, charHeight, printMode, displayQuality, onlyDataXML, xsdFilename, bHeadAndFoot, bTransparent, bCompressWhite, tableFormatHtml, 0);
	}

	/**
	 * Sends the report with the given export settings.
	 */
	public void send(String sender, String to, String cc, String bcc, String subject, String mailBody, boolean needCompress, int format, boolean noMargin, int charWidth, int charHeight, boolean printMode, int displayQuality, boolean onlyDataXML, String xsdFilename, boolean bHeadAndFoot, boolean bTransparent, boolean bCompressWhite, boolean tableFormatHtml, int wordWrap) throws Exception {
		send(sender, to, cc, bcc, subject, mailBody, needCompress, format, noMargin, charWidth, charHeight, printMode, displayQuality, onlyDataXML, xsdFilename, bHeadAndFoot, bTransparent, bCompressWhite, tableFormatHtml, wordWrap, false);
	}

	/**
	 * Sends the report with the given export settings.
	 *@param biff8 whether Excel is exported in BIFF8 format
	 */
	public void send(String sender, String to, String cc, String bcc, String subject, String mailBody, boolean needCompress, int format, boolean noMargin, int charWidth, int charHeight, boolean printMode, int displayQuality, boolean onlyDataXML, String xsdFilename, boolean bHeadAndFoot, boolean bTransparent, boolean bCompressWhite, boolean tableFormatHtml, int wordWrap, boolean biff8) throws Exception {
		send(sender, to, cc, bcc, subject, mailBody, needCompress, format, noMargin, charWidth, charHeight, printMode, displayQuality, onlyDataXML, xsdFilename, bHeadAndFoot, bTransparent, bCompressWhite, tableFormatHtml, wordWrap, biff8, false, false);
	}

	/**
	 * Sends the report with the given export settings.
	 *@param excelParam the Excel export parameter
	 */
	public void send(String sender, String to, String cc, String bcc, String subject, String mailBody, boolean needCompress, int format, boolean noMargin, int charWidth, int charHeight, boolean printMode, int displayQuality, boolean onlyDataXML, String xsdFilename, boolean bHeadAndFoot, boolean bTransparent, boolean bCompressWhite, boolean tableFormatHtml, int wordWrap, boolean biff8, int excelParam) throws Exception {
		send(sender, to, cc, bcc, subject, mailBody, needCompress, format, noMargin, charWidth, charHeight, printMode, displayQuality, onlyDataXML, xsdFilename, bHeadAndFoot, bTransparent, bCompressWhite, tableFormatHtml, wordWrap, biff8, excelParam, false, false);
	}

	/**
	 * Sends the report with the given export settings.
	 * The matchLayout and forWindows arguments are not used.
	 */
	public void send(String sender, String to, String cc, String bcc, String subject, String mailBody, boolean needCompress, int format, boolean noMargin, int charWidth, int charHeight, boolean printMode, int displayQuality, boolean onlyDataXML, String xsdFilename, boolean bHeadAndFoot, boolean bTransparent, boolean bCompressWhite, boolean tableFormatHtml, int wordWrap, boolean biff8, boolean matchLayout, boolean forWindows) throws Exception {
		send(sender, to, cc, bcc, subject, mailBody, needCompress, format, noMargin, charWidth, charHeight, printMode, displayQuality, onlyDataXML, xsdFilename, bHeadAndFoot, bTransparent, bCompressWhite, tableFormatHtml, wordWrap, biff8, 1, false, false);
	}

	/**
	 * Sets next mail information. Exports the pending report first if there is one;
	 *a non-null communicator marks the next report as pending.
	 * @param communicator the communicator of the next report
	 * @param info a collection of all the mail's information of the next report to be transferred
	 */
	public void setNextInformation(Communicator communicator, MailInformation info) throws Exception {
		// Exports the current report before communicator and info are replaced, so each report is
		// rendered with its own settings.
		if (pendingSend) {
			collectFiles(exportAll());
			pendingSend = false;
		}

		// A null communicator means there is no further report; send() then sends only what has
		// been collected.
		if (communicator != null) {
			pendingSend = true;
		} else {
			pendingSend = false;
		}

		this.communicator = communicator;
		setMailInformation(info);
	}

	/**
	 * Spins on the clock instead of sleeping, so the calling thread keeps the CPU for the whole
	 * interval and can't be interrupted.
	 */
	private void busyWait(long millis) {
		long start = System.currentTimeMillis();
		long current = start;

		while (current - start < millis) {
			current = System.currentTimeMillis();
		}
	}

	/**
	 * Runs once per work directory: initialized starts true, is cleared at the end and set again
	 * when the emptied directory is removed, so the first export fixes the work directory and the
	 * encoding. A folder from MailInformation is used and created if missing. Otherwise a random
	 * numbered directory is made under Env.temporaryPath, and its name is kept in tempName.
	 */
	private void init() {
		if (initialized) {
			if (info != null && info.getFolder() != null) {
				workDir = new File(info.getFolder());

				if (!workDir.isDirectory()) {
					workDir.mkdir();
				}
			} else {
				tempName = String.valueOf((int) Math.round(Math.random() * 100000000));
				workDir = new File(Env.temporaryPath, tempName);
				workDir.mkdir();
				ownsTempDir = true;
			}

			// Takes the communicator's encoding only when neither the constructor nor
			// MailInformation supplied one.
			if (((this.encoding == null) || (this.encoding.length() == 0)) && (this.communicator != null)) {
				this.encoding = this.communicator.getEncoding();
			}

			initialized = false;
		}
	}
}
