/*
 * A solid-color fill that pairs an AWT Color with its position in a built-in palette.
 * BUILTINCOLORS and BUILTINNAMES are parallel arrays of the same length. NOCOLOR, one past their
 * last index, marks no color, for which the color is null and the fill methods draw nothing. Names
 * and Colors are turned into palette indexes by linear search. The alpha helpers convert between a
 * transparency fraction (0 opaque, 1 invisible) and the Color's alpha channel.
 */
package chart.graphics;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;

public class ChartColorPattern implements ChartFillPattern
{
	private Color color = null;

	private int index;
	
	public static final int[] BUILTINCOLORS={
		0xff0000,
		0x00ff00,
		0x0000ff,
		0xffff00,
		0xee82ee,
		0xffa500,
		0x990099,
		0xa52a2a,
		0xff6347,
		0xf0e68c,
		0x00ffff,
		0xffe4b5,
		0xd8bfd8,
		0xa0522d,
		0xd3d3d3,
		0xdeb887,
		0xffc0cb,
		0x7fff00,
		0x000080,
		0xffd700,
		0xa020f0,
		0xfa8072,
		0x708090,
		0xd2691e,
		0xb22222,
		0x9acd32,
		0x40e0d0,
		0xfff8dc,
		0xdda0dd,
		0xf0fff0,
		0xbebebe,
		0xd2b48c,
		0xd02090,
		0x00ff7f,
		0x7fffd4,
		0xeedd82,
		0xb03060,
		0xff7f50,
		0xffdead,
		0x8b4513,
		0xff4500,
		0x2e8b57,
		0x4682b4,
		0xffefd5,
		0xda70d6,
		0xffe4c4,
		0xffffff,
		0xf4a460,
		0xdb7093,
		0x228b22,
		0x6a5acd,
		0xffffe0,
		0xff00ff,
		0xff8c00,
		0xfaf0e6,
		0xbc8f8f,
		0xffe4e1,
		0x6b8e23,
		0x87ceeb,
		0xb8860b,
		0xfff0f5,
		0xffdab9,
		0xf5deb3,
		0xf5f5dc,
		0xcd5c5c,
		0x7cfc00,
		0x8a2be2,
		0xfffacd,
		0x9400d3,
		0xf08080,
		0x000000,
		0xcd853f};

	public static final String[] BUILTINNAMES ={
		"Red",
		"Green",
		"Blue",
		"Yellow",
		"Violet",
		"Orange",
		"Pain",
		"Brown",
		"Tomato",
		"Khaki",
		"Cyan",
		"Moccasin",
		"Thistle",
		"Sienna",
		"LightGray",
		"Burlywood",
		"Pink",
		"Chartreuse",
		"Navy",
		"Gold",
		"Purple",
		"Salmon",
		"SlateGray",
		"Chocolate",
		"Firebrick",
		"YellowGreen",
		"Turquoise",
		"Cornsilk",
		"Plum",
		"Honeydew",
		"Grey",
		"Tan",
		"VioletRed",
		"SpringGreen",
		"Aquamarine",
		"LightGoldenrod",
		"Maroon",
		"Coral",
		"NavajoWhite",
		"SaddleBrown",
		"OrangeRed",
		"SeaGreen",
		"SteelBlue",
		"PapayaWhip",
		"Orchid",
		"Bisque",
		"White",
		"SandyBrown",
		"PaleVioletRed",
		"ForestGreen",
		"SlateBlue",
		"LightYellow",
		"Magenta",
		"DarkOrange",
		"Linen",
		"RosyBrown",
		"MistyRose",
		"OliveDrab",
		"SkyBlue",
		"DarkGoldenrod",
		"LavenderBlush",
		"PeachPuff",
		"Wheat",
		"Beige",
		"IndianRed",
		"LawnGreen",
		"BlueViolet",
		"LemonChiffon",
		"DarkViolet",
		"LightCoral",
		"Black",
		"Peru"	};
	
	/**
	 * Lookups that find no match return this value, so it doubles as "not in the palette".
	 */
	public static final int NOCOLOR=BUILTINCOLORS.length;

	public static final String TRANSPARENT="c0xffffff100";
		
	public static String[] getBuiltinColorNames()
	{
		return BUILTINNAMES;
	}
	public ChartColorPattern()
	{
		// Index 70 is the "Black" entry of BUILTINNAMES.
		this.color = new Color(BUILTINCOLORS[70]);
		this.index = 70;
	}
	
