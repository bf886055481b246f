/*
 * Base class for universe tree nodes; a change is reported by walking objectModified up through
 * each parent that is itself a JetUTreeNode.
 */
package jet.universe;

import java.awt.Event;

import jet.controls.JetContainable;
import jet.controls.JetObject;

public abstract class JetUTreeNode extends JetObject {

	public abstract String getDesc();

	public abstract void setDesc(String s);

	/**
	 * Events with id -1000 count as modifications only once isAfterInit is true; all events still
	 * go to the superclass.
	 */
	public boolean handleEvent(Event evt) {
		// only report changes once initialization has finished
		if (evt.id == -1000) {

			if (isAfterInit()) {
				objectModified();
			}
		}
		return super.handleEvent(evt);
	}

	public void objectModified() {
		JetContainable parent = getParent();
		if (parent != null && parent instanceof JetUTreeNode) {
			((JetUTreeNode)parent).objectModified();
		}
	}
}
