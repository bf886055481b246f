/*
 * Represents an access policy as a tree whose children are nested policies, condition groups and
 * conditions, each joined to the next by a logic tag such as "AND", "OR" or "END". Children are
 * appended through add, which also makes this policy the parent of the recognized child types.
 * toString flattens the tree into a parenthesized text form, and equals walks two trees child by
 * child in order. The union and intersect methods do not modify their operands: they deep-copy
 * them through clone and wrap the copies in a new policy whose own logic is set to "END", as is
 * the logic of its last child.
 */
package jet.acl;

import java.util.Enumeration;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.cs.jacl.JPolicy;
import jet.cs.jacl.JPolicyLinkException;
import jet.universe.psql.JetPsqlAndCondition;
import jet.universe.psql.JetSCGroup;

public class JetPolicy extends JetAbstractPolicy implements JPolicy, JetContainable {
    /**
     * Logic tag written after this policy's closing parenthesis in toString, linking it to the
     * next sibling; the combining methods set it to "OR", "AND" or "END".
     */
    private JetString logic;
    /**
     * Ordered children: JetPolicy, JetSCGroup or JetPsqlAndCondition objects. Order matters to
     * toString and equals, and to the "END" tag that the combining methods place on the last
     * child.
     */
    private Vector children;
    /**
     * Flag that is only stored and read here; clone does not carry it over, so copies have it
     * false.
     */
    private boolean individual;

    public void setIndividual(boolean individual) {
        this.individual = individual;
    }

    public JetPolicy() {
        super();
        this.logic = new JetString(this, "LogicInEnd");
        this.children = new Vector(2);
        this.individual = false;
    }

    /**
     * Builds "(" + each child's text + ")" + logic. Nested policies recurse. A group contributes
     * its rows, each written as "(" + first three cells + ")" followed by the row's fourth cell,
     * except that the last row gets "ENDGroup" and its fourth cell goes after the group's closing
     * parenthesis. An empty policy with logic "END" prints "()END".
     */
    public String toString() {
        String policy = new String("(");
        Vector children = this.getChildren();
        int size = children == null ? 0 : children.size();
        for (int i = 0; i < size; ++i) {
            Object obj = children.elementAt(i);
            if (obj instanceof JetPolicy) {
                policy = policy.concat(((JetPolicy) obj).toString());
                continue;
            }
            // Children that are neither policies nor groups, such as bare conditions, add nothing
            // to the text.
            if (!(obj instanceof JetSCGroup)) continue;
            String group = new String("(");
            String groupTemp = new String();
            Vector v = ((JetSCGroup) obj).getGroup();
            if (v != null) {
                String[] att = new String[4];
                int n2 = v.size();
                for (int j = 0; j < n2; ++j) {
                    att = (String[]) v.elementAt(j);
                    String a = new String();
                    // Example: the rows {"x","=","1","AND"} and {"y",">","2","OR"} give
                    // "((x=1)AND(y>2)ENDGroup)OR".
                    a = j != n2 - 1 ? (new StringBuffer("(")).append(att[0]).append(att[1]).append(att[2]).append(")").append(att[3]).toString() : (new StringBuffer("(")).append(att[0]).append(att[1]).append(att[2]).append(")").append("ENDGroup").toString();
                    if (j == n2 - 1) {
                        groupTemp = att[3];
                    }
                    group = group.concat(a);
                }
                group = group.concat((new StringBuffer(")")).append(groupTemp).toString());
            }
            policy = policy.concat(group);
        }
        policy = policy.concat((new StringBuffer(")")).append(this.getLogic()).toString());
        return policy;
    }

    /**
     * Every object is appended, but only the three known child types get this policy set as their
     * parent. Returns the argument so that callers can cast or chain it.
     */
    public JetObject add(JetObject obj) {
        this.children.add(obj);
        if (obj instanceof JetSCGroup || obj instanceof JetPolicy || obj instanceof JetPsqlAndCondition) {
            obj.setParent(this);
        }
        return obj;
    }

    public String getLogic() {
        return this.logic.get();
    }

    public void setLogic(String value) {
        this.logic.set(value);
    }

    public String getInstancePrefix() {
        return "Policy";
    }

