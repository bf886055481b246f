/*
 * Combines a DiskPathPanel for the publish target with an HtmlPanel of HTML output options.
 * getValues and setValues copy them to and from a Hashtable keyed by APIConst tags, with every
 * value stored as a string. Boolean and index values are parsed back through CSUtil with
 * fallbacks. Two "no ..." check boxes are saved negated as "has ..." flags, and they apply only in
 * single-file mode. hasEdited depends only on the path panel.
 */
package jet.cs.ui.schedule.disk;

import java.util.Hashtable;

import javax.swing.JPanel;

import jet.cs.CSUtil;
import jet.cs.ReportListIntf;
import jet.cs.ui.schedule.HtmlPanel;
import jet.cs.ui.schedule.ISubItem;
import jet.cs.util.APIConst;

public class DiskHtml extends JPanel implements ISubItem {

	private DiskPathPanel pathPanel = null;
	private HtmlPanel htmlPanel = null;
	private ReportListIntf reportList = null;

	public DiskHtml( ReportListIntf reportList){
		this.reportList = reportList;
		init();
	}

	public void getValues(Hashtable ht) {
		
		if(ht == null) return;
		
		ht.put(APIConst.TAG_TO_DISK_HTML_PATH_TYPE, String.valueOf(pathPanel.getPublishType()));
		ht.put(APIConst.TAG_HTML_DIR, pathPanel.getDirectory());
		ht.put(APIConst.TAG_HTML, pathPanel.getName());

		// Only the multi-files choice is stored; the single-file case is read back as its
		// negation.
		ht.put(APIConst.TAG_IS_MULTI_FILES, String.valueOf(htmlPanel.rbMultiFiles.isSelected()));

		// In multi-file mode the hyperlink and page-number keys are not written, so the table
		// keeps whatever values it already held for them.
		if(htmlPanel.rbSingleFiles.isSelected()){

			// The check box means "no hyperlink", so its state is negated: checked stores "false".
			ht.put(APIConst.TAG_HAS_HYPERLINK, String.valueOf(!htmlPanel.chkNoHyperlink.isSelected()));
			ht.put(APIConst.TAG_HAS_PAGE_NUMBER, String.valueOf(!htmlPanel.chkNoPageNumber.isSelected()));

		}

		ht.put(APIConst.TAG_IS_CHART_APPLET, String.valueOf(htmlPanel.chkAppletChart.isSelected()));
		ht.put(APIConst.TAG_DRILLDOWN, String.valueOf(htmlPanel.chkDrilldown.isSelected()));	
		ht.put(APIConst.TAG_USE_TABLE, String.valueOf(htmlPanel.chkUseTable.isSelected()));
		ht.put(APIConst.TAG_RELATIVE_FONT_SIZE, String.valueOf(htmlPanel.chkRelativeFontSize.isSelected()));
		ht.put(APIConst.TAG_NO_MARGIN_HTML, String.valueOf(htmlPanel.chkNoMarginHtml.isSelected()));
		ht.put(APIConst.TAG_WEB_BROWSER, String.valueOf(htmlPanel.cbbBrowser.getSelectedIndex()));
		// Resolution is stored as the raw field text, with no parsing here.
		ht.put(APIConst.TAG_HTML_RESOLUTION, htmlPanel.tfResolution.getText());	
		ht.put(APIConst.TAG_TEXT_OVERFLOW, String.valueOf(htmlPanel.cbbTextOverflow.getSelectedIndex()));
		
	}

	public void setValues(Hashtable ht) {
		
		if(ht == null) return;

		int ptType = CSUtil.parseInt((String)ht.get(APIConst.TAG_TO_DISK_HTML_PATH_TYPE), 0); 
		pathPanel.setPublishType(ptType);
		pathPanel.tfPath.setText((String)ht.get(APIConst.TAG_HTML_DIR));
		pathPanel.tfName.setText((String)ht.get(APIConst.TAG_HTML));

		// The fallback true selects multi-file mode when this key yields no usable value.
		boolean iMultiFiles = CSUtil.getBoolean((String)ht.get(APIConst.TAG_IS_MULTI_FILES), true);
		htmlPanel.rbSingleFiles.setSelected(!iMultiFiles);
		htmlPanel.rbMultiFiles.setSelected(iMultiFiles);

		// Mirrors the single-file rule from getValues: both "no ..." boxes are editable only when
		// single files are chosen.
		htmlPanel.chkNoHyperlink.setEnabled(!iMultiFiles);
		htmlPanel.chkNoPageNumber.setEnabled(!iMultiFiles);
		// Negated back from the stored "has" flag; when the fallback false is used, chkNoHyperlink
		// ends up checked.
		htmlPanel.chkNoHyperlink.setSelected(!CSUtil.getBoolean((String)ht.get(APIConst.TAG_HAS_HYPERLINK), false));
		htmlPanel.chkNoPageNumber.setSelected(!CSUtil.getBoolean((String)ht.get(APIConst.TAG_HAS_PAGE_NUMBER), false));

		htmlPanel.chkAppletChart.setSelected(CSUtil.getBoolean((String)ht.get(APIConst.TAG_IS_CHART_APPLET), false));
		htmlPanel.chkDrilldown.setSelected(CSUtil.getBoolean((String)ht.get(APIConst.TAG_DRILLDOWN), false));
		htmlPanel.chkUseTable.setSelected(CSUtil.getBoolean((String)ht.get(APIConst.TAG_USE_TABLE), false));
		htmlPanel.chkRelativeFontSize.setSelected(CSUtil.getBoolean((String)ht.get(APIConst.TAG_RELATIVE_FONT_SIZE), false));
		htmlPanel.chkNoMarginHtml.setSelected(CSUtil.getBoolean((String)ht.get(APIConst.TAG_NO_MARGIN_HTML), false));

		htmlPanel.cbbBrowser.setSelectedIndex(CSUtil.parseInt((String)ht.get(APIConst.TAG_WEB_BROWSER), 0));
		htmlPanel.tfResolution.setText((String)ht.get(APIConst.TAG_HTML_RESOLUTION));
		htmlPanel.cbbTextOverflow.setSelectedIndex(CSUtil.parseInt((String)ht.get(APIConst.TAG_TEXT_OVERFLOW), 0));

	}

	private void init(){
		
		this.setLayout(null);
		
		pathPanel = new DiskPathPanel(reportList);
		htmlPanel = new HtmlPanel();
		
		pathPanel.setBounds(DiskPathPanel.pathBounds);
		htmlPanel.setBounds(DiskPathPanel.formatBounds);

		this.add(pathPanel);
		this.add(htmlPanel);
		
	}
	
	public void setEnabled(boolean b){
		super.setEnabled(b);

		pathPanel.setEnabled(b);
		htmlPanel.setEnabled(b);
	}

	public boolean hasEdited(){
		
		return pathPanel.hasEdited();
	
	}

}
