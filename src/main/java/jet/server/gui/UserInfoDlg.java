/*
 * Shows an AWT dialog for creating a new user or editing an existing one in a shared-password
 * realm, and gathers name, contact text, password and password-policy settings. Each constructor
 * builds the widgets through initComponents, fills or adjusts them, then centres and shows the
 * dialog. Pressing OK runs isChanged and then validateInput. The outcome is stored in
 * buttonPressed: 2 for an accepted change, 3 for cancel, close or no change. Callers read the
 * entered values through the package-level getters, and two small scrollbars act as spin buttons
 * for the expiry-days and minimum-length fields.
 */
package jet.server.gui;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import guitools.MsgBox;
import guitools.toolkit.JDebug;
import guitools.toolkit.TextComp;
import guitools.toolkit.TextEditor;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import jet.JSvrResource;
import jet.server.api.exception.NoSuchUserException;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;
import jet.server.userman.SharedPasswordRealm;
import jet.server.userman.UserImpl;
import jet.util.JHelp;
import jet.util.MiscTools;

/**
 * Every component reference is null until initComponents runs, so any method touching a widget
 * depends on a constructor having finished that call.
 */
public class UserInfoDlg extends JEditorDialog implements ItemListener, AdjustmentListener, ActionListener {
  Dialog dialog;
  private Button okButton;
  private Button cancelButton;
  private Button helpButton;
  private TextEditor nameField;
  private TextEditor fullnameField;
  private TextEditor descriptionField;
  private TextEditor passwordField;
  private Label passwordLabel;
  private Label confirmLabel;
  private TextEditor confirmField;
  private Label emailLabel;
  private TextEditor emailField;
  private Checkbox disableCheckbox;
  /**
   * Groups the never-expire and expire-after-days checkboxes into a radio pair, so exactly one is
   * selected once both are registered.
   */
  private CheckboxGroup expireGroup = new CheckboxGroup();
  private Checkbox neverExpireCheckbox;
  private Checkbox expireCheckbox;
  private TextEditor expireField;
  private Scrollbar expireScrollbar;
  /**
   * Radio pair that chooses between allowing a blank password and enforcing the minimum length
   * typed in lengthField.
   */
  private CheckboxGroup permitBlankGroup = new CheckboxGroup();
  private Checkbox permitBlankCheckbox;
  private Checkbox lengthCheckbox;
  private TextEditor lengthField;
  private Scrollbar lengthScrollbar;
  /**
   * Stays null when the new-user constructor is used; isChanged and validateInput treat null as
   * creating a user.
   */
  private UserImpl parentUser = null;
  private SharedPasswordRealm realm = null;
  /**
   * Left at 0 until a button or the window close sets it to 2 or 3.
   */
  int buttonPressed;
  Panel parentPanel;

  // Parses an optional sign followed by leading digits, ignoring any trailing garbage.
  private int parseLenientInt(String intString) {
    // Worked trace: " -12abc" fails parseInt, is trimmed, the '-' sets the sign, the digit loop
    // stops at 'a' after reading 12, and the method returns -12. Text with no leading digits, such
    // as "abc" or "", gives 0. A very long digit run wraps around, as plain int arithmetic does.
    try {
      return Integer.parseInt(intString);
    } catch (NumberFormatException ex) {
      boolean positive = true;
      intString = intString.trim();
      if (intString.length() > 0 && (intString.charAt(0) == '+' || intString.charAt(0) == '-')) {
        if (intString.charAt(0) == '-')
          positive = false;
        intString = intString.substring(1).trim();
      }
      int value = 0;
      for (int i = 0; i < intString.length(); i++) {
        char ch = intString.charAt(i);
        if (ch >= '0' && ch <= '9')
          value = value * 10 + (ch - '0');
        else
          break;
      }
      return positive ? value : -value;
    }
  }

  String getDescription() {
    return descriptionField.getText();
  }

