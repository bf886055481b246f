/*
 * Defines the property set shared by report controls: attribute, text-format and event properties,
 * each built with this object and a string name. The constructor sorts these properties into named
 * groups by those string names. TextFormat goes at position 0, and Attribute and Event follow it.
 * It sets the default font size and removes the Excel group and five Others entries, which this
 * class never adds itself. It then builds a list of event call strings and gives it to every event
 * property as its combo choices. Subclasses supply the two prefixes.
 */
package jet.report;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetFont;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;

/**
 * The general properties of the report control
 */
public abstract class JetRptControl extends JRObjectTemplate
{
	//general property
	public JetString id = new JetString(this,"ID");
	/**
	 * Each property is registered under its string name, not its field name; the constructor's
	 * group calls refer to these strings, e.g. "Class" for elmtClass.
	 */
	public JetString name = new JetString(this,"Name");
	public JetBoolean disabled = new JetBoolean(this,"Disabled");
	public JetString title = new JetString(this,"Title");
	public JetNumber tabindex = new JetNumber(this,"TabIndex");
	public JetString elmtClass = new JetString(this,"Class");
	public JetString dir = new JetString(this,"Dir");
	public JetString lang = new JetString(this,"Lang");
	public JetNumber size = new JetNumber(this,"Size");
	//text format
	public JetFont fontName = new JetFont(this,"FontFace");
	/**
	 * Holds no explicit default here; the constructor sets its unit value to DEFAULT_FONTSIZE.
	 */
	public JetUnitNumber fontSize = new JetUnitNumber(this,"FontSize");
	/**
	 * Bold and Italic pass an explicit false default, unlike Disabled, which uses the two-argument
	 * constructor.
	 */
	public JetBoolean bold = new JetBoolean(this,"Bold",false);
	public JetBoolean  italic = new JetBoolean(this,"Italic",false);
	//event
	public JetString onfocus = new JetString(this,"onfocus");
	/**
	 * Each of these thirteen handler strings gets a combo editor and the defaultEvents choices in
	 * the constructor.
	 */
	public JetString onblur = new JetString(this,"onblur");
	public JetString onchange = new JetString(this,"onchange");
	public JetString onclick = new JetString(this,"onclick");
	public JetString ondblclick = new JetString(this,"ondblclick");
	public JetString onmousedown = new JetString(this,"onmousedown");
	public JetString onmouseup = new JetString(this,"onmouseup");
	public JetString onmouseover = new JetString(this,"onmouseover");
	public JetString onmousemove = new JetString(this,"onmousemove");
	public JetString onmouseout = new JetString(this,"onmouseout");
	public JetString onkeypress = new JetString(this,"onkeypress");
	public JetString onkeydown = new JetString(this,"onkeydown");
	public JetString onkeyup = new JetString(this,"onkeyup");
	//default event
	protected Vector defaultEvents = new Vector(20);	
	
