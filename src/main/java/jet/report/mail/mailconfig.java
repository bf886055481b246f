package jet.report.mail;

import jet.cs.util.APIConst;

/**
 * Mail settings of the server: the SMTP server, the sender, the default result format (an index
 * into mailformat, as mail.exportFormat takes it), compression and size limit of a mail. The
 * TAG_ names key the file name of each format in MailInformation, as CSUtil's do.
 */
public class mailconfig {
	/**
	 * Static and shared: a change applies to every mail sent after it.
	 */
	public static String SMTPServerIP = "";
	/**
	 * 25 is the standard SMTP port.
	 */
	public static int SMTPServerPort = 25;
	public static String MyMailAddress = "";
	/** Index into mailformat of the format used when none is given. */
	public static int DefaultFormat = 0;
	public static boolean CompressMail = false;
	public static boolean NoMargin = false;
	/** The largest mail in MB; 0 means no limit. */
	public static int maxMailSize = 0;

	/**
	 * Built on APIConst.JRS_PREFIX; the format tags are APIConst's own.
	 */
	public static final String TAG_MAXMAILSIZE = APIConst.JRS_PREFIX + "maxmailsize";
	public static final String TAG_HTML = APIConst.TAG_HTML;
	public static final String TAG_TEXT = APIConst.TAG_TEXT;
	public static final String TAG_PDF = APIConst.TAG_PDF;
	public static final String TAG_RST = APIConst.TAG_RST;
	public static final String TAG_PS = APIConst.TAG_PS;
	public static final String TAG_EXCEL = APIConst.TAG_EXCEL;
	public static final String TAG_RTF = APIConst.TAG_RTF;
	public static final String TAG_XML = APIConst.TAG_XML;
	public static final String TAG_ARCHIVE = APIConst.TAG_ARCHIVE;

	/** The result formats of a mail, by index (index 5 is not used). */
	public static final String[] mailformat = {"HTML in mail body", "Text", "HTML", "PDF", "Report Result", "",
		"PostScript", "Excel", "RTF", "XML", "DHTML"};

	/**
	 * Not instantiable outside this class.
	 */
	private mailconfig() {
	}
}
