/*
 * Holds the display state of one node, its flags and two lists, and compares two such states.
 */
package jet.server.gui;

import java.util.Vector;

class PerformacePropData {
	boolean visible, enabled;
	boolean expanded;
	boolean selected;
	Vector children = null, listItems = null;
	
	/**
	 * Treats null lists as empty and ignores order; membership is checked one way only, so with
	 * equal sizes [x, x] counts as the same as [x, y].
	 */
	boolean sameAs(PerformacePropData a){
		if(visible != a.visible || enabled != a.enabled || expanded != a.expanded || selected != a.selected) return false;
		int
			L1 = children == null ? 0 : children.size(),
			L2 = a.children == null ? 0 : a.children.size(),
			i;
		
		if(L1 != L2) return false;
		
		if(L1 > 0){
			for(i = 0; i < L1; i++){
				if(!a.children.contains(children.elementAt(i))) return false;
			}
		}
		
		L1 = listItems == null ? 0 : listItems.size();
		L2 = a.listItems == null ? 0 : a.listItems.size();
		
		if(L1 != L2) return false;
		
		if(L1 > 0){
			for(i = 0; i < L1; i++){
				if(!a.listItems.contains(listItems.elementAt(i))) return false;
			}
		}
		
		return true;
	}
}
