/*
 * Routes a report print request to one of the JDK-specific print viewers (JDK11, JDK12, JDK14) or
 * to a separate JVM process. Most overloads only fill in defaults and funnel into two places: the
 * print overload taking foplugin, and the printInSameProcess overload taking usePrintService and
 * foplugin. From there, the usePrintService flag or an integer version picks the viewer. When a
 * JDK14 or first JDK12 attempt fails, the code falls back to the JDK12 viewer. Input is either a
 * Communicator or a data file path, which is wrapped in a PJFCommunicator and deleted once
 * printing returns normally.
 */
package jet.swingviewer.print;

import guitools.toolkit.JDebug;

import java.awt.print.PageFormat;
import javax.swing.JFrame;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.IOException;
import java.util.Properties;
import java.util.Vector;

import jet.datastream.Communicator;
import jet.ie.PJFCommunicator;
import jet.thinviewer.print.JReportPrintListener;
import jet.util.TempFile;

/**
 * Holds only static methods and keeps no state, so every call is independent.
 */
public class JReportSwingPrinter
{
	/**
	 * Entry point for a data file path; each shorter overload passes null for the next trailing
	 * string argument until the overload taking foplugin does the work.
	 */
	public static void printInSameProcess(JFrame parent, String datafile,
			Object job, boolean repage,
			Object fm, boolean isCollate, JReportPrintListener listener,
			boolean usePrintService, boolean preferXSLFO, boolean useFOPrint)
	{
		printInSameProcess(
			parent,
			datafile,
			job,
			repage,
			fm,
			isCollate,
			listener,
			usePrintService,
			preferXSLFO,
			useFOPrint,
			null);
	}
	public static void printInSameProcess(JFrame parent, String datafile,
			Object job, boolean repage,
			Object fm, boolean isCollate, JReportPrintListener listener,
			boolean usePrintService, boolean preferXSLFO, boolean useFOPrint, String printerAttribute)
	{
		
		printInSameProcess(
			parent,
			datafile,
			job,
			repage,
			fm,
			isCollate,
			listener,
			usePrintService,
			preferXSLFO,
			useFOPrint,
			printerAttribute,
			null);
	}
	public static void printInSameProcess(JFrame parent, String datafile,
			Object job, boolean repage,
			Object fm, boolean isCollate, JReportPrintListener listener,
			boolean usePrintService, 
			boolean preferXSLFO, 
			boolean useFOPrint, 
			String  printerAttribute,
			String  foplugin)
	{
		try{ 	
			// Any IOException raised in this block skips the remaining steps, including deleting
			// the file, and goes to the error dialog.
			PJFCommunicator pjf = new PJFCommunicator(datafile);
			printInSameProcess(
				parent,
				pjf,
				job,
				repage,
				fm,
				isCollate,
				listener,
				usePrintService,
				preferXSLFO,
				useFOPrint,
				printerAttribute,
				foplugin
				);
			// Frees the communicator's memory, then deletes the data file; both run only after the
			// print call returns without throwing.
			pjf.clearMem();
			new File(datafile).delete();
		}
		catch(java.io.IOException e){
			// In a headless environment no dialog is shown and the error is dropped silently.
			if( !jet.util.HeadlessHelper.isHeadless() ){
				javax.swing.JOptionPane.showMessageDialog(parent, jet.JViewResource.getMessage("TV_CANNOTPRINT")+e.getMessage(), jet.JViewResource.getMessage("TV_ERROR"), javax.swing.JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	/**
	 * Same overload chain as the file-path version, but for data that is already loaded; it ends
	 * in the overload taking usePrintService and foplugin.
	 */
	public static void printInSameProcess(JFrame parent, Communicator data,
			Object job, boolean repage,
			Object fm, boolean isCollate, JReportPrintListener listener,
			boolean usePrintService, boolean preferXSLFO, boolean useFOPrint)
	{
		printInSameProcess(
			parent,
			data,
			job,
			repage,
			fm,
			isCollate,
			listener,
			usePrintService,
			preferXSLFO,
			useFOPrint,
			null);
	}
	public static void printInSameProcess(JFrame parent, Communicator data,
			Object job, boolean repage,
			Object fm, boolean isCollate, JReportPrintListener listener,
			boolean usePrintService, boolean preferXSLFO, boolean useFOPrint, String printerAttribute)
	{
		
		printInSameProcess(
			parent,
			data,
			job,
			repage,
			fm,
			isCollate,
			listener,
			usePrintService,
			preferXSLFO,
			useFOPrint,
			printerAttribute,
			null);
	}	

	/**
	 * When usePrintService is false, job is cast to PrinterJob and fm to PageFormat for the JDK12
	 * viewer; when true, job is cast to java.awt.PrintJob for the JDK11 viewer and fm and listener
	 * are not used.
	 */
	public static void printInSameProcess(JFrame parent, Communicator data,
			Object job, boolean repage,
			Object fm, boolean isCollate, JReportPrintListener listener,
			boolean usePrintService, 
			boolean preferXSLFO, 
			boolean useFOPrint,
			String  printerAttribute,
			String  foplugin)
	{
		// 不使用打印服务时用JDK12的打印方法，失败时直接用JDK12打印
		if( !usePrintService ){
			// Tries the JDK12 viewer through version 1 with null printerAttribute and foplugin and
			// an empty pj14fo vector; any exception, including NoSuchPrintAttributeException,
			// leads to the fallback below.
			try{
				printInSameProcess(
					parent,
					data,
					job,
					repage,
					fm,
					isCollate,
					listener,
					1,
					preferXSLFO,
					useFOPrint,
					null,
					new Vector(),
					null);
			}
			catch(Exception e){
				// The fallback prints again through JDK12 with the original printerAttribute, then
				// prints the stack trace of the first failure.
				JReportSwingPrintViewer_JDK12.print(
					parent,
					data,
					(PrinterJob) job,
					repage,
					(PageFormat) fm,
					isCollate,
					listener,
					preferXSLFO,
					useFOPrint,
					printerAttribute);
				e.printStackTrace();				
			}
			// Keeps the JDK11 path below from also printing.
			return;
		}
		
		// 其他情况使用jdk11的打印方法
		JReportSwingPrintViewer_JDK11.print(
			parent,
			data,
			(java.awt.PrintJob) job,
			isCollate,
			repage,
			preferXSLFO,
			useFOPrint,
			printerAttribute,
			foplugin);
	}
	/**
	 * version selects the viewer: 0 is JDK11, 1 is JDK12, 2 is JDK14 with JDK12 fallback; any
	 * other value matches no case and prints nothing.
	 */
	public static void printInSameProcess(JFrame parent, Communicator data,
			Object job, boolean repage,
			Object fm, boolean isCollate, JReportPrintListener listener,
			int version,
			boolean useFOPrint, 
			boolean preferXSLFO,
			String  printerAttribute,
			java.util.Vector pj14fo,
			String	foplugin)
	throws NoSuchPrintAttributeException
	{
		switch(version)
		{
			// JDK11
			case 0:
				JReportSwingPrintViewer_JDK11.print(
					parent,
					data,
					(java.awt.PrintJob) job,
					isCollate,
					repage,
					useFOPrint,
					preferXSLFO,
					printerAttribute,
					foplugin);
				break;
			// JDK12
			case 1:
				JReportSwingPrintViewer_JDK12.print(
					parent,
					data,
					(PrinterJob) job,
					repage,
					(PageFormat) fm,
					isCollate,
					listener,
					useFOPrint,
					preferXSLFO,
					printerAttribute);
				break;
			// JDK14
			case 2:
				try{
					// Example: java.version "1.3.1" fails this check and prints through JDK12,
					// while "1.4.2" goes to JDK14.
					if( isJDK14())
					{
						JReportSwingPrintViewer_JDK14.print(
						parent,
						data,
						(PrinterJob) job,
						repage,
						(PageFormat) fm,
						isCollate,
						listener,
						useFOPrint,
						printerAttribute,
						pj14fo,
						foplugin);						
					}
					else{
						JReportSwingPrintViewer_JDK12.print(
							parent,
							data,
							(PrinterJob) job,
							repage,
							(PageFormat) fm,
							isCollate,
							listener,
							useFOPrint,
							preferXSLFO,
							printerAttribute);
					}
				}
				catch(NoClassDefFoundError e){
					// Reached when the JDK14 viewer or a class it needs cannot be loaded at
					// runtime; the same arguments are then printed through JDK12.
					JReportSwingPrintViewer_JDK12.print(
							parent,
							data,
							(PrinterJob) job,
							repage,
							(PageFormat) fm,
							isCollate,
							listener,
							useFOPrint,
							preferXSLFO,
							printerAttribute);
				}
				break;
		}
	}
	/**
	 * 判断jdk版本是否不低于 1.4
	 * @return boolean 
	 */
	public static boolean isJDK14(){
		String ver = System.getProperty("java.version");
		// If the property contains the word "version", everything before it is dropped before
		// comparing.
		int index = ver.indexOf("version");
		if (index != -1) {
			ver = ver.substring(index);
		}
		// This is a plain character-by-character string comparison: "1.3.1" gives false; "1.4.2"
		// and "1.8.0_202" give true; "11.0.2" gives true because '1' sorts after '.' at the second
		// character.
		if (ver.compareTo("1.4.0") < 0) {
			return false;
		}
		return true;
	}
	
	/**
	 * Writes the data to a temp file, then starts javaw on the current class path with the file
	 * path as its only argument; it returns right after starting the process and does not wait for
	 * it.
	 */
	public static void printInSeparateProcess(JFrame parent, Communicator data)	{
		Object frame = null;
	
		// 把要打印的数据存成临时文件
		TempFile tempfile = new TempFile(jet.Env.temporaryPath,"print");
		String thinpg;
		try{
			thinpg = tempfile.createTempFile().getPath();
		}
		catch(RuntimeException re){
			if( !jet.util.HeadlessHelper.isHeadless() ){
				javax.swing.JOptionPane.showMessageDialog(parent, jet.JViewResource.getMessage("TV_CREATEPRINTFILERR"), jet.JViewResource.getMessage("TV_WARNING"), javax.swing.JOptionPane.ERROR_MESSAGE);
			}
			return;
		}
		
		try{
			 // The new process can only see the data through this file, so a failed save stops
			 // before anything is launched.
			 data.saveTo(thinpg);
		}
		catch(IOException ie){
			if( !jet.util.HeadlessHelper.isHeadless() ){
				javax.swing.JOptionPane.showMessageDialog(parent, jet.JViewResource.getMessage("TV_WRITEPRINTFILERR"), jet.JViewResource.getMessage("TV_WARNING"), javax.swing.JOptionPane.ERROR_MESSAGE);
			}
			return;
		}
		
		// 用javaw在新进程中运行打印程序
		String javaexe = "javaw";
		String mainclass  = "jet.swingviewer.JReportSwingPrintRunner";

		Properties props = System.getProperties();
		// 用property设置ClassPath
		String classpath = "-classpath \"" + props.getProperty("java.class.path")+"\"";

		// Built only for the debug log; exec passes the arguments as an array, so a class path or
		// temp path containing spaces stays a single argument.
		String commandString = javaexe + " " + classpath + " " + mainclass +" "+ thinpg;
		try{
			JDebug.OUTMSG("Print","jet.swingviewer.JReportSwingPrinter","Executing print command. \n"+commandString,1);
			// javaw is found by name through the system path; if it cannot be started, the
			// IOException shows the print error.
			Runtime.getRuntime().exec(new String[]{javaexe, "-classpath", props.getProperty("java.class.path"), mainclass, thinpg});
		}
		catch (IOException e){
			if( !jet.util.HeadlessHelper.isHeadless() ){
				javax.swing.JOptionPane.showMessageDialog(parent, jet.JViewResource.getMessage("TV_PRINTERROR"), jet.JViewResource.getMessage("TV_WARNING"), javax.swing.JOptionPane.ERROR_MESSAGE);
			}
			return;
		}
	}
	
	/**
	 * The shorter print overloads pass null for job and listener and false for missing flags; all
	 * of them end in the overload taking foplugin.
	 */
	public static void print(JFrame parent, Communicator data,
			   boolean repage, Object fm,
		       boolean isCollate, boolean useFOPrint){
		print(parent, data, null,
			  repage, fm, isCollate, useFOPrint, null,false,false,false);
	}
	
	public static void print(JFrame parent, Communicator data,
			boolean repage, Object fm,
			boolean isCollate, boolean useFOPrint, boolean thinclient){
		print(parent, data, null,
			  repage, fm, isCollate, useFOPrint, null,thinclient,false,false);
	}
	
	// JDK14的打印方式，找不到所需的类时改用JDK12打印
	public static void printJDK14(JFrame parent, Communicator data,
			boolean repage, boolean isCollate, 
			JReportPrintListener listener, boolean usePrintService, String printerAttribute,
			Vector pj14fo, Vector printFnckeys, String foplugin) throws NoSuchPrintAttributeException
	{
		// Falls back to JDK12 only when a class for the JDK14 path is missing, passing repage as
		// true and no job, page format or listener; usePrintService, pj14fo and printFnckeys are
		// not used there. NoSuchPrintAttributeException propagates to the caller.
		try {
			JReportSwingPrintViewer_JDK14.print_JDK14(
					parent, data, repage, isCollate, listener, usePrintService, printerAttribute,
					pj14fo, printFnckeys, foplugin);
		} catch(NoClassDefFoundError e){
			JReportSwingPrintViewer_JDK12.print(
					parent,
					data,
					null,
					true,
					null,
					isCollate,
					null,
					false,
					true,
					printerAttribute);
		}
	}
	
	public static void print(JFrame parent, Communicator data,
			   boolean repage, Object fm,
		       boolean isCollate, boolean useFOPrint, boolean preferXSLFO, boolean thinclient){
		print(parent, data, null,
			  repage, fm, isCollate, useFOPrint, null, preferXSLFO,thinclient,false);
	}
	public static void print(JFrame parent, Communicator data,
			   boolean repage, Object fm,
		       boolean isCollate, boolean useFOPrint, boolean preferXSLFO, boolean thinclient, String  printerAttribute ){
		print(parent,data,null,repage,fm,isCollate, useFOPrint, null, preferXSLFO,thinclient,false,printerAttribute,null);
	}
	
	public static void print(JFrame parent, Communicator data,
			boolean repage, Object fm,
			boolean isCollate, boolean useFOPrint, boolean preferXSLFO, boolean thinclient, String  printerAttribute, String foplugin){
		print(parent,data,null,repage,fm,isCollate, useFOPrint, null, preferXSLFO,thinclient,false,printerAttribute,foplugin);
	}
	public static void print(JFrame parent, Communicator data,
			   Object job, boolean repage, Object fm,
		       boolean isCollate, boolean useFOPrint, JReportPrintListener listener){
		print(parent, data, job,
			  repage, fm, isCollate, useFOPrint, listener, false,false,false);
	}
	
	public static void print(JFrame parent, Communicator data,
			   Object job, boolean repage, Object fm,
		       boolean isCollate, boolean useFOPrint, JReportPrintListener listener, boolean thinclient){
		print(parent, data, job,
			  repage, fm, isCollate, useFOPrint, listener, thinclient,false,false);
	}
	
	public static void print(JFrame parent, Communicator data,
			   Object job, boolean repage, Object fm,
		       boolean isCollate, boolean useFOPrint, JReportPrintListener listener,
		       boolean preferXSLFO, boolean thinclient){
		print(parent, data, job,
			  repage, fm, isCollate, useFOPrint, listener, preferXSLFO,thinclient,false);
	}
	
	public static void print(JFrame parent, Communicator data,
			   Object job, boolean repage, Object fm,
		       boolean isCollate, boolean useFOPrint, JReportPrintListener listener,
		       boolean preferXSLFO, boolean thinclient, boolean isServerPrinting){
		print(parent, data, job, repage, fm,isCollate, useFOPrint,
			listener, preferXSLFO, thinclient,isServerPrinting,null);
	}
	
	public static void print(JFrame parent, Communicator data,
			   Object job, boolean repage, Object fm,
		       boolean isCollate, boolean useFOPrint, JReportPrintListener listener,
		       boolean preferXSLFO, boolean thinclient, boolean isServerPrinting, 
		       String printerAttribute){
		print(	parent,
				data,
				job,
				repage,
				fm,
				isCollate,
				useFOPrint,
				listener,
				preferXSLFO,
				thinclient,
				isServerPrinting,
				printerAttribute,
				null);
		}
	public static void print(JFrame parent, Communicator data,
			   Object job, boolean repage, Object fm,
		       boolean isCollate, boolean useFOPrint, JReportPrintListener listener,
		       boolean preferXSLFO, boolean thinclient, boolean isServerPrinting, 
		       String printerAttribute, String foplugin){
		
		// Exact string match only, so "1.1.6" takes the separate-process path and "1.1.8" does
		// not.
		boolean jdk110 = System.getProperty("java.version").equals("1.1.6");
		
		// 在JDK 1.1.6下用单独的进程打印
		if(useFOPrint && jdk110){
			printInSeparateProcess(parent, data);
			return;
		}
		// thinclient is passed as usePrintService, so true selects the JDK11 viewer and false the
		// JDK12 route.
		JReportSwingPrinter.printInSameProcess(	parent,
												data,
												job,
												repage,
												fm,
												isCollate,
												listener,
												thinclient,
												preferXSLFO,
												useFOPrint,
												printerAttribute,
												foplugin);
	}
	
}
