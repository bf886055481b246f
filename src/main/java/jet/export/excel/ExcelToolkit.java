/*
 * Static helpers for exporting report results to Excel. They resolve reference objects, decide
 * whether an object is exported or gets its own sheet, and compute absolute positions and shape
 * anchor rectangles by walking parent chains up to the enclosing page or subreport. They also map
 * shape styles and colors to ShapesInfo values and format column letters, file names and paths.
 * Two ints are packed into one long key by createKey, split again by the getFactor methods and
 * ordered by sortPair. The only shared state touched here is the font name cache in ExcelConstant,
 * filled by getFontName.
 */
package jet.export.excel;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Container;
import java.awt.Font;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.Arrays;
import java.util.Vector;

import jet.datastream.DSContainer;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTable;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.util.ImageEncoder;
import jet.report.xls.ChartLocInfo;
import jet.report.xls.ShapesInfo;
import jet.util.Containable;
import jet.util.FontSets;

public class ExcelToolkit {

  /**
   * Returns null unless the object type has the 0x10 bit; otherwise reads the border or line
   * properties, converts the width to points (inches times 72), and maps object type and line
   * style to ShapesInfo codes. Unlisted types keep shape type 1, unlisted styles keep line style
   * 0, and style 0 becomes -1; backColor stays -1 when there is no fill color, which is always so
   * for type 22.
   */
  public static synchronized ShapesInfo getShapeProp(DSShape shape, ChartLocInfo locInfo) {
    ShapesInfo info = null;
    int objectType = shape.getObjectType();
    int type = 1;
    short lineStyle = 0;
    // only shape objects carry the 0x10 flag
    if ((objectType & 0x10) == 16) {
      Color linecolor = null;
      Color fillcolor = null;
      int backColor = -1;
      int lineColor = 0;
      int linewidth = 0;
      int linestyle;
      // 22 is a line: it has no background and uses the line properties
      if (objectType != 22) {
        linecolor = CCUtil.getColorPropertyByName(shape, "BorderColor");
        fillcolor = CCUtil.getColorPropertyByName(shape, "Background");
        linewidth = (int) (Unit.convertUnitToInch(CCUtil.getIntPropertyByName(shape, "BorderWidth")) * 72);
        linestyle = CCUtil.getIntPropertyByName(shape, "BorderStyle");
      } else {
        linecolor = CCUtil.getColorPropertyByName(shape, "LineColor");
        linewidth = (int) (Unit.convertUnitToInch(CCUtil.getIntPropertyByName(shape, "LineWidth")) * 72);
        linestyle = CCUtil.getIntPropertyByName(shape, "LineStyle");
      }

      switch (objectType) {
      case 18:
        type = 4;
        break;
      case 19:
        type = 3;
        break;
      case 20:
        type = 30;
        break;
      case 23:
        type = 2;
        break;
      }

      if (fillcolor != null) {
        backColor = ExcelToolkit.calculateColor(fillcolor);
      }

      if (linecolor != null) {
        lineColor = ExcelToolkit.calculateColor(linecolor);
      }

      switch (linestyle) {
      case 0:
        lineStyle = -1;
        break;
      case 2:
        lineStyle = 6;
        break;
      case 3:
        lineStyle = 2;
        break;
      case 4:
        lineStyle = 8;
        break;
      }
      info = new ShapesInfo(locInfo, type, lineStyle, lineColor, linewidth, backColor);
    }
    return info;
  }

  /**
   * 0 gives "A" and 25 gives "Z". From 26 on the letters before the last are taken from
   * value / 26 - 1, so 26 gives "AA" and 702 gives "AAA".
   */
  public static String numToStr(int value) {
    int shang = value / 26;
    char[] arr = new char[1];
    if (shang == 0) {
      arr[0] = (char) ((value % 26) + 65);
    } else {
      // Recursion builds the leading letters, e.g. 27 gives shang 1, so numToStr(0) + 'B' = "AB".
      return numToStr(shang - 1) + (char) ((value % 26) + 65);
    }

    return new String(arr);
  }

