/*
 * Holds one role: its name, the name of its parent role, a flag marking it as builtin, and a
 * free-text description, each with a getter and a setter. The parent is kept as a name string, not
 * as a RoleRecord, so turning it into a record takes another lookup. The class checks nothing and
 * keeps no link to any table.
 */
package jet.server.db.security;

/**
 * 
 * RoleTable操作实体类
 */
public class RoleRecord
{
    private String name;
    private String parentRole;
    private boolean builtin;
    private String description;

    public String getDescription()
    {
        return this.description;
    }

    public void setDescription(String desc)
    {
        this.description = desc;
    }

    public boolean isBuiltin()
    {
        return builtin;
    }

    public RoleRecord()
    {
    }

    public RoleRecord(String name,
                      String parentRole,
                      boolean builtin,
                      String description)
    {
        this.name = name;
        this.parentRole = parentRole;
        this.builtin = builtin;
        this.description = description;
    }

    public String getParentRole()
    {
        return parentRole;
    }

    public void setParentRole(String role)
    {
        parentRole = role;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public void setBuiltin(boolean builtin)
    {
        this.builtin = builtin;
    }
}
