package jet.server.db.resource;

import java.util.Date;

/**
 * Operations on node rows addressed by id, except deleteRecordByParent, which targets rows by
 * parent id; each reports success as a boolean.
 */
public interface NodeTable{
	public boolean addRecord(NodeRecord record);
	public boolean addRecord(String name, String creatorName,
										Date createTime, int parentID, byte nodeType,
										int aclID, String description);
	public boolean updateName(int id, String name);
	public boolean updateForReplace(int id, String name, String creatorName, Date createTime, int aclID);
	public boolean updateNameAndDesc(int id, String name, String description);
	public boolean deleteRecord(int id);
	public boolean updateAcl(int id, int aclID);
	public boolean updateDescription(int id, String description);
	public boolean deleteAll();

	public boolean deleteRecordByParent(int parentID);
}
