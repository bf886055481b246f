/*
 * Holds one mail's header fields (from, to, cc, bcc, subject, comments), a compress flag and
 * attachment names, and converts them between three forms: a key/value table read by initFromHt
 * and written by toProperties, a text block of "To:", "Cc:", "Bcc:", "Subject:", "Comments:" lines
 * written by toRawString, and a table holding several encoded mails under numbered keys. Text is
 * read through parseMails, which calls getMail, then getRawMail, then getLine to split lines and
 * group them between successive "To:" lines; parseRawMail then turns each group into a CSMail. The
 * index ndx, set from a key's numeric suffix, lets getMails put the mails it decodes in order
 * through MiniSort and isExchangeSortOrder.
 */
package jet.cs;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import toolkit.db.MiniSort;
import toolkit.db.SortCompareInterface;

/**
 * File attachable mail object.
 */
public class CSMail implements SortCompareInterface {
	public String  from = null;
	public String  to = null;
	public String  cc = null;
	public String  bcc = null;
	public String  subject = null;
	public String  comments = null;
	public boolean compress = false;
	public Vector  attachedFiles = null;
	/**
	 * Position of this mail in a multi-mail table, set by CSMail(String, int) and compared in
	 * isExchangeSortOrder.
	 */
	protected int ndx = 0;

	/**
	 * The tags are lowercase because parsing compares them with trimmed, lowercased lines, so
	 * "TO:" and "to:" both match; the _LENGTH values cut the tag off the trimmed original line.
	 */
	private static String TAG_TO = "To:".toLowerCase();
	private static String TAG_CC = "Cc:".toLowerCase();
	private static String TAG_BCC = "Bcc:".toLowerCase();
	private static String TAG_SUBJECT = "Subject:".toLowerCase();
	private static String TAG_COMMENTS = "Comments:".toLowerCase();
	private static int TAG_TO_LENGTH = TAG_TO.length();
	private static int TAG_CC_LENGTH = TAG_CC.length();
	private static int TAG_BCC_LENGTH = TAG_BCC.length();
	private static int TAG_SUBJECT_LENGTH = TAG_SUBJECT.length();
	private static int TAG_COMMENTS_LENGTH = TAG_COMMENTS.length();
	private static String LINE_SEPARATOR;
	public static String EMAIL_TEMPLATE;

	static {
		// trim() removes '\r' and '\n' as well as blanks, so a separator made only of those
		// characters also falls back to "\n" here.
		LINE_SEPARATOR = System.getProperty("line.separator");
		if ( LINE_SEPARATOR == null || LINE_SEPARATOR.trim().length() == 0 )
			LINE_SEPARATOR = "\n";
		// Public blank form of two empty mails, each made of the five tag lines, each tag followed
		// by a space, then two blank lines.
		EMAIL_TEMPLATE = new StringBuffer().append("To:")
		.append(" ").append(LINE_SEPARATOR)
		.append("Cc:")
		.append(" ").append(LINE_SEPARATOR)
		.append("Bcc:")
		.append(" ").append(LINE_SEPARATOR)
		.append("Subject:")
		.append(" ").append(LINE_SEPARATOR)
		.append("Comments:")
		.append(" ").append(LINE_SEPARATOR)
		.append(LINE_SEPARATOR).append(LINE_SEPARATOR)
		.append("To:")
		.append(" ").append(LINE_SEPARATOR)
		.append("Cc:")
		.append(" ").append(LINE_SEPARATOR)
		.append("Bcc:")
		.append(" ").append(LINE_SEPARATOR)
		.append("Subject:")
		.append(" ").append(LINE_SEPARATOR)
		.append("Comments:")
		.append(" ").append(LINE_SEPARATOR)
		.append(LINE_SEPARATOR).append(LINE_SEPARATOR)
		.toString();
	}

