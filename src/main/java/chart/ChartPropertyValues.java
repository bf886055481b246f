/*
 * Turns numeric chart property codes, and a few style and pattern objects, into the display names
 * shown for chart properties. Each method is a static lookup with no shared state. Most switch on
 * an int code and leave the result null when no case matches, while getPatternString(int) falls
 * back to "None". The object overloads read flags or the runtime class instead of a code, testing
 * in a fixed order so the first match decides the name. DEFAULTCOLORS and COLORLENGTH hold the
 * default palette, which getDefaultPatternString wraps in color patterns and passes to
 * ChartFillPatternTools to get a group string.
 */
package chart;

import chart.graphics.ChartColorPattern;
import chart.graphics.ChartCustomizedPattern;
import chart.graphics.ChartFillPattern;
import chart.graphics.ChartFillPatternTools;
import chart.graphics.ChartGradientPattern;
import chart.graphics.ChartTextStyle;
import chart.graphics.ChartTexturePattern;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;

/**
 * Every member is static and there is no instance state, so callers use the class name directly.
 */
public class ChartPropertyValues
{
  /**
   * Codes 0 to 8 name marker shapes and 9 means "No Icon". Any other code, such as -1 or 10,
   * returns null, so callers must check the result before showing it.
   */
  public static String getIconStyleString(int style) {
      String s=null;
      switch(style)
      {
          case 0:
          {
              s="Rectangle";
              break;
          }
          case 1:
          {
              s="Diamond";
              break;
          }
          case 2:
          {
              s="TriangleUp";
              break;
          }
          case 3:
          {
              s="TriangleDown";
              break;
          }
          case 4:
          {
              s="TriangleLeft";
              break;
          }
          case 5:
          {
              s="TriangleRight";
              break;
          }
          case 6:
          {
              s="Circle";
              break;
          }
          case 7:
          {
              s="Cross1";
              break;
          }
          case 8:
          {
              s="Cross2";
              break;
          }
          case 9:
          {
              s="No Icon";
              break;
          }
      }
      return s;
  }

  /**
   * Code 0 is "Auto", and 1 to 4 name the sides clockwise from the top, so 2 gives "Right". Codes
   * outside 0 to 4 return null.
   */
  public static String getLayoutString(int layout) {
      String s=null;
      switch(layout)
      {
          case 0:
          {
              s="Auto";
              break;
          }
          case 1:
          {
              s="Top";
              break;
          }
          case 2:
          {
              s="Right";
              break;
          }
          case 3:
          {
              s="Bottom";
              break;
          }
          case 4:
          {
              s="Left";
              break;
          }
      }
      return s;
  }

  /**
   * Only 0, 1 and 2 are named; 3 or a negative code yields null.
   */
  public static String getLabelPositionString(int position) {
      String s=null;
      switch(position)
      {
          case 0:
          {
              s="Sticker";
              break;
          }
          case 1:
          {
              s="SlimLeg";
              break;
          }
          case 2:
          {
              s="BestFit";
              break;
          }
      }
      return s;
  }

  /**
   * Superscript is tested first, so a style flagged as both superscript and subscript reports
   * "Superscript". A style with neither flag gives "None", never null. A null style throws
   * NullPointerException on the first flag call.
   */
  public static String getFontSpecialEffect2String(ChartTextStyle style) {
      String st=null;
      if (style.isSuperscript()) {
      st = "Superscript";
    }
    else if (style.isSubscript()) {
      st = "Subscript";
    }
    else {
      st = "None";
    }
      return st;
  }
  /**
   * The same names keyed by int: None is 0, Superscript 1 and Subscript 2. Unlike the style
   * overload, any other code returns null.
   */
  public static String getFontSpecialEffect2String(int kind) {
      String s=null;
      switch(kind)
      {
          case 0:
          {
              s="None";
              break;
          }
          case 1:
          {
              s="Superscript";
              break;
          }
          case 2:
          {
              s="Subscript";
              break;
          }
      }
      return s;
  }

