/*
 * Combines a DiskPathPanel for the publish target with an ExcelPanel for format options. Both are
 * copied to and from a Hashtable keyed by APIConst tags. getValues stores every value as a string,
 * and setValues parses them back with fallbacks, so the two methods must keep the same keys and
 * encodings. hasEdited looks only at the path panel.
 */
package jet.cs.ui.schedule.disk;

import java.util.Hashtable;

import javax.swing.JPanel;

import jet.cs.CSUtil;
import jet.cs.ReportListIntf;
import jet.cs.ui.schedule.ExcelPanel;
import jet.cs.ui.schedule.ISubItem;
import jet.cs.util.APIConst;

public class DiskExcel extends JPanel implements ISubItem {

	private DiskPathPanel pathPanel = null;
	private ExcelPanel excelPanel = null;
	private ReportListIntf reportList = null;

	public DiskExcel( ReportListIntf reportList){
		this.reportList = reportList;
		init();
	}

	public void getValues(Hashtable ht) {
		
		if(ht == null) return;
		
		// Stores the combo index, "0" for the resource tree or "1" for the disk path.
		ht.put(APIConst.TAG_TO_DISK_EXCEL_PATH_TYPE, String.valueOf(pathPanel.getPublishType()));
		ht.put(APIConst.TAG_EXCEL_DIR, pathPanel.getDirectory());
		ht.put(APIConst.TAG_EXCEL, pathPanel.getName());
		ht.put(APIConst.TAG_EXCEL_WORDWRAP, String.valueOf(excelPanel.cbbWordWrap.getSelectedIndex()));
		ht.put(APIConst.TAG_EXCEL2000, String.valueOf(excelPanel.chkExcel2000.isSelected()));
		ht.put(APIConst.TAG_HAS_SHAPES,   String.valueOf(excelPanel.chkHasShapes.isSelected()));		
		
	}

	public void setValues(Hashtable ht) {
		
		if(ht == null) return;

		// DiskPathPanel.setPublishType ignores any index other than 0 or 1, leaving the combo as
		// it was.
		int ptType = CSUtil.parseInt((String)ht.get(APIConst.TAG_TO_DISK_EXCEL_PATH_TYPE), 0); 
		pathPanel.setPublishType(ptType);
		pathPanel.tfPath.setText((String)ht.get(APIConst.TAG_EXCEL_DIR));
		pathPanel.tfName.setText((String)ht.get(APIConst.TAG_EXCEL));
		
		int index = CSUtil.parseInt((String)ht.get(APIConst.TAG_EXCEL_WORDWRAP), 0);
		// The stored index goes straight to JComboBox.setSelectedIndex, which throws
		// IllegalArgumentException for an index below -1 or not less than the item count.
		excelPanel.cbbWordWrap.setSelectedIndex(index);
		excelPanel.chkExcel2000.setSelected(CSUtil.getBoolean((String)ht.get(APIConst.TAG_EXCEL2000), false));
		excelPanel.chkHasShapes.setSelected(CSUtil.getBoolean((String)ht.get(APIConst.TAG_HAS_SHAPES), false));	

	}

	private void init(){
		
		this.setLayout(null);
		
		pathPanel = new DiskPathPanel(reportList);
		excelPanel = new ExcelPanel();
		
		// Shares DiskPathPanel's fixed rectangles: path area at y 0 to 80, format area at y 80 to
		// 280.
		pathPanel.setBounds(DiskPathPanel.pathBounds);
		excelPanel.setBounds(DiskPathPanel.formatBounds);

		this.add(pathPanel);
		this.add(excelPanel);
		
	}
	
	public void setEnabled(boolean b){
		super.setEnabled(b);

		pathPanel.setEnabled(b);
		excelPanel.setEnabled(b);
	}
	
	public boolean hasEdited(){
		
		return pathPanel.hasEdited();

	}

}
