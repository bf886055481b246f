/*
 * Builds a Swing form for one report task: a top area picking report, catalog, their versions and
 * a task name, and below it a list of five setting pages whose selected page is shown beside the
 * list. The constructor stores the frame, report source and task Properties, then init lays out
 * the controls, wires listeners and calls loadValues to fill everything from those Properties.
 * Changing the report or catalog combo, or pressing a Browse button, goes through actionPerformed
 * to refresh methods that query the ReportListIntf for parameter names, languages, versions and
 * style groups. toProperties reads the controls back into a Properties object. Every page is
 * fetched by its fixed index in the list model, so the order built in init must match those
 * lookups.
 */
package jet.cs.ui;

import guitools.toolkit.JDebug;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import jet.cs.CSUtil;
import jet.cs.ReportListIntf;
import jet.cs.ValueTrigger;
import jet.cs.ui.schedule.CheckListItem;
import jet.cs.ui.schedule.VersionRecordForDisplay;
import jet.cs.ui.schedule.trigger.TriggerDBUser;
import jet.cs.ui.schedule.trigger.TriggerEditorPanel;
import jet.cs.ui.schedule.trigger.TriggerLanguage;
import jet.cs.ui.schedule.trigger.TriggerPrint;
import jet.cs.ui.schedule.trigger.TriggerStyleGroup;
import jet.cs.util.APIConst;
import jet.util.EncodingSupport;

/**
 * Settings of a report task.
 */

