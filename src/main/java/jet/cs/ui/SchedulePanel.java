/*
 * Builds the Swing panel where a user picks a scheduled task type, edits that task's settings
 * through a per-class CustomTaskEditor, and chooses when it runs: at once, once at a set date and
 * time, or repeatedly. The constructor copies the incoming properties into savedProperties, keyed
 * by task class, and then calls init. init builds the one-time and repeat sub-panels from the
 * stored launch type, fills the task and time-zone combos, places every child by absolute bounds
 * and then registers the listeners. Picking a task runs checkEditor to resolve the class and its
 * editor, and the edit button runs saveTaskProperties to merge and edit the saved set.
 * toProperties reads that saved set back and adds the launch-type and timing keys.
 */
package jet.cs.ui;

import guitools.GuiUtil;
import guitools.toolkit.JDebug;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;
import java.util.Date;
import java.util.Enumeration;
import java.util.GregorianCalendar;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import jet.JCliResource;
import jet.cs.CSUtil;
import jet.cs.CustomTaskEditor;
import jet.cs.CustomTaskManager;
import jet.cs.ReportListIntf;
import jet.cs.Schedule;

/************************************************************************/
/*																		*/
/*	CSUI Component														*/
/*																		*/
/************************************************************************/
/**
 * @exclude
 */
