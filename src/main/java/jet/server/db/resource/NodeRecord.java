/*
 * Holds one node row in memory: id, name, creator, creation time, parent id, node type, ACL id and
 * description, plus a dynamic flag that has no column in the node table defined here. The fields
 * are protected, so table code in the same package can fill them directly, as the folder table
 * does when it reads joined rows.
 */
package jet.server.db.resource;

import java.util.Date;

public class NodeRecord{
	/**
	 * Node type codes 1 to 3 held in the nodeType field.
	 */
	public static final byte NODE_TYPE_FOLDER   = 1;
	public static final byte NODE_TYPE_RESOURCE = 2;
	public static final byte NODE_TYPE_VERSION  = 3;

	protected int    recordID;

	protected String name;

	protected String creatorName;
	protected Date   createTime;

	protected int    parentID;

	protected byte   nodeType;

	protected int    aclID;

	protected String description;

	/**
	 * Held only in memory; represent does not print it and the node table's addRecord does not
	 * write it.
	 */
	protected boolean isDynamic;

	public int getID(){
		return recordID;
	}
	public byte getNodeType(){
		return nodeType;
	}
	public int getAclID(){
		return aclID;
	}

	public void setDescription(String des){
		description = des;
	}

	public String getDescription(){
		return description;
	}

	public int getParentID(){
		return parentID;
	}

	public void setParentID(int pid) {
		parentID = pid;
	}

	public void setAclID(int ai) {
		aclID = ai;
	}

	public Date getCreateTime(){
		return createTime;
	}

	public String getName(){
		return name;
	}

	public String getCreatorName(){
		return creatorName;
	}

	public void setName(String name){
		this.name = name;
	}

	public void setNodeType(byte nType){
		this.nodeType = nType;
	}

	public boolean isDynamic() {
		return isDynamic;
	}

	public void setIsDynamic(boolean d) {
		this.isDynamic = d;
	}

	/**
	 * Shared text body for toString that lists the persisted fields but not isDynamic; subclasses
	 * can reuse it inside their own wrappers.
	 */
	protected String represent(){
		StringBuffer strbuff = new StringBuffer();
		strbuff.append("id=").append(recordID).append(", name=").append(name)
			.append(", description=").append(description)
			.append(", creatorName=").append(creatorName)
			.append(", createTime=").append(createTime)
			.append(", parentID=").append(parentID).append(", nodeType=")
			.append(nodeType).append(", aclID=").append(aclID);

		return strbuff.toString();
	}

	@Override
	public String toString(){
		StringBuffer strbuff = new StringBuffer();
		strbuff.append("NodeRecord[").append(this.represent()).append("]");
		return strbuff.toString();
	}

	public NodeRecord(int recordID, String name, String creatorName,
										Date createTime, int parentID, byte nodeType,
										int aclID, String description){
		this.recordID = recordID;
		this.name          = name;
		this.creatorName   = creatorName;
		this.createTime    = createTime;
		this.parentID      = parentID;
		this.nodeType      = nodeType;
		this.aclID         = aclID;
		this.description   = description;
	}

	/**
	 * Leaves every field at its Java default, for callers that assign the fields afterwards.
	 */
	public NodeRecord(){}

	/**
	 * Sets only the node type; every other field keeps its default.
	 */
	public NodeRecord(byte nType){
		this.nodeType = nType;
	}

}
