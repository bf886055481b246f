package jet.rptengine;

import java.util.Hashtable;
import java.util.Vector;

import jet.report.JetRptGroupPanel;

/**
 * The pages of a report that the users or roles named by userNames ('|'-separated) may see, and
 * for DHTML the group names they may see by group panel. A SecurityInfo made with a cascade info
 * also grants the pages of that cascade info when useSecurityInfo is called.
 */
public class SecurityInfo {
	public String userNames;
	/** the pages, page[0] to page[count - 1], in the order they were added */
	public int[] page = new int[16];
	public int count = 0;
	private SecurityInfo cascade;
	private Hashtable dynamicGroups;

	public SecurityInfo(String userNames) {
		this.userNames = userNames;
	}

	public SecurityInfo(String userNames, SecurityInfo cascade) {
		this(userNames);
		this.cascade = cascade;
	}

	/** Adds a page; a page already granted is not added twice. */
	public void add(int pageNo) {
		// A linear scan keeps the pages unique, so the cost grows with count.
		for (int i = 0; i < count; i++)
			if (page[i] == pageNo)
				return;
		if (count == page.length) {
			int[] p = new int[page.length * 2];
			System.arraycopy(page, 0, p, 0, count);
			page = p;
		}
		page[count++] = pageNo;
	}

	public void remove(int pageNo) {
		for (int i = 0; i < count; i++)
			if (page[i] == pageNo) {
				// Later pages are shifted left, keeping the order in which they were added; a page
				// that is not present is ignored.
				System.arraycopy(page, i + 1, page, i, count - i - 1);
				count--;
				return;
			}
	}

	/** Records a group name shown to these users under a group panel (DHTML). */
	public void add(JetRptGroupPanel panel, String groupName) {
		// The map is made on first use, so getDynamicGroups returns null until a group is added.
		if (dynamicGroups == null)
			dynamicGroups = new Hashtable();
		Vector v = (Vector) dynamicGroups.get(panel);
		if (v == null) {
			v = new Vector();
			dynamicGroups.put(panel, v);
		}
		// A group name is kept only once per panel.
		if (!v.contains(groupName))
			v.addElement(groupName);
	}

	public Hashtable getDynamicGroups() {
		return dynamicGroups;
	}

	/** Adds the pages of the cascade info, then those of the given info (the pages every grant may see). */
	public void useSecurityInfo(SecurityInfo info) {
		// The cascade is skipped when it is the given info, so those pages are not added twice.
		if (cascade != info)
			addPagesOf(cascade);
		addPagesOf(info);
	}

	/** Adds the pages of info, unless it is null or this one. */
	private void addPagesOf(SecurityInfo info) {
		if (info == null || info == this)
			return;
		for (int i = 0; i < info.count; i++)
			add(info.page[i]);
	}

	/** the pages in ascending order */
	public int[] getPages() {
		// Sorting a copy leaves page in the order in which the pages were added.
		int[] p = new int[count];
		System.arraycopy(page, 0, p, 0, count);
		java.util.Arrays.sort(p);
		return p;
	}
}
