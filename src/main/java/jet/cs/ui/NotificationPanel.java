/*
 * Holds the task's notification settings: two checkboxes for success and failure notices and a
 * text area of addresses inside a BorderLayout. The constructor keeps the given Properties and
 * init fills the controls from them; toProperties writes the current state back under CSUtil keys.
 */
package jet.cs.ui;

import java.awt.BorderLayout;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import jet.JCliResource;
import jet.cs.CSMail;
import jet.cs.CSUtil;
import jet.cs.util.APIConst;
import jet.cs.util.APIUtil;

/**
 * 信息提示的JPanel
 */
public class NotificationPanel extends javax.swing.JPanel {
	private JCheckBox successCheck = new JCheckBox(JCliResource.getMessage("CS_MSG_138"), false);
	private JCheckBox failCheck = new JCheckBox(JCliResource.getMessage("CS_MSG_139"), false);
	private JScrollPane mailsScrollPane;
	/**
	 * Starts with CSMail.EMAIL_TEMPLATE and keeps it unless init finds non-blank stored addresses.
	 */
	private JTextArea mailsArea = new JTextArea(CSMail.EMAIL_TEMPLATE);
	Hashtable initialProperties = null;

public NotificationPanel(Properties ps) {
	super();
	initialProperties = ps;
	init();
}

/**
 * 是否在失败时通知
 */
public boolean isFailNotify() {
	return failCheck.isSelected();
}

/**
 * 把对象信息加到属于中。
 */
public Properties toProperties(Properties ps) throws Exception {
	Properties rp = ps;
	// A null argument yields a new Properties; otherwise the passed object is changed and
	// returned.
	if (rp == null) rp = new Properties();
	rp.put(CSUtil.TAG_SUCCESS_NOTIFY, String.valueOf(isSuccessNotify()));
	rp.put(CSUtil.TAG_FAIL_NOTIFY, String.valueOf(isFailNotify()));

	String mails = getMails();
	// Blank address text adds no key, so an addresses entry already in the passed Properties stays
	// as it was.
	if (mails != null && mails.trim().length() > 0){
		rp.put(CSUtil.TAG_NOTIFICATION_EMAILS, mails);
	}

	return rp;
}

public boolean isSuccessNotify() {
	return successCheck.isSelected();
}


/**
 * 初始化界面
 */
public void init() {
	setLayout(new BorderLayout());
	JPanel north = new JPanel();
	// The east, west and south panels hold no components and only take up border space around the
	// text area.
	JPanel east = new JPanel();
	JPanel west = new JPanel();
	JPanel south = new JPanel();

	north.add(successCheck);
	north.add(failCheck);
	mailsScrollPane = new JScrollPane(mailsArea);

	add(east, BorderLayout.EAST);
	add(south, BorderLayout.SOUTH);
	add(west, BorderLayout.WEST);
	add(north, BorderLayout.NORTH);
	add(mailsScrollPane, BorderLayout.CENTER);

	if (initialProperties != null) {
		successCheck
				.setSelected(APIUtil.getBoolean((String) initialProperties.get(APIConst.TAG_SUCCESS_NOTIFY), false));
		failCheck.setSelected(APIUtil.getBoolean((String) initialProperties.get(APIConst.TAG_FAIL_NOTIFY), false));

		String mails = (String) initialProperties.get(APIConst.TAG_NOTIFICATION_EMAILS);
		if (mails != null && mails.trim().length() > 0){
			mailsArea.setText(mails);
		}
	}

}

/**
 * 得到邮件列表信息
 */
public String getMails() {
	return mailsArea.getText();
}

}
