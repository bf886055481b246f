package jet.formula;

import jet.connect.DbColDesc;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;

/**
 * Where a formula finds what it refers to while it is parsed: the other formulas, the types of
 * database fields and parameters, and the table of global variables.
 */
public interface FormulaContainer {
	public JetRptFormula getFormula(String formulaName);

	public SymbolInfo getParameterType(String paramName);

	public DbColDesc getDbSQLType(String fieldName);

	public VarsTable getGVarTable();

	/**
	 * Throws when formulas refer to each other in a ring, or when a formula does not parse.
	 */
	public void parseFormulas(boolean derived) throws FormulaRingException, ParseFormulaFailedException;
}
