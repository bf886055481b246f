/*
 * Swing panel that shows a report result and lets a host program drive it through status strings,
 * page navigation, export and print calls. runReport loads a result from one source: a pending
 * communicator, an input stream, a random-access input or the file at reportPath. It first
 * discards any earlier result with exit, then builds a viewer inside a JReportRunnerViewerHolder
 * sized from page 0. The two scrollbars then shift the holder, and the optional button bar pages
 * through it. The current communicator is the state shared by print and by most export methods, so
 * they do nothing or return false until a load succeeds. Outcomes come back as the status and
 * printStatus strings, which getStatus and getPrintStatus hand out once and then reset.
 */
package jet.bean;

import com.lowagie.text.DocumentException;

import guitools.DefaultButton;
import guitools.toolkit.Unit;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ComponentEvent;
import java.io.Externalizable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.io.OutputStreamWriter;
import java.sql.Date;
import java.sql.Time;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollBar;

import jet.Env;
import jet.JResource;
import jet.datastream.Communicator;
import jet.datastream.DataStream;
import jet.export.text.NormalText;
import jet.export.text.SDFText;
import jet.export.xml.ExportToXML;
import jet.ie.PJFCommunicator;
import jet.log.JRLogger;
import jet.log.JRPatternLayout;
import jet.ps.PSTransfer;
import jet.report.html.ExportToDhtml;
import jet.report.html.ExportToDhtml1;
import jet.report.html.ExportToHtml;
import jet.report.html.ExportToHtml1;
import jet.report.pdf.itext.ExportToPDF;
import jet.report.rtf.ExportToRtf;
import jet.report.xls.ExportToXls1;
import jet.report.xls.ExportToXlsBiff8;
import jet.swingviewer.print.JReportSwingPrintViewer_JDK12;
import jet.swingviewer.print.JReportSwingPrintViewer_JDK14;
import jet.swingviewer.print.JReportSwingPrinter;
import jet.swingviewer.print.NoSuchPrintAttributeException;
import jet.thinviewer.ClickActionListener;
import jet.thinviewer.JReportRunnerViewerHolder;
import jet.thinviewer.JReportViewer;
import jet.thinviewer.print.JReportPrintListener;
import jet.thinviewer.print.JReportPrinter;
import jet.util.AwtTreeIterater;
import jet.util.FontSets;
import jet.util.RandomInputable;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.FileAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

/**
 * Panel that holds the result viewer. It listens to its own scrollbars, its navigation buttons and
 * print progress, and serializes itself as its size plus the report path and load flag.
 */
public class JRResultViewer extends JPanel implements AdjustmentListener, JReportPrintListener, Externalizable, ActionListener {

	// Show info/error level switch
	public final static int vOff = 0;
	/**
	 * vDebug and vError are bit flags tested with a mask in setShowInfoLevel, so they can be
	 * combined; vOff sets neither bit.
	 */
	public final static int vDebug = 1;
	public final static int vError = 4;

	// Page orientation constant
	public final static int LANDSCAPE = 0;
	public final static int PORTRAIT = 1;

	// Browser Flag
	public final static int IE = 0;
	public final static int NETSCAPE = 1;

	// If the report result file name is empty, then no report load
	private String reportPath = "";
	// If no report load, then loadedReport is "no", if load report OK,
	// then loadedReport is the name of the report result file,
	// otherwise it keeps its previous value.
	private String loadedReport = "no";

	// If show the four buttons or not
	private boolean showButton = false;

	// Can be called just once for a new status
	private boolean promptPending = false;

	/**
	 * Result of the last load or export: "OK", "Busy", "Export ok!", "Error!", a message, or
	 * possibly null when an exception had no message; read through getStatus.
	 */
	private String status = "No report load";
	/**
	 * Set once getPrintStatus has handed out a final print status, so the next call resets
	 * printStatus; print calls clear it before starting a job.
	 */
	private boolean printStatusRead = false;
	private String printStatus = "No print job";

	/**
	 * Only read by exit, which waits for it to finish before releasing the communicator.
	 */
	private Thread loadThread = null;
	/**
	 * Both scrollbars start with a maximum of 0 and are rescaled by loadReport and zoom to the
	 * page size in pixels.
	 */
	private JScrollBar horizontalScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
	private JScrollBar verticalScrollBar = new JScrollBar(JScrollBar.VERTICAL);

	// Four buttons are used to page navigation
	private DefaultButton firstButton;
	private DefaultButton prevButton;
	private DefaultButton nextButton;
	private DefaultButton lastButton;

	// Viewer holder is used to contain the result viewer
	private JReportRunnerViewerHolder viewerHolder = null;

	// Data stream communicator
	private Communicator communicator = null;
	/**
	 * Set by setCommunicator and only consumed by runReport, which installs it when it differs
	 * from the current communicator.
	 */
	private Communicator pendingCommunicator = null;

	/**
	 * Static fallback owner for print dialogs when the panel has no Frame ancestor; created once
	 * and shared by every instance.
	 */
	private static Frame defaultFrame = null;
	/**
	 * Static owner frame for the Swing print paths, created on first use and shared by every
	 * instance.
	 */
	private static JFrame printFrame = null;

	/**
	 * These four vectors hold whatever the most recent export of that kind returned; they stay
	 * null until such an export has run.
	 */
	private Vector htmlFiles;
	private Vector xlsFiles;
	private Vector rtfFiles;
	private Vector xmlFiles;
	
	/**
	 * Created lazily on the first addClickActionListener call; the listeners are copied into each
	 * new viewer when a report loads.
	 */
	private Vector clickActionListeners = null;
	private RandomInputable randomInput = null;
	/**
	 * Cached orientation from the last getPageOrientation call that had a communicator; -1 until
	 * then.
	 */
	private int pageOrientation = -1;
	/**
	 * Source that runReport uses when no new communicator is pending; ignoreCase is passed along
	 * to PJFCommunicator.
	 */
	private InputStream inputStream;
	private boolean ignoreCase = false;
	private boolean scrollbarsShown = true;
	
	private static JRLogger logger = (JRLogger)JRLogger.getLogger( JRResultViewer.class.getName() );
	
	// Button panel
	private JPanel buttonPanel = null;
	
	//------------------------------------------------------------
	// Constructors
	//------------------------------------------------------------
	// Construct JRResultViewer without button
	public JRResultViewer(){
		// Initial size; getPreferredSize returns the current size, so this is what a layout sees
		// until the host resizes the panel.
		setSize( 100, 150 );
		setLayout( new BorderLayout() );
		
		add( horizontalScrollBar, BorderLayout.SOUTH );
		add( verticalScrollBar, BorderLayout.EAST );
		
		// With a maximum of 0 the bars have no range until a report is loaded.
		horizontalScrollBar.setMaximum( 0 );
		verticalScrollBar.setMaximum( 0 );
		// Enabling component events routes resize events to processEvent without registering a
		// listener.
		enableEvents( AWTEvent.COMPONENT_EVENT_MASK );
	}

	// Construct JRResultViewer with button
	public JRResultViewer( boolean showButtons ){
		// Runs the no-argument constructor first so the scrollbars and BorderLayout exist before
		// the button panel goes into NORTH.
		this();
			
		if (showButtons){
			// The panel is kept in the buttonPanel field so setShowButton can reuse it. With a
			// null layout, each button is placed by its own bounds.
			showButton = true;
			buttonPanel = new ButtonJPanel();
			buttonPanel.setSize(200, 30);
			buttonPanel.setLayout(null);

			firstButton = new DefaultButton("<<");
			firstButton.setBounds(10, 5, 30, 20);
			firstButton.setActionCommand("first page");
			firstButton.addActionListener(this);
			firstButton.setEnabled(false);
			buttonPanel.add(firstButton);

			prevButton = new DefaultButton("|<");
			prevButton.setBounds(45, 5, 30, 20);
			prevButton.setActionCommand("prev page");
			prevButton.addActionListener(this);
			prevButton.setEnabled(false);
			buttonPanel.add(prevButton);

			nextButton = new DefaultButton(">|");
			nextButton.setBounds(80, 5, 30, 20);
			nextButton.setActionCommand("next page");
			nextButton.addActionListener(this);
			nextButton.setEnabled(false);
			buttonPanel.add(nextButton);

			lastButton = new DefaultButton(">>");
			lastButton.setBounds(115, 5, 30, 20);
			lastButton.setActionCommand("last page");
			lastButton.addActionListener(this);
			lastButton.setEnabled(false);
			buttonPanel.add(lastButton);
			add( buttonPanel, BorderLayout.NORTH );
		}
	}
	
	//------------------------------------------------------------
	// Add/Set methods
	//------------------------------------------------------------
	// Add the ClickActionListener to viewer holder
	public void addClickActionListener(ClickActionListener listener){
		// Listeners reach only viewers built by later loads, because loadReport copies this list
		// when it creates the viewer; a listener added after a load does not reach the current
		// viewer.
		if (clickActionListeners == null) 
			clickActionListeners = new Vector(3);
		  clickActionListeners.addElement(listener);
	}

	// Set the path of report result file
	// If this method is called, the option of run report should be set up
	public void setReportName(String reportName){
        // Only stores the path and loads nothing. A name that differs only in case is ignored, so
        // "A.RST" after "a.rst" keeps "a.rst".
        if (!reportName.equalsIgnoreCase(reportPath)){
            reportPath = reportName;
		}
	}
	
