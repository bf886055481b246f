package jet.formula;

import java.util.Hashtable;

/**
 * The names one formula knows while it is parsed: its local variables and imported user classes
 * (variables), the fields, formulas and parameters it has met (fields, whose ghost counts the
 * references that need the value), and the global and system variables of the report.
 */
public class VarRegisterTable {
	/** prefix of the keys of imported user classes in variables */
	static final char USEROBJ_PREFIX = '#';

	/**
	 * Shared by every table; getSysVar hands out clones, not the shared entries.
	 */
	private static final Hashtable sysVars = new Hashtable();

	static {
		addSysVar("FETCHDATE", 6);
		addSysVar("FETCHTIME", 7);
		addSysVar("PRINTDATE", 6);
		addSysVar("PRINTTIME", 7);
		addSysVar("MODIFIEDDATE", 6);
		addSysVar("MODIFIEDTIME", 7);
		addSysVar("RECORDNUMBER", 1);
		addSysVar("TOTALRECORDS", 1);
		addSysVar("TOTALFETCHEDRECORDS", 1);
		addSysVar("PAGENUMBER", 1);
		addSysVar("USERNAME", 5);
	}

	private static void addSysVar(String name, int type) {
		sysVars.put(name, new GSymbolInfo(null, name, null, type, -1, 10, -1, true));
	}

	static GSymbolInfo getSysVar(String name) {
		GSymbolInfo si = (GSymbolInfo) sysVars.get(name);
		return si == null ? null : (GSymbolInfo) si.clone();
	}

	/** local variables by name, and user classes by USEROBJ_PREFIX + name */
	public Hashtable variables = new Hashtable();
	/** the fields, formulas and parameters met, by name */
	public Hashtable fields = new Hashtable();
	private VarsTable gVars;

	public VarRegisterTable(VarsTable gVars) {
		// Without a table a fresh empty one is used, so globals declared then stay within this
		// table.
		this.gVars = gVars == null ? new VarsTable() : gVars;
	}

	public boolean putLVar(SymbolInfo si) {
		String name = si.getSymName();
		// A local may not take the name of another local or of a global; false reports the clash.
		if (variables.containsKey(name) || gVars.containsKey(name))
			return false;
		variables.put(name, si);
		return true;
	}

	public SymbolInfo getLVar(String name) {
		Object o = variables.get(name);
		return o instanceof SymbolInfo ? (SymbolInfo) o : null;
	}

	/**
	 * Declares a global variable. A second declaration of the same name, in this or another
	 * formula, is accepted when the type is the same; the first declaration stays.
	 */
	public boolean putGVar(GSymbolInfo si) {
		String name = si.getSymName();
		if (variables.containsKey(name) || sysVars.containsKey(name))
			return false;
		SymbolInfo old = (SymbolInfo) gVars.get(name);
		if (old != null)
			return old.getDataType() == si.getDataType() && old.getAttr() != 10;
		gVars.put(name, si);
		// Also listed among the variables, so a later local of the same name is refused.
		variables.put(name, si);
		return true;
	}

	/**
	 * A global variable of the report, or a system variable (attribute 10). Where formulas only see
	 * USERNAME among the system variables.
	 */
	public SymbolInfo getGVar(String name) {
		SymbolInfo si = (SymbolInfo) gVars.get(name);
		if (si != null)
			return si;
		// With isOnlyUserName set, no system variable is looked up here.
		if (gVars.isOnlyUserName())
			return null;
		return getSysVar(name);
	}

	public boolean putUserObj(String varName, String className) {
		// The prefix keeps user classes apart from variables of the same name: a class variable x
		// is stored under "#x".
		String key = USEROBJ_PREFIX + varName;
		if (variables.containsKey(key))
			return false;
		variables.put(key, className);
		return true;
	}

	/** the class name of an imported user class, or null */
	public String getUserObj(String varName) {
		return (String) variables.get(USEROBJ_PREFIX + varName);
	}

	/** Registers a field met for the first time, with one reference. */
	public void putMetFld(SymbolInfo si) {
		// Registering the same name again replaces the entry and resets its count to 1.
		si.setGhost(1);
		fields.put(si.getSymName(), si);
	}

	public SymbolInfo getMetFld(String name) {
		return (SymbolInfo) fields.get(name);
	}

	public void incFldRefCnt(String name) {
		SymbolInfo si = getMetFld(name);
		// Names that were never met are ignored.
		if (si != null)
			si.setGhost(si.getGhost() + 1);
	}

	/**
	 * Takes one reference back, e.g. for a field that is only aggregated, so its value need not be
	 * read for the formula.
	 */
	public void decFldRefCnt(String name) {
		SymbolInfo si = getMetFld(name);
		// Names that were never met are ignored.
		if (si != null)
			si.setGhost(si.getGhost() - 1);
	}
}
