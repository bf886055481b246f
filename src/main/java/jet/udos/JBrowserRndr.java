/*
 * Drives an HTML browser component from a result's named properties. Each property value is cast
 * to its expected type and applied to the JBrowser superclass: state, content or URL, colours,
 * scrollbar sizes, font and name. Link actions are opened through JURL, and child objects are
 * built by JRContainerImpl.
 */
package jet.udos;

import guitools.toolkit.Unit;

import html.JBrowser;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import jet.connect.Record;
import jet.datastream.DSContainer;
import jet.datastream.JRObjectResult;
import jet.thinviewer.JRContainerImpl;
import jet.udo.JRObjectRender;
import jet.util.FontSets;
import jet.util.JURL;
import jet.util.PropertySetable;

public class JBrowserRndr extends JBrowser implements JRObjectRender, ActionListener
{

    /**
     * Uses the result's own record and swallows any exception, so a missing or mistyped property
     * stops configuration partway and leaves earlier settings applied.
     */
    public void setProperty(PropertySetable rslt)
    {

		JBrowserRslt browser = (JBrowserRslt)rslt;
		try {setProperty(rslt,browser.getRecord());}catch(Exception ex) {}
    }

    public void setProperty(PropertySetable rslt,Record rec) throws Exception
    {
		// Every property read below must exist and hold the exact cast type. A null Boolean or
		// Integer throws NullPointerException.
		JBrowserRslt browser = (JBrowserRslt)rslt;

		//--------Boolean type---------
		this.setEnabled(((Boolean)rslt.getPropertyByName("enabled").getObject()).booleanValue());

		//--------String type---------
		String strContent = (String)rslt.getPropertyByName("Content").getObject();
		String strURL = (String)rslt.getPropertyByName("url").getObject();
		// Empty or null Content loads the url directly. Otherwise the content's UTF-8 bytes are
		// handed over as a stream together with the url string, and failures there are ignored.
		if (strContent == null || strContent.length()== 0)
			this.setUrl(strURL);
		else
		{
			try{
				this.setUrl(strURL, new java.io.ByteArrayInputStream(strContent.getBytes("UTF-8")));}catch(Exception ex){}
		}

		//--------Color type---------
		this.setForeground((Color)rslt.getPropertyByName("foreground").getObject());


		//--------int type---------
		this.setHBarHeight(((Integer)rslt.getPropertyByName("HBarHeight").getObject()).intValue());
		this.setVBarWidth(((Integer)rslt.getPropertyByName("VBarWidth").getObject()).intValue());

		//--------visible type--------
		this.setVisible(((Boolean)rslt.getPropertyByName("visible").getObject()).booleanValue());
		this.setBackground((Color)rslt.getPropertyByName("background").getObject());

		//-----Font-----------------
		String fontFace = (String)rslt.getPropertyByName("fontFace").getObject();
		// Style is a bitmask: bold alone gives Font.BOLD (1), italic alone Font.ITALIC (2), and
		// both give 3.
		int style = 0;
		boolean blnValule = ((Boolean)rslt.getPropertyByName("fontBold").getObject()).booleanValue();
		if( blnValule )
			style |= Font.BOLD;
		blnValule = ((Boolean)rslt.getPropertyByName("fontItalic").getObject()).booleanValue();
		if( blnValule )
			style |= Font.ITALIC;
		int fs = ((Integer)rslt.getPropertyByName("fontSize").getObject()).intValue();
		// fontSize is stored in units and is converted to pixels at the result's resolution before
		// the font is looked up.
		this.setFont(FontSets.getFont(fontFace,style,Unit.convertUnitToPixel(fs,browser.getResolution())));
		this.setName((String)rslt.getPropertyByName("name").getObject());
    }

	 public void actionPerformed(java.awt.event.ActionEvent actionEvent){
        // The action command carries the link text. Failures to parse or run it are printed and
        // are not passed on.
        String strLink = actionEvent.getActionCommand();
		 try {
			 JURL url = new JURL(strLink);
			 url.exec();
		 }
		 catch(Exception ex){
			 ex.printStackTrace();
		 }
		 }

	  public void createChildren(DSContainer container){
 new JRContainerImpl(this).createChildren(container);}



}
