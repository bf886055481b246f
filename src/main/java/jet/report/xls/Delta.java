package jet.report.xls;

public class Delta {
}
