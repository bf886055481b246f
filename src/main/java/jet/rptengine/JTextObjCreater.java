/*
 * Lays out one rich-text report object for one record and turns it into a positioned result tree.
 * getDynTemplates must run first. It stores the parsed RTF in rtfDest and fills templateMap with
 * one template per text leaf, field destination or picture. createJRObjectResult then takes a
 * recycled JDSTextObj. Unless the object is suppressed, layoutContainer puts current field values
 * into the RTF's field destinations, lays the text out on a PageHolder, and walks paragraph, line,
 * tab and text holders to add DSField and JDSPicture children. Afterwards it puts the original
 * fields back. The helpers share rpt, record, engine, rtfDest, templateMap, savedTexts and
 * expandTotal, and layout holds the lock on rpt.
 */
package jet.rptengine;

import guitools.toolkit.PDFUnit;
import guitools.toolkit.Unit;

import java.awt.Color;
import java.awt.Font;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbInteger;
import jet.connect.DbValue;
import jet.connect.Record;
import jet.controls.JetObject;
import jet.datastream.DSContainable;
import jet.datastream.DSContainer;
import jet.datastream.DSDBField;
import jet.datastream.DSField;
import jet.datastream.DSSystemField;
import jet.datastream.DSTextObj;
import jet.datastream.JRObjectResult;
import jet.datastream.JRVisiableResult;
import jet.datastream.TextobjFieldable;
import jet.exception.UserException;
import jet.groupengine.Group;
import jet.log.JRLogger;
import jet.report.JRObjectTemplate;
import jet.report.JetRptField;
import jet.report.JetRptPicture;
import jet.report.JetRptTextField;
import jet.report.JetRptTextObject;
import jet.report.ide.TextobjTPanel;
import jet.textobj.CharsHolder;
import jet.textobj.ChrObj;
import jet.textobj.ChrSpaceHolder;
import jet.textobj.ChrTabHolder;
import jet.textobj.DocObj;
import jet.textobj.Field;
import jet.textobj.FieldDest;
import jet.textobj.Holder;
import jet.textobj.KwdObj;
import jet.textobj.LineHolder;
import jet.textobj.NormalField;
import jet.textobj.Obj;
import jet.textobj.PageHolder;
import jet.textobj.ParObj;
import jet.textobj.ParaHolder;
import jet.textobj.PictDest;
import jet.textobj.PictHolder;
import jet.textobj.RtfDest;
import jet.textobj.SecObj;
import jet.textobj.TabHolder;
import jet.textobj.TextHolder;
import jet.util.CharBuf;
import jet.util.DbValueFormat;
import jet.util.FontSets;
import jet.util.HashVector;
import jet.util.ReportFormat;
import jet.util.TextBreaker;

public class JTextObjCreater {
  final int pointsPerInch = 72; // 72 points in one inch
  /**
   * Used to turn a pixel font size into twips before Holder.twipToScreen, both in strikeOutWidth
   * and in the tab width step of layoutLines.
   */
  final int twipsPerPoint = 20; // 20 twips in one point
  /**
   * Set by getDynTemplates and read by every layout step. Its field destinations are swapped for
   * value fields during layout and swapped back by restoreFields.
   */
  RtfDest rtfDest; // the parsed TextObject

  /**
   * Field destinations captured in getDynTemplates. collectFieldResults pairs them by index with
   * rtfDest.getFldDests(), so both lists are expected to have the same order and length.
   */
  Vector fieldDests;

  /**
   * Keys are FieldDest objects for characters inside a field, and Obj leaves for pictures, plain
   * characters and accepted keywords. Values are the templates that layoutLines instantiates for
   * each holder.
   */
  HashVector templateMap = new HashVector();

  JReportEngine engine;
  public JetRptTextObject rpt;

  Record record;
  JDSTextObj textObj = null;
  /**
   * Maps a JetRptTextField to its text from before appendText extended it. restoreSavedTexts puts
   * these back at the start of the next layout.
   */
  Hashtable savedTexts = new Hashtable();

  private static Class textObjCreaterClass;

  /**
   * The Class object is loaded lazily through loadClass and cached in textObjCreaterClass, only to
   * obtain the logger name.
   */
  private static JRLogger logger = (JRLogger) JRLogger
      .getLogger((textObjCreaterClass != null ? textObjCreaterClass
          : (textObjCreaterClass = loadClass("jet.rptengine.JTextObjCreater"))).getName());

  /**
   * Read from the runtime info in createJRObjectResult. It is passed to PageHolder layout and to
   * every TextBreaker.charsWidth call, so measurement and layout use the same precision.
   */
  private boolean highPrecision;
  /**
   * Captured once when the class loads. Every pixel/unit conversion in this class uses this value.
   */
  private static int resolution = Unit.getResolution();

  private Vector pendingTexts = new Vector();

  // extra width to spread over the spaces of the current field
  int expandTotal;

  public JTextObjCreater() {
  }

  /**
   * Copies the holder's character range and position into the field. The x position is shifted
   * right by offset pixels: the widening already added by strike-out and tab pieces on the same
   * line. The start and length are cast to short.
   */
  private void applyHolderToField(TextHolder holder, JRObjectTemplate template, DSField field,
      int offset) {
    field.setTemplate(template);
    field.setStartChar((short) holder.startPos);
    field.setCharLength((short) holder.chrSize);
    field.setX(PDFUnit.convertPixelToUnit(holder.getBounds().x + offset, resolution));
    field.setY(PDFUnit.convertPixelToUnit(holder.getBounds().y, resolution));
  }

  /**
   * Undoes the text concatenation done by appendText in the previous layout, so merged templates
   * start again from their own text. The map is emptied afterwards.
   */
  private void restoreSavedTexts() {
    for (Enumeration keys = savedTexts.keys(); keys.hasMoreElements();) {
      JetRptTextField tf = (JetRptTextField) keys.nextElement();
      tf.sNText = (String) savedTexts.get(tf);
    }

    savedTexts.clear();
  }

