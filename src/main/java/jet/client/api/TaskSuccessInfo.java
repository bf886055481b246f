/*
 * Wraps a TaskSuccInfo and turns its numeric-code queries into named boolean methods. Each hasTo
 * method passes one fixed code to hasFormat, and each isTo method passes the same code to isSucc,
 * so a has/is pair with the same name part always asks about the same code. hasToFile and
 * hasToVersion combine several hasTo methods into one answer. Every method reads the wrapped
 * object, so it must be set before any query.
 */
package jet.client.api;

import jet.cs.TaskSuccInfo;

public class TaskSuccessInfo {

    /**
     * Set only by the constructor; if null is passed there, every query method throws
     * NullPointerException.
     */
    private TaskSuccInfo successInfo = null;

    public boolean hasToTextVersion() {
        return successInfo.hasFormat(4);
    }

    public boolean hasToRtfVersion() {
        return successInfo.hasFormat(8);
    }

    /**
     * Checks the file codes 9, 10, 11, 14, 15, 12, 13 and 16 in that order and stops at the first
     * hit. For example, if only code 13 is set, seven checks fail before hasToPostScriptFile
     * returns true. The mail (17) and printer (18) codes are not part of this test.
     */
    public boolean hasToFile() {
        if (hasToRstFile())
            return true;
        if (hasToHtmlFile())
            return true;
        if (hasToPdfFile())
            return true;
        if (hasToExcelFile())
            return true;
        if (hasToXmlFile())
            return true;
        if (hasToTextFile())
            return true;
        if (hasToPostScriptFile())
            return true;
        if (hasToRtfFile())
            return true;
        return false;

    }

    public boolean hasToRstVersion() {
        return successInfo.hasFormat(1);
    }

    public boolean hasToDhtmlResultVersion() {
        // Code 24 lies outside the 1 to 18 range used by every other method here.
        return successInfo.hasFormat(24);
    }

    public boolean isToDhtmlResultVersion() {
        return successInfo.isSucc(24);
    }

    public boolean isToMailSuccessful() {
        return successInfo.isSucc(17);
    }

    public boolean isToHtmlFileSuccessful() {
        return successInfo.isSucc(10);
    }

    public boolean isToPdfFileSuccessful() {
        return successInfo.isSucc(11);
    }

    public boolean hasToHtmlVersion() {
        return successInfo.hasFormat(2);
    }

    public boolean hasToPdfVersion() {
        return successInfo.hasFormat(3);
    }

    public boolean hasToExcelFile() {
        return successInfo.hasFormat(14);
    }

    public boolean hasToXmlFile() {
        return successInfo.hasFormat(15);
    }

    public boolean hasToPrinter() {
        return successInfo.hasFormat(18);
    }

    public boolean isToPrinterSuccessful() {
        return successInfo.isSucc(18);
    }

    public boolean isToExcelVersionSuccessful() {
        return successInfo.isSucc(6);
    }

    public boolean isToXmlVersionSuccessful() {
        return successInfo.isSucc(7);
    }

    public boolean isToRstFileSuccessful() {
        return successInfo.isSucc(9);
    }

    public boolean isToPostScriptFileSuccessful() {
        return successInfo.isSucc(13);
    }

    public boolean isToTextFileSuccessful() {
        return successInfo.isSucc(12);
    }

    public boolean isToRtfFileSuccessful() {
        return successInfo.isSucc(16);
    }

    public boolean hasToPdfFile() {
        return successInfo.hasFormat(11);
    }

    public boolean hasToHtmlFile() {
        return successInfo.hasFormat(10);
    }

    public boolean hasToExcelVersion() {
        return successInfo.hasFormat(6);
    }

    public boolean hasToXmlVersion() {
        return successInfo.hasFormat(7);
    }

    public boolean isToHtmlVersionSuccessful() {
        return successInfo.isSucc(2);
    }

    public boolean isToPdfVersionSuccessful() {
        return successInfo.isSucc(3);
    }

    public boolean isToExcelFileSuccessful() {
        return successInfo.isSucc(14);
    }

    /**
     * Stores the reference as given, so later state changes in that object show up in every query
     * here.
     */
    public TaskSuccessInfo(TaskSuccInfo successInfo) {
        super();
        this.successInfo = successInfo;
    }

    public boolean isToXmlFileSuccessful() {
        return successInfo.isSucc(15);
    }

    /**
     * Uses code 5, the same code as hasToPostScriptVersion; callers must use this exact spelling
     * of the name.
     */
    public boolean isToPostScriptVersionSuccessfule() {
        return successInfo.isSucc(5);
    }

    public boolean hasToRstFile() {
        return successInfo.hasFormat(9);
    }

    public boolean hasToPostScriptFile() {
        return successInfo.hasFormat(13);
    }

    public boolean hasToTextFile() {
        return successInfo.hasFormat(12);
    }

    public boolean hasToRtfFile() {
        return successInfo.hasFormat(16);
    }

    public boolean isToRstVersionSuccessful() {
        return successInfo.isSucc(1);
    }

    public boolean isToTextVersionSuccessful() {
        return successInfo.isSucc(4);
    }

    public boolean isToRtfVersionSuccessful() {
        return successInfo.isSucc(8);
    }

    /**
     * Same first-hit scan over codes 24, 1, 2, 3, 6, 7, 4, 5 and 8. Code 24 counts here but has no
     * matching check in hasToFile.
     */
    public boolean hasToVersion() {
        if (hasToDhtmlResultVersion())
            return true;
        if (hasToRstVersion())
            return true;
        if (hasToHtmlVersion())
            return true;
        if (hasToPdfVersion())
            return true;
        if (hasToExcelVersion())
            return true;
        if (hasToXmlVersion())
            return true;
        if (hasToTextVersion())
            return true;
        if (hasToPostScriptVersion())
            return true;
        if (hasToRtfVersion())
            return true;
        return false;
    }

    public boolean hasToMail() {
        return successInfo.hasFormat(17);
    }

    public boolean hasToPostScriptVersion() {
        return successInfo.hasFormat(5);
    }

}
