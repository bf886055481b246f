/*
 * Lets an administrator view and change the access control lists of a realm: create and delete
 * ACLs, and add, edit or remove the allow and deny permissions they give to groups and users. The
 * selected realm in realmChoice decides which realm every action works on, and the selected entry
 * in aclList decides which ACL the permission tree shows. Each change is written to storage
 * through UserDataToolkit, logged as a management event, and reported to the page master. Realm
 * list changes are not applied at once: realmInfoChanged and setCurrentRealm record them, and
 * canEnter applies them when the page is shown again.
 */
package jet.server.gui;

import dalvania.JGUIReg;

import guitools.CompHolder;
import guitools.MsgBox;
import guitools.gridbox.TextColumn;
import guitools.toolkit.JDebug;
import guitools.tree.SimpleTreeNode;
import guitools.tree.Tree;
import guitools.tree.TreeActionListener;
import guitools.tree.TreeNode;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Container;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.security.Principal;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.JSvrResource;
import jet.server.log.ServiceLogger;
import jet.server.userman.AclEntryImpl;
import jet.server.userman.AclImpl;
import jet.server.userman.PermissionImpl;
import jet.server.userman.Permissions;
import jet.server.userman.Realm;
import jet.server.userman.Resource;
import jet.server.userman.SharedPasswordRealm;
import jet.server.userman.UserDataToolkit;
import jet.util.JHelp;
import jet.util.MiscTools;

/**
 * Acts as the listener for its own widgets: item events from the ACL list and realm choice, action
 * events from the five buttons, and selection events from the permission tree.
 */
public class AclManagePanel implements ActionListener, ItemListener, TreeActionListener, PageSlave, SecurityPanel {
    /**
     * rootPanel is also what this panel passes to the page master, so setCurrentRealm can
     * recognise and ignore its own realm changes.
     */
    Panel rootPanel, treeView;
    List aclList;
    Button addAclButton, deleteAclButton, addPermButton, editPermButton, deletePermButton;
    private PageMaster pageMaster;
    Tree permissionTree;
    Choice realmChoice;

    /**
     * initialPanel must run first, because reloadAclList and refreshTree use the components it
     * looks up.
     */
    public AclManagePanel() {
        initialPanel();
        reloadAclList();
    }


    public void setPageMaster(PageMaster pagemaster) {
        pageMaster = pagemaster;
    }

