/*
 * Bulk-edits one property across saved report files, either from a small AWT form or headlessly
 * from command-line flags. The form lists every property name exposed by a fixed set of report
 * object classes and offers known value choices for each property. A report path, possibly with a
 * '*' wildcard in its file name, is expanded by FileNameAnalyse (using Filter) into existing
 * files. Each file is handed to a Converter, which loads it, attaches the catalog found beside it
 * unless there are several, walks the object tree setting matching properties, and saves it
 * through ReportLoader.save with the original path. Both entry points refuse an empty report or
 * new value, and both turn an empty old value into "no old-value filter".
 */
package jet.report;

import guitools.GTDropCombo;
import guitools.MsgBox;
import guitools.toolkit.Unit;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.ReportEnv;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetUnitNumber;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;
import jet.log.JRLogger;
import jet.log.JRPatternLayout;
import jet.universe.JetUUniverse;

import org.apache.log4j.BasicConfigurator;
import org.apache.log4j.Category;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;

public class PropertyConverter extends Frame implements ActionListener, ItemListener
{
    /**
     * Report object classes instantiated by name in init to harvest property names, value choices
     * and property types; a class that fails to load or instantiate is logged and skipped.
     */
    String[] classNames = {
        "jet.report.JetRptArcShape",
        "jet.report.JetRptBreakContainer",
        "jet.report.JetRptChart2DCoordinatepaper",
        "jet.report.JetRptChartCoordinatepaper",
        "jet.report.JetRptChartLabel",
        "jet.report.JetRptChartLegend",
        "jet.report.JetRptChartPlatform",
        "jet.report.JetRptCTAggField",
        "jet.report.JetRptCTAggInfo",
        "jet.report.JetRptCTCrossTab",
        "jet.report.JetRptCTDBField",
        "jet.report.JetRptCTHdDBField",
        "jet.report.JetRptCTHdTextField",
        "jet.report.JetRptDataSource",
        "jet.report.JetRptDBField",
        "jet.report.JetRptDetailPanel",
        "jet.report.JetRptFooterPanel",
        "jet.report.JetRptGroupFooterPanel",
        "jet.report.JetRptGroupHeaderPanel",
        "jet.report.JetRptGroupPanel",
        "jet.report.JetRptGTBox",
        "jet.report.JetRptHeaderPanel",
        "jet.report.JetRptLine",
        "jet.report.JetRptMediaField",
        "jet.report.JetRptObject",
        "jet.report.JetRptOvalShape",
        "jet.report.JetRptPageFooterPanel",
        "jet.report.JetRptPageHeaderPanel",
        "jet.report.JetRptPagePanel",
        "jet.report.JetRptParameterField",
        "jet.report.JetRptParamLink",
        "jet.report.JetRptPicture",
        "jet.report.JetRptReportFooterPanel",
        "jet.report.JetRptReportHeaderPanel",
        "jet.report.JetRptReportPanel",
        "jet.report.JetRptRoundBoxShape",
        "jet.report.JetRptSection",
        "jet.report.JetRptSubLink",
        "jet.report.JetRptSubReport",
        "jet.report.JetRptSystemField",
        "jet.report.JetRptTextField",
        "jet.report.JetRptTextObject"
        };
        

    Panel editorPanel;
    Label fileNameLabel;
    Label objectNameLabel;
    Label propertyNameLabel;
    Label oldValueLabel;
    Label newValueLabel;
    TextField filePathField;
    TextField objectNameField;
    Button fileButton;

    Choice propertyChoice;
    GTDropCombo oldValueCombo;
    GTDropCombo newValueCombo;
    Label oldInchLabel; // unit label shown for unit-number properties
    Label newInchLabel; // unit label shown for unit-number properties
    Button convertButton;

    /**
     * Property name to the Vector of offered values, filled only for combo or choice editors with
     * a non-null choice list; when several classes share a name, a later class's list replaces an
     * earlier one.
     */
    Hashtable choicesByProperty = new Hashtable(100);
    /**
     * Property name to the class name of its JetProperty; the last class in classNames defining
     * that name decides, and itemStateChanged reads it to show or hide the inch labels.
     */
    Hashtable classByProperty = new Hashtable(100);



