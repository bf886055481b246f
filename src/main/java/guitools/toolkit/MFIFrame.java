/*
 * Base class for frames kept by an MFIManager: each frame stays registered in the manager's frames
 * table under its name, and titles itself from the manager's subject plus an abridged name that
 * ends in " *" when modified. It also rebuilds the numbered window list and the recent-file
 * entries of its menus from the manager's windows and recents vectors. Subclasses supply the
 * status bar, toolbar, menu bar and isModified, and groupNotify builds them in that order. Layered
 * factory overloads create menu items, checkbox items, GIF items and toolbar buttons, each one
 * adding action command, method or keystroke trigger on top of a smaller overload. The edit
 * actions only refresh the title so the modified marker and the window list stay current.
 */
package guitools.toolkit;

import java.awt.AWTEvent;
import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusEvent;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

import jet.JResource;
import jet.log.JRLogger;

abstract public class MFIFrame extends StdFrame
{
	static private JRLogger logger =  (JRLogger)JRLogger.getLogger(MFIFrame.class.getName());
	protected MFIManager	manager;
	boolean	newFlag;

    protected StdMenu      fileMenu;
    protected StdMenu      editMenu;
    protected StdMenu      windowMenu;
    /**
     * First recent-file item inserted into the file menu; updateFileMenu finds the recent block by
     * scanning for this item, and null means no block exists yet.
     */
    protected StdMenuItem  firstRecent;
    /**
     * Number of recent-file items currently in the file menu; updateFileMenu relabels this many in
     * place before inserting new ones.
     */
    protected int           recentItems;

	protected ActivatedListener activatedMgr;

    /**
     * Only FOCUS_GAINED is handled, marking the frame activated through setActivated; the event is
     * not handed on to the superclass.
     */
    protected void processFocusEvent(FocusEvent e) {
        int id = e.getID();
        switch(id) {
			case FocusEvent.FOCUS_GAINED:
				setActivated(true);
				break;
		}
    }

	protected boolean open(Object arg, boolean reopen){return true;}

