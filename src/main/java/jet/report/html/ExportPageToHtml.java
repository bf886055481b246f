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

/**
 * Writes one page as absolutely positioned divs to htmlWriter and their CSS rules to cssWriter.
 * Most writers record each rule id in styleNames so that a rule is printed once and later elements
 * refer to it.
 */
public class ExportPageToHtml
    extends ExportToHtml0 {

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
    Vector vector = new Vector();
    Vector vector1 = new Vector();
    defaultTopY = 0;
    Rectangle rectangle = this.dataStream.getPrintableArea();
    defaultBottomY = rectangle.height;
    Offset offset = (Offset)this.fontStack.peek();
    for (int i = 0; i < page.size(); i++) {
      JRObjectResult jrobjectresult = page.getObject(i);
      int objectType;
      // follow references to the objects they point to
      for (objectType = jrobjectresult.getObjectType(); objectType == 8192; objectType = jrobjectresult.getObjectType())
        jrobjectresult = ( (DSReference) jrobjectresult).getRefData();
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
        addImage( (DSSection) jrobjectresult, 0, 512,
                 new StringBuffer().append("section").append(((DSSection) jrobjectresult).getWidth()).append('x').append(((DSSection) jrobjectresult).getHeight()).append(jrobjectresult.getTemplateIndex()).append(
            currentSuffix()).toString(), -1, offset);
        // An underlay section overlaps what follows, so the running offset grows by a section's
        // height only when it is not an underlay.
        if (!((DSSection) jrobjectresult).getTemplate().getUnderlay(jrobjectresult)) {
          offset = new Offset(offset, 0, ((JRVisiableResult) jrobjectresult).getHeight());
        }
      } else if (objectType == 23) {
        // Type 23 also has bit 16 set, so such a shape gets its background here and is written
        // again as a shape in the second pass.
        vector1.addElement(jrobjectresult);
      }
    }
    for (int k = 0; k < vector1.size(); k++) {
      writeShapeBackground( (DSShape) vector1.elementAt(k), 0, 23);
    }
    for (int l = 0; l < page.size(); l++) {
      JRObjectResult jrobjectresult1 = page.getObject(l);
      int objectType;
      for (objectType = jrobjectresult1.getObjectType(); objectType == 8192; objectType = jrobjectresult1.getObjectType())
        jrobjectresult1 = ( (DSReference) jrobjectresult1).getRefData();
      if ( (objectType & 512) == 512) {
        writeSection( (DSSection) jrobjectresult1, 0, 0);
      }
      else if (objectType == 44) {
        writeGroup( (DSGroup) jrobjectresult1, 0);
      }
      else if ( (objectType & 16) == 16) {
        vector.addElement(jrobjectresult1);
      }
    }
    // Shapes are collected and written after all sections and groups, so they come later in the
    // HTML than the section content.
    for (int k = 0; k < vector.size(); k++) {
      writeShape( (DSShape) vector.elementAt(k), 0);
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
    Vector vector1 = (Vector) this.styleNames.get(id);
    if (vector1 == null) {
      vector1 = new Vector();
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
      this.styleNames.put(id, vector1);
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
                                          this.htmlWriter, this.cssWriter, evaluationOptions);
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
    Vector vector = section.getChildren();
    // Children are walked from last to first.
    for (int i = vector.size(); --i >= 0; ) {
      JRObjectResult jrobjectresult = (JRObjectResult) vector.elementAt(i);
      int objectType;
      for (objectType = jrobjectresult.getObjectType(); objectType == 8192;
           objectType = jrobjectresult.getObjectType()) {
        jrobjectresult = ( (DSReference) jrobjectresult).getRefData();
      }
      if (!jrobjectresult.getTemplate().getInvisible(jrobjectresult)) {
        // The bit tests are checked in this order, so a type with several tested bits set goes to
        // the first matching branch. Within bit 32, only 33, 34, 36 and 37 produce output.
        if ( (objectType & 32) == 32){
          StringBuffer sbuff;
          switch (objectType){
            case 33:
            case 37:
              DSTemplatible template = jrobjectresult.getTemplate();
              int index = this.items.indexOf(template);
              if (index == -1) {
                this.items.addElement(template);
                index = this.items.indexOf(template);
              }
              // The template's index in items stays on levelStack while the subreport is written
              // and exported. Type 37 is written with type 33 as well.
              this.levelStack.push(index);
              sbuff = new StringBuffer();
              sbuff.append("subreport").append(((DSSubReport)jrobjectresult).getWidth()).append('x').
              	  		append(((DSSubReport)jrobjectresult).getHeight()).append(jrobjectresult.getTemplateIndex()).append(currentSuffix());

              int subreportType = 33;
              this.writeSubReport( (DSSubReport) jrobjectresult, 0,
                                  subreportType, sbuff.toString(), 0);

              exportSubReport( (DSSubReport) jrobjectresult, indentLevel, topY);
              this.levelStack.pop();
              break;
            case 34:
              writeCrossTab((DSCrossTab)jrobjectresult,indentLevel,topY);
              break;
            case 36:
              writeTextObj((DSTextObj)jrobjectresult,indentLevel,topY);
              break;
          }
        }else if ( (objectType & 64) == 64) {
          if (objectType == 71) {
            exportChart( (DSChartPlatform) jrobjectresult,
                        indentLevel,
                        topY, this.imageNames);
          }
        }else if ( (objectType & 128) == 128) {
          if (objectType == 128) {
            writePicture2( (DSPicture) jrobjectresult, indentLevel,
                          topY);
          } else if (objectType == 129) {
            writePicture( (DSPicture) jrobjectresult, indentLevel,
                         topY);
          }
        }else if ( (objectType & 40) == 40) {
          writeMap( (DSMap) jrobjectresult, indentLevel, topY);
        }else if ( (objectType & 256) == 256) {
          writeField( (DSField) jrobjectresult, indentLevel, topY);
        }else if (objectType == 4096) {
          JRVisiableResult jrvisiableresult2 = (JRVisiableResult) jrobjectresult;
          writeUdo(jrvisiableresult2, indentLevel, topY);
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
  Point getAbsolutePosition(JRVisiableResult jrvisiableresult) {
    Containable containable = jrvisiableresult.getParent();
    int x = jrvisiableresult.getX();
    int y = getYOffset(jrvisiableresult, (containable instanceof JRVisiableResult) ?
                       ( (JRVisiableResult) containable).getStartYPos() :
                       0);
    JRVisiableResult jrvisiableresult1 = jrvisiableresult;
    // add up the positions of all containers up to the page
    while (! (containable instanceof DSPage)) {
      jrvisiableresult1 = (JRVisiableResult) containable;
      containable = ( (JRObjectResult) containable).getParent();
      x += jrvisiableresult1.getX();
      y += getYOffset(jrvisiableresult1,
                      (containable instanceof JRVisiableResult) ?
                      ( (JRVisiableResult) containable).getStartYPos() :
                      0);
    }
    return new Point(x, y);
  }

  void writeShadow(JRVisiableResult jrvisiableresult, Hashtable hashtable,
                          int indentLevel, int i, int j, int width,
                          int height) {
   	// The shadow box is moved right and down by the shadow width and shrunk by the same amount.
   	// Only its right and bottom borders are drawn, which leaves the offset strip that shows as a
   	// shadow.
   	i += PainterConstants.DEFAULT_SHADOW_WIDTH;
    j += PainterConstants.DEFAULT_SHADOW_WIDTH;
    width -= PainterConstants.DEFAULT_SHADOW_WIDTH;
    height -= PainterConstants.DEFAULT_SHADOW_WIDTH;
    int shadowPixels = convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH);
    String id = new StringBuffer().append("shadow").append(jrvisiableresult.getWidth()).append('x').append(
        jrvisiableresult.getHeight()).append(jrvisiableresult.getTemplateIndex()).append(this.currentSuffix())
        .toString();
    Vector vector1 = (Vector) this.styleNames.get(id);
    if (vector1 == null) {
      vector1 = new Vector();
      StringBuffer buffer = new StringBuffer(128);
      buffer.append("\n#").append(id).append('{').
          append("\n\tposition:absolute;\n\twidth:").append(convertUnitToPixel(width)).append("px;\n\theight:").append(
          convertUnitToPixel(height)).append(
          "px;\n\tmargin:0px 0px 0px 0px;\n\tpadding:0px 0px 0px 0px;").append(
          "\n\tborder-style:solid;").append("\n\tfont-size:0px;");
      // When getShadowChBy is true the border width is written inline below instead of into the
      // shared rule.
      if (!jrvisiableresult.getTemplate().getShadowChBy()) {
        buffer.append("\n\tborder-width:0px ").append(shadowPixels).append("px ").append(
            shadowPixels).append("px 0px;");
      }
      if (!jrvisiableresult.getTemplate().getShadowColorChBy()) {
        appendColorStyle(buffer, "\n\t", "border-color", jrvisiableresult.getTemplate().getShadowColor(jrvisiableresult));
      }
      else {
        // A shadow colour under getShadowColorChBy is kept out of the rule. Its name is stored
        // with the rule and passed to style() for each element.
        vector1.addElement("ShadowColor");
     }
      buffer.append("\n}");
      this.cssWriter.print(buffer.toString());
      this.styleNames.put(id, vector1);
    }
    StringBuffer sbuff = new StringBuffer(128);
    indent(sbuff, indentLevel);
    sbuff.append("<div id=").append(id).append(" style=\"left:").append(
        convertUnitToPixel(i)).append("px; top:").append(convertUnitToPixel(j)).
        append("px;");
    if (jrvisiableresult.getTemplate().getShadowChBy()) {
      sbuff.append(" border-width:0px ").append(shadowPixels).append("px ").append(
          shadowPixels).append("px 0px;");
    }

    style(sbuff, jrvisiableresult, vector1);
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
    Vector vector2 = (Vector) this.styleNames.get(id);
    if (vector2 == null) {
      vector2 = new Vector();
      StringBuffer buffer = new StringBuffer(512);
      buffer.append("\n#").append(id).append('{');
      this.writePositionStyle(buffer, jrvisiableresult);
      buffer.append("\n}");
      this.cssWriter.print(buffer.toString());
      this.styleNames.put(id, vector2);
    }
    StringBuffer stringbuffer = new StringBuffer(512);
    HtmlGeneratable htmlgeneratable = null;
    String html = null;
    boolean isHtmlGeneratable = jrvisiableresult instanceof HtmlGeneratable;
    if (isHtmlGeneratable) {
      htmlgeneratable = (HtmlGeneratable) jrvisiableresult;
      html = htmlgeneratable.toHTML();
      if (html != null) {
        writeStyledDiv(stringbuffer, id, htmlgeneratable.getStyle(), indentLevel,
            jrvisiableresult, offset, vector2, i);
        indent(stringbuffer, indentLevel + 1);
        stringbuffer.append(html);
      }
    }
    // without own HTML the object is rendered into an image
    if (html == null) {
      writeResultDiv(stringbuffer, id, indentLevel, jrvisiableresult, offset,
                     vector2, i);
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
            imageinfo.imageId = saveImage2(imageinfo.getKey(), iobjimage);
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
   * Starts a new line with one tab per level. A level of zero or less adds only the newline.
   */
  void indent(StringBuffer buffer, int indentLevel) {
    buffer.append('\n');
    for (int i = indentLevel; --i >= 0; ) {
      buffer.append('\t');
    }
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
    Vector vector1 = (Vector) this.styleNames.get(id);
    if (vector1 == null) {
      vector1 = new Vector();
      StringBuffer buffer = new StringBuffer(128);
      buffer.append("\n#").append(id).append('{').append("\n\tposition:absolute;\n\twidth:").append(
          convertUnitToPixel(rectangle.width)).
          append("px;\n\theight:").append(convertUnitToPixel(rectangle.height)).append(
          "px;\n\tmargin:0px 0px 0px 0px;\n\tpadding:0px 0px 0px 0px;").append(
          "\nfont-size:0px;");
      writeBorderLines(buffer, vector1, shape);
      buffer.append("\n}");
      this.cssWriter.print(buffer.toString());
      this.styleNames.put(id, vector1);
    }
    // A zero offset leaves the div at the shape's own bounds.
    Offset offset = new Offset(0, 0);
    StringBuffer sbuff = new StringBuffer(128);
    indent(sbuff, indentLevel);
    sbuff.append("<div id=").append(id).append(" style=\"left:").
        append(convertUnitToPixel(rectangle.x + offset.dx)).append("px; top:").
        append(convertUnitToPixel(rectangle.y + offset.dy)).append("px;");

    style(sbuff, shape, vector1);
    sbuff.append("\">");
    writeDivEnd(sbuff, indentLevel);
    this.htmlWriter.print(sbuff.toString());
  }
}
