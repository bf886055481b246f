/*
 * Checked message-only exception declared by JPolicy's intersect and union methods.
 */
package jet.cs.jacl;

public class JPolicyLinkException extends Exception {
    public JPolicyLinkException (String mesg) {
        super (mesg);
    }
}
