/*
 * Builds a modal dialog that edits the archive, permission and auto-delete settings of a report
 * version, all kept as string entries in a Hashtable. The constructor stores the caller's table,
 * init builds the three tabs, and setValues loads the table into each tab. After the dialog
 * closes, the caller reads isOK and calls getValues to write the tab states into a table. The
 * Archive tab's folder choice enables the Permissions tab at index 1 and, through
 * isEnablePermission, decides whether permission entries are read or written. The inner panels
 * share the outer values, userName and reportList fields, and permission keys take the form tag +
 * "$" + name + "." + action.
 */
package jet.cs.ui;

import guitools.toolkit.JDebug;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

import jet.cs.CSUtil;
import jet.cs.ReportListIntf;
import jet.cs.util.APIConst;

public class VersionAdvanPanel extends JDialog implements ActionListener {

	/**
	 * Tab indices follow the add order in init: 0 Archive, 1 Permissions, 2 Auto-Delete.
	 */
	private JTabbedPane tabbedPane = new JTabbedPane();

	private Archive archivePanel = null;

	private Permissions permissionsPanel = null;

	private AutoDelete autoDeletePanel = null;

	private JRButton okButton = new JRButton("OK");

	private JRButton cancelButton = new JRButton("Cancel");

	/**
	 * Used only to place the dialog relative to its owner.
	 */
	private Frame parentFrame = null;

	/**
	 * Set true only by the OK button; Cancel sets it false, and it starts false.
	 */
	private boolean confirmed;

	/**
	 * The table given to the constructor. init reads the user from it, Permissions reads the
	 * ALLUSERS and ALLROLES lists from it, and Archive.getValues copies those entries back out of
	 * it.
	 */
	Hashtable values = null;

	/**
	 * Filled from TAG_USER in init. Permissions.init builds its user and role panels only when
	 * this is non-empty.
	 */
	String userName = null;

	/**
	 * Supplies the folder chooser used by Archive.browseFolder.
	 */
	ReportListIntf reportList = null;

	/**
	 * Index 1 is the Permissions tab because of the add order in init, so reordering the tabs
	 * means changing this index.
	 */
	void setPermissionsTabEnabled(boolean flag) {

		tabbedPane.setEnabledAt(1, flag);

	}

	/**
	 * All fields are assigned before init, because init and the inner panels' constructors read
	 * values, parentFrame and reportList.
	 */
	public VersionAdvanPanel(Frame parent, Hashtable userinfo,
			ReportListIntf reportList) {
		super(parent);

		this.confirmed = false;
		this.values = userinfo;
		this.parentFrame = parent;
		this.reportList = reportList;

		init();
	}

	/**
	 * input user Info to this panel
	 * 
	 * @param values
	 */
	public void setValues(Hashtable values) {
		// Archive is loaded first because its folder decides isEnablePermission, which controls
		// whether the Permissions panel reads the table at all.
		this.archivePanel.setValues(values);
		if (archivePanel.isEnablePermission()) {
			this.permissionsPanel.setValues(values);
		}
		this.autoDeletePanel.setValues(values);
	}

	/**
	 * retrieve values from this panel
	 * 
	 * @param values
	 */
	public void getValues(Hashtable values) {

		// A null table is ignored. Permission entries are written only for a custom folder outside
		// the user folder; otherwise the target keeps any permission keys it already held.
		if (values != null) {

			archivePanel.getValues(values);
			if (archivePanel.isEnablePermission()) {
				permissionsPanel.getValues(values);
			}
			autoDeletePanel.getValues(values);
		}

	}

	/**
	 * Both buttons dispose the modal dialog, which releases the caller that showed it. isOK then
	 * reports which button was used.
	 */
	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();
		if (obj == okButton) {
			this.confirmed = true;

			this.dispose();
		}

