/*
 * Enumeration property for chart types that maps older chart type names onto their 3D names when a
 * value is set from a string, and that can rebuild its choices from a name to value table. The
 * static table is filled once at class load and shared by every instance, and setValue(String)
 * consults it before handing the result to the parent enumeration.
 */
package jet.report;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetEnumeration;
import jet.controls.JetObject;

public class JetChartTypeEnumeration extends JetEnumeration
{

    private static Hashtable chartTypeMap = null;

    public boolean runtime;

    public void setValue(String s)
    {
        // Example: "Lines" is stored as "3DLineArray", while "3DLineArray" itself or any name
        // absent from the table is stored as given.
        String mapped = (String)chartTypeMap.get(s);
        if (mapped != null)
            super.setValue(mapped);
        else
            super.setValue(s);
    }

    public void setValue(Object obj)
    {
        super.setValue(obj);
    }

    /**
     * Replaces the choices with the name to value entries of set, in ascending value order (the
     * chart type ids), names with equal values in name order.
     */
    public void setEnumerationSet(Hashtable set)
    {
        removeAll();
        Vector keys = new Vector();
        for (Enumeration e = set.keys(); e.hasMoreElements(); )
        {
            String name = (String)e.nextElement();
            int i = 0;
            // Insertion sort: the new name goes before the first kept name that does not compare
            // lower, so the vector stays ordered after every insertion and add then runs in that
            // order.
            while (i < keys.size() && compare(set, (String)keys.elementAt(i), name) < 0)
                i++;
            keys.insertElementAt(name, i);
        }
        for (int i = 0; i < keys.size(); i++)
            add((String)keys.elementAt(i), set.get(keys.elementAt(i)));
    }

    private static int compare(Hashtable set, String a, String b)
    {
        Object va = set.get(a);
        Object vb = set.get(b);
        // Numeric order applies only when both values are Integer and differ, so values 3 and 1
        // put the second name first; equal values or any non-Integer value fall back to
        // String.compareTo on the names.
        if (va instanceof Integer && vb instanceof Integer && !va.equals(vb))
            return ((Integer)va).compareTo((Integer)vb);
        return a.compareTo(b);
    }

    JetChartTypeEnumeration()
    {
        runtime = false;
    }

    JetChartTypeEnumeration(JetObject jetobject, String s)
    {
        super(jetobject, s);
        runtime = false;
    }

    static 
    {
        chartTypeMap = null;
        chartTypeMap = new Hashtable();
        chartTypeMap.put("BarArray", "3DBarArray");
        chartTypeMap.put("SideBySideBar", "3DBarSideBySide");
        chartTypeMap.put("StackedBar", "3DBarStack");
        chartTypeMap.put("BenchBarArray", "3DBenchArray");
        chartTypeMap.put("BenchBar", "3DBenchSideBySide");
        chartTypeMap.put("StackedBenchBar", "3DBenchStack");
        chartTypeMap.put("Lines", "3DLineArray");
        chartTypeMap.put("Area", "3DAreaStack");
        chartTypeMap.put("Pies", "3DPieSideBySide");
    }
}
