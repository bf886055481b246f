/*
 * Builds file names from templates with bracketed placeholders, and keeps numbered and backup
 * copies in a target directory. getFileNameFromTemplate sanitizes the template and splits it into
 * literal and "[...]" tokens with parseUserFilename. replaceVectorWithTemplate then swaps each
 * placeholder for a date or time part, a system property, a document or class name, or the next
 * free sequence number, which it finds by scanning the directory through checkOrdinal and
 * checkDecimal. A bak placeholder makes it look for an existing file with the result through
 * checkSameFileName and rename that file aside with changeFileNameToBak. The static dirPath is set
 * by getFileNameFromTemplate and read by replaceVectorWithTemplate, and bakScript is set by a bak
 * placeholder and read by changeFileNameToBak, so concurrent callers share both.
 * checkFileNameWithTemplate validates a template's brackets and placeholder names without building
 * anything.
 */
package jet.cs;

import java.io.File;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

public class FileNameFromTemplate {
  /**
   * Placeholder names recognised inside square brackets. The generator compares MM, mm, CAT, cat,
   * CLS and cls case-sensitively and the rest ignoring case, so [MM] gives the month and [mm] the
   * minute.
   */
  public final static  String        CURRENT_YEAR         = "yyyy";  
  public final static  String        CURRENT_YEAR_SHORT   = "yy";  
  public final static  String        CURRENT_MONTH        = "MM";
  public final static  String        CURRENT_DAY          = "dd";
  public final static  String        CURRENT_HOUR         = "hh";
  public final static  String        CURRENT_MINUTE       = "mm";
  public final static  String        CURRENT_SECOND       = "ss";
  /**
   * Matched ignoring case, so [M] also yields AM or PM rather than a month.
   */
  public final static  String        CURRENT_MERIDIEM     = "m";
  public final static  String        CURRENT_NAME         = "name";  
  public final static  String        CURRENT_LANGUAGE     = "language";  
  public final static  String        CURRENT_ZONE         = "zone";
  public final static  String        CURRENT_ENCODING     = "encoding";  
  public final static  String        CURRENT_REGION       = "region";  
  public final static  String        CURRENT_PATHCAT      = "pathcat";  // current document pathname
  public final static  String        CURRENT_CAT          = "CAT" ; // current document name
  public final static  String        CURRENT_CATNOEXT     = "cat" ; // current document name with no file extension
  public final static  String        CURRENT_PATHCLS      = "pathcls";  
  public final static  String        CURRENT_CLS          = "CLS";  
  public final static  String        CURRENT_CLSNOEXT     = "cls";
  /**
   * A bracketed run made only of this letter, in either case, becomes a zero-padded sequence
   * number as wide as the run.
   */
  public final static  String        CURRENT_ZERO         = "Z"; 
  public final static  String        NUMBER_NO            = "0";
  public final static  String        AFTERNOON            = "PM";
  public final static  String        FORENOON             = "AM";
  /**
   * Prefix of a backup placeholder. Any text after it in the brackets becomes the backup suffix,
   * e.g. [bak~] gives "~", while a bare [bak] gives ".bak".
   */
  public final static  String        BACKUP               = "bak";
  /**
   * A literal token ending in this character escapes the next three tokens, so "a$[yyyy]" stays as
   * the text "a[yyyy]" instead of being expanded.
   */
  public final static  String        CLEW_CHAR            = "$";
  /**
   * Also serves as the extension separator for the name and extension helpers.
   */
  public final static  String        REPLACE_CHAR         = ".";
  /**
   * Each of these characters is a separate delimiter for replaceErrorCharByFileChar; backslash is
   * not among them.
   */
  public final static  String        NOT_USE_IN_FILENAME  = "/:*?<>|";
  public final static  String        FRONT_BRACKET        = "[";
  public final static  String        BACK_BRACKET         = "]";
  public final static  String        EXT_HTML             = ".html";
  /**
   * Separator before a numeric suffix in .html names, as in "report_2.html".
   */
  public final static  String        LINE_END             = "_";
  /**
   * Directory scanned for ordinals and backups. Every getFileNameFromTemplate call overwrites it,
   * and replaceVectorWithTemplate reads it because that method has no directory parameter.
   */
  public static String dirPath   = "";
  /**
   * Suffix inserted by changeFileNameToBak. It is set only when a bak placeholder is processed, so
   * it keeps its last value across calls.
   */
  public static String bakScript = "";

