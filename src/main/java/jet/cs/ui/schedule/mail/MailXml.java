/*
 * Holds the XML mail options, an only-data check box and a schema file path from an XmlPanel, and
 * moves them to and from a Hashtable of string values keyed by APIConst tags. getValues stores the
 * box as "true" or "false" and the path as typed; setValues reverses this, treating a missing flag
 * as false.
 */
package jet.cs.ui.schedule.mail;

import java.util.Hashtable;

import javax.swing.JPanel;

import jet.cs.CSUtil;
import jet.cs.ui.schedule.ISubItem;
import jet.cs.ui.schedule.XmlPanel;
import jet.cs.util.APIConst;

public class MailXml extends JPanel implements ISubItem{
    private XmlPanel xmlPanel = null;
    public MailXml() {
        init();
    }

    public void getValues(Hashtable arg){
        if (arg != null){
            arg.put(APIConst.TAG_MAIL_IS_ONLY_DATA, String.valueOf(xmlPanel.chkOnlyData.isSelected()));
            // The path is stored as the raw field text, with no check that the file exists.
            arg.put(APIConst.TAG_MAIL_XSDFILE, xmlPanel.tfSchemaFile.getText());
        }
    }

    public void setValues(Hashtable arg){
        if (arg != null){
        boolean b = CSUtil.getBoolean((String)arg.get(APIConst.TAG_MAIL_IS_ONLY_DATA), false);
        xmlPanel.chkOnlyData.setSelected(b);
        // A missing tag passes null to setText.
        xmlPanel.tfSchemaFile.setText((String)arg.get(APIConst.TAG_MAIL_XSDFILE));
        }
    }
    private void init(){
        // A null layout keeps the child at the fixed 300 by 200 bounds set below.
        this.setLayout(null);
        xmlPanel = new XmlPanel();
        xmlPanel.setBounds(0, 0, 300, 200);
        this.add(xmlPanel);
    }
    /**
     * Forwards the state, since disabling this container alone does not disable the inner panel's
     * widgets.
     */
    public void setEnabled(boolean bEnabled) {
        super.setEnabled(bEnabled);
        xmlPanel.setEnabled(bEnabled);
    }
    public boolean hasEdited() {
       return false;
    }
}
