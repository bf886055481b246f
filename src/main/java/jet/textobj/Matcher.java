/*
 * Finds and replaces a pattern in a TextobjHolder by sliding a fixed-width window of chars fetched
 * one at a time through a CharPoint. find and replaceAll set the pattern; searchNext lower-cases
 * it unless matchCase, reverses it for backward search and rebuilds the shift tables. runSearch
 * then calls scan until a match is selected or the search gives up. advanceCursor derives
 * curPoint, nextPoint and matchPoint from the selection or the caret, and matchPoint marks where a
 * wrapped-around scan has come full circle. resetMatcher must supply the holder, selection and
 * caret before any search.
 */
package jet.textobj;

import guitools.toolkit.JDebug;

/**
 * Find and replace in a text object. Matching uses the Boyer-Moore method: a window as wide
 * as the pattern is filled with characters fetched from the document and compared from its end;
 * on a mismatch the window is shifted by the larger of the good-suffix and last-occurrence distances.
 */
public class Matcher {
    //find parameters
    private boolean wholeWord = false;
    private boolean matchCase = false;
    private boolean backward = false;
    private boolean inSelection = false;
    private String	pattern = "";

    private String	spare = "";

    private CharPoint curPoint;	//the current scan position
    private CharPoint leftPoint;	//one end of the found range
    private CharPoint leftCursor;	//the other end of the found range
    private CharPoint nextPoint;	//the starting point of the search
    private CharPoint matchPoint;	//the stopper for a selection range

    private CharSelection selection;

    private Caret caret;

    private TextobjHolder holder;
    //end of find parameters

    private boolean found = false;	//the latest action is find

    /**
     * Result of the last advance or retreat; false once the scan wrapped to the other end of the
     * text.
     */
    private boolean moreAvailable = true;
    /**
     * Pattern and window chars below charSet.getSize() index lastOccurrence directly; other
     * chars have no entry and shift the window by one.
     */
    private CharSet charSet = new AsciiCharSet();
    /**
     * For each char, its last 1-based position in the pattern, or 0 when the char does not occur.
     */
    private int[] lastOccurrence;
    /**
     * Good-suffix shift for a mismatch at each pattern index.
     */
    private int[] skipTable;
    /**
     * Compared by reference in updatePattern, so the tables are rebuilt whenever pattern is a
     * different String object.
     */
    private String lastPattern = "";

    private int[] window;	//the sliding window, as long as the pattern

    /**
     * Index of the oldest char in the circular window, so window[(windowPos + j) % length] is the
     * j-th char of the current text.
     */
    private int windowPos;

    /**
     * Turns curPoint, the last char fetched, into the two ends of the match. Forward, leftCursor
     * is just after curPoint and leftPoint is pattern-length chars before it. Backward, the text
     * was read in reverse, so leftCursor is curPoint and leftPoint lies pattern-length chars after
     * it.
     */
    private void positionLeft() {
        if (backward) {
            leftPoint = curPoint;

            int len = pattern.length();
			leftCursor = leftPoint;
            for (int i = 0; i < len; i++)
                leftPoint = leftPoint.getNextCharPoint();
        } else {
            leftCursor = curPoint.getNextCharPoint();
            int len = pattern.length();
            leftPoint = leftCursor;
            for (int i = 0; i < len; i++)
                leftPoint = leftPoint.getPrevCharPoint();
        }
    }

    private void advanceCursor() {
        curPoint = selectPoint();
        inSelection = selection.hasRange();
    }

    /**
     * With a selection, the scan runs from just inside its start, and just inside its end becomes
     * matchPoint. Without one, it starts beside the caret, and matchPoint is pattern-length chars
     * further in the search direction, where a wrapped-around scan stops.
     */
    private CharPoint selectPoint() {
        if (selection.hasRange()) {
            nextPoint = selection.start.getRightCharPointSafe();
            matchPoint = selection.end.getLeftCharPointSafe();
        } else {
            nextPoint = stepPoint();
            matchPoint = advancePoint();
        }
        return nextPoint;
    }

    private CharPoint stepPoint() {
        if (backward)
            return caret.getRightCharPointSafe();
        else {
            // At the page head the forward scan starts from the last char point.
            if (caret.isPageHead()) {
                return holder.getLastCharPoint();
            }
            return caret.getLeftCharPointSafe();
        }
    }