  /**
   * Strike-through codes 0 to 3 run from no line up to double lines. For example, 1 gives "Thin
   * Line" and 4 gives null.
   */
  public static String getStrikeThroughString(int strikeThrough) {
      String s=null;
      switch(strikeThrough)
      {
          case 0:
          {
              s="None";
              break;
          }
          case 1:
          {
              s="Thin Line";
              break;
          }
          case 2:
          {
              s="Bold Line";
              break;
          }
          case 3:
          {
              s="Double Lines";
              break;
          }
      }
      return s;
  }

  /**
   * Border codes 0 to 5, with 5 being "ShadowGradient"; any code past it, or below 0, returns
   * null.
   */
  public static String getBorderStyleString(int borderStyle) {
      String s=null;
      switch(borderStyle)
      {
          case 0:
          {
              s="None";
              break;
          }
          case 1:
          {
              s="Raised";
              break;
          }
          case 2:
          {
              s="Recess";
              break;
          }
          case 3:
          {
              s="Shadow";
              break;
          }
          case 4:
          {
              s="Solid";
              break;
          }
          case 5:
          {
              s="ShadowGradient";
              break;
          }
      }
      return s;
  }

  /**
   * Names a pattern by its runtime class, testing color, texture, gradient and customized in that
   * order; the customized class is labelled "Image". A null pattern fails every instanceof test
   * and gets "None", as does a pattern of any other class.
   */
  public static String getPatternString(ChartFillPattern pattern) {
    String patternName = null;

    if (pattern instanceof ChartColorPattern) {
      patternName = "Color";
    }
    else if (pattern instanceof ChartTexturePattern) {
      patternName = "Texture";
    }
    else if (pattern instanceof ChartGradientPattern) {
      patternName = "Gradient";
    }
    else if (pattern instanceof ChartCustomizedPattern) {
      patternName = "Image";
    }
    else {
      patternName = "None";
    }
     return patternName;
}

/**
 * Unlike the other int lookups, this one has a default branch. Codes start at 1, and 0, negatives
 * or anything above 4 all return "None" instead of null. For example, 3 gives "Gradient" and 0
 * gives "None".
 */
public static String getPatternString(int value)
    {
        String s=null;
        switch(value)
        {
            case 1:
            {
                s="Color";
                break;
            }
            case 2:
            {
                s="Texture";
                break;
            }
            case 3:
            {
                s="Gradient";
                break;
            }
            case 4:
            {
                s="Image";
                break;
            }
            default:
            {
                s="None";
                break;
            }
        }
        return s;
    }

    /**
     * Eight anchor names run from Left-Top down the left edge, along the bottom, up the right edge
     * and end at Top-Center. For example, 4 gives "Bottom-Right". Codes outside 0 to 7 return
     * null.
     */
    public static String getIconAlignString(int value) {
        String s=null;
        switch(value)
        {
            case 0:
            {
                s="Left-Top";
                break;
            }
            case 1:
            {
                s="Left-Center";
                break;
            }
            case 2:
            {
                s="Left-Bottom";
                break;
            }
            case 3:
            {
                s="Bottom-Center";
                break;
            }
            case 4:
            {
                s="Bottom-Right";
                break;
            }
            case 5:
            {
                s="Right-Center";
                break;
            }
            case 6:
            {
                s="Right-Top";
                break;
            }
            case 7:
            {
                s="Top-Center";
                break;
            }
        }
        return s;
    }

