/*
 * Checked exception with no message that keeps the name of the result whose run timed out;
 * getResultName returns whatever the constructor received, null included.
 */
package jet.server.api;

public class RunReportTimeoutException extends Exception {

    private String resultName = null;

    public RunReportTimeoutException(String resultName) {
        this.resultName = resultName;
    }

    public String getResultName() {
        return resultName;
    }
}