    /**
     * Keeps propertyVector ascending by String.compareTo with no duplicates, using a linear scan:
     * the key goes before the first larger element, is dropped on an equal one, and is appended if
     * none is larger. For example, inserting "b" into [a, c] stops at index 1 and gives [a, b, c],
     * while inserting "c" again leaves the vector unchanged. The order is case-sensitive, so
     * uppercase names sort before lowercase ones.
     */
    void insertSorted(Vector propertyVector, String key)
    {
        int size = propertyVector.size();
        boolean inserted = false;
        int i = 0;
        while (i < size)
        {
            String oldKey = (String)propertyVector.elementAt(i);
            int comparison = key.compareTo(oldKey);
            if (comparison < 0)
            {
                propertyVector.insertElementAt(key, i);
                inserted = true;
                break;
            }
            else if (comparison == 0)
            {
                inserted = true;
                break;
            }
            i++;
        }
        if (!inserted)
        {
            propertyVector.addElement(key);
        }
    }

    /**
     * Used by the command-line path in main; it builds no components and never shows the frame, so
     * that path only calls convertReports on it.
     */
    PropertyConverter(boolean fromCommandLine)
    {

    }

    //implements ItemListener
    public void itemStateChanged(ItemEvent ie)
    {
        // Refills both value combos from the selected property's choices and shows the inch labels
        // only for unit-number properties.
        Object source = ie.getSource();
        if (source == propertyChoice)
        {
            String property = (String)ie.getItem();
            Vector choicesVector = (Vector)choicesByProperty.get(property);
            if (choicesVector != null)
            {
                // A property whose choice list exists but is empty leaves both combos as they
                // were; only a property with no list at all clears them.
                if (choicesVector.size() > 0)
                {
                    String firstChoice = (String)choicesVector.elementAt(0);
                    oldValueCombo.setChoice(choicesVector);
                    oldValueCombo.setText(firstChoice);
                    newValueCombo.setChoice(choicesVector);
                    newValueCombo.setText(firstChoice);
                }
            }
            else
            {
                oldValueCombo.setChoice(null);
                oldValueCombo.setText(null);
                newValueCombo.setChoice(null);
                newValueCombo.setText(null);
            }
            String className = (String)classByProperty.get(property);
            if (className.equalsIgnoreCase("jet.controls.JetUnitNumber"))
            {
                oldInchLabel.show();
                newInchLabel.show();
            }
            else
            {
                oldInchLabel.hide();
                newInchLabel.hide();
            }
        }
    }


    /**
     * Order matters: buildLayout creates propertyChoice and the inch labels that init fills and
     * toggles, and show comes last so the window appears complete. Closing the window ends the
     * whole JVM.
     */
    PropertyConverter()
    {
        super(JResource.getLabel("PropConverter"));
        setBounds(0, 0, 370, 260);
        setResizable(false);
        buildLayout();
        init();
        addWindowListener(new WindowAdapter()
            {
                public void windowClosing(WindowEvent e)
                {
                    System.exit(0);
                }
            }
        );
        show();
    }


    /**
     * Headless counterpart of the Convert branch of actionPerformed, with the same checks and the
     * same per-file loop but no wait cursor.
     */
    private void convertReports(String report, String objectName, String property, String oldValue, String newValue)
    {
    	if (logger.isDebugEnabled())
    		logger.debug("Trace info\n   The report is:"+report
    			+",properName:" + property + ",oldValue:"+ oldValue+",newValue:"+newValue+".");
        if (report.equals(""))
            MsgBox.promptWarning(this, "Please choose a report!", 0);
        else
        {
		    if (newValue.equals(""))
		    {
		        MsgBox.promptWarning(this, "Please set the new value!", 0);
		        return;
		    }
		    // An empty old value becomes null, which Converter.convert treats as changing every
		    // matching property whatever its current value.
		    if ("".equals(oldValue))
		        oldValue = null;
			
			// Each expanded file gets its own Converter, whose constructor does all the work; a
			// file that fails to read or write is logged there and the loop moves on to the next
			// one.
			FileNameAnalyse fa = new FileNameAnalyse(report);
			Vector files = fa.getFiles();
			int cnt = files.size();
			for (int i=0; i<cnt; i++)
			{
				String reportName = (String)files.elementAt(i);
			    new Converter(reportName, objectName, property, oldValue, newValue);
			}		
        }
    }
      
