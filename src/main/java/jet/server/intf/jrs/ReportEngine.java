/*
 * Declares a Java RMI remote interface whose methods name a report and catalog, set connection,
 * locale, time zone, encoding, parameters, user and security context, load the report, and then
 * export, save, print, mail or fax its result, with queries for status, timings, hosts, ports and
 * file names. Every method throws RemoteException, as RMI requires of a Remote interface, so any
 * call can fail in transport even when the engine side would succeed. Many export, mail and load
 * methods also declare TaskCanceledException or plain Exception, which callers must catch as well.
 * The interface itself fixes no call order; any sequencing is left to implementations and callers.
 */
package jet.server.intf.jrs;

import java.io.OutputStream;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.sql.Connection;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import jet.bean.MailInformation;
import jet.server.api.SecurityContext;
import jet.server.api.ServerInfo;
import jet.server.api.TooManyReportsException;
import jet.server.intf.engine.ConnectionInfoProvider;
import jet.server.schedule.jrtasks.TaskCanceledException;

/**
 * Extends java.rmi.Remote; when a call goes through an RMI stub, arguments and results that are
 * not Remote are passed as serialized copies, so changes made to them on the far side are not seen
 * by the caller.
 */
public abstract interface ReportEngine extends Remote
{
  /**
   * The three Strings catalog, report and resultFile compile in any order, so swapped arguments
   * show up only at run time; createJREngine begins with the same three.
   */
  public abstract void setReportName(String catalog, String report, String resultFile)
    throws TaskCanceledException, RemoteException;

  /**
   * Names the report by version numbers and a reportSet instead of a result file; reportVersion
   * and catalogVersion are both int, so swapping them compiles unnoticed.
   */
  public abstract void setReportName(String catalog, String report, int reportVersion, String reportSet, int catalogVersion)
    throws TaskCanceledException, RemoteException;

  public abstract void setUserName(String userName)
    throws RemoteException;

  /**
   * In the export methods, hasShareFolderForTask states that the engine can write absTargetPath
   * in place (otherwise, unless the target folder is found to be shared, a remote engine writes a
   * local file and copies it there), and overwrite governs an existing file; the boolean result
   * reports whether the export happened.
   */
  public abstract boolean exportToPS(boolean hasShareFolderForTask, String absTargetPath, boolean overwrite)
    throws TaskCanceledException, RemoteException;

  /**
   * getIOTime and getProcessTime both return a bare int; the signature fixes no unit.
   */
  public abstract int getIOTime()
    throws RemoteException;

  /**
   * Listeners here and in addEngineListener are registered by String name, not by object
   * reference.
   */
  public abstract void addRefreshListener(String listenerName)
    throws RemoteException;

  /**
   * Returns void despite its get prefix; the page-ACL booleans on this interface are isPageAcl and
   * hasPageSecurity.
   */
  public abstract void getPageAcl()
    throws RemoteException;

  /**
   * Returns a raw Hashtable, so key and value types are not fixed by the signature and callers
   * must cast.
   */
  public abstract Hashtable getJREngineProperty()
    throws RemoteException;

  public abstract void setSingleThread(boolean singleThread)
    throws RemoteException;

  /**
   * Shortest PDF overload; the one below adds fastView, tagged and a password String after
   * embedFonts, and encryption is an int whose accepted values the signature leaves open.
   */
  public abstract boolean exportToPdf(boolean hasShareFolderForTask, String absTargetPath, boolean overwrite, boolean compress, int encryption, boolean embedFonts)
    throws TaskCanceledException, RemoteException;

  public abstract boolean exportToPdf(boolean hasShareFolderForTask, String absTargetPath, boolean overwrite, boolean compress, int encryption, boolean embedFonts, boolean fastView, boolean tagged, String password)
    throws TaskCanceledException, RemoteException;

  public abstract int getProcessTime()
    throws RemoteException;

  public abstract void setThrowException(boolean throwException)
    throws RemoteException;

  /**
   * Takes the where-portion text itself, while setNamedWherePortion takes a name.
   */
  public abstract void setWherePortion(String wherePortion)
    throws RemoteException;