  /**
   * Encodes the image to PNG bytes with ImageEncoder.
   */
  public static byte[] encodeImg(Image img) throws IOException {
    ImageEncoder encoder = new ImageEncoder();
    return encoder.renderImageToPNG(img);
  }

  /**
   * Follows a chain of references until a non-reference result is reached; a non-reference
   * argument comes back as is, and each type 8192 object is cast to DSReference.
   */
  public static synchronized JRObjectResult getRealObject(JRObjectResult obj) {
    JRObjectResult rtn = obj;
    int type = obj.getObjectType();
    // 8192 marks a reference: follow it to the referenced data
    while (type == 8192) {
      rtn = ((DSReference) rtn).getRefData();
      type = rtn.getObjectType();
    }
    return rtn;
  }

  /**
   * Low 32 bits of a key built by createKey, so createKey(3, 5) gives back 5.
   */
  public static int getFactor2FromKey(long key) {
    return (int) key;
  }

  /**
   * Blocks until the image has loaded, using a MediaTracker over a throwaway Container; a null
   * image returns at once, and an interrupt is printed and the method returns.
   */
  public static synchronized void waitImage(Image image) {
    Container c = new Container();
    MediaTracker mt = new MediaTracker(c);
    if (image != null) {
      mt.addImage(image, 0);
      try {
        mt.waitForID(0);
      } catch (InterruptedException ie) {
        ie.printStackTrace();
      }
    }
  }

  /**
   * Returns the element nearest to value; the strict test lets the earlier element win a tie, and
   * an empty array gives 0. For {10, 20, 30}, value 24 gives 20 and value 15 gives 10.
   */
  public static int findCloseOne(int[] src, int value) {
    int len = src.length;
    int min = Integer.MAX_VALUE;
    int result = 0;
    for (int i = 0; i < len; i++) {
      int differ = Math.abs(src[i] - value);
      if (differ < min) {
        min = differ;
        result = src[i];
      }
    }
    return result;
  }

  /**
   * 判断对象是否需要导出
   */
  public static synchronized boolean isExport(JRObjectResult object, boolean isShape) {
    boolean rtn = true;
    if (object instanceof JRVisiableResult || (isShape && object instanceof DSShape)) {
      boolean isWidthHeightLargeZero = false;
      boolean isShapeAndLargeThanZero = false;
      if (isShape == true) {
        isShapeAndLargeThanZero = object instanceof DSShape;
        if (isShapeAndLargeThanZero) {
          isWidthHeightLargeZero = true;
        }
      }

      if (!isShapeAndLargeThanZero) {
        switch (object.getObjectType()) {
        case 33:
        case 37:
          if (((DSSubReport) object).isError()) {
            return false;
          }
          break;
        }
        isWidthHeightLargeZero = (((JRVisiableResult) object).getWidth() > 0 && ((JRVisiableResult) object).getHeight() > 0);
      }
      boolean Invisible = CCUtil.getBooleanPropertyByName(object, "Invisible");
      Boolean canExportXLS = CCUtil.getExportToXLS(object);
      if (canExportXLS == null) {
        rtn = true;
      } else {
        rtn = (!Invisible && canExportXLS.booleanValue() == true && isWidthHeightLargeZero);
      }

    } else {
      rtn = false;
    }
    return rtn;
  }

  /**
   * @return true 表示这个对象需要另外生成一个sheet页，否则false
   */
  public static boolean isSplit(DSContainer container) {
    boolean rtn = false;
    if (container instanceof DSSubReport) {
      if ((container instanceof DSSubReport && container.getObjectType() == 33)) {
        return (Boolean) container.getPropertyByName("OnNewSheet").getObject();
      }
      return rtn;
    }
    return rtn;
  }