	public void	undo(ActionEvent evt)
	{
		updateFrameName();
	}
	public void	paste(ActionEvent evt)
	{
		updateFrameName();
	}
    /**
     * Goes through super.setTitle because this class's setTitle always throws; e.g. subject
     * "Editor" and a modified frame give "Editor - [name *]". The window menu is refreshed next so
     * its labels show the same abridged name.
     */
    final public void	updateFrameName()
    {
    	super.setTitle(manager.subject + " - [" + this.getAbridgeName() + ']');
    	updateWindowMenu();
    }
	public	String	getAbridgeName()
	{
			return this.isModified()?manager.getAbridgeName(getName()) + " *":manager.getAbridgeName(getName());
	}
	abstract protected	void	initToolbar();
	/**
	 * Forwards the tick only while the manager reports recentPending; assumes a non-null manager.
	 */
	public void	clock()
	{
		if (manager.recentPending)
			super.clock();
	}
	/**
	 * Re-enables the manager when the frame is shown, before the superclass processes the event.
	 */
	protected void processComponentEvent(ComponentEvent evt)
	{
		int id = evt.getID();
		switch (id)
		{
			case ComponentEvent.COMPONENT_SHOWN:
				manager.setEnabled(true);
		}
		super.processComponentEvent(evt);
	}
	/**
	 * With no listener installed every request reports true.
	 */
	public	boolean setActivated(boolean req)
	{
		return (activatedMgr != null) ? activatedMgr.setActivated(req) : true;
	}
	/**
	 * Triggers are checked only when there is no manager or its via flag is off.
	 */
	void	checkTrigger(Vector triggers, String test)
	{
		if ((manager == null) || (!manager.via))
			super.checkTrigger(triggers, test);
	}
	/**
	 * Always throws, so titles can only be set through updateFrameName, which builds them from
	 * manager data.
	 */
	synchronized public	void	setTitle(String title)
	{
		throw new IllegalArgumentException("Illegal method in the MFIFrame::setTitle");
	}
	/**
	 * Fetched from the manager on first call and cached; returns null while no manager is
	 * attached.
	 */
	protected StdMenu	getEditMenu()
	{
		if ((editMenu == null) && (manager != null))
			editMenu = manager.getEditMenu(this);
		return editMenu;
	}
	public MFIManager	getManager() {return manager;}
	protected	boolean	save(){return true;}
	/**
	 * nameChanged is false when the name already maps to this frame, so renaming to the current
	 * name does nothing. A name held by another frame throws. Otherwise the old key is removed,
	 * the new key is added, and the title is refreshed. Needs a non-null manager.
	 */
	public void	setName(String name)
	{
		boolean nameChanged = (manager.frames.get(name) != this);
		if (nameChanged && manager.frames.containsKey(name))
			throw new RuntimeException("Sets name fail. The MFIFrame named " + name + "has existed in its MFIManage.");
		else if (nameChanged)
		{
			manager.frames.remove(getName());
			manager.frames.put(name, this);
			super.setName(name);
			updateFrameName();
		}
	}
	public void	cut(ActionEvent evt)
	{
		updateFrameName();
	}
	/**
	 * Builds the item through the six-argument overload, then registers the keystroke as its
	 * trigger.
	 */
	public	StdCheckboxMenuItem	getStdCheckboxMenuItem(String label, boolean status,
			Object arg, Object[] args, String command, String method, String keystroke)
	{
		StdCheckboxMenuItem cm = getStdCheckboxMenuItem(label, status, arg, args, command, method);
		putTrigger(keystroke, cm);
		return cm;
	}
	/**
	 * Unlike the base overload, the method is resolved by passing the toolbar, not the new item,
	 * to getMethod.
	 */
	public	StdCheckboxMenuItem	getStdCheckboxMenuItem(String label, boolean status, Object arg, Object[] args, String command, String method, Toolbar bar)
	{
		StdCheckboxMenuItem cm = new StdCheckboxMenuItem(label, status, arg, args);
		cm.setActionCommand(command);
		cm.setMethod(getMethod(method, bar));
		return cm;
	}
	public	StdCheckboxMenuItem	getStdCheckboxMenuItem(String label, boolean status,
			Object arg, Object[] args, String command, String method, Toolbar bar, String keystroke)
	{
		StdCheckboxMenuItem cm = getStdCheckboxMenuItem(label, status, arg, args, command, method, bar);
		putTrigger(keystroke, cm);
		return cm;
	}
	/**
	 * Same as the toolbar variant, but the status bar is passed to getMethod.
	 */
	public	StdCheckboxMenuItem	getStdCheckboxMenuItem(String label, boolean status, Object arg, Object[] args, String command, String method, Statusbar bar)
	{
		StdCheckboxMenuItem cm = new StdCheckboxMenuItem(label, status, arg, args);
		cm.setActionCommand(command);
		cm.setMethod(getMethod(method, bar));
		return cm;
	}
	public	StdCheckboxMenuItem	getStdCheckboxMenuItem(String label, boolean status,
			Object arg, Object[] args, String command, String method, Statusbar bar, String keystroke)
	{
		StdCheckboxMenuItem cm = getStdCheckboxMenuItem(label, status, arg, args, command, method, bar);
		putTrigger(keystroke, cm);
		return cm;
	}

