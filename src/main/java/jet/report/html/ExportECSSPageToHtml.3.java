package jet.report.html;
import guitools.PainterConstants;
import guitools.toolkit.Offset;

import java.awt.Color;
import java.awt.Container;
import java.awt.Image;
import java.awt.MediaTracker;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.Env;
import jet.connect.DbDateTime;
import jet.connect.DbNumber;
import jet.connect.DbValue;
import jet.datastream.DSChartDataset;
import jet.datastream.DSChartPlatform;
import jet.datastream.DSField;
import jet.datastream.DSPicture;
import jet.datastream.DSSection;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.report.util.JImageEncoder;
import jet.util.Propertiable;

/**
 * Writes report objects as absolutely positioned divs. CSS rules go to cssWriter once per class
 * name, and markup goes to htmlWriter.
 */
public class ExportECSSPageToHtml extends ExportToHtml0{
  int indentLevel = 0;
  String drilldownValuePrefix;
  boolean drilldownEnabled;
  public Stack drilldownfiles;
  private String addImage;
  public String encoding = "XXXXXXXXX...";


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
      int[] index = sort((Object[])primary_hints, x_order);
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
        zIndex = sort((Object[])second_hints, z_order);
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
        if(imageNames.size()>0) {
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
   * Escapes the five characters that matter inside a double-quoted attribute, e.g. a"b<c becomes
   * a&quot;b&lt;c. A null string becomes the text "null".
   */
  private static String escapeAttribute(String s) {
    if (s == null) return "null";
    StringBuffer out = new StringBuffer(s.length());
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
          writeImagePicture((DSPicture)or, indentLevel,  yn);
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
}
