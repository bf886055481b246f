package guitools;

import guitools.list.SingleColList;
import guitools.list.SingleColListActionListener;
import guitools.list.SingleColListItem;
import guitools.list.SingleColListMouseListener;

import java.awt.AWTEventMulticaster;
import java.awt.ItemSelectable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.util.Vector;

/**
 * A list of MultiColumnListItems of which several may be selected. Like an AWT List it sends an
 * ItemEvent when the selection changes and an ActionEvent when an item is double-clicked.
 */
public class MultiColumnList extends SingleColList implements ItemSelectable {

	private ActionListener actionListener = null;
	private ItemListener itemListener = null;

	/**
	 * One adapter turns the list's own callbacks into AWT item and action events.
	 */
	public MultiColumnList() {
		super(true);
		Adapter adapter = new Adapter();
		// The casts register the adapter with the SingleColList overloads, not with this class's
		// AWT ones.
		addActionListener((SingleColListActionListener) adapter);
		addMouseListener((SingleColListMouseListener) adapter);
	}

	private class Adapter implements SingleColListActionListener, SingleColListMouseListener {
		public void selectionChanged(SingleColList list) {
			// Read once into a local so a remove on another thread between the null check and the
			// call cannot leave a null to call.
			ItemListener l = itemListener;
			if (l != null) {
				// The event carries only the first selected item and says DESELECTED when none is
				// left; a listener reads getSelectedItems for the whole selection.
				SingleColListItem item = getFirstSelItem();
				l.itemStateChanged(new ItemEvent(MultiColumnList.this, ItemEvent.ITEM_STATE_CHANGED, item,
					item != null ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
			}
		}

		public void currentChanged(SingleColList list, SingleColListItem lastItem, SingleColListItem newItem) {
		}

		public void mousePressed(SingleColList list, SingleColListItem item, MouseEvent evt) {
		}

		public void mouseClicked(SingleColList list, SingleColListItem item, MouseEvent evt) {
			ActionListener l = actionListener;
			// Only a double click on an item fires, with the item's text as the command; every
			// item must be a MultiColumnListItem or the cast fails.
			if (l != null && item != null && evt.getClickCount() == 2)
				l.actionPerformed(new ActionEvent(MultiColumnList.this, ActionEvent.ACTION_PERFORMED,
					((MultiColumnListItem) item).getText()));
		}

		public void mouseReleased(SingleColList list, SingleColListItem item, MouseEvent evt) {
		}
	}

	public synchronized void addActionListener(ActionListener l) {
		actionListener = AWTEventMulticaster.add(actionListener, l);
	}

	public synchronized void removeActionListener(ActionListener l) {
		actionListener = AWTEventMulticaster.remove(actionListener, l);
	}

	public synchronized void addItemListener(ItemListener l) {
		itemListener = AWTEventMulticaster.add(itemListener, l);
	}

	public synchronized void removeItemListener(ItemListener l) {
		itemListener = AWTEventMulticaster.remove(itemListener, l);
	}

	/**
	 * Appends the items.
	 */
	public void addItems(MultiColumnListItem[] items) {
		insertItemsAt(items, numberOfItems());
	}

	/**
	 * The selected items in list order, or null when none is selected.
	 */
	public MultiColumnListItem[] getSelectedItems() {
		int[] idx = getSelItemsIndex();
		if (idx == null || idx.length == 0)
			return null;
		// Sorted so the result is in list order whatever order the indices come in.
		java.util.Arrays.sort(idx);
		MultiColumnListItem[] items = new MultiColumnListItem[idx.length];
		for (int i = 0; i < idx.length; i++)
			items[i] = (MultiColumnListItem) getItem(idx[i]);
		return items;
	}

	/**
	 * As getSelectedItems, null rather than an empty array when nothing is selected.
	 */
	public Object[] getSelectedObjects() {
		return getSelectedItems();
	}
}
