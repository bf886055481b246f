package jet.server.gui;

import java.awt.Frame;
import java.io.File;
import java.util.Vector;

import jet.server.util.MIMETypeTable;

/**
 * The AddReachableFileDlg for the files of a directory that are of the selected kinds: a mask of
 * SEL_CATALOG, SEL_REPORT and SEL_OTHER. Only files of the selected kinds are listed, by the
 * extensions that the MIME table gives them; with SEL_OTHER every file is listed.
 */
class AddRchDlg extends AddReachableFileDlg
{
	/**
	 * These are bit flags that combine, for example SEL_CATALOG | SEL_REPORT = 3.
	 */
	static final int SEL_CATALOG = 0x1;
	static final int SEL_REPORT = 0x2;
	static final int SEL_OTHER = 0x4;

	AddRchDlg(File dir, Frame owner, int selType, MIMETypeTable mimeTable)
	{
		super(dir, getPatterns(selType, mimeTable), owner);
	}

	/**
	 * The extensions of the selected kinds, or null to list every file.
	 */
	private static String[] getPatterns(int selType, MIMETypeTable mimeTable)
	{
		// SEL_OTHER wins over the other bits. Without a MIME table, every file is listed too.
		if ((selType & SEL_OTHER) != 0 || mimeTable == null)
			return null;
		Vector exts = new Vector();
		if ((selType & SEL_CATALOG) != 0)
			addExts(exts, mimeTable.getExts("application/x-jrcatalog"));
		if ((selType & SEL_REPORT) != 0)
			addExts(exts, mimeTable.getExts("application/x-jrreport"));
		// A mask of 0, or kinds with no extensions, also lists every file.
		if (exts.size() == 0)
			return null;
		String[] patterns = new String[exts.size()];
		exts.copyInto(patterns);
		return patterns;
	}

	private static void addExts(Vector v, String[] exts)
	{
		// Duplicate extensions are dropped, and the order of first appearance is kept.
		if (exts == null)
			return;
		for (int i = 0; i < exts.length; i++)
			if (!v.contains(exts[i]))
				v.addElement(exts[i]);
	}
}
