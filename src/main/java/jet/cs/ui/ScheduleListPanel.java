/*
 * Shows a table of scheduled tasks with a row of action buttons beneath it, and sends each button
 * press to an action method, most of which subclasses must supply. The constructor builds an empty
 * table from localized headers, puts it in a scroll pane in the center and lays the buttons out in
 * a panel at the bottom. actionPerformed matches the event source against the button fields, so
 * those fields must hold the buttons now on screen; refreshButtons keeps this true when it
 * replaces them. New schedules and script contents open in modal dialogs, guarded by the shared
 * CSGuiUtil.isInModDlg flag. isExchangeSortOrder lets the class serve as a sort comparator.
 */
package jet.cs.ui;

import guitools.GuiUtil;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import jet.JCliResource;
import jet.cs.ReportListIntf;

import toolkit.db.SortCompareInterface;

/**
 * The window and mouse listener methods are empty here; in this class the panel registers itself
 * only as the action listener of its buttons.
 */
public abstract class ScheduleListPanel extends JPanel implements ActionListener,
                                       MouseListener, WindowListener,
                                       SortCompareInterface,ReportListIntf
{
    protected JTable table = null;
    protected JScrollPane scrollpane;
    /**
     * Column titles for the initial table; the eleven message keys follow the order of the COL_
     * constants, so index 0 is COL_SID and index 10 is COL_ENABLED.
     */
    final Object[] headers = {
        JCliResource.getMessage("CS_MSG_3"),
        JCliResource.getMessage("CS_MSG_236"),
        JCliResource.getMessage("CS_MSG_2"),
        JCliResource.getMessage("CS_MSG_1"),
        JCliResource.getMessage("CS_MSG_8"),
        JCliResource.getMessage("CS_MSG_6"),
        JCliResource.getMessage("CS_MSG_11"),
        JCliResource.getMessage("CS_MSG_12"),
        JCliResource.getMessage("CS_MSG_10"),
        JCliResource.getMessage("CS_MSG_7"),        
        JCliResource.getMessage("CS_MSG_181")};
    protected Object[][] values = new Object[][] {};
    /**
     * Holds the same eleven titles as headers; its length sets flds and, through it, the size of
     * va.
     */
    protected String[] ttls = {
        JCliResource.getMessage("CS_MSG_3"),
        JCliResource.getMessage("CS_MSG_236"),
        JCliResource.getMessage("CS_MSG_2"),
        JCliResource.getMessage("CS_MSG_1"),
        JCliResource.getMessage("CS_MSG_8"),
        JCliResource.getMessage("CS_MSG_6"),
        JCliResource.getMessage("CS_MSG_11"),
        JCliResource.getMessage("CS_MSG_12"),
        JCliResource.getMessage("CS_MSG_10"),
        JCliResource.getMessage("CS_MSG_7"),        
        JCliResource.getMessage("CS_MSG_181")};    

    /**
     * Column indexes into a table row, from 0 to 10, matching the order of headers and ttls.
     */
    protected static final int COL_SID     = 0;
    protected static final int COL_NAME    = 1;
    protected static final int COL_CAT     = 2;
    protected static final int COL_RPT     = 3;
    protected static final int COL_SUBMITBY = 4;
    protected static final int COL_LAUNCHTYPE= 5;
    protected static final int COL_NEXTTIME= 6;
    protected static final int COL_LASTTIME= 7;
    protected static final int COL_SUCC    = 8;
    protected static final int COL_TASKTP    = 9;
    protected static final int COL_ENABLED    = 10;    

    /**
     * Set during field initialization, before the constructor body runs, so it equals the length
     * of ttls as declared here, which is 11.
     */
    protected int flds = ttls.length;
    protected Vector recs = new Vector();
    /**
     * One string slot per column, sized by flds.
     */
    protected String[] va = new String[flds];

    protected JButton btnNew;
    protected JButton btnEdit;
    protected JButton btnDelete;
    protected JButton btnRefresh;
    protected JButton btnRunNow;
    protected JButton btnCopy;
    protected JButton btnBatScriptImport;
    protected JButton btnBatScriptExport;
    /**
     * Holds the content of the most recent script dialog opened by showScriptDlg; actionPerformed
     * reads its import flag once that dialog is done.
     */
    protected ScriptContentDlg tp;
    protected boolean isSubmit = false;    
    protected JButton btnEnable;
    protected JButton btnDisable;        
    /**
     * Null means no time zone is set; setTimeZone stores blank input as null, and doNew passes
     * this value to each new ScheduleSheet.
     */
    protected String timezone = null;
    
    // Abstract methods
    public abstract Vector getCatalogs(String server);    
    public abstract Vector getCatVector(String server);
    public abstract Vector getReports(String catalog);
    public abstract Vector getVersions(String server, String dirpath);
    public abstract Vector getAvailableLanguages(String server,String repid,String dirpath,String user) throws Exception;
    public abstract Vector getPrintersOfServer(String server);    
    public abstract Vector getBooleanNames(String server,String repid,String dirpath) throws Exception;
    public abstract Vector getStyleGroupDisplayNames(String server, String repid, String dirpath) throws Exception;
    public abstract InputStream getParamfile(String server,String repid,String dir)throws Exception;    
    public abstract String getJDKVersionOfServer();
    public abstract String getFolderPath(String catPath);
    public abstract String findDir();
    public abstract String selCatalog(String report,String repid);
    public abstract String submit(Hashtable ht) throws Exception;
    public abstract String findCatalog(String report);
    public abstract String getCatalog(String repid);
    public abstract String getReport(String repid);
    public abstract String getLogonUser();
    public abstract String getServerURL();
    public abstract String doBatScriptExport();
    public abstract boolean canExportDhtmlResult(Hashtable ht);
    public abstract boolean hasPageSecurity(String server,String catalog,String report) throws Exception;
    /**
     * actionPerformed calls the abstract do methods directly on the matching button press, so they
     * run on the AWT event dispatch thread.
     */
    public abstract void doRefresh();
    public abstract void doRunNow();
    public abstract void doDelete();
    public abstract void doCopy();
    public abstract void showParams(Frame fram,String server,String report,String dir);
    public abstract void doDisable();
    public abstract Properties getHT(int row);
    public abstract void doBatScriptImport(File batFile);
    public abstract void doEnable();
    public abstract int getMaxVersionLimit(String server, String dir, String user) throws Exception;
    
    public void setTimeZone(String tzone) {
    	// Blank or all-space input is stored as null, so callers need only a null check: "  "
    	// trims to length 0 and becomes null, while " UTC " is kept untrimmed.
    	if(tzone!=null && tzone.trim().length() == 0)
    		tzone=null;
    	
    	this.timezone=tzone;
    }
    
    public String getTimeZone() {
    	return this.timezone;
    }

    /**
     * Returns -1, meaning no row found, for every id here; because the method is not final, a
     * subclass can override it to search its rows.
     */
    public synchronized int getRowByTaskId(String taskid)
    { return -1; }

    // isLessOrEqual is not supported
    public boolean isLessOrEqual(Object obj1, Object obj2)
    {
        if (obj1 == null || obj2 == null)
            return false;

        return false;
    }

    // isLargerOrEqual is not supported
    public boolean isLargerOrEqual(Object obj1, Object obj2)
    {
        if (obj1 == null || obj2 == null)
            return false;

        return false;
    }

    /**
     * Returns true only when obj1 sorts strictly before obj2, ignoring case by upper-casing both
     * values. obj2 is cast to the type of obj1, so both must be of the same kind. Equal values
     * give false, and types other than File, String and String[] always give false.
     */
    public boolean isExchangeSortOrder(Object obj1, Object obj2)
    {
        if (obj1 == null || obj2 == null)
            return false;

        if (obj1 instanceof File)
        {
            // Files are compared by name only, not by path: "b.txt" in one folder against "A.TXT"
            // in another becomes "B.TXT" against "A.TXT", which gives false.
            if (((File)obj1).getName().toUpperCase().compareTo(((File)obj2).getName().toUpperCase()) < 0)
                return true;
        }
        else if (obj1 instanceof String)
        {
            // For example, "apple" and "Banana" become "APPLE" and "BANANA"; 'A' comes before 'B',
            // so compareTo is negative and the result is true.
            if (((String)obj1).toUpperCase().compareTo(((String)obj2).toUpperCase()) < 0)
                return true;
        }
        else if (obj1 instanceof String[])
        {
            // Only element 0 of each array is compared, so each array needs a non-null first
            // element.
            if (((String[])obj1)[0].toUpperCase().compareTo(((String[])obj2)[0].toUpperCase()) < 0)
                return true;
        }

        return false;
    }

    public void windowActivated(WindowEvent e)
    {}

    public void windowClosed(WindowEvent e)
    {}

    public void windowClosing(WindowEvent e)
    {}

    public void windowDeactivated(WindowEvent e)
    {}

    public void windowDeiconified(WindowEvent e)
    {}

    public void windowIconified(WindowEvent e)
    {}

    public void windowOpened(WindowEvent e)
    {}

    public void mouseClicked(MouseEvent e)
    {}

    public void mouseEntered(MouseEvent e)
    {}

    public void mouseExited(MouseEvent e)
    {}

    public void mousePressed(MouseEvent e)
    {}

    public void mouseReleased(MouseEvent e)
    {}

    public ScheduleListPanel()
    {
    	initLayout();
    }

    void initLayout()
    {
        this.setLayout(new BorderLayout());
        // The table starts with no rows because values is an empty array.
        table = new JTable(values, headers);
        setItLayout(table);
    }

    public void setItLayout(JTable table)
    {
        // Stores the given table so that updateButtons and subclasses work on the table that is on
        // screen.
        this.table = table;
        scrollpane = new JScrollPane(this.table);

        this.add(scrollpane, BorderLayout.CENTER);

        // Buttons are added left to right as Refresh, New, Edit, Delete, Run now, Copy, Import,
        // Export, Enable, Disable, and each registers this panel as its action listener.
        JPanel pnActions = new JPanel();
        this.add(pnActions, BorderLayout.SOUTH);
        btnRefresh = new JButton(JCliResource.getMessage("CS_MSG_17"));
        btnRefresh.addActionListener(this);
        pnActions.add(btnRefresh);
        btnNew = new JButton(JCliResource.getMessage("CS_MSG_18"));
        btnNew.addActionListener(this);
        pnActions.add(btnNew);
        btnEdit = new JButton (JCliResource.getMessage("CS_MSG_19"));
        btnEdit.addActionListener(this);
        pnActions.add(btnEdit);
        btnDelete = new JButton (JCliResource.getMessage("CS_MSG_20"));
        btnDelete.addActionListener(this);
        pnActions.add(btnDelete);
        // Run now, Copy, Enable and Disable use fixed labels, while the other buttons use resource
        // messages.
        btnRunNow = new JButton ("Run now");
        btnRunNow.addActionListener(this);
        pnActions.add(btnRunNow);
        btnCopy = new JButton ("Copy");
        btnCopy.addActionListener(this);
        pnActions.add(btnCopy);
        btnBatScriptImport = new JButton (JCliResource.getMessage("CS_MSG_169"));
        btnBatScriptImport.addActionListener(this);
        pnActions.add(btnBatScriptImport);
        btnBatScriptExport = new JButton (JCliResource.getMessage("CS_MSG_170"));
        btnBatScriptExport.addActionListener(this);
        pnActions.add(btnBatScriptExport);
        btnEnable = new JButton ("Enable");
        btnEnable.addActionListener(this);
        pnActions.add(btnEnable);
        btnDisable = new JButton ("Disable");
        btnDisable.addActionListener(this);
        pnActions.add(btnDisable);        
    }
    
    /**
     * This rebuilds every button field with a new instance and puts a new panel in the SOUTH
     * region in place of the old one. Import and Export get fixed labels here rather than
     * resource messages.
     */
    public void refreshButtons() {
    	JPanel pnActions = new JPanel();
        // Removes the component in the SOUTH region, which after construction is the button panel
        // from setItLayout; the old buttons go with it.
        this.remove(((BorderLayout) getLayout()).getLayoutComponent(BorderLayout.SOUTH));
        this.add(pnActions, BorderLayout.SOUTH);
        // Each field is reassigned, so the identity checks in actionPerformed match the new
        // buttons; the enabled states of the previous buttons are not carried over.
        btnRefresh = new JButton(JCliResource.getMessage("CS_MSG_17"));
        btnRefresh.addActionListener(this);
        pnActions.add(btnRefresh);
        btnNew = new JButton(JCliResource.getMessage("CS_MSG_18"));
        btnNew.addActionListener(this);
        pnActions.add(btnNew);
        btnEdit = new JButton (JCliResource.getMessage("CS_MSG_19"));
        btnEdit.addActionListener(this);
        pnActions.add(btnEdit);
        btnDelete = new JButton (JCliResource.getMessage("CS_MSG_20"));
        btnDelete.addActionListener(this);
        pnActions.add(btnDelete);
        btnRunNow = new JButton ("Run now");
        btnRunNow.addActionListener(this);
        pnActions.add(btnRunNow);
        btnCopy = new JButton ("Copy");
        btnCopy.addActionListener(this);
        pnActions.add(btnCopy);
        btnBatScriptImport = new JButton ("Import");
        btnBatScriptImport.addActionListener(this);
        pnActions.add(btnBatScriptImport);
        btnBatScriptExport = new JButton ("Export");
        btnBatScriptExport.addActionListener(this);
        pnActions.add(btnBatScriptExport);
        btnEnable = new JButton ("Enable");
        btnEnable.addActionListener(this);
        pnActions.add(btnEnable);
        btnDisable = new JButton ("Disable");
        btnDisable.addActionListener(this);
        pnActions.add(btnDisable);
    }
    
    public void actionPerformed(ActionEvent e)
    {
        // Buttons are matched by identity with the current button fields, so the order of the
        // branches does not matter.
        Object o = e.getSource();

        if (o == btnNew)
        {
            doNew();
        } else if (o == btnEdit) {
            doEdit();
        } else if (o == btnDelete) {
            doDelete();
        } else if (o == btnRefresh) {
            doRefresh();
        } else if (o == btnRunNow) {
             doRunNow();
        } else if (o == btnCopy) {
            doCopy();
        } else if (o == btnEnable) {
            doEnable();
        } else if (o == btnDisable) {
            doDisable();
        } else if (o == btnBatScriptExport) {
            String script = doBatScriptExport();
            // Export opens the dialog only when the script has visible text; null, "" or "  " open
            // nothing.
            if(script != null && script.trim().length() > 0) {
                showScriptDlg(script, null, false);
            }
        } else if (o == btnBatScriptImport) {
            File scriptFile = chooseBatScript(btnBatScriptImport);
            // A cancelled chooser gives null and nothing happens; otherwise the dialog opens in
            // import mode with the file and no script text.
            if(scriptFile != null && scriptFile.exists()) {
                showScriptDlg(null, scriptFile, true);
                // When showScriptDlg opens its modal dialog, it returns only after that dialog
                // closes, so the flag is read once the dialog is done.
                if(tp.getIsImport())
                    doBatScriptImport(scriptFile);
            }
        }
        // Revalidates the panel after any action, since an action may have changed its components.
        this.validate();
    }

    /**
     * Does nothing here; a subclass supplies editing by overriding it.
     */
    public void doEdit()
    {}

    public void doNew()
    {
    	// The wait cursor stays until the modal dialog closes, because show blocks until then.
    	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // If another dialog is already open under this flag, no dialog opens and only the cursor
        // is reset.
        if (!CSGuiUtil.isInModDlg) {
          CSGuiUtil.isInModDlg = true;
          JDialog newSchedule=new JDialog(GuiUtil.getFrame(this),JCliResource.getMessage("CS_MSG_16"));
          // A new schedule starts from an empty Properties; the sheet also gets this panel and the
          // current time zone.
          ScheduleSheet schSheet = new ScheduleSheet(newSchedule,new Properties(),this,true,timezone);
    	  // With a null layout the dialog does not size the sheet; the dialog itself is fixed at
    	  // DEFAULT_WD by DEFAULT_HT and cannot be resized.
    	  newSchedule.getContentPane().setLayout(null);
    	
    	  newSchedule.setModal(true);
    	  newSchedule.setBounds(0,0, ScheduleSheet.DEFAULT_WD, ScheduleSheet.DEFAULT_HT);
    	  newSchedule.setResizable(false);
    	  newSchedule.getContentPane().add(schSheet);	
    	  newSchedule.addWindowListener(schSheet);
    	  newSchedule.show();

          // Cleared only after show returns, which for a modal dialog means after it has closed.
          CSGuiUtil.isInModDlg = false;
    	}
    	setCursor(Cursor.getDefaultCursor());
    }

    /**
     * Disables the given AWT button while it runs and re-enables it before returning. Returns the
     * chooser's selected file when the chooser has both a current directory and a file view, and
     * null otherwise.
     */
    public File promptForBatScript(Button browseButton)
    {
        File batFile = null;
        browseButton.setEnabled(false);

        JFileChooser chooser = new JFileChooser();

        chooser.setVisible(true);

        if (!(chooser.getCurrentDirectory() != null && chooser.getFileView() != null))
        {
            // problem getting file dialog
             batFile = null;
        }
        else
        {
             batFile = chooser.getSelectedFile();
        }

        browseButton.setEnabled(true);
        return batFile;
    }

    /**
     * Disables the parent button while the open dialog is up and re-enables it afterwards; returns
     * the chosen file on approval, and null on cancel or error.
     */
    private File chooseBatScript(JButton parent)
    {
        File batFile = null;
        parent.setEnabled(false);

        JFileChooser chooser = new JFileChooser();

        chooser.setVisible(true);

        // showOpenDialog blocks until the user approves, cancels or closes the dialog.
        int ret = chooser.showOpenDialog(parent);
        if(ret == JFileChooser.APPROVE_OPTION) {
            batFile = chooser.getSelectedFile();
        }

        if (chooser.getCurrentDirectory() != null && chooser.getFileView() != null) {
        }

        parent.setEnabled(true);

        return batFile;
    }

    /**
     * Opens a modal dialog that either shows a script or confirms an import; tp is replaced each
     * time the dialog actually opens.
     */
    public void showScriptDlg(String script, File scriptFile, boolean isImport)
    {
        // Same guard as in doNew: a request made while such a dialog is open is ignored, and tp
        // keeps its previous value.
        if (!CSGuiUtil.isInModDlg)
        {
            CSGuiUtil.isInModDlg = true;
            JDialog scriptSheet=new JDialog(GuiUtil.getFrame(this),"script content");
            tp = new ScriptContentDlg(scriptSheet,script, scriptFile, isImport);
            scriptSheet.getContentPane().setLayout(null);
            scriptSheet.setModal(true);
            
            scriptSheet.setBounds(0,0, ScriptContentDlg.DEFAULT_WD, ScriptContentDlg.DEFAULT_HT);
            
            scriptSheet.setResizable(false);
            scriptSheet.getContentPane().add(tp);	
            scriptSheet.addWindowListener(tp);
            scriptSheet.show();

            CSGuiUtil.isInModDlg = false;
        }

    }

    /**
     * Enables the buttons that act on existing rows only when the table has rows and at least one
     * of them is selected; Refresh, New and Import are left unchanged.
     */
    public void updateButtons()
    {
        boolean multi = false;

        // & evaluates both counts, and since both sides are plain comparisons the result is the
        // same as with &&.
        multi = (table.getRowCount() > 0) & (table.getSelectedRowCount() > 0);
        
        btnRunNow.setEnabled(multi);
        btnCopy.setEnabled(multi);
        btnDelete.setEnabled(multi);
        btnEdit.setEnabled(multi);
        btnBatScriptExport.setEnabled(multi);
        btnEnable.setEnabled(multi);
        btnDisable.setEnabled(multi);
    }

}
