package jet.cs.util;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.cs.CSUtil;
import jet.cs.CustomTaskManager;

/**
 * Utility methods of the server side of the API: parsing with defaults (as CSUtil), task
 * display names, sorting of rows, and a table of values kept between two requests (such as
 * the folder of files uploaded for a later deploy).
 */
public class APIUtil {

	/**
	 * Shared by every caller in the process. Hashtable locks each call, but a get followed by a
	 * remove is not one step. Keys and values must not be null.
	 */
	private static final Hashtable tempValues = new Hashtable();

	private APIUtil() {
	}

	public static boolean getBoolean(String s) {
		return CSUtil.getBoolean(s);
	}

	public static boolean getBoolean(String s, boolean def) {
		return CSUtil.getBoolean(s, def);
	}

	public static int parseInt(String s) {
		return CSUtil.parseInt(s);
	}

	public static int parseInt(String s, int def) {
		return CSUtil.parseInt(s, def);
	}

	public static long parseLong(String s) {
		return CSUtil.parseLong(s);
	}

	public static Properties parseQuery(String s) {
		return CSUtil.parseQuery(s);
	}

	public static String VectorToURLEncodedString(Vector v) {
		return CSUtil.VectorToURLEncodedString(v);
	}

	public static String getFileNameWithoutDir(String name) {
		return CSUtil.getFileNameWithoutDir(name);
	}

	public static boolean isValidNodeName(String name) {
		return CSUtil.isValidNodeName(name);
	}

	public static String toWinDateString(Date d) {
		return CSUtil.getWinDate(d);
	}

	/** The display name of a task class, or null when it has none. */
	public static String getDisplayNameOfTask(String taskClass) {
		// Throwable is caught so that an Error raised for the class also gives null.
		try {
			return CustomTaskManager.getDisplayName(taskClass);
		} catch (Throwable t) {
			return null;
		}
	}

	public static String getStackTraceString(Throwable t) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		t.printStackTrace(pw);
		pw.flush();
		return sw.toString();
	}

	public static void deleteDirectory(String path) {
		CSUtil.deleteFolderTree(new File(path));
	}

	public static Object getTempValueFromHt(String key) {
		return tempValues.get(key);
	}

	/**
	 * Hashtable throws NullPointerException for a null key or value.
	 */
	public static void putTempValueToHt(String key, Object value) {
		tempValues.put(key, value);
	}

	/**
	 * Returns the value removed, or null when the key was absent.
	 */
	public static Object removeTempValueInHt(String key) {
		return tempValues.remove(key);
	}

	/**
	 * Sorts rows by the values of colIndex (one Comparable a row, in the rows' order), or by the
	 * rows themselves when colIndex is null; a new Vector is returned.
	 */
	public static Vector sortAsCol(Vector rows, Vector colIndex, boolean ascending) {
		int n = rows.size();
		// Indices are sorted rather than rows, so each row stays paired with its key in colIndex.
		Integer[] idx = new Integer[n];
		for (int i = 0; i < n; i++)
			idx[i] = Integer.valueOf(i);
		// With colIndex null, every row must be Comparable. Otherwise colIndex needs at least as
		// many entries as rows.
		final Vector keys = colIndex == null ? rows : colIndex;
		final int sign = ascending ? 1 : -1;
		java.util.Arrays.sort(idx, new java.util.Comparator() {
			public int compare(Object a, Object b) {
				Object ka = keys.elementAt(((Integer) a).intValue());
				Object kb = keys.elementAt(((Integer) b).intValue());
				// Null keys sort first when ascending and last when descending.
				if (ka == null)
					return kb == null ? 0 : -sign;
				if (kb == null)
					return sign;
				// Arrays.sort on objects is stable, so rows with equal keys keep their order in
				// both directions.
				return sign * ((Comparable) ka).compareTo(kb);
			}
		});
		Vector res = new Vector(n);
		for (int i = 0; i < n; i++)
			res.addElement(rows.elementAt(idx[i].intValue()));
		return res;
	}
}
