/*
 * Holds one resource node. It adds a resource type, a physical path, a version limit and two
 * archiving flags to the common NodeRecord data. The full constructor always passes node type 2 to
 * NodeRecord and stores a null path as an empty string. The no-argument constructor leaves every
 * field at its default, so ResourceNodeTableImpl.readRecord can assign the protected fields
 * directly from a join row. The setters change only this object in memory; writing to the table is
 * done separately through ResourceNodeTableImpl.
 */
package jet.server.db.resource;

import java.util.Date;

/**
 * <p>Description: 普通文件系统中的资源数据节点,负责保存节点中实际的数据内容信息(包括服务器端程序).
 * </P>
 */
public class ResourceNodeRecord
        extends NodeRecord
{
    /**
     * Values that resourceType may hold for a catalog, a report or a result.
     */
    public static final byte RESOURCE_TYPE_CATALOG = 1;
    public static final byte RESOURCE_TYPE_REPORT = 2;
    public static final byte RESOURCE_TYPE_RESULT = 3;

    /** 资源类型 */
    protected byte resourceType;
    /** 资源的物理路径 */
    protected String realPath;

    /**
     * 同一结果文件所能保存的最大版本数量
     */
    protected int maxVersionAmount;

    /**
     * 是否生成新版本
     */
    protected boolean archiveNewVersion;

    /**
     * 已重载此操作
     * @return String
     */
    public String toString()
    {
        StringBuffer buf = new StringBuffer();
        // Adds this class's fields after the base class's represent() text, all inside one pair of
        // brackets.
        buf.append("[")
                .append(super.represent())
                .append(", resourceType=")
                .append(resourceType)
                .append(", realPath=")
                .append(realPath)
                .append(", maxVersionAmount=")
                .append(maxVersionAmount)
                .append(", archiveNewVersion-")
                .append(archiveNewVersion)
                .append(", enableArchivePolicy=")
                .append(enableArchivePolicy)
                .append("]");

        return buf.toString();
    }

    /**
     * 是否使用维护策略
     */
    protected boolean enableArchivePolicy;


    /**
     * Used when a record is rebuilt from a query, with every field assigned afterwards.
     */
    public ResourceNodeRecord()
    {
    }

    /**
     * ResourceNodeRecord构造函数
     */
    public ResourceNodeRecord(int recordID, String name, String creatorName,
            Date createTime, int parentID, int aclID, String desc,
            byte resourceType, String realPath, int maxVersionAmount, boolean archiveNewVersion,
            boolean enableArchivePolicy)
    {

        // The node type is fixed at 2 for every record built through this constructor, whatever
        // the caller passes.
        super(recordID, name, creatorName, createTime, parentID,
              (byte) 2, aclID, desc);
        this.resourceType = resourceType;
        // A null path becomes "". setRealPath does no such check, so null can still be stored
        // later.
        this.realPath = (realPath == null) ? "" : realPath;
        this.maxVersionAmount = maxVersionAmount;
        this.archiveNewVersion = archiveNewVersion;
        this.enableArchivePolicy = enableArchivePolicy;
    }

    /**
     * 获取指定资源已存放的最大版本数量
     * @return int
     */
    public int getMaxVersionAmount()
    {
        return maxVersionAmount;
    }

    /**
     * 设置指定资源已存放的最大版本数量
     * @param maxVersionAmount int
     */
    public void setMaxVersionAmount(int maxVersionAmount)
    {
        // Changes only this object; the stored row changes only through
        // ResourceNodeTableImpl.updateMaxVersionAmount or updateAll.
        this.maxVersionAmount = maxVersionAmount;
    }

    /**
     * 该资源的资源类型
     * @return byte
     */
    public byte getResourceType()
    {
        return resourceType;
    }


    /**
     * 设置是否存放新版本
     * @param archiveNewVersion boolean
     */
    public void setArchiveNewVersion(boolean archiveNewVersion)
    {
        this.archiveNewVersion = archiveNewVersion;
    }

    /**
     * 设置使用维护策略
     * @param enableArchivePolicy boolean
     */
    public void setEnableArchivePolicy(boolean enableArchivePolicy)
    {
        this.enableArchivePolicy = enableArchivePolicy;
    }

    /**
     * 返回是否存放新版本
     * @return boolean
     */
    public boolean isArchiveNewVersion()
    {
        return this.archiveNewVersion;
    }

    /**
     * 获得资源的物理路径
     * @return String
     */
    public String getRealPath()
    {
        return this.realPath;
    }

    /**
     * 设置资源的物理路径
     * @param realPath String
     */
    public void setRealPath(String realPath)
    {
        // Accepts null as it is, unlike the constructor. The table row is updated separately
        // through updateRealPath or updateAll.
        this.realPath = realPath;
    }

    /**
     * 返回是否使用维护策略
     * @return boolean
     */
    public boolean isEnableArchivePolicy()
    {
        return enableArchivePolicy;
    }

}