  // Maps the leaves of the RTF text (and their field destinations) to report
  // templates: fields to their own template, pictures to JetRptPicture,
  // characters and keywords to JetRptTextField.
  public HashVector getDynTemplates() {
    // Locks on the same rpt monitor that layoutContainer holds, so templates are not rebuilt while
    // a layout is changing their text or the RTF's fields.
    JetRptTextObject rpt2;
    synchronized (rpt2 = rpt) {
      RtfDest rtf = rpt.rtfProp.get();
      // The RTF is converted by Holder.versionConvert before its field destinations and document
      // tree are read.
      Holder.versionConvert(rtf);
      fieldDests = rtf.getFldDests();
      rtfDest = rtf;
      DocObj doc = (DocObj) rtfDest.getHead();
      SecObj sec = (SecObj) doc.getHead();
      ParObj para = (ParObj) sec.getHead();
      Obj obj = (Obj) para.getHead();
      // Walks every leaf with getNextLeaf, starting at the first leaf of the first paragraph of
      // the first section.
      for (; obj != null; obj = obj.getNextLeaf()) {
        JetObject jlbl = null;
        if (obj instanceof ChrObj) {
          // Characters inside a field are keyed by their FieldDest, not by the character. All
          // characters of one field therefore resolve to the field's own template, and repeated
          // puts store the same value.
          FieldDest fldDest = obj.getFldOwner();
          if (fldDest != null) {
            jlbl = (JetObject) fldDest.getField();
            templateMap.put(fldDest, jlbl);
          } else if (((ChrObj) obj).getHead() instanceof PictDest) {
            jlbl = new JetRptPicture();
            Image img = ((PictDest) ((ChrObj) obj).getHead()).getImg();
            Rectangle bds = ((PictDest) ((ChrObj) obj).getHead()).getBounds();
            ((JetRptPicture) jlbl).iNX = bds.x;
            ((JetRptPicture) jlbl).iNY = bds.y;
            ((JetRptPicture) jlbl).iNWidth = bds.width;
            ((JetRptPicture) jlbl).iNHeight = bds.height;
            ((JetRptPicture) jlbl).setImg("img" + img.hashCode(), img);
            templateMap.put(obj, jlbl);
          } else {
            jlbl = new JetRptTextField();
            // setText but check caps
            String fullText = obj.getText().toString();
            // Plain text is upper-cased here when the chrfmt.caps property is present and true, so
            // layout and output use the capitalised text.
            if (obj.hasValue("chrfmt.caps") && obj.getBooleanValue("chrfmt.caps")) {
              fullText = fullText.toUpperCase();
            }
            ((JetRptTextField) jlbl).sNText = fullText;
            JetRptField.copyTxtPropsToJet(obj, jlbl, rtfDest);
            templateMap.put(obj, jlbl);
          }
        } else if (((KwdObj) obj).isKwd(895)) {
          jlbl = new JetRptTextField();
          JetRptField.copyTxtPropsToJet(obj, jlbl, rtfDest);
          templateMap.put(obj, jlbl);
        }
        // Every template made here gets rpt as parent, alignment 7 and word wrap off, and is
        // marked as a text-object field where it supports that.
        if (jlbl != null) {
          jlbl.setParent(rpt);
          if (jlbl instanceof JetRptField) {
            ((JetRptField) jlbl).iNAlignment = 7;
            ((JetRptField) jlbl).bNWordWrap = false;
          }
          if (jlbl instanceof TextobjFieldable) {
            ((TextobjFieldable) jlbl).setTextobjFieldable(true);
          }
        }
      }
    }
    return templateMap;
  }

  /**
   * Returns the strike-out widening for the holder when the leaf's template is a JetRptField, and
   * 0 otherwise.
   */
  private int strikeWidth(Obj obj, TextHolder curHolder) {
    int strikeWidth = 0;
    if (templateOf(obj) instanceof JetRptField) {
      strikeWidth = strikeOutWidth(templateOf(obj), curHolder.getBounds());
    }
    return strikeWidth;
  }

  private void initMainPage(PageHolder pageHolder, Rectangle dimension, Rectangle contentSize) {
    // The page height is Integer.MAX_VALUE, so layout never breaks the text for lack of room.
    // outerBounds keeps the full object rectangle including the border, while the holder bounds
    // are the inset content area.
    pageHolder.setBounds(contentSize.x, contentSize.y, contentSize.width, Integer.MAX_VALUE);
    pageHolder.outerBounds = dimension;

    pageHolder.offx = 0;
    pageHolder.offy = 0;
    pageHolder.mtrcTmpl = rtfDest.chrMtrcTmpl;
    pageHolder.setHighPercision(highPrecision);
    pageHolder.doLayout();
  }

  /**
   * Builds the template's font (face, bold/italic style and size converted to pixels) and measures
   * the field's whole string with it.
   */
  private int measureField(DSField field) {
    Font f = FontSets.getFont(field.getTemplate().getFontFace(field),
        (field.getTemplate().getBold(field) ? Font.BOLD : 0)
            | (field.getTemplate().getItalic(field) ? Font.ITALIC : 0), toPixels((float) field
            .getTemplate().getFontSize(field)));

    return TextBreaker.charsWidth(field.toString(), f, highPrecision);
  }

  // Merges the following holders that share the format of the given template
  // into one field; returns the last holder merged.
  private TextHolder layoutTemplate(JRObjectTemplate storeTmpl, DSField field,
      TextHolder lastHolder, TextHolder textHldr, TabHolder tabHldr, boolean txtAlignOnly) {
    // Only text templates are merged. Returning null leaves the caller's lastHolder null, so
    // layout resumes right after the first holder.
    if (!(storeTmpl instanceof JetRptTextField)) {
      return null;
    }
    TextHolder txtHolder = (TextHolder) textHldr.getNext();
    JetRptTextField jTmpl = (JetRptTextField) storeTmpl;

    while (txtHolder != null && txtHolder instanceof CharsHolder) {
      Obj chr = txtHolder.chr;
      // Holders that are neither characters nor tabs are passed over without ending the merge.
      if (isCharOrTab(chr)) {
        int size = holderCharCount(txtHolder, chr);
        JRObjectTemplate template = templateFor(txtHolder, chr);
        // The merge stops at the first holder whose template is not a text field or differs in
        // font, colour or decoration. The holder before it is returned.
        if (!((template instanceof JetRptTextField) && sameFormat(
            (JetRptField) storeTmpl, (JetRptField) template))) {
          return lastHolder;
        }
        if (!txtAlignOnly) {
          appendText(jTmpl, template);
        }
        // The first holder's bounds grow by each merged holder's width, so setFieldMetrics later
        // sees the whole run.
        extendBounds(textHldr, txtHolder);
        if (txtHolder instanceof CharsHolder) {
          // Each merged holder's expand width is added to expandTotal, which splitField later
          // spreads over the run's spaces.
          expandTotal += ((CharsHolder) txtHolder).getExpandWidth();
        } else if (txtHolder instanceof ChrSpaceHolder) {
          expandTotal += ((ChrSpaceHolder) txtHolder).getExpandWidth();
        }
        // Example: a first holder "Hel" (chrSize 3) merged with "lo" (size 2) while lastHolder is
        // null gives length 3+2=5. A further "!" then gives 5+1=6.
        adjustCharLength(textHldr, field, lastHolder, size);
        lastHolder = txtHolder;
      }
      txtHolder = (TextHolder) txtHolder.getNext();
      // When the current tab holder's text holders run out, the merge continues with the head of
      // the next tab holder on the same line. Only this local copy of tabHldr advances.
      if (txtHolder == null && tabHldr.getNext() != null) {
        tabHldr = (TabHolder) tabHldr.getNext();
        if (tabHldr != null) {
          txtHolder = (TextHolder) tabHldr.getHead();
        }
      }
    }
    return lastHolder;
  }

