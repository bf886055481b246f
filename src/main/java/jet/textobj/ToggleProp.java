/*
 * Boolean property of size 1 whose list items are "false" then "true", so getOrgValue turns
 * "false" into 0 and "true" into 1 through the list index.
 */
package jet.textobj;

import java.util.Vector;

public class ToggleProp extends Prop
{
	public ToggleProp (String parentName,String name,int flags,int offset) {
		super (parentName,name,1,flags,offset) ;
		initListItems () ;
	}

	public ToggleProp (String parentName,String name,int flags,int offset,Dest dest,boolean defaultValue) {
		super (parentName,name,1,flags,offset,new Boolean (defaultValue)) ;
		initListItems () ;
	}

	public int getOrgValue (String flagName) {

		return indexOfListItems (flagName) ;
	}

	void initListItems () {

		listItems = new Vector () ;

		listItems.addElement ("false") ;
		listItems.addElement ("true") ;
	}
}
