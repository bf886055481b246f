/*
 * Represents one user: name, email and title properties, a list of role names, and the user's own
 * filters as children. The adminRole marker in the role list makes JetRecordSecurity.getSecuByUser
 * return no filters, and setAdmin sets it and clears the user's own filters.
 */
package jet.rcdsecurity;

import com.mirevo.interfaces.query.SecurityFilterInfo;
import com.mirevo.interfaces.query.UserInfo;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetString;
import jet.controls.JetVector;

public class JetUserInfo extends JetSecuContainer implements UserInfo
{
    private JetString userName, email, title;
    private JetVector roles;
    /**
     * Marker role name checked by JetRecordSecurity.getSecuByUser; only its presence in the role
     * list matters.
     */
    static String adminRole = "$$$A";
    public Vector getRoles()
    {
	return this.roles.get();
    }

    public String getPrefix()
    {
	return JResource.getLabel("SecuUser");
    }
    public boolean equals(Object o)
    {
	// Users are equal when their names are equal, so contains checks find a user by name.
	if (o instanceof JetUserInfo)
	    return userName.get().equals(((JetUserInfo)o).getUser());
	return false;
    }
    public String getInstancePrefix()
    {
	return "SecuUser";
    }
    public String toString()
    {
	return userName.get() + " roles:"+roles.get()+" Filter:"+getChildren()+
		" Email:"+email +" Title:"+title;
    }

    public JetUserInfo()
    {
	userName = new JetString(this, "name");
	roles = new JetVector(this, "roles");
	email = new JetString(this,"email");
	title = new JetString(this, "title");
    }
    public JetUserInfo(String u, String r)
    {
	this();
	setUser(u);
	addRole(r);
    }
    public JetUserInfo(String u)
    {
	this();
	setUser(u);
    }
    public JetUserInfo(String u, SecurityFilterInfo info)
    {
	this();
	setUser(u);
	this.addSecuFilterInfo(info);
    }
    public boolean addSecuFilterInfo(SecurityFilterInfo info)
    {
	// Skips a filter equal to one the user already has; the cast means it must be a
	// JetSecuFilterInfo, and a new filter returns true.
	if (!children.contains(info))
	{
	    JetSecuFilterInfo jsecu = (JetSecuFilterInfo)this.add((JetSecuFilterInfo)info);
	    if (jsecu == null)
		return false;
	    else
		return true;
	}
	return false;
    }
    public boolean addRole(String r)
    {
	Vector rr = this.roles.get();
	if (!rr.contains(r))
	{
	    this.roles.add(r);
	    return true;
	}
	return false;
    }
    public boolean setUser(String user)
    {
	return setProp(this.userName, user);
    }
    public String getUser()
    {
	return this.userName.get();
    }
    public Vector getSecuFilterInfos()
    {
	return children;
    }
    public boolean addRoles(Vector r)
    {
	Vector rr = this.roles.get();
	boolean res = false;
	// Adds each role not yet listed; returns true if at least one was added.
	for (int i=0; i<r.size(); i++)
	{
	    String role = (String)r.elementAt(i);
	    if (!rr.contains(role))
	    {
		roles.add(role);
		res = true;
	    }
	}
	return res;
    }
    public void setAdmin()
    {
	addRole(adminRole);
	// Dropping the own filters means the user keeps none, matching the empty effective set given
	// by the admin role.
	children.clear();
    }
    public boolean setEmail(String email)
    {
	return setProp(this.email, email);
    }
    public String getEmail()
    {
	return this.email.get();
    }
    public boolean setTitle(String title)
    {
	return setProp(this.title, title);
    }
    public String getTitle()
    {
	return this.title.get();
    }
    public boolean isRole(String r)
    {
	Vector rs = this.roles.get();
	for (int i=0; i<rs.size(); i++)
	{
	    // Exact, case-sensitive match against each role name.
	    if (r.equals((String)rs.elementAt(i)))
		return true;
	}
	return false;
    }
}
