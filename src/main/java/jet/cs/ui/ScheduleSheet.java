/*
 * Builds the tabbed panel used to create or edit a schedule: an optional report tab, then
 * schedule, notification and duration tabs, with a row of three buttons below. The constructor
 * fills each tab from the source properties, and init lays the tabs out and registers this object
 * as the listener for the buttons and for the report and task selections. On OK, doOk merges the
 * schedule tab's output with report, database-user, locale and parameter values, then lets the
 * duration and notification tabs add theirs. The merged properties are either kept for getSchedule
 * or submitted through the report list, and the owning window is then disposed.
 */
package jet.cs.ui;

import guitools.GuiUtil;
import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import jet.JCliResource;
import jet.cs.CSUtil;
import jet.cs.CustomTaskManager;
import jet.cs.Param;
import jet.cs.ReportListIntf;
import jet.cs.ui.schedule.VersionRecordForDisplay;
import jet.cs.util.APIConst;
import jet.util.JHelp;
import jet.util.LocaleUtil;

public class ScheduleSheet extends JPanel 
                           implements ActionListener, WindowListener, ItemListener, TextListener
{
    /**
     * Panel size in pixels; init sizes this panel to it and makes the tab width DEFAULT_WD - 15,
     * which is 485 by default. These are public and non-final, so a change affects only sheets
     * built afterwards.
     */
    public static int DEFAULT_WD = 500;
    public static int DEFAULT_HT = 480;

    JTabbedPane tabs;
    /**
     * Labels come from message resources; actionPerformed runs OK for okButton, cancel for
     * catalogButton, and a help link for catalogVersionButton.
     */
    JRButton okButton = new JRButton(JCliResource.getMessage("CS_MSG_106"));
    JRButton catalogButton = new JRButton(JCliResource.getMessage("CS_MSG_107"));
    JRButton catalogVersionButton = new JRButton(JCliResource.getMessage("CS_MSG_108"));

    /**
     * The properties the sheet was opened with. They may be null, and each read of them in the
     * constructor and doOk checks for that.
     */
    private Properties sourceProps = null;
    /**
     * Set only by doOk when checkEditor is true, so getSchedule returns null unless an editor-mode
     * OK has succeeded.
     */
    private Properties resultProps = null;
    /**
     * When non-null, doOk copies these values into the result instead of showing a parameter
     * dialog.
     */
    private Hashtable  paramOverrides = null;
    private int printerMode = 2;
    private int reportMode  = 0;

    /**
     * The window hosting this panel; doOk on success and doCancel dispose it.
     */
    private Window dialog      = null;
    private Frame  ownerFrame = null;
    private ReportListIntf reportList = null;
    private ReportPanel reportPanel   = null;
    private SchedulePanel  schedulePanel  = null;
    private NotificationPanel   notificationPanel = null;
    private DurationPanel   durationPanel  = null;

    private Vector         warnings = null;
    private Vector         items    = null;

    private String pendingAction = null;
    private String pendingItem   = null;

    /**
     * When false, no report tab is built, reportPanel stays null, and the report and task
     * listeners are not attached.
     */
    private boolean afterShow = true;
    /**
     * When true, doOk keeps the result for getSchedule instead of submitting it.
     */
    private boolean checkEditor = false;
    private boolean cloned = false;
    /**
     * Server address for the parameter lookup; when null, doOk falls back to the report list's
     * server URL.
     */
    private String serverUrl = null;

    /**
     * Same as the five-argument form, but records a server URL that doOk prefers when fetching
     * report parameters.
     */
    public ScheduleSheet(Window owner, Properties src,
                         ReportListIntf list, boolean afterShow,
                         String reservedTask, String serverUrl)
    {
        this(owner, src, list, afterShow, reservedTask, false);
        this.serverUrl = serverUrl;
    }

   public void windowDeactivated(WindowEvent e)
   {
   }

   /**
    * Acts only when the report tab exists. A report change copies the selection into the schedule
    * tab. A task change shows the maximum-version controls only when the selected task maps to the
    * update-report task class. Lookup failures, including a null class name, are logged and leave
    * visibility unchanged.
    */
   public void itemStateChanged(ItemEvent e) 
   {
        Object obj = e.getSource();
        if ( afterShow ) {
            if (obj == reportPanel.reportBox) {
                syncReportSelection();
            }
            else if (obj == schedulePanel.taskCombo) {
                try{
                    String taskId = (String) (schedulePanel.taskCombo).getSelectedItem();
                    String clssName = CustomTaskManager.getClassName(taskId);
                    boolean isUpdate = (clssName.equals("jet.server.schedule.jrtasks.UpdateRptTask"));
                    reportPanel.maxVersionCheck.setVisible(isUpdate);
                    reportPanel.maxVersionField.setVisible(isUpdate);
                }
                catch(Throwable t) {
                    JDebug.WARNING(t);
                }
            }
        }
   }
 
    public ScheduleSheet(Window owner, Properties src, ReportListIntf list,
                         boolean afterShow, String reservedTask)
    {                    
        this(owner, src, list, afterShow, reservedTask, false);
    }
               
    public void windowClosing(WindowEvent e)
    {               
        doCancel();
    }               
    
    /**
     * Catalog and report are read from src only when afterShow is true, and the report tab is told
     * whether both are non-empty. A failure while building the report tab is logged and leaves
     * reportPanel null. The schedule tab gets the same catalog and report as its page name and
     * folder, so both are null when afterShow is false.
     */
    public ScheduleSheet(Window owner, Properties src, ReportListIntf list,
                         boolean afterShow, String reservedTask, boolean checkEditor)
    {
        this.dialog   = owner;
        this.sourceProps    = src;
        this.reportList     = list;
        this.afterShow = afterShow;
        this.checkEditor = checkEditor;

        this.ownerFrame = GuiUtil.getFrame(owner);
        String catalog = null;
        String report  = null;
        if ( afterShow ) {
            try {
                catalog = (src == null) ? null : (String) src.get(CSUtil.TAG_CATALOG);
                report  = (src == null) ? null : (String) src.get(CSUtil.TAG_REPORT);
                boolean hasCat = (catalog == null || catalog.length() <= 0
                                  || report == null || report.length() <= 0) ? false : true;
                reportPanel = new ReportPanel(ownerFrame, src, list, hasCat);
            }
            catch(Exception e) {
                JDebug.WARNING(e);
            }
        }
        schedulePanel  = new SchedulePanel(src, list, reservedTask, checkEditor);
        schedulePanel.pageName   = catalog;
        schedulePanel.pageFolder = report;
        notificationPanel   = new NotificationPanel(src);
        durationPanel  = new DurationPanel(src);
        init();
    }
    /**
     * Needs the report tab, so every caller checks afterShow first.
     */
    private void syncReportSelection()
    {
        schedulePanel.pageName   = reportPanel.getCat();
        schedulePanel.pageFolder = reportPanel.getRpt(); 
    }
    public Properties getSchedule()
    {       
        return resultProps;
    }       
         
    public void actionPerformed (ActionEvent e) 
    {
        Object obj = e.getSource();
        if ( obj == okButton ) {
            doOk();
        }
        else if (obj == catalogButton) {
            doCancel();
        }
        else if (obj == catalogVersionButton) {
            JHelp.helpLink(9);
        }
    }
 
   /**
    * Lets the schedule tab finish its setup once the window is open.
    */
   public void windowOpened(WindowEvent e)
   {
        schedulePanel.afterShow();
   }
    public void windowClosed(WindowEvent e)
    {
    }           
                
    public void windowDeiconified(WindowEvent e)
    {                                       
    }                                                                              
    public void windowActivated(WindowEvent e)
    {
    }

    /**
     * Takes effect only if called before OK is pressed.
     */
    public void setParameters(Hashtable params) 
    {
        this.paramOverrides = params;
    } 

 	/**
 	 * Uses absolute positions. The tab pane is 410 pixels high, and the buttons sit in one row at
 	 * y = 410 + 6 = 416. Each button is 75 wide with 6-pixel gaps, starting at x = 120, so they
 	 * land at 120, 201 and 282.
 	 */
 	public void init() 
 	{
 		this.setFont (CSGuiUtil.CSFont);
 		this.setLayout (null);
 		
 		tabs = new JTabbedPane();

 		int x = 6;
 		int y = 0;
 		int h = 24;
 		int t = 6;

 		int width = DEFAULT_WD - 15;
 		int tabHeight = 410;
 		if ( afterShow )
 		    reportPanel.setBounds (x, 0, width, tabHeight);
 		schedulePanel.setBounds (x, 0, width, tabHeight);
 		tabs.setBounds (x, y, width, tabHeight);
 		
 		this.setBounds (0, t, DEFAULT_WD, DEFAULT_HT);

 		int x0 = 120;
 		int y0 = y + tabHeight + t;
 
 		int w = 75;
 			
 		okButton.setBounds (x0, y0, w, h);
 		catalogButton.setBounds (x0 + w + t, y0, w, h);
 		catalogVersionButton.setBounds (x0 + 2*(w+t), y0, w, h);
 
 		// When the report tab is present it is index 0, which the value-trigger check below relies
 		// on.
 		if ( afterShow )
 		    tabs.add (reportPanel, JCliResource.getMessage("CS_MSG_1"));
 		tabs.add (schedulePanel, JCliResource.getMessage("CS_MSG_109"));
 		tabs.add (notificationPanel, JCliResource.getMessage("CS_MSG_137"));
 		tabs.add (durationPanel, JCliResource.getMessage("CS_MSG_240"));
 		
 		add (tabs);
        // A value-trigger task gets its catalog and report from the schedule tab's output. So the
        // report tab is disabled and the schedule tab, at index 1, is selected.
        if (sourceProps != null) {
            String taskClass = (String) sourceProps.get(CSUtil.TAG_TASK_CLASS);
            if ( taskClass != null && taskClass.equals("jet.server.schedule.jrtasks.ValueTriggerTask")
                && afterShow) {
                tabs.setEnabledAt(0, false);
                tabs.setSelectedIndex(1);
            }
        }
 		add (okButton);
 		add (catalogButton);
 		add (catalogVersionButton);
 
 		if ( afterShow ) {
 		    reportPanel.catalogBox.addActionListener (this);
 	        reportPanel.reportBox.addItemListener (this);
 	        schedulePanel.taskCombo.addItemListener (this);
 		}
 		    
 		okButton.addActionListener (this);
 		catalogButton.addActionListener (this);
 		catalogVersionButton.addActionListener (this);
 		
        schedulePanel.checkEditor(false);
 
        // Initial sync, so the schedule tab starts with the report tab's current selection rather
        // than the raw values from src.
        if ( afterShow )
            syncReportSelection();
 	}

    public void windowIconified(WindowEvent e)
    {
    }

    public void textValueChanged(TextEvent e)
    {
        Object obj = e.getSource();
        if ( afterShow && obj == reportPanel.catalogBox )
            syncReportSelection();
    }

    /**
     * Disables OK while it works and enables it again on every early return or error, so the user
     * can correct the input and retry. Only a run that gets to the end disposes the window. A null
     * from the schedule tab means its input was rejected, and nothing else happens.
     */
    public void doOk()
    {                
        okButton.setEnabled(false);

        try {
            Hashtable set = schedulePanel.toProperties(null); // get schedule
            if ( set == null ) {
                okButton.setEnabled(true);
                return;
            }

            String taskClass = (String)set.get(CSUtil.TAG_TASK_CLASS);
            // A missing task class throws here, and the catch below shows that as an error dialog.
            boolean isValueTrigger = ((String)set.get(CSUtil.TAG_TASK_CLASS)).equals("jet.server.schedule.jrtasks.ValueTriggerTask");

            // set2 gathers everything the schedule tab does not produce, and it is merged into a
            // copy of set further down.
            Hashtable set2 = new Properties(); // get property
            String catalog = (sourceProps == null) ? null : (String) sourceProps.get(CSUtil.TAG_CATALOG);
            String report  = (sourceProps == null) ? null : (String) sourceProps.get(CSUtil.TAG_REPORT);

            // Versions start from sourceProps, with -1 as the fallback given to CSUtil.parseInt.
            // They may be replaced by the versions chosen in the report tab before parameters are
            // fetched.
            int catVersion = -1;
            int rptVersion = -1;
            if ( sourceProps != null ) {
	            catVersion = CSUtil.parseInt((String) sourceProps.get(CSUtil.TAG_CAT_VERSION), -1);
	            rptVersion = CSUtil.parseInt((String) sourceProps.get(CSUtil.TAG_RPT_VERSION), -1);
            }
            
            String dbu = (sourceProps == null) ? null : (String) sourceProps.get(CSUtil.TAG_DB_USER);
            String dbp = (sourceProps == null) ? null : (String) sourceProps.get(CSUtil.TAG_DB_PSWD);
            if ( dbu != null )
                set2.put(CSUtil.TAG_DB_USER, dbu);
            if ( dbp != null )
                set2.put(CSUtil.TAG_DB_PSWD, dbp);
            // There are three cases. A normal task with a report tab takes catalog and report from
            // that tab and needs a non-negative maximum version: "3" passes, while "" or "-1"
            // fails. A value trigger takes them from the schedule tab's output. Any other case
            // keeps the source values and carries over the source locale and encoding.
            if ( !isValueTrigger
                 && afterShow ) {
                // report list
                catalog = reportPanel.getCat();
                report  = reportPanel.getFullRpt();
                
                boolean isMaxVer = false;
                try {
                    isMaxVer = ((new Integer(reportPanel.maxVersionField.getText().trim())).intValue() >= 0);
                    }
                catch(NumberFormatException nfe) {
                    isMaxVer = false;
                 }
                if ( (catalog == null) || (report == null) || !isMaxVer ) {
                    JOptionPane.showMessageDialog(ownerFrame, "Please config the Report Panel.",
                                                  "Warning", JOptionPane.WARNING_MESSAGE);
                    okButton.setEnabled(true);
                    return;
                }
                // Lets the report tab add its own entries to set2.
                reportPanel.updateHT(set2);
            }
            else if (isValueTrigger) {
                catalog = (set == null) ? catalog : (String) set.get(CSUtil.TAG_CATALOG);
                report = (set == null) ? report : (String) set.get(CSUtil.TAG_REPORT);
            }
            else {
                String report_language = (sourceProps == null) ? null : (String) sourceProps.get(CSUtil.TAG_REPORT_LANGUAGE);
                String report_country = (sourceProps == null) ? null : (String) sourceProps.get(CSUtil.TAG_REPORT_COUNTRY);
                if ( report_language != null )
                    set2.put(CSUtil.TAG_REPORT_LANGUAGE,report_language);
                if ( report_country != null )
                    set2.put(CSUtil.TAG_REPORT_COUNTRY,report_country);
                    
                String report_encoding = (sourceProps == null) ? null : 
                    (String) sourceProps.get(CSUtil.TAG_REPORT_ENCODING);
                if ( report_encoding != null )
                    set2.put(CSUtil.TAG_REPORT_ENCODING,report_encoding);
                    
            } 
            // A blank catalog or report is left out instead of being stored empty.
            if ( catalog != null && catalog.trim().length() > 0 )
                set2.put(CSUtil.TAG_CATALOG, catalog);
            if ( report != null && report.trim().length() > 0 )
                set2.put(CSUtil.TAG_REPORT,  report);
            set2.put(CSUtil.TAG_UID, reportList.getLogonUser());
            
            // Parameters are gathered only when both catalog and report are known, either from the
            // dialog or from paramOverrides.
            if ((catalog != null && !catalog.equals("")) && (report != null && !report.equals(""))) {
                if (paramOverrides == null) {
                    // A null stream from the report list adds no parameters and skips the dialog.
                    InputStream paramFileStream = reportList.getParamfile(
                        reportList.getLogonUser(),
                        catalog, report);
                    if (paramFileStream != null) {
                        Hashtable defaultValues = null;
                        String paramFile = null;
                        if ( sourceProps != null ) {
                            paramFile = (String) sourceProps.get(CSUtil.TAG_PARAM_FILE);
                        }
                        // A saved parameter file on disk supplies default values for parsing the
                        // description. If it is absent, the defaults stay null.
                        if (paramFile != null) {
                            File file = new File(paramFile);
                            if (file.exists()) {
                                defaultValues = CSUtil.parseParamValues(new FileInputStream(file));
                            }
                        }
                        BufferedReader br = new BufferedReader(new InputStreamReader(paramFileStream));
                        Vector[] paramDesc = Param.parseParamDescStream(br, defaultValues);
                        br.close();
                        // The dialog is shown only when the first vector from the parse is
                        // non-empty; the third vector is passed to it.
                        if (paramDesc[0].size() > 0) {
                            String language =
                                (String)set2.get(CSUtil.TAG_REPORT_LANGUAGE);
                            String country = 
                                (String)set2.get(CSUtil.TAG_REPORT_COUNTRY);
                            // No language gives the default locale, and a language alone is
                            // resolved by LocaleUtil. Both language and country give an explicit
                            // Locale, so "en" with "US" becomes en_US. Only the third branch above
                            // puts these keys into set2.
                            Locale locale = null;
                            if( language == null )
                                locale = Locale.getDefault();
                            else if( country == null )
                                locale = LocaleUtil.getLocalebyId(language);
                            else
                                locale = new Locale(language,country);
                            
                            // Versions chosen in the report tab replace those from sourceProps. A
                            // non-numeric version string makes Integer.parseInt throw, which ends
                            // up in the error dialog below.
                            VersionRecordForDisplay v = (VersionRecordForDisplay) reportPanel.reportVersionBox.getSelectedItem();
                            String verreportstr = null;
                            if(v != null)
                            {
                                verreportstr = v.getVersionNumber();
                                if(verreportstr != null)
                                    rptVersion = Integer.parseInt(verreportstr);
                            }
                                    
                            v = (VersionRecordForDisplay) reportPanel.catalogVersionBox.getSelectedItem();
                            String vercatalogstr = null;
                            if(v != null)
                            {
                                vercatalogstr = v.getVersionNumber();
                                if(vercatalogstr != null)
                                    catVersion = Integer.parseInt(vercatalogstr);
                                    
                            }
                            
                            String useURL = serverUrl;
                            if( useURL == null )
                                useURL = reportList.getServerURL();
                            // The parameter engine is pointed at the server before the fetch and
                            // removed once the dialog has been constructed, even if the user
                            // cancels.
                            ParamsTookit.setServerURL(useURL);
                            Vector paramsVector = ParamsTookit.getReportParams(catalog,
                                catVersion, report, rptVersion,paramFile);
                            ParamsDialog paramDialog = new ParamsDialog(ownerFrame,
                                report, paramsVector, paramDesc[2], true,locale);
                            ParamsTookit.removeParamEngine();
                            // Cancelling the parameter dialog aborts OK but keeps the sheet open.
                            if (paramDialog.isCanceled()) {
                                okButton.setEnabled(true);
                                return;
                            }
        
                            // Marks the result as carrying parameter values, which are then copied
                            // in under their parameter names.
                            set2.put(CSUtil.TAG_PARAM_FILE, "true");
                            
                            Hashtable paramValues = paramDialog.getParamValues();
                            Enumeration enumeration = null;
                            
                            for (enumeration = paramValues.keys(); enumeration.hasMoreElements();) {
                                String paramName = (String) enumeration.nextElement();
                                set2.put(paramName, paramValues.get(paramName));
                            }
                        }
                    }
                }
                else {
                    // Preset values from setParameters take the place of the dialog.
                    CSUtil.copyHashtable(paramOverrides, set2);
                    set2.put(CSUtil.TAG_PARAM_FILE, "true");
                }
            }
            else if ( schedulePanel.isJRTaskEditor() ) {
                if ( !isValueTrigger )
                    throw new Exception(JCliResource.getMessage("CS_ERR_19"));  
                else
                    throw new Exception(JCliResource.getMessage("CS_ERR_20"));   
            }                 
            // combine 2 properties
            Properties overall = (Properties) set.clone();
            // The result starts from a shallow copy of the schedule tab's output, leaving set
            // unchanged, and set2's entries are added to it.
            CSUtil.copyHashtable(set2, overall);

            taskClass = (String) set.get(CSUtil.TAG_TASK_CLASS);
            // For publish tasks the printer entries are put again from set after the merge, so the
            // result keeps the schedule tab's printer values whatever set2 held.
            if ( taskClass != null 
                 && taskClass.equals("jet.server.schedule.jrtasks.PublishRptTask") ) {
                String printer = (String) set.get(APIConst.TAG_TO_PRINTER);
                if ( printer != null ) 
                    overall.put(APIConst.TAG_TO_PRINTER, printer);
                
                printer = (String) set.get(CSUtil.TAG_PRINTER);
                if ( printer != null ) 
                    overall.put(CSUtil.TAG_PRINTER, printer);
            }
            // The duration tab and then the notification tab each take the accumulated properties
            // and return them with their own entries added.
            overall = durationPanel.toProperties(overall);   // get duration
            overall = notificationPanel.toProperties(overall); // get notification info
         
            // Editor mode keeps the result and stores the report tab's full report name in it;
            // otherwise the result is submitted at once.
            if ( checkEditor ) {
                resultProps = overall;
                resultProps.put(CSUtil.TAG_REPORT, reportPanel.getFullRpt());
            }               
            else            
                reportList.submit(overall);
            cloned = true;
         }
         catch(Exception e) {
            // Every failure above, including the thrown validation messages, is logged and shown
            // here, and the window stays open.
            JDebug.WARNING(e);
            JOptionPane.showMessageDialog(this, e.getMessage(),
                "Error", JOptionPane.ERROR_MESSAGE);
            okButton.setEnabled(true);
            return;
         }                
         // Reached only after a complete run.
         dialog.dispose();
    } 
 
    /**
     * Closes without building or submitting anything, so resultProps keeps whatever it held
     * before.
     */
    public void doCancel() 
    {
        dialog.dispose();
    }
}