  private void extendBounds(TextHolder textHldr, TextHolder curHolder) {
    Rectangle rect = textHldr.getBounds();
    // Only the width grows. The x position and height of the first holder stay as they are.
    rect.setSize(rect.width + curHolder.getBounds().width, rect.height);
    textHldr.setBounds(rect);
  }

  private void adjustCharLength(TextHolder firstHolder, DSField field, TextHolder lastHolder,
      int size) {
    // The first merge starts from the first holder's chrSize. Later merges add to the length the
    // field already holds.
    if (lastHolder == null) {
      field.setCharLength((short) (firstHolder.chrSize + size));
    } else {
      field.setCharLength((short) (field.getCharLength() + size));
    }
  }

  private void putParaDefaults(HashVector paraFmtVector, ParObj paraObj) {
    // The paragraph's defaults come from the character format of its first text object, so the
    // paragraph must contain at least one.
    Obj firstObj = (Obj) paraObj.getTexts().objAt(0);
    Obj chrfmtObj = firstObj.getObjValue(firstObj.getProp("chrfmt"));

    Integer defPFace = (Integer) (chrfmtObj.getPropValue("f"));
    Integer defPSize = (Integer) (chrfmtObj.getPropValue("fs"));
    // A missing font face defaults to 0. A missing font size is stored as null.
    if (defPFace == null) {
      defPFace = new Integer(0);
    }
    paraFmtVector.put("DefaultParaFontFace", defPFace);
    paraFmtVector.put("DefaultParaFontSize", defPSize);
  }

  private void setFieldMetrics(DSField field, Rectangle curHldrBds, int strikeWidth,
      TextHolder newHolder) {
    // For object type 260 the width is the larger of the measured text and the holder width. For
    // other types it is the measured text alone. Height, baseline and line metrics come from the
    // holder.
    if (field.getObjectType() == 260) {
      field.setWidth(PDFUnit.convertPixelToUnit(Math.max(measureField(field), curHldrBds.width),
          resolution));
    } else {
      field.setWidth(PDFUnit.convertPixelToUnit(measureField(field), resolution));
    }
    field.setHeight(PDFUnit.convertPixelToUnit(curHldrBds.height, resolution));
    field.setBaseline(PDFUnit.convertPixelToUnit(newHolder.getBaseline(), resolution));
    field.setUnderlineWidth(PDFUnit.convertPixelToUnit(newHolder.getUnderlineWidth(), resolution));
    field.setStrikeline(PDFUnit.convertPixelToUnit(newHolder.getSelfStrikeline(), resolution));
    field
        .setStrikelineWidth(PDFUnit.convertPixelToUnit(newHolder.getStrikelineWidth(), resolution));
  }

  private void putOffset(Hashtable offTab, Integer curY, Integer prevOff, int spWidth, int off) {
    // Keeps a running total per line y. The caller passes the line's current offset as spWidth and
    // the new strike width as off. Strike widths of 2 and then 3 on one line store 2, then 5.
    if (prevOff != null) {
      offTab.put(curY, new Integer(off + spWidth));
    } else {
      offTab.put(curY, new Integer(off));
    }
  }

  private int strikeOutWidth(JRObjectTemplate tmpl, Rectangle curHldrBds) {
    int mTwips;
    int strikeWidth;

    int mPts = ((JetRptField) tmpl).iNFontSize;
    int mPix = Unit.convertUnitToPixel(mPts, Unit.getResolution());
    // mScrTwips is computed exactly in floating point, while mTwips goes through integer pixels.
    // The widening is the holder width scaled by their relative difference. For example, mScrTwips
    // 10.0, mTwips 9 and width 100 give round(100*1/10)=10.
    double mScrTwips = (double) mPts * resolution / 5760.0;
    mTwips = Holder.twipToScreen(mPix * twipsPerPoint);
    strikeWidth = (int) Math.round(curHldrBds.width * (mScrTwips - mTwips)
            / mScrTwips);
    
    // A negative difference would shrink the field, so it is clamped to 0.
    if (strikeWidth < 0) {
      return 0;
    }
    return strikeWidth;
  }

  /**
   * Characters count as the holder's chrSize and tabs as the length of their printed text.
   * Anything else counts as 0.
   */
  private int holderCharCount(TextHolder curHldr, Obj chr) {
    int count = 0;
    if (chr instanceof ChrObj) {
      count = curHldr.chrSize;
    } else if (Obj.isTab(chr)) {
      count = ((ChrTabHolder) curHldr).getPrintText().length();
    }
    return count;
  }

