/*
 * Moves the target between its current parent and the destination, then swaps them, so the next
 * run moves it back.
 */
package jet.controls.edit;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;

public class MoveToAction extends Action {
    /**
     * -1 before the first run; afterwards it holds the target's position in its old parent, which
     * is used when it is moved back.
     */
    int index = -1;
    JetContainable destination;

    public MoveToAction() {
        super();
    }

    public MoveToAction(JetObject target) {
        super(target);
    }

    public JetContainable getTo() {
        return destination;
    }

    public void setTo(JetContainable to) {
        destination = to;
    }

    public int act() {
        JetObject s = target;
        JetContainable p = s.getParent();
        String n = s.getInstName();

        // First run: find where the target sits in its parent, then append it to the destination.
        if (index == -1) {
            Vector v = p.getChildren();
            int i = v.size();
            while (--i >= 0) {
                if (v.elementAt(i) == s) {
                    index = i;
                    break;
                }
            }
            destination.add(s);
        } else {
            // Later runs put the target back at index. For example, with [a,b,c] and index 1, c
            // then b are removed, the target is added, then b and c are re-added, giving
            // [a,t,b,c].
            Vector vs = new Vector();
            Vector v = destination.getChildren();
            for (int i = v.size(); --i >= index; ) {
                vs.addElement(destination.remove((JetObject) v.elementAt(i)));
            }
            destination.add(s);
            for (int i = vs.size(); --i >= 0; )
                destination.add((JetObject) vs.elementAt(i));
        }
        // Reapplies the instance name read before the move.
        s.setInstName(n);
        // The old parent becomes the destination for the reverse run.
        destination = p;

        return Action.CHANGED;
    }
}