  /**
   * Only templates containing "]" are expanded; any other input is returned unchanged, not even
   * trimmed. Example: "log[ZZZ].txt" with log001.txt in the directory yields "log002.txt".
   */
  public static String getFileNameFromTemplate(String dirPath, String formatString, String catName, String clsName) {
    String retString = null;
    String trimString = formatString.trim();
    FileNameFromTemplate.dirPath = dirPath;
    if (trimString.lastIndexOf(BACK_BRACKET) >= 0) {
      String userSign = FRONT_BRACKET + BACK_BRACKET;
      // Sanitizing before splitting turns a "/" in the template into "." and collapses runs of
      // forbidden characters into one dot. Brackets are not forbidden, so placeholders survive.
      Vector users = parseUserFilename(replaceErrorCharByFileChar(trimString, NOT_USE_IN_FILENAME, REPLACE_CHAR), userSign);
      retString = replaceVectorWithTemplate(users, catName, clsName);
    } else {
      retString = formatString;
    }
    return retString;
  }

    /**
     * Returns the text before the last occurrence of lineEnd, e.g. "doc_3" with "_" gives "doc".
     * When lineEnd is absent or found only at position 0, the input is returned as is, null
     * included.
     */
    public static String getNameWithoutLine(String filePath, String lineEnd) {
        String noLineFilePath = null;
        String tmpString = filePath;
        int lastPos;

        if (tmpString != null) {
            if ((lastPos = tmpString.lastIndexOf(lineEnd)) > 0) {
                noLineFilePath = tmpString.substring(0, lastPos);
            }
        }
        if (noLineFilePath == null) {
            noLineFilePath = tmpString;
        }
        return noLineFilePath;
    }
                        
