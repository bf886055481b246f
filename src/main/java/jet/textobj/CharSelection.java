/*
 * Tracks a character range between two cracks, start and end, grown from a fixed anchor, and
 * records it as mark offsets on text holders that are then repainted. extendTo decides which edge
 * moves by comparing the new crack with start, end and lastCrack. It widens edges to whole fields
 * through adjustForFields, and calls markRange to mark or unmark only the stretch that changed.
 * remove splits the edge runs, deletes the objects in between and merges what is left of the first
 * paragraph into the last. While cleared is true no range is active.
 */
package jet.textobj;

import jet.log.JRLogger;

/**
 * 字符选择
 */
class CharSelection {

    /**
     * Edges of the range, with start kept before end. The code reads a comparePos result of 0 as
     * "before" and 2 as "same position".
     */
    Crack   start;
    Crack   end;
    CharBlock block = null;
    int     index;
    String  description,
            note;
    /**
     * Crack where the selection began; it stays put while the other edge moves.
     */
    private Crack anchor;
    /**
     * The edge moved last, at the same position as start or end. extendTo uses it to tell which
     * edge is being dragged.
     */
    private Crack lastCrack;
    boolean cleared = true;
    private TextobjHolder owner;

    /**
     * Passed as atStart to adjustForFields. fieldEdgeAfter is used when the moving edge goes
     * forward, and fieldEdgeBefore when it goes back.
     */
    private boolean fieldEdgeAfter = true;
    private boolean fieldEdgeBefore = false;

    private static JRLogger logger =
        (JRLogger) JRLogger.getLogger(CharSelection.class.getName());

    /**
     * 设置拥有者
     *
     */
    public void setOwner(TextobjHolder owner) {
        this.owner = owner;
    }

    Crack getStart() {
        return new Crack(start);
    }

    ParObj getPrevParObj() {
        return (ParObj) start.getParObj().getPrev();
    }

    void reset(Crack c) {
        // After a reset, anchor and start are the same Crack instance.
        anchor    = start = new Crack(c);
        lastCrack = anchor;
        cleared = true;
    }

    public String toString() {
        return "Selection: valid?"
            + (!cleared)
            + ", startLoc:"
            + start
            + " endLoc:"
            + end;
    }

    public CharSelection(TextobjHolder owner) {
        this.owner = owner;
    }

    public CharSelection(TextobjHolder owner, Crack m1, Crack m2) {

        this.owner = owner;
        // A result of 0 keeps m1 as start; otherwise the two cracks swap.
        if (m1.comparePos(m2) == 0) {
            start   = new Crack(m1);
            end     = new Crack(m2);
        } else {
            start   = new Crack(m2);
            end     = new Crack(m1);
        }
        cleared = false;
    }

    /**
     * 初始化当前选择区，m1，m2可相反
     *
     */
    public CharSelection(Crack m1, Crack m2, int id) {

        // With one crack missing, the selection has only a start and a null end, and owner comes
        // from the crack that was given.
        if (m2 == null || m1 == null) {
            if (m1 != null) {
                start   = new Crack(m1);
            } else if (m2 != null) {
                start   = new Crack(m2);
            }
            owner       = start.holder;
            end         = null;
        } else {
            owner       = m1.holder;
            if (m1.comparePos(m2) == 0) {
                start   = new Crack(m1);
                end     = new Crack(m2);
            } else {
                start   = new Crack(m2);
                end     = new Crack(m1);
            }
        }
        cleared = false;
        index   = id;
    }

