/*
 * Describes a table of contents report object whose editable properties are font face, size, style
 * flags and foreground color, defaulting to black Arial text that is not bold, italic, struck out
 * or underlined.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetFont;
import jet.controls.JetUnitNumber;

public class JetRptTOC extends JRObjectTemplate
{
    public JetColor	          fontColor = new JetColor(this,"Foreground",Color.black);

    public JetFont            fontName = new JetFont(this,"FontFace","Arial");

    /**
     * The default size is 0.12 inch, converted to the current unit by Unit.convertInchToUnit.
     */
    public JetUnitNumber      fontSize = new JetUnitNumber(this,"FontSize",Unit.convertInchToUnit(0.12));

    public JetBoolean         bold = new JetBoolean(this,"Bold",false);

    public JetBoolean         italic = new JetBoolean(this,"Italic",false);

    public JetBoolean         strikeout = new JetBoolean(this,"StrikeOut",false);

    public JetBoolean         underline = new JetBoolean(this,"Underline",false);
    
    public JetRptTOC()
    {
    	super(); 
    	// Registers object type 42, puts the font properties under the Font group and the
    	// foreground under Color, and removes the Excel property group.
    	setObjectType(42);
        addPropertyGroup("Font");
        addPropertyToGroup("FontFace", "Font");
        addPropertyToGroup("FontSize", "Font");
        addPropertyToGroup("Bold", "Font");
        addPropertyToGroup("Italic", "Font");
        addPropertyToGroup("StrikeOut", "Font");
        addPropertyToGroup("Underline", "Font");
        addPropertyToGroup("Foreground", "Color");
        removePropertyGroup("Excel");
    }
    
    public String getInstancePrefix()
    {
    	// Fixed, unlocalized prefix, unlike getPrefix, which looks up a resource label.
    	return "TOC";
    }
    
    public String getPrefix()
    {
    	return JResource.getLabel("TOC");
    }
}
