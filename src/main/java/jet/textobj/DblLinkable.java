package jet.textobj;

public interface DblLinkable{
		
	/**
	 * DblLinkedList calls isHead and isTail right after changing links, so they must reflect the
	 * current prev and next.
	 */
	public boolean isHead();//used by DblLinkedList
	public	DblLinkable getNext();
	public	void setNext(DblLinkable obj);
	public	DblLinkable getPrev();
	public	void setPrev(DblLinkable obj);
		
	public boolean isTail();

}//end of class
