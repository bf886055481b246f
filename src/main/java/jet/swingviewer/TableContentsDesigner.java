/*
 * Shows a window that lists a report's group hierarchy as a tree. When the user picks a node, it
 * builds a page holding only that group's sections and passes it to the drill-down implementation
 * as a contents card. The constructor builds the buttons and windows first. initTree then reads
 * the group branches from the Communicator and links groups and tree nodes through two
 * string-keyed tables. runTreeSelect installs the tree and its listeners. A double click, Enter or
 * the Go button calls nodeAction, which looks the group up again and calls getDrillDownPage to
 * scan the data stream's pages. The same panels move between an owned dialog and an independent
 * frame according to the always-on-top flag, and the position and size queries read whichever
 * window is active.
 */
package jet.swingviewer;

import guitools.toolkit.JDebug;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.EOFException;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.MutableTreeNode;

import jet.JResource;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.datastream.Communicator;
import jet.datastream.DSLeafGroup;
import jet.datastream.DSPage;
import jet.datastream.DSSection;
import jet.datastream.DataStream;
import jet.datastream.JRObjectResult;
import jet.thinviewer.JetRptDrillDown;

public class TableContentsDesigner implements AlwaysOnTop, ActionListener
{
  /**
   * Click counter read by the tree mouse listener. runTreeSelect starts it at 0, and nodeAction
   * fires from mouseClicked only when it equals exactly 2.
   */
  protected int mouseClick=1;
  protected JScrollPane treeDisplyPanel=new JScrollPane();
  protected JPanel buttonCont=new JPanel();
  protected JPanel buttonCont2=new JPanel();
  protected JButton goBtn,closeBtn;
  protected JCheckBox alwaysOnTop;
  protected JTree tree;
  /**
   * selectNode is the node read at the latest mouse or key event. oldSelectNode is the node from
   * the previous click or action, and the two are compared to decide whether clicks repeat on the
   * same node.
   */
  protected DefaultMutableTreeNode root,selectNode=null,oldSelectNode;
  /**
   * Maps a group's string, prefixed by its parent's string when it has a parent, to its tree node.
   * initTree uses it to find an ancestor node that already exists.
   */
  protected Hashtable hashtable=new Hashtable();
  /**
   * Maps the parent's group name plus the node text back to the group. nodeAction rebuilds this
   * key from the node's parent and the node itself, and the two match because ancestor nodes are
   * labelled with the group name. A later group with the same key replaces the earlier one.
   */
  protected Hashtable hashtable2=new Hashtable();
  protected boolean isTableContentsOn=true,isAlwaysOnTop=false;
  protected Communicator communicator;
  protected JetRptDrillDown drillDownImplement;
  protected Image titleImage = null;
  protected Container theParent;
  /**
   * Set when the group tree came out empty and the window was disposed, and read through isbNull.
   */
  protected boolean bNull=false;
  /**
   * The dialog is owned by the parent window and is used in always-on-top mode. The frame is
   * independent and is used otherwise.
   */
  protected JDialog containerDlg;
  protected JFrame containerFrm;
  /**
   * Top-level groups are keyed by their own string alone. getHashtableValue must build keys the
   * same way to find them again.
   */
  protected void putHashtable(DSLeafGroup group,DefaultMutableTreeNode node)
  {
    DSLeafGroup parent = group.getParent();
    if (parent == null) {
      this.hashtable.put(group.toString(),node);
      this.hashtable2.put(node.toString(),group);
    } else {
      this.hashtable.put(parent.toString() + group.toString(),node);
      this.hashtable2.put(parent.getGroupName().toString() + node.toString(),group);
    }
  }

  public void setOldSelectNodeNull()
  {
    oldSelectNode=null;
  }

  /**
   * Adding the scroll pane and buttons to the dialog takes them out of the frame, because a Swing
   * component has only one parent. The dialog takes the frame's bounds so the switch does not move
   * the window.
   */
  public void putComDlg()
  {
    this.containerDlg.getContentPane().add(this.treeDisplyPanel,"Center");
    this.containerDlg.getContentPane().add(this.buttonCont2,"South");
    this.containerDlg.setBounds(this.containerFrm.getBounds());
    this.containerDlg.setVisible(true);
    this.containerFrm.setVisible(false);
  }

