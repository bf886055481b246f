/*
 * Adds to PageACL a lazily created table of named group tables; null tables are never stored, and
 * lookups before the first add return null.
 */
package jet.security;

import java.util.Hashtable;

public class DHTMLPageACL extends PageACL
{
	Hashtable groups;
	
	public void addGroups(String string,Hashtable hashtable)
	{
		if(groups == null)
			groups = new Hashtable();
			
		if(hashtable != null)
			groups.put(string ,hashtable);
	}

	public Hashtable getGroups(String string)
	{
		if(groups == null)
			return null;
		return (Hashtable)groups.get(string);
	}
}