    /**
     * Compares the whole packed code for equality against entries of
     * chart.data.ChartTypeInfo.BUILTINTYPES, in row-then-column order, so the names depend on that
     * table's layout. The first equal entry wins. A code that differs in any bit from every
     * checked entry, for example one carrying an extra flag, returns null.
     */
    public static String getChartTypeString(int chartType) {
        String s=null;
        if (chartType==chart.data.ChartTypeInfo.BUILTINTYPES[0][0]) {
      s = "2DBarSideBySide";
    }
    else if (chartType==chart.data.ChartTypeInfo.BUILTINTYPES[0][1]) {
      s = "2DBarStack";
    }
    else if (chartType==chart.data.ChartTypeInfo.BUILTINTYPES[0][2]) {
      s = "2DBarPercent";
    }
    else if (chartType==chart.data.ChartTypeInfo.BUILTINTYPES[0][3]) {
      s = "3DBarSideBySide";
    }
    else if (chartType==chart.data.ChartTypeInfo.BUILTINTYPES[0][4]) {
      s = "3DBarStack";
    }
    else if  (chartType==chart.data.ChartTypeInfo.BUILTINTYPES[0][5]) {
      s = "3DBarPercent";
    }
    else if (chartType==chart.data.ChartTypeInfo.BUILTINTYPES[0][6]) {
      s = "3DBarArray";
    }
    else if (chartType==chart.data.ChartTypeInfo.BUILTINTYPES[1][0]) {
      s = "2DBenchSideBySide";
    }
    else if (chartType==chart.data.ChartTypeInfo.BUILTINTYPES[1][1]) {
      s = "2DBenchStack";
    }
    else if (chartType==chart.data.ChartTypeInfo.BUILTINTYPES[1][2]) {
      s = "2DBenchPercent";
    }
    else if (chartType==chart.data.ChartTypeInfo.BUILTINTYPES[1][3]) {
      s="3DBenchSideBySide";
    }
    else if (chartType==chart.data.ChartTypeInfo.BUILTINTYPES[1][4]) {
      s = "3DBenchStack";
    }
    else if  (chartType==chart.data.ChartTypeInfo.BUILTINTYPES[1][5]) {
      s = "3DBenchPercent";
    }
    else if (chartType==chart.data.ChartTypeInfo.BUILTINTYPES[1][6]) {
      s = "3DBenchArray";
    }
    else if (chartType==chart.data.ChartTypeInfo.BUILTINTYPES[2][0]) {
      s = "2DLineArray";
    }
    else if (chartType==chart.data.ChartTypeInfo.BUILTINTYPES[2][1]) {
      s = "2DLineStack";
    }
    else if (chartType==chart.data.ChartTypeInfo.BUILTINTYPES[2][2]) {
      s = "2DLinePercent";
    }
    else if (chartType==chart.data.ChartTypeInfo.BUILTINTYPES[2][3]) {
      s = "3DLineArray";
    }
    else if (chartType==chart.data.ChartTypeInfo.BUILTINTYPES[3][0]) {
      s = "2DAreaArray";
    }
    else if (chartType==chart.data.ChartTypeInfo.BUILTINTYPES[3][1]) {
      s = "2DAreaStack";
    }
    else if (chartType==chart.data.ChartTypeInfo.BUILTINTYPES[3][2]) {
      s = "2DAreaPercent";
    }
    else if (chartType==chart.data.ChartTypeInfo.BUILTINTYPES[3][3]) {
      s = "3DAreaArray";
    }
    else if (chartType==chart.data.ChartTypeInfo.BUILTINTYPES[3][4]) {
      s = "3DAreaStack";
    }
    else if (chartType==chart.data.ChartTypeInfo.BUILTINTYPES[3][5]) {
      s = "3DAreaPercent";
    }
    else if (chartType==chart.data.ChartTypeInfo.BUILTINTYPES[4][0]) {
      s = "2DPieSideBySide";
    }
    else if (chartType==chart.data.ChartTypeInfo.BUILTINTYPES[4][1]) {
      s = "3DPieSideBySide";
    }
    else if (chartType==chart.data.ChartTypeInfo.BUILTINTYPES[5][0]) {
      s = "2DRadar";
    }
    else if (chartType==chart.data.ChartTypeInfo.BUILTINTYPES[6][0]) {
      s = "2DGaugeDial";
    }
    else if (chartType==chart.data.ChartTypeInfo.BUILTINTYPES[6][1]) {
      s = "2DGaugeBar";
    }
    else if (chartType==chart.data.ChartTypeInfo.BUILTINTYPES[6][2]) {
      s = "2DGaugeBall";
    }
    else if(chartType==chart.data.ChartTypeInfo.BUILTINTYPES[7][0]) {
      s = "3DSurface";
    }
    else if(chartType==chart.data.ChartTypeInfo.BUILTINTYPES[8][0]) {
      s = "2DScatterArray";
    }
    else if(chartType==chart.data.ChartTypeInfo.BUILTINTYPES[8][1]) {
      s = "2DScatterStack";
    }
    else if(chartType==chart.data.ChartTypeInfo.BUILTINTYPES[8][2]) {
      s = "2DScatterSideBySide";
    }
    else if(chartType==chart.data.ChartTypeInfo.BUILTINTYPES[9][0]) {
      s = "2DBubble";
    }
    else  if(chartType==chart.data.ChartTypeInfo.BUILTINTYPES[10][0]) {
      s = "2DHigh_LowStock";
    }
    else if(chartType==chart.data.ChartTypeInfo.BUILTINTYPES[10][1]) {
      s = "2DHigh_Low_CloseStock";
    }
    else  if(chartType==chart.data.ChartTypeInfo.BUILTINTYPES[10][2]) {
      s = "2DOpen_High_Low_CloseStock";
    }

        return s;
    }

