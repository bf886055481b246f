package jet.report.style;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.report.JRObjectTemplate;
import jet.universe.JetUStyleGroup;
import jet.universe.JetUStyleNode;

/**
 * Looks up web styles in a style group tree (as loaded by jet.export.style.StyleLoader): a style
 * is found by its group, the style category of the object it applies to, and its name.
 */
public class StyleManager
{
	private JetUStyleGroup root;

	public StyleManager(JetUStyleGroup root)
	{
		this.root = root;
	}

	/**
	 * The style category of a report object: the first entry of its style list, which each
	 * template class sets to its own category (DBField, Label, GroupHeaderPanel...). Null for an
	 * object without one.
	 */
	public String getCatName(JetObject obj)
	{
		if (!(obj instanceof JRObjectTemplate))
			return null;
		// The first entry of the style list is taken as the category.
		Vector list = ((JRObjectTemplate) obj).style.getList();
		if (list == null || list.size() == 0)
			return null;
		return (String) list.elementAt(0);
	}

	/**
	 * The property values (name to text) of the style styleName of category catName in the group
	 * grpName; names are matched ignoring case. Null when there is no such style.
	 */
	public Hashtable getStlProperties(String grpName, String catName, String styleName)
	{
		if (root == null || grpName == null || catName == null || styleName == null)
			return null;
		// The root is matched by its own name; any other group is searched for below it.
		JetUStyleGroup grp = grpName.equalsIgnoreCase(root.getName()) ? root : root.getGroupByName(grpName);
		if (grp == null)
			return null;
		Vector styles = grp.getStyleByType(catName);
		// The first style whose name matches, ignoring case, wins.
		for (int i = 0; i < styles.size(); i++) {
			JetUStyleNode node = (JetUStyleNode) styles.elementAt(i);
			if (styleName.equalsIgnoreCase(node.getName()))
				return node.getObjProperties();
		}
		return null;
	}
}
