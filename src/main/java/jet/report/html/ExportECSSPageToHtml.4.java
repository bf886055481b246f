package jet.report.html;

import guitools.toolkit.Offset;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Rectangle;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Vector;
import jet.datastream.CTGridInfo;
import jet.datastream.DSCrossTab;
import jet.datastream.DSField;
import jet.datastream.DSPicture;
import jet.datastream.JRObjectResult;
import jet.util.ImageTools;
import jet.util.PropertySetable;

public  class ExportECSSPageToHtml extends ExportToHtml0 {

  int shadowWidth;

  int indentLevel;

  int encodeMode;

  String imagePrefix;
  String drilldownValuePrefix;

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
      Enumeration elements = boxes.groups.elements();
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

  /**
   * Writes a picture as a styled div holding an img tag sized to the clip-scaled image.
   */
  void writePicture(DSPicture p, int indentLevel, int sectionType) throws IOException {
      String imageSrc = null;

      Offset offset = (Offset)tableStack.peek();

      String resultStyleKey = getSectionPrefix(p, "picture");
      Vector styleList = (Vector)styleNames.get(resultStyleKey);

      Dimension resultDimension = new Dimension();
      // resultDimension is filled in with the size the image was scaled to, in report units.
      Image objectImage = ImageTools.getClipScaleImage(p, resultDimension, new Container());

      if (objectImage != null) {
          // The image digest is the cache key, so an image already seen is saved once and its
          // source name reused. A new file name joins the current section with the digest.
          Integer hc = digestMaker.generate(objectImage);
          ImageInfo info = (ImageInfo)styleCache.get(hc);
          if (info == null) {
              info = new ImageInfo(new StringBuffer().append((String)sectionStack.peek()).append("_").append(hc).toString(),
                                   p.getTemplate().getPictureNameChBy());
              styleCache.put(hc, info);
              info.imageType = saveImage2(info.getFileName(), objectImage);
              imageSrc = info.getSrcName();
          }
          else {
              imageSrc = info.getSrcName();
          }
      }
      else {
          // Without a clip-scaled image, nothing at all is written for the picture.
          return;
      }

      StringBuffer temp = new StringBuffer(128);
      StringBuffer divStyle = new StringBuffer(128);
      // The background style is added only the first time this style key appears.
      if (styleList == null) {
          styleList = new Vector();
          appendBackground(divStyle, p);
      }

      writeResultDivStyled(temp, resultStyleKey, divStyle.toString(),
                           indentLevel, p, offset, styleList, sectionType);

      indent(temp, indentLevel + 1);

      temp.append("<img width=").append(Unit.convertUnitToPixel(resultDimension.width)).append(" height=").
          append(Unit.convertUnitToPixel(resultDimension.height));

      temp.append(" src=\"");
      // Before initialization the src is a file path, with imagePrefix and a backslash in front
      // when a prefix is set. Otherwise it is a cid: reference to a mail part.
      if (!initialized) {
          if (imagePrefix != null && imagePrefix.length() != 0)
              temp.append(imagePrefix).append("\\");
          temp.append(imageSrc).append("\"");
      }
      else
          temp.append("cid:").append(imageSrc).append(".mail@mailhost.example\"");

      String alt = p.getTemplate().getAlt(p);
      temp.append(" alt=\"").append(alt);

      // This closes the alt attribute and the img tag together.
      temp.append("\">");
      writeDivEnd(temp, indentLevel);

      htmlWriter.print(temp.toString());
  }

  void writeField(DSField resultObject, int indentLevel, int sectionType) {
      writeFieldEntry(resultObject, indentLevel, sectionType, false);
  }

}
