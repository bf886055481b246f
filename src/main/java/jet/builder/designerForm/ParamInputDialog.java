/*
 * Shows a modal dialog with one tab page per parameter description, checks the entered values, and
 * records how the dialog was closed. Every button and the window-close handler sets the same three
 * flags: okFlag and defaultFlag on the instance, and the static isRun shared by all instances.
 * When a page reports a change through ParamChange, all tabs are rebuilt, from the change
 * listener's result for linked parameters or from the current descriptions otherwise. Each
 * constructor builds the tabs, which may also resize the dialog, before showing it.
 */
package jet.builder.designerForm;

import guitools.api.model.DesignerResource;
import guitools.swing.dialog.CommonContainer;
import guitools.swing.dialog.ShowMessageDialog;

import java.awt.Container;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import jet.exception.InvalidParameterException;
import jet.formula.ParamDesc;
import jet.log.JRLogger;
import jet.util.ParameterChangedListener;

public class ParamInputDialog extends CommonContainer implements ActionListener,
		ChangeListener, ParamTabChangeListener {
	Hashtable parameters; /* the parameter description table */

	JTabbedPane tabbedPane;

	Vector paramNames = null; /*
								 * provides a order to output parameter tab
								 * pages,if NULL,output order is random
								 */

	JButton okBtn;

	private JDialog dialog = null;
	
	private ActionListener listener;
	
	JButton cancelBtn;

	JButton defaultBtn;

	JButton helpBtn;

	/**
	 * OK leaves okFlag true and defaultFlag false, Default leaves okFlag false and defaultFlag
	 * true, and Cancel or closing the window leaves both false.
	 */
	boolean defaultFlag = true;

	boolean okFlag = true;

	/**
	 * Chooses the mode of checkReqValue(): true after the Default button, false after OK.
	 */
	boolean checkReqValue = false;

	private Object defaultValue;

	/**
	 * lastParamName and lastValue hold the previous ParamChange call, so a repeated change of the
	 * same parameter takes the previous value as its default.
	 */
	private String lastParamName;

	private Object lastValue;

	/**
	 * Descriptions currently shown, refilled by each buildTabs call in the Hashtable's enumeration
	 * order.
	 */
	private Vector paramDescs;

	private ParamDesc currentParam;

	private ParameterChangedListener changeListener;

	Locale locale = Locale.getDefault();

	TimeZone timeZone = TimeZone.getDefault();

	/**
	 * Static and so shared by every dialog: set true by Cancel or window close, false by OK or
	 * Default.
	 */
	public static boolean isRun = false;

	/**
	 * Set only by the six-argument constructor when a description reports IsParameters,
	 * isReferedBy, isReferOther or a non-blank import SQL.
	 */
	private boolean paramReferred;

	private static JRLogger logger = (JRLogger) JRLogger.getLogger(jet.builder.designerForm.ParamInputDialog.class
					.getName());

	public boolean isOk() {
		return okFlag;
	}

	public static void setisRun(boolean b) {
		isRun = b;
	}

	public static boolean getisRun() {
		return isRun;
	}

	/**
	 * Passes the string form of o; a rejected value is only logged, not rethrown.
	 */
	static void setValue(ParamDesc desc, Object o,Locale locale) {
		try {
			desc.setValue(o.toString(),locale);
		} catch (InvalidParameterException e) {
			if (logger.isErrorEnabled()) {
				logger.error("", e);
			}
		}
	}

	/**
	 * Delegates with visible true, so the dialog is shown before listener is assigned.
	 */
	public ParamInputDialog(Container container, Hashtable parameters,
			ActionListener listener) {
		this(container, parameters, true, null);
		this.listener = listener;
	}

	
	public void stateChanged(ChangeEvent e) {

	}

	public ParamInputDialog(Container parent, Hashtable parameters,
			boolean visible, Vector displayTabSeq) {
		this(parent, parameters, visible, displayTabSeq, Locale.getDefault(),
				null);
	}

	public ParamInputDialog(Container parent, Hashtable parameters,
			boolean visible, Vector displayTabSeq,
			ParameterChangedListener changeLintener) {
		this(parent, parameters, visible, displayTabSeq, Locale.getDefault(),
				changeLintener);
	}

	/**
	 * An empty displayTabSeq is treated like null, so tabs follow the Hashtable's enumeration
	 * order. No change listener is set here, so ParamChange always rebuilds from the current
	 * descriptions.
	 */
	public ParamInputDialog(Container parent, Hashtable parameters,
			boolean visible, Vector displayTabSeq, Locale locale) {
		super(parent);
		if (displayTabSeq != null)
			paramNames = (displayTabSeq.size() == 0) ? null : displayTabSeq;
		tabbedPane = (JTabbedPane) d.getElement("paramvalueTPane");
		okBtn = (JButton) d.getElement("okBtn");
		okBtn.addActionListener(this);
		defaultBtn = (JButton) d.getElement("defaultBtn");
		defaultBtn.addActionListener(this);
		cancelBtn = (JButton) d.getElement("cancelBtn");
		cancelBtn.addActionListener(this);
		helpBtn = (JButton) d.getElement("helpBtn");
		helpBtn.addActionListener(this);
		dialog = d.getDialog();
		setDialogModal(true);
		this.parameters = parameters;
		this.locale = locale;

		// Closing the window counts as a cancel: neither OK nor default, and isRun becomes true.
		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				defaultFlag = false;
				okFlag = false;
				isRun = true;
				((JDialog) e.getSource()).dispose();
			}

		});

		buildTabs(parameters, true);
		if (visible) {
			d.showDialog();
		}
	}
	
	public ParamInputDialog(Container parent, Hashtable parameters,
			boolean visible, Vector displayTabSeq, Locale locale,ParameterChangedListener changeLintener) {
		super(parent);
		if (displayTabSeq != null)
			paramNames = (displayTabSeq.size() == 0) ? null : displayTabSeq;
		tabbedPane = (JTabbedPane) d.getElement("paramvalueTPane");
		okBtn = (JButton) d.getElement("okBtn");
		okBtn.addActionListener(this);
		defaultBtn = (JButton) d.getElement("defaultBtn");
		defaultBtn.addActionListener(this);
		cancelBtn = (JButton) d.getElement("cancelBtn");
		cancelBtn.addActionListener(this);
		helpBtn = (JButton) d.getElement("helpBtn");
		helpBtn.addActionListener(this);
		dialog = d.getDialog();
		setDialogModal(true);
		this.parameters = parameters;
		this.locale = locale;
		this.changeListener = changeLintener;

		dialog.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				defaultFlag = false;
				okFlag = false;
				isRun = true;
				((JDialog) e.getSource()).dispose();
			}

		});
		 Enumeration enu = parameters.elements();
		   while(enu.hasMoreElements()){
			   ParamDesc desc = (ParamDesc)enu.nextElement();
			   String importSql = desc.getImportSql();
			   if(desc.IsParameters() || desc.isReferedBy() ||desc.isReferOther() || (importSql != null && importSql.trim().length() != 0)){
				   paramReferred = true;
				   break;
			   }
		   }
		   // With a listener, the first tabs come from paramValueChanged(null, null) rather than
		   // from parameters, though the parameters field still holds the table passed in.
		   if(paramReferred && this.changeListener != null){
			   buildTabs(ParamDesc.changedVectorToHash(this.changeListener.paramValueChanged(null,null)), true);
		   }else{
			   buildTabs(parameters, true);   
		   }
		if (visible) {
			d.showDialog();
		}
	}

	public Locale getLocale() {
		return locale;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public boolean isParamRefered() {
		return paramReferred;
	}

	protected void onClickHelp() {
		try {
			jet.util.JHelp.helpLink(69);
		} catch (Exception ee) {
			guitools.swing.dialog.ShowMessageDialog.showMessageDialog(
					this.dialog.getParent(), ee.getMessage());
		}
	}

	/**
	 * defaultValue becomes the parameter's own default on the first call or when a different
	 * parameter changed, and the previous value when the same one changes twice in a row. The
	 * listener is asked only for parameters reporting IsParameters or isReferedBy, and then value
	 * must be non-null because its toString is sent.
	 */
	public void ParamChange(ParamDesc param, Object value) {
		currentParam = param;
		if (lastParamName == null) {
			lastParamName = param.getName();
			defaultValue = param.getDefaultValue();
		} else if (!param.getName().equals(lastParamName)) {
			defaultValue = param.getDefaultValue();
		} else {
			defaultValue = lastValue;
		}
		Hashtable table = null;
		if (changeListener != null
				&& (param.IsParameters() || param.isReferedBy())) {
			Vector changeValue = changeListener.paramValueChanged(param.name,
					value.toString());
			table = ParamDesc.changedVectorToHash(changeValue);
		} else {
			table = ParamDesc.changedVectorToHash(paramDescs);
		}
		// buildTabs only adds tabs, so old ones are removed first; justify is false so the dialog
		// is not grown again.
		tabbedPane.removeAll();
		buildTabs(table, false);
		int pageIndex = 0;
		for (int i = 0; i < tabbedPane.getTabCount(); i++) {
			ParameterPage page = (ParameterPage) tabbedPane.getComponentAt(i);
			if (param.name.equals(page.getParameter().name)) {
				pageIndex = i;
			}
		}
		if (pageIndex != 0) {
			tabbedPane.setSelectedIndex(pageIndex);
		}
		lastValue = value;
		lastParamName = param.getName();
		// parameters now holds the descriptions just rebuilt, so getParameters reflects the latest
		// tabs.
		parameters = ParamDesc.changedVectorToHash(paramDescs);

	}

	/**
	 * Checks each page's value against its description and returns false if any fails. Each
	 * invalid page shows a warning and is selected, so with several failures the last stays
	 * selected. With leavePaneToReset true, every page except column-calculated ones is reset to
	 * its description's value after checking.
	 */
	public boolean getParamValue(boolean leavePaneToReset) {
		int count = tabbedPane.getTabCount();
		boolean ret = true;
		for (int i = 0; i < count; i++) {
			ParameterPage page = (ParameterPage) tabbedPane.getComponentAt(i);
			ParamDesc param = page.getParameter();
			try {
				String value = page.getValue();
				param.check(value, locale);
				ret &= true;
			} catch (InvalidParameterException e) {
				ret = false;
				ShowMessageDialog.showMessageDialog(dialog.getParent(), param.name + ": \n" + e.getMessage(), DesignerResource.getMessage("WARNING"),
						JOptionPane.WARNING_MESSAGE);
				tabbedPane.setSelectedIndex(i);
			}catch (NullPointerException e) {
				if(checkReqValue()){
					okFlag = false;
					defaultFlag = true;
					isRun =false;				
					dialog.dispose();	
				}
			}
			if (leavePaneToReset == true) {
				if (!param.isColumnCal())
					page.setValue(param.value);
			}
		}
		return ret;
	}

	/**
	 * A page is required when isRequired is true or its prompt ends with '*'. After OK
	 * (checkReqValue false) a required page fails when its entered value is empty; after Default
	 * (true) it fails when it has no default values. In Default mode a '*' page with defaults
	 * first gets its last default set, so defaults [a, b] set b. The first failing page shows a
	 * message, is selected, and false is returned.
	 */
	public boolean checkReqValue() {
		int paraSize = tabbedPane.getTabCount();
		for (int j = 0; j < paraSize; j++) {
			ParameterPage page = (ParameterPage) tabbedPane.getComponentAt(j);
			ParamDesc param = page.getParameter();
			boolean isChecked = false;
			if(param.getPrompt().endsWith("*") && checkReqValue){
				if((param.getDefaultValues().size()>0)){
					try {
						param.setValue((String)param.getDefaultValues().lastElement(),locale);
					} catch (InvalidParameterException ex) {
						if (logger.isErrorEnabled()) {
							logger.error("", ex);
						}
					}
				}
			}
			if( param.isRequired()||param.getPrompt().endsWith("*")){
				if (!checkReqValue && ((page.getValue() == "") || (page.getValue() == null) || (page.getValue().length() <= 0))) {
					isChecked = true;
				} 
				if(checkReqValue && param.getDefaultValues().size()<=0){
					isChecked = true;
				}
				if (isChecked) {
					ShowMessageDialog.showMessageDialog(
							dialog,DesignerResource.getMessage("ERROR_MESSAGE_PARAMETER_REQUIRED_VALUE", param.getName()));
					tabbedPane.setSelectedIndex(j);
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * OK validates values before the required check and closes only if both pass; Default skips
	 * validation and runs only the required check in default mode.
	 */
	public void actionPerformed(ActionEvent e) {
		Object obj = e.getSource();
		if (obj == defaultBtn) {
			checkReqValue = true;
			if(checkReqValue()){
				okFlag = false;
				defaultFlag = true;
				isRun =false;				
				dialog.dispose();	
			}
		} else if (obj == helpBtn) {
			onClickHelp();
		} else if (obj == okBtn) {
			checkReqValue = false;
			if (getParamValue(false)) {
				if (checkReqValue()) {
					defaultFlag = false;
					okFlag = true;
					isRun = false;
					dialog.dispose();
				}
			}
		} else if (obj == cancelBtn) {
			okFlag = false;
			defaultFlag = false;
			isRun = true;
			dialog.dispose();
		}
	}

	/**
	 * return a hashtable of the new changed parameter description
	 */
	public Hashtable getParamDescs() {
		return ParamDesc.changedVectorToHash(paramDescs);
	}

	public void dispose() {
		dialog.dispose();
	}

	public Hashtable getParameters() {
		return parameters;
	}

	public TimeZone getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(TimeZone timeZone) {
		this.timeZone = timeZone;
	}

	/**
	 * return whether the parameters have been modified
	 */
	public boolean isModified() {
		boolean modified = false;
		for (int i = 0, count = tabbedPane.getTabCount(); i < count; i++) {
			ParameterPage page = (ParameterPage) tabbedPane.getComponentAt(i);
			if (page.isModified()) {
				modified = true;
				break;
			}
		}
		return modified;
	}

	/**
	 * builds the tab pages for the given parameters; justify resizes the dialog
	 * to fit the tab headers
	 */
	void buildTabs(Hashtable parameters, boolean justify) {
		// first create all the panels attached with tab pages
		Vector tabs = new Vector(10);
		paramDescs = new Vector();
		for (Enumeration enu = parameters.keys(); enu.hasMoreElements();) {
			ParamDesc param = (ParamDesc) parameters.get(enu.nextElement());
			paramDescs.add(param);
			ParameterPage page = new ParameterPage(dialog, param, locale);
			page.setParamTabChangeListener((ParamTabChangeListener) this);
			page.setFont(dialog.getFont());
			// Without a display order, tabs are added at once in enumeration order; otherwise
			// pages wait and are added below in paramNames order.
			if (paramNames == null) {
				tabbedPane.add(param.name, page);
			} else {
				tabs.addElement(page);
			}
		}
		// add the paramNames to the tabbedPane in order
		int count = tabs.size();
		// Each listed name is matched case-insensitively to a waiting page, which is then removed
		// so it is added once. Names without a page are only logged at debug level, and pages not
		// listed are never added: order [b, A] with parameters a, b, c gives tabs b, a and none
		// for c.
		if (count != 0) {
			ParameterPage thisPage = null;
			for (int i = 0, size = paramNames.size(); i < size; i++) {
				boolean got = false;
				String name = (String) paramNames.elementAt(i);
				for (int j = 0; j < count; j++) {
					thisPage = (ParameterPage) tabs.elementAt(j);
					ParamDesc para = thisPage.getParameter();
					if (name.equalsIgnoreCase(para.name)) {
						got = true;
						tabbedPane.add(para.name, thisPage);
						break;
					}
				}
				if (got) {
					tabs.removeElement(thisPage);
					count--;
				} else {
					if (logger.isDebugEnabled()) {
						logger.debug(DesignerResource.getMessage("TRACE_INFO")
								+ "\n" + DesignerResource.getMessage("ERROR_MESSAGE_TRACE_INFO_CANNOT_FIND", name));
					}
				}
			}
		}
		int baseY = 0;
		if (justify) {
			// Needs at least one tab, since the first tab's bounds are read; the dialog grows by
			// that tab's y offset and is then fixed in size.
			Rectangle rect = tabbedPane.getBoundsAt(0);
			baseY = (int) rect.getY();

			// justify the dialog to the full size
			dialog.setSize(dialog.getWidth(), dialog.getHeight() + baseY);
			dialog.setResizable(false);
		}

	}

	private void setDialogModal(boolean modal) {
		dialog.setModal(modal);
	}

	public boolean isDefault() {
		return defaultFlag;
	}

}
