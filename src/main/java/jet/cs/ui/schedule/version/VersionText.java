/*
 * Transfers plain-text output options between a TextPanel and the schedule's Hashtable of version
 * settings, each stored as a string under an APIConst key. The normal-text and
 * standard-data-format radio pair decides which options apply: the header/footer, quote, tab, CSV
 * and delimiter options are saved only in data-format mode, and setValues enables their controls
 * only in that mode. Compression, line-ending style and the character width and height are handled
 * in either mode.
 */
package jet.cs.ui.schedule.version;

import java.util.Hashtable;

import javax.swing.JPanel;

import jet.cs.CSUtil;
import jet.cs.ui.schedule.ISubItem;
import jet.cs.ui.schedule.TextPanel;
import jet.cs.util.APIConst;

public class VersionText
    extends JPanel implements ISubItem
{
   private TextPanel textPanel = null;

   public VersionText()
   {
      init();
   }

   public void getValues(Hashtable values)
   {
      if(values != null)
      {
         values.put(APIConst.TAG_VERSION_IS_NORMAL_TEXT, String.valueOf(textPanel.rbNormalText.isSelected()));

         // In normal-text mode the data-format keys are neither written nor removed, so values
         // from an earlier save remain in the table.
         if(!textPanel.rbNormalText.isSelected())
         {

            values.put(APIConst.TAG_VERSION_HASHEADFOOT, String.valueOf(textPanel.chkHeadFoot.isSelected()));
            values.put(APIConst.TAG_VERSION_IS_QUOTEMARK, String.valueOf(textPanel.chkIsQuoteMark.isSelected()));
            values.put(APIConst.TAG_VERSION_IS_TAB, String.valueOf(textPanel.chkTabDelimited.isSelected()));
            values.put(APIConst.TAG_VERSION_IS_CSV, String.valueOf(textPanel.chkIsCsv.isSelected()));

            // Only a positive delimiter is kept, stored as the text of its parsed integer; zero or
            // less removes the key.
            int delimiter = CSUtil.parseInt(textPanel.tfDelimiter.getText());
            if(delimiter > 0)
            {
               values.put(APIConst.TAG_VERSION_DELIMITER, String.valueOf(delimiter));
            }
            else
            {
               values.remove(APIConst.TAG_VERSION_DELIMITER);
            }
         }

         values.put(APIConst.TAG_VERSION_TXT_COMPRESS, String.valueOf(textPanel.chkCompress.isSelected()));

         values.put(APIConst.TAG_VERSION_TXT_WINDOWS, String.valueOf(textPanel.chkWndEofStyle.isSelected()));

         // Width and height follow the same rule with -1 as the parseInt fallback: "8" is stored
         // as 8, while "0" or "-2" removes the key so no density is saved.
         int charWidth = CSUtil.parseInt(textPanel.tfHDensity.getText(), -1);
         if(charWidth > 0)
         {
            values.put(APIConst.TAG_VERSION_CHAR_WIDTH, String.valueOf(charWidth));
         }
         else
         {
            values.remove(APIConst.TAG_VERSION_CHAR_WIDTH);
         }

         int charHeight = CSUtil.parseInt(textPanel.tfVDensity.getText(), -1);
         if(charHeight > 0)
         {
            values.put(APIConst.TAG_VERSION_CHAR_HEIGHT, String.valueOf(charHeight));
         }
         else
         {
            values.remove(APIConst.TAG_VERSION_CHAR_HEIGHT);
         }
      }
   }

   public void setValues(Hashtable values)
   {
      if(values != null)
      {
         // true is the fallback, so normal-text mode is chosen unless the table says otherwise.
         boolean isNormalText = CSUtil.getBoolean((String)values.get(APIConst.TAG_VERSION_IS_NORMAL_TEXT), true);
         textPanel.rbNormalText.setSelected(isNormalText );
         textPanel.rbStandarDataFormat.setSelected(!isNormalText );

         // Data-format values are loaded only in that mode; in normal-text mode those controls
         // keep whatever they showed before and are just disabled below.
         if(!isNormalText)
         {
            textPanel.chkHeadFoot.setSelected(CSUtil.getBoolean((String)values.get(APIConst.TAG_VERSION_HASHEADFOOT), false));
            textPanel.chkIsQuoteMark.setSelected(CSUtil.getBoolean((String)values.get(APIConst.TAG_VERSION_IS_QUOTEMARK), false));
            textPanel.tfDelimiter.setText((String)values.get(APIConst.TAG_VERSION_DELIMITER));
            textPanel.chkTabDelimited.setSelected(CSUtil.getBoolean((String)values.get(APIConst.TAG_VERSION_IS_TAB), false));
            textPanel.chkIsCsv.setSelected(CSUtil.getBoolean((String)values.get(APIConst.TAG_VERSION_IS_CSV), false));
         }

         textPanel.chkHeadFoot.setEnabled(!isNormalText );
         textPanel.chkIsQuoteMark.setEnabled(!isNormalText );
         textPanel.labDelimiter.setEnabled(!isNormalText );
         textPanel.tfDelimiter.setEnabled(!isNormalText );
         textPanel.chkTabDelimited.setEnabled(!isNormalText );
         textPanel.chkIsCsv.setEnabled(!isNormalText );

         textPanel.chkCompress.setSelected(CSUtil.getBoolean((String)values.get(APIConst.TAG_VERSION_TXT_COMPRESS), false));

         // Character width and height are set from the stored text as is, in either mode.
         textPanel.tfHDensity.setText((String)values.get(APIConst.TAG_VERSION_CHAR_WIDTH));
         textPanel.tfVDensity.setText((String)values.get(APIConst.TAG_VERSION_CHAR_HEIGHT));

         textPanel.chkWndEofStyle.setSelected(CSUtil.getBoolean((String)values.get(APIConst.TAG_VERSION_TXT_WINDOWS), false));

      }
   }

   private void init()
   {
      this.setLayout(null);
      textPanel = new TextPanel();
      textPanel.setBounds(0, 0, 300, 220);
      this.add(textPanel);
   }

   public void setEnabled(boolean enabled)
   {
      super.setEnabled(enabled);
      textPanel.setEnabled(enabled);
   }

   public boolean hasEdited()
   {
      return false;
   }
}
