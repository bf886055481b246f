/*
 * Settings panel for publishing a report to disk as text. It pairs a DiskPathPanel with a
 * TextPanel that chooses between normal text and a delimited data format. getValues writes the
 * path and format choices into a parameter Hashtable, adding the delimiter, quote, tab, CSV and
 * header/footer keys only for the delimited format. setValues restores them and enables the
 * delimited controls only when that format is chosen. Numeric fields are written only when they
 * hold a positive value.
 */
package jet.cs.ui.schedule.disk;

import java.util.Hashtable;

import javax.swing.JPanel;

import jet.cs.CSUtil;
import jet.cs.ReportListIntf;
import jet.cs.ui.schedule.ISubItem;
import jet.cs.ui.schedule.TextPanel;
import jet.cs.util.APIConst;

public class DiskText extends JPanel implements ISubItem{

	private DiskPathPanel pathPanel = null;
	private TextPanel textPanel = null;

	private ReportListIntf reportList = null;

	/**
	 * Constructor for DiskText.
	 */
	public DiskText(ReportListIntf reportList) {
		super();
		this.reportList = reportList;
		init();
	}
	
	public void getValues(Hashtable params) {
		if (params != null) {
			params.put(APIConst.TAG_TO_DISK_TEXT_PATH_TYPE, String
					.valueOf(pathPanel.getPublishType()));
			params.put(APIConst.TAG_TEXT_DIR, pathPanel.getDirectory());
			params.put(APIConst.TAG_TEXT, pathPanel.getName());

			// The normal-text flag decides which keys follow; when it is true, the delimited keys
			// are not written here.
			params.put(APIConst.TAG_IS_NORMAL_TEXT, String
					.valueOf(textPanel.rbNormalText.isSelected()));
			if (!textPanel.rbNormalText.isSelected()) {
				params.put(APIConst.TAG_HASHEADFOOT, String
						.valueOf(textPanel.chkHeadFoot.isSelected()));
				params.put(APIConst.TAG_IS_QUOTEMARK, String
						.valueOf(textPanel.chkIsQuoteMark.isSelected()));
				params.put(APIConst.TAG_IS_TAB, String
						.valueOf(textPanel.chkTabDelimited.isSelected()));
				params.put(APIConst.TAG_IS_CSV, String
						.valueOf(textPanel.chkIsCsv.isSelected()));
				// Only a positive delimiter is stored: "59" is saved as "59", while "0" removes
				// the key.
				int delimiter = CSUtil.parseInt(textPanel.tfDelimiter
						.getText());
				if (delimiter > 0) {
					params.put(APIConst.TAG_DELIMITER, String
							.valueOf(delimiter));
				} else {
					params.remove(APIConst.TAG_DELIMITER);
				}
			}
			params.put(APIConst.TAG_TXT_COMPRESS, String
					.valueOf(textPanel.chkCompress.isSelected()));
			params.put(APIConst.TAG_TXT_WINDOWS, String
					.valueOf(textPanel.chkWndEofStyle.isSelected()));
			// Width and height are written only when above zero and are removed otherwise, so the
			// table never gets a zero or negative density from here.
			int hDensity = CSUtil.parseInt(textPanel.tfHDensity.getText(), -1);
			if (hDensity > 0) {
				params.put(APIConst.TAG_CHAR_WIDTH, String.valueOf(hDensity));
			} else {
				params.remove(APIConst.TAG_CHAR_WIDTH);
			}
			int vDensity = CSUtil.parseInt(textPanel.tfVDensity.getText(), -1);
			if (vDensity > 0) {
				params.put(APIConst.TAG_CHAR_HEIGHT, String
						.valueOf(vDensity));
			} else {
				params.remove(APIConst.TAG_CHAR_HEIGHT);
			}
		}
	}
	
	public void setValues(java.util.Hashtable params) {
        if(params != null) {
			int type = CSUtil.parseInt(((String)params.get(APIConst.TAG_TO_DISK_TEXT_PATH_TYPE)), 0);
            pathPanel.setPublishType(type);

            pathPanel.tfPath.setText((String)params.get(APIConst.TAG_TEXT_DIR));
            pathPanel.tfName.setText((String)params.get(APIConst.TAG_TEXT));

            // bDelimited holds the normal-text flag, defaulting to true. The two radio buttons are
            // set opposite each other, and the delimited options are restored only when the flag
            // is false.
            boolean bDelimited = CSUtil.getBoolean((String)params.get(APIConst.TAG_IS_NORMAL_TEXT), true);
            textPanel.rbNormalText.setSelected(bDelimited);
            textPanel.rbStandarDataFormat.setSelected(!bDelimited);
            if(!bDelimited) {
                textPanel.chkHeadFoot.setSelected(CSUtil.getBoolean((String)params.get(APIConst.TAG_HASHEADFOOT), false));
                textPanel.chkIsQuoteMark.setSelected(CSUtil.getBoolean((String)params.get(APIConst.TAG_IS_QUOTEMARK), false));
                textPanel.tfDelimiter.setText((String)params.get(APIConst.TAG_DELIMITER));
                textPanel.chkTabDelimited.setSelected(CSUtil.getBoolean((String)params.get(APIConst.TAG_IS_TAB), false));
                textPanel.chkIsCsv.setSelected(CSUtil.getBoolean((String)params.get(APIConst.TAG_IS_CSV), false));
            }
            // Enabling follows the format choice: for normal text the delimited controls are
            // greyed out, which matches getValues skipping them.
            textPanel.chkHeadFoot.setEnabled(!bDelimited);
            textPanel.chkIsQuoteMark.setEnabled(!bDelimited);
            textPanel.labDelimiter.setEnabled(!bDelimited);
            textPanel.tfDelimiter.setEnabled(!bDelimited);
            textPanel.chkTabDelimited.setEnabled(!bDelimited);
            textPanel.chkIsCsv.setEnabled(!bDelimited);

            textPanel.chkCompress.setSelected(CSUtil.getBoolean((String)params.get(APIConst.TAG_TXT_COMPRESS), false));
			
			// Density fields show the stored strings unchanged, so a positive number saved by
			// getValues reappears as written.
			textPanel.tfHDensity.setText((String)params.get(APIConst.TAG_CHAR_WIDTH));
			textPanel.tfVDensity.setText((String)params.get(APIConst.TAG_CHAR_HEIGHT));
			
            textPanel.chkWndEofStyle.setSelected(CSUtil.getBoolean((String)params.get(APIConst.TAG_TXT_WINDOWS), false));
        }
    }

	/**
	 * This method initializes this
	 */
	private void init() {
		// Null layout at the shared DiskPathPanel bounds.
		this.setLayout(null);
		pathPanel = new DiskPathPanel(reportList);
		textPanel = new TextPanel();
		pathPanel.setBounds(DiskPathPanel.pathBounds);
		textPanel.setBounds(DiskPathPanel.formatBounds);
		this.add(pathPanel);
		this.add(textPanel);
	}

	/**
	 * Propagates enabled state to both sub-panels, which Swing does not do itself.
	 */
	public void setEnabled(boolean isEnabled) {
		super.setEnabled(isEnabled);
		pathPanel.setEnabled(isEnabled);
		textPanel.setEnabled(isEnabled);
	}

	public boolean hasEdited(){
		return pathPanel.hasEdited();
	}

}
