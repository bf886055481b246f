/*
 * Declares what a query object exposes: its SQL text, result set and database environment, column
 * groups (from, where, parameter, formula, all), lookup of formulas, parameters and column
 * descriptions by name, the alias table, a sort column, and close.
 */
package jet.datasource;

import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbColDesc;
import jet.formula.FormulaQueue;
import jet.formula.JetRptFormula;
import jet.formula.ParamDesc;

public interface Queriable {
	void close();

	String getSqlStatement();

	JetRptFormula getFormula(String fmlName);

	int[] checkInvalidName(Vector vector);

	Vector getFormulaColumns();

	Vector getAllFromColumns();

	FormulaQueue getFormulaQueue();

	int getParameterCount();

	ResultSet getResultSet();

	JetDBEnvironment getDBEnv();

	void setOrderBy(String column);

	Vector getFromColumns();

	Vector getParameterColumns();

	Vector getAllColumns();

	Hashtable getAlias();

	ParamDesc getParameter(String Name);

	Vector getWhereColumns();

	Vector getWhereFormulas();

	DbColDesc getColDesc(String alias);
}
