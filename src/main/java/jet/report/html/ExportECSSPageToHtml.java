package jet.report.html;
import guitools.PainterConstants;
import guitools.toolkit.EvaluationTool;
import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;
import jet.datastream.DSGroup;
import jet.datastream.DSPage;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.log.JRLogger;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.util.Containable;
import jet.util.DynamicClassManager;
import jet.util.HeadlessHelper;
import jet.util.Propertiable;

import org.apache.log4j.Category;

public class ExportECSSPageToHtml extends ExportToHtml0 {
  /**
   * currentTop and pageBottom are the default top and bottom of shapes with no anchor; they are
   * reset for each page.
   */
  int currentTop;
  int pageBottom;
  int indentLevel;
  int pageNum;
  String imagePrefix;
  String drilldownValuePrefix;
  DSPage currentPage;
  boolean drilldownEnabled;
  boolean elementsAdded;
  public Stack drilldownfiles;
  private String imageLocation;
  String prefixText = "";
  int prefixLength = 0;
  public String encoding = "XXXXXXXXX...";
  private static JRLogger logger = (JRLogger) JRLogger.getLogger(ExportPageToHtml.class.getName());

  void writePage(DSPage page) throws IOException{
    Vector behind = new Vector();
    Vector front = new Vector();
    currentTop = 0;
    Rectangle area = dataStream.getPrintableArea();
    pageBottom = area.height;
    Offset currentOffset = (Offset)fontStack.peek();
    JRObjectResult result;
    for (int i = 0; i < page.size(); i++) {
      result = page.getObject(i);
      int objectType = result.getObjectType();
      // follow references to the object they stand for
      while (objectType == 8192) {
        result = ((DSReference)result).getRefData();
        objectType = result.getObjectType();
      }
      // Only objects with bit 0x200 set are sections. 514 (0x202) and 517 (0x205) also have it and
      // are handled first, so they never reach writeSection.
      if ((objectType & 0x200) == 512) {
        if (objectType == 514) {
          currentTop = 0;
        } else if (objectType == 517) {
          pageBottom = 0;
        } else {
          writeSection((DSSection)result, 0, 0);
          // Underlay sections do not advance the offset, so the next section is laid over them.
          if (!((DSSection)result).getTemplate().getUnderlay(result)) {
            currentOffset = new Offset(currentOffset,
                                       0,
                                       ( (JRVisiableResult)result).getHeight());
          }
        }
      } else if (objectType == 23) {
        behind.addElement(result);
      } else if (objectType == 22) {
        front.addElement(result);
      }
    }
    // Positioned divs written later stack above earlier ones, so behind shapes come before the
    // section content and front shapes after it.
    for (int i = 0; i < behind.size(); i++) {
      writeShape((DSShape)behind.elementAt(i), 0);
    }
    // References are resolved again here because the first pass kept only the shapes.
    for (int i = 0; i < page.size(); i++) {
      result = page.getObject(i);
      int objectType = result.getObjectType();
      while (objectType == 8192) {
        result = ((DSReference)result).getRefData();
        objectType = result.getObjectType();
      }
      if ((objectType & 0x200) == 512) {
        addSectionElements((DSSection)result, 0, 0);
      } else if (objectType == 44) {
        writeGroup((DSGroup)result, 0);
      }
    }
    for (int i = 0; i < front.size(); i++) {
      writeShape((DSShape)front.elementAt(i), 0);
    }
    // Evaluation marks are written for placeholders 0, 1 and 2 only when ie() is 1.
    if (dataStream.ie() == 1) {
      writeEvaluation(0, area, 0);
      writeEvaluation(0, area, 1);
      writeEvaluation(0, area, 2);
    }
  }

