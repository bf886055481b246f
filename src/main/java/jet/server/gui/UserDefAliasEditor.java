/*
 * Builds a split panel for editing one user's aliases: a tree of the user's alias nodes on the
 * left, an AliasPropEditor on the right, and a draggable bar between them placed by
 * UserDefAliasEditorLayout. Alias data comes from the resource manager's UsersAliasManager.
 * setUser and realmChanged reload the tree and editor for another user or manager. Commit, apply,
 * cancel and modified queries are all passed on to the property editor. When loading fails with an
 * AliasTableError, a message box lets the user either give up or start from new alias info.
 */
package jet.server.gui;

import guitools.CompHolder;
import guitools.Movingbar;
import guitools.MovingbarPainter;
import guitools.MsgBox;
import guitools.UIResource;
import guitools.tree.Tree;

import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Panel;
import java.util.Vector;

import jet.JSvrResource;
import jet.server.api.exception.NoSuchUserException;
import jet.server.resource.AliasTableError;
import jet.server.resource.GenericAliasInfo;
import jet.server.resource.RptResourceManager;
import jet.server.resource.UsersAliasManager;

public class UserDefAliasEditor extends Panel implements MovingbarPainter
{
    /**
     * The layout reads leftHolder, rightHolder and splitBar directly, so these stay
     * package-visible and must be set before the first layout.
     */
    CompHolder leftHolder = new CompHolder(5, 5, true);
    CompHolder rightHolder = new CompHolder(5, 5, (short) 2);
    Panel treePanel = null;
    AliasPropEditor propEditor = null;
    Movingbar splitBar = null;
    Tree tree = null;
    RptResourceManager resourceManager = null;
    String title = null;
    Frame parentFrame;

    /**
     * @param frame 父窗口
     * @param manager 资源管理器
     * @param user 用户名
     * @param title 提示框标题
     * @throws NoSuchUserException
     * @throws AliasTableError
     */
    public UserDefAliasEditor(Frame frame, RptResourceManager manager, String user, String title)
    throws NoSuchUserException, AliasTableError
    {
        super();

        this.title = title;
        this.resourceManager = manager;
        this.parentFrame = frame;

        boolean modified = false;
        UsersAliasManager aliasManager = manager.getAliasManager();
        GenericAliasInfo aliasInfo = null;

        try {
            aliasInfo = aliasManager.getAliasInfo(user);
        } catch (AliasTableError e) {
            // A return code of 1 rethrows the error. Any other answer creates fresh alias info for
            // the user, stores it with setAliasInfo and passes modified as true to
            // AliasPropEditor.
            MsgBox msgbox = new MsgBox(
                frame,
                title,
                JSvrResource.getMessage("ALIASEDITOR_ERROR1"),
                1);

            if (msgbox.getRetCode() == 1)
                throw e;
            else
                aliasInfo = aliasManager.createNewAliasInfo(user);
                aliasManager.setAliasInfo(aliasInfo); // add to cache
                modified = true;
        } catch (NoSuchUserException e) {
            throw e;
        }

        // The tree gets exactly one root, the alias root of the loaded info.
        Vector rootNodes = new Vector(1);
        rootNodes.addElement(aliasInfo.getAliasRoot());

        tree = new Tree(rootNodes, null);
        // This panel acts as the bar's painter; its paint method draws nothing.
        splitBar = new Movingbar(this, 1);

        //-- insert tree view into the left panel
        treePanel = tree.createView(false, true);
        leftHolder.add(treePanel);
        treePanel.setBackground(UIResource.getColor("Window Background"));

        //-- put up right panel
        propEditor = new AliasPropEditor(tree, manager, aliasInfo, modified, this.title);
        rightHolder.add(propEditor);
        rightHolder.setBackground(UIResource.getColor("Control Background"));

        //-- arrange all panels in this panel
        UserDefAliasEditorLayout admLayout = new UserDefAliasEditorLayout(this);
        setLayout(admLayout);
        add(splitBar);
        add(leftHolder);
        add(rightHolder);

        splitBar.addListener(admLayout);
        // The layout reads this width of 5 as the bar size and sets the bar's height to the
        // panel's height.
        splitBar.setSize(5, 0);
    }

    /**
     * 切换到指定用户的别名信息
     * @param user 用户名称
     * @throws NoSuchUserException
     * @throws AliasTableError
     */
    public void setUser(String user) throws NoSuchUserException, AliasTableError
    {
        boolean modified = false;
        GenericAliasInfo info;
        UsersAliasManager aliasManager = resourceManager.getAliasManager();

        title = title;

        try {
            info = aliasManager.getAliasInfo(user);
        } catch (AliasTableError e) {
            // Same choice as in the constructor: code 1 rethrows, otherwise new alias info is
            // created and the modified flag is raised.
            MsgBox msgbox = new MsgBox(parentFrame, title, JSvrResource.getMessage("ALIASEDITOR_ERROR1"), 1);
            if (msgbox.getRetCode() == 1)
                throw e;
            else
                info = aliasManager.createNewAliasInfo(user);
                modified = true;
        } catch (NoSuchUserException e) {
            throw e;
        }

        Vector rootNodes = new Vector(1);
        rootNodes.addElement(info.getAliasRoot());
        // Replaces the tree's single root, then hands the same info to the property editor so both
        // sides show one user.
        tree.setRootNodes(rootNodes, true);

        propEditor.setAliasInfo(info, modified);
    }

    public boolean quit()
    {
        return propEditor.commitIfModified();
    }

    public boolean apply()
    {
        return propEditor.apply();
    }

    public void cancelModify()
    {
        propEditor.cancelChanges();
    }

    /**
     * 切换资源管理器并重新加载
     * @throws NoSuchUserException, AliasTableError
     */
    public void realmChanged(RptResourceManager res) throws NoSuchUserException, AliasTableError
    {
        // A null manager keeps the current one. Either way, the property editor is switched to
        // that manager before setUser reloads with an empty user name.
        if (res != null)
            resourceManager = res;
        propEditor.setResourceManager(resourceManager);
        setUser("");
    }

    public void paint(Movingbar bar, Graphics drawer, int offset)
    {}

    public boolean isModified()
    {
        return propEditor.isModified();
    }
}
