/*
 * Base for chart component settings, holding a public background that subclasses and callers may
 * read or replace directly.
 */
package chart.template;

import chart.graphics.ChartBackground;

public abstract class ChartComponentProperties
{
   public ChartBackground background = new ChartBackground();

   public ChartBackground getBackground()
   {
      return background;
   }

   public void setBackground(ChartBackground background)
   {
      this.background = background;
   }
}
