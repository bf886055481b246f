package jet.textobj;

import jet.util.ObjBuf;

/**
Is an object buffer that allows appending,insertion and deletion.
Makes sure the buffer array and the linked list component is always
consistent
*/
public class DLLBuf{
		/**
		 * buf gives index access and list gives links. Every change must keep both in the same
		 * order.
		 */
		DblLinkedList list=new DblLinkedList();
		ObjBuf buf = new ObjBuf();

	public void removeAll(){
		
			buf.removeAll();
			list.removeAll();
	}
		
	public Object objAt(int index) 	{
		return buf.objAt(index);
	}
		
	public void add(DblLinkable obj){ 
			append(obj);
	}

public	void verify(){
		list.verify();
	}
	
	public void insert(DblLinkable newObj, DblLinkable anchorObj) {
			// The index is taken before either structure changes.
			buf.insert(newObj,buf.indexOf(anchorObj));
			list.insert(newObj,anchorObj);
	}
		
	
	public void insert(DblLinkable obj) {
			buf.insert(obj);
			list.insert(obj);
	}
	
	public void insert(DblLinkable obj,int pos) {
			// pos equal to size has no anchor, so it appends.
			if(pos==buf.size())add(obj);
			else{
				
				DblLinkable anchor=(DblLinkable)buf.objAt(pos);
				// The list goes first because the anchor is read from buf before buf shifts.
				list.insert(obj,anchor);
				buf.insert(obj,pos);
			}
	}
		
		public int size() 
		{
			return buf.size();
		}
		
		public void replace(DblLinkable newObj,DblLinkable oldObj)
		{
			list.replace(newObj,oldObj);
			buf.replace(newObj,buf.indexOf(oldObj));
		}
	//replaces obj at position with newObj
		public void replace(DblLinkable newObj,int position) 
		{
			// The old object is read from buf before buf.replace overwrites it.
			list.replace(newObj,(DblLinkable)buf.objAt(position));
			buf.replace(newObj,position);
		}
		
		
		
		/**
		find the obj position in the buf*/		
		public int indexOf(Object obj)	{
			return buf.indexOf(obj);
		}
		
		/** find the obj position in the buf, starting from startFrom*/
		public int indexOf(Object obj,int startFrom) 	{
			return buf.indexOf(obj,startFrom);
		}
		
		
		/** splits 'this' into 2 buffers at splitPoint; the returned buffer
* holds splitPoint and the objects after it
* @param splitPoint the object at which to split */	
	public DLLBuf split(DblLinkable splitPoint) 	{
		// The returned buffer holds splitPoint and everything after it; this keeps the earlier
		// part.
		ObjBuf bufFirst = buf.split(buf.indexOf(splitPoint));
	    DblLinkedList listFirst=list.split(splitPoint);
		DLLBuf retval = new DLLBuf();
		retval.list = listFirst;
		retval.buf = bufFirst;
		
		return retval;
	}
		
		/**
		@return boolean if objlist is empty
		*/
		public boolean isEmpty() 
		{
			return list.isEmpty();
		}			
		
		public DblLinkable getHead() 
		{
			return list.getHead();
		}
		
		
		public DblLinkable getTail() 
		{
			return list.getTail();
		}

		/** append newObj right after anchorObj*/
		public void append(DblLinkable newObj, DblLinkable anchorObj)
		{
			buf.append(newObj,buf.indexOf(anchorObj));
			list.append(newObj, anchorObj);
		}

		/** append new obj to the end of the list*/
		public void append(DblLinkable obj) 
		{
			buf.append(obj);
			list.append(obj);
		}
//FIXME: should throw if not found
public void remove(DblLinkable linkable){
			buf.remove(buf.indexOf(linkable));
			list.remove(linkable);
		}

}//end of class