    /**
     * Parses flags, checks the environment, configures logging, then runs either a headless
     * conversion or the form. Flags take the form -f:, -o:, -p:, -ov:, -nv: with the value right
     * after the colon; a repeated flag keeps its last value and -help stops parsing at once.
     */
    public static void main(String args[])
    {
    	Level logLevel = Level.OFF;
    	boolean showUsage = false;
    	String reportName = null;
    	String objectName = null;
    	String property = null;
    	String oldValue = null;
    	String newValue = null;
    	
        for (int i=0; i<args.length; i++) 
        {
            if (args[i].equalsIgnoreCase("-help"))
            {
                showUsage = true;
                break;
            }
            else if (args[i].startsWith("-f:"))
            {
            	reportName = args[i].substring(3);
            }
            else if (args[i].startsWith("-o:"))
            {
            	objectName = args[i].substring(3);
            }
            else if (args[i].startsWith("-p:"))
            {
            	property = args[i].substring(3);
            }
            else if (args[i].startsWith("-ov:"))
            {
            	oldValue = args[i].substring(4);
            }
            else if (args[i].startsWith("-nv:"))
            {
            	newValue = args[i].substring(4);
            }
            else if (args[i].equalsIgnoreCase("-vDebug"))
            {
            	logLevel = Level.DEBUG;
            }
            else if (args[i].equalsIgnoreCase("-vError"))
            {
            	// -vDebug wins over -vError whatever their order, since -vError applies only while
            	// the level is not already DEBUG.
            	if (logLevel != Level.DEBUG)
            		logLevel = Level.ERROR;
            }
        }
    	if (showUsage)
    	{
            printUsage();
            return;
    	}
        // The check passes only when the code in returnMap[0] equals a value computed from this
        // sentry's hash code; otherwise the message in returnMap[1] is printed and the process
        // exits with status 1.
        Object sentry = new Object();
        Object[] returnMap = ReportEnv.checkEnv(sentry, null, 0);
        int rc = ((Integer)returnMap[0]).intValue();
        if (rc != (sentry.hashCode() % 126342217 + 126344669))
        {
            System.out.println(returnMap[1]);
            System.exit(1);
        }
        
        patternLayout = new JRPatternLayout();
        ((PatternLayout)patternLayout).setConversionPattern(conversionPattern);
        ConsoleAppender console = new ConsoleAppender(patternLayout);
        // BasicConfigurator installs a default root appender, which is removed right away so the
        // root logger writes only through the console appender with the JR pattern layout at the
        // chosen level.
        BasicConfigurator.configure();
		if (Logger.getRootLogger().getAllAppenders() != null)
			Logger.getRootLogger().removeAllAppenders();
        Logger.getRootLogger().addAppender(console);
        Logger.getRootLogger().setLevel(logLevel);
                      
        // Conversion runs headlessly only when a report, a property and a new value were all
        // given; the object name and old value may be absent, and in every other case the form
        // opens.
        if ((reportName != null) && (property != null) && (newValue != null))
		{
			PropertyConverter pc = new PropertyConverter(true);
			pc.convertReports(reportName, objectName, property, oldValue, newValue);
		}
		else
			new PropertyConverter();
    }
    
    
    //implements ActionListener
    public void actionPerformed(ActionEvent ae)
    {
        // Dispatches on the action commands set in buildLayout, so those strings must stay
        // identical on both sides.
        String command = ae.getActionCommand();
        if (command.equals("Choice File"))
        {
            FileDialog fileDialog = new FileDialog(this, "Choice Report", FileDialog.LOAD);
            fileDialog.setFile("*.cls");
            fileDialog.show();
            String fileName = fileDialog.getFile();
            String dirName = fileDialog.getDirectory();
            // FileDialog gives null names when cancelled, so the path field changes only after a
            // real choice.
            if ((fileName != null) && (dirName != null))
                filePathField.setText(dirName + fileName);
        }
        else if (command.equals("Convert"))
        {
            String report = filePathField.getText();
            String objectName = objectNameField.getText();
            String property = propertyChoice.getSelectedItem();
            String oldValue = oldValueCombo.getText();
            String newValue = newValueCombo.getText();
            if (logger.isDebugEnabled())
    			logger.debug("Trace info\n   The report is:"+report
    				+",properName:" + property + ",oldValue:"+ oldValue+",newValue:"+newValue+".");
            if (report.equals(""))
                MsgBox.promptWarning(this, "Please choose a report!", 0);
            else
            {
            	if (newValue.equals(""))
	            {
	                MsgBox.promptWarning(this, "Please set the new value!", 0);
	                return;
            	}
            	if (oldValue.equals(""))
            	    oldValue = null;
            	
            	// The wait cursor covers the whole batch, because each Converter loads, rewrites
            	// and saves its report synchronously on the event thread.
            	setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
				FileNameAnalyse fa = new FileNameAnalyse(report);
				Vector files = fa.getFiles();
				int cnt = files.size();
				for (int i=0; i<cnt; i++)
				{
					String reportName = (String)files.elementAt(i);
				    new Converter(reportName, objectName, property, oldValue, newValue);
				}
			    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
				            	
        	}
        }
    }
    
    
    
    
    /**
     * Expands a report path into existing files: a '*' in the last name component lists the
     * matching entries of its directory, anything else yields at most the one path itself.
     */
    class FileNameAnalyse
    {
	    Vector files = null;
	    
