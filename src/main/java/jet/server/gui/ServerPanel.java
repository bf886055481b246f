/*
 * Shows and edits the startup settings of an HTTP report server in an AWT panel built from a
 * layout resource. The constructor builds the widgets through add(), fills them from the
 * HttpServer through initValues() and then attaches itself as listener. Key and item events set
 * bits in changeFlags without touching the server. validateAndSave() checks every field, writes
 * the values into the server property file and logs one message built from the set bits.
 * initValues() is also the reset path: a failed check reloads the live server values and discards
 * the user's edits.
 */
package jet.server.gui;

import dalvania.JGUIReg;

import guitools.MsgBox;
import guitools.toolkit.TextComp;
import guitools.toolkit.TextEditor;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Component;
import java.awt.FileDialog;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.JSvrResource;
import jet.cs.ExProperties;
import jet.server.ServerEnv;
import jet.server.api.RptServer;
import jet.server.api.http.HttpUtil;
import jet.server.jrc.security.UserDataToolkit;
import jet.server.log.ServiceLogger;
import jet.util.MiscTools;
import jet.util.WildcardMatcher;

import server.servlet.http.HttpServer;
import server.servlet.http.HttpServerBase;
import server.servlet.http.ServiceHandler;

/**
 * The same instance listens to every widget and tells them apart by comparing the event source
 * against its fields.
 */
public class ServerPanel implements ActionListener, KeyListener, ItemListener {
	HttpServer httpServer;
	/**
	 * Set true only once validateAndSave has written the property file.
	 */
	boolean saved = false;
	Panel panel;
	TextEditor portField;
	TextEditor handlersField;
	TextEditor connectionsField;
	TextEditor timeoutField;
	TextEditor propertyField;
	Button fileButton;
	Choice realmChoice;
	CheckboxGroup checkboxGroup = new CheckboxGroup();
	Checkbox addressCheckbox;
	TextEditor addressField;
	List hostList;
	Checkbox allHostsCheckbox;
	Label realmLabel;
	/**
	 * Bit set of pending edits: 0x01 port, 0x02 handlers, 0x04 timeout, 0x08 property file, 0x10
	 * realm, 0x40 host mode or address, 0x80 max connections; for example, editing port and
	 * timeout gives 0x05.
	 */
	int changeFlags = 0;

	/**
	 * Copies the server's current values into the widgets, so it also serves to undo unsaved
	 * edits.
	 */
	public void initValues() {
		// 显示服务器端口
		portField.setText("" + httpServer.getPort());

		// 显示连接数量
		handlersField.setText("" + httpServer.getMaxHandlers());

		// 显示最大连接量
		connectionsField.setText("" + httpServer.getMaxConnections());

		// 显示连接时限
		timeoutField.setText("" + httpServer.getTimeout());

		// 显示服务器属性文件位置
		propertyField.setText(httpServer.getServletPropFile());

		// 显示服务运行主机名或地址
		addressField.setText(httpServer.getHostName());
		// The two checkboxes share checkboxGroup, so exactly one of "all hosts" and "specific
		// address" is checked, and the address field is editable only in the latter mode.
		allHostsCheckbox.setState(httpServer.useAllHosts());
		addressCheckbox.setState(!httpServer.useAllHosts());
		addressField.setEnabled(!httpServer.useAllHosts());
		hostList.removeAll();
		// The host list only shows the address of each running service handler; its entries are
		// never read back when saving.
		Vector handlers = httpServer.getServiceHandlers();
		for (int i = 0; i < handlers.size(); i++)
			hostList.addItem(((ServiceHandler) handlers.elementAt(i)).getHostAddr().toString());
		// 显示可能的安全域
		realmChoice.removeAll();
		for (Enumeration e = UserDataToolkit.getRealmNames(); e.hasMoreElements();)
			realmChoice.add((String) e.nextElement());
		// Under clustering, only the admin member may see and choose the realm; on other members
		// the label and the choice are hidden, and the realm saved is whatever the hidden choice
		// holds.
		RptServer apiServer = HttpUtil.getHttpRptServer();
		if (apiServer.isClusterEnable()) {
			boolean isAdmin = apiServer.getClusterService().getLocalMember().isAdmin();
			if (isAdmin) {
				String activeRealm = ServerEnv.getActiveRealm();
				realmChoice.select(activeRealm);
			} else {
				realmLabel.setVisible(false);
				realmChoice.setVisible(false);
			}
		} else {
			String activeRealm = ServerEnv.getActiveRealm();
			realmChoice.select(activeRealm);
		}

		// The fields now match the server, so nothing counts as changed.
		resetChangeFlags();
	}

