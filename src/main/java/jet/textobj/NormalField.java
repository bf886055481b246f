/*
 * Holds a field as two character runs, the instruction and the result, together with the RTF
 * destination it belongs to and an optional owning field destination. It has no size and cannot
 * paint; those calls throw a RuntimeException.
 */
package jet.textobj;

import java.awt.Dimension;

public class NormalField implements Field {
    FieldDest txtOwner;
    ChrObj inst;
    ChrObj rslt;
    RtfDest rtf;

    public boolean isFixedField() { return false; }

    public void ownerUpdated() {
    }

    /**
     * Every call throws, so this field type must be rendered through its result run rather than
     * painted directly.
     */
    public void paint(ExtGraphics g) {
        throw new RuntimeException("paint is not supported in NormalField");
    }

    public NormalField(ChrObj inst, ChrObj rslt, RtfDest rtf) { 
        this.inst = inst;
        this.rslt = rslt;
        this.rtf = rtf;
    }

    public ChrObj getInst() { return inst; }

    public void setRtf(RtfDest d) { rtf = d; }
    public RtfDest getRtf() { return rtf; }

    public void setTxtOwner(FieldDest d) { txtOwner = d; }
    public FieldDest getTxtOwner() { return txtOwner; }

    public Dimension getSize() {
        throw new RuntimeException("getSize is not supported in NormalField");
    }

    public void setSize(Dimension dim) { 
        throw new RuntimeException("getSize is not supported in NormalField");
    }

    /**
     * Both runs are deep-cloned so edits to the copy leave this field's text untouched; rtf is
     * shared by reference, and the copy's txtOwner starts out null.
     */
    public Object clone() {
        return new NormalField(
            (ChrObj)inst.deepClone(), (ChrObj)rslt.deepClone(), rtf);
    }

    public ChrObj getRslt() { return rslt; }
}
