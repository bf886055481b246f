/*
 * Edits the server's performance settings: catalog and report files to preload, plus four flags
 * for caching catalog, report and engine classes and for loading fonts. The constructor builds the
 * AWT widgets from a component registry, reads the server properties into propData and copies
 * those values into the widgets. The add buttons open file dialogs and append the chosen path
 * unless the list already holds it; the remove buttons drop the selected entries. collectPropData
 * snapshots the widgets, and hasChanges and save compare that snapshot with propData. When they
 * differ, save writes the new values into the properties and persists the keys that start with
 * "performance.".
 */
package jet.server.gui;

import dalvania.JGUIReg;

import guitools.GuiUtil;
import guitools.MsgBox;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.FileDialog;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import jet.JSvrResource;
import jet.cs.ExProperties;
import jet.server.ServerEnv;

import server.servlet.http.HttpServer;
import server.servlet.http.HttpServerBase;

/**
 * The Class PerformancePanel.
 */
class PerformancePanel implements ItemListener, ActionListener {
	
	/** The root panel. */
	Panel rootPanel;
    
    /** The catalog list. */
    List catalogList;
    
    /** The add catalog button. */
    Button addCatalogButton;
    
    /** The remove catalog button. */
    Button removeCatalogButton;
    
    /** The report list. */
    List reportList;
    
    /** The add report button. */
    Button addReportButton;
    
    /** The remove report button. */
    Button removeReportButton;
    
    /** The cache catalog cls check. */
    Checkbox cacheCatalogClsCheck;
    
    /** The cache report cls check. */
    Checkbox cacheReportClsCheck;
    
    /** The cache engine cls check. */
    Checkbox cacheEngineClsCheck;
    
    /** The fonts check. */
    Checkbox fontsCheck;
    /** The server. */
    private HttpServer server;
    /** The prop data. */
    private PerformacePropData propData = new PerformacePropData();

    /** The last directory. */
    private static String lastDirectory = null;

	/** The modified. */
	private boolean modified = false;

    /**
     * Instantiates a new performance panel.
     *
     * @param server the server
     */
    PerformancePanel(HttpServer server) {
        this.server = server;
        // populateLists writes into the lists and checkboxes, so the components must be looked up
        // before it runs.
        initComponents();
        populateLists();
    }

    /* (non-Javadoc)
     * @see java.awt.event.ItemListener#itemStateChanged(java.awt.event.ItemEvent)
     */
    public void itemStateChanged(ItemEvent e) {
        Object source = e.getSource();

        // The remove button for a list is enabled only while at least one of its entries is
        // selected, so deselecting the last entry disables it again.
        if (source == catalogList) {
            removeCatalogButton.setEnabled(catalogList.getSelectedIndexes().length > 0);
        } else if (source == reportList) {
            removeReportButton.setEnabled(reportList.getSelectedIndexes().length > 0);
        }
    }

    /**
     * Checks if is modified.
     *
     * @return true, if is modified
     */
    boolean isModified() {
        return modified;
    }

    /**
     * Load prop data.
     *
     * @param model the model
     */
    private void loadPropData(PerformacePropData model) {
        // Reads the current server properties into the given model: catalog paths go into
        // children, report paths into listItems, and the four flags into visible, enabled,
        // expanded and selected, in checkbox order.
        ExProperties props = ((HttpServerBase) server).getServerPorps();

        // fill the information
        model.children = ServerEnv.getCatalogsToBePreloaded(props);
        model.listItems = ServerEnv.getReportsToBePreloaded(props);
        // The second arguments passed for the four flags are true, true, true and false.
        model.visible = props.getProperty("performance.preloadcatcls", true);
        model.enabled = props.getProperty("performance.preloadrptcls", true);
        model.expanded = props.getProperty("performance.preloadenginecls", true);
        model.selected = props.getProperty("performance.loadfont", false);
    }

    /**
     * Populate lists.
     */
    private void populateLists() {
        loadPropData(propData);

        // A null vector counts as zero entries, so the list is simply left empty.
        int length = propData.children == null ? 0 : propData.children.size();

        for (int i = 0; i < length; i++) {
            catalogList.addItem((String) propData.children.elementAt(i));
        }

        length = propData.listItems == null ? 0 : propData.listItems.size();
        for (int i = 0; i < length; i++) {
            reportList.addItem((String) propData.listItems.elementAt(i));
        }

        cacheCatalogClsCheck.setState(propData.visible);
        cacheReportClsCheck.setState(propData.enabled);
        cacheEngineClsCheck.setState(propData.expanded);
        fontsCheck.setState(propData.selected);
    }

