/*
 * Main control window for the running report server: it shows an active or paused suffix in the
 * title, a status line naming the node's cluster role, and buttons for about, help, shutdown,
 * hiding and configuration. Configuration is gated by a login dialog; it then opens ConfigDlg and,
 * if that dialog recorded a restart request, disposes itself and asks the server to restart. The
 * static FRAME and frame fields both point at the most recently constructed window.
 */
package jet.server.gui;

import dalvania.JGUIReg;

import guitools.MsgBox;
import guitools.UIResource;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import jet.AboutJReport;
import jet.JSvrResource;
import jet.ReportEnv;
import jet.server.ServerEnv;
import jet.server.api.RptServer;
import jet.server.api.cluster.Member;
import jet.server.api.http.HttpUtil;
import jet.util.JHelp;

import server.servlet.http.HttpAdminServer;
import server.servlet.http.HttpServer;
import server.servlet.http.HttpServerBase;

/**
 * Service Control Window
 */
public class ControlDlg extends Frame implements ActionListener
{
	public static Frame FRAME = null;
	
	private Button shutdownButton;
	private Button closeButton;
	private Button aboutButton;
	private Button configButton;
	private Button helpButton;
	private Label statusLabel;
	
	HttpServer server;
	HttpAdminServer adminServer;
	boolean restartRequested;
	boolean paused = false;
	
	String baseTitle = "";
	
	public static Frame frame;
	/**
	 * Set from the login dialog just before ConfigDlg opens.
	 */
	private static String logonUser = null;
	
	public static void setLogonUser(String user)
	{
		logonUser = user;
	}
	
	public static String getLogonUser()
	{
		return logonUser;
	}
	
	public void exit()
	{
		dispose();
	}

	public void setPaused(boolean paused)
	{
		this.paused = paused;
		setTitle(baseTitle + " ( " + 
				 (paused ? JSvrResource.getDlgText("ControlDlg", "unactive")
						 : JSvrResource.getDlgText("ControlDlg", "active")) + 
				 " ) ");
	}

	public ControlDlg(HttpServer server, HttpAdminServer adminServer)
	{
		super(ReportEnv.getProductionName());
		
		this.adminServer = adminServer;
		frame = this;
		// Captured before setPaused runs, so the state suffix is always appended to the bare
		// product name rather than to an earlier suffix.
		baseTitle = getTitle();
		setPaused(false);
		
		this.server = server;
		FRAME = this;
    
		setBackground(UIResource.getColor("Control Background"));
		setForeground(UIResource.getColor("Control Foreground"));
		setFont(UIResource.getFont("Control Font"));
		
		initComponents();
		pack();
		removeNotify();
		setResizable(false);
		String status = statusLabel.getText();
		String type = null;
		
		RptServer svr = HttpUtil.getHttpRptServer();
		Member member = null;
		
		// member stays null when clustering is disabled, which selects the "None-cluster" label;
		// otherwise the local member's admin and backup flags pick one of the three role labels.
		if(svr.isClusterEnable()){
			member = svr.getClusterService().getLocalMember();
		}
		
		if(member == null)
		{
			type = status + "    " + "None-cluster";			
		}
		else
		{
			if(!member.isAdmin())
			{
				if(!member.isBackupAdmin())
					type = status + "    " + "Slave Server";	
				else
					type = status + "    " + "Backup Server";
			}
			else
			{
				type = status + "    " + "Admin Server";	
			}
				
		}
		statusLabel.setText(type);
		
		// Closing the window does not dispose it; it puts the server into background mode, the
		// same as the Close button.
		addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				ControlDlg.this.server.setBackground(true);
			}
		});
	}
	
	public boolean needRestart()
	{
		return restartRequested;
	}
	
	public void actionPerformed(ActionEvent e)
	{
		Object src = e.getSource();
		
		if (src == aboutButton)
		{
			new AboutJReport(this).show();
		}
		else if (src == shutdownButton)
		{
			confirmShutdown();
		}
		else if (src == closeButton)
		{
			server.setBackground(true);
		}
		else if (src == configButton)
		{
			// Disabled for the whole login and configuration sequence so the button cannot start a
			// second session meanwhile.
			configButton.setEnabled(false);
			LoginDlg loginDlg = 
				new LoginDlg(this, ServerEnv.getActiveRealm());
			
			loginDlg.show();
			// Configuration opens only when the login dialog reports button 2 and a non-null user;
			// any other result just re-enables the button.
			if (loginDlg.getButtonPressed() == 2 &&
				loginDlg.getPassedUser() != null)
			{
				setLogonUser(loginDlg.getPassedUser());
				ConfigDlg configDlg = new ConfigDlg(this, server);
				// needRestart is read as soon as the ConfigDlg constructor returns.
				restartRequested = configDlg.needRestart();
				if (restartRequested)
				{
					dispose();
					server.needRestart();
				}
			}
			
			configButton.setEnabled(true);
		}
		else if (src == helpButton)
		{
			JHelp.helpLink(102);
		}
	}
	
	private void confirmShutdown()
	{
		int res = MsgBox.promptWarning(
			this,
			JSvrResource.getMessage("SVR_55", (Object)ReportEnv.getProductionName()),
			MsgBox.YESNO);
		
		if (res == MsgBox.ID_YES)
		{
			// The order is kept: the window goes first, the main server stops without ending the
			// process, then the admin server quits, and only then does System.exit end the JVM.
			dispose();
			server.quitWithoutExit();
			((HttpServerBase)adminServer).quit();
			System.exit(0);
		}
	}

	void initComponents ()
	{

		JGUIReg reg = JSvrResource.readComponent(getClass(), "ControlDlg", null);
		Container mainPanel = (Container)reg.getRootComponent();
		setLayout(new BorderLayout());
		add("Center", mainPanel);

		shutdownButton = (Button)reg.getComponent("btnShutdown");
		closeButton = (Button)reg.getComponent("btnClose");
		aboutButton = (Button)reg.getComponent("btnAbout");
		configButton = (Button)reg.getComponent("btnConfig");
		helpButton = (Button)reg.getComponent("btnHelp");
		statusLabel = (Label)reg.getComponent("label0");
		
		shutdownButton.addActionListener(this);
		closeButton.addActionListener(this);
		aboutButton.addActionListener(this);
		configButton.addActionListener(this);
		helpButton.addActionListener(this);
	}
}