	// Set the run report option
	// if loadReport is "no", the report will not be run
	public void setLoadReport(String loadReport){
	    // Any value other than "no" (in any case) runs the report at once. loadedReport takes that
	    // value only if the load leaves status as "OK", and otherwise keeps its earlier value.
	    if (loadReport.equalsIgnoreCase("no")) {
            loadedReport = loadReport;
	    } else {
			runReport();
            // The null check is needed because a failed load can set status to an exception
            // message that is null.
            if (status != null && status.equals("OK"))
				loadedReport = loadReport;
		}
	}
	
	/**
	 * Takes effect on the next runReport, where a pending new communicator still takes priority
	 * over the stream.
	 */
	public void setInputStream(InputStream aStream, boolean ignoreCase) {
		inputStream = aStream;
		this.ignoreCase = ignoreCase;
	}
	
	/**
	 * Used by runReport only when no new communicator is pending and no input stream is set.
	 */
	public void setRandomInput(RandomInputable rand) {
		randomInput = rand;
	}

	// Set the current communicator for viewer holder
	public void setCommunicator(Communicator comu){
		// Nothing happens until runReport. If this is the same object as the current communicator,
		// runReport falls through to the stream, random-input or file sources instead.
		pendingCommunicator = comu;
	}

	// Set the temporary files path.
	public void setTempPath( String temporaryPath ){
		// Writes the global Env path, so all viewers share it. A trailing separator is added when
		// missing, so "/tmp" becomes "/tmp/".
		Env.temporaryPath = temporaryPath;
		if (!Env.temporaryPath.endsWith(File.separator))
			Env.temporaryPath += File.separator;
		if (logger.isDebugEnabled())
			logger.debug("Trace info \ntemporaryPath is "+Env.temporaryPath);
	}

	// Get the temporary files path.
	public String getTempPath(){
		return Env.temporaryPath;
	}
	
	/**
	 * Also a global Env setting shared by every viewer in the process.
	 */
	public void setHomePath(String h) {
	    Env.homePath = h;
	}

	// Call error and debug trace method
	public void setShowInfoLevel(int detail){
		// The debug bit is tested first, so detail 5 (both bits) gives DEBUG, 4 gives ERROR, and 0
		// gives FATAL on the root logger.
		if ((detail&vDebug) == vDebug)
			Logger.getRootLogger().setLevel(Level.DEBUG);
		else if ((detail&vError) == vError)
			Logger.getRootLogger().setLevel(Level.ERROR);
		else
			Logger.getRootLogger().setLevel(Level.FATAL);

		PatternLayout layout = new JRPatternLayout();
		layout.setConversionPattern(JRPatternLayout.DEF_PATTERN);
		ConsoleAppender console = new ConsoleAppender(layout);
		// Each call adds one more console appender to the root logger without removing existing
		// ones; setLogFile, by contrast, clears them first.
		Logger.getRootLogger().addAppender(console);
	}
	
	/**
	 * Returns false only when the log file cannot be opened. BasicConfigurator runs first so the
	 * root logger is configured before its appenders are replaced.
	 */
	public boolean setLogFile(String logFile) {
	    boolean validity = true;

	    FileAppender controlLog = null;
	    PatternLayout layout = null;

	    /*
	    * StartUp and configure the log4j package
	    * by default, the appenders will be sent to System.out
	    */
	    BasicConfigurator.configure();

	    // A null name sends everything at DEBUG level to the console only and always succeeds.
	    if (logFile == null) {
		Logger.getRoot().setLevel(Level.DEBUG);

		layout = new JRPatternLayout();
	    layout.setConversionPattern(JRPatternLayout.DEF_PATTERN);
		ConsoleAppender console = new ConsoleAppender(layout);
		Logger.getRootLogger().removeAllAppenders();
		Logger.getRootLogger().addAppender(console);
			
		return validity;
	    }
	    
	    // An empty name means "JReport.log" in the working directory. A path that does not end
	    // with its own file name, such as "logs/" whose name is "logs", is treated as a directory
	    // and becomes "logs" + separator + "JReport.log".
	    if (logFile.equals("")){
		    logFile = "JReport.log";
	    } else if ( !logFile.endsWith(new File(logFile).getName())) {
	        logFile = resolveDirectory(logFile) + File.separator  + "JReport.log";
	    }
	    
	    //get the root Logger
	    try {
		Logger.getRoot().setLevel(Level.DEBUG);

		layout = new JRPatternLayout();
	    layout.setConversionPattern(JRPatternLayout.DEF_PATTERN);

		// The third argument opens the file in append mode, so earlier runs' entries are kept.
		controlLog = new FileAppender(layout, logFile, true);

		Logger.getRootLogger().removeAllAppenders();
		Logger.getRootLogger().addAppender(controlLog);
	    }
	    catch (IOException ioe) {
			logger.error("", ioe);
	        validity = false;
	    }
		return validity;
	}

	// Show or hide the scrollbars.
	public void setScrollbars(boolean value){
		// The parent check keeps the bars from being added twice or removed when absent; both bars
		// are always added or removed together.
		scrollbarsShown = value;
		if (scrollbarsShown) {
			if (horizontalScrollBar.getParent() == null) {
				add(horizontalScrollBar, BorderLayout.SOUTH);
				add(verticalScrollBar, BorderLayout.EAST);
			}
		} else {
			if (horizontalScrollBar.getParent() != null) {
				remove( horizontalScrollBar );
				remove( verticalScrollBar );
			}
		}
	}

	// Get whether show scrollbars or not.
	public boolean getScrollbars(){
		return scrollbarsShown;
	}

	// Set whether show button or not.
	public void setShowButton(boolean b){
		showButton = b;
		
		if (showButton){
			// The panel and buttons are built once and reused on later calls, with the same
			// geometry and action commands as the showButtons constructor.
			if (buttonPanel == null) {
				buttonPanel = new ButtonJPanel();
				buttonPanel.setSize(200, 30);
				buttonPanel.setLayout(null);

				firstButton = new DefaultButton("<<");
				firstButton.setBounds(10, 5, 30, 20);
				firstButton.setActionCommand("first page");
				firstButton.addActionListener(this);
				firstButton.setEnabled(false);
				buttonPanel.add(firstButton);

				prevButton = new DefaultButton("|<");
				prevButton.setBounds(45, 5, 30, 20);
				prevButton.setActionCommand("prev page");
				prevButton.addActionListener(this);
				prevButton.setEnabled(false);
				buttonPanel.add(prevButton);

				nextButton = new DefaultButton(">|");
				nextButton.setBounds(80, 5, 30, 20);
				nextButton.setActionCommand("next page");
				nextButton.addActionListener(this);
				nextButton.setEnabled(false);
				buttonPanel.add(nextButton);

				lastButton = new DefaultButton(">>");
				lastButton.setBounds(115, 5, 30, 20);
				lastButton.setActionCommand("last page");
				lastButton.addActionListener(this);
				lastButton.setEnabled(false);
				buttonPanel.add(lastButton);
			}
			// The panel is added again each time the bar is shown, and removed but kept when
			// hidden.
			add(buttonPanel, BorderLayout.NORTH);
		} else if (buttonPanel != null) {
			remove(buttonPanel);
		}

		// Lays the panel out again at once so the center area grows or shrinks with the button
		// bar.
		doLayout();
	}
	
	//------------------------------------------------------------
	// Overide/impletement methods
	//------------------------------------------------------------
	// AdjustmentListener interface
	public void adjustmentValueChanged(AdjustmentEvent e) {
		// Scroll values become negative offsets, so a horizontal value of 120 shifts the page 120
		// pixels left. loadReport adds this listener, so it only fires once viewerHolder exists.
		viewerHolder.scrolls(-horizontalScrollBar.getValue(), -verticalScrollBar.getValue());
	}

	/**
	 * A zero minimum lets containers shrink the panel freely.
	 */
	public Dimension getMinimumSize() {
		return new java.awt.Dimension(0, 0);
	}

	/**
	 * Reports the current size as the preferred size, so layouts keep whatever size setSize or
	 * readExternal gave.
	 */
	public Dimension getPreferredSize() {
		return getSize();
	}

	// exit prevent instance memory leak and clear memory.
	// Please call the method before to abandom the instance!
	public void exit(){
		// Does nothing while no communicator is set. Otherwise it waits for loadThread, unloads
		// the global font cache, clears the communicator and removes the holder. Every load path
		// calls this before installing a new communicator. Exceptions are logged, not rethrown.
		try {
			if (communicator != null) {
				if (loadThread != null) {
					try {
						// The join blocks the calling thread until the load thread ends.
						loadThread.join();
					} catch (InterruptedException ex) {
						if (logger.isErrorEnabled()) {
							logger.error("", ex);
						}
					}
				}
				// FontSets is global, so this unloads fonts for the whole process, not just this
				// viewer.
				FontSets.unloadAllFonts();

				// The communicator is cleared before the holder, and both fields end up null so a
				// later runReport starts fresh.
				communicator.clearMem();
				communicator = null;
				
				AwtTreeIterater.clearAwtTree(viewerHolder);
				remove(viewerHolder);
				if (viewerHolder != null)
					viewerHolder.clearMem();
				viewerHolder = null;
			}
		} catch (Exception e) {
			if (logger.isErrorEnabled()) {
				logger.error("", e);
			}
		}
	}

