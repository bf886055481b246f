package jet.bean;
import java.awt.Frame;
import java.io.Externalizable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import javax.swing.JFrame;
import jet.JResource;
import jet.connect.DbBuffer;
import jet.controls.JetObject;
import jet.datastream.Communicator;
import jet.exception.EngineStopRuntimeException;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.log.JRLogger;
import jet.report.JetRptDataSource;
import jet.report.JetRptQueryComponent;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSection;
import jet.report.JetRptSubReport;
import jet.report.pdf.itext.ExportToPDF;
import jet.rptengine.EngineListener;
import jet.rptengine.EngineListener1;
import jet.rptengine.ExportFinishListener;
import jet.rptengine.FinishedListener;
import jet.rptengine.JReportEngine;
import jet.server.api.engine.ReportEngine;
import jet.thinviewer.print.JReportPrintListener;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.util.CPUToken;
import jet.util.EngineExecuter;
import jet.util.EngineRuntimeInfo;
import jet.util.LocaleUtil;
import jet.util.RuntimeInfo;
import jet.util.StopObject;
import jet.util.ThreadErrorListener;
import jet.util.TreeIterater;
import jet.util.tokenChecker;
import org.apache.log4j.Category;

/**
 * <code>JREngine</code> runs reports and exports their results, for example
 * to PDF or RST files.
 */

