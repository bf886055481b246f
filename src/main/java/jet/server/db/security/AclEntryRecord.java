/*
 * Holds one access-control entry in memory: the entry's own ID, the ID of the ACL it belongs to, a
 * principal type code and name, and two permission integers, one positive and one negative.
 * AclEntryTableImpl fills it through the six-argument constructor when it adds a row, and through
 * the no-argument constructor plus setters when it maps a result row back. The class does no
 * validation and no database work of its own.
 */
package jet.server.db.security;

public class AclEntryRecord
{
    /**
     * entryID identifies this row; aclID names the ACL it belongs to, so several entries can share
     * one aclID.
     */
    private int entryID,aclID;
    private byte principalType;
    private String principalName;
    /**
     * AclEntryTableImpl.updatePermissions writes only posPermissions, so negPermissions changes
     * only when a row is added.
     */
    private int posPermissions,negPermissions;

    public int getAclID() {
        return aclID;
    }
    public void setAclID(int aclID) {
        this.aclID = aclID;
    }
    
    public AclEntryRecord(){}
    public AclEntryRecord( int entryID,
    					   int aclID,
                           byte principalType,
                           String principalName,
                           int posPermissions,
                           int negPermissions)
    {
        this.entryID = entryID;
        this.aclID = aclID;
        this.principalType = principalType;
        this.principalName = principalName;
        this.posPermissions = posPermissions;
        this.negPermissions = negPermissions;
    }

    public int getNegPermissions()
    {
        return negPermissions;
    }

    public int getEntryID()
    {
        return entryID;
    }

    public String getPrincipalName()
    {
        return principalName;
    }

    public byte getPrincipalType()
    {
        return principalType;
    }

    public void setEntryID(int id)
    {
        entryID = id;
    }

    public void setPrincipalName(String name)
    {
        principalName = name;
    }

    public void setPrincipalType(byte type)
    {
        principalType = type;
    }

    public void setNegPermissions(int perms)
    {
        negPermissions = perms;
    }

    public int getPosPermissions()
    {
        return posPermissions;
    }

    public void setPosPermissions(int perms)
    {
        posPermissions = perms;
    }
    
}
