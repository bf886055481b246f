/*
 * Lays out and paints one run of characters taken from a text object's shared buffer, starting at
 * startPos and covering chrSize chars. doLayout must run first: it fits as many chars as the
 * available width allows, sets chrSize, width and flags, and records a space position that
 * wrapBySpace can cut back to. setExpandWidth then adds justification pixels. paintBetween spreads
 * those pixels over spaces or between letters through the cumulative spaceExpandWidth table, then
 * draws backgrounds, text, selection colors, underline and strike lines. moveCaretToPoint and
 * locateCaret convert between x positions and caret positions using the same width measurements.
 */
package jet.textobj;

import java.awt.Color;
import java.awt.Font;
import java.awt.Rectangle;

import jet.util.Assertion;
import jet.util.TextBreaker;

/**
 * Represents Text holder. paint() method is responsible to
 * paint background and text for given CharsObj (as chr), but if Caret
 * in chr, then Caret must select text between [caretLeft, caretRight]
 * over chr.
 */
public class CharsHolder extends TextHolder {

    /**
     * Buffer index, not holder-relative, set by doLayout to the latest space that follows a
     * non-space char; -1 when there is none, which makes wrapBySpace do nothing.
     */
    int firstSpaceIndex = -1;
    /**
     * Width of the chars before firstSpaceIndex, which becomes the holder width when wrapBySpace
     * cuts the run there.
     */
    int widthBeforeSpace;

