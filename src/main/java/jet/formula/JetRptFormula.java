package jet.formula;

import java.util.Vector;

import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetString;
import jet.exception.FormulaSyntaxErrorException;
import jet.formula.syntaxtree.Symbol;

/**
 * A formula as the engine runs it: its name and expression, the container it takes its references
 * from, the information its parse produced, and the column of the record that receives its value.
 * parseFormula turns the expression into the code of one method of the generated JavaFormula;
 * exec runs that method for the current record.
 */
public class JetRptFormula extends jet.controls.JetObject {
	public JetString name = new JetString();
	public JetString expr = new JetString();
	public FormulaInfo formulainfo = new FormulaInfo();
	/** the evaluation pass from which the formula can be computed */
	public int pass = 0;
	/**
	 * Kind of section the formula is placed in: 1 detail, 2 group header, 3 group footer, -1
	 * unknown.
	 */
	public int GUIinfo = -1;
	/** the group (with its special function) the formula is placed in, or null */
	public String expectGroup = null;
	protected DbColDesc colDesc;
	private FormulaContainer dataSource;
	private boolean parsedOK = false;
	private boolean parsing = false;

	public JetRptFormula() {
	}

	public JetRptFormula(String name, String expression, FormulaContainer dataSource) {
		this.name.set(name);
		this.expr.set(expression);
		this.dataSource = dataSource;
	}

	public String getName() {
		return name.get();
	}

	public void setName(String s) {
		name.set(s);
	}

	public String getExpression() {
		return expr.get();
	}

	public void setExpression(String s) {
		expr.set(s);
		// Changing the expression forces a new parse before the formula is used.
		parsedOK = false;
	}

	public void setDataSource(FormulaContainer container) {
		dataSource = container;
	}

	public FormulaContainer getDataSource() {
		return dataSource;
	}

	public DbColDesc getColDesc() {
		return colDesc;
	}

	public void setColDesc(DbColDesc cd) {
		colDesc = cd;
	}

	public void setFormulaInfo(FormulaInfo info) {
		formulainfo = info;
		// A null info marks the formula as not parsed.
		parsedOK = info != null && info.parseOK;
	}

	/**
	 * Parses the formula with the converter unless it is parsed already; with no converter the
	 * stored information is returned as it is.
	 */
	public FormulaInfo getFormulaInfo(FormulatoJava converter) throws FormulaSyntaxErrorException {
		// Without a converter, an unparsed formula returns its stored information unchanged.
		if (!parsedOK && converter != null)
			parseFormula(converter);
		return formulainfo;
	}

	public boolean isparsedOK() {
		return parsedOK;
	}

	public void setParseStatus(boolean ok) {
		parsedOK = ok;
	}

	/**
	 * Parses the expression and writes the formula's code through the converter. A formula that is
	 * reached again while it is being parsed refers to itself.
	 */
	public void parseFormula(FormulatoJava converter) throws FormulaSyntaxErrorException {
		if (parsedOK)
			return;
		// parsing is true only inside this call. Meeting it again means the expression led back
		// here, directly or through other formulas.
		if (parsing)
			throw new FormulaSyntaxErrorException(getName(), getName() + " refers to itself.\n");
		parsing = true;
		try {
			formula parser = new formula(this, converter);
			formulainfo = parser.parse();
			formulainfo.parseOK = true;
			parsedOK = true;
		} catch (FormulaSyntaxErrorException e) {
			parsedOK = false;
			// This marks the information from before the parse, because parse threw before
			// formulainfo was replaced.
			formulainfo.parseOK = false;
			throw e;
		} finally {
			// The flag is cleared on every path, so a failed parse can be tried again.
			parsing = false;
		}
	}

	/**
	 * Computes the formula for the current record of the generated formula class and stores the
	 * value in the formula's column.
	 */
	public void exec(JavaFormula jf) {
		// colDesc must be set before exec is called.
		DbValue to = jf.rec.getCell(colDesc);
		DbValue value = jf.schedule(formulainfo.callee);
		// A null result flags the cell null and leaves its old value in place.
		if (value == null || value.bNull)
			to.bNull = true;
		else {
			to.set(value);
			// The cell is flagged non-null explicitly after the copy.
			to.bNull = false;
		}
	}

	/**
	 * The value of a formula that refers to no record (a constant formula), e.g. for a where
	 * clause.
	 */
	public DbValue execConstFML(JavaFormula jf) {
		return jf.schedule(formulainfo.callee);
	}

	public Symbol getSyntaxTree() {
		return formulainfo.getSyntaxTree();
	}

	public JetRptFormula getFormula(String formulaName) {
		JetRptFormula f = dataSource.getFormula(formulaName);
		// An unknown name throws with the name as the message, so callers never receive null.
		if (f == null)
			throw new IllegalArgumentException(formulaName);
		return f;
	}

	/**
	 * The symbol of a database field; throws when the container knows no such field. A field
	 * holds a value per record, so it is no sum.
	 */
	public SymbolInfo getDbFieldInfo(String fieldName) {
		DbColDesc cd = dataSource.getDbSQLType(fieldName);
		if (cd == null)
			throw new IllegalArgumentException(fieldName);
		return new SymbolInfo(fieldName, null, DataTypeDef.SqlToFml(cd.getSqlType(), cd.isCurrency()), -1, 2, -1,
				false, cd.getPrecision(), cd.getScale());
	}

	/**
	 * The symbol of a parameter; throws when the container knows no such parameter.
	 */
	public SymbolInfo getParameterInfo(String paramName) {
		SymbolInfo si = dataSource.getParameterType(paramName);
		if (si == null)
			throw new IllegalArgumentException(paramName);
		return si;
	}

	public VarsTable getGVarTable() {
		return dataSource.getGVarTable();
	}

	public Vector getRefFormuFld() {
		return formulainfo.refFormula;
	}

	public Vector getRefDbFld() {
		return formulainfo.refDBfield;
	}

	public Vector getRefParamFld() {
		return formulainfo.refParameter;
	}

	/** the groups the formula's aggregations run over, innermost first */
	public Vector getFullGroup() {
		// Returns the same vector as getGroupByVector.
		return formulainfo.GroupbyNames;
	}

	public Vector getGroupByVector() {
		return formulainfo.GroupbyNames;
	}

	public boolean isGlobal() {
		return formulainfo.isGlobal;
	}

	/** true for a formula that uses summaries, so it is computed per group */
	public boolean isSumFormula() {
		// aggdesc is set when the formula is a summary itself; refAggregation lists the summaries
		// its expression uses.
		return formulainfo.aggdesc != null || formulainfo.refAggregation.size() > 0;
	}

	public boolean usePageVars() {
		return formulainfo.isUsePageVar();
	}

	public boolean useSysVars() {
		return (formulainfo.getState() & FormulaInfo.USE_SYSVAR) != 0;
	}

	public boolean isNextPrev() {
		return (formulainfo.getState() & FormulaInfo.NEXT_PREV) != 0;
	}

	/**
	 * true when the value is the same for every record: the formula refers to no field, formula,
	 * summary, global or system variable.
	 */
	public boolean isConstant() {
		// Any state flag, such as USE_SYSVAR or NEXT_PREV, makes the formula non-constant.
		return formulainfo.refDBfield.size() == 0 && formulainfo.refFormula.size() == 0
				&& formulainfo.refAggregation.size() == 0 && formulainfo.aggdesc == null && !formulainfo.isGlobal
				&& formulainfo.getState() == 0;
	}

	public String toString() {
		return getName();
	}
}
