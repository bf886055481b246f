/*
 * Keeps one client component together with any number of toolbars and statusbars in a Frame laid
 * out by StdWinLayout, and drives its controls by name. Triggers are registered in a table that
 * maps a name to a Vector of triggers, so the setters update every widget sharing a name while the
 * getters read the first one registered. The toolbar and statusbar popup menus are built lazily
 * from checkbox items whose handlers are public methods of this class, found by reflection and
 * cached, and the bar setters echo state back to those items through setState. Tooltips are
 * hidden, positioned and then timed by a shared Hourmeter given this frame as its AlarmClock,
 * whose clock() shows the tip, while named MsgCell prompt cells receive text and progress.
 */
package guitools.toolkit;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.ItemSelectable;
import java.awt.Menu;
import java.awt.PopupMenu;
import java.awt.event.ItemEvent;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Vector;

import jet.JResource;
import jet.log.JRLogger;

/**
 * A frame that holds a client component, toolbars and statusbars, and
 * manages named triggers and prompt cells.
 */
public class StdFrame extends java.awt.Frame implements StdWindow, AlarmClock {

    /**
     * The single non-bar child; addImpl replaces it when another non-bar component is added, and
     * remove(int) and removeAll() clear it.
     */
    Component client;
    /**
     * Bars in the order they were added; indexes used by getStatusbar, getToolbar and indexOf
     * refer to this order, and getTbPopupmenu builds one submenu per toolbar in it.
     */
    protected java.util.Vector statusbars = new java.util.Vector(1);
    protected java.util.Vector toolbars = new java.util.Vector();
    /**
     * Reflected methods keyed by the method name followed by the fully qualified names of the
     * parameter classes; only successful lookups are stored.
     */
    final java.util.Hashtable methodCache = new java.util.Hashtable();

    /**
     * sets the state for all of the triggers with the same name
     * @param name
     * @param state
     */
    public void setState(String name, boolean state) {
	// getTriggers throws a RuntimeException for a name never passed to putTrigger, so a trigger
	// must be registered first; every trigger under the name must be a StateTrigger or the cast
	// fails.
	Vector v = getTriggers(name);
	if (v != null) {
	    for (int i = v.size() - 1; i >= 0; --i)
		((StateTrigger) v.elementAt(i)).setState(state);
	}
    }

    public boolean getState(String name) {
	Vector v = getTriggers(name);
	if (v == null) {
	    return false;
	} else {
	    // Only the first trigger registered under the name is read; setState keeps all of them in
	    // step.
	    StateTrigger trigger = (StateTrigger) v.elementAt(0);
	    return trigger.getState();
	}
    }
    /**
     * Maps a trigger name to a Vector of triggers without duplicates, filled by putTrigger.
     */
    protected final java.util.Hashtable triggers = new java.util.Hashtable();
    /**
     * Maps a prompt name to its MsgCell; unlike triggers, names that are not registered are
     * silently ignored by the prompt methods.
     */
    protected final java.util.Hashtable prompts = new java.util.Hashtable();
    /**
     * Cached popup menus built on first request; addBar(Toolbar) clears toolbarMenu so the next
     * request rebuilds it including the new bar.
     */
    PopupMenu toolbarMenu;
    PopupMenu statusbarMenu;
    /**
     * While true, moveTipWin does nothing, so no tip is positioned or scheduled.
     */
    private boolean busy;
    private boolean iconStatus;

    public boolean isBusy() {
	return busy;
    }

    public Statusbar getStatusbar(int index) {
	return (Statusbar) statusbars.elementAt(index);
    }

    /**
     * makes the item with the index index in ChoiceMenu named name selected and
     * sends an item event to all of the itemlisteners.
     * @param name
     * @param index
     */
    public void select(String name, int index) {
	Vector v = getTriggers(name);
	if (v != null) {
	    // Nothing is re-selected when the index is already selected in the first trigger; an
	    // exception from one trigger is swallowed so the remaining triggers are still updated.
	    if (getSelectedIndex(name) != index) {
		for (int i = v.size() - 1; i >= 0; --i) {
		    try {
			((ChoiceTrigger) v.elementAt(i)).select(index);
		    } catch (Exception e) {
		    }
		}
	    }
	}
    }

