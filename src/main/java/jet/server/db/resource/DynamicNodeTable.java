package jet.server.db.resource;

import java.util.Vector;

/**
 * The table of dynamic nodes, one row per node name.
 */
public interface DynamicNodeTable {
	boolean addRecord(String name, String root, String realpath, byte nodeType, boolean enableArchivePolicy,
			boolean deleted, int aclID, String description, int maxVersionAmount);

	boolean deleteRecord(String name);

	/**
	 * Removes every row under the root, the same rows getRecordsByRoot lists.
	 */
	boolean deleteRecordsByRoot(String root);

	boolean deleteAll();

	/** The DynamicNodeRecord of the name, or null. */
	Object getRecord(String name);

	boolean isNodeExists(String name);

	/** The DynamicNodeRecords under the root. */
	Object getRecordsByRoot(String root);

	/**
	 * These read single fields of the row of the name.
	 */
	int getMaxVersionAmount(String name);

	int getAclID(String name);

	/**
	 * getRecord and getRecordsByRoot return Object, so callers cast the result.
	 */
	Vector getAllRecords();

	boolean updateAcl(String name, int aclID);

	boolean updateDescription(String name, String description);

	boolean updateMaxVersionAmount(String name, int maxVersionAmount);
}
