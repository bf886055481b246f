/*
 * Swing dialog that collects a user name, the old password and the new password twice, checks
 * them, and passes them with the caller's frame and context string to a ChangePasswordIntf
 * callback. initComponents ends with show(); because the dialog is made modal, the constructor
 * returns only after the dialog closes. OK and Cancel reach onOkClicked and onCancelClicked
 * through two adapter classes. buttonPressed records the outcome, which the caller reads through
 * getButtonPressed.
 */
package jet.cs;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import jet.JCliResource;
import jet.cs.ui.JRButton;

public class ChangePassword extends JDialog {
  JPanel panel = new JPanel();
  JLabel userNameLabel = new JLabel();
  JLabel oldPasswordLabel = new JLabel();
  JLabel newPasswordLabel = new JLabel();
  JLabel confirmPasswordLabel = new JLabel();
  JTextField userNameField = new JTextField();
  JPasswordField oldPasswordField = new JPasswordField();
  JPasswordField newPasswordField = new JPasswordField();
  JPasswordField confirmPasswordField = new JPasswordField();
  JRButton okButton = new JRButton();
  JRButton cancelButton = new JRButton();
    
  private String initialUserName = null;
  private String context = null;
  /**
   * 0 until a button completes: 2 after a successful change, 3 after Cancel; closing the window
   * any other way leaves 0.
   */
  int buttonPressed; 
  boolean modal = true; //Default value
    
  Frame parentFrame; 
  ChangePasswordIntf callback;
  /**
   * Exceptions while building the dialog are printed, not thrown, so the caller gets a constructed
   * dialog either way.
   */
  public ChangePassword(Frame parent, String contextString, String user, ChangePasswordIntf call, boolean makeModal) {
    super(parent);
    try {
      parentFrame = parent;
      initialUserName = user;
      callback = call;
      context = contextString;
      if ( makeModal == false )
        modal = makeModal;
      initComponents();
      initValues();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Checks in this order: user name, then all three password fields, then that the new and
   * confirmation passwords match. Fields are trimmed first, so a password of only spaces counts as
   * empty. The first failure shows an error message and returns false.
   */
  boolean validateInput() {
    newPasswordField.getText();
    if ( userNameField.getText().trim().length() == 0 )  {
      JOptionPane.showMessageDialog(parentFrame, "User name can not be empty!", "Error", JOptionPane.ERROR_MESSAGE);
      return false;
    }else if ( (oldPasswordField.getText().trim().length() == 0) ||
        (newPasswordField.getText().trim().length() == 0) ||
        (confirmPasswordField.getText().trim().length() == 0) ) {
      JOptionPane.showMessageDialog(parentFrame, "Password can not be empty!", "Error", JOptionPane.ERROR_MESSAGE);
      return false;      
    }else if ( !newPasswordField.getText().equals(confirmPasswordField.getText()) ) {
   	  JOptionPane.showMessageDialog(parentFrame, JCliResource.getMessage("CS_MSG_25"), "Error", JOptionPane.ERROR_MESSAGE);
      return false;
    }
    return true;
  }

  public int getButtonPressed() {
    return buttonPressed;
  }
  
  private void initComponents() throws Exception {
    panel.setLayout(null);
    // Fixed size 315x190; setLocation then moves it to (300, 200). The children use absolute
    // bounds because the layouts are null.
    this.setBounds(100, 0, 315, 190);
    this.setLocation(300,200);
    // Modal, so show() below blocks until the dialog is disposed. initValues therefore runs before
    // show() so the fields are filled while the dialog is visible.
    this.setModal(true);
    this.setResizable(false);
    this.setTitle("Change Password");
    getContentPane().setLayout(null);
    panel.setBounds(new Rectangle(5, 4, 307, 157));
    userNameLabel.setText("User Name:");
    userNameLabel.setBounds(new Rectangle(15, 14, 120, 20));
    oldPasswordLabel.setText("Old Password:");
    oldPasswordLabel.setBounds(new Rectangle(15, 40, 120, 20));
    newPasswordLabel.setText("New Password:");
    newPasswordLabel.setBounds(new Rectangle(16, 65, 120, 18));
    confirmPasswordLabel.setPreferredSize(new Dimension(119, 15));
    confirmPasswordLabel.setText("Confirm New Password:");
    confirmPasswordLabel.setBounds(new Rectangle(15, 89, 120, 19));
    userNameField.setText("");
    userNameField.setBounds(new Rectangle(141, 12, 144, 19));
    oldPasswordField.setText("");
    oldPasswordField.setBounds(new Rectangle(141, 39, 143, 19));
    newPasswordField.setText("");
    newPasswordField.setBounds(new Rectangle(141, 64, 143, 19));
    confirmPasswordField.setText("");
    confirmPasswordField.setBounds(new Rectangle(141, 87, 143, 19));    
    okButton.setBounds(new Rectangle(16, 124, 72, 20));
    okButton.setText("OK");
    okButton.addActionListener(new ChangePassword_btnOK_actionAdapter(this));
    cancelButton.setText("Cancel");
    cancelButton.addActionListener(new ChangePassword_btnCancel_actionAdapter(this));
    cancelButton.setBounds(new Rectangle(210, 124, 73, 20));
    panel.add(userNameLabel, null);
    panel.add(oldPasswordLabel, null);
    panel.add(newPasswordLabel, null);
    panel.add(confirmPasswordLabel, null);
    panel.add(userNameField, null);
    panel.add(oldPasswordField, null);
    panel.add(newPasswordField, null);
    panel.add(confirmPasswordField, null);
    panel.add(cancelButton, null);
    panel.add(okButton, null);
    getContentPane().add(panel, null);
    initValues();
    show();
  }
  
  private void initValues() { 
    if ( initialUserName != null )
      userNameField.setText(initialUserName);      
  }

  /**
   * The callback reports failure by throwing; the message is shown and the dialog stays open so
   * the user can retry. Only success sets buttonPressed to 2 and disposes the dialog.
   */
  void onOkClicked(ActionEvent e) {    
    if ( validateInput() ) {      
      try {
      	callback.changePassword(parentFrame, context, userNameField.getText(), oldPasswordField.getText(), 
          newPasswordField.getText(), confirmPasswordField.getText());        
        buttonPressed = 2;    
        JOptionPane.showMessageDialog(this, 
          "The password change is successful!", "Success", JOptionPane.INFORMATION_MESSAGE); 
        this.dispose();
      }
      catch (Exception ex) {
        JOptionPane.showMessageDialog(parentFrame, ex.toString(), "Error", JOptionPane.ERROR_MESSAGE);                
      }      
    }
  }
  
  void onCancelClicked(ActionEvent e) {
    buttonPressed = 3;
    // Lets release references
    releaseReferences();
    dispose();
  }
  
  /**
   * Runs only on the Cancel path and sets every field to null, so nothing may use the dialog's
   * components or callback after onCancelClicked except the dispose that follows.
   */
  private void releaseReferences() {
     panel = null;  
     userNameLabel = null;  
     oldPasswordLabel = null;  
     newPasswordLabel = null;  
     confirmPasswordLabel = null;  
     userNameField = null;  
     oldPasswordField = null;  
     newPasswordField = null;  
     confirmPasswordField = null;  
     okButton = null;  
     cancelButton = null;
     initialUserName = null;
     context = null;
     parentFrame = null;
     callback = null; 
  }  
}
