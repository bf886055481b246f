package guitools.toolkit;

import guitools.MsgBox;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.MenuShortcut;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.ReportEnv;
import jet.log.JRLogger;

import org.apache.log4j.Category;

/**
 * Multiple frame interface parent class
 */
public class MFIManager implements WindowListener, Standrad, Runnable {
	/**
	 * the max item count that windows menu show
	 */
	public static final int WINLIST	= 10;
	/**
	 * the max item count that recent open files menu show
	 */
	public static final int LASTLIST	= 8;

	static Class frameClass;

	boolean adding = true;
	final Hashtable methodCache = new Hashtable();
	final Hashtable frames = new Hashtable();
	final Vector windows = new Vector();
	protected Vector recents = new Vector(LASTLIST);
	protected MFIFrame activated;
	boolean recentPending;
	Thread recentThread;
	Vector spareFrames = new Vector();
	Class frameType;
	protected String subject = "Multiple Frame Interface";
	protected String curPath;
	protected String defName = "script";
	protected String expantion = "via";
	protected static char separator = '.';

	/**
	 * the current new document count
	 */
	protected int newCount = 1;
	private int x, y, width, height;
	/**
	 * The Novell Integration Flag
	 */
	protected boolean via;

	/**
	 * loggerClass is still null here because static fields are initialised in textual order, so
	 * this expression loads the class once and caches it in loggerClass.
	 */
	private static JRLogger logger = (JRLogger)JRLogger.getLogger
									  ((MFIManager.loggerClass != null?MFIManager.loggerClass:
									  (MFIManager.loggerClass=MFIManager.classForName("guitools.toolkit.MFIManager"))).getName());

    static {
		// This block uses logger, so it must stay below logger's initialiser. If MFIFrame cannot
		// be loaded, the error is logged and frameClass stays null.
		try {
			frameClass = Class.forName("guitools.toolkit.MFIFrame");
		}
		catch (ClassNotFoundException cnfe) {
			if (logger.isErrorEnabled()) {
				((Category)logger).error("", cnfe);
			}
		}
	}

	/**
	 * remove the frame active listener
	 * @param listener
	 */
	public void removeActiveListener(FrameActiveListener listener) {
		activeListeners.removeElement(listener);
	}

	private Vector activeListeners = new Vector();

	/**
	* called while the system startup
	* this method does nothing
	*/
	protected void startup(MFIFrame docFrame) {
	}

	/**
	 * set the state of the cominent
	 * @param name
	 * @param state
	 */
	public void setState(String name, boolean state) {
		// Applies the change to every managed window.
		for (int i = windows.size() - 1; i >= 0; i--) {
			((Standrad)windows.elementAt(i)).setState(name, state);
		}
	}

	/**
	 * get the state of the cominent
	 *
	 * @param name
	 * @return
	 */
	public boolean getState(String name) {
		// Queries read from the activated frame. With none active they return false, -1 or null.
		if (activated == null) {
			return false;
		}
		else {
			return activated.getState(name);
		}
	}

	/**
	 * create or select a document frame
	 * @param key the document name
	 * @param source the document content
	 * @param isNew whethe the document is a new document
	 * @exception ClassNotFoundException
	 * @exception InstantiationException
	 * @exception IllegalAccessException
	 */
	public MFIFrame open(String key, Object source, boolean isNew) throws
	ClassNotFoundException, InstantiationException, IllegalAccessException {
		MFIFrame mfif = (MFIFrame)frames.get(key);
		if (mfif != null) {
			mfif.requestFocus();
		}
		else if (source == null) {
			mfif = null;
		}
		else {
			// While no document has been opened yet (adding is true), the single primary frame is
			// reused for the first document instead of creating a second window.
			boolean isOld = adding && windows.size() == 1;
			int spareSize = spareFrames.size();
			// A frame parked in spareFrames by windowClosing is recycled before a new instance of
			// frameType is created. Only a recycled frame is initialised again.
			mfif = isOld ? (MFIFrame)windows.elementAt(0) :
				   spareSize == 0 ? (MFIFrame)frameType.newInstance() : (MFIFrame)spareFrames.
				   elementAt(0);
			if (spareSize != 0) {
				spareFrames.removeElement(mfif);
				mfif.init();
			}
			// Wiring is done only for frames not yet managed, because primary() has already set
			// the manager and listener on the reused frame. setEnabled(false) reaches only windows
			// already listed, and the new frame is not listed yet.
			if (!isOld) {
				mfif.manager = this;
				mfif.addWindowListener(this);
				mfif.groupNotify();
				setEnabled(false);
			}
			// If the frame refuses the source, null is returned and the frame is neither listed
			// nor given bounds.
			if (mfif.open(source, isNew)) {
				if (!isNew) {
					// Keeps the directory with its trailing separator, e.g. "/d/r.cls" gives
					// "/d/". A key without a separator gives an empty path.
					setCurPath(key.substring(0, key.lastIndexOf(File.separatorChar) + 1));
					addRecent(key);
				}
				// From here on, open creates new frames and isPrimary returns false.
				adding = false;
				mfif.newFlag = isNew;
				mfif.setName(key);
				frames.put(key, mfif);
				if (!isOld) {
					windows.addElement(mfif);
					// Only new frames take the next cascade position. The reused primary frame
					// keeps its bounds.
					mfif.setBounds(nextBounds());
				}
				updateFileMenu();
				mfif.setEnabled("close", true);
				mfif.setEnabled("save", true);
				mfif.setEnabled("saveAs", true);
				mfif.setEnabled("window", true);
				mfif.setVisible(true);
			}
			else {
				mfif = null;
			}
		}
		return mfif;
	}

