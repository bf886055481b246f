/*
 * Lays out one section of an RTF document as a page. doLayout turns each par object of the first
 * section into a ParaHolder stacked downward inside the document margins. relayout rebuilds only
 * the paragraphs between two cracks and shifts the ones below them. After a relayout, paint uses
 * paintStart, nextPara and relayoutShift to repaint just the affected paragraphs and then clears
 * them. layoutVertically can centre or bottom-align the stack according to the docfmt txtvalign
 * value.
 */
package jet.textobj;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;

public class PageHolder extends Holder {
    /**
     * Handed to every ParaHolder as its charBuf, and cleared at the start of each full layout.
     */
    DLLBuf paraBuf = new DLLBuf();
    /**
     * Cached by doLayout from the first document and first section of rtfDest; getDocFmt returns
     * the cached docFmt.
     */
    Obj rtfDest, docObj, docFmt, secObj, secFmt;

    /**
     * paintStart is the first rebuilt paragraph, and nextPara is the first paragraph after the
     * rebuilt range, with null meaning the range runs to the end. paintParas paints from the one
     * up to the other.
     */
    ParaHolder paintStart = null;
    ParaHolder nextPara = null;
    /**
     * Distance the paragraphs after a relayout were moved; it is negative when the new content is
     * shorter.
     */
    int relayoutShift = 0;
    int bottomGap = 0;
    int viewBottom = 0;

    /**
     * When the view bottom moves up, bottomGap keeps the height of the uncovered strip so
     * paintParas can clear it. For example, 500 followed by 460 gives a gap of 40, while any move
     * down resets the gap to 0.
     */
    public void setViewBottom(int vb) {
        if (vb < viewBottom)
            bottomGap = viewBottom - vb;
        else
            bottomGap = 0;
        viewBottom = vb;
    }

    /**
     * Its entries are handed to the next paragraph created in doLayout, and the buffer is then
     * emptied.
     */
    DLLBuf pendingParas = new DLLBuf();	// used in layout
    /**
     * Running layout cursor: contentY grows and contentHeight shrinks by each paragraph's height
     * as paragraphs are placed.
     */
    int contentX, contentY, contentWidth, contentHeight;
    Rectangle contentRect;
    CharPoint startPoint, endPoint;
    /**
     * Used by layoutVertically as the page area when there is no TextobjHolder.
     */
    public Rectangle outerBounds = null;
    public int offx, offy;

    /**
     * Paints the text between two cracks immediately, walking the leaf TextHolders from the start
     * crack's holder to the end crack's holder. Character positions are turned into offsets inside
     * each holder. Each painted holder's bounds are sent to the owner with offx and offy removed,
     * and a full repaintImage follows.
     */
    public void paintBetween(Crack start, Crack end) {
        if (getTextobjHolder().suspendPaint == true) return;
        CharPoint startPoint = start.getRightCharPointSafe();
        CharPoint endPoint = end.getRightCharPointTemp();
        TextHolder startTxt = start.getRightHolder(), endTxt = end.getRightHolder();
        int startPos, limit;

        TextHolder txt = startTxt;

        Graphics g = getTextobjHolder().getOwner().getGraphics();
        // With no graphics available the method returns before painting anything.
        if (g == null) return; 
        g.setClip(getTextobjHolder().validRect());
        ExtGraphics gg = new ExtGraphics(g, getBufGraphics(), offx, offy);

        while (txt != null) {
            // Only the first holder can start part-way through; every later holder starts at
            // offset 0.
            if (txt == startTxt)
                startPos = startPoint.getObjPos() - txt.startPos;
            else startPos = 0;

            if (txt == endTxt) {
                // An end point exactly at the start of the end holder means none of that holder is
                // included.
                if (endPoint.getObjPos() == txt.startPos) break;

                // For example, a holder starting at 100 with a start offset of 5 and an end point
                // at 120 gives a limit of 120 - 105 = 15 characters; an end point beyond the
                // holder is clamped to the holder's end.
                if (endPoint.getObjPos() < txt.getEndPos())
                    limit = endPoint.getObjPos() - (startPos + txt.startPos);
                else
                    limit = txt.getEndPos() - (startPos + txt.startPos);
            } else
                limit = txt.chrSize - startPos;
            // A zero or negative limit skips painting, but the walk still continues.
            if (limit > 0) {
                txt.paintBetween(startPos, limit, gg);
                Rectangle rt = txt.getBounds();
                getTextobjHolder().getOwner().repaintImage(
                    rt.x - offx, rt.y - offy, rt.width, rt.height);
            }
            if (txt == endTxt) break;
            txt = txt.nextLeaf();
        }

        gg.dispose();
        getTextobjHolder().getOwner().repaintImage();
    }

