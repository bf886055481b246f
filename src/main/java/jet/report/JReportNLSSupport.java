package jet.report;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.log.JRLogger;
import jet.udos.JHyperLinkTmpl;
import jet.util.LocaleUtil;
import jet.util.NLSResourceBundle;

/**
 * JetReportNLSSupport descript the support for nation language support.
 * @see jet.util.NLSResourceBundle
 */
public class JReportNLSSupport {
  public static String CATEGORY_LABEL_TEXT = "LBL_TXT";
  public static String CATEGORY_COLUMN_TEXT = "COL_TXT";
  public static String CATEGORY_FORMAT_TEXT = "FMT_TXT";
  public static String CATEGORY_FONT_TEXT = "FONT_TXT";
  /**
   * Indices into the four-element backup arrays kept in the undo table. Text fields use the TEXT
   * and font slots, fields use the FORMAT and font slots, and media fields use only TEXT.
   */
  private static int SLOT_TEXT = 0;
  private static int SLOT_FORMAT = 1;
  private static int SLOT_FONT_FACE = 2;
  private static int SLOT_FONT_SIZE = 3;
  private static JRLogger logger = (JRLogger) JRLogger.getLogger(JReportNLSSupport.class.getName());
  
  /**
   * Save resources of a report panel into a NLS resources bundle.<br>
   * This is a static tool method.
   * @param reportPanel the report panel with original language resources.
   * @param srcFile the res file path, including category info.
   *           e.g. "/dir/MyReportLabel".
   * @param locale the locale for specified language
   * @throws IOException if the resources cannot be stored.
   */
  public static void saveNLSResources(JetRptReportPanel reportPanel, String srcFile, Locale locale) throws IOException {
    // The debug message is only built when external logging has debug enabled.
    if(JRLogger.isExternal() && logger.isDebugEnabled()) {
      String subject = "Save resources in " + LocaleUtil.getLocaleId(locale) + " language.";
      logger.debug("National Language Support" + "\n" + subject);
    }
    
    NLSResourceBundle resBundle = new NLSResourceBundle();
    abstractResources(reportPanel, resBundle);
    resBundle.store(srcFile, locale);
  }
  
