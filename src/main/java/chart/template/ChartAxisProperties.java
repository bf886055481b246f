/*
 * Holds the look and labeling settings of one chart axis: label text style, line and tick pens, an
 * optional data filter, tick mark type and lengths, and label spacing, count and length limits. It
 * also holds number formatting and word wrap. The no-argument constructor builds a black axis with
 * width-2 pens and font size 12. The constructor with arguments takes only part of the settings
 * and leaves the rest at Java defaults. clone() uses that constructor and then fills the remaining
 * fields through the protected copyUnconstructedFields, which accepts any ChartAxisProperties as
 * its target.
 */
package chart.template;

import chart.data.ChartDataFilter;
import chart.graphics.ChartColorPattern;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;

import java.awt.Color;

public class ChartAxisProperties implements Cloneable
{
   /**
    * The style and pens are mutable objects held by reference, and the getters return them
    * directly, so callers can change them in place.
    */
   protected ChartTextStyle labelStyle;
   protected ChartPenStyle pen;
   protected ChartPenStyle tickPen;
   /**
    * Stays null under both constructors until setFilter is called.
    */
   protected ChartDataFilter filter;
   protected int arrowStyle;
   protected int majorTickMarkType;
   protected boolean showAxis;
   protected boolean showLabels;
   protected int majorTickLength;


   protected int minorTickLength;

   protected int labelAxisGap;
   /**
    * Defaults to 1 under the no-argument constructor.
    */
   protected int showLabelEveryN;
   protected int numOfLabels;                   // number of labels on the axis
   protected boolean bestEffort;                // label's min/max length is calculated
   protected int minLabelLength;                // min length pixels for label
   protected int maxLabelLength;                // max length pixels for label

   /**
    * These default to 6 and 2 under the no-argument constructor. Under the constructor with
    * arguments they stay 0 until clone() or a setter sets them.
    */
   protected int labelPrecision;
   protected int labelScale;

   protected int labelWidth;

   /**
    * Neither constructor sets these two, so they start as false and 0.
    */
   protected boolean wordWrap;
   protected float wordWrapWidth;


   public ChartAxisProperties()
   {
      // The label style and both pens are new objects here, so two axes built this way share none
      // of them.
      labelStyle = new ChartTextStyle();
      labelStyle.setFontColor(new ChartColorPattern(Color.black));
      labelStyle.setFontSize(12);
      pen = new ChartPenStyle();
      pen.setPenColor(new ChartColorPattern(Color.black));
      pen.setPenWidth(2);
      tickPen = new ChartPenStyle();
      tickPen.setPenColor(new ChartColorPattern(Color.black));
      tickPen.setPenWidth(2);
      filter = null;
      arrowStyle = -1;
      majorTickMarkType = 1;
      showAxis = true;
      showLabels = true;
      majorTickLength = 8;
      minorTickLength = 4;
      showLabelEveryN = 1;
      numOfLabels = -1;
      bestEffort = false;
      minLabelLength = -1;
      maxLabelLength = -1;
      labelPrecision = 6;
      labelScale = 2;
      labelAxisGap = 12;
      labelWidth = 56;
   }

   // the first parameter is not used
   public ChartAxisProperties(int arrowStyle,
                              ChartTextStyle labelStyle,ChartPenStyle pen,ChartPenStyle tickPen,
                              int majorTickMarkType,boolean showAxis,boolean showLabels,
                              int majorTickLength,int labelAxisGap,int showLabelEveryN,
                              int numOfLabels)
   {
      // The style and pens are stored by reference. Fields this constructor does not take keep
      // Java defaults: minorTickLength, labelPrecision and labelWidth are all 0, not the 4, 6 and
      // 56 of the no-argument constructor.
      this.labelAxisGap = labelAxisGap;
      this.labelStyle = labelStyle;
      this.pen = pen;
      this.tickPen = tickPen;
      this.majorTickMarkType = majorTickMarkType;
      this.showAxis = showAxis;
      this.showLabels = showLabels;
      this.majorTickLength = majorTickLength;
      this.labelAxisGap = labelAxisGap;
      this.showLabelEveryN = showLabelEveryN;
      this.numOfLabels = numOfLabels;
   }

   public int getArrowStyle()
   {
      return arrowStyle;
   }

   public void setArrowStyle(int arrowStyle)
   {
      this.arrowStyle = arrowStyle;
   }

   public int getMajorTickMarkType()
   {
      return majorTickMarkType;
   }

   public void setMajorTickMarkType(int majorTickMarkType)
   {
      this.majorTickMarkType = majorTickMarkType;
   }

   public ChartDataFilter getFilter()
   {
      return filter;
   }

   public void setFilter(ChartDataFilter filter)
   {
      this.filter = filter;
   }

   public boolean isShowAxis()
   {
      return showAxis;
   }

