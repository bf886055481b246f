package jet.universe;

public interface JetUCloneable {
}
