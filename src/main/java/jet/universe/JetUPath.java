/*
 * Represents a join path as a container whose children can only be JetUPrejoin objects. match
 * compares joins by table pairs and equal compares them by every field, both without regard to
 * child order. clone rebuilds the path from cloned joins.
 */
package jet.universe;

import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetString;

public class JetUPath extends JetUResourceContainer
{
	public JetString pathName = new JetString(this, "PathName");

	public String toString()
	{
		StringBuffer buffer = new StringBuffer();
		buffer.append("Path : ").append(pathName);
		for (int i = 0; i < children.size(); i++)
		{
			buffer.append('\n').append(children.elementAt(i).toString());
		}
		return buffer.toString();
	}

	public JetObject add(JetObject o)
	{
		// Null and any object that is not a JetUPrejoin are returned without being added.
		if (o == null)
			return o;

		if (o instanceof JetUPrejoin)
		{
			return super.add(o);
		}
		return o;
	}

	public String getInstancePrefix()
	{
		return "UPath";
	}

	/**
	 * Method match.
	 * @param p
	 * @return boolean
	 */
	public boolean match(JetUPath p)
	{
		boolean retValue = false;
		Vector v1 = p.getChildren();
		int n1 = v1.size();
		int n2 = children.size();
		int i, j;
		// Each join of p must match some join here, but one join here may serve several of p's, so
		// pairing is not one-to-one.
		if (n1 == n2)
		{
			for (i = 0; i < n1; i++)
			{
				JetUPrejoin jurj1 = (JetUPrejoin) v1.elementAt(i);
				boolean b = false;
				for (j = 0; j < n2; j++)
				{
					JetUPrejoin jurj2 = (JetUPrejoin) children.elementAt(j);
					b = jurj1.match(jurj2);
					if (b)
						break;
				}
				if (!b)
					break;
			}
			// i equals n1 only when the outer loop ran to the end without a join failing to match.
			if (i == n1)
				retValue = true;
		}
		return retValue;
	}

	public Object clone()
	{
		JetUPath newPath = new JetUPath();
		newPath.pathName.set(pathName.get());
		Vector v = getChildren();
		for (int i = 0; i < v.size(); i++)
		{
			// Each join is cloned, so the new path shares no JetUPrejoin with this one.
			newPath.add((JetUPrejoin) ((JetUPrejoin) v.elementAt(i)).clone());
		}
		return newPath;
	}

	public boolean equal(JetUPath p)
	{
		Vector v1 = p.getChildren();
		int n1 = v1.size();
		int n2 = children.size();
		if (n1 != n2)
			return false;
		else
		{
			int i, j;
			boolean b = true;
			// Each join here must equal some join in p in any order; the first join with no equal
			// ends the check with false.
			for (i = 0; i < n2; i++)
			{
				JetUPrejoin jurj1 = (JetUPrejoin) children.elementAt(i);
				boolean c = false;
				for (j = 0; j < n1; j++)
				{
					JetUPrejoin jurj2 = (JetUPrejoin) v1.elementAt(j);
					c = jurj1.equal(jurj2);
					if (c)
						break;
				}
				if (!c)
					return false;
				else
					b &= c;
			}
			return b;
		}
	}
}
