/*
 * Provides the publish-target section shared by the disk output panels: a type combo, a path field
 * with a browse button, and a file-name field. The two combo indexes decide how the path is
 * entered. Index 0 keeps the field read-only and shows the browse button, which asks the
 * ReportListIntf for a folder. Index 1 makes the field editable and hides the button.
 * setPublishType and the combo listener apply the same rule. hasEdited requires both path and name
 * to be filled in.
 */
package jet.cs.ui.schedule.disk;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jet.JCliResource;
import jet.cs.ReportListIntf;
import jet.cs.ui.JRButton;

public class DiskPathPanel extends JPanel implements ActionListener {

	/**
	 * Fixed rectangles used by container panels to place this panel (height 80) and the format
	 * panel directly below it (y 80 to 280).
	 */
	public static final Rectangle pathBounds = new Rectangle(0,0,300,80);
	public static final Rectangle formatBounds = new Rectangle(0,80,300,200);
	
	public JLabel labType = new JLabel("Type");
	public JComboBox cbbType = new JComboBox();
	public JLabel labPath = new JLabel(JCliResource.getMessage("CS_MSG_81") + ":");
	public JTextField tfPath = new JTextField();
	public JRButton btnFindDir = new JRButton("...");
	public JLabel labName = new JLabel(JCliResource.getMessage("CS_MSG_82") + ":");
	public JTextField tfName = new JTextField();
	
	/**
	 * Stays null when the no-argument constructor is used; browseFolder is its only user.
	 */
	private ReportListIntf reportList = null;

	/**
	 * 构造函数 
	 */
	public DiskPathPanel(){

		init();

	}
	
	public DiskPathPanel(ReportListIntf reportList){
		this.reportList = reportList;
		init();
	}

	public String getDirectory(){
		
		return tfPath.getText();
		
	}
	
	/**
	 * 浏览文件夹
	 */
	private void browseFolder() {
		String currentFolderName = tfPath.getText();
		String rtn = reportList.getFolderPath(currentFolderName);
		// A null or blank result leaves the current path untouched.
		if (rtn != null && rtn.trim().length() > 0) {
			tfPath.setText(rtn);
		}
	}

	public void setPublishType(int index){
		
		// Any other index is ignored, so the combo and field state stay as they were.
		if(index == 0 || index == 1){
			
			cbbType.setSelectedIndex(index);
			
			// Index 1 means a disk path typed by hand; index 0 means a read-only path filled
			// through the browse button.
			boolean isPublishToDiskPath = (index == 1);
			tfPath.setEditable(isPublishToDiskPath);
			btnFindDir.setVisible(!isPublishToDiskPath);
			
		}
		
	}
	
	public int getPublishType(){
		
		return cbbType.getSelectedIndex();
		
	}
	

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {

		Object source = e.getSource();
		if(source == cbbType){
			
			// Same rule as setPublishType, applied when the user changes the combo.
			boolean isPublishToDiskPath = (cbbType.getSelectedIndex() == 1);
			tfPath.setEditable(isPublishToDiskPath);
			btnFindDir.setVisible(!isPublishToDiskPath);
			
		}else if(source == btnFindDir)
			browseFolder();
		
	}

	/**
	 * Overrides Component.getName, so callers of getName on this panel get the typed file name
	 * rather than the component's name.
	 */
	public String getName() {
		
		return tfName.getText();
		
	}
	
	private void init(){
		
		//layout
		setLayout(null);

		//组件初始
		cbbType.insertItemAt("Publish to server resource tree", 0);
		cbbType.insertItemAt("Publish to server disk path", 1);		
		// Runs before the listener is attached in this method, so no actionPerformed fires here.
		cbbType.setSelectedIndex(0);
		
		//位置
		labType.setBounds(0, 0, 50, 20);
		cbbType.setBounds(50, 0, 200, 20);
		labPath.setBounds(0, 25, 50, 20);
		tfPath.setBounds(50, 25, 200, 20);
		// Read-only to match the initial index 0.
		tfPath.setEditable(false);
		btnFindDir.setBounds(255, 25, 30, 20);
		labName.setBounds(0, 50, 50, 20);
		tfName.setBounds(50, 50, 150, 20);
		
		//事件
		cbbType.addActionListener(this);
		btnFindDir.addActionListener(this);

		//添加组件
		add(labType);
		add(cbbType);
		add(labPath);
		add(tfPath);
		add(btnFindDir);
		add(labName);
		add(tfName);

	}

	public void setEnabled(boolean b){

		labType.setEnabled(b);
		cbbType.setEnabled(b);
		labPath.setEnabled(b);
		tfPath.setEnabled(b);
		btnFindDir.setEnabled(b);
		labName.setEnabled(b);
		tfName.setEnabled(b);
		
	}
	
	public boolean hasEdited(){

		String path = this.getDirectory();
		String name = this.getName();
		
		// Whitespace-only text counts as empty; for example, path "/out" with name "  " returns
		// false.
		if(path != null && path.trim().length() > 0){
			if(name != null && name.trim().length() > 0)
				return true;
		}
		
		return false;
		
	}

}
