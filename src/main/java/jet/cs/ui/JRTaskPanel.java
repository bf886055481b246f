package jet.cs.ui;

import guitools.GuiUtil;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

import jet.JCliResource;
import jet.cs.CSMail;
import jet.cs.CSUtil;
import jet.cs.ReportListIntf;

/**
 * This class provides the UI to create a schedule task. It contains several sub panels that are used to configure different
 * types of tasks.
 *
 */
public class JRTaskPanel extends JPanel
{
  
  /**
   * The default width of the current Panel
   */
 public static int DEFAULT_WD = 500;                                       
  /**
   * The default height of the current Panel
   */
 public static int DEFAULT_HT = 380;                                     
  /**
   * The default width of the update panel
   */
 public static int UPD_WD = 260;                                                 
  /**
   * The default height of the update panel
   */
 public static int UPD_HT = 60;                                         	      
  /**
   * The default width of the print panel
   */
 public static int PRN_WD = 260;                                         
  /**
   * The default height of the print panel
   */
 public static int PRN_HT = 60;                                 
  
   /**
   * A JLabel object.
   */
 JLabel outputLabel = new JLabel(JCliResource.getMessage("CS_MSG_7") + ":", SwingConstants.RIGHT);
  
  
  /**
   * A JComboBox object.
   */
 JComboBox catalogCombo = new JComboBox();
  
  
  /**
   * String, name of a task type.
   */
 String  taskType = null;
 
  /**
   * A JPanel object, currently active panel.
   */
 JPanel currentPanel = null;
  

  /**
   * A Rectangle object, size of currently active panel.
   */
 Rectangle panelBounds = new Rectangle();
	
  /**
   * Int, left margin.
   */
 int leftMargin = 0;
  

  /**
   * boolean flag.
   */
 boolean reportFlag = false;
  

  /**
   * boolean flag.
   */
 boolean taskClassFlag = false;
  
  
  /**
   * A JPanel object.
   */
 JPanel  versionPanel = null;
   
  /**
   * A JPanel object.
   */
 JPanel  diskPanel = null;
  
  /**
   * A JPanel object.
   */
 JPanel  printPanel = null;
	
  /**
   * A JPanel object.
   */
	JPanel  mailingPanel = null;
	
  /**
   * A JPanel object.
   */
	JPanel  triggerPanel = null;
	
  /**
   * A JPanel object.
   */
	JPanel  tabPanel = null;
  
  /**
   * Fax panel object
   */
	JPanel  faxPanel = null;
	
  /**
   * A JCheckBox in the task property panel 
   * to indicate if the expire days are set or not
   */
  private JCheckBox checkEdit = new JCheckBox(JCliResource.getMessage("CS_MSG_29"), false);
  
	
  
  /**
	 * A SIntSpin in the task property panel
   * to set the expire days
	 */
	private SIntSpin checkPdfPWD = new SIntSpin(1,999,true);
  
  /**
   * A label shown after the spin box.
   */
  private JLabel checkTask = new JLabel(" " + JCliResource.getMessage("CS_MSG_30"));
	
  /**
   * A JTabbedPane object.
   */
	JTabbedPane tabbedPane = new JTabbedPane();
    
  /**
   * A String object.
   */
	private String text = null;
  
  /**
   * A Properties object.
   */
	private Properties settings = null;
  
  /**
   * Int, size of spacing.
   */
	private int spacing = 20;
  
  /**
   * The task id as task identifier.
   */
	 String taskId = null;
	
  /**
   * Int, the server version.
   */
	private int serverVersion = 2;	
  
  /**
   * Int, size of labels.
   */
	private int labelOffset = 0;
  
	
  /**
   * A ReportList connector object.
   */
 private ReportListIntf reportList = null;
	
  /**
   * Boolean flag, denotes if it is logged on.
   */
	private boolean loggedOn = false;

  /**
   * A Frame object as parent window.
   */
  Frame owner = null;

