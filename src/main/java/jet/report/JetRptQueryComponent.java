/*
 * Binds a report data object to a universe query through the data source kept as its first child,
 * and records what the runtime needs about that query. prepareResources clears its collections and
 * walks the descendant tree to gather referenced field and formula names and link objects. It then
 * validates those names against the query, builds and starts a UQueryEngine, and rebuilds one
 * parameter link per engine parameter. After pushing group and sort ordering to the engine, it
 * copies the SQL, the formula-to-section map and the column descriptors into string vectors. Each
 * setting exists both as a JetXxx property object, created only by setEditable, and as a plain
 * field; toPrimitive copies property to field, setInt/setPrimUnit/setChangeBy fill fields through
 * the static name-to-id table, and writePrim writes the fields out.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbColDesc;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetColumnName;
import jet.controls.JetColumnVector;
import jet.controls.JetColumnable;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.datasource.LoadUserDataSourceException;
import jet.datastream.JRObjectResult;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.ie.WriterTool;
import jet.log.JRLogger;
import jet.universe.JetUDBField;
import jet.universe.JetUFormula;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.engine.UFileQueryEngine;
import jet.universe.engine.UPsqlQueryEngine;
import jet.universe.engine.UQueryEngine;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotFindQuery;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.InvalidEntityException;
import jet.universe.exception.MappingFldInvalidToQuery;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.util.DbValueComparer;
import jet.util.HashVector;
import jet.util.TreeIterater;

import org.apache.log4j.Category;

/**
 * The data source lives at child index 0 and link objects are inserted at index 1, right after it;
 * getDataSource, setDataSource and the link helpers all rely on this layout.
 */
abstract public class JetRptQueryComponent extends JetRptDataContainer {

    /**
     * Property objects stay null until setEditable creates them, so toPrimitive returns early and
     * setSqlStatement does nothing before that call.
     */
    public JetBoolean	suppressEmpty;
    public JetNumber	recordsPerPage;
    public JetNumber	maxPageNumber;
    public JetString	queryName;
    public JetString	report;

    /**
     * Plain values used at run time; these defaults (suppress on, -1 for both page limits, empty
     * names) hold until setInt, setPrimUnit or toPrimitive overwrite them.
     */
    public boolean bNSuppressEmpty = true;
    public int iNRecordsPerPage = -1;
    public int iNMaxPageNumber = -1;
    public String sNQueryName = "";
    public String sNReport = "";

    /**
     * When bFSuppressEmpty is true, SuppressEmpty is driven by the object named in cFSuppressEmpty
     * and is evaluated through the result in getSuppressEmpty; bEditable becomes true only in
     * setEditable.
     */
    public boolean bFSuppressEmpty = false;
    public String cFSuppressEmpty;
    public boolean bEditable = false;

    /**
     * Mode 2 makes setEditable copy sNQueryName into the queryName property.
     */
    private short constructorMode;	// 1 -- normal construction
    // 2 -- construction with a query name and links

    public JetVector	sortBy = new JetColumnVector(this, "SortBy");
    /**
     * Read by index alongside sortBy in collectGroupSorting, so it must have at least as many
     * entries; "ASCENDING" maps to ASC and any other value to DESC.
     */
    public JetVector	sortOrder = new JetVector(this, "SortOrder");
	public JetString	sqlStatement;
    public String sNSqlStatement;
    /**
     * Lets getPrimProp add this class's names to the table only once.
     */
    private boolean primPropsBuilt = false;
	private Hashtable primPropTable = new Hashtable();
	
	/**
	 * Shared map from primitive name to numeric id; setInt, setPrimUnit, setChangeBy and
	 * toPrimitive switch on the id, and names missing from it go to the superclass. The ids equal
	 * those getPrimProp adds per instance.
	 */
	private static Hashtable primByFieldId = new Hashtable();
	private static JRLogger logger;
	static {
		primByFieldId.put("SuppressEmpty", new Integer(9));
		primByFieldId.put("RecordsPerPage", new Integer(79));
		primByFieldId.put("MaxPageNumber", new Integer(80));
		primByFieldId.put("QueryName", new Integer(81));
		primByFieldId.put("Report", new Integer(8));
		primByFieldId.put("SQLStatement", new Integer(82));
		logger = (JRLogger) JRLogger.getLogger(JetRptQueryComponent.class.getName());
	}

	//properties that are written back as Strings
    public JetVector    fldColNames = new JetVector(this, "FldColNames");
    public JetVector    fldSqlTypes = new JetVector(this, "FldSqlTypes");
    public JetVector    fldPrecisions = new JetVector(this, "FldPrecisions");
    public JetVector    fldScales = new JetVector(this, "FldScales");
    public JetVector    fldNullables = new JetVector(this, "FldNullables");
    public JetVector    fldFlags = new JetVector(this, "FldFlags");
    public JetVector    fieldsBackIndex = new JetVector(this, "FieldsBackIndex");