  /**
   * Walks the token list from parseUserFilename, appending literal text and placeholder values to
   * sysStr, then joins them in order; returns null when nothing was appended. All date and time
   * parts come from one Calendar taken at entry, so they describe the same instant.
   */
  public static String replaceVectorWithTemplate(Vector users, String catName, String clsName) {
    String fileName = null;
    String userString = "";
    Vector sysStr = new Vector();
    String tmpString = null;
    int order = 0;
    Hashtable props = System.getProperties();
    int iSize = 0;
    boolean needBak = false;
    Calendar cal = new GregorianCalendar();
    if ((iSize = users.size()) > 0) {
      for (int i = 0; i < iSize; i++) {
        String tmpStr = (String) users.elementAt(i);
        // The i + 3 bound requires three tokens after the escape. The marker character is dropped
        // and those three tokens are copied verbatim.
        if (tmpStr.endsWith(CLEW_CHAR) && i + 3 < iSize) { 
          String tmpStrLast = tmpStr.substring(0, tmpStr.length() - 1);
          tmpStr = tmpStrLast + users.elementAt(i + 1).toString() + users.elementAt(i + 2).toString() + users.elementAt(i + 3).toString();
          i = i + 3;
          sysStr.addElement(tmpStr);
        } else if (tmpStr.equals(FRONT_BRACKET) && ((String) users.elementAt(i + 2)).equals(BACK_BRACKET)) {
          // Here i points at "[", i + 1 holds the placeholder name and i + 2 the "]"; after the
          // jump, i points at the "]".
          tmpStr = users.elementAt(i + 1).toString();
          i = i + 2;
          if ( tmpStr.equalsIgnoreCase( CURRENT_YEAR ) ) {
            sysStr.addElement(Integer.toString(cal.get(Calendar.YEAR)));
          } else if (tmpStr.equalsIgnoreCase(CURRENT_YEAR_SHORT) ) {  // short year , yy
            // Two digits relative to 2000, e.g. 2007 gives 7, padded to "07".
            int shortYear = cal.get(Calendar.YEAR) - 2000;
            tmpStr = null;
            if ( shortYear < 10 ) tmpStr = NUMBER_NO + Integer.toString(shortYear) ;
            else tmpStr = Integer.toString(shortYear);
            sysStr.addElement(tmpStr);
          } else if (tmpStr.equals(CURRENT_MONTH)) {
            // Calendar months start at zero, so January's 0 becomes "01".
            int month = cal.get(Calendar.MONTH) + 1;
            tmpStr = null;
            if ( month < 10 ) tmpStr = NUMBER_NO + Integer.toString(month);
            else tmpStr = Integer.toString(month);
            sysStr.addElement(tmpStr);
          } else if (tmpStr.equalsIgnoreCase(CURRENT_DAY)) {
            int date = cal.get(Calendar.DATE);
            tmpStr = null;
            if ( date < 10 ) tmpStr = NUMBER_NO + Integer.toString(date);
            else tmpStr = Integer.toString(date);
            sysStr.addElement(tmpStr);
          } else if (tmpStr.equalsIgnoreCase(CURRENT_HOUR)) {
            // Calendar.HOUR is the 12-hour field, 0 to 11, so 3 PM gives "03" and noon gives "00".
            int month = cal.get(Calendar.HOUR);
            tmpStr = null;
            if ( month < 10 ) tmpStr = NUMBER_NO + Integer.toString(month);
            else tmpStr = Integer.toString(month);
            sysStr.addElement(tmpStr);
          } else if (tmpStr.equals(CURRENT_MINUTE)) {
            int month = cal.get(Calendar.MINUTE);
            tmpStr = null;
            if ( month < 10 ) tmpStr = NUMBER_NO + Integer.toString(month);
            else tmpStr = Integer.toString(month);
            sysStr.addElement(tmpStr);
          } else if (tmpStr.equalsIgnoreCase(CURRENT_SECOND)) {
            int month = cal.get(Calendar.SECOND);
            tmpStr = null;
            if ( month < 10 ) tmpStr = NUMBER_NO + Integer.toString(month);
            else tmpStr = Integer.toString(month);
            sysStr.addElement(tmpStr);
          } else if (tmpStr.equalsIgnoreCase(CURRENT_MERIDIEM)) {
            // Calendar.AM_PM is 0 before noon and 1 after, mapping to "AM" and "PM".
            int month = cal.get(Calendar.AM_PM);
            tmpStr = AFTERNOON;
            if (month <= 0) tmpStr = FORENOON;
            sysStr.addElement(tmpStr);
          } else if (tmpStr.equalsIgnoreCase(CURRENT_NAME)) {
            tmpStr = (String) props.get("user.name");
            sysStr.addElement(tmpStr);
          } else if (tmpStr.equalsIgnoreCase(CURRENT_LANGUAGE)) {
            tmpStr = (String) props.get("user.language");
            sysStr.addElement(tmpStr);
          } else if (tmpStr.equalsIgnoreCase(CURRENT_ZONE)) {
            // Property values are appended as read. Only the time zone is sanitized, e.g.
            // "Europe/Paris" becomes "Europe.Paris".
            tmpStr = (String) props.get("user.timezone");
            if (tmpStr != null)
              sysStr.addElement(replaceErrorCharByFileChar(tmpStr, NOT_USE_IN_FILENAME, REPLACE_CHAR));
          } else if (tmpStr.equalsIgnoreCase(CURRENT_ENCODING)) {
            tmpStr = (String) props.get("file.encoding");
            sysStr.addElement(tmpStr);
          } else if (tmpStr.equalsIgnoreCase(CURRENT_REGION)) {
            tmpStr = (String) props.get("user.country");
            sysStr.addElement(tmpStr);
          } else if( tmpStr.equalsIgnoreCase(CURRENT_PATHCAT) ) {
            // The whole document path with each run of forbidden characters turned into a dot, so
            // "a/b.txt" becomes "a.b.txt". A null catName adds nothing.
            if( catName != null ) sysStr.addElement(replaceErrorCharByFileChar( catName , NOT_USE_IN_FILENAME , REPLACE_CHAR )    );
          } else if( tmpStr.equals(CURRENT_CAT) ) {
            // Only the segment after the last "/" is used.
            if( catName != null ) sysStr.addElement(replaceErrorCharByFileChar( getNameWithoutPath( catName ) , NOT_USE_IN_FILENAME , REPLACE_CHAR )    );
          } else if( tmpStr.equals(CURRENT_CATNOEXT) ) {
            // The same segment, with its extension removed by CSUtil before sanitizing.
            if( catName != null ) sysStr.addElement(replaceErrorCharByFileChar( CSUtil.removeExtName(getNameWithoutPath( catName )) , NOT_USE_IN_FILENAME , REPLACE_CHAR )    );
          } else if( tmpStr.equalsIgnoreCase(CURRENT_PATHCLS) ) {
            // Only catName is checked here; the document path without its extension is joined to
            // clsName with a dot.
            if( catName != null ) { 
              String tmpPath = CSUtil.removeExtName(catName);
              sysStr.addElement(replaceErrorCharByFileChar( tmpPath + "."+ clsName , NOT_USE_IN_FILENAME , REPLACE_CHAR )    );
            }
          } else if( tmpStr.equals(CURRENT_CLS) ) {
            if( clsName != null ) sysStr.addElement(replaceErrorCharByFileChar( clsName , NOT_USE_IN_FILENAME , REPLACE_CHAR )    );
          } else if( tmpStr.equals(CURRENT_CLSNOEXT) ) {
            // Unlike the other class placeholders, this value is not sanitized.
            if( clsName != null ) sysStr.addElement( CSUtil.removeExtName( clsName )    );
          } else if( tmpStr.toLowerCase().startsWith(BACKUP.toLowerCase()) ) {
            // The placeholder contributes no text. It only arms the backup step that runs after
            // the name is assembled, and records the suffix, e.g. "[bak~]" leaves "~" in
            // bakScript.
            needBak = true; 
            bakScript = tmpStr.substring(BACKUP.length());
            if( bakScript == null || bakScript.length() < 1 )  bakScript = REPLACE_CHAR + BACKUP;
            else       bakScript = replaceErrorCharByFileChar( bakScript , NOT_USE_IN_FILENAME , REPLACE_CHAR );
          } else if( everyIsSame(tmpStr, CURRENT_ZERO) >= 0 ) {
            // Everything built so far becomes the prefix that existing files must start with, and
            // the token after "]" is the extension they must carry; i - 1 is the Z run itself.
            for( int ii = 0 ; ii < sysStr.size() ; ii ++ )  userString = userString + sysStr.elementAt(ii);
            if( i + 1 < users.size()  ) 
              order = checkOrdinal( dirPath , userString , (String) users.elementAt(i-1) , (String)users.elementAt(i+1) );
            else order = checkOrdinal( dirPath , userString , (String) users.elementAt(i-1) , "" );
            // Numbers wider than the run are kept whole, e.g. 1234 with "ZZ" stays "1234".
            tmpString = Integer.toString(order);
            if( tmpString.length() < everyIsSame( tmpStr, CURRENT_ZERO) ) {
              // Worked example: with "ZZZ" and order 7, the loop runs 3 - 1 = 2 times,
              // producing "007".
              while( tmpString.length() < everyIsSame(tmpStr, CURRENT_ZERO) )
                tmpString = NUMBER_NO + tmpString;
            }
            sysStr.addElement(tmpString);
          }
        } else {
          sysStr.addElement(tmpStr);
        }
      }
    }
    for (int i = 0; i < sysStr.size(); i++) {
      if (fileName == null) fileName = (sysStr.elementAt(i)).toString();
      else fileName = fileName + sysStr.elementAt(i);
    }
    // Once the final name is known, an existing file with that name, or one whose base name equals
    // an extension-less name, is renamed aside using bakScript. Matching .html variants with a "_"
    // suffix are renamed inside checkSameFileName itself.
    if( needBak ) {
      String modifyOne =  checkSameFileName( dirPath , fileName );
      if (modifyOne != null  ) {
        if( modifyOne.length() > 0 )
          changeFileNameToBak( dirPath + "/" + modifyOne , null );
      }
    }
    return fileName;
  }
  
