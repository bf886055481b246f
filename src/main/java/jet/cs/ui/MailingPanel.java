/*
 * Edits the mail-delivery settings of a task in one of two modes: a sorted list of per-recipient
 * JRMail entries, each made or changed in a dialog, or a multi-mail mode that builds one JRMail
 * from the subject, comments, compress option and chosen sending format. The panel is its own
 * LayoutManager and places every child by absolute bounds in layoutContainer. The mails Vector is
 * shared state: doNew, doEdit and doDelete change it, refreshList re-sorts it through MiniSort
 * using isExchangeSortOrder, and toProperties writes it into Properties through CSMail. Call init,
 * directly or through the Vector constructor, before the panel is shown.
 */
package jet.cs.ui;

import guitools.GuiUtil;
import guitools.ValidationEditor;
import guitools.toolkit.CheckGroupBox;
import guitools.toolkit.TextComp;
import guitools.toolkit.TextEditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Scrollbar;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EtchedBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jet.JCliResource;
import jet.cs.CSMail;
import jet.cs.CSUtil;
import jet.cs.JRMail;
import jet.cs.util.APIConst;
import jet.report.mail.mailconfig;

import toolkit.db.MiniSort;
import toolkit.db.SortCompareInterface;

public class MailingPanel extends JPanel implements ItemListener, ActionListener, LayoutManager, SortCompareInterface {
	JLabel toLabel = new JLabel(JCliResource.getMessage("CS_MSG_94") + ":");
	DefaultListModel toListModel = new DefaultListModel();
	JList toList = new JList(toListModel);
	EtchedBorder toListBorder;

	JRButton browseButton = new JRButton(JCliResource.getMessage("CS_MSG_18") + "...");
	JRButton editButton = new JRButton(JCliResource.getMessage("CS_MSG_19") + "...");
	JRButton deleteButton = new JRButton(JCliResource.getMessage("CS_MSG_20"));

	JCheckBox multiMailCheck = new JCheckBox(JCliResource.getMessage("CS_MSG_163"), false);
	JPanel multiMailPanel = new JPanel();
	DefaultListModel formatListModel = new DefaultListModel();
	JList formatList = new JList(formatListModel);
	JCheckBox compressMailCheck = new JCheckBox(JCliResource.getMessage("CS_MSG_162"), false);
	JRButton sendingFormatButton = new JRButton("Sending format");
	JCheckBox standardFormatCheck = new JCheckBox(JCliResource.getMessage("CS_MSG_130"), false);
	JCheckBox formatCompressCheck = new JCheckBox(JCliResource.getMessage("CS_MSG_136"), true);
	JCheckBox extraOptionCheck = new JCheckBox(JCliResource.getMessage("CS_MSG_171"), false);
	/**
	 * Initial value 20, visible amount 1, range 0 to 101, so a user can move the value from 0 up
	 * to 100.
	 */
	Scrollbar percentScrollbar = new Scrollbar(Scrollbar.HORIZONTAL, 20, 1, 0, 101);
	ValidationEditor percentEditor = new ValidationEditor();
	JLabel percentLabel = new JLabel("%");
	ButtonGroup radioGroup = new ButtonGroup();
	JRadioButton alternativeRadio = new JRadioButton(JCliResource.getMessage("CS_MSG_134"), false);
	JRadioButton defaultRadio = new JRadioButton(JCliResource.getMessage("CS_MSG_135"), true);
	JCheckBox specialFormatCheck = new JCheckBox(JCliResource.getMessage("CS_MSG_143"), false);
	JCheckBox format5OptionCheck = new JCheckBox(JCliResource.getMessage("CS_MSG_168"), true);
	JCheckBox sharedOptionCheck = new JCheckBox(JCliResource.getMessage("CS_MSG_179"), false);
	JTextArea commentsArea = new JTextArea("", 250, 80);
	TextEditor subjectEditor = new TextEditor();

	JTextField firstField = new JTextField();
	JTextField secondField = new JTextField();

	JLabel firstFieldLabel = new JLabel(JCliResource.getMessage("CS_MSG_132") + ":");
	JLabel secondFieldLabel = new JLabel(JCliResource.getMessage("CS_MSG_131") + ":");
	JLabel okLabel = new JLabel(JCliResource.getMessage("CS_MSG_164") + ":");
	CheckGroupBox fieldGroupBox = new CheckGroupBox();
	CheckGroupBox commentsGroupBox = new CheckGroupBox(JCliResource.getMessage("CS_MSG_165"));
	CheckGroupBox extraGroupBox = new CheckGroupBox(JCliResource.getMessage("CS_MSG_166"));

