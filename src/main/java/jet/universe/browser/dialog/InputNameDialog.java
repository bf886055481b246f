package jet.universe.browser.dialog;

public class InputNameDialog extends javax.swing.JDialog {
}
