package guitools;

import java.awt.AWTEventMulticaster;
import java.awt.Image;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;

/**
 * A DefaultButton that stays pushed in: each click turns its state on or off, it looks sunk
 * while on, and item listeners are told of each change.
 */
public class CheckboxButton extends DefaultButton implements ItemSelectable, ActionListener
{
	private boolean state = false;
	private ItemListener itemListener = null;

	public CheckboxButton()
	{
		super();
		// The button listens to its own clicks to turn its state over.
		addActionListener(this);
	}

	public CheckboxButton(String text)
	{
		super(text);
		addActionListener(this);
	}

	public CheckboxButton(Image img)
	{
		super(img);
		addActionListener(this);
	}

	public boolean getState()
	{
		return state;
	}

	/**
	 * Sets the state without telling the item listeners.
	 */
	public void setState(boolean state)
	{
		this.state = state;
		// Keeps the sunken look in step with the state.
		setToggled(state);
	}

	/**
	 * A click turns the state over.
	 */
	public void actionPerformed(ActionEvent e)
	{
		setState(!state);
		// Copied to a local, so a listener removed on another thread between the test and the call
		// cannot leave a null.
		ItemListener l = itemListener;
		if (l != null)
			l.itemStateChanged(new ItemEvent(this, ItemEvent.ITEM_STATE_CHANGED, this,
				state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
	}

	/**
	 * The sunken look follows the state, not only the press.
	 */
	public void mouseExited(MouseEvent me)
	{
		super.mouseExited(me);
		if (state)
			setToggled(true);
	}

	public synchronized void addItemListener(ItemListener l)
	{
		itemListener = AWTEventMulticaster.add(itemListener, l);
	}

	public synchronized void removeItemListener(ItemListener l)
	{
		itemListener = AWTEventMulticaster.remove(itemListener, l);
	}

	public Object[] getSelectedObjects()
	{
		// Gives null when off, since ItemSelectable allows for no selection.
		return state ? new Object[] {this} : null;
	}
}