	/**
	 * create or select a document frame
	 * @param docFrame the present document frame
	 * @param isNew true to create a new document, false to choose a file to open
	 * @exception ClassNotFoundException
	 * @exception InstantiationException
	 * @exception IllegalAccessException
	 */
	protected MFIFrame open(MFIFrame docFrame, boolean isNew) throws
	ClassNotFoundException, InstantiationException, IllegalAccessException {
		MFIFrame p;
		if (isNew) {
			// Builds names such as "script1.via" from the defaults. newCount advances only when
			// the frame opened, so a failed attempt reuses the number.
			p = open(defName + newCount + separator + expantion,
					 getContents(docFrame, defName + newCount, true), true);
			if (p != null) {
				newCount++;
			}
		}
		else {
			FileDialog fd = new FileDialog(docFrame,
										   JResource.getLabel("menuOpenReport"),
										   FileDialog.LOAD);
			fd.setDirectory(curPath);
			fd.setFile("*" + ".cls" + ";*" + ".rpt");
			fd.setVisible(true);
			String dirStr = fd.getDirectory();
			String file = fd.getFile();
			// FileDialog returns null for both when the user cancels.
			if (dirStr == null || file == null) {
				p = null;
			}
			else {
				// getDirectory may lack the trailing separator. The key must be a full path so
				// setCurPath and getAbridgeName can split it.
				if (!dirStr.endsWith(File.separator)) {
					dirStr += File.separator;
				}
				String key = dirStr + file;
				p = open(key, getContents(docFrame, key, isNew), isNew);
			}
		}
		return p;
	}

	/**
	 * the listener method of menu item
	 *
	 * @param ae the action event
	 * @param docFrame the document frame
	 * @exception ClassNotFoundException
	 * @exception InstantiationException
	 * @exception IllegalAccessException
	 */
	public void open(ActionEvent ae, MFIFrame docFrame) throws
	ClassNotFoundException, InstantiationException, IllegalAccessException {
		setEnabled("news", false);
		setEnabled("open", false);
		open(docFrame, false);
		setEnabled("news", true);
		setEnabled("open", true);
	}

	/**
	 * the listener method of menu item
	 *
	 * @param ae the action event
	 * @param docFrame the document frame
	 * @exception ClassNotFoundException
	 * @exception InstantiationException
	 * @exception IllegalAccessException
	 */
	public void news(ActionEvent ae, MFIFrame docFrame) throws
	ClassNotFoundException, InstantiationException, IllegalAccessException {
		setEnabled("news", false);
		setEnabled("open", false);
		open(docFrame, true);
		setEnabled("news", true);
		setEnabled("open", true);
	}

	protected boolean closedMFIFrame(MFIFrame docFrame) {
		// do nothing
		return true;
	}

	/**
	 * get the document path
	 * @param key
	 * @return
	 */
	public String getAbridgeName(String key) {
		// A key without any separator is returned unchanged, and so is any key while no current
		// path is set.
		if (curPath != null && key.lastIndexOf(File.separatorChar) != -1) {
			if (key.startsWith(curPath)) {
				key = key.substring(key.lastIndexOf(File.separatorChar) + 1);
			}
			else {
				// With '/' separators, "/home/u/reports/a.cls" outside curPath becomes
				// "/.../a.cls". Keys of 15 characters or fewer are kept whole.
				if (key.length() > 15) {
					String prefix = key.substring(0,
						key.indexOf(File.separatorChar) + 1);
					key = prefix + "..." +
						  key.substring(key.lastIndexOf(File.separatorChar));
				}
			}
		}
		return key;
	}

	/**
	 * set the state of the cominent which is the type of ChoiceTrigger
	 * @param name
	 * @param index
	 */
	public void select(String name, int index) {
		for (int i = windows.size() - 1; i >= 0; i--) {
			((Standrad)windows.elementAt(i)).select(name, index);
		}
	}

	/**
	 * set  the state of the cominent which is the type of ChoiceTrigger
	 * @param name
	 * @param item
	 */
	public void select(String name, String item) {
		for (int i = windows.size() - 1; i >= 0; i--) {
			((Standrad)windows.elementAt(i)).select(name, item);
		}
	}

	/**
	 * get the document's expantion
	 * @return
	 */
	public String getExpantion() {
		return expantion;
	}

	/**
	 * get the item count of a cominent which is the type of ChoiceTrigger
	 * @param name
	 * @return
	 */
	public int getItemCount(String name) {
		if (activated == null) {
			return -1;
		}
		else {
			return activated.getItemCount(name);
		}
	}

	public void windowOpened(WindowEvent e) {
	}

	public void windowDeiconified(WindowEvent e) {
		((MFIFrame)e.getWindow()).setIconStatus(false);
	}

	public void windowActivated(WindowEvent e) {
		MFIFrame frame = (MFIFrame)e.getWindow();
		activated = (MFIFrame)e.getWindow();
		for (int i = 0; i < activeListeners.size(); i++) {
			FrameActiveListener listener = (FrameActiveListener)activeListeners.
					elementAt(i);
			listener.setActiveFrame(activated);
		}
		// Moves the frame to the end of windows when its index is at most size - WINLIST. With 12
		// windows, indices 0 to 2 move. With fewer than WINLIST windows, nothing moves.
		if (windows.indexOf(activated) <= windows.size() - WINLIST) {
			windows.removeElement(activated);
			windows.addElement(activated);
		}
		activated.updateWindowMenu();
		// Each activation runs the activated() hook on a fresh thread. A previous thread that is
		// still alive is stopped first. recentPending is cleared again on deactivation.
		recentPending = true;
		if (recentThread != null && recentThread.isAlive()) {
			recentThread.stop();
		}
		recentThread = new Thread(this);
		recentThread.start();
	}

	/**
	 * return if the indexth cominent is  selected while the cominent is the type of ChoiceTrigger
	 * @param name
	 * @param index
	 * @return
	 */
	public boolean isIndexSelected(String name, int index) {
		if (activated == null) {
			return false;
		}
		else {
			return activated.isIndexSelected(name, index);
		}
	}

	/**
	 * add to the recent open files menu
	 * @param key
	 */
	protected void addRecent(String key) {
		// A duplicate key is ignored rather than moved to the end. At LASTLIST entries, the oldest
		// entry at index 0 is dropped first.
		if (!recents.contains(key)) {
			if (recents.size() == LASTLIST) {
				recents.removeElementAt(0);
			}
			recents.addElement(key);
		}
	}

	/**
	 * Return the activated document frame
	 * @return
	 */
	public MFIFrame getActivated() {
		return activated;
	}

