package chart.template;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartPenStyle;

import java.awt.Color;

/**
 * ChartWallProperties
 * 
 * The property definition for the wall of a chart.
 * 
 */

public class ChartWallProperties implements Cloneable
{

    /**
     * Pattern 1
     */
    private ChartFillPattern pattern1;

    /**
     * Pattern 2
     */
    private ChartFillPattern pattern2;

    private boolean boundFill;

    /**
     * pen style for wall border
     */
    private ChartPenStyle border;

    /**
     * Constructor
     */
    public ChartWallProperties( )
    {
        // pattern2 is set, yet bound fill stays off until setPattern2 or setBoundFill turns it on.
        this.boundFill = false;
        this.border = new ChartPenStyle( );
        this.pattern1 = new ChartColorPattern( new Color( 255, 255, 255 ) );
        this.pattern2 = new ChartColorPattern( new Color( 210, 210, 218 ) );
    }

    /**
     * Constructor
     * 
     * <p>
     * 
     * @param pattern
     *            pattern 1 of the wall.
     */
    public ChartWallProperties( ChartFillPattern pattern )
    {
        // Only pattern1 is set; border and pattern2 stay null and bound fill stays false.
        this.pattern1 = pattern;
    }

    /**
     * Get the border pen style of the wall
     * 
     * <p>
     * 
     * @return ChartPenStyle
     */
    public ChartPenStyle getBorder( )
    {
        return this.border;
    }

    /**
     * Set the border pen style of the wall
     * 
     * <p>
     * 
     * @param border
     *            ChartPenStyle
     */
    public void setBorder( ChartPenStyle border )
    {
        this.border = border;
    }

    /**
     * Set whether to use the bound fill
     * 
     * <p>
     * 
     * @param b
     *            whether to use the bound fill
     */
    public void setBoundFill( boolean b )
    {
        // Sets the flag independently of pattern2, so a true flag does not guarantee a non-null
        // pattern2.
        boundFill = b;
    }

    /**
     * Get pattern2
     * 
     * <p>
     * 
     * @return ChartFillPattern
     */
    public ChartFillPattern getPattern2( )
    {
        return pattern2;
    }

    /**
     * Set pattern2; the bound fill is on exactly when pattern2 is not null.
     * 
     * <p>
     * 
     * @param pattern2
     *            ChartFillPattern
     */
    public void setPattern2( ChartFillPattern pattern2 )
    {
        this.pattern2 = pattern2;
        if ( this.pattern2 == null )
        {
            this.boundFill = false;
        }
        else
        {
            this.boundFill = true;
        }
    }

    /**
     * Whether the bound fill is used
     * 
     * <p>
     * 
     * @return a flag of whether to fill
     */

    public boolean isBoundFill( )
    {
        return boundFill;
    }

    /**
     * Get fill pattern
     * 
     * <p>
     * 
     * @return ChartFillPattern
     */
    public ChartFillPattern getPattern1( )
    {
        return this.pattern1;
    }

    /**
     * Set fill pattern
     * 
     * <p>
     * 
     * @param pattern
     *            ChartFillPattern
     */
    public void setPattern1( ChartFillPattern pattern )
    {
        this.pattern1 = pattern;
    }

    public Object clone( )
    {
        // The copy shares this pattern1, border and pattern2 and keeps the bound fill setting.
        ChartWallProperties copy = new ChartWallProperties( pattern1 );
        copy.border = border;
        copy.pattern2 = pattern2;
        copy.boundFill = boundFill;
        return copy;
    }
}
