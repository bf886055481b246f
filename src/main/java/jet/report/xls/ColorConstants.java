package jet.report.xls;

public interface ColorConstants {
}