    /**
     * Choose report file.
     *
     * @return the string
     */
    private String chooseReportFile() {
        // Opens a modal load dialog for report files and returns the full chosen path, or null if
        // the user picked nothing.
        FileDialog config = new FileDialog(GuiUtil.getFrame(rootPanel), JSvrResource
                .getDlgText("PerformancePaneL", "title"), FileDialog.LOAD);

        // lastDirectory is static, so it is shared by every panel instance and by both choosers,
        // and each dialog opens where the last one closed.
        if (lastDirectory != null) {
            config.setDirectory(lastDirectory);
        }

        // set file filters
        String[] exts = ServerEnv.getMimeTypeTable().getExts(
                "application/x-jrreport");

        // Builds a semicolon-separated pattern from the report extensions, so extensions e1 and e2
        // give the file field "*e1;*e2" with no trailing separator.
        if (exts != null) {
            int length = exts.length;
            StringBuffer filters = new StringBuffer();

            for (int i = 0; i < length; i++) {
                filters.append("*" + exts[i]);
                if ((i + 1) < length) {
                    filters.append(";");
                }
            }

            config.setFile(filters.toString());
        }
        
        config.setVisible(true);
        // A cancelled dialog leaves the directory or file null, which gives null. Otherwise the
        // directory is remembered and joined to the file name, adding a separator only when the
        // directory lacks one: "dir" plus "a.cls" becomes "dir" + separator + "a.cls".
        if( config.getDirectory() != null &&
        		config.getFile() != null ){
            lastDirectory = config.getDirectory();
            if( !lastDirectory.endsWith(File.separator))
            	return lastDirectory + File.separator + config.getFile();
            else return lastDirectory + config.getFile();
        }else return null;
        
    }

	boolean hasChanges() {
        try {
            // Reports whether the widgets differ from the last loaded or saved data. If collecting
            // throws NumberFormatException, that is also treated as a change.
            PerformacePropData newData = collectPropData();
            return (!propData.sameAs(newData));
        } catch (NumberFormatException e) {
            return true;
        }

    }

	private boolean containsItem(List reportList2, String item) {
		// Entries match only by exact, case-sensitive string equality. An empty list has no match.
		String[] items = reportList2.getItems();
		int length = items == null ? 0 : items.length;
		boolean contains = false;
		for (int i=0;i<length;i++){
			if( items[i].equals(item) ){
				contains = true;
				break;
			}
		}
		return contains;
	}

	/**
	 * Choose catalog file.
	 *
	 * @return the string
	 */
	private String chooseCatalogFile() {
        FileDialog config = new FileDialog(GuiUtil.getFrame(rootPanel), JSvrResource
                .getDlgText("PerformancePaneL", "title"), FileDialog.LOAD);

        if (lastDirectory != null) {
            config.setDirectory(lastDirectory);
        }

        // set file filters
        String[] exts = ServerEnv.getMimeTypeTable().getExts("application/x-jrcatalog");

        if (exts != null) {
            // Only the first registered catalog extension is used as the file pattern.
            config.setFile("*"+exts[0]);
        }
        
        config.setVisible(true);
        if( config.getDirectory() != null &&
        		config.getFile() != null ){
            lastDirectory = config.getDirectory();
            if( !lastDirectory.endsWith(File.separator))
            	return lastDirectory + File.separator + config.getFile();
            else return lastDirectory + config.getFile();
        }else return null;
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();

        if (source == addCatalogButton) {
            String fileName = chooseCatalogFile();
            if (fileName != null) {
            	// A path that is already listed is not added again; instead a warning is shown, so
            	// a list built through this button holds no duplicates.
            	if( !containsItem(catalogList,fileName))
            		catalogList.addItem(fileName);
            	else MsgBox.promptWarning( rootPanel,JSvrResource.getMessage("PERFORMANCE_ERROR2"));
            }
        } else if (source == removeCatalogButton) {
            String[] selections = catalogList.getSelectedItems();

            // The selection is read before anything is removed, because removing items changes the
            // indexes.
            removeItems(catalogList, selections);

            // Re-checks the selection after removal, which normally disables the button because
            // the selected rows are gone.
            removeCatalogButton.setEnabled(catalogList.getSelectedIndexes().length > 0);
        } else if (source == addReportButton) {
            String filePath = chooseReportFile();

            // validate
            if (filePath != null) {
                if (!containsItem(reportList, filePath) ) 
                	reportList.addItem(filePath);
                else MsgBox.promptWarning( rootPanel,JSvrResource.getMessage("PERFORMANCE_ERROR2"));
                
            }
        } else if (source == removeReportButton) {
            String[] selections = reportList.getSelectedItems();

            removeItems(reportList, selections);

            removeReportButton.setEnabled(reportList.getSelectedIndexes().length > 0);
        }
    }

    /**
     * Removes the items.
     *
     * @param listbox the listbox
     * @param items the items
     */
    private void removeItems(List listbox, String[] items) {
        int max = items.length;

        for (int i = 0; i < max; i++) {
            // java.awt.List.remove(String) removes the first entry with that text, so each
            // selected string removes one matching row.
            listbox.remove(items[i]);
        }
    }

