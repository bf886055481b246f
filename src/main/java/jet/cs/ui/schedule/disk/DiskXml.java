/*
 * Settings panel for publishing a report to disk as XML. It combines a DiskPathPanel for the
 * publish type, directory and file name with an XmlPanel for the data-only option and a schema
 * file path. getValues copies these into a parameter Hashtable, and setValues restores them from
 * the same keys, so both sides must stay in step.
 */
package jet.cs.ui.schedule.disk;

import java.util.Hashtable;

import javax.swing.JPanel;

import jet.cs.CSUtil;
import jet.cs.ReportListIntf;
import jet.cs.ui.schedule.ISubItem;
import jet.cs.ui.schedule.XmlPanel;
import jet.cs.util.APIConst;

public class DiskXml extends JPanel implements ISubItem {

	private DiskPathPanel pathPanel = null;
	private XmlPanel xmlPanel = null;

	private ReportListIntf reportList = null;

	/**
	 * Constructor for DiskXml.
	 */
	public DiskXml(ReportListIntf reportList) {
		super();
		this.reportList = reportList;
		init();
	}

	public void getValues(Hashtable params) {
		if (params != null) {
			params.put(APIConst.TAG_TO_DISK_XML_PATH_TYPE, String
					.valueOf(pathPanel.getPublishType()));
			params.put(APIConst.TAG_XML_DIR, pathPanel.getDirectory());
			params.put(APIConst.TAG_XML, pathPanel.getName());
			
			params.put(APIConst.TAG_IS_ONLY_DATA, String
					.valueOf(xmlPanel.chkOnlyData.isSelected()));
			// The schema file text is stored as typed, even when empty.
			params.put(APIConst.TAG_XSDFILE, xmlPanel.tfSchemaFile.getText());
		}
	}

	public void setValues(java.util.Hashtable params) {
		if (params != null) {
			int type = CSUtil.parseInt(((String) params
					.get(APIConst.TAG_TO_DISK_XML_PATH_TYPE)), 0);
			pathPanel.setPublishType(type);

			pathPanel.tfPath.setText((String) params.get(APIConst.TAG_XML_DIR));
			pathPanel.tfName.setText((String) params.get(APIConst.TAG_XML));

			xmlPanel.chkOnlyData.setSelected(CSUtil.getBoolean((String) params
					.get(APIConst.TAG_IS_ONLY_DATA), false));
			xmlPanel.tfSchemaFile.setText((String) params.get(APIConst.TAG_XSDFILE));
		}
	}

	/**
	 * This method initializes this
	 */
	private void init() {
		// Null layout with the shared DiskPathPanel bounds, so the XML panel lines up with the
		// other disk formats.
		this.setLayout(null);
		pathPanel = new DiskPathPanel(reportList);
		xmlPanel = new XmlPanel();
		pathPanel.setBounds(DiskPathPanel.pathBounds);
		xmlPanel.setBounds(DiskPathPanel.formatBounds);
		this.add(pathPanel);
		this.add(xmlPanel);
	}

	public void setEnabled(boolean isEnabled) {
		super.setEnabled(isEnabled);
		pathPanel.setEnabled(isEnabled);
		xmlPanel.setEnabled(isEnabled);
	}

	/**
	 * Only path edits count; changes to the XML options are not checked.
	 */
	public boolean hasEdited() {
		return pathPanel.hasEdited();
	}

}
