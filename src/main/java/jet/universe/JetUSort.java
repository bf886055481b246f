package jet.universe;

public class JetUSort {
}