	/**
	 * Only keys present in the table overwrite the text fields, so values set earlier survive
	 * missing keys. compress and attachedFiles are always replaced; compress falls back to the
	 * getBoolean default of false.
	 */
	public void initFromHt(Hashtable ht) {
		if ( ht == null )
			return;

		String to = (String)ht.get(CSUtil.TAG_MAIL_TO);
		if ( to != null )
			this.to = to;

		String from = (String)ht.get(CSUtil.TAG_MAIL_FROM);
		if ( from != null )
			this.from = from;

		String cc = (String)ht.get(CSUtil.TAG_MAIL_CC);
		if ( cc != null )
			this.cc = cc;

		String bcc = (String)ht.get(CSUtil.TAG_MAIL_BCC);
		if ( bcc != null )
			this.bcc = bcc;

		String subject = (String)ht.get(CSUtil.TAG_MAIL_SUBJECT);
		if ( subject != null )
			this.subject = subject;

		String comments = (String)ht.get(CSUtil.TAG_MAIL_COMMENT);
		if ( comments != null )
			this.comments = comments;

		this.compress = CSUtil.getBoolean((String)ht.get(CSUtil.TAG_MAIL_COMPRESS), false);

		this.attachedFiles = parseAttachedFiles(ht);
	}

	/**
	 * Gathers the values of keys TAG_MAIL_ATTACH plus n into slot n, then appends, in enumeration
	 * order, those whose suffix is not a number, is out of range or repeats an index. Blank values
	 * are skipped. The result is null, not empty, when no attachment is found.
	 */
	private Vector parseAttachedFiles(Hashtable ht) {
		Vector vec = new Vector();
		if ( ht == null )
			return null;
		// Each attachment takes one table entry, so a valid index is at most ht.size() - 1. With 3
		// entries, a key ending in 5 goes to possibleLossFiles.
		String[] str = new String[ht.size()];
		int i = 0;
		int prefexFileIndexLen = CSUtil.TAG_MAIL_ATTACH.length();
		Vector possibleLossFiles = new Vector();
		//Iterate through hashtable (will not enter if no files)
		Enumeration moreKeys = ht.keys();
		while ( moreKeys.hasMoreElements() ) {
			Object key = moreKeys.nextElement();
			if ( key instanceof String ) {
				String kString = (String) key;
				Object value = ht.get(kString);
				if ( value instanceof String ) {
					String vString = (String) value;
					//filter out all non string keys
					//filter out values that aren't files
					if ( kString != null && vString != null ) {
						if( vString.trim().length() == 0 )
							continue; // skip blank values;
						if( kString.startsWith(CSUtil.TAG_MAIL_ATTACH) ) {
							String fileIndex = kString.substring(prefexFileIndexLen);
							// A suffix that is not a number gives -1, which the range check below
							// sends to possibleLossFiles.
							int fileNameIndex = CSUtil.parseInt(fileIndex, -1);
							if( fileNameIndex < 0 || fileNameIndex > str.length - 1 || str[fileNameIndex] != null ) {
								possibleLossFiles.addElement(vString);
								continue;
							}
							str[fileNameIndex] = vString;
						}
					}
				}
			}
		}
		i = str.length;
		for( int k = 0; k < i; k++ ) {
			if( str[k] == null )
				continue;
			vec.addElement(str[k]);
		}
		int size = possibleLossFiles.size();
		for( int k = 0; k < size; k++ ) {
			if( possibleLossFiles.elementAt(k) == null )
				continue;
			vec.addElement(possibleLossFiles.elementAt(k));
		}
		if ( vec.size() <= 0 )
			return null;
		return vec;
	}

