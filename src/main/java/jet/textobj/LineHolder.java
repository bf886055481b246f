/*
 * Lays out and paints one line of a paragraph as a row of TabHolder children. doLayout starts at
 * startPoint and lays out one TabHolder at a time in the width still free. When a run ends in a
 * tab character, it picks the next stop from the paragraph's tab definitions or the document's
 * default spacing. It then places the following run according to that stop's alignment. The tab
 * fields carry this state from one loop pass to the next and are reset at the start of each
 * doLayout; setExpand later spreads extra width over the laid-out children, and paint,
 * moveCaretToPoint and isVisible work on the resulting bounds.
 */
package jet.textobj;

import java.awt.Rectangle;
import java.util.Enumeration;

import jet.util.ObjBuf;

/**
  A line of a paragraph, laid out as a row of tab holders; each tab holder after the
  first one starts at a tab stop.
*/

public class LineHolder extends Holder
{
    /**
     * Where layout of this line begins; doLayout reads the paragraph, its tab definitions and the
     * document properties through it, so it must be set before doLayout runs.
     */
    CharPoint	startPoint;
    /**
     * Set at the end of doLayout from the object and position where the next line should resume.
     */
    CharPoint	endPoint;

    //begin formatting variables

    DLLBuf frameBuf;

    /**
     * Set from a child's lastHolder when that child finishes with flag 5.
     */
    Holder	nextHolder;

    /**
     * Baseline ascent handed to each new TabHolder and replaced by that of any child that
     * overflows; doLayout does not reset it, so a later layout starts from the last value.
     */
    int lastFlag;
    boolean widthCached;

    TabHolder pendingTab;

    /**
     * Held in screen units; 720 twips is half an inch. doLayout replaces it with the document's
     * docfmt.deftab value when one is present.
     */
    int  defaultTabWidth;//default distance between adjacent tab stops

    //the following variables are with respect to the last open tab
    int	tabPos;

    int	tabStyle;
    int tabAlign;

    ObjBuf tabDefs;// tab definitions for a paragraph
    /**
     * Next entry of tabDefs to test; it only moves forward during one layout, so each defined stop
     * is consumed at most once per line.
     */
    int tabIndex;
    /**
     * Leader type given to the tab character when its stop is found and again when the tab is
     * closed.
     */
    int tabLead;
	/**
	 * The TabHolder whose trailing tab character is still open; its tab width is recomputed once
	 * the run after it has been laid out.
	 */
	Holder leaderHolder;

    public LineHolder() {
        defaultTabWidth = twipToScreen(720);
    }

    /**
     * Scans every child instead of stopping at the first hit; a line with no children returns
     * false.
     */
    public boolean hasChrTabHolder() {
        boolean flag = false;
        for (Enumeration en = children.list.elements(); en.hasMoreElements(); ) {
            if(((TabHolder)(en.nextElement())).hasChrTabHolder())
                flag = true;
        }
        return flag;
    }

    public void paint(ExtGraphics g) {
        //erase margins
        Rectangle rect = getTextobjHolder().getBounds();
        drawBkground(g, norBkground, 1, y, x + 1, height);
        drawBkground(g, norBkground, x + width, y, rect.width - 2 - x - width, height);
        super.paint(g);
    }

    /**
     * Rejects points below the line, clamps x into the line's span, then offers the point to each
     * TabHolder left to right, and the first that accepts wins. caret.holderPos starts at 0, and
     * when no child accepts, the caret is reset.
     */
    public boolean moveCaretToPoint(int x, int y, Caret caret) {
        Rectangle rect = getBounds();
        if (y > rect.y + rect.height)
            return false;

        if (x < rect.x)
            x = rect.x;
        if (x > rect.x + rect.width)
            x = rect.x + rect.width - 1;

        Holder holder = (Holder)children.getHead();
        caret.holderPos = 0;
        while (holder != null) {
            if (holder.moveCaretToPoint(x, y, caret))
                return true;

            holder = (Holder)holder.getNext();
        }

        caret.reset();
        return false;
    }

