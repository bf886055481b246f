package jet.report.xls;

/**
 * Constants of the palette of an Excel workbook, shared by the classes that build it.
 */
public interface ColorConstants {
}
