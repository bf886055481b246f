/*
 * Keeps a cross-reference store (a CrossRefManager) for one universe in step with edits to its
 * database objects and reports. getInstance hands out one shared instance and rebuilds it when a
 * different universe is passed. The manager stays null until a catalog database already exists or
 * CreateCatalog builds one, and many public methods quietly return while isCreated() is false. An
 * object first passes isRegistered, which checks the manager's configured types and data sources;
 * ReferTool then supplies the objects it refers to, and filterRequired, toRelations and
 * removeDuplicates turn them into ReferRelation records that the manager imports, deletes or
 * renames. After changes that alter references, every registered IReferenceListener gets
 * refRefresh().
 */
package jet.universe;

import java.util.Hashtable;
import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

import jet.controls.JetObject;
import jet.log.JRLogger;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptChartPlatform;
import jet.report.JetRptQueryFloat;
import jet.report.JetRptReportPanel;
import jet.report.JetRptSubReport;
import jet.util.CrossRefException;
import jet.util.CrossRefManager;
import jet.util.ReferObject;
import jet.util.ReferRelation;

public class ReferenceResource {
    /**
     * IReferenceListener objects called by notifyRefChanged; addRefListener skips a listener
     * already present, so each appears at most once.
     */
    private Vector			listeners = new Vector();
	/**
	 * Null until a catalog database exists; isCreated() tests it and exit() sets it back to null.
	 */
	private CrossRefManager	manager = null;
    private JetUUniverse    universe = null;
    /**
     * Set from ReferTool.getInstance() by initManager during construction, before any manager is
     * opened.
     */
    private ReferTool   referTool = null;
    
    /**
     * Shared instance for the current universe; getInstance replaces it and exit() clears it.
     */
    private static ReferenceResource    instance = null;

    private static JRLogger    logger = (JRLogger)JRLogger.getLogger(ReferenceResource.class.getName());

    /*
     * The JetObjects returned by ReferTool.renameReferredEntities() during the last rename.
     */
    private Vector  updatedObjects = new Vector();

    /**
     * Builds the instance on the first call, returns the same object while the same universe (by
     * equals) is passed, and rebuilds it for a different one. For example, calling with universe A
     * and then B closes A's manager and returns a fresh instance bound to B, while calling with A
     * twice returns one object.
     */
    public static synchronized ReferenceResource getInstance(JetUUniverse universe) throws RefResourceException {
        if (universe == null) {
            throw new RefResourceException("Universe is null, can not initialize ReferenceResource");
        }

        if (instance == null) {
            instance = new ReferenceResource(universe);
        }
        else {
            // When the old instance has no manager, nothing needs closing and it is simply
            // replaced below.
            if (!instance.universe.equals(universe)) {
                /*
                 * If instance's universe is different from gived universe.
                 * close the old manager and create a new instance.
                 */
                if (instance.isCreated()) {
                    try {
                        instance.manager.exit();
                    }
                    catch (CrossRefException e) {
                        if (logger.isErrorEnabled()) {
                            logger.error("refManager.exit() failed", e);
                        }
                    }
                    finally {
                        // Cleared in finally so a failed exit() still drops the old instance
                        // before the replacement is built.
                        instance = null;
                    }
                }

                instance = new ReferenceResource(universe);
            }
        }

        return instance;
    }
    
    /**
     * Each endpoint is keyed by its name and a type code from ReferTool, and refDS names the data
     * source the relation belongs to; getName throws for anything other than a tree node or
     * report.
     */
    private ReferRelation createRelation(JetObject source,
            JetObject destination, String refDS) throws RefResourceException {
        String sourceName = this.getName(source);
        int sourceType = this.referTool.getType(source);

        String destName = this.getName(destination);
        int destType = this.referTool.getType(destination);

        return new ReferRelation(refDS, sourceName, sourceType, destName, destType);
    }

	/**
	 * Removing a listener that was never added does nothing.
	 */
	public void removeRefListener(IReferenceListener l) {
		if (listeners.contains(l)) {
			listeners.remove(l);
		}
	}
	
	/*
	 * 获取按照用户设置显示的CrossRef Table中的Catalog元数据库表
	 * 是跟设置联动的 
	 */
	public Vector getCfgTypes() {
        // Works on a clone so stripping the default type does not change the manager's own list.
        Vector          types = (Vector)manager.getReferTypes().clone();
		

        /*
         * 把缺省的Catalog类型去除
         */
		removeDefaultType(types);
		
		return types;
	}

