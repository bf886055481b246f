package jet.jetc;

import java.io.File;

import jet.controls.JetObject;
import jet.report.JetRptDBField;
import jet.report.JetRptDataSource;
import jet.report.JetRptDetailPanel;
import jet.report.JetRptPageHeaderPanel;
import jet.report.JetRptReportPanel;
import jet.report.ReportSkeleton;
import jet.report.JetRptTextField;
import jet.util.TreeIterater;

/**
 * The report that the report tools' tests read: a label and DB fields on columns A and B, named
 * DBField and DBField1 as older designers named them, saved as the designer saves (editable).
 */
public final class SampleReports {
	private SampleReports() {
	}

	/**
	 * Builds the report, saves it as dir/name.cls and returns that file; name is both the report's
	 * instance name and the file's base name.
	 */
	public static File write(File dir, String name) throws Exception {
		ReportSkeleton skeleton = new ReportSkeleton();
		JetRptReportPanel report = skeleton.report;
		JetRptDataSource ds = skeleton.ds;
		JetRptPageHeaderPanel pageHeader = skeleton.pageHeader;
		JetRptDetailPanel detail = skeleton.detail;
		JetRptTextField label = new JetRptTextField();
		label.setEditable();
		label.text.set("Hello");
		pageHeader.add(label);
		String[] columns = {"A", "B"};
		for (int i = 0; i < columns.length; i++) {
			JetRptDBField field = new JetRptDBField();
			field.setEditable();
			field.columnName.set(columns[i]);
			detail.add(field);
			// Fields sit at x = 10 and 110, each 80 wide, so the two never overlap.
			field.reshape(10 + 100 * i, 5, 80, 20);
		}
		// The names are set after createNamingSystem so that these, and not the generated ones,
		// are saved; detail holds only the two fields, the one on A first.
		report.createNamingSystem();
		((JetObject) detail.getChildren().elementAt(0)).setInstName("DBField");
		((JetObject) detail.getChildren().elementAt(1)).setInstName("DBField1");
		JetObject.afterNewTree(report);
		ds.setEditable();
		ds.uQueryName.set("Q1");
		report.setInstName(name);
		report.setEditable();
		report.beforeSave();
		File cls = new File(dir, name + ".cls");
		ReportLoader.save(report, name, cls.getPath());
		return cls;
	}

	/** The report's DB fields, as "name=column" in their order. */
	public static String fields(JetObject report) {
		StringBuffer s = new StringBuffer();
		TreeIterater objects = new TreeIterater(report, false, true);
		// next() gives null once the tree is walked.
		for (Object o; (o = objects.next()) != null;) {
			if (o instanceof JetRptDBField) {
				JetRptDBField field = (JetRptDBField) o;
				// Entries are space separated with no leading space, e.g. "DBField=A DBField1=B".
				s.append(s.length() == 0 ? "" : " ").append(field.getInstName()).append('=').append(field.columnName.get());
			}
		}
		return s.toString();
	}
}
