/*
 * Turns one report hyperlink element into HTML or DHTML markup, reading every setting through
 * getPropertyByName. When a display image is set and the "original" flag is true, toHTML and
 * toDHTML emit an img tag, plus an image map whose single area covers the whole box when a URL is
 * present. When no image is set, they emit an anchor around text positioned by appendTextDiv.
 * appendTextDiv lays the text out from the alignment code and the cached line breaks from
 * getLineBreakPos, then uses truncateToWidth, justifyLine and replaceChar to fit and escape it.
 * toDHTML also records in imgOriginal which branch it took.
 */
package jet.udos;

import com.mirevo.awt.JFont;
import com.mirevo.awt.JFontEnv;
import com.mirevo.awt.JFontMetrics;

import guitools.Painter;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.Vector;

import jet.controls.JetImgProperty;
import jet.datastream.JRVisiableResult;
import jet.report.html.ExportToHtml0;
import jet.udo.HtmlGeneratable;
import jet.util.FontSets;

/**
 * Hyperlink result object: renders its text or image as an HTML or DHTML link.
 */
public class JHyperLinkRslt extends JRVisiableResult implements HtmlGeneratable {
  /**
   * Written into the anchor's class attribute by both toHTML and toDHTML, but only when non-empty.
   */
  String className;
  /**
   * Set by toDHTML only: true in the original-image branch, even when that branch returns null for
   * an empty path, and false in the text branch.
   */
  private boolean imgOriginal = false;

  /**
   * 该函数用于设定CLASS名字
   */
  public void setClass(String strClass) {
    this.className = strClass;
  }

