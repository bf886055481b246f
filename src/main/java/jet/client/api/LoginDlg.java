/*
 * AWT login dialog that lets the user enter a name and password. The constructor loads the dialog
 * layout through JCliResource.readComponent, looks up its parts by name, fills in the realm, user,
 * password and title, and registers the listeners. OK sets okClicked and disposes the dialog,
 * while Cancel or closing the window only disposes it. Callers show the dialog, then read isOK,
 * getUser and getPswd.
 */
package jet.client.api;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import guitools.toolkit.TextEditor;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import jet.JCliResource;

/**
 *
 * This class displays a dialog which allows a user to enter user name
 * and password.
 *
 */
class LoginDlg
    extends JEditorDialog
    implements ActionListener, WindowListener
{
    public String getPswd()
    {
    	return passwordField.getText();
    }

    public LoginDlg(Frame parent, String realm, String user, String password, String title)
    {
	    // Each component name looked up below must exist in the loaded resource, because the
	    // fields are used without null checks.
	    JGUIReg jgui = JCliResource.readComponent(this.getClass(), "LoginDlg", parent);

    	Dialog dialog = (Dialog)jgui.getRootComponent();
	    super.setDialog(dialog);
		setUIResource();

	    promptLabel = (Label)jgui.getComponent("labPrompt");
	    realmLabel = (Label)jgui.getComponent("labRealm");
	    realmValueLabel = (Label)jgui.getComponent("labRealmVal");
	    nameLabel = (Label)jgui.getComponent("labName");
	    passwordLabel = (Label)jgui.getComponent("labPswd");
   	 	nameField = (TextEditor)jgui.getComponent("tfName");
    	passwordField = (TextEditor)jgui.getComponent("tfPswd");
    	okButton = (Button)jgui.getComponent("btnOk");
    	cancelButton = (Button)jgui.getComponent("btnCancel");
    	helpButton = (Button)jgui.getComponent("btnHelp");

    	// Masks the typed password with asterisks.
    	passwordField.setEchoChar('*');

    	dialog.addWindowListener(this);
		dialog.setLocation(120, 150);

		// A null argument leaves that component as the resource defines it.
		if (realm != null)
			realmValueLabel.setText(realm);
		if (user != null)
			nameField.setText(user);
   		if (password != null)
    		passwordField.setText(password);
		if (title != null)
			dialog.setTitle(title);

    	init();
    	center();
    }

    /**
     * Closing the window counts as cancel, because okClicked stays false.
     */
    public void windowClosing(WindowEvent e)
	{
		dispose();
	}

	public String getUser()
    {
    	return nameField.getText();
    }

    /**
     * Only OK sets the flag; the help button is registered but does nothing.
     */
    public void actionPerformed(ActionEvent e)
    {
    	Object object = e.getSource();
    	if (object == okButton)
        {
    		okClicked = true;
    		dispose();
        }
    	else if (object == cancelButton)
        	dispose();
    	else if (object == helpButton) {}
    }

	public void windowOpened(WindowEvent e)
	{
		// Puts the cursor in the name field when the dialog opens.
		nameField.requestFocus();
	}
	public void windowClosed(WindowEvent e) {}
	public void windowDeiconified(WindowEvent e){}
	public void windowActivated(WindowEvent e) {}

    public boolean isOK()
    {
    	return okClicked;
    }

    private void init()
    {
    	okButton.addActionListener(this);
    	cancelButton.addActionListener(this);
    	helpButton.addActionListener(this);
    }


    private Label promptLabel   = null;
    private Label realmLabel    = null;
    private Label realmValueLabel = null;
    private Label nameLabel     = null;
    private Label passwordLabel = null;
    private TextEditor nameField    = null;
    private TextEditor passwordField= null;
    private Button okButton     = null;
    private Button cancelButton = null;
    private Button helpButton   = null;
    /**
     * Stays false unless OK was pressed, so isOK tells a confirmed login from a cancelled one.
     */
    private boolean okClicked   = false;

	public void windowIconified(WindowEvent e) {}
	public void windowDeactivated(WindowEvent e) {}
}
