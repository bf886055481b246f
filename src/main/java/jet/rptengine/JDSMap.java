/*
 * Lets a map component be cut across pages. Each split call creates a new map piece for the
 * current page that covers the next band of the original height. It remembers where that band
 * ended and stores the piece by its page offset from the first page. getSplittedComponentInPage
 * then returns that piece, or the map itself if it was never split.
 */
package jet.rptengine;

import java.util.Vector;

import jet.datastream.DSMap;
import jet.datastream.DSTemplatible;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;

class JDSMap extends DSMap implements SplittableDSComponent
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
        JDSMap elem1 = new JDSMap();
        elem1.setTemplate(getTemplate());
        elem1.setTemplateIndex((short) ((JRObjectTemplate) getTemplate()).getTemplateIndex());

        // endYOfLastPage -1 means no piece yet; the first call records firstPage and starts at
        // offset 0.
        int startY = endYOfLastPage;

        if (startY == -1)
        {
            this.firstPage = currPage;
            startY = 0;
            pages = new Vector();
        }

        elem1.setStartYPos(startY);
        // Example: height 100 with 40 available per page gives pieces 0-40, 40-80 and 80-100.
        elem1.setHeight(Math.min(getHeight() - startY, availHeight));

        int retVal = startY + elem1.getHeight();

        if (!setFirstTime)
            endYOfLastPage = retVal;

        // Splitting the same page again replaces its piece instead of adding another.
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

    public JDSMap dup(JDSMap m)
    {
        super.dup(m);
        m.firstPage = firstPage;
        m.endYOfLastPage = endYOfLastPage;
        // The copy gets its own list but shares the piece objects.
        m.pages = (pages == null) ? null : (Vector) pages.clone();
        return(m);
    }

    public void setTemplate(DSTemplatible tpl)
    {
        super.setTemplate(tpl);
    }

    @Override
	public Object clone()
    {
        return dup(new JDSMap());
    }
}
