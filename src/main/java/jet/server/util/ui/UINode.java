/*
 * Contract for a node of a permissioned tree: nodes are addressed by string id, report their
 * parent id, depth, type and permissions, and add, look up and remove children by id.
 */
package jet.server.util.ui;

import java.util.Vector;

 public interface UINode extends java.io.Serializable
{
	public UINode getChild(String nodeId) ;

	public String getNodeName() ;

	public void rename(String nodeName) ;

	public void setParent(String nodeParent);

	public String getNodeId();

	public boolean removeChild(String nodeId) ;

	public Vector getChildren();

	public String getNodeParent() ;

	public UINode addChild(String childNode,String nodeName,String nodeType,String permissions);

	public void setPermissions(String Permissions) ;

	public String getPermissions() ;

	public int getLevel() ;

	public void setLevel(int level) ;

	public String getNodeType();
}