  /**
     * After work.
     */
    public void afterShow()
    {
        // Fits the active sub panel below its top offset: the height is the panel height minus the
        // y of panelBounds, so with the default 380 and y 5 the sub panel gets 375.
        Dimension size = getSize();
        panelBounds.width  = size.width;
        panelBounds.height = size.height - panelBounds.getLocation().y;
        
        // currentPanel must be set before this is called; selectPanel always assigns it for the
        // known task types, otherwise this throws.
        currentPanel.setBounds(panelBounds);
        
        
        currentPanel.doLayout();
        
        currentPanel.setVisible(true);
    }
  
  
   /**
    * Ensure proper UI sub panel.
    */
  private void ensureTabs()
  {
    // Builds the tabbed UI once; later calls keep the existing tabs so no tab is added twice.
    if(tabPanel==null)
      {
        tabPanel = new JPanel(null);
        tabPanel.setBounds(panelBounds);
        
        int x=5;
        int y=0;
        // The tabbed pane is inset 5 pixels on the left and 10 pixels smaller than the panel, so
        // with the defaults it is 490 by 370.
        int wd= DEFAULT_WD-10;
        int ht= DEFAULT_HT-10;
        if(versionPanel==null)
          {
            // Sub panels created elsewhere earlier are reused and only added as tabs here.
            versionPanel = new VersionPanel(owner, settings, reportList);
            versionPanel.setBounds(panelBounds);
          }
        tabbedPane.addTab(JCliResource.getMessage("CS_MSG_199"), versionPanel);

        if(diskPanel==null)
          {
            diskPanel = new DiskPanel(settings, reportList);
            diskPanel.setBounds(panelBounds);
          }
        tabbedPane.addTab(JCliResource.getMessage("CS_MSG_200"), diskPanel);
        
        if(mailingPanel==null)
          {
            mailingPanel = new MailingPanel();
            mailingPanel.setBounds(panelBounds);
            mailingPanel.doLayout();
          }
        // Both flags default to false when the setting is missing or not parsable by
        // CSUtil.getBoolean.
        boolean hasPageSecurity = CSUtil.getBoolean((String)settings.get(CSUtil.TAG_HAS_PAGE_SECURITY), false);
        boolean multiMail = CSUtil.getBoolean((String)settings.get(CSUtil.TAG_MAIL_TO_REFERUSER), false);
        
        // Multi mail takes precedence; page security is only applied when multi mail is off.
        if (multiMail)
        	((MailingPanel)mailingPanel).setMultiMail(multiMail);
        else
        	((MailingPanel)mailingPanel).setPageSecurity(hasPageSecurity);
        ((MailingPanel)mailingPanel).init(CSMail.getMails(settings));
        tabbedPane.addTab(JCliResource.getMessage("CS_MSG_201"), mailingPanel);

        if(printPanel==null)
          {
            // Requires reportList to be non-null; the printer list is fetched for the logged on
            // user.
            printPanel = new PrintPanel(settings, reportList.getPrintersOfServer(reportList.getLogonUser()), reportList.getJDKVersionOfServer());
            printPanel.setBounds(panelBounds);
          } 
        tabbedPane.addTab(JCliResource.getMessage("CS_MSG_202"), printPanel);
        
        if(faxPanel == null)
        {
	        faxPanel = new FaxPanel(owner, settings);
	        faxPanel.setBounds(panelBounds);
	      } 
        tabbedPane.addTab(JCliResource.getMessage("CLI_MSG_240_TOFAX"), faxPanel);
        
        // Always opens on the first tab, the version panel.
        tabbedPane.setSelectedIndex(0);
        tabbedPane.setBounds(x, y, wd, ht);
        
        tabPanel.add(tabbedPane);
        
        add(tabPanel);
      }
    
  }
  
