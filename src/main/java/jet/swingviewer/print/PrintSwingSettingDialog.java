/*
 * Modal dialog that asks for a page range and a printer resolution, and can print a test page of
 * lines whose lengths depend on each candidate resolution. The constructor builds the controls,
 * fills them and then shows the dialog. Because the dialog is modal, setVisible blocks, so by the
 * time the constructor returns the user has pressed OK or Cancel or has closed the window. OK
 * validates the range and stores printAll, fromPage, toPage and dpi before disposing the dialog.
 * The getters report those values only when bIsOk is set, and return -1 or false otherwise. The
 * dpiValues and dpiLabels arrays are parallel and tie combo entries, calibration rows and
 * resolutions together by index.
 */
package jet.swingviewer.print;

import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.PrintJob;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Properties;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import jet.JViewResource;

public class PrintSwingSettingDialog extends JDialog implements ActionListener, FocusListener {
  private JFrame parentFrame;
  private JRadioButton printAllButton;
  private JRadioButton printSomeButton;
  private JTextField fromPageField;
  private JTextField toPageField;
  private JButton testButton;
  private JComboBox lineNumberCombo;
  private JButton okButton;
  private JButton cancelButton;
  /**
   * Parallel to dpiLabels: entry i of each belongs together, so both arrays must keep the same
   * length and order.
   */
  static int[] dpiValues = {72, 75, 150, 300, 600, 1200, 1440};
  static String[] dpiLabels = {JViewResource.getMessage("TV_6"), JViewResource.getMessage("TV_7"), JViewResource.getMessage("TV_8"), JViewResource.getMessage("TV_9"), JViewResource.getMessage("TV_10"), JViewResource.getMessage("TV_11"), JViewResource.getMessage("TV_12")};
  public static String strTestString = JViewResource.getMessage("TV_13");
  /**
   * Multiplier for the calibration line length: each row's line is fWidth times its dpi value in
   * units of the print graphics, e.g. 3.5 * 150 = 525.
   */
  public static float fWidth = 3.5F;
  /**
   * Set only by a successful OK; every getter checks it, so a cancel or a window close yields -1
   * or false.
   */
  protected boolean bIsOk = false;
  private boolean printAll;
  private int fromPage;
  private int toPage;
  private int dpi;
  /**
   * Upper bound for the page fields; -1 from the caller is turned into 9999.
   */
  private int maxPage;

  protected void printDPICalibrationPaper() {
    // getPrintJob shows the platform print dialog and returns null when the user cancels it, in
    // which case nothing is printed.
    PrintJob printJob = Toolkit.getDefaultToolkit().getPrintJob(this.parentFrame, JViewResource.getMessage("TV_4"), new Properties());
    if (printJob != null) {
      Graphics graphics = printJob.getGraphics();
      this.paintDPICalibrationPaper(graphics);
      // The page graphics is disposed before end(), so the single page is finished before the job
      // is closed.
      graphics.dispose();
      printJob.end();
      Object graphics1 = null;
    }
  }

  protected void addExitListener() {
    this.addWindowListener(new WindowAdapter() {
      // Closing the window disposes the dialog without setting bIsOk, so it counts as a cancel.
      public void windowClosing(WindowEvent we) {
        PrintSwingSettingDialog.this.dispose();
      }
    });
  }

  /**
   * Validates in this order: both pages positive, both within maxPage, and from not after to. Any
   * failure, or text that is not a number, shows a warning and returns, leaving the dialog open.
   * For example, with maxPage 10, a range of 3 to 12 fails the second check and 5 to 2 fails the
   * third.
   */
  public void clickOK() {
    this.printAll = this.printAllButton.isSelected();
    // When all pages are chosen, the page fields are not read and fromPage and toPage keep their
    // earlier values.
    if (!this.printAll) {
      try {
        this.fromPage = Integer.parseInt(this.fromPageField.getText());
        this.toPage = Integer.parseInt(this.toPageField.getText());
        if (this.fromPage <= 0 || this.toPage <= 0) {
          JOptionPane.showMessageDialog(this.parentFrame, JViewResource.getMessage("TV_1", String.valueOf(this.maxPage)), JViewResource.getMessage("TV_WARNING"), JOptionPane.ERROR_MESSAGE);
          return;
        }

        if (this.fromPage > this.maxPage || this.toPage > this.maxPage) {
          JOptionPane.showMessageDialog(this.parentFrame, JViewResource.getMessage("TV_1", String.valueOf(this.maxPage)), JViewResource.getMessage("TV_WARNING"), JOptionPane.ERROR_MESSAGE);
          return;
        }

        if (this.fromPage > this.toPage) {
          JOptionPane.showMessageDialog(this.parentFrame, JViewResource.getMessage("TV_2"), JViewResource.getMessage("TV_WARNING"), JOptionPane.ERROR_MESSAGE);
          return;
        }
      } catch (NumberFormatException e) {
        JOptionPane.showMessageDialog(this.parentFrame, JViewResource.getMessage("TV_3"), JViewResource.getMessage("TV_WARNING"), JOptionPane.ERROR_MESSAGE);
        return;
      }
    }

    // The combo always holds one of the dpiLabels, so the lookup finds a resolution here.
    this.dpi = this.getDPIByItem((String)this.lineNumberCombo.getSelectedItem());
    this.bIsOk = true;
    // Disposing ends the modal wait inside the constructor.
    this.dispose();
  }

