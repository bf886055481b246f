/*
 * Holds an image map container whose image comes either from the src property or from embedded
 * bytes split across eight JetBytes properties. Its children include the areas, data fields and a
 * text label, found by type among getChildren. getImage prefers the embedded image, which is
 * decoded once and cached; otherwise it loads src, prefixed with the data source's universe path
 * when src holds no colon. setEmbedImage and getEmbedImageBytes share the chunk order, highest
 * index first.
 */
package jet.report;

import java.awt.Image;
import java.awt.Toolkit;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetBytes;
import jet.controls.JetColumnName;
import jet.controls.JetEnumeration;
import jet.controls.JetImgProperty;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.log.JRLogger;
import jet.util.Propertiable;

import org.apache.log4j.Category;

public class JetRptMap extends JetRptDataContainer 
{
	/**
	 * These are the values of altContentType; a new map defaults to CUSTOMIZED.
	 */
	public static final int NAME    	= 0;
	public static final int VALUE    	= 1;
	public static final int CUSTOMIZED 	= 2;
	
	public JetString 		name = new JetString(this,"Name");
	public JetImgProperty		src = new JetImgProperty(this, "ImageSource");
	public JetEnumeration altContentType      = new JetEnumeration(this,"AltContentType");  
    public JetBoolean show = new JetBoolean(this,"ShowFlag",true);
	public JetColumnName columnName = new JetColumnName(this,"ColumnName");

	public JetBoolean isData = new JetBoolean(this,"FromDatabase",true);
	public JetString position = new JetString(this,"Position");
	
	/**
	 * Holds embedded image chunks of up to 4899 bytes each, filled from index 7 downward with the
	 * first bytes in the highest slot.
	 */
	public JetBytes[] image = new JetBytes[8];
	public JetBoolean  bEmbed = new JetBoolean(this,"Embed",false);
	
	/**
	 * Caches the decoded embedded image; setEmbedImage clears it so the next getEmbedImage decodes
	 * the new bytes.
	 */
	private Image embedImage = null;

	public JetRptMap() 
	{
		super();
		setObjectType( 40 );
		
		for ( int i = image.length;--i>=0; )
    			image[i] = new JetBytes(this,"Image"+i);
		
		altContentType.add("Name",new Integer(NAME));
		altContentType.add("Value",new Integer(VALUE));
		altContentType.add("Customized",new Integer(CUSTOMIZED));
		altContentType.set(new Integer(CUSTOMIZED));

		addPropertyGroup( "Map" );
		addPropertyToGroup( "Name","Map" );
		addPropertyToGroup( "ImageSource","Map" );
		addPropertyToGroup( "AltContentType","Map" );

		addPropertyToGroup( "ShowFlag","Map" );

		addPropertyToGroup( "ColumnName", "Map" );
		columnName.setEditorType(JetProperty.DBCOL_EDITOR) ;
		columnName.setEditFlag( 2 );
		columnName.setCanChangeByOthers( false );
		

		
         style.setDefault( JRObjectTemplate.MAP_STL );
        
        if( style.getList() == null ) {
            Vector v = new Vector();
            v.add( JRObjectTemplate.MAP_STL );
            style.setList( v );
        } else if( !style.getList().contains( JRObjectTemplate.MAP_STL ) )
            style.getList().insertElementAt( JRObjectTemplate.MAP_STL, 0 );
		
	}

	/**
	 * Uses the map's name when it is non-empty, otherwise "Map".
	 */
	public String getInstancePrefix () 
	{
    	if( name.get().length() > 0 )
			return name.get();
		else
			return "Map";
	}
	
	
	/**
	 * Concatenates chunks from index 7 downward and stops at the first empty one, so a 10000-byte
	 * image stored as 4899, 4899 and 202 bytes in slots 7, 6 and 5 comes back whole. Returns null
	 * when slot 7 is empty.
	 */
	public byte[] getEmbedImageBytes() 
	{
		int i = image.length;
		byte[] imgbs = null;
		while( --i >= 0 ) {
			byte[] bs = image[i].get();
			if( bs.length > 0 ) {
				if( imgbs == null )
					imgbs = bs;
				else {
					byte[] tmp = imgbs;
					imgbs = new byte[tmp.length + bs.length];
					System.arraycopy( tmp, 0, imgbs, 0, tmp.length );
					System.arraycopy( bs, 0, imgbs, tmp.length, bs.length );
				}
			} else
				break;
		}
		return imgbs;
	}
	