    /**
     * Justifies the line: its width grows by delta, and the extra is shared among the TabHolders
     * in proportion to their chars (modOrSpace true) or their separators. Each TabHolder is
     * shifted right by what the ones before it received.
     */
    public void setExpand(boolean modOrSpace, int delta) {
        this.width += delta;	//update the clipping rectangle
        pending = false;
        int spaceDelta = 0;
        TabHolder chrTabHolder;
        Enumeration en = children.list.elements();
        int numberofSpaces = 0;
        if (modOrSpace) {
            // The quotient goes to every counted unit and the remainder is kept in numberofSpaces;
            // char mode divides by getNumberofChars, so it expects the line to hold at least one
            // char.
            spaceDelta = delta / getNumberofChars();
            numberofSpaces = delta % getNumberofChars();
        } else {
            // With no separators both values stay 0, which avoids dividing by zero.
            if (getNumberofSeparator() > 0) {
                spaceDelta = delta / getNumberofSeparator();
                numberofSpaces = delta % getNumberofSeparator();
            }
        }
        int deltaSum = 0;
        int idx = 0;
        while (en.hasMoreElements()) {
            chrTabHolder = (TabHolder)en.nextElement();
            idx++;
            int theDelta;
            if (modOrSpace)
                theDelta = spaceDelta * chrTabHolder.getNumberofChars();
            else
                theDelta = spaceDelta * chrTabHolder.getNumberofSeparator();

            // A TabHolder without separators takes the whole remainder.
            if (chrTabHolder.getNumberofSeparator() == 0) {
                theDelta += numberofSpaces;
                numberofSpaces = 0;
            }
            // Whichever branch runs, the rest of the remainder is assigned to this TabHolder
            // before the next one. Example: delta 7 over 3 separators split 2 and 1 gives
            // spaceDelta 2 and remainder 1; the first gets 2*2+1 = 5, the second 2, and the second
            // moves right by 5.
            if (numberofSpaces > 0) {
                int perSeperator = 1;
                if (numberofSpaces > getNumberofSeparator())
                    perSeperator = numberofSpaces / getNumberofSeparator();
                if (chrTabHolder.getNumberofSeparator() <= numberofSpaces) {
                    theDelta = theDelta + chrTabHolder.getNumberofSeparator() * perSeperator;
                    numberofSpaces -= chrTabHolder.getNumberofSeparator() * perSeperator;
                }
                else {
                    theDelta = theDelta + numberofSpaces;
                    numberofSpaces = 0;
                }
                if (numberofSpaces != 0) {
                    theDelta += numberofSpaces;
                    numberofSpaces = 0;
                }
            }
            chrTabHolder.setExpand(modOrSpace, theDelta);
            chrTabHolder.x += deltaSum;
            deltaSum += theDelta;
        }
    }

    /**
     * Only ASCII '0' to '9' count; used by decimal tab alignment.
     */
    private boolean isDigit(char c) {
        if (c >= '0' && c <= '9')
            return true;
        else
            return false;
    }

    /**
     * Returns the total number of separators in the tab holders of this line.
     */
    public int getNumberofSeparator() {
        TabHolder chrTabHolder;
        Enumeration en = children.list.elements();
        int count = 0;
        while (en.hasMoreElements()) {
            chrTabHolder = (TabHolder)en.nextElement();
            count += chrTabHolder.getNumberofSeparator();
        }
        return count;
    }

    /**
     * Relies on the parent chain ParaHolder, PageHolder, TextobjHolder; the line counts as visible
     * only when its whole height, shifted by the view's scrollY, lies inside validRect.
     */
    public boolean isVisible() {
        TextobjHolder view =
            (TextobjHolder)(((PageHolder)((ParaHolder)getParent()).getParent()).getParent());
        Rectangle rect = view.validRect();
        if (this.y - view.scrollY < rect.y)
            return false;
        if (this.y + this.height - view.scrollY > rect.y + rect.height)
            return false;
        return true;
    }

