/*
 * Binds the XML output options of an XmlPanel, an only-data check box and a schema file path, to
 * the schedule's Hashtable of version settings. getValues stores the check box as a "true" or
 * "false" string and the path as the field's raw text; setValues reads both back, with false as
 * the check box fallback.
 */
package jet.cs.ui.schedule.version;

import java.util.Hashtable;

import javax.swing.JPanel;

import jet.cs.CSUtil;
import jet.cs.ui.schedule.ISubItem;
import jet.cs.ui.schedule.XmlPanel;
import jet.cs.util.APIConst;

/**
 * Schedule dialog - Schedule Format - Xml tab panel
 */

public class VersionXml extends JPanel implements ISubItem
{
   private XmlPanel xmlPanel = null;

   public VersionXml()
   {
      init();
   }

   public void getValues(Hashtable values)
   {
      if(values != null)
      {
         values.put(APIConst.TAG_VERSION_IS_ONLY_DATA, String.valueOf(xmlPanel.chkOnlyData.isSelected()));
         values.put(APIConst.TAG_VERSION_XSDFILE, xmlPanel.tfSchemaFile.getText());
      }
   }

   public void setValues(Hashtable values)
   {
      if(values != null)
      {
         xmlPanel.chkOnlyData.setSelected(CSUtil.getBoolean((String)values.get(APIConst.TAG_VERSION_IS_ONLY_DATA), false));
         xmlPanel.tfSchemaFile.setText((String)values.get(APIConst.TAG_VERSION_XSDFILE));
      }
   }

   private void init()
   {
      this.setLayout(null);
      xmlPanel = new XmlPanel();
      xmlPanel.setBounds(0, 0, 300, 220);
      this.add(xmlPanel);
   }

   /**
    * Passes the state down to the inner panel, whose controls would otherwise stay enabled when
    * this one is disabled.
    */
   public void setEnabled(boolean enabled)
   {
      super.setEnabled(enabled);
      xmlPanel.setEnabled(enabled);
   }

   public boolean hasEdited()
   {
      return false;
   }
}
