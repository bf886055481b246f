/*
 * Dialog for adding a resource path to a shared-password realm, or for changing which ACL an
 * existing resource uses. The constructor loads the realm by name, builds the widgets from a
 * stored layout, fills the ACL choice from the realm and shows the permissions of the selected
 * ACL. Apply and OK both run apply(), which creates or updates the resource and saves the realm's
 * resource properties. Apply also forwards its event to the caller's listener. buttonPressed
 * records how the dialog ended, and the caller reads it through getButtonPressed().
 */
package jet.server.gui;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import guitools.MsgBox;
import guitools.toolkit.JDebug;
import guitools.toolkit.TextComp;
import guitools.toolkit.TextEditor;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import jet.JSvrResource;
import jet.server.api.exception.BadRealmException;
import jet.server.log.ServiceLogger;
import jet.server.userman.AclImpl;
import jet.server.userman.Realm;
import jet.server.userman.Resource;
import jet.server.userman.SharedPasswordRealm;
import jet.server.userman.UserDataToolkit;
import jet.util.JHelp;

public class AddResourceDlg extends JEditorDialog
                            implements ItemListener, ActionListener {

  /**
   * Root window taken from the layout; the window-closing handler is attached to it.
   */
  Dialog dialog;
  private Choice aclChoice;
  private TextEditor pathField;
  private Button browseButton;
  private TextArea aclTextArea;
  private Button okButton;
  private Button applyButton;
  private Button cancelButton;
  private Button helpButton;

  /**
   * Set once in the constructor and read by every later method, so a failed lookup leaves the
   * dialog unbuilt.
   */
  SharedPasswordRealm realm = null;
  /**
   * Holds 2 after OK and 3 after Cancel or closing the window. Apply leaves it unchanged, and it
   * stays 0 until one of these happens.
   */
  int buttonPressed;
  Frame parentFrame;
  /**
   * Notified only by Apply, with the same event, so the caller can react while the dialog stays
   * open.
   */
  ActionListener listener;

  /**
   * Selecting another ACL refreshes the permissions text area.
   */
  public void itemStateChanged(ItemEvent e){
    Object source = e.getSource();
    if (source == aclChoice) {
      updateAclPermissions();
    }
  }

  public AddResourceDlg(Frame parent, ActionListener callBack, String realmName){
    this(parent, callBack, realmName, null);
  }

  /**
   * Constructor
   */
  public AddResourceDlg(Frame parent, ActionListener callBack, String realmName, String resource) {
    parentFrame = parent;
    listener = callBack;
    try{
      realm = (SharedPasswordRealm)Realm.get(realmName);
    }
    catch (Exception e) {
      // If the realm cannot be loaded or is not a SharedPasswordRealm, the error is logged and the
      // constructor stops here. No components are built, no dialog is shown, and buttonPressed
      // stays 0.
      ServiceLogger.logError(e);
      return;
    }
    initComponents();
    // apply() assigns the selected ACL, so OK and Apply stay disabled when the realm has no ACLs
    // to choose.
    boolean enabled = (aclChoice.getItemCount() > 0);
    okButton.setEnabled(enabled);
    applyButton.setEnabled(enabled);

    // A null resource means a new entry, which starts at the root path "/".
    String path = resource;
    if (path == null){
       path = "/";
    }
    ((TextComp) pathField).setText(path);

    // The first ACL added to an AWT Choice is selected automatically, so its permissions are shown
    // at once.
    updateAclPermissions();
    ((TextComp) pathField).setEditable(false);
    // an existing resource is edited: the path is fixed
    if (resource != null) {
       browseButton.setVisible(false);
       applyButton.setEnabled(false);
    }

    dialog.addWindowListener(new WindowAdapter() {

      public void windowClosing(WindowEvent ev){
        buttonPressed = 3;
        AddResourceDlg.this.dispose();
      }
    });
    center();
    showDialog();
  }


  public int getButtonPressed() {
    return buttonPressed;
  }

  //open Resource dialog
  private void browseResource() {
    // The picked name replaces the path only when the resource dialog ends with OK; otherwise the
    // path is kept.
    ResourceDialog resourceDlg = new ResourceDialog(parentFrame, UserDataToolkit.getManager(realm.getName()), "");
    if (resourceDlg.isOK()){
      ((TextComp) pathField).setText(resourceDlg.getName());
    }
  }

  String getPath() {
    return ((TextComp) pathField).getText();
  }

  /**
   * button listener
   * @param e the action event
   */
  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();

    if (source == applyButton) {
      apply();
      listener.actionPerformed(e);
      return;
    }
    // OK saves and closes the dialog but does not notify the listener.
    if (source == okButton) {
      apply();
      buttonPressed = 2;
      this.dispose();
      return;
    }
    if (source == cancelButton) {
      buttonPressed = 3;
      this.dispose();
      return;
    }
    if (source == browseButton) {
      browseResource();
      return;
    }
    if (source == helpButton) {
      JHelp.helpLink(115);
    }
  }

  private void apply() {
    try {
      String path = ((TextComp) pathField).getText();
      // A new path is created as a file resource with the selected ACL, and then the realm's
      // resource properties are written out.
      if (!realm.isResourceExist(path)) {//create new one
        realm.makeResource(path, Resource.TYPE_FILE).setAcl(aclChoice.getSelectedItem());
          UserDataToolkit.saveResourceProperties(realm);
      }
      else {
        Resource resource = realm.getResource(path);
        String aclName = resource.getAclName();
        // For an existing path, properties are saved only when the ACL actually changes.
        if (!aclName.equals(aclChoice.getSelectedItem())) {
          resource.setAcl(aclChoice.getSelectedItem());
          UserDataToolkit.saveResourceProperties(realm);
        }
      }
    }
    catch (IOException exp) {//save error
      ServiceLogger.logError(exp);
      MsgBox.promptError(parentFrame, exp.toString());
    }
    catch (Exception exp) {//another error
      ServiceLogger.logError(exp);
    }
  }

  private void updateAclPermissions() {
    String aclName = aclChoice.getSelectedItem();
    // Nothing is shown when the choice is empty, because getSelectedItem then returns null.
    if ((aclName == null) || (aclName.length() == 0)) {
      return;
    }
    try {
      Hashtable rights = new Hashtable();
      String s = ( (AclImpl) realm.getAcl(aclName)).listPermissions();
      aclTextArea.setText(s);
    }
    catch (Exception e) {
      ServiceLogger.logError(e);
    }
  }

  //Component initialization
  private void initComponents() {
    // Components are looked up by the names used in the stored AddResourceDlg layout, so these
    // names must match it.
    JGUIReg gUIReg = JSvrResource.readComponent(this.getClass(), "AddResourceDlg", parentFrame);
    dialog = (Dialog)gUIReg.getRootComponent();
    setDialog(dialog);
    setUIResource();

    aclChoice = (Choice) gUIReg.getComponent("chcAcl");
    pathField = (TextEditor) gUIReg.getComponent("txtPath");
    browseButton = (Button) gUIReg.getComponent("btnPath");
    aclTextArea = (TextArea) gUIReg.getComponent("txtAcl");
    okButton = (Button) gUIReg.getComponent("btnOk");
    cancelButton = (Button) gUIReg.getComponent("btnCancel");
    applyButton = (Button) gUIReg.getComponent("btnApply");
    helpButton = (Button) gUIReg.getComponent("btnHelp");

    ( (Label) gUIReg.getComponent("lblRealm")).setText(realm.getName());
    ((TextComp) pathField).setText("/");

    browseButton.addActionListener(this);
    aclChoice.addItemListener(this);
    // fill choices
    try {
      Enumeration aclNames = realm.getAclNames();
      while (aclNames.hasMoreElements()) {
        String aclName = (String) aclNames.nextElement();
        aclChoice.add(aclName);
      }
    }
    catch (BadRealmException ex) {
      ServiceLogger.logError(ex);
      JDebug.WARNING(ex);
    }

    helpButton.addActionListener(this);
    okButton.addActionListener(this);

    // The action command lets the callback listener recognise an Apply event.
    applyButton.setActionCommand("Dlg.Apply");
    applyButton.addActionListener(this);

    cancelButton.addActionListener(this);
  }

}