    /**
     * Paints chars [offset, offset+length) of this holder, counted from startPos. There are three
     * paths: per-char drawing when justification or letter spacing is active, a split into up to
     * three segments when the selection mark overlaps the range, or one plain string otherwise.
     */
    public void paintBetween(int offset, 
                             int length,
                             ExtGraphics G) {
        G.setFont(metrics.font);

        char[] ownString = getOwnString();
        // Must run before any rangeWidth or expansionAt call, since it rebuilds spaceExpandWidth
        // for the current chars when expandWidth is nonzero.
        applyExpansion(ownString);

        int baseLineY = baselineY();
        // The range starts after the width, expansion included, of the chars before offset.
        int startX = x + rangeWidth(0, offset, ownString);
        int startY = y;
        int cheight = height;
        
        /* with letter spacing */
        if ((getExpandChars() || hasExpansion())) {

            // prevAppend_ is the expansion placed just before the current char; drawGlyphs extends
            // the underline left by it so the gap is underlined too.
            int prevAppend_ = expansionAt(offset);
            int x_ = startX + expansionAt(offset);
            for(int i=1; i<=length; i++) {
                // Each char gets its glyph width plus the expansion before it plus one pixel; its
                // background also covers the expansion after it.
                int w_ = charWidthWithExpansion(offset + i - 1, ownString) + 1;
                int lsafter_ = expansionAt(offset + i);
                fillBackground(x_, y, w_ + lsafter_, cheight, G,
                               backgroundColor(offset + i - 1));
                // Spaces get only a background, with no glyph, underline or strike line.
                if(ownString[offset + i - 1] != ' ')
                    drawGlyphs(x_, baseLineY, w_, getHead(offset + i - 1, ownString), 
                               ownString[offset + i - 1], G, 
					           foregroundColor(offset + i - 1), prevAppend_);
                // The next x comes from the measured width of the whole prefix offset..offset+i
                // plus the expansion after it, not from summing w_.
                x_ = startX + rangeWidth(offset, i, ownString) + lsafter_;
                prevAppend_ = expansionAt(offset + i);
            }

            return ;
        }
        /* with letter spacing END */

        int caretLeftx = markStart - startPos,
            caretRightx = markStart - startPos + markLength - 1;

        // Mark bounds are relative to this holder: with startPos 10, markStart 12 and markLength 3
        // they are 2 and 4. The segment path runs when the mark start lies in the range while
        // pending with a nonzero length, or when the mark end lies in [offset, offset+length].
        if ((pending && markLength > 0 &&
                offset <= caretLeftx && 
                caretLeftx < offset + length)
                || 
                (offset <= caretRightx && caretRightx <= offset + length)) {
                // Clamps the mark to the range. Example: offset 0, length 6 and mark 2..4 give
                // paintLeft 2 and paintRight 4, so chars 0-1, 2-4 and 5 are painted as three
                // segments.
                int paintLeft = offset >= caretLeftx ? offset : caretLeftx;

                int paintRight = offset + length <= caretRightx ? 
                    offset + length - 1 : caretRightx;

                int rx = startX;
                String embeddedSubstring = 
                    String.valueOf(ownString, paintLeft, paintRight - paintLeft + 1);
                int rw = 0;
                // A leading unselected segment exists only when the mark starts after offset;
                // otherwise rw stays 0 and rx does not move.
                if (offset < paintLeft) {
                    rw = rangeWidth(offset, paintLeft - offset, ownString);
                    String nornalText = 
                        String.valueOf(ownString, offset, paintLeft - offset);
                    Color backgroundColor = backgroundColor(offset);                    
                    fillBackground(rx, y, rw, cheight, G, backgroundColor);
                    Color textColor = foregroundColor(offset);
                    G.setColor(textColor);
                    G.drawString(nornalText, rx, baseLineY);
                }
                rx += rw;                    

                // The selected segment takes its colors at paintLeft, where backgroundColor and
                // foregroundColor apply the selection colors.
                fillBackground(rx, y, 
                        rw = rangeWidth(paintLeft, paintRight - paintLeft + 1, ownString), 
                        cheight, G, backgroundColor(paintLeft));
                G.setColor(foregroundColor(paintLeft));
                G.drawString(embeddedSubstring, rx, baseLineY);
                // Trailing segment from paintRight+1 to the range end; in the example above its
                // length is 0+6-1-4 = 1.
                if (paintRight + 1 <= offset + length - 1) {
                     rx += rw;                   
                     int normalTextLength = offset + length - 1 - paintRight;
                     String nornalText = 
                        String.valueOf(ownString, paintRight + 1, normalTextLength);
                    rw = rangeWidth(paintRight + 1, normalTextLength, ownString);
                    Color backgroundColor = backgroundColor(paintRight + 1);
                    fillBackground(rx, y, rw, cheight, G, backgroundColor);
                    Color textColor = foregroundColor(paintRight + 1);
                    G.setColor(textColor);
                    G.drawString(nornalText, rx, baseLineY);
                }
                // Underline and strike lines are drawn once across the whole range, spanning all
                // segments.
                if (hasUnderline()) {
                    for(int i=0; i<underlineWidth; i++)
                        G.drawLine(startX, baseLineY+i, startX + rangeWidth(offset, length, ownString), baseLineY+i);
                }

                int strikewidth_ = getStrikelineWidth();
                if (isStrikeThrough()) {
                    int strikeline_ = getStrikeline();
                    // Draws strikewidth_ lines centered on the strike line: width 3 gives offsets
                    // -1..1, width 4 gives -2..1.
                    for(int i = -strikewidth_ / 2; i < strikewidth_ - strikewidth_ / 2; i++)
                    G.drawLine(startX, strikeline_ + i, startX + rangeWidth(offset, length, ownString), strikeline_ + i);
                }

                return ;   
        }


        // Plain path: no expansion and no mark overlap, so the range is one string drawn in the
        // colors of its first char.
        int rw = rangeWidth(offset, length, ownString);
        String osbmstring = 
                    String.valueOf(ownString, offset, length);
        fillBackground(startX, startY, rw, cheight, G, backgroundColor(offset));
        G.setColor(foregroundColor(offset));
        G.drawString(osbmstring, startX, baseLineY);
        if (hasUnderline()) {
            for(int i=0; i<underlineWidth; i++)
                G.drawLine(startX, baseLineY+i, startX + rw, baseLineY+i);
        }

        int strikewidth_ = getStrikelineWidth();
        if (isStrikeThrough()) {
            int strikeline_ = getStrikeline();
            for(int i = -strikewidth_ / 2; i < strikewidth_ - strikewidth_ / 2; i++)
               G.drawLine(startX, strikeline_ + i, startX + rw, strikeline_ + i);
        }
    }

    public int getStringWidth(String s) {
        return TextBreaker.charsWidth(s, metrics.font, isHighPercision);
    }

    /**
     * Copies this holder's chrSize chars from the head object's buffer, starting at startPos, and
     * uppercases them when the caps format is set.
     */
    public char[] getOwnString() {
        char[] chars = ((Obj)((DLLBufable)chr).getHead()).getCharsValue("chars").getMainBuf();
        char[] charsInRange = new char[chrSize];
        System.arraycopy(chars, startPos, charsInRange, 0, chrSize);
        if (chr.hasValue("chrfmt.caps") && chr.getBooleanValue("chrfmt.caps")) {
            for(int i=0; i<charsInRange.length; i++)
                charsInRange[i] = Character.toUpperCase(charsInRange[i]);
        }
        return charsInRange;
    }