  /**
    * 把文本,字体等预处理后, 输出到div中.
    */
  private String appendTextDiv(String cValue, StringBuffer out) {
    // Writes the text's positioned div into out and returns the whole buffer as a string; both
    // callers ignore the return value and keep using out.
    boolean isWordWrap = ((Boolean) getPropertyByName("WordWrap").getObject()).booleanValue();
    int fontStyle = ( (((Boolean) getPropertyByName("fontBold").getObject()).booleanValue() ? Font.BOLD : 0) |
                    (((Boolean) getPropertyByName("fontItalic").getObject()).booleanValue() ? Font.ITALIC : 0));
    Font font = FontSets.getFont( (String) getPropertyByName("fontFace").getObject(), fontStyle, Unit.convertUnitToPixel(((Integer) getPropertyByName("fontSize").getObject()).intValue()));
    int width = Unit.convertUnitToPixel(getWidth(), Unit.getResolution());
    int height = Unit.convertUnitToPixel(getHeight(), Unit.getResolution());
    int[][] positions = getLineBreakPos();
    int lineCount = positions == null ? 0 : positions.length;
    FontMetrics fmetric = Toolkit.getDefaultToolkit().getFontMetrics(font);
    int stringW = fmetric.stringWidth(cValue);
    int fontsize = fmetric.getHeight();
    int alignCode = ((Integer) getPropertyByName("alignment").getObject()).intValue();
    // Codes outside 0..12 fall back to 4, which places the text at the left edge and centres it
    // vertically.
    int horizontal = alignCode > 12 || alignCode < 0 ? 4 : alignCode;
    int vertical = 1;

    StringBuffer valueDiv = new StringBuffer(64);
    valueDiv.append("<div noWrap");
    valueDiv.append(" style=\" position: absolute; overflow: visible ");
    // For codes below 10, code % 3 picks the left offset (0 = right-aligned, 2 = centred, 1 =
    // left) and (code - 1) / 3 picks the row. For example, code 5 gives 2 and 1, so the text is
    // centred both ways; code 7 gives 1 and 2, so it sits left and bottom. Code 0 gives (0 - 1) /
    // 3 = 0 under Java truncation, which means right and top.
    if (horizontal < 10) {
      vertical = horizontal % 3;
      horizontal = (horizontal - 1) / 3;
      switch (vertical) {
        case 0:
          valueDiv.append("; left:" + (width - stringW) + "px");
          break;
        case 2:
          valueDiv.append("; left:" + (width / 2 - stringW / 2) + "px");
          break;
        default:
          valueDiv.append("; left:" + 0 + "px");
          break;
      }
      switch (horizontal) {
        case 0:
          valueDiv.append("; top: 0px");
          break;
        case 2:
          // With lineCount 0 (no line breaks) this becomes the full height, and the middle case
          // below becomes height / 2.
          valueDiv.append("; top:" + (height - fontsize * lineCount) + "px");
          break;
        default:
          int topMargin = (height - fontsize * lineCount) / 2;
          valueDiv.append("; top:" + topMargin + "px");
          break;
      }

      valueDiv.append("; line-height:" + fontsize + "px\">");
      cValue.trim();
    } else {
      // Codes 10 to 12 set only top, pushed down one line height for 10 and 11. vertical stays 1
      // here, so truncateToWidth later trims from the end.
      switch (horizontal) {
        case 10:
          valueDiv.append("; top:" + fontsize + "px");
          break;
        case 12:
          valueDiv.append("; top:" + (height - fontsize * lineCount) + "px");
          break;
        default:
          int topMargin = (height - fontsize * lineCount) / 2;
          valueDiv.append("; top:" + (topMargin + fontsize) + "px");
          break;
      }
      valueDiv.append("; line-height:" + fontsize + "px\">");
      // Codes 10 to 12 are justified by padding spaces to the element's pixel width; horizontal
      // still holds the raw code, 10 to 12.
      cValue = justifyLine(cValue, font, horizontal, width);
    }

    int widthDesign = Unit.convertUnitToPixel(getTemplate().getWidth(this));
    // Wrapping is used only when word wrap is on and getLineBreakPos produced at least one line.
    // Each line is cut from cValue by its [start, length] pair and stacked one line height apart
    // inside the outer div.
    if (isWordWrap && positions != null && positions.length > 0) {
      //word wrap: one positioned div per line
      for (int i = 0; i < positions.length; i++) {
        valueDiv.append("<div style=\" overflow: visible; position: absolute");
        valueDiv.append("; top: " + ( fontsize * i) + "px\">");
        String strLine = cValue.substring(positions[i][0], positions[i][0] + positions[i][1]);
        if (strLine != null && strLine.length() > 0) {
          // '&' is replaced first so that the entities added for '<' and '>' are not escaped a
          // second time.
          strLine = replaceChar(strLine, '&', "&amp;");
          strLine = replaceChar(strLine, '<', "&lt;");
          strLine = replaceChar(strLine, '>', "&gt;");
        }
        // An empty line is replaced by the literal text "JHyperLink".
        valueDiv.append( (strLine == null || strLine.length() == 0) ?
                        "JHyperLink" : strLine);
        valueDiv.append("</div>");
      }
    } else {
      // Without wrapping, the text is trimmed to the template width using the left-offset choice
      // from above: 0 drops characters from the front, 1 from the back, and 2 alternates.
      cValue = truncateToWidth(cValue, font, vertical, widthDesign);
      cValue = (cValue == null || cValue.length() == 0) ? "" : cValue;
      if (cValue.length() > 0) {
        //In HTML for DHTML report, < > & will disturbe the html file.
        cValue = replaceChar(cValue, '&', "&amp;");
        cValue = replaceChar(cValue, '<', "&lt;");
        cValue = replaceChar(cValue, '>', "&gt;");
        // Spaces become &nbsp; so that the browser keeps runs of blanks on this single line.
        cValue = replaceChar(cValue, ' ', "&nbsp;");

        valueDiv.append(cValue);
      } else valueDiv.append("<span style=\"width:100%; height:100%\"></span>");
    }
    out.append(valueDiv.toString());

    // Closes the outer div opened above. When cValue ends up empty, a zero-height img is placed
    // inside the div before it closes.
    if (cValue.length() != 0) {
      out.append("</div>");
    } else {
      out.append("<img height=0></div>");
    }

    return out.toString();
  }

  /**
   * 该函数用于将颜色转换为hex格式得到16格式字符串颜色
   */
  private String colorToHex(Color color) {
    if (color == null) return null;
    // getRGB packs alpha into the top byte; for an opaque colour that byte is ff, so cutting two
    // hex digits leaves RRGGBB. Example: Color(255,0,0) gives ffff0000, then ff0000.
    return java.lang.Integer.toHexString(color.getRGB()).substring(2);
  }

