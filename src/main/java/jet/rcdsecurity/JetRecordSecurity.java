/*
 * Holds record-level security as a container of user and role entries. The entries are also
 * indexed by name in userTable and roleTable. The add methods create missing entries and update
 * both the index and the child list, remove drops an entry from both, and afterInit rebuilds the
 * indexes from children already loaded. getSecuByUser computes a user's effective filters from the
 * user's own filters and those of each role. isAdmin calls a known user with an empty effective
 * set an admin.
 */
package jet.rcdsecurity;

import com.mirevo.interfaces.query.RecordSecurity;
import com.mirevo.interfaces.query.RoleInfo;
import com.mirevo.interfaces.query.SecurityFilterInfo;
import com.mirevo.interfaces.query.UserInfo;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetObject;

public class JetRecordSecurity extends JetSecuContainer implements RecordSecurity
{
    Hashtable userTable, roleTable;
    /**
     * Returns a new vector holding the union of both inputs without equal duplicates, starting
     * with the larger one; the inputs are cloned, so they are left unchanged. Example: a=[f1,f2],
     * b=[f2,f3] gives [f1,f2,f3].
     */
    static Vector mergeVectors(Vector a, Vector b)
    {
	Vector newV, l2;
	if (a.size() >= b.size())
	{
	    newV = (Vector)a.clone();
	    l2 = (Vector)b.clone();
	}
	else
	{
	    newV = (Vector)b.clone();
	    l2 = (Vector)a.clone();
	}
	for (int i=0; i<l2.size(); i++)
	{
	    Object o = l2.elementAt(i);
	    if (!newV.contains(o))
		newV.add(o);
	}
	return newV;
    }
    public JetRecordSecurity()
    {
	userTable = new Hashtable(6);
	roleTable = new Hashtable(6);
    }

    public String getPrefix()
    {
	return JResource.getLabel("RecordSecurity");
    }
    public boolean isEmpty()
    {
	return (
	    (userTable == null || userTable.size() == 0)
	    &&
	    (roleTable == null || roleTable.size() == 0));
    }
    public void afterInit()
    {
	super.afterInit();
	Vector vec = getChildren();
	int size;
	Hashtable tb = new Hashtable();
	size = vec.size();
	// Indexes loaded children by role or user name; if two share a name, the later one wins in the
	// table.
	for (int i=0; i<size; i++)
	{
	    Object o = vec.elementAt(i);
	    if (o instanceof JetRoleInfo)
	    {
		JetRoleInfo rc = (JetRoleInfo)o;
		roleTable.put(rc.getRole(), rc);
	    }
	    else if (o instanceof JetUserInfo)
	    {
		JetUserInfo user = (JetUserInfo)o;
		userTable.put(user.getUser(), user);
	    }
	}
    }
    public Vector getAdmin()
    {
	Vector v = new Vector(6);
	// Scans every known user and keeps those whose effective filter set is empty.
	Enumeration e = userTable.keys();
	while (e.hasMoreElements())
	{
	    String u = (String)e.nextElement();
	    if (isAdmin(u))
		v.addElement(u);
	}
	return v;
    }
    public boolean isAdmin(String user)
    {
	// An unknown user also gets an empty vector from getSecuByUser, so the isSpecifyUser test
	// stops unknown names from counting as admin.
	return isSpecifyUser(user) &&
	getSecuByUser(user).size()==0;
    }
    public RoleInfo getRoleInfo(String role)
    {
	return (RoleInfo)this.roleTable.get(role);
    }
    public UserInfo getUserInfo(String user)
    {
	return (UserInfo)this.userTable.get(user);
    }
    public String getInstancePrefix()
    {
	return "RecordSecurityInfo";
    }
    public String toString()
    {
	String s="";
	Vector chd = getChildren();
	for (int i=0; i<chd.size(); i++)
	    s += "\n" + i+" " + chd.elementAt(i);
	return s;
    }
    public Vector getSecuByUser(String user)
    {
	UserInfo jui = (UserInfo)userTable.get(user);
	Vector v = new Vector();
	if (jui != null)
	{
	    // copy, so clearing the result leaves the user's own filters intact
	    v = new Vector(jui.getSecuFilterInfos());
	    Vector roles = jui.getRoles();
	    // A user with the admin role, or any role without filters, ends with an empty result.
	    // Example: own [u1], role A [a1], role B [] gives [u1,a1] after A, then B clears it to [].
	    if (!roles.contains(JetUserInfo.adminRole))
	    {
		for (int i=0; i<roles.size(); i++)
		{
		    Vector r = getSecuByRole((String)roles.elementAt(i));
		    if (r.size()<=0)
		    {
			v.clear();
			break;
		    }
		    // mergeVectors returns a new vector, so role filter lists are never changed here.
		    v = mergeVectors(v, r);
		}
	    }
	    else
		v.clear();
	}
	return v;
    }
    /**
     * Keeps both sides linked: the user gains the role and the role gains the user, creating
     * either entry (and child) when missing; returns the user entry.
     */
    public UserInfo addUserRole(String user, String role)
    {
	JetUserInfo info  = (JetUserInfo)userTable.get(user);
	if (info == null)
	{
	    info = new JetUserInfo(user);
	    info.addRole(role);
	    userTable.put(user, info);
	    add(info);
	}
	else
	{
	    info.addRole(role);
	}
	JetRoleInfo rinfo = (JetRoleInfo)roleTable.get(role);
	if (rinfo == null)
	{
	    rinfo = new JetRoleInfo(role);
	    rinfo.addUser(user);
	    roleTable.put(role, rinfo);
	    add(rinfo);
	}
	else
	{
	    rinfo.addUser(user);
	}
	return info;
    }
    public UserInfo addUserSecu(String user, SecurityFilterInfo info)
    {
	// The filter is added to an existing user, or a new user is created with it as the only
	// filter.
	JetUserInfo juser = (JetUserInfo)userTable.get(user);
	if (juser != null)
	    juser.addSecuFilterInfo(info);
	else
	{
	    juser = new JetUserInfo(user, info);
	    userTable.put(user, juser);
	    add(juser);
	}
	return juser;
    }
    public UserInfo addUser(String user)
    {
	JetUserInfo juser = (JetUserInfo)userTable.get(user);
	if (juser == null)
	{
	    juser = new JetUserInfo(user);
	    userTable.put(user, juser);
	    add(juser);
	}
	return juser;
    }
    public RoleInfo addRoleSecu(String role, SecurityFilterInfo secu)
    {
	JetRoleInfo rinfo = (JetRoleInfo)this.roleTable.get(role);
	if (rinfo != null)
	    rinfo.addSecuFilterInfo(secu);
	else
	{
	    rinfo = new JetRoleInfo(role, secu);
	    roleTable.put(role, rinfo);
	    add(rinfo);
	}
	return rinfo;
    }
    public RoleInfo addRole(String role)
    {
	return addRole(role, (SecurityFilterInfo)null);
    }