  /**
   * Abstract the National Language Support resources of a report object.<br>
   * Adds a resource entry for each translatable property of the object and its children.
   * @param target the current report object
   * @param resBundle the bundle for the language resource
   */
  public static void abstractResources(JetRptObject target, NLSResourceBundle resBundle) {
    // Only the first matching instanceof branch runs, so an object that matches several types is
    // handled by the earliest one.
    if(target instanceof JetRptTextField) {

      boolean bFText = ((JetRptTextField)target).bFText;
      String sNText = ((JetRptTextField)target).sNText;
      // When the bF flag is set the property is not exported. Each entry maps the text to itself
      // as its default translation.
      if(!bFText) {
        resBundle.put(CATEGORY_LABEL_TEXT, sNText, sNText);
      }
      
      boolean bFFontFace = ((JetRptTextField)target).bFFontFace;
      String sNFontFace = ((JetRptTextField)target).sNFontFace;
      String sNFontSize = Integer.toString(((JetRptTextField)target).iNFontSize);
      if(!bFFontFace) {
        resBundle.putFontText(CATEGORY_FONT_TEXT, sNFontFace, sNFontSize);
      }
    } else if(target instanceof JetRptPicture) {

      boolean bAlt = ((JetRptPicture)target).bFalt;
      String sNalt = ((JetRptPicture)target).sNalt;
      if(!bAlt) {
        resBundle.put(CATEGORY_LABEL_TEXT, sNalt, sNalt);
      }
      
    } else if(target instanceof JetRptMediaField) {

      boolean bAlt = ((JetRptMediaField)target).bFalt;
      String sNalt = ((JetRptMediaField)target).sNalt;
      if(!bAlt) {
        resBundle.put(CATEGORY_LABEL_TEXT, sNalt, sNalt);
      }
    } else if (target instanceof JHyperLinkTmpl) {
      boolean bAlt;
      String sNalt;
      // A hyperlink with a display image exports its alt text. One with an empty image exports its
      // display value instead.
      if (!((JHyperLinkTmpl) target).displayImage.get().equalsIgnoreCase("")) {
        bAlt = ((JHyperLinkTmpl) target).bFalt;
        sNalt = ((JHyperLinkTmpl) target).sNalt;
      } else {
        bAlt = ((JHyperLinkTmpl) target).displayValue.isChangeByOther();
        sNalt = ((JHyperLinkTmpl) target).displayValue.get();
      }
      if(!bAlt) {
        resBundle.put(CATEGORY_LABEL_TEXT, sNalt, sNalt);
      }

    } else if (target instanceof JetRptColAttr) {
      // Column display names are exported without checking any flag.
      String displayName = ((JetRptColAttr) target).displayName.get();
      resBundle.put(CATEGORY_COLUMN_TEXT, displayName, displayName);
    } else if(target instanceof JetContainable) {
      
      // A report panel adds its root label, then its children are walked recursively. Children
      // that are not JetRptObject are skipped.
      if(target instanceof JetRptReportPanel) {
        String sNRootLabel = ((JetRptReportPanel)target).sNRootLabel;
        resBundle.put(CATEGORY_LABEL_TEXT, sNRootLabel, sNRootLabel);
      }
      
      // Loops containee and also collects their NLS resources.
      Vector vContains = ((JetContainable)target).getChildren();
      for(int i=0; i<vContains.size(); i++) {
        if(!(vContains.elementAt(i) instanceof JetRptObject)) continue;
        abstractResources((JetRptObject)vContains.elementAt(i), resBundle);
      }
    } else if(target instanceof JetRptChartLabel) {
      boolean bAuto = ((JetRptChartLabel)target).text.isChangeByOther();
      String sText = ((JetRptChartLabel)target).text.get();
      String sName = ((JetRptChartLabel)target).getInstName();
      if(!bAuto) {
        // Chart labels are keyed by instance name rather than by text, and doProcessNLS looks them
        // up by the same name.
        resBundle.put(CATEGORY_LABEL_TEXT, sName, sText);
      }
      
    } else if(target instanceof JetRptField) {

      boolean bFFormat = ((JetRptField)target).bFFormat;
      String sNFormat = ((JetRptField)target).sNFormat;
      // A null or empty format is not exported.
      if(!bFFormat && sNFormat!=null && !sNFormat.equals("")) {
        resBundle.put(CATEGORY_FORMAT_TEXT, sNFormat, sNFormat);
      }
      
      boolean bFFontFace = ((JetRptField)target).bFFontFace;
      String sNFontFace = ((JetRptField)target).sNFontFace;
      String sNFontSize = Integer.toString(((JetRptField)target).iNFontSize);
      if(!bFFontFace) {
        resBundle.putFontText(CATEGORY_FONT_TEXT, sNFontFace, sNFontSize);
      }
    }
  }

