/*
 * Samples server counters from a remote MonitorCounter and plots them as a sweeping line graph
 * with a legend. init reads the applet parameters, looks the counter object up over RMI and builds
 * the toolbar, popup menu and graph panel. start then runs a thread that sets repaintRequested and
 * calls repaint once per refreshInterval. JGraphPanel.paintComponent merges charts from
 * pendingCharts into charts, draws axes and legend, advances the red cursor one step and stores a
 * fresh sample for each chart there. The options dialog edits duration, yLimit and
 * refreshInterval, then calls updateScale, which rescales stored x positions and calls
 * updateLayout.
 */
package jet.server.monitor.applet;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Insets;
import java.awt.MediaTracker;
import java.awt.Stroke;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.rmi.Naming;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JApplet;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.border.LineBorder;

import jet.server.monitor.api.MonitorCounter;
import jet.server.rmi.RemoteObjectProxy;

public class ChartApplet extends JApplet  implements ActionListener, Runnable
{
    /**
     * Counter type codes. Each one is an index into chartClr, counterNames, explainStrings and
     * legendUnits, whose entry 0 is empty. TOTAL_COUNTER_LENGTH is the length of those arrays, 10,
     * so the counter types are 1 to 9.
     */
    public static final int WAITING_RPT_NUMS           =  1;
    public static final int RUNNING_RPT_NUMS           =  2;
    public static final int FINISHED_RPT_NUMS          =  3;
    public static final int FINISHED_RPT_PAGES         =  4;
    public static final int RPT_AVG_PROCESS_TIME       =  5;
    public static final int RPT_AVG_WAIT_TIME          =  6;
    public static final int VALID_SESSION_NUMS         =  7;
    public static final int USER_AVG_SUBMIT_RPT        =  8;
    public static final int DB_CONNECTION_NUMS         =  9;   
    public static final int TOTAL_COUNTER_LENGTH		= 10;
    
    /**
     * Index 1 is the thick stroke used for chart lines and legend samples in paintComponent; index
     * 0 restores the thin stroke at the end of each paint.
     */
    public static final Stroke []lineWidth = { new BasicStroke(1.0f), new BasicStroke(2.0f) };

    /**
     * Line colour per counter type, picked by type when the Add Counters dialog creates a Chart.
     * Types start at 1, so entry 0 is never used for a chart.
     */
    public static final Color []chartClr = { 
    	new Color(255, 255, 255), new Color(255, 255, 255),
        new Color(255, 255, 0),   new Color(255, 131, 0), 
        new Color(255, 0, 255),   new Color(255, 0, 0), 
        new Color(132, 106, 221), new Color(  0, 255, 255), 
        new Color(  0, 255,   0), new Color(  0,  24, 255)
    };

    /**
     * Display names. They are also the keys of charts, pendingCharts and checkBoxes and the rows
     * of the counter list. indexOfCounter and counterIndex turn a name back into its type, and a
     * name that matches nothing maps to 0.
     */
    public static final String []counterNames =
    {
    		"", 
            "Waiting Report Number", 
            "Running Report Number", 
            "Finished Report Number", 
			"Finished Report Pages", 
            "Report Average Process Time",
    		"Report Average Wait Time",
    		"Valid User Session Number",
    		"User Average Submit Rpt Num",
    		"Database Connection Number"
    };
    /**
     * Help text per counter type, written into explainArea by showExplanation when a counter is
     * picked in the Add Counters dialog.
     */
    public static final String []explainStrings =
    {
    	"",
        "The total number of reports currently waiting to run!",
        "The total number of reports currently running!",
        "The total number of reports successfully finished, " +
        "within the specified save time and max save number!",
        "The total number of report pages successfully finished, " +
        "within the specified save time and max save number!",
        "The average processed time of all finished reports till now!", 
        "The average waited time of all finished reports till now!",
        "The total number of user sessions currently valid!",
        "The average number of reports submited by every user!",
        "The total number of database connection currently active!"
    };
    
    /**
     * Unit column of the legend, indexed by type. The two average time counters show "s" because
     * paintComponent divides their raw values by 1000 before it displays them and before it
     * compares them with yLimit.
     */
    public static final String []legendUnits = {"", "-", "-", "-", "-", "s", "s","-", "-", "-"};
    
    /**
     * Set once by init from lookupMonitorCounter, and every sample in Chart.fetchValue is read
     * through it. If it is null, init returns before building any UI.
     */
    MonitorCounter monitorCounter = null;
    /**
     * The run loop continues only while it is the thread stored here. When start replaces this
     * field, an older thread exits at its next wake-up.
     */
    private Thread refreshThread = null;
    
    /**
     * Both values are replaced in init by the interval and duration parameters, read as
     * milliseconds. The options dialog shows and edits them in whole seconds.
     */
    int refreshInterval = 1000;                      // millisecond 
    int duration = 3 * 60 * 1000;                    // millisecond 
    /**
     * Duration in effect before the last options change. updateScale compares it with duration to
     * stretch or squeeze the stored x positions, then sets it equal to duration again.
     */
    int previousDuration = duration;  
    /**
     * Maps counter name to the Chart drawn on every refresh.
     */
    Hashtable charts = null;
    /**
     * Charts picked in the Add Counters dialog, keyed by name. paintComponent moves them into
     * charts on its next refresh and clears this table, so the merge happens during painting.
     */
    Hashtable pendingCharts = null;
    /**
     * Maps counter name to its legend JCheckBox. The Delete Counter button removes every chart
     * whose box is ticked.
     */
    Hashtable checkBoxes = null;
    
    /**
     * Set by stop and by the stop-refresh toggle. run checks it after each sleep, so the thread
     * ends at most one interval later.
     */
    boolean stopped = false;
    /**
     * Tells paintComponent to lay out the legend check boxes again; set whenever the set of
     * counters changes.
     */
    boolean countersChanged = false;
    /**
     * run sets this before each repaint and paintComponent clears it. A repaint from any other
     * source finds it false and draws nothing, so only the refresh thread advances the cursor and
     * fetches samples.
     */
    boolean repaintRequested = false;                
    /**
     * When true, a sample above yLimit raises yLimit to that value. When false, the sample is
     * drawn clamped at yLimit.
     */
    boolean autoExpandYAxis = true;
    
    JDialog addCountersDialog = null;
    JPopupMenu popupMenu = null;
    JGraphPanel graphPanel = null;
    JToolBar toolBar = null;
    JButton addButton = null;
    JButton deleteButton = null;
    JButton deleteAllButton = null;
    JButton clearButton = null;
    JButton optionsButton = null;
    JToggleButton stopRefreshButton = null;
    Icon continueIcon = null; 
    Icon stopIcon = null;
    JToggleButton.ToggleButtonModel toggleButtonModel = new JToggleButton.ToggleButtonModel();
    JRadioButton performanceCountersRadio = null;
    JRadioButton currentCountersRadio = null;
    JRadioButton selectCountersRadio = null;
    JComboBox objectCombo = null;
    Vector availableCounters = null;
    JList counterJList = null;
    JDialog explainDialog = null;
    JTextArea explainArea = null;
    JButton explainButton = null;
    
    /**
     * Counter type whose explanation is on show. It follows the combo box, the radio buttons and
     * clicks in the counter list.
     */
    int selectedCounterIndex = WAITING_RPT_NUMS;
    
    JDialog optionsDialog = null;
    JTextField intervalField = null;
    JTextField xLimitField = null;
    JTextField yLimitField = null;
    JCheckBox autoExpandCheck = null;
    
    /**
     * Top of the y axis in displayed units, which are seconds for the two time counters. yScale
     * depends on it, so updateLayout must run after it changes.
     */
    int yLimit = 100;
    /**
     * Applet size, read once in init. The dialogs and the plot use these values, not the live
     * size.
     */
    int appletWidth = 0; 
    int appletHeight = 0;
    /**
     * Plot geometry. The plot spans x from marginX to graphWidth - marginX and y from marginY to
     * plotBottom - marginY, and the legend starts at plotBottom. xScale is pixels per refresh
     * step, yScale is pixels per displayed unit, and zeroY is the y pixel of value 0.
     */
    int graphWidth = 0;
    int plotBottom = 0;  
    float xScale = 0; 
    float yScale = 0; 
    int marginX;
    int marginY;
    /**
     * originX is where the cursor restarts after wrapping; it lags marginX until updateScale moves
     * the stored positions to a new margin. cursorX is the x of the newest sample, and previousX
     * is the start of the segment being drawn.
     */
    int originX = 0;
    int zeroY = 0;
    int cursorX = -1;
    int previousX = 0;
    