	    FileNameAnalyse(String report)
	    {
	    	File file = new File(report);
	    	if (file.isDirectory())
	    	{
	    		if (logger.isDebugEnabled())
		    		logger.debug("Trace info\n   It is a directory name, not a file name");
	    	}
	    		
    		String fileName = file.getName();
    		if (fileName.indexOf("*") != -1)//give file names like *.cls，*.c ... etc.
    		{
    			String path = file.getPath();
	    		if (logger.isDebugEnabled())
		    		logger.debug("Trace info\n   The path:" + path + ",file name:" + fileName);
	    		File dir = null;
	    		if (path.equals(fileName)) //give file names like *.cls
	    			dir = new File(System.getProperty("user.dir"));
	    		else //give file names like jet/demo/*.c ... etc.
	    		{
		    		int indexOfFileName = path.indexOf(file.getName());
		    		dir = new File(path.substring(0,indexOfFileName));
	    		}
				// dir.list returns null when the directory cannot be listed, which becomes an
				// empty array so files ends up an empty Vector rather than null.
				String[] fileNames = dir.list(new Filter(fileName));
				if (fileNames == null)
					fileNames = new String[0];
				files=new Vector(fileNames.length);
	
	            String dirName = dir.getPath();
	            // Listed names are bare, so they are joined to the directory path with exactly one
	            // separator before the existence check.
	            if (!dirName.endsWith(File.separator))
	            	dirName += File.separator;
				for (int i=0; i<fileNames.length; i++)
				{
					String fn = fileNames[i];
					fn = dirName + fn;				
					if (fileExists(fn))
						files.addElement(fn);
				}
    		}
    		else
    		{
				files=new Vector(1);
				if (fileExists(report))
					files.addElement(report);
    		}
		}


        /**
         * Reports whether fn exists on disk, logging a debug line for a missing one; both the
         * expanded and the literal branches use it.
         */
        boolean fileExists(String fn)
        {
            File fl = new File(fn);
            if (fl.exists())
            {
                return true;
            }
            else
            {
                if (logger.isDebugEnabled())
                    logger.debug("Trace info\n   The file:"+fn+" does not exist!");
                return false;
            }
        }
        public Vector getFiles()
        {
        	return files;
        }
	}
    
