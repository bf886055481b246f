/*
 * Shows completed tasks in a JTable inside a scroll pane, with a bottom row of five buttons:
 * refresh, delete, delete all, detail and parameters. The constructor calls initTable, which sets
 * a BorderLayout, builds an empty table from columnNames, and hands it to setItLayout to wrap the
 * table and create the buttons. actionPerformed sends each button click to an abstract do* method
 * that a subclass supplies. All buttons are locked while that method runs, and updateButtons then
 * enables them again according to the table's rows and selection. Subclasses can put in a table of
 * their own through setItLayout, or rebuild the button row through refreshButtons.
 */
package jet.cs.ui;

import guitools.toolkit.JDebug;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import jet.JCliResource;

/**
 * 显示任务完成列表.
 */
public abstract class CompletedListPanel extends JPanel implements ActionListener, MouseListener {
    /**
     * Holds the table that is shown; initTable sets it during construction and any later
     * setItLayout call replaces it, and updateButtons reads rows and selection from it.
     */
    protected JTable table = null;
    protected JScrollPane scrollpane;

    /**
     * There are fifteen titles, resolved once when the class loads. They match the first fifteen
     * entries of columnNames, and their count sizes flds and va.
     */
    protected static String[] ttls = { JCliResource.getMessage("CS_MSG_3"), //$NON-NLS-1$

            JCliResource.getMessage("CS_MSG_236"), //$NON-NLS-1$

            JCliResource.getMessage("CS_MSG_9"), //$NON-NLS-1$

            JCliResource.getMessage("CS_MSG_10"), //$NON-NLS-1$

            JCliResource.getMessage("CS_MSG_2"), //$NON-NLS-1$

            JCliResource.getMessage("CS_MSG_1"), //$NON-NLS-1$

            JCliResource.getMessage("CS_MSG_13"), //$NON-NLS-1$

            JCliResource.getMessage("CS_MSG_14"), //$NON-NLS-1$

            JCliResource.getMessage("CS_MSG_6"), //$NON-NLS-1$

            JCliResource.getMessage("CS_MSG_7"), //$NON-NLS-1$

            JCliResource.getMessage("CS_MSG_8"), //$NON-NLS-1$

            JCliResource.getMessage("CS_MSG_15"), //$NON-NLS-1$

            JCliResource.getMessage("CS_MSG_5"), //$NON-NLS-1$

            "id", "Parameters Values"}; //$NON-NLS-1$ //$NON-NLS-2$

    //column names
    final Object[] columnNames = { JCliResource.getMessage("CS_MSG_3"), //$NON-NLS-1$

        JCliResource.getMessage("CS_MSG_236"), //$NON-NLS-1$

        JCliResource.getMessage("CS_MSG_9"), //$NON-NLS-1$

        JCliResource.getMessage("CS_MSG_10"), //$NON-NLS-1$

        JCliResource.getMessage("CS_MSG_2"), //$NON-NLS-1$

        JCliResource.getMessage("CS_MSG_1"), //$NON-NLS-1$

        JCliResource.getMessage("CS_MSG_13"), //$NON-NLS-1$

        JCliResource.getMessage("CS_MSG_14"), //$NON-NLS-1$

        JCliResource.getMessage("CS_MSG_6"), //$NON-NLS-1$

        JCliResource.getMessage("CS_MSG_7"), //$NON-NLS-1$

        JCliResource.getMessage("CS_MSG_8"), //$NON-NLS-1$

        JCliResource.getMessage("CS_MSG_15"), //$NON-NLS-1$

        JCliResource.getMessage("CS_MSG_5"), //$NON-NLS-1$

        "ID", "Parameters Values", "FORMAT EXISTS", "FORMAT SUCCESSFUL"}; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$

    //real data
    protected Object[][] values = new Object[][] {};

    protected Vector rowdata = new Vector();

    /**
     * These are column indexes into the table, in ttls order: COL_ID (13) is the "id" title and
     * COL_PARAMVALUES (14) is "Parameters Values".
     */
    protected static final int COL_TID = 0;