    /**
     * Collect prop data.
     *
     * @return the performace prop data
     * @throws NumberFormatException the number format exception
     */
    PerformacePropData collectPropData() throws NumberFormatException {
        // Builds a fresh model from the widgets, using the same flag-to-field mapping as
        // loadPropData. The list vectors are sized to the current item counts, so an empty list
        // gives an empty vector.
        PerformacePropData target = new PerformacePropData();
        
        target.visible = cacheCatalogClsCheck.getState();
        target.enabled = cacheReportClsCheck.getState();
        target.expanded = cacheEngineClsCheck.getState();
        target.selected = fontsCheck.getState();

        String[] items = catalogList.getItems();

        if (items != null) {
            int length = items.length;
            target.children = new Vector(length);
            for (int i = 0; i < length; i++) {
                target.children.addElement(items[i]);
            }
        }

        items = reportList.getItems();

        if (items != null) {
            int length = items.length;
            target.listItems = new Vector(length);
            for (int i = 0; i < length; i++) {
                target.listItems.addElement(items[i]);
            }
        }

        return target;
    }

    /**
     * Save.
     *
     * @return true, if successful
     */
    boolean save() {
        try {
            PerformacePropData propData2 = collectPropData();
            boolean changed = !propData.sameAs(propData2);
            
            // Once modified is true it stays true for the life of the panel, even if later saves
            // find nothing changed.
            if (!modified) {
                modified = changed;
            }

            if (changed) {
                // The new values go into the in-memory properties first, because saveKeys persists
                // whatever those properties hold under the "performance." prefix.
                savePropData(propData2);
                ((HttpServerBase) server).getServerPorps().saveKeys(((HttpServerBase) server).getServPropName(), "performance.", null);
                // propData is replaced only after a successful write, so later comparisons are
                // made against what was actually saved.
                propData = propData2;
                modified = true;
            }

            // Returns true both when something was saved and when nothing had changed.
            return true;
        } catch (IOException ex) {
            // An IOException leaves propData unchanged, shows an error carrying the exception
            // text, and makes save return false.
            MsgBox.promptError( rootPanel,JSvrResource.getMessage(
                    "PERFORMANCE_ERROR3",(Object) ex.getMessage()));

            return false;
        }
    }

    /**
     * Gets the root panel.
     *
     * @return the root panel
     */
    Panel getRootPanel() {
        return rootPanel;
    }

    /**
     * Save prop data.
     *
     * @param model the model
     */
    void savePropData(PerformacePropData model) {
        ExProperties props = ((HttpServerBase) server).getServerPorps();
        // Joins the entries with commas and no trailing separator: ["a", "b"] becomes "a,b", and
        // an empty or null vector becomes "".
        int length = model.children == null ? 0 : model.children.size();
        StringBuffer catalogs = new StringBuffer();
        int i = 0;

        for (i = 0; i < length; i++) {
            catalogs.append((String) model.children.elementAt(i));
            if ((i + 1) < length) {
                catalogs.append(",");
            }
        }

        length = model.listItems == null ? 0 : model.listItems.size();

        StringBuffer reports = new StringBuffer();

        for (i = 0; i < length; i++) {
            reports.append((String) model.listItems.elementAt(i));
            if ((i + 1) < length) {
                reports.append(",");
            }
        }

        props.setProperty("performance.preloadedcats", catalogs.toString());
        props.setProperty("performance.preloadedrpts", reports.toString());
        props.setProperty("performance.preloadcatcls", model.visible);
        props.setProperty("performance.preloadrptcls", model.enabled);
        props.setProperty("performance.preloadenginecls", model.expanded);
        props.setProperty("performance.loadfont", model.selected);
    }

    /**
     * Inits the components.
     */
    void initComponents() {
        JGUIReg reg = JSvrResource.readComponent(getClass(), "PerformancePanel", null);
        rootPanel = (Panel) reg.getRootComponent();
        catalogList = (List) reg.getComponent("lstPreCats");
        addCatalogButton = (Button) reg.getComponent("btnAddPreCat");
        removeCatalogButton = (Button) reg.getComponent("btnRmPreCat");
        reportList = (List) reg.getComponent("lstPreRpts");
        addReportButton = (Button) reg.getComponent("btnAddPreRpt");
        removeReportButton = (Button) 
        	reg.getComponent("btnRmPreRpt");
        cacheCatalogClsCheck = (Checkbox) reg.getComponent("chkCacheCatCls");
        cacheReportClsCheck = (Checkbox) reg.getComponent("chkCacheRptCls");
        cacheEngineClsCheck = (Checkbox) reg.getComponent("chkCacheEngnCls");
        fontsCheck = (Checkbox) reg.getComponent("chkFonts");

        // nothing is selected yet, so nothing can be removed.
        removeCatalogButton.setEnabled(false);
        removeReportButton.setEnabled(false);

        // Multiple mode lets the user select several entries, so one click on a remove button can
        // delete all of them.
        catalogList.setMultipleMode(true);
        reportList.setMultipleMode(true);

        // This object is both the action and item listener, and it tells the sources apart by
        // identity in actionPerformed and itemStateChanged.
        addCatalogButton.addActionListener(this);
        removeCatalogButton.addActionListener(this);

        addReportButton.addActionListener(this);
        removeReportButton.addActionListener(this);
        catalogList.addItemListener(this);
        reportList.addItemListener(this);
    }
}
