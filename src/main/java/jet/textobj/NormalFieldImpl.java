/*
 * Builds NormalField objects either from two plain strings or from a parsed field destination.
 * Parsing first normalises the destination so that its fldinst and fldrslt values each hold a
 * single character run, then wraps the heads of those two lists. mergeFieldDestContents does this
 * normalising in place and returns the same destination object.
 */
package jet.textobj;

import java.util.Vector;

import jet.util.CharBuf;

public class NormalFieldImpl implements FieldImpl {
    public Field newField(String inst, String rslt, RtfDest rtf, Vector arg) {
        return new NormalField(
            ChrObj.newChrObj(null, new CharBuf(inst)),
            ChrObj.newChrObj(null, new CharBuf(rslt)), rtf);
    }

    public Field parseFieldDest(
        FieldDest dest, RtfDest rtf, Vector arg) {

        // This must run first: afterwards the head of each list is the merged ChrObj, which the
        // casts below rely on.
        mergeFieldDestContents(dest);

        return new NormalField(
            (ChrObj)((DLLBufable)dest.getObjValue("fldinst")).getHead(), 
            (ChrObj)((DLLBufable)dest.getObjValue("fldrslt")).getHead(), rtf);
    }

    public static FieldDest mergeFieldDestContents(FieldDest dest) {
        Obj fldinst, fldrslt;
        fldinst = dest.getObjValue("fldinst");
        fldrslt = dest.getObjValue("fldrslt");

        ChrObj newFldInst, newFldRslt;

        // When the value is not a chr object, the loop descends through nested lists along their
        // heads until it reaches a ChrObj. That run's chrfmt becomes the format of the new run,
        // and the text is taken from getText of the list's first element, so only the innermost
        // first run's format is kept.
        if (fldinst.isObj("chr") == false) {
            Obj tmpObj = fldinst;
            while (tmpObj instanceof DLLBufable && 
                !(tmpObj instanceof ChrObj))
                tmpObj = (Obj)((DLLBufable)tmpObj).getHead();

            newFldInst = ChrObj.newChrObj(
                ((ChrObj)tmpObj).getObjValue("chrfmt"),
                ((Obj)((DLLBufable)dest.getObjValue("fldinst")).getHead()
                ).getText());
        } else {
            newFldInst = (ChrObj)fldinst;
        }

        if (fldrslt.isObj("chr") == false) {
            Obj tmpObj = fldrslt;
            while (tmpObj instanceof DLLBufable &&
                !(tmpObj instanceof ChrObj))
                tmpObj = (Obj)((DLLBufable)tmpObj).getHead();

            newFldRslt = ChrObj.newChrObj(
                ((ChrObj)tmpObj).getObjValue("chrfmt"),
                ((Obj)((DLLBufable)dest.getObjValue("fldrslt")).getHead()
                ).getText());
        } else {
            newFldRslt = (ChrObj)fldrslt;
        }

        // The values are read again so that the list objects themselves, not the merged runs, are
        // what is cleared and stored back.
        fldinst = dest.getObjValue("fldinst");
        fldrslt = dest.getObjValue("fldrslt");

        // A list is emptied and refilled with its single new run only when a new run was built; a
        // value that was already a chr object is left as it is.
        if (fldinst != newFldInst) {
            ((DLLBufable)fldinst).removeAll();
            ((DLLBufable)fldinst).add(newFldInst);
        }
        if (fldrslt != newFldRslt) {
            ((DLLBufable)fldrslt).removeAll();
            ((DLLBufable)fldrslt).add(newFldRslt);
        }

        dest.setObjValue("fldinst", fldinst);
        dest.setObjValue("fldrslt", fldrslt);

        return dest;
    }
}
