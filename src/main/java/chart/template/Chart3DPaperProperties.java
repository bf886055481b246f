/*
 * Holds the settings of a three-dimensional chart plotting area: three rotation angles, a mode and
 * a perspective value, three scale factors, walls for two planes plus a floor, X, Y and Z axes
 * with their grids and pens, plotted-object settings and hint options. The Y axis uses the numeric
 * axis type, while X and Z use the general one. Values are stored as given, through plain getters
 * and setters. The no-argument constructor sets perspective 20, scaleZ 1 and interactivity on. The
 * full constructor leaves those at Java defaults, and clone() copies them over afterwards.
 */
package chart.template;

import chart.graphics.ChartBackground;
import chart.graphics.ChartPenStyle;
import chart.graphics.ChartTextStyle;

import java.util.List;

public class Chart3DPaperProperties extends ChartComponentProperties implements Cloneable
{
   /**
    * The angles start at 0 and are stored with no unit conversion or range check.
    */
   private float angleX = 0;
   private float angleY = 0;
   private float angleZ = 0;
   /**
    * mode is a plain int code with no range check. The full constructor does not take it, so
    * clone() copies it directly.
    */
   private int mode = 0;
   /**
    * perspective and scaleZ get 20 and 1 in the no-argument constructor. Under the full
    * constructor they stay 0 until clone() or a setter changes them.
    */
   private int perspective;
   private float scaleZ;
   /**
    * These scales start at 1, unlike the 0.8 of the two-dimensional paper.
    */
   private float scaleX = 1.f;
   private float scaleY = 1.f;
   private boolean interactive;
   private boolean showWalls = true;
   /**
    * All three grids are shown by default.
    */
   private boolean showGridX = true;
   private boolean showGridY = true;
   private boolean showGridZ = true;
   private ChartPenStyle gridX = new ChartPenStyle();
   private ChartPenStyle gridY = new ChartPenStyle();
   private ChartPenStyle gridZ = new ChartPenStyle();
   private ChartWallProperties wallXY = new ChartWallProperties();
   private ChartWallProperties wallYZ = new ChartWallProperties();
   private ChartWallProperties floor = new ChartWallProperties();
   /**
    * X and Z use ChartAxisProperties while Y uses ChartNumericAxisProperties, so only the Y getter
    * and setter use the numeric type.
    */
   private ChartAxisProperties axisX = new ChartAxisProperties();
   private ChartNumericAxisProperties axisY = new ChartNumericAxisProperties();
   private ChartAxisProperties axisZ = new ChartAxisProperties();
   /**
    * Null until the no-argument constructor creates it, because the full constructor does not take
    * it.
    */
   private Chart3DObjectProperties object;
   private boolean staticHint = false;
   private ChartTextStyle hintTextStyle = new ChartTextStyle();

   /**
    * Field initializers run before this body, so the default walls, axes, pens and hint style are
    * already in place.
    */
   public Chart3DPaperProperties()
   {
      perspective = 20;
      scaleZ = 1;
      interactive = true;
      object = new Chart3DObjectProperties();
   }

   public Chart3DPaperProperties(float angleX,float angleY,float angleZ,float scaleX,float scaleY,
                                 boolean showWalls,
                                 ChartBackground background,
                                 boolean showGridX,boolean showGridY,boolean showGridZ,
                                 ChartPenStyle gridX,ChartPenStyle gridY,ChartPenStyle gridZ,
                                 ChartWallProperties wallXY,
                                 ChartWallProperties wallYZ,
                                 ChartWallProperties floor,
                                 ChartAxisProperties axisX,
                                 ChartNumericAxisProperties axisY,ChartAxisProperties axisZ,
                                 boolean staticHint,ChartTextStyle hintTextStyle)
   {

      super.setBackground((ChartBackground)background.clone());
      this.angleX = angleX;
      this.angleY = angleY;
      this.angleZ = angleZ;
      this.scaleX = scaleX;
      this.scaleY = scaleY;
      this.showWalls = showWalls;
      this.background = background;
      this.showGridX = showGridX;
      this.showGridY = showGridY;
      this.showGridZ = showGridZ;
      this.gridX = gridX;
      this.gridY = gridY;
      this.gridZ = gridZ;
      this.wallXY = wallXY;
      this.wallYZ = wallYZ;
      this.floor = floor;
      this.axisX = axisX;
      this.axisY = axisY;
      this.axisZ = axisZ;
      this.staticHint = staticHint;
      this.hintTextStyle = hintTextStyle;
   }

   public float getAngleX()
   {
      return angleX;
   }

