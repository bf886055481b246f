/*
 * Shows a dialog that reports a finished task. init loads a layout named TaskSuccInfo through
 * JCliResource, titles and sizes its root dialog, and fetches the close button and labels from it
 * by component name. The labels form a version group and a file group, with one label per output
 * format in each, plus a mail label and a printer label. setVersionState and setFileState each
 * write one text into every label of their group. initListener registers the dialog on the close
 * button, and actionPerformed then disposes it.
 */
package jet.cs.ui;

import dalvania.JGUIReg;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;

import jet.JCliResource;

public class TaskSuccInfoDlg extends JDialog implements ActionListener {

	// 窗体上的组件
	protected JRButton jbtnClose;

	/**
	 * Version labels, one per output format, in the same format order as the file labels below;
	 * setVersionState writes all eight at once.
	 */
	protected JLabel jlbRstVersion;

	protected JLabel jlbHtmlVersion;

	protected JLabel jlbPdfVersion;

	protected JLabel jlbTxtVersion;

	protected JLabel jlbXlsVersion;

	protected JLabel jlbPsVersion;

	protected JLabel jlbRtfVersion;

	protected JLabel jlbXmlVersion;
	
	/**
	 * File labels in the same format order as the version labels; setFileState writes all eight at
	 * once.
	 */
	protected JLabel jlbRstFile;

	protected JLabel jlbHtmlFile;

	protected JLabel jlbPdfFile;

	protected JLabel jlbTxtFile;

	protected JLabel jlbXlsFile;

	protected JLabel jlbPsFile;

	protected JLabel jlbRtfFile;

	protected JLabel jlbXmlFile;

	protected JLabel jlbMail;

	protected JLabel jlbPrinter;

	// 设置所有结果版本标签的文字
	protected void setVersionState(String version) {
		this.jlbRstVersion.setText(version);
		this.jlbHtmlVersion.setText(version);
		this.jlbPdfVersion.setText(version);
		this.jlbTxtVersion.setText(version);
		this.jlbXlsVersion.setText(version);
		this.jlbPsVersion.setText(version);
		this.jlbRtfVersion.setText(version);
		this.jlbXmlVersion.setText(version);
	}

	/**
	 * init fills the component fields and titles the loaded root; the dialog itself is then placed
	 * at (300, 100) on screen.
	 */
	public TaskSuccInfoDlg(JFrame rootframe, String title) {
		init(rootframe, title);
		this.setLocation(300, 100);
	}
	
	protected void setFileState(String state) {
		this.jlbRstFile.setText(state);
		this.jlbHtmlFile.setText(state);
		this.jlbPdfFile.setText(state);
		this.jlbTxtFile.setText(state);
		this.jlbXlsFile.setText(state);
		this.jlbPsFile.setText(state);
		this.jlbRtfFile.setText(state);
		this.jlbXmlFile.setText(state);
	}

	protected void initListener() {
		this.jbtnClose.addActionListener(this);
	}

	// 事件处理
	public void actionPerformed(ActionEvent e) {
		// Any action event that reaches this listener releases the dialog's window resources;
		// initListener attaches it only to the close button.
		this.dispose();
	}

	public void init(JFrame rootframe, String title) {
		// 读取Layout
		JGUIReg gr = JCliResource.readComponent(this.getClass(),
				"TaskSuccInfo", rootframe);
		// The layout's root component is cast to JDialog, and the bounds and title are applied to
		// that root: a 150 by 300 area at (300, 100).
		JDialog dlg = (JDialog) gr.getRootComponent();
		// 设置显示区域
		dlg.setBounds(300, 100, 150, 300);
		// A null title falls back to the fixed English caption.
		if (title == null)
			dlg.setTitle("Task Success Info"); // 设置标题
		else
			dlg.setTitle(title);

		// 确定按钮
		jbtnClose = (JRButton) gr.getComponent("btnClose");
		// 结果版本集
		jlbRstVersion = (JLabel) gr.getComponent("lbrstversion");
		// Each cast expects the layout to define that name as a JLabel; the names follow the
		// pattern lb, then the format, then version or file.
		jlbHtmlVersion = (JLabel) gr.getComponent("lbhtmlversion");
		jlbPdfVersion = (JLabel) gr.getComponent("lbpdfversion");
		jlbTxtVersion = (JLabel) gr.getComponent("lbtxtversion");
		jlbXlsVersion = (JLabel) gr.getComponent("lbxlsversion");
		jlbPsVersion = (JLabel) gr.getComponent("lbpsversion");
		jlbRtfVersion = (JLabel) gr.getComponent("lbrtfversion");
		jlbXmlVersion = (JLabel) gr.getComponent("lbxmlversion");
		//文件集
		jlbRstFile = (JLabel) gr.getComponent("lbrstfile");
		jlbHtmlFile = (JLabel) gr.getComponent("lbhtmlfile");
		jlbPdfFile = (JLabel) gr.getComponent("lbpdffile");
		jlbTxtFile = (JLabel) gr.getComponent("lbtxtfile");
		jlbXlsFile = (JLabel) gr.getComponent("lbxlsfile");
		jlbPsFile = (JLabel) gr.getComponent("lbpsfile");
		jlbRtfFile = (JLabel) gr.getComponent("lbrtffile");
		jlbXmlFile = (JLabel) gr.getComponent("lbxmlfile");
		//邮箱及打印
		jlbMail = (JLabel) gr.getComponent("mailmsg");
		jlbPrinter = (JLabel) gr.getComponent("printermsg");
	}
}
