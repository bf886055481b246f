/*
 * Holds one ACL row: its numeric ID, a name, the creator's name and the creation time.
 * AclTableImpl builds it with the four-argument constructor when inserting, and with setters when
 * reading a row back, where the stored time arrives as milliseconds.
 */
package jet.server.db.security;

import java.util.Date;

/**
 * 
 * AclTable操作实体类
 */
public class AclRecord
{
    private int recordID;
    private String name;
    private String creatorName;
    private Date createTime;

  /**
   * Description:  实体ID
   */
    public int getID()
    {
        // getID and getRecordByID both return the same recordID field.
        return recordID;
    }

    public AclRecord()
    {
    }

   /** 
    * Description: 实体构造
    */
    public AclRecord(int recordID,
                     String name,
                     String creatorName,
                     Date createTime)
    {
        this.recordID = recordID;
        this.name = name;
        this.creatorName = creatorName;
        this.createTime = createTime;
    }

    public Date getCreateTime()
    {
        return createTime;
    }
    /**
     * Takes milliseconds since the epoch and wraps them in a new Date, which matches the BIGINT
     * value AclTableImpl stores from Date.getTime().
     */
    public void setCreateTime(long createTime) {
    	this.createTime = new Date(createTime);
    }
    public int getRecordID()
    {
        return recordID;
    }
    public void setRecordID(int id) {
    	recordID = id;
    }
    public String getCreatorName()
    {
        return creatorName;
    }

    public String getName()
    {
        return name;
    }

    public void setCreatorName(String creatorName)
    {
        this.creatorName = creatorName;
    }
    public void setName(String name) {
    	this.name = name;
    }
    
}
