/*
 * Gives a subreport link used as a return value, differing from JetRptSubLink only in its instance
 * prefix.
 */
package jet.report;

public class JetRptSubReturnValue extends JetRptSubLink {

    public JetRptSubReturnValue() {
        super();
    }

    public String getInstancePrefix() {
        return "SubReturnValue";
    }

}
