package jet.report.xls;

public class ChartTypeInfo {
}
