/*
 * Holds a named set of schedule objects that is saved through ReportLoader under the tag
 * "JetSchds" and read back by the static loader. Save and load both log failures instead of
 * throwing. Beside its child tree it keeps a naming table and a naming-count table, and the count
 * table is created on demand. The reference-count and caching methods do nothing. clearMem tears
 * the set down by deleting every object in its tree and then dropping both tables and the name.
 */
package jet.server.schedule;

import guitools.toolkit.JDebug;

import java.util.Hashtable;

import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.controls.JetSet;
import jet.controls.JetString;
import jet.jetc.ReportLoader;
import jet.server.log.ServiceLogger;
import jet.util.TreeIterater;

public class JetSchds extends JetSet implements JetRootable
{
	public JetString name = new JetString(this, "Name");

	private Hashtable namingTable = new Hashtable();
	private Hashtable namingCount = null;
	private int version = 65549;

	public void saveToFile(String file)
	{
		// A null path writes nothing and reports nothing.
		if (file == null)
			return;
		ReportLoader reportLoader = new ReportLoader();
		try
		{
			reportLoader.save(this, "JetSchds", file);
		}
		catch (Exception ex)
		{
			JDebug.WARNING(ex);
			ServiceLogger.logError(ex);
		}
	}

	public static JetSchds loadFromFile(String file)
	{
		if (file == null)
			return null;
		ReportLoader reportLoader = new ReportLoader(file);
		JetSchds schds = null;
		try
		{
			schds = (JetSchds) reportLoader.loadObject();
		}
		catch (Exception ex)
		{
			JDebug.WARNING(ex);
			ServiceLogger.logError(ex);
		}
		// Null both for a null path and when loading or the cast fails, because the exception is
		// only logged.
		return schds;
	}

	public int getRefCount()
	{
		return 0;
	}

	public void free()
	{
	}

	public JetSchds()
	{
	}

	public JetSchds(String name)
	{
		this.name.set(name);
	}

	public void setVersion(int version)
	{
		this.version = version;
	}

	public int getVersion()
	{
		return this.version;
	}

	public void setNamingCount(Hashtable namingCount)
	{
		this.namingCount = namingCount;
	}

	public Hashtable getNamingCount()
	{
		// Created on first use, so callers get a non-null table even after clearMem has nulled the
		// field.
		if (this.namingCount == null)
			this.namingCount = new Hashtable();
		return this.namingCount;
	}

	public void setCached(boolean value)
	{
	}

	public void refer()
	{
	}

	public String getName()
	{
		return this.name.get();
	}

	public boolean isCached()
	{
		return false;
	}

	public void clearMem()
	{
		try
		{
			// Walks the object tree rooted at this set and deletes each object it yields; the loop
			// ends when next returns null.
			TreeIterater treeIterater = new TreeIterater(this, true);
			JetObject object;
			while ((object = (JetObject) treeIterater.next()) != null)
			{
				object.delete();
			}
			if (this.namingTable != null)
			{
				this.namingTable.clear();
				this.namingTable = null;
			}
			if (this.namingCount != null)
			{
				this.namingCount.clear();
				this.namingCount = null;
			}
			this.name = null;
		}
		catch (Throwable ex)
		{
			// Any failure during teardown is logged and swallowed, so fields after the failing
			// step can stay set.
			JDebug.WARNING(ex);
			ServiceLogger.logError(ex);
		}
	}

	public void setNamingTable(Hashtable namingTable)
	{
		this.namingTable = namingTable;
	}

	public Hashtable getNamingTable()
	{
		// Unlike getNamingCount, this returns null after clearMem.
		return this.namingTable;
	}
}