    /**
     * Rebuilds the tree of groups and users with their permissions for the selected ACL.
     */
    void refreshTree() {
        // Tree layout is Groups and Users root nodes, then one node per principal name, then one
        // leaf per permission, labelled like "read(allow)" with the localized allow or deny word.
        Vector rootNodes = new Vector();
        String aclName = aclList.getSelectedItem();
        // With no ACL selected the tree is emptied. reloadAclList relies on this to clear the tree
        // after it empties the list.
        if (aclName == null) {
            permissionTree.setRootNodes(rootNodes, false);
            return;
        }
        
        SharedPasswordRealm realm = getCurrentRealm();
        
        // If getCurrentRealm returned null, getAcl throws here; the exception is logged and the
        // tree is left as it was.
        AclImpl acl = null;
        try {
            acl = (AclImpl) realm.getAcl(aclName);
        } catch (Exception ex) {
            ServiceLogger.logError(ex);
            return;
        }
        // Entries are grouped by principal name, so allow and deny entries of one principal share
        // a single node. Hashtable key order is unspecified, so principals show in no set order.
        Hashtable groupsTable = new Hashtable();
        Hashtable usersTable  = new Hashtable();
        for (Enumeration enumeration = acl.entries(); enumeration.hasMoreElements();) {
            AclEntryImpl aclEntry = (AclEntryImpl) enumeration.nextElement();
            if (aclEntry == null) {
                continue;
            }
            Principal principal = null;
            try {
                principal = aclEntry.getPrincipal();
                if (principal == null) {
                    continue;
                }
            } catch (Exception ex) {
                ServiceLogger.logError(ex);
                return;
            }
            // The label suffix carries the entry's polarity. Both the icon choice below and
            // deleteSelectedPermission parse it back out of the node text.
            String allowDeny = aclEntry.isNegative() ? JSvrResource.getDlgText("AclManagePanel", "deny") : JSvrResource.getDlgText("AclManagePanel", "allow");
            Vector permVector = null;
            // A name the realm knows as a user goes under Users; every other principal name goes
            // under Groups.
            if (realm.isUserExist(principal.getName())) {
                if (!usersTable.containsKey(principal.getName())) {
                    usersTable.put(principal.getName(), new Vector());
                }
                permVector = (Vector) usersTable.get(principal.getName());
            } else {
                if (!groupsTable.containsKey(principal.getName())) {
                    groupsTable.put(principal.getName(), new Vector());
                }
                permVector = (Vector) groupsTable.get(principal.getName());
            }
            for (Enumeration permissionEnum = aclEntry.permissions(); permissionEnum.hasMoreElements();) {
                String permStr = ((PermissionImpl)permissionEnum.nextElement()).getName();
                permVector.addElement(permStr + "(" + allowDeny + ")");
            }
        }

        // The Groups and Users root nodes are not selectable, which keeps the delete and edit
        // buttons disabled when one of them is picked (see selectionChanged).
        SimpleTreeNode groupsNode = new SimpleTreeNode(JResource.getImage("Groups"), JSvrResource.getDlgText("AclManagePanel", "groups"));
        groupsNode.setSelectable(false);
        for (Enumeration enumeration = groupsTable.keys(); enumeration.hasMoreElements(); ) {
            String groupName = (String) enumeration.nextElement();
            SimpleTreeNode groupNode = new SimpleTreeNode(JResource.getImage("Groups"), groupName);
            Vector permissions = (Vector) groupsTable.get(groupName);
            for (int i = 0; i < permissions.size(); i++) {
                String permStr = (String) permissions.elementAt(i);
                // Example: a negative entry with permission "read" gives "read(deny)". That does
                // not end with the allow word plus ")", so the leaf gets the UnCheck icon.
                groupNode.insert(new SimpleTreeNode(JResource.getImage((permStr.endsWith(JSvrResource.getDlgText("AclManagePanel", "allow") + ")") ? "Check" : "UnCheck")), permStr), -1);
            }
            // A principal with no permissions is left out, and so is a root node with no
            // principals.
            if (groupNode.numberOfSubNodes() > 0)
                groupsNode.insert(groupNode, -1);
        }
        if (groupsNode.numberOfSubNodes() > 0)
            rootNodes.addElement(groupsNode);
        SimpleTreeNode usersNode = new SimpleTreeNode(JResource.getImage("UserName"), JSvrResource.getDlgText("AclManagePanel", "users"));
        usersNode.setSelectable(false);
        for (Enumeration enumeration = usersTable.keys(); enumeration.hasMoreElements(); ) {
            String userName = (String) enumeration.nextElement();
            SimpleTreeNode userNode = new SimpleTreeNode(JResource.getImage("UserName"), userName);
            Vector permissions = (Vector) usersTable.get(userName);
            for (int i = 0; i < permissions.size(); i++) {
                String permStr = (String) permissions.elementAt(i);
                userNode.insert(new SimpleTreeNode(JResource.getImage((permStr.endsWith(JSvrResource.getDlgText("AclManagePanel", "allow") + ")") ? "Check" : "UnCheck")), permStr), -1);
            }
            if (userNode.numberOfSubNodes() > 0)
                usersNode.insert(userNode, -1);
        }
        if (usersNode.numberOfSubNodes() > 0)
            rootNodes.addElement(usersNode);
        // Replacing the roots drops any selection, so the buttons that need a selected node are
        // disabled to match.
        permissionTree.setRootNodes(rootNodes, false);

        deletePermButton.setEnabled(false);
        editPermButton.setEnabled(false);
    }

