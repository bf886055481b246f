package jet.universe;

public class JetUClassTreeNode extends JetUTree {
}
