package jet.universe.psql;

import jet.universe.JetUFmlQueryField;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;

import toolkit.db.DbTools;
import toolkit.db.sql.ColumnReference;
import toolkit.db.sql.MappingName;
import toolkit.db.sql.NameFinder;
import toolkit.db.sql.SqlTools;
import toolkit.db.sql.Subquery;

/**
 * Resolves the names met while the where clause of a query is parsed. Table columns go to the
 * database as they are; parameters and formulas are recorded in the query (its parameter and
 * formula tables) so their values or SQL can be filled in; a formula without an SQL form, and
 * any name the catalog does not know, is evaluated locally.
 */
public class RptPsqlNameFinder implements NameFinder
{
	/**
	 * May be null; every method then falls back: names pass unchanged, there are no parameter
	 * values, and nothing is local.
	 */
	private RptPsqlQuery query;

	public RptPsqlNameFinder(RptPsqlQuery query)
	{
		this.query = query;
	}

	/**
	 * The quoted "table.column" of a catalog field, or "@" + name otherwise.
	 */
	public String getFieldName(MappingName mn)
	{
		if (query == null)
			return mn.name;
		return query.quotedName(mn.name);
	}

	/**
	 * Subqueries are not resolved here; this always returns null.
	 */
	public String getResolvedStatement(Subquery sub)
	{
		return null;
	}

	public Object prepareSubquery(Subquery sub)
	{
		return null;
	}

	/**
	 * The default value of the parameter of that name, or null when there is none.
	 */
	public String getParameterValue(String paramName)
	{
		if (query == null)
			return null;
		// The name is looked up with its quotes removed.
		JetUParameter param = query.getDatabase().getParameterByResourceName(SqlTools.removeQuotes(paramName));
		return param == null ? null : RptPsqlTools.getDefaultValueOfUParameter(param);
	}

	/**
	 * Returns true only for a formula the query marks as local, or for a name the catalog does not
	 * know. Records parameters and formulas in the query as a side effect.
	 */
	public boolean isLocalName(MappingName mn)
	{
		if (query == null || mn == null)
			return false;
		if (mn.hasAt && DbTools.isSpecialField(mn.name) == 0) {
			// the report user name is put in as a literal
			mn.type = 4;
			mn.paramVal = DbTools.makeSqlString(query.getRptUserName());
			mn.localId = false;
			return false;
		}
		// A column qualified by a table is a table column and is left to the database.
		if (mn instanceof ColumnReference && ((ColumnReference)mn).tab != null)
			return false;
		String realName = SqlTools.removeQuotes(mn instanceof ColumnReference ? ((ColumnReference)mn).col : mn.name);
		JetUResourceEntity ent = query.getDatabase().getResourceByName(query.getMappingName(), realName);
		if (ent instanceof JetUParameter) {
			JetUParameter param = (JetUParameter)ent;
			mn.obj = param;
			mn.type = 2;
			mn.name = realName;
			query.getParameterObjectPairs().put(mn, param);
			// The empty value goes in only when the parameter has none, so a value already set is
			// kept.
			if (!query.getParameterValuePairs().containsKey(param))
				query.getParameterValuePairs().put(param, "");
			return false;
		}
		JetUFormula formula = null;
		if (ent instanceof JetUFormula)
			formula = (JetUFormula)ent;
		else if (ent instanceof JetUFmlQueryField)
			formula = ((JetUFmlQueryField)ent).getFormula();
		if (formula != null) {
			mn.obj = formula;
			mn.type = 2;
			query.getMappingNameFormulaPairs().put(mn, formula);
			// Same rule as for parameters: a formula value already set is kept.
			if (!query.getFormulaValuePairs().containsKey(formula))
				query.getFormulaValuePairs().put(formula, "");
			mn.localId = query.getLocalId(formula);
			return mn.localId;
		}
		// Other known catalog resources go to the database, with the entity attached.
		if (ent != null) {
			mn.obj = ent;
			return false;
		}
		// A name the catalog does not know is evaluated locally.
		mn.localId = true;
		return true;
	}
}
