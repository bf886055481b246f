/*
 * Builds a modal, fixed-size dialog with a grid of labels. Each row is an output kind, with a
 * caption on the left, a version-status label in the middle column and a file-status label on the
 * right. Mail and printer lines and an OK button are added below. The constructor lays everything
 * out but does not show the dialog, and any exception during layout is logged through JDebug and
 * shown in an error box. setVersionState and setFileState write one status text into a whole
 * column, while initListener and initValue are empty and can be overridden by subclasses.
 */
package jet.cs.ui;

import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class TaskSuccDlg extends JDialog {
  protected JPanel panel = new JPanel();
  protected JPanel panel1 = new JPanel();
  /**
   * Row captions; rows are spaced 35 pixels apart starting at y=40, with captions at x=15 and the
   * two column headers at y=10.
   */
  protected JLabel labDhtmlResult = new JLabel();
  protected JLabel labVesion = new JLabel();
  protected JLabel labFile = new JLabel();
  protected JLabel labRF = new JLabel();
  protected JLabel labHTML = new JLabel();
  protected JLabel labPDF = new JLabel();
  protected JLabel labText = new JLabel();
  protected JLabel labExcel = new JLabel();
  protected JLabel labPS = new JLabel();
  protected JLabel labRTF = new JLabel();
  protected JLabel labXML = new JLabel();
  protected JRButton btnClose = new JRButton();

  /**
   * Status labels: version labels sit at x=100 and file labels at x=220, each aligned with its
   * caption row.
   */
  protected JLabel lbDhtmlResultVersion = new JLabel();
  protected JLabel lbRstVersion = new JLabel();
  protected JLabel lbHtmlVersion = new JLabel();
  protected JLabel lbPdfVersion = new JLabel();
  protected JLabel lbTxtVersion = new JLabel();
  protected JLabel lbXlsVersion = new JLabel();
  protected JLabel lbPsVersion = new JLabel();
  protected JLabel lbRtfVersion = new JLabel();
  protected JLabel lbXmlVersion = new JLabel();
  protected JLabel lbRstFile = new JLabel();
  protected JLabel lbHtmlFile = new JLabel();
  protected JLabel lbPdfFile = new JLabel();
  protected JLabel lbTxtFile = new JLabel();
  protected JLabel lbXlsFile = new JLabel();
  protected JLabel lbPsFile = new JLabel();
  protected JLabel lbRtfFile = new JLabel();
  protected JLabel lbXmlFile = new JLabel();
  protected JLabel lbMail = new JLabel();
  protected JLabel lbPrinter = new JLabel();

  /**
   * Writes the same text to the eight version labels from Result File down to XML; the DHTML
   * version label is left as it is.
   */
  protected void setVersionState(String s)
  {
    lbRstVersion.setText(s);
    lbHtmlVersion.setText(s);
    lbPdfVersion.setText(s);
    lbTxtVersion.setText(s);
    lbXlsVersion.setText(s);
    lbPsVersion.setText(s);
    lbRtfVersion.setText(s);
    lbXmlVersion.setText(s);
  }

  /**
   * Disposes the dialog; the event argument is not read.
   */
  void closeDialog(ActionEvent e)
  {
      dispose();
  }

  /**
   * A failure inside init is caught here, so the dialog is still constructed, possibly only partly
   * laid out, after the error box is dismissed.
   */
  public TaskSuccDlg(Frame owner, String title) {
    try {
      init(owner, title);
    }
    catch (Exception exception) {
      JDebug.WARNING(exception);
      JOptionPane.showMessageDialog(this, exception, "Error", JOptionPane.ERROR_MESSAGE);
    }
  }

  /**
   * Same as setVersionState but for the eight file labels; the DHTML row has no file label.
   */
  protected void setFileState(String s)
  {
    lbRstFile.setText(s);
    lbHtmlFile.setText(s);
    lbPdfFile.setText(s);
    lbTxtFile.setText(s);
    lbXlsFile.setText(s);
    lbPsFile.setText(s);
    lbRtfFile.setText(s);
    lbXmlFile.setText(s);
  }

  protected void initListener()
  {
  }

  private void init(Frame owner,String title) throws Exception {
    setBounds(100, 0, 330, 430);
    // A null title falls back to a fixed default.
    if (title == null)
      this.setTitle("Task Success Info");
    else
      this.setTitle(title);
    this.setModal(true);
    this.setResizable(false);
    // Null layout: every component below gets explicit bounds inside the 330x430 dialog placed at
    // (100,0).
    panel.setLayout(null);
    labVesion.setText("Version System");
    labVesion.setBounds(new Rectangle(90, 10, 80, 25));
    labFile.setText("File System");
    labFile.setBounds(new Rectangle(220, 10, 80, 25));
    labDhtmlResult.setText("DHTML Result:");
    labDhtmlResult.setBounds(15, 40, 100, 22);
    labRF.setText("Result File :");
    labRF.setBounds(new Rectangle(15, 75, 57, 22));
    labHTML.setText("HTML :");
    labHTML.setBounds(new Rectangle(15, 110, 56, 22));
    labPDF.setText("PDF :");
    labPDF.setBounds(new Rectangle(15, 145, 49, 22));
    labText.setText("Text :");
    labText.setBounds(new Rectangle(15, 180, 46, 22));
    labExcel.setText("Excel :");
    labExcel.setBounds(new Rectangle(15, 215, 64, 22));
    labPS.setText("Post Script :");
    labPS.setBounds(new Rectangle(15, 250, 63, 22));
    labRTF.setText("RTF :");
    labRTF.setBounds(new Rectangle(15, 285, 58, 22));
    labXML.setText("XML :");
    labXML.setBounds(new Rectangle(15, 320, 60, 22));
    // The mail and printer labels are 230 pixels wide, spanning the caption and version columns.
    lbMail.setBounds(15, 320, 230, 22);
    lbPrinter.setBounds(15, 355, 230, 22);
    btnClose.setBounds(new Rectangle(250, 370, 60, 25));
    btnClose.setText("OK");
    // The OK button's handler is an adapter built around this dialog instance.
    btnClose.addActionListener(new Details_btnClose_actionAdapter(this));

    lbDhtmlResultVersion.setBounds(100, 40, 70, 22) ;
    lbRstVersion.setBounds(new Rectangle(100, 75, 70, 22));
    lbHtmlVersion.setBounds(new Rectangle(100, 110, 70, 22));
    lbPdfVersion.setBounds(new Rectangle(100, 145, 70, 22));
    lbTxtVersion.setBounds(new Rectangle(100, 180, 70, 22));
    lbXlsVersion.setBounds(new Rectangle(100, 215, 70, 22));
    lbPsVersion.setBounds(new Rectangle(100, 250, 70, 22));
    lbRtfVersion.setBounds(new Rectangle(100, 285, 70, 22));
    lbXmlVersion.setBounds(new Rectangle(100, 320, 70, 22));
    lbRstFile.setBounds(new Rectangle(220, 75, 70, 22));
    lbHtmlFile.setBounds(new Rectangle(220, 110, 70, 22));
    lbPdfFile.setBounds(new Rectangle(220, 145, 70, 22));
    lbTxtFile.setBounds(new Rectangle(220, 180, 70, 22));
    lbXlsFile.setBounds(new Rectangle(220, 215, 70, 22));
    lbPsFile.setBounds(new Rectangle(220, 250, 70, 22));
    lbRtfFile.setBounds(new Rectangle(220, 285, 70, 22));
    lbXmlFile.setBounds(new Rectangle(220, 320, 70, 22));

    // With a null layout, the order of the add calls below has no effect on positions.
    this.getContentPane().add(panel);
    panel.add(labDhtmlResult, null);
    panel.add(labVesion, null);
    panel.add(labFile, null);
    panel.add(labRF, null);
    panel.add(labHTML, null);
    panel.add(labPDF, null);
    panel.add(labText, null);
    panel.add(labExcel, null);
    panel.add(labPS, null);
    panel.add(labRTF, null);
    panel.add(labXML, null);
    panel.add(lbDhtmlResultVersion, null);
    panel.add(lbRstVersion, null);
    panel.add(lbHtmlVersion, null);
    panel.add(lbPdfVersion, null);
    panel.add(lbTxtVersion, null);
    panel.add(lbXlsVersion, null);
    panel.add(lbPsVersion, null);
    panel.add(lbRtfVersion, null);
    panel.add(lbXmlVersion, null);
    panel.add(lbRstFile, null);
    panel.add(lbHtmlFile, null);
    panel.add(lbPdfFile, null);
    panel.add(lbTxtFile, null);
    panel.add(lbXlsFile, null);
    panel.add(lbPsFile, null);
    panel.add(lbRtfFile, null);
    panel.add(lbXmlFile, null);
    panel.add(lbMail);
    panel.add(lbPrinter);
    panel.add(btnClose, null);
  }

  /**
   * Empty; a subclass can override it to fill the status labels.
   */
  public void initValue()
  {
  }
}