    /**
     * Legend box geometry. The legend is split into nine columns of columnWidth, and the counter
     * name spans the first two.
     */
    int legendX = 0;
    int legendY = 0;
    int legendWidth = 0;
    int legendHeight = 0;
    int columnWidth = 0;
    int rowHeight = 0;
    
    /**
     * Shared loop variable of updateScale and paintComponent; it does not mark a selection.
     */
    Chart currentChart = null;
    /**
     * Slot index of the newest sample in every Chart's parallel vectors. It grows by one per
     * refresh and returns to 0 when the cursor wraps, so older slots are overwritten in place like
     * a ring buffer.
     */
    int cursorSteps = 0;
    
 	/**
 	 * Makes repeat calls to init return at once.
 	 */
 	boolean initialized = false;

	/**
	 * Recomputes the vertical geometry from the chart count and yLimit. Two title rows plus one
	 * 13-pixel row per chart make up the legend, and the plot takes what is left above it.
	 * Example: appletHeight 300, marginY 20, yLimit 100 and three charts give legendHeight 65,
	 * plotBottom 195, yScale 155 / 100 = 1.55, zeroY 175 and legendY 195.
	 */
	void updateLayout() 
	{
		int counters = charts.size();
		int titleRowCount = 2;
		
		rowHeight = 13;
		
		legendHeight = (titleRowCount + counters) * rowHeight;
		plotBottom = appletHeight - legendHeight - 2 * marginY;
		yScale = (float) (plotBottom - 2 * marginY) / yLimit;
		zeroY = plotBottom - marginY; 
		legendY = plotBottom;
	}

	/**
	 * Only sets the flag. The thread is not joined here, so run may still be asleep; it exits when
	 * it next checks the flag.
	 */
	public void stop()
	{
    	stopped = true;
    	Thread.yield();
	}

	/**
	 * Linear search for a counter name. A name that matches nothing returns 0, the empty entry.
	 */
	int indexOfCounter( String name) 
	{
		for( int i = 0; i < TOTAL_COUNTER_LENGTH; i++) 
		{
			if( name.equals( counterNames[i]) )
				return i;
		}
		return 0;
	}    
    
    //click right mouse button, pop up menu
    private JPopupMenu createPopupMenu(Object[] items, Object actionListener) 
    {
        // Each null item becomes a separator and anything else becomes a menu item wired to
        // actionListener. With no nulls, the component indices follow the item order. init, the
        // Add dialog and the toolbar handlers rely on this when they enable items 1 to 4 and
        // rename item 4.
        JPopupMenu menu = new JPopupMenu();
        for (int i=0; i<items.length; i++)
            if (items[i] == null) 
                menu.addSeparator();

            else 
                menu.add(createMenuItem(items[i], actionListener));
        
        return menu;
    }

