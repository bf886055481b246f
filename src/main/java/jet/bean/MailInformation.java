/*
 * Holds the mail addressing fields (sender, recipients, subject, comments) together with many
 * export flags and numbers, each stored by a setter and returned by a getter with no logic linking
 * one field to another. Three 11-slot arrays hold per-device values, indexed by a device number
 * that the indexed accessors bound-check. clone builds a new instance field by field, giving it
 * fresh arrays and a cloned file-name table, so later edits to one copy's arrays or table do not
 * reach the other, while strings and Communicator objects stay shared.
 */
package jet.bean;

import java.io.Serializable;
import java.util.Hashtable;

import jet.datastream.Communicator;

public class MailInformation implements Serializable,Cloneable
{
	
	/**
	 * setBrowser accepts only IE and NETSCAPE, and the field's default of 0 equals IE.
	 */
	final public static int IE			= 0;
	final public static int NETSCAPE	= 1;
	/**
	 * Values for overflowType; a new instance starts at HIDDEN until setOverflowType changes it,
	 * and that setter accepts any int.
	 */
	final public static int VISIBLE		= 0;
	final public static int HIDDEN		= 1;
	
	private String from,rcpt,cc,bcc,subject,comments;
	private boolean archiveCompress,bChartApplet,isMultiFile,bUsingTable,hyperlink,pageno,absolute,bincdrilldownfile,noMarginHtml;
	/**
	 * Both resolutions start at -1, so a caller can tell an unset resolution apart from any value
	 * that was set.
	 */
	private int browser,htmlResolution = -1,overflowType = HIDDEN;
	/**
	 * forWindows starts true, and neither of the argument constructors changes it.
	 */
	private boolean compress,forWindows=true;
	private int udchWidth,udchHeight,resolution = -1;
    private boolean bRepeat,quoteMark,hasHeadFoot;
    /**
     * The delimiter defaults to a comma; the long constructor replaces it with its delim argument.
     */
    private char delimiter = ',';
    private boolean noMarginPDF,isPrintMode,isTransparent;
    /**
     * An int despite the boolean-style name, starting at 20; the long constructor fills it from
     * its quality parameter.
     */
    private int isCompressImage = 20;
    private String pdfPassword;
    private boolean noMarginPS,noMarginRTF,isOnlyData;
    private String xsdFile;
    private int isWordWrap,excelParam;
    /**
     * isMatchLayout starts true, and no constructor other than clone touches it.
     */
    private boolean isBiff8,isMatchLayout = true,bToc,bDrill;
    /**
     * The three per-device arrays always have 11 slots (indices 0 to 10), and every indexed
     * accessor checks that range before touching them.
     */
    private boolean[] formats = new boolean[11];
    private boolean[] precises = new boolean[11];
    private Communicator[] communicators = new Communicator[11];
	private String encoding,folder,name,url;
	private long size;
	/**
	 * isMailSend starts true, so isSentMail reports true until setSentMail(false) is called.
	 */
	private boolean bSendNotice,isMailSend=true;

    /**
     * Maps a type key to a file name; the initial capacity of 9 only sizes the table and does not
     * limit how many entries it holds.
     */
    private Hashtable hsFileNames = new Hashtable(9);

    public MailInformation()
	{
	}

    public void setKeepHeadFoot(boolean b)
    {
        hasHeadFoot = b;
    }

    public String getBlindCarbonCopy()
	{
		return bcc;
	}

    public void setToc(boolean b)
    {
        bToc = b;
    }

    public void setSendNotice(boolean b)
    {
        bSendNotice = b;
    }

    public void setPrintModePDF(boolean b)
    {
        isPrintMode = b;
    }

    public boolean isTransparentImage()
    {
        return isTransparent;
    }

    public void setOverflowType(int type)
    {
        overflowType = type;
    }

    public int getOverflowType()
    {
        return this.overflowType;
    }

    public void setIsBiff8(boolean b)
    {
        this.isBiff8 = b;
    }

    public boolean isDrill()
    {
        return this.bDrill;
    }

    public void setResolution(int resol)
	{
		resolution = resol;
	}

	public int getResolution()
	{
		return resolution;
	}

	public 	void setTableFormatHtml(boolean bTable)
	{
		bUsingTable = bTable;
	}

	public void setMailTo(String to)
	{
		rcpt = to;
	}

	public String getMailTo()
	{
		return rcpt;
	}

	public boolean hasPageNumber()
	{
		return pageno;
	}

	public void setAbsoluteFontSize(boolean b)
	{
		absolute = b;
	}

