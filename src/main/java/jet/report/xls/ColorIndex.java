package jet.report.xls;

public class ColorIndex {
}
