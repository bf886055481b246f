/*
 * Splits a text object's laid-out lines and embedded pictures across report pages, building one
 * new part object per page. Pictures added as children are also kept in a separate list, so that
 * split can place them or split them too. split is called once per page, in page order, and the
 * cursors lineIndex, consumedLines and lastEndY record where the previous page stopped. A
 * measuring call only works out the cut height. getSplittedComponentInPage then returns the stored
 * part for a page, or the whole object if it was never split.
 */
package jet.rptengine;

import java.awt.Rectangle;
import java.util.Iterator;
import java.util.Vector;

import jet.JResource;
import jet.datastream.DSField;
import jet.datastream.DSPicture;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.exception.UserException;
import jet.report.JRObjectTemplate;

public class JDSTextObj extends DSTextObj
	implements SplittableDSComponent
{
	/**
	 * Pictures not yet placed in a page part; a non-measuring split removes each one once it is
	 * placed.
	 */
	Vector pictures = null;

	/**
	 * startPage is the page of the first split and stays -1 until then; lastEndY is the y within
	 * this object where the last non-measuring split cut, or -1 before any cut.
	 */
	private int startPage = -1, lastEndY = -1;
	/**
	 * Index of the next line that split examines; measuring calls advance it too.
	 */
	private int lineIndex = 0;
	/**
	 * Number of lines already copied into a part; used to fill in lines that a measuring pass
	 * skipped.
	 */
	private int consumedLines = 0;
	/**
	 * One part per page, stored at index page - startPage.
	 */
	private Vector splitParts = null;

	public JRVisiableResult getSplittedComponentInPage(int page)
	{
		// The index page - startPage is valid only if parts were stored for consecutive pages
		// starting at startPage.
		if(startPage == -1)
			return this;
		else
			return (JRVisiableResult)splitParts.elementAt(page - startPage);
	}

	// Keeps in subList only the elements that are also in origList, in origList's order.
	private void retainListed(Vector origList, Vector subList)
	{
		Vector v = new Vector();
		JRObjectResult r;
		for (Iterator i = origList.iterator(); i.hasNext();)
			if (subList.contains(r = (JRObjectResult) i.next()))
				v.add(r);
		subList.clear();
		subList.addAll(v);
	}

	public void add(jet.datastream.JRObjectResult obj)
	{
		super.add(obj);
		if(obj instanceof JDSPicture)
		{
			if(pictures == null) pictures = new Vector();
			pictures.addElement(obj);
		}
	}

	// Builds the part of this text object that fits on the given page; with bMeasure set, fields are not copied.
	public int split(int page, int heightLeft, boolean bMeasure)
	throws jet.exception.UserException
	{
		JDSTextObj tmp = new JDSTextObj();
		tmp.setTemplate(getTemplate());
		tmp.setTemplateIndex((short)((JRObjectTemplate)getTemplate()).getTemplateIndex());
		tmp.setStartLine(consumedLines);
		int startY = lastEndY;
		if(startY == -1)
		{
			tmp.setY(getY());
			startPage = page;
			startY = 0;
			splitParts = new Vector();
		}
		tmp.setStartYPos(startY);
		int nYHeight = -1;
		Vector lines = getLines();
		// Example: height 250, startY 0 and heightLeft 100 give a cut at 100; a line whose fields
		// span 90..110 fails the check, so the cut moves up to 90, 90 is returned, and it becomes
		// the next startY.
		if(getHeight() - startY > heightLeft)
		{
			nYHeight = startY + heightLeft;
			boolean bNewLine = true;
			for(; lineIndex < lines.size(); lineIndex++)
			{
				Vector line = (Vector)lines.elementAt(lineIndex);
				bNewLine = true;
				int nLineYStart = -1, nLineYEnd = 0;
				for(int j = 0; j < line.size(); j++)
				{
					Rectangle ufield = ((DSField)line.elementAt(j)).getUnitBounds();
					if(nLineYStart == -1)
						nLineYStart = ufield.y;
					else
						nLineYStart = Math.min(nLineYStart, ufield.y);
					nLineYEnd = Math.max(nLineYEnd, ufield.y + ufield.height);
					// If any field reaches the cut, the whole line stays off this page.
					bNewLine &= nLineYEnd < nYHeight;
				}

				if(!bNewLine)
				{
					nYHeight = Math.min(nLineYStart, nYHeight);
					break;
				}
				startY = nLineYEnd;
				if(!bMeasure)
				{
					for(int j = 0; j < line.size(); j++)
					{
						DSField field = (DSField)line.elementAt(j);
						tmp.add(field);
					}

				}
			}

			if(pictures != null && pictures.size() > 0)
			{
				// Loops over a copy because placed pictures are removed from pictures during the
				// loop.
				Vector picz = (Vector)pictures.clone();
				for(int i = 0; i < picz.size(); i++)
				{
					JDSPicture pic = (JDSPicture)picz.elementAt(i);
					boolean bIsPic = pic.getEndYOfLastPage() != -1;
					Rectangle ufield = pic.getUnitBounds();
					// A picture that ends above the cut goes into this part, or its page piece
					// does if the picture was already split.
					if(ufield.y + ufield.height < nYHeight)
					{
						if(bMeasure)
							continue;
						pictures.removeElement(pic);
						if(bIsPic)
							pic.split(page, nYHeight - (bIsPic ? startY : ufield.y), bMeasure);
						tmp.add(pic.getSplittedComponentInPage(page));
						continue;
					}
					// A picture at this part's top, or one already split, is split here; any other
					// picture that crosses the cut pulls the cut up to its top, so it starts on
					// the next page.
					if(ufield.y == tmp.getStartYPos() || bIsPic)
					{
						if(!bMeasure)
						{
							pic.split(page, nYHeight - (bIsPic ? startY : ufield.y), bMeasure);
							tmp.add(pic.getSplittedComponentInPage(page));
						}
					} else
					{
						nYHeight = ufield.y;
					}
				}

			}
			tmp.setFinish(false);
			tmp.setHeight(nYHeight - tmp.getStartYPos());
		} else
		{
			if(!bMeasure)
			{
				for(; lineIndex < lines.size(); lineIndex++)
				{
					Vector line = (Vector)lines.elementAt(lineIndex);
					for(int j = 0; j < line.size(); j++)
					{
						DSField field = (DSField)line.elementAt(j);
						tmp.add(field);
					}

				}

				if(pictures != null && pictures.size() > 0)
				{
					for(int j = 0; j < pictures.size(); j++)
						tmp.add((DSPicture)pictures.elementAt(j));

				}

			}
			tmp.setFinish(true);
			tmp.setHeight(getHeight() - startY);
			nYHeight = getHeight();
		}
		if(!bMeasure)
		{
			// A part with no lines means a measuring call already advanced lineIndex without
			// copying anything, so the lines from consumedLines up to lineIndex are added here.
			if(tmp.getLines().size() == 0)
			{
				for(; consumedLines < lineIndex; consumedLines++)
				{
					Vector line = (Vector)lines.elementAt(consumedLines);
					for(int j = 0; j < line.size(); j++)
					{
						DSField field = (DSField)line.elementAt(j);
						tmp.add(field);
					}

				}

			} else
			{
				consumedLines = lineIndex;
			}
		}
		// A zero height means nothing fitted in the space given, so it is reported with the line
		// index and the page.
		if(tmp.getHeight() == 0)
			throw new jet.exception.UserException(JResource.getMessage("ENG_USER_EXP_TEXTOBJ", new Object[] {
				new Integer(lineIndex), new Integer(page)
			}));
		// A page that is split twice, such as by a measuring call and then a real call, has its
		// earlier part overwritten.
		if(splitParts.size() == page - startPage + 1)
			splitParts.setElementAt(tmp, page - startPage);
		else
			splitParts.addElement(tmp);
		// Measuring leaves the y cursor unchanged, so the real call for the same page starts from
		// the same place.
		if(!bMeasure)
			lastEndY = nYHeight;
		retainListed(getChildren(), tmp.getChildren());
		tmp.CopyDocParaFormatInfo(this);
		return nYHeight;
	}

	public int getEndYOfLastPage()
	{
		return lastEndY;
	}

	public JDSTextObj dup(JDSTextObj jdstextobj)
	{
		super.dup(jdstextobj);
		jdstextobj.pictures = pictures != null ? (Vector)pictures.clone() : null;
		jdstextobj.startPage = startPage;
		jdstextobj.lastEndY = lastEndY;
		jdstextobj.lineIndex = lineIndex;
		jdstextobj.consumedLines = consumedLines;
		jdstextobj.splitParts = splitParts != null ? (Vector)splitParts.clone() : null;
		return jdstextobj;
	}

	public Object clone()
	{
		return dup(new JDSTextObj());
	}
}