	/**
	 * parses input string delimited by the line delimiters: "\r","\n","\r\n"
	 *
	 * @param str input string
	 * @return String[] the line
	 */
	public static String[] getLine(String str) {
		// Returns {line, rest}, with rest null when nothing follows the break, or null for null or
		// empty input. '\r' is searched before '\n', so in "a\nb\rc" the line is "a\nb" and the
		// rest is "c". For "To: x\r\nCc: y", i is 5 and j is 7, giving {"To: x", "Cc: y"}; for
		// "abc\n", j reaches len, so the rest is null.
		String[] s = null;
		if ( str != null ) {
			int len = str.length();
			if ( len > 0 ) {
				int i = -1, j = -1;
				i = str.indexOf( '\r' );
				if ( i >= 0 ) {
					j = i + 1;
					if ( j < len && str.charAt( j ) == '\n' )
						j++;
				} else {
					i = str.indexOf( '\n' );
					if ( i >= 0 ) {
						j = i + 1;
						if ( j < len && str.charAt( j ) == '\r' )
							j++;
					} else {
						// No break: the whole string is the line. Setting j to len makes index
						// 1 null.
						i = len;
						j = len;
					}
				}
				if ( j >= 0 ) {
					s = new String[2];
					s[0] = str.substring( 0, i );
					s[1] = ( j >= len ) ? null : str.substring( j );
				}
			}
		}
		return s;
	}
	/**
	 * Looking for "To:" mail string to determine where mail is in the incomming string
	 * @param newStr input new data
	 * @param lastStr input old data
	 * @return Object[] the rest of the found "To:" line in index 0, the remaining input in
	 * index 1 and the collected lines in index 2, or null if no mail was found and there is no lastStr
	 */
	public static Object[] getRawMail(String newStr, String lastStr) {
		// With lastStr null, the lines before the first "To:" line are read but not kept, because
		// vector stays null. With lastStr set, it opens the collected lines and every line up to
		// the next "To:" line is added.
		Object[] o = null;
		String[] str = null;
		Vector vector = null;
		if ( lastStr != null ) {
			vector = new Vector();
			vector.addElement(lastStr);
		}
		String str2 = newStr;
		while ( (str=getLine(str2)) != null ) {
			// The trimmed line is lowercased for the test, and the tag is then cut from the
			// trimmed original: "  TO: a@b " gives "a@b".
			if ( str[0].trim().toLowerCase().startsWith(TAG_TO) ) {
				str[0] = str[0].trim().substring(TAG_TO_LENGTH).trim();
				//mail found
				break;
			}
			if ( lastStr != null )
				vector.addElement(str[0]);
			str2 = str[1];
		}
		//If vector contains empty line remove it
		if ( vector != null && vector.size() > 0 ) {
			int i = vector.size();
			String a = (String)vector.elementAt(i-1);
			if ( a.length() == 0 )
				vector.removeElementAt(i-1);
		}
		if ( str != null ) {// There was another mail
			o = new Object[3];
			o[0] = str[0];
			o[1] = str[1];
			o[2] = vector;
		} else if ( lastStr != null ) { // End of data - return the last mail's lines
			o = new Object[3];
			o[0] = null;
			o[1] = null;
			o[2] = vector;
		}
		return o;
	}

	public String toString() {
		StringBuffer outp = new StringBuffer(super.toString());
		outp.append("\r\nfrom=")
		.append(from)
		.append("\r\nto=")
		.append(to)
		.append("\r\ncc=")
		.append(cc)
		.append("\r\nbcc=")
		.append(bcc)
		.append("\r\nsubject=")
		.append(subject)
		.append("\r\ncomments=")
		.append(comments)
		.append("\r\ncompress=")
		.append(compress)
		.append("\r\nattachedFiles=")
		.append(attachedFiles);
		return outp.toString();
	}

	public CSMail() {
	}
	/**
	 * Leaves from null; parseRawMail builds its mails through this constructor.
	 */
	public CSMail(String to, String cc, String bcc, String subject, String comment, boolean compress) {
		this();
		this.to = to;
		this.cc = cc;
		this.bcc = bcc;
		this.subject = subject;
		this.comments = comment;
		this.compress = compress;
	}

	public CSMail(String from, String to, String cc, String bcc, String subject, String comment, boolean compress) {
		this();
		this.from = from;
		this.to = to;
		this.cc = cc;
		this.bcc = bcc;
		this.subject = subject;
		this.comments = comment;
		this.compress = compress;
	}

	/**
	 * Decodes the query with CSUtil.parseQuery and sets the fields through the Hashtable
	 * constructor.
	 */
	public CSMail(String query) {
		this(CSUtil.parseQuery(query));
	}

	/**
	 * i is the numeric suffix of the key the query was stored under in getMails.
	 */
	public CSMail(String query, int i) {
		this(CSUtil.parseQuery(query));
		ndx = i;
	}

