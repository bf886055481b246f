/*
 * Arc report shape that adds a start angle and an arc angle to the box shape it extends. The
 * angles live in two int fields, which writePrim serializes after the parent's primitives and
 * which getStartAngle and getArcAngle return. The JetNumber editors exist only after setEditable,
 * and toPrimitive copies their values into the ints. The static propIds table maps the two
 * property names to codes 109 and 110, which setInt, toPrimitive and getPrimProp share.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetNumber;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

public class JetRptArcShape extends JetRptGTBox
{

    public JetNumber startAngle;
    public JetNumber arcAngle;
    public int iNStartAngle;
    public int iNArcAngle;
    private boolean primPropsLoaded;
    private Hashtable primProps;
    /**
     * Property name to code table shared by all instances and filled by the static block.
     */
    private static Hashtable propIds = new Hashtable();

    /**
     * The result argument is not consulted; the stored angle is returned.
     */
    public int getArcAngle(JRObjectResult jrobjectresult)
    {
        return iNArcAngle;
    }

    public JetRptArcShape()
    {
        primPropsLoaded = false;
        primProps = new Hashtable();
        iNStartAngle = 0;
        // Defaults of 0 and 180 match the values setEditable gives the editors.
        iNArcAngle = 180;
        setObjectType(18);
        addPropertyGroup("ArcProperty");
        // Raised by two, one for each angle that writePrim adds.
        primProSize += 2;
        style.setDefault(JRObjectTemplate.ARCSHAPE_STL);
        // Ensures the arc style is in the style list: a new list is made when none exists, and
        // otherwise the style is put first only if it is absent.
        if (style.getList() == null)
        {
            Vector vector = new Vector();
            vector.add(JRObjectTemplate.ARCSHAPE_STL);
            style.setList(vector);
        } else
        if (!style.getList().contains(JRObjectTemplate.ARCSHAPE_STL))
            style.getList().insertElementAt(JRObjectTemplate.ARCSHAPE_STL, 0);
    }

    public void setInt(String propertyName, int value, int primType)
    {
        boolean handled = false;
        int code = 0;
        Integer integer = (Integer)propIds.get(propertyName);
        if (integer != null)
            code = integer.intValue();
        else
            super.setInt(propertyName, value, primType);
        switch (code)
        {
        case 109:
            iNStartAngle = value;
            handled = true;
            break;

        case 110:
            iNArcAngle = value;
            handled = true;
            break;
        }
        if (!handled)
            super.setInt(propertyName, value, primType);
    }

    public String getInstancePrefix()
    {
        return "ArcShape";
    }

    public short writePrim(short word0, HashVector hashvector, DataOutput dataoutput)
        throws IOException
    {
        word0 = super.writePrim(word0, hashvector, dataoutput);
        Short short1 = (Short)hashvector.get("StartAngle");
        // Each name gets an id from the shared hashvector, and an unseen name takes the current
        // counter and advances it. Example: if the parent returns 12 and neither name is known,
        // StartAngle gets 12, ArcAngle gets 13, and 14 is returned for the next writer.
        if (short1 == null)
        {
            short1 = new Short(word0++);
            hashvector.put("StartAngle", short1);
        }
        WriterTool.writePrimUnit(short1, false, iNStartAngle, null, dataoutput, 5);
        short1 = (Short)hashvector.get("ArcAngle");
        if (short1 == null)
        {
            short1 = new Short(word0++);
            hashvector.put("ArcAngle", short1);
        }
        WriterTool.writePrimUnit(short1, false, iNArcAngle, null, dataoutput, 5);
        return word0;
    }

    public void setEditable()
    {
        super.setEditable();
        startAngle = new JetNumber(this, "StartAngle");
        arcAngle = new JetNumber(this, "ArcAngle");
        startAngle.set(0);
        arcAngle.set(180);
        addPropertyToGroup("StartAngle", "ArcProperty");
        addPropertyToGroup("ArcAngle", "ArcProperty");
    }

    public Hashtable getPrimProp()
    {
        // Built once: later calls return the same map, which holds the parent's entries plus the
        // two angle codes.
        if (!primPropsLoaded)
        {
            primPropsLoaded = true;
            primProps = super.getPrimProp();
            primProps.put("StartAngle", new Integer(109));
            primProps.put("ArcAngle", new Integer(110));
        }
        return primProps;
    }

    public String getPrefix()
    {
        return JResource.getLabel("ArcShape");
    }

    public void toPrimitive(String propertyName)
    {
        // Before setEditable the editors are null, so nothing is copied.
        if (arcAngle == null)
            return;
        boolean handled = false;
        String expression = null;
        int code = 0;
        Integer integer = (Integer)propIds.get(propertyName);
        // Names outside the two angle codes are left to the parent.
        if (integer == null)
        {
            super.toPrimitive(propertyName);
            return;
        }
        code = integer.intValue();
        switch (code)
        {
        case 109:
            iNStartAngle = startAngle.get();
            handled = true;
            break;

        case 110:
            iNArcAngle = arcAngle.get();
            handled = true;
            break;
        }
        if (expression != null)
            addPrimByF(expression, code);
    }

    public int getStartAngle(JRObjectResult jrobjectresult)
    {
        return iNStartAngle;
    }

    static 
    {
        propIds.put("StartAngle", new Integer(109));
        propIds.put("ArcAngle", new Integer(110));
    }
}
