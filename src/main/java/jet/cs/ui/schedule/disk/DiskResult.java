/*
 * Settings panel for saving a report's result file to disk, holding only a DiskPathPanel.
 * getValues stores the publish type, directory and name in the parameter table under the result
 * keys. setValues restores them, parsing the type with 0 as its default.
 */
package jet.cs.ui.schedule.disk;

import java.util.Hashtable;

import javax.swing.JPanel;

import jet.cs.CSUtil;
import jet.cs.ReportListIntf;
import jet.cs.ui.schedule.ISubItem;
import jet.cs.util.APIConst;

public class DiskResult extends JPanel implements ISubItem{

	/**
	 * Package-private, unlike the sibling disk panels, so other classes in this package can reach
	 * it.
	 */
	DiskPathPanel pathPanel = null;

	ReportListIntf reportList = null;

	/**
	 * Constructor for DiskResult.
	 */
	public DiskResult(ReportListIntf reportList) {
		super();
		this.reportList = reportList;
		init();
	}
	
	public void getValues(Hashtable params) {
		if (params != null) {
			params.put(APIConst.TAG_TO_DISK_RST_PATH_TYPE, String
					.valueOf(pathPanel.getPublishType()));
			params.put(APIConst.TAG_RST_DIR, pathPanel.getDirectory());
			params.put(APIConst.TAG_RST, pathPanel.getName());			
		}
	}
	
	public void setValues(java.util.Hashtable params) {
        if(params != null) {
			int type = CSUtil.parseInt(((String)params.get(APIConst.TAG_TO_DISK_RST_PATH_TYPE)), 0);
            pathPanel.setPublishType(type);

            pathPanel.tfPath.setText((String)params.get(APIConst.TAG_RST_DIR));
            pathPanel.tfName.setText((String)params.get(APIConst.TAG_RST));
        }
    }

	/**
	 * This method initializes this
	 */
	private void init() {
		this.setLayout(null);
		pathPanel = new DiskPathPanel(reportList);
		pathPanel.setBounds(DiskPathPanel.pathBounds);
		this.add(pathPanel);
	}

	public void setEnabled(boolean isEnabled) {
		super.setEnabled(isEnabled);
		pathPanel.setEnabled(isEnabled);
	}

	/**
	 * Reports whether the path fields were changed, as tracked by DiskPathPanel.
	 */
	public boolean hasEdited(){
		return pathPanel.hasEdited();
	}

}
