package jet.universe;

public abstract class JetUConnection extends JetUResourceContainer {
}