  /**
   * Delimiters come back as their own tokens, so "a[yyyy]b" splits into "a", "[", "yyyy", "]",
   * "b". Each bracket in userSign is a separate delimiter, and null gives an empty vector.
   */
  public static Vector parseUserFilename(String userFilename, String userSign) {
    Vector retVector = new Vector();
    StringTokenizer st = null;
    if (userFilename != null ) {
      st = new StringTokenizer(userFilename, userSign, true);
      while (st.hasMoreTokens()) {
        retVector.addElement(st.nextToken());
      }
    }
    return retVector;
  }
  
  /**
   * Scans the entries of filePath in listing order and stops at the first returning match. Returns
   * null if filePath is not a directory or nothing matches.
   */
  public static String checkSameFileName( String filePath , String filename ) {
    File file = new File(filePath);
    String retString = null;
    if (file.isDirectory()) {
      String colum[] = file.list();
      for (int j = 0; j < colum.length; j++) {
          // An exact name match, ignoring case, returns filename itself.
          if (colum[j].equalsIgnoreCase(filename)) {
            retString = filename;
            break;
          } else if( getExtWithoutName(colum[j] ).equalsIgnoreCase(EXT_HTML) 
              && getExtWithoutName( filename ).equalsIgnoreCase(EXT_HTML) 
              && getNameWithoutLine( colum[j]  , LINE_END ).equalsIgnoreCase( getNameWithoutExt(filename))) {
            // For two .html names, an entry such as "report_2.html" that matches "report.html" is
            // renamed at once, to "report.bak_2.html" when bakScript is ".bak", and the scan goes
            // on. This branch never produces a return value.
            changeFileNameToBak(  filePath + "/" + colum[j] ,  getNameAfterLine( colum[j] , LINE_END) );
            retString = null;
          } else if( (getExtWithoutName( filename ) == null ||  getExtWithoutName( filename ).length() < 1)
                  && getNameWithoutExt( colum[j] ).equalsIgnoreCase(filename)) {
            // Reached only when filename has no extension: an entry whose part before its first
            // dot equals it, e.g. "log.txt" for "log", is returned.
            retString = colum[j];
            break;
          }
      }
    }
   return retString;
  }

