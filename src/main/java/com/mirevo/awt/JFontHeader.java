/*
 * Holds one font's descriptor properties as plain settable fields: type, subtype, base font, first
 * and last character codes, and encoding.
 */
package com.mirevo.awt;

/**
 * Used to ask font properties, needed especially for PDF delivery, to help with 
 * writing font descriptors
 */
public class JFontHeader	{
	private String type;
	private String subType;
	private String baseFont;
	private int firstChar;
	private int lastChar;
	private int encoding;
	private JFont font;

	public String getSubType()	{	return subType;	}
	public void setLastChar(int i)	{	lastChar = i;	}
	public int getLastChar()	{	return lastChar;	}
	public void setEncoding(int i)	{ encoding = i; }
	public int getEncoding()	{	return encoding;	}
	/**
	 * Widths are not stored here; each call asks the font given to the constructor, so that font
	 * must be non-null.
	 */
	public int[] getWidths()	{	return font.getWidths();	}
	public void setFirstChar(int i) { firstChar = i; }
	public int getFirstChar() {	return firstChar;	}
	public void setBaseFont(String string) { baseFont = string;	}
	public String getBaseFont() { return baseFont;	}
	public void setType(String string) {	type = string;	}
	public String getType()	{	return type;	}
	public void setSubType(String string)	{	subType = string; }

	/* constructor */
	public JFontHeader(JFont fnt) { font = fnt;	}
}
