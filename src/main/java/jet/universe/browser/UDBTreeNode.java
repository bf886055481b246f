/*
 * Wraps universe model objects as browser tree nodes and picks each node's icon, label and item
 * type from static tables indexed by the ITEM_ constants. The object constructor classifies its
 * model object with getTagIdByObject and flags formulas that failed to parse or queries that
 * failed to resolve. The int constructors build fixed header nodes, and the folder constructor
 * builds editable grouping nodes. Folder flags drive the sub-node walkers, which either flatten
 * the tree through folders to reach content nodes or gather only the folders.
 */
package jet.universe.browser;

import guitools.tree.SimpleTreeNode;

import java.awt.Image;
import java.util.Vector;

import jet.JResource;
import jet.universe.JetUAcl;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUConnection;
import jet.universe.JetUDBFolder;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUFldQueryField;
import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUHDSField;
import jet.universe.JetUHDSTable;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUParameter;
import jet.universe.JetUProcField;
import jet.universe.JetUProcedure;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSummary;
import jet.universe.JetUTableView;
import jet.universe.JetUUDSField;
import jet.universe.JetUUserDataSource;
import jet.universe.JetUWherePortion;

public class UDBTreeNode extends SimpleTreeNode {

    /**
     * The wrapped model object. It stays null for header nodes and for folder nodes, whose folder
     * object goes only to the superclass, so getObject returns null for them.
     */
    JetUDBTreeNode object=null;

    /**
     * One of the ITEM_ constants and the index into itemIcons and itemLabels; on a folder node it
     * holds the folder's content type rather than ITEM_FOLDER.
     */
    int itemType=0;

    /**
     * Set only by the folder constructor; the sub-node walkers use it to tell grouping nodes from
     * content nodes.
     */
    boolean folder=false;
    /**
     * True for nodes built by the int constructors, which carry a label but no model object.
     */
    boolean header=false;
    /**
     * Computed once at construction by isInvalid.
     */
    boolean invalid=false;

    /**
     * Item types run from 0 to 26 and index both static arrays, which are sized 27, so a new type
     * needs a slot in each array.
     */
    public final static int ITEM_NONE=0;
    public final static int ITEM_CONNECTION=1;
    public final static int ITEM_TABLE=2;
    public final static int ITEM_VIEW=3;
    public final static int ITEM_ALIAS=4;
    public final static int ITEM_SYNONYM=5;
    public final static int ITEM_PROCEDURE=6;
    public final static int ITEM_SQL=7;
    public final static int ITEM_USERDATASOURCE=8;
    public final static int ITEM_QUERY=9;
    public final static int ITEM_FIELD=10;
    public final static int ITEM_COMPCOLUMN=11;
    public final static int ITEM_FORMULA=12;
    public final static int ITEM_SUMMARY=13;
    public final static int ITEM_PARAMETER=14;
    public final static int ITEM_WHEREPORTION=15;
    public final static int ITEM_FAKE_TABLE=16;
    public final static int ITEM_HIERDATASOURCE = 17;
    public final static int ITEM_HDSROOT = 18;
    public final static int ITEM_HDSTABLE = 19;
    public final static int ITEM_HDSFIELD = 20;
    public final static int ITEM_DATASOURCE = 21;
    public final static int ITEM_FOLDER = 22;
    public final static int ITEM_SECURITYCONTROLLER = 23;
    public final static int ITEM_SECURITYENTRY = 24;
    public final static int ITEM_SPECFIELD = 25;
    public final static int ITEM_USERNAME = 26;

    public static Image[] itemIcons;

    public static String[] itemLabels;