    private int measureChars(char[] chars, int offset, int length) {
        return TextBreaker.charsWidth(
            String.valueOf(chars, offset, length), metrics.font, isHighPercision);
    }

    /**
     * Fits chars into width, which on entry is the available width and on exit is the used width.
     * chrSize is first reset to all chars left after startPos. Each prefix is measured as a whole;
     * the first prefix whose width reaches or exceeds the limit stops the loop with flags 4, and
     * flags becomes 9 if all chars fit.
     */
    public void doLayout() {
        firstSpaceIndex = -1;
        chrSize = chr.getTextSize() - startPos;
        int currentWidth = 0;
        char[] ownString = getOwnString();
        flags = 0;
        // height only grows to the font height here, never shrinks.
        if (height < metrics.height)
            height = metrics.height;
        int i = 0;
        for(; i<ownString.length; i++) {
            int nextWidth = measureChars(ownString, 0, i + 1);
            // the next char does not fit any more
            if (nextWidth >= width) {
                flags = 4;
                break;
            }
            // boundHolder is left holding the sub-holder frame that intersects the prefix box, if
            // any.
            if (subHolders != null &&
                (boundHolder = getIntersectFrame(x, y, nextWidth, height, subHolders)) != null)
                flags = 5;
            // pendingWidth tracks the previous char: 1 after a non-space, 2 once a following space
            // is recorded. Each space after a non-space overwrites firstSpaceIndex, so for "ab cd
            // ef" at startPos 0, fitting fully, it ends at 5.
            if (isSpace(ownString[i])) {
                if (pendingWidth == 1) {
                    pendingWidth = 2;
                    firstSpaceIndex = startPos + i;
                    widthBeforeSpace = currentWidth;
                }
            } else {
                if (pendingWidth == 2 || pendingWidth == 0)
                    pendingWidth = 1;
            }
            currentWidth = nextWidth;
        }
        // all chars fit
        if (i >= ownString.length)
            flags = 9;
        chrSize = i;
        width = currentWidth;

        // layoutOk is true only when getEndPos() lies past startPos.
        int lft = getEndPos() - startPos;
        layoutOk = lft > 0;
    }

    public int getCharWidth(char ch) {
        return measureChar(ch);
    }

    private int measureChar(char ch) {
        return TextBreaker.charsWidth(
                String.valueOf(ch), metrics.font, isHighPercision);
    }

    private int baselineY() {
        return y + baseline;
    }

    /**
     * Background for a holder-relative offset is the chrfmt.cb color, else norBkground. Inside the
     * mark it becomes defaultColor, or the complement of the background when that already equals
     * defaultColor.
     */
    private Color backgroundColor(int offset) {
        Color backgroundColor = null;
        if (chr.hasValue("chrfmt.cb")) {
            backgroundColor = metrics.getColor(chr.getIntValue("chrfmt.cb"));
        }
        if (backgroundColor == null)
            backgroundColor = norBkground;
        if (pending && markLength > 0) {
            if (offset >= markStart - startPos &&
                offset <= markStart - startPos + markLength - 1)
                if (defaultColor.equals(backgroundColor))
                    backgroundColor = getComplementaryColor(backgroundColor);
                else
                    backgroundColor = defaultColor;
        }
        return backgroundColor;
    }

    /**
     * Text color comes from chrfmt.cf. Inside the mark it is complemented, and complemented once
     * more if it then equals the selection background.
     */
    private Color foregroundColor(int offset) {
        Color textColor;
        textColor = metrics.getColor(chr.getIntValue("chrfmt.cf"));
        if (pending && markLength > 0) {
            if (offset >= markStart - startPos &&
                offset <= markStart - startPos + markLength - 1) {
                textColor = getComplementaryColor(textColor);
                if (textColor.equals(backgroundColor(offset)))
                    textColor = 
                        getComplementaryColor(textColor);
            }
        }
        return textColor;
    }

    private void fillBackground(int x_, int y_, int w_, int h_, ExtGraphics G, Color backgroundColor) {
        drawBkground(G, backgroundColor, x_, y_, w_, h_);
    }

