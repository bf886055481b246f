/*
 * Export task that produces a single result format, chosen by a numeric result type. init reads
 * the type from the properties and sets exactly one matching output entry. Only then does it pass
 * the properties to the parent, so the parent sees that entry. getResultName later maps the same
 * type to one of the parent's file name fields, and toProperties publishes both the type and that
 * name.
 */
package jet.server.schedule.jrtasks;

import java.util.Properties;

import jet.cs.CSUtil;
import jet.server.schedule.SchdTools;

public class ExportInATypeTask extends ExportTask {
  protected String rstLoc = null;
  protected String rstNm = null;
  protected int rstType = 0;
  protected String tmpRst = null;

  public ExportInATypeTask() {
    super();
  }

  public Properties toProperties(Properties source) {
    Properties props = super.toProperties(source);
    if (props == null) props = new Properties();
    props.put(CSUtil.TAG_RESULT_TYPE, String.valueOf(rstType));
    props.put(CSUtil.TAG_RST, getResultName());
    return props;
  }

  public int getResultType() {
    return rstType;
  }

  /**
   * Types 1 to 7 pick HTML, PDF, text, Excel, PostScript, RTF and XML. Any other value, including
   * 0, falls back to rstFile. For HTML the extension is added here, and '_1' names the first file
   * when the output is split into several files.
   */
  public String getResultName() {
    String res = null;
    if (rstType == 1) {
      res = super.htmlFile;
      if (super.isMultiFiles) res = res + "_1.html";
      else res = res + ".html";
    } else if (rstType == 2) {
      res = super.pdfFile;
    } else if (rstType == 3) {
      res = super.txtFile;
    } else if (rstType == 4) {
      res = super.xlsFile;
    } else if (rstType == 5) {
      res = super.psFile;
    } else if (rstType == 6) {
      res = super.rtfFile;
    } else if (rstType == 7) {
      res = super.xmlFile;
      // Among the non-HTML types, only XML gets its extension appended here; the others use the
      // field as it stands.
      res += ".xml";
    } else {
      res = super.rstFile;
    }
    return res;
  }

  protected void finalize() throws Throwable {
    super.finalize();
  }

  public void init(Properties prop) throws Exception {
    String rst_type = (String) prop.get(CSUtil.TAG_RESULT_TYPE);
    // Type 0, or any value outside 1 to 7, reaches the final else branch and sets the result
    // entry.
    int type = CSUtil.getResultType(rst_type, 0);
    this.rstType = type;
    if (type == 1) {
      // HTML and XML receive a temp file prefix rather than "true", and RTF gets that prefix plus
      // ".rtf".
      prop.put(CSUtil.TAG_HTML, SchdTools.getTempFilePrefix());
    } else if (type == 2) {
      prop.put(CSUtil.TAG_PDF, "true");
    } else if (type == 3) {
      prop.put(CSUtil.TAG_TEXT, "true");
    } else if (type == 4) {
      prop.put(CSUtil.TAG_EXCEL, "true");
    } else if (type == 5) {
      prop.put(CSUtil.TAG_PS, "true");
    } else if (type == 6) {
      prop.put(CSUtil.TAG_RTF, SchdTools.getTempFilePrefix() + ".rtf");
    } else if (type == 7) {
      prop.put(CSUtil.TAG_XML, SchdTools.getTempFilePrefix());
    } else {
      prop.put(CSUtil.TAG_RST, "true");
    }
    super.init(prop);
  }
}
