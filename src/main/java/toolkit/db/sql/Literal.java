package toolkit.db.sql;

import java.io.Serializable;

/**
 * A literal as written in the SQL text (str). type: 1 numeric, 2 character string, 3 truth value
 * (TRUE or FALSE), 4 date/time or function escape ({d ...}, {fn ...}); 0 for the other string
 * forms (national, bit and hex strings).
 */
public class Literal implements Serializable {
	public int type = 0;
	public String str;

	public String toString() {
		return str;
	}

	public String toFmlString() {
		// Only character strings and truth values change; numbers, escapes and other forms pass
		// through as written.
		switch (type) {
		case 2:
			return SqlTools.sqlStringToFml(str);
		case 3:
			return str.toLowerCase();
		default:
			return str;
		}
	}
}
