/*
 * Modal login dialog that hosts a LoginPanel and records how it was closed in iBtnPressed: 2 for
 * OK, 3 for Cancel or the window close box. After the dialog is disposed, the caller reads
 * getButtonPressed and getPassedUser. On OK, a user that passed the panel is checked for password
 * expiry through the security adapter, and a warning is shown if it has expired.
 */
package jet.server.gui;

import guitools.MsgBox;
import guitools.UIResource;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.rmi.RemoteException;

import jet.JSvrResource;
import jet.server.ServerEnv;
import jet.server.intf.security.SecurityAdapter;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;
import jet.util.JHelp;

public class LoginDlg extends Dialog
    implements
    ActionListener
{
  LoginPanel panel;

  /**
   * Starts as 3 so a dialog closed without a button reads as cancelled.
   */
  protected int iBtnPressed = 3;

  public LoginDlg(Frame parent,
                  String user)
  {
    super(parent, JSvrResource.getDlgText("LoginDlg", "title"), true);

    setBackground(UIResource.getColor("Control Background"));
    setForeground(UIResource.getColor("Control Foreground"));
    setFont(UIResource.getFont("Control Font"));

    setLayout(new BorderLayout());

    panel = new LoginPanel(this, user);
    add(BorderLayout.CENTER, panel.getPanel());

    // Focus events on the dialog are passed to the panel.
    addFocusListener(panel);

    this.addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e)
      {
        iBtnPressed = 3;
        dispose();
      }
    });
    setResizable(false);
    pack();
    // pack sizes the dialog and creates its native peer; removeNotify then releases that peer
    // while the computed size is kept.
    removeNotify();
  }

  public int getButtonPressed()
  {

    return this.iBtnPressed;
  }

  public String getPassedUser()
  {
    return this.panel.getPassedUser();
  }

  public void actionPerformed(ActionEvent e)
  {
    String cmd = e.getActionCommand();

    if (cmd.equals("Cancel"))
    {
      iBtnPressed = 3;
      dispose();
    }
    else if (cmd.equals("OK"))
    {
      // A password expiry warning is shown when needed, but the result does not block OK. After
      // the third failed try no user has logged on, and there is nothing to check.
      if (panel.getPassedUser() != null)
        checkExpire();
      iBtnPressed = 2;
      dispose();
    }
    else if (cmd.equals("Help"))
    {
      JHelp.helpLink(107);
    }
  }

  /**
   * A RemoteException is logged only when trivial errors are loggable and then counts as not
   * expired. Returns true only when the warning was shown, and actionPerformed ignores the result.
   */
  private boolean checkExpire()
  {
    String realm = ServerEnv.getActiveRealm();
    boolean isExpired = false;
    SecurityAdapter sa = UserDataToolkit.securityAdapter;
    try
    {
      isExpired = sa.checkExpire(realm, panel.getPassedUser());
    }
    catch (RemoteException ex)
    {
      if (ServiceLogger.isLoggable(ServiceLogger.ERROR, ServiceLogger.LEVEL_TRIVIAL))
      {
        ServiceLogger.logError(ex, ServiceLogger.LEVEL_TRIVIAL);
      }
    }

    if (isExpired)
    {
      MsgBox.promptWarning(this, JSvrResource.getMessage(
          "SVR_67"));
      return true;
    }

    return false;
  }
}
