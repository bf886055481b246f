/*
 * Abstract container node that keeps its children in its own Vector and lets a child belong to
 * only one parent at a time; broadcast messages are ignored.
 */
package jet.report;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;

public abstract class JetRptVirtualNode extends JetRptObject
    implements JetContainable {
  Vector children = new Vector();

  @Override
  public void broadcast(JetObject trigger, int msgId) {

  }
	
  public JetRptVirtualNode() {
	  removePropertyGroup("Others");
  }

  public JetObject add(JetObject theObj) {
    // Detaches the object from its previous parent first, so it is not left in that parent's child
    // list.
    JetContainable oldParent = theObj.getParent();
    if (oldParent != null) {
      oldParent.remove(theObj);
    }
    theObj.setParent(this);

    children.addElement(theObj);
    return theObj;
  }

  public abstract String getInstancePrefix();

  public Vector getChildren() {
    // Returns a shallow copy, so callers can change the list they get without changing this node's
    // children.
    return (Vector) children.clone();
  }

  public abstract String getPrefix();

  public JetObject remove(JetObject theObj) {
    // The parent link is cleared even when the object was not a child here; null is then returned.
    theObj.setParent(null);
    if (children.removeElement(theObj)) {
      return theObj;
    }
    else {
      return null;
    }
  }

}
