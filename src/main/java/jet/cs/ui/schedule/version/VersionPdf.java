/*
 * Carries PDF output options between a PdfPanel and the schedule's Hashtable of version settings,
 * storing each as a string under an APIConst key. getValues copies the print mode and check boxes,
 * then adds or removes the image-compression and encryption keys depending on whether their check
 * boxes are ticked. setValues first resets the compression and password fields to defaults and
 * then fills them from the table. checkPassword compares the password with its confirmation and
 * reports a mismatch in an error dialog.
 */
package jet.cs.ui.schedule.version;

import java.awt.Frame;
import java.util.Hashtable;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import jet.cs.CSUtil;
import jet.cs.ui.schedule.ISubItem;
import jet.cs.ui.schedule.PdfPanel;
import jet.cs.util.APIConst;

/**
 * Schedule dialog - Schedule Format - Pdf tab panel
 */

public class VersionPdf extends JPanel implements ISubItem
{
   private PdfPanel pdfPanel = null;

   public VersionPdf()
   {
      init();
   }

   public void getValues(Hashtable values)
   {
      if(values != null)
      {
         values.put(APIConst.TAG_VERSION_PRINT_MODE_PDF, String.valueOf(pdfPanel.rbSimPntModPdf.isSelected()));
         values.put(APIConst.TAG_VERSION_NO_MARGIN_PDF, String.valueOf(pdfPanel.chkNoMargin.isSelected()));
         values.put(APIConst.TAG_VERSION_TOC_PDF, String.valueOf(pdfPanel.chkToc.isSelected()));
         values.put(APIConst.TAG_VERSION_DRILLDOWN_PDF, String.valueOf(pdfPanel.chkDrilldown.isSelected()));

         // The compression key holds the raw text of veCompressImage; removing it when unticked is
         // what makes setValues treat compression as off next time.
         if(pdfPanel.chkCompressImage.isSelected())
         {
            values.put(APIConst.TAG_VERSION_COMPRESS_IMAGE_PDF, pdfPanel.veCompressImage.getText());
         }
         else
         {
            values.remove(APIConst.TAG_VERSION_COMPRESS_IMAGE_PDF);
         }

         if(pdfPanel.chkPassword.isSelected())
         {
            values.put(APIConst.TAG_VERSION_PDF_ENCRYPT, String.valueOf(pdfPanel.chkPassword.isSelected()));

            // checkPassword may show a modal error dialog here; when the two fields differ the
            // password key is removed while the encrypt flag written above stays.
            if(checkPassword())
            {
               values.put(APIConst.TAG_VERSION_PDF_PWD, pdfPanel.vePassword.getText());
            }
            else
            {
               values.remove(APIConst.TAG_VERSION_PDF_PWD);
            }
         }
         else
         {
            values.remove(APIConst.TAG_VERSION_PDF_ENCRYPT);
         }
      }
   }

   public void setValues(Hashtable values)
   {
      if(values != null)
      {
         pdfPanel.rbSimPntModPdf.setSelected(CSUtil.getBoolean((String)values.get(APIConst.TAG_VERSION_PRINT_MODE_PDF), false));
         pdfPanel.chkNoMargin.setSelected(CSUtil.getBoolean((String)values.get(APIConst.TAG_VERSION_NO_MARGIN_PDF), false));
         pdfPanel.chkToc.setSelected(CSUtil.getBoolean((String)values.get(APIConst.TAG_VERSION_TOC_PDF), false));
         pdfPanel.chkDrilldown.setSelected(CSUtil.getBoolean((String)values.get(APIConst.TAG_VERSION_DRILLDOWN_PDF), false));

         // Compression counts as on only when the stored value parses to a number above zero, with
         // -1 passed as the fallback. For example "35" turns it on and shows 35, while "0" leaves
         // it off with the field showing the default 20.
         boolean compressValuesImage = CSUtil.parseInt((String)values.get(APIConst.TAG_VERSION_COMPRESS_IMAGE_PDF), -1) > 0;
         pdfPanel.veCompressImage.setText("20");
         if(compressValuesImage)
         {
            pdfPanel.veCompressImage.setText((String)values.get(APIConst.TAG_VERSION_COMPRESS_IMAGE_PDF));
         }

         pdfPanel.chkCompressImage.setSelected(compressValuesImage);
         pdfPanel.labPercent.setEnabled(compressValuesImage);
         pdfPanel.barRate.setEnabled(compressValuesImage);
         pdfPanel.veCompressImage.setEnabled(compressValuesImage);

         // Password fields and the check box are cleared first so a table without a password key
         // never shows values from an earlier load.
         pdfPanel.vePassword.setText("");
         pdfPanel.veConPassword.setText("");
         pdfPanel.chkPassword.setSelected(false);

         // Encryption is restored only when a password is stored; both fields get the same text so
         // the confirmation matches.
         if((String)values.get(APIConst.TAG_VERSION_PDF_PWD) != null)
         {
            pdfPanel.chkPassword.setSelected(CSUtil.getBoolean((String)values.get(APIConst.TAG_VERSION_PDF_ENCRYPT), false));
            pdfPanel.vePassword.setText((String)values.get(APIConst.TAG_VERSION_PDF_PWD));
            pdfPanel.veConPassword.setText((String)values.get(APIConst.TAG_VERSION_PDF_PWD));
         }
      }
   }

   private void init()
   {
      pdfPanel = new PdfPanel();
      pdfPanel.setBounds(0, 0, 300, 300);
      this.setLayout(null);
      this.add(pdfPanel);
   }

   public void setEnabled(boolean enabled)
   {
      super.setEnabled(enabled);
      pdfPanel.setEnabled(enabled);
   }

   public boolean hasEdited()
   {
      return false;
   }

   public boolean checkPassword()
   {
      if(pdfPanel.chkPassword.isSelected())
      {
         boolean isConfirmed = true;
         // Only a mismatch fails; an unticked check box or two equal fields, including both empty,
         // return true.
         if(!pdfPanel.vePassword.getText().equals(pdfPanel.veConPassword.getText()))
         {
            isConfirmed = false;
            String message = "Please confirm Pdf password to version.";
            JOptionPane.showMessageDialog(new Frame(), message, "Error", JOptionPane.ERROR_MESSAGE);
            return false;
         }
      }

      return true;
   }
}
