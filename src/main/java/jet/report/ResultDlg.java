/*
 * A modal dialog whose title reports failed report conversions and whose only control is an OK
 * button; pressing OK or closing the window disposes it.
 */
package jet.report;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;

/*
 * The dialog used to display the result of conversion.
 */
class ResultDlg extends Dialog implements ActionListener
{
  Button	okButton;

  public ResultDlg(Frame frame) {
    super(frame, "Failed to convert the following reports", true);
    // With no layout manager, the fixed pixel bounds given to reshape place the button and size
    // the dialog.
    setLayout(null);
    okButton = new Button("OK");
    okButton.reshape(130, 130, 70, 20);
    add(okButton);

    okButton.addActionListener(this);
    reshape(20,20, 340, 160);
    // Needed so processWindowEvent receives WINDOW_CLOSING without a registered listener.
    enableEvents(AWTEvent.WINDOW_EVENT_MASK);
  }

  protected void processWindowEvent(WindowEvent e) {
    switch (e.getID()) {
      case WindowEvent.WINDOW_CLOSING:
      	dispose();
      	break;
      default:
      	break;
    }
    super.processWindowEvent(e);
  }

  public void actionPerformed(ActionEvent e) {
    if (e.getSource() == okButton) {
    	setVisible(false);
    	dispose();
    }
  }
}