    /**
     * Same layout as the fld vectors, but filled from the engine's formula column descriptors.
     */
    public JetVector    fmlColNames = new JetVector(this, "FmlColNames");
    public JetVector    fmlSqlTypes = new JetVector(this, "FmlSqlTypes");
    public JetVector    fmlPrecisions = new JetVector(this, "FmlPrecisions");
    public JetVector    fmlScales = new JetVector(this, "FmlScales");
    public JetVector    fmlNullables = new JetVector(this, "FmlNullables");
	public JetVector    fmlFlags = new JetVector(this, "FmlFlags");

    /**
     * Parallel lists: entry i of f2sFmlNames is a formula and entry i of f2sSecNames the instance
     * name of a section it maps to, so a formula mapped to two sections appears twice.
     */
    public JetVector    f2sFmlNames = new JetVector(this, "F2SFmlNames");
    public JetVector    f2sSecNames = new JetVector(this, "F2SSecNames");
	/**
	 * Number of group fields pushed to the front of the engine's ORDER BY; collectGroupSorting
	 * resets it to 0 and adds one per promoted group.
	 */
	public JetNumber    sortBySvr = new JetNumber(this, "SortBySvr");
    /**
     * Group names in tree order as set at the end of collectGroupSorting, with "REPORT" entered
     * for each query component.
     */
    public JetVector    groupOrder = new JetVector(this, "GroupOrder");

    /**
     * Working state set by prepareResources and read by its private helpers, which assume it is
     * already set; strSqlStmt is not cleared between runs.
     */
    protected JetRptDataSource dataSource;
    protected JetUUniverse universe;
    protected String strQueryName;
    protected String strSqlStmt;
    protected UQueryEngine engine; 

	private JetRptSystemVariable systemVariable = new JetRptSystemVariable();


   	/**
   	 * Rebuilt by resetCollections at the start of each prepare run. propertyNames holds distinct
   	 * referenced names; formulaSections maps a formula name to one section, or to a Vector once a
   	 * second section refers to it.
   	 */
   	private Vector propertyNames;
    private Vector formulaNames;
    private Vector subLinks;
	private Vector paramLinks;
    private Vector sortNames;
    private Vector sortOrders;
    private Vector groupNames;
	private Hashtable formulaSections;
    private Hashtable paramsBuffer;
	/**
	 * fetchSupportInfo is handed to the engine before it initializes; needPrepare makes afterInit
	 * run prepareResources once.
	 */
	private boolean fetchSupportInfo = false;
    private boolean needPrepare = false;

    /**
     * Sets a default size of 600 by 80 through convertSize and puts the DataBuffer group first.
     */
    public JetRptQueryComponent() {
        super();

        addPropertyGroupAt("DataBuffer", 0);
        iNWidth = JRObjectTemplate.convertSize(600);
        iNHeight = JRObjectTemplate.convertSize(80);
        removePropertyFromGroup("Others", "ChildStyle");

        // Raised by 7, the number of primitives writePrim writes after the superclass's own:
        // Suppressed, SuppressEmpty, RecordsPerPage, MaxPageNumber, QueryName, Report,
        // SQLStatement.
        primProSize+=7;

        constructorMode = 1;
		anchor.set(true);
	}

    /**
     * The query name goes only into sNQueryName here; the queryName property does not exist yet,
     * so mode 2 makes setEditable copy it later.
     */
    public JetRptQueryComponent(String queryName, Vector subLnks, Vector paramLnks) {
		this();
        this.sNQueryName = queryName;
        constructorMode = 2;
        setSubLinks(subLnks, paramLnks);
	}


    /**
     * Removes the current child 0 only when it is a data source, then inserts the new one at index
     * 0 so getDataSource finds it.
     */
    public void setDataSource(JetRptDataSource ds) {
        if (getDataSource() != null) remove(getDataSource());

        add(ds, 0);
    }

    /**
     * Looks only at child 0: returns null when there are no children or when that child is not a
     * JetRptDataSource.
     */
    public JetRptDataSource getDataSource() {
        if (getChildren().size() >= 1) {
            if (getChildren().elementAt(0) instanceof JetRptDataSource) {
                return (JetRptDataSource) getChildren().elementAt(0);
            } else return null;
        } else return null;
    }

    /**
     * Requires a data source at child 0.
     */
    public boolean isBundled() {
        return getDataSource().isBundled();
    }

	/**
	 * Without a controlling object the stored flag is returned; otherwise the result evaluates
	 * cFSuppressEmpty, with bNSuppressEmpty passed as the default.
	 */
	public boolean getSuppressEmpty(JRObjectResult result) {
        if (!bFSuppressEmpty) return bNSuppressEmpty;
        else return result.getBoolean(cFSuppressEmpty, bNSuppressEmpty);
	}

