/*
 * Defines the shared property set of report field objects. Each public Jet* field is a property
 * built with this object and a name. init(), run by both constructors, puts those names into the
 * groups General, TextFormat, Geometry, Color, Border and Pattern, and fills the enumeration
 * choices and defaults. afterInit() rebuilds the Format choices from the SQLType and Precision
 * properties when the object has both. The two copy methods walk a field's property groups and
 * push each value, as a string, onto the same-named property of another object.
 */
package jet.universe;

import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetEnumeration;
import jet.controls.JetFont;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetPropertyGroup;
import jet.controls.JetStringList;
import jet.controls.JetUnitNumber;
import jet.report.JetRptBorderStyle;
import jet.report.JetRptLineWidth;
import jet.util.HashVector;
import jet.util.ReportFormat;

/**
 * Base report object class. Other resource object derive from it.
 */
public abstract class JetUResourceField extends JetUResourceEntity implements PainterConstants
{
	/**
	 * Default font size: one eighth of an inch converted to internal units; init() applies it to
	 * fontSize with setUnitValue.
	 */
	protected static final int DEFAULT_FONTSIZE = Unit.convertInchToUnit(0.125);       // 1/8 inch
	/**
	 * Background color
	 */
	public JetColor backColor = new JetColor(this, "Background", null, true);

	/**
	 * Foreground color
	 */
	public JetColor fontColor = new JetColor(this, "Foreground", Color.black);

	/**
	 * Object width
	 */
	public JetUnitNumber width = new JetUnitNumber(this, "Width");

	/**
	 * Object height
	 */
	public JetUnitNumber height = new JetUnitNumber(this, "Height");

	// text format
	/**
	 * font name
	 */
	public JetFont fontName = new JetFont(this, "FontFace");

	/**
	 * font size
	 */
	public JetUnitNumber fontSize = new JetUnitNumber(this, "FontSize");

	/**
	 * bold flag
	 */
	public JetBoolean bold = new JetBoolean(this, "Bold", false);

	/**
	 * italic flag
	 */
	public JetBoolean italic = new JetBoolean(this, "Italic", false);

	/**
	 * strikeout flag
	 */
	public JetBoolean strikeout = new JetBoolean(this, "StrikeOut", false);

	/**
	 * underline flag
	 */
	public JetBoolean underline = new JetBoolean(this, "Underline", false);

	/**
	 * align
	 */
	public JetEnumeration align = new JetEnumeration(this, "Alignment");

	/**
	 * Fill pattern style
	 */
	public JetEnumeration patternStyle = new JetEnumeration(this, "PatternStyle");

	/**
	 * Fill pattern color
	 */
	public JetColor patternColor = new JetColor(this, "PatternColor", Color.black, false);

	/**
	 * format
	 */
	public JetStringList format = new JetStringList(this, "Format");

	/**
	 * Auto fit flag.
	 */
	public JetBoolean autoFit = new JetBoolean(this, "AutoFit", false);
	/**
	 * Word wrap flag.
	 */
	public JetBoolean wordWrap = new JetBoolean(this, "WordWrap", false);

    /**
     * Border line width; the four side styles below are each set to 0 by init().
     */
    public JetRptLineWidth borderWidth = 
            new JetRptLineWidth(this, "BorderWidth");

    public JetRptBorderStyle top = new JetRptBorderStyle(this, "TopLine");

    public JetRptBorderStyle bottom = new JetRptBorderStyle(this, "BottomLine");

    public JetRptBorderStyle left = new JetRptBorderStyle(this, "LeftLine");

    public JetRptBorderStyle right = new JetRptBorderStyle(this, "RightLine");

    public JetColor borderColor = new JetColor(this, "BorderColor", Color.black);

    /**
     * Built without an explicit default value, unlike the other JetBoolean flags here, which pass
     * false.
     */
    public JetBoolean drawShadow = new JetBoolean(this, "Shadow");

    public JetColor shadowColor = new JetColor(this, "ShadowColor", Color.black);

    /**
     * Works like copyInitProperties but also skips the Geometry group, so jDS keeps its own Width
     * and Height. Properties that jDS does not have are skipped. A value that fails to set is
     * ignored, so the remaining properties are still copied.
     */
    public void copyInitNoGeomtryProperties(JetUResourceField jRF, JetObject jDS) {
        // In the HashVector, elementAt(i) gives the group names in order and get(name) gives the
        // matching JetPropertyGroup.
        HashVector groups = (HashVector)jRF.getEditableProperties();
        for(int i=0; i<groups.size(); i++) {
            String groupName = (String)groups.elementAt(i);
            if(groupName.equals("General") || groupName.equals("Geometry"))
                continue;
            Vector v2 = ((JetPropertyGroup)groups.get(groupName)).getProperties();
            for(int j = 0; j < v2.size(); j++) {
                JetProperty prop = (JetProperty)v2.elementAt(j);
                JetProperty dsProp = jDS.nameToProperty(prop.getName());
                if(dsProp != null) {
                    try{
                        // The value moves as its string form, so the target property must parse
                        // it; any exception leaves that target unchanged.
                        dsProp.set(prop.toString());
                    }
                    catch(Exception e) { ;}
                }
            }
        }
    }
    /**
     * After initialization of properties, we know all properties of the object.
     * Fill the "Format" dropdown list box according to the SQLType/Precision properties.
     * 用SQLType和Precision这两个属性对string型的format进行赋值。
     */
    public void afterInit() 
    {
        // The superclass runs first, before this object's properties are looked up by name.
        super.afterInit();
        JetProperty typeProp = nameToProperty("SQLType");
        JetProperty precProp = nameToProperty("Precision");
        // Both properties must be present; a field with SQLType but no Precision keeps its current
        // Format choices.
        if (typeProp != null && precProp != null) {
            // Both values are read as JetNumber, and the Vector that ReportFormat.getMoreFormat
            // returns replaces the Format dropdown list.
            Vector v = ReportFormat.getMoreFormat(((JetNumber)typeProp).get(), 
                   ((JetNumber)precProp).get());
            format.setList(v);
        }
    }