	// Load report, if it exists, into runner viewer holder
	public void runReport(){
		// Get current date and time
		if (logger.isDebugEnabled()) {
			long time = System.currentTimeMillis();
			Date datePart = new Date(time);
			Time timePart = new Time(time);
			logger.debug("Trace info \ncurrent date:"+datePart+", current time:"+timePart);
		}

		// Sources are tried in fixed priority: a pending communicator that differs from the
		// current one, then inputStream, then randomInput, then the file at reportPath. Only the
		// first available one is used, and promptPending is cleared so getStatus reports this
		// run's outcome.
		promptPending = false;
		status = "Busy";

		// If set communicator, use the communicator to load report
		if (pendingCommunicator != null && pendingCommunicator != communicator){
			// The old result is released before the new communicator replaces it; after that the
			// pending object is also the current one.
			exit();
			communicator = pendingCommunicator;
			try {
				loadReport(communicator);
				status = "OK";
				repaint();
			} catch (Exception e) {
				// On failure the exception message becomes status. It may be null, and getStatus
				// turns null into an empty string.
				status = e.getMessage();
				if (logger.isErrorEnabled())
					logger.error("", e);
			}
		} else if (inputStream != null) {
			try {
				// The stream helper sets status to "Busy", replaces the communicator and leaves
				// status "OK" on success.
				loadReport(inputStream);
			} catch (Exception e) {
				if (logger.isErrorEnabled())
					logger.error("", e);
				status = e.getMessage();
				if (logger.isDebugEnabled())
					logger.debug("Trace info \nError: Load viewer from InputStream error!");
			}
		} else if (randomInput != null) {
			try {
				loadReport(randomInput);
			} catch (Exception e) {
				if (logger.isErrorEnabled())
					logger.error("", e);
				status = e.getMessage();
				if (logger.isDebugEnabled())
					logger.debug("Trace info \nError: Load viewer from RandomInputable error!");
			}
		} else {
			// Fallback when no other source is set: reportPath must name an existing file,
			// otherwise status gets an error message and the current result stays.
			File file = new File(reportPath);
			if (file.exists()){
				try {
					exit();
					if (logger.isDebugEnabled())
						logger.debug("Trace info \nBefore loading communicator.");
					// Calling exit first means a failure here leaves no report loaded, rather than
					// the previous one.
					communicator = new PJFCommunicator(reportPath);
					loadReport(communicator);
				} catch (Exception e) {
					status = e.getMessage();
					if (logger.isErrorEnabled())
						logger.error("", e);
				} 
				repaint();
			} else {
				// The message quotes the path, so an empty reportPath gives a message with empty
				// quotes.
				status = "Cannot open the report result file \"" + reportPath + "\"!";
			}
		}
	}

	// Handle the four buttons action event
	public void actionPerformed(ActionEvent e){
		// Commands match the strings set on the four buttons; any other command is ignored.
		String arg = e.getActionCommand();
		if (arg.equals("first page")){
			firstPage();
		} else if (arg.equals("last page")){
            lastPage();
		} else if (arg.equals("next page")){
            nextPage();
		} else if (arg.equals("prev page")){
            prevPage();
		}
	}
	
	// The component process.
	protected void processEvent(AWTEvent event){
		// The default processing runs first, then a resize updates the scrollbars only after a
		// report is loaded.
		super.processEvent(event);
		if (event.getID() == ComponentEvent.COMPONENT_RESIZED && viewerHolder != null){
			Dimension d = getSize();

			// Resetting each value to itself re-clamps it against the new visible amount, so a
			// thumb past the end after enlarging the panel is pulled back in range.
			horizontalScrollBar.setVisibleAmount(d.width);
			horizontalScrollBar.setValue(horizontalScrollBar.getValue());

			verticalScrollBar.setVisibleAmount(d.height);
			verticalScrollBar.setValue(verticalScrollBar.getValue());

			// Arrow clicks move a tenth of the visible size, so a 640-pixel wide panel scrolls 64
			// pixels per click.
			horizontalScrollBar.setUnitIncrement(d.width/10);
			verticalScrollBar.setUnitIncrement(d.height/10);
			viewerHolder.scrolls(-horizontalScrollBar.getValue(), -verticalScrollBar.getValue());
		}
	}

	// Implement the Externalizable interface
	// writeExternal method is used to serialize this viewer.
	public void writeExternal(ObjectOutput out) throws IOException{
		// Writes width, height, reportPath and loadedReport in that order; readExternal must read
		// them in the same order.
		out.writeObject(new Integer(getSize().width));
		out.writeObject(new Integer(getSize().height));
		out.writeObject(reportPath);
		out.writeObject(loadedReport);
	}

	// readExternal method is used to deserialize this viewer.
	public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException{
		// Java evaluates arguments left to right, so the first Integer read becomes the width and
		// the second the height.
		this.setSize(((Integer)in.readObject()).intValue(), ((Integer)in.readObject()).intValue());
        reportPath = (String)in.readObject();
		// Restoring the load flag through setLoadReport reloads the report from reportPath unless
		// the stored flag is "no". A fresh instance has no communicator, stream or random input,
		// so runReport takes the file branch.
		setLoadReport((String)in.readObject());
	}

	//------------------------------------------------------------
	// Get method
	//------------------------------------------------------------
	// Get the current report name
	public String getReportName(){
		return reportPath;
	}

	// The function get the loadedStatus flag for the user to
	// know if the page load successfully or not
	public String getLoadReport(){
		return loadedReport;
	}

	// Get the information of prompt, can be used only for one time to
	// call for one information.
	public String getStatus(){
		// Each status is returned once. After a load, the first call returns "OK" and sets
		// promptPending, and the next call resets status to "No report load" and returns that.
		if (promptPending){
			status = "No report load";
			promptPending = false;
		}
		
		// A null status, such as from an exception without a message, is returned as "" and still
		// counts as read.
		if (status == null){
			if (logger.isDebugEnabled())
				logger.debug("Trace info \nPrompt info is a null string");
			status = "";
			promptPending = true;
		} else if (!status.equals("No Report Load")){
			// When "No Report Load" returned, don't set this
			// to true, otherwise it will be set to false
			// in the next getStatus() call and the user
			// cannot see "No Report Load" message.
			promptPending = true;
		}
			
		return status;
	}

	/**
	 * Same one-shot pattern as getStatus, except that "Busy" is never marked read, so callers keep
	 * getting "Busy" until printEnd changes it.
	 */
	public String getPrintStatus(){
		if (printStatusRead) {
			printStatus = "No report load";
			printStatusRead = false;
		}

		// Any non-Busy value, such as "Ok" from printEnd or "printing", is returned once before
		// the reset to "No report load".
		if (!printStatus.equals("Busy"))
			printStatusRead = true;
		return printStatus;
	}

	// Mark the print status as printing
	public void setPrintStatus(){
		// Called by the print methods when a progress dialog or super size is requested, before
		// the job starts.
		printStatus = "printing";
	}

	// Get whether show buttons or not.
	public boolean isShowButton(){
		return showButton;
	}

	// Get whether show scrollbars or not.
	public boolean hasScrollbars(){
		return scrollbarsShown;
	}

	// Return current page number
	public int getCurrentPageNumber(){
		// Page numbers come from the holder; -1 means no report is loaded.
		if (viewerHolder != null)
			return viewerHolder.getCurrentPageNumber();
		return -1;
	}

	// Return total page number
	public int getTotalPageNumber(){
		if (viewerHolder != null)
			return viewerHolder.getTotalPageNumber();
		return -1;
	}

	// Assume, all pages have same size.
	public int getPageOrientation(){
		// Only page 0 is checked. Its page area decides: wider than tall gives LANDSCAPE, and a
		// square or taller page gives PORTRAIT.
		if (communicator != null) {
			DataStream dataStream = (DataStream)communicator.getDataStream(0);
			Rectangle rect = dataStream.getPageArea();
			if (rect.width > rect.height)
				pageOrientation = LANDSCAPE;
			else
				pageOrientation = PORTRAIT;
		}
		// Without a communicator this returns the last computed value, or -1 if none was ever
		// computed.
		return pageOrientation;
	}
	
	// get all found printers
	// return Vector type
	public static Vector getAllPrinters(){
		Vector v = new Vector();
		String[] printers = JReportSwingPrintViewer_JDK14.getAvailablePrinter();
		// Printer names are only copied into the result on a runtime that passes
		// isJDK14Compatible; otherwise the vector stays empty.
		if (isJDK14Compatible()){
			for (int i = 0; i < printers.length; i++)
				v.add(printers[i]);
			return v;
		}
		return v;
	}
	
	// return all MediaTray list
	public static Vector getAllMediaTray(String printerName) throws NoSuchPrintAttributeException {
		Vector v = new Vector();
		// Returns an empty vector on runtimes older than 1.4 instead of querying the printer.
		if (isJDK14Compatible()){
			return JReportSwingPrintViewer_JDK14.getAvailableMediaTray(printerName);
		}
		return v;
	}
	
	/**
	 * Returns the file list from the most recent HTML or DHTML export, or null if none has run.
	 */
	public Vector getAllHtmlFile(){
		return htmlFiles;
	}

	public Vector getAllRtfFile(){
		return rtfFiles;
	}

	public Vector getAllXlsFile(){
		return xlsFiles;
	}

	public Vector getAllXMLFile() {
		return xmlFiles;
	}