		else if (obj == cancelButton) {
			this.confirmed = false;
			this.dispose();

		}
	}

	public boolean isOK() {
		return confirmed;
	}

	private void init() {
		// Because the dialog is modal, setVisible blocks the caller until one of the buttons
		// disposes it.
		setModal(true);

		this.setTitle("Version Advanced");
		this.setLocationRelativeTo(parentFrame);
		// With a null layout, each component is placed by the explicit setBounds calls below. The
		// 450x320 size fits the tab area at x 10 to 430 and the buttons at y 260.
		this.getContentPane().setLayout(null);
		this.setSize(450, 320);
		this.setResizable(false);
		// The table must hold TAG_USER: a missing entry makes get return null, and toString then
		// throws NullPointerException.
		this.userName = values.get(CSUtil.TAG_USER).toString();
		// The panels are created only after userName is set, because the Permissions constructor
		// reads it.
		archivePanel = new Archive();
		permissionsPanel = new Permissions();
		autoDeletePanel = new AutoDelete();
		tabbedPane.setBounds(10, 10, 420, 240);
		tabbedPane.add("Archive", archivePanel);
		tabbedPane.add("Permissions", permissionsPanel);
		tabbedPane.add("Auto-Delete", autoDeletePanel);
		okButton.setBounds(260, 260, 80, 25);
		cancelButton.setBounds(350, 260, 80, 25);
		okButton.addActionListener(this);
		cancelButton.addActionListener(this);
		this.getContentPane().add(tabbedPane);
		this.getContentPane().add(okButton);
		this.getContentPane().add(cancelButton);
		// The Permissions tab starts disabled. setValues can enable it again through
		// Archive.refreshLocation when the stored location is a custom folder outside the user
		// folder.
		setPermissionsTabEnabled(false);
		setValues(values);
	}

	/**
	 * joins a folder and a leaf name with a single "/"
	 * 
	 * @param folder
	 * @param leaf
	 * @return the joined path
	 */
	String joinPath(String folder, String leaf) {

		// Null parts become empty strings, and one "/" is inserted only when neither side already
		// has one at the join. For example, ("/pub", "r1") gives "/pub/r1", ("/pub/", "r1") gives
		// "/pub/r1", and (null, null) gives "/".
		folder = (folder == null) ? "" : folder;
		leaf = (leaf == null) ? "" : leaf;

		if ((folder.endsWith("/") || leaf.startsWith("/")) == false) {
			return folder + "/" + leaf;
		}

		return folder + leaf;
	}

	/**
	 * content of archive location tab
	 * 
	 */
	class Archive extends JPanel implements ActionListener {

		JLabel locationLabel;

		/**
		 * Makes the built-in and custom location buttons exclusive.
		 */
		ButtonGroup locationGroup;

		JRadioButton myDestinationButton;

		JRadioButton customFolderButton;

		JRButton browseButton;

		JLabel folderLabel;

		/**
		 * The label's text is the chosen folder itself. isEnablePermission, refreshLocation and
		 * getValues all test this text, not a separate field.
		 */
		JLabel folderValueLabel;

		JLabel resultNameLabel;

		JTextField resultNameField;

		/**
		 * Only when this box is both selected and enabled does getValues write the policy keys.
		 */
		JCheckBox policyCheckBox;

		JRadioButton newVersionButton;

		JLabel maxVersionLabel;

		/**
		 * Free text stored unparsed under TAG_MAXVERSION.
		 */
		JTextField maxVersionField;

		JRadioButton replaceButton;

		ButtonGroup replaceGroup;

		/**
		 * enables the custom folder controls; the permissions tab is only
		 * enabled outside the user folder
		 */
		private void refreshLocation() {

			// Both branches enable the policy box and the version controls; only the Permissions
			// tab state differs. The version controls are enabled even when the policy box is
			// unchecked.
			browseButton.setEnabled(true);
			folderLabel.setEnabled(true);
			folderValueLabel.setEnabled(true);
			resultNameLabel.setEnabled(true);
			resultNameField.setEnabled(true);

			if (this.folderValueLabel.getText().startsWith(
					"/USERFOLDERPATH" + "/")) {
				setPermissionsTabEnabled(false);
				this.policyCheckBox.setEnabled(true);
				this.setLocationEnabled(true);
			}

			else {
				setPermissionsTabEnabled(true);
				this.policyCheckBox.setEnabled(true);
				this.setLocationEnabled(true);
			}
		}

		/**
		 * Example: a custom folder "/public/reports" gives true, while "/USERFOLDERPATH/bob" or
		 * the built-in choice gives false.
		 */
		public boolean isEnablePermission() {
			return customFolderButton.isSelected()
					&& !this.folderValueLabel.getText().startsWith(
							"/USERFOLDERPATH");
		}

		/**
		 * @param flag
		 */
		private void setLocationEnabled(boolean flag) {
			this.newVersionButton.setEnabled(flag);
			this.maxVersionLabel.setEnabled(flag);
			this.maxVersionField.setEnabled(flag);
			this.replaceButton.setEnabled(flag);
		}

		/**
		 * The constructor creates every control; init only positions and wires them. The built-in
		 * location starts selected.
		 */
		public Archive() {

			locationLabel = new JLabel("Archive Location:");
			locationGroup = new ButtonGroup();

			myDestinationButton = new JRadioButton("Build-in Version Folder",
					true);

			customFolderButton = new JRadioButton("Custom Folder:");
			browseButton = new JRButton("Browse...");
			folderLabel = new JLabel("Folder:");
			// "/" is also the start path passed to the folder chooser on the first browse.
			folderValueLabel = new JLabel("/");
			resultNameLabel = new JLabel("Result name:");
			resultNameField = new JTextField();
			policyCheckBox = new JCheckBox("Archive Policy:");
			newVersionButton = new JRadioButton("Archive as a new version");
			maxVersionLabel = new JLabel("Max result version amount:");
			maxVersionField = new JTextField("0");
			replaceButton = new JRadioButton("Replace the old version ");
			replaceGroup = new ButtonGroup();

			init();

		}

		/**
		 * lets the user pick a destination folder
		 */
		private void browseFolder() {
			// Asks reportList for a folder, starting from the current label text. A null or
			// unchanged result returns without changing anything.
			String folder = null;

			folder = reportList.getFolderPath(folderValueLabel.getText());

			if (folder != null && !folder.equals(folderValueLabel.getText())) {
				folderValueLabel.setText(folder);
				folderValueLabel.setToolTipText(folder);

			} else
				return;

			// Applies the same prefix rule as refreshLocation to the newly picked folder.
			if (folder
					.startsWith("/USERFOLDERPATH" + "/")) {
				setPermissionsTabEnabled(false);
				this.policyCheckBox.setEnabled(true);
				this.setLocationEnabled(true);
			}

			else {
				setPermissionsTabEnabled(true);
				this.policyCheckBox.setEnabled(true);
				this.setLocationEnabled(true);
			}
		}

		/**
		 * input values to panel
		 * 
		 * @param values
		 */
		public void setValues(Hashtable values) {
			// The location codes are 0 for the built-in folder, 1 for a path stored under
			// TAG_ARCHIVE_MY_DESTINATION and 2 for a path under TAG_ARCHIVE_PUBLIC_DESTINATION.
			if (values != null) {

				int archiveLcation = CSUtil.parseInt((String) values
						.get(CSUtil.TAG_ARCHIVE_LOCATION), 0);
				String maxversion = (String) values
						.get(CSUtil.TAG_MAXVERSION);

				// Boolean.valueOf gives true only for "true" in any letter case; null or other
				// text gives false.
				boolean enableArchivePolicy = Boolean.valueOf(
						(String) values.get(CSUtil.TAG_ENABLE_ARCHIVE_POLICY))
						.booleanValue();

				boolean replaceOldVersion = CSUtil.getBoolean((String) values
						.get(CSUtil.TAG_REPLACE_OLD_VERSION));

				String mypath = (String) values
						.get(String.valueOf(CSUtil.TAG_ARCHIVE_MY_DESTINATION));

				String publicpath = (String) values
						.get(String.valueOf(CSUtil.TAG_ARCHIVE_PUBLIC_DESTINATION));

				// Code 0 disables the custom folder controls, the policy box, the version controls
				// and the Permissions tab.
				if (archiveLcation == 0) {
					myDestinationButton.setSelected(true);

					this.disableCustomControls();

				} else {
					customFolderButton.setSelected(true);

					// The stored path is split at its last "/". For example,
					// "/USERFOLDERPATH/bob/daily" becomes folder "/USERFOLDERPATH/bob" and result
					// name "daily". A path with no "/", or a code other than 1 or 2, leaves the
					// label and name unchanged.
					if (archiveLcation == 1) {
						if (mypath != null
								&& mypath.lastIndexOf("/") >= 0) {
							this.folderValueLabel.setText(mypath.substring(0,
									mypath.lastIndexOf("/")));
							this.resultNameField.setText(mypath
									.substring(mypath.lastIndexOf("/") + 1));
						}
					} else if (archiveLcation == 2) {
						if (publicpath != null
								&& publicpath.lastIndexOf("/") >= 0) {
							this.folderValueLabel.setText(publicpath
									.substring(0, publicpath.lastIndexOf("/")));
							this.resultNameField.setText(publicpath
									.substring(publicpath.lastIndexOf("/") + 1));
						}
					}
					// refreshLocation runs after the folder label is set from the stored path, so
					// the permissions tab state reflects the loaded folder.
					this.refreshLocation();
				}
				if (mypath != null
						&& mypath.startsWith("/USERFOLDERPATH"
								+ "/"
								+ values.get(CSUtil.TAG_USER).toString())) {

					String path = mypath.substring(new String("/USERFOLDERPATH"
							+ "/"
							+ values.get(CSUtil.TAG_USER).toString()).length());
					path = path.substring(path.lastIndexOf("/"));

				}

				// Policy settings load only for a custom location; with code 0 the controls keep
				// their constructor defaults. setLocationEnabled runs after refreshLocation
				// enabled everything, so the stored policy flag decides the final state of the
				// version controls.
				if (archiveLcation != 0) {
					policyCheckBox.setSelected(enableArchivePolicy);
					this.setLocationEnabled(enableArchivePolicy);
					newVersionButton.setSelected(!replaceOldVersion);
					this.replaceButton.setSelected(replaceOldVersion);
					maxVersionField.setText(maxversion);
				}
			}
		}

		/**
		 * The user, ALLUSERS and ALLROLES entries are copied from the dialog's own table, so the
		 * target can be a different table.
		 */
		public void getValues(Hashtable values) {
			if (values != null) {

				if (VersionAdvanPanel.this.values.get(CSUtil.TAG_USER) != null) {
					values.put(CSUtil.TAG_USER,
							VersionAdvanPanel.this.values.get(CSUtil.TAG_USER));

				}

				if (VersionAdvanPanel.this.values
						.get("ALLUSERS") != null) {
					values.put("ALLUSERS",
							VersionAdvanPanel.this.values
									.get("ALLUSERS"));

				}

				if (VersionAdvanPanel.this.values
						.get("ALLROLES") != null) {
					values.put("ALLROLES",
							VersionAdvanPanel.this.values
									.get("ALLROLES"));

				}

				// TAG_NEED_MAXVERSION is written as "true" on every path through this method.
				values.put(CSUtil.TAG_NEED_MAXVERSION, String.valueOf(true));

				// The built-in choice writes code "0" and leaves any stored destination keys as
				// they were.
				if (myDestinationButton.isSelected()) {
					// archive to build-in version folder
					values.put(CSUtil.TAG_ARCHIVE_LOCATION, "0");

					values.put(CSUtil.TAG_NEED_MAXVERSION, "true");

				} else {
					// Example: folder "/public" with name "sales" gives destination
					// "/public/sales" and code 2. A folder starting with "/USERFOLDERPATH" gives
					// code 1 and is stored as the user destination instead.
					String foldername = folderValueLabel.getText();

					String destination = resultNameField.getText();

					destination = joinPath(foldername, destination);

					if (foldername.startsWith("/USERFOLDERPATH")) {

						values.put(CSUtil.TAG_ARCHIVE_LOCATION, "1");
						values.put(CSUtil.TAG_ARCHIVE_MY_DESTINATION,
								destination);

					} else {
						values.put(CSUtil.TAG_ARCHIVE_LOCATION, "2");
						values.put(CSUtil.TAG_ARCHIVE_PUBLIC_DESTINATION,
								destination);

					}

				}
				// disableCustomControls disables the policy box, so choosing the built-in location
				// leads to the false branch.
				if (policyCheckBox.isSelected() && policyCheckBox.isEnabled()) {
					values.put(CSUtil.TAG_ENABLE_ARCHIVE_POLICY, String
							.valueOf(true));
					values.put(CSUtil.TAG_NEED_MAXVERSION, String.valueOf(true));
					values.put(CSUtil.TAG_MAXVERSION, maxVersionField.getText());

					// The two flags are written as a complementary pair. If the new-version button
					// isn't selected, including when neither radio is selected, replace is
					// recorded as true.
					if (newVersionButton.isSelected()) {
						values.put(CSUtil.TAG_ARCHIVE_NEW_VERSION, String
								.valueOf(true));
						values.put(CSUtil.TAG_REPLACE_OLD_VERSION, String
								.valueOf(false));
					} else {
						values.put(CSUtil.TAG_ARCHIVE_NEW_VERSION, String
								.valueOf(false));
						values.put(CSUtil.TAG_REPLACE_OLD_VERSION, String
								.valueOf(true));
					}

				} else {

					// Only the enable flag is written here; earlier max-version and version-mode
					// keys stay in the table.
					values.put(CSUtil.TAG_ENABLE_ARCHIVE_POLICY, String
							.valueOf(false));
				}

			}
		}

		/**
		 * action of clicking controls
		 */
		public void actionPerformed(ActionEvent e) {
			Object obj = e.getSource();

			if (obj == myDestinationButton) {
				this.disableCustomControls();
			} else if (obj == customFolderButton) {
				this.refreshLocation();
			} else if (obj == policyCheckBox) {
				// The version controls are enabled only when the policy is checked and the custom
				// location is chosen.
				setLocationEnabled(this.policyCheckBox.isSelected()
						& !this.myDestinationButton.isSelected());
				return;
			} else if (obj == browseButton) {
				this.browseFolder();
				return;
			}

		}

		/**
		 * recover to build-in location
		 */
		private void disableCustomControls() {
			// Only enabled states change, never selections, so refreshLocation can bring the
			// custom settings back unchanged.
			browseButton.setEnabled(false);
			folderLabel.setEnabled(false);
			folderValueLabel.setEnabled(false);
			resultNameLabel.setEnabled(false);
			resultNameField.setEnabled(false);
			setPermissionsTabEnabled(false);
			this.policyCheckBox.setEnabled(false);
			this.setLocationEnabled(false);
		}

		/**
		 * make init
		 * 
		 */
		private void init() {

			// Rows are 25 pixels apart, row n sits at y = 25n, and the policy group is shifted 10
			// pixels lower. For example, customFolderButton sits at y 50 and newVersionButton at
			// 6*25+10 = 160.
			this.setLayout(null);

			int interval = 25;

			locationLabel.setBounds(5, 0, 200, interval - 5);

			myDestinationButton.setBounds(10, interval, 200, interval - 5);
			customFolderButton.setBounds(10, interval * 2, 100, interval - 5);
			browseButton.setBounds(120, interval * 2, 90, interval - 5);
			folderLabel.setBounds(15, interval * 3, 85, interval - 5);
			folderValueLabel.setBounds(100, interval * 3, 200, interval - 5);
			resultNameLabel.setBounds(15, interval * 4, 85, interval - 5);
			resultNameField.setBounds(100, interval * 4, 200, interval - 5);

			locationGroup.add(myDestinationButton);

			locationGroup.add(customFolderButton);
			myDestinationButton.setSelected(true);

			policyCheckBox.setBounds(10, interval * 5 + 10, 200, interval - 5);
			newVersionButton.setBounds(15, interval * 6 + 10, 180, interval - 5);
			maxVersionLabel.setBounds(205, interval * 6 + 10, 150, interval - 5);
			maxVersionField.setBounds(355, interval * 6 + 10, 40, interval - 5);
			replaceButton.setBounds(15, interval * 7 + 10, 200, interval - 5);
			replaceGroup.add(newVersionButton);
			replaceGroup.add(replaceButton);

			// Only these four controls feed actionPerformed; the version mode radios need no
			// handler because getValues reads them directly.
			myDestinationButton.addActionListener(this);
			customFolderButton.addActionListener(this);
			browseButton.addActionListener(this);
			policyCheckBox.addActionListener(this);

			add(locationLabel);
			add(myDestinationButton);

			add(customFolderButton);
			add(browseButton);
			add(folderLabel);
			add(folderValueLabel);
			add(resultNameLabel);
			add(resultNameField);
			add(policyCheckBox);
			add(newVersionButton);
			add(maxVersionLabel);
			add(maxVersionField);
			add(replaceButton);

		}

	}

	/**
	 * Permissions tab: a check box plus one PermissionPanel for users and one for roles, both
	 * built only when userName is non-empty. setValues and getValues use both panels.
	 */
	class Permissions extends JPanel {

		PermissionPanel userPanel = null;

		PermissionPanel rolePanel = null;

		JCheckBox enableCheckBox;

		public Permissions() {
			enableCheckBox = new JCheckBox("Enable users permissions", false);

			init();
		}

		/**
		 * The sub-panels are enabled according to TAG_DEFINE_PERMISSION. Boxes are loaded only
		 * when permissions are defined, and loading only ever checks boxes, never clears them.
		 */
		public void setValues(Hashtable values) {

			if (values != null) {

				boolean permissionDefined = CSUtil.getBoolean((String) values
						.get(CSUtil.TAG_DEFINE_PERMISSION));
				this.enableCheckBox.setSelected(permissionDefined);

				this.userPanel.setEnabled(permissionDefined);
				this.rolePanel.setEnabled(permissionDefined);

				if (permissionDefined) {

					this.userPanel.setValues(values);
					this.rolePanel.setValues(values);
				}
			}
		}

		/**
		 * put permission data into hashtable
		 * 
		 * @param values
		 */

		public void getValues(Hashtable values) {
			// When unchecked, only the define flag is removed; any tag$name.action keys already in
			// the table remain.
			if (enableCheckBox.isSelected()) {
				values.put(CSUtil.TAG_DEFINE_PERMISSION, String.valueOf(true));

				userPanel.getValues(values);

				rolePanel.getValues(values);
			}

			else {
				values.remove(CSUtil.TAG_DEFINE_PERMISSION);
			}

		}

		private void init() {

			this.setLayout(null);

			enableCheckBox.setBounds(5, 5, 200, 20);

			add(enableCheckBox);

			enableCheckBox.addActionListener(new VersionAdvanPanelPermissionsClosure(this));

			if (userName != null && userName.length() > 0) {
				// The entry must be a Vector. PermissionPanel edits and sorts this same object, so
				// the list held in the dialog's table changes as well.
				Vector userList = (Vector) values.get("ALLUSERS");

				userPanel = new PermissionPanel(APIConst.TAG_USER_PERMISSION,
						userList);
				userPanel.setEnabled(false);
				userPanel.setBounds(10, 30, 500, 50);

				Vector roleList = (Vector) values.get("ALLROLES");
				rolePanel = new PermissionPanel(APIConst.TAG_ROLE_PERMISSION,
						roleList);

				rolePanel.setBounds(10, 90, 500, 50);
				rolePanel.setEnabled(false);

				add(userPanel);
				add(rolePanel);
			}
		}

		/**
		 * Pairs a combo box with a CardLayout holding one RolePanel per user or role name. Each
		 * card is named by that name's string, so the combo selection shows the matching card.
		 */
		class PermissionPanel extends JPanel implements ItemListener {
			JPanel headerPanel = new JPanel();

			JPanel cardPanel = new JPanel();

			JComboBox selector = null;

			CardLayout cardLayout = null;

			Vector items = null;

			String permission = null;

			public PermissionPanel(String permission, Vector items) {
				super();

				// Removes at most one entry: "admin", or "administrators" only if "admin" is
				// absent. Vector.remove drops the first match. The list must be non-null here.
				if (items.contains("admin"))
					items.remove("admin");
				else if (items.contains("administrators"))
					items.remove("administrators");

				Collections.sort(items, new StringComparator());
				this.permission = permission;
				this.items = items;
				this.init();
			}

			/**
			 * A combo selection change fires a deselect event and then a select event, so the last
			 * show call displays the newly selected name's card.
			 */
			public void itemStateChanged(ItemEvent e) {
				cardLayout
						.show(cardPanel, String.valueOf(e.getItem().toString()));
			}

			/**
			 * Each card writes only its checked permissions as "true" entries.
			 */
			public void getValues(Hashtable values) {
				Component[] cards = cardPanel.getComponents();

				for (int i = 0; i < cards.length; i++) {
					((RolePanel) cards[i]).updateHT(values);
				}
			}

			/**
			 * @param values
			 */
			public void setValues(Hashtable values) {

				if (values == null) {
					return;
				}

				// Keys are tag + "$" + name + "." + action; for tag T and user "bob", read is
				// looked up under "T$bob.read". Only true values change a box, and they set it to
				// checked.
				Component[] cards = cardPanel.getComponents();

				for (int i = 0; i < cards.length; i++) {
					RolePanel card = ((RolePanel) cards[i]);
					String role = card.getKey();
					String tag = card.getTag();

					if (CSUtil.getBoolean((String) values.get(tag
							+ "$" + role + "."
							+ "read"))) {
						((RolePanel) cards[i]).setPermission(CSUtil.TAG_READ,
								true);
					}

					if (CSUtil.getBoolean((String) values.get(tag
							+ "$" + role + "."
							+ "write"))) {
						((RolePanel) cards[i]).setPermission(CSUtil.TAG_WRITE,
								true);
					}

					if (CSUtil.getBoolean((String) values.get(tag
							+ "$" + role + "."
							+ "delete"))) {
						((RolePanel) cards[i]).setPermission(CSUtil.TAG_DELETE,
								true);
					}

					if (CSUtil.getBoolean((String) values.get(tag
							+ "$" + role + "."
							+ "visible"))) {
						((RolePanel) cards[i]).setPermission(CSUtil.TAG_VISIBLE,
								true);
					}

					if (CSUtil.getBoolean((String) values.get(tag
							+ "$" + role + "."
							+ "execute"))) {
						((RolePanel) cards[i]).setPermission(CSUtil.TAG_EXECUTE,
								true);
					}

					if (CSUtil.getBoolean((String) values.get(tag
							+ "$" + role + "."
							+ "schedule"))) {
						((RolePanel) cards[i]).setPermission(
								CSUtil.TAG_SCHEDULE, true);
					}

					if (CSUtil.getBoolean((String) values.get(tag
							+ "$" + role + "."
							+ "grant"))) {
						((RolePanel) cards[i]).setPermission(CSUtil.TAG_GRANT,
								true);
					}
				}
			}

			public void init() {
				try {

					// With no list, the panel is left empty and the selector is never created.
					if (items == null)
						return;

					setBounds(0, 0, 450, 100);
					this.setLayout(null);
					headerPanel.setLayout(null);

					cardLayout = new CardLayout();
					cardPanel.setLayout(cardLayout);

					// The combo and the cards share the list order. CardLayout first shows the
					// first card added, which matches the combo's initial selection.
					selector = new JComboBox(items.toArray());
					selector.setEditable(false);
					selector.addItemListener(this);

					int len = items.size();
					for (int i = 0; i < len; i++) {
						RolePanel card = new RolePanel(permission, items
								.elementAt(i).toString());
						cardPanel.add(card, items.elementAt(i).toString());
					}

					selector.setBounds(10, 0, 100, 20);
					headerPanel.add(selector);
					headerPanel.setBounds(0, 0, 200, 25);

					add(headerPanel);
					cardPanel.setBounds(0, 20, 500, 25);
					add(cardPanel);

				} catch (Exception ex) {
					JDebug.WARNING(ex);
					JOptionPane
							.showMessageDialog(null, ex, "Error",
									JOptionPane.ERROR_MESSAGE);
				}
			}

			/**
			 * Swing's setEnabled does not reach child components, so each part and each RolePanel
			 * card is enabled explicitly.
			 */
			public void setEnabled(boolean b) {
				super.setEnabled(b);

				headerPanel.setEnabled(b);
				cardPanel.setEnabled(b);
				selector.setEnabled(b);
				Component[] components = cardPanel.getComponents();

				for (int i = 0; i < components.length; i++) {
					((RolePanel) components[i]).setEnabled(b);

				}

			}

		}

		/**
		 * permission check boxes for one user or role
		 */
		class RolePanel extends JPanel {
			JCheckBox readBox = new JCheckBox("Read");

			JCheckBox writeBox = new JCheckBox("Write");

			JCheckBox deleteBox = new JCheckBox("Delete");

			JCheckBox visibleBox = new JCheckBox("Visible");

			JCheckBox grantBox = new JCheckBox("Grant");

			JCheckBox executeBox = new JCheckBox("Execute");

			JCheckBox scheduleBox = new JCheckBox("Schedule");

			String role = null;

			String tag = null;

			/**
			 * tag is the permission prefix given to PermissionPanel, and role is the user or role
			 * name; together they form every key this card reads or writes.
			 */
			public RolePanel(String tag, String role) {
				super();
				this.role = role;
				this.tag = tag;
				init();
			}

			/**
			 * retrieve tag
			 * 
			 * @return
			 */
			public String getTag() {
				return this.tag;
			}

			/**
			 * @param ht
			 */
			public void updateHT(Hashtable ht) {

				// Only checked boxes write entries, so an unchecked box leaves any existing key in
				// the table. For example, tag T, name "bob", with Read and Write checked, stores
				// "T$bob.read" and "T$bob.write" as "true".
				if (this.readBox.isSelected()) {

					ht.put(tag + "$" + role + "."
							+ "read", String.valueOf(true));
				}
				if (this.writeBox.isSelected()) {

					ht.put(tag + "$" + role + "."
							+ "write", String.valueOf(true));
				}
				if (this.deleteBox.isSelected()) {
					ht.put(tag + "$" + role + "."
							+ "delete", String.valueOf(true));

				}
				if (this.visibleBox.isSelected()) {
					ht.put(tag + "$" + role + "."
							+ "visible", String.valueOf(true));

				}
				if (executeBox.isSelected()) {
					ht.put(tag + "$" + role + "."
							+ "execute", String.valueOf(true));

				}
				if (scheduleBox.isSelected()) {
					ht.put(tag + "$" + role + "."
							+ "schedule", String.valueOf(true));

				}
				if (grantBox.isSelected()) {
					ht.put(tag + "$" + role + "."
							+ "grant", String.valueOf(true));

				}

			}

			/**
			 * @return
			 */
			public String getKey() {

				return role;
			}

			public void init() {

				// The boxes sit in 60-pixel columns starting at x 10: visible at 10, read at 70,
				// write at 130, delete at 190 and grant at 250.
				int offset = 10, topMargin = 5, width = 60, height = 20;

				this.setLayout(null);
				visibleBox.setBounds(offset, topMargin, width, height);
				readBox.setBounds(offset + width, topMargin, width, height);
				writeBox.setBounds(offset + 2 * width, topMargin, width, height);
				deleteBox.setBounds(offset + 3 * width, topMargin, width, height);
				grantBox.setBounds(offset + 4 * width, topMargin, width, height);
				this.add(visibleBox);
				this.add(readBox);
				this.add(writeBox);
				this.add(deleteBox);
				this.add(grantBox);
			}

			/**
			 * Covers all seven boxes, not only the five placed by init.
			 */
			public void setEnabled(boolean b) {
				super.setEnabled(b);

				readBox.setEnabled(b);
				writeBox.setEnabled(b);
				deleteBox.setEnabled(b);
				visibleBox.setEnabled(b);
				executeBox.setEnabled(b);
				scheduleBox.setEnabled(b);
				grantBox.setEnabled(b);
			}

			/**
			 * @param permission
			 */
			public void setPermission(String permission, boolean enabled) {
				// The name is compared against the CSUtil constants; a name matching none of them
				// changes nothing.
				if (permission.equals(CSUtil.TAG_READ)) {
					this.readBox.setSelected(enabled);
				} else if (permission.equals(CSUtil.TAG_WRITE)) {

					writeBox.setSelected(enabled);
				} else if (permission.equals(CSUtil.TAG_DELETE)) {
					deleteBox.setSelected(enabled);
				} else if (permission.equals(CSUtil.TAG_VISIBLE)) {
					visibleBox.setSelected(enabled);

				} else if (permission.equals(CSUtil.TAG_EXECUTE)) {
					executeBox.setSelected(enabled);
				} else if (permission.equals(CSUtil.TAG_SCHEDULE)) {
					scheduleBox.setSelected(enabled);
				} else if (permission.equals(CSUtil.TAG_GRANT)) {
					grantBox.setSelected(enabled);
				}
			}
		}

	}

	/**
	 * auto delete panel
	 * 
	 */
	class AutoDelete extends JPanel implements ActionListener {

		JCheckBox enableCheckBox;

		ButtonGroup expireGroup;

		JRadioButton expireDaysButton;

		JRadioButton expireAfterButton;

		JLabel daysLabel;

		SIntSpin daysSpin;

		JLabel yearLabel;

		JLabel monthLabel;

		JLabel dayLabel;

		/**
		 * Holds the current date at construction, used only to seed the date spinners.
		 */
		Calendar calendar;

		SIntSpin yearSpin;

		SIntSpin monthSpin;

		SIntSpin daySpin;

		/**
		 * Auto-delete starts checked with the days method selected. The month gets +1 because
		 * Calendar months start at 0, and the year spinner is created from the current year.
		 */
		public AutoDelete() {
			enableCheckBox = new JCheckBox("Version auto-delete", true);
			expireGroup = new ButtonGroup();

			expireDaysButton = new JRadioButton("Version expires in", true);
			expireAfterButton = new JRadioButton("Version expires after", false);

			daysLabel = new JLabel("Days");

			daysSpin = new SIntSpin(1, 9999, true);

			yearLabel = new JLabel("Year:");
			monthLabel = new JLabel("Month:");
			dayLabel = new JLabel("Day:");

			calendar = Calendar.getInstance();

			yearSpin = new SIntSpin(calendar.get(Calendar.YEAR), 9999, true);
			monthSpin = new SIntSpin(1, 12, false);
			daySpin = new SIntSpin(1, 31, true);
			monthSpin.setValue(calendar.get(Calendar.MONTH) + 1);
			daySpin.setValue(calendar.get(Calendar.DATE));

			init();

		}

		/**
		 * input values to panel
		 * 
		 * @param values
		 */
		public void setValues(Hashtable values) {
			// There is no null check here; the outer setValues always passes the constructor's
			// table. Since the enable box is set from expired first, each condition below reduces
			// to expired plus a method test: 0 for days, 1 for a fixed date. The labels are not
			// changed here.
			boolean expired = CSUtil.getBoolean((String) values
					.get(CSUtil.TAG_NEED_EXPIRE), false);

			int expiringmethod = CSUtil.parseInt((String) values
					.get(CSUtil.TAG_EXPIRE_METHOD));
			int expiredays = CSUtil.parseInt((String) values
					.get(CSUtil.TAG_EXPIRE_DAYS));
			int expireyear = CSUtil.parseInt((String) values
					.get(CSUtil.TAG_EXPIRE_YEAR));
			int expiremonth = CSUtil.parseInt((String) values
					.get(CSUtil.TAG_EXPIRE_MONTH));
			int expiredate = CSUtil.parseInt((String) values
					.get(CSUtil.TAG_EXPIRE_DATE));

			this.enableCheckBox.setSelected(expired);
			this.expireDaysButton.setEnabled(expired
					&& this.enableCheckBox.isSelected());
			this.expireAfterButton.setEnabled(expired
					&& this.enableCheckBox.isSelected());
			expireDaysButton.setSelected(expired
					&& this.enableCheckBox.isSelected() && expiringmethod == 0);
			daysSpin.setEnabled(expired && this.enableCheckBox.isSelected()
					&& expiringmethod == 0);

			expireAfterButton.setSelected(expired
					&& this.enableCheckBox.isSelected() && expiringmethod == 1);

			yearSpin.setEnabled(expired && this.enableCheckBox.isSelected()
					&& expiringmethod == 1);
			monthSpin.setEnabled(expired && this.enableCheckBox.isSelected()
					&& expiringmethod == 1);
			daySpin.setEnabled(expired && this.enableCheckBox.isSelected()
					&& expiringmethod == 1);

			// The day count loads whenever expiry is on; the date spinners load only for method 1.
			if (expired) {
				daysSpin.setValue(expiredays);

				if (expiringmethod == 1) {
					yearSpin.setValue(expireyear);
					monthSpin.setValue(expiremonth);
					daySpin.setValue(expiredate);

				}

			}

		}

		/**
		 * manage how to retrieve values from panel
		 * 
		 * @param values
		 */
		public void getValues(Hashtable values) {

			// Example: enabled, days method, spinner at 30 writes NEED_EXPIRE "true", METHOD "0"
			// and DAYS "30".
			if (values != null) {

				if (this.enableCheckBox.isSelected()) {

					values.put(CSUtil.TAG_NEED_EXPIRE, String.valueOf(true));
					// expired for days

					if (this.expireDaysButton.isSelected()) {

						values.put(CSUtil.TAG_EXPIRE_METHOD, String.valueOf("0"));
						values.put(CSUtil.TAG_EXPIRE_DAYS, String
								.valueOf(daysSpin.getValue()));
					} else {
						// This removal may be followed by the date branch below writing METHOD
						// "1".
						values.remove(CSUtil.TAG_EXPIRE_METHOD);
					}

					// specified expired day
					if (this.expireAfterButton.isSelected()) {

						values.put(CSUtil.TAG_EXPIRE_METHOD, String.valueOf("1"));

						String year = String.valueOf(yearSpin.getValue()), month = String
								.valueOf(monthSpin.getValue()), date = String
								.valueOf(daySpin.getValue());

						// On an invalid date the method returns after METHOD "1" has been written,
						// leaving any older year, month and date keys in place.
						if (!this.isValidDate(year, month, date)) {
							JOptionPane.showMessageDialog(new Frame(),
									"The date is error!", "Error",
									JOptionPane.ERROR_MESSAGE);
							return;
						}

						values.put(CSUtil.TAG_EXPIRE_YEAR, year);
						values.put(CSUtil.TAG_EXPIRE_MONTH, month);
						values.put(CSUtil.TAG_EXPIRE_DATE, date);

					} else if (!this.expireDaysButton.isSelected()) {
						values.remove(CSUtil.TAG_EXPIRE_METHOD);
					}

				}

				else {

					// Only the enable flag is removed; other expiry keys stay in the table.
					values.remove(CSUtil.TAG_NEED_EXPIRE);
				}
			}
		}

		/**
		 * it is a valid date?
		 * 
		 * @param year
		 * @param month
		 * @param date
		 * @return
		 */
		private boolean isValidDate(String year, String month, String date) {

			// February allows 28 days when year % 4 is non-zero and 29 otherwise. April, June,
			// September and November allow 30, and any other month passes. For example, month 2,
			// day 29 with year % 4 == 3 returns false.
			if (Integer.parseInt(month) == 2) {
				if (Integer.parseInt(year) % 4 != 0) {
					if (Integer.parseInt(date) > 28)
						return false;
				} else if (Integer.parseInt(date) > 29) {
					return false;
				}
			}

			// 4 6 9 11
			if (Integer.parseInt(month) == 4 || Integer.parseInt(month) == 6
					|| Integer.parseInt(month) == 9
					|| Integer.parseInt(month) == 11) {
				if (Integer.parseInt(date) > 30) {

					return false;
				}
			}
			return true;
		}

		/**
		 * control action
		 */
		public void actionPerformed(ActionEvent e) {
			// The radio branches match updateEnabledStates with the enable box checked. The radios
			// can only be clicked while that box is checked, because updateEnabledStates disables
			// them otherwise.
			Object obj = e.getSource();

			if (obj == enableCheckBox) {
				updateEnabledStates();
			} else if (obj == expireAfterButton) {

				daysSpin.setEnabled(false);
				daysLabel.setEnabled(false);

				yearLabel.setEnabled(true);
				yearSpin.setEnabled(true);
				monthLabel.setEnabled(true);
				monthSpin.setEnabled(true);
				dayLabel.setEnabled(true);
				daySpin.setEnabled(true);

			} else if (obj == expireDaysButton) {
				daysSpin.setEnabled(true);
				daysLabel.setEnabled(true);

				yearLabel.setEnabled(false);
				yearSpin.setEnabled(false);
				monthLabel.setEnabled(false);
				monthSpin.setEnabled(false);
				dayLabel.setEnabled(false);
				daySpin.setEnabled(false);
			}

		}

		/**
		 * init panel
		 * 
		 */
		private void init() {

			this.setLayout(null);

			int interval = 25;

			enableCheckBox.setBounds(5, 5, 200, interval - 5);

			expireDaysButton.setBounds(10, interval + 10, 120, interval - 5);

			daysSpin.setBounds(130, interval + 10, 60, interval - 5);

			daysLabel.setBounds(200, interval + 10, 40, interval - 5);

			expireDaysButton.setSelected(true);
			expireAfterButton.setBounds(10, interval * 2 + 10, 130,
					interval - 5);
			yearLabel.setBounds(145, interval * 2 + 10, 35, interval - 5);

			yearSpin.setBounds(180, interval * 2 + 10, 50, interval - 5);
			monthLabel.setBounds(235, interval * 2 + 10, 35, interval - 5);

			monthSpin.setBounds(270, interval * 2 + 10, 50, interval - 5);
			dayLabel.setBounds(325, interval * 2 + 10, 35, interval - 5);

			daySpin.setBounds(360, interval * 2 + 10, 50, interval - 5);

			expireGroup.add(expireDaysButton);
			expireGroup.add(expireAfterButton);
			enableCheckBox.addActionListener(this);
			expireDaysButton.addActionListener(this);
			expireAfterButton.addActionListener(this);
			// Called after grouping and wiring, so the first enabled states match the initial
			// choice: enabled, with the days method.
			this.updateEnabledStates();

			add(enableCheckBox);

			add(expireDaysButton);
			add(daysLabel);
			add(daysSpin);

			add(expireAfterButton);
			add(yearLabel);
			add(yearSpin);
			add(monthLabel);
			add(monthSpin);
			add(dayLabel);
			add(daySpin);

		}

		/**
		 * enables the expiry controls according to the selected options
		 */
		private void updateEnabledStates() {
			// Every enabled state comes from the enable box and the selected radio; unchecking the
			// box disables all the expiry controls.
			expireDaysButton.setEnabled(this.enableCheckBox.isSelected());

			daysSpin.setEnabled(this.enableCheckBox.isSelected()
					&& this.expireDaysButton.isSelected());
			daysLabel.setEnabled(this.enableCheckBox.isSelected()
					&& this.expireDaysButton.isSelected());

			expireAfterButton.setEnabled(this.enableCheckBox.isSelected());

			yearLabel.setEnabled(this.enableCheckBox.isSelected()
					&& this.expireAfterButton.isSelected());
			yearSpin.setEnabled(this.enableCheckBox.isSelected()
					&& this.expireAfterButton.isSelected());
			monthLabel.setEnabled(this.enableCheckBox.isSelected()
					&& this.expireAfterButton.isSelected());
			monthSpin.setEnabled(this.enableCheckBox.isSelected()
					&& this.expireAfterButton.isSelected());
			dayLabel.setEnabled(this.enableCheckBox.isSelected()
					&& this.expireAfterButton.isSelected());
			daySpin.setEnabled(this.enableCheckBox.isSelected()
					&& this.expireAfterButton.isSelected());
		}

	}

}
