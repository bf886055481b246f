package jet.server.gui;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import guitools.GTChoiceCreator;
import guitools.ValueChangeListener;
import guitools.gridbox.GridBox;
import guitools.gridbox.GridBoxListener;
import guitools.gridbox.TextColumn;
import guitools.toolkit.JDebug;

import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.security.Principal;
import java.security.acl.NotOwnerException;
import java.util.Enumeration;
import java.util.Vector;

import jet.JSvrResource;
import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.log.ServiceLogger;
import jet.server.userman.AclEntryImpl;
import jet.server.userman.AclImpl;
import jet.server.userman.GroupImpl;
import jet.server.userman.PermissionImpl;
import jet.server.userman.Permissions;
import jet.server.userman.SharedPasswordRealm;
import jet.server.userman.UserImpl;
import jet.util.AtomTable;
import jet.util.JHelp;
import jet.util.MiscTools;

/**
 * Dialog for setting which permissions of an acl are allowed or denied
 * for a user or group.
 */
public class AddPermissionDlg
	extends JEditorDialog
	implements GridBoxListener, ValueChangeListener , ActionListener
{

		/**
		 * @see guitools.ValueChangeListener#valueChanged
		 */
		 public void valueChanged(Component comp, String value){
		 	changed  = true;
		 }

		Dialog dialog;
		
		private AclImpl acl;
		
		private GridBox userGrid;
		private TextColumn typeColumn = null;
		private TextColumn nameColumn = null;

		private GridBox permGrid;
		private TextColumn stateColumn = null;
		private TextColumn permColumn = null;

		private Button okButton;
		private Button applyButton;
		private Button cancelButton;
		private Button helpButton;

		private Button allAllowedButton;
		private Button allDeniedButton;
		private Button allClearButton;

    // contains <permission-name,value-index>
		AtomTable entries = new AtomTable();

		// the acl manager panel
		AclManagePanel panel;

		// result code: 2 when OK applied changes, 3 when closed without applying
		int result;

		// constants for editor states.
		private static String allowedState = "Allowed";
		private static String deniedState = "Denied";

    // were the permission states edited since the last apply?
    private boolean changed = false;

// -- constructor-------------------------------------------------------------

	/**
	 * constructor, call showDialog .
	 * @param panel 
	 * 		the AclManagePanel which this dialog constructed from ,
	 * @param acl
	 * 		the acl to manage 
	 * @param selectedAccountName
	 * 		default account name need to be set to selected
	 */
	public AddPermissionDlg( AclManagePanel panel, AclImpl acl , String selectedAccountName )
	{
		super();

		this.acl = acl;
		this.panel = panel;

		bindComponents();
	
		// set title 
		dialog.setTitle( JSvrResource.getMessage("SVR_49", 
			new String[]{acl.getName(), acl.getRealmName()}));

		// The grid columns must be bound before the lists are filled, so this has to come after
		// bindComponents().
		populateLists();
		
		// if a default account name has been set ,find it and set current row
		if( selectedAccountName != null ){

			//find the name in the username column , 
		  // if found , set the default account and get the state of its permissions.		
			for( int i = 0 ; i < userGrid.numberOfRows() ; i ++ ){
				if( selectedAccountName.equals( nameColumn.getText(i) ) ){
					userGrid.setCurRow(i);
					refreshStates();
					break;
				}	
			}		
		}
		
		center();
		// showDialog() is the last step, after the preselected account's states have been loaded.
		showDialog();
	}
   
   // -- get information --

	/**
 	* @return the result code of the button that closed the dialog
 	*/
	public int getButtonPressed() { return result; }

// -- initialize --------------------------------------------------------------

	private void populateLists()
	{
		SharedPasswordRealm realm = (SharedPasswordRealm)acl.getRealm();

		// -- add user/group names to the list --
		try {
			Enumeration names = realm.getUserNames();
			while( names.hasMoreElements() ) {
				String name = (String) names.nextElement();
				// The admin account and the administrators group are kept out of the list so their
				// permissions cannot be edited here.
				if (name.equals("admin")) // filtered admin account
					continue;
				try {
					UserImpl u = (UserImpl) realm.getUser(name);
					nameColumn.addText(-1, u.getName());
					
					// localized userstring .
					typeColumn.addText(-1, JSvrResource.getDlgText("AddPermissionDlg", "user") );
					userGrid.insertRow(-1);
				}
				catch( NoSuchUserException e ) {
					ServiceLogger.logError(e);
				}
			}

			names = realm.getGroupNames();
			while( names.hasMoreElements() ) {
				String name = (String) names.nextElement();
				if (name.equals("administrators")) // filtered admin group
					continue;
				try {
					GroupImpl g = (GroupImpl) realm.getGroup(name);
					nameColumn.addText(-1, g.getName());
					
					// localized groupstring .
					typeColumn.addText(-1, JSvrResource.getDlgText("AddPermissionDlg", "group") );
					
					userGrid.insertRow(-1);
				}
				catch( NoSuchGroupException e ) {
					ServiceLogger.logError(e);
				}
			}
	
		}
		catch( BadRealmException e ) {
			ServiceLogger.logError(e);
		}

		// -- add available builtin permissions to the list --
		entries.removeAllAtoms();
		int i = 0;
		for( Enumeration perms = Permissions.elements() ; perms.hasMoreElements() ; i++ ) {
			String name = ((PermissionImpl) perms.nextElement()).getName();
			
			stateColumn.addText(-1,"");
			
			permColumn.addText(-1, name);
			permGrid.insertRow(-1);

			// The atom index equals the grid row, so refreshStates can go from a permission name
			// straight to its state cell.
			entries.addAtom(i, name);
		}

		refreshStates();
	}

// -- listeners ---------------------------------------------------------------
	
	/**
	 * callback from GridBoxListener .
	 * @see guitools.gridbox.GridBoxListener#markedRow
	 */
	 public void markedRow( GridBox dataSource, int row, boolean marked )
	 {
		// do nothing .	
	 }
	
// -- refresh states --
	/**
	 * refresh the permission states of every permission according to 
	 * the current account
	 */
	private void refreshStates()
	{	
			int nCurrRow = userGrid.getCurrentRow();
			if (nCurrRow < 0) return;
			
			permGrid.setEnabled(true);
			
			// set all " "
			for (int i=0; i<permGrid.numberOfRows(); i++) {
				stateColumn.setText(i, "");
			}
	    	
	    	Object p = null;
			try {
				// User/Group
				if( JSvrResource.getDlgText("AddPermissionDlg", "user").equals( typeColumn.getText(nCurrRow) ) ){
					p = acl.getRealm().getUser( nameColumn.getText(nCurrRow) );
				}
				else{
					p = acl.getRealm().getGroup( nameColumn.getText(nCurrRow) );
				}
			}
			catch (Exception e) {
				ServiceLogger.logError(e);
				return ;
			}
	
			// set selected state from acl
			for( Enumeration e = acl.entries() ; e.hasMoreElements() ; ) {
				AclEntryImpl entry = (AclEntryImpl) e.nextElement();
	
				if(entry == null)
					continue;
	
				// Entries are matched to the account by object identity with the principal fetched
				// from the realm, so the realm must return the same instance the acl entry holds;
				// apply() instead matches by name, ignoring case.
				if( entry.getPrincipal() == p ) {
					String state = entry.isNegative() ? deniedState : allowedState;
					
					// for each permission
					for( Enumeration ee = entry.permissions() ; ee.hasMoreElements() ; ) {
						String permission = ((PermissionImpl) ee.nextElement()).getName();
						int index = entries.getAtom(permission); // get index in entries
						if (index>=0) {
							// A permission listed as both allowed and denied for the same account
							// shows as blank, so the grid never shows a contradictory state.
							if(stateColumn.getText(index).length() == 0)
							 	stateColumn.setText(index,state);
							else if(!stateColumn.getText(index).equals(state))
									stateColumn.setText(index,"");
							else
								stateColumn.setText(index,state);
						}
					}
				}
			}
	}

	public void columnsMoved (GridBox gridbox)
	{
	}

	public void currentChanged(GridBox gridbox)
	{
		refreshStates();
    // Switching accounts drops unapplied edits: the flag is reset after the grid is reloaded, so
    // OK then closes with result 3 and saves nothing.
    changed = false;
    
    okButton.setEnabled(true);
    applyButton.setEnabled(true);
	}

// -- actions -----------------------------------------------------------------

	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();

		if( source == okButton ) {
      // OK saves only when the states were edited, and the result code tells the caller whether
      // the acl changed (2) or not (3).
      if (changed) {
			  apply();
        result = 2;
      }
      else{
        result = 3;
      }
			dispose();
		}
	 	else if( source == applyButton) {
      if (changed) {
        apply();
        // The panel is told about the apply only when something was saved, so it can refresh from
        // the acl.
        panel.actionPerformed(e);
      }
		} 
    else if( source == cancelButton ) {
			result = 3;
			dispose();
		} 
    else if( source == allAllowedButton ) {
			for( int i = 0 ; i < permGrid.numberOfRows() ; i++ ) {
				 stateColumn.setText(i,allowedState);
			}
      changed = true;
		} 
    else if( source == allDeniedButton ) {
			for( int i = 0 ; i < permGrid.numberOfRows() ; i++ ) {
				 stateColumn.setText(i,deniedState);
			}
      changed = true;
		} 
    else if( source == allClearButton ) {
			for( int i = 0 ; i < permGrid.numberOfRows() ; i++ ) {
				 stateColumn.setText(i,"" );
			}
      changed = true;
		} 
    else if( source == helpButton ) {
			JHelp.helpLink(114);
		}
	}

	/**
	 * replaces the entries of the current account with one entry for the
	 * allowed permissions and one for the denied permissions.
	 */
	private void apply()
	{
		int nCurrRow = userGrid.getCurrentRow();
		if (nCurrRow < 0) return;
		
		// User/Group
		String sTmpName = nameColumn.getText(nCurrRow);
		
		Principal aPrincipal = null;
		
		// remove old entries of this account, matched by name
		for( Enumeration ee = acl.entries() ; ee.hasMoreElements() ; ) {
			AclEntryImpl entry = (AclEntryImpl) ee.nextElement() ;
			if (entry.getPrincipal().getName().equalsIgnoreCase( sTmpName )){
				try {
					// The owner passed is always null here; a NotOwnerException is only logged and
					// the loop goes on with the other entries.
					acl.removeEntry( aPrincipal, entry );
				}
				catch( NotOwnerException e ) {
					ServiceLogger.logError(e);
					JDebug.WARNING(e);
				}
			}
		}
		
		// add new ones
		AclEntryImpl entry = new AclEntryImpl( sTmpName );
		entry.setRealmName(acl.getRealmName());
		boolean isNull = true;
		for( int i=0; i<permGrid.numberOfRows(); i++) {
			if (stateColumn.getText(i).equals(allowedState)) {
				entry.addPermission( Permissions.getPermission( permColumn.getText(i)) );
				isNull = false;	
			}
		}

		AclEntryImpl negEntry = new AclEntryImpl( sTmpName  );
		negEntry.setRealmName( acl.getRealmName() );
		negEntry.setNegativePermissions();
		
		boolean isNegNull = true;
		for( int i=0; i<permGrid.numberOfRows(); i++) {
			if (stateColumn.getText(i).equals(deniedState)) {
				negEntry.addPermission( Permissions.getPermission( permColumn.getText(i)) );
				isNegNull = false;	
			}
		}
			
		try {
			// An entry with no permissions is never added, so clearing every row leaves the
			// account with no entries in the acl.
			if( !isNull ) {
				acl.addEntry(aPrincipal, entry);
			}
			if ( !isNegNull ){
				acl.addEntry(aPrincipal, negEntry);
			}
		}
		catch( NotOwnerException e ) {
			ServiceLogger.logError(e);
			JDebug.WARNING(e);
		}
		
		// reset the changed flag
		changed = false;		
	}