    public void itemStateChanged(ItemEvent itemevent) {
        Object obj = itemevent.getSource();
        if (obj == aclList) {
            // The ACLs named rootAcl and adminAcl can never be deleted from here.
            deleteAclButton.setEnabled(!"rootAcl".equals(aclList.getSelectedItem()) && !"adminAcl".equals(aclList.getSelectedItem()));
            addPermButton.setEnabled(aclList.getSelectedIndex() >= 0);
            refreshTree();
        } else if (obj == realmChoice) {
            // The realm is passed to the page master with rootPanel as the source, so this panel's
            // own setCurrentRealm ignores the call when it comes back.
            reloadAclList();
            refreshTree();
            pageMaster.setCurrentRealm(realmChoice.getSelectedItem(), rootPanel);
        }
    }

    TextColumn aclColumn = null;
    TextColumn principalColumn = null;
    TextColumn permissionColumn = null;

    /**
     * Set by realmInfoChanged and cleared in canEnter, which rebuilds the realm choice only when
     * this flag is set.
     */
    protected boolean bRealmInfoChanged = false;
    public void realmInfoChanged() {
        bRealmInfoChanged = true;
    }

    // realm to select once the realm list has been reloaded
    private String pendingRealm = null;
    /**
     * Called by the page master when another page changes realm. If the name is not in the choice
     * yet, the selection stays on a different item, so the name is kept in pendingRealm until
     * canEnter has reloaded the realm list.
     */
    public void setCurrentRealm(String realmName, Container container) {
        if (container == rootPanel)
            return;
        realmChoice.select(realmName);
        if (realmChoice.getSelectedItem().equals(realmName)) {
            reloadAclList();
        } else {
            pendingRealm = realmName;
        }
    }

    /**
     * Logs a failed lookup and returns null. reloadAclList checks for null, and in the action
     * handlers the resulting exception is caught and logged.
     */
    private SharedPasswordRealm getCurrentRealm() {
        String realmName = realmChoice.getSelectedItem();
        try {
            return (SharedPasswordRealm)Realm.get(realmName);
        } catch (Exception ex) {
            ServiceLogger.logError(ex);
            return null;
        }
    }

    void reloadAclList() {
        // The list is cleared before refreshTree so the tree sees no selection and empties itself.
        aclList.removeAll();
        refreshTree();
        Realm realm = getCurrentRealm();
        if (realm == null)
            return;
        try {
            for (Enumeration enumeration = realm.getAclNames(); enumeration.hasMoreElements(); ) {
                String aclName = (String)enumeration.nextElement();
                aclList.add(aclName);
            }
            // After a reload no ACL is selected, so every ACL or permission button is disabled.
            // This happens only when the names were read without error.
            deleteAclButton.setEnabled(false);
            addPermButton.setEnabled(false);
            deletePermButton.setEnabled(false);
            editPermButton.setEnabled(false);
        } catch (jet.server.api.exception.BadRealmException ex) {
            ServiceLogger.logError(ex);
        }
    }