    /**
     * head is not used. dw widens only the underline leftward; strike lines cover just x..x+w.
     */
    private void drawGlyphs(int x, int fh, int w, int head, char ch, ExtGraphics G, Color textColor, int dw) {
        G.setColor(textColor);

        G.drawString(String.valueOf(ch), x, fh);
        if (hasUnderline()) {
            for(int j=0; j < underlineWidth; j++)
                G.drawLine(x - dw, fh+j, x + w, fh+j);
        }

        int strikewidth_ = getStrikelineWidth();
        if (isStrikeThrough()) {
            int strikeline_ = getStrikeline();
            for(int j = -strikewidth_ / 2; j < strikewidth_ - strikewidth_ / 2; j++) {
                G.drawLine(x, strikeline_ + j, x + w, strikeline_ + j);
            }
        }
    }

    private boolean isStrikeThrough() {
        return chr.hasValue("chrfmt.strike") && chr.getBooleanValue("chrfmt.strike");
    }

    private int getHead(int offset, char[] chars) {
        return 0;
   }

    private boolean isFirstChar(int offset) {
        if (offset != 0)
            return false;
        return true;
    }

    /**
     * Adds the extra pixels to width and stores them for distributeExpansion; each call adds to
     * width again, while expandWidth keeps only the last value.
     */
    public void setExpandWidth(int expandWidth_) {
        width += expandWidth_;
        expandWidth = expandWidth_;
    }

    public int getExpandWidth() {
        return expandWidth;
    }

    public void setExpandChars(boolean en) {
        expandChars = en;
    }

    public boolean getExpandChars() {
        return expandChars;
    }

    /**
     * Cumulative extra pixels per char: entry i holds all expansion inserted up to and including
     * char i. Differences between entries give per-char gaps, and a range sum needs only two
     * lookups.
     */
    int[] spaceExpandWidth;
    int expandWidth;
    boolean expandChars;

    private boolean hasUnderline() {
        return chr.hasValue("chrfmt.ul") && chr.getBooleanValue("chrfmt.ul");
    }

    /**
     * spaceExpandWidth is built only during painting, so before the first paint this is false even
     * when expandWidth is set.
     */
    private boolean hasExpansion() {
        return expandWidth != 0 && spaceExpandWidth != null;
    }

    private void applyExpansion(char[] tmpChars_) {
        if (expandWidth == 0)
            return ;
        distributeExpansion(String.valueOf(tmpChars_));
    }

    /**
     * Hands out reminder leftover pixels one at a time, round-robin over the spaces at index 1 and
     * later. Each pixel is added to every cumulative entry from that space on. Nothing happens
     * when spacesCount is 0.
     */
    private void spreadExtraSpaces(char[] charsInRange, int[] widthResult,
                                   int reminder, int spacesCount) {
        if (spacesCount == 0)
            return ;
        int[] space = new int[spacesCount];
        int k = 0;
        for(int i=1; i<charsInRange.length; i++)
            if (charsInRange[i] == ' ') {
                space[k] = i;
                k++;
            }
        k = 0;
        while (reminder > 0) {
            for(int i=space[k]; i<widthResult.length; i++) 
                widthResult[i] += 1;
            k++;
            if (k == spacesCount)
                k = 0;
            reminder--;
        }
    }

    /**
     * Width of chars [startAt, startAt+length) including expansion: the measured width plus the
     * table entry at the last char, minus the entry before startAt. Example: with table
     * [0,3,3,6,6], chars 1..3 add 6-0 = 6 pixels.
     */
    private int rangeWidth(int startAt, int length, char[] chars) {
        if (!hasExpansion() || length <= 0)
            return measureChars(chars, startAt, length);
        if (!isFirstChar(startAt))
            return measureChars(chars, startAt, length) + spaceExpandWidth[startAt + length - 1] - 
                                   spaceExpandWidth[startAt - 1];
        return measureChars(chars, startAt, length) + spaceExpandWidth[startAt + length - 1];
    }

    /**
     * Expansion placed just before char i, taken as the step between consecutive cumulative
     * entries. It is 0 for i 0, for i beyond the table, and when there is no expansion.
     */
    private int expansionAt(int i) {
        int lsafter = 0;
        if (hasExpansion()) {
            if (!isFirstChar(i) && spaceExpandWidth.length > i && i > 0) {
                lsafter = spaceExpandWidth[i] - spaceExpandWidth[i - 1];
            }
        }
        return lsafter;
    }