	public	StdMenuItem	getStdMenuItem(String label, Object arg, Object[] args, String command, String method)
	{
		// No shortcut: delegates with a null MenuShortcut.
		return getStdMenuItem(label, null, arg, args, command, method);
	}
	public	StdMenuItem	getStdMenuItem(String label, Object arg, Object[] args,
			String command, String method, String keystroke)
	{
		return getStdMenuItem(label, null, arg, args, command, method, keystroke);
	}
	public	StdMenuItem	getStdMenuItem(String label, MenuShortcut shortcut, Object arg, Object[] args, String command, String method)
	{
		StdMenuItem m = new StdMenuItem(label, shortcut, arg, args);
		m.setActionCommand(command);
		m.setMethod(getMethod(method, m));
		return m;
	}
	public	StdMenuItem	getStdMenuItem(String label, MenuShortcut shortcut,
			Object arg, Object[] args, String command, String method, String keystroke)
	{
		StdMenuItem mi = getStdMenuItem(label, shortcut, arg, args, command, method);
		putTrigger(keystroke, mi);
		return mi;
	}
	/**
	 * Checkbox starts unchecked.
	 */
	public	StdCheckboxMenuItem	getStdCheckboxMenuItem(String label,
						Object arg, Object[] args, String command, String method)
	{
		return getStdCheckboxMenuItem(label, false, arg, args, command, method);
	}
	abstract protected	void	initStatusbar();
	abstract protected	void	initMenubar();
	public	StdCheckboxMenuItem	getStdCheckboxMenuItem(String label,
						Object arg, Object[] args, String command, String method, String keystroke)
	{
		return getStdCheckboxMenuItem(label, false, arg, args, command, method, keystroke);
	}
	public StdCheckboxMenuItem	getStdCheckboxMenuItem(String label, boolean status,
						Object arg, Object[] args, String command, String method)
	{
		StdCheckboxMenuItem cm = new StdCheckboxMenuItem(label, status, arg, args);
		cm.setActionCommand(command);
		cm.setMethod(getMethod(method, cm));
		return cm;
	}
	public	GifItem	getGifItem(String resource, Object[] args,
			String command, String method, String keystroke)
	{
		GifItem gi = getGifItem(resource, args, command, method);
		// Keystroke is registered only for a non-null item; the chain below adds the method, then
		// the action command, on top of the base item.
		if (gi != null)
			putTrigger(keystroke, gi);
		return gi;
	}
	public	GifItem	getGifItem(String resource, Object[] args, String command, String method)
	{
		GifItem gi = getGifItem(resource, args, command);
		if (gi != null)
			gi.setMethod(getMethod(method, gi));
		return gi;
	}
	public	GifItem	getGifItem(String resource, Object[] args, String command)
	{
		GifItem gi = getGifItem(resource, args);
		if (gi != null)
			gi.setActionCommand(command);
		return gi;
	}
	/**
	 * Exactly three strings from getButtonInfo give the image from strs[0], with strs[2] and
	 * strs[1] passed to GifItem. Any other result gives an item built from getImage(null) with
	 * null strings.
	 */
	public	GifItem	getGifItem(String resource, Object[] args)
	{
		String[] strs = JResource.getButtonInfo(resource);
		if ((strs != null) && (strs.length == 3))
			return new GifItem(JResource.getImage(strs[0]), this, args, strs[2], strs[1]);
		else
			return new GifItem(JResource.getImage(null), this, args, null, null);
	}
    protected	StdMenu		getFileMenu()
    {
		// Lazily fetched from the manager and cached, like the edit menu.
		if ((fileMenu == null) && (manager != null))
			fileMenu = manager.getFileMenu(this);
		return fileMenu;
    }
	protected	StdMenu		getWindowMenu()
	{
		// Lazily fetched and cached; updateWindowMenu does nothing until this is set.
		if ((windowMenu == null) && (manager != null))
			windowMenu = manager.getWindowMenu(this);
		return windowMenu;
	}
	protected	boolean	close(){return true;}
	protected	boolean	saveAs(String fileName){return true;}
	public void	redo(ActionEvent evt)
	{
		updateFrameName();
	}
	/**
	 * Enabling these masks delivers focus and component events to processFocusEvent and
	 * processComponentEvent without registered listeners.
	 */
	protected MFIFrame(){enableEvents(AWTEvent.FOCUS_EVENT_MASK | AWTEvent.COMPONENT_EVENT_MASK);}
	/**
	 * Builds the status bar, toolbar and menu bar in that order, then disables all of them.
	 */
	protected	void	groupNotify()
	{
		initStatusbar();
		initToolbar();
		initMenubar();
		setEnabledAll(false);
	}
	/**
	 * Walks manager.windows from last to first, numbering entries 1 to 9. Existing items are
	 * relabeled in place and must be StdCheckboxMenuItem; only this frame's entry is checked, and
	 * iconified frames are disabled. Example: 3 items and 5 windows relabel the items with windows
	 * 4, 3 and 2 as "1 ", "2 " and "3 ", then append windows 1 and 0 as "4 " and "5 ".
	 */
	protected	void	updateWindowMenu()
	{
		if (windowMenu != null)
		{
			int buttons = windowMenu.getItemCount();
			int total = manager.windows.size();
			int no = 1;
			int i = 0;
			while ((i < buttons) && (total > 0) && (no < 10))
			{
				StdCheckboxMenuItem cm = (StdCheckboxMenuItem)windowMenu.getItem(i++);
				MFIFrame f = (MFIFrame)manager.windows.elementAt(--total);
				String name = f.getName();
				String tag = Integer.toString(no++) + ' ';
				String itemname = tag + f.getAbridgeName();
				try
				{
					cm.setLabel(itemname);
					cm.setActionCommand(name);
					cm.setEnabled(!f.isIconStatus());
					if (f == this)
						cm.setState(true);
					else
						cm.setState(false);
				}
				catch (Exception exp)
				{System.out.println("error " + '1');}
			}
			// Windows ran out before items did, so the surplus items are removed one at a time at
			// index i; the menu is disabled around each removal.
			if (total == 0)            // the last menuitems.
				while (i < buttons)           // remove all other menuitems
				{
					buttons--;
					windowMenu.setEnabled(false);
					windowMenu.remove(i);
					windowMenu.setEnabled(true);
				}
			else if (i == buttons)
			{
				// Appends entries until the windows run out or nine are numbered.
				while ((total > 0) && (no < 10))
				{
					String tag = Integer.toString(no++) + ' ';
					MFIFrame f = (MFIFrame)manager.windows.elementAt(--total);
					String itemname = tag + f.getAbridgeName();
					StdCheckboxMenuItem cm = manager.getWinListMenuItem(this, itemname, f.getName());
					cm.setEnabled(!f.isIconStatus());
					if (f == this)
						cm.setState(true);
					windowMenu.add(cm);
				}
				// With more than nine windows, a "more" item is added after the ninth entry.
				if (total > 0)
				{
					StdMenuItem m = manager.getMoreMenuItem(this);
					windowMenu.add(m);
				}
			}
			else if ((no == 10) && (i == buttons) && (total > 0))
			{
				StdMenuItem m = manager.getMoreMenuItem(this);
				windowMenu.add(m);
			}
		}
	}
	/**
	 * Lists the manager's recents newest first, at most 8, numbered from 1. On the first call a
	 * separator is inserted two items before the end of the menu, followed by the newest entry.
	 * Example: 6 items and 3 recents give a separator at index 4, "1 " at 5, "2 " at 6 and "3 " at
	 * 7, with the last two original items after them. Later calls locate firstRecent, relabel the
	 * existing entries and insert any new ones.
	 */
	protected	void	updateFileMenu()
	{
		int total = manager.recents.size();
		if ((fileMenu != null) && (total > 0))
		{
			int no = 0;
			int i = 0;
			if (firstRecent != null)
			{
				i = fileMenu.getItemCount() - 1;
				while ((i >= 0) && (fileMenu.getItem(i) != firstRecent))
					i--;
			}
			else
			{
				i = fileMenu.getItemCount() - 2;
				fileMenu.insertSeparator(i++);
				String fileName = (String)manager.recents.elementAt(--total);
				String tag = Integer.toString(++no) + ' ';
				String itemname = tag + manager.getAbridgeName(fileName);
				firstRecent = manager.getRecentMenuItem(this, itemname, fileName);
				fileMenu.insert(firstRecent, i++);
				recentItems++;
			}
			// Relabels recent items already in the menu, starting at firstRecent's index.
			while ((no < recentItems) && (no < 8) && (total > 0))
			{
				StdMenuItem m = (StdMenuItem)fileMenu.getItem(i++);
				String fileName = (String)manager.recents.elementAt(--total);
				String tag = Integer.toString(++no) + ' ';
				String itemname = tag + manager.getAbridgeName(fileName);
				try
				{
					m.setLabel(itemname);
					m.setActionCommand(fileName);
				}
				catch (Exception exp)
				{System.out.println("error " + '2');}
			}
			// Inserts further entries after the relabeled ones, each of which raises recentItems.
			while ((total > 0) && (no < 8))
			{
				String fileName = (String)manager.recents.elementAt(--total);
				String tag = Integer.toString(++no) + ' ';
				String itemname = tag + manager.getAbridgeName(fileName);
				StdMenuItem m = manager.getRecentMenuItem(this, itemname, fileName);
				fileMenu.insert(m, i++);
				recentItems++;
			}
		}
	}
	public	void	setActivatedListener(ActivatedListener listener)
	{
		activatedMgr = listener;
	}
	public void	pageSize(ActionEvent evt){}
	public GifButton getToolBtn(String resource, Object[] args,
						String command, String method, String keystroke)
	{
		GifButton gb = getToolBtn(resource, args, command, method);
		if (gb != null)
			putTrigger(keystroke, gb);
		return gb;
	}
	public	GifButton	getToolBtn(String resource, Object[] args, String command, String method)
	{
		GifButton gb = getToolBtn(resource, args, command);
		if (gb != null)
			gb.setMethod(getMethod(method, gb));
		return gb;
	}
	public	GifButton	getToolBtn(String resource, Object[] args, String command)
	{
		GifButton gb = getToolBtn(resource, args);
		if (gb != null)
			gb.setActionCommand(command);
		return gb;
	}
	/**
	 * Uses the same three-string rule as getGifItem. On failure, a message that lists each
	 * returned string is logged at debug level only, and a button built from getImage(null) is
	 * returned.
	 */
	public	GifButton	getToolBtn(String resource, Object[] args)
	{
		String[] strs = JResource.getButtonInfo(resource);
		if ((strs != null) && (strs.length == 3))
			return new GifButton(JResource.getImage(strs[0]), this, args, strs[2], strs[1]);
		else
		{
			String msg;
			if (strs == null)
				msg = "Cannot find resource for initializing GifButton.";
			else
			{
				msg = "Amount of resource must be three.";
				for (int i = 0; i < strs.length; i++)
					msg += "\n\t" + (i + 1) + " ====== \"" + strs[i] + '"';
			}
			if (logger.isDebugEnabled())
				logger.debug("Trace info\n" + msg);
			return new GifButton(JResource.getImage(null), this, args, null, null);
		}
	}
	protected void	init(){}
	public void	copy(ActionEvent evt)
	{
		updateFrameName();
	}
	/**
	 * With no manager, returns a one-element array holding this frame's own name.
	 */
	public	String[]	getRecentNames()
	{
		if (manager == null)
		{
			String[] strs = new String[1];
			strs[0] = getName();
			return strs;
		}
		else
			return manager.getRecentNames();
	}
	public void	print(ActionEvent evt)
    {
        Properties props = new Properties();
        // Requests a print job from the AWT toolkit, titled with the Printtitle label and passed a
        // fresh Properties.
        getToolkit().getPrintJob(this, JResource.getLabel("Printtitle"), props);
        Enumeration e = props.keys();
        while (e.hasMoreElements())
        { e.nextElement(); }
    }
	/**
	 * Reports false with no manager; otherwise the manager decides.
	 */
	public	boolean isActivated()
	{
		if (manager == null)
			return false;
		else
			return manager.isActivated(this);
	}
	/**
	 * Reports true with no manager.
	 */
	public	boolean isPrimary()
	{
		if (manager == null)
			return true;
		else
			return manager.isPrimary();
	}
	public boolean isNew()
	{
		return newFlag;
	}
	abstract public	boolean	isModified();

	protected boolean primary(){return true;}


	public void	delete(ActionEvent evt)
	{
		updateFrameName();
	}

}
