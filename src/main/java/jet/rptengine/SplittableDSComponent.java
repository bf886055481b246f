package jet.rptengine;

public interface SplittableDSComponent {
}
