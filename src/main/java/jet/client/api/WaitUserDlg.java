/*
 * Shows a modal dialog with a message and OK and Cancel buttons, then lets the caller ask whether
 * OK was chosen. The constructor itself displays the dialog, so the call returns only after the
 * dialog is disposed, and isOK is read after that.
 */
package jet.client.api;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

class WaitUserDlg extends Dialog implements ActionListener, WindowListener {
    private Button okButton = new Button("OK");

    private Button cancelButton = new Button("Cancel");

    private boolean okClicked = false;

    public WaitUserDlg(Frame parent, String s) {
        super(parent, true);
        setTitle(s);
        // With the dialog's default BorderLayout, this label takes the center, between the two
        // buttons.
        add(new Label(s));
        okButton.addActionListener(this);
        add(okButton, BorderLayout.WEST);

        cancelButton.addActionListener(this);
        add(cancelButton, BorderLayout.EAST);
        setLocation(120, 150);
        // Listeners are attached before show because show blocks until the modal dialog closes.
        addWindowListener(this);
        pack();
        show();
    }

    public void windowDeactivated(WindowEvent windowEvent) {
    }

    /**
     * Closing the window disposes the dialog without setting okClicked, so isOK then returns
     * false, the same as for Cancel.
     */
    public void windowClosing(WindowEvent windowEvent) {
        dispose();
    }

    public void actionPerformed(ActionEvent e) {
        Object o = e.getSource();

        if (o == okButton) {
            okClicked = true;
            dispose();
        }
        else if (o == cancelButton) {
            dispose();
        }
    }

    public void windowOpened(WindowEvent windowEvent) {
    }

    public void windowClosed(WindowEvent windowEvent) {
    }

    public void windowDeiconified(WindowEvent windowEvent) {
    }

    public void windowActivated(WindowEvent windowEvent) {
    }

    public boolean isOK() {
        return okClicked;

    }

    public void windowIconified(WindowEvent windowEvent) {
    }

}
