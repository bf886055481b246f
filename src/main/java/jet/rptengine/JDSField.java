/*
 * Gives a plain data-stream field page-by-page splitting: each call cuts the next piece from where
 * the previous page stopped and stores it by page.
 */
package jet.rptengine;

import java.util.Vector;

import jet.datastream.DSField;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;

class JDSField extends DSField implements SplittableDSField
{
	JDSFieldSplitter forplit;

	/**
	 * -1 means no split is running; otherwise it holds the height consumed so far, counted from
	 * page firstClone.
	 */
	private int endYOfLastPage = -1;
	private int firstClone = -1;
	private Vector pieces = null;
	
	public JRVisiableResult getSplittedComponentInPage(int pageVid){
		try{
			// Unsplit fields and pages without a piece fall back to the field itself.
			if(firstClone==-1) return this;
			return (JRVisiableResult)pieces.elementAt(pageVid-firstClone);
		}catch(Exception e){
			return this;
		}
	}
	
	public int split(int pageVid, int realClonesCount,boolean bNTest) throws UserException
	{
		if(this.forplit == null)
			this.forplit = JDSFieldSplitter.forField(this);
			
		int baseY = this.endYOfLastPage;
		JRVisiableResult jvr = null;
			
		if(baseY == -1)
		{
			//first piece
			this.firstClone = pageVid;
			baseY = 0;
			pieces = new Vector();

			jvr = this.forplit.split(baseY,realClonesCount,bNTest); 
			jvr.setY(this.getY());
		}
		else
		{
			jvr = this.forplit.split(baseY,realClonesCount,bNTest);
		}
		baseY = baseY + jvr.getHeight();

		// Test calls leave the offset unchanged; when pieces already holds an entry for this page,
		// for example page 3 of first page 3, it is overwritten.
		if(!bNTest) this.endYOfLastPage = baseY;
		if(pieces.size()==(pageVid - firstClone + 1))
		{
			pieces.setElementAt(jvr,pageVid - firstClone);
		}
		else
			pieces.addElement(jvr);

		// A zero total consumed height clears the split state.
		if(baseY == 0)
		{
			this.firstClone = -1;
			this.pieces = null;
			this.endYOfLastPage = -1;
		}
		
		return baseY;
	}
	public int getEndYOfLastPage(){
		return endYOfLastPage;
	}
	public void setSplitter(JDSFieldSplitter s){
		this.forplit = s;
	}
	
	public JDSField dup(JDSField o){
		super.dup(o);
		o.forplit = forplit;
		o.firstClone = firstClone;
		o.endYOfLastPage = endYOfLastPage;
		// The splitter is shared; the pieces vector is a shallow copy.
		o.pieces = (pieces== null)?null:(Vector)pieces.clone();
		return o;
	}
	public Object clone(){
		return dup(new JDSField());
	}
}