    /**
     * Records that the report now uses source. Charts, cross tabs, query floats and subreports are
     * expanded into the objects they refer to, and one reference is added for each; any other
     * source is cast straight to JetObject and added itself.
     */
    public void insertIntoReport(Object source, JetRptReportPanel panel) throws RefResourceException {
        Vector objects = new Vector();

        // For a panel whose instance name is "Sales" the report key becomes "Sales.cls", the same
        // key the other report methods receive.
        String    reportName = panel.getInstName() + ".cls";

        if (source instanceof JetRptChartPlatform) {
            objects = ReferTool.getInstance().getReferringObj((JetRptChartPlatform)source, universe, panel);
            for (int i = 0; i < objects.size(); i++) {
                addReportReference(panel, reportName, (JetObject)objects.elementAt(i));
            }
        }
        else if (source instanceof JetRptCTCrossTab) {
            objects = ReferTool.getInstance().getReferringObj((JetRptCTCrossTab)source, universe, panel);
            for (int i = 0; i < objects.size(); i++) {
                addReportReference(panel, reportName, (JetObject)objects.elementAt(i));
            }
        }
        else if (source instanceof JetRptQueryFloat) {
            objects = ReferTool.getInstance().getReferringObj((JetRptQueryFloat)source, universe, panel);
            for (int i = 0; i < objects.size(); i++) {
                addReportReference(panel, reportName, (JetObject)objects.elementAt(i));
            }
        }
        else if (source instanceof JetRptSubReport) {
            objects = ReferTool.getInstance().getReferringObj((JetRptSubReport)source, universe, panel);
            for (int i = 0; i < objects.size(); i++) {
                addReportReference(panel, reportName, (JetObject)objects.elementAt(i));
            }
        }
        else {
            addReportReference(panel, reportName, (JetObject)source);
        }
    }

    /**
     * Adds one report-to-object reference, skipping objects whose type or data source is not
     * configured and report names ReferTool does not support; listeners are notified once for each
     * reference added.
     */
    private void addReportReference(JetRptReportPanel panel, String reportName, JetObject obj) throws RefResourceException {
        if (!this.isRegistered(obj)) {
            return;
        }

        if (!referTool.isSupportReportType(reportName)) {
            return;
        }

        // The panel is attached so getType and exportReferences can use it without loading the
        // report from disk.
        RefReport   report = new RefReport(universe.getFilePath(), reportName);
        report.setReportPanel(panel);

        // The relation is filed under the referenced object's data source, not the report's.
        String    dataSourceName = exportReferences(obj);
        
        try {
            // Both CrossRefException and RefResourceException are wrapped with the report name.
            manager.addReference(reportName, referTool.getType(report), getName(obj), referTool.getType(obj), dataSourceName);
        }
        catch (CrossRefException e) {
            throw new RefResourceException("Remove object from report " + reportName +
                    " failed", e);
        }
        catch (RefResourceException e) {
            throw new RefResourceException("Remove object from report " + reportName +
                    " failed", e);
        }

        notifyRefChanged();
    }

    /**
     * Deletes every entry the manager holds for the report and saves it; unsupported report names
     * and reports outside the configured types or data sources are left alone.
     */
    public void removeReport(String reportName) throws RefResourceException {
        if (!referTool.isSupportReportType(reportName)) {
            return;
        }

        RefReport   report = new RefReport(universe.getFilePath(), reportName);
        // The panel has to be loaded because the registration check and the data source read below
        // both go through it.
        report.loadReportPanel(universe);

        if (!this.isRegistered(report)) {
            return;
        }

        String    dataSource = "";

        int   refType = -1;

        dataSource = report.getReportPanel().getDataSource().sourceName.get();
        refType = this.referTool.getType(report);

        try {
            this.manager.delObject(reportName, refType, dataSource);
            manager.saveReport(reportName);
        }
        catch (CrossRefException e) {
            throw new RefResourceException("Remove object from CrossRefManager failed", e);
        }

        notifyRefChanged();
    }

	/**
	 * Listeners are called in the order they were added.
	 */
	public void notifyRefChanged() {
		for (int i = 0; i < listeners.size(); i++) {
			((IReferenceListener)listeners.elementAt(i)).refRefresh();
		}
	}
    
    /**
     * Asks the manager which objects refer to source and converts those ReferObjects back into
     * JetObjects looked up in source's own database.
     */
    public Vector getReferredEntityFromManager(JetUDBTreeNode source) throws RefResourceException {
        Vector  referredEntities = null;

        /*
         * entityList is a list of ReferObjects.
         */
        Vector  entityList = getReferredByObjects(source);

        referredEntities = referTool.convertReferObjectToJetObject(entityList, source.getDatabase());

        return referredEntities;
    }
    
    /**
     * Unlike createEmptyManager, this passes the data source and type lists, so the new manager
     * starts configured.
     */
    private CrossRefManager createManager(Vector dsNames, Vector types) throws CrossRefException {
        String universePath = universe.getFilePath();
        String universeName = universe.getName();

        return (new CrossRefManager(universeName, universePath, dsNames, types));
    }
    
    /*
	 * 把缺省表也加进来 
	 */
	private void addDefaultType(Vector types) {
		// Type 0 is the default type, added once even if the caller's list already holds it; the
		// caller's vector is changed in place.
		Integer		defType = Integer.valueOf(0);
		
		if (!types.contains(defType)) {
			types.add(defType);
		}
	}