    /**
     * Loads one report, applies the property change to its whole object tree and saves it back;
     * all work happens in the constructor, and read or write failures are logged with the report
     * left unsaved.
     */
    class Converter
    {
	    String objectName;
		String propertyName;
		String oldValue;
		String newValue;
		    
        Converter(String report, String objectName, String propertyName, String oldValue, String newValue)
        {
            this.objectName = objectName;
            this.propertyName = propertyName;
            this.oldValue = oldValue;
            this.newValue = newValue;
            JetRptReportPanel reportObj = null;
            try
            {
                ReportLoader rl = new ReportLoader(report, true);
                reportObj = (JetRptReportPanel)rl.loadNoInit();
                
                // the catalog in the report's folder supplies the universe
                boolean multipleCatalog = false;
                File reportFile = new File(report);
                File parentDir = reportFile.getAbsoluteFile().getParentFile();
                String universeFileName = null;
                // Scans the report's folder for .cat or .csd files; the first one found is taken
                // as the universe, and a second one marks the folder as ambiguous so the report is
                // neither converted nor saved.
                String[] fileNames = parentDir.list();
                for (int i = 0; i < fileNames.length; i++)
                {
                    if (fileNames[i].endsWith(".cat") || fileNames[i].endsWith(".csd"))
                    {
                        if (universeFileName == null)
                        {
                            universeFileName = fileNames[i];
                        }
                        else
                        {
                            if (logger.isDebugEnabled())
                                logger.debug("Trace info\nMore then one catalog reside within one folder: " + universeFileName + " & " + fileNames[i] + "!");
                            multipleCatalog = true;
                        }
                    }
                }
                if (!multipleCatalog)
                {
                    // The universe is loaded from the catalog file and attached to the report's
                    // data source before the tree walk and the save.
                    rl = new ReportLoader(parentDir + File.separator + universeFileName);        
                    JetUUniverse universe = (JetUUniverse)rl.loadNoInit();
                    JetRptReportPanel repPanel = reportObj;
                    repPanel.getDataSource().setUniverse(universe);
                    
    		        convert(repPanel);
                    // The save name is the last path component, passed through Env.getFileName
                    // when it contains a dot; it also becomes the report's instance name before
                    // beforeSave and the save to the original path.
                    String reportName = report.substring(report.lastIndexOf(File.separatorChar)+1);
                    if (reportName.lastIndexOf(".") != -1)
    		        	reportName = Env.getFileName(reportName, 6);
                    reportObj.setInstName(reportName);
                    reportObj.beforeSave();
                    ReportLoader.save(reportObj, reportName, report);
                    
                    if (logger.isDebugEnabled())
                        logger.debug("Trace info\n   Successful convert report:"+report);
                }
            }
            catch (ReadFailureException rfe)
            {
                if (logger.isErrorEnabled())
                    logger.error("", rfe);
            }
            catch (WriteFailureException wfe)
            {
                if (logger.isErrorEnabled())
                     logger.error("", wfe);
            }
        }

