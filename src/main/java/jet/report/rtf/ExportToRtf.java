package jet.report.rtf;

public class ExportToRtf {
}
