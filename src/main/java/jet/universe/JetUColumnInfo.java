package jet.universe;

public class JetUColumnInfo {
}