    /**
     * Clears any selection first, then repeats scan while it returns 0; only 1 counts as found.
     */
    private boolean runSearch() {
        int scanRet = 0;
        if (selection.hasRange())
        	holder.clearSelection();

        while ((scanRet = scan()) == 0)
        	;
        if (scanRet != 1)
            return false;

        return true;
    }

    public void resetMatcher(TextobjHolder holder, CharSelection selection,
                                                Caret caret) {
        this.holder = holder;
        this.selection = selection;
        this.caret = caret;
    }

    /**
     * An empty pattern keeps the old tables; scan refuses it anyway.
     */
    private void updatePattern() {
        if (pattern.length() < 1)
            return;

        if (pattern == lastPattern)
            return;

        lastPattern = pattern;
        buildLastOccurrence();
        buildSkipTable();
    }

    /**
     * Returns 1 after selecting a match, 0 when a fetch returned -2 and the window must be
     * refilled, and -1 when the text ran out or the scan reached matchPoint.
     */
    private int scan() {
        int i;
        int j;
        int skipDistance;
        int pLength = pattern.length();

        int u = 0;
        int startPos = 0;	//starting index of char
        int startIdx = 0;	//starting index of window
        int ch;
        boolean found = false;

        if (pLength < 1)
            return -1;

        window = new int[pLength];	//init window
        char pa[] = pattern.toCharArray();

        windowPos = 0;	//step 1: fill the window
        for (i = 0; i < pLength; i++) {
            ch = fetchChar();
            if (ch == -1)
                return -1;
            else if (ch == -2)
                return 0;

            window[windowPos] = ch;
            windowPos = (windowPos + 1)%window.length;
        }

        while (!found) {
            j = pLength - 1;

             // Compares from the window's end leftward, stopping at startIdx instead of 0 after a
             // good-suffix shift.
             while (j >= startIdx && pa[j] == (char)window[(windowPos + j)%window.length]) {
                j--;
            }
            int delta;
            if (j < startIdx) {
                positionLeft();

                if (wholeWord) {
                    if (wordBoundary()) {
                        markFound(pattern, curPoint.getObj(), startPos);
                        found = true;
                        return 1;
                    }
                    else {
                        // Not a whole word: the window shifts by one char, through the
                        // last-occurrence shift below.
                        skipDistance = 0;
                        delta = 1;
                    }
                } else {
                    markFound(pattern, curPoint.getObj(), startPos);
                    found = true;
                    return 1;
                }
            } else {
                // On a mismatch at j, both shifts are computed and the larger is used. Example:
                // pattern "abc" over window "abd" gives j = 2 and skipTable[2] = 1; 'd' is absent,
                // so delta = 3 - 0 = 3 and the window moves by 3. Chars outside the table give
                // delta 1.
                skipDistance = skipTable[j];
                int c = window[(windowPos + j)%window.length];
                delta = j + 1 - (c < lastOccurrence.length ? lastOccurrence[c] : j);
            }
            if (skipDistance >= delta) {	//compare skipTable with lastoccurance
                startIdx = skipDistance - 1;
                startPos += skipDistance;

                for (i = 0; i < skipDistance; i++) {
                    ch = fetchChar();
                    // Each new char is checked against matchPoint first; reaching it ends the scan
                    // with -1 even when the char itself was valid.
                    if (advanceIfMatch())
                        return -1;
                    if (ch == -1)
                        return -1;
                    else if (ch == -2)
                        return 0;

                    window[windowPos] = ch;
                    windowPos = (windowPos + 1)%window.length;
                }
            } else {	//shift startPos using the lastoccurance table
                startPos += delta;
                startIdx = 0;
                for (i = 0; i < delta; i++) {
                    ch = fetchChar();
                    if (advanceIfMatch())
                        return -1;

                    if (ch == -1)
                        return -1;
                    else if (ch == -2)
                        return 0;

                    window[windowPos] = ch;
                    windowPos = (windowPos + 1)%window.length;
                }
            }
        }

        return -1;
    }

    /**
     * Without matchCase, window chars are lower-cased to compare with the lower-cased pattern.
     */
    private int foldCase(int ch) {
        if (matchCase)
            return ch;
        else
            return Character.toLowerCase((char)ch);
    }