	/**
	 * Compares by identity and returns the position in getAreas order, or -1 when the area is not
	 * a child.
	 */
	public int indexOf( JetRptArea area )
	{
		JetRptArea[] areas = getAreas();
		if( areas != null ) {
			for( int i = areas.length; --i >= 0; )
				if( area == areas[i] )
					return i;
		}
		return -1;
	}
	
	public String getPrefix()
	{
		return JResource.getLabel( "Map" );
	}
	
	public Propertiable getPropertyByName(String name)
	{
		// Looking up any property first decodes the embedded image.
		if( bEmbed != null && bEmbed.get() )
			getEmbedImage();	
		return super.getPropertyByName( name );
	}
	
	
	
	/**
	 * Returns null for any index outside the current areas, including when there are none.
	 */
	public JetRptArea getArea( int index ) {
    	JetRptArea[] areas = getAreas(); 
    	if( areas.length > 0 && index >= 0 && index < areas.length )
    		return areas[index];
    	return null;
    }
	

	
	// splits the image bytes into chunks of at most 4899 bytes
	public void setEmbedImage( byte[] imgb )
	{
		// Every chunk is emptied first so that leftover chunks from a larger previous image cannot
		// be appended by getEmbedImageBytes.
		bEmbed.set( true );
		embedImage = null;
		for( int i = image.length; --i >= 0; )
			image[i].set( new byte[0] );
		for( int i = image.length; --i >= 0; ) {
			
			if( imgb.length <= 4899 ) {
					image[i].set( imgb );
				break;
				
			} else {
				byte[] b = new byte[4899];
				System.arraycopy( imgb, 0, b, 0, 4899 );
				image[i].set( b );
				byte[] tmp = new byte[imgb.length - 4899];
				System.arraycopy( imgb, 4899, tmp, 0, tmp.length );
				imgb = tmp;
			}
		
		}
	}
	
    public Image getEmbedImage()
	{
		// Decoded once and cached.
		if( embedImage == null ) 
		{
			Toolkit tool = Toolkit.getDefaultToolkit();

			embedImage = tool.createImage( getEmbedImageBytes() );

			// Hands the decoded image to the src property so that it reflects the embedded
			// picture.
			src.setEmbedImage( embedImage );
		}
		return embedImage;
	}

    /**
     * Collects the JetRptMapDBField children in child order into an array, which may be empty.
     */
    public JetRptMapDBField[] getSummaries()
    {
    	Vector v = getChildren();
    	Vector tmp = new Vector();
    	
    	for (int i = 0; i < v.size(); i++) {
    		Object o = v.elementAt(i);
    		if (o instanceof JetRptMapDBField) 
    			tmp.addElement(o);
    	}
    	
    	int size = tmp.size();
    	JetRptMapDBField[] result = new JetRptMapDBField[size];
    	for (int i = 0; i < size; i++) {
    		result[i] = (JetRptMapDBField)tmp.elementAt(i);
    	}
    	return result;
    }

	public JetRptArea[] getAreas()
	{
		Vector v = getChildren();
		Vector tmp = new Vector();
        	
		for( int i = 0; i < v.size(); i++ ) {
			Object o = v.elementAt( i );
			if( o instanceof JetRptArea ) 
				tmp.addElement( o );
        	}
        	
		int size = tmp.size();
		JetRptArea[] result = new JetRptArea[size];
		for (int i = 0; i < size; i++) {
			result[i] = (JetRptArea) tmp.elementAt(i);
		}
		return result;
        }

  	/**
  	 * Any Throwable while loading is logged only when external logging is on and error level is
  	 * enabled; the method then returns null.
  	 */
  	public synchronized Image getImage()
    {
    	if( bEmbed.get() )
    		return getEmbedImage();
    	Image iResult = null;
		try { 
			String str = "";	 
			if ( src.get().indexOf(":") == -1)
				str = getRptDataSource().getUniversePath();
			iResult =(Image) src.getResource( str );
		} catch ( Throwable t ) {
			if ( JRLogger.isExternal() && logger.isErrorEnabled() ) 
			((Category) logger).error("",t);	
		}
		return iResult;		
    }
    
    /**
     * Returns the first JetRptMapTextField child, or null when there is none.
     */
    public JetRptMapTextField getLabel() 
    {
    	Vector v = getChildren();
    	for( int i = 0; i < v.size(); i++ ) {
    		Object o = v.elementAt( i );
    		if( o instanceof JetRptMapTextField )
    			return (JetRptMapTextField) o;
    	}
    	return null;
    }
    
     private static JRLogger logger = (JRLogger) JRLogger.getLogger(JetRptMap.class.getName());
 
}
