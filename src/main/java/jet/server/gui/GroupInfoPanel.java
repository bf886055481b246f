/*
 * Manages the groups of the realm chosen in realmChoice. A grid lists each group with its
 * description, and two lists split the realm's users and other groups into members and non-members
 * of the selected group. Selecting a grid row rebuilds those lists, and the buttons create or
 * delete groups or move entries between the lists, saving each change through UserDataToolkit.
 * Other pages report changes through userInfoChanged, realmInfoChanged and setCurrentRealm, which
 * set flags or a pending realm name that canEnter applies when this page is entered again. Groups
 * appear in the lists inside square brackets so they can be told apart from users.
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
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.security.Principal;
import java.util.Enumeration;
import java.util.Vector;

import jet.JSvrResource;
import jet.server.ServerEnv;
import jet.server.api.exception.BadRealmException;
import jet.server.api.exception.InUseException;
import jet.server.api.exception.NoSuchGroupException;
import jet.server.api.exception.NoSuchRealmException;
import jet.server.api.exception.NoSuchUserException;
import jet.server.log.ServiceLogger;
import jet.server.userman.GroupImpl;
import jet.server.userman.Realm;
import jet.server.userman.SharedPasswordRealm;
import jet.server.userman.UserDataToolkit;
import jet.server.userman.UserImpl;
import jet.util.JHelp;
import jet.util.MiscTools;

public class GroupInfoPanel implements ActionListener, ItemListener, GridBoxListener, PageSlave,
	SecurityPanel {
	Panel panel;

	private PageMaster pageMaster;

	// "Realm:"
	Choice realmChoice;

	GridBox gridBox;
	TextColumn nameColumn = null;
	TextColumn spareColumn = null;
	TextColumn descColumn = null;

	// new group, delete group
	Button newButton;
	Button deleteButton;

	// member lists
	List memberList;
	List nonMemberList;
	Button addMemberButton;
	Button deleteMemberButton;

	/**
	 * Set by userInfoChanged; canEnter then rebuilds the member lists and clears the flag.
	 */
	protected boolean bUserInfoChanged = false;
	/**
	 * Set by realmInfoChanged; canEnter then reloads the realm choice and the group grid and
	 * clears the flag.
	 */
	protected boolean bRealmInfoChanged = false;
	// realm to select once the realm list has been reloaded
	private String deleteGroup = null;
	
	/**
	 * @see jet.server.gui.PageSlave#setPageMaster(PageMaster)
	 */
	public void setPageMaster(PageMaster pageMaster) {
		this.pageMaster = pageMaster;
	}

	public GroupInfoPanel() {
		super();

		// initialPanel must run first so that the grid, the columns and a selected realm exist
		// before loadGroups fills the grid.
		initialPanel();
		loadGroups();
	}

	public void itemStateChanged(ItemEvent e) {
		Object src = e.getSource();
		if (src == realmChoice) {
			loadGroups();
			// The grid was just rebuilt, so delete stays off until a row becomes current; the page
			// master is told the new realm so other pages can follow it.
			this.deleteButton.setEnabled(false);
			pageMaster.setCurrentRealm(realmChoice.getSelectedItem(), panel);
		} else if (src == memberList) {
			int row = gridBox.getCurrentRow();
			// A member can be removed only while a group row is current, never from everyone, and
			// the admin entry cannot be removed from administrators; for example, administrators
			// with admin selected disables the button, while administrators with [staff] selected
			// enables it.
			this.deleteMemberButton.setEnabled((row >= 0)
				&& !nameColumn.getText(row).equals("everyone")
				&& (!nameColumn.getText(row).equals("administrators") || !memberList.getSelectedItem().equals("admin")));
		} else if (src == this.nonMemberList) {
			int row = gridBox.getCurrentRow();
			// Adding is enabled for a selected non-member unless the current group is everyone.
			addMemberButton.setEnabled(!nameColumn.getText(row).equals("everyone"));
		}
	} // item state chaged

	public void realmInfoChanged() {
		bRealmInfoChanged = true;
	}

	public void setCurrentRealm(String realmName, Container source) {
		// Ignores the notice that this panel itself sent through the page master.
		if (source == panel) //the same panel
			return;
		realmChoice.select(realmName);
		// If the realm is not yet in the choice, the selection stays unchanged, so the name is
		// kept for canEnter to select after it reloads the realm list.
		if (!realmChoice.getSelectedItem().equals(realmName)) {
			deleteGroup = realmName;
		} else {
			loadGroups();
		}
	}

	private SharedPasswordRealm getSelectedRealm() {
		String realmName = realmChoice.getSelectedItem();
		try {
			// Returns null after logging if the realm is missing or bad; loadGroups and
			// refreshMemberLists stop when they get null.
			return (SharedPasswordRealm)Realm.get(realmName);
		} catch (NoSuchRealmException e) {
			ServiceLogger.logError(e);
		} catch (BadRealmException e) {
			ServiceLogger.logError(e);
		}
		return null;
	}

	public void markedRow(GridBox grid, int row, boolean marked){}

	private void loadGroups() {
		//build;
		this.gridBox.delAllRows();
		try {
			Realm realm = getSelectedRealm();
			if (realm == null)
				return;

			Enumeration groups = realm.getGroupNames();
			while (groups.hasMoreElements()) {
				String groupName = (String) groups.nextElement();
				try {
					GroupImpl group = (GroupImpl) realm.getGroup(groupName);
					// Text is appended to each column before the row is inserted, the same order
					// used when a group is created.
					nameColumn.addText(-1, group.getName());
					descColumn.addText(-1, group.getDescription());
					gridBox.insertRow(-1);
				} catch (NoSuchGroupException nsge) {
					// A group that cannot be found by name is logged and skipped, and the rest
					// still load.
					ServiceLogger.logError(nsge);
				}
			}
		} catch (BadRealmException bre) {
			ServiceLogger.logError(bre);
		}
		// The member lists follow whatever row the grid now reports as current.
		refreshMemberLists();
	}

	public void actionPerformed(ActionEvent e) {
		Object src = e.getSource();
		if (src == newButton) {
			SharedPasswordRealm realm = getSelectedRealm();
			GroupInfoDlg groupInfoDlg = new GroupInfoDlg(panel, realm);
			// Only result 2, the dialog's OK, creates a group; the dialog has already checked the
			// name against the existing groups and users.
			if (groupInfoDlg.getButtonPressed() == 2) {
				String groupName = groupInfoDlg.getName().trim();
				try {
					if (realm.isUserExist(groupName)) {
						new MsgBox(new Frame(), "Warnig", "Group name is same to a user name", 2);
						return;
					}
					// The group is created, given its description and saved before the grid
					// changes, so an exception in any of these steps skips the grid update; on
					// success the group is appended and made the current row.
					realm.makeGroup(groupName);
					GroupImpl group = (GroupImpl) realm.getGroup(groupName);
					group.setDescription(groupInfoDlg.getDescription());
					UserDataToolkit.saveGroupProperties(group);
					nameColumn.addText(-1, groupName);
					descColumn.addText(-1, groupInfoDlg.getDescription());
					gridBox.insertRow(-1);
					gridBox.setCurRow(gridBox.numberOfRows() - 1);
					// Success is logged only when a page master has been set.
					if (pageMaster != null) {
						ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(), ControlDlg.getLogonUser(), "create group " + realm.getName() + ":" + groupName);
					}

				} catch (Exception ise) {
					ServiceLogger.logError(ise);
					JDebug.WARNING(ise);
				}
			}
		} else if (src == deleteButton) {
			int row = gridBox.getCurrentRow();
			String name = nameColumn.getText(row);
			// Asks for confirmation, naming the group in the current row.
			int ret = MsgBox.promptWarning(MiscTools.getParentFrame(panel), JSvrResource.getMessage("SVR_33", name), MsgBox.YESNO);
			// Deletion goes ahead only when the prompt returns Yes.
			if (ret == MsgBox.ID_YES) {
				try {
					Realm realm = getSelectedRealm();
					// A false return from deleteGroup is reported and logged as a failure, and the
					// grid and stored data stay unchanged.
					if (!realm.deleteGroup(name)) {
						MsgBox.promptWarning(MiscTools.getParentFrame(panel), JSvrResource.getMessage("SVR_34", name));
						ServiceLogger.logManageFailEvent(ServerEnv.getActiveRealm(), ControlDlg.getLogonUser(),
																	"delete group " + realm.getName() + ":" + name);
					} else {
						// Stored data for the group is removed only after the realm has deleted
						// the group.
						UserDataToolkit.deleteGroupData(realmChoice.getSelectedItem(), name);
						gridBox.delRow(row);
						// Keeps a current row after the removal: with 3 rows, deleting row 2
						// leaves 2 rows, so row steps back to 1; deleting row 0 keeps row 0, which
						// is now the next group.
						if (gridBox.numberOfRows() > 0) {
							if (gridBox.numberOfRows() == row)
								row--;
							gridBox.setCurRow(row);
						}

						// Recomputed with the same rule as currentChanged, for the row that is now
						// current.
						deleteButton.setEnabled((gridBox.getCurrentRow() >= 0)
							&& !nameColumn.getText(row).equals("administrators")
							&& !nameColumn.getText(row).equals("everyone"));
						refreshMemberLists();
						if (pageMaster != null) {
							ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(), ControlDlg.getLogonUser(), "delete group " + realm.getName() + ":" + name);
						}
					}
				} catch (InUseException e1) {
					// Throwable.toString gives the class name, a colon and a space, then the
					// message, so the text after the first ": " is the message shown to the user.
					String msg = e1.toString();
					msg = msg.substring(msg.indexOf(": ") + 2);
					MsgBox.promptWarning(MiscTools.getParentFrame(panel), JSvrResource.getMessage("SVR_35", msg));
					ServiceLogger.logManageFailEvent(ServerEnv.getActiveRealm(),
															ControlDlg.getLogonUser(), "delete group " 
																+ realmChoice.getSelectedItem() + ":" + name);
				} catch (Exception e1) {
					ServiceLogger.logError(e1);
					JDebug.WARNING(e1);
				}
			}
		} else if (src == addMemberButton) {
			// Non-member entries are user names or bracketed group names; for example, [staff] is
			// stripped to staff and looked up as a group.
			String item = nonMemberList.getSelectedItem();
			SharedPasswordRealm realm = getSelectedRealm();
			int row = gridBox.getCurrentRow();
			String groupName = nameColumn.getText(row);
			String itemName = item;
			boolean isGroup = itemName.startsWith("[");
			if (isGroup)
				itemName = itemName.substring(1, itemName.length() - 1);

			try {
				GroupImpl group = (GroupImpl) realm.getGroup(groupName);
				Principal bean = null;
				if (isGroup) //add a group
				{
					bean = realm.getGroup(itemName);
				} else //add a user
				{
					bean = realm.getUser(itemName);
				}
				// When addMember returns false, both lists stay unchanged and a warning names the
				// entry and the group.
				if (group.addMember(bean)) {
					nonMemberList.remove(item);
					memberList.add(item);
					// The group and the added user or group are both saved.
					UserDataToolkit.saveGroupProperties(group);
					if (bean instanceof GroupImpl)
						UserDataToolkit.saveGroupProperties((GroupImpl) bean);
					else
						UserDataToolkit.saveUserProperties((UserImpl) bean);
				} else {
					MsgBox.promptWarning(MiscTools.getParentFrame(panel), 
						JSvrResource.getMessage("SVR_36", new String[]{itemName, groupName}));
				}
				// The add button stays off until itemStateChanged sees a new non-member selection.
				addMemberButton.setEnabled(false);
				if (pageMaster != null) {
					ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(), ControlDlg.getLogonUser(),
																"add member " + bean.getName() + " to group " + realm.getName() + ":" + groupName);
				}
			} catch (Exception e1) {
				ServiceLogger.logError(e1);
				JDebug.WARNING(e1);
			}
		} else if (src == deleteMemberButton) {
			String item = memberList.getSelectedItem();
			memberList.remove(item);
			nonMemberList.add(item);
			deleteMemberButton.setEnabled(false);
			SharedPasswordRealm realm = getSelectedRealm();
			int row = gridBox.getCurrentRow();
			String groupName = nameColumn.getText(row);
			String itemName = item;
			// A bracketed entry is a group, as in the add branch.
			boolean isGroup = itemName.startsWith("[");
			if (isGroup)
				itemName = itemName.substring(1, itemName.length() - 1);
			try {
				GroupImpl group = (GroupImpl) realm.getGroup(groupName);
				Principal bean = null;
				if (isGroup)
					bean = realm.getGroup(itemName);
				else
					bean = realm.getUser(itemName);

				group.removeMember(bean);
				UserDataToolkit.saveGroupProperties(group);
				if (bean instanceof GroupImpl)
					UserDataToolkit.saveGroupProperties((GroupImpl) bean);
				else
					UserDataToolkit.saveUserProperties((UserImpl) bean);
				if (pageMaster != null) {
					ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(), ControlDlg.getLogonUser(),
																"delete member " + itemName + " from group " + realm.getName() + ":" + groupName);
				}
			} catch (Exception e1) {
				ServiceLogger.logError(e1);
				JDebug.WARNING(e1);
			}
		}
	}

	public void columnsMoved(GridBox grid) {}

	public void currentChanged(GridBox grid) {
		int row = gridBox.getCurrentRow();
		// Delete is enabled only for a current row whose group is neither administrators nor
		// everyone.
		deleteButton.setEnabled((row >= 0)
			&& !nameColumn.getText(row).equals("administrators")
			&& !nameColumn.getText(row).equals("everyone"));
		refreshMemberLists();
	}

	/**
	 * Always allows entry, after first applying any changes that other pages have flagged.
	 */
	public boolean canEnter() {
		if (bUserInfoChanged) {
			refreshMemberLists();
			bUserInfoChanged = false;
		}
		if (bRealmInfoChanged) {
			String selected = realmChoice.getSelectedItem();
			// The realm list is rebuilt from Realm.list, keeping the old selection in selected so
			// it can be restored.
			realmChoice.removeAll();
			Vector v = Realm.list();
			for (int i = 0; i < v.size(); i++)
				realmChoice.add((String) v.elementAt(i));
			bRealmInfoChanged = false;
			// Selects the realm remembered by setCurrentRealm, or else the realm selected before,
			// now that the reloaded list contains it, and clears the pending name.
			if (deleteGroup != null) {
				realmChoice.select(deleteGroup);
				deleteGroup = null;
			} else if (selected != null) {
				realmChoice.select(selected);
			}
			// Groups are reloaded for whichever realm ends up selected.
			loadGroups();
			return true;
		}
		return true;
	}

	public boolean canLeave() {
		return true;
	}

	public void userInfoChanged() {
		//tag the user information has been changed
		bUserInfoChanged = true;
	}

	/**
	 *refresh the member lists	
	 */
	private void refreshMemberLists() {
		// Initialize the two member lists;
		memberList.removeAll();
		nonMemberList.removeAll();
		// Both move buttons start disabled until an entry in one of the lists is selected.
		addMemberButton.setEnabled(false);
		deleteMemberButton.setEnabled(false);
		int row = gridBox.getCurrentRow();
		// With no current row or no realm, both lists stay empty.
		if (row < 0)
			return;

		SharedPasswordRealm realm = getSelectedRealm();
		if (realm == null)
			return;

		//get the group info 
		try {
			GroupImpl group = (GroupImpl) realm.getGroup(nameColumn.getText(row));
			// Each user in the realm goes into exactly one of the two lists, decided by isMember.
			Enumeration users = realm.getUserNames();
			while (users.hasMoreElements()) {
				String userName = (String) users.nextElement();
				try {
					UserImpl user = (UserImpl) realm.getUser(userName);
					if (group.isMember(user))
						memberList.add(userName);
					else
						nonMemberList.add(userName);
				} catch (NoSuchUserException nsue) {
					ServiceLogger.logError(nsue);
					JDebug.WARNING(nsue);
				}
			}
			Enumeration groups = realm.getGroupNames();
			while (groups.hasMoreElements()) {
				String groupName = (String) groups.nextElement();
				// A group is never offered as a member of itself.
				if (group.getName().equals(groupName)) {
					continue; //skip itself
				}
				try {
					GroupImpl subGroup = (GroupImpl) realm.getGroup(groupName);
					if (group.isMember(subGroup))
						memberList.add("[" + groupName + "]");
					else
						nonMemberList.add("[" + groupName + "]");
				} catch (NoSuchGroupException e1) {
					ServiceLogger.logError(e1);
					JDebug.WARNING(e1);
				}
			}
		} catch (BadRealmException e) {
			ServiceLogger.logError(e);
			JDebug.WARNING(e);
		} catch (NoSuchGroupException e) {
			ServiceLogger.logError(e);
			JDebug.WARNING(e);
		}
	}

	public void initialPanel() {
		JGUIReg guiReg = JSvrResource.readComponent(this.getClass(), "GroupInfoPanel", null);
		// Get components
		panel = (Panel) guiReg.getRootComponent();
		realmChoice = (Choice) guiReg.getComponent("chcRealm");
		newButton = (Button) guiReg.getComponent("btnNew");
		deleteButton = (Button) guiReg.getComponent("btnDelete");
		memberList = (List) guiReg.getComponent("lstMember");
		nonMemberList = (List) guiReg.getComponent("lstNotMember");
		addMemberButton = (Button) guiReg.getComponent("btnAddMem");
		deleteMemberButton = (Button) guiReg.getComponent("btnDeleteMem");
		gridBox = (GridBox) guiReg.getComponent("GridBox");
		nameColumn = (TextColumn) guiReg.getComponent("nameField");
		descColumn = (TextColumn) guiReg.getComponent("descField");

		// The first realm added to an empty Choice becomes selected, which gives the constructor's
		// loadGroups a realm to load.
		Vector v = Realm.list();
		for (int i = 0; i < v.size(); i++)
			realmChoice.add((String) v.elementAt(i));
		// Register listeners
		realmChoice.addItemListener(this);
		gridBox.addListener(this);
		gridBox.setStatus(GridBox.S_DRAW_GRID_IN_BLANK, false);
		nameColumn.setHighLight(true);
		newButton.addActionListener(this);
		deleteButton.addActionListener(this);
		// Delete starts disabled until currentChanged sees a row that can be deleted.
		deleteButton.setEnabled(false);
		memberList.addItemListener(this);
		addMemberButton.addActionListener(this);
		deleteMemberButton.addActionListener(this);

		nonMemberList.addItemListener(this);
	} // init

	public void showHelp() {
		jet.util.JHelp.helpLink(125);
	}

} //class
