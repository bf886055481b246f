package com.mirevo.awt;

import guitools.toolkit.JDebug;

import java.awt.Font;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.Env;

/**
* <pre>
* this class is used to lookup the native font file for a font name.
* The font name is first translated through the alias table, then the
* bold and italic info of the font is used to get the closest font file.
*
* this class loads its info from "lib/JFont.properties" under the home path,
* the file is divided into sections by comment lines:
*
* the font file section (comment containing "JFont.properties"), with
* entries like below:
*
* 	times=tnr.ttf
* 	times.bold=tnrb.ttf
* 	times.bolditalic=tnrbi.ttf
* 	times.italic=tnri.ttf
* 	serif=tnr.ttf
* 	serif.bold=tnrb.ttf
* 	serif.bolditalic=tnrbi.ttf
* 	serif.italic=tnri.ttf
*
* the alias section (comment containing "name aliases"), with entries
* "font name"="alias font name".
*
* the mapping section (comment containing "mapping names"), with entries
* "old mapping name"="new mapping name".
* </pre>
*/
class JFontMapping
{
	String propertiesPath;
	Vector fontStructs;
	Hashtable aliases;

	/* read "font name=Font Alias name" into aliases*/
	void addAlias(String alias)
	{
		if (aliases==null)
			aliases=new Hashtable(6);
			
		// A line with no value after "=" makes nextToken throw NoSuchElementException; text after
		// a second "=" is dropped. Key and value are lowercased.
		StringTokenizer st=new StringTokenizer(alias, "=");
		String key=st.nextToken().trim();
		key=key.toLowerCase();
		String value=st.nextToken().trim();
		value=value.toLowerCase();
		aliases.put(key,value);		
	}
	/* constructor */
	JFontMapping()
	{
		// Built by plain concatenation, so Env.homePath must already end with a separator.
		propertiesPath=Env.homePath+"lib"+File.separator+"JFont.properties";
		fontStructs=new Vector(10);
		aliases=null;

		// A missing or unreadable file becomes an Error, so construction fails rather than
		// yielding an empty mapping.
		try {
			loadProperties();
		} 
		catch (FileNotFoundException fe) {
			throw  new Error("Can not find the font property file:"+propertiesPath+"!");
		}	catch (IOException ie) {
			throw  new Error("Read the font property file "+propertiesPath+" error!");
		}
	}
	/**
	 * Add mapping entry for a font, this function analyzes the property name
	 * like 'times.bold' and sets the style (bold and italic) of the FontStruct
	 * mapping from the part after the dot.
	 */
	void addFontEntry(String fontEntry)
	{
		StringTokenizer st=new StringTokenizer(fontEntry, "=");
		String propertieName =st.nextToken().trim();
		propertieName=propertieName.toLowerCase();
		String propertieValue=st.nextToken().trim();
		propertieValue=propertieValue.toLowerCase();
		
		String fontName=propertieName;
		int style=0;
		// Splits at the first dot: "Times.BoldItalic=TNRBI.ttf" gives name "times", style 2|4 = 6,
		// file "tnrbi.ttf". Style words are found by substring.
		int p=propertieName.indexOf(".");
		if(p!=-1) {
			// font name should be like "times.bold",divide it into name/style
			fontName=propertieName.substring(0,p);
			String styleStr=propertieName.substring(p,propertieName.length());
			if(styleStr.indexOf("bold")!=-1) {
				style|=FontStruct.boldFlag;
			}
			if(styleStr.indexOf("italic")!=-1) {
				style|=FontStruct.italicFlag;
			}
		}
		FontStruct fontStruct=findFontStruct(fontName);
		if(fontStruct==null) {
			fontStruct=new FontStruct(fontName);
		}
					
		fontStruct.addMapping(style,propertieValue);
		fontStructs.addElement(fontStruct);
	}
	/**
	 * Apply new name mapping <old name>=<new name>: in every font struct the
	 * mapping name equal to the old name is replaced with the new name.
	 */
	void applyMapping(String map)
	{
		// Only font structs already loaded are changed, so the mapping section must come after the
		// font section in the file.
		StringTokenizer st=new StringTokenizer(map, "=");
		String oldFontName=st.nextToken().trim();
		oldFontName=oldFontName.toLowerCase();
		String newMapName=st.nextToken().trim();
		newMapName=newMapName.toLowerCase();
		
		//lookup and replace mapping records
		for(int i=0;i<fontStructs.size();i++) {
			FontStruct fontStruct=(FontStruct)fontStructs.elementAt(i);
			fontStruct.replaceMapping(oldFontName,newMapName);
		}
	}
	String lookupFontFile(Font font)
	{
		// Fallback when no alias, struct or style matches; the miss is logged below.
		String fontFileName="arial.ttf";
		String fontName=font.getName();
		boolean bold=font.isBold();
		boolean italic=font.isItalic();

		// try to lookup font alias name
		if (aliases!=null && aliases.containsKey(fontName.toLowerCase())) 
			fontName=(String)aliases.get(fontName.toLowerCase());

		boolean is_lookuped=false;
			
		FontStruct fontStruct=findFontStruct(fontName);
		if(fontStruct!=null) {
			String fontFile=fontStruct.findMapping(font.isBold(),font.isItalic());
			if(fontFile!=null) {
				fontFileName=fontFile;
				is_lookuped=true;
			}
		}

		if(!is_lookuped) {
				JDebug.OUTMSG("Trace info",
						  this.getClass().getName(),
						  "Can not find the font:"+font,
						  1
						  );
		}
		return fontFileName;
	}

