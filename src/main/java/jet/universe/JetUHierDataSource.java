/*
 * Describes a hierarchical data source inside a universe as a set of string properties (class
 * name, URI, XSD URI, root name, parameter) plus a version number. When created from a parsed root
 * element, it turns that element tree into nested JetUHDSTable children and columns, and records
 * which table owns each selected field in allFields. It also keeps plain and HDS where formulas as
 * children, and asks the database to reparse formulas after any of them is added, changed or
 * removed. Relative URI and XSD values are resolved against the universe file path when read, and
 * cloneHDS copies settings, where formulas and children into a new source.
 */
package jet.universe;

import java.io.File;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.xml.model.AttValuesNode;
import jet.xml.model.ElementNode;

public class JetUHierDataSource extends JetUHDSTable
{
	public JetString className = new JetString(this, "ClassName");
	public JetString uri = new JetString(this, "URI");
	public JetString xsduri = new JetString(this, "XSDURI");
	public JetString rname = new JetString(this, "RootName");
	public JetString parameter = new JetString(this, "Parameter");
	/**
	 * Values below 1 mark a source whose URI has not been put in quotes yet; InitAfterLoad
	 * upgrades such sources through updateVersion.
	 */
	public JetNumber version= new JetNumber(this, "Version");
	ElementNode eltRoot = null;
	/**
	 * Used by parseParameter; StringTokenizer treats runs of this delimiter as one break, so empty
	 * entries never appear.
	 */
	public static final String strParameterDelimiter = ";";
	public static final String interClass = "jet.datasource.hds.JetHDSDataSourceImpl";

    /**
     * Maps each selected field's mapped resource name to the full name of the table holding it; a
     * later field with the same mapped name replaces the earlier entry. Stays null until add runs
     * on this object.
     */
    Hashtable allFields;

    private Vector params = new Vector();

    private static JRLogger logger = (JRLogger) JRLogger.getLogger(JetUHierDataSource.class.getName());

	public String getClassName() { return className.get(); }
	
	//-- 升级数据源的版本
	public void updateVersion(){
		if(version.get() < 1 && !uri.get().startsWith("@") && !uri.get().startsWith(":")){
			//-- 为URI加上引号
			this.setURI('"'+uri.get()+'"');
		}
		version.set(1);
		getDatabase().getUniverse().setModified(true);
	}
	
	private String rptUserName;	
	public void setRptUserName(String rptUserName){
		this.rptUserName = rptUserName;
	}
	public String getRptUserName(){
		return this.rptUserName;
	}
	
	public Hashtable getAllFields(){
		return allFields;
	}
	
	/**
	 * Only locks the class name and version against editing; every constructor calls it.
	 */
	private void getNamingKey()
	{
		className.setEditFlag(JetProperty.EDIT_FORBIDDEN);
        version.setEditFlag(JetProperty.EDIT_FORBIDDEN);
	}

	/**
	 * Needs the other object to be a JetUHierDataSource that passes the base comparison; then
	 * every where formula of this source must have a same-named formula among the other's,
	 * otherwise the result is false.
	 */
	public boolean isEqualChildren(JetUResourceContainer to)
	{
		boolean res = ((to instanceof JetUHierDataSource) && super.isEqualChildren(to));
		if (res) {
			Vector selfChilren = getWhereFormulas();
			Vector toChilren = ((JetUHierDataSource)to).getWhereFormulas();
			
			if (selfChilren == null && toChilren == null) {
				res = true;
			} else if (selfChilren != null && toChilren != null && selfChilren.size() <= toChilren.size()) {
				for(int i=0; i < selfChilren.size(); i++){
					if(null == JetUDBTreeNode.findNodeByName(toChilren, (((JetUWhereFormula)selfChilren.elementAt(i)).getResourceName()))){
						//-- 对方没有同名的WhereFormula
						return false;
					}
				}
			}
		}
		return res;
	}

	/**
	 * Adds, updates or removes one HDS where formula. A null or empty formula deletes an existing
	 * HDS formula of that name; otherwise a new one is created, or an existing one whose
	 * expression differs (ignoring case) gets the new expression and conditions. Formulas are
	 * reparsed only when something changed, and a parse failure is swallowed, logged only with
	 * debug enabled.
	 */
	public void addHDSFormulaWhere(String name, String formula, Vector hdsWhereCondiction)
	{
        boolean needParse = false;
		JetUWhereFormula find = getWhereFormula(name);
		JetUHDSWhereFormula findHDSWhereFormula = null;
		if (find != null && find instanceof JetUHDSWhereFormula)
			findHDSWhereFormula = (JetUHDSWhereFormula)find;
		if (formula == null || formula.equals("")){
			if (findHDSWhereFormula != null){
                deleteWhereFormula(name);
                needParse = true;
            }
		} else {
			if (findHDSWhereFormula == null || !formula.equalsIgnoreCase(findHDSWhereFormula.getExpression())) {
				if(findHDSWhereFormula == null)
					createHDSWhereFormula(name, formula, hdsWhereCondiction);
				else {
					findHDSWhereFormula.setExpression(formula);
                    findHDSWhereFormula.fillCondition(hdsWhereCondiction);
				}
                needParse = true;
			}
		}
        if (needParse){
			try {
				getDatabase().parseFormulas(false);
			} catch(Exception e) {
				if (logger.isDebugEnabled()) logger.error("", e);
            }
		}
	}