// -- bind components ---------------------------------------------------------

	private void bindComponents()
	{
		JGUIReg reg = JSvrResource.readComponent( 
		    this.getClass() , "AddPermissionDlg" , MiscTools.getParentFrame( panel.getPanel() ) );	    
		dialog = (Dialog)reg.getRootComponent();
			
		setDialog(dialog);
		this.setUIResource();

		okButton = (Button) reg.getComponent("btnOk");
		applyButton = (Button) reg.getComponent("btnApply");
		helpButton = (Button) reg.getComponent("btnHelp");
		cancelButton = (Button) reg.getComponent("btnCancel");
		
		allAllowedButton = (Button) reg.getComponent("btnAllAllowed");
		allDeniedButton = (Button) reg.getComponent("btnAllDenied");
		allClearButton = (Button) reg.getComponent("btnAllClear");
		
		userGrid = (GridBox) reg.getComponent("userGridBox");
		nameColumn = (TextColumn) reg.getComponent("nameField");
		typeColumn = (TextColumn) reg.getComponent("typeField");
		
		permGrid = (GridBox) reg.getComponent("permGridBox");
		stateColumn = (TextColumn) reg.getComponent("stateField");
		permColumn = (TextColumn) reg.getComponent("permField");

		Vector v = new Vector();
		v.addElement("");
		// These choice values must match allowedState and deniedState, since apply compares the
		// cell text with those strings.
		v.addElement("Allowed");
		v.addElement("Denied");
		stateColumn.setInputCreator( new  GTChoiceCreator(v,null) );
		
		stateColumn.setValueChangeListener( this );
    
    //disable ok and apply buttons
    okButton.setEnabled(false);
    // OK and Apply stay disabled until an account row becomes current.
    applyButton.setEnabled(false);
    
		// set some attribute
		// (1) usergrid
		userGrid.addListener(this);
		userGrid.setStatus(GridBox.S_DRAW_GRID_IN_BLANK, false);
		nameColumn.setHighLight(true);
		// (2)permgrid
		stateColumn.setTitle(JSvrResource.getDlgText("AclManagePanel", "allow"));
		permGrid.setStatus(GridBox.S_DRAW_GRID_IN_BLANK, false);
		permColumn.setHighLight(true);
				
		okButton.addActionListener(this);
		// This command string is carried by the event passed on to the panel after an apply.
		applyButton.setActionCommand("Dlg.Apply");
		applyButton.addActionListener(this);
		cancelButton.addActionListener(this);
		allAllowedButton.addActionListener(this);
		allDeniedButton.addActionListener(this);
		allClearButton.addActionListener(this);
		helpButton.addActionListener(this);
		
		// add a window listener
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we)
			{
				result = 3;
				dispose();				
			}			
		});
	}
}