	// Save the report result file to a location chosen by the user.
	public String saveAs(){
		// Returns "OK" on success, an error string on failure, and "No report load" when the panel
		// has no Frame ancestor or the dialog is cancelled.
		String result = "No report load";
		Component parent;
		// Walks up the parent chain to the nearest Frame, which the modal FileDialog needs as its
		// owner.
		for(parent = getParent(); parent != null && !(parent instanceof Frame); parent = parent.getParent());
		if (parent != null) {
			FileDialog dialog = new FileDialog((Frame)parent, "Save As...", FileDialog.SAVE);
			dialog.setFile("*.rst");
			dialog.show();
			String file = dialog.getFile();
			String directory = dialog.getDirectory();
			// A null file name means the user cancelled the dialog.
			if (file == null)
				return result;
			try {
				// Copies the file at reportPath one character at a time, regardless of which
				// source actually loaded the viewer.
				InputStreamReader reader = new FileReader(reportPath);
				OutputStreamWriter writer = new FileWriter(directory + file);
				int c;
				while ((c = reader.read()) != -1)
					writer.write(c);
				reader.close();
				writer.close();
				return "OK";
			} catch (FileNotFoundException ex) {
				result = "Error: can not open file " + reportPath;
				if (logger.isErrorEnabled())
					logger.error("", ex);
			} catch (IOException ex) {
				result = "Error: can not save file " + directory + file;
				if (logger.isErrorEnabled())
					logger.error("", ex);
			}
		}
		return result;
	}
	//------------------------------------------------------------
	// Export methods
	//------------------------------------------------------------
	// Export the report result to an PS file.
	public boolean exportToPS( String filename ){
		// This and every export overload below need a loaded report; without a communicator they
		// return false and write nothing.
		boolean result = false;
		if (communicator != null){
			// An empty name falls back to the report's base name plus the extension, so
			// "sales.rst" becomes "sales.ps".
			if (filename.equals(""))
				filename = getReportBaseName() + ".ps";
			result = exportToPS(communicator, filename, false);
		}
		return result;
	}

	// Export the report result to an PS file.
	public boolean exportToPS( String filename, boolean showDlg){
		boolean result = false;
		if (communicator != null){
			if (filename.equals(""))
				filename = getReportBaseName() + ".ps";
			result = exportToPS(communicator, filename, showDlg);
		}
		return result;
	}

	// Export the report result to Pdf file.
	public boolean exportToPdf( String filename ){
		boolean result = false;
		if (communicator != null){
			if (filename.equals(""))
				filename = getReportBaseName() + ".pdf";
			result = exportToPdf(communicator, filename, false, false, 20, false, false, false);
		}
		return result;
	}

	// Export the report result to Pdf file as vector mode.
	public boolean exportToPdf( String filename, boolean vectorExportLine ){
		boolean result = false;
		if (communicator != null){
			if (filename.equals(""))
				filename = getReportBaseName() + ".pdf";
			result = exportToPdf(communicator, filename, vectorExportLine, false, 20, false, false, false);
		}
		return result;
	}

	// Export the report result to Pdf file as vector mode.
	public boolean exportToPdf( String filename, boolean vectorExportLine, boolean vectorExportChart){
		boolean result = false;
		if (communicator != null){
			if (filename.equals(""))
				filename = getReportBaseName() + ".pdf";
			result = exportToPdf(communicator, filename, vectorExportLine, vectorExportChart, 20, false, false, false);
		}
		return result;
	}

	// Export the report result to Pdf file as vector mode.
	public boolean exportToPdf( String filename, boolean vectorExportLine, boolean vectorExportChart, boolean passwordProtected ){
		boolean result = false;
		if (communicator != null){
			if (filename.equals(""))
				filename = getReportBaseName() + ".pdf";
			// passwordProtected selects strength 20, and false gives -1; the other PDF overloads
			// pass 20 or the caller's value.
			result = exportToPdf(communicator, filename, vectorExportLine, vectorExportChart, passwordProtected ? 20 : -1, false, false, false);
		}
		return result;
	}

	public boolean exportToPdf( String filename, boolean vectorExportLine, boolean vectorExportChart, int pdfStrength, boolean changePermission ){
		boolean result = false;
		if (communicator != null){
			if (filename.equals(""))
				filename = getReportBaseName() + ".pdf";
			result = exportToPdf(communicator, filename, vectorExportLine, vectorExportChart, pdfStrength, changePermission, false, false);
		}
		return result;
	}

	public boolean exportToPdf(String filename, boolean vectorExportLine, boolean vectorExportChart, int pdfStrength, boolean changePermission, boolean allowPrint, boolean allowViewContent) {
		boolean result = false;
		if (communicator != null) {
			if (filename.equals(""))
				filename = getReportBaseName() + ".pdf";
			result = exportToPdf(communicator, filename, vectorExportLine, vectorExportChart, pdfStrength, changePermission, allowPrint, allowViewContent);
		}
		return result;
	}

	/**
	 * producer is forwarded as the final string argument to the nine-argument private exporter.
	 */
	public boolean exportToPdf(String filename, boolean vectorExportLine, boolean vectorExportChart, int pdfStrength,boolean changePermission, boolean allowPrint, boolean allowViewContent, String producer) {
		boolean result = false;
		if (communicator != null) {
			if (filename.equals(""))
				filename = getReportBaseName() + ".pdf";
			result = exportToPdf(communicator, filename, vectorExportLine, vectorExportChart, pdfStrength, changePermission, allowPrint, allowViewContent, producer);
		}
		return result;
	}
	
	// Export the report result to RTF file.
	public boolean exportToRtf(String filename ){
		boolean result = false;
		if (communicator != null){
			if (filename.equals(""))
				filename = getReportBaseName() + ".rtf";
			result = exportToRtf(communicator, filename, false);
		}
		return result;
	}

	public boolean exportToRtf(String filename, boolean withImages){
		boolean result = false;
		if (communicator != null){
			if (filename.equals(""))
				filename = getReportBaseName() + ".rtf";
			result = exportToRtf(communicator, filename, withImages);
		}
		return result;
	}

	// Export the report result to HTML file.
	public boolean exportToHtml(String filename){
		boolean result = false;
		if (communicator != null){
			if (filename.equals(""))
				filename = getReportBaseName() + ".html";
			// Default settings: image-free ExportToHtml, data file on, IE as the browser value, no
			// data-stream images, no body encoding and resolution -1.
			result = exportToHtml(communicator, filename, false, true, false, true, true, true, IE, false, false, -1);
		}
		return result;
	}

	public boolean exportToHtml(String filename, boolean browserType, boolean exportDataFile, boolean withImages, boolean genChartXML, boolean absoluteFontSize, boolean numberAutoSeparate, int numberSeparatorChar){
		boolean result = false;
		if (communicator != null){
			if (filename.equals(""))
				filename = getReportBaseName() + ".html";
			result = exportToHtml(communicator, filename, browserType, exportDataFile, withImages, genChartXML, absoluteFontSize, numberAutoSeparate, numberSeparatorChar, false, false, -1);
		}
		return result;
	}

	public boolean exportToHtml(String filename, boolean browserType, boolean exportDataFile, boolean withImages, boolean genChartXML, boolean absoluteFontSize, boolean numberAutoSeparate, int numberSeparatorChar, boolean exportImgsAsDataStream){
		boolean result = false;
		if (communicator != null){
			if (filename.equals(""))
				filename = getReportBaseName() + ".html";
			result = exportToHtml(communicator, filename, browserType, exportDataFile, withImages, genChartXML, absoluteFontSize, numberAutoSeparate, numberSeparatorChar, exportImgsAsDataStream, false, -1);
		}
		return result;
	}

	public boolean exportToHtml(String datFile, String outFile, boolean browserType, boolean exportDataFile, boolean withImages, boolean genChartXML, boolean absoluteFontSize, boolean numberAutoSeparate, int numberSeparatorChar, boolean exportImgsAsDataStream, boolean encodeHtmlBody){
		try {
			// Works from a result file named by datFile instead of the loaded report, so it needs
			// no prior load. The temporary communicator is cleared after export.
			Communicator plainCommunicator = new PJFCommunicator(datFile);
			boolean result = exportToHtml(plainCommunicator, outFile, browserType, exportDataFile, withImages, genChartXML, absoluteFontSize, numberAutoSeparate, numberSeparatorChar, exportImgsAsDataStream, encodeHtmlBody, -1);
			// The private exporter catches its own exceptions, so this clearMem runs whether or
			// not the export succeeded.
			plainCommunicator.clearMem();
			return result;
		} catch (IOException ex) {
			if (logger.isErrorEnabled())
				logger.error("", ex);
			return false;
		}
	}

	public boolean exportToHtml(String datFile, String outFile, boolean browserType, boolean exportDataFile, boolean withImages, boolean genChartXML, boolean absoluteFontSize, boolean numberAutoSeparate, int numberSeparatorChar, boolean exportImgsAsDataStream, boolean encodeHtmlBody, int resolution){
		try {
			Communicator plainCommunicator = new PJFCommunicator(datFile);
			boolean result = exportToHtml(plainCommunicator, outFile, browserType, exportDataFile, withImages, genChartXML, absoluteFontSize, numberAutoSeparate, numberSeparatorChar, exportImgsAsDataStream, encodeHtmlBody, resolution);
			plainCommunicator.clearMem();
			return result;
		} catch (IOException ex) {
			if (logger.isErrorEnabled())
				logger.error("", ex);
			return false;
		}
	}
	