  /**
   * The CSS rule is written once per box name; styleNames records it along with the property names
   * that must instead be written inline by writeBoxDiv. Invisible results write nothing.
   */
  void writeBoxStyle(JRVisiableResult result, int indentLevel, int ns, String boxName, int outerOrder) {
    Offset currentOffset = (Offset)tableStack.peek();
    Vector v;
    Color bgcolorValue = null;
    Hashtable prop = result.getTemplate().getProperties();
    if (result.getTemplate().getInvisible(result)) {
      return;
    }
    Propertiable openingborder = (Propertiable)prop.get("ShowBottomLine");
    String obPosString = "";
    if (openingborder != null) {
      obPosString = ((Propertiable)prop.get("ShowBottomLine")).
                     getObject().toString();
    }
    // section boxes get no background color of their own
    if (boxName.indexOf("sectionbox") == -1) {
      bgcolorValue = result.getTemplate().getBackground(result);
    }
    int width = result.getWidth();
    int height = result.getHeight();
    // With a shadow the box shrinks by the shadow width, so box and shadow together keep the
    // original size.
    if (result.getTemplate().getShadow(result)) {
      width -= PainterConstants.DEFAULT_SHADOW_WIDTH;
      height -= PainterConstants.DEFAULT_SHADOW_WIDTH;
    }
    v = (Vector)styleNames.get(boxName);
    if (v == null) {
      v = new Vector();
      StringBuffer sb1 = new StringBuffer(128);
      sb1.append("\n#").append(boxName).append("{");
      if (bgcolorValue != null) {
        appendBackground(sb1, v, result);
      }
      // Only the string "true" turns on the bottom line, a 1px black border.
      if (obPosString.equals("true")) {
        sb1.append(
            "\n\tborder-width:0px 0px 1px 0px;\n\tborder-color:#000000;\n\tborder-style:solid;");
      }
      sb1.append("\n}");
      cssWriter.print(sb1.toString());
      styleNames.put(boxName, v);
    }
    StringBuffer sb = new StringBuffer(128);
    StringBuffer sb2 = new StringBuffer(128);
    sb2.append("\n\tposition:absolute;");
    if (result.getTemplate().getShadowChBy()) {
      sb2.append("\n\twidth:").append(convertUnitToPixel(width)).append(
          "px;\n\theight:").append(convertUnitToPixel(height)).append(
          "px;\n\tmargin:0px 0px 0px 0px;\n\tpadding:0px 0px 0px 0px;\n\tfont-size:0px;");
    } else {
      // Here the height is one pixel taller than the converted height.
      sb2.append("\n\twidth:").append(convertUnitToPixel(width)).append(
          "px;\n\theight:").append(convertUnitToPixel(height) +
                                   1).append(
          "px;\n\tmargin:0px 0px 0px 0px;\n\tpadding:0px 0px 0px 0px;\n\tfont-size:0px;");

    }
    writeBoxDiv(sb, boxName, sb2.toString(), indentLevel, result, currentOffset,
                v, outerOrder);
    writeDivEnd(sb, indentLevel);
    htmlWriter.print(sb.toString());
  }

  void appendBorderWidths(StringBuffer sb, String pos, int[] borders, int sz) {
    if ((borders[0] != 0 ||
         borders[2] != 0 ||
         borders[1] != 0
         || borders[3] != 0)) {
      sz = convertUnitToPixel(sz);
      // The border-width values go out in CSS order top, right, bottom, left, so borders[0] is
      // top, [3] right, [2] bottom and [1] left. For borders {1,0,1,0} with sz converting to 2
      // this gives "border-width:2px 0px 2px 0px;". Nothing is written when all four are zero.
      sb.append(pos + "border-width:").
          append(borders[0] != 0 ? sz : 0).
          append("px ").
          append(borders[3] != 0 ? sz : 0).
          append("px ").
          append(borders[2] != 0 ? sz : 0).
          append("px ").
          append(borders[1] != 0 ? sz : 0).
          append("px;");
    }
  }

  void writeEvaluation(int indentLevel, Rectangle clip, int n_strPlaceHolder) {
    EvaluationTool.writeEvaluationForHtml(indentLevel, clip, n_strPlaceHolder, resolution, styleNames,
            this.tableStack, this.htmlWriter, this.cssWriter, ExportToHtml0.browserType);
  }