    static {
	//initialize item icons
	Image[] imgs = new Image[27];
	// ITEM_NONE has no icon, so a node of that type gets a null image.
	imgs[ITEM_NONE]=null;
	imgs[ITEM_CONNECTION]= JResource.getImage("Connection");
	imgs[ITEM_TABLE]= JResource.getImage("Table");
	imgs[ITEM_VIEW]= JResource.getImage("View");
	imgs[ITEM_ALIAS]= JResource.getImage("Alias");
	imgs[ITEM_SYNONYM]= JResource.getImage("Synonym");
	imgs[ITEM_PROCEDURE]= JResource.getImage("Procedure");
	imgs[ITEM_SQL]= JResource.getImage("SQL");
	imgs[ITEM_USERDATASOURCE]= JResource.getImage("UserDataSource");
	imgs[ITEM_QUERY]= JResource.getImage("Query");
	imgs[ITEM_FIELD]= JResource.getImage("Field");
	imgs[ITEM_COMPCOLUMN]= JResource.getImage("CompCloumn");
	imgs[ITEM_FORMULA]= JResource.getImage("Formula");
	imgs[ITEM_SUMMARY]= JResource.getImage("Summary");
	imgs[ITEM_PARAMETER]= JResource.getImage("Parameter");
	imgs[ITEM_WHEREPORTION]= JResource.getImage("WherePortion");
	// Fake tables reuse the table icon, just as data sources reuse the connection icon and both
	// security types share one icon below.
	imgs[ITEM_FAKE_TABLE]= JResource.getImage("Table");
	imgs[ITEM_HIERDATASOURCE] =  JResource.getImage("HierDataSource");
	imgs[ITEM_HDSROOT] = JResource.getImage("HDSRoot");
	imgs[ITEM_HDSTABLE] = JResource.getImage("HDSTable");
	imgs[ITEM_HDSFIELD] = JResource.getImage("HDSField");
	// Slots 21 to 26 are written as literals that equal ITEM_DATASOURCE through ITEM_USERNAME, so
	// renumbering those constants means updating these lines and the matching labels.
	imgs[21] = JResource.getImage("Connection");
	imgs[22] = JResource.getImage("DocFolder");
	imgs[23] =JResource.getImage("Security");
	imgs[24] =JResource.getImage("Security");
	imgs[25] =JResource.getImage("SpecialField");
	imgs[26] = JResource.getImage("UserName");
	itemIcons = imgs ;

	//initialize item labels
	String[] labels = new String[27];
	labels[ITEM_NONE]="";
	labels[ITEM_CONNECTION]=JResource.getMenuLabel("ConTree");
	labels[ITEM_TABLE]=JResource.getMenuLabel("TableTree");
	labels[ITEM_VIEW]=JResource.getMenuLabel("ViewTree");
	labels[ITEM_ALIAS]=JResource.getMenuLabel("AliasTree");
	labels[ITEM_SYNONYM]=JResource.getMenuLabel("SynonymTree");
	labels[ITEM_PROCEDURE]=JResource.getMenuLabel("ProcedureTree");
	labels[ITEM_SQL]=JResource.getMenuLabel("SQLTree");
	labels[ITEM_USERDATASOURCE]=JResource.getMenuLabel("DataSourceTag");
	labels[ITEM_QUERY]=JResource.getMenuLabel("QueryTree");
	// Fields and fake tables get an empty label, as ITEM_NONE does.
	labels[ITEM_FIELD]= "";
	labels[ITEM_COMPCOLUMN]=JResource.getMenuLabel("CompColTree");
	labels[ITEM_FORMULA]=JResource.getMenuLabel("FormulaTree");
	labels[ITEM_SUMMARY]=JResource.getMenuLabel("SummaryTree");
	labels[ITEM_PARAMETER]=JResource.getMenuLabel("ParamTree");
	labels[ITEM_WHEREPORTION]=JResource.getMenuLabel("WherePortionTree");
	labels[ITEM_FAKE_TABLE] = "";
	labels[ITEM_HIERDATASOURCE] = JResource.getMenuLabel("HierDataSourceTag");
	labels[ITEM_HDSROOT] = JResource.getMenuLabel("HDSRootTag");
	labels[ITEM_HDSTABLE] = JResource.getMenuLabel("HDSTableTag");
	labels[ITEM_HDSFIELD] =JResource.getMenuLabel("HDSFldTag");
	labels[ITEM_DATASOURCE] =JResource.getMenuLabel( "DSTag");
	labels[ITEM_FOLDER]= JResource.getMenuLabel("FolderTag");
	labels[ITEM_SECURITYCONTROLLER] =JResource.getMenuLabel("SecurityControllerTag");
	labels[ITEM_SECURITYENTRY] =JResource.getMenuLabel("SecurityEntryTag");
	labels[ITEM_SPECFIELD] =JResource.getMenuLabel("SpecFieldsTag");
	labels[ITEM_USERNAME] = JResource.getMenuLabel("UserNameTag");
	itemLabels = labels ;

    }