    public void select(String name, String item) {
	Vector v = getTriggers(name);
	if (v != null) {
	    // item must be non-null, since equals is called on it; it is compared with the first
	    // trigger's selected item.
	    if (!item.equals(getSelectedItem(name))) {
		for (int i = v.size() - 1; i >= 0; --i) {
		    ((ChoiceTrigger) v.elementAt(i)).select(item);
		}
	    }
	}
    }
    /**
     * Static, so one pending tip timer is shared by all frames; starting a tip in one frame stops
     * a timer another frame had started.
     */
    static Hourmeter hourmeter;
    /**
     * Delay handed to each new Hourmeter before the tip becomes visible.
     */
    static long tipDelay = 500L;

    /**
     * The AlarmClock callback; it only makes visible the tip window that moveTipWin has already
     * hidden and positioned.
     */
    public void clock() {
	if (tipWindow != null) {
	    tipWindow.setVisible(true);
	}
    }

    public int getItemCount(String name) {
	Vector v = getTriggers(name);
	if (v == null) {
	    return 0;
	}
	return ((ChoiceTrigger) v.elementAt(0)).getItemCount();
    }

    /**
     * checks the name's list to decide whether the index's item has selected.
     * @param name
     * @param index
     */
    public boolean isIndexSelected(String name, int index) {
	Vector v = getTriggers(name);
	if (v == null) {
	    return false;
	}

	// The first trigger under the name must be a ListTrigger.
	return ((ListTrigger) v.elementAt(0)).isIndexSelected(index);
    }

    /**
     * @see guitools.toolkit.StdWindow#setIconStatus
     */
    public void setIconStatus(boolean status) {
	if (iconStatus != status) {
	    iconStatus = status;
	}
    }

    public int[] getSelectedIndexes(String name) {
	Vector v = getTriggers(name);
	if (v == null) {
	    return null;
	}
	return ((ListTrigger) v.elementAt(0)).getSelectedIndexes();
    }

    private static JRLogger logger = (JRLogger) JRLogger.getLogger(StdFrame.class.getName());

    /**
     * For each toolbar a submenu holds a visibility item, one item per attach position 0 to 3 and
     * a floating item. Each item gets an argument array whose slot 1 is the bar and slot 0 is left
     * for the event, plus a method with (ItemEvent, bar class) parameters, so choosing an item
     * reaches setVisible, setAttach or setFloat on this frame.
     */
    public PopupMenu getTbPopupmenu() {
	if (toolbarMenu == null) {
	    toolbarMenu = new PopupMenu(JResource.getLabel("Toolbar"));

	    for (int i = 0; i < toolbars.size(); ++i) {
		Toolbar bar = (Toolbar) toolbars.elementAt(i);
		String title = bar.getName();
		Menu menu = new Menu(title);
		Object[] args = new Object[2];
		args[1] = bar;
		StdCheckboxMenuItem cmi = new StdCheckboxMenuItem(JResource.getMenuLabel("menuvisible"), bar.isVisible(), this, args);
		cmi.setMethod(getMethod("setVisible", bar));
		// Names built here, such as title + ".visible", are the ones setVisible(Toolbar, boolean),
		// setAttach and setFloat pass to setState, so the checkboxes follow changes made from
		// code.
		putTrigger(title + ".visible", cmi);

		menu.add(cmi);
		menu.addSeparator();

		// One item per attach position, labelled with Toolbar.getAttachName(j) and checked only
		// where j equals the bar's current attach value.
		for (int j = 0; j <= 3; ++j) {
		    String attach = Toolbar.getAttachName(j);
		    // The same args array object is shared by every item of this bar.
		    cmi = new StdCheckboxMenuItem(attach, bar.attach == j, this, args);
		    cmi.setMethod(getMethod("setAttach", bar));
		    putTrigger(title + '.' + attach, cmi);
		    menu.add(cmi);
		}

		menu.addSeparator();
		cmi = new StdCheckboxMenuItem(JResource.getMenuLabel("menutbfloating"), bar.floating, this, args);
		cmi.setMethod(getMethod("setFloat", bar));
		putTrigger(bar.getName() + ".float", cmi);
		menu.add(cmi);
		toolbarMenu.add(menu);
	    }
	}
	return toolbarMenu;
    }

