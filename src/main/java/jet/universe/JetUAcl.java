package jet.universe;

public class JetUAcl extends JetUResourceEntity {
}
