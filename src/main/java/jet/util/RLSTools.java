package jet.util;

import java.util.Vector;

import jet.acl.JetPolicy;
import jet.universe.JetUDatabase;
import jet.universe.psql.JetSCGroup;

/**
 * Helpers for record level security policies. A policy holds security condition groups
 * (JetSCGroup) and nested policies; a group is a Vector of String[4] rows
 * {field, operator, value, logic}.
 */
public class RLSTools
{
	/**
	 * The names of the fields the policy's conditions test, each once, in the order found. The
	 * database and query name say where the policy is applied; the conditions name the fields
	 * of that query.
	 */
	public static Vector getParamsInPolicy(JetUDatabase db, String queryName, JetPolicy policy)
	{
		// Names come out in the order the groups and their rows are met, so the result follows
		// mergeSCGroups order.
		Vector names = new Vector();
		Vector groups = mergeSCGroups(policy);
		for (int i = 0; i < groups.size(); i++)
		{
			Vector g = (Vector) groups.elementAt(i);
			for (int j = 0; j < g.size(); j++)
			{
				String field = ((String[]) g.elementAt(j))[0];
				// Only column 0 of each row (the field) is read. It is trimmed before the
				// duplicate check, so " a" and "a" count as one name. Null or blank fields are
				// skipped.
				if (field != null && field.trim().length() > 0 && !names.contains(field.trim()))
					names.addElement(field.trim());
			}
		}
		return names;
	}

	/**
	 * All condition groups of the policy and its nested policies, in order, as one Vector of
	 * groups.
	 */
	public static Vector mergeSCGroups(JetPolicy policy)
	{
		Vector groups = new Vector();
		addGroups(policy, groups);
		return groups;
	}

	private static void addGroups(JetPolicy policy, Vector groups)
	{
		// A null policy, or one without children, adds nothing, so mergeSCGroups then returns an
		// empty Vector.
		Vector children = policy == null ? null : policy.getChildren();
		if (children == null)
			return;
		for (int i = 0; i < children.size(); i++)
		{
			Object o = children.elementAt(i);
			// A nested policy is walked depth first, at its place among its siblings, so its
			// groups keep that position in the result.
			if (o instanceof JetPolicy)
				addGroups((JetPolicy) o, groups);
			else if (o instanceof JetSCGroup)
			{
				Vector g = ((JetSCGroup) o).getGroup();
				// Null and empty groups are left out. Children that are neither policies nor
				// groups are ignored.
				if (g != null && g.size() > 0)
					groups.addElement(g);
			}
		}
	}
}
