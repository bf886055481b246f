package guitools;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import guitools.toolkit.TextEditor;

import java.awt.event.ActionListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

import jet.JResource;

/**
 * This class implements the Find and Replace dialog.
 * 
 */

public class FindReplaceDialog extends JEditorDialog implements ActionListener,
		TextListener, FindArgumentProducer {
	sheetPanel pageSheet;

	TextEditor findTextField;

	java.awt.Button findButton;

	java.awt.Button cancelFindButton;

	java.awt.Checkbox caseCheckbox;

	java.awt.Checkbox wordCheckbox;

	java.awt.CheckboxGroup directionGroup;
	
	java.awt.Checkbox upCheckbox;
	
	java.awt.Checkbox downCheckbox;
	
	TextEditor replaceFindField;

	TextEditor replaceWithField;

	java.awt.Button replaceFindButton;

	java.awt.Button replaceButton;

	java.awt.Button replaceAllButton;

	java.awt.Button cancelReplaceButton;

	java.awt.Checkbox replaceCaseCheckbox;

	java.awt.Checkbox replaceWordCheckbox;
	
	java.awt.CheckboxGroup scopeGroup;
	
	java.awt.Checkbox selectionCheckbox;

	java.awt.Checkbox documentCheckbox;

	java.awt.Panel findPanel;

	java.awt.Panel replacePanel;

	java.awt.Dialog dialog2 = null;

	java.awt.Frame owner;

	protected boolean matchWord = false;

	protected boolean matchCase = false;

	/**
	 * False means a downward search.
	 */
	protected boolean direction = false;

	/**
	 * Set from textProducer.isMarking and later from the Selection checkbox.
	 */
	protected boolean inRtf = false;

	protected String findWhat = "";

	protected String replaceWith = "";

	TextProducer textProducer;
	
	/**
	 * The function returns the string that is set in the replace field.
	 * 
	 * @return the string that will be replaced in the text.
	 */
	public String getReplaceString() {
		return replaceWith;
	}

	public FindReplaceDialog(java.awt.Frame parent, TextProducer tPanel) {
		// The shorter constructor always opens on the find page.
		this (parent, true, tPanel); 
	}
	
	public FindReplaceDialog(java.awt.Frame parent, boolean findOnly,
			TextProducer tPanel) {
		// Must run before loadDialog, which sets the scope checkboxes from inRtf.
		setTPanel(tPanel);
		owner = parent;
		loadDialog();
		if (findOnly)
			pageSheet.showPage(findPanel);
		else
			pageSheet.showPage(replacePanel);
		center();
		// The constructor both builds and shows the dialog.
		showDialog();
	}

	/**
	 * The function returns true if the search is case sensitive.
	 * 
	 * @return true if the search is case sensitive.
	 * @see FindArgumentProducer#isCaseSensitive()
	 */
	public boolean isCaseSensitive() {
		return matchCase;
	}

	/**
	 * The function returns true if the whole word has been specified for match.
	 * 
	 * @return true if the whole word has been specified for match.
	 */
	public boolean matchWholeWord() {
		return matchWord;
	}

	/**
	 * 
	 * @param e
	 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
	 */
	public void actionPerformed(java.awt.event.ActionEvent e) {
		Object source = e.getSource();
		// Enter in a text field searches only when the find text is non-empty. The find buttons
		// stay disabled until text is typed.
		if (source.equals(findTextField)) {
			// Every action reloads the fields from the page it came from before calling the
			// producer. The producer reads them back through the getters.
			applyModeFields(1);
			if (findWhat.length() > 0)
				textProducer.find();
		} else if (source.equals(replaceFindField)) {
			applyModeFields(2);
			if (findWhat.length() > 0)
				textProducer.find();
		} else if (source.equals(replaceWithField)) {
			applyModeFields(3);
			if (findWhat.length() > 0)
				textProducer.replace();
		} else if (source.equals(findButton)) {
			applyModeFields(1);
			textProducer.find();
		} else if (source.equals(cancelFindButton))
			dispose();
		else if (source.equals(replaceFindButton)) {
			applyModeFields(2);
			textProducer.find();
		}
		else if (source.equals(replaceButton)) {
			applyModeFields(3);
			if (findWhat.length() > 0)
				textProducer.replace();
		}
		else if (source.equals(replaceAllButton)) {
			applyModeFields(3);
			if (findWhat.length() > 0)
				textProducer.replaceAll();
		} else if (source.equals(cancelReplaceButton))
			dispose();

	}

	/**
	 * Sets the text producer that the dialog searches in and registers the
	 * dialog as its argument producer.
	 */
	public void setTPanel(TextProducer tProducer) {
		textProducer = tProducer;
		inRtf = textProducer.isMarking();
		// The producer reads the search arguments back through this dialog's FindArgumentProducer
		// getters.
		tProducer.setFindArgumentProducer(this);
	}

	/**
	 * The function returns the string that will be searched for.
	 * @return The string to be searched for.
	 * @see FindArgumentProducer#getFindString()
	 */
	public String getFindString() {
		return findWhat;
	}

	/**
	 * Load the data model form selected pane: 1 for the find page, 2 for the
	 * find fields of the replace page, 3 for the replace page including the
	 * replacement text.
	 */
	void applyModeFields(int mode) {
		// Modes 2 and 3 leave direction unchanged, since the replace page has no direction boxes.
		// Mode 1 leaves inRtf and replaceWith unchanged. Any other mode changes nothing.
		switch (mode) {
		case 1:
			matchWord = wordCheckbox.getState();
			matchCase = caseCheckbox.getState();
			direction = upCheckbox.getState();
			findWhat = findTextField.getText();
			break;
		case 2:
			matchWord = replaceWordCheckbox.getState();
			matchCase = replaceCaseCheckbox.getState();
			inRtf = selectionCheckbox.getState();
			findWhat = replaceFindField.getText();
			break;
		case 3:
			matchWord = replaceWordCheckbox.getState();
			matchCase = replaceCaseCheckbox.getState();
			inRtf = selectionCheckbox.getState();
			findWhat = replaceFindField.getText();
			replaceWith = replaceWithField.getText();
			break;
		}
	}

	/**
	 * @param e
	 * @see java.awt.event.TextListener#textValueChanged(java.awt.event.TextEvent)
	 */
	public void textValueChanged(TextEvent e) {
		if (e.getSource().equals(findTextField)) {
			String findText = findTextField.getText();
			if (findText.length() > 0) {
				if (findButton.isEnabled() == false)
					findButton.setEnabled(true);
			} else {
				if (findText.length() < 1) {
					if (findButton.isEnabled()) {
						findButton.setEnabled(false);
					}
				}
			}
		} else if (e.getSource().equals(replaceFindField)) {
			String replaceFindText = replaceFindField.getText();
			if (replaceFindText.length() > 0) {
				// While Selection scope (inRtf) is set, typing does not enable the replace-page
				// buttons.
				if (replaceFindButton.isEnabled() == false && inRtf == false)
					replaceFindButton.setEnabled(true);
				if (replaceButton.isEnabled() == false && inRtf == false)
					replaceButton.setEnabled(true);
				if (replaceAllButton.isEnabled() == false && inRtf == false)
					replaceAllButton.setEnabled(true);
			} else {
				if (replaceFindText.length() < 1) {
					if (replaceFindButton.isEnabled()) {
						replaceFindButton.setEnabled(false);
					}
					// Clearing the find text always disables Replace and Replace All.
					replaceButton.setEnabled(false);
					replaceAllButton.setEnabled(false);
				}
			}
		} else if (e.getSource().equals(replaceWithField)) {
			replaceWithField.getText();
			if (replaceButton.isEnabled() == false && inRtf == false)
				replaceButton.setEnabled(true);
			if (replaceAllButton.isEnabled() == false)
				replaceAllButton.setEnabled(true);
		}
	}

	void loadDialog() {
		
		// The component names below must match the FindReplaceDlg resource. Otherwise the casts or
		// the calls on the fields fail.
		JGUIReg m = JResource.readComponent(getClass(), //$NON-NLS-1$
				"FindReplaceDlg", owner); //$NON-NLS-1$

		dialog2 = (java.awt.Dialog) m.getRootComponent();
		super.setDialog(dialog2);

		// Closing the window disposes the dialog directly.
		dialog2.addWindowListener(new java.awt.event.WindowAdapter() {
			public void windowClosing(java.awt.event.WindowEvent event) {
				dialog2.dispose();
			}
		});
		
		pageSheet = (sheetPanel) m.getComponent("Sheet"); //$NON-NLS-1$

		
		// get find page components
		findTextField = (TextEditor) m.getComponent("Find_txtFind"); //$NON-NLS-1$
		findButton = (java.awt.Button) m.getComponent("Find_btnFind"); //$NON-NLS-1$
		cancelFindButton = (java.awt.Button) m.getComponent("Find_btnCancel"); //$NON-NLS-1$
		caseCheckbox = (java.awt.Checkbox) m.getComponent("Find_chkCase"); //$NON-NLS-1$
		wordCheckbox = (java.awt.Checkbox) m.getComponent("Find_chkWord"); //$NON-NLS-1$
		upCheckbox = (java.awt.Checkbox) m.getComponent("Find_chkUp"); //$NON-NLS-1$
		downCheckbox = (java.awt.Checkbox) m.getComponent("Find_chkDown"); //$NON-NLS-1$
		// get replace page components
		replaceFindField = (TextEditor) m.getComponent("Replace_txtFind"); //$NON-NLS-1$
		replaceWithField = (TextEditor) m.getComponent("Replace_txtReplace"); //$NON-NLS-1$
		replaceFindButton = (java.awt.Button) m.getComponent("Replace_btnFind"); //$NON-NLS-1$
		replaceButton = (java.awt.Button) m.getComponent("Replace_btnReplace"); //$NON-NLS-1$
		replaceAllButton = (java.awt.Button) m.getComponent("Replace_btnReplaceAll"); //$NON-NLS-1$
		cancelReplaceButton = (java.awt.Button) m.getComponent("Replace_btnCancel"); //$NON-NLS-1$
		replaceCaseCheckbox = (java.awt.Checkbox) m.getComponent("Replace_chkCase"); //$NON-NLS-1$
		replaceWordCheckbox = (java.awt.Checkbox) m.getComponent("Replace_chkWord"); //$NON-NLS-1$
		selectionCheckbox = (java.awt.Checkbox) m.getComponent("Replace_chkSelection"); //$NON-NLS-1$
		documentCheckbox = (java.awt.Checkbox) m.getComponent("Replace_chkDocument"); //$NON-NLS-1$
		// get the pages
		findPanel = (java.awt.Panel) m.getComponent("pnlFind"); //$NON-NLS-1$
		replacePanel = (java.awt.Panel) m.getComponent("pnlReplace"); //$NON-NLS-1$
		// Set sufficient objects in ready state
		findTextField.addActionListener(this);
		findTextField.addTextListener(this);
		// Starts disabled. textValueChanged enables it once the find field has text.
		findButton.setEnabled(false);
		findButton.addActionListener(this);
		cancelFindButton.setEnabled(true);
		cancelFindButton.addActionListener(this);
		caseCheckbox.setState(matchCase);
		wordCheckbox.setState(matchWord);
		// Up and Down share one group, so only one is on. Down is on when direction is false.
		directionGroup = new java.awt.CheckboxGroup();
		upCheckbox.setCheckboxGroup(directionGroup);
		upCheckbox.setState(direction);
		downCheckbox.setCheckboxGroup(directionGroup);
		downCheckbox.setState(direction == false);
		
		replaceFindField.addActionListener(this);
		replaceFindField.addTextListener(this);
		replaceWithField.addActionListener(this);
		replaceWithField.addTextListener(this);
		replaceFindButton.setEnabled(false);
		replaceFindButton.addActionListener(this);
		replaceButton.setEnabled(false);
		replaceButton.addActionListener(this);
		replaceAllButton.setEnabled(false);
		replaceAllButton.addActionListener(this);
		cancelReplaceButton.setEnabled(true);
		cancelReplaceButton.addActionListener(this);
		replaceCaseCheckbox.setState(matchCase);
		replaceWordCheckbox.setState(matchWord);
		
		// The scope group starts with Selection set from inRtf and Document set to the opposite.
		scopeGroup = new java.awt.CheckboxGroup();
		selectionCheckbox.setCheckboxGroup(scopeGroup);
		selectionCheckbox.setState(inRtf);
		documentCheckbox.setCheckboxGroup(scopeGroup);
		documentCheckbox.setState(!inRtf);
	}

	/**
	 * The function returns the direction in which the search will be conducted.
	 * 
	 * @return false if the search is conducted downwards.
	 */
	public boolean getDirection() {
		return direction;
	}

}
