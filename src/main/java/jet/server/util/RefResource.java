package jet.server.util;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import jet.jetc.LoaderNoCache;
import jet.report.JReportUtil;
import jet.report.JetRptReportPanel;
import jet.universe.JetUDatabase;
import jet.universe.JetUUniverse;
import jet.util.WildcardMatcher;

/**
 * Files a report or catalog refers to, found with jet.report.JReportUtil. Used when a resource is
 * archived as a version (the referenced files are copied with it) and to list a report's
 * references.
 *
 * "WithoutEnv" variants look the files up next to the report (not in the server's font and
 * template folders). Names are returned relative to the report folder where the files lie there.
 */
public class RefResource {
	private RefResource() {
	}

	/**
	 * The canonical form resolves "." and ".." so the prefixes compared in relative() match.
	 */
	private static String dirOf(String file) throws IOException {
		return new File(file).getCanonicalFile().getParent();
	}

	private static String withSep(String dir) {
		return dir.endsWith(File.separator) ? dir : dir + File.separator;
	}

	private static Vector[] local(String rptFile) throws IOException {
		try {
			// The report's own folder is passed as the lookup folder, which is what makes the
			// results the "WithoutEnv" ones.
			return JReportUtil.getReportResource(rptFile, false, withSep(dirOf(rptFile)), null);
		} catch (IOException e) {
			// IOExceptions pass unchanged; any other exception is wrapped with its cause, so
			// callers handle one type.
			throw e;
		} catch (Exception e) {
			IOException io = new IOException(e.getMessage());
			io.initCause(e);
			throw io;
		}
	}

	/** Drops the folder from names lying in dir, so they are relative to it. */
	private static Vector relative(Vector v, String dir) {
		Vector out = new Vector();
		if (v == null)
			return out;
		String prefix = withSep(dir);
		for (int i = 0; i < v.size(); i++) {
			Object o = v.elementAt(i);
			if (o == null)
				continue;
			String s = o.toString();
			// Only names under dir are shortened: with dir "/r", "/r/img/a.gif" gives "img/a.gif"
			// and "/x/b.gif" stays whole. Nulls and duplicates are dropped.
			if (s.startsWith(prefix))
				s = s.substring(prefix.length());
			if (!out.contains(s))
				out.addElement(s);
		}
		return out;
	}

	/** All references of a report, by JReportUtil.IRT_* slot (subreports, images, fonts, styles, NLS). */
	public static Vector[] getRptFiles(String rptPath) throws IOException {
		try {
			return JReportUtil.getReportResource(rptPath);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			IOException io = new IOException(e.getMessage());
			io.initCause(e);
			throw io;
		}
	}

	/** Images the report uses, relative to its folder. */
	public static Vector getRptRefFiles(String rptFile) throws IOException {
		return relative(local(rptFile)[JReportUtil.IRT_IMAGE], dirOf(rptFile));
	}

	public static Vector getSubreportFiles(String rptFile) throws IOException {
		return relative(local(rptFile)[JReportUtil.IRT_SUBREPORT], dirOf(rptFile));
	}

	public static Vector getNlsFilesWithoutEnv(String rptFile) throws IOException {
		return relative(local(rptFile)[JReportUtil.IRT_NLSPROP], dirOf(rptFile));
	}

	/** Style group files (name_stl.xsd) looked up next to the report. */
	public static Vector getStyleFilesWithoutEnv(String rptFile) throws IOException {
		return relative(local(rptFile)[JReportUtil.IRT_STYLEGROUP], dirOf(rptFile));
	}

	/** Font files looked up next to the report. */
	public static Vector getFontFilesWithoutEnv(String rptFile, String fontDir) throws IOException {
		Vector v = relative(local(rptFile)[JReportUtil.IRT_FONT], dirOf(rptFile));
		Vector out = new Vector();
		File dir = new File(dirOf(rptFile));
		// Keeps only names that exist as files beside the report.
		for (int i = 0; i < v.size(); i++)
			if (new File(dir, (String) v.elementAt(i)).isFile())
				out.addElement(v.elementAt(i));
		return out;
	}

	/** Font file names the report uses that exist in fontDir. */
	public static Vector getFontFiles(String rptFile, String fontDir) throws IOException {
		Vector out = new Vector();
		// No font folder gives an empty list.
		if (fontDir == null)
			return out;
		Vector[] res;
		try {
			res = JReportUtil.getReportResource(rptFile, false, withSep(fontDir), null);
		} catch (IOException e) {
			throw e;
		} catch (Exception e) {
			IOException io = new IOException(e.getMessage());
			io.initCause(e);
			throw io;
		}
		Vector v = res[JReportUtil.IRT_FONT];
		for (int i = 0; v != null && i < v.size(); i++) {
			// Only the base name is kept: "fonts/x.ttf" gives "x.ttf", listed once even when
			// several paths share it.
			String name = new File(String.valueOf(v.elementAt(i))).getName();
			if (new File(fontDir, name).isFile() && !out.contains(name))
				out.addElement(name);
		}
		return out;
	}

	/** Style group files (*_stl.xsd) in a folder. */
	public static Vector getStyleFilesByExt(String path) throws IOException {
		Vector out = new Vector();
		File dir = new File(path);
		// For a file path, the folder holding the file is searched; an unlistable folder gives an
		// empty list.
		if (!dir.isDirectory())
			dir = new File(path).getCanonicalFile().getParentFile();
		String[] names = dir == null ? null : dir.list(new WildcardMatcher("*_stl.xsd", true, 2));
		for (int i = 0; names != null && i < names.length; i++)
			out.addElement(names[i]);
		return out;
	}

	/** Files beside a catalog that are neither reports nor resources (JReportUtil.getRelaCatalFiles). */
	public static Vector getCatRefFiles(String catFile) throws Exception {
		File f = new File(catFile);
		// Takes either the catalog file or its folder.
		String dir = f.isDirectory() ? f.getPath() : dirOf(catFile);
		return JReportUtil.getRelaCatalFiles(dir);
	}

	private static JetUUniverse loadCatalog(String catFile) throws Exception {
		// Loads the catalog again on every call.
		return JetUUniverse.LoadNoCache(catFile);
	}

	public static boolean hasHierDataSource(String catFile) throws Exception {
		JetUUniverse u = loadCatalog(catFile);
		if (u == null)
			return false;
		Vector dbs = u.getAllDatabases();
		// True as soon as one database has a non-empty list; entries that are not JetUDatabase are
		// skipped.
		for (int i = 0; dbs != null && i < dbs.size(); i++) {
			Object o = dbs.elementAt(i);
			if (o instanceof JetUDatabase) {
				Vector h = ((JetUDatabase) o).getHierDataSources();
				if (h != null && !h.isEmpty())
					return true;
			}
		}
		return false;
	}

	/** Data and schema files of the hierarchical data source a report uses in a catalog. */
	public static Vector getHdsFiles(String catFile, String rptFile) throws Exception {
		JetUUniverse u = loadCatalog(catFile);
		// The report is loaded even when the catalog is missing; an object that is not a
		// JetRptReportPanel fails the cast with ClassCastException.
		JetRptReportPanel rpt = (JetRptReportPanel) new LoaderNoCache(rptFile).loadObject(false);
		if (u == null || rpt == null)
			return new Vector();
		return JReportUtil.getHdsFiles(u, rpt);
	}
}
