/*
 * Represents one permission as a privilege number from 0 to 6 and a type number from -1 to 2, each
 * stored as a bound name string, plus an optional row or column policy held as a child. The
 * setters write the number and its name together, and afterInit maps the loaded names back to
 * numbers. createPermissionImpl builds a JPermissionImpl from the matching JPrivilege constant,
 * the type number and the policy. equals compares the stored names and the policies, and clone
 * copies the numbers and a cloned policy.
 */
package jet.acl;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.cs.jacl.JPermissionImpl;
import jet.cs.jacl.JPrivilege;

/**
 * Jet权限对象。
 *
 *
 */

public class JetPermission extends JetObject implements JetContainable, Cloneable {
  /**
   * The property named PermissionName holds the privilege name such as read, and the one named
   * PermissionType holds the type name such as CLS.
   */
  private JetString privilegeName = new JetString(this, "PermissionName");
  private JetString permissionType = new JetString(this, "PermissionType");
  /**
   * Both numbers are -1 until a setter or afterInit sets them.
   */
  private int privilegeType = -1;
  private int type = -1;
  /**
   * setPolicy clears it before adding, so in that path it holds one policy.
   */
  private Vector children = new Vector(1);

  public JetAbstractPolicy getPolicy() {
    // No children means no policy; otherwise the first JetAbstractPolicy child is returned.
    if (children == null || children.size() == 0) {
      return null;
    }
    for (int i = 0, j = children.size(); i < j; i++) {
      JetObject child = (JetObject) children.elementAt(i);
      if (child instanceof JetAbstractPolicy) {
        return (JetAbstractPolicy) child;
      }
    }
    return null;
  }

  /**
   * 不处理广播
   */
  public void broadcast(JetObject obj, int i) {
  }

  public void afterInit() {
    super.afterInit();
    // Rebuilds the numbers from the loaded names; names the maps do not know give -1.
    privilegeType = privilegeTypeOf(getPrivilegeName());
    type = typeOf(getPermissionName());
  }

  public String toString() {
    StringBuffer sb = new StringBuffer(96);
    sb.append("PermissionName:").append(this.getPrivilegeName());
    sb.append("  PermissionType:").append(this.getPermissionName());
    // Appends the policy's own toString, or null when there is none.
    sb.append("  Policy:").append(this.getPolicy());
    return sb.toString();
  }

  /**
   * 默认的构造函数
   */
  public JetPermission() {
  }

  public JetObject add(JetObject obj) {
    // Appends without clearing, unlike setPolicy; getPolicy still returns only the first policy.
    children.add(obj);
    obj.setParent(this);
    return obj;
  }

  /**
   * 构造函数一
   *
   * @param privilegeType
   *            特权编号
   * @param permissionType
   *            特权类型
   */
  public JetPermission(int privilegeType, int permissionType) {
    // Setters write each number together with its stored name.
    setPrivilegeType(privilegeType);
    setType(permissionType);
  }

  /**
   * 构造函数二
   *
   * @param privilegeType
   *            特权编号
   * @param permissionType
   *            特权类型
   * @param policy
   *            RLS/CLS数据
   */
  public JetPermission(int privilegeType, int permissionType, JetAbstractPolicy policy) {
    setPrivilegeType(privilegeType);
    setType(permissionType);
    setPolicy(policy);
  }

  public String getInstancePrefix() {
    return "Permission";
  }

  /**
   * 设置权限名
   *
   * @param name
   *            String
   */
  public void setPermissionName(String name) {
    permissionType.set(name);
  }

  /**
   * 获得权限名
   *
   * @return String
   */
  public String getPermissionName() {
    return permissionType.get();
  }

  /**
   * 删除行列级安全策略
   *
   * @return 是否删除了策略
   */
  public boolean removePolicy() {
    // Clears every child, not only policies, and reports whether anything was there.
    if (children == null || children.size() == 0) {
      return false;
    }
    children.removeAllElements();
    return true;
  }

  /**
   * 判断是否存在安全策略
   *
   * @return boolean
   */
  public boolean isHavePolicy() {
    // True only when a JetAbstractPolicy child exists.
    if (this.getPolicy() != null) {
      return true;
    }
    return false;
  }

  private String permissionTypeNameOf(int permissionType) {
    switch (permissionType) {
      // Inverse of typeOf; a number outside -1 to 2 stores a null type name.
      case -1:
        return "basic_null";
      case 0:
        return "basic";
      case 1:
        return "RLS";
      case 2:
        return "CLS";
    }
    return null;
  }

  private JPrivilege privilegeOf() {
    JPrivilege pri = null;
    // Privilege numbers 0 to 6 map to JPrivilege constants in the same order as privilegeNameOf;
    // any other number gives null.
    switch (privilegeType) {
      case 0:
        pri = JPrivilege.VISIBLE;
        break;
      case 1:
        pri = JPrivilege.READ;
        break;
      case 2:
        pri = JPrivilege.WRITE;
        break;
      case 3:
        pri = JPrivilege.EXECUTE;
        break;
      case 4:
        pri = JPrivilege.SCHEDULE;
        break;
      case 5:
        pri = JPrivilege.DELETE;
        break;
      case 6:
        pri = JPrivilege.GRANT;
        break;
    }
    return pri;
  }