        /**
         * Walks the tree depth-first, converting every child before the object itself. A property
         * is changed only when the object has it, it is not a JetReference, the object-name filter
         * is blank or equals the instance name ignoring case, and, if an old value was given, the
         * current value matches it.
         */
        void convert(JetObject object)
        {
            if (object instanceof JetContainable)
            {
                JetContainable container = (JetContainable)object;
                Vector childrenVector = container.getChildren();
                int size = childrenVector.size();
                for (int i = 0; i < size; i++)
                {
                    convert((JetObject)childrenVector.elementAt(i));
                }
            }
            
            JetProperty jetProperty = object.nameToProperty(propertyName);
            
            if (jetProperty != null)
            {   
                // The reference check comes before the object-name filter, so a reference property
                // with this name is skipped on every object.
                if (jetProperty instanceof JetReference)
                {
                    if (logger.isDebugEnabled())
                        logger.debug("Trace info\n   Can not convert the reference property:"+propertyName);
                    return;
                }
                if ((objectName == null) || (objectName.trim().length() == 0) ||  objectName.equalsIgnoreCase(object.getInstName()))
                {
                    if (oldValue != null)
                    {
                        if (jetProperty instanceof JetUnitNumber)
                        {
                            // The stored unit is turned into inches and both sides are scaled by
                            // 100 and rounded, so an old value of "1.5" matches a stored 1.504
                            // inches (150 against 150) but not 1.51 inches (151). The comparison
                            // line is also printed to standard output for each candidate.
                            double inch = Unit.convertUnitToInch(((JetUnitNumber)jetProperty).getUnit());
                            System.out.println(object+" :"+inch + " : "+(Math.round((new Double(oldValue)).doubleValue()*100))+" : "+(Math.round(inch*100)));
                            // values are compared to two decimal places
                            if (Math.round((new Double(oldValue)).doubleValue()*100) != Math.round(inch*100))
                                return;
                        }
                        else
                        {
                            // Other properties must match their string form exactly, case
                            // included.
                            if (!oldValue.equals(jetProperty.toString()))
                                return;
                        }
                    }
                    if (jetProperty instanceof JetUnitNumber)
                    {
                        try
                        {
                            // The new value is read as inches and stored as a whole pixel count
                            // from Unit.convertInchToPixel; text that does not parse is logged and
                            // the property keeps its value.
                            double inch = Double.valueOf(newValue).doubleValue();
                            int unit = Unit.convertInchToPixel(inch);
                            jetProperty.set("" + unit);
                        }
                        catch (NumberFormatException nfe)
                        {
                            if (logger.isErrorEnabled())
                                logger.error("", nfe);
                        }
                    }
                    else
                    {
                        jetProperty.set(newValue);
                    }
                }
            }
        }
    }
    
    /**
     * Case-insensitive file name filter for patterns with '*' wildcards and an extension after the
     * first dot. The base name before that dot is split at each '*' into parts, with empty pieces
     * stored as null; for "rep*.cls" the extension is "cls" and parts are ["rep", null].
     */
    class Filter implements FilenameFilter
    {
		String pattern;
		String extension = null;
		String[] parts;
		int[] index;
	
	
	    Filter(String pattern)
	    {
	        this.pattern = pattern.toLowerCase();
	        String iPattern = pattern.toLowerCase();
	        int i=iPattern.indexOf(".");
	        if (i!=-1)
	        {
	        	extension = iPattern.substring(i+1,iPattern.length());
	        	iPattern = iPattern.substring(0, i);
	        }
	        Vector v = new Vector(3);
	
	        while (true)
	        {
				i = iPattern.indexOf("*");
				if (i !=-1)
					v.addElement(iPattern.substring(0, i));
				else
				{
					v.addElement(iPattern.substring(0, iPattern.length()));
					break;
				}				
				iPattern = iPattern.substring(i+1, iPattern.length());
	        }
	        int size = v.size();
	        parts = new String[size];
	        index = new int[size];
	        for (i=0; i<size; i++)
	        {
	        	String part = (String)v.elementAt(i);
	        	if (part.equals(""))
	        		part = null;
	        	parts[i] = part;
	        }
	    }
	
	    //implements FilenameFilter
	    public boolean accept(File dir, String name)
	    {
	        // Names are lowercased to compare against the pattern, which the constructor already
	        // lowercased.
	        return matches(name.toLowerCase());
	    }
	