    /**
     * Walks every database of the universe but collects only those whose resource name is in
     * dsNames. A database that fails is logged and skipped, so the others still contribute their
     * relations.
     */
    private Vector addDataSourceReferences(Vector dsNames, Vector types) {
        Vector  referenceList = new Vector();

        Vector  databases = universe.getAllDatabases();
        JetUDatabase    db = null;

        for (int i = 0; i < databases.size(); i++) {
            db = (JetUDatabase)databases.elementAt(i);
            if (dsNames.contains(db.getResourceName())) {
                Vector  dbReferenceList = null;

                try {
                    dbReferenceList = collectDatabaseReferences(db, types);
                }
                catch (RefResourceException e) {
                    if (logger.isErrorEnabled()) {
                        logger.error(e);
                    }

                    continue;
                }

                referenceList.addAll(dbReferenceList);
            }
        }

        return referenceList;
    }

    /**
     * First gathers relations from each JDBC connection's tables, views, procedures and file
     * queries, then from the database's other children. Relations are filed under the database's
     * name.
     */
    private Vector collectDatabaseReferences(JetUDatabase database, Vector types)
            throws RefResourceException {
        Vector  references = new Vector();

        String    dsName = database.name.get();
        JetUDBTreeNode    node = null;

        Vector    children = database.getChildren();
        Vector  connections = database.getConnections();

        for (int i = 0; i < connections.size(); i++) {
        	JetUJDBCConnection	con =
        		(JetUJDBCConnection)connections.elementAt(i);

            Vector  tables = con.getTables();
            Vector  views = con.getViews();
            Vector  procs = con.getProcedures();
            Vector	fileQueries = con.getFileQueries();

            references.addAll(collectTypeReferences(tables, types, dsName));
            references.addAll(collectTypeReferences(views, types, dsName));
            references.addAll(collectTypeReferences(procs, types, dsName));
            references.addAll(collectTypeReferences(fileQueries, types, dsName));
        }

        for (int i = 0; i < children.size(); i++) {
            node = (JetUDBTreeNode)children.elementAt(i);
            if (node instanceof JetUJDBCConnection) {
                // Connections were covered by the loop above; walking them again here would
                // collect their contents twice.
                continue;
            }

            // Both the node and, through filterRequired, each object it refers to must have a
            // configured type, so every relation kept has both ends in the catalog.
            if (!this.referTool.isRequired(node, types)) {
                continue;
            }

            Vector  refObjects = this.referTool.getReferringObj(node, this.universe, null);
            refObjects = this.filterRequired(refObjects, types);

            references.addAll(this.toRelations(node, refObjects, dsName));
        }

        return references;
    }

    /**
     * Applies the same node-by-node steps as the children loop in collectDatabaseReferences to one
     * list of tables, views, procedures or file queries.
     */
    private Vector collectTypeReferences(Vector nodes, Vector types, String dsName)
            throws RefResourceException {
        Vector  references = new Vector();
        JetUDBTreeNode    node = null;

        for (int i = 0; i < nodes.size(); i++) {
            node = (JetUDBTreeNode)nodes.elementAt(i);
            if (!this.referTool.isRequired(node, types)) {
                continue;
            }

            Vector  refObjects = this.referTool.getReferringObj(node, this.universe, null);
            refObjects = this.filterRequired(refObjects, types);

            references.addAll(this.toRelations(node, refObjects, dsName));
        }

        return references;
    }
    
    /**
     * Gathers the references held by reports stored under the universe path, only when type 11 is
     * among the requested types. A report whose panel cannot be loaded, or whose referring objects
     * cannot be read, is logged and skipped.
     */
    private Vector collectRenamedReferences(Vector dsNames, Vector types, Vector reports) {
    	Vector				referencesByRenamedTable = new Vector();
    	RefReport	report = null;
    	JetRptReportPanel	panel = null;
    	String				dsName = null;
    	
        /*
         * If type 11 is not involved in types,
         * then this method do nothing.
         */
    	if (!referTool.isRequired(11, types)) {
    		return referencesByRenamedTable;
    	}
    	
    	for (int i = 0; i < reports.size(); i++) {
    		report = (RefReport)reports.elementAt(i);
    		
    		try {
    			// The loaded panel is stored on the report so getReferringObj and the data source
    			// lookups below reuse it instead of reloading.
    			panel = report.loadReportPanel(universe);
    		}
    		catch (RefResourceException e) {
                if (logger.isErrorEnabled()) {
                    logger.error(e);
                }

    			continue;
    		}

    		report.setReportPanel(panel);
    		
    		/*
    		 * 将报表和其sourcename写入所收集的renamed信息
    		 */
    		dsName = panel.getDataSource().sourceName.get();
    		// Only reports bound to one of the requested data sources contribute relations, and
    		// they are filed under that data source name.
    		if (dsNames.contains(dsName)) {
                Vector  _references = null;

            	try {
	    			_references = referTool.getReferringObj(report, universe, panel);
	    		}
	    		catch (RefResourceException e) {
	    			if (logger.isErrorEnabled()) {
	    				logger.error("Load Report Panel failed", e);
	    			}

	    			continue;
	    		}

                _references = filterRequired(_references, types);
	    		referencesByRenamedTable.addAll(toRelations(report, _references, dsName));
    		}
    	}
    	
    	return referencesByRenamedTable;    	
    }
    
