/*
 * Routes report print requests to one of three paths. A separate Java process handles old-style
 * printing on a 1.1.6 runtime. The java.awt.print viewer is used on a JDK 1.2 compatible runtime
 * when the old API is not requested, and the older PrintJob viewer otherwise. Most overloads only
 * fill defaults and forward to the full print or the full Communicator printInSameProcess. Job and
 * format are typed Object so callers can pass either a PrinterJob and PageFormat or a PrintJob,
 * and the chosen path casts them; errors go to a MsgBox unless the environment is headless.
 */
package jet.thinviewer.print;

import guitools.MsgBox;

import java.awt.Frame;
import java.awt.PrintJob;
import java.awt.print.PageFormat;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.util.Properties;

import jet.Env;
import jet.JViewResource;
import jet.ReportEnv;
import jet.datastream.Communicator;
import jet.ie.PJFCommunicator;
import jet.log.JRLogger;
import jet.util.HeadlessHelper;
import jet.util.TempFile;

public class JReportPrinter
{
	static private JRLogger logger = (JRLogger) JRLogger.getLogger(JReportPrinter.class.getName());
	
	public static void printInSameProcess(Frame parentFrame, String docAbsolutePath, Object printJob, boolean showPrinterSelection, Object pf, boolean valid, JReportPrintListener listener, boolean oldFlag, boolean differentThread, boolean usePageDialog)
	{
		// Forwards with a null title.
		printInSameProcess(parentFrame, docAbsolutePath, printJob, showPrinterSelection, pf, valid, listener, oldFlag, differentThread, usePageDialog, null);
	}
	public static void printInSameProcess(Frame parentFrame, String docAbsolutePath, Object printJob, boolean showPrinterSelection, Object pf, boolean valid, JReportPrintListener listener, boolean oldFlag, boolean differentThread, boolean usePageDialog, String title)
	{
		printInSameProcess(parentFrame, docAbsolutePath, printJob, showPrinterSelection, pf, valid, listener, oldFlag, differentThread, usePageDialog, title, null);
	}
    /**
     * Loads the report file into a PJFCommunicator, prints it, frees the communicator's memory and
     * deletes the file once the print call returns. An IOException skips the deletion and shows
     * the cannot-print message with the exception text.
     */
    public static void printInSameProcess(Frame parentFrame, String docAbsolutePath, Object printJob, boolean showPrinterSelection, Object pf, boolean valid, JReportPrintListener listener, boolean oldFlag, boolean differentThread, boolean usePageDialog, String title, String copies)
    {
		try
		{
			Communicator comm = new PJFCommunicator(docAbsolutePath);
			printInSameProcess(parentFrame, comm, printJob, showPrinterSelection, pf, valid, listener, oldFlag, differentThread, usePageDialog, title, copies);
			comm.clearMem();
			new File(docAbsolutePath).delete();
		}catch(IOException e){
            if(!HeadlessHelper.isHeadless())
			new MsgBox(parentFrame, JViewResource.getMessage("TV_ERROR"), JViewResource.getMessage("TV_CANNOTPRINT") + e.getMessage(), 0);
		}
    }

    public static void printInSameProcess(String docAbsolutePath, Object printJob, Object pf, JReportPrintListener listener, boolean oldFlag, boolean differentThread, boolean usePageDialog, String title, String copies)
    {
    	// Passes no frame, no printer selection and valid true, so the JDK12 path creates no
    	// progress window.
    	printInSameProcess(null, docAbsolutePath, printJob, false, pf, true, listener, oldFlag, differentThread, usePageDialog, title, copies);
    }

    public static void printInSameProcess(Frame parentFrame, Communicator comm, Object printJob, boolean showPrinterSelection, Object pf, boolean valid, JReportPrintListener listener, boolean oldFlag, boolean differentThread, boolean usePageDialog)
    {
        printInSameProcess(parentFrame, comm, printJob, showPrinterSelection, pf, valid, listener, oldFlag, differentThread, usePageDialog, null);
    }

