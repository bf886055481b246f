package jet.report.xls;

public interface DataConstants {
}
