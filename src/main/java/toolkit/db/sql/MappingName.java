package toolkit.db.sql;

import java.io.Serializable;

/**
 * A name in a search condition that the catalog resolves: written with a leading '@' (hasAt) or
 * '?' (isSqlParam). type 0 is a field, put in the SQL as the finder names it; type 2 is a
 * parameter or formula whose SQL text is paramVal once known; type 4 is a value given as SQL text
 * in paramVal. obj is what the name stands for, set by the finder.
 */
public class MappingName implements Serializable {
	public String name;
	public boolean hasAt = false;
	public boolean isSqlParam = false;
	public int type = 0;
	public String paramVal = null;
	public transient Object obj = null;
	/** True when the name must be evaluated locally. */
	public boolean localId = false;
	/** Set by a finder that treats every name as local. */
	public boolean toLocal = false;
	transient NameFinder finder = null;

	/**
	 * Keeps the finder even when it is null, and toString uses the finder of the latest call. With
	 * no finder, the previous localId stands.
	 */
	public boolean isLocal(NameFinder nameFinder) {
		finder = nameFinder;
		if (nameFinder == null)
			return localId;
		localId = nameFinder.isLocalName(this);
		return localId;
	}

	String prefix() {
		return hasAt ? "@" : (isSqlParam ? "?" : "");
	}

	public String toString() {
		// A known value replaces the name. A field the finder can name is written that way.
		// Otherwise the name keeps its @ or ? prefix, e.g. @price.
		if (type == 4 || (type == 2 && paramVal != null))
			return paramVal;
		if (type == 0 && finder != null && obj != null) {
			String f = finder.getFieldName(this);
			if (f != null)
				return f;
		}
		return prefix() + name;
	}

	/**
	 * The name as a formula refers to it: @name, or the value it stands for.
	 */
	public String toFmlString() {
		if (type == 4 && paramVal != null)
			return paramVal.startsWith("'") ? SqlTools.sqlStringToFml(paramVal) : paramVal;
		return "@" + name;
	}
}
