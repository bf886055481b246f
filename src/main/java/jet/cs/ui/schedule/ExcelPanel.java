/*
 * Lays out the Excel export options at fixed pixel positions: a word-wrap label with a combo box
 * listing APIConst.WordWrapID in array order, and two check boxes that start unchecked.
 */
package jet.cs.ui.schedule;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import jet.JCliResource;
import jet.cs.util.APIConst;

public class ExcelPanel extends JPanel 
{
  public JLabel      labWordWrap     = new JLabel(JCliResource.getMessage("CS_MSG_198"));
  public JComboBox   cbbWordWrap     = new JComboBox();
  public JCheckBox   chkExcel2000    = new JCheckBox(JCliResource.getMessage("CS_MSG_217"),false);
  public JCheckBox   chkHasShapes    = new JCheckBox(JCliResource.getMessage("CS_MSG_239"),false);

  public ExcelPanel()
  {
    super();
    init();
  }

  private void init()
  {
    // With no layout manager each setBounds call fixes a control's exact place; the two rows sit
    // 30 pixels apart.
    this.setLayout(null);
    labWordWrap.setBounds(0, 0, 60, 20);
    cbbWordWrap.setBounds(60, 0, 150, 20);    
    chkExcel2000.setBounds(0, 30, 100, 20);    
    chkHasShapes.setBounds(110, 30, 150, 20);        

    for (int i = 0; i < APIConst.WordWrapID.length; i++)
    {
      cbbWordWrap.addItem(APIConst.WordWrapID[i]);
    }
    
    this.add(labWordWrap);
    this.add(cbbWordWrap);
    this.add(chkExcel2000);
    this.add(chkHasShapes);
  }

  /**
   * Only the four child controls are toggled; super.setEnabled is not called, so the panel's own
   * enabled flag keeps its value.
   */
  public void setEnabled(boolean enabled)
  {
    labWordWrap.setEnabled(enabled);
    cbbWordWrap.setEnabled(enabled);
    chkExcel2000.setEnabled(enabled);
    chkHasShapes.setEnabled(enabled);
  }
}
