/*
 * Reads report objects' color properties and packs them into a three-slot array of foreground,
 * background and border, each a 24-bit RGB value or -1 for none. registerColor then adds the
 * present ones to the worksheet palette. Every getter fills and returns the same colors array, so
 * a result is overwritten by the next getter call and must be used, as registerColor does, before
 * asking again. Backgrounds a field lacks are looked up on enclosing containers and, for crosstab
 * cells, on the crosstab's grid fills.
 */
package jet.export.excel.type1;

import java.awt.Color;
import java.awt.Image;
import java.util.Vector;

import jet.datastream.CTGridInfo;
import jet.datastream.DSCTField;
import jet.datastream.DSContainer;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSPicture;
import jet.datastream.DSShape;
import jet.datastream.JRVisiableResult;
import jet.export.excel.CCUtil;
import jet.report.xls.GlobalWorksheet;
import jet.udos.JHyperLinkRslt;
import jet.util.Containable;

public class ExcelColor 
{
	private int[] colors;
    private GlobalWorksheet gws;
    private String encoding;

    public String getEncoding(){
        return encoding;
    }

    public ExcelColor(GlobalWorksheet gws, String info)
    {
    	this.gws = gws;
		this.encoding = info;
	    colors = new int[3];
	}
    
	public int[] getShapeColor(DSShape shape, int mode)
	{
	    colors[0] = -1;//shape has no foreground.
	    Color bkColor,bdColor;
	    // Mode 22 reads LineColor as the border and leaves the background empty; any other mode
	    // reads BorderColor and Background.
	    if(mode != 22){
	        bdColor = CCUtil.getColorPropertyByName(shape,"BorderColor");
	        bkColor = CCUtil.getColorPropertyByName(shape,"Background");
    	}
	    else{
	        bdColor = CCUtil.getColorPropertyByName(shape,"LineColor");
	        bkColor = null;
	    }
 
	    if(bkColor != null)
	        colors[1] = calculateColor(bkColor);
	    else
	        colors[1] = -1;
	    
        if (bdColor != null)
            colors[2] = calculateColor(bdColor);
        else
            colors[2] = -1;
        
        return colors ;
	}	
	
    public int[] getCrosstabFieldColor(DSCTField ff)
    {
        // getFieldColor returns this same array, so the reassignment keeps sharing it; the
        // crosstab's border color then overrides the field's own.
        colors = getFieldColor(ff);
        
        DSCrossTab crosstab = (DSCrossTab) ff.getParent();
        Color color = CCUtil.getColorPropertyByName(crosstab,"BorderColor");
        colors[2] = calculateColor(color);
        
       
        // With no background from the field or its parents, the first grid fill whose rectangle
        // contains the field's X,Y supplies it.
        if ( colors[1] == -1 )
        {
        	Vector vs = crosstab.getGridInfos() ;
        	
        	CTGridInfo cg = null ;
        	for ( int i = 0; i < vs.size(); i++ )
        	{
        		cg = (CTGridInfo) vs.get(i);
        		if ( cg.fillColor != null && cg.bgRect.contains(ff.getX(),ff.getY()))
        		{
        			colors[1] = calculateColor(cg.fillColor);
        			break;
        		}
            }        	   	
        }
        
        return colors;
    }
	
	public GlobalWorksheet getGws()
	{
		return this.gws;
	}
	
	public int[] getFieldColor(DSField ff){
		Color foreground = CCUtil.getColorPropertyByName(ff,"Foreground");
        Color background = CCUtil.getColorPropertyByName(ff,"Background");
        Color border = CCUtil.getColorPropertyByName(ff,"BorderColor");
        colors[0] = calculateColor(foreground);
        
        Color parentBackground = null;
        if (background == null) 
        	parentBackground = findParentBackground((JRVisiableResult) ff);
        
        if ( parentBackground != null && background == null )
        	background = parentBackground;
        
        if ( background != null)
        	colors[1] = calculateColor(background);
        else
        	colors[1] = -1;

        colors[2] = calculateColor(border);
        
		return colors;	    
	}	
	
	private Color findParentBackground(JRVisiableResult ff)
	{
    	DSContainer container;
    	Color parentBackground = null;
    	
    	// Checks at most two levels, the direct container and then its container, stopping at the
    	// first non-null Background; a parent that is not a DSContainer ends the search.
    	if ( ff.getParent() != null )
    	{
    		Containable caContainer = ff.getParent();
    		if ( caContainer instanceof DSContainer )
    		{
    			container = (DSContainer) caContainer;
    			parentBackground = CCUtil.getColorPropertyByName(container,"Background");    

    			if ( parentBackground == null && container.getParent() != null )
    			{
    				caContainer = container.getParent();
    				if ( caContainer instanceof DSContainer )  
    				{
    					container = (DSContainer) caContainer;
    					parentBackground = CCUtil.getColorPropertyByName(container,"Background");
    				}
    			}  
    		}
    	}
	    	
		return parentBackground;
	}    

    public static int calculateColor(Color color){
        // Drops the alpha byte, so an opaque Color(255,0,0), whose getRGB is 0xFFFF0000, becomes
        // 0xFF0000.
        return color.getRGB() & 0xffffff;
    }
    
    public int[] getUDOColor(JRVisiableResult udo)
    {
    	colors[2] = -1 ;
    	// Only hyperlinks without a display image report text colors; image hyperlinks and other
    	// results get no foreground and the fixed background value 255.
    	if ( udo instanceof JHyperLinkRslt )
		{
    		if ( ((Image)udo.getPropertyByName("displayImage").getObject()) == null )
    		{
    			Color bk_color=((java.awt.Color)udo.getPropertyByName("foreground").getObject());
    			Color bg_color=((java.awt.Color)udo.getPropertyByName("background").getObject());
    			colors[0] = calculateColor(bk_color);
    			if ( bg_color != null )
    				colors[1] = calculateColor(bg_color);
    			else 
    			    colors[1] = -1;
    		}
    		else {
                colors[0] = -1;
                colors[1] = 255;
    		}
		}
		else
		{
            colors[0] = -1;
            colors[1] = 255;
		}
    	
    	return colors ;
    }
    
    public int[] getPictureColor(DSPicture picture, int type)
    {
        // Pictures never get a foreground or background here; only type 129 contributes a border.
        colors[2] = colors[1] = colors[0] = -1;
	    
	    if(type == 129){
	        Color color = CCUtil.getColorPropertyByName(picture,"BorderColor");
	        if(color != null)
	            colors[2] = calculateColor(color);
	    }
		return colors;
    }
    
    public void registerColor(int[] cs)
    {
		for (int i = 0; i < 3; i++) 
		{		
	       // -1 marks an absent color and is not registered.
	       if(cs[i] != -1)
	            gws.addColor(cs[i]);
        }
    }    
}
