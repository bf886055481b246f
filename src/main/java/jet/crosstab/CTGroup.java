/*
 * One crosstab cell: an x-axis node paired with a y-axis node. On construction it registers itself
 * in a LongKeyHashtable under a key built from both nodes' hash codes. It collects the records
 * routed to it, may own an aggregator, and holds a result array once computeValues sets one;
 * setting results also makes both nodes recount their descendants. traverse pushes six context
 * entries onto a shared stack, walks one node's tree, then pops them again.
 */
package jet.crosstab;

import java.util.Stack;
import java.util.Vector;

import jet.util.DbRecordable;
import jet.util.DbValueable;
import jet.util.IntKeyHashtable;
import jet.util.LongKeyHashtable;

public class CTGroup {

	private CTNode xNode; // node in x head.
	private CTNode yNode; // node in y head.
	// Keep aggregated results
	DbValueable values[];
	private long key; // id for mapping to this group
	CTAggregater aggregater;
	Vector records;
	/**
	 * Holds boxed codes, so each push from traverse reuses the same stored Integer for a given
	 * code.
	 */
	static IntKeyHashtable aggCodes;
	static IntKeyHashtable appendCodes;
	static {
		aggCodes = new IntKeyHashtable(10);
		aggCodes.put(1, new Integer(1));
		aggCodes.put(2, new Integer(2));
		aggCodes.put(3, new Integer(3));
		aggCodes.put(4, new Integer(4));
		aggCodes.put(-1, new Integer(-1));
		appendCodes = new IntKeyHashtable(3);
		appendCodes.put(-1, new Integer(-1));
		appendCodes.put(1, new Integer(1));
		appendCodes.put(0, new Integer(0));
	}

	static final long pairKey(Object x, Object y) {
		// High 32 bits hold x's hash code and low 32 bits hold y's; the mask stops a negative y
		// hash from sign-extending over x's half. Example: hashes 1 and -1 give
		// 0x00000001FFFFFFFF. Node pairs with equal hash codes give equal keys.
		return (long) x.hashCode() << 32 | (long) y.hashCode() & 0xffffffffL;
	}

	public final DbValueable valAt(int i) {
		return values[i];
	}

	public String toString() {
		return (new StringBuffer()).append("(").append(xNode).append("-").append(yNode).append(")").toString();
	}

	private CTGroup() {
	}

	public CTGroup(CTNode ctnode, CTNode ctnode1, LongKeyHashtable longkeyhash, CTAggregater ctaggregater) {
		xNode = ctnode;
		yNode = ctnode1;
		key = pairKey(ctnode, ctnode1);
		// Registration happens here, so constructing a group is all getGroup needs to find it.
		longkeyhash.put(key, this);
		aggregater = ctaggregater;
	}

	public final CTNode xnode() {
		return xNode;
	}

	public String aggResultsToString() {
		if (values == null)
			return "";
		StringBuffer stringbuffer = new StringBuffer();
		for (int i = 0; i < values.length; i++) {
			if (i > 0)
				stringbuffer.append(',');
			stringbuffer.append(values[i].toString());
		}

		return stringbuffer.toString();
	}

	public final DbRecordable recAt(int i) {
		return (DbRecordable) records.elementAt(i);
	}

	final void setValues(DbValueable adbvalueable[]) {
		values = adbvalueable;
		xNode.computeDescendantCount();
		yNode.computeDescendantCount();
	}

	public final CTNode ynode() {
		return yNode;
	}

	public final Vector getRecs() {
		return records;
	}

	CTAggregater getAggregater() {
		return aggregater;
	}

	final DbValueable[] getValues() {
		return values;
	}

	public final int recSize() {
		return records.size();
	}

	void computeValues(int i, Stack stack) {
		// The group table is expected at stack.size() - 4, where traverse pushes it, so the stack
		// layout must stay as traverse leaves it.
		LongKeyHashtable longkeyhash = (LongKeyHashtable) stack.elementAt(stack.size() - 4);
		switch (i) {
		case 1:
			// Set group results from the aggregated results.
			setValues(aggregater.getResults());
			break;

		case 2:
			int x = xNode.getChildrenSize();
			int y = yNode.getChildrenSize();
			CTAggregater aggr;
			// Rebuilds this group's results from child groups along one axis, using the shared
			// aggregator at the stack bottom. Example: 3 x children and 2 y children use the two
			// (xNode, y child) groups; 1 x child and 4 y children use the x side.
			if (x != 0 || y != 0) {
				// aggregate by children values
				aggr = (CTAggregater) stack.elementAt(0);
				// Reset is required because the same aggregator serves every group in turn.
				aggr.reset();// Initialize this aggregater
				// if x has no children, or (y <= x), aggregate by Y axis,
				// i.e., y-1, y-2, ...
				if (y != 0 && (x >= y || x <= 0)) {
					for (int j = 0; j < y; j++) {
						CTGroup ctgroup2 = CTCrossTab.getGroup(longkeyhash, xNode, yNode.getChild(j));
						if (ctgroup2 != null)
							aggr.aggregate(ctgroup2.getValues());
					}

					setValues(aggr.getResults());
				} else {
					for (int k = 0; k < x; k++) {
						CTGroup ctgroup1 = CTCrossTab.getGroup(longkeyhash, xNode.getChild(k), yNode);
						if (ctgroup1 != null)
							aggr.aggregate(ctgroup1.getValues());
					}

					setValues(aggr.getResults());
				}
			} else {
				// Set group results from the aggregated results.
				setValues(aggregater.getResults());
			}
			break;

		case 3:
			CTAggregater ctaggregater = (CTAggregater) stack.elementAt(0);
			ctaggregater.reset();
			// Uses code 4 on this group's subtree; case 4 feeds in only the records of groups
			// whose nodes are both leaves.
			traverse(true, 1, longkeyhash, 4, stack);
			setValues(ctaggregater.getResults());
			break;

		case 4:
			if (xNode.isLeaf() && yNode.isLeaf()) {
				CTAggregater ctaggregater1 = (CTAggregater) stack.elementAt(0);
				Vector vector = getRecs();
				int l = vector.size();
				for (int i1 = 0; i1 < l; i1++)
					ctaggregater1.aggregate((DbRecordable) vector.elementAt(i1));

			}
			break;
		}
	}

	public final void addRec(DbRecordable dbrecordable) {
		// The list is created lazily, so getRecs returns null until the first record arrives.
		if (records == null)
			records = new Vector();
		records.addElement(dbrecordable);
	}

	public final void addRec(DbRecordable dbrecordable, boolean flag) {
		// Requires an existing record list, and an aggregator whenever flag is true.
		records.addElement(dbrecordable);
		if (flag)
			aggregater.aggregate(dbrecordable);
	}

	void traverse(boolean flag, int i, LongKeyHashtable longkeyhash, int j, Stack stack) {
		stack.push(aggCodes.get(j));
		// true walks xNode's tree with yNode pushed as the fixed partner; false does the reverse.
		// The six pops restore the stack for the caller, e.g. computeValues case 3.
		stack.push(flag ? yNode : xNode);
		stack.push(longkeyhash);
		stack.push(flag ? Boolean.TRUE : Boolean.FALSE);
		stack.push(appendCodes.get(i));
		stack.push(Boolean.TRUE);
		if (flag)
			xNode.traverse(i, 1, stack, false);
		else
			yNode.traverse(i, 1, stack, false);
		stack.pop();
		stack.pop();
		stack.pop();
		stack.pop();
		stack.pop();
		stack.pop();
	}
}
