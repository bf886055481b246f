package guitools;

import guitools.toolkit.TextEditor;

import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.List;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;

/**
 * A lightweight implementation of a combo box. It is composed of a TextField
 * and a popup list box. On Windoze, there is order in the lightweight system
 * but on Solaris there is utter chaos. <br>
 * 
 * There is a problem with <code>isSolaris</code> method. There is no way to
 * differentiate Sun machines alone. Therefore, on a Sun Windows platform - that
 * is Windoze NT installed on a Sun Machine, the behaviour of this component is
 * undefined!
 * 
 * The component has been made as similar to the AWT Choice component as
 * possible. So the standard component methods available on a Choice will work
 * on these components as well, though the results may vary on different
 * platforms.
 * 
 */
public class DropdownCombo extends Panel implements KeyListener,
		ActionListener, ComponentListener, FocusListener, MouseListener,
		ItemListener, TextListener {

	/**
	 * The field component where the selection is copied into and the
	 * application can enter a value into.
	 */
	protected TextEditor field;

	/**
	 * The popup button that show and hides the list of items in the dtopdown.
	 */
	protected DefaultButton popButton;

	/**
	 * The pop up list window in a container of its own.
	 */	
	protected PopList choice = null;

    /**
     * Used only when no PopList exists. It is created anew on each showPopup.
     */
    protected PopListDlg popListDlg = null;
	/**
	 * The list of objects that represents the list of choices.
	 */
	protected List list = null;

	private Window ownerWindow = null;

	protected String curChoice = null;

	private boolean sorted = true;
	
	/**
	 * Shared by all combos: maps the hash code of an owner window, as an Integer, to a detached
	 * PopList. A later combo in the same window can take it for reuse.
	 */
	static Hashtable popListCache = new Hashtable();
	
	/**
	 * Popup windows waiting to be disposed. The queue is shared by all combos, and every action
	 * event on any combo disposes each queued window.
	 */
	static Vector disposeQueue = new Vector();

	/**
	 * Set by commitSelection and by Escape on the list, and cleared at the end of every focusLost.
	 * This keeps the list's focus loss right after a commit or a cancel from committing.
	 */
	private boolean selectionMade = false;
	
	private boolean fieldFocused = false;

	protected Vector keyListener = new Vector();

	private Vector selChangedListeners = null;

	private Vector focusListeners = null;

    /**
     * Default popup list height in pixels. It is used for both the PopList and the PopListDlg.
     */
    private int dropDownHeight = 100;
	/**
	 * Returns the text displayed in the text field of the combo box.
	 * 
	 * @return Returns the text displayed in the text field of the combo box.
	 */
	public String getText() {
		return field.getText();
	}

	/**
	 * 
	 * Adds the specified FocusListener to receive focus events from this
	 * component.
	 * <p>
	 * 
	 * @param l
	 *            the focus listener
	 */
	public void addFocusListener(FocusListener l) {
		if (this.focusListeners == null)
			focusListeners = new Vector(1);

		// Guards the Vector against the iteration in focusGained, which locks the same object.
		synchronized (focusListeners) {
			// Duplicate registrations are ignored, so each listener is notified once per event.
			if (!focusListeners.contains(l))
				focusListeners.addElement(l);
		}
	}

	/**
	 * Invoked when the component has been made visible.
	 */
	public void componentShown(ComponentEvent e) {
	}

	/**
	 * Invoked when the component's size changes.
	 */
	public void componentResized(ComponentEvent e) {
		doLayout();
	}

	/**
	 * A Bean property that specifies if the list in the choice portion of this
	 * component will be sorted.
	 */
	public boolean isSorted() {
		return sorted;
	}

	/**
	 * Invoked when the component has been made invisible.
	 */
	public void componentHidden(ComponentEvent e) {
	}

	/**
	 * The combo listens on the keyboard events of its text field. The up and
	 * down keys show the popup, the tab key is consumed and all other key
	 * press events are dispatched to the registered listeners.
	 */
	public void keyPressed(KeyEvent e) {
		Object origin = e.getSource();
		int keyCode = e.getKeyCode();

		 // Only keys from the text field are handled here. List keys go to keyReleased.
		 if (origin == field) {
		 	if(keyCode == KeyEvent.VK_UP || keyCode == KeyEvent.VK_DOWN) {
		 			showPopup();
		 	} 		
			else if (keyCode == KeyEvent.VK_TAB) {	
				e.consume();			
			} else {
		 		int count = keyListener.size();
		 		// Each listener gets a fresh event whose source is the combo, not the inner field.
		 		for(int i=0; i< count; i++)
		 			((KeyListener)keyListener.elementAt(i)).keyPressed(
		 				new KeyEvent(this, e.getID(), e.getWhen(), e.getModifiers(), e.getKeyCode()));
			}
		 }
	}

	/**
	 * If the event originated on the list when the user decides on a selection,
	 * the new selection ebing notified thru this method, which copies the value
	 * from the string list into the text field.
	 */
	public void mouseReleased(MouseEvent origin) {
		// Only releases on the list commit. Releases elsewhere are ignored.
		if (origin.getSource() == list)
		commitSelection();

	}

	/**
	 * If user selects on item on the list, the item thatw as clicked becomes
	 * the selected item. That the selection is copied into the text field is
	 * handled by the method.
	 */
	public void itemStateChanged(ItemEvent e) {
		// Copies the highlighted item while the popup is open. Empty items are skipped so the
		// field is not blanked. Unlike commitSelection, this notifies no selection listeners.
		if(e.getStateChange() == ItemEvent.SELECTED && list.getItemCount() > 0
				&& isPopupVisible()) {
					String sel = list.getSelectedItem();
					if(sel != null && !sel.equals(""))
					{
						field.setText(sel);
					}
		}		

	}

	/**
	 * Returns the list box component of the drop down box as a vector. The
	 * function can be used for retreiving the set of choices that have been
	 * added to the drop down box.
	 * 
	 * @return Returns a Vector that contains the list of choices in the
	 *         drop-down panel.
	 * @see java.util.Vector
	 */
	public Vector getChoices() {
		String list[] = this.list.getItems();

		int len = list.length;
		// A new Vector is returned, so changing it does not change the list.
		Vector ret = new Vector();
		for (int i = 0; i < len; i++)
			ret.addElement(list[i]);

		return ret;
	}

	/**
	 * Replaces the values of the list box that is part of the pop down. All
	 * existing items are removed before the new ones are added.
	 * 
	 * @param val
	 *            The vector that holds the values that will be added to the
	 *            choices portion of the component. Can be null.
	 */
	public void setChoice(Vector val) {
		// Locking the list keeps the clear and refill together with respect to addChoice(Vector),
		// which locks the same list.
		synchronized (list) {
			list.removeAll();
			if (val != null)
				addChoice(val);
		}
	}

	/**
	 * Function: Pops up the panel where the user can choose the next selection.
	 */
	void showPopup() {
		// The popup goes directly below the combo and takes its width. Example: a combo at screen
		// (200, 150) sized 180x24 gives popup x=200, y=174, width 180. The combo must be showing
		// on screen.
		Point fieldPosition = getLocationOnScreen();
		Dimension fieldSize = getSize();

		if (choice != null) {
			choice.setBounds(fieldPosition.x, fieldPosition.y + fieldSize.height,
					fieldSize.width, choice.getSize().height);
			choice.show();
				// Preselects the list entry that equals the field text.
				addChoice(getText());
	            choice.shown = true;
	            // Focus moves into the list so that Enter and Escape reach keyReleased.
	            list.requestFocus();				
		} else {
			addChoice(getText());
			// No PopList exists here (addNotify creates none on Solaris), so a dialog owned by the
			// enclosing frame shows the list instead.
			popListDlg = new PopListDlg(UIResource.getFrame(this),
					list,
					fieldPosition.x, fieldPosition.y + fieldSize.height,
					fieldSize.width, dropDownHeight);
			popListDlg.setVisible(true);
			
			// The selection is committed only if the dialog reports that it was accepted.
			if(popListDlg.selectionAccepted)
				commitSelection();
		}
	}

	/**
	 * The popup button is set to notify this method when there occurs an action
	 * on the button.
	 */
	public void actionPerformed(ActionEvent origin) {
		if (origin.getSource() == popButton) {
			// A button action starts a showChoiceThread for this combo instead of doing the work
			// inside the handler.
			new showChoiceThread(this).start();
		}
		// Every action, not only the popup button, disposes all windows queued by removeNotify in
		// any combo.
		disposeQueuedWindows();
	}

	/**
	 * The mouse has entered a component.
	 */
	public void mouseEntered(MouseEvent e) {
	}

	/**
	 * The mouse has exited a component.
	 */
	public void mouseExited(MouseEvent e) {
	}

	/**
	 * Returns true if the popup panel is displayed. 
	 * 
	 * @return true if the popup panel is displayed.
	 */
	private boolean isPopupVisible() {
		// While neither popup exists yet, the popup counts as visible, so itemStateChanged still
		// copies selections into the field.
		if(choice != null)
			return choice.isVisible();
		else 
			return popListDlg == null ? true : popListDlg.isVisible();
	}

	/**
	 * The function returns the current state of the component. If true, the
	 * component can be edited directly from the UI. If false, changes to the
	 * component's text can be done only by programmatically ie using the
	 * <code>setText()</code> method.
	 * 
	 * @return Returns a boolean value that indicates whether the component can
	 *         be directly edited from the UI.
	 */
	public boolean isEditable() {
		return field.isEditable();
	}

	/**
	 * The method checks if the soltware is being run on Solaris. Choices
	 * implemented on a Solaris machine behave completely differently from those
	 * on Windows. Most of the time it would matter on Windows platform. For
	 * Solaris, use of a native component may result in (frankly) better
	 * behaviour.
	 * 
	 * @return Returns true if on Solaris, false if on Windows, etc.
	 */
	public static boolean isSolaris() {
		// os.name must equal "Solaris" exactly, including case. The result decides whether list
		// listeners and a PopList are set up.
		return System.getProperty("os.name").equals("Solaris");
	}

	/**
	 * 
	 * Removes the specified FocusListener so that it no longer receives focus
	 * events from this component. This method performs no function, nor does it
	 * throw an exception, if the listener specified by the argument was not
	 * previously added to this component.
	 * <p>
	 * 
	 * @param l
	 *            the focus listener
	 */
	public void removeFocusListener(FocusListener l) {
		if (focusListeners != null) {
			synchronized (focusListeners) {
				if (focusListeners.contains(l))
					focusListeners.removeElement(l);
			}
		}

	}

	/**
	 * Adds the selListener to be notified when the user elects a selection from
	 * the list. The listener is notified by dispatching a thread to execute the
	 * <code>selChanged</code> function.
	 * <p>
	 * If the selListener already exists in the list, the method does nothing.
	 * </p>
	 * 
	 * @param selListener
	 *            A reference to the object that implements the SelChangedListener.
	 * 
	 * @see SelChangedListener
	 */
	public synchronized void addSelChangedListener(
			SelChangedListener selListener) {
		if (selChangedListeners == null)
			selChangedListeners = new Vector(1);

		if (!selChangedListeners.contains(selListener))
			selChangedListeners.addElement(selListener);
	}

	private void disposeQueuedWindows() {
		int len = disposeQueue.size();
		for(int i=0; i < len; i++) 
			((Window) disposeQueue.elementAt(i)).dispose();
	}

	/**
	 * @param e
	 */
	public void textValueChanged(TextEvent e) {
	}
	
	/**
	 * The component just got removed from the parent component. The popup
	 * window associated is removed and cached for reuse if its window is still
	 * showing; otherwise it is queued to be disposed later.
	 */
	public void removeNotify() {
		super.removeNotify();
		list.setSize(0,0);
		if (choice != null) {
			// Detaches the list so the popup can be cached or disposed without it.
			choice.remove(list);
			Window frame = (Window) choice.getParent();
			// The cache key is the hash of the popup's parent window wrapped as an Integer. This
			// matches the key built in takeCachedPopList.
			Integer hash = new Integer(frame.hashCode());
			// Any popup already cached under this window hash is queued for disposal.
			if(popListCache.containsKey(hash)) 
				disposeQueue.addElement(popListCache.get(hash));
			
			// The popup is kept for reuse, hidden, only while its window is still showing.
			// Otherwise it is queued for disposal.
			if (frame.isShowing()) {
				popListCache.put(hash, choice);
				if(choice.isVisible())
	    	     choice.setVisible(false);			
			}
			else {
				disposeQueue.addElement(choice);
			}
			// Cleared so that the next addNotify takes a popup from the cache or creates one.
			choice = null;
		}
	}
	
	/**
	 * Returns the text field contained in this component.
	 *
	 * @return The TextEditor contained in this component.
	 */
	public TextEditor getTextField() {
		return field;
	}

	/**
	 * The height covers the list area, and the popup's insets are added to it. Example: insets top
	 * 2, bottom 2 and hgt 120 give a popup 124 high. The stored value also applies to popups
	 * created later.
	 */
	public void setDropDownListHeight(int hgt) {
        if(choice != null) {
        	Insets insets = choice.getInsets();
            choice.setSize(choice.getSize().width, insets.top + insets.bottom + hgt);
        }
        dropDownHeight = hgt;
	}
	/**
	 * Is invoked when the user clicks the mouse button on a component.
	 * 
	 * @param e
	 *            The mouse event.
	 */
	public void mouseClicked(MouseEvent e) {
		// Currently this function does nothing.
	}

	/**
	 * Is invoked when the user presses the mouse button while the cursor is
	 * over a component.
	 * 
	 * @param e
	 *            The mouse event.
	 */
	public void mousePressed(MouseEvent e) {
		// Currently this function does nothing.
	}

	/**
	 * Notifies the combo object that the user has come to a conscious decision
	 * of the selection, and copies the same onto the text component.
	 */
	private void commitSelection() {
		String sel = list.getSelectedItem();
		String old = field.getText();
		// A non-editable field takes the list selection even when it is null or empty. An editable
		// field keeps its typed text in that case, and no listeners are notified.
		if ((sel != null && !sel.equals("")) || !field.isEditable()) {
			field.setText(list.getSelectedItem());
			// Marks the commit so that the list's next focusLost does not commit again.
			selectionMade = true;
			field.requestFocus();
			field.selectAll();
			if(selChangedListeners != null) {
				int len = selChangedListeners.size();		
				for (int i = 0; i < len; i++) {
					// Each listener is notified on its own new thread and is given the text the
					// field held before the commit. Listeners therefore run off the event thread,
					// in no fixed order.
					DropdownCombo_PostSelActionThread thread = new DropdownCombo_PostSelActionThread((SelChangedListener) selChangedListeners
							.elementAt(i), this, old);
					thread.start();
				}
			}
		}
		// The popup is hidden even when nothing was committed.
		if (choice != null)
	    	choice.setVisible(false);
	}

	/**
	 * Selects the item in the list box whose text equals the given value, or
	 * clears the selection if there is no such item.
	 * 
	 * @param val
	 *            The string that contains the value of the choice to be selected.
	 * 
	 */
	void addChoice(String val) {
		// Stays -1 for null, empty or unmatched text. When items repeat, the first match wins.
		int idx = -1;

		if (val != null && val.length() > 0) {
			int cnt = list.getItemCount();
			// ToDo: Use binary search to make the search more efficient.
			for (int i = 0; i < cnt; i++) {
				if (val.equals(list.getItem(i))) {
					idx = i;
					break;
				}
			}
		}

		list.select(idx);
	}

	/**
	 * Creates a DropdownCombo component object with the initial set of choices
	 * obtained from the vector provided.
	 * 
	 * @param choices
	 *            A java.util.Vector object that specifies the initial list of
	 *            choices. Can be null.
	 * @param sorted
	 *            true if the list of choices is sorted.
	 */
	public DropdownCombo(Vector choices, boolean sorted) {
		super();
		this.sorted = sorted;
		setLayout(new ComboBoxLayout());

		field = new TextEditor();
		field.addKeyListener(this);
		field.addTextListener(this);
		field.addFocusListener(this);

		popButton = new DefaultButton(JResource.getImage("PopButton"));
		popButton.addActionListener(this);
		popButton.setActionCommand("down");
		popButton.addFocusListener(this);
		
		popButton.setBackground(UIResource.getColor("Control Background"));		
		
		// When sorted, a SortedList is used. Otherwise a plain AWT List keeps insertion order.
		if(sorted)
			list = new SortedList(true);
		else
			list = new List();
		list.setFont(UIResource.getFont("Control Font"));
		
		// Choices are added only after the list exists. A null vector adds nothing.
		addChoice(choices);

		// On Solaris the list gets no listeners. Commits then come only from the PopListDlg path
		// in showPopup.
		if (!isSolaris()) {
			list.addFocusListener(this);
			list.addKeyListener(this);
			list.addMouseListener(this);
			list.addItemListener(this);
		}
		add(field, "Field");
		add(popButton, "Button");
		addComponentListener(this);

		// Registers with the AWT component itself. The overridden addFocusListener only stores
		// external listeners.
		super.addFocusListener(this);
	}

	/**
	 * The method is invoked when a key is pressed and released.
	 */
	public void keyTyped(KeyEvent e) {
		// No handling. Unless we decide to do a Quick search here
	}

	/**
	 * This function is executed during teh first time the component is added to
	 * the parent container. If the component is used on Solaris, this method
	 * does nothing. On other platforms, the popup window is found thru the
	 * methods added to UIResource and either passed back from cache or created.
	 */
	public void addNotify() {
		// A popup is taken or created only while choice is null, and never on Solaris.
		super.addNotify();
		if (!isSolaris() && choice == null) {
			// The cache lookup tries the enclosing dialog's hash first and then the frame's.
			// ownerWindow holds whichever window was tried last.
			ownerWindow = UIResource.getDialog(this);
			if (ownerWindow != null) {
				choice = takeCachedPopList(ownerWindow.hashCode());
			}
			if(choice == null) {
				ownerWindow = UIResource.getFrame(this);					
				choice = takeCachedPopList(ownerWindow.hashCode());
			}

			if (choice == null)
				choice = PopList.create(this, list);
			else {
				// A cached popup is reused only outside modal dialogs. Inside a modal dialog a new
				// popup is created, and the cached one, already taken out of the cache, is not put
				// back.
				if(!isInModalDialog())
					choice.add(list);
				else
					choice = PopList.create(this, list);
			}
			// Width 0 is a placeholder. showPopup sets the real width from the combo each time the
			// popup opens.
			choice.setSize(0,dropDownHeight);
		}
	}

	/**
	 * Sets the editabilty state of the combo component. If t is true, the
	 * combo's text field can be directly be edited from the UI. If false,
	 * changes to the component's text can be done only by programmatically.
	 * 
	 * @param t
	 */
	public void setEditable(boolean t) {
		field.setEditable(t);
	}

	/**
	 * @param k
	 */
	public synchronized void removeKeyListener(KeyListener k) {
		keyListener.removeElement(k);
	}

	/**
	 * Invoked when a component loses the keyboard focus.
	 */
	public void focusLost(FocusEvent e) {
		Object source = e.getSource();
		// The list losing focus commits the selection, unless a commit has just happened.
		if (source == list && !selectionMade) {
			commitSelection();
		} else if (source == field) {
			// Field focus loss counts only while the popup is hidden. Moving into the popup list
			// keeps fieldFocused true.
			if(choice == null || !(choice.isVisible()))
				fieldFocused = false;
		}
		// Reset on every focus loss, so selectionMade suppresses at most one commit.
		selectionMade = false;
	}

	/**
	 * On the list, the enter key commits the selection and the escape key
	 * hides the popup.
	 */
	public void keyReleased(KeyEvent e) {
		if (e.getSource() == list) {
			int key = e.getKeyCode();
			if (key == KeyEvent.VK_ENTER)
				commitSelection();
			else if (key == KeyEvent.VK_ESCAPE) {
				// Escape hides the popup without committing. The field keeps whatever
				// itemStateChanged already copied.
				selectionMade = true;
				choice.setVisible(false);
			}
		}
	}

	/**
	 * Removes the selListener from the list of objects that will be notified when
	 * an when the user elects a selection from the list In case the selListener does
	 * not exist in the list, the method does nothing.
	 * <p>
	 * 
	 * @param sel
	 *            A reference to the object that implements the SelChangedListener.
	 * 
	 * @see SelChangedListener
	 */
	public synchronized void removeSelChangedListener(
			SelChangedListener sel) {
		if (selChangedListeners != null && selChangedListeners.contains(sel))
			selChangedListeners.removeElement(sel);
	}

	/**
	 * @param keyListener
	 */
	public synchronized void addKeyListener(KeyListener keyListener) {
		// Duplicates are not filtered here, unlike addFocusListener. A listener added twice
		// receives each key twice.
		this.keyListener.addElement(keyListener);
	}

	/**
	 * Returns the zero-based index of the currently selected item
	 * 
	 * @return The zero-based index of the currently selected item
	 */
	public int getSelectedIndex() {
		if(list == null)
			return -1;
		else 
			return list.getSelectedIndex();
	}
	
	/**
	 * This function checks if a popup is available in the cache for the
	 * current frame. If existing, it is removed and returned to the caller.
	 * 
	 * @param hash The hash code of the owner window.
	 * @return The cached popup, or null if there is none.
	 */
	private PopList takeCachedPopList(int hash) {
		Integer frameHash = new Integer(hash);		
		// Taking a popup removes it from the cache, so two live combos never hold the same cached
		// popup.
		PopList ret = (PopList) popListCache.get(frameHash);
		if(ret != null)
			popListCache.remove(frameHash);
		return ret;
	}
	/**
	 * The function checks if the parent is a modal dialog box.
	 * 
	 * @return true if the combo is contained in a modal dialog box.
	 */
	private boolean isInModalDialog() {
		Component container = this.getParent();
		while(container != null) {
			if(container instanceof Dialog && ((Dialog)container).isModal())
				return true;
			container = container.getParent();
		}
		return false;
	}
	
	/**
	 * Invoked when the component has been moved.
	 */
	public void componentMoved(ComponentEvent e) {
	}

	/**
	 * We have got a focus gained event. This implies focus has switched from
	 * one component to the other. Notify all the listeners who are interested in
	 * this event.
	 */
	public void focusGained(FocusEvent e) {
		Object source = e.getSource();
		
		// Any focus gain on a listened component, including the button, marks fieldFocused.
		if(fieldFocused == false)
			fieldFocused = true;

		if (source == field || source == list) {
			if (focusListeners != null) {
				synchronized (focusListeners) {
					// Listeners get a new event sourced from the combo with the original id only.
					// The opposite component and the temporary flag are not carried over.
					FocusEvent event = new FocusEvent(this, e.getID());

					int len = focusListeners.size();
					for (int i = 0; i < len; i++)
						((FocusListener) focusListeners.elementAt(i))
								.focusGained(event);
				}
			}
		}
		// Focus on the panel itself is passed to the field, with all text selected.
		if(source == this) {
			field.requestFocus();
			field.selectAll();			
		}
	}

	/**
	 * Sets the enabled state for the component. If enable == false, both the
	 * UI will be disabled and the subcomponents will also be disabled.
	 * 
	 * @param enable
	 *            The enabled state of the component.
	 */
	public void setEnabled(boolean enable) {
		field.setEnabled(enable);
		popButton.setEnabled(enable);
	}

	/**
	 * Sets the value displayed in the text area of the combo component.
	 * 
	 * @param text
	 *            The string to be displayed in the field.
	 */
	public void setText(String text) {
		field.setText(text);
	}

	/**
	 * Adds the values held in the vector object to the list box.
	 * 
	 * @param choices The vector object that holds the set of values to be added to
	 *            the choice panel.
	 */
	public void addChoice(Vector choices) {
		synchronized (list) {
			// A null or empty vector adds nothing. Elements must be Strings, or the cast throws
			// ClassCastException.
			if (choices == null || choices.size() <= 0)
				return;

			int len = choices.size();
			for (int i = 0; i < len; i++)
				list.add((String) choices.elementAt(i));
		}
	}
}
