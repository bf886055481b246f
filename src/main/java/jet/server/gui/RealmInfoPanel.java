/*
 * Shows a grid of realm names and their authentication scheme, and lets the user create, edit and
 * delete realms through buttons. The constructor fills the grid from Realm.list(). Each successful
 * create, edit or delete is logged as a management event and reported to the page master when one
 * is set. Create and delete also notify every registered RealmInfoListener. The Delete button
 * stays disabled for defaultRealm and for the active realm.
 */
package jet.server.gui;

import dalvania.JGUIReg;

import guitools.MsgBox;
import guitools.gridbox.GridBox;
import guitools.gridbox.GridBoxListener;
import guitools.gridbox.TextColumn;

import java.awt.Button;
import java.awt.Container;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.IOException;
import java.util.Vector;

import jet.JSvrResource;
import jet.server.ServerEnv;
import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.log.ServiceLogger;
import jet.server.userman.Realm;
import jet.server.userman.SharedPasswordRealm;
import jet.server.userman.UserDataToolkit;
import jet.util.JHelp;
import jet.util.MiscTools;

import server.servlet.http.HttpServer;

public class RealmInfoPanel implements ItemListener, PageSlave, ActionListener, GridBoxListener, SecurityPanel {
	Panel rootPanel;
    private PageMaster pageMaster;
	Vector rowBuffer = new Vector();
	GridBox realmGrid;
	TextColumn nameColumn = null;
	TextColumn schemeColumn = null;
	Button newButton;
	Button editButton;
	Button deleteButton;
	/**
	 * Holds "defaultRealm" until setActiveRealm replaces it. It is used to block deleting the
	 * active realm.
	 */
	String activeRealm ="defaultRealm";
    private HttpServer server;
    Vector listeners = new Vector();
	
	public void setPageMaster(PageMaster pager) {
		this.pageMaster = pager;
	}
	
	public void removeRealmInfoListener(RealmInfoListener listener)
	{
		// Removes the listener only if it is registered, so an unknown listener is ignored.
		if(listeners.contains(listener))
			listeners.removeElement(listener);
	}
	
	public void setActiveRealm(String curRealmName) {

		activeRealm = curRealmName;
		
		int curRow = realmGrid.getCurrentRow();
		// Delete is enabled only when a row is current and it names neither defaultRealm nor the
		// active realm. For example, with active realm "sales" and the "sales" row current, Delete
		// is disabled.
		deleteButton.setEnabled(curRow >= 0 && !nameColumn.getText(curRow).equals("defaultRealm") && !nameColumn.getText(curRow).equals(activeRealm));
		editButton.setEnabled(curRow >= 0);
		
	}

	public RealmInfoPanel(HttpServer server) {
		this.server = server;
		buildComponents();
		
		Vector list = Realm.list();
		for (int i =0; i<list.size(); i++) {
			try
			{
			String name = (String)list.elementAt(i);
			// If a realm cannot be loaded, the exception is logged and that realm gets no row.
			Realm r = Realm.get(name);
			int scheme = r.getScheme();
		
			nameColumn.addText(-1,name);
			// Scheme 0 is shown with the "basic" label, and any other value with the "digest"
			// label.
			schemeColumn.addText( -1, scheme==0?JSvrResource.getDlgText("RealmInfoPanel","basic"):JSvrResource.getDlgText("RealmInfoPanel","digest") );
			
			// The column texts are added first and the row is then inserted at -1, which appends
			// it after the existing rows.
			realmGrid.insertRow(-1);
			}catch (NoSuchRealmException e) {
				ServiceLogger.logError(e);
			}catch(BadRealmException e){
				ServiceLogger.logError(e);
			}
		}
		
	}

	public void itemStateChanged(ItemEvent e) {
		Object src = e.getSource();
		return;
	}
	
	
	public void addRealmInfoListener(RealmInfoListener listener)
	{
		// A listener that is already registered is not added twice, so each one is notified once
		// per change.
		if(!listeners.contains(listener))
			listeners.addElement(listener);
	}
	

    /**
     * setCurrentRealm, markedRow and columnsMoved have empty bodies; they exist only to satisfy
     * the implemented interfaces.
     */
    public void setCurrentRealm( String realm, Container container ){}

