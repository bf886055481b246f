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

    /**
     * Parameters are positional and many share a type, so the compiler cannot catch swapped
     * arguments. Argument order is the contract for every overload below.
     */
    public abstract void setParamFile(String s);

    public abstract void setReportName(String s);

    /**
     * The two overloads differ by one String in second place, and the remaining arguments keep
     * their order. The same pattern holds for exportToText, exportToXML, exportToHtml,
     * exportToDhtml, exportToPdf, exportToXls, exportToRtf and exportToRst.
     */
    public abstract boolean exportToPS(String s, String s1, boolean flag);

    public abstract boolean exportToPS(String s, boolean flag);

    public abstract String getReportName();

    public abstract void setUserName(String s);

    public abstract String getSQL();

    public abstract Pageable ExportToPageable();

    public abstract String getStatus();

    public abstract void setShowInfoLevel(int i);

    public abstract void stopReport();

    /**
     * The long form has twelve arguments, with a char placed between two booleans and three ints.
     * The short form omits only the second String.
     */
    public abstract boolean exportToText(String s, String s1, boolean flag1, boolean flag2, char c, int i, int j, boolean flag3, int k, boolean flag4, boolean flag5,
            boolean flag6);

    public abstract boolean exportToText(String s, boolean flag1, boolean flag2, char c, int i, int j, boolean flag3, int k, boolean flag4, boolean flag5,
            boolean flag6);

    public abstract void setSID(String s);

    public abstract String getSID();

    public abstract void exit();

    public abstract void setTempPath(String s);

    public abstract String getTempPath();

    /**
     * getCommunicator has three forms: no arguments, a boolean, or a String with an int array.
     */
    public abstract Communicator getCommunicator(String s, int ai[]) throws IOException;

    public abstract void setTemplatePath(String s);

    public abstract String getTemplatePath();

    public abstract void setHelpPath(String s);

    public abstract String getHelpPath();

    public abstract Communicator getCommunicator();

    public abstract Communicator getCommunicator(boolean flag);

    public abstract boolean exportToXML(String s, boolean flag, String s1) throws ClassNotFoundException;

    public abstract boolean exportToXML(String s, String s1, boolean flag, String s2) throws ClassNotFoundException;

    /**
     * Twenty-five positional arguments: eight Strings, six ints and eleven booleans. A misordered
     * boolean still compiles.
     */
    public abstract void exportToMail(String s, String s1, String s2, String s3, String s4, String s5, boolean flag, int i, boolean flag1, int j, int k,
            boolean flag2, int l, boolean flag3, String s6, boolean flag4, boolean flag5, boolean flag6, boolean flag7, int i1, boolean flag8, int j1,
            boolean flag9, boolean flag10, String s7) throws Exception;

    public abstract Hashtable getParamToSubRpt();

    public abstract boolean exportToHtml(String s, String s1, boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6,
            int i, boolean flag7, boolean flag8, String s2, int j, int k, int l);

    public abstract boolean exportToHtml(String s, boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6, int i,
            boolean flag7, boolean flag8, String s1, int j, int k, int l);

    public abstract Vector getAvailableLocales(String s);

    public abstract String getPrintStatus();

    public abstract void setPrintStatus();

    public abstract Vector getDetailsFields() throws Exception;

    public abstract void setPageNumbers(int ai[]);

    public abstract int[] getPageNumbers();

    public abstract boolean save(String s) throws Exception;

    public abstract void setClientName(String s);

    public abstract String getClientName();

    public abstract void setUserResultSet(ResultSet resultset);

    /**
     * Twenty-four positional arguments, including eleven Strings in two runs and eight booleans.
     * The compiler cannot catch a swap within a run.
     */
    public abstract boolean exportToFax(String s, String s1, int i, int j, String s2, int k, int l, int i1, boolean flag1, boolean flag2, boolean flag3,
            boolean flag4, String s3, String s4, String s5, String s6, String s7, String s8, String s9, String s10, boolean flag5, boolean flag6,
            boolean flag7, boolean flag8) throws Exception;

    public abstract String getResultFile();

    public abstract void setResultFile(String s);

    public abstract Vector getAllRtfFile();

    public abstract Vector getAllXMLFile();

    /**
     * Four overloads: with or without the second String, and with or without a trailing boolean.
     */
    public abstract boolean exportToXls(String s, String s1, int i, boolean flag, int j, boolean flag1);

    public abstract boolean exportToXls(String s, String s1, int i, boolean flag, int j, boolean flag1, boolean flag2);

    public abstract boolean exportToXls(String s, int i, boolean flag, int j, boolean flag1);

    public abstract boolean exportToXls(String s, int i, boolean flag, int j, boolean flag1, boolean flag2);

    public abstract void setPriority(int i);

    public abstract Hashtable getParamDescs();

    public abstract String getLoadReport();

    public abstract void setLoadReport(String s);

    public abstract boolean loadReport() throws Exception;

    public abstract void runReport(boolean flag);

    public abstract void runReport();

    public abstract String getReportHome();

    public abstract void setReportHome(String s);

    public abstract void printReport(Object obj, Object obj1, boolean flag, boolean flag1, boolean flag2, boolean flag3, String s, String s1);

    public abstract boolean hasParameter();

    public abstract int getID();

    public abstract void setSingleThread(boolean flag);

    public abstract boolean getSingleThread();

    public abstract boolean exportToPdf(String s, boolean flag, boolean flag1, int i, boolean flag2, boolean flag3, boolean flag4, String s1);

    /**
     * Three overloads: three Strings and a boolean, one String and a boolean, or one String alone.
     */
    public abstract Vector getReportParams(String s, String s1, String s2, boolean flag) throws Exception;

    public abstract Vector getReportParams(String s, boolean flag) throws Exception;

    public abstract void setCatName(String s);

    public abstract String getCatName();

    public abstract Vector getReportParams(String s) throws Exception;

    public abstract boolean exportToPdf(String s, String s1, boolean flag1, boolean flag2, int i, boolean flag3, boolean flag4, boolean flag5, String s2);

    public abstract void setThrowException(boolean flag);

    public abstract boolean getThrowException();

    public abstract boolean exportToDhtml(String s, String s1, boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6,
            int i, boolean flag7, boolean flag8, String s2, int j, int k);

    public abstract boolean exportToDhtml(String s, boolean flag1, boolean flag2, boolean flag3, boolean flag4, boolean flag5, boolean flag6, int i,
            boolean flag7, boolean flag8, String s1, int j, int k);

    public abstract boolean exportToXMLObject(String s, boolean flag, String s1);

    /**
     * Unlike the other export pairs, the shorter form drops the leading String, so the boolean
     * comes first.
     */
    public abstract boolean exportToXMLObject(boolean flag, String s);

    public abstract void setWherePortion(String s);

    /**
     * The last argument is either a String or a Vector, preceded by three or by one leading
     * String.
     */
    public abstract boolean saveWherePortion(String s, String s1, String s2, String s3);

    public abstract boolean saveWherePortion(String s, String s1, String s2, Vector vector);

    public abstract boolean saveWherePortion(String s, String s1);

    public abstract boolean saveWherePortion(String s, Vector vector);

    public abstract String getJoinCondition();

    public abstract Enumeration getAvailableQueryFields();

    /**
     * The time zone can be set as a TimeZone or as a String.
     */
    public abstract void setTimeZone(TimeZone timezone);

    public abstract void setTimeZone(String s);

    public abstract TimeZone getTimeZone();

    public abstract void waitForEngineFinish();

    /**
     * The encoding is set as a pair of ints and read back separately through
     * getConvertFromEncoding and getConvertToEncoding.
     */
    public abstract void setConvertEncoding(int i, int j);

    public abstract int getConvertToEncoding();

    public abstract boolean exportToRtf(String s, boolean flag);

    public abstract boolean exportToRtf(String s, String s1, boolean flag);

    public abstract void setEncoding(String s);

    /**
     * The locale can be set as a Locale or as two Strings.
     */
    public abstract void setLocale(Locale locale);

    public abstract void setLocale(String s, String s1);

    public abstract Vector getAllHtmlFile();

    public abstract Vector getAllPdfFile();

    public abstract Vector getAllXlsFile();

    public abstract String getReason();

    public abstract Locale getLocale();

    public abstract boolean xmlHasNextPage();

    public abstract void setResultSet(String s);

    public abstract String getResultSet(String s);

    public abstract Element publishXMLNextPage();

    public abstract void sendNormalMail(String s, String s1, String s2, String s3, String s4, String s5, boolean flag, Vector vector) throws Exception;

    public abstract void setNamedWherePortion(String s);

    public abstract boolean exportToRst(String s, String s1);

    public abstract int getTotalPageNumber();

    public abstract boolean exportToRst(String s);

    /**
     * The second argument is either a String or a Vector.
     */
    public abstract boolean modifyWherePortion(String s, String s1);

    public abstract boolean modifyWherePortion(String s, Vector vector);

    /**
     * A connection is described by four Strings or given as a JDBC Connection. Both forms take a
     * trailing boolean.
     */
    public abstract void setConnection(String s, String s1, String s2, String s3, boolean flag);

    public abstract void setConnection(Connection connection, boolean flag);

    public abstract String getWhereCondition();

    public abstract void modifyUserInfo(String s, String s1, String s2);

    public abstract Throwable getThrowable();

    public abstract void closeLog();

    public abstract int getRecordLength() throws Exception;

    public abstract Enumeration getAvailableWherePortions();

    public abstract Hashtable getRptDescs() throws Exception;

    public abstract Communicator getReportCommunicator();

    public abstract boolean setLogFile(String s);

    public abstract String getParamValues();

    public abstract void setParamValues(String s);

    public abstract boolean saveCatalog();

    public abstract boolean addFileQuery(String s, File file);

    public abstract boolean addFileQuery(String s, File file, String s1);

    public abstract int getPageOrientation();

    public abstract boolean deleteWherePortion(String s);

    public abstract boolean deleteWherePortion(String s, String s1);

    public abstract String getWherePortionsSQL(String s);

    public abstract String getWherePortionsSQL(String s, String s1);

    public abstract void setFetchSupportInfo(boolean flag);

    public abstract void setDataDriver(String s);

    public abstract String getDataDriver();

    public abstract void configMailServer(String s, String s1, int i);

    public abstract int getConvertFromEncoding();

    public abstract Vector getStyleGroupNames();

    public abstract boolean hasPageSecurity();

    public abstract void setStyleGroup(String s);

    public abstract String getParamFile();
}
