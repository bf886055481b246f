package jet.report.xls;

public class DefColWidth {
}