	/**
	 * Set by setPageSecurity or setMultiMail; when false, layoutContainer leaves out the
	 * multi-mail checkbox and panel.
	 */
	boolean multiMailEnabled;
	/**
	 * Applied to formatCompressCheck each time format index 3 is chosen, so that check is reset on
	 * every selection of that format.
	 */
	boolean compressDefault = true;
	/**
	 * Holds the caller's Vector from init, not a copy, so adding, deleting and toProperties change
	 * the caller's list in place.
	 */
	Vector mails = null;
	/**
	 * Stays null until doFormat confirms or initFromMail copies one in; toProperties throws in
	 * multi-mail mode while it is null.
	 */
	Hashtable sendingFormat = null;

	private void updateButtons() {
		// Edit and delete need a selectable entry, so both are enabled only while the list has at
		// least one row.
		if (toList.getModel().getSize() > 0) {
			editButton.setEnabled(true);
			deleteButton.setEnabled(true);
		}
		else {
			editButton.setEnabled(false);
			deleteButton.setEnabled(false);
		}
	}

	public Dimension minimumLayoutSize(Container target) {
		// Returns null here and in preferredLayoutSize, so the size of this panel must come from
		// its container.
		return null;
	}

	public void doEdit() {
		int selectedIndex = toList.getSelectedIndex();
		// Rows and mails entries share indices, so the selected row index picks the JRMail
		// directly.
		if (selectedIndex >= 0 && mails != null) {
			editButton.setEnabled(false);
			JRMail jrmail = (JRMail) mails.elementAt(selectedIndex);
			String title = JCliResource.getMessage("CS_MSG_24") + " - ";
			// The title gets the recipient appended only when one is set; a null recipient leaves
			// the bare prefix and dash.
			CSNewMailDlg csnewmaildlg = new CSNewMailDlg(GuiUtil.getFrame(this), jrmail, jrmail.to == null ? title : title + jrmail.to);
			csnewmaildlg.show();
			editButton.setEnabled(true);
			if (csnewmaildlg.confirmed) {
				// The dialog writes into the same JRMail object, so refreshList can find it again
				// by identity after re-sorting.
				csnewmaildlg.setTo(jrmail);
				refreshList(jrmail);
			}
		}
	}

	public void doDelete() {
		// The list stays hidden while the model and selection change and is shown again even when
		// nothing is selected.
		toList.setVisible(false);
		int indexToDelete = toList.getSelectedIndex();
		if (indexToDelete >= 0 && mails != null) {
			deleteButton.setEnabled(false);
			toList.clearSelection();
			toListModel.remove(indexToDelete);
			mails.removeElementAt(indexToDelete);
			int size = mails.size();
			if (size > 0) {
				// Clamps the selection to the new last row: deleting row 2 of 3 leaves size 2, so
				// row 1 is selected.
				if (indexToDelete >= size) {
					indexToDelete = size - 1;
				}
				toList.setModel(toListModel);
				toList.setSelectedIndex(indexToDelete);
			}
			deleteButton.setEnabled(true);
		}
		toList.setVisible(true);
	}

	public MailingPanel() {
		// The panel acts as its own layout manager, so layoutContainer decides every child
		// position.
		setLayout(this);
	}

