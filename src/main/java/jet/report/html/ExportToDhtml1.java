package jet.report.html;

import java.io.IOException;
import java.util.Stack;

import jet.datastream.Communicator;

/**
 * DHTML export with the table layout of ExportToHtml1: the report is written as the content
 * page (the base name plus ExportToDhtml.CONTENTFILESUFFIX), and a frameset shows it beside a
 * table of contents of its groups, as ExportToDhtml writes them.
 */
public class ExportToDhtml1 extends ExportToHtml1 {
	private String reportHome;

	public ExportToDhtml1(Communicator communicator, String outputDirectory, String fileName, boolean fromFirstPage,
			boolean useStylesheet, boolean showDrilldown, boolean background) {
		super(communicator, outputDirectory, fileName, fromFirstPage, useStylesheet, showDrilldown, background);
	}

	/** The report home, where the scripts and images of the table of contents are found. */
	public void setReportHome(String home) {
		reportHome = home;
	}

	public Stack publish() throws IOException {
		String base = fileName;
		// The report is published under the content name, then the base name is restored for the
		// frameset and table of contents.
		fileName = base + ExportToDhtml.CONTENTFILESUFFIX;
		// If publishing throws, fileName keeps the content suffix.
		super.publish();
		fileName = base;
		ExportToDhtml navigation = new ExportToDhtml(communicator, outputDir, base, false, useStylesheet);
		navigation.setReportHome(reportHome);
		navigation.setExp(extension);
		// Shares this export's file list rather than a copy.
		navigation.files = files;
		return navigation.writeNavigation();
	}
}
