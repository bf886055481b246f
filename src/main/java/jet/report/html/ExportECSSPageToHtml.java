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
import jet.report.rtf.GridBox;
import jet.report.rtf.GridBoxes;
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
import guitools.Painter;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import jet.datastream.DSField;
import jet.datastream.DSPicture;
import jet.datastream.DSTemplatible;
import jet.util.ImageTools;
import jet.util.TextBreaker;
import java.awt.MediaTracker;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import jet.Env;
import jet.connect.DbDateTime;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.datastream.DSChartDataset;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSTextObj;
import jet.report.util.JImageEncoder;
import java.util.Enumeration;
import jet.datastream.CTGridInfo;
import jet.datastream.DSCrossTab;
import jet.util.PropertySetable;
import jet.datastream.DSBarcode;
import jet.datastream.DSCTField;
import jet.thinviewer.JReportBarcode;
import jet.util.FontSets;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import jet.connect.DbBinary;
import jet.datastream.DSArea;
import jet.datastream.DSMap;
import jet.datastream.DSSubReport;
import jet.thinviewer.JReportArea;
import jet.thinviewer.JReportField;
import jet.thinviewer.JReportMap;
import jet.util.BitmapReader;
import jet.util.PictureFileFormatDetector;
import guitools.toolkit.IntStack;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DataStream;
import jet.thinviewer.JReportChartPlatform;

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

  /**
   * Returns the innermost page name on sectionStack, skipping subreport section lists.
   */
  String getPageAnchor() {
    for (int k = sectionStack.size() - 1; k >= 0; k--)
      if (sectionStack.elementAt(k) instanceof String)
        return (String) sectionStack.elementAt(k);
    return fileName;
  }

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
        writeSection((DSSection)result, 0, 0);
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
    writeResultDivContent(sb, boxName, sb2.toString(), indentLevel, result, currentOffset,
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
            this.tableStack, this.htmlWriter, this.cssWriter, this.browser);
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
        writeResultDivContent(sb1, udoName, ((HtmlGeneratable) result).getStyle(), indentLevel, result, currentOffset, v, ns);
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
            imageInfo = new ImageInfo(new StringBuffer().append(getPageAnchor())
                .append("_udo_").append(textIndex).append('_').append(getSectionPrefix())
                .append('_').toString(), true);

            styleCache.put(udoName, imageInfo);
            imageInfo.imageType = saveImage2(imageInfo.getImageName(), nativeImgRef);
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
      if (imageInfo == null) {
        writeDivEnd(sb1,indentLevel);
        htmlWriter.print(sb1.toString());
        return;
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
            return new Rectangle(x1, sy1, x2 - x1, sy2 - sy1);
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

	int shadowWidth;

	private String imageName;

	// group values of the current section path, separated by the \u0007 character
	String currentGroupPath = "";

	int currentGroupLevel = 0;


	//Writes the CSS rule of the index bar
	void writeIndexStyle(Rectangle mediaWinBounds) {
		StringBuffer strBuf = new StringBuffer(512);
		if (separateRows) {
			int w = convertUnitToPixel(mediaWinBounds.width);
			convertUnitToPixel(mediaWinBounds.height);
			int iw = convertUnitToPixel(INDEXHEIGHT); //constant height

			strBuf.append("#").append("index").append("1").append("{"
					+ "\n\tposition:absolute;"
					+ "\n\tleft:0px;"
					+ "\n\twidth:").append(w)
			.append("px;\n\theight:").append(iw)
			.append("px;\n\ttext-align:").append("center")
			.append(";");

			if (!separateColumns)
				strBuf.append("\n\tborder-width:").append(useStylesheet?"0px":"1px").append(" 0px 1px 0px").append(";\n\tborder-style:solid;");
			strBuf.append("\n}");

			cssWriter.print(strBuf.toString());
		}
	}


	//Writes the text of a field line as an absolutely positioned DIV,
	//placed inside the field's box according to its alignment.
	void writeFieldText(int depth, StringBuffer strBuf, String textTmp, int offTop, Font curFont, DSField el, boolean aligned, Rectangle bBox) {
		int ln = 1, top = el.getEndLine() < el.getStartLine() || el.getEndLine()<0?0:ln + (el.getEndLine() - el.getStartLine());

		indent(strBuf, depth + 1); //depth is that of container
		DSTemplatible tempField=el .getTemplate();
		int testAlign=tempField.getAlignment(el);
		boolean transWhileToHtml=tempField.getTransWhileToHtml(el);


		if (!transWhileToHtml) {
			strBuf.append(textTmp);
			return;
		}


		strBuf.append("<div style= ");
		strBuf.append("\"position:absolute");

		int bBoxwidth=Unit.convertUnitToPixel(bBox.width,resolution);
		int bBoxheight=Unit.convertUnitToPixel(bBox.height,resolution);
		textTmp=Painter.adjustString(textTmp);
		int textWidth= (int)TextBreaker.stringWidth(textTmp, curFont, curFont.getSize(),false);
		int textHeight= TextBreaker.stringHeight(textTmp, curFont,false);

		if (testAlign>12||testAlign<0)
			testAlign=4;
		if(testAlign<10){
			int alignH=testAlign%3;
			int alignV=(testAlign-1)/3;

			switch (alignH){
			case 0:
				strBuf.append("; left:").append(bBoxwidth-textWidth).append("px");
				break;
			case 2:
				strBuf.append("; left:").append(bBoxwidth/2-textWidth/2).append("px");
				break;
			default:
				strBuf.append("; left:0px");
			}

			switch (alignV){
			case 0:
				strBuf.append("; top:").append(textHeight*offTop).append("px");
				break;
			case 2:
				strBuf.append("; top:").append(bBoxheight-(textHeight*(top-offTop))).append("px");
				break;
			default:
				int textTop=(bBoxheight-(textHeight*top))/2;
				strBuf.append("; top:").append(textTop+textHeight*offTop).append("px");
			}

			strBuf.append("; line-height:").append(textHeight).append("px;\">");
			textTmp.trim();
		}
		else
		{

			switch ( testAlign){
			case 10:
				strBuf.append("; top:").append(textHeight*offTop).append("px");
				break;
			case 12:
				strBuf.append("; top:").append(bBoxheight-(textHeight*(top-offTop))).append("px");

				break;
			default:
				int textTop=(bBoxheight-(textHeight*(top)))/2;
				strBuf.append("; top:").append(textTop+textHeight*offTop).append("px");

			}
			strBuf.append("; line-height:").append(textHeight).append("px;\">");
			textTmp= justifyText(textTmp, curFont, testAlign, bBoxwidth, aligned);
		}
		if (textTmp.length() > 0) {
			if (transWhileToHtml) {
				textTmp = replaceChar(
						replaceChar(
								replaceChar(
										replaceChar(textTmp, '&', "&amp;")
										,'<', "&lt;")
										,'>', "&gt;")
										,' ', "&nbsp;");
			}
			strBuf.append(textTmp);
		}
		writeDivEnd(strBuf, depth);

	}


	//Writes a single line of field text without justification
	void writeFieldLine(int depth, StringBuffer strBuf, String text, Font curFont, DSField el, Rectangle bBox) {
		writeFieldText(depth, strBuf, text, 0, curFont, el, true,bBox);
	}


	/**
	 * Widens the spaces of a text that is not aligned until it fills the given width.
	 * Texts made only of blanks are returned as they are.
	 */
	String justifyText( String textTmp, Font curFont,int testAlign, int bBoxwidth, boolean aligned) {
		char[] testChars=textTmp.toCharArray() ;
		boolean isSpace=true;
		int i=0;
		while(isSpace&&i<testChars.length){
			isSpace &=(testChars[i]==' '||testChars[i]=='\n');
			i++;
		}
		if (isSpace)
			return textTmp;
		int strLen=textTmp.length();
		int FirstSp=textTmp.indexOf(' ');

		if (!aligned&& FirstSp>0&&FirstSp<strLen-1)//if not aligned
		{
			int spaceLength = (int)TextBreaker.stringWidth(" ", curFont, curFont.getSize(),false);
			int strWidth = (int)TextBreaker.stringWidth(textTmp, curFont, curFont.getSize(),false);
			while ((strWidth=(int)TextBreaker.stringWidth(textTmp, curFont,curFont.getSize(),false))<(bBoxwidth-spaceLength))
					textTmp=Painter.adjustJustifyString(textTmp, (bBoxwidth -strWidth)/spaceLength);
		}
		return textTmp;
	}



	//Appends the text after indenting it one level deeper than the container
	void appendIndentedText(int depth, StringBuffer lineBuf, String text, Font curFont, int offTop, int offCenter, boolean nextPage) {
		if (text.length() > 0) {
			indent(lineBuf, depth + 1);
			lineBuf.append(text);
		}
	}


	//Writes a line or box shape
	void writeShape(DSShape su, int depth) {
		int suType = su.getObjectType();
		if (suType == 22 || suType == 23) {
			boolean isHor = true;
			Rectangle suBounds = getShapeBounds(su);
			if (suBounds == null) return;
			Offset off = new Offset(0, 0);

			int suboff = convertUnitToPixel(suBounds.x + off.dx);
			int subounds = convertUnitToPixel(suBounds.y + off.dy);
			int suBoundsw = convertUnitToPixel(suBounds.width);
			int suboundsh = convertUnitToPixel(suBounds.height);
			String whStr = (su.getTopAttachIndex() == su.getBottomAttachIndex() )
					?"":(Integer.toString(suBounds.width)+'x'+suBounds.height);

			Hashtable shapeProps=(su.getTemplate()).getProperties();
			String shColor = getExternalCssClass((JRObjectResult) su);
			Vector<String> nonAppliedShapeProps = null;
			if (suType == 22) { //line
				isHor=(su.getTemplate().getTopAttachPosX(su)!=su.getTemplate().getBottomAttachPosX(su))? false :true ;
				if (shColor == null|| shColor.equals(""))
					shColor =  "line" + suBounds.width + 'x' + suBounds.height
						+ whStr + su.getTemplateIndex() + getSectionPrefix();
				nonAppliedShapeProps = (Vector)styleNames.get(shColor);
				if (nonAppliedShapeProps == null) {
					nonAppliedShapeProps = new Vector<String>();
					StringBuffer recStrBuf = new StringBuffer(128);
					recStrBuf
					.append("\n#").append(shColor).append('{').append(
							"\n\tfont-size:1px;" + "\n\tborder-width:");

					if (isHor) {
						recStrBuf.append(suBoundsw )
						.append("px 0px 0px ").append(suBoundsw )
						.append("px;" + "\n\tfont-size:0px;");
					} else {
						recStrBuf.append(suboundsh ).append("px 0px 0px 0px;");
					}
					if(!su.getTemplate().getLineColorChBy())
						appendColorStyle(recStrBuf, "\n\t", "border-color", su.getTemplate().getLineColor(su));
					else
						nonAppliedShapeProps.addElement("LineColor");
					if(!su.getTemplate().getLineStyleChBy()){
						recStrBuf.append("\n\t").append("border-style").append(':').append(ExportToHtml0.borderStyle[su.getTemplate().getLineStyle(su)]).append(';');
					}
					else
						nonAppliedShapeProps.addElement("LineStyle");

					recStrBuf.append("\n}");
					cssWriter.print(recStrBuf.toString());
					styleNames.put(shColor, nonAppliedShapeProps);
				}
			} else {            //box
				if (shColor == null|| shColor.equals(""))
					shColor = "box" + suBounds.width + 'x' + suBounds.height
						+ whStr + su.getTemplateIndex() + getSectionPrefix();
				nonAppliedShapeProps = (Vector)styleNames.get(shColor);
				if (nonAppliedShapeProps == null) {
					nonAppliedShapeProps = new Vector<String>();
					StringBuffer recStrBuf = new StringBuffer(128);
					recStrBuf
					.append("\n#").append(shColor).append('{')
						  .append("\n\tfont-size:0px;") ;
					if(su.getTemplate().getBackground(su) != null){
						appendBackgroundStyle(recStrBuf, nonAppliedShapeProps, shapeProps);
					}
					if(!su.getTemplate().getBorderColorChBy())
						appendColorStyle(recStrBuf, "\n\t", "border-color", su.getTemplate().getBorderColor(su));
					else
						nonAppliedShapeProps.addElement("BorderColor");
					if(!su.getTemplate().getBorderStyleChBy()){
						recStrBuf.append("\n\t").append("border-style").append(':').append(ExportToHtml0.borderStyle[su.getTemplate().getBorderStyle(su)]).append(';');
					}
					else
						nonAppliedShapeProps.addElement("BorderStyle");
					if(!su.getTemplate().getBorderWidthChBy()){
						if(!su.getTemplate().getBorderStyleChBy()&&su.getTemplate().getBorderStyle(su)!=0)
							recStrBuf.append("\n\t").append("border-width").append(':').append(convertUnitToPixel(su.getTemplate().getBorderWidth(su))).append("px;");
					}
					else
						nonAppliedShapeProps.addElement("BorderWidth");

					recStrBuf.append("\n}");
					cssWriter.print(recStrBuf.toString());
					styleNames.put(shColor, nonAppliedShapeProps);
				}

			}
			if(suType==22 &&!isHor){
					suboff++;
					subounds++;
			}
			StringBuffer recStrBuf = new StringBuffer(128);
			indent(recStrBuf, depth);
			recStrBuf.append("<div id=").append(shColor).append(" style=\"overflow:hidden;"
					+ "position:absolute; left:").append(suboff).append("px; top:")
			.append(subounds).append("px;")
			.append(" width:").append(suBoundsw).append("px; height:")
			.append(suboundsh).append("px; "
					+ "margin:0px 0px 0px 0px; padding:0px 0px 0px 0px;");
			style( recStrBuf, su, nonAppliedShapeProps);
			recStrBuf.append("\">");
			writeDivEnd(recStrBuf, depth);
			htmlWriter.print(recStrBuf.toString());
		}
	}


	//Writes a picture
	void writePicture(DSPicture pic, int depth, int sectIndex) throws IOException {
		String picFileName = null;
		Offset off = ((Offset)tableStack.peek());
		int picLeft = pic.getX() + off.dx;
		int picTop = getYOffset(pic, sectIndex) + off.dy;
		int picWidth = pic.getWidth();
		int picHeight = pic.getHeight();
		int orgPicLeft = picLeft;
		int orgPicTop = picTop;
		int orgPicWidth = picWidth;
		int orgPicHeight = picHeight;
		Hashtable shapeProps=(pic.getTemplate()).getProperties();
		Propertiable[] borderLine = new Propertiable[4];
		int[] borderLindType = new int[4];
       	for(int i=0;i<4;i++){
    		if (ExportToHtml0.BORDERLINENAME[i].equals("TopLine")){
    			borderLindType[i] = pic.getTemplate().getTopLine(pic);
    		}
    		else if (ExportToHtml0.BORDERLINENAME[i].equals("LeftLine")){
    			borderLindType[i] = pic.getTemplate().getLeftLine(pic);
    		}
    		else if (ExportToHtml0.BORDERLINENAME[i].equals("BottomLine")){
    			borderLindType[i] = pic.getTemplate().getBottomLine(pic);
    		}
    		else if (ExportToHtml0.BORDERLINENAME[i].equals("RightLine")){
    			borderLindType[i] = pic.getTemplate().getRightLine(pic);
    		}
    	}
		int borderWidth = pic.getTemplate().getBorderWidth(pic);
		boolean shadow = pic.getTemplate().getShadow(pic);
		if(shadow){
			picWidth -= PainterConstants.DEFAULT_SHADOW_WIDTH;
			picHeight -= PainterConstants.DEFAULT_SHADOW_WIDTH;
		}
		String picClass = getResultName(pic, "mediafield");
		Vector<String> nonAppliedPicProps = (Vector)styleNames.get(picClass);
		if (nonAppliedPicProps == null) {
			nonAppliedPicProps = new Vector<String>();
			StringBuffer picStrBuf = new StringBuffer(128);
			picStrBuf.append("\n#").append(picClass).append('{');
			if(!pic.getTemplate().getShadowChBy() && !pic.getTemplate().getBackgroundChBy())
				appendColorStyle(picStrBuf, "\n\t", "background-color", pic.getTemplate().getBackground(pic));
			if(!pic.getTemplate().getTopLineChBy() && !pic.getTemplate().getBottomLineChBy()
					&& !pic.getTemplate().getLeftLineChBy() && !pic.getTemplate().getRightLineChBy()){
				if(!pic.getTemplate().getBorderWidthChBy()){
					appendBorderWidths(picStrBuf, "\n\t", borderLindType, borderWidth);
				}
				writeBorderStyle(picStrBuf, "\n\t", borderLindType);
			}
			if(!pic.getTemplate().getBorderColorChBy())
				appendColorStyle(picStrBuf, "\n\t", "border-color", pic.getTemplate().getBorderColor(pic));
			else
				nonAppliedPicProps.addElement("BorderColor");
			picStrBuf.append("\n}");
			cssWriter.print(picStrBuf.toString());
			styleNames.put(picClass, nonAppliedPicProps);
		}
		StringBuffer recStrBuf = new StringBuffer(256);
		//write the background rectangle
		indent(recStrBuf, depth);
		recStrBuf.append("<div id=").append(picClass).append(" style=\"overflow:hidden;"
				+ "position:absolute; left:").append(Unit.convertUnitToPixel(picLeft)).append("px; top:")
		.append(Unit.convertUnitToPixel(picTop)).append("px;")
		.append(" width:").append(Unit.convertUnitToPixel(picWidth)).append("px; height:")
		.append(Unit.convertUnitToPixel(picHeight)).append("px;" +
				" margin:0px 0px 0px 0px; padding:0px 0px 0px 0px;");
		Color fillCol = pic.getTemplate().getBackground(pic);
		if(fillCol != null && (pic.getTemplate().getBackgroundChBy() || pic.getTemplate().getShadowChBy())){
			appendColorStyle(recStrBuf, " ", "background-color", fillCol);
		}
		if(pic.getTemplate().getTopLineChBy() || pic.getTemplate().getBottomLineChBy()
				|| pic.getTemplate().getLeftLineChBy() || pic.getTemplate().getRightLineChBy()){
			appendBorderWidths(recStrBuf, " ", borderLindType, borderWidth);
			writeBorderStyle(recStrBuf, " ", borderLindType);
		}
		else if(pic.getTemplate().getBorderWidthChBy())
			appendBorderWidths(recStrBuf, " ", borderLindType, borderWidth);
		style( recStrBuf, pic, nonAppliedPicProps);
		recStrBuf.append("\">");

		if (borderLindType[1] !=0) {//left
			picLeft += borderWidth;
			picWidth -=borderWidth;
		}
		if (borderLindType[0] !=0) {//top
			picTop += borderWidth;
			picHeight -= borderWidth;
		}
		if (borderLindType[3] !=0) {//right
			picWidth-=borderWidth;
		}
		if (borderLindType[2] !=0) { //bottom
			picHeight-=borderWidth;
		}
		picLeft = convertUnitToPixel(picLeft);
		picTop = convertUnitToPixel(picTop);
		picWidth = convertUnitToPixel(picWidth);
		picHeight = convertUnitToPixel(picHeight);

		picFileName = "";
		Image outImage = null;
		Dimension superSize=new Dimension();
		outImage  = ImageTools.getClipScaleImage(pic,superSize,new Container());
		if(outImage !=null){
			int width = picWidth;
			int height = picHeight;

			Integer hash = digestMaker.generate(outImage) ;

      ImageInfo imageInfo = (ImageInfo)styleCache.get(hash);
      if(imageInfo == null){
        imageInfo = new ImageInfo(getPageAnchor() + "_" + hash, true);
        imageInfo.imageType = saveImage2(imageInfo.getName(), outImage);
        styleCache.put(hash,imageInfo);
      }
      picFileName = imageInfo.getFileName();

			indent(recStrBuf, depth + 1);
			recStrBuf.append("<img width=").append(width)
			.append(" height=").append(height);
			if (picFileName != null && picFileName.length() > 0) {
				recStrBuf.append(" src=\"");
				if(!initialized){
					if (imagePrefix != null && imagePrefix.length()!=0)
					recStrBuf.append(imagePrefix).append("\\");
					recStrBuf.append(picFileName);
				}
				else{
					recStrBuf.append("cid:").append(picFileName).append(".mail@images.example");
				}
				String alt=pic.getTemplate().getAlt(pic);
				if (alt != null)
					alt = replaceChar(
							replaceChar(
									replaceChar(
											replaceChar(alt, '&', "&amp;")
											,'<', "&lt;")
											,'>', "&gt;")
											,'"', "&quot;");
					recStrBuf.append("\" alt=\"").append(alt).append('"');

			}
			recStrBuf.append(">");
		}
		writeDivEnd(recStrBuf, depth);
		htmlWriter.print(recStrBuf.toString());
		if(shadow){//draw the shadow
			writeShadow(pic,shapeProps,depth,orgPicLeft,orgPicTop,orgPicWidth,orgPicHeight);
		}
	}


	//Builds the name of a group section from the group values of its section path
	public String getFullGroupValue(DSSection groupSection, String sectPrefix){
	  String headerName;
	  if(!(groupSection.getObjectType()==515)
	  		&&!(groupSection.getObjectType()==518))//consider GROUP only
	    return null;
	  if ( groupSection.groupLevel < currentGroupLevel){
      int pos=-1;
      for (int i =0 ;i <groupSection.groupLevel; i++)
      pos= currentGroupPath.indexOf((char) 7, pos+1);
      currentGroupPath=pos>0? currentGroupPath.substring(0,pos):"" ;
      }
    else if (groupSection.groupLevel == currentGroupLevel)
        currentGroupPath= currentGroupPath.substring(0,
          currentGroupPath.lastIndexOf((char)7));

    if (groupSection.groupValue == null)
    	headerName = currentGroupPath + (char)7 + "NULL";
    else
    	headerName = currentGroupPath + (char)7 +groupSection.groupValue.toString().trim();

    if(currentGroupPath.equals("")) {
      currentGroupPath=headerName;
      headerName=headerName + (char)7 + groupSection.groupLevel;
    }
    else
      currentGroupPath=headerName;
    currentGroupLevel=groupSection.groupLevel;
    return replaceChar(sectPrefix+headerName,(char)7,"_");
  }


	void writeResultDiv(StringBuffer f, String clsName, int depth,JRVisiableResult vr, Offset off, Vector addProps, int sectIndex) {
		writeResultDivContent(f,clsName,null,depth,vr, off, addProps, sectIndex);
	}


	/**
	 * Writes the opening DIV tag of a result container.
	 */
	void writeResultDivContent(StringBuffer f, String clsName,String clickAttr, int depth,JRVisiableResult vr, Offset off, Vector addProps, int sectIndex) {
		indent(f, depth);
		f.append("<div id=").append(clsName)
		.append(" style=\"overflow:hidden")
		.append(";left:").append(Unit.convertUnitToPixel(vr.getX() + off.dx,resolution)).append("px; top:");
		if (sectIndex == -1)
			f.append(Unit.convertUnitToPixel(off.dy,resolution)).append("px;");
		else
			f.append(Unit.convertUnitToPixel(getYOffset(vr, sectIndex) + off.dy,resolution)).append("px;");

		if (clickAttr != null && clickAttr.length() != 0)
			f.append(' ').append(clickAttr);
		style(f,vr, addProps);
		f.append("\">");
	}

  private String addImage;



  /**
   * Copies chart.jar from Env.libPath whenever the source exists, replacing any earlier copy. With
   * no source but an existing target, nothing is copied. The target path is pushed onto
   * drilldownfiles on both paths.
   */
  void copyChartJar() throws IOException {
    String sourcePath = Env.libPath + "chart.jar";
    File source = new File(sourcePath);
    File target = new File(outputDir, "chart.jar");
    if (source.exists() || !target.exists()) {
      FileInputStream in = new FileInputStream(source);
      FileOutputStream out = new FileOutputStream(target);
      try {
        byte[] buffer = new byte[4096];
        int size;
        while ((size = in.read(buffer)) != -1)
          out.write(buffer, 0, size);
        in.close();
        out.close();
      } catch (IOException e) {
        in.close();
        out.close();
        throw e;
      }
    } else {
      drilldownfiles.push(outputDir + File.separatorChar + "chart.jar");
      return;
    }
    drilldownfiles.push(outputDir + File.separatorChar + "chart.jar");
  }


  /**
   * Appends the DataSets param as one caret-separated value. It holds a header, then either the
   * old group layout or the series layout (3D flag, series count, legend names, X labels, Z labels
   * in 3D, Y values), then HintFormat and four data set offsets. The HyperLink params, optional
   * drilldown params and DataType follow.
   */
  void writeChartDataSets(StringBuffer sb, DSChartPlatform obj, int indentLevel) {
    char[] types = new char[2];
    indent(sb, indentLevel);
    sb.append("<param name=\"DataSets\" value=\"");
    // Composite chart properties
    try {
      // The header is combo flag, primary type, second type and part-one size, each followed by
      // '^'. When a combo property is missing, the header becomes "false^<Type>^-1^-1^".
      sb.append(obj.getPropertyByName("IsCombo").getObject().toString()).append('^').
              append(obj.getPropertyByName("PrimaryType").getObject().toString()).append('^').
              append(obj.getPropertyByName("SecondType").getObject().toString()).append('^').
              append(obj.getPropertyByName("SizeOfPart1").getObject().toString()).append('^');
    } catch (Exception e) {
      sb.append("false").append('^').append(obj.getPropertyByName("Type").getObject().toString()).append('^').
              append(-1).append('^').append(-1).append('^');
    }
    String[] xName = null, zName = null;
    if (obj.isOldVersion()) { // Old version
      Vector groupValues = obj.getGroupValues();
      Vector groupNames = obj.getGroupNames();
      Vector groupColors = obj.getGroupColors();

      Vector groupName = (Vector)groupNames.firstElement();
      Vector groupColor = (Vector)groupColors.firstElement();
      int primaryHint = ((Vector)groupValues.firstElement()).size();
      int secondHint = groupValues.size();
      // Second group
      String sg = (String)obj.getPropertyByName("SecondGroup").getObject();
      if (sg == null || sg.length() == 0) secondHint = 0;
      sb.append(primaryHint).append('^').append(secondHint).append('^');

      // Group names
      for (int i=1; i<=primaryHint; i++) sb.append(escapeAttribute(ensureNonEmpty((String)groupName.elementAt(i)))).append('^');

      // Group colors
      for (int i=1; i<=primaryHint; i++) sb.append(groupColor.elementAt(i).toString()).append('^');
      for (int i=0; i<secondHint; i++)
        sb.append(escapeAttribute(ensureNonEmpty((String)((Vector)groupNames.elementAt(i)).firstElement()))).append('^');
      for (int i=0; i<secondHint; i++)
        sb.append(((Vector)groupColors.elementAt(i)).firstElement().toString()).append('^');

      // Values
      if (secondHint == 0) secondHint = 1;
      for (int i=0; i<secondHint; i++)
        for (int j=0; j<primaryHint; j++)
          sb.append(((Vector)groupValues.elementAt(i)).elementAt(j).toString()).append('^');
      for (int i=0; i<2; i++) types[i] = 'S';
    } else {
      int x_order = 0, z_order=0;
      String[] ynames = obj.getYNames();
      DSChartDataset[] ds = obj.getChartDatasets();
      int numDS = ds.length;
      // The first dataset decides 3D for every series; an empty dataset array fails here.
      boolean is3D = ds[0].is3D();
      try {
        if (is3D) {
          // In 3D the properties are read crosswise: SortX sets the Z order and SortZ the X order.
          // A missing or non-Integer property leaves the order at 0.
          z_order = ((Integer)obj.getPropertyByName("SortX").getObject()).intValue();
          x_order = ((Integer)obj.getPropertyByName("SortZ").getObject()).intValue();
        } else {
          x_order = ((Integer)obj.getPropertyByName("SortX").getObject()).intValue();
        }
      } catch (Exception e) {
      }
      // 2D/3D
      if (is3D) sb.append("true").append('^');
      else sb.append("false").append('^');
      // Series count
      sb.append(numDS).append('^');
      // Legend names
      for (int i=0; i<numDS; i++) sb.append(escapeAttribute(ynames[i])).append('^');
      // X data
      Object[] primary_hints = ds[0].getX(encoding);
      // The first X value decides the type for the whole axis. With no X values types[0] stays
      // '\0' and is still written as DataType.
      if (primary_hints!=null && primary_hints.length>0) types[0] = getDBValueChar((DbValue)primary_hints[0]);
      // index[i] is the source position of the i-th X in sorted order. Every Y lookup below goes
      // through index, and through zIndex in 3D, so values stay aligned with their labels.
      int[] index = sort(primary_hints, x_order);
      xName = new String[primary_hints.length];
      for (int i=0; i<primary_hints.length; i++) {
        String v = getDbValueString((DbValue)primary_hints[index[i]], types[0]).trim();
        if(types[0] == 'S'){
            xName[i] = v;
        }else {
            if (types[0] == 'D' || types[0] == 'T' || types[0] == 'P') {
                v = String.valueOf(((DbDateTime)primary_hints[index[i]]).get());
            }
            xName[i] = v.trim();
        }
      }
      sb.append(xName.length).append('^');
      for(int i=0; i<xName.length; i++)
        sb.append(escapeAttribute(ensureNonEmpty(xName[i]))).append('^');
      // Z data
      Object[] second_hints = null;
      int[] zIndex = null;
      if (is3D) {
        second_hints = is3D ? ds[0].getZ(encoding) : null;
        zIndex = sort(second_hints, z_order);
        zName = new String[second_hints.length];
        if (second_hints!=null && second_hints.length>0) types[1] = getDBValueChar((DbValue)second_hints[0]);
        for (int i=0; i<second_hints.length; i++) {
          String v = getDbValueString((DbValue)second_hints[zIndex[i]], types[1]).trim();
          if(types[1] == 'S'){
                zName[i] = v;
          }else {
                if (types[1] == 'D' || types[1] == 'T' || types[1] == 'P') {
                    v = String.valueOf(((DbDateTime)second_hints[zIndex[i]]).get());
                }
                zName[i] = v.trim();
          }
        }
        sb.append(zName.length).append('^');
        for(int i=0; i<zName.length; i++)
          sb.append(escapeAttribute(ensureNonEmpty(zName[i]))).append('^');
      }
      // Y data
      for (int i=0; i<numDS; i++) {
        Double[][] y = null;
        if (is3D) {
          // One row per X in sorted order, each as long as the Z axis, with values reordered
          // through zIndex.
          y = new Double[primary_hints.length][];
          for (int ii=0; ii<primary_hints.length; ii++) {
            Object[] a = ds[i].getY(index[ii]);
            y[ii] = new Double[second_hints.length];
            for (int j = 0; j < a.length; j++) {
              // A null entry, the text "NULL" or NaN all become null, which is written below as
              // "NaN".
              y[ii][j] = (a[zIndex[j]] == null || a[zIndex[j]].toString().equals("NULL"))
                      ? null : new Double(((DbNumber)a[zIndex[j]]).doubleValue());
              if (y[ii][j] != null && y[ii][j].isNaN()) y[ii][j] = null;
            }
          }
        } else {
          // 2D charts read a single Y row, getY(0), reordered through index.
          y = new Double[1][primary_hints.length];
          Object[] a = ds[i].getY(0);
          for (int j = 0; j < a.length; j++) {
            y[0][j] = (a[index[j]] == null || a[index[j]].toString().equals("NULL"))
                    ? null : new Double(((DbNumber)a[index[j]]).doubleValue());
            if (y[0][j] != null && y[0][j].isNaN()) y[0][j] = null;
          }
        }
        for (int ii=0; ii<y.length; ii++)
          for (int j=0; j<y[ii].length; j++) {
            Double d = y[ii][j];
            sb.append(d == null ? "NaN" : d.toString()).append('^');
          }
      }
    }
    sb.append(escapeAttribute((String)obj.getPropertyByName("HintFormat").getObject())).append('^');
    try {
      // Start and end offsets for up to 2 data sets.
      sb.append(((Number)obj.getPropertyByName("StartOffset(1st Data Set)").getObject()).intValue()).append('^');
      sb.append(((Number)obj.getPropertyByName("EndOffset(1st Data Set)").getObject()).intValue()).append('^');
      sb.append(((Number)obj.getPropertyByName("StartOffset(2nd Data Set)").getObject()).intValue()).append('^');
      sb.append(((Number)obj.getPropertyByName("EndOffset(2nd Data Set)").getObject()).intValue()).append('^');

    } catch(Exception e) {
      sb.append("-1^").append("-1^").append("-1^").append("-1");
    }
    sb.append("\">"); // end DataSets
    // Other chart properties
    try {
      indent(sb, indentLevel);
      sb.append("<param name=\"HyperLink\" value=\"").append(escapeAttribute(obj.getPropertyByName("HyperLink").getObject().toString())).append("\">");
      indent(sb, indentLevel);
      sb.append("<param name=\"XHyperLink\" value=\"").append(escapeAttribute(obj.getPropertyByName("XHyperLink").getObject().toString())).append("\">");
      indent(sb, indentLevel);
      sb.append("<param name=\"ZHyperLink\" value=\"").append(escapeAttribute(obj.getPropertyByName("ZHyperLink").getObject().toString())).append("\">");

      // DrilldownPrefix carries the platform group value. DrillDownMap pairs each label that has
      // an image id with drilldownValuePrefix + id. Any exception in this block is printed, and
      // DataType is still written.
      if(drilldownEnabled && imageNames!=null) {
        Object obj1 = null;

        String sn = getPlatformGroupValue(obj);
        indent(sb, indentLevel);
        sb.append("<param name=\"DrilldownPrefix\" value=\"");
        sb.append(escapeAttribute(sn)).append("\">");
        if(imageNames.size()>0 && xName != null) {
          indent(sb, indentLevel);
          sb.append("<param name=\"DrillDownMap\" value=\"");
          String fn = null;
          Integer id;

          for (int i = 0; i < xName.length; i++) {

            if(zName != null) {
              for (int j = 0; j < zName.length; j++) {
                // Both parts go through ensureNonEmpty, as the labels in DataSets did, so this key
                // matches the label the chart reports. Entries are found only under keys of the
                // form sn + "_" + z + "_" + x.
                fn = new StringBuffer().append(ensureNonEmpty(zName[j])).append("_").append(ensureNonEmpty(xName[i])).toString();
                id = (Integer)imageNames.get(sn+"_"+ fn) ;
                if (id != null) {
                  indent(sb, indentLevel+2);
                  sb.append(escapeAttribute(fn)).append('^').append(drilldownValuePrefix).append(id.toString()).append('^');
                }
              }
            }

            else {
              fn = ensureNonEmpty(xName[i]);
              id = (Integer) imageNames.get(sn+"_"+fn);
              if (id != null) {
                indent(sb, indentLevel+2);
                sb.append(escapeAttribute(fn)).append('^').append(drilldownValuePrefix).append(id.toString()).append('^');
              }
            }
          }
          sb.append("\">");
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    indent(sb, indentLevel);
    sb.append("<param name=\"DataType\" value=\"");
    sb.append(types[0]);
    // A second type character follows only for 3D charts, decided again from the first dataset.
    if (obj.getChartDatasets()[0].is3D()) sb.append('^').append(types[1]);
    sb.append("\">");
  }


  public void setBackname(String back) {
    addImage = back;
  }


  /**
   * An external CSS class wins. Otherwise the name is built from the size: width 120, height 30
   * and template index 4 give "textobj120x304", followed by the section prefix.
   */
  String getResultName(JRVisiableResult obj, String baseName) {
    String cssName = getExternalCssClass((JRObjectResult)obj);
    if (cssName == null || cssName.equals("")) {
      cssName = new StringBuffer().append(baseName).append(obj.getWidth()).append('x').
              append(obj.getHeight()).append(obj.getTemplateIndex()
      ).append(getSectionPrefix()).toString();
    }
    return cssName;
  }


  /**
   * Waits for the image to finish loading before encoding; a failed wait is printed and encoding
   * still runs. picFormat 1 or 2 is passed to the encoder as a mode, and any other value uses the
   * encoder's default. Returns 1 without writing when the image is null.
   */
  int saveImage(String name, Image in) throws IOException {
    int id = 1;
    if (in != null) {
      try {
        MediaTracker mt = new MediaTracker(new Container());
        mt.addImage(in, 0);
        mt.waitForID(0);
      } catch (Exception e) {
        e.printStackTrace();
      }
      File file = new File(outputDir, name);
      if (file.exists()) file.delete();
      DataOutputStream outgif = new DataOutputStream(new FileOutputStream(file));
      try {
        JImageEncoder enc = new JImageEncoder();
        switch (picFormat) {
          case 1:
            id = enc.encode(in, outgif, 1);
            break;
          case 2:
            id = enc.encode(in, outgif, 2);
            break;
          default:
            id = enc.encode(in, outgif);
        }
        outgif.close();
      } catch(IOException e) {
        outgif.close();
        throw e;
      }
      // Bit 1 of the encoder result gives ".gif", otherwise bit 2 gives ".jpg". With neither bit
      // the file keeps its bare name and is not recorded in drilldownfiles.
      if ((id&1) == 1 || (id&2) == 2) {
        name += (id&1) == 1 ? ".gif" : ".jpg";
        drilldownfiles.push(outputDir + File.separatorChar + name);
        File filenew = new File(outputDir, name);
        // File.renameTo can fail on some platforms when the target exists, so any older file is
        // removed first.
        if (filenew.exists()) filenew.delete();
        file.renameTo(filenew);
      }
    }
    return id;
  }


  void writeSection(DSSection obj, int indentLevel, int idIndex) {
    writeBoxStyle(obj, indentLevel, 512, getResultName(obj, "section"), idIndex);
  }


  void writeBox(BoxInfo boxInfo, int indentLevel, boolean hideflag, String className, Color color, boolean b) {
    if (boxInfo != null) {
      int x = boxInfo.x;
      int y = boxInfo.y;
      int width  = boxInfo.width;
      int height = boxInfo.height;

      // styleNames records which class rules were already printed, so each rule reaches the CSS
      // once while every call writes its own positioned div.
      Vector v = (Vector)styleNames.get(className);
      if (v == null) {
        v = new Vector();
        StringBuffer sb1 = new StringBuffer(128);
        sb1.append("\n#").append(className).append('{').
                append("\n\tfont-size:0px;");
        sb1.append("\n\tborder-style:solid;");
        if (color != null)
          sb1.append("\n\tbackground-color:#").append(ExportToHtml0.getColor(color)).append(";");
        // hideflag takes precedence over b and draws only a top border, plus a left one when the
        // box is 1 pixel wide. With b the four widths come from marginX, rowSpan, marginY and
        // colSpan, in CSS order top, right, bottom, left.
        if (hideflag) {
          boolean b1 = boxInfo.width == 1;
          if(b1){
              sb1.append("\n\tborder-width:1px 0px 0px 1px;\n\tfont-size:0px;");
          }else{
              sb1.append("\n\tborder-width:1px 0px 0px 0px;");
          }
        }
        else if(b)
            sb1.append("\n\tborder-width:").append(boxInfo.marginX).append("px ")
               .append(boxInfo.rowSpan).append("px ")
               .append(boxInfo.marginY).append("px ")
               .append(boxInfo.colSpan).append("px;");
        sb1.append("\n}");
        cssWriter.print(sb1.toString());
        styleNames.put(className, v);
      }
      StringBuffer sb = new StringBuffer(128);
      indent(sb, indentLevel);
      sb.append("<div id=").append(className).append(" style=\"overflow:hidden;position:absolute; left:").append(x).
              append("px; top:").append(y).append("px; width:").append(width).append("px; height:").
              append(height).append("px; margin:0px 0px 0px 0px; padding:0px 0px 0px 0px;");

      sb.append("\">");
      writeDivEnd(sb, indentLevel);
      htmlWriter.print(sb.toString());
    }
  }


  /**
   * Indices 0, 3, 2, 1 are emitted in CSS order top, right, bottom, left. Nothing is written when
   * all four are 0, and each value must be a valid index into borderStyle.
   */
  void writeBorderStyle(StringBuffer sb, String leadStr, int[] borderLineStyle) {
    if (borderLineStyle[0] != 0 || borderLineStyle[2] != 0 || borderLineStyle[1] != 0 || borderLineStyle[3] != 0) {
      sb.append(leadStr).append("border-style:").
              append(borderStyle[borderLineStyle[0]]).append(' ').
              append(borderStyle[borderLineStyle[3]]).append(' ').
              append(borderStyle[borderLineStyle[2]]).append(' ').
              append(borderStyle[borderLineStyle[1]]).append(';');
    }
  }


  void writeTextObj(DSTextObj obj, int indentLevel, int idIndex) throws IOException {
    int width  = obj.getWidth();
    int height = obj.getHeight();

    String className = getResultName(obj, "textobj");
    writeBoxStyle(obj, indentLevel, 36,
            new StringBuffer().append(className).append("bg").toString(), idIndex);
    indentLevel++;
    int xPos = obj.getX();
    int yPos = getYOffset(obj, idIndex);

    // Children are placed relative to this text object. The pushed offset must be popped before
    // the enclosing origin is read below.
    tableStack.push(new Offset((Offset)tableStack.peek(), xPos, yPos));

    int yn = obj.getStartYPos();
    Vector items = obj.getChildren();
    for (int i=0; i<items.size(); i++) {

      JRObjectResult or = (JRObjectResult)items.elementAt(i);
      int objectType  = or.getObjectType();
      if(or.getTemplate().getInvisible(or))
    	  continue;
      // Bit 0x80 marks pictures, of which only types 128 and 129 are drawn; bit 0x100 marks
      // fields. Invisible children are skipped.
      if ((objectType & 0x80) == 128) {
        if (objectType == 128) {
          writePicture((DSPicture)or, indentLevel,  yn);
        } else if (objectType == 129) {
          writePicture((DSPicture)or, indentLevel,  yn);
        }
      } else if ((objectType & 0x100) == 256) {
        writeField((DSField)or, indentLevel, yn, true);
      }
    }

    indentLevel--;
    tableStack.pop();

    // After the pop, the top of the stack is the enclosing offset, so xg and yg are absolute
    // positions.
    Offset origin = (Offset)tableStack.peek();
    int xg = xPos + origin.dx;
    int yg = yPos + origin.dy;
    Hashtable properties = obj.getTemplate().getProperties();
	Propertiable[] borderLineStyle = new Propertiable[4];	//创建4条边边框
	int id = 0;
	int[] borderLine = new int[4];
    // borderLine[k] holds the side named BORDERLINENAME[k]; a name that matches none leaves 0.
    for(;id < 4; id ++ )
    if(BORDERLINENAME[id].equals("TopLine"))
		borderLine[id] = obj.getTemplate().getTopLine(obj);
	else if(BORDERLINENAME[id].equals("LeftLine"))
		borderLine[id] = obj.getTemplate().getLeftLine(obj);
	else if(BORDERLINENAME[id].equals("BottomLine"))
		borderLine[id] = obj.getTemplate().getBottomLine(obj);
    else if(BORDERLINENAME[id].equals("RightLine"))
		borderLine[id] = obj.getTemplate().getRightLine(obj);
		
	
    int borderWidth = obj.getTemplate().getBorderWidth(obj);
    boolean shadow = obj.getTemplate().getShadow(obj);
    // The box shrinks by the shadow width, and writeShadow gets the full size back.
    if (shadow) {
      width  -= PainterConstants.DEFAULT_SHADOW_WIDTH;
      height -= PainterConstants.DEFAULT_SHADOW_WIDTH;
    }

    Vector v = (Vector)styleNames.get(className);
    if (v == null) {
      v = new Vector();
      StringBuffer sb1 = new StringBuffer(256);
      sb1.append("\n#").append(className).append('{');
      // If any side's line can change per object, widths and styles go inline on each div instead
      // of into the shared class rule. Width alone goes inline when only it can change.
      if(obj.getTemplate().getTopLineChBy() || obj.getTemplate().getBottomLineChBy() || obj.getTemplate().getLeftLineChBy() || obj.getTemplate().getRightLineChBy()){
    	  // borders are written inline on the div below
      }else{
    	  if(!obj.getTemplate().getBorderWidthChBy())
    		  appendBorderWidths(sb1, "\n\t", borderLine, borderWidth);
          writeBorderStyle(sb1, "\n\t", borderLine);
      }
      // A per-object border color is recorded in v, which style() receives with each div.
      if(!obj.getTemplate().getBorderColorChBy())
        appendColorStyle(sb1, "\n\t", "border-color", obj.getTemplate().getBorderColor(obj));
      else
    	  v.addElement("BorderColor");
      sb1.append("\n}");
      cssWriter.print(sb1.toString());
      styleNames.put(className, v);
    }
    StringBuffer sb = new StringBuffer(512);
    indent(sb, indentLevel);
    sb.append("<div id=").append(className).append(" style=\" overflow:hidden;position:absolute; left:").append(convertUnitToPixel(xg)).
        append("px; top:").append(convertUnitToPixel(yg)).
        append("px;").append(" width:").append(convertUnitToPixel(width)).
        append("px; height:").append(convertUnitToPixel(height)).
        append("px; margin:0px 0px 0px 0px; padding:0px 0px 0px 0px;");
    
    if(obj.getTemplate().getTopLineChBy() || obj.getTemplate().getBottomLineChBy() || obj.getTemplate().getLeftLineChBy() || obj.getTemplate().getRightLineChBy()){
    	appendBorderWidths(sb, " ", borderLine, borderWidth);
    	writeBorderStyle(sb, " ", borderLine);
    }else{
    	if(obj.getTemplate().getBorderWidthChBy())
    		appendBorderWidths(sb, " ", borderLine, borderWidth);
      }
    style(sb, obj, v);
    sb.append("\">");
    writeDivEnd(sb, indentLevel);

    htmlWriter.print(sb.toString());
    if (shadow)
      writeShadow(obj, properties, indentLevel, xg, yg, width + PainterConstants.DEFAULT_SHADOW_WIDTH, height + PainterConstants.DEFAULT_SHADOW_WIDTH);
  }


  int encodeMode;


  public void run() {}


  // Writes the legend properties as one '^'-separated parameter value.
  void writeLegendParams(StringBuffer param, int indentLevel, PropertySetable ps) {
      // ps must also be a JRObjectResult, because of the cast below. Properties read outside a try
      // block, such as ShowLegend, PenThickness and FontFace, pass any failure on to the caller.
      indent(param, indentLevel);
      param.append("<param name=\"Legend\" value=\"");


      JRObjectResult or = (JRObjectResult)ps;
      // Position and size are converted from report units to pixels.
      param.append(Unit.convertUnitToPixel(or.getTemplate().getX(or))).append('^');
      param.append(Unit.convertUnitToPixel(or.getTemplate().getY(or))).append('^');
      param.append(Unit.convertUnitToPixel(or.getTemplate().getWidth(or))).append('^');
      param.append(Unit.convertUnitToPixel(or.getTemplate().getHeight(or))).append('^');
      param.append(((Boolean)ps.getPropertyByName("ShowLegend").getObject()).booleanValue()).append('^');
      param.append(((Number)ps.getPropertyByName("BorderStyle").getObject()).intValue()).append('^');
      try {
          param.append(((Number)ps.getPropertyByName("Layout").getObject()).intValue()).append('^');
          // Percent values are stored as whole numbers and sent as fractions, so 50 is written as
          // 0.5. Dividing by 100f keeps the decimal part.
          param.append(((Number)ps.getPropertyByName("Left").getObject()).intValue() / 100f).append('^');
          param.append(((Number)ps.getPropertyByName("Right").getObject()).intValue() / 100f).append('^');
          param.append(((Number)ps.getPropertyByName("Top").getObject()).intValue() / 100f).append('^');
          param.append(((Number)ps.getPropertyByName("Bottom").getObject()).intValue() / 100f).append('^');
      }
      catch (Exception exc) {
          // Fallback values for Layout, Left, Right, Top and Bottom, one per '^' slot.
          param.append("2^0^0^0^0^");
      }
      param.append(Unit.convertUnitToPixel(((Number)ps.getPropertyByName("PenThickness").getObject()).intValue())).append('^');
      try {
          param.append(((Number)ps.getPropertyByName("PenStyle").getObject()).intValue()).append('^');
          appendColor(param, (Color)ps.getPropertyByName("PenColor").getObject());
          param.append(((Number)ps.getPropertyByName("BorderTransparency").getObject()).intValue() / 100f).append('^');
          param.append(((Number)ps.getPropertyByName("EndCaps").getObject()).intValue()).append('^');
          param.append(((Number)ps.getPropertyByName("LineJoint").getObject()).intValue()).append('^');
          param.append(((Boolean)ps.getPropertyByName("Outline").getObject()).booleanValue()).append('^');
          param.append(((Boolean)ps.getPropertyByName("VariabledDash").getObject()).booleanValue()).append('^');
      }
      catch (Exception exc) {
          // Fallback values for PenStyle, PenColor, BorderTransparency, EndCaps, LineJoint,
          // Outline and VariabledDash.
          param.append("0^");
          appendColor(param, Color.black);
          param.append("0^0^0^false^false^");
      }
      // Defaults to 1 so a solid BackgroundColor is written when FillPattern cannot be read.
      int fillPattern = 1;
      try {
          param.append(((Number)ps.getPropertyByName("BackgroundTransparency").getObject()).intValue() / 100f).append('^');
          fillPattern = ((Number)ps.getPropertyByName("FillPattern").getObject()).intValue();
          param.append(fillPattern).append('^');
      }
      catch (Exception exc) {
          param.append("0^");
      }
      // The pattern picks how many fields follow: 1 writes one color, 2 writes a style and two
      // colors, and 3 writes a style, two colors and four coordinates. Any other value appends
      // nothing here.
      switch (fillPattern) {
          case 1:
              appendColor(param, (Color)ps.getPropertyByName("BackgroundColor").getObject());
              break;
          case 2:
              param.append(((Number)ps.getPropertyByName("TextureStyle").getObject()).intValue()).append('^');
              appendColor(param, (Color)ps.getPropertyByName("TextureForeColor").getObject());
              appendColor(param, (Color)ps.getPropertyByName("TextureBackColor").getObject());
              break;
          case 3:
              param.append(((Number)ps.getPropertyByName("GradientStyle").getObject()).intValue()).append('^');
              appendColor(param, (Color)ps.getPropertyByName("GradientStartColor").getObject());
              appendColor(param, (Color)ps.getPropertyByName("GradientEndColor").getObject());
              param.append(((Number)ps.getPropertyByName("GradientStartX").getObject()).intValue() / 100f).append('^');
              // Y coordinates are flipped as well as scaled. For example, GradientStartY 25
              // becomes 1 - 0.25 = 0.75, while X 25 stays 0.25.
              param.append(1 - ((Number)ps.getPropertyByName("GradientStartY").getObject()).intValue() / 100f).append('^');
              param.append(((Number)ps.getPropertyByName("GradientEndX").getObject()).intValue() / 100f).append('^');
              param.append(1 - ((Number)ps.getPropertyByName("GradientEndY").getObject()).intValue() / 100f).append('^');
              break;
      }
      try {
          param.append(((Number)ps.getPropertyByName("LeftRightMinGap").getObject()).intValue()).append('^');
          param.append(((Number)ps.getPropertyByName("TopBottomMinGap").getObject()).intValue()).append('^');
          param.append(((Number)ps.getPropertyByName("LabelVSpacing").getObject()).intValue()).append('^');
          param.append(((Number)ps.getPropertyByName("LabelHSpacing").getObject()).intValue()).append('^');
          String snippets = (String)ps.getPropertyByName("IconStyleList").getObject();
          // An empty or blank icon list is sent as the literal "NaN", so the slot is never empty.
          if (snippets == null || snippets.trim().length() == 0) {
              snippets = "NaN";
          }
          param.append(snippets).append('^');
      }
      catch (Exception exc) {
          param.append("5^5^-1^-1^00^");
      }
      try {
          param.append(((Number)ps.getPropertyByName("IconWidth").getObject()).intValue()).append('^');
          param.append(((Number)ps.getPropertyByName("IconHeight").getObject()).intValue()).append('^');
          param.append(((Number)ps.getPropertyByName("IconPenStyle").getObject()).intValue()).append('^');
          appendColor(param, (Color)ps.getPropertyByName("IconPenColor").getObject());
          param.append(((Number)ps.getPropertyByName("IconBorderTransparency").getObject()).intValue() / 100f).append('^');
          param.append(Unit.convertUnitToPixel(((Number)ps.getPropertyByName("IconPenThickness").getObject()).intValue())).append('^');
          param.append(((Number)ps.getPropertyByName("IconEndCaps").getObject()).intValue()).append('^');
          param.append(((Number)ps.getPropertyByName("IconLineJoint").getObject()).intValue()).append('^');
          param.append(((Boolean)ps.getPropertyByName("IconOutline").getObject()).booleanValue()).append('^');
          param.append(((Boolean)ps.getPropertyByName("IconVariabledDash").getObject()).booleanValue()).append('^');
          param.append(((Number)ps.getPropertyByName("IconBackgroundTransparency").getObject()).intValue() / 100f).append("^");
          fillPattern = ((Number)ps.getPropertyByName("IconFillPattern").getObject()).intValue();
          param.append(fillPattern).append('^');
      }
      catch (Exception exc) {
          param.append("0^10^10^0^");
          appendColor(param, Color.black);
          param.append("0^0.01^0^0^false^false^");
          // Resetting to 1 matters because fillPattern may still hold the legend's pattern from
          // the earlier read. The icon switch then writes only IconBackgroundColor instead of the
          // legend's pattern branch.
          fillPattern = 1;
      }
      switch (fillPattern) {
          case 1:
              // Unlike the texture and gradient cases, this read has no fallback, so a failure
              // here leaves the method.
              appendColor(param, (Color)ps.getPropertyByName("IconBackgroundColor").getObject());
              break;
          case 2:
              try {
                  param.append(((Number)ps.getPropertyByName("IconTextureStyle").getObject()).intValue()).append('^');
                  appendColor(param, (Color)ps.getPropertyByName("IconTextureForeColor").getObject());
                  appendColor(param, (Color)ps.getPropertyByName("IconTextureBackColor").getObject());
              }
              catch (Exception exc) {
                  param.append("0").append('^');
                  appendColor(param, Color.black);
                  appendColor(param, Color.white);
              }
              break;
          case 3:
              try {
                  param.append(((Number)ps.getPropertyByName("IconGradientStyle").getObject()).intValue()).append('^');
                  appendColor(param, (Color)ps.getPropertyByName("IconGradientStartColor").getObject());
                  appendColor(param, (Color)ps.getPropertyByName("IconGradientEndColor").getObject());
                  param.append(((Number)ps.getPropertyByName("IconGradientStartX").getObject()).intValue() / 100f).append('^');
                  param.append(1 - ((Number)ps.getPropertyByName("IconGradientStartY").getObject()).intValue() / 100f).append('^');
                  param.append(((Number)ps.getPropertyByName("IconGradientEndX").getObject()).intValue() / 100f).append('^');
                  param.append(1 - ((Number)ps.getPropertyByName("IconGradientEndY").getObject()).intValue() / 100f).append('^');
              }
              catch (Exception exc) {
                  param.append("0").append('^');
                  appendColor(param, Color.blue);
                  appendColor(param, Color.red);
                  param.append("0^0^0^0^");
              }
              break;
      }
      param.append((String)ps.getPropertyByName("FontFace").getObject()).append('^');
      param.append(((Number)ps.getPropertyByName("FontStyle").getObject()).intValue()).append('^');
      param.append(Unit.convertUnitToPixel(((Number)ps.getPropertyByName("FontSize").getObject()).intValue())).append('^');
      try {
          param.append(((Number)ps.getPropertyByName("FontUnderline").getObject()).intValue()).append('^');
          param.append(((Number)ps.getPropertyByName("FontStrikeThrough").getObject()).intValue()).append('^');
          param.append(((Number)ps.getPropertyByName("FontShearing").getObject()).intValue() / 100f).append('^');
          // Rotation is converted from degrees to radians, so 90 becomes about 1.5708.
          param.append(((Number)ps.getPropertyByName("FontRotation").getObject()).doubleValue() * Math.PI / 180).append('^');
          param.append(((Number)ps.getPropertyByName("FontSpecialEffect1").getObject()).intValue()).append('^');
          param.append(((Number)ps.getPropertyByName("FontSpecialEffect2").getObject()).intValue()).append('^');
          param.append(((Number)ps.getPropertyByName("FontPenStyle").getObject()).intValue()).append('^');
          appendColor(param, (Color)ps.getPropertyByName("FontPenColor").getObject());
          param.append(((Number)ps.getPropertyByName("FontPenTransparency").getObject()).intValue() / 100f).append('^');
          param.append(((Number)ps.getPropertyByName("FontPenEndCaps").getObject()).intValue()).append('^');
          param.append(((Number)ps.getPropertyByName("FontPenLineJoint").getObject()).intValue()).append('^');
          param.append(((Boolean)ps.getPropertyByName("FontPenOutline").getObject()).booleanValue()).append('^');
          param.append(((Boolean)ps.getPropertyByName("FontPenVariabledDash").getObject()).booleanValue()).append('^');
      }
      catch (Exception exc) {
          param.append("0^0^0^0^0^0^0^");
          appendColor(param, Color.black);
          param.append("0^0^0^false^false^");
      }

      // Reset to 1 so that a failed FontFillPattern read falls back to a solid FontColor rather
      // than reusing the icon's pattern.
      fillPattern = 1;
      try {
          param.append(((Number)ps.getPropertyByName("FontTransparency").getObject()).intValue() / 100f).append("^");
          fillPattern = ((Number)ps.getPropertyByName("FontFillPattern").getObject()).intValue();
      }
      catch (Exception exc) {}
      // The font pattern slot is appended outside the try, so it is always written, even when the
      // read above failed.
      param.append(fillPattern).append('^');
      switch (fillPattern) {
          case 1:
              appendColor(param, (Color)ps.getPropertyByName("FontColor").getObject());
              break;
          case 2:
              param.append(((Number)ps.getPropertyByName("FontTextureStyle").getObject()).intValue()).append('^');
              appendColor(param, (Color)ps.getPropertyByName("FontTextureForeColor").getObject());
              appendColor(param, (Color)ps.getPropertyByName("FontTextureBackColor").getObject());
              break;
          case 3:
              param.append(((Number)ps.getPropertyByName("FontGradientStyle").getObject()).intValue()).append('^');
              appendColor(param, (Color)ps.getPropertyByName("FontGradientStartColor").getObject());
              appendColor(param, (Color)ps.getPropertyByName("FontGradientEndColor").getObject());
              param.append(((Number)ps.getPropertyByName("FontGradientStartX").getObject()).intValue() / 100f).append('^');
              param.append(1 - ((Number)ps.getPropertyByName("FontGradientStartY").getObject()).intValue() / 100f).append('^');
              param.append(((Number)ps.getPropertyByName("FontGradientEndX").getObject()).intValue() / 100f).append('^');
              param.append(1 - ((Number)ps.getPropertyByName("FontGradientEndY").getObject()).intValue() / 100f).append('^');
              break;
      }
      try {
          param.append(((Number)ps.getPropertyByName("IconAlignment").getObject()).intValue()).append('^');
          param.append(((Number)ps.getPropertyByName("TextAlignment").getObject()).intValue()).append('^');
          param.append(((Number)ps.getPropertyByName("IconTextGap").getObject()).intValue()).append('^');
          int labelFilterType = ((Number)ps.getPropertyByName("LabelFilterSource").getObject()).intValue();
          param.append(labelFilterType).append('^');
          // Label filters are listed only when the source is nonzero: first the count, then each
          // entry. A null vector counts as 0.
          if (labelFilterType != 0) {
              Vector labelFilters = (Vector)ps.getPropertyByName("Group1LabelFilter").getObject();
              int labelFilterCount = labelFilters == null ? 0 : labelFilters.size();
              param.append(labelFilterCount).append('^');
              for (int lfIndex = 0; lfIndex < labelFilterCount; lfIndex++) {
                  param.append((String)labelFilters.elementAt(lfIndex)).append('^');
              }
          }
          param.append(((Boolean)ps.getPropertyByName("ReverseGroup1Labels").getObject()).booleanValue()).append('^');
      }
      catch (Exception exc) {
          param.append("1^0^5^0^false^");
      }
      // This is the last field and has no trailing '^'. The value attribute and the param tag are
      // closed right after it.
      param.append(((Boolean)ps.getPropertyByName("LegendWordWrap").getObject()).booleanValue());
      param.append("\">");

  }


  /**
   * Writes the crosstab as a styled box, then one absolute div per grid cell, then its fields. The
   * crosstab offset is pushed onto tableStack for the duration and popped at the end.
   */
  void writeCrossTab(DSCrossTab tab, int indentLevel, int sectionType) {
      String styleKey = getExternalCssClass((JRObjectResult)tab);
      boolean specified = false;
      // A non-empty external CSS class is used as given. Otherwise the key is built from width,
      // 'x', height, template index and section prefix.
      if (styleKey != null && !styleKey.equals("")) {
          specified = true;
      }
      else {
          styleKey = new StringBuffer().append("crosstab").append(tab.getWidth()).append('x').append(tab.getHeight()).append(tab.
              getTemplateIndex()).append(getSectionPrefix()).toString();
      }

      tab.getTemplate().getProperties();
      tab.getTemplate().getBackground(tab);
      writeBoxStyle(tab, indentLevel, 34, styleKey, sectionType);
      indentLevel++;
      // The crosstab offset is relative to the enclosing table's offset, so nested positions
      // accumulate.
      Offset o = new Offset((Offset)tableStack.peek(), tab.getX(), getYOffset(tab, sectionType));
      tableStack.push(o);

      boolean hasGrid = tab.getTemplate().getHasBorder(tab);
      String CTBorderColor = getColor(tab.getTemplate().getBorderColor(tab));

      int headerHeight = tab.getStartYPos();
      GridBoxes boxes = new GridBoxes();
      Vector gridInfos = tab.getGridInfos();
      Rectangle r = new Rectangle();
      for (int i = 0; i < gridInfos.size(); ++i) {
          CTGridInfo gi = (CTGridInfo)gridInfos.elementAt(i);
          // Cells with no grid lines and no fill color would draw nothing, so no div is written
          // for them.
          if (!hasGrid && gi.fillColor == null)
              continue;
          r.x = convertUnitToPixel(gi.bgRect.x + o.dx);
          // Rows are shifted up by the crosstab's start position so they are placed relative to
          // the table's offset.
          r.y = convertUnitToPixel(gi.bgRect.y - headerHeight + o.dy);
          // Width and height come from converting both edges and subtracting, not from converting
          // the size. Neighbouring cells therefore land on the same pixel edge after rounding.
          r.width = convertUnitToPixel(gi.bgRect.x + o.dx + gi.bgRect.width) - r.x;
          r.height = Unit.convertUnitToPixel(gi.bgRect.y - headerHeight + o.dy + gi.bgRect.height) - r.y;
          boxes.add(new GridBox(r.x, r.y, r.width, r.height, gi.fillColor));
      }
      Enumeration elements = boxes.rowsByY.elements();
      while (elements.hasMoreElements()) {
          Vector temp = (Vector)elements.nextElement();
          // Boxes within each group are written last to first.
          for (int j = temp.size(); --j >= 0; ) {
              GridBox gb = (GridBox)temp.elementAt(j);

              String gridStyleKey = new StringBuffer().append("grid").append(
                      gb.width).append('x').append(gb.height).append('c').append(gb.color == null ? "null" : getColor(gb.color)).append(hasGrid).
                      toString();
              // Each grid CSS rule is printed once per key. The styleNames entry marks it as
              // already written. The key combines size, color and whether grid lines are drawn.
              Vector vec = (Vector)styleNames.get(gridStyleKey);
              if (vec == null) {
                  vec = new Vector();
                  StringBuffer temp1 = new StringBuffer(128);
                  temp1.append("\n#").append(gridStyleKey).append("{");
                  if (gb.color != null) {
                      appendColorStyle(temp1, "\n\t", "background-color", gb.color);
                  }
                  if (hasGrid) {
                      temp1.append("\n\t");
                      temp1.append("border-color:#").append(CTBorderColor).append(';');
                      temp1.append("\n\t");
                      temp1.append("border-style:solid;");
                      temp1.append("\n\t");
                      temp1.append("border-width:1px;");
                  }
                  temp1.append("\n}");
                  cssWriter.print(temp1.toString());
                  styleNames.put(gridStyleKey, vec);
              }

              StringBuffer line = new StringBuffer(128);
              indent(line, indentLevel);

              line.append("<div");
              // The rule is an id selector, so every cell sharing a key carries the same id.
              line.append(" id=").append(gridStyleKey);
              line.append(" style=\"overflow:hidden;position:absolute; ");
              line.append("left:").append(gb.x).append("px; ");
              line.append("top:").append(gb.y).append("px;");
              // Each cell div is one pixel wider and taller when browser is 0 and one pixel
              // smaller otherwise. A 50px cell becomes 51px or 49px.
              line.append(" width:").append(gb.width + (browser == 0 ? 1 : -1)).append("px; ");
              line.append("height:").append(gb.height + (browser == 0 ? 1 : -1)).append("px; ");
              line.append("margin:0px 0px 0px 0px;");
              line.append(" padding:0px 0px 0px 0px;");
              line.append("\">");

              writeDivEnd(line, indentLevel);
              htmlWriter.print(line.toString());
          }
      }
      Vector children = tab.getChildren();
      for (int j = 0; j < children.size(); ++j) {
          Object o2 = children.elementAt(j);
          writeField((DSField)(JRObjectResult)o2, indentLevel, headerHeight);
      }
      tableStack.pop();
  }


  void writeField(DSField resultObject, int indentLevel, int sectionType) {
      writeField(resultObject, indentLevel, sectionType, false);
  }





	int index;

	String name;

	boolean enabled;

	private String linkFileName;


	/**
	 * Output order: the shared CSS rule the first time this style name is seen, then the shadow,
	 * the div's inline style, an optional link, the text or image, and the div end.
	 */
	void writeField(DSField field, int indent, int record, boolean isStatic) {
		Offset offset = (Offset)tableStack.peek();
        int fl = field.getX() + offset.dx;
        int ft = getYOffset(field, record) + offset.dy;
        int fw = field.getWidth();
        int fh = field.getHeight();
        
		boolean backgroundPainted = false;
        int left = fl;
        int top = ft;
        int width = fw;
        int height = fh;
        Hashtable hashtable = field.getTemplate().getProperties();

		int[] linelst = new int[4];
		Propertiable[] linelst2 = new Propertiable[4];
		boolean enableChange = field.getTemplate().getTransWhileToHtml(field);
		
        for (int i = 0; i < 4; i++) {
			if(BORDERLINENAME[i].equals("TopLine")){
				linelst[i] = field.getTemplate().getTopLine(field);
			} else if(BORDERLINENAME[i].equals("LeftLine")){
				linelst[i] = field.getTemplate().getLeftLine(field);
			} else if(BORDERLINENAME[i].equals("BottomLine")){
				linelst[i] = field.getTemplate().getBottomLine(field);
			} else if(BORDERLINENAME[i].equals("RightLine")){
				linelst[i] = field.getTemplate().getRightLine(field);
			}
        }
        int bw = field.getTemplate().getBorderWidth(field);

        boolean shadowed = field.getTemplate().getShadow(field);
        // Only fw and fh lose the shadow width; left, top, width and height keep the full size for
        // writeShadow.
        if (shadowed) {
            fw -= PainterConstants.DEFAULT_SHADOW_WIDTH;
            fh -= PainterConstants.DEFAULT_SHADOW_WIDTH;
        }
        int h = fh;
        int w = fw;
        
        // The code treats indexes 0 and 2 as top and bottom lines and 1 and 3 as left and right;
        // an unmatched name leaves 0, meaning no line. For example, fh 100, bw 2, top and bottom
        // lines: h is 96.
        if(linelst[0] != 0)
        	h -= bw;
        if(linelst[2] != 0)
        	h -= bw;
        if(linelst[1] != 0)
        	w -= bw;
        if(linelst[3] != 0)
        	w -= bw;
		
        Rectangle bounds = new Rectangle(0, 0, w, h);
		
		Vector propertyNames;
		String fieldName = getResultName(field, "field");

		// the CSS rule is written once per style name; properties that change by record are collected instead
		propertyNames = (Vector)styleNames.get(fieldName);
		// Properties that change by record are collected in propertyNames and passed to style()
		// for every record, including later records that reuse the cached rule.
		if (propertyNames == null) {

			propertyNames = new Vector();
			
			StringBuffer sb = new StringBuffer(256);

			sb.append("\n#").append(fieldName).append('{');
			
			// If shadow or background changes by record, the background goes inline instead.
			if (!field.getTemplate().getShadowChBy() && !field.getTemplate().getBackgroundChBy())	
            	appendColorStyle(sb, "\n\t", "background-color", field.getTemplate().getBackground(field));

			// If only the border width changes by record, the rule keeps the line style and the
			// widths go inline.
			if (!field.getTemplate().getTopLineChBy() && !field.getTemplate().getBottomLineChBy()
			 && !field.getTemplate().getLeftLineChBy() && !field.getTemplate().getRightLineChBy()) {
				if (!field.getTemplate().getBorderWidthChBy())
				     appendBorderWidths(sb, "\n\t", linelst, bw);
        		writeBorderStyle(sb, "\n\t", linelst);
			}

			if (!field.getTemplate().getBorderColorChBy())
				appendColorStyle(sb, "\n\t", "border-color", field.getTemplate().getBorderColor(field));
			else 
				propertyNames.addElement("BorderColor");
	
			if (!field.getTemplate().getForegroundChBy())
				appendColorStyle(sb, "\n\t", "color", field.getTemplate().getForeground(field));
			else
				propertyNames.addElement("Foreground");

			int fontStyle;

			if (!field.getTemplate().getFontFaceChBy()) {
				String fontFace = getFontName(field.getTemplate().getFontFace(field));
				sb.append("\n\tfont-family:").append(fontFace).append(';');
				
				// -1 means the face carries no style, so Bold and Italic are read separately
				// below. A face that changes by record sets 0, so Bold and Italic are then neither
				// written nor collected.
				fontStyle = getFontStyle(field.getTemplate()
						.getFontFace(field));
				
				if (fontStyle != -1) {
					if ((fontStyle & Font.BOLD) == Font.BOLD) {
						sb.append("\n\tfont-weight:bold;");
					}
					if ((fontStyle & Font.ITALIC) == Font.ITALIC) {
						sb.append("\n\tfont-style:italic;");
					}	
				}
			} else {
				propertyNames.addElement("FontFace");
				fontStyle = 0;
			}

			if (!field.getTemplate().getFontSizeChBy())
				sb.append("\n\tfont-size:").append(toCssSize(field.getTemplate().getFontSize(field)));
			else 
				propertyNames.addElement("FontSize");

			if (fontStyle == -1) {
				if (!field.getTemplate().getBoldChBy()) {
					if (field.getTemplate().getBold(field)) 
						sb.append("\n\tfont-weight:bold;");
				} else 
					propertyNames.addElement("Bold");
	
				if (!field.getTemplate().getItalicChBy()) {
					if (field.getTemplate().getItalic(field)) 
						sb.append("\n\tfont-style:italic;");
				} else 
					propertyNames.addElement("Italic");
			}

			boolean strikeOuted = false;
			if (!field.getTemplate().getStrikeOutChBy()) {
				if (field.getTemplate().getStrikeOut(field)) {
					sb.append("\n\ttext-decoration:line-through;");
					strikeOuted = true;
				}
			} else 
				propertyNames.addElement("StrikeOut");
			
			if (!field.getTemplate().getUnderlineChBy()) {
				if (field.getTemplate().getUnderline(field)) {
					// This works only because the line-through declaration was the last thing
					// appended, giving "text-decoration:line-through underline;".
					if (strikeOuted) {
						// replace the trailing ';' so both decorations share one declaration
						sb.setCharAt(sb.length() - 1, ' ');
						sb.append("underline;");
					} else 
						sb.append("\n\ttext-decoration:underline;");
				}
			} else 
				propertyNames.addElement("Underline");

			if (!field.getTemplate().getAlignmentChBy()) {
				int align = field.getTemplate().getAlignment(field);
		        int appendAlign;
				// Example: align 5 gives 1 and align 3 gives 2. Values from 10 up give 3 with
				// nowrap. Align 0 gives -1 in Java, so no text-align is written.
				if (align < 10) 
					appendAlign = (align - 1) % 3;
				else 
					appendAlign = 3;
				
				if (appendAlign > 0) {
					sb.append("\n\ttext-align:").append(alignments[appendAlign]).append(';');

			        if (appendAlign == 3)
			            sb.append("\n\twhite-space:nowrap;");
				}
				
				sb.append("\n\tvertical-align:");
				if (align >= 1 && align <= 3 || align == 10) 
					sb.append("text-top;");
				else if (align >= 4 && align <= 6 || align == 11) 
					sb.append("middle;");
				else 
					sb.append("text-bottom;");	
			} else 
				propertyNames.addElement("Alignment");
			
			sb.append("\n}");
			cssWriter.print(sb.toString());
			
			styleNames.put(fieldName, propertyNames);
		}

	    StringBuffer sb = new StringBuffer(512);
        indent(sb, indent);
        
        if (shadowed) {
            writeShadow(field, hashtable, indent, left, top, width, height);
        }
		
		if (enableChange) {
			sb.append("<div noWrap=\"true\" id=").append(fieldName).append(" style=\"left:");
		} else
			sb.append("<div id=").append(fieldName).append(" style=\"left:");
        
        sb.append(convertUnitToPixel(left)).append("px; top:");
        sb.append(convertUnitToPixel(top)).append("px;");
        
		// Content is clipped only for non-static fields when overflowType is nonzero.
		if(!isStatic && overflowType != 0)
			sb.append("\n\toverflow:hidden;");
		else
			sb.append("\n\toverflow:visible;");
		
        sb.append(" width:").append(convertUnitToPixel(fw)).append("px; ");
        sb.append("height:").append(convertUnitToPixel(fh)).append("px;");

        sb.append("\n\tmargin:0px 0px 0px 0px;");
        sb.append("\n\tpadding:0px 0px 0px 0px;");
		
		Color fc = field.getTemplate().getBackground(field);
		if (fc != null && (field.getTemplate().getBackgroundChBy() || field.getTemplate().getShadowChBy()) ) {
            appendColorStyle(sb, " ", "background-color", fc);
		}

	if (field.getTemplate().getTopLineChBy() || field.getTemplate().getBottomLineChBy()
	 || field.getTemplate().getLeftLineChBy() || field.getTemplate().getRightLineChBy()) {
        appendBorderWidths(sb, " ", linelst, bw);
        writeBorderStyle(sb, " ", linelst);
    } else if(field.getTemplate().getBorderWidthChBy()){
        appendBorderWidths(sb, " ", linelst, bw);
	}

        style(sb, field, propertyNames);
		
		StringBuffer insideBuffer = new StringBuffer(128);
        
        // Shrinks the box to the area inside the drawn lines; fw and fh are pixels from here on.
        if(linelst[1] != 0)
        {
        	fl += bw;
        	fw -= bw;
        }
        if(linelst[0] != 0)
        {
        	ft += bw;
        	fh -= bw;
        }
        if(linelst[3] != 0)
        	fw -= bw;
        if(linelst[2] != 0)
        	fh -= bw;

        convertUnitToPixel(fl);
        convertUnitToPixel(ft);
        fw = convertUnitToPixel(fw);
        fh = convertUnitToPixel(fh);
        
    	int lineBreakCount = 0;
		String objectText = field.toStringPipe();
	    Font font = FontSets.getFont(field.getTemplate().getFontFace(field),
	        (field.getTemplate().getBold(field) ? Font.BOLD : 0) |
	        (field.getTemplate().getItalic(field) ? Font.ITALIC : 0),
	        convertUnitToPixel(field.getTemplate().getFontSize(field)));

		int align = field.getTemplate().getAlignment(field);
        int appendAlign;
		if (align < 10) 
			appendAlign = (align - 1) % 3;
		else 
			appendAlign = 3;
        
        // Wrapping uses the full field width, not the reduced inner width.
        int fieldw = convertUnitToPixel(field.getWidth());
        
		if (!field.isTextobjFieldable() && enableChange) {
            int[][] brkpos = field.getLineBreakPos();
            // DSCTField always has its breaks recomputed; other fields only when none are stored.
            if ((field instanceof DSCTField) || (null == brkpos)) {
				boolean bWordWrap = field.getTemplate().getWordWrap(field);
				if(bWordWrap) {
					// compute the line breaks from the laid-out text
					Vector rangobject = new Vector();
					Painter.setPrecise(false);
					Painter.layoutText(rangobject, objectText, fieldw, font);
					brkpos = new int[rangobject.size()][2];
					int istr = 0;
					for (int i = 0; i< rangobject.size(); i++) {
						String tr = (String)rangobject.elementAt(i);
						// Searching from istr skips the whitespace dropped between lines. For "ab
						// cd" laid out as "ab" and "cd", the second entry is {3, 2}.
						brkpos[i][0] = objectText.indexOf(tr, istr);
						brkpos[i][1] = tr.length();
						istr += brkpos[i][1];
					}
					field.setLineBreakPos(brkpos);
					field.setStartLine(0);
					field.setEndLine(rangobject.size() - 1);
				}
            }
	
	    	// A single break entry falls through to the other branches.
	    	if ((null != brkpos) && (brkpos.length > 1)) {
				int brkl = field.getStartLine();
				if (brkl >= 0) {
            		objectText = Painter.adjustString(objectText);
					int endBrk = field.getEndLine();
		    
					for (int i = brkl; i <= Math.min(brkpos.length -1, endBrk); i++) {
						try {
							writeFieldText(indent, insideBuffer, 
								objectText.substring(brkpos[i][0], 
											 brkpos[i][0] + brkpos[i][1]),
								lineBreakCount, font, field, (brkl == endBrk) || (i == endBrk), bounds);

							backgroundPainted = true;
							
							lineBreakCount++;
						} catch (Exception e) {
							if (brkl == i) 
								appendIndentedText(indent, insideBuffer, objectText, font, appendAlign, fieldw, enableChange);
						}
					}
           		}
			} else if (field.getObjectType() == 264) {
				if(lineBreakCount == 0)
					lineBreakCount++;
				sb.append(" line-height:").append(fh/lineBreakCount).append("px;\">");
				
				DSBarcode barcode = (DSBarcode) field;
				Rectangle rec = barcode.getBounds();
				short tempIndex = barcode.getTemplateIndex();

				// The name holds the pixel size, template index and section prefix, so the barcode
				// images get distinct files.
				String imgCor = "barcode" + fw + "x" + fh + barcode.toString() + tempIndex + getSectionPrefix();
				JReportBarcode jrbar = new JReportBarcode();
				jrbar.setBounds(rec);
				jrbar.setProperty(barcode);
				
                Image image = null;
				image = HeadlessHelper.createImage(rec.width, rec.height);

				jrbar.paint(image.getGraphics());
				ImageInfo img = new ImageInfo(getPageAnchor() + "_" + imgCor, true);
				try{
					img.imageType = saveImage2(img.getName(), image);
				}catch(Exception ex){				}							
				String imgN = img.getFileName();
		        indent(sb, indent + 1);

				// When initialized is set, the image is referenced by content ID (cid:) rather
				// than by file name.
				if (!initialized) {
					sb.append("<img width=").append(rec.width).append(" height=").append(rec.height).append(" border=0").append(" src=\"").append(imgN)
						.append("\" alt=\"").append(imgN).append("\">");
				} else {
					sb.append("<img width=").append(rec.width).append(" height=").append(rec.height).append(" border=0").append(" src=\"cid:")
						.append(imgN).append(".mail@reports.example")
						.append("\" alt=\"").append(imgN).append("\">");
				}
        	} else if ((field.getObjectType() == 260) 
        		&& (field.getTemplate().getFieldType(field) == 14)){
				// one line per comma-separated entry
				boolean first = true;
				int st;
				while ((st = objectText.indexOf(',')) != -1) {
					if (first) {
						first = false;
					} else {
						insideBuffer.append("<br>");
					}
					appendIndentedText(indent, insideBuffer, objectText.substring(0, ++st), 
						font, appendAlign, fieldw, enableChange);
					objectText = objectText.substring(st);
					lineBreakCount ++;
				}
				if (objectText.length() > 0) {
					if (!first) 
						insideBuffer.append("<br>");
					appendIndentedText(indent, insideBuffer, objectText, font, appendAlign, fieldw, enableChange);

					lineBreakCount ++;
				}
			} else {
				appendIndentedText(indent, insideBuffer, objectText, font, appendAlign, fieldw, enableChange);
				lineBreakCount++;
			}
		} else {
			appendIndentedText(indent, insideBuffer, objectText, font, appendAlign, fieldw, enableChange);
			lineBreakCount++;
		}
			// At least 1, so the line-height division below never divides by zero.
			lineBreakCount = (lineBreakCount > 0) ? lineBreakCount : 1;
		if(enableChange) {
			// For example, an inner height of 60px holding 3 lines gives line-height 20px.
			sb.append(" line-height:").append(fh / lineBreakCount).append("px;");
	    }
		
		sb.append("\">");
		
		// -1 means no linked page.
		int n = -1;
		if (commEnumeration != null)
			n = resolveLinkedPage(commEnumeration.getCurrentCommunicator(), field);
		
		boolean linkCond = false;
		boolean exportHyperlinkOnHTML = true;
		// Hyperlinks are written when this property is absent.
		if (field.getPropertyByName("EnableHyperlinkOnHTML") != null)
			exportHyperlinkOnHTML = ((Boolean) field
				.getPropertyByName("EnableHyperlinkOnHTML").getObject()).booleanValue();
		if (exportHyperlinkOnHTML) {
	    
			if (n != -1) {
				// With a stylesheet each page is a separate file, str_n plus extension; otherwise
				// the link is an anchor in the same file.
				String str = (linkFileName == null) ? fileName : linkFileName;
				if (useStylesheet) {
					sb.append("<a href=\"").append(str).append('_').append(n).append(extension);
				} else {
					sb.append("<a href=\"#").append(str).append('_').append(n);
				}
				sb.append("\" style= \"cursor: hand;\">");
				linkCond = true;
			}
			else if (field.getLinkComm() == -1) {
				String str = (commEnumeration == null)
					? null
					: commEnumeration.getCurrentCommunicator().getLinkedInfo(
						field.getLinkCondition());  
				if (str != null) {
					String strEncoded = encodeUrl(str);
					sb.append("<a href=\"").append(strEncoded).append("\" style= \"cursor: hand;\">");
					linkCond = true;
				}
			}
		}
		// Per-line output has already positioned its own text, so only the single-line case goes
		// through appendSingleLineText.
		if (1 == lineBreakCount && !backgroundPainted) {
			writeFieldLine(indent, sb, insideBuffer.toString(), font, field, bounds);
		} else {
			sb.append(insideBuffer.toString());
		}
	    
		// The anchor is closed before the div end.
		if (linkCond) {
			sb.append("</a>");
		}

		writeDivEnd(sb, indent);
		
		htmlWriter.print(sb.toString());
	}

	int HTMLEncode = 0;


	/**
	 * Writes one applet param named "Label"+count whose value is a '^'-separated list of the
	 * label's settings: position, border, pen, fill, icon, font, text and alignment. Fields are
	 * positional, so the order of appends is the format, and the tag is closed only after
	 * WordWrap.
	 */
	void writeLabelParams(StringBuffer out, int level, int count, PropertySetable ps) {
		indent(out,level);
		out.append("<param name=\"Label").append(count).append("\" value=\"");
		// ps must be a JRObjectResult, or this cast throws ClassCastException before anything past
		// the open value attribute is written.
		JRObjectResult result = (JRObjectResult)ps;
		
		//position
		out .append(Unit.convertUnitToPixel(result.getTemplate().getX(result)))
		    .append('^').append(Unit.convertUnitToPixel(result.getTemplate().getY(result)))
			.append('^').append(Unit.convertUnitToPixel(result.getTemplate().getWidth(result)))
			.append('^').append(Unit.convertUnitToPixel(result.getTemplate().getHeight(result)))
			.append('^');

		//Border
		out.append(((Number)ps.getPropertyByName("BorderStyle").getObject()).intValue())
		   .append('^');
		try {
			// Side values are divided by 100, so 250 is written as 2.5.
			out.append(((Number)ps.getPropertyByName("Left").getObject()).intValue()/100F)
			   .append('^');
			out.append(((Number)ps.getPropertyByName("Right").getObject()).intValue()/100F)
			   .append('^');
			out.append(((Number)ps.getPropertyByName("Top").getObject()).intValue()/100F)
			   .append('^');
			out.append(((Number)ps.getPropertyByName("Bottom").getObject()).intValue()/100F)
			   .append('^');
		}catch(Exception ee) {
			// If a side property is missing or of another type, zeros are written here instead.
			out.append("0^0^0^0^");
		}

		//			pen
		out  .append( Unit.convertUnitToPixel(((Number)ps.getPropertyByName("PenThickness").getObject()).intValue())).append('^');
		try {
			out.append(((Number)ps.getPropertyByName("PenStyle").getObject()).intValue())
			   .append('^');
			appendColor(out, (Color)ps.getPropertyByName("PenColor").getObject());
			out.append(((Number)ps.getPropertyByName("BorderTransparency").getObject()).intValue()/100F)
			   .append('^');
			out.append(((Number)ps.getPropertyByName("EndCaps").getObject()).intValue()).append('^');
			out.append(((Number)ps.getPropertyByName("LineJoint").getObject()).intValue()).append('^');
			out.append(((Boolean)ps.getPropertyByName("Outline").getObject()).booleanValue()).append('^');
			out.append(((Boolean)ps.getPropertyByName("VariabledDash").getObject()).booleanValue()).append('^');
		} catch(Exception ee) {
			// Fallback pen settings: style 0, black, opaque, no outline, no variable dash.
			out.append("0^");
			appendColor(out, Color.black);
			out.append("0^0^0^false^false^");
		}

		float transparency = 0f;
		int fillPattern = 1;
		try {
			// Transparency is stored as a percentage and written as a fraction: 40 becomes 0.4.
			out .append(((Number)ps.getPropertyByName("BackgroundTransparency").getObject()).intValue()/100F).append('^');
			fillPattern = ((Number)ps.getPropertyByName("FillPattern").getObject()).intValue();
			out .append(fillPattern).append('^');
		}catch(Exception ee) {
			// If the fill settings cannot be read, pattern 1 (solid colour) is written and
			// fillPattern stays 1, so the colour case below runs.
			out .append("1^");
		}
			
		//FillFace: 1 color, 2 texture, 3 gradient
		switch( fillPattern ) {
			case 1:
					appendColor(out, (Color)ps.getPropertyByName("BackgroundColor").getObject());
					break;
			case 2:
					out .append(
						((Number)ps.getPropertyByName("TextureStyle").getObject()).intValue()).append('^');
					appendColor(out, (Color)ps.getPropertyByName("TextureForeColor").getObject());
					appendColor(out, (Color)ps.getPropertyByName("TextureBackColor").getObject());
					break;
			case 3:
				out .append(
					((Number)ps.getPropertyByName("GradientStyle").getObject()).intValue()).append('^');
				appendColor(out, (Color)ps.getPropertyByName("GradientStartColor").getObject());
				appendColor(out, (Color)ps.getPropertyByName("GradientEndColor").getObject());
				// Gradient X is written as a fraction, while Y is flipped with 1 - value/100, so a
				// start Y of 25 is written as 0.75.
				out .append(((Number)ps.getPropertyByName("GradientStartX").getObject()).intValue()/100F).append('^').
					append(1f - ((Number)ps.getPropertyByName("GradientStartY").getObject()).intValue()/100F).append('^').
					append(((Number)ps.getPropertyByName("GradientEndX").getObject()).intValue()/100F).append('^').
					append(1f - ((Number)ps.getPropertyByName("GradientEndY").getObject()).intValue()/100F).append('^');
				break;
			// Patterns other than 1 to 3 write no fill detail fields.
			default:
				break;
		}
			
		int iFillPattern;

		//Icon
		try {
			out .append(((Number)ps.getPropertyByName("IconStyle").getObject()).intValue()).append('^')
				.append(((Number)ps.getPropertyByName("IconWidth").getObject()).intValue()).append('^')
				.append(((Number)ps.getPropertyByName("IconHeight").getObject()).intValue()).append('^')			

					//icon border
				.append(((Number)ps.getPropertyByName("IconPenStyle").getObject()).intValue()).append('^');
			appendColor(out, (Color)ps.getPropertyByName("IconPenColor").getObject());
			out .append((float)((Number)ps.getPropertyByName("IconBorderTransparency").getObject()).intValue()/100F).append('^')
				.append(Unit.convertUnitToPixel(((Number)ps.getPropertyByName("IconPenThickness").getObject()).intValue())).append('^')
				.append(((Number)ps.getPropertyByName("IconEndCaps").getObject()).intValue()).append('^')
				.append(((Number)ps.getPropertyByName("IconLineJoint").getObject()).intValue()).append('^')
				.append(((Boolean)ps.getPropertyByName("IconOutline").getObject()).booleanValue()).append('^')
				.append(((Boolean)ps.getPropertyByName("IconVariabledDash").getObject()).booleanValue()).append('^')
					//icon fill face
				.append((float)((Number)ps.getPropertyByName("IconBackgroundTransparency").getObject()).intValue()/100F).append("^");

			//fill pattern
			iFillPattern = ((Number)ps.getPropertyByName("IconFillPattern").getObject()).intValue();

			//write pattern setting
			out.append(iFillPattern).append('^');
		}catch(Exception ee) {
			// Fallback icon settings: style 0, size 10 by 10, black pen of thickness 0.01, and
			// solid fill so the colour case below runs.
			float ftrans = 0f;
			out.append("0^10^10^0^");
			appendColor(out, Color.black);
			out.append("0^0.01^0^0^false^false^");
			iFillPattern = 1;
		}

		//icon fillface detail
		switch(iFillPattern) {
			case 1:
				appendColor(out, (Color)ps.getPropertyByName("IconBackgroundColor").getObject());
				break;
			case 2:
				try {
					out .append(
						((Number)ps.getPropertyByName("IconTextureStyle").getObject()).intValue()).append('^');
					appendColor(out, (Color)ps.getPropertyByName("IconTextureForeColor").getObject());
					appendColor(out, (Color)ps.getPropertyByName("IconTextureBackColor").getObject());
				}catch(Exception ee) {
					// Missing texture settings fall back to style 0 with black on white.
					out .append("0").append('^');
					appendColor(out, Color.black);
					appendColor(out, Color.white);
				}
				break;
			case 3:
				try {
					out .append(
						((Number)ps.getPropertyByName("IconGradientStyle").getObject()).intValue()).append('^');
					appendColor(out, (Color)ps.getPropertyByName("IconGradientStartColor").getObject());
					appendColor(out, (Color)ps.getPropertyByName("IconGradientEndColor").getObject());
					out .append(((Number)ps.getPropertyByName("IconGradientStartX").getObject()).intValue()/100F).append('^').
						append(1f - ((Number)ps.getPropertyByName("IconGradientStartY").getObject()).intValue()/100F).append('^').
						append(((Number)ps.getPropertyByName("IconGradientEndX").getObject()).intValue()/100F).append('^').
						append(1f - ((Number)ps.getPropertyByName("IconGradientEndY").getObject()).intValue()/100F).append('^');

				}catch(Exception ee) {
					// Missing gradient settings fall back to style 0, blue to red, with all four
					// points at 0.
					out .append("0").append('^');
					appendColor(out, Color.blue);
					appendColor(out, Color.red);
					out .append("0^0^0^0^");
				}
				break;
			default:
				break;
		}

		//font
		out .append(escapeParamValue((String)ps.getPropertyByName("FontFace").getObject())).append('^').
			append(((Number)ps.getPropertyByName("FontStyle").getObject()).intValue()).append('^').
			append(Unit.convertUnitToPixel(((Number)ps.getPropertyByName("FontSize").getObject()).intValue())).append('^');
		try {
			out	.append(((Number)ps.getPropertyByName("FontUnderline").getObject()).intValue()).append('^')
				.append(((Number)ps.getPropertyByName("FontStrikeThrough").getObject()).intValue()).append('^')
				.append(((Number)ps.getPropertyByName("FontShearing").getObject()).intValue()/100F).append('^')
				.append(((Number)ps.getPropertyByName("FontRotation").getObject()).doubleValue()*Math.PI/180).append('^')
				.append(((Number)ps.getPropertyByName("FontSpecialEffect1").getObject()).intValue()).append('^')
				.append(((Number)ps.getPropertyByName("FontSpecialEffect2").getObject()).intValue()).append('^')
					//pen
				.append(((Number)ps.getPropertyByName("FontPenStyle").getObject()).intValue()).append('^');
			appendColor(out, (Color)ps.getPropertyByName("FontPenColor").getObject());
			out	.append(((Number)ps.getPropertyByName("FontPenTransparency").getObject()).intValue()/100F).append('^')
				.append(((Number)ps.getPropertyByName("FontPenEndCaps").getObject()).intValue()).append('^')
				.append(((Number)ps.getPropertyByName("FontPenLineJoint").getObject()).intValue()).append('^')
				.append(((Boolean)ps.getPropertyByName("FontPenOutline").getObject()).booleanValue()).append('^')
				.append(((Boolean)ps.getPropertyByName("FontPenVariabledDash").getObject()).booleanValue()).append('^');
		}catch(Exception ee) {
			out.append("0^0^0^0^0^0^0^");
			appendColor(out, Color.black);
			out.append("0^0^0^false^false^");
		}

		//Fill
		float transparent = 0f;
		int fontPattern = 1;
		try {
			out .append(((Number)ps.getPropertyByName("FontTransparency").getObject()).intValue()/100F).append("^");
			fontPattern = ((Number)ps.getPropertyByName("FontFillPattern").getObject()).intValue();
		}catch(Exception ee) {
		}
		// Written outside the try, so a pattern field is always present, and it defaults to 1 when
		// FontFillPattern cannot be read.
		out.append(fontPattern).append('^');
		switch(fontPattern){
			case 1:
				appendColor(out, (Color)ps.getPropertyByName("FontColor").getObject());
				break;
			case 2:
				out .append(
					((Number)ps.getPropertyByName("FontTextureStyle").getObject()).intValue()).append('^');
				appendColor(out, (Color)ps.getPropertyByName("FontTextureForeColor").getObject());
				appendColor(out, (Color)ps.getPropertyByName("FontTextureBackColor").getObject());
				break;
			case 3:
				out .append(
					((Number)ps.getPropertyByName("FontGradientStyle").getObject()).intValue()).append('^');
				appendColor(out, (Color)ps.getPropertyByName("FontGradientStartColor").getObject());
				appendColor(out, (Color)ps.getPropertyByName("FontGradientEndColor").getObject());
				out .append(((Number)ps.getPropertyByName("FontGradientStartX").getObject()).intValue()/100F).append('^').
					append(1f - ((Number)ps.getPropertyByName("FontGradientStartY").getObject()).intValue()/100F).append('^').
					append(((Number)ps.getPropertyByName("FontGradientEndX").getObject()).intValue()/100F).append('^').
					append(1f - ((Number)ps.getPropertyByName("FontGradientEndY").getObject()).intValue()/100F).append('^');
				break;
			default:
				break;
		}

		String text = (String)ps.getPropertyByName("Text").getObject();
		// A null or all-blank text is written as the marker "NaN" rather than as an empty field.
		if(text != null && text.trim().length() != 0)
			out .append(escapeParamValue(text)).append('^');
		else
			out.append("NaN").append('^');

		try {
			out .append(((Number)ps.getPropertyByName("IconAlignment").getObject()).intValue()).append('^').
					append(((Number)ps.getPropertyByName("TextAlignment").getObject()).intValue()).append('^').
					append(((Number)ps.getPropertyByName("IconTextGap").getObject()).intValue()).append('^');
		}catch(Exception ee) {
			out.append("1^0^3");
		}

		// WordWrap has no fallback, so a missing property throws out of this method with the param
		// tag left unclosed.
		out .append(((Boolean)ps.getPropertyByName("WordWrap").getObject()).booleanValue()).append('^');

		out.append("\">");
	}


	/**
	 * Escapes the characters that could end or break a double-quoted HTML attribute value. A null
	 * input returns null, which StringBuffer appends as the text "null".
	 */
	private static String escapeParamValue(String s) {
		if (s == null)
			return null;
		StringBuffer sb = new StringBuffer(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
				case '&': sb.append("&amp;"); break;
				case '<': sb.append("&lt;"); break;
				case '>': sb.append("&gt;"); break;
				case '"': sb.append("&quot;"); break;
				case '\'': sb.append("&#39;"); break;
				default: sb.append(c); break;
			}
		}
		return sb.toString();
	}

	/**
	 * Writes the back link that returns from this page to the index. center selects div id index1
	 * instead of index3.
	 */
	void writeIndexLink(String templateID, boolean center) {
		StringBuffer out = new StringBuffer(512);
		
		if(useStylesheet==false)
		{
			// The prefix is taken once from the first templateID and reused by later calls. For
			// "rpt_3" it is "rpt". A templateID without '_' makes substring throw
			// StringIndexOutOfBoundsException.
			if(addImage == null) {
				addImage = templateID.substring(0, templateID.indexOf("_"));
			}

			String id = addImage + "_" + HTMLEncode;
			String backURL = addImage;

			out.append("\n<div id=index").append(center?'1':'3').append('>');
			// Links to the prefix page with an anchor of prefix plus "_" plus HTMLEncode, for
			// example "rpt"+extension+"#rpt_0".
			out.append("\n\t<a href=\"").append(backURL).append(extension).append("#").append(id).append("\">").
				append(BACK).append("</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");

		}
		else //stylesheet is true 
		{
			out.append("\n<div id=index").append(center?'1':'3').append('>').
				append("\n\t<a href=\"");
			
			// A non-empty drilldown prefix takes precedence: the link becomes that prefix followed
			// by columnCount, and templateID is not used.
			if(drilldownValuePrefix!=null&&drilldownValuePrefix.length()>0)
				out.append(drilldownValuePrefix).append(columnCount);
			else {
					if(addImage == null) {
						addImage = templateID.substring(0, templateID.indexOf("_"));
					}

				// Without a drilldown prefix, the link points to a separate page, for example
				// "rpt_0"+extension, rather than an anchor.
				String tmpstr = addImage + "_" + HTMLEncode +extension;  	
				out.append(tmpstr);	
			}

			out.append("\">").append(BACK).append("</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
				
		}
		
		out.append("\n</div>\n");
		if(out.length()>0) htmlWriter.print(out.toString());
	}

    int currentIndex;

    DSPage page;

	int state;

	boolean flag;


	/**
	 * Writes one "Platform" param whose value is a '^'-separated list in a fixed order. Each try
	 * block writes literal defaults in place of its group when a property cannot be read.
	 * Percent-style properties are divided by 100, so a Left of 2500 is written as 25.0.
	 */
	void writeChartPlatform(StringBuffer sb, DSChartPlatform platform, int level)  {
		indent(sb, level);
		sb.append("<param name=\"Platform\" value=\"");
		sb.append(((Number)platform.getPropertyByName("BorderStyle").getObject()).intValue());
		sb.append('^');
		try {
			sb.append(((Number)platform.getPropertyByName("Left").getObject()).intValue()/100.0f);
			sb.append('^');
			sb.append(((Number)platform.getPropertyByName("Right").getObject()).intValue()/100.0f);
			sb.append('^');
			sb.append(((Number)platform.getPropertyByName("Top").getObject()).intValue()/100.0f);
			sb.append('^');
			sb.append(((Number)platform.getPropertyByName("Bottom").getObject()).intValue()/100.0f);
			sb.append('^');
		} catch(Exception e) {
			sb.append("0^0^0^0^");
		}
		sb.append(Unit.convertUnitToPixel(((Number)platform.getPropertyByName("PenThickness").getObject()).intValue()));
		sb.append('^');
		try {
			sb.append(((Number)platform.getPropertyByName("PenStyle").getObject()).intValue());
			sb.append('^');
			appendColor(sb, (Color)platform.getPropertyByName("PenColor").getObject());
			sb.append(((Number)platform.getPropertyByName("BorderTransparency").getObject()).intValue()/100.0f);
			sb.append('^');
			sb.append(((Number)platform.getPropertyByName("EndCaps").getObject()).intValue());
			sb.append('^');
			sb.append(((Number)platform.getPropertyByName("LineJoint").getObject()).intValue());
			sb.append('^');
			sb.append(((Boolean)platform.getPropertyByName("Outline").getObject()).booleanValue());
			sb.append('^');
			sb.append(((Boolean)platform.getPropertyByName("VariabledDash").getObject()).booleanValue());
			sb.append('^');
		} catch(Exception e) {
			sb.append("0^");
			appendColor(sb, Color.black);
			sb.append("0^0^0^false^false");
		}
		float transparency=0.0f;
		int fillPattern=1;
		try {
			transparency = ((Number)platform.getPropertyByName("BackgroundTransparency").getObject()).intValue()/100.0f;
			sb.append(transparency).append("^");
			fillPattern = ((Number)platform.getPropertyByName("FillPattern").getObject()).intValue();
			sb.append(fillPattern).append('^');
		} catch(Exception e) {
			sb.append("1^");
		}

		// 1: solid color, 2: texture, 3: gradient
		switch(fillPattern) {
		case 1:
			appendColor(sb, (Color)platform.getPropertyByName("BackgroundColor").getObject());
			break;
		case 2:
			sb.append(((Number)platform.getPropertyByName("TextureStyle").getObject()).intValue());
			sb.append('^');
			appendColor(sb, (Color)platform.getPropertyByName("TextureForeColor").getObject());
			appendColor(sb, (Color)platform.getPropertyByName("TextureBackColor").getObject());
			break;
		case 3:
			sb.append(((Number)platform.getPropertyByName("GradientStyle").getObject()).intValue());
			sb.append('^');
			appendColor(sb, (Color)platform.getPropertyByName("GradientStartColor").getObject());
			appendColor(sb, (Color)platform.getPropertyByName("GradientEndColor").getObject());
			sb.append(((Number)platform.getPropertyByName("GradientStartX").getObject()).intValue()/100.0f);
			sb.append('^');
			// The Y positions are inverted, so a GradientStartY of 30 is written as 0.7.
			sb.append(1.0f-((Number)platform.getPropertyByName("GradientStartY").getObject()).intValue()/100.0f);
			sb.append('^');
			sb.append(((Number)platform.getPropertyByName("GradientEndX").getObject()).intValue()/100.0f);
			sb.append('^');
			sb.append(1.0f-((Number)platform.getPropertyByName("GradientEndY").getObject()).intValue()/100.0f);
			sb.append('^');
			break;
		}

		// Lists are written as a count followed by each entry and a '^'. Two entries "a" and "b"
		// give "2^a^b^". A null list is written as "0^".
		Vector patternList=(Vector)platform.getPropertyByName("PatternList").getObject();
		int patternCount=(patternList!=null? patternList.size():0);
		sb.append(patternCount).append('^');
		for(int i=0;i<patternCount;i++) {
			sb.append((String)patternList.elementAt(i)).append('^');
		}

		sb.append(((Boolean)platform.getPropertyByName("AntiAliasing").getObject()).booleanValue());
		sb.append('^');

		try {
			sb.append(((Boolean)platform.getPropertyByName("ReverseRows").getObject()).booleanValue());
			sb.append('^');
			sb.append(((Boolean)platform.getPropertyByName("ReverseColumns").getObject()).booleanValue());
			sb.append('^');
		} catch(Exception e) {
			sb.append("false").append('^');
			sb.append("false").append('^');
		}

		try {
			Vector dataFilter=(Vector)platform.getPropertyByName("PrimaryDataFilter").getObject();
			int dataCount=(dataFilter==null? 0:dataFilter.size());
			sb.append(dataCount).append('^');
			for(int i=0;i<dataCount;i++) {
				sb.append((String)dataFilter.elementAt(i)).append('^');
			}

			dataFilter=(Vector)platform.getPropertyByName("SecondaryDataFilter").getObject();
			dataCount=(dataFilter==null? 0:dataFilter.size());
			sb.append(dataCount).append('^');
			for(int i=0;i<dataCount;i++) {
				sb.append((String)dataFilter.elementAt(i)).append('^');
			}
		} catch(Exception e) {
			sb.append("0^0^");
		}

		Vector dataFilter=(Vector)platform.getPropertyByName("CategoryFilter").getObject();
		int dataCount=(dataFilter==null? 0:dataFilter.size());
		sb.append(dataCount).append('^');
		for(int i=0;i<dataCount;i++) {
			sb.append((String)dataFilter.elementAt(i)).append('^');
		}

		dataFilter=(Vector)platform.getPropertyByName("SeriesFilter").getObject();
		dataCount=(dataFilter==null? 0:dataFilter.size());
		sb.append(dataCount).append('^');
		for(int i=0;i<dataCount;i++) {
			sb.append((String)dataFilter.elementAt(i)).append('^');
		}

		Vector children = platform.getChildren();
		// The label count must be written inside the param value before the closing quote, so it
		// is counted in a first pass. The labels themselves are written after it, numbered 0, 1,
		// ... in child order.
		int labelCount = 0;
		int count = children.size();
		for(int i = 0; i < count; i++)
			if(((JRObjectResult)children.elementAt(i)).getObjectType() == 69)
				labelCount++;
		sb.append(labelCount);
		sb.append("\">");
		int l=0;
		for(int i = 0; i < count; i++)
		{
			JRObjectResult cur = (JRObjectResult)children.elementAt(i);
			switch(cur.getObjectType())
			{
			case 69: {
				writeLabelParams(sb, level, l++, cur);
				break;
			}
			case 70:
			{
				writeLegendParams(sb, level, cur);
				break;
			}
			case 72:
			case 75:
				write3DPaperParam(sb, level, cur);
				break;
			case 74:
				addElement(sb, level, cur);
				break;
			}
		}
	}


	void writeGroup(DSGroup group,int level) {
		StringBuffer sb=new StringBuffer(512);
		int objectType=group.getFlag();
		// Flag 2 closes a group div. Any other flag writes an anchor div at the current table
		// offset.
		if(objectType!=2) {
			indent(sb,level);
			String anchor=HTMLEncode(group.getAnchor());
			sb.append("<div id=\"").append(anchor).append("\"");

			if(anchor!=null) {
				Offset pos=(Offset)tableStack.peek();
				sb.append(" style=\"position:absolute; left:").append(convertUnitToPixel(pos.dx)).append("px; top:").append(convertUnitToPixel(pos.dy)).append("px;\"> <a name=\"").append(anchor).append("\">&nbsp;</a>");
			} else {
				sb.append(">");
			}

			sb.append("</div>");
		} else {
			indent(sb,level);
			sb.append("</div>");
		}

		htmlWriter.print(sb.toString());
	}


	void writeDivEnd(StringBuffer sb, int indent) {
		sb.append("</div>");
	}


	String getPlatformGroupValue(DSChartPlatform platform)
	{
		int type = platform.getSection().getObjectType();

		// For section types 513 and 516 the file name alone is the group value.
		if(type == 513 || type == 516) return this.fileName;

		return getFullGroupValue(platform.getSection(),this.fileName);
	}


       	public void setCurPage(int i){
           columnCount = i;
        }


	/**
	 * Returns 1 without writing anything when the image is null.
	 */
	int saveImage2(String filename, Image image) throws IOException {
		if(image == null)
			return 1;
		try {
			// Waits until the image is fully loaded before it is encoded. A wait failure is only
			// printed, and encoding still goes ahead.
			MediaTracker tracker = new MediaTracker(new Container());
			tracker.addImage(image, 0);
			tracker.waitForID(0);
		}catch(Exception ex){
			ex.printStackTrace();
		}
		File file = new File(outputDir, filename);

		if(file.exists())
			file.delete();
		DataOutputStream stream = new DataOutputStream(new FileOutputStream(file));
		int type;

		try {
			type = new JImageEncoder().encode(image, stream);
			stream.close();
		}
		catch(IOException ioe) {
			stream.close();
			throw ioe;
		}

		// Encoder bit 1 means GIF and bit 2 means JPEG. If both bits are set, GIF wins. Only
		// renamed files are recorded in drilldownfiles, which must already exist. Any other result
		// leaves the file without an extension.
		if((type&1)==1 || (type&2)==2)
		{
			filename += (((type&1)==1)?".gif":".jpg");
			drilldownfiles.push(outputDir+File.separatorChar+filename);
			File newFile = new File(outputDir, filename);

			if(newFile.exists())
				newFile.delete();
			file.renameTo(newFile);
		}

		return type;
	}



	void writeMap(DSMap map,int sectionOffset, int startYPos) throws IOException {
		String imageName = null;
		String name = map.getName();
		Offset of=(Offset)tableStack.peek();

		String resName=getResultName(map, "map");
		Vector names=(Vector)styleNames.get(resName);
		// The CSS rule for a result name is written only once. Later maps with the same name reuse
		// the cached names vector.
		if(names==null) {
			names=new Vector();
			StringBuffer arg=new StringBuffer(128);
			arg.append("\n#").append(resName).append('{');
			writeResultStyle(arg,map);
			arg.append("\n}");
			cssWriter.print(arg.toString());
			styleNames.put(resName,names);
		}
		Image image=null;
		Propertiable pr=(Propertiable) map.getTemplate().getProperties().get("FromDatabase");
		// A missing FromDatabase property counts as true, so the image is read from the record
		// column.
		if(pr==null || ((Boolean)pr.getObject()).booleanValue()) {
			DbBinary cell = (DbBinary)map.getRecord().getCell(((String)map.getPropertyByName("ColumnName").getObject()));
			if(!cell.isNull()) {
				image = null;
				byte[] bits = cell.get();
				int pictureType=-1;
				if(bits != null && bits.length > 0) {
					pictureType=PictureFileFormatDetector.getPictureFileType(bits);
				} else {
					pictureType=-1;
				}
				// Type 0 is decoded by the toolkit and type 1 is read as a BMP. Any other type, or
				// an empty cell, leaves image null, and then no HTML is written for the map.
				if(pictureType==0) {
					image = Toolkit.getDefaultToolkit().createImage(bits);
				} else if(pictureType==1) {
					MediaTracker tracker = new MediaTracker(new Container());
					BitmapReader bitmapReader=BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(bits)));
					if(bitmapReader!=null) {
						image = Toolkit.getDefaultToolkit().createImage(bitmapReader.getMemImgSrc());
						if(image != null) {
							tracker.addImage(image, 0);
							try {
								tracker.waitForID(0);
							} catch(InterruptedException ex) {
								if(logger.isErrorEnabled()) {
									logger.error("",ex);
	        					}
							}
						}
					}
				} else {
					image = null;
				}
			}
		} else {
			pr=map.getPropertyByName("ImageSource");
			image = (Image)pr.getObject();
		}
		// The areas and visible fields are painted over the map into an offscreen image of the
		// map's pixel size. That image is what gets saved.
		if(image!=null) {
			Rectangle rect=new Rectangle(Unit.convertUnitToPixel(map.getWidth(),resolution), Unit.convertUnitToPixel(map.getHeight(),resolution));
			new MapContainer(image).setSize(rect.width, rect.height);
			Vector vComp=map.getChildren();
			JReportMap mr2 = new JReportMap();
			mr2.setSize(rect.width, rect.height);
			mr2.setProperty(map);
			for(int i=0; i<vComp.size(); i++) {
				JReportArea ra = new JReportArea();
				DSArea area=(DSArea)vComp.elementAt(i);
				ra.setProperty(area);
				ra.setBounds(area.getBounds());
				Vector fields=area.getChildren();
				for(int j=0; j<fields.size(); j++) {
					DSField field=(DSField)fields.elementAt(j);
					if(!field.getTemplate().getInvisible(field)) {
						JReportField rf = new JReportField();
						rf.setBounds(field.getBounds());
						rf.setProperty(field);
						ra.add(rf);
					}
				}
				mr2.add(ra);
			}
			Image imgCache = HeadlessHelper.createImage((int)rect.getWidth(), (int)rect.getHeight());
			mr2.paint(imgCache.getGraphics());
			// Identical rendered maps share one checksum, so their image file is written only once
			// and reused.
			Integer keyChecksum = digestMaker.generate(imgCache);
			ImageInfo si=(ImageInfo)styleCache.get(keyChecksum);
			if(si==null) {
				String secName=getPageAnchor();
				si=new ImageInfo(secName+"_"+keyChecksum, pr==null || pr.isChangeByOther());
				styleCache.put(keyChecksum, si);
				si.imageType = saveImage2(si.getBaseName(),imgCache);
			}

			StringBuffer sb=new StringBuffer(128);
			writeResultDiv(sb,resName,sectionOffset,map,of,names,startYPos);
			indent(sb,sectionOffset+1);

			sb.append("<img border=0 width=").append(convertUnitToPixel(map.getWidth())).append(" height=").append(convertUnitToPixel(map.getHeight())).append(" src=\"");
			// Before initialization the src is a file path, with an optional prefix and a
			// backslash. Otherwise it is a "cid:" reference for a mail part.
			if(!initialized) {
				if(imagePrefix!=null&&imagePrefix.length()!=0)
					sb.append(imagePrefix).append("\\");
				sb.append(si.getFileName()).append("\"");
			} else {
				sb.append("cid:").append(si.getFileName()).append(".mail@report.example\"");
			}
			imageName=si.getFileName();
			sb.append(" alt=\"").append(imageName);
			sb.append("\" usemap=\"#").append(HTMLEncode(name)).append("\">");

			indent(sb, sectionOffset);
			sb.append("<map name=\"").append(HTMLEncode(name)).append("\">");
			for(int i=0; i<vComp.size(); i++) {
				indent(sb,sectionOffset);
				DSArea area=(DSArea)vComp.elementAt(i);
				Object obj=area.getPropertyByName("Link").getObject();
				String anchorName;
				// With no Link, the area points to its own anchor. Without a stylesheet that
				// anchor is on the same page. With one, it is in the per-page file
				// "<fileName>_<page>.html".
				if(obj==null || ((String)obj).length()<=0) {
					if(!useStylesheet) {
						anchorName="#"+area.getAnchor();
					} else {
						anchorName=fileName+"_"+area.getPageNum()+".html#"+area.getAnchor();
					}
				} else {
					anchorName=(String)obj;
					// A link starting with "1" loses everything up to and including its second
					// '>'. For example, "1>x>page.html" becomes "page.html".
					if(anchorName.startsWith("1")) { // drop everything up to the second '>'
						String tmpS=anchorName.substring(anchorName.indexOf(">")+1);
						anchorName=tmpS.substring(tmpS.indexOf(">")+1);
					}
				}
				sb.append("<area href=\"").append(HTMLEncode(anchorName)).append("\" alt=\"").append(HTMLEncode(area.getAlt())).
					append("\" shape=\"").append(shapeType[area.getShapeType()]);
				String coords="";
				Rectangle rect1 = area.getBounds();
				switch(area.getShapeType()) {
					case 1:
						coords=rect1.x+","+rect1.y+","+(rect1.x+rect1.width)+","+(rect1.y+rect1.height);
						break;
					// A circle is centred in the bounds, with half the width as its radius. Bounds
					// (10,20,40,40) give "30,40,20".
					case 2:
						coords=(rect1.x+rect1.width/2)+","+(rect1.y+rect1.height/2)+","+(rect1.width/2);
						break;
					// Polygon points are offset by the area origin and converted to pixels. The
					// first point is repeated at the end to close the shape.
					case 3:
						int[][] points = area.getPolygon();
						int j = 0;
						for(; j < points.length; j++)
							coords=(coords+(rect1.x+convertUnitToPixel(points[j][0]))+","+(rect1.y+convertUnitToPixel(points[j][1]))+",");
							coords=(coords+(rect1.x+convertUnitToPixel(points[0][0])))+","+(rect1.y+convertUnitToPixel(points[0][1]));
						break;
				}
				sb.append("\" coords=\"").append(coords).append("\">");
			}
			indent(sb, sectionOffset);
			sb.append("</map>");
			writeDivEnd(sb, sectionOffset);
			htmlWriter.print(sb.toString());

		}
	}


	/**
	 * Setting line-height equal to the box height centres a single line of text vertically in it.
	 */
	void writeResultStyle(StringBuffer buffer, JRVisiableResult result) {
		buffer.append("\n\tposition:absolute;")
		.append("\n\twidth:").append(convertUnitToPixel(result.getWidth())).append("px;")
		.append("\n\theight:").append(convertUnitToPixel(result.getHeight())).append("px;")
		.append("\n\tmargin:0px 0px 0px 0px;")
		.append("\n\tpadding:0px 0px 0px 0px;")
		.append("\n\tline-height:").append(convertUnitToPixel(result.getHeight())).append("px;");
	}

	boolean printable;

	 
	
	String groupValuePath="";

	int lastGroupLevel=0;

	
	void style(StringBuffer buffer, JRObjectResult object, Vector names)
	{
		boolean decorated=false;
		
		for (int i=0; i<names.size(); i++)
		{
			String propertyName=(String)names.elementAt(i);
			
			if (propertyName.equals("Background"))
				appendColorStyle(buffer, " ", "background-color", object.getTemplate().getBackground(object));
			else if (propertyName.equals("Foreground"))
				appendColorStyle(buffer, " ", "color", object.getTemplate().getForeground(object));
			else if (propertyName.equals("LineColor"))
				appendColorStyle(buffer, " ", "border-color", object.getTemplate().getLineColor(object));
			else if (propertyName.equals("BorderColor"))
				appendColorStyle(buffer, " ", "border-color", object.getTemplate().getBorderColor(object));
			else if (propertyName.equals("ShadowColor"))
				appendColorStyle(buffer, " ", "border-color", object.getTemplate().getShadowColor(object));
			else if (propertyName.equals("LineStyle") || propertyName.equals("BorderStyle"))
			{
				buffer.append(" border-style:").append(borderStyle[((Number)object.getPropertyByName(propertyName).getObject()).intValue()]).append(';');
				// A non-zero style number also emits a border width computed from that same
				// number.
				if (((Number)object.getPropertyByName(propertyName).getObject()).intValue()!=0)
					buffer.append(" border-width:").append(convertUnitToPixel(((Number)object.getPropertyByName(propertyName).getObject()).intValue())).append("px;");
			}
			else if (propertyName.equals("BorderWidth"))
				buffer.append(" border-width:").append(convertUnitToPixel(object.getTemplate().getBorderWidth(object))).append("px;");
			else if (propertyName.equals("FontFace"))
			{
				String fontFamily=getFontName(object.getTemplate().getFontFace(object));
				buffer.append(" font-family:").append(fontFamily).append(';');
				
				int fontStyle=getFontStyle(fontFamily);
				// -1 means the font name carries no style flags.
				if (fontStyle!=-1)
				{
					if ((fontStyle & Font.BOLD)==Font.BOLD)
						buffer.append(" font-weight:bold;");
					if ((fontStyle & Font.ITALIC)==Font.ITALIC)
						buffer.append(" font-style:italic;");
				}
			}
			else if (propertyName.equals("FontSize"))
				buffer.append(" font-size:").append(toCssSize(object.getTemplate().getFontSize(object)));
			else if (propertyName.equals("Bold"))
			{
				if (object.getTemplate().getBold(object))
					buffer.append(" font-weight:bold;");
			}
			else if (propertyName.equals("Italic"))
			{
				if (object.getTemplate().getItalic(object))
					buffer.append(" font-style:italic;");
			}
			else if (propertyName.equals("StrikeOut"))
			{
				if (object.getTemplate().getStrikeOut(object))
				{
					buffer.append(" text-decoration:line-through;");
					decorated=true;
				}
			}
			else if (propertyName.equals("Underline"))
			{
				if (object.getTemplate().getUnderline(object))
				{
					// StrikeOut ended the buffer with "line-through;". The ';' becomes a space so
					// one rule reads "text-decoration:line-through underline;". This works only if
					// StrikeOut comes before Underline in names.
					if(decorated)
					{
						buffer.setCharAt(buffer.length()-1,' ');
						buffer.append("underline;");
					}
					else
						buffer.append(" text-decoration:underline;");
				}	
			}
			else if (propertyName.equals("Alignment"))
			{
				int alignmentIndex;
				int value0=object.getTemplate().getAlignment(object);
				// Codes below 10 form a 3x3 grid: (value0-1)%3 gives the column, for example 5
				// gives 1. Codes 10 and up use index 3 and also disable wrapping.
				if (value0<10)
					alignmentIndex=(value0-1)%3;	// calculate horizontal alignment
				else
					alignmentIndex=3;

				
				// Index 0 writes no text-align.
				if (alignmentIndex>0)
				{
					buffer.append(" text-align:").append(alignments[alignmentIndex]).append(';');
					if (alignmentIndex==3)
						buffer.append("\n\twhite-space:nowrap;");
				}
			
				
				buffer.append("\n\tvertical-align:");
				// Rows 1-3 and code 10 map to top, 4-6 and 11 to middle, and any other code to
				// bottom.
				if (value0>=1 && value0<=3 || value0==10)
					buffer.append("text-top;");
				else if ((value0>=4 && value0<=6) || value0==11)
					buffer.append("middle;");
				else
					buffer.append("text-bottom;");
			}
		}
		
	}


	void  appendBackgroundStyle(StringBuffer buffer, Vector changeProps, Hashtable valueProps)
	{
		Propertiable background=(Propertiable)valueProps.get("Background");
		if (background!=null)
		{
			// When another object changes the background, the color is not written here. The name
			// is added to changeProps for the caller instead.
			if (!background.isChangeByOther())
				appendColorStyle(buffer, "\n\t", "background-color", (Color)background.getObject());
			else
				changeProps.addElement("Background");
		}
	}

	
	public ExportECSSPageToHtml(Communicator comm)
	{
		super(comm);
	}

	
	public void setExp(String exp)
	{
		extension=exp;
	}

	
   /**
    * Bubble sort over an index array, so objs itself is never reordered. Equal values are never
    * swapped, which keeps their relative order. Elements must be DbValue, and only compare results
    * of exactly 1 or -1 cause swaps. Null input returns null.
    */
   private int[] sort(Object[] objs, int direction)
   {
 	  //direction=1 ascending; =2 descending; =0 indices in original order
    	int[] idxs = null;
    	if(objs != null)
        {
    	   boolean swapped = true;	
    	   int j = 0;		
    	   int tmp;	   
    	   int max=objs.length;
    	   idxs = new int[max];
           for(int i=0; i<max; i++)
        	   idxs[i] = i;
           // Direction 0 returns the identity order 0..n-1.
           if(direction==0)
        	   return idxs;
           int compare;
           while (swapped) 
           {		
        	   swapped = false		;
        	   for( int i = 0; i < max - 1 ; i++ ) 
        	   {
        		   compare=((DbValue)objs[idxs[i]]).compareTo(((DbValue)objs[idxs[i+1]]));
        		   if (( direction==1&&compare==1) ||(direction==2&& compare==-1))
        		   {		
        			   tmp = idxs[i];		
        			   idxs[i] = idxs[i+1];		
        			   idxs[i+1] = tmp;		
        			   swapped = true;		
        		   }		
        	   }		
           }
        }
        return idxs;
   }

	
	public Stack publish() throws IOException
	{
		// The communicator's resolution is changed for the export and put back on both the success
		// and the IOException path.
		int oldDpi = communicator.getResolution();
		if (resolution<0)
			resolution=Unit.getResolution();
		communicator.setResolution(resolution);
		indentLevel=0;
		try
		{
			
			showBorders=false;
			items=new Vector();
			sectionStack=new Stack();
			
			drilldownfiles=new Stack();
			tableStack=new Stack();
			fontStack=new Stack();
			styleNames=new Hashtable();
			styleCache=new Hashtable();
			levelStack=new IntStack();
			rowIndex=communicator.getPhysicalTotalPageNum();

			dataStream=(DataStream)communicator.getDataStream(0);
			Rectangle pageArea;
			Rectangle area=dataStream.getPrintableArea();


			// For printable output the origin moves to the left edge. INDEXHEIGHT space is
			// reserved at the top whenever an index row is written.
			if (printable)
			{
				if (useStylesheet || separateRows || separateColumns)
				{
					area.y=INDEXHEIGHT;
					area.height+=INDEXHEIGHT;
				}
				else
				{
					area.y=0;
				}
				area.x=0;
				pageArea=area;
			}
			else
			{
				pageArea=dataStream.getPageArea();
				if (useStylesheet || separateRows || separateColumns)
				{
					pageArea.height+=INDEXHEIGHT;
					area.y+=INDEXHEIGHT;
				}
			}


			fileName=sanitizeFileName(fileName);


			cssWriter=new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(outputDir, fileName+".css")), communicator.getEncoding()));			
			writeIndexStyle(pageArea);
			

			tableStack.push(new Offset(area.x, area.y));
			fontStack.push(new Offset(area.x, area.y));
			htmlWriter=new PrintWriter(new OutputStreamWriter(new FileOutputStream(new File(outputDir, fileName+".tmp")), communicator.getEncoding()));
			// The body goes to a .tmp file that opens by closing the style element. The .css
			// copied ahead of it in the final file therefore falls inside the head's style block.
			htmlWriter.print("\n\t</style>\n</head>\n<body topmargin=0 leftmargin=0 marginwidth=0 marginheight=0");
			
			Color c=communicator.getHeaderInfo(0).background;
			if(c!=null)
				htmlWriter.print(" bgcolor=#"+getColor(c));
			htmlWriter.print('>');

			
			// create the Communicator enumerator
			commEnumeration=new CommEnumeration(communicator);
			String pageCaption=fileName;
			sectionStack.push(pageCaption);					
		
			
			DSPage page=this.page;
			
			if (separateRows)
				writeIndexLink(fileName, true);

			
			// Every push on tableStack in this method is paired with a pop, so nested writers
			// always see the current page offset on top.
			tableStack.push(new Offset(new Offset(((Offset)tableStack.peek()).dx, 0), 0, 0));
			writePage(page);
			tableStack.pop();
			
			
			tableStack.push(new Offset((Offset)tableStack.pop(), 0, pageArea.height));
			writeFooter();
			htmlWriter.close();
			tableStack.pop(); 
			
			cssWriter.close();
			
			
			FileOutputStream os=new FileOutputStream(new File(outputDir, fileName+extension));
			htmlWriter=new PrintWriter(new OutputStreamWriter(os, communicator.getEncoding()));
			
			title=getTitle(fileName);
			writeInlineHead(title);		
			// The head must be flushed before copyFileTo writes to the same stream, or the copied
			// bytes would come before the head.
			htmlWriter.flush();
			
			
			copyFileTo(fileName+".css", os);
			copyFileTo(fileName+".tmp", os);
			htmlWriter.close();
		}
		catch (IOException ex)
		{
			// close any opened writers
			communicator.setResolution(oldDpi);
			if (htmlWriter!=null)
				htmlWriter.close();
			if (cssWriter!=null)
				cssWriter.close();
			throw ex;
		}
		// This page's final file is pushed last, after any drill-down files the writers added.
		drilldownfiles.push(outputDir+File.separatorChar+fileName+extension);
		communicator.setResolution(oldDpi);

		return drilldownfiles;
	}


	
	void renderSubReport(DSSubReport sub, int index, int yStart) throws IOException
	{
		if (sub.getTemplate().getInvisible(sub))
			return;

		tableStack.push(new Offset((Offset)tableStack.peek(), sub.getX(), getYOffset(sub, yStart)));
		
		int yInner=sub.getStartYPos();
		
		if (rowStack==null)
			rowStack=new Stack();
		
		Vector parents=new Vector();
		rowStack.push(parents);

		Vector after=new Vector();
		Vector before=new Vector();
		
		Vector children=sub.getChildren();
				
		JRObjectResult child;
		int i, objType;

		// Children are walked in reverse and inserted at index 0, so parents ends up in the
		// original child order.
		for (i=children.size()-1; i>=0;i--)
		{
			child=(JRObjectResult)children.elementAt(i);
			
            objType=child.getObjectType();

			// get the input of a JR-reference
			while (objType==8192)
			{
				child=((DSReference)child).getRefData();
				objType=child.getObjectType();
			}

			if (!child.getTemplate().getInvisible(child))
			{
				// sections
				if ((objType & 0x200)==512)
				{
					writeSection((DSSection)child, index, yInner);
					parents.insertElementAt(child, 0);			
				}
				else if (child instanceof DSGroup)
					parents.insertElementAt(child, 0);
				else if (objType==23)
					before.addElement(child);
			}
			else if ((objType & 0x200)==512)
				parents.insertElementAt(child, 0);
		}
		
		// Type-23 shapes are written before section contents, and shapes with bit 0x10 after them.
		for (i=0; i<before.size(); i++)
			writeShape((DSShape)before.elementAt(i), index);
		
		for (i=children.size()-1; i>=0;i--)
		{
			child=(JRObjectResult)children.elementAt(i);
			objType=child.getObjectType();
			while (objType==8192)
			{
				child=((DSReference)child).getRefData();
				objType=child.getObjectType();
			}
			

			if (!child.getTemplate().getInvisible(child))
			{
				if ((objType & 0x200)==512)
					writeSection((DSSection)child, index, yInner);
				else if ((objType & 0x10)==16)
					after.addElement(child);
			}
		}
		
		for (i=0; i<after.size(); i++)
			writeShape((DSShape)after.elementAt(i), index);
		
		parents.removeAllElements();
		rowStack.pop();
		tableStack.pop();
	}


	String getSectionPrefix()
	{
		// Inside a subreport, class names get "sr" plus the current level so they do not clash
		// with outer ones.
		if (!levelStack.empty())
			return "sr"+levelStack.peek();
		return "";
	}

  
	public void setURL(String newStr)
	{
		drilldownValuePrefix=newStr; 
	}

	// builds the drill-down name from the group values of the nested group sections
	public String getChartValue(DSSection section,String val)
	{
		
		String str="";
		if (section.getObjectType()==515 || section.getObjectType()==518)
		{
			if (section.groupLevel<lastGroupLevel)
			{
				int k=-1; // Got first delimiter index

				if(section.groupLevel==0)
					k=-1;
				else
				{
					for(int i=0;i<section.groupLevel;i++)
						k=groupValuePath.indexOf(7,k+1);      //7 is delimiter
				}
				
				groupValuePath=(k>0)?groupValuePath.substring(0,k):"";
			}
			else if (section.groupLevel==lastGroupLevel)
			{
				groupValuePath=groupValuePath.substring(0,groupValuePath.lastIndexOf(7));
			}
			
			if(section.groupValue==null)
			{
				// A null group value is stored as "NULL" so each level still has one entry.
				groupValuePath=groupValuePath+ (char)7 +"NULL";					
			}
			else
			{
				groupValuePath=groupValuePath+(char)7+section.groupValue.toString().trim();
			}
			str = groupValuePath;
			lastGroupLevel=section.groupLevel;
			
		}
		else
			return null;
		// Example: val "sales", path "\7A\7X" gives "sales_A_X". Only group sections of type 515
		// or 518 get a name; all others return null.
		return replaceChar(val+str,(char)7,"_");
	}

	
	void writeChart(DSChartPlatform chartPlatform,  int index, int xStart, Hashtable cutPageName) throws IOException
	{
		Offset area=(Offset)tableStack.peek();
		
 		short template=chartPlatform.getTemplateIndex();
 		int width=chartPlatform.getWidth();
 		int height=chartPlatform.getHeight();
 		
 		// group value format of the current chart
 		encoding=(String)chartPlatform.getPropertyByName("GroupValueFormat").getObject();
		String className=getExternalCssClass((JRObjectResult)chartPlatform);
		if (className==null || className.equals(""))
		{
			// Without an external CSS class the name combines size, template and section prefix.
			// The incremented indentLevel makes each name unique.
			className="chart"+width+'x'+height+template+getSectionPrefix()+(indentLevel++);
		}

		Vector properties=(Vector)styleNames.get(className);
		// A class's CSS rule is written only once, and styleNames records that the name is taken.
		if (properties==null)
		{
			properties=new Vector();
			StringBuffer buffer=new StringBuffer(512);
			buffer.append("\n#").append(className).append('{');
			writeChartStyle(buffer, chartPlatform);

			buffer.append("\n}");			
			cssWriter.print(buffer.toString());
			styleNames.put(className, properties);

		}		
		StringBuffer buffer=new StringBuffer(512);
		writeResultDiv(buffer, className, index, chartPlatform, area, properties, xStart);
		if (chartApplet)
		{
			indent(buffer, index+1);
			buffer.append("<applet code=\"jet.viewerchart1.appletChart.class\" archive=\"chart.jar\" width=").append(convertUnitToPixel(width)).append(" height=").append(convertUnitToPixel(height)).append('>');
			writeChartDataSets(buffer, chartPlatform, index+2);
			writeChartPlatform(buffer, chartPlatform, index+2);
			indent(buffer, index+2);
			indent(buffer, index+1);
			buffer.append("</applet>");
			// publish resets showBorders to false, so the chart jar is copied only for the first
			// applet chart of an export.
			if(!showBorders)	
			{
				showBorders=true;
				copyChartJar();
			}
		}
		else
		{
			Rectangle rect=chartPlatform.getBounds();
			JReportChartPlatform p=new JReportChartPlatform();
			p.setBounds(rect);
			p.setProperty(chartPlatform);
			p.createChildren(chartPlatform);
			String[] elFinal = null;
			Image image=HeadlessHelper.createImage(rect.width, rect.height);
			p.paint(image.getGraphics());			
			String imgName=getPageAnchor()+"_"+className;

			ImageInfo imageInfo=new ImageInfo(imgName,true);
			imageInfo.imageType=saveImage(imageInfo.getName(),image);
			imgName=imageInfo.getFileName();
			
			
			indent(buffer, index+1);
			// Once initialized, images are referenced by mail content id instead of by file name.
			if(!initialized)
			{
				buffer.append("<img width=").append(rect.width).append(" height=").append(rect.height).append(" border=0 src=\"");
							
				buffer.append(imgName).append("\" alt=\"").append(imgName).append('\"');
			}
			else
			{
				buffer.append("<img width=").append(rect.width).append(" height=").append(rect.height).append(" border=0 src=\"cid:");
				
				buffer.append(imgName).append(".mail@reports.example\" alt=\"").append(imgName).append('\"');
			}
			buffer.append(" usemap=\"#").append(imgName).append("\">");
			
			indent(buffer, index+2);
			buffer.append("<MAP name=\"").append(imgName).append("\">");
			String groupVal=getPlatformGroupValue(chartPlatform);
			String hyperLink=chartPlatform.getPropertyByName("HyperLink").getObject().toString();
			
			// An explicit HyperLink takes precedence, and drill-down areas are rewritten only when
			// no HyperLink is set.
			if (hyperLink!=null && hyperLink.length()!=0)
				elFinal=p.toHtml(groupVal);
			else if (drilldownEnabled && cutPageName!=null)
			{
				
				
			 	int current=-1;
		        String regex = "<AREA href=\"";
		        String regex1 = ".html\" alt=\"";
		        int largestCanFind;
		        
		        String tmp01;
		     	StringBuffer sb = new StringBuffer();
			 	
		      	elFinal=p.toHtml(groupVal);  
				if(cutPageName.size()>0)
				{
					
			        for (int i = 0; i < elFinal.length; i ++)
			        {

			             tmp01 = elFinal[i];
			             if ((current = tmp01.indexOf(regex)) == -1)
			                  continue;

			              current += regex.length();
			              largestCanFind = -1;
			              largestCanFind = tmp01.indexOf(regex1, current);

			              if (largestCanFind == -1)
			                 continue;

			             String name = tmp01.substring(current, largestCanFind);
			             
			             // link the area to the drill-down page of this name
			             Integer pageIndex = (Integer) cutPageName.get(name);
			             // Area names with no entry in cutPageName keep their original href.
			             if (pageIndex != null)				             
				             {
			                 // Only the target between the two markers is replaced, with prefix
			                 // plus page index. The +5 skips ".html", so the rest resumes at "\"
			                 // alt=\"". Example: "<AREA href=\"East.html\" alt=..." with East
			                 // mapped to 3 becomes "<AREA href=\"" + prefix + "3\" alt=...".
			                 sb.append(tmp01.substring(0, current)).append(drilldownValuePrefix)
			                 	.append(pageIndex.toString()).append(tmp01.substring(largestCanFind + 5));  

			                 elFinal[i] = sb.toString();				                   
			                 sb.setLength(0);
			             }  

			        }
				}


			}


			if (elFinal!=null)
			{
                  for (int i=0; i<elFinal.length; i++)
                  {
					indent(buffer, index+3);
			        buffer.append(elFinal[i]);
                  }

			}
			indent(buffer, index+2);
			buffer.append("</MAP>");
		}
		writeDivEnd(buffer, index);
		htmlWriter.print(buffer.toString());
	}
}
