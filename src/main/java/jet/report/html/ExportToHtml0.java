/*
 * Base class for HTML export of a report. It holds the export options and the output state that
 * subclasses share. It also supplies the helpers they build pages from: the HTML head and footer,
 * text and URL escaping, font and encoding names, CSS sizes and colours, fitting text to a pixel
 * width, and packing chart properties into '^'-separated applet parameters. start() creates a
 * Filenames result, registers this object as its stop listener and runs the abstract run() on a
 * new thread. stop(), fault() and exit() then move the status field and notify the listeners and
 * that Filenames. The head writers and getGlobalPageNum read the communicator, so it must be set
 * first, by a constructor or by start(JCommunicator).
 */
package jet.report.html;

import guitools.toolkit.IntStack;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

import jet.JResource;
import jet.bean.Filenames;
import jet.bean.StopExportListener;
import jet.connect.DbBigInt;
import jet.connect.DbDate;
import jet.connect.DbDateTime;
import jet.connect.DbDecimal;
import jet.connect.DbDouble;
import jet.connect.DbInteger;
import jet.connect.DbSmallInt;
import jet.connect.DbTime;
import jet.connect.DbTimestamp;
import jet.connect.DbTinyInt;
import jet.connect.DbValue;
import jet.datastream.CommEnumeration;
import jet.datastream.CommNode;
import jet.datastream.Communicator;
import jet.datastream.DSField;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DSSubReport;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.rptengine.EngineRefreshListener;
import jet.rptengine.ExportFinishListener;
import jet.rptengine.JCommunicator;
import jet.util.FilesToZip;
import jet.util.FontSets;
import jet.util.MessageDigestMaker;
import jet.util.TreeIterater;
import jet.util.PropertySetable;

/**
 * Runnable lets start() hand this object to a new thread. The stop listener side is stop(int),
 * which only records a status for the running export to see. The refresh listener side is
 * refresh(int), which does nothing at this level.
 */
