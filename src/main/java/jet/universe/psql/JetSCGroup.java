package jet.universe.psql;

import java.util.Vector;

import jet.controls.JetObject;
import jet.universe.JetUResourceContainer;

/**
 * One group of search conditions of a where portion or a security policy. Each condition is kept
 * as a JetPsqlAndCondition child; as a row it is the String[4] {left, operator, right, logic},
 * the logic joining it to the next row.
 */
public class JetSCGroup extends JetUResourceContainer
{
	public JetSCGroup()
	{
	}

	public JetSCGroup(Vector group)
	{
		addGroup(group);
	}

	public String getInstancePrefix()
	{
		return "SCGroup";
	}

	/**
	 * Adds a condition child for each String[] row {left, operator, right, logic}.
	 */
	public void addGroup(Vector group)
	{
		int n = group == null ? 0 : group.size();
		for (int i = 0; i < n; i++) {
			String[] row = (String[])group.elementAt(i);
			// The logic is optional: a three-entry row gets a null logic. Rows need at least three
			// entries.
			add(new JetPsqlAndCondition(row.length > 3 ? row[3] : null, row[0], row[1], row[2]));
		}
	}

	/**
	 * The conditions as String[] rows {left, operator, right, logic}; null when there are none.
	 */
	public Vector getGroup()
	{
		Vector children = getChildren();
		Vector group = null;
		// Children of other kinds are ignored.
		for (int i = 0; i < children.size(); i++) {
			JetObject obj = (JetObject)children.elementAt(i);
			if (obj instanceof JetPsqlAndCondition) {
				JetPsqlAndCondition c = (JetPsqlAndCondition)obj;
				if (group == null)
					group = new Vector();
				// Always four entries, so a three-entry row comes back with a null fourth.
				group.addElement(new String[] {c.left.get(), c.operator.get(), c.right.get(), c.logic.get()});
			}
		}
		return group;
	}
}
