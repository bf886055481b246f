package jet.report.xls;

public class ChartPaperInfo {
}
