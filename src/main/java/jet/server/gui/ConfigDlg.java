/*
 * Builds the server configuration dialog as a tabbed sheet of up to six settings pages and routes
 * its Apply, Restart, Close and Help buttons to whichever page is showing. getActive maps the
 * sheet's current page back to its panel object, and checkPendingChanges asks the user to save or
 * discard that panel's edits before a page switch, a restart or a close can go ahead. The
 * restartRequested flag is set from the Close or Restart prompts and read back through needRestart
 * by the control window that creates this dialog. Saving the performance or advanced settings can
 * offer to stop both the admin and main servers.
 */
package jet.server.gui;

import dalvania.JEditorDialog;
import dalvania.JGUIReg;

import guitools.MsgBox;
import guitools.PageListener;
import guitools.sheetPanel;

import java.awt.Button;
import java.awt.Dialog;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import jet.JSvrResource;
import jet.ReportEnv;
import jet.server.api.RptServer;
import jet.server.api.http.HttpUtil;
import jet.server.log.ServiceLogger;
import jet.util.JHelp;
import jet.util.MiscTools;

import server.servlet.http.HttpServer;
import server.servlet.http.HttpServerBase;

/*
 * Config Dialog
 */

public class ConfigDlg extends JEditorDialog implements ActionListener, PageListener
{

	/**
	 * The tabbed container; it calls back pageChanged and beforePageChange on this dialog because
	 * initComponents registers the dialog as its page listener.
	 */
	sheetPanel sheet;
	private ServerPanel serverPanel;
	private LogConfigPanel logPanel;
	private MailConfigPanel mailPanel;
	private AdvanceConfigPanel advancePanel;
	private PerformancePanel performancePanel;
	private CachePanel cachePanel;

	private Button applyButton;
	private Button restartButton;
	private Button closeButton;
	private Button helpButton;

	HttpServer httpServer;
	ControlDlg controlDlg;
	Dialog dialog;
	/**
	 * Set only when the user answers Yes to a restart prompt from Close or Restart; it stays false
	 * on every other path.
	 */
	boolean restartRequested = false;
	