public class JREngine implements Externalizable,
                          JReportPrintListener,
                          EngineListener1,
                          EngineExecuter,
                          FinishedListener,
                          ExportFinishListener,
                          tokenChecker,
                          ReportEngine
{
    private static String defaultLocale;
    
    private static String defaultEncoding;
	
    private static JRLogger logger;

    // current report name
    private String reportName = ""; //$NON-NLS-1$

    // engine running flag
    private boolean running = false;

    // engine error message
    private String errorMessage = "No Report Load"; //$NON-NLS-1$

    // engine stop message
    private String stopMessage = ""; //$NON-NLS-1$

    private boolean rebuildFlag = false;

    // print status message
    private String statusMessage = "No print job"; //$NON-NLS-1$

    private Thread engineThread = null;

    private Frame frame;

    private JFrame dialogFrame = null;

    private SheetContainer sheetContainer;

    private boolean printTimeEnabled = false;

    private boolean usernameEnabled = false;

    private boolean loaded = false;

    // built-in engine
    private JReportEngine reportEngine = null;

    // engine listeners
    private Vector engineListeners;

    private String finishedListenerName = null;
    private String listenerName = null;
    private String referParamName = null;
    private String referedParams = null;
    private boolean newTree = false;

    private JetUUniverse universe = null;

    // engine locale
    private Locale locale = Locale.getDefault();

    // output encoding
    private String encoding = defaultEncoding;

    private String pendingClassName;

    private boolean clearMem;

    private int[] reportIndexes;

    // cpu token checker
    static CPUToken cpuToken;

    // token state: -1 none, 1 held while exporting
    private int tokenState = -1;

    // instance id
    int instanceId;

    private StopObject stopObject;

    private boolean busy = false;
    
    private DbBuffer dbBuffer;
    
    private String namedWherePortion = null;

    private JetRptReportPanel reportPanel = null;

    private RuntimeInfo runtimeInfo = new EngineRuntimeInfo();

    Hashtable detailsFields = null;
	
	/**
	 * This function is to export current report to a pdf file with default
	 * setting.
	 * @param fileName The filename of the report.
	 * @param outStream The OutputStream of the pdf file.
	 * @return <code>true</code> if succeed to export; otherwise, return
	 * <code>false</code>.
	 */
	public boolean exportToPdf(String fileName, OutputStream outStream)
	{
		try
		{
			// A communicator built from a file name belongs to this call alone. It is cleared
			// after the export, and a failure to build it is logged and returns false.
			Communicator communicator = getCommunicator(fileName, reportIndexes);
			boolean result = exportToPdf(communicator, outStream, false, false, 20, false, false, null);
			communicator.clearMem();
			return result;
		}
		catch (IOException e)
		{
            if (logger.isErrorEnabled())
            {
                ((Category) logger).error("", e); //$NON-NLS-1$
            }
		}
		return false;
	}

    /**
     * This function is to export current report to a pdf file with default
     * setting.
     * @param outStream The OutputStream of the pdf file.
     * @return <code>true</code> if succeed to export; otherwise, return
     * <code>false</code>.
     */
    public boolean exportToPdf(OutputStream outStream)
    {
        boolean result = false;
		// The current report's communicator is used and left in memory. With no current
		// communicator, the result is false.
		Communicator communicator = getCommunicator();
		if (communicator != null) {
			result = exportToPdf(communicator, outStream, false, false, 20,
					false, false, null);
		}
        return result;
    }

    /**
     * This function is to export current report to a pdf file with default
     * setting.
     * @param outStream The OutputStream of the pdf file.
     * @param pdfBookmark Add bookmarks automatically or not. <code>true</code>
     * meant adding bookmarks automatically; <code>false</code> meant not.
     * @return <code>true</code> if succeed to export; otherwise, return
     * <code>false</code>.
     */
    public boolean exportToPdf(OutputStream outStream, boolean pdfBookmark)
    {
        boolean result = false;
		Communicator communicator = getCommunicator();
		if (communicator != null) {
			result = exportToPdf(communicator, outStream, pdfBookmark, false,
					20, false, false, null);
		}
        return result;
    }

    /**
     * This function is to export the given report to a pdf file.
     * @param fileName The file name of the report.
     * @param outStream The OutputStream of the pdf file.
     * @param pdfBookmark Add bookmarks automatically or not.
     * @return <code>true</code> if succeed to export; otherwise, return
     * <code>false</code>.
     */
    public boolean exportToPdf(String fileName, OutputStream outStream, boolean pdfBookmark)
    {
        try
        {
            // A communicator built from a file name belongs to this call alone. It is cleared
            // after the export, and a failure to build it is logged and returns false.
            Communicator communicator = getCommunicator(fileName, reportIndexes);
            boolean result = exportToPdf(communicator, outStream, pdfBookmark, false, 20, false, false, null);
            communicator.clearMem();
            return result;
        }
        catch (IOException e)
        {
            if (logger.isErrorEnabled())
            {
                ((Category) logger).error("", e); //$NON-NLS-1$
            }
        }
        return false;
    }

    /**
     * This function is to export current report to a pdf file with default
     * setting.
     * @param outStream The OutputStream of the pdf file.
     * @param pdfBookmark Add bookmarks automatically or not. <code>true</code>
     * meant adding bookmarks automatically; <code>false</code> meant not.
     * @param vectorExportChart Export chart as vector or as bitmap
     * @return <code>true</code> if succeed to export; otherwise, return
     * <code>false</code>.
     */
    public boolean exportToPdf(OutputStream outStream, 
                               boolean pdfBookmark, boolean vectorExportChart)
    {
        boolean result = false;
		Communicator communicator = getCommunicator();
		if (communicator != null)
		{
			result = exportToPdf(communicator, outStream, pdfBookmark,
					vectorExportChart, 20, false, false, null);
		}
        return result;
    }

    public boolean exportToPdf(String fileName, OutputStream outStream,
                               boolean pdfBookmark, boolean vectorExportChart)
    {
        try
        {
            // A communicator built from a file name belongs to this call alone. It is cleared
            // after the export, and a failure to build it is logged and returns false.
            Communicator communicator = getCommunicator(fileName, reportIndexes);
            boolean result = exportToPdf(communicator, outStream, pdfBookmark,
                                         vectorExportChart, 20, false, false, null);
            communicator.clearMem();
            return result;
        }
        catch (IOException e)
        {
            if (logger.isErrorEnabled())
            {
                ((Category) logger).error("", e); //$NON-NLS-1$
            }
        }
        return false;
    }

    public boolean exportToPdf(OutputStream outStream, boolean pdfBookmark,
                               boolean vectorExportChart, boolean resample)
    {
        boolean result = false;
		Communicator communicator = getCommunicator();
		if (communicator != null)
		{
			result = exportToPdf(communicator, outStream, pdfBookmark,
					vectorExportChart, resample ? 20 : -1, false, false, null);
		}
        return result;
    }

    /**
     * This function is to export the given report to a pdf file.
     * @param templeteName The file name of the report.
     * @param outStream The OutputStream of the pdf file.
     * @param pdfBookmark Add bookmarks automatically or not. <code>true</code>
     * meant adding bookmarks automatically; <code>false</code> meant not.
     * @param vectorExportChart Export chart as vector or as bitmap
     * @param resample <code>true</code> uses a resample percent of 20,
     * <code>false</code> passes -1.
     * @return <code>true</code> if succeed to export; otherwise, return
     * <code>false</code>.
     */
    public boolean exportToPdf(String templeteName, OutputStream outStream,
                               boolean pdfBookmark, 
                               boolean vectorExportChart, boolean resample)
    {
        try
        {
            Communicator communicator = getCommunicator(templeteName, reportIndexes);
            boolean result = exportToPdf(communicator,
                                         outStream,
                                         pdfBookmark,
                                         vectorExportChart,
                                         resample ? 20 : -1,
                                         false,
                                         false, 
                                         null);
            communicator.clearMem();
            return result;
        }
        catch (IOException e)
        {
            if (logger.isErrorEnabled())
            {
                ((Category) logger).error("", e); //$NON-NLS-1$
            }
        }
        return false;
    }

    /**
     * This function is to export interface to a pdf file with some setting.
     * @param outStream The OutputStream of the pdf file.
     * @param pdfBookmark Add bookmarks automatically or not. <code>true</code>
     * meant adding bookmarks automatically; <code>false</code> meant not.
     * @param vectorExportChart Export chart as vector or as bitmap
     * @param precentRes Resample low-resolution precent of bitmap.
     * @param bmLowResolution Create low-resolution bitmap.
     * @return <code>true</code> if succeed to export; otherwise, return
     * <code>false</code>.
     */
    public boolean exportToPdf(OutputStream outStream, boolean pdfBookmark,
                               boolean vectorExportChart, int precentRes,
                               boolean bmLowResolution)
    {
        boolean result = false;
		Communicator communicator = getCommunicator();
		if (communicator != null)
		{
			result = exportToPdf(communicator, outStream, pdfBookmark,
					vectorExportChart, precentRes, bmLowResolution, false, null);
		}
        return result;
    }

    public void setEncoding(String _encoding)
    {
    	// A null encoding is ignored and the previous value is kept.
    	if (_encoding != null)
    	{
    		this.encoding = _encoding;
    	}
    }
	
    public static String getDefaultEncoding()
    {
        return defaultEncoding;
    }
    
    public static void setDefaultEncoding(String defaultEncoding)
    {
        JREngine.defaultEncoding = defaultEncoding;
    }

    
    public boolean exportToPdf(String fileName, OutputStream output, boolean bookmark,
            boolean exportChartAsVector, int percentRes,
            boolean useLowBitMap)
    {
        try
        {
            Communicator communicator = getCommunicator(fileName, reportIndexes);
            boolean result = exportToPdf(communicator,
                                         output,
                                         bookmark,
                                         exportChartAsVector,
                                         percentRes,
                                         useLowBitMap,
                                         false, 
                                         null);
            communicator.clearMem();
            return result;
        }
        catch (IOException e)
        {
            if (logger.isErrorEnabled())
            {
                ((Category) logger).error("", e); //$NON-NLS-1$
            }
        }
        return false;
    }
    
    public boolean exportToPdf(String fileName, OutputStream output, boolean bookmark,
            boolean exportChartAsVector, int percentRes,
            boolean useLowBitMap, boolean encrypt)
    {
        try
        {
            Communicator communicator = getCommunicator(fileName, reportIndexes);
            boolean result = exportToPdf(communicator, output, bookmark,
                    exportChartAsVector, percentRes,
                    useLowBitMap, encrypt, null);
            communicator.clearMem();
            return result;
        }
        catch (IOException e)
        {
            if (logger.isErrorEnabled())
            {
                ((Category) logger).error("", e); //$NON-NLS-1$
            }
        }
        return false;
    }

    public boolean exportToPdf(OutputStream output, boolean bookmark,
            boolean exportChartAsVector, int percentRes,
            boolean useLowBitMap, boolean encrypt)
    {
    	boolean ret = false;
    	Communicator communicator = getCommunicator();
    	if(communicator != null)
    	{
    		ret = exportToPdf(communicator, output, bookmark,
                   exportChartAsVector, percentRes,
                   useLowBitMap, encrypt, null);
    	}
    	return ret;
    }

    public boolean exportToPdf(String fileName, OutputStream output, boolean bookmark,
            boolean exportChartAsVector, int percentRes,
            boolean useLowBitMap, boolean encrypt, String pwd)
    {
        try
        {
            Communicator communicator = getCommunicator(fileName, reportIndexes);
            boolean result = exportToPdf(communicator, output, bookmark,
                                         exportChartAsVector, percentRes,
                                         useLowBitMap, encrypt, pwd);
            communicator.clearMem();
            return result;
        }
        catch (IOException e)
        {
            if (logger.isErrorEnabled())
            {
                ((Category) logger).error("", e); //$NON-NLS-1$
            }
        }
        return false;
    }

    public boolean exportToPdf(OutputStream output, boolean bookmark,
            boolean exportChartAsVector, int percentRes,
            boolean useLowBitMap, boolean encrypt, String pwd)
    {
    	boolean ret = false;
    	Communicator communicator = getCommunicator();
    	if(communicator != null)
    	{
    		ret = exportToPdf(communicator, output, bookmark,
                   exportChartAsVector, percentRes,
                   useLowBitMap, encrypt, pwd);
    	}
    	return ret;
    }

    /**
     * This function is to set locale.
     * @param locale  The locale.
     */
    public void setLocale( Locale locale )
    {
        this.locale = locale;
        // Without a built engine, the locale is only stored here.
        if( reportEngine != null )
        {
            reportEngine.setLocale( locale );
        }
    }
    
    /**
     * This function is to set locale.
     * @param localeName  The locale name.
     */
    public void setLocale( String localeName )
    {
        // Without a built engine, the locale is only stored here.
        this.locale = LocaleUtil.getLocalebyId( localeName );
        if( reportEngine != null )
        {
            reportEngine.setLocale( locale );
        }
    }

    /**
     * This function is to set locale.
     * @param language 	   The country language value.
     * @param country      The country value.
     */
    public void setLocale( String language , String country )
    {
        // Without a built engine, the locale is only stored here.
        this.locale = new Locale( language , country );
        if( reportEngine != null )
        {
            reportEngine.setLocale( locale );
        }
    }
    
    /**
     * This function is to get the locale.
     * @return The locale.
     */
    public Locale getLocale()
    {
        return this.locale;
    }
    
    /**
     * This function is to get default locale.
     * @return The default locale.
     */
    public static String getDefaultLocale()
    {
        return defaultLocale;
    }
    
    /**
     * This function is to set default locale.
     * @param defaultLocale The default locale.
     */
    public static void setDefaultLocale( String defaultLocale )
    {
        JREngine.defaultLocale = defaultLocale;
    }
    
    //====================================================================

    /**
     * Set the sheet container.
     */
    public void setSheetContainer( SheetContainer sContainer )
    {
        sheetContainer = sContainer;
    }
    
    //====================================================================

    /**
     * Add listener to report engine.
     */
    public void addEngineListener( EngineListener engineListener )
    {
        if( engineListeners == null )
        {
            // The list is created only when the first listener arrives.
            engineListeners = new Vector( 3 );
        }
        // Listeners are compared with equals(), so adding the same listener twice registers it
        // once.
        if( !engineListeners.contains( engineListener ) )
        {
            engineListeners.addElement( engineListener );
        }
    }

    // Waits for the engine to finish unless clearMem is set, then relayouts
    // the communicator and publishes it as PDF.
    private boolean exportToPdf(Communicator communicator, OutputStream outStream, boolean pdfBookmark,
                                boolean vectorExportChart, int precentRes, boolean bmLowResolution,
                                boolean encrypt, String pwd)
    {
        // A null stream returns false before the stop check and before any token is taken or any
        // state changes.
        if (outStream == null)
        {
            return false;
        }
        boolean result;
        long startTime = 0;

		// A stopped engine exports nothing.
		if (stopObject.isStopped())
		{
			stopMessage = toString() + " engine be stoped."; //$NON-NLS-1$
			return false;
		}
		
        // The token is taken with a time of 0 and then given back below with the elapsed
        // milliseconds. tokenState stays 1 for that whole span.
        if (cpuToken != null)
        {
            cpuToken.checkToken(this, 0, true);
            tokenState = 1;
            startTime = System.currentTimeMillis();
        }
        
        result = false;
        try
        {
            // running is cleared before the wait and the export, so it is false while the PDF is
            // being produced.
            running = false;
            // With clearMem set, the wait is skipped and the relayout starts at once, whether or
            // not the engine has finished.
            if (!clearMem)
            {
				// Holding the communicator's monitor is required for wait(); the loop polls every
				// 500 ms, so it also notices completion if no notify ever arrives. Interruptions
				// and other exceptions from wait() are swallowed, so the only way out is the
				// engine reporting that it has finished.
				synchronized (communicator) {
					while (!communicator.isEngineFinished()) {
						try {
							communicator.wait(500);
						}
						catch (Exception e) {						
						}
					} 
				}
            }
            // The relayout may hand back a different communicator, and the PDF is built from that
            // one, not from the argument.
            communicator = reLayout(communicator, true);
            ExportToPDF pdf = new ExportToPDF(communicator,
                                              outStream,
                                              pdfBookmark,
                                              precentRes,
                                              bmLowResolution, encrypt, pwd);
            pdf.setVectorExportChart(vectorExportChart);
            pdf.publish();
            result = true;
        }
		catch (EngineStopRuntimeException e) 
		{
			stopMessage = toString() + " engine be stoped."; //$NON-NLS-1$
			return false;

		}
        catch (FileNotFoundException e)
        {
            logError(e);
        }
        catch (IOException e)
        {
            errorMessage = JResource.getMessage("JET_4", e.getMessage()); //$NON-NLS-1$
            if (logger.isErrorEnabled())
            {
                ((Category) logger).error("", e); //$NON-NLS-1$
            }
        }
        catch (Exception e)
        {
			// A general failure is reported as cancelled rather than as an error when the stop
			// object says the engine was stopped during generation.
			if (stopObject.isStopped())
			{
				errorMessage = "cancelled when generating pdf files"; //$NON-NLS-1$
			}
			else
			{
				errorMessage = "errors when generating pdf files"; //$NON-NLS-1$
			}
        }
        // The elapsed time is measured from the moment the token was taken. For example, a token
        // taken at 1000 ms and given back at 4500 ms reports 3500.
        if (cpuToken != null)
        {
            long time = System.currentTimeMillis() - startTime;
            cpuToken.checkToken(this, time, false);
            tokenState = -1;
        }
        return result;
    }

    /**
     * Rebuild communicator, used for high/low precision convert.
     * @param lowPrecisionToHigh convert mode
     * @return communicator
     */
    
    private Communicator rebuildCommunicator(boolean lowPrecisionToHigh)
    {
        Communicator ms = null;
        // The data buffer is fetched once from the engine and then kept, so later rebuilds restart
        // from the same buffered data.
        if (dbBuffer == null)
        {
            dbBuffer = reportEngine.getDataBuffer().getDbBuffer();
        }

        // Both the bean's runtime info and the engine's runtime info get the same precision, so
        // the two never disagree after a rebuild.
        runtimeInfo.setHighPrecision(lowPrecisionToHigh);
		reportEngine.getRuntimeInfo().setHighPrecision(lowPrecisionToHigh);
        // The relayout flag is on only while the engine restarts and the communicator is read. It
        // is switched off again before returning.
        reportEngine.setRelayout(true);
        reportEngine.restart(dbBuffer, 1);
        ms = getCommunicator();
        reportEngine.setRelayout(false);

        return ms;
    }

    /**
     * Ensure high precision.
     * @param c communicator
     * @return communicator
     */
    private Communicator ensureHighPrecision(Communicator c)
    {
        // A rebuild happens only when the precision has to change. When it does, the engine's
        // current communicator is returned, not c.
        if (c.getRuntimeInfo().isHighPrecision())
        {
            return c;
        }
        else
        {
            return rebuildCommunicator(true);
        }
    }

    public boolean afterRun()
    {
        boolean result = false;
        if (reportEngine != null)
        {
            try
            {
                // Without a report engine, nothing runs and the result is false.
                result = reportEngine.afterRun(this);
            }
            catch (Exception e)
            {
                // A failure in the engine is passed to every registered listener, and afterRun
                // then returns false. Each listener must also implement ThreadErrorListener, or
                // the cast throws.
                if (engineListeners != null)
                {
					int n = engineListeners.size();
					for (int i = 0; i < n; i++)
					{
						((ThreadErrorListener) engineListeners.elementAt(i)).ThreadException(
                                                              Thread.currentThread(),
                                                              e);
					}
                }
            }
        }
        return result;
    }

    /**
     * Convert to low precision.
     * @param c communicator
     * @return communicator
     */
    private Communicator toLowPrecision(Communicator c)
    {
        // Only a high-precision communicator is rebuilt; a low-precision one is returned as it is.
        if (c.getRuntimeInfo().isHighPrecision())
        {
            return rebuildCommunicator(false);
        }
        else
        {
            return c;
        }
    }
    
    public boolean saveWherePortion(String fileID, String columnName, String sqlValues)
    {
        // Any failure, including loading the universe, makes this return false.
        try
        {
            loadUniverse();
            if (universe != null)
            {
                return universe.saveWherePortion(fileID, null, columnName, sqlValues );
            }
        }
		catch ( Exception e ) {}
        return false;
    }
    
    public boolean saveWherePortion(String fileId, String controlName, Vector columns)
    {
        // Any failure, including loading the universe, makes this return false.
        try
        {
            loadUniverse();
            if (universe != null)
            {
                return universe.saveWherePortion(fileId, controlName, columns );
            }
        }
		catch ( Exception e ) {}
        return false;        
    }
    
    /**
     * @see java.lang.Object#toString()
     */
    public String toString()
    {
        // The name and instance id identify this engine in stop messages.
        return getClass().getName() + '@' + instanceId;
    }

    public boolean canSaveRSD()
    {
    	boolean result = true;
		try
		{
			// The report can be saved as RSD only if the universe and the report both load, and
			// none of the following hold for the data source: it is hierarchical, its query has
			// the SQL statement creator enabled, or the report contains a query component.
			result = loadUniverse() && prepareReport();
			if (result)
			{
                JetRptDataSource dataSource = reportPanel.getDataSource();
                String datasourceName = dataSource.sNSourceName;
                String queryName = dataSource.sNQueryName;
				JetUQueriable queriable = universe.getQueriableByResourceName(datasourceName, queryName);
				// A null queriable still passes this test, because instanceof is false for null.
				result = !(queriable instanceof JetUHierDataSource);
				if (result && queriable != null)
				{
					JetUQuery query = universe.GetQueryByResourceName(datasourceName, queryName);
					if (query != null)
					{
						result = !query.enableSQLStmtCreator.get();
					}					
				}
				if (result)
				{
					// The scan stops at the first object that fails a rule, since result is part
					// of the loop condition.
					TreeIterater iter = new TreeIterater(reportPanel, false);
					JetObject subObj = null;
					while (result && (subObj = (JetObject) iter.next()) != null)
					{
						result = !(subObj instanceof JetRptQueryComponent);
						
						if (result && subObj instanceof JetRptSubReport)
                        {
                            JetRptSubReport subReport = (JetRptSubReport) subObj;
                            String subReportName = subReport.sNReport;
                            String parent = reportPanel.getPath();
                            // Sub-report names are resolved against the main report's directory.
                            // Only one level of sub-reports is checked here; deeper ones are not
                            // followed.
                            File sFile = new File(parent, subReportName);
                            JetRptReportPanel subReportPanel = (JetRptReportPanel) (new LoaderNoCache(sFile.getParent(), sFile
                                    .getName())).loadNoInit();
                            dataSource = subReportPanel.getDataSource();
                            datasourceName = dataSource.sNSourceName;
                            queryName = dataSource.sNQueryName;
                            
                            queriable = universe.getQueriableByResourceName(datasourceName, queryName);
                            result = !(queriable instanceof JetUHierDataSource);
                            
                            if (result)
                            {
                                JetUQuery query = universe.GetQueryByResourceName(datasourceName, queryName);
                                if (query != null)
                                {
                                    result = !query.enableSQLStmtCreator.get();
                                }                                    
                            }
							
							if (result)
							{
								TreeIterater it = new TreeIterater(subReportPanel, false);
								JetObject subSubObj = null;
								while (result && (subSubObj = (JetObject) it.next()) != null)
								{
									result = !(subSubObj instanceof JetRptQueryComponent);
								}
							}
								
						}
					}
				}
			}
		}
		catch (Exception e)
		{
            // An exception leaves result at whatever value it held when the failure happened.
            if (logger.isErrorEnabled())
            {
                ((Category) logger).error( "" , e ); //$NON-NLS-1$
            }
		}
    	return result;
    }

    private Hashtable buildDataSourceMap()
	{
		Hashtable map = new Hashtable();
		Vector v = null;
		// Each key maps to a result-file query URL built from the path of the first File in its
		// vector. Keys with a null or empty vector are left out, and a null detailsFields gives an
		// empty map.
		if (detailsFields != null)
		{
			Enumeration e = detailsFields.keys();
			while (e.hasMoreElements())
			{
				Object key = e.nextElement();
				v = (Vector) detailsFields.get(key);
				if (v != null && v.size() > 0)
				{
					map.put(key, "jrquery:/jet.universe.resultfile.UResultFileResultSet;" + ((File) v.get(0)).getPath()); //$NON-NLS-1$
				}
			}
			return map;
		}
		return map;
	}
	
    private void collectSubReportPanels( JetRptReportPanel rptPanel, Vector subReportpanels , String path )
    throws Exception
    {
        Enumeration enumer = rptPanel.getSections().elements();
        while( enumer.hasMoreElements() )
        {
            Vector subReports = getSubReports((JetRptSection) enumer.nextElement() );
            collectReportPanels(subReportpanels, subReports , path);
        }
    }

    private Vector getSubReports( JetRptSection section ) throws Exception
    {
        Vector subReports = new Vector();
        Vector componentPanels = section.getChildren();
        int i = componentPanels.size();
        // Children are scanned from the last one back, so sub-reports come out in reverse child
        // order.
        while (--i >= 0)
        {
            Object object = componentPanels.elementAt(i);
            if (object instanceof JetRptSubReport)
            {
                subReports.addElement(object);
            }
        }
        return subReports;
    }

    void collectReportPanels( Vector reportpanels , Vector hash , String path )
    throws Exception
    {
        int k = hash.size();
        while( --k >=0 )
        {
            JetRptSubReport subReport = (JetRptSubReport) hash.elementAt(k);
            String rptName = subReport.sNReport;
            // The path is joined directly to the sub-report name, so it must already end with a
            // separator.
            String subReportName = path + rptName;
            JetRptReportPanel rptpanel = (JetRptReportPanel) new ReportLoader(subReportName).loadNoInit();
            // contains() relies on equals(), so a panel equal to one already listed is added only
            // once. Its own sub-reports are still collected again.
            if ( !reportpanels.contains( rptpanel ))
            {
            	reportpanels.add(rptpanel);
            }
            // This recursion descends through every level of nested sub-reports.
            collectSubReportPanels(rptpanel, reportpanels, path);
        }
	}

    /**
     * Sets the named where portion.
     * @param whereName the named where portion
     */
    public void setNamedWherePortion( String whereName )
    {
        this.namedWherePortion = whereName;
    }

	public boolean exportToRst(String fileName, String rstFile)
	{
		boolean result = false;
		try
		{
            // The communicator built for this file is cleared after writing, and a failure to
            // build it returns false.
            Communicator communicator = getCommunicator(fileName, reportIndexes);
			result = writeRst(communicator, rstFile);
			communicator.clearMem();
		}
		catch (IOException e)
		{
            if (logger.isErrorEnabled())
            {
                ((Category) logger).error("", e); //$NON-NLS-1$
            }
		}
		return result;
    }
    
    /**
     * Export the current report result to an rst file.
	 *<pre>{@code
		jetEngine.exportToRst("D:\\saleinfo.rst"); 
	 * }</pre>
     * @param rstFile File to store exported report contents 
     * @return Success or not
     */
    public boolean exportToRst(String rstFile)
    {
        boolean result = false;
		// The current report's communicator is written and left in memory. With no current
		// communicator, the result is false.
		Communicator communicator = getCommunicator();
		if (communicator != null)
		{
			result = writeRst(communicator, rstFile);
		}
        return result;
    }

    /**
     * Modify the where portion of the current report's query.
     */
    public boolean modifyWherePortion( String fileName, String newState )
    {
    	try
		{
    		// A failure to load the universe is ignored here; only a null universe stops the
    		// change.
    		loadUniverse();
		}
		catch (Exception e) {		
		}
        
    	if( universe != null )
		{             
			String queryName = ""; //$NON-NLS-1$
            String resName = ""; //$NON-NLS-1$
            
			// If no report is set, or the report cannot be read, empty query and resource names
			// are passed on to the universe.
			if( reportName != null && !reportName.equals("") ) //$NON-NLS-1$
			{
			    try
				{
					JetRptReportPanel loader = (JetRptReportPanel) (new ReportLoader(reportName)).loadNoInit();
                    JetRptDataSource dataSource = loader.getDataSource();
					queryName = dataSource.sNQueryName;
					resName = dataSource.sNSourceName;
				}
				catch (ReadFailureException e)
                {
                    if (logger.isErrorEnabled())
                    {
                        ((Category) logger).error("", e); //$NON-NLS-1$
                    }
                    // A report that cannot be read also clears the running flag and records an
                    // error message, but the change is still attempted.
                    running = false;
                    errorMessage = "Error: Cannot open the report \"" + reportName + "\"!"; //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
            return universe.modifyWherePortion(fileName, resName, queryName, newState);
		}
		
		return false; 
	}

    /**
     * Modify the where portion of the current report's query.
     */
    public boolean modifyWherePortion( String fileName, Vector newState )
    {
    	try
		{
    		// A failure to load the universe is ignored here; only a null universe stops the
    		// change.
    		loadUniverse();
		}
		catch (Exception e) {		
		}
        
    	if( universe != null )
		{             
			String queryName = ""; //$NON-NLS-1$
            String resName = ""; //$NON-NLS-1$
            
			// If no report is set, or the report cannot be read, empty query and resource names
			// are passed on to the universe.
			if( reportName != null && !reportName.equals("") ) //$NON-NLS-1$
			{
			    try
				{
					JetRptReportPanel loader = (JetRptReportPanel) (new ReportLoader(reportName)).loadNoInit();
                    JetRptDataSource dataSource = loader.getDataSource();
					queryName = dataSource.sNQueryName;
					resName = dataSource.sNSourceName;
				}
				catch (ReadFailureException e)
                {
                    if (logger.isErrorEnabled())
                    {
                        ((Category) logger).error("", e); //$NON-NLS-1$
                    }
                    // A report that cannot be read also clears the running flag and records an
                    // error message, but the change is still attempted.
                    running = false;
                    errorMessage = "Error: Cannot open the report \"" + reportName + "\"!"; //$NON-NLS-1$ //$NON-NLS-2$
				}
			}
            return universe.modifyWherePortion(fileName, resName, queryName, newState);
		}
		
		return false; 
        
    }

	/**
	 * Set the connection parameters; empty strings are stored as
	 * <code>null</code>.
	 */
	public void setConnection(String connectionName, String userName,
			String password, String tableName, boolean ignoreError)
	{
		if (connectionName != null && connectionName.length() == 0)
		{
			connectionName = null;
		}
        
		if (userName != null && userName.length() == 0)
		{
			userName = null;
		}
        
		if (password != null && password.length() == 0)
		{
			password = null;
		}
        
		if( tableName != null && tableName.length() == 0 )
		{
			tableName = null;
		}
		
        // The parameters are stored after the empty-to-null conversion, so only non-empty values
        // or null ever reach these fields.
        this.finishedListenerName = connectionName;
        this.listenerName = userName;
        this.referParamName = password;
        this.referedParams = tableName;
        this.newTree = ignoreError;
	}
    
}
