/*
 * Shows a modal dialog that wraps a JRTaskPanel with OK and Cancel buttons to create or edit a
 * task from a Properties table. The constructor builds the panel, sets the title from the task id
 * and type, and calls init, which makes the dialog modal and lays it out before show is called.
 * Because the dialog is modal, show blocks, so the constructor returns only after the dialog is
 * disposed. After that, toProperties gives the panel's values if OK passed validation, or null.
 */
package jet.cs.ui;

import guitools.UIResource;
import guitools.toolkit.JDebug;

import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.event.WindowListener;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import jet.JCliResource;
import jet.JResource;
import jet.cs.CSUtil;
import jet.cs.CustomTaskManager;
import jet.cs.ReportListIntf;

/**
 * Task dialog of report.
 * 
 */
public class JRTaskDlg extends JDialog implements ActionListener, WindowListener {

    /**
     *  The task panel. Used to access related values.
     */
    private JRTaskPanel taskPanel = null;

    /**
     * OK buttton.
     */
    private JRButton okButton = new JRButton(JResource.getDlgText("Public", "ok"));

    /**
     * CANCEL button.
     */    
    private JRButton cancelButton = new JRButton(JResource.getDlgText("Public", "cancel"));

    /**
     * Whether the user confirmed the dialog.
     */
    private boolean confirmed = false;

    private String taskClass = null;

    private java.awt.Frame owner = null;

    /**
     * Construct dialog from existing property table.
     * 
     * @param   p   The given property table.
     * @param   rpt The report list.
     */
    public JRTaskDlg(java.awt.Frame owner, Properties p, ReportListIntf rpt) throws Exception {
        super(owner);
        this.owner = owner;
        // Save task class name.
        taskClass = (String) p.get(CSUtil.TAG_TASK_CLASS);
        // The panel must exist before the title is built, because the task id and type are read
        // from it.
        taskPanel = new JRTaskPanel(p, rpt, owner);

        // Set the title
        String s = "";
        String tid = taskPanel.getTaskId();
        if (tid != null) {
            s = tid + " - ";
        } else {
            s = JCliResource.getMessage("CS_MSG_18") + " - ";
        }

        String ttype = taskPanel.getTaskType();
        if (ttype != null) {
            try {
            String str = CustomTaskManager.getDisplayName(ttype);
            if (str != null) {
                ttype = str;
            }
        } catch (Exception e) {
            JDebug.WARNING(e);
        }
        }
        
        s += ttype;
        this.setTitle(s);
        
        init();
        // Modality was set in init just before this, so show blocks here until OK or Cancel
        // disposes the dialog.
        this.show();
    }

    public void windowDeactivated(java.awt.event.WindowEvent e) {
    }

    public void windowClosing(java.awt.event.WindowEvent e) {
        // Closing the window leaves confirmed false, so toProperties then returns null, the same
        // as after Cancel.
        this.dispose();
    }

    public java.util.Properties toProperties() throws Exception {
        // confirmed is set only on a validated OK, so every other way of closing yields null.
        if (confirmed) {
            return taskPanel.getValues();
        } else {
            return null;
        }
    }

    private void layoutComponents() {
        Insets insets = this.getInsets();

        // Adjust the width and height
        boolean upd = (taskPanel.currentPanel == taskPanel.versionPanel);
        boolean prn = (taskPanel.currentPanel == taskPanel.printPanel);
        java.awt.Dimension dim = taskPanel.getSize();

        // The version and print panels get fixed sizes; any other panel keeps its current size.
        int pw = upd ? JRTaskPanel.UPD_WD : (prn ? JRTaskPanel.PRN_WD : dim.width);
        int ph = upd ? JRTaskPanel.UPD_HT : (prn ? JRTaskPanel.PRN_HT : dim.height);
        int w = pw + insets.left + insets.right;
        // The extra 65 pixels hold the button row; for example, the panel ends at h - bottom - 60
        // and the buttons start at h - bottom - 59, one pixel below it.
        int h = ph + insets.top + insets.bottom + (prn ? 65 : 65);

        // Place items
        // Client area width
        int cw = w - insets.left - insets.right;
        
        // Items metric
        int ml = insets.left;
        int mt = insets.top + 5;
        int bw = 75; // button width
        int bh = 24; // button height
        int sp = 5; // spacing between controls
        
        taskPanel.setBounds(ml, mt, pw, ph);
        // Centres the pair of buttons: with cw = 400, ml = 200 - 75 - 5 + left, so OK starts at
        // 120 + left and Cancel at 205 + left, leaving a 10-pixel gap around the centre line.
        ml = cw / 2 - bw - sp + insets.left;
        if (ml < insets.left) {
            ml = insets.left;
        }
        
        okButton.setBounds(ml, h - insets.bottom - sp - bh - 30, bw, bh);
        
        cancelButton.setBounds(ml + bw + 2 * sp, h - insets.bottom - sp - bh - 30, bw, bh);

        // The dialog is placed at fixed screen positions, (170, 140) for the version panel and
        // (124, 20) otherwise.
        this.setBounds(upd ? 170 : 124, upd ? 140 : 20, w, h);
    }

    // Handles the button clicked event
    public void actionPerformed(java.awt.event.ActionEvent e) {
        Object item = e.getSource();
        if (item == okButton) {
            // When the report check passes but the PDF password check fails, this method shows no
            // message and the dialog stays open.
            if (taskPanel.checkRptTask() && taskPanel.checkPdfPWD()) {
                confirmed = true;
                this.dispose();
            } else if (!taskPanel.checkRptTask()) {
                JOptionPane.showMessageDialog(new java.awt.Frame(), "Please config this dialog.", "Error",
                        JOptionPane.ERROR_MESSAGE);
            }
        } else if (item == cancelButton) {
            this.dispose();
        }
    }

    public void windowOpened(java.awt.event.WindowEvent e) {
    }

    public void windowClosed(java.awt.event.WindowEvent e) {
    }

    public void windowDeiconified(java.awt.event.WindowEvent e) {
    }

    public void windowActivated(java.awt.event.WindowEvent e) {
    }

    // Intializes
    public void init() {
        // Must be set before show in the constructor so that the constructor blocks until the
        // dialog is closed.
        this.setModal(true);

        setFont(UIResource.getFont("Control Font"));
        getContentPane().setLayout(null);
        this.setResizable(false);

        // Add components
        getContentPane().add(taskPanel);
        getContentPane().add(okButton);
        getContentPane().add(cancelButton);
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);
        this.addWindowListener(this);

        // Runs after the components are added, since it sizes the panel from its current size and
        // places the buttons and the dialog.
        layoutComponents();

        // Called once the layout is done and before show.
        taskPanel.afterShow();
    }

    public void windowIconified(java.awt.event.WindowEvent e) {
    }

}
