/*
 * Turns the dropdown combo into a property-editor input that reports text edits and accepted
 * values. Text typed into the field reaches textValueChanged, which passes the new text to every
 * value-change listener. A value is accepted in two ways: Enter in the field, which fires an
 * action event, or a committed list selection, which the parent reports through selChanged. Both
 * routes call notifyValueAccepted, which sends the field's current text to each value-accepted
 * listener.
 */
package guitools;

import guitools.toolkit.TextEditor;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.util.Vector;

/**
 * This component is similar to the ComboEditor in functionality. This is the
 * drop down version of the ComboEditor, meant to be used from the PropertyEditor
 * object
 * 
 * 
 */
public class GTDropCombo extends DropdownCombo implements GuiInput,
		SelChangedListener, ActionListener {
	/**
	 * Created on first add and set back to null when the last listener is removed; unlike
	 * ValueAccepted, it allows duplicate entries.
	 */
	Vector valueChangeListeners;
	
	Vector ValueAccepted;

	public void addValueChangeListener(ValueChangeListener l) {
		if (valueChangeListeners == null)
			valueChangeListeners = new Vector(5);
		valueChangeListeners.addElement(l);
	}

	public void addValueAcceptedListener(ValueAcceptedListener l) {
		if (ValueAccepted == null)
			ValueAccepted = new Vector(1);
		if(!ValueAccepted.contains(l))
			ValueAccepted.addElement(l);
	}

	/**
	 * 
	 * @return the text of the combo, or null if it is disabled
	 */
	public String getValue() {
		return isEnabled() ? getText() : null;
	}

	public void setValue(String val) {
		setText(val);
	}

	/**
	 * The parent starts one thread per listener for each committed selection, so this runs off the
	 * event thread, after the field already holds the chosen text; both arguments are ignored.
	 */
	public void selChanged(Object newIdx, Object oldValue) {
		notifyValueAccepted();
	}

	private void notifyValueAccepted() {
		if(ValueAccepted == null)
			return;
		int count = ValueAccepted.size();
		String val = getText();
		for (int i = 0; i < count; i++) {
			(
					(ValueAcceptedListener) ValueAccepted.elementAt(i))
					.ValueAccepted(val);
		}
	}

	public GTDropCombo(Vector items, boolean sorted) {
		super(items, sorted);
		// The parent constructor already made this object the field's text listener, so the
		// override of textValueChanged below receives field edits.
		field.addActionListener(this);
		addSelChangedListener(this);
	}

	public int getPreferedHeight() {
		return -1;
	}

	public void actionPerformed(ActionEvent e) {
		// Any other source, such as the popup button, goes to the parent, which opens the list on
		// a new thread.
		if (e.getSource() == field)
			notifyValueAccepted();
		else
			super.actionPerformed(e);
	}

	public int getPreferedWidth() {
		return -1;
	}

	public boolean isHandleKey(int keyCode) {
		return false;
	}

	public void removeValueChangeListener(ValueChangeListener l) {
		if (valueChangeListeners != null) {
			valueChangeListeners.removeElement(l);
			if (valueChangeListeners.size() == 0) {
				valueChangeListeners = null;
			}
		}
	}

	public void removeValueAcceptedListener(ValueAcceptedListener l) {
		if(ValueAccepted != null && ValueAccepted.contains(l))
			ValueAccepted.removeElement(l);
	}

	/**
	 *  Generate a ValueChangeEvent from the control
	 */
	public void textValueChanged(TextEvent e) {

		if(valueChangeListeners == null)
			return;
		
		String newValue = ((TextEditor) e.getSource()).getText();
		for (int i = 0; i < valueChangeListeners.size(); i++) {
			((ValueChangeListener) valueChangeListeners.elementAt(i))
					.valueChanged(this, newValue);
		}
	}
}