	    /**
	     * "*.*" accepts everything and "*.ext" accepts any name ending in ext. Otherwise the name
	     * must end with the extension, which is cut off together with the character before it;
	     * then the first part must be a prefix, the last a suffix and middle parts must occur
	     * somewhere, with null parts skipped. For example "report1.cls" against "rep*.cls" becomes
	     * "report1", "rep" is a prefix at 0, and the name is accepted.
	     */
	    private boolean matches(String name)
	    {
	        boolean rc = false;
	
	        if (pattern.equals("*.*"))
	        {
	            rc = true;
	        }
	        else if (pattern.startsWith("*."))
	        {
	        	if ((extension != null) && (name.endsWith(extension)))
	        	{
	                rc = true;
	        	}
	        }
	        else
	        {
				// index is a field reused by every call, so it is reset before each name is
				// tested.
				for (int i=0; i<index.length; i++)
					index[i]=0;
				if ((extension == null) || (name.endsWith(extension)==false))
					return false;
				//remove extension now, we only need to process main part
				name = name.substring(0, name.lastIndexOf(extension)-1);
				boolean unmatched = false;
				for (int i=0; i<parts.length; i++)
				{
					String part =parts[i];
					if (part != null)
					{
						if (i==0)
							index[i]=name.startsWith(part)?0:-1;
						else if (i==(parts.length-1))
							index[i]=name.endsWith(part)?name.length()-1:-1;
						else
							index[i]=name.indexOf(part);
					
						if (index[i] == -1)
						{
							unmatched = true;
							break;
						}
					}
				}
				if (!unmatched)
				{
					boolean ruleOk = true;
					
					// Each recorded position must not exceed the next one unless that next one is
					// 0, which is also the value left for skipped parts and for a matched prefix.
					for (int i=0; i<(index.length-1); i++)
					{
						if ((index[i+1]!=0) && (index[i]>index[i+1]))
						{
							ruleOk = false;
							break;
						}
					}	
					if (ruleOk)
					{
						rc = true;
					}
				}
	        }
	
	        return rc;
	    }
	}
	static Class propertyConverterClass;
	
	/**
	 * The logger is named after this class, resolved once through propertyConverterClass;
	 * loadClass turns a missing class into NoClassDefFoundError during static initialisation.
	 */
	static JRLogger logger =
         (JRLogger) JRLogger.getLogger(
             ((propertyConverterClass != null) ?
             propertyConverterClass :
             (propertyConverterClass = PropertyConverter.loadClass("jet.report.PropertyConverter"))).getName()
         );
	private static Class loadClass(String s)
	{
	    try
	    {
	        return Class.forName(s);
	    }
	    catch(ClassNotFoundException classnotfoundexception)
	    {
	        throw new NoClassDefFoundError(classnotfoundexception.getMessage());
	    }
	}

    private static String conversionPattern = JRPatternLayout.DEF_PATTERN;

   	/**
   	 * Built in main and handed only to the console appender configured there.
   	 */
   	private static JRPatternLayout patternLayout;
   	
   	 
    /**
     * Printed for -help; the example line shows every value flag main understands together with
     * both verbosity flags.
     */
    private static void printUsage()
    {
        System.out.println("Usage:  java PropertyConverter [options] -vDebug -vError");
        System.out.println("\nwhere options include:");
        System.out.println("    -help\t\t print out this message.");
        System.out.println("For example:");
        System.out.println("\tjava PropertyConverter -vDebug -vError -f:fileName -o:objname -p:propertyname -ov:oldvalue -nv:newvalue");
    }
    