	/**
	 * create the Edit Menu
	 * @param docFrame
	 * @return
	 */
	public StdMenu getEditMenu(MFIFrame docFrame) {
		// Edit items target the frame itself and take a one-slot argument array.
		Object[] args = new Object[1];
		StdMenu edit = new StdMenu(JResource.getMenuLabel("menuEditTag"));
		String undo = JResource.getMenuLabel("menuundo");
		edit.add(docFrame.getStdMenuItem(undo, new MenuShortcut(122),
										 docFrame, args,
										 undo, "undo", "undo"));
		String redo = JResource.getMenuLabel("menuredo");
		edit.add(docFrame.getStdMenuItem(redo, new MenuShortcut(97),
										 docFrame, args,
										 redo, "redo", "redo"));
		edit.addSeparator();
		String cut = JResource.getMenuLabel("menucut");
		edit.add(docFrame.getStdMenuItem(cut, new MenuShortcut(120),
										 docFrame, args,
										 cut, "cut", "cut"));
		String copy = JResource.getMenuLabel("menucopy");
		edit.add(docFrame.getStdMenuItem(copy, new MenuShortcut(99),
										 docFrame, args,
										 copy, "copy", "copy"));
		String paste = JResource.getMenuLabel("menupaste");
		edit.add(docFrame.getStdMenuItem(paste, new MenuShortcut(118),
										 docFrame, args,
										 paste, "paste", "paste"));
		String del = JResource.getMenuLabel("menudelete");
		edit.add(docFrame.getStdMenuItem(del, new MenuShortcut(KeyEvent.VK_DELETE),
										 docFrame, args,
										 del, "delete", "delete"));
		docFrame.putTrigger("edit", edit);
		return edit;
	}

	/**
	 * return the selected indexes of a cominent which type is ChoiceTrigger
	 * @param name
	 * @return
	 */
	public int[] getSelectedIndexes(String name) {
		if (activated == null) {
			return null;
		}
		else {
			return activated.getSelectedIndexes(name);
		}
	}

	/**
	 * the the size of the document frame
	 * @param width
	 * @param height
	 */
	protected void setSize(int width, int height) {
		Dimension d = Unit.screenSize();
		this.width = width > d.width ? d.width : width;
		this.height = height > d.height ? d.height : height;
	}

	/**
	 * return all the document names
	 * @return
	 */
	public Enumeration names() {
		return frames.keys();
	}

	/**
	 * get the menu item of winList
	 *
	 * @param docFrame the document frame
	 * @param name the content if menu item
	 * @param actionCommand the action command
	 * @return
	 */
	public StdCheckboxMenuItem getWinListMenuItem(MFIFrame docFrame, String
		name, String actionCommand) {
		// Items targeting the manager use two slots, the second holding the frame, to match the
		// (event, MFIFrame) handlers resolved by getMethod.
		Object[] args = new Object[2];
		args[1] = docFrame;
		return getStdCheckboxMenuItem(name, this, args, actionCommand, "winList");
	}

	/**
	 * get the menu item of More window
	 * @param docFrame
	 * @return
	 */
	public StdMenuItem getMoreMenuItem(MFIFrame docFrame) {
		Object[] args = new Object[2];
		args[1] = docFrame;
		String search = JResource.getMenuLabel("menumorewin");
		return getStdMenuItem(search, this, args, search, "winMore");
	}

	/**
	 * create the menu item
	 * @param label
	 * @param target
	 * @param args
	 * @param ac
	 * @param method
	 * @return
	 */
	public StdMenuItem getStdMenuItem(String label, Object target,
									  Object[] args,
									  String ac, String method) {
		return getStdMenuItem(label, null, target, args, ac, method);
	}

	/**
	 * create the menu item
	 * @param docFrame
	 * @param label
	 * @param target
	 * @param args
	 * @param ac
	 * @param method
	 * @param key
	 * @return
	 */
	public StdMenuItem getStdMenuItem(StdWindow docFrame, String label,
									  Object target, Object[] args,
									  String ac,
									  String method, String key) {
		return getStdMenuItem(docFrame, label, null, target, args, ac, method, key);
	}

	/**
	 * create the menu item
	 * @param label
	 * @param shortcut
	 * @param target
	 * @param args
	 * @param ac
	 * @param method
	 * @return
	 */
	public StdMenuItem getStdMenuItem(String label, MenuShortcut shortcut,
									  Object target, Object[] args,
									  String ac, String method) {
		StdMenuItem menuItem = new StdMenuItem(label, shortcut, target, args);
		menuItem.setActionCommand(ac);
		// The handler is resolved by name on this manager's class and is null when no such public
		// method exists.
		menuItem.setMethod(getMethod(method, menuItem));

		return menuItem;
	}

	/**
	 * create the menu item
	 * @param docFrame
	 * @param label
	 * @param shortcut
	 * @param target
	 * @param args
	 * @param ac
	 * @param method
	 * @param key
	 * @return
	 */
	public StdMenuItem getStdMenuItem(StdWindow docFrame, String label,
									  MenuShortcut shortcut, Object target,
									  Object[] args, String ac, String method,
									  String key) {
		StdMenuItem menuItem = getStdMenuItem(label, shortcut, target, args, ac, method);
		// Registers the item in docFrame under key.
		docFrame.putTrigger(key, menuItem);
		return menuItem;
	}

	/**
	 * create the checkbox menu item
	 * @param label
	 * @param target
	 * @param args
	 * @param ac
	 * @param method
	 * @return
	 */
	public StdCheckboxMenuItem getStdCheckboxMenuItem(String label,
		Object target,
		Object[] args,
		String ac,
		String method) {
		return getStdCheckboxMenuItem(label, false, target, args, ac, method);
	}

	/**
	 * remove the selected item of the cominent which will be choiced
	 * @param name
	 * @param value
	 */
	public void remove(String name, Object value) {
		for (int i = windows.size() - 1; i >= 0; i--) {
			((Standrad)windows.elementAt(i)).remove(name, value);
		}
	}

	/**
	 * remove the indexth item of the cominent
	 *
	 * @param name
	 * @param index
	 */
	public void remove(String name, int index) {
		for (int i = windows.size() - 1; i >= 0; i--) {
			((Standrad)windows.elementAt(i)).remove(name, index);
		}
	}

