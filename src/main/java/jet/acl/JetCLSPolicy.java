/*
 * Column-level security policy stored as three bound properties: a mode string, a denied flag and
 * a column list. The mode ALL_STR with denied false means allow all, ALL_STR with denied true
 * means deny all, and DETAIL_STR with a column list limits or denies just those columns. Union
 * operations turn each operand into a JCLSPolicyCalculator, filed as allowed or denied by the
 * flag, and let the calculator combine them. The individual flag is a plain field kept outside the
 * bound properties; clone copies it and the calculator receives it.
 */
package jet.acl;

import java.util.Enumeration;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.cs.jacl.JPolicy;
import jet.cs.jacl.JPolicyLinkException;

/**
 * 授予用户某一条目上的列数据权限。
 *
 *
 */

public class JetCLSPolicy extends JetAbstractPolicy implements JPolicy {
    /**
     * Each property is registered with this policy as owner under the given name; the individual
     * flag below is not registered this way.
     */
    private JetString policyMode = new JetString(this, "PolicyMode");
    private JetVector columns = new JetVector(this, "Columns");
    private JetBoolean denied = new JetBoolean(this, "IsDenied");
    /**
     * Not compared by equals, so two policies that differ only here are equal.
     */
    private boolean individual = false;

    /**
     * 默认的构造函数
     */
    public JetCLSPolicy() {
    }

    /**
     * Clearing the columns keeps the allow-all state free of leftover column names from an earlier
     * detail policy.
     */
    public void setAllowAll() {
        setPolicyMode(ALL_STR);
        setDenied(false);
        columns.clear();
    }

    public boolean isDenied() {
        return denied.get();
    }

    public void setIndividual(boolean b) {
        individual = b;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer(64);
        sb.append("PolicyMode:").append(this.getPolicyMode());
        sb.append("  IsDenied:").append(this.isDenied());
        sb.append("  Columns:").append(this.getColumns());
        return sb.toString();
    }

    /**
     * A denied policy goes into the calculator's denied slot, any other into the allowed slot, so
     * one calculator holds one side only.
     */
    public JCLSPolicyCalculator convertToCalculator() {
        JCLSPolicyCalculator calculator = new JCLSPolicyCalculator();
        if (this.isDenied()) {
            calculator.setDeniedPolicy(this);
        }
        else {
            calculator.setAllowedPolicy(this);
        }
        calculator.setIndividual(this.isIndividual());
        return calculator;
    }

    public String getInstancePrefix() {
        return "CLSPolicy";
    }

    public boolean isAllowAll() {
        // Both conditions are needed: mode ALL_STR with denied true is deny all.
        return policyMode.get().equals(ALL_STR) && !this.isDenied();
    }

    /**
     * 求和一个枚举对象的JPolicy
     *
     * @param table
     *            Enumeration
     * @throws JPolicyLinkException
     * @return JPolicy
     */
    public JPolicy unionJPolicies(Enumeration table) throws JPolicyLinkException {
        // Null elements are skipped, policies are converted, calculators are used as they are, and
        // any other type raises JPolicyLinkException with an empty message; this policy's own
        // calculator then unions the list, even when it is empty.
        Object objElement = null;
        Vector vtItem = new Vector();
        while(table.hasMoreElements()) {
            objElement = table.nextElement();
            if (objElement == null) continue;
            if (objElement instanceof JetCLSPolicy) {
                vtItem.addElement(((JetCLSPolicy)objElement).convertToCalculator());
            }
            else if (objElement instanceof JCLSPolicyCalculator) {
                vtItem.addElement(objElement);
            }
            else {
                throw new JPolicyLinkException("");
            }
        }
        Enumeration ele = vtItem.elements();
        return this.convertToCalculator().unionJPolicies(ele);
    }

    public boolean isIndividual() {
        return individual;
    }