    public boolean isSimilar(JetUResourceContainer pRsc)
    {
        return super.isSimilar(pRsc);
    }

	private void add(ElementNode ftw, JetUHDSTable pParent)
	{
		Vector vChild = ftw.getChildren();
		vChild.addAll(ftw.getAttributs().values());
		// Only the top-level call passes this, so the map is reset once per build and nested calls
		// for child tables add to the same map.
		if (pParent == this) allFields = new Hashtable();
		for(int i=0; i < vChild.size(); i++) {
			// Attribute values and leaf elements both carry a JetUHDSField; only fields marked
			// selected become columns, renamed by getMappingName relative to the owning table.
			if (vChild.elementAt(i) instanceof AttValuesNode) {
				JetUHDSField col = (JetUHDSField)((AttValuesNode)vChild.elementAt(i)).getObject();
				if (col.isSelect()) {
					col.setResourceName(getMappingName(col.getFldName(), pParent));
					pParent.addColumn(col);
                    allFields.put(col.getResourceName(), pParent.getFullName());
				} else {
					FieldInfoNode fi = null;
				}
			} else if (vChild.elementAt(i) instanceof ElementNode) {
				ElementNode ei = (ElementNode)vChild.elementAt(i);
				if (ei.isLeaf()) {
					JetUHDSField col = (JetUHDSField)ei.getObject();
					if (col.isSelect()) {
						col.setResourceName(getMappingName(col.getFldName(), pParent));
						pParent.addColumn(col);
						allFields.put(col.getResourceName(), pParent.getFullName());
					} else {
						FieldInfoNode fi = null;
					}
				} else {
					// A non-leaf element becomes a nested table under pParent and is filled by
					// recursion before the next sibling is visited.
					JetUHDSTable child = new JetUHDSTable((ElementNode)vChild.elementAt(i));
					pParent.add(child);
					add((ElementNode)vChild.elementAt(i), child);
				}
			}
		}
	}

	public void InitAfterLoad() 
	{
		super.InitAfterLoad();
		// InitAfterCreate already sets version 1 on new sources, so only older loaded ones are
		// upgraded here.
		if(version.get() < 1)
			updateVersion();
	}

	/**
	 * Names must match the property names given in the field declarations; any that do not resolve
	 * are skipped by the null check.
	 */
	public void hidePros() {

		//hide the 'URI', 'XSDURI', 'ROOTNAME'
		String[] sHideFile = {"URI", "XSDURI", "RootName"};
		for(int i=0; i < sHideFile.length; i++){
			JetProperty pro = nameToProperty(sHideFile[i]);
			if (pro != null) pro.setEditFlag(JetProperty.INTERNAL);
		}
	}

    /**
     * Creates a plain where formula with no conditions; InitAfterCreate runs after it is attached
     * to this source.
     */
    public JetUWhereFormula createWhereFormula(String name, String formula)
	{
		JetUWhereFormula fw = new JetUWhereFormula(name, "", formula);
		add(fw);
		fw.InitAfterCreate();
		return fw;
	}

	/**
	 * Follows the same rules as addHDSFormulaWhere for plain formulas, but any where formula with
	 * the name matches, HDS ones included, and a match only has its expression replaced.
	 */
	public void addFormulaWhere(String name, String formula)
	{
		boolean needParse = false;
		JetUFormula find = getWhereFormula(name);
		if(formula == null || formula.equals("")){
			if(find != null){
                deleteWhereFormula(name);
                needParse = true;
            }
		} else {
			if(find == null || !formula.equalsIgnoreCase(find.getExpression())) {
				if(find == null)
					createWhereFormula(name, formula);
				else
					find.setExpression(formula);
                needParse = true;
			}
		}
        if(needParse){
			try {
				getDatabase().parseFormulas(false);
			} catch(Exception e) {
				if(logger.isDebugEnabled()) logger.error("", e);
            }
		}		
	}

	public void setEltRoot(ElementNode eltRoot) { this.eltRoot = eltRoot; }
	public void setRootName(String rootName) { this.rname.set(rootName); }
	public void setParameter(String parameter){this.parameter.set(parameter);}