   public void setAngleX(float angleX)
   {
      this.angleX = angleX;
   }

   public float getAngleY()
   {
      return angleY;
   }

   public void setAngleY(float angleY)
   {
      this.angleY = angleY;
   }

   public float getAngleZ()
   {
      return angleZ;
   }

   public void setAngleZ(float angleZ)
   {
      this.angleZ = angleZ;
   }

   public int getMode()
   {
      return mode;
   }

   public void setMode(int mode)
   {
      this.mode = mode;
   }

   public int getPerspective()
   {
      return perspective;
   }

   public void setPerspective(int perspective)
   {
      this.perspective = perspective;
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

   public float getScaleZ()
   {
	  return scaleZ;
   }

   public void setScaleZ(float scaleZ)
   {
	  this.scaleZ = scaleZ;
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

   public void setShowGridY(boolean showGridY)
   {
      this.showGridY = showGridY;
   }

   public boolean isShowGridY()
   {
      return showGridY;
   }

   public void setShowGridZ(boolean showGridZ)
   {
      this.showGridZ = showGridZ;
   }

   public boolean isShowGridZ()
   {
      return showGridZ;
   }

   public ChartPenStyle getGridX()
   {
      return gridX;
   }

   public void setGridX(ChartPenStyle gridX)
   {
      this.gridX = gridX;
   }

   public ChartPenStyle getGridY()
   {
      return gridY;
   }

   public void setGridY(ChartPenStyle gridY)
   {
      this.gridY = gridY;
   }

   public ChartPenStyle getGridZ()
   {
      return gridZ;
   }

   public void setGridZ(ChartPenStyle gridZ)
   {
      this.gridZ = gridZ;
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

   public ChartWallProperties getWallXY()
   {
      return wallXY;
   }

   public void setWallXY(ChartWallProperties wallXY)
   {
      this.wallXY = wallXY;
   }

   public ChartWallProperties getWallYZ()
   {
      return wallYZ;
   }

   public void setWallYZ(ChartWallProperties wallYZ)
   {
      this.wallYZ = wallYZ;
   }

   public ChartWallProperties getFloor()
   {
      return floor;
   }

   public void setFloor(ChartWallProperties floor)
   {
      this.floor = floor;
   }

   public ChartAxisProperties getAxisX()
   {
      return axisX;
   }

   public void setAxisX(ChartAxisProperties axisX)
   {
      this.axisX = axisX;
   }

   /**
    * Returns the numeric axis type, unlike getAxisX and getAxisZ.
    */
   public ChartNumericAxisProperties getAxisY()
   {
      return axisY;
   }

   public void setAxisY(ChartNumericAxisProperties axisY)
   {
      this.axisY = axisY;
   }

   public ChartAxisProperties getAxisZ()
   {
      return axisZ;
   }

   public void setAxisZ(ChartAxisProperties axisZ)
   {
      this.axisZ = axisZ;
   }

   /**
    * Can return null for an instance built with the full constructor that was never given an
    * object.
    */
   public Chart3DObjectProperties getObject()
   {
      return object;
   }

   public void setObject(Chart3DObjectProperties object)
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

   public ChartTextStyle getHintTextStyle()
   {
      return hintTextStyle;
   }

   public void setHintTextStyle(ChartTextStyle hintTextStyle)
   {
      this.hintTextStyle = hintTextStyle;
   }

   public Object clone()
   {
      // The walls, axes, hint style and background are cloned. The grid pens are shared with the
      // copy. mode, perspective, scaleZ, interactive and object are copied from this instance, and
      // the object properties are shared with the copy. Every cloned member must be non-null.
      Chart3DPaperProperties cloned = new Chart3DPaperProperties(angleX,angleY,angleZ,scaleX,scaleY,showWalls,
                                                                 background,
                                                                 showGridX,showGridY,showGridZ,
                                                                 gridX,gridY,gridZ,
                                                                 (ChartWallProperties)wallXY.clone(),(ChartWallProperties)wallYZ.clone(),
                                                                 (ChartWallProperties)floor.clone(),(ChartAxisProperties)axisX.clone(),
                                                                 (ChartNumericAxisProperties)axisY.clone(),(ChartAxisProperties)axisZ.clone(),
                                                                 staticHint,(ChartTextStyle)hintTextStyle.clone());
      // Gives the copy a background object of its own, separate from the one passed to the
      // constructor.
      cloned.background = (ChartBackground)background.clone();
      cloned.mode = mode;
      cloned.perspective = perspective;
      cloned.scaleZ = scaleZ;
      cloned.interactive = interactive;
      cloned.object = object;
      return cloned;
   }
}
