/*
 * Declares, with no implementation or state, the calls used to drive a report engine: setters and
 * getters for paths, names, locale, time zone and encoding; loading and running a report;
 * exporting its result in many formats; mail and fax delivery; and management of saved where
 * portions. Most exports return a boolean. exportToMail, exportToFax, loadReport, save and the
 * getReportParams lookups declare Exception, and both exportToXML overloads declare
 * ClassNotFoundException. Several getters return a jet.datastream.Communicator, the type
 * PageFilter wraps.
 */
package jet.server.api.engine;

import java.awt.print.Pageable;
import java.io.File;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.datastream.Communicator;

import org.w3c.dom.Element;

/**
 * ReportEngine接口。
 */
public interface ReportEngine
{

    public abstract void setParamFile(String paramFile);

    public abstract void setReportName(String value);

    /**
     * The two exportToPS overloads differ only by the leading resourceName.
     */
    public abstract boolean exportToPS(String resourceName, String psFile, boolean fullPage);

    public abstract boolean exportToPS(String psFile, boolean fullPage);

    public abstract String getReportName();

    public abstract void setUserName(String userName);

    public abstract String getSQL();

    /**
     * Returns java.awt.print.Pageable, whose three methods have the same shapes as PageFilter's
     * getNumberOfPages, getPageFormat and getPrintable.
     */
    public abstract Pageable ExportToPageable();

    public abstract String getStatus();

    public abstract void setShowInfoLevel(int level);

    public abstract void stopReport();

    /**
     * Adds a leading sheetIndex String to the overload below; both take the separator as a single
     * char.
     */
    public abstract boolean exportToText(String sheetIndex, String filename, boolean keepFormat, boolean keepHeader, char customSeparator, int leftMargin, int rightMargin, boolean textQualifier, int pageWidth, boolean paging, boolean absoluteWidth,
            boolean closeStream);

    public abstract boolean exportToText(String filename, boolean keepFormat, boolean keepHeader, char customSeparator, int leftMargin, int rightMargin, boolean textQualifier, int pageWidth, boolean paging, boolean absoluteWidth,
            boolean closeStream);

    public abstract void setSID(String sid);

    public abstract String getSID();

    public abstract void exit();

    public abstract void setTempPath(String folder);

    public abstract String getTempPath();

    /**
     * Takes a file name and an int page array, the same array shape PageFilter's constructor
     * keeps. Unlike the two getCommunicator overloads without a file, it declares IOException.
     */
    public abstract Communicator getCommunicator(String filename, int pages[]) throws IOException;

    public abstract void setTemplatePath(String path);

    public abstract String getTemplatePath();

    public abstract void setHelpPath(String path);

    public abstract String getHelpPath();

    public abstract Communicator getCommunicator();

    public abstract Communicator getCommunicator(boolean filter);

    /**
     * The only exports here that declare ClassNotFoundException; the second overload adds a
     * leading resultFile.
     */
    public abstract boolean exportToXML(String filename, boolean printCursor, String schemaFilename) throws ClassNotFoundException;

    public abstract boolean exportToXML(String resultFile, String filename, boolean printCursor, String schemaFilename) throws ClassNotFoundException;

    /**
     * Returns void and declares Exception, so failure is signalled by throwing rather than by a
     * return value.
     */
    public abstract void exportToMail(String mailFrom, String mailTo, String cc, String bcc, String subject, String message, boolean archive, int mailFormat, boolean marginHtml, int charWidth, int charHeight,
            boolean printModePDF, int compressImage, boolean onlyXMLData, String xsdFilename, boolean reserved, boolean transparentImg, boolean compressText, boolean tableFormat, int wordWrap, boolean isBiff8, int excelPageRange,
            boolean tocConfig, boolean drillDownConfig, String encoding) throws Exception;

    public abstract Hashtable getParamToSubRpt();

    /**
     * Same settings as the overload below plus a leading rptFileName; resolution, overflowType and
     * chartFormat are plain ints.
     */
    public abstract boolean exportToHtml(String rptFileName, String htmlFileName, boolean wholePage, boolean headerFooter, boolean xlsCompatible, boolean showLine, boolean lightLine, boolean absoluteFontSize,
            int explorer, boolean doExportImage, boolean pngFormat, String title, int resolution, int overflowType, int chartFormat);

    public abstract boolean exportToHtml(String htmlFileName, boolean wholePage, boolean headerFooter, boolean xlsCompatible, boolean showLine, boolean lightLine, boolean absoluteFontSize, int explorer,
            boolean doExportImage, boolean pngFormat, String title, int resolution, int overflowType, int chartFormat);

    public abstract Vector getAvailableLocales(String path);

    public abstract String getPrintStatus();

    public abstract void setPrintStatus();

    public abstract Vector getDetailsFields() throws Exception;

    /**
     * Matches getPageNumbers below in name and in its int[] type.
     */
    public abstract void setPageNumbers(int pageNumbers[]);