	public CSMail(Hashtable ht) {
		this();
		initFromHt(ht);
	}

	/**
	 * Writes only non-blank fields, and compress only when true, so that initFromHt reads missing
	 * keys back as the old values or false. Attachments are added with fresh indexes starting at
	 * 0.
	 */
	public Properties toProperties(Properties p) {
		if ( p == null )
			p = new Properties();

		if ( from != null && from.trim().length() > 0 )
			p.put(CSUtil.TAG_MAIL_FROM, from);

		if ( to != null && to.trim().length() > 0 )
			p.put(CSUtil.TAG_MAIL_TO, to);

		if ( cc != null && cc.trim().length() > 0 )
			p.put(CSUtil.TAG_MAIL_CC, cc);

		if ( bcc != null && bcc.trim().length() > 0 )
			p.put(CSUtil.TAG_MAIL_BCC, bcc);

		if ( subject != null && subject.trim().length() > 0 )
			p.put(CSUtil.TAG_MAIL_SUBJECT, subject);

		if ( comments != null && comments.trim().length() > 0 )
			p.put(CSUtil.TAG_MAIL_COMMENT, comments);

		if ( compress == true )
			p.put(CSUtil.TAG_MAIL_COMPRESS, "true");

		return addAttachmentProperties(p);
	}

	/**
	 * Encodes each mail as a query string with makeNoHeadQuery and stores it under TAG_JRMAIL or
	 * TAG_CSMAIL plus its position in the vector. JRMail is tested first, so a JRMail gets the
	 * TAG_JRMAIL key. For [CSMail, null, JRMail] the keys are TAG_CSMAIL+"0" and TAG_JRMAIL+"2";
	 * getMails reads them back.
	 */
	public static Properties toProperties(Vector mails, Properties p) {

		if ( p == null )
			p = new Properties();

		if ( mails != null ) {
			int size = mails.size();
			Object o = null;
			String ht = null;
			for ( int i = 0; i < size; i++ ) {
				o = mails.elementAt(i);
				if ( o == null )
					continue;
				if ( o instanceof JRMail ) {
					ht = CSUtil.makeNoHeadQuery(((JRMail)o).toProperties(null));
					if ( ht != null && ht.trim().length() > 0 )
						p.put(CSUtil.TAG_JRMAIL + String.valueOf(i), ht);
				} else if ( o instanceof CSMail ) {
					ht = CSUtil.makeNoHeadQuery(((CSMail)o).toProperties(null));
					if ( ht != null && ht.trim().length() > 0 )
						p.put(CSUtil.TAG_CSMAIL + String.valueOf(i), ht);
				}
			}
		}

		return p;
	}

	/**
	 * k counts only non-empty names, so the keys run without gaps: ["a", "", "b"] gives attach0=a
	 * and attach1=b.
	 */
	private Properties addAttachmentProperties(Properties p) {

		if ( p == null )
			p = new Properties();

		if ( attachedFiles != null ) {
			int size = attachedFiles.size();
			String s = null;
			int k = 0;
			for ( int i = 0; i < size; i++ ) {
				s = (String)attachedFiles.elementAt(i);
				if ( s == null || s.length() <=0 )
					continue;
				p.put(CSUtil.TAG_MAIL_ATTACH+String.valueOf(k),s);
				k++;
			}
		}
		return p;
	}

	/**
	 * Defines the comparison for 2 objects
	 */
	public boolean isLessOrEqual(Object a, Object b) {
		return false;
	}

	/**
	 * On the first call, lastStr is null and the first getRawMail only skips to the first "To:"
	 * line, so a second getRawMail collects that mail's lines. The collected lines in o[2] are
	 * then replaced by a CSMail, which is null when the "To:" value is blank.
	 */
	public static Object[] getMail(String newStr, String lastStr) {
		Object[] o = getRawMail(newStr, lastStr);

		if ( lastStr == null ) {// First read: continue from the first "To:" line found
			if ( o != null )
				o = getRawMail((String)o[1], (String)o[0]);
		}

		if ( o != null ) {
			Vector vector = (Vector)o[2];
			if ( vector != null && vector.size() > 0 ) {
				o[2] = parseRawMail(vector);
			} else {
				o[2] = null;
			}
		}
		return o;
	}