	public String getParameter(){return this.parameter.get(); }
	public String getRootName() { return rname.get(); }

	/**
	 * The copy gets scalar settings first, then clones of the where formulas, then cloneChildren,
	 * then copyProperties between the two objects; eltRoot is not carried over.
	 */
	public JetUHierDataSource cloneHDS()
	{
		JetUHierDataSource hds = new JetUHierDataSource(getResourceName(), getClassName(),getParameter());
		hds.setDesc(getDesc());
		hds.setURI(getURIValue());
		hds.setXSDURI(getXSDValue());
		hds.setRootName(getRootName());
		hds.setMaxRows(getMaxRows());
		hds.setMaxDuration(getMaxDuration());
		hds.setFullName(this.getFullName());
		hds.rptUserName = this.rptUserName;

		addAll(hds);
		cloneChildren(hds);

		JetObject.copyProperties(hds, this);
		return hds;
	}

    public Vector getParams(){
        return this.params;
    }

	public String getURIValue() { return uri.get(); }
	public String getXSDValue() { return xsduri.get(); }

	public JetUHierDataSource()
	{
		super();
		getNamingKey();
	}

	public JetUHierDataSource(String name, String clsname,String parameter)
	{
		this(name, clsname, parameter, "", "", "");
	}

	/**
	 * Keeps the parsed root so InitAfterCreate can build tables and columns from it, and fixes the
	 * class name to interClass.
	 */
	public JetUHierDataSource(ElementNode eltRoot, String pURI)
	{
		super(eltRoot);
		uri.set(pURI);
		this.eltRoot = eltRoot;
		getNamingKey();
		className.set(interClass);
	}

	public JetUHierDataSource(String name, String clsname,String parameter, String pURI, String pXSDURI, String rname)
	{
		super(name, "", name);
		this.className.set(clsname);
		this.parameter.set(parameter);
		this.uri.set(pURI);
		this.xsduri.set(pXSDURI);
		this.rname.set(rname);
		getNamingKey();
		className.set(clsname);
	}

	/**
	 * eltRoot is set only by the ElementNode constructor or setEltRoot; sources made any other way
	 * get no tree built here.
	 */
	public void InitAfterCreate()
	{
		super.InitAfterCreate();
		if (eltRoot != null)
			add(eltRoot, this);
		version.set(1);
	}

	public String getInstancePrefix() { return "HierarchicalDataSource"; }

	/**
	 * Returns the first child where formula whose name matches ignoring case, or null; other child
	 * types are skipped.
	 */
	public JetUWhereFormula getWhereFormula(String name)
	{
        JetUWhereFormula res = null;
        Vector children = getChildren();
        int nSize = children.size();
        for(int i=0; i < nSize; i++){
            JetObject cld = (JetObject)children.elementAt(i);
            if(cld instanceof JetUWhereFormula && ((JetUWhereFormula)cld).getResourceName().equalsIgnoreCase(name)){
                res = (JetUWhereFormula)cld;
                break;
            }
        }
        return res;
	}
    /**
     * Removes the first case-insensitive match by its index and returns it, or null; the loop
     * stops right after removal, so shifted indices are never read.
     */
    public JetUWhereFormula deleteWhereFormula(String name)
    {
        JetUWhereFormula res = null;
        Vector children = getChildren();
        int nSize = children.size();
        for(int i=0; i < nSize; i++){
            JetObject cld = (JetObject)children.elementAt(i);
            if(cld instanceof JetUWhereFormula && ((JetUWhereFormula)cld).getResourceName().equalsIgnoreCase(name)){
                res = (JetUWhereFormula)cld;
                remove(i);
                break;
            }
        }
        return res;
    }

    public JetUHDSWhereFormula createHDSWhereFormula(String name, String formula, Vector vCondition)
    {
        JetUHDSWhereFormula res = new JetUHDSWhereFormula(name, "", formula, vCondition);
        add(res);
        res.InitAfterCreate();
        return res;
    }

    private void addAll(JetUHierDataSource hds)
	{
        Vector where = getWhereFormulas();
        int c = where == null ? 0 : where.size();
        for(int i=0; i<c; i++){
            JetUWhereFormula formula = ((JetUWhereFormula)where.elementAt(i)).cloneEntity();
            String desc = formula.getDesc();
            // The description is read before InitAfterCreate and written back after it, so the
            // clone keeps the source's description.
            formula.InitAfterCreate();
            formula.setDesc(desc);
            hds.add(formula);
        }
	}