  /**
   * Undo the process of National Language Support, it's undo of #doProcessNLS.<br>
   * Copy cache from "hTable" back to the original one.
   * @param hTable the specified table contains special objects, and
   *               it's a cache and storestemporary properties of object.
   * @see #doProcessNLS(JetRptObject,String,Locale,Hashtable)
   */
  public static void undoProcessNLS(Hashtable hTable) {
    // A null table does nothing. The value stored for each class must match what doProcessNLS put
    // there. Panels, pictures, hyperlinks, column attributes and chart labels hold a String. Text fields, media
    // fields and fields hold a String[4].
    if (hTable != null) {
      for(Enumeration objEnum=hTable.keys(); objEnum.hasMoreElements(); ) {
        JetRptObject target = (JetRptObject)objEnum.nextElement();
        if(target instanceof JetRptReportPanel) {
          String sNRootLabel = (String)hTable.get(target);
          ((JetRptReportPanel)target).sNRootLabel = sNRootLabel;
        } else if(target instanceof JetRptTextField) {
          String[] sTexts = (String[])hTable.get(target);
          // A null slot means that property was not translated, so the current value is left as it
          // is.
          if(sTexts[SLOT_TEXT]!=null) {
              ((JetRptTextField)target).sNText = sTexts[SLOT_TEXT];
          }
          if(sTexts[SLOT_FONT_FACE]!=null) {
              ((JetRptTextField)target).sNFontFace = sTexts[SLOT_FONT_FACE];
          }
          if(sTexts[SLOT_FONT_SIZE]!=null) {
              ((JetRptTextField)target).iNFontSize = Integer.parseInt(sTexts[SLOT_FONT_SIZE]);
          }
        } else if(target instanceof JetRptPicture) {
          String sNalt = (String)hTable.get(target);
          ((JetRptPicture)target).sNalt = sNalt;
        }  else if(target instanceof JetRptMediaField) {
          // A media field keeps its original alt text in slot 0, which is SLOT_TEXT.
          String sNalt = ((String[])hTable.get(target))[0];
          ((JetRptMediaField)target).sNalt = sNalt;
        } else if (target instanceof JHyperLinkTmpl) {
          String sNalt = (String) hTable.get(target);
          // Which property gets restored depends on displayImage now, so it must not change
          // between processing and undo.
          if(!(((JHyperLinkTmpl) target).displayImage.get()).equalsIgnoreCase("")) {
            ((JHyperLinkTmpl) target).sNalt = sNalt;
          } else {
            ((JHyperLinkTmpl) target).displayValue.set(sNalt);
          }
        } else if (target instanceof JetRptColAttr) {
          String label = (String) hTable.get(target);
          ((JetRptColAttr) target).displayName.set(label);
        } else if(target instanceof JetRptChartLabel) {
          String sText = (String)hTable.get(target);
          ((JetRptChartLabel)target).text.set(sText);
        } else if(target instanceof JetRptField) {
          String[] sTexts = (String[])hTable.get(target);
          if(sTexts[SLOT_FORMAT]!=null) {
              ((JetRptField)target).sNFormat = sTexts[SLOT_FORMAT];
          }
          if(sTexts[SLOT_FONT_FACE]!=null) {
              ((JetRptField)target).sNFontFace = sTexts[SLOT_FONT_FACE];
          }
          if(sTexts[SLOT_FONT_SIZE]!=null) {
              ((JetRptField)target).iNFontSize = Integer.parseInt(sTexts[SLOT_FONT_SIZE]);
          }
        }
      }
      // The table is cleared so the same backups are not restored a second time.
      hTable.clear();
    }
  }
  
  /**
   * Does the process of National Language Support.<br>
   * You can use the static method "JReportNLSSupport.saveNLSResources" to
   * prepare the externalization properties of resources. The resource
   * categories come from static variables:
   * {@link #CATEGORY_LABEL_TEXT},
   * {@link #CATEGORY_FORMAT_TEXT},
   * {@link #CATEGORY_FONT_TEXT}.<br>
   * @see #undoProcessNLS(Hashtable)
   */
  public static void doProcessNLS(JetRptObject target, String srcFile, Locale locale, Hashtable hTable) throws IOException {
    // An IOException from loading propagates before any object is modified.
    NLSResourceBundle resBundle = loadNLSResources(srcFile, locale);
    doProcessNLS(target, resBundle, hTable);
  }
  