    public void actionPerformed(ActionEvent actionevent) {
        Object actor = actionevent.getSource();
        if (actor == addAclButton) {
            SharedPasswordRealm ur = getCurrentRealm();

            AclInfoDlg infoDlg = new AclInfoDlg(rootPanel, ur);

            // Only button 2 of the dialog leads to the ACL being created.
            if (infoDlg.getButtonPressed() == 2) {
                try {
                    String aclName = infoDlg.getNameText();
                    // The new ACL is saved at once, then appended and selected. A programmatic AWT
                    // List.select raises no item event, so the tree refresh and button states are
                    // done here by hand.
                    AclImpl acl = (AclImpl)ur.makeAcl(aclName, null);
                    UserDataToolkit.saveAclProperties(acl);
                    aclList.add(aclName);
                    aclList.select(aclList.getItemCount() - 1);
                    refreshTree();
                    deleteAclButton.setEnabled(true);
                    addPermButton.setEnabled(true);
                    ServiceLogger.logManageSuccessEvent(jet.server.ServerEnv.getActiveRealm(), ControlDlg.getLogonUser(), "create ACL " + ur.getName() + ":" + aclName);
                    
                    if (pageMaster != null)
                        pageMaster.aclInfoChanged();
                } catch (Exception ex) {
                    ServiceLogger.logError(ex);
                }
            }
        } else if (actor == deleteAclButton) {
            // The index is taken before the removal so that a neighbouring ACL can be selected
            // afterwards.
            int index = aclList.getSelectedIndex();
            String aclName = aclList.getSelectedItem();
            // The deletion goes ahead only when the warning prompt returns Yes.
            if (MsgBox.promptWarning(MiscTools.getParentFrame(rootPanel), JSvrResource.getMessage("SVR_45", (Object) aclName), MsgBox.YESNO) == MsgBox.ID_YES) {
                Realm ur = getCurrentRealm();
                try {
                    // an ACL still assigned to a resource cannot be deleted
                    for (Enumeration enumeration = ur.getResources(); enumeration.hasMoreElements(); ) {
                        Resource resource = (Resource) enumeration.nextElement();
                        if (resource.getAclName().equalsIgnoreCase(aclName)) {
                            MsgBox.promptWarning(MiscTools.getParentFrame(rootPanel), JSvrResource.getMessage("SVR_46", (Object) aclName));
                            ServiceLogger.logManageFailEvent(jet.server.ServerEnv.getActiveRealm(), ControlDlg.getLogonUser(), "delete ACL " + ur.getName() + ":" + aclName);
                            return;
                        }
                    }
                    // The ACL is removed from the realm first, then its stored data, then the list
                    // entry.
                    ur.deleteAcl(aclName);
                    UserDataToolkit.deleteAclData(ur.getName(), aclName);
                    aclList.remove(aclName);
                    // Example: with 3 ACLs, deleting index 2 leaves 2 items, so the count equals
                    // the index and index 1 is selected. Deleting index 0 selects the ACL that
                    // moved up into index 0.
                    if (aclList.getItemCount() > 0) {
                        if (aclList.getItemCount() == index) {
                            index--;
                        }
                        aclList.select(index);
                    }
                    // When the list is now empty the index is -1 and the selected item is null, so
                    // both buttons end up disabled.
                    index = aclList.getSelectedIndex();
                    deleteAclButton.setEnabled(!"rootAcl".equals(aclList.getSelectedItem()) && !"adminAcl".equals(aclList.getSelectedItem()) && index >= 0);
                    addPermButton.setEnabled(index >= 0);
                    ServiceLogger.logManageSuccessEvent(jet.server.ServerEnv.getActiveRealm(), ControlDlg.getLogonUser(), "delete ACL " + ur.getName() + ":" + aclName);

                    if (pageMaster != null)
                        pageMaster.aclInfoChanged();
                } catch (Exception ex) {
                    ServiceLogger.logError(ex);
                    JDebug.WARNING(ex);
                }
                // Runs both after a successful deletion and after a caught failure, so the tree
                // shows the ACL that is selected now.
                refreshTree();
            }
        } else if (actor == addPermButton) {
            try {
                AclImpl acl = (AclImpl) getCurrentRealm().getAcl(aclList.getSelectedItem());
                // The null third argument is the principal name. Edit passes the selected one,
                // while add passes none.
                AddPermissionDlg addPermissionDlg = new AddPermissionDlg(this, acl, null);
                if (addPermissionDlg.getButtonPressed() == 2) {
                    refreshTree();

                    UserDataToolkit.saveAclProperties(acl);
                    ServiceLogger.logManageSuccessEvent(jet.server.ServerEnv.getActiveRealm(), ControlDlg.getLogonUser(), "add permission to ACL " + realmChoice.getSelectedItem() + ":" + acl.getName() + System.getProperty("line.separator") + acl.listPermissions());
                    
                    if (pageMaster != null)
                        pageMaster.aclInfoChanged();
                }
            } catch (Exception ex) {
                ServiceLogger.logError(ex);
                JDebug.WARNING(ex);
            }
        } else if (actor == deletePermButton) {
            deleteSelectedPermission();
        } else if (actor == editPermButton) {
            try {
                String userName = null;
                // A node with children is a principal node. A leaf is a permission, so its parent
                // gives the principal name. userName stays null when nothing is selected.
                java.util.Vector seletctedNodes = permissionTree.getSelectedNodes();
                if (seletctedNodes.size() > 0) {
                    SimpleTreeNode node = (SimpleTreeNode) seletctedNodes.elementAt(0);
                    if (node.numberOfSubNodes() > 0) {
                        userName = node.getText();
                    } else {
                        SimpleTreeNode parent = (SimpleTreeNode) node.getParent();
                        userName = parent.getText();
                    }
                }
                
                AclImpl acl = (AclImpl)getCurrentRealm().getAcl(aclList.getSelectedItem());
                AddPermissionDlg addPermissionDlg = new AddPermissionDlg(this, acl, userName);
                if (addPermissionDlg.getButtonPressed() == 2) {
                    refreshTree();
    
                    UserDataToolkit.saveAclProperties(acl);
                    ServiceLogger.logManageSuccessEvent(jet.server.ServerEnv.getActiveRealm(), ControlDlg.getLogonUser(), "edit permissions of ACL " + realmChoice.getSelectedItem() + ":" + acl.getName() + System.getProperty("line.separator") + acl.listPermissions());
                    
                    if (pageMaster != null)
                        pageMaster.aclInfoChanged();
                }
            } catch (Exception ex) {
                ServiceLogger.logError(ex);
                JDebug.WARNING(ex);
            }
        } else if (actor instanceof Button && ("Dlg.Apply".equals(((Button)actor).getActionCommand()))) {
            try {
                AclImpl acl = (AclImpl)getCurrentRealm().getAcl(aclList.getSelectedItem());
                refreshTree();
    
                UserDataToolkit.saveAclProperties(acl);
                ServiceLogger.logManageSuccessEvent(jet.server.ServerEnv.getActiveRealm(), ControlDlg.getLogonUser(), "edit permissions of ACL " + realmChoice.getSelectedItem() + ":" + acl.getName() + System.getProperty("line.separator") + acl.listPermissions());

                if (pageMaster != null)
                    pageMaster.aclInfoChanged();
            } catch (Exception ex) {
                ServiceLogger.logError(ex);
                JDebug.WARNING(ex);
            }
        }
    }

