/*
 * Holds the PostScript mail option, a single no-margin check box from a PostScriptPanel, and
 * copies it to and from a Hashtable under one APIConst tag as "true" or "false". setValues treats
 * a missing tag as false, and init, run from the constructor, creates the panel both methods read.
 */
package jet.cs.ui.schedule.mail;

import java.util.Hashtable;

import javax.swing.JPanel;

import jet.cs.CSUtil;
import jet.cs.ui.schedule.ISubItem;
import jet.cs.ui.schedule.PostScriptPanel;
import jet.cs.util.APIConst;

public class MailPostScript extends JPanel implements ISubItem {
    private PostScriptPanel postScriptPanel = null;
    public MailPostScript() {
        init();
    }

    public void getValues(Hashtable arg){
        if (arg != null){
            arg.put(APIConst.TAG_MAIL_NO_MARGIN_PS, String.valueOf(postScriptPanel.chkNoMargin.isSelected())) ;
        }
    }

    public void setValues(Hashtable arg){
        if (arg != null){
        // A missing tag gives false, leaving the box unchecked.
        boolean b = CSUtil.getBoolean((String)arg.get(APIConst.TAG_MAIL_NO_MARGIN_PS), false);
        postScriptPanel.chkNoMargin.setSelected(b);
        }
    }

    private void init(){
        // With a null layout the child keeps the fixed 300 by 200 bounds set below.
        this.setLayout(null);
        postScriptPanel = new PostScriptPanel();
        postScriptPanel.setBounds(0, 0, 300, 200);
        this.add(postScriptPanel);
    }
    /**
     * Forwards the state to the wrapped panel, because disabling the container alone does not
     * disable its children.
     */
    public void setEnabled(boolean bEnabled) {
        super.setEnabled(bEnabled);
        postScriptPanel.setEnabled(bEnabled);
    }
    public boolean hasEdited() {
       return false;
    }
}