  /**
   * Does the process of National Language Support at runtime.<br>
   * The target may be a JetContainable implement class's instance or one specified object.
   * Just recursively loop to process each child of target.
   * The hashtable used to backup the original string resources.
   * Table: (key) specified object's instance "obj",
   *        (value) original string resources "oriStr".
   * @param target the target is a JetContainable's implement class instance or an object.
   *               If it's not something of them, this method just return directly.
   * @param resBundle the bundle for the language resource.
   * @param hTable a cache stores the original properties of resources.
   */
  public static void doProcessNLS(JetRptObject target, NLSResourceBundle resBundle, Hashtable hTable) {
    // Original values are read before any change, so they can be written to the backup table.
    if(target instanceof JetRptTextField) {

      boolean bAuto = ((JetRptTextField)target).bFText;
      String sText = ((JetRptTextField)target).sNText;
      boolean bAutoFont = ((JetRptTextField)target).bFFontFace;
      String sFontFace = ((JetRptTextField)target).sNFontFace;
      String sFontSize = Integer.toString(((JetRptTextField)target).iNFontSize);
      boolean bGainText = false;
      boolean bGainFontFace = false;
      boolean bGainFontSize = false;
      String nlsText;
      if(!bAuto) {
        nlsText = resBundle.get(CATEGORY_LABEL_TEXT, sText);
        if (nlsText != null) {
          ((JetRptTextField)target).sNText = nlsText;
          bGainText = true;
        }
      }
      if(!bAutoFont) {
        // The font lookup uses face and size together. The result is split into face and size, and
        // a blank part leaves that property unchanged.
        nlsText = resBundle.getFontText(CATEGORY_FONT_TEXT, sFontFace, sFontSize);
        if (nlsText != null) {
          String[] contexts = NLSResourceBundle.parseFontContext(nlsText);
          String n4IFontFace = contexts[0];
          String n4IFontSize = contexts[1];
          if ((n4IFontFace != null) && (n4IFontFace.length() > 0)) {
            ((JetRptTextField)target).sNFontFace = n4IFontFace;
            bGainFontFace = true;
          }
          
          if (n4IFontSize != null && n4IFontSize.length() > 0) {
            ((JetRptTextField)target).iNFontSize = Integer.parseInt(n4IFontSize);
            bGainFontSize = true;
          }
        }
      }
      // An entry is stored whenever text or font is not auto, even if nothing was translated. All
      // slots are null in that case, so undo changes nothing.
      if(!(bAuto && bAutoFont) && hTable!=null) {
        String[] sTexts = new String[4];
        sTexts[SLOT_TEXT] = bGainText ? sText : null;
        sTexts[SLOT_FONT_FACE] = bGainFontFace ? sFontFace : null;
        sTexts[SLOT_FONT_SIZE] = bGainFontSize ? sFontSize : null;
        hTable.put(target, sTexts);
      }
    } else if(target instanceof JetRptPicture) {

      boolean bAlt = ((JetRptPicture)target).bFalt;
      String sNalt = ((JetRptPicture)target).sNalt;
      if(!bAlt) {
        String sNew = resBundle.get(CATEGORY_LABEL_TEXT, sNalt);
        if (sNew != null) {
          // A backup is stored only when a translation is found, and it is taken before the value
          // is replaced.
          if (hTable != null) {
            hTable.put(target, sNalt);
          }
          ((JetRptPicture)target).sNalt = sNew;
        }
      }
      
    }  else if(target instanceof JetRptMediaField) {

      boolean bAlt = ((JetRptMediaField)target).bFalt;
      String sNalt = ((JetRptMediaField)target).sNalt;
      if(!bAlt) {
        String sNew = resBundle.get(CATEGORY_LABEL_TEXT, sNalt);
        if (sNew != null) {
          if (hTable != null) {
            String[] sTexts = new String[4];
            sTexts[SLOT_TEXT] = sNalt;
            hTable.put(target, sTexts);
          }
          ((JetRptMediaField)target).sNalt = sNew;
        }
      }
    } else if (target instanceof JHyperLinkTmpl) {
      boolean bAlt;
      String sNalt;
      if (!(((JHyperLinkTmpl) target).displayImage.get()).equalsIgnoreCase("")) {
        bAlt = ((JHyperLinkTmpl) target).bFalt;
        sNalt = ((JHyperLinkTmpl) target).sNalt;
      } else {
        bAlt = ((JHyperLinkTmpl) target).displayValue.isChangeByOther();
        sNalt = ((JHyperLinkTmpl) target).displayValue.get();
      }
      if(!bAlt) {
        String sNew = resBundle.get(CATEGORY_LABEL_TEXT, sNalt);
        if (sNew != null) {
          if (hTable != null) {
            hTable.put(target, sNalt);
          }

          // The image check is the same as above, so the property that is replaced is the one that
          // was backed up.
          if (!(((JHyperLinkTmpl) target).displayImage.get()).equalsIgnoreCase("")) {
            ((JHyperLinkTmpl) target).sNalt = sNew;
          } else {
            ((JHyperLinkTmpl) target).displayValue.set(sNew);
          }
        }
      }
    } else if (target instanceof JetRptColAttr) {
      String label = ((JetRptColAttr) target).displayName.get();
      String nlsText = resBundle.get(CATEGORY_COLUMN_TEXT, label);
      if (nlsText != null) {
        if (hTable != null) {
            hTable.put(target, label);
        }
        ((JetRptColAttr) target).displayName.set(nlsText);
      }
    } else if(target instanceof JetContainable) {
      
      if(target instanceof JetRptReportPanel) {
        String sNRootLabel = ((JetRptReportPanel)target).sNRootLabel;
        String sNew = resBundle.get(CATEGORY_LABEL_TEXT, sNRootLabel);
        if (sNew != null) {
          if (hTable != null) {
            hTable.put(target, sNRootLabel);
          }
          ((JetRptReportPanel)target).sNRootLabel = sNew;
        }
      }
      
      // Loops containee and also trigger NLS resource loading.
      Vector vContains = ((JetContainable)target).getChildren();
      // The same table gathers backups for the whole subtree, so one undoProcessNLS call restores
      // everything.
      for(int i=0; i<vContains.size(); i++) {
        if(!(vContains.elementAt(i) instanceof JetRptObject)) continue;
        doProcessNLS((JetRptObject)vContains.elementAt(i), resBundle, hTable);
      }
    } else if(target instanceof JetRptChartLabel) {
      boolean bAuto = ((JetRptChartLabel)target).text.isChangeByOther();
      String sText = ((JetRptChartLabel)target).text.get();
      String sName = ((JetRptChartLabel)target).getInstName();
      if(!bAuto) {
        // The lookup uses the instance name, which matches the key written by abstractResources.
        // The backup holds the current text.
        String sNew = resBundle.get(CATEGORY_LABEL_TEXT, sName);
        if (sNew != null) {
          if (hTable != null) {
            hTable.put(target, sText);
          }
          ((JetRptChartLabel)target).text.set(sNew);
        }
      }
      
    } else if(target instanceof JetRptField) {

      boolean bAutoFormat = ((JetRptField)target).bFFormat;
      String sFomat = ((JetRptField)target).sNFormat;
      boolean bAutoFont = ((JetRptField)target).bFFontFace;
      String sFontFace = ((JetRptField)target).sNFontFace;
      String sFontSize = Integer.toString(((JetRptField)target).iNFontSize);
      boolean bGainFormat = false;
      boolean bGainFontFace = false;
      boolean bGainFontSize = false;
      String nlsText;
      if(!bAutoFormat) {
        // The format is only translated when it is non-empty, and an empty translation is ignored.
        if (sFomat != null && sFomat.length() > 0) {
          nlsText = resBundle.get(CATEGORY_FORMAT_TEXT, sFomat);
          if (nlsText != null && nlsText.length() > 0) {
            ((JetRptField)target).sNFormat = nlsText;
            bGainFormat = true;
          }
        }
      }
      if(!bAutoFont) {
        nlsText = resBundle.getFontText(CATEGORY_FONT_TEXT, sFontFace, sFontSize);
        if (nlsText != null) {
          String[] contexts = NLSResourceBundle.parseFontContext(nlsText);
          String n4IFontFace = contexts[0];
          String n4IFontSize = contexts[1];
          if ((n4IFontFace != null) && (n4IFontFace.length() > 0)) {
            ((JetRptField)target).sNFontFace = n4IFontFace;
            bGainFontFace = true;
          }
          
          if (n4IFontSize != null && n4IFontSize.length() > 0) {
            ((JetRptField)target).iNFontSize = Integer.parseInt(n4IFontSize);
            bGainFontSize = true;
          }
        }
      }
      // As with text fields, an entry is stored unless both format and font are auto.
      if(!(bAutoFont && bAutoFormat) && hTable!=null) {
        String[] sTexts = new String[4];
        sTexts[SLOT_FORMAT] = bGainFormat ? sFomat : null;
        sTexts[SLOT_FONT_FACE] = bGainFontFace ? sFontFace : null;
        sTexts[SLOT_FONT_SIZE] = bGainFontSize ? sFontSize : null;
        hTable.put(target, sTexts);
      }
    }
  }
  
  /**
   * Load the NLS resources.
   * @param srcFile the res file path, including category info.
   * @param locale the locale for specified language.
   * @throws java.io.IOException the srcFile cannot be read.
   */
  public static NLSResourceBundle loadNLSResources(String srcFile, Locale locale) throws IOException {
    if(JRLogger.isExternal() && logger.isDebugEnabled()) {
      String subject = "Load resources in " + LocaleUtil.getLocaleId(locale) + " language.";
      logger.debug("National Language Support" + "\n" + subject);
    }
    
    // The bundle is chosen by path and locale. Read failures surface as IOException.
    return NLSResourceBundle.getBundle(srcFile, locale);
  }
}