  /**
   * Runs only after initTree put at least one child under root. It places the tree in the scroll
   * pane, which held no tree until now, expands every node and attaches the selection listeners.
   */
  public void runTreeSelect()
  {

    mouseClick =0;
    tree.setCellRenderer(new TreeCellRender());
    this.treeDisplyPanel.setViewportView(tree);
    tree.setShowsRootHandles(true);
    ExpandTree.expandTree(tree,(DefaultMutableTreeNode)tree.getModel().getRoot());
    // mousePressed adds one when the selection has not changed since the last event. mouseClicked
    // adds one when the node equals the previous one and resets the count to 1 for a different
    // node.
    tree.addMouseListener(new MouseAdapter()
                          {
                            public void mousePressed(MouseEvent event)
                            {
                              if(selectNode==(DefaultMutableTreeNode)tree.getLastSelectedPathComponent())
                                mouseClick++;
                              selectNode=(DefaultMutableTreeNode)tree.getLastSelectedPathComponent();

                              if(selectNode == null) {return ;}
                              goBtn.setEnabled(true);


                            }
                            public void mouseClicked(MouseEvent event)
                            {
                              selectNode=(DefaultMutableTreeNode)tree.getLastSelectedPathComponent();
                              // Acts once when the count is exactly 2. The increments that follow
                              // push it past 2, so further clicks on that node do nothing until a
                              // click on another node resets it to 1.
                              if(mouseClick>=2&&mouseClick<3)
                              {
                                mouseClick++;
                                nodeAction(selectNode);
                                oldSelectNode=selectNode;
                              }

                              if(selectNode!=oldSelectNode)
                                mouseClick=1;
                              else if(selectNode==oldSelectNode)
                                mouseClick++;
                              oldSelectNode=selectNode;

                              if(selectNode == null) {return;}
                              goBtn.setEnabled(true);


                            }
                          });
    // Enter on a selected node runs the same action as a double click. Any other key only enables
    // Go.
    tree.addKeyListener(new KeyListener()
                        {
                          public void keyTyped(KeyEvent event)
                          {
                          }
                          public void keyPressed(KeyEvent event)
                          {
                            selectNode=(DefaultMutableTreeNode)tree.getLastSelectedPathComponent();

                            goBtn.setEnabled(true);
                            if(selectNode!=null)
                              if(event.getKeyCode()==KeyEvent.VK_ENTER)
                              {
                                nodeAction(selectNode);
                                oldSelectNode=selectNode;
                              }
                          }
                          public void keyReleased(KeyEvent event)
                          {
                          }
                        });

  }

  /**
   * Position and size queries read whichever window the always-on-top flag selects.
   */
  public int getX()
  {
    if(isAlwaysOnTop)
      return containerDlg.getX();
    else
      return containerFrm.getX();
  }
  public boolean isContentsOn()
  {
    return this.isTableContentsOn;
  }
  /**
   * buildComponents must run before initTree, because initTree disables goBtn and disposes the
   * window when the tree is empty. The frame is already shown while the tree is being built.
   */
  public TableContentsDesigner(JFrame theParent, Communicator communicator, JetRptDrillDown drillDownImplement
                               , Image titleImage)
  {
    this.theParent=theParent;
    this.communicator=communicator;
    this.drillDownImplement=drillDownImplement;
    this.titleImage = titleImage;
    containerDlg=new JDialog(theParent,"Contents of Table");
    containerFrm=new JFrame("Contents of Table");
    if(this.titleImage != null)
    {
      containerFrm.setIconImage(this.titleImage);
    }
    buildComponents();
    initTree();
  }
  /**
   * Same setup with a dialog as parent, so the contents dialog is owned by that dialog.
   */
  public TableContentsDesigner(JDialog theParent, Communicator communicator, JetRptDrillDown drillDownImplement
                               , Image titleImage)
  {
    this.theParent=theParent;
    this.communicator=communicator;
    this.drillDownImplement=drillDownImplement;

    this.titleImage = titleImage;
    containerDlg=new JDialog(theParent,"Contents of Table");
    containerFrm=new JFrame("Contents of Table");
    if(this.titleImage != null)
     {
       containerFrm.setIconImage(this.titleImage);
     }
     buildComponents();
    initTree();
  }