    /**
     * After a relayout, only the changed paragraphs are painted. With txtvalign 1 or 2,
     * layoutVertically may have moved every paragraph, so the whole page is redrawn instead. Both
     * paths clear paintStart and nextPara.
     */
    public void paint(ExtGraphics g) {
        if (paintStart != null) {
            Obj docFmt = ((Obj)((DLLBufable)rtfDest).getHead()).
                getObjValue("docfmt");
            if (docFmt.hasValue("txtvalign") &&
                (docFmt.getIntValue("txtvalign") == 2 ||
                docFmt.getIntValue("txtvalign") == 1)) {
                nextPara = paintStart = null;	// we will refresh all
            } else {
                paintParas(g);
                nextPara = paintStart = null;
                return;
            }
        }
        // Full repaint: the background is drawn over the holder bounds shifted by offy, then the
        // children are painted through Holder.paint.
        Rectangle rt = getTextobjHolder().getBounds();
        drawBkground(g, norBkground, rt.x, rt.y + offy, rt.width, rt.height);
        super.paint(g);
    }
    
    /**
     * Clamps the point into the page, then into the span of the first and last paragraph. The
     * first paragraph whose bottom reaches y takes the caret, and caret.paraIndex is its position.
     * With no paragraphs the caret is cleared and false is returned.
     */
    public boolean moveCaretToPoint(int x, int y, Caret caret) {
        Rectangle bound = getBounds();
        // A point above the page snaps to its top-left corner; a point below it snaps to the last
        // pixel at the bottom-right.
        if (y < bound.y) {
            x = bound.x;
            y = bound.y;
        }
        if (y > bound.y + bound.height) {
            x = bound.x + bound.width - 1;
            y = bound.y + bound.height - 1;
        }
        // align x
        if (x < bound.x) x = bound.x;
        if (x > bound.x + bound.width) x = bound.x + bound.width;
        Holder ph = (Holder)children.getHead();
        Rectangle para;
        if (ph != null) {
            para = ph.getBounds();
            if (y < para.y)
                y = para.y;
        }
        // A point past the last paragraph moves to that paragraph's bottom-right pixel, so the
        // caret lands at the end of the text.
        ph = (Holder)children.getTail();
        if (ph != null) {
            para = ph.getBounds();
            if (y > para.y + para.height) {
                x = para.x + para.width - 1;
                y = para.y + para.height - 1;
            }
        }
        caret.paraIndex = 0;
        ph = (Holder)children.getHead();
        Rectangle rt;
        while (ph != null) {
            rt = ph.getBounds();
            if (rt.y + rt.height >= y) {
                ph.moveCaretToPoint(x, y, caret);
                return true;
            }
            ph = (Holder)ph.getNext();
            caret.paraIndex++;
        }
        caret.clearCaret();
        return false;
    }

    public void setRtf(Obj rtf) {
        rtfDest = rtf;
        // The destination is passed through versionConvert as soon as it is set, before any layout
        // reads it.
        versionConvert((RtfDest)rtf); 
    }

    /**
     * Returns the extent of the laid-out text: the last paragraph's right and bottom edges plus
     * the right and bottom margins in screen units, or null when there are no paragraphs. For
     * example, a tail at x 10, width 500, y 20, height 300, with margins converting to 15 each,
     * gives 525 by 335.
     */
    public Dimension getContentSize() {
        ParaHolder tail = (ParaHolder)getTail();
        if (tail == null) return null;
        int right, button;
        right = tail.x + tail.width;
        button = tail.y + tail.height;
        Obj docfmt = ((Obj)((DLLBufable)rtfDest).getHead()).
            getObjValue("docfmt");
        right += twipToScreen(docfmt.getIntValue("margr"));
        button += twipToScreen(docfmt.getIntValue("margb"));
        return new Dimension(right, button);
    }