  public PrintSwingSettingDialog(JFrame win, int dpi, int maxPage) {
    super(win, "Print");
    this.parentFrame = win;
    this.dpi = dpi;
    this.maxPage = maxPage == -1 ? 9999 : maxPage;
    this.InitControls();
    this.InitData();
    this.setVisible(true);
  }

  /**
   * Defaults to all pages, pre-fills the range as 1 to maxPage and preselects the combo entry for
   * the dpi passed in.
   */
  protected void InitData() {
    this.printAllButton.setSelected(true);
    this.fromPageField.setText("1");
    this.toPageField.setText(String.valueOf(this.maxPage));

    for(int i = 0; i < dpiLabels.length; ++i) {
      this.lineNumberCombo.addItem(dpiLabels[i]);
    }

    // An unlisted dpi such as 96 gives null and leaves no selection, so the check below falls back
    // to the first entry, the label for 72.
    this.lineNumberCombo.setSelectedItem(this.getItemByDPI(this.dpi));
    if (this.lineNumberCombo.getSelectedIndex() < 0) {
      this.lineNumberCombo.setSelectedIndex(0);
    }

  }

  public int getFromPage() {
    return this.bIsOk ? this.fromPage : -1;
  }

  public void focusLost(FocusEvent fe) {
  }

  public int getToPage() {
    return this.bIsOk ? this.toPage : -1;
  }

  /**
   * The two radio buttons are not in a ButtonGroup, so their mutual exclusion is kept by hand here
   * and in focusGained.
   */
  public void actionPerformed(ActionEvent ae) {
    Object obj = ae.getSource();
    if (obj == this.okButton) {
      this.clickOK();
    } else if (obj == this.cancelButton) {
      this.clickCancel();
    } else if (obj == this.testButton) {
      this.clickTest();
    } else if (obj == this.printAllButton) {
      this.printAllButton.setSelected(true);
      this.printSomeButton.setSelected(false);
    } else if (obj == this.printSomeButton) {
      this.printSomeButton.setSelected(true);
      this.printAllButton.setSelected(false);
    }

  }

  public void clickCancel() {
    this.bIsOk = false;
    this.dispose();
  }

  /**
   * Reverse of getDPIByItem: returns the label at the index of the matching dpi, or null when the
   * dpi is not in dpiValues.
   */
  protected String getItemByDPI(int dpi) {
    for(int index = 0; index < dpiValues.length; ++index) {
      if (dpi == dpiValues[index]) {
        return dpiLabels[index];
      }
    }

    return null;
  }

  /**
   * Prints a heading and then one numbered row per dpiValues entry, 50 units apart starting at y =
   * 150. Each row shows strTestString and a line starting at the text that is fWidth * dpi long,
   * e.g. 3.5 * 72 = 252 units for row 1. Row n matches combo entry n.
   */
  protected void paintDPICalibrationPaper(Graphics graphics) {
    graphics.setFont(new Font("Courier", Font.PLAIN, 14));
    graphics.setColor(Color.black);
    int x = 50;
    int y = 80;
    graphics.drawString(JViewResource.getMessage("TV_5"), x, y);
    int lineX = x + 30;
    y += 70;

    for(int index = 0; index < dpiValues.length; ++index) {
      int dpiValue = dpiValues[index];
      graphics.drawString(index + 1 + ": ", x, y);
      graphics.drawString(strTestString, lineX, y);
      graphics.drawLine(lineX, y, lineX + (int)(fWidth * (float)dpiValue), y);
      y += 50;
    }

  }

  public boolean isPrintAll() {
    return this.bIsOk ? this.printAll : false;
  }

  public boolean isOKClick() {
    return this.bIsOk;
  }

  public void clickTest() {
    this.printDPICalibrationPaper();
  }

