/*
 * Supplies a QbeTextField whenever a row field editor is requested.
 */
package guitools.psql;

import guitools.GuiInput;
import guitools.GuiInputCreator;

public class RowFieldEditorCreator extends GuiInputCreator {
  public GuiInput createGuiInput() {
    return new QbeTextField();
  }
}
