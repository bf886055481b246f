/*
 * Shared constants for the chart library: two masks that split an int into a style in the high 16
 * bits and a width in the low 16 bits, border style codes that sit in the high half, and chart
 * type codes that carry low bits read through axismask. colorlist hands out palette colors by
 * index, and isJDK12 checks the running Java version.
 */
package chart;

import guitools.toolkit.JDebug;

import java.awt.Color;

/**
  * 图表库常量类
  */

public class chartConst
{
  /**
   * Example: raise | 3 is 0x00010003; masking with stylemask gives raise back, and masking with
   * widthmask gives 3.
   */
  public static final int stylemask = 0xFFFF0000;

  public static final int widthmask = 0x0000FFFF;

  public static final int none = 0x00000000;

  public static final int raise = 0x00010000;

  public static final int recess = 0x00020000;

  public static final int shadow = 0x00030000;

  public static final int solid = 0x00040000;

  public static final int axismask = 0x0000000F;

  public static final int vbarb = 0x00000002;

  public static final int vbara = 0x00010003;

  public static final int vbars = 0x00020002;

  public static final int hbarb = 0x00030002;

  public static final int hbara = 0x00040003;

  public static final int hbars = 0x00050002;

  public static final int line = 0x00060003;

  public static final int area = 0x00070002;

  public static final int pie = 0x00080006;

  public static final int padding = 0x00000003;

  /**
   * Each entry is a packed 24-bit RGB int, as taken by the Color(int) constructor.
   */
  private static final int[] colorPalette =
  {
      16711680, 65280, 255, 16776960, 16711935, 65535, 10551200,
      16752800, 10551200, 13697023, 16765183, 16777168, 8454143, 16744703,
      16777088, 12648447, 16761087, 16777152, 14745599, 16769279, 16777184,
      11599871, 16756991, 16777136, 9502719, 16748799, 16777104, 10547455,
      16752880, 15794080, 13693183, 16765168, 15794128, 8450303, 16744688,
      15794048, 12644607, 16761072, 15794112, 14741759, 16769264, 15794144,
      11596031, 16756976, 15794096, 9498879, 16748784, 15794064, 10542557,
      14524637, 14540192, 13688285, 14536925, 14540240, 8445405, 14516445,
      14540160, 12639709, 14532829, 14540224, 14736861, 14541021, 14540256,
      11591133, 14528733, 14540208, 9493981, 14520541, 14540176, 10526890,
      11182240, 10529440
  };

  public chartConst()
  {
  }

  public static final Color colorlist(int i)
  {
    // The 72 entries repeat in a cycle, so index 75 gives entry 3. The index must not be negative,
    // because Java's remainder keeps the sign and would index below zero.
    return new Color(colorPalette[i % colorPalette.length]);
  }

  public static final boolean isJDK12()
  {
    boolean flag = false;
    try
    {
      // The version string is compared to "1.2" character by character: "1.8.0" and "11" both
      // pass. A missing property or any exception is logged and gives false.
      flag = System.getProperties().getProperty("java.version").compareTo(
          "1.2") >= 0;
    }
    catch (Throwable t)
    {
      JDebug.WARNING(t);
    }
    return flag;
  }
}
