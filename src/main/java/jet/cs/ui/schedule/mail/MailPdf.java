/*
 * Edits the PDF mail-attachment options through a PdfPanel and moves them to and from a Hashtable
 * of string values keyed by APIConst tags. getValues writes the flags. It writes the
 * image-compression rate only while its box is checked, and the password only when checkPassword
 * finds the two entries equal, removing either key otherwise. setValues restores the flags, turns
 * compression on only for a positive stored rate, and fills both password fields from any stored
 * password.
 */
package jet.cs.ui.schedule.mail;

import java.awt.Frame;
import java.util.Hashtable;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import jet.cs.CSUtil;
import jet.cs.ui.schedule.ISubItem;
import jet.cs.ui.schedule.PdfPanel;
import jet.cs.util.APIConst;

public class MailPdf extends JPanel implements ISubItem {

    private PdfPanel pdfPanel = null;

    public MailPdf() {
        init();
    }

    public void getValues(Hashtable arg){
         if (arg != null){
            // Stores whether the rbSimPntModPdf radio button is selected, as "true" or "false".
            arg.put(APIConst.TAG_MAIL_PRINT_MODE_PDF, String.valueOf(pdfPanel.rbSimPntModPdf.isSelected()));
            arg.put(APIConst.TAG_MAIL_NO_MARGIN_PDF, String.valueOf(pdfPanel.chkNoMargin.isSelected()));
            arg.put(APIConst.TAG_MAIL_TOC_PDF, String.valueOf(pdfPanel.chkToc.isSelected()));  
            arg.put(APIConst.TAG_MAIL_DRILLDOWN_PDF, String.valueOf(pdfPanel.chkDrilldown.isSelected()));
            // The rate is stored as the field text; removing the key when unchecked keeps no
            // earlier rate in the table.
            if (pdfPanel.chkCompressImage.isSelected()){
                arg.put(APIConst.TAG_MAIL_COMPRESS_IMAGE_PDF, pdfPanel.veCompressImage.getText());
            }else{
                arg.remove(APIConst.TAG_MAIL_COMPRESS_IMAGE_PDF);
            }
            // With the box unchecked the password key is removed, so no older password stays in
            // the table.
            if (pdfPanel.chkPassword.isSelected()){

                // On a mismatch checkPassword shows its error dialog and the key is dropped, so
                // the table ends without a password.
                if(checkPassword())
                    arg.put(APIConst.TAG_MAIL_PDF_PWD, pdfPanel.vePassword.getText());
                else
                    arg.remove(APIConst.TAG_MAIL_PDF_PWD);
            }else{
                arg.remove(APIConst.TAG_MAIL_PDF_PWD);
            }
           
        }
    }

    public void setValues(Hashtable arg){
         if (arg != null){
        boolean a = CSUtil.getBoolean((String)arg.get(APIConst.TAG_MAIL_PRINT_MODE_PDF), false);
        pdfPanel.rbSimPntModPdf.setSelected(a);

        boolean b = CSUtil.getBoolean((String)arg.get(APIConst.TAG_MAIL_NO_MARGIN_PDF), false);
        pdfPanel.chkNoMargin.setSelected(b);

        boolean c = CSUtil.getBoolean((String)arg.get(APIConst.TAG_MAIL_TOC_PDF), false);
        pdfPanel.chkToc.setSelected(c);
  
        boolean f = CSUtil.getBoolean((String)arg.get(APIConst.TAG_MAIL_DRILLDOWN_PDF), false);
        pdfPanel.chkDrilldown.setSelected(f);
        // The -1 default makes a missing tag count as off; e.g. "35" gives h true and shows 35,
        // while "0" gives false.
        int g = CSUtil.parseInt((String)arg.get(APIConst.TAG_MAIL_COMPRESS_IMAGE_PDF), -1);
        boolean h = g > 0;
        // The field is reset to 20 first so that, with compression off, it does not keep text from
        // an earlier call.
        pdfPanel.veCompressImage.setText("20");
        if (h){
           pdfPanel.veCompressImage.setText((String)arg.get(APIConst.TAG_MAIL_COMPRESS_IMAGE_PDF));
        }
        // The check box, its label, its bar and its field all follow h together.
        pdfPanel.chkCompressImage.setSelected(h);
        pdfPanel.labPercent.setEnabled(h);
        pdfPanel.barRate.setEnabled(h);

        pdfPanel.veCompressImage.setEnabled(h);
        // Cleared first, then filled below only if a password is stored.
        pdfPanel.vePassword.setText("");
        
        if (((String)arg.get(APIConst.TAG_MAIL_PDF_PWD))!= null){
            pdfPanel.chkPassword.setSelected(true);
            // Both entries get the same text, so a later checkPassword passes until the user edits
            // one of them.
            pdfPanel.vePassword.setText((String)arg.get(APIConst.TAG_MAIL_PDF_PWD));
            pdfPanel.veConPassword.setText((String)arg.get(APIConst.TAG_MAIL_PDF_PWD));
        } 
         }
    }
    private void init(){
        this.setLayout(null);
        pdfPanel = new PdfPanel();
        pdfPanel.setBounds(0, 0, 300, 200);
        this.add(pdfPanel);
    }

    public void setEnabled(boolean bEnabled) {
        super.setEnabled(bEnabled);
        pdfPanel.setEnabled(bEnabled);
    }

    public boolean hasEdited() {
       return false;
    }
    
    
    
    /**
     * Returns true when the password box is off or both entries match; otherwise it shows a modal
     * error dialog owned by a new Frame and returns false. getValues calls it only with the box
     * checked.
     */
    public boolean checkPassword() {
        if(pdfPanel.chkPassword.isSelected()) {
            int ok = 1;
            if(pdfPanel.vePassword.getText().equals(pdfPanel.veConPassword.getText()))  return true ;
            JOptionPane.showMessageDialog(new Frame(), "Please confirm Pdf password to mail.",
                    "Error", JOptionPane.ERROR_MESSAGE);
            return false;
        }
        return true;
    }
}
