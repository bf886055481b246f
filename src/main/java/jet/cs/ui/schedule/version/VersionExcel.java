/*
 * Wraps an ExcelPanel in a Swing panel so the schedule dialog can read and write its Excel options
 * through ISubItem. getValues copies the word-wrap choice and two check boxes into a Hashtable as
 * strings, and setValues restores them from the same keys. The inner panel is built by init in the
 * constructor, so both methods rely on it being present.
 */
package jet.cs.ui.schedule.version;

import java.util.Hashtable;

import javax.swing.JPanel;

import jet.cs.CSUtil;
import jet.cs.ui.schedule.ExcelPanel;
import jet.cs.ui.schedule.ISubItem;
import jet.cs.util.APIConst;

public class VersionExcel
    extends JPanel implements ISubItem
{
   private ExcelPanel excelPanel = null;

   public VersionExcel()
   {
      init();
   }

   public void getValues(Hashtable values)
   {
      if(values != null)
      {
         // Word wrap is stored as the combo box's selected index, not its text, so the item order
         // of cbbWordWrap must stay stable.
         values.put(APIConst.TAG_VERSION_EXCEL_WORDWRAP, String.valueOf(excelPanel.cbbWordWrap.getSelectedIndex()));
         values.put(APIConst.TAG_VERSION_EXCEL2000, String.valueOf(excelPanel.chkExcel2000.isSelected()));
         values.put(APIConst.TAG_VERSION_HAS_SHAPES, String.valueOf(excelPanel.chkHasShapes.isSelected()));
      }
   }

   public void setValues(Hashtable values)
   {
      if(values != null)
      {
         int wordWrap = CSUtil.parseInt((String) values.get(APIConst.TAG_VERSION_EXCEL_WORDWRAP), 0);
         excelPanel.cbbWordWrap.setSelectedIndex(wordWrap);
         excelPanel.chkExcel2000.setSelected(CSUtil.getBoolean((String) values.get(APIConst.TAG_VERSION_EXCEL2000), false));
         excelPanel.chkHasShapes.setSelected(CSUtil.getBoolean((String) values.get(APIConst.TAG_VERSION_HAS_SHAPES), false));
      }
   }

   private void init()
   {
      // A null layout means the inner panel is placed only by the fixed bounds below.
      this.setLayout(null);
      excelPanel = new ExcelPanel();
      excelPanel.setBounds(0, 0, 300, 220);
      this.add(excelPanel);
   }

   public void setEnabled(boolean enabled)
   {
      super.setEnabled(enabled);
      excelPanel.setEnabled(enabled);
   }

   public boolean hasEdited()
   {
      return false;
   }
}