  /**
   * 该函数根据颜色来得到适合在HTML中显示的非透明的颜色
   */
  private String contrastColorToHex(Color color) {
    if (color == null) return null;
    // shift each channel to a contrasting value
    int rgb[] = {
        color.getRed(), color.getGreen(), color.getBlue()};
    for (int i = 0; i < 3; i++) {
      // Dark or light channels (below 64 or above 191) are inverted, for example 30 becomes 225
      // and 200 becomes 55. Mid channels move 127 toward the other half, for example 100 becomes
      // 227 and 150 becomes 23.
      if ( (rgb[i] < 64 || rgb[i] > 191)) {
        rgb[i] = 255 - rgb[i];
      } else {
        rgb[i] = rgb[i] > 127 ? rgb[i] - 127 : rgb[i] + 127;
      }
    }
    // The rebuilt colour is opaque, so cutting two digits below again leaves exactly six.
    color = new Color(rgb[0], rgb[1], rgb[2]);
    return java.lang.Integer.toHexString(color.getRGB()).substring(2);
  }

  public String toHTML() {
    Image image = (Image) getPropertyByName("displayImage").getObject();
    boolean enableHyperLinksOnHTML = ((Boolean) getPropertyByName("EnableHyperlinkOnHTML").getObject()).booleanValue();

    // The image path is taken only when an image is set and "original" is true. An image with
    // "original" false falls through to the null return at the end.
    if (image != null && ( (Boolean) getPropertyByName("original").getObject()).booleanValue() == true) {
      String filePathName = ( (JetImgProperty) getPropertyByName("displayImage")).getLocalPath();
      String alt = getTemplate().getAlt(this);

      if (filePathName == null || filePathName.length() <= 0) {
        return null;
      }
      StringBuffer sb = new StringBuffer(128);
      String imagePath = parseSrc(filePathName);
      imagePath = imagePath.replace('\\', '/');

      sb.append("<img width=");
      sb.append(Unit.convertUnitToPixel(getWidth()));
      sb.append(" height=");
      sb.append(Unit.convertUnitToPixel(getHeight()));
      sb.append(" border=0");
      sb.append(" src=\"");
      sb.append(imagePath);
      sb.append('"');
      sb.append(" alt=\"");
      sb.append(escapeAttr(alt));
      sb.append('"');
      sb.append(" style=\"cursor:pointer\"");

      String link = (String) getPropertyByName("URL").getObject();
      // The image map is added only when links are enabled for HTML and a URL is present;
      // otherwise the img tag is simply closed.
      if (enableHyperLinksOnHTML && link != null && link.length() > 0) {
        // The map name is the path up to its last dot plus "_map", and it ends with a double
        // quote. That quote closes both the usemap attribute and the name attribute below, so the
        // map name must keep it.
        String mapName = imagePath.substring(0, imagePath.lastIndexOf(".")) + '_' + "map" + "\"";
        sb.append(" usemap=\"#");
        sb.append(mapName);
        sb.append('>');
        //drawing MAP tag information
        sb.append("\n<map name=\"");
        sb.append(mapName);
        sb.append('>');
        sb.append("<area href=\"");
        sb.append(escapeAttr(link));
        sb.append("\" alt=\"");
        sb.append(escapeAttr(alt));
        sb.append("\" shape=\"rect\" coords=\"");
        sb.append(0);
        sb.append(',');
        sb.append(0);
        sb.append(',');
        // The area spans the whole element in pixels. For example, a 100 by 40 box gives coords
        // 0,0,99,39.
        sb.append(Unit.convertUnitToPixel(getWidth()) - 1);
        sb.append(',');
        sb.append(Unit.convertUnitToPixel(getHeight()) - 1);
        // The target value is always prefixed with an underscore, so "blank" becomes _blank.
        sb.append("\" target=\"_");
        sb.append(escapeAttr(String.valueOf(getPropertyByName("target").getObject())));
        sb.append("\">");
        sb.append("</map>");
      } else {
        sb.append('>');
      }

      return sb.toString();
    } else if (image == null) {
      String target = escapeAttr((String) getPropertyByName("target").getObject());
      String strValue = (String) getPropertyByName("displayValue").getObject();
      strValue = (strValue == null) ? "" : strValue;
      String href = (String) getPropertyByName("URL").getObject();
      // An empty or blank URL becomes "#", so the anchor stays valid and points to nothing.
      href = (href == null || href.trim().length() == 0) ? "#" : escapeAttr(href);
      Color foreground = (Color) getPropertyByName("foreground").getObject();
      StringBuffer out = new StringBuffer(64);

      // With links disabled, only the text div is written, with no anchor around it.
      if (enableHyperLinksOnHTML) {
        // The quote character is chosen from the value's own content: a value containing a double
        // quote is wrapped in single quotes.
        boolean singleQuotation = (href.indexOf('\"') == -1 ? false : true);
        out.append("<a href=");
        out.append(singleQuotation ? '\'' : '\"');
        //URL
        out.append(href);
        out.append(singleQuotation ? '\'' : '\"');

        if (className != null && className.length() > 0) {
          out.append(" class=");
          out.append(singleQuotation ? '\'' : '\"');
          out.append(className);
          out.append(singleQuotation ? '\'' : '\"');
        }
        if ( (target) != null && target.length() > 0) {
          singleQuotation = (target.indexOf('\"') == -1 ? false : true);
          out.append(" target=");
          out.append(singleQuotation ? '\'' : '\"');
          out.append('_');
          out.append(target);
          out.append(singleQuotation ? '\'' : '\"');
        }
        // The style attribute is opened by the foreground part or by the HtmlStyle part. It is
        // closed only when one of them opened it, which the check below repeats.
        if (foreground != null) {
          out.append(" style=\"cursor:pointer; color:#");
          out.append(colorToHex(foreground));
          out.append("; ");
        }
        String htmlStyle = (String) getPropertyByName("HtmlStyle").getObject();
        if (htmlStyle != null && htmlStyle.trim().length() != 0) {
          // With foreground red and HtmlStyle "font-size:9px", the attribute becomes
          // style="cursor:pointer; color:#ff0000;  font-size:9px".
          out.append(foreground == null ? " style=\"" : " ").append(htmlStyle.trim());
        }

        if (foreground != null || (htmlStyle != null && htmlStyle.trim().length() != 0)) {
          out.append('\"');
        }

        out.append('>');

      }
      //to write the "strValue"
      appendTextDiv(strValue, out);
      if (enableHyperLinksOnHTML) {
        out.append("</a>");
      }

      return out.toString();
    }

    return null;
  }