	/**
	 * get the file menu
	 *
	 * @param docFrame the document frame
	 * @return the file menu
	 */
	public StdMenu getFileMenu(MFIFrame docFrame) {
		Object[] args = new Object[2];
		args[1] = docFrame;
		Object[] args0 = new Object[1];
		StdMenu file = new StdMenu(JResource.getMenuLabel("menufile"));
		// In Novell integration mode, new, open, close, save as and print are left out. Save, page
		// setup and exit remain.
		if (!via) {
			String newItem = JResource.getMenuLabel("menunew");
			file.add(getStdMenuItem(docFrame, newItem,
									new MenuShortcut(110), this,
									args, newItem, "news", "news"));
			String open = JResource.getMenuLabel("menuopen");
			file.add(getStdMenuItem(docFrame, open,
									new MenuShortcut(111), this,
									args, open, "open", "open"));
			String close = JResource.getMenuLabel("menuclose");
			file.add(getStdMenuItem(docFrame, close, this, args, close, "close",
									"close"));
			file.addSeparator();
		}
		;
		String save = JResource.getMenuLabel("menusave");
		file.add(getStdMenuItem(docFrame, save, new MenuShortcut(115),
								this, args, save, "save", "save"));
		if (!via) {
			String saveAs = JResource.getMenuLabel("menusaveas");
			file.add(getStdMenuItem(docFrame, saveAs,
									new MenuShortcut(KeyEvent.VK_F12),
									this, args, saveAs, "saveAs", "saveAs"));
		}
		;
		file.addSeparator();
		String pageSetup = JResource.getMenuLabel("menupagesetup");
		file.add(docFrame.getStdMenuItem(pageSetup, docFrame, args0, pageSetup,
										 "pageSetup", "pageSetup"));
		if (!via) {
			String print = JResource.getMenuLabel("menuprint");
			file.add(docFrame.getStdMenuItem(print,
											 new MenuShortcut(112),
											 docFrame, args0, print, "print",
											 "print"));
		}
		;
		file.addSeparator();
		String exit = JResource.getMenuLabel("menuexit");
		file.add(getStdMenuItem(exit, this, args, exit, "exit"));
		return file;
	}

	/**
	 * get the window menu
	 *
	 * @param docFrame the document frame
	 * @return the window menu
	 */
	public StdMenu getWindowMenu(MFIFrame docFrame) {
		StdMenu window = new StdMenu(JResource.getMenuLabel("menuwindow"));;
		docFrame.putTrigger("window", window);
		return window;

	}

	/**
	 * create the checkbox menu item
	 * @param docFrame
	 * @param label
	 * @param target
	 * @param args
	 * @param ac
	 * @param method
	 * @param key
	 * @return
	 */
	public StdCheckboxMenuItem getStdCheckboxMenuItem(StdWindow docFrame,
		String
		label,
		Object target,
		Object[] args,
		String
		ac,
		String
		method,
		String
		key) {
		return getStdCheckboxMenuItem(docFrame, label, false, target, args, ac,
									  method, key);
	}

	/**
	 * create the checkbox menu item
	 * @param label
	 * @param state
	 * @param target
	 * @param args
	 * @param ac
	 * @param method
	 * @return
	 */
	public StdCheckboxMenuItem getStdCheckboxMenuItem(String label,
		boolean
		state,
		Object target,
		Object[] args,
		String ac,
		String method) {
		StdCheckboxMenuItem menuItem = new StdCheckboxMenuItem(label, state,
			target, args);
		menuItem.setActionCommand(ac);
		menuItem.setMethod(getMethod(method, menuItem));
		return menuItem;
	}

	/**
	 * create the checkbox menu item
	 * @param docFrame
	 * @param label
	 * @param state
	 * @param target
	 * @param args
	 * @param ac
	 * @param method
	 * @param key
	 * @return
	 */
	public StdCheckboxMenuItem getStdCheckboxMenuItem(StdWindow docFrame,
		String
		label,
		boolean
		state,
		Object
		target,
		Object[] args,
		String
		ac,
		String
		method,
		String
		key) {
		StdCheckboxMenuItem menuItem = getStdCheckboxMenuItem(label, state,
			target, args, ac, method);
		docFrame.putTrigger(key, menuItem);
		return menuItem;
	}

	/**
	 * the listener method of menu item Exit
	 *
	 * @param ae the action event
	 * @param docFrame the document frame
	 */
	public void exit(ActionEvent ae, MFIFrame docFrame) {
		int retCode = 1;
		int cnt = windows.size();
		// No prompt is shown while in primary mode. Otherwise, as soon as any frame is new or
		// modified, one question about docFrame decides for all frames: 3 cancels, and 0 saves
		// everything first. If docFrame itself is clean, canBeClose returns 0 without asking, so
		// dirty frames are saved unasked.
		if (!isPrimary()) {
			for (int i = cnt - 1; i >= 0; i--) {
				MFIFrame mfif = (MFIFrame)windows.elementAt(i);
				if (mfif.newFlag || mfif.isModified()) {
					retCode = canBeClose(docFrame);
					break;
				}
			}
		}
		// closedMFIFrame lets a subclass veto the exit.
		if (retCode != 3 && closedMFIFrame(docFrame)) {
			if (retCode == 0) {
				for (int i = cnt - 1; i >= 0; i--) {
					MFIFrame frame = (MFIFrame)windows.elementAt(i);
					if (frame.newFlag) {
						saveAs(frame);

					}
					else if (frame.isModified()) {
						save(frame);
					}
				}
			}
			for (int i = cnt - 1; i >= 0; i--) {
				((MFIFrame)windows.elementAt(i)).close();
			}
			windows.removeAllElements();
			frames.clear();
			if (Env.firstCat != null) {
				ReportEnv.clear();
			}
			exitSys(docFrame);

		}
	}

	/**
	 * return if the menu item which type is menuItem is active
	 * @param name
	 * @return
	 */
	public boolean isEnabled(String name) {
		if (activated == null) {
			return false;
		}
		else {
			return activated.isEnabled(name);
		}
	}

	/**
	 * get the menu item of a recent open file
	 *
	 * @param docFrame the document frame
	 * @param name the content of menu item
	 * @param ac the action command
	 * @return
	 */
	public StdMenuItem getRecentMenuItem(MFIFrame docFrame, String name,
										 String ac) {
		Object[] args = new Object[2];
		args[1] = docFrame;
		return getStdMenuItem(name, this, args, ac, "recentFrame");
	}