public class ReportTriggerPanel extends JPanel implements
		ListSelectionListener, ActionListener {

	/**
	 * Width and height given to the panel by init; the null-layout children are placed in absolute
	 * pixels inside this size.
	 */
	public static int DEFAULT_WD = 480;
	public static int DEFAULT_HT = 380;

	/**
	 * Source of catalogs, reports, versions, languages, style groups, boolean parameter names and
	 * printers; every refresh method queries it.
	 */
	private ReportListIntf reportList;
	private boolean catalogFlag;
	private Properties properties;
	private int triggerSlots;
	private ValueTrigger[] triggers;

	private JPanel formPanel = new JPanel();
	private JLabel catalogLabel = new JLabel("Catalog:");
	private JComboBox catalogBox = new JComboBox();
	private JLabel reportLabel = new JLabel("Report:");
	private JComboBox reportBox = new JComboBox();
	private JLabel catalogInfoLabel = new JLabel();
	private JLabel reportInfoLabel = new JLabel();
	private JRButton catalogBrowseButton = new JRButton("Browse...");
	private JRButton reportBrowseButton = new JRButton("Browse...");

	private JLabel catalogVersionLabel = new JLabel("Catalog Version:");
	private JComboBox catalogVersionBox = new JComboBox();
	private JLabel reportVersionLabel = new JLabel("Report Version:");
	private JComboBox reportVersionBox = new JComboBox();
	private JLabel taskNameLabel = new JLabel("Task Name:");
	private JTextField taskNameField = new JTextField();

	/**
	 * Bounds given to whichever setting page is placed in detailPanel; needed because detailPanel
	 * uses a null layout, where a child with no bounds has zero size.
	 */
	private Rectangle panelBounds = new Rectangle(0, 0, 330, 180);
	private JPanel settingPanel = new JPanel();

	/**
	 * The five setting pages in list order: 0 trigger editor, 1 DB user, 2 language, 3 style
	 * group, 4 print. Other methods fetch pages by these indexes.
	 */
	private CheckListItem[] items = null;
	private JList itemList = null;
	private JScrollPane listScroll = new JScrollPane();
	private JPanel detailPanel = new JPanel();
	/**
	 * Report name last recorded by refreshReport; null when no report is selected.
	 */
	private String lastReport = null;
	private String lastStyleGroup = null;
	/**
	 * Parent for the error dialogs shown when a reportList call fails.
	 */
	private Frame owner = null;

	// browse catalog
	private void browseCatalog() {
		// When getCatalog returns null the form is left unchanged. Otherwise the catalog combo is
		// reloaded with the entries of that path's folder and the path is selected. For
		// "/sales/q1.cat" the parent is "/sales"; for "/q1.cat" the substring is empty, so the
		// root "/" is used. The path must contain a '/'.
		String cat = reportList.getCatalog((String) catalogBox
				.getSelectedItem());
		if (cat != null) {
			String parent = cat.substring(0, cat.lastIndexOf("/"));
			if (parent.trim().length() == 0)
				parent = "/";
			CSGuiUtil.loadToComboBox(reportList.getCatalogs(parent), catalogBox);
			catalogBox.setSelectedItem(cat);
			refreshCatalog();
		}
	}

	// refresh the situation of the selected catalog
	private void refreshCatalog() {
		// Each step reads the current catalog and report selections; only the catalog's version
		// box is rebuilt here, not the report's.
		refreshParameterNames();
		refreshLanguages();
		refreshCatalogVersions();
		refreshStyleGroups();
	}

	// get the available languages
	private void refreshLanguages() {
		String cat = (String) catalogBox.getSelectedItem();
		String rpt = (String) reportBox.getSelectedItem();
		// Index 2 of the list model is the language page built in init.
		TriggerLanguage tl = (TriggerLanguage) ((CheckListItem) itemList
				.getModel().getElementAt(2)).getValue();
		// Cleared first so that a failed or skipped lookup leaves no languages from a previous
		// selection.
		tl.cbbLanguage.removeAllItems();

		// Without both a catalog and a report there is nothing to query, and the enabled state of
		// the language controls is left as it was.
		if ((cat != null) && (rpt != null)) {
			String language = (String) tl.cbbLanguage.getSelectedItem();
			try {
				// A failure is logged and shown in an error dialog; the box then stays empty and
				// is disabled below.
				CSGuiUtil.loadToComboBox(reportList.getAvailableLanguages(
						reportList.getLogonUser(), cat, rpt, language),
						tl.cbbLanguage);
			} catch (Exception e) {
				JDebug.WARNING(e);
				JOptionPane.showMessageDialog(owner, e.getMessage(), "Error",
						JOptionPane.ERROR_MESSAGE);
			}
			// The combo and its label are enabled only when at least one language was loaded.
			tl.cbbLanguage.setEnabled(tl.cbbLanguage.getItemCount() > 0);
			tl.labLanguage.setEnabled(tl.cbbLanguage.isEnabled());
		}
	}

	// refresh catalogVersions
	private void refreshCatalogVersions() {
		// After clearing, a selected catalog gets its versions with a leading entry whose version
		// number is "-1", and that entry is selected, so the default is the latest version.
		catalogVersionBox.removeAllItems();
		String cat = (String) catalogBox.getSelectedItem();
		if (cat != null) {
			Vector versions = reportList.getVersions("Catalog", cat);
			// Inserted at index 0 of the returned Vector; loadValues keeps this entry selected
			// when a stored version number matches nothing.
			versions.add(0, new VersionRecordForDisplay("-1",
					"Always using latest version"));
			CSGuiUtil.loadToComboBox(versions, catalogVersionBox);
			catalogVersionBox.setSelectedIndex(0);
		}
	}

	// refresh reportversions
	private void refreshReportVersions() {
		reportVersionBox.removeAllItems();
		// Same scheme as the catalog versions, but queried with the "report" type and the selected
		// report path.
		String cat = (String) reportBox.getSelectedItem();
		if (cat != null) {
			Vector versions = reportList.getVersions("report", cat);
			versions.add(0, new VersionRecordForDisplay("-1",
					"Always using latest version"));
			CSGuiUtil.loadToComboBox(versions, reportVersionBox);
			reportVersionBox.setSelectedIndex(0);
		}
	}

	// Change panels when selected item changes
	public void valueChanged(ListSelectionEvent evt) {
		// Swaps the detail area to the page held by the selected list item, giving it panelBounds.
		// With no selection the area is left empty.
		CheckListItem value = (CheckListItem) itemList.getSelectedValue();
		detailPanel.removeAll();
		if (value != null) {
			Object obj = value.getValue();
			if (obj != null) {
				((JComponent) obj).setBounds(panelBounds);
				detailPanel.add((JComponent) obj);
			}
		}
		// Redraws the detail area after its child was replaced.
		detailPanel.updateUI();
	}

	/**
	 * For editing one single report trigger.
	 * 
	 * @param fr
	 *            owner frame of the message dialogs
	 * @param p
	 *            Property object of the task properties
	 * @param list
	 *            An implementation of <code>ReportListIntf</code> which can
	 *            be browsing by users
	 * @param catalog
	 *            catalog flag kept by the panel
	 */
	public ReportTriggerPanel(Frame fr, Properties p, ReportListIntf list,
			boolean catalog) throws Exception {

		// These fields must be set before init, which hands owner, reportList and properties to
		// the trigger editor and loads properties into the controls.
		owner = fr;
		reportList = list;
		catalogFlag = catalog;
		properties = p;

		Vector v = ValueTrigger.getTriggers(p);
		int n = v.size();
		for (int i = 0; i < triggerSlots; i++) {
			triggers[i] = (i < n ? (ValueTrigger) v.elementAt(i) : null);
		}

		// init ends with loadValues, so the form is filled when the constructor returns.
		init();
	}

	// browse Report
	private void browseReport() {
		// Same path handling as browseCatalog, but for reports. When no catalog is chosen yet, the
		// catalog combo is filled from the report's folder; an existing catalog choice is kept.
		String rpt = reportList.getReport((String) reportBox.getSelectedItem());
		if (rpt != null) {
			String parent = rpt.substring(0, rpt.lastIndexOf("/"));
			if (parent.trim().length() == 0)
				parent = "/";
			CSGuiUtil.loadToComboBox(reportList.getReports(parent), reportBox);
			reportBox.setSelectedItem(rpt);

			String cat = (String) catalogBox.getSelectedItem();
			if ((cat == null) || (cat.trim().length() == 0)) {
				CSGuiUtil.loadToComboBox(reportList.getCatalogs(parent),
						catalogBox);
				refreshCatalog();
			}
			// Runs after refreshCatalog so the catalog selection is in place when the
			// report-dependent lookups read it.
			refreshReport();
		}
	}

	// refresh situation when a report is selected
	private void refreshReport() {
		// Records the selection in lastReport, then rebuilds every report-dependent control;
		// unlike refreshCatalog it reloads the report versions.
		String selectReport = (String) reportBox.getSelectedItem();
		if (selectReport != null) {
			if (!selectReport.equals(lastReport)) {
				lastReport = selectReport;
			}
		} else {
			lastReport = null;
		}
		refreshParameterNames();
		refreshLanguages();
		refreshReportVersions();
		refreshStyleGroups();
	}

	// refresh StyleGroup
	private void refreshStyleGroups() {
		// Rebuilds the style group choices for the current catalog and report while keeping the
		// check box state and, when still offered, the previous choice.
		String selectReport = (String) reportBox.getSelectedItem();
		String cat = (String) catalogBox.getSelectedItem();
		TriggerStyleGroup ts = (TriggerStyleGroup) ((CheckListItem) itemList
				.getModel().getElementAt(3)).getValue();
		boolean b = ts.cbStyleGroup.isSelected();
		// Read before removeAllItems, which would otherwise lose the selection.
		String value = (String) ts.cbbStyleGroup.getSelectedItem();

		ts.cbStyleGroup.setSelected(b);
		// The combo is usable only while the style group check box is ticked.
		ts.cbbStyleGroup.setEnabled(b);
		ts.cbbStyleGroup.removeAllItems();

		if ((selectReport != null) && (cat != null)) {
			try {
				CSGuiUtil.loadToComboBox(reportList.getStyleGroupDisplayNames(
						reportList.getLogonUser(), cat, selectReport),
						ts.cbbStyleGroup);
			} catch (Exception e) {
				JDebug.WARNING(e);
				JOptionPane.showMessageDialog(owner, e.getMessage(), "Error",
						JOptionPane.ERROR_MESSAGE);
			}
			// A non-editable JComboBox ignores a value that is no longer in its list, so a
			// vanished group leaves the freshly loaded selection.
			if (value != null) {
				ts.cbbStyleGroup.setSelectedItem(value);
			}
		}
	}

	/**
	 * Get the properties of the setting.
	 * 
	 * @param p
	 *            container for values to be gathered
	 */
	public Properties toProperties(Properties p) throws Exception {
		// Fills p from every control and returns the same object; a null p is returned as null.
		// Report, catalog, versions and task name are written only when present or non-blank, so
		// existing values in p survive otherwise.
		if (p != null) {
			// Top Panel
			String rpt = (String) reportBox.getSelectedItem();
			String cat = (String) catalogBox.getSelectedItem();
			if (rpt != null)
				p.put(APIConst.TAG_REPORT, rpt);
			if (cat != null)
				p.put(APIConst.TAG_CATALOG, cat);
			VersionRecordForDisplay vr1 = (VersionRecordForDisplay) reportVersionBox
					.getSelectedItem();
			VersionRecordForDisplay vr2 = (VersionRecordForDisplay) catalogVersionBox
					.getSelectedItem();
			if (vr1 != null)
				p.put(APIConst.TAG_RPT_VERSION, vr1.getVersionNumber());
			if (vr2 != null)
				p.put(APIConst.TAG_CAT_VERSION, vr2.getVersionNumber());
			String taskName = taskNameField.getText();
			if (taskName != null && taskName.trim().length() > 0) {
				p.put(APIConst.TAG_TASK_NAME, taskName);
			}

			// Trigger Panel
			TriggerEditorPanel te = (TriggerEditorPanel) ((CheckListItem) itemList
					.getModel().getElementAt(0)).getValue();
			// The trigger page writes its own keys into p.
			te.getValues(p);

			// DB User Panel
			TriggerDBUser tdu = (TriggerDBUser) ((CheckListItem) itemList
					.getModel().getElementAt(1)).getValue();
			// User and password keys are written only for a custom DB user; with the default user
			// any values already in p stay as they are.
			boolean bDefaultUser = tdu.rbDefaultDBUser.isSelected();
			p.put(APIConst.TAG_USE_DEF_DB_USER, String.valueOf(bDefaultUser));
			if (!bDefaultUser) {
				p.put(APIConst.TAG_DB_USER, tdu.tfUser.getText());
				p.put(APIConst.TAG_DB_PSWD, tdu.pfPasswd.getText());
			}

			// Language Panel
			TriggerLanguage tl = (TriggerLanguage) ((CheckListItem) itemList
					.getModel().getElementAt(2)).getValue();
			String s = (String) tl.cbbEncoding.getSelectedItem();
			// The encoding combo must have a selection, since Properties rejects a null value with
			// a NullPointerException.
			p.put(APIConst.TAG_REPORT_ENCODING, s);
			s = (String) tl.cbbLanguage.getSelectedItem();
			if (s != null && s.trim().length() > 0) {
				p.put(APIConst.TAG_REPORT_LANGUAGE, s);
			}
			boolean converNew = tl.cbConvert.isSelected();
			p.put(APIConst.TAG_HAS_CONVERT_ENC, String.valueOf(converNew));
			if (converNew) {
				String newCode = null;
				String oldCode = null;
				// Display names are stored as codes: "GB2312" becomes "0" and "Big5" becomes "2";
				// any other name is stored as is. Converting Big5 to GB2312 writes from "2" and to
				// "0".
				String oEncoding = tl.cbbFrom.getSelectedItem().toString();
				if (oEncoding != null && oEncoding.equals("GB2312"))
					oEncoding = "0";
				else if (oEncoding != null && oEncoding.equals("Big5")) {
					oEncoding = "2";
				}
				String nEncoding = tl.cbbTo.getSelectedItem().toString();
				if (nEncoding != null && nEncoding.equals("GB2312"))
					nEncoding = "0";
				else if (nEncoding != null && nEncoding.equals("Big5")) {
					nEncoding = "2";
				}
				oldCode = oEncoding;
				newCode = nEncoding;
				if (oldCode != null && newCode != null) {
					p.put(CSUtil.TAG_FROM_ENCODING, oldCode);
					p.put(CSUtil.TAG_TO_ENCODING, newCode);
				}
			}
			TriggerStyleGroup ts = (TriggerStyleGroup) ((CheckListItem) itemList
					.getModel().getElementAt(3)).getValue();
			// The style group key is written only when the option is ticked and a group is
			// selected.
			boolean bStyle = ts.cbStyleGroup.isSelected();
			p.put(APIConst.TAG_HAS_STYLE, String.valueOf(bStyle));
			if (bStyle) {
				String value = (String) ts.cbbStyleGroup.getSelectedItem();
				if (value != null) {
					p
							.put(APIConst.TAG_STYLE_GROUP, value);
				}
			}
			// Print Panel
			TriggerPrint pt = (TriggerPrint) ((CheckListItem) itemList
					.getModel().getElementAt(4)).getValue();
			boolean needprint = pt.cbPrint.isSelected();
			String printer = pt.printer.getPrinter();
			// An unticked print option stores an empty printer name rather than leaving the key
			// out.
			p.put(APIConst.TAG_PRINTER, (needprint ? printer : ""));
		}

		return p;
	}

	// load the given values into the controls
	private void loadValues(Hashtable p) {
		// Does nothing for a null table. Report and catalog combos are reloaded from each path's
		// folder before the stored path is selected, with the same '/' handling as the Browse
		// methods.
		if (p != null) {
			String rpt = (String) p.get(APIConst.TAG_REPORT);
			String cat = (String) p.get(APIConst.TAG_CATALOG);
			String rptV = (String) p.get(APIConst.TAG_RPT_VERSION);
			String catV = (String) p.get(APIConst.TAG_CAT_VERSION);
			if (rpt != null) {
				String parent = rpt.substring(0, rpt.lastIndexOf("/"));
				if (parent.trim().length() == 0)
					parent = "/";
				CSGuiUtil.loadToComboBox(reportList.getReports(parent),
						reportBox);
				// init registers the combo listeners before calling loadValues, so this selection
				// can also reach actionPerformed and run refreshReport.
				reportBox.setSelectedItem(rpt);
			}
			if (cat != null) {
				String parent = cat.substring(0, cat.lastIndexOf("/"));
				if (parent.trim().length() == 0)
					parent = "/";
				CSGuiUtil
						.loadToComboBox(reportList.getCatalogs(parent),
								catalogBox);
				catalogBox.setSelectedItem(cat);
			}
			// Rebuilding the version boxes resets each to its "latest" entry before the stored
			// version numbers are matched.
			refreshReportVersions();
			refreshCatalogVersions();
			refreshParameterNames();
			if (rptV != null) {
				// Linear search by version number; rptV "-1" selects index 0, and an unknown
				// number leaves index 0 selected.
				for (int i = 0; i < reportVersionBox.getItemCount(); i++) {
					VersionRecordForDisplay vr = (VersionRecordForDisplay) reportVersionBox
							.getItemAt(i);
					if (vr != null && rptV.equals(vr.getVersionNumber())) {
						reportVersionBox.setSelectedIndex(i);
						break;
					}
				}
			}
			if (catV != null) {
				for (int i = 0; i < catalogVersionBox.getItemCount(); i++) {
					VersionRecordForDisplay vr = (VersionRecordForDisplay) catalogVersionBox
							.getItemAt(i);
					if (vr != null && catV.equals(vr.getVersionNumber())) {
						catalogVersionBox.setSelectedIndex(i);
						break;
					}
				}
			}

			String str = (String) p.get(APIConst.TAG_TASK_NAME);
			// A missing task name passes null, which clears the field.
			taskNameField.setText(str);

			// Trigger Panel
			((TriggerEditorPanel) ((CheckListItem) itemList.getModel()
					.getElementAt(0)).getValue()).setValues(p);

			// DB User Panel
			boolean bDefaultUser = CSUtil.getBoolean((String) p
					.get(APIConst.TAG_USE_DEF_DB_USER), true);
			// CSUtil.getBoolean gets true as its default, so a table without the key selects the
			// default DB user; the two radio buttons are set to opposite states.
			TriggerDBUser tdu = (TriggerDBUser) ((CheckListItem) itemList
					.getModel().getElementAt(1)).getValue();
			tdu.rbDefaultDBUser.setSelected(bDefaultUser);
			tdu.rbCostumDBUser.setSelected(!bDefaultUser);
			if (!bDefaultUser) {
				String user = (String) p.get(APIConst.TAG_DB_USER);
				String passwd = (String) p.get(APIConst.TAG_DB_PSWD);
				tdu.tfUser.setText(user);
				tdu.pfPasswd.setText(passwd);
			}

			// Language Panel
			TriggerLanguage tl = (TriggerLanguage) ((CheckListItem) itemList
					.getModel().getElementAt(2)).getValue();
			// Cleared so that without both a catalog and a report the language combo ends empty
			// and is disabled below.
			tl.cbbLanguage.removeAllItems();
			String reportEncoding = (String) p
					.get(APIConst.TAG_REPORT_ENCODING);
			String language = (String) p.get(APIConst.TAG_REPORT_LANGUAGE);

			if ((cat != null) && (rpt != null)) {
				try {

					CSGuiUtil.loadToComboBox(reportList
							.getAvailableLanguages(reportList.getLogonUser(),
									cat, rpt, language), tl.cbbLanguage);

				} catch (Exception e) {

					JDebug.WARNING(e);
					JOptionPane.showMessageDialog(owner, e.getMessage(),
							"Error", JOptionPane.ERROR_MESSAGE);
				}
				if (language != null) {
					tl.cbbLanguage.setSelectedItem(language);
				}
			}
			tl.cbbLanguage.setEnabled(tl.cbbLanguage.getItemCount() > 0);
			tl.labLanguage.setEnabled(tl.cbbLanguage.isEnabled());
			// The encoding combo gets the full list from EncodingSupport regardless of report and
			// catalog.
			CSGuiUtil.loadToComboBox(EncodingSupport
					.getSupportedEncodingDescriptions(), tl.cbbEncoding);
			if (reportEncoding != null) {
				tl.cbbEncoding.setSelectedItem(reportEncoding);
			}

			// convert Encoding
			String[] s = { "GB2312", "Big5" };
			// Both conversion combos offer the same two names; index 1, Big5, is preselected in
			// the source combo even when conversion is off.
			CSGuiUtil.loadToComboBox(s, tl.cbbFrom);
			CSGuiUtil.loadToComboBox(s, tl.cbbTo);
			boolean convert = CSUtil.getBoolean((String) p
					.get(APIConst.TAG_HAS_CONVERT_ENC), false);
			tl.cbConvert.setSelected(convert);
			tl.cbbFrom.setEnabled(convert);
			tl.cbbFrom.setSelectedIndex(1);
			tl.cbbTo.setEnabled(convert);
			// Stored codes map back to names as the inverse of toProperties: "0" to GB2312, "2" to
			// Big5. Missing codes default to "2" for the source and "0" for the target, so Big5 to
			// GB2312; any other code leaves the earlier selection.
			if (convert) {
				String oldCode = (String) ((p == null) ? "2" : p
						.get(CSUtil.TAG_FROM_ENCODING));
				if (oldCode == null)
					oldCode = "2";
				String newCode = (String) ((properties == null) ? "0" : p
						.get(CSUtil.TAG_TO_ENCODING));
				if (newCode == null)
					newCode = "0";

				if (oldCode != null && oldCode.trim().length() > 0) {
					if (oldCode.equals("0"))
						tl.cbbFrom.setSelectedItem(s[0]);
					else if (oldCode.equals("2"))
						tl.cbbFrom.setSelectedItem(s[1]);

				}
				if (newCode != null && newCode.trim().length() > 0) {
					if (newCode.equals("0"))
						tl.cbbTo.setSelectedItem(s[0]);
					else if (newCode.equals("2"))
						tl.cbbTo.setSelectedItem(s[1]);
				}
			}

			// Style Group Panel
			TriggerStyleGroup ts = (TriggerStyleGroup) ((CheckListItem) itemList
					.getModel().getElementAt(3)).getValue();
			// Style groups stay off unless the stored flag is true, and the combo is enabled to
			// match.
			boolean bStyle = CSUtil.getBoolean((String) p
					.get(APIConst.TAG_HAS_STYLE), false);
			ts.cbStyleGroup.setSelected(bStyle);
			ts.cbbStyleGroup.setEnabled(bStyle);

			if ((cat != null) && (rpt != null)) {
				try {
					CSGuiUtil
							.loadToComboBox(reportList
									.getStyleGroupDisplayNames(reportList
											.getLogonUser(), cat, rpt),
									ts.cbbStyleGroup);
				} catch (Exception e) {
					JDebug.WARNING(e);
					JOptionPane.showMessageDialog(owner, e.getMessage(),
							"Error", JOptionPane.ERROR_MESSAGE);
				}
				// The stored group is applied only when non-blank; the combo, not made editable
				// here, ignores a name it does not contain.
				String styleName = (String) p
						.get(APIConst.TAG_STYLE_GROUP);
				if (styleName != null && styleName.trim().length() > 0) {
					ts.cbbStyleGroup.setSelectedItem(styleName);
				}
			}
			// Print Panel
			TriggerPrint pt = (TriggerPrint) ((CheckListItem) itemList
					.getModel().getElementAt(4)).getValue();
			// The printer list is loaded even when no printer is stored, so the print page always
			// offers the server's printers.
			pt.setPrinters(reportList.getPrintersOfServer(reportList
					.getLogonUser()));
			String printer = (String) p.get(APIConst.TAG_PRINTER);
			if (printer != null && printer.trim().length() > 0) {
				pt.printer.setPrinter(printer);
			}
		}

	}

	/**
	 * Checks the settings in the Trigger Panel.
	 * 
	 * @return the result of the trigger editor's <code>hasEdited()</code>
	 */
	public boolean checkTask() {
		// Depends on index 0 holding the trigger editor.
		return ((TriggerEditorPanel) ((CheckListItem) itemList.getModel()
				.getElementAt(0)).getValue()).hasEdited();
	}

	/**
	 * Routes events by source: a combo change refreshes the pages that depend on it, and a Browse
	 * button starts the matching browse flow. Any other source is ignored.
	 */
	public void actionPerformed(ActionEvent evt) {
		Object obj = evt.getSource();
		if (obj == catalogBox) {
			refreshCatalog();
		} else if (obj == reportBox) {
			refreshReport();
		} else if (obj == catalogBrowseButton) {
			browseCatalog();
		} else if (obj == reportBrowseButton) {
			browseReport();
		}
	}

	// load the boolean parameter names into the trigger editor
	private void refreshParameterNames() {
		// Gives the trigger editor the report's boolean parameter names for the current catalog
		// and report; with either missing, the editor keeps its previous names.
		String cat = (String) catalogBox.getSelectedItem();
		String rpt = (String) reportBox.getSelectedItem();
		if ((cat != null) && (rpt != null)) {
			try {
				Vector v = reportList.getBooleanNames(reportList.getLogonUser(),
						cat, rpt);
				((TriggerEditorPanel) ((CheckListItem) itemList.getModel()
						.getElementAt(0)).getValue()).setParameterNames(v);
			} catch (Exception e) {
				JDebug.WARNING(e);
				JOptionPane.showMessageDialog(owner, e.getMessage(), "Error",
						JOptionPane.ERROR_MESSAGE);
			}
		}
	}

	// initialize pane
	private void init() {
		// Null layouts throughout, so every control needs explicit bounds; the top form spans y 10
		// to 165 and the setting box starts at y 160.
		setLayout(null);
		setSize(DEFAULT_WD, DEFAULT_HT);
		formPanel.setLayout(null);
		reportLabel.setBounds(0, 0, 60, 20);
		reportBox.setBounds(70, 0, 240, 20);
		reportInfoLabel.setBounds(110, 0, 250, 20);
		reportBrowseButton.setBounds(320, 0, 90, 20);
		catalogLabel.setBounds(0, 25, 60, 20);
		catalogBox.setBounds(70, 25, 240, 20);
		catalogInfoLabel.setBounds(70, 25, 300, 20);
		catalogBrowseButton.setBounds(320, 25, 90, 20);

		catalogVersionLabel.setBounds(0, 55, 100, 20);
		catalogVersionBox.setBounds(110, 55, 300, 20);
		reportVersionLabel.setBounds(0, 80, 100, 20);
		reportVersionBox.setBounds(110, 80, 300, 20);

		taskNameLabel.setBounds(0, 105, 105, 20);
		taskNameField.setBounds(110, 105, 300, 20);

		formPanel.setBounds(25, 10, 430, 155);
		formPanel.add(catalogLabel);
		formPanel.add(catalogBox);
		formPanel.add(reportLabel);
		formPanel.add(reportBox);
		formPanel.add(catalogBrowseButton);
		formPanel.add(reportBrowseButton);

		formPanel.add(catalogVersionLabel);
		formPanel.add(catalogVersionBox);
		formPanel.add(reportVersionLabel);
		formPanel.add(reportVersionBox);

		formPanel.add(taskNameLabel);
		formPanel.add(taskNameField);

		// This order fixes the indexes used by every getElementAt lookup in the class.
		items = new CheckListItem[5];
		items[0] = new CheckListItem("Trigger Task", "Trigger Task",
				new TriggerEditorPanel(owner, reportList, properties), false);
		
		items[1] = new CheckListItem("DB User", "DB User",
				 new TriggerDBUser(), false);
		
		items[2] = new CheckListItem("Language", "Language",
				new TriggerLanguage(), false);
		items[3] = new CheckListItem("Style Group", "Style Group",
				new TriggerStyleGroup(), false);
		items[4] = new CheckListItem("Print", "Print", new TriggerPrint(), false);

		itemList = new JList(items);

		listScroll.setBounds(10, 20, 100, 180);
		listScroll.setViewportView(itemList);
		detailPanel.setBounds(120, 20, 340, 180);
		((JPanel) items[0].getValue()).setBounds(panelBounds);
		detailPanel.setLayout(null);
		detailPanel.add((JPanel) items[0].getValue());
		settingPanel.setLayout(null);
		settingPanel.setBounds(0, 160, 470, 210);
		settingPanel.add(listScroll);
		settingPanel.add(detailPanel);

		itemList.setSelectedIndex(0);
		// Listeners are added only after itemList and its pages exist, since the refresh methods
		// they trigger read pages out of the list model.
		itemList.addListSelectionListener(this);
		catalogBrowseButton.addActionListener(this);
		reportBrowseButton.addActionListener(this);
		catalogBox.addActionListener(this);
		reportBox.addActionListener(this);

		settingPanel.setBorder(BorderFactory.createTitledBorder(BorderFactory
				.createEtchedBorder(), "Setting"));

		add(formPanel);
		add(settingPanel);

		// Last step: the constructor's Properties fill the controls while the listeners are
		// already active.
		loadValues(properties);
	}
}
