/*
 * Wraps a RenderingHints set so chart code can carry, replace and copy rendering settings as one
 * object; the no-argument constructor leaves the hints null.
 */
package chart.graphics;

import java.awt.RenderingHints;

public class ChartGraphicsConfig implements Cloneable
{

    private RenderingHints config;

    public ChartGraphicsConfig()
    {
        this(null);
    }

    public ChartGraphicsConfig(RenderingHints renderhints)
    {
        config = renderhints;
    }

    public RenderingHints getConfig()
    {
        return config;
    }

    public void setConfig(RenderingHints renderhints)
    {
        config = renderhints;
    }

    public Object clone()
    {
        return new ChartGraphicsConfig((RenderingHints)config.clone());
    }
}