    /*
     * Convert Relations On JetObject To Relations On ReferenceObjects. 
     */
    private Vector toRelations(JetObject source, Vector references, String relType) {
        // Each element becomes one relation from source to it, tagged with relType as the data
        // source name. An element whose name cannot be resolved is logged and dropped, so the
        // result can be shorter than references.
        Vector  relations = new Vector();

        JetObject   refObject = null;
        ReferRelation       relation = null;

        for (int i = 0; i < references.size(); i++) {
            refObject = (JetObject)references.elementAt(i);

            try {
                relation = this.createRelation(source, refObject, relType);
            }
            catch (RefResourceException e) {
                if (logger.isErrorEnabled()) {
                    logger.error(e);
                }

                continue;
            }

            relations.add(relation);
        }

        return relations;
    }

    /**
     * Removes later duplicates in place by equals, keeping each first occurrence and the original
     * order. For [A, B, A, A]: with i = 0, B is kept, then both trailing A entries are removed,
     * leaving [A, B].
     */
    private void removeDuplicates(Vector relations) {
    	int		j = 0;

        for (int i = 0; i < relations.size() - 1; i++) {
        	j = i + 1;
            while (j < relations.size()) {
                if (relations.elementAt(i).equals(relations.elementAt(j))) {
                    // j stays put after a removal because the next element shifts into position j.
                    relations.remove(j);
                }
                else {
                	j++;
                }
            }
        }
    }

    /**
     * True only when a manager exists, the object's type is configured and its data source name
     * resolves to one of the manager's data sources; a failed lookup is logged and counts as not
     * registered.
     */
    private boolean isRegistered(JetObject jo) {
        if (!this.isCreated()) {
            return false;
        }

        Vector  types = this.manager.getReferTypes();
        if (!this.referTool.isRequired(jo, types)) {
            return false;
        }

        Vector  dsNames = this.manager.getDataSources();
        String    dsName = null;
        try {
            dsName = this.exportReferences(jo);
        }
        catch (RefResourceException e) {
            if (logger.isErrorEnabled()) {
                logger.error(e);
            }

            return false;
        }

        if (!dsNames.contains(dsName)) {
            return false;
        }

        return true;
    }
    
    /**
     * Looks the source up by resource name, type code and its database's name, and wraps any
     * manager failure.
     */
    private Vector getReferredByObjects(JetUDBTreeNode source)
    		throws RefResourceException {
    	String 	dataSourceName = source.getDatabase().name.get();
        
    	String 		name = getName(source);
        int 		type = this.referTool.getType(source);


    	try {
			return manager.getReferredByObject(name, type, dataSourceName);
		}
		catch (CrossRefException e) {
			throw new RefResourceException("Get RefferredBy from CrossRefManager failed",
					e);
		}
    }

    /**
     * Only checks the type against the manager's configured types; unlike isRegistered, it does
     * not look at the data source. Null, non-JetObject input and a missing manager all give false.
     */
    public boolean isRequired(Object entity) {
        if (entity == null) {
            return false;
        }

        if (!(entity instanceof JetObject)) {
            return false;
        }

        if (!isCreated()) {
            return false;
        }

        Vector  types = manager.getReferTypes();
        return this.referTool.isRequired((JetObject)entity, types);
    }
    
    /**
     * Opens an existing catalog only when ReferTool reports that one was created before for this
     * universe's path and name; otherwise the manager stays null until CreateCatalog builds it.
     */
    private void initManager() throws RefResourceException {
        referTool = ReferTool.getInstance();

        String    universePath = universe.getFilePath();
        String    universeName = universe.getName();

        // The null check means an instance never replaces a manager it already holds.
        if ((manager == null) && this.referTool.isEverCreatedDB(universePath, universeName)) {
            try {
                manager = this.createEmptyManager();
            }
            catch (CrossRefException e) {
                throw new RefResourceException("Load CrossRefManager failed", e);
            }
        }
    }
    
    /**
     * An existing catalog database is cleared and refilled with the new lists; otherwise a new
     * manager is created with them.
     */
    private void openManager(Vector dsNames, Vector types) throws CrossRefException {
        String universePath = universe.getFilePath();
        String universeName = universe.getName();

        if (this.referTool.isEverCreatedDB(universePath, universeName)) {
            manager = this.recreateManager(dsNames, types);
        }
        else {
            manager = this.createManager(dsNames, types);
        }
    }
    
    /*
     * 删除CrossRef中的所有内容，为重新导入做准备 
     */
    private void clearManager(CrossRefManager manager) throws CrossRefException {
        // The loop walks a clone, so it is unaffected if delDataSource changes the list that
        // getDataSources returned; the types loop below does the same.
        Vector  dsNames = (Vector)manager.getDataSources().clone();
        for (int i = 0; i < dsNames.size(); i++) {
            manager.delDataSource((String)dsNames.elementAt(i));
        }

        Vector  types = (Vector)manager.getReferTypes().clone();
        for (int i = 0; i < types.size(); i++) {
            manager.delType((Integer)types.elementAt(i));
        }
    }
    
