package chart.template;

import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;

/**
 * ChartNumericAxisProperties
 * 
 * The axis with numeric values
 * 
 */

public class ChartNumericAxisProperties extends ChartAxisProperties
    implements Cloneable
{

    /**
     * Max value of this axis
     */
    private float maxValue;

    /**
     * Min value of this axis
     */
    private float minValue;

    /**
     * the number of total tick marks
     */
    private int numOfTickMarks;

    private float axisIncrement;

    private int labelPrecision;

    private int labelScale;

    private boolean useLabelStartValue;

    private float labelStartValue;

    /**
     * Get the value where to start the label
     * 
     * <p>
     * 
     * @return a float value
     */
    public float getLabelStartValue( )
    {
        return labelStartValue;
    }

    /**
     * Set the value where to start the label
     * 
     * <p>
     * 
     * @param labelStartValue
     *            a float value
     */
    public void setLabelStartValue( float labelStartValue )
    {
        this.labelStartValue = labelStartValue;
    }

    /**
     * Get min value
     * 
     * <p>
     * 
     * @return min value.
     */
    public float getMinValue( )
    {
        return minValue;
    }

    /**
     * Set min value
     * 
     * <p>
     * 
     * @param minValue
     *            min value.
     */
    public void setMinValue( float minValue )
    {
        this.minValue = minValue;
    }

    /**
     * Set if use "labelSartValue".
     * 
     * <p>
     * 
     * @param b
     *            if use "labelSartValue".
     */

    public void setUseLabelStartValue( boolean b )
    {
        this.useLabelStartValue = b;
    }

    /**
     * Constructor
     */
    public ChartNumericAxisProperties( )
    {
        super( );
        this.maxValue = 0;
        this.minValue = 0;
        // Both start at -1 here; the long constructor stores whatever the caller passes.
        this.numOfTickMarks = -1;
        this.axisIncrement = -1;
        // Precision 6 and scale 2 are set only in this constructor.
        this.labelPrecision = 6;
        this.labelScale = 2;
        this.useLabelStartValue = false;
        this.labelStartValue = 0;
    }

    /**
     * Constructor
     * 
     * <p>
     * 
     * @param labelAxisGap
     *            the gap bewteen label and axis
     * @param labelStyle
     *            the label style
     * @param pen
     *            the pen style
     * @param tickPen
     *            the tick mark pen style
     * @param majorTickMarkType
     *            the type of the tick marks
     * @param showAxis
     *            if show the axis
     * @param showLabels
     *            if show the labels
     * @param majorTickLength
     *            the tick mark length
     * @param labelGap
     *            the gap between labels.
     * @param showLabelEveryN
     *            show label every n labels
     * @param numOfLabels
     *            the number of labels
     */
    public ChartNumericAxisProperties( int labelAxisGap,
        ChartTextStyle labelStyle, ChartPenStyle pen, ChartPenStyle tickPen,
        int majorTickMarkType, boolean showAxis, boolean showLabels,
        int majorTickLength, int labelGap, int showLabelEveryN,
        int numOfLabels, float maxValue, float minValue, int tickMarkNum,
        float axisIncrement )
    {
        // labelPrecision, labelScale, useLabelStartValue and labelStartValue are not parameters,
        // so after this constructor they hold 0, 0, false and 0, not the 6 and 2 of the
        // no-argument form.
        super( labelAxisGap,
            labelStyle,
            pen,
            tickPen,
            majorTickMarkType,
            showAxis,
            showLabels,
            majorTickLength,
            labelGap,
            showLabelEveryN,
            numOfLabels );

        // The limits are stored without checking that maxValue exceeds minValue.
        this.maxValue = maxValue;
        this.minValue = minValue;
        this.numOfTickMarks = tickMarkNum;
        this.axisIncrement = axisIncrement;
    }

    public int getNumOfTickMarks( )
    {
        return this.numOfTickMarks;
    }

    public void setNumOfTickMarks( int numOfTickMarks )
    {
        this.numOfTickMarks = numOfTickMarks;
    }

    /**
     * @return Returns the label precision.
     */

    public int getLabelPrecision( )
    {
        return labelPrecision;
    }

    public void setLabelPrecision( int labelPrecision )
    {
        this.labelPrecision = labelPrecision;
    }

    /**
     * @return Returns the maximum value.
     */

    public float getMaxValue( )
    {
        return maxValue;
    }

    /**
     * @param maxValue
     *            The maximum value to set.
     */
    public void setMaxValue( float maxValue )
    {
        this.maxValue = maxValue;
    }

    public boolean isUseLabelStartValue( )
    {
        return useLabelStartValue;
    }

    public float getAxisIncrement( )
    {
        return axisIncrement;
    }

    public void setAxisIncrement( float axisIncrement )
    {
        this.axisIncrement = axisIncrement;
    }

    public Object clone( )
    {
        // The copy is built through the long constructor, so it keeps the limits, tick count and
        // increment; labelPrecision, labelScale, useLabelStartValue, labelStartValue and the
        // inherited fields the constructor does not take are copied afterwards.
        ChartNumericAxisProperties newProperties = new ChartNumericAxisProperties( labelAxisGap,
            labelStyle,
            pen,
            tickPen,
            majorTickMarkType,
            showAxis,
            showLabels,
            majorTickLength,
            labelAxisGap,
            showLabelEveryN,
            numOfLabels,
            maxValue,
            minValue,
            numOfTickMarks,
            axisIncrement );
        copyUnconstructedFields(newProperties);
        newProperties.useLabelStartValue = useLabelStartValue;
        newProperties.labelStartValue = labelStartValue;
        return newProperties;
    }

    public int getLabelScale( )
    {
        return this.labelScale;
    }

    public void setLabelScale( int labelScale )
    {
        this.labelScale = labelScale;
    }

}