    /**
     * Rebuilds the children from startPoint. The flags of each pass decide whether the line ends,
     * and a trailing tab char opens a tab that the next pass closes by moving the following run to
     * the stop.
     */
    public void doLayout() {
        removeAll();
        // A line without width cannot hold anything, so layout fails and the caller sees layoutOk
        // false.
        if (this.width <= 0) {
            layoutOk = false;
            return;
        }
        widthCached = false;
        pendingTab = null;
        Obj tmpObj;
        Obj obj = startPoint.getPar();
        // The document properties sit two owners above the paragraph object; its deftab and margl
        // values are in twips.
        Obj docPropHolder = obj.getOwner().getOwner();
        if(docPropHolder.hasValue("docfmt.deftab")) {
            defaultTabWidth = twipToScreen(docPropHolder.getIntValue("docfmt.deftab"));
        } else{
            defaultTabWidth = twipToScreen(720);
        }
        int leftMargin = twipToScreen(docPropHolder.getIntValue("docfmt.margl"));

        tabDefs = ((ObjVect)obj.getObjValue("parfmt.tabdefs")).getSubObjs();
        // Reset the tab state so nothing carries over from an earlier layout.
        tabPos = -1;
        tabStyle = 1;
        tabLead = 0;
        tabAlign = 0;

        tmpObj = startPoint.getObj();

        int tmpObjPos = startPoint.getObjPos();
        int taskFlags = 0;
  		int tx = x;
        int ty = y;
        int tWidth = width;
        // Starts at 0 and becomes the height of the last overflowing run; TabHolders created after
        // that get this height.
        int theHeight = 0;
        tabIndex = 0;
        boolean hasOpenTab = false;
        flags = 0;
        TabHolder task;

        PageHolder pageHolder = (PageHolder)getParent().getParent();
    	while (true) {
    	    // No object left means the content ran out; flag 3 ends the line.
    	    if (tmpObj == null) {
        	    flags = 3;
    	        break;
    	    }
            task = new TabHolder();
            task.setParent(this);
            task.setBounds(tx, ty, tWidth, theHeight);
    	    task.start = new CharPoint(tmpObj, tmpObjPos, (TextobjHolder)getParent().getParent().getParent());
    	    task.baseAscent = lastFlag;
            task.sharedChrs = frameBuf;
            task.mtrcTmpl = mtrcTmpl;
            task.norBkground = norBkground;
            task.setHighPercision(isHighPercision);

    	    task.doLayout();

    	    // Only a successful run is added and advances tx, tWidth and the resume point; its
    	    // flags are read either way.
    	    if (task.layoutOk) {
    	        add(task);
    	        tx += task.width;
    	        tWidth -= task.width;
    	        tmpObj = task.end.getObj();
    	        tmpObjPos = task.end.getObjPos();
    	    }

    	    // An overflowed run sets the line height and baseline. If it is taller than this line,
    	    // flag 7 empties the line. Otherwise every child up to the nearest intersecting
    	    // frame's x (or the current x when none intersects), and each of its TextHolders,
    	    // takes the new height and baseline so the row stays aligned.
    	    if (task.overflowed) {
    	        theHeight = task.height;
                lastFlag = task.baseAscent;

                if (theHeight > this.height) {	//content is taller than the line
        	        flags = 7;
        	        this.removeAll();
        	        break;
        	    }
                Holder intersectFrame = getIntersectFrame(this.x, this.y, tx, theHeight, frameBuf);
                int maxWidth = (intersectFrame == null)? tx : intersectFrame.x;
        	    Object spaceHolder = null;
	            for (int i = 0; i < children.size(); ++i) {
	                TabHolder tabHolder = (TabHolder)children.objAt(i);
	                if (tabHolder.x > maxWidth)
	                    break;

	                tabHolder.height = theHeight;
	                tabHolder.baseAscent = lastFlag;
	                for (int j = 0; j < tabHolder.children.size(); ++j) {
	                    TextHolder holder = (TextHolder)tabHolder.children.objAt(j);
	                    holder.setHeightAndBaseline(theHeight, lastFlag);
	                }
	            }
	        }

            taskFlags = task.flags;
            switch (taskFlags) {

    	    // Flags 4 and 5 break the line inside the content. A tail holding a special holder
    	    // wraps its trailing chars and returns the freed width. Otherwise a tail that is not
    	    // the first child is removed whole, and layout resumes from the end of the one before;
    	    // the head child is kept.
    	    case 4:
    	    case 5:
                TabHolder lastTabHolder = (TabHolder)this.getTail();
                if (lastTabHolder != null) {
                    if (lastTabHolder.lastSpecialHolder != null) {
                        int oldWidth = lastTabHolder.width;
                        lastTabHolder.wrapTrailingChars();
                        tWidth += (oldWidth - lastTabHolder.width);

                        tmpObj = lastTabHolder.end.getObj();
                        tmpObjPos = lastTabHolder.end.getObjPos();
                    } else {
                        if (!lastTabHolder.isHead()) {
                            tWidth += lastTabHolder.width;
                            this.remove(lastTabHolder);

                            lastTabHolder = (TabHolder)this.getTail();
                            tmpObj = lastTabHolder.end.getObj();
                            tmpObjPos = lastTabHolder.end.getObjPos();
                            hasOpenTab = false;
                        }
                    }
    	        } else {
    	            hasOpenTab = false;
    	        }
    	        break;
    	    }

    	    // A tab opened by the previous pass is closed here, now that the width of the run
    	    // after it is known.
    	    if (hasOpenTab && leaderHolder.getTail() != null) {
    	        ChrTabHolder chrTabHolder = (ChrTabHolder)leaderHolder.getTail();
    	        // Left end of the tab char's span; the stop is never placed before it.
    	        int charTabSpanX = leaderHolder.x + leaderHolder.width - chrTabHolder.width;

    	        switch (tabStyle) {
                case 1:
                case 2:
                    switch (tabAlign) {
                    case 0:	//left
                        break;
                    // Right alignment makes the run end at the stop; center puts its middle there.
                    case 1:	//right
                        tabPos -= task.width;
                        break;
                    case 2:	//center
                        tabPos -= task.width/2;
                        break;
                    case 3:	//decimal
                        // Decimal alignment subtracts the width of the part before the decimal
                        // mark: chars up to the first digit or '.', then digits, and commas
                        // followed by a digit. Example: for "$1,234.50" the scan stops at '.' with
                        // i = 6, so the width of "$1,234" is taken off and the '.' lands on the
                        // stop.
                        if (task.getHead() instanceof CharsHolder) {
                            TextHolder spaceHolder = (CharsHolder)task.getHead();
                            Obj charsObj = (Obj)((DLLBufable)spaceHolder.chr).getHead();
                            char[] chars = charsObj.getCharsValue("chars").getMainBuf();

                            int headPos = spaceHolder.chrSize;
                            char[] tws = new char[headPos];

                            System.arraycopy(chars, 0, tws, 0, headPos);

                            int i = 0;
                            while (i < tws.length) {
                                if (isDigit(tws[i]) || tws[i] == '.')
                                    break;
                                else i++;
                            }
                            while (i < tws.length) {
                                if (isDigit(tws[i]))
                                    i++;
                                else if (tws[i] == ',' && i + 1 < tws.length && isDigit(tws[i+1]))
                                    i++;
                                else break;
                            }
                            tabPos -= spaceHolder.metrics.charsWidth(tws, 0, i);
                        }
                        break;
                    // Only alignments 0 to 3 are handled; any other value throws.
                    default:
                        throw new RuntimeException();
                    }
                    if (tabPos < charTabSpanX)
                        tabPos = charTabSpanX;

                    // Two pixels short of the page's right edge is the farthest a stop may go.
                    int maxTabPos = pageHolder.x + pageHolder.width - 2;	//don't touch right margin
                    if (tabPos > maxTabPos)
                        tabPos = maxTabPos;

                    task.moveTo(tabPos, task.y);

                    // The tab char is resized to end at the stop (inclusive, hence the + 1), and
                    // the leader run's width changes by the same amount.
                    leaderHolder.width -= chrTabHolder.width;

                    chrTabHolder.width = tabPos - (leaderHolder.x + leaderHolder.width) + 1; //close tab
                    leaderHolder.width += chrTabHolder.width;
                    chrTabHolder.leaderType = tabLead;

                    // Layout continues right after the moved run.
                    tx = task.x + task.width;
                    tWidth = this.width - tx;
                    break;
                // Only tab styles 1 and 2 are handled; any other value throws.
                default:
                    throw new RuntimeException();
                }
            }

            // Flag 5 records the child's lastHolder and falls through; flags 2 to 5 become the
            // line's flags and end the loop after this pass.
            switch (task.flags) {
            case 5:
                nextHolder = task.lastHolder;
            case 2:
            case 3:
            case 4:
            	flags = task.flags;
                break;
            }

	        // A run that ends in a tab char opens a tab: its stop is found now, and the next pass
	        // aligns the following run to it.
	        if (flags == 0
	        		&& task.getTail() != null
	        		&& task.getTail() instanceof ChrTabHolder) {
	            hasOpenTab = true;
	            leaderHolder = task;

				tabPos = -1;
	            //calculate where the tab stop is
	            int tabStartPos = task.x + task.width;
	            tabLead = 0;

		        findTabStop:
		        if (tabDefs != null) {
		            Obj tabObj;
	        		// Stops are read in order from tabIndex, skipping those at or before the run's
	        		// end; running out gives -1 and falls back to default spacing. A stop's
	        		// position is twipToScreen of its getFlagValue("tabstyle") plus the left
	        		// margin.
	        		do {
	        		    if (tabIndex == tabDefs.size()) {
	        		        tabPos = -1;
	        		        break findTabStop;
	        		    }
		        		tabObj = (Obj)tabDefs.objAt(tabIndex++);
						tabPos = twipToScreen(tabObj.getFlagValue("tabstyle")) + leftMargin;
		        	} while (tabPos <= tabStartPos);
					tabStyle = tabObj.getIntValue("tabstyle");
					tabAlign = 0;
		        	if (tabObj.hasValue("tabkind"))
	        			tabAlign = tabObj.getIntValue("tabkind");
					if (tabObj.hasValue("tablead"))
			        	tabLead = tabObj.getIntValue("tablead");
					((ChrTabHolder)task.getTail()).leaderType = tabLead;
		        }
			    if (tabPos == -1) {
			        //no defined tab stop left, use the next default one
        			tabStyle = 1;
        			tabAlign = 0;
			        // Next multiple of defaultTabWidth after the run's end, offset by the left
			        // margin and capped at the line's right edge. Example: width 50, run end 120,
			        // margin 10: 120/50 + 1 = 3, so the stop is 160.
			        tabPos = (task.x + task.width)/defaultTabWidth + 1;
			        tabPos = defaultTabWidth * tabPos + leftMargin;
			        if (tabPos > (this.x + this.width))
	    		        tabPos = this.x + this.width;
			    }

			    // The tab char spans from the run's end to the stop, and the run grows by the same
			    // amount.
			    Holder chrTabHolder = (Holder)task.getTail();
			    chrTabHolder.width = tabPos - tabStartPos;
			    task.width += chrTabHolder.width;	//set the width of the tab holder 1st

				// The width offered to the next run depends on alignment. Left and decimal get the
				// room right of the stop, and right gets the line width less tabStartPos. Center
				// gets twice the room right of the stop when that is less than the gap before the
				// stop.
				switch(tabAlign) {
				case 0:	//left
            	case 3:	//decimal
            		tWidth = this.width - (tabPos - this.x);
            		break;
            	case 1:	//right
            		tWidth =  this.width - tabStartPos;
            		break;
            	case 2:	//center
            		int rPart = this.width - (tabPos - this.x);
            		if (rPart < (tabPos - tabStartPos)) {
	            		tWidth = rPart * 2;
            		}
            		else {
	            		tWidth = this.width - tabStartPos;
            		}
                    break;
                }
	        } else {
		        hasOpenTab = false;
		        leaderHolder = null;
		    }
			if(flags != 0)
			    break;
    	}	//end of while

        // endPoint is not equivalent to task.end because the trailing spaces are cut
        this.endPoint = new CharPoint(tmpObj, tmpObjPos, (TextobjHolder)getParent().getParent().getParent());
        // The line counts as laid out only if at least one run was kept.
        this.layoutOk = this.hasChildren();

        // The line shrinks to end at its last run. The page takes this line's first object as its
        // start if it has none yet. Its end moves to this line while the line's bottom is above
        // the bottom of the page's content area.
        if (this.layoutOk) {
            task = (TabHolder)this.getTail();
            this.width = task.x + task.width - this.x;	//adjust the width of the rectangle
            this.height = theHeight;
            pageHolder = getPageHolder();
            if (pageHolder.startPoint == null)
                pageHolder.startPoint = new CharPoint(startPoint.getObj(), 0, (TextobjHolder)getParent().getParent().getParent());
            if (y + height < pageHolder.contentRect.y + pageHolder.contentRect.height)
        		pageHolder.endPoint = new CharPoint(((TabHolder)this.getTail()).end.getObj(), tmpObjPos, (TextobjHolder)getParent().getParent().getParent());
        }
    }

    /**
     * Returns the total number of characters in the tab holders of this line.
     */
    public int getNumberofChars() {
        int count = 0;
        TabHolder chrTabHolder;
        Enumeration en = children.list.elements();
        while (en.hasMoreElements()) {
            chrTabHolder = (TabHolder)en.nextElement();
	        count += chrTabHolder.getNumberofChars();
        }
        return count;
    }

}
