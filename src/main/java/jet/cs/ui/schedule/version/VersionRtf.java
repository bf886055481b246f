/*
 * Binds the RTF no-margin check box of an RtfPanel to the schedule's Hashtable of version
 * settings, saving it as a "true" or "false" string under TAG_VERSION_NO_MARGIN_RTF and reading it
 * back with false as the fallback.
 */
package jet.cs.ui.schedule.version;

import java.util.Hashtable;

import javax.swing.JPanel;

import jet.cs.CSUtil;
import jet.cs.ui.schedule.ISubItem;
import jet.cs.ui.schedule.RtfPanel;
import jet.cs.util.APIConst;

public class VersionRtf
    extends JPanel implements ISubItem
{

   private RtfPanel rtfPanel = null;

   public VersionRtf()
   {
      init();
   }

   public void getValues(Hashtable values)
   {
      if(values != null)
      {
         values.put(APIConst.TAG_VERSION_NO_MARGIN_RTF, String.valueOf(rtfPanel.chkNoMargin.isSelected()));
      }
   }

   public void setValues(Hashtable values)
   {
      if(values != null)
      {
         rtfPanel.chkNoMargin.setSelected(CSUtil.getBoolean((String)values.get(APIConst.TAG_VERSION_NO_MARGIN_RTF), false));
      }
   }

   private void init()
   {
      this.setLayout(null);
      rtfPanel = new RtfPanel();
      rtfPanel.setBounds(0, 0, 300, 220);
      this.add(rtfPanel);
   }

   public void setEnabled(boolean enabled)
   {
      super.setEnabled(enabled);
      rtfPanel.setEnabled(enabled);
   }

   /**
    * Always reports no edits, so callers cannot learn of changes from this tab.
    */
   public boolean hasEdited()
   {
      return false;
   }
}