  /**
   * Insets the content area by the border on each side that has a line. A line value of 5 triples
   * the inset, and a shadow takes its width off the width and height. Example: size 2, left 5, top
   * 1, right 0, bottom 1, no shadow, 200x100 gives x 6, y 2, width 194, height 96.
   */
  private Rectangle insetBounds(int size, Rectangle contentSize) {
    Rectangle targetSize = new Rectangle();
    targetSize.width = contentSize.width;
    targetSize.height = contentSize.height;

    int jLeft = rpt.iNLeftLine;
    int jTop = rpt.iNTopLine;
    int jRight = rpt.iNRightLine;
    int jBottom = rpt.iNBottomLine;
    boolean jShadow = rpt.bNShadow;

    if (jLeft != 0) {
      targetSize.x = 1 * ((jLeft == 5) ? 3 : 1) * size;
    }
    if (jTop != 0) {
      targetSize.y = 1 * ((jTop == 5) ? 3 : 1) * size;
    }
    targetSize.width -= targetSize.x + (jShadow ? TextobjTPanel.iShadowWidth : 0);
    if (jRight != 0) {
      targetSize.width -= 1 * ((jRight == 5) ? 3 : 1) * size;
    }
    targetSize.height -= targetSize.y + (jShadow ? TextobjTPanel.iShadowWidth : 0);
    if (jBottom != 0) {
      targetSize.height -= 1 * ((jBottom == 5) ? 3 : 1) * size;
    }
    return targetSize;
  }

  // Replaces each field of the RTF by its current value; the original fields
  // are kept in backMap so they can be restored afterwards.
  private void collectFieldResults(Hashtable backMap) {
    Vector fieldList = new Vector();
    Vector children = rtfDest.getFldDests();
    Vector templates = rpt.getChildren();
    // Builds a result for every template child of rpt against the current record. Null or
    // suppressed results are left out, and exceptions are swallowed, so such fields fall back to a
    // single space below.
    for (int i = 0, sz = templates.size(); i < sz; i++) {
      Object obj = templates.elementAt(i);

      if (obj instanceof JRObjectTemplate) {
        try {
          JRObjectResult created = JRObjectResultCreater.createJRObjectResult(engine,
              (JRObjectTemplate) obj, record, textObj);
          if (created != null && !((JRObjectTemplate) obj).getSuppressed(created, record)) {
            fieldList.addElement(created);
          }
        } catch (Exception ex) {
        }
      }
    }

    // Index i of fieldDests (captured when templates were built) is paired with index i of the
    // current field destinations.
    if (fieldDests != null) {
      for (int i = 0; i < fieldDests.size(); i++) {
        FieldDest fDest = (FieldDest) children.elementAt(i);
        FieldDest fieldDest = (FieldDest) fieldDests.elementAt(i);
        JetRptField template = (JetRptField) fieldDest.getField();
        String text = " ";
        // A field's value is found by template identity. With no match the text stays " ".
        for (int j = 0; j < fieldList.size(); j++) {
          DSField field = (DSField) fieldList.elementAt(j);
          if (field.getTemplate() == template) {
            text = getFieldText(field);
            break;
          }
        }
        NormalField fld = new NormalField(ChrObj.newChrObj(fieldDest.getInst()
            .getObjValue("chrfmt"), new CharBuf("/*inst")), ChrObj.newChrObj(fieldDest.getRslt()
            .getObjValue("chrfmt"), new CharBuf(text)), rtfDest);
        // Keyed by the new field, so restoreFields can map each destination's current field back
        // to the template stored here.
        backMap.put(fld, template);
        fDest.setField(fld, false);
      }
    }
  }

  private int lineOffset(Hashtable offTab, TextHolder curHomer) {
    // Offsets are keyed by the holder's top y, so every holder on the same line shares one running
    // offset. A line with no entry gives 0.
    Integer newYObject = new Integer(curHomer.getBounds().y);
    int lineOffset = 0;
    if (offTab.get(newYObject) != null) {
      lineOffset = ((Integer) offTab.get(newYObject)).intValue();
    }
    return lineOffset;
  }

  /**
   * Drops every reference. templateMap becomes null, so the instance cannot build templates or lay
   * out again afterwards.
   */
  public void clearMem() {
    rtfDest = null;
    fieldDests = null;
    templateMap.clear();
    templateMap = null;
    engine = null;
    rpt = null;
    record = null;
    textObj = null;
  }

  private int segmentWidth(DSField segment, String fullText, short segStart, short segLen,
      int[] expAry) {
    // Uses the same font as measureField. The width adds the extra pixels assigned to the spaces
    // inside the substring.
    Font f = FontSets.getFont(segment.getTemplate().getFontFace(segment),
        (segment.getTemplate().getBold(segment) ? Font.BOLD : 0)
            | (segment.getTemplate().getItalic(segment) ? Font.ITALIC : 0), toPixels((float) segment
            .getTemplate().getFontSize(segment)));

    return TextBreaker.charsWidth(fullText.substring(segStart, segStart + segLen), f, highPrecision)
        + extraSpaceWidth(segment, fullText, segStart, segLen, expAry);
  }

  private Rectangle toPixelBounds(DSContainer dataource) {
    // Converts x, y, width and height of the container's unit bounds to pixels, writing into the
    // returned rectangle.
    Rectangle bounds = dataource.getUnitBounds();
    bounds.x = PDFUnit.convertUnitToPixel(bounds.x, resolution);
    bounds.y = PDFUnit.convertUnitToPixel(bounds.y, resolution);
    bounds.width = PDFUnit.convertUnitToPixel(bounds.width, resolution);
    bounds.height = PDFUnit.convertUnitToPixel(bounds.height, resolution);
    return bounds;
  }

