package jet.textobj;

import jet.util.ObjBuf;

/** Text holder */
abstract  public class TextHolder extends Holder
{
    /** The text obj */
    public Obj chr;

    /** The start position */
    public int startPos;

    /** The length */
    public int chrSize;
    
	/** marked (selected) start position and length */
    int markStart, markLength;
    // set while part of the holder is in the selection (markStart, markLength)
    boolean marked;

    /** For chr obj, this is the metrics */
    ChrMtrc metrics = null;

    /** Sub holders */
    DLLBuf subHolders = null;

    /** Bound holder */
	Holder boundHolder = null ;

    /** baseline height, relative to the top of the holder */
    int baseline = 0;

    /** Underline width */
	int underlineWidth = 0;

    int pendingWidth = 0;
    
    /** Sets holder height and baseline */
    void setHeightAndBaseline(int height, int baseline)
    {
        this.height = height;
        this.baseline = baseline;
    }

    /** For chr obj, returns chr size */
    public final int getChrSize()
    {
        return chrSize;
    }


    /** Places the caret within this holder. */
    abstract void locateCaret(Caret caret);

    /** Paints the holder; the range is not used */
    public void paintBetween(int x, int y, ExtGraphics g)
    {
        paint(g);
    }

    /**
     * Strike line width is fontsize/25 rounded up, e.g. fontsize 12 gives 36/25 = 1, fontsize 50
     * gives 74/25 = 2.
     */
    public int getStrikelineWidth() { return (metrics.fontsize+24)/25; } // 0.04
		
    public int getBaseline() { return baseline; }

    /**
     * Same offset as getSelfStrikeline plus the holder's y; for fontsize 12 the last term is 36/50
     * = 0.
     */
    public int getStrikeline() { return y + baseline + metrics.maxDescent - metrics.height/2 - (metrics.fontsize+24)/50; } // 0.02

    /**
     * Expects this holder to sit three parents below its paragraph holder, under a tab holder and
     * a line holder; linePos counts the chrSize of every holder before this one in its line.
     */
    public boolean moveCaretToPoint(int x, int y, Caret caret)		
    {
    	if ( ! getBounds().contains( x, y ) ) return false;	// not in this holder -> no action
        ParaHolder p = (ParaHolder) getParent().getParent().getParent();     
        caret.paraIndex = p.getParent().indexOf(p);
        LineHolder l = (LineHolder) p.getHead();
        caret.lineIndex = 0;
        boolean found = false;
        while (l != null) {
            caret.holderPos = 0;
            TabHolder t = (TabHolder) l.getHead();
            // Once this holder is found, the remaining tab holders of the line are skipped.
            while (!found && t != null) {
                TextHolder c = (TextHolder) t.getHead();
                while(c != null) {
                    if( c == this ) {
                        found = true;
                        // The caret is first put after this holder's first position; a click in
                        // the left half moves it back one.
                        caret.holderPos++;
                        caret.update();
                        break;
                    }
                    caret.holderPos += c.chrSize;
                    c = (TextHolder) c.getNext();
                }
                t = (TabHolder) t.getNext();        
            }
            if( found ) break;
            caret.lineIndex += 1;
            l = (LineHolder) l.getNext();     
        }
        // This holder must be reachable from its own paragraph; otherwise the click fails with a
        // RuntimeException.
        if( !found ) throw new RuntimeException(getClass().getName()+" not found");
        if ( x < this.x + width/2 ) caret.moveBackward() ;
        locateCaret( caret );
        return true;
    }


    /** Paints the holder; does nothing by default */
	public void paint(ExtGraphics g)
	{  }

	/** For chr obj, returns chr end position */
	public final int getEndPos() {
		return startPos + chrSize;
	}
	
	/** Returns marked end position */
	public final int getMarkEndPos() {
		// Inclusive end: markStart 5 with markLength 3 gives 7; a length of 0 gives markStart - 1.
		return markStart + markLength -1 ;
	}

	public String toString() { return super.toString() + ", Loc:"+chr+",{"+startPos+","+chrSize+"}"; }

