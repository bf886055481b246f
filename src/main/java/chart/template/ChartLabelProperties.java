package chart.template;

import chart.graphics.ChartBackground;
import chart.graphics.ChartIcon;
import chart.graphics.ChartText;
import chart.graphics.ChartTextStyle;

import java.awt.Rectangle;
import java.util.List;

/**
 * ChartLabelProperties
 * <p>
 * The label property class, The label used to display the label-text and
 * corresponding icon.
 * 
 */

public class ChartLabelProperties extends ChartComponentProperties implements
    Cloneable
{

    /**
     * Can be null after the five-argument constructor or setText(null); getChartTextStyle and
     * clone then throw NullPointerException.
     */
    private ChartText text;

    private int textAlignment;

    private ChartIcon icon;

    private int iconAlignment;

    private int iconTextGap;

    private int x;

    private int y;

    private int boundsWidth;

    private int boundsHeight;

    /**
     * Not a constructor parameter, so every constructor, including the one clone uses, leaves it
     * false until setWordWrap is called.
     */
    private boolean wordWrap;

    public void setWordWrap( boolean wordWrap )
    {
        this.wordWrap = wordWrap;
    }

    public boolean getWordWrap( )
    {
        return wordWrap;
    }

    /**
     * @return Returns the textAlignment.
     */
    public int getTextAlignment( )
    {
        return textAlignment;
    }

    /**
     * @param textAlignment
     *            The textAlignment to set.
     */
    public void setTextAlignment( int textAlignment )
    {
        this.textAlignment = textAlignment;
    }

    /**
     * Constructor
     */
    public ChartLabelProperties( )
    {
        // Starts with empty text, a default icon, both alignments 0 and a gap of 5 between icon
        // and text.
        text = new ChartText( "", new ChartTextStyle( ) );
        icon = new ChartIcon( );
        textAlignment = 0;
        iconAlignment = 0;
        iconTextGap = 5;
    }

    /**
     * Constructor
     */
    public ChartLabelProperties( String str )
    {
        text = new ChartText( str, new ChartTextStyle( ) );
        icon = new ChartIcon( 0, 12, 12 );
        icon.setIconStyle( 0 );
        textAlignment = 0;
        iconAlignment = 0;
        iconTextGap = 5;
    }

    /**
     * Constructor
     * 
     * <p>
     * 
     * @param text
     *            the label-text
     * @param icon
     *            the label-icon
     * @param textAlignment
     *            the text-alignment
     * @param iconAlignment
     *            the icon-alignment
     * @param iconTextGap
     *            the gap bewteen icon and text.
     */
    public ChartLabelProperties( ChartText text, ChartIcon icon,
        int textAlignment, int iconAlignment, int iconTextGap )
    {
        super( );
        this.text = text;
        this.icon = icon;
        this.textAlignment = textAlignment;
        this.iconAlignment = iconAlignment;
        this.iconTextGap = iconTextGap;
    }

    /**
     * Set ChartTextStyle.
     * 
     * <p>
     * 
     * @param chartTextStyle
     *            ChartTextStyle
     */

    public void setChartTextStyle( ChartTextStyle chartTextStyle )
    {
        // A null text is replaced by a new empty-string text carrying the style, so the style is
        // kept; otherwise the existing text object is updated in place.
        if ( text == null )
        {
            text = new ChartText( "", chartTextStyle );
        }
        else
        {
            text.setTextStyle( chartTextStyle );
        }
    }

    /**
     * Get ChartTextStyle.
     * 
     * <p>
     * 
     * @return ChartTextStyle.
     */

    public ChartTextStyle getChartTextStyle( )
    {
        return text.getTextStyle( );
    }

    /**
     * Get the icon
     * 
     * <p>
     * 
     * @return ChartIcon object
     */
    public ChartIcon getIcon( )
    {
        return icon;
    }

    /**
     * Set the label-icon
     * 
     * <p>
     * 
     * @param icon
     *            the label-icon
     */
    public void setIcon( ChartIcon icon )
    {
        this.icon = icon;
    }

    /**
     * Get the gap between icon and text
     * 
     * <p>
     * 
     * @return the a value of the gap
     */
    public int getIconTextGap( )
    {
        return this.iconTextGap;
    }

    /**
     * Set the gap between icon and text
     * 
     * <p>
     * 
     * @param iconTextGap
     *            the a value of the gap
     */
    public void setIconTextGap( int iconTextGap )
    {
        this.iconTextGap = iconTextGap;
    }

    /**
     * Get the child label-properties; a label has none.
     * 
     * <p>
     * 
     * @return null
     */
    public List getChildren( )
    {
        // Callers must test for null rather than iterate.
        return null;
    }

    /**
     * Add a child label properties; a label ignores it.
     * 
     * <p>
     * 
     * @param childProperties
     */
    public void addChild( ChartComponentProperties childProperties )
    {
    }

    public void addChild( int iChildIndex, ChartComponentProperties childProps )
    {
    }

    public Rectangle getBounds( )
    {
        // A new Rectangle on each call, so changing the result does not move the label.
        return new Rectangle( x, y, boundsWidth, boundsHeight );
    }

    public int getIconAlignment( )
    {
        return iconAlignment;
    }

    public void setIconAlignment( int iconAlign )
    {
        iconAlignment = iconAlign;
    }

    public void setBounds( Rectangle rect )
    {
        // The four values are copied out, so later changes to rect do not reach the label; a null
        // rect throws NullPointerException.
        x = rect.x;
        y = rect.y;
        boundsWidth = rect.width;
        boundsHeight = rect.height;
    }

    public Object clone( )
    {
        // Text, icon and the inherited background are each cloned, so all three must be non-null
        // here or NullPointerException is thrown.
        ChartLabelProperties newLabel = new ChartLabelProperties( (ChartText) this.text.clone( ),
            (ChartIcon) this.icon.clone( ),
            this.textAlignment,
            this.iconAlignment,
            this.iconTextGap );
        // Bounds go through setBounds because the constructor takes none.
        newLabel.setBounds( this.getBounds( ) );
        newLabel.setWordWrap( this.wordWrap );
        newLabel.background = (ChartBackground) this.background.clone( );
        return newLabel;
    }

    public ChartText getText( )
    {
        return this.text;
    }

    public void setText( ChartText text )
    {
        this.text = text;
    }
}
