/*
 * Describes a gradient fill built either from one color, with a dark flag and a degree, or from
 * two colors; each constructor sets type to match and registers every color it receives with a
 * GlobalWorksheet. shadingStyle holds a direction constant and variant holds one of the STYLE
 * values. The rule that STYLE2 and STYLE4 are ignored for FROM_CENTER shading applies wherever
 * variant is assigned.
 */
package jet.report.xls;

public class GradientInfo
{
	public static final int ONE_COLOR = 0;
	public static final int TWO_COLORS = 1;
	
	public static final int HORIZONAL = 0;
	public static final int VERTICAL = 1;
	public static final int DIAGONAL_UP = 2;
	public static final int DIAGONAL_DOWN = 3;
	public static final int FROM_CORNER = 4;
	public static final int FROM_CENTER = 5;
	
	public static final int STYLE1 = 0;
	public static final int STYLE2 = 50;
	public static final int STYLE3 = 100;
	public static final int STYLE4 = -50;
	
	/**
	 * Set only by the two filled-in constructors, so the no-arg constructor leaves it at 0, the
	 * value of ONE_COLOR.
	 */
	int type;		// one color or two colors

	int color1;		// first color
	int color2;		// second color

	int shadingStyle;	
	int variant;
	int degree;
	boolean dark;

	public void setDark( boolean flag )
	{
		dark = flag;
	}

	public void setColor1( int color, GlobalWorksheet gws )
	{
		this.color1 = color;
		gws.addColor(color);
	}

	public int getColor1()
	{
		return color1;
	}	

	public GradientInfo()
	{
	}

	public GradientInfo( int color1, int color2, int shading_style, int variant, GlobalWorksheet gws )
	{
		this.type = TWO_COLORS;
	
		this.color1 = color1;
		gws.addColor(color1);
		this.color2 = color2;
		gws.addColor(color2);

		// When the rejected combination is given, variant keeps its default 0, which equals
		// STYLE1; for example, FROM_CENTER with STYLE4 yields variant 0.
		this.shadingStyle = shading_style;
		// STYLE2 and STYLE4 are not applied to FROM_CENTER shading
		if( this.shadingStyle == FROM_CENTER && ( variant == STYLE2 || variant == STYLE4 ) );
		else
			this.variant = variant;
	}

	public GradientInfo( int color, boolean dark, int degree, int shading_style, int variant, GlobalWorksheet gws )
	{
		this.type = ONE_COLOR;
		this.color1 = color;
		gws.addColor( color );
		
		this.dark = dark;
		this.degree = degree;
		this.shadingStyle = shading_style;

		// STYLE2 and STYLE4 are not applied to FROM_CENTER shading
		if( this.shadingStyle == FROM_CENTER && ( variant == STYLE2 || variant == STYLE4 ) );
		else
			this.variant = variant;			
	}

	public void setDegree( int degree )
	{
		this.degree = degree;
	}

	public int getDegree()
	{
		return degree;
	}

	/**
	 * Call this before setVariant: setVariant checks the current shadingStyle, and a variant that
	 * is already stored is not checked again.
	 */
	public void setShadingStyle( int style )
	{
		this.shadingStyle = style;
	}

	public int getShadingStyle()
	{
		return this.shadingStyle;
	}

	public boolean isDark()
	{
		return dark;
	}

	/**
	 * When the value is rejected, the previous variant stays as it was rather than being reset.
	 */
	public void setVariant( int variant )
	{
		// STYLE2 and STYLE4 are not applied to FROM_CENTER shading
		if( shadingStyle == FROM_CENTER && ( variant == STYLE2 || variant == STYLE4 ) );
		else
			this.variant = variant;
	}

	public int getVariant()
	{
		return variant;
	}

	public int getType()
	{
		return type;
	}

	public void setColor2( int color, GlobalWorksheet gws )
	{
		this.color2 = color;
		gws.addColor(color);
	}

	public int getColor2()
	{
		return color2;
	}

}
