package jet.server.schedule.jrtasks;

import guitools.toolkit.JDebug;

import java.io.File;
import java.util.Properties;
import java.util.Vector;

import jet.bean.JREngine;
import jet.cs.CSUtil;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;

/**
 * Exports an existing result file (RST, given by CSUtil.TAG_RESULT) into other formats without
 * running the report again. The formats come from the same keys a run task reads for "to disk"
 * (TAG_HTML, TAG_PDF, TAG_TEXT, TAG_EXCEL, TAG_PS, TAG_RTF, TAG_XML, TAG_RST): a value of "true"
 * asks for the format under a generated name, any other non-empty value is used as the file name
 * (HTML and XML names are prefixes without extension). Files are written to
 * CSUtil.TAG_RESULT_LOCATION when given, otherwise to the task manager's temp folder.
 *
 * After export(), the *File fields hold the full paths and getExportList() returns the slots
 * JRExportedFileList expects: 0 RST, 1 HTML (Vector), 2 PDF (Vector), 3 text, 4 Excel, 5 PS,
 * 6 RTF (Vector), 7 XML (Vector).
 */
public class ExportTask extends RunRptTask {
	private static Class exportTaskClass;

	protected String resultFile = null;
	protected String exportDir = null;
	protected boolean isThrow = false;

	protected String htmlFile = null;
	protected String pdfFile = null;
	protected String txtFile = null;
	protected String xlsFile = null;
	protected String psFile = null;
	protected String rtfFile = null;
	protected String xmlFile = null;
	protected String rstFile = null;

	protected Object[] exportList = null;

	public ExportTask() {
		super();
	}

	/** When true, export() throws the first failure instead of only logging it. */
	public void setThrow(boolean b) {
		isThrow = b;
	}

	public boolean isThrow() {
		return isThrow;
	}

	public Object[] getExportList() {
		return exportList;
	}

	/**
	 * TAG_TASK_CLASS is written so the task reloads as this class rather than as a plain run task.
	 */
	public Properties toProperties(Properties source) {
		Properties props = super.toProperties(source);
		if (props == null)
			props = new Properties();
		props.put(CSUtil.TAG_TASK_CLASS, getClass().getName());
		if (resultFile != null)
			props.put(CSUtil.TAG_RESULT, resultFile);
		return props;
	}

	public void init(Properties p) throws Exception {
		super.init(p);
		resultFile = (String) p.get(CSUtil.TAG_RESULT);
		exportDir = (String) p.get(CSUtil.TAG_RESULT_LOCATION);
		// The output folder falls back in order: the given location, then the task manager's temp
		// folder, then the folder of the result file. The last can still be null for a bare file
		// name.
		if (exportDir == null || exportDir.trim().length() == 0) {
			try {
				exportDir = getJRTaskManager().getTempDir();
			} catch (Exception ex) {
				exportDir = null;
			}
		}
		if (exportDir == null && resultFile != null)
			exportDir = new File(resultFile).getParent();
	}

	private static boolean wanted(String v) {
		// Blank values and "false" in any case mean the format is not wanted.
		return v != null && v.trim().length() > 0 && !"false".equalsIgnoreCase(v.trim());
	}

	/** A value of "true" becomes a fresh temp name; anything else is taken as the name itself. */
	private String target(String v, String ext) {
		// For example, "true" with ".pdf" gives a temp prefix plus ".pdf" inside exportDir. "out"
		// gives exportDir/out.pdf. "reports/a.PDF" keeps its name, because the extension check
		// ignores case.
		String name = v.trim();
		if ("true".equalsIgnoreCase(name))
			name = SchdTools.getTempFilePrefix();
		if (ext != null && !name.toLowerCase().endsWith(ext))
			name = name + ext;
		File f = new File(name);
		if (!f.isAbsolute() && exportDir != null)
			f = new File(exportDir, name);
		return f.getPath();
	}

	private static String stripExt(String path, String ext) {
		// For example, "dir/out.html" becomes "dir/out", the prefix form the class keeps for HTML
		// and XML.
		if (path.toLowerCase().endsWith(ext))
			return path.substring(0, path.length() - ext.length());
		return path;
	}

	/**
	 * When isThrow is off, a failure is only logged and recorded, and export goes on to the next
	 * format.
	 */
	private void failed(String format, Throwable t) throws Exception {
		String msg = "Failed to export " + resultFile + " to " + format;
		if (t != null)
			ServiceLogger.logError(t);
		appendError(msg);
		if (isThrow) {
			if (t instanceof Exception)
				throw (Exception) t;
			throw new Exception(msg);
		}
	}