    /**
     * With againstCoalescing the table becomes dec*i per char: dec 2 over four chars gives
     * [0,2,4,6]. Otherwise each space adds dec to itself and every later entry: dec 3 over "a b c"
     * gives [0,3,3,6,6]. Expects a zeroed table.
     */
    private void addExpansion(char charsInRange[], 
                              int[] width, 
                              int dec,
                              boolean againstCoalescing) {
        if (width.length <= 1)
            return ;
        if (againstCoalescing) {
            width[1] = dec;
            for(int i=2; i<charsInRange.length; i++) {
                width[i] += dec + width[i - 1];
            }
            return ;
        }
        for(int i=0; i<charsInRange.length; i++)
            if (charsInRange[i] == ' ') {
                for(int j=i; j<charsInRange.length; j++)
                    width[j] += dec;
            }
    }

    /**
     * Uses letter spacing when the run has no spaces or expandChars is set, and word spacing
     * otherwise. Example of word spacing: expandWidth 7 over "a b c" gives 3 per space with 1 left
     * over, which spreadExtraSpaces adds from the first space, ending at [0,4,4,7,7]. When there
     * are fewer pixels than gaps, all pixels go through spreadExtraSpaces instead.
     */
    private void distributeExpansion(String newWord) {
        int numberOfSpaces = getNumberofSpace();
        char[] charsInRange = newWord.toCharArray();
        spaceExpandWidth = new int[charsInRange.length];
        clearArray(spaceExpandWidth);

        if (numberOfSpaces == 0 || expandChars) {
            if (charsInRange.length <= expandWidth && 
                charsInRange.length > 1) {
                int toAddAfter = expandWidth / (charsInRange.length - 1);
                int remind = expandWidth % (charsInRange.length - 1);
                addExpansion(charsInRange, spaceExpandWidth, toAddAfter, true);
                spreadExtraSpaces(charsInRange, spaceExpandWidth, remind, numberOfSpaces);
            } else
                spreadExtraSpaces(charsInRange, spaceExpandWidth, expandWidth, numberOfSpaces);
        } else {
            if (numberOfSpaces <= expandWidth && 
                numberOfSpaces > 0) {
                int toAddAfter = expandWidth / numberOfSpaces;
                int remind = expandWidth % numberOfSpaces;
                addExpansion(charsInRange, spaceExpandWidth, toAddAfter, false);
                spreadExtraSpaces(charsInRange, spaceExpandWidth, remind, numberOfSpaces);
            } else 
                spreadExtraSpaces(charsInRange, spaceExpandWidth, expandWidth, numberOfSpaces);
        }       
    }

    private void clearArray(int[] array_) {
        for(int i=0; i<array_.length; i++)
            array_[i] = 0;
    }

    /**
     * Counts isSpace chars among this holder's chrSize chars, read straight from the buffer.
     */
    public int getNumberofSpace() {
        int counter = 0;
        char[] chars = ((Obj)((DLLBufable)chr).getHead()).getCharsValue("chars").getMainBuf();
        char[] charsInRange = new char[chrSize];
        System.arraycopy(chars, startPos, charsInRange, 0, chrSize);
        for(int i=0; i<chrSize; i++)
            if (isSpace(charsInRange[i]))
                counter++;
        return counter;
    }

    public int getNumberofChars() {
        return chrSize;
    }

    private int charWidthWithExpansion(int i, char[] tmpChars_) {
        int w_ = measureChar(tmpChars_[i]);
        int lsafter = expansionAt(i);
        w_ = w_ + lsafter;
        return w_;
    }

    public int[] getSpaceExpandWidth() {
        return spaceExpandWidth;
    }

    /**
     * Cuts the run back to end before the recorded space and restores the width measured up to it.
     */
    public void wrapBySpace() {
        if (firstSpaceIndex == -1)
            return ;
        chrSize = firstSpaceIndex - startPos;
        width = widthBeforeSpace;
    }

    /**
     * Builds char[width] pairs such as a[0]b[3]; charsInRange must be at least as long as
     * widthResult.
     */
    public String getCharsSpaceWidth(int[] widthResult,
                                     char[] charsInRange) {
        StringBuffer result = new StringBuffer();
        for(int i=0; i<widthResult.length; i++)
            result.append(charsInRange[i] + "[" + widthResult[i] + "]");
        return result.toString();
    }

    public void paint(ExtGraphics G) {
        paintBetween(0, chrSize, G);
    }

