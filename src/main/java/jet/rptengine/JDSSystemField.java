/*
 * Splits a system field across pages by delegating each page's piece to a JDSFieldSplitter,
 * keeping the pieces in pageResults at page minus splitBase.
 */
package jet.rptengine;

import java.util.Vector;

import jet.connect.DbValue;
import jet.datastream.DSSystemField;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;

class JDSSystemField extends DSSystemField implements SplittableDSField {
	JDSFieldSplitter	splitter;
	
	private int splitBase=-1;
	private int endYOfLastPage=-1;
	private Vector pageResults=null;
	
	public JRVisiableResult getSplittedComponentInPage(int page) {
		// Pages before any split, and pages past the stored pieces, get the whole field.
		if(splitBase==-1||page-splitBase>=pageResults.size()){
			return this;
		}else{
			return (JRVisiableResult)pageResults.elementAt(page-splitBase);
		}
	}

	JDSSystemField() {}

	JDSSystemField(DbValue dbv) {
		super(dbv);
	}

	public int split(int basePage, int height, boolean shouldUnsplit) throws UserException {
		JRVisiableResult result;		
		int old_y,ret;
		// Created on first use from this field unless setSplitter supplied one.
		if (this.splitter == null)
			this.splitter = JDSFieldSplitter.forField(this);
		old_y = endYOfLastPage;
		if (old_y == -1){
			splitBase = basePage;
			old_y = 0;
			pageResults = new Vector();
			result = this.splitter.split(old_y, height, shouldUnsplit);
		}else{
			result = this.splitter.split(old_y, height, shouldUnsplit);
		}
		// Returns the field-relative end Y, e.g. resuming at 40 with a 25-high piece gives 65.
		// shouldUnsplit works as a trial that leaves endYOfLastPage unchanged.
		ret = old_y + result.getHeight();
		if (!shouldUnsplit) {
			endYOfLastPage = ret;
		}
		// A repeated call for the same page replaces that page's piece.
		if (pageResults.size()==basePage-splitBase+1){
			pageResults.setElementAt(result,basePage-splitBase);			
		}
		else{
			pageResults.addElement(result);			
		}
		return ret;	
	}
	public int getEndYOfLastPage() {
		return endYOfLastPage;
	}
	
	public void setSplitter(JDSFieldSplitter splitter) {
		this.splitter = splitter;
	}

	public JDSSystemField dup(JDSSystemField field) {
		super.dup(field);
		field.splitter = this.splitter;		
		field.splitBase = this.splitBase;
		field.endYOfLastPage = this.endYOfLastPage;
		// The vector is cloned, so the copy can add pieces without changing this field's list,
		// though both share the piece objects.
		if(pageResults==null) field.pageResults=null;
		else field.pageResults = (Vector)this.pageResults.clone();
		return field;
	}

	public Object clone() {
		JDSSystemField v = new JDSSystemField();
		v = dup(v);

		return v;
	}
}
