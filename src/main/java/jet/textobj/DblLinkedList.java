/*
 * Holds only head and tail references; the order itself lives in each item's prev and next links,
 * and there is no count, so the list is empty exactly when head is null. Anchored inserts and
 * appends splice around an item that must already be in this list, then let the new item's isHead
 * or isTail answer decide whether head or tail moves. Removal and replacement patch neighbours and
 * the ends directly.
 */
package jet.textobj;

import java.util.Enumeration;

import jet.log.JRLogger;

/**
 Doubly linked list of DblLinkable items
 */
public class DblLinkedList{
	

	DblLinkable head=null;
	DblLinkable tail=null;

	/**
	 * Removes from the tail one item at a time, so every former member ends with null links rather
	 * than keeping stale neighbours.
	 */
	public void removeAll(){
	
		while(!isEmpty())remove(tail);
	}
	
	public boolean exists(DblLinkable target){
		Enumeration e=elements();
		while(e.hasMoreElements()){
			if(e.nextElement()==target)return true;
		}
		return false;
	}
		
	public	void verify(){
	}
	public	void insert(DblLinkable newObj){
	 	
		 if(isEmpty()){
			 newObj.setPrev(null);
			 newObj.setNext(null);
		 	 head=newObj;
		  	tail=newObj; 
		}
		else insert(newObj,head);
	}
	 /**
	  * Puts newObj just before anchorObj. The anchor's old prev is copied to newObj before it is
	  * overwritten; if that was null, newObj becomes the head, otherwise the predecessor is
	  * relinked to it.
	  */
	 public	void insert(DblLinkable newObj,DblLinkable anchorObj){
		newObj.setPrev(anchorObj.getPrev());
		newObj.setNext(anchorObj);
		anchorObj.setPrev(newObj);
		if(newObj.isHead()){
			head=newObj;
		}
		else {
			newObj.getPrev().setNext(newObj );
		}
	}
	
	public Enumeration elements(){
		return new DblLinkedListEnumeration(this);
	};
		 
/**
* replace anchorObj with newObj
*/
	public void replace(DblLinkable newObj,DblLinkable anchorObj){
		newObj.setNext(anchorObj.getNext());
		newObj.setPrev(anchorObj.getPrev());
		
		//detach all purtenants from the anchorObj
		anchorObj.setNext(null);
		anchorObj.setPrev(null);
		
		if (newObj.getNext() != null)
			newObj.getNext().setPrev(newObj);
		else
			tail = newObj;
		
		if (newObj.getPrev() != null)
			newObj.getPrev().setNext(newObj);
		else
			head = newObj;
	}
	
	/**
	 * Items from splitPoint to the end move to the returned list, and this list keeps those before
	 * it. For A-B-C split at B, this holds A and the result holds B-C. If splitPoint is the head,
	 * the whole chain moves and this list becomes empty.
	 */
	public DblLinkedList split(DblLinkable splitPoint){
		DblLinkedList retval=new DblLinkedList();
		if(splitPoint.isHead()){//move the whole list
			retval.head=head;
			retval.tail=tail;
			tail=head=null;
			return retval;
		}
		DblLinkable splitPrev=splitPoint.getPrev();
		retval.head=splitPoint;//prepare to split
		retval.tail=tail;//prepare to split
		
		splitPoint.setPrev(null);//new head
		tail=splitPrev;//new tail
		splitPrev.setNext(null);

		return retval;
	}
	


	static private  JRLogger logger = (JRLogger) JRLogger.getLogger(DblLinkedList.class.getName());
	
	public	void dump(){
	}
	public boolean isEmpty(){
		if(getHead()!=null)return false;
		return true;
	}
	
	public DblLinkable getHead(){
		return head;
	}
	public DblLinkable getTail(){
		return tail;
	}
	
	public void append(DblLinkable newObj){
	 	
		 if(isEmpty()){
			 newObj.setPrev(null);
			 newObj.setNext(null);
		 	 head=newObj;
		  	tail=newObj; 
	}
		else append(newObj,this.tail);
	}
	
	 /**
	  * Puts newObj just after anchorObj. When the anchor was the last item, newObj has no next, so
	  * it becomes the tail.
	  */
	 public void append(DblLinkable newObj, DblLinkable anchorObj)
	 {
		newObj.setPrev(anchorObj);
		newObj.setNext(anchorObj.getNext());
		anchorObj.setNext(newObj);
		if(newObj.isTail())tail=newObj;
		else newObj.getNext().setPrev(newObj);
	 }

	/**
	 * Each end is repaired when remObj sits at it, so removing the only item leaves both head and
	 * tail null.
	 */
	public void remove(DblLinkable remObj){ 
		DblLinkable next=remObj.getNext();
		DblLinkable prev=remObj.getPrev();
		if(next!=null)next.setPrev(prev);
		else tail=prev;
		if(prev!=null)prev.setNext(next);
		else head=next;
		remObj.setPrev(null);
		remObj.setNext(null);
	}
	
}//end of class
