package toolkit.db.sql;

import java.io.Serializable;
import java.util.Vector;

/**
 * A node of a parsed search condition. A group node (type 2, "SRCH", or type 1, "OR") stands for
 * the AND of its children that are not OR nodes, OR'ed with its OR child when it has one: for
 * "a AND b OR c", the SRCH node holds a, b and an OR node holding c. A leaf (type 0) holds one
 * predicate (thePrd). notId negates the node; truthValue is an " IS [NOT] TRUE|FALSE|UNKNOWN"
 * test on it. localId marks a group with a child predicate that must be evaluated locally.
 * <p>
 * getServerNode and getLocalNode split the condition into the part the database can evaluate and
 * the part evaluated locally as a formula: the AND'ed children of a group go to one side or the
 * other; a group with an OR or NOT goes whole to the local side when anything in it is local.
 */
public class CritNode implements Serializable {
	public static final int LEAF = 0;
	public static final int OR = 1;
	public static final int SRCH = 2;

	private int type = LEAF;
	private String info = null;
	private Vector children = new Vector();
	/**
	 * Transient, so a deserialized node has no finder. Groups made by newGroup take this node's
	 * finder.
	 */
	private transient NameFinder nameFinder = null;

	public boolean localId = false;
	public boolean notId = false;
	public String truthValue = null;
	public Predicate thePrd = null;

	public CritNode() {
	}

