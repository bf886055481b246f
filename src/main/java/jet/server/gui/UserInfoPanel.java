/*
 * Shows the users of one password realm in a grid and lets an operator create, edit, delete them
 * and change their passwords. The layout comes from a resource registry, and this object listens
 * to the realm choice, the grid, the name, full-name and email columns, and the four buttons.
 * Picking a realm refills the grid; the current grid row drives which buttons are enabled and
 * which user each action works on. A page master, when set, is told of realm switches and user
 * changes, and sends realm changes back through setCurrentRealm and realmInfoChanged, which
 * canEnter applies before the page is shown.
 */
package jet.server.gui;

import dalvania.JGUIReg;

import guitools.MsgBox;
import guitools.gridbox.GridBox;
import guitools.gridbox.GridBoxListener;
import guitools.gridbox.TextColumn;
import guitools.toolkit.JDebug;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;

import jet.JSvrResource;
import jet.server.ServerEnv;
import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.InUseException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.log.ServiceLogger;
import jet.server.userman.Realm;
import jet.server.userman.SharedPasswordRealm;
import jet.server.userman.UserDataToolkit;
import jet.server.userman.UserImpl;
import jet.util.JHelp;
import jet.util.MiscTools;

public class UserInfoPanel
    implements ActionListener, ItemListener, GridBoxListener,PageSlave,SecurityPanel
{
    Panel rootPanel;
    private PageMaster pageMaster;
    Choice realmChoice;
    GridBox userGrid;
    TextColumn nameColumn=null;
    TextColumn fullnameColumn=null;
    TextColumn descriptionColumn=null;
    TextColumn emailColumn=null;
    Button newButton;
    Button editButton;
    Button deleteButton;
    Button passwordButton;

    /**
     * Set by realmInfoChanged and cleared only in canEnter, after the realm choice has been
     * rebuilt from Realm.list().
     */
    protected boolean bRealmInfoChanged=false;
    /**
     * Holds a realm name from setCurrentRealm that the choice could not select yet; canEnter
     * selects it once the rebuilt list contains it, then sets this back to null.
     */
    private String delRow=null;
    public void setPageMaster(PageMaster master)
    {
        this.pageMaster=master;
    }
    /**
     * initialPanel must run first, because fillUserGrid reads the realm choice and the grid
     * columns that it looks up.
     */
    public UserInfoPanel()
    {
        this.initialPanel();
        this.fillUserGrid();
    }

    public void itemStateChanged(ItemEvent e)
    {
        if(e.getSource()==this.realmChoice)
        {
            this.fillUserGrid();
            // The grid is refilled with no current row, so the row-based buttons are turned off
            // until updateButtons runs again.
            this.deleteButton.setEnabled(false);
            this.editButton.setEnabled(false);
            this.passwordButton.setEnabled(false);
            // rootPanel is passed as the origin; this class's own setCurrentRealm returns early
            // for that origin, so the switch is not applied here a second time.
            this.pageMaster.setCurrentRealm(this.realmChoice.getSelectedItem(),rootPanel);
        }
    }

    /**
     * Enables delete, edit and password only when the grid has a current row (index 0 or more),
     * then turns delete back off for an administrator account.
     */
    private void updateButtons() {
        int nRow = userGrid.getCurrentRow();
        boolean bEnabled = nRow >= 0;
        deleteButton.setEnabled(bEnabled);
        editButton.setEnabled(bEnabled);
        passwordButton.setEnabled(bEnabled);

        if(!bEnabled) return;

        try {
            String userName = nameColumn.getText(nRow);
            // A failed lookup is only logged, and the buttons stay enabled as set above.
            UserImpl user = (UserImpl)getSelectedRealm().getUser(userName);
            if(user.isAdministrator())
                deleteButton.setEnabled(false);
        }
        catch (NoSuchUserException ex) {
            ServiceLogger.logError(ex);
        }
        catch (BadRealmException ex) {
            ServiceLogger.logError(ex);
        }
    }
    public void realmInfoChanged()
    {
        this.bRealmInfoChanged=true;
    }
    public void setCurrentRealm(String realmName, Container fromPage)
    {
        // Ignores the call when this panel started the realm switch.
        if(fromPage==this.rootPanel)
            return;
        this.realmChoice.select(realmName);
        // When the name is not yet in the choice, select leaves the old selection, so the name is
        // kept in delRow for canEnter.
        if(this.realmChoice.getSelectedItem().equals(realmName)){
            this.fillUserGrid();
        }else
        {
            this.delRow=realmName;
        }
    }
    /**
     * Returns null when the realm is missing or bad; the error is only logged, so callers must
     * handle null.
     */
    private SharedPasswordRealm getSelectedRealm()
    {
        String selectedRealmName=this.realmChoice.getSelectedItem();
        try
        {
            return (SharedPasswordRealm)Realm.get(selectedRealmName);
        }
        catch (NoSuchRealmException ex)
        {
            ServiceLogger.logError(ex);

        }
        catch (BadRealmException ex)
        {
            ServiceLogger.logError(ex);
        }
        return null;
    }
    public void markedRow(GridBox grid,int nRow,boolean bMarked)
    {
    }
  /**
   * Rebuilds the grid from the selected realm, one row per user name. A null realm returns before
   * the grid is cleared, so the old rows stay.
   */
  private void fillUserGrid(){

    SharedPasswordRealm currentRealm =this.getSelectedRealm();
    if(currentRealm==null)
        return;

    try
    {
      this.userGrid.delAllRows();
      for(Enumeration e=currentRealm.getUserNames();e.hasMoreElements();)
      {
        String userName=(String)e.nextElement();
        // A user that fails lookup is skipped before any column text is added, so no partial row
        // is left behind.
        try 
        { 
          UserImpl user=(UserImpl) currentRealm.getUser(userName);
          // All four columns get their value before insertRow(-1), the same order the new-user
          // branch uses, so a row index points to the same user in every column.
          this.nameColumn.addText(-1,user.getName());
          this.fullnameColumn.addText(-1,user.getFullname());
          this.descriptionColumn.addText(-1,user.getDescription());
          this.emailColumn.addText(-1,user.getEmail());
          this.userGrid.insertRow(-1);
        }
        catch(NoSuchUserException ex)
        {
          ServiceLogger.logError(ex);
        }
      }
    }
    catch (BadRealmException ex)
    {
      ServiceLogger.logError(ex);
    }
  }

    /**
     * Dispatches on the event source: the name column or the edit button edits, then new, delete
     * and password each have their own branch.
     */
    public void actionPerformed(ActionEvent evt)
    {
        Object obj=evt.getSource();
        if(obj==this.nameColumn||obj==this.editButton)
        {
            SharedPasswordRealm currentRealm =this.getSelectedRealm();
            // Uses the grid's current row; updateButtons enables edit only when such a row exists.
            int nRow = userGrid.getCurrentRow();
            String userName=this.nameColumn.getText(nRow);
            try {
                UserImpl user= (UserImpl)currentRealm.getUser(userName);
                UserInfoDlg userInfoDlg = new UserInfoDlg(this.rootPanel,user);
                // Only a dialog result of 2 applies changes; any other result leaves the user and
                // the grid unchanged.
                if(userInfoDlg.getButtonPressed()==2) {
                    // Only the full-name and description cells are refreshed here; the user object
                    // gets every dialog value through applyUserDialog.
                    this.fullnameColumn.setText(nRow,userInfoDlg.getFullname());
                    this.descriptionColumn.setText(nRow,userInfoDlg.getDescription());
                    this.applyUserDialog(user,userInfoDlg);
                    UserDataToolkit.saveUserProperties(user);
                    // Unlike the create and delete branches, this success event is logged even
                    // when no page master is set.
                    ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(),
                                                        ControlDlg.getLogonUser(),
                                                        "modify properties of user "+
                                                        currentRealm.getName()+":"+userName);
                    if(this.pageMaster!=null)
                        this.pageMaster.userInfoChanged();
                }
            }
            catch (NoSuchUserException ex1) {
                ServiceLogger.logError(ex1);
                JDebug.WARNING(ex1);
            }
            catch (BadRealmException ex1) {
                ServiceLogger.logError(ex1);
                JDebug.WARNING(ex1);
            }
            catch (IOException ex) {
                ServiceLogger.logError(ex);
                JDebug.WARNING(ex);
            }

        }else if(obj==this.newButton)
        {
            SharedPasswordRealm currentRealm =this.getSelectedRealm();
            UserInfoDlg userInfoDlg = new UserInfoDlg(this.rootPanel,currentRealm);
            if(userInfoDlg.getButtonPressed()==2) {
                // Surrounding blanks are trimmed, so " bob " creates the user "bob".
                String userName=userInfoDlg.getUserName().trim();
                try
                {
                    // A name that matches a group is rejected with a message box before anything
                    // is created.
                    if(currentRealm.isGroupExist(userName))
                    {
                        new MsgBox(new Frame(),"Warnig","User name is same to a group name",2);
                        return;
                    }
                    currentRealm.createUser(userName,userInfoDlg.getPassword());
                    // The new user is looked up again after createUser so the dialog's other
                    // fields can be applied to it.
                    UserImpl user= (UserImpl) currentRealm.getUser(userName);
                    this.applyUserDialog(user,userInfoDlg);
                    this.nameColumn.addText(-1,userName);
                    this.fullnameColumn.addText(-1,userInfoDlg.getFullname());
                    this.descriptionColumn.addText(-1,userInfoDlg.getDescription());
                    this.emailColumn.addText(-1,userInfoDlg.getEmail());
                    this.userGrid.insertRow(-1);
                    // Makes the added row (index numberOfRows-1) the current row.
                    this.userGrid.setCurRow(this.userGrid.numberOfRows()-1);
                    UserDataToolkit.saveUserProperties(user);
                    if(this.pageMaster!=null){
                        ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(),
                                                            ControlDlg.getLogonUser(),
                                                            "create user "+
                                                            currentRealm.getName()+":"+userName);
                        this.pageMaster.userInfoChanged();
                    }
                }
                catch (BadRealmException ex)
                {
                    ServiceLogger.logError(ex);
                    JDebug.WARNING(ex);
                }
                catch (InUseException ex)
                {
                    ServiceLogger.logError(ex);
                    JDebug.WARNING(ex);
                }
                catch (NoSuchUserException ex)
                {
                    ServiceLogger.logError(ex);
                    JDebug.WARNING(ex);
                }
                catch (IOException ex)
                {
                    ServiceLogger.logError(ex);
                    JDebug.WARNING(ex);
                }


            }

        }else if(obj==this.deleteButton){
            int nRow=this.userGrid.getCurrentRow();
            String deleteStr=this.nameColumn.getText(nRow);
            int result;
            // The message resource SVR_17 gets the user name as its argument.
            result=MsgBox.promptWarning(MiscTools.getParentFrame(this.rootPanel),
                JSvrResource.getMessage("SVR_17", (Object)deleteStr), MsgBox.YESNO);
            // A Yes result is the confirmation; any other answer leaves the user in place.
            if(result==MsgBox.ID_YES){
                SharedPasswordRealm currentRealm =this.getSelectedRealm();
                try
                {
                    UserImpl user=(UserImpl)currentRealm.getUser(deleteStr);
                    // The value returned by getHomePath is not used.
                    user.getHomePath();
                    // The realm entry is removed first, then the user's data through
                    // UserDataToolkit, and only then the grid row.
                    currentRealm.deleteUser(deleteStr);
                    UserDataToolkit.deleteUserData(user);
                    this.userGrid.delRow(nRow);
                    // Keeps a current row after deletion: with three rows and index 2 deleted, two
                    // rows remain, which equals nRow, so row 1 becomes current. With no rows left,
                    // no row is selected.
                    if(this.userGrid.numberOfRows()>0){
                        if(this.userGrid.numberOfRows()==nRow)
                            nRow--;
                        this.userGrid.setCurRow(nRow);
                    }
                    // Recomputes the buttons for the new current row, or turns them off when the
                    // grid is empty.
                    this.updateButtons();
                    if(this.pageMaster!=null){
                        ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(),
                                                            ControlDlg.getLogonUser(),
                                                            "delete user "+
                                                            currentRealm.getName()+":"+deleteStr);
                        this.pageMaster.userInfoChanged();
                    }
                }
                catch (InUseException ex)
                {
                    String errMsg=ex.toString();
                    // The dialog shows the exception text after its first ": ", passed to resource
                    // SVR_18.
                    int index=errMsg.indexOf(": ");
                    MsgBox.promptWarning(MiscTools.getParentFrame(this.rootPanel),
                        JSvrResource.getMessage("SVR_18",
                        (Object)errMsg.substring(index+2)));
                    ServiceLogger.logManageFailEvent(ServerEnv.getActiveRealm(),
                                                     ControlDlg.getLogonUser(),
                                                     "delete user "+
                                                     currentRealm.getName()+":"+deleteStr);
                }
                catch (BadRealmException ex)
                {
                    ServiceLogger.logError(ex);
                    JDebug.WARNING(ex);
                }
                catch (NoSuchUserException ex)
                {
                    ServiceLogger.logError(ex);
                    JDebug.WARNING(ex);
                }
            }
        }else if(obj==this.passwordButton){
            int nRow=this.userGrid.getCurrentRow();
            String userName=this.nameColumn.getText(nRow);
            SharedPasswordRealm currentRealm =this.getSelectedRealm();
            try
            {
                UserImpl user=(UserImpl)currentRealm.getUser(userName);
                // The logged-on user is resolved in the server's active realm, which may differ
                // from the realm shown.
                UserImpl logonUser=(UserImpl)Realm.get(ServerEnv.getActiveRealm()).getUser(ControlDlg.getLogonUser());
                PasswordDlg passwordDlg
                        =new PasswordDlg(this.rootPanel,user,
                                         this.pageMaster==null
                                         ? null : logonUser);
                if(passwordDlg.getButtonPressed()==2)
                {
                    // Saving, logging and notification happen only when a page master is set;
                    // otherwise nothing is saved here.
                    if(this.pageMaster!=null){
                        UserDataToolkit.saveUserProperties(user);
                        ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(),
                            ControlDlg.getLogonUser(),
                            "user "+
                            currentRealm.getName()+":"+
                            user.getName()+
                            " change password");
                        this.pageMaster.userInfoChanged();
                    }
                }

            }
            catch (NoSuchUserException ex)
            {
                ServiceLogger.logError(ex);
                JDebug.WARNING(ex);
            }
            catch (NoSuchRealmException ex)
            {
                ServiceLogger.logError(ex);
                JDebug.WARNING(ex);
            }
            catch (BadRealmException ex)
            {
                ServiceLogger.logError(ex);
                JDebug.WARNING(ex);
            }
            catch (IOException ex)
            {
                ServiceLogger.logError(ex);
                JDebug.WARNING(ex);
            }
        }else if(obj==this.fullnameColumn){
        }
    }

  public void columnsMoved(GridBox grid)
  {
  }

  public void currentChanged(GridBox grid)
  {
    this.updateButtons();
  }

  /**
   * Always returns true; the work is refreshing the realm list when realmInfoChanged was called
   * since the last entry.
   */
  public boolean canEnter()
  {
    if(this.bRealmInfoChanged) {
        String prevRealm=this.realmChoice.getSelectedItem();
        this.realmChoice.removeAll();
        Vector realmNames=Realm.list();
        for(int i=0;i<realmNames.size();i++)
            this.realmChoice.add((String)realmNames.elementAt(i));
        this.bRealmInfoChanged=false;
        // Reselecting the previous realm fails silently if it was removed, leaving the choice on
        // another item.
        if(prevRealm!=null)
            this.realmChoice.select(prevRealm);
        // Refills only when no realm is pending and the previous realm could not be reselected.
        if(this.delRow==null&&prevRealm!=null&&
           !prevRealm.equals(this.realmChoice.getSelectedItem())){
            this.fillUserGrid();
            this.updateButtons();
        }
	// A pending realm from setCurrentRealm takes precedence and is selected now that the list is
	// rebuilt.
	if(this.delRow!=null&&
	   !this.realmChoice.getSelectedItem().equals(this.delRow)){
	    this.realmChoice.select(this.delRow);
	    this.fillUserGrid();
	    this.delRow=null;		
        } 
	return true;
    }
    return true;
  }

  public boolean canLeave()
  {
    return true;
  }
  /**
   * Copies every dialog value onto the user object; callers save it afterward with
   * UserDataToolkit.saveUserProperties.
   */
  private void applyUserDialog(UserImpl user,UserInfoDlg userInfoDlg)
  {
    user.setFullname(userInfoDlg.getFullname());
    user.setDescription(userInfoDlg.getDescription());
    user.passwordInfo.setNeverExpireFlag(userInfoDlg.isNeverExpire());
    user.passwordInfo.setExpireTime(userInfoDlg.getExpireDays());
    user.passwordInfo.setPermitBlankFlag(userInfoDlg.isPermitBlank());
    user.passwordInfo.setMinLength(userInfoDlg.getMinLength());
      user.setEmail(userInfoDlg.getEmail());
      user.setDisabled(userInfoDlg.isAuthInfoDisabled());
  }

  public void initialPanel()
  {
    // The components are found by their registry names, so those names must match the resource
    // layout.
    JGUIReg reg=JSvrResource.readComponent(this.getClass(),
                                           "UserInfoPanel",
                                           null);
    this.rootPanel=(Panel)reg.getRootComponent();

    this.realmChoice=(Choice)reg.getComponent("chcRealm");
    this.newButton=(Button)reg.getComponent("btnNew");
    this.editButton=(Button)reg.getComponent("btnEdit");
    this.deleteButton=(Button)reg.getComponent("btnDelete");
    this.passwordButton=(Button)reg.getComponent("btnPassword");
    this.userGrid=(GridBox)reg.getComponent("GridBox");
    this.nameColumn=(TextColumn)reg.getComponent("nameField");
    this.fullnameColumn=(TextColumn)reg.getComponent("fullNameField");
    this.descriptionColumn=(TextColumn)reg.getComponent("descField");
    this.emailColumn=(TextColumn)reg.getComponent("emailField");

    // Fills the realm choice before any listener is added.
    Vector realmNames=Realm.list();
    for(int i=0;i<realmNames.size();i++)
      this.realmChoice.add((String)realmNames.elementAt(i));

    this.realmChoice.addItemListener(this);
    this.userGrid.addListener(this);
    this.userGrid.setStatus(GridBox.S_DRAW_GRID_IN_BLANK,false);
    this.nameColumn.addActionListener(this);
    this.nameColumn.setHighLight(true);
    this.fullnameColumn.addActionListener(this);
    this.emailColumn.addActionListener(this);
    this.newButton.addActionListener(this);
    this.editButton.addActionListener(this);
    // Edit, delete and password stay disabled until a grid row becomes current.
    this.editButton.setEnabled(false);
    this.deleteButton.addActionListener(this);
    this.deleteButton.setEnabled(false);
    this.passwordButton.addActionListener(this);
    this.passwordButton.setEnabled(false);
  }

  public void showHelp()
  {
      JHelp.helpLink(124);
  }
}