    public void remove(String name, Object item) {
	Vector v = getTriggers(name);
	if (v != null) {
	    for (int i = v.size() - 1; i >= 0; --i) {
		((ChoiceTrigger) v.elementAt(i)).remove(item);
	    }
	}
    }

    public void remove(String name, int index) {
	Vector v = getTriggers(name);
	if (v != null) {
	    for (int i = v.size() - 1; i >= 0; --i) {
		((ChoiceTrigger) v.elementAt(i)).remove(index);
	    }
	}
    }

    public void remove(int index) {
	// Dropping the reference keeps getClient from returning a component that is no longer a child.
	if (client != null && getComponent(index) == client) {
	    client = null;
	}
	super.remove(index);
    }

    public boolean isIconStatus() {
	return this.iconStatus;
    }

    /**
     * returns whether the action with the name is enabled.
     * @param name
     */
    public boolean isEnabled(String name) {
	Vector v = getTriggers(name);
	if (v == null) {
	    return false;
	}

	return ((ActionTrigger) v.elementAt(0)).isEnabled();
    }

    /**
     * Once the frame's peer exists, createFloatFrame is called for each floating toolbar; docked
     * bars are ordinary children and need nothing here.
     */
    public void addNotify() {
	super.addNotify();
	for (int i = toolbars.size() - 1; i >= 0; --i) {
	    Toolbar bar = (Toolbar) toolbars.elementAt(i);
	    if (bar.floating) {
		bar.createFloatFrame();
	    }
	}
    }

    public void insert(String name, Object item, int index) {
	Vector v = getTriggers(name);
	if (v != null) {
	    for (int i = v.size() - 1; i >= 0; --i) {
		((ChoiceTrigger) v.elementAt(i)).insert(item, index);
	    }
	}
    }

    public boolean contains(Statusbar bar) {
	return statusbars.contains(bar);
    }

    public boolean contains(Toolbar bar) {
	return toolbars.contains(bar);
    }

    /**
     * returns the method named name with the parameter types ItemEvent and the bar's class.
     * @param name
     */
    public Method getMethod(String name, Statusbar bar) {
	// Class.getMethod matches parameter types exactly, so the handler must be declared with the
	// bar's runtime class as its second parameter, for example setVisible(ItemEvent, Statusbar)
	// for a plain Statusbar.
	Class[] paras = new Class[2];
	try {
	    paras[0] = Class.forName("java.awt.event.ItemEvent");
	    paras[1] = bar.getClass();
	    return getMethod(name, paras);
	} catch (ClassNotFoundException e) {
	    if (logger.isErrorEnabled()) logger.error("", e);
	} catch (SecurityException e) {
	    if (logger.isErrorEnabled()) logger.error("", e);
	}
	return null;
    }

    public Method getMethod(String name, Toolbar bar) {
	Class[] paras = new Class[2];
	try {
	    paras[0] = Class.forName("java.awt.event.ItemEvent");
	    paras[1] = bar.getClass();
	    return getMethod(name, paras);
	} catch (ClassNotFoundException e) {
	    if (logger.isErrorEnabled()) logger.error("", e);
	} catch (SecurityException e) {
	    if (logger.isErrorEnabled()) logger.error("", e);
	}
	return null;
    }

    /**
     * Example key: "setVisible" with ItemEvent and Toolbar gives
     * "setVisiblejava.awt.event.ItemEventguitools.toolkit.Toolbar".
     */
    public Method getMethod(String name, Class[] paras) {
	String key = name;
	for (int i = 0; i < paras.length; ++i)
	    key += paras[i].getName();
	Method method = (Method) methodCache.get(key);
	if (method == null) {
	    try {
		// getClass() is the runtime class, so public methods declared in a subclass are found as
		// well; non-public methods never qualify.
		method = getClass().getMethod(name, paras);
	    } catch (NoSuchMethodException e) {
		if (logger.isErrorEnabled()) logger.error("The method name is " + name + "\n", e);
		// A failed lookup is logged and not cached, so each later call repeats the reflection.
		return null;
	    }
	    methodCache.put(key, method);
	}
	return method;
    }