  public String toDHTML() {
    return toDHTML(false);
  }

  public String getStyle() {
    // Builds inline CSS declarations from the colour, font and alignment properties; a colour is
    // skipped when it is null.
    StringBuffer buf = new StringBuffer(64);
    Color c = (Color) getPropertyByName("background").getObject();
    if (c != null) {
      buf.append(" background-color:");
      buf.append(ExportToHtml0.getColor(c));
      buf.append(';');
    }
    Color foreground = (Color) getPropertyByName("foreground").getObject();
    if (foreground != null) {
      buf.append(" color:");
      buf.append(ExportToHtml0.getColor(foreground));
      buf.append(';');
    }
    String fontFace = (String) getPropertyByName("fontFace").getObject();
    fontFace = ExportToHtml0.getFontName(fontFace);
    buf.append(" font-family:");
    buf.append(fontFace);
    buf.append(';');
    //note : fontSize value is recorded in points
    buf.append(" font-size:");
    //here we need to convert it to pixels
    buf.append(Unit.convertUnitToPixel( ( (Integer)
        getPropertyByName("fontSize").getObject()).intValue()));
    buf.append("px;");

    int fontStyle = ExportToHtml0.getFontStyle(fontFace);
    // A result of -1 from ExportToHtml0.getFontStyle means the face gave no style, so the bold and
    // italic properties decide instead.
    if (fontStyle == -1) {
      fontStyle = ( ( ( (Boolean) getPropertyByName("fontBold").
                       getObject()).booleanValue() ? Font.BOLD : 0) |
                   ( ( (Boolean) getPropertyByName("fontItalic").getObject()).
                    booleanValue() ? Font.ITALIC : 0));
    }
    if ( (fontStyle & Font.BOLD) == Font.BOLD) {
      buf.append(" font-weight:bold;");
    }
    if ( (fontStyle & Font.ITALIC) == Font.ITALIC) {
      buf.append(" font-style:italic;");
    }

    // align: codes 10 and above map to index 3, which also disables wrapping
    int align = ( (Integer) getPropertyByName("alignment").getObject()).intValue();
    // Codes below 10 map to (code - 1) % 3. For example, 4 gives 0, so no text-align is written; 5
    // gives 1; 3 and 6 give 2; 0 gives -1, which is also skipped. Codes 10 and above use index 3
    // and add nowrap.
    align = align < 10 ? (align - 1) % 3 : 3;
    if (align > 0) {
      buf.append(" text-align:");
      buf.append(ExportToHtml0.alignments[align]);
      buf.append(';');
      if (align == 3) {
        buf.append("\n\twhite-space:nowrap;");
      }
    }

    return buf.toString();
  }