    protected static final int COL_NAME = 1;

    protected static final int COL_CTIME = 2;

    protected static final int COL_SUCC = 3;

    protected static final int COL_CAT = 4;

    protected static final int COL_RPT = 5;

    protected static final int COL_PARAM = 6;

    protected static final int COL_RST = 7;

    protected static final int COL_LCHTP = 8;

    protected static final int COL_TASKTP = 9;

    protected static final int COL_SUBMITTER = 10;

    protected static final int COL_ERROR = 11;

    protected static final int COL_ENG = 12;

    protected static final int COL_ID = 13;

    protected static final int COL_PARAMVALUES = 14;

    //-------------------------------
    //Utils To Use In Sub-Class
    //-------------------------------
    protected int flds = ttls.length;

    protected Vector recs = new Vector();

    /**
     * Holds one string slot per ttls entry, fifteen in all, because flds is initialised first from
     * ttls.length.
     */
    protected String[] va = new String[flds];

    protected JLabel labInfo = new JLabel("Detailed Information ... ");   

    /**
     * These buttons are created in setItLayout and replaced in refreshButtons; each is registered
     * with this panel as its ActionListener.
     */
    protected JButton btnRefresh, btnDelete, btnDeleteAll,
            btnDetail, btnParameters;

    /**
     * Sets button states from the table. Delete All needs at least one row; Delete and Detail also
     * need a selection; Parameters also needs a non-blank COL_PARAMVALUES cell in the selected
     * row. btnRefresh is never changed here.
     */
    public void updateButtons() {
        boolean  bIsAllComleted = table.getRowCount()>0;

        boolean bIsAnySelected = table.getSelectedRowCount() > 0;

        btnDeleteAll.setEnabled(bIsAllComleted);
        // The non-short-circuit & on two booleans gives the same result as &&.
        btnDelete.setEnabled(bIsAllComleted & bIsAnySelected);
        btnDetail.setEnabled(bIsAllComleted & bIsAnySelected);

        String parameters = null;

        // getSelectedRow returns -1 when nothing is selected, so parameters stays null and
        // Parameters is disabled.
        int iRow = table.getSelectedRow();
        if (iRow >= 0)
            parameters = String.valueOf(table.getValueAt(iRow,
                    COL_PARAMVALUES));

        if (parameters == null || parameters.trim().equals("")) //$NON-NLS-1$
            btnParameters.setEnabled(false);
        else
            btnParameters.setEnabled(bIsAllComleted
                    & bIsAnySelected);
    }

    public abstract void doDelete();

    public void mouseClicked(MouseEvent e) {
    }

    public void mousePressed(MouseEvent e) {
    }

    /**
     * Locks or unlocks all five buttons together, so no second action can start while a do* method
     * is running.
     */
    void setButtonsEnabled(boolean enabled) {
        btnDelete.setEnabled(enabled);
        btnDeleteAll.setEnabled(enabled);
        btnRefresh.setEnabled(enabled);
        btnDetail.setEnabled(enabled);
        btnParameters.setEnabled(enabled);
    }

    /**
     * Instance field initialisers have already run, so columnNames and values are ready for
     * initTable. Fields declared in a subclass are not yet set while this runs.
     */
    public CompletedListPanel() {
        initTable();
    }

    public void mouseReleased(MouseEvent e) {
    }

    /**
     * fetch data from server.
     */
    public abstract void doRefresh();