    /**
     * Acts only on a selected range, such as the last match: it is cut, the target is inserted
     * unless empty, and the cursor is derived again from the new state.
     */
    public void replace(String target) {
        if (selection.hasRange()) {
        	holder.cutSelection(true);

            if (target.length() > 0)
            	holder.insertStringAtCaret(target);
            advanceCursor();
        }
    }

    /**
     * Reaching matchPoint inside a selection derives the cursor again; running off the end wraps
     * to the first char.
     */
    private int fetchForward() {
        if (selection.hasRange() && curPoint.equals(matchPoint)) {
            advanceCursor();
            return curPoint.getCurCharUnit();
        }

        moreAvailable = curPoint.advance();
        if (!moreAvailable) {
        	curPoint = holder.getFirstCharPoint();
            return curPoint.getCurCharUnit();
        }

        return curPoint.getCurCharUnit();
    }

    /**
     * Moves point up to pattern-length chars ahead. Within a selection it stops on matchPoint, or
     * at the end of the text wraps to the first char; outside one it stops at the last char.
     */
    private CharPoint stepForward(CharPoint point) {
        int i;
        int len = pattern.length();

        if (inSelection) {
            for (i = 0; i < len; i++) {
                if (point.getNextCharPoint() == null) {
                	point = holder.getFirstCharPoint();
                	return point;
                } else
                    point = point.getNextCharPoint();

                if (point.equals(matchPoint))
                    return point;
            }
        } else {
            for (i = 0; i < len; i++) {
                if (point.getNextCharPoint() == null) {
                    point = holder.getLastCharPoint();
                    break;
                } else
                    point = point.getNextCharPoint();
            }
        }

        return point;
    }

    /**
     * A word starts at holder position 0 of the left crack or after a char that is not a letter or
     * digit.
     */
    private boolean startsWord(CharPoint curPos) {
        if (curPos.getLeftCrack().holderPos == 0)
        	return true;
        else {
        	int c = curPos.getPrevCharPoint().getCurCharUnit();
            return !Character.isLetterOrDigit((char)c);
        }
    }

    /**
     * Reaching matchPoint means the scan is back where it began. It beeps if nothing was found
     * since found was last cleared, then clears found and restarts the cursor. The caller then
     * ends the scan.
     */
    private boolean advanceIfMatch() {
        if (curPoint.equals(matchPoint)) {
        	if (!found) {
        		TextobjHolder.beep();
        	}

        	found = false;
                advanceCursor();
                return true;
        }
        return false;
    }

    /**
     * Mirror of stepForward: within a selection it stops on nextPoint or wraps to the last char,
     * and outside one it stops at the first char.
     */
    private CharPoint stepBack(CharPoint point) {
        int i;
        int len = pattern.length();

        if (inSelection) {
            // compute the left sentinel point
            for (i = 0; i < len; i++) {
                if (point.getPrevCharPoint() == null) {
                    point = holder.getLastCharPoint();
                    return point;
                } else
                    point = point.getPrevCharPoint();

                if (point.equals(nextPoint))
                    return point;
            }
        } else {
            for (i = 0; i < len; i++) {
                if (point.getPrevCharPoint() == null) {
                    point = holder.getFirstCharPoint();
                    break;
                } else
                    point = point.getPrevCharPoint();
            }
        }

        return point;
    }

    /**
     * Sets found so advanceIfMatch will not beep, and selects from leftPoint to leftCursor.
     */
    private void markFound(String sText, Obj anchor, int startPos) {
    	found = true;
    	holder.selectRange(leftPoint, leftCursor, true);
    }

    private String reverse(String str) {
        char[] buf = str.toCharArray();
        int i = 0;
        int j = str.length() - 1;

        while (i < j) {
            char tmp = buf[i];
            buf[i] = buf[j];
            buf[j] = tmp;
            ++i;
            --j;
        }

        return new String(buf);
    }

    /**
     * Prefix function: table[j] is the length of the longest proper prefix of target that also
     * ends at j. Example: "abab" gives 0, 0, 1, 2.
     */
    private int[] failureTable(String target) {
        int k;
        int[] table = new int[target.length()];

        table[0] = 0;
        for (int j = 1; j < table.length; ++j) {
            k = table[j - 1];
            while ((k > 0) && (target.charAt(k) != target.charAt(j)))
                k = table[k - 1];    // move back in the string
            if (target.charAt(k) == target.charAt(j))
                ++k;
            table[j] = k;
        }

        return table;
    }

