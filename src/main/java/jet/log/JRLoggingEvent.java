/*
 * A log4j logging event that also carries a reason string and an integer reason ID, both of which
 * can be changed after construction.
 */
package jet.log;

import org.apache.log4j.Category;
import org.apache.log4j.Priority;
import org.apache.log4j.spi.LoggingEvent;

/**
 *         JRReport logging event extends the super class
 *         to support the logging reason.
 *
 */
public class JRLoggingEvent extends LoggingEvent {
    /**
     * No constructor sets this, so it stays 0 until setReasonID is called.
     */
    private int reasonID;
    private String reason;

    public void setReasonID (int reasonID) {
	this.reasonID = reasonID;
    }

    public int getReasonID () {
	return reasonID;
    }

    /**
     * Leaves reason null.
     */
    public JRLoggingEvent(String fqcn, Category logger, 
			  Priority priority, Object message, 
			  Throwable t) {
	super(fqcn, logger, priority, message, t);
    }

    /**
     * JRLogger passes an empty string here when no reason is given, not null.
     */
    public JRLoggingEvent(String fqcn, Category logger, 
			  Priority priority, Object message, Throwable t, 
			  String reason) {
	super(fqcn, logger, priority, message, t);
	this.reason = reason;
    }

    public void setReason(String reason) {
	this.reason = reason;
    }

    public String getReason() {
	return reason;
    }

}
