/*
 * Models a named report formula that sits under a database node. Its expression, SQL type,
 * precision, length, scale and radix are JetNumber/JetString properties registered in init, and a
 * FormulaInfo holds the parse result. Parsing goes through a JetRptFormula: createRptFormula or
 * getRptFormula configures one from the parent database, the resource name and the expression, and
 * HandleRptFormula copies its outcome into formulainfo through setFormulaType. Queries such as
 * canSummary, isGroupBy, isConstant and getColDesc all read formulainfo, so they reflect the last
 * parse or load. Changes to the name or expression notify the parent database through
 * FormulaModified.
 */
package jet.universe;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.formula.DataType;
import jet.formula.FormulaInfo;
import jet.formula.JetRptFormula;
import jet.log.JRLogger;

import org.apache.log4j.Category;

import toolkit.db.gui.MappingSQLType;

public class JetUFormula extends JetUResourceField
	implements JetUFormulaInterface, JetUCloneable
{

	/**
	 * These property objects are created in init, not at declaration, and each is bound to this
	 * object under the name given there.
	 */
	public jet.controls.JetNumber sqlType;
	public jet.controls.JetNumber precision;
    public jet.controls.JetNumber length;
	public jet.controls.JetNumber scale;
	public jet.controls.JetNumber radix;
	public jet.controls.JetString expr;
	/**
	 * Cached parser for the expression. It is set by createRptFormula or createCopy and cleared at
	 * the end of HandleRptFormula.
	 */
	protected jet.formula.JetRptFormula rptFormula;
	public jet.formula.FormulaInfo formulainfo;
	/**
	 * Whether the last parse succeeded. HandleRptFormula sets it, and InitAfterLoad copies it from
	 * formulainfo.parseOK.
	 */
	private boolean parsedOK;
	private static JRLogger logger = null;
	/**
	 * Resolved by name in the static initializer, only to supply the logger's name.
	 */
	private static Class formulaClass;

	public JetUFormula()
	{
		rptFormula = null;
		parsedOK = false;
	}

	public JetUFormula(String resourceName, String desc, String expression)
	{
		super(resourceName, desc);
		rptFormula = null;
		parsedOK = false;
		expr.set(expression);
	}

	public void InitAfterCreate()
	{
		super.InitAfterCreate();
		// Sends the parent database the same change signal used for renames and expression edits.
		FormulaModified();
	}

	/**
	 * Reuses the cached parser if there is one, otherwise creates and caches it. Either way it is
	 * refreshed with the current database, name and expression, but unlike getRptFormula it sets
	 * neither formula info nor column description.
	 */
	public jet.formula.JetRptFormula createRptFormula()
	{
		if(rptFormula == null)
			rptFormula = new JetRptFormula();
		rptFormula.setDataSource(getDatabase());
		rptFormula.setName(getResourceName());
		rptFormula.setExpression(getExpression());
		return rptFormula;
	}

	/**
	 * A cached parser is returned unchanged. Otherwise a fresh one is built, loaded with the
	 * current formulainfo and column description, and not cached.
	 */
	public jet.formula.JetRptFormula getRptFormula()
	{
		if(rptFormula != null)
			return rptFormula;
		jet.formula.JetRptFormula jetrptformula = new JetRptFormula();
		jetrptformula.setDataSource(getDatabase());
		jetrptformula.setName(getResourceName());
		jetrptformula.setExpression(getExpression());
		jetrptformula.setFormulaInfo(formulainfo);
		jetrptformula.setColDesc(getColDesc());
		return jetrptformula;
	}

	public jet.formula.JetRptFormula createJetRptFormula()
	{
		// Same parser as createRptFormula, with formulainfo also attached.
		jet.formula.JetRptFormula jetrptformula = createRptFormula();
		jetrptformula.setFormulaInfo(formulainfo);
		return jetrptformula;
	}

	public Vector getRefFormuFld()
	{
		return formulainfo.refFormula;
	}

	public jet.universe.JetUDatabase getDatabase()
	{
		// The parent node is cast to JetUDatabase; FormulaModified allows for this being null.
		return (JetUDatabase)getParent();
	}

	public String getInstancePrefix()
	{
		return "Formula";
	}

	public int getLength()
	{
		return length.get();
	}

	public void setLength(int i)
	{
		length.set(i);
	}

	public int getPrecision()
	{
		return precision.get();
	}

	public void setPrecision(int i)
	{
		precision.set(i);
	}

	public int getScale()
	{
		return scale.get();
	}

	public void setScale(int i)
	{
		scale.set(i);
	}

	public int getRadix()
	{
		return radix.get();
	}

	public void setRadix(int i)
	{
		radix.set(i);
	}

	public boolean isParsedOK()
	{
		return parsedOK;
	}

	public Vector getRefDbFld()
	{
		return formulainfo.refDBfield;
	}

	public Vector getRefParamFld()
	{
		return formulainfo.refParameter;
	}

	public String getExpression()
	{
		return expr.get();
	}

	public void setExpression(String s)
	{
		expr.set(s);
		FormulaModified();
	}

	public void createProperties()
	{
		// Default column properties for the current SQL type: index 0 supplies precision and index
		// 2 scale, while length and radix are left as they are.
		int ai[] = MappingSQLType.getColumnProperty(getSqlType());
		setPrecision(ai[0]);
		setScale(ai[2]);
	}

	public jet.formula.SqlwNode getSqlWhere() throws Exception
	{
		return formulainfo.root;
	}

	public int getSqlType()
	{
		return sqlType.get();
	}

	public void setSqlType(int i)
	{
		sqlType.set(i);
	}

	public Vector getGroupByVector()
	{
		return formulainfo.GroupbyNames;
	}

	public boolean canSummary()
	{
		// A formula can be summarized only after a successful parse, and only when it is not
		// constant, not global and has no group-by names.
		return isParsedOK() && !isConstant() && !formulainfo.isGlobal && !isGroupBy();
	}

	public boolean isGroupBy(String s)
	{
		// The argument is upper-cased before lookup, so it matches only names stored in upper
		// case.
		return formulainfo.GroupbyNames.contains(s.toUpperCase());
	}

	public boolean isGroupBy()
	{
		if(formulainfo.GroupbyNames.size() == 0)
			return false;
		else
			return true;
	}

	public boolean useSysVars()
	{
		return formulainfo.isSysVar();
	}

	public boolean isUsePageVars()
	{
		return formulainfo.isUsePageVar();
	}

	public boolean isConstant()
	{
		// A formula counts as constant only when its parsed type has attribute 9; with no parsed
		// type it is never constant.
		if(formulainfo.formulatype != null)
			if(formulainfo.formulatype.getAttr() == 9)
				return true;
			else
				return false;
		else
			return false;
	}

	public String toString()
	{
		return (new StringBuffer()).append("Formula [ ").append(getExpression()).append(" ]").toString();
	}

	public jet.universe.JetUDBTreeNode copy()
	{
		jet.universe.JetUDatabase jetudatabase = getDatabase();
		String s = getResourceName();
		String s1 = (new StringBuffer()).append("Copy of ").append(s).toString();
		int i = 1;
		// Picks the first free name: "Copy of X" if unused, else "Copy (2) of X", "Copy (3) of X"
		// and so on, because i is incremented before each numbered name is built.
		for(; jetudatabase.IsMappingNameExist(s1); s1 = (new StringBuffer()).append("Copy (").append(String.valueOf(i)).append(") of ").append(s).toString())
			i++;

		jet.universe.JetUFormula jetuformula = createCopy(s1);
		// The parsed copy takes this formula's properties, after which the chosen name is applied
		// again.
		jet.controls.JetObject.copyProperties(jetuformula, this);
		jetuformula.setResourceName(s1);
		return jetuformula;
	}

	public jet.universe.JetUFormula createNew()
	{
		// Parsed duplicate under the same name; unlike copy, it does not copy the remaining
		// properties.
		return createCopy(getResourceName());
	}

	// Builds a new formula with the given name, the same description and expression, and parses it
	private jet.universe.JetUFormula createCopy(String s)
	{
		jet.universe.JetUFormula jetuformula = new JetUFormula(s, getDesc(), getExpression());
		// Hands the source's parser, cached or freshly built, to the copy so that HandleRptFormula
		// can read its result. createProperties then resets precision and scale from the SQL type
		// that the parse set.
		jetuformula.rptFormula = getRptFormula();
		jetuformula.HandleRptFormula();
		jetuformula.createProperties();
		return jetuformula;
	}

	public boolean isSimilar(jet.universe.JetUResourceEntity jetuResourceEntity)
	{
		// Similar only if the inherited check passes and both SQL type and expression match; the
		// argument must be a JetUFormula or the cast throws.
		return super.isSimilar(jetuResourceEntity) && sqlType.equal(((JetUFormula)jetuResourceEntity).sqlType) && expr.equal(((JetUFormula)jetuResourceEntity).expr);
	}

	void init()
	{
		super.init();
		sqlType = new JetNumber(this, "SQLType");
		precision = new JetNumber(this, "Precision");
		length = new JetNumber(this, "Length");
		scale = new JetNumber(this, "Scale");
		radix = new JetNumber(this, "Radix");
		expr = new JetString(this, "Expression");
		// formulainfo is registered like the other properties and grouped under General with them.
		formulainfo = new FormulaInfo(this, "formulainfo");
		addPropertyToGroup("SQLType", "General");
		addPropertyToGroup("Precision", "General");
		addPropertyToGroup("Scale", "General");
        addPropertyToGroup("Length", "General");
        addPropertyToGroup("Radix", "General");
		addPropertyToGroup("Expression", "General");
		addPropertyToGroup("formulainfo", "General");
	}

	public void FormulaModified()
	{
		jet.universe.JetUDatabase jetudatabase = getDatabase();
		if(jetudatabase != null)
			jetudatabase.FormulaModified();
	}

	public void InitAfterLoad()
	{
		super.InitAfterLoad();
		// After loading, the SQL type is derived again from the stored formula type, except that a
		// JetUSummary already typed DECIMAL keeps its type.
		if(formulainfo.formulatype != null && (getSqlType() != java.sql.Types.DECIMAL || !(this instanceof JetUSummary)))
			setSqlType(DataType.FmlToSql(formulainfo.formulatype.getDataType()));
		// A precision of 0 is treated as unset and filled in from the defaults for the SQL type.
		if(getPrecision() == 0)
			createProperties();
		parsedOK = formulainfo.parseOK;
	}

	public void HandleRptFormula()
	{
		try
		{
			// rptFormula must be set before this call. On success the parser's formula info is
			// merged into formulainfo; on failure formulainfo is reset to empty.
			if(rptFormula.isparsedOK())
			{
				parsedOK = true;
				setFormulaType(rptFormula.getFormulaInfo(null));
			} else
			{
				parsedOK = false;
				setFormulaType(null);
			}
		}
		catch(jet.exception.FormulaSyntaxErrorException formulasyntaxerrorexception)
		{
			// A syntax exception is logged at error level and stops the update part way.
			if(logger.isErrorEnabled())
				((Category)logger).error("", formulasyntaxerrorexception);
		}
		// The parser is dropped in every case, so a later parse needs a new one.
		rptFormula = null;
	}

	public jet.formula.FormulaInfo getFormulaInfo()
	{
		return formulainfo;
	}

	public void setFormulaType(jet.formula.FormulaInfo formulainfo1)
	{
		// Copies the parse result into the existing formulainfo field by field; the vectors and
		// the tree are shared with the argument rather than copied.
		if(formulainfo1 != null)
		{
			formulainfo.formulatype = formulainfo1.formulatype;
			// The SQL type follows the parsed data type unless this is a JetUSummary already typed
			// DECIMAL.
			if(getSqlType() != java.sql.Types.DECIMAL || !(this instanceof JetUSummary))
				setSqlType(DataType.FmlToSql(formulainfo1.formulatype.getDataType()));
			formulainfo.setState(formulainfo1.getState());
			formulainfo.isGlobal = formulainfo1.isGlobal;
			formulainfo.isGroupby = formulainfo1.isGroupby;
			formulainfo.GroupbyNames = formulainfo1.GroupbyNames;
			formulainfo.refFormula = formulainfo1.refFormula;
			formulainfo.refDBfield = formulainfo1.refDBfield;
			formulainfo.refParameter = formulainfo1.refParameter;
			formulainfo.refAggregation = formulainfo1.refAggregation;
			formulainfo.callee = formulainfo1.callee;
			formulainfo.parseOK = formulainfo1.parseOK;
			formulainfo.root = formulainfo1.root;
			formulainfo.aggdesc = formulainfo1.aggdesc;
			formulainfo.refEnFormula = formulainfo1.refEnFormula;
			formulainfo.refEnDbField = formulainfo1.refEnDbField;
			formulainfo.refEnParameter = formulainfo1.refEnParameter;
		} else
		{
			// With null, every field is cleared to an empty vector, null, false or 0, so lookups
			// such as isGroupBy still find a vector to query.
			formulainfo.formulatype = null;
			formulainfo.setState((byte)0);
			formulainfo.isGlobal = false;
			formulainfo.isGroupby = false;
			formulainfo.GroupbyNames = new Vector();
			formulainfo.refFormula = new Vector();
			formulainfo.refDBfield = new Vector();
			formulainfo.refParameter = new Vector();
			formulainfo.refAggregation = new Vector();
			formulainfo.callee = 0;
			formulainfo.parseOK = false;
			formulainfo.root = null;
			formulainfo.aggdesc = null;
			formulainfo.refEnFormula = new Vector();
			formulainfo.refEnDbField = new Vector();
			formulainfo.refEnParameter = new Vector();
		}
	}

	public void setResourceName(String s)
	{
		super.setResourceName(s);
		FormulaModified();
	}

	public DbColDesc getColDesc()
	{
		// Returns null when there is no formulainfo. Without a good parse, the descriptor is still
		// built from the stored SQL type, precision and scale; it is marked currency when the
		// stored data type is 3 and is always groupable.
		if(formulainfo == null || !formulainfo.parseOK)
		{
			if(formulainfo != null)
			{
				int i = 12;
				jet.formula.SymbolInfo symbolinfo = formulainfo.formulatype;
				if(symbolinfo == null)
					i = 12;
				else
					i = symbolinfo.getDataType();
				DbColDesc dbcoldesc = new DbColDesc(getResourceName(), getSqlType(), getPrecision(), getScale(), 2);
				if(i == 3)
					dbcoldesc.setCurrency(true);
				dbcoldesc.setGroupable(true);
				addCaseSensitiveInfo(dbcoldesc);
				addEncodingPattern(dbcoldesc);
				return dbcoldesc;
			} else
			{
				return null;
			}
		} else
		{
			// After a good parse, groupability follows the formula type's IsSum flag.
			int j = formulainfo.formulatype.getDataType();
			DbColDesc dbcoldesc1 = new DbColDesc(getResourceName(), getSqlType(), getPrecision(), getScale(), 2);
			if(j == 3)
				dbcoldesc1.setCurrency(true);
			dbcoldesc1.setGroupable(formulainfo.formulatype.IsSum());
			addCaseSensitiveInfo(dbcoldesc1);
			addEncodingPattern(dbcoldesc1);
			return dbcoldesc1;
		}
	}

	public String getDefinition()
	{
		return (new StringBuffer()).append("expression: ").append(getExpression()).toString();
	}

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

	static 
	{
		// Loads this class by name to name the logger that HandleRptFormula uses.
		if(formulaClass == null)
			formulaClass = loadClass("jet.universe.JetUFormula");
		logger = (JRLogger)JRLogger.getLogger(formulaClass.getName());
	}
}
