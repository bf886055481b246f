/*
 * Checked exception that keeps a message and an optional cause in its own field, and whose debug()
 * writes both to the class logger.
 */
package jet.convertrpt;

import jet.log.JRLogger;

public class ConvertException extends Exception {
	private static JRLogger logger = 
		(JRLogger) JRLogger.getLogger(ConvertException.class.getName());
	private Throwable cause;
	
	public ConvertException (String msg) {
		super(msg);
	}

	public ConvertException (String msg, Throwable cause) {
		super(msg);
		setCause(cause);
	}

	void setCause(Throwable cause) {
		this.cause = cause;
	}

	public Throwable getCause() {
		return cause; 
	}
	
    /**
     * With no cause, the message is logged under a fixed prefix line; with a cause, the cause goes
     * to the logger with the message.
     */
    public void debug() {
		String msg = getMessage();
		if (cause == null && logger.isErrorEnabled()) {
			logger.error("convertcry.ConvertRpt\n" + msg);
		} else {
			logger.error(msg, cause);
		}
    }

}
