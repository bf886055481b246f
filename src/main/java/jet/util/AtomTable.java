package jet.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A two-way table between int atoms and the objects (names) they stand for.
 */
public class AtomTable
{
	private Hashtable atomToName = new Hashtable();
	private Hashtable nameToAtom = new Hashtable();

	public AtomTable()
	{
	}

	/**
	 * Registers name under atom, replacing what either held before.
	 */
	public synchronized void addAtom(int atom, Object name)
	{
		// The tables are Hashtables, so a null name throws NullPointerException.
		Integer key = new Integer(atom);
		Object oldName = atomToName.put(key, name);
		// The replaced name's reverse entry is removed, so it no longer maps to this atom.
		if (oldName != null)
			nameToAtom.remove(oldName);
		nameToAtom.put(name, key);
	}

	/**
	 * The atom of name, or -1 when name is not registered.
	 */
	public synchronized int getAtom(Object name)
	{
		Integer atom = (Integer) nameToAtom.get(name);
		return atom == null ? -1 : atom.intValue();
	}

	/**
	 * The object registered under atom, or null.
	 */
	public synchronized Object getName(int atom)
	{
		return atomToName.get(new Integer(atom));
	}

	/**
	 * One more than the largest atom in use, 0 for an empty table.
	 */
	public synchronized int getNextAvailableAtom()
	{
		// Scans every atom on each call; atoms {0, 5} give 6, and negative atoms leave it at 0.
		int next = 0;
		for (Enumeration e = atomToName.keys(); e.hasMoreElements();)
		{
			int a = ((Integer) e.nextElement()).intValue();
			if (a >= next)
				next = a + 1;
		}
		return next;
	}

	public synchronized Enumeration names()
	{
		// Enumerates the names, not the atoms.
		return nameToAtom.keys();
	}

	public synchronized int size()
	{
		return atomToName.size();
	}

	public synchronized void removeAllAtoms()
	{
		atomToName.clear();
		nameToAtom.clear();
	}
}
