/*
 * Static helpers for the servlets: option key constants, a table mapping $name$ tokens to tag-type
 * codes, parsing of temp result, locale and catalog/report names, deploy pre-checks, saving
 * uploaded bytes into a directory, and URL and JavaScript escaping. Both testBeforeDeploy methods
 * first prove the target directory is writable by creating and deleting a scratch file, then
 * describe each named file through buildFileCodeList and fileCode. The methods keep no state of
 * their own; the static tables are shared by every caller.
 */
package jet.server.servlets;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.util.Hashtable;
import java.util.Vector;

import jet.JSvrResource;
import jet.util.WildcardMatcher;

public class ServletUtil {
	public static final String CODEBASE_PATH = "/C-O-D-E-B-A-S-E";

	public static final String TAG_COOKIE = "Cookie";
	/**
	 * Option keys, each built as "jrs." plus a short suffix, so TAG_TO_PDF is "jrs.to_pdf".
	 */
	public static final String TAG_ONCE_APM
		= "jrs." + "once_apm";
	public static final String TAG_UPD_APM
		= "jrs." + "upd_apm";
	public static final String TAG_BTW_APM1
		= "jrs." + "btw_apm1";
	public static final String TAG_BTW_APM2
		= "jrs." + "btw_apm2";
	public static final String TAG_SCH_DAYS
		= "jrs." + "sch_days";
	public static final String TAG_SCH_WEEKS
		= "jrs." + "sch_weeks";
	public static final String TAG_SCH_MONTH1
		= "jrs." + "sch_months1";
	public static final String TAG_SCH_MONTH2
		= "jrs." + "sch_months2";
	public static final String TAG_WHICH_WEEK
		= "jrs." + "which_week";
	public static final String TAG_WHICH_WEEKDAY
		= "jrs." + "which_weekday";
	public static final String TAG_BTW_H1
		= "jrs." + "btw_h1";
	public static final String TAG_BTW_M1
		= "jrs." + "btw_m1";
	public static final String TAG_WKD_0
		= "jrs." + "wkd0";
	public static final String TAG_WKD_1
		= "jrs." + "wkd1";
	public static final String TAG_WKD_2
		= "jrs." + "wkd2";
	public static final String TAG_WKD_3
		= "jrs." + "wkd3";
	public static final String TAG_WKD_4
		= "jrs." + "wkd4";
	public static final String TAG_WKD_5
		= "jrs." + "wkd5";
	public static final String TAG_WKD_6
		= "jrs." + "wkd6";
	public static final String TAG_TO_RST
		= "jrs." + "to_rst";
	public static final String TAG_TO_HTML
		= "jrs." + "to_html";
	public static final String TAG_TO_PDF
		= "jrs." + "to_pdf";
	public static final String TAG_TO_TEXT
		= "jrs." + "to_text";
	public static final String TAG_TO_EXCEL
		= "jrs." + "to_excel";
	public static final String TAG_TO_PS
		= "jrs." + "to_ps";
	public static final String TAG_TO_RTF
		= "jrs." + "to_rtf";
	public static final String TAG_TO_XML
		= "jrs." + "to_xml";
	public static final String TAG_PDF_COMPRESS_CHK
		= "jrs." + "pdf_compress_chk";
	public static final String TAG_PDF_COMPRESS_CHK_MAIL
		= "jrs." + "pdf_compress_chk_mail";
	public static final String TAG_PDF_GIF_TRANSPARENT_MAIL
		= "jrs." + "pdf_gif_trans_mail";
	public static final String TAG_CHAR_WIDTH_MAIL
		= "jrs." + "udch_wd_mail";
	public static final String TAG_CHAR_HEIGHT_MAIL
		= "jrs." + "udch_ht_mail";
	public static final String TAG_PDF_PRINT_MODE_MAIL
		= "jrs." + "print_mode_mail";
    public static final String TAG_PDF_COMPRESS_IMAGE_MAIL
        = "jrs." + "compress_image_mail";
	public static final String TAG_XML_MULTI_FILES_MODE
		= "jrs." + "xml_multi_files_mode";
	public static final String TAG_ONLY_DATA_MODE
		= "jrs." + "only_data_mode";
	public static final String TAG_HASHEADFOOT_MAIL
		= "jrs." + "hasHeadFoot_mail";
    public static final String TAG_TXT_COMPRESS_MAIL
        = "jrs." + "txt_compress_mail";
	public static final String TAG_PRINTER_TO_VER
		= "jrs." + "printer_tv";