    /**
     * Returns "Table" or "View" for those two types and an empty string for every other type,
     * including aliases and synonyms.
     */
    public String getTypeName() {
	String type = "";

	switch(itemType) {
	    case ITEM_TABLE:
		type = "Table";
		break;
	    case ITEM_VIEW:
		type = "View";
		break;
	}
	return type;
    }

    /**
     * Tests run in order and the first match returns, so an object that passes several instanceof
     * checks gets the earliest tag; for example, JetUDatabase is tested before JetUConnection. A
     * null object matches none and yields ITEM_NONE.
     */
    static public int getTagIdByObject(JetUDBTreeNode object){
	if(object instanceof JetUDatabase)
	    return ITEM_DATASOURCE;
	if(object instanceof JetUConnection)
	    return ITEM_CONNECTION;
	// A table view whose four kind flags are all false returns ITEM_NONE here without reaching the
	// later checks.
	if(object instanceof jet.universe.JetUTableView){
	    if(((JetUTableView)object).isTable())
		return ITEM_TABLE;
	    if(((JetUTableView)object).isView())
		return ITEM_VIEW;
	    if(((JetUTableView)object).isAlias())
		return ITEM_ALIAS;
	    if(((JetUTableView)object).isSynonym())
		return ITEM_SYNONYM;
	    return ITEM_NONE;
	}
	if(object instanceof jet.universe.JetUProcedure){
	    return ITEM_PROCEDURE;
	}
	if(object instanceof jet.universe.JetUFileQuery){
	    return ITEM_SQL;
	}
	if(object instanceof jet.universe.JetUUserDataSource){
	    return ITEM_USERDATASOURCE;
	}

        if(object instanceof jet.universe.JetUQuery){
	    return ITEM_QUERY;
	}
	// All plain field kinds share ITEM_FIELD, as does the formula query field just below.
	if( (object instanceof jet.universe.JetUField)|
            (object instanceof jet.universe.JetUFldQueryField)|
            (object instanceof jet.universe.JetUFileQueryField)|
            (object instanceof jet.universe.JetUProcField)|
            (object instanceof jet.universe.JetUUDSField) )
	    return ITEM_FIELD;
    if(object instanceof jet.universe.JetUFmlQueryField)
        return ITEM_FIELD;
	if(object instanceof jet.universe.JetUCompColQueryField)
	    return ITEM_COMPCOLUMN;
	// The summary test comes before the formula test, so a summary that is also a formula still
	// gets ITEM_SUMMARY.
	if(object instanceof jet.universe.JetUSummary)
	    return ITEM_SUMMARY;
	if(object instanceof jet.universe.JetUFormula)
	    return ITEM_FORMULA;
	if(object instanceof jet.universe.JetUParameter)
	    return ITEM_PARAMETER;
	if(object instanceof jet.universe.JetUWherePortion)
	    return ITEM_WHEREPORTION;
	if(object instanceof JetUHDSField)
	    return ITEM_HDSFIELD;
	// A hierarchical data source maps to ITEM_HDSROOT. ITEM_HIERDATASOURCE, ITEM_FAKE_TABLE,
	// ITEM_FOLDER, ITEM_SECURITYCONTROLLER, ITEM_SPECFIELD and ITEM_USERNAME are never returned
	// here and reach nodes only through the other constructors.
	if(object instanceof JetUHierDataSource)
	    return ITEM_HDSROOT;
	if(object instanceof JetUHDSTable)
	    return ITEM_HDSTABLE;
	if(object instanceof JetUAcl)
	    return ITEM_SECURITYENTRY;

	return ITEM_NONE;
    }

  /**
   * Flattens the subtree depth-first: it descends into folder nodes but leaves them out, and it
   * stops at each non-folder node without visiting that node's children. Example: children [A, F1
   * holding B and F2 holding C, D] give [A, B, C, D]. A null child list gives an empty vector.
   */
  public Vector getAllNoFolderSubNodes(){
	Vector allNodes=new Vector();
    Vector subNodes=getSubNodes();
    if(subNodes!=null){
            getAllNoFolderSubNodes(subNodes,allNodes);
    }
    return allNodes;

  }

