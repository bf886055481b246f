/*
 * Orders UINode objects by node name, ignoring case, so sibling lists can be sorted.
 */
package jet.server.util.ui;

import jet.server.intf.security.Comparator;

 public class UINodeComparator implements Comparator
{
	public int compare(Object obj1, Object obj2)
	{
		UINode node1 = (UINode) obj1;
		UINode node2 = (UINode) obj2;
		return node1.getNodeName().compareToIgnoreCase(node2.getNodeName());
	}
}
