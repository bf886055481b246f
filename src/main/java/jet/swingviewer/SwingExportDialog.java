/*
 * Presents a modal export dialog with a list of formats on the left and, beside it, one option
 * panel per format. All panels sit at the same absolute position, and only the panel of the
 * selected list entry is visible. Ticking a panel's "To ..." box runs itemStateChanged, which
 * enables that format's controls, records the choice in a per-format flag and marks the selected
 * list entry. The constructor builds everything and shows the dialog, which blocks until OK or
 * Cancel disposes it. OK succeeds only after the PDF password check, then turns the flags and file
 * name fields into file names that callers read, with the option getters, once the constructor
 * returns.
 */
package jet.swingviewer;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import jet.JViewResource;
import jet.cs.CSUtil;
import jet.cs.util.APIConst;

/**
 * 
 * Export dialog that lets the user pick the export formats and their options.
 *
 */
public class SwingExportDialog extends JDialog implements ActionListener,
		ItemListener {
	/**
	 * Bit flags for setStatus, one per format, combinable with |; for example EXPORTTOHTML |
	 * EXPORTTOPDF is 0x000C.
	 */
	public static final int EXPORTTORESULT = 0x0002;
	public static final int EXPORTTOHTML = 0x0004;
	public static final int EXPORTTOPDF = 0x0008;
	public static final int EXPORTTOTEXT = 0x0010;
	public static final int EXPORTTOPS = 0x0020;
	public static final int EXPORTTOXLS = 0x0040;
	public static final int EXPORTTORTF = 0x0080;
	public static final int EXPORTTOXML = 0x0100;

	/**
	 * Format list on the left. initDialog creates it after the panels because its selection
	 * listener calls showPanel, which reads the panel fields.
	 */
	private JList exportTypeList = null;

	/**
	 * Both buttons are handled in actionPerformed; initDialog registers this dialog as their
	 * listener.
	 */
	private JButton okButton = new JButton("OK");
	private JButton cancelButton = new JButton("Cancel");

	// =============ResultProperty=========================
	private JLabel resultFileNameLabel = new JLabel("Result File Name:");
	private JTextField resultFileNameField = new JTextField();
	private JCheckBox toResultFileCheckBox = new JCheckBox("To Result File");
	
	// =============XMLProperty=========================
	private JLabel xmlFileNameLabel = new JLabel("XML File Name:");
	private JLabel baseXsdLabel = new JLabel("Base xsd:");
	private JTextField xsdField = new JTextField();
	private JCheckBox dataOnlyCheckBox = new JCheckBox("Only Data");
	
	private JTextField xmlFileNameField = new JTextField();
	private JCheckBox toXmlCheckBox = new JCheckBox("To XML");
	
	// =============XLSProperty=========================
	private JLabel xlsFileNameLabel = new JLabel("XLS File Name:");
	private JLabel wordWrapLabel = new JLabel("Word Wrap:");
	JCheckBox excel2000CheckBox = new JCheckBox("Excel 2000");
	JCheckBox includeShapesCheckBox = new JCheckBox("Include Shapes in Export");
	private JComboBox xlsWordWrapCombo = new JComboBox();
	private JTextField xlsFileNameField = new JTextField();
	private JCheckBox toXlsCheckBox = new JCheckBox("To Xls");

	// =============HTMLProperty=========================
	private JLabel htmlFileNameLabel = new JLabel("HTML File Name:");
	private JLabel browserLabel = new JLabel("Browser:");
	private JLabel overflowLabel = new JLabel("Text Overflow:");
	private JLabel htmlResolutionLabel = new JLabel("Resolution:");

	private JCheckBox htmlNoMarginCheckBox = new JCheckBox("No Margin");
	private JComboBox browserCombo = new JComboBox();
	private JCheckBox absoluteCheckBox = new JCheckBox("Absolute");
	private JComboBox overflowCombo = new JComboBox();
	private JCheckBox chartAppletCheckBox = new JCheckBox("Chart Applet");
	JCheckBox hyperlinkCheckBox = new JCheckBox("Hyperlink");

	private JCheckBox drilldownFileCheckBox = new JCheckBox("Drilldown File");
	 /**
	  * Decides whether hyperlink and page number can be chosen; setHtmlEnabled and the listener in
	  * createHtmlPanel apply that rule.
	  */
	 JCheckBox singleFileCheckBox = new JCheckBox(
			"Single File");
	private JTextField htmlResolutionField = new JTextField();
	JCheckBox pageNumberCheckBox = new JCheckBox("Page Number");
	private JTextField htmlFileNameField = new JTextField();
	private JCheckBox toHtmlCheckBox = new JCheckBox("To Html");

	// =============PDFProperty=========================
	private JLabel pdfFileNameLabel = new JLabel("PDF File Name:");

	/**
	 * Selected by default in initDialog and reselected each time setPdfEnabled enables the PDF
	 * options.
	 */
	private JRadioButton standardModeRadio = new JRadioButton("Standard Mode");

	/**
	 * Percentage of image compression, kept in step with the slider.
	 */
	JTextField compressValueField = new JTextField();
	JLabel percentLabel = new JLabel("%");

	private JCheckBox pdfNoMarginCheckBox = new JCheckBox("No Margin");
	private JRadioButton simPrintingRadio = new JRadioButton(
			"Sim Printing Mode");
	private JCheckBox compressImageCheckBox = new JCheckBox(
			"Compress Image");
	/**
	 * this field is set up from 0 to 100, specify the compress value
	 */
	JSlider compressSlider = new JSlider();

	private JCheckBox tocCheckBox = new JCheckBox("TOC");
	private JCheckBox pdfDrilldownCheckBox = new JCheckBox("Drilldown");

	private JTextField pdfFileNameField = new JTextField();
	private JCheckBox toPdfCheckBox = new JCheckBox("To PDF");
	/**
	 * Encrypt box; while it is ticked, OK is accepted only when the two password fields below hold
	 * the same text.
	 */
	public JCheckBox chkPdfPassword = new JCheckBox("Encrypt",false);
	public JLabel labPdfPassword = new JLabel("Enter Password ");
	public JLabel labPdfConPassword = new JLabel("Confirm Password ");
	public JPasswordField vePdfPassword = new JPasswordField();
	public JPasswordField vePdfConPassword = new JPasswordField();


	// =============PSProperty=========================

	private JLabel psFileNameLabel = new JLabel("PS File Name:");
	private JCheckBox psNoMarginCheckBox = new JCheckBox("No Margin");

	private JTextField psFileNameField = new JTextField();
	private JCheckBox toPsCheckBox = new JCheckBox("To Post Script");

	// =============TextProperty=========================

	private JCheckBox toTextCheckBox = new JCheckBox("To Text");
	private JLabel textFileNameLabel = new JLabel("Text File Name:");
	private JLabel resolutionLabel = new JLabel("Resolution:");
	private JLabel horizontalDensityLabel = new JLabel("Horizontal Density:");
	private JLabel verticalDensityLabel = new JLabel("Vertical Density:");
	private JLabel formatLabel = new JLabel("Format:");
	JLabel delimiterLabel = new JLabel("Delimiter:");
	JComboBox delimiterCombo = new JComboBox();
	
	/**
	 * Holds at most one character, enforced by the DelimiterDocument installed in createTextPanel.
	 */
	JTextField customDelimiterField = new JTextField();

	private JTextField textFileNameField = new JTextField();
	private JComboBox resolutionCombo = new JComboBox();
	private JCheckBox headFootCheckBox = new JCheckBox("Header and Footer");
	private JCheckBox standardDataFormatCheckBox = new JCheckBox(
			"Standard Data Format");
	private JCheckBox userDensityCheckBox = new JCheckBox("User Define Density");
	private JCheckBox quoteMarkCheckBox = new JCheckBox("Keep Quote Mark");
	private JCheckBox txtCompressCheckBox = new JCheckBox("Compress");

	private JTextField horizontalDensityField = new JTextField();
	private JTextField verticalDensityField = new JTextField();

	private JCheckBox repeatColumnCheckBox = new JCheckBox("Repeat Column");
	private JCheckBox windowsEolCheckBox = new JCheckBox(
			"End-of-line in Windows Convention");
	/**
	 * The two subpanels share one spot on the text panel, and the standard data format box decides
	 * which of them is visible.
	 */
	private JPanel unstandardPanel = new JPanel();
	private JPanel standardPanel = new JPanel();

	// =============WordProperty==========================
	private JLabel rtfFileNameLabel = new JLabel("RTF File Name:");
	private JCheckBox rtfNoMarginCheckBox = new JCheckBox("No Margin");

	private JTextField rtfFileNameField = new JTextField();
	private JCheckBox rtfCheckBox = new JCheckBox("To Rtf");

	// ===================================================
	private String rstFileName;
	/**
	 * File names are set by updateFileNames when OK is accepted; each one, including rstFileName
	 * above, stays null unless its format was ticked.
	 */
	private String htmlFileName;
	private String pdfFileName;
	private String textFileName;
	private String psFileName;
	private String xlsFileName;
	private String rtfFileName;
	/**
	 * Makes the two PDF mode radios exclusive; initDialog adds both and selects standard mode.
	 */
	private ButtonGroup radioGroup = new ButtonGroup();
	private String xmlFileName;
	/**
	 * Set only on an accepted OK in actionPerformed; Cancel or closing the window leaves it false.
	 */
	private boolean ok;
	/**
	 * Value returned by getDelimiter. The constructor sets ',', the delimiter combo listener sets
	 * ',', tab or ';', and DelimiterDocument sets any single typed character other than a double
	 * quote.
	 */
	char delimiter;
	/**
	 * Mirrors whether the PDF options are enabled. The compress and password listeners combine it
	 * with their own flag, so a control is usable only when both hold.
	 */
	boolean pdfEnabled;
	/**
	 * Tracks the Compress Image box; starts true in the constructor and takes the box state on
	 * each toggle.
	 */
	boolean compressEnabled;
	/**
	 * Last value from the slider, or parsed from the value field when compression is ticked; -1
	 * when compression is unticked.
	 */
	int compressValue;
	/**
	 * Filled by checkPdfPW only when the two password fields match.
	 */
	private String pdfPassword;
	/**
	 * Tracks the Encrypt box for enabling the password rows; starts true in the constructor and
	 * takes the box state on each toggle.
	 */
	boolean passwordEnabled;

	/**
	 * Per-format choices, set by itemStateChanged from the "To ..." boxes and read by
	 * updateFileNames.
	 */
	private boolean resultFileSelected = false;
	private boolean htmlSelected = false;
	private boolean pdfSelected = false;
	private boolean textSelected = false;
	private boolean psSelected = false;
	private boolean xlsSelected = false;
	private boolean rtfSelected = false;
	private boolean xmlSelected = false;
	
	/**
	 * One panel per format, each placed at 134,0 with size 410x364, so they overlap and showPanel
	 * keeps only one visible.
	 */
	private JPanel resultPanel;
	private JPanel htmlPanel;
	private JPanel pdfPanel;
	private JPanel textPanel;
	private JPanel psPanel;
	private JPanel xlsPanel;
	private JPanel rtfPanel;
	private JPanel xmlPanel;
	
	/**
	 * Panel now shown. It stays null until the first list change, when showPanel treats the text
	 * panel as current because that is the only panel not hidden when built.
	 */
	private JPanel currentPanel;
	
	public boolean isSingleFile() {
		return singleFileCheckBox.isSelected();
	}
	/**
	 * Builds the result file panel: a "To Result File" box at the top, a separator at y 37 and the
	 * file name row, placed by absolute position because the layout is null. The panel starts
	 * hidden.
	 */
	private JPanel createResultPanel(){
		JPanel _resultPanel = new javax.swing.JPanel();
		JSeparator _jSeparator = new JSeparator();

		_resultPanel.setLayout(null);
		_resultPanel.setBounds(134,0,410,364);

		toResultFileCheckBox.setLocation(12, 12);;
		toResultFileCheckBox.setSize(180, 20);;
		
		_jSeparator.setLocation(0,37);
		_jSeparator.setSize(410,2);
		resultFileNameLabel.setLocation(12,52);
		resultFileNameLabel.setSize(105,20);

		resultFileNameField.setLocation(121,52);
		resultFileNameField.setSize(270,20);

		_resultPanel.add(toResultFileCheckBox);
		_resultPanel.add(_jSeparator);
		_resultPanel.add(resultFileNameLabel);
		_resultPanel.add(resultFileNameField);
		_resultPanel.setVisible(false);
		return _resultPanel;
	}
	/**
	 * Builds the PostScript panel in the same layout as the other panels, with a No Margin box
	 * under the name row; it starts hidden.
	 */
	private JPanel createPsPanel(){
		JPanel _psPanel = new javax.swing.JPanel();
		JSeparator _jSeparator = new JSeparator();

		_psPanel.setLayout(null);
		_psPanel.setBounds(134,0,410,364);
		toPsCheckBox.setLocation(12, 12);;
		toPsCheckBox.setSize(180, 20);;
		_jSeparator.setLocation(0,37);
		_jSeparator.setSize(410,2);

		psFileNameLabel.setLocation(12,52);
		psFileNameLabel.setSize(98,20);

		psFileNameField.setLocation(121,52);
		psFileNameField.setSize(270,20);

		psNoMarginCheckBox.setLocation(121,83);
		psNoMarginCheckBox.setSize(140,20);

		_psPanel.add(toPsCheckBox);
		_psPanel.add(_jSeparator);
		_psPanel.add(psFileNameLabel);
		_psPanel.add(psFileNameField);
		_psPanel.add(psNoMarginCheckBox);
		_psPanel.setVisible(false);

		return _psPanel;
	}
	/**
	 * Returns the Repeat Column state as it stands, including while the box is disabled outside
	 * standard format.
	 */
	public boolean doRepeat() {
		return repeatColumnCheckBox.isSelected();
	}

	/**
	 * Handles each box that initDialog registers. For a format box it sets that format's controls,
	 * stores the choice and puts the same state on the list's selected entry, then repaints the
	 * list so the entry is redrawn. The standard format and user density boxes reshape the text
	 * panel instead.
	 */
	public void itemStateChanged(ItemEvent e) {
		Object source = e.getSource();
		if (source instanceof JCheckBox) {
			JCheckBox curr = (JCheckBox) source;
			if (curr == toTextCheckBox) {
				setTextEnabled(curr.isSelected());
				this.textSelected = curr.isSelected();
				// The selected entry is the one whose panel holds this box, because only that
				// panel is visible for the user to click.
				CheckData checkData = (CheckData)exportTypeList.getSelectedValue();
				checkData.setSelected(curr.isSelected());
				exportTypeList.repaint();
			} else if(curr == toResultFileCheckBox){
				setResultFileEnabled(curr.isSelected());
				this.resultFileSelected = curr.isSelected();
				CheckData checkData = (CheckData)exportTypeList.getSelectedValue();
				checkData.setSelected(curr.isSelected());
				exportTypeList.repaint();
			}else if (curr == toHtmlCheckBox) {
				setHtmlEnabled(curr.isSelected());
				this.htmlSelected = curr.isSelected();
				CheckData checkData = (CheckData)exportTypeList.getSelectedValue();
				checkData.setSelected(curr.isSelected());
				exportTypeList.repaint();
			} else if (curr == toPdfCheckBox) {
				setPdfEnabled(curr.isSelected());
				this.pdfSelected = curr.isSelected();
				CheckData checkData = (CheckData)exportTypeList.getSelectedValue();
				checkData.setSelected(curr.isSelected());
				exportTypeList.repaint();
				// The four password controls then take their enabled state from the Encrypt box
				// alone, replacing the state setPdfEnabled just gave them.
				vePdfPassword.setEnabled(chkPdfPassword.isSelected());
				vePdfConPassword.setEnabled( chkPdfPassword.isSelected());
				labPdfPassword.setEnabled(chkPdfPassword.isSelected());
				labPdfConPassword.setEnabled(chkPdfPassword.isSelected());
			} else if (curr == toPsCheckBox) {
				setPsEnabled(curr.isSelected());
				this.psSelected = curr.isSelected();
				CheckData checkData = (CheckData)exportTypeList.getSelectedValue();
				checkData.setSelected(curr.isSelected());
				exportTypeList.repaint();
			} else if (curr == toXlsCheckBox) {
				setXlsEnabled(curr.isSelected());
				this.xlsSelected = curr.isSelected();
				CheckData checkData = (CheckData)exportTypeList.getSelectedValue();
				checkData.setSelected(curr.isSelected());
				exportTypeList.repaint();
			} else if (curr == rtfCheckBox) {
				setRtfEnabled(curr.isSelected());
				this.rtfSelected = curr.isSelected();
				CheckData checkData = (CheckData)exportTypeList.getSelectedValue();
				checkData.setSelected(curr.isSelected());
				exportTypeList.repaint();
			} else if (curr == toXmlCheckBox) {
				setXmlEnabled(curr.isSelected());
				this.xmlSelected = curr.isSelected();
				CheckData checkData = (CheckData)exportTypeList.getSelectedValue();
				checkData.setSelected(curr.isSelected());
				exportTypeList.repaint();
			} else if (curr == standardDataFormatCheckBox) {
				// The standard and unstandard panels share one position, and exactly one of them
				// is shown.
				boolean isStandard = standardDataFormatCheckBox.isSelected();
				standardPanel.setVisible(isStandard);
				unstandardPanel.setVisible(!isStandard);
				repeatColumnCheckBox.setEnabled(isStandard);
				quoteMarkCheckBox.setEnabled(isStandard);
				// Quote mark and header/footer are ticked when entering standard mode and cleared
				// when leaving it, so earlier choices in those boxes are lost.
				quoteMarkCheckBox.setSelected(isStandard);
				headFootCheckBox.setEnabled(isStandard);
				headFootCheckBox.setSelected(isStandard);

				formatLabel.setEnabled(isStandard);
				delimiterCombo.setEnabled(isStandard);
				delimiterLabel.setEnabled(isStandard);
				customDelimiterField.setEnabled(isStandard);
				// Index 2 is the custom item, added third in createTextPanel. Only with it
				// selected do the custom field and its label stay enabled; with the tab item, for
				// example, both are turned off again after the broad enable above.
				if(isStandard){
					if(delimiterCombo.getSelectedIndex() == 2){
						customDelimiterField.setEnabled(true);
						delimiterLabel.setEnabled(true);
					}
					else{
						customDelimiterField.setEnabled(false);
						delimiterLabel.setEnabled(false);
					}
				}
				// User density belongs to the unstandard panel, so it is usable only outside
				// standard mode.
				userDensityCheckBox.setEnabled(!isStandard);
			} else if (curr == userDensityCheckBox) {
				// Both density fields are emptied on every toggle, so getCharHeight and
				// getCharWidth give -1 until new numbers are typed.
				horizontalDensityField.setText("");
				verticalDensityField.setText("");

				boolean tf = curr.isSelected();
				horizontalDensityLabel.setEnabled(tf);
				verticalDensityLabel.setEnabled(tf);
				horizontalDensityField.setEnabled(tf);
				verticalDensityField.setEnabled(tf);
			}
		}
	}

	public boolean isHtmlNoMargin() {
		return htmlNoMarginCheckBox.isSelected();
	}

	public boolean isPdfNoMargin() {
		return pdfNoMarginCheckBox.isSelected();
	}

	public boolean isPsNoMargin() {
		return psNoMarginCheckBox.isSelected();
	}

	/**
	 * The file name getters return null before OK, after Cancel, or when the format was not
	 * ticked.
	 */
	public String getRstFileName() {
		return rstFileName;
	}

	public String getTextFileName() {
		return textFileName;
	}

	public String getRtfFileName() {
		return rtfFileName;
	}
    public String getXMLFileName(){
    	return xmlFileName;
    }

	/**
	 * Called only from an accepted OK. Every name is cleared first, so an unticked format ends as
	 * null; each ticked format then takes its field text passed with its extension to
	 * CSUtil.checkExt.
	 */
	private void updateFileNames() {
		this.rstFileName = null;
		this.htmlFileName = null;
		this.pdfFileName = null;
		this.textFileName = null;
		this.psFileName = null;
		this.xlsFileName = null;
		this.rtfFileName = null;
		this.xmlFileName = null;

		if (resultFileSelected) {
			this.rstFileName = CSUtil.checkExt(resultFileNameField.getText(), "rst");
		}
		if (htmlSelected) {
			this.htmlFileName = CSUtil.checkExt(htmlFileNameField.getText(),"html");
		}

		if (pdfSelected) {
			this.pdfFileName = CSUtil.checkExt(pdfFileNameField.getText(), "pdf");
		}

		if (textSelected) {
			this.textFileName = CSUtil.checkExt(textFileNameField.getText(), "txt");
		}

		if (psSelected) {
			this.psFileName = CSUtil.checkExt(psFileNameField.getText(), "ps");
		}

		if (xlsSelected) {
			this.xlsFileName = CSUtil.checkExt(xlsFileNameField.getText(), "xls");
		}

		if (rtfSelected) {
			this.rtfFileName = CSUtil.checkExt(rtfFileNameField.getText(), "rtf");
		}
		if (xmlSelected) {
			this.xmlFileName = CSUtil.checkExt(xmlFileNameField.getText(), "xml");
		}
	}

	/**
	 * Parses the selected item. The items are the strings added in createTextPanel, so the result
	 * is one of -1, 72, 76, 96 or 120.
	 */
	public int getResolution() {
		return Integer.parseInt((String) resolutionCombo.getSelectedItem());
	}

	/**
	 * The labels must match the strings showPanel compares, and their order fixes the list
	 * indexes. Index 0 is selected before the listener is added, so no switch happens at creation,
	 * and the still-visible text panel matches that selection.
	 */
	private JList createExportTypeList(){
		Object exportArray[] = {
				new CheckData("Text"),        //Text
				new CheckData("Result File"), //Rst
				new CheckData("HTML"),        //HTML
				new CheckData("PDF"),         //PDF
				new CheckData("Post Script"), //PS
				new CheckData("XLS"),         //XLS
				new CheckData("RTF"),		//RTF
				new CheckData("XML"),		//XML
		};
		JList _exportTypeList = new JList(exportArray);
		_exportTypeList.setSelectedIndex(0);
		_exportTypeList.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		_exportTypeList.addListSelectionListener(new ListSelectionListener(){
			public void valueChanged(ListSelectionEvent event){
				// The panel switches only on the final non-adjusting event. Events reported
				// while the selection is still adjusting are ignored.
				if(!event.getValueIsAdjusting()){
					JList jlist = (JList)event.getSource();
					CheckData checkData = (CheckData)jlist.getSelectedValue();
					showPanel(checkData.getLabel());
				}
			}
		});
		_exportTypeList.setCellRenderer(new CheckRenderer());
		return _exportTypeList;
	}

	/**
	 * Returns false in every case; no control in this dialog backs it.
	 */
	public boolean isDhtml() {
		return false;
	}

	/**
	 * A set bit enables that format's option controls and a clear bit disables them; the "To ..."
	 * boxes are not touched. Example: EXPORTTOPDF | EXPORTTOTEXT, 0x0018, enables the PDF and text
	 * options and disables those of the other six formats.
	 */
	public void setStatus(int allowExport) {
		setResultFileEnabled((allowExport & EXPORTTORESULT) != 0);
		setHtmlEnabled((allowExport & EXPORTTOHTML) != 0);
		setPdfEnabled((allowExport & EXPORTTOPDF) != 0);
		setTextEnabled((allowExport & EXPORTTOTEXT) != 0);
		setPsEnabled((allowExport & EXPORTTOPS) != 0);
		setXlsEnabled((allowExport & EXPORTTOXLS) != 0);
		setRtfEnabled((allowExport & EXPORTTORTF) != 0);
		setXmlEnabled((allowExport & EXPORTTOXML) != 0);
	}

	/**
	 * Index in the overflow combo, in the order added in createHtmlPanel: 0 for VISIBLE, 1 for
	 * HIDDEN.
	 */
	public int getOverflow() {
        return overflowCombo.getSelectedIndex();
	}

	public boolean isShowHyperlink() {
		return hyperlinkCheckBox.isSelected();
	}

	/**
	 * True while standard data format is off, which is when the unstandard panel is shown.
	 */
	public boolean isNormalText() {
		return !standardDataFormatCheckBox.isSelected();
	}

	public boolean  bTxtCompress(){
	    return txtCompressCheckBox.isSelected();
	}

	/**
	 * Sets the text panel controls for tf and also resets some choices. The end-of-line box is
	 * ticked to match tf, and quote mark and header/footer are ticked only when tf and standard
	 * format both hold.
	 */
	private void setTextEnabled(boolean tf) {
		textFileNameLabel.setEnabled(tf);
		textFileNameField.setEnabled(tf);

		standardDataFormatCheckBox.setEnabled(tf);
		userDensityCheckBox.setEnabled(tf
				&& !standardDataFormatCheckBox.isSelected());
		txtCompressCheckBox.setEnabled(tf);
		resolutionCombo.setEnabled(tf);
		resolutionLabel.setEnabled(tf);

		textFileNameField.requestFocus();

		boolean standardEnabled = tf && standardDataFormatCheckBox.isSelected();
		repeatColumnCheckBox.setEnabled(standardEnabled);
		quoteMarkCheckBox.setSelected(standardEnabled);
		quoteMarkCheckBox.setEnabled(standardEnabled);
		headFootCheckBox.setEnabled(standardEnabled);
		headFootCheckBox.setSelected(standardEnabled);

		windowsEolCheckBox.setEnabled(tf);
		windowsEolCheckBox.setSelected(tf);
		formatLabel.setEnabled(standardEnabled);
		delimiterCombo.setEnabled(standardEnabled);
		if(standardEnabled){
			if(delimiterCombo.getSelectedIndex() == 2){
				customDelimiterField.setEnabled(true);
				delimiterLabel.setEnabled(true);
			}
			else{
				customDelimiterField.setEnabled(false);
				delimiterLabel.setEnabled(false);
			}
		}

		// Reads the enabled state set for userDensityCheckBox earlier in this method, so the
		// density fields are usable only when that box is both enabled and ticked.
		boolean densityEnabled = this.userDensityCheckBox.isEnabled() && this.userDensityCheckBox.isSelected();
		horizontalDensityField.setEnabled(densityEnabled);
		verticalDensityField.setEnabled(densityEnabled);
		horizontalDensityLabel.setEnabled(densityEnabled);
		verticalDensityLabel.setEnabled(densityEnabled);
	}
    
	
	/**
	 * Sets the XML controls for tf; focus moves to the file name only when enabling.
	 */
	private void setXmlEnabled(boolean tf) {
		this.dataOnlyCheckBox.setEnabled(tf) ;
		this.xmlFileNameLabel.setEnabled(tf);
		this.xmlFileNameField.setEnabled(tf);
		this.baseXsdLabel.setEnabled(tf);
		this.xsdField.setEnabled(tf);
		
		if(tf) xmlFileNameField.requestFocus();
		
	}

	/**
	 * Sets the RTF controls for tf, moving focus to the file name only when enabling.
	 */
	private void setRtfEnabled(boolean tf) {
		rtfFileNameLabel.setEnabled(tf);
		rtfFileNameField.setEnabled(tf);
		rtfNoMarginCheckBox.setEnabled(tf);

		if (tf)
			rtfFileNameField.requestFocus();
	}

	private void setResultFileEnabled(boolean tf) {
		resultFileNameField.setEnabled(tf);
		resultFileNameLabel.setEnabled(tf);

		if (tf)
			resultFileNameField.requestFocus();
	}

	/**
	 * Index of the selected word wrap item; it matches the index in APIConst.WordWrapID because
	 * createXlsPanel fills the combo from that array in order.
	 */
	public int isXlsWordWrap() {
		return xlsWordWrapCombo.getSelectedIndex();
	}

	public boolean isChartApplet() {
		return chartAppletCheckBox.isSelected();
	}
	/**
	 * Hides the current panel and then shows the one whose label matches. Because the hide comes
	 * first, an unknown label leaves every panel hidden. Example: choosing "PDF" first after
	 * opening hides textPanel, shows pdfPanel and records it as current.
	 */
	void showPanel(String label){
		if( currentPanel == null ){
			currentPanel = textPanel;
		}
		currentPanel.setVisible(false);	
		if( label.equals("Text")){
			textPanel.setVisible(true);	
			currentPanel = textPanel;
		}
		else if( label.equals("Result File")){
			resultPanel.setVisible(true);	
			currentPanel = resultPanel;
		}
		else if( label.equals("HTML")){
			htmlPanel.setVisible(true);	
			currentPanel = htmlPanel;
		}
		else if( label.equals("PDF")){
			pdfPanel.setVisible(true);	
			currentPanel = pdfPanel;
		}
		else if( label.equals("Post Script")){
			psPanel.setVisible(true);	
			currentPanel = psPanel;
		}
		else if( label.equals("XLS")){
			xlsPanel.setVisible(true);	
			currentPanel = xlsPanel;
		}
		else if( label.equals("RTF")){
			rtfPanel.setVisible(true);	
			currentPanel = rtfPanel;
		}
		else if( label.equals("XML")){
			xmlPanel.setVisible(true);	
			currentPanel = xmlPanel;
		}
	}
	/**
	 * Builds the text panel with its standard and unstandard subpanels stacked at 121,189. The
	 * standard subpanel starts hidden, matching the standard format box starting unticked. The
	 * outer panel is not hidden, so it is the panel visible when the dialog opens.
	 */
	private JPanel createTextPanel(){
		JPanel _textPanel = new javax.swing.JPanel();
		JSeparator _jSeparator = new JSeparator();

		_textPanel.setLayout(null);
		_textPanel.setBounds(134,0,410,364);

		toTextCheckBox.setLocation(12, 12);;
		toTextCheckBox.setSize(180, 20);;
		_jSeparator.setLocation(0,37);
		_jSeparator.setSize(410,2);
		textFileNameLabel.setLocation(12,52);
		textFileNameLabel.setSize(98,20);
		
		textFileNameField.setLocation(121,52);
		textFileNameField.setSize(270,20);
		resolutionLabel.setLocation(12,83);
		resolutionLabel.setSize(98,20);

		// getResolution parses these items as integers, so each one must be a number string.
		resolutionCombo.addItem("-1");
		resolutionCombo.addItem("72");
		resolutionCombo.addItem("76");
		resolutionCombo.addItem("96");
		resolutionCombo.addItem("120");
		resolutionCombo.setLocation(121, 83);;
		resolutionCombo.setSize(120, 20);;

		this.txtCompressCheckBox.setLocation(121,114);
		this.txtCompressCheckBox.setSize(180,20);

		this.windowsEolCheckBox.setLocation(121,137);
		this.windowsEolCheckBox.setSize(240,20);
		this.standardDataFormatCheckBox.setLocation(121,160);
		this.standardDataFormatCheckBox.setSize(180,20);
		this.unstandardPanel.setBorder(BorderFactory.createTitledBorder(" Unstandard "));
		this.unstandardPanel.setLocation(121,189);
		this.unstandardPanel.setSize(250,120);
		this.unstandardPanel.setLayout(null);

		this.userDensityCheckBox.setLocation(11,23);
		this.userDensityCheckBox.setSize(180,20);

		this.horizontalDensityLabel.setLocation(12,46);
		this.horizontalDensityLabel.setSize(110,20);

		this.verticalDensityLabel.setLocation(12,77);
		this.verticalDensityLabel.setSize(110,20);

		this.horizontalDensityField.setLocation(131,46);
		this.horizontalDensityField.setSize(60,20);

		this.verticalDensityField.setLocation(131,77);
		this.verticalDensityField.setSize(60,20);
		this.standardPanel.setBorder(BorderFactory.createTitledBorder(" Standard "));
		this.standardPanel.setLocation(121,189);
		this.standardPanel.setSize(250,170);
		this.standardPanel.setLayout(null);
		this.repeatColumnCheckBox.setLocation(11,23);
		this.repeatColumnCheckBox.setSize(150,20);

		this.headFootCheckBox.setLocation(11,46);
		this.headFootCheckBox.setSize(150,20);

		this.quoteMarkCheckBox.setLocation(11,69);
		this.quoteMarkCheckBox.setSize(150,20);

		this.formatLabel.setLocation(12,98);
		this.formatLabel.setSize(60,20);

		this.delimiterLabel.setLocation(12,129);
		this.delimiterLabel.setSize(60,20);

		// The item texts come from JViewResource; only their positions matter to the code: 0 for
		// comma, 1 for tab, 2 for custom.
		this.delimiterCombo.addItem(JViewResource.getDlgText("ExportDialog", "CSVDelim"));
		this.delimiterCombo.addItem(JViewResource.getDlgText("ExportDialog", "TabDelim"));
		this.delimiterCombo.addItem(JViewResource.getDlgText("ExportDialog", "CustomDelim"));

		this.delimiterCombo.setLocation(76,98);
		this.delimiterCombo.setSize(140,20);

		this.customDelimiterField.setLocation(76,129);
		this.customDelimiterField.setSize(140,20);
		this.customDelimiterField.setDocument(new DelimiterDocument());

		_textPanel.add(toTextCheckBox);
		_textPanel.add(_jSeparator);
		_textPanel.add(textFileNameLabel);
		_textPanel.add(textFileNameField);
		_textPanel.add(resolutionLabel);
		_textPanel.add(resolutionCombo);
		_textPanel.add(txtCompressCheckBox);
		_textPanel.add(windowsEolCheckBox);

		_textPanel.add(standardDataFormatCheckBox);
		_textPanel.add(unstandardPanel);
		this.unstandardPanel.add(userDensityCheckBox);
		this.unstandardPanel.add(horizontalDensityLabel);
		this.unstandardPanel.add(verticalDensityLabel);
		this.unstandardPanel.add(horizontalDensityField);
		this.unstandardPanel.add(verticalDensityField);
		_textPanel.add(standardPanel);
	    this.standardPanel.add(repeatColumnCheckBox);
		this.standardPanel.add(headFootCheckBox);
		this.standardPanel.add(quoteMarkCheckBox);
		this.standardPanel.add(formatLabel);
		this.standardPanel.add(delimiterLabel);
		this.standardPanel.add(delimiterCombo);
		this.standardPanel.add(customDelimiterField);
		
		this.standardPanel.setVisible(false);

		// Keeps delimiter and the custom field in step with the combo. Index 2 seeds the field
		// with ';', which DelimiterDocument accepts and stores again; index 0 or 1 sets ',' or tab
		// and empties the field.
		delimiterCombo.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				int i = delimiterCombo.getSelectedIndex();
				if(i == 2){
					delimiter=';';
					customDelimiterField.setText(delimiter+"");
					customDelimiterField.selectAll();
					customDelimiterField.setEnabled(true);
					customDelimiterField.setEnabled(true);
					delimiterLabel.setEnabled(true);
				}
				else {
					delimiter = (i==0)?',':'\t';
					customDelimiterField.setText("");
					customDelimiterField.setEnabled(false);
					delimiterLabel.setEnabled(false);
				}
			}
		});
		return _textPanel;
	}
	/**
	 * Builds the RTF panel in the shared layout: the "To Rtf" box, separator, file name row and a
	 * No Margin box; it starts hidden.
	 */
	private JPanel createRtfPanel(){
		JPanel _rtfPanel = new javax.swing.JPanel();
		JSeparator _jSeparator = new JSeparator();

		_rtfPanel.setLayout(null);
		_rtfPanel.setBounds(134,0,410,364);
		_jSeparator.setLocation(0,37);
		_jSeparator.setSize(410,2);
		this.rtfCheckBox.setLocation(12, 12);;
		this.rtfCheckBox.setSize(180, 20);
		this.rtfFileNameLabel.setLocation(12,52);
		this.rtfFileNameLabel.setSize(98,20);
		this.rtfFileNameField.setLocation(121,52);
		this.rtfFileNameField.setSize(270,20);
		this.rtfNoMarginCheckBox.setLocation(121,83);
		this.rtfNoMarginCheckBox.setSize(140,20);

		_rtfPanel.add(rtfCheckBox);
		_rtfPanel.add(rtfFileNameLabel);
		_rtfPanel.add(rtfFileNameField);
		_rtfPanel.add(rtfNoMarginCheckBox);
		_rtfPanel.add(_jSeparator);		

		_rtfPanel.setVisible(false);
		return _rtfPanel;
		
	}
	/**
	 * Builds the XML panel with the file name, the base schema field read by getXSFileName, and
	 * the Only Data box; it starts hidden.
	 */
	private JPanel createXmlPanel(){
		JPanel _xmlPanel = new javax.swing.JPanel();
		JSeparator _jSeparator = new JSeparator();

		_xmlPanel.setLayout(null);
		_xmlPanel.setBounds(134,0,410,364);
		toXmlCheckBox.setLocation(12, 12);
		toXmlCheckBox.setSize(180, 20);
		
		_jSeparator.setLocation(0,37);
		_jSeparator.setSize(410,2);

		xmlFileNameLabel.setLocation(12,52);
		xmlFileNameLabel.setSize(98,20);

		xmlFileNameField.setLocation(121,52);
		xmlFileNameField.setSize(270,20);
		
		baseXsdLabel.setLocation(12,83);
		baseXsdLabel.setSize(98,20);

		xsdField.setLocation(121,83);
		xsdField.setSize(270,20);

		dataOnlyCheckBox.setLocation(121,114);
		dataOnlyCheckBox.setSize(120,20);
		
		_xmlPanel.add(toXmlCheckBox);
		_xmlPanel.add(xmlFileNameLabel);
		_xmlPanel.add(xmlFileNameField);
		_xmlPanel.add(baseXsdLabel);
		_xmlPanel.add(xsdField);
		_xmlPanel.add(dataOnlyCheckBox);
		_xmlPanel.add(_jSeparator);

		_xmlPanel.setVisible(false);
		return _xmlPanel;
	}
	/**
	 * Reads the os.name system property; a missing property gives false rather than an exception.
	 */
	public boolean isWindows() {
		String osName = System.getProperty("os.name");

		if (osName == null) {
			return false;
		}

		return osName.startsWith("Windows");
	}
	/**
	 * Builds all eight panels. This must run before they are added to the content pane and before
	 * the list listener can call showPanel.
	 */
	private void createPanels(){
		resultPanel = createResultPanel();
		htmlPanel = createHtmlPanel();
		pdfPanel = createPdfPanel();
		textPanel = createTextPanel();
		psPanel = createPsPanel();
		xlsPanel = createXlsPanel();
		rtfPanel = createRtfPanel();
		xmlPanel = createXmlPanel();
	}


	/**
	 * With compression ticked, returns the slider value in 0..100; otherwise returns -1. A number
	 * typed into the value field is first applied to the slider.
	 */
	public int isPdfCompressImage() {
		if (compressImageCheckBox.isSelected()) {
			try {
				// JSlider clamps the value to its range, and the slider's change listener then
				// writes that value back into the field.
				compressSlider.setValue(Integer.parseInt(compressValueField.getText()));
			} catch (Exception e) {
				// not a number: keep the slider value
			}
			return compressSlider.getValue();
		}
		return -1;
	}

	public boolean isDrilldownPdf() {
		return pdfDrilldownCheckBox.isSelected();
	}

	public boolean isTocPdf() {
		return tocCheckBox.isSelected();
	}

	public char getDelimiter() {
		return delimiter;
	}

	/**
	 * Greys out the options of all eight formats, so nothing is editable until a "To ..." box is
	 * ticked.
	 */
	private void disableOptions() {
		setTextEnabled(false);
		setResultFileEnabled(false);
		setHtmlEnabled(false);
		setPdfEnabled(false);
		setPsEnabled(false);
		setXlsEnabled(false);
		setRtfEnabled(false);
		setXmlEnabled(false);
	}

	/**
	 * Parses the horizontal density field when User Define Density is ticked, and gives -1
	 * otherwise. Text that is not an int also gives -1, for example the empty field left after the
	 * box is toggled.
	 */
	public int getCharHeight() {
		if (userDensityCheckBox.isSelected()) {
			try {
				return Integer.parseInt(horizontalDensityField.getText());
			} catch (Exception e) {
				// not a number: fall back to -1
			}
		}

		return -1;
	}

	public boolean isQuoteMark(){
		return quoteMarkCheckBox.isSelected();
	}

	public boolean isShowPageNumber() {
	      return pageNumberCheckBox.isSelected();
	}

	public boolean isExcel2000() {
		return excel2000CheckBox.isSelected();
	}

	public boolean isPdfSimPrintMode() {
		return simPrintingRadio.isSelected();
	}

	public boolean isDataOnly() {
		return dataOnlyCheckBox.isSelected();
	}

	/**
	 * Returns the password only while Encrypt is ticked and the two fields match. checkPdfPW runs
	 * again here, so a mismatch at this point also shows its warning box and gives null.
	 */
	public String getPdfPassword(){
		if(chkPdfPassword.isSelected()&&checkPdfPW()){
			return pdfPassword;
		}else{
			return null;
		}
	}

	/**
	 * Index in the browser combo, in the order its two items were added in createHtmlPanel.
	 */
	public int getBrowser() {
        return browserCombo.getSelectedIndex();
	}

	public boolean getAbsolute() {
		return absoluteCheckBox.isSelected();
	}

	/**
	 * OK is refused, leaving the dialog open and ok false, when checkPdfPW fails. On success, ok
	 * is set and the file names are computed before dispose ends the modal show in the
	 * constructor. Cancel only disposes, so every file name stays null.
	 */
	public void actionPerformed(ActionEvent e) {
		Object object = e.getSource();

		if (object == okButton) {
			if(checkPdfPW()){
				this.ok = true;
				updateFileNames();
				this.dispose();
			}
		} else if (object == cancelButton) {
			this.dispose();
		}
	}

	public boolean hasHeadFoot() {
		return headFootCheckBox.isSelected();
	}

	public String getPsFileName() {
		return psFileName;
	}

	public String getXlsFileName() {
		return xlsFileName;
	}

	public String getHtmlFileName(){
		return htmlFileName;
	}

	/**
	 * Returns false in every case; no control in this dialog backs it.
	 */
	public boolean isGifTrans() {
		return false;
	}

	public String getPdfFileName() {
		return pdfFileName;
	}

	public boolean isRtfNoMargin() {
		return rtfNoMarginCheckBox.isSelected();
	}

	/**
	 * Lays out the dialog by absolute bounds: the list across x 0 to 134, the panels to its right,
	 * a separator at y 370 and the button row under it. Panels are created first because they are
	 * added here and read by the list listener, and the options are disabled before the listeners
	 * are attached. The radio group makes sim printing and standard mode exclusive, with standard
	 * selected.
	 */
	private void initDialog() {
		setTitle("Export Dialog");
		createPanels();
		JSeparator _jSeparator = new JSeparator();

		setResizable(false);
		setBounds(100,100, 550, 440);
		_jSeparator.setLocation(0,370);
		_jSeparator.setSize(550,2);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setBounds(200,370, 260, 40);
		buttonPanel.setLayout(new FlowLayout());
		buttonPanel.add(okButton);
	    buttonPanel.add(new JLabel("  "));
	    buttonPanel.add(cancelButton);

	    getContentPane().setLayout(null);
		getContentPane().add(textPanel);
		getContentPane().add(resultPanel);
		getContentPane().add(htmlPanel);
		getContentPane().add(pdfPanel);
		getContentPane().add(psPanel);
		getContentPane().add(xlsPanel);
		getContentPane().add(rtfPanel);
		getContentPane().add(xmlPanel);

		exportTypeList = createExportTypeList();
		JScrollPane exportTypeListSP = new JScrollPane(exportTypeList);
		exportTypeListSP.setBorder(BorderFactory.createLoweredBevelBorder());
		exportTypeListSP.setBounds(0,0,134,365);
		getContentPane().add(exportTypeListSP);
		getContentPane().add(_jSeparator);
		getContentPane().add(buttonPanel);

		disableOptions();
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		standardDataFormatCheckBox.addItemListener(this);
		userDensityCheckBox.addItemListener(this);
		toTextCheckBox.addItemListener(this);
		toResultFileCheckBox.addItemListener(this);
		toHtmlCheckBox.addItemListener(this);
		toPdfCheckBox.addItemListener(this);
		toPsCheckBox.addItemListener(this);
		toXlsCheckBox.addItemListener(this);
		rtfCheckBox.addItemListener(this);
		toXmlCheckBox.addItemListener(this);

		radioGroup.add(simPrintingRadio);
		simPrintingRadio.setSelected(false);
		radioGroup.add(standardModeRadio);
		standardModeRadio.setSelected(true);
	}


	/**
	 * Same rule as getCharHeight, but parses the vertical density field; -1 when the box is
	 * unticked or the text is not an int.
	 */
	public int getCharWidth() {
		if (userDensityCheckBox.isSelected()) {
			try {
				return Integer.parseInt(verticalDensityField.getText());
			} catch (Exception e) {
				// not a number: fall back to -1
			}
		}

		return -1;
	}

	public boolean isDrilldown() {
		return drilldownFileCheckBox.isSelected();
	}

	/**
	 * Parses the HTML resolution field, and any text that is not an int, empty included, gives -1.
	 * Example: "96" gives 96, "96dpi" gives -1.
	 */
	public int getHtmlResolution() {
		try {
			return Integer.parseInt(htmlResolutionField.getText());
		} catch (Exception e) {
			// not a number: fall back to -1
		}

		return -1;
	}

	/**
	 * True only after OK has passed the password check.
	 */
	public boolean isOk() {
		return this.ok;
	}


    /**
     * Builds the modal dialog and shows it.
     * @param parent Parent Frame
     */
    public SwingExportDialog(JFrame parent) {
        super(parent);

        // Being modal makes show below block until dispose, so the caller can read the results as
        // soon as the constructor returns.
        setModal(true);
        // These flags must be set before initDialog, because disabling the options during setup
        // runs setPdfEnabled, which reads compressEnabled and passwordEnabled.
        compressEnabled = true;
		passwordEnabled = true;
		pdfEnabled = false;
		ok = false;
		delimiter = ',';
		initDialog();
		show();
    }

	/**
	 * Sets the HTML controls for tf. Hyperlink and page number are enabled and ticked together
	 * only when tf and Single File both hold; otherwise they are disabled and cleared. Absolute is
	 * ticked whenever the panel is enabled and cleared when it is disabled.
	 */
	private void setHtmlEnabled(boolean tf) {
		htmlFileNameField.setEnabled(tf);
		singleFileCheckBox.setEnabled(tf);
		if(tf){
			if(singleFileCheckBox.isSelected()){
				pageNumberCheckBox.setSelected(true);
				pageNumberCheckBox.setEnabled(true);
				hyperlinkCheckBox.setEnabled(true);
				hyperlinkCheckBox.setSelected(true);
			}
			else{
				pageNumberCheckBox.setSelected(false);
				pageNumberCheckBox.setEnabled(false);
				hyperlinkCheckBox.setEnabled(false);
				hyperlinkCheckBox.setSelected(false);
			}
		}
		else{
			pageNumberCheckBox.setSelected(tf);
			pageNumberCheckBox.setEnabled(tf);
			hyperlinkCheckBox.setEnabled(tf);
			hyperlinkCheckBox.setSelected(tf);
		}
		drilldownFileCheckBox.setEnabled(tf);
		chartAppletCheckBox.setEnabled(tf);
		absoluteCheckBox.setSelected(tf);
		absoluteCheckBox.setEnabled(tf);
		browserCombo.setEnabled(tf);
		htmlNoMarginCheckBox.setEnabled(tf);
		overflowCombo.setEnabled(tf);
		htmlResolutionField.setEnabled(tf);

		htmlFileNameLabel.setEnabled(tf);
		browserLabel.setEnabled(tf);
		overflowLabel.setEnabled(tf);
		htmlResolutionLabel.setEnabled(tf);
		if (tf) {
			htmlFileNameField.requestFocus();
		}
	}
	/**
	 * Builds the HTML panel. Its single file listener applies the same hyperlink and page number
	 * rule as setHtmlEnabled on each toggle of Single File.
	 */
	private JPanel createHtmlPanel(){
		
		JPanel _htmlPanel = new javax.swing.JPanel();
		JSeparator _jSeparator = new JSeparator();

		_htmlPanel.setLayout(null);
		_htmlPanel.setBounds(134,0,410,364);
		toHtmlCheckBox.setLocation(12, 12);
		toHtmlCheckBox.setSize(180, 20);
		_jSeparator.setLocation(0,37);
		_jSeparator.setSize(410,2);
		htmlFileNameLabel.setLocation(12,52);
		htmlFileNameLabel.setSize(105,20);

		htmlFileNameField.setLocation(121,52);
		htmlFileNameField.setSize(270,20);

		chartAppletCheckBox.setLocation(121,83);

		chartAppletCheckBox.setSize(100,20);
		singleFileCheckBox.setLocation(250,83);
		singleFileCheckBox.setSize(100,20);
		hyperlinkCheckBox.setLocation(121,106);
		hyperlinkCheckBox.setSize(100,20);
		pageNumberCheckBox.setLocation(250,106);
		pageNumberCheckBox.setSize(120,20);

		absoluteCheckBox.setLocation(121,129);
		absoluteCheckBox.setSize(100,20);
		drilldownFileCheckBox.setLocation(250,129);
		drilldownFileCheckBox.setSize(120,20);

		htmlNoMarginCheckBox.setLocation(121,152);
		htmlNoMarginCheckBox.setSize(100,20);

		browserLabel.setLocation(12,181);
		browserLabel.setSize(98,20);
		overflowLabel.setLocation(12,212);
		overflowLabel.setSize(98,20);
		htmlResolutionLabel.setLocation(12,243);
		htmlResolutionLabel.setSize(98,20);
		// getBrowser and getOverflow return indexes into these items, so the order they are added
		// in is part of what callers rely on.
		browserCombo.addItem("IE");
		browserCombo.addItem("NETSCAPE");
		browserCombo.setLocation(121, 181);
		browserCombo.setSize(120, 20);
		overflowCombo.addItem("VISIBLE");
		overflowCombo.addItem("HIDDEN");
		overflowCombo.setLocation(121, 212);;
		overflowCombo.setSize(120, 20);;
		htmlResolutionField.setLocation(121,243);
		htmlResolutionField.setSize(120,20);

		_htmlPanel.add(toHtmlCheckBox);
		_htmlPanel.add(_jSeparator);
		_htmlPanel.add(htmlFileNameLabel);

		_htmlPanel.add(browserLabel);

		_htmlPanel.add(overflowLabel);
		_htmlPanel.add(htmlResolutionLabel);

		_htmlPanel.add(htmlFileNameField);
		_htmlPanel.add(htmlResolutionField);
		_htmlPanel.add(chartAppletCheckBox);
		_htmlPanel.add(singleFileCheckBox);
		_htmlPanel.add(hyperlinkCheckBox);
		_htmlPanel.add(pageNumberCheckBox);
		_htmlPanel.add(absoluteCheckBox);
		_htmlPanel.add(drilldownFileCheckBox);
		_htmlPanel.add(htmlNoMarginCheckBox);
		_htmlPanel.add(browserCombo);
		_htmlPanel.add(overflowCombo);
		_htmlPanel.setVisible(false);

		singleFileCheckBox.addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent event){
				if(singleFileCheckBox.isSelected()){
					hyperlinkCheckBox.setEnabled(true);
					hyperlinkCheckBox.setSelected(true);
					pageNumberCheckBox.setEnabled(true);
					pageNumberCheckBox.setSelected(true);
				}
				else{
					hyperlinkCheckBox.setEnabled(false);
					hyperlinkCheckBox.setSelected(false);
					pageNumberCheckBox.setEnabled(false);
					pageNumberCheckBox.setSelected(false);
				}
			}
		});
		return _htmlPanel;
	}
	/**
	 * Sets the PostScript controls for tf, moving focus to the file name only when enabling.
	 */
	private void setPsEnabled(boolean tf) {
		psFileNameLabel.setEnabled(tf);
		psFileNameField.setEnabled(tf);
		psNoMarginCheckBox.setEnabled(tf);

		if (tf)
			psFileNameField.requestFocus();
	}

	/**
	 * pdfEnabled is stored before the compress and password controls are set, because each of
	 * those controls is usable only when its own flag and pdfEnabled both hold. When enabling,
	 * standard mode is reselected. Example: with compressEnabled true and tf false, the slider,
	 * value field and % label are disabled.
	 */
	private void setPdfEnabled(boolean tf) {
		pdfFileNameLabel.setEnabled(tf);
		tocCheckBox.setEnabled( tf );
		compressImageCheckBox.setEnabled(tf);
		pdfDrilldownCheckBox.setEnabled(tf);
		pdfNoMarginCheckBox.setEnabled(tf);
		pdfFileNameField.setEnabled(tf);
		simPrintingRadio.setEnabled( tf );
		standardModeRadio.setEnabled( tf );
		this.pdfEnabled = tf;
		chkPdfPassword.setEnabled(tf);
		if(tf)
		{
			pdfFileNameField.requestFocus();
			standardModeRadio.setSelected(true);
			compressSlider.setEnabled(compressEnabled&&this.pdfEnabled);
			compressValueField.setEnabled(compressEnabled&&this.pdfEnabled);
			percentLabel.setEnabled(compressEnabled&&this.pdfEnabled);
			vePdfPassword.setEnabled(passwordEnabled&&this.pdfEnabled);
			vePdfConPassword.setEnabled(passwordEnabled&&this.pdfEnabled);
			labPdfPassword.setEnabled(passwordEnabled&&this.pdfEnabled);
			labPdfConPassword.setEnabled(passwordEnabled&&this.pdfEnabled);
		}
		else{
			compressSlider.setEnabled(compressEnabled&&this.pdfEnabled);
			compressValueField.setEnabled(compressEnabled&&this.pdfEnabled);
			percentLabel.setEnabled(compressEnabled&&this.pdfEnabled);
			vePdfPassword.setEnabled(passwordEnabled&&this.pdfEnabled);
			vePdfConPassword.setEnabled(passwordEnabled&&this.pdfEnabled);
			labPdfPassword.setEnabled(passwordEnabled&&this.pdfEnabled);
			labPdfConPassword.setEnabled(passwordEnabled&&this.pdfEnabled);
		}
		
	}
	/**
	 * Builds the PDF panel: the mode subpanel, the compression slider with its value field, and
	 * the password rows. The listeners at the end keep these pieces in step.
	 */
	private JPanel createPdfPanel(){
		JPanel _pdfPanel = new javax.swing.JPanel();
		JPanel _modePanel = new JPanel();
		JSeparator _jSeparator = new JSeparator();

		_pdfPanel.setLayout(null);
		_pdfPanel.setBounds(134,0,410,364);
		toPdfCheckBox.setLocation(12, 12);
		toPdfCheckBox.setSize(180, 20);
		_jSeparator.setLocation(0,37);
		_jSeparator.setSize(410,2);
		pdfFileNameLabel.setLocation(12,52);
		pdfFileNameLabel.setSize(98,20);

		pdfFileNameField.setLocation(121,52);
		pdfFileNameField.setSize(270,20);
		_modePanel.setBorder(BorderFactory.createTitledBorder(" Mode "));
		_modePanel.setLocation(121,83);
		_modePanel.setSize(270,55);
		_modePanel.setLayout(null);
		simPrintingRadio.setLocation(11,23);
		simPrintingRadio.setSize(140,20);
		standardModeRadio.setLocation(150,23);
		standardModeRadio.setSize(115,20);
		pdfNoMarginCheckBox.setLocation(270,143);
		pdfNoMarginCheckBox.setSize(140,20);
		pdfDrilldownCheckBox.setLocation(121,143);
		pdfDrilldownCheckBox.setSize(140,20);
		tocCheckBox.setLocation(270,166);
		tocCheckBox.setSize(140,20);
		compressImageCheckBox.setLocation(121,166);
		compressImageCheckBox.setSize(140,20);
		compressSlider.setPaintLabels(true);
		// The slider starts at 20 and the field is given "20" below, so both show the same value.
		// The field's document is installed before that setText, so the text goes through its
		// checks.
		compressSlider.setValue(20);
		compressSlider.setMajorTickSpacing(50);
		compressSlider.setLocation(130,189);
		compressSlider.setSize(140,45);
		chkPdfPassword.setLocation(121,235);
		chkPdfPassword.setSize(140,20);
				
		labPdfPassword.setLocation(121,258);
		labPdfPassword.setSize(140,20);
				
		labPdfConPassword.setLocation(121,281);
		labPdfConPassword.setSize(140,20);
				
		vePdfPassword.setLocation(230,258);
		vePdfPassword.setSize(140,20);
				
		vePdfConPassword.setLocation(230,281);
		vePdfConPassword.setSize(140,20);

		compressValueField.setLocation(275,189);
		compressValueField.setSize(40,20);
		compressValueField.setDocument(new CompressValueDocument());
		compressValueField.setText("20");
		percentLabel.setLocation(320,189);
		percentLabel.setSize(40,20);

		_pdfPanel.add(toPdfCheckBox);
		_pdfPanel.add(_jSeparator);
		_pdfPanel.add(pdfFileNameLabel);
		_pdfPanel.add(pdfFileNameField);
		_pdfPanel.add(_modePanel);
		_modePanel.add(simPrintingRadio);
		_modePanel.add(standardModeRadio);
		_pdfPanel.add(pdfNoMarginCheckBox);
		_pdfPanel.add(pdfDrilldownCheckBox);
		_pdfPanel.add(tocCheckBox);
		_pdfPanel.add(compressImageCheckBox);
		_pdfPanel.add(compressSlider);
		_pdfPanel.add(compressValueField);
		_pdfPanel.add(percentLabel);
		_pdfPanel.add(chkPdfPassword);
		_pdfPanel.add(labPdfPassword);
		_pdfPanel.add(labPdfConPassword);
		_pdfPanel.add(vePdfPassword);
		_pdfPanel.add(vePdfConPassword);
		_pdfPanel.setVisible(false);

		// Recomputes compressEnabled and compressValue from the box. The slider, field and % label
		// are usable only when this box and the PDF options are both on.
		compressImageCheckBox.addItemListener(new java.awt.event.ItemListener(){
			public void itemStateChanged(java.awt.event.ItemEvent event){
				compressEnabled=((JCheckBox)event.getSource()).isSelected();
				compressValue=compressEnabled?
					Integer.parseInt(compressValueField.getText()):-1;
				compressSlider.setEnabled(compressEnabled&&pdfEnabled);
				compressValueField.setEnabled(compressEnabled&&pdfEnabled);
				percentLabel.setEnabled(compressEnabled&&pdfEnabled);
			}
		});
		chkPdfPassword.addItemListener(new java.awt.event.ItemListener(){
			public void itemStateChanged(java.awt.event.ItemEvent event){
				passwordEnabled=((JCheckBox)event.getSource()).isSelected();
				labPdfPassword.setEnabled(passwordEnabled&&pdfEnabled);
				labPdfConPassword.setEnabled(passwordEnabled&&pdfEnabled);
				vePdfPassword.setEnabled(passwordEnabled&&pdfEnabled);
				vePdfConPassword.setEnabled(passwordEnabled&&pdfEnabled);
			}
		});


		// Writes each slider value into the field. The text passes CompressValueDocument because
		// slider values stay within 0 to 100.
		compressSlider.addChangeListener(new javax.swing.event.ChangeListener(){
			public void stateChanged(javax.swing.event.ChangeEvent event){
				compressValue=((JSlider)event.getSource()).getValue();
				compressValueField.setText(String.valueOf(compressValue));
			}
		});
		
		return _pdfPanel;
	}

	/**
	 * Include Shapes is usable only when the XLS options are enabled and excel2000CheckBox is
	 * unticked, the same rule the listener in createXlsPanel applies on each toggle.
	 */
	private void setXlsEnabled(boolean tf) {
		xlsFileNameLabel.setEnabled(tf);
		wordWrapLabel.setEnabled(tf);
		excel2000CheckBox.setEnabled(tf);
		if (tf)
		{
			if (excel2000CheckBox.isSelected())
				// disable
				includeShapesCheckBox.setEnabled(false);
			else
				includeShapesCheckBox.setEnabled(true);
		}
		else
		{
			includeShapesCheckBox.setEnabled(tf);
		}
		xlsWordWrapCombo.setEnabled(tf);
		xlsFileNameField.setEnabled(tf);

		if (tf)
			xlsFileNameField.requestFocus();
	}
	private JPanel createXlsPanel(){
		JPanel _xlsPanel = new javax.swing.JPanel();
		JSeparator _jSeparator = new JSeparator();

		_xlsPanel.setLayout(null);
		_xlsPanel.setBounds(134,0,410,364);
		toXlsCheckBox.setLocation(12, 12);;
		toXlsCheckBox.setSize(180, 20);
		_jSeparator.setLocation(0,37);
		_jSeparator.setSize(410,2);
		xlsFileNameLabel.setLocation(12,52);
		xlsFileNameLabel.setSize(98,20);

		xlsFileNameField.setLocation(121,52);
		xlsFileNameField.setSize(270,20);
		excel2000CheckBox.setLocation(121,83);
		excel2000CheckBox.setSize(100,20);
		includeShapesCheckBox.setLocation(221,83);
		includeShapesCheckBox.setSize(150,20);
		wordWrapLabel.setLocation(12,112);
		wordWrapLabel.setSize(98,20);
		// The combo items follow APIConst.WordWrapID in order, so the index from isXlsWordWrap
		// matches that array.
		for (int i = 0; i < APIConst.WordWrapID.length; i++){
			xlsWordWrapCombo.addItem(APIConst.WordWrapID[i]);
		}
		xlsWordWrapCombo.setLocation(121, 112);;
		xlsWordWrapCombo.setSize(120, 20);;
		_xlsPanel.add(toXlsCheckBox);
		_xlsPanel.add(_jSeparator);
		_xlsPanel.add(xlsFileNameLabel);
		_xlsPanel.add(xlsFileNameField);
		_xlsPanel.add(excel2000CheckBox);
		_xlsPanel.add(includeShapesCheckBox);
		_xlsPanel.add(wordWrapLabel);
		_xlsPanel.add(xlsWordWrapCombo);
		_xlsPanel.setVisible(false);

		excel2000CheckBox.addItemListener(new ItemListener(){
					public void itemStateChanged(ItemEvent e)
					{
						if (excel2000CheckBox.isSelected())
							// disable
							includeShapesCheckBox.setEnabled(false);
						else
							includeShapesCheckBox.setEnabled(true);
					}
				});
		
		return _xlsPanel;
	}
	/**
	 * Returns the end-of-line box state; setTextEnabled ticks that box whenever it enables the
	 * text options.
	 */
	public boolean forWindows() {
		return windowsEolCheckBox.isSelected();
	}

	/**
	 * Returns the base schema field text as typed, with no extension handling, whether or not XML
	 * is ticked.
	 */
	public String getXSFileName(){
		return xsdField.getText();
	}
	/**
	 * Keeps the custom delimiter field to one character. An insert is refused while the field
	 * already holds a character, and a single double quote is refused; an accepted single
	 * character also becomes delimiter. Example: typing "|" into the empty field stores '|'. A
	 * longer string inserted into an empty field is kept without changing delimiter.
	 */
	class DelimiterDocument extends PlainDocument {
		public void insertString(int offs, String str, AttributeSet a) throws
				BadLocationException {
			boolean doInsert = true;

			if (getLength() >= 1) {
				doInsert = false;
			}

			if (doInsert && (str.length() == 1)) {
				doInsert = !(str.charAt(0) == '"');
			}

			if (doInsert && (str.length() == 1)) {
				delimiter = str.charAt(0);
			}

			if (doInsert) {
				super.insertString(offs, str, a);
			}
		}
	}

	/**
	 * Accepts an insert only if it parses as an int from 0 to 100, the field holds fewer than
	 * three characters, and, when it holds two, the first is "1". Example: "1", "0", "0" builds
	 * "100", but after "5", "0" a third digit is refused. Unparsable text, such as a letter or a
	 * lone minus sign, is dropped.
	 */
	class CompressValueDocument extends PlainDocument{
		public void insertString(int offs,String str,AttributeSet a)throws
			BadLocationException{
			boolean doInsert=false;
			try{
				int in=Integer.parseInt(str);
				doInsert=in>=0&&in<=100;

				doInsert=doInsert&&getLength()<3;	
		
				if(getLength()==2&&!getText(0,1).equals("1")){
					doInsert=false;
				}
			}catch(Exception ex){
				doInsert=false;
			}
			if(doInsert){
				super.insertString(offs,str,a);
			}
		}
	}
	
	
	/**
	 * While Encrypt is ticked, compares the two password fields. On a match it stores the text in
	 * pdfPassword and returns true; otherwise it shows a warning box and returns false. With
	 * Encrypt unticked it returns true and leaves pdfPassword as it was.
	 */
	public boolean checkPdfPW(){
		String str =  vePdfPassword.getText();
		String conStr =  vePdfConPassword.getText();
		if(this.chkPdfPassword.isSelected()){
			if(str.equals(conStr)){
				pdfPassword = str;
				return true;
			}else{
				JOptionPane.showMessageDialog(new java.awt.Frame(), "Please confirm password.", "Warning", JOptionPane.ERROR_MESSAGE);
				return false;
			}
		}else{
			return true;
		}
	}
	/**
	 * Returns the Include Shapes state as it stands, including while the box is disabled because
	 * excel2000CheckBox is ticked.
	 */
	public boolean hasShapes() {
		return this.includeShapesCheckBox.isSelected();
	}
}