  /**
   * The scrollbars hold a value range of 0 to 2 and sit at 1. An arrow click moves them off 1 and
   * fires this event, and the value is then reset so the next click fires again. Expiry days are
   * clamped to 1..365 and length to 1..20. For example, "30" with UNIT_INCREMENT becomes "29", "0"
   * becomes "1", and "400" with UNIT_DECREMENT becomes "365". The lenient parse means stray text
   * never throws here.
   */
  public void adjustmentValueChanged(AdjustmentEvent e) {
    Object source = e.getSource();
    // The spin scrollbars decrease the value on UNIT_INCREMENT and increase it on UNIT_DECREMENT.
    if (source == expireScrollbar) {
      if (e.getAdjustmentType() == AdjustmentEvent.UNIT_INCREMENT) {
        int days = parseLenientInt(expireField.getText());
        days--;
        if (days < 1)
          days = 1;
        expireField.setText("" + days);
      } else if (e.getAdjustmentType() == AdjustmentEvent.UNIT_DECREMENT) {
        int days = parseLenientInt(expireField.getText());
        days++;
        if (days > 365)
          days = 365;
        expireField.setText("" + days);
      }
      // Selecting the text lets the user type over the new number. Without resetting to 1, a
      // second click the same way would find the bar already at its limit and raise no event.
      expireField.selectAll();
      expireScrollbar.setValue(1);
    } else if (source == lengthScrollbar) {
      if (e.getAdjustmentType() == AdjustmentEvent.UNIT_INCREMENT) {
        int length = parseLenientInt(lengthField.getText());
        length--;
        if (length < 1)
          length = 1;
        lengthField.setText("" + length);
      } else if (e.getAdjustmentType() == AdjustmentEvent.UNIT_DECREMENT) {
        int length = parseLenientInt(lengthField.getText());
        length++;
        if (length > 20)
          length = 20;
        lengthField.setText("" + length);
      }
      lengthField.selectAll();
      lengthScrollbar.setValue(1);
    }
  }

  /**
   * Uses a strict parse and returns 0 for any text that is not a whole integer, unlike the lenient
   * parse used by the spinners.
   */
  int getMinLength() {
    try {
      return Integer.parseInt(lengthField.getText());
    } catch (NumberFormatException ex) {
      return 0;
    }
  }

  /**
   * Edit mode. The password and confirm fields are hidden but still loaded with the stored auth
   * info. That keeps the confirm check in validateInput passing and makes isChanged see the
   * password as unchanged.
   */
  public UserInfoDlg(Panel parent, UserImpl user) {
    parentUser = user;
    parentPanel = parent;
    realm = (SharedPasswordRealm) user.getRealm();
    initComponents();
    dialog.setTitle(user != null
                    ? JSvrResource.getMessage("SVR_19", user.getName()) : JSvrResource.getMessage("SVR_20"));
    if (user != null) {
      try {
        nameField.setText(user.getName());
        nameField.setEditable(false);
        fullnameField.setText(user.getFullname());
        descriptionField.setText(user.getDescription());
        emailField.setText(user.getEmail());

        passwordLabel.setVisible(false);
        String password = (String) user.getAuthInfo();
        passwordField.setText(password);
        passwordField.setVisible(false);
        confirmLabel.setVisible(false);
        confirmField.setText(password);
        confirmField.setVisible(false);
        disableCheckbox.setState(user.isDisabled());
        String realmName = user.getRealm().getName();
        String userName = user.getName();
        // An admin user of the realm's security service keeps its disable checkbox locked, so it
        // cannot be disabled from this dialog.
        if (UserDataToolkit.getSecurityService(realmName).isAdminUser(userName))
          disableCheckbox.setEnabled(false);
        // These settings replace the defaults chosen in initComponents, and the enabled state of
        // each number field follows its radio pair, matching what itemStateChanged would set.
        expireField.setText("" + user.passwordInfo.getExpireTime());
        permitBlankGroup.setSelectedCheckbox(user.passwordInfo.getPermitBlankFlag() ? permitBlankCheckbox :
                                             lengthCheckbox);
        expireGroup.setSelectedCheckbox(user.passwordInfo.getNeverExpireFlag() ? neverExpireCheckbox : expireCheckbox);
        lengthField.setText("" + user.passwordInfo.getMinLength());
        expireField.setEnabled(!user.passwordInfo.getNeverExpireFlag());
        expireScrollbar.setEnabled(!user.passwordInfo.getNeverExpireFlag());
        lengthField.setEnabled(!user.passwordInfo.getPermitBlankFlag());
        lengthScrollbar.setEnabled(!user.passwordInfo.getPermitBlankFlag());
      } catch (NoSuchUserException ex) {
        // If the user has vanished, the remaining fields keep their defaults and the dialog is
        // still shown.
        ServiceLogger.logError(ex);
        JDebug.WARNING(ex);
      }
    }
    center();
    showDialog();
  }