  /**
   * Ensure the proper UI sub panel for the update task.
   */
  private void ensureCheckPanel()
  {
  	// Builds the expire days row only once; if versionPanel already exists nothing changes.
  	if (versionPanel == null)
  	{
  		versionPanel = new JPanel(null);
  		versionPanel.setBounds(panelBounds);
      int x= leftMargin+spacing;
      int y= 10;
      int h= 24;
      int wd1,wd2;
      int wd3= 60;
      
      // Needs a Graphics from getGraphics, which may be null before the panel is shown.
      int labelWidth = GuiUtil.getWidthOfString(getGraphics(), checkEdit.getLabel(), 0);
      
      // Adds 26 pixels for the check box icon and gap, with a minimum of 110, so a 70 pixel label
      // gets 110 and a 100 pixel label gets 126.
      labelWidth = labelWidth + 26;
      if(labelWidth < 110) labelWidth = 110;
      
      boolean windows = CSGuiUtil.isWindows();
      // Non-Windows platforms get 30 extra pixels for the check box label.
      wd1 = windows? labelWidth : labelWidth + 30;
      wd2 = windows? 50 : 50;
			checkEdit.setBounds(x, y, wd1, h);
      checkPdfPWD.setBounds(x+wd1, y, wd2, h);
      checkTask.setBounds(x+wd1+wd2, y, wd3, h);

      versionPanel.add(checkEdit);
			versionPanel.add(checkPdfPWD);
      versionPanel.add(checkTask);

      // The shared tabbedPane is also placed here; a Swing component has only one parent, so
      // adding it elsewhere moves it.
      versionPanel.add(tabbedPane);
      versionPanel.setVisible(false);
      add(versionPanel);
  	}
  }
 

  /**
   * The constructor. It reads the task type and task id from the settings
   * and, based on the task type, shows the matching sub panel.
   * @param settings The settings of this panel.
   * @param reportList The report list interface.
   * @param owner The parent frame.
   * @throws Exception
   */
  public JRTaskPanel(Properties settings, ReportListIntf reportList, Frame owner)
  throws Exception
  {
    this.owner = owner;
    this.reportList = reportList;
    this.settings = settings;

    if(settings!=null)
      {
        // Both values stay null when settings is null; selectPanel then selects no sub panel and
        // throws on currentPanel.
        taskType = (String)settings.get(CSUtil.TAG_TASK_CLASS);
        
        taskId = (String) settings.get(CSUtil.TAG_TASK_ID);
      }

    init();
  }
 
  /**
   * The constructor. It reads the task type and task id from the settings
   * and, based on the task type, shows the matching sub panel.
   * @param settings The settings of this panel.
   * @param reportList The report list interface.
   * @throws Exception
   */
  public JRTaskPanel(Properties settings, ReportListIntf reportList)
  throws Exception
  {
    this.reportList = reportList;
    this.settings = settings;

    if(settings!=null)
      {
        taskType = (String)settings.get(CSUtil.TAG_TASK_CLASS);
        
        taskId = (String) settings.get(CSUtil.TAG_TASK_ID);
      }

    init();
  }
 
  /** 
   * Create a report trigger panel.
   * @throws Exception
   */
  private void buildTriggerPanel()
  throws Exception
  {
      if(triggerPanel==null)
      {
          String cat = settings == null ? null: (String)settings.get(CSUtil.TAG_CATALOG);
          String rpt = settings == null ? null: (String)settings.get(CSUtil.TAG_REPORT);
          
         // The trigger panel is told whether both a catalog and a report are set to non-empty
         // values.
         triggerPanel = new ReportTriggerPanel( owner, settings, this.reportList, cat != null && cat.length() > 0 && rpt != null && rpt.length() > 0);
            triggerPanel.setVisible(false);
            add(triggerPanel);
            
            Dimension dm = triggerPanel.getSize();
            // This panel takes the size of the trigger panel instead of the default size.
            setBounds(0,0, dm.width,dm.height);
      }
  }
  
  
  /**
   * Return the property setting.
   * @return Properties.
   * @throws Exception
   */
  public Properties getValues()
  throws Exception
  {
    Properties values = new Properties();
    updateHT(values);
    return values;
  }
 

  /**
   * Get report list.
   * @return The report list.
   */
  public ReportListIntf getRptList()
  {
      return reportList;
  }
  
  /**
   * Get task type.
   * @return String, task type.
   */
  public String getTaskType()
  {
    return taskType;
  }