  /**
   * Builds the tree from the deepest row of getAllGroupBranch(0). Each leaf group gets a node
   * labelled with its group value. The loop then climbs through its parents, creating a node
   * labelled with the group name for each ancestor not yet in hashtable, and stops at the first
   * ancestor that already has one. Example: for leaf B under A under top group T, the first leaf
   * creates nodes for B, A and T. A second leaf under A creates only its own node and attaches it
   * to A's existing node.
   */
  protected void initTree()
  {
    root=new DefaultMutableTreeNode("Report");
    tree=new JTree(root);
    DSLeafGroup[][] allGroupBranch = communicator.getAllGroupBranch(0);
    int lastLevel = allGroupBranch.length - 1;
    DefaultMutableTreeNode parentNode = null;
    for (int i = 0; i < allGroupBranch[lastLevel].length; ++i) {
      DSLeafGroup group = allGroupBranch[lastLevel][i];
      DefaultMutableTreeNode childNode = new DefaultMutableTreeNode(group.getGroupValue());

      DSLeafGroup parent;
      // Each pass registers the current group, attaches its node and moves one level up.
      // parentNode ends as the node of the last group reached.
      while ((parent = group.getParent()) != null) {
        if ((parentNode = this.getHashtableValue(parent)) != null) {
          this.putHashtable(group, childNode);
          parentNode.add(childNode);
          break;
        }
        parentNode = new DefaultMutableTreeNode(parent.getGroupName());
        this.putHashtable(group, childNode);
        this.putHashtable(parent, parentNode);
        parentNode.add(childNode);

        childNode = parentNode;
        group = parent;
      }
      // A climb that reached the top group continues below from that group's node.
      if (parent == null && group != allGroupBranch[lastLevel][i])
        parent = group;
      int count=0;
      // Nodes reach root only through this block, and it runs when the climb stopped at an
      // existing ancestor or reached the top group.
      if (parent != null)
      {
        // A top-level group, or one named Report, gets no node under root. Its children are moved
        // to root instead, so the tree starts one level lower. Later leaves that reach the same
        // existing top node have their new children moved the same way.
        if (parent.getGroupName().equals("Report") || parent.getParent() == null)
        {
          // adding a child to root removes it from parentNode, so index 0 always holds the next child
          int k = 0;
          while (k < parentNode.getChildCount())
          {
            this.root.add((MutableTreeNode)parentNode.getChildAt(k));
            // Bounds the loop: it stops after at most 10002 moves.
            if (count > 10000)
              break;
            count++;
          }
        }else if(parent.getParent() != null&&parent.getParent().getGroupName().toString().equals("Report"))
        {
          this.root.add(parentNode);
        }

      }

    }

    // An empty root means no group branches were found, so the window is disposed and a message is
    // shown instead.
    if(root.getChildCount()>0)
    {
      runTreeSelect();
    }else
    {
      bNull=true;
      goBtn.setEnabled(false);
      dispose();
      JOptionPane.showMessageDialog(theParent,JResource.getMessage("TABLE_CONTENTS_0"));
    }
  }
  /**
   * Mirrors putComDlg. The icon is set again before the frame takes the dialog's bounds.
   */
  public void putComFrm()
  {
    this.containerFrm.getContentPane().add(this.treeDisplyPanel,"Center");
    this.containerFrm.getContentPane().add(this.buttonCont2,"South");
    if(this.titleImage != null)
      containerFrm.setIconImage(this.titleImage);
    this.containerFrm.setBounds(this.containerDlg.getBounds());
    this.containerFrm.setVisible(true);
    this.containerDlg.setVisible(false);
  }