    /**
     * Builds a fresh array of color patterns, one per palette entry, on every call and returns the
     * group string that ChartFillPatternTools makes from it. The loop bound is COLORLENGTH, so
     * adding a palette entry lengthens the string with no other change.
     */
    public static String getDefaultPatternString() {
        ChartFillPattern[] pattern = new ChartFillPattern[COLORLENGTH];
        for (int i = 0; i < COLORLENGTH; i++) {
            // Color(int) reads each value as packed RGB with full opacity and ignores the top
            // byte.
            pattern[i] = new ChartColorPattern(new Color(DEFAULTCOLORS[i]));
        }
        return ChartFillPatternTools.getGroupPatternString(pattern);
    }

    /**
     * Default series palette as packed RGB ints; their order is the order of the patterns in the
     * default group string.
     */
    public static final int[] DEFAULTCOLORS =
       {5355007, 3165551, 14704164, 7913578, 16304996, 10716271, 7185856, 16383372, 6509209,
           12824831, 10895422, 6408122, 16675696, 15616743, 9304457
       };
    /**
     * Taken from the array's length, so the loop bound always matches the palette size.
     */
    public static final int COLORLENGTH=DEFAULTCOLORS.length;

    /**
     * Embossed wins over every other flag, then engraved. Outlined together with shadowed gives
     * the combined name, so a style that is both outlined and shadowed yields "Shadowed &
     * Outlined", while one that is embossed and shadowed yields "Embossed". A null style throws
     * NullPointerException.
     */
    public static String getFontSpecialEffect1String(ChartTextStyle style) {
        String st = null;
        if (style.isEmbossed()) {
      st = "Embossed";
    }
    else if (style.isEngraved()) {
      st = "Engraved";
    }
    else if (style.isOutlined() && style.isShadowed()){
      st = "Shadowed & Outlined";
    }
    else if (style.isOutlined()) {
      st = "Outlined";
    }
    else if (style.isShadowed()) {
      st = "Shadowed";
    }
    else {
      st = "None";
    }
       return st;
   }
    /**
     * Codes 0 to 4 name single effects only. The combined shadow-and-outline name from the style
     * overload has no code here, and any other value returns null.
     */
    public static String getFontSpecialEffect1String(int kind) {
        String s=null;
        switch(kind)
        {
            case 0:
            {
                s="None";
                break;
            }
            case 1:
            {
                s="Embossed";
                break;
            }
            case 2:
            {
                s="Engraved";
                break;
            }
            case 3:
            {
                s="Shadowed";
                break;
            }
            case 4:
            {
                s="Outlined";
                break;
            }
        }
        return s;
    }

