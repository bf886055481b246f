/*
 * Describes one header level: whether it belongs to the rows (true) or the columns, its total
 * label, its sort order code, its field names and its index.
 */
package jet.crosstab;

public abstract interface CTHdrDef {
    public static final boolean INROWDEF = true, INCOLDEF = false;
    public static final int ASCEND = 0, DESCEND = 1, NORMAL = 3;

    public abstract boolean inWhichHdr ();

    public abstract Object getTotalDesc ();

    public abstract int getOrder ();

    public abstract String getFldName ();

    public abstract String getSortFldName ();

    public abstract int getIndex ();
}
