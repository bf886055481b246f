/*
 * Holds the report-output options for a mail-sending task on top of the addressing data kept by
 * CSMail, and converts them to and from string key tables. A task is built either from explicit
 * constructor arguments or from a query string or Hashtable, which initFromHt reads field by field
 * with defaults. toProperties writes the same keys back, so a table it produces can be fed to the
 * Hashtable constructor again. initFromHt also keeps the whole input table in sendingFormat, and
 * toProperties copies those entries in last, so they win over the individual fields.
 */
package jet.cs;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

import jet.cs.util.APIConst;

/**
 * Parameters for the sending Mail task
 * 
 * 
 * see jet/report/mail/mailconfig.java
 * see jet/cs/CSUtil.java
 */

public class JRMail extends CSMail 
{
	/**
	 * Output format code; initFromHt passes this same value to CSUtil.parseInt as the default when
	 * reading the format key.
	 */
	public int format = jet.report.mail.mailconfig.DefaultFormat;
	/**
	 * -1 marks the size as unset; toProperties writes charWidth and charHeight only when positive,
	 * so both 0 and -1 read back as -1.
	 */
	public int charWidth = -1;
	public int charHeight = -1;
	public boolean noMargin = false;
	/**
	 * An int despite the is prefix; toProperties writes it only when greater than 0, so the -1
	 * default and 0 are both left out of the table.
	 */
	public int isCompressImage = -1;
	public boolean isGifTrans = false;
	public boolean isPrintMode = false;
	public boolean isOnlyData = false;
	/**
	 * Null means no schema file; toProperties then removes the key instead of writing it.
	 */
	public String xsdFile = null;
	public boolean hasHeadFoot = false; 
    public boolean bTxtCompress = false;
    public boolean isToc = false;
    public boolean isDrilldown = false;
    public boolean useTable = false;
    /**
     * Defaults to 0; unlike the other int options, any non-zero value, negative included, is
     * written by toProperties.
     */
    public int excelWordWrap = 0;
    public boolean excel2000 = false;
    /**
     * Null leaves the encoding key out of the table toProperties builds.
     */
    public String encoding = null;
	/**
	 * Holds the very table last given to initFromHt, not a copy, so later changes to that table
	 * show up when toProperties copies its entries.
	 */
	public Hashtable sendingFormat = null;
	
	public void initFromHt(Hashtable ht)
	{
		// Base fields are filled first; the lines below then set only the fields declared here.
		super.initFromHt(ht);
		// With a null table every field declared here keeps its current value.
		if(ht != null)
		{
		      format = CSUtil.parseInt((String) ht.get(CSUtil.TAG_MAIL_FORMAT), jet.report.mail.mailconfig.DefaultFormat);
		      noMargin = CSUtil.getBoolean((String) ht.get(CSUtil.TAG_NO_MARGIN_MAIL), false);
		      charWidth = CSUtil.parseInt((String) ht.get(CSUtil.TAG_CHAR_WIDTH), -1);
		      charHeight = CSUtil.parseInt((String) ht.get(CSUtil.TAG_CHAR_HEIGHT), -1);
		      isCompressImage = CSUtil.parseInt((String) ht.get(CSUtil.TAG_COMPRESS_IMAGE_PDF), -1);
		      isGifTrans = CSUtil.getBoolean((String) ht.get(CSUtil.TAG_GIF_TRANSPARENT_PDF), false);
		      isPrintMode = CSUtil.getBoolean((String) ht.get(CSUtil.TAG_PRINT_MODE_PDF), false);
		      isOnlyData = CSUtil.getBoolean((String) ht.get(CSUtil.TAG_IS_ONLY_DATA), false);
		      // xsdFile and encoding are taken as-is, so a missing key sets them to null rather
		      // than keeping an earlier value.
		      xsdFile = (String) ht.get(APIConst.TAG_XSDFILE);
		      hasHeadFoot = CSUtil.getBoolean((String) ht.get(CSUtil.TAG_HASHEADFOOT), false);
              bTxtCompress = CSUtil.getBoolean((String) ht.get(CSUtil.TAG_TXT_COMPRESS), false);
              useTable = CSUtil.getBoolean((String) ht.get(CSUtil.TAG_USE_TABLE_MAIL), false);
              isToc = CSUtil.getBoolean((String) ht.get(CSUtil.TAG_TOC_PDF), false);
              isDrilldown = CSUtil.getBoolean((String) ht.get(CSUtil.TAG_DRILLDOWN_PDF), false);
              excelWordWrap = CSUtil.parseInt((String) ht.get(APIConst.TAG_EXCEL_WORDWRAP), 0);
              excel2000 = CSUtil.getBoolean((String) ht.get(APIConst.TAG_EXCEL2000), false);
              encoding = (String) ht.get(APIConst.TAG_MAIL_ENCODING);
			  // Kept so toProperties can pass through every entry of the input, including keys
			  // this class does not read.
			  sendingFormat = ht;
		}
	}
	
