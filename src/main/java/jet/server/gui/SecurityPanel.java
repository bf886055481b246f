/*
 * Declares a single help callback for security panels.
 */
package jet.server.gui;

public interface SecurityPanel {

	public void showHelp();
}