public class SchedulePanel extends JPanel
    implements ItemListener, ActionListener
{
    /**
     * Fixed size used by init's setBounds; because the layout is null, every child position in
     * init is derived from these two numbers.
     */
    static int panelWidth = 500;
    static int panelHeight = 364;
    JLabel titleLabel = new JLabel(JCliResource.getMessage("CS_MSG_27")+":", JLabel.RIGHT);
    JComboBox  taskCombo =  new JComboBox();
    JLabel displayLabel = new JLabel("");
    JRButton editButton = new JRButton(JCliResource.getMessage("CS_MSG_19")+"...");
    JCheckBox monthCheck = new JCheckBox(JCliResource.getMessage("CS_MSG_172")+":",false);
    JTextField monthField = new JTextField(); 
    /**
     * When selected, the repeat sub-panel is shown and toProperties writes launch type 8;
     * otherwise the one-time sub-panel decides the launch type.
     */
    private JCheckBox repeatCheck =new JCheckBox(
            JCliResource.getMessage("CS_MSG_47"), false);
    private JLabel timeZoneLabel = new JLabel(JCliResource.getMessage("CS_MSG_48")+": ", JLabel.RIGHT);
    private JComboBox timeZoneCombo =new JComboBox();
    private OneTimePanel oneTimePanel= null;
    private RepeatlyPanel repeatPanel= null;
    /**
     * Properties given to the constructor, or null for a new task; saveTaskProperties and init
     * read it, and this class never writes to it.
     */
    Hashtable taskProperties= null;
    /**
     * Starting zone; the constructor argument replaces it when non-null, and init replaces it
     * again with a stored TAG_TIMEZONE.
     */
    String timeZone= CSUtil.getDefaultTimeZone();
    private ReportListIntf reportList= null;
    
    /**
     * Class name of the chosen task, set from the constructor's properties or by checkEditor from
     * the combo; toProperties throws while it is null.
     */
    String        taskClass= null;
	/**
	 * Restored from TAG_HAS_TASK_LISTENER and TAG_TASK_LISTENER_CLASS; init uses both to pre-tick
	 * monthCheck and fill monthField.
	 */
	boolean		  monthLimited = false;
	String		  monthText = null;
    CustomTaskEditor editor= null;
    /**
     * One Properties set per task class name, so switching the combo to another task and back
     * keeps what was edited for each class.
     */
    Hashtable savedProperties = new Hashtable();
    /**
     * Re-entrancy guard: it stays true while saveTaskProperties runs, so a nested call, for
     * example during the editor dialog, returns at once.
     */
    private boolean saving=false;

    /**
     * Set only by checkEditor when the parent is a JTabbedPane; it is then used to enable or
     * disable tab 0.
     */
    JTabbedPane tabbedPane= null;

    private boolean editMode= false;

    String pageName= null;
    String pageFolder= null;

    //======================================================================
    /**
     * make GUI components show correct state
     */
    public void afterShow() {

        // Applies the same disabling that ends init again, after the panel has been shown.
        if(editMode){
            repeatCheck.setEnabled(false);
            timeZoneCombo.setEnabled(false);
            timeZoneLabel.setEnabled(false);
            oneTimePanel.setEnabled(false);
            repeatPanel.setEnabled(false);
        }

        // With no incoming properties, the editor's modifyByGui for the preselected task runs at
        // once, through saveTaskProperties.
        if(taskProperties==null){
            saveTaskProperties();
        }
    }


    /**
     * save GUI properties to global data
     */
    private void saveTaskProperties(){
        if(saving) return;
        
        saving= true;
        try{
            // Does nothing until both a task class and its editor are known, which the
            // constructor, init and checkEditor arrange.
            if(taskClass != null && editor != null)
            {
                if(editor instanceof JRTaskEditor){
                    ((JRTaskEditor)editor).rptList= reportList;                
                }
                Properties savedProp  = (Properties) savedProperties.get(taskClass);
                // For the mail and publish task classes with a known page, a user who has page
                // security gets TAG_HAS_PAGE_SECURITY "true" in the saved set. The set is created
                // with the class tag if it is absent. A set created here counts as already saved
                // below, so the branch that copies taskProperties is skipped.
                if(taskClass.equals("jet.server.schedule.jrtasks.SendJRMailTask") 
                		||taskClass.equals("jet.server.schedule.jrtasks.PublishRptTask")
            	){
                	if(pageName != null && pageFolder != null){
            		    String user= reportList.getLogonUser();
            		    if(reportList.hasPageSecurity(user, pageName, pageFolder)){
            		        if(savedProp == null){
            		            savedProp = new Properties();	
		            					}		            								            						 
            		        savedProp.put(CSUtil.TAG_TASK_CLASS,taskClass);
            		        savedProp.put(CSUtil.TAG_HAS_PAGE_SECURITY,"true");
		            				}
				            }
				        }
                Properties prop= null;
                
                // has not been saved
                if(savedProp == null){ 
                    prop= new Properties();
                    // add current to the new data
                    if(taskProperties != null){
                        Enumeration e= taskProperties.keys();
                        while(e.hasMoreElements()){
                            Object key= e.nextElement();
                            if(key instanceof String){
                                Object value= taskProperties.get(key);
                                if(value != null){
                                    prop.put((String)key,value);    
                                }                                                
                            }  
                        }
                        

                        
                    }
                    prop.put(CSUtil.TAG_TASK_CLASS, taskClass);
                    // modifyByGui returns the edited set; a null result is not stored (see the
                    // check below), so the earlier saved value, if any, stays in place.
                    prop= editor.modifyByGui(GuiUtil.getFrame(this),prop);
                    // prop may be null
                
                // saved
                }else{
                    // add current to the new data
                    if(taskProperties != null){
                        // Already saved: user, ALLUSERS and ALLROLES are refreshed from the
                        // current properties, and the archive destinations are copied only when
                        // present.
                        savedProp.put(CSUtil.TAG_USER,(String)taskProperties.get(CSUtil.TAG_USER));
                        savedProp.put("ALLUSERS",(Vector)taskProperties.get("ALLUSERS"));
                        savedProp.put("ALLROLES",(Vector)taskProperties.get("ALLROLES"));
                        
                        String value= (String)taskProperties.get(String.valueOf(CSUtil.TAG_ARCHIVE_MY_DESTINATION));
                        if(value != null){
                            savedProp.put(CSUtil.TAG_ARCHIVE_MY_DESTINATION, value);
                        }
                        
                        value= (String)taskProperties.get(String.valueOf(CSUtil.TAG_ARCHIVE_PUBLIC_DESTINATION));
                        if(value != null){
                            savedProp.put(CSUtil.TAG_ARCHIVE_PUBLIC_DESTINATION, value);
                        }
                        
                    }    
                    prop= editor.modifyByGui(GuiUtil.getFrame(this),savedProp);
                }
                
                if(prop != null){
                    savedProperties.put(taskClass,prop);
                }
            }
        }catch(Throwable ex){
            // Any Throwable, including one from the editor, is logged and shown in a dialog rather
            // than propagated.
            JDebug.WARNING(ex);
            JOptionPane.showMessageDialog(this, ex, "Error",JOptionPane.ERROR_MESSAGE);    
        }
        // Reset after the try/catch, so the guard clears both after a normal run and after a
        // caught failure.
        saving= false;
    }


    //======================================================================
    /**
     * constructor
     */
    public SchedulePanel(Properties property, ReportListIntf reportList, String timeZone){
        // Delegates with editMode false, so all timing controls stay enabled.
        this(property, reportList, timeZone, false);
    }

    /**
     * Event listener for checkbox, timezone combo
     */
    public void itemStateChanged(ItemEvent e){
        Object source = e.getSource();
        if(source == repeatCheck){
            showPage();
        }else if(source == taskCombo){
            // A new task choice re-resolves the class and editor, reporting failures in dialogs.
            checkEditor(true);
        }else if(source == timeZoneCombo){
            // Pushes the chosen zone into both sub-panels, so whichever one is visible reads its
            // fields in that zone.
            timeZone= (String)timeZoneCombo.getSelectedItem();
            oneTimePanel.setTimeZone(timeZone);
            repeatPanel.setTimeZone(timeZone);
        }else if(source == monthCheck){
            // Unticking clears and disables the field; ticking only enables it.
            if(!monthCheck.isSelected()){
                monthField.setText("");
            }
            monthField.setEnabled(monthCheck.isSelected());
        }
    }

    /**
     * constructor
     */
    public SchedulePanel(Properties property, ReportListIntf reportList,
            String timeZone, boolean editMode){
        // The caller's object is kept here, while a clone goes into savedProperties, so puts and
        // removes on the saved set do not change the caller's table.
        this.taskProperties= property;
        if(timeZone != null)
            this.timeZone= timeZone;
        this.editMode= editMode;
        if(property != null)
        {
            taskClass= (String)property.get(CSUtil.TAG_TASK_CLASS);
            if(taskClass != null){
                // A missing or unparsable flag counts as false, and the listener class is then not
                // read.
                monthLimited= CSUtil.getBoolean((String)property.get(CSUtil.TAG_HAS_TASK_LISTENER),false);
                if(monthLimited)
                	monthText= (String) property.get(CSUtil.TAG_TASK_LISTENER_CLASS);
                savedProperties.put(taskClass, property.clone());
            }
        }
        this.reportList= reportList;
        // Must come last, because init reads taskProperties, timeZone, taskClass and the month
        // fields set above.
        init();
    } 

    /**
     * get Schedule object for repeat/once format
     */
    public Schedule getSchedule(){
        // Only repeat mode has a Schedule; in one-time mode the result is null.
        if(isRepeatly()){
            return repeatPanel.getSchedule();
        }else{
            return null;
        }
    }

    /**
     * store all info to Properties object
     */
    public Properties toProperties(Properties prop) throws Exception{
        if(taskClass == null){
            throw new Exception(JCliResource.getMessage("CS_ERR_17"));
        }
        
        // A missing saved set while an editor exists means the editor never returned a result for
        // this class, so an error is shown and null is returned; with no editor, an empty set is
        // used.
        Properties schedProp = (Properties) savedProperties.get(taskClass);
        if(schedProp == null){
            if(editor != null){
                JOptionPane.showMessageDialog(this, 
                    JCliResource.getMessage("CS_ERR_18"), 
                    "Error", JOptionPane.ERROR_MESSAGE);
                return null;                
            }else{
                schedProp= new Properties();    
            }
        }
        
        // the logon user must have page security when mailing to the referred user
		if(CSUtil.getBoolean((String) schedProp
				.get(CSUtil.TAG_MAIL_TO_REFERUSER), false)) {
			String user = reportList.getLogonUser();
			boolean s = reportList.hasPageSecurity(user, pageName, pageFolder);
			if(s == false) {
				// On failure, the saved set of the mail task class is dropped and null is
				// returned, so the caller gets no properties.
				savedProperties.remove("jet.server.schedule.jrtasks.SendJRMailTask");
				JOptionPane.showMessageDialog(this, 
						JCliResource.getMessage("CS_ERR_18"), 
						"Error", JOptionPane.ERROR_MESSAGE);
				return null;                
			}
		}
        schedProp.put(CSUtil.TAG_TASK_CLASS,taskClass);
		if(monthCheck.isSelected()){
			schedProp.put(CSUtil.TAG_HAS_TASK_LISTENER, String.valueOf(true));
			// Only runs when the checkbox is ticked; an unticked box clears the listener entries
			// in the else branch below.
			schedProp.put(CSUtil.TAG_TASK_LISTENER_CLASS, monthField.getText());
		}else{
			// Unticked stores "false" and removes any listener class left from an earlier tick.
			schedProp.put(CSUtil.TAG_HAS_TASK_LISTENER, String.valueOf(false));
			schedProp.remove(CSUtil.TAG_TASK_LISTENER_CLASS);
		}
        // Launch type codes: 8 for repeat, 0 for instant and 1 for a fixed time; init reads the
        // same codes back.
        if(isRepeatly()){
            schedProp.put(CSUtil.TAG_LAUNCH_TYPE, String.valueOf(8));
            // A null next run time from the repeat panel's Schedule is thrown as CS_ERR_71 instead
            // of the dialog-and-null return used elsewhere.
            if(getSchedule().getNextTime() == null){
                throw new Exception(JCliResource.getMessage("CS_ERR_71"));
            }else{
                 getSchedule().toProperties(schedProp);    
            }
        }else{
            if(isInstantLaunch()){
                schedProp.put(CSUtil.TAG_LAUNCH_TYPE, 
                    String.valueOf(0));     
            }else{
                schedProp.put(CSUtil.TAG_LAUNCH_TYPE, String.valueOf(1));
                Calendar gc = getGC();

                // reject a schedule time that has already passed
                Date d= new Date();
                // Zeroing seconds makes the current minute count as expired: at 10:30:45, a chosen
                // time of 10:30:00 compares as 10:30:00.x >= 10:30:00 and is rejected, while 10:31
                // passes.
                d.setSeconds(0);
                if(d.compareTo( gc.getTime()) >= 0) {
                    JOptionPane.showMessageDialog(
                       this, "Time expired!","Error", JOptionPane.ERROR_MESSAGE);
                    return null;
                }

                schedProp.put(CSUtil.TAG_EXE_YEAR, String.valueOf(gc.get(GregorianCalendar.YEAR)));
                // Calendar months are 0-based, so +1 stores 1 to 12; init subtracts 1 when reading
                // it back.
                schedProp.put(CSUtil.TAG_EXE_MONTH, String.valueOf(gc.get(GregorianCalendar.MONTH)+1));
                schedProp.put(CSUtil.TAG_EXE_DAY, String.valueOf(gc.get(GregorianCalendar.DAY_OF_MONTH)));
                schedProp.put(CSUtil.TAG_EXE_HOUR, String.valueOf(gc.get(GregorianCalendar.HOUR_OF_DAY)));
                schedProp.put(CSUtil.TAG_EXE_MIN, String.valueOf(gc.get(GregorianCalendar.MINUTE)));
                // The zone ID comes from the calendar built by the one-time panel, so it matches
                // the fields stored above.
                schedProp.put(CSUtil.TAG_TIMEZONE, gc.getTimeZone().getID());
            }
        }
        
        return schedProp;
    }

    public boolean isInstantLaunch(){
        return oneTimePanel.isInstantLaunch();
    }
    
    /**
     * Both sub-panels get the same bounds in init, so exactly one is made visible.
     */
    public void showPage(){
        if(repeatCheck.isSelected()){
            oneTimePanel.setVisible(false);
            repeatPanel.setVisible(true);
        }else{
            repeatPanel.setVisible(false);
            oneTimePanel.setVisible(true);
        }
    }

    public void actionPerformed(ActionEvent ae){
        Object source = ae.getSource();
        if(source == editButton){
            saveTaskProperties();
        }
    }

    public void checkEditor(boolean showErr){
        // Button and editor are cleared first, so a failed lookup leaves no editor from the
        // previous task.
        editButton.setEnabled(false);
        editor= null;
        try{
            // Maps the combo's display name to a task class name.
            taskClass= CustomTaskManager.getClassName((String)taskCombo.getSelectedItem());
            if(taskClass!=null){
                editor= findEditor(taskClass,showErr);
                if(editor!= null){
                    if(editor instanceof JRTaskEditor){
                        ((JRTaskEditor)editor).rptList= reportList;                    
                    }                    
                    editButton.setEnabled(true);    
                }

                // set tabs enabled/disabled on the schedule page.
                if(taskClass.equals("jet.server.schedule.jrtasks.ValueTriggerTask")){
                    if(tabbedPane != null){
                        tabbedPane.setEnabledAt(0, false);
                    }

                    Container c= getParent();
                    JPanel panel= null;
                    if((c != null) && (c != null) && (c instanceof JTabbedPane)){
                        tabbedPane= (JTabbedPane)c;
                        panel= (JPanel)tabbedPane.getComponentAt(1);
                        if(panel instanceof ReportPanel){
                            tabbedPane.setEnabledAt(0, false);
                        }
                    }
                }else{
                    if(tabbedPane != null){
                        tabbedPane.setEnabledAt(0, true);
                    }
                }
                
            }
        }catch(Throwable ex){
            if(showErr){
                JOptionPane.showMessageDialog(this, ex, 
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
            }else{
                JDebug.WARNING(ex);
            }
        }
    }

    public boolean isRepeatly(){
        return repeatCheck.isSelected();
    }

    public boolean isJRTaskEditor(){
        if(editor != null)
            return editor instanceof JRTaskEditor;
        else
            return false;
    }

    //======================================================================
    /**
     * load data from global data,
     * load data to GUI components
     */
    public void init(){
        // Null layout: every child gets explicit bounds below.
        setLayout(null);
        boolean repeatly= false;

        // No stored launch type: both sub-panels start empty in the current zone.
        if((taskProperties == null) || 
           (taskProperties.get(CSUtil.TAG_LAUNCH_TYPE)== null)){
            oneTimePanel= new OneTimePanel(null, timeZone);
            repeatPanel= new RepeatlyPanel(null, timeZone);    
        }else{
            // A stored zone takes over from the constructor's zone.
            String timeZone1= (String) taskProperties.get(CSUtil.TAG_TIMEZONE);
            
            if((timeZone1 != null) && (timeZone1.trim().length() >= 0)){
                timeZone= timeZone1;
            } 
            
            if(CSUtil.parseInt((String)taskProperties.get(
                    CSUtil.TAG_LAUNCH_TYPE)) == 8){
                Schedule sch= new Schedule(timeZone);
                sch.setSchedule(taskProperties);
                repeatPanel= new RepeatlyPanel(sch, timeZone);
                oneTimePanel= new OneTimePanel(null, timeZone);
                repeatly= true;
            }else{
                GregorianCalendar gc= null;
                // Only type 1 restores a date and time, with seconds set to 0; any other type
                // passes a null calendar to OneTimePanel.
                if(CSUtil.parseInt((String)taskProperties.get(
                    CSUtil.TAG_LAUNCH_TYPE)) == 1){
                    if(timeZone == null){
                        gc= new GregorianCalendar();    
                    }else{
                        gc= new GregorianCalendar(TimeZone.getTimeZone(timeZone));    
                    }
                    // Subtracting 1 undoes toProperties' +1: a stored month "3" becomes
                    // Calendar.MARCH (2).
                    gc.set(CSUtil.parseInt((String)taskProperties.get(CSUtil.TAG_EXE_YEAR)),
                        CSUtil.parseInt((String)taskProperties.get(CSUtil.TAG_EXE_MONTH)) - 1,
                        CSUtil.parseInt((String)taskProperties.get(CSUtil.TAG_EXE_DAY)),
                        CSUtil.parseInt((String)taskProperties.get(CSUtil.TAG_EXE_HOUR)),
                        CSUtil.parseInt((String)taskProperties.get(CSUtil.TAG_EXE_MIN)), 0);

                    
                    
                }           
                oneTimePanel= new OneTimePanel(gc, timeZone);    
                repeatPanel= new RepeatlyPanel(null, timeZone);
            }        
        }

        // load task combo
        try{
            Vector names= CSUtil.toVector(CustomTaskManager.getDisplayNames());          
            CSGuiUtil.loadToComboBox(names,taskCombo);
            
            // In edit mode, the value-based trigger entry is removed from the choices by its
            // display string.
            if(editMode){
                taskCombo.removeItem("Value-based Trigger");
            }
        }catch(Exception e){
            JDebug.WARNING(e);
        }

        // An existing task selects its display name; a new one preselects the publish task. No
        // listener is attached yet, so neither selection runs checkEditor.
        if( taskClass != null){
            try{
                String disp= CustomTaskManager.getDisplayName(taskClass);
                if(disp != null){
                    displayLabel.setText(disp);
                    taskCombo.setSelectedItem(disp);
                }
           }catch(Exception e){
                JDebug.WARNING(e);
            }
        }else{
           try{
                String disp= CustomTaskManager.getDisplayName("jet.server.schedule.jrtasks.PublishRptTask");
                if(disp != null){
                    taskCombo.setSelectedItem(disp);
                }
           }catch(Exception e){
                JDebug.WARNING(e);
            }
        }

        

        // load timezone
        String timeZoneList[]= TimeZone.getAvailableIDs();
        for(int i=0; i<timeZoneList.length;i++)
            timeZoneCombo.addItem(timeZoneList[i]);
        // Appended after the full list and then selected; setSelectedItem selects the first equal
        // entry, so an ID already in the list is selected at its earlier position.
        timeZoneCombo.addItem(timeZone);
        timeZoneCombo.setSelectedItem(timeZone); // set current purposely

        // With 500x364, row one sits at y 10 and the month row at y 38. The sub-panels start at y
        // 54 and are 364-54-10 = 300 tall. The bottom row is at y 344, with the zone combo at x
        // 325 and its label at x 205.
        setBounds(0,0,panelWidth,panelHeight);
        Dimension dm= getSize();

        int mx= 0;
        int my= 10;

       // position of components
        int mh= 24;
        int w1= 45;
        int w2= 120;
        int comboWidth= 150;
        
        //top
        titleLabel.setBounds(mx, my, w1, mh);
        // Combo and display label share the same bounds; only one of them is shown, as decided
        // further down.
        taskCombo.setBounds(mx + w1 + 5, my, 345, mh);
        displayLabel.setBounds(mx + w1 + 5, my, 345, mh);
        editButton.setBounds(mx + 405, my, 70, mh);
		my +=mh+4;
		monthCheck.setBounds(mx+18, my,180, mh);
		monthField.setBounds(mx+198, my,130, 20);
		my +=mh-8;

       //schedule panels
        repeatPanel.setBounds(mx,my,dm.width,dm.height-my-10);
        oneTimePanel.setBounds(mx,my,dm.width,dm.height-my-10);

        //bottom
        my= dm.height -20;
        repeatCheck.setBounds(mx+20, my, 240, mh);
        timeZoneCombo.setBounds(dm.width-comboWidth-25, my, comboWidth, mh);
        timeZoneLabel.setBounds(dm.width-comboWidth-25-w2, my, w2, mh);

        add(titleLabel);
        add(taskCombo);


        
        
        // An existing task shows a fixed label and hides the combo, so its type cannot be changed
        // here.
        if( taskClass != null){
            add(displayLabel);
            taskCombo.setVisible(false);
        }else{
            taskCombo.setVisible(true);    
        }
        
        add(editButton);
        add(repeatCheck);
        add(timeZoneCombo);
        add(timeZoneLabel);
		monthField.setEnabled(false);            
// Restored before monthCheck's listener is added, so setSelected here fires no itemStateChanged.
if(monthLimited && monthText!=null){
			monthCheck.setSelected(true);
			monthField.setEnabled(true);
			monthField.setText(monthText);
		}
        add(monthCheck);
		add(monthField);
		monthCheck.addItemListener(this);        
        add(oneTimePanel);
        add(repeatPanel);

        // Set before repeatCheck's listener is added, so showPage is called directly to match the
        // sub-panel to the stored mode.
        repeatCheck.setSelected(repeatly);
        showPage();

        repeatCheck.addItemListener(this);
        taskCombo.addItemListener(this);
        editButton.addActionListener(this);
        timeZoneCombo.addItemListener(this);

        if(editMode){
            repeatCheck.setEnabled(false);
            timeZoneCombo.setEnabled(false);
            timeZoneLabel.setEnabled(false);
            oneTimePanel.setEnabled(false);
            repeatPanel.setEnabled(false);
        }
    }


    /**
     * Returns null for repeat or instant launches; toProperties calls it only for a fixed-time
     * one-time launch.
     */
    public GregorianCalendar getGC(){
        if(isRepeatly()){
            return null;    
        }else{
            if(oneTimePanel.isInstantLaunch()){
                return null;
            }else{
                return oneTimePanel.getGC();    
            }
        }   
    }

    //======================================================================
    /**
     * load editor object from class name
     */
    private CustomTaskEditor findEditor(String taskClass1, boolean showErr){
        try{
            // Returns null when the class is null or the lookup throws; showErr chooses between an
            // error dialog and a log warning.
            if(taskClass1!=null) {
                return CustomTaskManager.getEditor(taskClass1);
            }
        }catch(Throwable e){
            if(showErr){
                JOptionPane.showMessageDialog(this, e, 
                    "Error",
                    JOptionPane.ERROR_MESSAGE);
            }else{
                JDebug.WARNING(e);
            }    
            
        }
        return null;
    }
    


}
