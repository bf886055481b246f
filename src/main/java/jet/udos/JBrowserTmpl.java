/*
 * Defines the browser component's design-time properties, groups them under "others", and sets
 * their defaults. Each property is registered under a string name, and JBrowserRndr reads those
 * exact names from the result, so a name changed here must also change there. The AutoFit flag
 * decides whether the preferred size comes from the render, and the default box size is 80 by 25
 * pixels converted to units.
 */
package jet.udos;

import guitools.toolkit.Unit;

import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetFont;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.report.JRObjectTemplate;

public class JBrowserTmpl extends JRObjectTemplate{
    /**
     * The string passed to each constructor is the property's lookup key. Several differ in case
     * from the field, e.g. content is "Content".
     */
    public JetBoolean enabled = new JetBoolean(this,"enabled");
    public JetString url = new JetString(this,"url");
    public JetString content = new JetString(this,"Content");
    public JetColor foreground = new JetColor(this,"foreground");
    public JetNumber HBarHeight = new JetNumber(this,"HBarHeight");
    public JetNumber VBarWidth = new JetNumber(this,"VBarWidth");
    public JetBoolean visible = new JetBoolean(this,"visible");
    public JetColor background = new JetColor(this,"background");
    public JetFont fontFace = new JetFont(this,"fontFace");
    public JetUnitNumber fontSize = new JetUnitNumber(this,"fontSize");
    public JetBoolean fontItalic = new JetBoolean(this,"fontItalic");
    public JetBoolean fontBold = new JetBoolean(this,"fontBold");
    public JetString name = new JetString(this,"name");
    public JetBoolean autoFit = new JetBoolean(this,"AutoFit");

    /**
     * Defaults: enabled and visible true, both scrollbar sizes 13, AutoFit false, name
     * "scrollpanel0". Colours, url, content and font have no default set here.
     */
    public JBrowserTmpl() {
		//------------ others group ------------
		addPropertyGroup("others");
		addPropertyToGroup("enabled","others");
		enabled.set(true);
		addPropertyToGroup("url","others");
		addPropertyToGroup("Content","others");
		addPropertyToGroup("foreground","others");
		addPropertyToGroup("HBarHeight","others");
		HBarHeight.set(13);
		addPropertyToGroup("VBarWidth","others");
		VBarWidth.set(13);
		addPropertyToGroup("visible","others");
		visible.set(true);
		addPropertyToGroup("AutoFit","others");
		autoFit.set(false);
		addPropertyToGroup("background","others");
		addPropertyToGroup("fontFace","others");
		addPropertyToGroup("fontSize","others");
		addPropertyToGroup("fontItalic","others");
		addPropertyToGroup("fontBold","others");
		addPropertyToGroup("name","others");
		name.set("scrollpanel0");

		// The default size is given in pixels and stored in units, matching how fontSize is
		// converted back to pixels in the renderer.
		iNWidth = Unit.convertPixelToUnit(80);
		iNHeight = Unit.convertPixelToUnit(25);
	}
    public String getInstancePrefix(){
        return "JBrowser";
    }
    /**
     * True only when AutoFit is set, and then the size is taken from the render.
     */
    public boolean isGetPreferredSizeFromRender(){
    	return autoFit.get();
    }
   /**
    * Returns the current value of the "UDOName" property as text.
    */
   public String  getPrefix(){ return nameToProperty("UDOName").toString();}

}
