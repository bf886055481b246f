/*
 * Builds a Swing form, with a null layout, that edits the settings of one report task: the report
 * and catalog, their versions, a version limit, language and country choices, a style group, an
 * encoding conversion, credentials and printing. The constructor stores the caller's params table,
 * the ReportListIntf and catalogMode. It then runs init, which places the components, fills them
 * through loadParams and only then registers the panel as listener. Event handlers re-query
 * reportList through the update methods, several of which write the current selection back into
 * params. updateHT copies the finished form state into a table the caller supplies.
 */
package jet.cs.ui;

import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import jet.JCliResource;
import jet.cs.CSUtil;
import jet.cs.ReportListIntf;
import jet.cs.ui.schedule.VersionRecordForDisplay;
import jet.cs.util.APIConst;
import jet.util.EncodingSupport;

/**
 * The panel is its own ItemListener and ActionListener; both handlers pick their branch by
 * comparing the event source with the component fields, so a component reaches a branch only if
 * init or an update method registered this panel on it.
 */
public class ReportPanel extends JPanel
    implements ItemListener, ActionListener {
    /**
     * Used by init for the panel's own bounds; being static and non-final, a new value affects
     * panels built afterwards.
     */
    public static int DEFAULT_WD = 500;
    public static int DEFAULT_HT = 500;

    /**
     * Static, so shared by every ReportPanel: updateCatRpt stores its catalog argument here, which
     * may be null, not the catalog box selection.
     */
    public static String lastCat = null;
    /**
     * Written by the reportBox branch of itemStateChanged and at the end of updateCatRpt, always
     * from the current reportBox selection.
     */
    public static String lastRpt = null;
    /**
     * The three fields below are set by loadParams, and only when params holds a value for the
     * tag.
     */
    public static String lastLanguage = null;
    public static String lastCountry = null;
    public static String lastEncoding = null;

    JLabel catalogLabel = new JLabel(JCliResource.getMessage("CS_MSG_2")
        +":",SwingConstants.LEFT);
    JComboBox catalogBox = new JComboBox();
    JLabel reportLabel = new JLabel(JCliResource.getMessage("CS_MSG_1")
        +":",SwingConstants.LEFT);
    JComboBox reportBox = new JComboBox();
    
    /**
     * init places this button beside catalogBox, and actionPerformed routes it to
     * refreshCatalogReport.
     */
    JRButton reportBrowseButton = new JRButton("Browse...");
    /**
     * init places this button beside reportBox, and actionPerformed routes it to browseReport.
     */
    JRButton catalogBrowseButton = new JRButton("Browse...");
    
    JLabel catalogVersionLabel = new JLabel("Catalog Version:");
    JLabel reportVersionLabel = new JLabel("Report Version:");
    /**
     * Both version boxes hold VersionRecordForDisplay items; when versions exist, the first item
     * is a "-1" record added by updateCatVersion or updateRptVersion.
     */
    JComboBox catalogVersionBox = new JComboBox();
    JComboBox reportVersionBox = new JComboBox();
    
    JLabel versionLimitLabel = new JLabel(JCliResource.getMessage("CS_MSG_236"));
    JTextField taskNameField = new JTextField();
    JRButton paramsButton = new JRButton(JCliResource.getMessage("CS_MSG_96")
        +"...");

    /**
     * Starts selected; it is enabled only after updateLanguage finds at least one entry, and its
     * state gates the four controls toggled by setVersionControlsEnabled.
     */
    JCheckBox enableNlsBox = new JCheckBox("Enable NLS", true);
    JLabel styleLabel = new JLabel(JCliResource.getMessage("CS_MSG_125"),SwingConstants.LEFT);
    JLabel printLabel = new JLabel(JCliResource.getMessage("CS_MSG_180"),SwingConstants.LEFT);
    /**
     * Holds the two-character keys built by groupByCatalog (the catalogNames array); updateHT
     * writes its selection as TAG_REPORT_LANGUAGE.
     */
    JComboBox maxVersionComboBox = new JComboBox();
    /**
     * Holds the reportNames entries for the index selected in maxVersionComboBox; updateHT writes
     * its selection as TAG_REPORT_COUNTRY.
     */
    JComboBox needVersionBox = new JComboBox();

    /**
     * Its state drives setCatalogEnabled and becomes TAG_HAS_STYLE; updateStyleGroups clears it on
     * every reload.
     */
    JCheckBox paramFileBox = new JCheckBox(JCliResource.getMessage(
        "CS_MSG_223"), false);
    JLabel paramFileLabel = new JLabel(JCliResource.getMessage(
        "CS_MSG_222"),SwingConstants.LEFT);
    JComboBox styleGroupBox = new JComboBox();
                
    /**
     * Its state drives setNlsEnabled for the conversion row and becomes TAG_HAS_CONVERT_ENC.
     */
    JCheckBox reportCheckBox =
        new JCheckBox(JCliResource.getMessage("CS_MSG_233"),false);
    JLabel countryLabel = new JLabel(JCliResource.getMessage("CS_MSG_234"),SwingConstants.LEFT);
    /**
     * fromEncodingBox and toEncodingBox are filled by loadParams with "GB2312" and "Big5";
     * updateHT turns these into "0" and "2".
     */
    JComboBox fromEncodingBox = new JComboBox();
    JLabel languageLabel = new JLabel(JCliResource.getMessage("CS_MSG_235"),SwingConstants.LEFT);
    JComboBox toEncodingBox = new JComboBox();

    // extra
    JLabel styleGroupLabel = new JLabel(JCliResource.getMessage
        ("CS_MSG_126")+":",SwingConstants.LEFT);
    /**
     * Lists EncodingSupport descriptions; updateHT maps the selected description back to an
     * encoding name.
     */
    JComboBox encodingBox = new JComboBox();

    // Task name or id
    private ButtonGroup taskButtonGroup = new ButtonGroup();
    /**
     * The two radio buttons share taskButtonGroup, so exactly one is selected; while
     * taskNameButton is selected the credential fields are disabled and updateHT removes the
     * stored DB user and password.
     */
    private JRadioButton taskNameButton = new JRadioButton(JCliResource.getMessage
        ("CS_MSG_97"),true);
    private JRadioButton taskIdButton = new JRadioButton(JCliResource.getMessage
        ("CS_MSG_98"),false);
    // User
    JTextField userField = new JTextField();

    // pwd
    JPasswordField passwordField = new JPasswordField();
    JLabel passwordLabel = new JLabel(JCliResource.getMessage
                                      ("CS_MSG_99")+":",
                                      SwingConstants.LEFT);

    // print options
    JCheckBox printBox = new JCheckBox(JCliResource.getMessage
        ("CS_MSG_28"),false);
    /**
     * Stays null until init builds it from the server's printer list, so setPrinterEnabled and
     * loadParams can only run after that step in init.
     */
    PrinterPanel printerPanel = null;
    JCheckBox maxVersionCheck = new JCheckBox(JCliResource.getMessage
        ("CS_MSG_154"),false);
    JTextField maxVersionField = new JTextField("");

    /**
     * Cleared by updateVersionAmount when the server returns a negative limit; nothing in the
     * class sets it back to true, so later report changes skip updateVersionAmount and updateHT
     * writes no version-limit tags.
     */
    private boolean maxVersionAllowed = true;
    /**
     * Keeps the absolute value of the last limit loaded, for example 5 for a returned -5.
     */
    private int maxVersionValue = 0;

    int keyCount = 0;

    /**
     * The caller's table, kept by reference, so the puts and removes done by updateCatRpt,
     * updateCatVersion, updateRptVersion and setFolderString are visible to the caller; in
     * catalogMode it also supplies the user id.
     */
    private Hashtable params = null;
    String selectedCatalog = null;
    String pendingCatalog = null;

    private int displayMode = 2;

    private int updateCount = 0;
    private ReportListIntf reportList = null;

    /**
     * Taken from TAG_PARAM_FILE in loadParams; a non-null value makes paramsButton visible, and
     * the value "true" makes showParams list params locally instead of calling reportList.
     */
    private String paramFileValue = null;
    /**
     * Read from params by loadParams; languageValue is passed to getAvailableLanguages and is used
     * alone when that call returns nothing.
     */
    private String languageValue = null;
    private String countryValue = null;
    /**
     * Falls back to the file.encoding system property in loadParams when params has no encoding.
     */
    private String encodingValue = null;
    /**
     * True means the user id comes from params, loadParams restores report and catalog from
     * params, and setFolderString does nothing.
     */
    private boolean catalogMode = false;

    Frame frame = null;

    /**
     * Blocks a second showParams while one is running; it is reset after the call even when
     * showParams throws, because the Throwable is caught first.
     */
    private boolean showingParams = false;

    /**
     * Needs printerPanel, which exists only once init has built it.
     */
    private void setPrinterEnabled(boolean enabled){
        printerPanel.setEnabled(enabled);
    }

    /**
     * Asks reportList for a catalog, starting from the current catalog selection; only a non-null
     * answer reloads the catalog list through updateCatRpt, with no report change.
     */
    private void refreshCatalogReport(){
        String catalog = reportList.getCatalog((String)
                                               catalogBox.getSelectedItem());
        if (catalog != null)
            updateCatRpt(catalog,null);
    }

    /**
     * Rebuilds the two language lists for a catalog and report. Entries from getAvailableLanguages
     * are grouped by their first two characters; the keys fill maxVersionComboBox and the first
     * group fills needVersionBox. Any exception, including one from an entry too short for
     * groupByCatalog, is reported in a dialog and leaves the boxes cleared and disabled.
     */
    public void updateLanguage(String catalog,String report){
        try
        {
            maxVersionComboBox.removeAllItems();
            needVersionBox.removeAllItems();

            enableNlsBox.setEnabled(false);
            
            styleLabel.setEnabled(false);
            printLabel.setEnabled(false);
            maxVersionComboBox.setEnabled(false);
            needVersionBox.setEnabled(false);

            // Detached before the box is filled, so adding items does not run the
            // maxVersionComboBox branch of itemStateChanged; it is attached again only when
            // enableNlsBox is selected.
            maxVersionComboBox.removeItemListener(this);

            if ((catalog != null) && (report != null))
            {
                String user = null;

                if (catalogMode)
                    user = (String) params.get(CSUtil.TAG_UID);
                else
                    user = reportList.getLogonUser();

                // The user is the TAG_UID from params in catalogMode and the logon user otherwise,
                // the same rule used by updateStyleGroups and updateVersionAmount.
                Vector v = reportList.getAvailableLanguages(user,catalog,report,languageValue);

                // When the server returns null or an empty list, a stored language still gives one
                // entry, so a saved choice is shown even if the server lists none.
                if (languageValue != null)
                {
                    if (v == null)
                        v = new Vector(1);

                    if (v.size() == 0)
                        v.addElement(languageValue);
                }

                if ((v != null) && (v.size() > 0))
                {
                    Object[] o = null;
                    Object[][] p = null;
                    Object[][] langIds = null;

                    Vector vect = new Vector();
                    // Example: ["en_US", "en_GB", "zh"] groups to {"en" -> ["US", "GB"], "zh" ->
                    // [""]}; key order follows Hashtable enumeration, so it is not tied to the
                    // server's order.
                    Hashtable ht = groupByCatalog (v);
                    Enumeration e = ht.keys();

                    for (; e.hasMoreElements();)
                        vect.addElement(e.nextElement());

                    o = new Object[vect.size()];

                    for (int i = 0; i < vect.size(); i++)
                        o[i] = vect.elementAt(i);

                    int csCount = o.length;

                    // Index i of catalogNames, of reportNames and of maxVersionComboBox all refer
                    // to the same key, which the maxVersionComboBox branch of itemStateChanged
                    // relies on.
                    catalogNames = new String[csCount];
                    p = new Object[csCount][];
                    reportNames =  new String[csCount][];

                    Vector language = new Vector();

                    // Collect catalog names and languages
                    for(int i=0;i<csCount;i++)
                    {
                        Vector vector = (Vector)ht.get((String) o[i]);

                        p[i] = new Object[vector.size()];

                        for (int j = 0; j < vector.size(); j ++)
                            p[i][j] = vector.elementAt(j);

                        catalogNames[i] = (String)o[i];
                        reportNames[i] = new String[p[i].length];

                        maxVersionComboBox.addItem(catalogNames[i]);
                        
                        for(int j=0;j<p[i].length;j++)
                            reportNames[i][j] = (String)p[i][j];
                    }

                    // Index 0 always exists here because the list was non-empty, so the country
                    // box starts with the group of the first key added.
                    for (int j=0;j<reportNames[0].length;j++)
                        needVersionBox.addItem(reportNames[0][j]);
                    
                    enableNlsBox.setEnabled(true);

                    if (enableNlsBox.isSelected()){
                        styleLabel.setEnabled(true);
                        printLabel.setEnabled(true);
                        maxVersionComboBox.setEnabled(true);
                        needVersionBox.setEnabled(true);
                        
                        maxVersionComboBox.addItemListener(this);
                    }
                }
            }
        }
        catch (Throwable ex)
        {
            JDebug.WARNING(ex);
            JOptionPane.showMessageDialog(frame, ex.getMessage(),
                                          "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Affects only the label and the style group box; paramFileBox itself stays enabled so it can
     * switch them back.
     */
    private void setCatalogEnabled(boolean enable){
        paramFileLabel.setEnabled(enable);

        styleGroupBox.setEnabled(enable);
    }

    /**
     * Toggles the same four controls that updateLanguage disables and enables; it does not attach
     * or detach the maxVersionComboBox listener.
     */
    private void setVersionControlsEnabled(boolean enable){    
        styleLabel.setEnabled(enable);
        printLabel.setEnabled(enable);
        maxVersionComboBox.setEnabled(enable);
        needVersionBox.setEnabled(enable);
    }

    public ReportPanel(Frame frame,Hashtable params,ReportListIntf reportList,
                       boolean catalogMode) throws Exception
    {
        // Fields are assigned before init because init calls loadParams, which reads params,
        // reportList and catalogMode.
        this.frame = frame;
        this.reportList = reportList;
        this.catalogMode  = catalogMode;
        this.params = params;
        init();
    }

    /**
     * The handler does not check getStateChange, so a combo box change that fires both a deselect
     * and a select event runs its branch for each event.
     */
    public void itemStateChanged(ItemEvent e)
    {
        Object c = e.getSource();

        if (c == catalogBox)
        {
            // This first test is separate from the else-if chain that starts at reportBox;
            // catalogBox changes normally arrive through actionPerformed, where the same update is
            // made.
            selectedCatalog = (String) catalogBox.getSelectedItem();
            updateCatVersion();
        }

        if (c == reportBox)
        {
            lastRpt = (String) reportBox.getSelectedItem();

            // The refresh order after a report change is languages, version limit (only while
            // allowed), style groups, archive destinations in params, then report versions.
            updateLanguage(getCat(),getFullRpt());

            if (maxVersionAllowed)
                updateVersionAmount(getCat(),getFullRpt());

            updateStyleGroups(getCat(),getFullRpt());
            setFolderString();
            updateRptVersion();
        }
        else if (c == taskNameButton)
        {
            // setCredentialsEnabled takes the inverse, so a selected taskNameButton disables the
            // user and password fields and a selected taskIdButton enables them.
            setCredentialsEnabled(taskNameButton.isSelected());
        }
        else if (c == taskIdButton)
        {
            setCredentialsEnabled(!taskIdButton.isSelected());
        }
        else if (c == printBox)
        {
            setPrinterEnabled(printBox.isSelected());
        }
        else if (c == maxVersionCheck)
        {
            maxVersionField.setEnabled(maxVersionCheck.isSelected());
        }
        else if(c == maxVersionComboBox)
        {
            // Index -1 means no language key is selected; the country box is then left empty.
            int index = maxVersionComboBox.getSelectedIndex();

            needVersionBox.removeAllItems();
            
            if(index >= 0)
            {
                for(int i = 0;i<reportNames[index].length;i++)
                    needVersionBox.addItem(reportNames[index][i]);
            }
        }
        else if (c == paramFileBox)
            setCatalogEnabled(paramFileBox.isSelected());
        else if (c == reportCheckBox)
            setNlsEnabled(reportCheckBox.isSelected());
        else if (c == enableNlsBox){
            setVersionControlsEnabled(enableNlsBox.isSelected());            
        }
    }

    /**
     * Asks reportList for a report, starting from the current report selection; a non-null answer
     * reloads the report list and, if no catalog is selected, the catalogs of that report's
     * folder.
     */
    private void browseReport()
    {
        String report = reportList.getReport((String) reportBox.getSelectedItem());

        if (report != null)
            updateCatRpt(null,report);
    }

    /**
     * Each input string must have at least two characters, and a longer one at least five, or
     * substring throws. A key's list is built only at its first occurrence: the scan collects
     * characters 3 to 4 of that string and of every later string with the same key. A plain
     * two-character string contributes "" instead. Later occurrences find the key already stored
     * and add nothing, so the order within a list follows the input.
     */
    private Hashtable groupByCatalog(Vector v)
    {
        Hashtable ht = new Hashtable();
        int size = v.size();

        for (int i = 0; i < size; i ++)
        {
            Vector vector = new Vector();
            String s = (String) v.elementAt(i);
            String key = s.substring(0,2);

            // Process no language catalog
            if (!ht.containsKey(key))
            {
                if (s.length() == 2)
                    vector.addElement("");
                else
                    vector.addElement(s.substring(3,5));
            }

            for (int j = i+1; j < size; j++)
            {
                String s1 = (String)v.elementAt(j);

                if (!ht.containsKey(s1.substring(0,2)))
                    if (key.equals(s1.substring(0,2)))
                        vector.addElement(s1.substring(3,5));
            }

            if (!ht.containsKey(key))
                ht.put(key, vector);
        }
        return ht;
    }

    /**
     * Clears the style group box, unchecks paramFileBox and disables the box before asking
     * reportList for display names. A failure of that call shows its own dialog, yet the listener
     * is still attached again because v stays the empty Vector set before the call.
     */
    public void updateStyleGroups(String catalog,String report){
        try
        {
            styleGroupBox.removeAllItems();
            paramFileBox.setSelected(false);
            styleGroupBox.setEnabled(false);

            styleGroupBox.removeItemListener(this);

            if (catalog != null && report != null)
            {
                String user = null;

                if (catalogMode)
                    user = (String) params.get(CSUtil.TAG_UID);
                else
                    user = reportList.getLogonUser();

                Vector v = new Vector();

                try{
                    v = reportList.getStyleGroupDisplayNames(user,catalog,report);
                }catch (Exception e){
                    JDebug.WARNING(e);
                    JOptionPane.showMessageDialog(frame, e.getMessage(),
                                                  "Error", JOptionPane.ERROR_MESSAGE);
                }
                String styleGroup = null;

                if(v != null)
                {
                    styleGroupBox.removeAllItems();
                    for(int j=0;j<v.size();j++)
                        styleGroupBox.addItem((String)v.elementAt(j));
                }
                styleGroupBox.addItemListener(this);
            }
        }
        catch (Throwable ex)
        {
            JDebug.WARNING(ex);
            JOptionPane.showMessageDialog(frame, ex.getMessage(),
                                          "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Outside catalogMode, stores two archive paths in params built from the report name. The name
     * needs a "/" and a "." after its last "/", and no exception is caught here. Example:
     * "/USERFOLDERPATH/u1/sales/q1.cls" gives the personal destination "/sales/q1" and the public
     * one "/USERFOLDERPATH/u1/sales/q1". For "/pub/q1.cls" they are "/q1" and "/pub/q1".
     */
    public void setFolderString(){
        if(!catalogMode)
        {
            String rptName =(String) reportBox.getSelectedItem();
            if(rptName != null)
            {                
                // rptFolder is the part before the last "/", so for "a/b.cls" it is "a".
                String rptFolder = rptName.substring(0, rptName.lastIndexOf("/"));
                if(rptFolder.startsWith("/USERFOLDERPATH"))
                {
                    // The search for the next "/" starts one past the prefix, so the first folder
                    // level after it is skipped: "/USERFOLDERPATH/u1/sales" yields "/sales", and
                    // "/USERFOLDERPATH/u1" has no further "/" and yields "".
                    int userStart = rptFolder.indexOf("/", "/USERFOLDERPATH".length()+1);
                    String userFolder = userStart < 0 ? "" : rptFolder.substring(userStart);
                    if(userFolder.endsWith("/"))
                        userFolder = userFolder.substring(0,userFolder.length()-1);
                    params.put(String.valueOf(CSUtil.TAG_ARCHIVE_MY_DESTINATION),
                      userFolder+"/"
                      +rptName.substring(rptName.lastIndexOf("/")+1,rptName.lastIndexOf(".")));
                }
                else
                {
                    params.put(String.valueOf(CSUtil.TAG_ARCHIVE_MY_DESTINATION),
                      "/"
                      +rptName.substring(rptName.lastIndexOf("/")+1,rptName.lastIndexOf(".")));                    
                }
                params.put(String.valueOf(CSUtil.TAG_ARCHIVE_PUBLIC_DESTINATION),
                        rptFolder+"/"+rptName.substring(rptName.lastIndexOf("/")+1,rptName.lastIndexOf(".")));                
            }
        }
    }
 
    /**
     * getFullRpt and getRpt both return the reportBox selection, which is null when the box is
     * empty.
     */
    public String getFullRpt()
    {
        return (String) reportBox.getSelectedItem();
    }

    public ReportListIntf getRptList()
    {
        return reportList;
    }

    /**
     * Reloads the report and/or catalog lists from the folder of the given path and selects it.
     * Any exception is shown in a dialog, yet lastCat, lastRpt and the language, limit and style
     * refresh at the end still run. Once init has registered the listeners, the reportBox and
     * catalogBox changes made here also reach itemStateChanged and actionPerformed.
     */
    public void updateCatRpt(String catalog,String report)
    {
        try
        {
            String selectedCat = catalog;
            String selectedRpt = report;
            String reportFolder = null;

            if (selectedRpt != null)
            {
                reportBox.removeAllItems();
                // The path must contain "/", otherwise substring throws and the catch shows the
                // error; "/q1.cls" yields "", which becomes the root "/".
                reportFolder = selectedRpt.substring(0, selectedRpt.lastIndexOf("/"));

                if (reportFolder.trim().length() == 0)
                    reportFolder = "/";

                CSGuiUtil.loadToComboBox(reportList.getReports(reportFolder), reportBox);
                reportBox.setSelectedItem(selectedRpt);
                updateRptVersion();
            }

            if (selectedCat != null && selectedCat.trim().length() > 0){
                //If selectedCat is not null, need update catalog combo box
                catalogBox.removeAllItems();
                String catalogFolder = selectedCat.substring(0, selectedCat.lastIndexOf("/"));

                if (catalogFolder.trim().length() == 0)
                    catalogFolder = "/";

                CSGuiUtil.loadToComboBox(reportList.getCatalogs(catalogFolder), catalogBox);
                catalogBox.setSelectedItem(selectedCat);

                updateCatVersion();
            }else if (reportFolder != null){
                String existCat = (String)catalogBox.getSelectedItem();

                //If no catalog is selected yet, load the catalogs of the report's folder
                if (existCat == null || existCat.trim().length() == 0){
                    catalogBox.removeAllItems();
                    CSGuiUtil.loadToComboBox(reportList.getCatalogs(reportFolder), catalogBox);
                    updateCatVersion();
                }
            }

            if (params != null)
            {
                // Removing before putting makes an empty box drop the old key instead of leaving a
                // value that is no longer shown.
                params.remove(CSUtil.TAG_REPORT);
                params.remove(CSUtil.TAG_CATALOG);

                String repo = (String) reportBox.getSelectedItem();
                String cat = (String) catalogBox.getSelectedItem();

                if (repo != null)
                    params.put(CSUtil.TAG_REPORT, repo);

                if (cat != null)
                    params.put(CSUtil.TAG_CATALOG, cat);
            }
        }
        catch (Exception e)
        {
            JDebug.WARNING(e);
            JOptionPane.showMessageDialog(frame,e.getMessage(),
                                          "Error", JOptionPane.ERROR_MESSAGE);
        }

        lastCat = catalog;
        lastRpt = (String) reportBox.getSelectedItem();

        updateLanguage(getCat(),getFullRpt());
        if (maxVersionAllowed)
            updateVersionAmount(getCat(),getFullRpt());
        updateStyleGroups(getCat(),getFullRpt());
    }


    public String getRpt()
    {
        return (String) reportBox.getSelectedItem();
    }

    /**
     * Reloads catalogVersionBox for the selected catalog and stores the chosen version number
     * under TAG_CAT_VERSION. With no catalog it returns before touching params, so an older value
     * stays. With no versions the box stays empty and params is left as it was. Otherwise a "-1"
     * record is put in front of the returned Vector and selected.
     */
    public void updateCatVersion()
    {
        try
        {
            catalogVersionBox.removeAllItems();
            
            String selectedCatalog = getCat();
            
            if(selectedCatalog == null || selectedCatalog.trim().length() == 0)
                return;
            
            Vector versionsOfCat = reportList.getVersions("Catalog", getCat());
            
            if (versionsOfCat != null && versionsOfCat.size() > 0)
            {
                versionsOfCat.add(0, new VersionRecordForDisplay("-1", "Always using latest version"));
                CSGuiUtil.loadToComboBox(versionsOfCat, catalogVersionBox);
                catalogVersionBox.setSelectedIndex(0);
            }
            
            VersionRecordForDisplay catVersion =
            (VersionRecordForDisplay)(catalogVersionBox.getSelectedItem());
            
            if (catVersion != null && params != null)
            {
                params.remove(CSUtil.TAG_CAT_VERSION);
                params.put(CSUtil.TAG_CAT_VERSION, catVersion.getVersionNumber());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            JDebug.WARNING(e);
            JOptionPane.showMessageDialog(frame,e.getMessage(),
                                          "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    
    /**
     * Loads the server's version limit: for example 3 checks maxVersionCheck and shows 3 in the
     * enabled field. 0 leaves the check cleared and the field disabled showing 0. -5 shows 5,
     * disables the check and clears maxVersionAllowed, so the limit is no longer sent. Null
     * catalog or report only resets the controls.
     */
    public void updateVersionAmount(String catalog,String report)
    {
        try
        {
            maxVersionCheck.setSelected(false);
            maxVersionField.setText(String.valueOf(0));
            maxVersionField.setEnabled(false);
            
            if ((catalog != null) && (report != null))
            {                
                String user = null;

                if (catalogMode)
                    user = (String) params.get(CSUtil.TAG_UID);
                else
                    user = reportList.getLogonUser();

                int amount = reportList.getMaxVersionLimit(user, catalog, report);

                if(amount > 0)
                {
                    maxVersionCheck.setSelected(true);
                    maxVersionField.setEnabled(true);
                }
                else if (amount < 0) {
                    maxVersionAllowed = false;
                    amount = -amount;
                    maxVersionCheck.setEnabled(false);
                }
            
                maxVersionField.setText(String.valueOf(amount));
                maxVersionValue = amount;
            }
        }
        catch (Throwable e){
            JDebug.WARNING(e);
            JOptionPane.showMessageDialog(frame, e.getMessage(),"Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    public void actionPerformed(ActionEvent e)
    {
        Object c = e.getSource();

        // The showingParams flag is checked and set on the event thread, so a second click while
        // showParams runs does nothing.
        if (c == paramsButton)
        {
            if (!showingParams)
            {
                showingParams = true;

                try
                {
                    showParams();
                }
                catch (Throwable ex)
                {
                    JDebug.WARNING(ex);
                    JOptionPane.showMessageDialog(frame, ex.getMessage(),
                                                  "Error", JOptionPane.ERROR_MESSAGE);
                }
                showingParams = false;
            }
        }
        else if (c == catalogBox)
        {
            // A JComboBox fires action events also for selections set in code, so reloading
            // catalogBox elsewhere reaches this branch and reloads the catalog versions.
            String currentCatalog = (String) catalogBox.getSelectedItem();
            selectedCatalog = currentCatalog;
            updateCatVersion();
        }
        else if(c == reportBrowseButton)
            refreshCatalogReport();
        else if(c == catalogBrowseButton)
            browseReport();
    }

    //------------------ Fetch Parameters From GUI --------------------------//
    public String getCat()
    {
        return (String) catalogBox.getSelectedItem();

    }

    // Convert report and catalog properties to Hashtable
    public void updateHT(Hashtable ht) throws Exception
    {
        Object c = null;

        // Only adds report and catalog when selected; keys already in ht are not removed when a
        // box is empty.
        String repo = (String) reportBox.getSelectedItem();

        if (repo != null)
            ht.put(CSUtil.TAG_REPORT, repo);

        String cat = (String) catalogBox.getSelectedItem();

        if (cat != null)
            ht.put(CSUtil.TAG_CATALOG, getCat());

        String name = taskNameField.getText();

        if (name != null)
            ht.put(CSUtil.TAG_TASK_NAME, name);

        if (taskNameButton.isSelected())
        {
            ht.remove(CSUtil.TAG_DB_USER);
            ht.remove(CSUtil.TAG_DB_PSWD);
        }
        else
        {
            String user = userField.getText();

            // A null text becomes "", so choosing credentials always writes both keys.
            ht.put(CSUtil.TAG_DB_USER, user == null ? "": user );

            String pwd = passwordField.getText();

            ht.put(CSUtil.TAG_DB_PSWD, pwd == null ? "": pwd );
        }
        
        // The NLS flag is only put when selected; nothing is removed when it is not.
        if(enableNlsBox.isSelected())
            ht.put(CSUtil.TAG_ENABLE_NLS,"true");
        
        String language = null;       
        if(maxVersionComboBox.getSelectedItem() != null)
        {
            language = maxVersionComboBox.getSelectedItem().toString();
        }
        if(language != null)
            ht.put(CSUtil.TAG_REPORT_LANGUAGE,language);
        
        String country =  null;        
        if (needVersionBox.getSelectedItem() != null)
        {
            country = needVersionBox.getSelectedItem().toString();
        }
        if(country != null)
            ht.put(CSUtil.TAG_REPORT_COUNTRY,country);
        
        // The country local is reused from here: it holds the encodingBox description, and
        // TAG_REPORT_ENCODING is written only when EncodingSupport maps that description to a
        // name.
        if (encodingBox.getSelectedItem() != null) {
		       country = encodingBox.getSelectedItem().toString();
		}
        	if(country != null)
        	{
        		country = EncodingSupport.getEncodingNameByDescription(country);
        		if(country != null)
        			ht.put(CSUtil.TAG_REPORT_ENCODING,country);
        	}        
        
        ht.put(CSUtil.TAG_HAS_STYLE, String.valueOf(paramFileBox.isSelected()));

        // The same local now takes the style group name, which is written only while paramFileBox
        // is selected.
        if (styleGroupBox.getSelectedItem() != null)
            country = styleGroupBox.getSelectedItem().toString();
        
        if(country != null && paramFileBox.isSelected())
            ht.put(CSUtil.TAG_STYLE_GROUP,country);

        ht.put(CSUtil.TAG_HAS_CONVERT_ENC,String.valueOf(reportCheckBox.isSelected()));

        String fromEncoding = null;
        String toEncoding = null;

        if (fromEncodingBox.getSelectedItem() != null)
            fromEncoding = fromEncodingBox.getSelectedItem().toString();

        // "GB2312" becomes "0" and "Big5" becomes "2", the codes that loadParams maps back to
        // items; any other text is passed through unchanged.
        if ((fromEncoding != null) && fromEncoding.equals("GB2312"))
            fromEncoding = "0";
        else if((fromEncoding != null) && fromEncoding.equals("Big5"))
            fromEncoding = "2";

        if (toEncodingBox.getSelectedItem() != null)
            toEncoding = toEncodingBox.getSelectedItem().toString();

        if ((toEncoding != null) && toEncoding.equals("GB2312"))
            toEncoding = "0";
        else if ((toEncoding != null) && toEncoding.equals("Big5"))
            toEncoding = "2";

        // Both codes are written only when conversion is checked and both boxes have a selection.
        if ((fromEncoding != null) && (toEncoding != null) && reportCheckBox.isSelected()){
            ht.put(CSUtil.TAG_FROM_ENCODING,fromEncoding);
            ht.put(CSUtil.TAG_TO_ENCODING,toEncoding);
        }

        // Print options
        ht.put(CSUtil.TAG_IF_PRINT, String.valueOf(printBox.isSelected()));
        // TAG_IF_PRINT is always written, and TAG_PRINTER is "" unless printing is checked and the
        // panel names a non-blank printer.
        String printer = printerPanel.getPrinter();

        if (printBox.isSelected() && printer != null && printer.trim().length() > 0 )
            ht.put(CSUtil.TAG_PRINTER, printer);
        else
            ht.put(CSUtil.TAG_PRINTER, "");

       if(maxVersionAllowed)
       {
           ht.put(CSUtil.TAG_NEED_MAXVERSION,String.valueOf(true));
          
           // An empty field is read as 0; the key filter on maxVersionField keeps any other text
           // numeric.
           String maxText = maxVersionField.getText();
           // Text beyond the int range makes parseInt throw, and updateHT passes that exception to
           // its caller.
           int  value = (maxText == null || maxText.trim().length() == 0) ? 0 : Integer.parseInt(maxText.trim());
           
           // Example: checked with "3" writes "3"; unchecked, or a value of 0, leaves
           // TAG_MAXVERSION unwritten while TAG_NEED_MAXVERSION is still "true".
           if (maxVersionCheck.isSelected() && value != 0)
               ht.put(CSUtil.TAG_MAXVERSION,
                       String.valueOf(value));
       }
       
      VersionRecordForDisplay rptVersion =
        (VersionRecordForDisplay) reportVersionBox.getSelectedItem();
    
       // A "-1" version number comes from the first record added by updateRptVersion or
       // updateCatVersion.
       if (rptVersion != null)
       {
           ht.put(CSUtil.TAG_RPT_VERSION,
                   rptVersion.getVersionNumber());
       }
    
      VersionRecordForDisplay catVersion =
          (VersionRecordForDisplay) catalogVersionBox.getSelectedItem();

      if (catVersion != null)
      {
          ht.put(CSUtil.TAG_CAT_VERSION,
                  catVersion.getVersionNumber());
      }
    }

    /**
     * Replaces the catalog list with each element's toString; a null Vector leaves the box empty.
     */
    public void replaceCatByVector(Vector gots){
        catalogBox.removeAllItems();
        if(gots != null)
        {
            int num = gots.size();
            for(int i=0;i<num;i++)
                catalogBox.addItem(gots.elementAt(i).toString());
        }
        else
            return;
    }

    /**
     * Fills the form from params once, during init and before the listeners are attached, so
     * setting values here does not run the panel's handlers. A null params gives the defaults seen
     * in each read below. Controls are first set to a fixed enabled state and then brought up to
     * date. In catalogMode the catalog and report come from params. The saved versions, the style
     * group and the encodings are restored last, after the reloads that would reset them.
     */
    private void loadParams()
    {
        boolean enable = false;

        String user = params == null ? null : (String) params.get(CSUtil.TAG_DB_USER);
        String pwd  = params == null ? null : (String) params.get(CSUtil.TAG_DB_PSWD);
        languageValue = params == null ? null : (String) params.get(CSUtil.TAG_REPORT_LANGUAGE);
        countryValue = params == null ? null : (String) params.get(CSUtil.TAG_REPORT_COUNTRY);
        encodingValue = params == null ? null : (String) params.get(CSUtil.TAG_REPORT_ENCODING);
        String printer = params == null ? null : (String) params.get(CSUtil.TAG_PRINTER);
        boolean ifPrint = params == null ? false :
            CSUtil.getBoolean((String) params.get(CSUtil.TAG_IF_PRINT),false);
        // The stored versions are read before updateCatRpt below reloads the version boxes, which
        // writes their default "-1" entry into params. -1 also stands for a missing value.
        int catVersion = params == null ? -1 : CSUtil.parseInt((String) params.get(APIConst.TAG_CAT_VERSION), -1);
        int rptVersion = params == null ? -1 : CSUtil.parseInt((String) params.get(APIConst.TAG_RPT_VERSION), -1);

        // Check print box
        printBox.setSelected(ifPrint);
        // Runs after init has created printerPanel, which this call needs.
        setPrinterEnabled(ifPrint);

        // The PublishRptTask cannot be printed.
        if (params != null)
        {
            String taskClass = (String) params.get(CSUtil.TAG_TASK_CLASS);
            
            if (taskClass != null && taskClass.equals("jet.server.schedule.jrtasks.PublishRptTask"))
            {
                printerPanel.setEnabled(false);
                printBox.setEnabled(false);
            }
       }
       
        if (printer != null && printer.trim().length() > 0)
            printerPanel.setPrinter(printer);

        if(languageValue != null)
            lastLanguage = languageValue;

        if(countryValue != null)
            lastCountry = countryValue;

        // A stored encoding is recorded in lastEncoding; without one the platform default from
        // file.encoding becomes the value to select later.
        if(encodingValue != null)
    	{
            lastEncoding = encodingValue;
        }else{
            try
            {
                encodingValue = System.getProperty("file.encoding");
            }
            catch (Throwable ex)
            {
                JDebug.WARNING(ex);
            }
        }
      
    	// Credentials start enabled only in catalogMode with a stored user; in that case
    	// taskIdButton is selected so the radio choice matches the enabled fields.
    	if (!catalogMode || user == null)
            enable = true;

        if (user != null)
            userField.setText(user);

        if (pwd != null)
            passwordField.setText(pwd);

        // These states match what updateLanguage and updateStyleGroups set before they load data,
        // so the form is consistent even when neither call loads anything.
        enableNlsBox.setEnabled(false);
        
        styleLabel.setEnabled(false);
        printLabel.setEnabled(false);
        maxVersionComboBox.setEnabled(false);
        needVersionBox.setEnabled(false);
        
        paramFileBox.setEnabled(true);
        paramFileLabel.setEnabled(false);
        styleGroupBox.setEnabled(false);
        
        reportCheckBox.setEnabled(true);
        countryLabel.setEnabled(false);
        fromEncodingBox.setEnabled(false);
        languageLabel.setEnabled(false);
        toEncodingBox.setEnabled(false);
        
        setCredentialsEnabled(enable);
        if (!enable)
            taskIdButton.setSelected(true);

        if (catalogMode)
        {
            String cat = null;
            String rpt = null;

            if (params != null)
            {
                rpt = (String) params.get(CSUtil.TAG_REPORT);
                cat = (String) params.get(CSUtil.TAG_CATALOG);
            }

            // updateCatRpt already refreshes languages, style groups and the version limit; the
            // calls below repeat them for the selection it left.
            updateCatRpt(cat, rpt);

            String name = null;

            if (params != null)
                name = (String) params.get(CSUtil.TAG_TASK_NAME);

            if (name != null)
                taskNameField.setText(name);

            updateLanguage(getCat(),getFullRpt());
            updateStyleGroups(getCat(),getFullRpt());
            if (maxVersionAllowed)
                updateVersionAmount(getCat(),getFullRpt());
        }
        else
        {
            // Hidden here, but its final visibility is set below from paramFileValue, which
            // applies in both modes.
            paramsButton.setVisible(false);
        }
        
        // Versions are reloaded so they match the catalog and report selected above; the stored
        // selection, read first, is restored into the reloaded boxes below.
        updateCatVersion();
        updateRptVersion();

        // init the version selection for catalog and report
        if (params != null)
        {
            // Versions not found in the boxes leave the default "-1" selection. -1 also matches
            // that entry when the stored value is missing.
            //update catalog version
            for (int i = 0; i < catalogVersionBox.getItemCount(); i++)
            {
                VersionRecordForDisplay verRecord =
                    (VersionRecordForDisplay)(catalogVersionBox.getItemAt(i));
                
                if (CSUtil.parseInt(verRecord.getVersionNumber()) == catVersion)
                {
                    catalogVersionBox.setSelectedIndex(i);
                    break;
                }
            }
            
            //update report version
            for (int i = 0; i < reportVersionBox.getItemCount(); i++)
            {
                VersionRecordForDisplay verRecord =
                    (VersionRecordForDisplay)(reportVersionBox.getItemAt(i));
                
                if (CSUtil.parseInt(verRecord.getVersionNumber()) == rptVersion)
                {
                    reportVersionBox.setSelectedIndex(i);
                    break;
                }
            }
            
            paramFileValue = (String) params.get(CSUtil.TAG_PARAM_FILE);
        }
        
        // The button is both enabled and visible exactly when TAG_PARAM_FILE is present.
        paramsButton.setEnabled(paramFileValue != null);
        paramsButton.setVisible(paramFileValue != null);
        
        // Init stylesheet
        boolean hasStyle = params == null ? false :
            CSUtil.getBoolean((String) params.get(CSUtil.TAG_HAS_STYLE),false);
        String styleGroup = params == null ? null :
            (String) params.get(CSUtil.TAG_STYLE_GROUP);

        // Restored after updateStyleGroups, which unchecks paramFileBox; a style group not in the
        // list leaves the box selection unchanged, since a non-editable JComboBox ignores unknown
        // items.
        paramFileBox.setSelected(hasStyle);
        setCatalogEnabled(hasStyle);
        if (styleGroup !=null && styleGroup.trim().length()>0)
            styleGroupBox.setSelectedItem(styleGroup);

        // The item order matters: code "0" selects s[0] and code "2" selects s[1], the reverse of
        // the mapping in updateHT.
        String[] s = {"GB2312","Big5"};
        for (int i=0;i<s.length;i++)
        {
            fromEncodingBox.addItem(s[i]);
            toEncodingBox.addItem(s[i]);
        }

        boolean hasConvertEnc = false;
        String fromEncoding = "2";
        String toEncoding = "0";
        String defaultEncodingDesc = null;
        
        hasConvertEnc = params == null ? false :
            CSUtil.getBoolean((String) params.get(CSUtil.TAG_HAS_CONVERT_ENC),false);

        // A missing tag falls back to "2" for the source and "0" for the target, and any code
        // other than "0" or "2" leaves each box on its first item.
        fromEncoding = params == null ? "2" :
            (String) params.get(CSUtil.TAG_FROM_ENCODING);

        if (fromEncoding == null)
            fromEncoding = "2";
        toEncoding = params == null ? "0" :
            (String) params.get(CSUtil.TAG_TO_ENCODING);
        if (toEncoding == null)
            toEncoding = "0";

        reportCheckBox.setSelected(hasConvertEnc);
        setNlsEnabled(hasConvertEnc);

        if (fromEncoding != null && fromEncoding.trim().length() > 0)
        {
            if (fromEncoding.equals("0"))
                fromEncodingBox.setSelectedItem(s[0]);
            else if (fromEncoding.equals("2"))
                fromEncodingBox.setSelectedItem(s[1]);
        }
        if (toEncoding != null && toEncoding.trim().length() > 0)
        {
            if (toEncoding.equals("0"))
                toEncodingBox.setSelectedItem(s[0]);
            else if (toEncoding.equals("2"))
                toEncodingBox.setSelectedItem(s[1]);
        }

        // extra
        String[] allEnc = EncodingSupport.getSupportedEncodingDescriptions();
        int size = allEnc.length;

        for (int i = 0; i < size; i++)
            encodingBox.addItem(allEnc[i]);

        // UTF-8 is selected first as a base; the encodingValue description, when EncodingSupport
        // knows it, replaces it, so a platform default read from file.encoding usually wins.
        String defaultEncoding = "UTF-8";
        defaultEncodingDesc = null;
        // Get the description
        if (defaultEncoding != null)
        {
            defaultEncodingDesc = EncodingSupport.getEncodingDescriptionByName(defaultEncoding);

            if (defaultEncodingDesc != null)
                encodingBox.setSelectedItem(defaultEncodingDesc);
        }
        if(encodingValue != null)
        {
            defaultEncodingDesc = EncodingSupport.getEncodingDescriptionByName(encodingValue);
            if(defaultEncodingDesc != null)
                encodingBox.setSelectedItem(defaultEncodingDesc);
        }
    }

    /**
     * The argument is inverted: true disables the user field, the password label and the password
     * field, and false enables them.
     */
    private void setCredentialsEnabled(boolean enabled)
    {
        userField.setEnabled(!enabled);
        passwordLabel.setEnabled(!enabled);
        passwordField.setEnabled(!enabled);
    }

    /**
     * Lays out every component at fixed coordinates, row by row, starting at x 10 and y 5. Each
     * row moves y down by btnH, sometimes plus space. For example, the report version row sits at
     * 5 + btnH and the catalog row at 5 + 2 * btnH + space. printerPanel is built before
     * loadParams, and the listeners are attached only after it, which keeps loading from running
     * the handlers.
     */
    public void init() throws Exception {
        setLayout(null);

        boolean windows = CSGuiUtil.isWindows();
        int x = 10;
        int y = 5;
        // Label column and row gap are 90 and 5 when CSGuiUtil.isWindows() is true, 100 and 3
        // otherwise; boxes start at x + colWidth.
        int colWidth = windows ? 90 : 100;
        int boxW = 375;
        int btnH = CSGuiUtil.getRealHeight(24);
        int space = windows ? 5 : 3;
        int lionSpace = 5;
        int txtH = 20;

        reportLabel.setBounds(x, y, colWidth - lionSpace, btnH);
        reportBox.setBounds(x + colWidth, y, boxW - 120, txtH);

        catalogBrowseButton.setBounds(x + colWidth + boxW - 110, y, 90, txtH);

        y += (btnH);
        reportVersionLabel.setBounds(x, y, colWidth - lionSpace, btnH);
        
        reportVersionBox.setBounds(x + colWidth, y, boxW - 20, txtH);

        y += (btnH + space);
        catalogLabel.setBounds(x, y, colWidth - lionSpace, btnH);
        catalogBox.setBounds(x + colWidth, y, boxW - 120, txtH);

        reportBrowseButton.setBounds(x + colWidth + boxW - 110, y, 90, txtH);

        y += (btnH);
        catalogVersionLabel.setBounds(x, y, colWidth - lionSpace, btnH);
        catalogVersionBox.setBounds(x + colWidth, y, boxW - 20, txtH);

        y += (btnH + space + space);
        //UpdateCount
        int extraX = 45;
        int colWidth2 = 130;
        maxVersionCheck.setBounds(x, y, colWidth2, btnH);
        maxVersionField.setBounds(x + colWidth2, y, extraX, txtH);
        versionLimitLabel.setBounds(x + colWidth2 + extraX + 50, y, 60, btnH);
        taskNameField.setBounds(x + colWidth2 + extraX + 110, y, 100, txtH);

        y += (btnH + space);
        //Style & Print
        enableNlsBox.setBounds(x,y,120,btnH);
        styleLabel.setBounds(x + 120, y, 90, btnH);
        maxVersionComboBox.setBounds(x + 210, y, 60, txtH);
        printLabel.setBounds(x + 290, y, 40, btnH);
        needVersionBox.setBounds(x + 340, y, 60, txtH);
        //StyleGroup or paramFileBox
        y = y + btnH;
        paramFileBox.setBounds(x, y, 120, btnH);
        paramFileLabel.setBounds(x+160, y, 90, btnH);
        styleGroupBox.setBounds(x+240,y,140, txtH);
        
        //reportCheckBox
        y = y + btnH;
        reportCheckBox.setBounds(x, y, 170, btnH);
        //from&to Encoding
        y = y + (btnH + space);
        countryLabel.setBounds(x + space + space, y, 110, btnH);
        fromEncodingBox.setBounds(x + space + space + 110, y, 70, txtH);
        languageLabel.setBounds(x + space + space + 185, y, 100, btnH);
        toEncodingBox.setBounds(x + space + space + 285, y, 70, txtH);

        // extra is encoding
        y = y + btnH;
        styleGroupLabel.setBounds(x, y, colWidth - lionSpace, btnH);
        encodingBox.setBounds(x + colWidth, y, 365, txtH);

        // user info
        y += (btnH + space);
        taskNameButton.setBounds(x, y, 340, btnH);
        
        y += (btnH + space);
        int mx = 150;
        int uw = 60;
        int pw = 60;
        int lw = 70;
        taskIdButton.setBounds(x,y,110,btnH);
        userField.setBounds(x+130,y,uw,txtH);
        passwordLabel.setBounds(x+mx+uw,y,lw,btnH);
        passwordField.setBounds(x+mx+uw+lw,y,pw,txtH);
        passwordField.setEchoChar('*');


        // print options
        y += (btnH + space);
        int px = 100;
        int py = 265;
        printBox.setBounds(x,y,px,btnH);
        // The printer list is fetched for the logon user in both modes, and a failure here makes
        // init, and so the constructor, throw.
        printerPanel = new PrinterPanel(reportList.getPrintersOfServer(reportList.getLogonUser()));
        printerPanel.setBounds(x+px,y,py,txtH);

        y += (btnH + space);
        paramsButton.setBounds(x,y,95, txtH);
        paramsButton.setEnabled(false);

        add(reportLabel);
        add(catalogLabel);
        
        add(catalogVersionLabel);
        add(catalogVersionBox);
        add(reportVersionLabel);
        add(reportVersionBox);
        
        add(reportBrowseButton);
        add(catalogBrowseButton);
        add(versionLimitLabel);
        add(taskNameField);
        add(enableNlsBox);
        add(styleLabel);
        add(printLabel);
        add(paramFileBox);
        add(paramFileLabel);
        add(styleGroupBox);
        add(reportCheckBox);
        add(countryLabel);
        add(fromEncodingBox);
        add(languageLabel);
        add(toEncodingBox);
        add(styleGroupLabel);
        add(catalogBox);
        add(reportBox);
        add(paramsButton);
        add(maxVersionCheck);
        add(maxVersionField);
        add(maxVersionComboBox);
        add(needVersionBox);
        add(encodingBox);
        
        add(taskNameButton);
        add(taskIdButton);
        add(userField);
        add(passwordLabel);
        add(passwordField);

        taskButtonGroup.add(taskNameButton);
        taskButtonGroup.add(taskIdButton);

        //add custom printer gui
        printerPanel.setEnabled(false);
        add(printBox);
        add(printerPanel);

        loadParams();

        reportBrowseButton.addActionListener(this);
        catalogBrowseButton.addActionListener(this);
        printBox.addItemListener(this);
        reportBox.addItemListener(this);
        taskNameButton.addItemListener(this);
        taskIdButton.addItemListener(this);
        maxVersionCheck.addItemListener(this);
        //add key listener to max version amount text field
        maxVersionField.addKeyListener(new KeyAdapter()
            {
                public void keyPressed(KeyEvent e)
                {
                    // Keys other than Enter, a digit or backspace are consumed and a dialog is
                    // shown for each such key press.
                    if ((e.getKeyCode() != KeyEvent.VK_ENTER) &&
                        !Character.isDigit(e.getKeyChar()) &&
                        (e.getKeyChar() != '\b'))
                    {
                        e.consume();
                        JOptionPane.showMessageDialog(frame, "Please input the digit!",
                                                      "Error", JOptionPane.ERROR_MESSAGE);
                    }
                }
            });

        enableNlsBox.addItemListener(this);
        paramFileBox.addItemListener(this);
        reportCheckBox.addItemListener(this);
        setBounds(0, 0, DEFAULT_WD, DEFAULT_HT);
        paramsButton.addActionListener(this);
        catalogBox.addActionListener(this);
    }

    /**
     * When paramFileValue is "true" in any case, lists every params entry whose key starts with
     * TAG_PARAM_PREFIX, with the prefix removed. For example, the prefix plus "region" with value
     * "west" gives the line "region=west". The lines follow Hashtable enumeration order and are
     * shown in a ShowTextDlg. Otherwise reportList.showParams receives the report, paramFileValue
     * and the stored task id.
     */
    private void showParams()
    {
        if ( paramFileValue != null && paramFileValue.equalsIgnoreCase("true"))
        {
            // The entries are read from a copy of params, so the enumeration runs over the copy
            // rather than the caller's table.
            Hashtable ht = (Hashtable) params.clone();
            Object o = null;
            Object c = null;
            StringBuffer buf = new StringBuffer();
            int i = CSUtil.TAG_PARAM_PREFIX.length();

            Enumeration e = ht.keys();

            while (e.hasMoreElements())
            {
                String key = (String) e.nextElement();

                if (!key.startsWith(CSUtil.TAG_PARAM_PREFIX))
                    continue;

                String value = (String) ht.get(key);

                if (value != null)
                    buf.append(key.substring(i) + "=" + value + "\n");
            }

            ShowTextDlg dlg = new ShowTextDlg(frame, reportBox.getSelectedItem()
                + " - " +
                JCliResource.getMessage("CS_MSG_100"), buf.toString());

            return;
        }
        reportList.showParams(frame,(String) reportBox.getSelectedItem(), paramFileValue,
                              (String) params.get(CSUtil.TAG_TASK_ID));
    }

    /**
     * Enables or disables the encoding conversion row: countryLabel, fromEncodingBox,
     * languageLabel and toEncodingBox.
     */
    private void setNlsEnabled(boolean enabled)
    {
        countryLabel.setEnabled(enabled);
        fromEncodingBox.setEnabled(enabled);
        languageLabel.setEnabled(enabled);
        toEncodingBox.setEnabled(enabled);
    }
    
    
    /**
     * Works like updateCatVersion for the selected report: an empty selection returns with params
     * unchanged, an empty version list leaves the box empty, and otherwise a "-1" record is
     * prepended, selected and stored under TAG_RPT_VERSION.
     */
    public void updateRptVersion()
    {
        try
        {
            reportVersionBox.removeAllItems();

            String selectedReport = getFullRpt();
            
            if(selectedReport == null || selectedReport.trim().length() == 0)
                return;
            
            Vector versionsOfRpt = reportList.getVersions("Report", getFullRpt());
            
            if (versionsOfRpt != null && versionsOfRpt.size() > 0)
            {
                versionsOfRpt.add(0, new VersionRecordForDisplay("-1", "Always using latest version"));
                CSGuiUtil.loadToComboBox(versionsOfRpt, reportVersionBox);
                reportVersionBox.setSelectedIndex(0);
            }
            
            VersionRecordForDisplay rptVersion =
                (VersionRecordForDisplay)(reportVersionBox.getSelectedItem());
            
            if (rptVersion != null && params != null)
            {
                params.remove(CSUtil.TAG_RPT_VERSION);
                params.put(CSUtil.TAG_RPT_VERSION, rptVersion.getVersionNumber());
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            JDebug.WARNING(e);
            JOptionPane.showMessageDialog(frame,e.getMessage(),
                                          "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    
    /**
     * Parallel arrays rebuilt by updateLanguage: catalogNames[i] is item i of maxVersionComboBox,
     * and reportNames[i] lists the entries loaded into needVersionBox when that item is selected.
     */
    private String [] catalogNames;
    private String [][] reportNames;

}
