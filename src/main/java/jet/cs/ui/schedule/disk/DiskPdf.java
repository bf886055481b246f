/*
 * Builds the settings panel for publishing a report to disk as PDF, with a DiskPathPanel for the
 * publish type, directory and file name and a PdfPanel for the format options. getValues writes
 * the choices into a parameter Hashtable as strings, and setValues reads the same keys back into
 * the controls. The two methods must stay in step on keys and string forms. init runs from the
 * constructor, so both sub-panels exist before either method is called.
 */
package jet.cs.ui.schedule.disk;

import java.awt.Frame;
import java.util.Hashtable;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import jet.cs.CSUtil;
import jet.cs.ReportListIntf;
import jet.cs.ui.schedule.ISubItem;
import jet.cs.ui.schedule.PdfPanel;
import jet.cs.util.APIConst;

public class DiskPdf extends JPanel implements ISubItem{

	private DiskPathPanel pathPanel = null;
	private PdfPanel pdfPanel = null;

	private ReportListIntf reportList = null;

	/**
	 * Constructor for DiskPdf.
	 */
	public DiskPdf(ReportListIntf reportList) {
		super();
		this.reportList = reportList;
		init();
	}
	
	/**
	 * Does nothing on a null table. When compression or encryption is unchecked, its key is
	 * removed rather than set to false, so an earlier value in the same table does not remain.
	 */
	public void getValues(Hashtable params) {
		if (params != null) {
			params.put(APIConst.TAG_TO_DISK_PDF_PATH_TYPE, String
					.valueOf(pathPanel.getPublishType()));
			params.put(APIConst.TAG_PDF_DIR, pathPanel.getDirectory());
			params.put(APIConst.TAG_PDF, pathPanel.getName());

			params.put(APIConst.TAG_PRINT_MODE_PDF, String
					.valueOf(pdfPanel.rbSimPntModPdf.isSelected()));
			params.put(APIConst.TAG_NO_MARGIN_PDF, String
					.valueOf(pdfPanel.chkNoMargin.isSelected()));
			params.put(APIConst.TAG_TOC_PDF, String
					.valueOf(pdfPanel.chkToc.isSelected()));
			params.put(APIConst.TAG_DRILLDOWN_PDF, String
					.valueOf(pdfPanel.chkDrilldown.isSelected()));
			if (pdfPanel.chkCompressImage.isSelected()) {
				params.put(APIConst.TAG_COMPRESS_IMAGE_PDF,
						pdfPanel.veCompressImage.getText());
			} else {
				params.remove(APIConst.TAG_COMPRESS_IMAGE_PDF);
			}
			if (pdfPanel.chkPassword.isSelected()) {
				params.put(APIConst.TAG_DISK_PDF_ENCRYPT, String
						.valueOf(pdfPanel.chkPassword.isSelected()));
				// The password is stored only when it matches its confirmation. On a mismatch,
				// checkPassword has already shown an error, the password key is dropped, and the
				// encrypt flag stays set.
				if (checkPassword()) {
					params.put(APIConst.TAG_PASSWORD_PDF,
							pdfPanel.vePassword.getText());
				} else {
					params.remove(APIConst.TAG_PASSWORD_PDF);
				}
			} else {
				params.remove(APIConst.TAG_DISK_PDF_ENCRYPT);
			}
		}
	}
	
	public void setValues(java.util.Hashtable params) {
        if(params != null) {
			int type = CSUtil.parseInt(((String)params.get(APIConst.TAG_TO_DISK_PDF_PATH_TYPE)), 0);
            pathPanel.setPublishType(type);

            pathPanel.tfPath.setText((String)params.get(APIConst.TAG_PDF_DIR));
            pathPanel.tfName.setText((String)params.get(APIConst.TAG_PDF));

            pdfPanel.rbSimPntModPdf.setSelected(CSUtil.getBoolean((String)params.get(APIConst.TAG_PRINT_MODE_PDF), false));
            pdfPanel.chkNoMargin.setSelected(CSUtil.getBoolean((String)params.get(APIConst.TAG_NO_MARGIN_PDF), false));
            pdfPanel.chkToc.setSelected(CSUtil.getBoolean((String)params.get(APIConst.TAG_TOC_PDF), false));
            pdfPanel.chkDrilldown.setSelected(CSUtil.getBoolean((String)params.get(APIConst.TAG_DRILLDOWN_PDF), false));
            
			// For example, a stored "35" parses to 35, so compression is on and the field shows
			// 35. A value not above zero, including the -1 default, leaves the box unchecked, the
			// field at its preset 20, and the rate controls disabled.
			boolean compress = CSUtil.parseInt(((String)params.get(APIConst.TAG_COMPRESS_IMAGE_PDF)), -1) > 0;
            pdfPanel.veCompressImage.setText("20");
			if (compress) {
				pdfPanel.veCompressImage.setText((String)params.get(APIConst.TAG_COMPRESS_IMAGE_PDF));
			}
			pdfPanel.chkCompressImage.setSelected(compress);
			pdfPanel.labPercent.setEnabled(compress);
			pdfPanel.barRate.setEnabled(compress);
			pdfPanel.veCompressImage.setEnabled(compress);
			
			// vePassword is cleared first. When a password is stored, it and the confirmation
			// field both receive it, so a later checkPassword sees them match.
			pdfPanel.vePassword.setText("");
			if (((String)params.get(APIConst.TAG_PASSWORD_PDF)) != null) {
				pdfPanel.chkPassword.setSelected(CSUtil.getBoolean((String)params.get(APIConst.TAG_DISK_PDF_ENCRYPT), false));
				pdfPanel.vePassword.setText((String)params.get(APIConst.TAG_PASSWORD_PDF));
				pdfPanel.veConPassword.setText((String)params.get(APIConst.TAG_PASSWORD_PDF));
			}
        }
    }

	/**
	 * This method initializes this
	 */
	private void init() {
		this.setLayout(null);
		pathPanel = new DiskPathPanel(reportList);
		pdfPanel = new PdfPanel();
		pathPanel.setBounds(DiskPathPanel.pathBounds);
		pdfPanel.setBounds(DiskPathPanel.formatBounds);
		this.add(pathPanel);
		this.add(pdfPanel);
	}
	
	/**
	 * Swing does not pass enabled state down to children, so each sub-panel is set explicitly.
	 */
	public void setEnabled(boolean isEnabled) {
		super.setEnabled(isEnabled);
		pathPanel.setEnabled(isEnabled);
		pdfPanel.setEnabled(isEnabled);
	}

	/**
	 * Only the path panel's edit state counts; PDF options are not consulted.
	 */
	public boolean hasEdited(){
		return pathPanel.hasEdited();
	}

	/**
	 * Returns true when encryption is off or both password fields hold equal text. Otherwise it
	 * shows a modal error dialog and returns false.
	 */
	public boolean checkPassword() {
		if (pdfPanel.chkPassword.isSelected()) {
			if (pdfPanel.vePassword.getText().equals(pdfPanel.veConPassword.getText())) {
				return true;
			} else {
				JOptionPane.showMessageDialog(new Frame(), "Please confirm Pdf password to disk.", "Error",JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}
		return true;
	}

}
