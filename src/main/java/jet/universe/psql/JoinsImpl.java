package jet.universe.psql;

import java.util.Vector;

import jet.connect.DbQuery;
import jet.connect.DbTableLink;
import jet.connect.JoinsIntf;

import toolkit.db.DbTools;
import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlTable;
import toolkit.db.api.SQLMapInfo;

/**
 * Lays out the FROM list of a query whose outer joins and self joins are written in SQL-92 form.
 * The tables of the outer joins are chained into "A LEFT OUTER JOIN B ON ..." pieces; the other
 * tables stay a plain list, and the conditions of the inner self joins go to the WHERE clause.
 * The tables are those of the DbQuery it is given, or of the query (by the same indexes the joins
 * use).
 */
public class JoinsImpl implements JoinsIntf
{
	private Vector joins = new Vector();
	private DbQuery dbQuery = null;
	private RptPsqlQuery psqlQuery = null;
	/**
	 * DbTools defaults apply until setSupportInfo gives the database's own quoting settings.
	 */
	private String extraNameChar = DbTools.sExtraNameChar;
	private String quoteChar = DbTools.sQuoteChar;
	private String extraKeywords = DbTools.strExtraKeywords;
	private SQLMapInfo mapInfo = null;

	public JoinsImpl()
	{
	}

	public void setDbQuery(DbQuery query)
	{
		dbQuery = query;
	}

	public void setDbQuery(RptPsqlQuery query)
	{
		psqlQuery = query;
	}

	public void setSupportInfo(String extraNameChar, String quoteChar, String extraKeywords)
	{
		this.extraNameChar = extraNameChar;
		this.quoteChar = quoteChar;
		this.extraKeywords = extraKeywords;
	}

	public void setSQLMapInfo(SQLMapInfo info)
	{
		mapInfo = info;
	}

	public void addPsqlJoin(PsqlJoin join)
	{
		joins.addElement(join);
	}

	private int tableCount()
	{
		if (dbQuery != null)
			return dbQuery.getTableLinksVector().size();
		// With neither query set, there are no tables.
		return psqlQuery == null || psqlQuery.vTables == null ? 0 : psqlQuery.vTables.size();
	}

	private int level()
	{
		// One of the two queries must be set. When both are, the DbQuery is used here as in the
		// other helpers.
		return dbQuery != null ? dbQuery.getQlfOpt() : psqlQuery.getQlfOpt();
	}

	/**
	 * The table as it stands in the FROM list, with its correlation name.
	 */
	private String tableRef(int i)
	{
		if (dbQuery != null)
			return dbQuery.getTableByIndex(i).getTableRef(level(), mapInfo);
		return ((PsqlTable)psqlQuery.vTables.elementAt(i)).getTableRef(level(), extraNameChar, quoteChar, extraKeywords, mapInfo);
	}

	/**
	 * The name that qualifies the table's columns (its correlation name when it has one).
	 */
	private String tableQualifier(int i)
	{
		if (dbQuery != null)
			return dbQuery.getTableByIndex(i).getQaulifiedName(level(), mapInfo);
		return ((PsqlTable)psqlQuery.vTables.elementAt(i)).getQaulifiedNameCorr(level(), extraNameChar, quoteChar, extraKeywords, mapInfo);
	}

	private String column(int tableIndex, PsqlColumn col)
	{
		// The column name is quoted only when needed, using the settings from setSupportInfo.
		return tableQualifier(tableIndex) + "." + DbTools.quotedWhenNeed(col.getName(mapInfo), extraNameChar, quoteChar, extraKeywords);
	}

	private String condition(PsqlJoin join)
	{
		return column(join.getIndexOfTableFrom(), join.getColumnFrom()) + " " + join.getOperator() + " "
			+ column(join.getIndexOfTableTo(), join.getColumnTo());
	}