  /**
   * Adds up offsets from the object up to its page, each y taken relative to the parent's start
   * position. Every ancestor below the page must be a JRVisiableResult, and the chain must reach a
   * DSPage.
   */
  Point getAbsoluteLocation(JRVisiableResult comp) {
    Containable parent = comp.getParent();
    int x = comp.getX();
    int y = getYOffset(comp, parent instanceof JRVisiableResult ? ((JRVisiableResult)parent).getStartYPos() : 0);
    while (!(parent instanceof DSPage)) {
      JRVisiableResult l = (JRVisiableResult)parent;
      parent = ((JRObjectResult)parent).getParent();
      x += l.getX();
      y += getYOffset(l, parent instanceof JRVisiableResult ? ((JRVisiableResult)parent).getStartYPos() : 0);
    }
    return new Point(x, y);
  }

  /**
   * The shadow is moved down and right by its width and shrunk by the same amount. It shows only
   * right and bottom borders.
   */
  void writeShadow(JRVisiableResult result, Hashtable prop, int indentLevel, int x, int y, int width,
                   int height) {
    x += PainterConstants.DEFAULT_SHADOW_WIDTH;
    y += PainterConstants.DEFAULT_SHADOW_WIDTH;
    width -= PainterConstants.DEFAULT_SHADOW_WIDTH;
    height -= PainterConstants.DEFAULT_SHADOW_WIDTH;
    width = convertUnitToPixel(width);
    height = convertUnitToPixel(height);
    int sz = convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);

    // Results of the same size, template and section prefix share one shadow rule.
    String styleName = new StringBuffer().append("shadow").append(result.getWidth()).append('x').append(result.getHeight()).
      append(result.getTemplateIndex()).append(getSectionPrefix()).toString();
    Vector v = (Vector)styleNames.get(styleName);
    if (v == null) {
      v = new Vector();
      StringBuffer sb2 = new StringBuffer(128);
      sb2.append("\n#").append(styleName).append('{').
          append("\n\tborder-style:solid;").
          append("\n\tfont-size:0px;");
      if (!result.getTemplate().getShadowChBy() ) {
        sb2.append("\n\tborder-width:0px ").append(sz).append("px ").append(sz).
            append("px 0px;");

      }
      if (!result.getTemplate().getShadowColorChBy() ) {
        appendColorStyle(sb2, "\n\t", "border-color", result.getTemplate().getShadowColor(result));
      } else {
        // A changeable shadow color is not fixed in the rule; it is named in v so style() writes
        // it inline.
        v.addElement("ShadowColor");
      }
      sb2.append("\n}");
      cssWriter.print(sb2.toString());
      styleNames.put(styleName, v);
    }

    StringBuffer sb3 = new StringBuffer(128);
    indent(sb3, indentLevel);
    sb3.append("<div id=").append(styleName).
        append(" style=\"overflow:hidden;left:").append(convertUnitToPixel(x)).
        append("px; top:").append(convertUnitToPixel(y)).
        append("px;").append(" position:absolute; width:").
        append(width).append("px; height:").
        append(height).
        append("px; margin:0px 0px 0px 0px; padding:0px 0px 0px 0px;");
    // With ShadowChBy the border width goes inline instead of into the shared rule.
    if (result.getTemplate().getShadowChBy() ) {
            sb3.append(" border-width:0px ").append(sz).append("px ").append(sz).
                append("px 0px;");

          }
    style(sb3, result, v);
    sb3.append("\">");

