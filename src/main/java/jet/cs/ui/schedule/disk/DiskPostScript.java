/*
 * Settings panel for publishing a report to disk as PostScript. A DiskPathPanel supplies the
 * publish type, directory and file name, and a PostScriptPanel supplies the no-margin option.
 * getValues writes these into a parameter Hashtable as strings, and setValues reads the same keys
 * back, parsing the type with 0 as its default.
 */
package jet.cs.ui.schedule.disk;

import java.util.Hashtable;

import javax.swing.JPanel;

import jet.cs.CSUtil;
import jet.cs.ReportListIntf;
import jet.cs.ui.schedule.ISubItem;
import jet.cs.ui.schedule.PostScriptPanel;
import jet.cs.util.APIConst;

public class DiskPostScript extends JPanel implements ISubItem{

	private DiskPathPanel pathPanel = null;
	private PostScriptPanel psPanel = null;

	private ReportListIntf reportList = null;

	/**
	 * Constructor for DiskPostScript.
	 */
	public DiskPostScript(ReportListIntf reportList) {
		super();
		this.reportList = reportList;
		init();
	}
	
	/**
	 * Does nothing on a null table; the publish type is stored as its decimal string.
	 */
	public void getValues(Hashtable params) {
		if (params != null) {
			params.put(APIConst.TAG_TO_DISK_PS_PATH_TYPE, String
					.valueOf(pathPanel.getPublishType()));
			params.put(APIConst.TAG_PS_DIR, pathPanel.getDirectory());
			params.put(APIConst.TAG_PS, pathPanel.getName());
			
			params.put(APIConst.TAG_NO_MARGIN_PS, String
					.valueOf(psPanel.chkNoMargin.isSelected()));
		}
	}
	
	public void setValues(java.util.Hashtable params) {
        if(params != null) {
            int type = CSUtil.parseInt(((String)params.get(APIConst.TAG_TO_DISK_PS_PATH_TYPE)), 0);
            pathPanel.setPublishType(type);

            pathPanel.tfPath.setText((String)params.get(APIConst.TAG_PS_DIR));
            pathPanel.tfName.setText((String)params.get(APIConst.TAG_PS));

            psPanel.chkNoMargin.setSelected(CSUtil.getBoolean((String)params.get(APIConst.TAG_NO_MARGIN_PS), false));
        }
    }

	/**
	 * This method initializes this
	 */
	private void init() {
		// Null layout: both children take fixed bounds shared through DiskPathPanel, so every disk
		// format panel lines up the same way.
		this.setLayout(null);
		pathPanel = new DiskPathPanel(reportList);
		psPanel = new PostScriptPanel();
		pathPanel.setBounds(DiskPathPanel.pathBounds);
		psPanel.setBounds(DiskPathPanel.formatBounds);
		this.add(pathPanel);
		this.add(psPanel);
	}
	
	/**
	 * Enabled state is pushed to both children because Swing containers do not propagate it.
	 */
	public void setEnabled(boolean isEnabled) {
		super.setEnabled(isEnabled);
		pathPanel.setEnabled(isEnabled);
		psPanel.setEnabled(isEnabled);
	}

	public boolean hasEdited(){
		return pathPanel.hasEdited();
	}

}