	/**
	 * Does the whole job: opens a local engine on the result file and writes each requested
	 * format. Public because the task manager calls it directly, outside the scheduler.
	 */
	public void export() throws Exception {
		// The list is rebuilt on each call, so slots of formats not asked for are null, even after
		// an earlier run.
		exportList = new Object[8];
		if (resultFile == null || !new File(resultFile).exists()) {
			failed("any format", new Exception("Result file not found: " + resultFile));
			return;
		}
		setStatus("Export Result");
		// The engine is shut down in finally even when failed() throws out of the export.
		JREngine engine = new JREngine(true);
		try {
			if (getEncoding() != null)
				engine.setEncoding(getEncoding());

			if (wanted(htmName)) {
				String f = target(htmName, ".html");
				boolean ok = false;
				try {
					ok = engine.exportToHtml(resultFile, f, true, hasHeadFoot, false, true, false,
							!relFontSize, browser);
				} catch (Throwable t) {
					failed("HTML", t);
				}
				if (ok) {
					htmlFile = stripExt(f, ".html");
					Vector v = new Vector();
					v.addElement(f);
					exportList[1] = v;
				} else
					failed("HTML", null);
			}
			if (wanted(pdfName)) {
				String f = target(pdfName, ".pdf");
				boolean ok = false;
				try {
					ok = engine.exportToPdf(resultFile, f);
				} catch (Throwable t) {
					failed("PDF", t);
				}
				if (ok) {
					pdfFile = f;
					Vector v = new Vector();
					v.addElement(f);
					exportList[2] = v;
				} else
					failed("PDF", null);
			}
			if (wanted(txtName)) {
				String f = target(txtName, (!isNormalText && isCsv) ? ".csv" : ".txt");
				boolean ok = false;
				try {
					// The first character of the delimiter wins. Without one, tab or comma is used
					// depending on isTab.
					char sep = (delimiter != null && delimiter.length() > 0) ? delimiter.charAt(0)
							: (isTab ? '\t' : ',');
					ok = engine.exportToText(resultFile, f, isNormalText, hasHeadFoot, sep, 0, 0,
							isQuoteMark, charWidth, true, false, true);
				} catch (Throwable t) {
					failed("text", t);
				}
				if (ok) {
					txtFile = f;
					exportList[3] = f;
				} else
					failed("text", null);
			}
			if (wanted(psName)) {
				String f = target(psName, ".ps");
				boolean ok = false;
				try {
					ok = engine.exportToPS(resultFile, f, !noMarginPs);
				} catch (Throwable t) {
					failed("PostScript", t);
				}
				if (ok) {
					psFile = f;
					exportList[5] = f;
				} else
					failed("PostScript", null);
			}
			if (wanted(rtfName)) {
				String f = target(rtfName, ".rtf");
				boolean ok = false;
				try {
					ok = engine.exportToRtf(resultFile, f, noMarginRtf);
				} catch (Throwable t) {
					failed("RTF", t);
				}
				if (ok) {
					rtfFile = f;
					Vector v = new Vector();
					v.addElement(f);
					exportList[6] = v;
				} else
					failed("RTF", null);
			}
			if (wanted(xlsName)) {
				String f = target(xlsName, ".xls");
				boolean ok = false;
				try {
					ok = engine.exportToXls(resultFile, f, isWordWrap);
				} catch (Throwable t) {
					failed("Excel", t);
				}
				if (ok) {
					xlsFile = f;
					exportList[4] = f;
				} else
					failed("Excel", null);
			}
			if (wanted(xmlName)) {
				String f = target(xmlName, ".xml");
				boolean ok = false;
				try {
					ok = engine.exportToXML(resultFile, f, false, xsdFile);
				} catch (Throwable t) {
					failed("XML", t);
				}
				if (ok) {
					xmlFile = stripExt(f, ".xml");
					Vector v = new Vector();
					v.addElement(f);
					exportList[7] = v;
				} else
					failed("XML", null);
			}
			// RST asked for (or nothing else asked for): the result file itself.
			rstFile = resultFile;
			// rstFile is set whenever export gets this far, but slot 0 is filled only when RST was
			// asked for.
			if (wanted(rstName))
				exportList[0] = resultFile;
		} finally {
			try {
				engine.exit();
			} catch (Throwable t) {
				JDebug.WARNING(t);
			}
		}
	}

	private static Class classForName(String aClassName) {
		try {
			return Class.forName(aClassName);
		} catch (ClassNotFoundException ex) {
			throw new NoClassDefFoundError(ex.getMessage());
		}
	}

	protected void finalize() throws Throwable {
		super.finalize();
	}
}
