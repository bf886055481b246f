/*
 * Holds the settings of a two-dimensional chart plotting area: scale factors, wall and grid
 * visibility, pens for three grids, an X axis and two Y axes with an int placement for each, the
 * plotted-object settings and the hint options. Each member is a plain field behind a getter and
 * setter, and none of the values is checked. The no-argument constructor keeps the field defaults
 * and turns interactivity on. The full constructor takes most settings and leaves the rest at Java
 * defaults, and clone() then overwrites those from the source instance.
 */
package chart.template;

import chart.graphics.ChartBackground;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;

import java.util.List;

public class Chart2DPaperProperties extends ChartComponentProperties implements Cloneable
{
   /**
    * These 0.8 defaults apply only under the no-argument constructor, because the full constructor
    * always replaces both scales with its arguments.
    */
   private float scaleX = 0.8f;
   private float scaleY = 0.8f;
   private boolean interactive;
   private boolean showWalls = true;
   /**
    * By default only the first Y grid is drawn, while the X grid and the second Y grid start
    * hidden.
    */
   private boolean showGridX = false;
   private boolean showGridY1 = true;
   private boolean showGridY2 = false;
   /**
    * Axis placements are plain ints with no range check. They default to 0 for X, 1 for the first
    * Y axis and 0 for the second Y axis, and the full constructor does not take them.
    */
   private int axisXPlace;
   private int axisY1Place = 1;
   private int axisY2Place;
   /**
    * Each pen, wall and axis starts as a new default instance. The setters and the full
    * constructor store the given object by reference, so a caller that keeps that object can still
    * change it in place.
    */
   private ChartPenStyle gridX = new ChartPenStyle();
   private ChartPenStyle gridY1 = new ChartPenStyle();
   private ChartPenStyle gridY2 = new ChartPenStyle();
   private ChartWallProperties wall = new ChartWallProperties();
   private ChartNumericAxisProperties axisX = new ChartNumericAxisProperties();
   private ChartNumericAxisProperties axisY1 = new ChartNumericAxisProperties();
   private ChartNumericAxisProperties axisY2 = new ChartNumericAxisProperties();
   /**
    * Null until the no-argument constructor creates it. The full constructor leaves it null, and
    * clone() hands the same instance to the copy.
    */
   private Chart2DObjectProperties object;
   private boolean staticHint = false;
   private int staticHintType = 0;
   private ChartTextStyle hintTextStyle = new ChartTextStyle();

   /**
    * Neither flag is a constructor argument; clone() copies both.
    */
   private boolean reversePaintingOrder;
   private boolean keepOldLayout;

   /**
    * Field initializers run before this body, so the scales, pens, wall and axes already hold
    * their defaults. This body only adds interactivity and a fresh object-properties instance.
    */
   public Chart2DPaperProperties()
   {
      interactive = true;
      object = new Chart2DObjectProperties();
   }

   /**
    * Stores every argument as given, without copying it or checking for null. interactive and both
    * trailing flags stay false, object stays null and the axis placements keep 0, 1 and 0 until
    * clone() or a setter sets them.
    */
   public Chart2DPaperProperties(float scaleX,float scaleY,boolean showWalls,
                                 ChartBackground background,
                                 boolean showGridX,boolean showGridY1,boolean showGridY2,
                                 ChartPenStyle gridX,ChartPenStyle gridY1,ChartPenStyle gridY2,
                                 ChartWallProperties wall,ChartNumericAxisProperties axisX,
										   ChartNumericAxisProperties axisY1, ChartNumericAxisProperties axisY2,
                                 boolean staticHint,int staticHintType,ChartTextStyle hintTextStyle)
   {
      this.scaleX = scaleX;
      this.scaleY = scaleY;
      this.showWalls = showWalls;
      // background is the public field inherited from ChartComponentProperties, so this replaces
      // the default background that class created.
      this.background = background;
      this.showGridX = showGridX;
      this.showGridY1 = showGridY1;
      this.showGridY2 = showGridY2;
      this.gridX = gridX;
      this.gridY1 = gridY1;
      this.gridY2 = gridY2;
      this.wall = wall;
      this.axisX = axisX;
      this.axisY1 = axisY1;
      this.axisY2 = axisY2;
      this.staticHint = staticHint;
      this.staticHintType = staticHintType;
      this.hintTextStyle = hintTextStyle;
   }

   public float getScaleX()
   {
      return scaleX;
   }

   public void setScaleX(float scaleX)
   {
      this.scaleX = scaleX;
   }

   public float getScaleY()
   {
      return scaleY;
   }

   public void setScaleY(float scaleY)
   {
      this.scaleY = scaleY;
   }

   public boolean isInteractive()
   {
      return interactive;
   }

   public void setInteractive(boolean bInteractive)
   {
      this.interactive = bInteractive;
   }

   public void setShowWalls(boolean showWalls)
   {
      this.showWalls = showWalls;
   }

   public boolean isShowWalls()
   {
      return showWalls;
   }

   public void setShowGridX(boolean showGridX)
   {
      this.showGridX = showGridX;
   }

   public boolean isShowGridX()
   {
      return showGridX;
   }

   public void setShowGridY1(boolean showGridY1)
   {
      this.showGridY1 = showGridY1;
   }

