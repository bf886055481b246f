/*
 * A checkbox menu item that, on each item event, calls a reflective Method on a target object,
 * passing an argument array whose first slot is replaced by a new ItemEvent from this item. The
 * method, target and arguments are set separately, and the call happens only when all three are
 * present. Failures are logged and not rethrown. The item also holds prompt and microHelp strings.
 */
package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.CheckboxMenuItem;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jet.log.JRLogger;

import org.apache.log4j.Category;

public class StdCheckboxMenuItem extends CheckboxMenuItem implements ItemListener,
    StateTrigger {

    protected Method method;

    protected Object obj;

    protected Object[] args;

    String prompt;

    String microHelp;

    private static JRLogger logger = (JRLogger) JRLogger.getLogger(StdCheckboxMenuItem.class.getName());

    /**
     * Calls the method directly with the stored target and arguments, leaving args[0] as it is.
     * Reflection exceptions pass to the caller.
     */
    public Object invoke() throws IllegalAccessException, IllegalArgumentException,
        InvocationTargetException {

        return method.invoke(obj, args);
    }

    public StdCheckboxMenuItem() {
        this("", false);
    }

    public void itemStateChanged(ItemEvent ev) {
    }

    public StdCheckboxMenuItem(String label) {
        this(label, false);
    }

    public StdCheckboxMenuItem(String label, boolean checked) {
        super(label, checked);
        this.enableEvents(AWTEvent.ITEM_EVENT_MASK);
        this.addItemListener(this);
        // Item events are enabled through the mask, so processItemEvent runs without any listener.
        // The self-listener added here is removed at once.
        this.removeItemListener(this);

    }

    public StdCheckboxMenuItem(String label, Object obj, Object[] args) {
        this(label, false, obj, args);
    }

    public StdCheckboxMenuItem(String label, boolean checked, Object obj, Object[] args) {
        this(label, checked);
        this.obj = obj;
        this.args = args;

    }

    public void setMethod(Method m) {
        this.method = m;
    }

    public void setPrompt(String prompt) {
        this.prompt = prompt;
    }

    public String getPrompt() {
        return this.prompt;
    }

    public void setArguments(Object[] args) {
        this.args = args;
    }
    
    public Object[] getArguments() {
        return args;
    }
    /*
     * To process the events of the component.
     */
    protected void processItemEvent(ItemEvent ev) {
        if(method != null && obj != null && args != null) {
            // args needs at least one slot. Slot 0 of the caller's array is overwritten each time
            // with an event that carries the action command as its item, together with the
            // original id and state change.
            args[0] = new ItemEvent(this, ev.getID(), getActionCommand(), ev.getStateChange());
            try {
                method.invoke(obj, args);
            } catch (IllegalAccessException e) {
                if (logger.isErrorEnabled()) {
                    ((Category) logger).error("", e);
                }
            } catch (IllegalArgumentException e) {
                if (logger.isErrorEnabled()) {
                    ((Category) logger).error("", e);
                }
            } catch (InvocationTargetException e) {
                // Logs the exception thrown inside the called method, not the reflection wrapper.
                if (logger.isErrorEnabled()) {
                    ((Category) logger).error("", e.getTargetException());
                }
            }
        }
        // Registered ItemListeners still get the event, even when the reflective call was skipped
        // or failed.
        super.processItemEvent(ev);
    }

    public void setMicroHelp(String microHelp) {
        this.microHelp = microHelp;
    }

    public String getMicroHelp() {
        return this.microHelp;
    }
    
    public void setObject(Object obj) {
        this.obj = obj;
    }
    
}