    public abstract int[] getPageNumbers();

    public abstract boolean save(String strFileName) throws Exception;

    public abstract void setClientName(String clientName);

    public abstract String getClientName();

    public abstract void setUserResultSet(ResultSet rs);

    /**
     * Declares Exception and takes the page span as the ints fromPage and toPage.
     */
    public abstract boolean exportToFax(String strFileName, String strTitle, int fromPage, int toPage, String strFaxNumber, int toRow, int toCol, int maxNum, boolean bcolor, boolean bWaitResponse, boolean bAdvDefault,
            boolean boxesAsImages, String companyName, String device, String strLogin, String strPwd, String strSubject, String strAddressType, String sBillingCodeType, String sBillingCode, boolean noHeaderOnImages, boolean expo_filter_loop,
            boolean alignWidth, boolean fitExportPage) throws Exception;

    public abstract String getResultFile();

    public abstract void setResultFile(String file);

    public abstract Vector getAllRtfFile();

    public abstract Vector getAllXMLFile();

    /**
     * Four exportToXls overloads: with or without a leading folder, and with or without a trailing
     * wordWrap boolean.
     */
    public abstract boolean exportToXls(String folder, String name, int wrapTextType, boolean isBiff8, int exportByAutoFilter, boolean matchPrintPage);

    public abstract boolean exportToXls(String folder, String name, int wrapTextType, boolean isBiff8, int exportByAutoFilter, boolean matchPrintPage, boolean wordWrap);

    public abstract boolean exportToXls(String name, int wrapTextType, boolean isBiff8, int exportByAutoFilter, boolean matchPrintPage);

    public abstract boolean exportToXls(String name, int wrapTextType, boolean isBiff8, int exportByAutoFilter, boolean matchPrintPage, boolean wordWrap);

    public abstract void setPriority(int priority);

    public abstract Hashtable getParamDescs();

    public abstract String getLoadReport();

    public abstract void setLoadReport(String loadReport);

    /**
     * loadReport returns a boolean and also declares Exception, while neither runReport overload
     * returns a value or declares an exception.
     */
    public abstract boolean loadReport() throws Exception;

    public abstract void runReport(boolean wait);

    public abstract void runReport();

    public abstract String getReportHome();

    public abstract void setReportHome(String file);

    /**
     * printerName and pageRange are typed Object, so callers can pass any object type through this
     * signature.
     */
    public abstract void printReport(Object printerName, Object pageRange, boolean isLandscape, boolean alignWidth, boolean bWait, boolean bCheckCpu, String parameter, String printPageInfo);

    public abstract boolean hasParameter();

    public abstract int getID();

    public abstract void setSingleThread(boolean singleThread);

    public abstract boolean getSingleThread();

    /**
     * The exportToPdf overload further down takes the same settings with a leading reportName.
     */
    public abstract boolean exportToPdf(String file, boolean landscape, boolean fitToPage, int seperator, boolean embedFonts, boolean encryption, boolean noPrinting, String userPassword);

    /**
     * Three getReportParams overloads, all declaring Exception: source only, source with an
     * isOther flag, or source with a field filter and getAllRelatedField.
     */
    public abstract Vector getReportParams(String paramsSource, String filterField, String filterValue, boolean getAllRelatedField) throws Exception;

    public abstract Vector getReportParams(String paramSource, boolean isOther) throws Exception;

    public abstract void setCatName(String cat);

    public abstract String getCatName();

    public abstract Vector getReportParams(String paramSource) throws Exception;

    public abstract boolean exportToPdf(String reportName, String file, boolean landscape, boolean fitToPage, int seperator, boolean embedFonts, boolean encryption, boolean noPrinting, String userPassword);

    public abstract void setThrowException(boolean flag);

    public abstract boolean getThrowException();

    /**
     * Same settings as the overload below plus a leading reportName; start and end are ints.
     */
    public abstract boolean exportToDhtml(String reportName, String path, boolean wordwrap, boolean showAll, boolean allPages, boolean useFrame, boolean compact, boolean insertAnchor,
            int anchorInterval, boolean applet, boolean script, String alternative, int start, int end);

    public abstract boolean exportToDhtml(String path, boolean wordwrap, boolean showAll, boolean allPages, boolean useFrame, boolean compact, boolean insertAnchor, int anchorInterval,
            boolean applet, boolean script, String alternative, int start, int end);

    /**
     * The exportToXMLObject overloads differ only by the leading path.
     */
    public abstract boolean exportToXMLObject(String path, boolean simple, String encoding);

    public abstract boolean exportToXMLObject(boolean simple, String encoding);

    public abstract void setWherePortion(String where);

    /**
     * saveWherePortion comes in four forms: the where text as a String or a Vector, each with or
     * without dataSource and qryName.
     */
    public abstract boolean saveWherePortion(String name, String dataSource, String qryName, String whereString);