	/**
	 * Starts with the base class text, then adds one CRLF-separated name=value line per option;
	 * sendingFormat is not included.
	 */
	public String toString()
	{
		StringBuffer buf = new StringBuffer();
		buf.append(super.toString());
		buf.append("\r\nformat=").append(format);
		buf.append("\r\nnoMargin=").append(noMargin);
		buf.append("\r\ncharWidth=").append(charWidth);
		buf.append("\r\ncharHeight=").append(charHeight);
		buf.append("\r\nisCompressImage=").append(isCompressImage);
		buf.append("\r\nisGifTrans=").append(isGifTrans);
		buf.append("\r\nisPrintMode=").append(isPrintMode);
		buf.append("\r\nisOnlyData=").append(isOnlyData);
		buf.append("\r\nxsdFile =").append(xsdFile);
		buf.append("\r\nhasHeadFoot=").append(hasHeadFoot);
		buf.append("\r\nbTxtCompresst=").append(bTxtCompress);
		buf.append("\r\nuseTable=").append(useTable);
        buf.append("\r\nisToc=").append(isToc);
        buf.append("\r\nisDrilldown=").append(isDrilldown);
        buf.append("\r\nexcelWordWrap=").append(excelWordWrap);
        buf.append("\r\nexcel2000=").append(excel2000);
        buf.append("\r\nencoding=").append(encoding);
        
		return buf.toString();
	}

    public JRMail() {
    }

    /**
     * Each constructor sets only the fields named in its parameters; every other option keeps its
     * field default.
     */
    public JRMail(String from, String to, String cc, String bcc, String subj, int format, boolean html, boolean noMargin, int charWidth, int charHeight) {
        super(from, to, cc, bcc, subj, html);
        this.format = format;
        this.noMargin = noMargin;
        this.charWidth = charWidth;
        this.charHeight = charHeight;
    }

    /**
     * Same as above, but also passes the body text to the seven-argument base constructor.
     */
    public JRMail(String from, String to, String cc, String bcc, String subj, String text, int format, boolean html, boolean noMargin, int charWidth, int charHeight) {
        super(from, to, cc, bcc, subj, text, html);
        this.format = format;
        this.noMargin = noMargin;
        this.charWidth = charWidth;
        this.charHeight = charHeight;
    }

    public JRMail(String from, String to, String cc, String bcc, String subj, int format, boolean html, boolean noMargin, int charWidth, int charHeight, boolean isPrintMode, int isCompressImage) {
        super(from, to, cc, bcc, subj, html);
        this.format = format;
        this.noMargin = noMargin;
        this.charWidth = charWidth;
        this.charHeight = charHeight;
        this.isPrintMode = isPrintMode;
        this.isCompressImage = isCompressImage;
    }

    public JRMail(String from, String to, String cc, String bcc, String subj, String text, int format, boolean html, boolean noMargin, int charWidth, int charHeight, boolean isPrintMode, int isCompressImage) {
        super(from, to, cc, bcc, subj, text, html);
        this.format = format;
        this.noMargin = noMargin;
        this.charWidth = charWidth;
        this.charHeight = charHeight;
        this.isPrintMode = isPrintMode;
        this.isCompressImage = isCompressImage;
    }