    /**
     * Tree nodes are named by resource name and reports by file name; any other object makes
     * relation building fail with an exception.
     */
    private String getName(JetObject jo) throws RefResourceException {
    	String name = null;
    	
    	if (jo instanceof JetUDBTreeNode) {
    		name = ((JetUDBTreeNode)jo).getResourceName();
    	}
    	else if (jo instanceof RefReport) {
    		name = ((RefReport)jo).getFileName();
    	}
    	else {
    		throw new RefResourceException("Can not get Name of Unknown type: " + jo);
    	}
    	
    	return name;
    }

	/**
	 * Reuses the open manager if there is one, otherwise opens the stored catalog, then removes
	 * every data source and type before registering the new ones. References themselves are
	 * imported afterwards by loadManager.
	 */
	private CrossRefManager recreateManager(Vector dsNames, Vector types) throws CrossRefException {
		CrossRefManager manager = null;

        if (isCreated()) {
            manager = this.manager;
        }
        else {
            manager = this.createEmptyManager();
        }

		this.clearManager(manager);
		
		this.fillManager(manager, dsNames, types);
		
		return manager;
	}
	
	/*
	 * 删除catalog表所在的数据库
	 */
	public static void deleteDatabase() {
        // Does nothing without an instance, a universe or an open manager.
        if ((instance == null) || (instance.universe == null)) {
            return;
        }

		if (!instance.isCreated()) {
			return;
		}
		
		// Path and name are read before exit(), because exit() sets the static instance to null.
		// No separator is inserted, so a path of "/data/" and a name of "sales" give
		// "/data/sales_ref".
		String	path = instance.universe.getFilePath();
		String	name = instance.universe.getName();
		
		String	fdbPath = path + name + "_ref";
		// The manager is closed before its database is deleted.
		instance.exit();
		CrossRefManager.deleteDatabase(fdbPath);
	}

    /**
     * Needs an open manager; the copy lets callers change the list without touching the manager's.
     */
    public Vector getCfgDsNames() {
        /*
         * 返回Manager中的DataSources列表
         */
        return (Vector)manager.getDataSources().clone();
    }

	
	/*
	 * 为所有配置了Connection的对象创建Catalog
	 */
	public void CreateCatalog(Vector dsNames, Vector types) throws RefResourceException {
		/*
		 * 添加默认的ReferenceType
		 */
		addDefaultType(types);
		
		// addDefaultType has already changed the caller's types vector. The steps run in order:
		// open or recreate the manager, import every reference, save the catalog. Listeners are
		// notified only if all three succeed.
		try {
			openManager(dsNames, types);
			loadManager(dsNames, types);
			manager.saveCatalog();
		}
		catch (CrossRefException e) {
			throw new RefResourceException("Create CrossRef Table failed", e);
		}
		
		notifyRefChanged();
    }

    /**
     * Does nothing when no manager is open.
     */
    public void saveCatalog() throws RefResourceException {
        if (!this.isCreated()) {
            return;
        }

        try {
            this.manager.saveCatalog();
        }
        catch (CrossRefException e) {
            throw new RefResourceException("Save Catalog To CrossRef Table failed", e);
        }
    }
	
	/**
	 * Deletes each reference going out from source one by one; the object entry itself stays.
	 * Listeners are not notified here, so modify does that.
	 */
	private void delObject(JetObject source) throws RefResourceException {
        if (!this.isRegistered(source)) {
            return;
        }

		String	dataSourceName = exportReferences(source);
		String 	name = getName(source);
        int 	type = this.referTool.getType(source);

        try {
            Vector  references = manager.getReferObjects(name, type, dataSourceName);
            if ((references != null) && (references.size() > 0)) {
                ReferObject object = null;

                for (int i = 0; i < references.size(); i++) {
                    object = (ReferObject)references.elementAt(i);
                    manager.delReference(name, type, object.getName(), object.getType(), dataSourceName);
                }
            }
        }
        catch (CrossRefException e) {
            throw new RefResourceException("Remove object from CrossRefManager failed", e);
        }
    }
	
	/**
	 * Drops source's outgoing references and rebuilds them from its current state; insert also
	 * notifies, so listeners get refRefresh twice for each modify.
	 */
	public void modify(JetObject source) throws RefResourceException {
		this.delObject(source);
		insert(source);

		notifyRefChanged();
	}
	
