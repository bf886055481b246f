/*
 * Holds the HTML export options at fixed pixel positions: a single-file versus multi-file choice,
 * several check boxes, a resolution field and two combo boxes filled from CSUtil lists. The panel
 * listens to its own radio buttons so that the no-hyperlink and no-page-number boxes are usable
 * only when single-file output is chosen. setEnabled keeps that rule while enabling or disabling
 * everything else.
 */
package jet.cs.ui.schedule;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import jet.JCliResource;
import jet.cs.CSUtil;

public class HtmlPanel extends JPanel implements ActionListener
{
  public ButtonGroup   cbgHtm              = new ButtonGroup();
  /**
   * Both radio buttons are built selected; when they join the ButtonGroup the group keeps the
   * first and clears the second, and init then selects multi-file output.
   */
  public JRadioButton  rbSingleFiles       = new JRadioButton(JCliResource.getMessage("CS_MSG_83"),true);
  public JRadioButton  rbMultiFiles        = new JRadioButton(JCliResource.getMessage("CS_MSG_32"),true);
  public JCheckBox     chkAppletChart      = new JCheckBox(JCliResource.getMessage("CS_MSG_84"),false);
  public JCheckBox     chkNoHyperlink      = new JCheckBox(JCliResource.getMessage("CS_MSG_85"),false);
  public JCheckBox     chkNoPageNumber     = new JCheckBox(JCliResource.getMessage("CS_MSG_86"),false);
  public JCheckBox     chkDrilldown        = new JCheckBox(JCliResource.getMessage("CS_MSG_128"),false);
  public JCheckBox     chkUseTable         = new JCheckBox(JCliResource.getMessage("CS_MSG_87"),false);
  public JCheckBox     chkRelativeFontSize = new JCheckBox(JCliResource.getMessage("CS_MSG_88"),false);
  public JCheckBox     chkNoMarginHtml     = new JCheckBox(JCliResource.getMessage("CS_MSG_130"),false);
  
  public JLabel        labResolution       = new JLabel(JCliResource.getMessage("CS_MSG_221"));
  /**
   * Starts empty; no default resolution text is set here.
   */
  public JTextField    tfResolution        = new JTextField();
  
  public JLabel        labBrowser          = new JLabel(JCliResource.getMessage("CS_MSG_89"));
  public JComboBox     cbbBrowser          = new JComboBox();
  public JLabel        labTextOverflow     = new JLabel(JCliResource.getMessage("CS_MSG_232"));
  public JComboBox     cbbTextOverflow     = new JComboBox();
  
  public HtmlPanel()
  {
    super();
    init();
  }

  public void actionPerformed(ActionEvent e)
  {
    Object source = e.getSource();
    // Either radio button fires here, and both dependent boxes follow whichever is now selected:
    // single files enables them, multiple files disables them.
    if(source == rbSingleFiles || source == rbMultiFiles)
    {
      chkNoHyperlink.setEnabled(rbSingleFiles.isSelected());
      chkNoPageNumber.setEnabled(rbSingleFiles.isSelected());
    }
  }
  
  private void init()
  {
    // With no layout manager the setBounds calls fix every position; rows are 30 pixels apart.
    this.setLayout(null);
    rbSingleFiles.setBounds(0, 0, 100, 20);
    rbMultiFiles.setBounds(110, 0, 150, 20);

    cbgHtm.add(rbSingleFiles);
    cbgHtm.add(rbMultiFiles);

    chkNoHyperlink.setBounds(0, 30, 100, 20);
    chkNoPageNumber.setBounds(110, 30, 150, 20);
    chkAppletChart.setBounds(0, 60, 100, 20);
    chkDrilldown.setBounds(110, 60, 100, 20);
    chkUseTable.setBounds(220, 60, 100, 20);
    chkRelativeFontSize.setBounds(0, 90, 150, 20);
    chkNoMarginHtml.setBounds(220, 90, 100, 20);
    
    labBrowser.setBounds(0, 120, 80, 20);
    cbbBrowser.setBounds(80, 120, 70, 20);
    
    labResolution.setBounds(160, 120, 80, 20);
    tfResolution.setBounds(240, 120, 70, 20);
        
    labTextOverflow.setBounds(0, 150, 80, 20);
    cbbTextOverflow.setBounds(80, 150, 70, 20);

    // Selecting in code fires no action event, so the two single-file-only boxes are disabled
    // explicitly to match the multi-file default.
    rbMultiFiles.setSelected(true);
    chkNoHyperlink.setEnabled(false);
    chkNoPageNumber.setEnabled(false);

    // Entries appear in the same order as CSUtil.WEB_BROWSERS and CSUtil.OVERFLOWS, and the first
    // entry added becomes each combo's initial selection.
    for (int i = 0; i < CSUtil.WEB_BROWSERS.length; i++)
    {
      cbbBrowser.addItem(CSUtil.WEB_BROWSERS[i]);
    }
    for (int i = 0; i < CSUtil.OVERFLOWS.length; i++)
    {
      cbbTextOverflow.addItem(CSUtil.OVERFLOWS[i]);
    }
    
    this.add(rbSingleFiles);
    this.add(rbMultiFiles);
    this.add(chkNoHyperlink);
    this.add(chkNoPageNumber);
    this.add(chkAppletChart);
    this.add(chkDrilldown);
    this.add(chkUseTable);
    this.add(chkRelativeFontSize);
    this.add(chkNoMarginHtml);    
    this.add(labResolution);
    this.add(tfResolution);
    this.add(labBrowser);
    this.add(cbbBrowser);
    this.add(labTextOverflow);
    this.add(cbbTextOverflow);
    rbSingleFiles.addActionListener(this);
    rbMultiFiles.addActionListener(this);
  }

  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);

    rbSingleFiles.setEnabled(enabled);
    rbMultiFiles.setEnabled(enabled);
    // Enabling the panel still leaves these two disabled unless single files is selected; e.g.
    // enabled true with multi-file chosen gives false.
    chkNoHyperlink.setEnabled(enabled && rbSingleFiles.isSelected());
    chkNoPageNumber.setEnabled(enabled && rbSingleFiles.isSelected());
    chkAppletChart.setEnabled(enabled);
    chkDrilldown.setEnabled(enabled);
    chkUseTable.setEnabled(enabled);
    chkRelativeFontSize.setEnabled(enabled);
    chkNoMarginHtml.setEnabled(enabled);
    
    labResolution.setEnabled(enabled);
    tfResolution.setEnabled(enabled);
    
    labBrowser.setEnabled(enabled);
    cbbBrowser.setEnabled(enabled);
    labTextOverflow.setEnabled(enabled);
    cbbTextOverflow.setEnabled(enabled);
  }
}
