/*
 * Contract for admin panels that can show their own help.
 */
package jet.server.gui;

public interface AdminPanel {

  public void showHelp();

}