	/**
	 * The indexes of the tables that the outer joins chain together.
	 */
	private boolean[] joinedTables()
	{
		boolean[] joined = new boolean[tableCount()];
		for (int i = 0; i < joins.size(); i++) {
			PsqlJoin join = (PsqlJoin)joins.elementAt(i);
			if (join.isOuterJoin()) {
				// The table indexes come from the joins and must be below tableCount.
				joined[join.getIndexOfTableFrom()] = true;
				joined[join.getIndexOfTableTo()] = true;
			}
		}
		return joined;
	}

	public String getJoinedTables()
	{
		StringBuffer sb = new StringBuffer();
		// Tables already written into a piece; a join that touches one of them extends that piece
		// instead of starting a new one.
		boolean[] inChain = new boolean[tableCount()];
		for (int i = 0; i < joins.size(); i++) {
			PsqlJoin join = (PsqlJoin)joins.elementAt(i);
			if (!join.isOuterJoin())
				continue;
			int from = join.getIndexOfTableFrom();
			int to = join.getIndexOfTableTo();
			String type;
			if (join.isFullOuterJoin())
				type = " FULL OUTER JOIN ";
			else if (join.isLeftOuterJoin())
				type = " LEFT OUTER JOIN ";
			else
				type = " RIGHT OUTER JOIN ";
			if (inChain[from] && inChain[to]) {
				// Both tables are in the chain already: the condition joins the last ON.
				sb.append(" AND ").append(condition(join));
			} else if (inChain[from] || inChain[to]) {
				int added = inChain[from] ? to : from;
				// The table already written stays on the left, so LEFT and RIGHT swap when the
				// joined-in table is the join's from table. Example: A LEFT OUTER JOIN B with B
				// already written gives "... RIGHT OUTER JOIN A ON ...", which still keeps every
				// row of A.
				if (added == from && !join.isFullOuterJoin())
					type = join.isLeftOuterJoin() ? " RIGHT OUTER JOIN " : " LEFT OUTER JOIN ";
				sb.append(type).append(tableRef(added)).append(" ON ").append(condition(join));
				inChain[added] = true;
			} else {
				// A join between two tables not yet written starts a new piece, set off from the
				// others by a comma.
				if (sb.length() > 0)
					sb.append(",");
				sb.append(tableRef(from)).append(type).append(tableRef(to)).append(" ON ").append(condition(join));
				inChain[from] = true;
				inChain[to] = true;
			}
		}
		return sb.toString();
	}

	public String getNon_JoinedTables()
	{
		// Only outer joins take tables out of this plain list; the tables of inner joins stay in
		// it.
		boolean[] joined = joinedTables();
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < joined.length; i++) {
			if (joined[i])
				continue;
			if (sb.length() > 0)
				sb.append(",");
			sb.append(tableRef(i));
		}
		return sb.toString();
	}

	/**
	 * The conditions of the self joins that are no outer joins, ANDed, for the WHERE clause.
	 */
	public String getSelfJoinConditions()
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < joins.size(); i++) {
			PsqlJoin join = (PsqlJoin)joins.elementAt(i);
			// Inner joins that are not self joins are not written here.
			if (join.isOuterJoin() || !join.isSelfJoin())
				continue;
			if (sb.length() > 0)
				sb.append(" AND ");
			sb.append("(").append(condition(join)).append(")");
		}
		return sb.toString();
	}

	/**
	 * The select list: every column of every table, qualified by its table.
	 */
	public String getSelectedColumns()
	{
		// Without a DbQuery the query builds its own list. With one, every column of every linked
		// table is listed.
		if (dbQuery == null)
			return psqlQuery.getSelectList(false);
		StringBuffer sb = new StringBuffer();
		int n = tableCount();
		for (int i = 0; i < n; i++) {
			DbTableLink link = dbQuery.getTableByIndex(i);
			Vector cols = link.getColumnsVector(mapInfo);
			String qualifier = link.getQaulifiedName(level(), mapInfo);
			for (int j = 0; j < cols.size(); j++) {
				if (sb.length() > 0)
					sb.append(",");
				sb.append(qualifier).append(".").append(DbTools.quotedWhenNeed((String)cols.elementAt(j), extraNameChar, quoteChar, extraKeywords));
			}
		}
		return sb.toString();
	}
}
