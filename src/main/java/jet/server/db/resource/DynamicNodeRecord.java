package jet.server.db.resource;

/**
 * A row of the dynamic node table: a node that exists only while its result is kept, named by
 * its path, under a root, with its real path and settings.
 */
public class DynamicNodeRecord {
	/**
	 * The name is the key of the row in the table, and toString shows it.
	 */
	private String name;
	private String root;
	private String realPath;
	private byte nodeType;
	private boolean enableArchivePolicy;
	private boolean deleted;
	private int aclID;
	private String description;
	private int maxVersionAmount;

	/**
	 * There are no setters, so a record keeps the values it was made with.
	 */
	public DynamicNodeRecord(String name, String root, String realPath, byte nodeType, boolean enableArchivePolicy,
			boolean deleted, int aclID, String description, int maxVersionAmount) {
		this.name = name;
		this.root = root;
		this.realPath = realPath;
		this.nodeType = nodeType;
		this.enableArchivePolicy = enableArchivePolicy;
		this.deleted = deleted;
		this.aclID = aclID;
		this.description = description;
		this.maxVersionAmount = maxVersionAmount;
	}

	public String getName() { return name; }
	public String getRoot() { return root; }
	public String getRealPath() { return realPath; }
	public byte getNodeType() { return nodeType; }
	public boolean isEnableArchivePolicy() { return enableArchivePolicy; }
	public boolean isDeleted() { return deleted; }
	public int getAclID() { return aclID; }
	public String getDescription() { return description; }
	public int getMaxVersionAmount() { return maxVersionAmount; }

	/**
	 * Lists of records show the node name.
	 */
	public String toString() {
		return name;
	}
}
