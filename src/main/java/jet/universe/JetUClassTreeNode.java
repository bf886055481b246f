package jet.universe;

import java.io.File;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.JetObjInspector.ObjectInfo;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;

/**
 * A node of the class tree of a catalog: a class (a template object kept in a .jcls file) that
 * fields can name as their GUI field. The built-in classes come with the product; the others are
 * the user's, kept beside the catalog file.
 */
public class JetUClassTreeNode extends JetUTree
{
	public JetString name = new JetString(this, "Name");
	public JetString desc = new JetString(this, "Description");

	/**
	 * The class's template object, loaded from its .jcls file on first use.
	 */
	protected transient ObjectInfo objInfo = null;

	public JetUClassTreeNode()
	{
	}

	public JetUClassTreeNode(String aName, String aDesc)
	{
		setName(aName);
		setDesc(aDesc);
	}

	public String getName()
	{
		return name.get();
	}

	public void setName(String aName)
	{
		name.set(aName);
	}

	public String getDesc()
	{
		return desc.get();
	}

	public void setDesc(String aDesc)
	{
		desc.set(aDesc);
	}

	/**
	 * The directory of the catalog file, ending with a separator.
	 */
	public String getUnvPath()
	{
		JetContainable p = getParent();
		while (p != null && !(p instanceof JetUUniverse))
			p = ((JetObject)p).getParent();
		return p == null ? null : ((JetUUniverse)p).getFilePath();
	}

	/**
	 * The directory of the class's .jcls file.
	 */
	public String getPath()
	{
		return getUnvPath();
	}

	/**
	 * The .jcls file of the class, or null when there is none.
	 */
	public String getFullJetcFile()
	{
		String path = getPath();
		if (path == null || getName() == null)
			return null;
		File f = new File(path, getName() + Env.TplFileExtension);
		return f.exists() ? f.getPath() : null;
	}

	/**
	 * The class's template object; on failure null, with the reason in err.
	 */
	public ObjectInfo getObjectInfo(StringBuffer err)
	{
		if (objInfo == null) {
			String file = getFullJetcFile();
			if (file == null) {
				err.append(JResource.getMessage("CAT_22", getName()));
				return null;
			}
			try {
				objInfo = new ObjectInfo(new ReportLoader(file).loadObject(), null);
			} catch (ReadFailureException e) {
				err.append(e.getMessage());
			}
		}
		return objInfo;
	}

	/**
	 * The class of that name in this node's subtree, or null.
	 */
	public JetUClassTreeNode getClassByName(String userName)
	{
		Vector v = new Vector();
		collectNodes(this, v);
		for (int i = 0; i < v.size(); i++) {
			JetUClassTreeNode node = (JetUClassTreeNode)v.elementAt(i);
			if (userName != null && userName.equals(node.getName()))
				return node;
		}
		return null;
	}

	/**
	 * Every class node below this one.
	 */
	public Vector getClasses()
	{
		Vector v = new Vector();
		collectNodes(this, v);
		return v;
	}

	/**
	 * Adds every class node below tree to list, depth first.
	 */
	public static void collectNodes(JetUClassTreeNode tree, Vector list)
	{
		Vector children = tree.getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetUClassTreeNode) {
				JetUClassTreeNode node = (JetUClassTreeNode)children.elementAt(i);
				list.addElement(node);
				collectNodes(node, list);
			}
		}
	}

	/**
	 * A copy of this tree to be saved with the catalog; this tree keeps its own nodes.
	 */
	public JetUTree buildAllUserClassTree()
	{
		JetUUserDefinedClassNode tree = new JetUUserDefinedClassNode(getName(), getDesc());
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++)
			tree.add(((JetObject)children.elementAt(i)).deepDup());
		return tree;
	}

	public String toString()
	{
		return getName();
	}
}
