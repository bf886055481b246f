/*
 * Holds the settings a legend is drawn with: placement, row layout, icon and text style, minimum
 * gaps, label spacing, alignments, a data filter, label order, an embedded label-properties object
 * and word wrap. The no-argument constructor fills in defaults, while the long constructor stores
 * each argument as given. clone rebuilds the object through that long constructor from the current
 * fields and then clones the inherited background. The getters and setters read and write fields
 * with no checks, and the legend has no children: getChildren returns null and both addChild
 * overloads do nothing.
 */
package chart.template;

import chart.data.ChartDataFilter;
import chart.graphics.ChartBackground;
import chart.graphics.ChartIcon;
import chart.graphics.ChartTextStyle;

import java.util.List;

/**
 * ChartLegendProperties - Legend-related property definitions
 * 
 */

public class ChartLegendProperties extends ChartComponentProperties implements
    Cloneable
{

    /**
     * Placement code; the no-argument constructor sets it to 2, and no range check is made
     * anywhere here.
     */
    private int placement;

    private boolean showRow;

    private boolean autoAlign;

    private ChartIcon icon;

    private ChartTextStyle textStyle;

    private int minGapH;

    private int minGapV;

    private int textAlignment;

    private int iconAlignment;

    private int labelHSpacing;

    private int labelVSpacing;

    /**
     * Held by reference, so the getter hands out the same array and changes made through it reach
     * this object; null by default.
     */
    private int[] iconStyleList;

    /**
     * True by default.
     */
    private boolean useAxisFilter;

    /**
     * May be null; the no-argument constructor leaves it null.
     */
    private ChartDataFilter legendFilter;

    private boolean reverseLabel;

    /**
     * Label settings kept apart from the legend's own icon and textStyle fields.
     */
    private ChartLabelProperties label;

    private boolean legendWordWrap;

    public void setLegendFilter( ChartDataFilter filter )
    {
        legendFilter = filter;
    }

    public ChartDataFilter getLegendFilter( )
    {
        return legendFilter;
    }

    public void setAutoAlign( boolean autoAlign )
    {
        this.autoAlign = autoAlign;
    }

    public int[] getIconStyleList( )
    {
        return iconStyleList;
    }

    public void setIconStyleList( int[] iconStyleList )
    {
        this.iconStyleList = iconStyleList;
    }

    public int getTextAlignment( )
    {
        return this.textAlignment;
    }

    public void setTextAlignment( int textAlignment )
    {
        this.textAlignment = textAlignment;
    }

    public boolean isReverseLabel( )
    {
        return reverseLabel;
    }

    public int getMinGapH( )
    {
        return this.minGapH;
    }

    public void setMinGapH( int minGapH )
    {
        this.minGapH = minGapH;
    }

    public int getMinGapV( )
    {
        return this.minGapV;
    }

    public void setMinGapV( int minGapV )
    {
        this.minGapV = minGapV;
    }

    public boolean isAutoAlign( )
    {
        return this.autoAlign;
    }

    public void setShowRow( boolean isShowRow )
    {
        this.showRow = isShowRow;
    }

    public int getPlacement( )
    {
        return this.placement;
    }

    public void setPlacement( int placement )
    {
        this.placement = placement;
    }

    /**
     * Returns null, not an empty list, so callers must test for null before iterating.
     */
    public List getChildren( )
    {
        return null;
    }

    /**
     * Both overloads ignore their arguments, so adding a child to a legend has no effect.
     */
    public void addChild( ChartComponentProperties childProperties )
    {
    }

    public void addChild( int iChildIndex, ChartComponentProperties childProps )
    {
    }

    public boolean isShowRow( )
    {
        return this.showRow;
    }

    public boolean isUseAxisFilter( )
    {
        return this.useAxisFilter;
    }

    /**
     * Scalar fields are copied by value, but icon, textStyle, legendFilter and label are passed as
     * the same references, so the copy shares those objects with this one.
     */
    public Object clone( )
    {
        ChartComponentProperties resObject = new ChartLegendProperties( this.placement,
            this.showRow,
            this.autoAlign,
            this.icon,
            this.textStyle,
            this.minGapH,
            this.minGapV,
            this.textAlignment,
            this.iconAlignment,
            this.labelHSpacing,
            this.labelVSpacing,
            this.useAxisFilter,
            this.legendFilter,
            this.reverseLabel,
            this.label,
            this.legendWordWrap );
        // Only the inherited background is deep-copied; it must not be null here, or this call
        // throws NullPointerException.
        resObject.background = (ChartBackground) this.background.clone( );
        return resObject;
    }

    public int getLabelHSpacing( )
    {
        return labelHSpacing;
    }

    public void setLabelHSpacing( int labelHSpacing )
    {
        this.labelHSpacing = labelHSpacing;
    }

    public int getLabelVSpacing( )
    {
        return labelVSpacing;
    }

    public void setLabelVSpacing( int labelVSpacing )
    {
        this.labelVSpacing = labelVSpacing;
    }

    public boolean isLegendWordWrap( )
    {
        return legendWordWrap;
    }

    /**
     * Constructor
     */
    public ChartLegendProperties( )
    {
        // Defaults: both minimum gaps and both label spacings are 5, both alignments are 3, and
        // the icon is built with the arguments 0, 12 and 12.
        this.placement = 2;
        this.showRow = true;
        this.autoAlign = false;
        this.icon = new ChartIcon( 0, 12, 12 );
        this.textStyle = new ChartTextStyle( );
        this.minGapH = 5;
        this.minGapV = 5;
        this.textAlignment = 3;
        this.iconAlignment = 3;
        this.labelHSpacing = 5;
        this.labelVSpacing = 5;
        this.iconStyleList = null;

        // Built with the no-argument label constructor, so it starts with empty text and a fresh
        // text style.
        this.label = new ChartLabelProperties( );

        this.useAxisFilter = true;
        this.legendFilter = null;
        this.reverseLabel = false;
        this.legendWordWrap = true;
    }

    /**
     * Constructor
     */
    public ChartLegendProperties( int placement, boolean isShowRow,
        boolean autoAlign, ChartIcon icon, ChartTextStyle textStyle,
        int minGapH, int minGapV, int textAlignment, int iconAlignment,
        int labelHSpacing, int labelVSpacing, boolean useAxisFilter,
        ChartDataFilter legendFilter, boolean reverseLabel,
        ChartLabelProperties label, boolean legendWordWrap )
    {
        // Each argument is stored as given, with no copy and no null check; iconStyleList is not
        // among the parameters, so it stays null.
        this.placement = placement;
        this.showRow = isShowRow;
        this.autoAlign = autoAlign;
        this.icon = icon;
        this.textStyle = textStyle;
        this.minGapH = minGapH;
        this.minGapV = minGapV;
        this.textAlignment = textAlignment;
        this.iconAlignment = iconAlignment;
        this.labelHSpacing = labelHSpacing;
        this.labelVSpacing = labelVSpacing;
        this.useAxisFilter = useAxisFilter;
        this.legendFilter = legendFilter;
        this.reverseLabel = reverseLabel;
        this.label = label;
        this.legendWordWrap = legendWordWrap;
    }

    /**
     * Get the icon of the legend label
     * 
     * <p>
     * 
     * @return the icon of legend label
     */
    public ChartIcon getIcon( )
    {
        return icon;
    }

    /**
     * Set the icon of the label
     * 
     * <p>
     * 
     * @param icon
     *            the icon of the legend label
     */
    public void setIcon( ChartIcon icon )
    {
        this.icon = icon;
    }

    /**
     * Get Chart TextStyle
     * 
     * <p>
     * 
     * @return ChartTextStyle
     */
    public ChartTextStyle getTextStyle( )
    {
        return textStyle;
    }

    /**
     * Set Chart TextStyle
     * 
     * <p>
     * 
     * @param textStyle
     *            ChartTextStyle
     */
    public void setTextStyle( ChartTextStyle textStyle )
    {
        // Stored as given and separate from the text style inside label, so changing one does not
        // change the other.
        this.textStyle = textStyle;
    }

    public void setUseAxisFilter( boolean useAxisFilter )
    {
        this.useAxisFilter = useAxisFilter;
    }

    public void setLegendWordWrap( boolean legendWordWrap )
    {
        this.legendWordWrap = legendWordWrap;
    }

    public int getIconAlignment( )
    {
        return iconAlignment;
    }

    public void setIconAlignment( int iconAlignment )
    {
        this.iconAlignment = iconAlignment;
    }

    public void setReverseLabel( boolean reverseLabel )
    {
        this.reverseLabel = reverseLabel;
    }

    /**
     * Returns the held object itself, so changes made through it alter this legend's label.
     */
    public ChartLabelProperties getLabel( )
    {
        return label;
    }

    public void setLabel( ChartLabelProperties label )
    {
        this.label = label;
    }

}