    public void selectionChanged(Tree tree) {
        SimpleTreeNode node = null;
        // Only the first selected node counts. Root nodes are not selectable, so only principal
        // and permission nodes enable delete and edit.
        Vector seletctedNodes = permissionTree.getSelectedNodes();
        if (seletctedNodes.size() > 0)
            node = (SimpleTreeNode)permissionTree.getSelectedNodes().elementAt(0);
        deletePermButton.setEnabled(node != null && node.isSelectable());
        editPermButton.setEnabled(node != null && node.isSelectable());
    }

    /**
     * No-op tree callbacks; only selection changes affect this panel.
     */
    public void textChanged(Tree tree, TreeNode treenode, String s) {
    }

    public void currentChanged(Tree tree, TreeNode treenode, TreeNode treenode1) {
    }

    public void nodesRemoved(Tree tree, Vector vector) {
    }

    Panel getPanel() {
        return   rootPanel;
    }

    /**
     * Always allows entering. When realmInfoChanged was called before, the realm choice is rebuilt
     * from Realm.list(), a pending realm from setCurrentRealm is selected, and the ACL list is
     * reloaded.
     */
    public boolean canEnter() {
        if (bRealmInfoChanged) {
            realmChoice.removeAll();
            Vector realmNames = jet.server.userman.Realm.list();
            for (int i = 0; i < realmNames.size(); i++) {
                String realmName = (String) realmNames.elementAt(i);
                realmChoice.add(realmName);
            }
            bRealmInfoChanged = false;
            if (pendingRealm != null) {
                realmChoice.select(pendingRealm);
                pendingRealm = null;
            }
            reloadAclList();
        }
        return true;
    }

