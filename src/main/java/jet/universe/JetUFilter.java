package jet.universe;

public class JetUFilter {
}