	// Export the report result to DHTML file.
	public boolean exportToDhtml(String filename){
		// Unlike the other exports, these DHTML overloads leave an empty name alone; the private
		// DHTML exporter substitutes the base name without an extension.
		boolean result = false;
		if (communicator != null){
			result = exportToDhtml(communicator, filename, false, true, false, true, true, true, IE, false, false, -1);
		}
		return result;
	}

	public boolean exportToDhtml(String filename, boolean browserType, boolean exportDataFile, boolean withImages, boolean genChartXML, boolean absoluteFontSize, boolean numberAutoSeparate, int numberSeparatorChar){
		boolean result = false;
		if (communicator != null){
			result = exportToDhtml(communicator, filename, browserType, exportDataFile, withImages, genChartXML, absoluteFontSize, numberAutoSeparate, numberSeparatorChar, false, false, -1);
		}
		return result;
	}
	
	public boolean exportToDhtml(String filename, boolean browserType, boolean exportDataFile, boolean withImages, boolean genChartXML, boolean absoluteFontSize, boolean numberAutoSeparate, int numberSeparatorChar, boolean exportImgsAsDataStream){
		boolean result = false;
		if (communicator != null){
			result = exportToDhtml(communicator, filename, browserType, exportDataFile, withImages, genChartXML, absoluteFontSize, numberAutoSeparate, numberSeparatorChar, exportImgsAsDataStream, false, -1);
		}
		return result;
	}

	public boolean exportToDhtml(String filename, boolean browserType, boolean exportDataFile, boolean withImages, boolean genChartXML, boolean absoluteFontSize, boolean numberAutoSeparate, int numberSeparatorChar, boolean exportImgsAsDataStream, boolean encodeHtmlBody){
		boolean result = false;
		if (communicator != null){
			result = exportToDhtml(communicator, filename, browserType, exportDataFile, withImages, genChartXML, absoluteFontSize, numberAutoSeparate, numberSeparatorChar, exportImgsAsDataStream, encodeHtmlBody, -1);
		}
		return result;
	}

	public boolean exportToDhtml(String filename, boolean browserType, boolean exportDataFile, boolean withImages, boolean genChartXML, boolean absoluteFontSize, boolean numberAutoSeparate, int numberSeparatorChar, boolean exportImgsAsDataStream, boolean encodeHtmlBody, int resolution){
		boolean result = false;
		if (communicator != null){
			result = exportToDhtml(communicator, filename, browserType, exportDataFile, withImages, genChartXML, absoluteFontSize, numberAutoSeparate, numberSeparatorChar, exportImgsAsDataStream, encodeHtmlBody, resolution);
		}
		return result;
	}

	public boolean exportToDhtml(String datFile, String outFile, boolean browserType, boolean exportDataFile, boolean withImages, boolean genChartXML, boolean absoluteFontSize, boolean numberAutoSeparate, int numberSeparatorChar, boolean exportImgsAsDataStream, boolean encodeHtmlBody){
		try {
			Communicator plainCommunicator = new PJFCommunicator(datFile);
			boolean result = exportToDhtml(plainCommunicator, outFile, browserType, exportDataFile, withImages, genChartXML, absoluteFontSize, numberAutoSeparate, numberSeparatorChar, exportImgsAsDataStream, encodeHtmlBody, -1);
			plainCommunicator.clearMem();
			return result;
		} catch (IOException ex) {
			if (logger.isErrorEnabled())
				logger.error("", ex);
			return false;
		}
	}
	
	// Export the report result to XLS file.
	public boolean exportToXls( String filename ){
		boolean result = false;
		if (communicator != null){
			if (filename.equals(""))
				filename = getReportBaseName() + ".xls";
			result = exportToXls(communicator, filename);
		}
		return result;
	}

	// Export the report result to XLS file.
	public boolean exportToXls(String filename, int rows){
		// Forwards with showDebugMsg false, so the ExportToXls1 exporter is used.
		return exportToXls(filename, rows, false);
	}
	
	public boolean exportToXls(String filename, int rows, boolean showDebugMsg) {
		boolean result = false;
		if (communicator != null){
			if (filename.equals(""))
				filename = getReportBaseName() + ".xls";
			// showDebugMsg also picks the exporter in the private method: true uses
			// ExportToXlsBiff8, false uses ExportToXls1 with exportUnit 0.
			result = exportToXls(communicator, filename, rows, showDebugMsg, 0);
		}
		return result;
	}
	
	public boolean exportToXls(String filename, int sheetPerPage, boolean keepPageSize, int exportUnit){
		boolean result = false;
		if (communicator != null){
			if (filename.equals(""))
				filename = getReportBaseName() + ".xls";
			result = exportToXls(communicator, filename, sheetPerPage, keepPageSize, exportUnit);
		}
		return result;
	}

	public boolean exportToXML( String filename, boolean createContentFile, String filePrefix ){
		boolean result = false;
		if (communicator != null){
			if (filename.equals(""))
				filename = getReportBaseName() + ".xml";
			result = exportToXML( communicator, filename, createContentFile, filePrefix );
		}
		return result;
	}

	public boolean exportToXML( String filename, boolean createContentFile ){
		// A null prefix is passed on to ExportToXML.export.
		return exportToXML( filename, createContentFile, null );
	}

	public boolean exportToXML( String filename, boolean createContentFile, boolean newPara ){
		return exportToXML( filename, createContentFile );
	}

	public boolean exportToText(String filename, boolean unicode){
		boolean result = false;
		if (communicator != null){
			if (filename.equals(""))
				filename = getReportBaseName() + ".txt";
			// Defaults: a space separator, no row removal, -1 for the sheet, line and unit
			// settings, and no page-size keeping.
			result = exportToText(communicator, filename, unicode, false, ' ', -1, -1, false, -1, false);
		}
		return result;
	}

	public boolean exportToText(String filename, boolean unicode, int sheetPerPage, int lineBlankByRow){
		boolean result = false;
		if (communicator != null){
			if (filename.equals(""))
				filename = getReportBaseName() + ".txt";
			result = exportToText(communicator, filename, unicode, false, ' ', sheetPerPage, lineBlankByRow, false, -1, false);
		}
		return result;
	}

	public boolean exportToText(String filename, boolean unicode, int sheetPerPage, int lineBlankByRow, boolean keepPageSize, int exportUnit){
		boolean result = false;
		if (communicator != null){
			if (filename.equals(""))
				filename = getReportBaseName() + ".txt";
			result = exportToText(communicator, filename, unicode, false, ' ', sheetPerPage, lineBlankByRow, keepPageSize, exportUnit, false);
		}
		return result;
	}

	public boolean exportToText(String filename, boolean autoCompact, boolean delRowSep, char separator){
		boolean result = false;
		if (communicator != null){
			if (filename.equals(""))
				filename = getReportBaseName() + ".txt";
			// With autoCompact false the private exporter uses SDFText with the given separator;
			// with true it uses NormalText.
			result = exportToText(communicator, filename, autoCompact, delRowSep, separator, -1, -1, false, -1, false, true, true);
		}
		return result;
	}

	public boolean exportToText(String filename, boolean autoCompact, boolean delRowSep, char separator, boolean showDebugMsg){
		boolean result = false;
		if (communicator != null){
			if (filename.equals(""))
				filename = getReportBaseName() + ".txt";
			result = exportToText(communicator, filename, autoCompact, delRowSep, separator, -1, -1, false, -1, showDebugMsg, true, true);
		}
		return result;
	}

	public boolean exportToText(String filename, boolean autoCompact, boolean delRowSep, char separator, boolean showDebugMsg, boolean strictTabPlacement){
		boolean result = false;
		if (communicator != null){
			if (filename.equals(""))
				filename = getReportBaseName() + ".txt";
			result = exportToText(communicator, filename, autoCompact, delRowSep, separator, -1, -1, false, -1, showDebugMsg, strictTabPlacement, true);
		}
		return result;
	}


	public boolean exportToText(String filename, boolean unicode, int sheetPerPage, int lineBlankByRow, boolean keepPageSize, int exportUnit, boolean showDebugMsg){
		boolean result = false;
		if (communicator != null){
			if (filename.equals(""))
				filename = getReportBaseName() + ".txt";
			result = exportToText(communicator, filename, unicode, false, ' ', sheetPerPage, lineBlankByRow, keepPageSize, exportUnit, showDebugMsg);
		}
		return result;
	}

	public boolean exportToText(String filename, boolean autoCompact, boolean delRowSep, char separator, int sheetPerPage, int lineBlankByRow, boolean keepPageSize, int exportUnit, boolean showDebugMsg, boolean strictTabPlacement){
		boolean result = false;
		if (communicator != null){
			if (filename.equals(""))
				filename = getReportBaseName() + ".txt";
			result = exportToText(communicator, filename, autoCompact, delRowSep, separator, sheetPerPage, lineBlankByRow, keepPageSize, exportUnit, showDebugMsg, strictTabPlacement, true);
		}
		return result;
	}

