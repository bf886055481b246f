/*
 * Carries the text-format mail options between a TextPanel and a Hashtable of string values keyed
 * by APIConst tags. A pair of radio buttons picks normal text or the standard data format. The
 * header/footer, quote-mark, tab, CSV and delimiter settings belong only to the latter, so
 * getValues writes them, and setValues reads and enables them, only in that mode. Compression,
 * line-ending style and character width and height apply in both modes, with width and height kept
 * only when positive.
 */
package jet.cs.ui.schedule.mail;

import java.util.Hashtable;

import javax.swing.JPanel;

import jet.cs.CSUtil;
import jet.cs.ui.schedule.ISubItem;
import jet.cs.ui.schedule.TextPanel;
import jet.cs.util.APIConst;

public class MailText extends JPanel implements ISubItem {
    private TextPanel textPanel = null;
    public MailText() {
        init();
    }

   public void getValues(Hashtable arg){
        if (arg != null){
            // b decides below whether the data-format settings are written at all.
            boolean b = textPanel.rbNormalText.isSelected();
            arg.put(APIConst.TAG_MAIL_IS_NORMAL_TEXT, String.valueOf(b));
            int delimiter = -1;
            // In normal-text mode these keys are not touched, so values already in the table stay.
            if (! b){
                arg.put(APIConst.TAG_MAIL_HASHEADFOOT, String.valueOf(textPanel.chkHeadFoot.isSelected()));
                arg.put(APIConst.TAG_MAIL_IS_QUOTEMARK, String.valueOf(textPanel.chkIsQuoteMark.isSelected()));
                arg.put(APIConst.TAG_MAIL_IS_TAB, String.valueOf(textPanel.chkTabDelimited.isSelected()));
                arg.put(APIConst.TAG_MAIL_IS_CSV, String.valueOf(textPanel.chkIsCsv.isSelected()));
                delimiter = CSUtil.parseInt(textPanel.tfDelimiter.getText());
                // Kept only when positive: e.g. "44" stores "44", while 0 or less removes the key.
                if(delimiter > 0){
                    arg.put(APIConst.TAG_MAIL_DELIMITER, String.valueOf(delimiter));
                }
                else{
                    arg.remove(APIConst.TAG_MAIL_DELIMITER);
                }
            }
            arg.put(APIConst.TAG_MAIL_TXT_COMPRESS, String.valueOf(textPanel.chkCompress.isSelected()));
            arg.put(APIConst.TAG_MAIL_TXT_WINDOWS, String.valueOf(textPanel.chkWndEofStyle.isSelected()));
            // A result of 0 or below, including the -1 default passed, removes the key; e.g. "12"
            // stores "12".
            int width = CSUtil.parseInt(textPanel.tfHDensity.getText(), -1);
            if(width > 0){
                arg.put(APIConst.TAG_MAIL_CHAR_WIDTH, String.valueOf(width));
            }
            else{
                arg.remove(APIConst.TAG_MAIL_CHAR_WIDTH);
            }
            int height = CSUtil.parseInt(textPanel.tfVDensity.getText(), -1);
            if(height > 0){
                arg.put(APIConst.TAG_MAIL_CHAR_HEIGHT, String.valueOf(height));
            }
            else{
                arg.remove(APIConst.TAG_MAIL_CHAR_HEIGHT);
            }
        }
    }

    public void setValues(Hashtable arg){
        if (arg != null){
        // A missing tag gives true, so normal text is selected and the data-format fields are
        // skipped.
        boolean b = CSUtil.getBoolean((String)arg.get(APIConst.TAG_MAIL_IS_NORMAL_TEXT), true);
        textPanel.rbNormalText.setSelected(b);
        textPanel.rbStandarDataFormat.setSelected(!b);

        if (!b){
            boolean c = CSUtil.getBoolean((String)arg.get(APIConst.TAG_MAIL_HASHEADFOOT), false);
            textPanel.chkHeadFoot.setSelected(c);
            boolean d = CSUtil.getBoolean((String)arg.get(APIConst.TAG_MAIL_IS_QUOTEMARK), false);
            textPanel.chkIsQuoteMark.setSelected(d);
            // The delimiter is copied as stored; a missing key passes null to setText.
            textPanel.tfDelimiter.setText((String)arg.get(APIConst.TAG_MAIL_DELIMITER));
            boolean e = CSUtil.getBoolean((String)arg.get(APIConst.TAG_MAIL_IS_TAB), false);
            textPanel.chkTabDelimited.setSelected(e);
            boolean f = CSUtil.getBoolean((String)arg.get(APIConst.TAG_MAIL_IS_CSV), false);
            textPanel.chkIsCsv.setSelected(f);
        }
        // Enabled state follows the mode, so the data-format widgets are usable only when b is
        // false.
        textPanel.chkHeadFoot.setEnabled(!b);
        textPanel.chkIsQuoteMark.setEnabled(!b);
        textPanel.labDelimiter.setEnabled(!b);
        textPanel.tfDelimiter.setEnabled(!b);
        textPanel.chkTabDelimited.setEnabled(!b);
        textPanel.chkIsCsv.setEnabled(!b);
        boolean g = CSUtil.getBoolean((String)arg.get(APIConst.TAG_MAIL_TXT_COMPRESS), false);
        textPanel.chkCompress.setSelected(g);
        // Width and height are copied as stored; a missing key passes null to setText.
        textPanel.tfHDensity.setText(((String)arg.get(APIConst.TAG_MAIL_CHAR_WIDTH)));
        textPanel.tfVDensity.setText(((String)arg.get(APIConst.TAG_MAIL_CHAR_HEIGHT)));
        boolean h = CSUtil.getBoolean((String)arg.get(APIConst.TAG_MAIL_TXT_WINDOWS), false);
        textPanel.chkWndEofStyle.setSelected(h);
        }
    }
    private void init(){
        // With a null layout the child keeps the fixed bounds set below.
        this.setLayout(null);
        textPanel = new TextPanel();
        textPanel.setBounds(0, 0, 300, 200);
        this.add(textPanel);
    }

    /**
     * Forwards the state to the wrapped panel, since disabling this container alone does not
     * disable its children.
     */
    public void setEnabled(boolean bEnabled) {
        super.setEnabled(bEnabled);
        textPanel.setEnabled(bEnabled);
    }
    public boolean hasEdited() {
       return false;
    }
}