    /**
     * Instantiates each class in classNames, merges all their property names into one sorted list
     * without duplicates, records per-name choices and property types, then fills propertyChoice
     * in that order. It must run after buildLayout, since it writes to propertyChoice and the inch
     * labels.
     */
    void init()
    {
        Vector propertyNames = new Vector(100);
        for (int i = 0; i < classNames.length; i++)
        {
            try
            {
                // Each listed class needs an accessible no-argument constructor; the catch blocks
                // below log a failing class and continue with the next one.
                JetObject jetObject = (JetObject)Class.forName(classNames[i]).newInstance();
                Enumeration enuPropertyNames = jetObject.getProperties().keys();
                while (enuPropertyNames.hasMoreElements())
                {
                    String propertyName = (String)enuPropertyNames.nextElement();
                    insertSorted(propertyNames, propertyName);
                    JetProperty jetProperty = jetObject.nameToProperty(propertyName);
                    int editorType = jetProperty.getEditorType();
                    if (editorType == JetProperty.COMBO_EDITOR || editorType == JetProperty.CHOICE_EDITOR)
                    {
                        if (jetProperty.getPropertyChoice() != null)
                            choicesByProperty.put(propertyName, jetProperty.getPropertyChoice());
                    }
                    classByProperty.put(propertyName, jetProperty.getClass().getName());
                }
            }
            catch (InstantiationException ie)
            {
                if (logger.isErrorEnabled())
                    logger.error("", ie);
            }
            catch (IllegalAccessException iae)
            {
                if (logger.isErrorEnabled())
                    logger.error("", iae);
            }
            catch (ClassNotFoundException cnfe)
            {
                if (logger.isErrorEnabled())
                    logger.error("", cnfe);
            }
        }

        int size = propertyNames.size();
        for (int i = 0; i < size; i++)
        {
            propertyChoice.add((String)propertyNames.elementAt(i));
        }
        String className = (String)propertyNames.elementAt(0);
        if (className.equalsIgnoreCase("jet.controls.JetUnitNumber"))
        {
            oldInchLabel.show();
            newInchLabel.show();
        }
    }

    /**
     * Places every control at fixed pixel bounds in a null-layout panel sized for the 370 by 260
     * frame. The inch labels start hidden and are shown by itemStateChanged, and the action
     * commands set here are the strings actionPerformed compares against.
     */
    void buildLayout()
    {
        editorPanel = new Panel();
        editorPanel.setLayout(null);
        editorPanel.setBackground(Color.lightGray);


        fileNameLabel = new Label("File Name");
        fileNameLabel.setBounds(20, 20, 130, 25);
        editorPanel.add(fileNameLabel);

        filePathField = new TextField();
        filePathField.setBounds(150, 20, 150, 25);
        editorPanel.add(filePathField);

        fileButton = new Button("File...");
        fileButton.setBounds(310, 20, 40, 25);
        fileButton.setActionCommand("Choice File");
        fileButton.addActionListener(this);
        editorPanel.add(fileButton);

        objectNameLabel = new Label("Object Name");
        objectNameLabel.setBounds(20, 55, 130, 25);
        editorPanel.add(objectNameLabel);
        
        objectNameField = new TextField();
        objectNameField.setBounds(150, 55, 150, 25);
        editorPanel.add(objectNameField);

        propertyNameLabel = new Label("Property Name");
        propertyNameLabel.setBounds(20, 90, 130, 25);
        editorPanel.add(propertyNameLabel);

        propertyChoice = new Choice();
        propertyChoice.setBounds(150, 90, 150, 25);
        propertyChoice.addItemListener(this);
        editorPanel.add(propertyChoice);

        oldValueLabel = new Label("Old Value");
        oldValueLabel.setBounds(20, 125, 130, 25);
        editorPanel.add(oldValueLabel);

        oldValueCombo = new GTDropCombo(null, true);
        oldValueCombo.setBounds(150, 125, 150, 25);
        editorPanel.add(oldValueCombo);

        oldInchLabel = new Label("Inch");
        oldInchLabel.setBounds(310, 125, 40, 25);
        editorPanel.add(oldInchLabel);
        oldInchLabel.hide();

        newValueLabel = new Label("New Value");
        newValueLabel.setBounds(20, 160, 130, 25);
        editorPanel.add(newValueLabel);

        newValueCombo = new GTDropCombo(null, true);
        newValueCombo.setBounds(150, 160, 150, 25);
        editorPanel.add(newValueCombo);
        
        newInchLabel = new Label("Inch");
        newInchLabel.setBounds(310, 160, 40, 25);
        editorPanel.add(newInchLabel);
        newInchLabel.hide();

        convertButton = new Button("Convert");
        convertButton.setBounds(150, 200, 80, 25);
        convertButton.addActionListener(this);
        convertButton.setActionCommand("Convert");
        editorPanel.add(convertButton);

        add("Center", editorPanel);
    }
}
