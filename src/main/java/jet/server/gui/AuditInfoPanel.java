/*
 * Edits the audit flags of users in a chosen realm. Choosing a realm runs loadUsers, which refills
 * the user list and then calls refreshSelectedUser, and that shows the selected user's AuditInfo
 * in a checkbox and a two-row grid of success and fail check columns. Each edit to the checkbox or
 * a grid cell goes through apply, which copies the five flags to the user and saves the user
 * properties, and then a management event is logged. A PageMaster keeps the realm in step with
 * sibling pages through setCurrentRealm. Flags set by userInfoChanged and realmInfoChanged make
 * canEnter reload before the page is shown.
 */
package jet.server.gui;

import dalvania.JGUIReg;

import guitools.gridbox.CheckColumn;
import guitools.gridbox.CheckColumnListener;
import guitools.gridbox.GridBox;
import guitools.gridbox.TextColumn;
import guitools.toolkit.JDebug;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Container;
import java.awt.Image;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;
import java.util.Vector;

import jet.JResource;
import jet.JSvrResource;
import jet.server.ServerEnv;
import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.log.ServiceLogger;
import jet.server.userman.AuditInfo;
import jet.server.userman.Realm;
import jet.server.userman.SharedPasswordRealm;
import jet.server.userman.UserDataToolkit;
import jet.server.userman.UserImpl;
import jet.util.JHelp;

