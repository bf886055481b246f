/*
 * Checked exception for cluster operations that keeps an optional wrapped throwable in its own
 * field, read back through getOriginalThrowable, so that toString can append that throwable's full
 * stack trace.
 */
package jet.server.api.cluster;

import java.io.PrintWriter;
import java.io.StringWriter;

import jet.JCliResource;

public class ClusterException extends Exception {
    private Throwable cause = null;

    public ClusterException(String message) {
        super(message);
    }

    public ClusterException(String message, Throwable throwable) {
        cause = throwable;
    }

    public Throwable getOriginalThrowable() {
        return cause;
    }

    public String toString() {
        StringWriter stringwriter = new StringWriter();
        if (cause != null) {
            cause.printStackTrace(new PrintWriter(stringwriter));
        }
        // With no wrapped throwable this is just Exception's toString; otherwise the trace follows
        // in brackets after a localized label.
        return new StringBuffer().append(super.toString()).append(cause == null ? "" : new StringBuffer().append("[").append(JCliResource.getMessage("CS_MSG_111")).append(":").append(stringwriter.toString()).append("]").toString()).toString();
    }
}
