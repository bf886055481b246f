package jet.report.xls;

public class CylinderInfo {
}