  /**
   * Drops everything from the first dot, then returns the tail from the last lineEnd inclusive,
   * e.g. "report_2.html" gives "_2". Without a lineEnd past position 0, the whole stem is
   * returned.
   */
  public static String getNameAfterLine(String filePath, String lineEnd) {
      String aftLineFilePath = null ; 
      String tmpString = getNameWithoutExt( filePath );
      int firstPos;

      if (tmpString != null) {
          if ((firstPos = tmpString.lastIndexOf(lineEnd)) > 0) {
            aftLineFilePath = tmpString.substring( firstPos);
          }  
      }
      if( aftLineFilePath  == null  ) aftLineFilePath = tmpString  ;
      return aftLineFilePath;
  }
  /**
   * Checks the bracket structure and placeholder names of a raw, unsanitized template. Returns
   * true when every "[" is followed by a known name and a "]"; an empty template passes.
   */
  public static boolean checkFileNameWithTemplate( String templateName ) {
    Vector users = parseUserFilename(templateName, FRONT_BRACKET + BACK_BRACKET);
    int iSize = 0;
    if ((iSize = users.size()) > 0) {
      for (int i = 0; i < iSize; i++) {
        String tmpStr = (String) users.elementAt(i);
        // An escape directly followed by an empty "[]" is rejected. An escaped pair with content
        // is skipped whole, so its "]" is never checked.
        if (tmpStr.endsWith(CLEW_CHAR) ) { 
          if( i + 2 < iSize && ((String) users.elementAt(i + 2)).equals(BACK_BRACKET) ) {
            return false;
          } else if( i + 3 < iSize && ((String) users.elementAt(i + 3)).equals(BACK_BRACKET) ) {
            i = i + 3;
          }
        } else if (tmpStr.equals(BACK_BRACKET)) { 
          // Every "]" must have a "[" two tokens earlier, which also rejects "[]" and a stray "]".
          if( i - 2 < 0 ) return false;
          else if( !((String) users.elementAt( i - 2)).equals(FRONT_BRACKET) )  {
            return false;
          }
        } else if (tmpStr.equals(FRONT_BRACKET)) { 
            // i is not advanced past the name, so the following "]" is reached and checked by the
            // branch above. The empty branches accept the same names replaceVectorWithTemplate
            // expands, with the same case rules; anything else fails.
            if( i + 2 < iSize && ((String) users.elementAt( i + 2)).equals(BACK_BRACKET)) { 
                tmpStr = (String) users.elementAt(i + 1);
                if ( tmpStr.equalsIgnoreCase(CURRENT_YEAR) ) {
                } else if ( tmpStr.equalsIgnoreCase(CURRENT_YEAR_SHORT) ) {
                } else if ( tmpStr.equals(CURRENT_MONTH) ) {
                } else if (tmpStr.equalsIgnoreCase(CURRENT_DAY)) {
                } else if (tmpStr.equalsIgnoreCase(CURRENT_HOUR)) {
                } else if (tmpStr.equals(CURRENT_MINUTE)) {
                } else if (tmpStr.equalsIgnoreCase(CURRENT_SECOND)) {
                } else if (tmpStr.equalsIgnoreCase(CURRENT_MERIDIEM)) {
                } else if (tmpStr.equalsIgnoreCase(CURRENT_NAME)) {
                } else if (tmpStr.equalsIgnoreCase(CURRENT_ZONE)) {
                } else if (tmpStr.equalsIgnoreCase(CURRENT_ENCODING)) {
                } else if (tmpStr.equalsIgnoreCase(CURRENT_REGION)) {
                } else if (tmpStr.equalsIgnoreCase(CURRENT_LANGUAGE)) {
                } else if( tmpStr.equalsIgnoreCase(CURRENT_PATHCAT) ) {
                }  else if( tmpStr.equals(CURRENT_CAT) ) {
                }  else if( tmpStr.equals(CURRENT_CATNOEXT) ) {
                } else if( tmpStr.equalsIgnoreCase(CURRENT_PATHCLS) ) {
                }  else if( tmpStr.equals(CURRENT_CLS) ) {
                }  else if( tmpStr.equals(CURRENT_CLSNOEXT) ) {
                } else if( tmpStr.toLowerCase().startsWith(BACKUP.toLowerCase()) ) {
                } else if( everyIsSame(tmpStr, CURRENT_ZERO) >= 0 ) {
                }
                else return false;
            }
            else return false;
        }
      }
    }
    return true;
  }
  /**
   * Returns one more than the highest number found at the end of matching entry names, so 1 when
   * none match or filePath is not a directory. Example: head "log", zero "ZZZ", ext ".txt" and
   * entries log001.txt and log007.txt give 8.
   */
  public static int checkOrdinal( String filePath , String head , String zero , String ext ) {
    int tmp = 0 , iReturn = 0;
    File file = new File(filePath);
    if (file.isDirectory()) {
      String colum[] = file.list();
      for (int j = 0; j < colum.length; j++) {
        // The prefix match is case-sensitive, and the stem before the first dot must be at least
        // as long as the Z run.
        if( colum[j].startsWith(head)  &&getNameWithoutExt(colum[j]).length() >= everyIsSame(zero, CURRENT_ZERO) ) {
          // For .html files, a "_n" suffix is removed before reading the digits, so
          // "log007_2.html" counts as 7.
          if( getExtWithoutName( colum[j] ).equalsIgnoreCase(EXT_HTML) && ext.equalsIgnoreCase(EXT_HTML))
            tmp = checkDecimal( getNameWithoutLine( getNameWithoutExt( colum[j] ) , LINE_END )  , everyIsSame(zero, CURRENT_ZERO)  );
          else if( ext.equalsIgnoreCase(getExtWithoutName( colum[j] )) )  {
            tmp = checkDecimal( getNameWithoutExt( colum[j] )   , everyIsSame(zero, CURRENT_ZERO) );
          } else if( ext == "" && getExtWithoutName( colum[j] ) == "") {
            tmp = checkDecimal( getNameWithoutExt( colum[j] )   , everyIsSame(zero, CURRENT_ZERO) );
          }
        }
        // A -1 from checkDecimal never raises the result; only the largest value seen is kept.
        if( tmp > iReturn ) iReturn = tmp;
      }
    }
    iReturn++;
    return iReturn;
  }
  