  /**
   * Thirteen positional parameters, twelve of them boolean or int in mixed order, so a swapped
   * flag compiles unnoticed; exportToHtml takes this same list plus a trailing imageType.
   */
  public abstract boolean exportToDhtml(boolean hasShareFolderForTask, String absTargetPath, boolean overwrite, boolean pageByPage, boolean useCss, boolean drillDown, boolean tabs, boolean incremental, int pageCount, boolean frames, boolean relative, int firstPage, int lastPage)
    throws TaskCanceledException, RemoteException;

  /**
   * Writes to caller-supplied streams, body and CSS kept apart, rather than to a path, so it takes
   * no hasShareFolderForTask or overwrite, and it takes a single pageNumber instead of a page
   * range.
   */
  public abstract boolean exportHtmlBodyToStream(OutputStream bodyOut, OutputStream cssOut, boolean useCss, boolean usePage, boolean useTable, boolean relative, int pageNumber, boolean drillDown, int width, int height, int imageType, String imageUrl)
    throws TaskCanceledException, RemoteException;

  public abstract String getStatus()
    throws RemoteException;

  /**
   * Takes a TimeZone object, while the overload below takes an ID String; setLocale follows the
   * same pattern with a Locale or a name.
   */
  public abstract void setTimeZone(TimeZone timeZone)
    throws RemoteException;

  public abstract void setTimeZone(String timeZoneId)
    throws RemoteException;

  public abstract boolean isLocal()
    throws RemoteException;

  public abstract boolean exportToRtf(boolean hasShareFolderForTask, String absTargetPath, boolean overwrite)
    throws TaskCanceledException, RemoteException;

  /**
   * Encodings are ints here, while setEncoding takes a String name, so values from one cannot be
   * passed to the other.
   */
  public abstract void setConvertEncoding(int fromEncoding, int toEncoding)
    throws RemoteException;

  /**
   * Ports come back as Strings, not numbers, here, in getLocalPort, and likewise for getHost and
   * getLocalHost.
   */
  public abstract String getPort()
    throws RemoteException;

  public abstract String getLocalPort()
    throws RemoteException;

  /**
   * charWidth, charHeight and pageBreak are ints with repeatHeader between them, so their order is
   * checked only by position; the overload below adds just a trailing unicode flag.
   */
  public abstract boolean exportToText(boolean hasShareFolderForTask, String absTargetPath, boolean overwrite, boolean useDelimiter, char delimiter, int charWidth, int charHeight, boolean repeatHeader, int pageBreak, boolean quoteText, boolean trimSpaces)
    throws TaskCanceledException, RemoteException;

  public abstract boolean exportToText(boolean hasShareFolderForTask, String absTargetPath, boolean overwrite, boolean useDelimiter, char delimiter, int charWidth, int charHeight, boolean repeatHeader, int pageBreak, boolean quoteText, boolean trimSpaces, boolean unicode)
    throws TaskCanceledException, RemoteException;

  public abstract void setEncoding(String encoding)
    throws RemoteException;

  /**
   * Adds a local flag and TooManyReportsException to the catalog, report and resultFile triple of
   * setReportName.
   */
  public abstract void createJREngine(String catalog, String report, String resultFile, boolean local)
    throws TaskCanceledException, RemoteException, TooManyReportsException;

  public abstract String getTempPath()
    throws RemoteException;

  public abstract void engineExit()
    throws RemoteException;

  public abstract void engineExit(boolean force)
    throws RemoteException;

  public abstract void setLocale(Locale locale)
    throws RemoteException;

  public abstract void setLocale(String localeName)
    throws RemoteException;

  public abstract String getTempMailFile()
    throws RemoteException;

  public abstract void deleteTempRstFile()
    throws RemoteException;

  public abstract void addEngineListener(String listenerName)
    throws RemoteException;

  public abstract String getReason()
    throws RemoteException;

  public abstract String getFilename(int index)
    throws RemoteException;

  public abstract boolean isPageAcl()
    throws RemoteException;

  public abstract String getCom()
    throws RemoteException;

  /**
   * The next overload inserts bcc between cc and subject, so moving a call from one to the other
   * must shift every later String; attachments is a raw Vector whose element type is not fixed.
   */
  public abstract void sendNormalMail(String from, String to, String cc, String subject, String body, boolean compress, Vector attachments)
    throws RemoteException, Exception;