    /**
     * 标记或取消标记两个垂片之间的区域
     *
     */
    void markRange(Crack m1, Crack m2, boolean sel) {
        // Walks text holders from m1's right holder to m2's right holder, computing a start offset
        // ts and a length tl for each. The first holder starts at m1's offset and later holders at
        // their startPos. The last holder stops at m2's offset or at its own end, and holders in
        // between run to the end of their chrSize.
        int ts;
        // If m2 has no character to its right, the marks are left untouched.
        CharPoint cp1 = m2.getRightCharPointTemp();
        if (cp1 == null) {
            return;
        }
        for (TextHolder holder = m1.getRightHolder();
            holder != null;
            holder = holder.nextLeaf()) {

            if (holder == m1.getRightHolder()) {
                ts = m1.getRightCharPointTemp().getObjPos();
            } else {
                ts = holder.startPos;
            }
            int tl;
            if (holder == m2.getRightHolder()) {
                // If m2 falls at the very start of this holder, nothing in it is covered, so the
                // walk stops without marking it.
                if (cp1.getObjPos() == holder.startPos) {
                    break;
                }
                if (cp1.getObjPos() < holder.getEndPos()) {
                    tl = cp1.getObjPos() - ts;
                } else {
                    tl = holder.getEndPos() - ts;
                }
            } else {
                tl = holder.chrSize - (ts - holder.startPos);
            }
            if (sel) {
                // Selecting merges with an existing mark, and the result is capped at chrSize. For
                // example, a mark at 3 of length 4 (3 to 6) with ts 5 and tl 4 grows by 5+4-7=2 to
                // length 6, covering 3 to 8.
                if (holder.marked) {
                    if (ts < holder.markStart) {
                        holder.markLength += holder.markStart - ts;
                        holder.markStart = ts;
                    } else if (ts == holder.markStart) {
                        holder.markLength = Math.max(holder.markLength, tl);
                    } else {
                        holder.markLength +=
                            ts + tl - (holder.markStart + holder.markLength);
                    }
                    if (holder.markLength > holder.chrSize) {
                        holder.markLength = holder.chrSize;
                    }
                } else {
                    holder.markStart    = ts;
                    holder.markLength   = tl;
                }
                holder.marked       = true;
            } else {
                // Unselecting drops a fully covered mark, trims its front when the range covers
                // the mark's start, or trims its back when the range covers the mark's end. A
                // range lying strictly inside the mark leaves the mark as it is.
                if (holder.marked) {
                    if (ts <= holder.markStart
                        && (ts + tl) >= (holder.markStart + holder.markLength)) {
                        holder.marked = false;
                    } else if (ts <= holder.markStart
                        && (ts + tl) < (holder.markStart + holder.markLength)) {
                        holder.markLength =
                            holder.markStart
                                + holder.markLength
                                - (ts + tl);
                        holder.markStart = ts + tl;
                    }
                    else if (ts >= holder.markStart
                        && (ts + tl)
                            >= (holder.markStart + holder.markLength)) {
                        holder.markLength = ts - holder.markStart;
                    }
                }
            }

            if (holder == m2.getRightHolder()) {
                break;
            }
        }
    }

    private boolean adjustForFields(
        boolean left,
        boolean right,
        boolean atStart) {
        // Returns true if any edge moved. With both flags set, start goes to the field object's
        // start and end goes past the field, so a whole field is selected. With one flag, that
        // edge goes past the field when atStart is true and back to the field's start otherwise.
        boolean adjusted = false;
        if (left && right) {
            if (start.insideField()) {
                start.moveToObjStart();
                adjusted = true;
            }
            if (end.insideField()) {
                end.moveToNextObj();
                adjusted = true;
            }
        } else if (left) {
            if (!start.insideField()) {
                return false;
            } else {
                adjusted = true;
                if (atStart) {
                    start.moveToNextObj();
                } else {
                    start.moveToObjStart();
                }
            }
        } else if (right) {
            if (!end.insideField()) {
                return false;
            } else {
                adjusted = true;
                if (atStart) {
                    end.moveToNextObj();
                } else {
                    end.moveToObjStart();
                }
            }
        }
        return adjusted;
    }

    //删除选择的区域
    boolean deleteSelection() {
        remove();
        cleared = true;
        return true;
    }

    // 分割选择区域的首尾以便删除，
    // 而不影响首尾以外的部分
    public boolean splitOnEdge() {
        boolean modified = false;
        // The run holding the last selected character is split right after that character, when
        // the offset lies inside the run's characters.
        CharPoint cp = end.getLeftCharPointTemp();
        if (cp == null) {
            return false;
        }
        Obj obj = cp.getObj();
        if (obj instanceof ChrObj) {
            ChrObj chr = (ChrObj) obj;
            if (chr.getHead() instanceof CharsObj
                && ((CharsObj) chr.getHead()).getTextSize()
                    > cp.getObjPos()) {
                chr.split(cp.getObjPos() + 1);
                modified = true;
            }
        }

        // The start run is split at the first selected character, so earlier text stays in a
        // separate object.
        cp = start.getRightCharPointTemp();
        if (cp == null) {
            return false;
        }
        obj = cp.getObj();
        if (obj instanceof ChrObj) {
            ChrObj chr = (ChrObj) obj;
            chr.split(cp.getObjPos());
            modified = true;
        }
        return modified;
    }

