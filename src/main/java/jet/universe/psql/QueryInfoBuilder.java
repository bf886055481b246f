package jet.universe.psql;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbChar;
import jet.connect.DbValue;
import jet.formula.ParamDesc;
import jet.universe.engine.UPsqlQueryEngine;
import jet.util.DbValueComparer;

import toolkit.db.DbTools;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.api.ParameterInfo;
import toolkit.db.api.QueryInfo;

/**
 * Builds the description of a query that a user-supplied SQLStmtCreator makes its statement from.
 */
public class QueryInfoBuilder
{
	private QueryInfoBuilder()
	{
	}

	public static QueryInfo buildQueryInfo(UPsqlQueryEngine engine)
	{
		RptPsqlQuery query = engine.getPsqlQuery();
		QueryInfo info = new QueryInfo();
		info.setName(engine.getQueryName());
		info.setSQLStmt(query.getSQL());

		int level = query.getQlfOpt();
		Vector tables = query.vTables;
		// Tables and columns are named at the query's qualifier level.
		for (int i = 0; tables != null && i < tables.size(); i++)
			info.getTables().addElement(((PsqlTable)tables.elementAt(i)).getTableRef(level, null));

		Vector cols = query.vSelCols;
		for (int i = 0; cols != null && i < cols.size(); i++) {
			PsqlSelColumn col = (PsqlSelColumn)cols.elementAt(i);
			if (col == null)
				continue;
			// A computed column appears as its expression, or by its name when it has none. A
			// column with no table is not qualified.
			if (col.isCompCol())
				info.getColumns().addElement(col.getExpressionOfCompCol() == null ? col.getName() : col.getExpressionOfCompCol());
			else if (col.table != null)
				info.getColumns().addElement(col.table.getQaulifiedNameCorr(level, null) + "." + DbTools.quotedWhenNeed(col.getName()));
			else
				info.getColumns().addElement(DbTools.quotedWhenNeed(col.getName()));
		}

		Vector joins = query.vPsqlJoin;
		for (int i = 0; joins != null && i < joins.size(); i++) {
			PsqlJoin join = (PsqlJoin)joins.elementAt(i);
			info.getJoins().addElement(join.getLeftString(level, DbTools.sExtraNameChar, DbTools.sQuoteChar, DbTools.strExtraKeywords, false, null)
				+ " " + join.getOperatorString(false) + " "
				+ join.getRightString(level, DbTools.sExtraNameChar, DbTools.sQuoteChar, DbTools.strExtraKeywords, false, null));
		}

		String where = query.getRawWhereClauseString(false);
		// Only a non-blank where clause is added, so the conditions may stay empty.
		if (where != null && where.trim().length() > 0)
			info.getConditions().addElement(where);

		Hashtable params = engine.getParamsBuff();
		// With no parameter table, no parameters are set on the info.
		if (params != null) {
			// Parameters come in the hash table's key order, which is not fixed.
			Vector v = new Vector();
			for (Enumeration e = params.keys(); e.hasMoreElements();) {
				Object key = e.nextElement();
				Object value = params.get(key);
				// Only ParamDesc entries become parameters; one with no value is passed with null
				// text.
				if (value instanceof ParamDesc) {
					ParamDesc pd = (ParamDesc)value;
					String text = pd.getValue() == null ? null
						: RptPsqlQuery.getValueOfRptParameter(pd.getType(), pd.getValue(), query.getUniverse(), engine.getConnection(), false, query.getSupportInfo());
					v.addElement(new ParameterInfo(key.toString(), pd.getType(), text));
				}
			}
			ParameterInfo[] pa = new ParameterInfo[v.size()];
			v.copyInto(pa);
			info.setParameters(pa);
		}

		updateSubLinks(info, engine.getSubLinks());
		return info;
	}

	/**
	 * Puts the report's current sub-report links in as conditions "@column op value".
	 */
	public static void updateSubLinks(QueryInfo info, Vector rptSubLinks)
	{
		// A new vector is set on every call; with no links it is empty, not null.
		Vector links = new Vector();
		for (int i = 0; rptSubLinks != null && i < rptSubLinks.size(); i++) {
			DbValueComparer dpc = (DbValueComparer)rptSubLinks.elementAt(i);
			DbValue value = dpc.getValue();
			String text;
			// A missing value or a null value becomes the literal NULL. Character values are made
			// into SQL strings; all others use their text. Example: a null value on column City
			// gives @"City", then the operator, then NULL.
			if (value == null || value.bNull)
				text = "NULL";
			else if (value instanceof DbChar)
				text = DbTools.makeSqlString(value.toString());
			else
				text = value.toString();
			links.addElement("@\"" + dpc.columnName + "\" " + DbValueComparer.strOper[dpc.operator] + " " + text);
		}
		info.setSubLinks(links);
	}
}