    /**
     * Every entry starts at the pattern's length less its longest border; the failure table of the
     * reversed pattern then lowers entries where a suffix recurs. Example: "abc" gives 3, 3, 1.
     */
    private void buildSkipTable() {
        int patLength = pattern.length();
        skipTable = new int[patLength];

        int[] l0 = failureTable(pattern);
        int[] l1 = failureTable(reverse(pattern));

        for (int i = 0; i < patLength; i++)
            skipTable[i] = patLength - l0[patLength - 1];

        for (int i = 0; i < patLength; i++) {
            int n = patLength - 1 - l1[i];
            if (skipTable[n] > i - l1[i] + 1)
                skipTable[n] = i - l1[i] + 1;
        }
    }

    /**
     * Uses the wholeWord, matchCase and backward flags left by the last find. Painting stays
     * locked until the loop ends, so replacements are not redrawn one by one.
     */
    public void replaceAll(String sFindWhat, String sReplaceWith) {

        advanceCursor();

        holder.setLockPaint(true);
        if (sFindWhat.length() < 1) {
            holder.setLockPaint(false);
            return;
        }

        pattern = sFindWhat;

        // searchNext lowers and, backward, reverses pattern in place, so each round starts again
        // from the find string.
        while (searchNext()) {
            replace(sReplaceWith);
            pattern = sFindWhat;
        }

        holder.setLockPaint(false);
    }

    /**
     * Example: "abca" maps 'a' to 4, 'b' to 2 and 'c' to 3; chars at or above the set's size are
     * left out.
     */
    private void buildLastOccurrence() {
        int len = pattern.length();
        int size = charSet.getSize();
        lastOccurrence = new int[size];
        for (int i = 0; i < size; i++)
            lastOccurrence[i] = 0;

        for (int i = 0; i < len; i++)
            if (pattern.charAt(i) < size)
                lastOccurrence[pattern.charAt(i)] = i + 1;
    }

    private CharPoint advancePoint() {
        if (backward)
            return stepBack(nextPoint);
        else
            return stepForward(nextPoint);
    }

    /**
     * Mirror of fetchForward: inside a selection nextPoint is the stopper, and running past the
     * start wraps to the last char.
     */
    private int fetchBackward() {
        if (selection.hasRange() && curPoint.equals(nextPoint)) {
            advanceCursor();
            return curPoint.getCurCharUnit();
        }

        moreAvailable = curPoint.retreat();
        if (!moreAvailable) {
            curPoint = holder.getLastCharPoint();
            return curPoint.getCurCharUnit();
        }

        return curPoint.getCurCharUnit();
    }

    private int fetchChar() {
        if (backward) {
            return foldCase(fetchBackward());
        } else {
            return foldCase(fetchForward());
        }
    }

    public void find(boolean wholeWord, boolean matchCase,
                       boolean backward, String sFindWhat) {
        // An empty pattern fails the debug assertion, and nothing is searched.
        if (sFindWhat.length() < 1) {
           	JDebug.ASSERT(false, "sFindWhat String is null");
           	return;
        }

        this.wholeWord = wholeWord;
        this.matchCase = matchCase;
        this.backward = backward;

        pattern = new String(sFindWhat);

        advanceCursor();
        searchNext();
    }

    private boolean searchNext() {
        if (pattern.length() < 1)
            return false;
        if (!matchCase)
            pattern = pattern.toLowerCase();
        // Backward fetches read the text in reverse, so the pattern is reversed to match the
        // window's order.
        if (backward)
            pattern = reverse(pattern);

        updatePattern();

        // Derives the cursor when none exists yet.
        if (curPoint == null) {
            advanceCursor();
        }

        return runSearch();
    }

    /**
     * A word ends at the line tail or before a char that is not a letter or digit.
     */
    private boolean endsWord(CharPoint point) {
        if (point.getRightCrack().isLineTail())
        	return true;
        else {
        	int c = point.getCurCharUnit();
        	return (!Character.isLetterOrDigit((char)c));
        }
    }

    /**
     * Backward, leftCursor is the earlier end, so the roles of the two ends swap.
     */
    private boolean wordBoundary() {
        if (backward)
            return startsWord(leftCursor) && endsWord(leftPoint);
        else
            return startsWord(leftPoint) && endsWord(leftCursor);
    }

}