    /**
     * returns the method named name with one parameter:
     * if the trigger is instanceof ChoiceTrigger or StateTrigger the parameter type is ItemEvent,
     * otherwise the parameter type is ActionEvent.
     * @param name
     * @param trigger
     */
    public Method getMethod(String name, Trigger trigger) {
	Class[] paras = new Class[1];
	try {
	    // Item-based triggers get handlers taking an ItemEvent, all other triggers ActionEvent.
	    if ((trigger instanceof ChoiceTrigger) || (trigger instanceof StateTrigger)) {
		paras[0] = Class.forName("java.awt.event.ItemEvent");
	    } else {
		paras[0] = Class.forName("java.awt.event.ActionEvent");
	    }
	    return getMethod(name, paras);
	} catch (ClassNotFoundException e) {
	    if (logger.isErrorEnabled()) logger.error("", e);
	} catch (SecurityException e) {
	    if (logger.isErrorEnabled()) logger.error("", e);
	}
	return null;
    }

    /**
     * returns the method named name with the parameter type whose class name is paras.
     * @param name
     * @param paras
     */
    public Method getMethod(String name, String paras) {
	Class[] para = new Class[1];
	try {
	    para[0] = Class.forName(paras);
	    return getMethod(name, para);
	} catch (ClassNotFoundException e) {
	    if (logger.isErrorEnabled()) logger.error("", e);
	} catch (SecurityException e) {
	    if (logger.isErrorEnabled()) logger.error("", e);
	}
	return null;
    }

    public Toolbar getToolbar(int index) {
	return (Toolbar) toolbars.elementAt(index);
    }

    public void setEnabledAll(boolean enabled) {
	// Every trigger in the table is cast to ActionTrigger, so all registered triggers must
	// implement it.
	for (Enumeration e = triggers.elements(); e.hasMoreElements();) {
	    Vector v = (Vector) e.nextElement();
	    if (v != null) {
		for (int i = v.size() - 1; i >= 0; --i) {
		    ((ActionTrigger) v.elementAt(i)).setEnabled(enabled);
		}
	    }
	}
    }

    MsgCell getPromptCell(String name) {
	return (MsgCell) prompts.get(name);
    }

    /**
     * The first call creates the tip window with the text before positioning it; later calls
     * position first and then replace the text. Both paths go through moveTipWin, which hides the
     * tip and restarts the timer.
     */
    public void showTipWin(int x, int y, String tip) {
	if (tipWindow == null) {
	    tipWindow = new TipWindow(this, tip);
	    moveTipWin(x, y);

	} else {
	    moveTipWin(x, y);
	    tipWindow.setText(tip);
	}
    }

    public boolean isActivated() {
	return true;
    }

    TipWindow tipWindow;

    public void showTipWin(Toolbar toolbar, int x, int y, String microhelp, String prompt) {
	if (tipWindow == null) {
	    tipWindow = new TipWindow(this, microhelp);
	    moveTipWin(toolbar, x, y);
	} else {
	    moveTipWin(toolbar, x, y);
	    tipWindow.setText(microhelp);
	}
	// The prompt text goes to the cell registered as "prompt", if there is one.
	setText("prompt", prompt);

    }

    public boolean isVisibleTipWin() {
	if (tipWindow == null) {
	    return false;
	}
	return tipWindow.isVisible();
    }

    public void find() {
    }

    public Object[] getSelectedItems(String name) {
	Vector v = getTriggers(name);
	if (v == null) {
	    return null;
	}
	// The first trigger under the name must be ItemSelectable.
	ItemSelectable choice = (ItemSelectable) v.elementAt(0);

	return choice.getSelectedObjects();
    }

    /**
     * Only bars this frame tracks are removed from the container.
     */
    public void removeBar(Statusbar bar) {
	if (statusbars.contains(bar)) {
	    statusbars.removeElement(bar);
	    remove(bar);
	}
    }

    /**
     * The float frame is disposed and the bar's window link cleared, so a removed bar no longer
     * refers to this frame.
     */
    public void removeBar(Toolbar bar) {
	if (toolbars.contains(bar)) {
	    bar.dispose();
	    toolbars.removeElement(bar);
	    remove(bar);
	    bar.window = null;
	}
    }

