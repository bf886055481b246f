package jet.rptengine;

public class UDOChartTransfer {
}
