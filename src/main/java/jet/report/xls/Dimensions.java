package jet.report.xls;

public class Dimensions {
}