   public void setShowAxis(boolean showAxis)
   {
      this.showAxis = showAxis;
   }

   /**
    * Returns the same flag as isShowAxis.
    */
   public boolean showAxis()
   {
      return showAxis;
   }

   public boolean isShowLabels()
   {
      return showLabels;
   }

   public void setShowLabels(boolean showLabels)
   {
      this.showLabels = showLabels;
   }

   public ChartTextStyle getLabelStyle()
   {
      return labelStyle;
   }

   public void setLabelStyle(ChartTextStyle labelStyle)
   {
      this.labelStyle = labelStyle;
   }

   public ChartPenStyle getPen()
   {
      return pen;
   }

   public void setPen(ChartPenStyle pen)
   {
      this.pen = pen;
   }

   public ChartPenStyle getTickPen()
   {
      return tickPen;
   }

   public void setTickPen(ChartPenStyle tickPen)
   {
      this.tickPen = tickPen;
   }

   public int getMajorTickLength()
   {
      return majorTickLength;
   }

   public void setMajorTickLength(int majorTickLength)
   {
      this.majorTickLength = majorTickLength;
   }

   public int getMinorTickLength()
   {
      return minorTickLength;
   }

   public void setMinorTickLength(int minorTickLength)
   {
      this.minorTickLength = minorTickLength;
   }

   public int getLabelAxisGap()
   {
      return labelAxisGap;
   }

   public void setLabelAxisGap(int labelAxisGap)
   {
      this.labelAxisGap = labelAxisGap;
   }

   public int getShowLabelEveryN()
   {
      return showLabelEveryN;
   }

   public void setShowLabelEveryN(int showLabelEveryN)
   {
      this.showLabelEveryN = showLabelEveryN;
   }

   public int getNumOfLabels()
   {
      return numOfLabels;
   }

   public void setNumOfLabels(int numOfLabels)
   {
      this.numOfLabels = numOfLabels;
   }

   public boolean isBestEffort()
   {
      return bestEffort;
   }

   public void setBestEffort(boolean bestEffort)
   {
      this.bestEffort = bestEffort;
   }

   public int getMinLabelLength()
   {
      return minLabelLength;
   }

   public void setMinLabelLength(int minLabelLength)
   {
      this.minLabelLength = minLabelLength;
   }

   public int getMaxLabelLength()
   {
      return maxLabelLength;
   }

   public void setMaxLabelLength(int maxLabelLength)
   {
      this.maxLabelLength = maxLabelLength;
   }

   public int getLabelWidth()
   {
      return labelWidth;
   }

   public void setLabelWidth(int labelWidth)
   {
      this.labelWidth = labelWidth;
   }

   public void setWordWrap(boolean wordWrap)
   {
      this.wordWrap = wordWrap;
   }

   /**
    * Named with get rather than is, unlike the other boolean getters in this class.
    */
   public boolean getWordWrap()
   {
      return wordWrap;
   }

   public void setWordWrapWidth(float wordWrapWidth)
   {
      this.wordWrapWidth = wordWrapWidth;
   }

   public float getWordWrapWidth()
   {
      return wordWrapWidth;
   }

   public int getLabelPrecision()
   {
      return labelPrecision;
   }

   public void setLabelPrecision(int labelPrecision)
   {
      this.labelPrecision = labelPrecision;
   }

   public void setLabelScale(int labelScale)
   {
      this.labelScale = labelScale;
   }

   public int getLabelScale()
   {
      return labelScale;
   }

   public Object clone()
   {
      // The copy goes through the constructor above, and the fields it does not take are then
      // set from this instance. The label style and both pens are the same objects as in this
      // instance, so a change made through either one shows in both.
      ChartAxisProperties copy = new ChartAxisProperties(labelAxisGap,labelStyle,pen,tickPen,
                                     majorTickMarkType,showAxis,showLabels,
                                     majorTickLength,labelAxisGap,showLabelEveryN,
                                     numOfLabels);
      // Without this call the copy would keep the constructor's defaults, for example a
      // minorTickLength of 0 in place of this instance's value.
      copyUnconstructedFields(copy);
      return copy;
   }

   /**
    * Sets on copy the fields of this class that its constructor with arguments does not take.
    */
   protected void copyUnconstructedFields(ChartAxisProperties copy)
   {
      // The filter is handed on by reference, not cloned, so the copy and this instance share it.
      copy.filter = filter;
      copy.arrowStyle = arrowStyle;
      copy.minorTickLength = minorTickLength;
      copy.bestEffort = bestEffort;
      copy.minLabelLength = minLabelLength;
      copy.maxLabelLength = maxLabelLength;
      copy.labelPrecision = labelPrecision;
      copy.labelScale = labelScale;
      copy.labelWidth = labelWidth;
      copy.wordWrap = wordWrap;
      copy.wordWrapWidth = wordWrapWidth;
   }
}
