package jet.universe;

public interface JetUDBField {
}
