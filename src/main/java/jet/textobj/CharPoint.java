/*
 * Represents an insertion point as an object plus an offset into that object's text, belonging to
 * a holder. It steps forward and backward one character across objects and paragraphs. It reaches
 * its paragraph, section and document through the owner chain, and turns itself into a Crack by
 * summing text sizes within its section. getNextCharPoint and getPrevCharPoint work on copies,
 * while advance and retreat move the point itself.
 */
package jet.textobj;

import jet.log.JRLogger;

/**
 *定义一个插入点，它附着于某个Obj
 */
public class CharPoint {

    /**
     * Object the point is attached to. It is null for a point built from a holder alone.
     */
    private Obj     obj;
    /**
     * Offset within obj's text. advance and retreat move it between 0 and the text size minus one.
     */
    private int     pos;
    TextobjHolder owner;
    private boolean modified = false;

    private static JRLogger logger =
        (JRLogger) JRLogger.getLogger(CharPoint.class.getName());

    /**
     * 取得字符映射点的所有者
     *
     */
    public final TextobjHolder getOwner() {
        return owner;
    }

    public ParObj getPar() {
        return (ParObj) obj.getOwner();
    }

    /**
     * 获得在本点之前的垂片
     */
    public Crack getLeftCrack() {
        // rtfPos is the sum of the text sizes of the objects before obj in its paragraph, plus
        // pos, and paraIndex counts paragraphs from the section head. For example, with earlier
        // objects of sizes 3 and 4 and pos 2, rtfPos is 9.
        Crack c = new Crack(owner);
        Obj obj = (Obj) getSec().getHead();
        c.paraIndex = 0;
        while (obj != null) {
            c.rtfPos = 0;
            for (Obj o = (Obj) ((DLLBufable) obj).getHead();
                o != null;
                o = (Obj) o.getNext()) {
                if (o == this.obj) {
                    c.rtfPos += pos;
                    c.mapRtfToHolder();
                    return c;
                }
                c.rtfPos += o.getTextSize();
            }
            obj = (Obj) obj.getNext();
            c.paraIndex++;
        }
        // Reached only when obj is not found in any paragraph of its own section.
        throw new RuntimeException("getLeftCrack fail.");
    }

    void set(Obj obj, int pos) {
        this.obj    = obj;
        this.pos    = pos;
    }

    /**
     * 获得本点右边的垂片
     * 如果点位于页尾，则返回null
     */
    public Crack getRightCrack() {
        Crack left = getLeftCrack();
        // A point at the page tail has no crack to its right.
        if (left.isPageTail()) {
            return null;
        }
        return left.getNextCrack();
    }

    /**
     * Returns the character at the point. It gives -1 for no object or an offset past the text,
     * and -2 for a picture. The two listed keyword ids map to fixed codes, and any other keyword
     * id throws.
     */
    public int getCurCharUnit() {
        if (obj == null) {
            return -1;
        }

        if (obj.isObj("kwd")) {
            int id = ((KwdObj) obj).getKwdId();
            switch (id) {
                case 630 :
                    return 10;
                case 895 :
                    return 9;
                default :
                    throw new RuntimeException(
                        "unknown kwd id:" + id);
            }
        }

        // Other objects are read as containers whose head decides the result. A head that is
        // neither a picture nor characters gives -1.
        Obj head = (Obj) ((DLLBufable) obj).getHead();
        if (head.isObj("pict")) {
            return -2;
        }

        if (head.isObj("chars")) {
            if (pos > ((CharsObj) head).getTextSize() - 1) {
                return -1;
            }
            return ((CharsObj) head).charAt(pos);
        }
        return -1;
    }

    public String toString() {
        return new StringBuffer()
            .append(" CharPoint@")
            .append(hashCode())
            .append(",OBJ:")
            .append(obj)
            .append(",OBJPOS:")
            .append(pos)
            .toString();
    }

    private CharPoint() {
    };

    public CharPoint(TextobjHolder t) {
        obj         = null;
        pos         = 0;
        owner       = t;
    }

    public CharPoint(CharPoint cp) {
        obj         = cp.obj;
        pos         = cp.pos;
        owner       = cp.owner;
    }

    public CharPoint(Obj obj, int pos, TextobjHolder t) {
        this.obj    = obj;
        this.pos    = pos;
        this.owner  = t;
    }

    public CharPoint getNextCharPoint() {
        CharPoint p = new CharPoint(this);
        if (p.advance()) {
            return p;
        }
        return null;
    }

    /**
     * 判断是否处于页首
     *
     */
    public boolean isPageHead() {
        // True only at the first offset of the first object of the section's first paragraph.
        return getPar().isHead()
            && obj.isHead()
            && pos == 0;
    }

    public DocObj getDoc() {
        return (DocObj) obj.getOwner().getOwner().getOwner();
    }

    public SecObj getSec() {
        return (SecObj) obj.getOwner().getOwner();
    }

    boolean advance() {
        // Tries three moves in order: within obj, then to the next sibling at 0, then to the head
        // of the next paragraph. At the last character of the last paragraph it returns false and
        // leaves the point unchanged.
        if (pos < obj.getTextSize() - 1) {
            pos++;
            return true;
        }

        if (obj.getNext() != null) {
            obj     = (Obj) obj.getNext();
            pos     = 0;
            return true;
        }
        ParObj par = (ParObj) obj.getOwner().getNext();
        if (par != null) {
            obj     = (Obj) par.getHead();
            pos     = 0;
            return true;
        }
        return false;
    }

    public CharPoint getPrevCharPoint() {
        CharPoint p = new CharPoint(this);
        if (p.retreat()) {
            return p;
        }
        return null;
    }

    /**
     * Equal when both points refer to the same object instance at the same offset; owner is not
     * compared.
     */
    public boolean equals(CharPoint charPoint) {
        if (this.pos == charPoint.getObjPos()
            && this.obj == charPoint.getObj()) {
            return true;
        }
        return false;
    }

    void setModified(boolean m) {
        modified = m;
    }

    public final int getObjPos() {
        return pos;
    }

    void dump() {}

    public final Obj getObj() {
        return obj;
    }

    boolean retreat() {
        if (pos > 0) {
            pos--;
            return true;
        }
        if (obj.getPrev() != null) {
            obj     = (Obj) obj.getPrev();
            // Moving onto an earlier object puts the point on that object's last character.
            pos     = obj.getTextSize() - 1;
            return true;
        }
        ParObj par = (ParObj) obj.getOwner().getPrev();
        if (par != null) {
            obj     = (Obj) par.getTail();
            pos     = obj.getTextSize() - 1;
            return true;
        }
        return false;
    }
}
