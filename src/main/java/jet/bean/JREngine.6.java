package jet.bean;
import java.io.Externalizable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;
import jet.JResource;
import jet.ReportEnv;
import jet.connect.DbBuffer;
import jet.datastream.Communicator;
import jet.exception.EngineStopRuntimeException;
import jet.exception.InvalidParameterException;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.log.JRLogger;
import jet.report.JetRptDataSource;
import jet.report.JetRptReportPanel;
import jet.report.html.ExportToDhtml;
import jet.report.html.ExportToDhtml1;
import jet.report.html.ExportToHtml0;
import jet.report.pdf.itext.ExportToPDF;
import jet.rptengine.EngineListener1;
import jet.rptengine.ExportFinishListener;
import jet.rptengine.FinishedListener;
import jet.rptengine.JReportEngine;
import jet.server.api.ServerInfo;
import jet.server.api.engine.ReportEngine;
import jet.thinviewer.print.JReportPrintListener;
import jet.universe.JetUUniverse;
import jet.util.CPUToken;
import jet.util.Converter;
import jet.util.EngineExecuter;
import jet.util.StopObject;
import jet.util.SystemTools;
import jet.util.ThreadErrorListener;
import jet.util.tokenChecker;

/**
 * Engine bean: every DHTML and PDF overload ends in one private export method, which brackets the
 * run with CPU token checks when a token exists and records the outcome in statusMessage and
 * errorMessage instead of throwing.
 */