	/**
	 * insert a new cominent
	 *
	 * @param name the name of the cominent
	 * @param value the content of the cominent
	 * @param index the index of the cominent
	 */
	public void insert(String name, Object value, int index) {
		for (int i = windows.size() - 1; i >= 0; i--) {
			((Standrad)windows.elementAt(i)).insert(name, value, index);
		}
	}

	/**
	 * add an active listenter of this document frame
	 * @param listener
	 */
	public void addActiveListener(FrameActiveListener listener) {
		if (!activeListeners.contains(listener)) {
			activeListeners.addElement(listener);
		}
	}

	/**
	 * return the object of the document
	 *
	 * @param docFrame the document frame
	 * @param key the key of the document
	 * @param isNew whether the document is a new one
	 * @return the object of the document
	 */
	public Object getContents(MFIFrame docFrame, String key, boolean isNew) {
		return null;
	}

	/**
	 * get a Method object which has the constructor formal para types and the method name.
	 * @param methodName method name
	 * @param cs the constructor formal para types
	 * @return the Method object
	 */
	public Method getMethod(String methodName, Class[] cs) {
		// The cache key joins the method name with the parameter class names, e.g. "save" +
		// "java.awt.event.ActionEvent" + "guitools.toolkit.MFIFrame".
		String cacheKey = methodName;
		for (int i = 0; i < cs.length; i++) {
			cacheKey += cs[i].getName();
		}
		Method method = (Method)methodCache.get(cacheKey);
		if (method == null) {
			try {
				// The lookup runs on the runtime class so handlers in subclasses are found, and
				// Class.getMethod sees only public methods. Failed lookups are not cached, so they
				// are logged each time.
				method = getClass().getMethod(methodName, cs);
			}
			catch (NoSuchMethodException nsme) {
				if (logger.isErrorEnabled()) {
					((Category)logger).error("", nsme);
				}
				method = null;
			}
			if (method != null) {
				methodCache.put(cacheKey, method);
			}
		}
		return method;
	}

	/**
	 * get a Method object which has the constructor formal para types and the method name.
	 * @param methodName the method name
	 * @param trigger the trigger of menu
	 * @return the Method object
	 */
	public Method getMethod(String methodName, Trigger trigger) {

		Class[] cs = new Class[2];
		cs[1] = frameClass;
		try {
			// Choice and state triggers call handlers taking ItemEvent, and all other triggers
			// ActionEvent. The second parameter is always MFIFrame.
			cs[0] = trigger instanceof ChoiceTrigger || trigger instanceof
				StateTrigger ?
				Class.forName("java.awt.event.ItemEvent") :
				Class.forName("java.awt.event.ActionEvent");
			return getMethod(methodName, cs);
		}
		catch (ClassNotFoundException cnfe) {
			if (logger.isErrorEnabled()) {
				((Category)logger).error("", cnfe);
			}
		}
		catch (SecurityException se) {
			if (logger.isErrorEnabled()) {
				((Category)logger).error("", se);
			}
		}

		return null;
	}

	/**
	 * get a Method object which has the constructor formal para types and the method name.
	 * @param methodName the method name
	 * @param eventClassName the constructor formal para
	 * @return  the Method object
	 */
	public Method getMethod(String methodName, String eventClassName) {

		Class[] cs = new Class[2];
		cs[1] = frameClass;
		try {
			cs[0] = Class.forName(eventClassName);
			return getMethod(methodName, cs);
		}
		catch (ClassNotFoundException cnfe) {
			if (logger.isErrorEnabled()) {
				((Category)logger).error("", cnfe);
			}
		}
		catch (SecurityException se) {
			if (logger.isErrorEnabled()) {
				((Category)logger).error("", se);
			}
		}
		return null;
	}

	/**
	 * get a GifButton with the key and the action laster
	 *
	 * @param docFrame the document frame
	 * @param key  the key of the button
	 * @param ob the Object array
	 * @param laster the action laster
	 * @param method the action method
	 * @param name the content of the menu tiem
	 * @return
	 */
	public GifButton getToolBtn(StdWindow docFrame, String key, Object[] ob,
								String laster, String method, String name) {
		GifButton button = getToolBtn(key, ob, laster, method);
		if (button != null) {
			docFrame.putTrigger(name, button);
		}
		return button;
	}

	public void windowClosed(WindowEvent e) {
	}

	/**
	 * get a GifButton with the key and the action laster
	 *
	 * @param key  the key of the button
	 * @param ob the Object array
	 * @param laster the action laster
	 * @param method the action method
	 * @return
	 */
	public GifButton getToolBtn(String key, Object[] ob, String laster,
								String method) {
		GifButton button = getToolBtn(key, ob, laster);
		if (button != null) {
			button.setMethod(getMethod(method, button));
		}
		return button;
	}

	/**
	 * get a GifButton with the key and the action laster
	 *
	 * @param key  the key of the button
	 * @param ob the Object array
	 * @param laster the action laster
	 * @return
	 */
	public GifButton getToolBtn(String key, Object[] ob, String laster) {
		GifButton button = getToolBtn(key, ob);
		if (button != null) {
			button.setActionCommand(laster);
		}
		return button;
	}

	/**
	 * get a GifButton with the key and the action laster
	 *
	 * @param key  the key of the button
	 * @param ob the Object array
	 * @return
	 */
	public GifButton getToolBtn(String key, Object[] ob) {
		String[] info = JResource.getButtonInfo(key);
		// No button is made when JResource has no info for key, and callers pass the null on.
		if (info == null) {
			return null;
		}
		else {
			return new GifButton(JResource.getImage(key), this, ob,
								 info[1], info[0]);
		}
	}

	/**
	 * get the class object by the class name
	 * @param name the class name
	 * @return
	 */
	private static Class classForName(String name) {
		try {
			return Class.forName(name);
		}
		catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}
	private static Class loggerClass;

	/**
	 * set the enable of all cominent in all document frame
	 * @param state
	 */
	public void setEnabledAll(boolean state) {
		for (int i = windows.size() - 1; i >= 0; i--) {
			((Standrad)windows.elementAt(i)).setEnabledAll(state);
		}
	}

