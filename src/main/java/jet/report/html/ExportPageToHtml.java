package jet.report.html;
import guitools.PainterConstants;
import guitools.toolkit.EvaluationTool;
import guitools.toolkit.Offset;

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
import jet.datastream.DSChartPlatform;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSGroup;
import jet.datastream.DSMap;
import jet.datastream.DSPage;
import jet.datastream.DSPicture;
import jet.datastream.DSReference;
import jet.datastream.DSSection;
import jet.datastream.DSShape;
import jet.datastream.DSSubReport;
import jet.datastream.DSTemplatible;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.log.JRLogger;
import jet.udo.HtmlGeneratable;
import jet.udo.JRObjectRender;
import jet.util.Containable;
import jet.util.DynamicClassManager;
import jet.util.HeadlessHelper;
import guitools.toolkit.Unit;
import java.awt.Container;
import java.awt.Dimension;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import jet.Env;
import jet.udos.JHyperLinkRslt;
import jet.util.ImageTools;
import jet.util.Propertiable;
import java.awt.MediaTracker;
import java.io.DataOutputStream;
import jet.connect.DbDateTime;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.datastream.DSChartDataset;
import jet.report.util.JImageEncoder;
import java.util.Enumeration;
import jet.datastream.CTGridInfo;
import jet.util.PropertySetable;
import guitools.Painter;
import java.awt.Font;
import jet.datastream.DSBarcode;
import jet.datastream.DSCTField;
import jet.thinviewer.JReportBarcode;
import jet.util.FontSets;
import jet.util.TextBreaker;
import java.awt.Toolkit;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import jet.connect.DbBinary;
import jet.datastream.DSArea;
import jet.thinviewer.JReportArea;
import jet.thinviewer.JReportField;
import jet.thinviewer.JReportMap;
import jet.util.BitmapReader;
import jet.util.PictureFileFormatDetector;
import org.apache.log4j.Category;
import guitools.toolkit.IntStack;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import jet.datastream.CommEnumeration;
import jet.datastream.Communicator;
import jet.datastream.DataStream;
import jet.thinviewer.JReportChartPlatform;

/**
 * Writes one page as absolutely positioned divs to htmlWriter and their CSS rules to cssWriter.
 * Most writers record each rule id in styleNames so that a rule is printed once and later elements
 * refer to it.
 */
