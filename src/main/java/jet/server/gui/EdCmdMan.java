package jet.server.gui;

import java.util.Vector;

/**
 * Keeps the commands that owners add to the popup menu of the resource tree, in groups. A group
 * is made by createGrp and named by the object it returns; a command is found again by its
 * label and handed to its owner with the node it is used on.
 */
class EdCmdMan
{
	private ResourceEditor editor;

	/**
	 * The groups in the order they were made; each one is a Vector of EdCmdInfo.
	 */
	private Vector groups = new Vector();

	/**
	 * The owner of each group, at the same index as the group.
	 */
	private Vector owners = new Vector();

	EdCmdMan(ResourceEditor editor)
	{
		this.editor = editor;
	}

	/**
	 * Makes a new, empty group of commands for the owner.
	 * @return the group id
	 */
	synchronized Object createGrp(EdCmdOwner owner)
	{
		// The group and its owner are added together, which keeps the indices of the two Vectors
		// aligned.
		Vector grp = new Vector();
		groups.addElement(grp);
		owners.addElement(owner);
		// The group Vector itself is the id and is compared by identity.
		return grp;
	}

	/**
	 * Removes a group that the owner made, with its commands.
	 */
	synchronized boolean rmGrp(EdCmdOwner owner, Object grp)
	{
		int i = indexOfGrp(grp);
		// Only the owner that made a group can remove it.
		if (i < 0 || owners.elementAt(i) != owner)
			return false;
		groups.removeElementAt(i);
		owners.removeElementAt(i);
		return true;
	}

	/**
	 * Adds a command to a group of the owner. A label can stand only once.
	 * @param label the label shown in the menu
	 * @param cmd the command number passed to the owner
	 * @param grp the group id from createGrp
	 */
	synchronized boolean addCmd(EdCmdOwner owner, String label, int cmd, Object grp)
	{
		int i = indexOfGrp(grp);
		// A label must be unique across all groups, not only within this one.
		if (i < 0 || owners.elementAt(i) != owner || findCmd(label) != null)
			return false;
		((Vector) groups.elementAt(i)).addElement(new EdCmdInfo(owner, label, cmd, grp));
		return true;
	}

	/**
	 * Removes the owner's command of the label.
	 */
	synchronized boolean rmCmd(EdCmdOwner owner, String label)
	{
		// Only a command the owner added is removed. Labels are unique, so there is at most one.
		for (int i = 0; i < groups.size(); i++) {
			Vector grp = (Vector) groups.elementAt(i);
			for (int j = 0; j < grp.size(); j++) {
				EdCmdInfo info = (EdCmdInfo) grp.elementAt(j);
				if (info.getOwner() == owner && info.getLabel().equals(label)) {
					grp.removeElementAt(j);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The index of the group by identity: empty groups are equal Vectors, so indexOf would mix them up.
	 */
	private int indexOfGrp(Object grp)
	{
		for (int i = 0; i < groups.size(); i++)
			if (groups.elementAt(i) == grp)
				return i;
		return -1;
	}

	/**
	 * Callers must hold the lock.
	 */
	private EdCmdInfo findCmd(String label)
	{
		for (int i = 0; i < groups.size(); i++) {
			Vector grp = (Vector) groups.elementAt(i);
			for (int j = 0; j < grp.size(); j++) {
				EdCmdInfo info = (EdCmdInfo) grp.elementAt(j);
				if (info.getLabel().equals(label))
					return info;
			}
		}
		return null;
	}

	/**
	 * The labels of the commands, one Vector of labels for each group that has commands.
	 */
	synchronized Vector getAllCmd()
	{
		Vector all = new Vector();
		for (int i = 0; i < groups.size(); i++) {
			Vector grp = (Vector) groups.elementAt(i);
			// Empty groups are skipped, so an index in the result is not the index of a group.
			if (grp.size() == 0)
				continue;
			Vector labels = new Vector(grp.size());
			for (int j = 0; j < grp.size(); j++)
				labels.addElement(((EdCmdInfo) grp.elementAt(j)).getLabel());
			all.addElement(labels);
		}
		return all;
	}

	/**
	 * Hands the command of the label to its owner, with the node it is used on.
	 */
	void actionOn(String label, Object node)
	{
		EdCmdInfo info;
		// The lookup is locked, but the owner's action runs outside the lock. It may therefore be
		// slow, or take its own locks, without blocking other threads. A command removed meanwhile
		// may still run once.
		synchronized (this) {
			info = findCmd(label);
		}
		if (info != null)
			info.getOwner().action(info.getGrpID(), info.getCmd(), node);
	}
}