	/**
	 * 根据选中的项切换相关组件的显示
	 * @param event
	 */
	public void itemStateChanged(ItemEvent event) {
		Object objSource = event.getSource();
		// Row index 1 shows the two text fields, index 5 shows format5OptionCheck, the shared
		// option appears for 1 or 5 only, index 3 shows compression, the percent controls and
		// radios, and index 9 swaps special for standard format check.
		if (objSource == toList) {}
		else{
			//多用户方式
			if (objSource == multiMailCheck){
				boolean hasSld = multiMailCheck.isSelected();
				multiMailPanel.setVisible(hasSld);
				toLabel.setVisible(!hasSld);
				toList.setVisible(!hasSld);
				browseButton.setVisible(!hasSld);
				editButton.setVisible(!hasSld);
				deleteButton.setVisible(!hasSld);
				// Switching modes in either direction throws away every recipient entered so far.
				// mails may still be null at this point.
				if (mails != null)
					mails.removeAllElements();
				toListModel.removeAllElements();
			}else{
				if (objSource == formatList){
					updateMessageOptions(formatList.getSelectedIndex() == 9);
					if (formatList.getSelectedIndex() == 1){
						firstField.setVisible(true);
						secondField.setVisible(true);
						firstFieldLabel.setVisible(true);
						secondFieldLabel.setVisible(true);
						fieldGroupBox.setVisible(true);
						sharedOptionCheck.setVisible(true);
					}else{
						firstField.setVisible(false);
						secondField.setVisible(false);
						firstFieldLabel.setVisible(false);
						secondFieldLabel.setVisible(false);
						fieldGroupBox.setVisible(false);
						if (formatList.getSelectedIndex() != 5)
							sharedOptionCheck.setVisible(false);
					}
					if (formatList.getSelectedIndex() == 5){
						format5OptionCheck.setVisible(true);
						sharedOptionCheck.setVisible(true);
					}else{
						format5OptionCheck.setVisible(false);
						if (formatList.getSelectedIndex() != 1){
							sharedOptionCheck.setVisible(false);
						}
					}
					if (formatList.getSelectedIndex() == 3){
						formatCompressCheck.setVisible(true);
						formatCompressCheck.setSelected(compressDefault);
						extraOptionCheck.setVisible(true);
						percentScrollbar.setVisible(true);
						((Component) percentEditor).setVisible(true);
						percentLabel.setVisible(true);
						alternativeRadio.setVisible(true);
						defaultRadio.setVisible(true);
					}else{
						formatCompressCheck.setVisible(false);
						alternativeRadio.setVisible(false);
						defaultRadio.setVisible(false);
						extraOptionCheck.setVisible(false);
						percentScrollbar.setVisible(false);
						((Component) percentEditor).setVisible(false);
						percentLabel.setVisible(false);
					}
				}
			}
		}
	}

	public MailingPanel(Vector vector) {
		this();
		init(vector);
	}

	public void doFormat() {
		sendingFormatButton.setEnabled(false);
		MailAttachDlg mailattachdlg = new MailAttachDlg(GuiUtil.getFrame(this), sendingFormat, null);
		mailattachdlg.show();
		if (mailattachdlg.isOK()) {
			// Only an OK result replaces the stored format; a cancel keeps the earlier Hashtable,
			// including null.
			sendingFormat = mailattachdlg.toHashtable(sendingFormat);
		}
		sendingFormatButton.setEnabled(true);
	}

	private void refreshList(JRMail jrmail) {
		toList.setVisible(false);
		toListModel.removeAllElements();
		// Sorts mails in place of the old Vector, then rebuilds the model; a null recipient is
		// shown as an empty row.
		toList.removeAll();
		mails = MiniSort.sort(mails, this);
		if (mails != null) {
			String temp = null;
			int size = mails.size();
			for (int index = 0; index < size; index++) {
				temp = ((JRMail) mails.elementAt(index)).to;
				if (temp == null)
					temp = "";
				toListModel.addElement(temp);
			}

			toList.setModel(toListModel);
			if (size > 0) {
				if (jrmail != null) {
					// Re-selects the given entry where sorting moved it, or row 0 when none is
					// given; buttons are updated only when mails is non-null.
					int posistion = mails.indexOf(jrmail);
					if (posistion >= 0)
						toList.setSelectedIndex(posistion);
				}
				else {
					toList.setSelectedIndex(0);
				}
			}
			updateButtons();
		}
		toList.setVisible(true);
	}

	public Properties toProperties(Properties properties) throws Exception {
		if (mails == null)
			mails = new Vector();
		// Multi-mail mode drops every listed recipient and keeps one JRMail; a blank subject or
		// comments is left unset, and a missing sending format throws before the list is touched.
		if (multiMailCheck.isSelected()) {
			JRMail aJrMail = new JRMail();
			String title = ((TextComp) subjectEditor).getText();
			if (title != null && title.trim().length() > 0)
				aJrMail.subject = title;
			String comments = commentsArea.getText();
			if (comments != null && comments.trim().length() > 0)
				aJrMail.comments = comments;
			aJrMail.compress = compressMailCheck.isSelected();
			if (sendingFormat != null)
				aJrMail.sendingFormat = sendingFormat;
			else
				throw new Exception(JCliResource.getMessage("MailAttachDlg.Error2"));
			mails.removeAllElements();
			mails.addElement(aJrMail);
			properties.put(CSUtil.TAG_MAIL_TO_REFERUSER, "true");
		}
		// The to-mail flag is written as "true" for a non-empty list and removed otherwise, so a
		// stale flag in the passed Properties does not remain.
		if (mails.size() > 0)
			properties.put(APIConst.TAG_TO_MAIL, String.valueOf(true));
		else
			properties.remove(APIConst.TAG_TO_MAIL);
		return CSMail.toProperties(mails, properties);
	}

