/*
 * Reconfigures the mail dialog's option controls each time the format selection changes. It first
 * clears onlyDataCheck, then reads formatList's selected index and shows or hides control groups:
 * index 9 turns on the data options, index 1 shows the character size fields, index 3 shows the
 * image and method controls, and index 5 shows the header/footer check. txtCompressCheck is shared
 * by indexes 1 and 5, so each branch that would hide it first checks the other index. For index 3,
 * the control states are set from the dialog's compressImageEnabled and printMode fields.
 */
package jet.cs.ui;

import java.awt.CheckboxGroup;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class CSMailDlgClosure9
  implements ItemListener
{
  final CSMailDlg dialog;

  CSMailDlgClosure9(CSMailDlg dialog)
  {
    this.dialog = dialog;
  }

  public void itemStateChanged(ItemEvent e)
  {
    dialog.onlyDataCheck.setState(false);
    dialog.setDataOptionsVisible(dialog.formatList.getSelectedIndex() == 9);
    if(dialog.formatList.getSelectedIndex() == 1)
    {
      dialog.charWidthField.setVisible(true);
      dialog.charHeightField.setVisible(true);
      dialog.charWidthLabel.setVisible(true);
      dialog.charHeightLabel.setVisible(true);
      dialog.formatOptionsBox.setVisible(true);
      dialog.txtCompressCheck.setVisible(true);
    } 
    else
    {
      dialog.charWidthField.setVisible(false);
      dialog.charHeightField.setVisible(false);
      dialog.charWidthLabel.setVisible(false);
      dialog.charHeightLabel.setVisible(false);
      dialog.formatOptionsBox.setVisible(false);
      // Index 5 needs txtCompressCheck, and the block further down shows it for that index, so it
      // is hidden here only for indexes other than 1 and 5.
      if(dialog.formatList.getSelectedIndex() != 5)
        dialog.txtCompressCheck.setVisible(false);
    } 
    if(dialog.formatList.getSelectedIndex() == 3)
    {
      dialog.compressImageCheck.setVisible(true);
      // compressImageEnabled sets the checkbox and also enables or disables the transparency and
      // quality controls, so with it false those controls are shown but greyed out.
      dialog.compressImageCheck.setState(dialog.compressImageEnabled);
      dialog.gifTransparentCheck.setEnabled(dialog.compressImageEnabled);
      dialog.imageQualityEditor.setEnabled(dialog.compressImageEnabled);
      dialog.imageQualityLabel.setEnabled(dialog.compressImageEnabled);
      dialog.gifTransparentCheck.setVisible(true);
      dialog.gifTransparentCheck.setVisible(true);
      dialog.imageQualityEditor.setVisible(true);
      dialog.imageQualityLabel.setVisible(true);
      dialog.printModeCheck.setVisible(true);
      dialog.method2Check.setVisible(true);
      // A new CheckboxGroup makes the two method checks mutually exclusive, and their states are
      // set opposite each other: printMode true selects printModeCheck, and false selects
      // method2Check.
      dialog.methodGroup = new CheckboxGroup();
      dialog.printModeCheck.setCheckboxGroup(dialog.methodGroup);
      dialog.method2Check.setCheckboxGroup(dialog.methodGroup);
      dialog.printModeCheck.setState(dialog.printMode);
      dialog.method2Check.setState(!dialog.printMode);
      dialog.printModeCheck.addItemListener(new CSMailDlgClosure9x1(this));
      dialog.method2Check.addItemListener(new CSMailDlgClosure9x2(this));
    } 
    else
    {
      dialog.compressImageCheck.setVisible(false);
      dialog.printModeCheck.setVisible(false);
      dialog.method2Check.setVisible(false);
      dialog.gifTransparentCheck.setVisible(false);
      dialog.gifTransparentCheck.setVisible(false);
      dialog.imageQualityEditor.setVisible(false);
      dialog.imageQualityLabel.setVisible(false);
    } 
    if(dialog.formatList.getSelectedIndex() == 5)
    {
      dialog.txtCompressCheck.setVisible(true);
      dialog.headFootCheck.setVisible(true);
      dialog.headFootCheck.addItemListener(new CSMailDlgClosure9x3(this));
    } 
    else
    {
      dialog.headFootCheck.setVisible(false);
      // This mirrors the earlier check: when index 1 is selected, the first block has already
      // shown txtCompressCheck, so it must not be hidden here.
      if(dialog.formatList.getSelectedIndex() != 1)
        dialog.txtCompressCheck.setVisible(false);
    } 
  }
}
