/*
 * Base for one undoable step tied to a JetObject; subclasses define how to perform and log it.
 */
package jet.controls.editor;

import jet.controls.JetObject;

public abstract class AtomicDoAction {
    protected JetObject actionObject = null;
    public abstract void dump();
    public abstract void doAtomicAction();
    public JetObject getAtomicDoActionObject(){return actionObject;}
}