public abstract class ExportToHtml0
        implements Runnable, StopExportListener, EngineRefreshListener {

    /**
     * One of the FORMAT_* codes; starts as GIF. setChartFormat only stores values from
     * FORMAT_DEFAULT up to CHARTFORMATCOUNT - 1, so through that setter it also indexes
     * CHARTFORMAT safely.
     */
    protected int picFormat = FORMAT_GIF;

    protected OutputStream _htmlStream; // 输出流

    protected OutputStream _cssStream; // 样式单流

    protected String _exportPath;

    protected StringBuffer _cssBuffer;

    /**
     * Browser codes stored by setBrowser and used as indexes into BROWSER. BROWSERCOUNT is the
     * exclusive upper bound that setBrowser checks against.
     */
    public static final int IE = 0;

    public static final int NETSCAPE = 1;

    public static final int MOZILLA = 2;

    public static final int BROWSERCOUNT = 3;

    /**
     * Overflow codes that index OVERFLOW; OVERFLOWCOUNT is their number. overflowType starts at
     * HIDDEN, and setOverflowType stores any int without a range check.
     */
    public static final int VISIBLE = 0;

    public static final int HIDDEN = 1;

    public static final int OVERFLOWCOUNT = 2;

    /**
     * Chart image format codes that index the CHARTFORMAT labels; CHARTFORMATCOUNT bounds the
     * range accepted by setChartFormat.
     */
    public static final int FORMAT_DEFAULT = 0;

    public static final int FORMAT_GIF = 1;

    public static final int FORMAT_JPEG = 2;

    public static final int CHARTFORMATCOUNT = 3;

    /**
     * Returned by getFontStyle for any font name that does not start with '*'.
     */
    public static final int NOJFONT = -1;

    // Right Justified

    public static final int H_ALIGN_RIGHT = 0;

    // Left Justified

    public static final int H_ALIGN_LEFT = 1;

    // Horizontally Centered

    public static final int H_ALIGN_CENTER = 2;

    // Horizontally Justified

    public static final int H_ALIGN_JUSTIFY = 3;

    // Top Justified

    public static final int V_ALIGN_TOP = 0;

    // Vertically Centered

    public static final int V_ALIGN_CENTER = 1;

    // Bottom Justified

    public static final int V_ALIGN_BOTTOM = 2;

    /**
     * Combined alignment codes 1 to 12. Codes 1 to 9 run row by row: left, center and right within
     * top, then center, then bottom, so RIGHTCENTER is 6. Codes 10 to 12 add the justify column
     * for top, center and bottom.
     */
    public static final int ALIGN_LEFTTOP = 1;

    public static final int ALIGN_CENTERTOP = 2;

    public static final int ALIGN_RIGHTTOP = 3;

    public static final int ALIGN_LEFTCENTER = 4;

    public static final int ALIGN_CENTERCENTER = 5;

    public static final int ALIGN_RIGHTCENTER = 6;

    public static final int ALIGN_LEFTBOTTOM = 7;

    public static final int ALIGN_CENTERBOTTOM = 8;

    public static final int ALIGN_RIGHTBOTTOM = 9;

    public static final int ALIGN_JUSTIFYTOP = 10;

    public static final int ALIGN_JUSTIFYCENTER = 11;

    public static final int ALIGN_JUSTIFYBOTTOM = 12;

    /**
     * TOP, LEFT, BOTTOM and RIGHT index BORDERLINENAME, and BORDERLINECOUNT is its length. Loops
     * over the four border sides run from 0 to BORDERLINECOUNT - 1 in that order.
     */
    public static final int BORDERLINECOUNT = 4;

    public static final int TOP = 0;

    public static final int LEFT = 1;

    public static final int BOTTOM = 2;

    public static final int RIGHT = 3;

    /**
     * File name suffixes used when writing or naming output. EXP is also the extension a
     * constructor falls back to when the given file name has none.
     */
    public static final String TEMP = ".tmp"; //$NON-NLS-1$

    public static final String EXP = ".html"; //$NON-NLS-1$

    public static final String CSSEXP = ".css"; //$NON-NLS-1$

    public static final String GIFEXP = ".gif"; //$NON-NLS-1$

    public static final String JPEGEXP = ".jpg"; //$NON-NLS-1$

    public static final String DATAEXP = ".dat"; //$NON-NLS-1$

    /**
     * CSS text-align keywords in the order left, center, right, justify. This is not the H_ALIGN_*
     * numbering, where RIGHT is 0 and LEFT is 1, so an H_ALIGN_* value is not a direct index into
     * this array.
     */
    public static final String[] alignments = {"left", "center", "right", "justify"}; //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$

    /**
     * Names of the four border sides, indexed by TOP, LEFT, BOTTOM and RIGHT.
     */
    public static final String[] BORDERLINENAME = {"TopLine", "LeftLine", "BottomLine", "RightLine"}; //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

    /**
     * CSS border-style keywords by style index. Indexes 3 and 4 both give "dotted", so two report
     * styles produce the same CSS.
     */
    public static final String[] borderStyle = {"none", "solid", "dashed", "dotted", "dotted", "double"}; //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$

    /**
     * Shape keywords by index. Entries 1 to 3 are the values the HTML area element takes in its
     * shape attribute.
     */
    public static final String[] shapeType = {"default", "rect", "circle", "poly"};

    /**
     * IDSEPARATOR starts a new tab-indented line in generated text; STYLESEPARATOR joins several
     * style names in one attribute.
     */
    public static final String IDSEPARATOR = "\n\t"; //$NON-NLS-1$

    public static final String STYLESEPARATOR = " "; //$NON-NLS-1$

    /**
     * Navigation labels are read from the message resources once, when the class initializes, so
     * every later export uses the text loaded at that time.
     */
    public static final String FIRST = JResource.getMessage("HTML_FIRST");

    public static final String PREV = JResource.getMessage("HTML_PREV");

    public static final String NEXT = JResource.getMessage("HTML_NEXT");

    public static final String LAST = JResource.getMessage("HTML_LAST");

    public static final String BACK = JResource.getMessage("HTML_BACK");

    public static final String REFRESH = JResource.getMessage("HTML_REFRESH");

    /**
     * Display names indexed by IE, NETSCAPE and MOZILLA.
     */
    public static final String[] BROWSER = {"IE", "Netscape", "Mozilla"};

    public static final String[] OVERFLOW = {"VISIBLE", "HIDDEN"};

    /**
     * Display labels for the chart format choices, indexed by the FORMAT_* codes.
     */
    public static final String[] CHARTFORMAT = {"Save in default format", "Save in GIF", "Save in JPEG"};

    /**
     * Point size that counts as 1em; toCssSize divides point sizes by it when writing em units.
     */
    public static final int BASEFONTSIZE = 12;

    int selectedIndex = -1;

    int columnCount;

    int sectionIndex;

    /**
     * Passed by convertUnitToPixel to Unit.convertUnitToPixel; it stays -1 until setResolution
     * stores a value.
     */
    int resolution = -1;

    int pageIndex;

    int pageCount;

    int rowIndex;

    int rowCount;

    /**
     * Written by stop(type) and by fault(), which stores 2. exit() checks it for 1 to choose
     * between the stop path and the normal exit path.
     */
    int status;

    /**
     * One of IE, NETSCAPE or MOZILLA. It picks the unit toCssSize writes when absoluteFontSize is
     * false, and starts as IE because the default int is 0.
     */
    int browser;

    int overflowType = HIDDEN;

    int tableCount;

    /**
     * Directory that copyFileTo reads from and publishToZip writes the zip into.
     */
    String outputDir;

    /**
     * Base name with the extension removed by the constructors and surrounding whitespace removed
     * by init(). writeHead links fileName + ".css", and publishToZip names the archive after it.
     */
    String fileName;

    /**
     * The extension split off the file name by a constructor, or EXP when the name has none.
     */
    String extension;

    /**
     * Set to fileName by the file constructors and replaced by non-null values from setTitle.
     * getTitle cuts it at the last '_'.
     */
    String title;

    String url;

    String uri;

    Vector items;

    public Stack files;

    Stack sectionStack;

    Stack tableStack;

    Stack rowStack;

    Stack fontStack;

    Stack styleStack;

    Hashtable styleNames;

    Hashtable styleCache;

    Hashtable classNames = new Hashtable();

    Hashtable fileNames = new Hashtable();

    Hashtable imageNames = new Hashtable();

    Hashtable linkNames = new Hashtable();

    PrintWriter htmlWriter;

    PrintWriter cssWriter;

    IntStack levelStack;

    /**
     * Writes up to three fraction digits with no grouping and no forced integer digit. So 0.8333
     * becomes ".833" and 1.0 becomes "1"; toCssSize uses it for em values.
     */
    DecimalFormat decimalFormat = new DecimalFormat("####.###");

    Communicator communicator;

    DataStream dataStream;

    CommEnumeration commEnumeration;

    DSPage page;

    /**
     * Created by each call to start(). fault() reports to it, and exit() finishes it, so exit()
     * needs start() to have run first.
     */
    Filenames filenames;

    /**
     * Export finish listeners in the order they were added. addListener skips duplicates, so
     * exit() notifies each listener once.
     */
    Vector listeners = new Vector();

    Vector sections = new Vector();

    Vector links = new Vector();

    Vector fonts = new Vector();

    Vector images = new Vector();

    boolean chartApplet;

    boolean useStylesheet;

    boolean showBorders;

    boolean separateRows;

    boolean separateColumns;

    boolean absoluteFontSize; // = false -> relative-size units

    // = true -> pixel units

    boolean noMargin;

    /**
     * Read by writeHead together with useStylesheet: when inline styles are on, the head embeds a
     * style element even if a stylesheet is in use.
     */
    boolean inlineStyles;

    boolean olap;

    /**
     * A new instance is made by init(), so every exporter has its own.
     */
    MessageDigestMaker digestMaker;

    boolean initialized = false;

    String lastPage;

    /**
     * Built during class initialization through getMyClass(), so a failure to load the class by
     * name shows up as a NoClassDefFoundError here.
     */
    private static JRLogger logger = (JRLogger) JRLogger.getLogger(getMyClass().getName());

    /**
     * Read from the logging context when the object is built. It therefore holds the context of
     * the thread that constructs the exporter, not of the thread that start() later runs the
     * export on.
     */
    protected String logKey = JRLoggingUtil.getNDC();

    /**
     * Stores the value as given; unlike setBrowser and setChartFormat it has no range check.
     */
    public void setOverflowType(int type) {

        overflowType = type;

    }

    /**
     * contains() uses equals(), so a listener equal to one already registered is not added again.
     */
    public void addListener(ExportFinishListener listener) {

        if (!listeners.contains(listener))
            listeners.addElement(listener);

    }

    public int getOverflowType() {

        return overflowType;

    }

    /**
     * Blocks the calling thread until the image has finished loading or failed. A null image
     * returns at once. The MediaTracker gets a throwaway Container only because its constructor
     * needs a component. On an interrupt the stack trace is printed and the method returns without
     * waiting further.
     */
    void waitForImage(Image picture) {

        MediaTracker tracker = new MediaTracker(new Container());

        if (picture != null) {

            tracker.addImage(picture, 0);

            try {

                tracker.waitForID(0);

            } catch (InterruptedException ex) {

                ex.printStackTrace();

            }

        }

    }

    /**
     * Closes the body and html elements that writeHead or writeInlineHead opened. It should be the
     * last thing written to htmlWriter for a page.
     */
    void writeFooter() {

        htmlWriter.print("\n</body>\n</html>"); //$NON-NLS-1$

    }

    public void setNoMargin(boolean noMargin) {

        this.noMargin = noMargin;

    }

    /**
     * Writes the doctype, meta tags and title, then takes one of two paths. When styles are
     * embedded it opens a style element and stops there, so the caller must write the CSS rules
     * and then close the style, the head and open the body. Otherwise it links the external
     * stylesheet, closes the head and opens the body itself. title is written as given, without
     * HTMLEncode, so callers pass text that is already safe for HTML.
     */
    void writeHead(String title) {

        StringBuffer stringBuffer = new StringBuffer(512);

        // The Java encoding name is mapped by mapEncoding so that both charset meta tags carry a
        // name a browser recognizes. For example, "utf8" is uppercased to "UTF8", which is in
        // encodingMap.
        String encoding = mapEncoding(communicator.getEncoding());

        stringBuffer.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD html 4.0 Transitional//en\">") //$NON-NLS-1$
                .append("\n<html>\n<head>\n\t<meta name=\"GENERATOR\" Content=\"JReport\">") //$NON-NLS-1$
                .append("\n\t<meta http-equiv=\"Content-Style-Type\" " + //$NON-NLS-1$
                        "content=\"text/css; charset=") //$NON-NLS-1$
                .append(encoding).append("\">") //$NON-NLS-1$
                .append("\n\t<meta http-equiv=\"Content-Type\" content=" + //$NON-NLS-1$
                        "\"text/html; charset=") //$NON-NLS-1$
                .append(encoding).append("\">") //$NON-NLS-1$
                .append("\n\t<title>").append(title) //$NON-NLS-1$
                .append("</title>"); //$NON-NLS-1$

        // An embedded style block is used when there is no external stylesheet, or when inline
        // styles are asked for even though a stylesheet exists.
        if (!useStylesheet || inlineStyles) {

            stringBuffer.append("\n\t<style type=\"text/css\">\n"); //$NON-NLS-1$

        } else {

            // The body gets both the topmargin/leftmargin and the marginwidth/marginheight
            // attribute pairs, so the page starts at the very edge with either kind of attribute
            // handling.
            stringBuffer.append("\n\t<link rel=STYLESHEET type=\"text/css\" href=\"") //$NON-NLS-1$
                    .append(fileName).append(".css\">") //$NON-NLS-1$
                    .append("\n</head>") //$NON-NLS-1$
                    .append("\n<body topmargin=0 " + //$NON-NLS-1$
                            "leftmargin=0 marginwidth=0 marginheight=0"); //$NON-NLS-1$
            // The page background comes from the first header info of the communicator. A null
            // background leaves out the bgcolor attribute, so the browser default shows.
            Color color = communicator.getHeaderInfo(0).background;

            if (color != null) {

                stringBuffer.append(" bgcolor=#") //$NON-NLS-1$
                        .append(getColor(color));

            }

            stringBuffer.append('>');

        }

        // The whole head is built in one buffer first and then printed in a single call.
        htmlWriter.print(stringBuffer.toString());

    }

    /**
     * Looks the Java font name up in the shared fontMap first. On a miss or an empty entry, it
     * resolves the font through FontSets (the plain style and size 16 only serve to create the
     * font), takes its English face name, wraps it in single quotes for CSS and caches that
     * result. Later calls for the same name then skip font creation. fontMap is static, so all
     * exporters share this cache.
     */
    public static String getFontName(String javaFontName) {

        String outputName = (String) fontMap.get(javaFontName);

        if (outputName == null || outputName.length() == 0) {

            Font font = FontSets.getFont(javaFontName, Font.PLAIN, 16);

            outputName = font.getFontName(Locale.ENGLISH);

            outputName = new StringBuffer().append("'").append(outputName).append('\'').toString(); //$NON-NLS-1$

            fontMap.put(javaFontName, outputName);

        }

        return outputName;

    }

    public int getResolution() {

        return resolution;

    }

    public void setResolution(int resolution) {

        this.resolution = resolution;

    }

    /**
     * Writes a colour for the chart parameters as its signed ARGB int in decimal, followed by '^'.
     * For example, opaque black has ARGB 0xFF000000 and is written as "-16777216^". Null is
     * written as -1. Opaque white also has ARGB -1, so it is given a separate value here to keep
     * it apart from null.
     */
    void appendColor(StringBuffer buffer, Color color) {

        if (color == null)

            buffer.append(-1).append('^');

        else {

            String temp = Integer.toString(color.getRGB());

            if (!temp.equals("-1"))

                buffer.append(temp).append('^');

            else
                // color is opaque white

                buffer.append(-2).append('^'); // flag for opaque white

        }

    }

    /**
     * Records status 2 and passes the error on to the Filenames result. Before start() has run
     * there is no Filenames, and only the status changes.
     */
    public void fault(Throwable e) {

        status = 2;

        if (filenames != null)

            filenames.fault(e);

    }

    /**
     * Counts whitespace and dash, closing and other punctuation (such as '-', ')', ',', '.', '!')
     * as blank. lineBreaker lets a line run on over these characters after a break point, so
     * punctuation and spaces stay at the end of a line instead of starting the next one.
     */
    private boolean isBlankChar(char ch) {

        boolean isBlankChar = false;

        int characterType = Character.getType(ch);

        if (Character.isWhitespace(ch) || characterType == Character.DASH_PUNCTUATION

                || characterType == Character.END_PUNCTUATION || characterType == Character.OTHER_PUNCTUATION || characterType == Character.PARAGRAPH_SEPARATOR)

            isBlankChar = true;

        return isBlankChar;

    }

    public void setAbsoluteFontSize(boolean absoluteSize) {

        absoluteFontSize = absoluteSize;

    }

    /**
     * Maps a database value to the one-letter type code that getDbValueString reads back. Any
     * other type, and a null value (instanceof is false for null), gives 'S'. The checks go from
     * the first matching instanceof down, so the order of the branches decides the code when a
     * value matches more than one type.
     */
    protected char getDBValueChar(DbValue dbValue) {

        char c = 'S';

        if (dbValue instanceof DbDate)

            c = 'D';

        else if (dbValue instanceof DbTime)

            c = 'T';

        else if (dbValue instanceof DbTimestamp)

            c = 'P';

        else if (dbValue instanceof DbBigInt)

            c = 'B';

        else if (dbValue instanceof DbDouble)

            c = 'O';

        else if (dbValue instanceof DbDecimal)

            c = 'C';

        else if (dbValue instanceof DbInteger)

            c = 'I';

        else if (dbValue instanceof DbSmallInt)

            c = 'A';

        else if (dbValue instanceof DbTinyInt)

            c = 'Z';

        return c;

    }

    /**
     * Replaces every occurrence of ch with displayText. For example, "a b" with ' ' and "&nbsp;"
     * gives "a&nbsp;b". When ch is absent, the same string is returned.
     */
    String replaceChar(String text, char ch, String displayText) {

        // start is the next match and oldStart the beginning of the text not yet copied. Example:
        // text "a b c", ch ' ', display "&nbsp;" copies "a", "&nbsp;", "b", "&nbsp;", then the
        // tail "c".
        int start = 0, oldStart = 0;

        // When ch does not occur, no buffer is made and the original String object is returned.
        if ((start = text.indexOf(ch)) != -1) {

            // The capacity covers the text plus one replacement; the buffer grows as needed when
            // more matches follow.
            StringBuffer buffer = new StringBuffer(text.length() + displayText.length());

            while (start != -1) {

                // The post-increment moves start past the matched character, so the next search
                // and the next copied slice begin after it.
                buffer.append(text.substring(oldStart, start++));

                buffer.append(displayText);

                oldStart = start;

                start = text.indexOf(ch, start);

            }

            buffer.append(text.substring(oldStart));

            text = buffer.toString();

        }

        return text;

    }

    /**
     * Splits a string into lines that each fit maxWidth pixels under the given metrics. It returns
     * a single-element Vector when the string is one character or shorter, or already fits, so an
     * empty string gives [""]. theString must not be null. Each pass cuts one line off the front
     * of the remainder and keeps going until the rest fits or is at most one character long, which
     * then becomes the last line.
     */
    public Vector lineBreaker(String theString, int maxWidth, FontMetrics fontMetrics) {

        Vector strings = new Vector();

        String remainder = theString;

        // Both conditions have to hold to do any splitting. A one-character string is never split,
        // even if it is wider than maxWidth.
        if (remainder.length() > 1 && fontMetrics.stringWidth(remainder) > maxWidth) {

            // FontMetrics.getWidths gives the advance widths of the first 256 characters. Their
            // sum divided by 256, with integer division, is an average character width. For
            // example, an average of 7 px and maxWidth 100 gives an estimate of 14 characters per
            // line.
            int widths[] = fontMetrics.getWidths();

            int sum = 0;

            for (int i = 0; i < widths.length; i++)

                sum += widths[i];

            // estimate the average width of a character

            sum = sum / 256;

            int estimatedNumberOfChars = (int) ((double) maxWidth / sum);

            // Each pass: start from the estimate, grow or shrink the cut until the prefix just
            // fits, move it back to the last break character, let it run on over following blanks,
            // then emit the prefix and drop it from the remainder.
            do {

                // loopIndex is still 0 in the fitting loops, so they measure prefixes that start
                // at index 0. It is reused later as the count of blank characters absorbed after
                // the cut.
                int loopIndex = 0;

                // try estimated guess first

                int len = remainder.length(), current = estimatedNumberOfChars >= len ? len : estimatedNumberOfChars;

                // lengthen if necessary

                while (fontMetrics.stringWidth(remainder.substring(loopIndex, current)) < maxWidth && current < len)

                    current++;

                // shorten if necessary

                while (fontMetrics.stringWidth(remainder.substring(loopIndex, current)) > maxWidth && current > 0)

                    current--;

                // search backwards for previous line break

                int previous = current;

                // Walks back from the fitted cut to the nearest position just after a break
                // character (whitespace, paragraph separator or the listed character range), so
                // the line ends at a word boundary.
                while (previous > 0 && !(isBreakChar(remainder.charAt(previous - 1))))

                    previous--;

                // No break character before the cut, as in one long word, so the line is cut hard
                // at the fitted width.
                if (previous == 0)

                    previous = current;

                // go to the end of the word

                boolean stopped = true;

                // From here, current is the break position, and len2 is the remainder length
                // against which the blank-run scan is bounded.
                current = previous;

                int len2 = remainder.length();

                // find the end of the word

                while (current + loopIndex < len2 && isBlankChar(remainder.charAt(current + loopIndex))) {

                    loopIndex++;

                    // Each absorbed blank is measured again. Whitespace may hang past maxWidth,
                    // but punctuation that would overflow stops the run: it is taken back out and
                    // stopped turns false.
                    if (fontMetrics.stringWidth(remainder.substring(0, current + loopIndex)) > maxWidth && !Character.isWhitespace(remainder.charAt(current + loopIndex - 1))) {

                        loopIndex--;

                        stopped = false;

                        break;

                    }

                }

                // if word does not fit, search backwards for break

                // char

                if (!stopped) {

                    // When overflowing punctuation stopped the run, this searches back from the
                    // break position for another break character. The character at previous2
                    // itself is tested here, unlike the earlier search. If none is found before
                    // index 0, the cut stays where it was and the absorbed blanks are dropped.
                    int previous2 = current;

                    while (previous2 > 0 && !(isBreakChar(remainder.charAt(previous2))))

                        previous2--;

                    if (previous2 > 0)

                        current = previous2;

                } else

                    current += loopIndex;

                // A cut of 0 would leave the remainder unchanged and loop forever. Forcing at
                // least one character makes every pass shorten the remainder.
                if (current == 0)

                    current = 1;

                // add to list

                strings.addElement(

                        remainder.substring(

                                0,

                                current));

                // end this part of remainder

                remainder = remainder.substring(current);

            } while (fontMetrics.stringWidth(remainder) > maxWidth && remainder.length() > 1);

            // add last part

            if (remainder.length() > 0)

                strings.addElement(remainder);

            // The do-while stops either when the rest fits or when it is down to one character; a
            // non-empty rest is then added as the final line.
            return strings;

        } else {

            strings.addElement(remainder);

            return strings;

        }

    }

    public boolean isOlap() {

        return olap;

    }

    /**
     * Stop path (status 1): each listener gets stopReport(), the listeners stay registered, and
     * the result is finished with 1. Any other status, including 2 from fault(): each listener
     * gets exit() and is then removed, and the result is finished with 2. filenames must exist, so
     * start() has to have been called.
     */
    public void exit() {

        if (status == 1) {

            for (int i = 0; i < listeners.size(); i++)

                ((ExportFinishListener) listeners.elementAt(i)).stopReport();

            filenames.finish(1);

        } else {

            for (int i = 0; i < listeners.size(); i++)

                ((ExportFinishListener) listeners.elementAt(i)).exit();

            listeners.removeAllElements();

            filenames.finish(2);

        }

    }

    public void setChartApplet(boolean chartApplet) {

        this.chartApplet = chartApplet;

    }

    /**
     * A code outside the FORMAT_* range is ignored, and picFormat keeps its previous value.
     */
    public void setChartFormat(int format) {

        if (format >= FORMAT_DEFAULT && format < CHARTFORMATCOUNT)

            picFormat = format;

    }

    /**
     * Appends a file from outputDir to a stream the caller owns, and does not close that stream.
     * Data moves in 4 KB chunks. After a full copy the input is closed and the source file
     * deleted; the boolean result of delete() is not checked. If reading or writing fails, the
     * input is closed, the source file is kept and the IOException goes up to the caller.
     */
    void copyFileTo(String fileName, FileOutputStream outStream) throws IOException {

        byte bytes[] = new byte[4 * 1024];

        int fileOffset;

        File file = new File(outputDir, fileName);

        FileInputStream in = new FileInputStream(file);

        try {

            // read returns how many bytes it filled, so only that many are written; the last chunk
            // is usually shorter than 4 KB.
            while ((fileOffset = in.read(bytes)) != -1)

                outStream.write(bytes, 0, fileOffset);

            // post-processing
            // close the input from the file

            in.close();

            // delete the original file

            file.delete();

        } catch (IOException ex) {

            // Closing here releases the file handle before the original exception is rethrown. If
            // the close itself fails, that new IOException is thrown instead.
            in.close(); // close it, but throw exception

            throw ex;

        }

    }

    /**
     * Scans the URL character by character and collects the plain characters between delimiters
     * into a run. When a delimiter comes, the run so far is passed to J13URLEncoder with UTF-8 and
     * the delimiter is copied unchanged. For "x/y?z=1", the runs x, y and z go through the
     * encoder, and '/', '?' and '=' stay as they are, so the URL keeps its structure.
     */
    String encodeUrl(String url) {

        StringBuffer plainUrl = new StringBuffer();

        StringBuffer buffer = new StringBuffer();

        int len = url.length();

        // encode the URL characters between delimiters

        for (int i = 0; i < len; i++) {

            char ch = (url.charAt(i));

            switch (ch) {

                case ' ':

                case '"':

                case '&':

                case '\'':

                case '(':

                case ')':

                case ',':

                case '/':

                case ':':

                case ';':

                case '<':

                case '=':

                case '>':

                case '?':

                case '{':

                case '}':

                    // The pending run is encoded even when it is empty, as with two delimiters in
                    // a row.
                    try {

                        buffer.append(J13URLEncoder.encode(plainUrl.toString(), "utf-8")); //$NON-NLS-1$

                    } catch (UnsupportedEncodingException ex) {

                        // If the encoding is not supported, the error is logged and that run is
                        // left out. The delimiter is still appended below, so the output keeps its
                        // delimiter positions.
                        if (logger.isErrorEnabled()) {

                            logger.error("Export html url encode error!", ex);

                        }

                    }

                    buffer.append(ch);

                    // A new run starts after each delimiter, so no characters are encoded twice.
                    plainUrl = new StringBuffer();

                    break;

                default:

                    plainUrl.append(ch);

            }

        }

        // append any remaining buffer to the output
        buffer.append(plainUrl);

        return buffer.toString();

    }

    /**
     * Replaces each of the nine characters shown below with '-' and keeps every other character.
     * The length never changes: "a/b:c?" becomes "a-b-c-". Directory separators in the input
     * therefore can never reach the file system as separators.
     */
    String sanitizeFileName(String inputString) {

        // remove illegal file characters before writing to disk

        // ( \ / : * ? " < > | )

        int len = inputString.length();

        int maxLength = 45;

        StringBuffer outputBuffer = new StringBuffer();

        for (int i = 0; i < len; i++) {

            char character = inputString.charAt(i);

            if (character == '\\' || character == '/' || character == ':' || character == '*' || character == '?' || character == '"' || character == '<'

                    || character == '>' || character == '|') {

                outputBuffer.append('-');

            } else {

                outputBuffer.append(character);

            }

        }

        return outputBuffer.toString();

    }

    public void setLastPage(String pageName) {

        lastPage = pageName;

    }

    /**
     * Same preamble as writeHead, except that it always opens an embedded style element, whatever
     * the stylesheet options are. The caller then writes the rules and closes the style and head
     * and opens the body, before writeFooter closes the page.
     */
    void writeInlineHead(String title) {

        StringBuffer stringBuffer = new StringBuffer(512);

        String encoding = mapEncoding(communicator.getEncoding());

        stringBuffer.append("<!DOCTYPE HTML PUBLIC \"-//W3C//DTD html 4.0 Transitional//en\">") //$NON-NLS-1$
                .append("\n<html>\n<head>\n\t<meta name=\"GENERATOR\" Content=\"JReport\">") //$NON-NLS-1$
                .append("\n\t<meta http-equiv=\"Content-Style-Type\" " + //$NON-NLS-1$
                        "content=\"text/css; charset=") //$NON-NLS-1$
                .append(encoding).append("\">") //$NON-NLS-1$
                .append("\n\t<meta http-equiv=\"Content-Type\" content=" + //$NON-NLS-1$
                        "\"text/html; charset=") //$NON-NLS-1$
                .append(encoding).append("\">") //$NON-NLS-1$
                .append("\n\t<title>").append(title) //$NON-NLS-1$
                .append("</title>"); //$NON-NLS-1$

        stringBuffer.append("\n\t<style type=\"text/css\">\n"); //$NON-NLS-1$

        htmlWriter.print(stringBuffer.toString());

    }

    /**
     * Picks the vertical offset of a result object in one of four ways. A direct child of a page
     * uses its own y. An object with start position 0 uses y minus embeddedAlignY. Any other
     * non-section object gets 0. A section with a nonzero start position is offset only inside an
     * embedded subreport.
     */
    int getYOffset(JRVisiableResult obj, int embeddedAlignY) {

        if (obj.getParent() instanceof DSPage)

            return obj.getY();

        else if (obj.getStartYPos() == 0)

            return obj.getY() - embeddedAlignY;

        else if (!(obj instanceof DSSection))

            return 0;

        else {

            // Starts at -1 so that for a section outside an embedded subreport, max(-1, 0) gives 0
            // and the method returns 0.
            int yOffset = -1;

            if (obj.getStartYPos() != 0) {

                int currentYOffset = 0;

                if (obj instanceof DSSection) {

                    DSSection databand = (DSSection) obj;

                    // A section's parent is taken to be a JRObjectResult; the cast throws
                    // ClassCastException otherwise.
                    JRObjectResult container = (JRObjectResult) databand.getParent();

                    // 33: subreport object type
                    if (container.getObjectType() == 33 && container.getTemplate().getEmbedded(container)) {

                        DSSubReport subreport = (DSSubReport) container;

                        // Inside an embedded subreport the offset is the larger of the subreport's
                        // page header height and the band's distance below the subreport's start.
                        // Both are clamped at 0. Example: header 20, band y 50, subreport start 40
                        // gives max(20, 10) = 20.
                        yOffset = Math.max(0, subreport.getPPHeaderH());

                        currentYOffset = Math.max(0, databand.getY() - subreport.getStartYPos());

                    }

                }

                yOffset = Math.max(yOffset, currentYOffset);

                if (yOffset > 0)

                    return yOffset;

            }

            return 0;

        }

    }

    /**
     * Loads this class by its name; a ClassNotFoundException becomes a NoClassDefFoundError. The
     * static logger initializer calls it, so it runs while the class is being initialized.
     */
    private static Class getMyClass() {

        try {

            return Class.forName("jet.report.html.ExportToHtml0"); //$NON-NLS-1$

        } catch (ClassNotFoundException ex) {

            throw new NoClassDefFoundError(ex.getMessage());

        }

    }

    public abstract void run();

    /**
     * Every constructor calls this as its last step, after fileName and the options have been set.
     */
    void init() {

        digestMaker = new MessageDigestMaker();

        // remove whitespace around file name
        if (fileName != null) {
            // The trim happens after the extension has been split off. So " report.html " becomes
            // extension ".html " and fileName "report", because only the base name is trimmed. The
            // Communicator-only constructor leaves fileName null, and that case is skipped here.
            fileName = fileName.trim();
        }

    }

    /**
     * Only stores the type. exit() later reads status 1 as the stop case, and fault() uses 2.
     */
    public void stop(int type) {

        status = type;

    }

    /**
     * Values outside IE to MOZILLA are ignored, so browser always keeps a code that toCssSize
     * handles.
     */
    public void setBrowser(int type) {

        if (type >= IE && type < BROWSERCOUNT)

            browser = type;

    }

    /**
     * Returns null when the object has no ExternalCSSClassValue property. When it has one, the
     * property object must be a String (or null), or the cast throws.
     */
    String getExternalCssClass(JRObjectResult objectResult) {

        String externalCssClass = null;

        if (objectResult.getPropertyByName("ExternalCSSClassValue") != null)

            externalCssClass = (String) objectResult.getPropertyByName("ExternalCSSClassValue").getObject();

        return externalCssClass;

    }

    public void setSeparator(boolean isSeparateRows, boolean isSeparateColumns) {

        separateRows = isSeparateRows;

        separateColumns = isSeparateColumns;

    }

    /**
     * Replaces the communicator given to the constructor before starting, so the export runs
     * against oComm.
     */
    public Filenames start(JCommunicator oComm) {

        communicator = oComm;

        return start();

    }

    /**
     * Returns at once with a new Filenames while run() carries on in another thread. Progress and
     * the outcome reach the caller through that Filenames and the finish listeners. Each call
     * starts one more thread that runs run() on this same object.
     */
    public Filenames start() {

        filenames = new Filenames();

        // Registering this object lets a stop request made through the returned Filenames arrive
        // at stop(int).
        filenames.addStopListener(this);

        // the export itself runs in run() on a separate thread

        new Thread(this).start();

        return filenames;

    }

    /**
     * A null title is ignored, so the file-based default from the constructor stays.
     */
    public void setTitle(String title) {

        if (title != null)

            this.title = title;

    }

    /**
     * Returns the argument only when no title was ever set. The file constructors always set one,
     * so there it is never used. Otherwise the stored title is cut at its last '_': "Sales_2"
     * gives "Sales", "a_b_c" gives "a_b", and "Sales" comes back whole.
     */
    public String getTitle(String title) {

        if (this.title == null)

            return title;

        else if (this.title.lastIndexOf('_') != -1)

            return this.title.substring(0, this.title.lastIndexOf('_'));

        return this.title;

    }

    public void removeListener(ExportFinishListener listener) {

        if (listeners.contains(listener))

            listeners.removeElement(listener);

    }

    /**
     * Names starting with '*' are resolved by FontSets as TrueType styles. Every other name gives
     * NOJFONT, including a name that only contains '*' later on. A null name throws
     * NullPointerException.
     */
    public static int getFontStyle(String fontName) {

        if (fontName.startsWith("*")) //$NON-NLS-1$

            return FontSets.getTrueTypeFontStyle(fontName);

        return NOJFONT;

    }

    /**
     * Zips the output of publish() into outputDir/fileName.zip. It returns the base name when
     * FilesToZip reports success and null when it reports failure. An IOException from publish()
     * or from zipping goes to the caller.
     */
    public String publishToZip() throws IOException {

        if (FilesToZip.zip(outputDir + File.separatorChar + fileName + ".zip", publish())) //$NON-NLS-1$

            return fileName;

        return null;

    }

    /**
     * A quarter inch in report units, fixed when the class initializes.
     */
    public static final int INDEXHEIGHT = Unit.convertInchToUnit(0.25);

    /**
     * Subclasses return the items that publishToZip passes to FilesToZip.zip.
     */
    public abstract Stack publish() throws IOException;

    /**
     * Only the communicator is set here; outputDir, fileName, extension and title stay null, and
     * every boolean option stays false. Because useStylesheet is false, writeHead will embed
     * styles. publishToZip with these null fields would name the archive "null".
     */
    public ExportToHtml0(Communicator comm) {

        communicator = comm;

        init();

    }

    /**
     * fileName must not be null. useStylesheet and showCharts come from the caller, rows and
     * columns are separated, font sizes are in pixels and margins are kept. The title starts as
     * the base file name.
     */
    public ExportToHtml0(

            Communicator comm,

            String outputDir,

            String fileName,

            boolean showCharts,

            boolean useStylesheet) {

        this.communicator = comm;

        this.outputDir = outputDir;

        // Splits at the first ".htm", which also matches ".html". So "sales.html" gives fileName
        // "sales" and extension ".html", while "sales" gets the default EXP. Dots before ".htm"
        // stay in the base name: "q1.sales.htm" gives "q1.sales".
        int extensionIndex = fileName.indexOf(".htm"); //$NON-NLS-1$

        if (extensionIndex == -1) {

            extension = EXP;

            this.fileName = fileName;

        } else {

            extension = fileName.substring(extensionIndex);

            this.fileName = fileName.substring(0, extensionIndex);

        }

        chartApplet = showCharts;

        this.useStylesheet = useStylesheet;

        separateRows = true;

        separateColumns = true;

        absoluteFontSize = true;

        noMargin = false;

        // title is still null when a constructor runs, so this always takes the first branch and
        // the title becomes the base file name.
        if (this.title == null)

            this.title = this.fileName;

        else

            this.title = this.title;

        init();

    }

    /**
     * Page-based variant. It does not set the communicator, so helpers that read it (writeHead,
     * writeInlineHead, getGlobalPageNum) first need start(JCommunicator). Unlike the Communicator
     * version, it splits the file name at the first '.' of any kind: "q1.sales.html" gives
     * fileName "q1" and extension ".sales.html".
     */
    public ExportToHtml0(

            DSPage page,

            String outputDir,

            String fileName,

            boolean showCharts,

            boolean useStylesheet) {

        this.page = page;

        this.outputDir = outputDir;

        int extensionIndex = fileName.indexOf("."); //$NON-NLS-1$

        if (extensionIndex == -1) {

            extension = EXP;

            this.fileName = fileName;

        } else {

            extension = fileName.substring(extensionIndex);

            this.fileName = fileName.substring(0, extensionIndex);

        }

        chartApplet = showCharts;

        this.useStylesheet = useStylesheet;

        separateRows = true;

        separateColumns = true;

        absoluteFontSize = true;

        if (this.title == null)

            this.title = this.fileName;

        else

            this.title = this.title;

        init();

    }

    /**
     * Turns "" into a single space and returns any other string unchanged. An empty value then
     * still makes some content where it is written. Null throws NullPointerException.
     */
    String ensureNonEmpty(String value) {

        if (value.length() == 0)

            value = new StringBuffer().append(value).append(' ').toString();

        return value;

    }

    /**
     * Returns the colour as hex RGB without the alpha byte. Color.red has ARGB 0xFFFF0000,
     * toHexString gives "ffff0000", and dropping the first two digits leaves "ff0000". This gives
     * exactly six digits only when alpha is at least 0x10, which every opaque colour meets.
     */
    public static String getColor(Color color) {

        String value = Integer.toHexString(color.getRGB());

        return value.substring(2);

    }

    /**
     * Returns -1 when the field has no link, when the linked communicator cannot be found, or when
     * no page meets the link condition. Otherwise it turns the linked report's own page index into
     * a global page number with getGlobalPageNum.
     */
    int resolveLinkedPage(Communicator comm, DSField field) {

        int linkedComIndex = field.getLinkComm();

        if (linkedComIndex != -1) {

            Communicator linkedComm = comm.getLinkedComm(linkedComIndex);

            if (linkedComm != null) {

                int linkedIndex = linkedComm.getLinkedPage(field.getLinkCondition());

                if (linkedIndex >= 0) {

                    return getGlobalPageNum(comm, linkedComIndex, linkedIndex);

                }

            }

        }

        return -1;

    }

    /**
     * Walks the whole report tree from this exporter's communicator and adds up the page counts of
     * every communicator visited before the linked one. The result is that sum plus the local
     * index. Example: reports of 3 and 5 pages come first and the local index is 2, so the result
     * is 10. If the linked communicator never comes up, the total of all pages plus the local
     * index is returned.
     */
    int getGlobalPageNum(Communicator comm, int lComIndex, int lPageIndex) {

        // The pair (-1, -1) means no link and is passed through as -1 without walking the tree.
        if (lComIndex == -1 && lPageIndex == -1)

            return lPageIndex;

        // walk the whole report tree, adding up the page counts before the linked report

        TreeIterater pageNodes = new TreeIterater(new CommNode(communicator), false);

        int pageIndex = lPageIndex;

        Communicator linkedComm = comm.getLinkedComm(lComIndex);

        CommNode node;

        while ((node = (CommNode) pageNodes.next()) != null) {

            Communicator tempComm = node.getComm();

            if (tempComm == linkedComm)

                return pageIndex;

            // Communicators are compared by identity, so the loop only stops at the exact instance
            // that comm.getLinkedComm returned.
            pageIndex += tempComm.getPageNum();

        }

        return pageIndex;

    }

    /**
     * Marks the positions lineBreaker may break after: whitespace, paragraph separators and
     * characters in the listed range. Punctuation counts as blank in isBlankChar but is not a
     * break point here, so a line never breaks just after a comma unless a space follows.
     */
    private boolean isBreakChar(char ch) {

        boolean isBreakChar = false;

        int characterType = Character.getType(ch);

        // only allow the following characters
        if (Character.isWhitespace(ch) || characterType == Character.PARAGRAPH_SEPARATOR

                // could be kanji, also allow this
                || (ch > 19968 && ch < 40959))

            isBreakChar = true;

        return isBreakChar;

    }

    // converts a size in report units to a CSS length
    String toCssSize(int mmu) {
        // In pixel mode the size goes through convertUnitToPixel, so the result depends on the
        // resolution field, for example "14px;".
        if (absoluteFontSize) {

            return new StringBuffer().append(convertUnitToPixel(mmu)).append("px;").toString(); //$NON-NLS-1$

        } else {

            // font size -> 72 pt = 1 inch

            double cssSize = Unit.convertUnitToInch(mmu) * 72;

            // In relative mode the size is first turned into points. IE gets em relative to
            // BASEFONTSIZE: 12 points gives "1em;" and 10 points gives ".833em;". NETSCAPE and
            // MOZILLA get whole points with the fraction cut off, so 10.5 points gives "10pt;".
            switch (browser) {

                case (IE):

                    // express the size in em relative to the base font size
                    double fontSize = cssSize / BASEFONTSIZE;

                    return new StringBuffer().append(decimalFormat.format(fontSize)).append("em;").toString();

                case (NETSCAPE):

                case (MOZILLA):

                    return new StringBuffer().append((int) cssSize).append("pt;").toString();

            }

            // Reached only when browser is not one of the three codes, which setBrowser never
            // stores.
            return "12pt"; //$NON-NLS-1$

        }

    }

    /**
     * Uses this exporter's resolution. The chart parameter writers call Unit.convertUnitToPixel
     * with one argument and so do not follow this setting.
     */
    public int convertUnitToPixel(int unit) {

        return Unit.convertUnitToPixel(unit, resolution);

    }

    /**
     * Uppercases the name only to look it up, so "euc_jp" and "EUC_JP" both find the same entry.
     * Names not in the table come back unchanged, in their original case. Null throws
     * NullPointerException.
     */
    public String mapEncoding(String encoding) {

        String ret = encoding;

        String key = encoding.toUpperCase();

        if (encodingMap.get(key) != null) {

            ret = (String) encodingMap.get(key);

        }

        return ret;

    }

    /**
     * Seeded with the Java logical and legacy font names and their CSS family values; getFontName
     * adds each resolved name to it. Its values are written straight into CSS, so multi-word
     * families are stored with quotes.
     */
    static final Hashtable fontMap = new Hashtable();
    static {
        fontMap.put("Default", "Arial"); //$NON-NLS-1$ //$NON-NLS-2$
        fontMap.put("Dialog", "Arial"); //$NON-NLS-1$ //$NON-NLS-2$
        fontMap.put("SansSerif", "Arial"); //$NON-NLS-1$ //$NON-NLS-2$
        fontMap.put("Serif", "'Times New Roman'"); //$NON-NLS-1$ //$NON-NLS-2$
        fontMap.put("Helvetica", "sansserif"); //$NON-NLS-1$ //$NON-NLS-2$
        fontMap.put("TimesRoman", "serif"); //$NON-NLS-1$ //$NON-NLS-2$
        fontMap.put("Courier", "'Courier New'"); //$NON-NLS-1$ //$NON-NLS-2$
        fontMap.put("DialogInput", "'Courier New'"); //$NON-NLS-1$ //$NON-NLS-2$
        fontMap.put("ZapfDingbats", "WingDings"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * A null input gives an empty string. Spaces become &nbsp;, so runs of spaces survive and the
     * browser does not wrap at them.
     */
    public static String HTMLEncode(String s) {

        // For example, "a<b c" gives "a&lt;b&nbsp;c".
        StringBuffer sb = new StringBuffer();

        HTMLEncode(s, sb);

        return sb.toString();

    }

    /**
     * Appends into the caller's buffer, which lets callers escape several pieces into one buffer
     * without copies in between. Characters other than the six shown pass through unchanged,
     * non-ASCII included, so the page charset written by writeHead has to be able to hold them.
     */
    public static void HTMLEncode(String s, StringBuffer b) {

        if (s == null) {

            return;

        }

        for (int i = 0; i < s.length(); i++) {

            char c = s.charAt(i);

            switch (c) {

                case '&':

                    b.append("&amp;"); //$NON-NLS-1$

                    break;

                case '<':

                    b.append("&lt;"); //$NON-NLS-1$

                    break;

                case '>':

                    b.append("&gt;"); //$NON-NLS-1$

                    break;

                case '\'':

                    b.append("&#39;"); //$NON-NLS-1$

                    break;

                case '"':

                    b.append("&quot;"); //$NON-NLS-1$

                    break;

                case ' ':

                    b.append("&nbsp;");

                    break;

                default:

                    b.append(c);

                    break;

            }

        }

    }

    /**
     * The same as truncateText with reset false, so the text is always cut down to the field
     * width.
     */
    String fitText(String text, Font font, int align, int fieldWidth) {

        return truncateText(text, font, align, fieldWidth, false);

    }

    /**
     * Removes characters until the measured width fits the field, using the default toolkit's
     * metrics for the font. Left and justify alignments drop from the end, right drops from the
     * start, and center alternates, starting at the end. reset true returns the text untouched. An
     * alignment value outside the H_ALIGN_* codes returns the text untouched on its first
     * overflowing pass.
     */
    String truncateText(String text, Font font, int align, int fieldWidth, boolean reset) {

        FontMetrics fontMetrics = Toolkit.getDefaultToolkit().getFontMetrics(font);

        // The width is measured once and then lowered by each removed character's own width, with
        // no new measurement of the whole string.
        int textWidth = fontMetrics.stringWidth(text);

        boolean toggle = false;

        while ((textWidth > fieldWidth) && (!reset)) {

            if (align == H_ALIGN_LEFT || align == H_ALIGN_JUSTIFY || (align == H_ALIGN_CENTER && !toggle)) {

                textWidth -= fontMetrics.charWidth(text.charAt(text.length() - 1));

                text = text.substring(0, text.length() - 1);

            } else if (align == H_ALIGN_RIGHT || (align == H_ALIGN_CENTER && toggle)) {

                textWidth -= fontMetrics.charWidth(text.charAt(0));

                text = text.substring(1);

            } else {

                // don't loop forever

                return text;

            }

            // Flips the side for centered text: "abcdef" loses 'f', then 'a', then 'e', so the
            // visible middle stays centered.
            toggle = toggle != true;

        }

        return text;

    }

    /**
     * Null and SQL NULL both give "NaN". Otherwise the code picks a cast and String.valueOf of the
     * typed value. The code must match the value's class, normally as returned by getDBValueChar,
     * or the cast throws ClassCastException. 'S', 'B' and any other code use the value's own
     * toString.
     */
    protected String getDbValueString(DbValue dbValue, char dbValueTypeChar) {

        String obtValue = null;

        if (dbValue == null || dbValue.isNull()) {

            obtValue = "NaN";

        } else if (dbValueTypeChar == 'D' || dbValueTypeChar == 'T' || dbValueTypeChar == 'P') {

            obtValue = String.valueOf(((DbDateTime) dbValue).get());

        } else if (dbValueTypeChar == 'O') {

            obtValue = String.valueOf(((DbDouble) dbValue).get());

        } else if (dbValueTypeChar == 'C') {

            obtValue = String.valueOf(((DbDecimal) dbValue).get());

        } else if (dbValueTypeChar == 'I') {

            obtValue = String.valueOf(((DbInteger) dbValue).get());

        } else if (dbValueTypeChar == 'A') {

            obtValue = String.valueOf(((DbSmallInt) dbValue).get());

        } else if (dbValueTypeChar == 'Z') {

            obtValue = String.valueOf(((DbTinyInt) dbValue).get());

        } else {

            obtValue = dbValue.toString();

        }

        return obtValue;

    }

    public void setURL(String url) {

        this.url = url;

    }

    public void setURI(String uri) {

        this.uri = uri;

    }

    public void refresh(int startIndex) {

    }

    public void setOlap(boolean olap) {

        this.olap = olap;

    }

    /**
     * Writes selector, style name, ":#" and the six-digit colour, followed by ';'. For example
     * "\n\t", "color" and red give "\n\tcolor:#ff0000;". A null colour writes nothing, not even
     * the selector.
     */
    void appendColorStyle(StringBuffer buffer, String selector, String styleName, Color color) {

        if (color != null) {

            buffer.append(selector).append(styleName).append(":#") //$NON-NLS-1$

                    .append(getColor(color)).append(';');

        }

    }

    /**
     * Keys must be uppercase, because mapEncoding uppercases the name before the lookup. Values
     * are the charset names written into the meta tags.
     */
    static final Hashtable encodingMap = new Hashtable();
    static {
        encodingMap.put("MS932", "Shift-JIS"); //$NON-NLS-1$ //$NON-NLS-2$
        encodingMap.put("EUC_JP", "EUC-JP"); //$NON-NLS-1$ //$NON-NLS-2$
        encodingMap.put("SJIS", "Shift-JIS"); //$NON-NLS-1$ //$NON-NLS-2$
        encodingMap.put("ISO2022JP", "ISO-2022-JP"); //$NON-NLS-1$ //$NON-NLS-2$
        encodingMap.put("UTF8", "utf-8");
    }

  // Shared by ExportPageToHtml and ExportECSSPageToHtml (moved here from them).
  void indent(StringBuffer buffer, int indentLevel) {
    // Each element starts on a new line with indentLevel tabs. Level 2 gives "\n\t\t", and 0 or a
    // negative level gives just "\n".
    buffer.append('\n');
    for (int i = indentLevel; --i >= 0; ) {
      buffer.append('\t');
    }
  }

     // Writes the "2DPaper" chart parameter: every chart property in a fixed order, each followed by '^'.
     void addElement(StringBuffer buffer,int count,PropertySetable blockElement){
         // Every property read below must return a property whose object has the cast type.
         // Outside the try blocks, a missing property or a wrong type throws and ends the method
         // with the param half written.
         indent(buffer,count);
         buffer.append("<param name=\"2DPaper\" value=\""); //$NON-NLS-1$
         // The chart object has to be both a PropertySetable and a JRObjectResult. Its template
         // gives position and size in report units, which become pixels with the one-argument
         // conversion, not the exporter resolution.
         JRObjectResult blockElement2 = (JRObjectResult)blockElement;
         buffer.append(Unit.convertUnitToPixel(  blockElement2.getTemplate().getX(blockElement2) )).append('^');
         buffer.append(Unit.convertUnitToPixel(  blockElement2.getTemplate().getY(blockElement2) )).append('^');
         buffer.append(Unit.convertUnitToPixel(  blockElement2.getTemplate().getWidth(blockElement2) )).append('^');
         buffer.append(Unit.convertUnitToPixel(  blockElement2.getTemplate().getHeight(blockElement2) )).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("KeepOldLayout").getObject()).booleanValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("ShowWalls").getObject()).booleanValue()).append('^');
         // Scales are stored as percentages and sent as factors, so 150 becomes 1.5.
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("ScaleX").getObject()).floatValue()/100F).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("ScaleY").getObject()).floatValue()/100F).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("BorderStyle").getObject()).intValue()).append('^');

         // Left, right, top and bottom are likewise sent as fractions of 100: a margin of 5
         // becomes 0.05.
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Left").getObject()).intValue()/100F).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Right").getObject()).intValue()/100F).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Top").getObject()).intValue()/100F).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Bottom").getObject()).intValue()/100F).append('^');

         buffer.append(((java.lang.Number)blockElement.getPropertyByName("PenStyle").getObject()).intValue()).append('^');
         // Pen colour goes through appendColor, so null becomes -1 and opaque white -2.
         appendColor(buffer,(Color)blockElement.getPropertyByName("PenColor").getObject());
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("BorderTransparency").getObject()).intValue()/100F).append('^');
         buffer.append(Unit.convertUnitToPixel(((java.lang.Number)blockElement.getPropertyByName("PenThickness").getObject()).intValue())).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("EndCaps").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("LineJoint").getObject()).intValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("Outline").getObject()).booleanValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("VariabledDash").getObject()).booleanValue()).append('^');
         // These defaults also choose the switch branch below when the reads fail. A missing
         // background transparency or fill pattern writes "0^1^", and a solid background colour is
         // expected next.
         float transparency=0F; int fillpattern=1;
         try{
            // Both values are read before either is written, so the pair in the output is either
            // both real values or both defaults.
            transparency = ((java.lang.Number)blockElement.getPropertyByName("BackgroundTransparency").getObject()).intValue()/100f;
            fillpattern = ((java.lang.Number)blockElement.getPropertyByName("FillPattern").getObject()).intValue();
            buffer.append(transparency).append('^');
            buffer.append(fillpattern).append('^');
         }catch(Exception e){
            buffer.append("0^1^");
         }
         // The fill pattern decides what follows: 1 is one colour, 2 is a texture style and two
         // colours, 3 is a gradient style, two colours and four coordinates. Any other pattern
         // writes nothing more, so the reader of the param must apply the same rule to stay in
         // step.
         switch (fillpattern) {
         case 1:{
            appendColor(buffer,(Color)blockElement.getPropertyByName("BackgroundColor").getObject());
            break;
         }case 2:{
             buffer.append(((java.lang.Number)blockElement.getPropertyByName("TextureStyle").getObject()).intValue()).append('^');
            appendColor(buffer,(Color)blockElement.getPropertyByName("TextureForeColor").getObject());
            appendColor(buffer,(Color)blockElement.getPropertyByName("TextureBackColor").getObject());
            break;
         }case 3:{
             buffer.append(((java.lang.Number)blockElement.getPropertyByName("GradientStyle").getObject()).intValue()).append('^');
            appendColor(buffer,(Color)blockElement.getPropertyByName("GradientStartColor").getObject());
            appendColor(buffer,(Color)blockElement.getPropertyByName("GradientEndColor").getObject());
            buffer.append(((java.lang.Number)blockElement.getPropertyByName("GradientStartX").getObject()).intValue()/100F).append('^');
            // Gradient Y positions are flipped, so a start Y of 25 percent is sent as 0.75.
            buffer.append(1-((java.lang.Number)blockElement.getPropertyByName("GradientStartY").getObject()).intValue()/100F).append('^');
            buffer.append(((java.lang.Number)blockElement.getPropertyByName("GradientEndX").getObject()).intValue()/100F).append('^');
            buffer.append(1-((java.lang.Number)blockElement.getPropertyByName("GradientEndY").getObject()).intValue()/100F).append('^');
            break;
         }}

         buffer.append(((Boolean)blockElement.getPropertyByName("ShowXGrid").getObject()).booleanValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("ShowY1Grid").getObject()).booleanValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("ShowY2Grid").getObject()).booleanValue()).append('^');

         // The same eight-value pen record is written for the X, Y1 and Y2 grid lines in turn;
         // property names are built like "GridY1PenStyle".
         for(int i=0;i<3;i++){
         String axisid=null;
         if(i==0) axisid="X";
         else if(i==1) axisid="Y1";
         else axisid="Y2";
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Grid"+axisid+"PenStyle").getObject()).intValue()).append('^');
         appendColor(buffer,(Color)(blockElement.getPropertyByName("Grid"+axisid+"PenColor").getObject()));
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Grid"+axisid+"Transparency").getObject()).intValue()/100F).append('^');
         buffer.append(Unit.convertUnitToPixel(((java.lang.Number)blockElement.getPropertyByName("Grid"+axisid+"PenThickness").getObject()).intValue())).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Grid"+axisid+"EndCaps").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Grid"+axisid+"LineJoint").getObject()).intValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("Grid"+axisid+"Outline").getObject()).booleanValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("Grid"+axisid+"VariabledDash").getObject()).booleanValue()).append('^');
         }
         // Tick mark pens follow in the same X, Y1, Y2 order. Their end caps, joint, outline and
         // dash names carry a "Pen" prefix, as in "TickMarkXPenEndCaps", unlike the grid names.
         for(int i=0;i<3;i++){
         String axisid=null;
         if(i==0) axisid="X";
         else if(i==1) axisid="Y1";
         else axisid="Y2";
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("TickMark"+axisid+"PenStyle").getObject()).intValue()).append('^');
         appendColor(buffer,(Color)(blockElement.getPropertyByName("TickMark"+axisid+"PenColor").getObject()));
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("TickMark"+axisid+"Transparency").getObject()).intValue()/100F).append('^');
         buffer.append(Unit.convertUnitToPixel(((java.lang.Number)blockElement.getPropertyByName("TickMark"+axisid+"PenThickness").getObject()).intValue())).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("TickMark"+axisid+"PenEndCaps").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("TickMark"+axisid+"PenLineJoint").getObject()).intValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("TickMark"+axisid+"PenOutline").getObject()).booleanValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("TickMark"+axisid+"PenVariabledDash").getObject()).booleanValue()).append('^');
         }
         // Axis line pens in the same order, with the same "Pen"-prefixed names as tick marks.
         for(int i=0;i<3;i++){
         String axisid=null;
         if(i==0) axisid="X";
         else if(i==1) axisid="Y1";
         else axisid="Y2";
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"PenStyle").getObject()).intValue()).append('^');
         appendColor(buffer,(Color)(blockElement.getPropertyByName("Axis"+axisid+"PenColor").getObject()));
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"Transparency").getObject()).intValue()/100F).append('^');
         buffer.append(Unit.convertUnitToPixel(((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"PenThickness").getObject()).intValue())).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"PenEndCaps").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"PenLineJoint").getObject()).intValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("Axis"+axisid+"PenOutline").getObject()).booleanValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("Axis"+axisid+"PenVariabledDash").getObject()).booleanValue()).append('^');
         }

         // Back wall: transparency and pattern first, then the fields the pattern selects, as for
         // the chart background. There is no fallback here, so these properties are required.
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("XYWallBackgroundTransparency").getObject()).intValue()/100F).append("^");
         int fillpattern2 = ((java.lang.Number)blockElement.getPropertyByName("XYWallFillPattern").getObject()).intValue();
         buffer.append(fillpattern2).append('^');
         switch (fillpattern2) {
         case 1:{
            appendColor(buffer,(Color)blockElement.getPropertyByName("XYWallBackgroundColor").getObject());
            break;
         }case 2:{
             buffer.append(((java.lang.Number)blockElement.getPropertyByName("XYWallTextureStyle").getObject()).intValue()).append('^');
            appendColor(buffer,(Color)blockElement.getPropertyByName("XYWallTextureForeColor").getObject());
            appendColor(buffer,(Color)blockElement.getPropertyByName("XYWallTextureBackColor").getObject());
            break;
         }case 3:{
             buffer.append(((java.lang.Number)blockElement.getPropertyByName("XYWallGradientStyle").getObject()).intValue()).append('^');
            appendColor(buffer,(Color)blockElement.getPropertyByName("XYWallGradientStartColor").getObject());
            appendColor(buffer,(Color)blockElement.getPropertyByName("XYWallGradientEndColor").getObject());
            buffer.append(((java.lang.Number)blockElement.getPropertyByName("XYWallGradientStartX").getObject()).intValue()/100F).append('^');
            buffer.append(1-((java.lang.Number)blockElement.getPropertyByName("XYWallGradientStartY").getObject()).intValue()/100F).append('^');
            buffer.append(((java.lang.Number)blockElement.getPropertyByName("XYWallGradientEndX").getObject()).intValue()/100F).append('^');
            buffer.append(1-((java.lang.Number)blockElement.getPropertyByName("XYWallGradientEndY").getObject()).intValue()/100F).append('^');
            break;
         }}
         buffer.append(((Boolean)blockElement.getPropertyByName("ShowAxisX").getObject()).booleanValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("ShowAxisY1").getObject()).booleanValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("ShowAxisY2").getObject()).booleanValue()).append('^');

         buffer.append(((java.lang.Number)blockElement.getPropertyByName("TickMarkTypeX").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("TickMarkTypeY1").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("TickMarkTypeY2").getObject()).intValue()).append('^');

         buffer.append(((Boolean)blockElement.getPropertyByName("ShowTickMarkLabelsX").getObject()).booleanValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("ShowTickMarkLabelsY1").getObject()).booleanValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("ShowTickMarkLabelsY2").getObject()).booleanValue()).append('^');

         // Per-axis block in X, Y1, Y2 order: font face, style, underline, strike-through, pixel
         // size, shearing, rotation and effects, then the font pen record, the fill and the label
         // gap and tick length.
         for(int i=0;i<3;i++){
         String axisid=null;
         if(i==0) axisid="X";
         else if(i==1) axisid="Y1";
         else axisid="Y2";

         buffer.append((String)blockElement.getPropertyByName("Axis"+axisid+"FontFace").getObject()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"FontStyle").getObject()).intValue()).append('^');
           buffer.append(((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"FontUnderline").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"FontStrikeThrough").getObject()).intValue()).append('^');
         buffer.append(Unit.convertUnitToPixel(((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"FontSize").getObject()).intValue())).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"FontShearing").getObject()).intValue()/100F).append('^');
         // Rotation is stored in degrees and sent in radians: 90 becomes about 1.5708.
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"FontRotation").getObject()).doubleValue()*Math.PI/180.).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"FontSpecialEffect1").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"FontSpecialEffect2").getObject()).intValue()).append('^');

         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"FontPenStyle").getObject()).intValue()).append('^');
         appendColor(buffer,(Color)blockElement.getPropertyByName("Axis"+axisid+"FontPenColor").getObject());
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"FontPenTransparency").getObject()).intValue()/100F).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"FontPenEndCaps").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"FontPenLineJoint").getObject()).intValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("Axis"+axisid+"FontPenOutline").getObject()).booleanValue()).append('^');
             buffer.append(((Boolean)blockElement.getPropertyByName("Axis"+axisid+"FontPenVariabledDash").getObject()).booleanValue()).append('^');

         // The defaults are reset for each axis so a value from the previous axis cannot carry
         // over. The pattern is written after the try, so it is always present, and it is 1 when
         // its read fails.
         transparency=0F; fillpattern=1;
         try{
             transparency =
             ((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"Transparency").getObject()).intValue()/100F;
             buffer.append(transparency).append("^");
             fillpattern = ((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"FillPattern").getObject()).intValue();
         }catch(Exception e){}
         buffer.append(fillpattern).append("^");
         switch (fillpattern) {
         case 1:{
            appendColor(buffer,(Color)blockElement.getPropertyByName("Axis"+axisid+"Color").getObject());
            break;
         }case 2:{
            // A texture without its properties falls back to style 0, black foreground and white
            // background. The field count stays the same for the reader.
            try{
                buffer.append(((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"TextureStyle").getObject()).intValue()).append('^');
                appendColor(buffer,(Color)blockElement.getPropertyByName("Axis"+axisid+"TextureForeColor").getObject());
                appendColor(buffer,(Color)blockElement.getPropertyByName("Axis"+axisid+"TextureBackColor").getObject());
            }catch(Exception e){
                buffer.append("0^");
                appendColor(buffer,Color.black);
                appendColor(buffer,Color.white);
            }
            break;
         }case 3:{
             buffer.append(((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"GradientStyle").getObject()).intValue()).append('^');
            appendColor(buffer,(Color)blockElement.getPropertyByName("Axis"+axisid+"GradientStartColor").getObject());
            appendColor(buffer,(Color)blockElement.getPropertyByName("Axis"+axisid+"GradientEndColor").getObject());
            buffer.append(((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"GradientStartX").getObject()).intValue()/100F).append('^');
            buffer.append(1-((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"GradientStartY").getObject()).intValue()/100F).append('^');
            buffer.append(((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"GradientEndX").getObject()).intValue()/100F).append('^');
            buffer.append(1-((java.lang.Number)blockElement.getPropertyByName("Axis"+axisid+"GradientEndY").getObject()).intValue()/100F).append('^');
            break;
         }}
         // Label gap and tick mark length end each axis record; both are written as raw ints, not
         // converted to pixels.
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("LabelAxisGap"+axisid).getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("TickMarkLength"+axisid).getObject()).intValue()).append('^');
         }

         // Fixed sequence of axis scaling values: label counts, increments and tick counts as
         // numbers, and minimum and maximum values as floats.
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("NumOfLabelsX").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("LabelEveryNTickMarksX").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("AxisIncrementY1").getObject()).floatValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("AxisIncrementY2").getObject()).floatValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("AxisIncrementX").getObject()).floatValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("NumOfTickMarksY1").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("NumOfTickMarksY2").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("NumOfTickMarksX").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Y1MinValue").getObject()).floatValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Y1MaxValue").getObject()).floatValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Y2MinValue").getObject()).floatValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("Y2MaxValue").getObject()).floatValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("XMinValue").getObject()).floatValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("XMaxValue").getObject()).floatValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("Contour").getObject()).booleanValue()).append('^');
         // Label widths are stored in report units and converted to pixels like the chart bounds.
         buffer.append(Unit.convertUnitToPixel(((java.lang.Number)blockElement.getPropertyByName("AxisXLabelWidth").getObject()).intValue())).append('^');
         buffer.append(Unit.convertUnitToPixel(((java.lang.Number)blockElement.getPropertyByName("AxisYLabelWidth").getObject()).intValue())).append('^');
         buffer.append(Unit.convertUnitToPixel(((java.lang.Number)blockElement.getPropertyByName("AxisY2LabelWidth").getObject()).intValue())).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("LabelPosition").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("LabelPrecision").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("LabelScale").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("LabelValue").getObject()).intValue()).append('^');

         buffer.append(((java.lang.Number)blockElement.getPropertyByName("LabelPrecisionX").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("LabelScaleX").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("LabelPrecisionY1").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("LabelScaleY1").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("LabelPrecisionY2").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("LabelScaleY2").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("LineThickness").getObject()).intValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("DrawAxisXBestEffort").getObject()).booleanValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("DrawAxisYBestEffort").getObject()).booleanValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("DrawAxisY2BestEffort").getObject()).booleanValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("AxisXPlacement").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("AxisY1Placement").getObject()).intValue()).append('^');

         // Threshold and mean line settings. Colours use appendColor, so a missing colour object
         // becomes -1 instead of failing.
         buffer.append(((Boolean)blockElement.getPropertyByName("ShowThresholdLine").getObject()).booleanValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("ShowMeanLine").getObject()).booleanValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("ThresholdValue").getObject()).floatValue()).append('^');
         appendColor(buffer,(Color)blockElement.getPropertyByName("ThresholdLineColor").getObject());
         appendColor(buffer,(Color)blockElement.getPropertyByName("MeanLineColor").getObject());
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("MeanLineNodeStyle").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("MeanLineType").getObject()).intValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("ShowThresholdLine2").getObject()).booleanValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("ThresholdValue2").getObject()).floatValue()).append('^');
         appendColor(buffer,(Color)blockElement.getPropertyByName("ThresholdLineColor2").getObject());
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("ThresholdLineStyle").getObject()).intValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("FillThreshold").getObject()).booleanValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("FillThreshold2").getObject()).booleanValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("BarWidth").getObject()).intValue()).append('^');
         appendColor(buffer,(Color)blockElement.getPropertyByName("UpBarColor").getObject());
         appendColor(buffer,(Color)blockElement.getPropertyByName("DownBarColor").getObject());
         appendColor(buffer,(Color)blockElement.getPropertyByName("StockLineColor").getObject());
         buffer.append(((Boolean)blockElement.getPropertyByName("FillRadar").getObject()).booleanValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("FillTransparent").getObject()).intValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("ShowRadarColumnName").getObject()).booleanValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("RadarArrowStyle").getObject()).intValue()).append('^');

         // Label start values, bar depth, shadow flag and gauge ranges and colours follow, in the
         // order the chart applet reads them.
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("LabelStartValueY1").getObject()).floatValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("LabelStartValueY2").getObject()).floatValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("UseLabelStartValueY1").getObject()).booleanValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("UseLabelStartValueY2").getObject()).booleanValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("BarDepth").getObject()).intValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("IsShadow").getObject()).booleanValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("GaugeNormalValueMin").getObject()).floatValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("GaugeNormalValueMax").getObject()).floatValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("GaugeAlertValueMin").getObject()).floatValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("GaugeAlertValueMax").getObject()).floatValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("GaugeErrorValueMin").getObject()).floatValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("GaugeErrorValueMax").getObject()).floatValue()).append('^');
         appendColor(buffer,(Color)blockElement.getPropertyByName("GaugeNormalColor").getObject());
         appendColor(buffer,(Color)blockElement.getPropertyByName("GaugeAlertColor").getObject());
         appendColor(buffer,(Color)blockElement.getPropertyByName("GaugeErrorColor").getObject());
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("GaugeDialStartAngle").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("GaugeDialStopAngle").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("GaugeDialLineStyle").getObject()).intValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("IsFillGaugeDialCurve").getObject()).booleanValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("GaugeDialOuterInnerGap").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("GaugeDialCurveStyle").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("GaugeDialLineArrowStyle").getObject()).intValue()).append('^');

         // Contour pen record with the same layout as the chart border pen: style, colour,
         // transparency, pixel thickness, end caps, joint, outline and dash.
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("ContourPenStyle").getObject()).intValue()).append('^');
         appendColor(buffer,(Color)(blockElement.getPropertyByName("ContourPenColor").getObject()));
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("ContourPenTransparency").getObject()).intValue()/100F).append('^');
         buffer.append(Unit.convertUnitToPixel(((java.lang.Number)blockElement.getPropertyByName("ContourPenThickness").getObject()).intValue())).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("ContourPenEndCaps").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("ContourPenLineJoint").getObject()).intValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("ContourPenOutline").getObject()).booleanValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("ContourPenVariabledDash").getObject()).booleanValue()).append('^');

         buffer.append(((Boolean)blockElement.getPropertyByName("StaticHint").getObject()).booleanValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("StaticHintType").getObject()).intValue()).append('^');

         // The hint font face is written as given; a null face appears in the output as "null".
         buffer.append((String)blockElement.getPropertyByName("HintFontFace").getObject()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("HintFontStyle").getObject()).intValue()).append('^');
         // If these four hint font values cannot be read, the defaults are underline 0,
         // strike-through 0, size 1 and shearing 0.
         try{
             buffer.append(((java.lang.Number)blockElement.getPropertyByName("HintFontUnderline").getObject()).intValue()).append('^');
             buffer.append(((java.lang.Number)blockElement.getPropertyByName("HintFontStrikeThrough").getObject()).intValue()).append('^');
             buffer.append(Unit.convertUnitToPixel(((java.lang.Number)blockElement.getPropertyByName("HintFontSize").getObject()).intValue())).append('^');
             buffer.append(((java.lang.Number)blockElement.getPropertyByName("HintFontShearing").getObject()).intValue()/100F).append('^');
         }catch(Exception e){
             buffer.append("0^0^1^0^");
         }
         // Hint rotation in radians, as for the axis fonts.
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("HintFontRotation").getObject()).doubleValue()*Math.PI/180.).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("HintFontSpecialEffect1").getObject()).intValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("HintFontSpecialEffect2").getObject()).intValue()).append('^');
         appendColor(buffer,(Color)blockElement.getPropertyByName("HintFontPenColor").getObject());

         // The hint pen block falls back to six defaults in the same order: style, transparency,
         // end caps, joint, outline and dash.
         try{
             buffer.append(((java.lang.Number)blockElement.getPropertyByName("HintFontPenStyle").getObject()).intValue()).append('^');
             buffer.append(((java.lang.Number)blockElement.getPropertyByName("HintFontPenTransparency").getObject()).intValue()/100F).append('^');
             buffer.append(((java.lang.Number)blockElement.getPropertyByName("HintFontPenEndCaps").getObject()).intValue()).append('^');
             buffer.append(((java.lang.Number)blockElement.getPropertyByName("HintFontPenLineJoint").getObject()).intValue()).append('^');
             buffer.append(((Boolean)blockElement.getPropertyByName("HintFontPenOutline").getObject()).booleanValue()).append('^');
             buffer.append(((Boolean)blockElement.getPropertyByName("HintFontPenVariabledDash").getObject()).booleanValue()).append('^');
         }catch(Exception e){
             buffer.append("0^0^0^0^false^false^");
         }
         // Hint background follows the same transparency, pattern and fill layout as the chart
         // background, with the same defaults when a read fails.
         transparency=0F; fillpattern=1;
         try{
            transparency = ((java.lang.Number)blockElement.getPropertyByName("HintFontBackgroundTransparency").getObject()).intValue()/100f;
            fillpattern = ((java.lang.Number)blockElement.getPropertyByName("HintFontFillPattern").getObject()).intValue();
            buffer.append(transparency).append("^");
            buffer.append(fillpattern).append("^");
         }catch(Exception e){
            buffer.append("0^1^");
         }
         switch (fillpattern) {
         case 1:{
            appendColor(buffer,(Color)blockElement.getPropertyByName("HintFontColor").getObject());
            break;
         }case 2:{
            try{
                buffer.append(((java.lang.Number)blockElement.getPropertyByName("HintFontTextureStyle").getObject()).intValue()).append('^');
                appendColor(buffer,(Color)blockElement.getPropertyByName("HintFontTextureForeColor").getObject());
                appendColor(buffer,(Color)blockElement.getPropertyByName("HintFontTextureBackColor").getObject());
            }catch(Exception e){
                buffer.append("0^");
                appendColor(buffer,Color.black);
                appendColor(buffer,Color.white);
            }
            break;
         }case 3:{
            buffer.append(((java.lang.Number)blockElement.getPropertyByName("HintFontGradientStyle").getObject()).intValue()).append('^');
            appendColor(buffer,(Color)blockElement.getPropertyByName("HintFontGradientStartColor").getObject());
            appendColor(buffer,(Color)blockElement.getPropertyByName("HintFontGradientEndColor").getObject());
            buffer.append(((java.lang.Number)blockElement.getPropertyByName("HintFontGradientStartX").getObject()).intValue()/100F).append('^');
            buffer.append(1-((java.lang.Number)blockElement.getPropertyByName("HintFontGradientStartY").getObject()).intValue()/100F).append('^');
            buffer.append(((java.lang.Number)blockElement.getPropertyByName("HintFontGradientEndX").getObject()).intValue()/100F).append('^');
            buffer.append(1-((java.lang.Number)blockElement.getPropertyByName("HintFontGradientEndY").getObject()).intValue()/100F).append('^');
            break;
         }}
         // The wall bound fill names its pattern property prefix + "Pattern" and its colour prefix
         // + "Color", not "FillPattern" and "BackgroundColor" as the other fills do.
         transparency=0F; fillpattern=1; String prefix="WallBoundFill";
         try{
            transparency = ((java.lang.Number)blockElement.getPropertyByName(prefix+"Transparency").getObject()).intValue()/100f;
            fillpattern = ((java.lang.Number)blockElement.getPropertyByName(prefix+"Pattern").getObject()).intValue();
            buffer.append(transparency).append('^');
            buffer.append(fillpattern).append('^');
         }catch(Exception e){
            buffer.append("0^1^");
         }
         switch (fillpattern) {
         case 1:{
            appendColor(buffer,(Color)blockElement.getPropertyByName(prefix+"Color").getObject());
            break;
         }case 2:{
            try{
                buffer.append(((java.lang.Number)blockElement.getPropertyByName(prefix+"TextureStyle").getObject()).intValue()).append('^');
                appendColor(buffer,(Color)blockElement.getPropertyByName(prefix+"TextureForeColor").getObject());
                appendColor(buffer,(Color)blockElement.getPropertyByName(prefix+"TextureBackColor").getObject());
            }catch(Exception e){
                buffer.append("0^");
                appendColor(buffer,Color.black);
                appendColor(buffer,Color.white);
            }
            break;
         }case 3:{
            buffer.append(((java.lang.Number)blockElement.getPropertyByName(prefix+"GradientStyle").getObject()).intValue()).append('^');
            appendColor(buffer,(Color)blockElement.getPropertyByName(prefix+"GradientStartColor").getObject());
            appendColor(buffer,(Color)blockElement.getPropertyByName(prefix+"GradientEndColor").getObject());
            buffer.append(((java.lang.Number)blockElement.getPropertyByName(prefix+"GradientStartX").getObject()).intValue()/100F).append('^');
            buffer.append(1-((java.lang.Number)blockElement.getPropertyByName(prefix+"GradientStartY").getObject()).intValue()/100F).append('^');
            buffer.append(((java.lang.Number)blockElement.getPropertyByName(prefix+"GradientEndX").getObject()).intValue()/100F).append('^');
            buffer.append(1-((java.lang.Number)blockElement.getPropertyByName(prefix+"GradientEndY").getObject()).intValue()/100F).append('^');
            break;
         }}
         // Word wrap, reverse painting order and line node style end the value; no '^' delimiter
         // follows the last field in any special way, so every field, the last included, ends with
         // '^'.
         buffer.append(((Boolean)blockElement.getPropertyByName("WordWrap").getObject()).booleanValue()).append('^');
         buffer.append(((Boolean)blockElement.getPropertyByName("ReversePaintingOrder").getObject()).booleanValue()).append('^');
         buffer.append(((java.lang.Number)blockElement.getPropertyByName("LineNodeStyle").getObject()).intValue()).append("^");
         // Closes the value attribute and the param tag; param takes no closing tag.
         buffer.append("\">"); //$NON-NLS-1$
     }

	/** 
	 * Writes the 3DPaper param: bounds in pixels, then the chart's properties in a fixed order,
	 * each value followed by '^'. Properties that cannot be read fall back to default values.
	 */
	void write3DPaperParam(StringBuffer sb, int indentLevel, PropertySetable paper) {
		// Same parameter style as the 2D writer, but the 3D record has its own field order, and
		// many more groups fall back to defaults instead of throwing.
		indent(sb, indentLevel);
		sb.append("<param name=\"3DPaper\" value=\"");

		// The paper has to be a JRObjectResult too; its bounds are converted with the one-argument
		// pixel conversion.
		JRObjectResult chart = (JRObjectResult)paper;
		sb.append( Unit.convertUnitToPixel(chart.getTemplate().getX(chart))).append('^').
			append( Unit.convertUnitToPixel(chart.getTemplate().getY(chart))).append('^').
			append(Unit.convertUnitToPixel(chart.getTemplate().getWidth(chart))).append('^').
			append(Unit.convertUnitToPixel(chart.getTemplate().getHeight(chart))).append('^');

		// View angles are sent as raw floats, with no conversion to radians, unlike the font
		// rotations.
		sb.append(((Number)paper.getPropertyByName("AngleX").getObject()).floatValue()).append('^').
			append(((Number)paper.getPropertyByName("AngleY").getObject()).floatValue()).append('^').
			append(((Boolean)paper.getPropertyByName("ShowWalls").getObject()).booleanValue()).append('^');

		// Three scale factors, X, Y and Z, each from a percentage: 200 becomes 2.0.
		sb.append(((Number)paper.getPropertyByName("ScaleX").getObject()).floatValue() / 100f).append('^');
		sb.append(((Number)paper.getPropertyByName("ScaleY").getObject()).floatValue() / 100f).append('^');
		sb.append(((Number)paper.getPropertyByName("ScaleZ").getObject()).floatValue() / 100f).append('^');

		sb.append(((Number)paper.getPropertyByName("BorderStyle").getObject()).intValue()).append('^');
		// When any margin cannot be read, "0^0^0^0^" is written. Values already appended before
		// the failure remain in front of it.
		try {
			sb.append(((Number)paper.getPropertyByName("Left").getObject()).intValue() / 100f).append('^');
			sb.append(((Number)paper.getPropertyByName("Right").getObject()).intValue() / 100f).append('^');
			sb.append(((Number)paper.getPropertyByName("Top").getObject()).intValue() / 100f).append('^');
			sb.append(((Number)paper.getPropertyByName("Bottom").getObject()).intValue() / 100f).append('^');
		} catch (Exception e) {
			sb.append("0^0^0^0^");
		}
		
		//Border
		sb.append(Unit.convertUnitToPixel(((Number)paper.getPropertyByName("PenThickness").getObject()).intValue())).append('^');
		// The border pen here writes its thickness first. The fallback "0^", black,
		// "0^0^0^false^false^" supplies style, colour, transparency, end caps, joint, outline and
		// dash in the same order as a full read.
		try {
			sb.append(((Number)paper.getPropertyByName("PenStyle").getObject()).intValue()).append('^');
			appendColor(sb, (Color)paper.getPropertyByName("PenColor").getObject());
			sb.append(((Number)paper.getPropertyByName("BorderTransparency").getObject()).intValue() / 100f).append('^');

			sb.append(((Number)paper.getPropertyByName("EndCaps").getObject()).intValue()).append('^');
			sb.append(((Number)paper.getPropertyByName("LineJoint").getObject()).intValue()).append('^');
			sb.append(((Boolean)paper.getPropertyByName("Outline").getObject()).booleanValue()).append('^');
			sb.append(((Boolean)paper.getPropertyByName("VariabledDash").getObject()).booleanValue()).append('^');
		} catch (Exception e) {
			sb.append("0^");
			appendColor(sb, Color.black);
			sb.append("0^0^0^false^false^");
		}

		//Fill Pattern: 1 solid, 2 texture, 3 gradient
		float transparency = 0f;
		int fillPattern = 1;
		// Transparency is appended before the pattern is read. If the transparency read fails,
		// only the default pattern "1^" is written.
		try {
			transparency = ((Number)paper.getPropertyByName("BackgroundTransparency").getObject()).intValue() / 100f;
			sb.append(transparency).append('^');
			fillPattern = ((Number)paper.getPropertyByName("FillPattern").getObject()).intValue();
			sb.append(fillPattern).append('^');
		} catch (Exception e) {
			sb.append("1^");
		}
		// Pattern values other than 1, 2 and 3 write no fill fields at all.
		switch (fillPattern) {
		case 1:
			appendColor(sb, (Color)paper.getPropertyByName("BackgroundColor").getObject());
			break;
		case 2:
			sb.append(((Number)paper.getPropertyByName("TextureStyle").getObject()).intValue()).append('^');
			appendColor(sb, (Color)paper.getPropertyByName("TextureForeColor").getObject());
			appendColor(sb, (Color)paper.getPropertyByName("TextureBackColor").getObject());
			break;
		case 3:
			sb.append(((Number)paper.getPropertyByName("GradientStyle").getObject()).intValue()).append('^');
			appendColor(sb, (Color)paper.getPropertyByName("GradientStartColor").getObject());
			appendColor(sb, (Color)paper.getPropertyByName("GradientEndColor").getObject());
			sb.append(((Number)paper.getPropertyByName("GradientStartX").getObject()).intValue() / 100f).append('^');
			sb.append(1f - ((Number)paper.getPropertyByName("GradientStartY").getObject()).intValue() / 100f).append('^');
			sb.append(((Number)paper.getPropertyByName("GradientEndX").getObject()).intValue() / 100f).append('^');
			sb.append(1f - ((Number)paper.getPropertyByName("GradientEndY").getObject()).intValue() / 100f).append('^');
			break;
		default:
			break;
		}
		
		//Grid lines
		try {
			// Grid visibility flags for X, Y and Z; the fallback shows only the Y grid.
			sb.append(((Boolean)paper.getPropertyByName("ShowXGrid").getObject()).booleanValue()).append('^');
			sb.append(((Boolean)paper.getPropertyByName("ShowYGrid").getObject()).booleanValue()).append('^');
			sb.append(((Boolean)paper.getPropertyByName("ShowZGrid").getObject()).booleanValue()).append('^');
		} catch (Exception e) {
			sb.append("false^true^false^");
		}
		String str = null;
		// Grid pens for X, Y and Z. The colour is written before the try, so it must exist. The
		// fallback "0^0^0.01^0^0^false^false^" fills style, transparency, thickness, end caps,
		// joint, outline and dash with seven values.
		for (int i = 0; i < 3; i++) {
			str = null;
			if (i == 0) {
				str = "X";
			} else if(i == 1) {
				str = "Y";
			} else {
				str = "Z";
			}
			appendColor(sb, (Color)paper.getPropertyByName("Grid"+str+"PenColor").getObject());
			try {
				sb.append(((Number)paper.getPropertyByName("Grid"+str+"PenStyle").getObject()).intValue()).append('^');
				sb.append(((Number)paper.getPropertyByName("Grid"+str+"Transparency").getObject()).intValue() / 100f).append('^');
				sb.append(Unit.convertUnitToPixel(((Number)paper.getPropertyByName("Grid"+str+"PenThickness").getObject()).intValue())).append('^');
				sb.append(((Number)paper.getPropertyByName("Grid"+str+"EndCaps").getObject()).intValue()).append('^');
				sb.append(((Number)paper.getPropertyByName("Grid"+str+"LineJoint").getObject()).intValue()).append('^');
				sb.append(((Boolean)paper.getPropertyByName("Grid"+str+"Outline").getObject()).booleanValue()).append('^');
				sb.append(((Boolean)paper.getPropertyByName("Grid"+str+"VariabledDash").getObject()).booleanValue()).append('^');
			} catch (Exception e) {
				sb.append("0^0^0.01^0^0^false^false^");
			}
		}

		//TickMarks
		for (int i = 0; i < 3; i++) {
			// Tick mark pens for X, Y and Z, with the same colour-first layout and seven-value
			// fallback as the grid pens.
			str = null;
			if (i == 0) {
				str = "X";
			} else if(i == 1) {
				str = "Y";
			} else {
				str = "Z";
			}
			appendColor(sb, (Color)paper.getPropertyByName("TickMark"+str+"PenColor").getObject());
			try {
			sb.append(((Number)paper.getPropertyByName("TickMark"+str+"PenStyle").getObject()).intValue()).append('^');
			sb.append(((Number)paper.getPropertyByName("TickMark"+str+"Transparency").getObject()).intValue() / 100f).append('^');
			sb.append(Unit.convertUnitToPixel(((Number)paper.getPropertyByName("TickMark"+str+"PenThickness").getObject()).intValue())).append('^');
			sb.append(((Number)paper.getPropertyByName("TickMark"+str+"PenEndCaps").getObject()).intValue()).append('^');
			sb.append(((Number)paper.getPropertyByName("TickMark"+str+"PenLineJoint").getObject()).intValue()).append('^');
			sb.append(((Boolean)paper.getPropertyByName("TickMark"+str+"PenOutline").getObject()).booleanValue()).append('^');
			sb.append(((Boolean)paper.getPropertyByName("TickMark"+str+"PenVariabledDash").getObject()).booleanValue()).append('^');
			} catch (Exception e) {
				sb.append("0^0^0.01^0^0^false^false^");
			}
		}
		
		//AxisX/Y/Z
		for (int i = 0; i < 3; i++) {
			// Axis line pens for X, Y and Z, again colour first, then seven values or the same
			// fallback.
			str = null;
			if (i == 0) {
				str = "X";
			} else if(i == 1) {
				str = "Y";
			} else {
				str = "Z";
			}
			appendColor(sb, (Color)paper.getPropertyByName("Axis"+str+"PenColor").getObject());
			try {
			sb.append(((Number)paper.getPropertyByName("Axis"+str+"PenStyle").getObject()).intValue()).append('^');
			sb.append(((Number)paper.getPropertyByName("Axis"+str+"Transparency").getObject()).intValue() / 100f).append('^');
			sb.append(Unit.convertUnitToPixel(((Number)paper.getPropertyByName("Axis"+str+"PenThickness").getObject()).intValue())).append('^');
			sb.append(((Number)paper.getPropertyByName("Axis"+str+"PenEndCaps").getObject()).intValue()).append('^');
			sb.append(((Number)paper.getPropertyByName("Axis"+str+"PenLineJoint").getObject()).intValue()).append('^');
			sb.append(((Boolean)paper.getPropertyByName("Axis"+str+"PenOutline").getObject()).booleanValue()).append('^');
			sb.append(((Boolean)paper.getPropertyByName("Axis"+str+"PenVariabledDash").getObject()).booleanValue()).append('^');
			} catch (Exception e) {
				sb.append("0^0^0.01^0^0^false^false^");
			}
		}

		//Fill Pattern of XYWall / YZWall / Floor
		for (int i = 0; i < 3; i++) {
			// Fills for the back wall, side wall and floor, in that order. Each uses the
			// transparency, pattern and fill layout, with property names prefixed by the surface
			// name, such as "FloorFillPattern".
			str = null;
			if (i == 0) {
				str = "XYWall";
			} else if(i == 1) {
				str = "YZWall";
			} else {
				str = "Floor";
			}
			transparency = 0f;
			fillPattern = 1;
			try {
				transparency = ((Number)paper.getPropertyByName(str+"BackgroundTransparency").getObject()).intValue() / 100f;
				sb.append(transparency).append('^');
				fillPattern = ((Number)paper.getPropertyByName(str+"FillPattern").getObject()).intValue();
				sb.append(fillPattern).append('^');
			} catch (Exception e) {
				sb.append("1^");
			}
			switch (fillPattern) {
			case 1:
				appendColor(sb, (Color)paper.getPropertyByName(str+"BackgroundColor").getObject());
				break;
			case 2:
				try {
					sb.append(((Number)paper.getPropertyByName(str+"TextureStyle").getObject()).intValue()).append('^');
					appendColor(sb, (Color)paper.getPropertyByName(str+"TextureForeColor").getObject());
					appendColor(sb, (Color)paper.getPropertyByName(str+"TextureBackColor").getObject());
				} catch (Exception e) {
					sb.append("0^");
					appendColor(sb, Color.black);
					appendColor(sb, Color.white);
				}
				break;
			case 3:
				sb.append(((Number)paper.getPropertyByName(str+"GradientStyle").getObject()).intValue()).append('^');
				appendColor(sb, (Color)paper.getPropertyByName(str+"GradientStartColor").getObject());
				appendColor(sb, (Color)paper.getPropertyByName(str+"GradientEndColor").getObject());
				sb.append(((Number)paper.getPropertyByName(str+"GradientStartX").getObject()).intValue() / 100f).append('^');
				sb.append(1f - ((Number)paper.getPropertyByName(str+"GradientStartY").getObject()).intValue() / 100f).append('^');
				sb.append(((Number)paper.getPropertyByName(str+"GradientEndX").getObject()).intValue() / 100f).append('^');
				sb.append(1f - ((Number)paper.getPropertyByName(str+"GradientEndY").getObject()).intValue() / 100f).append('^');
				break;
			default:
				break;
			}
		}



		//ShowAxisZ
		sb.append(((Boolean)paper.getPropertyByName("ShowAxisZ").getObject()).booleanValue()).append('^');


		// The Z axis flag just before this has no fallback. The X and Y flags, the tick mark types
		// and the label flags fall back together to showing everything with tick type 1.
		try {
			sb.append(((Boolean)paper.getPropertyByName("ShowAxisX").getObject()).booleanValue()).append('^');
			sb.append(((Boolean)paper.getPropertyByName("ShowAxisY").getObject()).booleanValue()).append('^');
			sb.append(((Number)paper.getPropertyByName("TickMarkTypeX").getObject()).intValue()).append('^');
			sb.append(((Number)paper.getPropertyByName("TickMarkTypeY").getObject()).intValue()).append('^');
			sb.append(((Number)paper.getPropertyByName("TickMarkTypeZ").getObject()).intValue()).append('^');
			sb.append(((Boolean)paper.getPropertyByName("ShowTickMarkLabelsX").getObject()).booleanValue()).append('^');
			sb.append(((Boolean)paper.getPropertyByName("ShowTickMarkLabelsY").getObject()).booleanValue()).append('^');
			sb.append(((Boolean)paper.getPropertyByName("ShowTickMarkLabelsZ").getObject()).booleanValue()).append('^');
		} catch (Exception e) {
			sb.append("true^true^1^1^1^true^true^true^");
		}

		//Interactive
		sb.append(((Boolean)paper.getPropertyByName("Interactive").getObject()).booleanValue()).append('^');

		//Axis fonts and fills
		for (int k = 0; k < 3; k++){
			// Axis fonts for X, Y and Z. Here the pixel size comes straight after the style,
			// whereas the 2D writer puts it after strike-through, so the two params cannot be read
			// with one layout.
			str = null;
			if (k == 0) {
				str = "X";
			} else if(k == 1) {
				str = "Y";
			} else {
				str = "Z";
			}
			sb.append((String)paper.getPropertyByName("Axis"+str+"FontFace").getObject()).append('^');
			sb.append(((Number)paper.getPropertyByName("Axis"+str+"FontStyle").getObject()).intValue()).append('^');
			sb.append(Unit.convertUnitToPixel(((Number)paper.getPropertyByName("Axis"+str+"FontSize").getObject()).intValue())).append('^');
			try {
				sb.append(((Number)paper.getPropertyByName("Axis"+str+"FontUnderline").getObject()).intValue()).append('^');
				sb.append(((Number)paper.getPropertyByName("Axis"+str+"FontStrikeThrough").getObject()).intValue()).append('^');
				sb.append(((Number)paper.getPropertyByName("Axis"+str+"FontShearing").getObject()).intValue() / 100f).append('^');
			} catch (Exception e) {
				sb.append("0^0^0^");
			}
			sb.append(((Number)paper.getPropertyByName("Axis"+str+"FontRotation").getObject()).doubleValue() * Math.PI / 180.0).append('^');
			sb.append(((Number)paper.getPropertyByName("Axis"+str+"FontSpecialEffect1").getObject()).intValue()).append('^');
			sb.append(((Number)paper.getPropertyByName("Axis"+str+"FontSpecialEffect2").getObject()).intValue()).append('^');

			appendColor(sb, (Color)paper.getPropertyByName("Axis"+str+"FontPenColor").getObject());
			try {
				sb.append(((Number)paper.getPropertyByName("Axis"+str+"FontPenStyle").getObject()).intValue()).append('^');
				sb.append(((Number)paper.getPropertyByName("Axis"+str+"FontPenTransparency").getObject()).intValue() / 100f).append('^');
				sb.append(((Number)paper.getPropertyByName("Axis"+str+"FontPenEndCaps").getObject()).intValue()).append('^');
				sb.append(((Number)paper.getPropertyByName("Axis"+str+"FontPenLineJoint").getObject()).intValue()).append('^');
				sb.append(((Boolean)paper.getPropertyByName("Axis"+str+"FontPenOutline").getObject()).booleanValue()).append('^');
				sb.append(((Boolean)paper.getPropertyByName("Axis"+str+"FontPenVariabledDash").getObject()).booleanValue()).append('^');
			} catch (Exception e) {
				sb.append("0^0^0^0^false^false^");
			}
			//Fill pattern
			transparency = 0f;
			// Axis fill defaults are reset for each axis. The pattern is written after the try and
			// is 1 when it cannot be read.
			fillPattern = 1;
			try {
				transparency = ((Number)paper.getPropertyByName("Axis"+str+"Transparency").getObject()).intValue() / 100f;
				sb.append(transparency).append("^");
				fillPattern = ((Number)paper.getPropertyByName("Axis"+str+"FillPattern").getObject()).intValue();
			} catch (Exception e) {
			}
			sb.append(fillPattern).append("^");
			switch (fillPattern) {
			case 1:
				appendColor(sb, (Color)paper.getPropertyByName("Axis"+str+"Color").getObject());
				break;
			case 2:
				try {
					sb.append(((Number)paper.getPropertyByName("Axis"+str+"TextureStyle").getObject()).intValue()).append('^');
					appendColor(sb, (Color)paper.getPropertyByName("Axis"+str+"TextureForeColor").getObject());
					appendColor(sb, (Color)paper.getPropertyByName("Axis"+str+"TextureBackColor").getObject());
				} catch (Exception e) {
					sb.append("0^");
					appendColor(sb, Color.black);
					appendColor(sb, Color.white);
				}
				break;
			case 3:
				sb.append(((Number)paper.getPropertyByName("Axis"+str+"GradientStyle").getObject()).intValue()).append('^');
				appendColor(sb, (Color)paper.getPropertyByName("Axis"+str+"GradientStartColor").getObject());
				appendColor(sb, (Color)paper.getPropertyByName("Axis"+str+"GradientEndColor").getObject());
				sb.append(((Number)paper.getPropertyByName("Axis"+str+"GradientStartX").getObject()).intValue() / 100f).append('^');
				sb.append(1f - ((Number)paper.getPropertyByName("Axis"+str+"GradientStartY").getObject()).intValue() / 100f).append('^');
				sb.append(((Number)paper.getPropertyByName("Axis"+str+"GradientEndX").getObject()).intValue() / 100f).append('^');
				sb.append(1f - ((Number)paper.getPropertyByName("Axis"+str+"GradientEndY").getObject()).intValue() / 100f).append('^');
				break;
			default:
				break;
			}

			// Label gap and tick mark length fall back to 9 each.
			try {
				sb.append(((Number)paper.getPropertyByName("LabelAxisGap"+str).getObject()).intValue()).append('^');
				sb.append(((Number)paper.getPropertyByName("TickMarkLength"+str).getObject()).intValue()).append('^');
			} catch (Exception e) {
				sb.append("9^9^");
			}

		}
		// Label counts, increment, tick count and value range for the 3D axes; these have no
		// fallbacks.
		sb.append(((Number)paper.getPropertyByName("NumOfLabelsX").getObject()).intValue()).append('^');
		sb.append(((Number)paper.getPropertyByName("NumOfLabelsZ").getObject()).intValue()).append('^');
		sb.append(((Number)paper.getPropertyByName("LabelEveryNTickMarksX").getObject()).intValue()).append('^');
		sb.append(((Number)paper.getPropertyByName("LabelEveryNTickMarksZ").getObject()).intValue()).append('^');
		sb.append(((Number)paper.getPropertyByName("AxisIncrement").getObject()).floatValue()).append('^');
		sb.append(((Number)paper.getPropertyByName("NumberOfTickMarks").getObject()).intValue()).append('^');
		sb.append(((Number)paper.getPropertyByName("MinValue").getObject()).floatValue()).append('^');
		sb.append(((Number)paper.getPropertyByName("MaxValue").getObject()).floatValue()).append('^');
		sb.append(((Boolean)paper.getPropertyByName("Contour").getObject()).booleanValue()).append('^');
		
		sb.append(Unit.convertUnitToPixel(((Number)paper.getPropertyByName("AxisXLabelWidth").getObject()).intValue())).append('^');
		sb.append(Unit.convertUnitToPixel(((Number)paper.getPropertyByName("AxisYLabelWidth").getObject()).intValue())).append('^');
		sb.append(Unit.convertUnitToPixel(((Number)paper.getPropertyByName("AxisZLabelWidth").getObject()).intValue())).append('^');
		
		sb.append(((Number)paper.getPropertyByName("LabelPosition").getObject()).intValue()).append('^');
		sb.append(((Number)paper.getPropertyByName("LabelPrecision").getObject()).intValue()).append('^');
		sb.append(((Number)paper.getPropertyByName("LabelScale").getObject()).intValue()).append('^');
		sb.append(((Number)paper.getPropertyByName("LabelValue").getObject()).intValue()).append('^');
		sb.append(((Number)paper.getPropertyByName("LineThickness").getObject()).intValue()).append('^');

		sb.append(((Boolean)paper.getPropertyByName("DrawAxisXBestEffort").getObject()).booleanValue()).append('^');
		sb.append(((Boolean)paper.getPropertyByName("DrawAxisYBestEffort").getObject()).booleanValue()).append('^');
		sb.append(((Boolean)paper.getPropertyByName("DrawAxisZBestEffort").getObject()).booleanValue()).append('^');

		// Perspective and two threshold lines; threshold colours pass through appendColor.
		sb.append(((Number)paper.getPropertyByName("Perspective").getObject()).intValue()).append('^');
		sb.append(((Boolean)paper.getPropertyByName("ShowThresholdLine").getObject()).booleanValue()).append('^');
		sb.append(((Number)paper.getPropertyByName("ThresholdValue").getObject()).floatValue()).append('^');
		appendColor(sb, (Color)paper.getPropertyByName("ThresholdLineColor").getObject());

		sb.append(((Boolean)paper.getPropertyByName("ShowThresholdLine2").getObject()).booleanValue()).append('^');
		sb.append(((Number)paper.getPropertyByName("ThresholdValue2").getObject()).floatValue()).append('^');
		appendColor(sb, (Color)paper.getPropertyByName("ThresholdLineColor2").getObject());

		// FillTransparent is sent as a float here, where the 2D writer sends an int.
		sb.append(((Number)paper.getPropertyByName("FillTransparent").getObject()).floatValue()).append('^');
		sb.append(((Number)paper.getPropertyByName("AngleZ").getObject()).floatValue()).append('^');
		
		sb.append(((Number)paper.getPropertyByName("ContourPenStyle").getObject()).intValue()).append('^');
		appendColor(sb, (Color)paper.getPropertyByName("ContourPenColor").getObject());
		sb.append(((Number)paper.getPropertyByName("ContourPenTransparency").getObject()).intValue() / 100f).append('^');
		sb.append(Unit.convertUnitToPixel(((Number)paper.getPropertyByName("ContourPenThickness").getObject()).intValue())).append('^');
		sb.append(((Number)paper.getPropertyByName("ContourPenEndCaps").getObject()).intValue()).append('^');
		sb.append(((Number)paper.getPropertyByName("ContourPenLineJoint").getObject()).intValue()).append('^');
		sb.append(((Boolean)paper.getPropertyByName("ContourPenOutline").getObject()).booleanValue()).append('^');
		sb.append(((Boolean)paper.getPropertyByName("ContourPenVariabledDash").getObject()).booleanValue()).append('^');
		
		//Hint font
		sb.append((String)paper.getPropertyByName("HintFontFace").getObject()).append('^');
		// Hint font: face and style are required, and underline, strike-through, size and shearing
		// fall back to 0, 0, 1 and 0 as in the 2D writer.
		sb.append(((Number)paper.getPropertyByName("HintFontStyle").getObject()).intValue()).append('^');
		try {
		sb.append(((Number)paper.getPropertyByName("HintFontUnderline").getObject()).intValue()).append('^');
		sb.append(((Number)paper.getPropertyByName("HintFontStrikeThrough").getObject()).intValue()).append('^');
		sb.append(Unit.convertUnitToPixel(((Number)paper.getPropertyByName("HintFontSize").getObject()).intValue())).append('^');
		sb.append(((Number)paper.getPropertyByName("HintFontShearing").getObject()).intValue() / 100f).append('^');
		} catch (Exception e) {
			sb.append("0^0^1^0^");
		}
		sb.append(((Number)paper.getPropertyByName("HintFontRotation").getObject()).doubleValue() * Math.PI / 180.0).append('^');
		sb.append(((Number)paper.getPropertyByName("HintFontSpecialEffect1").getObject()).intValue()).append('^');
		sb.append(((Number)paper.getPropertyByName("HintFontSpecialEffect2").getObject()).intValue()).append('^');

		// The hint pen colour is required; the other six pen values fall back together.
		appendColor(sb, (Color)paper.getPropertyByName("HintFontPenColor").getObject());
		try {
		sb.append(((Number)paper.getPropertyByName("HintFontPenStyle").getObject()).intValue()).append('^');
		sb.append(((Number)paper.getPropertyByName("HintFontPenTransparency").getObject()).intValue() / 100f).append('^');
		sb.append(((Number)paper.getPropertyByName("HintFontPenEndCaps").getObject()).intValue()).append('^');
		sb.append(((Number)paper.getPropertyByName("HintFontPenLineJoint").getObject()).intValue()).append('^');
		sb.append(((Boolean)paper.getPropertyByName("HintFontPenOutline").getObject()).booleanValue()).append('^');
		sb.append(((Boolean)paper.getPropertyByName("HintFontPenVariabledDash").getObject()).booleanValue()).append('^');
		} catch (Exception e) {
			sb.append("0^0^0^0^false^false^");
		}
		// Hint background: both values are read before either is written, so a failed read gives
		// the default pair "0^1^".
		transparency = 0f;
		fillPattern = 1;
		try {
			transparency = ((Number)paper.getPropertyByName("HintFontBackgroundTransparency").getObject()).intValue() / 100f;
			fillPattern = ((Number)paper.getPropertyByName("HintFontFillPattern").getObject()).intValue();
			sb.append(transparency).append("^");
			sb.append(fillPattern).append("^");
		} catch (Exception e) {
			sb.append("0^1^");
		}
		switch (fillPattern) {
		case 1:
			appendColor(sb, (Color)paper.getPropertyByName("HintFontColor").getObject());
			break;
		case 2:
			try {
				sb.append(((Number)paper.getPropertyByName("HintFontTextureStyle").getObject()).intValue()).append('^');
				appendColor(sb, (Color)paper.getPropertyByName("HintFontTextureForeColor").getObject());
				appendColor(sb, (Color)paper.getPropertyByName("HintFontTextureBackColor").getObject());
			} catch (Exception e) {
				sb.append("0^");
				appendColor(sb, Color.black);
				appendColor(sb, Color.white);
			}
			break;
		case 3:
			sb.append(((Number)paper.getPropertyByName("HintFontGradientStyle").getObject()).intValue()).append('^');
			appendColor(sb, (Color)paper.getPropertyByName("HintFontGradientStartColor").getObject());
			appendColor(sb, (Color)paper.getPropertyByName("HintFontGradientEndColor").getObject());
			sb.append(((Number)paper.getPropertyByName("HintFontGradientStartX").getObject()).intValue() / 100f).append('^');
			sb.append(1f - ((Number)paper.getPropertyByName("HintFontGradientStartY").getObject()).intValue() / 100f).append('^');
			sb.append(((Number)paper.getPropertyByName("HintFontGradientEndX").getObject()).intValue() / 100f).append('^');
			sb.append(1f - ((Number)paper.getPropertyByName("HintFontGradientEndY").getObject()).intValue() / 100f).append('^');
			break;
		default:
			break;
		}
		//Wall Bound Fill
		transparency = 0f;
		// The wall bound fill reads its pattern from the "Pattern" property name and its colour
		// from the "Color" name, as in the 2D writer.
		fillPattern = 1;
		str = "WallBoundFill";
		try {
			transparency = ((Number)paper.getPropertyByName(str+"Transparency").getObject()).intValue() / 100f;
			fillPattern = ((Number)paper.getPropertyByName(str+"Pattern").getObject()).intValue();
			sb.append(transparency).append('^');
			sb.append(fillPattern).append('^');
		} catch (Exception e) {
			sb.append("0^1^");
		}
		switch (fillPattern) {
		case 1:
			appendColor(sb, (Color)paper.getPropertyByName(str+"Color").getObject());
			break;
		case 2:
			try {
				sb.append(((Number)paper.getPropertyByName(str+"TextureStyle").getObject()).intValue()).append('^');
				appendColor(sb, (Color)paper.getPropertyByName(str+"TextureForeColor").getObject());
				appendColor(sb, (Color)paper.getPropertyByName(str+"TextureBackColor").getObject());
			} catch (Exception e) {
				sb.append("0^");
				appendColor(sb, Color.black);
				appendColor(sb, Color.white);
			}
			break;
		case 3:
			sb.append(((Number)paper.getPropertyByName(str+"GradientStyle").getObject()).intValue()).append('^');
			appendColor(sb, (Color)paper.getPropertyByName(str+"GradientStartColor").getObject());
			appendColor(sb, (Color)paper.getPropertyByName(str+"GradientEndColor").getObject());
			sb.append(((Number)paper.getPropertyByName(str+"GradientStartX").getObject()).intValue() / 100f).append('^');
			sb.append(1f - ((Number)paper.getPropertyByName(str+"GradientStartY").getObject()).intValue() / 100f).append('^');
			sb.append(((Number)paper.getPropertyByName(str+"GradientEndX").getObject()).intValue() / 100f).append('^');
			sb.append(1f - ((Number)paper.getPropertyByName(str+"GradientEndY").getObject()).intValue() / 100f).append('^');
			break;
		default:
			break;
		}
		
		// Word wrap flags for the X and Z axes end the 3D value.
		sb.append(((Boolean)paper.getPropertyByName("AxisXWordWrap").getObject()).booleanValue()).append('^');
		sb.append(((Boolean)paper.getPropertyByName("AxisZWordWrap").getObject()).booleanValue()).append('^');

		sb.append("\">");
	}

  /**
   * The shared CSS rule of a chart box: absolute position (left and top are written inline by
   * writeResultDiv), the chart size in pixels, and no margin or padding.
   */
  void writeChartStyle(StringBuffer buffer, jet.datastream.DSChartPlatform chart) {
    // Writes three declarations, each on its own tab-indented line: position, width and height in
    // pixels, then zero margin and padding. For example, a 200-pixel-wide chart gives
    // "width:200px;". Sizes use the one-argument pixel conversion, so setResolution has no effect
    // on them.
    buffer.append("\n\tposition:absolute;\n\twidth:").append(Unit.convertUnitToPixel(chart.getWidth()))
          .append("px;\n\theight:").append(Unit.convertUnitToPixel(chart.getHeight()))
          .append("px;\n\tmargin:0px 0px 0px 0px;\n\tpadding:0px 0px 0px 0px;");
  }
}
