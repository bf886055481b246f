/*
 * Declares what a root object provides: refer, getRefCount and free, a settable version, a cached
 * flag, clearMem, and settable naming-count and naming-table Hashtables.
 */
package jet.controls;

import java.util.Hashtable;

public interface JetRootable
{

	public int getRefCount();

	public void free();
	public void setVersion(int version);
	public int getVersion();
	public void setNamingCount(Hashtable namingCount);
	public Hashtable getNamingCount();
	public void setCached(boolean cached);
	public void refer();
	public boolean isCached();
	public void clearMem();
	public void setNamingTable(Hashtable namingTable);
	public Hashtable getNamingTable();
}
