/*
 * Holds an admin-port text field and fills it with the server's configured admin port.
 */
package jet.server.gui;

import guitools.toolkit.TextComp;
import guitools.toolkit.TextEditor;

import jet.server.ServerEnv;

class AdminConfigPanel {

  private TextEditor adminPortField = new TextEditor();


  public void initValues() {
    ((TextComp) adminPortField).setText("" + ServerEnv.getAdminPort());
  }

}