	/**
	 * NOCOLOR gives a null color; any other index outside the arrays, negative ones included,
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public ChartColorPattern(int index)
	{
		this.index = index;
		if (this.index == NOCOLOR)
		{
			this.color = null;
		}
		else
		{
			this.color = new Color(BUILTINCOLORS[index]);
		}
	}
	/**
	 * A color outside the palette keeps its Color but gets index NOCOLOR, so getIndex and
	 * isNoColor can disagree for it.
	 */
	public ChartColorPattern(Color color)
	{
		this.color = color;
		this.index = getBuiltinIndex(color);
	}
	/**
	 * Names are matched case-sensitively. An unknown name gives NOCOLOR and a null color, and a
	 * null name throws NullPointerException in equals.
	 */
	public ChartColorPattern (String colorName)
	{
		this.index = getBuiltinIndex(colorName);
		this.color = getBuiltinColor(this.index);
	}
	public ChartColorPattern(Color color, int index)
	{
		this.color = color;
		this.index = index;
	}
	
	public void setColor(Color color)
	{
		this.color = color;
	}
	
	public Color getColor()
	{
		return color;
	}
	
	public int getIndex()
	{
		return index;
	}
	
	/**
	 * Returns the first index whose name matches; for example "Grey" gives 30.
	 */
	public static int getBuiltinIndex(String colorName)
	{
		int i = 0;
		for (; i<NOCOLOR; i++)
		{
			if (colorName.equals(BUILTINNAMES[i]))
				break;
		}
			
		return i;
	}
	
	public static Color getBuiltinColor(int index)
	{
		if (index >= NOCOLOR)
			return null;
		else
			return new Color(BUILTINCOLORS[index]);
	}
	
	public static Color getBuiltinColor(String name)
	{
		return getBuiltinColor(getBuiltinIndex(name));
	}
	
	/**
	 * Color.equals compares the full RGB and alpha value, so a translucent version of a palette
	 * color is not matched. A new Color is built on each step.
	 */
	public static int getBuiltinIndex(Color color)
	{
		for (int i = 0; i < BUILTINCOLORS.length; i++)
		{
			if (getBuiltinColor(i).equals(color))
			{
				return i;
			}
		}
		
		return BUILTINCOLORS.length;
	}
	
	public static int[] getBuiltinColors()
	{
		return BUILTINCOLORS;
	}
	
	/**
	 * A null color leaves g untouched; otherwise the color set on g stays set after the call.
	 */
	public void fill(Graphics2D g, Shape s)
	{
		if (color == null)
		{
			return;
		}
		else
		{
			g.setColor(color);
			g.fill(s);
		}
	}
	
	/**
	 * Like fill, but the color is first shaded by ChartGraphicsUtil.highlight with the given
	 * amount.
	 */
	public void highLightFill(Graphics2D g, Shape s, int shade)
	{
		if (color == null)
		{
			return;
		}
		else
		{
			g.setColor(ChartGraphicsUtil.highlight(color, shade));
			g.fill(s);
		}
		
	}
	
	// alpha is the transparency, from 0 to 1f.
	public ChartColorPattern createAlphaColor(float alpha)
	{

		return new ChartColorPattern(transparent(color,alpha),index);
	}
	
	/**
	 * Clamps alpha into 0 to 1 and stores 1-alpha as the Color's opacity. For example, 0.25 gives
	 * opacity 0.75, about 191 of 255.
	 */
	public static Color transparent(Color c,float alpha)
	{
		if(c==null)
			return c;
		if(alpha>1f)
			alpha=1f;
		if(alpha<0f)
			alpha=0f;
		float[] floats=c.getRGBColorComponents(null);
		return (new Color(floats[0],floats[1],floats[2],1-alpha));
	}
	
	/**
	 * Turns the alpha channel back into a transparency fraction, rounded to two decimals by a
	 * format-and-parse round trip. For example, an alpha of 191 gives 1-191/255, about 0.251,
	 * which becomes 0.25. A null color gives 0.
	 */
	public float getAlpha()
	{
		float f=0f;
		if(this.color!=null)
			f=1-((float)this.color.getAlpha())/255f;

		NumberFormat df = new DecimalFormat("#.##");

		try {
			String s = df.parse(df.format(f)).toString();
			f = new Float(s).floatValue();
		} catch (ParseException ex) {
			ex.printStackTrace();
		}
		return f;
	}

	/**
	 * Needs a non-null color. The new pattern's index is found again by palette search, so it is
	 * usually NOCOLOR.
	 */
	public ChartColorPattern brighterColor()
	{
		return new ChartColorPattern(this.color.brighter());
	}
	public ChartColorPattern darkerColor()
	{
		return new ChartColorPattern(this.color.darker());
	}
	public void setAlpha(float alpha)
	{
		this.color=transparent(this.color,alpha);
	}
	
	public boolean isNoColor()
	{
		if(color!=null)
			return false;
		return true;
	}
	
	/**
	 * AWT Colors are immutable, so sharing the reference keeps copies independent; setColor
	 * replaces the reference in only one of them.
	 */
	public Object clone()
	{
		if(this == null)
			return null;
		else
			return new ChartColorPattern(this.color,this.index);
	}

	/**
	 * Ignores both arguments and may return null for a no-color pattern.
	 */
	public Paint getPaint(Graphics2D g2, Rectangle2D shape) {
		return this.getColor();
	}
}