	private static InetAddress localAddresses[]; // Hold all the addresses of
													// this machine
	static { // Initialize the local addresses array
		try {
			InetAddress thisAddr = InetAddress.getLocalHost();
			// get all the name associated with this address, as there are
			// multiple network interfaces
			String hostName = thisAddr.getHostName();
			// Falls back to the textual IP so that getAllByName still has something to resolve.
			if (hostName == null)
				hostName = thisAddr.getHostAddress();
			localAddresses = InetAddress.getAllByName(hostName);
		} catch (UnknownHostException e) {
			System.err.println("Unknown host address " + e.getMessage());
		}
		try {
			// add the loopback address
			InetAddress loopbackAddr = InetAddress.getByName("127.0.0.1");
			// Concat to the localAddresses array
			if (localAddresses != null) {
				// Grows the array by one slot, which the loopback address then fills.
				InetAddress newLocalAddresses[] = new InetAddress[localAddresses.length + 1];
				System.arraycopy(localAddresses, 0, newLocalAddresses, 0, localAddresses.length);
				localAddresses = newLocalAddresses;
			} else
				localAddresses = new InetAddress[1];
			localAddresses[localAddresses.length - 1] = loopbackAddr;
		} catch (UnknownHostException e) {
			System.err.println("Unknown loopback address " + e.getMessage());
		}
	}

	/**
	 * Determine whether the passed in string is an address of the local machine
	 * 
	 * @param address
	 *            an IP address or machine name
	 * @return true if address is an address of the local machine; false
	 *         otherwise
	 */
	private boolean isLocalAddress(String address) {
		try {
			// InetAddress.equals compares IP addresses, so a host name and its numeric form both
			// match; a name that cannot be resolved counts as not local.
			InetAddress addr = InetAddress.getByName(address);
			for (int i = 0; i < localAddresses.length; i++)
				if (addr.equals(localAddresses[i]))
					return true;
			return false;
		} catch (UnknownHostException e) {
			return false;
		}
	}

	void resetChangeFlags() {
		changeFlags = 0;
	}

	public ServerPanel(HttpServer httpServer) {
		this.httpServer = httpServer;
		add();
	}

	/**
	 * Record state changes that do not need immediate update
	 */
	public void keyTyped(KeyEvent e) {
		Object source = e.getSource();
		// Only text fields are tracked here; checkbox and realm changes arrive through
		// itemStateChanged, and the file button sets 0x08 in actionPerformed.
		if (source == portField)
			changeFlags |= 0x01;
		else if (source == handlersField)
			changeFlags |= 0x02;
		else if (source == timeoutField)
			changeFlags |= 0x04;
		else if (source == propertyField)
			changeFlags |= 0x08;
		else if (source == addressField)
			changeFlags |= 0x40;
		else if (source == connectionsField)
			changeFlags |= 0x80;
	}

	public void keyPressed(KeyEvent e) {
	}

	public void itemStateChanged(ItemEvent e) {
		Object source = e.getSource();
		// Switching the host mode enables or disables the address field and marks 0x40 either way.
		if (source == allHostsCheckbox) {
			addressField.setEnabled(false);
			changeFlags |= 0x40;
		} else if (source == addressCheckbox) {
			addressField.setEnabled(true);
			changeFlags |= 0x40;
		} else if (source == realmChoice)
			changeFlags |= 0x10;
	}