public class ExportPageToHtml
    extends ExportToHtml0 {
  /** Whether the style sheet goes into a file of its own. */
  boolean separateFiles;


  private static JRLogger logger = (JRLogger) JRLogger.getLogger(ExportPageToHtml.class.getName());
  int defaultTopY;
  int defaultBottomY;
  int pageOffset;
  private String addImage;
  String adjustJustifyString = "";
  int adjustString = 0;
  public String encoding = "XXXXXXXXX...";
  public Stack drilldownfiles;
  int pageNum;
  String outpath;
  String outfile;
  DSPage currentPage;
  boolean pageStarted;
  boolean pageFinished;
  public void setPageNum(int value){
	pageNum = value;
  }
  
  /**
   * Writes the page in two passes over its objects, so backgrounds come earlier in the HTML than
   * content. The first pass emits section images and shape backgrounds, and the second emits the
   * sections, groups and shapes themselves.
   */
  void writePage(DSPage page) throws IOException {
    Vector shapes = new Vector();
    Vector backgroundShapes = new Vector();
    defaultTopY = 0;
    Rectangle rectangle = this.dataStream.getPrintableArea();
    defaultBottomY = rectangle.height;
    Offset offset = (Offset)this.fontStack.peek();
    for (int i = 0; i < page.size(); i++) {
      JRObjectResult result = page.getObject(i);
      int objectType;
      // follow references to the objects they point to
      for (objectType = result.getObjectType(); objectType == 8192; objectType = result.getObjectType())
        result = ( (DSReference) result).getRefData();
      // Types 514 and 517 only reset the top or bottom default and are skipped here. The second
      // pass still hands them to writeSection like any other section type.
      if ( (objectType & 512) == 512) {
        if (objectType == 514) {
          defaultTopY = 0;
          continue;
        }
        if (objectType == 517) {
          defaultBottomY = 0;
          continue;
        }
        addImage( (DSSection) result, 0, 512,
                 new StringBuffer().append("section").append(((DSSection) result).getWidth()).append('x').append(((DSSection) result).getHeight()).append(result.getTemplateIndex()).append(
            currentSuffix()).toString(), -1, offset);
        // An underlay section overlaps what follows, so the running offset grows by a section's
        // height only when it is not an underlay.
        if (!((DSSection) result).getTemplate().getUnderlay(result)) {
          offset = new Offset(offset, 0, ((JRVisiableResult) result).getHeight());
        }
      } else if (objectType == 23) {
        // Type 23 also has bit 16 set, so such a shape gets its background here and is written
        // again as a shape in the second pass.
        backgroundShapes.addElement(result);
      }
    }
    for (int k = 0; k < backgroundShapes.size(); k++) {
      writeShapeBackground( (DSShape) backgroundShapes.elementAt(k), 0, 23);
    }
    for (int l = 0; l < page.size(); l++) {
      JRObjectResult result = page.getObject(l);
      int objectType;
      for (objectType = result.getObjectType(); objectType == 8192; objectType = result.getObjectType())
        result = ( (DSReference) result).getRefData();
      if ( (objectType & 512) == 512) {
        writeSection( (DSSection) result, 0, 0);
      }
      else if (objectType == 44) {
        writeGroup( (DSGroup) result, 0);
      }
      else if ( (objectType & 16) == 16) {
        shapes.addElement(result);
      }
    }
    // Shapes are collected and written after all sections and groups, so they come later in the
    // HTML than the section content.
    for (int k = 0; k < shapes.size(); k++) {
      writeShape( (DSShape) shapes.elementAt(k), 0);
    }
    // In evaluation mode 1 the three evaluation overlays, types 0, 1 and 2, are written last, over
    // the whole printable area.
    if (this.dataStream.getEvaluationMode() == 1) {
      writeEvaluation(0, rectangle, 0);
      writeEvaluation(0, rectangle, 1);
      writeEvaluation(0, rectangle, 2);
    }
  }

  void writeBox(Rectangle rectangle, int indentLevel,
                boolean firstRow) {
    int gapHeight = 1;
    if (rectangle == null) {
      return;
    }
    int left = rectangle.x;
    int top = rectangle.y;
    int width = rectangle.width;
    int height = rectangle.height;
    // The id holds left, width and height but not top, so boxes of equal size in one column share
    // a CSS rule and top is set inline. A 50 by 20 box at x=10 gives "box10x50x20".
    String id = new StringBuffer().append("box").append(left).append('x').append(rectangle.width).append('x').append(rectangle.
        height).toString();
    // A rule is printed only the first time its id is seen. The stored vector stays empty and only
    // marks the id as written.
    Vector names = (Vector) this.styleNames.get(id);
    if (names == null) {
      names = new Vector();
      StringBuffer buffer = new StringBuffer(128);
      buffer.append("\n#").append(id).append('{').append("\n\tposition:absolute;\n\twidth:").append(width)
          .
          append("px;\n\theight:").append(height).append(
          "px;\n\tmargin:0px 0px 0px 0px;\n\tpadding:0px 0px 0px 0px;\n\tfont-size:0px;");
      buffer.append("\n\tborder-style:solid;");
      if (!firstRow) {
        buffer.append("\n\tborder-width:1px;");
      }
      else {
        // In the first row only the top border is drawn, plus the left one for a box 1 wide.
        boolean smallWidth = rectangle.width == 1 ? true : false;
          if (smallWidth) {
            buffer.append("\n\tborder-width:1px 0px 0px 1px;\n\tfont-size:0px;");
          }else{
            buffer.append("\n\tborder-width:1px 0px 0px 0px;");
          }
      }
      buffer.append("\n}");
      this.cssWriter.print(buffer.toString());
      this.styleNames.put(id, names);
    }
    StringBuffer sbuff = new StringBuffer(128);
    indent(sbuff, indentLevel);
    sbuff.append("<div id=").append(id).append(" style=\"left:").append(left)
        .append("px; top:").append(top).append("px;");
    sbuff.append("\">");
    writeDivEnd(sbuff, indentLevel);
    this.htmlWriter.print(sbuff.toString());
  }

  void writeBoxBackground(Rectangle rectangle, int indentLevel,
                          Color lineColor) {
    int left = rectangle.x;
    int top = rectangle.y;
    int width = rectangle.width;
    int height = rectangle.height;
    String id = new StringBuffer().append("boxbg").append(left).append('x').
        append(rectangle.width).append('x').append(rectangle.height).toString();
    StringBuffer buffer = new StringBuffer(128);
    buffer.append("\n#").append(id).append('{').append("\n\tposition:absolute;\n\twidth:").append(width).
        append("px;\n\theight:").append(height).append(
        "px;\n\tmargin:0px 0px 0px 0px;\n\tpadding:0px 0px 0px 0px;");
    // Unlike writeBox, this prints its rule on every call without checking styleNames.
    buffer.append("\n\tborder-style:solid;\n\tborder-width:1px;");
    buffer.append("\n\tbackground-color:#").append(getColor(lineColor)).append(";\n}");
    this.cssWriter.print(buffer.toString());
    StringBuffer sbuff = new StringBuffer(128);
    indent(sbuff, indentLevel);
    sbuff.append("<div id=").append(id).append(" style=\"left:").append(left).
        append("px; top:").append(top).append("px;");
    sbuff.append("\">");
    writeDivEnd(sbuff, indentLevel);
    this.htmlWriter.print(sbuff.toString());
  }

  /**
   * The borders array is read as top, left, bottom, right (indexes 0 to 3) and written in CSS
   * order top, right, bottom, left. Nothing is appended when all four are zero. With borders
   * {1,0,1,0} and a line width converting to 2 pixels, this gives "border-width:2px 0px 2px 0px;".
   */
  void appendBorderWidth(StringBuffer buffer, String s, int[] borders, int lineWidth) {
    if (borders[0] != 0 || borders[2] != 0 || borders[1] != 0 || borders[3] != 0) {
      int pixels = convertUnitToPixel(lineWidth);
      buffer.append(s).append("border-width:").append(borders[0] != 0 ? pixels : 0).append(
          "px ").
          append(borders[3] != 0 ? pixels : 0).append("px ").append(borders[2] != 0 ? pixels : 0).append("px ").append(borders[1] != 0 ? pixels : 0).
          append("px;");
    }
  }

  void writeEvaluation(int indentLevel, Rectangle rectangle, int type) {
    EvaluationTool.writeEvaluationForHtml(indentLevel, rectangle, type,
                                          this.resolution, this.styleNames, this.tableStack,
                                          this.htmlWriter, this.cssWriter, this.browser);
  }

  void writeSection(DSSection section, int indentLevel,
                    int posY) throws IOException {
    Offset offset = new Offset( (Offset) this.tableStack.peek(), section.getX(),
                               ( (Offset) this.fontStack.peek()).dy);
    this.tableStack.push(offset);
    // Only non-underlay sections push a font-stack offset shifted by their height. The table-stack
    // offset pushed above is popped at the end of this method.
    if (!section.getTemplate().getUnderlay(section)) {
     Offset offset1 = new Offset( (Offset) this.fontStack.peek(), section.getX(), section.getHeight());
      this.fontStack.push(offset1);
    }
    int topY = section.getStartYPos();
    indentLevel++;
    Vector children = section.getChildren();
    // Children are walked from last to first.
    for (int i = children.size(); --i >= 0; ) {
      JRObjectResult child = (JRObjectResult) children.elementAt(i);
      int objectType;
      for (objectType = child.getObjectType(); objectType == 8192;
           objectType = child.getObjectType()) {
        child = ( (DSReference) child).getRefData();
      }
      if (!child.getTemplate().getInvisible(child)) {
        // The bit tests are checked in this order, so a type with several tested bits set goes to
        // the first matching branch. Within bit 32, only 33, 34, 36 and 37 produce output.
        if ( (objectType & 32) == 32 && objectType != 40){
          StringBuffer sbuff;
          switch (objectType){
            case 33:
            case 37:
              DSTemplatible template = child.getTemplate();
              int index = this.items.indexOf(template);
              if (index == -1) {
                this.items.addElement(template);
                index = this.items.indexOf(template);
              }
              // The template's index in items stays on levelStack while the subreport is written
              // and exported. Type 37 is written with type 33 as well.
              this.levelStack.push(index);
              sbuff = new StringBuffer();
              sbuff.append("subreport").append(((DSSubReport)child).getWidth()).append('x').
              	  		append(((DSSubReport)child).getHeight()).append(child.getTemplateIndex()).append(currentSuffix());

              int subreportType = 33;
              this.addVisibleResult( (DSSubReport) child, 0,
                                  subreportType, sbuff.toString(), 0);

              exportSubReport( (DSSubReport) child, indentLevel, topY);
              this.levelStack.pop();
              break;
            case 34:
              writeCrossTab((DSCrossTab)child,indentLevel,topY);
              break;
            case 36:
              writeTextObj((DSTextObj)child,indentLevel,topY);
              break;
          }
        }else if ( (objectType & 64) == 64) {
          if (objectType == 71) {
            exportChart( (DSChartPlatform) child,
                        indentLevel,
                        topY, this.imageNames);
          }
        }else if ( (objectType & 128) == 128) {
          if (objectType == 128) {
            writePicture2( (DSPicture) child, indentLevel,
                          topY);
          } else if (objectType == 129) {
            writePicture( (DSPicture) child, indentLevel,
                         topY);
          }
        }else if ( (objectType & 40) == 40) {
          writeMap( (DSMap) child, indentLevel, topY);
        }else if ( (objectType & 256) == 256) {
          writeField( (DSField) child, indentLevel, topY);
        }else if (objectType == 4096) {
          JRVisiableResult udo = (JRVisiableResult) child;
          writeUdo(udo, indentLevel, topY);
        }
      }
    }
    this.tableStack.pop();
  }

  /**
   * Sums x and y from the object up through each container until a DSPage is reached, so every
   * container in between must be a JRVisiableResult. Each y is taken relative to the parent's
   * start position, or to 0 when the parent is not a JRVisiableResult.
   */
  Point getAbsolutePosition(JRVisiableResult result) {
    Containable containable = result.getParent();
    int x = result.getX();
    int y = getYOffset(result, (containable instanceof JRVisiableResult) ?
                       ( (JRVisiableResult) containable).getStartYPos() :
                       0);
    JRVisiableResult container = result;
    // add up the positions of all containers up to the page
    while (! (containable instanceof DSPage)) {
      container = (JRVisiableResult) containable;
      containable = ( (JRObjectResult) containable).getParent();
      x += container.getX();
      y += getYOffset(container,
                      (containable instanceof JRVisiableResult) ?
                      ( (JRVisiableResult) containable).getStartYPos() :
                      0);
    }
    return new Point(x, y);
  }

  void writeShadow(JRVisiableResult result, Hashtable properties,
                          int indentLevel, int x, int y, int width,
                          int height) {
   	// The shadow box is moved right and down by the shadow width and shrunk by the same amount.
   	// Only its right and bottom borders are drawn, which leaves the offset strip that shows as a
   	// shadow.
   	x += PainterConstants.DEFAULT_SHADOW_WIDTH;
    y += PainterConstants.DEFAULT_SHADOW_WIDTH;
    width -= PainterConstants.DEFAULT_SHADOW_WIDTH;
    height -= PainterConstants.DEFAULT_SHADOW_WIDTH;
    int shadowPixels = convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);
    String id = new StringBuffer().append("shadow").append(result.getWidth()).append('x').append(
        result.getHeight()).append(result.getTemplateIndex()).append(this.currentSuffix())
        .toString();
    Vector names = (Vector) this.styleNames.get(id);
    if (names == null) {
      names = new Vector();
      StringBuffer buffer = new StringBuffer(128);
      buffer.append("\n#").append(id).append('{').
          append("\n\tposition:absolute;\n\twidth:").append(convertUnitToPixel(width)).append("px;\n\theight:").append(
          convertUnitToPixel(height)).append(
          "px;\n\tmargin:0px 0px 0px 0px;\n\tpadding:0px 0px 0px 0px;").append(
          "\n\tborder-style:solid;").append("\n\tfont-size:0px;");
      // When getShadowChBy is true the border width is written inline below instead of into the
      // shared rule.
      if (!result.getTemplate().getShadowChBy()) {
        buffer.append("\n\tborder-width:0px ").append(shadowPixels).append("px ").append(
            shadowPixels).append("px 0px;");
      }
      if (!result.getTemplate().getShadowColorChBy()) {
        appendColorStyle(buffer, "\n\t", "border-color", result.getTemplate().getShadowColor(result));
      }
      else {
        // A shadow colour under getShadowColorChBy is kept out of the rule. Its name is stored
        // with the rule and passed to style() for each element.
        names.addElement("ShadowColor");
     }
      buffer.append("\n}");
      this.cssWriter.print(buffer.toString());
      this.styleNames.put(id, names);
    }
    StringBuffer sbuff = new StringBuffer(128);
    indent(sbuff, indentLevel);
    sbuff.append("<div id=").append(id).append(" style=\"left:").append(
        convertUnitToPixel(x)).append("px; top:").append(convertUnitToPixel(y)).
        append("px;");
    if (result.getTemplate().getShadowChBy()) {
      sbuff.append(" border-width:0px ").append(shadowPixels).append("px ").append(
          shadowPixels).append("px 0px;");
    }

    style(sbuff, result, names);
    sbuff.append("\">");
    writeDivEnd(sbuff, indentLevel);
    this.htmlWriter.print(sbuff.toString());
  }

  void writeUdo(JRVisiableResult jrvisiableresult, int indentLevel,
                       int i) throws IOException {
    // Hyperlinks are on unless the EnableHyperlinkOnHTML property is present and false.
    boolean hyperlinkEnabled = true;
    if (jrvisiableresult.getPropertyByName("EnableHyperlinkOnHTML") != null) {
      hyperlinkEnabled = ( (Boolean) jrvisiableresult.getPropertyByName(
          "EnableHyperlinkOnHTML").
              getObject()).booleanValue();
    }
    ImageInfo imageinfo = null;
    Offset offset = (Offset) this.tableStack.peek();
    short templateIndex = jrvisiableresult.getTemplateIndex();
    String id = new StringBuffer().append("udo").append(jrvisiableresult.
        getWidth()).append('x').append(jrvisiableresult.getHeight()).append(templateIndex)
                                  .append(currentSuffix()).toString();
    Vector names = (Vector) this.styleNames.get(id);
    if (names == null) {
      names = new Vector();
      StringBuffer buffer = new StringBuffer(512);
      buffer.append("\n#").append(id).append('{');
      this.writePositionStyle(buffer, jrvisiableresult);
      buffer.append("\n}");
      this.cssWriter.print(buffer.toString());
      this.styleNames.put(id, names);
    }
    StringBuffer stringbuffer = new StringBuffer(512);
    HtmlGeneratable htmlgeneratable = null;
    String html = null;
    boolean isHtmlGeneratable = jrvisiableresult instanceof HtmlGeneratable;
    if (isHtmlGeneratable) {
      htmlgeneratable = (HtmlGeneratable) jrvisiableresult;
      html = htmlgeneratable.toHTML();
      if (html != null) {
        writeResultDivStyled(stringbuffer, id, htmlgeneratable.getStyle(), indentLevel,
            jrvisiableresult, offset, names, i);
        indent(stringbuffer, indentLevel + 1);
        stringbuffer.append(html);
      }
    }
    // without own HTML the object is rendered into an image
    if (html == null) {
      writeResultDiv(stringbuffer, id, indentLevel, jrvisiableresult, offset,
                     names, i);
      indent(stringbuffer, indentLevel + 1);
      // The rendered image is cached per id and saved only once. Later objects with the same size,
      // template index and suffix reuse that first image.
      imageinfo = (ImageInfo) this.styleCache.get(id);
      String links[] = null;
      Rectangle areas[] = null;
      try {
        // The renderer is loaded by the class named in the UDORenderName property and must be a
        // Component. A class that cannot be found, created or accessed is logged, and no image is
        // rendered for it.
        JRObjectRender jrobjectrender = (JRObjectRender)
            DynamicClassManager.getInstance().getClass(((String)jrvisiableresult
            .getPropertyByName("UDORenderName")
				.getObject())).newInstance();
        if (jrobjectrender != null) {
          jrobjectrender.setProperty(jrvisiableresult);
          Rectangle rectangle = jrvisiableresult.getBounds();
          ( (Component) jrobjectrender).setBounds(rectangle);
          Image iobjimage = HeadlessHelper.createImage(rectangle.width, rectangle.height);
          Graphics g = iobjimage.getGraphics();
          g.setColor(Color.white);
          g.drawRect(0, 0, rectangle.width, rectangle.height);
          try {
            g.setClip(0, 0, rectangle.width, rectangle.height);
            ( (Component) jrobjectrender).paint(g);
          }
          finally {
            g.dispose();
          }
          waitForImage(iobjimage);
          if (imageinfo == null) {
            imageinfo = new ImageInfo(new StringBuffer().append( (
                String) this.sectionStack.peek()).append("_udo_").append(templateIndex).
                                      append('_').append(this.currentSuffix())
                                      .append('_')
                                      .toString(), true);
            this.styleCache.put(id, imageinfo);
            imageinfo.imageType = saveImage2(imageinfo.getKey(), iobjimage);
          }
          if (isHtmlGeneratable) {
            areas = htmlgeneratable.getHyperLinkAreas();
            links = hyperlinkEnabled ? htmlgeneratable.getHyperLinks() : null;
          }
        }
      }
      catch (ClassNotFoundException classnotfoundexception) {
        if (logger.isErrorEnabled())
          logger.error("",
                                                    classnotfoundexception);
      }
      catch (InstantiationException instantiationexception) {
        if (logger.isErrorEnabled())
          logger.error("",
                                                    instantiationexception);
      }
      catch (IllegalAccessException illegalaccessexception) {
        if (logger.isErrorEnabled())
          logger.error("",
                                                    illegalaccessexception);
      }

      if (imageinfo == null) {
        writeDivEnd(stringbuffer, indentLevel);
        this.htmlWriter.print(stringbuffer.toString());
        return;
      }
      String src = imageinfo.getSrc();
      String alt = escapeAttribute(jrvisiableresult.getTemplate().getAlt(jrvisiableresult));
      // Once initialized, the src becomes a cid: content reference instead of a path, the form
      // used for images carried inside a mail message.
      if(!initialized){
	      stringbuffer.append("<img width=").append(convertUnitToPixel(jrvisiableresult.getWidth())).append(" height=").
	      append(convertUnitToPixel(jrvisiableresult.getHeight())).append(" border=0").append(" src=\"").append(src);
          	if(alt != null && alt.length() != 0){
          		stringbuffer.append("\" alt=\"").append(alt);
          	}
          	stringbuffer.append('"');
      }else{
	      stringbuffer.append("<img width=").append(convertUnitToPixel(jrvisiableresult.getWidth())).append(" height=").
	      append(convertUnitToPixel(jrvisiableresult.getHeight())).append(" border=0").append(" src=\"cid:").append(src).append(".mail@reports.example");
          	if(alt != null && alt.length() != 0){
          		stringbuffer.append("\" alt=\"").append(alt);
          	}
          	stringbuffer.append('"');
      }
      if ( (areas != null) && (links != null)) {
        String map_name = new StringBuffer().append(imageinfo.getPrefix()).
            append("_map").
            append(jrvisiableresult.hashCode()).append("\"").toString();
        stringbuffer.append(" usemap=\"#").append(map_name).append('>');
        indent(stringbuffer, indentLevel + 1);
        stringbuffer.append("<map name=\"").append(map_name).append('>');
        // Areas and links are paired by index up to the shorter array, and null or empty links are
        // skipped. Coordinates are inclusive, so an area at x=10 with width 30 spans 10 to 39.
        for (int idx = 0; (idx < areas.length) && (idx < links.length); idx++) {
			if(links[idx] != null && links[idx].length() != 0){
				String link = escapeAttribute(links[idx]);
	        	// Without its own alt text the map uses the first non-empty link, and that value
	        	// then stays for all later areas.
	        	if(alt == null || (alt != null && alt.length() == 0))
		  			alt = link;
			  	indent(stringbuffer, indentLevel + 2);
			  	stringbuffer.append("<area href=\"").append(link).
		          append("\" alt=\"").append(alt).
				  append("\" shape=\"rect\" coords=\"").append(areas[idx].x).
				  append(',').append(areas[idx].y).append(',').append(areas[idx].x +
			      areas[idx].width - 1).append(',').append(areas[idx].y +
				  areas[idx].height - 1).append("\" target=\"_").append(escapeAttribute(String.valueOf(jrvisiableresult.getPropertyByName(
			      "target").getObject()))).append("\">");
			  }
        }
        indent(stringbuffer, indentLevel + 1);
        stringbuffer.append("</map>");
      } else {
        stringbuffer.append('>');
      }
    }
    writeDivEnd(stringbuffer, indentLevel);
    this.htmlWriter.print(stringbuffer.toString());
  }

  /**
   * Returns null for null. Otherwise it replaces the five characters special in HTML attributes,
   * so a"b becomes a&quot;b.
   */
  private static String escapeAttribute(String value) {
    if (value == null) {
      return null;
    }
    StringBuffer buffer = new StringBuffer(value.length() + 16);
    for (int i = 0; i < value.length(); i++) {
      char c = value.charAt(i);
      switch (c) {
        case '&': buffer.append("&amp;"); break;
        case '<': buffer.append("&lt;"); break;
        case '>': buffer.append("&gt;"); break;
        case '"': buffer.append("&quot;"); break;
        case '\'': buffer.append("&#39;"); break;
        default: buffer.append(c);
      }
    }
    return buffer.toString();
  }


  /**
   * Nothing is written when the shape has no background or no bounds.
   */
  void writeShapeBackground(DSShape shape, int indentLevel, int showbg) {
    if (shape.getTemplate().getBackground(shape) == null) {
      return;
    }
    Rectangle rectangle = getShapeBounds(shape);
    if(rectangle == null){
    	return;
    }
    String id = new StringBuffer().append("boxbg").append(rectangle.width).append('x').append(rectangle.height).
        append(shape.getTemplateIndex()).append(this.currentSuffix()).toString();
    Vector names = (Vector) this.styleNames.get(id);
    if (names == null) {
      names = new Vector();
      StringBuffer buffer = new StringBuffer(128);
      buffer.append("\n#").append(id).append('{').append("\n\tposition:absolute;\n\twidth:").append(
          convertUnitToPixel(rectangle.width)).
          append("px;\n\theight:").append(convertUnitToPixel(rectangle.height)).append(
          "px;\n\tmargin:0px 0px 0px 0px;\n\tpadding:0px 0px 0px 0px;").append(
          "\nfont-size:0px;");
      appendBackgroundStyle(buffer, names, shape);
      buffer.append("\n}");
      this.cssWriter.print(buffer.toString());
      this.styleNames.put(id, names);
    }
    // A zero offset leaves the div at the shape's own bounds.
    Offset offset = new Offset(0, 0);
    StringBuffer sbuff = new StringBuffer(128);
    indent(sbuff, indentLevel);
    sbuff.append("<div id=").append(id).append(" style=\"left:").
        append(convertUnitToPixel(rectangle.x + offset.dx)).append("px; top:").
        append(convertUnitToPixel(rectangle.y + offset.dy)).append("px;");

    style(sbuff, shape, names);
    sbuff.append("\">");
    writeDivEnd(sbuff, indentLevel);
    this.htmlWriter.print(sbuff.toString());
  }

	int count;

	String imagePrefix;

	String name;


	/**
	 * Computes the bounds of a line or box shape from its attach positions.
	 */
	Rectangle getShapeBounds(DSShape shape) {
		Rectangle rc;
		int pt = shape.getObjectType(); // 22 line, 23 rect
		try {
			if (pt == 22 || pt == 23) {
				int x1 = shape.getTemplate().getTopAttachPosX(shape);
				int y1 = shape.getTemplate().getTopAttachPosY(shape);
				int x2 = shape.getTemplate().getBottomAttachPosX(shape);
				int y2 = shape.getTemplate().getBottomAttachPosY(shape);
				// Ends are ordered so the rectangle below never has a negative width or height.
				if (x1 > x2) {
					int t = x1;
					x1 = x2;
					x2 = t;
				}

				if (y1 > y2) {
					int t = y1;
					y1 = y2;
					y2 = t;
				}

				// vertical when both ends share x
				boolean vh = (x1 == x2) ? true : false;

				// Only horizontal or vertical lines and boxes get bounds; diagonal lines return
				// null and are skipped.
				if (pt == 22 && (x1 == x2 || y1 == y2) || pt == 23) {
					JRVisiableResult r1, r2;
					int k1 = shape.getTopAttachIndex();
					int k2 = shape.getBottomAttachIndex();
					Vector v = null;
					// Inside a repeated row the attach indices refer to that row's objects;
					// otherwise they index objects of the enclosing page.
					if (rowStack != null && !rowStack.empty()) {
						v = (Vector) rowStack.peek();
					}
					if (v == null || v.isEmpty()) {
						if (k1 != -1 || k2 != -1) {
							Containable parent = shape.getParent();
							while (!(parent instanceof DSPage)) {
								parent = ((JRObjectResult) parent).getParent();
							}
							r1 = (k1 == -1) ? null : (JRVisiableResult) ((DSPage) parent)
							.getObject(k1);
							r2 = (k2 == -1) ? null : (JRVisiableResult) ((DSPage) parent)
							.getObject(k2);
						} else {
							r1 = r2 = null;
						}
					} else {
						r1 = (k1 == -1) ? null : (JRVisiableResult) v.elementAt(k1);
						r2 = (k2 == -1) ? null : (JRVisiableResult) v.elementAt(k2);
					}
					Point pp;
					if (r1 != null) {
						// A shape attached to a hidden object is not drawn at all.
						if (r1.getTemplate().getInvisible(r1)) {
							return null;
						}
						pp = getAbsolutePosition(r1);
						x1 += pp.x;
						y1 += pp.y;
					} else {
						// An unattached end falls back to the default top or bottom Y, with its x
						// left as is.
						y1 = defaultTopY;
					}
					if (r2 != null) {
						if (r2.getTemplate().getInvisible(r2)) {
							return null;
						}
						// A vertical line ending within 0.015 inch of the bottom of its end
						// object, or past it, is stretched to that object's full height.
						if (pt == 22
								&& (Unit.convertUnitToInch(r2.getHeight()) 
										- Unit.convertUnitToInch(y2)) <= 0.015
								&& vh) {
							y2 = r2.getHeight();
						}

						pp = getAbsolutePosition(r2);
						x2 += pp.x;
						y2 += pp.y;
					} else {
						y2 = defaultBottomY;
					}

					if (pt == 22) {
						int w = shape.getTemplate().getLineWidth(shape);
						// Thin or zero-width lines still get at least 0.01 inch so they stay
						// visible.
						int min_w = Unit.convertInchToUnit(0.01);
						if (w < min_w) {
							w = min_w;
						}
						// The width is split around the centre line, e.g. w=5 gives ww=2: the line
						// reaches 2 units before and 3 after, 5 in total.
						int ww = w / 2;
						if (x1 == x2) { // vertical line
							x1 -= ww;
							x2 += w - ww;
						} else { // horizontal line
							y1 -= ww;
							y2 += w - ww;
						}
					}

					rc = new Rectangle(x1, y1, x2 - x1, y2 - y1);

					return rc;
				}
			}
		} catch (Exception e) {
			// Any failure while resolving attach objects, such as a parent chain that never
			// reaches a DSPage, yields an empty rectangle rather than null, so the shape is still
			// written.
			rc = new Rectangle(0, 0, 0, 0);
			return rc;
		}

		return null;
	}


	void appendBackgroundStyle(StringBuffer buffer, Vector cv,
			JRObjectResult jsl) {
		// A background that varies per object is left out of the shared rule and recorded in cv
		// for inline output.
		if (!jsl.getTemplate().getBackgroundChBy()) {
			appendColorStyle(buffer, "\n\t", "background-color", jsl.getTemplate().getBackground(jsl));
		} else {
			cv.addElement("Background");
		}
	}


	void writeIndexStyle(Rectangle rc) {
		StringBuffer buffer = new StringBuffer(512);
		// The index rule is written only when rows are separated; its border is dropped when
		// columns are separated.
		if (separateRows) {
			int ww = convertUnitToPixel(rc.width);
			int ht = convertUnitToPixel(rc.height);
			ht = convertUnitToPixel(INDEXHEIGHT);
			buffer.append("#index1{\n\tposition:absolute;\n\tleft:0px;");
			buffer.append("\n\twidth:").append(ww).append("px;\n\theight:")
			.append(ht).append("px;\n\ttext-align:center;");
			if (!separateColumns) {
				buffer.append("\n\tborder-width:").append(((useStylesheet) ? "0px" : "1px")).append(" 0px 1px 0px;\n\tborder-style:solid;");
			}
			buffer.append("\n}");
			cssWriter.print(buffer.toString());
		}
	}


	private String escapeHtml(String s) {
		// '&' is replaced first so the entities added later are not escaped again.
		s = replaceChar(s, '&', "&amp;");
		s = replaceChar(s, '<', "&lt;");
		s = replaceChar(s, '>', "&gt;");
		s = replaceChar(s, ' ', "&nbsp;");
		return s;
	}


	void writeShape(DSShape sh, int indentLevel) {
		// write horizontal and vertical lines and boxes
		int pt = sh.getObjectType(); // 22 line, 23 rect
		if (pt == 22 || pt == 23) {
			boolean vh = true;
			Rectangle rc = getShapeBounds(sh);
			if (rc == null) {
				return;
			}

			Offset offset = new Offset(0, 0);
			int left = convertUnitToPixel(rc.x + offset.dx);
			int top = convertUnitToPixel(rc.y + offset.dy);
			int width = convertUnitToPixel(rc.width);
			int height = convertUnitToPixel(rc.height);

			// Shapes spanning two different objects get their size added to the key a second time.
			String suffix = (sh.getTopAttachIndex() == sh.getBottomAttachIndex()) ? ""
					: new StringBuffer().append(Integer.toString(rc.width)).append('x').append(rc.height).toString();

			sh.getTemplate().getProperties();
			StringBuffer buffer;

			String key;
			Vector cv;

			if (pt == 22) { // line
				vh = (sh.getTemplate().getTopAttachPosX(sh) == sh.getTemplate().getBottomAttachPosX(sh)) ? true
						: false;

				key = new StringBuffer().append("line").append(rc.width).append('x').append(rc.height)
				.append(suffix).append(sh.getTemplateIndex()).append(currentSuffix()).toString();

				// One CSS rule is written per key; later shapes with the same key reuse it, and cv
				// lists the properties that vary per object and go inline through style().
				cv = (Vector) styleNames.get(key);
				if (cv == null) {
					cv = new Vector();
					buffer = new StringBuffer(128);
					buffer.append("\n#").append(key).append('{')
					.append("\n\tposition:absolute;\n\twidth:").append(width)
					.append("px;\n\theight:").append(height)
					.append("px;\n\tmargin:0px 0px 0px 0px;\n\tpadding:0px 0px 0px 0px;\n\tfont-size:1px;\n\tborder-width:");
					// A vertical line is drawn as top and left borders of its width; a horizontal
					// one as a top border of its height.
					if (vh) {
						buffer.append(width)
						.append("px 0px 0px ").append(width)
						.append("px;\n\tfont-size:0px;");
					} else {
						buffer.append(height)
						.append("px 0px 0px 0px;");
					}
					// write line color
					if (!sh.getTemplate().getLineColorChBy()) {
						appendColorStyle(buffer, "\n\t", "border-color", sh.getTemplate().getLineColor(sh));
					} else {
						cv.addElement("LineColor");
					}

					// write line style
					if (!sh.getTemplate().getLineStyleChBy()) {
						buffer.append("\n\tborder-style:").append(
								borderStyle[sh.getTemplate().getLineStyle(sh)])
						.append(';');
					} else {
						cv.addElement("LineStyle");
					}

					buffer.append("\n}");
					cssWriter.print(buffer.toString());
					styleNames.put(key, cv);
				}
			} else { // pt == 23
				key = new StringBuffer().append("box").append(rc.width).append('x').append(rc.height)
				.append(suffix).append(sh.getTemplateIndex()).append(currentSuffix()).toString();

				cv = (Vector) styleNames.get(key);
				if (cv == null) {
					cv = new Vector();
					buffer = new StringBuffer(128);
					buffer.append("\n#").append(key).append('{')
					.append("\n\tposition:absolute;\n\twidth:").append(width)
					.append("px;\n\theight:").append(height)
					.append("px;\n\tmargin:0px 0px 0px 0px;\n\tpadding:0px 0px 0px 0px;\n\tfont-size:0px;");
					// write border color
					if (!sh.getTemplate().getBorderColorChBy()) {
						appendColorStyle(buffer, "\n\t", "border-color",
								sh.getTemplate().getBorderColor(sh));
					} else {
						cv.addElement("BorderColor");
					}

					// write border style
					if (!sh.getTemplate().getBorderStyleChBy()) {
						buffer.append("\n\tborder-style:").append(
								borderStyle[sh.getTemplate().getBorderStyle(sh)])
						.append(';');
					} else {
						cv.addElement("BorderStyle");
					}

					// write border width
					if (!sh.getTemplate().getBorderWidthChBy()) {
						if (!sh.getTemplate().getBorderStyleChBy()) {
							if (sh.getTemplate().getBorderStyle(sh) != 0) {
								buffer.append("\n\tborder-width:").append(
										convertUnitToPixel(sh.getTemplate().getBorderWidth(sh)))
								.append("px;");
							}
						}
					} else {
						cv.addElement("BorderWidth");
					}

					buffer.append("\n}");
					cssWriter.print(buffer.toString());
					styleNames.put(key, cv);
				}
			}
			// write the div
			if (pt == 22 && !vh) {
				left += 1;
				top += 1;
			}
			buffer = new StringBuffer(128);
			indent(buffer, indentLevel);
			buffer.append("<div id=").append(key).append(" style=\"left:")
			.append(left).append("px; top:").append(top)
			.append("px;");
			style(buffer, sh, cv);
			buffer.append("\">");
			writeDivEnd(buffer, indentLevel);
			htmlWriter.print(buffer.toString());
		}
	}


	void writePicture(DSPicture jslPicture, int indentLevel, int rowNo)
	throws IOException {
		String src = null;
		Offset offset = (Offset) tableStack.peek();
		int lt = jslPicture.getX() + offset.dx;
		int tp = getYOffset(jslPicture, rowNo) + offset.dy;
		int lt1 = lt;
		int tp1 = tp;
		int width = jslPicture.getWidth();
		int height = jslPicture.getHeight();
		// Sizes and position before shadow and border reduction are kept for writeShadow.
		int width1 = width;
		int height1 = height;
		Hashtable ht = jslPicture.getTemplate().getProperties();
		Propertiable sps[] = new Propertiable[4];
		int bli[] = new int[4];
		for (int i = 0; i < 4; i++) {
			if (BORDERLINENAME[i].equals("TopLine")) {
				bli[i] = jslPicture.getTemplate().getTopLine(jslPicture);
			} else if (BORDERLINENAME[i].equals("LeftLine")) {
				bli[i] = jslPicture.getTemplate().getLeftLine(jslPicture);
			} else if (BORDERLINENAME[i].equals("BottomLine")) {
				bli[i] = jslPicture.getTemplate().getBottomLine(jslPicture);
			} else if (BORDERLINENAME[i].equals("RightLine")) {
				bli[i] = jslPicture.getTemplate().getRightLine(jslPicture);
			}
		}
		int borderWidth = jslPicture.getTemplate().getBorderWidth(jslPicture);
		boolean shadow = jslPicture.getTemplate().getShadow(jslPicture);
		if (shadow) {
			width -= PainterConstants.DEFAULT_SHADOW_WIDTH;
			height -= PainterConstants.DEFAULT_SHADOW_WIDTH;
		}
		// The key uses the full size, before the shadow is taken off.
		String key = new StringBuffer().append("mediafield").append(jslPicture.getWidth()).append('x')
		.append(jslPicture.getHeight()).append(jslPicture.getTemplateIndex()).append(currentSuffix()).toString();
		Vector cv = (Vector) styleNames.get(key);
		StringBuffer buffer;
		if (cv == null) {
			cv = new Vector();
			buffer = new StringBuffer(128);
			buffer.append("\n#").append(key).append('{').append("\n\tposition:absolute;");
			if (!jslPicture.getTemplate().getShadowChBy()) {
				buffer.append("\n\twidth:").append(Unit.convertUnitToPixel(width)).append("px;\n\theight:")
				.append(Unit.convertUnitToPixel(height))
				.append("px;\n\tmargin:0px 0px 0px 0px;\n\tpadding:0px 0px 0px 0px;");
				if (!jslPicture.getTemplate().getBackgroundChBy()) {
					appendColorStyle(buffer, "\n\t", "background-color", jslPicture.getTemplate().getBackground(jslPicture));
				}
			}
			// Borders go into the shared rule only when none of the four lines varies per object;
			// otherwise they are written inline below.
			if (!jslPicture.getTemplate().getTopLineChBy()
					&& !jslPicture.getTemplate().getBottomLineChBy()
					&& !jslPicture.getTemplate().getLeftLineChBy()
					&& !jslPicture.getTemplate().getRightLineChBy()) {
				if (!jslPicture.getTemplate().getBorderWidthChBy()) {
					appendBorderWidth(buffer, "\n\t", bli, borderWidth);
				}
				appendBorderStyle(buffer, "\n\t", bli);
			}
			if (!jslPicture.getTemplate().getBorderColorChBy()) {
				appendColorStyle(buffer, "\n\t", "border-color", jslPicture.getTemplate().getBorderColor(jslPicture));
			} else {
				cv.addElement("BorderColor");
			}
			buffer.append("\n}");
			cssWriter.print(buffer.toString());
			styleNames.put(key, cv);
		}

		buffer = new StringBuffer(256);
		indent(buffer, indentLevel);
		buffer.append("<div id=").append(key).append(" style=\"left:")
		.append(Unit.convertUnitToPixel(lt)).append("px; top:")
		.append(Unit.convertUnitToPixel(tp)).append("px;");

		// When the shadow varies per object, size and background cannot live in the shared rule
		// and are written inline.
		if (jslPicture.getTemplate().getShadowChBy()) {
			buffer.append(" width:").append(Unit.convertUnitToPixel(width))
			.append("px; height:").append(Unit.convertUnitToPixel(height))
			.append("px;");
		}
		Color backColor = jslPicture.getTemplate().getBackground(jslPicture);
		if (backColor != null
				&& (jslPicture.getTemplate().getBackgroundChBy() || jslPicture.getTemplate()
						.getShadowChBy())) {
			appendColorStyle(buffer, " ", "background-color", backColor);
		}
		if (jslPicture.getTemplate().getTopLineChBy()
				|| jslPicture.getTemplate().getBottomLineChBy()
				|| jslPicture.getTemplate().getLeftLineChBy()
				|| jslPicture.getTemplate().getRightLineChBy()) {
			appendBorderWidth(buffer, " ", bli, borderWidth);
			appendBorderStyle(buffer, " ", bli);
		} else if (jslPicture.getTemplate().getBorderWidthChBy()) {
			appendBorderWidth(buffer, " ", bli, borderWidth);
		}
		style(buffer, jslPicture, cv);
		buffer.append("\">");

		// Indices 1, 0, 3 and 2 are taken as left, top, right and bottom, so BORDERLINENAME must
		// list the lines in that order.
		if (bli[1] != 0) {
			lt += borderWidth;
			width -= borderWidth;
		}
		if (bli[0] != 0) {
			tp += borderWidth;
			height -= borderWidth;
		}
		if (bli[3] != 0) {
			width -= borderWidth;
		}
		if (bli[2] != 0) {
			height -= borderWidth;
		}

		String imgName = "";
		Dimension dim = new Dimension();
		Image img = ImageTools.getClipScaleImage(jslPicture, dim, new Container());
		if (img != null) {
			width = convertUnitToPixel(dim.width);
			height = convertUnitToPixel(dim.height);
			// each distinct image is saved only once
			Integer key2 = digestMaker.generate(img);
			ImageInfo ii = (ImageInfo) styleCache.get(key2);
			if (ii == null) {
				String sectionName = (String) sectionStack.peek();
				src = new StringBuffer().append(sectionName).append('_').append(key2).toString();
				ii = new ImageInfo(src, true);
				ii.imageType = saveImage2(ii.getName(), img);
				styleCache.put(key2, ii);
			}
			src = ii.getSource();
			indent(buffer, indentLevel + 1);
			buffer.append("<img width=").append(width).append(" height=")
			.append(height);

			if (src != null && src.length() > 0) { // Image has being find
				// successful
				buffer.append(" src=\"");
				// When initialized, images are referenced by content ID for embedding in a mail;
				// otherwise by file name, after imagePrefix and a backslash.
				if (initialized == true) {
					buffer.append("cid:").append(src).append(".mail@reports.example");
				} else { // local file path
					if (imagePrefix != null && imagePrefix.length() != 0) {
						buffer.append(imagePrefix)
						.append("\\");
					}
					buffer.append(src);
				}
				String alt = jslPicture.getTemplate().getAlt(jslPicture);
				buffer.append("\" alt=\"").append(escapeAttribute(alt))
				.append('"');
			}
			buffer.append(">");
		}

		writeDivEnd(buffer, indentLevel);
		htmlWriter.print(buffer.toString());

		if (shadow) {
			writeShadow(jslPicture, ht, indentLevel, lt1, tp1, width1, height1);
		}
	}


	/**
	 * Returns the prefix followed by the chain of group values, joined with '_'.
	 */
	public String getFullGroupValue(DSSection section, String prefix) {
		String returnValue = "";

		// adjustJustifyString keeps the group values of the enclosing groups,
		// separated by 0x07; it is cut back to the level of the current group.
		if (section.getObjectType() == 515 || section.getObjectType() == 518) {
			// Example with an empty start: level 1 "A" gives prefix_A_1, level 2 "B" gives
			// prefix_A_B, level 2 "C" gives prefix_A_C, then level 1 "D" resets the chain and
			// gives prefix_D_1.
			if (section.groupLevel < adjustString) { // the upper grouping no
				// change, but entering
				// new grouping at higher
				// level

				// find the position
				int lastPos = -1;
				for (int i = 0; i < section.groupLevel; i++) {
					lastPos = adjustJustifyString.indexOf((char) 0x07,
							lastPos + 1);
				}

				if (lastPos > 0) {
					adjustJustifyString = adjustJustifyString.substring(0,
							lastPos);
				} else {
					// A separator at position 0 means only the first level remains to be cut, so
					// the chain starts over and the next value gets the level suffix again.
					adjustJustifyString = "";
				}
			} else if (section.groupLevel == adjustString) { // the upper
				// grouping no
				// change
				adjustJustifyString = adjustJustifyString.substring(0,
						adjustJustifyString.lastIndexOf((char) 0x07));
			}

			// extract the group value
			Object oo = section.groupValue;
			String ooo = null;
			if (oo == null) {
				// A null group value is spelled "NULL" so it still takes one slot in the chain.
				ooo = new StringBuffer().append(adjustJustifyString).append((char) 0x07).append("NULL").toString();
			} else {
				ooo = new StringBuffer().append(adjustJustifyString).append((char) 0x07).append(oo.toString().trim()).toString();
			}

			// append the group level suffix code
			if (adjustJustifyString.equals("")) {
				adjustJustifyString = ooo;
				ooo = new StringBuffer().append(ooo).append((char) 0x07).append(section.groupLevel).toString();
			} else {
				adjustJustifyString = ooo;
			}

			adjustString = section.groupLevel;

			return replaceChar(new StringBuffer().append(prefix).append(ooo).toString(), (char) 0x07, "_");
		}

		return null;
	}


	void writeResultDiv(StringBuffer buffer, String key, int indentLevel,
			JRVisiableResult rslt, Offset offset, Vector cv, int rowNo) {
		writeResultDivStyled(buffer, key, null, indentLevel, rslt, offset, cv, rowNo);
	}


	void writeResultDivStyled(StringBuffer buffer, String key, String s, int level,
			JRVisiableResult rslt, Offset offset, Vector cv, int rowNo) {
		indent(buffer, level);

		buffer.append("<div id=").append(key).append(" style=\"left:")
		.append(Unit.convertUnitToPixel(rslt.getX() + offset.dx, resolution))
		.append("px; top:");
		// A rowNo of -1 places the div at offset.dy alone, with no per-row Y.
		if (rowNo == -1) {
			buffer.append(Unit.convertUnitToPixel(offset.dy, resolution))
			.append("px;");
		} else {
			buffer.append(Unit.convertUnitToPixel(getYOffset(rslt, rowNo)
					+ offset.dy, resolution)).append("px;");
		}
		// Extra style text goes inside the style attribute, before the per-object properties.
		if (s != null && s.length() != 0) {
			buffer.append(' ').append(s);
		}
		style(buffer, rslt, cv);
		if (rslt instanceof JHyperLinkRslt) {
			String toolTip = (String)rslt.getPropertyByName("toolTipText").getObject();
			if (toolTip != null && toolTip.length() > 0) {
				// Closes the style attribute early so a title attribute can follow; the final
				// "\">" then closes the title.
				buffer.append("\"");
				buffer.append(' ').append("title=\"").append(escapeAttribute(toolTip));
			}
		}
		buffer.append("\">");
	}


	void copyChartJar() throws IOException {

		String sourceFile = new StringBuffer().append(Env.libPath).append("chart.jar")
		.toString();
		File rs = new File(sourceFile);
		File rd = new File(outputDir, "chart.jar");
		if (!rs.exists() && rd.exists()) {
			drilldownfiles.push(new StringBuffer().append(outputDir).append(
					File.separatorChar).append("chart.jar").toString());
			return;
		}
		FileInputStream csFile = new FileInputStream(rs);
		FileOutputStream cdFile = new FileOutputStream(rd);
		// Without a source file an existing copy in the output directory is reused as is; if
		// neither exists, opening the source throws FileNotFoundException.
		try {
			byte[] b = new byte[4096];
			int len;
			while ((len = csFile.read(b)) != -1) {
				cdFile.write(b, 0, len);
			}
			csFile.close();
			cdFile.close();
		} catch (IOException ioe) {
			csFile.close();
			cdFile.close();
			throw ioe;
		}
		// The copied jar's path is recorded in drilldownfiles, as in the reuse case above.
		drilldownfiles.push(new StringBuffer().append(outputDir).append(
				File.separatorChar).append("chart.jar").toString());
	}

	
	int pageIndex2;

	String baseUrl;

	boolean drillDownEnabled;


	/**
	 * Writes all the chart's parameters.
	 * @param buffer All the parameters will be outputted to this buffer
	 * @param platform The chart platform
	 * @param level the tree level indicator
	 */
	void writeChartParams(StringBuffer buffer, DSChartPlatform platform, int level) {
		// These stay null on the old-version path. The drilldown map below reads them, and a null
		// zValuesS selects the x-only key form.
		String[] xValuesS = null;// write it to the html file
		String[] zValuesS = null;// write it to the html file
		char[] dataType = new char[2];
		
		indent(buffer, level);
		buffer.append("<param name=\"DataSets\" value=\"");
		// Everything appended from here up to the closing quote is escaped in one pass by
		// escapeAttributeFrom, so the sections below append raw text.
		int valueStart = buffer.length();
		
//*******1st section********//
// "CombinationChart^1stDatasetChartType^2ndDatasetChartType^CombinationDatasetNum^";
		try {
			buffer.append(platform.getPropertyByName("IsCombo").getObject().toString()).append('^');
			buffer.append(platform.getPropertyByName("PrimaryType").getObject().toString()).append('^');
			buffer.append(platform.getPropertyByName("SecondType").getObject().toString()).append('^');
			buffer.append(platform.getPropertyByName("SizeOfPart1").getObject().toString()).append('^');
		}
		catch (Exception exc) {
			// If any combination property is missing, the chart is written as a plain one:
			// "false", the single Type, then -1 for the second type and for the split count.
			buffer.append("false").append('^');
			buffer.append(platform.getPropertyByName("Type").getObject().toString()).append('^');
			buffer.append(-1).append('^');
			buffer.append(-1).append('^');
		}
		
//*******2nd section********//
//if modified by old charts(at least one dataset has modified by old charts)
		if (platform.isOldVersion()) {
			Vector groupValues = platform.getGroupValues();
			Vector groupNames = platform.getGroupNames();
			Vector groupColors = platform.getGroupColors();
			
			Vector groupNameX = (Vector) groupNames.firstElement();
			Vector groupColorX = (Vector) groupColors.firstElement();
			
			// sizex comes from the first row of values. The first row's names and colors are read
			// at indexes 1 to sizex, so those vectors must hold sizex + 1 elements.
			int sizex = ((Vector) groupValues.firstElement()).size();
			int sizey = groupValues.size();
			String secondGroup = (String)platform.getPropertyByName("SecondGroup").getObject();
// If this ChartPlatform does not contain a second group, set sizey to 0
			if (secondGroup == null || secondGroup.length() == 0) {
				// With no second group, no y names or colors are written.
				sizey = 0;
			}
		
// # x y "x^y^xname1^xname2^xname3^xname4^..."
			buffer.append(sizex).append('^');
			buffer.append(sizey).append('^');
			
// xname1, xname2, ...
			for (int i = 1; i <= sizex; i++) {
				buffer.append(ensureNonEmpty((String) groupNameX.elementAt(i))).append('^');
			}
		
// xcolor1, xcolor2, ...
			for (int i = 1; i <= sizex; i++) {
				buffer.append(groupColorX.elementAt(i).toString()).append('^');
			}
	
// yname1, yname2, ...
			for (int i = 0; i < sizey; i++) {
				buffer.append(ensureNonEmpty((String) ((Vector) groupNames.elementAt(i)).firstElement())).append('^');
			}
			
// ycolor1, ycolor2, ...
			for (int i = 0; i < sizey; i++) {
				buffer.append(((Vector) groupColors.elementAt(i)).firstElement().toString()).append('^');
			}
			
// values: x * y
			if (sizey == 0) {
				// The header still says 0 rows, but one row of values is written. For example,
				// sizex 3 with no second group gives "3^0^", then three names, three colors and
				// three values.
				sizey = 1;
			}
			for (int i = 0; i < sizey; i++) {
				for (int j = 0; j < sizex; j++) {
					buffer.append(((Vector) groupValues.elementAt(i)).elementAt(j).toString()).append('^');
				}
			}
		
			for (int i = 0; i < 2; i++) {
				dataType[i] = 'S';
			}
		}
//else modified by this charts
		else {
	
			// Both sorts stay 0 when a property is missing or is not an Integer, because the
			// exception below is ignored.
			int sortX = 0, sortZ = 0;
			String[] seriesNames = platform.getYNames();
			DSChartDataset[] datasets = platform.getChartDatasets();
			int seriesCount = datasets.length;
// does this charts platform have 3d datasets or not
			boolean is3D = datasets[0].is3D();
			try {
				if (is3D) {
					sortX = ((Integer) platform.getPropertyByName("SortX").getObject()).intValue();
					sortZ = ((Integer) platform.getPropertyByName("SortZ").getObject()).intValue();
				}
				else {
					// In 2D the SortX property goes into sortZ, because x values are always sorted
					// with sortZ. In 3D, x uses SortZ and z uses SortX.
					sortZ = ((Integer) platform.getPropertyByName("SortX").getObject()).intValue();
				}
			}
			catch (Exception exc) {
			}
		
// output the flag of 3d datasets or not
			if (is3D) {
				buffer.append("true").append('^');
			}
			else {
				buffer.append("false").append('^');
			}
			
// series count
			buffer.append(seriesCount).append('^');
			
// seriesnames
			for (int i = 0; i < seriesCount; i++) {
				buffer.append(seriesNames[i]).append('^');
			}

// x values count, x and z axises' data type
// all the series have the same x values,so just get x values from the first series
			Object[] xValues = datasets[0].getX(encoding);
// set the data type flag of x
			if (xValues!=null &&xValues.length>0) {
				dataType[0] = getDBValueChar((DbValue) xValues[0]);
			}
			// sortXRef[i] is the source index of the i-th sorted value. The same permutation is
			// applied to every series' y values, so they stay aligned with the x labels.
			int[] sortXRef = sort(xValues, sortZ);
			xValuesS = new String[xValues.length];
			for (int i = 0; i < xValues.length; i++) {
				String value = getDbValueString((DbValue) xValues[sortXRef[i]], dataType[0]);
				if (dataType[0] == 'S') {
					xValuesS[i] = value.trim();
				}
				else {
					// D, T and P values are written as the number from DbDateTime.get() instead of
					// as formatted text.
					if (dataType[0] == 'D' || dataType[0] == 'T' || dataType[0] == 'P') {
						value = String.valueOf(((DbDateTime) xValues[sortXRef[i]]).get());
					}
					xValuesS[i] = value.trim();
				}
			}
			buffer.append(xValuesS.length).append('^');
			for (int i = 0; i < xValuesS.length; i++) {
				buffer.append(ensureNonEmpty(xValuesS[i])).append('^');
			}

			Object[] zValues = null;
			int[] sortZRef = null;
			if (is3D) {
				// The z axis is taken from datasets[0] and shared by all series.
				zValues = is3D ? datasets[0].getZ(encoding) : null;//has to get 3d datasets using datasets[0]
				sortZRef = sort(zValues, sortX);
				zValuesS = new String[zValues.length];
				
				// set the data type flag
				if (zValues!=null && zValues.length>0) {
					dataType[1] = getDBValueChar((DbValue) zValues[0]);
				}
				
				for (int i = 0; i < zValues.length; i++) {
					String value = getDbValueString((DbValue) zValues[sortZRef[i]], dataType[1]);
					if (dataType[1] == 'S') {
						zValuesS[i] = value.trim();
					}
					else {
						if (dataType[1] == 'D' || dataType[1] == 'T' || dataType[1] == 'P') {
							value = String.valueOf(((DbDateTime) zValues[sortZRef[i]]).get());
						}
						zValuesS[i] = value.trim();
					}
					
				}
// zValuesS count, zValues
				buffer.append(zValuesS.length).append('^');
				for (int i = 0; i < zValuesS.length; i++) {
					buffer.append(ensureNonEmpty(zValuesS[i])).append('^');
				}
			}
				
// output the number values of each series		
			for (int i = 0; i < seriesCount; i++) {
				// 3D gives one row per sorted x value, each with one value per sorted z value,
				// written x-major. A null, the text "NULL" or NaN all become null and are written
				// as "NaN".
				Double[][] yValues;
				if (is3D) {
					yValues = new Double[xValues.length][];
					for (int j = 0; j < xValues.length; j++) {
						Object[] tempArray = datasets[i].getY(sortXRef[j]);
						yValues[j] = new Double[zValues.length];
						for (int k = 0; k < tempArray.length; k++) {
							yValues[j][k] = tempArray[sortZRef[k]] != null
										&&!tempArray[sortZRef[k]].toString().equals("NULL") 
										? new Double(((DbNumber) tempArray[sortZRef[k]]).doubleValue()) 
										: null;
							if ((yValues[j][k] != null) && yValues[j][k].isNaN()) {
								yValues[j][k] = null;
							}
						}
					}
				}
				else {
					// 2D uses a single row that holds one value per sorted x value.
					yValues = new Double[1][xValues.length];
					Object[] tempArray = datasets[i].getY(0);
					for (int j = 0; j < tempArray.length; j++) {
						yValues[0][j] = tempArray[sortXRef[j]] != null
									&&!tempArray[sortXRef[j]].toString().equals("NULL") 
									? new Double(((DbNumber) tempArray[sortXRef[j]]).doubleValue()) 
									: null;
						if ((yValues[0][j] != null) && yValues[0][j].isNaN()) {
							yValues[0][j] = null;
						}
					}
				}
				for (int j = 0; j < yValues.length; j++) {
					for (int k = 0; k < yValues[j].length; k++) {
						Double value = yValues[j][k];
						buffer.append(value == null ? "NaN" : value.toString()).append('^');
					}
				}
					
			}
		}
		
//*******3rd section********//		
// valueDisplayForm
		buffer.append((String)platform.getPropertyByName("HintFormat").getObject()).append('^');
		
// 1st and 2nd Dataset Start and End Offset
		try {
			buffer.append(((Number) platform.getPropertyByName("StartOffset(1st Data Set)").getObject()).intValue())
					.append('^');
			buffer.append(((Number) platform.getPropertyByName("EndOffset(1st Data Set)").getObject()).intValue())
					.append('^');
			buffer.append(((Number) platform.getPropertyByName("StartOffset(2nd Data Set)").getObject()).intValue())
					.append('^');
			buffer.append(((Number) platform.getPropertyByName("EndOffset(2nd Data Set)").getObject()).intValue())
					.append('^');
		}
		catch (Exception exc) {
			// This fallback has no trailing caret, unlike the success path.
			buffer.append("-1^-1^-1^-1");
		}
		
		escapeAttributeFrom(buffer, valueStart);
		buffer.append("\">");
		
		// Any failure here is printed and the remaining link and drilldown params are skipped. The
		// DataType param below is still written.
		try {
			indent(buffer, level);
			buffer.append("<param name=\"HyperLink\" value=\"");
			buffer.append(escapeAttribute(platform.getPropertyByName("HyperLink").getObject().toString()));
			buffer.append("\">");
		
			indent(buffer, level);
			buffer.append("<param name=\"XHyperLink\" value=\"");
			buffer.append(escapeAttribute(platform.getPropertyByName("XHyperLink").getObject().toString()));
			buffer.append("\">");
		
			indent(buffer, level);
			buffer.append("<param name=\"ZHyperLink\" value=\"");
			buffer.append(escapeAttribute(platform.getPropertyByName("ZHyperLink").getObject().toString()));
			buffer.append("\">");
			// Map entries are written only for value combinations that have an image number in
			// imageNames. Each entry is name^baseUrl+number^.
			if (drillDownEnabled && imageNames != null) {
				Integer intg = null;
				String prefix = getPlatformGroupValue(platform);
				indent(buffer, level);
				buffer.append("<param name=\"DrilldownPrefix\" value=\"");
				buffer.append(escapeAttribute(prefix)).append("\">");
		
				if (imageNames.size() > 0 && xValuesS != null) {
					indent(buffer, level);
					buffer.append("<param name=\"DrillDownMap\" value=\"");
					String combinedName = null, novalue = null;
					for (int i = 0; i < xValuesS.length; i++) {
						if (zValuesS != null) {
							for (int k = 0; k < zValuesS.length; k++) {
								// The key is prefix_z_x. For example, prefix "P", z "Q1" and x "A"
								// look up "P_Q1_A".
								combinedName = ensureNonEmpty(zValuesS[k]) + "_" + ensureNonEmpty(xValuesS[i]);
								intg = (Integer) imageNames.get(prefix + "_" + combinedName);
								if (intg != null) {
									indent(buffer, level + 2);
									buffer.append(escapeAttribute(combinedName)).append('^');
									buffer.append(escapeAttribute(baseUrl)).append(intg.toString()).append('^');
								}
							}
						}
						else {
							novalue = ensureNonEmpty(xValuesS[i]);
							intg = (Integer) imageNames.get(prefix + "_" + novalue);
							if (intg != null) {
								indent(buffer, level + 2);
								buffer.append(escapeAttribute(novalue)).append('^');
								buffer.append(escapeAttribute(baseUrl)).append(intg.toString()).append('^');
							}
						}
					}
					buffer.append("\">");
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		indent(buffer, level);
		buffer.append("<param name=\"DataType\" value=\"");
		buffer.append(dataType[0]);
		// The second type is written only for 3D, matching the z axis written above.
		if(platform.getChartDatasets()[0].is3D()){
			buffer.append('^').append(dataType[1]);
		}
		buffer.append("\">");
	}


	/**
	 * Replaces the text from start to the end of the buffer with its escaped form. start must not
	 * exceed the buffer length.
	 */
	private static void escapeAttributeFrom(StringBuffer buffer, int start) {
		String value = buffer.substring(start);
		buffer.setLength(start);
		buffer.append(escapeAttribute(value));
	}


	public void setBackname(String bgName) {
		addImage = bgName;
	}


	/**
	 * Writes the image to outputDir under entityName, then renames the file with the extension
	 * given by the returned flag. A null image writes nothing and returns 1.
	 */
	int saveImage(String entityName, Image image) throws IOException 
	{ 
		int flag = 1;
		if (image != null) { 
// wait until the image is fully loaded before encoding it
			try {
				// Encoding before the image is fully loaded could give incomplete output. Load
				// errors are printed and encoding goes on.
				MediaTracker tracker = new MediaTracker(new Container()); 
				tracker.addImage(image, 0); 
				tracker.waitForID(0); 
			}
			catch (Exception e) {
				e.printStackTrace();
			}

			File bgFile = new File(outputDir, entityName);
			if (bgFile.exists()) {
				bgFile.delete();			
			}

			DataOutputStream bgStream = 
				new DataOutputStream(new FileOutputStream(bgFile)); 
			try {
				JImageEncoder encoder = new JImageEncoder();
			  // picFormat 1 and 2 are passed through. Any other value leaves the format to the
			  // encoder.
			  switch (picFormat) {
				  case 1 :
				  	flag = encoder.encode(image, bgStream, 1);
				  	break;
				  case 2 :
				  	flag = encoder.encode(image, bgStream, 2); 
				  	break;
				  default :
				  	flag = encoder.encode(image, bgStream); 
				}
				bgStream.close();
			}
			catch (IOException e) {
				bgStream.close(); 
				throw e; 
			}
// flag bit 1 means gif, bit 2 means jpg
			if ((flag&1)==1 || (flag&2)==2) {
				entityName = entityName + ((flag&1)==1?".gif":".jpg");
				drilldownfiles.push(outputDir + File.separatorChar + entityName);
				File bgFile2 = new File(outputDir, entityName);
				if (bgFile2.exists()) {
					bgFile2.delete();
				}
				bgFile.renameTo(bgFile2);
			}
		} 
		return flag;
	}

 

// 
// Appending border style
// 
	void appendBorderStyle(StringBuffer buffer, String name, int[] borderStyles) {
		// Nothing is written when all four are 0. CSS border-style is ordered top, right, bottom,
		// left, so the array is read as [0] top, [1] left, [2] bottom, [3] right. Each value
		// indexes the borderStyle table.
		if (borderStyles[0] != 0 || borderStyles[2] != 0 || borderStyles[1] != 0 || borderStyles[3] != 0) {
			buffer.append(name).append("border-style:");
			buffer.append(ExportToHtml0.borderStyle[borderStyles[0]]).append(' ');
			buffer.append(ExportToHtml0.borderStyle[borderStyles[3]]).append(' ');
			buffer.append(ExportToHtml0.borderStyle[borderStyles[2]]).append(' ');
			buffer.append(ExportToHtml0.borderStyle[borderStyles[1]]).append(';');
		}
	}


// 
// Writing the TextObj
// 
	void writeTextObj(DSTextObj textobj, int level, int indexy) 
			throws IOException {
		
// get the size of the TextObj
		int width = textobj.getWidth();
		int height = textobj.getHeight();
		// This is also the CSS id. Objects with the same size, template index and suffix share one
		// CSS rule.
		String entityName = "textobj" + width + "x" + height 
							+ textobj.getTemplateIndex() + currentSuffix();

// background element of the TextObj
		addVisibleResult(textobj, level, 36, entityName + "bg",
											indexy);
		level++;


		int tx = textobj.getX();
		int ty = getYOffset(textobj, indexy);
		// Children are placed relative to this object. The offset is popped before this object's
		// own position is computed from the enclosing offset.
		tableStack.push(new Offset((Offset) tableStack.peek(), tx, ty));


		// Every child is placed using the object's start y position rather than indexy.
		int ih = textobj.getStartYPos();
		Vector children = textobj.getChildren();
		for (int i = 0; i < children.size(); i++) {
			JRObjectResult child = (JRObjectResult) children.elementAt(i);

			int childType = child.getObjectType();
			if (!child.getTemplate().getInvisible(child)) {
				// Type 128 goes to writePicture2 and 129 to writePicture. Other picture types are
				// skipped.
				if ((childType & 0x80) == 128) {

// it is dsimage
					if(childType == 128) {
						writePicture2((DSPicture)child, level, ih);
					}
					else if(childType==129){
						writePicture((DSPicture)child, level, ih);
					}
				}
				else if ((childType & 0x100) == 256) {
					writeFieldBox((DSField) child, level, ih, true);
				}
			}
		}
		level--;

		tableStack.pop();
		Offset po = (Offset) tableStack.peek();
		int dx = tx + po.dx;
		int dy = ty + po.dy;

		Hashtable properties = textobj.getTemplate().getProperties();
		Propertiable[] ro = new Propertiable[4];

// borderlines' styles
		int border[] = new int[4];
// get all the attribute for the boderlines
		for (int kk = 0; kk < 4; kk++) {
			if (ExportToHtml0.BORDERLINENAME[kk].equals("TopLine"))
				border[kk] = textobj.getTemplate().getTopLine(textobj);
			else if (ExportToHtml0.BORDERLINENAME[kk].equals("LeftLine"))
				border[kk] = textobj.getTemplate().getLeftLine(textobj);
			else if (ExportToHtml0.BORDERLINENAME[kk].equals("BottomLine"))
				border[kk] = textobj.getTemplate().getBottomLine(textobj);
			else if (ExportToHtml0.BORDERLINENAME[kk].equals("RightLine"))
				border[kk] = textobj.getTemplate().getRightLine(textobj);
		}

// get the width of the textobj's border
		int bordw = textobj.getTemplate().getBorderWidth(textobj);

		boolean shadow = textobj.getTemplate().getShadow(textobj);
// get the size of the textObj without its shadow
		width = shadow ? width - PainterConstants.DEFAULT_SHADOW_WIDTH
						: width;
		height = shadow ? height - PainterConstants.DEFAULT_SHADOW_WIDTH
						: height;


		// The shared rule is printed only once per entityName. styleObj lists the properties that
		// style() must write inline for each object.
		Vector styleObj = (Vector) styleNames.get(entityName);
		if (styleObj == null) {
			styleObj = new Vector();
			StringBuffer styleBuf = new StringBuffer(256);

			styleBuf.append("\n#").append(entityName).append('{').append(
						"\n\tposition:absolute;");

// textobj's size
			if (!textobj.getTemplate().getShadowChBy()){
				styleBuf.append("\n\twidth:").append(convertUnitToPixel(width)).append(
						"px;\n\theight:").append(convertUnitToPixel(height)).append(
							"px;\n\tmargin:0px 0px 0px 0px;\n\tpadding:0px 0px 0px 0px;");		
			}

// textobj's borderlines
			if (!textobj.getTemplate().getTopLineChBy() && !textobj.getTemplate().getBottomLineChBy() && !textobj.getTemplate().getLeftLineChBy() && !textobj.getTemplate().getRightLineChBy()){
				if (!textobj.getTemplate().getBorderWidthChBy()){
					appendBorderWidth(styleBuf, "\n\t", border, bordw);
				}
				appendBorderStyle(styleBuf, "\n\t", border);
			}
// textobj's border color
			if (!textobj.getTemplate().getBorderColorChBy()){
				appendColorStyle(styleBuf, "\n\t", "border-color", 
					textobj.getTemplate().getBorderColor(textobj));
			}
			else{	
				// Recorded in styleObj, which is passed to style() below, since the color is left
				// out of the shared rule.
				styleObj.addElement("BorderColor");
			}
			styleBuf.append("\n}");
			cssWriter.print(styleBuf.toString());

			styleNames.put(entityName, styleObj);
		}

// the temporary StringBuffer for the element's tag and its inline styles
		StringBuffer outbuf = new StringBuffer(512);
		indent(outbuf, level);
// using the style for this page
		outbuf.append("<div id=").append(entityName).append(" style=\"left:")
		    .append(convertUnitToPixel(dx)).append("px; top:")
		    .append(convertUnitToPixel(dy)).append("px;");

		    if (textobj.getTemplate().getShadowChBy()) {
 		        outbuf.append(" width:").append(convertUnitToPixel(width)).append("px; height:")
 		        .append(convertUnitToPixel(height)).append("px;");
 		    }

 		    if (textobj.getTemplate().getTopLineChBy() || textobj.getTemplate().getBottomLineChBy() || textobj.getTemplate().getLeftLineChBy() || textobj.getTemplate().getRightLineChBy()){
 		        appendBorderWidth(outbuf, " ", border, bordw);
 		        appendBorderStyle(outbuf, " ", border);
 		    }
 		    else{
 		        if (textobj.getTemplate().getBorderWidthChBy()){
 		            appendBorderWidth(outbuf, " ", border, bordw);
 		        }
 		    }			      
		
			style(outbuf, textobj, styleObj);
			outbuf.append("\">");
			
			writeDivEnd(outbuf, level);
			htmlWriter.print(outbuf.toString());
			
			if(shadow) {
// for shadow's drawing
				width += PainterConstants.DEFAULT_SHADOW_WIDTH;
				height += PainterConstants.DEFAULT_SHADOW_WIDTH;
				writeShadow(textobj, properties, level, dx, dy, width, height);
			}
		}

		

		public void run() {
		}

	int encodeMode;


	// Writes the chart legend settings as one '^'-separated applet parameter.
    void write3DPaper(StringBuffer sb, int level, PropertySetable p)
	{
		// The value is positional and '^'-separated, so adding, removing or reordering any append
		// shifts every later field.
		indent(sb, level);
		sb.append("<param name=\"Legend\" value=\"");
		JRObjectResult r = (JRObjectResult)p;
		// Bounds come first, in pixels; position and size are read through the template for this
		// result.
		sb.append(Unit.convertUnitToPixel(r.getTemplate().getX(r))).append('^');
		sb.append(Unit.convertUnitToPixel(r.getTemplate().getY(r))).append('^');
		sb.append(Unit.convertUnitToPixel(r.getTemplate().getWidth(r))).append('^');
		sb.append(Unit.convertUnitToPixel(r.getTemplate().getHeight(r))).append('^');

		sb.append(((Boolean)p.getPropertyByName("ShowLegend").getObject()).booleanValue()).append('^');
		sb.append(((Number)p.getPropertyByName("BorderStyle").getObject()).intValue()).append('^');
		try
		{
			sb.append(((Number)p.getPropertyByName("Layout").getObject()).intValue()).append('^');
			// Margins are stored as whole percent and sent as fractions: a Left of 25 becomes
			// 0.25.
			sb.append(((Number)p.getPropertyByName("Left").getObject()).intValue() / 100f).append('^');
			sb.append(((Number)p.getPropertyByName("Right").getObject()).intValue() / 100f).append('^');
			sb.append(((Number)p.getPropertyByName("Top").getObject()).intValue() / 100f).append('^');
			sb.append(((Number)p.getPropertyByName("Bottom").getObject()).intValue() / 100f).append('^');
		}
		catch(Exception e)
		{
			// Fallback when layout or margins cannot be read: layout 2 with zero margins.
			sb.append("2^0^0^0^0^");
		}
		// Pen thickness is converted to pixels; the other integers here are passed unconverted.
		sb.append(Unit.convertUnitToPixel(((Number)p.getPropertyByName("PenThickness").getObject()).intValue())).append('^');
		try
		{
			sb.append(((Number)p.getPropertyByName("PenStyle").getObject()).intValue()).append('^');
			appendColor(sb, (Color)p.getPropertyByName("PenColor").getObject());
			sb.append(((Number)p.getPropertyByName("BorderTransparency").getObject()).intValue() / 100f).append('^');
			sb.append(((Number)p.getPropertyByName("EndCaps").getObject()).intValue()).append('^');
			sb.append(((Number)p.getPropertyByName("LineJoint").getObject()).intValue()).append('^');
			sb.append(((Boolean)p.getPropertyByName("Outline").getObject()).booleanValue()).append('^');
			sb.append(((Boolean)p.getPropertyByName("VariabledDash").getObject()).booleanValue()).append('^');
		}
		catch(Exception e)
		{
			sb.append("0^"); appendColor(sb, Color.black); sb.append("0^0^0^false^false^");
		}

		// FillPattern stays 1 if its lookup fails, so a plain background color is still written.
		float transparence = 0;
		int FillPattern = 1;
		try
		{
			sb.append(((Number)p.getPropertyByName("BackgroundTransparency").getObject()).intValue() / 100f).append('^');
			FillPattern = ((Number)p.getPropertyByName("FillPattern").getObject()).intValue();
			sb.append(FillPattern).append('^');
		}
		catch(Exception e)
		{
			sb.append("0^");
		}

		// Only patterns 1 to 3 append fill fields; any other value appends nothing here.
		switch(FillPattern)
		{
		case 1:
			appendColor(sb, (Color)p.getPropertyByName("BackgroundColor").getObject());
			break;

		case 2:
			sb.append(((Number)p.getPropertyByName("TextureStyle").getObject()).intValue()).append('^');
			appendColor(sb, (Color)p.getPropertyByName("TextureForeColor").getObject());
			appendColor(sb, (Color)p.getPropertyByName("TextureBackColor").getObject());
			break;
		case 3:
			sb.append(((Number)p.getPropertyByName("GradientStyle").getObject()).intValue()).append('^');
			appendColor(sb, (Color)p.getPropertyByName("GradientStartColor").getObject());
			appendColor(sb, (Color)p.getPropertyByName("GradientEndColor").getObject());
			sb.append(((Number)p.getPropertyByName("GradientStartX").getObject()).intValue() / 100f).append('^');
			// The Y coordinate is flipped: a GradientStartY of 25 is sent as 0.75.
			sb.append(1f - ((Number)p.getPropertyByName("GradientStartY").getObject()).intValue() / 100f).append('^');
			sb.append(((Number)p.getPropertyByName("GradientEndX").getObject()).intValue() / 100f).append('^');
			sb.append(1f - ((Number)p.getPropertyByName("GradientEndY").getObject()).intValue() / 100f).append('^');
		}

		try
		{
			sb.append(((Number)p.getPropertyByName("LeftRightMinGap").getObject()).intValue()).append('^');
			sb.append(((Number)p.getPropertyByName("TopBottomMinGap").getObject()).intValue()).append('^');
			sb.append(((Number)p.getPropertyByName("LabelVSpacing").getObject()).intValue()).append('^');
			sb.append(((Number)p.getPropertyByName("LabelHSpacing").getObject()).intValue()).append('^');

			String s = (String)p.getPropertyByName("IconStyleList").getObject();
			// A null or blank icon style list is sent as "NaN".
			appendAttributeText(sb, s == null || s.trim().length() == 0 ? "NaN" : s);
			sb.append('^');
		}
		catch(Exception e)
		{
			sb.append("5^5^-1^-1^00^");
		}

		int IconFillPattern;
		try
		{
			sb.append(((Number)p.getPropertyByName("IconWidth").getObject()).intValue()).append('^');
			sb.append(((Number)p.getPropertyByName("IconHeight").getObject()).intValue()).append('^');
			sb.append(((Number)p.getPropertyByName("IconPenStyle").getObject()).intValue()).append('^');
			appendColor(sb, (Color)p.getPropertyByName("IconPenColor").getObject());
			sb.append(((Number)p.getPropertyByName("IconBorderTransparency").getObject()).intValue() / 100f).append('^');
			sb.append(Unit.convertUnitToPixel(((Number)p.getPropertyByName("IconPenThickness").getObject()).intValue())).append('^');
			sb.append(((Number)p.getPropertyByName("IconEndCaps").getObject()).intValue()).append('^');
			sb.append(((Number)p.getPropertyByName("IconLineJoint").getObject()).intValue()).append('^');
			sb.append(((Boolean)p.getPropertyByName("IconOutline").getObject()).booleanValue()).append('^');
			sb.append(((Boolean)p.getPropertyByName("IconVariabledDash").getObject()).booleanValue()).append('^');
			sb.append(((Number)p.getPropertyByName("IconBackgroundTransparency").getObject()).intValue() / 100f).append("^");
			IconFillPattern = ((Number)p.getPropertyByName("IconFillPattern").getObject()).intValue();
			sb.append(IconFillPattern).append('^');
		}
		catch(Exception e)
		{
			transparence = 0;
			sb.append("0^10^10^0^"); appendColor(sb, Color.black); sb.append("0^0.01^0^0^false^false^");
			IconFillPattern = 1;
		}
		// IconFillPattern is always assigned here, falling back to 1 when the icon group fails.
		switch(IconFillPattern)
		{
		case 1: appendColor(sb, (Color)p.getPropertyByName("IconBackgroundColor").getObject()); break;
		case 2:
			try
			{
				sb.append(((Number)p.getPropertyByName("IconTextureStyle").getObject()).intValue()).append('^');
				appendColor(sb, (Color)p.getPropertyByName("IconTextureForeColor").getObject());
				appendColor(sb, (Color)p.getPropertyByName("IconTextureBackColor").getObject());
			}
			catch(Exception e)
			{
				sb.append("0").append('^');
				appendColor(sb, Color.black);
				appendColor(sb, Color.white);
			}
			break;

		case 3:
			try
			{
				sb.append(((Number)p.getPropertyByName("IconGradientStyle").getObject()).intValue()).append('^');
				appendColor(sb, (Color)p.getPropertyByName("IconGradientStartColor").getObject());
				appendColor(sb, (Color)p.getPropertyByName("IconGradientEndColor").getObject());
				sb.append(((Number)p.getPropertyByName("IconGradientStartX").getObject()).intValue() / 100f).append('^');
				// Same Y flip as the chart gradient.
				sb.append(1f - ((Number)p.getPropertyByName("IconGradientStartY").getObject()).intValue() / 100f).append('^');
				sb.append(((Number)p.getPropertyByName("IconGradientEndX").getObject()).intValue() / 100f).append('^');
				sb.append(1f - ((Number)p.getPropertyByName("IconGradientEndY").getObject()).intValue() / 100f).append('^');
			}
			catch(Exception e)
			{
				sb.append("0").append('^');
				appendColor(sb, Color.blue);
				appendColor(sb, Color.red);
				sb.append("0^0^0^0^");
			}
		}

		// Unlike the guarded groups, these font lookups are not caught; a failure here leaves the
		// method.
		appendAttributeText(sb, (String)p.getPropertyByName("FontFace").getObject());
		sb.append('^');
		sb.append(((Number)p.getPropertyByName("FontStyle").getObject()).intValue()).append('^');
		sb.append(Unit.convertUnitToPixel(((Number)p.getPropertyByName("FontSize").getObject()).intValue())).append('^');
		try
		{
			sb.append(((Number)p.getPropertyByName("FontUnderline").getObject()).intValue()).append('^');
			sb.append(((Number)p.getPropertyByName("FontStrikeThrough").getObject()).intValue()).append('^');
			sb.append(((Number)p.getPropertyByName("FontShearing").getObject()).intValue() / 100f).append('^');
			// Degrees are converted to radians: 90 becomes about 1.5708.
			sb.append(((Number)p.getPropertyByName("FontRotation").getObject()).doubleValue() * Math.PI / 180).append('^');
			sb.append(((Number)p.getPropertyByName("FontSpecialEffect1").getObject()).intValue()).append('^');
			sb.append(((Number)p.getPropertyByName("FontSpecialEffect2").getObject()).intValue()).append('^');
			sb.append(((Number)p.getPropertyByName("FontPenStyle").getObject()).intValue()).append('^');
			appendColor(sb, (Color)p.getPropertyByName("FontPenColor").getObject());
			sb.append(((Number)p.getPropertyByName("FontPenTransparency").getObject()).intValue() / 100f).append('^');
			sb.append(((Number)p.getPropertyByName("FontPenEndCaps").getObject()).intValue()).append('^');
			sb.append(((Number)p.getPropertyByName("FontPenLineJoint").getObject()).intValue()).append('^');
			sb.append(((Boolean)p.getPropertyByName("FontPenOutline").getObject()).booleanValue()).append('^');
			sb.append(((Boolean)p.getPropertyByName("FontPenVariabledDash").getObject()).booleanValue()).append('^');
		}
		catch(Exception e)
		{
			sb.append("0^0^0^0^0^0^0^"); appendColor(sb, Color.black); sb.append("0^0^0^false^false^");
		}
		float FontTransparency = 0;
		int FontFillPattern = 1;
		try
		{
			sb.append(((Number)p.getPropertyByName("FontTransparency").getObject()).intValue() / 100f).append("^");
			FontFillPattern = ((Number)p.getPropertyByName("FontFillPattern").getObject()).intValue();
		}
		catch(Exception e) {}

		// The font fill pattern is written even when its lookup failed, in which case it is 1.
		sb.append(FontFillPattern).append('^');
		switch(FontFillPattern)
		{
		case 1: appendColor(sb, (Color)p.getPropertyByName("FontColor").getObject()); break;
		case 2:
			sb.append(((Number)p.getPropertyByName("FontTextureStyle").getObject()).intValue()).append('^');
			appendColor(sb, (Color)p.getPropertyByName("FontTextureForeColor").getObject());
			appendColor(sb, (Color)p.getPropertyByName("FontTextureBackColor").getObject());
			break;

		case 3:
			sb.append(((Number)p.getPropertyByName("FontGradientStyle").getObject()).intValue()).append('^');
			appendColor(sb, (Color)p.getPropertyByName("FontGradientStartColor").getObject());
			appendColor(sb, (Color)p.getPropertyByName("FontGradientEndColor").getObject());
			sb.append(((Number)p.getPropertyByName("FontGradientStartX").getObject()).intValue() / 100f).append('^');
			sb.append(1f - ((Number)p.getPropertyByName("FontGradientStartY").getObject()).intValue() / 100f).append('^');
			sb.append(((Number)p.getPropertyByName("FontGradientEndX").getObject()).intValue() / 100f).append('^');
			sb.append(1f - ((Number)p.getPropertyByName("FontGradientEndY").getObject()).intValue() / 100f).append('^');
		}

		try
		{
			sb.append(((Number)p.getPropertyByName("IconAlignment").getObject()).intValue()).append('^');
			sb.append(((Number)p.getPropertyByName("TextAlignment").getObject()).intValue()).append('^');
			sb.append(((Number)p.getPropertyByName("IconTextGap").getObject()).intValue()).append('^');

			int i = ((Number)p.getPropertyByName("LabelFilterSource").getObject()).intValue();
			sb.append(i).append('^');
			// The label list follows only for a nonzero filter source: a count, then one escaped
			// label per entry. A null vector gives a count of 0.
			if(i != 0)
			{
				Vector v = (Vector)p.getPropertyByName("Group1LabelFilter").getObject();
				i = v == null ? 0 : v.size();
				sb.append(i).append('^');
				for(int j = 0; j < i; j ++)
				{
					appendAttributeText(sb, (String)v.elementAt(j));
					sb.append('^');
				}
			}

			sb.append(((Boolean)p.getPropertyByName("ReverseGroup1Labels").getObject()).booleanValue()).append('^');
		}
		catch(Exception e)
		{
			sb.append("1^0^5^0^false^");
		}

		// This is the last field, so it takes no trailing '^' before the tag closes.
		sb.append(((Boolean)p.getPropertyByName("LegendWordWrap").getObject()).booleanValue());
		sb.append("\">");
	}


	void writeCrossTab(DSCrossTab ct, int level, int index)
	{
		// The background style name depends on size, template index and current suffix, so
		// crosstabs that match on all of these share one rule.
		String name = new StringBuffer().append("crosstab").append(ct.getWidth()).append('x').append(ct.getHeight()).append(ct.getTemplateIndex()).append(currentSuffix()).toString();
		addVisibleResult(ct, level, 34, new StringBuffer().append(name).append("bg").toString(), index);
		level ++;

		// The pushed offset positions every grid and child relative to this crosstab; it must be
		// popped before returning.
		Offset b = new Offset((Offset)tableStack.peek(), ct.getX(), getYOffset(ct, index));
		tableStack.push(b);
		boolean hasBorder = ct.getTemplate().getHasBorder(ct);
		String borderColor = getColor(ct.getTemplate().getBorderColor(ct));

		int sy2 = ct.getStartYPos();
		GridBoxes sb = new GridBoxes();
		Vector v = ct.getGridInfos();
		Rectangle rz = new Rectangle();
		for(int i = 0; i < v.size(); i ++)
		{
			CTGridInfo gridInfo = (CTGridInfo)v.elementAt(i);
			// Cells with neither a border nor a fill would draw nothing, so they get no box.
			if(hasBorder || gridInfo.fillColor != null)
			{
				rz.x = convertUnitToPixel(gridInfo.bgRect.x + b.dx);
				// Subtracting the start Y position moves the rows to the top of the shown area.
				rz.y = convertUnitToPixel(gridInfo.bgRect.y - sy2 + b.dy);
				// Both edges are converted and then subtracted, so neighbouring cells meet on the
				// same pixel instead of drifting by rounding.
				rz.width = convertUnitToPixel(gridInfo.bgRect.x + b.dx + gridInfo.bgRect.width) - rz.x;
				rz.height = Unit.convertUnitToPixel(gridInfo.bgRect.y - sy2 + b.dy + gridInfo.bgRect.height) - rz.y;
				sb.add(new GridBox(rz.x, rz.y, rz.width, rz.height, gridInfo.fillColor));
			}
		}
		StringBuffer buf = new StringBuffer(128);
		int j = 0;
		Enumeration e = sb.rowsByY.elements();
		while(e.hasMoreElements())
		{
			Vector v2 = (Vector)e.nextElement();
			j = v2.size();
			// Each row is walked from its last box to its first.
			while(--j >= 0)
			{
				GridBox gridBox = (GridBox)v2.elementAt(j);
				// Boxes with the same size, color and border flag share one CSS rule.
				name = new StringBuffer().append("grid").append(gridBox.width).append('x').append(gridBox.height).append('c').append(gridBox.color == null ? "null" : getColor(gridBox.color)).append(hasBorder).toString();
				if((Vector)styleNames.get(name) == null)
				{
					Vector style = new Vector();
					buf.setLength(0);
					// Sizes are adjusted by browser: a 20x10 box gets a 21x11 rule when browser is
					// 0 and 19x9 otherwise.
					buf.append("\n#").append(name).append("{\n\tposition:absolute;\n\twidth:")
						.append(gridBox.width + (browser == 0 ? 1 : -1)).append("px;\n\theight:").append(gridBox.height + (browser == 0 ? 1 : -1))
						.append("px;\n\tmargin:0px 0px 0px 0px;\n\tpadding:0px 0px 0px 0px;");
					if(gridBox.color != null) appendColorStyle(buf, "\n\t", "background-color", gridBox.color);
					if(hasBorder) buf.append("\n\tborder-color:#").append(borderColor).append(";\n\tborder-style:solid;\n\tborder-width:1px;");
					buf.append("\n}");
					cssWriter.print(buf.toString());
					styleNames.put(name, style);
				}
				buf.setLength(0);
				indent(buf, level);buf.append("<div id=").append(name).append(" style=\"left:").append(gridBox.x).append("px; top:").append(gridBox.y).append("px;").append("\">");
				writeDivEnd(buf, level);
				htmlWriter.print(buf.toString());
			}
		}
		v = ct.getChildren();
		for(int i2 = 0; i2 < v.size(); i2 ++)
			writeField((DSField)(JRObjectResult)v.elementAt(i2), level, sy2);
		tableStack.pop();
	}


	void writePicture2(DSPicture f, int level, int index) throws IOException
	{
		String captionName = null;
		Offset b = (Offset)tableStack.peek();
		short patternIndex = f.getTemplateIndex();
		Vector v;
		// Pictures with the same size, template and suffix share one position rule, written to the
		// CSS only once.
		String name = new StringBuffer().append("picture").append(f.getWidth()).append('x').append(f.getHeight()).append(patternIndex).append(currentSuffix()).toString();
		v = (Vector)styleNames.get(name);
		if(v == null)
		{
			v = new Vector();
			StringBuffer buf = new StringBuffer(128);
			buf.append("\n#").append(name).append('{');
			writePositionStyle(buf, f);
			buf.append("\n}");
			cssWriter.print(buf.toString());
			styleNames.put(name, v);
		}
		Dimension dim = new Dimension();
		// The img size is taken from dim after this call. When no image comes back, no markup is
		// written for the picture.
		Image image = ImageTools.getClipScaleImage(f, dim, new Container());
		if(image != null)
		{
			// Images are cached by digest, so identical images are saved once and reused; the file
			// base name is the current section plus the key.
			Integer key = digestMaker.generate(image);
			ImageInfo imgInfo = (ImageInfo)styleCache.get(key);
			if(imgInfo == null)
			{
				imgInfo = new ImageInfo(new StringBuffer().append((String)sectionStack.peek()).append("_").append(key).toString(), f.getTemplate().getPictureNameChBy());
				styleCache.put(key, imgInfo);
				imgInfo.imageType = saveImage2(imgInfo.getBaseName(), image);
			}
			StringBuffer buf = new StringBuffer(128);
			writeResultDiv(buf, name, level, f, b, v, index);
			indent(buf, level + 1);
			buf.append("<img width=").append(Unit.convertUnitToPixel(dim.width)).append(" height=").append(Unit.convertUnitToPixel(dim.height)).append(" src=\"");
			// When not initialized, src is a file path, joined to a non-empty imagePrefix with a
			// backslash. Otherwise it is a cid: reference to a MIME part.
			if(!initialized)
			{
				if(imagePrefix != null && imagePrefix.length() != 0)
					buf.append(imagePrefix).append("\\");
				buf.append(imgInfo.getFileName()).append("\"");
			} else
			{
				buf.append("cid:").append(imgInfo.getFileName()).append(".mail@reports.example\"");
			}
			String str = f.getTemplate().getAlt(f);
			buf.append(" alt=\"");
			appendAttributeText(buf, str);
			buf.append("\">");
			writeDivEnd(buf, level);
			htmlWriter.print(buf.toString());
		}
	}


	void writeField(DSField f, int level, int sy2)
	{
		writeFieldBox(f, level, sy2, false);
	}


	/**
	 * Escapes the five characters that would break a double-quoted HTML attribute. A null string
	 * appends the text "null".
	 */
	private static void appendAttributeText(StringBuffer sb, String s)
	{
		if(s == null)
		{
			sb.append(s);
			return;
		}
		for(int i = 0; i < s.length(); i ++)
		{
			char c = s.charAt(i);
			switch(c)
			{
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
	}

  private String hrefBaseName;

  String pendingText = "";

  int pendingCount = 0;


  void writeFieldBox(DSField field, int indentLevel, int yBase, boolean forceVisible)
  {
    Offset o = (Offset)tableStack.peek();
    int left = field.getX() + o.dx, top = getYOffset( field, yBase ) + o.dy;
    int width = field.getWidth();
    int height = field.getHeight();

    // The unshrunk outer box is kept for writeShadow, because the shadow and the borders reduce
    // width and height below.
    int left2 = left;
    int top2 = top;
    int width2 = width;
    int height2 = height;

    Hashtable specs = field.getTemplate().getProperties();

    int[] borderLines = new int[4];
    Propertiable[] borderLineSp = new Propertiable[4];

    boolean transHTML = field.getTemplate().getTransWhileToHtml(field);

    for (int i = 0; i < 4; ++ i)
    {
      if (BORDERLINENAME[i].equals("TopLine"))
        borderLines[i] = field.getTemplate().getTopLine(field);
      else if (BORDERLINENAME[i].equals("LeftLine"))
        borderLines[i] = field.getTemplate().getLeftLine(field);
      else if (BORDERLINENAME[i].equals("BottomLine"))
        borderLines[i] = field.getTemplate().getBottomLine(field);
      else if (BORDERLINENAME[i].equals("RightLine"))
        borderLines[i] = field.getTemplate().getRightLine(field);
    }

    int borderWidth = field.getTemplate().getBorderWidth(field);
    boolean shadow = field.getTemplate().getShadow(field);

    // The shadow takes DEFAULT_SHADOW_WIDTH from each dimension, so the div leaves room for the
    // shadow drawn beside it.
    if (shadow)
    {
      height -= PainterConstants.DEFAULT_SHADOW_WIDTH;
      width -= PainterConstants.DEFAULT_SHADOW_WIDTH;
    }

    int innerwidth = width;
    int innerheight = height;

    // These index checks assume BORDERLINENAME lists TopLine, LeftLine, BottomLine, RightLine in
    // that order: 0 and 2 are vertical, 1 and 3 horizontal.
    if (borderLines[0] != 0)
      innerheight -= borderWidth;
    if (borderLines[2] != 0)
      innerheight -= borderWidth;
    if (borderLines[1] != 0)
      innerwidth -= borderWidth;
    if (borderLines[3] != 0)
      innerwidth -= borderWidth;

    Rectangle innerRect = new Rectangle(0, 0, innerwidth, innerheight);

    // Each distinct size, template and suffix gets one CSS rule. For example, a 200x40 field of
    // template 3 yields "field200x403" followed by currentSuffix().
    String styleName = new StringBuffer().append("field").append(field.getWidth()).append('x').append(field.getHeight()).append(field.getTemplateIndex()).append(currentSuffix()).toString();

    // The CSS rule is printed only the first time a style name is seen. The cached vector lists
    // the properties that vary per field (the ChBy flags), and those are written inline by style()
    // on every div instead.
    Vector chprop = (Vector)this.styleNames.get(styleName);

    if (chprop == null)
    {
      chprop = new Vector();

      StringBuffer sb = new StringBuffer(256);

      sb.append("\n#").append(styleName).append('{');
      sb.append("\n\tposition:absolute;");

      if ((!forceVisible) && (this.overflowType != 0))
      {
        sb.append("\n\toverflow:hidden;");
      }
      else {
        sb.append("\n\toverflow:visible;");
      }

      // When the shadow varies per field, size and background are left out of the shared rule and
      // written inline on the div further down.
      if (!field.getTemplate().getShadowChBy())
      {
        sb.append("\n\twidth:").append(convertUnitToPixel(width)).append("px;\n\theight:").append(convertUnitToPixel(height)).append("px;");
        sb.append("\n\tmargin:0px 0px 0px 0px;");
        sb.append("\n\tpadding:0px 0px 0px 0px;");

        if (!field.getTemplate().getBackgroundChBy())
          appendColorStyle(sb, "\n\t", "background-color", field.getTemplate().getBackground(field));
      }
      if ((!field.getTemplate().getTopLineChBy()) && (!field.getTemplate().getBottomLineChBy()) && (!field.getTemplate().getLeftLineChBy()) && (!field.getTemplate().getRightLineChBy()))
      {
        if (!field.getTemplate().getBorderWidthChBy())
        {
          appendBorderWidth(sb, "\n\t", borderLines, borderWidth);
        }

        appendBorderStyle(sb, "\n\t", borderLines);
      }

      if (!field.getTemplate().getBorderColorChBy())
      {
        appendColorStyle(sb, "\n\t", "border-color", field.getTemplate().getBorderColor(field));
      }
      else
        chprop.addElement("BorderColor");

      if (!field.getTemplate().getForegroundChBy())
      {
        appendColorStyle(sb, "\n\t", "color", field.getTemplate().getForeground(field));
      }
      else
        chprop.addElement("Foreground");

      // The value -1 means the face carries no style, so bold and italic come from their own
      // properties further down.
      int fontStyle = 0;

      if (!field.getTemplate().getFontFaceChBy())
      {
        String fontFamily = getFontName(field.getTemplate().getFontFace(field));
        sb.append("\n\tfont-family:").append(fontFamily).append(';');

        fontStyle = getFontStyle(field.getTemplate().getFontFace(field));

        if (fontStyle != -1)
        {
          if ((fontStyle & 0x1) == 1)
            sb.append("\n\tfont-weight:bold;");
          if ((fontStyle & 0x2) == 2)
            sb.append("\n\tfont-style:italic;");
        }
      }
      else
      {
        chprop.addElement("FontFace");
      }

      if (!field.getTemplate().getFontSizeChBy()) {
        sb.append("\n\tfont-size:").append(toCssSize(field.getTemplate().getFontSize(field)));
      }
      else
      {
        chprop.addElement("FontSize");
      }

      if (fontStyle == -1)
      {
        if (!field.getTemplate().getBoldChBy())
        {
          if (field.getTemplate().getBold(field))
            sb.append("\n\tfont-weight:bold;");
        }
        else {
          chprop.addElement("Bold");
        }
        if (!field.getTemplate().getItalicChBy())
        {
          if (field.getTemplate().getItalic(field))
            sb.append("\n\tfont-style:italic;");
        }
        else {
          chprop.addElement("Italic");
        }
      }

      boolean bStrikeOut = false;

      if (!field.getTemplate().getStrikeOutChBy())
      {
        if (field.getTemplate().getStrikeOut(field))
        {
          bStrikeOut = true;
          sb.append("\n\ttext-decoration:line-through;");
        }
      }
      else {
        chprop.addElement("StrikeOut");
      }

      if (!field.getTemplate().getUnderlineChBy())
      {
        if (field.getTemplate().getUnderline(field))
        {
          // The buffer still ends with "line-through;". Replacing the ';' with a space gives
          // "line-through underline;". This relies on strike-out being the last thing appended.
          if (bStrikeOut)
          {
            // extend the existing text-decoration value
            sb.setCharAt(sb.length() - 1, ' ');
            sb.append("underline;");
          }
          else {
            sb.append("\n\ttext-decoration:underline;");
          }
        }
      }
      else {
        chprop.addElement("Underline");
      }

      if (!field.getTemplate().getAlignmentChBy())
      {
        int alignment = field.getTemplate().getAlignment(field);
        // Alignments 1-9 map to (a-1)%3, so 1, 4 and 7 give 0, 5 gives 1 and 6 gives 2. Values of
        // 10 and above give 3, which also turns off wrapping. Index 0 writes no text-align.
        int alignIndex = 3;

        if (alignment < 10)
          alignIndex = (alignment - 1) % 3;

        if (alignIndex > 0)
        {
          sb.append("\n\ttext-align:").append(alignments[alignIndex]).append(';');

          if (alignIndex == 3)
          {
            sb.append("\n\twhite-space:nowrap;");
          }
        }

        sb.append("\n\tvertical-align:");

        // 1-3 and 10 are top, 4-6 and 11 are middle, and everything else is bottom.
        if (((alignment >= 1) && (alignment <= 3)) || (alignment == 10))
          sb.append("text-top;");
        else if (((alignment >= 4) && (alignment <= 6)) || (alignment == 11))
          sb.append("middle;");
        else
          sb.append("text-bottom;");
      }
      else {
        chprop.addElement("Alignment");
      }

      sb.append("\n}");

      this.cssWriter.print(sb.toString());

      this.styleNames.put(styleName, chprop);
    }

    StringBuffer sb = new StringBuffer(512);
    indent(sb, indentLevel);
    if (shadow) {
      // The shadow is written before the field div, using the outer box.
      writeShadow(field, specs, indentLevel, left2, top2, width2, height2);
    }
    if (transHTML) {
      sb.append("<div noWrap=\"true\" id=").append(styleName).append(" style=\"left:");
    }
    else
    {
      sb.append("<div id=").append(styleName).append(" style=\"left:");
    }

    sb.append(convertUnitToPixel(left)).append("px; top:").append(convertUnitToPixel(top)).append("px;");

    if (field.getTemplate().getShadowChBy())
    {
      sb.append(" width:").append(convertUnitToPixel(width)).append("px; height:").append(convertUnitToPixel(height)).append("px;");
    }

    Color back = field.getTemplate().getBackground(field);

    if ((back != null) && ((field.getTemplate().getBackgroundChBy()) || (field.getTemplate().getShadowChBy()))) {
      appendColorStyle(sb, " ", "background-color", back);
    }
    // If any single border line varies per field, width and style go inline, because the shared
    // rule skipped them.
    if ((field.getTemplate().getTopLineChBy()) || (field.getTemplate().getBottomLineChBy()) || (field.getTemplate().getLeftLineChBy()) || (field.getTemplate().getRightLineChBy()))
    {
      appendBorderWidth(sb, " ", borderLines, borderWidth);

      appendBorderStyle(sb, " ", borderLines);
    }
    else {
      if (field.getTemplate().getBorderWidthChBy()) {
        appendBorderWidth(sb, " ", borderLines, borderWidth);
      }
    }
    style(sb, field, chprop);

    StringBuffer contentstr = new StringBuffer(128);

    // This shrinks the box to the content area inside the borders. Only ww and hh are used
    // afterwards.
    if (borderLines[1] != 0)
    {
      left += borderWidth;
      width -= borderWidth;
    }
    if (borderLines[0] != 0)
    {
      top += borderWidth;
      height -= borderWidth;
    }

    if (borderLines[3] != 0)
      width -= borderWidth;
    if (borderLines[2] != 0)
      height -= borderWidth;

    convertUnitToPixel(left);
    convertUnitToPixel(top);
    int ww = convertUnitToPixel(width);
    int hh = convertUnitToPixel(height);

    String str = field.toStringPipe();

    int style = 0;

    // The measuring font always uses the field's bold and italic values, whether or not they vary.
    if (field.getTemplate().getBold(field))
      style |= 1;
    if (field.getTemplate().getItalic(field))
      style |= 2;

    Font font = FontSets.getFont(field.getTemplate().getFontFace(field), style, convertUnitToPixel(field.getTemplate().getFontSize(field)));

    int alignment = field.getTemplate().getAlignment(field);
    int alignIndex = 3;

    if (alignment < 10)
      alignIndex = (alignment - 1) % 3;

    int fieldwidth = convertUnitToPixel(field.getWidth());

    boolean transHTMLextra = field.getTemplate().getTransWhileToHtml(field);

    int nLine = 0;

    boolean jstifyflush = false;

    boolean styleClosed = false;

    if ((!field.isTextobjFieldable()) && (transHTMLextra))
    {
      int[][] breakLine = field.getLineBreakPos();

      // Break positions are recomputed for DSCTField or when none are stored. The result is cached
      // on the field, covering lines 0 to the last.
      if (((field instanceof DSCTField)) || (breakLine == null))
      {
        if (field.getTemplate().getWordWrap(field))
        {
          // lay out the text to compute the line break positions
          Vector txts1 = new Vector();
          Painter.setPrecise(false);
          Painter.layoutText(txts1, str, fieldwidth, font);

          breakLine = new int[txts1.size()][2];

          int index2 = 0;

          for (int i = 0; i < txts1.size(); ++ i)
          {
            String s1 = (String)txts1.elementAt(i);

            // Each entry is {start offset, length}. Searching from index2 maps repeated text to
            // its later occurrence, so "ab ab" split as "ab " and "ab" gives {0,3},{3,2}.
            breakLine[i][0] = str.indexOf(s1, index2); breakLine[i][1] = s1.length();

            index2 += breakLine[i][1];
          }

          field.setLineBreakPos(breakLine);

          field.setStartLine(0);
          field.setEndLine(txts1.size() - 1);
        }
      }

      // Only text with more than one line takes the per-line justify path.
      if ((breakLine != null) && (breakLine.length > 1))
      {
        int startLine = field.getStartLine();

        if (startLine >= 0)
        {
          String txtline = Painter.adjustString(str);

          int endLine = field.getEndLine();

          // The last line is flagged so that it is not stretched like the others.
          for (int i = startLine; i <= Math.min(breakLine.length - 1, endLine); ++ i)
          {
            try
            {
              String subtext = txtline.substring(breakLine[i][0], breakLine[i][0] + breakLine[i][1]);

              adjustJustifyString(indentLevel, contentstr, subtext, nLine, font, field, (startLine == endLine) || (i == endLine), innerRect);

              jstifyflush = true;

              ++ nLine;
            }
            catch (Exception ee)
            {
              // If a substring fails, only a failure on the first line falls back to the whole
              // text. Failures on later lines drop that line.
              if (startLine == i)
              {
                appendIndented(indentLevel, contentstr, txtline);
              }
            }

          }

        }

      }
      else if (field.getObjectType() == 264)
      {
        if (nLine == 0)
          nLine = 1;

        sb.append(" line-height:").append(hh / nLine).append("px;\">");
        styleClosed = true;

        DSBarcode barcode = (DSBarcode)field;

        Rectangle bcbounds = barcode.getBounds();

        short templateIndex = barcode.getTemplateIndex();

        // The same barcode at the same size and template produces the same image name.
        String imageid = new StringBuffer().append("barcode").append(ww).append('x').append(hh).append(barcode.toString()).append(templateIndex).append(currentSuffix()).toString();

        JReportBarcode barcodeC = new JReportBarcode();
        barcodeC.setBounds(bcbounds);
        barcodeC.setProperty(barcode);

        Image imagebc = null;

        imagebc = HeadlessHelper.createImage(bcbounds.width, bcbounds.height);
        barcodeC.paint(imagebc.getGraphics());

        ImageInfo imageInfo = new ImageInfo(new StringBuffer().append((String)this.sectionStack.peek()).append('_').append(imageid).toString(), true);

        try
        {
          imageInfo.imageType = saveImage2(imageInfo.getPath(), imagebc);
        }
        catch (Exception ial)
        {
        }

        String imgname = imageInfo.getName();

        indent(sb, indentLevel + 1);

        // Mail output refers to the image by content id, which matches an inline attachment.
        if (!this.initialized)
          sb.append("<img width=").append(bcbounds.width).append(" height=").append(bcbounds.height).append(" border=0 src=\"").append(imgname).append("\" alt=\"").append(imgname).append("\">");
        else {
          sb.append("<img width=").append(bcbounds.width).append(" height=").append(bcbounds.height).append(" border=0 src=\"cid:").append(imgname).append(".mail@reports.example\" alt=\"").append(imgname).append("\">");
        }
      }
      else if ((field.getObjectType() == 260) && (field.getTemplate().getFieldType(field) == 14))
      {
        // one line per comma-separated part
        boolean bFirst = true;
        int form1 = -1;
        // Each part keeps its trailing comma, so "a,b,c" becomes "a,", "b," and "c", joined with
        // <br>.
        while ((form1 = str.indexOf(44)) != -1)
        {
          if (!bFirst)
            contentstr.append("<br>");
          else {
            bFirst = false;
          }
          String part = str.substring(0, form1 + 1);
          if (transHTMLextra) {
            part = escapeHtml(part);
          }
          appendIndented(indentLevel, contentstr, part);
          str = str.substring(form1 + 1);
          ++ nLine;
        }

        if (str.length() > 0)
        {
          if (!bFirst)
            contentstr.append("<br>");
          if (transHTMLextra)
            str = escapeHtml(str);
          appendIndented(indentLevel, contentstr, str);
          ++ nLine;
        }
      }
      else {
        contentstr.append(str);
        ++ nLine;
      }
    }
    else
    {
      if (transHTMLextra) {
        str = escapeHtml(str);
      }
      appendIndented(indentLevel, contentstr, str);
      jstifyflush = true;
      ++ nLine;
    }

    // This avoids dividing by zero. For example, hh 60 over 3 lines gives a line-height of 20px.
    if (nLine == 0)
      nLine = 1;

    if (transHTMLextra && !styleClosed) {
      sb.append(" line-height:").append(hh / nLine).append("px;");
    }
    if (!styleClosed)
      sb.append("\">");

    int tmpdestIndex;
    // A result of -1 means the field links to no page.
    if (this.commEnumeration != null)
      tmpdestIndex = resolveLinkedPage(this.commEnumeration.getCurrentCommunicator(), field);
    else
      tmpdestIndex = -1;

    int ctrlkey = 0;

    boolean enablehyperlinkf = true;

    // Hyperlinks stay enabled when the property is absent.
    if (field.getPropertyByName("EnableHyperlinkOnHTML") != null)
      enablehyperlinkf = ((Boolean)field.getPropertyByName("EnableHyperlinkOnHTML").getObject()).booleanValue();

    if (enablehyperlinkf)
    {
      if (tmpdestIndex != -1)
      {
        String hrefstr = this.hrefBaseName == null ? this.fileName : this.hrefBaseName;

        // With separate files, the link names another file, as in "rpt_4.html". Otherwise it is an
        // anchor in this file, as in "#rpt_4".
        if (this.separateFiles)
        {
          sb.append("<a href=\"").append(hrefstr).append('_').append(tmpdestIndex).append(this.extension);
        }
        else {
          sb.append("<a href=\"#").append(hrefstr).append('_').append(tmpdestIndex);
        }

        sb.append("\" style= \"cursor: hand;\">");

        // A nonzero ctrlkey marks that an <a> was opened, and it is closed after the content.
        ctrlkey = 1;
      }
      else if (field.getLinkComm() == -1)
      {
        String hrefstr = null;

        if (this.commEnumeration != null)
          hrefstr = this.commEnumeration.getCurrentCommunicator().getLinkedInfo(field.getLinkCondition());

        if (hrefstr != null)
        {
          String str2 = encodeUrl(hrefstr);
          sb.append("<a href=\"").append(str2).append("\"").append(" style= \"cursor: hand;\">");

          ctrlkey = 1;
        }
      }
    }

    // A single line that is not already laid out is fitted by adjustString. Any other content is
    // appended as built.
    if ((nLine == 1) && (!jstifyflush))
      adjustString(indentLevel, sb, contentstr.toString(), font, field, innerRect);
    else {
      sb.append(contentstr.toString());
    }
    if (ctrlkey != 0)
      sb.append("</a>");

    writeDivEnd(sb, indentLevel);

    this.htmlWriter.print(sb.toString());
  }

int HTMLEncode;

 

DSPage add;

  // file name prefix before the first '_'

/**
 * Builds one <param name="LabelN"> whose value packs every label property as '^'-terminated
 * fields. The reader splits them by position, so field order and count must stay in step with it.
 * Each fallback branch writes placeholder fields in place of the ones it could not read.
 */
void writeLabelParam(StringBuffer buf, int indent, int labelNo,PropertySetable prop){
	indent(buf, indent);
	buf.append( "<param name=\"Label").append(labelNo).append("\" value=\"");
	JRObjectResult info = (JRObjectResult)prop;
	// Position and size go out in pixels, in the order x, y, width, height.
	buf.append(Unit.convertUnitToPixel(info.getTemplate().getX(info))).append('^').append(Unit.convertUnitToPixel(info.getTemplate().getY(info))).append('^');
	buf.append(Unit.convertUnitToPixel(info.getTemplate().getWidth(info))).append('^').append(Unit.convertUnitToPixel(info.getTemplate().getHeight(info))).append('^');
	// BorderStyle and PenThickness are read outside any try, so a failure there leaves the method.
	buf.append(((Number)prop.getPropertyByName("BorderStyle").getObject()).intValue()).append('^');
			
	try{
		// If a margin cannot be read, four zeros are written in place of the margins.
		buf.append(((Number)prop.getPropertyByName("Left").getObject()).intValue()/100.0f).append('^');
		buf.append(((Number)prop.getPropertyByName("Right").getObject()).intValue()/100.0f).append('^');
		buf.append(((Number)prop.getPropertyByName("Top").getObject()).intValue()/100.0f).append('^');
		buf.append(((Number)prop.getPropertyByName("Bottom").getObject()).intValue()/100.0f).append('^');
	}catch(Exception exe){
		buf.append("0^0^0^0^");
	}
		
	buf.append(Unit.convertUnitToPixel((((Number)prop.getPropertyByName("PenThickness").getObject()).intValue()))).append('^');
	try{
		buf.append(((Number)prop.getPropertyByName("PenStyle").getObject()).intValue()).append('^');

		appendColor(buf, (Color)prop.getPropertyByName("PenColor").getObject());
		// Transparencies are percents sent as fractions, so 50 becomes 0.5.
		buf.append(((Number)prop.getPropertyByName("BorderTransparency").getObject()).intValue()/100.0f).append('^');
		buf.append(((Number)prop.getPropertyByName("EndCaps").getObject()).intValue()).append('^');
		buf.append(((Number)prop.getPropertyByName("LineJoint").getObject()).intValue()).append('^');
		buf.append(((Boolean)prop.getPropertyByName("Outline").getObject()).booleanValue()).append('^');
		buf.append(((Boolean)prop.getPropertyByName("VariabledDash").getObject()).booleanValue()).append('^');
	}catch(Exception exe) {
		buf.append("0^"); // pen style
		appendColor(buf, Color.black);
		buf.append("0^");  // border transparency
		buf.append("0^0^"); // caps and joint
		buf.append("false^false^"); // outline vdash
	}
	
	int patternId=1;
	float alpha=0.0f;		
	try{
		alpha = ((Number)prop.getPropertyByName("BackgroundTransparency").getObject()).intValue()/100.0f;
		buf.append(alpha).append('^');
		patternId = ((Number)prop.getPropertyByName("FillPattern").getObject()).intValue();
		buf.append(patternId).append('^');
	}catch(Exception exe1) { // fill pattern not available
		// The pattern keeps its solid default, so the switch still writes BackgroundColor.
		buf.append("1^");
	}
		
	// Patterns other than 1 to 3 add no fill fields.
	switch(patternId){
		case 1: // solid
			appendColor(buf, (Color)prop.getPropertyByName("BackgroundColor").getObject());
		    break;
		case 2: // texture
			buf.append(((Number)prop.getPropertyByName("TextureStyle").getObject()).intValue()).append('^');
			appendColor(buf, (Color)prop.getPropertyByName("TextureForeColor").getObject());
			appendColor(buf, (Color)prop.getPropertyByName("TextureBackColor").getObject());
			break;
		case 3: // gradient
			buf.append(((Number)prop.getPropertyByName("GradientStyle").getObject()).intValue()).append('^');
			appendColor(buf, (Color)prop.getPropertyByName("GradientStartColor").getObject());
			appendColor(buf, (Color)prop.getPropertyByName("GradientEndColor").getObject());
				
			buf.append(((Number)prop.getPropertyByName("GradientStartX").getObject()).intValue()/100.0f).append('^');
			// The percent becomes a fraction and Y is flipped, so GradientStartY 25 is sent as
			// 0.75.
			buf.append(1.0f - ((Number)prop.getPropertyByName("GradientStartY").getObject()).intValue()/100.0f).append('^');
			buf.append(((Number)prop.getPropertyByName("GradientEndX").getObject()).intValue()/100.0f).append('^');
			buf.append(1.0f - ((Number)prop.getPropertyByName("GradientEndY").getObject()).intValue()/100.0f).append('^');
			break;
	}
	
	int iconPatternId=0;	
	try{
		buf.append(((Number)prop.getPropertyByName("IconStyle").getObject()).intValue()).append('^'); //icon style
		
		buf.append(((Number)prop.getPropertyByName("IconWidth").getObject()).intValue()).append('^');
		buf.append(((Number)prop.getPropertyByName("IconHeight").getObject()).intValue()).append('^');
		
		buf.append(((Number)prop.getPropertyByName("IconPenStyle").getObject()).intValue()).append('^');
		appendColor(buf, (Color)prop.getPropertyByName("IconPenColor").getObject());
		buf.append(((Number)prop.getPropertyByName("IconBorderTransparency").getObject()).intValue()/100.0f).append('^');
		buf.append(Unit.convertUnitToPixel((((Number)prop.getPropertyByName("IconPenThickness").getObject()).intValue()))).append('^');
		buf.append(((Number)prop.getPropertyByName("IconEndCaps").getObject()).intValue()).append('^');
		buf.append(((Number)prop.getPropertyByName("IconLineJoint").getObject()).intValue()).append('^');
		buf.append(((Boolean)prop.getPropertyByName("IconOutline").getObject()).booleanValue()).append('^');
		buf.append(((Boolean)prop.getPropertyByName("IconVariabledDash").getObject()).booleanValue()).append('^');
			
		buf.append(((Number)prop.getPropertyByName("IconBackgroundTransparency").getObject()).intValue()/100.0f).append("^");
				
		iconPatternId = ((Number)prop.getPropertyByName("IconFillPattern").getObject()).intValue();
		buf.append(iconPatternId).append('^');
	}
	catch(Exception exe){
		// Forcing the pattern to solid makes the switch below read IconBackgroundColor next.
		iconPatternId=1;  
		buf.append("0^10^10^0^"); // style 
		appendColor(buf, Color.black);
		buf.append("0^0.01^0^0^false^false^");//transparency above	
	}

		
	switch(iconPatternId){
		case 1: // solid
			// No try covers this read, so a failure here leaves the method with the buffer half
			// written.
			appendColor(buf, (Color)prop.getPropertyByName("IconBackgroundColor").getObject());
		break;	
		case 2: // texture
			try{
				buf.append(((Number)prop.getPropertyByName("IconTextureStyle").getObject()).intValue()).append('^');
				appendColor(buf, (Color)prop.getPropertyByName("IconTextureForeColor").getObject());
				appendColor(buf, (Color)prop.getPropertyByName("IconTextureBackColor").getObject());
			}						
			catch(Exception exe){
				buf.append("0").append('^');
				appendColor(buf, Color.black);
				appendColor(buf, Color.white);
			}
			break;
		case 3: // gradient
			try{
				buf.append(((Number)prop.getPropertyByName("IconGradientStyle").getObject()).intValue()).append('^');
				appendColor(buf, (Color)prop.getPropertyByName("IconGradientStartColor").getObject());
				appendColor(buf, (Color)prop.getPropertyByName("IconGradientEndColor").getObject());
				
				buf.append(((Number)prop.getPropertyByName("IconGradientStartX").getObject()).intValue()/100.0f).append('^');
				buf.append(1.0f - ((Number)prop.getPropertyByName("IconGradientStartY").getObject()).intValue()/100.0f).append('^');
				buf.append(((Number)prop.getPropertyByName("IconGradientEndX").getObject()).intValue()/100.0f).append('^');
				buf.append(1.0f - ((Number)prop.getPropertyByName("IconGradientEndY").getObject()).intValue()/100.0f).append('^');
			  }catch(Exception exe2){
					buf.append("0").append('^');
					appendColor(buf, Color.blue);
					appendColor(buf, Color.red);
					buf.append("0^0^0^0^");
			  }
			break;
	}
			
	buf.append(escapeAttribute((String)prop.getPropertyByName("FontFace").getObject())).append('^');
	buf.append(((Number)prop.getPropertyByName("FontStyle").getObject()).intValue()).append('^');		
	buf.append(Unit.convertUnitToPixel(((Number)prop.getPropertyByName("FontSize").getObject()).intValue())).append('^');
			
	try {
		buf.append(((Number)prop.getPropertyByName("FontUnderline").getObject()).intValue()).append('^');
		buf.append(((Number)prop.getPropertyByName("FontStrikeThrough").getObject()).intValue()).append('^');		
		buf.append(((Number)prop.getPropertyByName("FontShearing").getObject()).intValue()/100.0f).append('^');		
		// Degrees become radians: 90 is sent as about 1.5708.
		buf.append(((Number)prop.getPropertyByName("FontRotation").getObject()).doubleValue() * Math.PI / 180).append('^');			
	
		buf.append(((Number)prop.getPropertyByName("FontSpecialEffect1").getObject()).intValue()).append('^');
		buf.append(((Number)prop.getPropertyByName("FontSpecialEffect2").getObject()).intValue()).append('^');
	
		buf.append(((Number)prop.getPropertyByName("FontPenStyle").getObject()).intValue()).append('^');
		appendColor(buf, (Color)prop.getPropertyByName("FontPenColor").getObject());
		buf.append(((Number)prop.getPropertyByName("FontPenTransparency").getObject()).intValue()/100.0f).append('^');
		buf.append(((Number)prop.getPropertyByName("FontPenEndCaps").getObject()).intValue()).append('^');
		buf.append(((Number)prop.getPropertyByName("FontPenLineJoint").getObject()).intValue()).append('^');
		buf.append(((Boolean)prop.getPropertyByName("FontPenOutline").getObject()).booleanValue()).append('^');
		buf.append(((Boolean)prop.getPropertyByName("FontPenVariabledDash").getObject()).booleanValue()).append('^');  
	}catch(Exception exe) { 
		// Seven zeros stand for underline, strike-through, shearing, rotation, the two special
		// effects and pen style. With the color and the five fields after it, this matches what
		// the try writes.
		buf.append("0^0^0^0^0^0^0^"); // underline - pen style
		appendColor(buf, Color.black);
		buf.append("0^0^0^false^false^"); // pen transparency - variable dash
	}
		      
	float alphaf=0.0f;
	int fillPattern=1; //solid
	try { 	
		buf.append(((Number)prop.getPropertyByName("FontTransparency").getObject()).intValue()/100.0f).append("^");	
		fillPattern = ((Number)prop.getPropertyByName("FontFillPattern").getObject()).intValue();
	   }catch(Exception exe5){
	   }
		// Written outside the try, so the pattern field is present even when FontTransparency or
		// FontFillPattern could not be read. The pattern then stays solid.
		buf.append(fillPattern).append('^');
  
		switch(fillPattern){
			case 1: //solid
				appendColor(buf, (Color)prop.getPropertyByName("FontColor").getObject());		
				break;
	
			case 2:
				buf.append(((Number)prop.getPropertyByName("FontTextureStyle").getObject()).intValue()).append('^');
				appendColor(buf, (Color)prop.getPropertyByName("FontTextureForeColor").getObject());
				appendColor(buf, (Color)prop.getPropertyByName("FontTextureBackColor").getObject());
				break;
	
			case 3:
				buf.append(((Number)prop.getPropertyByName("FontGradientStyle").getObject()).intValue()).append('^');
				appendColor(buf, (Color)prop.getPropertyByName("FontGradientStartColor").getObject());
				appendColor(buf, (Color)prop.getPropertyByName("FontGradientEndColor").getObject());
	
				buf.append(((Number)prop.getPropertyByName("FontGradientStartX").getObject()).intValue()/100.0f).append('^');
				buf.append(1.0f - ((Number)prop.getPropertyByName("FontGradientStartY").getObject()).intValue()/100.0f).append('^');				
				buf.append(((Number)prop.getPropertyByName("FontGradientEndX").getObject()).intValue()/100.0f).append('^');
				buf.append(1.0f - ((Number)prop.getPropertyByName("FontGradientEndY").getObject()).intValue()/100.0f).append('^');  				
				break;
			}

	String text = (String)prop.getPropertyByName("Text").getObject();
	// Null or blank text is sent as the literal NaN, so the field is never empty.
	if (text == null || text.trim().length() == 0) {
		buf.append("NaN").append('^');
	}
	else{
		buf.append(escapeAttribute(text)).append('^');
	}
			
	// text layout from here
	try{  
		buf.append(((Number)prop.getPropertyByName("IconAlignment").getObject()).intValue()).append('^');
		buf.append(((Number)prop.getPropertyByName("TextAlignment").getObject()).intValue()).append('^');
		buf.append(((Number)prop.getPropertyByName("IconTextGap").getObject()).intValue()).append('^');
	}
	catch(Exception exe){
		// Defaults are icon alignment 1, text alignment 0 and gap 3.
		buf.append("1^0^3^");
	}
	
	// wordwrap from here
	buf.append(((Boolean)prop.getPropertyByName("WordWrap").getObject()).booleanValue()).append('^');
		  	
	// Closes the quoted value and the param tag. The last field still ends with '^'.
	buf.append("\">"); 
}

	

void writeBackLink(String path,boolean top){
	StringBuffer buf = new StringBuffer(512);
	String preHtmlFile = null;
	if(!useStylesheet){
			// path must contain '_', otherwise indexOf gives -1 and substring throws. The prefix
			// is cached on the first call and reused afterwards.
			if(this.addImage == null)
				this.addImage = path.substring(0, path.indexOf("_"));
				// Runs on every call, not only when the prefix is first cached, because the if
				// above governs just the next line. For path "report_3" and HTMLEncode 2, the
				// prefix is "report" and the anchor "report_2".
				preHtmlFile = addImage + "_"
							+ String.valueOf(this.HTMLEncode);
		  String contentsName =addImage ;
		// top picks id index1, and the other link gets index3.
		buf.append("\n<div id=index").append( top ? '1' : '3').append('>');
		buf.append("\n\t<a href=\"");
		// Links to prefix plus extension, at the anchor prefix_HTMLEncode.
		buf.append(contentsName).append(extension).append("#").append(preHtmlFile);
		buf.append("\">").append(BACK).append("</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
	}else{
		buf.append("\n<div id=index").append(top ? '1' : '3').append('>').append("\n\t<a href=\"");
		// With a non-empty base URL, the link is that URL followed by the column count. Otherwise
		// it points to prefix_HTMLEncode plus extension.
		if(baseUrl != null && baseUrl.length()> 0)
			buf.append(baseUrl).append(columnCount);
		else{
			if(this.addImage == null)
				this.addImage = path.substring(0, path.indexOf("_"));
				preHtmlFile = addImage + "_"
							+ this.HTMLEncode;
			buf.append(preHtmlFile).append(extension);
		}
		buf.append("\">").append(BACK).append("</a>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;");
	}
	buf.append("\n</div>\n");
	if(buf.length() > 0)
		htmlWriter.print(buf.toString());
}


// pads the text with blanks until it fills the given width, unless it is blank or has no inner space
String add(String text,Font font,int leftAdd,int rightAdd,boolean c)
{
	boolean blank = true;
	char[] temp = text.toCharArray();
	// Empty text, or text of only spaces and newlines, counts as blank and is returned unchanged.
	for(int i = 0; blank && i < temp.length; i++)
		blank &= (temp[i] == ' ' || temp[i] == '\n');
	if(!blank)
	{
		int start = text.length(),pos = text.indexOf(' ');
		// If c is set, or the first space is at the start or is the last character, the text is
		// returned unpadded.
		if(c || pos <= 0 || pos >= start - 1)
			return text;
		int blw = (int)TextBreaker.stringWidth(" ", font, font.getSize(), false);
		int stringWiddth = (int)TextBreaker.stringWidth(text, font, font.getSize(), false);
		// Stops once the text is within one blank's width of rightAdd. Each pass asks for as many
		// blanks as fit in the gap: rightAdd 200, width 170 and a 5-pixel blank ask for 6.
		while(stringWiddth < rightAdd - blw)
		{
			text = Painter.adjustJustifyString(text, ((rightAdd - stringWiddth) / blw));
			stringWiddth = (int)TextBreaker.stringWidth(text, font, font.getSize(), false);
		}
	}
	return text;
}

    boolean addElement;



	int elementCount;

	String outputName;

	boolean exportFlag;


	void writePlatform(StringBuffer buffer, DSChartPlatform result, int indent){
		indent(buffer,indent);
		buffer.append("<param name=\"Platform\" value=\"");
		buffer.append( ((Number)result.getPropertyByName("BorderStyle").getObject()).intValue() ).append ('^');
		try{
			// Margins are stored in hundredths, so 150 is written as 1.5.
			buffer.append(((Number)result.getPropertyByName("Left").getObject()).intValue()/100f).append ('^');
			buffer.append(((Number)result.getPropertyByName("Right").getObject()).intValue()/100f).append ('^');
			buffer.append(((Number)result.getPropertyByName("Top").getObject()).intValue()/100f).append ('^');
			buffer.append(((Number)result.getPropertyByName("Bottom").getObject()).intValue()/100f).append ('^');
		}catch(Exception e){
			buffer.append("0^0^0^0^");
		}

		buffer.append ( Unit.convertUnitToPixel(((Number)result.getPropertyByName("PenThickness").getObject()).intValue()) ).append ('^');
		try{
			buffer.append(((Number)result.getPropertyByName("PenStyle").getObject()).intValue()).append ('^');
			appendColor(buffer, (Color)result.getPropertyByName("PenColor").getObject());
			buffer.append(((Number)result.getPropertyByName("BorderTransparency").getObject()).intValue()/100f).append ('^');
			buffer.append(((Number)result.getPropertyByName("EndCaps").getObject()).intValue()).append ('^');
			buffer.append(((Number)result.getPropertyByName("LineJoint").getObject()).intValue()).append ('^');
			buffer.append(((Boolean)result.getPropertyByName("Outline").getObject()).booleanValue()).append ('^');
			buffer.append(((Boolean)result.getPropertyByName("VariabledDash").getObject()).booleanValue()).append ('^');
		}catch(Exception e){
			buffer.append("0^");
			appendColor(buffer, Color.black);
			buffer.append("0^");
			buffer.append("0^");
			buffer.append("0^");
			buffer.append("false^");
			buffer.append("false^");
		}

		// Defaults to 1 so that, when FillPattern cannot be read, the solid background colour
		// branch below is still written, matching the "1^" fallback.
		int c=1;
		try{
			buffer.append(((Number)result.getPropertyByName("BackgroundTransparency").getObject()).intValue()/ 100f).append("^");
			c=((Number)result.getPropertyByName("FillPattern").getObject()).intValue();
			buffer.append ( c ).append ('^');
		}catch(Exception e){
			buffer.append("1^");
		}
		switch(c){
			case 1:
				Color bc=(Color)result.getPropertyByName("BackgroundColor").getObject();
				appendColor(buffer,bc);
				break;
			case 2:
				buffer.append(((Number)result.getPropertyByName("TextureStyle").getObject()).intValue()).append('^');
				appendColor(buffer,(Color)result.getPropertyByName("TextureForeColor").getObject());
				appendColor(buffer,(Color)result.getPropertyByName("TextureBackColor").getObject());
				break;
			case 3:
				buffer.append(((Number)result.getPropertyByName("GradientStyle").getObject()).intValue()).append('^');
				appendColor(buffer,(Color)result.getPropertyByName("GradientStartColor").getObject());
				appendColor(buffer,(Color)result.getPropertyByName("GradientEndColor").getObject());
				buffer.append(((Number)result.getPropertyByName("GradientStartX").getObject()).intValue()/100f).append('^');
				// The Y coordinates are flipped: a stored start Y of 25 is written as 1-0.25 =
				// 0.75.
				buffer.append(1-((Number)result.getPropertyByName("GradientStartY").getObject()).intValue()/100f).append('^');
				buffer.append(((Number)result.getPropertyByName("GradientEndX").getObject()).intValue()/100f).append('^');
				buffer.append(1-((Number)result.getPropertyByName("GradientEndY").getObject()).intValue()/100f).append('^');
				break;
		}
		// Each list is written as its size followed by its items. A null list writes a size of 0.
		Vector v=(Vector)result.getPropertyByName("PatternList").getObject();
		c=v!=null?v.size():0;
		buffer.append( c ).append ('^');
		for (int i2=0;i2<c;i2++){
			buffer.append ( (String)v.elementAt(i2) ).append ('^');
		}
		buffer.append(((Boolean)result.getPropertyByName("AntiAliasing").getObject()).booleanValue()).append ('^');
		try{
			boolean v2=((Boolean)result.getPropertyByName("ReverseRows").getObject()).booleanValue();
			buffer.append(v2).append ('^');
			v2=((Boolean)result.getPropertyByName("ReverseColumns").getObject()).booleanValue();
			buffer.append(v2).append ('^');
		}catch(Exception e){
			buffer.append("false").append ('^');
			buffer.append("false").append ('^');
		}
		try{
			v=(Vector)result.getPropertyByName("PrimaryDataFilter").getObject();
			c=v==null?0:v.size();
			buffer.append (c).append ('^');
			for (int i2=0;i2<c;i2++){
				String s=(String)v.elementAt(i2);
				buffer.append (s).append ('^');
			}
			v=(Vector)result.getPropertyByName("SecondaryDataFilter").getObject();
			c=v==null?0:v.size();
			buffer.append (c).append ('^');
			for (int i2=0;i2<c;i2++){
				String s=(String)v.elementAt(i2);
				buffer.append (s).append ('^');
			}
		}catch(Exception e){
			buffer.append("0^0^");
		}
		v=(Vector)result.getPropertyByName("CategoryFilter").getObject();
		c=v==null?0:v.size();
		buffer.append (c).append ('^');
		for (int i2=0;i2<c;i2++){
			String s=(String)v.elementAt(i2);
			buffer.append (s).append ('^');
		}
		v=(Vector)result.getPropertyByName("SeriesFilter").getObject();
		c=v==null?0:v.size();
		buffer.append (c).append ('^');
		for (int i2=0;i2<c;i2++){
			String s=(String)v.elementAt(i2);
			buffer.append (s).append ('^');
		}
		//write children count
		v=result.getChildren();
		c=0;
		for(int i2=0;i2<v.size();i2++){
			JRObjectResult or=(JRObjectResult)v.elementAt(i2);
			if(or.getObjectType()==69) c++;
		}
		buffer.append ( c ).append ("\">");
		c=0;
		for(int i2=0;i2<v.size();i2++){
			JRObjectResult or=(JRObjectResult)v.elementAt(i2);
			switch(or.getObjectType()){
				case 69:
					writeLabelParam(buffer,indent,c++,or);
					break;
				case 70:
					write3DPaper(buffer,indent,or);
					break;
				case 72:
				case 75:
					write3DPaperParam(buffer,indent,or);
					break;
				case 74:
					addElement(buffer,indent,or);
					break;
			}
		}
	}

	void writeGroup(DSGroup group,int indent){
		StringBuffer buffer=new StringBuffer(512);
		// Flag 2 only closes the div opened for a group. Other flags write an anchor div at the
		// current offset.
		if(group.getFlag()!=2){
			indent(buffer,indent);
			String a=ExportToHtml0.HTMLEncode(group.getAnchor());
			buffer.append("<div id=\"").append(a).append("\"");
			if(a!=null){
				Offset pos=(Offset)tableStack.peek();
				buffer.append(" style=\"position:absolute; left:")
					.append(convertUnitToPixel(pos.dx))
					.append("px; top:")
					.append(convertUnitToPixel(pos.dy))
					.append("px;\"> <a name=\"")
					.append(a)
					.append("\">&nbsp;</a>");
			}
			else{
				buffer.append(">");
			}
			buffer.append("</div>");
		}
		else{
			indent(buffer,indent);
			buffer.append("</div>");
		}
		htmlWriter.print(buffer.toString());
	}

	void writeDivEnd(StringBuffer buffer,int indent){
		buffer.append("</div>");
	}


	String getPlatformGroupValue(DSChartPlatform result){
		int type=result.getSection().getObjectType();
		// Sections of type 513 or 516 use the report name. Other sections use their full group
		// value.
		return (type==513||type==516)?fileName:getFullGroupValue(result.getSection(),fileName);
	}

	public void setCurPage(int pageNumber) {
		pageNum = pageNumber;
	}

	int saveImage2(String imageName,Image img) throws IOException{
		//detect image type and format
		int imageType=1;
		// A null image writes nothing and returns type 1.
		if(img!=null){
			//wait until the image is loaded
			try{
				// Waits until the image is fully loaded before encoding. A failure is only
				// printed, and encoding still goes ahead.
				MediaTracker tracker=new MediaTracker(new java.awt.Container());
				tracker.addImage(img,0);
				tracker.waitForID(0);
			}catch(Exception e){
				e.printStackTrace();
			}

			// save the image file
			File imageFile=new File(outputDir,imageName);
			// Any earlier file with the same name is removed before writing.
			if(imageFile.exists()) imageFile.delete();
			DataOutputStream out = 
				new DataOutputStream(new FileOutputStream(imageFile));
			try{
				JImageEncoder imgEnc= new JImageEncoder();
				imageType = imgEnc.encode(img, out);
				out.close();
			}catch(IOException e){
				out.close();
				throw e;
			}
			// Bit 1 gives a .gif name; otherwise bit 2 gives .jpg. The renamed file is pushed onto
			// drilldownfiles. Any other type leaves the file under its bare name.
			if(
				((imageType&1)==1)
				|| ((imageType&2)==2)
			){
				String newname=imageName+(((imageType&1)==1)?".gif":".jpg");
				drilldownfiles.push(outputDir+File.separatorChar+newname);
				File newFile=new File(outputDir,newname);
				if(newFile.exists()) newFile.delete();
				imageFile.renameTo(newFile);
			}
		}
		return imageType;
	}


	void writeMap(DSMap map, int indent,int page) throws IOException{
		Object cmp=null;
		String mapName=map.getName();
		Offset pos=(Offset)tableStack.peek();
		short templateIndex=map.getTemplateIndex();
		// Maps with the same size, template and suffix share one CSS rule, which is printed only
		// the first time the name is seen.
		String cssName="map"+map.getWidth()+'x'+map.getHeight()+templateIndex+currentSuffix();
		Vector svgDef=(Vector)styleNames.get(cssName);
		if(svgDef==null){
			svgDef=new Vector();
			StringBuffer bf=new StringBuffer(128);
			bf.append("\n#").append(cssName).append('{');
			//writePosition
			writePositionStyle(bf,map);
			bf.append("\n}");

			cssWriter.print ( bf.toString() );
			styleNames.put(cssName, svgDef);
		}

		Image img=null;
		//get image
		Propertiable prop=(Propertiable)map.getTemplate().getProperties().get("FromDatabase");
		// A missing FromDatabase property counts as true, so the image is read from the record's
		// column.
		if(prop==null || ((Boolean)prop.getObject()).booleanValue() ){
			DbBinary binary=(DbBinary)map.getRecord().getCell( (String)map.getPropertyByName("ColumnName").getObject()  );
			if(!binary.isNull()){
				byte[] mapdata=binary.get();
				if(mapdata!=null && mapdata.length>0){
					// Type 0 data goes straight to the toolkit and type 1 is decoded by
					// BitmapReader. For any other type img stays null and nothing is written for
					// the map.
					int pft = PictureFileFormatDetector.getPictureFileType(mapdata);
					if(pft==0)
						img=Toolkit.getDefaultToolkit().createImage(mapdata);
					else if(pft==1){
						MediaTracker mediatracker=new MediaTracker(new java.awt.Container());
						BitmapReader reader = BitmapReader.loadFromBMP(new DataInputStream(new ByteArrayInputStream(mapdata)));
						if(reader != null) {
							img = Toolkit.getDefaultToolkit().createImage(
									reader.getMemImgSrc());
							if(img!=null){
								mediatracker.addImage(img,0);
								try{
									mediatracker.waitForID(0);
								}catch(InterruptedException e){
									if (logger.isErrorEnabled())
										((Category)logger).error("",e);
								}
							}
						}
					}
				}
			}
		}else{
			prop=map.getPropertyByName("ImageSource");
			img=(Image)prop.getObject();
		}
		
		
		if(img!=null){
			Rectangle r=new Rectangle(Unit.convertUnitToPixel(map.getWidth(),resolution),Unit.convertUnitToPixel(map.getHeight(),resolution));
			MapContainer mc=new MapContainer(img);
			mc.setSize(r.width,r.height);

			Vector v=map.getChildren();
			
			JReportMap mapResult=new JReportMap();
			mapResult.setSize(r.width,r.height);
			mapResult.setProperty(map);
			for(int i=0;i<v.size();i++){
				JReportArea area=new JReportArea();
				DSArea dsarea=(DSArea)v.elementAt(i);
				area.setProperty(dsarea);
				area.setBounds(dsarea.getBounds());
				Vector fields=dsarea.getChildren();
				for(int j=0;j<fields.size();j++){
					DSField dsfield=(DSField)fields.elementAt(j);
					// Invisible fields are left out so they are not painted into the map image.
					if(dsfield.getTemplate().getInvisible(dsfield)) continue;
					JReportField mapField=new JReportField();
					mapField.setBounds(dsfield.getBounds());
					mapField.setProperty(dsfield);
					area.add(mapField);
				}
				mapResult.add(area);
			}
			
			Image mapImage=HeadlessHelper.createImage((int)r.getWidth(),(int)r.getHeight());
			mapResult.paint(mapImage.getGraphics());
			// Identical rendered images get the same key, so they are saved once and share one
			// file.
			Integer key = digestMaker.generate(mapImage);
			ImageInfo imgInfo = (ImageInfo) styleCache.get(key);
			if(imgInfo==null){
	            //image save to disk
	            imgInfo=new ImageInfo( ((String)sectionStack.peek())+"_"+key, prop == null || prop.isChangeByOther() );
	            styleCache.put(key, imgInfo);
	            imgInfo.imageType=saveImage2(imgInfo.getName(),mapImage);
	        }

			//write div
			StringBuffer buf=new StringBuffer(128);
			writeResultDiv(buf,cssName,indent, map,pos,svgDef,page);
			
			//write <img>
			indent(buf,indent+1);
			buf.append("<img border=0 width=").append(convertUnitToPixel(map.getWidth())).append(" height=").append(convertUnitToPixel(map.getHeight())).append(" src=\"");


			//write image file path/content

			if(!initialized){
				if(imagePrefix!=null && imagePrefix.length()!=0) buf.append(imagePrefix).append("\\");
				buf.append ( imgInfo.getFileName() ).append ( "\"" );
			}else{
				//write image content id
				buf.append("cid:"+ (imgInfo.getFileName()) +".mail@reports.example\"");
			}

			String imgname=imgInfo.getFileName();
			buf.append( "\" alt=\"" ).append(imgname);
			buf.append ( "\" usemap=\"#" ).append(mapName).append('\"');
			buf.append( ">" );


			indent(buf,indent);
			buf.append("<map name=\"").append (mapName).append("\">");

			//write links
			for(int i=0;i<v.size();i++){
	        	indent(buf,indent);
				DSArea area=(DSArea)v.elementAt(i);
				Object link=area.getPropertyByName("Link").getObject();
				String linkadr;
				if(link!=null && (((String)link).length()>0)){
					linkadr=(String)link;
					// For example "1>a>page.html" yields "page.html".
					if(linkadr.startsWith("1")){
						//the address follows the second '>'
						linkadr=linkadr.substring(linkadr.indexOf(">")+1);
						linkadr=linkadr.substring(linkadr.indexOf(">")+1);
					}
				}else{
					// Without a stylesheet the anchor lies in the same document. Otherwise it is
					// in the page file, e.g. "rep_3.html#a".
					if(!useStylesheet)
						linkadr= "#"+area.getAnchor();
					else
						linkadr=fileName+"_"+area.getPageNum()+".html"+"#"+area.getAnchor();
				}
				buf.append("<area href=\"")
					.append(ExportToHtml0.HTMLEncode(linkadr))
					.append("\" alt=\"")
					.append(ExportToHtml0.HTMLEncode(area.getAlt()))
					.append("\" shape=\"")
					.append(ExportToHtml0.shapeType[area.getShapeType()]);
				String coords="";
	        	Rectangle bounds=area.getBounds();
				switch(area.getShapeType()){
					case 1:
						// Rectangle: left, top, right, bottom. Bounds (10,20,40,30) give
						// "10,20,50,50".
						coords=bounds.x + "," + bounds.y + "," + (bounds.x+bounds.width) + "," + (bounds.y+bounds.height);
						break;
					case 2:
						// Circle: centre and radius from half the width. Bounds (10,20,40,30) give
						// "30,35,20".
						coords=(bounds.x+bounds.width/2) + "," + 
						 	   (bounds.y+bounds.height/2) + "," + 
							   (bounds.width/2);
						break;
					case 3:
						int[][] polygon=area.getPolygon();
						// Vertices are converted to pixels and offset by the area's origin.
						for (int j=0;j<polygon.length;j++){
							coords=coords.concat(
								String.valueOf(bounds.x+convertUnitToPixel(polygon[j][0]))
							).concat(",").concat(
								String.valueOf(bounds.y+convertUnitToPixel(polygon[j][1]))
							).concat(",");
			            }
					// Repeats the first vertex to close the outline. This requires at least one
					// vertex.
					coords=coords.concat(String.valueOf(bounds.x+convertUnitToPixel(polygon[0][0]))).concat(",").concat(String.valueOf(bounds.y+convertUnitToPixel(polygon[0][1])));
					break;
				}
				buf.append("\" coords=\"").append ( coords ).append ( "\">" );
        	}

			indent(buf,indent);
			buf.append("</map>");
			writeDivEnd(buf,indent);
			htmlWriter.print( buf.toString() );
        }
	}


	void writePositionStyle(StringBuffer cssBuffer,JRVisiableResult result){
		//position
		cssBuffer.append("\n\tposition:absolute;\n\twidth:").append (convertUnitToPixel(result.getWidth()))
			.append("px;\n\theight:")
			.append ((convertUnitToPixel(result.getHeight())))
			.append("px;\n\tmargin:0px 0px 0px 0px;\n\tpadding:0px 0px 0px 0px;")
			.append("\n\tline-height:").append (convertUnitToPixel(result.getHeight())).append("px;");
	}

	void style(StringBuffer out,JRObjectResult result,Vector v){
		boolean b=false;
		for(int i=0;i<v.size();i++){
			String name=(String)v.elementAt(i);
			if(name.equals("Background")){
				appendColorStyle(out, " ", "background-color", result.getTemplate().getBackground(result) );
			}else if(name.equals("Foreground")){
				appendColorStyle(out, " ", "color", result.getTemplate().getForeground(result) );
			}else if(name.equals("LineColor")){
				appendColorStyle(out, " ", "border-color", result.getTemplate().getLineColor(result) );
			}else if(name.equals("BorderColor")){
				appendColorStyle(out, " ", "border-color", result.getTemplate().getBorderColor(result) );
			}else if(name.equals("ShadowColor")){
				appendColorStyle(out, " ", "border-color", result.getTemplate().getShadowColor(result) );
			}else if(name.equals("LineStyle") || name.equals("BorderStyle")){
				int lineStyle=((Number)result.getPropertyByName(name).getObject()).intValue();
				out.append(" border-style:").append (ExportToHtml0.borderStyle[lineStyle]).append(';');
				// A style value of 0 writes no border-width.
				if(((Number)result.getPropertyByName(name).getObject()).intValue()!=0)
					out.append(" border-width:").append (convertUnitToPixel(((Number)result.getPropertyByName(name).getObject()).intValue())).append("px;");
			}else if(name.equals("BorderWidth")){
				out.append(" border-width:").append (convertUnitToPixel(result.getTemplate().getBorderWidth(result))).append("px;");
			}else if(name.equals("FontFace")){
				//convert font
				String face=ExportToHtml0.getFontName(result.getTemplate().getFontFace(result));
				out.append(" font-family:").append(face).append(';');
				// Bold or italic can come from the face name itself; -1 adds neither.
				int fontStyle=ExportToHtml0.getFontStyle(face);
				if(fontStyle!=-1){
					if((fontStyle & Font.BOLD)==Font.BOLD)
						out.append(" font-weight:bold;");
					if((fontStyle & Font.ITALIC)==Font.ITALIC)
						out.append(" font-style:italic;");
				}
			}else if(name.equals("FontSize")){
				out.append(" font-size:").append(toCssSize(result.getTemplate().getFontSize(result)));
			}else if(name.equals("Bold")){
				boolean flg=result.getTemplate().getBold(result);
				if(flg) out.append(" font-weight:bold;");
			}else if(name.equals("Italic")){
				boolean flg=result.getTemplate().getItalic(result);
				if(flg) out.append(" font-style:italic;");
			}else if(name.equals("StrikeOut")){
				boolean flg=result.getTemplate().getStrikeOut(result);
				if(flg){
					b=true;
					out.append(" text-decoration:line-through;");
				}
			}else if(name.equals("Underline")){
				boolean flg=result.getTemplate().getUnderline(result);
				if(flg){
					// When strike-out was already written, the trailing ';' is replaced by a space
					// so both decorations share one rule: "text-decoration:line-through
					// underline;". This only happens when StrikeOut comes before Underline in v.
					if(b){
						out.setCharAt(out.length()-1,' ');
						out.append("underline;");
					}else{
						out.append(" text-decoration:underline;");
					}
				}
			}else if(name.equals("Alignment")){
				int align=result.getTemplate().getAlignment(result);
				int j;
				if(align<10){
					// Alignments 1..9 map by column: 1, 4 and 7 give 0 (no text-align), 2, 5 and 8
					// give 1, 3, 6 and 9 give 2. Any value of 10 or more uses index 3 and also
					// disables wrapping.
					j=(align-1)%3;
				}else{
					j=3;
				}
				if(j>0){
					out.append(" text-align:").append ( (ExportToHtml0.alignments[j]) ).append(';');
					if(j==3) out.append("\n\twhite-space:nowrap;");
				}
				out.append("\n\tvertical-align:");
				// Rows of three select the vertical position: 1-3 and 10 are top, 4-6 and 11 are
				// middle, and everything else is bottom.
				if((align>=1 && align<=3) || align==10){
					out.append("text-top;");
				}else if((align>=4 && align<=6) || align==11){
					out.append("middle;");
				}else{
					out.append("text-bottom;");
				}
			}
		}
	}

    private String imageName;

    DSPage pageToExport;


    // Group values of the current chart group path, joined by '\u0007'
    String groupValuePath = "";

    int lastGroupLevel = 0;

    boolean usePrintableArea;


    public ExportPageToHtml(Communicator comm, DSPage page, String outDir,
            String root, boolean useCSS, boolean showStartNum,
            boolean isDrillDown) {
        super(comm, outDir, root, useCSS, showStartNum);
        this.pageToExport = page;
        this.useStylesheet = showStartNum;
        this.drillDownEnabled = isDrillDown;
    }


    public ExportPageToHtml(Communicator comm, DSPage page, String outDir,
            String root, boolean useCSS, boolean showStartNum,
            boolean isDrillDown, boolean usePrintableArea) {
        super(comm, outDir, root, useCSS, showStartNum);
        this.pageToExport = page;
        this.useStylesheet = showStartNum;
        this.drillDownEnabled = isDrillDown;
        this.usePrintableArea = usePrintableArea;
    }


    public ExportPageToHtml(Communicator comm, String outDir, String root,
            boolean isDrillDown, boolean useCSS) {
        super(comm, outDir, root, isDrillDown, useCSS);
    }


    public ExportPageToHtml(Communicator comm, String outDir, String root,
            boolean isDrillDown, boolean useCSS, boolean initialize) {
        super(comm, outDir, root, isDrillDown, useCSS);
        this.initialized = initialize;
    }


    public ExportPageToHtml(Communicator comm, String outDir, String root,
            boolean isDrillDown, boolean useCSS, String imagePrefix) {
        super(comm, outDir, root, isDrillDown, useCSS);
        this.imagePrefix = imagePrefix;
    }


    public void setExp(String exp) {
        extension = exp;
    }


    void addVisibleResult(JRVisiableResult result, int level, int totalY,
            String styleName, int curpage) {
        Offset pair = (Offset) tableStack.peek();
        addImage(result, level, totalY, styleName, curpage, pair);
    }


    void addImage(JRVisiableResult result, int level, int totalY,
            String styleName, int curpage, Offset pair) {
        Color bkColor;
        String hasBottomLine;
        Propertiable prop;
        int w, h;
        DSTemplatible templatable;

        templatable = result.getTemplate();
        Hashtable tags = templatable.getProperties();
        if (templatable.getInvisible(result)) {
            return;
        }

        hasBottomLine = "";
        prop = (Propertiable) tags.get("ShowBottomLine");
        if (prop != null) {
            hasBottomLine = ((Propertiable) tags.get("ShowBottomLine"))
                    .getObject().toString();
        }
        bkColor = templatable.getBackground(result);
        StringBuffer buffer;
        if (bkColor != null) {
            w = result.getWidth();
            h = result.getHeight();
            // Exclude the shadow from the size of the DIV.
            if (templatable.getShadow(result)) {
                w -= PainterConstants.DEFAULT_SHADOW_WIDTH;
                h -= PainterConstants.DEFAULT_SHADOW_WIDTH;
            }

            Vector buf;
            buf = (Vector) styleNames.get(styleName);
            if (buf == null) {
                buf = new Vector();

                buffer = new StringBuffer(128);

                buffer.append("\n#").append(styleName).append("{");
                buffer.append("\n\tposition:absolute;");

                if (!templatable.getShadowChBy()) {
                    buffer.append("\n\twidth:").append(
                            convertUnitToPixel(w)).append("px;");
                    buffer.append("\n\theight:").append(
                            convertUnitToPixel(h) + 1).append("px;");
                    buffer
                            .append("\n\tmargin:0px 0px 0px 0px;\n\tpadding:0px 0px 0px 0px;\n\tfont-size:0px;");
                }

                appendBackgroundStyle(buffer, buf, result);

                if (hasBottomLine.equals("true")) {
                    buffer
                            .append("\n\tborder-width:0px 0px 1px 0px;\n\tborder-color:#000000;\n\tborder-style:solid;");
                }
                buffer.append("\n}");
                cssWriter.print(buffer.toString());

                styleNames.put(styleName, buf);
            }

            buffer = new StringBuffer(128);
            StringBuffer sizeStyle = new StringBuffer(128);
            if (templatable.getShadowChBy()) {
                sizeStyle.append("\n\twidth:").append(convertUnitToPixel(w))
                        .append("px;");
                sizeStyle.append("\n\theight:").append(convertUnitToPixel(h))
                        .append("px;");
                sizeStyle
                        .append("\n\tmargin:0px 0px 0px 0px;\n\tpadding:0px 0px 0px 0px;\n\tfont-size:0px;");
            }
            writeResultDivStyled(buffer, styleName, sizeStyle.toString(), level, result, pair, buf, curpage);
            writeDivEnd(buffer, level);

            htmlWriter.print(buffer.toString());
        }
    }


    /**
     * Returns the indexes of the DbValue array in sorted order:
     * direction 0 keeps the order, 1 sorts ascending, 2 descending.
     */
    private int[] sort(Object[] data, int direction) {
        int j;
        int k;
        int[] addrs = null;
        boolean flag = true;
        int tmp = 0;
        int numLen = 0;
        if (data != null) {
            numLen = data.length;
            addrs = new int[numLen];
            for (j = 0; j < numLen; j++) {
                addrs[j] = j;
            }

            if (direction == 0) {
                return addrs;
            }

            while (flag) {
                flag = false;

                for (j = 0; j < numLen - 1; j++) {
                    tmp = ((DbValue) data[addrs[j]])
                            .compareTo(((DbValue) data[addrs[j + 1]]));

                    if ((direction == 1 && tmp == 1) || (direction == 2 && tmp == -1)) {
                        k = addrs[j];
                        addrs[j] = addrs[j + 1];
                        addrs[j + 1] = k;
                        flag = true;
                    }
                }
            }
        }
        return addrs;
    }


    /**
     * Writes one line of a field as an absolutely positioned div, placed
     * according to the field's alignment.
     */
    void adjustJustifyString(int depth, StringBuffer output, String _chrs,
            int lineIndex, Font f, DSField field, boolean multiline,
            Rectangle bound) {

        Rectangle bd = bound;
        int fwdth = 0;
        DSTemplatible t;
        int w, h;
        boolean transWhis;
        int st;
        int align;

        fwdth = 1;
        st = field.getEndLine();
        int en = field.getStartLine();

        if (st < en || st < 0) {
            fwdth = 0;
        } else {
            fwdth += st - en;
        }

        indent(output, depth + 1);
        t = field.getTemplate();
        align = t.getAlignment(field);
        transWhis = t.getTransWhileToHtml(field);

        output.append("<div style= ");
        output.append("\"position:absolute");

        w = Unit.convertUnitToPixel(bd.width, resolution);
        h = Unit.convertUnitToPixel(bd.height, resolution);

        _chrs = Painter.adjustString(_chrs);
        int cwdth, cheight;

        cwdth = (int) TextBreaker.stringWidth(_chrs, f, f.getSize(), false);
        cheight = TextBreaker.stringHeight(_chrs, f, false);
        int xposi, yposi, num;
        if (align <= 12 && align >= 0) {
            num = align;
        } else {
            num = 4;
        }
        if (num < 10) {
            int ci, cj;
            ci = num % 3;
            cj = (num - 1) / 3;
            switch (ci) {
            case 0:
                output.append("; left:").append(w - cwdth).append("px");
                break;
            case 2:
                xposi = (w / 2) - (cwdth / 2);
                output.append("; left:").append(xposi).append("px");
                break;
            case 1:
            default:
                output.append("; left:0px");
                break;
            }

            switch (cj) {
            case 0:
                output.append("; top:").append(cheight * lineIndex).append("px");
                break;
            case 2:
                output.append("; top:").append(
                        (h - cheight * (fwdth - lineIndex))).append("px");
                break;
            case 1:
            default:
                yposi = (h - cheight * fwdth) / 2;
                output.append("; top:").append(yposi + cheight * lineIndex).append(
                        "px");
                break;
            }

            output.append("; line-height:").append(cheight).append(
                    "px;\">");

            _chrs.trim();
        } else {

            // Build the html output string
            switch (num) {
            case 10:
                output.append("; top:").append(cheight * lineIndex).append("px");
                break;
            case 12:
                output.append("; top:").append(
                        (h - cheight * (fwdth - lineIndex))).append("px");
                break;
            default:
                yposi = (h - cheight * fwdth) / 2;
                output.append("; top:").append(yposi + cheight * lineIndex).append(
                        "px");
                break;
            }

            output.append("; line-height:").append(cheight).append(
                    "px;\">");

            _chrs = add(_chrs, f, num, w, multiline);

        }

        if (_chrs.length() > 0 && fwdth > 0) {
            if (transWhis) {
                _chrs = escapeHtml(_chrs);
            }
            output.append(_chrs);
        }
        writeDivEnd(output, depth);

    }


    void adjustString(int depth, StringBuffer output, String _chrs, Font f,
            DSField field, Rectangle bound) {
        adjustJustifyString(depth, output, _chrs, 0, f, field, true, bound);
    }


    void appendIndented(int depth, StringBuffer output, String chrs) {
        if (chrs.length() > 0) {
            indent(output, depth + 1);
            output.append(chrs);
        }
    }


    public Stack publish() throws IOException {
        int oldResolution = 0;
        oldResolution = communicator.getResolution();
        if (resolution < 0) {
            resolution = Unit.getResolution();
        }
        communicator.setResolution(resolution);

        pageIndex2 = 0;
        try {
            showBorders = false;
            items = new Vector();
            sectionStack = new Stack();
            drilldownfiles = new Stack();
            tableStack = new Stack();
            fontStack = new Stack();

            styleNames = new Hashtable();
            styleCache = new Hashtable();
            levelStack = new IntStack();

            // Initiate the document, header information and start the first page
            rowIndex = communicator.getPhysicalTotalPageNum();

            dataStream = (DataStream) communicator.getDataStream(0);
            Rectangle cursor;
            cursor = dataStream.getPrintableArea();
            Rectangle pageArea;
            if (usePrintableArea) {
                if (useStylesheet || separateRows || separateColumns) {
                    cursor.y = ExportToHtml0.INDEXHEIGHT;
                    cursor.height += ExportToHtml0.INDEXHEIGHT;
                } else {
                    cursor.y = 0;
                }
                cursor.x = 0;
                pageArea = cursor;
            } else {
                pageArea = dataStream.getPageArea();
                if (useStylesheet || separateRows || separateColumns) {
                    pageArea.height += ExportToHtml0.INDEXHEIGHT;
                    cursor.y += ExportToHtml0.INDEXHEIGHT;
                }
            }
            fileName = sanitizeFileName(fileName);
            cssWriter = new PrintWriter(new OutputStreamWriter(
                    new FileOutputStream(new File(outputDir, fileName + ".css")),
                    communicator.getEncoding()));
            cssWriter.print("div{overflow:hidden;}");

            writeIndexStyle(pageArea);

            tableStack.push(new Offset(cursor.x, cursor.y));
            fontStack.push(new Offset(cursor.x, cursor.y));
            htmlWriter = new PrintWriter(new OutputStreamWriter(
                    new FileOutputStream(new File(outputDir, fileName + ".tmp")),
                    communicator.getEncoding()));

            htmlWriter.print("\n\t</style>\n"
                    + "</head>\n<body topmargin=0 leftmargin=0 marginwidth=0 marginheight=0");

            Color background = communicator.getHeaderInfo(0).background;
            if (background != null) {
                htmlWriter.print(" bgcolor=#" + ExportToHtml0.getColor(background));
            }

            htmlWriter.print('>');

            commEnumeration = new CommEnumeration(communicator);
            String fileNm = fileName;
            sectionStack.push(fileNm);
            DSPage page = pageToExport;
            if (separateRows) {
                writeBackLink(fileName, true);
            }

            tableStack.push(new Offset(new Offset(((Offset) tableStack
                    .peek()).dx, 0), 0, 0));

            writePage(page);

            tableStack.pop();

            // Move to the position of next page
            tableStack.push(new Offset((Offset) tableStack.pop(), 0,
                    pageArea.height));
            writeFooter();
            htmlWriter.close();
            tableStack.pop();
            cssWriter.close();

            FileOutputStream cow = null;
            cow = new FileOutputStream(new File(outputDir, fileName
                    + extension));
            htmlWriter = new PrintWriter(
                    new OutputStreamWriter(cow, communicator.getEncoding()));
            title = getTitle(fileName);
            writeInlineHead(title);
            htmlWriter.flush();
            copyFileTo(fileName + ".css", cow);
            copyFileTo(fileName + ".tmp", cow);
            htmlWriter.close();

        } catch (IOException ioex) {
            communicator.setResolution(oldResolution);

            if (htmlWriter != null) {
                htmlWriter.close();
            }
            if (cssWriter != null) {
                cssWriter.close();
            }
            throw ioex;
        }
        drilldownfiles.push(new StringBuffer().append(outputDir).append(
                File.separatorChar).append(fileName).append(extension)
                .toString());
        communicator.setResolution(oldResolution);

        return drilldownfiles;
    }


    void exportSubReport(DSSubReport subrep, int level, int curpage)
            throws IOException {
        DSTemplatible t;
        Offset o;
        JRObjectResult r;
        int xOffset, yOffset;
        Vector children;
        Vector subs, shapes, shapes2;
        int i;
        int objType;
        DSShape shape;
        int startYPos;
        String secName = "";

        t = subrep.getTemplate();

        if (t.getInvisible(subrep)) {
            return;
        } // if

        o = (Offset) tableStack.peek();
        xOffset = subrep.getX();
        yOffset = getYOffset(subrep, curpage);
        tableStack.push(new Offset(o, xOffset, yOffset));
        startYPos = subrep.getStartYPos();

        shape = null;

        if (rowStack == null) {
            rowStack = new Stack();
        }

        subs = new Vector(); //sections
        rowStack.push(subs);
        shapes = new Vector();
        shapes2 = new Vector();

        children = subrep.getChildren();
        for (i = children.size(); --i >= 0;) {
            r = (JRObjectResult) children.elementAt(i);
            objType = r.getObjectType();
            // Follow references to the data they point to
            while (objType == 8192) {
                r = ((DSReference) r).getRefData();
                objType = r.getObjectType();
            }

            if (!r.getTemplate().getInvisible(r)) {
                if ((objType & 0x200) == 512) {
                    secName = "section" + ((DSSection) r).getWidth() + 'x'
                            + ((DSSection) r).getHeight()
                            + r.getTemplateIndex() + currentSuffix();
                    addVisibleResult((DSSection) r, level,
                            512, secName, startYPos);
                    subs.insertElementAt(r, 0);
                } else if (r instanceof DSGroup) {
                    subs.insertElementAt(r, 0);
                } else if (objType == 23) {
                    shapes2.addElement(r);
                }
            } else {
                if ((objType & 0x200) == 512) {
                    subs.insertElementAt(r, 0);
                }
            }
        }

        for (i = 0; i < shapes2.size(); i++) {
            r = (JRObjectResult) shapes2.elementAt(i);
            writeShapeBackground((DSShape) r, level, 23);
        }

        for (i = children.size(); --i >= 0;) {
            r = (JRObjectResult) children.elementAt(i);
            objType = r.getObjectType();
            while (objType == 8192) {
                r = ((DSReference) r).getRefData();
                objType = r.getObjectType();
            }

            if (!r.getTemplate().getInvisible(r)) {
                if ((objType & 0x200) == 512) {
                    writeSection((DSSection) r, level, startYPos);
                } else if ((objType & 0x10) == 16) {
                    shapes.addElement(r);
                }
            }
        }

        for (i = 0; i < shapes.size(); i++) {
            r = (JRObjectResult) shapes.elementAt(i);
            shape = (DSShape) r;
            writeShape(shape, level);
        }

        subs.removeAllElements();
        rowStack.pop();
        tableStack.pop();

    }


    String currentSuffix() {
        if (!levelStack.empty()) {
            return "sr" + levelStack.peek();
        } else {
            return "";
        }
    }


    public void setURL(String url) {
        baseUrl = url;
    }


    public String getChartValue(DSSection section, String fieldValue) {
        String adjust = "";

        if (section.getObjectType() != 515
                && section.getObjectType() != 518) {
            return null;
        }
        if (section.groupLevel < lastGroupLevel) {
            int temp = -1;
            for (int n = 0; n < section.groupLevel; n++) {
                temp = groupValuePath.indexOf('\u0007', temp + 1);
            }
            groupValuePath = (temp > 0) ? groupValuePath.substring(0,
                    temp) : "";
        } else if (section.groupLevel == lastGroupLevel) {
            groupValuePath = groupValuePath.substring(0,
                    groupValuePath.lastIndexOf('\u0007'));
        }

        adjust = (section.groupValue == null) ? groupValuePath
                + '\u0007' + "NULL" : groupValuePath
                + '\u0007' + section.groupValue.toString().trim();

        groupValuePath = adjust;
        lastGroupLevel = section.groupLevel;
        return replaceChar(fieldValue + adjust, '\u0007', "_");
    }


    /**
     * Writes a chart, either as an applet or as an image with an image map.
     *
     * @param p DSChartPlatform
     * @param level int
     * @param curpage2 int
     * @param adjustTableForImage Hashtable
     * @throws IOException
     */
    void exportChart(DSChartPlatform p, int level, int curpage2,
            Hashtable adjustTableForImage) throws IOException {
        String chartName = "";
        StringBuffer buffer;
        Rectangle bounds;
        JReportChartPlatform chart;
        Offset offset;
        short idx;
        int width, height;
        Vector vec;
        String url, hyperLink;
        String[] URLS = null;
        int i;

        offset = (Offset) tableStack.peek();

        idx = p.getTemplateIndex();
        width = p.getWidth();
        height = p.getHeight();
        encoding = (String) p.getPropertyByName("GroupValueFormat").getObject();

        chartName = "chart" + width + 'x' + height + idx + currentSuffix()
                + (new Integer(pageIndex2++)).toString();

        vec = (Vector) styleNames.get(chartName);
        if (vec == null) {
            vec = new Vector();
            buffer = new StringBuffer(512);

            buffer.append("\n#").append(chartName).append('{');

            writeChartStyle(buffer, p);
            buffer.append("\n}");
            cssWriter.print(buffer.toString());

            styleNames.put(chartName, vec);
        }

        buffer = new StringBuffer(512);
        writeResultDiv(buffer, chartName, level, p, offset, vec, curpage2);

        if (chartApplet) {
            indent(buffer, level + 1);
            buffer
                    .append("<applet code=\"jet.viewerchart1.appletChart.class\" archive=\"chart.jar\" width=")
                    .append(convertUnitToPixel(width)).append(" height=")
                    .append(convertUnitToPixel(height)).append('>');

            writeChartParams(buffer, p, level + 2);
            writePlatform(buffer, p, level + 2);
            indent(buffer, level + 2);

            indent(buffer, level + 1);
            buffer.append("</applet>");

            if (!showBorders) {
                showBorders = true;
                copyChartJar();
            }
        } else {
            bounds = p.getBounds();
            chart = new JReportChartPlatform();
            chart.setBounds(bounds);
            chart.setProperty(p);
            chart.createChildren(p);

            String containerName;

            Image image;
            image = HeadlessHelper.createImage(bounds.width, bounds.height);
            chart.paint(image.getGraphics());

            ImageInfo imageInfo =
                    new ImageInfo((String) sectionStack.peek() + '_' + chartName,
                            true);

            imageInfo.imageType = saveImage(imageInfo.getName(), image);

            containerName = imageInfo.getFileName();

            indent(buffer, level + 1);
            if (!initialized) {
                buffer.append("<img width=").append(bounds.width).append(
                        " height=").append(bounds.height).append(
                        " border=0 src=\"").append(containerName).append(
                        "\" alt=\"").append(containerName).append("\"");
            } else {
                buffer.append("<img width=").append(bounds.width).append(
                        " height=").append(bounds.height).append(
                        " border=0 src=\"cid:").append(containerName).append(
                        ".mail@images.example\" alt=\"").append(containerName).append(
                        "\"");
            }
            buffer.append(" usemap=\"#").append(containerName).append("\">");

            indent(buffer, level + 2);
            buffer.append("<MAP name=\"").append(containerName).append("\">");

            //When HyperLink expression exist, use it
            //Otherwise, try to use groupvalue string as url
            String groupValue;
            groupValue = getPlatformGroupValue(p);
            hyperLink = p.getPropertyByName("HyperLink").getObject().toString();
            if (hyperLink != null && hyperLink.length() != 0) {
                URLS = chart.toHtml(groupValue);
            } //drilldown group
            else if (drillDownEnabled && (adjustTableForImage != null)) {
                StringBuffer buf = new StringBuffer();
                String firstPat = "<AREA href=\"";

                String lastPat = ".html\" alt=\"";
                String candicate = null;
                int p1, p2;

                URLS = chart.toHtml(groupValue);
                if (adjustTableForImage.size() > 0) {
                    for (i = 0; i < URLS.length; i++) {
                        url = URLS[i];
                        p1 = url.indexOf(firstPat);
                        if (p1 == -1) {
                            continue;
                        }

                        p1 = p1 + firstPat.length();
                        p2 = url.indexOf(lastPat, p1);
                        if (p2 == -1) {
                            continue;
                        }

                        candicate = url.substring(p1, p2);

                        Integer o = null;
                        o = (Integer) adjustTableForImage.get(candicate);
                        if (o != null) {
                            buf.append(url.substring(0, p1)).append(baseUrl).
                                    append(o.toString()).append(url.substring(
                                            p2 + 5));
                            URLS[i] = buf.toString();
                            buf.setLength(0);
                        }
                    }
                }
            }
            for (i = 0; URLS != null && (i < URLS.length); i++) {
                indent(buffer, level + 3);
                buffer.append(URLS[i]);
            }

            indent(buffer, level + 2);
            buffer.append("</MAP>");

        }

        writeDivEnd(buffer, level);
        htmlWriter.print(buffer.toString());
    }
}
