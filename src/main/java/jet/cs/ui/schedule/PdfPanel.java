/*
 * Builds the PDF export options at fixed pixel positions: two mutually exclusive output modes,
 * margin, table-of-contents and drilldown boxes, an image-compression group and an encryption
 * group with two password fields. Each group has a check box that decides whether its dependent
 * controls are usable; actionPerformed applies this when the box is clicked and setEnabled applies
 * it when the whole panel changes state. The compression rate is picked on a scroll bar whose
 * value is copied into a text field.
 */
package jet.cs.ui.schedule;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollBar;

import jet.JCliResource;
import jet.cs.ui.JValidationEditor;

public class PdfPanel extends JPanel implements ActionListener
{
  public ButtonGroup         cbgPdf              = new ButtonGroup();

  public JRadioButton        rbSimPntModPdf      = new JRadioButton(JCliResource.getMessage("CS_MSG_134"), true);
  public JRadioButton        rbStdModPdf         = new JRadioButton(JCliResource.getMessage("CS_MSG_135"), false);
  public JCheckBox           chkNoMargin         = new JCheckBox(JCliResource.getMessage("CS_MSG_130"), false);
  public JCheckBox           chkToc              = new JCheckBox(JCliResource.getMessage("CS_MSG_220"), false);
  public JCheckBox           chkDrilldown        = new JCheckBox(JCliResource.getMessage("CS_MSG_128"), false);
  	
  public JCheckBox           chkCompressImage    = new JCheckBox(JCliResource.getMessage("CS_MSG_136"), false);
  /**
   * Arguments are value 20, extent 1, minimum 0 and maximum 101; a scroll bar's value reaches at
   * most maximum minus extent, so the rate runs from 0 to 100.
   */
  public JScrollBar          barRate             = new JScrollBar(JScrollBar.HORIZONTAL, 20, 1, 0, 101);
  public JValidationEditor   veCompressImage     = new JValidationEditor();
  public JLabel              labPercent          = new JLabel("%");
  public JCheckBox           chkPassword         = new JCheckBox("Encrypt", false);
  public JLabel              labPassword         = new JLabel("Enter Password ");
  public JLabel              labConPassword      = new JLabel("Confirm Password ");
  public JPasswordField      vePassword          = new JPasswordField();
  public JPasswordField      veConPassword       = new JPasswordField();
  
  public PdfPanel()
  {
    super();
    init();
  }

  public void actionPerformed(ActionEvent e)
  {
    Object source = e.getSource();
    // Each group is checked separately against its own check box, so a click changes only that
    // box's dependent controls.
    if(source == chkCompressImage)
    {
      barRate.setEnabled(chkCompressImage.isSelected());
      veCompressImage.setEnabled(chkCompressImage.isSelected());
      labPercent.setEnabled(chkCompressImage.isSelected());
    }
    if(source == chkPassword)
    {
      vePassword.setEnabled(chkPassword.isSelected());
      veConPassword.setEnabled(chkPassword.isSelected());
      labPassword.setEnabled(chkPassword.isSelected());
      labConPassword.setEnabled(chkPassword.isSelected());
    }    
  }
  
  private void init()
  {
    // Absolute positions: each row sits 30 pixels below the last, and the confirm-password row at
    // 150 pairs with the password row at 120.
    this.setLayout(null);
    rbSimPntModPdf.setBounds(0, 0, 200, 20);
    rbStdModPdf.setBounds(0, 30, 200, 20);
    // Grouping makes the two modes exclusive; the simple mode starts selected.
    cbgPdf.add(rbSimPntModPdf);
    cbgPdf.add(rbStdModPdf);

    chkNoMargin.setBounds(0, 60, 100, 20);
    chkToc.setBounds(110, 60, 100, 20);
    chkDrilldown.setBounds(220, 60, 150, 20);
    
    chkCompressImage.setBounds(0, 90, 130, 20);
    barRate.setBounds(130, 90, 100, 20);
    veCompressImage.setBounds(240, 90, 30, 20);
    labPercent.setBounds(275, 90, 50, 20);
    
    chkPassword.setBounds(0, 120, 130, 20);
    labPassword.setBounds(130, 120, 100, 20);
    labConPassword.setBounds(130, 150, 100, 20);
    vePassword.setBounds(240, 120, 150, 20);
    veConPassword.setBounds(240, 150, 150, 20);
    
    this.add(rbSimPntModPdf);
    this.add(rbStdModPdf);
    this.add(chkNoMargin);
    this.add(chkToc);
    this.add(chkDrilldown);
    this.add(chkCompressImage);
    this.add(barRate);
    this.add(veCompressImage);
    this.add(labPercent);
    this.add(chkPassword);
    this.add(vePassword);
    this.add(labPassword);
    this.add(labConPassword);
    this.add(veConPassword);
    // Matches the scroll bar's starting value of 20 so field and bar agree before any adjustment.
    veCompressImage.setText("20");
    this.chkCompressImage.addActionListener(this);
    this.chkPassword.addActionListener(this);
    
    // Each bar movement, including a drag, overwrites the field with the new integer; e.g. moving
    // to 35 shows "35".
    barRate.addAdjustmentListener(new AdjustmentListener()
    {
      public void adjustmentValueChanged(AdjustmentEvent event)
      {
        int value = event.getValue();
        veCompressImage.setText(String.valueOf(value));
      }
    });
  }

  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);

    rbSimPntModPdf.setEnabled(enabled);
    rbStdModPdf.setEnabled(enabled);
    chkNoMargin.setEnabled(enabled);
    chkToc.setEnabled(enabled);
    chkDrilldown.setEnabled(enabled);
    chkCompressImage.setEnabled(enabled);
    // A dependent control is enabled only when the panel is enabled and its group's box is
    // checked; e.g. enabling the panel with compression unchecked leaves the bar, field and
    // percent label disabled.
    barRate.setEnabled(enabled && chkCompressImage.isSelected());
    veCompressImage.setEnabled(enabled && chkCompressImage.isSelected());
    labPercent.setEnabled(enabled && chkCompressImage.isSelected());
    chkPassword.setEnabled(enabled);
    labPassword.setEnabled(enabled && chkPassword.isSelected());
    labConPassword.setEnabled(enabled && chkPassword.isSelected());
    vePassword.setEnabled(enabled && chkPassword.isSelected());
    veConPassword.setEnabled(enabled && chkPassword.isSelected());
  }
}
