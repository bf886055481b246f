package jet.report.xls;

public class ConeInfo {
}
