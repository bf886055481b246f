package jet.report;

import java.util.Vector;

import jet.controls.JetAttachable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.exception.UserException;
import jet.log.JRLogger;

/**
 * A level of the report's break tree: the report, page and group panels. Its children are the
 * header panels, then the nested break containers and detail panels, then the footer panels.
 */
public class JetRptBreakContainer extends JRObjectTemplate implements JetContainable {

	protected Vector childObjects = new Vector();
	/**
	 * Attachables are kept apart from childObjects, so getChildren never returns them.
	 */
	private Vector attachables = new Vector();
	private static JRLogger logger = (JRLogger) JRLogger.getLogger(JetRptBreakContainer.class.getName());

	public JetRptBreakContainer() {
	}

	public JetObject add(JetObject obj) {
		JetContainable parent = obj.getParent();
		// An object belongs to one container at a time.
		if (parent != null) parent.remove(obj);
		obj.setParent(this);
		if (obj instanceof JetAttachable) {
			JetAttachable a = (JetAttachable) obj;
			// Attachables take this container as their reference object and never reset the level.
			a.setRefObj(this);
			attachables.addElement(a);
		} else {
			// Adding resets the level only after init, but removing always resets it.
			if (obj instanceof JRObjectTemplate && isAfterInit())
				resetLevel();
			childObjects.addElement(obj);
		}
		return obj;
	}

	public JetObject add(JetObject obj, int index) {
		JetObject added = add(obj);
		int i = childObjects.size();
		// The object moves only if add appended it as the last child. An attachable, or an index
		// outside 0 to size - 2, leaves it where add put it.
		if (index < 0 || index >= i || childObjects.lastElement() != added) return added;
		childObjects.removeElementAt(i - 1);
		childObjects.insertElementAt(added, index);
		return added;
	}

	public JetObject remove(JetObject obj) {
		// beforeRemoved runs while the object still has its parent.
		obj.beforeRemoved();
		obj.setParent(null);
		if (obj instanceof JetAttachable) {
			JetAttachable a = (JetAttachable) obj;
			attachables.removeElement(a);
			a.setRefObj(null);
		} else {
			childObjects.removeElement(obj);
			if (obj instanceof JRObjectTemplate)
				resetLevel();
		}
		return obj;
	}

	/**
	 * A change of the break tree makes the report recreate its data stream.
	 */
	private void resetLevel() {
		JetRptReportPanel panel = JetRptReportPanel.getReportPanel(this);
		// With no report panel found, nothing happens.
		if (panel != null) {
			try {
				panel.setLevel(JetRptReportPanel.RECREATE_DATASTREAM);
			} catch (UserException e) {
				if (logger.isErrorEnabled()) {
					logger.error("", e);
				}
			}
		}
	}

	public Vector getChildren() {
		// The live vector: callers' changes affect this container.
		return childObjects;
	}

	/**
	 * Report objects take no broadcasts, as in JetRptDataContainer.
	 */
	public void broadcast(JetObject sour, int action) {
	}

	public void beforeRemoved() {
		int len = childObjects.size();
		// Children are told before this container. The length is read once, so children must not
		// change childObjects here.
		for (int i = 0; i < len; i++) {
			((JetObject) childObjects.elementAt(i)).beforeRemoved();
		}
		super.beforeRemoved();
	}

	/**
	 * The first break container among the children: the next level down, or null at the last
	 * level.
	 */
	public JetRptBreakContainer nextBreakContainer() {
		int size = childObjects.size();
		for (int i = 0; i < size; i++) {
			Object o = childObjects.elementAt(i);
			if (o instanceof JetRptBreakContainer)
				return (JetRptBreakContainer) o;
		}
		return null;
	}

