package jet.report.xls;

public class ChartPaper3DInfo {
}
