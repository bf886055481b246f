/*
 * Keeps a tree of UINode objects whose nodes all share one id-to-node table owned by the tree, so
 * lookup, rename and removal reach any node by id directly. Each node stores only its children's
 * ids and resolves them through that table. Attachment refuses any id already in the table, which
 * keeps ids unique across the whole tree. The tree is written to XML through UITreeXMLWriter.
 */
package jet.server.util.ui;

import java.util.Comparator;
import java.util.Hashtable;
import java.util.Vector;

public class UITree implements java.io.Serializable
{
	private UINodeImpl root = null;

	/**
	 * Maps each attached node's id to the node, root included; the inner node class reads and
	 * changes it directly.
	 */
	Hashtable nodeTable = new Hashtable();

	private String treeId = "";

	private String treeName = "";

	private int level = 0;

	public UITree() {}

	public boolean rename(String nodeId, String nodeName)
	{
		UINode node = this.getNode(nodeId);
		if (node == null)
		{
			return false;
		}
		else
		{
			node.rename(nodeName);
			return true;
		}
	}

	/**
	 * Builds a level-0 root from mid, name, nodetype and permissions, gives it parent id "Root"
	 * and registers it under mid; Id and Name only label the tree. The containsValue check always
	 * passes on the fresh table.
	 */
	public UITree(String Id, String Name, String mid, String name, String nodetype,
			String permissions)
	{
		this.root = new UINodeImpl(mid, name, nodetype, permissions);
		this.treeId = Id;
		this.treeName = Name;
		String fid = root.getNodeId();

		root.setParent("Root");
		if (!nodeTable.containsValue(root))
			this.addNodeToHT(fid, root);
	}

	public UINode getNode(String nodeId)
	{
		if (nodeTable.containsKey(nodeId))
		{
			return (UINode) nodeTable.get(nodeId);
		}
		else
		{
			return null;
		}
	}

	/**
	 * False when fid is unknown; otherwise the result of removeChild on fid.
	 */
	public boolean removeNode(String fid, String mid)
	{
		UINode node = this.getNode(fid);
		if (node == null)
		{
			return false;
		}
		else
		{
			return node.removeChild(mid);
		}
	}

	public UINode getRoot()
	{
		return this.root;
	}
	
	/**
	 * Null when the parent id is unknown or the child id is already used anywhere in the tree.
	 */
	public UINode addChildToParentNode(String parentNodeId, String childNodeId, String nodeName, String nodeType, String permissions)
	{
		UINode parentNode = this.getNode(parentNodeId);
		if (parentNode == null)
		{
			return null;
		}
		else
		{
			return parentNode.addChild(childNodeId, nodeName, nodeType, permissions);
		}
	}
	
	public void addNodeToHT(String nodeName, UINode node)
	{
		this.nodeTable.put(nodeName, node);
	}
	
	public UINode addChild(String mid,String name,String nodetype,String permissions)
	{
		return this.root.addChild(mid,name,nodetype,permissions);
	}
	
	public String getTreeId()
	{
		return this.treeId;
	}

	public boolean toXML(String path)
	{
		UITreeXMLWriter t = new UITreeXMLWriter(this, path);
		return t.writeXml();
	}
	
	private final class UINodeImpl implements UINode
	{
		private String nodeId = "";

		private String nodeName = "";

		private String nodeParent = "";

		private String nodeType = "";

		private String permissions = "";

		private int level = 0;

		Vector childIds = new Vector();

		public UINodeImpl() {}

		public UINodeImpl(String nodeId, String nodeName, String nodeType, String permissions)
		{
			this.nodeId = nodeId;
			this.nodeName = nodeName;
			this.nodeType = nodeType;
			this.permissions = permissions;
		}
		
		/**
		 * Resolves any id in the shared table, not only direct children of this node; null when
		 * absent.
		 */
		public UINode getChild(String nodeId) 
		{
			if(nodeTable.containsKey(nodeId))
				return (UINode)nodeTable.get(nodeId);
			else
				return null;
		}
		
		public String getNodeName() 
		{
			return this.nodeName;
		}
		
		public void rename(String nodeName) 
		{
			this.nodeName = nodeName;
		}
		
		public void setParent(String parent)
		{
			this.nodeParent = parent;
		}
		public String getNodeId() 
		{
			return this.nodeId;
		}
		
		/**
		 * Whenever the id is in the table, removes it and, through removeDescendants, everything
		 * under it; true is returned only if the id was also this node's direct child.
		 */
		public boolean removeChild(String nodeId) 
		{
			if (!UITree.this.nodeTable.containsKey(nodeId))
			{
				return false;
			}
			else
			{
				Object obj = UITree.this.nodeTable.get(nodeId);
				UITree.this.nodeTable.remove(nodeId);
				if (obj instanceof UINodeImpl)
					removeDescendants((UINodeImpl) obj);

				if (this.childIds.contains(nodeId))
				{
					this.childIds.remove(nodeId);
					return true;
				}
				return false;
			}
		}
		
		private void removeDescendants(UINodeImpl node)
		{
			for (int i = 0; i < node.childIds.size(); i++)
			{
				Object child = UITree.this.nodeTable.remove(node.childIds.get(i));
				if (child instanceof UINodeImpl)
					removeDescendants((UINodeImpl) child);
			}
		}

		/**
		 * Returns null rather than an empty Vector when there are no children, so callers must
		 * check; order follows insertion.
		 */
		public Vector getChildren() 
		{
			Vector childrenList = new Vector();
			if (this.childIds.size() > 0)
			{
				for (int i = 0; i < this.childIds.size(); i++)
				{
					childrenList.add(UITree.this.nodeTable.get(this.childIds.get(i)));
				}
				return childrenList;
			}
			return null;
		}

		public String getNodeParent() 
		{
			return this.nodeParent;
		}
		
		public UINode addChild(String nodeId, String nodeName, String nodeType, String permissions)
		{
			UINodeImpl node = new UINodeImpl(nodeId, nodeName, nodeType, permissions);
			boolean append = attachNode(node);
			if (append)
				return node;
			else
				return null;

		}
		
		/**
		 * Sets depth to this level plus one (root 0, its child 1, grandchild 2) and the parent id
		 * before registering the node in the table and in childIds.
		 */
		private boolean attachNode(UINode node) 
		{
			String nodeId = node.getNodeId();
			if (UITree.this.nodeTable.containsKey(nodeId)|| this.childIds.contains(nodeId))
			{
				return false;
			}
			else
			{
				node.setLevel(this.level + 1);
				node.setParent(this.nodeId);
				UITree.this.nodeTable.put(nodeId, node);
				this.childIds.add(nodeId);
				return true;
			}
		}
		

		public void setPermissions(String permissions)
		{
			this.permissions = permissions;
		}

		public String getPermissions()
		{
			return this.permissions;
		}

		public int getLevel()
		{
			return this.level;
		}
		
		public void setLevel(int level)
		{
			this.level = level;
		}

		public String getNodeType()
		{
			return this.nodeType;
		}
	}
	
	private final class IgnorComparator implements Comparator
	{
		public boolean equals(Object compare)
		{
			return false;
		}
		
		public int compare(Object o1, Object o2)
		{
			return o1.toString().compareToIgnoreCase(o2.toString());
		}
	}
}
