package jet.report.html;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.Offset;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Hashtable;
import java.util.Vector;
import jet.datastream.DSBarcode;
import jet.datastream.DSCTField;
import jet.datastream.DSField;
import jet.thinviewer.JReportBarcode;
import jet.util.FontSets;
import jet.util.HeadlessHelper;
import jet.util.Propertiable;

public class ExportPageToHtml extends ExportToHtml0
{
  int defaultTopY;
  int pageIndex2;
  String baseUrl;
  boolean drillDownEnabled;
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
          imageInfo.index = saveImage2(imageInfo.getPath(), imagebc);
        }
        catch (Exception ial)
        {
        }

        String imgname = imageInfo.getName();

        indent(sb, indentLevel + 1);

        // Mail output refers to the image by content id, which matches an inline attachment.
        if (!this.forMail)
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
          if (transHTMLextra) {
            str = escapeHtml(str);
          }
          appendIndented(indentLevel, contentstr, str.substring(0, form1 + 1));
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

    if (transHTMLextra) {
      sb.append(" line-height:").append(hh / nLine).append("px;");
    }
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

}
