package jet.server.db.resource;

import java.sql.SQLException;
import java.util.Date;
import java.util.Vector;

/**
 * <p> Description: 普通文件系统中的资源数据节点,负责保存节点中实际的数据内容信息(包括服务器端程序) </P>
 */
public interface ResourceNodeTable
{


    /**
     * 添加一条资源节点记录
     * @param name String
     * @param creatorName String
     * @param createTime Date
     * @param parentID int
     * @param aclID int
     * @param desc String
     * @param resourceType byte
     * @param realPath String
     * @param maxVarsionAmount int
     * @param archiveNewVersion boolean
     * @param enableArchivePolicy boolean
     * @return ResourceNodeRecord
     */
    public ResourceNodeRecord addRecord(String name, String creatorName, Date createTime, int parentID,
                                        int aclID, String desc, byte resourceType, String realPath,
                                        int maxVarsionAmount, boolean archiveNewVersion, boolean enableArchivePolicy);




    /**
     * Removes the resource row with this ID. In ResourceNodeTableImpl, false means no row matched
     * or the delete failed. The row in the node table is not removed by this call.
     */
    public boolean deleteRecord(int idNo);

    /**
     * 更新资源节点表中符合条件的一条资源，包括物理路径、最大版本数量、是否
     * 存放历史版本及是否启动资源维护策略
     * @param recordID int
     * @param realPath String
     * @param maxVarsionAmount int
     * @param archiveNewVersion boolean
     * @param enableArchivePolicy boolean
     * @return boolean
     */
    public boolean updateAll(int recordID, String realPath, int maxVarsionAmount,
                             boolean archiveNewVersion, boolean enableArchivePolicy);

    /**
     * Changes only the physical path of the record with this ID, and the other columns keep their
     * values.
     */
    public boolean updateRealPath(int id, String realPath);


    /**
     * 删除资源节点表中的所有记录
     * @return boolean
     */
    public boolean deleteAll();


    /**
     * 返回所有资源节点
     * @return Vector
     * @throws SQLException
     */
    public Vector getAllResources() throws SQLException;

    /**
     * 获得指定记录号的资源
     * @param id int
     * @return ResourceNodeRecord
     * @throws SQLException
     */
    public ResourceNodeRecord getResourceByID(int id) throws SQLException;

    /**
     * 更新同一资源所能存放的最大版本数量
     * @param id int
     * @param maxVersionAmount int
     * @return boolean
     */
    public boolean updateMaxVersionAmount(int id, int maxVersionAmount);

}