    /**
     * A null filter creates or returns the role without adding any filter.
     */
    public RoleInfo addRole(String role, SecurityFilterInfo secu)
    {
	JetRoleInfo info = (JetRoleInfo)roleTable.get(role);
	if (info == null)
	{
	    info = secu==null? new JetRoleInfo(role):new JetRoleInfo(role, secu);
	    roleTable.put(role, info);
	    add(info);
	}
	else
	{
	    if (secu != null)
	    {
		info.addSecuFilterInfo(secu);
	    }
	}
	return info;
    }
    public RoleInfo addRole(String role, String user, SecurityFilterInfo secu)
    {
	JetRoleInfo info = (JetRoleInfo)roleTable.get(role);
	if (info == null)
	{
	    info = secu==null?new JetRoleInfo(role, user): new JetRoleInfo(role, user, secu);
	    roleTable.put(role, info);
	    add(info);
	}
	else
	{
	    info.addUser(user);
	    if (secu != null)
	    {
		info.addSecuFilterInfo(secu);
	    }
	}
	// Also links the user side; addUser on the role ignores the name already added above.
	addUserRole(user, role);
	return info;
    }
    public Vector getSecuByRole(String role)
    {
	RoleInfo info = (RoleInfo)roleTable.get(role);
	// Returns the role's live child vector, not a copy; an unknown role gives a fresh empty
	// vector.
	if (info != null)
	    return info.getSecuFilterInfos();
	else
	    return new Vector(1);
    }
    public boolean isSpecifyUser(String user)
    {
	Object info = userTable.get(user);
	return (info != null);
    }
    public JetObject remove(JetObject o)
    {
	// Drops the name from its index before detaching the child, so lookups stop finding it.
	if (o instanceof JetUserInfo)
	{
	    JetUserInfo uinfo = (JetUserInfo)o;
	    userTable.remove(uinfo.getUser());
	}
	else if (o instanceof JetRoleInfo)
	{
	    JetRoleInfo rinfo = (JetRoleInfo)o;
	    roleTable.remove(rinfo.getRole());
	}
	return super.remove(o);
    }
    public Vector getUserInfosByRole(String role)
    {
	Vector v = new Vector();
	Enumeration e = userTable.elements();
	while (e.hasMoreElements())
	{
	    UserInfo r = (UserInfo)e.nextElement();
	    // Matches users whose role list contains the exact role name.
	    if (((JetUserInfo)r).isRole(role))
		v.add(r);
	}
	return v;
    }
}