	/**
	 * Splits the parameter on ";", e.g. "a;;b" gives {"a","b"}; an empty parameter gives a
	 * zero-length array.
	 */
	public String[] parseParameter(){
		StringTokenizer st = null;
		String sName = null;
		String[] sParams = null;
		if (parameter != null) {
			st = new StringTokenizer(parameter.get(), strParameterDelimiter);
			Vector v = new Vector();
			while(st.hasMoreTokens()) {
				sName = st.nextToken();
				v.addElement(sName);
			}
			int nSize = v.size();
			sParams = new String[nSize];
			for(int i=0; i < nSize; i++){
				sParams[i] = (String)v.elementAt(i);
			}
		}
		return sParams;
	}

	public void setURI(String var){uri.set(var);}
	/**
	 * Resolves a bare quoted XML name: the value must end with .xml plus a closing quote, contain
	 * no File.separator and not start with file:, http: or ftp:. The outer quotes are stripped,
	 * the universe file path is prepended and quotes are added back, so "orders.xml" with path
	 * base/ becomes "base/orders.xml". The parent must be a JetUDatabase; other values are
	 * returned unchanged.
	 */
	public String getURI() { 
		String uriValue = null;
		if(uri != null){
			uriValue = uri.get();
		}
		if(uriValue != null && (uriValue.indexOf(File.separator) <= -1) 
				&& !uriValue.startsWith("file:")
				&& !uriValue.startsWith("http:")
				&& !uriValue.startsWith("ftp:")
				&& uriValue.endsWith(".xml\"")){
			String path = ((JetUDatabase)getParent()).getUniverse().getFilePath();
			path = path + uriValue.substring(1, uriValue.length()-1);
			uriValue = "\"" + path + "\"";
		}
		return uriValue; 
	}
	public void setXSDURI(String var){xsduri.set(var);}
	/**
	 * XSD values are unquoted; a non-blank value with no File.separator and no "://" gets the
	 * universe file path prepended, so types.xsd with path base/ becomes base/types.xsd.
	 */
	public String getXSDURI() { 
		String xsdURIValue = null;
		if(xsduri != null){
			xsdURIValue = xsduri.get();
		}
		if(xsdURIValue != null && xsdURIValue.trim().length() > 0 && (xsdURIValue.indexOf(File.separator) <= -1) && (xsdURIValue.indexOf("://") <= -1)){
			String path = ((JetUDatabase)getParent()).getUniverse().getFilePath();
			path = path + xsdURIValue;
			xsdURIValue = path;
		}
		return xsdURIValue;
	}

	/**
	 * Returns null instead of an empty vector when there are no where formulas, so callers such as
	 * isEqualChildren and addAll check for null.
	 */
	public Vector getWhereFormulas()
	{
		Vector res = new Vector();
		Vector children = getChildren();
		int nSize = children.size();
		for(int i=0; i < nSize; i++){
			JetObject cld = (JetObject)children.elementAt(i);
			if(cld instanceof JetUWhereFormula)
				res.addElement(cld);
		}
		return res.size() > 0 ? res : null;
	}

    /**
     * Batch form of addHDSFormulaWhere: names, formula and hdsWhereCondiction are read in parallel
     * by index, so the other two need at least as many elements as names. Each item follows the
     * same add, update or delete rules, and formulas are reparsed once after the whole batch if
     * any item changed.
     */
    public void addHDSFormulaWheres(Vector names, Vector formula, Vector hdsWhereCondiction)
    {
        boolean isAddOrDel = false;
        for(int i=0; i < names.size(); i++){
            String name = (String)names.elementAt(i);
            String formula2 = (String)formula.elementAt(i);
            Vector whereCondiction = (Vector)hdsWhereCondiction.elementAt(i);
            JetUWhereFormula find = getWhereFormula(name);
            JetUHDSWhereFormula findHDSWhereFormula = null;
            if (find != null && find instanceof JetUHDSWhereFormula)
                findHDSWhereFormula = (JetUHDSWhereFormula)find;
            if (formula2 == null || formula2.equals("")) {
                if (findHDSWhereFormula != null) {
                    deleteWhereFormula(name);
                    isAddOrDel = true;
                }
            } else {
                if (findHDSWhereFormula == null || !formula2.equalsIgnoreCase(findHDSWhereFormula.getExpression())) {
                    if (findHDSWhereFormula == null)
                        createHDSWhereFormula(name, formula2, whereCondiction);
                    else {
                        findHDSWhereFormula.setExpression(formula2);
                        findHDSWhereFormula.fillCondition(whereCondiction);
                    }
                    isAddOrDel = true;
                }
            }
        }

        if(isAddOrDel){
            try {
                getDatabase().parseFormulas(false);
            } catch(Exception e) {
                if(logger.isDebugEnabled()) logger.error("", e);
            }
        }
    }

	public void setClassName(String name)
	{
		className.set(name);
	}
}
