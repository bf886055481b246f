package chart.template;

import chart.graphics.ChartBackground;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartFillPattern;

import java.awt.Color;

/**
 * ChartPlatformProperties
 * 
 * The platform property class, all properties internal use platform supported.
 * 
 */

public class ChartPlatformProperties extends ChartComponentProperties
    implements Cloneable
{

    /**
     * Default geometry is 700 by 400 at the origin.
     */
    private int x = 0;

    private int y = 0;

    private int width = 700;

    private int height = 400;

    private ChartFillPattern[] patterns;

    private boolean showLegend;

    private boolean drag;

    private boolean autoLayout;

    private boolean legendRelocated;

    private boolean typeChanged;

    /**
     * True from this initializer; no constructor changes it.
     */
    private boolean antiAliasing = true;

    /**
     * Null until setParentBg, or setBackground with a color pattern, assigns it.
     */
    private Color parentBg;

    public int getX( )
    {
        return x;
    }

    public void setX( int x )
    {
        this.x = x;
    }

    public void setParentBg( Color color )
    {
        parentBg = color;
    }

    /**
     * Get parent background color
     * 
     * <p>
     * 
     * @return the parent background color
     */
    public Color getParentBg( )
    {
        return parentBg;
    }

    public boolean isLegendRelocated( )
    {
        return legendRelocated;
    }

    /**
     * Set if show legend
     * <p>
     * 
     * @param isShowLegend
     *            the flag of showing legend.
     */
    public void setShowLegend( boolean isShowLegend )
    {
        this.showLegend = isShowLegend;
    }

    /**
     * Set if the type is changed
     * 
     * <p>
     * 
     * @param isTypeChanged
     */
    public void setTypeChanged( boolean isTypeChanged )
    {
        this.typeChanged = isTypeChanged;
    }

    /**
     * Get whether the platform is dragged
     * <p>
     * 
     * @return the flag of dragging.
     */
    public boolean isDrag( )
    {
        return drag;
    }

    /**
     * Constructor
     */
    public ChartPlatformProperties( )
    {
        super( );
        this.autoLayout = true;
        this.drag = false;
        this.legendRelocated = false;
        this.showLegend = true;
        this.typeChanged = false;
        // No patterns by default, so setPattern throws NullPointerException until setPatterns
        // supplies an array.
        this.patterns = null;
    }

    /**
     * Get whether show the legend
     * <p>
     * 
     * @return the flag of showing legend.
     */
    public boolean isShowLegend( )
    {
        return showLegend;
    }

    /**
     * Whether the type is changed
     * <p>
     * 
     * @return flag whether the type changed.
     */

    public boolean isTypeChanged( )
    {
        return typeChanged;
    }

    /**
     * Set the background of this platform component.
     * 
     * <p>
     * 
     * @param bg
     */
    public void setBackground( ChartBackground bg )
    {
        this.background = bg;

        // bg must not be null. parentBg follows the background color only for a ChartColorPattern;
        // any other pattern leaves the previous parentBg in place.
        if ( bg.getPattern( ) instanceof ChartColorPattern )
        {
            this.parentBg = ( (ChartColorPattern) bg.getPattern( ) ).getColor( );
        }
    }

    /**
     * default is true
     */
    public void setAntiAliasing( boolean antiAliasing )
    {
        this.antiAliasing = antiAliasing;
    }

    /**
     * Returns the held array itself, which may be null.
     */
    public ChartFillPattern[] getPatterns( )
    {
        return patterns;
    }

    public void setPatterns( ChartFillPattern[] patterns )
    {
        this.patterns = patterns;
    }

    public void setAutoLayout( boolean autoLayout )
    {
        this.autoLayout = autoLayout;
    }

    /**
     * default is true
     */
    public boolean isAntiAliasing( )
    {
        return antiAliasing;
    }

    public void setPattern( int index, ChartFillPattern pattern )
    {
        // Writes into the array passed to setPatterns, so the caller's array sees the change;
        // index must lie within its length or ArrayIndexOutOfBoundsException is thrown.
        patterns[index] = pattern;
    }

    public int getY( )
    {
        return y;
    }

    public void setY( int y )
    {
        this.y = y;
    }

    /**
     * Get the height of this platform component
     * 
     * <p>
     * 
     * @return the height value
     */
    public int getHeight( )
    {
        return height;
    }

    /**
     * Set the height of the component.
     * 
     * <p>
     * 
     * @param height
     *            the height value.
     */
    public void setHeight( int height )
    {
        this.height = height;
    }

    public boolean isAutoLayout( )
    {
        return autoLayout;
    }

    /**
     * Set whether its legend is relocated.
     * 
     * <p>
     * 
     * @param isRelocated
     *            flag whether relocate legend.
     */
    public void setLegendRelocated( boolean isRelocated )
    {
        this.legendRelocated = isRelocated;
    }

    /**
     * Set if the platform is draged
     * 
     * <p>
     * 
     * @param isDrag
     */
    public void setDrag( boolean isDrag )
    {
        this.drag = isDrag;
    }

    /**
     * Get the width of this platform component
     * 
     * <p>
     * 
     * @return the width value
     */
    public int getWidth( )
    {
        return width;
    }

    /**
     * Set the width of the platform component
     * 
     * <p>
     * 
     * @param width
     *            the width value
     */
    public void setWidth( int width )
    {
        this.width = width;
    }
}