    /**
     * Mirrors insertIntoReport: container elements are expanded into the objects they refer to,
     * and one reference is deleted for each.
     */
    public void removeFromReport(JetObject source, JetRptReportPanel panel) throws RefResourceException {


        Vector          objects = new Vector();
        String          reportName = panel.getInstName() + ".cls";

        if (source instanceof JetRptChartPlatform) {
            objects = ReferTool.getInstance().getReferringObj((JetRptChartPlatform)source, universe, panel);
            for (int i = 0; i < objects.size(); i++) {
                delReference(panel, reportName, (JetObject)objects.elementAt(i));
            }
        }
        else if (source instanceof JetRptCTCrossTab) {
            objects = ReferTool.getInstance().getReferringObj((JetRptCTCrossTab)source, universe, panel);
            for (int i = 0; i < objects.size(); i++) {
                delReference(panel, reportName, (JetObject)objects.elementAt(i));
            }
        }
        else if (source instanceof JetRptQueryFloat) {
            objects = ReferTool.getInstance().getReferringObj((JetRptQueryFloat)source, universe, panel);
            for (int i = 0; i < objects.size(); i++) {
                delReference(panel, reportName, (JetObject)objects.elementAt(i));
            }
        }
        else if (source instanceof JetRptSubReport) {
            objects = ReferTool.getInstance().getReferringObj((JetRptSubReport)source, universe, panel);
            for (int i = 0; i < objects.size(); i++) {
                delReference(panel, reportName, (JetObject)objects.elementAt(i));
            }
        }
        else {
            delReference(panel, reportName, source);
        }
    }

    /**
     * Both the referenced object and the report must be registered. The relation is looked up
     * under the report panel's data source.
     */
    private void delReference(JetRptReportPanel panel, String reportName, JetObject source) throws RefResourceException {
        if (!this.isRegistered(source)) {
            return;
        }

        if (!referTool.isSupportReportType(reportName)) {
            return;
        }

        RefReport   report = new RefReport(universe.getFilePath(), reportName);
        report.setReportPanel(panel);

        if (!this.isRegistered(report)) {
            return;
        }

        String    dataSource = "";
        int    refType = -1;

        dataSource = panel.getDataSource().sourceName.get();
        refType = this.referTool.getType(report);

        try {
            this.manager.delReference(reportName, refType, getName(source), this.referTool.getType(source), dataSource);
        }
        catch (CrossRefException e) {
            throw new RefResourceException("Remove object from report " + reportName +
                    " failed", e);
        }

        notifyRefChanged();
    }
	
	/**
	 * Only runs when the old object is being removed. source must be a tree node; the entities
	 * that refer to it come from the manager when one is open, otherwise the list is empty.
	 */
	private void renameType(
		JetObject 	source,
		String		newName,
		String		oldName,
        boolean     removeOldObject,
        Hashtable   definedRejected) throws RefResourceException {
        if (!removeOldObject) {
            return;
        }

    	Vector entities;
    	
        JetUDBTreeNode node = (JetUDBTreeNode)source;

        entities = isCreated() ? getReferredEntityFromManager((JetUDBTreeNode)source) : new Vector();
        
        // The result replaces updatedObjects, which getUpdatedObjects returns afterwards.
        updatedObjects = referTool.renameReferredEntities(
                source, entities, newName, oldName, node.getDatabase(), definedRejected);
    }
	
	/**
	 * Removes every manager entry for source under its own name, type and data source, then
	 * notifies listeners.
	 */
	public void remove(JetObject source) throws RefResourceException {
        if (!this.isRegistered(source)) {
            return;
        }

		String	name = getName(source);
    	String	dataSource = exportReferences(source);
        int 	type = this.referTool.getType(source);

        try {
			manager.delObject(name, type, dataSource);
		}
		catch (CrossRefException e) {
			throw new RefResourceException("Remove object from CrossRefManager failed",
					e);
		}
		
		notifyRefChanged();
	}

	/**
	 * Registers data sources before types; clearManager has already emptied both.
	 */
	private void fillManager(CrossRefManager manager, Vector dsNames, Vector types) {
    	for (int i = 0; i < dsNames.size(); i++) {
    		manager.addDataSource((String)dsNames.elementAt(i));
    	}
    	
    	for (int i = 0; i < types.size(); i++) {
    		manager.addType((Integer)types.elementAt(i));
    	}
	}

    /**
     * Returns the live vector, which the next rename with removeOldObject set replaces.
     */
    public Vector getUpdatedObjects() {
        /*
         * Be called after renameRefBeforeAction() action completed.
         */
        return this.updatedObjects;
    }

    /**
     * The name and data source are read, and registration is checked, before renameType runs; the
     * saved registration result decides afterwards whether the manager is changed at all.
     */
    public void renameRefBeforeAction(JetObject source, String newName,
            boolean removeOldObject, Hashtable definedRejected)
            throws RefResourceException {
        String 		name = getName(source);
    	String    	dsName = exportReferences(source);

        boolean     isRegistered = this.isRegistered(source);

    	/*
    	 * 先处理Universe结构中的renameType()
    	 */
    	this.renameType(source, newName, name, removeOldObject, definedRejected);

        if (!isRegistered) {
            return;
        }

        int 		type = this.referTool.getType(source);

        /*
         * Universe更名已经处理好了，然后根据用户对这一操作的选择，处理
         * CrossRefManager中的内容
         */
        try {
            if (!removeOldObject) {
                // Keeping the old object moves each outgoing reference to the new name. A table
                // named ORDERS referring to CUST and renamed to ORDERS2 loses the ORDERS-to-CUST
                // reference and gains ORDERS2-to-CUST.
                Vector  objects = manager.getReferObjects(name, type, dsName);
                ReferObject reObject = null;

                for (int i = 0; i < objects.size(); i++) {
                    reObject = (ReferObject)objects.elementAt(i);

                    manager.delReference(name, type,
                            reObject.getName(), reObject.getType(),
                            dsName);
                    manager.addReference(newName, type,
                            reObject.getName(), reObject.getType(),
                            dsName);
                        }

                return;
            }

            // When the old object is removed, its entry is renamed in place and its references
            // come with it.
            manager.alterObjName(name, type, newName, dsName);
        }
        catch (CrossRefException e) {
            throw new RefResourceException("Rename RefObject in CrossRefManager failed", e);
        }
    }
    