    /**
     * Builds a fresh Graph Options dialog on each call. The fields start from the current settings
     * in seconds, and nothing takes effect until Confirm.
     */
    void showOptionsDialog() 
    {
        // Uses the applet's grandparent as the owner frame when it is a Frame. Otherwise the cast
        // throws and the dialog is created with no owner.
        try 
        	{ optionsDialog = new JDialog((Frame) this.getParent().getParent()); }
        catch (ClassCastException ce)   
        	{ optionsDialog = new JDialog(); }
        
        // Offsets the 210 by 250 dialog by half the applet's spare width and height. With a null
        // layout, every child is placed by setBounds.
        optionsDialog.setBounds((appletWidth - 210) / 2, (appletHeight - 250) / 2, 210, 250);
        optionsDialog.setResizable( false);
        optionsDialog.setTitle("Graph Options");
        optionsDialog.getContentPane().setLayout(null);
		
        JTextArea xAxisArea = new JTextArea("Graph Coordinates");
        xAxisArea.setBounds(20, 5, 160, 20);
        xAxisArea.setOpaque(false);
        xAxisArea.setEditable( false);
        optionsDialog.getContentPane().add(xAxisArea);

        JTextArea xAxisLabel = new JTextArea( "X_Axis Limit");
        xAxisLabel.setBounds(20, 30, 90, 20);
        xAxisLabel.setOpaque(false);
        xAxisLabel.setEditable( false);
        optionsDialog.getContentPane().add(xAxisLabel);
        
        // duration is in milliseconds, so 180000 appears as 180.
        xLimitField = new JTextField( String.valueOf(duration / 1000), 9);
        xLimitField.setBounds(110, 30, 60, 20);
        // Any non-digit keystroke, and any keystroke once nine characters are present, is turned
        // into the first character of the line separator. A JTextField does not insert that
        // control character, so only digits can be typed.
        xLimitField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent keyEvent) 
            {
                if( keyEvent.getKeyChar() > '9' || keyEvent.getKeyChar() < '0')
                    keyEvent.setKeyChar( System.getProperty("line.separator").toCharArray()[0]);
                
                if( xLimitField.getText().length() >= 9) // 'duration' type is int.
                    keyEvent.setKeyChar( System.getProperty("line.separator").toCharArray()[0]);
	        }
        });
		// An emptied field becomes "0" when focus leaves. Confirm then keeps the current duration
		// for an x limit of 0.
		xLimitField.addFocusListener( new FocusAdapter() {
			public void focusLost(FocusEvent fe) {
				if ( xLimitField.getText().length() <= 0 )
					xLimitField.setText( "0");
			}
		});
        optionsDialog.getContentPane().add(xLimitField);
        
        JTextArea xUnitLabel = new JTextArea( "s");
        xUnitLabel.setBounds(175, 30, 10, 20);
        xUnitLabel.setOpaque(false);
        xUnitLabel.setEditable( false);
        optionsDialog.getContentPane().add(xUnitLabel);
         
        JTextArea yAxisLabel = new JTextArea( "Y_Axis Limit");
        yAxisLabel.setBounds(20, 50, 90, 20);
        yAxisLabel.setOpaque(false);
        yAxisLabel.setEditable( false);
        optionsDialog.getContentPane().add(yAxisLabel);
        
        // Edits yLimit directly, with the same digit filter and empty-to-"0" rule as the x limit
        // field. Unlike the other two fields, a 0 here is stored as it is.
        yLimitField = new JTextField( String.valueOf(yLimit));
        yLimitField.setColumns( 9);
        yLimitField.setBounds(110, 50, 60, 20);
        yLimitField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent keyEvent) 
            {
                if( keyEvent.getKeyChar() > '9' || keyEvent.getKeyChar() < '0')
                    keyEvent.setKeyChar( System.getProperty("line.separator").toCharArray()[0]);
                
                if( yLimitField.getText().length() >= 9) 
                    keyEvent.setKeyChar( System.getProperty("line.separator").toCharArray()[0]);
	        }
        });
		yLimitField.addFocusListener( new FocusAdapter() {
			public void focusLost(FocusEvent fe) {
				if ( yLimitField.getText().length() <= 0 )
					yLimitField.setText( "0");
			}
		});
        optionsDialog.getContentPane().add(yLimitField);

        JTextArea yUnitLabel = new JTextArea("s");
        yUnitLabel.setBounds(175, 50, 10, 20);
        yUnitLabel.setOpaque(false);
        yUnitLabel.setEditable( false);
        optionsDialog.getContentPane().add(yUnitLabel);
          
        JTextArea intervalArea = new JTextArea( "Graph Refresh Interval");
        intervalArea.setBounds(20, 85, 160, 20);
        intervalArea.setOpaque(false);
        intervalArea.setEditable( false);
        optionsDialog.getContentPane().add(intervalArea);
        
        JTextArea intervalLabel = new JTextArea("Interval");
        intervalLabel.setBounds(20, 110, 60, 20);
        intervalLabel.setOpaque(false);
        intervalLabel.setEditable( false);
        optionsDialog.getContentPane().add(intervalLabel);
        
        // refreshInterval is in milliseconds and integer division drops the remainder, so 1500
        // appears as 1 and anything below 1000 appears as 0.
        intervalField = new JTextField(String.valueOf( refreshInterval / 1000), 9);
        intervalField.setBounds(90, 110, 60, 20);
        intervalField.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent keyEvent) 
            {
                if( keyEvent.getKeyChar() > '9' || keyEvent.getKeyChar() < '0')
                    keyEvent.setKeyChar( System.getProperty("line.separator").toCharArray()[0]);
                
                if( intervalField.getText().length() >= 9) // 'refreshInterval' type is int.
                    keyEvent.setKeyChar( System.getProperty("line.separator").toCharArray()[0]);
	        }
        });
		intervalField.addFocusListener( new FocusAdapter() {
			public void focusLost(FocusEvent fe) {
				if ( intervalField.getText().length() <= 0 )
					intervalField.setText( "0");
			}
		});
        optionsDialog.getContentPane().add(intervalField);

        JTextArea unitLabel = new JTextArea( "s");
        unitLabel.setBounds(160, 110, 20, 20);
        unitLabel.setOpaque(false);
        unitLabel.setEditable( false);
        optionsDialog.getContentPane().add(unitLabel);

        // Starts from the current autoExpandYAxis and is copied back on Confirm.
        autoExpandCheck = new JCheckBox( "Auto Expand Y_Axis Limit", autoExpandYAxis);
        autoExpandCheck.setBounds( 20, 150, 160, 20);
        optionsDialog.getContentPane().add(autoExpandCheck);
        
        JButton okButton = new JButton("Confirm");
        JButton closeButton = new JButton("Cancel");
        
        okButton.setBounds(15, 185, 80, 20);
        closeButton.setBounds(105, 185, 80, 20);
        okButton.addActionListener(new ActionListener() {
            public void actionPerformed( ActionEvent actionEvent) 
            {
            	// first, second and third hold the x limit, y limit and interval in seconds. Text
            	// that does not parse, such as an empty field that never lost focus, falls back to
            	// the current setting.
            	int first = 0;
            	int second = 0;
            	int third = 0;

    			try 
					{ first = Integer.parseInt( xLimitField.getText()); }
				catch( NumberFormatException ne) 
					{ first = duration / 1000; }

				try 
					{ second = Integer.parseInt( yLimitField.getText()); }
				catch( NumberFormatException ne) 
					{ second = yLimit; }

				try 
					{ third = Integer.parseInt( intervalField.getText()); }
				catch( NumberFormatException ne) 
					{ third = refreshInterval / 1000; }

                // An interval of 0 becomes 1 second. refreshInterval is how long run sleeps, and
                // it is the numerator of xScale in updateScale.
                if( third == 0)
                    third = 1;	
                
                // A limit of 0 keeps the current duration, because duration is a divisor in the
                // x scale.
                if( first == 0)
                    first = duration / 1000;
                
                // previousDuration must be saved before duration is overwritten, because
                // updateScale rescales positions by previousDuration / duration. Example: going
                // from 180 s to 60 s moves a point 90 pixels right of originX to 270 pixels,
                // clamped at the right edge.
                previousDuration = duration;
                duration = first * 1000;
                yLimit = second;
                refreshInterval = third * 1000;
                
                if( autoExpandCheck.isSelected())
                    autoExpandYAxis = true;
                else
                    autoExpandYAxis = false;
                
                // The dialog is disposed before updateScale, which rescales positions and
                // recomputes xScale, yScale and the legend layout from the new values.
                optionsDialog.dispose();
                updateScale();
            }
        });
        
        // Cancel discards every edit; only the Confirm handler writes the fields.
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) 
            {
				optionsDialog.dispose();
            }
        });
        
        optionsDialog.getContentPane().add(okButton);
        optionsDialog.getContentPane().add(closeButton);

        // Closing the window behaves like Cancel.
        optionsDialog.addWindowListener(new WindowAdapter() 
	    {
	        public void windowClosed(WindowEvent windowEvent)
	        { }

	        public void windowClosing(WindowEvent windowEvent) 
	        {
	        	optionsDialog.dispose();
	        }
	    });
        
        optionsDialog.show();
        optionsDialog.toFront();
    }

    /**
     * Formats value with exactly three decimals. It rounds value * 1000 to a long and inserts the
     * decimal point into the digits, padding with zeros below 1000. Examples: 1.2345 gives "1235",
     * then "1.235"; 0.05 gives "50", then "0.050"; 0 gives "0.000".
     */
    public String getFormatedValue( double value) 
    {
        String str = String.valueOf( Math.round( value * 1000D));
        
        int i = str.length();
        
        if (i > 3)
            return str.substring(0, i - 3) + '.' + str.substring(i - 3);
        else if (i == 3)
            return "0." + str;
        else if (i == 2)
            return "0.0" + str;
        else
            return "0.00" + str;
    }
        
    /**
     * Refills the counter list with the counters of the selected performance object.
     */
    void refreshCounterList() 
    {
        // Combo index 0 is Report Task with types 1 to 6, index 1 is User Session with types 7 and
        // 8, and anything else is Database Connection with type 9. selectedCounterIndex is set to
        // the first listed type, so it matches row 0, which is selected below.
        int objectComboIndex = objectCombo.getSelectedIndex();
        availableCounters.removeAllElements();
        if (objectComboIndex == 0) 
        {
        	for( int i = WAITING_RPT_NUMS; i < 7; ++i ) 
        	{ 
        		availableCounters.addElement(counterNames[i]); 
        	} 
        	
        	selectedCounterIndex = WAITING_RPT_NUMS;
		} 
        else if (objectComboIndex == 1) 
        {
            availableCounters.addElement(counterNames[VALID_SESSION_NUMS]);
            availableCounters.addElement(counterNames[USER_AVG_SUBMIT_RPT]);
            
            selectedCounterIndex = VALID_SESSION_NUMS;
        } 
        else 
        {
            availableCounters.addElement(counterNames[DB_CONNECTION_NUMS]);
            selectedCounterIndex = DB_CONNECTION_NUMS;
        }
        
        // The list is rebuilt from availableCounters with its first row selected, and then the
        // explanation for that counter is shown.
        counterJList.setListData(availableCounters);
        counterJList.setSelectedIndex(0);
        
        showExplanation( selectedCounterIndex);
    }
    
    /**
     * Strings become new menu items and existing JMenuItems are reused; any other item type yields
     * null. The listener is attached only when it implements ActionListener, which the applet
     * does.
     */
    private JMenuItem createMenuItem(Object item, Object actionListener) 
    {
        JMenuItem menuItem = null;
        
        if (item instanceof String)
            menuItem = new JMenuItem((String) item);
        else if (item instanceof JMenuItem)
            menuItem = (JMenuItem) item;
        else
            return null;

        if (actionListener instanceof ActionListener)
            menuItem.addActionListener((ActionListener) actionListener);
        
        return menuItem;
    }

    /**
     * Waits briefly for the refresh thread to end and releases it.
     */
    public void destroy()
    {
    	// If the join is interrupted, the thread is stopped outright; in both cases the field is
    	// cleared.
    	try 
    		{ refreshThread.join( 1000); } 
    	catch ( InterruptedException e) 
			{ refreshThread.stop(); }
    	refreshThread = null;
    }

    /**
     * Looks up a proxy in the RMI registry at //host:port under a fixed binding name, asks it for
     * the object registered under name with rmiAuthInfo, and casts the result to MonitorCounter.
     * Any failure, such as an unreachable registry, a missing binding or a wrong type, is printed
     * and becomes null. init then returns before building the UI.
     */
    private MonitorCounter lookupMonitorCounter( String host, String port, String name, String rmiAuthInfo) 
    {
        try 
        {
            return (MonitorCounter) ((RemoteObjectProxy) Naming.lookup( "//" + host + ":" + port + "/" + "JReportRemoteObjectProxy")).getRemoteObject( name, rmiAuthInfo);
        }
        catch( Exception e ) 
        {
            e.printStackTrace();
            return null;
        }
    }
    
    /**
     * Does nothing while explainArea is null. counterType must be a valid index into
     * explainStrings, 0 to 9.
     */
    void showExplanation(int counterType) 
    {
        if( explainArea != null) 
        	explainArea.setText( explainStrings[counterType]);
    }  
    
    /**
     * Loads resourceName from the root of the class path and blocks on a MediaTracker until the
     * image has finished loading, so the icons built from it in init have their full size. If the
     * wait is interrupted, the status bar says so and the image is returned as it stands.
     */
    private Image loadImage(String resourceName) 
    {
        Image image = null;
        
        try 
        {
            image = getImage( getClass().getResource( "/" + resourceName));
			MediaTracker tracker = new MediaTracker(this);
            tracker.addImage(image, 0);
            tracker.waitForID(0);
        } 
        catch (InterruptedException e) 
        {
        	showStatus("Loading interrupted");
        }
        return image;
    }

    // Click right mouse button, do one of the menu items
   	public void actionPerformed(ActionEvent actionEvent)
	{
		// Popup menu items are matched by their text and forwarded to the matching toolbar button
		// with doClick, so only the toolbar handlers hold each action. These strings must stay
		// equal to the ones passed to createPopupMenu in init.
		Object source = actionEvent.getSource();
		if (source instanceof JMenuItem) 
		{
			String name = ((JMenuItem) source).getText();
			if (name.equals("Add Counters...")) 
			{
				addButton.doClick();
			} 
			else if (name.equals("Delete Counter")) 
			{
				deleteButton.doClick();
			} 
			else if (name.equals("Delete All Counters")) 
			{
				deleteAllButton.doClick();
			} 
			else if (name.equals("Clear Display")) 
			{
				clearButton.doClick();
			} 
			else if (name.equals("Stop Refresh")) 
			{
				((JMenuItem) source).setText("Continue Refresh");
				// The item is renamed before the click. The toggle's item listener then sets the
				// same text on popup item 4, which is this item.
				stopRefreshButton.doClick();
			} 
			else if (name.equals("Continue Refresh")) 
			{
				((JMenuItem) source).setText("Stop Refresh");
				stopRefreshButton.doClick();
			} 
			else if (name.equals("Options")) 
			{
				optionsButton.doClick();
			}
		} 
	}    
   	
    /**
     * Same search as indexOfCounter, bounded by counterNames.length. The Add Counters dialog uses
     * it to turn a list row's text into a counter type; it returns 0 when nothing matches.
     */
    int counterIndex( String name) 
    {
        for( int i = 0; i < counterNames.length; ++i) 
        {
            if( counterNames[i].equals( name))
                return i;
        }
        return 0;
    }
    
    /**
     * Starts a new refresh thread.
     */ 
    public void start() 
    {
        // stopped must be cleared before the new thread runs, or its loop would end at once. An
        // older thread that is still sleeping finds that refreshThread no longer refers to it and
        // exits.
        stopped = false;
        refreshThread = new Thread( this);
        refreshThread.start();
    }

    /**
     * Builds a fresh Add Counters dialog on each call. The toolbar add button is disabled by its
     * handler before this call and re-enabled by Add, Close and window closing. A disabled button
     * ignores doClick, so the popup item cannot open a second dialog either.
     */
    void showAddCountersDialog() 
    {
    	selectedCounterIndex = WAITING_RPT_NUMS;
    	
        try 
        	{ addCountersDialog = new JDialog((Frame) this.getParent().getParent()); }
        catch (ClassCastException ce) 
        	{ addCountersDialog = new JDialog(); }
        
        addCountersDialog.setBounds((appletWidth - 300) / 2, (appletHeight - 300) / 2, 300, 300);
        addCountersDialog.setResizable( false);
        addCountersDialog.setTitle("Add Counters");
        addCountersDialog.getContentPane().setLayout(null);
		
        // Starts with the Report Task counters, types 1 to 6, to match combo index 0, which is
        // selected below.
        availableCounters = new Vector();
        for( int i = WAITING_RPT_NUMS; i < 7; ++i ) 
    	{ 
        	availableCounters.addElement(counterNames[i]); 
    	}  
        
        JTextArea detailsArea = new JTextArea("Performance Object");
        detailsArea.setBounds(50, 5, 200, 20);
        detailsArea.setOpaque(false);
        detailsArea.setEditable( false);
        addCountersDialog.getContentPane().add(detailsArea);
        
        
        objectCombo = new JComboBox();
        objectCombo.addItem("Report Task");
        objectCombo.addItem("User Session");
        objectCombo.addItem("Database Connection");
        objectCombo.setSelectedIndex(0);
        objectCombo.setBounds( 50, 30, 200, 20);
        // Any change of performance object refills the counter list through refreshCounterList.
        objectCombo.addItemListener(new ItemListener() {
            public void itemStateChanged( ItemEvent itemEvent) { refreshCounterList(); }
        });
        addCountersDialog.getContentPane().add(objectCombo);
		
        // Three modes for the Add button: every counter type, every counter currently in the list,
        // or only the rows selected in the list. Select mode is the default.
        performanceCountersRadio = new JRadioButton("All Performance's Counters");
        currentCountersRadio = new JRadioButton("All Current Counters");
        selectCountersRadio = new JRadioButton("Select Counters from list", true);
		
        performanceCountersRadio.setBounds(50, 60, 200, 20);
        currentCountersRadio.setBounds(50, 80, 200, 20);
        selectCountersRadio.setBounds(50, 100, 200, 20);
        
        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(performanceCountersRadio);
        buttonGroup.add(currentCountersRadio);
        buttonGroup.add(selectCountersRadio);
        
        // Choosing all performance counters lists types 1 to 9 and disables both the combo and the
        // list. Leaving this mode re-enables them and refills the list from the combo.
        performanceCountersRadio.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent itemEvent) 
            {
                if (performanceCountersRadio.isSelected()) 
                {
					availableCounters.removeAllElements();
                    for (int i = 1; i < 10; i++)
                        availableCounters.addElement(counterNames[i]);

                    counterJList.setListData(availableCounters);
                    counterJList.clearSelection();
                    objectCombo.setEnabled(false);
                    counterJList.setEnabled(false);
                } 
                else 
                {
                    objectCombo.setEnabled(true);
                    counterJList.setEnabled(true);
                    refreshCounterList();
                }
            }
        });
        // Choosing all current counters only clears and disables the list, because Add then takes
        // every row. Leaving the mode selects row 0 again and shows its explanation.
        currentCountersRadio.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent itemEvent) 
            {
                if (currentCountersRadio.isSelected()) 
                {
                    counterJList.clearSelection();
                    counterJList.setEnabled(false);
                } 
                else 
                {
                    counterJList.setSelectedIndex(0);
                    counterJList.setEnabled(true);
					selectedCounterIndex = counterIndex( (String)availableCounters.elementAt( 0));
                    showExplanation( selectedCounterIndex);
                }
            }
        });
        
        addCountersDialog.getContentPane().add(performanceCountersRadio);
        addCountersDialog.getContentPane().add(currentCountersRadio);
        addCountersDialog.getContentPane().add(selectCountersRadio);

		// The list shows availableCounters. Its mouse listener maps the clicked row back to a
		// counter type, so the explanation follows the click.
		counterJList = new JList( availableCounters);
        counterJList.setBorder(LineBorder.createBlackLineBorder());
        counterJList.setSelectedIndex(0);
        counterJList.addMouseListener(new MouseAdapter() {
            public void mouseClicked( MouseEvent mouseEvent) 
            {
                // locationToIndex gives -1 only for an empty list; otherwise the nearest row is
                // used.
                int index = counterJList.locationToIndex( mouseEvent.getPoint());
				
                if( index != -1)
                {
                	String counterName = (String) availableCounters.elementAt( index);
                    
                    selectedCounterIndex = counterIndex( counterName);
                    
                    showExplanation( selectedCounterIndex);
                }
            }
        });
        
        JScrollPane scrollPane = new JScrollPane( counterJList);
        scrollPane.setBounds(50, 130, 200, 80);
        
        addCountersDialog.getContentPane().add(scrollPane);
		
        // These locals shadow the applet's addButton field, which is why the handlers below reach
        // the toolbar button as ChartApplet.this.addButton.
        JButton addButton = new JButton("Add");
        JButton closeButton = new JButton("Close");
        
        addButton.setMargin(new Insets(0, 0, 0, 0));
        addButton.setBounds(50, 230, 60, 20);
        closeButton.setMargin(new Insets(0, 0, 0, 0));
        closeButton.setBounds(115, 230, 60, 20);
        
        addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) 
            {
                // A new pendingCharts table is built on every Add. Each Chart starts with one
                // point at marginX with value 0 and takes its colour from chartClr by type.
                // paintComponent merges this table on its next refresh.
                pendingCharts = new Hashtable();
                if (performanceCountersRadio.isSelected()) 
                { 
                    for (int t = 1; t < 10; t++) 
                    { 
                    	pendingCharts.put(counterNames[t], new Chart(t, chartClr[t], marginX, 0)); 
                    } 
                } 
                else 
                {
                    int index = 0;
                    String name = "";
					
                    if (currentCountersRadio.isSelected()) 
                    {
                        int size = availableCounters.size();
                        for (int t = 0; t < size; t++) 
                        {
                            name = (String) availableCounters.elementAt(t);
                            index = indexOfCounter(name);
                            pendingCharts.put(name, new Chart(index, chartClr[index], marginX, 0));
                        }
                    } 
                    else 
                    {
                        Object []elements = counterJList.getSelectedValues();
						
                        for (int t = 0; t < elements.length; t++) 
                        {
                            name = (String) elements[t];
                            index = indexOfCounter(name);
                            pendingCharts.put(name, new Chart(index, chartClr[index], marginX, 0));
                        }
                    }
                }
                // countersChanged makes the next paint lay out the legend check boxes. The toolbar
                // buttons and popup items 1 to 4 (Delete, Delete All, Clear, Stop Refresh) are
                // enabled now that counters are expected.
                countersChanged = true;
                addCountersDialog.dispose();
                
                ChartApplet.this.addButton.setEnabled(true); 

                clearButton.setEnabled(true); 
                deleteButton.setEnabled(true); 
                deleteAllButton.setEnabled(true);
                stopRefreshButton.setEnabled(true);
				
				popupMenu.getComponent(1).setEnabled( true);
				popupMenu.getComponent(2).setEnabled( true);
				popupMenu.getComponent(3).setEnabled( true);
				popupMenu.getComponent(4).setEnabled( true);
            }
        });
        
        // Close also disposes any explanation dialog that is open.
        closeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent actionEvent) 
            {
            	if( explainDialog != null)
            		explainDialog.dispose();
            	
                addCountersDialog.dispose();
                ChartApplet.this.addButton.setEnabled(true);
            }
        });
        
        explainButton = new JButton( "Explain");
        explainButton.setMargin(new Insets(0, 0, 0, 0));
        explainButton.setBounds( 180, 230, 70, 20);
        // The Explain button's handler is a separate class, constructed with this applet.
        explainButton.addActionListener(new ChartAppletClosure16(this));
        
        addCountersDialog.getContentPane().add(addButton);
        addCountersDialog.getContentPane().add(closeButton);
        addCountersDialog.getContentPane().add( explainButton);
        
        addCountersDialog.addWindowListener(new WindowAdapter() 
	    {
	        public void windowClosing(WindowEvent windowEvent) 
	        {
            	if( explainDialog != null)
            		explainDialog.dispose();
	            addCountersDialog.dispose();
	            ChartApplet.this.addButton.setEnabled(true);
	        }
	    });
        
        addCountersDialog.setVisible(true);
    }

    /**
     * Requests a repaint of the graph once per refresh interval until stopped.
     */
    public void run() 
    {
    	try
		{
	        // Loops while not stopped and while this thread is still the current refreshThread.
	        // The sample itself is fetched later, by paintComponent, when the repaint is carried
	        // out.
	        while ( !stopped && Thread.currentThread() == refreshThread )
	        { 		
	            // repaintRequested must be set before repaint, because paintComponent ignores
	            // repaints without it.
	            repaintRequested = true;
	            repaint(); 

	            Thread.sleep( refreshInterval );
	        }
		}
		catch ( InterruptedException e)
		{
			// An interrupted sleep ends the thread after the trace is printed.
			e.printStackTrace();
		}
    }
    	

