/*
 * Declares what a font implementation provides: string drawing, metrics, glyph widths, names,
 * header data for font descriptors, unloading, and writing itself to a RandomOutputable.
 */
package com.mirevo.awt;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.io.IOException;

import jet.util.RandomOutputable;

public interface JFont	{
	int getStyle();
	void setFontEnv(JFontEnv o);
	void draw(Graphics o, String s, float f1, float f2);
	FontMetrics getFontMetrics();
	FontMetrics getFontMetrics(JFontEnv e);
	int [] getWidths();
	JFontHeader getFontHeader();
	String getPSName();
	String getBaseName();
	void unload();
	boolean isAsiaFont();
	String getMapFontName();
	void writeTo(RandomOutputable out)  throws IOException;
}
