/*
 * Clickable area report object, described by a name, alt text, link, fill colour, shape type,
 * coordinate list and boundary settings. The constructor creates these properties, fills the shape
 * type choices from two parallel arrays and sorts the properties into groups. parseShape then
 * turns the comma-separated coordinate string into pixel values.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.StringTokenizer;

import jet.JResource;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetString;
import jet.log.JRLogger;

import org.apache.log4j.Category;

public class JetRptArea extends JRObjectTemplate
{

    public static final int RECTANGLE = 1;
    public static final int CIRCLE = 2;
    public static final int POLYGON = 3;
    /**
     * Parallel to shapeTypes: entry i names the shape whose id is shapeTypes[i], matching the
     * RECTANGLE, CIRCLE and POLYGON constants.
     */
    String shapeNames[] = {
        "Rectangle", "Circle", "Polygon"
    };
    int shapeTypes[] = {
        1, 2, 3
    };
    public JetString name;
    public JetString alt;
    public JetString link;
    public JetColor fillColor;
    public JetEnumeration type;
    public JetString coords;
    public JetRptLineWidth boundaryWidth;
    public JetColor boundaryColor;
    public JetRptBorderStyle boundaryStyle;
    private static JRLogger log;
    private static Class jetRptAreaClass;

    public void afterInit()
    {
        super.afterInit();
        // Once initialization is done the coordinates property gets edit flag 0.
        coords.setEditFlag(0);
    }

    public JetRptArea()
    {
        name = new JetString(this, "Name");
        alt = new JetString(this, "Alt");
        link = new JetString(this, "Link");
        fillColor = new JetColor(this, "FillColor", null, true);
        type = new JetEnumeration(this, "Type");
        coords = new JetString(this, "Coordinates");
        boundaryWidth = new JetRptLineWidth(this, "BoundaryWidth");
        boundaryColor = new JetColor(this, "BoundaryColor", Color.black);
        boundaryStyle = new JetRptBorderStyle(this, "BoundaryStyle");
        setObjectType(41);
        removePropertyGroup("Excel");
        // Adds Rectangle=1, Circle=2 and Polygon=3 as choices, after which Rectangle is selected
        // as the default.
        for (int i = 0; i < shapeTypes.length; i++)
            type.add(shapeNames[i], new Integer(shapeTypes[i]));

        type.set(new Integer(1));
        boundaryStyle.set(new Integer(1));
        addPropertyGroup("Area");
        addPropertyGroup("Shape");
        addPropertyGroup("Boundary");
        addPropertyToGroup("Name", "Area");
        addPropertyToGroup("Alt", "Area");
        addPropertyToGroup("FillColor", "Area");
        addPropertyToGroup("BoundaryWidth", "Boundary");
        addPropertyToGroup("BoundaryColor", "Boundary");
        addPropertyToGroup("BoundaryStyle", "Boundary");
        addPropertyToGroup("Type", "Shape");
        addPropertyToGroup("Coordinates", "Shape");
    }

    public String getInstancePrefix()
    {
        // A non-empty Name becomes the prefix; otherwise the fixed "Area" prefix is used.
        if (name.get().length() > 0)
            return name.get();
        else
            return "Area";
    }

    public int[] parseShape()
    {
        StringTokenizer stringtokenizer = new StringTokenizer(coords.get(), new String(","));
        // The array length is the token count, so an empty coordinate string gives an empty array.
        int i = stringtokenizer.countTokens();
        int ai[] = new int[i];
        try
        {
            for (int j = 0; j < i; j++)
            {
                String s = stringtokenizer.nextToken();
                // Each token is trimmed, parsed as an integer and converted from units to pixels.
                ai[j] = Unit.convertUnitToPixel(new Integer(s.trim()).intValue());
            }

        }
        catch (NumberFormatException numberformatexception)
        {
            // A bad number ends the loop: earlier entries keep their pixel values and the rest
            // stay 0. Example: "10, 20, x" converts the first two and leaves the third at 0.
            if (log.isErrorEnabled())
                ((Category)log).error("", numberformatexception);
        }
        return ai;
    }

    public String getPrefix()
    {
        return JResource.getLabel("Area");
    }

    private static Class loadClass(String s)
    {
        try
        {
            return Class.forName(s);
        }
        catch (ClassNotFoundException classnotfoundexception)
        {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

    static 
    {
        // The logger is named after this class.
        log = (JRLogger)JRLogger.getLogger((jetRptAreaClass != null ? jetRptAreaClass : (jetRptAreaClass = loadClass("jet.report.JetRptArea"))).getName());
    }
}
