/*
 * Builds a fixed-position Swing panel of text output options: two radio buttons choosing between
 * normal text and a standard data format, several check boxes, a delimiter field and two density
 * fields. The panel listens to its own radio buttons. Six format-specific controls are enabled
 * only while rbStandarDataFormat is selected. setEnabled combines the caller's flag with that same
 * selection. The controls are public fields, so other code reads and sets their state directly.
 */
package jet.cs.ui.schedule;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import jet.JCliResource;

public class TextPanel extends JPanel implements ActionListener{

	/**
	 * Makes the two radio buttons mutually exclusive once both are added in init, so selecting one
	 * clears the other.
	 */
	public ButtonGroup cbgTxt = new ButtonGroup();
	public JRadioButton rbNormalText = new JRadioButton(JCliResource.getMessage("CS_MSG_90"), true);
	public JRadioButton rbStandarDataFormat = new JRadioButton(JCliResource.getMessage("CS_MSG_91"), false);
	/**
	 * Starts checked; actionPerformed and setEnabled tie its enabled state to rbStandarDataFormat
	 * being selected.
	 */
	public JCheckBox chkHeadFoot = new JCheckBox(JCliResource.getMessage("CS_MSG_168"), true);
	public JCheckBox chkCompress = new JCheckBox(JCliResource.getMessage("CS_MSG_179"), false);
	public JCheckBox chkIsQuoteMark = new JCheckBox(JCliResource.getMessage("CS_MSG_155"), true);
	public JTextField tfHDensity = new JTextField();
	public JTextField tfVDensity = new JTextField();
	public JLabel labHDensity = new JLabel(JCliResource.getMessage("CS_MSG_131"));
	public JLabel labVDensity = new JLabel(JCliResource.getMessage("CS_MSG_132"), JLabel.LEFT);
	public JLabel labDelimiter = new JLabel(JCliResource.getMessage( "CS_MSG_92" ), JLabel.LEFT);
	public JTextField tfDelimiter = new JTextField();
	public JCheckBox chkWndEofStyle = new JCheckBox(JCliResource.getMessage("CS_MSG_230"), true);
	public JCheckBox chkTabDelimited = new JCheckBox(JCliResource.getMessage("CS_MSG_237"), false);
	public JCheckBox chkIsCsv = new JCheckBox(JCliResource.getMessage("CS_MSG_238"), false);

	/**
	 * 构造函数 
	 */
	public TextPanel(){

		init();

	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed(ActionEvent)
	 */
	public void actionPerformed(ActionEvent e) {

		Object source = e.getSource();
		// Both buttons trigger the same refresh, because a click on either changes which one
		// cbgTxt has selected. The new state is read from rbStandarDataFormat alone.
		if(source == rbNormalText || source == rbStandarDataFormat){
			chkHeadFoot.setEnabled(rbStandarDataFormat.isSelected());									
			chkIsQuoteMark.setEnabled(rbStandarDataFormat.isSelected());
			chkIsCsv.setEnabled(rbStandarDataFormat.isSelected());
			labDelimiter.setEnabled(rbStandarDataFormat.isSelected());
			tfDelimiter.setEnabled(rbStandarDataFormat.isSelected());
			chkTabDelimited.setEnabled(rbStandarDataFormat.isSelected());
		}

	}

	private void init(){

		//layout
		setLayout(null);

		//组件初始
		cbgTxt.add(rbNormalText);
		cbgTxt.add(rbStandarDataFormat);

		//位置
		rbNormalText.setBounds(0,0, 100, 20);
		rbStandarDataFormat.setBounds(110,0, 150, 20);
		chkHeadFoot.setBounds(0, 30, 120, 20);
		chkIsQuoteMark.setBounds(130, 30, 90, 20);
		chkIsCsv.setBounds(230, 30, 100, 20);
		labDelimiter.setBounds(5,60, 40, 20);
		tfDelimiter.setBounds(50, 60, 50, 20);
		chkTabDelimited.setBounds(130, 60, 90, 20);
		chkCompress.setBounds(230, 60, 100, 20);
		labHDensity.setBounds(0, 90, 90, 20);
		tfHDensity.setBounds(90, 90, 50, 20);
		labVDensity.setBounds(160, 90, 90, 20);
		tfVDensity.setBounds(250, 90, 50, 20);
		chkWndEofStyle.setBounds(0, 120, 250, 20);

		//添加组件
		add(rbNormalText);
		add(rbStandarDataFormat);
		add(chkHeadFoot);
		add(chkIsQuoteMark);
		add(chkIsCsv);
		add(labDelimiter);
		add(tfDelimiter);
		add(chkTabDelimited);
		add(chkCompress);
		add(labHDensity);
		add(tfHDensity);
		add(labVDensity);
		add(tfVDensity);
		add(chkWndEofStyle);

		//设定事件
		rbNormalText.addActionListener(this);
		rbStandarDataFormat.addActionListener(this);

	}

	/**
	 * Each format-specific control gets b && rbStandarDataFormat.isSelected(); for example, b =
	 * true with normal text selected leaves the delimiter disabled. The remaining controls follow
	 * b alone.
	 */
	public void setEnabled(boolean b){

		rbNormalText.setEnabled(b);
		rbStandarDataFormat.setEnabled(b);
		chkHeadFoot.setEnabled(b && rbStandarDataFormat.isSelected());
		chkIsQuoteMark.setEnabled(b && rbStandarDataFormat.isSelected());
		chkIsCsv.setEnabled(b && rbStandarDataFormat.isSelected());
		labDelimiter.setEnabled(b && rbStandarDataFormat.isSelected());
		tfDelimiter.setEnabled(b && rbStandarDataFormat.isSelected());
		chkTabDelimited.setEnabled(b && rbStandarDataFormat.isSelected());
		chkCompress.setEnabled(b);
		labHDensity.setEnabled(b);
		tfHDensity.setEnabled(b);
		labVDensity.setEnabled(b);
		tfVDensity.setEnabled(b);
		chkWndEofStyle.setEnabled(b);

	}

}