    /**
     * Removes the selected principal (with all its entries) or the selected single permission from the ACL.
     */
    private void deleteSelectedPermission() {
        try {
            Enumeration enu;
            AclImpl acl;
            String aclName;
            Principal principal;
            Object principalNode;
            SharedPasswordRealm sh = getCurrentRealm();
            acl = (AclImpl) sh.getAcl(aclList.getSelectedItem());
            SimpleTreeNode selectedNode = ((SimpleTreeNode) permissionTree.getSelectedNodes().elementAt(0));
            SimpleTreeNode parentNode;
            // Principal node: after confirmation every entry of that principal is removed,
            // covering both allow and deny.
            if (selectedNode.numberOfSubNodes() > 0) {
                aclName = selectedNode.getText();
                if (MsgBox.promptWarning(MiscTools.getParentFrame(rootPanel), JSvrResource.getMessage("SVR_47", (Object) aclName), MsgBox.YESNO) != MsgBox.ID_YES) {
                    return;
                }
                // Whether the name is a user or a group is read from the localized label of the
                // root node above it.
                if (JSvrResource.getDlgText("AclManagePanel", "users").equals(((SimpleTreeNode)selectedNode.getParent()).getText())) {
                    principal = sh.getUser(aclName);
                } else {
                    principal = sh.getGroup(aclName);
                }
                enu = acl.entries();
                while (enu.hasMoreElements()) {
                    AclEntryImpl aclEntry = (AclEntryImpl) enu.nextElement();
                    // Entries are matched by reference to the principal object the realm returned.
                    // The permission branch below compares with equals instead.
                    if (aclEntry.getPrincipal() == principal) {
                        acl.removeEntry(principal, aclEntry);
                    }
                }

                parentNode = (SimpleTreeNode) selectedNode.getParent();
                parentNode.delete(selectedNode);
                // If the principal was the last one under Groups or Users, that root node is
                // removed from the tree too.
                if (parentNode.numberOfSubNodes() == 0) {
                    permissionTree.getRootNodes().removeElement(parentNode);
                    permissionTree.subNodeRemoved(parentNode);
                } else {
                    permissionTree.subNodeRemoved(selectedNode);
                }
            } else {
                String userName;
                aclName = selectedNode.getText();
                // Permission leaf: the permission name is the text before the first "(". For
                // example "read(allow)" gives "read".
                aclName = aclName.substring(0, aclName.indexOf("("));
                if (JSvrResource.getDlgText("AclManagePanel", "users").equals(((SimpleTreeNode)((SimpleTreeNode) selectedNode.getParent()).getParent()).getText())) {
                    userName = ((SimpleTreeNode)selectedNode.getParent()).getText();
                    principal = sh.getUser(userName);
                } else {
                    userName = ((SimpleTreeNode)selectedNode.getParent()).getText();
                    principal = sh.getGroup(userName);
                }

                // True when the leaf is a deny permission. It is compared with isNegative, so only
                // entries of the same polarity lose the permission.
                boolean allowOrDeny = selectedNode.getText().endsWith(JSvrResource.getDlgText("AclManagePanel", "deny") + ")");

                enu = acl.entries();
                while (enu.hasMoreElements()) {
                    AclEntryImpl aclEntry = (AclEntryImpl)enu.nextElement();
                    if ((aclEntry.getPrincipal().equals(principal)) && (aclEntry.isNegative() == allowOrDeny)) {
                        aclEntry.removePermission(Permissions.getPermission(aclName));
                    }
                }

                parentNode = (SimpleTreeNode) selectedNode.getParent();
                parentNode.delete(selectedNode);
                // remove emptied principal nodes and, if empty too, their group/user root node
                if (parentNode.numberOfSubNodes() == 0) {
                    // principalNode keeps the emptied principal node while parentNode moves up to
                    // its Groups or Users root.
                    parentNode = (SimpleTreeNode) (principalNode = parentNode);
                    parentNode = (SimpleTreeNode) parentNode.getParent();
                    parentNode.delete(((SimpleTreeNode) (principalNode)));
                    if (parentNode.numberOfSubNodes() == 0) {
                        permissionTree.getRootNodes().removeElement(parentNode);
                        permissionTree.subNodeRemoved(parentNode);
                    } else {
                        permissionTree.subNodeRemoved(((SimpleTreeNode) (principalNode)));
                    }
                } else {
                    permissionTree.subNodeRemoved(selectedNode);
                }
            }
            // Both branches end here: the ACL is saved with its remaining permissions, the new
            // permission list is logged, and the page master is notified.
            UserDataToolkit.saveAclProperties(acl);
            ServiceLogger.logManageSuccessEvent(jet.server.ServerEnv.getActiveRealm(), ControlDlg.getLogonUser(), "delete permission from ACL " + sh.getName() + ":" + acl.getName() + System.getProperty("line.separator") + acl.listPermissions());

            if (pageMaster != null)
                pageMaster.aclInfoChanged();
        } catch (Exception ex) {
            ServiceLogger.logError(ex);
            JDebug.WARNING(ex);
        }
    }

