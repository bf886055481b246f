/*
 * Refers to a report file by a path and a file name, and lazily loads and caches the report panel
 * stored in that file. loadReportPanel reads the file once, binds the panel's data source to the
 * given universe, and maps its fields when the named query exists. save writes the cached or
 * assigned panel back, so a panel must be loaded or set before saving.
 */
package jet.universe;

import jet.controls.JetObject;
import jet.exception.UserException;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;
import jet.report.JetRptDataSource;
import jet.report.JetRptReportPanel;

public class RefReport extends JetObject {
	private String reportFileName;
	private String path;
	private JetRptReportPanel reportPanel = null;

	/**
	 * Removes the first supported report extension found at the end of s, comparing
	 * case-insensitively, and throws when no supported extension matches.
	 */
	private String getReportName(String s) throws RefResourceException {
		for (int i = 0; i < ReferTool.supportReportType.length; i++) {
			String deln = ReferTool.supportReportType[i];
			if (s.toLowerCase().endsWith(deln.toLowerCase()))
				return ReferTool.getInstance().cutStringTail(s, deln);
		}
		throw new RefResourceException("Can not get ReportName: " + s);
	}

	public String toString() {
		return reportFileName;
	}

	/**
	 * 构造器，指定名字
	 */
	public RefReport(String path, String s) {
		this.path = path;
		this.reportFileName = s;
	}

	public String getFullName() {
		return path + reportFileName;
	}

	public String getPath() {
		return path;
	}

	/** save */
	public void save() throws RefResourceException {
		if (reportPanel == null)
			throw new RefResourceException("report panel is null, can not save: " + reportFileName);
		// The loader receives the report name without its extension, plus the path.
		String s = getReportName(reportFileName);
		try {
			ReportLoader.save(reportPanel, s, path);
		} catch (WriteFailureException e) {
			throw new RefResourceException("Save report failed:" + path + " "
					+ reportFileName);
		}
	}

	public JetRptReportPanel loadReportPanel(JetUUniverse universe)
			throws RefResourceException {
		// A cached panel is returned as it is, even when it was loaded against a different
		// universe.
		if (reportPanel != null) {
			return reportPanel;
		}

		// The file is looked up under the universe's file path, not under this object's own path
		// field.
		String fullPath = universe.getFilePath() + reportFileName;
		ReportLoader loader = new ReportLoader(fullPath);
		Object obj = null;
		try {
			obj = loader.load();
		} catch (ReadFailureException e) {
			throw new RefResourceException("Load report failed: " + fullPath, e);
		}

		reportPanel = (JetRptReportPanel) obj;

		JetRptDataSource datasource = reportPanel.getDataSource();
		datasource.setUniverse(universe);

		String strquery = datasource.uQueryName.get();
		String strsource = datasource.sourceName.get();

		// Field mapping runs only when the universe has a queriable matching the data source's
		// source and query names; otherwise the panel is returned unmapped.
		if (universe.getQueriableByResourceName(strsource, strquery) != null) {
			try {
				datasource.addMappngFldsToDS();
			} catch (UserException e) {
				throw new RefResourceException("Load report failed: " + fullPath, e);
			}
		}
		return reportPanel;
	}

	public void setReportPanel(JetRptReportPanel reportPanel) {
		this.reportPanel = reportPanel;
	}

	public JetRptReportPanel getReportPanel() {
		return reportPanel;
	}

	/**
	 * 返回文件名
	 */
	public String getFileName() {
		return reportFileName;
	}
}
