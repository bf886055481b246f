/*
 * Tree node for a catalog browser owned by an OpenCatDlg, which supplies child names on demand.
 * refreshSubNodes loads the children the first time it runs, and setUninited clears them so that
 * the next call lists them again. Each node keeps a parent link, a catalog flag that decides
 * selectability and the icon, and a has-children flag reported to the tree. The text cannot be
 * edited. getFullName builds a path by walking the parent links up to the root.
 */
package jet.server.gui;

import guitools.UIResource;
import guitools.tree.TreeNode;

import java.awt.Color;
import java.awt.Image;
import java.util.Vector;

import jet.JSvrResource;

class NodeInOpenCatDlg
	implements TreeNode
	{
	private Vector children=null;
	private NodeInOpenCatDlg parent=null;
	private String text=null;
    private boolean inited=false;
    private boolean catalog=false;
    private boolean hasChildNodes=false;
	private OpenCatDlg owner=null;

	public String getText()
		{
		return text;
		}

	public boolean isSelectable()
		{
		return catalog;
		}

	public boolean setHasChild(boolean phyChild)
	    {
	    // Returns true only when the flag actually changes; setIsCat follows the same rule.
	    if(this.hasChildNodes!=phyChild)
			{
			this.hasChildNodes=phyChild;
			return true;
	   		}
	    return false;
		}

	public boolean isTextValid(String newText)
		{
		return false;
		}

	public void refreshSubNodes()
		{
		if(!inited)
			{
			try
				{
				Vector items=owner.listSubItems(this);
				// A null list from the owner is treated as empty.
				int itemCount=items==null?0:items.size();
				String item=null;
				for (int i=0;i<itemCount;i++)
					{
					item=(String)items.elementAt(i);
					// The item's last three characters carry flags and are cut off the node text.
					// A '2' in the second-to-last place prefixes the item with this node's text
					// and "(CS)", makes the node a catalog and clears has-children. A '1' there
					// also makes it a catalog. A '1' in the third-to-last place, without that '2',
					// sets has-children. An item shorter than three characters throws, and the
					// catch reports it.
					if(item.charAt(item.length()-2)=='2')
						{
						item=getText()+"(CS)"+item;
						}
					int  nullPos=item.length();
					NodeInOpenCatDlg subNode=new NodeInOpenCatDlg(owner,item.substring(0,nullPos-3),
					  (item.charAt(nullPos-2)=='1'||item.charAt(nullPos-2)=='2'),
					  (item.charAt(nullPos-3)=='1'&&item.charAt(nullPos-2)!='2'));
					addSubNode(subNode);
					}

				// Set only after every item is added. On an exception it stays false and the error
				// goes to the owner.
				inited=true;
				}
			catch(Exception exception)
				{
				owner.showError(exception);
				}
			}	
		}

    public boolean isCatalog()
		{
		return catalog;
		}

	public boolean isEditable()
		{
		return false;
		}

    public NodeInOpenCatDlg getNodeByText(String text)
		{
		int size=children==null?0:children.size();
		NodeInOpenCatDlg subNode=null;
		for (int i=0;i<size;i++)
			{
			subNode=(NodeInOpenCatDlg)children.elementAt(i);

			if(subNode.getText().equals(text))
				{
		    	return subNode;
				}
			subNode=null;
			}
		// Only direct children are searched; the result is null when none has the given text.
		return subNode;
		}

    public boolean setIsCat(boolean cat)
		{
		if(this.catalog!=cat)
			{
			this.catalog=cat;
			return true;
			}
		return false;
		}

	public int indexOfSubNode(TreeNode node)
		{
		if(children!=null)
			{
			return children.indexOf(node);
			}
		return -1;
		}

	public TreeNode getSubNode(int i)
		{
		if(children==null)
			{
			return null;
			}
		return (TreeNode)children.elementAt(i);
		}

	public TreeNode getParent()
		{
		return parent;
		}

	public NodeInOpenCatDlg(OpenCatDlg owner,String text,boolean isCat,boolean hasChild)
		{
		this.owner=owner;
		this.text=text;
		this.catalog=isCat;
        this.hasChildNodes=hasChild;
		}

	public void deleted()
		{
		}

	public void setParent(NodeInOpenCatDlg parentNode)
		{
		this.parent=parentNode;
		}

	public void setText(String newText)
		{
		}

	public String getFullName()
		{
		// A node whose text ends with "(CS)" adds no text of its own, only its ancestors' text.
		// For example, root R, child a and grandchild b give "Ra/b", because no slash follows the
		// root's text.
		StringBuffer buf=new StringBuffer(text);
		if(text.endsWith("(CS)"))
          	{
			buf=new StringBuffer();
	      	}

		NodeInOpenCatDlg anchor=this.parent;
		while(anchor!=null)
			{
			if(anchor.getParent()!=null)
				{
				buf.insert(0,'/');
				}
			buf.insert(0,anchor.getText());
			anchor=anchor.parent;
			}

		return buf.toString();
		}

	/**
	  Removes subNode from this node and clears its parent.
	  @param subNode the subNode to be removed.
	  @see #addSubNode */
	public void removeSubNode(NodeInOpenCatDlg subNode)
		{
		if(children!=null)
			{	
			children.removeElement(subNode);
			}	
		subNode.setParent(null);
		}

	/**
	  return the node's text color.*/
	public Color getFontColor()
		{
		return UIResource.getColor("Text Color");
		}

	/**
	  the node is always visible.*/
	public boolean isVisible()
		{
		return true;
		}

	
	/** 
	  Orders two nodes by their position among the sub nodes.*/
	public int compare(TreeNode node1,TreeNode node2)
		{
		// A node that is not among the children has index -1, so it orders before every child.
		return children.indexOf(node1)
			-children.indexOf(node2);
		}

	public Image getImage()
		{
		if (catalog)
			{
            return JSvrResource.getImage("cat");
            }
		return JSvrResource.getImage("RptRsc");
		}

	public Vector getSubNodes()
		{
		return children;
		}

	public int numberOfSubNodes()
		{
	    if(children==null)
			{
			return 0;
			}
		return children.size();
		}

	public boolean hasChildren()
		{
		return hasChildNodes;
		}

	public boolean isInited()
		{
		return inited;
		}

	/**
	 * Returns true only when the node was loaded. The children are dropped so that refreshSubNodes
	 * lists them again.
	 */
	public boolean setUninited()
		{
		if(inited)
			{
			if(children!=null)
				{
				children.removeAllElements();
				}
			inited=false;
			return true;
			}
		return false;
		}
	
	public void addSubNode(NodeInOpenCatDlg subNode)
		{
		if(children==null)
			{
			children=new Vector(1);
			}	
		subNode.setParent(this);
		children.addElement(subNode);
		}

	public boolean needSort()
		{
		return true;
		}
	}
