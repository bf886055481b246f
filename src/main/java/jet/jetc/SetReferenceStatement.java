package jet.jetc;

import jet.controls.JetReference;

/**
 * A set statement whose value names an object not declared yet: the reference property, the
 * name it is to point at, and where the statement stands, for an error message. The parser
 * resolves these once the whole file is read.
 */
class SetReferenceStatement {
    /**
     * row and col give the statement's place in the file for the error message when the name
     * cannot be resolved.
     */
    JetReference ref;
    String value;
    int row;
    int col;

    SetReferenceStatement(JetReference ref, String value, int row, int col) {
        this.ref = ref;
        this.value = value;
        this.row = row;
        this.col = col;
    }
}
