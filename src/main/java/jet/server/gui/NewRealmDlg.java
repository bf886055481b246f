/*
 * Dialog for creating a realm or changing the authentication scheme of an existing one, built from
 * a stored layout resource. The constructor that takes a realm shows its name read-only with the
 * current scheme selected. The other constructor leaves the name open, selects Basic, and keeps OK
 * disabled until the name field has text. The outcome is left in buttonPressed: 2 after a scheme
 * change or a created realm; 3 after cancel, closing the window, an unchanged scheme or a failed
 * creation. Invalid or already used names show a warning and keep the dialog open.
 */
package jet.server.gui;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import guitools.MsgBox;
import guitools.toolkit.TextEditor;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Dialog;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import jet.JSvrResource;
import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.log.ServiceLogger;
import jet.server.userman.Realm;
import jet.server.userman.SharedPasswordRealm;
import jet.server.userman.UserDataToolkit;
import jet.util.JHelp;
import jet.util.MiscTools;

public class  NewRealmDlg extends JEditorDialog
    implements TextListener,ActionListener
    {
    Dialog dialog;
    private CheckboxGroup group=new CheckboxGroup();
    private Checkbox basicCheckbox;
    private Checkbox digestCheckbox;
    private TextEditor nameField;
    private Button okButton,cancelButton,helpButton;
    Realm realm=null;
    /**
     * Outcome read through getButtonPressed: 2 when something changed and 3 otherwise. It stays 0
     * until one of the closing paths sets it.
     */
    int buttonPressed;
    Panel parentPanel;

    public NewRealmDlg(Panel parent,Realm realm)
        {
        this.parentPanel=parent;
        // buildDialog must run first, since every field used below is created from the layout
        // there.
        buildDialog();

        this.realm=realm;

        nameField.setText(realm.getName());
        nameField.setEditable(false);
        group.setSelectedCheckbox(realm.getScheme()==Realm.SCHEME_BASIC?basicCheckbox:digestCheckbox);
        // buildDialog leaves OK disabled; here it is enabled directly because the name cannot be
        // edited.
        okButton.setEnabled(true);

        dialog.setTitle(JSvrResource.getDlgText("NewRealmDlg","title"));
        center();
        showDialog();
        }

    public NewRealmDlg(Panel parent)
        {
        this.parentPanel=parent;
        buildDialog();

        group.setSelectedCheckbox(basicCheckbox);

        center();
        showDialog();
        }

    public int getButtonPressed()
        {
        return buttonPressed;
        }

    String getRealmName()
        {
        return nameField.getText();
        }

    public void actionPerformed(ActionEvent event)
        {
        Object source=event.getSource();

        if (source==okButton)
            {
            if (realm!=null)
                {
                // Compares the selected radio button with the realm's current scheme. Only a real
                // change calls setScheme and reports 2; the same scheme reports 3.
                if (basicCheckbox.getState()!=(realm.getScheme()==Realm.SCHEME_BASIC))
                    {
                    realm.setScheme(basicCheckbox.getState()?Realm.SCHEME_BASIC:Realm.SCHEME_DIGEST);
                    buttonPressed=2;
                    }
                else
                    {
                    buttonPressed=3;
                    }

                dispose();
                return;
                }

            String name=nameField.getText().trim();

            // A rejected name shows a warning and returns without closing the dialog.
            if (!UserDataToolkit.isValidName(name))
                {
                MsgBox.promptWarning(MiscTools.getParentFrame(parentPanel),
                    "Invalid realm name:"+name+"\n"+"Valid name can contains only \"_0-9a-zA-Z\"");
                return;
                }

            try
                {
                // Realm.get only tests whether the name exists. A normal return means the name is
                // taken and leads to the SVR_53 warning below, while NoSuchRealmException leads to
                // creation.
                Realm.get(name);
                }
            catch(BadRealmException exception)
                {
                // A BadRealmException is logged and the dialog stays open with no outcome set.
                ServiceLogger.logError(exception);
                return;
                }
            catch(NoSuchRealmException exception)
                {
                try
                    {
                    // The realm is registered, initialised and saved before a manager is added for
                    // its name. Any failure is logged. The dialog closes with 3 if creating,
                    // initialising or saving the realm fails, and with 2 otherwise.
                    SharedPasswordRealm newRealm=new SharedPasswordRealm(name);
                    Realm.add(newRealm);
                    UserDataToolkit.initRealm(newRealm);
                    newRealm.save();
                    UserDataToolkit.addManager(newRealm.getName());
                    }
                catch (Exception exception2)
                    {
                    ServiceLogger.logError(exception2);
                    buttonPressed=3;
                    dispose();
                    return;
                    }

                buttonPressed=2;
                dispose();
                return;
                }

            MsgBox.promptWarning(MiscTools.getParentFrame(parentPanel),
                JSvrResource.getMessage("SVR_53",(Object)name));
            return;
            }
        if (source==cancelButton)
            {
            buttonPressed=3;
            dispose();
            return;
            }

        if (source==helpButton)
            {
            JHelp.helpLink(116);
            return;
            }
        }

    String getSchemeName()
        {
        // Reports the scheme from the Basic checkbox; any other state counts as Digest.
        return basicCheckbox.getState()?"Basic":"Digest";
        }

    public void textValueChanged(TextEvent event)
        {
        // Enables OK while the raw text has at least one character. Text made only of spaces
        // counts here, although the name is trimmed before it is checked.
        okButton.setEnabled(nameField.getText().length()>0);
        }

    private void buildDialog()
        {
        JGUIReg reg=JSvrResource.readComponent(this.getClass(),"NewRealmDlg",MiscTools.getParentFrame(parentPanel));
        dialog=(Dialog)reg.getRootComponent();
        setDialog(dialog);
        setUIResource();

        basicCheckbox=(Checkbox)reg.getComponent("chkBasic");
        digestCheckbox=(Checkbox)reg.getComponent("chkDigest");
        nameField=(TextEditor)reg.getComponent("txtName");
        okButton=(Button)reg.getComponent("btnOk");
        cancelButton=(Button)reg.getComponent("btnCancel");
        helpButton=(Button)reg.getComponent("btnHelp");

        nameField.addTextListener(this);

        // Sharing one group makes the two checkboxes exclusive, so selecting one clears the other.
        basicCheckbox.setCheckboxGroup(group);
        digestCheckbox.setCheckboxGroup(group);

        okButton.addActionListener(this);
        okButton.setEnabled(false);

        cancelButton.addActionListener(this);
        helpButton.addActionListener(this);

        dialog.addWindowListener(new WindowAdapter()
            {
            public void windowClosing(WindowEvent event)
                {
                // Closing the window counts as cancel.
                buttonPressed=3;
                dispose();
                }
            });
        }
    }