	/**
	 * Short keys; testBeforeDeployFont stores its coded list under "fnt" and
	 * testBeforeDeployStyleGroup under "stl".
	 */
	public static final String DEPLOYEY_RETCODE = "rc";
	public static final String DEPLOYEY_ERRMSG = "em";
	public static final String DEPLOYEY_CATFILENAME = "cf";
	public static final String DEPLOYEY_FRMLFILENAME = "ff";
	public static final String DEPLOYEY_JCLSFILESNAME = "jcls";
	public static final String DEPLOYEY_RPTFILESNAME = "rpt";
	public static final String DEPLOYEY_FONTFILESNAME = "fnt";
	public static final String DEPLOYEY_STYLEGROUPFILESNAME = "stl";

	// the following are constants for getting tag type
	public static final int $text = 0;
	public static final int $code = 1;
	public static final int $archive = 2;
	public static final int $codebase = 3;
	public static final int $width = 4;
	public static final int $height = 5;
	public static final int $appletName = 6;
	public static final int $altText = 7;
	public static final int $tagParam = 8;
	public static final int $attrParam = 9;
	public static final int $noAppletSupport = 10;
	/**
	 * Filled once in the static block below; $text has no token entry, so a lookup for an unknown
	 * token returns null.
	 */
	public static final Hashtable tokenType = new Hashtable();
	static {
		tokenType.put("$code$",new Integer($code));
		tokenType.put("$archive$",new Integer($archive));
		tokenType.put("$codebase$",new Integer($codebase));
		tokenType.put("$width$",new Integer($width));
		tokenType.put("$height$",new Integer($height));
		tokenType.put("$appletName$",new Integer($appletName));
		tokenType.put("$altText$",new Integer($altText));
		tokenType.put("$tagParam$",new Integer($tagParam));
		tokenType.put("$attrParam$",new Integer($attrParam));
		tokenType.put("$noAppletSupport$",new Integer($noAppletSupport));
	}

	public static final Hashtable realPathTempHashtable = new Hashtable();

	// prefix of jsp files.
	public static final String JSP_PREFIX = "/mirevo/";

	/**
	 * Get the rst name from temp result key.
	 */
	public static String getTempResultKey(String name) {
		// The last extension is cut first, then everything from the first underscore, so
		// "abc_12.rst" becomes "abc_12" and then "abc"; null is returned unchanged.
		String key = name;
		if(key != null) {
			int pos = key.lastIndexOf(".");
			if(pos >= 0) {
				key = key.substring(0, pos);
			}
			pos = key.indexOf("_");
			if(pos >= 0) {
				key = key.substring(0, pos);
			}
		}

		return key;
	}

	/**
	 *	Get countries and languages from files' names.
	 */
	public static Hashtable getCounLan(Vector rptFiles) {
		Hashtable hash = new Hashtable();
		int fsize = rptFiles.size();

		for(int i=0; i < fsize; i++) {
			Vector cVec = new Vector();
			String s = (String)rptFiles.elementAt(i);
			// Each name must be two chars or at least five, read as "xx" or "xx_YY"; a name of 3
			// or 4 chars makes substring(3,5) throw.
			String counLan = s.substring(0, 2);
			if(!hash.containsKey(counLan)) {
				if(s.length() == 2) {
					cVec.add("");
				}
				else {
					cVec.add(s.substring(3,5));
				}
			}

			// Once a two-char key is in hash, later passes add nothing for it, so each key's list
			// is built only on its first occurrence; ["en", "en_US", "fr_FR"] gives en -> ["",
			// "US"] and fr -> ["FR"].
			for(int j=i+1; j<fsize; j++) {
				String tmp = (String)rptFiles.elementAt(j);
				if(!hash.containsKey(tmp.substring(0, 2))) {
					if(counLan.equals(tmp.substring(0, 2))) {
						cVec.add(tmp.length() == 2 ? "" : tmp.substring(3,5));
					}
				}
			}

			if(!hash.containsKey(counLan)) {
				hash.put(counLan, cVec);
			}
		}
		return hash;
	}

