package guitools.toolkit;

/**
 * This interface represents a general trigger which can be trigger specific action 
 */

public interface ChoiceTrigger extends ActionTrigger {
	/**
	 * Removes all items from the choices. It clears the previous stored items.
	 */
	void removeAll();
		
	/**
	 * Add an item to the choice. It inserts an item to the end of previous ones.
	 */
	void add(Object item);
	
	/**
	 * Inserts the item into this choice at the specified position.
	 * 
	 * @param item item to be inserted.
	 * @param index position at which the item should be inserted.
	 */
	void insert(Object item, int index);
	
	/**
	 * Selects the item at the specified position.
	 */
	void select(int pos);
	
	/**
	 * Sets the selected choice in this choice popup list to be the choice with the specified name. 
	 * This method forces the current item to be selected based on the value of its name. 
	 * Any item that previously was selected is deselected.
	 * If the item to select is not found, the selection is not changed
	 * 
	 * @param itemName	the string name of the item to select.
	 */
	void select(String itemName);
	
	/**
	 * Get the total number of the items in the Choice and ComboBox. 
	 * @return value - the total number of the items in the Choice and ComboBox.
	 */
	int getItemCount();
	
	/**
	 * Gets the index of the selected item for the choice. This method is the same as Java method
	 * getSelectedIndex.
	 * 
	 * @return value - the index of the selected item for the choice.
	 */
	int getSelectedIndex();
	
	/**
	 * Sets the index of current selected item for the choice.
	 */
	void setCurrent(int index);
	
	/**
	 * Remove an item from the choice popup list.
	 * 
	 * @param item	the item to remove from the popup list.
	 */
	void remove(Object item);

	/**
	 * Removes the item from the popup list at the 
	 * specified index.
	 * 
	 * @param position	the position of the item to remove.
	 */
	void remove(int position);
}  // ChoiceTrigger
