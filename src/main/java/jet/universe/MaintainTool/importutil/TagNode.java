/*
 * Fixed label node that groups ObjNode children under one heading in the import tree; it cannot be
 * selected, edited or renamed through validation, and it asks for its children to be sorted.
 */
package jet.universe.MaintainTool.importutil;

import guitools.UIResource;
import guitools.tree.TreeNode;

import java.awt.Color;
import java.awt.Image;
import java.util.Vector;

class TagNode implements TreeNode {
	private String text;
	private Vector subNodes;
	private Image image;
	private TreeNode parent;
	public String getText() {
		return text;
	}
	
	public boolean isSelectable() {
		return false;
	}
	
	public void refreshSubNodes() {
	}
	public int indexOfSubNode(TreeNode node) {
		if( subNodes == null )
			return -1;
		// Returns -1 both when there are no children and when the node is not among them.
		return subNodes.indexOf( node );
	}
	
	/**
	 * Gives null for a missing child vector or an index outside 0 to size minus 1, so callers need
	 * no range check of their own.
	 */
	public TreeNode getSubNode(int index) {
		if( subNodes == null || index < 0 || index >= subNodes.size() )
			return null;
		return (TreeNode) subNodes.elementAt( index );
	}
	
	public TreeNode getParent() {
		return parent;
	}
	public boolean isTextValid(String text){
		return false;
	}
	/**
	 * Each element of the vector is cast to ObjNode and gets this node as its parent, so the
	 * vector must hold only ObjNode children.
	 */
	TagNode( String text , Image image , Vector subNodes ) {
		this.text = text;
		this.image = image;
		this.subNodes = subNodes;
		int count = subNodes == null ? 0 : subNodes.size();
		for( int i = 0 ; i < count ; i++ ) {
			((ObjNode) subNodes.elementAt(i)).setParent( this );
		}
	}
	
	public void deleted() {}
	
	public Color getFontColor() {
		return UIResource.getColor( "Text Color" );
	}
	
	public boolean isVisible() {
		return true;
	}
	
	public boolean isEditable() {
		return false;
	}
	
	/**
	 * Compares upper-cased texts, so "abc" and "ABC" come out equal and sorting ignores case.
	 */
	public int compare(TreeNode o1, TreeNode o2) {
		return (o1.getText().toUpperCase()).compareTo( o2.getText().toUpperCase() );
	}
	
	public Image getImage(){ return image; }
	public Vector getSubNodes(){ return subNodes; }
	public int numberOfSubNodes() {
		if( subNodes == null )
			return 0;
		return subNodes.size();
	}
	public boolean needSort() {
		return true;
	}
	public void setText(String sText) {
		text = sText;
	}
}
