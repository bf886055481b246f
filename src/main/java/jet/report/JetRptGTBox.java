/*
 * Box shape with a border style, width and color, each held as a plain value for the getters and,
 * after setEditable, as an editor property. Values arrive three ways, all routed by the codes in
 * propCodes: setInt handles the width code, setPrimUnit parses style names and color strings, and
 * toPrimitive copies editor values in. writePrim appends the three values after the superclass's
 * output, and getPrimProp publishes the same codes.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetColor;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;
import jet.util.MiscTools;

/**
 *
 * Box object with border style, width and color
 */

public class JetRptGTBox extends JetRptGeometryObject
{
    /**
     * These editors stay null until setEditable runs; toPrimitive checks borderColor to tell.
     */
    public JetRptLineStyle borderStyle;
    public JetRptLineWidth borderWidth;
    public JetColor borderColor;

    //settings
    public int iNBorderStyle;
    /**
     * Style codes, as setPrimUnit maps them, are 0 None, 1 solid, 2 dash, 3 dot and 4 dash-dot.
     * The constructor replaces the initial values with a solid style and black, while the width
     * stays one pixel converted to units.
     */
    public int iNBorderWidth = Unit.convertPixelToUnit(1);
    public Color cNBorderColor = Color.lightGray;
	private boolean primPropsLoaded = false;
    private Hashtable primProps = new Hashtable();
    
    private static Hashtable propCodes = new Hashtable();
  	
  	static {
  	  	propCodes.put("BorderStyle", new Integer(107));
  	  	propCodes.put("BorderWidth", new Integer(31));
  	  	propCodes.put("BorderColor", new Integer(42));
  	}
  	
    public int getBorderWidth(JRObjectResult r)
    {
        return iNBorderWidth;
    }

    /**
     * New boxes get object type 23, solid black borders and BOX_STL as the default style. BOX_STL
     * is also made to appear in the style list: a new list holding only it is created when none
     * exists, otherwise it is inserted at the front if absent.
     */
    public JetRptGTBox()
    {
        setObjectType(23);

        iNBorderStyle = 1;
        cNBorderColor = Color.black;

        addPropertyGroup("BoxProperty");

        primProSize += 3;

        style.setDefault(JRObjectTemplate.BOX_STL);

        if (style.getList() == null)
        {
            Vector v = new Vector();
            v.add(JRObjectTemplate.BOX_STL);
            style.setList(v);
        }
        else if (!style.getList().contains(JRObjectTemplate.BOX_STL))
        {
            style.getList().insertElementAt(JRObjectTemplate.BOX_STL, 0);
        }
    }

    /**
     * Only the width code 31 is handled here, converting standardValue and RTLValue through
     * Unit.upgrade; the style and color codes fall to the default branch and go to the superclass.
     */
    public void setInt(String titleName, int standardValue, int RTLValue)
    {
        boolean b = true;
        int c = 0;

        Integer I = (Integer)propCodes.get(titleName);
        if(I != null)
        	c = I.intValue();
		else	
        	super.setInt(titleName, standardValue, RTLValue);
        	
        switch(c)
        {
            case 31:
                iNBorderWidth = Unit.upgrade(standardValue, RTLValue, true);
                break;
            default :
            	b = false;
				break;
        }
            
		if(!b)	
        	super.setInt(titleName, standardValue, RTLValue);
        	
    }

    /**
     * Sets the style from its name and the color from a string via MiscTools, and an unrecognized
     * style name leaves iNBorderStyle unchanged. For example, "DotLine" sets 3. Width and unknown
     * names go to the superclass.
     */
    public void setPrimUnit(String propName, String stringValue)
    {
    	
        boolean b = true;
        int c = 0;

        Integer I = (Integer)propCodes.get(propName);
        if(I != null)
        	c = I.intValue();
		else	
        	super.setPrimUnit(propName, stringValue);
        	
        switch(c)
        {
            case 107:
                if (stringValue.equals("SolidLine")) iNBorderStyle = 1;
                else if (stringValue.equals("DashLine")) iNBorderStyle = 2;
                else if (stringValue.equals("DotLine")) iNBorderStyle = 3;
                else if (stringValue.equals("DashDotLine")) iNBorderStyle = 4;
                else if (stringValue.equals("None")) iNBorderStyle = 0;
                break;

            case 42:
                cNBorderColor = MiscTools._mapStringToColor(stringValue);
                break;
            default :
            	b = false;
				break;
        }
            
		if(!b)	
        	super.setPrimUnit(propName, stringValue);
    }