	/**
	 * Parse a string delmimited by \r,\n,\r\n  looking for to, cc, bcc:, etc mail
	 * pattern.
	 */
	public static Vector parseMails(String s) {
		// Each pass feeds the found "To:" value and the remaining text back into getMail. For
		// "junk\nTo: a\nSubject: s\nTo: b\n", the first pass gives a mail to "a" with subject "s"
		// and keeps "b". The second gives a mail to "b" with o[0] null. The third finds nothing,
		// getMail returns null, and the loop ends. The result is null, not empty, when no mail is
		// found, for example when there is no "To:" line.
		Vector vector = null;
		if ( s != null && s.length() > 0 ) {
			Object[] o;
			String lastStr = null;
			String newStr = s;
			while ( (o=CSMail.getMail(newStr, lastStr)) != null ) {
				lastStr = (String)o[0];
				newStr = (String)o[1];
				if ( o[2] != null ) {
					if ( vector == null )
						vector = new Vector();
					vector.addElement(o[2]);
				}
			}
		}
		return vector;
	}

	public int getIndex() {
		return ndx;
	}

	/**
	 * Just do this because indexes are available
	 * @param a first obj
	 * @param b second obj
	 */
	public boolean isExchangeSortOrder(Object a, Object b) {
		// Compares only ndx; both arguments are cast to CSMail.
		if ( a != null && b != null )  {
			if ( ((CSMail)a).getIndex() < ((CSMail)b).getIndex() )
				return true;
		}
		return false;
	}

	/**
	 * Reverses the static toProperties: each TAG_JRMAIL or TAG_CSMAIL key builds a JRMail or
	 * CSMail from its query, with the key's suffix as index (0 when it is not a number). An empty
	 * vector is returned for a null table.
	 */
	public static Vector getMails(Hashtable ht) {
		Vector vector = new Vector();
		if ( ht == null )
			return vector;
		int prefexFileIndexLen = CSUtil.TAG_JRMAIL.length();
		int prefexFileIndexLen2 = CSUtil.TAG_CSMAIL.length();
		Enumeration moreKeys = ht.keys();
		while ( moreKeys.hasMoreElements() ) {
			Object key = moreKeys.nextElement();
			if ( key instanceof String ) {
				String kString = (String) key;
				Object value = ht.get(kString);
				if ( value instanceof String ) {
					String vString = (String) value;

					//filter out all non string keys
					//filter out blank values
					if ( kString != null && vString != null ) {
						if( vString.trim().length() == 0 )
							continue; // skip blank values;
						if( kString.startsWith(CSUtil.TAG_JRMAIL) ) {
							String fileIndex = kString.substring(prefexFileIndexLen);
							vector.addElement(new JRMail(vString,CSUtil.parseInt(fileIndex.trim(), 0)));
						} else if( kString.startsWith(CSUtil.TAG_CSMAIL) ) {
							String fileIndex = kString.substring(prefexFileIndexLen2);
							vector.addElement(new CSMail(vString,CSUtil.parseInt(fileIndex.trim(), 0)));
						}
					}
				}
			}
		}
		// Hashtable enumeration order is not defined, so the mails are sorted with the first
		// element as the comparator.
		if ( vector.size() > 1 )
			MiniSort.sort( vector, (SortCompareInterface)vector.elementAt(0) );
		return vector;
	}

	public static String toRawString(Vector vector) {
		// Joins each mail's text form with LINE_SEPARATOR; non-null elements are cast to CSMail.
		StringBuffer sb = new StringBuffer("");
		if ( vector != null ) {
			int size = vector.size();
			Object o = null;
			for ( int i = 0; i < size; i++ ) {
				o = vector.elementAt(i);
				if ( o == null )
					continue;
				sb.append(((CSMail)o).toRawString()).append(LINE_SEPARATOR);
			}
		}
		return sb.toString();
	}