    /**
     * Built once with one item per statusbar; each trigger is named after the bar itself, the name
     * setVisible(Statusbar, boolean) passes to setState.
     */
    public PopupMenu getSbPopupmenu() {
	if (statusbarMenu == null) {
	    statusbarMenu = new PopupMenu(JResource.getLabel("Statusbar"));
	    for (int i = 0; i < statusbars.size(); ++i) {
		Statusbar bar = (Statusbar) statusbars.elementAt(i);
		Object[] args = new Object[2];
		args[1] = bar;
		StdCheckboxMenuItem cmi = new StdCheckboxMenuItem(JResource.getMenuLabel("menustatusbar"), bar.isVisible(), this, args);
		cmi.setMethod(getMethod("setVisible", bar));
		putTrigger(bar.getName(), cmi);

		statusbarMenu.add(cmi);
	    }
	}
	return statusbarMenu;
    }

    /**
     * Toolbars and statusbars are added alongside existing children; any other component becomes
     * the client, and the previous client is removed first. Layout is redone immediately only when
     * the frame is showing.
     */
    protected void addImpl(Component comp, Object constraints, int index) {
	if (!(comp instanceof Toolbar || comp instanceof Statusbar)) {
	    if (client != null && client != comp) {
		remove(client);
	    }
	    client = comp;
	}
	super.addImpl(comp, constraints, index);
	if (isShowing()) {
	    doLayout();
	}
    }

    public Component getClient() {
	return client;
    }

    Vector getTriggers(String name) {
	Vector v = (Vector) triggers.get(name);
	checkTrigger(v, name);
	return v;
    }

    /**
     * adds an item to all of the choices with the name name
     * @param name
     * @param item
     */
    public void add(String name, Object item) {
	Vector v = getTriggers(name);
	if (v != null) {
	    for (int i = v.size() - 1; i >= 0; --i) {
		((ChoiceTrigger) v.elementAt(i)).add(item);
	    }
	}
    }

    public Object getSelectedItem(String name) {
	Object item = null;
	Vector v = getTriggers(name);
	if (v != null) {
	    ItemSelectable choice = (ItemSelectable) v.elementAt(0);

	    Object[] items = choice.getSelectedObjects();
	    if (items != null) {
		item = items[0];
	    }
	}
	return item;
    }

    /**
     * A name may hold several triggers; registering the same trigger again keeps a single copy.
     */
    public void putTrigger(String name, Trigger trigger) {
	Vector v = (Vector) triggers.get(name);
	if (v == null) {
	    v = new Vector(1);
	    triggers.put(name, v);
	}
	if (!v.contains(trigger)) {
	    v.addElement(trigger);
	}
    }

    public int indexOf(Statusbar bar) {
	return statusbars.indexOf(bar);
    }

    public int indexOf(Toolbar bar) {
	return toolbars.indexOf(bar);
    }

    /**
     * Changes the floating state, updates the bar's ".float" checkbox, then relayouts if the frame
     * is showing.
     */
    public void setFloat(Toolbar toolbar, boolean b) {
	toolbar.setFloating(b);
	setState(toolbar.getName() + ".float", b);
	if (isShowing()) {
	    doLayout();
	}

    }

    public void floatMoved(Toolbar toolbar, int x, int y) {
    }

    /**
     * Handler reached from the popup item; SELECTED means the checkbox was turned on.
     */
    public void setFloat(ItemEvent e, Toolbar toolbar) {
	setFloat(toolbar, e.getStateChange() == ItemEvent.SELECTED);
    }

    void checkTrigger(Vector v, String name) {
	if (v == null) {
	    throw new RuntimeException("The " + name + " trigger doesn't exist in the table");
	}
    }

    public void removeAll(String name) {
	Vector v = getTriggers(name);
	if (v != null) {
	    for (int i = v.size() - 1; i >= 0; --i) {
		((ChoiceTrigger) v.elementAt(i)).removeAll();
	    }
	}
    }

    /**
     * The bar lists and client are cleared before the container drops its children.
     */
    public void removeAll() {
	client = null;
	toolbars.removeAllElements();
	statusbars.removeAllElements();
	super.removeAll();
    }

    /**
     * Going busy hides any pending or shown tip before the wait cursor is set.
     */
    public void setBusy(boolean b) {
	busy = b;
	if (b) {
	    hideTipWin();
	    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	} else {
	    setCursor(Cursor.getDefaultCursor());
	}
    }

