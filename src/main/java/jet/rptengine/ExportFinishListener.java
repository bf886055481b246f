package jet.rptengine;

public interface ExportFinishListener {
}