    public static void printInSameProcess(Frame parentFrame, Communicator comm, Object printJob, boolean showPrinterSelection, Object pf, boolean valid, JReportPrintListener listener, boolean oldFlag, boolean differentThread, boolean usePageDialog, String title)
    {
        printInSameProcess(parentFrame, comm, printJob, showPrinterSelection, pf, valid, listener, oldFlag, differentThread, usePageDialog, title, null);
    }
    /**
     * The new API runs only when ReportEnv reports JDK 1.2 compatibility and oldFlag is false; a
     * non-null printJob or pf of another type then throws ClassCastException. usePageDialog
     * arrives in JReportPrintViewer_JDK12.print as its oldFlag, which enables the page dialog and
     * tiling. The older path ignores pf and listener and receives copies instead.
     */
    public static void printInSameProcess(Frame parentFrame, Communicator comm, Object printJob, boolean showPrinterSelection, Object pf, boolean valid, JReportPrintListener listener, boolean oldFlag, boolean differentThread, boolean usePageDialog, String title, String copies)
    {
        if(ReportEnv.isJDK12Compatible () && !oldFlag)
            JReportPrintViewer_JDK12.print(parentFrame, comm, (PrinterJob)printJob, showPrinterSelection, (PageFormat)pf, valid, listener, differentThread, usePageDialog, title);			
        else
            JReportPrintViewer_JDK11.print(parentFrame, comm, (PrintJob)printJob, valid, showPrinterSelection, differentThread, usePageDialog, title, copies);
    }

    public static void printInSameProcess(Communicator comm, Object printJob, Object pf, JReportPrintListener listener, boolean oldFlag, boolean differentThread, boolean usePageDialog, String title, String copies)
    {
    	
		// Same defaults as the file-path shorthand: no frame, no printer selection, valid true.
		printInSameProcess(null, comm, printJob, false, pf, true, listener, oldFlag, differentThread, usePageDialog, title, copies);
    
    }
    /**
     * Saves the report to a temporary file and launches a javaw process running JReportPrintRunner
     * on it with this JVM's class path. It returns once the process starts, without waiting for it
     * or reading its output. Each failing step shows its own warning unless headless and ends the
     * call.
     */
    public static void printInSeparateProcess(Frame parentFrame, Communicator comm){
		// Construct report file under temporary directory
        TempFile tmpFile = new TempFile(Env.temporaryPath, "print");
		String reportFile = null;
		try{
			// A RuntimeException from creating the temporary file is reported and ends the call
			// before anything is written.
			reportFile = tmpFile.createTempFile().getPath();
		}catch(RuntimeException e){
			if(!HeadlessHelper.isHeadless())
			new MsgBox(parentFrame, JViewResource.getMessage("TV_WARNING"), JViewResource.getMessage("TV_CREATEPRINTFILERR"), 0);
			return;
		}
		
		// Write report to file
		try{
			// An IOException while saving stops before any process is launched.
			comm.saveTo(reportFile);
		}catch(IOException e){
			if(!HeadlessHelper.isHeadless())
			new MsgBox(parentFrame, JViewResource.getMessage("TV_WARNING"), JViewResource.getMessage("TV_WRITEPRINTFILERR"), 0);
			return;
		}

        // Start print process.
        String cmd = "javaw";
        String runner = "jet.thinviewer.print.JReportPrintRunner";
        	
        Properties props = System.getProperties(); 
        String argument = "-classpath \""+ props.getProperty("java.class.path") +"\"";
        // This quoted string is only used for the debug log. exec receives a separate argument
        // array, so a class path with spaces needs no quoting there.
        String tmp = 
            cmd+" "+argument+" "+runner+" "+reportFile;  
		
		try{
			if(logger.isDebugEnabled())
				logger.debug("Executing print command. \n"+tmp);		
			Runtime.getRuntime().exec(new String[]{cmd, "-classpath", props.getProperty("java.class.path"), runner, reportFile});
		}catch(IOException e){
			if(!HeadlessHelper.isHeadless())
			new MsgBox(parentFrame, JViewResource.getMessage("TV_WARNING"), JViewResource.getMessage("TV_PRINTERROR"), 0);
			return;
		}
    }
	public static void printInSeparateProcess(Communicator comm){
		// Warnings get no parent frame.
		printInSeparateProcess(null, comm);
	}
	
