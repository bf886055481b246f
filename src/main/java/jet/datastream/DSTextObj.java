/*
 * Holds a text object result: its child fields and pictures, grouped by line, plus one document
 * format and a list of paragraph formats that children refer to by index. The properties are
 * serialized as start line, finished flag, nine document values, a paragraph count and nine values
 * per paragraph, then the container's own data. Reading takes the format part only from
 * version-aware input of a high enough version. paint draws the border and shadow according to
 * whether this piece starts at y position 0 and whether it is finished, then paints the children.
 * CopyDocParaFormatInfo takes another object's formats and trims them to those this object's
 * children use.
 */
package jet.datastream;

import guitools.Painter;
import guitools.PainterConstants;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Vector;

import jet.util.HashVector;
import jet.util.VersionControlable;

public class DSTextObj
  extends DSContainer {

  /**
   * False while the text goes on past this object; it suppresses the bottom border line and the
   * bottom and corner shadows in paint.
   */
  boolean finished = true;
  /**
   * Line number of the first line held here; add subtracts it from each field's line number to
   * find the index into lines.
   */
  int startLine = 0;

  /**
   * One Vector of DSField children per line, at index field line number minus startLine.
   */
  Vector lines = new Vector();

  public static final String DEFAULT_PARA_FONT_FACE = "DefaultParaFontFace";
  public static final String DEFAULT_PARA_FONT_SIZE = "DefaultParaFontSize";
  public static final String[] FMTMAPPINGNAMES_DOC = {"Default Tab", "Paper Width",
      "Paper Height", "Left Margin", "Right Margin", "Top Margin",
      "Bottom Margin", "Text Vertical Alignment", "Background"};

  /**
   * Count written before the paragraph formats; writeProperties and propLength refresh it from
   * paraFormats.size() before it is used.
   */
  private int paraFormatCount = 1;

  public static final String[] FMTMAPPINGNAMES_PARA = {
      "para alignment",
      "First-line indent", "Left indent", "Right indent",
      "Space before", "Space after", "Line spacing",
      DEFAULT_PARA_FONT_FACE, DEFAULT_PARA_FONT_SIZE};

  // could be null
  private HashVector docFormat = null;
  /**
   * Paragraph formats indexed by the number each DSField or DSPicture child holds as its text
   * object paragraph format number.
   */
  private Vector paraFormats = new Vector();

  public Object clone() {
    return dup(new DSTextObj());
  }

  /**
   * Returns the live vector, not a copy, so changes by the caller affect what gets written.
   */
  public Vector getAllParasFormat() {
    return paraFormats;
  }

  protected void writeProperties(DataOutput out) throws IOException {
    out.writeShort( (short) startLine);
    out.writeBoolean(finished);

    writeDocFormat(out);

    // Must be refreshed before writeParaFormats, which loops to paraFormatCount rather than to the
    // vector size.
    paraFormatCount = paraFormats.size();
    out.writeInt(paraFormatCount);
    writeParaFormats(out);

    super.writeProperties(out);
  }

  protected void readProperties(DataInput in, DSDataStreamable context) throws
      IOException {
    startLine = in.readShort();
    finished = in.readBoolean();

    // Formats are read only from input that reports a version of 131098 or above, or exactly 0;
    // otherwise docFormat and paraFormats keep their current values.
    if (in instanceof VersionControlable) {
      int v = ( (VersionControlable) in).getVersion();
      if (v >= 131098 || v == 0) {
        readDocFormat(in);
        paraFormatCount = in.readInt();
        readParaFormats(in, paraFormatCount);
      }
    }
    super.readProperties(in, context);
  }

  /**
   * Must match writeProperties byte for byte: 1 for the boolean, 2 for the short, 4 for each int.
   */
  protected int propLength() {
    int l = super.propLength();
    l += 1 + 2; // finish + start line
    l += 4 * FMTMAPPINGNAMES_DOC.length;
    l += 4; // paraFormatCount
    // Example: with two paragraph formats this adds 3 + 36 + 4 + 72 = 115 bytes to the container's
    // length.
    paraFormatCount = paraFormats.size();
    l += 4 * FMTMAPPINGNAMES_PARA.length * paraFormatCount;
    return l;
  }

  public void paint(Graphics g) {
    // Only the piece starting at y 0 draws the top line, and only a finished piece draws the
    // bottom line.
    boolean firstLine = getStartYPos() == 0;
    Color background = getTemplate().getBackground(this);
    Color borderColor = getTemplate().getBorderColor(this);
    int borderWidth = getTemplate().getBorderWidth(this);
    int leftLine = getTemplate().getLeftLine(this);
    int topLine = firstLine ? getTemplate().getTopLine(this) : 0;
    int bottomLine = isFinish() ? getTemplate().getBottomLine(this) : 0;
    int rightLine = getTemplate().getRightLine(this);
    boolean shadowEnabled = getTemplate().getShadow(this);
    Color shadowColor = getTemplate().getShadowColor(this);

    // Border and shadow widths are held in units and converted to pixels at this object's
    // resolution before drawing.
    borderWidth = Unit.convertUnitToPixel(borderWidth, getResolution());
    int shadowWidth = Unit.convertUnitToPixel(PainterConstants.DEFAULT_SHADOW_WIDTH,
                                              getResolution());

    Rectangle r = getBounds();

    // Bottom and corner shadows belong to the finished piece only, while the right shadow runs
    // along every piece when enabled.
    boolean bottomShadow = finished && shadowEnabled;
    boolean rightShadow = shadowEnabled;
    boolean cornerShadow = finished && shadowEnabled;

    Painter.drawBorder(g, new Dimension(r.width, r.height),
                       background, borderColor,
                       borderWidth, topLine, bottomLine, leftLine, rightLine,
                       bottomShadow, rightShadow, cornerShadow, firstLine,
                       shadowColor, shadowWidth);
    // Children paint after the border, so they are drawn over it.
    super.paint(g);
  }

  public void add(JRObjectResult child) {
    super.add(child);

    // line setting
    if (child instanceof DSField) {
      int h = ( (DSField) child).lineNum - startLine;

      Vector v = null;
      if (h >= lines.size()) { // lines add
        v = new Vector();
        lines.setSize(h + 1);
        lines.setElementAt(v, h);
      }
      else {
        v = (Vector) lines.elementAt(h);
      }

      v.addElement(child);
    }
  }

  public Vector getLines() {
    return lines;
  }

  private void readDocFormat(DataInput in) throws IOException {
    // Reads all nine document values into a fresh map, replacing any earlier one.
    docFormat = new HashVector(FMTMAPPINGNAMES_DOC.length);
    readFields(docFormat, FMTMAPPINGNAMES_DOC, in, 0, FMTMAPPINGNAMES_DOC.length);
  }

  private void writeDocFormat(DataOutput out) throws IOException {
    writeFields(out, FMTMAPPINGNAMES_DOC, docFormat);
  }

  public boolean isFinish() {
    return finished;
  }

  public void setFinish(boolean finished) {
    this.finished = finished;
  }

  public int getStartLine() {
    return startLine;
  }

  public void setStartLine(int startLine) {
    this.startLine = startLine;
  }

  public void addParaFormat(HashVector paraFormat) {
    paraFormats.add(paraFormat);
  }

  /**
   * Dumps the document map, then each paragraph map headed by its 1-based number; i + 1 is added
   * before the string, so index 0 gives 1 paragraph properties.
   */
  public String getFormatString() {
    String property = System.getProperty("line.separator");
    StringBuffer sb = new StringBuffer();
    sb.append("Document Properies: " + property);
    sb.append(formatMap(this.docFormat) + property);
    for (int i = 0; i < this.paraFormats.size(); i++) {
      sb.append(i + 1 + " " + "paragraph properties" + property);
      sb.append(formatMap( (HashVector) this.paraFormats.get(i)) +
                property);
    }
    return sb.toString();
  }

  /**
   * Treats map.get(i) as the i-th key and map.get(key) as its value, writing one key= value line
   * per entry between braces.
   */
  private String formatMap(HashVector map) {
    String property = System.getProperty("line.separator");
    StringBuffer sb = new StringBuffer();
    sb.append("{" + property);
    sb.append(property);
    for (int i = 0; i < map.size(); i++) {
      Object key = map.get(i);
      Object value = map.get(key);
      sb.append(key + "= " + value);
      sb.append(property);
    }
    sb.append("}" + property);
    return sb.toString();
  }

  /**
   * setDocFormat first empties this object's current paragraph vector; obj1's vector is then taken
   * by reference, and a new vector replaces it only if trimming drops any formats.
   */
  public void CopyDocParaFormatInfo(DSTextObj obj1) {
    setDocFormat(obj1.docFormat);
    this.paraFormats = obj1.paraFormats;
    removeLeadingParaFormats();
  }

  private void writeParaFormats(DataOutput out) throws IOException {
    // Relies on paraFormatCount having been set from the vector size, as writeProperties does just
    // before.
    for (int i = 0; i < paraFormatCount; i++) {
      writeParaFormat(out, (HashVector) paraFormats.get(i));
    } // for
  }

  private void writeParaFormat(DataOutput out, HashVector format) throws
      IOException {
    writeFields(out, FMTMAPPINGNAMES_PARA, format);
  }

  private void writeFields(DataOutput out, String[] names, HashVector format) throws
      IOException {
    // Writes every name; a missing format or key is written as 0. Paragraph formats
    // always write all nine values, whatever version they were read from.
    for (String key : names) {
      Object value = format == null ? null : format.get(key);
      out.writeInt(value == null ? 0 : ((Integer)value).intValue());
    }
  }

  private void readParaFormats(DataInput in, int paraFormatCount) throws
      IOException {
    // Replaces any existing paragraph formats.
    paraFormats.clear();
    for (int i = 0; i < paraFormatCount; i++) {
      HashVector paraFormat = new HashVector(FMTMAPPINGNAMES_PARA.length);
      // Bounds are inclusive, so 0 to 6 reads seven values; the two default font values at 7 and 8
      // follow only at version 131099 or above, or 0. The cast holds because readProperties calls
      // this only for VersionControlable input.
      readFields(paraFormat, FMTMAPPINGNAMES_PARA, in, 0, 6);
      int v = ( (VersionControlable) in).getVersion();
      if (v >= 131099 || v == 0) {
        readFields(paraFormat, FMTMAPPINGNAMES_PARA, in, 7, 8);
      }
      paraFormats.add(paraFormat);
    }
  }

  private void readFields(HashVector paraFormat, String[] fieldNames,
                                 DataInput in, int from, int to) throws
      IOException {
    // Reads one int per name from index from to index to inclusive, stopping early at the end of
    // the names array.
    for (int j = from; j < fieldNames.length && j <= to; j++) {
      String key = fieldNames[j];
      int value = in.readInt();
      paraFormat.put(key, new Integer(value));
    }
  }

  /**
   * Only the first child's number decides how many formats are dropped. Example: if it uses format
   * 3, formats 0 to 2 go and every field or picture child's number falls by 3, so format 3 becomes
   * 0.
   */
  private void removeLeadingParaFormats() {
    if (getChildren().size() <= 0) {
      return;
    }
    int num = paraFormatNO( (JRObjectResult) getChildren().get(0));
    if (num == 0) {
      return;
    }
    Vector remaining = new Vector();
    remaining.addAll(paraFormats.subList(num, paraFormats.size()));
    paraFormats = remaining;
    for (int i = 0; i < getChildren().size(); i++) {
      JRObjectResult result = null;
      result = (JRObjectResult) getChildren().get(i);
      decrementParaFmtNO(result, num);
    }

  }

  private void decrementParaFmtNO(JRObjectResult result, int num) {
    if (result instanceof DSField) {
      DSField field = (DSField) result;
      field.setTextObjParaFmtNO(field.getTextObjParaFmtNO() - num);
    }
    else if (result instanceof DSPicture) {
      DSPicture pic = (DSPicture) result;
      pic.setTextObjParaFmtNO(pic.getTextObjParaFmtNO() - num);
    }

  }

  private int paraFormatNO(JRObjectResult result) {
    if (result instanceof DSField) {
      DSField field = (DSField) result;
      return field.getTextObjParaFmtNO();
    }
    else if (result instanceof DSPicture) {
      DSPicture pic = (DSPicture) result;
      return pic.getTextObjParaFmtNO();
    }
    // Children other than fields and pictures carry no paragraph format and count as 0, which
    // leaves the formats untouched.
    return 0;
  }

  /**
   * An index outside the vector throws, as Vector.get does.
   */
  public HashVector getParaFormat(int num) {
    return (HashVector) paraFormats.get(num);
  }

  public HashVector getDocFormat() {
    return docFormat;
  }

  /**
   * Setting the document format also empties the paragraph formats, so paragraphs must be added
   * after this call.
   */
  public void setDocFormat(HashVector docFormat) {
    paraFormats.clear();
    this.docFormat = docFormat;
  }

  /**
   * Copies this object's state into the given object.
   * @param newObj the target object
   * @return the target object
   */
  public DSTextObj dup(DSTextObj newObj) {
    // lines and paraFormats are shallow Vector clones, so their elements stay shared with this
    // object.
    super.dup(newObj);
    newObj.finished = this.finished;
    newObj.startLine = this.startLine;
    newObj.lines = (Vector) this.lines.clone();
    newObj.paraFormats = paraFormats == null ? null : (Vector) paraFormats.clone();
    newObj.docFormat = docFormat == null ? null : (HashVector) docFormat.clone();
    newObj.paraFormatCount = this.paraFormatCount;
    return newObj;
  }
}
