package jet.datastream;

/**
 * Where a text search of the report's pages stands: the page (1 for the first; -1 when nothing
 * more was found), the section and template index of the object found, and currentPos, the
 * position of that object on its page, after which the next search goes on.
 */
public class FindResult
{
	/**
	 * A new FindResult starts at position 0 of the first page, with no object found yet.
	 */
	public int page = 1;
	public int section = 0;
	public int object = -1;
	public int currentPos = 0;

	public int getPage()
	{
		return page;
	}

	public int getSection()
	{
		return section;
	}

	public int getObject()
	{
		return object;
	}

	/**
	 * currentPos is not part of the text.
	 */
	public String toString()
	{
		return "page " + page + ", section " + section + ", object " + object;
	}
}