  /**
   * Checks the shared ExcelConstant.fontNames cache first; on a miss or an empty entry it resolves
   * the font through FontSets at plain style and size 16, then stores the resulting name under the
   * original.
   */
  public static synchronized String getFontName(String original) {
    String key = original;
    String name = (String) ExcelConstant.fontNames.get(key);
    if (name == null || name.length() == 0) {
      name = FontSets.getFont(original, Font.PLAIN, 16).getName();
      ExcelConstant.fontNames.put(key, name);
    }
    return name;
  }

  /**
   * Appends the suffix only when it is missing, so "report" becomes "report.xls" and "report.xls"
   * is kept.
   */
  public static String checkFileName(String fileName, String append) {
    String rtn = fileName;
    if (!fileName.endsWith(append)) {
      rtn = new StringBuffer(fileName).append(append).toString();
    }
    return rtn;
  }

  /**
   * High 32 bits of a key, so createKey(3, 5) gives back 3.
   */
  public static int getFactor1FromKey(long key) {
    return (int) (key >> 32);
  }

  /**
   * Adds up the X offsets and getY values of the object and each ancestor until a DSPage or
   * DSSubReport is reached, giving a position relative to that container. Each level's Y is
   * measured against its parent's StartYPos, or 0 when the parent is not a visible result.
   */
  private static Point getAbsolutePosition(JRVisiableResult obj) {
    Containable parent = obj.getParent();
    int main = 0;
    main = getY(obj, ((parent instanceof JRVisiableResult) ? ((JRVisiableResult) parent).getStartYPos() : 0));
    int left = obj.getX();
    while (!(parent instanceof DSPage) && !(parent instanceof DSSubReport)) {
      JRVisiableResult parentvisible = (JRVisiableResult) parent;
      parent = ((JRObjectResult) parent).getParent();
      main += getY(parentvisible, ((parent instanceof JRVisiableResult) ? ((JRVisiableResult) parent).getStartYPos() : 0));
      left += parentvisible.getX();
    }

    return new Point(left, main);
  }

  /**
   * A square rectangle counts as portrait.
   */
  public static boolean getIsLandScape(Rectangle containerDocCoord) {
    if (containerDocCoord.width > containerDocCoord.height) {
      return true;
    }
    return false;
  }

