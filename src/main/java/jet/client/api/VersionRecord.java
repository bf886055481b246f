/*
 * Describes one stored version of a report result: its ids, file names, creation and expiry times,
 * and a string of flags telling which result formats exist. The strings are fixed at construction
 * and read back through getters and toString. Each has method reads one character of
 * reportRstTypes and caches a true answer in a boolean field, so format checks depend only on that
 * string. Records built without reportRstTypes report no formats at all.
 */
package jet.client.api;

public class VersionRecord {

    private String versionId = null;

    private String versionNumber = null;

    private String resultFilename = null;

    private String paramFilename = null;

    private String createdTime = null;

    private String createdTimeDisplayString = null;

    private String expiredTime = null;

    private String expireationMethod = null;

    /**
     * Positional flag string: index 0 rst, 1 html, 2 pdf, 3 text, 4 excel, 5 postScript, 6 rtf, 7
     * xml. A position holding the character 1 marks that format present; any other character
     * counts as absent.
     */
    private String reportRstTypes = null;

    // once a result type has been found present, its flag stays set
    private boolean rstFound = false;

    private boolean htmlFound = false;

    private boolean pdfFound = false;

    private boolean textFound = false;

    private boolean excelFound = false;

    private boolean postScriptFound = false;

    private boolean rtfFound = false;

    private boolean xmlFound = false;

    // character in reportRstTypes that marks a result type as present
    private static String ONE = String.valueOf(1);

    /**
     * Reads index 3, so the string must be at least 4 characters long or substring throws
     * StringIndexOutOfBoundsException. Each has method needs a length of at least its index plus
     * one; hasXML, reading index 7, needs at least 8.
     */
    public boolean hasText() {
        if (reportRstTypes != null)
            if (reportRstTypes
                .substring(
                    3,
                    4)
                .equals(ONE))
                textFound = true;
        return textFound;
    }

    /**
     * @return Returns the versionNumber.
     */
    public String getVersionNumber() {
        return versionNumber;
    }

    public boolean hasPostScript() {
        if (reportRstTypes != null)
            if (reportRstTypes
                .substring(
                    5,
                    6)
                .equals(ONE))
                postScriptFound = true;
        return postScriptFound;
    }

    /**
     * @return Returns the versionID.
     */
    public String getVersionID() {
        return versionId;
    }

    public boolean hasExcel() {
        if (reportRstTypes != null)
            if (reportRstTypes
                .substring(
                    4,
                    5)
                .equals(ONE))
                excelFound = true;
        return excelFound;
    }

    /*
     * (non-Javadoc)
     * 
     * @see java.lang.Object#toString()
     */
    public String toString() {
        // Lists every string field but leaves out the cached format flags.
        return super.toString()
            + "[versionID="
            + versionId
            + ", versionNumber="
            + versionNumber
            + ", resultFilename="
            + resultFilename
            + ", paramFilename="
            + paramFilename
            + ", createdTime="
            + createdTime
            + ", createdTimeDisplayString="
            + createdTimeDisplayString
            + ", expireationMethod="
            + expireationMethod
            + ", expiredTime="
            + expiredTime
            + ", reportRstTypes="
            + reportRstTypes
            + "]";
    }

    /**
     * @param versionId
     * @param resultFilename
     * @param paramFilename
     * @param createdTime
     * @param createdTimeDisplayString
     */
    public VersionRecord(
        String versionId,
        String resultFilename,
        String paramFilename,
        String createdTime,
        String createdTimeDisplayString, 
        String versionNumber,
        String expireationMethod,
        String expiredTime) {
        // Passes null as reportRstTypes, so every has method of a record built this way returns
        // false.
        this(
            versionId,
            resultFilename,
            paramFilename,
            createdTime,
            createdTimeDisplayString,
        versionNumber,
            expireationMethod,
            expiredTime,
            null);

    }

    /**
     * @param versionId
     * @param resultFilename
     * @param paramFilename
     * @param createdTime
     * @param createdTimeDisplayString
     * 
     */
    public VersionRecord(
        String versionId,
        String resultFilename,
        String paramFilename,
        String createdTime,
        String createdTimeDisplayString, 
        String versionNumber,
        String expireationMethod, 
        String expiredTime,
        String reportRstTypes) {
        // Argument order differs from field order: versionNumber comes sixth, after
        // createdTimeDisplayString, and expireationMethod comes before expiredTime. Callers must
        // match this order rather than the one toString prints.
        this.versionId = versionId;
        this.versionNumber = versionNumber;
        this.resultFilename = resultFilename;
        // A null, empty or all-whitespace paramFilename is stored as null, so getParamFilename
        // never returns a blank string. A non-blank value is kept untrimmed, so " a.par " stays
        // exactly as given.
        if ((paramFilename != null) && (paramFilename.trim().length() > 0))
            this.paramFilename = paramFilename;
        this.createdTime = createdTime;
        this.createdTimeDisplayString = createdTimeDisplayString;
        this.expireationMethod = expireationMethod;
        this.expiredTime = expiredTime;
        this.reportRstTypes = reportRstTypes;
    }

    /**
     * @return Returns the createdTimeDisplayString.
     */
    public String getCreatedTimeDisplayString() {
        return createdTimeDisplayString;
    }

    /**
     * @return Returns the resultFilename.
     */
    public String getResultFilename() {
        return resultFilename;
    }

    /**
     * @return Returns the createdTime.
     */
    public String getCreatedTime() {
        return createdTime;
    }
    
    /**
     * @return Returns the expireationMethod.
     */
    public String getExpireationMethod() {
        return expireationMethod;
    }

    /**
     * Example: with reportRstTypes "00100000", index 2 holds 1, so pdfFound becomes true and this
     * returns true while hasHTML returns false.
     */
    public boolean hasPDF() {
        if (reportRstTypes != null)
            if (reportRstTypes
                .substring(
                    2,
                    3)
                .equals(ONE))
                pdfFound = true;
        return pdfFound;
    }

    public boolean hasXML() {
        if (reportRstTypes != null)
            if (reportRstTypes
                .substring(
                    7,
                    8)
                .equals(ONE))
                xmlFound = true;
        return xmlFound;
    }

    /**
     * @return Returns the paramFilename.
     */
    public String getParamFilename() {
        return paramFilename;
    }

    /**
     * Index 0 is the first character; a string of just "1" works here but would make hasHTML and
     * every later check throw.
     */
    public boolean hasRst() {
        if (reportRstTypes != null)
            if (reportRstTypes
                .substring(
                    0,
                    1)
                .equals(ONE))
                rstFound = true;
        return rstFound;
    }

    public boolean hasRTF() {
        if (reportRstTypes != null)
            if (reportRstTypes
                .substring(
                    6,
                    7)
                .equals(ONE))
                rtfFound = true;
        return rtfFound;
    }

    public boolean hasHTML() {
        if (reportRstTypes != null)
            if (reportRstTypes
                .substring(
                    1,
                    2)
                .equals(ONE))
                htmlFound = true;
        return htmlFound;
    }

    /**
     * @return Returns the expiredTime.
     */
    public String getExpiredTime() {
        return expiredTime;
    }
}