  /**
   * Enables a number field and its spinner only while the radio that needs a number is selected.
   * Either checkbox of a pair triggers the check, because the group state is read rather than the
   * event source.
   */
  public void itemStateChanged(ItemEvent e) {
    Object source = e.getSource();
    if (source == neverExpireCheckbox || source == expireCheckbox) {
      boolean enableFlag = (expireGroup.getSelectedCheckbox() == expireCheckbox);
      expireField.setEnabled(enableFlag);
      expireScrollbar.setEnabled(enableFlag);
    } else if (source == permitBlankCheckbox || source == lengthCheckbox) {
      boolean enableFlag = (permitBlankGroup.getSelectedCheckbox() == lengthCheckbox);
      lengthField.setEnabled(enableFlag);
      lengthScrollbar.setEnabled(enableFlag);
    }
  }

  /**
   * New-user mode leaves parentUser null. Never-expire is the default selection, so the expiry
   * controls start disabled, while the length controls stay enabled because the length radio is
   * preselected.
   */
  public UserInfoDlg(Panel parent, SharedPasswordRealm realm) {
    parentPanel = parent;
    this.realm = realm;
    initComponents();
    dialog.setTitle(JSvrResource.getMessage("SVR_20"));
    expireField.setEnabled(false);
    expireScrollbar.setEnabled(false);
    center();
    showDialog();
  }

  boolean isAuthInfoDisabled() {
    return disableCheckbox.getState();
  }

  boolean isPermitBlank() {
    return permitBlankCheckbox.getState();
  }

  /**
   * Checks stop at the first failure, which shows a warning over the parent frame and returns
   * false. The order is: non-empty and valid name, no ':' in full name, description or email, an
   * unused name, a password free of space and ':', a matching confirmation, and then the numeric
   * checks.
   */
  private boolean validateInput() {
    String newName = nameField.getText().trim();
    if (newName.length() == 0) {
      MsgBox.promptWarning(MiscTools.getParentFrame(parentPanel),
                           JSvrResource.getMessage("SVR_21"));
      return false;
    }
    if (!UserDataToolkit.isValidName(newName)) {
      MsgBox.promptWarning(MiscTools.getParentFrame(parentPanel), "Invalid user name:" + newName + "\n" +
                           "Valid name can contains only \"_0-9a-zA-Z\"");
      return false;
    }
    if (MiscTools.containChar(fullnameField.getText(), ":")) {
      MsgBox.promptWarning(MiscTools.getParentFrame(parentPanel),
                           JSvrResource.getMessage("SVR_23", "\":\""));
      return false;
    }
    if (MiscTools.containChar(descriptionField.getText(), ":")) {
      MsgBox.promptWarning(MiscTools.getParentFrame(parentPanel),
                           JSvrResource.getMessage("SVR_24", "\":\""));
      return false;
    }
    if (MiscTools.containChar(emailField.getText(), ":")) {
      MsgBox.promptWarning(MiscTools.getParentFrame(parentPanel),
                           JSvrResource.getMessage("SVR_73", "\":\""));
      return false;
    }
    // A new user compares against "", so any non-blank name goes through both existence checks. An
    // edited user keeps its name and skips them.
    String oldName = "";
    if (parentUser != null)
      oldName = parentUser.getName();
    if (!newName.equals(oldName)) {
      if (realm.isUserExist(newName)) {
        MsgBox.promptWarning(MiscTools.getParentFrame(parentPanel),
                             JSvrResource.getMessage("SVR_25", newName));
        return false;
      }
      if (realm.isGroupExist(newName)) {
        MsgBox.promptWarning(MiscTools.getParentFrame(parentPanel),
                             JSvrResource.getMessage("SVR_57", newName));
        return false;
      }
    }
    String newPassword = passwordField.getText();
    if (MiscTools.containChar(newPassword, " :")) {
      MsgBox.promptWarning(MiscTools.getParentFrame(parentPanel),
                           JSvrResource.getMessage("SVR_26", "space and ':'"));
      return false;
    }
    if (!newPassword.equals(confirmField.getText())) {
      MsgBox.promptWarning(MiscTools.getParentFrame(parentPanel),
                           JSvrResource.getMessage("SVR_28"));
      return false;
    }
    // Permitting blank passwords skips every later check, including the expiry-days check, even
    // when expire-after-days is selected.
    if (isPermitBlank()) {
      return true;
    }
    try {
      // The expiry text is checked even when never-expire is selected, because the disabled field
      // still holds text; the default is "30".
      if (Integer.parseInt(expireField.getText()) < 0) {
        MsgBox.promptWarning(MiscTools.getParentFrame(parentPanel),
                             JSvrResource.getMessage("SVR_29"));
        return false;
      }
    } catch (NumberFormatException ex) {
      MsgBox.promptWarning(MiscTools.getParentFrame(parentPanel),
                           JSvrResource.getMessage("SVR_30", expireField.getText()));
      return false;
    }
    try {
      if (Integer.parseInt(lengthField.getText()) < 0) {
        MsgBox.promptWarning(MiscTools.getParentFrame(parentPanel),
                             JSvrResource.getMessage("SVR_31"));
        return false;
      }
    } catch (NumberFormatException ex) {
      MsgBox.promptWarning(MiscTools.getParentFrame(parentPanel),
                           JSvrResource.getMessage("SVR_30", lengthField.getText()));
      return false;
    }
    // Both fields have already parsed as non-negative by this point, so the 0 fallback in
    // getMinLength is not reached.
    int minLength = getMinLength();
    if (newPassword.length() < minLength) {
      MsgBox.promptWarning(MiscTools.getParentFrame(parentPanel),
                           JSvrResource.getMessage("SVR_32", "" + minLength));
      return false;
    }
    return true;
  }