  /**
   * geting the anchor area of shapes.
   * 
   * @param sbti
   *          : container bounding rectangle information.i.e. size info
   */
  public static Rectangle getShapeBound(DSShape shape, Rectangle sbti) {
    int topAttachPos_x = 0;
    int topAttachPos_y = 0;
    int bottomAttachPos_x = 0;
    int bottomAttachPos_y = 0;
    int top = 0;
    int bottom = sbti.height;
    int objectType = shape.getObjectType();
    try {
      topAttachPos_x = CCUtil.getIntPropertyByName(shape, "TopAttachPosX");
      topAttachPos_y = CCUtil.getIntPropertyByName(shape, "TopAttachPosY");
      bottomAttachPos_x = CCUtil.getIntPropertyByName(shape, "BottomAttachPosX");
      bottomAttachPos_y = CCUtil.getIntPropertyByName(shape, "BottomAttachPosY");
    } catch (ArrayIndexOutOfBoundsException err) {
      topAttachPos_x = 0;
      topAttachPos_y = 0;
      bottomAttachPos_x = 0;
      bottomAttachPos_y = 0;
    }

    // True when both attach offsets share the same X; used below when snapping lines to a
    // section's bottom edge.
    boolean notUnderLine = (topAttachPos_x != bottomAttachPos_x) ? false : true;
    JRVisiableResult topAttachObject = null;
    JRVisiableResult bottomAttachObject = null;

    Containable _parent = shape.getParent();
    while (!(_parent instanceof DSPage) && !(_parent instanceof DSSubReport)) {
      _parent = ((JRObjectResult) _parent).getParent();
    }

    // Default top starts at 0 and moves down to the lowest bottom edge of type 514 sections;
    // default bottom starts at the container height and moves up to the highest Y of type 517
    // sections.
    Vector children = _parent.getChildren();
    for (int i = 0; i < children.size(); i++) {
      JRObjectResult object = (JRObjectResult) children.get(i);
      object = ExcelToolkit.getRealObject(object);
      int type = object.getObjectType();
      if (type == 514) {
        int bot = ((DSSection) object).getY() + ((DSSection) object).getHeight();
        if (bot > top) {
          top = bot;
        }
      } else if (type == 517) {
        int t = ((DSSection) object).getY();
        if (t < bottom) {
          bottom = t;
        }
      }
    }

    // Attach indices point into the same children list, and -1 means not attached.
    int objindex = shape.getTopAttachIndex();
    if (objindex != -1) {
      topAttachObject = (JRVisiableResult) children.get(objindex);
    }
    objindex = shape.getBottomAttachIndex();
    if (objindex != -1) {
      bottomAttachObject = (JRVisiableResult) children.get(objindex);
    }

    if (topAttachObject != null) {
      boolean invisible = CCUtil.getBooleanPropertyByName(topAttachObject, "Invisible");
      if (invisible) {
        return null;
      }
      // Offsets inside a section with a positive StartYPos are shifted up by that start.
      if (topAttachObject instanceof DSSection) {
        int startYPos = ((DSSection) topAttachObject).getStartYPos();
        if (startYPos > 0) {
          topAttachPos_y -= startYPos;
        }
      }
      Point p = getAbsolutePosition(topAttachObject);
      topAttachPos_x += p.x;
      topAttachPos_y += p.y;
    } else {
      topAttachPos_y = top;
    }

    if (bottomAttachObject != null) {
      boolean invisible = CCUtil.getBooleanPropertyByName(bottomAttachObject, "Invisible");
      if (invisible) {
        return null;
      }
      if (bottomAttachObject instanceof DSSection) {
        // 22 is a line
        if (objectType == 22) {
          double sectionH = Unit.convertUnitToInch(bottomAttachObject.getHeight());
          double interval = Unit.convertUnitToInch(bottomAttachPos_y);
          // A line whose bottom offset lies within 0.015 inch of the section height, with matching
          // attach X offsets, is stretched to the full section height, e.g. a 1.0 inch section and
          // a 0.99 inch offset.
          if (sectionH - interval <= 0.015 && notUnderLine == true) {
            bottomAttachPos_y = bottomAttachObject.getHeight();
          }
        }
        int startYPos = ((DSSection) bottomAttachObject).getStartYPos();
        if (startYPos > 0) {
          bottomAttachPos_y -= startYPos;
        }
      }
      Point p = getAbsolutePosition(bottomAttachObject);
      bottomAttachPos_x += p.x;
      bottomAttachPos_y += p.y;
    } else {
      bottomAttachPos_y = bottom;
    }
    return new Rectangle(topAttachPos_x, topAttachPos_y, bottomAttachPos_x - topAttachPos_x, bottomAttachPos_y - topAttachPos_y);
  }

  /**
   * Drops the alpha byte and keeps 24-bit RGB: Color(255, 128, 0) gives 0xFF8000 = 16744448.
   */
  public static int calculateColor(Color color) {
    int rgb = color.getRGB();
    int r = (rgb >> 16) & 0xff;
    int g = (rgb >> 8) & 0xff;
    int b = rgb & 0xff;
    return (r << 16) | (g << 8) | b;
  }

  /**
   * Adds "/" unless the path already ends in "/" or "\", so "out" becomes "out/".
   */
  public static String checkFilePath(String fileName) {
    String rtn = fileName;
    if (!(fileName.endsWith("\\") || fileName.endsWith("/"))) {
      rtn = new StringBuffer(fileName).append("/").toString();
    }
    return rtn;
  }

  /**
   * Returns fixed width and height values of 5000 and 1600.
   */
  public static int[] getContainerWH(DSContainer scu) {
    int[] wh = new int[2];
    wh[0] = 5000;
    wh[1] = 1600;
    return wh;
  }