  /**
   * Clicking into either page field switches the choice to a page range.
   */
  public void focusGained(FocusEvent fe) {
    Object source = fe.getSource();
    if (source == this.fromPageField || source == this.toPageField) {
      this.printSomeButton.setSelected(true);
      this.printAllButton.setSelected(false);
    }

  }

  /**
   * Returns -1 for null or for a label that is not in dpiLabels.
   */
  protected int getDPIByItem(String item) {
    if (item != null) {
      for(int index = 0; index < dpiLabels.length; ++index) {
        if (item.equals(dpiLabels[index])) {
          return dpiValues[index];
        }
      }
    }

    return -1;
  }

  /**
   * The content pane and panels use a null layout, so every control needs explicit bounds, and the
   * dialog is non-resizable to keep that fixed layout. The return value is always true.
   */
  protected boolean InitControls() {
    this.setBounds(200, 200, 418, 355);
    this.getContentPane().setLayout(null);
    this.setResizable(false);
    this.setModal(true);
    JPanel rangePanel = new JPanel(null);
    rangePanel.setBounds(10, 5, 390, 90);
    rangePanel.setLayout(null);
    rangePanel.setBorder(new TitledBorder(" Print Range "));
    this.printAllButton = new JRadioButton("Print all page(s)");
    this.printAllButton.setBounds(20, 20, 135, 23);
    this.printAllButton.addActionListener(this);
    this.printSomeButton = new JRadioButton("Print some page(s)");
    this.printSomeButton.setBounds(20, 50, 145, 23);
    this.printSomeButton.addActionListener(this);
    this.printSomeButton.setSelected(false);
    JLabel fromLabel = new JLabel("From : ");
    fromLabel.setBounds(165, 50, 50, 23);
    this.fromPageField = new JTextField("");
    this.fromPageField.setBounds(220, 50, 40, 23);
    JLabel toLabel = new JLabel(" To : ");
    toLabel.setBounds(260, 50, 40, 23);
    this.toPageField = new JTextField("");
    this.toPageField.setBounds(300, 50, 40, 23);
    rangePanel.add(fromLabel);
    rangePanel.add(this.fromPageField);
    rangePanel.add(toLabel);
    rangePanel.add(this.toPageField);
    rangePanel.add(this.printSomeButton);
    rangePanel.add(this.printAllButton);
    this.getContentPane().add(rangePanel);
    JPanel calibrationPanel = new JPanel();
    calibrationPanel.setLayout(null);
    calibrationPanel.setBorder(new TitledBorder(" Calibration Test "));
    calibrationPanel.setBounds(10, 105, 390, 175);
    JLabel infoLabel1 = new JLabel("Click the Test button to print a Calibration page which contains");
    infoLabel1.setBounds(10, 20, 390, 23);
    JLabel infoLabel2 = new JLabel("serveral rows of test and lines.");
    infoLabel2.setBounds(10, 40, 390, 23);
    calibrationPanel.add(infoLabel1);
    calibrationPanel.add(infoLabel2);
    this.testButton = new JButton("Test");
    this.okButton = new JButton("OK");
    this.cancelButton = new JButton("Cancel");
    JPanel testPanel = new JPanel();
    testPanel.setBounds(12, 57, 95, 40);
    testPanel.setLayout(new FlowLayout());
    testPanel.add(this.testButton);
    JPanel buttonPanel = new JPanel();
    buttonPanel.setLayout(new FlowLayout());
    buttonPanel.setBounds(88, 283, 200, 40);
    buttonPanel.add(this.okButton);
    buttonPanel.add(this.cancelButton);
    calibrationPanel.add(testPanel);
    this.getContentPane().add(buttonPanel);
    JLabel matchLabel = new JLabel("Enter the line number for the best matching set of text and lines.");
    matchLabel.setBounds(10, 100, 390, 23);
    calibrationPanel.add(matchLabel);
    JLabel lineNumberLabel = new JLabel("Line Number : ");
    lineNumberLabel.setBounds(20, 125, 100, 23);
    calibrationPanel.add(lineNumberLabel);
    this.lineNumberCombo = new JComboBox();
    this.lineNumberCombo.setBounds(110, 125, 110, 23);
    calibrationPanel.add(this.lineNumberCombo);
    this.getContentPane().add(calibrationPanel);
    this.fromPageField.addFocusListener(this);
    this.toPageField.addFocusListener(this);
    this.testButton.addActionListener(this);
    this.okButton.addActionListener(this);
    this.cancelButton.addActionListener(this);
    this.addExitListener();
    return true;
  }

  public int getDPI() {
    return this.bIsOk ? this.dpi : -1;
  }
}