	/**
	 * Same choice as the overload above, but the result evaluates against the given record.
	 */
	public boolean getSuppressEmpty(JRObjectResult result, Record rec) {
        if (!bFSuppressEmpty) return bNSuppressEmpty;
        else return result.getBoolean(cFSuppressEmpty, rec, bNSuppressEmpty);
	}

	/**
	 * The result argument is ignored; returns the SQL set by prepareResources, setPrimUnit or
	 * toPrimitive.
	 */
	public String getSqlStatement(JRObjectResult result) {
        return sNSqlStatement;
	}

    /**
     * Changes only the property object, and only once setEditable has run; sNSqlStatement keeps
     * its old value until toPrimitive copies the property over.
     */
    public void setSqlStatement(String sql) {
        if (bEditable) {
            sqlStatement.set(sql);
        }
    }

	/**
	 * Like the getters below, returns the plain field and ignores the result.
	 */
	public String getQueryName(JRObjectResult result) {
        return sNQueryName;
	}

    public int getRecordsPerPage(JRObjectResult result) {
        return iNRecordsPerPage;
    }

    public int getMaxPageNumber(JRObjectResult result) {
        return iNMaxPageNumber;
    }


    public String getReport(JRObjectResult result) {
        return sNReport;
    }


	/**
	 * On the first call takes the superclass table and adds this class's six names with the same
	 * ids as primByFieldId; later calls return that table unchanged.
	 */
	public Hashtable getPrimProp() {
		if (!primPropsBuilt) {
			primPropsBuilt = true;
			primPropTable = super.getPrimProp();
			
			primPropTable.put("SuppressEmpty", new Integer(9));
			primPropTable.put("RecordsPerPage", new Integer(79));
			primPropTable.put("MaxPageNumber", new Integer(80));
			primPropTable.put("QueryName", new Integer(81));
			primPropTable.put("Report", new Integer(8));
			primPropTable.put("SQLStatement", new Integer(82));
		} 
		return primPropTable;
	} 



	public void setFetchSupportInfo(boolean fetchSupportInfo) {
		this.fetchSupportInfo = fetchSupportInfo;
	} 
    
    /**
     * Removes every JetRptParamLink child, walking backwards so removals don't shift indices not
     * yet visited. It then adds one link per parameter, comparing the name to itself with the
     * first operator of DbValueComparer.strOper. Each link goes in at index 1, so parameters a, b
     * end up as b at 1 and a at 2.
     */
    private void addParamLinks(Enumeration params) {

        Vector children = getChildren();

        for (int i = children.size() - 1; i >= 0; i--) {
            if (children.elementAt(i) instanceof JetRptParamLink)
               remove((JetRptParamLink) children.elementAt(i));
        } 

        while (params.hasMoreElements()) {
            String paramName = (String) params.nextElement();
            JetRptParamLink paramLink = new JetRptParamLink(paramName, DbValueComparer.strOper[0], paramName);
                add(paramLink, 1);
        }
    }

    /**
     * Clears all six vectors only when the names vector is non-null and non-empty; the other five
     * are assumed to be in step with it.
     */
    private void clearColumnVectors(
                                    JetVector fldColNames_p,
                                    JetVector fldSqlTypes_p,
                                    JetVector fldPrecisions_p,
                                    JetVector fldScales_p,
                                    JetVector fldNullables_p,
									JetVector fldFlags_p) {

        if (fldColNames_p != null && fldColNames_p.get().size() != 0) {
            fldColNames_p.clear();
            fldSqlTypes_p.clear();
            fldPrecisions_p.clear();
            fldScales_p.clear();
            fldNullables_p.clear();
            fldFlags_p.clear();
        } 
    }

    /**
     * Removes every JetRptSubLink child, walking backwards, then inserts the sub links followed by
     * the parameter links, each at index 1. Every insert pushes the earlier ones down, so the last
     * element added sits right after the data source. Null lists are skipped, and both lists must
     * hold JetRptSubLink instances or the cast fails.
     */
    public void setSubLinks(Vector subLnks, Vector paramLnks) {

        Vector children = getChildren();
        JetRptSubLink subLink;

        for (int i = children.size() - 1; i >=0; i--) {
            if (children.elementAt(i) instanceof JetRptSubLink)
                remove((JetObject) children.elementAt(i));
        }

        if (subLnks != null) {
            for (int i = 0; i < subLnks.size(); i++) {
              subLink = (JetRptSubLink) ( subLnks.elementAt(i) );
              add(subLink, 1);
            }
        }

        if (paramLnks != null) {
			for (int i = 0; i < paramLnks.size(); i++) {
				  subLink = (JetRptSubLink) ( paramLnks.elementAt(i) );
				  add(subLink, 1);
			}
        }

    }

    public boolean getNeedPrepare() {
        return needPrepare;
    }