  /**
   * Objects directly on a page and tables use their own Y; objects with StartYPos 0 use Y minus
   * pageStartY; these three results are clamped to 0 by checkIntValue, and other non-sections give
   * 0.
   */
  public static synchronized int getY(JRVisiableResult object, int pageStartY) {
    int rtn = 0;

    if (object.getParent() instanceof DSPage) {
      return checkIntValue(object.getY());
    }

    if (object instanceof DSTable) {
      return checkIntValue(object.getY());
    }

    if (object.getStartYPos() == 0) {
      return checkIntValue(object.getY() - pageStartY);
    }

    // DSSection
    if (!(object instanceof DSSection)) {
      return rtn;
    }

    int GroupCS = -1;
    int Top = 0;
    int preTop = 0;

    // A section in an embedded subreport gets the larger of PPHeaderH and its Y minus the
    // subreport's StartYPos, each floored at 0: header 40, section Y 300 and subreport start 250
    // give max(40, 50) = 50. Other sections give 0.
    if (object.getStartYPos() != 0) {
      if (object instanceof DSSection) {
        JRObjectResult parent = (JRObjectResult) ((DSSection) object).getParent();
        if ((parent instanceof DSSubReport) && CCUtil.getBooleanPropertyByName(parent, "Embedded")) {
          GroupCS = Math.max(0, ((DSSubReport) parent).getPPHeaderH());
          preTop = Math.max(0, ((DSSection) object).getY() - ((DSSubReport) parent).getStartYPos());
        }
      }
      Top = Math.max(GroupCS, preTop);
      if (Top > 0) {
        rtn = Top;
      } else {
        rtn = 0;
      }
    }
    return rtn;
  }

  /**
   * Sorts in place, ascending by high factor and, within equal high factors, descending by low
   * factor, because the low factor is replaced by Integer.MAX_VALUE minus it before Arrays.sort
   * and restored after. For non-negative factors, (1,2), (1,5), (0,9) end as (0,9), (1,5), (1,2).
   */
  public static synchronized void sortPair(long[] keys) {
    int len = keys.length;
    int[] fact2 = new int[len];
    int[] fact1 = new int[len];
    for (int i = 0; i < len; i++) {
      fact1[i] = ExcelToolkit.getFactor1FromKey(keys[i]);
      fact2[i] = ExcelToolkit.getFactor2FromKey(keys[i]);
    }
    for (int i = 0; i < len; i++) {
      fact2[i] = Integer.MAX_VALUE - fact2[i];
    }
    for (int i = 0; i < len; i++) {
      keys[i] = createKey(fact1[i], fact2[i]);
    }
    Arrays.sort(keys);
    for (int i = 0; i < len; i++) {
      keys[i] = createKey(getFactor1FromKey(keys[i]), Integer.MAX_VALUE - getFactor2FromKey(keys[i]));
    }
  }

  /**
   * Removes every space, not only leading and trailing ones: each run at index is measured and cut
   * out, then the search resumes at the same index. "a  b c" becomes "abc", while tabs stay.
   */
  public static String trimSpace(String value) {
    String tmp = value;
    int index = 0;
    while ((index = tmp.indexOf(' ', index)) != -1) {
      int count = 1;
      for (int i = index + 1; i < tmp.length() && (tmp.charAt(i) == ' '); i++) {
        count++;
      }
      tmp = new StringBuffer().append(tmp.substring(0, index)).append(tmp.substring(index + count)).toString();
    }
    return tmp;
  }

  /**
   * Puts factor1 in the high 32 bits and adds factor2 below, so createKey(3, 5) is
   * 0x0000000300000005.
   */
  public static long createKey(int factor1, int factor2) {
    return (((long) factor1) << 32) + factor2;
  }

  /**
   * Clamps negative values to 0.
   */
  public static int checkIntValue(int value) {
    int result = value;
    if (value < 0) {
      return 0;
    }
    return result;
  }
}