    /**
     * The result is a new policy holding a copy of this tagged "OR", then a copy of each non-empty
     * policy from the enumeration, also tagged "OR". This policy is included even when it is
     * empty. Null elements are skipped; any element that is not a JetPolicy throws and abandons
     * the result.
     */
    public JPolicy unionJPolicies(Enumeration aJPolicies) throws JPolicyLinkException {
        JetPolicy p = new JetPolicy();
        JetPolicy copy = this.copy();
        copy.setLogic("OR");
        p.addPolicy(copy);
        Object rt = null;
        while (aJPolicies.hasMoreElements()) {
            rt = aJPolicies.nextElement();
            if (rt == null) continue;
            if (!(rt instanceof JetPolicy)) throw new JPolicyLinkException("");
            if (!((JetPolicy) rt).isEmptyPolicy()) {
                JetPolicy copy1 = ((JetPolicy) rt).copy();
                copy1.setLogic("OR");
                p.addPolicy(copy1);
            }
        }
        // The list always holds at least the copy of this, so the last index is valid. For
        // example, this policy plus two non-empty inputs ends with the tags OR, OR, END.
        Vector tem = p.getChildren();
        ((JetPolicy) tem.elementAt(tem.size() - 1)).setLogic("END");
        p.setLogic("END");
        return p;
    }

    public JetSCGroup addSCGroup(JetSCGroup t) {
        return (JetSCGroup) this.add(t);
    }

    public Vector getChildren() {
        return this.children;
    }

    public boolean isIndividual() {
        return this.individual;
    }