    /**
     * Returns false outside the bounds. Otherwise it picks the char index at which the point falls
     * before a char's midpoint: with 8-pixel chars from x 100 and point 113, midpoints 104 and 112
     * are passed but 120 is not, so i is 2. It then walks the paragraph's lines, tab holders and
     * text holders, summing chrSize of earlier holders in the same line into holderPos.
     */
    public boolean moveCaretToPoint(int x, int y, Caret caret) {
        Rectangle bounds = getBounds();
        if (!bounds.contains(x, y))
            return false;
        char[] chars = ((Obj)((DLLBufable)chr).getHead()).getCharsValue("chars").getMainBuf();
        char[] charsInRange = new char[chrSize];
        System.arraycopy(chars, startPos, charsInRange, 0, chrSize);
        if (chr.hasValue("chrfmt.caps") && chr.getBooleanValue("chrfmt.caps")) {
            for(int i=0; i<charsInRange.length; i++)
                charsInRange[i] = Character.toUpperCase(charsInRange[i]);
        }
        int cx = bounds.x;

        int i = 0;
        for(;i<charsInRange.length; i++) {
            if (expandWidth == 0 || 
                spaceExpandWidth == null || 
                spaceExpandWidth.length <= 0 || 
                spaceExpandWidth.length < i)
                if (cx + measureChar(charsInRange[i]) / 2 > x)
                    break;
                else
                    cx += measureChar(charsInRange[i]);
            else
            if (cx + spaceExpandWidth[i] + measureChar(charsInRange[i]) / 2 > x)
                    break;
                else
                    cx += measureChar(charsInRange[i]);
        }

        // The holder is expected three levels below its ParaHolder; paraIndex is that paragraph's
        // index within its own parent.
        ParaHolder p = (ParaHolder)getParent().getParent().getParent();
        caret.paraIndex = p.getParent().indexOf(p);
        LineHolder L = (LineHolder)p.getHead();
        caret.lineIndex = 0;
        while (L != null) {
            TabHolder t = (TabHolder)L.getHead();
            caret.holderPos = 0;
            while (t != null) {
                TextHolder h = (TextHolder)t.getHead(); 
                while (h != null) {
                   if (h == this) {                    
                       caret.holderPos += i;
                       caret.update();
                       locateCaret(caret);
                       return true;
                   }
                   caret.holderPos += h.chrSize;
                   h = (TextHolder)h.getNext();
                }
                t = (TabHolder)t.getNext();
            }
            caret.lineIndex++;
            L = (LineHolder)L.getNext();
        }
       // Reached only when this holder is not in its paragraph's tree.
       throw new Assertion("CharsHolder not found");
    }

    /**
     * Places the caret after the chars to its left. At this holder's head but not at a line head,
     * the previous leaf places it instead, at that leaf's end.
     */
    void locateCaret(Caret caret) {
       if (caret.isHolderHead(this) && !caret.isLineHead()) {
           prevLeaf().locateCaret(caret);
           return ;
       }
       char[] chars = ((Obj)((DLLBufable)chr).getHead()).getCharsValue("chars").getMainBuf();
       // At this holder's tail all chars count; otherwise only the chars from startPos up to the
       // caret's right char position.
       char[] charsInRange = 
            (caret.isHolderTail(this)) ? new char[chrSize] : 
             new char[caret.getRightCharPointTemp().getObjPos() - startPos];
       System.arraycopy(chars, startPos, 
                        charsInRange, 0, charsInRange.length);
       if (chr.hasValue("chrfmt.caps") && chr.getBooleanValue("chrfmt.caps")) {
          for(int i=0; i<charsInRange.length; i++)
              charsInRange[i] = Character.toUpperCase(charsInRange[i]);
       }

       int end = x;
       end += measureChars(charsInRange, 0, charsInRange.length);       
       // Adds the cumulative expansion of the last counted char; nothing is added when no chars
       // are counted.
       if (spaceExpandWidth != null) {
           int width = 0;
           if (charsInRange.length <= spaceExpandWidth.length && 
                    charsInRange.length > 0)
                   width = spaceExpandWidth[charsInRange.length - 1];
           end += width;
       }

       int standx = end;

       // The caret spans from baseline minus maxAscent to baseline plus maxDescent minus 1.
       int height_ = y + baseline - metrics.maxAscent;
       int objHeight = y + baseline + metrics.maxDescent - 1;
       
       // For italic fonts end moves right by a quarter of the font height, at least 1, while
       // standx keeps the unslanted x; height 16 gives 4.
       if ((metrics.font.getStyle() & Font.ITALIC) != 0) {
           end += Math.max(1, metrics.height / 4);
       }
        caret.setPos(end, height_, standx, objHeight);
    }
}