	public CritNode(NameFinder nameFinder) {
		this.nameFinder = nameFinder;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getInfo() {
		return info;
	}

	public void addChild(CritNode child) {
		children.addElement(child);
	}

	public Vector getChildren() {
		return children;
	}

	private boolean isGroup() {
		// A node is a group exactly when it has no predicate, whatever its type field says.
		return thePrd == null;
	}

	private CritNode orChild() {
		for (int i = 0; i < children.size(); i++) {
			CritNode c = (CritNode) children.elementAt(i);
			if (c.type == OR)
				return c;
		}
		return null;
	}

	/**
	 * True when anything in this subtree must be evaluated locally.
	 */
	public boolean isLocal() {
		// Reads the flag that Predicate.isLocal last set, so that must have run with the finder
		// first; until then it is false.
		if (!isGroup())
			return thePrd.local;
		for (int i = 0; i < children.size(); i++)
			if (((CritNode) children.elementAt(i)).isLocal())
				return true;
		return false;
	}

	private boolean isEmpty() {
		return isGroup() && children.size() == 0;
	}

	/**
	 * A group that is a plain AND of its children, which may be split.
	 */
	private boolean splittable() {
		// NOT, a truth test or an OR child change what the AND means, so such a group goes whole
		// to one side.
		return isGroup() && !notId && truthValue == null && orChild() == null;
	}

	private CritNode newGroup() {
		CritNode n = new CritNode(nameFinder);
		n.type = SRCH;
		n.info = "SRCH";
		return n;
	}

	/**
	 * Always returns a new SRCH group. Nodes are added by reference, not copied. For "a AND (b OR
	 * c)" with b local, the server part holds a and the local part holds the whole (b OR c) group.
	 * Split children that come out empty are dropped.
	 */
	private CritNode part(boolean server) {
		CritNode n = newGroup();
		if (splittable()) {
			for (int i = 0; i < children.size(); i++) {
				CritNode c = (CritNode) children.elementAt(i);
				if (c.splittable()) {
					CritNode p = c.part(server);
					if (!p.isEmpty())
						n.addChild(p);
				} else if (c.isLocal() != server)
					n.addChild(c);
			}
			// Set even when no child was added, so an empty local part still has localId.
			n.localId = !server;
		} else if (isLocal() != server) {
			// The node itself is added, with its NOT and truth test, so the part keeps its
			// meaning.
			n.addChild(this);
			n.localId = !server;
		}
		return n;
	}

	/**
	 * The part of the condition that the database can evaluate; an empty group when none.
	 */
	public CritNode getServerNode() {
		return part(true);
	}

	/**
	 * The part of the condition that must be evaluated locally; an empty group when none.
	 */
	public CritNode getLocalNode() {
		return part(false);
	}

	private String text(boolean fml) {
		String s;
		if (!isGroup()) {
			s = fml ? thePrd.toFmlString() : thePrd.toString();
		} else {
			StringBuffer sb = new StringBuffer();
			CritNode or = null;
			for (int i = 0; i < children.size(); i++) {
				CritNode c = (CritNode) children.elementAt(i);
				if (c.type == OR) {
					or = c;
					continue;
				}
				String cs = c.text(fml);
				// Skips empty children, such as empty split parts, so no stray AND is written.
				if (cs.length() == 0)
					continue;
				if (sb.length() != 0)
					sb.append(fml ? " && " : " AND ");
				// A nested group is bracketed, unless NOT will already wrap it in brackets.
				sb.append(c.isGroup() && !c.notId ? "(" + cs + ")" : cs);
			}
			// The OR child comes last and unbracketed; in SQL, AND binds tighter than OR, so "a
			// AND b OR c" keeps its meaning.
			if (or != null) {
				String os = or.text(fml);
				if (os.length() != 0) {
					if (sb.length() != 0)
						sb.append(fml ? " || " : " OR ");
					sb.append(os);
				}
			}
			s = sb.toString();
		}
		// An empty group stays empty, with no NOT or truth test around it.
		if (s.length() == 0)
			return s;
		if (truthValue != null) {
			// " IS NOT FALSE" gives !((s) == false), and " IS UNKNOWN" gives IsNull(s). In SQL,
			// truthValue starts with a space, so (s) IS NOT FALSE.
			if (fml) {
				String t = truthValue.trim();
				boolean not = t.indexOf(" NOT ") != -1;
				String v = t.substring(t.lastIndexOf(' ') + 1).toLowerCase();
				s = "unknown".equals(v) ? "IsNull(" + s + ")" : "((" + s + ") == " + v + ")";
				if (not)
					s = "!" + s;
			} else
				s = "(" + s + ")" + truthValue;
		}
		if (notId)
			s = fml ? "!(" + s + ")" : "NOT (" + s + ")";
		return s;
	}

	/**
	 * The condition as SQL text.
	 */
	public String getConditionString() {
		return text(false);
	}

	/**
	 * The condition as formula text.
	 */
	public String getFormulaString() {
		return text(true);
	}

	/**
	 * Adds to v the simple conditions that every row must meet, column against value: one
	 * Object[] {MappingName, operator, value text} each, from the AND'ed comparisons that the
	 * database evaluates.
	 */
	public void getSTW(Vector v) {
		if (!isGroup()) {
			// Only plain comparisons that the database evaluates qualify, and local must already
			// be set by isLocal.
			if (notId || truthValue != null || thePrd.type != 0 || thePrd.local)
				return;
			PredicateComparison c = (PredicateComparison) thePrd.obj;
			if (c.operator.loj != null || c.operator.roj != null)
				return;
			ValueExpressionPrimary left = c.rowVal1.getSinglePrimary();
			ValueExpressionPrimary right = c.rowVal2.getSinglePrimary();
			if (left == null || right == null)
				return;
			MappingName mn = left.getMappingName();
			String value = right.getStringValue();
			String op = c.operator.str;
			// When the column is on the right, the sides are swapped and the operator goes through
			// DbTools.getReversedOperator, so the column comes first.
			if (mn == null || value == null) {
				mn = right.getMappingName();
				value = left.getStringValue();
				op = toolkit.db.DbTools.getReversedOperator(op);
			}
			if (mn != null && value != null)
				v.addElement(new Object[] { mn, op, value });
			return;
		}
		// The conditions under a NOT, an OR or a truth test are not required of every row, so
		// nothing below such a group is collected.
		if (!splittable())
			return;
		for (int i = 0; i < children.size(); i++)
			((CritNode) children.elementAt(i)).getSTW(v);
	}

	/**
	 * Writes the tree to standard output, two spaces deeper for each level.
	 */
	public void printTree() {
		printTree("");
	}

	private void printTree(String indent) {
		System.out.println(indent + (isGroup() ? info : thePrd.toString()) + (notId ? " [NOT]" : "")
			+ (truthValue != null ? truthValue : "") + (localId ? " [local]" : ""));
		for (int i = 0; i < children.size(); i++)
			((CritNode) children.elementAt(i)).printTree(indent + "  ");
	}

	public String toString() {
		return getConditionString();
	}
}