	private static String buildFileCodeList
		(Vector fileList, File targetDir){
		// A null list yields an empty string; otherwise the result looks like "a.fnt11,b.fnt01",
		// with each name directly followed by its two-char code.
		int length = (fileList == null? 0 : fileList.size());
		StringBuffer ret = new StringBuffer();
		for (int i=0; i<length; ++i){
			String name = (String)fileList.elementAt(i);
			String code = fileCode(new File(targetDir, name));
			ret.append(name + code);
			if (i<length-1){
				ret.append(",");
			}
		}
		return ret.toString();
	}

	public static Hashtable testBeforeDeployFont
		(String targetPath, Vector fontsList) throws IOException {
		File dir = new File(targetPath);
		if (!dir.exists() || !dir.isDirectory()){
			throw new IOException(JSvrResource.getMessage("SLT_ERR_15"));
		}

		String testFileNamePrefix = "test";
		String testFileName = null;
		// Tries test0, test1, and so on until the directory listing for the candidate is empty, so
		// an existing file is never overwritten by the probe.
		int testIdx = 0;
		testFileName = testFileNamePrefix + testIdx++;
		String files[] = dir.list
			(new WildcardMatcher(testFileName, true, 2));
		while (files != null && files.length > 0){
			testFileName = testFileNamePrefix + testIdx++;
			files = dir.list
				(new WildcardMatcher(testFileName, true, 2));
		}
		File testFile = new File(dir, testFileName);
		OutputStreamWriter writer = null;
		try {
			// Writing one char and deleting the file proves the directory accepts new files; any
			// IOException here becomes SLT_ERR_14.
			writer = new FileWriter(testFile);
			writer.write(99);
			writer.close();
			testFile.delete();
		}
		catch (IOException ex){
			throw new IOException(JSvrResource.getMessage("SLT_ERR_14"));
		}
		Hashtable ret = new Hashtable(1);
		// A null fontsList gives an empty table rather than an entry with an empty list.
		if (fontsList != null){
			ret.put(DEPLOYEY_FONTFILESNAME, buildFileCodeList(fontsList, dir));
		}
		return ret;
	}

	public static String _getCatAndRptNames(String path, StringBuffer catName, StringBuffer rptName) {
		String errMsg = null;
		// No slash at all is an error; a trailing slash is removed once before looking again, so
		// "a/b/" is parsed as "a/b".
		int sep = path.lastIndexOf("/");
		if(sep == -1) {
			errMsg = JSvrResource.getMessage("SLT_ERR_68", (Object)path);
		}
		else if(sep == (path.length() - 1)) {
			path = path.substring(0, sep);
			sep = path.lastIndexOf("/");
		}

		// "/" reaches here as an empty path with no slash and fails with SLT_ERR_68; on error the
		// buffers are left untouched, and on success null is returned.
		if(sep == -1) {
			errMsg = JSvrResource.getMessage("SLT_ERR_68", (Object)path);
		}
		else {
			// Both buffers are appended to, not cleared, so callers pass empty ones. rptName gets
			// catName up to its last slash plus the text after sep: "a/b/" gives catName "a" and
			// rptName "b", and "/r.rpt" gives "/" and "/r.rpt".
			catName.append(sep == 0 ? "/" : path.substring(0, sep));
			rptName.append(catName.substring(0, catName.toString().lastIndexOf("/") + 1)).append(path.substring(sep+1));
		}
		return errMsg;
	}

	private static String fileCode(File file){
		// "11" means an existing writable regular file, "10" means it exists but is a directory or
		// is read-only, and "01" means it does not exist.
		if (file.exists()){
			if (file.isFile() && file.canWrite()){
				return "11";
			}
			else {
				return "10";
			}
		}
		else {
			return "01";
		}
	}

	/**
	 * Tests the target path before deploying the styleGroups and
	 * returns the file names, each with a code telling whether it
	 * exists and can be written.
	 * @param targetPath a local path.
	 * @param fileNames the file names to be deployed.
	 * @return a Hashtable holding the coded file list.
	 */
	public static Hashtable testBeforeDeployStyleGroup
		(String targetPath, Vector fileNames) throws IOException {
		File dir = new File(targetPath);
		if (!dir.exists() || !dir.isDirectory()){
			throw new IOException(JSvrResource.getMessage("SLT_ERR_15"));
		}

		String testFileNamePrefix = "test";
		String testFileName = null;
		int testIdx = 0;
		// Same scratch-file probe as testBeforeDeployFont: skip taken test names, write one char,
		// delete it, and report failure as SLT_ERR_14.
		testFileName = testFileNamePrefix + testIdx++;
		String files[] = dir.list
			(new WildcardMatcher(testFileName, true, 2));
		while (files != null && files.length > 0){
			testFileName = testFileNamePrefix + testIdx++;
			files = dir.list
				(new WildcardMatcher(testFileName, true, 2));
		}
		File testFile = new File(dir, testFileName);
		OutputStreamWriter writer = null;
		try {
			writer = new FileWriter(testFile);
			writer.write(99);
			writer.close();
			testFile.delete();
		}
		catch (IOException ex){
			throw new IOException(JSvrResource.getMessage("SLT_ERR_14"));
		}
		Hashtable ret = new Hashtable(1);
		if (fileNames != null){
			ret.put(DEPLOYEY_STYLEGROUPFILESNAME, buildFileCodeList(fileNames, dir));
		}
		return ret;
	}

