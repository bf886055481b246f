/*
 * Builds a modal dialog in which the user ticks the mail outputs to produce (an HTML mail body,
 * the report rst file, and HTML, PDF, text, Excel, PostScript, RTF or XML attachments) and edits
 * the options of each. The settings table given to the constructor seeds the check marks and
 * option panes through loadSettings, and toHashtable writes them back into a table. Selecting a
 * row shows that row's option pane on the right. The OK button is gated by the PDF pane's password
 * check, and isOK reports the outcome to the caller.
 */
package jet.cs.ui;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Hashtable;
import java.util.Properties;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;

import jet.JCliResource;
import jet.cs.CSUtil;
import jet.cs.ui.schedule.CheckList;
import jet.cs.ui.schedule.CheckListItem;
import jet.cs.ui.schedule.CheckListSelectionListener;
import jet.cs.ui.schedule.ISubItem;
import jet.cs.ui.schedule.mail.MailExcel;
import jet.cs.ui.schedule.mail.MailHtml;
import jet.cs.ui.schedule.mail.MailPdf;
import jet.cs.ui.schedule.mail.MailPostScript;
import jet.cs.ui.schedule.mail.MailRtf;
import jet.cs.ui.schedule.mail.MailText;
import jet.cs.ui.schedule.mail.MailXml;
import jet.cs.util.APIConst;

public class MailAttachDlg extends JDialog implements ItemListener, CheckListSelectionListener, ActionListener
{
	/**
	 * Keyed by item id. toHashtable stores checked states as the strings "true" or "false"; a null
	 * argument becomes an empty Properties.
	 */
	private Hashtable settings;
	private boolean  confirmed;

	private CheckList checkList = null;
	private CheckListItem[] items = null;
	private JPanel optionsPanel = new JPanel();

	private Rectangle optionsBounds = new Rectangle(10, 20, 300, 220);

	private JRButton okButton = new JRButton("OK");
	private JRButton cancelButton = new JRButton("Cancel");
	
	public MailAttachDlg(Frame owner, Hashtable settings, String title)
	{
		super(owner, title);

		// This must be assigned before init runs, because init ends by calling loadSettings with
		// this field.
		if (settings == null) this.settings = new Properties();
		else this.settings = settings;

		Properties jdp = new Properties();
		
		init(owner, title);
	}

	public void itemStateChanged(ItemEvent e) 
	{
		Object item = e.getItem();

		if (item instanceof CheckListItem) 
		{
			// The clicked item's pane replaces the panel contents and is enabled only while its
			// row is checked. The HTML mail and rst rows have no pane, so they leave the panel
			// empty.
			optionsPanel.removeAll();
			
			Object optionPane = ((CheckListItem)item).getValue();

			if (optionPane != null) 
			{
				((JComponent)optionPane).setBounds(optionsBounds = new Rectangle(10, 20, 300, 220));
				optionsPanel.add((Component) optionPane);
				
				((ISubItem)optionPane).setEnabled(((CheckListItem)item).isChecked());
			}
			optionsPanel.updateUI();
		}
	}

	public void checkListValueChanged(Object e) 
	{
		// A selection change only swaps which pane is shown and does not touch its enabled state.
		// A null selection just empties the panel.
		optionsPanel.removeAll();

		if (e != null)
		{
			Object optionPane = ((CheckListItem) e).getValue();
			
			if (optionPane != null)
			{
				((JComponent)optionPane).setBounds(optionsBounds);
				optionsPanel.add((Component) optionPane);
			}
		}
		optionsPanel.updateUI();
	}

	public boolean isSelected()
	{
	    // Returns true as soon as one row is checked, and false when no rows are checked.
	    int nRow = checkList.getRowCount(); 
	    CheckListItem item;
	    
	    for(int i=0; i < nRow; i++)
	    {
	        item = (CheckListItem)checkList.getValue(i);
	        if(item.isChecked()) return true;
	    }
	    
	    return false;
	}
	
