/*
 * Tests one Record against a tree of Condition leaves and nested LogicNode groups. A logic of 0
 * requires every child to match and stops at the first miss; any other value needs only one child
 * to match. matchAll tests nested groups with matchAll whatever their own logic, while compareTree
 * treats a child group with logic 1 as an OR group and any other as an AND group.
 */
package jet.util;

import jet.connect.Record;

import util.Node;

public class LogicNode extends Node {
    int logic;

    boolean matchAll (Record rec) {
	boolean mach = true;
	Node[] ns = getNodes();
	for(int i=0; i<ns.length; i++) {
	    if (ns[i] instanceof Condition)
		mach = mach && ((Condition)ns[i]).compare(rec);
	    else
		mach = mach && ((LogicNode)ns[i]).matchAll(rec);
	    if (mach == false)
		break;
	}
	return mach;
    }

    public int getLogic() {
	return logic;
    }

    public LogicNode(int _logic) {
	logic = _logic;
    }

    public boolean compareTree(Record rec) {
	boolean result;
	if (logic != 0) {
	    result = false;
	    Node[] ns = getNodes();
	    for(int i=0; i<ns.length; i++) {
		if (ns[i] instanceof Condition)
		    result = result || ((Condition)ns[i]).compare(rec);
		else {
		    if (((LogicNode)ns[i]).getLogic() == 1)
			result = result || ((LogicNode)ns[i]).compareTree(rec);
		    else
			result = result || ((LogicNode)ns[i]).matchAll(rec);
		}
	    }
	} else {
	    result = matchAll(rec);
	}
	return result;
    }
}
