/*
 * Splits a picture across pages the same way as the map. Each call yields a new picture piece that
 * carries the template, the paragraph format number and the stretch height. It starts at the
 * previous end offset and is no taller than the space left on the page. Pieces are stored by their
 * page offset from the first split page, and getSplittedComponentInPage returns them.
 */
package jet.rptengine;

import java.util.Vector;

import jet.datastream.DSPicture;
import jet.datastream.DSTemplatible;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;

class JDSPicture extends DSPicture implements SplittableDSComponent
{
    public JRVisiableResult getSplittedComponentInPage(int page)
    {
        if (firstPage == -1)
            return this;

        return (JRVisiableResult) pages.elementAt(page - firstPage);
    }

    private int firstPage = -1;
    private int endYOfLastPage = -1;
    private Vector pages = null;

    public int split(int currPage, int availHeight, boolean setFirstTime)
    throws UserException
    {
        JDSPicture elem1 = new JDSPicture();

        elem1.setTextObjParaFmtNO(getTextObjParaFmtNO());
        elem1.setTemplate(getTemplate());
        elem1.setTemplateIndex((short) ((JRObjectTemplate) getTemplate()).getTemplateIndex());

        // -1 marks the first call: the page is recorded, the offset starts at 0, and a new list is
        // made.
        int startY = endYOfLastPage;

        if (startY == -1)
        {
            this.firstPage = currPage;
            startY = 0;
            pages = new Vector();
        }

        elem1.setStartYPos(startY);
        elem1.setStretchHeight(getStretchHeight());
        // Example: a picture 90 high on a page offering 50 gives piece 0-50 and returns 50; the
        // next call asks for min(40, available).
        elem1.setHeight(Math.min(getHeight() - startY, availHeight));

        int retVal = startY + elem1.getHeight();

        // With setFirstTime true the end offset stays put, so the next call repeats this start.
        if (!setFirstTime)
            endYOfLastPage = retVal;

        // Splitting the same page again replaces its piece.
        if (pages.size() == currPage - firstPage + 1)
            pages.setElementAt(elem1, currPage - firstPage);
        else
            pages.addElement(elem1);

        return retVal;
    }

    public int getEndYOfLastPage()
    {
        return endYOfLastPage;
    }
 
    
    public JDSPicture dup(JDSPicture m)
    {
        super.dup(m);

        m.firstPage = firstPage;
        m.endYOfLastPage = endYOfLastPage;
        m.pages = (pages == null) ? null : (Vector) pages.clone();

        return(m);
    }

    /**
     * Setting the template also resets the stretch height to the template's iNHeight, which split
     * copies into each piece.
     */
    public void setTemplate(DSTemplatible tplatible)
    {
        super.setTemplate(tplatible);
        this.setStretchHeight(((JRObjectTemplate) tplatible).iNHeight);
    }

    @Override
	public Object clone()
    {
        return dup(new JDSPicture());
    }
}
