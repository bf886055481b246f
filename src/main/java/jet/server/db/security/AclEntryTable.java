/*
 * Declares the storage operations for ACL entries: adding an entry, reading entries by entry ID,
 * by ACL, by ACL plus principal, or by principal alone, deleting at those same levels, and
 * rewriting permissions. Each method that takes a principal takes it as a name plus a byte type
 * together.
 */
package jet.server.db.security;

import java.util.Vector;

/**
 * 
 * AclEntryTable 操作层接口类
 */
public interface AclEntryTable
{
    public void close();
    public AclEntryRecord addRecord(int aclID,
    								byte principalType,
                                    String principalName,
                                    int posPerms,
                                    int negPerms);
    public AclEntryRecord getAclEntryRecord(int id, String principalName, byte principalType);
    /**
     * In AclEntryTableImpl this int is matched against aclID, not entryID, so it removes every
     * entry of that ACL.
     */
    public boolean deleteRecord(int id);
    public boolean deleteRecord(int aclID, String principalName, byte principalType);
    public boolean deleteRecord(String principalName, byte principalType);
    public boolean updatePermissions(int entryID, int permissions);
    public AclEntryRecord getAclEntryRecordByEntryID(int id);
    public boolean updatePermissions(int aclID, String principalName, byte principalType, int permissions);
    public Vector  getAclEntryRecords(int id);
    public Vector  getAclEntryRecords(String principalName, byte principalType);
}
