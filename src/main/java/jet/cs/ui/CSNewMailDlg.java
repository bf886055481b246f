/*
 * A modal Swing dialog that collects To, Cc, Bcc, subject, a comment and a compress flag for a
 * mail, and can prefill them from a given CSMail. The constructor lays out the components at fixed
 * positions and loads the source mail. The Format button opens MailAttachDlg and keeps its result
 * in sendingFormat. OK closes the dialog only when To is filled and attachments were chosen, and
 * then sets the flag that isOK reports. A caller then copies the values out, either into a CSMail
 * with setTo or into a map with toHashtable.
 */
package jet.cs.ui;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

import jet.JCliResource;
import jet.JResource;
import jet.cs.CSMail;
import jet.cs.CSUtil;
import jet.cs.JRMail;

public class CSNewMailDlg extends JDialog
	implements ActionListener
{

	private Frame ownerFrame;
	JPanel mainPanel = new JPanel();
	JLabel toLabel = new JLabel();
	JLabel ccLabel = new JLabel();
	JLabel bccLabel = new JLabel();
	JLabel subjectLabel = new JLabel();
	JTextField toField = new JTextField();
	JTextField ccField = new JTextField();
	JTextField bccField = new JTextField();
	JTextField subjectField = new JTextField();
	JPanel commentPanel = new JPanel();
	TitledBorder commentBorder;
	JTextArea commentArea = new JTextArea();
	JRButton formatButton = new JRButton();
	JRButton okButton = new JRButton();
	JRButton cancelButton = new JRButton();
	JCheckBox compressCheck = new JCheckBox();
	MailAttachDlg attachDlg;
	/**
	 * Becomes true only when OK passes both checks, so it stays false after Cancel or closing the
	 * window.
	 */
	boolean confirmed;
	CSMail sourceMail;
	/**
	 * Null until it is taken from a JRMail source or set by a confirmed Format dialog.
	 */
	Hashtable sendingFormat;
	/**
	 * OK is refused while this is false. It becomes true when the startup attach dialog reports a
	 * selection or when a Format dialog is confirmed.
	 */
	boolean attachmentsChosen;

	public CSNewMailDlg(Frame owner, CSMail srcMail, String title)
	{
		super(owner);
		confirmed = false;
		// sourceMail holds the given mail, if any, so initDialog can fill the fields from it.
		sourceMail = srcMail;
		sendingFormat = null;
		attachmentsChosen = false;
		// If layout fails, the stack trace is printed and the dialog still exists, but every step
		// after the failing one was skipped.
		try
		{
			initDialog(owner, title);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Copies only non-blank text into newMail, so a blank field leaves that mail value unchanged.
	 * compress is always overwritten. sendingFormat is copied only for a JRMail. A null mail is
	 * ignored.
	 */
	public void setTo(CSMail newMail)
	{
		if(newMail != null)
		{
			String content = toField.getText();
			if(content != null && content.trim().length() > 0)
				newMail.to = content;
			content = ccField.getText();
			if(content != null && content.trim().length() > 0)
				newMail.cc = content;
			content = bccField.getText();
			if(content != null && content.trim().length() > 0)
				newMail.bcc = content;
			content = subjectField.getText();
			if(content != null && content.trim().length() > 0)
				newMail.subject = content;
			content = commentArea.getText();
			if(content != null && content.trim().length() > 0)
				newMail.comments = content;
			newMail.compress = compressCheck.isSelected();
			if(newMail instanceof JRMail)
				((JRMail)newMail).sendingFormat = sendingFormat;
		}
	}

	private void initDialog(Frame parent, String title)
		throws Exception
	{
		setModal(true);
		setResizable(false);
		setBounds(100, 0, 425, 350);
		setLocale(Locale.getDefault());
		// The null layout means each component is placed only by the explicit bounds set below.
		getContentPane().setLayout(null);
		ownerFrame = parent;
		// A given title wins. Without one, the message key depends on whether a source mail was
		// given.
		if(title == null)
			if(sourceMail == null)
				setTitle(JCliResource.getMessage("CS_MSG_23"));
			else
				setTitle(JCliResource.getMessage("CS_MSG_24"));
		else
			setTitle(title);
		commentBorder = new TitledBorder("Comment");
		mainPanel.setLayout(null);
		toLabel.setText("To :");
		toLabel.setBounds(new Rectangle(17, 13, 50, 15));
		ccLabel.setText("Cc :");
		ccLabel.setBounds(new Rectangle(17, 38, 50, 15));
		bccLabel.setRequestFocusEnabled(true);
		bccLabel.setText("Bcc :");
		bccLabel.setBounds(new Rectangle(17, 58, 50, 21));
		subjectLabel.setVerifyInputWhenFocusTarget(true);
		subjectLabel.setText("Subject :");
		subjectLabel.setBounds(new Rectangle(17, 86, 50, 15));
		toField.setText("");
		toField.setBounds(new Rectangle(71, 9, 340, 20));
		ccField.setText("");
		ccField.setBounds(new Rectangle(71, 34, 340, 20));
		bccField.setText("");
		bccField.setBounds(new Rectangle(71, 58, 340, 20));
		subjectField.setText("");
		subjectField.setBounds(new Rectangle(71, 82, 340, 20));
		commentPanel.setBorder(commentBorder);
		commentPanel.setToolTipText("");
		commentPanel.setBounds(new Rectangle(15, 108, 398, 143));
		commentPanel.setLayout(null);
		commentArea.setBounds(new Rectangle(0, 0, 350, 100));
		commentArea.setLineWrap(true);
		JScrollPane commentPane = new JScrollPane(commentArea);
		commentPane.setLocation(22, 24);
		commentPane.setSize(370, 155);
		// Only this setBounds takes effect, because it replaces the location and size set on the
		// two lines above.
		commentPane.setBounds(new Rectangle(10, 17, 376, 116));
		formatButton.setBounds(new Rectangle(153, 285, 80, 20));
		formatButton.setText("Format");
		formatButton.addActionListener(this);
		okButton.setText("OK");
		okButton.setBounds(new Rectangle(243, 285, 80, 20));
		okButton.addActionListener(this);
		cancelButton.setText("Cancel");
		cancelButton.setBounds(new Rectangle(333, 285, 80, 20));
		cancelButton.addActionListener(this);
		compressCheck.setText("Java Archive Compress");
		compressCheck.setBounds(new Rectangle(14, 258, 200, 23));
		mainPanel.setBounds(new Rectangle(0, 0, 420, 320));
		getContentPane().add(mainPanel, null);
		mainPanel.add(toLabel, null);
		mainPanel.add(ccLabel, null);
		mainPanel.add(bccLabel, null);
		mainPanel.add(subjectLabel, null);
		mainPanel.add(toField, null);
		mainPanel.add(ccField, null);
		mainPanel.add(bccField, null);
		mainPanel.add(subjectField, null);
		mainPanel.add(commentPanel, null);
		commentPanel.add(commentPane);
		mainPanel.add(compressCheck, null);
		mainPanel.add(formatButton, null);
		mainPanel.add(okButton, null);
		mainPanel.add(cancelButton, null);
		// This must run before MailAttachDlg is built, so that a JRMail's sendingFormat is passed
		// to it rather than null.
		if(sourceMail != null)
			initFromMail();
		attachDlg = new MailAttachDlg(parent, sendingFormat, null);
		// The attach dialog is created here but not shown. If it already reports a selection, OK
		// works without pressing Format.
		if(attachDlg.isSelected())
			attachmentsChosen = true;
	}

	public void actionPerformed(ActionEvent ev)
	{
		Object source = ev.getSource();
		if(source == okButton)
		{
			String to = toField.getText();
			// Only a null or exactly empty To is rejected, so a To made of only spaces passes this
			// check.
			if(to == null || to.equals(""))
				JOptionPane.showMessageDialog((Frame)getParent(), JCliResource.getMessage("MAIL_0"), JResource.getMessage("MAIL_1"), JOptionPane.ERROR_MESSAGE);
			else
			if(!attachmentsChosen)
			{
				JOptionPane.showMessageDialog((Frame)getParent(), JCliResource.getMessage("MailAttachDlg.Error1"), JResource.getMessage("MailAttachDlg.Error2"), JOptionPane.ERROR_MESSAGE);
			} else
			{
				confirmed = true;
				dispose();
			}
		} else
		if(source == cancelButton)
			dispose();
		else
		if(source == formatButton)
		{
			// OK stays disabled while the format dialog is open, and it is enabled again whether
			// or not that dialog was confirmed.
			okButton.setEnabled(false);
			MailAttachDlg dlg = new MailAttachDlg(ownerFrame, sendingFormat, null);
			dlg.show();
			if(dlg.isOK())
			{
				// The result replaces sendingFormat only when the format dialog was confirmed. A
				// cancelled format dialog keeps the previous map and the previous attachment
				// state.
				sendingFormat = dlg.toHashtable(sendingFormat);
				attachmentsChosen = true;
			}
			okButton.setEnabled(true);
		}
	}

	public boolean isOK()
	{
		return confirmed;
	}

	/**
	 * A null source value leaves its field at the empty text set during layout. A source that is
	 * not a JRMail hides the compress check, since only a JRMail carries compress and
	 * sendingFormat.
	 */
	public void initFromMail()
	{
		if(sourceMail != null)
		{
			String content = sourceMail.to;
			if(content != null)
				toField.setText(content);
			content = sourceMail.cc;
			if(content != null)
				ccField.setText(content);
			content = sourceMail.bcc;
			if(content != null)
				bccField.setText(content);
			content = sourceMail.subject;
			if(content != null)
				subjectField.setText(content);
			content = sourceMail.comments;
			if(content != null)
				commentArea.setText(content);
			if(sourceMail instanceof JRMail)
			{
				compressCheck.setSelected(((JRMail)sourceMail).compress);
				sendingFormat = ((JRMail)sourceMail).sendingFormat;
			} else
			{
				compressCheck.setVisible(false);
			}
		}
	}

	/**
	 * Adds the dialog's values to input, or to a new Hashtable when input is null. Blank fields
	 * are left out. Compress is always stored as the string "true" or "false"; for example, with
	 * only To filled and compress unchecked, the map gets TAG_MAIL_TO and
	 * TAG_MAIL_COMPRESS="false".
	 */
	public Hashtable toHashtable(Hashtable input)
	{
		if(input == null)
			input = new Hashtable();
		String content = toField.getText();
		if(content != null && content.trim().length() > 0)
			input.put(CSUtil.TAG_MAIL_TO, content);
		content = ccField.getText();
		if(content != null && content.trim().length() > 0)
			input.put(CSUtil.TAG_MAIL_CC, content);
		content = bccField.getText();
		if(content != null && content.trim().length() > 0)
			input.put(CSUtil.TAG_MAIL_BCC, content);
		content = subjectField.getText();
		if(content != null && content.trim().length() > 0)
			input.put(CSUtil.TAG_MAIL_SUBJECT, content);
		content = commentArea.getText();
		if(content != null && content.trim().length() > 0)
			input.put(CSUtil.TAG_MAIL_COMMENT, content);
		input.put(CSUtil.TAG_MAIL_COMPRESS, compressCheck.isSelected() ? "true" : "false");
		// sendingFormat stays null until a format is chosen or taken from a JRMail, and is then
		// skipped. Its entries are copied last, so a matching key replaces the field value put above.
		if(sendingFormat != null)
		{
			Enumeration fmtKeys = sendingFormat.keys();
			String key = null;
			// The update clause runs after each body, so every key is read first and then stored
			// with its value.
			for(; fmtKeys.hasMoreElements(); input.put(key, sendingFormat.get(key)))
				key = (String)fmtKeys.nextElement();
		}

		return input;
	}
}
