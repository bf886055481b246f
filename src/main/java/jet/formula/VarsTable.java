package jet.formula;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The global variables declared by the formulas of one report or catalog, by name. Each entry is
 * the GSymbolInfo of the declaration; the formulas share it through their VarRegisterTable.
 */
public class VarsTable extends Hashtable {
	/** set for where formulas, which may use no system variable but USERNAME */
	private boolean onlyUserName = false;

	public VarsTable() {
	}

	/**
	 * Limits the system variables the formulas may use to USERNAME, which is put in the table.
	 */
	public void addOnlyUserName() {
		onlyUserName = true;
		put("USERNAME", VarRegisterTable.getSysVar("USERNAME"));
	}

	public boolean isOnlyUserName() {
		return onlyUserName;
	}

	/**
	 * Removes the variables declared by formulas, keeping system variables put in the table.
	 */
	public void clearUp() {
		// The Hashtable key enumeration is not fail-fast, so removing entries inside this loop
		// does not throw.
		for (Enumeration e = keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			if (((SymbolInfo) get(key)).getAttr() != 10)
				remove(key);
		}
	}

	public synchronized Object clone() {
		// Hashtable.clone copies only the mapping; the clone shares the SymbolInfo entries with
		// this table.
		VarsTable t = (VarsTable) super.clone();
		t.onlyUserName = onlyUserName;
		return t;
	}
}