  /**
   * 该函数加入前缀标识表达到归一化功能
   */
  public String parseSrc(String src) {
    String prefix = "file:///";
    if (!src.regionMatches(true, 0, prefix, 0, prefix.length())) {
      src = prefix.concat(src);
    }
    return src;
  }

  /**
   * isDesign swaps the background and foreground colours for their contrasting versions. Unlike
   * toHTML, the text branch here always writes the anchor, whatever EnableHyperlinkOnHTML says.
   */
  public String toDHTML(boolean isDesign) {
    Image image = (Image) this.getPropertyByName("displayImage").getObject();
    if (image != null && ( (Boolean) this.getPropertyByName("original").getObject()).booleanValue() == true) {
      imgOriginal = true; // image is shown at its original size

      String filePathName = ( (JetImgProperty) getPropertyByName("displayImage")).getLocalPath();
      String alt = this.getTemplate().getAlt(this);
      // An empty local path skips the markup and reaches the null return at the end, with
      // imgOriginal already set to true.
      if (filePathName != null && filePathName.length() > 0) {
        StringBuffer sb = new StringBuffer(128);
        String imagePath = parseSrc(filePathName);
        imagePath = imagePath.replace('\\', '/');

        sb.append("<img width=");
        sb.append(Unit.convertUnitToPixel(getWidth()));
        sb.append(" height=");
        sb.append(Unit.convertUnitToPixel(getHeight()));
        sb.append(" border=0");
        sb.append(" src=\"");
        sb.append(imagePath);
        sb.append('"');
        sb.append(" alt=\"");
        sb.append(escapeAttr(alt));
        sb.append('"');
        sb.append(" style=\"cursor:pointer\"");

        String url = (String) this.getPropertyByName("URL").getObject();
        // Here the map depends only on the URL being present.
        if (url != null && url.length() > 0) {
          String mapName = imagePath.substring(0, imagePath.lastIndexOf(".")) + '_' + "map" + "\"";
          sb.append(" usemap=\"#");
          sb.append(mapName);
          sb.append('>');
          //drawing MAP tag information
          sb.append("\n<map name=\"");
          sb.append(mapName);
          sb.append('>');
          sb.append("<area href=\"");
          sb.append(escapeAttr(url));
          sb.append("\" alt=\"");
          sb.append(escapeAttr(alt));
          sb.append("\" shape=\"rect\" coords=\"");
          sb.append(0);
          sb.append(',');
          sb.append(0);
          sb.append(',');
          sb.append(Unit.convertUnitToPixel(getWidth()) - 1);
          sb.append(',');
          sb.append(Unit.convertUnitToPixel(getHeight()) - 1);
          sb.append("\" target=\"_");
          sb.append(escapeAttr(String.valueOf(this.getPropertyByName("target").getObject())));
          sb.append("\">");
          sb.append("</map>");
        } else {
          sb.append('>');
        }
        return sb.toString();
      }
    } else if (image == null) {
      this.imgOriginal = false;
      String target = escapeAttr((String) this.getPropertyByName("target").getObject());
      String strValue = (String) this.getPropertyByName("displayValue").getObject();
      strValue = (strValue == null) ? "" : strValue;
      String url = (String) this.getPropertyByName("URL").getObject();
      url = (url == null || url.trim().length() == 0) ? "#" : escapeAttr(url);
      StringBuffer out = new StringBuffer(64);

      boolean singleQuotation = (url.indexOf('\"') == -1 ? false : true);
      out.append("<a href=");
      out.append(singleQuotation ? '\'' : '\"');
      //URL
      out.append(url);
      out.append(singleQuotation ? '\'' : '\"');

      if (className != null && className.length() > 0) {
        out.append(" class=");
        out.append(singleQuotation ? '\'' : '\"');
        out.append(className);
        out.append(singleQuotation ? '\'' : '\"');
      }

      if ( (target) != null && target.length() > 0) {
        singleQuotation = (target.indexOf('\"') == -1 ? false : true);
        out.append(" target=");
        out.append(singleQuotation ? '\'' : '\"');
        out.append('_');
        out.append(target);
        out.append(singleQuotation ? '\'' : '\"');
      }

      Color foreground = ( (Color) this.getPropertyByName("foreground").getObject());
      Color backColor = ( (Color) this.getPropertyByName("background").getObject());
      //When cursor work, define the background color
      out.append(" style=\"cursor:pointer; position: static; background-color:#");
      if(isDesign)out.append(contrastColorToHex( (backColor)));
      else out.append(colorToHex((backColor)));
      out.append("; height: " + this.getHeight() + "px;");

      if (foreground != null) {
        out.append(" color:#");
        if(isDesign)out.append(contrastColorToHex( (foreground)));
        else out.append(colorToHex((foreground)));
        out.append("; ");
      }

      String htmlStyle = (String) this.getPropertyByName("HtmlStyle").getObject();
      if (htmlStyle != null && htmlStyle.trim().length() != 0) {
        out.append(" ").append(htmlStyle.trim());
      }

      out.append('\"');

      out.append('>');

      //to write the "strValue"
      appendTextDiv(strValue, out);

      //final close </a>
      out.append("</a>");

      return out.toString();
    }
    return null;
  }