  /**
   * Check whether the sub panels of the current task type are filled in properly.
   * @return True if the task is valid.
   */
  public boolean checkRptTask()
  {
    boolean flag = false;
    // A publish task is valid when any one sub panel is filled in, except that a filled disk panel
    // must also pass its edit check.
    if(taskType.equals("jet.server.schedule.jrtasks.PublishRptTask"))    {
    	if(((VersionPanel)versionPanel).checkTask() || ((MailingPanel)mailingPanel).checkTask() || ((PrintPanel)printPanel).checkTask() 
        || ((DiskPanel)diskPanel).checkTask() || ((FaxPanel)faxPanel).checkTask()
    	) {
    	  flag = true;
          if(((DiskPanel)diskPanel).checkTask() && !((DiskPanel)diskPanel).checkEdit()) {
            flag = false;
          }
      }
    }else if(taskType.trim().equals("jet.server.schedule.jrtasks.PublishToDiskTask"))
    {
      flag = isDiskTaskValid();
    }
    else
    {
        if(taskType.trim().equals("jet.server.schedule.jrtasks.ValueTriggerTask"))
        {
            // Returns directly, bypassing flag; unknown task types count as valid.
            return  ((ReportTriggerPanel)currentPanel).checkTask();
        }
        else
        {
            if(taskType.trim().equals("jet.server.schedule.jrtasks.SendJRMailTask"))
            {
                return ((MailingPanel)mailingPanel).checkTask();
            }
            else
                flag = true;
        }
    }
    return flag;
  }

  public boolean checkPdfPWD()
  {
		boolean flag = true;
		// Combines the PDF password checks of the sub panels that exist; versionPanel may be a
		// plain JPanel for update tasks, hence the type test.
		if(versionPanel != null || diskPanel != null)
		{
			if (versionPanel != null && versionPanel instanceof VersionPanel)
				flag &= ((VersionPanel)versionPanel).checkPdfPWD();
			if (diskPanel != null && diskPanel instanceof DiskPanel)
				flag &= ((DiskPanel)diskPanel).checkPdfPWD();
		}
		return flag;
	}
  
  
  
  /**
   * Store the current selection set to the Properties object.
   * @param values Properties.
   * @throws Exception
   */
  public void updateHT(Properties values)
  throws Exception
  {
    Object curItem = null;
     
    if(this.taskId != null) {
      String taskIdStr = this.taskId;
      values.put( CSUtil.TAG_TASK_ID, taskIdStr );
    }
    
    values.put( CSUtil.TAG_TASK_CLASS, taskType);
    
    // don't change UID in edit mode
    if(this.taskId !=null && settings.get(CSUtil.TAG_UID) !=null ) {
        values.put(CSUtil.TAG_UID, settings.get(CSUtil.TAG_UID));
    } else {
      values.put(CSUtil.TAG_UID, reportList.getLogonUser());
    }
       
    if(taskType != null)
    {

      // For a publish task all five tab panels must exist, as ensureTabs creates them.
      if(taskType.equals("jet.server.schedule.jrtasks.PublishRptTask") )
      {
        
        ((VersionPanel)versionPanel).updateHT(values);
        ((DiskPanel)diskPanel).updateHT(values);
        ((MailingPanel)mailingPanel).toProperties(values);
        ((PrintPanel)printPanel).updateHT(values);
        ((FaxPanel)faxPanel).updateHT(values);
      }

      if(taskType.equals("jet.server.schedule.jrtasks.UpdateRptTask"))
      {
        // The expire days are written only when the check box is selected, so an unset value means
        // no expiry.
        if(checkEdit.isSelected()) {
      		values.put(CSUtil.TAG_EXPIRE_DAYS, String.valueOf(checkPdfPWD.getValue()));
      	}
      }
      else if(taskType.equals("jet.server.schedule.jrtasks.PublishToDiskTask"))
      {
        ((DiskPanel)diskPanel).updateHT(values);
      } else if(taskType.equals("jet.server.schedule.jrtasks.SendJRMailTask")){
        ((MailingPanel)mailingPanel).toProperties(values);
      }
      else if(taskType.equals("jet.server.schedule.jrtasks.ValueTriggerTask")){
          ((ReportTriggerPanel)triggerPanel).toProperties(values);
      }
    }
  }
  
  
  /**
   * Get the current task id
   * @return The task id string.
   */
  public String getTaskId() {
    return taskId;
  }

  private void ensurePanels()
    throws Exception
  {
      selectPanel();
  }
  
  /**
   * Initialize the UI and create main UI.
   * @throws Exception
   */
  public void init()
    throws Exception
  {
    setLayout(null);
    setBounds(0, 0, DEFAULT_WD,DEFAULT_HT);
    
    Dimension size = getSize();
    
    // Sub panels start 5 pixels from the top and are only 20 high until afterShow resizes them.
    this.panelBounds = new Rectangle(0, 5, size.width,  20);
    ensurePanels();
  }