    /**
     * Keys on java.awt.Font style bits, where PLAIN is 0, BOLD is 1 and ITALIC is 2. Any value
     * other than 0 to 3 returns null.
     */
    public static String getFontStyleString(int fontStyle) {
         String s=null;
         switch(fontStyle)
         {
             case Font.PLAIN:
             {
                 s="Plain";
                 break;
             }
             case Font.BOLD:
             {
                 s="Bold";
                 break;
             }
             case Font.ITALIC:
             {
                 s="Italic";
                 break;
             }
             // The sum 3 equals BOLD|ITALIC because the two bits do not overlap.
             case Font.BOLD+Font.ITALIC:
             {
                 s="Bold Italic";
                 break;
             }
         }
         return s;
     }

    /**
     * The case labels are BasicStroke's cap constants, so the argument must be a BasicStroke cap
     * value; any other int gives null.
     */
    public static String getEndCapsString(int endCaps) {
        String s=null;
         switch(endCaps)
         {
             case BasicStroke.CAP_BUTT:
             {
                 s="Butt";
                 break;
             }
             case BasicStroke.CAP_ROUND:
             {
                 s="Round";
                 break;
             }
             case BasicStroke.CAP_SQUARE:
             {
                 s="Square";
                 break;
             }
         }
         return s;
     }

    /**
     * Codes 0 to 10 name the built-in textures and 11 means "None". For example, 7 gives "Diamond
     * Grid", while 12 or a negative code returns null.
     */
    public static String getTextureString(int kind) {
        String s=null;
         switch(kind)
         {
             case 0:
             {
                 s="Small Dot";
                 break;
             }
             case 1:
             {
                 s="Big Dot";
                 break;
             }
             case 2:
             {
                 s="Horizontal Line";
                 break;
             }
             case 3:
             {
                 s="Vertical Line";
                 break;
             }
             case 4:
             {
                 s="Grid";
                 break;
             }
             case 5:
             {
                 s="Diagonal Up";
                 break;
             }
             case 6:
             {
                 s="Diagonal Down";
                 break;
             }
             case 7:
             {
                 s="Diamond Grid";
                 break;
             }
             case 8:
             {
                 s="Triangle";
                 break;
             }
             case 9:
             {
                 s="Raised Rectangle";
                 break;
             }
             case 10:
             {
                 s="Blurred Diamond";
                 break;
             }
             case 11:
             {
                 s="None";
                 break;
             }
         }
         return s;
    }
   
    /**
     * Two linear forms (0, 1) come before two radial forms (2, 3). For example, 2 gives "Square
     * Radial"; other codes give null.
     */
    public static String getGradientString(int gradientStyle) {
        String s=null;
         switch(gradientStyle)
         {
             case 0:
             {
                 s="Linear";
                 break;
             }
             case 1:
             {
                 s="Cyclic Linear";
                 break;
             }
             case 2:
             {
                 s="Square Radial";
                 break;
             }
             case 3:
             {
                 s="Round Radial";
                 break;
             }
         }
         return s;
    }

    /**
     * Placement of an image fill: 0 tiles, 1 centers, 2 scales; anything else returns null.
     */
    public static String getImageLayoutString(int kind) {
        String s=null;
         switch(kind)
         {
             case 0:
             {
                 s="Tile";
                 break;
             }
             case 1:
             {
                 s="Center";
                 break;
             }
             case 2:
             {
                 s="Scaled";
                 break;
             }
         }
         return s;
    }

    /**
     * One code range mixes horizontal values 0 to 2 with vertical values 3 and 4, so 1 is the only
     * "Center". Other codes return null.
     */
    public static String getTextAlignString(int halign)
    {
        String s=null;
         switch(halign)
         {
             case 0:
             {
                 s="Left";
                 break;
             }
             case 1:
             {
                 s="Center";
                 break;
             }
             case 2:
             {
                 s="Right";
                 break;
             }
             case 3:
             {
                 s="Top";
                 break;
             }
             case 4:
             {
                 s="Bottom";
                 break;
             }
         }
         return s;
     }

