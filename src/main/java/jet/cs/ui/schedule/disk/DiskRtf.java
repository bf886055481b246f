/*
 * Settings panel for publishing a report to disk as RTF. It combines a DiskPathPanel for the
 * publish type, directory and file name with an RtfPanel for the no-margin option. getValues and
 * setValues move these values between the controls and a parameter Hashtable, using matching RTF
 * keys and string values.
 */
package jet.cs.ui.schedule.disk;

import java.util.Hashtable;

import javax.swing.JPanel;

import jet.cs.CSUtil;
import jet.cs.ReportListIntf;
import jet.cs.ui.schedule.ISubItem;
import jet.cs.ui.schedule.RtfPanel;
import jet.cs.util.APIConst;

public class DiskRtf extends JPanel implements ISubItem{

	private DiskPathPanel pathPanel = null;
	private RtfPanel rtfPanel = null;

	private ReportListIntf reportList = null;

	/**
	 * Constructor for DiskRtf.
	 */
	public DiskRtf(ReportListIntf reportList) {
		super();
		this.reportList = reportList;
		init();
	}
	
	public void getValues(Hashtable params) {
		if (params != null) {
			params.put(APIConst.TAG_TO_DISK_RTF_PATH_TYPE, String
					.valueOf(pathPanel.getPublishType()));
			params.put(APIConst.TAG_RTF_DIR, pathPanel.getDirectory());
			params.put(APIConst.TAG_RTF, pathPanel.getName());			
			
			params.put(APIConst.TAG_NO_MARGIN_RTF, String
					.valueOf(rtfPanel.chkNoMargin.isSelected()));		
		}
	}
	
	/**
	 * Does nothing on null. The publish type is parsed with 0 as its default, and the no-margin
	 * flag with false.
	 */
	public void setValues(java.util.Hashtable params) {
        if(params != null) {
			int type = CSUtil.parseInt(((String)params.get(APIConst.TAG_TO_DISK_RTF_PATH_TYPE)), 0);
            pathPanel.setPublishType(type);

            pathPanel.tfPath.setText((String)params.get(APIConst.TAG_RTF_DIR));
            pathPanel.tfName.setText((String)params.get(APIConst.TAG_RTF));

            rtfPanel.chkNoMargin.setSelected(CSUtil.getBoolean((String)params.get(APIConst.TAG_NO_MARGIN_RTF), false));
        }
    }

	/**
	 * This method initializes this
	 */
	private void init() {
		// Null layout: the path and format panels take the shared DiskPathPanel bounds.
		this.setLayout(null);
		pathPanel = new DiskPathPanel(reportList);
		rtfPanel = new RtfPanel();
		pathPanel.setBounds(DiskPathPanel.pathBounds);
		rtfPanel.setBounds(DiskPathPanel.formatBounds);
		this.add(pathPanel);
		this.add(rtfPanel);
	}

	/**
	 * Children are enabled explicitly, since Swing does not cascade it.
	 */
	public void setEnabled(boolean isEnabled) {
		super.setEnabled(isEnabled);
		pathPanel.setEnabled(isEnabled);
		rtfPanel.setEnabled(isEnabled);
	}

	public boolean hasEdited(){
		return pathPanel.hasEdited();
	}

}