/**
 * Runs once. It reads interval, duration and yLimit (the first two in milliseconds) and the xSpace
 * and ySpace margins with Integer.parseInt, so a missing or non-numeric parameter throws
 * NumberFormatException. The applet size is captured here and never read again.
 */
public void init()
{
	if (initialized) 
		return;
	
	initialized = true;
	
	charts = new Hashtable();
	checkBoxes = new Hashtable();
	
	refreshInterval = Integer.parseInt( getParameter("interval"));
	duration = Integer.parseInt( getParameter("duration"));     
    previousDuration = duration;  
	yLimit = Integer.parseInt( getParameter("yLimit"));      

    appletWidth = this.getWidth();
    appletHeight = this.getHeight();
	marginX = Integer.parseInt( getParameter("xSpace"));
	marginY = Integer.parseInt( getParameter("ySpace"));

	graphWidth = appletWidth;
    originX = marginX;
    cursorX = originX;

    legendX = marginX;
    legendWidth = appletWidth - 2 * marginX;
    // The legend has nine columns. With a width of 600 and marginX 40, legendWidth is 520 and
    // columnWidth is 57.
    columnWidth = legendWidth / 9;
    cursorSteps = 0;
    
	// The counter name is monitorCounterName, host and port joined with underscores. If the lookup
	// fails, init returns with no toolbar or graph panel.
	this.monitorCounter = lookupMonitorCounter( getParameter("monitorServer"), getParameter("monitorRMIPort"), 
			getParameter("monitorCounterName") +"_"+ getParameter("host") + "_" +getParameter("port"), getParameter("rmiAuthInfo"));
	
    if( monitorCounter == null) 
    {
        return;
    }
    
	// Look-and-feel failures are only logged, and the applet carries on with the current look.
	String lookAndFeel = UIManager.getSystemLookAndFeelClassName();
	try 
		{ UIManager.setLookAndFeel( lookAndFeel); } 
    catch (UnsupportedLookAndFeelException e) 
    	{ System.err.println("Warning: UnsupportedLookAndFeel: " + lookAndFeel); }
    catch (Exception e) 
    	{ System.err.println("Error loading " + lookAndFeel + ": " + e); }
    
    this.getContentPane().setBounds( 0, 0, this.getWidth(), this.getHeight());

    this.getContentPane().setLayout(new BorderLayout(5, 2));
    
    toolBar = new JToolBar();
    toolBar.setLayout(new FlowLayout( FlowLayout.LEFT));
    toolBar.setMargin(new Insets(2, 5, 2, 5));
    toolBar.setBorder(BorderFactory.createEtchedBorder());
    
    ImageIcon addIcon = new ImageIcon(loadImage( "add.gif"), "Add Counters...");
    addButton = new JButton( addIcon);
    addButton.setDisabledIcon( new ImageIcon(this.loadImage( "add_grey.gif"), "Add Counters..."));
    addButton.setToolTipText("Add Counters...");
    addButton.setMargin(new Insets(0, 0, 0, 0));
    
    // Disabling the button before opening the dialog prevents a second Add Counters dialog. The
    // dialog's Add, Close and window closing re-enable it.
    addButton.addActionListener(new ActionListener() {
    	public void actionPerformed(ActionEvent actionEvent) 
    	{
    		addButton.setEnabled(false);
    		showAddCountersDialog();
	    }
    });

    ImageIcon deleteIcon = new ImageIcon(loadImage("delete.gif"), "Delete Counter");
    deleteButton = new JButton(deleteIcon);
    deleteButton.setDisabledIcon(new ImageIcon(this.loadImage( "delete_grey.gif"), "Delete Counter"));
    deleteButton.setToolTipText("Delete Counter");
    deleteButton.setMargin(new Insets(0, 0, 0, 0));
    // Removes every chart whose legend box is ticked, together with its box, then recomputes the
    // layout for the shorter legend. When nothing is left, the cursor returns to originX and every
    // control that needs a counter is disabled again.
    deleteButton.addActionListener(new ActionListener() {
    	public void actionPerformed(ActionEvent actionEvent) {
            JCheckBox cb = null;
            String name = null;
			
            Enumeration e = checkBoxes.keys();
            while (e.hasMoreElements()) 
            {
                name = (String) e.nextElement();
                
                cb = (JCheckBox) checkBoxes.get(name);
                if (cb.isSelected()) 
                {
                    graphPanel.remove(cb);
                    checkBoxes.remove(name);
                    charts.remove(name);
                }
			}
            updateLayout();
			
            countersChanged = true;
            
            if( charts.size() == 0) 
            {
                cursorX = originX;
				
				clearButton.setEnabled( false); 
                deleteButton.setEnabled( false); 
                deleteAllButton.setEnabled( false);
			    stopRefreshButton.setEnabled( false);

                popupMenu.getComponent(1).setEnabled( false);
                popupMenu.getComponent(2).setEnabled( false);
                popupMenu.getComponent(3).setEnabled( false);
                popupMenu.getComponent(4).setEnabled( false);
            }
	    }
    });
    // Delete, Delete All, Clear and Stop start disabled until the first Add.
    deleteButton.setEnabled(false);

    ImageIcon deleteAllIcon = new ImageIcon(loadImage("deleteall.gif"), "Delete All Counters");
    deleteAllButton = new JButton(deleteAllIcon);
    deleteAllButton.setDisabledIcon(new ImageIcon(this.loadImage( "deleteall_grey.gif"), "Delete All Counters"));
    deleteAllButton.setToolTipText("Delete All Counters");
    deleteAllButton.setMargin(new Insets(0, 0, 0, 0));
    // Drops every chart and check box, resets the cursor to slot 0 and recomputes the shorter
    // legend layout, then disables the counter controls.
    deleteAllButton.addActionListener(new ActionListener() {
    	public void actionPerformed(ActionEvent actionEvent) 
    	{
            charts.clear();
            cursorX = originX;
            cursorSteps = 0;
			
            Enumeration panels = checkBoxes.elements();
            while (panels.hasMoreElements())
        		graphPanel.remove( (JCheckBox) panels.nextElement());
            
            checkBoxes.clear();
            updateLayout();
			
            clearButton.setEnabled( false); 
            deleteButton.setEnabled( false); 
            deleteAllButton.setEnabled( false);
            stopRefreshButton.setEnabled( false);
            
            popupMenu.getComponent(1).setEnabled( false);
            popupMenu.getComponent(2).setEnabled( false);
            popupMenu.getComponent(3).setEnabled( false);
            popupMenu.getComponent(4).setEnabled( false);
	    }
    }); 
    deleteAllButton.setEnabled(false);
	
    ImageIcon clearIcon = new ImageIcon(loadImage("clear.gif"), "Clear Display");
    clearButton = new JButton(clearIcon);
    clearButton.setDisabledIcon(new ImageIcon(this.loadImage( "clear_grey.gif"), "Clear Display"));
    clearButton.setToolTipText("Clear Display");
    clearButton.setMargin(new Insets(0, 0, 0, 0));
    
    // Empties each chart's history but keeps the charts and their minimum, maximum and average.
    // With cursorSteps at 0, the next paint advances to slot 1, rebuilds slots 0 and 1 and draws
    // from there.
    clearButton.addActionListener(new ActionListener() {
    	public void actionPerformed(ActionEvent actionEvent) 
    	{
            Chart chart = null;
            Enumeration es = charts.elements();
			
            while (es.hasMoreElements()) 
            {
                chart = (Chart) es.nextElement();
                chart.xPositions.clear();
                chart.values.clear();
            }
            cursorX = originX;
            cursorSteps = 0;
        }
    });
    clearButton.setEnabled(false);
	
    // The toggle shows stopIcon while refreshing and continueIcon while selected, that is, while
    // stopped.
    stopIcon = new ImageIcon(loadImage("stop.gif"), "Stop");
    continueIcon = new ImageIcon(loadImage("continue.gif"), "Continue");
	
    stopRefreshButton = new JToggleButton(); 
    stopRefreshButton.setIcon(stopIcon);
    stopRefreshButton.setSelectedIcon(continueIcon);
    stopRefreshButton.setToolTipText("Stop");
    stopRefreshButton.setMargin(new Insets(0, 0, 0, 0));
    // Selecting sets stopped, so the thread ends after its current sleep; deselecting calls start
    // for a new thread. The tooltip and the text of popup item 4 follow the state.
    stopRefreshButton.addItemListener(new ItemListener() {
	    public void itemStateChanged(ItemEvent itemEvent) {
	        if (itemEvent.getStateChange() == ItemEvent.SELECTED) 
	        {
				stopRefreshButton.setToolTipText("Continue");
				((JMenuItem) popupMenu.getComponent(4)).setText("Continue Refresh");
				
	            stopped = true;
	        } 
	        else 
	        {
				stopRefreshButton.setToolTipText("Stop");
				((JMenuItem) popupMenu.getComponent(4)).setText("Stop Refresh");
				
	            start();
	        }
	    }
    });
    stopRefreshButton.setEnabled( false);

    ImageIcon optionsIcon = new ImageIcon(loadImage("options.gif"), "Graph Options");
    optionsButton = new JButton( optionsIcon);
    optionsButton.setToolTipText("Graph Options");
    optionsButton.setMargin(new Insets(0, 0, 0, 0));
    optionsButton.addActionListener(new ActionListener() {
    	public void actionPerformed(ActionEvent actionEvent) {	
    		showOptionsDialog();
	    }
    });

    toolBar.add(addButton);
    toolBar.add(clearButton);
    toolBar.addSeparator();
    toolBar.add(deleteButton);
    toolBar.add(deleteAllButton);
    toolBar.addSeparator();
    toolBar.addSeparator();	
    toolBar.add(stopRefreshButton);
    toolBar.add(optionsButton);
    toolBar.setFloatable( false);
	
    // The toolbar takes 45 pixels at the top, and the graph panel's preferred height is the rest
    // of the applet's height.
    toolBar.setSize(appletWidth, 45);
    
    graphPanel = new JGraphPanel( true);
    graphPanel.setPreferredSize(new Dimension(appletWidth, appletHeight - 45));
    graphPanel.setBorder(BorderFactory.createEtchedBorder());

    this.getContentPane().add( toolBar, BorderLayout.NORTH);
    this.getContentPane().add( graphPanel, BorderLayout.SOUTH );

    // The item order fixes popup indices 0 to 5: Add, Delete, Delete All, Clear, Stop Refresh,
    // Options. The applet itself is the action listener. Items 1 to 4 start disabled, like their
    // toolbar buttons.
    popupMenu = createPopupMenu(new Object[] {"Add Counters...", "Delete Counter", "Delete All Counters", "Clear Display", "Stop Refresh", "Options"}, this);
    popupMenu.getComponent(1).setEnabled(false);
    popupMenu.getComponent(2).setEnabled(false);
    popupMenu.getComponent(3).setEnabled(false);
    popupMenu.getComponent(4).setEnabled(false);
    
    // The popup trigger is checked when the mouse is released over the content pane.
    this.getContentPane().addMouseListener(new MouseAdapter() 
    {
        public void mouseReleased(MouseEvent mouseEvent) 
        {
        	if (mouseEvent.isPopupTrigger())
            	popupMenu.show( mouseEvent.getComponent(), mouseEvent.getX(), mouseEvent.getY());
        }
    });
    // Computes the first xScale and the vertical layout. previousDuration equals duration and
    // originX equals marginX here, so no positions are moved.
    updateScale();
}

	/**
	 * Recomputes the horizontal scale and keeps stored points in place under it, in up to two
	 * passes, then calls updateLayout. A duration change first stretches the cursor and every
	 * stored x about originX by previousDuration / duration. Then newScale, in pixels per refresh
	 * step, is refreshInterval * plot width / duration. Example: 1000 ms, graphWidth 600, marginX
	 * 40 and 180000 ms give 520000 / 180000, about 2.89.
	 */
	void updateScale() 
	{
		if( previousDuration != duration) 
		{
	         cursorX = originX + (cursorX - originX) * previousDuration / duration;
	         // Points pushed past the right edge are clamped to graphWidth - marginX.
	         if (cursorX > (graphWidth - marginX))
	             cursorX = graphWidth - marginX;
	         
	         int oldPosition = 0, newPosition = 0, size = 0;
	         Enumeration es = charts.elements();
	         while (es.hasMoreElements()) 
	         {
	             currentChart = (Chart) es.nextElement();
	             size = currentChart.xPositions.size();
	             for (int t = 0; t < size; t++) 
	             {
	                 oldPosition = ((Integer) currentChart.xPositions.elementAt(t)).intValue();
	                 newPosition = originX + (oldPosition - originX) * previousDuration / duration;
	                 if (newPosition > (graphWidth - marginX))
	                     newPosition = (graphWidth - marginX);

	                 currentChart.xPositions.setElementAt(new Integer(newPosition), t);
	            }
	        }
	         previousDuration = duration;
		}
         
		float newScale = (float) refreshInterval * (graphWidth - 2 * marginX) / duration;	
         
		// marginX differs from originX only after paintComponent has changed the margin for the y
		// labels. Stored points are then moved onto the new origin and rescaled by newScale /
		// xScale, and originX catches up.
		if( marginX != originX) 
		{
			cursorX = (int) (marginX + (cursorX - originX) * newScale / xScale);
			if (cursorX > (graphWidth - marginX))
				cursorX = graphWidth - marginX;
        	 
			int oldPosition = 0, newPosition = 0, size = 0;
			Enumeration es = charts.elements();
			while (es.hasMoreElements()) 
			{
				currentChart = (Chart) es.nextElement();
				size = currentChart.xPositions.size();
				for (int t = 0; t < size; t++) 
				{
					oldPosition = ((Integer) currentChart.xPositions.elementAt(t)).intValue();
					newPosition = (int) (marginX + (oldPosition - originX) * newScale / xScale);
					if (newPosition > (graphWidth - marginX))
						newPosition = graphWidth - marginX;

					currentChart.xPositions.setElementAt(new Integer(newPosition), t);
				} //end of for
			} //end of while
			originX = marginX;
         }
         
         xScale = newScale;

		updateLayout();
	}
	
	// Panel that draws the graph and its legend.
	class JGraphPanel extends JPanel
	{
		/**
		 * isDoubleBuffered is passed on to JPanel; init passes true.
		 */
		public JGraphPanel(boolean isDoubleBuffered) 
		{
			super(isDoubleBuffered);
		}
   
		public void paintComponent(Graphics g) 
	    {	    	 
	    	// Drawing and sampling happen only for repaints requested by the refresh thread. The
	    	// flag is cleared first, so one request yields one step.
	    	if (repaintRequested)
	    	{
				repaintRequested = false;
				
				Graphics2D g2 = (Graphics2D) g;
		
				// Merges new charts. A name that is already charted keeps its existing Chart and
				// history. updateLayout runs because the legend has gained rows.
				if ((pendingCharts != null) && (pendingCharts.size() > 0)) 
				{
					Chart chart = null;
						Enumeration newKeys = pendingCharts.keys();
					while (newKeys.hasMoreElements()) 
					{
						String name = (String) newKeys.nextElement();
						if (charts.get(name) == null) 
							charts.put(name, pendingCharts.get(name));
					}
					pendingCharts.clear();
					
					updateLayout();
				}
				
				// lay out the legend check boxes again
				if( countersChanged) 
				{
					String name;
					int index = 0;
					JCheckBox box = null;

					// charts and checkBoxes share names as keys. An existing box is removed and
					// added again at its new position. ++index starts at 1, which puts each box
					// beside text row (r + 2) * rowHeight + 5, and the legend text below takes its
					// rows from a walk over the same charts table.
					Enumeration keys = charts.keys();
					while (keys.hasMoreElements()) 
					{
						name = (String) keys.nextElement();
						box = ( JCheckBox) checkBoxes.get(name);
						if (box == null) 
						{
							box = new JCheckBox();
							box.setOpaque(false);
							checkBoxes.put(name, box);
						} 
						else 
						{
							graphPanel.remove(box);
						}
						
						// Each box is rowHeight square, 5 pixels inside the legend's left edge and
						// 6 pixels below its row's top.
						box.setBounds( legendX + 5, legendY + (++index) * rowHeight + 6, rowHeight, rowHeight);
						graphPanel.add(box);
					}
					countersChanged = false;
				}

				g2.setColor(Color.black);
				// Black plot area with a 1-pixel rim around the span from marginX to graphWidth -
				// marginX and from marginY to plotBottom - marginY.
				g2.fill3DRect( marginX - 1, marginY - 1, graphWidth - 2 * marginX + 2, plotBottom - 2 * marginY + 2, false	);
				
				// Seconds between x labels: a tenth of the duration, snapped to 1, 5, 10 or a
				// multiple of 10. Examples: 180 s gives 18, snapped to 10, so the labels run from
				// 10 to 180; 60 s gives 6, snapped to 10; 30 s gives 3, snapped to 5.
				int xStep = duration / 1000 / 10;
				int maxX = duration / 1000;
				
				// print x info
				if (xStep == 0)
					xStep = 1;
				else if (xStep > 10)
					xStep = (xStep / 10) * 10;
				else if (xStep > 5)
					xStep = 10;
				else
					xStep = 5;

				int x, y;
				for (int t = xStep; t <= maxX; t += xStep) 
				{
					// A tick for t seconds sits at marginX plus t / duration of the plot width,
					// because xScale / refreshInterval is pixels per millisecond. With the numbers
					// from updateScale, t = 90 lands at about 40 + 260 = 300.
					x = Math.round(marginX + t * 1000 * xScale / refreshInterval);
					g2.drawString(String.valueOf(t), x - 10, plotBottom - marginY + 15);

					g2.setColor ( new Color( 0, 128, 0));
					g2.drawLine( x, marginY, x,  plotBottom - marginY);
					g2.setColor ( Color.black);
				}

				// print y info
				int yStep = yLimit / 10;

				// The y label step snaps a tenth of yLimit the same way. yLimit 100 gives 10,
				// which stays 10, and yLimit 1000 gives 100.
				if (yStep == 0)
					yStep = 1;
				else if (yStep > 10) 
					yStep = (yStep / 10) * 10;
				else if (yStep > 5)
					yStep = 10;
				else
					yStep = 5;
				// Widens marginX when the y labels need more room than about 6 pixels per digit,
				// and brings it back to that width when it is over 40. It settles at the larger of
				// 40 and 6 * (digits + 1). Example: yLimit 1000000 has 7 digits, and 42 >= 40, so
				// marginX becomes 48; updateScale then moves the stored points onto the new
				// margin.
				int yDigits = String.valueOf(yLimit).length();
				
				if (yDigits * 6 >= marginX || marginX > 40) 
				{
					marginX = 6 * (yDigits + 1);
					if (marginX < 40)
						marginX = 40;

					updateScale();
				}

				for (int t = yStep; t <= yLimit; t += yStep) 
				{
					// A value t sits t * yScale pixels above the zero line at plotBottom -
					// marginY. Labels are right-aligned against marginX, assuming about 6 pixels
					// per digit.
					y = Math.round(plotBottom - marginY - t * yScale);
					
					g2.drawString( String.valueOf(t), marginX - 6 * String.valueOf(t).length() - 4, y + 5);
					
					g2.setColor(new Color(0, 128, 0));
					g2.drawLine(marginX, y, graphWidth - marginX, y);
					g2.setColor(Color.black);
				}
				
				// Draws the origin label, "Value" above the plot's top-left corner, and "Time(s)"
				// past the right end of the x axis.
				g2.drawString("0", marginX - 10, plotBottom - marginY + 15);
				g2.drawString("Value", marginX - 25, marginY - 15);
				g2.drawString("Time(s)",  graphWidth - marginX + 1, plotBottom - marginY + 25);

				// print legend information
				g.setColor(Color.black);
				// The legend box is legendHeight tall and starts at legendY. Its title row sits at
				// legendY + rowHeight, and chart row r sits at legendY + (r + 2) * rowHeight + 5.
				g.fill3DRect(legendX, legendY, legendWidth, legendHeight, false);
				
				g.setColor(Color.white);
				int row = 0;

				g.drawString("Counters Name", legendX + 25, legendY + rowHeight);
				g.drawString("Legend", legendX + 2 * columnWidth + 50, legendY + rowHeight);
				g.drawString("Last", legendX + 3 * columnWidth + 40, legendY + rowHeight);
				g.drawString("Current", legendX + 4 * columnWidth + 30, legendY + rowHeight);
				g.drawString("Minimum", legendX + 5 * columnWidth + 30, legendY + rowHeight);
				g.drawString("Maximum", legendX + 6 * columnWidth + 30, legendY + rowHeight);
				g.drawString("Average", legendX + 7 * columnWidth + 30, legendY + rowHeight);
				g.drawString("Unit", legendX + 8 * columnWidth + 30, legendY + rowHeight);

				// Thick stroke for the legend samples and the chart lines, kept until the end of
				// the paint.
				g2.setStroke(lineWidth[1]);
				
				Enumeration es = charts.elements();
				while (es.hasMoreElements())  // print all counters info in legend
				{
					currentChart = (Chart) es.nextElement();

					// For each chart: the name, a colour sample and the unit. The second loop
					// below fills in the values, starting again from row 0.
					g.drawString(counterNames[currentChart.type], legendX + 25, legendY + (row + 2) * rowHeight + 5);

					g.setColor(currentChart.color);
					g.drawLine(legendX + 2 * columnWidth + 55, legendY + (row + 2) * rowHeight + 5, legendX + 3 * columnWidth + 20, legendY + (row + 2) * rowHeight + 5);
					
					g.setColor(Color.white);
					g.drawString(legendUnits[currentChart.type], legendX + 8 * columnWidth + 30, legendY + (row + 2) * rowHeight + 5);
					row = row + 1;
				}

				if (charts.size() > 0) 
				{
					// advance the cursor, wrapping to the origin at the right edge
					cursorX = (int) (cursorX + xScale);
					// cursorX + xScale is truncated to an int, so with xScale 2.89 a cursor at 100
					// moves to 102. Passing the right edge restarts at originX and slot 0.
					if (cursorX > (graphWidth - marginX)) 
					{
						cursorX = originX;
						cursorSteps = 0;
					} 
					else 
					{
						cursorSteps = cursorSteps + 1;
					}
				} //end of 'if'

				int start = 0, last = 0, current = 0;
				int minValue = 0, maxValue = 0, average = 0;
				row = 0;

				Enumeration e = charts.elements();
				while (e.hasMoreElements()) 
				{
					currentChart = (Chart) e.nextElement();
					// fetchValue reads one sample from monitorCounter here, during painting.
					last = currentChart.fetchValue();
					
					// Grows both vectors with filler points, value 0 at t * xScale + originX,
					// until slot cursorSteps exists. Then it writes cursorX and the new sample
					// into that slot, which overwrites the previous pass's point after a wrap.
					int positions = currentChart.xPositions.size();
					if (positions <= cursorSteps) 
					{
						for (int t = positions; t <= cursorSteps; t++) 
						{ 
							 currentChart.xPositions.addElement(new Integer((int) (t * xScale + originX)));
							 currentChart.values.addElement(new Integer(0));
						} 
					}
					
					currentChart.xPositions.setElementAt(new Integer(cursorX), cursorSteps);
					currentChart.values.setElementAt(new Integer(last), cursorSteps);
					
					// Running statistics since the chart was created. minValue starts at
					// Integer.MAX_VALUE, so the first sample replaces it.
					if (currentChart.minValue > last) 
						currentChart.minValue = last;
				
					if (currentChart.maxValue < last) 
						currentChart.maxValue = last;

					// The average is kept as an int, so each update truncates. Example: an average
					// of 10 over 3 samples and a new value of 13 give 43 / 4 = 10.
					currentChart.averageValue = (currentChart.averageValue * currentChart.sampleCount + last) / (currentChart.sampleCount + 1);
					currentChart.sampleCount = currentChart.sampleCount + 1;

					g.setColor(Color.white);

					minValue = currentChart.minValue;
					maxValue = currentChart.maxValue;
					average = currentChart.averageValue;

					// start, shown in the Last column, is the previous slot's value. At slot 0 it
					// is the final slot of the vectors, which holds the sample just before the
					// wrap.
					if (cursorSteps > 0) 
					{
						if (currentChart.values.elementAt(cursorSteps - 1) != null)
							start = ((Integer) currentChart.values.elementAt(cursorSteps - 1)).intValue();
						else
							start = 0;
					} 
					else // 'cursorSteps' must equal to '0'
					{
						if (currentChart.values.elementAt(currentChart.values.size() - 1) != null)
						{
							start = ((Integer) currentChart.values.elementAt(currentChart.values.size() - 1)).intValue();
						}
						else
						{
							start = 0;
						}
					}

					// The two time counters store raw values in thousandths of the displayed unit.
					// The legend shows them divided by 1000 with three decimals, and they are
					// divided the same way before they are compared with yLimit and plotted.
					if (currentChart.type == RPT_AVG_PROCESS_TIME || currentChart.type == RPT_AVG_WAIT_TIME) 
					{
						g.drawString(getFormatedValue(start / 1000D), legendX + 3 * columnWidth + 40, legendY + (row + 2) * rowHeight + 5);
						g.drawString(getFormatedValue(last / 1000D), legendX + 4 * columnWidth + 30, legendY + (row + 2) * rowHeight + 5);
						g.drawString(getFormatedValue(minValue / 1000D), legendX + 5 * columnWidth + 30, legendY + (row + 2) * rowHeight + 5);
						g.drawString(getFormatedValue(maxValue / 1000D), legendX + 6 * columnWidth + 30, legendY + (row + 2) * rowHeight + 5);
						g.drawString(getFormatedValue(average / 1000D), legendX + 7 * columnWidth + 30, legendY + (row + 2) * rowHeight + 5);

						// The line starts at slot 0. A value above yLimit either raises yLimit
						// (and yScale, through updateLayout) or is clamped to yLimit, here in raw
						// units as yLimit * 1000. Example: a raw 250000 is 250 against a yLimit of
						// 100.
						previousX = ((Integer) currentChart.xPositions.elementAt(0)).intValue();
						last = ((Integer) currentChart.values.elementAt(0)).intValue();
						if (last / 1000 > yLimit) 
						{
							if (autoExpandYAxis) 
							{
								yLimit = last / 1000;
								updateLayout();
							}
							else
							{
								last = yLimit * 1000;
							}
						}

						y = (int) (zeroY - last * yScale / 1000D);

						g.setColor(currentChart.color);

						int maxSize = currentChart.xPositions.size();
						for (int t = 1; t < maxSize; t++) 
						{
							if (currentChart.xPositions.elementAt(t) != null) 
							{
								x = ((Integer) currentChart.xPositions.elementAt(t)).intValue();
								last = ((Integer) currentChart.values.elementAt(t)).intValue();
								if (last / 1000 > yLimit) 
								{
									if (autoExpandYAxis) 
									{
										yLimit = last / 1000;
										updateLayout();
									} 
									else
										last = yLimit * 1000;
								} //end of 'if'
	
								int cliped_y = (int) (zeroY - last * yScale / 1000D);
								 
								// Skipping the segment into slot cursorSteps + 1 leaves a gap
								// between the newest sample and the oldest one left from the
								// previous pass, so no line is drawn back across the cursor.
								if ( t != cursorSteps + 1) 
								{
									g2.drawLine( previousX, y, x, cliped_y);
								}	
								
								previousX = x;
								y = cliped_y;
							}
						}
					} 
					else 
					{
						// Plain counters show integer values and are compared with yLimit and
						// scaled by yScale as they are.
						g.drawString(String.valueOf(start), legendX + 3 * columnWidth + 40, legendY + (row + 2) * rowHeight + 5);
						g.drawString(String.valueOf(last), legendX + 4 * columnWidth + 30, legendY + (row + 2) * rowHeight + 5);
						g.drawString(String.valueOf(minValue), legendX + 5 * columnWidth + 30, legendY + (row + 2) * rowHeight + 5);
						g.drawString(String.valueOf(maxValue), legendX + 6 * columnWidth + 30, legendY + (row + 2) * rowHeight + 5);
						g.drawString(String.valueOf(average), legendX + 7 * columnWidth + 30, legendY + (row + 2) * rowHeight + 5);

						// Same walk as for the time counters, without the division by 1000: start
						// at slot 0, raise or clamp values above yLimit, and skip the segment at
						// cursorSteps + 1.
						previousX = ((Integer) currentChart.xPositions.elementAt(0)).intValue();
						last = ((Integer) currentChart.values.elementAt(0)).intValue();
						if (last > yLimit) 
						{
							if (autoExpandYAxis) 
							{
								yLimit = last;
								updateLayout();
							}
							else
								last = yLimit;
						}
						
						y = (int) (zeroY - last * yScale);

						g.setColor(currentChart.color);
						
						int maxSize = currentChart.xPositions.size();
						for (int t = 1; t < maxSize; t++) 
						{
							if (currentChart.xPositions.elementAt(t) == null)
								continue;

							x = ((Integer) currentChart.xPositions.elementAt(t)).intValue();
							last = ((Integer) currentChart.values.elementAt(t)).intValue();
							if (last > yLimit) 
							{
								if (autoExpandYAxis) 
								{
									yLimit = last;
									updateLayout();
								}
								else
									last = yLimit;
							}
							int cliped_y = (int) (zeroY - last * yScale);
							
							if ( t != (cursorSteps + 1)) 
							{
								g2.drawLine( previousX, y, x, cliped_y);
							}
							
							previousX = x;
							y = cliped_y;
						} //end of 'for' loop
					} //end of 'else'
					row = row + 1;
				} //end of 'while' loop
			
				// The red vertical line marks the newest sample.
				g.setColor(Color.red);
				g.drawLine(cursorX, marginY, cursorX, plotBottom - marginY);

				// Restores the thin stroke.
				g2.setStroke(lineWidth[0]);
	    	} // end if
	    }	    
	} //end of class JGraphPanel
	
	/**
	 * One plotted counter: its type, its colour, two parallel vectors (values and xPositions)
	 * indexed by refresh slot, and a running minimum, maximum and average. The constructor seeds
	 * slot 0 with positionX and value, which the Add dialog passes as marginX and 0.
	 */
	class Chart 
	{
		int type = 0;
		int sampleCount = 0;
		Vector values = null;
		Vector xPositions = null;
		/**
		 * Starting values: the first sample always replaces minValue, and any positive sample
		 * raises maxValue.
		 */
		int minValue = Integer.MAX_VALUE;
		int maxValue = 0;
		int averageValue = 0;
		Color color = new Color(0, 0, 128);

		Chart( int counterType, Color counterColor, int positionX, int value) 
		{
			type = counterType;
			color = counterColor;
			
			values = new Vector();
			xPositions = new Vector();
			xPositions.addElement(new Integer(positionX));
			values.addElement(new Integer(value));
		}

		/**
		 * Reads the current value for this chart's type from the applet's monitorCounter. An
		 * exception is printed and yields 0, as an unknown type does, so a failed read plots as a
		 * zero point.
		 */
		int fetchValue() 
		{
			try 
			{
				switch( type) 
				{
				case WAITING_RPT_NUMS:
					return  monitorCounter.getWaitingRptNums();
				case RUNNING_RPT_NUMS:
					return monitorCounter.getRunningRptNums();
				case FINISHED_RPT_NUMS:
					return monitorCounter.getFinishedRptNums();
				case FINISHED_RPT_PAGES:
					return monitorCounter.getFinishedRptPages();
				case RPT_AVG_PROCESS_TIME:
					return monitorCounter.getAvgProcessTimeByRpt();
				case RPT_AVG_WAIT_TIME:
					return monitorCounter.getAvgWaitTimeByRpt();
				case VALID_SESSION_NUMS:
					return monitorCounter.getValidUserSessionNums();
				case USER_AVG_SUBMIT_RPT:
					return monitorCounter.getAvgRptNumsSubmittedByUser();
				case DB_CONNECTION_NUMS:
					return monitorCounter.getCurrentConnectionNums();
				default:
					break;
				}
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}

			return 0;
		}
	}
	
}