    public JetUResourceField() {
        // Both constructors call init(), so the groups and defaults exist whichever one is used.
        init();
    }

    public JetUResourceField(String name, String desc) {
        super(name, desc);
        init();
    }

    /**
     * This is another method of copying properties.
     * Copy the properties of src, except the "General" group, to dst.
     * @param src - source object.
     * @param dst - destination object.
     */
    public void copyInitProperties(JetUResourceField src, JetObject dst)
    {
        // Unlike copyInitNoGeomtryProperties, Geometry is copied too, so dst also receives src's
        // Width and Height.
        HashVector groups = (HashVector)src.getEditableProperties();
        for(int i=0; i<groups.size(); i++)
        {
            String groupName = (String)groups.elementAt(i);
            if(groupName.equals("General"))
                continue;
            Vector v2 = ((JetPropertyGroup)groups.get(groupName)).getProperties();
            for(int j = 0; j < v2.size(); j++)
            {
                JetProperty prop = (JetProperty)v2.elementAt(j);
                JetProperty dsProp = dst.nameToProperty(prop.getName());
                if(dsProp != null)
                {
                    try
                    {
                        dsProp.set(prop.toString());
                    }
                    catch(Exception e)
                    {
                        ;
                    }
                }
            }
        }
    }

    /**
     * Each group is created before properties are added to it. Property names must equal the names
     * given to the fields, for example "FontFace" for fontName. Name, Description, GUIField and
     * DisplayWidth are not declared in this class.
     */
    void init() 
    {
        addPropertyGroup("General");
        addPropertyToGroup("Name", "General");
        addPropertyToGroup("Description", "General");
        addPropertyToGroup("GUIField", "General");
        addPropertyToGroup("DisplayWidth", "General");
        
        addPropertyGroup("TextFormat");
        addPropertyToGroup("FontFace", "TextFormat");
        addPropertyToGroup("FontSize", "TextFormat");
        addPropertyToGroup("Bold", "TextFormat");
        addPropertyToGroup("Italic", "TextFormat");
        addPropertyToGroup("StrikeOut", "TextFormat");
        addPropertyToGroup("Underline", "TextFormat");
        addPropertyToGroup("Alignment", "TextFormat");
        addPropertyToGroup("Format", "TextFormat");
        addPropertyToGroup("AutoFit", "TextFormat");
        addPropertyToGroup("WordWrap", "TextFormat");

        addPropertyGroup("Geometry");
        addPropertyToGroup("Width", "Geometry");
        addPropertyToGroup("Height", "Geometry");

        addPropertyGroup("Color");
        addPropertyToGroup("Background", "Color");
        addPropertyToGroup("Foreground", "Color");
        
        addPropertyGroup("Border");
        addPropertyToGroup("BorderWidth", "Border");
        addPropertyToGroup("TopLine", "Border");
        addPropertyToGroup("BottomLine", "Border");
        addPropertyToGroup("LeftLine", "Border");
        addPropertyToGroup("RightLine", "Border");
        addPropertyToGroup("Shadow", "Border");
        addPropertyToGroup("BorderColor", "Border");
        addPropertyToGroup("ShadowColor", "Border");
        
        addPropertyGroup("Pattern");
        addPropertyToGroup("PatternColor", "Pattern");
        addPropertyToGroup("PatternStyle", "Pattern");
        // Pattern choices map names to codes 0 to 5; the default is None (0).
        patternStyle.add("None", new Integer(0));
        patternStyle.add("Percent50", new Integer(1));
        patternStyle.add("Horizontal", new Integer(2));
        patternStyle.add("Vertical", new Integer(3));
        patternStyle.add("Hatch", new Integer(4));
        patternStyle.add("Slash", new Integer(5));
        patternStyle.set(new Integer(0));

        // All four border sides start at style 0.
        top.set(new Integer(0));
        bottom.set(new Integer(0));
        left.set(new Integer(0));
        right.set(new Integer(0));

        
        fontSize.setUnitValue(DEFAULT_FONTSIZE);

        // Codes 1 to 9 cover left, center and right at top, center and bottom; 10 to 12 are the
        // justify variants, listed after the right-aligned entry of each row. The default is
        // CenterCenter (code 5).
        align.add("LeftTop", new Integer(1));
        align.add("CenterTop", new Integer(2));
        align.add("RightTop", new Integer(3));
        align.add("JustifyTop", new Integer(10));
        align.add("LeftCenter", new Integer(4));
        align.add("CenterCenter", new Integer(5));
        align.add("RightCenter", new Integer(6));
        align.add("JustifyCenter", new Integer(11));
        align.add("LeftBottom", new Integer(7));
        align.add("CenterBottom", new Integer(8));
        align.add("RightBottom", new Integer(9));
        align.add("JustifyBottom", new Integer(12));
        align.set("CenterCenter");
    }
}