  /**
   * Returns 0 for text that is not a whole integer, so callers cannot tell bad input from a real
   * 0.
   */
  int getExpireDays() {
    try {
      return Integer.parseInt(expireField.getText());
    } catch (NumberFormatException ex) {
      return 0;
    }
  }

  String getPassword() {
    return passwordField.getText();
  }

  public int getButtonPressed() {
    return buttonPressed;
  }

  String getFullname() {
    return fullnameField.getText();
  }

  /**
   * A new user always counts as changed. An edited user counts as changed when any field differs
   * from the stored value. If a number field does not parse, that also counts as a change, so
   * validateInput then runs and reports the bad number.
   */
  private boolean isChanged() {
    if (parentUser == null) {
      return true;
    }
    if (!fullnameField.getText().equals(parentUser.getFullname())) {
      return true;
    }
    if (!descriptionField.getText().equals(parentUser.getDescription()))
      return true;
    if (!emailField.getText().equals(parentUser.getEmail())) {
      return true;
    }
    try {
      if (!passwordField.getText().equals((String) parentUser.getAuthInfo())) {
        return true;
      }
    } catch (NoSuchUserException ex1) {
      // A failed auth-info lookup is only logged, and the comparison continues with the remaining
      // fields.
      ServiceLogger.logError(ex1);
    }
    if (neverExpireCheckbox.getState() != parentUser.passwordInfo.getNeverExpireFlag())
      return true;
    if (permitBlankCheckbox.getState() != parentUser.passwordInfo.getPermitBlankFlag())
      return true;
    try {
      if (Integer.parseInt(expireField.getText()) != parentUser.passwordInfo.getExpireTime()) {
        return true;
      }
    } catch (NumberFormatException ex) {
      return true;
    }
    try {
      if (Integer.parseInt(lengthField.getText()) != parentUser.passwordInfo.getMinLength()) {
        return true;
      }
    } catch (NumberFormatException ex) {
      return true;
    }
    if (disableCheckbox.getState() != parentUser.isDisabled()) {
      return true;
    }
    return false;
  }

