package jet.universe;

import java.util.Vector;

import jet.controls.JetObject;
import jet.universe.psql.FileQuery;

import toolkit.db.TableInfo;

/**
 * A connection of a catalog database. Its children are the table views, procedures and file
 * queries reached through it; JetUJDBCConnection fills in how it talks to the database.
 */
public abstract class JetUConnection extends JetUResourceContainer
{
	/**
	 * Separator put between a table's resource name and a column name when a mapping name must
	 * be made unique.
	 */
	public static final char defaultSeparator = '_';

	/**
	 * The live children of this connection (the same Vector the container holds).
	 */
	Vector childNodes = children;

	public JetUConnection()
	{
	}

	public JetUConnection(String resName, String resDesc)
	{
		super(resName, resDesc);
	}

	public abstract JetUConnection createNew();

	public abstract boolean cnntToSameDB(JetUConnection con);

	/**
	 * Brings the stored form of the file queries up to date before the catalog is saved.
	 */
	void initChildren()
	{
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			if (v.elementAt(i) instanceof JetUFileQuery)
				((JetUFileQuery)v.elementAt(i)).syncJetObject();
		}
	}

	public Vector getTableViews()
	{
		return getExtChildren("jet.universe.JetUTableView");
	}

	public Vector getTables()
	{
		Vector v = getTableViews();
		Vector r = new Vector();
		for (int i = 0; i < v.size(); i++) {
			if (((JetUTableView)v.elementAt(i)).isTable())
				r.addElement(v.elementAt(i));
		}
		return r;
	}

	public Vector getViews()
	{
		Vector v = getTableViews();
		Vector r = new Vector();
		for (int i = 0; i < v.size(); i++) {
			if (((JetUTableView)v.elementAt(i)).isView())
				r.addElement(v.elementAt(i));
		}
		return r;
	}

	public Vector getProcedures()
	{
		return getExtChildren("jet.universe.JetUProcedure");
	}

	public Vector getFileQueries()
	{
		return getExtChildren("jet.universe.JetUFileQuery");
	}

	/**
	 * The child table view, procedure or file query of the given resource name, or null.
	 */
	public JetUDBTreeNode getByResourceName(String name)
	{
		return JetUDBTreeNode.findNodeByName(getChildren(), name);
	}

	/**
	 * Whether a table view, procedure or file query of this connection has the name.
	 */
	public boolean isNameExist(String name)
	{
		return getByResourceName(name) != null;
	}

	/**
	 * Whether a procedure or file query of this connection has the name.
	 */
	public boolean isQueryNameExist(String name)
	{
		return getProcedureByResourceName(name) != null || GetFileQueryByResourceName(name) != null;
	}

	public boolean IsTableNameExist(String name)
	{
		return GetTableOrViewByResourceName(name) != null;
	}

	public JetUTableView GetTableOrViewByResourceName(String name)
	{
		return (JetUTableView)JetUDBTreeNode.findNodeByName(getTableViews(), name);
	}

	public JetUTableView GetTableByResourceName(String name)
	{
		JetUTableView tv = GetTableOrViewByResourceName(name);
		return (tv != null && tv.isTable()) ? tv : null;
	}

	/**
	 * The table view whose name in the database is the given one, ignoring case.
	 */
	public JetUTableView GetTableOrViewByRealName(String realName)
	{
		Vector v = getTableViews();
		for (int i = 0; i < v.size(); i++) {
			JetUTableView tv = (JetUTableView)v.elementAt(i);
			if (tv.getTableName() != null && tv.getTableName().equalsIgnoreCase(realName))
				return tv;
		}
		return null;
	}

	/**
	 * The table views of one of the types in typeMask (JetUTableView.TYPE_...) whose database
	 * name is the given one; a null or empty catalog or schema matches any. Names are compared
	 * ignoring case.
	 */
	public Vector getTableViewsBy3PartName(String qualifier, String owner, String tableName, int typeMask)
	{
		Vector v = getTableViews();
		Vector r = new Vector();
		for (int i = 0; i < v.size(); i++) {
			JetUTableView tv = (JetUTableView)v.elementAt(i);
			if ((tv.getTableType() & typeMask) != 0 && namePartMatches(qualifier, tv.getQualifier())
					&& namePartMatches(owner, tv.getOwner()) && tableName != null
					&& tableName.equalsIgnoreCase(tv.getTableName()))
				r.addElement(tv);
		}
		return r;
	}

	private static boolean namePartMatches(String wanted, String part)
	{
		return wanted == null || wanted.length() == 0 || wanted.equalsIgnoreCase(part);
	}

	/**
	 * Adds a table view made from the table's info; null when the name is taken.
	 */
	public JetUTableView addTableView(String name, TableInfo table)
	{
		if (isNameExist(name))
			return null;
		JetUTableView tv = new JetUTableView(name, "", table);
		add(tv);
		tv.InitAfterCreate(null);
		return tv;
	}

	public boolean addTableView(JetUTableView tv)
	{
		if (isNameExist(tv.getResourceName()))
			return false;
		add(tv);
		return true;
	}

	public boolean removeTableView(String name)
	{
		JetUTableView tv = GetTableOrViewByResourceName(name);
		if (tv == null)
			return false;
		remove(tv);
		return true;
	}

	public JetUProcedure getProcedureByResourceName(String name)
	{
		return (JetUProcedure)JetUDBTreeNode.findNodeByName(getProcedures(), name);
	}

	public boolean addProcedure(JetUProcedure proc)
	{
		if (isNameExist(proc.getResourceName()))
			return false;
		add(proc);
		return true;
	}

	public boolean removeProcedure(String name)
	{
		JetUProcedure proc = getProcedureByResourceName(name);
		if (proc == null)
			return false;
		remove(proc);
		return true;
	}

	public JetUFileQuery GetFileQueryByResourceName(String name)
	{
		return (JetUFileQuery)JetUDBTreeNode.findNodeByName(getFileQueries(), name);
	}

	/**
	 * Adds a new file query over the given FileQuery and builds its fields.
	 */
	public JetUFileQuery addFileQuery(String name, FileQuery fileQuery)
	{
		JetUFileQuery query = new JetUFileQuery(name, "", fileQuery);
		if (!addFileQuery(name, query))
			return null;
		return query;
	}

	public boolean addFileQuery(String name, JetUFileQuery query)
	{
		if (isNameExist(name))
			return false;
		query.setResourceName(name);
		add(query);
		query.InitAfterCreate();
		return true;
	}

	/**
	 * Adds a file query that is already set up (a copy), without building its fields again.
	 */
	public boolean addFileQueryAfterInit(JetUFileQuery query)
	{
		if (isNameExist(query.getResourceName()))
			return false;
		add(query);
		return true;
	}

	public boolean removeFileQuery(JetUFileQuery query)
	{
		if (query == null || !getChildren().contains(query))
			return false;
		remove(query);
		return true;
	}

	public boolean removeFileQUery(String name)
	{
		return removeFileQuery(GetFileQueryByResourceName(name));
	}
}
