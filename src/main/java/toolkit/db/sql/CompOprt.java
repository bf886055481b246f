package toolkit.db.sql;

import java.io.Serializable;

/**
 * A comparison operator as written (str), with an outer-join mark before (loj) or after (roj)
 * it: "*" or "(+)". type: 0 "=", 1 "<>", 2 "<", 3 ">", 4 "<=", 5 ">=".
 */
public class CompOprt implements Serializable {
	public int type = 0;
	public String str;
	public String loj = null;
	public String roj = null;

	private static final String[] fml = { "==", "!=", "<", ">", "<=", ">=" };

	public String toString() {
		return (loj == null ? "" : loj) + str + (roj == null ? "" : roj);
	}

	public String toFmlString() {
		// Indexed by type, so type must stay in 0..5. The outer-join marks have no formula form.
		return fml[type];
	}
}