  /**
   * Removes characters one at a time until the measured width fits, subtracting each removed
   * character's width instead of measuring again. Codes 1 and 3 cut from the end and 0 from the
   * front. Code 2 starts at the end and then alternates, so "abcdef" loses f, then a, then e,
   * until it fits. Any other code stops at once.
   */
  String truncateToWidth(String strValue, Font font, int alignmentCode, int width) {
    boolean frontORBack = false;
    boolean isJFont = (font instanceof JFont);
    JFontMetrics jfontmetric = null;
    FontMetrics fontmetric = null;
    // JFont instances are measured with their own metrics; other fonts use the AWT toolkit
    // metrics.
    if (isJFont) {
      jfontmetric = (JFontMetrics) ( (JFont) font).getFontMetrics( (JFontEnv) font);
    } else {
      fontmetric = java.awt.Toolkit.getDefaultToolkit().getFontMetrics(font);
    }

    int sw = isJFont ? jfontmetric.stringWidth(strValue) : fontmetric.stringWidth(strValue);
    while (sw > width) {
      if (alignmentCode == 1 || alignmentCode == 3 || (alignmentCode == 2 && !frontORBack)) {
        sw -= (isJFont ? jfontmetric.charWidth(strValue.charAt(strValue.length() - 1)) :
               fontmetric.charWidth(strValue.charAt(strValue.length() - 1)));
        strValue = strValue.substring(0, strValue.length() - 1);
      } else if (alignmentCode == 0 || (alignmentCode == 2 && frontORBack)) {
        sw -= (isJFont ? jfontmetric.charWidth(strValue.charAt(0)) :
               fontmetric.charWidth(strValue.charAt(0)));
        strValue = strValue.substring(1);
      } else {
        break;
        // none nor both
      }
      // The flip happens on every pass, so it only matters for code 2.
      frontORBack = (frontORBack ? false : true);
    }
    if ( (System.getProperty("awt.toolkit")) != null) {
    } else {
    }
    return strValue;
  }

  public String[] getHyperLinks() {
    // Returns one entry, which is null when no URL is set.
    return new String[] {(String) this.getPropertyByName("URL").getObject()};
  }

  public Rectangle[] getHyperLinkAreas() {
    // The origin is set to 0,0 so that the area is relative to the element itself; a single
    // rectangle matches the single link.
    Rectangle r = this.getBounds();
    r.x = 0;
    r.y = 0;
    return new Rectangle[] {r};
  }

  public Object clone() {
    // Hands a new instance to dup and returns the result.
    JHyperLinkRslt r = new JHyperLinkRslt();
    return this.dup(r);
  }

  public boolean isImgOriginal() {
    return imgOriginal;
  }