    /**
     * makes the index's item in the list named name deselected  
     * @param name
     * @param index
     */
    public void deselect(String name, int index) {
	Vector v = getTriggers(name);
	if (v != null) {
	    for (int i = v.size() - 1; i >= 0; --i) {
		((ListTrigger) v.elementAt(i)).deselect(index);
	    }
	}
    }

    /**
     * makes the item in the list named name deselected  
     * @param name
     * @param item
     */
    public void deselect(String name, String item) {
	Vector v = getTriggers(name);
	if (v != null) {
	    for (int i = v.size() - 1; i >= 0; --i) {
		((ListTrigger) v.elementAt(i)).deselect(item);
	    }
	}
    }

    public int getStatusbarCount() {
	return statusbars.size();
    }

    public void moveTipWin(int x, int y) {
	// isActivated returns true here, so the guard depends on tipWindow existing and the frame not
	// being busy.
	if (tipWindow != null && isActivated() && !busy) {
	    if (hourmeter != null) {
		hourmeter.stop();
	    }

	    // Clamps to the screen edges: with a 1024-wide screen and a 200-wide tip, x = 900 becomes
	    // 824; negative values are left unchanged.
	    Dimension scr = Unit.screenSize();
	    Dimension dim = tipWindow.getSize();
	    if (x + dim.width > scr.width) {
		x = scr.width - dim.width;
	    }
	    if (y + dim.height > scr.height) {
		y = scr.height - dim.height;
	    }
	    // Hidden first, so the tip reappears only when the new timer calls clock().
	    tipWindow.setVisible(false);
	    tipWindow.setLocation(x, y);

	    // The earlier timer was stopped above, so only this one is still pending.
	    hourmeter = new Hourmeter(tipDelay, this);
	    hourmeter.start();
	}
    }

    public void moveTipWin(Toolbar toolbar, int x, int y) {
	if (tipWindow != null && isActivated() && !busy) {
	    if (hourmeter != null) {
		hourmeter.stop();
	    }

	    // Places the tip beside the component in Toolbar.tipTrigger, on the side facing the screen
	    // centre.
	    boolean vertical = toolbar.isVertical();
	    Dimension dim = ((Component) Toolbar.tipTrigger).getSize();
	    Dimension dim2 = tipWindow.getSize();
	    Dimension scr = Unit.screenSize();

	    // Example for a vertical bar: with a 1280-wide screen, a 24-wide trigger and a 150-wide
	    // tip, x = 1200 is past the middle, so x becomes 1200 - 24 - 150 = 1026, left of the
	    // trigger; y is only clamped into the screen. Horizontal bars do the same with the axes
	    // swapped.
	    if (vertical) {
		if (x < scr.width / 2) {
		    x += dim.width;
		} else {
		    x = x - dim.width - dim2.width;
		}
		if (y < 0) {
		    y = 0;
		} else if (y + dim2.height > scr.height) {
		    y = scr.height - dim2.height;
		}
	    } else {
		if (x < 0) {
		    x = 0;
		} else if (x + dim2.width > scr.width) {
		    x = scr.width - dim2.width;
		}
		if (y < scr.height / 2) {
		    y += dim.height;
		} else {
		    y = y - dim.height - dim2.height;
		}
	    }
	    tipWindow.setVisible(false);
	    tipWindow.setLocation(x, y);

	    hourmeter = new Hourmeter(tipDelay, this);
	    hourmeter.start();
	}
    }

    /**
     * Cancels any pending tip, hides a shown one and resets the "prompt" cell to the ready label.
     */
    public void hideTipWin() {
	if (hourmeter != null) {
	    hourmeter.stop();
	    hourmeter = null;
	}

	if (tipWindow != null) {
	    tipWindow.setVisible(false);
	}
	setText("prompt", JResource.getLabel("ready"));
    }

    public int getToolbarCount() {
	return toolbars.size();
    }

    public StdFrame() {
	this("");
    }

    /**
     * StdWinLayout arranges the client and the bars.
     */
    public StdFrame(String title) {
	super(title);
	setLayout(new StdWinLayout());
    }