	private void loadSettings(Hashtable settings)
	{
		if (settings == null || checkList == null) return;
		
		int nRow = checkList.getRowCount();
		
		CheckListItem item = null;
		
		for(int i = 0; i < nRow; i++)
		{
		    item = (CheckListItem)checkList.getValue(i);
	        // An id missing from the table is passed on with false as the default, so that row
	        // starts unchecked.
	        item.setChecked(CSUtil.getBoolean((String)settings.get(item.getId()), false));
			
			if (item.getValue() != null)
			{
			    ((ISubItem)item.getValue()).setValues(settings);
			    
			    ((ISubItem)item.getValue()).setEnabled(item.isChecked());
			}
			
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		Object src = e.getSource();
		
		// Row 3 holds the MailPdf pane because of the item order in init. Reordering items would
		// make this cast fail.
		MailPdf pdf = (MailPdf)((CheckListItem)checkList.getValue(3)).getValue();
		
		// OK closes the dialog only when checkPassword returns true; otherwise it stays open and
		// confirmed is unchanged. Cancel always closes with confirmed set to false.
		if (src == okButton && pdf.checkPassword())
		{
			confirmed = true;
			dispose();
		}
		else if (src == cancelButton) 
		{
			confirmed = false;
			dispose();
		}
	    
	}

	public boolean isOK()
	{
		// Remains false unless OK was accepted, including when the dialog was closed another way.
		return confirmed;
	}

	public void init(Frame owner, String title)
	{
		setLocationRelativeTo(null); 

		setSize(555, 360);
		setModal(true);
		setResizable(false);
		
		if (title == null) {
            setTitle(JCliResource.getMessage("CS_MSG_24"));
		}
		else {
			setTitle(title);
		}

		// This order fixes the row indices, and actionPerformed relies on the PDF item being at
		// index 3.
		items = new CheckListItem[9];

		items[0] = new CheckListItem(APIConst.TAG_TO_MAIL_HTMLMAIL, "HTML mail", null, false);
		items[1] = new CheckListItem(APIConst.TAG_TO_MAIL_RST, "Report rst file as attachment", null, false);
		items[2] = new CheckListItem(APIConst.TAG_TO_MAIL_HTML, "HTML file as attachment", new MailHtml(), false);
		items[3] = new CheckListItem(APIConst.TAG_TO_MAIL_PDF, "PDF file as attachment", new MailPdf(), false);
		items[4] = new CheckListItem(APIConst.TAG_TO_MAIL_TXT, "Delimited text as attachment", new MailText(), false);
		items[5] = new CheckListItem(APIConst.TAG_TO_MAIL_EXCEL, "Excel file as attachment", new MailExcel(), false);
		items[6] = new CheckListItem(APIConst.TAG_TO_MAIL_PS, "PostScript file as attachment", new MailPostScript(), false);
		items[7] = new CheckListItem(APIConst.TAG_TO_MAIL_RTF, "RTF file as attachment", new MailRtf(), false);
		items[8] = new CheckListItem(APIConst.TAG_TO_MAIL_XML, "XML file as attachment", new MailXml(), false);

        checkList = new CheckList(items);
        checkList.addCheckItemListener(this);
        checkList.addCheckListSelectionListener(this);

		checkList.setBounds(10, 15, 170, 280);

		optionsPanel.setBounds(190, 10, 350, 285);
		// A null layout makes the fixed bounds apply. Each option pane is placed at optionsBounds
		// inside this panel.
		optionsPanel.setLayout(null);
		optionsPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory.createEtchedBorder(),
		                                                        "Options"));

		okButton.setBounds(370, 300, 80, 25);
		cancelButton.setBounds(460, 300, 80, 25);

		getRootPane().setDefaultButton(okButton);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);

		getContentPane().setLayout(null);

		getContentPane().add(checkList);
		getContentPane().add(optionsPanel);

		getContentPane().add(okButton);
		getContentPane().add(cancelButton);
		
        loadSettings(settings);
	}
	
	public Hashtable toHashtable(Hashtable settings)
	{
	    // A null argument gets a fresh table; otherwise the caller's table is filled and returned.
	    // Each row writes its checked state, and its pane, if any, then adds its own values.
	    if (settings == null) settings = new Hashtable();
	    
	    int nRow = checkList.getRowCount();
	    CheckListItem item;
	    
	    for(int i=0; i < nRow; i++)
	    {
	        item = (CheckListItem)checkList.getValue(i);
	        
	        settings.put(item.getId(), String.valueOf(item.isChecked()));
	        
	        if (item.getValue() != null) ((ISubItem)item.getValue()).getValues(settings);
	    }
	    
	    return settings;
	}
}
