package toolkit.db;

import java.io.Serializable;
import java.util.Vector;

/**
 * A foreign key of a table: the primary-key table it refers to (qualifier, owner, name) and its
 * column pairs (PsqlFKeyCol), in key sequence.
 */
public class PsqlFKey implements Serializable {
	public String pkqlf;

	public String pkowner;

	public String pkname;

	/**
	 * getKeyCols returns this Vector itself, so changes made through it change the key.
	 */
	public Vector keycols = new Vector();

	public PsqlFKey(String qualifier, String owner, String name) {
		pkqlf = qualifier;
		pkowner = owner;
		pkname = name;
	}

	public String getPKQualifier() {
		return pkqlf;
	}

	public String getPKOwner() {
		return pkowner;
	}

	public String getPKTableName() {
		return pkname;
	}

	public Vector getKeyCols() {
		return keycols;
	}

	/**
	 * A copy with its own column list; the column pairs are shared.
	 */
	public PsqlFKey getCopy() {
		PsqlFKey k = new PsqlFKey(pkqlf, pkowner, pkname);
		// The clone is shallow. Adding or removing a pair affects one key only, but changing a
		// pair shows in both.
		k.keycols = (Vector)keycols.clone();
		return k;
	}
}