    /**
     * Print the report.
     * @param showPrinterSelection    whether to show the printer selection dialog?
     */
    public static void print(Frame parentFrame, Communicator comm, boolean showPrinterSelection, Object pageFormat, boolean valid, boolean oldFlag)
    {
        // Passes no job or listener and false for oldPrintApi, differentThread and usePageDialog.
        print(parentFrame, comm, null, showPrinterSelection, pageFormat, valid, oldFlag, null, false, false, false);
    }
	public static void print(Frame parentFrame, Communicator comm, boolean showPrinterSelection, Object pageFormat, boolean valid, boolean oldFlag, boolean oldPrintApi)
	{
		print(parentFrame, comm, null, showPrinterSelection, pageFormat, valid, oldFlag, null, oldPrintApi, false, false);
	}	
	public static void print(Frame parentFrame, Communicator comm, boolean showPrinterSelection, Object pageFormat, boolean valid, boolean oldFlag, boolean oldPrintApi, boolean differentThread)
	{
		print(parentFrame, comm, null, showPrinterSelection, pageFormat, valid, oldFlag, null, oldPrintApi, differentThread, false);
	}
	public static void print(Frame parentFrame, Communicator comm, boolean showPrinterSelection, Object pageFormat, boolean valid, boolean oldFlag, boolean oldPrintApi, boolean differentThread, String title)
	{
		// Forwards the title with copies left null.
		print(parentFrame, comm, null, showPrinterSelection, pageFormat, valid, oldFlag, null, oldPrintApi, differentThread, false, title, null);
	}
	public static void print(Frame parentFrame, Communicator comm, boolean showPrinterSelection, Object pageFormat, boolean valid, boolean oldFlag, boolean oldPrintApi, boolean differentThread, String title, String copies)
	{
		print(parentFrame, comm, null, showPrinterSelection, pageFormat, valid, oldFlag, null, oldPrintApi, differentThread, false, title, copies);		
	}	
    public static void print(Frame parentFrame, Communicator comm, Object printJob, boolean showPrinterSelection, Object pageFormat, boolean valid, boolean oldFlag, JReportPrintListener listener)
    {
    	// Keeps the given job and listener and turns off the old API, the extra thread and the
    	// page dialog.
    	print(parentFrame, comm, printJob, showPrinterSelection, pageFormat, valid, oldFlag, listener, false, false, false);
    }
	public static void print(Frame parentFrame, Communicator comm, Object printJob, boolean showPrinterSelection, Object pageFormat, boolean valid, boolean oldFlag, JReportPrintListener listener, boolean oldPrintApi)
	{
		print(parentFrame, comm, printJob, showPrinterSelection, pageFormat, valid, oldFlag, listener, oldPrintApi, false, false);
	}	
	public static void print(Frame parentFrame, Communicator comm, Object printJob, boolean showPrinterSelection, Object pageFormat, boolean valid, boolean oldFlag, JReportPrintListener listener, boolean oldPrintApi, boolean differentThread)
	{
		print(parentFrame, comm, printJob, showPrinterSelection, pageFormat, valid, oldFlag, listener, oldPrintApi, differentThread, false);
	}
	public static void print(Frame parentFrame, Communicator comm, Object printJob, boolean showPrinterSelection, Object pageFormat, boolean valid, boolean oldFlag, JReportPrintListener listener, boolean oldPrintApi, boolean differentThread, boolean usePageDialog)
	{
		print(parentFrame, comm, printJob, showPrinterSelection, pageFormat, valid, oldFlag, listener, oldPrintApi, differentThread, usePageDialog, null);
	}
	public static void print(Frame parentFrame, Communicator comm, Object printJob, boolean showPrinterSelection, Object pageFormat, boolean valid, boolean oldFlag, JReportPrintListener listener, boolean oldPrintApi, boolean differentThread, boolean usePageDialog, String title)
	{
		print(parentFrame, comm, printJob, showPrinterSelection, pageFormat, valid, oldFlag, listener, oldPrintApi, differentThread, usePageDialog, title, null);
	}
	/**
	 * oldFlag only matters when java.version is exactly "1.1.6", where it sends the report to a
	 * separate process and every other argument except the frame is dropped. In all other cases
	 * printInSameProcess receives oldPrintApi, not oldFlag, as its oldFlag.
	 */
	public static void print(Frame parentFrame, Communicator comm, Object printJob, boolean showPrinterSelection, Object pageFormat, boolean valid, boolean oldFlag, JReportPrintListener listener, boolean oldPrintApi, boolean differentThread, boolean usePageDialog, String title, String copies)
	{
		// Get jdk version
    	boolean isJDK116 = System.getProperty("java.version").equals("1.1.6");
    	
		if(oldFlag && isJDK116)
			printInSeparateProcess(parentFrame, comm);
		else
			printInSameProcess(parentFrame, comm, printJob, showPrinterSelection, pageFormat, valid, listener, oldPrintApi, differentThread, usePageDialog, title, copies);
	}
	public static void print(Communicator comm, Object printJob, Object pageFormat, boolean oldFlag, JReportPrintListener listener, boolean oldPrintApi, boolean differentThread, boolean usePageDialog, String title, String copies)
	{
		// Passes no frame, no printer selection and valid true.
		print(null, comm, printJob, false, pageFormat, true, oldFlag, listener, oldPrintApi, differentThread, usePageDialog, title, copies);
	}
}