    /**
     * Moves the paragraphs as a block inside the usable rectangle: the TextobjHolder's valid rect,
     * otherwise outerBounds minus the margins, otherwise its own bounds. Nothing moves if
     * txtvalign is unset or the text already fills the height. The callers invoke it only when
     * layoutOk is true, so a head and a tail exist.
     */
    private void layoutVertically() {
        Obj docFmt = ((Obj)((DLLBufable)rtfDest).getHead()).getObjValue("docfmt");
        if (docFmt.hasValue("txtvalign") == false)
            return;
        Rectangle rt = null;
        if (getTextobjHolder() != null)
            rt = getTextobjHolder().validRect();
        else if (outerBounds != null) {
            rt = new Rectangle(outerBounds);
            rt.y = twipToScreen(docFmt.getIntValue("margt"));
            rt.x = twipToScreen(docFmt.getIntValue("margl"));
            rt.width -= rt.x + twipToScreen(docFmt.getIntValue("margr"));
            rt.height -= rt.y + twipToScreen(docFmt.getIntValue("margb"));
            // A zero margin is pushed to 1 pixel, and the extent shrinks by one to compensate.
            if (rt.y == 0) {
                rt.y = 1;
                rt.height--;
            }
            if (rt.x == 0) {
                rt.x = 1;
                rt.width--;
            }
        } else
            rt = getBounds();
        int startY, bottomY;
        startY = ((ParaHolder)getHead()).y;
        bottomY = ((ParaHolder)getTail()).y + ((ParaHolder)getTail()).height;
        if (bottomY - startY >= rt.height)
            return;	// bypass
        int offy;
        offy = 0;
        switch (docFmt.getIntValue("txtvalign")) {
            case 2:	// centered
                // For example, with a rectangle at y 10 and 400 high and text 300 high, offy = 50
                // + 10 = 60; each paragraph keeps its height and is placed at the running offy.
                offy = (rt.height - (bottomY - startY)) / 2;
                offy += rt.y;
                for (ParaHolder ph = (ParaHolder)getHead(); ph != null;
                    ph = (ParaHolder)ph.getNext()) {
                    ph.moveTo(ph.x, offy);
                    offy += ph.height;
                }
                break;
            // Values 0 and 3 leave the layout unchanged; any value other than 0 to 3 throws.
            case 0:
            case 3:
                break;
            case 1:	// aligned to the bottom
                // For example, with a rectangle at y 10 and 400 high and text 300 high, offy = 410
                // - 300 = 110, so the last paragraph ends at the rectangle's bottom.
                offy = (rt.y + rt.height) - (bottomY - startY);
                for (ParaHolder ph = (ParaHolder)getHead(); ph != null;
                    ph = (ParaHolder)ph.getNext()) {
                    ph.moveTo(ph.x, offy);
                    offy += ph.height;
                }
                break;
            default:
                throw new RuntimeException("valign=" + 
                    docFmt.getIntValue("txtvalign"));
        }
    }

    /**
     * Rebuilds every paragraph of the first section from scratch. The docfmt margins become
     * insets, then each par child gets a ParaHolder laid out at the running contentY. flags
     * records why layout stopped: 31 when there is no width, 2 at keyword 833, a paragraph's
     * layoutState of 7 or 31, or 1 when the section ran out.
     */
    public void doLayout() { 
        endPoint = startPoint = null;
        nextPara = paintStart = null;
        removeAll(); 
        paraBuf.removeAll();

        docObj = (Obj)((DLLBufable)rtfDest).getHead();
        docFmt = docObj.getObjValue("docfmt");
        secObj = (Obj)((DLLBufable)docObj).getHead();
        secFmt = secObj.getObjValue("secfmt");

        norBkground = null;
        // The background comes from the parent TextobjHolder; without a parent it stays null.
        if (getParent() != null)
            norBkground = ((TextobjHolder)getParent()).getBackground();

        setInsets(
            twipToScreen(docFmt.getIntValue("margt")), 
            twipToScreen(docFmt.getIntValue("margl")), 
            twipToScreen(docFmt.getIntValue("margb")), 
            twipToScreen(docFmt.getIntValue("margr")));

        contentX = x + left; contentY = y + top;
        contentWidth = width - left - right;
        contentHeight = height - top - bottom;
        contentRect = new Rectangle(
            contentX, contentY, contentWidth, contentHeight);

        // With no width left inside the margins, no paragraph is added and layoutOk is false.
        if (contentWidth <= 0) {
            flags = 31;
            layoutOk = false;
            return;	// don't add children
        }

        Obj child;
        child = (Obj)((DLLBufable)secObj).getHead();
        flags = 0;
        while (child != null) {
            // A keyword with id 833 ends the layout at that point; any other keyword is skipped
            // like any other non-par object.
            if (child.isObj("kwd")) {
                switch (((KwdObj)child).getKwdId()) {
                    case 833:
                        flags = 2;
                        break;
                }
                if (flags != 0) break;
            }
            if (child.isObj("par") == false) {
                child = (Obj)child.getNext();
                continue;
            }
            child.getObjValue("parfmt");
            ParaHolder ph = new ParaHolder();
            ph.setParent(this); ph.mtrcTmpl = mtrcTmpl;
            // move the pending items into the new paragraph
            for (int i = 0; i < pendingParas.size(); i ++)
                ph.lineBuf.add((DblLinkable)pendingParas.objAt(i));
            pendingParas.removeAll();

            // Each paragraph gets the remaining content area, starting where the previous one
            // ended.
            ph.setBounds(contentX, contentY, contentWidth, contentHeight);
            ph.paraNode = child;
            ph.charPos = new CharPoint(
                (Obj)((DLLBufable)child).getHead(), 0, 
                (TextobjHolder)getParent());

            ph.charBuf = paraBuf; ph.norBkground = norBkground;
            ph.setHighPercision(isHighPercision);
            ph.doLayout();
            // One failed paragraph discards every holder built so far.
            if (ph.layoutOk == false) {	// failed layout primitives
                removeAll();
                layoutOk = false; return;
            }
            contentY += ph.height;
            contentHeight -= ph.height;
            switch (ph.layoutState) {
                case 7:
                case 31:
                    flags = ph.layoutState;
                    break;
            }
            // A paragraph that produced no children still advances contentY by its height but is
            // not added.
            if (ph.hasChildren())
                add(ph);
            if (flags != 0) break;
            child = (Obj)child.getNext();
        }
        if (child == null)
            flags = 1;	// reached the end of the section

        layoutOk = hasChildren();
        if (layoutOk)
            layoutVertically();
    }

