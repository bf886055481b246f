/*
 * Walks a DblLinkedList from its head by following each item's getNext until it reaches null.
 */
package jet.textobj;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
DblLinkedListEnumeration
*/

class DblLinkedListEnumeration implements Enumeration{

	DblLinkedList list;
	DblLinkable next=null;

	public Object nextElement(){
		if(next==null)throw new NoSuchElementException();
		
		DblLinkable retval=next;
		// The successor is read before returning, so unlinking the returned item does not end the
		// walk.
		next=next.getNext();
	
		return retval;
	}
	
	public DblLinkedListEnumeration(DblLinkedList target){
		this.list=target;
		next=target.getHead();
	}
	
	public boolean hasMoreElements(){
		if(next==null)return false;
		else return true;
	}

	
}//end of class