	/**
	 * the listener method of menu item which label is SaveAll
	 * @param ae the action event
	 * @param docFrame the document frame
	 */
	public void saveAll(ActionEvent ae, MFIFrame docFrame) {
		MFIFrame frame;
		int cnt = windows.size();
		// save() is called on every frame, whether or not it is new or modified. newFlag is
		// cleared only on success.
		for (int i = cnt - 1; i >= 0; i--) {
			frame = (MFIFrame)windows.elementAt(i);
			if (frame.save()) {
				frame.newFlag = false;
				frame.updateFrameName();
			}
		}
		docFrame.requestFocus();

	}

	/**
	 * return the bounds for the next frame and cascade the position
	 */
	private Rectangle nextBounds() {
		Dimension d = Unit.screenSize();
		Rectangle r = new Rectangle(x, y, width, height);
		// Restarts the cascade at 0,0 when the frame would cross the screen edge. With a 1000-wide
		// screen, width 618 and a step of 20, x runs 0, 20, ... 380. The next position would be
		// 400, and 400 + 618 > 1000, so that frame goes to 0.
		if (x + width > d.width || y + height > d.height) {
			x = 0;
			y = 0;
			r.setLocation(x, y);
		}
		// A frame as wide or as high as the screen does not step in that direction.
		x += width >= d.width ? 0 : Unit.barWidth();
		y += height >= d.height ? 0 : Unit.barHeight();
		return r;
	}

	/**
	 * this method will be called while the MDIFrame is activated
	 */
	public void run() {
		activated();
		recentThread = null;
	}

	public void windowIconified(WindowEvent e) {
		((MFIFrame)e.getWindow()).setIconStatus(true);
	}

	/**
	 * create  the document frame
	 * @return
	 * @exception ClassNotFoundException
	 * @exception InstantiationException
	 * @exception IllegalAccessException
	 */
	protected MFIFrame primary() throws ClassNotFoundException,
			InstantiationException, IllegalAccessException {
		// activated is set before the frame's primary() runs and is reset to null if the frame
		// declines.
		activated = (MFIFrame)frameType.newInstance();
		activated.newFlag = true;
		activated.manager = this;
		activated.addWindowListener(this);
		activated.groupNotify();
		MFIFrame f;
		if (activated.primary()) {
			// The startup hook runs before the frame enters windows.
			startup(activated);
			windows.addElement(activated);
			activated.setName(subject);
			activated.setBounds(nextBounds());
			f = activated;
		}
		else {
			activated = null;
			f = null;
		}
		return f;
	}

	/**
	 * return wether the document frame is a new document frame
	 * @return
	 */
	public boolean isPrimary() {
		// True until the first document opens, and true again after the last window is closed
		// through the Close menu.
		return adding;
	}

	/**
	 * return the content of a cominent
	 * @param name
	 * @return
	 */
	public Object[] getSelectedItems(String name) {
		if (activated == null) {
			return null;
		}
		else {
			return activated.getSelectedItems(name);
		}
	}

	/**
	 * return if the document frame is activated /selected
	 * @param activated
	 * @return
	 */
	public boolean isActivated(MFIFrame activated) {
		if (this.activated != activated) {
			return false;
		}
		else {
			return true;
		}
	}

	public int count() {
		return windows.size();
	}

	protected void init() {
		// Uses 0.618 of the screen, e.g. 1920x1080 gives 1186x667.
		width = (int)(Unit.screenSize().width * 0.618);
		height = (int)(Unit.screenSize().height * 0.618);
	}

	public void setSubject(String subject) {
		// A null subject is ignored.
		this.subject = subject == null ? this.subject : subject;
	}

	protected void setLocation(int x, int y) {
		Dimension d = Unit.screenSize();
		// A coordinate below 0, or beyond the screen less one bar step, falls back to 0.
		this.x = x < 0 || x > d.width - Unit.barWidth() ? 0 : x;
		this.y = y < 0 || y > d.height - Unit.barHeight() ? 0 : y;
	}

	public Enumeration frames() {
		return windows.elements();
	}

	protected Vector getRecent() {
		return recents;
	}

	protected void setRecent(Vector vector) {
		// Appends at most LASTLIST entries. The current list is not cleared first.
		for (int i = 0; i < vector.size() && i < LASTLIST; i++) {
			recents.addElement(vector.elementAt(i));
		}
	}

	/**
	 * add a cominent
	 * @param name the name of the cominent
	 * @param value the object of the cominent
	 */
	public void add(String name, Object value) {
		for (int i = windows.size() - 1; i >= 0; i--) {
			((Standrad)windows.elementAt(i)).add(name, value);
		}
	}

	/**
	 * return the selected item of a cominent
	 * @param name
	 * @return
	 */
	public Object getSelectedItem(String name) {
		if (activated == null) {
			return null;
		}
		else {
			return activated.getSelectedItem(name);
		}
	}

	public void windowClosing(WindowEvent e) {
		MFIFrame docFrame = (MFIFrame)e.getWindow();
		int retCode = 1;
		if (!isPrimary()) {
			if (docFrame.newFlag || docFrame.isModified()) {
				retCode = new MsgBox(docFrame, JResource.getMessage("MFIManage_4"),
									 JResource.getMessage("MFIManage_3", docFrame.getName()),
									 3).getRetCode();
			}
		}
		// closedMFIFrame is consulted only when this is the last window. With retCode 3 the block
		// is entered, but both inner steps skip it.
		if (retCode == 3 || windows.size() != 1 ||
			closedMFIFrame(docFrame)) {
			if (retCode == 0) {
				if (docFrame.newFlag) {
					saveAs(docFrame);
				}
				else {
					save(docFrame);
				}
			}
			// In primary mode docFrame.close() is not called. Closed frames are hidden, emptied
			// and parked in spareFrames for reuse by open. Closing the last one exits.
			if (retCode != 3 && (isPrimary() || docFrame.close())) {
				windows.removeElement(docFrame);
				frames.remove(docFrame.getName());
				docFrame.setVisible(false);
				docFrame.removeAll();
				docFrame.removeWindowListener(this);
				spareFrames.addElement(docFrame);
				if (windows.size() == 0) {
					if (Env.firstCat != null) {
						ReportEnv.clear();
					}
					exitSys(docFrame);
				}
			}

		}
	}

	/**
	 * return the document separator
	 * @return
	 */
	public char getSeparator() {
		return separator;
	}

	/**
	 * the listener method of state item Save
	 *
	 * @param ae the action event
	 * @param docFrame the document frame
	 */
	public void save(ActionEvent ae, MFIFrame docFrame) {
		save(docFrame);
	}

