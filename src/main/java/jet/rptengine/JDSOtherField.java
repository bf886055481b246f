/*
 * Splits an other-field across pages. The layout splitter is built lazily from the field's
 * template on the first split and kept, also across dup. Each split asks it for the piece that
 * starts at the previous end offset, stores the piece under its page, and returns the new end
 * offset. getSplittedComponentInPage returns the stored piece, or the field itself when it was not
 * split.
 */
package jet.rptengine;

import java.util.Vector;

import jet.connect.DbValue;
import jet.datastream.DSOtherField;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;

class JDSOtherField extends DSOtherField implements SplittableDSField
{
	/**
	 * Holds lastEndLine between pages, so one field must keep using the same instance.
	 */
	JDSFieldSplitter splitter;
    public JRVisiableResult getSplittedComponentInPage(int page)
    {
        if (firstPage == -1)
            return this;

        return (JRVisiableResult) pages.elementAt(page - firstPage);
    }

    private int firstPage = -1;
    private int endYOfLastPage = -1;
    private Vector pages = null;

    JDSOtherField()
    {
    	
    }
    
    JDSOtherField(DbValue value)
    {
    	super(value);
    }
    
    public int split(int currPage, int availHeight, boolean setPageNo)
    throws UserException
    {
		if(splitter == null)
		{
			splitter = JDSFieldSplitter.forField(this);
		}


		JRVisiableResult splittedField = null;
    	int startY = endYOfLastPage;

		if (startY == -1)
		{
		    this.firstPage = currPage;
            startY = 0;
            pages = new Vector();
			splittedField = splitter.split(startY, availHeight, setPageNo);
			splittedField.setY(getY());//the first piece keeps this field's y position
		}
		else
		{
			splittedField = splitter.split(startY, availHeight, setPageNo);
		}

        // Piece heights are in units, matching endYOfLastPage and the returned offset.
        int retVal = startY + splittedField.getHeight();

        // With setPageNo true the end offset is not advanced, so the next call repeats this page's
        // start.
        if (!setPageNo)
        	this.endYOfLastPage = retVal;

        // Splitting the same page again replaces its stored piece.
        if (pages.size() == currPage - this.firstPage + 1)
            pages.setElementAt(splittedField, currPage - this.firstPage);
        else
            pages.addElement(splittedField);

        // nothing was placed: forget the split state
        if (retVal == 0)
        {
            firstPage = -1;
            pages = null;
            endYOfLastPage = -1;
        }
        
        return retVal;
   }

    public int getEndYOfLastPage()
    {
        return endYOfLastPage;
    }

    public void setSplitter(JDSFieldSplitter splitter)
    {
    	this.splitter = splitter;
    }
 
    public JDSOtherField dup(JDSOtherField m)
    {
        super.dup(m);
        
        // The splitter reference is shared, so the copy and this field advance the same line
        // state.
        m.splitter = splitter;
        m.firstPage = firstPage;
        m.endYOfLastPage = endYOfLastPage;
        m.pages = (pages == null) ? null : (Vector) pages.clone();

        return(m);
    }

    @Override
	public Object clone()
    {
        return dup(new JDSOtherField());
    }
	
}
