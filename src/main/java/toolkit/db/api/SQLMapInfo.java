package toolkit.db.api;

import java.util.Hashtable;

/**
 * The names a query uses and the names they stand for in the database. tabMap and colMap are
 * keyed by the upper-cased mapping names of the tables and columns; an SQLNameAnalyser puts the
 * real name of each as its value. qlfOpt is the connection's qualified-name pattern.
 */
public class SQLMapInfo {
	/**
	 * Lookups hit only with upper-cased keys. Hashtable takes no null key or value.
	 */
	private Hashtable tabMap = new Hashtable();
	private Hashtable colMap = new Hashtable();
	/**
	 * Stays 0 until setQlfOpt is called.
	 */
	private int qlfOpt = 0;

	public SQLMapInfo() {
	}

	public Hashtable getTabMap() {
		return tabMap;
	}

	public Hashtable getColMap() {
		return colMap;
	}

	public int getQlfOpt() {
		return qlfOpt;
	}

	public void setQlfOpt(int qlfOpt) {
		this.qlfOpt = qlfOpt;
	}

	public String toString() {
		return "tables: " + tabMap + ", columns: " + colMap;
	}
}
