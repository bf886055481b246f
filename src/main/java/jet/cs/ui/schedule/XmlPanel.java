/*
 * Lays out, at fixed positions, a check box and a labelled schema-file text field. setEnabled
 * enables or disables all three controls together.
 */
package jet.cs.ui.schedule;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import jet.JCliResource;

public class XmlPanel extends JPanel {

	public JCheckBox chkOnlyData = new JCheckBox(JCliResource.getMessage("CS_MSG_143"), false);
	public JLabel labSchemaFile = new JLabel(JCliResource.getMessage("CS_MSG_207"));
	public JTextField tfSchemaFile = new JTextField();

	/**
	 * 构造函数 
	 */
	public XmlPanel(){

		init();

	}

	private void init(){

		//layout
		setLayout(null);

		//位置
		chkOnlyData.setBounds(0, 0, 200, 20);
		labSchemaFile.setBounds(0,30,100,20);
		tfSchemaFile.setBounds(100,30,200,20);

		//添加组件
		add(chkOnlyData);
		add(labSchemaFile);
		add(tfSchemaFile);

	}

	public void setEnabled(boolean b){

		chkOnlyData.setEnabled(b);
		labSchemaFile.setEnabled(b);
		tfSchemaFile.setEnabled(b);

	}

}
