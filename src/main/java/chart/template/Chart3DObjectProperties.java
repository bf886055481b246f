/*
 * Holds how a three-dimensional chart draws its plotted objects: label precision, scale, value and
 * position codes, line thickness, and two threshold lines, each with its own value, color and fill
 * flag. It also keeps a fill transparency and an optional contour with its pen. Each setting is a
 * field with a getter and setter and no validation. Threshold colors are stored as packed RGB ints
 * and handed out as new java.awt.Color objects. clone() builds the copy through the full
 * constructor and gives it a contour pen of its own.
 */
package chart.template;

import chart.graphics.ChartPenStyle;

import java.awt.Color;

public class Chart3DObjectProperties implements Cloneable
{
   /**
    * Precision 6 and scale 2 match the defaults ChartAxisProperties gives its own labels.
    */
   private int labelPrecision = 6;
   private int labelScale = 2;

   private int labelValue = 0;
   private int labelPosition = 0;
   
   private int lineThickness = 0;

   private boolean showThresholdLine = false;
   private boolean showThresholdLine2 = false;
   /**
    * The first threshold defaults to 60 and the second to 20. Nothing keeps them in that order, so
    * either can be the larger one after a setter call.
    */
   private float thresholdValue = 60;
   private float thresholdValue2 = 20;
   /**
    * The getters pass these ints to new Color(int), which ignores the top eight bits, so any alpha
    * bits stored here are dropped and the returned color is always opaque.
    */
   private int thresholdLineColor = 0x197AE6;
   private int thresholdLineColor2 = 0xF00F83;

   private boolean fillThreshold = true;
   private boolean fillThreshold2 = true;

   /**
    * Has no initializer, so the no-argument constructor leaves the transparency at 0.
    */
   private float fillTransparent;

   private boolean contour = true;
   private ChartPenStyle contourPen = new ChartPenStyle();

   /**
    * Relies entirely on the field initializers above.
    */
   public Chart3DObjectProperties()
   {

   }

   /**
    * Stores each argument as given. contourPen is not copied, so the caller's pen object becomes
    * this instance's pen.
    */
   public Chart3DObjectProperties(int labelPrecision,int labelScale,
                                  int labelValue,int labelPosition,
                                  int lineThickness,
                                  boolean showThresholdLine,boolean showThresholdLine2,
                                  float thresholdValue,float thresholdValue2,
                                  int thresholdLineColor,int thresholdLineColor2,
                                  boolean fillThreshold, boolean fillThreshold2,
                                  float fillTransparent,
                                  boolean contour,ChartPenStyle contourPen
                                 )
   {
      this.labelPrecision = labelPrecision;
      this.labelScale = labelScale;
      this.labelValue = labelValue;
      this.labelPosition = labelPosition;
      this.lineThickness = lineThickness;
      this.showThresholdLine = showThresholdLine;
      this.showThresholdLine2 = showThresholdLine2;
      this.thresholdValue = thresholdValue;
      this.thresholdValue2 = thresholdValue2;
      this.thresholdLineColor = thresholdLineColor;
      this.thresholdLineColor2 = thresholdLineColor2;
      this.fillThreshold = fillThreshold;
      this.fillThreshold2 = fillThreshold2;
      this.fillTransparent = fillTransparent;
      this.contour = contour;
      this.contourPen = contourPen;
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

   public int getLabelValue()
   {
      return labelValue;
   }

   public void setLabelValue(int labelValue)
   {
      this.labelValue = labelValue;
   }

   public int getLabelPosition()
   {
      return labelPosition;
   }

   public void setLabelPosition(int labelPosition)
   {
      this.labelPosition = labelPosition;
   }

   public int getLineThickness()
   {
      return lineThickness;
   }

   public void setLineThickness(int lineThickness)
   {
      this.lineThickness = lineThickness;
   }


   public void setShowThresholdLine2(boolean showThresholdLine2)
   {
      this.showThresholdLine2 = showThresholdLine2;
   }

   public boolean isShowThresholdLine2()
   {
      return showThresholdLine2;
   }

   public void setShowThresholdLine(boolean showThresholdLine)
   {
      this.showThresholdLine = showThresholdLine;
   }

   public boolean isShowThresholdLine()
   {
      return showThresholdLine;
   }

   public void setFillThreshold2(boolean fillThreshold2)
   {
	  this.fillThreshold2 = fillThreshold2;
   }

   public boolean isFillThreshold2()
   {
	  return fillThreshold2;
   }

   public void setFillThreshold(boolean fillThreshold)
   {
	  this.fillThreshold = fillThreshold;
   }

   public boolean isFillThreshold()
   {
	  return fillThreshold;
   }

   public void setFillTransparent(float fillTransparent)
   {
      this.fillTransparent = fillTransparent;
   }

   public float getFillTransparent()
   {
      return fillTransparent;
   }

   public float getThresholdValue2()
   {
      return thresholdValue2;
   }

   public void setThresholdValue2(float thresholdValue2)
   {
      this.thresholdValue2 = thresholdValue2;
   }

   public float getThresholdValue()
   {
      return thresholdValue;
   }

   public void setThresholdValue(float thresholdValue)
   {
      this.thresholdValue = thresholdValue;
   }

   public void setThresholdLineColor(int thresholdLineColor)
   {
      this.thresholdLineColor = thresholdLineColor;
   }

   /**
    * Returns a new Color on each call, so two results must be compared with equals rather than ==,
    * and only setThresholdLineColor changes the stored value.
    */
   public Color getThresholdLineColor()
   {
      return new Color(thresholdLineColor);
   }

   public void setThresholdLineColor2(int thresholdLineColor2)
   {
      this.thresholdLineColor2 = thresholdLineColor2;
   }

   public Color getThresholdLineColor2()
   {
      return new Color(thresholdLineColor2);
   }

   public void setContour(boolean contour)
   {
      this.contour = contour;
   }

   public boolean isContour()
   {
      return contour;
   }

   public void setContourPen(ChartPenStyle contourPen)
   {
      this.contourPen = contourPen;
   }

   public ChartPenStyle getContourPen()
   {
      return contourPen;
   }

   public Object clone()
   {
      // Every member except contourPen is a primitive, so passing it by value already gives the
      // copy its own value. contourPen must be non-null, or the clone() call on it throws
      // NullPointerException.
      return new Chart3DObjectProperties(labelPrecision,labelScale,
                                         labelValue,labelPosition,
                                         lineThickness,showThresholdLine,showThresholdLine2,
                                         thresholdValue,thresholdValue2,
                                         thresholdLineColor,thresholdLineColor2,
                                         fillThreshold,fillThreshold2,
                                         fillTransparent,contour,(ChartPenStyle)contourPen.clone()
                                         );
   }
}