  /**
   * Check if the current diskTask is valid or not, which depends
   * on whether its fields are validated or not.
   * @return True if the disk task is valid, or false if not.
   */
  private boolean isDiskTaskValid()
  {
    if(diskPanel!=null) {
      return ((DiskPanel)diskPanel).checkTask() && ((DiskPanel)diskPanel).checkEdit();
    } else {
      return false;
    }
  }
  
  
  /**
   * Select and activate the sub panel based the task class type.
   * @throws Exception
   */
  private void selectPanel()
    throws Exception
  {
    JPanel selectedPanel = null;
    if(taskType!=null)
      {
        if(taskType.equals("jet.server.schedule.jrtasks.PublishRptTask"))
          {
            if(tabPanel==null) ensureTabs();
            
            if(currentPanel!=null&&currentPanel!=tabPanel) {
              currentPanel.setVisible(false);
            }
          
            currentPanel = tabPanel;
          }
        // This is a separate if, not an else-if; the publish and update types cannot both match,
        // so the chain stays exclusive.
        if(taskType.equals("jet.server.schedule.jrtasks.UpdateRptTask"))
          {
            if(versionPanel==null)
            {
	            ensureCheckPanel();
	            boolean flag = false;
	            String days = (String)settings.get(CSUtil.TAG_EXPIRE_DAYS);
	          	if (days != null)
	          	{
	          		// A missing or non-numeric value leaves the check box cleared and the spinner
	          		// at its default.
	          		int period = CSUtil.parseInt(days, -1);
	          		if (period != -1)
	          		{
	          			flag = true;
                  checkPdfPWD.setEnabled(true);
	          			checkPdfPWD.setValue(period);
	          		}
	          	}
	          	checkEdit.setSelected(flag);
	          }
            if(currentPanel!=null&&currentPanel!=versionPanel) {
              currentPanel.setVisible(false);
            }
          
            currentPanel = versionPanel;
          }
         else if(taskType.equals("jet.server.schedule.jrtasks.PublishToDiskTask"))
        {
            // The disk panel is shown without hiding the previous panel, unlike the other
            // branches.
            ensureDiskPanel();
            currentPanel = diskPanel;
        }
        else if(taskType.equals("jet.server.schedule.jrtasks.SendJRMailTask"))
        {
            if(mailingPanel==null)
            {
                ensureMailingPanel();
                
                boolean hasPageSecurity = CSUtil.getBoolean((String)settings.get(CSUtil.TAG_HAS_PAGE_SECURITY), false);
		        boolean multiMail = CSUtil.getBoolean((String)settings.get(CSUtil.TAG_MAIL_TO_REFERUSER), false);
        
		        if (multiMail)
                	((MailingPanel)mailingPanel).setMultiMail(multiMail);
	            else
            		((MailingPanel)mailingPanel).setPageSecurity(hasPageSecurity);
                ((MailingPanel)mailingPanel).init(CSMail.getMails(settings));
            }
                
                if(currentPanel!=null&&currentPanel!=mailingPanel) {
                  currentPanel.setVisible(false);
                }
                currentPanel = mailingPanel;
            }
        else if(taskType.equals("jet.server.schedule.jrtasks.ValueTriggerTask"))
        {
            if(triggerPanel==null)
                buildTriggerPanel();
            
            if(currentPanel!=null&&currentPanel!=triggerPanel) {
              currentPanel.setVisible(false);
            }
            
            currentPanel = triggerPanel;
        }
      }
      // Throws when taskType is null or matches no known type, because currentPanel is still null.
      currentPanel.setVisible(true);
  }

  
  /**
   * Ensure the disk panel is created.
   */
  private void ensureDiskPanel()
  {    
      if(diskPanel==null)
      {
          diskPanel = new DiskPanel(settings, reportList);
          diskPanel.setBounds(panelBounds);
          diskPanel.setVisible(false);
          add(diskPanel);
      }
  }

  /**
   * Ensure the mailing panel is created.
   */
  private void ensureMailingPanel()
  {    
    if(mailingPanel==null)
      {
        mailingPanel = new MailingPanel();
        mailingPanel.setBounds(panelBounds);
        mailingPanel.setVisible(false);
        mailingPanel.doLayout();
        add(mailingPanel);
      }
  }

}
