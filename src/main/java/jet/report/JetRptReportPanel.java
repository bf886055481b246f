/*
 * Holds the report-level settings of a report object tree and the operations that walk that tree.
 * Each setting exists in two forms. One is an editor property object, which only setEditable
 * creates. The other is a plain value field (sN, iN or bN), which may have a driving formula whose
 * flag is in a bF field and whose text is in a cF field. toPrimitive copies editor values into the
 * plain fields; setInt, setPrimUnit and setChangeBy load them by name through the propertyIds
 * table; writePrim serializes them; and the get methods read them at run time, evaluating a
 * formula when one is set. The tree walks collect sections, group panels, DB fields and embedded
 * font names, and they load subreports from files under getPath. The panel also tracks its data
 * source and page, a dirty-level bitmask, a reference count that decides when memory is cleared,
 * and key values derived from its instance name that beforeSave stamps.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.DataOutput;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.JResource;
import jet.ReportEnv;
import jet.bean.DetailsField;
import jet.connect.Record;
import jet.controls.JetAttachable;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetContainable;
import jet.controls.JetMultiSel;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetRootable;
import jet.controls.JetString;
import jet.controls.JetStringList;
import jet.controls.JetURLCommand;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.datastream.JRObjectResult;
import jet.exception.UserException;
import jet.formula.ParamDesc;
import jet.ie.WriterTool;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.log.JRLogger;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUQueriable;
import jet.universe.JetUUniverse;
import jet.util.HashVector;
import jet.util.TreeIterater;

public class JetRptReportPanel extends JetRptGroupPanel implements JetRootable{
	/**
	 * afterInit resets this to the same value, so a loaded report reports this number unless
	 * setVersion changes it afterwards.
	 */
	private int version = 65549;
	public  String errorMsg = "";
	private String filePath = null;
	public static final String PRINT = "print";
	public static final String PREVIEW = "preview";
	public static final String VIEWER = "viewer";
	public static final String PAGING = "paging";
	public static final String DATABUFFER = "databuffer";
	public static final String FETCHENGINE = "fetchengine";
	/**
	 * These are bit flags that setLevelWithoutNotify combines with OR. PAINT is zero, so passing
	 * it sets no bit.
	 */
	public static final int PAINT = 0x00;
	public static final int RECREATE_DATASTREAM = 0x01;
	public static final int RELOAD_DATASOURCE = 0x02;
	public static final int DATASOURCE_ERROR = 0x04;
	/**
	 * Set only by setEditable. add checks it before touching the edit flags of sections, because
	 * the horizontal editor only exists once setEditable has run.
	 */
	boolean editable = false;
	/**
	 * These editor properties stay null until setEditable creates them, and toPrimitive returns
	 * early while they are missing.
	 */
	public JetString universeName;
	public JetTemplateProperty templateName;
	public JetStringList dataDriver;
	public JetString noRecordTip;
	public JetString tplName;
	public JetString groupID;
	public JetString itemID;
	public JetString rootLabel;
	/**
	 * Unlike the editors above, this one is created with the object, so it exists on non-editable
	 * panels too.
	 */
	public JetString colWidthList = new JetString(this, "ColumnWidthList");

	public JetBoolean compressIfNoRecord;
	public JetUnitNumber appletWidth;
	public JetUnitNumber appletHeight;
	public JetBoolean zipResult;
	public JetBoolean horizontal;
	public JetBoolean showSubHeaderFooter;
	public JetNumber recordsPerPage;
	public JetNumber maxPageNumber;
	public JetNumber resultBufferSize;
	public JetNumber excelBufferSize;
	public JetNumber rowsPerSheet;

	/**
	 * These plain values are what the run-time get methods return. setInt and setPrimUnit fill
	 * them on load, toPrimitive fills them from the editors, and writePrim saves them.
	 */
	public String sNCatalogName = "";
	public String sNTemplate = "";
	public String sNDataDriver = "";
	public String sNNoRecordTip = "";
	public String sNTplName = "";
	public String sNGroupID = "";
	public String sNItemID = "";
	public String sNRootLabel = "";
	public String sNColWidthList = "";
	public boolean bNCompressIfNoRecord;
	public boolean bNZipResult;
	public boolean bNHorizontal;
	public boolean bNShowSubHeaderFooter;
	public int iNAppletWidth;
	public int iNAppletHeight;
	/**
	 * A default of -1 here matches the default that setEditable gives the matching JetNumber
	 * editor.
	 */
	public int iNRecordsPerPage = -1;
	public int iNMaxPageNumber = -1;
	/**
	 * The defaults 4 and 1 match the defaults of the resultBufferSize and excelBufferSize editors
	 * created in setEditable.
	 */
	public int iNResultBufferSize = 4;
	public int iNExcelBufferSize = 1;
	public int iNRowsPerSheet = -1;
	/**
	 * A true bF flag means the value is driven by the formula text in the matching cF field.
	 * setChangeBy sets both, and toPrimitive derives them from the editor's change-by object.
	 */
	public boolean bFNoRecordTip = false;
	public boolean bFCompressIfNoRecord = false;
	public boolean bFZipResult = false;
	public boolean bFShowSubHeaderFooter = false;
	public String cFNoRecordTip;
	public String cFCompressIfNoRecord;
	public String cFZipResult;
	public String cFShowSubHeaderFooter;


	/**
	 * These properties are created with the object and placed into groups by the constructor. Most
	 * of them are marked so that other objects cannot change them.
	 */
	public JetStringList stlGroup = new JetStringList(this, "StyleGroup");
	public JetBoolean fastPass = new JetBoolean(this, "FastPass");
	public JetBoolean columned = new JetBoolean(this, "Columned");
	public JetBoolean noTempFile = new JetBoolean(this, "NoTempFile", false);

	/**
	 * This list is static, so it is shared by every report. changeStyleEditor replaces its whole
	 * contents.
	 */
	static Vector styleNames = new Vector(10);
	/**
	 * The initial value 2 equals RELOAD_DATASOURCE, so a new panel starts with that bit set until
	 * clearLevel runs.
	 */
	int level = 2;
	private JetRptDataSource dataSource = null;
	JetRptPagePanel page = null;
	/**
	 * JetAttachable children are kept here instead of in childObjects. add and remove maintain
	 * this list, and getJetGuidelines returns it.
	 */
	private Vector attachables = new Vector(3);
	private Hashtable propertyGroups = null;
	/**
	 * clearMem empties namingTable. dupWithoutGroup gives the copy a clone of namingCount, so the
	 * copy's counters start from this report's counters.
	 */
	private Hashtable namingTable = new Hashtable();
	private Hashtable namingCount = new Hashtable();
	public JetNumber key;
	public JetNumber restrict;
	public JetNumber maxRecords;
	public int iNKey;
	public int iNRestrict;
	public int iNMaxRecords = -1;
	Hashtable outerParams;
	boolean standAlone = false;
	/**
	 * refer increments this count and free decrements it. Memory is cleared only when it reaches
	 * zero.
	 */
	private int refCount = 0;
	private boolean cached = false;
	public JetURLCommand beforeRun = new JetURLCommand(this, "BeforeRun");
	public JetURLCommand afterRun = new JetURLCommand(this, "AfterRun");
	public JetURLCommand afterInitParameter = new JetURLCommand(this, "AfterInitParameter");
	public JetColor background = new JetColor(this, "PageBackground", Color.white, true);
	public JetBoolean nationalLanguageSupport = new JetBoolean(this, "nationalLanguageSupport", true);
	/**
	 * Holds the ordered parameter names. refreshSortParameters reconciles them with the data
	 * source's parameters.
	 */
	private JetVector sortParameters = new JetVector(this,"SortParameter");
	public JetURLCommand importParamValues = new JetURLCommand(this,"ImportParamValues");
	public JetBoolean isOlap = new JetBoolean(this, "Olap", false);
	public JetBoolean paraListAuto;
	public boolean bNParaListAuto = true;
	public boolean bFParaListAuto = false;
	public String cFParaListAuto;
	public JetMultiSel fontNamess = new JetMultiSel(this, "EmbeddedFonts");
	public JetString importJavaScript = new JetString(this, "ImportJavaScript");
	/**
	 * Builds the table lazily, only on the first call, by adding this report's property names and
	 * ids to the superclass table. Later calls return the same table. Unlike propertyIds, it has
	 * no rootLabel or ColumnWidthList entry.
	 */
	public Hashtable getPrimProp(){
		if(! primPropsBuilt){
			primPropsBuilt= true;
			primPropTable = super.getPrimProp();
			primPropTable.put("CatalogName", new Integer(125));
			primPropTable.put("Template", new Integer(141));
			primPropTable.put("DataDriver", new Integer(126));
			primPropTable.put("NoRecordTip", new Integer(127));
			primPropTable.put("tplName", new Integer(128));
			primPropTable.put("groupID", new Integer(129));
			primPropTable.put("itemID", new Integer(130));
			primPropTable.put("CompressIfNoRecord", new Integer(131));
			primPropTable.put("ZipResult", new Integer(132));
			primPropTable.put("Horizontal", new Integer(133));
			primPropTable.put("ShowSubHeaderFooter", new Integer(134));
			primPropTable.put("AppletWidth", new Integer(135));
			primPropTable.put("AppletHeight", new Integer(136));
			primPropTable.put("RecordsPerPage", new Integer(79));
			primPropTable.put("MaxPageNumber", new Integer(80));
			primPropTable.put("ResultBufferSize", new Integer(137));
			primPropTable.put("ExcelBufferSize", new Integer(137));
			primPropTable.put("RowsPerSheet", new Integer(150));			
			primPropTable.put("key", new Integer(138));
			primPropTable.put("restrict", new Integer(139));
			primPropTable.put("MaxRecords", new Integer(140));
			primPropTable.put("ParaListAuto", new Integer(142));
		}
		return primPropTable;
	}
	/**
	 * Maps property names to the numeric ids used as case labels in toPrimitive, setInt,
	 * setPrimUnit and setChangeBy. A name missing from this table is passed to the superclass by
	 * each of those methods, so a new property needs both an entry here and a case in each switch
	 * that should handle it.
	 */
	private static Hashtable propertyIds = new Hashtable();
	static {
		propertyIds.put("CatalogName", new Integer(125));
		propertyIds.put("Template", new Integer(141));
		propertyIds.put("DataDriver", new Integer(126));
		propertyIds.put("NoRecordTip", new Integer(127));
		propertyIds.put("tplName", new Integer(128));
		propertyIds.put("groupID", new Integer(129));
		propertyIds.put("itemID", new Integer(130));
		propertyIds.put("rootLabel", new Integer(146));
		propertyIds.put("CompressIfNoRecord", new Integer(131));
		propertyIds.put("ZipResult", new Integer(132));
		propertyIds.put("Horizontal", new Integer(133));
		propertyIds.put("ShowSubHeaderFooter", new Integer(134));
		propertyIds.put("AppletWidth", new Integer(135));
		propertyIds.put("AppletHeight", new Integer(136));
		propertyIds.put("RecordsPerPage", new Integer(79));
		propertyIds.put("MaxPageNumber", new Integer(80));
		propertyIds.put("ResultBufferSize", new Integer(137));
		propertyIds.put("ExcelBufferSize", new Integer(147));
		propertyIds.put("RowsPerSheet", new Integer(150));
		propertyIds.put("ColumnWidthList", new Integer(153));
		propertyIds.put("key", new Integer(138));
		propertyIds.put("restrict", new Integer(139));
		propertyIds.put("MaxRecords", new Integer(140));
		propertyIds.put("ParaListAuto", new Integer(142));
	}
	private boolean primPropsBuilt = false;
	private Hashtable primPropTable = new Hashtable();

	/**
	 * Used by refreshSortParameters to log failures while preparing parameters.
	 */
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(JetRptReportPanel.class.getName());
/**
 * setLevel notifies these listeners only when it is asked to reload the data source.
 */
