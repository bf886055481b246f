/*
 * Represents a data object component and finds its parts by type among its children: sections, the
 * chart platform inside them, a cross tab in the first section, the last table, and the chain of
 * nested group panels. getCompInfos sorts children into vectors the caller supplies and records
 * panels by instance name in a caller-supplied Hashtable, which the caller reads afterwards. Both
 * constructors set object type 37 and the data object default style.
 */
package jet.report;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetObject;

public class JetRptQueryFloat extends JetRptQueryComponent {
    /**
     * Searches sections in child order and, within each, their children in order, returning the
     * first chart platform found or null.
     */
    public JetRptChartPlatform getChartPlatform() {
        Vector sections = this.getSections();
        int k = sections.size();
        Vector panel = null;

        for(int i = 0; i < k; ++i) {
            panel = ((JetRptSection)sections.elementAt(i)).getChildren();
            int m = panel.size();

            for(int j = 0; j < m; ++j) {
                JetRptObject obj = (JetRptObject)panel.elementAt(j);
                if (obj instanceof JetRptChartPlatform) {
                    return (JetRptChartPlatform)obj;
                }
            }
        }

        return null;
    }

    public void afterInit() {
        super.afterInit();
    }

    public JetRptQueryFloat() {
        // Sets object type 37 and makes the data object style the default, placing it at the front
        // of the style list if the list lacks it.
        this.setObjectType(37);
        this.style.setDefault(JRObjectTemplate.DATAOBJECT_STL);
        if (this.style.getList() == null) {
            Vector list = new Vector();
            list.add(JRObjectTemplate.DATAOBJECT_STL);
            this.style.setList(list);
        } else if (!this.style.getList().contains(JRObjectTemplate.DATAOBJECT_STL)) {
            this.style.getList().insertElementAt(JRObjectTemplate.DATAOBJECT_STL, 0);
        }

    }

    public JetRptQueryFloat(String customSQL, Vector params, Vector dbconsAndqry) {
        // Same setup as the no-argument constructor, done after the parent constructor has taken
        // the three arguments.
        super(customSQL, params, dbconsAndqry);
        this.setObjectType(37);
        this.style.setDefault(JRObjectTemplate.DATAOBJECT_STL);
        if (this.style.getList() == null) {
            Vector list = new Vector();
            list.add(JRObjectTemplate.DATAOBJECT_STL);
            this.style.setList(list);
        } else if (!this.style.getList().contains(JRObjectTemplate.DATAOBJECT_STL)) {
            this.style.getList().insertElementAt(JRObjectTemplate.DATAOBJECT_STL, 0);
        }

    }

    public JetRptCTCrossTab getCrossTab() {
        // Looks only in the first section's children and returns the first cross tab there, or
        // null.
        Vector childens = this.getFirstSection().getChildren();

        for(int i = 0; i < childens.size(); ++i) {
            if (childens.elementAt(i) instanceof JetRptCTCrossTab) {
                return (JetRptCTCrossTab)childens.elementAt(i);
            }
        }

        return null;
    }

    public String getInstancePrefix() {
        return "DataObject";
    }

    public Vector getGroupPanels() {
        Vector v = new Vector();
        Enumeration enu = this.getChildren().elements();

        while(enu.hasMoreElements()) {
            Object obj = enu.nextElement();
            if (obj instanceof JetRptGroupPanel) {
                v.addElement(obj);
                enu = ((JetRptGroupPanel)obj).getChildren().elements();
            }
        }

        return v;
    }

    public void getCompInfos(Vector headers, Vector gps, Vector details, Vector footers, Vector geolist, Vector tables, Hashtable ht) {
        Vector children = this.getChildren();
        int k = children.size();
        // Holds the last group panel seen at the top level; its subtree is walked below.
        Object grp0 = null;

        for(int i = 0; i < k; ++i) {
            Object panel = children.elementAt(i);
            // Top-level headers, footers and detail panels go into their vectors and into ht under
            // their instance names; group panels, geometry objects and tables go only into their
            // vectors.
            if (panel instanceof JetRptHeaderPanel) {
                headers.addElement(panel);
                ht.put(((JetObject)panel).getInstName(), panel);
            } else if (panel instanceof JetRptFooterPanel) {
                footers.addElement(panel);
                ht.put(((JetObject)panel).getInstName(), panel);
            } else if (panel instanceof JetRptGroupPanel) {
                gps.addElement(panel);
                grp0 = (JetRptGroupPanel)panel;
            } else if (panel instanceof JetRptGeometryObject) {
                geolist.addElement(panel);
            } else if (panel instanceof JetRptCompDetailPanel) {
                details.addElement(panel);
                ht.put(((JetObject)panel).getInstName(), panel);
            } else if (panel instanceof JetRptTable) {
                tables.addElement(panel);
            }
        }

        if (grp0 != null) {
            Enumeration enu = ((JetRptGroupPanel)grp0).getChildren().elements();

            // Each pass walks one nested level. Its detail panels are added and registered, its
            // headers and footers are registered in ht without joining headers or footers, and its
            // last group panel becomes the next level; the loop ends at a level with no group
            // panel.
            do {
                grp0 = null;

                while(enu.hasMoreElements()) {
                    Object obj = enu.nextElement();
                    if (obj instanceof JetRptGroupPanel) {
                        gps.addElement(obj);
                        grp0 = (JetRptGroupPanel)obj;
                    } else if (obj instanceof JetRptCompDetailPanel) {
                        details.addElement(obj);
                        ht.put(((JetObject)obj).getInstName(), obj);
                    } else if (obj instanceof JetRptFooterPanel || obj instanceof JetRptHeaderPanel) {
                        ht.put(((JetObject)obj).getInstName(), obj);
                    }
                }

                if (grp0 != null) {
                    enu = ((JetRptGroupPanel)grp0).getChildren().elements();
                }
            } while(grp0 != null);
        }

    }

    public String getPrefix() {
        return JResource.getLabel("DataObject");
    }

    public Vector getSections() {
        Vector childens = this.getChildren();
        int k = childens.size();
        Vector sections = new Vector();

        for(int i = 0; i < k; ++i) {
            JetRptObject obj = (JetRptObject)childens.elementAt(i);
            if (obj instanceof JetRptSection) {
                sections.addElement(obj);
            }
        }

        return sections;
    }

    // Returns the first section among the children, or null if there is none.
    private JetRptSection getFirstSection() {
        Vector childens = this.getChildren();

        for(int i = 0; i < childens.size(); ++i) {
            if (childens.elementAt(i) instanceof JetRptSection) {
                return (JetRptSection)childens.elementAt(i);
            }
        }

        return null;
    }

    public Vector getHeaders() {
        // Keeps those sections that are also JetRptCompHeaderPanel objects; with no sections an
        // empty vector is returned.
        Vector sections = this.getSections();
        Vector hdrs = new Vector();
        if (sections != null && sections.size() != 0) {
            for(int i = 0; i < sections.size(); ++i) {
                JetRptObject obj = (JetRptObject)sections.elementAt(i);
                if (obj instanceof JetRptCompHeaderPanel) {
                    hdrs.addElement((JetRptCompHeaderPanel)obj);
                }
            }

            return hdrs;
        } else {
            return hdrs;
        }
    }

    public JetRptTable getTable() {
        Vector childens = this.getChildren();

        // Scans backwards, so the last table among the children is returned, or null when there is
        // none.
        for(int i = childens.size(); --i >= 0; ) {
            JetRptObject obj = (JetRptObject)childens.elementAt(i);
            if (obj instanceof JetRptTable) {
                return (JetRptTable)obj;
            }
        }

        return null;
    }
}