  private final String getFieldText(DSField field) {
    String text;
    int type = field.getObjectType();
    // Type 257 uses the template's own text. Type 258 reads a column from the record, and other
    // DSDBField results use their stored value.
    if (type == 257) {
      text = field.getTemplate().getText(field);
    } else {
      DbValue value = null;
      if (type == 258) {
        String fld = field.getTemplate().getColumnName(field);
        value = record.getCell(fld);
        // For a groupable column, the method blocks on the current group until isBreak() is true,
        // waking at least every 100 ms. It then refreshes the record and reads the cell again.
        if (value.getColDesc().isGroupable()) {
          Group group = engine.getCurrentGroup();

          // wait until the current group has broken, then re-read the value
          Group group2 = group;
          synchronized (group2) {
            while (!group2.isBreak()) {
              try {
                group2.wait(100);
              } catch (Exception ex) {
              }
            }
          }

          record.refresh(false);
          value = record.getCell(fld);
        }
      } else if (field instanceof DSDBField) {
        value = ((DSDBField) field).getValue();
        if (field instanceof DSSystemField) {
          DSSystemField fd = (DSSystemField) field;
          // A system field of type 13 holding an integer is left-padded: below 10 with six spaces,
          // below 100 with four, below 1000 with two. So 7 gives "      7" and 42 gives "    42".
          // Values of 1000 or more fall through to normal formatting.
          if (fd.getTemplate().getFieldType(fd) == 13) {
            try {
              int pageNum = ((DbInteger) value).intValue();
              if (pageNum < 10) {
                return "      " + pageNum;
              }
              if (pageNum < 100) {
                return "    " + pageNum;
              }
              if (pageNum < 1000) {
                return "  " + pageNum;
              }
            } catch (Exception e) {
              if (logger.isErrorEnabled()) {
                logger.error("", e);
              }

            }
          }
        }
      }

      if (value != null && !value.isNull()) {
        String fmt = field.getTemplate().getFormat(field);
        // An empty format, a missing format or the text "null" uses the value's own toString. So
        // does a format that ReportFormat cannot build.
        if (fmt == null || fmt.equals("") || fmt.equalsIgnoreCase("null")) {
          text = value.toString();
        } else {
          DbValueFormat df = ReportFormat.getOneFormat(value.getSqlType(), fmt);
          if (df != null) {
            text = df.format(value);
          } else {
            text = value.toString();
          }
        }
      } else {
        // A null value shows the template's display-null text, or "NULL" when there is none or
        // reading it fails.
        text = "NULL";
        try {
          if (field.getTemplate().getDisplayNull(field) == null) {
            text = "NULL";
          } else {
            text = field.getTemplate().getDisplayNull(field);
          }
        } catch (Exception e) {
        }

        // For type 260 the null text is replaced by "M" characters, as many as the longer of the
        // text and the format. For example, "N/A" with format "###.##" gives six M's.
        if (type == 260) {
          // fill with "M" as long as the longer of text and format
          String fmt = field.getTemplate().getFormat(field);
          int len = Math.max(text.length(), fmt == null ? 0 : fmt.length());
          text = "";
          for (int i = 0; i < len; i++) {
            text = text + "M";
          }
        }
      }
    }

    // An empty or null result becomes a single space, so every field keeps at least one character.
    if (text != null && text.length() != 0) {
      return DSField.convertTextForTextObject(text);
    }
    return " ";
  }

  private boolean isCharOrTab(Obj chr) {
    boolean isCT = false;
    if ((chr instanceof ChrObj) || Obj.isTab(chr)) {
      isCT = true;
    }
    return isCT;
  }

  /**
   * Characters resolve through their FieldDest when inside a field. Tabs resolve by their own leaf
   * and also set the template's text to the tab's printed text as a side effect.
   */
  private JRObjectTemplate templateFor(TextHolder txtHolder, Obj chr) {
    JRObjectTemplate template = null;
    if (chr instanceof ChrObj) {
      if (chr.getFldOwner() != null) {
        template = (JRObjectTemplate) templateMap.get(chr.getFldOwner());
      } else {
        template = (JRObjectTemplate) templateMap.get(chr);
      }
    } else if (Obj.isTab(chr)) {
      template = (JRObjectTemplate) templateMap.get(chr);
      ((JetRptTextField) template).sNText = ((ChrTabHolder) txtHolder).getPrintText();
    }
    return template;
  }

  private int countSpaces(String text) {
    int exLen = 0;
    for (int j = 0; j < text.length(); j++) {
      if (text.charAt(j) == ' ') {
        exLen++;
      }
    }
    // The text must be non-empty. A trailing space is not counted, so "a b c " gives 3-1=2.
    if (text.charAt(text.length() - 1) == ' ') {
      exLen -= 1; // a trailing space is not counted
    }
    return exLen;
  }

  /**
   * Uses the same keys as getDynTemplates: the owning FieldDest if any, otherwise the leaf itself.
   */
  private JRObjectTemplate templateOf(Obj obj) {
    FieldDest primeDest = obj.getFldOwner();
    Object tmpl = null;
    JRObjectTemplate jrObjTmpl;
    if (primeDest != null) {
      jrObjTmpl = (JRObjectTemplate) templateMap.get(primeDest);
    } else {
      jrObjTmpl = (JRObjectTemplate) templateMap.get(obj);
    }
    return jrObjTmpl;
  }

  private int layoutContainer(final DSContainer dataSource) {
    // Stays -1 when the page layout is not ok or an exception is thrown.
    int totalHeight = -1;
    synchronized (rpt) {
      Hashtable backMap = new Hashtable(); // original fields, restored after layout
      try {
        // Order matters: template texts are reset, then field values are swapped in, then layout
        // runs, then the fields are restored. All of this happens under the rpt lock.
        restoreSavedTexts();
        collectFieldResults(backMap);

        // create the content dest
        PageHolder pageHolder = new PageHolder();
        // The RTF uses PDFUnit's resolution, while conversions in this class use the resolution
        // cached at class load.
        rtfDest.setResolution(PDFUnit.getResolution());
        pageHolder.setRtf(rtfDest);

        // set the main page dimensions
        int borderWidth = PDFUnit.convertUnitToPixel(rpt.iNBorderWidth);
        Rectangle dimension = toPixelBounds(dataSource);
        Rectangle contentSize = insetBounds(borderWidth, dimension);

        initMainPage(pageHolder, dimension, contentSize);

        // Document and paragraph formats are copied in paragraph order. Their indexes match the
        // curPara numbers that layoutLines gives each child.
        copyDocFormats((DSTextObj) dataSource, rtfDest);

        if (pageHolder.layoutOk) {
          totalHeight = layoutLines(dataSource, pageHolder, borderWidth);
        }
        // The original fields are restored before the holders are released, on success and again
        // in the catch block.
        restoreFields(backMap);
        // clean up in an attempt to save mem
        pageHolder.removeAll();
      } catch (Exception ex) {
        if (logger.isErrorEnabled()) {
          logger.error("", ex);
        }

        try {
          // The original fields are restored here as well, so the RTF does not keep the value
          // fields after a failed layout.
          restoreFields(backMap);
        } catch (Exception e) {
        }
      }
    }
    return totalHeight;
  }

