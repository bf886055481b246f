package toolkit.db.sql;

import java.io.Serializable;

/**
 * A character primary with an optional collate clause (cc, which starts with a space).
 */
public class CharFactor implements Serializable {
	public CharPrimary cp;
	public String cc = null;

	public String toString() {
		return cp.toString() + (cc == null ? "" : cc);
	}

	/**
	 * The collate clause is left out of the formula form, which has no collation.
	 */
	public String toFmlString() {
		return cp.toFmlString();
	}

	public boolean isLocal(NameFinder nameFinder) {
		return cp.isLocal(nameFinder);
	}
}