	/** Returns underline width */
	public int getUnderlineWidth() { return underlineWidth; }
	
    public final int getStartPos()     { return startPos; }

	/** Returns the index of the tab stop the tab after the given obj reaches, or -1 */
	static int findTabIndex (Obj tab, TextobjHolder docHolder) {

		int[]		tabstop;
		int			tabIndex;
		Crack		bp;
		TextHolder	holder;
		TextHolder	end;
		int			margin;
		Obj			paraObj;

		paraObj = tab.getOwner ();
		margin = paraObj.getOwner ().getOwner ().getIntValue ("docfmt.margl");
		ObjBuf subObjs = ((ObjVect) paraObj.getObjValue ("parfmt.tabdefs")).getSubObjs ();
		tabstop = new int[subObjs.size ()];
		for (int i =  0; i < subObjs.size (); i++) {
			// Tab stop positions are (tabstyle flag + left document margin) / Holder.defaultSize,
			// compared later with holder x.
			tabstop[i] = (((Obj) subObjs.objAt (i)).getFlagValue ("tabstyle") + margin) / Holder.defaultSize;
		}

		bp = new Crack (docHolder);

		// A tab object is located at offset 0, any other object at its last character.
		if (Obj.isTab (tab))
			bp.moveToObj (tab, 0);
		else
			bp.moveToObj (tab, tab.getTextSize () - 1);
		end = (TextHolder) ((TabHolder) bp.getLine ().getTail ()).getTail ();
		holder = bp.getRightHolder ();
		// get object of right,
		tabIndex = 0;
		// Walks the leaves to the right up to the last leaf of the line; the first ChrTabHolder
		// decides the result, and -1 means none was found before the line ends.
		while (holder != null) {
			if (holder instanceof ChrTabHolder) {
				while (tabIndex < tabstop.length) {
					// Returns the first tab stop lying right of the tab holder, or -1 once all
					// stops are passed.
					if (holder.x < tabstop[tabIndex]) {
						// find the tab by now
						return tabIndex;
					}
					tabIndex++;
				}
				return -1;
			}
			if (holder == end) {
				break;
			}
			holder = holder.nextLeaf ();
		}
		return -1;
	}

	/**
	 * Next sibling if there is one; otherwise climbs to the first ancestor with a next sibling and
	 * descends by heads to its first leaf. Returns null at the end of the tree.
	 */
	TextHolder nextLeaf () {
		Holder tmp = (Holder) this;
		Holder up;

		if (tmp.getNext () != null) {
			return (TextHolder) tmp.getNext ();
		} else {
			while (true) {
				up = tmp.getParent ();
				if (up == null) {
					return null;
				}
				if (up.getNext () != null) {
					break;
				}
				tmp = up;
			}
			up = (Holder) up.getNext ();
			while (up.getHead () != null) {
				up = (Holder) up.getHead ();
			}
			return (TextHolder) up;
		}		// end of else
	}

	public int getSelfStrikeline() {
		return baseline + metrics.maxDescent - metrics.height / 2 - (metrics.fontsize + 24) / 50;
		}

	/**
	 * Mirror of nextLeaf: previous sibling, or the last leaf of the nearest earlier ancestor
	 * branch; null at the start of the tree.
	 */
	TextHolder prevLeaf () {
		Holder tmp = (Holder) this;
		Holder up;

		if (!tmp.isHead()) {
			return (TextHolder) tmp.getPrev ();
		} else {
			while (true) {
				up = tmp.getParent ();
				if (up == null) {
					return null;
				}
				if (up.getPrev () != null) {
					break;
				}
				tmp = up;
			}
			up = (Holder) up.getPrev ();
			while (up.getTail () != null) {
				up = (Holder) up.getTail ();
			}
			return (TextHolder) up;
		}		// end of else
	}
	
    /**
     * Only the plain space character counts; tabs and other whitespace do not.
     */
    final boolean isSpace(char c) {
        switch(c) {
        case ' ':
            return true;
        default:
            return false;
        }
    }
}
