/*
 * Base for report objects that hold other report objects, keeping attachables and ordinary
 * children in two separate vectors. add and remove update the parent link and choose the vector by
 * whether the object is a JetAttachable, and changes to template children ask the enclosing report
 * panel to setLevel(1), logging any UserException. beforeRemoved passes down to every child before
 * the container's own cleanup.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.controls.JetAttachable;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.exception.UserException;
import jet.log.JRLogger;
import jet.util.HashVector;

public abstract class JetRptDataContainer extends JRObjectTemplate
        implements JetContainable {

    private Vector children = new Vector();
    private Vector attachables = new Vector();
    public JetString childStyle = new JetString(this, "ChildStyle", "None");
    private static JRLogger logger = (JRLogger) JRLogger.getLogger(JetRptDataContainer.class.getName());

    public JetRptDataContainer() {
        addPropertyToGroup("ChildStyle", "Others");
        childStyle.setTransient(true);
    }

    public JetObject add(JetObject obj) {
        // An object still in another container is removed from it first, so it never keeps two
        // parents.
        JetContainable parent = obj.getParent();
        if (parent != null) parent.remove(obj);
        obj.setParent(this);


        if (obj instanceof JetAttachable) {
            JetAttachable con1 = (JetAttachable) obj;
            con1.setRefObj(this);
            attachables.addElement(con1);

        } else {
            if (obj instanceof JRObjectTemplate) {
                JRObjectTemplate con2 = (JRObjectTemplate) obj;
                // Adding a template child reaches the panel only after initialisation, whereas
                // remove does so without that check.
                if (isAfterInit()) { //after initialize
                    JetRptReportPanel panel = JetRptReportPanel.getReportPanel(this);
                    if (panel != null) {
                        try {
                            panel.setLevel(1);
                        } catch (UserException e) {
                            if (logger.isErrorEnabled()) {
                                logger.error("", e);
                            }
                        }
                    }
                }

            }
            children.addElement(obj);
        }
        return obj;

    }

    public JetObject add(JetObject obj, int index) {
        // Appends through add, then moves the new last child to index. Example: children a, b, c
        // and add(d, 1) give a, b, c, d, then a, d, b, c. Attachables, a negative index or an
        // index equal to the new size stay appended; an index above that makes
        // Vector.insertElementAt throw.
        JetObject added = add(obj);
        int i = children.size();
        if (added instanceof JetAttachable || index < 0 || index == i) return added;
        children.removeElementAt(i - 1);//remove the last element
        children.insertElementAt(added, index);//insert the last element to the target position
        return added;
    }

    public void setInt(String labelString, int index, int a0) {
        super.setInt(labelString, index, a0);
    }

    public void setPrimUnit(String propertyName, String value) {
        super.setPrimUnit(propertyName, value);
    }

    public short writePrim(short s, HashVector properties, DataOutput fw) throws IOException {
        return super.writePrim(s, properties, fw);
    }

    public void setChangeBy(String propertyName, String expression) {
        super.setChangeBy(propertyName, expression);
    }

    public Vector getChildren() {
        // Returns the field itself, so changes made by callers alter this container's children.
        return children;
    }

    public void beforeRemoved() {
        int len = children.size();
        JetObject tobj;
        for (int i = 0; i < len; i++) {
            tobj = (JetObject) children.elementAt(i);
            tobj.beforeRemoved();
        }
        super.beforeRemoved();
    }


    public Vector getJetGuidelines() {
        return attachables;
    }

    public JetObject remove(JetObject obj) {
        // The object's beforeRemoved runs while its parent link is still set.
        obj.beforeRemoved();
        obj.setParent(null);
        if (obj instanceof JetAttachable) {
            JetAttachable con1 = (JetAttachable) obj;
            attachables.removeElement(con1);
            con1.setRefObj(null);
        } else {
            children.removeElement(obj);
            if (obj instanceof JRObjectTemplate) {
                JetRptReportPanel panel = JetRptReportPanel.getReportPanel(this);
                if (panel != null) {
                    try {
                        panel.setLevel(1);
                    } catch (UserException e) {
                        if (logger.isErrorEnabled()) {
                            logger.error("", e);
                        }
                    }
                }
            }
        }
        return obj;
    }

    public void broadcast(JetObject sour, int action) {
    }
}
