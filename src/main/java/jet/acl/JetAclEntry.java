/*
 * Holds one ACL entry as a single child list with at most one principal followed by its
 * permissions, and keeps parent links in step through add and remove. addPermission swaps out any
 * permission with the same privilege number and type, and getPermission finds one or makes it on
 * demand. createAclEntryImpl turns the entry into a JAclEntryImpl by adding each permission's
 * createPermissionImpl result. equalsTo and clone work on the principal and the permission list
 * separately, so callers can compare or copy entries without sharing children.
 */
package jet.acl;

import java.security.Principal;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.cs.jacl.JAclEntryImpl;
import jet.cs.jacl.SecurityData;

/**
 * Jet Acl的键-值。插件负责管理Security List中的键-值。
 *
 *
 */

public class JetAclEntry extends JetObject implements JetContainable,
    Cloneable {
  /**
   * Mixed list of principal and permission children; add keeps any principal in front, so index 0
   * holds it once one is set.
   */
  private Vector children = new Vector(2);

  /**
   * 不处理广播
   */
  public void broadcast(JetObject obj, int i) {
  }

  /**
   * 删除一个权限
   *
   * @param p
   *            JetPermission
   * @return 被删除的权限，不存在时返回null
   */
  public JetPermission removePermission(JetPermission p) {
    // remove matches with Vector.removeElement, which uses JetPermission.equals, so an equal but
    // separate object also matches; the argument itself is returned, not the stored element.
    return (JetPermission) this.remove(p);
  }

  /**
   * 一个键-值权限对象
   */
  public JetAclEntry() {
  }

  /**
   * Principals go to index 0 and permissions are appended in call order; the parent link is set in
   * both cases so getAcl and similar lookups work from the child.
   */
  public JetObject add(JetObject obj) {
    if (obj instanceof JetPrincipal) {
      children.add(0, obj);
    }
    else {
      children.add(obj);
    }
    obj.setParent(this);
    return obj;
  }

  /**
   * 构造函数
   *
   * @param principal
   *            JetPrincipal
   */
  public JetAclEntry(JetPrincipal principal) {
    // setPrincipal clears existing principals first, which here is a no-op because the list starts
    // empty.
    setPrincipal(principal);
  }

  /**
   * 插件名称前缀
   *
   * @return String
   */
  public String getInstancePrefix() {
    return "ACLEntry";
  }

  /**
   * 授予一个权限，替换同特权同类型的已有权限
   *
   * @param p
   *            JPermission
   * @return 添加的权限
   */
  public JetPermission addPermission(JetPermission p) {
    // When a match is removed, i and j both drop by one so the element that slid into slot i is
    // checked and the bound stays equal to the size. Example: [P, A(1,0), B(1,0)] plus C(1,0): A
    // is removed at i=1, B slides to 1 and is removed, j goes 3 to 1, then C is appended.
    JetObject child = null;
    int j = children.size();
    for (int i = 0; i < j; i++) {
      child = (JetObject) children.elementAt(i);
      if (child instanceof JetPermission) {
        if (((JetPermission) child).getPrivilegeType() == p.
            getPrivilegeType() && ( (JetPermission) child).getType() == p.
            getType()) {
          this.remove(child);
          i--;
          j--;
        }
      }
    }
    return (JetPermission)this.add(p);
  }

  /**
   * 创建一个相应的权限数据对象
   *
   * @param principal
   *            Principal
   * @return JAclEntryImpl
   */
  public JAclEntryImpl createAclEntryImpl(Principal principal) {
    // Uses the parent from getAcl as the security data; an entry with no parent passes null.
    return this.createAclEntryImpl(principal, this.getAcl());
  }

  /**
   * 使用一个现有的安全数据对象创建相应的权限数据对象
   *
   * @param principal
   *            Principal
   * @param data
   *            SecurityData
   * @return JAclEntryImpl
   */
  public JAclEntryImpl createAclEntryImpl(Principal principal,
                                          SecurityData data) {
    // The impl is built with an empty name, and the principal is set before the permissions are
    // copied in.
    JAclEntryImpl aclentryimpl = new JAclEntryImpl("", data);
    aclentryimpl.setPrincipal(principal);
    this.addPermissionsTo(aclentryimpl);
    return aclentryimpl;
  }

  public Vector getChildren() {
    return children;
  }

  /**
   * 返回主体。
   *
   * @return JetPrincipal
   */
  public JetPrincipal getPrincipal() {
    // Returns the first principal; because add puts principals at the front this is the one set
    // last.
    JetObject child = null;
    for (int i = 0, j = children.size(); i < j; i++) {
      child = (JetObject) children.elementAt(i);
      if (child instanceof JetPrincipal) {
        return (JetPrincipal) child;
      }
    }
    return null;
  }

  /**
   * 设置安全键－值的Principal
   *
   * @param principal
   *            JetPrincipal
   */
  public void setPrincipal(JetPrincipal principal) {
    // Removing first keeps the entry at one principal, so setPrincipal replaces rather than adds.
    this.removePrincipals();
    this.add(principal);
  }

  /**
   * 复制一个键-值对象
   * @return JetAclEntry
   */
  public JetAclEntry copy() {
    return (JetAclEntry)this.clone();
  }

  /**
   * 将所有权限添加到权限数据对象
   * @param aclentryimpl JAclEntryImpl
   */
  private void addPermissionsTo(JAclEntryImpl aclentryimpl) {
    // A null impl is ignored, so nothing is converted.
    if (aclentryimpl == null) {
      return;
    }
    // getPermissions returns a new list, so the loop reads a snapshot of the permission children.
    Vector next = getPermissions();
    for (int i = 0; i < next.size(); i++) {
      JetPermission p = (JetPermission) next.elementAt(i);
      aclentryimpl.addPermission(p.createPermissionImpl());
    }
    return;
  }

  public JetAcl getAcl() {
    // Cast of the parent link; null when the entry is not attached.
    return (JetAcl) getParent();
  }

  /**
   * 返回所有的权限。
   *
   * @return Vector
   */
  public Vector getPermissions() {
    JetObject impl = null;
    int n = children.size();
    // Built fresh on each call in child order; changing it does not change the entry.
    Vector result = new Vector();
    for (int i = 0; i < n; i++) {
      impl = (JetObject) children.elementAt(i);
      if (impl instanceof JetPermission) {
        result.add(impl);
      }
    }
    return result;
  }

  /**
   * 判断两个AclEntry是否相同
   * @param aclentry JetAclEntry
   * @return boolean
   */
  public boolean equalsTo(JetAclEntry aclentry) {
    //如果主体不相等，就认为键-值不相等
    if (!getPrincipal().equalsTo(aclentry.getPrincipal())) {
      return false;
    }
    //如果在权限个数上不相等，就认为是这样
    Vector first = getPermissions();
    // The second list is a new vector from getPermissions, so the removals below do not touch the
    // other entry.
    Vector second = aclentry.getPermissions();
    // Different counts end the comparison before the pairwise search.
    if (first.size() != second.size()) {
      return false;
    }
    boolean found;
    JetPermission f;
    JetPermission s = null;
    int n1 = first.size();
    int n2 = second.size();
    // Each permission here must pair with a distinct equal one in the other list, because a
    // matched element is removed from second. Example: [A, A] against [A, B]: the first A takes A,
    // then the second A finds only B and the result is false.
    for (int i = 0; i < n1; i++) {
      f = (JetPermission) first.elementAt(i);
      found = false;
      for (int j = 0; j < n2; j++) {
        s = (JetPermission) second.elementAt(j);
        if (f.equals(s)) { //同样的权限
          found = true;
          break;
        }
      }
      if (!found) { //某一个权限在另外一个权限列表中找不到，就认为是这样
        return false;
      }
      // After break, s is the matched element; Vector.remove drops the first element equal to it.
      second.remove(s);
      n2--;
    }
    // With equal sizes and one removal per match, n2 ends at zero once every permission has found
    // a partner.
    if (n2 == 0) {
      return true;
    }
    return false;
  }

  /**
   * 复制一个键-值
   * @return Object
   */
  public Object clone() {
    // The principal is copied only when it is a JetUser, JetRole or JetGroup; permissions are
    // copied one by one through addPermission, so a later one with the same privilege number and
    // type replaces an earlier one.
    JetPrincipal p;
    JetAclEntry result = new JetAclEntry();
    p = getPrincipal();
    if (p instanceof JetUser) {
      result.setPrincipal( ( (JetUser) p).copy());
    }
    if (p instanceof JetRole) {
      result.setPrincipal( ( (JetRole) p).copy());
    }
    if (p instanceof JetGroup) {
      result.setPrincipal( ( (JetGroup) p).copy());
    }
    JetObject obj = null;
    int n = children.size();
    for (int i = 0; i < n; i++) {
      obj = (JetObject) children.elementAt(i);
      if (obj instanceof JetPermission) {
        result.addPermission( ( (JetPermission) obj).copy());
      }
    }

    return result;
  }

  /**
   * 删除所有的主体
   */
  private void removePrincipals() {
    // Same index fix-up as addPermission: step back after each removal so the shifted element is
    // not skipped.
    int n = children.size();
    JetObject impl;
    for (int i = 0; i < n; i++) {
      impl = (JetObject) children.elementAt(i);
      if (impl instanceof JetPrincipal) {
        this.remove(impl);
        i--;
        n--;
      }
    }
    return;
  }

  public JetObject remove(JetObject obj) {
    // The parent link is cleared only when the object was found; otherwise null is returned and
    // nothing changes.
    if (children.removeElement(obj)) {
      obj.setParent(null);
      return obj;
    }
    return null;
  }

  /**
   * 获得指定特权和类型的权限，不存在时创建并添加
   * @param privilegeType int
   * @param type int
   * @return JetPermission
   */
  public JetPermission getPermission(int privilegeType, int type) {
    // Returns the first permission with both numbers matching; otherwise a new one with no policy
    // is added through addPermission and returned.
    JetObject child = null;
    for (int i = 0, j = children.size(); i < j; i++) {
      child = (JetObject) children.elementAt(i);
      if (child instanceof JetPermission) {
        if (((JetPermission) child).getPrivilegeType() == privilegeType &&
            ( (JetPermission) child).getType() == type) {
          return (JetPermission) child;
        }
      }
    }
    JetPermission p = new JetPermission(privilegeType, type);
    this.addPermission(p);
    return p;
  }
}