  // Splits a justified field at its spaces, spreading the extra width over
  // the spaces.
  private DSField[] splitField(DSField origField, int expandPix) {
    String fullText = origField.toString();
    // expAry has one slot per space that is not trailing. After the trailing space is dropped
    // below, it has exactly one slot per space left in fullText.
    int[] expAry = new int[countSpaces(fullText)];
    distributeExpansion(expAry, expandPix);

    ArrayList seg = new ArrayList(expAry.length + 1);

    fullText = origField.toString();
    if (fullText.charAt(fullText.length() - 1) == ' ') { // drop the trailing space
      fullText = fullText.substring(0, fullText.length() - 1);
    }

    short startPos = 0;
    short segLen = 0;
    int x = origField.getX();
    boolean nonWhiteSp = false;
    // A segment ends at the first space after some non-space text. Each later segment begins with
    // that space, and consecutive spaces stay together with the following word. Example: "ab cd "
    // with 3 pixels gives expAry [3], "ab" at x+0, then " cd" at x+3 with the 3 pixels included in
    // its width.
    for (short i = 0; i < fullText.length(); i++) {
      if (fullText.charAt(i) == ' ') {
        if (nonWhiteSp) {
          DSField segment = (DSField) origField.clone();
          segment.setStartChar(new Integer(segment.getStartChar() + startPos).shortValue());
          segment.setCharLength(segLen);

          // The segment's x is shifted by the extra width of its own spaces. Its width includes
          // them too, and x advances by that width for the next segment.
          segment.setX(x
              + PDFUnit.convertPixelToUnit(extraSpaceWidth(origField, fullText, startPos, segLen,
                  expAry), resolution));
          int width = PDFUnit.convertPixelToUnit(segmentWidth(origField, fullText, startPos,
              segLen, expAry), resolution);
          segment.setWidth(width);

          x += width;
          startPos += segLen;
          segLen = 0;
          seg.add(segment);
          nonWhiteSp = false;
        }
      } else {
        nonWhiteSp = true;
      }
      segLen++;
    }

    // the last segment is added after the loop
    DSField segment = (DSField) origField.clone();
    segment.setStartChar(new Integer(segment.getStartChar() + startPos).shortValue());
    segment.setCharLength(segLen);
    segment.setX(x
        + PDFUnit.convertPixelToUnit(extraSpaceWidth(origField, fullText, startPos, segLen,
            expAry), resolution));
    segment.setWidth(PDFUnit.convertPixelToUnit(segmentWidth(origField, fullText, startPos,
        segLen, expAry), resolution));
    seg.add(segment);

    DSField[] fields = new DSField[seg.size()];
    for (int i = 0; i < seg.size(); i++) {
      fields[i] = (DSField) seg.get(i);
    }
    return fields;
  }

