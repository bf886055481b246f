package com.mirevo.awt;

import java.util.Vector;

/** 
 *	Used to store information of a font.
 *     a font name and it's various styles are stored as below:
 *
 * times=tnr.ttf
 * times.bold=tnrb.ttf
 * times.bolditalic=tnrbi.ttf
 * times.italic=tnri.ttf
 * serif=tnr.ttf
 * serif.bold=tnrb.ttf
 * serif.bolditalic=tnrbi.ttf
 * serif.italic=tnri.ttf
 */
class FontStruct 
{
	/**
	 * Style values: plain 0, bold 2, italic 4, bold italic 6.
	 */
	static int boldFlag      = 0x2;
	static int italicFlag    = 0x4;

	String fontName;
		// this is the font style flag,the possilbe flag values are:
		// ordinary,bold,italic,bold+italic
	int styles[]            =new int[4];
		//this is the mapping font name, which are mapped with style flag
	Vector mapNames 	=new Vector(5);

	void addMapping(int style,String mapName)
	{
		// styles and mapNames share indexes; styles has only 4 slots, so a fifth mapping throws
		// ArrayIndexOutOfBoundsException.
		styles[mapNames.size()]=style;
		mapNames.addElement(mapName);
	}
	FontStruct(String fontName)
	{
		this.fontName=fontName;
	}
	
	/** Replace the mapping, maybe we find a new mapping */
	boolean replaceMapping(String old,String newValue)
	{
		boolean ret=false;
		// Vector.indexOf compares with equals, and only the first equal name is replaced.
		int dot=mapNames.indexOf(old);
		if(dot!=-1) {
			mapNames.setElementAt(newValue,dot);
			ret=true;
		}
		return ret;
	}
	String getFontName()
	{
		return fontName;
	}

	/**
	 * Find the matching font name for specified style 
	 * @params bold  is bold or not
	 * @params italic is italic or not 
	 */
	String findMapping(boolean bold,boolean italic)
	{
		String ret=null;
		int searchFlag=0;
		if(bold)
			searchFlag|=boldFlag;
		if(italic)
			searchFlag|=italicFlag;

		int found=-1;
		// only the filled style slots have a mapping name
		for(int i=0;i<styles.length && i<mapNames.size();i++) {
			// Exact flag match only: a bold request does not fall back to the plain mapping. The
			// first match wins; null if none matches.
			if(searchFlag==styles[i])	{
				found=i;
				break;
			}
		}

		if(found!=-1)
			ret=(String)mapNames.elementAt(found);

		return ret;
	}
	void dump()
	{
		System.err.println("----font struct:"+fontName+",this:"+this);
		for(int i=0;i<mapNames.size();i++) {
			System.err.println("\t\tproperty:"+styles[i]+",mapFontName:"+mapNames.elementAt(i));
		}
	}

}