    /**
     * Wraps each report name that ReferTool finds under the universe path; panels are not loaded
     * here.
     */
    private Vector listReports() {
        Vector      reports = new Vector();

        Vector          reportNames = referTool.searchReportByCatPath(this.universe.getFilePath());
        String            reportName = null;

        for (int i = 0; i < reportNames.size(); i++) {
            reportName = (String)reportNames.elementAt(i);
            reports.add(new RefReport(this.universe.getFilePath(), reportName));
        }

        return reports;
    }

    /**
     * Asks the manager to save the report only when a manager exists, the report type is supported
     * and the report is registered through the given panel.
     */
    public void saveReport(JetRptReportPanel panel, String reportName) throws RefResourceException {
        if (!this.isCreated()) {
            return;
        }

        if (!referTool.isSupportReportType(reportName)) {
            return;
        }

        RefReport   report = new RefReport(universe.getFilePath(), reportName);
        report.setReportPanel(panel);

        if (!this.isRegistered(report)) {
            return;
        }

        try {
            this.manager.saveReport(reportName);
        }
        catch (CrossRefException e) {
            throw new RefResourceException("Save report " + reportName + " To CrossRef Table failed", e);
        }
    }
	
	/**
	 * Closes the manager and clears both the manager and the static instance, even when closing
	 * fails; nothing happens when no manager is open.
	 */
	public void exit() {
        if (this.isCreated()) {
            try {
                manager.exit();
            }
            catch (CrossRefException e) {
                if (logger.isErrorEnabled()) {
                    logger.error("exit failed", e);
                }
            }
            finally {
                manager = null;
                instance = null;
            }
        }
    }
    
    /**
     * Private so instances come only from getInstance; initManager may throw while building.
     */
    private ReferenceResource(JetUUniverse universe) throws RefResourceException {
        this.universe = universe;
        this.initManager();
    }
    
    public boolean isCreated() {
        if (manager == null) {
            return false;
        }

        return true;
    }
    
    /**
     * Collects the objects source refers to, keeps those with configured types, turns them into
     * relations under source's data source, removes duplicates and imports them in one call.
     */
    public void insert(JetObject source) throws RefResourceException {
        if (!this.isRegistered(source)) {
            return;
        }

        Vector  references = this.referTool.getReferringObj(source, this.universe, null);

        Vector  tips = this.filterRequired(references, this.manager.getReferTypes());

        Vector  refRels = this.toRelations(source, tips, this.exportReferences(source));

        removeDuplicates(refRels);

        try {
            manager.importReferences(refRels);
        }
        catch (CrossRefException e) {
            throw new RefResourceException("Insert to CrossRefManager failed", e);
        }

        notifyRefChanged();
    }

    /*
     * 把缺省表Catalog去除，返回真正由用户配置的类型列表
     */
    private void removeDefaultType(Vector types) {
        // Strips type 0 so only the types chosen by the user are returned.
        Integer     defType = new Integer(0);

        if (types.contains(defType)) {
            types.remove(defType);
        }
    }
    
    /** 
     * 创建CrossRefManager
     */
    private CrossRefManager createEmptyManager() throws CrossRefException {
        // Opens the manager by universe name and path alone, picking up whatever the stored
        // catalog holds.
        String universePath = universe.getFilePath();
        String universeName = universe.getName();

        return (new CrossRefManager(universeName, universePath));
    }

    /**
     * Copies the references of a report saved under a new name. Any manager entry for newName is
     * closed first, and a failure there is only logged. Entries kept under oldName are not
     * touched.
     */
    public void saveAsReport(JetRptReportPanel panel, String oldName, String newName) throws RefResourceException {
        if (!this.isCreated()) {
            return;
        }

        if (!referTool.isSupportReportType(oldName)) {
            return;
        }

        RefReport   report = new RefReport(universe.getFilePath(), oldName);
        report.setReportPanel(panel);

        if (!this.isRegistered(report)) {
            return;
        }

        try {
            this.manager.closeReport(newName, false);
        }
        catch (CrossRefException e) {
            if (logger.isErrorEnabled()) {
                logger.error(e);
            }
        }

        RefReport   newReport = new RefReport(universe.getFilePath(), newName);
        newReport.setReportPanel(panel);

        // The new report reuses the same panel, so its references are read from the panel as it
        // stands now.
        this.saveAsReportReferences(oldName, newReport);
    }