  private int typeOf(String permissionType) {
    // Both the name basic_null and any unknown name give -1, so they cannot be told apart after
    // afterInit.
    if (permissionType.equals("basic_null")) {
      return -1;
    }
    if (permissionType.equals("basic")) {
      return 0;
    }
    if (permissionType.equals("RLS")) {
      return 1;
    }
    if (permissionType.equals("CLS")) {
      return 2;
    }
    return -1;
  }

  /**
   * 根据当前数据产生一个相应的权限对象。
   *
   * @return JPermissionImpl
   */
  public JPermissionImpl createPermissionImpl() {
    // Passes the JPrivilege for the privilege number, the type number and the policy, which may be
    // null.
    return new JPermissionImpl(privilegeOf(), getType(),
                               this.getPolicy());
  }

  public Vector getChildren() {
    return children;
  }

  /**
   * 重载Equals函数
   *
   * @param obj
   *            Object
   * @return boolean
   */
  public boolean equals(Object obj) {
    // Both sides must have a policy or both lack one; names are then compared as strings, plus the
    // policies when present. Example: two read and CLS permissions with equal policies are equal,
    // but one with a policy and one without are not.
    if (obj == null || !(obj instanceof JetPermission)) {
      return false;
    }
    //同时存在Policy
    if (isHavePolicy() != ( (JetPermission) obj).isHavePolicy()) {
      return false;
    }
    // Policy equality follows the policy class's own equals, such as JetCLSPolicy comparing mode,
    // denied flag and columns.
    if (isHavePolicy()) {
      if (getPrivilegeName().equals( ( (JetPermission) obj).getPrivilegeName()) &&
          getPermissionName().equals(( (JetPermission) obj).
                                     getPermissionName()) &&
          this.getPolicy().equals(((JetPermission) obj).getPolicy())) {
        return true;
      }
      return false;
    }
    else { //否则，看特权名是否一致
      // With no policy, equal privilege and type names are enough.
      if (getPrivilegeName().equals( ( (JetPermission) obj).getPrivilegeName()) &&
          getPermissionName().equals(((JetPermission) obj).getPermissionName())) {
        return true;
      }
      return false;
    }
  }

  public JetPermission copy() {
    return (JetPermission) clone();
  }

  /**
   * setPrivilegeName
   *
   * @param name
   *            String
   */
  public void setPrivilegeName(String name) {
    privilegeName.set(name);
  }

  /**
   * getPrivilegeName
   *
   * @return String
   */
  public String getPrivilegeName() {
    return privilegeName.get();
  }

  public void setPrivilegeType(int privilegeType) {
    this.privilegeType = privilegeType;
    privilegeName.set(privilegeNameOf(privilegeType));
  }

  public int getPrivilegeType() {
    return privilegeType;
  }

  public void setType(int type) {
    this.type = type;
    permissionType.set(permissionTypeNameOf(type));
  }

  public int getType() {
    return type;
  }

  /**
   * clone方法
   *
   * @return Object
   */
  public Object clone() {
    // Only the numbers and a cloned policy are copied; the copy has no parent.
    JetPermission copy = new JetPermission();
    copy.setPrivilegeType(this.getPrivilegeType());
    copy.setType(this.getType());
    JetAbstractPolicy policy = this.getPolicy();
    // Without a policy, the copy gets no children.
    if (policy != null) {
      copy.setPolicy( (JetAbstractPolicy) policy.clone());
    }
    return copy;
  }

  /**
   * 根据特权种类特权键值返回名称
   *
   * @param type
   *            int
   * @return String
   */
  private String privilegeNameOf(int type) {
    String attr = null;
    // Numbers outside 0 to 6 leave the name null.
    switch (type) {
      case 0:
        attr = "visible";
        break;
      case 1:
        attr = "read";
        break;
      case 2:
        attr = "write";
        break;
      case 3:
        attr = "execute";
        break;
      case 4:
        attr = "schedule";
        break;
      case 5:
        attr = "delete";
        break;
      case 6:
        attr = "grant";
        break;
    }
    return attr;
  }

  /**
   * 根据名称索引特权号码
   *
   * @param name
   *            String
   * @return int
   */
  private int privilegeTypeOf(String name) {
    // Inverse of privilegeNameOf; for example read gives 1 and grant gives 6.
    if (name.equals("visible")) {
      return 0;
    }
    if (name.equals("read")) {
      return 1;
    }
    if (name.equals("write")) {
      return 2;
    }
    if (name.equals("execute")) {
      return 3;
    }
    if (name.equals("schedule")) {
      return 4;
    }
    if (name.equals("delete")) {
      return 5;
    }
    if (name.equals("grant")) {
      return 6;
    }
    //无效默认值
    return -1;
  }

  public JetObject remove(JetObject obj) {
    // Parent is cleared only when the child was found.
    if (children.removeElement(obj)) {
      obj.setParent(null);
      return obj;
    }
    return null;
  }

  public void setPolicy(JetAbstractPolicy policy) {
    // Clearing first keeps the policy as the only child, so getPolicy returns this one.
    children.removeAllElements();
    add(policy);
  }
}