	public void setPageSecurity(boolean mailformat) {
		// Only shows or hides the checkbox and turns on multi-mail layout; unlike setMultiMail it
		// does not change the selection.
		this.multiMailEnabled = mailformat;
		multiMailCheck.setVisible(mailformat);
	}

	public boolean checkTask() {
		// Passes when multi-mail mode is on, even with no recipients, or when at least one
		// recipient is listed.
		boolean flag = false;
		if (multiMailCheck.isSelected())
			flag = true;
		if (mails != null && mails.size() > 0)
			flag = true;
		return flag;
	}

	public void removeLayoutComponent(Component component) {
	}

	public void actionPerformed(ActionEvent event) {
		Object objSource = event.getSource();
		// Routes each button to its handler; after new and delete, updateButtons runs again to
		// match the new row count.
		if (objSource == editButton || objSource == toList) {
			doEdit();//修改邮件信息
		}
		else {
			if (objSource == browseButton) {
				doNew();//新建邮件信息
				updateButtons();
			}
			else {
				if (objSource == deleteButton) {
					doDelete();//删除邮件信息
					updateButtons();
				}
				else{
					if (objSource == sendingFormatButton) {
						doFormat();
					}
				}
			}
		}
	}

	public boolean isLessOrEqual(Object one, Object two) {
		// Returns false for every pair; only isExchangeSortOrder compares entries.
		return false;
	}

	public void setMultiMail(boolean flag) {
		multiMailEnabled = flag;
		// After init the checkbox has this panel as item listener, so changing the selection here
		// also runs itemStateChanged and clears the recipient list.
		multiMailCheck.setSelected(flag);
		toLabel.setVisible(!flag);
		toList.setVisible(!flag);
		browseButton.setVisible(!flag);
		editButton.setVisible(!flag);
		deleteButton.setVisible(!flag);
	}

	public void doNew() {
		browseButton.setEnabled(false);
		// The entry is built only on confirm, so a cancelled dialog leaves mails unchanged; the
		// Vector is made on first use.
		CSNewMailDlg csnewmaildlg = new CSNewMailDlg(GuiUtil.getFrame(this), null, null);
		csnewmaildlg.show();
		browseButton.setEnabled(true);
		if (csnewmaildlg.confirmed) {
			JRMail jRMail = new JRMail();
			csnewmaildlg.setTo(jRMail);
			if (mails == null)
				mails = new Vector();
			mails.addElement(jRMail);
			refreshList(jRMail);
		}
	}

	private void initMultiMailPanel() {
		multiMailPanel.setLayout(null);
		// The format list is filled from mailconfig.mailformat in array order, so row indices
		// match that array.
		for (int index = 0; index < mailconfig.mailformat.length; index++)
			formatListModel.addElement(mailconfig.mailformat[index]);

		multiMailPanel.add(sendingFormatButton);
		multiMailPanel.add(compressMailCheck);
		multiMailPanel.add(commentsArea);
		multiMailPanel.add(subjectEditor);
		multiMailPanel.add(okLabel);
		multiMailPanel.add(commentsGroupBox);
	}

	private void layoutMultiMailPanel(int ow, int oh) {
		formatList.addListSelectionListener(new ListSelectionListener() {

			public void valueChanged(ListSelectionEvent listselectionevent) {
			}
		});
		// Lays out rows from the top: subject line, comments box, then format button and compress
		// check. With ow 395 the subject editor starts at x 60 and is 325 wide, and the comments
		// box is 375 wide.
		int left = 10;
		int top = 10;
		int space = 10;
		int x = left, y = top;
		int w1 = 50, h1 = 20;

		okLabel.setBounds(x, y, w1, h1);
		x += w1;
		int w2 = ow - left * 2;
		((Component) subjectEditor).setBounds(x, y, ow - x - left, h1);

		x = left;
		y = y + h1 + space;
		int groupH = 120;
		commentsGroupBox.setBounds(x, y, w2, groupH);

		commentsArea.setBounds(x + space, y + 2 * space, w2 - 2 * space, groupH - 3 * space);

		x = left;
		y = y + groupH + space;
		int w3 = 180;

		int h2 = oh - y - top;
		sendingFormatButton.setBounds(x + space, y + space - 2, 120, 25);
		compressMailCheck.setBounds(x + w3 + space, y + space, ow - (x + w3 + space) - left, 20);

	}

