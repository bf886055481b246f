/*
 * Lays out a single no-margin check box for PostScript output.
 */
package jet.cs.ui.schedule;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

import jet.JCliResource;

public class PostScriptPanel extends JPanel
{
  public JCheckBox chkNoMargin = new JCheckBox(JCliResource.getMessage("CS_MSG_130"), false);

  public PostScriptPanel()
  {
    super();
    init();
  }

  private void init()
  {
    this.setLayout(null);
    chkNoMargin.setBounds(0, 0, 200, 20);
    this.add(chkNoMargin);
  }

  /**
   * Toggles only the check box; the panel's own enabled flag is left unchanged.
   */
  public void setEnabled(boolean enabled)
  {
    chkNoMargin.setEnabled(enabled);
  }
}
