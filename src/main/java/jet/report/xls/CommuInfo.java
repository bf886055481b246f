package jet.report.xls;

public class CommuInfo {
}