    public void setVisible(Statusbar bar, boolean visible) {
	bar.setVisible(visible);
	setState(bar.getName(), visible);
	if (isShowing()) {
	    doLayout();
	}
    }

    /**
     * A floating bar is shown or hidden by creating or disposing its float frame; a docked bar
     * needs a relayout instead.
     */
    public void setVisible(Toolbar bar, boolean visible) {
	bar.setVisible(visible);
	setState(bar.getName() + ".visible", visible);
	if (bar.floating) {
	    if (visible) {
		bar.createFloatFrame();
	    } else {
		bar.dispose();
	    }
	} else if (isShowing()) {
	    doLayout();
	    doLayout();
	}
    }

    public void addBar(Statusbar bar) {
	if (!statusbars.contains(bar)) {
	    statusbars.addElement(bar);
	    add(bar);
	}
    }

    /**
     * A floating bar lives in its own float frame and is not added as a child; the window link is
     * set before either path.
     */
    public void addBar(Toolbar bar) {
	if (!toolbars.contains(bar)) {
	    bar.window = this;
	    toolbars.addElement(bar);
	    if (bar.floating) {
		bar.createFloatFrame();
	    } else {
		add(bar);
	    }
	    // Forces getTbPopupmenu to rebuild so the new bar gets a submenu.
	    toolbarMenu = null;
	}
    }

    public void setVisible(ItemEvent e, Statusbar bar) {
	setVisible(bar, e.getStateChange() == ItemEvent.SELECTED);
    }

    public void setVisible(ItemEvent e, Toolbar bar) {
	setVisible(bar, e.getStateChange() == ItemEvent.SELECTED);
    }

    /**
     * starts running the progress 
     */
    public void startProgress(String name, long tick) {
	MsgCell prompt = getPromptCell(name);
	if (prompt != null) {
	    prompt.startProgress(tick);
	}
    }

    public void stopProgress(String name) {
	MsgCell prompt = getPromptCell(name);
	if (prompt != null) {
	    prompt.stopProgress();
	}

    }

    /**
     * returns the selected index of the choice named with name 
     */
    public int getSelectedIndex(String name) {
	Vector v = getTriggers(name);
	if (v == null) {
	    return -1;
	}
	return ((ChoiceTrigger) v.elementAt(0)).getSelectedIndex();
    }

    /**
     * stores the prompt cell under the name name 
     */
    public void putPrompt(String name, MsgCell cell) {
	prompts.put(name, cell);
    }

    /**
     * attaches the toolbar to the side named item
     */
    public void setAttach(Toolbar toolbar, String item) {
	// Example: a bar named B moving from attach name P to Q unchecks "B.P", calls
	// toolbar.setAttach, then checks "B.Q", so only the new position's item stays checked.
	setState(toolbar.getName() + '.' + toolbar.getAttachName(), false);
	toolbar.setAttach(Toolbar.getAttach(item));
	setState(toolbar.getName() + '.' + item, true);
    }

    /**
     * For a checkbox menu item the event's item is its label, which here is the attach name built
     * by getTbPopupmenu.
     */
    public void setAttach(ItemEvent e, Toolbar bar) {
	setAttach(bar, (String) e.getItem());
    }

    /**
     * makes the actions named with name enabled or disabled by enable .
     */
    public void setEnabled(String name, boolean enable) {
	Vector v = getTriggers(name);
	if (v != null) {
	    for (int i = v.size() - 1; i >= 0; --i) {
		((ActionTrigger) v.elementAt(i)).setEnabled(enable);
	    }
	}
    }

    /**
     * Like setText, progress and the progress calls do nothing when no cell is registered under
     * the name.
     */
    public void progress(String name, int index) {
	MsgCell w = getPromptCell(name);
	if (w != null) {
	    w.progress(index);
	}
    }

    public void setText(String name, String text) {
	MsgCell w = getPromptCell(name);
	if (w != null) {
	    w.setText(text);
	}
    }

    /**
     * returns the text in the prompt cell item with the name name 
     */
    public String getText(String name) {
	// Returns null rather than throwing when no cell is registered under the name.
	MsgCell prompt = getPromptCell(name);
	if (prompt == null) {
	    return null;
	}
	return prompt.getText();
    }
}
