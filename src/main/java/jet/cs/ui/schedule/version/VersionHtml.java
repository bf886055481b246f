/*
 * Moves the HTML output options between an HtmlPanel and the schedule's Hashtable of version
 * settings, with every value stored as a string under an APIConst key. getValues reads the
 * controls into the table and setValues writes them back, keeping the single-file/multi-file radio
 * pair and the two single-file-only check boxes in step. Combo boxes are saved by selected index
 * and check boxes as "true" or "false" text.
 */
package jet.cs.ui.schedule.version;

import java.util.Hashtable;

import javax.swing.JPanel;

import jet.cs.CSUtil;
import jet.cs.ui.schedule.HtmlPanel;
import jet.cs.ui.schedule.ISubItem;
import jet.cs.util.APIConst;

/**
 * Schedule dialog - Schedule Format - Html tab panel
 */

public class VersionHtml extends JPanel implements ISubItem
{
   private HtmlPanel htmlPanel;

   public VersionHtml()
   {
      init();
   }

   public void getValues(Hashtable values)
   {
      if(values != null)
      {
         values.put(APIConst.TAG_VERSION_IS_MULTI_FILES, String.valueOf(htmlPanel.rbMultiFiles.isSelected()));

         // The hyperlink and page-number keys are written only in single-file mode; in multi-file
         // mode any earlier values stay in the table untouched. Both are stored inverted, since
         // the check boxes ask for their absence: a ticked chkNoHyperlink saves HAS_HYPERLINK as
         // false.
         if(htmlPanel.rbSingleFiles.isSelected())
         {
            values.put(APIConst.TAG_VERSION_HAS_HYPERLINK, String.valueOf(!htmlPanel.chkNoHyperlink.isSelected()));
            values.put(APIConst.TAG_VERSION_HAS_PAGE_NUMBER,String.valueOf(!htmlPanel.chkNoPageNumber.isSelected()));
         }

         values.put(APIConst.TAG_VERSION_IS_CHART_APPLET, String.valueOf(htmlPanel.chkAppletChart.isSelected()));
         values.put(APIConst.TAG_VERSION_DRILLDOWN, String.valueOf(htmlPanel.chkDrilldown.isSelected()));
         values.put(APIConst.TAG_VERSION_USE_TABLE, String.valueOf(htmlPanel.chkUseTable.isSelected()));
         values.put(APIConst.TAG_VERSION_RELATIVE_FONT_SIZE, String.valueOf(htmlPanel.chkRelativeFontSize.isSelected()));
         values.put(APIConst.TAG_VERSION_NO_MARGIN_HTML, String.valueOf(htmlPanel.chkNoMarginHtml.isSelected()));
         // Saved as the selected index, so reordering the browser list would change what stored
         // values mean.
         values.put(APIConst.TAG_VERSION_WEB_BROWSER, String.valueOf(htmlPanel.cbbBrowser.getSelectedIndex()));
         values.put(APIConst.TAG_VERSION_HTML_RESOLUTION, htmlPanel.tfResolution.getText());
         values.put(APIConst.TAG_VERSION_TEXT_OVERFLOW, String.valueOf(htmlPanel.cbbTextOverflow.getSelectedIndex()));
      }
   }

   public void setValues(Hashtable values)
   {
      if(values != null)
      {
         // true is the fallback handed to getBoolean, so multi-file mode is the default.
         boolean isMultiFiles = CSUtil.getBoolean((String)values.get(APIConst.TAG_VERSION_IS_MULTI_FILES), true);
         htmlPanel.rbSingleFiles.setSelected(!isMultiFiles);
         htmlPanel.rbMultiFiles.setSelected(isMultiFiles);

         // The single-file-only check boxes are disabled in multi-file mode, matching which keys
         // getValues writes.
         htmlPanel.chkNoHyperlink.setEnabled(!isMultiFiles);
         htmlPanel.chkNoPageNumber.setEnabled(!isMultiFiles);

         // Inverted again on load: a stored HAS_HYPERLINK of "true" leaves chkNoHyperlink clear.
         htmlPanel.chkNoHyperlink.setSelected(!CSUtil.getBoolean((String)values.get(APIConst.TAG_VERSION_HAS_HYPERLINK), false));
         htmlPanel.chkNoPageNumber.setSelected(!CSUtil.getBoolean((String)values.get(APIConst.TAG_VERSION_HAS_PAGE_NUMBER), false));

         htmlPanel.chkAppletChart.setSelected(CSUtil.getBoolean((String)values.get(APIConst.TAG_VERSION_IS_CHART_APPLET), false));
         htmlPanel.chkDrilldown.setSelected(CSUtil.getBoolean((String)values.get(APIConst.TAG_VERSION_DRILLDOWN), false));
         htmlPanel.chkUseTable.setSelected(CSUtil.getBoolean((String)values.get(APIConst.TAG_VERSION_USE_TABLE), false));
         htmlPanel.chkRelativeFontSize.setSelected(CSUtil.getBoolean((String)values.get(APIConst.TAG_VERSION_RELATIVE_FONT_SIZE), false));
         htmlPanel.chkNoMarginHtml.setSelected(CSUtil.getBoolean((String)values.get(APIConst.TAG_VERSION_NO_MARGIN_HTML), false));
         htmlPanel.cbbBrowser.setSelectedIndex(CSUtil.parseInt((String)values.get(APIConst.TAG_VERSION_WEB_BROWSER), 0));
         // The resolution is restored verbatim, as getValues stored the raw field text rather than
         // a number.
         htmlPanel.tfResolution.setText((String)values.get(APIConst.TAG_VERSION_HTML_RESOLUTION));
         htmlPanel.cbbTextOverflow.setSelectedIndex(CSUtil.parseInt((String)values.get(APIConst.TAG_VERSION_TEXT_OVERFLOW), 0));
      }
   }

   private void init()
   {
      htmlPanel = new HtmlPanel();
      htmlPanel.setBounds(0, 0, 300, 220);
      this.setLayout(null);
      this.add(htmlPanel);
   }

   public void setEnabled(boolean enabled)
   {
      super.setEnabled(enabled);
      htmlPanel.setEnabled(enabled);
   }

   public boolean hasEdited()
   {
      return false;
   }
}