	public void markedRow(GridBox obj, int row, boolean marked) {}

	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		if (src == newButton) {
			NewRealmDlg npd = new NewRealmDlg(rootPanel);
					
			// The new realm is shown, saved and reported only when the dialog returns 2 from
			// getButtonPressed.
			if( npd.getButtonPressed() == 2 ){
				// create a new realm. 
				nameColumn.addText(-1,npd.getRealmName());
				schemeColumn.addText(-1,npd.getSchemeName() );

				realmGrid.insertRow(-1);//last row
				// The appended row becomes the current row.
				realmGrid.setCurRow(realmGrid.numberOfRows()-1);
				
				for(int i=0; i<listeners.size(); i++)
					((RealmInfoListener)listeners.elementAt(i)).realmChanged();
                
                String realmName = npd.getRealmName();
    			try
    			{
    				SharedPasswordRealm rm = (SharedPasswordRealm)Realm.get(realmName);
    				// The new realm is fetched by name and saved. A failed lookup is logged, and
    				// the grid row and listener notification that already happened stay in place.
    				rm.save();
    				
    			}catch (NoSuchRealmException ex) {
    	    		ServiceLogger.logError(ex);


    			}catch(BadRealmException ex){
    	    		ServiceLogger.logError(ex);
    			}
                
	    		if (pageMaster != null) {
					ServiceLogger.logManageSuccessEvent (ServerEnv.getActiveRealm(), ControlDlg.getLogonUser(), 
							"create realm " + npd.getRealmName());
	    			pageMaster.realmInfoChanged();
                }
				
			}
		}else if( src == deleteButton ){
			int curRow = realmGrid.getCurrentRow();
			String realmName = nameColumn.getText(curRow);
			
			// The active realm cannot be deleted. The attempt is logged as a failed management
			// event and the method returns before asking for confirmation.
			if(realmName.equals(activeRealm) ){
				MsgBox.promptWarning(MiscTools.getParentFrame(rootPanel), 
						JSvrResource.getMessage("SVR_51",realmName));
		    	ServiceLogger.logManageFailEvent (ServerEnv.getActiveRealm(), ControlDlg.getLogonUser(), 
						"delete realm " + realmName,
						2);

				return;
			}
			
			int ret = MsgBox.promptWarning(MiscTools.getParentFrame(rootPanel), JSvrResource.getMessage("SVR_52",realmName), MsgBox.YESNO);
    		// A Yes result means the deletion was confirmed.
    		if( ret == MsgBox.ID_YES ){
    			Realm.remove(realmName);
    			realmGrid.delRow(curRow);
    			
    			if (realmGrid.numberOfRows() > 0) {
					// After a row is deleted, the current row is moved back when it now points
					// past the end. With three rows, deleting index 2 leaves two rows, so the
					// current row becomes 1.
					if (realmGrid.numberOfRows() == curRow)
						curRow--;
					realmGrid.setCurRow(curRow);
				}	
    			
    			// The button states are refreshed for the new current row. When no rows remain,
    			// curRow stays unchanged.
    			currentChanged(realmGrid);
        		
    			for(int i=0; i<listeners.size(); i++)
    				((RealmInfoListener)listeners.elementAt(i)).realmChanged();
    			
    			// The realm's stored data and its entry in htManager are removed after the grid
    			// and listeners have been updated.
    			UserDataToolkit.deleteRealmData(realmName);
    			UserDataToolkit.htManager.remove(realmName);
    			
    			if (pageMaster != null) {
    				ServiceLogger.logManageSuccessEvent (ServerEnv.getActiveRealm(), ControlDlg.getLogonUser(), 
    						"delete realm " + realmName);
        			pageMaster.realmInfoChanged();
                }
    		}

		} else if( src == nameColumn || src == editButton) {
			// Edit runs from the Edit button or from an action on the name column. Only the scheme
			// cell is updated, and the realm's properties are saved under its name.
			String realmName = null;
			try
			{
				int curRow = realmGrid.getCurrentRow();
				realmName = nameColumn.getText(curRow);
				SharedPasswordRealm rm = (SharedPasswordRealm)Realm.get(realmName);
				NewRealmDlg npd = new NewRealmDlg(rootPanel, Realm.get(nameColumn.getText(curRow))); 
						
				if( npd.getButtonPressed() == 2 ){
					schemeColumn.setText(curRow,npd.getSchemeName() );

		    		UserDataToolkit.saveRealmProperties(rm.getProperties(), rm.getName());

		    		if (pageMaster != null) {
						ServiceLogger.logManageSuccessEvent (ServerEnv.getActiveRealm(), ControlDlg.getLogonUser(), 
								"edit realm " + npd.getRealmName());
		    			pageMaster.realmInfoChanged();
	                }
				}
			}catch (NoSuchRealmException ex) {
	    		ServiceLogger.logError(ex);

			}catch(BadRealmException ex){
	    		ServiceLogger.logError(ex);
	    		
			}catch(IOException ex){
	    		ServiceLogger.logError(ex);
			}

		}
	}

	public void columnsMoved(GridBox grid) { }

	public void currentChanged(GridBox grid) {
		int curRow = realmGrid.getCurrentRow();
		// Applies the same Delete and Edit enabling rules as setActiveRealm each time the grid's
		// current row changes.
		deleteButton.setEnabled(curRow >= 0 && !nameColumn.getText(curRow).equals("defaultRealm") && !nameColumn.getText(curRow).equals(activeRealm));
		editButton.setEnabled(curRow >= 0);
	}

	/**
	 * The page can always be entered and left without any checks.
	 */
	public boolean canEnter() {
		return true;
	}


	void buildComponents() {
		JGUIReg reg = JSvrResource.readComponent(this.getClass(), "RealmInfoPanel", null);

		rootPanel = (Panel) reg.getRootComponent();

		newButton = (Button)reg.getComponent("btnNew");
		editButton = (Button)reg.getComponent("btnEdit");
		deleteButton = (Button)reg.getComponent("btnDelete");
		realmGrid = (GridBox)reg.getComponent("GridBox");
		nameColumn = (TextColumn)reg.getComponent("nameField");
		schemeColumn = (TextColumn)reg.getComponent("schemeField");
		
		realmGrid.addListener(this);
    	realmGrid.setStatus(GridBox.S_DRAW_GRID_IN_BLANK, false);
		
    	nameColumn.addActionListener(this);
		nameColumn.setHighLight(true);
    	newButton.addActionListener(this);
    	editButton.addActionListener(this);
    	editButton.setEnabled(false);
    	deleteButton.addActionListener(this);
    	deleteButton.setEnabled(false);
	}

	
	public void showHelp() {
		JHelp.helpLink(127);
	}

	public boolean canLeave() {
		return true;
	}

}