public class JREngine implements Externalizable, JReportPrintListener, EngineListener1, EngineExecuter,
        FinishedListener, ExportFinishListener, tokenChecker, ReportEngine {
    public static final int BIG5;
    private static String clsName;

    private static JRLogger log;

    // report home directory
    private String reportHome = "";
    private String reportName = "";
    private String parameterString = "";
    private String driverName = null;
    private boolean running = false;
    private String statusMessage = "No Report Load";
    private String errorMessage = "";

    private boolean ready = false;
    private JReportEngine engine = null;
    private Vector errorListeners;
    private JetUUniverse universe = null;
    private Vector dhtmlResult;
    private Vector pdfResult;
    private Vector resultVector;
    private Locale engineLocale = Locale.getDefault();
    private String paramDescOption = DEFAULT_PARAM_DESC_OPTION;
    /**
     * When false, PDF export blocks until the source communicator reports its engine finished.
     */
    private boolean noWaitForEngine;
    private int[] communicatorOptions;
    /**
     * Static, so shared by every JREngine in the JVM: the CPU count, the time it was last read,
     * and the flex CPU token.
     */
    static int cpuCount;
    static long lastCpuCheck;
    static CPUToken cpuToken;
    /**
     * 1 while an export is inside its CPU token bracket, -1 otherwise.
     */
    private int tokenState = -1;
    private String runtimeUid = null;
    private String runtimeKey = null;
    private String runtimeKeyInfo = null;
    private static String productName;
    private int convertFromEncoding = Converter.UNKNOWN;
    private int convertToEncoding = Converter.UNKNOWN;
    private StopObject stopObject;
    private ServerInfo serverInfo = null;
    /**
     * Last uid, key and key info handed to validateKey; checkLicense revalidates only when one of
     * them differs.
     */
    private String checkedUid = "";
    private String checkedKey = "";
    private String checkedKeyInfo = "";
    private String licenseMessage = null;
    private boolean licenseValid = true;
    private DbBuffer dbBuffer;

    /**
     * Exports the report read from the given data source to a DHTML file.
     */
    public boolean exportToDhtml(String datasource, String out) {
        try {
            // The communicator built from the data source belongs to this call and is cleared
            // after the export. An IOException while building it is logged and returned as false
            // without changing statusMessage.
            Communicator communicator = getCommunicator(datasource, communicatorOptions);
            // Defaults used: bHasImageMap false, bHasCellSeperator true, bHasTitle false,
            // noPaddingSet, setWidth and shrinkCol true, xy 0, no link removal or click sort,
            // title derived from the report name, resolution -1, overflowType 1.
            boolean result = exportToDhtml(communicator, out, false, true, false, true, true, true, 0, false,
                    false, null, -1, 1);
            communicator.clearMem();
            return result;
        } catch (IOException ex) {
            if (log.isErrorEnabled()) {
                log.error("", ex);
            }
            return false;
        }

    }

    /**
     * Exports the report read from the given data source to a DHTML file.
     */
    public boolean exportToDhtml(String datasource, String out, boolean bHasImageMap,
                                 boolean bHasCellSeperator, boolean bHasTitle, boolean noPaddingSet, boolean setWidth, boolean shrinkCol,
                                 int xy) {
        try {
            Communicator communicator = getCommunicator(datasource, communicatorOptions);
            boolean result = exportToDhtml(communicator, out, bHasImageMap, bHasCellSeperator,
                    bHasTitle, noPaddingSet, setWidth, shrinkCol, xy, false, false, null, -1, 1);
            communicator.clearMem();
            return result;
        } catch (IOException ex) {
            if (log.isErrorEnabled()) {
                log.error("", ex);
            }
            return false;
        }
    }

    /**
     * Exports the report read from the given data source to a DHTML file.
     */
    public boolean exportToDhtml(String datasource, String out, boolean bHasImageMap,
                                 boolean bHasCellSeperator, boolean bHasTitle, boolean noPaddingSet, boolean setWidth, boolean shrinkCol,
                                 int xy, boolean removeAllLinks) {
        try {
            Communicator communicator = getCommunicator(datasource, communicatorOptions);
            boolean result = exportToDhtml(communicator, out, bHasImageMap, bHasCellSeperator,
                    bHasTitle, noPaddingSet, setWidth, shrinkCol, xy, removeAllLinks, false, null, -1, 1);
            communicator.clearMem();
            return result;
        } catch (IOException ex) {
            if (log.isErrorEnabled()) {
                log.error("", ex);
            }
            return false;
        }
    }

    /**
     * Exports the report read from the given data source to a DHTML file.
     */
    public boolean exportToDhtml(String datasource, String out, boolean bHasImageMap,
                                 boolean bHasCellSeperator, boolean bHasTitle, boolean noPaddingSet, boolean setWidth, boolean shrinkCol,
                                 int xy, boolean removeAllLinks, boolean clickSort) {
        try {
            Communicator communicator = getCommunicator(datasource, communicatorOptions);
            boolean result = exportToDhtml(communicator, out, bHasImageMap, bHasCellSeperator,
                    bHasTitle, noPaddingSet, setWidth, shrinkCol, xy, removeAllLinks, clickSort, null, -1, 1);
            communicator.clearMem();
            return result;
        } catch (IOException ex) {
            if (log.isErrorEnabled()) {
                log.error("", ex);
            }
            return false;
        }
    }

    /**
     * Exports the report read from the given data source to a DHTML file.
     */
    public boolean exportToDhtml(String datasource, String out, boolean bHasImageMap,
                                 boolean bHasCellSeperator, boolean bHasTitle, boolean noPaddingSet, boolean setWidth, boolean shrinkCol,
                                 int xy, boolean removeAllLinks, boolean clickSort, int resolution) {
        try {
            Communicator communicator = getCommunicator(datasource, communicatorOptions);
            boolean result = exportToDhtml(communicator, out, bHasImageMap, bHasCellSeperator,
                    bHasTitle, noPaddingSet, setWidth, shrinkCol, xy, removeAllLinks, clickSort, null, resolution, 1);
            communicator.clearMem();
            return result;
        } catch (IOException ex) {
            if (log.isErrorEnabled()) {
                log.error("", ex);
            }
            return false;
        }
    }

    /**
     * Exports the report read from the given data source to a DHTML file with the given title.
     */
    public boolean exportToDhtml(String datasource, String out, boolean bHasImageMap,
                                 boolean bHasCellSeperator, boolean bHasTitle, boolean noPaddingSet, boolean setWidth,
                                 boolean shrinkCol, int xy, boolean removeAllLinks, boolean clickSort, String title) {
        try {
            Communicator communicator = getCommunicator(datasource, communicatorOptions);
            boolean result = exportToDhtml(communicator, out, bHasImageMap, bHasCellSeperator,
                    bHasTitle, noPaddingSet, setWidth, shrinkCol, xy, removeAllLinks, clickSort, title, -1, 1);
            communicator.clearMem();
            return result;
        } catch (IOException ex) {
            if (log.isErrorEnabled()) {
                log.error("", ex);
            }
            return false;
        }
    }

    /**
     * Exports the current report to a DHTML file.
     */
    public boolean exportToDhtml(String out) {
        boolean result = false;
        // A null communicator means nothing is exported and false is returned with status
        // untouched. This shared communicator is not cleared afterwards.
        Communicator communicator = getCommunicator();
        if (communicator != null)
            result = exportToDhtml(communicator, out, false, true, false, true, true, true, 0, false, false,
                    null, -1, 1);
        return result;

    }

    /**
     * Exports the current report to a DHTML file.
     */
    public boolean exportToDhtml(String out, boolean bHasImageMap,
                                 boolean bHasCellSeperator, boolean bHasTitle, boolean noPaddingSet, boolean setWidth, boolean shrinkCol,
                                 int xy) {
        boolean result = false;
        Communicator communicator = getCommunicator();
        if (communicator != null)
            result = exportToDhtml(communicator, out, bHasImageMap, bHasCellSeperator, bHasTitle,
                    noPaddingSet, setWidth, shrinkCol, xy, false, false, null, -1, 1);
        return result;
    }

    /**
     * Exports the current report to a DHTML file.
     */
    public boolean exportToDhtml(String out, boolean bHasImageMap,
                                 boolean bHasCellSeperator, boolean bHasTitle, boolean noPaddingSet, boolean setWidth,
                                 boolean shrinkCol, int xy, boolean removeAllLinks) {
        boolean result = false;
        Communicator communicator = getCommunicator();
        if (communicator != null)
            result = exportToDhtml(communicator, out, bHasImageMap, bHasCellSeperator, bHasTitle,
                    noPaddingSet, setWidth, shrinkCol, xy, removeAllLinks, false, null, -1, 1);
        return result;
    }

    /**
     * Exports the current report to a DHTML file.
     */
    public boolean exportToDhtml(String out, boolean bHasImageMap,
                                 boolean bHasCellSeperator, boolean bHasTitle, boolean noPaddingSet, boolean setWidth,
                                 boolean shrinkCol, int xy, boolean removeAllLinks, boolean clickSort) {
        boolean result = false;
        Communicator communicator = getCommunicator();
        if (communicator != null)
            result = exportToDhtml(communicator, out, bHasImageMap, bHasCellSeperator, bHasTitle,
                    noPaddingSet, setWidth, shrinkCol, xy, removeAllLinks, clickSort, null, -1, 1);
        return result;
    }

    /**
     * Initializes the driver of the report engine.
     */
    public void initDriver(String sDBPools) {
        if (engine != null) {
            engine.initDriver(sDBPools);
        } // if
    }

    /**
     * Exports the current report to a DHTML file.
     */
    public boolean exportToDhtml(String out, boolean bHasImageMap,
                                 boolean bHasCellSeperator, boolean bHasTitle, boolean noPaddingSet, boolean setWidth,
                                 boolean shrinkCol, int xy, boolean removeAllLinks, boolean clickSort, int resolution) {
        boolean result = false;
        Communicator communicator = getCommunicator();
        if (communicator != null)
            result = exportToDhtml(communicator, out, bHasImageMap, bHasCellSeperator, bHasTitle,
                    noPaddingSet, setWidth, shrinkCol, xy, removeAllLinks, clickSort, null, resolution, 1);
        return result;
    }

    /**
     * Exports the current report to a DHTML file with the given title.
     */
    public boolean exportToDhtml(String out, boolean bHasImageMap,
                                 boolean bHasCellSeperator, boolean bHasTitle, boolean noPaddingSet, boolean setWidth,
                                 boolean shrinkCol, int xy, boolean removeAllLinks, boolean clickSort, String title) {
        boolean result = false;
        Communicator communicator = getCommunicator();
        if (communicator != null)
            result = exportToDhtml(communicator, out, bHasImageMap, bHasCellSeperator, bHasTitle,
                    noPaddingSet, setWidth, shrinkCol, xy, removeAllLinks, clickSort, title, -1, 1);
        return result;

    }

    /**
     * Return the query fields available to the report's data source, or null.
     *
     * @return Enumeration for avaible query fields
     */
    public Enumeration getAvailableQueryFields() {
        // Load failures are ignored here. The fields below come from the engine or from a fresh
        // load of the report, and null is returned when there is no universe.
        try {
            ensureLoaded();
        } catch (Exception e) {
        }
        if (universe != null) {
            if (engine != null) {
                JetRptDataSource datasource = engine.getReportPanel().getDataSource();
                String queryName = datasource.sNQueryName;
                String sourceName = datasource.sNSourceName;

                return universe.getAvailableQueryFields(sourceName, queryName);
            } else {
                // Without a running engine, the report is loaded without initialization just to
                // read its data source's source and query names.
                try {
                    JetRptDataSource datasource = ((JetRptReportPanel) new ReportLoader(reportName)
                            .loadNoInit()).getDataSource();
                    String queryName = datasource.sNQueryName;
                    String sourceName = datasource.sNSourceName;

                    return universe.getAvailableQueryFields(sourceName, queryName);
                } catch (ReadFailureException e) {
                    if (log.isErrorEnabled()) {
                        log.error("", e);
                    }
                    // A report that cannot be read sets running to false and an error status, then
                    // falls through to return null.
                    running = false;
                    statusMessage = "Error: Cannot open the report \"" + reportName + "\"!";
                }
            }
        }
        return null;
    }

    /**
     * Checks the runtime uid and key and the number of licensed CPUs.
     */
    private synchronized void checkLicense() {
        // A non-null token from buildToken is itself the failure message and skips the uid and key
        // checks entirely.
        String token = buildToken(reportHome);
        if (token != null) {
            licenseValid = false;
            licenseMessage = token;
        } else {
            // A blank uid or key fails here without updating the checked values.
            if (runtimeUid == null || runtimeUid.trim().length() == 0) {
                licenseValid = false;
                licenseMessage = "Beginning with Version 4.0, users must have a runtime uid and key in order to call "
                        + productName
                        + " Engine Bean.  Please read "
                        + JResource.getLabel("EngineBeanURL")
                        + " file for usage or contact "
                        + JResource.getLabel("Sale") + " for assistance.";
            } else if (runtimeKey == null || runtimeKey.trim().length() == 0) {
                licenseValid = false;
                licenseMessage = "Please enter the runtime key information.";
            } else {
                // A null key info is stored back as "" so repeated calls without key info compare
                // equal to checkedKeyInfo and skip revalidation.
                if (runtimeKeyInfo == null)
                    runtimeKeyInfo = "";
                // keys changed
                if (!(checkedUid.equals(runtimeUid)
                        && checkedKey.equals(runtimeKey) && checkedKeyInfo
                        .equals(runtimeKeyInfo))) {
                    // if changed the keys, then check
                    checkedUid = (runtimeUid == null) ? "" : runtimeUid;
                    // The values are recorded before validateKey runs, so the same uid, key and
                    // key info are validated once. Until one of them changes, later calls skip
                    // this block and leave licenseValid and licenseMessage as this attempt set
                    // them.
                    checkedKey = (runtimeKey == null) ? "" : runtimeKey;
                    checkedKeyInfo = (runtimeKeyInfo == null) ? "" : runtimeKeyInfo;
                    validateKey(runtimeUid, runtimeKey, runtimeKeyInfo);

                    // The CPU checks run only right after a key passes validation, not on every
                    // call. The CPU count is re-read when lastCpuCheck is 0 (never read) or older
                    // than 3,600,000 ms, and that reading is shared by all engines.
                    if (licenseValid) { // valid KEY
                        // check current CPUs
                        if (lastCpuCheck == 0 || System.currentTimeMillis() - lastCpuCheck > 60 * 60 * 1000) {
                            // re-read the CPU count at most once an hour
                            cpuCount = SystemTools.getCPUs();
                            lastCpuCheck = System.currentTimeMillis();
                        }
                        boolean flexCPU = ReportEnv.isFlexCPU();
                        int licCPU = ReportEnv.getCPU();

                        if (log.isDebugEnabled())
                            log.debug("Trace info\n" + (flexCPU ? "Flex CPU(s) is " : ". Max CPU(s) is ")
                                    + cpuCount + " License is " + licCPU);

                        if (flexCPU) {
                            // check the flex CPUs
                            if (cpuToken == null && cpuCount > 1) {
                                // cpuToken is static and assigned only here, so it is built once
                                // for the JVM and only on a machine with more than one CPU. While
                                // it is null the export methods skip their token checks.
                                cpuToken = CPUToken.buildToken(licCPU, cpuCount, this);
                            }
                        } else {
                            // A licCPU of 0 skips the count limit. Example: licCPU 2 with cpuCount
                            // 4 marks the license invalid, while cpuCount 2 passes.
                            if (licCPU != 0 && cpuCount > licCPU) {
                                // more CPUs than the license allows
                                licenseValid = false;
                                licenseMessage = "The license you have acquired for "
                                        + ReportEnv.getProdNameFromKey() + " supports up to " + licCPU
                                        + " CPU(s). You cannot run the product in your computer which has "
                                        + cpuCount + " CPU(s).";
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * All DHTML overloads end here. With a CPU token, the run is bracketed by checkToken(this, 0,
     * true) before and checkToken(this, elapsedMs, false) after, with tokenState 1 in between.
     * Exceptions are caught inside, so the closing call is reached on both success and failure.
     */
    private boolean exportToDhtml(Communicator communicator, String out, boolean bHasImageMap,
                                  boolean bHasCellSeperator, boolean bHasTitle, boolean noPaddingSet, boolean setWidth,
                                  boolean shrinkCol, int xy, boolean removeAllLinks, boolean clickSort, String title,
                                  int resolution, int overflowType) {
        boolean result = false;
        long t0 = 0;
        if (cpuToken != null) {
            cpuToken.checkToken(this, 0, true);
            tokenState = 1;
            t0 = System.currentTimeMillis();
        }
        try {
            // Only an empty out gets the default name. A null out throws inside the try and ends
            // as statusMessage "Error!".
            if (out.equals("")) {
                out = defaultFileName();
            }
            running = false;
            // The bare file name is taken from out as given, before resolvePath may rewrite the
            // path.
            String file = new File(out).getName();

            out = resolvePath(out);
            if (log.isDebugEnabled())
                log.debug("Trace info \n" + "Html file path:" + out + ", file name:" + file);

            Communicator newCommunicator = reLayout(communicator, false);

            ExportToHtml0 htmlUtil = null;
            if (bHasTitle) {
                htmlUtil = new ExportToDhtml1(newCommunicator, out, file, bHasImageMap, bHasCellSeperator,
                        removeAllLinks, clickSort);
                ((ExportToDhtml1) htmlUtil).setReportHome(reportHome);
            } else {
                htmlUtil = new ExportToDhtml(newCommunicator, out, file, bHasImageMap, bHasCellSeperator,
                        removeAllLinks, clickSort);
                ((ExportToDhtml) htmlUtil).setReportHome(reportHome);
            }
            htmlUtil.setSeparator(noPaddingSet, setWidth);
            htmlUtil.setAbsoluteFontSize(shrinkCol);
            htmlUtil.setBrowser(xy);
            htmlUtil.setResolution(resolution);
            htmlUtil.setOverflowType(overflowType);
            // A title is derived only when none was passed. ".cls" is tried before ".rpt" and
            // matched anywhere in the name, not just at the end; the directory part is then
            // dropped using the platform separator. Example on a '/' system: "/r/sales.cls" gives
            // "sales", and "a.cls.rpt" gives "a".
            if (title == null) {
                if (reportName.lastIndexOf(".cls") != -1)
                    title = reportName.substring(0, reportName.lastIndexOf(".cls"));
                else if (reportName.lastIndexOf(".rpt") != -1)
                    title = reportName.substring(0, reportName.lastIndexOf(".rpt"));
                else
                    title = reportName;
                if (title.lastIndexOf(File.separatorChar) != -1)
                    title = title.substring(title.lastIndexOf(File.separatorChar) + 1, title.length());
            }
            htmlUtil.setTitle(title);

            dhtmlResult = htmlUtil.publish();
            // A publish that does not succeed returns false and leaves statusMessage as it was.
            if (publishSucceeded(dhtmlResult)) {
                statusMessage = "OK";
                result = true;
            }
        } catch (FileNotFoundException ex) {
            logError(ex);
        } catch (Exception ex) {
            // The stop flag decides whether a failure is reported as a cancel or as an error;
            // errorMessage takes the exception text in both cases.
            if (stopObject.isStopped())
                statusMessage = "cancelled when report Running ";
            else
                statusMessage = "Error!";
            if (log.isErrorEnabled()) {
                log.error("", ex);
            }
            errorMessage = ex.getMessage();
        }

        if (cpuToken != null) {
            long t = System.currentTimeMillis() - t0;
            cpuToken.checkToken(this, t, false);
            tokenState = -1;
        }
        return result;
    }

    /**
     * Exports the current report to a PDF file.
     *
     * @param out,         the PDF file path.
     * @param bmpAllPages, export all pages or not.
     * @param bUseVector,  use vector mode for charts or not.
     */
    public boolean exportToPdf(String out, boolean bmpAllPages, boolean bUseVector) {
        boolean result = false;
        Communicator communicator = getCommunicator();
        if (communicator != null)
            result = exportToPdf(communicator, out, bmpAllPages, bUseVector, 20, false, false, false,
                    null);
        return result;
    }

    /**
     * Exports the report read from the given data source to a PDF file.
     *
     * @param datasource,  the data source of the report.
     * @param out          , the PDF file path.
     * @param bUseVector,  use vector mode for charts or not.
     * @param bmpAllPages, export all pages or not,
     */
    public boolean exportToPdf(String datasource, String out, boolean bmpAllPages,
                               boolean bUseVector) {
        try {
            // Same ownership as the other data-source overloads: the communicator is cleared after
            // export, and a failure to build it yields false.
            Communicator communicator = getCommunicator(datasource, communicatorOptions);
            boolean result = exportToPdf(communicator, out, bmpAllPages, bUseVector, 20, false, false, false,
                    null);
            communicator.clearMem();
            return result;
        } catch (IOException ex) {
            if (log.isErrorEnabled()) {
                log.error("", ex);
            }
            return false;
        }

    }

    /**
     * Sets the source and target encodings for conversion.
     */
    public void setConvertEncoding(int convertFromEncoding, int convertToEncoding) {
        this.convertToEncoding = convertToEncoding;
        this.convertFromEncoding = convertFromEncoding;
    }

    /**
     * Returns the target encoding for conversion.
     */
    public int getConvertToEncoding() {
        return convertToEncoding;
    }

    /**
     * Passes the given pools to the report engine's getDrivers.
     *
     * @param sDBPools, the connected pools
     * @return always null
     */
    public Vector getDrivers(String sDBPools) {
        if (engine != null) {
            engine.getDrivers(sDBPools);
        } // if
        return null;
    }

    /**
     * Exports the current report to a PDF file.
     *
     * @param out,         the PDF file path.
     * @param bmpAllPages, export all pages or not,
     * @param bUseVector,  use vector mode for charts or not.
     * @param useBmpFont,  use bitmap font or not
     */
    public boolean exportToPdf(String out, boolean bmpAllPages, boolean bUseVector,
                               boolean useBmpFont) {
        boolean result = false;
        Communicator communicator = getCommunicator();
        if (communicator != null)
            result = exportToPdf(communicator, out, bmpAllPages, bUseVector, useBmpFont ? 20 : -1,
                    false, false, false, null);
        return result;
    }

    /**
     * Exports the current report to a PDF file.
     *
     * @param out,          the PDF file path.
     * @param bmpAllPages,  export all pages or not,
     * @param bUseVector,   use vector mode for charts or not.
     * @param bmpFontHigh,  bitmap font size, 20 is default
     * @param encryptPages, encrypt pdf pages.
     */
    public boolean exportToPdf(String out, boolean bmpAllPages, boolean bUseVector, int bmpFontHigh,
                               boolean encryptPages) {
        boolean result = false;
        Communicator communicator = getCommunicator();
        if (communicator != null)
            result = exportToPdf(communicator, out, bmpAllPages, bUseVector, bmpFontHigh,
                    encryptPages, false, false, null);
        return result;
    }

    /**
     * Exports the current report to a PDF file.
     *
     * @param out,          the PDF file path.
     * @param bmpAllPages,  export all pages or not,
     * @param bUseVector,   use vector mode for charts or not.
     * @param bmpFontHigh,  bitmap font size, 20 is default
     * @param encryptPages, encrypt pdf pages.
     */
    public boolean exportToPdf(String out, boolean bmpAllPages, boolean bUseVector, int bmpFontHigh,
                               boolean encryptPages, boolean usePdfa, boolean password) {
        boolean result = false;
        Communicator communicator = getCommunicator();
        if (communicator != null)
            result = exportToPdf(communicator, out, bmpAllPages, bUseVector, bmpFontHigh,
                    encryptPages, usePdfa, password, null);
        return result;
    }

    /**
     * Exports the report read from the given data source to a PDF file.
     *
     * @param out,         the PDF file path.
     * @param bmpAllPages, export all pages or not,
     * @param bUseVector,  use vector mode for charts or not.
     * @param useBmpFont,  use bitmap font or not
     */
    public boolean exportToPdf(String datasource, String out, boolean bmpAllPages,
                               boolean bUseVector, boolean useBmpFont) {
        try {
            Communicator communicator = getCommunicator(datasource, communicatorOptions);
            boolean result = exportToPdf(communicator, out, bmpAllPages, bUseVector,
                    useBmpFont ? 20 : -1, false, false, false, null);
            communicator.clearMem();
            return result;
        } catch (IOException ex) {
            if (log.isErrorEnabled()) {
                log.error("", ex);
            }
            return false;
        }
    }

    /**
     * Exports the report read from the given data source to a PDF file.
     *
     * @param datasource,   the data source of the report.
     * @param out,          the PDF file path.
     * @param bmpAllPages,  export all pages or not,
     * @param bUseVector,   use vector mode for charts or not.
     * @param bmpFontHigh,  bitmap font size, 20 is default
     * @param encryptPages, encrypt pdf pages.
     */
    public boolean exportToPdf(String datasource, String out, boolean bmpAllPages,
                               boolean bUseVector, int bmpFontHigh, boolean encryptPages) {
        try {
            Communicator communicator = getCommunicator(datasource, communicatorOptions);
            boolean result = exportToPdf(communicator, out, bmpAllPages, bUseVector, bmpFontHigh,
                    encryptPages, false, false, null);
            communicator.clearMem();
            return result;
        } catch (IOException ex) {
            if (log.isErrorEnabled()) {
                log.error("", ex);
            }
            return false;
        }
    }

    /**
     * Exports the report read from the given data source to a PDF file.
     *
     * @param out,          the PDF file path.
     * @param bmpAllPages,  export all pages or not,
     * @param bUseVector,   use vector mode for charts or not.
     * @param bmpFontHigh,  bitmap font size, 20 is default
     * @param encryptPages, encrypt pdf pages.
     */
    public boolean exportToPdf(String datasource, String out, boolean bmpAllPages,
                               boolean bUseVector, int bmpFontHigh, boolean encryptPages, boolean usePdfa, boolean password) {
        try {
            Communicator communicator = getCommunicator(datasource, communicatorOptions);
            boolean result = exportToPdf(communicator, out, bmpAllPages, bUseVector, bmpFontHigh,
                    encryptPages, usePdfa, password, null);
            communicator.clearMem();
            return result;
        } catch (IOException ex) {
            if (log.isErrorEnabled()) {
                log.error("", ex);
            }
            return false;
        }
    }

    /**
     * Exports the given communicator's report to a PDF file. An empty 'out' is replaced by the
     * default file name with the suffix '.pdf'.
     *
     * @param out,          the PDF file path.
     * @param bmpAllPages,  export all pages or not,
     * @param bUseVector,   use vector mode for charts or not.
     * @param bmpFontHigh,  bitmap font size, 20 is default
     * @param encryptPages, encrypt pdf pages.
     */
    private boolean exportToPdf(Communicator srcCommunicator, String out, boolean bmpAllPages,
                                boolean bUseVector, int bmpFontHigh, boolean encryptPages, boolean usePdfa,
                                boolean password, String pdfOption) {
        long t0 = 0;
        // A stopped engine fails at once, before any token check, so no token bracket is opened.
        if (stopObject.isStopped()) {
            errorMessage = this.toString() + " engine be stoped.";
            return false;
        }
        if (cpuToken != null) {
            cpuToken.checkToken(this, 0, true);
            tokenState = 1;
            t0 = System.currentTimeMillis();
        }
        boolean result = false;
        try {
            // An empty out becomes the default name plus ".pdf"; the DHTML path adds no suffix.
            if (out.equals("")) {
                out = defaultFileName() + ".pdf";
            }
            running = false;

            // wait(500) releases the monitor and re-checks at least every half second even if
            // nobody calls notify. Interrupts and other exceptions from wait are ignored, and the
            // loop keeps waiting until isEngineFinished is true.
            if (!noWaitForEngine) {// wait until the engine has finished
                synchronized (srcCommunicator) {
                    while (!srcCommunicator.isEngineFinished()) {
                        try {
                            srcCommunicator.wait(500);
                        } catch (Exception e) {
                        }
                    }
                }
            }
            Communicator communicator = reLayout(srcCommunicator, true);

            ExportToPDF pdfUtil = new ExportToPDF(communicator, out, bmpAllPages, bmpFontHigh,
                    encryptPages, usePdfa, password, pdfOption);
            pdfUtil.setVectorExportChart(bUseVector);
            pdfResult = pdfUtil.publish();
            if (publishSucceeded(pdfResult)) {
                result = true;
                statusMessage = "OK";
            }
        } catch (EngineStopRuntimeException ex) {
            errorMessage = this.toString() + " engine be stoped.";
            return false;
        } catch (FileNotFoundException ex) {
            logError(ex);
        } catch (IOException ex) {
            // FileNotFoundException is an IOException, so its catch has to stay first. Only other
            // I/O failures arrive here, reported through the JET_4 resource message with the
            // exception text.
            statusMessage = JResource.getMessage("JET_4", ex.getMessage());
            if (log.isErrorEnabled()) {
                log.error("", ex);
            }
        } catch (Exception ex) {
            // Unlike the DHTML path, nothing is logged and errorMessage is not set here; only
            // statusMessage records the failure.
            if (stopObject.isStopped())
                statusMessage = "cancelled when generating pdf files";
            else
                statusMessage = "errors when generating pdf files";
        }

        if (cpuToken != null) {
            long t = System.currentTimeMillis() - t0;
            cpuToken.checkToken(this, t, false);
            tokenState = -1;
        }
        return result;
    }

    /**
     * Adds each engine parameter description whose key is missing from params. This modifies the
     * caller's table, and values it already holds win. Returns the engine's afterInitParameter
     * result. With no engine, or when that call throws, it returns false; in the throwing case the
     * exception is passed to every error listener first.
     */
    public boolean initParamsWithDesc(Hashtable params, Locale locale) throws InvalidParameterException {
        boolean bReturn = false;
        if (engine != null) {
            // add the engine's parameter descriptions that are not given
            Hashtable paramDescs = engine.getParamDescs();
            Enumeration enumData = paramDescs.keys();
            while (enumData.hasMoreElements()) {
                Object key = enumData.nextElement();
                if (!params.containsKey(key))
                    params.put(key, paramDescs.get(key));
            }
            engine.initParamsWithDesc(params, locale, paramDescOption);
            try {
                return engine.afterInitParameter(this);
            } catch (Exception oe) {
                if (errorListeners != null) {
                    for (int i = 0, n = errorListeners.size(); i < n; i++)
                        ((ThreadErrorListener) errorListeners.elementAt(i)).ThreadException(
                                Thread.currentThread(), oe);
                }
            }
        } // if
        return bReturn;
    }
}