Vector changeListeners = new Vector();
	/**
	 * Filled only as a side effect of getGroupbys, so getAllGroups returns an empty table until
	 * getGroupbys has run.
	 */
	Hashtable groupPanelsByName = new Hashtable();

  /**
   * Copies one editor property, chosen by name, into its plain field. For the no-record tip,
   * compress-if-no-record, zip-result and show-sub-header-footer properties it also reads the
   * editor's change-by formula. It sets the bF flag from whether that formula is non-null, and it
   * registers any formula through addPrimByF under the property id. Names not found in propertyIds
   * go to the superclass.
   */
  public void toPrimitive(String property) {
    // paraListAuto is one of the editors created by setEditable, so a null value here means no
    // editors exist yet and there is nothing to copy.
    if (paraListAuto==null)
      return;
	  int id = 0;
    String cFby = null;
	boolean handled = false;
	boolean handledf = false;
	// For example, the name "RecordsPerPage" maps to 79, and case 79 stores recordsPerPage.get()
	// into iNRecordsPerPage.
	Integer propId	= (Integer) propertyIds.get(property);
	if (propId == null){
      super.toPrimitive(property);
      return;
	}
	else{
		id = propId.intValue();
      switch ( id )
      {
		case 79 : iNRecordsPerPage = recordsPerPage.get(); handled = true; break;
		case 80 : iNMaxPageNumber = maxPageNumber.get(); handled = true; break;
		case 125 : sNCatalogName = universeName.get(); handled = true; break;
		case 126 : sNDataDriver = dataDriver.get(); handled = true; break;
		case 127 : sNNoRecordTip = noRecordTip.get(); cFNoRecordTip = (String)noRecordTip.getChangeByObject(); bFNoRecordTip = cFNoRecordTip != null; if (bFNoRecordTip) cFby = cFNoRecordTip;handled = true; break;
		case 128 : sNTplName = tplName.get(); handled = true; break;
		case 129 : sNGroupID = groupID.get(); handled = true; break;
		case 130 : sNItemID = itemID.get(); handled = true; break;
		case 131 : bNCompressIfNoRecord = compressIfNoRecord.get();  cFCompressIfNoRecord = (String)compressIfNoRecord.getChangeByObject(); bFCompressIfNoRecord = cFCompressIfNoRecord != null; if (bFCompressIfNoRecord) cFby = cFCompressIfNoRecord; handled = true; break;
		case 132 : bNZipResult = zipResult.get();  cFZipResult = (String)zipResult.getChangeByObject(); bFZipResult = cFZipResult != null; if (bFZipResult) cFby = cFZipResult; handled = true; break;
		case 133 : bNHorizontal = horizontal.get();  handled = true; break;
		case 134 : bNShowSubHeaderFooter = showSubHeaderFooter.get();  cFShowSubHeaderFooter = (String)showSubHeaderFooter.getChangeByObject(); bFShowSubHeaderFooter = cFShowSubHeaderFooter != null; if (bFShowSubHeaderFooter) cFby = cFShowSubHeaderFooter; handledf = true; break;
		case 135 : iNAppletWidth = appletWidth.getUnit();  handled = true; break;
		case 136 : iNAppletHeight = appletHeight.getUnit();  handled = true; break;
		case 137 : iNResultBufferSize = resultBufferSize.get(); handled = true; break;
		case 138 : iNKey = key.get(); handled = true; break;
		case 139 : iNRestrict = restrict.get(); handled = true; break;
		case 140 : iNMaxRecords = maxRecords.get(); handled = true; break;
		case 141: sNTemplate = templateName.get(); handled = true; break;
		case 142 : bNParaListAuto = paraListAuto.get();handled = true; break;
		case 147 : iNExcelBufferSize = excelBufferSize.get(); handled = true; break;
		case 150 : iNRowsPerSheet = rowsPerSheet.get(); handled = true; break;
		case 153 : sNColWidthList = colWidthList.get(); handled = true; break;
      }
      // cFby is set only by the formula-capable cases, and only when their editor carries a
      // formula.
      if (cFby != null) addPrimByF(cFby, id);

    }
  }

	/**
		Collects the group panels under the page, each followed by its nested group panels.
	*/
	public Vector getParallelGroupPanels(){
		// Works depth first in pre-order over the page's children. For example, page children [G1
		// containing G2, G3] give [G1, G2, G3]. The page must have been set first.
		Vector groupPanel = new Vector();
		Vector children = page.getChildren();
		for (int i = 0; i < children.size(); i++){
			Object child = children.elementAt(i);
			if (child instanceof JetRptGroupPanel){
				groupPanel.addElement(child);
				getParallelGroupPanels((JetRptGroupPanel)child, groupPanel);
			}
		}
		return groupPanel;
	}

	/**
	 * The recursive step: it appends each group panel child, then that child's nested group
	 * panels, into the caller's vector.
	 */
	public void getParallelGroupPanels(JetRptGroupPanel panel, Vector collect){
		Vector children = panel.getChildren();
		for (int i = 0; i < children.size(); i++){
			Object child = children.elementAt(i);
			if (child instanceof JetRptGroupPanel){
				collect.addElement(child);
				getParallelGroupPanels((JetRptGroupPanel)child, collect);
			}
		}
	}

	// if one group panel is a security group, return true.
	public boolean isSecurity() {
		// The scan order does not change the result; the method returns at the first panel that
		// reports security.
		Vector groupPanels = getGroupPanels();
		for (int i = groupPanels.size()-1; i >=0; i--) {
			JetRptGroupPanel groupPanel = (JetRptGroupPanel) groupPanels.elementAt(i);
			if (groupPanel.isSecurity())
				return true;
		}
		return false;
	}

	/*
	 * Return groupBy of groupPanels of the report
	 */
	public Vector getGroupbys() {
		// Besides listing each group-by value in group-panel order, this registers each panel in
		// groupPanelsByName. If two panels share a group-by, the list keeps both entries, but the
		// table keeps only the later panel.
		Vector groupPanel = getParallelGroupPanels();
		Vector groupbys = new Vector();
		for (int i = 0; i < groupPanel.size(); i++) {
			JetRptGroupPanel panel = (JetRptGroupPanel) groupPanel.elementAt(i);
			String groupBy = panel.sNGroupBy;
			groupbys.add(groupBy);
			groupPanelsByName.put(groupBy, panel);
		}
		return groupbys;
	}


	/**
	 * Collects headers first, then nested containers and details, then footers.
     */
	private static void collectSections(JetRptBreakContainer rfc, Vector sections){
    	// Works in three passes over the same children, so the result is ordered as headers, then
    	// nested containers and details in child order, then footers. For example, children
    	// [Footer F, Detail D, Header H, Group G] give [H, D, the sections of G, F].
    	Vector children = rfc.getChildren();
    	JRObjectTemplate tmpl = null;
    	int size = children.size();
    	for (int i=0; i < size; i++){
      		Object child = children.elementAt(i);
			if (child instanceof JetRptHeaderPanel)
        		sections.addElement(child);
    	}
    	for (int i=0; i < size; i++){
      		Object child = children.elementAt(i);
      		if (child instanceof JetRptBreakContainer)
        		collectSections((JetRptBreakContainer)child, sections);
      		else if (child instanceof JetRptDetailPanel)
        		sections.addElement(child);
    	}
    	for (int i=0; i < size; i++){
      		Object child = children.elementAt(i);
			if (child instanceof JetRptFooterPanel)
        		sections.addElement(child);
    	}
	}

	/**
	 * Maps each DB column name to the DB fields that show it.
     */
	public Hashtable getDBFields()
    {
		// Each vector lists the DB fields of all sections whose display column name is the key.
		// Only the direct children of each section are looked at.
		Hashtable h = new Hashtable();
		Vector secs = getSections();
		for (int i=0; i < secs.size(); i++)
		{
			JetRptSection s = (JetRptSection) secs.elementAt(i);
			collectDBFieldsByName(h, s);
		}
		return h;
	}

	/**
	 * Walks the children from last to first, so within one section the later fields come first in
	 * each vector. A vector is created the first time its column name appears.
	 */
	void collectDBFieldsByName(Hashtable h, JetContainable jc)
    {
		Vector children = jc.getChildren();
		for (int i=children.size()-1; i >= 0; i--)
		{
			Object child = children.elementAt(i);
			if (child instanceof JetRptDBField)
			{
				JetRptDBField ur = (JetRptDBField) child;
				String dbFld = ur.sDisColumnName;
				Vector v = (Vector) h.get(dbFld);
				if (v == null)
				{
					v = new Vector();
					h.put(dbFld, v);
				}
				v.addElement(ur);
			}
		}
	}

	/**
		Collects the DB fields of all detail panels, including those of subreports.
	**/

	public void getDetailsFields(Vector fldList) throws ReadFailureException
	{
  		// getDetails fills dtls with the detail panels. For each panel, its own fields are added
  		// first, then the fields of the subreports it directly holds, which are loaded
  		// recursively.
  		Vector dtls = new Vector();
  		getDetails(dtls);
		for (Enumeration en = dtls.elements(); en.hasMoreElements(); )
		{
			 JetRptDetailPanel det = (JetRptDetailPanel) en.nextElement();
			Vector allSRpt = collectDetailFields(fldList, det);

			addSubReportDetailsFields(fldList, allSRpt);
		}
	}

	/**
		Collects the DB fields of all sections, including those of subreports.
	**/

	public void getAllDBFields(Vector fldList) throws ReadFailureException
	{
			// Works section by section in getSections order. Each section's direct subreports are
			// loaded and their fields appended after the section's own fields.
			Vector secs = getSections();
			for (Enumeration en = secs.elements(); en.hasMoreElements(); )
			{
				 JetRptSection s = (JetRptSection) en.nextElement();
				Vector allSRpt = collectDBFields(fldList, s);

				collectSubReportFields(fldList, allSRpt);
			}
	}

	/**
		Adds a DetailsField for each DB field of the container and returns its subreports.
	**/

	Vector collectDetailFields(Vector fldList, JetContainable jc) throws ReadFailureException
	{
		// The SQL type of each field is looked up in the data source's universe, using the data
		// source's source name and the field's column name, so a data source with a universe must
		// be set. Children are visited from last to first, and only direct children are looked at.
		Vector subrpts = new Vector();
		Vector children = jc.getChildren();
		JetUUniverse univ = getDataSource().getUniverse();
		for (int i=children.size()-1; i >= 0; i--)
		{
			Object child = children.elementAt(i);
			if (child instanceof JetRptDBField)
			{
				JetRptDBField ur = (JetRptDBField) child;
				String dbFld = ur.sDisColumnName;
				int dtype = univ.getSQLType(getDataSource().sNSourceName, dbFld).getSqlType();
				fldList.addElement(new DetailsField(dbFld, dtype));
			}
			else if (child instanceof JetRptSubReport)
			{
				subrpts.addElement(child);
			}
		}
		return subrpts;
	}

	/**
		Adds the DB fields of the container and its nested parts; returns its direct subreports.
	**/

	Vector collectDBFields(Vector fldList, JetContainable jc) throws ReadFailureException
	{
		// Recurses into query components, sections and group panels so that their fields are added
		// too. Only the subreports found among jc's own children are returned.
		Vector subrpts = new Vector();
		Vector children = jc.getChildren();
		JetUUniverse univ = getDataSource().getUniverse();
		for (int i=children.size()-1; i >= 0; i--)
		{
			Object child = children.elementAt(i);
			if (child instanceof JetRptDBField)
			{
				fldList.addElement(child);
			}
			else if (child instanceof JetRptSubReport)
			{
				subrpts.addElement(child);
			}
			else if (child instanceof JetRptQueryComponent)
			{
				collectDBFields(fldList, (JetRptQueryComponent) child);
			}
			else if (child instanceof JetRptSection)
			{
				collectDBFields(fldList, (JetRptSection) child);
			}
			else if (child instanceof JetRptGroupPanel)
			{
				collectDBFields(fldList, (JetRptGroupPanel) child);
			}
		}
		return subrpts;
	}

	/**
		Loads each subreport and adds its detail fields.
	**/

	void addSubReportDetailsFields(Vector fldList, Vector subrpts) throws ReadFailureException
	{
		// Each subreport is loaded from a file whose name is getPath() followed directly by the
		// subreport name, with no separator added. The loaded report is given this report's
		// universe before its tree is finished, so the SQL type lookups in collectDetailFields can
		// use it.
		JetUUniverse univ = getDataSource().getUniverse();
		for (int i=subrpts.size() - 1; i >= 0; i--)
		{

			//load from repFile if subreport
			String  subRptName = ((JetRptSubReport)subrpts.elementAt(i)).sNReport;
			String reportName = getPath() + subRptName;
			JetRptReportPanel sub = (JetRptReportPanel) new ReportLoader(reportName).loadNoInit();
			sub.getDataSource().setUniverse(univ);
			JetObject.afterNewTree(sub);
			sub.getDetailsFields(fldList);
		}
	}

	/**
		Loads each subreport and adds all its DB fields.
	**/

	void collectSubReportFields(Vector fldList, Vector subrpts) throws ReadFailureException
	{
		// The same loading steps as addSubReportDetailsFields, except that all DB fields of each
		// subreport are collected instead of only the detail fields.
		JetUUniverse univ = getDataSource().getUniverse();
		for (int i=subrpts.size() - 1; i >= 0; i--)
		{

			//load from repFile if subreport
			String  subRptName = ((JetRptSubReport)subrpts.elementAt(i)).sNReport;
			String reportName = getPath() + subRptName;
			JetRptReportPanel sub = (JetRptReportPanel) new ReportLoader(reportName).loadNoInit();

			sub.getDataSource().setUniverse(univ);
			JetObject.afterNewTree(sub);
			sub.getAllDBFields(fldList);
		}
	}

	// get all sections in a report
	public Vector getSections()
    {
		// See collectSections for the order of the result.
		Vector v = new Vector();
		collectSections(this, v);
		return v;
	}

	/**
     * To retrieve all fonts used in the report, which will be embedded in the report
     */
	public Stack getFontNames() throws ReadFailureException {
		// Only font faces that start with "*" are collected, and each face is kept once. Direct
		// field children of the report are checked here; every container child is walked by
		// collectFontsAndSubReports, and the subreports it finds are loaded and their fonts merged
		// in.
		Stack fontVector = new Stack();
		Vector subrpts = null;
		String fontPrefix = "*";
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object child = children.elementAt(i);
			if (child instanceof JetRptField) {
				JetRptDBField field = (JetRptDBField) child;
				String fontface = field.sNFontFace;
				// Stack.search returns -1 for an absent element, so a face is pushed only the
				// first time it is seen.
				if(fontface.startsWith(fontPrefix)&&((fontVector.size()==0)||fontVector.search(fontface)==-1))
				{
					fontVector.push(fontface);
				}
			} else if (child instanceof JetContainable) {
				subrpts = collectFontsAndSubReports(
					fontVector,
					(JetContainable) child);
				collectSubReportFonts(fontVector, subrpts);
			}
		}
		return fontVector;
	}
	/**
		Loads each subreport and returns the font names it uses.
	**/
	Stack collectSubReportFonts(Stack fontVector, Vector subrpts) throws ReadFailureException
	{
		// Loads each subreport the same way the field collectors do and merges its fonts into
		// fontVector, skipping faces already present. It changes fontVector and returns the same
		// object.
		JetUUniverse univ = getDataSource().getUniverse();
		for (int i=subrpts.size() - 1; i >= 0; i--)
		{
			//load from repFile if subreport
			String  subRptName = ((JetRptSubReport)subrpts.elementAt(i)).sNReport;
			String path = getPath();
			String reportName = path + subRptName;
			JetRptReportPanel sub = (JetRptReportPanel) new ReportLoader(reportName).loadNoInit();
			sub.getDataSource().setUniverse(univ);
			JetObject.afterNewTree(sub);
			Stack subFonts = sub.getFontNames();
			for (int j = 0; j < subFonts.size(); j++)
				if (fontVector.search(subFonts.elementAt(j)) == -1)
					fontVector.push(subFonts.elementAt(j));
		}
		return fontVector;
	}
	/**
		Adds the embedded font names of the container's fields and returns the subreports found.
	**/

	Vector collectFontsAndSubReports(Stack fontVector, JetContainable jc) {
		// Recurses through nested containers and gathers their subreports with addAll. The
		// subreport test comes before the container test, so a subreport is returned for loading
		// and never walked here.
		Vector subrpts = new Vector();
		Vector children = jc.getChildren();
		JetUUniverse univ = getDataSource().getUniverse();
		String fontPrefix = "*";
		for (int i = children.size() - 1; i >= 0; i--) {
			Object child = children.elementAt(i);
			if (child instanceof JetRptField) {
				JetRptField field = (JetRptField) child;
				String fontface = field.sNFontFace;
				if(fontface.startsWith(fontPrefix)&&((fontVector.size()==0)||fontVector.search(fontface)==-1))
				{
					fontVector.addElement(fontface);
				}
			} else if (child instanceof JetRptSubReport) {
				subrpts.addElement(child);
			} else if (child instanceof JetContainable) {
				subrpts.addAll(collectFontsAndSubReports(
					fontVector,
					(JetContainable) child));
			}
		}
		return subrpts;
	}

	/**
	 * Sets the defaults of the plain fields and places the properties created with the object into
	 * property groups. The editors are not created here; setEditable does that.
	 */
	public JetRptReportPanel() {
		addPropertyGroupAt("DataBuffer", 0);
		bNCompressIfNoRecord = false;
		sNNoRecordTip = "There is no record fetched.";
		sNTemplate = "Normal";
		addPropertyToGroup("nationalLanguageSupport", "Others");
		addPropertyToGroup("PageBackground", "Others");
		addPropertyToGroup("BeforeRun", "Others");
		addPropertyToGroup("AfterRun", "Others");
		addPropertyToGroup("AfterInitParameter", "Others");
		addPropertyToGroup("ImportParamValues", "Others");
		primProSize += 21;
		addPropertyToGroup("StyleGroup", "Others");
		addPropertyGroupAt("ResultBuffer", 1);
		sNRootLabel = "Report";
		stlGroup.setCanChangeByOthers(false);
		// The default applet size is 500 by 300 pixels, converted into the units that
		// iNAppletWidth and iNAppletHeight store.
		iNAppletWidth = Unit.convertPixelToUnit(500);
		iNAppletHeight = Unit.convertPixelToUnit(300);
		removePropertyFromGroup("Others", "TOCAnchor");
		removePropertyFromGroup("Others", "TOCBegin");
		removePropertyFromGroup("Others", "TOCEnd");
		addPropertyGroup("Excel");

		addPropertyToGroup("ColumnWidthList", "Excel");
		colWidthList.setCanChangeByOthers(false);
		addPropertyToGroup("FastPass", "Excel");
		fastPass.setCanChangeByOthers(false);
		addPropertyToGroup("Columned", "Excel");
		columned.setCanChangeByOthers(false);
		addPropertyToGroup("NoTempFile", "Others");
		noTempFile.setCanChangeByOthers(false);
		importJavaScript.setCanChangeByOthers(false);
		addPropertyToGroup("ImportJavaScript", "Others");

	}

	public void afterInit(){
		// Makes sure every initialized report has a table of contents. When getTOC finds none, a
		// new editable one is inserted at child position 1.
		super.afterInit();
		version = 65549;
		if(getTOC() == null){
			JRObjectTemplate tocPanel = new JetRptTOC();
			tocPanel.setEditable();
			add(tocPanel, 1);
		}
	}

	public static void changeTemplateEditor(Vector templates)
	  {
		// The choices are static, so this changes the template list offered by every
		// JetTemplateProperty editor.
		JetTemplateProperty.propertyChoices2 = templates;
	  }

	public void changeStyleEditor(Vector names)
	  {
		// Although this is an instance method, it replaces the static list, so every report sees
		// the new style names.
		styleNames.removeAllElements();
		int size = names.size();
		for (int i = 0; i < size; ++i){
			String v = (String)names.elementAt(i);
			styleNames.addElement(v);
		}
	  }

	public void setEditable(){
		// Creates the editor properties with defaults that match the plain fields. It must run
		// before toPrimitive can copy anything, and before add will adjust the edit flags of
		// sections.
		super.setEditable();
		editable = true;
		universeName = new JetString(this, "CatalogName");
		templateName = new JetTemplateProperty(this, "Template");
		dataDriver = new JetStringList(this, "DataDriver");
		noRecordTip = new JetString(this, "NoRecordTip");
		tplName = new JetString(this, "tplName");
		groupID = new JetString(this, "groupID");
		itemID = new JetString(this, "itemID");
		compressIfNoRecord = new JetBoolean(this, "CompressIfNoRecord");
		appletWidth = new JetUnitNumber(this, "AppletWidth");
		appletHeight = new JetUnitNumber(this, "AppletHeight");
		zipResult = new JetBoolean(this, "ZipResult");
		horizontal = new JetBoolean(this, "Horizontal");
		showSubHeaderFooter = new JetBoolean(this, "ShowSubHeaderFooter");
		recordsPerPage = new JetNumber(this, "RecordsPerPage", -1);
		maxPageNumber = new JetNumber(this, "MaxPageNumber", -1);
		resultBufferSize = new JetNumber(this, "ResultBufferSize", 4);
		excelBufferSize = new JetNumber(this, "ExcelBufferSize", 1);
		rowsPerSheet = new JetNumber(this, "RowsPerSheet", -1);		
		key = new JetNumber(this, "key");
		restrict = new JetNumber(this, "restrict");
		maxRecords = new JetNumber(this, "MaxRecords", -1);
		paraListAuto = new JetBoolean(this ,"ParaListAuto", true);

		addPropertyToGroup("RecordsPerPage", "DataBuffer");
		addPropertyToGroup("MaxPageNumber", "DataBuffer");
		templateName.setEditorType(JetProperty.COMBO_EDITOR);

		addPropertyToGroup("DataDriver", "Others");
		addPropertyToGroup("CompressIfNoRecord", "Others");
		addPropertyToGroup("NoRecordTip", "Others");
		addPropertyToGroup("MaxRecords", "Others");
		addPropertyToGroup("AppletWidth", "Others");
		addPropertyToGroup("AppletHeight", "Others");
		addPropertyToGroup("ZipResult", "Others");
		addPropertyToGroup("ShowSubHeaderFooter", "Others");
		addPropertyToGroup("ParaListAuto", "Others");
		addPropertyToGroup("EmbeddedFonts", "Others");
		dataDriver.setCanChangeByOthers(false);
		recordsPerPage.setCanChangeByOthers(false);
		maxPageNumber.setCanChangeByOthers(false);
		addPropertyToGroup("ResultBufferSize", "ResultBuffer");
		resultBufferSize.setCanChangeByOthers(false);
		removePropertyGroup("GroupLayout");
		removePropertyGroup("Security");
		addPropertyToGroup("ExcelBufferSize", "Excel");
		addPropertyToGroup("RowsPerSheet", "Excel");		
		maxRecords.setTransient(true);

	}

	public boolean isEditable(){
		return editable;
	}

	public void setInt(String property, int value, int fileVersion){
		// Loads the integer-stored properties. A boolean is stored as an int, where any non-zero
		// value means true. The applet sizes are passed through Unit.upgrade along with the file
		// version of the data being read.
		boolean handled = false;
		int id = 0;
		Integer propId = (Integer) propertyIds.get(property);
		if (propId != null)
			id = propId.intValue();
		else
			super.setInt(property, value, fileVersion);
		switch (id)
		{
			case 79 : iNRecordsPerPage = value; handled = true; break;
			case 80 : iNMaxPageNumber = value; handled = true; break;
			case 131 : bNCompressIfNoRecord = value != 0; handled = true; break;
			case 132 : bNZipResult = value != 0; handled = true; break;
			case 133 : bNHorizontal = value != 0; handled = true; break;
			case 134 : bNShowSubHeaderFooter = value != 0; handled = true; break;
			case 135 : iNAppletWidth = Unit.upgrade(value, fileVersion, false); handled = true; break;
			case 136 : iNAppletHeight = Unit.upgrade(value, fileVersion, false); handled = true; break;
			case 137 : iNResultBufferSize = value; handled = true; break;
			case 138 : iNKey = value; handled = true; break;
			case 139 : iNRestrict = value; handled = true; break;
			case 140 : iNMaxRecords = value; handled = true; break;
			case 142 : bNParaListAuto = value != 0; handled = true; break;
			case 147 : iNExcelBufferSize = value; handled = true; break;
			case 150 : iNRowsPerSheet = value; handled = true; break;
		}
		if (!handled)
			super.setInt(property, value, fileVersion);
	}

	public void setPrimUnit(String property, String value){
		// Loads the string properties. rootLabel and ColumnWidthList are handled here, although
		// getPrimProp has no entry for them.
		boolean handled = false;
		int id = 0;
		Integer propId = (Integer) propertyIds.get(property);
		if (propId != null)
			id = propId.intValue();
		else
			super.setPrimUnit(property, value);
		switch (id)
		{
			case 125 : sNCatalogName = value; handled = true; break;
			case 126 : sNDataDriver = value; handled = true; break;
			case 127 : sNNoRecordTip = value; handled = true; break;
			case 128 : sNTplName = value; handled = true; break;
			case 129 : sNGroupID = value; handled = true; break;
			case 130 : sNItemID = value; handled = true; break;
			case 141 : sNTemplate = value; handled = true; break;
			case 146 : sNRootLabel = value; handled = true; break;
			case 153 : sNColWidthList = value; handled = true; break;
		}
		if (!handled)
			super.setPrimUnit(property, value);
	}

	public void setChangeBy(String property, String formula){
		// Only five properties accept a formula here. For each of them, the flag is set, the
		// formula text is kept, and the formula is registered through addPrimByF under the
		// property id. Any other name goes to the superclass.
		boolean handled = false;
		int id = 0;
		Integer propId = (Integer) propertyIds.get(property);
		if (propId != null)
			id = propId.intValue();
		else
			super.setChangeBy(property, formula);
		switch (id)
		{
			case 127 : bFNoRecordTip = true; cFNoRecordTip = formula; handled = true; break;
			case 131 : bFCompressIfNoRecord = true; cFCompressIfNoRecord = formula; handled = true; break;
			case 132 : bFZipResult = true; cFZipResult = formula; handled = true; break;
			case 134 : bFShowSubHeaderFooter = true; cFShowSubHeaderFooter = formula; handled = true; break;
			case 142 : bFParaListAuto = true; cFParaListAuto = formula; handled = true; break;
		}
		if (!handled)
			super.setChangeBy(property, formula);
		else
			addPrimByF(formula, id);
	}

	// Writes the report's own properties; names not yet in the table get the next free id.
	public short writePrim(short nextId, HashVector props, DataOutput output) throws IOException {
		// Writes the properties in a fixed order after the superclass's own. Each name reuses its
		// id if props already holds one; otherwise it takes the current value of next. For
		// example, if the superclass returns 10 and props holds none of these names, CatalogName
		// gets 10 and Template gets 11. The returned next lets the caller continue the numbering.
		short next = super.writePrim(nextId, props, output);
		Short id = (Short) props.get("CatalogName");
		if (id == null) {
			// next++ hands out the current value and then advances, so ids are never reused within
			// one save.
			id = new Short(next++);
			props.put("CatalogName", id);
		}
		WriterTool.writePrimString(id, false, sNCatalogName, null, output);
		id = (Short) props.get("Template");
		if (id == null) {
			id = new Short(next++);
			props.put("Template", id);
		}
		WriterTool.writePrimString(id, false, sNTemplate, null, output);
		id = (Short) props.get("DataDriver");
		if (id == null) {
			id = new Short(next++);
			props.put("DataDriver", id);
		}
		WriterTool.writePrimString(id, false, sNDataDriver, null, output);
		id = (Short) props.get("NoRecordTip");
		if (id == null) {
			id = new Short(next++);
			props.put("NoRecordTip", id);
		}
		// Only the formula-capable properties pass their flag and formula text. The others always
		// write false and null.
		WriterTool.writePrimString(id, bFNoRecordTip, sNNoRecordTip, cFNoRecordTip, output);
		id = (Short) props.get("tplName");
		if (id == null) {
			id = new Short(next++);
			props.put("tplName", id);
		}
		WriterTool.writePrimString(id, false, sNTplName, null, output);
		id = (Short) props.get("groupID");
		if (id == null) {
			id = new Short(next++);
			props.put("groupID", id);
		}
		WriterTool.writePrimString(id, false, sNGroupID, null, output);
		id = (Short) props.get("itemID");
		if (id == null) {
			id = new Short(next++);
			props.put("itemID", id);
		}
		WriterTool.writePrimString(id, false, sNItemID, null, output);
		id = (Short) props.get("rootLabel");
		if (id == null) {
			id = new Short(next++);
			props.put("rootLabel", id);
		}
		WriterTool.writePrimString(id, false, sNRootLabel, null, output);
		id = (Short) props.get("CompressIfNoRecord");
		if (id == null) {
			id = new Short(next++);
			props.put("CompressIfNoRecord", id);
		}
		WriterTool.writePrimBool(id, bFCompressIfNoRecord, bNCompressIfNoRecord, cFCompressIfNoRecord, output);
		id = (Short) props.get("ZipResult");
		if (id == null) {
			id = new Short(next++);
			props.put("ZipResult", id);
		}
		WriterTool.writePrimBool(id, bFZipResult, bNZipResult, cFZipResult, output);
		id = (Short) props.get("Horizontal");
		if (id == null) {
			id = new Short(next++);
			props.put("Horizontal", id);
		}
		WriterTool.writePrimBool(id, false, bNHorizontal, null, output);
		id = (Short) props.get("ShowSubHeaderFooter");
		if (id == null) {
			id = new Short(next++);
			props.put("ShowSubHeaderFooter", id);
		}
		WriterTool.writePrimBool(id, bFShowSubHeaderFooter, bNShowSubHeaderFooter, cFShowSubHeaderFooter, output);
		id = (Short) props.get("AppletWidth");
		if (id == null) {
			id = new Short(next++);
			props.put("AppletWidth", id);
		}
		WriterTool.writePrimUnit(id, false, iNAppletWidth, null, output, 4);
		id = (Short) props.get("AppletHeight");
		if (id == null) {
			id = new Short(next++);
			props.put("AppletHeight", id);
		}
		WriterTool.writePrimUnit(id, false, iNAppletHeight, null, output, 4);
		id = (Short) props.get("RecordsPerPage");
		if (id == null) {
			id = new Short(next++);
			props.put("RecordsPerPage", id);
		}
		WriterTool.writePrimUnit(id, false, iNRecordsPerPage, null, output, 5);
		id = (Short) props.get("MaxPageNumber");
		if (id == null) {
			id = new Short(next++);
			props.put("MaxPageNumber", id);
		}
		WriterTool.writePrimUnit(id, false, iNMaxPageNumber, null, output, 5);
		id = (Short) props.get("ResultBufferSize");
		if (id == null) {
			id = new Short(next++);
			props.put("ResultBufferSize", id);
		}
		WriterTool.writePrimUnit(id, false, iNResultBufferSize, null, output, 5);
		id = (Short) props.get("ExcelBufferSize");
		if (id == null) {
			id = new Short(next++);
			props.put("ExcelBufferSize", id);
		}
		WriterTool.writePrimUnit(id, false, iNExcelBufferSize, null, output, 5);
		id = (Short) props.get("RowsPerSheet");
		if (id == null) {
			id = new Short(next++);
			props.put("RowsPerSheet", id);
		}
		WriterTool.writePrimUnit(id, false, iNRowsPerSheet, null, output, 5);
		id = (Short) props.get("ColumnWidthList");
		if (id == null) {
			id = new Short(next++);
			props.put("ColumnWidthList", id);
		}
		WriterTool.writePrimString(id, false, sNColWidthList, null, output);
		id = (Short) props.get("key");
		if (id == null) {
			id = new Short(next++);
			props.put("key", id);
		}
		WriterTool.writePrimUnit(id, false, iNKey, null, output, 5);
		id = (Short) props.get("restrict");
		if (id == null) {
			id = new Short(next++);
			props.put("restrict", id);
		}
		WriterTool.writePrimUnit(id, false, iNRestrict, null, output, 5);
		id = (Short) props.get("ParaListAuto");
		if (id == null) {
			id = new Short(next++);
			props.put("ParaListAuto", id);
		}
		WriterTool.writePrimBool(id, bFParaListAuto, bNParaListAuto, cFParaListAuto, output);
		return next;
	}

	/**
	 * For this and the following plain getters, the result argument is not used; each returns the
	 * stored plain value.
	 */
	public int getKey(JRObjectResult or) {
		return iNKey;
	}

  public int getRestrict(JRObjectResult or) {
      return iNRestrict;
  }
	public int getMaxRecords(JRObjectResult or){
		return iNMaxRecords;
	}

	public int getAppletWidth(JRObjectResult _theResult){
		return iNAppletWidth;
	}

	public int getAppletHeight(JRObjectResult _theResult){
		return iNAppletHeight;
	}

	public String getGroupID(JRObjectResult _theResult){
		return sNGroupID;
	}

	public String getItemID(JRObjectResult _theResult){
		return sNItemID;
	}

	public String getRootLabel(JRObjectResult _theResult){
		return sNRootLabel;
	}
	public String getTplName(JRObjectResult _theResult){
		return sNTplName;
	}

	public boolean getCompressIfNoRecord(JRObjectResult _theResult){
		// Without a formula this returns the stored value. With one, the formula is evaluated
		// through the result, and the stored value is passed as the fallback.
		if(! bFCompressIfNoRecord)
			return bNCompressIfNoRecord;
		return _theResult.getBoolean(cFCompressIfNoRecord, bNCompressIfNoRecord);
	}
	/**
	 * This variant evaluates the formula against a given record instead of only the result.
	 */
	public boolean getCompressIfNoRecord(JRObjectResult _theResult, Record rec){
		if(! bFCompressIfNoRecord)
			return bNCompressIfNoRecord;
		return _theResult.getBoolean(cFCompressIfNoRecord, rec, bNCompressIfNoRecord);
	}
	public boolean getZipResult(JRObjectResult _theResult){
		if(! bFZipResult)
			return bNZipResult;
		return _theResult.getBoolean(cFZipResult, bNZipResult);
	}
	public boolean getZipResult(JRObjectResult _theResult, Record rec){
		if(! bFZipResult)
			return bNZipResult;
		return _theResult.getBoolean(cFZipResult, rec, bNZipResult);
	}
	public boolean getHorizontal(JRObjectResult _theResult){
		return bNHorizontal;
	}

	public boolean getShowSubHeaderFooter(JRObjectResult _theResult){
		if(! bFShowSubHeaderFooter)
			return bNShowSubHeaderFooter;
		return _theResult.getBoolean(cFShowSubHeaderFooter, bNShowSubHeaderFooter);
	}
	public boolean getShowSubHeaderFooter(JRObjectResult _theResult, Record rec){
		if(! bFShowSubHeaderFooter)
			return bNShowSubHeaderFooter;
		return _theResult.getBoolean(cFShowSubHeaderFooter, rec, bNShowSubHeaderFooter);
	}

	public int getRecordsPerPage(JRObjectResult _theResult){
		return iNRecordsPerPage;
	}

	public int getMaxPageNumber(JRObjectResult _theResult){
		return iNMaxPageNumber;
	}

	public int getResultBufferSize(JRObjectResult _theResult) {
		return iNResultBufferSize;
	}

	public int getExcelBufferSize(JRObjectResult _theResult){
		return iNExcelBufferSize;
	}
	public int getRowsPerSheet(JRObjectResult _theResult){
		return iNRowsPerSheet;
	}	


	public String getColWidthList(JRObjectResult _theResult){
	  return sNColWidthList;
	}

	public String getCatalogName(JRObjectResult _theResult){
		return sNCatalogName;
	}

	public String getTemplate(JRObjectResult _theResult){
		return sNTemplate;
	}

	public String getDataDriver(JRObjectResult _theResult){
		return sNDataDriver;
	}

	public String getNoRecordTip(JRObjectResult _theResult){
		// Returns the plain tip unless a formula drives it. In that case the formula's string is
		// evaluated with the plain tip as the fallback.
		if(! bFNoRecordTip)
			return sNNoRecordTip;
		return  _theResult.getString(cFNoRecordTip, sNNoRecordTip);
	}

	public String getNoRecordTip(JRObjectResult _theResult, Record rec){
		if(! bFNoRecordTip)
			return sNNoRecordTip;
		return  _theResult.getString(cFNoRecordTip, rec, sNNoRecordTip);
	}

	public boolean getParaListAuto(JRObjectResult _theResult){
		if(! bFParaListAuto)
			return bNParaListAuto;
		return _theResult.getBoolean(cFParaListAuto, bNParaListAuto);
	}

	public boolean getParaListAuto(JRObjectResult _theResult, Record rec){
		if(! bFParaListAuto)
			return bNParaListAuto;
		return _theResult.getBoolean(cFParaListAuto, rec, bNParaListAuto);
	}

	public void free(){
		// The count never drops below zero. Memory is cleared only for a panel that is neither
		// standalone nor cached and has no references left. For example, after two calls to refer,
		// the first free leaves a count of 1 and the second clears the panel.
		if (refCount > 0)
			refCount--;
		if (!standAlone && !cached && refCount == 0 )
			clearMem();
	}

	public boolean isCached(){
		return cached;
	}
	public void clearMem()
	{
		// Empties the naming table, then calls delete on every object that the tree iterator
		// returns for this panel.
		namingTable.clear();
		TreeIterater iter = new TreeIterater(this, true);
		JetObject obj;
		while ((obj = (JetObject) iter.next()) != null)
			obj.delete();
	}
	// Keys derived from the report's instance name and the user id, checked against iNKey and iNRestrict.
	private final int[] computeKeys(boolean isdcn) {
		// Builds three int sums from the characters of the instance name. key[0] uses one of two
		// multipliers, chosen by isdcn. key[1] mixes each name character with each character of
		// the user id, and stays 0 when that id is null. key[2] mixes each name character with a
		// fixed string. The sums wrap on overflow as Java int arithmetic does. An empty instance
		// name gives 0 in all three. For example, name "A" (65) with isdcn false gives key[0] = 65
		// × 987654321, which wraps to -226978575.
		String catalog = getInstName();
		int key[] = new int[3];
		key[0] = 0;
		key[1] = 0;
		int ik = (isdcn) ? 1234567890 : 987654321;
		int rk = 237523281;
		String keyStrKey = ReportEnv.getuid();
		String keyStrRestrict = "examplesoft";
		int len = catalog.length();
		for (int i = 0; i < len; i++) {
			key[0] += ((int) catalog.charAt(i)) * ik;
			char cc = catalog.charAt(i);
			if (keyStrKey != null ) {
				for (int j = 0; j < keyStrKey.length(); j++) {
					char cn = keyStrKey.charAt(j);
					key[1] += (key[1] + cc + cn) * cc * cn * rk;
				}
			}
			for (int j = 0; j < keyStrRestrict.length(); j++) {
				char cn = keyStrRestrict.charAt(j);
				key[2] += (key[2] + cc + cn) * cc * cn * rk;
			}
		}
		return key;
	}
	/**
	 * True when the stored key is the one an evaluation edition saves (see beforeSave).
	 */
	public boolean ie(){
		// Compares the stored key with the variant built when isdcn is true, which is the one
		// beforeSave stamps in an evaluation environment.
		return computeKeys(true)[0] == iNKey;
	}
	public boolean keyMismatch(){
		// Uses the variant built when isdcn is false, so a key stamped in an evaluation
		// environment counts as a mismatch here unless the two values happen to be equal.
		int key[] = computeKeys(false);

		return !(key[0] == iNKey);
	}
	public boolean restrictMismatch(){
		int key[] = computeKeys(false);
		return !(key[1] == iNRestrict);
	}

	public boolean keyMatchesRestrictMismatch(){
		int key[] = computeKeys(false);
		// True only when the key matches but the stored restrict value equals neither the user-id
		// sum nor the fixed-string sum.
		if((key[0] == iNKey) && (key[1] != iNRestrict) && (key[2] != iNRestrict))
			return true;
		return false;
	}

	public JetRptPagePanel getPage(){ return page; }
	/**
	 * Appends straight to childObjects instead of going through add, so unlike add it does not set
	 * the page's orientation.
	 */
	public void setPage(JetRptPagePanel pg)
    {
		page = pg;
		childObjects.addElement(page);
	}
	public JetRptDataSource getDataSource(){ return dataSource; }
	/**
	 * The old data source is detached through remove. The new one is attached through add, which
	 * moves it to child index 0. Then every detail panel's data source property is pointed at the
	 * new data source.
	 */
	public void setDataSource(JetRptDataSource dataSrc){
		if(dataSource != null)
			remove(dataSource);
		dataSource = dataSrc;
		add(dataSource);
		Vector children = new Vector();
		this.getDetails(children);
		int size = children.size();
		for(int i=0; i<size; i++){
			JetRptDetailPanel detailPanel = (JetRptDetailPanel)children.elementAt(i);
			detailPanel.dataSource.set(dataSrc);
		}
	}
	public boolean isBundled(){
		return getDataSource().isBundled();
	}
    /**
     * Attachables only get their reference and parent set and are kept out of the child list. A
     * page takes its orientation from bNHorizontal. A data source is moved to the front of the
     * children. Adding a template object marks the data stream for rebuilding.
     */
    public JetObject add(JetObject obj)
    {
      if (obj instanceof JetAttachable)
      {
        JetAttachable a = (JetAttachable) obj;
        attachables.addElement(a);
        a.setRefObj(this);
        obj.setParent(this);
        return obj;
      }
      JetObject result = super.add(obj);
      if (obj instanceof JetRptPagePanel)
      {
        page = (JetRptPagePanel) obj;
        page.setOrientation(bNHorizontal);
      }
      else if (obj instanceof JetRptDataSource)
      {
        dataSource = (JetRptDataSource) obj;
        Vector v = getChildren();
        v.removeElement(result);
        v.insertElementAt(result, 0);
      }
      //for template objects
      if (obj instanceof JRObjectTemplate) {
		try {
		// With RECREATE_DATASTREAM, setLevel only sets a bit and never prepares the data source,
		// so the ignored exception does not come from that step.
		setLevel(JetRptReportPanel.RECREATE_DATASTREAM);
		}catch(UserException ue){}
	}
	// A horizontal report gets width edit flag 2 and height flag 0 on each section; a vertical
	// report gets the reverse.
	if (editable && obj instanceof JetRptSection) {
        ((JetRptSection) obj).width.setEditFlag(horizontal.get() ? 2 : 0);
        ((JetRptSection) obj).height.setEditFlag(horizontal.get() ? 0 : 2);
	}
      return result;
    }
	public JetObject remove(JetObject obj)
    {
      // The parent is cleared before anything else. This does not reset the page or dataSource
      // fields, so setDataSource reassigns its field itself right after calling remove.
      obj.setParent(null);
      if (obj instanceof JetAttachable)
      {
        JetAttachable a = (JetAttachable) obj;
        attachables.removeElement(a);
        a.setRefObj(null);
      }
      else
        childObjects.removeElement(obj);
	//for template objects
	 if (obj instanceof JRObjectTemplate) {
	 	try {
		setLevel(JetRptReportPanel.RECREATE_DATASTREAM);
		}catch(UserException ue){}
	}
	return obj;
	}
	public Vector getJetGuidelines()
    {
      return attachables;
    }
	// the instance name prefix
	public String getInstancePrefix(){
		return "Report";
	}
    public String getPrefix(){
      return JResource.getLabel("Report");
    }
    public JetRptTOC getTOC()
    {
    	// Returns the first TOC child or null. afterInit relies on the null result to decide
    	// whether to insert one.
    	Vector children = getChildren();
    	for (int i = 0; i < children.size(); i++)
      	{
        	Object obj = children.elementAt(i);
        	if (obj instanceof JetRptTOC)
          		return (JetRptTOC) obj;
      	}
      	return null;
    }
    public JetRptTable getTable()
    {
    	Vector children = getChildren();
    	for (int i = 0; i < children.size(); i++)
      	{
        	Object obj = children.elementAt(i);
        	if (obj instanceof JetRptTable)
          		return (JetRptTable) obj;
      	}
      	return null;
    }
	public void beforeSave(){
		// Stamps the key pair for the current environment. The editors are updated only if
		// setEditable created them, but the plain fields are always updated, so writePrim saves
		// the new values. Only the user-id sum is stored as the restrict value.
		int key[] = null;
		if(ReportEnv.isEvaluation()){
			key = computeKeys(true);

		}else{
			key = computeKeys(false);
		}
		if(this.key != null)
			this.key.set(key[0]);
		if(this.restrict != null)
			this.restrict.set(key[1]);
		iNKey = key[0];
		iNRestrict = key[1];

		// Brings the sort parameters up to date with the data source before they are saved.
		refreshSortParameters();
	}
    public JetRptReportPanel dupWithoutGroup(){
   		// Copies the report without its group and detail panels. The report itself and its page
   		// are copied with dup, and the page's other children and the report's other children are
   		// deep-copied, all keeping their instance names. oldAndNew maps each original to its copy.
   		// Geometry objects are left until last, so their top and bottom attachments can be
   		// remapped to the copies.
   		JetRptReportPanel newReport = (JetRptReportPanel)this.dup();
   		newReport.namingCount = (Hashtable)namingCount.clone();
   		newReport.setInstName(getInstName());
   		JetObject newPage = null;
    	JetObject newObj = null;
    	JetObject pageObj = null;
    	JetObject obj = null;
    	JetObject attach = null;
    	JetObject deepDup  = null;
		Hashtable oldAndNew = new Hashtable();

		Vector children = this.childObjects;
		Vector attachables = new Vector();
		for(int i=0, size = children.size(); i< size; ++i){
			obj = (JetObject)children.elementAt(i);
			if(obj instanceof JetRptPagePanel){
				newObj = obj.dup();
				newObj.setInstName(obj.getInstName());
				newReport.add(newObj);
				oldAndNew.put(obj, newObj);
				Vector pageChildren = ((JetRptPagePanel)obj).getChildren();
				for(int j=0, pageSize = pageChildren.size(); j<pageSize; ++j){
					pageObj = (JetObject)pageChildren.elementAt(j);
					if (pageObj instanceof JetRptGroupPanel || pageObj instanceof JetRptDetailPanel){
						continue;
					}
					deepDup = pageObj.deepDup();
					deepDup.setInstName(pageObj.getInstName());
					((JetRptPagePanel)oldAndNew.get(obj)).add(deepDup);
					oldAndNew.put(pageObj, deepDup);
				}
			}else if (obj instanceof JetRptGeometryObject){
				attachables.addElement(obj);
			}else{
				newObj = obj.deepDup();
				newObj.setInstName(obj.getInstName());
				newReport.add(newObj);
				oldAndNew.put(obj, newObj);
			}
		}
		// Walks the deferred geometry objects from last to first. An object is dropped when its
		// top or bottom attachment was not copied, for example when it is attached to a skipped
		// group panel.
		for(int i=0,size = attachables.size(); --size>=0; ){
			obj = (JetObject)attachables.elementAt(size);
			JetObject top = (JetObject)oldAndNew.get(((JetRptGeometryObject)obj).oNTopAttach);
			JetObject bottom = (JetObject)oldAndNew.get(((JetRptGeometryObject)obj).oNBottomAttach);
			if(top == null || bottom == null)
				continue;
			newObj = obj.deepDup();
			newObj.setInstName(obj.getInstName());
			((JetRptGeometryObject)newObj).oNTopAttach = top;
			((JetRptGeometryObject)newObj).oNBottomAttach = bottom;
			newReport.add(newObj);
		}

    	return newReport;
    }
    public Hashtable getAllGroups() {
      return groupPanelsByName;
    }
    public void setPath(String path){
    	this.filePath = path;
    }

	public String getPath(){
		// A path set explicitly wins. Otherwise the universe's file path is used, which needs a
		// data source with a universe.
		if(filePath == null){
			return getDataSource().getUniverse().getFilePath();
		} else {
			return filePath;
		}
	}
	public void setLevel(int l)
        throws UserException
    {

		// The test uses ==, so only a call with exactly RELOAD_DATASOURCE prepares the data source
		// and notifies the listeners. A combined value only sets bits.
		if (l == RELOAD_DATASOURCE){
			if (dataSource != null)
				dataSource.prepareDataSource();

			for(int i=0; i<changeListeners.size(); i++){
				JReportChangeListener listener = (JReportChangeListener)changeListeners.elementAt(i);
				listener.reportChanged(this);
			}
		}

		setLevelWithoutNotify(l);
	}
	public void setLevelWithoutNotify(int l){
		// Bits only build up until clearLevel runs. For example, level 2 followed by setLevel(1)
		// gives 3.
		level |= l;
	}
	public int getLevel()
	{
      return level;
	}
    public void clearLevel()
    {
      level = 0;
    }
    public void refer(){
    	refCount++;
    }
	public void show(boolean flag){
	}

	/**
	 * To get sortable parameters from parameter setting panel.
	 */
	public Vector getSortParameters() {
		// Returns a copy, so the caller can change the list without affecting the stored
		// parameters.
		refreshSortParameters();
		return (Vector) sortParameters.get().clone();
	}

	/**
	 * To set sortable parameters to be displayed in parameter setting panel.
	 */
	public void setSortParameters(Vector sortParameters) {
		this.sortParameters.set(sortParameters);
	}


	/**
	 * Brings the sort parameters in line with the data source's current parameters.
	 */
	private void refreshSortParameters() {
		// Works on copies, so entries can be removed during the scan. Stored names whose
		// upper-cased form is no longer a parameter key are dropped. The kept names are rebuilt in
		// their old order, and any parameter not yet listed is appended in Hashtable enumeration
		// order, which is not fixed. Failures are logged and leave the list as far as it got.
		if (dataSource != null) {
			try {
				Hashtable parameters = dataSource.prepareParameter();
				if (parameters != null) {
					Vector existedParameters = sortParameters.get();
					if (sortParameters.get().size() != 0) {
						//remove deleted parameters and parameters which are
						//already in the list
						existedParameters = (Vector) existedParameters.clone();
						parameters = (Hashtable) parameters.clone();
						for (int i = existedParameters.size() - 1; i >= 0; i--) {
							Object key = existedParameters.elementAt(i);
							if (parameters.get(((String) key).toUpperCase()) == null) {
								existedParameters.removeElementAt(i);
							} else {
								parameters.remove(key);
							}
						}
						sortParameters.clear();
						//insert the remain parameters in sort parameter list
						for (int i = 0; i < existedParameters.size(); i++) {
							addSortParameter((String) existedParameters
									.elementAt(i));
						}
					}
					for (Enumeration enu = parameters.keys(); enu.hasMoreElements();) {
						addSortParameter(((ParamDesc) parameters
								.get(enu.nextElement())).getName());
					}
				}
			} catch (Exception e) {
				if (logger.isErrorEnabled())
					logger.error("", e);
			}
		}
	}

	public void addSortParameter(String parameterName) {
		// Duplicates are detected by exact string equality, so the same name in a different case
		// counts as new.
		if (sortParameters.get().indexOf(parameterName) == -1) {
			sortParameters.add(parameterName);
		}
	}

	public void addChangeListener(JReportChangeListener listener)
	{
		changeListeners.addElement(listener);
	}
	public void removeChangeListener(JReportChangeListener listener)
	{
		changeListeners.removeElement(listener);
	}

  /**
   * Return a list of the query components of all sections.
   */
	public Vector getQueryCompnents(){
		// The order follows getSections, and each section's components keep their own order.
		Vector queryComps = new Vector();
		Vector secs = getSections();
		for(int s=0, b = secs.size(); s<b; ++s){
			Vector comps = ((JetRptSection)secs.elementAt(s)).getQueryCompoents();
			for(int c=0, e=comps.size(); c<e; ++c){
				queryComps.addElement(comps.elementAt(c));
			}
		}
		return queryComps;
	}
	public void setStandAlone(boolean standAlone){
		this.standAlone = standAlone;
	}
	public boolean isStandAlone(){
		return standAlone;
	}
	public void setCached(boolean cached){
		this.cached = cached;
	}

	/**
	 * Sets the parameters passed in from outside the report.
	 */
	public void setParamOuter(Hashtable params){
		outerParams = params;
	}

	public void setNamingTable(Hashtable namingTable)
	{
		this.namingTable = namingTable;
	}
	public Hashtable getNamingTable()
	{
		return namingTable;
	}
	public void setNamingCount(Hashtable namingCount)
	{
		this.namingCount = namingCount;
	}
	public Hashtable getNamingCount()
	{
		if (namingCount == null)
			namingCount = new Hashtable();
		return namingCount;
	}

	public void removeParameter(String paramName){
		sortParameters.remove(paramName);
	}

	public Vector getGroupPanels(){
		// Follows a single chain. When a group panel is found, the walk switches to that panel's
		// children and drops the remaining siblings. For example, page [G1 containing G2, G3]
		// gives [G1, G2], while getParallelGroupPanels gives [G1, G2, G3].
		Vector groupPanels = new Vector();
		Enumeration enu = page.getChildren().elements();
		while(enu.hasMoreElements()){
			Object obj = enu.nextElement();
			if(obj instanceof JetRptGroupPanel){
				groupPanels.addElement(obj);
				enu = ((JetRptGroupPanel)obj).getChildren().elements();
			}
		}
		return groupPanels;
	}

	public Vector getBodyObjects(){
		// Only the report's direct children are checked.
		Vector bodyObjects = new Vector();
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++){
			Object child = children.elementAt(i);
			if (child instanceof JetRptGeometryObject)
				bodyObjects.addElement(child);
		}
		return bodyObjects;
	}

	public Vector getGroupSecsVec(){
		// Keeps only group headers and footers, in getSections order.
		Vector groupSecs = new Vector();
		Vector secs = getSections();
		int size = secs.size();
		for (int i = 0; i < size; i++){
			Object sec = secs.elementAt(i);
			if (sec instanceof JetRptGroupFooterPanel || sec instanceof JetRptGroupHeaderPanel)
				groupSecs.addElement(sec);
		}
		return groupSecs;
	}

	public boolean hasComplexObject(){
		// Only the direct children of each section are checked, so a chart or crosstab nested
		// deeper is not found.
		Vector secs = getSections();
		for (int i = 0; i < secs.size(); i++){
			Vector children = ((JetRptSection)secs.elementAt(i)).getChildren();
			for (int j = 0; j < children.size(); j++){
				JetObject obj = (JetObject)children.elementAt(j);
				if (obj instanceof JetRptChartPlatform || obj instanceof JetRptCTCrossTab)
					return true;
			}
		}
		return false;
	}

	// Writes the sorted parameter descriptions to the given file; false if there are no parameters.
	public boolean saveParamDesc(String fileName) throws IOException, UserException {
		// Writes the parameters in getSortParameters order, matching names in upper case. Each
		// parameter takes four lines: name, prompt text, type and value. Sort entries without a
		// matching parameter are skipped.
		Hashtable parameters = dataSource.prepareParameter();
		if (parameters != null && parameters.size() != 0){
			FileOutputStream stream = new FileOutputStream(fileName);
			PrintWriter writer = new PrintWriter(stream);
			Vector sortParams = getSortParameters();
			Vector descs = new Vector();
			for (int i = 0; i < sortParams.size(); i++){
				String name = ((String)sortParams.get(i)).toUpperCase();
				if (parameters.containsKey(name))
					descs.add(parameters.get(name));
			}
			for (int i = 0; i < descs.size(); i++){
				ParamDesc desc = (ParamDesc)descs.get(i);
				writer.println("Name:" + desc.name);
				writer.println("PromptText:" + desc.promptText);
				writer.println("Type:" + desc.type);
				writer.println("Value:" + desc.value);
			}
			writer.close();
			stream.close();
			return true;
		}
		return false;
	}

	public static JetRptReportPanel getReportPanel(JetObject obj){
		// Starts the walk at obj itself, so a report passed in is returned as it is. The walk
		// stops at the nearest enclosing report; if none is found, including when obj is null, it
		// returns null.
		for (JetObject parent = obj; parent != null; parent = (JetObject)parent.getParent()){
			if (parent instanceof JetRptReportPanel){
				obj = parent;
				break;
			}
		}
		if (!(obj instanceof JetRptReportPanel))
			return null;
		return (JetRptReportPanel)obj;
	}

	public void setVersion(int version) {
	this.version = version;
   }

	 public int getVersion() {
	return version;
   }
	
	public int getRefCount() {
	return refCount;
	}
	
	public boolean isHDS(){
		// Looks up the queriable by the data source's source and query names. The result is true
		// only when that queriable is a hierarchical data source; a null lookup gives false.
		String sourceName = dataSource.sNSourceName;
		String qryName = dataSource.sNQueryName;
		JetUUniverse universe = dataSource.getUniverse();
		boolean isHDS = false;
		JetUQueriable queryable = universe.getQueriableByResourceName(sourceName,qryName);
		if(queryable != null && queryable instanceof JetUHierDataSource){
			isHDS = true;
		}
		return isHDS;
	}
}