	public boolean exportToText(String filename, boolean autoCompact, boolean delRowSep, char separator, int sheetPerPage, int lineBlankByRow, boolean keepPageSize, int exportUnit, boolean showDebugMsg, boolean strictTabPlacement, boolean outputEvenIfEmpty){
		boolean result = false;
		if (communicator != null){
			if (filename.equals(""))
				filename = getReportBaseName() + ".txt";
			result = exportToText(communicator, filename, autoCompact, delRowSep, separator, sheetPerPage, lineBlankByRow, keepPageSize, exportUnit, showDebugMsg, strictTabPlacement, outputEvenIfEmpty);
		}
		return result;
	}

	//------------------------------------------------------------
	// Private methods
	//------------------------------------------------------------
	// Resolve the file name to get the directory path
	private String resolveDirectory( String path ){
		// For "out/report.html" the name is "report.html", so the parent "out" is returned. For
		// "out/" the path is kept as the directory. A bare "report.html" has no parent, so the
		// working directory is used.
		File file = new File( path );
		String directory;
		if (!path.endsWith( file.getName() ))
			directory = file.getPath();
		else
			directory = file.getParent();
		// getParent returns null for a name without a directory part, hence the fallback to
		// user.dir.
		if (directory != null)
			return directory;
		return System.getProperty("user.dir");
	}

	// Load the report form the communicator
	private void loadReport(Communicator plainCommunicator) throws Exception{
		// Get the data stream
		if (logger.isDebugEnabled())
			logger.debug("Trace info \nGetting data stream.");
		// Only page 0 is read here; its page area sets the holder bounds and the scroll range for
		// the whole report.
		DataStream dataStream = (DataStream)plainCommunicator.getDataStream(0);
		if (logger.isDebugEnabled())
			logger.debug("Trace info \nStarting new the viewer.");
		// A new viewer is built for every load, so listeners and settings from an earlier viewer
		// are not carried over except for the click listeners copied below.
		JReportViewer partlyViewer = new JReportViewer( dataStream );
		// Add click action listeners 
		if (clickActionListeners != null) {
			// Copies the listeners registered so far into the new viewer.
			for ( int i = 0;i<clickActionListeners.size();i++ ){
				partlyViewer.addClickActionListener((ClickActionListener)clickActionListeners.elementAt(i));	
			}
		}
		// Set the size of component
		Rectangle rect = dataStream.getPageArea();
		// The page area is in report units, so it is converted to pixels before sizing the holder
		// and scrollbars.
		rect.width = Unit.convertUnitToPixel(rect.width);
		rect.height = Unit.convertUnitToPixel(rect.height);
	
		// Add the viewer to the viewer holder and let the holder be added to 
		// main panel of browser 
		if (viewerHolder != null)
			remove(viewerHolder);
		// The old holder is removed from the panel first, so the new one is the only component in
		// CENTER.
		viewerHolder = new JReportRunnerViewerHolder();
		// The holder is pinned at the origin at full page size, and scrolling later moves it by
		// negative offsets.
		viewerHolder.setBounds(0, 0, rect.width, rect.height);

		// Add viewer first to compute size info
		viewerHolder.addViewer(partlyViewer);
		partlyViewer.setUsingThread(false);
		add( viewerHolder, BorderLayout.CENTER);
		doLayout();

		// Reset scrollbar info
		Dimension d = getSize();
		// A page-up or page-down click moves a whole visible width or height.
		horizontalScrollBar.setBlockIncrement(d.width);
		verticalScrollBar.setBlockIncrement(d.height);

		// The values are 0, the visible extent, minimum 0 and maximum page size. For a 400-pixel
		// panel and an 850-pixel page the thumb covers 400 and the value can reach 450.
		horizontalScrollBar.setValues(0, d.width, 0, rect.width);
		verticalScrollBar.setValues(0, d.height, 0, rect.height);

		horizontalScrollBar.setUnitIncrement(d.width/10);
		verticalScrollBar.setUnitIncrement(d.height/10);

		// The listener is added again on every load, so repeated loads register it again.
		horizontalScrollBar.addAdjustmentListener(this);
		verticalScrollBar.addAdjustmentListener(this);

		// Format the first page
		if (logger.isDebugEnabled())
			logger.debug("Trace info \nFormatting the first page.");
		// Lays out the first page at the pixel size just computed, before the button state is read
		// from the holder.
		partlyViewer.firstViewReport(0, 0, rect.width, rect.height);

		// Enable buttons
		updateButtons(getCurrentPageNumber(), getTotalPageNumber());
		// Success is only recorded after the first page is formatted; an exception earlier leaves
		// the caller's status handling in charge.
		status = "OK";
	}

	// Load report using RandomInputable
	private boolean loadReport( RandomInputable input ) throws Exception{
		boolean result = false;
		status = "Busy";
		// have a new viewer
		promptPending = false;
		//create communicator from RandomInputable
		exit();
		// exit has just released the previous communicator, so this one becomes the only current
		// source.
		communicator = new PJFCommunicator(input);
		if (logger.isDebugEnabled())
			logger.debug("Trace info \nafter creating communicator");
		loadReport(communicator);
		return result;
	}
		
	// Load report using InputStream
	private boolean loadReport( InputStream is ) throws Exception{
		boolean result = false;
		status = "Busy";
		// have a new viewer
		promptPending = false;
		//create communicator from InputStream
		exit();
		// ignoreCase comes from the last setInputStream call.
		communicator = new PJFCommunicator(is,ignoreCase);
		if (logger.isDebugEnabled())
			logger.debug("Trace info \nafter creating communicator");
		loadReport(communicator);
		return result;
	}
		

	// Export the report result to an PS file.
	private boolean exportToPS( Communicator plainCommunicator, String filename, boolean showDlg ){
		// Returns true once PSTransfer has started publishing; only IOException is caught, and its
		// message is wrapped through the resource key into status.
		boolean result = false;
		try {
			promptPending = false;
			// showDlg is passed straight to PSTransfer.
			PSTransfer ps = new PSTransfer( filename, plainCommunicator, showDlg );
			ps.publishBackground();
			result = true;
			status = "OK";
		} catch (IOException ex) {
			status = JResource.getMessage("JET_4",ex.getMessage());
			if (logger.isErrorEnabled())
				logger.error("", ex);
		} 
		return result;
	}

	// Export the report result to an PDF file.
	private boolean exportToPdf( Communicator plainCommunicator, String filename, boolean vectorExportLine, boolean createDataFile, int strength, boolean changePermission, boolean allowPrint, boolean allowViewContent ){
		boolean result = false;
		try {
			// On success status becomes "Export ok!"; on IOException or DocumentException it is
			// logged and status is left unchanged.
			ExportToPDF exportPDF = new ExportToPDF( plainCommunicator, filename, vectorExportLine, strength, changePermission, allowPrint, allowViewContent );
			// The fourth argument of this method carries the caller's vectorExportChart flag into
			// the exporter.
			exportPDF.setVectorExportChart(createDataFile);
			exportPDF.publish();
			status = "Export ok!";
			promptPending = false;
			result = true;
		} catch (IOException ex) {
			if (logger.isErrorEnabled())
				logger.error("", ex);
		} catch (DocumentException ex1) {
			if (logger.isErrorEnabled())
				logger.error("", ex1);
		} 
		return result;
	}

	// Export the report result to an PDF file.
	private boolean exportToPdf( Communicator plainCommunicator, String filename, boolean vectorExportLine, boolean createDataFile, int strength, boolean changePermission, boolean allowPrint, boolean allowViewContent, String userPass ){
		boolean result = false;
		try {
			ExportToPDF exportPDF = new ExportToPDF( plainCommunicator, filename, vectorExportLine, strength, changePermission, allowPrint, allowViewContent, userPass );
			exportPDF.setVectorExportChart(createDataFile);
			exportPDF.publish();
			status = "Export ok!";
			promptPending = false;
			result = true;
		} catch (IOException ex) {
			if (logger.isErrorEnabled())
				logger.error("", ex);
		} catch (DocumentException ex1) {
			if (logger.isErrorEnabled())
				logger.error("", ex1);
		} 
		return result;
	}

	// Export the report result to RTF with images or not
	private boolean exportToRtf(Communicator plainCommunicator, String filename, boolean createDataFile){
		boolean result = false;
		try {
			promptPending = false;

			// The exporter takes the directory and the bare file name separately; resolveDirectory
			// supplies the directory or the working directory.
			String fileName = new File(filename).getName();
			String outputDir = resolveDirectory(filename);
			if (logger.isDebugEnabled())
				logger.debug("Trace info \nRtf file path:"+outputDir+", file name:"+fileName);
			ExportToRtf rtf = new ExportToRtf( plainCommunicator, outputDir, fileName, createDataFile);
			// Keeps the exporter's returned file list for getAllRtfFile.
			rtfFiles = rtf.publish();

			status = "OK";
			result = true;
		} catch (Exception ex) {
			status = "Error!";
			if (logger.isErrorEnabled())
				logger.error("", ex);
		} 
		return result;
	}

