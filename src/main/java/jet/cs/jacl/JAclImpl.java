/*
 * Stores grant and denial entries in six tables, one per principal kind (user, role, group) and
 * polarity, each keyed by principal name. Effective grants are resolved in three steps:
 * collectGroupInheritance and then collectRoleInheritance fill shared inherited vectors by walking
 * group and role links looked up in securityData, and then the principal's own entries are read.
 * Direct denials strike matching inherited grants, and direct grants come first.
 * getPolicyPermission repeats this resolution and merges policies per name and type, and
 * checkPermission matches against the resolved grants. Lists made by the owner constructor are
 * restricted: addEntry, removeEntry and setName then need an owner as caller.
 */
package jet.cs.jacl;

import java.security.Principal;
import java.security.acl.AclEntry;
import java.security.acl.LastOwnerException;
import java.security.acl.NotOwnerException;
import java.security.acl.Permission;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class JAclImpl implements JAcl {
    /**
     * Keyed by principal name with JAclEntry values. addEntry picks the table through tableFor, by
     * the principal's kind and the entry's isNegative, and every lookup here uses p.getName(), so
     * principals of one kind with equal names share one grant entry and one denial entry.
     */
    private Hashtable userAllowed;
    private Hashtable roleAllowed;
    private Hashtable groupAllowed;
    private Hashtable userDenied;
    private Hashtable roleDenied;
    private Hashtable groupDenied;
    private String name;
    /**
     * Assigned only by the owner constructor; the name-only constructor leaves it null with
     * restricted false, so the restricted-guarded checks never reach it.
     */
    private JOwnerImpl owner;
    /**
     * When true, addEntry, removeEntry and setName throw NotOwnerException unless the caller is
     * non-null and an owner.
     */
    private boolean restricted;
    /**
     * Resolves names to users, roles and groups during resolution; a principal, parent or member
     * name not found there adds nothing. The overloads of checkPermission and getPolicyPermission
     * that take a SecurityData replace it for all later calls.
     */
    private SecurityData securityData;

    public Enumeration entries() {
        return new JAclEnumerator(this, userAllowed, roleAllowed,
                                  groupAllowed, userDenied,
                                  roleDenied, groupDenied);
    }

    /**
     * Clears all six tables with no owner check, unlike removeEntry.
     */
    public void removeAllEntries() {
        userAllowed.clear();
        roleAllowed.clear();
        groupAllowed.clear();
        userDenied.clear();
        roleDenied.clear();
        groupDenied.clear();
    }

    public JAclImpl(Principal owner, String name, SecurityData secd) {
        // owner must be set before setName below, which runs the restricted owner check against
        // it.
        this.owner = new JOwnerImpl(owner);
        this.restricted = true;
        this.userAllowed = new Hashtable(23);
        this.roleAllowed = new Hashtable(23);
        this.groupAllowed = new Hashtable(23);
        this.userDenied = new Hashtable(23);
        this.roleDenied = new Hashtable(23);
        this.groupDenied = new Hashtable(23);
        String nm = name;
        try {
            // The new owner is passed as caller; if the check throws, the exception is dropped and
            // name stays null, which getName allows for.
            this.setName(owner, nm);
        } catch (Exception e) {
        }
        this.securityData = secd;
    }

    /**
        Get the access control list entry for this user, role, or group.
     */
    public JAclEntry getJAclEntry(Principal p, boolean isallow) {
        // Looks up by name in the table for p's kind and isallow; the result is null when no entry
        // exists or when p is null or not a user, role or group.
        if (p instanceof BaseUser) {
            if (isallow) {
                return (JAclEntry) userAllowed.get(p.getName());
            }
            return (JAclEntry) userDenied.get(p.getName());
        } else if (p instanceof BaseRole) {
            if (isallow) {
                return (JAclEntry) roleAllowed.get(p.getName());
            }
            return (JAclEntry) roleDenied.get(p.getName());
        } else if (p instanceof BaseGroup) {
            if (isallow) {
                return (JAclEntry) groupAllowed.get(p.getName());
            }
            return (JAclEntry) groupDenied.get(p.getName());
        } else {
            return null;
        }
    }

    /**
        Creates an unrestricted ACL with the given name and no owner.
     */
    public JAclImpl(String name, SecurityData secd) {
        // With no owner, restricted stays false, so any caller, even null, may add or remove
        // entries and rename the list.
        this.restricted = false;
        this.userAllowed = new Hashtable(23);
        this.roleAllowed = new Hashtable(23);
        this.groupAllowed = new Hashtable(23);
        this.userDenied = new Hashtable(23);
        this.roleDenied = new Hashtable(23);
        this.groupDenied = new Hashtable(23);
        this.name = name;
        this.securityData = secd;
    }

    public boolean isOwner(Principal caller) {
        return owner.isOwner(caller);
    }

    /*
     * Collects the permissions inherited through roles.
     * It follows the parent roles, but not the parent groups.
     */
    private void collectRoleInheritance(Principal p, Vector inheritedpos,
                                        Vector inheritedneg) {
        // A role inherits from its parent roles. Each parent's ancestors are collected first by
        // recursion, then the parent's own grants and denials are appended unless an equal one is
        // already present. The role's own entries are left to the caller, which reads them as
        // direct permissions. The recursion keeps no visited set, so parent links are expected to
        // form no cycle.
        if (p instanceof BaseRole) {
            BaseRole myrole = securityData.getRole(p.getName());
            if (myrole == null) {
                return;
            }
            Vector parents = myrole.getParentRoleNames();
            // Reused for every parent, since the private getPermissions clears both vectors before
            // filling them.
            Vector myposperms = new Vector();
            Vector mynegperms = new Vector();
            for (int i = 0; i < parents.size(); i++) {
                BaseRole r = securityData.getRole((String) parents.get(i));
                if (r == null) {
                    continue;
                }
                collectRoleInheritance(r, inheritedpos, inheritedneg);
                getPermissions(r, myposperms, mynegperms);
                for (int j = 0; j < myposperms.size(); j++) {
                    Object o = myposperms.elementAt(j);
                    if (!inheritedpos.contains(o)) {
                        inheritedpos.addElement(o);
                    }
                }
                for (int j = 0; j < mynegperms.size(); j++) {
                    Object o = mynegperms.elementAt(j);
                    if (!inheritedneg.contains(o)) {
                        inheritedneg.addElement(o);
                    }
                }
            }

            // remove intersection of inheritedpos and inheritedneg.
            for (int i = inheritedpos.size() - 1; i >= 0; i--) {
                // The cancel pass covers the whole shared vectors, including entries from
                // collectGroupInheritance and earlier recursive calls, so a permission present
                // both as grant and as denial leaves both lists. Example: one parent grants READ
                // and another denies READ, so neither remains. Walking backwards keeps indices
                // valid while removing.
                Object o = inheritedpos.elementAt(i);
                if (inheritedneg.contains(o)) {
                    inheritedpos.removeElement(o);
                    inheritedneg.removeElement(o);
                }
            }
            return;
        }
        // A user inherits from the roles it names as parents and, by recursion, from their
        // ancestors, with the same merge and cancel steps as a role.
        if (p instanceof BaseUser) {
            BaseUser myuser = securityData.getUser(p.getName());
            if (myuser == null) {
                return;
            }
            Vector roles = myuser.getParentRoleNames();
            // No roles means an early return, so the cancel pass is skipped for this user.
            if (roles == null || roles.size() == 0) {
                return;
            }

            Vector myposperms = new Vector();
            Vector mynegperms = new Vector();

            for (int i = 0; i < roles.size(); i++) {
                String name = (String) roles.get(i);
                BaseRole myrole = securityData.getRole(name);
                if (myrole == null) {
                    continue;
                }

                collectRoleInheritance(myrole, inheritedpos, inheritedneg);
                getPermissions(myrole, myposperms, mynegperms);
                for (int j = 0; j < myposperms.size(); j++) {
                    Object o = myposperms.elementAt(j);
                    if (!inheritedpos.contains(o)) {
                        inheritedpos.addElement(o);
                    }
                }
                for (int j = 0; j < mynegperms.size(); j++) {
                    Object o = mynegperms.elementAt(j);
                    if (!inheritedneg.contains(o)) {
                        inheritedneg.addElement(o);
                    }
                }
            }

            // remove intersection of inheritedpos and inheritedneg.
            for (int i = inheritedpos.size() - 1; i >= 0; i--) {
                Object o = inheritedpos.elementAt(i);
                if (inheritedneg.contains(o)) {
                    inheritedpos.removeElement(o);
                    inheritedneg.removeElement(o);
                }
            }
            return;
        }
        // A group inherits only from its roles and their ancestors here; its parent groups are
        // walked by collectGroupInheritance.
        if (p instanceof BaseGroup) {
            BaseGroup mygroup = securityData.getGroup(p.getName());
            if (mygroup == null) {
                return;
            }
            Vector roles = mygroup.getRoleNames();
            if (roles == null || roles.size() == 0) {
                return;
            }

            Vector myposperms = new Vector();
            Vector mynegperms = new Vector();

            for (int i = 0; i < roles.size(); i++) {
                String name = (String) roles.get(i);
                BaseRole myrole = securityData.getRole(name);
                if (myrole == null) {
                    continue;
                }

                collectRoleInheritance(myrole, inheritedpos, inheritedneg);
                getPermissions(myrole, myposperms, mynegperms);
                for (int j = 0; j < myposperms.size(); j++) {
                    Object o = myposperms.elementAt(j);
                    if (!inheritedpos.contains(o)) {
                        inheritedpos.addElement(o);
                    }
                }
                for (int j = 0; j < mynegperms.size(); j++) {
                    Object o = mynegperms.elementAt(j);
                    if (!inheritedneg.contains(o)) {
                        inheritedneg.addElement(o);
                    }
                }
            }

            // remove intersection of inheritedpos and inheritedneg.
            for (int i = inheritedpos.size() - 1; i >= 0; i--) {
                Object o = inheritedpos.elementAt(i);
                if (inheritedneg.contains(o)) {
                    inheritedpos.removeElement(o);
                    inheritedneg.removeElement(o);
                }
            }
            return;
        }
        // Any other principal kind adds nothing.
        return;
    }

    public JPermission getPolicyPermission(Principal p, String objname, int
                                           type) throws
            JPermissionLinkException, JPolicyLinkException {


        // Returns the permission whose name and type match objname and type; for a type other than
        // -1 it is a copy carrying the union of the policies of every matching permission. Returns
        // null when p or objname is null or nothing matches.
        if (p == null || objname == null) {
            return null;
        }
        // Same resolution as getPermissions(Principal), but p's kind is not checked first.
        Vector inheritedpos = new Vector();
        Vector inheritedneg = new Vector();
        // Groups are collected before roles, and the role step's cancel pass also covers the
        // grants and denials the group step added.
        collectGroupInheritance(p, inheritedpos, inheritedneg);
        collectRoleInheritance(p, inheritedpos, inheritedneg);

        // now get direct permissions of the principal itself
        Vector direpos = new Vector();
        Vector direneg = new Vector();
        // A principal that is neither user nor role is looked up here as a group by its name.
        getPermissions(p, direpos, direneg);

        // take out the permissions in inherited list that will be overriden (denied) by direct list
        for (int i = 0; i < direneg.size(); i++) {
            // Only inherited grants are checked against direct denials; direct grants stay even
            // when the same permission is also directly denied.
            Object o = direneg.elementAt(i);
            if (inheritedpos.contains(o)) {
                inheritedpos.removeElement(o);
            }
        }

        // mark the direct permissions as individual, then combine the two lists
        // Direct permissions must be JPermissionImpl, or the cast throws ClassCastException. The
        // flag is set on a copy holding a copy of the policy, so the stored permission, which a
        // later query may inherit, is left as it was.
        for (int i = 0; i < direpos.size(); i++) {
            JPermissionImpl jp = (JPermissionImpl) ( (JPermissionImpl) direpos.elementAt(i)).clone();
            jp.setPolicy(jp.getPolicy());
            jp.setPolicyIndividual(true);
            direpos.setElementAt(jp, i);
        }
        // Appending after the direct grants puts those first, so for a shared name and type the
        // direct, individual-flagged copy is the one kept below.
        for (int i = 0; i < inheritedpos.size(); i++) {
            direpos.addElement(inheritedpos.elementAt(i));
        }

        Enumeration newJpes = direpos.elements();
        // With no direct or inherited grant there is nothing to match, whatever objname is.
        if (newJpes == null || !newJpes.hasMoreElements()) {
            return null;
        }

        // jPremissionTable maps each name-type key to the permission to return; pliciesTables maps
        // the same key to the policies of all permissions under it, in list order.
        Hashtable jPremissionTable = new Hashtable();
        Hashtable pliciesTables = new Hashtable();
        while (newJpes.hasMoreElements()) {
            Object obj = newJpes.nextElement();
            if (obj instanceof JPermission) {
                JPermission jp = (JPermission) obj;
                int typeTmp = jp.getType();
                String nameTmp = jp.getName();
                // Permissions are grouped by name followed by type. For example, name "x" and type
                // 1 give key "x1". The first permission seen per key is the one returned; for a type
                // other than -1 a copy, as the union below replaces its policy.
                String keyTmp = nameTmp + typeTmp;
                if (!jPremissionTable.containsKey(keyTmp)) {
                    // This tests the requested type, not typeTmp, so for any requested type other
                    // than -1 every permission is cloned, which needs each one to be a
                    // JPermissionImpl.
                    jPremissionTable.put(keyTmp, type == -1 ? jp : ( (JPermissionImpl) jp).clone());
                }
                // For type -1 no policies are merged and the permission is returned without
                // copying, so an inherited one is the object read from an entry.
                if (type == -1) {
                    continue;
                }

                if (!pliciesTables.containsKey(keyTmp)) {
                    Vector vectorTmp = new Vector();
                    // For JPermissionImpl, getPolicy returns a copy, so the union below works on
                    // copies rather than on stored policies.
                    vectorTmp.add(jp.getPolicy());
                    pliciesTables.put(keyTmp, vectorTmp);
                } else {
                    Vector vectorTmp = (Vector) pliciesTables.get(keyTmp);
                    vectorTmp.add(jp.getPolicy());
                }
            }
        }
        if (type != -1) {
            Enumeration policiesKeys = pliciesTables.keys();
            while (policiesKeys.hasMoreElements()) {
                while (policiesKeys.hasMoreElements()) {
                    String keyTmp = (String) policiesKeys.nextElement();
                    Vector vectorTmp = (Vector) pliciesTables.get(keyTmp);
                    JPolicy jpoTmp = null;
                    // the first policy is unioned with all the others
                    while (!vectorTmp.isEmpty()) {
                        // The break makes the body run once, and the first policy is unioned with
                        // the rest. Example: key x1 with P1, P2 and P3 gets P1.unionJPolicies over
                        // P2 and P3; a lone P1 is kept as is.
                        if (jpoTmp == null && vectorTmp.size() >= 1) {
                            jpoTmp = (JPolicy) vectorTmp.get(0);
                            vectorTmp.remove(0);
                        }
                        Enumeration tmp = vectorTmp.elements();
                        if (jpoTmp != null && tmp.hasMoreElements()) {
                            jpoTmp = jpoTmp.unionJPolicies(tmp);
                        }
                        break;
                    }
                    ( (JPermission) jPremissionTable.get(keyTmp)).setPolicy(jpoTmp);
                }

            }
        }
        // The key is built like keyTmp, so objname x with type -1 looks up x-1; a name or type not
        // seen gives null.
        Object returnObj = jPremissionTable.get(objname + type);
        if (returnObj != null && returnObj instanceof JPermission) {
            return (JPermission) returnObj;
        }
        return null;
    }

    public JPermission getPolicyPermission(Principal p, SecurityData
                                           securityData, String objname, int
                                           type) throws JPermissionLinkException,
            JPolicyLinkException {
        // A non-null argument replaces the field for this and every later call on this list; null
        // keeps the current one.
        if (securityData != null) {
            this.securityData = securityData;
        }
        return getPolicyPermission(p, objname, type);
    }

    /**
     * 检测权限
     * @param p Principal
     * @param securityData SecurityData
     * @param perm JPermission
     * @return boolean
     */
    public boolean checkPermission(Principal p, SecurityData securityData,
                                   JPermission perm) {
        // As in getPolicyPermission, a non-null argument replaces the stored SecurityData for
        // later calls too.
        if (securityData != null) {
            this.securityData = securityData;
        }
        return checkPermission(p, perm);
    }

    public boolean checkPermission(Principal p, Permission perm) {
        // Null p or perm gives false, as does a principal that is not a user, role or group, for
        // which getPermissions returns null.
        if (p == null || perm == null) {
            return false;
        }

        Enumeration en = this.getPermissions(p);
        if (en == null) {
            return false;
        }
        while (en.hasMoreElements()) {
            Permission ap = (Permission) en.nextElement();
            // GRANT implies every permission. When ap is a JPermissionImpl, its equals also
            // compares type, so only a type -1 permission with GRANT's name counts.
            if (ap.equals(JPermissionImpl.GRANT)) {
                return true;
            }
            // EXECUTE or SCHEDULE implies READ.
            if ( (ap.equals(JPermissionImpl.EXECUTE) ||
                  ap.equals(JPermissionImpl.SCHEDULE)) &&
                perm.equals(JPermissionImpl.READ)) {
                return true;
            }
            // Otherwise perm's equals decides. For a JPermissionImpl of type -1 it compares name
            // and type only; for other types it compares the policies too.
            if (perm.equals(ap)) {
                return true;
            }
        }
        return false;
    }

    public void removeJAclEntry(java.security.Principal p, boolean isallow) {
        // No owner check here, unlike removeEntry; a principal of any other kind is ignored.
        if (p instanceof BaseUser) {
            // user name is key
            if (isallow) {
                userAllowed.remove(p.getName());
            } else {
                userDenied.remove(p.getName());
            }
        } else if (p instanceof BaseRole) {
            // rolename is key
            if (isallow) {
                roleAllowed.remove(p.getName());
            } else {
                roleDenied.remove(p.getName());
            }
        } else if (p instanceof BaseGroup) {
            // groupname is key
            if (isallow) {
                groupAllowed.remove(p.getName());
            } else {
                groupDenied.remove(p.getName());
            }
        }
    }

    /**
     * Removes whatever is stored under the entry principal's name in the table for its kind and
     * polarity, even a different entry object; returns false if nothing was there.
     */
    public boolean removeEntry(Principal caller, AclEntry entry) throws
            NotOwnerException {
        if (entry == null) {
            return false;
        }
        if (restricted && (!owner.isOwner(caller) || caller == null)) {
            throw new NotOwnerException();
        }

        // entry.getPrincipal() must be non-null, as both tableFor and the key read it.
        Hashtable tab = tableFor(entry);
        if (tab.remove(entry.getPrincipal().getName()) == null) {
            return false;
        } else {
            return true;
        }
    }

    public boolean addOwner(Principal caller, Principal owner) throws
            NotOwnerException {
        return this.owner.addOwner(caller, owner);
    }

    public void setName(Principal caller, String name) throws
            NotOwnerException {
        // Restricted lists may be renamed only by an owner; name itself may be null.
        if (restricted && (!owner.isOwner(caller) || caller == null)) {
            throw new NotOwnerException();
        }
        this.name = name;
    }

    public String getName() {
        return this.name; // could be null;
    }

    public boolean deleteOwner(Principal caller, Principal owner) throws
            NotOwnerException, LastOwnerException {
        return this.owner.deleteOwner(caller, owner);
    }

    /**
     * group 和role 再有inherit
     * 获得用户的权限，信息来自下面
     * 1. jacl:自己的权限，user,group and role
     * 2. group :包括自己和自己的special group的
     * 3. role: 自己的及自己的parent 和 自己已有的role赋予的权限！
     * @return Enumeration  Vector<JPermission>
     */
    public synchronized Enumeration getPermissions(Principal p) {
        // Null for null p; otherwise direct grants come first, then inherited grants that are not
        // directly denied. Only grants are returned.
        if (p == null) {
            return null;
        }
        if (! ( (p instanceof BaseGroup) || (p instanceof BaseUser) ||
               (p instanceof BaseRole))) {
            // only users, groups and roles carry permissions
            return null;
        }
        // Fresh vectors per call: both collect steps add to them, and direct entries are read
        // separately so that direct denials can override inherited grants.
        Vector inheritedpos = new Vector();
        Vector inheritedneg = new Vector();
        collectGroupInheritance(p, inheritedpos, inheritedneg);
        collectRoleInheritance(p, inheritedpos, inheritedneg);

        // now get direct permissions of the principal itself
        Vector direpos = new Vector();
        Vector direneg = new Vector();
        getPermissions(p, direpos, direneg);

        // take out the permissions in inherited list that will be overriden (denied) by direct list
        for (int i = 0; i < direneg.size(); i++) {
            // Direct denials only strike inherited grants; the denials themselves never reach the
            // result.
            Object o = direneg.elementAt(i);
            if (inheritedpos.contains(o)) {
                inheritedpos.removeElement(o);
            }
        }

        // combine the two lists
        for (int i = 0; i < inheritedpos.size(); i++) {
            direpos.addElement(inheritedpos.elementAt(i));
        }

        // Elements are the objects the entries' permissions() enumerations yielded; this method
        // makes no copies.
        return direpos.elements();
    }

    /**
     * Collects the permissions inherited through groups and their parent groups.
     */
    private void collectGroupInheritance(Principal p, Vector myposper, Vector
                                         mynegperms) {
        if (p instanceof BaseRole) {
            // role should have no group
            return;
        }
        // A user inherits from each group it belongs to. For each group it takes that group's
        // parent groups by recursion first, then the group's roles, then the group's own entries,
        // each merged unless an equal one is already present.
        if (p instanceof BaseUser) {
            BaseUser user = securityData.getUser(p.getName());
            if (user == null) {
                return;
            }
            Vector grpnames = user.getGroupNames();
            if (grpnames == null || grpnames.size() == 0) {
                return;
            }

            // Cleared by every getPermissions call, so they hold only the current group's entries.
            Vector posperm = new Vector();
            Vector negperm = new Vector();
            for (int i = 0; i < grpnames.size(); i++) {
                String name = (String) grpnames.get(i);
                BaseGroup grp = securityData.getGroup(name);
                if (grp == null) {
                    continue;
                }
                collectGroupInheritance(grp, myposper, mynegperms);
                collectRoleInheritance(grp, myposper, mynegperms);
                getPermissions(grp, posperm, negperm);
                for (int j = 0; j < posperm.size(); j++) {
                    Object o = posperm.elementAt(j);
                    if (!myposper.contains(o)) {
                        myposper.addElement(o);
                    }
                }
                for (int j = 0; j < negperm.size(); j++) {
                    Object o = negperm.elementAt(j);
                    if (!mynegperms.contains(o)) {
                        mynegperms.addElement(o);
                    }
                }
            }

            // remove intersection of myposper and mynegperms.
            for (int i = myposper.size() - 1; i >= 0; i--) {
                // Same cancel pass as in collectRoleInheritance, over shared vectors that already
                // hold the role results added in the loop above.
                Object o = myposper.elementAt(i);
                if (mynegperms.contains(o)) {
                    myposper.removeElement(o);
                    mynegperms.removeElement(o);
                }
            }
            return;
        }
        // group
        if (p instanceof BaseGroup) {
            // A group inherits from its parent groups the same way, each with its ancestors and
            // roles; the group's own entries are read later as direct ones.
            BaseGroup grp = securityData.getGroup(p.getName());
            if (grp == null) {
                return;
            }
            Vector grpnames = grp.getParentGroupNames();
            if (grpnames == null || grpnames.size() == 0) {
                return;
            }

            Vector posperm = new Vector();
            Vector negperm = new Vector();
            for (int i = 0; i < grpnames.size(); i++) {
                String name = (String) grpnames.get(i);
                BaseGroup pgrp = securityData.getGroup(name);
                if (pgrp == null) {
                    continue;
                }
                collectGroupInheritance(pgrp, myposper, mynegperms);
                collectRoleInheritance(pgrp, myposper, mynegperms);
                getPermissions(pgrp, posperm, negperm);
                for (int j = 0; j < posperm.size(); j++) {
                    Object o = posperm.elementAt(j);
                    if (!myposper.contains(o)) {
                        myposper.addElement(o);
                    }
                }
                for (int j = 0; j < negperm.size(); j++) {
                    Object o = negperm.elementAt(j);
                    if (!mynegperms.contains(o)) {
                        mynegperms.addElement(o);
                    }
                }
            }

            // remove intersection of myposper and mynegperms.
            for (int i = myposper.size() - 1; i >= 0; i--) {
                Object o = myposper.elementAt(i);
                if (mynegperms.contains(o)) {
                    myposper.removeElement(o);
                    mynegperms.removeElement(o);
                }
            }
            return;
        }
        // p is neither role, user, group
        return;
    }

    /**
     * Collects the principal's own positive and negative permissions
     * into the given vectors.
     *
     * @param p Principal
     * @param myposper Vector
     * @param mynegperms Vector
     */
    private void getPermissions(Principal p, Vector myposper, Vector mynegperms) {
        // Clearing first lets callers reuse the vectors for each loop pass. They stay empty if the
        // principal is unknown to securityData, even when entries exist under its name.
        myposper.removeAllElements();
        mynegperms.removeAllElements();
        if (p instanceof BaseUser) {
            String key = p.getName();
            BaseUser user = securityData.getUser(p.getName());
            if (user == null) {
                return;
            }
            AclEntry entry = (JAclEntry) userAllowed.get(key);
            if (entry != null) {
                Enumeration en = entry.permissions();
                while (en.hasMoreElements()) {
                    myposper.addElement(en.nextElement());
                }
            }
            entry = (JAclEntry) userDenied.get(key);
            if (entry != null) {
                Enumeration en = entry.permissions();
                while (en.hasMoreElements()) {
                    mynegperms.addElement(en.nextElement());
                }
            }
        } else if (p instanceof BaseRole) {
            String key = p.getName();
            BaseRole role = securityData.getRole(key);
            if (role == null) {
                return;
            }
            AclEntry entry = (JAclEntry) roleAllowed.get(key);
            if (entry != null) {
                Enumeration en = entry.permissions();
                while (en.hasMoreElements()) {
                    myposper.addElement(en.nextElement());
                }
            }
            entry = (JAclEntry) roleDenied.get(key);
            if (entry != null) {
                Enumeration en = entry.permissions();
                while (en.hasMoreElements()) {
                    mynegperms.addElement(en.nextElement());
                }
            }
        } else {
            // Any principal that is neither user nor role is treated as a group and looked up by
            // its name.
            String key = p.getName();
            BaseGroup group = securityData.getGroup(key);
            if (group == null) {
                return;
            }
            AclEntry entry = (JAclEntry) groupAllowed.get(key);

            if (entry != null) {
                Enumeration en = entry.permissions();
                while (en.hasMoreElements()) {
                    myposper.addElement(en.nextElement());
                }
            }
            entry = (JAclEntry) groupDenied.get(key);
            if (entry != null) {
                Enumeration en = entry.permissions();
                while (en.hasMoreElements()) {
                    mynegperms.addElement(en.nextElement());
                }
            }
        }
    }

    /**
     * Stores entry under its principal's name in the table tableFor picks. An existing entry there
     * is kept, so changing one means removing it first.
     */
    public synchronized boolean addEntry(Principal caller, AclEntry entry) throws
            NotOwnerException {
        if (entry == null) {
            return false;
        }
        if (restricted && (!owner.isOwner(caller) || caller == null)) {
            throw new NotOwnerException();
        }

        Hashtable tab = tableFor(entry);
        Object tmper = tab.get(entry.getPrincipal().getName());
        if (tmper != null) {
            return false; // we do not replace the old entry
        }
        tab.put(entry.getPrincipal().getName(), entry);
        return true;
    }

    private Hashtable tableFor(AclEntry entry) {
        Hashtable tab = null;
        Principal p = entry.getPrincipal();
        // Chooses by principal kind, then by isNegative; any principal that is neither role nor
        // user maps to a group table.
        if (p instanceof BaseRole) {
            if (entry.isNegative()) {
                tab = this.roleDenied;
            } else {
                tab = this.roleAllowed;
            }
        } else if (p instanceof BaseUser) {
            if (entry.isNegative()) {
                tab = this.userDenied;
            } else {
                tab = this.userAllowed;
            }
        } else { // p is group
            if (entry.isNegative()) {
                tab = this.groupDenied;
            } else {
                tab = this.groupAllowed;
            }
        }
        return tab;
    }

}
