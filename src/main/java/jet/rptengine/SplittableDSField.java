package jet.rptengine;

public interface SplittableDSField {
}
