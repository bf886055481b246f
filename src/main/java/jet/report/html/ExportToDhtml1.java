package jet.report.html;

public class ExportToDhtml1 {
}
