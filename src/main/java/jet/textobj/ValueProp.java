package jet.textobj;

import java.util.Vector;

import jet.util.HashVector;

/**
 * This is a document object property. Its value is defined as an integer.
 * <b>ValueProp</b> derives from <b>Prop</b>.
 * With a value table, each number is mapped to an enum string.
 */
public class ValueProp extends Prop
{
	ValuePropTbl valueTbl=null;
	/**
	 * Stays 1 for properties built with an enum table.
	 */
	int adjFactor=1;

	/**
	 * Data Value Table.
	 */
	public final ValuePropTbl getValuePropTbl() {
		return valueTbl;
	}

	/**
	 * Get the table value of the given list item.
	 * @param value The list item string
	 * @return The value, or -1 if the item is not listed
	 */
	public int getOrgValue (String value) {
		// This relies on initListItems filling listItems in table order, so a list index is also a
		// table index. Both must keep the same order.
		int index = indexOfListItems (value);
		if (index == -1) return -1;
		return ((ValuePropTblItem) valueTbl.getValues().objAt(index)).getValue();
	}

	/**
	 * Construct a value prop with the given adjust factor.
	 */
	public ValueProp (String propName, String unitName, 
		int id, int valueView, int adjFactor) {
		super (propName, unitName, 4, id, valueView);

		this.adjFactor = adjFactor;
	}

	/**
	 * Construct a value prop with the given default value and adjust factor.
	 */
	public ValueProp (String propName, String unitName, 
		int id, int valueView, int defaultValue, int adjFactor) {
		super (propName, unitName, 4, id, valueView, new Integer (defaultValue));

		this.adjFactor = adjFactor;
	}

	/**
	 * Construc a value prop with an enum table
	 */
	public ValueProp (String propName, String unitName, 
		int id, int valueView, ValuePropTbl enumTbl) {
		super (propName, unitName, 4, id, valueView);
		valueTbl = enumTbl;
		initListItems ();
	}

	/**
	 * Construc a value prop with an enum table and default value
	 * defaultId is the default numerical id
	 */
	public ValueProp (String propName, String unitName, 
		int id, int valueView, ValuePropTbl enumTbl, int defaultId) {
		super (propName, unitName, 4, id, valueView, new Integer (defaultId));
		valueTbl = enumTbl;
		initListItems ();
	}

	/**
	 * Replaces listItems with the mapping names from valueTbl, in table order, so valueTbl must be
	 * set first.
	 */
	void initListItems () {
		listItems = new Vector ();
		HashVector v = valueTbl.getValues ();
		for (int i=0; i<v.size(); i++) {
			ValuePropTblItem item = (ValuePropTblItem) v.objAt (i);
			listItems.addElement (item.getMappingName ());
		}
	}

	public int getAdjFactor () {
		return adjFactor;
	}
}