  /**
   * Renames filePath to a backup name built with the static bakScript, deleting any file already
   * at that name first. A failed rename is only reported on standard output.
   */
  public static void changeFileNameToBak( String filePath ,  String lineEnd ) {
    File oldOne = null;
    File newOne = null;
    String newName = null;
    // With a lineEnd such as "_2", "/d/report_2.html" becomes "/d/report.bak_2.html": the part
    // before the last "_", then the suffix, lineEnd and the extension.
    if( lineEnd != null && lineEnd.length() >= 1 )
      newName = getNameWithoutLine( filePath , LINE_END ) + bakScript + lineEnd + getExtWithoutName( filePath );
    else {
      // The cut is at the last dot only when that dot lies in the final path segment, so
      // "/d/log.txt" becomes "/d/log.bak.txt" and "/d.x/log" becomes "/d.x/log.bak" with bakScript
      // ".bak".
      int cut = filePath.lastIndexOf(REPLACE_CHAR) > filePath.lastIndexOf("/") ? filePath.lastIndexOf(REPLACE_CHAR) : filePath.length();
      newName = filePath.substring( 0 , cut ) + bakScript + filePath.substring( cut );
    }
    oldOne = new File( filePath);
    newOne = new File( newName );
    if( newOne.exists() ) newOne.delete();
    if (!oldOne.renameTo(newOne)) {
      System.out.println("rename fail.");
    }
  }

