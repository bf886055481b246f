package jet.universe;

public class JetUDBFakeNode extends JetUTreeNode implements JetUDocNode {
}