    /**
     * Two policies are equal when their logic tags match and their children match pairwise, in the
     * same order and of the same kind. A policy, group or condition facing a child of a different
     * kind makes them unequal.
     */
    public boolean equals(Object t) {
        if (!(t instanceof JetPolicy)) {
            return false;
        }
        if (!this.getLogic().equals(((JetPolicy) t).getLogic())) {
            return false;
        }
        Vector them = this.getChildren();
        Vector others = ((JetPolicy) t).getChildren();
        int size1 = them == null ? 0 : them.size();
        int size2 = others == null ? 0 : others.size();
        if (size1 != size2) {
            return false;
        }
        for (int i = 0; i < size1; ++i) {
            Object one = them.elementAt(i);
            Object other = others.elementAt(i);
            if (one instanceof JetPolicy && other instanceof JetPolicy) {
                if (((JetPolicy) one).equals((JetPolicy) other)) continue;
                return false;
            }
            if (one instanceof JetSCGroup && other instanceof JetSCGroup) {
                if (this.groupsEqual((JetSCGroup) one, (JetSCGroup) other)) continue;
                return false;
            }
            if (!(one instanceof JetPsqlAndCondition) || !(other instanceof JetPsqlAndCondition)) {
                return false;
            }
            if (!this.conditionsEqual((JetPsqlAndCondition) one, (JetPsqlAndCondition) other)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Groups match when their children lists have the same size and every pair at the same index
     * is two conditions that compare equal; any other child type returns false.
     */
    private boolean groupsEqual(JetSCGroup one, JetSCGroup other) {
        if (one == null && other == null) {
            return false;
        }
        if (one == null || other == null) {
            return false;
        }
        Vector them = one.getChildren();
        Vector others = other.getChildren();
        int size1 = them == null ? 0 : them.size();
        int size2 = others == null ? 0 : others.size();
        if (size1 != size2) {
            return false;
        }
        for (int i = 0; i < size1; ++i) {
            JetObject me = (JetObject) them.elementAt(i);
            JetObject test = (JetObject) others.elementAt(i);
            if (me instanceof JetPsqlAndCondition && test instanceof JetPsqlAndCondition) {
                if (this.conditionsEqual((JetPsqlAndCondition) me, (JetPsqlAndCondition) test)) continue;
                return false;
            }
            return false;
        }
        return true;
    }

    /**
     * Compares the logic, left, operator and right text of the two conditions in that order; two
     * nulls count as equal.
     */
    private boolean conditionsEqual(JetPsqlAndCondition one, JetPsqlAndCondition other) {
        if (one == null && other == null) {
            return true;
        }
        if (one == null || other == null) {
            return false;
        }
        if (!one.logic.get().equals(other.logic.get())) {
            return false;
        }
        if (!one.left.get().equals(other.left.get())) {
            return false;
        }
        if (!one.operator.get().equals(other.operator.get())) {
            return false;
        }
        return one.right.get().equals(other.right.get());
    }

    public JetPolicy addPolicy(JetPolicy p) {
        return (JetPolicy) this.add(p);
    }

    public JetPolicy copy() {
        return (JetPolicy) this.clone();
    }

    /**
     * Looks only at the child count; the logic tag is ignored.
     */
    public boolean isEmptyPolicy() {
        Vector ts = this.getChildren();
        int size = ts == null ? 0 : ts.size();
        return size == 0;
    }

    /**
     * Same shape as unionJPolicies, except that the copy of this and the copies taken from the
     * enumeration are tagged "AND". The last child is still forced to "END".
     */
    public JPolicy intersectJPolicies(Enumeration aJPolicies) throws JPolicyLinkException {
        JetPolicy p = new JetPolicy();
        JetPolicy copy = this.copy();
        copy.setLogic("AND");
        p.addPolicy(copy);
        Object rt = null;
        while (aJPolicies.hasMoreElements()) {
            rt = aJPolicies.nextElement();
            if (rt == null) continue;
            if (!(rt instanceof JetPolicy)) throw new JPolicyLinkException("");
            if (!((JetPolicy) rt).isEmptyPolicy()) {
                JetPolicy copy1 = ((JetPolicy) rt).copy();
                copy1.setLogic("AND");
                p.addPolicy(copy1);
            }
        }
        Vector tem = p.getChildren();
        ((JetPolicy) tem.elementAt(tem.size() - 1)).setLogic("END");
        p.setLogic("END");
        return p;
    }

    /**
     * A null or empty argument returns this same object, not a copy. Otherwise the result holds a
     * copy of this tagged "OR" followed by a copy of p tagged "END", wrapped in a new policy
     * tagged "END".
     */
    public JPolicy union(JPolicy p) throws JPolicyLinkException {
        if (p == null) {
            return this;
        }
        if (!(p instanceof JetPolicy)) {
            throw new JPolicyLinkException("");
        }
        if (((JetPolicy) p).isEmptyPolicy()) {
            return this;
        }
        JetPolicy ret = new JetPolicy();
        JetPolicy me = this.copy();
        JetPolicy u = ((JetPolicy) p).copy();
        me.setLogic("OR");
        ret.add(me);
        u.setLogic("END");
        ret.add(u);
        ret.setLogic("END");
        return ret;
    }

    /**
     * Copies this policy's logic into t and appends deep copies of the child policies and groups.
     * Children of any other type are not copied, and children already in t stay in front of the
     * new ones.
     */
    public void cloneChildren(JetPolicy t) {
        t.setLogic(this.logic.get());
        Vector children = this.getChildren();
        int size = children.size();
        for (int i = 0; i < size; ++i) {
            Object obj = children.elementAt(i);
            if (obj instanceof JetPolicy) {
                t.add(((JetPolicy) obj).copy());
            }
            if (obj instanceof JetSCGroup) {
                t.add(this.copyGroup((JetSCGroup) obj));
            }
        }
    }

    public void broadcast(JetObject child, int op) {
    }

    /**
     * Resets to the state of an empty policy that ends a chain: no children and logic "END".
     */
    public void clear() {
        this.children.removeAllElements();
        this.logic.set("END");
    }

    /**
     * Rebuilds a group from its row vector. A null group or a group without rows yields null,
     * which cloneChildren still passes to add, and add appends it as is.
     */
    private JetSCGroup copyGroup(JetSCGroup t) {
        if (t == null) {
            return null;
        }
        Vector v = t.getGroup();
        if (v != null) {
            return new JetSCGroup(v);
        }
        return null;
    }

    /**
     * Deep copy built on a fresh policy: the logic is copied and cloneChildren copies the children
     * recursively, so the copy can be retagged without touching the original.
     */
    public Object clone() {
        JetPolicy p = new JetPolicy();
        p.setLogic(this.getLogic());
        this.cloneChildren(p);
        return p;
    }

    /**
     * Vector.removeElement drops the first child equal to t. Returns t when it was found and
     * removed, and null when it was not in the list.
     */
    public JetObject remove(JetObject t) {
        boolean b = this.children.removeElement(t);
        if (b) {
            return t;
        }
        return null;
    }

    /**
     * Works like union, but the copy of this is tagged "AND"; a null or empty argument again
     * returns this itself.
     */
    public JPolicy intersect(JPolicy p) throws JPolicyLinkException {
        if (p == null) {
            return this;
        }
        if (!(p instanceof JetPolicy)) {
            throw new JPolicyLinkException("");
        }
        if (((JetPolicy) p).isEmptyPolicy()) {
            return this;
        }
        JetPolicy ret = new JetPolicy();
        JetPolicy me = this.copy();
        JetPolicy u = ((JetPolicy) p).copy();
        me.setLogic("AND");
        ret.add(me);
        u.setLogic("END");
        ret.add(u);
        ret.setLogic("END");
        return ret;
    }
}