  public boolean isAlwaysOnTop()
  {
    return this.isAlwaysOnTop;
  }


  public void setVisible(boolean visible)
  {
    if(isAlwaysOnTop) this.containerDlg.setVisible(visible);
    else this.containerFrm.setVisible(visible);

  }

  /**
   * Finds the group through hashtable2 with the same parent-text-plus-node-text key that
   * putHashtable stored. Nothing is shown when getDrillDownPage returns null or when no drill-down
   * implementation was given.
   */
  public void nodeAction(DefaultMutableTreeNode node)
  {
    DSLeafGroup group = null;
    if(node.getParent() != null)
      group = (DSLeafGroup)this.hashtable2.get(node.getParent().toString() + node.toString());
    else
      group =(DSLeafGroup)this.hashtable2.get(node.toString()) ;
    DSPage drillDownPage = this.getDrillDownPage(group);

    if(drillDownPage != null && this.drillDownImplement != null)
      this.drillDownImplement.addTableContentsCard(drillDownPage,group.getGroupBy(),group.getGroupName(),(DataStream)this.communicator.getDataStream(0));
  }

  /**
   * A visible window of the wrong kind is hidden and its panels are moved to the other window.
   * Otherwise the panels are placed only when a communicator exists. Setting the checkbox last
   * fires its item listener when its state changes, which places the panels again.
   */
  public void setAlwaysOnTopSign(boolean isAlwaysOnTop)
  {
    this.isAlwaysOnTop=isAlwaysOnTop;



    if((containerDlg.isVisible()&&(!isAlwaysOnTop)))
    {
      containerDlg.setVisible(false);
      putComFrm();
      containerFrm.setVisible(true);

    }else if((containerFrm.isVisible()&&(isAlwaysOnTop)))
    {

      containerFrm.setVisible(false);
      putComDlg();
      containerDlg.setVisible(true);
    }
    else if(isAlwaysOnTop&&communicator!=null)
    {
      putComDlg();
    }
    else
    {

      if(communicator!=null)
        putComFrm();
    }

    alwaysOnTop.setSelected(isAlwaysOnTop);
  }

  /**
   * Builds the key exactly as putHashtable does for hashtable. A null result means no node exists
   * yet for the group.
   */
  protected DefaultMutableTreeNode getHashtableValue(DSLeafGroup group)
  {
    Object value = null;
    if (group.getParent() == null) {
      value = this.hashtable.get(group.toString());
    } else {
      value = this.hashtable.get(group.getParent().toString() + group.toString());
    }
    return (DefaultMutableTreeNode)value;
  }

  /**
   * Go acts on the current selection like a double click. Close disposes the active window.
   */
  public void actionPerformed(ActionEvent event)
  {
    Object source = event.getSource();

    if (source == this.goBtn) {
      this.selectNode = (DefaultMutableTreeNode)this.tree.getLastSelectedPathComponent();
      if (this.selectNode != null) {
        this.nodeAction(this.selectNode);
        this.oldSelectNode = this.selectNode;
      }
    }
    else if (source == this.closeBtn) {
      dispose();
    }
  }

  public int getY()
  {
    if(isAlwaysOnTop)
      return containerDlg.getY();
    else
      return containerFrm.getY();
  }
  /**
   * Maps a result's object type code to a readable label. The group header and footer labels add
   * the GroupNumber property and the section's group value. Codes outside the cases give an empty
   * string.
   */
  protected String dump(JRObjectResult result) {
    String text = "";
    switch (result.getObjectType()) {
      case 513:
        text = "report header";
        break;
      case 516:
        text = "report footer";
        break;
      case 514:
        text = "page header";
        break;
      case 517:
        text = "page footer";
        break;
      case 519:
        text = "detail";
        break;
      case 515:
        text = "group header number:" + ((Integer)result.getPropertyByName("GroupNumber").getObject()).intValue() + ", value:" + ((DSSection)result).groupValue;
        break;
      case 518:
        text = "group footer:" + ((Integer)result.getPropertyByName("GroupNumber").getObject()).intValue() + ", value:" + ((DSSection)result).groupValue;
    }
    return text;
  }
  public boolean isbNull()
  {
    return bNull;
  }
  public int getHeight()
  {
    if(isAlwaysOnTop)
      return containerDlg.getHeight();
    else
      return containerFrm.getHeight();
  }
  /**
   * Disposes only the window the flag currently selects, and marks the contents as off for
   * isContentsOn.
   */
  public void dispose()
  {
    if(isAlwaysOnTop) containerDlg.dispose();
    else containerFrm.dispose();
    this.isTableContentsOn=false;
  }