   public boolean isShowGridY1()
   {
      return showGridY1;
   }

   public void setShowGridY2(boolean showGridY2)
   {
      this.showGridY2 = showGridY2;
   }

   public boolean isShowGridY2()
   {
      return showGridY2;
   }

   public int getAxisXPlace()
   {
      return axisXPlace;
   }

   public void setAxisXPlace(int axisXPlace)
   {
      this.axisXPlace = axisXPlace;
   }

   public int getAxisY1Place()
   {
      return axisY1Place;
   }

   public void setAxisY1Place(int axisY1Place)
   {
      this.axisY1Place = axisY1Place;
   }

   public int getAxisY2Place()
   {
      return axisY2Place;
   }

   public void setAxisY2Place(int axisY2Place)
   {
      this.axisY2Place = axisY2Place;
   }

   public ChartPenStyle getGridX()
   {
      return gridX;
   }

   public void setGridX(ChartPenStyle gridX)
   {
      this.gridX = gridX;
   }

   public ChartPenStyle getGridY1()
   {
      return gridY1;
   }

   public void setGridY1(ChartPenStyle gridY1)
   {
      this.gridY1 = gridY1;
   }

   public ChartPenStyle getGridY2()
   {
      return gridY2;
   }

   public void setGridY2(ChartPenStyle gridY2)
   {
      this.gridY2 = gridY2;
   }

   public List getChildren()
   {
      return null;
   }

   public void addChild(ChartComponentProperties chartComponent)
   {

   }

   public void addChild(int index,ChartComponentProperties chartComponent)
   {

   }

   public ChartWallProperties getWall()
   {
      return wall;
   }

   public void setWall(ChartWallProperties wall)
   {
      this.wall = wall;
   }

   public ChartNumericAxisProperties getAxisX()
   {
      return axisX;
   }

   public void setAxisX(ChartNumericAxisProperties axisX)
   {
      this.axisX = axisX;
   }

   public ChartNumericAxisProperties getAxisY1()
   {
      return axisY1;
   }

   /**
    * The parameter is named axisY, but it sets the first Y axis.
    */
   public void setAxisY1(ChartNumericAxisProperties axisY)
   {
      this.axisY1 = axisY;
   }

   public ChartNumericAxisProperties getAxisY2()
   {
      return axisY2;
   }

   public void setAxisY2(ChartNumericAxisProperties axisY)
   {
      this.axisY2 = axisY;
   }

   /**
    * Can return null for an instance built with the full constructor that was never given an
    * object.
    */
   public Chart2DObjectProperties getObject()
   {
      return object;
   }

   public void setObject(Chart2DObjectProperties object)
   {
      this.object = object;
   }

   public boolean isStaticHint()
   {
      return staticHint;
   }

   public void setStaticHint(boolean staticHint)
   {
      this.staticHint = staticHint;
   }

   public int getStaticHintType()
   {
      return staticHintType;
   }

   public void setStaticHintType(int staticHintType)
   {
      this.staticHintType = staticHintType;
   }

   public ChartTextStyle getHintTextStyle()
   {
      return hintTextStyle;
   }

   public void setHintTextStyle(ChartTextStyle hintTextStyle)
   {
      this.hintTextStyle = hintTextStyle;
   }

   /**
    * The wall, the three axes, the hint text style and the background are cloned. The grid pens
    * are handed on by reference, so the copy shares them. The fields the constructor does not
    * take are copied from this instance, and the object properties are shared with the copy. All
    * cloned members must be non-null.
    */
   public Object clone()
   {
      Chart2DPaperProperties cloned = new Chart2DPaperProperties(scaleX,scaleY,showWalls,
                                                                 background,
                                                                 showGridX,showGridY1,showGridY2,
                                                                 gridX,gridY1,gridY2,
                                                                 (ChartWallProperties)wall.clone(),(ChartNumericAxisProperties)axisX.clone(),
                                                                 (ChartNumericAxisProperties)axisY1.clone(),(ChartNumericAxisProperties)axisY2.clone(),
                                                                 staticHint,staticHintType,(ChartTextStyle)hintTextStyle.clone());
      // The constructor stored the source background by reference, so without this line the copy
      // and the source would share one background.
      cloned.background = (ChartBackground)background.clone();
      // Under the full constructor these members would be false, false, 0, 1, 0 and false, so each
      // is copied here to make the copy match the source.
      cloned.setReversePaintingOrder(isReversePaintingOrder());
      cloned.interactive = interactive;
      cloned.axisXPlace = axisXPlace;
      cloned.axisY1Place = axisY1Place;
      cloned.axisY2Place = axisY2Place;
      cloned.object = object;
      cloned.keepOldLayout = keepOldLayout;
      return cloned;
   }

   public void setReversePaintingOrder(boolean reversePaintingOrder)
   {
      this.reversePaintingOrder = reversePaintingOrder;
   }

   public boolean isReversePaintingOrder()
   {
      return reversePaintingOrder;
   }

  public void setKeepOldLayout(boolean keepOldLayout)
  {
    this.keepOldLayout = keepOldLayout;
  }

  public boolean isKeepOldLayout()
  {
    return keepOldLayout;
  }
}
