/*
 * Holds a line report object with color, style and width, following the same pattern of editable
 * controls plus cached primitives. The setters load the primitives from named values through the
 * code map (104 LineColor, 105 LineStyle, 106 LineWidth). toPrimitive copies control values into
 * the primitives, and writePrim serializes them after the superclass's values.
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

public class JetRptLine extends JetRptGeometryObject 
{
	
	public JetColor lineColor;
	public JetRptLineStyle lineStyle;
	public JetRptLineWidth lineWidth;

	/**
	 * The lightGray initializer is overwritten with black in the constructor.
	 */
	public Color cNLineColor = Color.lightGray;
	public int iNLineStyle ;
	/**
	 * The default width is the unit value for one pixel.
	 */
	public int iNLineWidth = Unit.convertPixelToUnit(1);
	
	private Hashtable primPropMap;
	
	private boolean propsLoaded = false; 
	
	/**
	 * Both line color and line style always report that they are not bound to a field.
	 */
	public boolean getLineColorChBy() {
		return false;
	}

	public boolean getLineStyleChBy() {
		return false;
	}
  
	private static Hashtable propIndexMap = new Hashtable();
    static {
    	propIndexMap.put("LineColor", new Integer(104));
    	propIndexMap.put("LineStyle", new Integer(105));
    	propIndexMap.put("LineWidth", new Integer(106));
    }

    public JetRptLine() 
    {
    	super();
    	primPropMap = new Hashtable();
    	
    	cNLineColor = Color.black;
    	
    	iNLineStyle = 1;	// default line style: solid
    	
		setObjectType( 22 );
        
        addPropertyGroup("LineProperty" );
        // Adds three slots for the color, style and width that writePrim appends.
        primProSize += 3; 
        
        style.setDefault( JRObjectTemplate.LINE_STL );
        if( style.getList() == null ) {
            Vector v = new Vector();
            v.add( JRObjectTemplate.LINE_STL );
            style.setList( v );
        } else if( !style.getList().contains( JRObjectTemplate.LINE_STL ) )
            style.getList().insertElementAt( JRObjectTemplate.LINE_STL, 0 );
    	
    }
    
    /**
     * Only LineWidth (106) is stored here, converted by Unit.upgrade from number with unit i;
     * LineColor and LineStyle are found in the map but reach super.setInt.
     */
    public void setInt(String instructionName, int number, int i )
    {
    	boolean bRet = false;
    	int primValue = 0;
    	
    	Integer indexInt = (Integer)propIndexMap.get(instructionName);
    	if (indexInt != null) {
    		primValue = indexInt.intValue();
    	} else {
    		super.setInt(instructionName,number,i);
    	}
    	
    	switch(primValue) {
    	case 106 :
    		iNLineWidth = Unit.upgrade( number, i, true);
    		bRet = true;
    		break;
    	}
    	
    	if(!bRet)
    		super.setInt(instructionName,number,i);
    }
    
    public java.awt.Color getLineColor(JRObjectResult aRs)
    {
    	return cNLineColor;
    }
    
    public String getInstancePrefix()
    {
    	return "Line";
    }
    
    /**
     * The color string goes through MiscTools._mapStringToColor. Style names map to 1 to 4 in the
     * same order as JetRptLineStyle, so "DotLine" gives 3; an unrecognized style name leaves
     * iNLineStyle unchanged but still counts as handled.
     */
    public void setPrimUnit(String instruction, String value)
    {
    	boolean bRet  = false;
    	int primValue = 0;
    	
    	Integer indexInt = (Integer)propIndexMap.get(instruction);
    	if (indexInt != null) {
    		primValue = indexInt.intValue();
    	} else {
    		super.setPrimUnit(instruction,value);
    	}
    	
    	switch( primValue ) {
    	case 104:
    		cNLineColor = MiscTools._mapStringToColor(value);
    		bRet = true;
    		break;
    	case 105 :
    		if( value.equals("SolidLine" ))
    			iNLineStyle = 1;
    		else if ( value.equals("DashLine"))
    			iNLineStyle = 2;
    		else if ( value.equals("DotLine"))
    			iNLineStyle = 3;
    		else if ( value.equals("DashDotLine"))
    			iNLineStyle = 4;
    		bRet = true;
    		break;
    	}
    	
    	if(!bRet)
    		super.setPrimUnit(instruction,value);
    }
 
    /**
     * Writes LineColor, LineStyle and LineWidth in that order, reusing an existing index from
     * aHvIndex or claiming the next iCount, and returns the advanced count.
     */
    public short writePrim( short iCount,HashVector aHvIndex,DataOutput dout)
    	throws IOException
	{
		iCount = super.writePrim(iCount,aHvIndex,dout);
		
	
		Short prop = (Short)aHvIndex.get( "LineColor" );
		if( prop == null ) {
			prop = new Short(iCount++);
			aHvIndex.put( "LineColor", prop );
		}
		
		WriterTool.writePrimColor(prop.shortValue(),false, cNLineColor, null, dout );
	
		prop = (Short)aHvIndex.get( "LineStyle" );
		if( prop == null ) {
			prop = new Short(iCount++);
			aHvIndex.put( "LineStyle", prop );
		}
		WriterTool.writePrimUnit(prop.shortValue(),false, iNLineStyle, null, dout , 3 );
	
		prop = (Short)aHvIndex.get( "LineWidth" );
		if( prop == null ) {
			prop = new Short(iCount++);
			aHvIndex.put( "LineWidth", prop );
		}
		WriterTool.writePrimUnit(prop.shortValue(),false,iNLineWidth ,null,dout,4);
	
		return iCount;
	}
	
	/**
	 * Creates the controls with a black, solid default, groups them under LineProperty, and
	 * removes the inherited Color group in favor of lineColor.
	 */
	public void setEditable() 
	{
		super.setEditable();
		
		lineColor = new JetColor( this, "LineColor" );
    	lineStyle = new JetRptLineStyle( this, "LineStyle" );
    	lineWidth = new JetRptLineWidth( this, "LineWidth" );
    	
    	lineColor.set(java.awt.Color.black);
    	lineStyle.set(new Integer(1));
    	
	  	addPropertyToGroup( "LineColor","LineProperty");
    	addPropertyToGroup( "LineStyle","LineProperty");
    	addPropertyToGroup( "LineWidth","LineProperty");
    	
    	removePropertyGroup("Color");  	
	}
	
	public int getLineStyle(JRObjectResult aRs)
    {
    	return iNLineStyle;
    }
    
    /**
     * Built once: it adds the three line codes to the superclass's table and keeps that table as
     * the cached map.
     */
    public Hashtable getPrimProp()
    { 
    	if ( propsLoaded == false)
		{
			propsLoaded = true;
			primPropMap = super.getPrimProp();
			primPropMap.put("LineColor", new Integer( 104 ));
			primPropMap.put("LineStyle", new Integer( 105));
			primPropMap.put("LineWidth", new Integer( 106));
		}
		return primPropMap;
    }
    
    public String getPrefix()
	{
		return JResource.getLabel("Line");
	}
	
	public int getLineWidth(JRObjectResult aRs)
    {
    	return iNLineWidth;
    }
    
    /**
     * The lineWidth null check skips the whole method until setEditable has created the controls;
     * names outside the map go to super.toPrimitive.
     */
    public void toPrimitive( String prop ) {
    	
		if ( lineWidth != null ) {
			boolean bRet = false;
			String cByF = null;
			int bF = 0;
			int iSet = 0;
			Integer index = (Integer)propIndexMap.get(prop);
			if ( index == null ) {
				super.toPrimitive(prop);
				return;
			}
			
			iSet = index.intValue();
			switch ( iSet ) {
				case 104:
					cNLineColor = lineColor.get();
					bRet = true;
					break;
				case 105:
					iNLineStyle = lineStyle.intValue();
					bRet = true;
					break;
				case 106:
					iNLineWidth = lineWidth.getUnit();
					bRet = true;  
   			 }
			 
			if ( cByF != null ) 
				addPrimByF( cByF , iSet );
		}	
    }
}
