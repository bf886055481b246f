package jet.server.schedule;

import jet.cs.CSUtil;
import jet.server.api.ResultFiles;

/**
 * Holds which result formats exist for one result as bits in a long, with bit i matching the
 * suffix at index i of suffixs; file names share one prefix.
 */
public class JRResultFiles implements ResultFiles {

    public final static int RST_FORMAT = 0;
    public final static int HTML_FORMAT = 1;
    public final static int PDF_FORMAT = 2;
    public final static int TEXT_FORMAT = 3;
    public final static int EXCEL_FORMAT = 4;
    public final static int POSTSCRIPT_FORMAT = 5;
    public final static int RTF_FORMAT = 6;
    public final static int XML_FORMAT = 7;
    public final static int AST_FORMAT = 8;
    public final static int CSV_FORMAT = 9;
    public final static int TIFF_FORMAT = 10;
    public final static int SVG_FORMAT = 11;
    public final static int RSD_FORMAT=12;
    
    /**
     * Indexed by the *_FORMAT constants, so order must match them; the range checks use 13 as the
     * length.
     */
    public final static String[] suffixs = new String[]{
        ".rst", ".html", ".pdf", ".txt", ".xls", 
        ".ps", ".rtf", ".xml", ".ast", ".csv", ".tiff", ".svg",".rsd",
    };

    private String sharedPrefix = null;
    private long formatBits = 0;
    /**
     * The default format of the result.
     */
    private int defaultFormat = -1;

    //the names of the files shared the prefix
    private String[] fileNames = new String[suffixs.length];

    public boolean hasTiffFile() {
        return isBitSet(formatBits, TIFF_FORMAT);
    }

    public void setFormat(int formatIndex, boolean enabled) {
        // Only indices 0 to 12 are accepted. This changes the bit only; any stored file name stays
        // as it was.
        if (formatIndex < 0 || formatIndex >= 13) {
            throw new IllegalArgumentException("Error format: " + formatIndex);
        }
        formatBits =
            withFormatBit(formatBits, formatIndex, enabled);
    }

    /**
     * @param name String
     */
    public int getIndexOfFormat(String name) {
        int i = 0;
        // Compares the whole suffix including the dot, ignoring case. When nothing matches, the
        // loop ends at 13, one past the last index, which addFormat then rejects.
        for (i = 0; i < 13; i++) {
            if (suffixs[i].equalsIgnoreCase(name)) {
                break;
            }
        }
        return i;
    }

    /**
     * @param formatBits long
     * @param index int
     * @return boolean
     */
    private boolean isBitSet(long formatBits, int index) {
        // For an index from 0 to 12 the mask fits in an int before it is widened against the long.
        if ((formatBits & 1 << index) == 0) {
            return false;
        }
        return true;
    }

    /**
     * @param formatBits long
     * @param index int
     * @param enabled boolean
     * @return long
     */
    private long withFormatBit(long formatBits, int index, boolean enabled) {
        if (enabled) {
            formatBits = formatBits | (1 << index);
        }
        else {
            formatBits = formatBits & ( ~ (1 << index));
        }
        return formatBits;
    }

    public String getRstFileName() {
        return fileNames[RST_FORMAT];
    }

    /**
     * @return String
     */
    public String getPostScriptFileName() {
        return fileNames[POSTSCRIPT_FORMAT];
    }

    /**
     * @return String
     */
    public String getTextFileName() {
        // Falls back to the CSV name when no TXT name is set, matching hasTextFile, which counts
        // either format.
        if (fileNames[TEXT_FORMAT] == null)
            return fileNames[CSV_FORMAT];
        return fileNames[TEXT_FORMAT];
    }

    /**
     * @return String
     */
    public String getRtfFileName() {
        return fileNames[RTF_FORMAT];
    }

    /**
     * @return String
     */
    public String getAstFileName() {
        return fileNames[AST_FORMAT];
    }

    /**
     * @return boolean
     */
    public boolean hasExcelFile() {
        return isBitSet(formatBits, EXCEL_FORMAT);
    }

    /**
     * @return boolean
     */
    public boolean hasXmlFile() {
        return isBitSet(formatBits, XML_FORMAT);
    }
    
    public boolean hasRsdFile(){
    	return isBitSet(formatBits, RSD_FORMAT);
    }
    
    /*
     * @return String
     */
    public String getHtmlFileName() {
        return fileNames[HTML_FORMAT];
    }

    /**
     * @return String
     */
    public String getPdfFileName() {
        return fileNames[PDF_FORMAT];
    }

    /**
     * @return String
     */
    public String getSvgFileName() {
        return fileNames[SVG_FORMAT];
    }

    /**
     * Return a vector of all the existing result files
     * 
     * @return java.util.Vector
     */
    public java.util.Vector getResultFileNames() {
        //produce the content of Enumeration of the result file names
        java.util.Vector resultFiles = new java.util.Vector();
        // Names come out in format-index order and skip formats that have no name.
        for (int i = 0; i < 13; i++) {
            if (fileNames[i] != null) {
                resultFiles.addElement(fileNames[i]);
            }
        }
        return resultFiles;
    }

