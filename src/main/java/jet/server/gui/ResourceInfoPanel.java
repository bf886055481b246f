/*
 * Shows the protected resources of one realm in a grid, with a name column and an ACL column; the
 * realm is picked from a Choice filled from Realm.list(). New and Edit open AddResourceDlg, and
 * Delete asks for confirmation before removing the row. After a change, each action saves the
 * realm's resource properties and, when a page master is set, logs a management event. The
 * selected realm stays in step with the other pages through PageMaster.setCurrentRealm and this
 * class's setCurrentRealm. When realmInfoChanged has been called, canEnter rebuilds the realm list
 * on the next visit instead of rebuilding it at once.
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
import jet.server.api.exception.NoSuchRealmException;
import jet.server.log.ServiceLogger;
import jet.server.userman.Realm;
import jet.server.userman.Resource;
import jet.server.userman.SharedPasswordRealm;
import jet.server.userman.UserDataToolkit;
import jet.util.JHelp;
import jet.util.MiscTools;

public class ResourceInfoPanel implements ActionListener, ItemListener,
		GridBoxListener, PageSlave, SecurityPanel
{
	Panel panel; 
	private PageMaster pageMaster;
	Choice realmChoice;
	GridBox resourceGrid;
	TextColumn nameColumn = null;
	TextColumn aclColumn  = null;

	Button newButton;
	Button editButton;
	Button deleteButton;
	
	/**
	 * Set by realmInfoChanged and cleared by canEnter after it rebuilds the realm Choice.
	 */
	protected boolean bRealmInfoChanged = false;
	/**
	 * Holds a realm that another page asked for but that the Choice did not yet contain; canEnter
	 * selects it after the rebuild.
	 */
	private String pendingRealm = null;
	
	public void setPageMaster(PageMaster pm)
	{
		pageMaster = pm;
	}
	
	public ResourceInfoPanel()
	{
		initialPanel();

		refreshResources();
		UserDataToolkit.getManager(realmChoice.getSelectedItem());
	} 

	/** event listener **/
	public void itemStateChanged(ItemEvent e)
	{
		if(e.getSource() == realmChoice)
		{
			refreshResources();
			// Passing panel lets this panel's own setCurrentRealm recognise, and ignore, the
			// change it just reported.
			pageMaster.setCurrentRealm(realmChoice.getSelectedItem(), panel);
		}
	}
	
    private void updateButtonState()
    {
		// Edit and Delete stay off when no row is current and for the "/" and "<the server>" rows.
		boolean enable = resourceGrid.getCurrentRow() >= 0;
		if (enable)
		{
			String aResource = nameColumn.getText(resourceGrid.getCurrentRow());
			
			if (aResource.equals("/"))
			{
				enable = false;
			}
			else if (aResource.equals("<the server>"))
			{
				enable = false;
			}
		}
		deleteButton.setEnabled(enable);
		editButton.setEnabled(enable);
		
    }

    public void realmInfoChanged() 
    {
    		bRealmInfoChanged = true;
    }
    
    public void resourceInfoChanged()
	{
		refreshResources();
	}
    
    public void setCurrentRealm(String realmName, Container aContainer)
    {
    		// Ignores a change that this panel itself sent to the page master.
    		if (aContainer == panel)
    		{
    			return;
    		}
    		// An absent name leaves the selection unchanged, so the check below sees the mismatch
    		// and defers the name until the next rebuild.
    		realmChoice.select( realmName);
    		
		if ( realmChoice.getSelectedItem().equals(realmName))
    		{
    			refreshResources();
    		}
    		else
    		{
    			pendingRealm = realmName;
    		}
	}
    
    /**
	 * get current selected realm
	 */
	private SharedPasswordRealm getSelectedRealm()
	{
		// Returns null when the realm lookup throws, after logging the error.
		String realmName = realmChoice.getSelectedItem();
	    	
		try 
		{
			return (SharedPasswordRealm)Realm.get(realmName);
		} 
		catch (NoSuchRealmException e)
		{
			ServiceLogger.logError(e);
		}
		catch (BadRealmException e)
		{
			ServiceLogger.logError(e);
		}	
		
		return null;
	}
	    
	public void markedRow(GridBox grid, int row, boolean mark)
	{
	}

    /** reloads the grid with the resources of the selected realm */
	private void refreshResources()
	{
		// The grid is cleared first, so a realm that cannot be resolved leaves it empty and
		// returns before the buttons are updated.
		resourceGrid.delAllRows();
			
		Realm resourceRealm = getSelectedRealm();
		
		if ( resourceRealm == null )
		{
		    return;
		}
		
		try 
		{
            Enumeration e = resourceRealm.getResources();
            while(e.hasMoreElements())
            {
				Resource rs = (Resource)e.nextElement();
				// Each column gets its text appended at index -1 before insertRow(-1) adds the
				// matching row at the end.
				nameColumn.addText(-1, rs.getName());

				aclColumn.addText(-1, rs.getAclName());

				resourceGrid.insertRow(-1);
			}
		} 
		catch (BadRealmException e)
		{
			ServiceLogger.logError(e);
			
			JDebug.WARNING(e);
		}
		updateButtonState();
	}
	
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource(); 
		if(source == newButton)
		{
			AddResourceDlg dlg = null;
			try
			{
			    dlg = new AddResourceDlg(MiscTools.getParentFrame(panel),
			                             this, realmChoice.getSelectedItem());
			    // The grid is reloaded, saved and logged only when getButtonPressed returns 2.
			    if(dlg.getButtonPressed() == 2)
			    {
					refreshResources();
					UserDataToolkit.saveResourceProperties( getSelectedRealm() );
					
					if ( pageMaster != null )
					{
						// The log text reads "protect <realm>:<path>"; a save failure jumps past
						// it to the catch below.
						ServiceLogger.logManageSuccessEvent( ServerEnv.getActiveRealm(), 
						                                     ControlDlg.getLogonUser(),  
						                                     "protect " + realmChoice.getSelectedItem() 
						                                     + ":" + dlg.getPath());
					}
			    }
			}
			catch(Exception ed)
			{			    
			    ServiceLogger.logError(ed);
			}
		}
		else if(source == deleteButton) 
		{
			int currentRow = resourceGrid.getCurrentRow();
			
			// Returns early when no row is current.
			if ( currentRow < 0 ) return;
			
			String deleteResource = nameColumn.getText(currentRow);
			try
			{
				if(MsgBox.promptWarning(MiscTools.getParentFrame(panel), 
                    JSvrResource.getMessage("SVR_50", (Object) deleteResource), MsgBox.YESNO) == MsgBox.ID_YES)
				{
				    SharedPasswordRealm realm = getSelectedRealm();
	
					realm.deleteResource(deleteResource);
					UserDataToolkit.saveResourceProperties(realm);
					
					resourceGrid.delRow(currentRow);
					
					// The row index is kept so the row that slides into place becomes current; if
					// the last row was removed, the index moves back one. For example, deleting
					// row 2 of 3 leaves 2 rows, so row 1 becomes current.
					if ( resourceGrid.numberOfRows() > 0 )
					{
						if (resourceGrid.numberOfRows() == currentRow) --currentRow;
						
						resourceGrid.setCurRow(currentRow);
					}
					
                    updateButtonState();
					if ( pageMaster != null )
					{
						ServiceLogger.logManageSuccessEvent( ServerEnv.getActiveRealm(), 
						                                     ControlDlg.getLogonUser(),  
						                                     "unprotect " + realm.getName() 
						                                     + ":" + deleteResource);
					}
				}
			}
			catch(Exception ex)
			{
			    ServiceLogger.logError(ex);
			}
		}
		else if (source == nameColumn || source == editButton)
		{
			// edit the selected resource
			if ( !editButton.isEnabled() ) return;
			
			int currentRow = resourceGrid.getCurrentRow();

			if ( currentRow < 0 ) return;
						
			try 
			{
			    SharedPasswordRealm resourceRealm = getSelectedRealm();
				// The resource is fetched before the dialog opens so that its name can be logged;
				// the log below runs whichever button was pressed.
				Resource rs = resourceRealm.getResource( nameColumn.getText(currentRow) );
				AddResourceDlg dlg = new AddResourceDlg(MiscTools.getParentFrame(panel),
				                                         this, realmChoice.getSelectedItem(), 
				                                         nameColumn.getText(currentRow));
				if(dlg.getButtonPressed() == 2)
	            {
		            refreshResources();

					// Catching the save failure here lets the log step below still run.
					try
					{
						UserDataToolkit.saveResourceProperties(resourceRealm);
					}
					catch( IOException err )
					{
						ServiceLogger.logError(err);
					}
	            }

				if ( pageMaster != null )
				{
					ServiceLogger.logManageSuccessEvent( ServerEnv.getActiveRealm(), 
					                                     ControlDlg.getLogonUser(),  
					                                     "edit resource " + resourceRealm.getName() 
					                                     + ":" + rs.getName() );
				}    	
			} 
			catch (BadRealmException err)
			{
				ServiceLogger.logError(err);
			}	

		}
		else if (source instanceof Button)
		{
			Button theActiveObj = (Button) source;
		    // Any other Button whose action command is "Dlg.Apply" reloads the grid and saves the
		    // selected realm.
		    if ("Dlg.Apply".equals(theActiveObj.getActionCommand()))
			{
				refreshResources();
				
				try
				{
					UserDataToolkit.saveResourceProperties( getSelectedRealm() );
				} 
				catch (Exception err)
				{
					
					ServiceLogger.logError(err);
				}
			}
		}
	}
	
	public void columnsMoved(GridBox gb)
	{
	}
        
	public void currentChanged(GridBox grid)
	{
	    updateButtonState();
	}
	
	public boolean canEnter()
	{
	    // Rebuilds the realm Choice only after realmInfoChanged has flagged a change, then selects
	    // the pending realm, or the previous one, and reloads the grid.
	    if ( bRealmInfoChanged )
	    {
	    		String previousRealm = realmChoice.getSelectedItem();
	    		realmChoice.removeAll();
    	
	    		Vector realms = Realm.list();
			for (int index = 0; index < realms.size(); index++)
			{
				realmChoice.add( (String) realms.elementAt(index) );			
			}
	    		
			bRealmInfoChanged = false;
			// restore pending realm selection, or else the previous one
			realmChoice.select( pendingRealm != null ? pendingRealm : previousRealm );
			// The pending realm is used once only.
			pendingRealm = null;
			refreshResources();
	    }
	    
		return true;
	}

	public void initialPanel()
	{
		// Get components
		JGUIReg reg = JSvrResource.readComponent(this.getClass(), "ResourceInfoPanel", null);

		// The component ids must match the "ResourceInfoPanel" layout.
		panel = (Panel) reg.getRootComponent();

		realmChoice = (Choice) reg.getComponent("chcRealm");

		resourceGrid = (GridBox) reg.getComponent("GridBox");
		nameColumn = (TextColumn) reg.getComponent("nameField");
		aclColumn = (TextColumn) reg.getComponent("aclField");

		newButton = (Button) reg.getComponent("btnNew");
		editButton = (Button) reg.getComponent("btnEdit");
		deleteButton = (Button) reg.getComponent("btnDelete");

		// fill into form
        Vector realms = Realm.list();
        for(int i = 0; i < realms.size(); ++i)
        {
            realmChoice.add((String)realms.elementAt(i));        
        }

		realmChoice.addItemListener(this);

		resourceGrid.addListener(this);
		// Turns off the GridBox.S_DRAW_GRID_IN_BLANK status of the grid.
		resourceGrid.setStatus(GridBox.S_DRAW_GRID_IN_BLANK, false);

		nameColumn.addActionListener(this);
		nameColumn.setHighLight(true);
		
		newButton.addActionListener(this);
		editButton.addActionListener(this);
		// Edit is disabled here, and the constructor's refreshResources later sets both Edit and
		// Delete from the current row.
		editButton.setEnabled(false);
		deleteButton.addActionListener(this);
		
	}

	public void showHelp()
	{
		JHelp.helpLink(129);
	}

	/**
	 * Leaving this page is always allowed.
	 */
	public boolean canLeave()
	{
		return true;
	}

}