    /**
     * this tasklist panel can be used to sub panel.
     * @param tb a jtable contain data.
     */
    public void setItLayout(JTable tb) {
        table = tb;

        // add with BorderLayout constraints depends on initTable having set a BorderLayout before
        // this is called.
        scrollpane = new JScrollPane(table);
        add(scrollpane, BorderLayout.CENTER);

        //... add buttons
        Container p = new JPanel();
        add(p, BorderLayout.SOUTH);
        FlowLayout fl = new FlowLayout();
        fl.setHgap(20);
        p.setLayout(fl);

        btnRefresh = new JButton(JCliResource.getMessage("CS_MSG_17")); //$NON-NLS-1$
        btnRefresh.addActionListener(this);
        p.add(btnRefresh);

        btnDelete = new JButton(JCliResource.getMessage("CS_MSG_20")); //$NON-NLS-1$
        btnDelete.addActionListener(this);
        p.add(btnDelete);

        btnDeleteAll = new JButton(JCliResource.getMessage("CS_MSG_156")); //$NON-NLS-1$
        btnDeleteAll.addActionListener(this);
        p.add(btnDeleteAll);


        btnDetail = new JButton(JCliResource.getMessage("CS_MSG_209")); //$NON-NLS-1$
        btnDetail.addActionListener(this);

        p.add(btnDetail);

        btnParameters = new JButton("Parameters"); //$NON-NLS-1$

        btnParameters.addActionListener(this);
        p.add(btnParameters);

    }

    /**
     * Each branch locks the buttons, runs the matching do* method, then unlocks them. A source
     * that is none of the five buttons only goes on to updateButtons.
     */
    public void actionPerformed(ActionEvent e) {

        try {
            Object obj = e.getSource();
            if (obj == btnDelete) {
                setButtonsEnabled(false);
                doDelete();
                setButtonsEnabled(true);
            } else if (obj == btnRefresh) {
                setButtonsEnabled(false);
                doRefresh();
                setButtonsEnabled(true);
            } else if (obj == btnDeleteAll) {
                setButtonsEnabled(false);
                doDeleteAll();
                setButtonsEnabled(true);
            } else if (obj == btnDetail) {
                setButtonsEnabled(false);
                doDetail();
                setButtonsEnabled(true);
            } else if (obj == btnParameters) {
                setButtonsEnabled(false);
                doParameters();
                setButtonsEnabled(true);
            } 

            // Narrows the all-enabled state from setButtonsEnabled(true) down to what the current
            // rows and selection allow.
            updateButtons();
            validate();
        } catch (Throwable t) {
            setButtonsEnabled(true);
            JDebug.WARNING(t);
        }
    }

    public void mouseEntered(MouseEvent e) {
    }

    public void mouseExited(MouseEvent e) {
    }

    public abstract void doView();

    public abstract void doDetail();

    public abstract void doDeleteAll();

    /**
     * Builds a new south panel with new buttons in place of the old one. The button fields point
     * at these afterwards.
     */
    public void refreshButtons() {
        // The new buttons start enabled whatever the table holds, until updateButtons is called.
        // The old buttons are taken off the panel, but this panel is still their listener.
        Container p = new JPanel();
        // Finds the current bottom component through the layout, so the panel's layout must still
        // be a BorderLayout or the cast fails.
        remove(((BorderLayout) getLayout()).getLayoutComponent(BorderLayout.SOUTH));
        add(p, BorderLayout.SOUTH);
        FlowLayout fl = new FlowLayout();
        fl.setHgap(20);
        p.setLayout(fl);

        btnRefresh = new JButton(JCliResource.getMessage("CS_MSG_17")); //$NON-NLS-1$
        btnRefresh.addActionListener(this);
        p.add(btnRefresh);

        btnDelete = new JButton(JCliResource.getMessage("CS_MSG_20")); //$NON-NLS-1$
        btnDelete.addActionListener(this);
        p.add(btnDelete);

        btnDeleteAll = new JButton(JCliResource.getMessage("CS_MSG_156")); //$NON-NLS-1$
        btnDeleteAll.addActionListener(this);
        p.add(btnDeleteAll);

        btnDetail = new JButton(JCliResource.getMessage("CS_MSG_209")); //$NON-NLS-1$
        btnDetail.addActionListener(this);
        p.add(btnDetail);

        btnParameters = new JButton("Parameters"); //$NON-NLS-1$
        btnParameters.addActionListener(this);
        p.add(btnParameters);
    }

    public abstract void doParameters();

    void initTable() {
        setLayout(new BorderLayout());

        // values is a zero-row array, so the table starts with all seventeen column headers and no
        // rows until a subclass fills it.
        table = new JTable(values, columnNames);
        setItLayout(table);
    }
}
