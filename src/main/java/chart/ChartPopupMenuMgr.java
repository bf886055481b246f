/*
 * Popup menu for chart components, plus a static table mapping the Class of the platform, label,
 * legend, 3D paper and 2D paper to integer ids 0 to 4.
 */
package chart;

import java.awt.Component;
import java.util.Hashtable;

import javax.swing.JPopupMenu;

public class ChartPopupMenuMgr extends JPopupMenu {
    public static Hashtable MAP = new Hashtable();

    private static int platformId = 0;

    private static int labelId = 1;


    private static int legendId = 2;

    private static Class platformClass, labelClass, legendClass,paper3DClass,paper2DClass;

    static {
        // The class fields are still null here, so each entry is resolved by findClass; a missing
        // class aborts class initialization with NoClassDefFoundError.
        MAP.put(platformClass != null ? platformClass : (platformClass = findClass("chart.ChartPlatform")), new Integer(platformId));
        MAP.put(labelClass != null ? labelClass : (labelClass = findClass("chart.ChartLabel")), new Integer(labelId));
        MAP.put(legendClass != null ? legendClass : (legendClass = findClass("chart.ChartLegend")), new Integer(legendId));
        MAP.put(paper3DClass != null ? paper3DClass :(paper3DClass=findClass("chart.chart3d.Chart3DPaper")),new Integer(3));
        MAP.put(paper2DClass != null ? paper2DClass :(paper2DClass=findClass("chart.chart2d.Chart2DPaper")),new Integer(4));
    }

    public ChartPopupMenuMgr() {

    }

    public void setInvokerer(Component c) {

    }

    /**
     * Turns the checked lookup failure into an Error so the static block can throw it.
     */
    private static Class findClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