	/**
	 * Writes text that parseMails reads back. "To:" and "Subject:" are always written, empty when
	 * null; "Cc:" and "Bcc:" only when non-blank; "Comments:" comes last, with no space and no
	 * separator. Comments "hi" are written as "Comments:hi" and read back as "hi" plus
	 * LINE_SEPARATOR.
	 */
	public String toRawString() {
		StringBuffer sb = new StringBuffer();

		sb.append("To:").append(" ").append((to==null)?"":to).append(LINE_SEPARATOR);

		if ( cc != null && cc.trim().length() != 0 )
			sb.append("Cc:").append(" ").append(cc).append(LINE_SEPARATOR);
		if ( bcc != null && bcc.trim().length() != 0 )
			sb.append("Bcc:").append(" ").append(bcc).append(LINE_SEPARATOR);

		sb.append("Subject:").append(" ").append((subject==null)?"":subject).append(LINE_SEPARATOR);
		sb.append("Comments:").append((comments==null)?"":comments);

		return sb.toString();
	}

	public boolean isLargerOrEqual(Object a, Object b) {
		return false;
	}

	/**
	 * Parses the raw mail lines into a mail. The first line holds the "To:" data;
	 * everything after the "Comments:" tag is taken as comments. Without a
	 * "Comments:" tag the unrecognized lines become the comments.
	 */
	public static CSMail parseRawMail(Vector rawMailData) {
		// Element 0 is the "To:" value; a null or blank value gives null. Each tag is matched only
		// on its first occurrence, on the trimmed, lowercased line. Once Subject is set, only
		// "Comments:" is still recognized, so a later "Cc:" line goes to garbage. From ["a", "x",
		// "Subject: s", "Cc: c", "y"], "x" is dropped when Subject resets garbage, cc stays null
		// and comments become "Cc: c" and "y", each ending in LINE_SEPARATOR.
		CSMail csMail = null;
		int size = rawMailData.size();
		if ( size > 0 ) {
			Object obj = null;
			String targ = null;

			String subject = null;
			String cc = null;
			String bcc = null;
			String toData = (String)rawMailData.elementAt(0);
			if ( toData == null ||  toData.trim().length() <= 0 )
				return csMail;
			String comments = null;
			String garbage = ""; // This is to restore back to raw data for editing
			boolean storeComment = false;

			for ( int i = 1; i < size; i++ ) { // We parsed "To:" to get here
				obj = rawMailData.elementAt(i);
				if ( storeComment ) {
					// After the "Comments:" line, every line is kept as it is, untrimmed,
					// including lines that look like tags.
					comments = new StringBuffer().append(comments).append(obj).append(LINE_SEPARATOR).toString();
				} else {
					targ = ((String)obj).trim();
					String tlc = targ.toLowerCase(); // comparison for TAGS is case insensitive
					if ( subject != null )  {
						if ( comments == null && tlc.startsWith(TAG_COMMENTS) ) {
							comments = new StringBuffer().append(targ.substring(TAG_COMMENTS_LENGTH)).append(LINE_SEPARATOR).toString();
							storeComment = true;
						} else {
							garbage = new StringBuffer().append(garbage).append(obj).append(LINE_SEPARATOR).toString();
						}
					} else if ( comments == null && tlc.startsWith(TAG_COMMENTS) ) {
						comments = new StringBuffer().append(targ.substring(TAG_COMMENTS_LENGTH)).append(LINE_SEPARATOR).toString();
						storeComment = true;
					} else if ( subject == null && tlc.startsWith(TAG_SUBJECT) ) {
						subject = targ.substring(TAG_SUBJECT_LENGTH).trim();

						garbage = "";
					} else if ( cc == null && tlc.startsWith(TAG_CC) ) {
						cc = targ.substring(TAG_CC_LENGTH).trim();
					} else if ( bcc == null && tlc.startsWith(TAG_BCC) ) {
						bcc = targ.substring(TAG_BCC_LENGTH).trim();
					} else {
						garbage = new StringBuffer().append(garbage).append(obj).append(LINE_SEPARATOR).toString();
					}
				}
			}
			if ( comments == null )
				comments = garbage;

			// from is never set from text, and compress is always false.
			csMail = new CSMail(toData,cc,bcc,subject,comments,false);
		}
		return csMail;
	}

}
