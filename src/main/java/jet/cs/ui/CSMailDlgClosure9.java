package jet.cs.ui;

import java.awt.CheckboxGroup;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

class CSMailDlgClosure9
  implements ItemListener
{
  final CSMailDlg this$0;

  CSMailDlgClosure9(CSMailDlg csmaildlg)
  {
    this$0 = csmaildlg;
  }

  public void itemStateChanged(ItemEvent itemevent)
  {
    this$0.onlyDataCheck.setState(false);
    // Clears the data-only choice on every format change so it never carries over from the format
    // where it applied; the data options show only for index 9.
    this$0.setDataOptionsVisible(this$0.formatList.getSelectedIndex() == 9);
    if(this$0.formatList.getSelectedIndex() == 1)
    {
      this$0.charWidthField.setVisible(true);
      this$0.charHeightField.setVisible(true);
      this$0.charWidthLabel.setVisible(true);
      this$0.charHeightLabel.setVisible(true);
      this$0.formatOptionsBox.setVisible(true);
      this$0.txtCompressCheck.setVisible(true);
    } 
    else
    {
      this$0.charWidthField.setVisible(false);
      this$0.charHeightField.setVisible(false);
      this$0.charWidthLabel.setVisible(false);
      this$0.charHeightLabel.setVisible(false);
      this$0.formatOptionsBox.setVisible(false);
      // Index 5 also uses the text compression box, so it is left for the later index 5 branch to
      // decide rather than hidden here.
      if(this$0.formatList.getSelectedIndex() != 5)
        this$0.txtCompressCheck.setVisible(false);
    } 
    if(this$0.formatList.getSelectedIndex() == 3)
    {
      this$0.compressImageCheck.setVisible(true);
      this$0.compressImageCheck.setState(this$0.compressImageEnabled);
      this$0.gifTransparentCheck.setEnabled(this$0.compressImageEnabled);
      this$0.imageQualityEditor.setEnabled(this$0.compressImageEnabled);
      this$0.imageQualityLabel.setEnabled(this$0.compressImageEnabled);
      this$0.gifTransparentCheck.setVisible(true);
      this$0.gifTransparentCheck.setVisible(true);
      this$0.imageQualityEditor.setVisible(true);
      this$0.imageQualityLabel.setVisible(true);
      this$0.printModeCheck.setVisible(true);
      this$0.method2Check.setVisible(true);
      // A fresh group is built on each selection of index 3, so the two method boxes stay mutually
      // exclusive; the listeners added below are added again on every such selection.
      this$0.methodGroup = new CheckboxGroup();
      this$0.printModeCheck.setCheckboxGroup(this$0.methodGroup);
      this$0.method2Check.setCheckboxGroup(this$0.methodGroup);
      // Exactly one of the two method boxes is checked: print mode when printMode is true, the
      // other one otherwise.
      this$0.printModeCheck.setState(this$0.printMode);
      this$0.method2Check.setState(!this$0.printMode);
      this$0.printModeCheck.addItemListener(new CSMailDlgClosure9x1(this));
      this$0.method2Check.addItemListener(new CSMailDlgClosure9x2(this));
    } 
    else
    {
      this$0.compressImageCheck.setVisible(false);
      this$0.printModeCheck.setVisible(false);
      this$0.method2Check.setVisible(false);
      this$0.gifTransparentCheck.setVisible(false);
      this$0.gifTransparentCheck.setVisible(false);
      this$0.imageQualityEditor.setVisible(false);
      this$0.imageQualityLabel.setVisible(false);
    } 
    if(this$0.formatList.getSelectedIndex() == 5)
    {
      this$0.txtCompressCheck.setVisible(true);
      this$0.headFootCheck.setVisible(true);
      this$0.headFootCheck.addItemListener(new CSMailDlgClosure9x3(this));
    } 
    else
    {
      this$0.headFootCheck.setVisible(false);
      // Mirrors the check above: index 1 also shows the text compression box, so it is not hidden
      // here.
      if(this$0.formatList.getSelectedIndex() != 1)
        this$0.txtCompressCheck.setVisible(false);
    } 
  }
}
