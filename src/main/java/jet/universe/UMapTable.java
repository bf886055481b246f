/*
 * Keeps resource entities keyed by their upper-case resource name in a Hashtable, with a parallel
 * Vector of those keys that keeps insertion order for index lookups. Add and remove both ignore
 * JetUProcParameter entities, and name lookups expect the key already in upper case.
 */
package jet.universe;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.log.JRLogger;

public class UMapTable
{
	protected Hashtable mapTable = new Hashtable();
	protected Vector names = new Vector();
	private static JRLogger logger = (JRLogger)JRLogger.getLogger(UMapTable.class.getName());

	public final boolean IsMappingNameExist( String newname)
	{
		return mapTable.containsKey(newname);
	}

	public String toString()
	{
		return names.toString();
	}
	
	public final void removeElement(JetUResourceEntity entity)
	{
		if(entity instanceof JetUProcParameter)
			return;
		String key = entity.getResourceNameInUpperCase();
		mapTable.remove(key);
		names.removeElement(key);
	}

	public final void updateElementName(JetUResourceEntity han,String oldHName)
	{
	 	// Hashtable.contains tests values, so this acts only when the entity itself is stored.
	 	// oldHName must be the old upper-case key, and the new key goes to the end of names,
	 	// changing index order.
	 	if(mapTable.contains(han))
		{
			String upperCaseName = oldHName;
			mapTable.remove(upperCaseName);
			names.removeElement(upperCaseName);
			upperCaseName = han.getResourceNameInUpperCase();
			mapTable.put(upperCaseName,han);
			names.addElement(upperCaseName);
		}
	}


	public Enumeration elements()
	{
		return mapTable.elements();
	}

    public final JetUResourceEntity getResourceByName(String name)
	{
		return (JetUResourceEntity)mapTable.get(name);
	}

	public final boolean IsElementExist(JetUResourceEntity e)
	{
		return mapTable.contains(e);
	}

	/**
	 * An existing key is overwritten in the map but appended again to names, so getElementCount
	 * can be smaller than names.size().
	 */
	public final void addElement(JetUResourceEntity e)
	{
		if(e instanceof JetUProcParameter)
			return;
		String key = e.getResourceNameInUpperCase();
		mapTable.put(key,e);
		names.addElement(key);
	}

	public final JetUResourceEntity getElementByIndex(int index)
	{
		String key = (String)(names.elementAt(index));
		return (JetUResourceEntity)mapTable.get(key);
	}

	public Vector getNames()
	{
		return names;
	}

    public final JetUResourceEntity getElementByName(String name)
	{
		String key = name;
		return (JetUResourceEntity)mapTable.get(key);
	}

	public final int getElementCount()
	{
		return mapTable.size();
	}

	public void clearMem()
	{
		mapTable.clear();
		// After this, any call that touches mapTable throws NullPointerException; names is left as
		// it was.
		mapTable = null;
	}
}