     /**
      * Underline codes 0 to 8 mix plain and bold variants. For example, 5 gives "Double Lines" and
      * 9 gives null. Code 3 returns the same "Bold Line" text as strike-through code 2.
      */
     public static String getUnderlineString(int underline) {
         String s=null;
         switch(underline)
         {
             case 0:
             {
                 s="None";
                 break;
             }
             case 1:
             {
                 s="Single";
                 break;
             }
             case 2:
             {
                 s="Single Lower";
                 break;
             }
             case 3:
             {
                 s="Bold Line";
                 break;
             }
             case 4:
             {
                 s="Bold Lower";
                 break;
             }
             case 5:
             {
                 s="Double Lines";
                 break;
             }
             case 6:
             {
                 s="Bold Double";
                 break;
             }
             case 7:
             {
                 s="Patterned Line";
                 break;
             }
             case 8:
             {
                 s="Bold Patterned";
                 break;
             }
         }
         return s;
     }

     /**
      * Tick mark placement codes 0 to 3; out-of-range codes return null.
      */
     public static String getTickTypeString(int tickType) {
         String s=null;
         switch(tickType)
         {
             case 0:
             {
                 s="None";
                 break;
             }
             case 1:
             {
                 s="Outside";
                 break;
             }
            case 2:
            {
                 s="Inside";
                 break;
             }
            case 3:
            {
                 s="Cross";
                 break;
             }
         }
        return s;
    }

    /**
     * Dash codes 0 to 9 run from a solid line through dot and dash mixes to 9, "Invisible". For
     * example, 5 gives "2Dots,3Dashes" and 10 gives null.
     */
    public static String getDashString(int dashStyle) {
        String s=null;
         switch(dashStyle)
         {
             case 0:
             {
                 s="Solid Line";
                 break;
             }
             case 1:
             {
                 s="Dotted";
                 break;
             }
             case 2:
             {
                 s="Dashed";
                 break;
             }
             case 3:
             {
                 s="Long Dashed";
                 break;
             }
             case 4:
             {
                 s="Dash-Dotted";
                 break;
             }
             case 5:
             {
                 s="2Dots,3Dashes";
                 break;
             }
             case 6:
             {
                 s="Fine Dotted";
                 break;
             }
             case 7:
             {
                 s="Line Dots";
                 break;
             }
             case 8:
             {
                 s="2Dots,2Dashes";
                 break;
             }
             case 9:
             {
                 s="Invisible";
                 break;
             }
         }
        return s;
    }

    /**
     * Keyed by BasicStroke join constants, like getEndCapsString; any value other than the three
     * joins returns null.
     */
    public static String getLineJointString(int type) {
        String s=null;
         switch(type)
         {
             case BasicStroke.JOIN_MITER:
             {
                 s="Miter";
                 break;
             }
             case BasicStroke.JOIN_ROUND:
             {
                 s="Round";
                 break;
             }
             case BasicStroke.JOIN_BEVEL:
             {
                 s="Bevel";
                 break;
             }
         }
        return s;
    }

    /**
     * Only 0 and 1 are named; other codes return null.
     */
    public static String getModeString(int type) {
        String s=null;
         switch(type)
         {
             case 0:
             {
                 s="Rotation";
                 break;
             }
             case 1:
             {
                 s="Resizing";
                 break;
             }
         }
        return s;
    }

    /**
     * Here "None" is code 2, whereas getStrikeThroughString and the int form of
     * getFontSpecialEffect2String use 0 for "None". The same int therefore means different things
     * across these lookups. Codes above 2 return null.
     */
    public static String getLabelValueString(int type) {
        String s=null;
         switch(type)
         {
             case 0:
             {
                 s="Intact";
                 break;
             }
             case 1:
             {
                 s="Percent";
                 break;
             }
             case 2:
             {
                 s="None";
                 break;
             }
         }
        return s;
    }
}
