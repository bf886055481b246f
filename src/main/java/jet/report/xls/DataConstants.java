package jet.report.xls;

/**
 * Constants of the records and streams of an Excel file, shared by the classes that write them.
 */
public interface DataConstants {
}