    /**
     * Rebuilds the paragraphs from start (the par after lst, or the section's first par when lst
     * is null) up to but not including tm. These replace the holders from ma's paragraph up to the
     * one after mb's paragraph, or after ma's when mb is null. New holders are inserted before
     * nxtpara, everything from nxtpara down is shifted by the height difference, and
     * layoutVertically runs again.
     */
    public void relayout(Crack ma, Crack mb, ParObj lst, ParObj tm) {
        ParObj start, end;

        if (lst == null)
            start = (ParObj)ma.getSecObj().getHead();
        else
            start = (ParObj)lst.getNext();
        end = tm;

        Holder holder;
        ParaHolder nxtpara;
        nxtpara = null;    // nxtpara always is the last element to compare.
        holder = ma.getPara();

        if (mb != null)
            nxtpara = (ParaHolder)mb.getPara().getNext();
        else
            nxtpara = (ParaHolder)holder.getNext();
        ParaHolder newHolder, lastHolder;
        lastHolder = (ParaHolder)getTail();

        // Removes the old holders starting at ma's paragraph and stopping at nxtpara; when nxtpara
        // is null this clears to the end.
        Holder tmpPara = holder;
        while (tmpPara != null) {
            ParaHolder to = (ParaHolder)tmpPara.getNext();
            children.remove(tmpPara); tmpPara = to;
            if (tmpPara == nxtpara) break;
        }

        contentX = left; 
        contentWidth = width - left - right;
        contentHeight = height - top - bottom;
        // contentY resumes at the top inset when ma has no par object, otherwise at the old top of
        // the first replaced paragraph.
        if (ma.getParObj() == null)
            contentY = top;
        else
            contentY = holder.y;

        nextPara = nxtpara;

        // When start equals end there is nothing to rebuild. A zero-height placeholder at the old
        // top makes the shift below pull the following paragraphs up, and painting starts from the
        // paragraph before nextPara, or from the tail.
        if (start == end && start != null) {
            newHolder = new ParaHolder();
            newHolder.y = holder.y; newHolder.height = 0;
            if (nextPara == null)
                paintStart = (ParaHolder)getTail();
            else
                paintStart = (ParaHolder)nextPara.getPrev();
        } else {
            Obj child = start;
            do {
                newHolder = new ParaHolder();
                newHolder.setParent(this); newHolder.mtrcTmpl = mtrcTmpl;
                newHolder.setBounds(contentX, contentY, 
                    contentWidth, contentHeight);
                newHolder.paraNode = child;
                newHolder.charPos = new CharPoint(
                    (Obj)((DLLBufable)child).getHead(), 0, 
                    (TextobjHolder)getParent());

                newHolder.charBuf = paraBuf;
                newHolder.norBkground = norBkground;
                newHolder.setHighPercision(isHighPercision);
                newHolder.doLayout();
                if (newHolder.layoutOk == false) {
                    removeAll();
                    layoutOk = false;
                    return;
                }
    
                if (nxtpara == null)
                    add(newHolder);
                else
                    children.insert(newHolder, nxtpara);
                if (paintStart == null)
                    paintStart = newHolder;

                contentY += newHolder.height;
                contentHeight -= newHolder.height;
                child = (Obj)child.getNext();
                // Running out of siblings before reaching a non-null end throws, so end must
                // follow start in the same section.
                if (child == null && end != null)
                    throw new RuntimeException("");
            } while (child != end);
        }
        layoutOk = hasChildren();
        if (layoutOk) {
            if (nxtpara == null) {
                relayoutShift = 0;
                lastHolder = (ParaHolder)getTail();
            } else {
                // For example, if the rebuilt text ends at y 240 and nxtpara sat at 200, the shift
                // is 40. Every following paragraph, line, tab and text holder, and each picture's
                // imageY, then moves down by 40.
                int shift = newHolder.y + newHolder.height - nxtpara.y;
                relayoutShift = shift;
                if (shift != 0) {
                    ParaHolder tmp = nxtpara;
                    while (tmp != null) {
                        LineHolder tmpLine = (LineHolder)tmp.getHead();
                        while (tmpLine != null) {
                            TabHolder tmpTab = (TabHolder)tmpLine.getHead();
                            while (tmpTab != null) {
                                TextHolder tmpHolder = (TextHolder)
                                    tmpTab.getHead();
                                while (tmpHolder != null) {
                                    tmpHolder.y += shift;
                                    if (tmpHolder instanceof PictHolder)
                                        ((PictHolder)tmpHolder).imageY += shift;
                                    tmpHolder = (TextHolder)
                                        tmpHolder.getNext();
                                }
                                tmpTab.y += shift;
                                tmpTab = (TabHolder)tmpTab.getNext();
                            }
                            tmpLine.y += shift;
                            tmpLine = (LineHolder)tmpLine.getNext();
                        }
                        tmp.y += shift;
                        tmp = (ParaHolder)tmp.getNext();
                    }
                }
            }
            layoutVertically();
        }
    }

