package jet.report.xls;

public class DefRowHeight {
}
