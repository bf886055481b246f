package guitools.toolkit;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Window;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * The drop-down window of a GifChoice: its items (GifItems) one below the other. The item under
 * the pointer is told to the current listeners of the choice; a click on an item reaches the item
 * listeners through the item itself.
 */
public class GifList extends Window
{
	/**
	 * The view that holds the items.
	 */
	public ListView listView = new ListView();

	/**
	 * Kept, so that items added later get the same listeners.
	 */
	private Vector itemListeners = new Vector();

	/**
	 * The panel of items; currentListeners are told which item is under the pointer.
	 */
	public class ListView extends Container
	{
		public Vector currentListeners = new Vector();

		ListView()
		{
			// One column, any number of rows.
			setLayout(new GridLayout(0, 1));
		}

		void fireCurrent(boolean show, ActionTrigger current)
		{
			Vector v = currentListeners;
			if (v == null)
				return;
			for (int i = 0; i < v.size(); i++)
				((CurrentListener) v.elementAt(i)).currentState(show, current);
		}
	}

	private MouseAdapter hover = new MouseAdapter()
	{
		public void mouseEntered(MouseEvent e)
		{
			// Only items that are ActionTriggers are reported as current.
			if (e.getComponent() instanceof ActionTrigger)
				listView.fireCurrent(true, (ActionTrigger) e.getComponent());
		}

		public void mouseExited(MouseEvent e)
		{
			// Leaving any item reports no current item and the list as not shown.
			listView.fireCurrent(false, null);
		}
	};

	public GifList(Frame owner)
	{
		super(owner);
		add(listView);
	}

	/**
	 * A new list for the choice, owned by the choice's frame.
	 */
	public static GifList getGifList(GifChoice choice)
	{
		Component c = choice;
		while (c != null && !(c instanceof Frame))
			c = c.getParent();
		// A choice that is not inside a Frame gets a new, separate Frame as owner.
		return new GifList(c != null ? (Frame) c : new Frame());
	}

	public void add(GifItem item)
	{
		// Index -1 appends the item at the end.
		add(item, -1);
	}

	public void add(GifItem item, int index)
	{
		listView.add(item, index);
		item.addMouseListener(hover);
		for (int i = 0; i < itemListeners.size(); i++)
			item.addItemListener((ItemListener) itemListeners.elementAt(i));
	}

	public void remove(GifItem item)
	{
		item.removeMouseListener(hover);
		for (int i = 0; i < itemListeners.size(); i++)
			item.removeItemListener((ItemListener) itemListeners.elementAt(i));
		listView.remove(item);
	}

	public void remove(int index)
	{
		remove((GifItem) listView.getComponent(index));
	}

	public void removeAll()
	{
		// Walks backwards, so the indexes of the items not yet removed stay valid.
		for (int i = listView.getComponentCount() - 1; i >= 0; i--)
			remove(i);
	}

	/**
	 * Marks the item at the index as the selected one.
	 */
	public void select(int index)
	{
		// An index outside the list deselects every item.
		for (int i = 0; i < listView.getComponentCount(); i++)
			((GifItem) listView.getComponent(i)).setState(i == index);
	}

	public void select(GifItem item)
	{
		for (int i = 0; i < listView.getComponentCount(); i++) {
			if (listView.getComponent(i) == item) {
				select(i);
				return;
			}
		}
	}

	public synchronized void addItemListener(ItemListener l)
	{
		// A listener already added is ignored, so no item gets it twice.
		if (itemListeners.contains(l))
			return;
		itemListeners.addElement(l);
		for (int i = 0; i < listView.getComponentCount(); i++)
			((GifItem) listView.getComponent(i)).addItemListener(l);
	}

	public synchronized void removeItemListener(ItemListener l)
	{
		itemListeners.removeElement(l);
		for (int i = 0; i < listView.getComponentCount(); i++)
			((GifItem) listView.getComponent(i)).removeItemListener(l);
	}

	public Dimension getPreferredSize()
	{
		Dimension d = listView.getPreferredSize();
		// The window is 2 pixels wider and higher than the item view.
		return new Dimension(d.width + 2, d.height + 2);
	}
}