    /**
     * Repaints after a relayout. When the following paragraphs moved, they are painted first, from
     * nextPara down to the visible bottom bott, which includes offy. Then the rebuilt range from
     * paintStart up to nextPara is painted. Finally a strip below viewBottom is cleared if the
     * view shrank.
     */
    private void paintParas(ExtGraphics g) {
        Rectangle clipRt, newParaBound;
        clipRt = getTextobjHolder().validRect();
        ParaHolder bot;
        clipRt = new Rectangle(clipRt);
        newParaBound = new Rectangle(clipRt);
        newParaBound.height = 0;
        if (relayoutShift != 0) {
            int bott, other;
            bott = clipRt.y + clipRt.height + offy;

            bot = nextPara;

            if (nextPara != null) {
                newParaBound.y = nextPara.y;
                // When the content shrank, other narrows the first loop. For example, with bott at
                // 600 and a shift of -30, a paragraph ending at 580 fails 610 <= 600, so the
                // second loop paints it, along with every later paragraph that starts above bott.
                other = relayoutShift < 0 ? -relayoutShift : 0;
                while (bot != null && 
                    bot.y + bot.height + other <= bott) {
                    bot.paint(g); newParaBound.height += bot.height;
                    bot = (ParaHolder)bot.getNext();
                }
            }
            if (bot != null) {
                while (bot != null && bot.y < bott)
                    { bot.paint(g); bot = (ParaHolder)bot.getNext(); }
            }
        }
        ParaHolder tmp = paintStart;
        // Stops at nextPara, or at the last holder when nextPara is null; paint calls this only
        // when paintStart is non-null.
        while (tmp != nextPara) {
            tmp.paint(g); 
            if (tmp.getNext() == null) break;
            tmp = (ParaHolder)tmp.getNext();
        }
        // Clears the strip uncovered when the view bottom moved up, using the height recorded by
        // setViewBottom.
        if (bottomGap > 0)
            drawBkground(g, norBkground, newParaBound.x, 
                viewBottom + offy, newParaBound.width, bottomGap);
    }

    /**
     * Returns the value cached by the last doLayout, or null before the first layout.
     */
    public Obj getDocFmt() { return docFmt; }
}