    /**
     * Hashtable.put throws NullPointerException when type or filename is null, and a second call
     * with the same type replaces the earlier name.
     */
    public void setMailFileNames(String type,String filename)
    {
        hsFileNames.put(type,filename);
    }

    /**
     * Returns null when no name was stored for the type; the cast holds because setMailFileNames
     * is the only place entries are added, and it takes Strings.
     */
    public String getMailFileNames(String type)
    {
        return (String) hsFileNames.get(type);
    }

	/**
	 * Builds the copy through the no-argument constructor rather than Object.clone, then
	 * overwrites every default with this object's value, holding this instance's monitor while it
	 * copies.
	 */
	public synchronized Object clone()
	{
		MailInformation info = new MailInformation();
        info.from = from;
        info.rcpt = rcpt;
        info.cc = cc;
        info.bcc = bcc;
        info.subject = subject;
        info.comments = comments;
        info.archiveCompress = archiveCompress;
        info.bChartApplet = bChartApplet;
        info.isMultiFile = isMultiFile;
        info.bUsingTable = bUsingTable;
        info.hyperlink = hyperlink;
        info.pageno = pageno;
        info.absolute = absolute;
        info.bincdrilldownfile = bincdrilldownfile;
        info.noMarginHtml = noMarginHtml;
        info.browser = browser;
        info.htmlResolution = htmlResolution;
        info.overflowType = overflowType;
        info.compress = compress;
        info.forWindows = forWindows;
        info.udchWidth = udchWidth;
        info.udchHeight = udchHeight;
        info.resolution = resolution;
        info.bRepeat = bRepeat;
        info.quoteMark = quoteMark;
        info.hasHeadFoot = hasHeadFoot;
        info.delimiter = delimiter;
        info.noMarginPDF = noMarginPDF;
        info.isPrintMode = isPrintMode;
        info.isTransparent = isTransparent;
        info.isCompressImage = isCompressImage;
        info.pdfPassword = pdfPassword;
        info.noMarginPS = noMarginPS;
        info.noMarginRTF = noMarginRTF;
        info.isOnlyData = isOnlyData;
        info.xsdFile = xsdFile;
        info.isWordWrap = isWordWrap;
        info.isBiff8 = isBiff8;
        info.excelParam = excelParam;
        info.isMatchLayout = isMatchLayout;
        info.bToc = bToc;
        info.bDrill = bDrill;
        // New arrays let each copy change its own per-device flags independently; the Communicator
        // elements themselves are copied by reference.
        info.formats = new boolean[11];
        info.precises = new boolean[11];
        info.communicators = new Communicator[11];
        for(int i=0; i<11; i++)
        {
            info.formats[i] = formats[i];
            info.precises[i] = precises[i];
            info.communicators[i] = communicators[i];
        }
        info.encoding = encoding;
        info.folder = folder;
        info.name = name;
        info.url = url;
        info.size = size;
        info.bSendNotice = bSendNotice;
        info.isMailSend = isMailSend;
        // Hashtable.clone makes a new table but keeps the same key and value references, which
        // here are Strings.
        info.hsFileNames = (Hashtable) hsFileNames.clone();

		return info;
	}

	public void setRepeatText(boolean bRepeat)
	{
		this.bRepeat = bRepeat;
	}

    public boolean isKeepHeadFoot()
    {
        return hasHeadFoot;
    }

    public boolean isNoMarginRTF()
	{
		return noMarginRTF;
	}

    public boolean isSendNotice()
    {
        return bSendNotice;
    }

    public void setWordWrap(int flag)
	{
		isWordWrap = flag;
	}

	public void setExcelParam(int param)
	{
		excelParam = param;
	}

	public int getExcelParam()
	{
		return excelParam;
	}

	public boolean isChartApplet()
	{
		return bChartApplet;
	}

	public void setEncoding(String enc)
	{
		encoding = enc;
	}

	public String getEncoding()
	{
		return encoding;
	}

	public void setForWindows(boolean win)
	{
		forWindows = win;
	}

    public boolean isToc()
    {
        return bToc;
    }

    public void setNoMarginPDF(boolean b)
	{
		noMarginPDF = b;
	}

	public boolean isPrintModePDF()
	{
		return isPrintMode;
	}

	public void setFilename(String name)
	{
		this.name = name;
	}

	public void setMailFrom(String from)
	{
		this.from = from;
	}

	public String getMailFrom()
	{
		return from;
	}

	public void setCompressImage(int v)
	{
		isCompressImage = v;
	}

	public int getCompressImage()
	{
		return isCompressImage;
	}

	public String getFilename()
	{
		return name;
	}

