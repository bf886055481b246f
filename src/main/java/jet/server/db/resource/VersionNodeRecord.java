package jet.server.db.resource;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * <p>Description: 普通文件系统中的资源的版本节点信息，同时也保存节点中实际的数据内容信息</P>
 */
public class VersionNodeRecord extends NodeRecord
{
    // 该资源的结果记录号
    protected int resourceID;

    // 该资源的版本号
    protected int versionNumber;

    // 该资源的过期时间
    protected long expirationTime;

    public int getVersionNumber()
    {
        return versionNumber;
    }

    public void setVersionNumber(int versionNumber)
    {
        this.versionNumber = versionNumber;
    }

    /**
     * 已重载此操作
     * @return String
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        buf.append("[")
                .append(super.represent())
                .append(", resouceID=")
                .append(resourceID)
                .append(", versionNumber=")
                .append(versionNumber)
                .append(", expirationTime=")
                .append(expirationTime)
                .append("]");

        return buf.toString();
    }

    /**
     * Leaves expirationTime at 0, because the defaulting done in the other constructor does not
     * run here.
     */
    public VersionNodeRecord()
    {
    }

    /**
     * 根据有关信息创建一个存放资源版本的对象
     * @param recordID int 在资源版本表中对应的记录号
     * @param name String 记录的名称
     * @param creatorName String 创建者名称
     * @param createTime Date 创建时间
     * @param parentID int 所属目录的结果记录号
     * @param aclID int 权限控制项号
     * @param description String 描述信息
     * @param resourceID int 结果记录号
     * @param versionNumber int 结果版本号
     * @param expirationTime long 过期时间
     */
    public VersionNodeRecord(int recordID, String name,
                    String creatorName, Date createTime, int parentID,
                    int aclID,String description, int resourceID,
                    int versionNumber,long expirationTime)
    {
        // Always passes node type 3 to NodeRecord, while ResourceNodeRecord passes 2.
        super(recordID, name, creatorName, createTime, parentID,
              (byte) 3, aclID, description);
        this.resourceID = resourceID;
        this.versionNumber = versionNumber;

        // The default counts from the current clock, not from createTime. A record built with
        // expirationTime 0 expires 100 calendar years after the moment it was constructed, stored
        // in epoch milliseconds.
        if (expirationTime <=0 )
        {
            // 如果过期时间为一个负数或是零,
            // 则设置过期时间为大约将来的一百年后.
            GregorianCalendar gp = new GregorianCalendar();
            gp.add(GregorianCalendar.YEAR,100);
            this.expirationTime = gp.getTime().getTime();
        }
        else
        {
            this.expirationTime = expirationTime;
        }
    }

    /**
     * 获取该版本关联的过期的时间
     * @return long 过期的时间
     */
    public long getExpirationTime()
    {
        // Holds epoch milliseconds. It is always positive when the object was built through the
        // full constructor.
        return expirationTime;
    }

    /**
     * 获取资源ID
     * @return int 资源ID
     */
    public int getResourceID()
    {
        return resourceID;
    }
}
