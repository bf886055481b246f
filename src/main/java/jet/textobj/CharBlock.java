/*
 * Copies the characters between two cracks into its own tree of destination, document, section and
 * paragraph clones, then pastes that tree into a document at another crack. copyRange replaces
 * this object's children with that tree, walking objects from the start point's object to the end
 * point's object across paragraph boundaries. pasteAt deep-clones the stored tree first, so one
 * block can be pasted any number of times. Field content goes through FieldDest clones rather than
 * plain object copies, and a paragraph object in the pasted content splits the target paragraph.
 */
package jet.textobj;

import java.util.Vector;

/**
 * 保存一段选择区域的字符副本
 *
 */
public class CharBlock extends TextObj { 

    /**
     * Set by pasteAt to the target object that the pasted content is inserted in front of, at
     * offset 0.
     */
    CharPoint   insertPoint          = null;
    /**
     * Created at the first field object copyRange meets and emptied at each later one, so it holds
     * only the last cloned field destination.
     */
    Vector      fieldDests           = null;

    void copySelection(CharSelection sel) {

        Crack sLoc = sel.start;
        Crack eLoc = sel.end;
        copyRange(sLoc, eLoc);
    }

    void copyRange(Crack start, Crack end) {

        // Step back one character so end names the last included character rather than the crack
        // after it.
        end = end.getPrevChar();
        // The block keeps exactly one destination tree as its head, so any earlier copy is
        // dropped.
        removeAll();

        // The skeleton clones the holder's defaults destination, its head document and that
        // document's first section, whichever section the selection lies in.
        RtfDest srcDst = start.holder.defaultsObj;
        RtfDest tgtDst = (RtfDest) srcDst.shallowClone();
        add(tgtDst);

        DocObj srcDoc = (DocObj) srcDst.getHead();
        DocObj tgtDoc = (DocObj) srcDoc.shallowClone();
        tgtDst.add(tgtDoc);
        SecObj srcSec =
            (SecObj) ((SecObj) srcDoc.getHead()).shallowClone();
        tgtDoc.add(srcSec);

        CharPoint cp = start.getRightCharPointTemp();
        // A missing start or end point leaves the block as an empty section skeleton.
        if (cp == null) {
            return;
        }
        Obj leftObj = cp.getObj();
        CharPoint endCp = end.getRightCharPointTemp();
        if (endCp == null) {
            return;
        }
        Obj rightObj = endCp.getObj();
        Obj obj = leftObj;
        ParObj srcPar = (ParObj) obj.getOwner();
        ParObj tgtPar = null;

        // Each pass clones one source paragraph. The inner loop copies its objects up to rightObj,
        // and the outer loop otherwise continues at the head of the next paragraph.
        while (true) {
            tgtPar = (ParObj) srcPar.shallowClone();
            srcSec.add(tgtPar);
            while (obj != null) {
                FieldDest dst = obj.getFldOwner();
                // An object that belongs to a field is not copied itself. Its field destination is
                // deep-cloned into tgtDst, and the field's text is appended to the current
                // paragraph.
                if (dst != null) {
                    if (fieldDests == null) {
                        fieldDests = new Vector();
                    } else {
                        fieldDests.removeAllElements();
                    }
                    FieldDest newDst = (FieldDest) dst.deepClone(tgtDst, true);
                    fieldDests.addElement(newDst);
                    newDst.insertTextToRtf(
                        tgtPar,
                        tgtPar.size());
                } else {
                    Obj copy;
                    // Only character runs at either edge are trimmed, and inner objects are copied
                    // whole.
                    if ((leftObj == obj || rightObj == obj)
                        && obj.isObj("chr")
                        && ((Obj) ((ChrObj) obj).getHead()).isObj("chars")) {

                        ChrObj chr = (ChrObj) obj.deepClone();
                        if (leftObj == obj) {
                            // Keep the part from the start offset on. When split returns no
                            // object, the clone stays whole.
                            ChrObj newObj =
                                chr.split(cp.getObjPos());
                            if (newObj != null) {
                                chr = newObj;
                            }
                        }
                        if (rightObj == obj) {
                            // After the left split, offsets count from the start. With start 2 and
                            // end 5 in one run, the split at 5+1-2=4 keeps the four characters 2
                            // to 5.
                            if (rightObj == leftObj) {
                                chr.split(
                                    endCp.getObjPos() + 1 - cp.getObjPos());
                            } else {
                                chr.split(endCp.getObjPos() + 1);
                            }
                        }
                        copy = chr.deepClone();
                    } else {
                        copy = obj.deepClone();
                    }
                    tgtPar.add(copy);
                }

                // rightObj is copied before the loop stops.
                if (rightObj == obj) {
                    break;
                }
                obj = (Obj) obj.getNext();
            }

            if (rightObj == obj) {
                break;
            }

            srcPar = (ParObj) srcPar.getNext();
            obj = (Obj) srcPar.getHead();
        }
    }

    public CharBlock() {

    }

    public CharBlock(CharSelection sel) {
        copySelection(sel);
    }

    /**
     * 将此字符块复制到指定垂片之前
     */
    public void pasteAt(Crack c) {
        
        // Working on a deep clone leaves the stored tree intact for later pastes.
        RtfDest srcDst = (RtfDest) ((RtfDest) getHead()).deepClone();
        DocObj srcDoc = (DocObj) srcDst.getHead();
        SecObj srcSec = (SecObj) srcDoc.getHead();
        RtfDest tgtDst = c.holder.defaultsObj;
        SecObj tgtSec = c.getSecObj();
        ParObj tgtPar = c.getParObj();
        CharPoint cp = c.getRightCharPointTemp();
        if (cp == null) {
            return;
        }
        srcDst.mapFontsAndColors(tgtDst); //更新字体颜色信息

        Obj obj = cp.getObj();
        // Split the target run at the crack so content goes in before the piece that begins there.
        // If split returns null, the crack's own object is used.
        if (obj.isObj("chr")) {
            Obj newObj = ((ChrObj) obj).split(cp.getObjPos());
            if (newObj == null) {
                newObj = cp.getObj();
            }
            obj = newObj;
        }
        insertPoint = new CharPoint(obj, 0, c.holder);
        
        for (ParObj par = (ParObj) srcSec.getHead();
            par != null;
            par = (ParObj) par.getNext()) {
            for (Obj o = (Obj) par.getHead();
                o != null;
                o = (Obj) o.getNext()) {
                // Field objects are rebuilt from a clone of their Field and registered with the
                // target destination, and their text is placed at obj's index. Other objects are
                // deep-cloned and inserted before obj.
                FieldDest dst = o.getFldOwner();
                if (dst != null) {
                    dst =
                        FieldDest.newFieldDest(
                            (Field) dst.getField().clone(),
                            tgtDst);
                    tgtDst.addFieldDest(dst);
                    dst.insertTextToRtf(tgtPar, tgtPar.indexOf(obj));
                } else {
                    tgtPar.insert(o.deepClone(), obj);
                }

                // A paragraph object is handled in several steps. A clone of the source paragraph
                // is inserted before tgtPar, and tgtPar's object list is split at obj. The new
                // paragraph takes what remains in the list, tgtPar keeps the returned part, and
                // later objects still go before obj.
                if (Obj.isPar(o)) { //split par
                    ParObj newPar = (ParObj) par.shallowClone();
                    tgtSec.insert(newPar, tgtPar);
                    DLLBuf elements = tgtPar.getTexts();
                    DLLBuf buf     = elements.split(obj);
                    newPar.takeChildren(elements);
                    tgtPar.children = buf;
                }
            }
        }
    }
}
