/*
 * Shows a fixed-size modal dialog with read-only text and an OK button; pressing OK or closing the
 * window disposes it.
 */
package jet.cs.ui;

import guitools.UIResource;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JDialog;
import javax.swing.JTextArea;

import jet.JResource;

public class ShowTextDlg
    extends JDialog implements ActionListener, WindowListener {
  private JTextArea textArea = new JTextArea();
  private JRButton btnOk = new JRButton(JResource.getDlgText("Public", "ok"));

  public ShowTextDlg(Frame owner, String title, String content) {
    super(owner);
    setTitle(title);
    textArea.setText(content);
    init();
  }

  public void windowDeactivated(WindowEvent e) {}

  public void windowClosing(WindowEvent e) {
    this.dispose();
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == btnOk) {
      this.dispose();
    }
  }

  public void windowOpened(WindowEvent e) {}

  public void windowClosed(WindowEvent e) {}

  public void windowDeiconified(WindowEvent e) {}

  public void windowActivated(WindowEvent e) {}

  public void init() {
    this.setResizable(false);
    this.setModal(true);
    setFont(UIResource.getFont("Control Font"));
    getContentPane().setLayout(null);
    setBounds(130, 90, 380, 260);
    // The text area spans the full 380-pixel width, and the 60-pixel button sits centered below it
    // at y=205.
    textArea.setBounds(0, 0, 380, 200);
    btnOk.setBounds(160, 205, 60, 20);
    getContentPane().add(textArea);
    getContentPane().add(btnOk);
    btnOk.addActionListener(this);
    textArea.setEditable(false);
    // Listeners must be attached before the next line. Because the dialog is modal, show blocks
    // until the dialog is disposed, so the constructor returns only after the user closes it.
    this.addWindowListener(this);
    this.show();
  }

  public void windowIconified(WindowEvent e) {}
}
