/*
 * Declares the operations of a container whose children are reachable both by position and as a
 * doubly linked chain of DblLinkable items. Crack walks paragraph children through getHead and
 * then each item's getNext, so implementations must keep both views in the same order.
 */
package jet.textobj;

/**
List-based linked buf
*/

public interface DLLBufable{
	
		public void removeAll();
		public Object objAt(int index);
		public void add(DblLinkable obj);
		public void insert(DblLinkable newObj, DblLinkable anchorObj);
		public void insert(DblLinkable newObj);
		public void insert(DblLinkable obj,int i);
		public int size();
		public void replace(DblLinkable newObj,DblLinkable oldObj);
		public int indexOf(Object obj);
		public int indexOf(Object obj,int startFrom);
		
		public boolean isAdded();
		public boolean isEmpty();
		public DblLinkable getHead();
		public DblLinkable getTail();
		public void append(DblLinkable newObj, DblLinkable anchorObj);
		public void append(DblLinkable obj);
		public void remove(DblLinkable obj);
		public void remove(DblLinkable anchorObj,boolean isNext);

}//end of class
