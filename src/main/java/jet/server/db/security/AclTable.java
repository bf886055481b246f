/*
 * Declares storage operations for ACLs: adding, deleting by ID, looking up by ID or by name, and
 * listing every ACL ID.
 */
package jet.server.db.security;

import java.util.Date;
import java.util.Vector;

/**
 * 
 * AclTable 操作层接口类
 */
public interface AclTable
{
    public void close();
    public AclRecord addRecord(String name, String creatorName, Date createTime);
    public boolean deleteRecord(int id);
    public AclRecord getRecordByID(int id);
    public Vector getAllAclID();
    public AclRecord getRecordByName(String name);
}