    /**
     * Compares mode, then denied flag, then columns through AclTools.compareStringVector; the
     * individual flag is left out.
     */
    public boolean equals(Object a) {
        if (!(a instanceof JetCLSPolicy)) {
            return false;
        }
        // PolicyMode
        if (!((JetCLSPolicy)a).getPolicyMode().equals(getPolicyMode())) {
            return false;
        }
        // IsDenied
        if (((JetCLSPolicy)a).isDenied() != isDenied()) {
            return false;
        }
        // Columns
        return AclTools.compareStringVector(getColumns(),
                                              ( (JetCLSPolicy) a).getColumns());
    }

    /**
     * 结构聚合一个Policy
     *
     * @param isDenied
     *            boolean
     * @param columns
     *            Vector
     */
    public void setDetail(boolean isDenied, Vector columns) {
        // Detail mode stores the given column list together with the allow or deny choice.
        this.setPolicyMode(DETAIL_STR);
        this.setDenied(isDenied);
        this.setColumns(columns);
    }

    /**
     * 设置Deny All的Policy
     */
    public void setDenyAll() {
        // Deny all also drops the column list, matching setAllowAll.
        setPolicyMode(ALL_STR);
        setDenied(true);
        columns.clear();
    }

    public boolean isDenyAll() {
        return policyMode.get().equals(ALL_STR) && isDenied();
    }

    /**
     * 求交一个枚举对象的JPolicy
     *
     * @param table
     *            Enumeration
     * @throws JPolicyLinkException
     * @return JPolicy
     */
    public JPolicy intersectJPolicies(Enumeration table) throws JPolicyLinkException {
        return null;
    }

    /**
     * 求和两个JPolicy
     *
     * @param a
     *            JPolicy
     * @throws JPolicyLinkException
     * @return JPolicy
     */
    public JPolicy union(JPolicy a) throws JPolicyLinkException {
        // A null argument returns this policy itself, while the other successful cases return what
        // JCLSPolicyCalculator.union builds.
        if (a == null) return this;
        if (a instanceof JetCLSPolicy) {
            return JCLSPolicyCalculator.union(this.convertToCalculator(),
                                              ( (JetCLSPolicy) a).
                                              convertToCalculator());
        }
        else if (a instanceof JCLSPolicyCalculator) {
            // A calculator operand is used as given; only this side is converted.
            return JCLSPolicyCalculator.union(this.convertToCalculator(),
                                              ( (JCLSPolicyCalculator) a));
        }
        else {
            throw new JPolicyLinkException("");
        }
    }

    /**
     * 求交两个JPolicy
     *
     * @param a
     *            JPolicy
     * @throws JPolicyLinkException
     * @return JPolicy
     */
    public JPolicy intersect(JPolicy a) throws JPolicyLinkException {
        return null;
    }

    /**
     * setColumns
     *
     * @param sColumns
     *            Vector
     */
    public void setColumns(Vector sColumns) {
        columns.set(sColumns);
    }

    /**
     * getColumns
     *
     * @return Vector
     */
    public Vector getColumns() {
        return columns.get();
    }

    /**
     * clone方法
     *
     * @return Object
     */
    public Object clone() {
        // Copies mode, denied flag, individual flag and columns into a new policy that has no
        // parent.
        JetCLSPolicy result = new JetCLSPolicy();
        result.setPolicyMode(this.getPolicyMode());
        result.setDenied(this.isDenied());
        result.setIndividual(individual);
        result.setColumns(getColumns());
        return result;
    }

    /**
     * setDenied
     *
     * @param sDenied
     *            boolean
     */
    public void setDenied(boolean sDenied) {
        denied.set(sDenied);
    }

    /**
     * setPolicyMode
     *
     * @param sPolicyMode
     *            String
     */
    public void setPolicyMode(String sPolicyMode) {
        policyMode.set(sPolicyMode);
    }

    /**
     * getPolicyMode
     *
     * @return String
     */
    public String getPolicyMode() {
        return policyMode.get();
    }
}
