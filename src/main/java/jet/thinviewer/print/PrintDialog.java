package jet.thinviewer.print;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jet.JViewResource;

/**
 * 打印对话框
 */
public
  class PrintDialog
  extends Dialog
  implements ActionListener, JReportPrintListener {
    Thread printThread = null;
    Button cancelButton = null;
    public PrintDialog(Frame parent) {
        // Modal, so showing this dialog blocks the caller's thread until printEnd or CancelPrint
        // disposes it.
        super(parent, JViewResource.getMessage("TV_PRINT_TITLE"), true);
        setLayout(new BorderLayout());
        add(new Label(
          JViewResource.getMessage("TV_PRINT_PRINTING")), BorderLayout.CENTER);
           //Create the controls
        cancelButton = new Button(
          JViewResource.getMessage("TV_PRINT_CANCEL_BUTTON"));
        //Add the controls into PrintDialog
        add(cancelButton, BorderLayout.SOUTH);

        //Disable the cancel button
        cancelButton.setEnabled(false);
        cancelButton.addActionListener((ActionListener)this);
        setBounds(50, 50, 200, 80);
    }


    /**
     * Action listener to handle button click
     * @param evt A button click event.
     */
    public void actionPerformed(ActionEvent evt) {
        //Cancel button is clicked, cancel the print
        if(evt.getSource() == cancelButton) {
            CancelPrint();
        }
    }


   /**
     * Method to cancel the print. Interrupt the running thread and dispose the print dialog
     */
    public void CancelPrint() {
        // With no print thread set, a cancel click does nothing and the dialog stays open.
        if(printThread != null) {
            printThread.interrupt();
            dispose();
        }
    } 


    /**
     * Method to handle the end of print
     */
    public void printEnd() {
        dispose();
    }


    /**
     * Set the thread instance that runs the job
     * @param printThread The thread instance
     */
    public void setPrintThread(Thread printThread) {
        this.printThread = printThread;
    }

    /**
     * Enable the cancel button
     */
    public
    void printStart() {
        // The button is created disabled, so cancel can only be pressed once the job has reported
        // its start.
        cancelButton.setEnabled(true);
    }


}
