package jet.universe;

/**
 * Stands in a folder of the database folder tree for a table or view of the catalog, by the
 * table view's resource name.
 */
public class JetUDBFakeNode extends JetUDocument
{
	public JetUDBFakeNode()
	{
	}

	public JetUDBFakeNode(String name, String desc)
	{
		super(name, desc);
	}

	public String getInstancePrefix()
	{
		return "DBFakeNode";
	}

	public String getLocator()
	{
		return ((JetUDBFolder)getParent()).getLocator() + pathSeparator + getName();
	}

	/**
	 * Takes the node out of its folder; the table view itself stays in the catalog.
	 */
	public boolean delete(boolean removeFiles)
	{
		((JetUDBFolder)getParent()).removeFakeNode(this);
		return true;
	}
}