	/**
	 * if a document is saved successful ,do some refresh twork ,like update name, add recent ect
	 * @param docFrame
	 */
	public void save(MFIFrame docFrame) {
		// A new document has no file name yet, so it goes through saveAs. An unmodified document
		// is not written.
		if (docFrame.newFlag) {
			saveAs(docFrame);
		}
		else if (docFrame.isModified()) {
			if (docFrame.save()) {
				docFrame.newFlag = false;
				docFrame.updateFrameName();
			}
		}
	}

	/**
	 * return the default the document name
	 * @return
	 */
	public String getDefaultName() {
		return defName;
	}

	/**
	 * set the default the document name
	 * @param defName
	 * @param expantion
	 */
	public void setDefaultName(String defName, String expantion) {
		this.defName = defName == null ? this.defName : defName;
		this.expantion = expantion;
	}

	/**
	 * the listener method of menu items in recent vector
	 *
	 * @param ae the action event
	 * @param docFrame the document frame
	 * @exception ClassNotFoundException
	 * @exception InstantiationException
	 * @exception IllegalAccessException
	 */
	public void recentFrame(ActionEvent ae, MFIFrame docFrame)
			throws ClassNotFoundException, InstantiationException, IllegalAccessException {
		docFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		docFrame.setEnabled(false);
		String recentOne = ae.getActionCommand();
		// An already open document is focused instead of being opened again. The wait cursor and
		// the disabled frame last while opening.
		Component f = (MFIFrame)frames.get(recentOne);
		if (f == null) {
			f = open(recentOne, getContents(docFrame, recentOne, false), false);
			if (f != null) {
				f.setVisible(true);

			}
		}
		else {
			f.requestFocus();
		}
		docFrame.setEnabled(true);
		docFrame.setCursor(Cursor.getDefaultCursor());
	}

	/**
	 * the listener method of menu item winList
	 *
	 * @param ie the item event
	 * @param docFrame the document frame
	 */
	public void winList(ItemEvent ie, MFIFrame docFrame) {
		Object key = ie.getItem();
		MFIFrame frame = (MFIFrame)frames.get(key);
		// Selecting the current frame, or a name without a frame, checks the item again so the
		// current window stays marked.
		if (frame == null || frame == docFrame ) {
			((StdCheckboxMenuItem)ie.getSource()).setState(true);
		}
		else {
			frame.requestFocus();
		}
	}

	protected Rectangle getBounds() {
		return new Rectangle(x, y, width, height);
	}

	protected void setBounds(Rectangle r) {
		setLocation(r.x, r.y);
		setSize(r.width, r.height);
	}

	/**
	 * the listener method of menu item More in winList
	 *
	 * @param ae the action event
	 * @param docFrame the document frame
	 */
	public void winMore(ActionEvent ae, MFIFrame docFrame) {
		int cnt = windows.size();
		Vector v = new Vector(cnt);
		for (int i = cnt - 1; i >= 0; i--) {
			// Iconified frames are left out, and names are listed in reverse order of windows.
			MFIFrame frame = (MFIFrame)windows.elementAt(i);
			if (!frame.isIconStatus()) {
				v.addElement(frame.getName());
			}
		}
		new MFIWindowListDialog(docFrame, v, windows.indexOf(docFrame), this);
	}

	/**
	 * remove all items of a cominent
	 * @param name the name of the cominent
	 */
	public void removeAll(String name) {
		for (int i = windows.size() - 1; i >= 0; i--) {
			((Standrad)windows.elementAt(i)).removeAll(name);
		}

	}

	/**
	 * the listener method of menu item SaveAs
	 *
	 * @param ae the action event
	 * @param docFrame the document frame
	 */
	public void saveAs(ActionEvent ae, MFIFrame docFrame) {
		saveAs(docFrame);
	}

	/**
	 * set the state of the cominent
	 *
	 * @param name the name of the cominent
	 * @param index the index of the cominent
	 */
	public void deselect(String name, int index) {
		for (int i = windows.size() - 1; i >= 0; i--) {
			((Standrad)windows.elementAt(i)).deselect(name, index);
		}
	}

	/**
	 * set the state of the cominent
	 *
	 * @param name the name of the cominent
	 * @param item the content of the cominent
	 */
	public void deselect(String name, String item) {
		for (int i = windows.size() - 1; i >= 0; i--) {
			((Standrad)windows.elementAt(i)).deselect(name, item);
		}
	}

	/**
	 * the listener method of menu item Close
	 *
	 * @param ae the action event
	 * @param docFrame the document frame
	 */
	public void close(ActionEvent ae, MFIFrame docFrame) {
		int retCode = canBeClose(docFrame);
		if (retCode != 3) {
			if (retCode == 0) {
				if (docFrame.newFlag) {
					saveAs(docFrame);
				}
				else {
					save(docFrame);
				}
			}
			if (docFrame.close()) {
				// The last window is not disposed but reset to the primary state, and adding
				// becomes true so the next open reuses it. Other windows are disposed and, unlike
				// in windowClosing, not pooled.
				if (windows.size() > 1) {
					windows.removeElement(docFrame);
					frames.remove(docFrame.getName());
					docFrame.dispose();
				}
				else {
					adding = true;
					docFrame.newFlag = true;
					frames.remove(docFrame.getName());
					docFrame.setName(subject);
					docFrame.setEnabledAll(false);
					docFrame.primary();
					docFrame.updateFrameName();
				}
			}

		}
	}

	/**
	 * return whether the document frame can be closed
	 * @param docFrame
	 * @return
	 */
	protected int canBeClose(MFIFrame docFrame) {
		// Returns 0, the same value as choosing save, without a dialog when there is nothing to
		// save. Otherwise it returns the dialog result, where 3 means cancel to callers.
		return docFrame.isNew() || docFrame.isModified() ? new MsgBox(
				docFrame, JResource.getMessage("MFIManage_2"),
				JResource.getMessage("MFIManage_3", docFrame.getName()),
				3).getRetCode() : 0;
	}

