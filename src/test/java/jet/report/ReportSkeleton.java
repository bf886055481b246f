package jet.report;

/**
 * A new report as the designer makes it, for the tests to fill: its data source, a report header
 * and footer, and a page with its header, detail and footer.
 */
public final class ReportSkeleton {
	public final JetRptReportPanel report = new JetRptReportPanel();
	public final JetRptDataSource ds = new JetRptDataSource();
	public final JetRptPageHeaderPanel pageHeader = new JetRptPageHeaderPanel();
	public final JetRptDetailPanel detail = new JetRptDetailPanel();

	/**
	 * The data source goes into the report first, then the sections in print order: report header,
	 * page, report footer. Inside the page the order is header, detail, footer. Every panel is set
	 * editable, like a newly designed report.
	 */
	public ReportSkeleton() {
		report.add(ds);
		JetRptPagePanel page = new JetRptPagePanel();
		page.setEditable();
		pageHeader.setEditable();
		detail.setEditable();
		JetRptPageFooterPanel pageFooter = new JetRptPageFooterPanel();
		pageFooter.setEditable();
		JetRptReportHeaderPanel reportHeader = new JetRptReportHeaderPanel();
		reportHeader.setEditable();
		JetRptReportFooterPanel reportFooter = new JetRptReportFooterPanel();
		reportFooter.setEditable();
		page.add(pageHeader);
		page.add(detail);
		page.add(pageFooter);
		report.add(reportHeader);
		report.add(page);
		report.add(reportFooter);
	}
}
