/*
 * Builds a tree of tables, each holding its own columns and child tables, and a child joins its
 * parent's list when it is constructed. Callers find subtables by dotted path and list columns and
 * then child tables through getChildren. The attrib flag separates attribute children from real
 * ones, and getAllCols flattens attribute columns into one renumbered list.
 */
package jet.universe.engine;

import java.util.Vector;

import jet.util.Containable;

public class UFakeHDSTable extends UFakeTable implements Containable {
	Vector tabs = new Vector();
	UFakeHDSTable parent;
	String uri;
	boolean attrib = false;
	
	void addHdsColumn(String name, String fullName, boolean fldInWhere, int sqlType, String format, boolean array, boolean attribute, int colIndex) {
		columns.addElement(new UFakeHDSColumn(name, fullName, fldInWhere, sqlType, format, array, attribute, colIndex));
	}
	public void setAttrib(boolean attrib) {
		this.attrib = attrib;
	}
	public boolean getAttrib() {
		return attrib;
	}
	public Vector getCols() {
		return columns;
	}
	/**
	 * A null parent makes a root; otherwise children sit under the parent in the order they were
	 * constructed.
	 */
	UFakeHDSTable(String name, UFakeHDSTable parent) {
		super(name);
		this.parent = parent;
		if(this.parent != null) {
			this.parent.tabs.addElement(this);
		}
	}
	public String getTableName() {
		return getFullName().substring(getFullName().lastIndexOf(".") + 1);
	}
	
	/**
	 * Matches one dotted segment per level, ignoring case: "a.b" finds child "a" and recurses with
	 * "b". The first child matching a segment ends the search even if the rest of the path fails,
	 * which gives null.
	 */
	public UFakeHDSTable findTableByName(final String path) {
		final Vector tabs = getTabs();
		UFakeHDSTable subTable = null;
		for(int i = 0; i < tabs.size(); i++) {
			final UFakeHDSTable tab = (UFakeHDSTable) tabs.elementAt(i);
			final int pathIndex = path.indexOf(".");
			if(pathIndex > -1) {
				final String firstToken = path.substring(0, pathIndex);
				if(tab.getTableName().equalsIgnoreCase(firstToken)) {
					return tab.findTableByName(path.substring(pathIndex + 1));
				}
			} else {
				if(tab.getTableName().equalsIgnoreCase(path)) {
					return tab;
				}
			}
			
		}
		return subTable;
	}
	
	public String getFullName() {
		return fullName;
	}
	public Vector getChildren() {
		Vector ch = (Vector) columns.clone();
		ch.addAll(tabs);
		return ch;
	}
	public String getName() {
		return fullName;
	}

	void setURI(String uri) {
		this.uri = uri;
	}
	
	public String getURI() {
		return uri;
	}
	public Vector getTabs() {
		return tabs;
	}

	// return the table and it's attrib table
	public Vector getAllCols() {
		final Vector allVec = new Vector();
		allVec.addAll(columns);
		final int tabsSize = tabs.size();
		for(int i = 0; i < tabsSize; i++) {
			final UFakeHDSTable tabElem = (UFakeHDSTable) tabs.elementAt(i);
			if(attrib || tabElem.attrib) {
				// Passing true pulls in every descendant of an included child, whatever its own
				// flag.
				allVec.addAll(tabElem.collectColumns(true));
			}
		}
		final int newSize = allVec.size();
		// Renumbers only when child columns were added, setting colIndex to 1..n in list order: 3
		// own columns plus 2 added ones become positions 1 to 5. The column objects themselves are
		// changed, not copies.
		if(newSize > columns.size()) {
			for(int i = 0; i < newSize; i++) {
				final UFakeHDSColumn elemAt = (UFakeHDSColumn) allVec.elementAt(i);
				elemAt.colIndex = i + 1;
			}
		}
		return allVec;
	}
	
	private Vector collectColumns(boolean doAdd) {
		final Vector tmpVec = new Vector();
		tmpVec.addAll(columns);
		final int tabsSize = tabs.size();
		for(int i = 0; i < tabsSize; i++) {
			final UFakeHDSTable tabElem = (UFakeHDSTable) tabs.elementAt(i);
			if(doAdd || attrib || tabElem.attrib) {
			tmpVec.addAll(tabElem.collectColumns(true));
			}
		}
		return tmpVec;
	}
	
	public Vector getRealTabs() {
		final Vector tmpVec = new Vector();
		final int tabsSize = tabs.size();
		for(int i = 0; i < tabsSize; i++) {
			final UFakeHDSTable tabElem = (UFakeHDSTable) tabs.elementAt(i);
			if(!tabElem.attrib) {
				tmpVec.addElement(tabElem);
			}
		}
		return tmpVec;
	}
	
	
}