	/**
	 * save a document frame
	 * @param docFrame
	 */
	public void saveAs(MFIFrame docFrame) {
		FileDialog fd = new FileDialog(docFrame, JResource.getLabel("saveas"),
									   FileDialog.SAVE);
		fd.setFile("*" + ".cls" + ";*" + ".rpt");
		fd.setVisible(true);
		String dirStr = fd.getDirectory();
		String file = fd.getFile();
		if (dirStr == null || file == null) {
			;
		}
		else {
			if (!dirStr.endsWith(File.separator)) {
				dirStr += File.separator;
			}
			String key = dirStr + file;
			// lastIndexOf searches the whole path, so a dot in a directory name counts:
			// "/d.x/report" stays unchanged. With the defaults, "/d/report" and "/d/report." both
			// become "/d/report.via".
			int i = key.lastIndexOf(separator);
			if (i == -1) {
				key += separator + expantion;
			}
			else if (i == key.length() - 1) {
				key += expantion;
			}
			saved(docFrame, key);
		}
	}

	/**
	 * get document frame widh the given document name
	 * @param key the document name
	 * @return
	 */
	public MFIFrame get(String key) {
		return (MFIFrame)frames.get(key);
	}

	/**
	 * get document frame width the given index
	 * @param index
	 * @return
	 */
	public MFIFrame get(int index) {
		return (MFIFrame)windows.elementAt(index);
	}

	/**
	 * set the Novell Integration flag
	 * @param via The Novell Integration Flag
	 */
	public void setForNovellIntegration(boolean via) {
		this.via = via;
	}

	/**
	 * get the Novell Integration flag
	 * @return via The Novell Integration Flag
	 */
	public boolean getForNovellIntegration() {
		return via;
	}

	/**
	 * construction method
	 */
	protected MFIManager() {
		// This constructor creates no frame and leaves width and height at 0 until init runs.
		this.frameType = frameClass;
	}

	public void windowDeactivated(WindowEvent e) {
		recentPending = false;
		activated.setActivated(false);
	}

	/**
	 * construction method
	 * @param mdifcls The super class that the parameter mdifcls isn't MFIFrame,
	 * or the class's isntance is an abstract class,or the construction  isn't available
	 * @return
	 * @exception ClassCastException
	 * @exception ClassNotFoundException
	 * @exception InstantiationException
	 * @exception IllegalAccessException
	 */
	public MFIManager(String mdifcls) throws ClassCastException,
			ClassNotFoundException, InstantiationException, IllegalAccessException {
		this(mdifcls, false);
	}

	/**
	 * construction method
	 *
	 * @param mdifcls The super class that the parameter mdifcls isn't MFIFrame,
	 * or the class's isntance is an abstract class,or the construction  isn't valid
	 * @param via The Novell Integration Flag
	 * @return
	 * @exception ClassCastException
	 * @exception ClassNotFoundException
	 * @exception InstantiationException
	 * @exception IllegalAccessException
	 */
	public MFIManager(String mdifcls, boolean via) throws ClassCastException,
			ClassNotFoundException, InstantiationException, IllegalAccessException {
		this.via = via;
		Class c = Class.forName(mdifcls);
		// mdifcls must name MFIFrame or a subclass of it. The process exits if the primary frame
		// declines.
		if (frameClass.isAssignableFrom(c)) {
			frameType = c;
			init();
			Component f = primary();
			if (f == null) {
				System.exit(0);
			}
			else {
				f.setVisible(true);
			}
		}
		else {
			throw new ClassCastException(
				"The super class that the parameter mdifcls isn't MFIFrame");
		}
	}

	protected void activated() {
	}

	protected void updateFileMenu() {
		if (!via) {
			for (int i = windows.size() - 1; i >= 0; i--) {
				((MFIFrame)windows.elementAt(i)).updateFileMenu();
			}
		}
	}

	/**
	 * return the the help menu
	 * @param docFrame
	 * @return
	 */
	public StdMenu getHelpMenu(MFIFrame docFrame) {
		return new StdMenu(JResource.getMenuLabel("menuhelp"));
	}

	/**
	 * Subclasses may override this to avoid ending the VM.
	 */
	protected void exitSys(MFIFrame docFrame) {
		System.exit(0);
	}

	/**
	 * get the selected index of a cominent
	 * @param name the name of the cominent
	 * @return
	 */
	public int getSelectedIndex(String name) {
		if (activated == null) {
			return -1;
		}
		else {
			return activated.getSelectedIndex(name);
		}
	}

	/**
	 * get the recent open files
	 * @return
	 */
	public String[] getRecentNames() {
		int cnt = recents.size();
		String[] names = new String[cnt];
		for (int i = 0; i < cnt; i++) {
			names[i] = (String)recents.elementAt(i);
		}
		return names;
	}

	/**
	 * set the enable of a windows
	 * @param state
	 */
	public void setEnabled(boolean state) {
		for (int i = windows.size() - 1; i >= 0; i--) {
			((MFIFrame)windows.elementAt(i)).setEnabled(state);
		}
	}

	/**
	 * set the enable of a cominent
	 *
	 * @param name the name of the cominent
	 * @param state the state of the cominent
	 */
	public void setEnabled(String name, boolean state) {
		for (int i = windows.size() - 1; i >= 0; i--) {
			((Standrad)windows.elementAt(i)).setEnabled(name, state);
		}
	}

	protected void saved(MFIFrame docFrame, String key) {
		// On success the path joins the recent list and the frame stops being new.
		if (docFrame.saveAs(key)) {
			addRecent(key);
			docFrame.newFlag = false;
			frames.remove(docFrame.getName());
			docFrame.setName(key);
			frames.put(key, docFrame);
			docFrame.updateFrameName();
			docFrame.updateFileMenu();
		}
	}

	protected String getCurPath() {
		return curPath;
	}

	/**
	 * set the current document path
	 * @param curPath
	 */
	protected void setCurPath(String curPath) {
		this.curPath = curPath;
	}

	/**
	 * set the text
	 * @param name the name of the cominent
	 * @param text the text
	 */
	public void setText(String name, String text) {
		for (int i = windows.size() - 1; i >= 0; i--) {
			((Standrad)windows.elementAt(i)).setText(name, text);
		}

	}

	/**
	 * return the content of the text cominent
	 * @param name
	 * @return
	 */
	public String getText(String name) {
		if (activated == null) {
			return null;
		}
		else {
			return activated.getText(name);
		}
	}
}