	/**
	 * The n-th (1-based) break container among the children of this container's parent, this one
	 * included; null when there are fewer.
	 */
	public Object getNSiblingContainer(int n) {
		JetContainable parent = getParent();
		// A container without a parent counts as its own only sibling.
		if (parent == null)
			return n == 1 ? this : null;
		Vector v = parent.getChildren();
		int count = 0;
		for (int i = 0; i < v.size(); i++) {
			Object o = v.elementAt(i);
			// Only break containers are counted, so other children do not shift n.
			if (o instanceof JetRptBreakContainer && ++count == n)
				return o;
		}
		return null;
	}

	/**
	 * The children that hold this level's details and groups; the report panel keeps them in its
	 * next break container (the page).
	 */
	private Vector levelChildren() {
		// The report panel's details and groups sit one level down, in the page.
		if (this instanceof JetRptReportPanel) {
			JetRptBreakContainer next = nextBreakContainer();
			if (next != null)
				return next.getChildren();
		}
		return childObjects;
	}

	/**
	 * The parallel detail and parallel group panels of this level in child order, or of the
	 * level after the given node when after is not null (none when after is not found).
	 */
	public Vector getDetails_Groups(Object after) {
		Vector children = levelChildren();
		Vector v = new Vector();
		// If after is not found, indexOf gives -1, so start is 0 and the scan is skipped. If after
		// is at index 2, the scan starts at 3.
		int start = after == null ? 0 : children.indexOf(after) + 1;
		if (after != null && start == 0)
			return v;
		for (int i = start; i < children.size(); i++) {
			Object o = children.elementAt(i);
			if (o instanceof JetRptParallelDetailPanel || o instanceof JetRptParallelGroupPanel)
				v.addElement(o);
		}
		return v;
	}

	/**
	 * The branch names of the parallel nodes of this level, in child order.
	 */
	public Vector getParallelNodes() {
		Vector nodes = getDetails_Groups(null);
		Vector names = new Vector();
		for (int i = 0; i < nodes.size(); i++) {
			Object o = nodes.elementAt(i);
			if (o instanceof JetRptParallelDetailPanel)
				names.addElement(((JetRptParallelDetailPanel) o).branchName.get());
			else
				names.addElement(((JetRptParallelGroupPanel) o).branchName.get());
		}
		return names;
	}

	/**
	 * The parallel node that follows the given node (this container when null) among its
	 * parent's children; null when it is the last one.
	 */
	public Object getSiblingContainer(Object node) {
		if (node == null)
			node = this;
		JetContainable parent = ((JetObject) node).getParent();
		if (parent == null)
			return null;
		Vector v = parent.getChildren();
		// The i > 0 test ends the loop at once when node is not in v.
		for (int i = v.indexOf(node) + 1; i > 0 && i < v.size(); i++) {
			Object o = v.elementAt(i);
			if (o instanceof JetRptParallelDetailPanel || o instanceof JetRptParallelGroupPanel)
				return o;
		}
		return null;
	}

	/**
	 * The header panels among the children, in child order.
	 */
	public Vector getHeaders() {
		Vector v = new Vector();
		for (int i = 0; i < childObjects.size(); i++) {
			Object o = childObjects.elementAt(i);
			if (o instanceof JetRptHeaderPanel)
				v.addElement(o);
		}
		return v;
	}

	/**
	 * The footer panels among the children, in child order.
	 */
	public Vector getFooters() {
		Vector v = new Vector();
		for (int i = 0; i < childObjects.size(); i++) {
			Object o = childObjects.elementAt(i);
			if (o instanceof JetRptFooterPanel)
				v.addElement(o);
		}
		return v;
	}

	/**
	 * Adds to details the detail panels of this container and of every nested break container,
	 * depth first in child order.
	 */
	public void getDetails(Vector details) {
		for (int i = 0; i < childObjects.size(); i++) {
			Object o = childObjects.elementAt(i);
			// The search goes depth first, so nested details come in place, between this level's
			// own details.
			if (o instanceof JetRptDetailPanel)
				details.addElement(o);
			else if (o instanceof JetRptBreakContainer)
				((JetRptBreakContainer) o).getDetails(details);
		}
	}
}