	/**
	 * Check user input and update the UI as necessary. This is done by
	 * re-initializing the UI so that corrected information can be displayed.
	 */
	boolean validateAndSave() {

		// Checks run in a fixed order (port, timeout, handlers, connections, property file,
		// address), and the first failure shows an error and returns false before anything is
		// written.
		int portNumber = 0;
		// 效验确认服务器端口
		try {
			portNumber = Integer.parseInt(portField.getText());
			// Valid TCP ports are 1 to 65535; non-numeric text throws NumberFormatException and
			// lands in the same error branch.
			if (portNumber <= 0 || portNumber > 65535)
				throw new Exception();
		} catch (Exception e) {
			MsgBox.promptError(MiscTools.getParentFrame(panel), JSvrResource.getMessage("SVR_1", portField.getText()));
			initValues();
			return false;
		}
		// Unlike the other checks, this one does not call initValues, so the user's other edits
		// stay in the fields.
		if (portNumber == ServerEnv.getAdminPort()) { // not allow submit the
														// same admin port
														// number upon the admin
														// server's port number
			MsgBox.promptError(MiscTools.getParentFrame(panel), JSvrResource.getMessage("SVR_66"));
			return false;
		}

		// 效验确认等待时间秒数
		int timeout = 0;
		try {
			timeout = Integer.parseInt(timeoutField.getText());
			// Zero is accepted for timeout, handlers and connections; only negatives are rejected.
			if (timeout < 0)
				throw new Exception();
		} catch (Exception e) {
			MsgBox.promptError(MiscTools.getParentFrame(panel), JSvrResource.getMessage("SVR_2", timeoutField.getText()));
			initValues();
			return false;
		}

		// 效验确认服务器等待连接数
		int maxHandlers = 0;
		try {
			maxHandlers = Integer.parseInt(handlersField.getText());
			if (maxHandlers < 0)
				throw new Exception();
		} catch (Exception e) {
			MsgBox.promptError(MiscTools.getParentFrame(panel), JSvrResource.getMessage("SVR_3", handlersField.getText()));
			initValues();
			return false;
		}

		// 效验确认服务器等待连接数
		int maxConnections = 0;
		try {
			maxConnections = Integer.parseInt(connectionsField.getText());
			if (maxConnections < 0)
				throw new Exception();
		} catch (Exception e) {
			MsgBox.promptError(MiscTools.getParentFrame(panel), JSvrResource.getMessage("SVR_71", connectionsField.getText()));
			initValues();
			return false;
		}
		// 效验确认配置服务器的Servlet属性文件
		String fileName = null;
		try {
			fileName = propertyField.getText();
			// The file must already exist on the machine running this panel.
			if (!(new File(fileName)).exists()) {
				throw new Exception();
			}
		} catch (Exception e) {
			MsgBox.promptError(MiscTools.getParentFrame(panel), JSvrResource.getMessage("SVR_4", propertyField.getText()));
			initValues();
			return false;
		}
		boolean allHosts = allHostsCheckbox.getState();
		String address = addressField.getText();
		if (!allHosts) { // specific hosts or interfaces
			if (address == null || address.equals("")) {
				MsgBox.promptError(MiscTools.getParentFrame(panel), JSvrResource.getMessage("SVR_5"));
				initValues();
				return false;
			}
			if (!(address = address.trim()).equals("*")) {
				StringTokenizer st = new StringTokenizer(address, " \t;");
				while (st.hasMoreTokens()) {
					String tokenAddr = st.nextToken();
					if (!isLocalAddress(tokenAddr)) {
						// Each non-local token gets its own confirmation box; a return code other
						// than 0 reverts every field and aborts the save.
						MsgBox box = new MsgBox(MiscTools.getParentFrame(panel), "Warning",
								"Not a valid local address: " + tokenAddr + "! Do you want to use this address anyway?",
								1);
						if (box.getRetCode() != 0) {
							initValues();
							return false;
						}
					}
				}
			}
		}
		// 分析属性文件的内容，解析出属性，如果出现错误则报告
		ExProperties properties = new ExProperties();
		try {
			// Loads the existing property file first, so keys not set below keep their current
			// values.
			properties.load(httpServer.getServPropName());
			// 重新写入服务器的启动属性
			properties.setProperty("httpserver.port", portNumber);
			properties.setProperty("httpserver.max.handlers", maxHandlers);
			properties.setProperty("httpserver.max.connections", maxConnections);
			properties.setProperty("httpserver.timeout", timeout);
			properties.setProperty("httpserver.servlet.propfile", fileName);
			properties.setProperty("server.realm.active", realmChoice.getSelectedItem());
			properties.setProperty("httpserver.host.all", allHosts);
			// In all-hosts mode the previous host name entry is left in the file untouched.
			if (!allHosts)
				properties.setProperty("httpserver.host.name", address);
			properties.save(httpServer.getServPropName(), null);
		} catch (IOException e) {
			MsgBox.promptError(MiscTools.getParentFrame(panel), JSvrResource.getMessage("SVR_6", e.getMessage()));
			initValues(); // reset the fields
			return true;
		}
		saved = true; // done with saving
		// Each set bit appends ", description", and substring(2) strips the leading separator;
		// port and timeout bits give "Port changed to 8080, Connection timeout changed to 30".
		String changes = "";
		if ((changeFlags & 0x01) != 0)
			changes = changes + ", Port changed to " + portNumber;
		if ((changeFlags & 0x02) != 0)
			changes = changes + ", Maximum handlers changed to " + maxHandlers;
		if ((changeFlags & 0x80) != 0)
			changes = changes + ", Maximum connections changed to " + maxConnections;
		if ((changeFlags & 0x04) != 0)
			changes = changes + ", Connection timeout changed to " + timeout;
		if ((changeFlags & 0x08) != 0)
			changes = changes + ", Property file name changed to " + fileName;
		if ((changeFlags & 0x10) != 0)
			changes = changes + ", Active realm changed to " + realmChoice.getSelectedItem();
		if ((changeFlags & 0x40) != 0) {
			if (allHosts)
				changes = changes + ", Provide service on all network address";
			else
				changes = changes + ", Provide service on network address " + address;
		}
		ServiceLogger.logManageSuccessEvent(ServerEnv.getActiveRealm(), ControlDlg.getLogonUser(), changes.substring(2));
		changeFlags = 0; // clear
		return true;
	}

