package jet.report.xls;

public class GlobalWorksheet {
}