    public void setNeedPrepare(boolean b) {
        needPrepare = b;
    }

	/**
	 * Runs a deferred prepare after initialization and clears the flag so later calls don't repeat
	 * it.
	 */
	public void afterInit() {
		super.afterInit();
		if (needPrepare) {
			prepareResources();
			needPrepare = false;
		} 
	}

	/**
	 * Gives each prepare run fresh state; without it names, descriptors and mappings from an
	 * earlier run would pile up. The SQL is emptied, so a failed run leaves it as "".
	 */
	private void resetCollections() {

		sNSqlStatement = "";

        fldColNames.clear();
        fldSqlTypes.clear();
        fldPrecisions.clear();
        fldScales.clear();
        fldNullables.clear();
        fldFlags.clear();
        fieldsBackIndex.clear();

        fmlColNames.clear();
        fmlSqlTypes.clear();
        fmlPrecisions.clear();
        fmlScales.clear();
        fmlNullables.clear();
		fmlFlags.clear();

        f2sFmlNames.clear();
        f2sSecNames.clear();

        propertyNames = new Vector(10);
        formulaNames = new Vector(3);
        paramLinks = new Vector(3);
        subLinks = new Vector(3);
        sortNames = new Vector(3);
        sortOrders = new Vector(3);
        groupNames = new Vector(3);
		formulaSections = new Hashtable(10);
        paramsBuffer = new Hashtable(3);

	}