	boolean hasChanges() {
		if (changeFlags == 0)
			return false;
		else
			return true;
	}

	/**
	 * 处理界面所激活的事件
	 */
	public void actionPerformed(ActionEvent e) {
		// file button pressed
		if (e.getSource() == fileButton) {
			// 打开文件选择框
			FileDialog dlg = new FileDialog(MiscTools.getParentFrame(panel), "Select Servlets Properties File", FileDialog.LOAD);
			// 设置文件选择框的初始目录
			dlg.setDirectory(new File(httpServer.getServletPropFile()).getParent());
			// 设置文件选择的缺省文件名
			dlg.setFile(new File(httpServer.getServletPropFile()).getName());
			// 设置文件选择框的文件过滤器
			dlg.setFilenameFilter(new WildcardMatcher("*.properties", false));
			dlg.setVisible(true);
			String dirStr = dlg.getDirectory();
			String fileStr = dlg.getFile();
			if (dirStr != null && fileStr != null) // 成功选择则跟新属性文件名启动
			{
				propertyField.setText(dirStr + fileStr);
				changeFlags |= 0x08;
			}
		}
	}

	public void keyReleased(KeyEvent e) {
	}

	/**
	 * Widget names such as "txtPort" must match the names in the "ServerPanel" layout resource, or
	 * the lookups and casts fail.
	 */
	private void add() {
		// initialize the UI with layout info read from the file
		JGUIReg freg = JSvrResource.readComponent(this.getClass(), "ServerPanel", null);
		panel = (Panel) freg.getRootComponent();
		portField = (TextEditor) freg.getComponent("txtPort");
		handlersField = (TextEditor) freg.getComponent("txtHander");
		connectionsField = (TextEditor) freg.getComponent("txtConnection");
		timeoutField = (TextEditor) freg.getComponent("txtTimeout");
		propertyField = (TextEditor) freg.getComponent("txtProperty");
		addressField = (TextEditor) freg.getComponent("txtAddr");
		fileButton = (Button) freg.getComponent("btnFile");
		realmChoice = (Choice) freg.getComponent("chcRealm");
		addressCheckbox = (Checkbox) freg.getComponent("chkAddr");
		allHostsCheckbox = (Checkbox) freg.getComponent("chkAll");
		hostList = (List) freg.getComponent("lstHost");
		addressCheckbox.setCheckboxGroup(checkboxGroup);
		allHostsCheckbox.setCheckboxGroup(checkboxGroup);
		realmLabel = (Label) freg.getComponent("label4");
		// Listeners are attached only after the fields have been filled.
		initValues();
		// add listeners and adapters
		((Component) portField).addKeyListener(this);
		((Component) handlersField).addKeyListener(this);
		((Component) connectionsField).addKeyListener(this);
		((Component) timeoutField).addKeyListener(this);
		((Component) propertyField).addKeyListener(this);
		fileButton.addActionListener(this);
		allHostsCheckbox.addItemListener(this);
		addressCheckbox.addItemListener(this);
		realmChoice.addItemListener(this);
		((Component) addressField).addKeyListener(this);
	}

	Panel getPanel() {
		return panel;
	}
}
