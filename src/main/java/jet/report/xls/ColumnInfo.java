package jet.report.xls;

public class ColumnInfo {
}
