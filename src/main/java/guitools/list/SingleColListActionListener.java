/*
 * Callbacks a SingleColList listener gets when the selection or the current item changes.
 */
package guitools.list;

public interface SingleColListActionListener {
	abstract void selectionChanged(SingleColList listComponent);
	abstract void currentChanged(SingleColList listComponent,SingleColListItem lastItem,SingleColListItem newItem);
}