  public void actionPerformed(ActionEvent evt) {
    Object source = evt.getSource();
    if (source == okButton) {
      // OK with nothing changed closes with 3, the same as cancel, and skips validation. Invalid
      // input returns early and leaves the dialog open.
      if (isChanged()) {
        if (!validateInput())
          return;
        buttonPressed = 2;
      } else {
        buttonPressed = 3;
      }
      dispose();
    } else if (source == cancelButton) {
      buttonPressed = 3;
      dispose();
    } else if (source == helpButton) {
      // Opens help topic 110.
      JHelp.helpLink(110);
    }
  }

  boolean isNeverExpire() {
    return neverExpireCheckbox.getState();
  }

  /**
   * Loads the "UserInfoDlg" layout, looks up each widget by its registered name and casts it, so
   * the casts depend on the layout defining those names with those types. It then wires the
   * listeners and sets the defaults: never expire, 30 days, length required, 6 characters.
   */
  void initComponents() {
    JGUIReg reg = JSvrResource.readComponent(this.getClass(), "UserInfoDlg", MiscTools.getParentFrame(parentPanel));
    dialog = (Dialog) reg.getRootComponent();
    setDialog(dialog);
    setUIResource();

    okButton = (Button) reg.getComponent("btnOk");
    cancelButton = (Button) reg.getComponent("btnCancel");
    helpButton = (Button) reg.getComponent("btnHelp");
    nameField = (TextEditor) reg.getComponent("txtName");
    descriptionField = (TextEditor) reg.getComponent("txtDesc");
    emailField = (TextEditor) reg.getComponent("txtEmail");
    emailLabel = (Label) reg.getComponent("labEmail");
    fullnameField = (TextEditor) reg.getComponent("txtFullName");
    passwordField = (TextEditor) reg.getComponent("txtPassword");
    passwordLabel = (Label) reg.getComponent("lblPassword");
    confirmField = (TextEditor) reg.getComponent("txtConfirm");
    confirmLabel = (Label) reg.getComponent("lblConfirm");
    disableCheckbox = (Checkbox) reg.getComponent("chkDisable");
    neverExpireCheckbox = (Checkbox) reg.getComponent("chkNeverExpire");
    expireCheckbox = (Checkbox) reg.getComponent("chkExpire");
    expireField = (TextEditor) reg.getComponent("txtExpire");
    expireScrollbar = (Scrollbar) reg.getComponent("barExpire");
    permitBlankCheckbox = (Checkbox) reg.getComponent("chkPermitBlank");
    neverExpireCheckbox = (Checkbox) reg.getComponent("chkNeverExpire");
    lengthCheckbox = (Checkbox) reg.getComponent("chkLength");
    lengthField = (TextEditor) reg.getComponent("txtLength");
    lengthScrollbar = (Scrollbar) reg.getComponent("barLength");
    passwordField.setEchoChar('*');
    confirmField.setEchoChar('*');

    neverExpireCheckbox.setCheckboxGroup(expireGroup);
    neverExpireCheckbox.addItemListener(this);
    expireCheckbox.setCheckboxGroup(expireGroup);
    expireCheckbox.addItemListener(this);
    expireGroup.setSelectedCheckbox(neverExpireCheckbox);
    expireField.setText("30");
    // Value 1, visible amount 1, minimum 0 and maximum 3 give the reachable values 0, 1 and 2 used
    // by the spin logic.
    expireScrollbar.setValues(1, 1, 0, 3);
    expireScrollbar.addAdjustmentListener(this);

    permitBlankCheckbox.setCheckboxGroup(permitBlankGroup);
    permitBlankCheckbox.addItemListener(this);
    lengthCheckbox.setCheckboxGroup(permitBlankGroup);
    lengthCheckbox.addItemListener(this);
    permitBlankGroup.setSelectedCheckbox(lengthCheckbox);
    lengthField.setText("6");
    lengthScrollbar.setValues(1, 1, 0, 3);
    lengthScrollbar.addAdjustmentListener(this);
    okButton.addActionListener(this);
    cancelButton.addActionListener(this);
    helpButton.addActionListener(this);
    // Closing the window counts as cancel, so buttonPressed becomes 3 whichever way the dialog is
    // dismissed without OK.
    dialog.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent evt) {
        buttonPressed = 3;
        dispose();
      }
    });
  }

  String getEmail() {
    return emailField.getText();
  }

  String getUserName() {
    return nameField.getText();
  }
}