	// Export the report result to HTML with background image or not
	private boolean exportToHtml( Communicator plainCommunicator, String filename, boolean browserType, boolean exportDataFile, boolean withImages, boolean genChartXML, boolean absoluteFontSize, boolean numberAutoSeparate, int numberSeparatorChar, boolean exportImgsAsDataStream, boolean encodeHtmlBody, int resolution ){
		boolean result = false;
		try {
			// The output name is split into directory and file name exactly as for RTF.
			String fileName = new File(filename).getName();
			String outputDir = resolveDirectory(filename);
			if (logger.isDebugEnabled())
				logger.debug("Trace info \nHtml file path:"+outputDir+", file name:"+fileName);
			// withImages selects ExportToHtml1; otherwise ExportToHtml is used with the same
			// settings.
			if (withImages){
				ExportToHtml1 html = new ExportToHtml1( plainCommunicator, outputDir, fileName, browserType, exportDataFile, exportImgsAsDataStream, encodeHtmlBody);
				html.setSeparator(genChartXML, absoluteFontSize);
				html.setAbsoluteFontSize(numberAutoSeparate);
				html.setBrowser(numberSeparatorChar);
				html.setResolution(resolution);
				htmlFiles = html.publish();
			} else {
				ExportToHtml html = new ExportToHtml( plainCommunicator, outputDir, fileName, browserType, exportDataFile, exportImgsAsDataStream, encodeHtmlBody);
				html.setSeparator(genChartXML, absoluteFontSize);
				html.setAbsoluteFontSize(numberAutoSeparate);
				html.setBrowser(numberSeparatorChar);
				html.setResolution(resolution);
				htmlFiles = html.publish();
			}
			status = "Export ok!";
			promptPending = false;
			result = true;
		} catch (Exception ex) {
			if (logger.isErrorEnabled())
				logger.error("", ex);
		}
		return result;
	}

	// Export the report result to DHTML with background image or not
	private boolean exportToDhtml( Communicator plainCommunicator, String filename, boolean browserType, boolean exportDataFile, boolean withImages, boolean genChartXML, boolean absoluteFontSize, boolean numberAutoSeparate, int numberSeparatorChar, boolean exportImgsAsDataStream, boolean encodeHtmlBody, int resolution ){
		boolean result = false;
		try {
			// An empty name becomes the bare base name, with no extension added here.
			if (filename.equals(""))
				filename = getReportBaseName();
			promptPending = false;

			String fileName = new File(filename).getName();
			String outputDir = resolveDirectory(filename);
			if (logger.isDebugEnabled())
				logger.debug("Trace info \nHtml file path:"+outputDir+", file name:"+fileName);
			if (withImages){
				ExportToDhtml1 html = new ExportToDhtml1( plainCommunicator, outputDir, fileName, browserType, exportDataFile, exportImgsAsDataStream, encodeHtmlBody);
				html.setSeparator(genChartXML, absoluteFontSize);
				html.setAbsoluteFontSize(numberAutoSeparate);
				html.setBrowser(numberSeparatorChar);
				html.setResolution(resolution);
				// The page title is reportPath's file name minus ".cls" or, failing that, ".rpt";
				// "sales.cls" gives "sales", and other names are kept whole.
				String title = new File(reportPath).getName();
				if ( title.lastIndexOf(".cls") != -1 )
					title = title.substring(0, title.lastIndexOf(".cls") );
				else if ( title.lastIndexOf(".rpt") != -1 )
					title = title.substring(0, title.lastIndexOf(".rpt") );
				html.setTitle(title);
				htmlFiles = html.publish();
			} else {
				ExportToDhtml html = new ExportToDhtml( plainCommunicator, outputDir, fileName, browserType, exportDataFile, exportImgsAsDataStream, encodeHtmlBody);		
				html.setSeparator(genChartXML, absoluteFontSize);
				html.setAbsoluteFontSize(numberAutoSeparate);
				html.setBrowser(numberSeparatorChar);
				html.setResolution(resolution);
				String title = new File(reportPath).getName();
				if ( title.lastIndexOf(".cls") != -1 )
					title = title.substring(0, title.lastIndexOf(".cls") );
				else if ( title.lastIndexOf(".rpt") != -1 )
					title = title.substring(0, title.lastIndexOf(".rpt") );
				html.setTitle(title);
				htmlFiles = html.publish();
			}
			status = "OK";
			result = true;
		} catch (Exception ex) {
			if (logger.isErrorEnabled())
				logger.error("", ex);
		}
		return result;
	}

	// Export the report result to Xls with default settings.
	private boolean exportToXls( Communicator plainCommunicator, String filename ){
		// Defaults to 0 for rows, then to the ExportToXls1 path with exportUnit 0.
		return exportToXls( plainCommunicator, filename, 0 );
	}

	private boolean exportToXls( Communicator plainCommunicator, String filename, int rows ){
		return exportToXls( plainCommunicator, filename, rows, false, 0 );
	}

	// Export the report result to Xls.
	private boolean exportToXls( Communicator plainCommunicator, String filename, int rows, boolean showDebugMsg, int exportUnit ){
		boolean result = false;
		try {
			promptPending = false;
			
			String fileName = new File(filename).getName();
			String outputDir = resolveDirectory(filename);
			if (logger.isDebugEnabled())
				logger.debug("Trace info \nXls file path:"+outputDir+", file name:"+fileName);
			// ExportToXlsBiff8 is built without exportUnit, so that setting only reaches
			// ExportToXls1.
			if ( showDebugMsg ){
				xlsFiles = new ExportToXlsBiff8( plainCommunicator, outputDir, fileName, rows).publish();
			} else {
				xlsFiles = new ExportToXls1( plainCommunicator, outputDir, fileName, rows, exportUnit).publish();
			}
			status = "OK";
			result = true;
		} catch (Exception ex) {
			status = "Error!";
			if (logger.isErrorEnabled())
				logger.error("", ex);
		} 
		return result;
	} // end exportToXls
	
	private boolean exportToXML( Communicator plainCommunicator, String filename, boolean createDataFile, String filePrefix ){
		boolean result = false;
		try {
			promptPending = false;
			
			// ExportToXML.export returns the list of created files, kept for getAllXMLFile.
			xmlFiles = ExportToXML.export(plainCommunicator, filename, createDataFile, filePrefix);
			if (logger.isDebugEnabled())
				logger.debug("Export To XML\ncreate XML file: "+xmlFiles);
			result = (xmlFiles.size() > 0);
			status = "OK";
			result = true;
		} catch (Exception ex) {
			status = "Error!";
			if (logger.isErrorEnabled())
				logger.error("", ex);
		} 
		return result;
	}

	// Export the report result to an text file.
	// here, it can detach text flag, delete emty row flag, field separator string,
	// sheetColumnCount, blank-line count between two contiguous parts
	// if the flag is true, the above conditions will not active!
	private boolean exportToText( Communicator plainCommunicator, String filename, boolean autoCompact, boolean removeEmptyRows, char seperator, int sheetColumnCount, int lineByRow, boolean keepPageSize, int exportUnit, boolean showDebugMsg ){
		// Returns false for a null communicator; otherwise applies the base-name default and turns
		// on strict tab placement and output even if empty.
		if (plainCommunicator != null){
			if (filename.equals(""))
				filename = getReportBaseName() + ".txt";
			return exportToText( plainCommunicator, filename, autoCompact, removeEmptyRows, seperator, sheetColumnCount, lineByRow, keepPageSize, exportUnit, showDebugMsg, true, true );
		}
		return false;
	}

	private boolean exportToText( Communicator plainCommunicator, String filename, boolean autoCompact, boolean removeEmptyRows, char seperator, int sheetColumnCount, int lineByRow, boolean keepPageSize, int exportUnit, boolean showDebugMsg, boolean strictTabPlacement, boolean outputEvenIfEmpty ){
		boolean result = true;
		try {
			// autoCompact sends the export to NormalText with column, line, page-size and unit
			// settings; otherwise SDFText writes separator-delimited text.
			if ( autoCompact ){
				NormalText.export(plainCommunicator, filename, sheetColumnCount, lineByRow, keepPageSize, exportUnit, outputEvenIfEmpty);
			} else {
				new SDFText().export(plainCommunicator, filename, seperator, removeEmptyRows, keepPageSize, showDebugMsg, strictTabPlacement);
			}
		} catch (IOException ex) {
			result = false;
			if (logger.isErrorEnabled())
				logger.error("", ex);
		} 
		// Status is set after the try whatever happened, so the boolean return is the only sign of
		// an IOException.
		status = "Export ok!";
		promptPending = false;
		
		return result;
	}

	// Obtain the base name of report.
	private String getReportBaseName(){
		// Takes the last path element; for "" the name is "" and is returned unchanged, so exports
		// then default to names such as ".pdf".
		String name = new File(reportPath).getName();
		if (!name.equals("") && reportPath.endsWith(name) ){
			int dotIndex = name.lastIndexOf(".");
			if ( dotIndex != -1){
				// The cut position is taken from the name before Env.delXMLExt runs, and then
				// applied to its result.
				name = Env.delXMLExt(name);
				name = name.substring(0, dotIndex);
			}
		}
		return name;
	}

	// Enable or disable the navigation buttons according to the current page.
	private void updateButtons(int currentPage, int totalPages){
		// Without the button bar the buttons are null, so there is nothing to update.
		if (firstButton == null)
			return;
		// On page 1, only forward moves are possible, and a single-page report disables all four;
		// with 5 pages, next and last are enabled.
		if (currentPage == 1) {
			firstButton.setEnabled(false);
			prevButton.setEnabled(false);
			if (totalPages == 1) {
				nextButton.setEnabled(false);
				lastButton.setEnabled(false);
			} else {
				nextButton.setEnabled(true);
				lastButton.setEnabled(true);
			}
		} else if (currentPage == totalPages) {
			// On the last page of a multi-page report only backward moves remain.
			firstButton.setEnabled(true);
			prevButton.setEnabled(true);
			nextButton.setEnabled(false);
			lastButton.setEnabled(false);
		} else {
			firstButton.setEnabled(true);
			prevButton.setEnabled(true);
			nextButton.setEnabled(true);
			lastButton.setEnabled(true);
		}
	}

