/*
 * Concrete permission named after a JPrivilege, with an integer type and an optional JPolicy. Type
 * -1 marks plain permissions such as the shared constants, which compare by name and type alone.
 * For other types, equality also compares policies, and union and intersect merge the other
 * permission's policy into this one in place. getPolicy hands out copies while clone shares the
 * policy reference, so a clone that must change its policy independently needs setPolicy first.
 */
package jet.cs.jacl;

import java.io.Serializable;

public class JPermissionImpl implements JPermission, Serializable, Cloneable {

    /**
     * May be null; toString and equals treat null as no policy.
     */
    private JPolicy jPolicy;
    private String name;
    private int type;
    /**
     * Built by the private constructor with type -1 and no policy, so equals against these shared
     * constants compares name and type only.
     */
    public final static JPermissionImpl VISIBLE = new JPermissionImpl(JPrivilege.
            VISIBLE);
    public final static JPermissionImpl READ = new JPermissionImpl(JPrivilege.
            READ);
    public final static JPermissionImpl WRITE = new JPermissionImpl(JPrivilege.
            WRITE);
    public final static JPermissionImpl EXECUTE = new JPermissionImpl(
            JPrivilege.
            EXECUTE);
    public final static JPermissionImpl SCHEDULE = new JPermissionImpl(
            JPrivilege.
            SCHEDULE);
    public final static JPermissionImpl DELETE = new JPermissionImpl(JPrivilege.
            DELETE);
    public final static JPermissionImpl GRANT = new JPermissionImpl(JPrivilege.
            GRANT);
    public final static JPermissionImpl DEPLOY_REPORT = new JPermissionImpl(
            JPrivilege.DEPLOY_REPORT);

    /**
     * -1 is the plain type: intersect and union return early for it, and equals skips the policy.
     */
    public final static int BASIC_NULL_TYPE = -1;
    public final static int BASIC_TYPE = 0;
    public final static int RLS_TYPE = 1;
    public final static int CLS_TYPE = 2;

    public final static String BASIC_NULL_STR = "basic_null";
    public final static String BASIC_STR = "basic";
    public final static String RLS_STR = "RLS";
    public final static String CLS_STR = "CLS";

    /**
     * Returns a copy, so changing the result leaves this permission's policy as it was.
     */
    public JPolicy getPolicy() {
        if (this.jPolicy == null) {
            return null;
        } else {
            return (JPolicy) this.jPolicy.clone();
        }

    }

    /**
     * 如果实例不是一类，则抛出异常：JPermissionLinkException
     * With no policy held, as the constructor allows, the result takes p's policy, as in union.
     * @param p JPermission
     * @return JPermission
     * @throws JPolicyLinkException
     * @throws JPermissionLinkException
     */
    public JPermission intersect(JPermission p) throws JPolicyLinkException,
            JPermissionLinkException {
        // typeEquals needs the same type and name; otherwise a JPermissionLinkException with an
        // empty message is thrown.
        if (p.typeEquals(this)) {
            int type = p.getType();
            if (type == -1) {
                return this;
            }

            JPolicy policy = p.getPolicy();
            JPolicy tempJPolicy = this.jPolicy;
            JPolicy tempResultJPolicy = tempJPolicy == null ? policy : tempJPolicy.intersect(policy);
            // Modifies this permission and returns it rather than a new object, so callers that
            // need the original intact must clone first.
            this.setPolicy(tempResultJPolicy);
            return this;
        } else {
            throw new JPermissionLinkException("");
        }
    }

    public String toString() {
        return new StringBuffer().append("JPermission[").append(name).append(
                " : ").append(type).
                append(jPolicy == null ? "" :
                       new StringBuffer().append(" : ").append(jPolicy.
                toString()).toString()).
                append("]").toString();
    }

    /**
     * calculate
     *
     * @param o Object
     * @return boolean
     */
    public boolean calculate(Object o) {
        // Always false; no input is evaluated.
        return false;
    }

    private JPermissionImpl(JPrivilege privilege) {
        this.name = privilege.getName();
        this.type = JPermissionImpl.BASIC_NULL_TYPE;
    }

    public JPermissionImpl(JPrivilege privilege, int type, JPolicy policy) {
        this.name = privilege.getName();
        this.type = type;
        this.jPolicy = policy;
    }

    /**
     * typeEquals
     *
     * @param other Object
     * @return boolean
     */
    public boolean typeEquals(Object other) {
        // Compares type, then name; a non-JPermission or a type mismatch gives false.
        if (other instanceof JPermission) {
            JPermission jperm = (JPermission) other;
            if (this.type != jperm.getType()) {
                return false;
            }
            if (this.name.equals(jperm.getName())) {
                return true;
            }
        } else {
            return false;
        }

        return false;
    }

    /**
     * 重载Object中的equals
     * @param obj Object
     * @return boolean
     */
    public boolean equals(Object obj) {

        // Type -1 compares by name and type alone; other types also need equal policies, with null
        // matching only null.
        if (this.type == JPermissionImpl.BASIC_NULL_TYPE) {
            return typeEquals(obj);
        }

        if (typeEquals(obj)) {
            JPermission other = (JPermission) obj;
            /*
             * 如果this.jp或other.getpolicy(  )当中的其中之一
             * 为null时的值，那么就判断另一个属性值是否为null
             * 如果另外一个为空就是true否则都是false
             *
             * 如果两个都不为空的话，就正常比较！
             *
             */
            if (other.getPolicy() == null) {
                if (this.jPolicy == null) {
                    return true;
                }
                return false;
            }
            if (this.jPolicy == null) {
                if (other.getPolicy() == null) {
                    return true;
                }
                return false;
            }
            return this.jPolicy.equals(other.getPolicy());
        }
        return false;
    }

    public String getName() {
        return this.name;
    }

    public int getType() {
        return this.type;
    }


    public JPermission union(JPermission permission) throws JPolicyLinkException,
            JPermissionLinkException {
        if (permission.typeEquals(this)) {
            int type = permission.getType();
            if (type == -1) {
                return this;
            }

            JPolicy policy = permission.getPolicy();
            JPolicy tempJPolicy = this.jPolicy;
            // Example: this holding P1 and permission holding P2 gives P1.union of P2 as getPolicy
            // returns it; with no policy here, that P2 is taken as is.
            JPolicy tempResultJPolicy = tempJPolicy == null ? policy : tempJPolicy.union(policy);
            this.setPolicy(tempResultJPolicy);
            return this;
        } else {
            throw new JPermissionLinkException("");
        }

    }

    /**
     * Sets the flag on the held policy object, which a clone shares, so JAclImpl gives its clone a
     * policy copy first. Does nothing without a policy.
     */
    public void setPolicyIndividual(boolean flag){
        if(this.jPolicy != null){
            this.jPolicy.setIndividual(flag);
        }

    }

    public JPermission mutex(JPermission p) throws JPolicyLinkException,
            JPermissionLinkException {
        // Returns this unchanged; p is not used.
        return this;

    }

    /**
     * A shallow copy: it holds the same policy object until setPolicy replaces it.
     */
    public Object clone() {
        try {
            // Cloneable is implemented, so super.clone does not throw here.
            return super.clone();
        } catch (CloneNotSupportedException e) {
            return null;
        }
    }

    public void setPolicy(JPolicy policy) {
        // Stores the reference without copying; null clears the policy.
        this.jPolicy = policy;

    }
}