    // 延伸一个选择区到一个字符
    void extendTo(Crack c, boolean dragField) {
        if (anchor == null) {
            anchor = new Crack(c);
        }

        PageHolder page = anchor.getPage();

        // On the first extension after a reset, c and the anchor are put in order and both edges
        // are widened to whole fields. A caret is moved onto the adjusted edge, and then the range
        // is marked and repainted.
        if (cleared) {
            if (c.comparePos(anchor) == 2)
                return;
            cleared = false;
            if (c.comparePos(anchor) == 0) {
                start       = new Crack(c);
                end         = new Crack(anchor);
                if (adjustForFields(true, true, fieldEdgeBefore) && c instanceof Caret) {
                    ((Caret) c).setCrack(start);
                }
                lastCrack   = start;
            } else {
                start       = new Crack(anchor);
                end         = new Crack(c);
                if (adjustForFields(true, true, fieldEdgeAfter) && c instanceof Caret) {
                    ((Caret) c).setCrack(end);
                }
                lastCrack   = end;
            }
            markRange(start, end, true);
            page.paintBetween(start, end);
        } else {
            // A crack at the edge moved last changes nothing. Returning to the anchor cancels the
            // selection and puts a caret back there.
            if (c.comparePos(lastCrack) == 2)
                return;
            if (c.comparePos(anchor) == 2) {
                cancel();
                if (c instanceof Caret) {
                    ((Caret) c).setCrack(anchor);
                }
                return;
            }

            // When c is before start and start is the moving edge, the range extends leftwards and
            // only the new stretch is marked. Otherwise the drag has crossed the anchor: the old
            // range is unmarked, the anchor position held in start becomes end, and c becomes
            // start.
            if (c.comparePos(start) == 0) {
                if (lastCrack.comparePos(start) == 2) {
                    Crack temp = start;
                    start = new Crack(c);
                    if (adjustForFields(true, false, fieldEdgeBefore) && c instanceof Caret) {
                        ((Caret) c).setCrack(start);
                    }
                    markRange(start, temp, true);
                    page.paintBetween(start, temp);
                } else {
                    markRange(start, end, false);
                    page.paintBetween(start, end);
                    end = start;
                    start = new Crack(c);
                    if (adjustForFields(true, false, fieldEdgeBefore) && c instanceof Caret) {
                        ((Caret) c).setCrack(start);
                    }
                    markRange(start, end, true);
                    page.paintBetween(start, end);
                }
                lastCrack = start;
            } else if (c.comparePos(end) == 0) {
                if (lastCrack.comparePos(start) == 2) {
                    // While a field is being dragged, a crack inside the same field that borders
                    // the start edge is ignored, so the edge stays outside the field.
                    if (dragField && c.insideField()  && c.getLeftCharPointTemp().getObj().getFldOwner() == start.getRightCharPointTemp().getObj().getFldOwner()) {
                        return;
                    }
                    Crack temp = start;
                    start = new Crack(c);
                    if (adjustForFields(true, false, fieldEdgeAfter) && c instanceof Caret) {
                        ((Caret) c).setCrack(start);
                    }
                    markRange(temp, start, false);
                    page.paintBetween(temp, start);
                    lastCrack = start;
                } else {
                    if (dragField && c.insideField()  && c.getRightCharPointTemp().getObj().getFldOwner() == end.getLeftCharPointTemp().getObj().getFldOwner()) {
                        return;
                    }
                    Crack temp = new Crack(end);
                    end = new Crack(c);
                    if (adjustForFields(false, true, fieldEdgeBefore)  && c instanceof Caret) {
                        ((Caret) c).setCrack(end);
                    }
                    markRange(end, temp, false);
                    page.paintBetween(end, temp);
                    lastCrack = end;
                }
            } else {
                // When c is after end and start was the moving edge, the old end becomes start and
                // the range runs from there to c. Otherwise end simply moves on and the new
                // stretch is marked.
                if (lastCrack.comparePos(start) == 2) {
                    markRange(start, end, false);
                    page.paintBetween(start, end);
                    start = end;
                    end = new Crack(c);
                    if (adjustForFields(false, true, fieldEdgeAfter) && c instanceof Caret) {
                        ((Caret) c).setCrack(end);
                    }
                    markRange(start, end, true);
                    page.paintBetween(start, end);
                } else {
                    
                    Crack temp = end;
                    end = new Crack(c);
                    if (adjustForFields(false, true, fieldEdgeAfter)  && c instanceof Caret) {
                        ((Caret) c).setCrack(end);
                    }
                    markRange(temp, end, true);
                    page.paintBetween(temp, end);
                }
                lastCrack = end;
            }
            // If the edges meet after field adjustment, no range is left, so the selection is
            // cancelled and a caret goes back to the anchor.
            if (start.comparePos(end) == 2) {
                cancel();
                if (c instanceof Caret) {
                    ((Caret) c).setCrack(anchor);
                }
                return;
            }
        }
    }