	/**
	 * Manual check: resolves bold Serif and prints the chosen file to stderr.
	 */
	public static void main(String args[])
	{
		
		JFontMapping map=new JFontMapping();

		String file=map.lookupFontFile(new Font("Serif",Font.BOLD,12));
		System.err.println("^^^^^^^^^^^^^^^ get:"+file);		
	}

	/* load the property file in to the map properties */
	void loadProperties() 	throws FileNotFoundException,IOException
	{
		RandomAccessFile in=null;
		String line=null;
		boolean isFontSec=false;
		boolean isAliasSec=false;
		boolean isMappingSec=false;
		
		in=new RandomAccessFile(propertiesPath,"r");

		while((line=in.readLine())!=null) {
			line=line.trim();
			if(line.length()==0) continue;
			
			// Any line containing "#" anywhere is treated as a comment, so entries cannot contain
			// "#"; the section is picked by a substring of that comment.
			if(line.indexOf("#")!=-1) {
				//line is comment, control the section read flag
				if(line.indexOf("JFont.properties")!=-1) {
					isFontSec=true;
					isAliasSec=false;
					isMappingSec=false;
				}	else if(line.indexOf("name aliases")!=-1) {
					isAliasSec=true;
					isFontSec=false;
					isMappingSec=false;
				}	else if(line.indexOf("mapping names")!=-1) {
					isMappingSec=true;
					isAliasSec=false;
					isFontSec=false;
				}	
				continue;
			}

			// Lines before the first recognised section comment match none of the flags and are
			// skipped.
			if(isFontSec) {
				// still in font file name section
				addFontEntry(line);					
			}	else if(isAliasSec) {
				addAlias(line);
			}	else if(isMappingSec) {
				// must be in mapping section
				applyMapping(line);
			}
		}
	}

	FontStruct findFontStruct(String fontName)
	{
		// Names are stored lowercased, so this lookup ignores case.
		fontName=fontName.toLowerCase();	
		for(int i=0;i<fontStructs.size();i++) {		
			FontStruct fontStruct=(FontStruct)fontStructs.elementAt(i);
			if(fontStruct.getFontName().equals(fontName)) {
				return fontStruct;
			}
		}
		return null;
	}
}
