/*
 * Shows a login form loaded from a stored layout resource and checks the typed name and password
 * against the shared security adapter for one realm, accepting only users who are both valid and
 * administrators. Enter in the name field moves focus to the password field; the login button or
 * Enter in the password field runs the check. Results reach the outer listener as "OK" action
 * events: after a success getPassedUser returns the name, and after the third failure "OK" is sent
 * while it stays null. Cancel and Help events go straight to the outer listener.
 */
package jet.server.gui;

import dalvania.JGUIReg;

import guitools.toolkit.TextEditor;

import java.awt.Button;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.rmi.RemoteException;

import jet.JSvrResource;
import jet.server.intf.security.SecurityAdapter;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;

public class LoginPanel implements ActionListener, FocusListener
{
Panel panel;
Label  promptLabel;
TextEditor nameField, passwordField;
Button loginButton, cancelButton, helpButton;
ActionListener listener;
/**
 * Null until a login succeeds; the outer listener reads it after an "OK" event to tell a success
 * from the final failure.
 */
String passedUser=null;
String realmName=null;
/**
 * Number of the current attempt, starting at 1 and raised after each failed check.
 */
int attempts=1;

    public String getPassedUser()
    {
        return passedUser;
    }

    public LoginPanel(ActionListener listener,String realmName)
    {

        this.listener = listener;
        this.realmName = realmName;

        JGUIReg reg=JSvrResource.readComponent(this.getClass(),"LoginPanel",null);
        panel=(Panel)reg.getRootComponent();

        promptLabel=(Label)reg.getComponent("lblPrompt");
        nameField=(TextEditor)reg.getComponent("txtName");
        nameField.setEditable(true);
        passwordField=(TextEditor)reg.getComponent("txtPassword");
        loginButton=(Button)reg.getComponent("btnLogin");
        cancelButton=(Button)reg.getComponent("btnCancel");
        helpButton =(Button)reg.getComponent("btnHelp");

        nameField.addActionListener(this);
        passwordField.addActionListener(this);
        passwordField.setEchoChar('*');

        loginButton.addActionListener(this);

        // Cancel and Help skip this panel and reach the outer listener directly, each with its own
        // action command.
        cancelButton.setActionCommand("Cancel");
        cancelButton.addActionListener(listener);

        loginButton.setActionCommand("OK");
        helpButton.setActionCommand("Help");
        helpButton.addActionListener(listener);
    }

public void focusLost(FocusEvent event)
    {
    }

public void actionPerformed(ActionEvent event)
    {
    Object source=event.getSource();

        if (source==nameField)
            {
            passwordField.requestFocus();
            }
        else if (source==loginButton||source==passwordField)
            {
            String name=nameField.getText().trim();
            // An empty or all-blank name stops here without counting an attempt.
            if (name.length()==0)
                {
                promptLabel.setText(JSvrResource.getDlgText("LoginPanel","prompt1"));
                return;
                }
		    SecurityAdapter securityAdapter = UserDataToolkit.securityAdapter;      
			boolean isValid = false;
			try 
			{
			    // Both checks must pass, and the admin check runs only when the user is valid. A
			    // RemoteException leaves isValid false, so it counts as a failed attempt.
			    isValid = (securityAdapter.isValidUser(realmName,name,passwordField.getText())) 
					&& (securityAdapter.isAdminUser(realmName,name));
			} catch (RemoteException re)
			{
				if (ServiceLogger.isLoggable(ServiceLogger.ERROR,ServiceLogger.LEVEL_TRIVIAL))
				{ServiceLogger.logError(re,ServiceLogger.LEVEL_TRIVIAL); }
			}
            if (isValid)
                {
                passedUser=name;
                listener.actionPerformed(new ActionEvent(source,event.getID(),"OK"));
                }
            else
                {
				String errMsg = "";
                // The remaining tries are shown as 3-attempts: 2 after the first failure and 1
                // after the second. The third failure shows an empty prompt.
                if (attempts < 3)
                {
					errMsg+=JSvrResource.getMessage("SVR_15", (Object)(""+(3-attempts)));
                }
				
				promptLabel.setText(errMsg);

				// The comparison uses the value before the increment, so only the third failure
				// sends "OK" to the listener, without a passed user.
				if(attempts++==3)
                {
				     listener.actionPerformed(new ActionEvent(source,event.getID(),"OK"));
                }
				
                }
            }

    }

public void focusGained(FocusEvent event)
    {
        // Moves focus on to the name field whenever this listener is told that focus was gained.
        nameField.requestFocus();
    }

Panel getPanel()
    {
    return panel;
    }
}