    /**
     * Follows the same steps as insert, with the report as the referring object.
     */
    private void saveAsReportReferences(String oldName, RefReport report) throws RefResourceException {
        Vector  references = this.referTool.getReferringObj(report, this.universe, null);

        Vector  tips = this.filterRequired(references, this.manager.getReferTypes());

        Vector  refRels = this.toRelations(report, tips, this.exportReferences(report));

        removeDuplicates(refRels);

        try {
            manager.importReferences(refRels);
        }
        catch (CrossRefException e) {
            throw new RefResourceException("Saveas report failed: " + oldName, e);
        }

        notifyRefChanged();
    }
    
    /**
     * Returns the data source name: a tree node's database name, or a report panel's source name,
     * loading the panel if it is not set. A node whose database name cannot be read is logged and
     * yields null; any other type throws.
     */
    private String exportReferences(JetObject source) throws RefResourceException {
        if (source instanceof JetUDBTreeNode) {
            String    dbName = null;
            try {
                dbName = ((JetUDBTreeNode)source).getDatabase().name.get();
            }
            catch (Throwable t) {
                if (logger.isErrorEnabled()) {
                    logger.error(t);
                }
            }

            return dbName;
        }

        if (source instanceof RefReport) {
            JetRptReportPanel   panel = ((RefReport)source).getReportPanel();
            if (panel == null) {
                panel = ((RefReport)source).loadReportPanel(this.universe);
            }

            return panel.getDataSource().sourceName.get();
        }

        throw new RefResourceException("Can not get DataSourceName in: " + source);
    }

	/**
	 * Adding the same listener twice keeps one entry.
	 */
	public void addRefListener(IReferenceListener l) {
		if (!listeners.contains(l)) {
			listeners.add(l);
		}
	}
	
    /**
     * 更新Catalog信息
     *
     */
	public void RefreshCatalog() throws RefResourceException {
        // Rebuilds the catalog from the current configuration; getCfgTypes strips type 0 and
        // CreateCatalog adds it back.
        if (!isCreated()) {
            return;
        }

		CreateCatalog(getCfgDsNames(), getCfgTypes());
	}

    /**
     * removeInfo is passed through to the manager unchanged; unsupported or unregistered reports
     * are skipped.
     */
    public void closeReport(JetRptReportPanel panel, String reportName, boolean removeInfo) throws RefResourceException {
        if (!this.isCreated()) {
            return;
        }

        if (!referTool.isSupportReportType(reportName)) {
            return;
        }

        RefReport   report = new RefReport(universe.getFilePath(), reportName);
        report.setReportPanel(panel);

        if (!this.isRegistered(report)) {
            return;
        }

        try {
            this.manager.closeReport(reportName, removeInfo);
        }
        catch (CrossRefException e) {
            throw new RefResourceException("Closing report in Reference Table failed: " + reportName, e);
        }
    }
	
    /**
     * Unlike most methods here, this one throws when no manager exists instead of returning
     * quietly. The tree node's user object must be a JetUDBTreeNode.
     */
    public Vector getReferredBy(DefaultMutableTreeNode currentNode) throws RefResourceException {
           
        if (!this.isCreated()) {
           throw new RefResourceException("No usable CrossRefManager!");
        }

        JetUDBTreeNode    source = (JetUDBTreeNode)(currentNode).getUserObject();

        if (!this.isRegistered(source)) {
            return new Vector();
        }

        return this.getReferredEntityFromManager(source);
    }
    
    /***********************************************************
     * CrossRefManager是互引信息管理核心
     * 第一步通过Connection列表和Type列表从对象列表中抽取出要引用的对象（JetObject）
     * 第二步把JetObject之间的引用关系转化成ReferRelation
     * 第三步去除重复的关系
     * 第四步调用CrossRefManager的importReferences()方法正式导入
     *       
     * @param dsNames
     * @param types
     */
    private void loadManager(Vector dsNames, Vector types) throws CrossRefException {
    	// Database relations come first, then report relations, and duplicates are removed across
    	// both sets before one import.
    	Vector	referList = new Vector();
    	referList.addAll(addDataSourceReferences(dsNames, types));
    		
    	referList.addAll(collectRenamedReferences(dsNames, types, listReports()));

        removeDuplicates(referList);

    	manager.importReferences(referList);
	}
    
    /**
     * Keeps the order of the input, dropping null entries and objects whose type is not in types.
     */
    private Vector filterRequired(Vector referObjects, Vector types) {
        Vector  tips = new Vector();
        
        JetObject   jo = null;
        
        for (int i = 0; i < referObjects.size(); i++) {
            jo = (JetObject)referObjects.elementAt(i);
            
            //按照User设置来添加Catalog
            if ((jo == null) || !this.referTool.isRequired(jo, types)) {
                continue;
            }
            
            tips.add(jo);
        }
        
        return tips;
    }

    /**
     * Calls the manager without an isCreated() check, so a manager must already be open.
     */
    public void exportToFile(String fileName) throws RefResourceException {
        try {
            manager.exportReferences(fileName);
        }
        catch (CrossRefException e) {
            throw new RefResourceException("export to file: " + fileName + " failed", e);
        }
    }
}