    //重新计算被选择起点和终点的尺寸
    void renormalize() {
        if (cleared) {
            return;
        }
        // Holder-level positions of both edges are recomputed from their rtf positions before the
        // whole range is marked again.
        start.mapRtfToHolder();
        end.mapRtfToHolder();
        if (end.insideField()) { //移到域整块之外
            end.moveToNextObj();
        }
        markRange(start, end, true);
    }

    boolean hasRange() {
        // True only when a range is active and start lies strictly before end.
        return !cleared
            && start.comparePos(end) == 0;
    }

    CharBlock toBlock() {
        if (!hasRange()) {
            return null;
        }

        CharBlock block = new CharBlock(this);
        block.copySelection(this);
        return block;
    }

    public void dump() {}

    ParObj getEndNextPar() {
        return (ParObj) end.getParObj().getNext();
    }

    void cacheBlock() {
        // Keeps a copy of the current range's content in block.
        block = new CharBlock(this);
    }

    //取消当前选择区域，重画选择过的部分
    void cancel() {
        if (cleared) {
            return;
        }
        // Marks are cleared before the repaint so the range is drawn unselected.
        markRange(start, end, false);
        anchor.getPage().paintBetween(start, end);
        cleared = true;
    }

    Crack getEnd() {
        return new Crack(end);
    }

    void remove() {
        // The edge runs are split first, so only whole objects inside the range are deleted.
        splitOnEdge();
        ParObj startPar = this.start.getParObj();
        // endPar is the paragraph holding the last selected character.
        ParObj endPar =
            this.end.getPrevChar().getParObj();

        CharPoint cp = end.getLeftCharPointTemp();
        if (cp == null) {
            return;
        }
        
        // When the last removed object is a paragraph object, the next paragraph becomes the merge
        // target.
        if(Obj.isPar(cp.getObj())){
            endPar = (ParObj) endPar.getNext();
        }
            
        Obj start = this.start.getRightCharPointTemp().getObj();
        Obj end = cp.getObj();

        while (true) {
            // The next leaf is fetched before start is removed, so the walk can continue from it.
            Obj next = start.getNextLeaf();
            FieldDest dst = start.getFldOwner();
                        
            ((ParObj) start.getOwner()).remove(start, true);
            
            // Each removed field object also unregisters its field destination from the holder's
            // defaults.
            if (dst != null) {
                owner.defaultsObj.removeFieldDest(dst);
            }

            if (start == end) {
                break;
            }
            
            start = next;
        }

        // There is nothing to merge when the first paragraph is now empty, when there is no target
        // paragraph, or when the range stayed within one paragraph.
        if (startPar.isEmpty() || endPar == null || startPar == endPar) {
            return;
        }

        //清空开始字符所在段落，并把其中的字符重新加到结尾字符所在段落头部
        for (int i = startPar.size() - 1; i >= 0; i--) {
            Obj obj = (Obj) startPar.children.objAt(i);
            endPar.insert(obj, endPar.getHead());
        }
        ((DLLBufable) startPar.getOwner()).remove(startPar, true);
    }
}
