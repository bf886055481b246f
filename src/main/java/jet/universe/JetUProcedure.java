/*
 * Models a stored procedure as a container node whose children are its parameters
 * (JetUProcParameter) and result columns (JetUProcField), with getParameters and getFields picking
 * each kind out of the child list in child order. Catalog, schema, name and query settings are
 * held in property objects, and initialize fills the two enumerations with their choices and
 * selects Default. Children come from a ProcInfo: the three-argument constructor stores it,
 * InitProcedure turns its parameters and columns into children and then drops it, and
 * resetProcedure rebuilds all children from a new ProcInfo while keeping resource names already
 * given. The isFieldValidToQuery and isFormulaValidToQuery overloads decide which resources a
 * query over this procedure may use.
 */
package jet.universe;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.FormulaHasGrammarError;

import toolkit.db.ProcColumnInfo;
import toolkit.db.ProcInfo;
import toolkit.db.ProcParaInfo;

public class JetUProcedure extends JetUResourceContainer 
	implements JetUQueriable
{
	/**
	 * Qualifier holds the catalog and owner the schema, both copied from ProcInfo by the
	 * constructor and by resetProcedure.
	 */
	public JetString qualifier=new JetString(this, "Qualifier");
	public JetString  owner=new JetString(this, "Owner");
	public JetString  procedureName=new JetString(this, "ProcedureName");
	/**
	 * The choices and the Default selection are filled in by initialize, using the JetUQueriable
	 * TRANSACTION_ and READ_ONLY_ constants as values.
	 */
	public JetEnumeration transactionIsolation=new JetEnumeration(this, "TransactionIsolation");
	public JetEnumeration readOnly=new JetEnumeration(this, "ReadOnly");
	/**
	 * Read and written as plain ints through getMaxRows/setMaxRows and
	 * getMaxDuration/setMaxDuration.
	 */
	public JetNumber maxRows=new JetNumber(this, "maxRows");
	public JetNumber maxDuration=new JetNumber(this, "maxDuration");
	// procedure info kept until InitProcedure builds the parameters and fields
	ProcInfo procInfo=null;
    private static JRLogger logger=(JRLogger)JRLogger.getLogger(JetUProcedure.class.getName()); 

	/**
	 * Only fills the enumeration choices; name, procedure names and children stay unset.
	 */
	public JetUProcedure() {
		initialize();
	}
	/**
	 * Unlike addField, this does not call InitAfterCreate on the new child.
	 */
	protected void addParameter(JetUProcParameter para)
	{
		add(para);
	}

    /**
     * Passes only if the superclass check passes, this procedure has no more parameters than RC,
     * and each of its parameters is found by resource name among RC's parameters. Extra parameters
     * on RC are allowed, so the test is one-way: with 2 parameters here and 3 on RC, it can still
     * return true. RC must be a JetUProcedure or the cast throws ClassCastException.
     */
    public boolean isEqualChildren(JetUResourceContainer RC) 
    {
        boolean isSimilar = super.isEqualChildren(RC);

        if(isSimilar == false)
            return false;
       
        Vector vtObjects = getParameters();
        Vector vtTempObjs = ((JetUProcedure) RC).getParameters();

        isSimilar = (vtObjects.size() <= vtTempObjs.size());
        if(isSimilar == false)
            return false;

       for(int i = 0; i < vtObjects.size(); i++)
       {
            JetUDBTreeNode dbNodeTemp =  JetUDBTreeNode.findNodeByName(vtTempObjs, ((JetUProcParameter) vtObjects.get(i)).getResourceName());
            if(dbNodeTemp == null)
                return false;

            if(dbNodeTemp instanceof JetUProcParameter == false)
                return false;
       }
        return isSimilar;
    }
    public boolean isSimilar(JetUResourceContainer RC)
    {
        return super.isSimilar(RC);
    }
	/**
	 * Returns true at the first parameter that reports itself as IN, and false when there are none
	 * or none are IN.
	 */
	public boolean hasINParameter()
	{
		Vector parameters= getParameters();
		int size= parameters.size();
        JetUProcParameter parameter=null;
		for(int i=0; i<size; i++) 
		{
			parameter= (JetUProcParameter) parameters.elementAt(i);
			if (parameter.isINParameter()) 
				return true;
		}
		return false;
	}
	/**
	 * Runs from every constructor and again from resetProcedure, so each reset also puts
	 * transaction isolation and read-only mode back to Default.
	 */
	protected void initialize()
	{
		transactionIsolation.add("Default", new Integer(JetUQueriable.TRANSACTION_DEFAULT)); 
		transactionIsolation.add("None", new Integer(JetUQueriable.TRANSACTION_NONE)); 
		transactionIsolation.add("Read uncommitted", new Integer(JetUQueriable.TRANSACTION_READ_UNCOMMITTED)); 
		transactionIsolation.add("Read committed", new Integer(JetUQueriable.TRANSACTION_READ_COMMITTED)); 
		transactionIsolation.add("Repeatable read", new Integer(JetUQueriable.TRANSACTION_REPEATABLE_READ)); 
		transactionIsolation.add("Serializable", new Integer(JetUQueriable.TRANSACTION_SERIALIZABLE));
		transactionIsolation.set(new Integer(JetUQueriable.TRANSACTION_DEFAULT)); 

		readOnly.add("Default", new Integer(JetUQueriable.READ_ONLY_DEFAULT)); //0
		readOnly.add("Read Only", new Integer(JetUQueriable.READ_ONLY_TRUE)); //1
		readOnly.add("Read Write", new Integer(JetUQueriable.READ_ONLY_FALSE)); //-1
		readOnly.set(new Integer(JetUQueriable.READ_ONLY_DEFAULT));
	}
	/**
	 * Stores proc for InitProcedure; no parameters or fields are created here.
	 */
	public JetUProcedure(String Name, String DispName,ProcInfo proc) {
		super(Name,DispName);
		initialize();
		qualifier.set(proc.getCatalog());
		owner.set(proc.getSchema());
		procedureName.set(proc.getName());
		procInfo=proc;
	}
	public JetUProcedure(String Name, String DispName) {
		super(Name,DispName);
		initialize();
	}
	/**
	 * The field is added first so that it already has this procedure as parent when
	 * InitAfterCreate runs.
	 */
	protected void addField(JetUProcField jFld)
	{
		this.add(jFld);
		jFld.InitAfterCreate();
	}
	/**
	 * Always null for a procedure.
	 */
	public String getSQLString()
	{
		return null;
	}
    // finds a mapping name not yet in use in the database
    protected String getMappingName(String mapName)
	{
        StringBuffer buf = new StringBuffer();
        JetUDatabase ds = getDatabase();
        String nOklText = null;
        int i = 1;

        nOklText = mapName;
		boolean firstOK = ds.IsMappingNameOK(nOklText, buf);
        if(firstOK == false)
		{// name already taken: try with the procedure's resource name as prefix
			nOklText = getResourceName() + "_" + mapName;
			firstOK = ds.IsMappingNameOK(nOklText, buf);
		}
        // The counter goes onto the prefixed form; when mapName itself was accepted the loop below
        // does not run.
        String strFirst = nOklText;

		while(firstOK == false) 
		{
			nOklText = strFirst + i++; 
			firstOK = ds.IsMappingNameOK(nOklText, buf);
		}
        return nOklText;
	}
	public String getQualifier() {

		return qualifier.get();
	}
	public String getProcedureName() {
		return procedureName.get();
	}
	public String getInstancePrefix() {
		return "Procedure";
	}
	/**
	 * Builds a new Vector on each call, so callers may remove children while walking it.
	 */
	public Vector getFields() {
		Vector Flds=new Vector();
		Vector children=this.getChildren();
		int size=children.size();
		for(int i=0;i<size;i++) {
			JetObject obj=(JetObject)children.elementAt(i);
			if(obj instanceof JetUProcField) {
				Flds.addElement(obj);
			}
		}
		return Flds;
	}
	/**
	 * Always null for a procedure.
	 */
	public Vector getAutoGroupFields()
	{
		return null;
	}
	public Vector getParameters() {
		Vector params=new Vector();
		Vector children=this.getChildren();
		int size=children.size();
		for(int i=0;i<size;i++) {
			JetObject obj=(JetObject)children.elementAt(i);
			if(obj instanceof JetUProcParameter) {
				params.addElement(obj);
			}
		}
		return params;
	}
	/**
	 * The parent must be a JetUConnection; any other parent makes the cast throw.
	 */
	public JetUConnection getConnection()
	{
		return (JetUConnection) getParent();
	}
	/**
	 * The clone gets the same resource name, description and procedure names, plus new parameter
	 * and field objects whose properties are copied from this procedure's children, so no child
	 * object is shared between the two. procInfo is not carried over.
	 */
	public JetUProcedure cloneEntity() {
		JetUProcedure proc=new JetUProcedure(getResourceName(),getDesc());
		proc.setQualifier(this.getQualifier());
		proc.setOwner(this.getOwner());
		proc.setProcedureName(this.getProcedureName());
		
		Vector vtems = this.getParameters();
		int emCt = vtems.size();
		
		for ( int i = 0; i < emCt; i++ )
		{
			JetUProcParameter item1 = (JetUProcParameter) vtems.elementAt(i);
			JetUProcParameter item2 = new JetUProcParameter();
			copyProperties( item2, item1 );
			proc.addParameter(item2);

		}

		vtems = this.getFields();
		emCt = vtems.size();
		for (int i = 0; i < emCt; i++)
		{
			JetUProcField item1 = (JetUProcField) vtems.elementAt(i);
			JetUProcField item2 = new JetUProcField();
			copyProperties( item2, item1 );
			proc.addField(item2);
		}
		
		// Copies this procedure's own property values onto the clone after its children exist.
		copyProperties( proc, this );

		return proc;
	}
	public int getTransactionIsolation()
	{
		return transactionIsolation.intValue();
	}
	public int getMaxDuration()
	{
		return maxDuration.get();
	}

    /**
     * Case-insensitive match on resource name among fields only; returns the first match, or null
     * when none matches.
     */
    public JetUResourceEntity getFieldByResourceName(String strName)
    {
        Vector children=this.getChildren();
        int size=children.size();
        for(int i=0;i<size;i++) {
            JetObject obj=(JetObject)children.elementAt(i);
            if((obj instanceof JetUProcField) && ((JetUProcField) obj).getResourceName().equalsIgnoreCase(strName)) 
                return (JetUProcField) obj;
        }
        return null;
    }
    /**
     * Same case-insensitive, first-match search as getFieldByResourceName, but over parameters.
     */
    public JetUProcParameter getParameterByResourceName(String strName)
    {
        Vector Flds = new Vector();
        Vector children = this.getChildren();
        int size=children.size();
        for (int i = 0; i < size; i++) 
		{
            JetObject obj = (JetObject) children.elementAt(i);
            if((obj instanceof JetUProcParameter) && ((JetUProcParameter) obj).getResourceName().equalsIgnoreCase(strName)) 
                return (JetUProcParameter) obj;
        }
        return null;
    }
    /**
     * Returns 0 for Default, 1 for read only or -1 for read write.
     */
    public int getReadOnly()
    {
        return readOnly.intValue();
    }
    public void setReadOnly(int readOnlyMode)
    {
        readOnly.set(new Integer(readOnlyMode));
    }
    public boolean isFieldValidToQuery(JetUUniverse Universe, JetUResourceEntity rscEV) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
        return isFieldValidToQuery(Universe, rscEV,"");
    }
    /**
     * Any JetUParameter is accepted, a formula is accepted when everything it references is, and a
     * procedure field only when its own procedure is this one. Any other resource gives false.
     */
    public boolean isFieldValidToQuery(JetUUniverse Universe, JetUResourceEntity rscEV, String PrefixStr) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
        boolean isFldValid = false;
        if(rscEV instanceof JetUParameter){
            isFldValid = true;
        }
        else  if(rscEV instanceof JetUFormula){
            isFldValid = isFormulaValidToQuery((JetUFormula) rscEV, Universe,PrefixStr);
        }
        else if((rscEV instanceof JetUQueriableField) &&  (rscEV instanceof JetUProcField)){
            JetUProcedure qryParent = ((JetUProcField) rscEV).getProcedure();
            isFldValid = (qryParent == this);
        }
        return isFldValid;
    }
    public boolean isFieldValidToQuery(JetUUniverse Universe, String mapName) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
        return isFieldValidToQuery(Universe,mapName,"");
    }
    /**
     * The name is resolved with the prefix and this procedure's resource name; a name that does
     * not resolve raises CannotFindEntity rather than returning false.
     */
    public boolean isFieldValidToQuery(JetUUniverse Universe, String mapName,String PrefixStr) throws FormulaHasGrammarError, CannotFindFrmlRefFld, CannotFindEntity {
        JetUResourceEntity rscEV = Universe.getResourceByName(PrefixStr,this.getResourceName(), mapName);
        if(rscEV == null)
            throw(new CannotFindEntity(mapName));
        return (isFieldValidToQuery(Universe, rscEV,PrefixStr));
    }
    public boolean isFormulaValidToQuery(JetUFormula Frml, JetUUniverse Universe) throws FormulaHasGrammarError, CannotFindFrmlRefFld {
        return(isFormulaValidToQuery(Frml,Universe, ""));
    }
    /**
     * Checks, in order, the formula's database-field references, its formula references and its
     * group-by names, returning false at the first one that is not valid. Referenced formulas are
     * checked by the same path, so their own references are checked too. A name that cannot be
     * found is rethrown as CannotFindFrmlRefFld carrying this formula's name and the missing name.
     */
    public boolean isFormulaValidToQuery(JetUFormula Frml, JetUUniverse Universe, String PrefixStr) throws FormulaHasGrammarError, CannotFindFrmlRefFld {

        Vector refFormuFldList = null;
        int numOfRefFormuFld = 0;
        String refFormuFldName;
        int i;

        Vector refDBFlds=Frml.getRefDbFld();
        // A null database-field list counts as no references.
        if(refDBFlds!=null) {
            int refDbSize=refDBFlds.size();
            for(i=0;i<refDbSize;i++) {
                refFormuFldName=(String)refDBFlds.elementAt(i);
                try{
                    if(isFieldValidToQuery(Universe, refFormuFldName,PrefixStr) == false) 
			return(false);
                }catch(CannotFindEntity noFld){
                    throw(new CannotFindFrmlRefFld(Frml.getResourceName(),refFormuFldName));
                }
            }
        }

        refFormuFldList = Frml.getRefFormuFld();
        numOfRefFormuFld = refFormuFldList.size();

        for(i = 0; i < numOfRefFormuFld; i++)
        {
            refFormuFldName = (String) refFormuFldList.elementAt(i);

            try{
                if(isFieldValidToQuery(Universe, refFormuFldName,PrefixStr) == false) {
                    return(false);
                }
            }catch(CannotFindEntity noFld){
                throw(new CannotFindFrmlRefFld(Frml.getResourceName(),refFormuFldName));
            }
        }

        // the group by statement references to a table field
        Vector  groupByList = Frml.getGroupByVector();
        int  nGroupByNum = groupByList.size();

        for(i = 0; i < nGroupByNum; i++)
        {
            refFormuFldName = (String)groupByList.elementAt(i);

            try{
                // A group-by name of Report, in any case, is accepted without a lookup.
                if(refFormuFldName.equalsIgnoreCase("Report") == false && isFieldValidToQuery(Universe, refFormuFldName,PrefixStr) == false) {
                    return(false);
                }
            }catch(CannotFindEntity noFld){
                throw(new CannotFindFrmlRefFld(Frml.getResourceName(),refFormuFldName));
            }

        }
        return(true);
    }
    /**
     * Recurses into child containers, then removes every child resource entity except parameters
     * from mTable, so parameters stay in the map table.
     */
    void clearTable(UMapTable mTable)
	{
		Vector vtems = this.getChildren();
		int emCt = vtems.size();
		JetUResourceEntity rscItm = null;
		for(int i = 0; i < emCt; i++) 
		{
			JetObject obj = (JetObject) vtems.elementAt(i);
			if(obj instanceof JetUResourceContainer) 
			{
				JetUResourceContainer rContainer = (JetUResourceContainer) obj;
				rContainer.clearTable(mTable);
			}
			if ((obj instanceof JetUResourceEntity) && !(obj instanceof JetUProcParameter) )
			{
				rscItm = (JetUResourceEntity) obj;
				mTable.removeElement(rscItm);
			}
		}
	}
	public void setTransactionIsolation(int isoTran)
	{
		transactionIsolation.set(new Integer(isoTran));
	}
	public void setMaxDuration(int durationSeconds)
	{
		maxDuration.set(durationSeconds);
	}
	public String getOwner() {
		return owner.get();
	}
	public void setOwner(String s) {
		owner.set(s);
	}
	public void setProcedureName(String s) {
		procedureName.set(s);
	}
	public void setQualifier(String s) {
		qualifier.set(s);
	}
	/**
	 * Procedure name followed directly by the string form of the child vector.
	 */
	public String toString() {
		return getProcedureName()+getChildren();
	}
	/**
	 * Marks the object modified, resets settings to defaults, takes the new names, records old
	 * resource names, removes every old parameter and field, recreates them from proc, then
	 * notifies the universe; it always returns true.
	 */
	public boolean resetProcedure(ProcInfo proc)
	{
        objectModified();
		initialize();
		qualifier.set(proc.getCatalog());
		owner.set(proc.getSchema());
		procedureName.set(proc.getName());
		procInfo=proc;
			
		Vector vtems = this.getParameters();
		int emCt = vtems.size(), i = 0;
        // Keyed by parameter name; if two parameters share a name, the later resource name wins.
        // Hashtable rejects null keys and values, so each name and resource name must be non-null
        // here.
        Hashtable hTabNames= new  Hashtable(emCt);
		for(i = 0; i<emCt;i++)
        {
            JetUProcParameter eitm = (JetUProcParameter)vtems.elementAt(i);
            hTabNames.put(eitm.getName(),eitm.getResourceName());
        }

		Vector vtFlds = this.getFields();
		int fldCt = vtFlds.size();


        // Keyed by column name so that a column keeps its resource name across the reset; for
        // example, a field with column ID mapped as P_ID is recreated as P_ID.
        Hashtable hTabColNames = new  Hashtable(fldCt);
		for(i = 0; i<fldCt;i++)
        {
            JetUProcField eitm = (JetUProcField)vtFlds.elementAt(i);
            hTabColNames.put(eitm.getFldName(),eitm.getResourceName());
        }

		// Read before the old children are removed; a null list is handled below as no parameters.
		Vector vtParaInfos = proc.getParameters();
        // vtems and vtFlds are separate vectors built by getParameters and getFields, so removing
        // children here does not disturb the loops.
        for(i=0; i<emCt; i++)
        {
            remove((JetUProcParameter)vtems.elementAt(i));
        }

		for(i = 0; i < fldCt; i++ )
		{
			JetUProcField eitm = (JetUProcField) vtFlds.elementAt(i);
			remove(eitm);
		}

		if(vtParaInfos != null)
		{
			for (i = 0; i < vtParaInfos.size(); i++)
			{
				ProcParaInfo cInfo = (ProcParaInfo) vtParaInfos.elementAt(i);
				
                // keep the resource name the parameter had before the reset
                String resourceName = (String)hTabNames.get(cInfo.getName());
                // Without an earlier name, the ProcParaInfo's own resource name is used, and
                // failing that a free mapping name.
                if(resourceName == null)
                {
                    // try new settings
                    resourceName = cInfo.getResourceName();
                    if(resourceName == null || resourceName.length() <= 0)
				        resourceName = getMappingName(cInfo.strName);
                }

				JetUProcParameter dbProcParameter = new JetUProcParameter(resourceName, "", cInfo);
				addParameter(dbProcParameter);
			}
		}

		vtems = proc.getColumns();
		emCt = vtems.size();
		for (i = 0; i < emCt; i++)
		{
			ProcColumnInfo cInfo = (ProcColumnInfo) vtems.elementAt(i);
            String resourceName = (String)hTabColNames.get(cInfo.getName());
            // Columns have no resource name of their own in ProcColumnInfo here, so a new column
            // always gets a free mapping name.
            if(resourceName == null)
			    resourceName = getMappingName(cInfo.strName);
			JetUProcField dbProcField = new JetUProcField(resourceName, "", cInfo);
			addField(dbProcField);
		}
		// Sent only after all children are rebuilt, so listeners see the final state.
		JetUUniverse.objectChanged(this.getUniverse(), this, 1002);
		return true;
	}
    public int getMaxRows()
    {
        return maxRows.get();
    }
    public void setMaxRows(int nRows)
    {
        maxRows.set(nRows);
    }
	/**
	 * Must follow the three-argument constructor, since it reads the stored procInfo. A null
	 * parameter list counts as none; parameters keep their own resource name when it is non-empty,
	 * while each column always gets a free mapping name. Because procInfo is cleared at the end, a
	 * second call throws NullPointerException.
	 */
	public void InitProcedure()
	{
		super.InitAfterCreate();
		Vector vtems = procInfo.getParameters();
		int emCt = (vtems == null) ? 0 : vtems.size();
		for (int i = 0; i < emCt; i++)
		{
			ProcParaInfo cInfo = (ProcParaInfo) vtems.elementAt(i);
			String resourceName = cInfo.getResourceName();
			if(resourceName == null || resourceName.length() <= 0)
				resourceName = getMappingName(cInfo.strName);
			addParameter(new JetUProcParameter(resourceName, "", cInfo));
		}

		vtems = procInfo.getColumns();
		emCt = vtems.size();
		for (int i = 0; i < emCt; i++)
		{
			ProcColumnInfo cInfo = (ProcColumnInfo) vtems.elementAt(i);
			String resourceName = getMappingName(cInfo.strName);
			addField(new JetUProcField(resourceName, "", cInfo));
		}
		procInfo = null;
	}
	
}