    /**
     * @return boolean
     */
    public boolean hasHtmlFile() {
        return isBitSet(formatBits, HTML_FORMAT);
    }

    /**
     * @return boolean
     */
    public boolean hasPdfFile() {
        return isBitSet(formatBits, PDF_FORMAT);
    }

    /**
     * @return boolean
     */
    public boolean hasSvgFile() {
        return isBitSet(formatBits, SVG_FORMAT);
    }

    public String toString() {
        return("JRResultFiles[" + sharedPrefix + ":" +formatBits+", "+defaultFormat + "]");
    }

    /**
     * Constructs a JRResultFiles with a group of files shared the only name
     * prefix, and ext should present only one type of file.
     * 
     * @param shared String
     * @param ext String
     */
    public JRResultFiles(String shared, String ext) {
        if (shared == null) {
            shared = "";
        }
        if (ext == null) {
            ext = "";
        }
        sharedPrefix = shared;
        // An empty, null or unknown extension gives index 13, so addFormat throws
        // IllegalArgumentException from the constructor.
        int index = getIndexOfFormat(ext);
        addFormat(index);
    }

    /**
     * Constructor
     * 
     * @param shared java.lang.String
     * @param useBits long The bitflags to identity present of certain type of
     *        files
     */
    public JRResultFiles(String shared, long useBits, int defaultFormat) {
        sharedPrefix = shared;
        formatBits = useBits;
        this.defaultFormat = defaultFormat;
        // Every set bit gets prefix plus suffix. For example, useBits 6 (bits 1 and 2) gives
        // prefix.html and prefix.pdf. Bits above 12 stay in formatBits but get no name.
        for (int i = 0; i < 13; i++) {
            if (isBitSet(useBits, i)) {
                fileNames[i] = shared + JRResultFiles.suffixs[i];
            }
        }
    }

    /**
     * Return if the rst result file is present.
     * 
     * @return boolean
     */
    public boolean hasRstFile() {
        return isBitSet(formatBits, RST_FORMAT);
    }

    /**
     * @return boolean
     */
    public boolean hasPostScriptFile() {
        return isBitSet(formatBits, POSTSCRIPT_FORMAT);
    }

    /**
     * @return boolean
     */
    public boolean hasTextFile() {
        //Text files may exist as "*.txt" or "*.csv"
    	boolean flag = false;
        flag = isBitSet(formatBits, TEXT_FORMAT);
        if (!flag) {
            flag=isBitSet(formatBits, CSV_FORMAT);        
        }
        return flag;
    }

    /**
     * @return boolean
     */
    public boolean hasRtfFile() {
        return isBitSet(formatBits, RTF_FORMAT);
    }

    /**
     * @return boolean
     */
    public boolean hasAstFile() {
        return isBitSet(formatBits, AST_FORMAT);
    }

    /**
     * @return String
     */
    public String getExcelFileName() {
        return fileNames[EXCEL_FORMAT];
    }

    /**
     * @return String
     */
    public String getXmlFileName() {
        return fileNames[XML_FORMAT];
    }

    public String getRsdFileName(){
    	return fileNames[RSD_FORMAT];
    }
    
    public void removeFormat(int formatIndex) {
        if (formatIndex < 0 || formatIndex >= 13) {
            throw new IllegalArgumentException("Error format: " + formatIndex);
        }
        // Clears the name as well as the bit, so getResultFileNames no longer lists it.
        fileNames[formatIndex] = null;
        formatBits =
            withFormatBit(formatBits, formatIndex, false);
    }

    /**
     * @return String
     */
    public String getSharedPrefix() {
        return sharedPrefix;
    }

    public long getResultFormats() {
        return this.formatBits;
    }

    public void addFormat(int formatIndex) {
        addFormat(formatIndex, null);
    }

    public void addFormat(int formatIndex, String resultName) {
        if (formatIndex < 0 || formatIndex >= 13) {
            throw new IllegalArgumentException("Error format: " + formatIndex);
        }
        // With no name given, the shared prefix is used as the base.
        if (resultName == null) {
            resultName = sharedPrefix;
        }

        String fileName = resultName;
        int index;
        // Without a dot the suffix is appended: "report" with PDF gives "report.pdf". A name that
        // already ends in the suffix is kept as is, and any other extension is stripped and
        // replaced.
        if((index = fileName.lastIndexOf("."))==-1){
            fileName = fileName + suffixs[formatIndex];		
        }else{
            if(!fileName.endsWith(suffixs[formatIndex])){
                fileName = CSUtil.getResultNameWithoutExt(fileName);
                fileName = fileName + suffixs[formatIndex];		
            }			
        }
        fileNames[formatIndex] = fileName;
        formatBits =
            withFormatBit(formatBits, formatIndex, true);
    }

    /**
     * @return String
     */
    public String getTiffFileName() {
        return fileNames[TIFF_FORMAT];
    }

}
