package jet.report.xls;

public class DateUtil {
}