    /**
     * Walks the descendants: parameter links and sub links (but not return values) are only
     * collected, not scanned. Every other object registers names from getPrimByF, from properties
     * driven by another object, from column-name properties and from column vectors. Only a vector
     * named "Value" passes its owner along, so only those entries can record formula sections.
     */
    private void collectObjects() {

        Vector primByF;

        TreeIterater iter = new TreeIterater(this, false, false);
		JetObject o;

        while ((o = (JetObject) iter.next()) != null) {

            if (o instanceof JetRptParamLink) {
                paramLinks.addElement((JetRptParamLink) o);
                continue;
            }
            if (o instanceof JetRptSubLink && !(o instanceof JetRptSubReturnValue)) {
                subLinks.addElement((JetRptSubLink) o);
                continue;
            }
            primByF = o.getPrimByF();
            if (primByF != null) {
                for (int k = 0, j = primByF.size(); k < j; k++) {
                    // Names from getPrimByF are upper-cased before registering.
                    registerProperty(o, strQueryName, ((String)primByF.elementAt(k)).toUpperCase());
                }
            }
            Hashtable props = o.getProperties();

            Enumeration enumeration = props.keys();

            while (enumeration.hasMoreElements()) {
                JetProperty p = (JetProperty) props.get(enumeration.nextElement());

                // A property driven by another object registers that object's name, not its own
                // value.
                if (p.isChangeByOther()) {
                    registerProperty(o, strQueryName, ((String)p.getChangeByObject()).toUpperCase());
                }
                else if (p instanceof JetColumnable) {
                    if (p instanceof JetColumnName) {
                        String colname = p.toString();
                        if (colname != null && colname.length() != 0) {
                            registerProperty(o, strQueryName, colname);
                        }

                    } else if (p instanceof JetVector) {
                        Vector list = ((JetVector)p).get();
                        int j = list.size();
                        for (int i = 0; i < j; i++) {
                            // Vector entries are upper-cased, while JetColumnName values above are
                            // registered as they are.
                            String colname = list.elementAt(i).toString().toUpperCase();
                            if (colname != null && colname.length() != 0) {
                                if (p.getName().equals("Value"))
                                    registerProperty(o, strQueryName, colname);
                                else
                                    registerProperty(null, strQueryName, colname);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Keeps a single section directly and switches to a Vector on the second one: for formula F,
     * S1 is stored, then [S1, S2], then [S1, S2, S3]. The same section is not filtered out if
     * added twice.
     */
    private final void addFormulaSection(String fmlName, JetRptSection secRef) {

		Object val = formulaSections.get(fmlName);

		if (val == null) formulaSections.put(fmlName, secRef);

		else {
			Vector vector = null;

			if (!(val instanceof Vector)) {
				vector = new Vector();
				formulaSections.put(fmlName, vector);

				vector.addElement(val);
			} else vector = (Vector) val;

			vector.addElement(secRef);
		}
	}

	/**
	 * registerProperty
	 * @param o JetObject -- the object that uses the column, may be null
	 * @param queryName String
	 * @param colName String -- the field or formula name
	 */
	private final void registerProperty(JetObject o, String queryName, String colName) {

        // Keeps propertyNames free of duplicates.
        if (!propertyNames.contains(colName)) {
            propertyNames.addElement(colName);
		}

        // Only template objects are resolved against the universe; when the name is a formula, o
        // climbs its parents to the nearest JetRptSection, which is recorded for that formula.
        if (o!=null && o instanceof JRObjectTemplate) {
            String sourceName = dataSource.sNSourceName;
			JetUResourceEntity resEntity = universe.getResourceByName(sourceName, queryName, colName);
			Object secRef = null;

			if (resEntity instanceof JetUFormula) {
                if (!(o instanceof JetRptSection)) {
                    for (   ;
                            !(o instanceof JetRptSection);
							o = (JetObject)o.getParent())
						;
				}
				JetRptSection section = (JetRptSection) o;

				if (section != null)
					addFormulaSection(colName, section);

			}	
        }
	}

    /**
     * Builds the engine from the collected names and sub links, then sets report resolution and
     * the support-info flag before initialize is called.
     */
    protected void initUQueryEngine() throws CannotFindEntity
                                           , CannotFindFrmlRefFld
                                           , FormulaHasGrammarError
                                           , CannotUseGlobalVarInFrmlWhere
                                           , FormulaRingException
                                           , ParseFormulaFailedException
                                           , QueryWhereFormulaGrammarError
                                           , FldNotFoundInQuery
                                           , CannotFindQuery
                                           , SubLinkError 
										   , LoadUserDataSourceException {

        String sourceName = dataSource.sNSourceName;

        engine = UQueryEngine.createEngine(
                                             universe,
                                             sourceName,
                                             strQueryName,
                                             propertyNames,
                                             formulaNames,
                                             null,
                                             subLinks,
                                             false);

		engine.setResolveRpt(true);
		engine.setFetchSupportInfo(fetchSupportInfo);

        engine.initialize();
    }

    /**
     * Visits the tree, skipping section branches. Each query component appends its sortBy fields,
     * upper-cased, with ASC or DESC, and adds "REPORT" to groupNames. Each group panel is moved to
     * the front block of the sort list while all earlier groups qualified. A group qualifies if
     * its field is a database field, the engine supports ORDER BY, there is no special function or
     * spec names, and the order is not ORIGINAL. The first group that fails stops promotion for
     * all later ones.
     */
    private final void collectGroupSorting() {

		int tail = -1;
        String sourceName = dataSource.sNSourceName;
        boolean hasCollectedNonDbSorting = false;
		sortBySvr.set(0);

        TreeIterater iter = new TreeIterater(this, false);
        JetObject o;
        JetRptGroupPanel group;
        JetRptQueryComponent queryComp;

        while ((o = (JetObject) iter.next()) != null) {
            if (o instanceof JetRptQueryComponent) {
                queryComp = (JetRptQueryComponent) o;

                Vector sortFldNames = queryComp.sortBy.get();
                Vector sortFldOrders = queryComp.sortOrder.get();

                for (int i = 0; i < sortFldNames.size(); i++) {
                    String sortFldExpr = ((String)sortFldNames.elementAt(i)).toUpperCase();
                    String sortFldOrder = (String)sortFldOrders.elementAt(i);

                    JetUResourceEntity res = universe.getResourceByName(sourceName, strQueryName, sortFldExpr);

                    if (res != null && res instanceof JetUDBField && engine.supportOrderBy()) {
					}
    
                    // With sortBy [AMOUNT], order [DESCENDING], and groups REGION then CITY, both
                    // ASCENDING and visited after this component, the result is sortNames [REGION,
                    // CITY, AMOUNT], sortOrders [ASC, ASC, DESC], sortBySvr 2 and groupNames
                    // [REPORT, REGION, CITY].
                    sortNames.add(sortFldExpr);
    
                    if (sortFldOrder.equals("ASCENDING")) {
                        sortOrders.addElement("ASC");
    
                    } else {
                        sortOrders.addElement("DESC");
    
                    }
                }

                groupNames.addElement("REPORT");

            } else if (o instanceof JetRptGroupPanel) {
                group = (JetRptGroupPanel) o;

                String fieldName = group.sNGroupBy;
                String groupOrder = group.sNGroupOrder;    
    
                if (!hasCollectedNonDbSorting) {

                    JetUResourceEntity res = universe.getResourceByName(sourceName, strQueryName, fieldName);
    
                    if (res != null && res instanceof JetUDBField) {
                        if (engine.supportOrderBy()) { 
                            if (group.iNSpecialFunc != -1) {
                                hasCollectedNonDbSorting = true;
                            } else if (group.specNames.get() != null && group.specNames.get().size() != 0) {
                                hasCollectedNonDbSorting = true;
                            } else if (groupOrder.equals("ORIGINAL")) {
                                hasCollectedNonDbSorting = true;
                            } else {
    
                                // Drops an earlier sort entry for the same field so it appears
                                // once, at its group position.
                                int index = sortNames.indexOf((Object) fieldName);
                                if (index != -1) {
                                    sortNames.removeElementAt(index);
                                    sortOrders.removeElementAt(index);
                                }
                                // tail marks the end of the promoted block, so groups keep their
                                // tree order ahead of the plain sort fields.
                                tail++;
                                sortNames.insertElementAt(fieldName, tail);
    
                                if (groupOrder.equals("ASCENDING"))
                                    sortOrders.insertElementAt("ASC",tail);
    
                                else if (groupOrder.equals("DESCENDING"))
                                    sortOrders.insertElementAt("DESC",tail);
    
                                sortBySvr.set(sortBySvr.get()+1);
                            }
    
                        }
                        else {
                            hasCollectedNonDbSorting = true;
                        }
                    } else {
                        hasCollectedNonDbSorting = true;
                    }
                }
                // Every group field is listed, whether or not it was promoted.
                groupNames.addElement(fieldName);
            } else if (o instanceof JetRptSection) {
				iter.skipBranch();
			}
        }
        
        groupOrder.set(groupNames);
    }

	/**
	 * Clears the target vectors, then appends one entry per descriptor.
	 */
	private void collectColumns(
		Vector columnMap,
		JetVector fldColNames_p,
		JetVector fldSqlTypes_p,
		JetVector fldPrecisions_p,
		JetVector fldScales_p,
		JetVector fldNullables_p,
		JetVector fldFlags_p) {

		clearColumnVectors(
			fldColNames_p,
			fldSqlTypes_p,
			fldPrecisions_p,
			fldScales_p,
			fldNullables_p,
			fldFlags_p);

		fillColumnDescs(
			columnMap,
			fldColNames_p,
			fldSqlTypes_p,
			fldPrecisions_p,
			fldScales_p,
			fldNullables_p,
			fldFlags_p);

	}

    /**
     * Each descriptor adds one entry to each of the six vectors, with numbers as decimal strings
     * (SQL type 12 becomes "12"), which keeps index i aligned across them.
     */
    private void fillColumnDescs(
                                  Vector columnMap,
                                  JetVector fldColNames_p,
                                  JetVector fldSqlTypes_p,
                                  JetVector fldPrecisions_p,
                                  JetVector fldScales_p,
                                  JetVector fldNullables_p,
								  JetVector fldFlags_p) {

        Object value = null;

        for (int i = 0; i < columnMap.size(); i++) {
            DbColDesc colDesc = (DbColDesc) columnMap.elementAt(i);


            fldColNames_p.add(colDesc.getColName());
			fldSqlTypes_p.add(Integer.toString(colDesc.getSqlType()));
            fldPrecisions_p.add(Integer.toString(colDesc.getPrecision()));
			fldScales_p.add(Integer.toString(colDesc.getScale()));
			fldNullables_p.add(Integer.toString(colDesc.getNullable()));
			fldFlags_p.add(Integer.toString(colDesc.getFlag()));


        }
    }

    /**
     * Appends without clearing and relies on resetCollections having emptied the vector; [2, 0, 1]
     * becomes "2", "0", "1".
     */
    private void fillBackIndex(int[] index) {
        for (int i = 0; i < index.length; i++) {
            fieldsBackIndex.add(Integer.toString(index[i]));
        }
    }

    /**
     * Returns true only when every step succeeds. It returns false when no names are referenced,
     * and also when anything throws, after logging; in that case the collections stay as far as
     * they were filled.
     */
    public boolean prepareResources() {
        boolean prepared = false;
        resetCollections();
        try {
            dataSource = getDataSource();
            universe = dataSource.getUniverse();
            strQueryName = dataSource.sNQueryName;
            collectObjects();
            // Nothing references a field or formula, so no engine is built.
            if (propertyNames.size() <= 0) {
                return false;
            }
            checkMappingFields();
            if (propertyNames.size() != 0) {
                initUQueryEngine();
                // Engine calls run in this order: initialize inside initUQueryEngine,
                // getParamsBuff, initParameters, start, then setOrderBy. The parameter links are
                // rebuilt from the buffer keys in between.
                paramsBuffer = engine.getParamsBuff();
                addParamLinks(paramsBuffer.keys());
                engine.initParameters();
                engine.start();
                collectGroupSorting();
                if (sortNames != null && sortNames.size() != 0) {
                    engine.setOrderBy(sortNames, sortOrders);
                }
                // Only these two engine types replace strSqlStmt; for others it keeps its previous
                // value.
                if (engine instanceof UPsqlQueryEngine || engine instanceof UFileQueryEngine) {
                    strSqlStmt = engine.getRawSqlStatement();
                }
                sNSqlStatement = strSqlStmt;
                // checkDAG gets the formula sections, the group names and the parameters before
                // the formula-to-section map is read back.
                engine.checkDAG(null, formulaSections, groupNames, paramsBuffer);
                if (formulaSections != null && formulaSections.size() != 0) {
                    Hashtable formulaToSection = engine.getFormulaToSection();
                    Enumeration fmlNames = formulaToSection.keys();
                    while (fmlNames.hasMoreElements()) {
                        String fmlName = (String) fmlNames.nextElement();
                        // a formula may map to a single section or to a list of sections
                        if (formulaToSection.get(fmlName) instanceof Vector) {
                            Enumeration sections = ((Vector) formulaToSection.get(fmlName)).elements();
                            while (sections.hasMoreElements()) {
                                f2sFmlNames.add(fmlName);
                                f2sSecNames.add(((JetRptSection) sections.nextElement()).getInstName());
                            }
                            continue;
                        }
                        f2sFmlNames.add(fmlName);
                        f2sSecNames.add(((JetRptSection) formulaToSection.get(fmlName)).getInstName());
                    }
                }
                // Database columns and formula columns go into separate vector sets, followed by
                // the back index.
                collectColumns(engine.getColumnMap(), fldColNames, fldSqlTypes, fldPrecisions, fldScales,
                        fldNullables, fldFlags);
                collectColumns(engine.getFmlsColDescs(), fmlColNames, fmlSqlTypes, fmlPrecisions, fmlScales,
                        fmlNullables, fmlFlags);
                fillBackIndex(engine.getDbFldsBackIndex());
                prepared = true;
            }
        } catch (Throwable e) {
            if (logger.isErrorEnabled()) {
                ((Category) logger).error("", e);
            }
        }
        return prepared;
    }

    /**
     * Throws CannotFindQuery when the data source has no query name (null or empty); otherwise the
     * universe validates the referenced names against the query.
     */
    private void checkMappingFields() throws CannotFindQuery, InvalidEntityException, MappingFldInvalidToQuery {
        String sourceName = dataSource.sNSourceName;
        if (strQueryName != null && !strQueryName.equals("")) {
            universe.checkIfMappingFldsValidToQuery(sourceName, strQueryName, propertyNames);
            return;
        }
        throw new CannotFindQuery("");
    }

    /**
     * The display prefix comes from the resource labels, while the instance prefix is the fixed
     * key.
     */
    public String getPrefix() {
        return JResource.getLabel("DataObject");
    };

    public String getInstancePrefix() {
        return "DataObject";
    }

    /**
     * Creates the property objects with defaults equal to the plain-field defaults; toPrimitive
     * and setSqlStatement work only after this.
     */
    public void setEditable() {
        super.setEditable();
        bEditable = true;

        suppressEmpty = new JetBoolean(this, "SuppressEmpty", true);
        recordsPerPage = new JetNumber(this, "RecordsPerPage", -1);
        maxPageNumber = new JetNumber(this, "MaxPageNumber", -1);
        queryName = new JetString(this, "QueryName");
        report = new JetString(this, "Report");
        sqlStatement = new JetString(this, "SQLStatement");

        addPropertyToGroup("RecordsPerPage", "DataBuffer");
        addPropertyToGroup("MaxPageNumber", "DataBuffer");
                

        width.setUnitValue(JRObjectTemplate.convertSize(600));
        height.setUnitValue(JRObjectTemplate.convertSize(80));

        addPropertyToGroup("SuppressEmpty", "Others");
        suppressed.setTransient(false);
        // the following two properties can't be changed by other objects
        recordsPerPage.setCanChangeByOthers(false);    
        maxPageNumber.setCanChangeByOthers(false);

        // Copies the name given to the query-name constructor into the new property.
        if (constructorMode == 2) queryName.set(sNQueryName);

    }








    /**
    **  Reads and Writes primitives.
    */

	public void setInt(String name, int i, int primID) {
		// SuppressEmpty (nonzero means true), RecordsPerPage and MaxPageNumber are stored here;
		// other names go to the superclass.
		int i0 = 0;
        boolean impled = false;

		Integer ii = (Integer) primByFieldId.get(name);
		
		if (ii != null) i0 = ii.intValue();
        else super.setInt(name, i, primID);

		switch (i0) {
		case 9 : {
                impled = true;
                bNSuppressEmpty = (i != 0);
				break;
			}
		case 79 : {
                impled = true;
                iNRecordsPerPage = i;
				break;
			}
		case 80 : {
                impled = true;
                iNMaxPageNumber = i;
				break;
			}
		}

		if (!impled) super.setInt(name, i, primID);

	}

	/**
	 * Report, QueryName and SQLStatement are stored as given; other names go to the superclass.
	 */
	public void setPrimUnit(String name, String value) {
		int i = 0;
        boolean impled = false;

		Integer ii = (Integer) primByFieldId.get(name);
		
		if (ii != null) i  = ii.intValue();
        else super.setPrimUnit(name, value);

		switch (i) {
		case 8 : {
                impled = true;
                sNReport = value;
				break;
			}
		case 81 : {
                impled = true;
                sNQueryName = value;
				break;
			}
		case 82 : {
                impled = true;
                sNSqlStatement = value;
				break;
			}
		}

		if (!impled) super.setPrimUnit(name, value);

	}
	
	/**
	 * Only SuppressEmpty can be driven here: it records the controlling object's name and
	 * registers it with addPrimByF under id 9.
	 */
	public void setChangeBy(String name, String object) {
		int i = 0;
        boolean impled = false;
		
		Integer ii = (Integer) primByFieldId.get(name);
		
		if (ii != null) i = ii.intValue();
        else super.setChangeBy(name, object);

		switch (i) {
		case 9 : {
			impled = true;
			bFSuppressEmpty = true;
			cFSuppressEmpty = object;
				break;
			}
		}

		if (!impled) super.setChangeBy(name, object);
		else addPrimByF(object, i);

	}
	/**
	 * Writes after the superclass's primitives. Each name reuses its id from names when one is
	 * already there; otherwise it takes pointer, advances it and records the pair. If super
	 * returns 40 and none are present, the ids are 40 to 46 and 47 is returned.
	 */
	public short writePrim(
		short pointer,
		HashVector names,
		DataOutput out) throws IOException {

		pointer = super.writePrim(pointer, names, out);

		//Suppressed
		Short primID = (Short) names.get("Suppressed");
		if (primID == null) {
			primID = new Short(pointer++);
			names.put("Suppressed", primID);
		}
			
		WriterTool.writePrimBool(primID,
			bFSuppressed,
			bNSuppressed,
			cFSuppressed,
			out);

		//SuppressEmpty
		primID = (Short) names.get("SuppressEmpty");
		if (primID == null) {
			primID = new Short(pointer++);
			names.put("SuppressEmpty", primID);
		}
			
		WriterTool.writePrimBool(primID,
			bFSuppressEmpty,
			bNSuppressEmpty,
			cFSuppressEmpty,
			out);

		//RecordsPerPage
		primID = (Short) names.get("RecordsPerPage");
		if (primID == null) {
			primID = new Short(pointer++);
			names.put("RecordsPerPage", primID);
		}
			
		WriterTool.writePrimUnit(primID,
			false,
			iNRecordsPerPage,
			null,
			out,
			5);

		//MaxPageNumber
		primID = (Short) names.get("MaxPageNumber");
		if (primID == null) {
			primID = new Short(pointer++);
			names.put("MaxPageNumber", primID);
		}
			
		WriterTool.writePrimUnit(primID,
			false,
			iNMaxPageNumber,
			null,
			out,
			5);

		//QueryName
		primID = (Short) names.get("QueryName");
		if (primID == null) {
			primID = new Short(pointer++);
			names.put("QueryName", primID);
		}
			
		WriterTool.writePrimString(primID,
			false,
			sNQueryName,
			null,
			out);

		//Report
		primID = (Short) names.get("Report");
		if (primID == null) {
			primID = new Short(pointer++);
			names.put("Report", primID);
		}
			
		WriterTool.writePrimString(primID,
			false,
			sNReport,
			null,
			out);

		//SQLStatement
		primID = (Short) names.get("SQLStatement");
		if (primID == null) {
			primID = new Short(pointer++);
			names.put("SQLStatement", primID);
		}
			
		WriterTool.writePrimString(primID,
			false,
			sNSqlStatement,
			null,
			out);


		return pointer;
	}

	/**
	 * Copies one property object into its plain field and returns at once until setEditable has
	 * created the properties. For SuppressEmpty, a controlling object name sets bFSuppressEmpty
	 * and is registered with addPrimByF; names missing from primByFieldId go to the superclass.
	 */
	public void toPrimitive(String name) {
		if (sqlStatement==null)
			return;
		boolean impled = false;
		int i = 0;
		int ti = 0;
		String cFName = null;
		
		Integer ii = (Integer) primByFieldId.get(name);
		
		if (ii != null) ti = ii.intValue();
		else {
			super.toPrimitive(name);
			return;
		}

		switch (ti) {
		case 9 : {
				impled = true;
				bNSuppressEmpty = suppressEmpty.get();
				Object temp = suppressEmpty.getChangeByObject();
				cFSuppressEmpty = (String)temp;
				bFSuppressEmpty = (cFSuppressEmpty != null);
				if (bFSuppressEmpty)
					cFName = cFSuppressEmpty;
				break;
			}
		case 79 : {
				impled = true;
				iNRecordsPerPage = recordsPerPage.get();
				break;
			}
		case 80 : {
				impled = true;
				iNMaxPageNumber = maxPageNumber.get();
				break;
			}
		case 81 : {
				impled = true;
				sNQueryName = queryName.get();
				break;
			}
		case 8 : {
				impled = true;
				sNReport = report.get();
				break;
			}
		case 82 : {
				impled = true;
				sNSqlStatement = sqlStatement.get();
				break;
			}
		}
		if (cFName != null)
			addPrimByF(cFName, ti);
	}
}
