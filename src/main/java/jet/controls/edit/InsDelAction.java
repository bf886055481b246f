/*
 * Inserts the target into a container or removes it, flipping between the two on each act(). A
 * non-null parent means the next act() adds the target to it. Otherwise act() removes the target
 * from its current parent and keeps that parent for the reverse step.
 */
package jet.controls.edit;

import jet.controls.JetContainable;
import jet.controls.JetObject;

public class InsDelAction extends Action {
    JetContainable parent;

    public InsDelAction() {
        super();
    }

    public InsDelAction(JetObject target) {
        super(target);
    }

    public JetContainable getParent() {
        return parent;
    }

    public void setParent(JetContainable when) {
        parent = when;
    }

    /**
     * isDelete and isInsert report what the next act() will do, based only on whether parent is
     * set.
     */
    public boolean isDelete() {
        return (parent != null) ? false : true;
    }

    public boolean isInsert() {
        return (parent == null) ? false : true;
    }

    public int act() {
        if (parent != null) {
            parent.add(target);
            parent = null;
        } else {
            parent = target.getParent();
            parent.remove(target);
        }
        return Action.SENSILE;
    }
}
