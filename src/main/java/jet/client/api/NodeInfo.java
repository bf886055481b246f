/*
 * Describes one node in a tree of report catalogs: its parent URL, its name, flags for its kind,
 * and optionally a description, a modification time and noMap and dynamic flags. Each constructor
 * sets the kind flags in its own way. The byte-typed constructors set at most one of report,
 * result, catalog or directory, while the older ones derive the flags from booleans. After
 * construction only the getters read the fields.
 */
package jet.client.api;

import java.util.Date;

/**
 * This class represents a node that actually appears in a tree of report catalogs
 */

public class NodeInfo
{
	public String getParentUrl() {
		return parentUrl;
	}
	
	/**
	 * Returns <code>true</code> if the node represents a catalog
	 */

	public boolean isCatalog() {
		return catalog;
	}
	
	public String getDescription() {
		return description;
	}
	
	public boolean isNoMap() {
		return noMap;
	}
	
	public boolean isDynamic() {
		return dynamic;
	}
	
    /**
     * Includes every flag except dynamic, and reads the time through its getter.
     */
    public String toString()
    {
    	StringBuffer s = new StringBuffer(super.toString());
    	s.append("[parentUrl=");
    	s.append(parentUrl);
    	s.append(", name=");
    	s.append(name);
    	s.append(", description=");
    	s.append(description);
    	s.append(", isNoMap=");
    	s.append(noMap);
    	s.append(", isCatalog=");
    	s.append(catalog);
    	s.append(", isDir=");
    	s.append(dir);
    	s.append(", isReport=");
    	s.append(report);
    	s.append(", isSelfContainedReport=");
    	s.append(self);
    	s.append(", isResult=");
    	s.append(result);
    	s.append(", hasSubnodes=");
    	s.append(hasSubnodes);
    	s.append(", lastModifyTime=");
    	s.append(getLastModifiedTime());
    	s.append("]");

    	return s.toString();
    }

	public NodeInfo(String parentUrl, String name, boolean isCatalog, boolean hasSubnodes)
	{
    	// isCatalog drives three flags. (url, "x", true, false) gives noMap and catalog true and
    	// dir false, while (url, "x", false, true) gives a directory with subnodes.
    	this(parentUrl, name, isCatalog, isCatalog, !isCatalog, hasSubnodes);
	}

	public NodeInfo(String parentUrl, String name, boolean noMap, boolean isDir, boolean hasSubnodes)
	{
		// Never marks the node as a catalog; noMap and dir are taken as given.
		this(parentUrl, name, noMap, false, isDir, hasSubnodes);
	}

	private NodeInfo(String parentUrl, String name, boolean noMap, boolean isCatalog, boolean isDir, boolean hasSubnodes)
	{
		this.parentUrl = parentUrl;
		this.name = name;
		this.noMap = noMap;
		this.catalog = isCatalog;
		this.dir = isDir;
		this.hasSubnodes = hasSubnodes;
	}

	/**
	 * For a self-contained report the name gets "(CS)" appended, so "Sales" becomes "Sales(CS)"
	 * with report false. catalog is always true, and noMap, dir and hasSubnodes stay false.
	 */
	public NodeInfo(String parentUrl, String name, boolean self) //self contained
	{
		this.parentUrl = parentUrl;
		if (self)
			this.name = name+"(CS)";
		else
			this.name = name;
	
		this.self = self;
		this.catalog = true;
		this.report = !self;
	}

	public NodeInfo(String parentUrl, String name, String description, boolean noMap, byte type,
		boolean isSelfContainedReport, boolean hasSubnodes, Date lastModifyTime)
	{
		// Same as the full constructor with dynamic set to false.
		this(parentUrl, name, description, noMap, type,
			isSelfContainedReport, hasSubnodes, lastModifyTime, false);
	}

	public NodeInfo(String parentUrl, String name, String description, boolean noMap, byte type,
		boolean isSelfContainedReport, boolean hasSubnodes, Date lastModifyTime, boolean isDynamic)
	{
		this.parentUrl = parentUrl;
		this.name = name;
		this.description = description;
		this.noMap = noMap;
		this.lastModifiedTime = lastModifyTime;
		
		// Type 0 is a report, 1 a result, 2 a catalog and 3 a directory; any other value leaves
		// every kind flag false. isSelfContainedReport is kept only for type 0 and hasSubnodes
		// only for type 3, so type 2 with hasSubnodes true still reports false.
		switch (type)
		{
			case 0: // report
						this.report = true;
						this.self = isSelfContainedReport;
						break;
			case 1: // result
						this.result = true;
						break;
			case 2: // catalog
						this.catalog = true;
						break;
			case 3: // directory
						this.dir = true;
						this.hasSubnodes = hasSubnodes;
						break;
			default:
						break;
		}
		
		this.dynamic = isDynamic;
	}

	public boolean isReport() {
		return report;
	}
	
	public boolean isDir() {
		return dir;
	}
	
	public boolean isSelf() {
		return self;
	}
	
	public boolean hasSubnodes() {
		return hasSubnodes;
	}
	
	public String getName() {
		return name;
	}
	
	public boolean isResult() {
		return result;
	}
	
	/**
	 * Returns last modified time for the node
	 * @return Date last modified time for the node
	 */
	public Date getLastModifiedTime()
	{
		// Returns the stored Date object itself, or null when the node came from a constructor
		// without a time.
		return lastModifiedTime;
	}
	
	/**
	 * Flags default to false and references to null; each constructor sets only the fields it
	 * handles.
	 */
	private String parentUrl = null;
	private String name = null;
	private boolean noMap = false;
	private boolean catalog = false;
	private boolean dir = false;
	private boolean hasSubnodes = false;
	private boolean self = false;
	private boolean report = false;
	private boolean result = false;
	private String description = null;
	private Date lastModifiedTime = null;
	private boolean dynamic = false;
}