public class AuditInfoPanel extends Panel
	implements 
		ItemListener,
		ActionListener,
		PageSlave, CheckColumnListener,
		SecurityPanel
	{
	Panel rootPanel;
	TextColumn nameColumn = null;
	CheckColumn successColumn = null;
	CheckColumn failColumn = null;
	GridBox gridBox;
	private PageMaster pageMaster;
	/**
	 * Grid row indexes. buildUi adds the row for type1 first (row 0) and type2 second (row 1), so
	 * these values must follow that order.
	 */
	private int fileAccessIndex = 0;
	private int manageIndex = 1;
	
	public void setPageMaster(PageMaster pageMaster)
	{
		this.pageMaster = pageMaster;
	}

	public AuditInfoPanel()
	{
	  // buildUi must run first because loadUsers reads realmChoice and userList, which buildUi
	  // assigns. pageMaster is still null here, but loadUsers does not use it.
	  buildUi();   
	  loadUsers();
	}
	/* ItemListener */
	public void itemStateChanged(ItemEvent e) {
		Object src = e.getSource();
		if ( src == realmChoice )
		{
			// Users are reloaded before the page master is told. The page master gets this panel
			// as the sender, so the call that comes back here stops at the who == this check.
			loadUsers();
			pageMaster.setCurrentRealm( realmChoice.getSelectedItem(), this );
		}
		else if ( src == userList )
			refreshSelectedUser();
		else if ( src == noAuditCheck )
		{
			// Checking "no audit" greys out the grid. apply then saves the no-audit state along
			// with the current cell values.
			gridBox.setEnabled( !noAuditCheck.getState() );
			apply();
            ServiceLogger.logManageSuccessEvent( ServerEnv.getActiveRealm(),
                ControlDlg.getLogonUser(), "" + ( noAuditCheck.getState() ? "Disable" :
                "Enable" ) + "audit user " + realmChoice.getSelectedItem() + ":" +
                userList.getSelectedItem() );
		}
	}

	/**
	 * Called for a change in any cell of either column. row and checked go unused because apply
	 * rereads every cell.
	 */
	public void checkStateChanged(int row, boolean checked )
    {
    	apply();
	    String realmName = realmChoice.getSelectedItem();
    	String userName = userList.getSelectedItem();
        ServiceLogger.logManageSuccessEvent( ServerEnv.getActiveRealm(),
            ControlDlg.getLogonUser(), "Change the audit of user " + realmName + ":" + userName );
    }

	public void realmInfoChanged()
	{
		bRealmInfoChanged = true;
	}

	public void setCurrentRealm(String realmName, Container who)
	{
	    // Skip the notification this panel sent itself from itemStateChanged.
	    if (who == this)
	        return;

	    realmChoice.select( realmName );
	    // Choice.select leaves the selection unchanged when the name is not in the list, for
	    // example a realm added since the list was built. The name is then kept in pendingRealm
	    // until canEnter rebuilds the list and selects it.
	    if( realmChoice.getSelectedItem().equals( realmName ) )
	        loadUsers();
	    else
	        pendingRealm = realmName;
	}

	/**
	 * Returns null when the lookup or the cast to SharedPasswordRealm throws. The exception is
	 * logged.
	 */
	private SharedPasswordRealm currentRealm()
	{
		String realmName = realmChoice.getSelectedItem();
	
		try
		{
			return (SharedPasswordRealm) Realm.get( realmName );
		}
		catch( Exception e )
		{
			ServiceLogger.logError(e);
			return null;
		}
	}
	
	/**
	 * Clears and refills the user list from the selected realm. A name whose user cannot be found
	 * is logged and skipped. The closing refreshSelectedUser call finds no selection after
	 * removeAll, so the panel shows "no audit" with every cell cleared and the grid disabled.
	 */
	private void loadUsers()
	{
	    SharedPasswordRealm realm = currentRealm();
		if( realm == null ) 
			return;
		try
		{
			userList.removeAll();
			Enumeration names = realm.getUserNames();
			while( names.hasMoreElements() )
			{
			    String userName = (String) names.nextElement();
			    try
				{
					UserImpl user = 
						(UserImpl) realm.getUser(userName);
					userList.add( user.getName() );
				}
				catch( NoSuchUserException e )
				{
					ServiceLogger.logError( e );
				}
			}
		}
		catch( BadRealmException e )
		{
			ServiceLogger.logError(e);
		}
		refreshSelectedUser();
	}

	/* ActionListener */
	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
	}

	/**
	 * Does nothing when no user is selected or the user has no AuditInfo. Any exception from the
	 * lookup, the setters or the save is logged and reported as a debug warning.
	 */
	void apply() {
		SharedPasswordRealm realm = currentRealm();
		String userName = userList.getSelectedItem();
		if( userName == null ) return;
		try
		{
			UserImpl user = (UserImpl)realm.getUser(userName);
			if ( user.auditInfo == null ) return;
			user.auditInfo.setNoAudit( noAuditCheck.getState() );
			// Row fileAccessIndex maps to the file-access flags and row manageIndex to the manage
			// flags, in both columns.
			user.auditInfo.setAuditFileAccessSuccess( successColumn.isCheck(fileAccessIndex) );
			user.auditInfo.setAuditFileAccessFail( failColumn.isCheck( fileAccessIndex ) );
			user.auditInfo.setAuditManageSuccess( successColumn.isCheck( manageIndex ) );
			user.auditInfo.setAuditManageFail( failColumn.isCheck(manageIndex) );
			UserDataToolkit.saveUserProperties( user );
		}
		catch( Exception e )
		{
			ServiceLogger.logError(e);
			guitools.toolkit.JDebug.WARNING( e );
		}
	}

	/**
	 * Always returns true. When both flags are set, users are loaded twice: once for the user
	 * change and again after the realm list is rebuilt.
	 */
	public boolean canEnter() 
	{
	    // reload properties  
	   
	    if( bUserInfoChanged )
	    {
	        loadUsers();
	        bUserInfoChanged = false;
	    }
	    if( bRealmInfoChanged )
	    {
	        String previousRealm = realmChoice.getSelectedItem();
	        realmChoice.removeAll();
	        Vector realmsV = Realm.list();
	        for( int i=0; i<realmsV.size(); i++ )
	            realmChoice.add( (String)realmsV.elementAt( i ) );
	        bRealmInfoChanged = false;
	        // restore pending realm selection, or else the previous one
	        realmChoice.select( pendingRealm != null ? pendingRealm : previousRealm );
	        // Cleared so that a later rebuild of the realm list does not reapply an old request.
	        pendingRealm = null;
	        loadUsers();
	        return true;
	    }
	    return true;
	}

	/**
	 * Set by userInfoChanged and realmInfoChanged, and consumed by canEnter the next time the page
	 * is entered.
	 */
	protected  boolean bUserInfoChanged = false;
	protected  boolean bRealmInfoChanged = false;
	private String pendingRealm = null;
    private Checkbox noAuditCheck;
    private Choice realmChoice;
    private List userList;
	/**
	 * A null AuditInfo is shown as "no audit" with all four cells unchecked, which also disables
	 * the grid.
	 */
	private void showAuditInfo( AuditInfo auditInfo)
    {
        noAuditCheck.setState( auditInfo == null || auditInfo.isNoAudit() );
        successColumn.setCheck( fileAccessIndex, auditInfo != null && auditInfo.isAuditFileAccessSuccess() );
        failColumn.setCheck( fileAccessIndex, auditInfo != null && auditInfo.isAuditFileAccessFail() );
        successColumn.setCheck( manageIndex, auditInfo != null && auditInfo.isAuditManageSuccess() );
        failColumn.setCheck( manageIndex, auditInfo != null && auditInfo.isAuditManageFail() );
        gridBox.setEnabled(!noAuditCheck.getState());
    }

    public void userInfoChanged()
	{
		bUserInfoChanged = true;
	}
    /**
     * Loads the layout named "AuditInfoPanel" and binds controls by their ids. The casts fail if
     * the layout gives a component of another type.
     */
    void buildUi()
    {
    	JGUIReg panelReg = JSvrResource.readComponent( this.getClass(),
    		"AuditInfoPanel", null); 

		rootPanel = (Panel)panelReg.getRootComponent();		

    	noAuditCheck = (Checkbox) panelReg.getComponent( "chkAudit" );
    	realmChoice = (Choice) panelReg.getComponent( "chcRealm" );
    	userList = (List) panelReg.getComponent( "lstUser" );
    	
    	gridBox = (GridBox)panelReg.getComponent( "GridBox" );
		nameColumn = (TextColumn)panelReg.getComponent( "nameField" );
		successColumn = (CheckColumn)panelReg.getComponent( "successField" );
		failColumn = (CheckColumn)panelReg.getComponent( "failField" );

		java.awt.Image checkImage = JResource.getImage("Check");
		successColumn.setCheckImage( checkImage );
		// Unchecked cells have no image, so only checked cells show the check image.
		successColumn.setUncheckImage( (java.awt.Image)null );
		failColumn.setCheckImage( checkImage );
		failColumn.setUncheckImage( (java.awt.Image)null );

		//set realm choice
		Vector realmsV = Realm.list();
		for( int i=0; i<realmsV.size(); i++ )
			realmChoice.add( (String)realmsV.elementAt( i ) );
		
		//set listener
		realmChoice.addItemListener( this );
		userList.addItemListener( this );
		noAuditCheck.addItemListener( this );
		// Disabled until showAuditInfo shows a user whose auditing is on.
		gridBox.setEnabled( false );
		gridBox.setStatus( GridBox.S_DRAW_GRID_IN_BLANK, false ); 
		
		nameColumn.setHighLight(true);
		successColumn.addListener(this);
		failColumn.addListener(this);
		
		// Each grid row needs a label, one cell in each check column and a gridBox.insertRow, done
		// in this order. These rows become indexes 0 and 1.
		nameColumn.addText(-1, JSvrResource.getDlgText("AuditInfoPanel", "type1" ) );
		successColumn.addRow(-1,false);
		failColumn.addRow( -1, false );
		gridBox.insertRow(-1);

		nameColumn.addText(-1,JSvrResource.getDlgText("AuditInfoPanel", "type2" ) );
		successColumn.addRow(-1,false);
		failColumn.addRow( -1, false );
		gridBox.insertRow(-1);
    }

    public void showHelp()
    {
       	JHelp.helpLink( 128 );
    }

 
	/**
	 * Looks up the selected user in the current realm and shows its AuditInfo. If nothing is
	 * selected or the lookup fails, null is shown instead.
	 */
	void refreshSelectedUser() 
	{
		AuditInfo auditInfo = null;
		String userName = userList.getSelectedItem();
		if ( userName != null )
		{
			try
			{
				UserImpl user = (UserImpl)currentRealm().getUser( userName );
				if ( user != null ) 
					auditInfo = user.auditInfo;
			}
			catch( Exception e )
			{
			    ServiceLogger.logError( e );
				guitools.toolkit.JDebug.WARNING( e );
			}
		}
		showAuditInfo( auditInfo );
	}

    /**
     * Leaving never needs a check because each edit is saved at once through apply.
     */
    public boolean canLeave() 
    {
        return true;
    }
}
