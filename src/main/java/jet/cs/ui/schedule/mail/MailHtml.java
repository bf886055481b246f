/*
 * Maps the HTML mail-attachment options between an HtmlPanel and a Hashtable of string values
 * keyed by APIConst tags. getValues turns radio, check box, combo and text-field state into
 * strings. setValues reads those strings back, supplies defaults for missing tags and also decides
 * which widgets are enabled. The hyperlink and page-number flags belong only to single-file
 * output, and they are stored inverted relative to their "no ..." boxes, so both methods must
 * negate them together.
 */
package jet.cs.ui.schedule.mail;

import java.util.Hashtable;

import javax.swing.JPanel;

import jet.cs.CSUtil;
import jet.cs.ui.schedule.HtmlPanel;
import jet.cs.ui.schedule.ISubItem;
import jet.cs.util.APIConst;

public class MailHtml extends JPanel implements ISubItem {
    /**
     * Built by init during construction; getValues and setValues dereference it without a null
     * check.
     */
    private HtmlPanel htmlPanel = null;
    public MailHtml() {
        init();
    }

     public void getValues(Hashtable arg){
        if (arg != null){

        // Stored as "true" when multi-file output is selected; setValues treats a missing value as
        // true, so multi-file is the fallback.
        arg.put(APIConst.TAG_MAIL_IS_MULTI_FILES, String.valueOf(htmlPanel.rbMultiFiles.isSelected()));
            
           
            // In multi-file mode the two flags are not written, so any values already in the table
            // are left as they were.
            if (htmlPanel.rbSingleFiles.isSelected()){
                // Stores the negated checkbox state, matching the negated value that setValues shows.
                arg.put(APIConst.TAG_MAIL_HAS_HYPERLINK, String.valueOf(!htmlPanel.chkNoHyperlink.isSelected()));
                arg.put(APIConst.TAG_MAIL_HAS_PAGE_NUMBER, String.valueOf(!htmlPanel.chkNoPageNumber.isSelected()));
            }
            arg.put(APIConst.TAG_MAIL_IS_CHART_APPLET, String.valueOf(htmlPanel.chkAppletChart.isSelected()));
            arg.put(APIConst.TAG_MAIL_DRILLDOWN, String.valueOf(htmlPanel.chkDrilldown.isSelected()));

            arg.put(APIConst.TAG_MAIL_USE_TABLE, String.valueOf(htmlPanel.chkUseTable.isSelected()));
            arg.put(APIConst.TAG_MAIL_RELATIVE_FONT_SIZE, String.valueOf(htmlPanel.chkRelativeFontSize.isSelected()));
            arg.put(APIConst.TAG_MAIL_NO_MARGIN_HTML, String.valueOf(htmlPanel.chkNoMarginHtml.isSelected()));
            // Browser choice is kept as a combo index string, e.g. "1" for the second entry.
            arg.put(APIConst.TAG_MAIL_WEB_BROWSER, String.valueOf(htmlPanel.cbbBrowser.getSelectedIndex()));
            // Resolution is stored as the raw field text, with no parsing or range check here.
            arg.put(APIConst.TAG_MAIL_HTML_RESOLUTION, htmlPanel.tfResolution.getText());
            arg.put(APIConst.TAG_MAIL_TEXT_OVERFLOW, String.valueOf(htmlPanel.cbbTextOverflow.getSelectedIndex()));
        }
    }

    public void setValues(Hashtable arg){
        if (arg != null){
        // A missing tag yields true: multi-file selected, single-file cleared, and the two
        // single-file-only boxes disabled.
        boolean b = CSUtil.getBoolean((String)arg.get(APIConst.TAG_MAIL_IS_MULTI_FILES), true);
        htmlPanel.rbSingleFiles.setSelected(!b);
        htmlPanel.rbMultiFiles.setSelected(b);
        htmlPanel.chkNoHyperlink.setEnabled(!b);
        htmlPanel.chkNoPageNumber.setEnabled(!b);

        // the "no hyperlink" and "no page number" boxes show the negated stored flags
        boolean c = CSUtil.getBoolean((String)arg.get(APIConst.TAG_MAIL_HAS_HYPERLINK), false);
        // With the tag absent c is false, so "no hyperlink" ends up checked; a stored "true"
        // leaves it unchecked.
        htmlPanel.chkNoHyperlink.setSelected(!c);

        boolean d = CSUtil.getBoolean((String)arg.get(APIConst.TAG_MAIL_HAS_PAGE_NUMBER), false);
        htmlPanel.chkNoPageNumber.setSelected(!d);

        boolean e = CSUtil.getBoolean((String)arg.get(APIConst.TAG_MAIL_IS_CHART_APPLET), false);
        htmlPanel.chkAppletChart.setSelected(e);

        boolean f = CSUtil.getBoolean((String)arg.get(APIConst.TAG_MAIL_DRILLDOWN), false);
        htmlPanel.chkDrilldown.setSelected(f);

        boolean g = CSUtil.getBoolean((String)arg.get(APIConst.TAG_MAIL_USE_TABLE), false);
        htmlPanel.chkUseTable.setSelected(g);

        boolean h = CSUtil.getBoolean((String)arg.get(APIConst.TAG_MAIL_RELATIVE_FONT_SIZE), false);
        htmlPanel.chkRelativeFontSize.setSelected(h);

        boolean i = CSUtil.getBoolean((String)arg.get(APIConst.TAG_MAIL_NO_MARGIN_HTML), false);
        htmlPanel.chkNoMarginHtml.setSelected(i);

        // A missing or defaulted browser tag selects index 0.
        int j = CSUtil.parseInt((String)arg.get(APIConst.TAG_MAIL_WEB_BROWSER), 0);
        htmlPanel.cbbBrowser.setSelectedIndex(j);

        // Copied into the field as stored, without parsing.
        htmlPanel.tfResolution.setText((String)arg.get(APIConst.TAG_MAIL_HTML_RESOLUTION));

        int k = CSUtil.parseInt((String)arg.get(APIConst.TAG_MAIL_TEXT_OVERFLOW), 0);
        htmlPanel.cbbTextOverflow.setSelectedIndex(k);
        }
    }
    private void init(){
        // With a null layout the child keeps the fixed bounds set below.
        this.setLayout(null);
        htmlPanel = new HtmlPanel();
        htmlPanel.setBounds(0, 0, 300, 200);
        this.add(htmlPanel);
    }

    /**
     * Forwards the state to the wrapped panel, since disabling this container alone does not reach
     * its child widgets.
     */
    public void setEnabled(boolean bEnabled) {
        super.setEnabled(bEnabled);
        htmlPanel.setEnabled(bEnabled);
    }
    public boolean hasEdited() {
       return false;
    }
}