    writeDivEnd(sb3, indentLevel);
    htmlWriter.print(sb3.toString());
  }

  /**
   * HTML from an HtmlGeneratable result is embedded directly; if there is none, the UDO is painted
   * into an image that may carry an image map of links.
   */
  void writeUdo(JRVisiableResult result, int indentLevel, int ns) throws IOException{

    boolean enableLink = true;
    // Links are on by default and are only turned off by this property.
    if (result.getPropertyByName("EnableHyperlinkOnHTML") != null) {
      enableLink = ((Boolean)result.getPropertyByName(
          "EnableHyperlinkOnHTML").getObject()).booleanValue();
    }
    Rectangle[] hyperLinkArea = null;
    String[] hyperlinks = null;
    ImageInfo imageInfo = null;
    Offset currentOffset = (Offset)tableStack.peek();
    String udoName = getResultName(result, "udo");
    short textIndex=result.getTemplateIndex();
    Vector v = (Vector)styleNames.get(udoName);
    if (v == null) {
      v = new Vector();
      StringBuffer sb = new StringBuffer(512);
      sb.append("\n#").append(udoName).append('{');
      writeResultStyle(sb, result);
      sb.append("\n}");
      cssWriter.print(sb.toString());
      styleNames.put(udoName, v);
    }

    StringBuffer sb1 = new StringBuffer(512);
    String html = null;
    if (result instanceof HtmlGeneratable) {
      html = ((HtmlGeneratable) result).toHTML();
      if (html != null )  {
        writeBoxDiv(sb1, udoName, ((HtmlGeneratable) result).getStyle(), indentLevel, result, currentOffset, v, ns);
        indent(sb1,indentLevel+1);
        sb1.append(html);
      }
    }
    // no HTML of its own: paint the UDO into an image
    if (html == null) {
      writeResultDiv(sb1,udoName,indentLevel,result,currentOffset,v,ns);
      indent(sb1,indentLevel+1);
      imageInfo = (ImageInfo)styleCache.get(udoName);
      JRObjectRender udoRender = null;
      try {
        udoRender = (JRObjectRender)DynamicClassManager.getInstance().getClass((String)result.getPropertyByName("UDORenderName").getObject()).newInstance();
        if (udoRender != null) {
          udoRender.setProperty(result);
          Rectangle rect = result.getBounds();
          ((Component)udoRender).setBounds(rect);
          Image nativeImgRef = HeadlessHelper.createImage(rect.width, rect.height);
          Graphics graphics = nativeImgRef.getGraphics();
          graphics.setColor(Color.white);
          graphics.drawRect(0,0, rect.width, rect.height);
          try {
            graphics.setClip(0 ,0, rect.width, rect.height);
            ((Component)udoRender).paint(graphics);
          } finally {
            graphics.dispose();
          }

          // The image must be complete before it is saved.
          waitForImage(nativeImgRef);
          if (imageInfo == null) {
            imageInfo = new ImageInfo(new StringBuffer().append((String)sectionStack.peek())
                .append("_udo_").append(textIndex).append('_').append(getSectionPrefix())
                .append('_').toString(), true);

            styleCache.put(udoName, imageInfo);
            imageInfo.index = saveImage2(imageInfo.getImageName(), nativeImgRef);
          }
          if (result instanceof HtmlGeneratable) {
            hyperLinkArea = ((HtmlGeneratable)result).getHyperLinkAreas();
            hyperlinks = enableLink ? ((HtmlGeneratable) result).getHyperLinks() : null;
          }
        }
      } catch (ClassNotFoundException ex) {
        if (logger.isErrorEnabled()) {
          ((Category) logger).error("", ex);
        }
      }
      catch (InstantiationException ex) {
        if (logger.isErrorEnabled()) {
          ((Category) logger).error("", ex);
        }
      }
      catch (IllegalAccessException ex) {
        if (logger.isErrorEnabled()) {
          ((Category) logger).error("", ex);
        }
      }
      String imgURL = imageInfo.getImageUrl();
      String rAlt = result.getTemplate().getAlt(result);
      if (!initialized) {
        sb1.append("<img");
        sb1.append(" width=")
          .append(convertUnitToPixel(result.getWidth()))
          .append(" height=").append(convertUnitToPixel(result.getHeight()))
          .append(" border=0")
          .append(" src=\"").append(imgURL);
        if (rAlt != null && rAlt.length() != 0) {
          sb1.append("\" alt=\"").append(escapeAttribute(rAlt));
        }
        sb1.append('\"');
      } else {
        // mail export refers to the image by its content id
        sb1.append("<img").append(" width=")
            .append(convertUnitToPixel(result.getWidth())).append(
                " height=").append(convertUnitToPixel(result.getHeight()))
            .append(
                " border=0")
                .append(
            " src=\"cid:").append(imgURL).append(".mail@mailhost.example");
        if (rAlt != null && rAlt.length() != 0) {
          sb1.append("\" alt=\"").append(
              escapeAttribute(rAlt));
        }
        sb1.append('\"');
      }

      if (hyperLinkArea != null && hyperlinks != null) {

        // The map name already ends in a closing quote, so the usemap and name attributes are
        // closed by it and not by a quote added here.
        String mapName = new StringBuffer().append(imageInfo.getBaseName())
            .append("_map")
            .append(result.hashCode()).append("\"").toString();
        sb1.append(" usemap=\"#").append(mapName).append('>');
        indent(sb1,indentLevel+1);
        sb1.append("<map name=\"").append(mapName).append('>');
        // The loop stops at the shorter of the two arrays. Empty or null links get no area. Once
        // the alt text is taken from a link, later areas reuse that same text.
        for (int i = 0; i < hyperLinkArea.length && i<hyperlinks.length;
            i++) {
          if (hyperlinks[i] == null || hyperlinks[i].length() == 0) {
            continue;
          } else {
            if (rAlt == null || rAlt.length() == 0) {
              rAlt = hyperlinks[i];
            }
            indent(sb1, indentLevel + 2);
            sb1.append("<area").append(" href=\"").append(escapeAttribute(hyperlinks[i])).append("\"").
                append(" alt=\"").append(escapeAttribute(rAlt)).append("\"").
                append(" shape=\"rect\"").
                append(" coords=\"").append(hyperLinkArea[i].x).append(
                ',').
                append(hyperLinkArea[i].y).append( ',').
                append( (hyperLinkArea[i].x + hyperLinkArea[i].width - 1)).
                append( ',').
                append( (hyperLinkArea[i].y + hyperLinkArea[i].height - 1)).
                append("\"").
                append(" target=\"_")
                .append(escapeAttribute(String.valueOf(result.getPropertyByName("target").getObject())))
                .append("\">");
          }
        }
        indent(sb1,indentLevel+1);
        sb1.append("</map>");
      } else {
        sb1.append('>');
      }
    }
    writeDivEnd(sb1,indentLevel);
    htmlWriter.print(sb1.toString());
  }
  
  /**
   * Escapes the five characters that could end or break a quoted attribute value. The argument
   * must not be null.
   */
  private static String escapeAttribute(String s) {
    StringBuffer out = new StringBuffer(s.length() + 16);
    for (int i = 0; i < s.length(); i++) {
      char c = s.charAt(i);
      switch (c) {
        case '&': out.append("&amp;"); break;
        case '<': out.append("&lt;"); break;
        case '>': out.append("&gt;"); break;
        case '"': out.append("&quot;"); break;
        case '\'': out.append("&#39;"); break;
        default: out.append(c);
      }
    }
    return out.toString();
  }

  /**
   * Starts a new line, then adds one tab per level; zero or less gives only the newline.
   */
  void indent(StringBuffer html, int indentLevel) {
	  html.append('\n');
	  int i = indentLevel;
	  while (--i >= 0 ) {
		  html.append('\t');
	  }
  }
  
  Rectangle getShapeBounds(DSShape shape) {
    int type = shape.getObjectType();
    try {
      // 22: front shape, 23: behind shape
      if (type == 22 ||
          type == 23) {

          int x1 = shape.getTemplate().getTopAttachPosX(shape);
          int y1 = shape.getTemplate().getTopAttachPosY(shape);
          int x2 = shape.getTemplate().getBottomAttachPosX(shape);
          int y2 = shape.getTemplate().getBottomAttachPosY(shape);

          // Order the corners so that x1 <= x2 and y1 <= y2 before building the rectangle.
          if (x1 > x2) {
            int i = x1; //exchange
            x1 = x2;
            x2 = i;
          }
          if (y1 > y2) {
            int i = y1; //exchange
            y1 = y2;
            y2 = i;
          }

          boolean vertical = x1 == x2;

          // A front line is only bounded when it is horizontal or vertical; a diagonal one, or any
          // other type, gives null.
          if (type == 22 && (x1 == x2 || y1 == y2) ||
              type == 23) {
            int index1 = shape.getTopAttachIndex();
            int index2 = shape.getBottomAttachIndex();

            JRVisiableResult p1 = null;
            JRVisiableResult p2 = null;
            // Indices point into the current row when one is on the stack, otherwise into the
            // page. An index of -1 means no anchor.
            Vector currentRow = rowStack != null && !rowStack.empty() ? (Vector)rowStack.peek() : null;
            if (currentRow != null && !currentRow.isEmpty()) {
              p1 = index1 == -1 ? null : (JRVisiableResult)currentRow.elementAt(index1);
              p2 = index2 == -1 ? null : (JRVisiableResult)currentRow.elementAt(index2);
            } else if (index1 != -1 || index2 != -1){
              Containable root = shape.getParent();
              while (!(root instanceof DSPage)) {
                root = ((JRObjectResult)root).getParent();
              }
              p1 = index1 == -1 ? null : (JRVisiableResult)((DSPage)root).getObject(index1);
              p2 = index2 == -1 ? null : (JRVisiableResult)((DSPage)root).getObject(index2);
            }
            int sy1, sy2;
            // Without a top anchor the shape starts at currentTop, and its own y is not used.
            if (p1 != null) {
              // An invisible anchor hides the whole shape.
              if (p1.getTemplate().getInvisible(p1)) {
                return null;
              }
              Point jrVisiableResultPoint = getAbsoluteLocation(p1);
              x1 += jrVisiableResultPoint.x;
              y1 += jrVisiableResultPoint.y;
              sy1 = y1;
            } else {
              sy1 = currentTop;
            }

            if (p2 != null) {
              if (p2.getTemplate().getInvisible(p2)) {
                return null;
              }
              // a vertical line ending close to the bottom is stretched to it
              if (type == 22 &&
                      Unit.convertUnitToInch(p2.getHeight()) - Unit.convertUnitToInch(y2) <= 0.015 && vertical) {
                y2 = p2.getHeight();
              }
              Point jrVisiableResultPoint = getAbsoluteLocation(p2);
              x2 += jrVisiableResultPoint.x;
              y2 += jrVisiableResultPoint.y;
              sy2 = y2;
            } else {
              sy2 = pageBottom;
            }

            int st;
            int end;
            if (type == 22) {
              int lineWidth = shape.getTemplate().getLineWidth(shape);
              int pixelWidth = Unit.convertInchToUnit(0.01);
              if (lineWidth < pixelWidth) {
                lineWidth = pixelWidth;
              }
              // The line width is at least 0.01 inch and is split across the line, the smaller
              // half before it; a width of 5 gives st=2 and end=3.
              st = lineWidth / 2;
              end = lineWidth - st;
              vertical = x1 == x2;
              if (vertical) {
                x1 -= st;
                x2 += end;
              } else {
                sy1 -= st;
                sy2 += end;
              }
            }
            Rectangle rect = new Rectangle(x1, sy1, x2 - x1, sy2 - sy1);
            return rect;
          }
      }
      return null;
    } catch (Exception e) {
      return new Rectangle(0,0,0,0);
    }
  }

  public void setPageNum(int begPageNum) {
    pageNum = begPageNum;
  }

  /**
   * A changeable background is not put into the shared rule; it is named in styleVector to be
   * written inline.
   */
  void appendBackground(StringBuffer styleDef, Vector styleVector, JRObjectResult result) {
    if (!result.getTemplate().getBackgroundChBy()) {
      appendColorStyle(styleDef, "\n\t", "background-color", result.getTemplate().getBackground(result));
    } else {
      styleVector.addElement("Background");
    }
  }
}
