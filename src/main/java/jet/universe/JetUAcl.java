package jet.universe;

import java.util.Vector;

import jet.acl.JetAcl;
import jet.controls.JetObject;
import jet.universe.psql.JetSCGroup;

/**
 * A security entry of a catalog database: it holds the access control list (a JetAcl child)
 * whose record level policies are applied to the queries of the database.
 */
public class JetUAcl extends JetUResourceContainer
{
	public JetUAcl()
	{
	}

	public JetUAcl(String name, String desc)
	{
		super(name, desc);
	}

	public String getInstancePrefix()
	{
		return "UACL";
	}

	/**
	 * The access control list of this entry, or null when it has none.
	 */
	public JetAcl getAcl()
	{
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++) {
			if (v.elementAt(i) instanceof JetAcl)
				return (JetAcl)v.elementAt(i);
		}
		return null;
	}

	/**
	 * A copy of this entry with a copy of its access control list.
	 */
	public JetUAcl cloneEntity()
	{
		JetUAcl acl = new JetUAcl(getResourceName(), getDesc());
		JetAcl jetAcl = getAcl();
		if (jetAcl != null)
			acl.add(jetAcl.deepDup());
		return acl;
	}

	/**
	 * The mapping names of the fields that the policy conditions of the list test, each once.
	 */
	public Vector getMappingFields()
	{
		Vector fields = new Vector();
		collectMappingFields(getAcl(), fields);
		return fields;
	}

	private static void collectMappingFields(JetObject obj, Vector fields)
	{
		if (obj == null)
			return;
		if (obj instanceof JetSCGroup) {
			Vector rows = ((JetSCGroup)obj).getGroup();
			for (int i = 0; rows != null && i < rows.size(); i++) {
				String left = ((String[])rows.elementAt(i))[0];
				if (left != null && !fields.contains(left.trim()))
					fields.addElement(left.trim());
			}
			return;
		}
		Vector children = obj.getChildren();
		for (int i = 0; children != null && i < children.size(); i++)
			collectMappingFields((JetObject)children.elementAt(i), fields);
	}
}
