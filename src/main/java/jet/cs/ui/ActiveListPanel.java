/*
 * Abstract Swing panel that shows a table of tasks, with Refresh, Stop and Parameters buttons
 * beneath it. The constructor sets up empty row data and lays out the table in the center and the
 * button bar to the south. Each button click goes through actionPerformed to the abstract
 * doRefresh, doStop or doParams, always with a null argument, which subclasses supply.
 * updateButtons enables Stop and Parameters only while rows exist and one is selected, and nothing
 * here calls it automatically. The mouse and window listener methods all do nothing.
 */
package jet.cs.ui;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

import jet.JCliResource;

public abstract class ActiveListPanel extends JPanel
	implements ActionListener, MouseListener, WindowListener
{
	
	/**
	 * Always -1 here, meaning no row is found, unless a subclass overrides it.
	 */
	public synchronized int getRowByTaskId(String taskId){
		return -1;
	}
	
    /**
     * Titles are looked up from message keys for each new instance, and their order matches the
     * COL_ indexes below; for example, COL_PARAMETERS = 9 is the tenth title.
     */
    protected String ttls[] = {
        JCliResource.getMessage("CS_MSG_3"), JCliResource.getMessage("CS_MSG_236"), JCliResource.getMessage("CS_MSG_4"), JCliResource.getMessage("CS_MSG_5"), JCliResource.getMessage("CS_MSG_2"), JCliResource.getMessage("CS_MSG_1"), JCliResource.getMessage("CS_MSG_7"), JCliResource.getMessage("CS_MSG_6"), JCliResource.getMessage("CS_MSG_8"), 
        JCliResource.getMessage("CS_MSG_13")
    };
    /**
     * Zero rows at first, so the table made by initLayout starts empty.
     */
    protected Object values[][];
    protected static final int COL_SID = 0;
    protected static final int COL_NAME = 1;
    protected static final int COL_STARTTIME = 2;
    protected static final int COL_ENG = 3;
    protected static final int COL_CAT = 4;
    protected static final int COL_RPT = 5;
    protected static final int COL_TASKTP = 6;
    protected static final int COL_LAUNCHTYPE = 7;
    protected static final int COL_SUBMITBY = 8;
    protected static final int COL_PARAMETERS = 9;
    /**
     * Set to the number of titles, 10, and used to size va.
     */
    protected int flds;
    protected Vector recs;
    protected String va[];
    protected JButton btnRefresh;
    protected JButton btnStop;
    protected JButton btnParams;
    protected JTable table;
    protected JScrollPane scrollpane;

    public void updateButtons()
    {
        // With & both tests always run, and the result equals &&; Stop and Parameters stay
        // disabled on an empty table even if a selection count lingers.
        boolean bFlag = table.getRowCount() > 0;
        boolean bFlag1 = table.getSelectedRowCount() > 0;
        btnStop.setEnabled(bFlag & bFlag1);
        btnParams.setEnabled(bFlag & bFlag1);
    }

    public void mouseClicked(MouseEvent e)
    {
    }

    public void mousePressed(MouseEvent e)
    {
    }

    public ActiveListPanel()
    {
        values = new Object[0][];
        flds = ttls.length;
        recs = new Vector();
        va = new String[flds];
        // values must be assigned before this call, because initLayout builds the table from
        // values and ttls.
        initLayout();
    }

    public void mouseReleased(MouseEvent e)
    {
    }

    public void windowDeactivated(WindowEvent e)
    {
    }

    public void windowClosing(WindowEvent e)
    {
    }

    public abstract void doStop(String s);

    public abstract void doRefresh();

    /**
     * Relies on the BorderLayout that initLayout sets. Each call builds three new buttons and
     * rebinds the button fields to them.
     */
    public void setItLayout(JTable jtable)
    {
        table = jtable;
        scrollpane = new JScrollPane(table);
        add(scrollpane, "Center");
        Container container = new JPanel();
        add(container, "South");
        FlowLayout flowlayout = new FlowLayout();
        flowlayout.setHgap(20);
        container.setLayout(flowlayout);
        btnRefresh = new JButton(JCliResource.getMessage("CS_MSG_17"));
        btnRefresh.addActionListener(this);
        container.add(btnRefresh);
        btnStop = new JButton(JCliResource.getMessage("CS_MSG_22"));
        btnStop.addActionListener(this);
        container.add(btnStop);
        btnParams = new JButton(JCliResource.getMessage("CS_MSG_96"));
        btnParams.addActionListener(this);
        container.add(btnParams);
    }

    public void actionPerformed(ActionEvent actionevent)
    {
        // The source is compared by identity against the current button fields, so only the
        // buttons created most recently are recognised.
        Object obj = actionevent.getSource();
        if(obj == btnStop)
            doStop(null);
        else if(obj == btnRefresh)
            doRefresh();
        else if(obj == btnParams)
            doParams(null);
    }

    public void mouseEntered(MouseEvent e)
    {
    }

    public void mouseExited(MouseEvent e)
    {
    }

    public void windowOpened(WindowEvent e)
    {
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
     * Puts a new South panel in place of the old one and replaces the button fields.
     */
    public void refreshButtons()
    {
        Container container = new JPanel();
        // The cast needs the layout to still be a BorderLayout. The old South bar is removed first
        // so that only the new bar sits in that region; the new buttons start enabled until
        // updateButtons runs.
        remove(((BorderLayout) getLayout()).getLayoutComponent(BorderLayout.SOUTH));
        add(container, "South");
        FlowLayout flowlayout = new FlowLayout();
        flowlayout.setHgap(20);
        container.setLayout(flowlayout);
        btnRefresh = new JButton(JCliResource.getMessage("CS_MSG_17"));
        btnRefresh.addActionListener(this);
        container.add(btnRefresh);
        btnStop = new JButton(JCliResource.getMessage("CS_MSG_22"));
        btnStop.addActionListener(this);
        container.add(btnStop);
        btnParams = new JButton(JCliResource.getMessage("CS_MSG_96"));
        btnParams.addActionListener(this);
        container.add(btnParams);
    }

    public void windowIconified(WindowEvent e)
    {
    }

    /**
     * Runs from the constructor before any subclass constructor body, so subclass fields are not
     * yet set when the table is built.
     */
    void initLayout()
    {
        setLayout(new BorderLayout());
        table = new JTable(values, ttls);
        setItLayout(table);
    }

    public abstract void doParams(String s);
}