    /**
     * Each longer overload chains to the next shorter one and then sets only its extra fields, so
     * the nineteen-argument form runs through three other JRMail constructors before assigning
     * isToc and isDrilldown.
     */
    public JRMail(String from, String to, String cc, String bcc, String subj, int format, boolean html, boolean noMargin, int charWidth, int charHeight, boolean isPrintMode, int isCompressImage, boolean isOnlyData, String xsdFile, boolean hasHeadFoot, boolean isGifTrans) {
        this(from, to, cc, bcc, subj, format, html, noMargin, charWidth, charHeight, isPrintMode, isCompressImage);
        this.isOnlyData = isOnlyData;
        this.xsdFile = xsdFile;
        this.hasHeadFoot = hasHeadFoot;
        this.isGifTrans = isGifTrans;
    }

    public JRMail(String from, String to, String cc, String bcc, String subj, int format, boolean html, boolean noMargin, int charWidth, int charHeight, boolean isPrintMode, int isCompressImage, boolean isOnlyData, String xsdFile, boolean hasHeadFoot, boolean isGifTrans, boolean bTxtCompress) {
        this(from, to, cc, bcc, subj, format, html, noMargin, charWidth, charHeight, isPrintMode, isCompressImage, isOnlyData, xsdFile, hasHeadFoot, isGifTrans);
        this.bTxtCompress = bTxtCompress;
    }

    public JRMail(String from, String to, String cc, String bcc, String subj, int format, boolean html, boolean noMargin, int charWidth, int charHeight, boolean isPrintMode, int isCompressImage, boolean isOnlyData, String xsdFile, boolean hasHeadFoot, boolean isGifTrans, boolean bTxtCompress, boolean isToc, boolean isDrilldown) {
        this(from, to, cc, bcc, subj, format, html, noMargin, charWidth, charHeight, isPrintMode, isCompressImage, isOnlyData, xsdFile, hasHeadFoot, isGifTrans, bTxtCompress);
        this.isToc = isToc;
        this.isDrilldown = isDrilldown;
    }

    /**
     * Text-carrying variant; it chains through the thirteen-argument text constructor and leaves
     * hasHeadFoot, isGifTrans and the later options at their defaults.
     */
    public JRMail(String from, String to, String cc, String bcc, String subj, String text, int format, boolean html, boolean noMargin, int charWidth, int charHeight, boolean isPrintMode, int isCompressImage, boolean isOnlyData, String xsdFile) {
        this(from, to, cc, bcc, subj, text, format, html, noMargin, charWidth, charHeight, isPrintMode, isCompressImage);
        this.isOnlyData = isOnlyData;
        this.xsdFile = xsdFile;
    }

    /**
     * The query string is parsed into a key table and then handled exactly like the Hashtable
     * constructor.
     */
    public JRMail(String query) {
        this(CSUtil.parseQuery(query));
    }

    /**
     * ndx is inherited from CSMail and is set after initFromHt has run, so this argument takes
     * precedence over anything the parsed query may have assigned.
     */
    public JRMail(String query, int ndx) {
        this(CSUtil.parseQuery(query));
        this.ndx = ndx;
    }

    /**
     * Runs the no-argument constructor first so every field starts at its default before the table
     * is read.
     */
    public JRMail(Hashtable ht) {
        this();
        initFromHt(ht);
    }

