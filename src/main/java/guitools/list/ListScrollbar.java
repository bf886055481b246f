/*
 * Scrollbar for the list package that only passes constructors and addNotify to AWT.
 */
package guitools.list;

import java.awt.Scrollbar;

class ListScrollbar extends Scrollbar {
	
	ListScrollbar() {
		super();
	}
	ListScrollbar(int orientation) {
		super(orientation);
	}
    public void addNotify() {
    	super.addNotify();
    }	
}