    public String getInstancePrefix()
    {
        return "Box";
    }

    /**
     * Writes color, style and width, in that order, after the superclass's properties. Each field
     * number is looked up by property name in hv and, when absent, taken from fn and recorded, so
     * objects written with the same hv share one number per property. With fn = 10 returned by the
     * superclass and an empty hv, the numbers are 10, 11 and 12, and 13 is returned.
     */
    public short writePrim(short fn, HashVector hv, DataOutput out) throws IOException
    {
        fn = super.writePrim(fn, hv, out);

        // write border color
        Short shBorderColorF = (Short) hv.get("BorderColor");

        if (shBorderColorF == null)
        {
            shBorderColorF = new Short(fn++);
            hv.put("BorderColor", shBorderColorF);
        }

        WriterTool.writePrimColor(shBorderColorF, false, cNBorderColor, null, out);

        // write border style
        Short shBorderStyleF = (Short) hv.get("BorderStyle");

        if (shBorderStyleF == null)
        {
            shBorderStyleF = new Short(fn++);
            hv.put("BorderStyle", shBorderStyleF);
        }

        WriterTool.writePrimUnit(shBorderStyleF, false, iNBorderStyle, null, out,
                                 3);

        // write border width
        Short shBorderWidth = (Short) hv.get("BorderWidth");

        if (shBorderWidth == null)
        {
            shBorderWidth = new Short(fn++);
            hv.put("BorderWidth", shBorderWidth);
        }

        WriterTool.writePrimUnit(shBorderWidth, false, iNBorderWidth, null, out,
                                 4);

        return fn;
    }

    /**
     * Creates the three editors, adds a None choice with code 0 to the line styles, and starts
     * them at solid and black to match the constructor. They join the BoxProperty group that the
     * constructor created.
     */
    public void setEditable()
    {
        super.setEditable();

        borderStyle = new JetRptLineStyle(this, "BorderStyle");
        borderWidth = new JetRptLineWidth(this, "BorderWidth");
        borderColor = new JetColor(this, "BorderColor");

        borderStyle.add("None", new Integer(0));
        borderStyle.set(new Integer(1));
        borderColor.set(Color.black);

        addPropertyToGroup("BorderColor", "BoxProperty");
        addPropertyToGroup("BorderStyle", "BoxProperty");
        addPropertyToGroup("BorderWidth", "BoxProperty");
    }

    public boolean getBorderStyleChBy()
    {
        return false;
    }
    
    
    /**
     * Built once from the superclass's map plus the three border codes, then returned unchanged on
     * later calls.
     */
    public Hashtable getPrimProp()
    {
    	if(!primPropsLoaded)
    	{
    		primPropsLoaded = true;
        	primProps = super.getPrimProp();
        	
        	primProps.put("BorderStyle", new Integer(107));
  	  		primProps.put("BorderWidth", new Integer(31));
  	  		primProps.put("BorderColor", new Integer(42));
  	  	}
        return primProps;
    }

    /**
     * Like the other getters here, this ignores the result argument.
     */
    public Color getBorderColor(JRObjectResult r)
    {
        return cNBorderColor;
    }

    public int getBorderStyle(JRObjectResult r)
    {
        return iNBorderStyle;
    }

    public String getPrefix()
    {
        return JResource.getLabel("Box");
    }


    /**
     * Does nothing before setEditable has created the editors. Names without a code go to the
     * superclass, and the others copy the editor value into the plain field.
     */
    public void toPrimitive(String titleName)
    {
        if (borderColor != null)
        {
            String p = null; 	//primitive propName
            int pc = 0;
            
            Integer I = (Integer)propCodes.get(titleName);
            if(I != null)
        		pc = I.intValue();
			else
        	{
        		super.toPrimitive(titleName);
        		return;
        	}	
        	
            switch(pc)
            {
                case 42 :
                    cNBorderColor = borderColor.get();
                    break;
                case 107 :
                    iNBorderStyle = borderStyle.intValue();
                    break;
                case 31 :
                    iNBorderWidth = borderWidth.getUnit();
                    break;
                default :
					break;
            }
        		
            if(p != null)
            	addPrimByF(p, pc);
        }
    }
}
