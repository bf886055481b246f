/*
 * Holds a chart type code and derives from it how min/max are computed and how values are treated.
 * Every constructor and setChartType call recomputes both derived fields through updateTypes, so
 * they always follow the current chart type.
 */
package chart.data;

public class ChartDataSetInfo
{
    public final static int NORMAL_MINMAX = 0;
    public final static int STACKED_MINMAX = 1;
    public final static int PERCENT_MINMAX = 2;
    /**
     * NORMAL_VALUE and ABSOLUTE_VALUE belong to valueType and share numbers with the min/max
     * constants, so the two groups must not be mixed.
     */
    public final static int NORMAL_VALUE = 1;
    public final static int ABSOLUTE_VALUE = 2;
    int chartType;
    int minMaxType;
    // This is internal used
    int valueType;

    public ChartDataSetInfo()
    {
        // Without an argument, the first entry of ChartTypeInfo.BUILTINTYPES is used.
        chartType = ChartTypeInfo.BUILTINTYPES[0][0];
        updateTypes();
    }

    public ChartDataSetInfo(int type)
    {
        chartType = type;
        updateTypes();
    }

    public void setChartType(int type)
    {
        chartType = type;
        updateTypes();
    }

    public int getChartType()
    {
        return chartType;
    }

    public int getValueType()
    {
        return valueType;
    }

    // Derives min/max and value handling from the effect, primary type and subtype
    private void updateTypes()
    {
        // Both fields are reset first, so any type not matched below gets NORMAL_MINMAX and
        // NORMAL_VALUE rather than values left over from an earlier type.
        minMaxType = NORMAL_MINMAX;
        valueType = NORMAL_VALUE;

        int effectType = ChartTypeInfo.getEffect(chartType);
        int primType = ChartTypeInfo.getPrimType(chartType);
        int subType = ChartTypeInfo.getSubType(chartType);

        // The code is split into effect, primary type and subtype, and the three are matched
        // together: effect 0, primary 2, subtype 256 gives PERCENT_MINMAX with NORMAL_VALUE;
        // effect 4096, primary 3, subtype 0 gives STACKED_MINMAX with ABSOLUTE_VALUE; primary 4
        // gives ABSOLUTE_VALUE under both effects.
        switch (effectType)
        {
            case 0:
        switch (primType)
        {
            case 0:
            case 1:
            case 2:
            case 3:
                switch (subType)
                {
                    case 0:
                        minMaxType = STACKED_MINMAX;
                        valueType = NORMAL_VALUE;
                        break;

                    case 256:
                        minMaxType = PERCENT_MINMAX;
                        valueType = NORMAL_VALUE;
                        break;
                } // End of switch
                break;

            case 4:
                minMaxType = NORMAL_MINMAX;
                valueType = ABSOLUTE_VALUE;
        } // End of switch 
                break;
            // Under this effect, primary types 2 and 3 keep stacked or percent min/max but switch
            // to ABSOLUTE_VALUE, unlike under effect 0.
            case 4096:
                switch (primType)
                {
                    case 0:
                    case 1:
                        switch (subType)
                        {
                            case 0:
                                minMaxType = STACKED_MINMAX;
                                valueType = NORMAL_VALUE;
                                break;

                            case 256:
                                minMaxType = PERCENT_MINMAX;
                                valueType = NORMAL_VALUE;
                                break;
                        } // End of switch
                        break;
                    case 2:
                    case 3:
                        switch (subType)
                        {
                    case 0:
                        minMaxType = STACKED_MINMAX;
                                valueType = ABSOLUTE_VALUE;
                                break;

                    case 256:
                                minMaxType = PERCENT_MINMAX;
                                valueType = ABSOLUTE_VALUE;
                        break;
                } // End of switch
                        break;
                    case 4:
                minMaxType = NORMAL_MINMAX;
                valueType = ABSOLUTE_VALUE;
        } // End of switch 
                break;
        } // End of switch
    }

    public int getMinMaxType()
    {
        return minMaxType;
    }
} // end of chart.data.ChartDataSetInfo