	// Change the pages of runner viewer. when calling this method, you should
	// check the legality of page number.
	public int gotoPage(int pageNo){
		// The holder's toPage result is returned as is; the buttons are refreshed from the page
		// the holder actually reached.
		if (viewerHolder != null ) {
			int pageNumber = viewerHolder.toPage(pageNo);
			updateButtons(getCurrentPageNumber(), getTotalPageNumber());
			return pageNumber;
		}
		return -1;
	}
	
	// Zoom the report by the given percentage.
	public void zoom(int ratio){
		if (communicator != null){
			// Scales the base resolution by the percentage; with a base of 96, a ratio of 150
			// gives 144.
			int resolution = (int)( Unit.getResolution() * (ratio / 100d));
			communicator.setResolution( resolution );
			JReportViewer partlyViewer  = viewerHolder.getViewer();
			partlyViewer.setUsingThread( false );
			
			// The data stream is cleared before reload so the viewer reformats at the
			// communicator's new resolution.
			partlyViewer.setDataStream( null );
			partlyViewer.reload();
			Rectangle rect = ((DataStream)communicator.getDataStream(0)).getPageArea();
			rect.width = Unit.convertUnitToPixel( rect.width, resolution);
			rect.height = Unit.convertUnitToPixel( rect.height, resolution);
			partlyViewer.setSize(rect.width, rect.height);
			
			// Keeps the same relative scroll position: a value of 200 out of a maximum of 1000
			// with a new width of 1500 gives 300. Math.max avoids dividing by a zero maximum.
			int hValue = horizontalScrollBar.getValue() * rect.width / Math.max(1, horizontalScrollBar.getMaximum());
			horizontalScrollBar.setMaximum(rect.width);
			horizontalScrollBar.setValue( hValue );
			
			int vValue = verticalScrollBar.getValue() * rect.height / Math.max(1, verticalScrollBar.getMaximum());
			verticalScrollBar.setMaximum( rect.height );
			verticalScrollBar.setValue( vValue );
		}
	}
	
	// Go to next page of runner viewer when the viewer holds a report.
	public String nextPage(){
		// Each navigation method returns the holder's result string, or "No report load" when
		// nothing is loaded, and refreshes the buttons afterwards.
		String t = "No report load";
		if (viewerHolder != null){
			t = viewerHolder.nextPage();
			updateButtons(getCurrentPageNumber(), getTotalPageNumber());
		}
		return t;
	}
	
	// Go to last page of runner viewer when the viewer holds a report.
	public String lastPage(){
		String t = "No report load";
		if (viewerHolder != null){
			t = viewerHolder.lastPage();
			updateButtons(getCurrentPageNumber(), getTotalPageNumber());
		}
		return t;
	}
	
	// Go to previous page of runner viewer when the viewer holds a report.
	public String prevPage(){
		String t = "No report load";
		if (viewerHolder != null){
			t = viewerHolder.prevPage();
			updateButtons(getCurrentPageNumber(), getTotalPageNumber());
		}
		return t;
	}
	
	// Go to first page of runner viewer when the viewer holds a report.
	public String firstPage(){
		String t = "No report load";
		if (viewerHolder != null){
			t = viewerHolder.firstPage();
			updateButtons(getCurrentPageNumber(), getTotalPageNumber());
		}
		return t;
	}

	//------------------------------------------------------------
	// Static methods
	//------------------------------------------------------------
	// Return whether the current jdk version compat with jdk 1.4 java print api or not.
	public static boolean isJDK14Compatible(){
		// Uses the java.version property; if it contains the word "version", only the text from
		// there on is compared.
		String version = System.getProperty("java.version");
		int pos = version.indexOf("version");
		if (pos != -1)
			version = version.substring(pos);

		// A plain string comparison: "1.3.1" is below "1.4.0" and gives false, while "1.8.0_292"
		// and "11.0.2" both compare as not smaller and give true.
		if (version.compareTo("1.4.0") < 0){
			return false;
		}
		return true;
	}
	
	// Check for the zip signature "PK" at the start of the stream.
	public boolean isZipStream(InputStream in) {
		boolean result = false;
		try {
			// Reads up to two bytes and does not reset the stream, so a caller that wants to read
			// it again must mark and reset it or reopen it.
			if (in != null && in.read() == 'P' && in.read() == 'K') {
				result = true;
			}
		} catch (IOException ex) {
			result = false;
		}
		return result;
	}

	// Print the report result
	public void printReport() {
		// Uses the default service and attributes, shows the interactive dialog and turns the
		// other options off.
		printReport(null, null, true, false, false);
	}

	// Print the result of report to the specified print service.
	public void printReport(Object printService, Object printAttributes, boolean interactive, boolean useSuperSize, boolean ratioVisible) {
		printReport(printService, printAttributes, interactive, useSuperSize, ratioVisible, false);
	}

	// Print the result of report to the specified print service.
	public void printReport(Object printService, Object printAttributes, boolean interactive, boolean useSuperSize, boolean ratioVisible, boolean reverse) {
		printReport(printService, printAttributes, interactive, useSuperSize, ratioVisible, reverse, null);
	}
	
	public void printReport(Object printService, Object printAttributes, boolean interactive, boolean useSuperSize, boolean ratioVisible, boolean reverse, String user) {
		printReport(printService, printAttributes, interactive, useSuperSize, ratioVisible, reverse, user, null);
	}

	// Print the result of report to the specified print service.
	public void printReport(Object printService, Object printAttributes, boolean interactive, boolean showPrintProgressDlg, boolean showJobInJobList, boolean useSuperSize, String user, String jobName){
		if (communicator != null) {
			Component parent;
			// Print dialogs need a Frame owner, so the nearest Frame ancestor is used when there
			// is one.
			for(parent = getParent(); parent != null && !(parent instanceof Frame); parent = parent.getParent());
			// Outside any Frame the shared static defaultFrame becomes the owner.
			if ( parent == null ) {
				if (defaultFrame == null)
					defaultFrame = new Frame();
				parent = defaultFrame;
			}
			// Clearing the read flag lets getPrintStatus report this job's status instead of
			// resetting it.
			printStatusRead = false;
			if (showPrintProgressDlg)
				setPrintStatus();
			// This panel is passed as the print listener, so printStart and printEnd update
			// printStatus and the enabled state during the job.
			JReportPrinter.print((Frame)parent, communicator, printService, interactive, printAttributes, 
									showPrintProgressDlg, true, this, showJobInJobList, false, useSuperSize,
									user, jobName);
		}
	}

	// Print result of report
	public void printReport(Object printService, boolean interactive, Object printAttributes, boolean useSuperSize, JReportPrintListener printListener, int orientation, String ps, Vector pageFormats, String user) throws NoSuchPrintAttributeException{
		if (communicator != null) {
			// Swing printing is owned by the shared static printFrame rather than the panel's
			// ancestors.
			if (printFrame == null)
				printFrame = new JFrame();

			printStatusRead = false;
			if (useSuperSize)
				setPrintStatus();
			
			try {
				// printListener is supplied by the caller, so printStatus changes here only if
				// that listener is this panel.
				JReportSwingPrinter.printInSameProcess(printFrame, communicator, printService, interactive, printAttributes, useSuperSize, printListener, orientation, false, false, ps, pageFormats, user);
			} catch (java.lang.NoClassDefFoundError ex) {
				// On a NoClassDefFoundError this falls back to the older print viewer, which gets
				// null for the service and attributes and ignores pageFormats.
				JReportSwingPrintViewer_JDK12.print(printFrame, communicator, null, true, null, useSuperSize, null, false, false, ps);
			}
		}
	}
    
    public void printReportJDK14(boolean interactive, boolean useSuperSize, JReportPrintListener printListener, String ps, Vector pageFormats, Vector pageRanges, String user) throws NoSuchPrintAttributeException{
        if (communicator != null) {
            if (printFrame == null)
                printFrame = new JFrame();

            printStatusRead = false;
            if (useSuperSize)
                setPrintStatus();
            
            try {
                // Same fallback as above, with page ranges honored only on the JDK 1.4 path.
                JReportSwingPrinter.printJDK14(printFrame, communicator, interactive, useSuperSize, printListener, true, ps, pageFormats, pageRanges, user);
            } catch (NoClassDefFoundError ex) {
                JReportSwingPrintViewer_JDK12.print(printFrame, communicator, null, true, null, useSuperSize, null, false, true, ps);
            }
    
        }
    }

	public void printStart(){
		// Disables the panel for the length of the print job; printEnd enables it again.
		this.setEnabled(false);
		printStatus = "Busy";
	}

	public void printEnd(){
		// "Ok" is not "Busy", so the next getPrintStatus returns it once and then resets.
		this.setEnabled(true);
		printStatus = "Ok";
	}

	public void closeLog() {
	}

	// Panel holding the page navigation buttons
	class ButtonJPanel extends JPanel {
		/**
		 * Width 0 with height 30 lets BorderLayout stretch the bar across the top while keeping it
		 * 30 pixels high.
		 */
		public Dimension getPreferredSize() {
			return new java.awt.Dimension(0, 30);
		}
	}
} // end of class JRResultViewer