  /**
   * Replaces every occurrence of ch with rep in a single scan, so "a&b&c" with '&' and "&amp;"
   * gives "a&amp;b&amp;c". When ch is absent, s is returned as it is.
   */
  String replaceChar(String s, char ch, String rep) {
    int pos;
    if ( (pos = s.indexOf(ch)) != -1) {
      StringBuffer buf = new StringBuffer(s.length() + rep.length());
      int beg = 0;
      do {
        // The post-increment steps past the matched character, so the next search and the next
        // copied slice start just after it.
        buf.append(s.substring(beg, pos++));
        buf.append(rep);
        beg = pos;
      } while ( (pos = s.indexOf(ch, pos)) != -1);
      buf.append(s.substring(beg));

      s = buf.toString();
    }
    return s;
  }

  private String escapeAttr(String s) {
    if (s == null) return null;
    // '&' must go first; otherwise the ampersands in the later entities would be turned into &amp;
    // again.
    s = replaceChar(s, '&', "&amp;");
    s = replaceChar(s, '<', "&lt;");
    s = replaceChar(s, '>', "&gt;");
    s = replaceChar(s, '"', "&quot;");
    s = replaceChar(s, '\'', "&#39;");
    return s;
  }

  /**
   * Justifies the text to the given width by widening its spaces.
   *
   * @return s if s can't be justified, otherwise the justified string
   */
  String justifyLine(String s, Font font, int pos, int width) {
    boolean blankOnly = true;
    char str[] = s.toCharArray();
    // The loop stops at the first character that is neither a space nor a newline.
    for (int i = 0; blankOnly && i < str.length; i++) {
      blankOnly &= (str[i] == ' ' || str[i] == '\n');
    }
    //justify only when the text holds something besides blanks
    if (!blankOnly) {
      int length = s.length();
      if (pos > 3) {
        s.trim();
      }
      int position = s.indexOf(' ');
      // Justifying needs a space that is neither the first nor the last character, since otherwise
      // there is no gap inside the text to widen.
      if (position > 0 && position < length - 1) {
        FontMetrics fontmetrics = java.awt.Toolkit.getDefaultToolkit().getFontMetrics(font);
        int charwidth = fontmetrics.charWidth(' ');
        int stringW = fontmetrics.stringWidth(s);
        // Each pass asks Painter.adjustJustifyString for as many space widths as the gap still
        // allows. For example, a width of 200, a text width of 150 and a space width of 4 ask for
        // 12. The loop keeps going while the text is more than one space narrower than the width.
        while ( (stringW = fontmetrics.stringWidth(s)) < width - charwidth) {
          s = Painter.adjustJustifyString(s, (width - stringW) / charwidth);
        }
      }
    }
    return s;
  }

  /**
   * Caches [start offset, length] pairs for each wrapped line of displayValue. It is filled by
   * getLineBreakPos and read by appendTextDiv.
   */
  int[][] lineBreakPositions = null;

  public int[][] getLineBreakPos() {
    // Computed on first use only; no method here sets it back to null, so later calls reuse the
    // same breaks.
    if (lineBreakPositions == null) {
      Vector lines = Painter.lineBreaker( (String) getPropertyByName("displayValue").getObject(),
                                  Unit.convertUnitToPixel(getTemplate().getWidth(this)),
                                  FontSets.getFont
                                  ((String) getPropertyByName("fontFace").getObject(),
                         ( ( ( (Boolean) getPropertyByName("fontBold").getObject()).booleanValue() ? Font.BOLD : 0) |
                           ( ( (Boolean) getPropertyByName("fontItalic").getObject()).booleanValue() ? Font.ITALIC : 0)),
                                                   Unit.convertUnitToPixel( ( (Integer) getPropertyByName("fontSize").getObject()).intValue()))
          );
      // When lineBreaker returns null or an empty list, the cache stays null, appendTextDiv counts
      // zero lines, and the next call tries again.
      if (lines != null && lines.size() > 0) {
        int pos = 0;
        lineBreakPositions = new int[lines.size()][2];
        for (int j = 0; j < lines.size(); j++) {
          String s = (String) lines.elementAt(j);
          // The lines are taken as contiguous, so each one starts where the previous one ended.
          // For example, "ab" and "cde" give {{0,2},{2,3}}.
          lineBreakPositions[j][0] = pos;
          lineBreakPositions[j][1] = s.length();
          pos += s.length();
        }
      }
    }
    return lineBreakPositions;
  }

}
