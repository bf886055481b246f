/*
 * An AWT menu item that, when chosen, calls a reflective Method on a target object, with the
 * ActionEvent placed in the first slot of a stored argument array. The target, the arguments and
 * the method come from the constructors and setters. The call happens in processActionEvent,
 * before normal listener dispatch. The item also carries prompt and micro-help strings for callers
 * to read.
 */
package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jet.log.JRLogger;

import org.apache.log4j.Category;

public class StdMenuItem 
		extends MenuItem
		implements ActionListener, ActionTrigger
{
	protected Method method;
	protected Object obj;
	protected Object[] args;
    
	/**
	 * Calls the method with the stored arguments as they are, without writing an event into them;
	 * reflection failures reach the caller.
	 */
	public Object invoke()
			throws 	IllegalAccessException,
					IllegalArgumentException,
                    java.lang.reflect.InvocationTargetException
	{
		return method.invoke(obj, args);
	}
    
	public StdMenuItem()
	{
		this("");
	}
	
    public StdMenuItem(String title)
	{
		this(title, null);
	}

	public StdMenuItem(String title, MenuShortcut s)
	{
		super(title, s);
		// Enabling the action mask makes AWT route action events to processActionEvent even when
		// no listener is registered.
		enableEvents(AWTEvent.ACTION_EVENT_MASK);
		addActionListener(this);
		removeActionListener(this);
	}
	
    public StdMenuItem(String label, Object comp, Object[] mt)
	{
		this(label, null, comp, mt);
	}
	
	
	public StdMenuItem(String label, MenuShortcut s, Object comp, Object[] mt)
	{
		this(label, s);
		this.obj = comp;
		args = mt;
	}
	
	public void setMethod(Method method)
	{
		this.method = method;
	}
	
	protected void processActionEvent(ActionEvent e)
	{
		// All three must be set, and args needs at least one element that the method's first
		// parameter can accept. The array is stored by reference, so the caller's element 0 is
		// overwritten on each action.
		if (method != null && obj != null && args != null)
		{
			// the first argument of the target method receives the event
			args[0] = e;
			try
			{
				method.invoke(obj, args);
			}
			catch (IllegalAccessException ex)
			{
				if (logger.isErrorEnabled())
					((Category) logger).error("", ex);
			}
			catch (IllegalArgumentException ex)
			{
				if (logger.isErrorEnabled())
					((Category) logger).error("", ex);
			}
			catch (java.lang.reflect.InvocationTargetException ex)
			{
				// Logs the exception thrown inside the target method rather than the reflective
				// wrapper; errors are logged, not rethrown, so super still dispatches to
				// listeners.
				if (logger.isErrorEnabled())
					((Category) logger).error("", ex.getTargetException());
			}
		}			
		super.processActionEvent(e);
	}

	public void actionPerformed(ActionEvent e) {
	}
    
    String prompt;
	String microHelp;
	
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(
		((StdMenuItem.stdMenuItemClass == null) ? (StdMenuItem.stdMenuItemClass = loadClass("guitools.toolkit.StdMenuItem")) : StdMenuItem.stdMenuItemClass)
		.getName());
	private static Class stdMenuItemClass;
    
	/**
	 * Turns a missing class into NoClassDefFoundError, so the failure surfaces during static
	 * initialisation of the logger.
	 */
	private static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException x) {
			throw new NoClassDefFoundError(x.getMessage());
		}
	}
    
	public void setPrompt(String prompt) {
		this.prompt = prompt;
	}

	public String getPrompt() {
		return prompt;
	}
	
	public void setArguments(Object[] arg) {
		this.args = arg;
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
