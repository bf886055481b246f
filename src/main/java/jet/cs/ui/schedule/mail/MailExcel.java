/*
 * Mail settings for the Excel attachment format: it wraps one ExcelPanel and copies its word-wrap
 * choice and two check boxes to and from a Hashtable of string values keyed by APIConst tags.
 * getValues writes the widget state and setValues restores it; both read excelPanel, which init
 * creates from the constructor.
 */
package jet.cs.ui.schedule.mail;

import java.util.Hashtable;

import javax.swing.JPanel;

import jet.cs.CSUtil;
import jet.cs.ui.schedule.ExcelPanel;
import jet.cs.ui.schedule.ISubItem;
import jet.cs.util.APIConst;

public class MailExcel extends JPanel implements ISubItem{
    /**
     * Created in init during construction and dereferenced without a null check by every other
     * method.
     */
    private ExcelPanel excelPanel = null;

    public MailExcel() {
        init();
    }

    public void getValues(Hashtable arg){
        if (arg != null){
            // Stores the combo index as decimal text, e.g. index 2 becomes "2", which setValues
            // parses back into an index.
            arg.put(APIConst.TAG_MAIL_EXCEL_WORDWRAP, String.valueOf(excelPanel.cbbWordWrap.getSelectedIndex()));
            arg.put(APIConst.TAG_MAIL_EXCEL2000, String.valueOf(excelPanel.chkExcel2000.isSelected()));
            arg.put(APIConst.TAG_MAIL_HAS_SHAPES, String.valueOf(excelPanel.chkHasShapes.isSelected()));
        }
    }

     public void setValues(Hashtable arg){
        if (arg != null){
            // A missing tag gives 0, the default passed here, so the first word-wrap entry is
            // selected.
            int excelWordWrap = CSUtil.parseInt((String)arg.get(APIConst.TAG_MAIL_EXCEL_WORDWRAP), 0);
            excelPanel.cbbWordWrap.setSelectedIndex(excelWordWrap);

            excelPanel.chkExcel2000.setSelected(CSUtil.getBoolean((String)arg.get(APIConst.TAG_MAIL_EXCEL2000), false));
            excelPanel.chkHasShapes.setSelected(CSUtil.getBoolean((String)arg.get(APIConst.TAG_MAIL_HAS_SHAPES), false));
        }
    }

    private void init(){
        // With a null layout the child keeps the fixed 300 by 200 bounds set below.
        setLayout(null);

        excelPanel = new ExcelPanel();
        excelPanel.setBounds(0, 0, 300, 200);
        add(excelPanel);
    }
    /**
     * Forwards the state to the inner panel, since disabling a Swing container does not disable
     * its children.
     */
    public void setEnabled(boolean bEnabled) {
        super.setEnabled(bEnabled);
        excelPanel.setEnabled(bEnabled);
    }
    public boolean hasEdited() {
       return false;
    }
}