	public static void _saveFile
		(InputStream is, int fSize, String fileName, String path) throws IOException {
		if (path == null){
			throw new IOException("The target is not a directory.");
		}
		File dir = new File(path);
		if (!dir.exists() || !dir.isDirectory()){
			throw new IOException(JSvrResource.getMessage("SLT_ERR_9"));
		}
		File file = new File(new File(path), fileName);
		// The trailing separator makes the prefix test compare whole path segments, so a file
		// resolving to /data/outer/x does not pass for directory /data/out.
		String dirPath = dir.getCanonicalPath();
		if (!dirPath.endsWith(File.separator)){
			dirPath += File.separator;
		}
		if (!file.getCanonicalPath().startsWith(dirPath)){
			throw new IOException
				(JSvrResource.getMessage("SLT_ERR_7", (Object)fileName));
		}
		// An existing target must be a writable regular file; a missing one is created by
		// FileOutputStream below.
		if (file.exists()){
			if (file.isDirectory() || !file.canWrite()){
				throw new IOException
					(JSvrResource.getMessage("SLT_ERR_7", (Object)fileName));
			}
		}
		try {
			// A negative size is rejected before the buffer is allocated; a size of 0 writes an
			// empty file.
			if (fSize < 0){
				throw new IOException(String.valueOf(fSize));
			}
			FileOutputStream fos = new FileOutputStream(file);
			byte buffer[] = new byte[fSize];
			// readFully needs exactly fSize bytes, so a shorter stream ends in an EOFException;
			// every IOException in this block is rewrapped as SLT_ERR_8 with the file name and
			// cause.
			new DataInputStream(is).readFully(buffer);
			fos.write(buffer, 0, fSize);
			fos.close();
		}
		catch (IOException ex){
			throw new IOException
				(JSvrResource.getMessage("SLT_ERR_8", new String[]{fileName, ex.getMessage()}));
		}
	}

	public static String escape(String s, String safes) {
		int len = s.length();
		StringBuffer buf = new StringBuffer(len);
    	for (int i = 0; i < len; i++) {
			char ch = s.charAt(i);
			if (('A' <= ch && ch <= 'Z')
		    	|| ('a' <= ch && ch <= 'z')
		    	|| ('0' <= ch && ch <= '9')) {
				buf.append(ch);
	    	}
			else if (safes.indexOf(ch) > 0) {
				buf.append(ch);
	    	}
	    	else {
				// Escapes use only the low 8 bits of the char as two uppercase hex digits, so a
				// space (0x20) becomes "%20".
				buf.append('%');
				int upper = (ch & 0xF0) >>> 4; // get high 4 bit
				buf.append((char)(upper < 10? ('0' + upper) : ('A' + upper - 10)));
				int lower = ch & 0xf; // get low 4 bit
				buf.append((char)(lower < 10? ('0' + lower) : ('A' + lower - 10)));
	    	}
		}
		// Every escape adds two chars, so an unchanged length means nothing was escaped and the
		// original string is returned.
		if (buf.length() == len) { // No need to do escaping.
			return s;
	    }
		else {
			return buf.toString();
		}
	}

	/**
	 * Escapes text for a quoted JavaScript string within HTML, also in an unquoted attribute: every
	 * char but ASCII letters and digits becomes a backslash-u escape of four hex digits. A null text
	 * stays null.
	 */
	static String escapeJs(String text) {
		if (text == null)
			return null;
		StringBuffer sb = new StringBuffer(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9'))
				sb.append(c);
			else {
				String hex = Integer.toHexString(c);
				sb.append("\\u").append("0000".substring(hex.length())).append(hex);
			}
		}
		return sb.toString();
	}
}
