/*
 * Moves the target to a set position in its parent's child list and keeps its previous position,
 * so a second act() restores the order.
 */
package jet.controls.edit;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;

public class OrderAction extends Action {
    int index = -1;
    JetContainable parent;

    public OrderAction() {
        super();
    }

    public OrderAction(JetObject target) {
        super(target);
    }

    public JetContainable getParent() {
        return parent;
    }

    public void setParent(JetContainable cop) {
        parent = cop;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int i) {
        index = i;
    }

    public int act() {
        Vector v = parent.getChildren();
        int i = v.indexOf(target);
        v.remove(target);
        // parent and index must be set first, since -1 is out of range. The index applies after
        // removal: [a,t,b] with index 2 gives [a,b,t] and stores 1.
        v.add(index, target);
        index = i;

        return Action.CHANGED;
    }
}
