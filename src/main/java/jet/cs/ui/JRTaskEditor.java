package jet.cs.ui;

import java.util.Properties;

import jet.cs.CSUtil;
import jet.cs.CustomTaskEditor;
import jet.cs.ReportListIntf;

/**
 * Custom JRTaskEditor
 */
public class JRTaskEditor implements CustomTaskEditor {
    /**
     * Passed to every dialog this editor opens; it may still be null if never set.
     */
    public ReportListIntf rptList = null;

    JRTaskDlg dlg = null;

    /**
     * Creates a task property in by specified custom task type.
     * 
     * @param frame
     *            Owner frame
     * @param type
     *            Task type
     * @return The created task property or null if cancel.
     */
    public Properties createByGui(java.awt.Frame frame, String type) throws Exception {
        // Build initial property table
        Properties p = new Properties();
        // The task class is the only initial entry; the dialog reads it back through
        // CSUtil.TAG_TASK_CLASS.
        p.put(CSUtil.TAG_TASK_CLASS, type);

        dlg = null;
        // The constructor shows the modal dialog and returns only after it closes.
        dlg = new JRTaskDlg(frame, p, rptList);

        // Null when the user cancels.
        return dlg.toProperties();
    }

    /**
     * Modify existing task property use GUI.
     * 
     * @param frame
     *            Owner frame
     * @param p
     *            Task property
     * @return The modified task property or null if cancel.
     */
    public Properties modifyByGui(java.awt.Frame frame, Properties p) throws Exception {
        dlg = null;
        // The given table goes to the dialog; the result is whatever the task panel returns, or
        // null on cancel.
        dlg = new JRTaskDlg(frame, p, rptList);
        return dlg.toProperties();
    }

}
