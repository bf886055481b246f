/*
 * Runs a reflected method on a target object whenever this menu processes an action event, after
 * storing the event in slot 0 of the argument array. setMethod, setObject and setArguments must
 * all be given non-null values for the call to happen; otherwise only the standard event
 * processing runs. Failures of the reflected call are logged, not rethrown.
 */
package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.event.ActionEvent;
import java.lang.reflect.InvocationTargetException;

import jet.log.JRLogger;

/**
 * A menu that, on an action event, invokes a method on an object via reflection.
 */

public class StdMenu extends java.awt.Menu implements java.awt.event.ActionListener, ActionTrigger {

    protected java.lang.reflect.Method method;

    protected Object obj;

    protected Object[] args;
    String prompt;
    String microHelp;

    private static JRLogger logger = (JRLogger) JRLogger.getLogger(StdMenu.class.getName());

    /**
     * invoke the method in the obj.
     */
    public Object invoke() throws IllegalAccessException, IllegalArgumentException, InvocationTargetException {
	// Uses args as they stand, so slot 0 holds the last event processed or whatever the caller
	// stored; exceptions reach the caller.
	return method.invoke(obj, args);
    }

    public StdMenu() {

	this("");

    }

    public StdMenu(String label) {
	this(label, false);
    }

    public StdMenu(String label, boolean tearoff) {
	super(label, tearoff);

	// Enabling action events makes processActionEvent run even when no listener is registered.
	enableEvents(AWTEvent.ACTION_EVENT_MASK);

	addActionListener(this);
	removeActionListener(this);

    }

    public void setMethod(java.lang.reflect.Method m) {
	method = m;
    }

    protected void processActionEvent(ActionEvent e) {
	// args needs at least one slot, since slot 0 is overwritten with the event.
	if (method != null && obj != null && args != null) {
	    args[0] = e;

	    try {
		method.invoke(obj, args);

	    } catch (IllegalAccessException ex) {
		if (logger.isErrorEnabled()) logger.error("", ex);
	    } catch (IllegalArgumentException ex) {
		if (logger.isErrorEnabled()) logger.error("", ex);
	    } catch (InvocationTargetException ex) {
		// Logs the exception thrown inside the invoked method, not its wrapper.
		if (logger.isErrorEnabled()) logger.error("", ex.getTargetException());
	    }
	}
	// Registered listeners still receive the event after the reflected call.
	super.processActionEvent(e);
    }

    public void actionPerformed(ActionEvent evt) {
    }

    public void setPrompt(String prompt) {
	this.prompt = prompt;
    }

    public String getPrompt() {
	return prompt;
    }

    public void setArguments(Object[] arg) {
	args = arg;
    }

    public Object[] getArguments() {
	return args;
    }

    public void setMicroHelp(String microHelp) {
	this.microHelp = microHelp;
    }

    public String getMicroHelp() {
	return microHelp;
    }

    public void setObject(Object obj) {
	this.obj = obj;
    }
}