  public abstract void sendNormalMail(String from, String to, String cc, String bcc, String subject, String body, boolean compress, Vector attachments)
    throws RemoteException, Exception;

  /**
   * The XML exports are the only exports that also declare ClassNotFoundException; this overload
   * adds a schema String.
   */
  public abstract boolean exportToXML(boolean hasShareFolderForTask, String absTargetPath, boolean overwrite, String schema)
    throws TaskCanceledException, RemoteException, ClassNotFoundException;

  public abstract boolean exportToXML(boolean hasShareFolderForTask, String absTargetPath, boolean overwrite)
    throws TaskCanceledException, RemoteException, ClassNotFoundException;

  /**
   * Eight consecutive String parameters, faxNumber through formatName, then four booleans, so
   * argument order is checked only by position.
   */
  public abstract void sendFax(int pageSize, boolean coverPage, String faxNumber, String recipient, String recipientCompany, String sender, String senderCompany, String subject, String comment, String formatName, boolean highResolution, boolean landscape, boolean notify, boolean urgent)
    throws RemoteException, Exception;

  /**
   * The data source comes either as JDBC driver class, URL and credentials in Strings, or as a
   * ready Connection below; both take autoClose.
   */
  public abstract void setConnection(String driver, String url, String user, String password, boolean autoClose)
    throws RemoteException;

  public abstract void setConnection(Connection connection, boolean autoClose)
    throws RemoteException;

  public abstract void setNamedWherePortion(String wherePortionName)
    throws RemoteException;

  public abstract void setSequenceID(String sequenceID)
    throws RemoteException;

  public abstract String getSequenceID()
    throws RemoteException;

  /**
   * Returns nothing; the overload below returns a boolean and adds a vendor int and raw Vectors of
   * page ranges and printer attributes.
   */
  public abstract void print(String printerName)
    throws TaskCanceledException, RemoteException;

  public abstract boolean print(int vendor, Vector pageRanges, Vector printerAttributes, String printerName)
    throws TaskCanceledException, RemoteException;

  /**
   * First of three field-by-field mail overloads, with 18 parameters; the next adds
   * deleteAfterSend, the third also priority, readReceipt, zip, encrypt and zipPassword for 24 in
   * all, and exportToMail(MailInformation) takes the settings as one object.
   */
  public abstract void exportToMail(String from, String to, String cc, String bcc, String subject, String body, boolean html, int format, boolean compress, int firstPage, int lastPage, boolean attach, int encoding, boolean embedImages, String attachmentName, boolean relative, boolean drillDown, boolean useCss)
    throws RemoteException, Exception;

  public abstract void exportToMail(String from, String to, String cc, String bcc, String subject, String body, boolean html, int format, boolean compress, int firstPage, int lastPage, boolean attach, int encoding, boolean embedImages, String attachmentName, boolean relative, boolean drillDown, boolean useCss, boolean deleteAfterSend)
    throws RemoteException, Exception;

  public abstract void exportToMail(String from, String to, String cc, String bcc, String subject, String body, boolean html, int format, boolean compress, int firstPage, int lastPage, boolean attach, int encoding, boolean embedImages, String attachmentName, boolean relative, boolean drillDown, boolean useCss, boolean deleteAfterSend, int priority, boolean readReceipt, boolean zip, boolean encrypt, String zipPassword)
    throws RemoteException, Exception;

  public abstract void exportToMultiMail(String query)
    throws RemoteException, Exception;

  public abstract void exportToMultiMail(String query, MailInformation mailInformation)
    throws RemoteException, Exception;

  public abstract void exportToMail(MailInformation mailInformation)
    throws RemoteException, Exception;

  /**
   * Same thirteen parameters as exportToDhtml with imageType appended; htmlPipe and
   * exportHtmlBodyToStream also take an int imageType.
   */
  public abstract boolean exportToHtml(boolean hasShareFolderForTask, String absTargetPath, boolean overwrite, boolean pageByPage, boolean useCss, boolean drillDown, boolean tabs, boolean incremental, int pageCount, boolean frames, boolean relative, int firstPage, int lastPage, int imageType)
    throws TaskCanceledException, RemoteException;

  public abstract void setAllowFFP(boolean allowFFP)
    throws RemoteException;

  public abstract void stopEngineReport()
    throws RemoteException;