  /**
   * Both windows share one close listener that routes to dispose, and both get the same initial
   * bounds.
   */
  private void buildComponents(){
     WindowAdapter dialogCloseListener = new WindowAdapter() {
                   public void windowClosing(WindowEvent event) {
                            dispose();
                   }
              };
    containerDlg.addWindowListener(dialogCloseListener);
    containerFrm.addWindowListener(dialogCloseListener);

    containerDlg.getContentPane().setLayout(new BorderLayout());
    containerFrm.getContentPane().setLayout(new BorderLayout());
    alwaysOnTop=new JCheckBox("Always On Top");
    goBtn = new JButton("Go");
    closeBtn = new JButton("Close");
    goBtn.setMnemonic('G');
    closeBtn.setMnemonic('C');
    containerDlg.setBounds(20,200,200,390);
    containerFrm.setBounds(20,200,200,390);

    goBtn.setVisible(true);
    goBtn.setFocusPainted(false);
    goBtn.addActionListener(this);
    goBtn.setEnabled(false);

    closeBtn.setVisible(true);
    closeBtn.setFocusPainted(false);
    closeBtn.addActionListener(this);

    buttonCont.setLayout(new FlowLayout());
    buttonCont.add(goBtn);
    buttonCont.add(closeBtn);
    buttonCont.setVisible(true);
    alwaysOnTop.setSize(new Dimension(120, 20));

     buttonCont2.setLayout(new BorderLayout());
    buttonCont2.add(buttonCont, BorderLayout.NORTH);
    buttonCont2.add(alwaysOnTop, BorderLayout.SOUTH);

    // isAlwaysOnTop is still false when this runs from the constructor, so the frame gets the
    // panels first.
    if(isAlwaysOnTop) putComDlg();
    else putComFrm();
    alwaysOnTop.addItemListener(new ItemListener()
    {
      public void itemStateChanged(ItemEvent event)
      {
        isAlwaysOnTop=alwaysOnTop.isSelected();
        if(isAlwaysOnTop)
          putComDlg();
        else
          putComFrm();
      }
    });
    // tree is still null here. runTreeSelect sets the real view later.
    this.treeDisplyPanel.setViewportView(tree);
    this.treeDisplyPanel.setVisible(true);
    setVisible(true);
  }

