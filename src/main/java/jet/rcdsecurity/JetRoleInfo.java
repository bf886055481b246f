/*
 * Represents one role: its name is the "name" property, the names of its users the "users"
 * property, and its filters are children inherited from the container. Two roles are equal when
 * their names are equal, which lets contains checks find a role by name.
 */
package jet.rcdsecurity;

import com.mirevo.interfaces.query.RoleInfo;
import com.mirevo.interfaces.query.SecurityFilterInfo;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetString;
import jet.controls.JetVector;

public class JetRoleInfo extends JetSecuContainer implements RoleInfo
{
    private JetString role;
    private JetVector users;
    public Vector getUsers()
    {
	return this.users.get();
    }
    public String getPrefix()
    {
	return JResource.getLabel("SecuRole");
    }
    public String getInstancePrefix()
    {
	return "SecuRole";
    }
    public String toString()
    {
	return "RoleInfo:"+role.get() + " users:"+users.get()+" FilterInfo: "+this.children;
    }
    public JetRoleInfo()
    {
	role = new JetString(this, "name");
	users = new JetVector(this, "users");
    }

    public JetRoleInfo(String r, String u)
    {
	this();
	setRole(r);
	addUser(u);
    }

    public JetRoleInfo(String r)
    {
	this();
	setRole(r);
    }
    /**
     * The users vector is new here, so the duplicate check in addUser is not needed.
     */
    public JetRoleInfo(String r, String u, SecurityFilterInfo secu)
    {
	this();
	setRole(r);
	this.addSecuFilterInfo(secu);
	this.users.add(u);
    }
    public JetRoleInfo(String r, String u, Vector secus)
    {
	this();
	setRole(r);
	addUser(u);
	for (int i=0; i<secus.size(); i++)
	    addSecuFilterInfo((SecurityFilterInfo)secus.elementAt(i));
    }
    public JetRoleInfo(String r, SecurityFilterInfo secu)
    {
	this();
	setRole(r);
	addSecuFilterInfo(secu);
    }
    public JetRoleInfo(String r, Vector secus)
    {
	this();
	setRole(r);
	addSecuFilterInfos(secus);
    }

    public boolean equals(Object o)
    {
	if (o instanceof JetRoleInfo)
	    return role.get().equals(((JetRoleInfo)o).getRole());
	return false;
    }
    public boolean addUser(String u)
    {
	// Adds the name only if it is not already listed; returns whether it was added.
	Vector uu = this.users.get();
	if (!uu.contains(u))
	{
	    this.users.add(u);
	    return true;
	}
	return false;
    }
    public boolean setRole(String r)
    {
	return setProp(this.role, r);
    }
    public String getRole()
    {
	return this.role.get();
    }
    public boolean addSecuFilterInfo(SecurityFilterInfo secu)
    {
	// Duplicates are found with JetSecuFilterInfo.equals; the filter must be a JetSecuFilterInfo,
	// as the cast requires. add returns its argument, so a new filter returns true.
	if (!children.contains(secu))
	{
	    JetSecuFilterInfo jsecu = (JetSecuFilterInfo)this.add((JetSecuFilterInfo)secu);
	    if (jsecu == null)
		return false;
	    else
		return true;
	}
	return false;
    }
    public boolean addSecuFilterInfos(Vector secus)
    {
	boolean r = true;
	// &= does not short-circuit, so every filter is tried; the result is true only if all were
	// new. Example: [f1,f1] adds f1 once and returns false.
	for (int i=0; i<secus.size(); i++)
	    r &=addSecuFilterInfo((SecurityFilterInfo)secus.elementAt(i));
	return r;
    }
    public Vector getSecuFilterInfos()
    {
	// The live child vector; changes to it change the role's filters.
	return children;
    }
}