	public void setOnlyDataXML(boolean b)
	{
		isOnlyData = b;
	}

    public void setDelimiter(char ch)
	{
		delimiter = ch;
	}

	public void setChartappletHtml(boolean v)
	{
		bChartApplet = v;
	}

	public boolean isTableFormatHtml()
	{
		return bUsingTable;
	}

	public void setQuoteMark(boolean mark)
	{
		quoteMark = mark;
	}

	public void setCharHeight(int height)
	{
		udchHeight = height;
	}

	public int getCharHeight()
	{
		return udchHeight;
	}

	public char getDelimiter()
	{
		return delimiter;
	}

	public void setSentMail(boolean b)
	{
		isMailSend = b;
	}

	public boolean isQuoteMark()
	{
		return quoteMark;
	}

	public void setSubject(String subject)
	{
		this.subject = subject;
	}

	public String getSubject()
	{
		return subject;
	}

	public void setMultiFileHtml(boolean b)
	{
		isMultiFile = b;
	}

	public void setDrillDownHtml(boolean b)
	{
		bincdrilldownfile = b;
	}

	public void setNoMarginHtml(boolean b)
	{
		noMarginHtml = b;
	}

	/**
	 * Out-of-range devices read as false instead of throwing: isPrecise(11) and isPrecise(-1) both
	 * return false.
	 */
	public boolean isPrecise(int device)
	{
		if(device >= 0 && device < 11)
			return precises[device];
		return false;
	}

	public boolean isAbsoluteFontSize()
	{
		return absolute;
	}

	public void setMatchLayout(boolean b)
	{
		isMatchLayout = b;
	}

	/**
	 * A device outside 0 to 10 is ignored without error, so setMailFormat(11, true) leaves every
	 * slot unchanged.
	 */
	public void setMailFormat(int device, boolean b)
	{
		if(device >= 0 && device < 11)
			formats[device] = b;
	}

	/**
	 * Same bound check as isPrecise: any index outside 0 to 10 returns false.
	 */
	public boolean getMailFormat(int device)
	{
		if(device >= 0 && device < 11)
			return formats[device];
		return false;
	}

	public void setHyperlink(boolean b)
	{
		hyperlink = b;
	}

	public void setPdfPassword(String pwd)
	{
		pdfPassword = pwd;
	}

	public String getPdfPassword()
	{
		return pdfPassword;
	}

	public void setArchiveCompress(boolean b)
	{
		archiveCompress = b;
	}

	public boolean isRepeatText()
	{
		return bRepeat;
	}

	/**
	 * Any other value is dropped and the previous browser kept: after setBrowser(NETSCAPE),
	 * setBrowser(2) still leaves 1.
	 */
	public void setBrowser(int type)
	{
		if(type == IE || type == NETSCAPE)
			browser = type;
	}

	public int getBrowser()
	{
		return browser;
	}

	/**
	 * An index outside 0 to 10 is ignored in the same way as in setMailFormat.
	 */
	public void setIsPrecise(int device, boolean b)
	{
		if(device >= 0 && device < 11)
			precises[device] = b;
	}

	/**
	 * Returns the raw int flag given to setWordWrap or the long constructor, with no range
	 * applied.
	 */
	public int isWordWrap()
	{
		return isWordWrap;
	}

	public boolean isForWindows()
	{
		return forWindows;
	}

	public boolean isNoMarginPDF()
	{
		return noMarginPDF;
	}

	public void setTransparentImage(boolean b)
	{
		isTransparent = b;
	}

	public void setComments(String comments)
	{
		this.comments = comments;
	}

	public String getComments()
	{
		return comments;
	}

	public void setCharWidth(int width)
	{
		udchWidth = width;
	}

	public int getCharWidth()
	{
		return udchWidth;
	}

	public void setCarbonCopy(String cc)
	{
		this.cc = cc;
	}

	public String getCarbonCopy()
	{
		return cc;
	}

	public boolean isOnlyDataXML()
	{
		return isOnlyData;
	}

	public boolean isSentMail()
	{
		return isMailSend;
	}

	/**
	 * Rejects null and blank input: "  " trims to length 0, so the method returns false and the
	 * earlier xsdFile stays; accepted input is stored untrimmed, surrounding spaces included.
	 */
	public boolean setXSDFile(String xsd)
	{
		if(xsd != null && xsd.trim().length() > 0)
		{
			xsdFile = xsd;
			return true;
		}
		return false;
	}

	public String getXSDFile()
	{
		return xsdFile;
	}

	public void setDrill(boolean b)
	{
		bDrill = b;
	}