  /**
   * Keeps only the segment after the last "/", e.g. "a/b/c.txt" gives "c.txt". Backslashes are not
   * separators, and null stays null.
   */
  public static String getNameWithoutPath( String filePath ) {
    String noPathFilePath  = null  ; 
    String tmpString = filePath   ;
    int index = 0 ;

    if( tmpString != null ) {
        while( ( index = tmpString.indexOf( "/" ) ) >= 0  ) {
      tmpString = tmpString.substring(  index + 1 ) ;
    }
        noPathFilePath = tmpString ;
    }
    if( noPathFilePath == null )  noPathFilePath = tmpString;
    return noPathFilePath;
  }

  /**
   * Returns the text from the last dot inclusive, e.g. "a.tar.gz" gives ".gz". Without a dot it
   * returns "", and null stays null.
   */
  public static String getExtWithoutName( String filePath ) {
    String useString = filePath;
    int pos = 0;
    if (useString != null) {
      if ((pos = useString.lastIndexOf(REPLACE_CHAR)) >= 0)
      {
        useString = useString.substring(pos);
      }
        else useString = "";
    }
    return useString;
  } 

  /**
   * Returns the length of name when each character equals sign ignoring case, so "ZZz" with "Z"
   * gives 3. Returns 0 for an empty name and -1 on a mismatch or a null argument. A sign longer
   * than one character never matches a non-empty name.
   */
  public static int everyIsSame( String name , String sign )  {
    int ii = -1;
    if( name == null || sign == null  ) return ii;
    for( ii= 0 ; ii< name.length() ; ii ++ ) {
      if( ii + 1 > name.length() )
          break ;
      else if( !name.substring(ii, ii+1).equalsIgnoreCase(sign)  ) {
        return -1;
      }
    }
    return ii ;
  }       // return -1 is false;

  /**
   * Splits fileName on every character of oldCode and joins the pieces with newCode. Runs of those
   * characters become one newCode and leading or trailing ones vanish, so "/a::b/" gives "a.b";
   * input made only of them yields null.
   */
  public static String replaceErrorCharByFileChar(String fileName, String oldCode, String newCode) {
    String tmpString = null;
    StringTokenizer st = new StringTokenizer(fileName, oldCode);
    while (st.hasMoreTokens()) {
      if (tmpString == null) {
          tmpString = st.nextToken().toString();
      } else {
        tmpString = tmpString + newCode + st.nextToken().toString();
      }
    }
    return tmpString;
  }

  /**
   * Reads the last digit characters of name as a number, e.g. "log007" with 3 gives 7. Returns -1
   * if any of them is not a digit, if name is shorter than digit, or if digit is 0, since parsing
   * "" fails.
   */
  public static int checkDecimal(String name , int digit) {
    int ii = 0;
    String tmpString = "";
    if( name.length() == digit ) { 
        tmpString = name;
          for( ii= 0 ; ii< digit; ii ++ ) {
              if( !Character.isDigit(tmpString.charAt(ii)) ) return -1;
          }
    } else if( name.length() > digit ) {  // only the last digit characters are checked
        tmpString = name.substring( name.length() -digit );
          for( ii= 0 ; ii< digit ; ii ++ ) {
            if( !Character.isDigit(tmpString.charAt(ii))  ) return -1;
          }
    }
    try {
         ii = Integer.parseInt(tmpString);
    } catch( Throwable e ) {
         ii = -1;
    }
    return ii;
  }

  /**
   * Keeps the text before the first dot, e.g. "a.tar.gz" gives "a" and ".hidden" gives "". Null
   * stays null.
   */
  public static String getNameWithoutExt( String filePath ) {
    String noExtFilePath  = null  ; 
    String tmpString = filePath ;
    int index = 0 ;

    if( tmpString != null ) {
        while( ( index = tmpString.indexOf( "." ) ) >= 0  ) {
            tmpString = tmpString.substring( 0 , index ) ;
        }
        noExtFilePath = tmpString ;
    }
    if( noExtFilePath == null )  noExtFilePath = tmpString;
    return noExtFilePath;
  }

}
