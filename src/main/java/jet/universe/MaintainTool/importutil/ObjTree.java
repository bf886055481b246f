package jet.universe.MaintainTool.importutil;

import java.util.Vector;

import guitools.tree.Tree;

import jet.universe.JetUConnection;
import jet.universe.JetUDBTreeNode;
import jet.universe.JetUDatabase;
import jet.universe.JetUField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFormula;
import jet.universe.JetUHDSField;
import jet.universe.JetUHierDataSource;
import jet.universe.JetUProcedure;
import jet.universe.JetUQuery;
import jet.universe.JetUSummary;
import jet.universe.JetUTableView;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;

/**
 * The tree of the import fixer: one group for each kind of resource that has conflicts, holding
 * a node for each source resource concerned. problems holds the conflicts by kind, as
 * UnvImpUtil.checkImpAndFix finds them (at its TABFLD, PROCEDURE ... indexes); the kinds with
 * sub-resources hold a pair {resources, fields}. sourceDb names the database of the source
 * catalog that is imported.
 */
class ObjTree extends Tree
{
	public ObjTree(JetUUniverse source, JetUUniverse target, Object[] problems, String sourceDb)
	{
		super(new Vector(), null);
		ObjNode.init(source, target);

		Vector[] tabs = (Vector[])problems[UnvImpUtil.TABFLD];
		Vector[] procs = (Vector[])problems[UnvImpUtil.PROCEDURE];
		Vector[] files = (Vector[])problems[UnvImpUtil.SQLFILE];
		Vector[] udss = (Vector[])problems[UnvImpUtil.USERDS];
		Vector[] hdss = (Vector[])problems[UnvImpUtil.HIERDS];
		TabNode.initClass(tabs[0]);
		TabFldNode.initClass(tabs[1]);
		ProcNode.initClass(procs[0]);
		ProcFldNode.initClass(procs[1]);
		FileQryNode.initClass(files[0]);
		FileQryFldNode.initClass(files[1]);
		HierDsNode.initClass(hdss[0]);
		HierDsFldNode.initClass(hdss[1]);
		FormulaNode.initClass((Vector)problems[UnvImpUtil.FORMULA]);
		SummaryNode.initClass((Vector)problems[UnvImpUtil.SUMMARY]);
		QueryNode.initClass((Vector)problems[UnvImpUtil.QUERY]);

		JetUDatabase sdb = source.getDatabase(sourceDb);
		if (sdb == null)
			sdb = source.getDatabase();
		JetUConnection con = sdb.getConnection();

		// tables: those in conflict and those with a field in conflict
		Vector nodes = new Vector();
		Vector tables = con == null ? new Vector() : con.getTableViews();
		for (int i = 0; i < tables.size(); i++) {
			JetUTableView tab = (JetUTableView)tables.elementAt(i);
			if (contains(tabs[0], tab) || ownsAny(tabs[1], tab))
				nodes.addElement(new TabNode(tab));
		}
		addGroup(nodes, "Tables", "Table");

		nodes = new Vector();
		for (int i = 0; procs[0] != null && i < procs[0].size(); i++)
			nodes.addElement(new ProcNode((JetUProcedure)procs[0].elementAt(i)));
		addGroup(nodes, "Procedures", "Procedure");

		nodes = new Vector();
		for (int i = 0; files[0] != null && i < files[0].size(); i++)
			nodes.addElement(new FileQryNode((JetUFileQuery)files[0].elementAt(i)));
		addGroup(nodes, "File Queries", "SQL");

		// user data sources have no node kind of their own: plain nodes, fields below them
		nodes = new Vector();
		Vector udsList = sdb.getDataSources();
		for (int i = 0; udsList != null && i < udsList.size(); i++) {
			JetUUserDataSource uds = (JetUUserDataSource)udsList.elementAt(i);
			if (!contains(udss[0], uds) && !ownsAny(udss[1], uds))
				continue;
			ObjNode n = new ObjNode(uds, UnvImpResource.getImage("UserDataSource"), udss[0], false);
			Vector flds = uds.getFields();
			for (int j = 0; flds != null && j < flds.size(); j++) {
				ObjNode f = new ObjNode((JetUDBTreeNode)flds.elementAt(j), UnvImpResource.getImage("Field"), udss[1], true);
				f.setParent(n);
				if (n.subnodes == null)
					n.subnodes = new Vector();
				n.subnodes.addElement(f);
			}
			nodes.addElement(n);
		}
		addGroup(nodes, "User Data Sources", "UserDataSource");

		nodes = new Vector();
		Vector hdsList = sdb.getHierDataSources();
		for (int i = 0; hdsList != null && i < hdsList.size(); i++) {
			JetUHierDataSource hds = (JetUHierDataSource)hdsList.elementAt(i);
			if (contains(hdss[0], hds) || ownsAny(hdss[1], hds))
				nodes.addElement(new HierDsNode(hds));
		}
		addGroup(nodes, "Hierarchical Data Sources", "HDSRoot");

		nodes = new Vector();
		Vector v = (Vector)problems[UnvImpUtil.PARAM];
		for (int i = 0; v != null && i < v.size(); i++)
			nodes.addElement(new ObjNode((JetUDBTreeNode)v.elementAt(i), UnvImpResource.getImage("Parameter"), v, true));
		addGroup(nodes, "Parameters", "Parameter");

		nodes = new Vector();
		v = (Vector)problems[UnvImpUtil.FORMULA];
		for (int i = 0; v != null && i < v.size(); i++)
			nodes.addElement(new FormulaNode((JetUFormula)v.elementAt(i)));
		addGroup(nodes, "Formulas", "Formula");

		nodes = new Vector();
		v = (Vector)problems[UnvImpUtil.SUMMARY];
		for (int i = 0; v != null && i < v.size(); i++)
			nodes.addElement(new SummaryNode((JetUSummary)v.elementAt(i)));
		addGroup(nodes, "Summaries", "Summary");

		nodes = new Vector();
		v = (Vector)problems[UnvImpUtil.QUERY];
		for (int i = 0; v != null && i < v.size(); i++)
			nodes.addElement(new QueryNode((JetUQuery)v.elementAt(i)));
		addGroup(nodes, "Queries", "Query");

		nodes = new Vector();
		v = (Vector)problems[UnvImpUtil.WHEREPORTION];
		for (int i = 0; v != null && i < v.size(); i++)
			nodes.addElement(new ObjNode((JetUDBTreeNode)v.elementAt(i), UnvImpResource.getImage("WherePortion"), v, false));
		addGroup(nodes, "Where Portions", "WherePortion");
	}

	/**
	 * Adds a root group of the nodes, labelled from the import resources (or by its name).
	 */
	private void addGroup(Vector nodes, String name, String image)
	{
		if (nodes.size() == 0)
			return;
		String label = UnvImpResource.getMisc(name);
		insertRootNode(new TagNode(label == null ? name : label, UnvImpResource.getImage(image), nodes), -1);
	}

	private static boolean contains(Vector v, Object o)
	{
		return v != null && v.contains(o);
	}

	/**
	 * Whether one of the fields belongs to the given table, user data source or hierarchical
	 * data source.
	 */
	private static boolean ownsAny(Vector fields, JetUDBTreeNode owner)
	{
		for (int i = 0; fields != null && i < fields.size(); i++) {
			Object f = fields.elementAt(i);
			if (f instanceof JetUField && ((JetUField)f).getTable() == owner)
				return true;
			if (f instanceof JetUUDSField && ((JetUUDSField)f).getParent() == owner)
				return true;
			if (f instanceof JetUHDSField && ((JetUHDSField)f).getHDS() == owner)
				return true;
		}
		return false;
	}
}
