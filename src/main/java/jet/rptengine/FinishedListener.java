package jet.rptengine;

public interface FinishedListener {
}