  /**
   * Appends to allNodes in place; every element of curSubNodes must be a UDBTreeNode or the cast
   * fails.
   */
  public void getAllNoFolderSubNodes(Vector curSubNodes,Vector allNodes){
        int nobjs=curSubNodes.size();
    UDBTreeNode dObj=null;
    for(int i=0;i<nobjs;i++){
      dObj=(UDBTreeNode)curSubNodes.elementAt(i);
      if(!dObj.folder){
        allNodes.addElement(dObj);
      }else
        getAllNoFolderSubNodes(dObj.getSubNodes(),allNodes);
    }
  }

    /**
     * Only formulas that did not parse and queries that did not resolve count as invalid; every
     * other object, including null, is valid.
     */
    public static boolean isInvalid(JetUDBTreeNode ob){
	if(ob instanceof JetUFormula)
	  return !((JetUFormula)ob).isParsedOK();
        if(ob instanceof JetUQuery)
          return !(((JetUQuery)ob).isResolvedOK());
	return false;
  }

    /**
     * Header node whose text comes from itemLabels and which can be neither edited nor selected;
     * item_index must lie in 0 to 26 or the array lookup throws.
     */
    public UDBTreeNode(int item_index){
	super(null, "", null);
	header = true;
	itemType=item_index;
	setImage(itemIcons[itemType]);
	setText(itemLabels[itemType]);
	setEditable(false);
	setSelectable(false);
    }

  /**
   * object must be non-null, since its resource name becomes the text. The node is selectable
   * unless the object is a resource entity whose type is unsupported.
   */
  public UDBTreeNode( JetUDBTreeNode object){
    super(null,"",object);
    this.object=object;
    this.itemType=getTagIdByObject(object);
    this.invalid=isInvalid(object);
    this.setImage(this.itemIcons[this.itemType]);
    this.setText(object.getResourceName());
    setSelectable(!(object instanceof JetUResourceEntity) ||  ((JetUResourceEntity)object).IsTypeSupported());
  }

  /**
   * Header node like the int constructor, but with text supplied by the caller instead of the
   * itemLabels entry.
   */
  public UDBTreeNode(int item_index,String name){
    super(null,"",null);
    header = true;
    this.itemType=item_index;
    this.setImage(this.itemIcons[itemType]);
    this.setText(name);
    this.setEditable(false);
    this.setSelectable(false);
  }

  /**
   * Folder node: the icon is always the folder icon while itemType keeps folderType, and the text
   * is editable but the node cannot be selected.
   */
  public UDBTreeNode( JetUDBFolder object,int folderType){
    super(null,"",object);
    this.itemType=folderType;
    this.setImage(this.itemIcons[UDBTreeNode.ITEM_FOLDER]);
    this.setText(object.getName());
    this.setEditable(true);
    setSelectable(false);
    this.folder=true;
  }

  /**
   * Looks at direct children only, so folders are dropped and never opened; getSubNodes() must be
   * non-null here because it is not checked.
   */
  public Vector getNoFolderSubNodes(){
    Vector noFolderSubNodes=new Vector();
    Vector subNodes=getSubNodes();
    int nobjs=subNodes.size();
    UDBTreeNode dObj=null;
    for(int i=0;i<nobjs;i++){
      dObj=(UDBTreeNode)subNodes.elementAt(i);
      if(!dObj.folder)
        noFolderSubNodes.addElement(dObj);
    }
    return noFolderSubNodes;
  }

  /**
   * Collects every folder in the subtree in pre-order, descending only through folders. Example:
   * children [F1 holding F2 and A, B] give [F1, F2].
   */
  public Vector getAllFolderSubNodes(){
	Vector allNodes=new Vector();
    Vector subNodes=getSubNodes();
    if(subNodes!=null){
            getAllFolderSubNodes(subNodes,allNodes);
    }
    return allNodes;

  }

  /**
   * Non-folder nodes are skipped along with everything beneath them.
   */
  public void getAllFolderSubNodes(Vector curSubNodes,Vector allNodes){
        int nobjs=curSubNodes.size();
    UDBTreeNode dObj=null;
    for(int i=0;i<nobjs;i++){
      dObj=(UDBTreeNode)curSubNodes.elementAt(i);
      if(dObj.folder){
	allNodes.addElement(dObj);
        this.getAllFolderSubNodes(dObj.getSubNodes(),allNodes);
      }
    }
  }

  public Object getObject(){
    return object;
  }
}
