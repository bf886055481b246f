package jet.server.gui;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import guitools.MsgBox;
import guitools.toolkit.TextComp;
import guitools.toolkit.TextEditor;

import java.awt.Button;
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
import jet.server.api.exception.NoSuchAclException;
import jet.server.log.ServiceLogger;
import jet.server.userman.SharedPasswordRealm;
import jet.util.JHelp;
import jet.util.MiscTools;

/**
 * Dialog for entering the name of a new ACL.
 *
 * <p> This  class implements logic for the dialog.
 * <p> Components itself is :
 * <br>     txtName - TextField for entering of the ACL name
 * <br>     btnOk, btnCancel, btnHelp - Buttons.
 *
 */
public class AclInfoDlg extends JEditorDialog implements TextListener, ActionListener {

    Dialog dialog;

    private TextEditor textEditor;
    private Button okButton;
    private Button cancelButton;
    private Button helpButton;
    private SharedPasswordRealm realm;
    int buttonPressed;
    Panel parentPanel;

    /** Creates and shows the dialog. */
    public AclInfoDlg(Panel parentPanel, SharedPasswordRealm realm) {
        this.parentPanel = parentPanel;
        this.realm = realm;
        initComponents();
        // Closing the window is treated like Cancel, storing result code 3.
        this.dialog.addWindowListener(new WindowAdapter() {
                                          public void windowClosing(WindowEvent evt) {
                                              buttonPressed = 3;
                                              AclInfoDlg.this.dispose();
                                          }
                                      }

                                     );
        center();
        showDialog();
    }

    public int getButtonPressed() {
        return buttonPressed;
    }

    /** Event handler for buttons.
     * @param evt actionEvent.
     * <p> Called by AWT then button pressed.
     * <p> Depending of button pressed - checks the entered ACL name and closes the dialog
     * <br> if no ACL of that name exists yet,
     * <br> or opens help dialog,
     * <br> or simply closes dialog.
     */
    public void actionPerformed(ActionEvent evt) {
        if (evt.getSource() == this.okButton) {
            // Leading and trailing spaces are trimmed before checking, so a blank name counts as
            // empty.
            String realmName = ((TextComp) this.textEditor).getText().trim();
            if (realmName.length() == 0) {
                MsgBox.promptWarning(MiscTools.getParentFrame(this.parentPanel) ,
                                     JSvrResource.getMessage("SVR_42"));
                return;
            }
            // Names holding any of these characters are refused, including space, tab and newline.
            if (MiscTools.containChar(realmName, "!#$%^&*()<>[]=\\/|\"?. {}:;\t\n")) {
                MsgBox.promptWarning(MiscTools.getParentFrame(this.parentPanel),
                                     JSvrResource.getMessage("SVR_43",
                                     (Object) "\"!#$%^&*()<>[]=\\/|\"?. {}:;\""));
                return;
            }
            try {
                // A name only passes when the lookup throws NoSuchAclException; a found ACL falls
                // through to the duplicate-name warning.
                realm.getAcl(realmName);
            }
            catch (BadRealmException exc) {
                // On a realm error the dialog stays open and only the log records the failure.
                ServiceLogger.logError(exc);
                return;
            }
            catch (NoSuchAclException nsuExc) {
                // Code 2 means a new, unused ACL name was accepted; read it through
                // getButtonPressed().
                this.buttonPressed = 2;
                this.dispose();
                return;
            }
            MsgBox.promptWarning(MiscTools.getParentFrame(this.parentPanel),
                                 JSvrResource.getMessage("SVR_44", (Object) realmName));
        }
        else if (evt.getSource() == this.cancelButton) {
            this.buttonPressed = 3;
            this.dispose();
        }
        else if (evt.getSource() == this.helpButton) {
            JHelp.helpLink(113);
        }
    }

    String getNameText() {
        // Returns the text without trimming, unlike the value checked on OK.
        return ((TextComp) this.textEditor).getText();
    }

   /** Event handler for TextEvent.
    *  @param evt textEvent.
    * <p> Called by AWT then text is changed in the txtName field.
    * Enables/disables btnOk.
    * If the text is empty - the btnOk is disabled, otherwise - btnOk is enabled.
    */
    public void textValueChanged(TextEvent evt) {
       // Enabled for any non-empty text, even whitespace only, which the OK handler then rejects.
       this.okButton.setEnabled(( (TextComp) this.textEditor).getText().length()> 0);
    }

    private void initComponents() {
      final JGUIReg reg = JSvrResource.readComponent(
          getClass(), "AclInfoDlg", MiscTools.getParentFrame(this.parentPanel));

      // The dialog is set before the listeners are added, so the constructor can attach the window
      // listener after this returns.
      dialog = (Dialog) reg.getRootComponent();
      setDialog(dialog);
      setUIResource();

      this.okButton = (Button) reg.getComponent("btnOk");
      this.cancelButton = (Button) reg.getComponent("btnCancel");
      this.helpButton = (Button) reg.getComponent("btnHelp");
      this.textEditor = (TextEditor) reg.getComponent("txtName");
      this.okButton.addActionListener(this);
      this.cancelButton.addActionListener(this);
      this.helpButton.addActionListener(this);
    }
}
