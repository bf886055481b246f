package jet.report.xls;

public class ColInfo {
}
