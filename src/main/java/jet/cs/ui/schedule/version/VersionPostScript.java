/*
 * Binds the single no-margin option of a PostScriptPanel to the schedule's Hashtable of version
 * settings: getValues stores the check box as "true" or "false" under TAG_VERSION_NO_MARGIN_PS and
 * setValues reads it back with false as the fallback. setEnabled passes the enabled state down to
 * the inner panel.
 */
package jet.cs.ui.schedule.version;

import java.util.Hashtable;

import javax.swing.JPanel;

import jet.cs.CSUtil;
import jet.cs.ui.schedule.ISubItem;
import jet.cs.ui.schedule.PostScriptPanel;
import jet.cs.util.APIConst;

/**
 * Schedule dialog - Schedule Format - PostScript tab panel
 */

public class VersionPostScript extends JPanel implements ISubItem
{
   private PostScriptPanel postScriptPanel = null;

   public VersionPostScript()
   {
      init();
   }

   public void getValues(Hashtable values)
   {
      if(values != null)
      {
         values.put(APIConst.TAG_VERSION_NO_MARGIN_PS, String.valueOf(postScriptPanel.chkNoMargin.isSelected()));
      }
   }

   public void setValues(Hashtable values)
   {
      if(values != null)
      {
         postScriptPanel.chkNoMargin.setSelected(CSUtil.getBoolean((String)values.get(APIConst.TAG_VERSION_NO_MARGIN_PS), false));
      }
   }

   private void init()
   {
      // A null layout means the inner panel is placed only by the fixed 300 by 220 bounds set
      // below.
      this.setLayout(null);
      postScriptPanel = new PostScriptPanel();
      postScriptPanel.setBounds(0, 0, 300, 220);
      this.add(postScriptPanel);
   }

   public void setEnabled(boolean enabled)
   {
      super.setEnabled(enabled);
      postScriptPanel.setEnabled(enabled);
   }

   public boolean hasEdited()
   {
      return false;
   }
}
