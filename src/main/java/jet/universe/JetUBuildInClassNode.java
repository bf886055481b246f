package jet.universe;

public class JetUBuildInClassNode extends JetUClassTreeNode {
}