    /**
     * Looks up every widget by name in the AclInfoPanel layout resource, fills the realm choice
     * from Realm.list(), and puts the permission tree's view into the "holder" container. No ACL
     * names are loaded here; the constructor calls reloadAclList afterwards.
     */
    public void initialPanel()
    {
        JGUIReg jguireg = JSvrResource.readComponent(getClass(), "AclInfoPanel", null);
        rootPanel = (Panel) jguireg.getRootComponent();
        Container comphold =
        (CompHolder) jguireg.getComponent("holder");
        realmChoice = (Choice) jguireg.getComponent("chcRealm");
        addAclButton = (Button)jguireg.getComponent("btnAddAcl");
        deleteAclButton = (Button)jguireg.getComponent("btnDeleteAcl");
        addPermButton = (Button) jguireg.getComponent("btnAddPerm");
        editPermButton = (Button) jguireg.getComponent("btnEditPerm");
        deletePermButton = (Button) jguireg.getComponent("btnDeletePerm");
        aclList = (List) jguireg.getComponent("lstAcl");
        Vector realmNames = jet.server.userman.Realm.list();
        for (int i = 0; i < realmNames.size(); i++) {
            String realmName = (String) realmNames.elementAt(i);
            realmChoice.add(realmName);
        }
        realmChoice.addItemListener(this);
        aclList.addItemListener(this);
        addAclButton.addActionListener(this);
        deleteAclButton.addActionListener(this);
        // The tree starts with no nodes; refreshTree fills it later.
        permissionTree = new Tree(null, null);
        permissionTree.addActionListener(this);
        treeView = permissionTree.createView(true, false);
        comphold.add(treeView);
        addPermButton.addActionListener(this);
        editPermButton.addActionListener(this);
        deletePermButton.addActionListener(this);
    }

    public void showHelp()
    {
        JHelp.helpLink(126);
    }

    /**
     * Leaving is always allowed, because every action above writes its change to storage right
     * away.
     */
    public boolean canLeave() {
        return true;
    }

}
