package jet.datasource.hds;

import java.util.Enumeration;
import java.util.Vector;

import jet.xml.model.AttValuesNode;
import jet.xml.model.ElementNode;

public class HDSElementNode extends ElementNode {
	boolean visited= false;
	/**
	 * Sets the back link used by remove and by fetchData's upward walk.
	 */
	public void appendChild(HDSElementNode child){
		children.add(child);
		child.parent = this;
	}

   public HDSElementNode(String name){
	super(name);
   }

   /**
    * Appends to the last value rather than adding one, so text delivered in several chunks ends up
    * as one string. Returns false when the value list does not exist.
    */
   public boolean setData(String cdata){
	if (value != null){
	    if (cdata != null && cdata.trim().length() > 0){
			if (value.size() > 0){
				String last = (String)value.lastElement();
				value.setElementAt(last == null ? cdata : last+cdata, value.size()-1);
			} else {
				value.addElement(cdata);
			}
	    } else {
			value.addElement(null);
	    }
		return true;
	} else {
		return false;
	} // end of if value == null
  } // end of setData()

    public void removeAtt(AttValuesNode atv){
	if (getAttributs().containsKey(atv.getName())){
	    this.getAttributs().remove(atv.getName());
	}
    }

 public void rmvNode(Object node2Kill){
	if (node2Kill instanceof HDSElementNode){
	    ((HDSElementNode)node2Kill).remove();
	} else if (node2Kill instanceof AttValuesNode){
	    removeAtt((AttValuesNode)node2Kill);
	}
    } // end of rmvNode()

	
/**
 * Follows the dotted path from startNode's children: "order.item" enters "order" and matches
 * "item". The first unvisited match is marked and returned. Visited matches are removed from the
 * tree, so repeated calls walk the records in document order. A non-empty matchedNodes is returned
 * unchanged.
 */
public static final Vector findNodesByName(String golden, HDSElementNode startNode, Vector matchedNodes){
	Vector children = startNode.getChildren();

		if (!matchedNodes.isEmpty()){ return matchedNodes; } 

	for(int i = 0; i < children.size(); i++){
	    HDSElementNode crtNode = (HDSElementNode)children.elementAt(i);
	    int dPos = golden.indexOf(".");
	    if (dPos > -1) {
		if (crtNode.getName().equalsIgnoreCase(golden.substring(0, dPos))){
	    	    matchedNodes = findNodesByName(golden.substring(dPos+1), crtNode, matchedNodes);
	        } 
	    } else {
		if (crtNode.getName().equalsIgnoreCase(golden)){
			// the first unvisited match is returned, already visited ones are dropped
			if (!crtNode.visited){
				crtNode.visited  = true;
				matchedNodes.add(crtNode);
				return matchedNodes;
			} else {
				crtNode.remove();
				// i-- re-checks the child that moved into this slot.
				i--;
				}
		} 
	    }		
	} // end search all its children.
	return matchedNodes;
    } // end of findNodesByName
    
/**
 * Collects attributes and leaf elements whose full path equals one of colNames,
 * case-insensitively, recursing into non-leaf children. Each found name is removed from colNames
 * once all its leaves among the children are collected, so it matches in one place only.
 */
public Vector getSpecLeaves(Vector colNames, Vector nodes){
	Vector children = getChildren();
	
	for(int i = 0; i < colNames.size() && colNames != null; i++){
	    String tmpName = (String)colNames.elementAt(i);
	    Enumeration attsCrs = getAttributs().elements();
	    while (attsCrs.hasMoreElements()){
		AttValuesNode anode = (AttValuesNode)attsCrs.nextElement();
		// An attribute's path is its element's path, a ".", then its name. The column name is
		// stored on the attribute for later comparison.
		if ((ElementNode.getFullPath(this)+"."+anode.getName()).equalsIgnoreCase(tmpName)){
		    anode.setFullName(tmpName);
		    nodes.add(anode);
		    if (i != -1) {
			colNames.removeElementAt(i);
			i--;
		    }
		}
	    }		    
	} // end for i < colNames.size() check attributes composition

	for (int i = 0; i < colNames.size() && colNames != null; i++){
	    String tmpName = (String)colNames.elementAt(i);
	    int before = colNames.size();
	    for(int j = 0 ; j < children.size(); j++){
		HDSElementNode crtNode = (HDSElementNode)children.elementAt(j);
		if (crtNode.isLeaf() && ElementNode.getFullPath(crtNode).equalsIgnoreCase(tmpName)){
		    nodes.add(crtNode);
		    colNames.removeElement(tmpName);
		} else {
		    crtNode.getSpecLeaves(colNames, nodes);
		} // end of if crtNode.isLeaf()
	    } // end for j < children.size()
	    // names were removed, so scan the remaining names again from the start
	    if (colNames.size() != before)
		i = -1;
	} // end of for i < colNames.size()
	return nodes;
    } // end of getSpecLeaves()

    public void remove(){
	// The node must have a parent, so the root cannot be removed.
	this.parent.getChildren().removeElement(this);
	this.parent = null;
    } // end of remove()

} // end of class HDSElementNode
// HDSElementNode ends here
