/*
 * Splits a database field's output across pages, one piece per page, and remembers the height
 * already consumed so each page continues where the previous one stopped.
 */
package jet.rptengine;

import java.util.Vector;

import jet.datastream.DSDBField;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;

class JDSDBField extends DSDBField implements SplittableDSField
{
	JDSFieldSplitter forplit;

	/**
	 * -1 while no split is in progress, otherwise the height consumed so far; firstClone is the
	 * page of the first piece.
	 */
	private int endYOfLastPage = -1;
	private int firstClone = -1;
	private Vector pieces = null;
	
	public JRVisiableResult getSplittedComponentInPage(int pageVid)
	{
		try{
			// Before any split, or when the page has no piece, the field itself is returned.
			if(firstClone ==-1) return this;
			return (JRVisiableResult)pieces.elementAt(pageVid-firstClone);
		}catch(Exception e){
			return this;
		}
	}
	
	public int split(int pageVid, int realClonesCount,boolean bNtest) throws UserException
	{
		if(this.forplit == null)
			this.forplit = JDSFieldSplitter.forField(this);

		int baseY = this.endYOfLastPage;

		JRVisiableResult jvr = null;
			
		if(baseY == -1)
		{
			//init dbfield
			this.firstClone = pageVid;
			baseY = 0;
			pieces = new Vector();

			jvr = this.forplit.split(baseY,realClonesCount,bNtest); 
			jvr.setY(this.getY());
		}
		else
		{
			jvr = this.forplit.split(baseY,realClonesCount,bNtest);
		}
		baseY = baseY + jvr.getHeight();

		// A test split builds the piece without advancing the offset; a repeat call for the last
		// page replaces that page's piece instead of appending.
		if(!bNtest) this.endYOfLastPage = baseY;
		if(pieces.size()== (pageVid - firstClone +1) )
		{
			pieces.setElementAt(jvr,pageVid - firstClone);
		}
		else
			pieces.addElement(jvr);

		// A zero total means nothing was consumed, so all split state resets.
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
	
	public JDSDBField dup(JDSDBField o){
		super.dup(o);
		
		o.forplit = forplit;
		
		o.firstClone = firstClone;
		o.endYOfLastPage = endYOfLastPage;
		// The splitter is shared and the piece list is copied shallowly.
		o.pieces = (pieces== null)?null:(Vector)pieces.clone();
		return o;
	}
	public Object clone(){
		return dup(new JDSDBField());
	}
}