  private int layoutLines(final DSContainer content, PageHolder page, int borderWidth)
      throws UserException {
    // The returned height is the laid-out content height plus the border on both sides, converted
    // to units.
    int totalHeight = PDFUnit.convertPixelToUnit(page.getContentSize().height + (2 * borderWidth),
        resolution);
    Hashtable offTab = new Hashtable();
    JRVisiableResult jrf = null;

    int leftEnd = -1;
    int lineCount = -1;
    int lastLineEnd = -1;
    ParaHolder paraHolder = (ParaHolder) page.getHead();
    LineHolder lineHolder = (LineHolder) paraHolder.getHead();

    TabHolder tabHolder = (TabHolder) lineHolder.getHead();
    TextHolder txtHolder = (TextHolder) tabHolder.getHead();

    int strikeWidth = 0;
    int curPara = 0;
    int curDataLine = 0;

    // Visits every text holder in order: text holders within a tab holder, tab holders within a
    // line, lines within a paragraph, and paragraphs within the page.
    while (txtHolder != null) {
      boolean txtAlignOnly = false;
      if ( (txtHolder instanceof CharsHolder)
          || (txtHolder instanceof ChrSpaceHolder)
          || (txtHolder instanceof ChrTabHolder)) {

        Obj curFldObj = txtHolder.chr;
        if (curFldObj instanceof ChrObj) {
          JRObjectTemplate tmplPart = templateOf(curFldObj);

          DSField segment = (DSField) JRObjectResultCreater.createJRObjectResult(engine, tmplPart,
              record, content);

          if (segment != null) {
            applyHolderToField(txtHolder, tmplPart, segment, lineOffset(offTab, txtHolder));
            TextHolder lastHolder = null;

            // expandTotal starts at the holder's own expand width (0 for non-CharsHolder holders).
            // layoutTemplate adds the expand widths of the holders it merges.
            if (txtHolder instanceof CharsHolder) {
              if ( ((CharsHolder) txtHolder).getExpandWidth() == 0) {
                expandTotal = 0;
                if (tmplPart instanceof JetRptTextField) {
                  lastHolder = layoutTemplate(tmplPart, segment, lastHolder, txtHolder, tabHolder,
                      txtAlignOnly);
                }
              } else {
                expandTotal = ((CharsHolder) txtHolder).getExpandWidth();
                if (tmplPart instanceof JetRptTextField) {
                  lastHolder = layoutTemplate(tmplPart, segment, lastHolder, txtHolder, tabHolder,
                      txtAlignOnly);
                }
              }
            } else {
              expandTotal = 0;
              if (tmplPart instanceof JetRptTextField) {
                lastHolder = layoutTemplate(tmplPart, segment, lastHolder, txtHolder, tabHolder,
                    txtAlignOnly);
              }
            }

            int strikeOffset = strikeWidth(curFldObj, txtHolder);
            // A non-zero strike widening is added to this line's running offset, so later pieces
            // on the same y shift right.
            if (strikeOffset != 0) {
              putOffset(offTab, new Integer(txtHolder.getBounds().y), (Integer) offTab
                  .get(new Integer(txtHolder.getBounds().y)),
                  lineOffset(offTab, txtHolder), strikeWidth(curFldObj,
                      txtHolder));
            }
            setFieldMetrics(segment, txtHolder.getBounds(), strikeWidth(curFldObj, txtHolder),
                txtHolder);

            Rectangle curHldrBds = txtHolder.getBounds();
            // A new line starts when y plus baseline changes. lineCount starts at -1, so the first
            // line is 0.
            if ( (lastLineEnd) != (curHldrBds.y + txtHolder.getBaseline())) {
              lastLineEnd = curHldrBds.y + txtHolder.getBaseline();
              lineCount++;
            }
            segment.setLineNum(lineCount);
            jrf = segment;
            // A justified run with extra width is split at its spaces and each piece is added.
            // Otherwise the field is added whole.
            if (expandTotal != 0) {
              segment.setTextObjParaFmtNO(curPara);
              DSField[] segments = splitField(segment, expandTotal);
              for (int i = 0; i < segments.length; i++) {
                content.add(segments[i]);
                segments[i].setTextObjParaFmtNO(curPara);
              }
            } else {
              content.add(segment);
              segment.setTextObjParaFmtNO(curPara);
            }
            // continue after the holders merged into this field
            if (lastHolder != null) {
              // Continuing from lastHolder skips the holders already merged into this field.
              txtHolder = lastHolder;
            }
          }
        } else if (Obj.isTab(curFldObj)) {
          JRObjectTemplate tmplPart = (JRObjectTemplate) templateMap.get(curFldObj);
          DSField segment = (DSField) JRObjectResultCreater.createJRObjectResult(engine,
              tmplPart, record, content);
          if (segment != null) {
            segment.setTemplate(tmplPart);
            ((JetRptTextField) templateMap.get(curFldObj)).sNText = ((ChrTabHolder) txtHolder)
                .getLeaderString();
            String lT = ((ChrTabHolder) txtHolder).getPrintText();
            segment.setStartChar((short) 0);
            segment.setCharLength((short) lT.length());
            int tabsOff = 0;

            Rectangle curHldrBds = txtHolder.getBounds();
            Integer newYObject = new Integer(curHldrBds.y);
            Integer prevOff = (Integer) offTab.get(newYObject);
            if (prevOff != null) {
              tabsOff = prevOff.intValue();
            }
            segment.setX(PDFUnit.convertPixelToUnit(curHldrBds.x
                + tabsOff, resolution));
            segment.setY(PDFUnit.convertPixelToUnit(curHldrBds.y, resolution));

            int tabWidth = 0;
            if (tmplPart instanceof JetRptField) {
              int mPts = ((JetRptField) tmplPart).iNFontSize;
              int mPix = Unit.convertUnitToPixel(mPts, Unit.getResolution());
              double mScrTwips = (double) mPts * resolution / 5760.0;
              int mTwips = Holder.twipToScreen(mPix * twipsPerPoint);
              // Computed like strikeOutWidth but truncated instead of rounded, clamped at 0. The
              // widening is added to the line's running offset.
              tabWidth = (int) (curHldrBds.width * (mScrTwips - mTwips) / mScrTwips);
              if (tabWidth < 0) {
                tabWidth = 0;
              }
            }
            segment.setWidth(PDFUnit.convertPixelToUnit(curHldrBds.width
                + tabWidth, resolution));
            segment.setHeight(PDFUnit.convertPixelToUnit(curHldrBds.height, resolution));
            if (tabWidth != 0) {
              if (prevOff != null) {
                offTab.put(newYObject, new Integer(tabWidth + tabsOff));
              } else {
                offTab.put(newYObject, new Integer(tabWidth));
              }
            }
            segment.setBaseline(PDFUnit.convertPixelToUnit(txtHolder.getBaseline(), resolution));
            segment.setUnderlineWidth(PDFUnit.convertPixelToUnit(txtHolder.getUnderlineWidth(),
                resolution));
            segment.setStrikeline(PDFUnit.convertPixelToUnit(txtHolder.getStrikeline(), resolution));
            segment.setStrikelineWidth(PDFUnit.convertPixelToUnit(txtHolder.getStrikelineWidth(),
                resolution));
            curHldrBds = txtHolder.getBounds();
            if (lastLineEnd != (curHldrBds.y + txtHolder.getBaseline())) {
              lastLineEnd = curHldrBds.y + txtHolder.getBaseline();
              lineCount++;
            }
            segment.setLineNum(lineCount);

            content.add(segment);
            segment.setTextObjParaFmtNO(curPara);
          }
          // jrf is cleared after a tab or picture, so the end-of-line alignment below only moves a
          // line whose last item was a character field.
          jrf = null;
        }
      } else if (txtHolder instanceof PictHolder) {
        JRObjectTemplate pictTemplate = (JRObjectTemplate) templateMap.get(txtHolder.chr);
        JDSPicture pict = (JDSPicture) JRObjectResultCreater.createJRObjectResult(engine, pictTemplate,
            record, content);
        pict.setTemplate(pictTemplate);

        Rectangle curHldrBds = txtHolder.getBounds();
        pict.setX(PDFUnit.convertPixelToUnit(curHldrBds.x, resolution));
        pict.setY(PDFUnit.convertPixelToUnit(curHldrBds.y, resolution));
        pict.setWidth(PDFUnit.convertPixelToUnit(curHldrBds.width, resolution));
        pict.setHeight(PDFUnit.convertPixelToUnit(curHldrBds.height, resolution));
        // The stretch height is given in pixels, unlike the unit coordinates above.
        pict.setStretchHeight(curHldrBds.height);
        content.add(pict);

        pict.setTextObjParaFmtNO(curPara);
        jrf = null;
      }

      Holder prevHdr = txtHolder;
      // Advances to the next text holder, then to the next tab holder's head. Reaching the step
      // below means the line is finished.
      txtHolder = (TextHolder) txtHolder.getNext();
      if (txtHolder != null) {
        continue;
      }
      tabHolder = (TabHolder) tabHolder.getNext();
      if (tabHolder != null) {
        txtHolder = (TextHolder) tabHolder.getHead();
        continue;
      }

      // end of line: a line end within 3 pixels of the previous one is aligned to it
      if (jrf != null) {
        Rectangle rowbds = prevHdr.getBounds();
        int lastLineX = 0;
        Integer strikeObj = (Integer) offTab.get(new Integer(rowbds.y));
        if (strikeObj != null) {
          lastLineX = lastLineX + strikeObj.intValue();
        }
        if (leftEnd > 0) {
          int endPos = rowbds.x + rowbds.width + lastLineX - leftEnd;
          int frontPos = 3;
          if (Math.abs(endPos) <= frontPos) {
            if (endPos != 0) {
              jrf.setX(jrf.getX()
                  - PDFUnit.convertPixelToUnit(endPos, resolution));
            }
          } else {
            leftEnd = rowbds.x + rowbds.width + lastLineX;
          }
        } else {
          leftEnd = rowbds.x + rowbds.width + lastLineX;
        }
        jrf = null;
      }

      // Moves to the next line, or else to the next paragraph. curPara counts paragraphs and the
      // loop ends after the last one.
      lineHolder = (LineHolder) lineHolder.getNext();
      if (lineHolder != null) {
        tabHolder = (TabHolder) lineHolder.getHead();
        txtHolder = (TextHolder) tabHolder.getHead();
        continue;
      }
      paraHolder = (ParaHolder) paraHolder.getNext();
      if (paraHolder == null) {
        break;
      }
      curPara++;

      lineHolder = (LineHolder) paraHolder.getHead();
      tabHolder = (TabHolder) lineHolder.getHead();
      txtHolder = (TextHolder) tabHolder.getHead();
    }
    return totalHeight;
  }