	public ConfigDlg(ControlDlg controlDlg, 
					 HttpServer httpServer)
	{
		this.httpServer = httpServer;
		this.controlDlg = controlDlg;
		// initComponents assigns the dialog field, so it has to run before the window listener
		// below is attached.
		initComponents();
		
		// Closing the window goes through the same pending-change and restart prompts as the Close
		// button, so a title-bar close can be cancelled.
		dialog.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				tryClose();
			}
		});
		
		center();
		showDialog();
	}

	/**
	 * The cache page's lists are reloaded each time it is shown, so they reflect the current
	 * server state rather than the state when the dialog opened.
	 */
	public void pageChanged(Panel oldPage, Panel newPage)
	{
		if (newPage == cachePanel.getPanel())
			cachePanel.reloadLists();
	}
	
	public boolean needRestart()
	{
		return restartRequested;
	}

	/**
	 * Closes only after the active page's pending edits are settled. If the service page was
	 * saved, Cancel keeps the dialog open, Yes requests a restart and any other answer closes
	 * without one.
	 */
	void tryClose()
	{
		if (!checkPendingChanges(getActive())) 
			return;
		
		// Only the service page's saved flag leads to a restart question; saved edits on the other
		// pages never ask here.
		if (serverPanel.saved)
		{
			int answer = MsgBox.promptWarning(
				MiscTools.getParentFrame(dialog), 
				JSvrResource.getMessage("ConfigDlg.restart", (Object)ReportEnv.getProductionName()),
				MsgBox.YESNOCANCEL);

			if (answer == MsgBox.ID_CANCEL)
				return;
			else if (answer == MsgBox.ID_YES)
				restartRequested = true;
		}
		
		// When the log page was changed, the service logger is reinitialised from the server's
		// current properties before the dialog goes away.
		if (logPanel.dirty)
		{
			ServiceLogger.init(((HttpServerBase)httpServer).getServerPorps());
		}
		
		dispose();
	}

	/**
	 * Returning false vetoes the page switch, so a Cancel or a failed save keeps the user on the
	 * page with unsaved edits.
	 */
	public boolean beforePageChange(Panel oldPage, Panel newPage)
	{
		Object  panel = getActive();
		return checkPendingChanges(panel);
	}
	
	public void actionPerformed(ActionEvent e)
	{
		// Resolved before the branches so Apply acts on the page visible when the button was
		// pressed; it is null when the current page matches no panel.
		Object panel = getActive();
		Object src = e.getSource();
		
		if (src == closeButton)
		{
			tryClose();
		}
		else if (src == restartButton)
		{
			if (!checkPendingChanges(panel))
				return;
			
			// Pending edits are settled first; only a Yes answer then records the restart request
			// and closes, while No leaves the dialog open.
			int ans = MsgBox.promptWarning(
				MiscTools.getParentFrame(dialog), 
				JSvrResource.getMessage("ConfigDlg.confirm", (Object)ReportEnv.getProductionName()),
				MsgBox.YESNO);
			
			if (ans == MsgBox.ID_YES)
			{
				restartRequested = true;
				dispose();
			}
		}
		else if (src == applyButton)
		{
			// Each page is applied only when it reports changes; the service page shows a
			// follow-up notice after a successful save, and the performance and advanced pages may
			// offer a server shutdown after saving.
			if (panel == serverPanel)
			{
				if (serverPanel.hasChanges())
				{
					if (serverPanel.validateAndSave()) 
					{
						MsgBox.promptWarning(MiscTools.getParentFrame(dialog), 
							JSvrResource.getMessage("ConfigDlg.prompt", (Object)ReportEnv.getProductionName()));						
					}
				}
			}
			else if (panel == mailPanel)
			{
				if (mailPanel.isDirty())
					mailPanel.apply();
			}
			else if (panel == logPanel)
			{
				if (logPanel.hasChanges())
					logPanel.save();
			}
			else if (panel == cachePanel)
			{
				if (cachePanel.propsChanged())
					cachePanel.save();
			}
			else if (panel == performancePanel)
			{
				if (performancePanel.hasChanges())
				{
					if (performancePanel.save())
					{
						// The shutdown prompt is offered only when the save succeeded and the
						// panel still reports itself modified afterwards.
						if (performancePanel.isModified())
							confirmShutdown();
					}
				}
			}
			else if (panel == advancePanel)
			{
				if (advancePanel.isModified())
				{
					if (advancePanel.validateAndSave())
						confirmShutdown();
				}
			}
		}
		else if (src == helpButton)
		{
			// Stays -1 when the current page matches none of the panels, and then no help link
			// opens; the performance page is matched through its root panel rather than getPanel.
			int helpId = -1;
			Panel current = sheet.getCurrentPage();
			if (current == serverPanel.getPanel())
				helpId = 101;
			else if (current == logPanel.getPanel())
				helpId = 100;
			else if (current == mailPanel.getPanel())
				helpId = 118;
			else if (current == cachePanel.getPanel())
				helpId = 130;
			else if (current == performancePanel.getRootPanel())
				helpId = 131;
			else if (current == advancePanel.getPanel())
				helpId = 132;
			
			if (helpId != -1)
				JHelp.helpLink(helpId);
		}
	}
	
	/**
	 * Returns true when the page has nothing pending or its edits were saved or discarded. Returns
	 * false on Cancel or a failed save. A null panel returns true.
	 */
	private boolean checkPendingChanges(Object panel)
	{
		// Every branch shows the same save prompt: Cancel returns false, Yes returns the save
		// result, and No falls through to return true after whatever reset that branch performs.
		// For example, a failed validateAndSave on the service page returns false, which blocks
		// the page change or close.
		if (panel == serverPanel)
		{
			if (serverPanel.hasChanges())
			{
				int ans = MsgBox.promptWarning(
					MiscTools.getParentFrame(dialog), 
					JSvrResource.getDlgText("ConfigDlg", "save"),
					MsgBox.YESNOCANCEL);
				
				if (ans == MsgBox.ID_CANCEL)
					return false;
				else if (ans == MsgBox.ID_YES)
				{
					return serverPanel.validateAndSave();
				}
				else
				{
					serverPanel.initValues();
					serverPanel.resetChangeFlags();
				}
			}
		}
		else if (panel == logPanel)
		{
			if (logPanel.hasChanges())
			{
				int ans = MsgBox.promptWarning(
					MiscTools.getParentFrame(dialog), 
					JSvrResource.getDlgText("ConfigDlg", "save"),
					MsgBox.YESNOCANCEL);
				
				if (ans == MsgBox.ID_CANCEL)
					return false;
				else if (ans == MsgBox.ID_YES)
				{
					return logPanel.save();
				}
				else
				{
					logPanel.refresh();
					logPanel.resetChangeFlags();
				}
			}
		}
		else if (panel == mailPanel)
		{
			if (mailPanel.isDirty())
			{
				int ans = MsgBox.promptWarning(
					MiscTools.getParentFrame(dialog), 
					JSvrResource.getDlgText("ConfigDlg", "save"),
					MsgBox.YESNOCANCEL);

				if (ans == MsgBox.ID_CANCEL)
					return false;
				else if (ans == MsgBox.ID_YES)
				{
					return mailPanel.save();
				}
				else
					mailPanel.reInit();
			}
		}
		else if (panel == advancePanel)
		{
			if (advancePanel.isModified())
			{
				int ans = MsgBox.promptWarning(
					MiscTools.getParentFrame(dialog), 
					JSvrResource.getDlgText("ConfigDlg", "save"),
					MsgBox.YESNOCANCEL);
				
				if (ans == MsgBox.ID_CANCEL)
					return false;
				else if (ans == MsgBox.ID_YES)
				{
					// The advanced settings count as handled once saved, even if the user then
					// declines the shutdown prompt.
					if (advancePanel.validateAndSave()) {
						confirmShutdown();
						return true;
					}
					else
						return false;
				}
				else
				{
					advancePanel.initValues();
				}
			}
		}
		else if (panel == cachePanel)
		{
			if (cachePanel.propsChanged())
			{
				int ans = MsgBox.promptWarning(
					MiscTools.getParentFrame(dialog), 
					JSvrResource.getDlgText("ConfigDlg", "save"),
					MsgBox.YESNOCANCEL);
				
				if (ans == MsgBox.ID_CANCEL)
					return false;
				else if (ans == MsgBox.ID_YES)
				{
					return cachePanel.save();
				}
			}
		}
		else if (panel == performancePanel)
		{
			if (performancePanel.hasChanges())
			{
				int ans = MsgBox.promptWarning(
						MiscTools.getParentFrame(dialog), 
						JSvrResource.getDlgText("ConfigDlg", "save"),
						MsgBox.YESNOCANCEL);
				
				if (ans == MsgBox.ID_CANCEL)
					return false;
				else if (ans == MsgBox.ID_YES)
				{
					if (performancePanel.save()) {
						if (performancePanel.isModified())
							confirmShutdown();
						
						return true;
					}
					else
						return false;
				}
			}
		}
		// Reached when nothing was pending, when the user chose No, or when the panel is null or
		// unrecognised.
		return true;
	}
	
	
	private void initComponents ()
	{
		// The dialog layout and its named components come from a resource definition owned by the
		// control window; the component names looked up below must match that definition.
		JGUIReg reg = JSvrResource.readComponent(getClass(), "ConfigDlg", controlDlg);
		this.dialog = (Dialog)reg.getRootComponent();
		setDialog(dialog);
		setUIResource();

		sheet= (sheetPanel)reg.getComponent("Sheet");
		applyButton = (Button)reg.getComponent("btnApply");
		restartButton = (Button)reg.getComponent("btnRestart");
		closeButton = (Button)reg.getComponent("btnClose");
		helpButton = (Button)reg.getComponent("btnHelp");
		
		sheet.addPageListener(this);
		serverPanel = new ServerPanel(httpServer);
		sheet.addPage(JSvrResource.getDlgText("ConfigDlg", "service"), 
					  serverPanel.getPanel());

		logPanel= new LogConfigPanel(httpServer);
		sheet.addPage(JSvrResource.getDlgText("ConfigDlg", "log"), 
					  logPanel.getPanel());
		
		RptServer svr = HttpUtil.getHttpRptServer();
		mailPanel = new MailConfigPanel();
		
		// The mail page is added only when clustering is off or this node is the cluster admin;
		// the mail panel is created either way, so the comparisons elsewhere still have an object
		// to test.
		if (!svr.isClusterEnable() || svr.getClusterService().getLocalMember().isAdmin())
			sheet.addPage("Mail", mailPanel);
		
		cachePanel = new CachePanel(httpServer);
		sheet.addPage(JSvrResource.getDlgText("ConfigDlg", "cache"), 
					  cachePanel.getPanel());
		
		performancePanel = new PerformancePanel(httpServer);
		sheet.addPage(JSvrResource.getDlgText("ConfigDlg", "perform"), 
					  performancePanel.getRootPanel());
		this.advancePanel = new AdvanceConfigPanel(httpServer);
		this.sheet.addPage(JSvrResource.getDlgText("ConfigDlg", "advance"), 
				this.advancePanel.getPanel());		
		sheet.showPage(0);

		applyButton.addActionListener(this);
		applyButton.setActionCommand("Apply");
		
		restartButton.setActionCommand("Restart");
		restartButton.addActionListener(this);
		closeButton.setActionCommand("Close");
		closeButton.addActionListener(this);
		helpButton.addActionListener(this);
	}
	
	/**
	 * Current active panel
	 */
	public Object getActive()
	{
		// Stays null when the sheet is showing none of the known pages.
		Object panel = null;
		if (sheet.getCurrentPage() == logPanel.getPanel())
			panel = logPanel;
		else if (sheet.getCurrentPage() == serverPanel.getPanel())
			panel = serverPanel;
		else if (sheet.getCurrentPage() == mailPanel.getPanel())
			panel = mailPanel;
		else if (sheet.getCurrentPage() == advancePanel.getPanel())
			panel = advancePanel;
		else if (sheet.getCurrentPage() == cachePanel.getPanel())
			panel = cachePanel;
		else if (sheet.getCurrentPage() == performancePanel.getRootPanel())
			panel = performancePanel;
		return panel;
	}

	/**
	 * Reached after a saved performance or advanced change; declining leaves both servers running
	 * with the new settings already saved.
	 */
	private void confirmShutdown() {
		int answer = MsgBox.promptWarning(
				MiscTools.getParentFrame(dialog), 
				JSvrResource.getDlgText("ConfigDlg", "shutdown"),
				MsgBox.YESNO);

		// Only a Yes answer stops anything, and the admin server is quit before the main server.
		if (answer == MsgBox.ID_YES) {
			((HttpServerBase)this.httpServer.getAdminServer()).quit();
			this.httpServer.quit();
		}
	}
}
