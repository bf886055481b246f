package jet.report.xls;

public class Script {
}
