/*
 * Contract for an undoable insert or delete step that records the parent container it restores the
 * object into.
 */
package jet.controls.editor;

import jet.controls.JetContainable;

public interface InsDelActionable {
    
    public void doAtomicAction();
    public void setParent(JetContainable parent);
    public JetContainable getParent();
}
