/*
 * Edits the outgoing mail settings (SMTP server, port, mailbox, default format and compression) on
 * a panel with fixed component positions. reInit loads the saved properties through SchdTools,
 * fills missing entries from the static mailconfig values and clears the dirty flag; any text or
 * item change after that sets the flag. save gathers the fields into properties, stores and
 * applies them, and clears the flag only when no exception occurs. apply follows a successful save
 * with a reload that writes the loaded settings back. buildComponents runs before reInit because
 * reInit uses the components it creates.
 */
package jet.server.gui;

import guitools.toolkit.JDebug;
import guitools.toolkit.TextEditor;

import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.util.Properties;

import jet.cs.CSUtil;
import jet.cs.ui.CSGuiUtil;
import jet.report.mail.mailconfig;
import jet.server.log.ServiceLogger;
import jet.server.schedule.SchdTools;

class MailConfigPanel extends Panel
	implements ItemListener,TextListener
{
		private TextEditor serverField;
		private TextEditor portField;
		private TextEditor mailboxField;

		private Choice	   formatChoice;
		private Checkbox compressCheckbox;

		Panel panel;

		/**
		 * True once the user edits a field after the last load or successful save; callers read it
		 * through isDirty.
		 */
		boolean dirty=false;

	MailConfigPanel()
		{
		buildComponents();
		reInit();
		}

	public void itemStateChanged(ItemEvent event)
		{
		dirty=true;
		}

	boolean isDirty()
		{
		return dirty;
		}

	public void apply()
		{
		// The reload and write-back happen only when saving succeeded. On failure the fields and
		// the dirty flag are left as they are.
		if(save())
			reInit(true);
		}

	/* save the mail settings */
	public boolean save()
		{
		Properties properties=new Properties();
		//save properties;

		if(serverField.getText()!=null)
		  	{
		  	properties.put("smtp.server",serverField.getText());
		  	}

		// The mailbox entry is written only when mailconfig already holds an address; otherwise
		// the saved properties carry no mailbox key.
		if(mailconfig.MyMailAddress!=null)
			{
			properties.put("mailbox",mailboxField.getText());
			}

		properties.put("smtp.server.port",portField.getText());
		// The format is stored as its index in the choice, and reInit passes that index back to
		// select. A stored index therefore points to a different format if the order of
		// mailconfig.mailformat changes.
		properties.put("default.format",String.valueOf(formatChoice.getSelectedIndex()));
		properties.put("compress.mail",String.valueOf(compressCheckbox.getState()));
		// the panel does not show the maximum mail size: it keeps its current value
		properties.put(mailconfig.TAG_MAXMAILSIZE,String.valueOf(mailconfig.maxMailSize));
		try
			{
			//save and apply
			SchdTools.setMailConfig(SchdTools.saveMailConfig(properties));
			}
		catch(Exception exception)
			{
			// Any failure in storing or applying returns false and leaves dirty set.
			ServiceLogger.logError(exception);
			JDebug.WARNING(exception);
			return false;
			}

		dirty=false;
		return true;
		}
	
	/* reinit mail settings */
	/** @param updateMailConfig if true, the loaded settings are written back to the mail configuration */
	public void reInit(boolean updateMailConfig)
		{
		// Listeners are removed while the fields are filled so that the loaded values do not mark
		// the panel dirty. They are added back at the end of this method.
		formatChoice.removeItemListener(this);
		compressCheckbox.removeItemListener(this);
		serverField.removeTextListener(this);
		portField.removeTextListener(this);
		mailboxField.removeTextListener(this);

		dirty=false;

		Properties properties=null;
		try
			{
			//load saved settings
			properties=SchdTools.loadMailConfig();
			}
		catch(Exception exception)
			{
			// When loading fails the panel starts from empty properties, so every field takes its
			// mailconfig fallback. With updateMailConfig set, these empty properties are also what
			// gets written back.
			properties=new Properties();
			JDebug.WARNING(exception);
			}

		if(updateMailConfig)
			{
			try
				{
				//write back to mailconfig
				SchdTools.setMailConfig(properties);
				}
			catch(Exception exception)
				{
				JDebug.WARNING(exception);
				}
			}



		String serverIP=null;

		serverIP=properties.getProperty("smtp.server");

		// A missing server entry falls back to mailconfig.SMTPServerIP, or to an empty string when
		// that is null too; the mailbox below follows the same rule.
		if(serverIP==null)
			{
			if(mailconfig.SMTPServerIP==null)
				{
				serverIP="";
				}
			else
				{
				serverIP=mailconfig.SMTPServerIP;
				}
			}
		// The text is replaced only when it differs from what the field already shows.
		if(!serverField.getText().equals(serverIP))
			serverField.setText(serverIP);

		String serverPort=null;
		serverPort=properties.getProperty("smtp.server.port");
		if(serverPort==null)
			{
			serverPort=String.valueOf(mailconfig.SMTPServerPort);
			}
		if(!portField.getText().equals(serverPort))
			portField.setText(serverPort);


		String myAddress=null;
		myAddress=properties.getProperty("mailbox");
			
		if(myAddress==null)
			{
			if(mailconfig.MyMailAddress==null)
				{
				myAddress="";
				}
			else
				{
				myAddress=mailconfig.MyMailAddress;
				}
			}
		if(!mailboxField.getText().equals(myAddress))
			mailboxField.setText(myAddress);

		// The saved index is parsed with mailconfig.DefaultFormat passed as the default value, and
		// compression below uses mailconfig.CompressMail the same way.
		int defaultFormat=CSUtil.parseInt(properties.getProperty("default.format"),
										  mailconfig.DefaultFormat);

		formatChoice.select(defaultFormat);

		boolean compressMail=CSUtil.getBoolean(properties.getProperty("compress.mail"),
											   mailconfig.CompressMail);

		compressCheckbox.setState(compressMail);

		dirty=false;

		formatChoice.addItemListener(this);
		compressCheckbox.addItemListener(this);
		serverField.addTextListener(this);
		portField.addTextListener(this);
		mailboxField.addTextListener(this);

		}

	public void textValueChanged(TextEvent event)
		{
		dirty=true;
		}

	public void reInit()
		{
		reInit(false);
		}

	Panel getPanel()
		{
		return panel;
		}

	void buildComponents()
		{
		// With no layout manager, each component takes its position only from the setBounds calls
		// below.
		setLayout(null);

		panel=this;

		serverField=new TextEditor();
		portField=new TextEditor();
		mailboxField=new TextEditor();

		formatChoice=new Choice();
		for(int i=0;i<mailconfig.mailformat.length;i++)
			{
			formatChoice.add(mailconfig.mailformat[i]);
			}

		compressCheckbox=new Checkbox("Java Archive Compress");

		Label mailServerLabel=new Label("SMTP Server:",Label.RIGHT);
		Label mailPortLabel=new Label("SMTP Server Port:",Label.RIGHT);
		Label mailAddressLabel=new Label("Mail Box:",Label.RIGHT);
		Label defaultFormatLabel=new Label("Default Mail Format:",Label.RIGHT);

		// Labels start at x=40. Editors start at 40+140+10=190. Each row advances by
		// componentSize+10. The gap before the format row is doubled, which leaves one empty row;
		// with a height of 24 the rows sit at y 15, 49, 83, 151 and 185.
		int gapX=40;
		int gapY=15;
		int labelWidth=140;
		int editorWidth=200;
		int ver_gap=10;
		int startY=gapY;
		int startX=gapX+labelWidth+ver_gap;
		int componentSize=CSGuiUtil.getRealHeight(24);
		int nextY=startY;

		mailServerLabel.setBounds(gapX,nextY,labelWidth,componentSize);
		serverField.setBounds(startX,nextY,editorWidth,componentSize);

		nextY+=componentSize+ver_gap;
		mailPortLabel.setBounds(gapX,nextY,labelWidth,componentSize);
		portField.setBounds(startX,nextY,editorWidth,componentSize);

		nextY+=componentSize+ver_gap;
		mailAddressLabel.setBounds(gapX,nextY,labelWidth,componentSize);
		mailboxField.setBounds(startX,nextY,editorWidth,componentSize);

		nextY+=componentSize*2+ver_gap*2;
		defaultFormatLabel.setBounds(gapX,nextY,labelWidth,componentSize);
		formatChoice.setBounds(startX,nextY,editorWidth,componentSize);

		nextY+=componentSize+ver_gap;
		compressCheckbox.setBounds(startX,nextY,editorWidth,componentSize);

		add(mailServerLabel);
		add(mailPortLabel);
		add(mailAddressLabel);
		add(defaultFormatLabel);
		add(serverField);
		add(portField);
		add(mailboxField);
		add(formatChoice);
		add(compressCheckbox);
		
		setBounds(0,0,346,164);
		}
}
