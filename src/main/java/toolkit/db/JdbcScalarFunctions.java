package toolkit.db;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The JDBC scalar function lists (DatabaseMetaData.getStringFunctions and the like) as the
 * query editor shows them.
 */
public class JdbcScalarFunctions {
	/**
	 * Adds each name of the comma-separated list to v, trimmed; empty names are left out.
	 */
	public static void convertFuncsStringToVector(String funcs, Vector v) {
		if (funcs == null)
			return;
		// Names are split at commas only, then trimmed, so "SUM , AVG,,MAX" adds SUM, AVG and MAX.
		StringTokenizer st = new StringTokenizer(funcs, ",");
		while (st.hasMoreTokens()) {
			String f = st.nextToken().trim();
			if (f.length() != 0)
				v.addElement(f);
		}
	}
}
