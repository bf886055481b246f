package jet.universe.psql;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetSet;
import jet.controls.JetString;
import jet.util.TreeIterater;

import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;
import toolkit.db.PsqlUnion;

/**
 * Stored form of a query (RptPsqlQuery) in the catalog: its settings as properties, and its
 * tables, selected columns, joins, conditions, condition groups and unions as children.
 * RptPsqlQuery.createJetObject builds it and RptPsqlQuery.getFromJetObject reads it back.
 */
public class JetRptPsqlQuery extends JetSet {
	public JetNumber ver = new JetNumber(this, "version");
	public JetString mappingName = new JetString(this, "mappingName");
	public JetString connection = new JetString(this, "connection");
	public JetBoolean bDistinct = new JetBoolean(this, "distinct");
	public JetBoolean bIgnorePredicateIfParamIsNull = new JetBoolean(this, "ignorePredicateIfParamIsNull");
	public JetBoolean bStateOfUnqualifiedName = new JetBoolean(this, "unqualifiedName");
	public JetBoolean bStateOfJoinOnForeignKeys = new JetBoolean(this, "joinOnForeignKeys");
	public JetBoolean bStateOfJoinOnPrimaryKey = new JetBoolean(this, "joinOnPrimaryKey");
	public JetBoolean bStateOfJoinOnLikeName = new JetBoolean(this, "joinOnLikeName");
	public JetBoolean bStateOfProhibitCartesianProducts = new JetBoolean(this, "prohibitCartesianProducts");
	public JetBoolean bStateOfShowTableNames = new JetBoolean(this, "showTableNames");
	public JetBoolean bShowMappingName = new JetBoolean(this, "showMappingName");
	public JetString extWhere = new JetString(this, "extWhere");
	public JetString replWhere = new JetString(this, "replWhere");
	public JetString username = new JetString(this, "username");
	public JetString password = new JetString(this, "password");
	public JetBoolean share = new JetBoolean(this, "share");
	public JetString userDefinedQueryStmt = new JetString(this, "userDefinedQueryStmt");

	public JetRptPsqlQuery() {
	}

	/**
	 * Returns the added object rather than the result of super.add.
	 */
	public JetObject add(JetObject obj, int i) {
		super.add(obj, i);
		return obj;
	}

	public String getInstancePrefix() {
		return "PSQLQuery";
	}

	public String getUserDefinedQueryStmt() {
		String stmt = userDefinedQueryStmt.get();
		return stmt == null ? "" : stmt;
	}

	/**
	 * Takes the settings and the parts of the query; existing children are kept.
	 */
	public void initFromPsqlQuery(RptPsqlQuery query) {
		// The version is stored so that reading back can treat queries from before version 1 as
		// they were written.
		ver.set(query.ver);
		mappingName.set(query.getMappingName());
		bDistinct.set(query.isDistinct());
		bIgnorePredicateIfParamIsNull.set(query.isIgnorePredicateIfParamIsNull());
		bStateOfUnqualifiedName.set(query.getStateOfUnqualifiedName());
		bStateOfJoinOnForeignKeys.set(query.getStateOfJoinOnForeignKeys());
		bStateOfJoinOnPrimaryKey.set(query.getStateOfJoinOnPrimaryKey());
		bStateOfJoinOnLikeName.set(query.getStateOfJoinOnLikeName());
		bStateOfProhibitCartesianProducts.set(query.getStateOfProhibitCartesianProducts());
		bStateOfShowTableNames.set(query.getStateOfShowTableNames());
		bShowMappingName.set(query.isShowMappingName());
		extWhere.set(query.getExtendedWhere());
		replWhere.set(query.getReplacedWhere());
		username.set(query.getUsername());
		password.set(query.getPassword());
		share.set(query.getShare());
		userDefinedQueryStmt.set(query.getUserDefinedQueryStmt());

		Vector tables = query.vTables;
		// Tables go first and keep the order of vTables; each selected column stores its table's
		// position in that list.
		int n = tables == null ? 0 : tables.size();
		for (int i = 0; i < n; i++)
			add(new JetPsqlTable((PsqlTable)tables.elementAt(i)), -1);

		n = query.vSelCols == null ? 0 : query.vSelCols.size();
		for (int i = 0; i < n; i++) {
			PsqlSelColumn col = (PsqlSelColumn)query.vSelCols.elementAt(i);
			// Null entries are skipped, so fewer columns may be stored than vSelCols holds.
			if (col == null)
				continue;
			// A computed column has no table and is stored with its expression.
			if (col.isCompCol())
				add(new JetStmtSelCol(col), -1);
			else
				add(new JetPsqlSelColumn(col, tables == null ? -1 : tables.indexOf(col.table)), -1);
		}

		n = query.vPsqlJoin == null ? 0 : query.vPsqlJoin.size();
		// Calling this on a filled object adds every part a second time, since existing children
		// are kept.
		for (int i = 0; i < n; i++)
			add(new JetPsqlJoin((PsqlJoin)query.vPsqlJoin.elementAt(i)), -1);

		// The and-expression is kept as runs of four entries: logic, left, operator, right.
		Vector and = query.vAndExpression;
		n = and == null ? 0 : and.size();
		// An incomplete run at the end is dropped: 10 entries give two conditions, and the last
		// two entries are lost.
		for (int i = 0; i + 3 < n; i += 4)
			add(new JetPsqlAndCondition((String)and.elementAt(i), (String)and.elementAt(i + 1),
					(String)and.elementAt(i + 2), (String)and.elementAt(i + 3)), -1);

		n = query.vSCGrps == null ? 0 : query.vSCGrps.size();
		for (int i = 0; i < n; i++) {
			Vector group = (Vector)query.vSCGrps.elementAt(i);
			// Null groups are not stored, so a group's position can change on reload.
			if (group != null)
				add(new JetSCGroup(group), -1);
		}

		n = query.vUnion == null ? 0 : query.vUnion.size();
		for (int i = 0; i < n; i++)
			add(new JetPsqlUnion((PsqlUnion)query.vUnion.elementAt(i)), -1);
	}

	/**
	 * Deletes every object that the iterator reaches from this node.
	 */
	public synchronized void clearMem() {
		JetObject obj;
		// Synchronized, so no other synchronized method of this object runs while the tree is
		// deleted.
		TreeIterater it = new TreeIterater(this, true);
		while ((obj = (JetObject)it.next()) != null) {
			obj.delete();
		}
	}
}