	public void setNoMarginPS(boolean b)
	{
		noMarginPS = b;
	}

	public void setFolder(String fol)
	{
		folder = fol;
	}

    public void setHtmlResolution(int resolution)
    {
        htmlResolution = resolution;
    }

    public int getHtmlResolution()
    {
        return htmlResolution;
    }

	public boolean isMultiFileHtml()
	{
		return isMultiFile;
	}

	public boolean isDrilldownHtml()
	{
		return bincdrilldownfile;
	}

	public boolean isNoMarginHtml()
	{
		return noMarginHtml;
	}

	public boolean isBiff8()
	{
		return isBiff8;
	}

	public String getFolder()
	{
		return folder;
	}

	/**
	 * Sets only the six addressing fields; every other field keeps its declared default.
	 */
	public MailInformation(String from,String to,String cc,String bcc,String subject,String comments)
	{
		this.from = from;
		rcpt = to;
		this.cc = cc;
		this.bcc = bcc;
		this.comments = comments;
		this.subject = subject;
	}

	/**
	 * Parameters map to fields under different names: duplex goes to archiveCompress, drill to
	 * bincdrilldownfile, isDrill to bDrill, RTfResolution to resolution and quality to
	 * isCompressImage. htmlResolution, overflowType, forWindows, excelParam, isMatchLayout, the
	 * per-device arrays, folder, name, url, size, bSendNotice, isMailSend and the file-name table
	 * keep their defaults.
	 */
	public MailInformation(String from,String to,String cc,String bcc,String subject,String comments,boolean duplex,boolean chartapplet,boolean multiHtml,
							boolean table,boolean linkHtml,boolean pageNumber,boolean absolutefont,boolean drill,boolean nomarginhtml,int browser,int charWidth,
							int charHeight,int RTfResolution,boolean compressText,boolean repeat,boolean quote,boolean keep,char delim,
                            boolean nomarginpdf, boolean printMode,boolean transparent,int quality,
                            boolean nomarginps,boolean nomarginrtf,boolean isonlyxml,
							String xsd,int wordwrap,boolean isbiff8,boolean toc,boolean isDrill,String encoding)
	{
		this.from = from;
		this.rcpt = to;
		this.cc = cc;
		this.bcc = bcc;
		this.comments = comments;
		this.subject = subject;
		archiveCompress = duplex;
		bChartApplet = chartapplet;
		isMultiFile = multiHtml;
		bUsingTable = table;
		hyperlink = linkHtml;
		pageno = pageNumber;
		absolute = absolutefont;
		bincdrilldownfile = drill;
		this.noMarginHtml = nomarginhtml;
		// Stored directly, without the IE/NETSCAPE check that setBrowser applies.
		this.browser = browser;
		udchWidth = charWidth;
		udchHeight = charHeight;
		resolution = RTfResolution;
		compress = compressText;
        bRepeat = repeat;
        quoteMark = quote;
        hasHeadFoot = keep;
        delimiter = delim;
        noMarginPDF = nomarginpdf;
        isPrintMode = printMode;
        isTransparent = transparent;
        isCompressImage = quality;
		noMarginPS = nomarginps;
		noMarginRTF = nomarginrtf;
        isOnlyData = isonlyxml;
		// Assigned as given, so unlike setXSDFile a null or blank value is accepted here.
		xsdFile = xsd;
		isWordWrap = wordwrap;
        isBiff8 = isbiff8;
        bToc = toc;
        bDrill = isDrill;
		this.encoding = encoding;
	}

	public void setPageNumber(boolean pageno)
	{
		this.pageno = pageno;
	}

	public boolean isNoMarginPS()
	{
		return noMarginPS;
	}

	/**
	 * Stored as given; no range check rejects zero or negative sizes.
	 */
	public void setLimitSize(long size)
	{
		this.size = size;
	}

    public long getLimitSize()
	{
		return size;
	}

	public boolean isMatchLayout()
	{
		return isMatchLayout;
	}

	public boolean isHyperlink()
	{
		return hyperlink;
	}

	public boolean isArchiveCompress()
	{
		return archiveCompress;
	}

	public void setCompressText(boolean compressed)
	{
		compress = compressed;
	}

	public void setURL(String url)
	{
		this.url = url;
	}

	public String getURL()
	{
		return url;
	}

	public void setNoMarginRTF(boolean b)
	{
		noMarginRTF = b;
	}

	public boolean isCompresstext()
	{
		return compress;
	}

	public void setBlindCarbonCopy(String bcc)
	{
		this.bcc = bcc;
	}
}