	/**
	 * Constructor
	 */
	public JetRptControl()
	{
		//TextFormat group
		addPropertyGroupAt("TextFormat",0);
		// Field initializers run before the constructor body, so every property already exists
		// when it is grouped by name.
		addPropertyToGroup("FontFace","TextFormat");
		addPropertyToGroup("FontSize","TextFormat");
		addPropertyToGroup("Bold","TextFormat");
		addPropertyToGroup("Italic","TextFormat");
		// The default is applied after the property joins its group and uses the template's shared
		// constant.
		fontSize.setUnitValue(JRObjectTemplate.DEFAULT_FONTSIZE);
		//Attribute group
		addPropertyGroup("Attribute");
		// Attribute is added with addPropertyGroup rather than addPropertyGroupAt, so it lands
		// after TextFormat.
		addPropertyToGroup("ID","Attribute");
		addPropertyToGroup("Name","Attribute");
		addPropertyToGroup("Disabled","Attribute");
		addPropertyToGroup("Title","Attribute");
		addPropertyToGroup("TabIndex","Attribute");
		addPropertyToGroup("Class","Attribute");
		addPropertyToGroup("Dir","Attribute");
		addPropertyToGroup("Lang","Attribute");
		addPropertyToGroup("Size","Attribute");
		//Event group
		addPropertyGroup("Event");
		// Event names are lowercase and must match the property names exactly, e.g. "onfocus".
		addPropertyToGroup("onfocus","Event");
		addPropertyToGroup("onblur","Event");
		addPropertyToGroup("onchange","Event");
		addPropertyToGroup("onclick","Event");
		addPropertyToGroup("ondblclick","Event");
		addPropertyToGroup("onmousedown","Event");
		addPropertyToGroup("onmouseup","Event");
		addPropertyToGroup("onmouseover","Event");
		addPropertyToGroup("onmousemove","Event");
		addPropertyToGroup("onmouseout","Event");
		addPropertyToGroup("onkeypress","Event");
		addPropertyToGroup("onkeydown","Event");
		addPropertyToGroup("onkeyup","Event");
		//event type
		onfocus.setEditorType(JetProperty.COMBO_EDITOR);
		// The combo editor lets the user pick one of the choices set below.
		onblur.setEditorType(JetProperty.COMBO_EDITOR);
		onchange.setEditorType(JetProperty.COMBO_EDITOR);
		onclick.setEditorType(JetProperty.COMBO_EDITOR);
		ondblclick.setEditorType(JetProperty.COMBO_EDITOR);
		onmousedown.setEditorType(JetProperty.COMBO_EDITOR);
		onmouseup.setEditorType(JetProperty.COMBO_EDITOR);
		onmouseover.setEditorType(JetProperty.COMBO_EDITOR);
		onmousemove.setEditorType(JetProperty.COMBO_EDITOR);
		onmouseout.setEditorType(JetProperty.COMBO_EDITOR);
		onkeypress.setEditorType(JetProperty.COMBO_EDITOR);
		onkeydown.setEditorType(JetProperty.COMBO_EDITOR);
		onkeyup.setEditorType(JetProperty.COMBO_EDITOR);
		//delete property
		removePropertyGroup("Excel");
		// These Others entries are never added by this class. They are removed here so report
		// controls do not list them.
		removePropertyFromGroup("Others","SuppressedIfNoRecords");
		removePropertyFromGroup("Others","RecordLocation");
		removePropertyFromGroup("Others","ExportToCSV");
		removePropertyFromGroup("Others","ExportToXLS");
		removePropertyFromGroup("Others","TOCAnchor");
		//default event
		defaultEvents.add("downloadReport(type)");
		// Each entry is a call signature with its parameter names, e.g. "zoom(value)", offered as
		// text in the event combos.
		defaultEvents.add("exit(popwin)");
		defaultEvents.add("firstPage()");
		defaultEvents.add("lastPage()");
		defaultEvents.add("nextPage()");
		defaultEvents.add("oneStepExport(type, options)");
		defaultEvents.add("oneStepfilter(columns, operators, values, logics)");
		defaultEvents.add("oneStepSearch(value, isContent, colName, isUp, matchcase, isWordOnly)");
		defaultEvents.add("oneStepSort(columns, sorts)");
		defaultEvents.add("prevPage()");
		defaultEvents.add("redo()");
		defaultEvents.add("refresh()");
		defaultEvents.add("reset()");
		defaultEvents.add("saveReport(savePath, isSaveSort, isSaveFilter, isSaveConfig, rptName, isOverwrite)");
		defaultEvents.add("saveRpt()");
		defaultEvents.add("saveRst()");
		defaultEvents.add("searchNext(isFindTxt)");
		defaultEvents.add("showExportExcelDlg()");
		defaultEvents.add("showExportHTMLDlg()");
		defaultEvents.add("showExportPDFDlg()");
		defaultEvents.add("showExportPSDlg()");
		defaultEvents.add("showExportRtfDlg()");
		defaultEvents.add("showExportTextDlg()");
		defaultEvents.add("showExportXmlDlg()");
		defaultEvents.add("showFilterPanel()");
		defaultEvents.add("showHelp()");
		defaultEvents.add("showNavibar()");
		defaultEvents.add("showPageSetupDlg()");
		defaultEvents.add("showPrintDialog()");
		defaultEvents.add("showSearchDlg()");
		defaultEvents.add("showSortPanel()");
		defaultEvents.add("showTOC()");
		defaultEvents.add("showUserPanel()");
		defaultEvents.add("undo()");
		defaultEvents.add("zoom(value)");
		//default Event set into property
		onfocus.setPropertyChoice(defaultEvents);
		// The same defaultEvents Vector object is passed to every event property, so all of them
		// offer identical choices in the order added.
		onblur.setPropertyChoice(defaultEvents);
		onchange.setPropertyChoice(defaultEvents);
		onclick.setPropertyChoice(defaultEvents);
		ondblclick.setPropertyChoice(defaultEvents);
		onmousedown.setPropertyChoice(defaultEvents);
		onmouseup.setPropertyChoice(defaultEvents);
		onmouseover.setPropertyChoice(defaultEvents);
		onmousemove.setPropertyChoice(defaultEvents);
		onmouseout.setPropertyChoice(defaultEvents);
		onkeypress.setPropertyChoice(defaultEvents);
		onkeydown.setPropertyChoice(defaultEvents);
		onkeyup.setPropertyChoice(defaultEvents);
	}

	/**
	 * Get the prefix for instance in topdesigner
	 * @return String
	 */
	public abstract String getInstancePrefix();
	
	/**
	 * Get the prefix for temp name in topdesigner
	 * @return String
	 */
	public abstract String getPrefix();
}