	public boolean isExchangeSortOrder(Object one, Object two) {
		// Returns true when the first entry's recipient compares lower than the second's; a null
		// recipient counts as an empty string, and a null entry never exchanges.
		if (one == null || two == null) {
			return false;
		}

		String x = ((JRMail) one).to;
		if (x == null)
			x = "";

		String y = ((JRMail) two).to;
		if (y == null)
			y = "";

		if (x.compareTo(y) < 0)
			return true;
		else
			return false;

	}

	public Dimension preferredLayoutSize(Container parent) {
		return null;
	}

	private void updateMessageOptions(boolean flag) {
		// The special-format check is cleared each time, so a hidden choice cannot stay set.
		specialFormatCheck.setSelected(false);
		specialFormatCheck.setVisible(flag);
		standardFormatCheck.setVisible(!flag);
	}

	public void layoutContainer(Container c) {
		Insets insets = getInsets();
		Dimension size = getSize();
		int contentWidth = size.width - insets.left - insets.right;
		int contentHeight = size.height - insets.top - insets.bottom;

		int hMargin = 10;
		int vMargin = 10;
		int x = insets.left + hMargin;
		int y = insets.top + vMargin;

		int w1 = 75; //按钮宽度
		int h1 = 24;
		int w2 = 10;//间距
		int h2 = 10;//间距
		int w3 = 2;

		// With a 500 by 400 panel and zero insets, w4 is 500 - 75 - 20 - 10 = 395 and h3 is 400 -
		// 24 - 20 = 356; the buttons go at x 10 + 395 + 10 = 415.
		int w4 = contentWidth - w1 - hMargin * w3 - insets.left - insets.right - w2;
		int h3 = contentHeight - h1 - vMargin * w3 - insets.top - insets.bottom;
		if (multiMailEnabled) {
			multiMailCheck.setBounds(x, y, w4 + 40, h1);

			y = y + h1;
			// In multi-mail layout the check row is placed first and the panel below it; h3 then
			// shrinks by one row for the recipient list that follows.
			multiMailPanel.setBounds(x, y, w4, h3);
			layoutMultiMailPanel(w4, h3);

			boolean flag = multiMailCheck.isSelected();
			// Panel visibility follows the checkbox on every layout pass.
			multiMailPanel.setVisible(flag);

			h3 -= h1;
		}

		toLabel.setBounds(x, y, w4, h1);

		y = y + h1;
		toList.setBounds(x, y, w4, h3);

		x = x + w4 + w2;
		browseButton.setBounds(x, y, w1, h1);

		y = y + h1 + h2;
		editButton.setBounds(x, y, w1, h1);

		y = y + h1 + h2;
		deleteButton.setBounds(x, y, w1, h1);

	}

	public void addLayoutComponent(String name, Component component) {
	}

	public void init(Vector vector) {
		mails = vector;
		addComponents();
		radioGroup.add(alternativeRadio);
		radioGroup.add(defaultRadio);
		// Loads the multi-mail fields from the first entry only when multi-mail is already
		// selected at this point; the Vector must then hold at least one entry.
		if (multiMailCheck.isSelected() && vector != null)
			initFromMail((JRMail) vector.elementAt(0));
	}

	private void addComponents() {
		toListBorder = new EtchedBorder();
		toList.setBorder(toListBorder);
		add(toLabel);
		add(toList);
		initMultiMailPanel();
		add(multiMailCheck);
		add(multiMailPanel);
		multiMailCheck.addItemListener(this);
		add(browseButton);
		add(editButton);
		add(deleteButton);
		browseButton.addActionListener(this);
		editButton.addActionListener(this);
		deleteButton.addActionListener(this);
		sendingFormatButton.addActionListener(this);
		// In list mode the rows are built and sorted at once, which also sorts the caller's
		// Vector.
		if (!multiMailCheck.isSelected())
			refreshList(null);
	}

	public boolean isLargerOrEqual(Object one, Object two) {
		return false;
	}

	public void initFromMail(JRMail aJrMail) {
		// Null subject or comments leave the current text as it is; the format and compress state
		// are copied from the mail.
		if (aJrMail != null) {
			String title = aJrMail.subject;
			if (title != null)
				((TextComp) subjectEditor).setText(title);
			String comments = aJrMail.comments;
			if (comments != null)
				commentsArea.setText(comments);
			if (aJrMail instanceof JRMail) {
				sendingFormat = aJrMail.sendingFormat;
				compressMailCheck.setSelected(aJrMail.compress);
			}
			else {
				formatList.setVisible(false);
				compressMailCheck.setVisible(false);
			}
		}
		updateMessageOptions(formatList.getSelectedIndex() == 9);
	}
}