  public abstract HashMap getFilenames()
    throws RemoteException;

  /**
   * Streams HTML output under absTargetPath, with page links built on jrssvrUrl and progress
   * reported to the task listener named listenerName; it may throw any Exception, not just
   * RemoteException.
   */
  public abstract boolean htmlPipe(String absTargetPath, boolean pageByPage, boolean useCss, boolean drillDown, boolean tabs, boolean incremental, int pageCount, boolean frames, boolean relative, int imageType, String jrssvrUrl, String listenerName)
    throws RemoteException, Exception;

  public abstract void writeACL(String aclFile)
    throws RemoteException, Exception;

  public abstract void filenamesExit()
    throws RemoteException;

  public abstract void setDHTML(boolean dhtml)
    throws RemoteException;

  public abstract boolean isSharedTemp()
    throws RemoteException;

  /**
   * The two save overloads differ only by the trailing compress flag; both declare plain Exception
   * besides RemoteException.
   */
  public abstract boolean save(boolean hasShareFolderForTask, String absTargetPath, boolean hasRstFormat)
    throws RemoteException, Exception;

  public abstract boolean save(boolean hasShareFolderForTask, String absTargetPath, boolean hasRstFormat, boolean compress)
    throws RemoteException, Exception;

  public abstract String getTempMailDir()
    throws RemoteException;

  public abstract void setParamValues(String paramValues)
    throws RemoteException;

  public abstract void setClientName(String clientName)
    throws RemoteException;

  /**
   * Returns an int array, which a caller going through an RMI stub receives as a copy.
   */
  public abstract int[] getPages()
    throws RemoteException;

  public abstract void deleteParamFile()
    throws RemoteException;

  public abstract String getPrintReason()
    throws RemoteException;

  public abstract void setConnectionInfoProvider(ConnectionInfoProvider provider)
    throws RemoteException;

  /**
   * The only is-query on this interface that also declares plain Exception.
   */
  public abstract boolean isHighPrecision()
    throws RemoteException, Exception;

  /**
   * Five overloads, each appending one parameter to the previous: format, singleSheet,
   * keepFormulas, includeImages, in that order.
   */
  public abstract boolean exportToXls(boolean hasShareFolderForTask, String absTargetPath)
    throws TaskCanceledException, RemoteException;

  public abstract boolean exportToXls(boolean hasShareFolderForTask, String absTargetPath, int format)
    throws TaskCanceledException, RemoteException;

  public abstract boolean exportToXls(boolean hasShareFolderForTask, String absTargetPath, int format, boolean singleSheet)
    throws TaskCanceledException, RemoteException;

  public abstract boolean exportToXls(boolean hasShareFolderForTask, String absTargetPath, int format, boolean singleSheet, boolean keepFormulas)
    throws TaskCanceledException, RemoteException;

  public abstract boolean exportToXls(boolean hasShareFolderForTask, String absTargetPath, int format, boolean singleSheet, boolean keepFormulas, boolean includeImages)
    throws TaskCanceledException, RemoteException;

  public abstract void setPriority(int priority)
    throws RemoteException;

  public abstract String getHost()
    throws RemoteException;

  public abstract String getLocalHost()
    throws RemoteException;

  public abstract void decRptEngineRef()
    throws RemoteException;

  public abstract void setServerInfo(ServerInfo serverInfo)
    throws RemoteException;

  /**
   * Both loadReport overloads return boolean and declare plain Exception; the order of the throws
   * clause below makes no difference to callers.
   */
  public abstract boolean loadReport()
    throws RemoteException, Exception;

  public abstract boolean loadReport(boolean reload)
    throws Exception, RemoteException;

  public abstract boolean hasPageSecurity()
    throws RemoteException;

  public abstract void setStyleGroup(String styleGroup)
    throws RemoteException;

  public abstract void setTaskID(String taskID)
    throws RemoteException;

  /**
   * Returns a primitive boolean for a String name, so the return value alone cannot tell an absent
   * name from false.
   */
  public abstract boolean getBooleanReturnValue(String name)
    throws RemoteException;

  public abstract String getTaskID()
    throws RemoteException;

  public abstract void setSecurityContext(SecurityContext securityContext)
    throws RemoteException;

  public abstract void setParamFile(String paramFile)
    throws RemoteException;
}
