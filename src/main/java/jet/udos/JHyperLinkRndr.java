/*
 * Drives a hyperlink field from a result's named properties. Each value is cast to its expected
 * type and applied to the HyperLinkField superclass: URL, state, colours, font, fit and wrap
 * flags, export link switches, image, name, tooltip, alignment and display text. The handler that
 * opens the link is loaded by class name and instantiated on each call, so the template chooses
 * the launcher, for example IEExecuter.
 */
package jet.udos;

import guitools.toolkit.HyperLinkExecutable;
import guitools.toolkit.HyperLinkField;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;

import jet.connect.Record;
import jet.datastream.JRObjectResult;
import jet.udo.JRObjectRender;
import jet.util.DynamicClassManager;
import jet.util.FontSets;
import jet.util.Propertiable;
import jet.util.PropertySetable;

public class JHyperLinkRndr extends HyperLinkField implements JRObjectRender
{
	public JHyperLinkRndr()
	{
	}

	/**
	 * Uses the result's own record and swallows any exception, so a missing or mistyped property
	 * leaves the field only partly configured.
	 */
	public void setProperty(PropertySetable rslt)
	{
		JRObjectResult browser = (JHyperLinkRslt)rslt;
		try{setProperty(rslt,browser.getRecord());}catch(Exception ex){}
	}

	/**
	 * Declares no exceptions, yet cast and NullPointerException failures still propagate to a
	 * direct caller. Required Booleans and Integers must be non-null.
	 */
	public void setProperty(PropertySetable rslt, Record rec)
	{
		JRObjectResult browser = (JHyperLinkRslt)rslt;

		this.setURL((String)rslt.getPropertyByName("URL").getObject());

		//--------Boolean type---------
		this.setEnabled(((Boolean)rslt.getPropertyByName("enabled").getObject()).booleanValue());

		//--------Color type---------
		this.setForeground((Color)rslt.getPropertyByName("foreground").getObject());
		this.setBackground((Color)rslt.getPropertyByName("background").getObject());

		//-----Font-----------------
		String fontFace = (String)rslt.getPropertyByName("fontFace").getObject();
		int style = 0;
		boolean blnValule = ((Boolean)rslt.getPropertyByName("fontBold").getObject()).booleanValue();
		if(blnValule)
			style |= Font.BOLD;
		blnValule = ((Boolean)rslt.getPropertyByName("fontItalic").getObject()).booleanValue();
		if(blnValule)
			style |= Font.ITALIC;
		int fs = ((Integer)rslt.getPropertyByName("fontSize").getObject()).intValue();
		// Bold and italic combine as a bitmask (both give 3), and the size is converted from units
		// to pixels at the result's resolution.
		this.setFont(FontSets.getFont(fontFace,style,Unit.convertUnitToPixel(fs,browser.getResolution())));

		this.setAutoFit(((Boolean)rslt.getPropertyByName("autoFit").getObject()).booleanValue());
		this.setWordWrap(((Boolean)rslt.getPropertyByName("WordWrap").getObject()).booleanValue());
		this.setEnableHyperlinkOnPDF(((Boolean)rslt.getPropertyByName("EnableHyperlinkOnPDF").getObject()).booleanValue());
		this.setEnableHyperlinkOnExcel(((Boolean)rslt.getPropertyByName("EnableHyperlinkOnExcel").getObject()).booleanValue());
		this.setEnableHyperlinkOnHTML(((Boolean)rslt.getPropertyByName("EnableHyperlinkOnHTML").getObject()).booleanValue());
		this.setDisplayImage((Image)rslt.getPropertyByName("displayImage").getObject());
		this.setName((String)rslt.getPropertyByName("name").getObject());
		this.setToolTipText((String)rslt.getPropertyByName("toolTipText").getObject());

		// Alignment is optional: when it is null the field keeps its current alignment.
		Integer alignment = (Integer) rslt.getPropertyByName("alignment").getObject();
		if(alignment!=null) this.setAlignment(alignment.intValue());

		Propertiable displayValue = rslt.getPropertyByName("displayValue");
		String displayText = (String)displayValue.getObject();
		// A display value set from elsewhere is rebuilt by taking its chars as ISO-8859-1 bytes
		// and decoding them with the platform default charset. For example, UTF-8 bytes stored one
		// per char become proper characters under a UTF-8 default. A null text throws inside the
		// try and stays null.
		if(displayValue.isChangeByOther()) {
			try{displayText = new String(displayText.getBytes("8859_1"));}catch(Exception ex){};
		}
		this.setDisplayValue(displayText);

		// The class must have a no-argument constructor and implement HyperLinkExecutable. Any
		// failure, such as a null name, an unknown class or a wrong type, is ignored and leaves
		// the previously set executable in place.
		try {
			String className = (String)rslt.getPropertyByName("ExecClassName").getObject();
			Class cls = DynamicClassManager.getInstance().getClass(className);
			this.setHyperLinkExecutable((HyperLinkExecutable)cls.newInstance());
		} catch(Exception ex) {}
	}
}