  /**
   * Rebuilds one group's slice of the report. The group's value chain is matched level by level
   * against the sections of every page, and sections are collected from the first section of the
   * clicked group until its value changes. Example: with values [t, a, b], a section with a in a's
   * column moves matching on to b's column. A section with b there opens the page. The next
   * section whose b-column differs closes it, and delRedundantSection(page, 2) trims it.
   */
  protected DSPage getDrillDownPage(DSLeafGroup group)
  {
    Vector groupValues = new Vector(10);
    // Inserting at 0 leaves the top group's value at index 0 and this group's value last.
    do {
      groupValues.insertElementAt(group.getGroupValue(), 0);
      group = group.getParent();
    } while (group != null);

    // A group with no parent yields one value and therefore no page.
    if (groupValues.size() == 1) {
      return null;
    }
    DataStream dataStream = (DataStream)this.communicator.getDataStream(0);

    int pageNum = this.communicator.getPageNum();
    DSPage page = null;
    Vector pageChildren = null;
    // Matching skips index 0 and starts with the second value and its column.
    DbValue value = (DbValue)groupValues.elementAt(1);
    DbColDesc colDesc = value.getColDesc();
    boolean found = false;
    try {
      for (int pageIndex = 1; pageIndex <= pageNum; ++pageIndex) {
        int childCount = 0;
        Vector children = null;
        // A page whose fetch throws EOFException keeps childCount 0 and is skipped.
        try {
          children = dataStream.getPage(pageIndex).getChildren();
          childCount = children.size();
        } catch (EOFException e) {

        }

        for (int index = 0; index < childCount; ++index) {
          JRObjectResult result = (JRObjectResult)children.elementAt(index);
          if (result instanceof DSSection) {
            DSSection section = (DSSection)result;
            DbValue cell = section.getRecord().getCell(colDesc);
            // Once found, sections are collected until one has a missing or different cell for the
            // last column. Sections whose Invisible property is true are left out.
            if (found) {
              if (cell == null || !cell.equals(value))
              {
                this.delRedundantSection(page, groupValues.size() - 1);
                return page;
              }
              if (!((Boolean)section.getPropertyByName("Invisible").getObject()).booleanValue())
                pageChildren.addElement(result);
            } else if (cell.equals(value)) {
              int valueIndex = groupValues.indexOf(value);
              if (valueIndex == groupValues.size() - 1) {
                page = new DSPage(dataStream);
                pageChildren = page.getChildren();
                pageChildren.addElement(result);
                found = true;
              } else {
                value = (DbValue)groupValues.elementAt(valueIndex + 1);
                colDesc = value.getColDesc();
              }
            }
          }

        }

      }

      // Reached when the group continues to the end of the last page.
      if (page != null) {
        delRedundantSection(page,groupValues.size() - 1);
        return page;
      }

      return null;
    } catch (Exception e) {
      JDebug.WARNING(e);
    }
    return null;
  }

  /**
   * Sets both windows so that a later mode switch keeps the same bounds.
   */
  public void setBounds(int x, int y, int width, int height)
  {
    containerDlg.setBounds(x,y,width,height);
    containerFrm.setBounds(x,y,width,height);
  }


  public int getWidth()
  {
    if(isAlwaysOnTop)
      return containerDlg.getWidth();
    else
      return containerFrm.getWidth();
  }

  /**
   * Keeps detail results (519) and group headers or footers (515, 518, as dump labels them) whose
   * GroupNumber is at least number, and removes results of every other type. With number 2, the
   * headers and footers of groups 0 and 1 are removed. Removals are collected first so the index
   * loop over children is not shifted.
   */
  protected void delRedundantSection(DSPage page,int number) {
    Vector toRemove = new Vector(10);
    Vector children = page.getChildren();
    for (int i = 0; i < children.size(); ++i) {
      JRObjectResult result = (JRObjectResult)children.elementAt(i);
      int objectType = result.getObjectType();
      if ((objectType == 515) || (objectType == 518)) {
        if (((Integer)result.getPropertyByName("GroupNumber").getObject()).intValue() < number)
          toRemove.addElement(result);
      }
      else if (objectType != 519)
        toRemove.addElement(result);
    }
    for (int j = 0; j < toRemove.size(); ++j)
      children.removeElement(toRemove.elementAt(j));
  }


  /**
   * Sets only the text, enabled state, colour and the inherited selected flag, which the
   * superclass's paint uses for the selection background. It skips the superclass's own setup.
   */
  class TreeCellRender extends DefaultTreeCellRenderer
  {
    private boolean leaf;
    public Component getTreeCellRendererComponent(JTree tree, Object value,
                                                  boolean selected, boolean expanded, boolean isLeaf,
                                                  int row, boolean hasFocus)
    {
      String text = tree.convertValueToText(value, selected,expanded, isLeaf, row, hasFocus);
      setEnabled(tree.isEnabled());
      this.leaf=hasFocus;
      setText(text);
      if (selected) {
        setForeground(getTextSelectionColor());
      } else {
        setForeground(getTextNonSelectionColor());
      }
      this.selected = selected;
      return this;
    }
  }
}