    public abstract boolean saveWherePortion(String name, String dataSource, String qryName, Vector whereString);

    public abstract boolean saveWherePortion(String name, String whereString);

    public abstract boolean saveWherePortion(String name, Vector whereString);

    public abstract String getJoinCondition();

    public abstract Enumeration getAvailableQueryFields();

    /**
     * The time zone may be given as a TimeZone object or as a String.
     */
    public abstract void setTimeZone(TimeZone timeZone);

    public abstract void setTimeZone(String timeZoneString);

    public abstract TimeZone getTimeZone();

    public abstract void waitForEngineFinish();

    /**
     * Both encodings are ints here, and getConvertToEncoding and getConvertFromEncoding also
     * return ints.
     */
    public abstract void setConvertEncoding(int convertFromEncoding, int convertToEncoding);

    public abstract int getConvertToEncoding();

    /**
     * The second overload takes resultFile and rtf in place of the single rptFileName; both take
     * noSpace.
     */
    public abstract boolean exportToRtf(String rptFileName, boolean noSpace);

    public abstract boolean exportToRtf(String resultFile, String rtf, boolean noSpace);

    public abstract void setEncoding(String encoding);

    /**
     * The locale may be given as a Locale or as separate language and country Strings.
     */
    public abstract void setLocale(Locale locale);

    public abstract void setLocale(String language, String country);

    public abstract Vector getAllHtmlFile();

    public abstract Vector getAllPdfFile();

    public abstract Vector getAllXlsFile();

    public abstract String getReason();

    public abstract Locale getLocale();

    /**
     * xmlHasNextPage returns a boolean and publishXMLNextPage returns a DOM Element from
     * org.w3c.dom.
     */
    public abstract boolean xmlHasNextPage();

    public abstract void setResultSet(String rs);

    public abstract String getResultSet(String sql);

    public abstract Element publishXMLNextPage();

    /**
     * Declares Exception; the files argument is a raw Vector.
     */
    public abstract void sendNormalMail(String from, String to, String cc, String bcc, String sub, String bodyMsg, boolean notify, Vector files) throws Exception;

    public abstract void setNamedWherePortion(String whereName);

    /**
     * The exportToRst overloads differ only by the leading fileName.
     */
    public abstract boolean exportToRst(String fileName, String rstFile);

    public abstract int getTotalPageNumber();

    public abstract boolean exportToRst(String rstFile);

    /**
     * The new state is passed as either a String or a Vector.
     */
    public abstract boolean modifyWherePortion(String fileName, String newState);

    public abstract boolean modifyWherePortion(String fileName, Vector newState);

    /**
     * Two ways to supply a connection: by name and credentials with ignoreError, or as a
     * java.sql.Connection with keepConnection.
     */
    public abstract void setConnection(String connectionName, String userName, String password, String tableName, boolean ignoreError);

    public abstract void setConnection(Connection conn, boolean keepConnection);

    public abstract String getWhereCondition();

    public abstract void modifyUserInfo(String strUserID, String strPassword, String strDatabaseName);

    /**
     * Returns a Throwable as a value rather than throwing it.
     */
    public abstract Throwable getThrowable();

    public abstract void closeLog();

    public abstract int getRecordLength() throws Exception;

    public abstract Enumeration getAvailableWherePortions();

    /**
     * getRptDescs declares Exception while getParamDescs above does not, though both return
     * Hashtable.
     */
    public abstract Hashtable getRptDescs() throws Exception;

    public abstract Communicator getReportCommunicator();

    public abstract boolean setLogFile(String logFile);

    public abstract String getParamValues();

    public abstract void setParamValues(String newParamValues);

    public abstract boolean saveCatalog();

    /**
     * The second overload adds a fileType String; both take a java.io.File.
     */
    public abstract boolean addFileQuery(String queryName, File file);

    public abstract boolean addFileQuery(String queryName, File file, String fileType);

    public abstract int getPageOrientation();

    /**
     * deleteWherePortion and getWherePortionsSQL each have an overload that adds a table String.
     */
    public abstract boolean deleteWherePortion(String wherePortion);

    public abstract boolean deleteWherePortion(String wherePortion, String table);

    public abstract String getWherePortionsSQL(String wherePortion);

    public abstract String getWherePortionsSQL(String wherePortion, String table);

    public abstract void setFetchSupportInfo(boolean flag);

    public abstract void setDataDriver(String driverName);

    public abstract String getDataDriver();

    /**
     * The server address and mail address are Strings and the port is an int.
     */
    public abstract void configMailServer(String serverIP, String MyMailAddress, int port);

    public abstract int getConvertFromEncoding();

    public abstract Vector getStyleGroupNames();

    public abstract boolean hasPageSecurity();

    public abstract void setStyleGroup(String groupName);

    /**
     * Matches setParamFile at the top of the interface in name and type.
     */
    public abstract String getParamFile();
}
