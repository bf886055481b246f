/*
 * A field that can name itself and its queriable source.
 */
package jet.universe;

public interface JetUQueriableField {
	public JetUQueriable getQueriable();
	public String getResourceName();
	public String getQueriableName();
}
