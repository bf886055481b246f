/*
 * Lays out one line segment of text, starting from the CharPoint start. doLayout walks the
 * character objects, makes a chars, picture, tab or paragraph holder for each, advances x, grows
 * the height and baseline, and stops on an end state, recording where it stopped in end.
 * wrapTrailingChars then cuts the line back to the last point where it may break and re-lays the
 * carried text as space holders. setExpand spreads leftover width over characters or separators,
 * and setUnderlineSizes sets an underline thickness for each run of underlined text. start,
 * sharedChrs, baseAscent and mtrcTmpl must be set before doLayout.
 */
package jet.textobj;

import java.awt.Rectangle;
import java.util.Enumeration;

import jet.log.JRLogger;
import jet.util.Assertion;
import jet.util.IntVector;

/**
 * Holder laying out the chars, picture, tab and paragraph holders of one line segment.
 */

public class TabHolder extends Holder {

    /**
     * True as soon as any direct child is a ChrTabHolder.
     */
    public boolean hasChrTabHolder() {
        Enumeration e = children.list.elements();
        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            if (o instanceof ChrTabHolder)
                return true;
        }
        return false;
    } // end of hasChrTabHolder()

    /**
     * Meant to run after doLayout, and acts only when a break point was recorded. Every holder
     * after lastSpecialHolder is removed and its width subtracted. A chars holder is then cut back
     * at a space. Example: it shrinks from 120 to 80, so width loses 40. An emptied chars holder
     * is removed, and end moves to the previous holder's end. For a picture or tab holder, end
     * moves to the start of the next chr object instead.
     */
    void wrapTrailingChars() {
        if (lastSpecialHolder instanceof PictHolder
                || lastSpecialHolder instanceof ChrTabHolder
                || lastSpecialHolder instanceof CharsHolder) {
            // wont remove lastSpecialHolder
            Holder h = (Holder) getTail();
            while (h != lastSpecialHolder) {
                width -= h.width;
                remove(h);
                h = (Holder) getTail();
            } // end of while
            if (lastSpecialHolder instanceof CharsHolder) {
                int w = lastSpecialHolder.width;
                ((CharsHolder) lastSpecialHolder).wrapBySpace();
                width -= w - lastSpecialHolder.width;
                if (lastSpecialHolder.chrSize == 0) {
                    TextHolder tmp = (TextHolder) lastSpecialHolder.getPrev();
                    lastSpecialHolder.getParent().remove(lastSpecialHolder);
                    end.set(tmp.chr, tmp.getEndPos());
                } else {
                    end.set(lastSpecialHolder.chr, lastSpecialHolder
                            .getEndPos());
                }
            } else {
                end.set((Obj) lastSpecialHolder.chr.getNext(), 0);
                return;
            }
            // paste after carried chars to next line
            Obj obj = end.getObj();
            if (obj.isObj("chr")
                    && ((Obj) ((DLLBufable) obj).getHead()).isObj("chars")) {
                int tmpx = x + width;
                int tmpy = y;
                int tmpw = 0;
                int p = end.getObjPos();
                while (true) {
                    ChrSpaceHolder carry = new ChrSpaceHolder();
                    carry.setBounds(tmpx, tmpy, tmpw, height);
                    carry.chr = obj;
                    carry.baseline = baseAscent;
                    carry.startPos = p;
                    carry.metrics = mtrcTmpl.getChrMtrc(obj
                            .getObjValue("chrfmt"));
                    carry.norBkground = norBkground;
                    carry.doLayout();
                    if (carry.layoutOk) {
                        add(carry);
                        tmpx += carry.width;
                    }
                    if (carry.flags == 9) {
                        if (obj.isTail())
                            break;
                        obj = (Obj) obj.getNext();
                        p = 0;
                    } else {
                        end.set(carry.chr, carry.getEndPos());
                        break;
                    }
                } // end of while (true)
            } // end of if chr obj
        } // end of if (lastSpecialHolder
    } // end of wrapTrailingChars

    // start,end
    CharPoint start, end;

    // shared char connector obj
    DLLBuf sharedChrs;

    // for baseline of text&pict
    int baseAscent, carry;

    Holder lastHolder;

    /**
     * The last holder after which the line may break: a picture, a tab, or a chars holder with
     * pending width and a space.
     */
    TextHolder lastSpecialHolder;

    /**
     * Set when a child is taller than the segment, which grows it.
     */
    boolean overflowed;

    public void paint(ExtGraphics g) {
        super.paint(g);
    }

    /**
     * On the tail segment, a point to the right is clamped to its last pixel. Otherwise a point
     * outside the segment's x range is refused, and the first child that accepts the point wins.
     */
    public boolean moveCaretToPoint(int x0, int y0, Caret cr) {
        Rectangle r = getBounds();
        if (isTail() && x0 >= r.x + r.width)
            x0 = r.x + r.width - 1;
        if (x0 < r.x || x0 >= r.x + r.width)
            return false;
        Holder c = (Holder) children.getHead();
        while (c != null) {
            if (c.moveCaretToPoint(x0, y0, cr))
                return true;
            c = (Holder) c.getNext();
        }
        return false;
    } // end of moveCaretToPoint

    /**
     * Adds residue to the width and splits it into a share w per unit and a remainder, the units
     * being characters when chrExpands and separators otherwise. Example: residue 10 and 3
     * separators give w = 3 and remainder 1. A chars holder with 2 spaces gets 6, plus the
     * remainder 1 because 2 > 1, so 7. Each child is shifted right by the widths added before it.
     */
    public void setExpand(boolean chrExpands, int residue) {
        width += residue;
        pending = false;
        int w = 0;
        int residueCount = 0;
        Enumeration e = children.list.elements();
        if (chrExpands) {
            w = residue / getNumberofChars();
            residueCount = residue % getNumberofChars();
        } else if (getNumberofSeparator() > 0) {
            w = residue / getNumberofSeparator();
            residueCount = residue % getNumberofSeparator();
        }

        int currList = 0;
        int startX = 0;
        int tmpRs = 0;
        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            if (o instanceof CharsHolder) {
                CharsHolder ch = (CharsHolder) o;
                currList = currList + 1;
                int incw = 0;
                if (chrExpands) {
                    incw = w * ch.getNumberofChars();
                } else {
                    incw = w * ch.getNumberofSpace();
                }
                // A chars holder with no spaces takes the whole remaining remainder.
                if (ch.getNumberofSpace() == 0) {
                    incw = incw + residueCount;
                    residueCount = 0;
                }
                if (residueCount > 0) {
                    if (residueCount > getNumberofSeparator()) {
                        tmpRs = residueCount / getNumberofSeparator();
                    } else
                        tmpRs = 1;
                    if (ch.getNumberofSpace() <= residueCount) {
                        incw = incw + (tmpRs * ch.getNumberofSpace());
                        residueCount = residueCount
                                - (tmpRs * ch.getNumberofSpace());
                    } else {
                        incw = incw + residueCount;
                        residueCount = 0;
                    }
                    if (residueCount != 0) {
                        incw = incw + residueCount;
                        residueCount = 0;
                    }
                }
                ch.setExpandWidth(incw);
                ch.setExpandChars(chrExpands);
                ch.x = ch.x + startX;
                startX = startX + incw;
            } else if (o instanceof ChrSpaceHolder) {
                ChrSpaceHolder ch = (ChrSpaceHolder) o;
                if (ch.isTail()) {
                    ch.x = ch.x + startX;
                } else {
                    currList = currList + 1;
                    int incw = w;
                    if (residueCount > 0) {
                        incw = incw + residueCount;
                    }
                    ch.setExpandWidth(incw);
                    ch.x = ch.x + startX;
                    startX = startX + incw;
                }
            }
        } // end of while
    } // setExpand

    // sets the underline width of each run of underlined chars holders
    private void setUnderlineSizes() {
        int accuSize = 0;

        // First skips holders that are not underlined chars, setting their underlineWidth to 0,
        // and returns if none remain.
        TextHolder lhead = (TextHolder) getHead();
        while (lhead != null) {
            TextHolder h = lhead;
            if (!(lhead instanceof CharsHolder)
                    || !lhead.chr.hasValue("chrfmt.ul")
                    || !lhead.chr.getBooleanValue("chrfmt.ul")) {
                while (h != null) {
                    if ((h instanceof CharsHolder)
                            && h.chr.hasValue("chrfmt.ul")
                            && h.chr.getBooleanValue("chrfmt.ul")) {
                        lhead = h;
                        break;
                    } else
                        h.underlineWidth = 0;
                    h = (TextHolder) h.getNext();
                } // end of while h
            }
            if (h == null)
                return;

            // Sums the distinct font sizes of the run and divides by 12 times their count, with a
            // minimum of 1. Example: sizes 24, 24 and 36 give 60 / (2*12) = 2.
            IntVector v = new IntVector();
            h = lhead;
            while ((h != null) && ((h instanceof CharsHolder)
                    && h.chr.hasValue("chrfmt.ul")
                    && h.chr.getBooleanValue("chrfmt.ul"))) {
                if (v.isEmpty()
                         || !v.contains(h.metrics.fontsize)) {
                    v.addElement(h.metrics.fontsize);
                    accuSize = accuSize + h.metrics.fontsize;
                } // end of if
                h = (TextHolder) h.getNext();
            } // end of while h
            accuSize = accuSize / (v.size() * 12);
            if (accuSize == 0)
                accuSize++;
            h = lhead;
            while ((h != null)
                    && ((h instanceof CharsHolder) && h.chr
                            .hasValue("chrfmt.ul") &&
                            h.chr.getBooleanValue("chrfmt.ul"))) {
                h.underlineWidth = accuSize;
                h = (TextHolder) h.getNext();
            } // end of while h
            lhead = h;
        } // end of while lhead
    } // end of setUnderlineSizes

    /**
     * Counts every space inside chars holders plus each space holder that is not the tail.
     */
    public int getNumberofSeparator() {
        int num = 0;
        Enumeration e = children.list.elements();
        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            if (o instanceof CharsHolder) {
                CharsHolder o2 = (CharsHolder) o;
                num = num + o2.getNumberofSpace();
            } else if (o instanceof ChrSpaceHolder) {
                if (!((ChrSpaceHolder) o).isTail())
                    num++;
            }
        }
        return num;
    } // end of getNumberofSeparator

    private static JRLogger WARNING = (JRLogger) JRLogger
            .getLogger(loadClass("jet.textobj.TabHolder").getName());

    private static Class loadClass(String klass) {
        try {
            return Class.forName(klass);
        } catch (ClassNotFoundException ce) {
            throw new NoClassDefFoundError(ce.getMessage());

        }
    }

    /**
     * Rebuilds the children from start. Each pass makes one holder, lays it out in the remaining
     * width with the current carry, and adds it if it fits. Its end state decides whether the loop
     * goes on.
     */
    public void doLayout() {
        removeAll();

        overflowed = false;
        carry = 0;
        lastSpecialHolder = null;

        Obj obj = start.getObj();
        int sp = start.getObjPos();
        int tmpx = x;
        int tmpy = y;
        int tmpw = width;
        int tmph = height;

        flags = 0;
        ChrMtrc cm = null;
        while (true) {
            TextHolder o = null;
            // Running out of objects ends the segment with state 3.
            if (obj == null) {
                flags = 3;
                break;
            }
            if (obj.isObj("kwd")) { // kwd
                KwdObj kwd = (KwdObj) obj;
                switch (kwd.getKwdId()) {
                case 630: // par
                    o = new ChrParHolder();
                    o.setParent(this);
                    cm = mtrcTmpl.getChrMtrc(kwd.getObjValue("chrfmt"));
                    break;
                case 895: // tab
                    o = new ChrTabHolder();
                    o.setParent(this);
                    cm = mtrcTmpl.getChrMtrc(kwd.getObjValue("chrfmt"));
                    break;
                // A line keyword ends the segment before any holder is made.
                case 833: // line
                    flags = 2;
                    break;
                } // end of switch
            } else { // chrobj
                Obj head = (Obj) (((DLLBufable) obj).getHead());
                // A field's chr object produces no holder, and the loop moves to the next object.
                if (head.isObj("field")) { // fields are skipped
                    obj = (Obj) obj.getNext();
                    sp = 0;
                    continue;
                }
                if (head.isObj("chars")) {
                    o = new CharsHolder();
                } else if (head.isObj("pict")) {
                    o = new PictHolder();
                } else {
                    Assertion.WARNING("Unknown contents in chrobj:"
                            + head.getName());
                }
                o.setParent(this);
                cm = mtrcTmpl.getChrMtrc(obj.getObjValue("chrfmt"));
            }
            if (flags != 0)
                break;

            // Each child gets the space left on the line, the shared sub-holder list, the baseline
            // and the carry of the previous chars holder.
            o.setBounds(tmpx, tmpy, tmpw, tmph);
            o.chr = obj;
            o.startPos = sp;
            o.subHolders = sharedChrs;
            o.baseline = baseAscent;
            o.metrics = cm;
            o.pendingWidth = carry;
            o.norBkground = norBkground;
            o.setHighPercision(isHighPercision);
            o.doLayout();
            if (o.layoutOk) {
                add(o);
                if (o instanceof CharsHolder) {
                    carry = o.pendingWidth;
                    if ((carry > 0)
                            && (((CharsHolder) o).firstSpaceIndex > -1)) {
                        lastSpecialHolder = o;
                    }
                } else if ((o instanceof PictHolder)
                        || (o instanceof ChrTabHolder)) {
                    lastSpecialHolder = o;
                    carry = 0;
                }
                // Text-like holders take their font's maximum ascent as the baseline. Others shift
                // the baseline by the added height minus 1. Example: height 20, picture 30 and
                // baseAscent 15 give 24.
                if (o.height > height) {
                    overflowed = true;
                    if (o instanceof CharsHolder || o instanceof ChrTabHolder
                            || o instanceof ChrSpaceHolder
                            || o instanceof ChrParHolder) {
                        baseAscent = o.metrics.maxAscent;
                    } else {
                        baseAscent = baseAscent + o.height - height - 1;
                    }
                    height = o.height;
                }
                // Invisible children take no horizontal space.
                if (o.visible) {
                    tmpx = tmpx + o.width;
                    tmpw = tmpw - o.width;
                }
                // layout next child from end
                sp = 0;
                // A chars holder that stopped inside its text makes the next pass continue in the
                // same object from that end position.
                if (o instanceof CharsHolder) {
                    if ((((CharsObj) (((DLLBufable) o.chr).getHead()))
                            .getTextSize() == o.getEndPos()))
                        obj = (Obj) obj.getNext();
                    else
                        sp = o.getEndPos();
                } else {
                    obj = (Obj) obj.getNext();
                }
                if (flags != 0)
                    break;
            }
            // State 5 records boundHolder and falls through to copy the state. States 3, 4 and 12
            // end the segment. State 9 continues, unless the child did not fit, which becomes
            // state 4.
            switch (o.flags) {
            case 5:
                lastHolder = o.boundHolder;
            case 3:
            case 4:
            case 12:
                flags = o.flags;
                break;
            case 9:
                if (!o.layoutOk) {
                    flags = 4;
                }
                break;
            default:
                Assertion.WARNING("unknown end state");
            } // end of switch
            if (flags != 0)
                break;
        } // end of while
        // The width shrinks to the space actually used. The TextobjHolder is taken from four
        // parents up, so the segment must sit at that depth.
        width = tmpx - x;
        end = new CharPoint(obj, sp, ((TextobjHolder) getParent().getParent()
                .getParent().getParent())); // end

        // valid when at least one child was added
        layoutOk = hasChildren();
        // Underline sizes are only computed when at least one child was added.
        if (layoutOk)
            setUnderlineSizes();
    } // end of doLayout

    /**
     * Each child that is not a chars holder counts as one character.
     */
    public int getNumberofChars() {
        int num = 0;
        Enumeration e = children.list.elements();
        while (e.hasMoreElements()) {
            Object o = e.nextElement();
            if (o instanceof CharsHolder) {
                num = num + ((CharsHolder) o).getNumberofChars();
            } else {
                num++;
            }
        } // end of while
        return num;
    } // end of getNumberofChars

    public void dump(int n) {
    }

} // end of class TabHolder