  private void restoreFields(Hashtable backMap) {
    Vector children = rtfDest.getFldDests();
    // restore the fields
    if (children != null && backMap.size() > 0) {
      for (int i = 0; i < children.size(); i++) {
        FieldDest fDest = (FieldDest) children.elementAt(i);
        // Only destinations whose current field was created by collectFieldResults are found in
        // backMap. Others are left alone.
        Field origField = (Field) backMap.get(fDest.getField());
        if (origField != null) {
          fDest.setField(origField, false);
        }
      }
    }
  }

  private int extraSpaceWidth(DSField segment, String fullText, short segStart, short segLen,
      int[] expAry) {
    int xTra = 0;
    int ixSpaces = 0;

    // Spaces before the segment are counted first, so ixSpaces indexes expAry at the segment's own
    // spaces. In " cd" from the splitField example, the space at index 2 gets expAry[0]=3.
    for (short i = 0; i < segStart; i++) {
      if (fullText.charAt(i) == ' ') {
        ixSpaces++;
      }
    }

    for (short i = segStart; i < (segStart + segLen); i++) {
      if (fullText.charAt(i) == ' ') {
        xTra += expAry[ixSpaces];
        ixSpaces++;
      }
    }

    return xTra;
  }

  private float toPixels(float size) {
    return PDFUnit.convertUnitToPixel(size, resolution);
  }

  /**
   * Hands out the pixels one at a time in round-robin order, so 7 pixels over 3 spaces give
   * [3,2,2]. With no spaces the extra width is dropped.
   */
  private void distributeExpansion(int[] expAry, int expandTotal) {
    int ix = 0;
    while (expandTotal > 0 && expAry.length > 0) {
      expAry[ix]++;
      ix++;
      if (ix == expAry.length) {
        ix = 0;
      }
      expandTotal--;
    }
  }

  private static Class loadClass(String className) {
    try {
      return Class.forName(className);
    } catch (ClassNotFoundException ex) {
      // A missing class is rethrown as NoClassDefFoundError. This runs during static
      // initialisation.
      throw new NoClassDefFoundError(ex.getMessage());
    }
  }

  /**
   * Compares size, face, both colours, underline, strike-out, italic and bold. a's font face must
   * not be null.
   */
  private boolean sameFormat(JetRptField a, JetRptField b) {
    if (a.iNFontSize != b.iNFontSize)
      return false;
    if (!a.sNFontFace.equals(b.sNFontFace))
      return false;
    if (!sameColor(a.cNForeground, b.cNForeground))
      return false;
    if (!sameColor(a.cNBackground, b.cNBackground))
      return false;
    if (a.bNUnderline != b.bNUnderline)
      return false;
    if (a.bNStrikeOut != b.bNStrikeOut)
      return false;
    if (a.bNItalic != b.bNItalic)
      return false;
    if (a.bNBold != b.bNBold)
      return false;
    return true;
  }

  private void copyDocFormats(DSTextObj textObj, RtfDest rtfDest) {
    JDSTextObj jTextObj = (JDSTextObj) textObj;
    DocObj doc = (DocObj) rtfDest.getHead();
    SecObj sec = (SecObj) doc.getHead();
    ParObj para = (ParObj) sec.getHead();
    // Document format first, then one format per paragraph with its default font face and size
    // added, in paragraph order.
    jTextObj.setDocFormat(doc.getObjValue("docfmt").getTextObjProps());
    while (para != null) {
      HashVector p = para.getObjValue("parfmt").getTextObjProps();
      putParaDefaults(p, para);
      jTextObj.addParaFormat(p);
      para = (ParObj) para.getNext();
    }

  }

  private boolean sameColor(Color a, Color b) {
    boolean isSameColor = false;
    // Two null colours count as equal, and a null and a non-null colour do not.
    if (a == null) {
      if (b == null)
        isSameColor = true;
    } else if (b != null) {
      if (a.equals(b)) {
        isSameColor = true;
      }
    }
    return isSameColor;
  }

  private void appendText(JetRptTextField jTmpl, JRObjectTemplate jrObjTmpl) {
    // A field's characters share one template and are not appended to themselves. On the first
    // append the template's text is saved. For example, "Hello" plus " world" gives "Hello world",
    // with "Hello" saved.
    if (jTmpl != jrObjTmpl) {
      if (!savedTexts.containsKey(jTmpl)) {
        savedTexts.put(jTmpl, jTmpl.sNText);
      }
      jTmpl.sNText += ((JetRptTextField) jrObjTmpl).sNText;
    }
  }

  // return the layout
  public final JRObjectResult createJRObjectResult(JReportEngine engine, JetRptTextObject rpt,
      Record record, DSContainable parent) {
    // These fields are read by every helper during layout, so they must be set before
    // layoutContainer runs.
    this.rpt = rpt;
    this.engine = engine;
    this.record = record;

    highPrecision = engine.getCommunicator().getRuntimeInfo().isHighPrecision();
    // The result object comes from the engine's recycler for this object type and gets rpt as its
    // template.
    textObj = (JDSTextObj) engine.getRecycler().getResult(rpt.getObjectType());
    textObj.setTemplate(rpt);
    textObj.setParent(parent);

    // A suppressed object is returned without layout or children.
    if (!rpt.getSuppressed(textObj, record)) {
      int height = layoutContainer(textObj);

      // with auto fit the object grows to the laid-out height
      if (rpt.getAutoFit(textObj, record)) {
        // Auto fit only grows the object. A failed layout returns -1, which leaves the height
        // unchanged.
        textObj.setHeight(Math.max(textObj.getHeight(), height));
      }
    }
    return textObj;
  }
}