    public Properties toProperties(Properties pproperties) {
        // Whatever table the base class returns is filled in; a null result is replaced by a new,
        // empty table.
        Properties pproperties1 = super.toProperties(pproperties);
        if (pproperties1 == null) {
            pproperties1 = new Properties();
        }
        // Format is the one option always written; each later option is put when it differs from
        // its default and removed otherwise, so a reused table keeps no stale keys. Example:
        // charWidth 0 removes the width key, and reading the table back gives -1.
        pproperties1.put(CSUtil.TAG_MAIL_FORMAT, String.valueOf(format));
        if (noMargin) {
            pproperties1.put(CSUtil.TAG_NO_MARGIN_MAIL, "true");
        } else {
            pproperties1.remove(CSUtil.TAG_NO_MARGIN_MAIL);
        }
        if (charWidth > 0) {
            pproperties1.put(CSUtil.TAG_CHAR_WIDTH, String.valueOf(charWidth));
        } else {
            pproperties1.remove(CSUtil.TAG_CHAR_WIDTH);
        }
        if (charHeight > 0) {
            pproperties1.put(CSUtil.TAG_CHAR_HEIGHT, String.valueOf(charHeight));
        } else {
            pproperties1.remove(CSUtil.TAG_CHAR_HEIGHT);
        }
        if (isCompressImage > 0) {
            pproperties1.put(CSUtil.TAG_COMPRESS_IMAGE_PDF, String.valueOf(isCompressImage));
        } else {
            pproperties1.remove(CSUtil.TAG_COMPRESS_IMAGE_PDF);
        }
        if (isGifTrans) {
            pproperties1.put(CSUtil.TAG_GIF_TRANSPARENT_PDF, "true");
        } else {
            pproperties1.remove(CSUtil.TAG_GIF_TRANSPARENT_PDF);
        }
        if (isPrintMode) {
            pproperties1.put(CSUtil.TAG_PRINT_MODE_PDF, "true");
        } else {
            pproperties1.remove(CSUtil.TAG_PRINT_MODE_PDF);
        }
        if (isOnlyData) {
            pproperties1.put(CSUtil.TAG_IS_ONLY_DATA, "true");
        } else {
            pproperties1.remove(CSUtil.TAG_IS_ONLY_DATA);
        }
        if (xsdFile != null) {
            pproperties1.put(APIConst.TAG_XSDFILE, xsdFile);
        } else {
            pproperties1.remove(APIConst.TAG_XSDFILE);
        }
        if (hasHeadFoot) {
            pproperties1.put(CSUtil.TAG_HASHEADFOOT, "true");
        } else {
            pproperties1.remove(CSUtil.TAG_HASHEADFOOT);
        }
        if (bTxtCompress) {
            pproperties1.put(CSUtil.TAG_TXT_COMPRESS, "true");
        } else {
            pproperties1.remove(CSUtil.TAG_TXT_COMPRESS);
        }
        if (useTable) {
            pproperties1.put(CSUtil.TAG_USE_TABLE_MAIL, "true");
        } else {
            pproperties1.remove(CSUtil.TAG_USE_TABLE_MAIL);
        }
        if (isToc) {
            pproperties1.put(CSUtil.TAG_TOC_PDF, "true");
        } else {
            pproperties1.remove(CSUtil.TAG_TOC_PDF);
        }
        if (isDrilldown) {
            pproperties1.put(CSUtil.TAG_DRILLDOWN_PDF, "true");
        } else {
            pproperties1.remove(CSUtil.TAG_DRILLDOWN_PDF);
        }
        if (excelWordWrap != 0) {
            pproperties1.put(APIConst.TAG_EXCEL_WORDWRAP, String.valueOf(excelWordWrap));
        } else {
            pproperties1.remove(APIConst.TAG_EXCEL_WORDWRAP);
        }
        if (excel2000) {
            pproperties1.put(APIConst.TAG_EXCEL2000, "true");
        } else {
            pproperties1.remove(APIConst.TAG_EXCEL2000);
        }
        if (encoding != null) {
            pproperties1.put(APIConst.TAG_MAIL_ENCODING, encoding);
        } else {
            pproperties1.remove(APIConst.TAG_MAIL_ENCODING);
        }
        // Copied last, so a key also present in the stored table overrides the value just
        // computed: if that table held the no-margin key as "false" and noMargin was later set
        // true, the result still holds "false". Keys are cast to String, so the stored table must
        // hold only String keys.
        if (sendingFormat != null) {
            for (Enumeration enumeration = sendingFormat.keys(); enumeration.hasMoreElements();) {
                Object obj = null;
                String s = (String) enumeration.nextElement();
                pproperties1.put(s, sendingFormat.get(s));
            }

        }
        return pproperties1;
    }

}
