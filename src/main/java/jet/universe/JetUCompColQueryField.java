package jet.universe;

public class JetUCompColQueryField extends JetUQueryField {
}
