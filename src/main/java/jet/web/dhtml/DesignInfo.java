/*
 * Holds the editing state of one object in the designer: the object under edit, a second edit
 * object that receives changes, companion label and summary objects, dialog and save state, and
 * data buffers. applyProperties and applyPropertyFromTool write incoming string values into the
 * target object's properties, converting font sizes, value-list indexes and lengths along the way.
 * updateCurObj then pushes the dialog's choices from currentObject into editObj when
 * dialogInfo.applyChanges is set, and resetStyles does the same for the label and summary. clear
 * releases the buffers and then calls resetState, which drops all object references.
 */
package jet.web.dhtml;

import guitools.toolkit.Unit;

import java.awt.Dimension;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbBuffer;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.controls.edit.EditManager;
import jet.datastream.Communicator;
import jet.datastream.DSTOC;
import jet.groupengine.Group;
import jet.report.JRObjectTemplate;
import jet.report.JetRptChartPlatform;
import jet.report.JetRptCrosstab;
import jet.report.JetRptDBField;
import jet.report.JetRptGroupPanel;
import jet.report.JetRptPagePanel;
import jet.report.JetRptParameterField;
import jet.report.JetRptSystemField;
import jet.report.JetRptTextField;
import jet.util.ReportFormat;
import jet.web.editor.EditObjectInfo;

public class DesignInfo implements DHTMLConstant, EditObjectInfo
{
    /**
     * Object whose properties the dialog edits; getEditTarget falls back to it, and updateCurObj
     * may replace it with editObj.
     */
    JetObject currentObject;
    /**
     * Receives the dialog's values in updateCurObj and updateObjValue when dialogInfo.applyChanges
     * is set.
     */
    JetObject editObj;
    JetObject origObj;
    int dbFieldType;
    /**
     * locX and locY hold pixel values until updateLocation overwrites them with unit values.
     */
    int locX;
    int locY;
    Hashtable nameMap;
    Hashtable valueMap;
    JetObject savedObj;
    JetObject savedTarget;
    boolean dirty = false;
    boolean updateEnabled = true;
    boolean loaded = false;
    int pageIndex = 5;
    String valueList[];
    String labelList[];
    int fmtGrpType;
    Group group;
    /**
     * summary and label are companion objects that getEditTarget can return in place of
     * currentObject; resetStyles may swap them for fresh objects.
     */
    JetRptDBField summary;
    JetRptTextField label;
    int selectMode = 1;
    int pasteCount;
    DbBuffer dataBuffer;
    Vector undoList;
    Hashtable append;
    int fontFlag;
    int rowIndex;
    Communicator dataChannel;
    DSTOC dataStream;
    DialogInfo dialogInfo = new DialogInfo();
    boolean avoidOrphanHeader = false;
    SearchInfo searchInfo = new SearchInfo();
    int rowSpacing;
    Hashtable pendingValues = new Hashtable();
    boolean beSummary = true;
    SaveInfo saveInfo = new SaveInfo();
    EditManager editManager = new EditManager();
    // 0 = inches, otherwise centimeters
    int unitMode = 0;
    int unitCode;

    /**
     * statuses[2] governs the summary style in resetStyles: 2 clears it, and 1 copies it onto the
     * replacement object.
     */
    public int getSummaryStatus()
    {
        return dialogInfo.statuses[2];
    }

    /**
     * statuses[1] plays the same role for the label.
     */
    public int getLabelStatus()
    {
        return dialogInfo.statuses[1];
    }

    public String getSumFunction()
    {
        return dialogInfo.sumFunctions[dialogInfo.sumFunctionIndex];
    }

    JetObject getCurrentObject()
    {
        return currentObject;
    }

    /**
     * Returns currentObject unless the type stack has at least two entries with 6 or 7 on top; in
     * that case an entry of 14 beneath it selects label and 16 selects summary. For example, 7 on
     * top of 16 yields summary, while 6 on top of 3 yields currentObject.
     */
    JetObject getEditTarget()
    {
        JetObject curObj = currentObject;
        if(dialogInfo.typeStack.isEmpty() || dialogInfo.typeStack.peek(0) != 6 && dialogInfo.typeStack.peek(0) != 7 || dialogInfo.typeStack.size() <= 1)
            return curObj;
        if(dialogInfo.typeStack.peek(1) == 14)
            curObj = label;
        else
        if(dialogInfo.typeStack.peek(1) == 16)
            curObj = summary;
        return curObj;
    }

    String applyProperties(Hashtable props, RptRuntimeInfo rtInfo, DHtmlTool toolProc)
    {
        return applyProperties(props, rtInfo, toolProc, currentObject);
    }

    /**
     * Applies each name-value pair of props to curObj and returns null on success. Any exception,
     * such as an unparsable number or an index past the value list, stops the loop and returns the
     * error text. Properties set before the failure keep their new values, and because Hashtable
     * order is unspecified, which ones those are cannot be predicted.
     */
    String applyProperties(Hashtable props, RptRuntimeInfo rtInfo, DHtmlTool toolProc, JetObject curObj)
    {
        String err = null;
        try
        {
            Enumeration e = props.keys();
            while(e.hasMoreElements())
            {
                String propertyName = (String)e.nextElement();
                String propertyValue = (String)props.get(propertyName);
                // Font sizes are divided by 72 before storing, so "12" becomes "0.16666667".
                if(propertyName.equals("FontSize"))
                    propertyValue = String.valueOf(Float.parseFloat(propertyValue) / 72F);
                JetProperty property = curObj.nameToProperty(propertyName);
                PropertyInfo propInfo = toolProc.getPropertyInfo(propertyName, rtInfo);
                DialogInfo dlgInfo = rtInfo.getDialogInfo();
                // the value is an index into the property's value list unless bit 0 of its flags is cleared
                boolean useValueList = true;
                if(dlgInfo.propertyFlags != null)
                {
                    Integer flags = (Integer)dlgInfo.propertyFlags.get(propInfo.name);
                    if(flags != null)
                        useValueList = (flags.intValue() & 1) == 1;
                }
                // Names for which curObj has no property are skipped.
                if(property == null)
                    continue;
                // When a value list is in use, the incoming value is an index, so "2" stores
                // propInfo.values[2].
                if(propInfo.values != null && propInfo.values.length > 0 && useValueList)
                    propertyValue = propInfo.values[Integer.parseInt(propertyValue)];
                // Properties changed by object take the value through setChangeByObject and skip
                // all later handling.
                if(propInfo.changeByObject)
                {
                    property.setChangeByObject(propertyValue);
                    continue;
                }
                // Lengths are converted from inches or centimeters, chosen by unitMode, into the
                // internal unit before storing.
                if(property instanceof JetUnitNumber)
                {
                    if(unitMode == 0)
                        ((JetUnitNumber)property).setUnitValue(Unit.convertInchToUnit(Double.parseDouble(propertyValue)));
                    else
                        ((JetUnitNumber)property).setUnitValue(Unit.convertCentimeterToUnit(Double.parseDouble(propertyValue)));
                    continue;
                }
                property.set(propertyValue);
                // Changing the field type of a system field resets its Format to the first format
                // offered for the new type; the field is read from rtInfo's current object rather
                // than from curObj.
                if(curObj instanceof JetRptSystemField && propertyName.equals("FieldType"))
                {
                    JetRptSystemField sysField = (JetRptSystemField)rtInfo.designInfo.getCurrentObject();
                    Vector moreFormat = ReportFormat.getMoreFormat(JetRptSystemField.getColDescForType(sysField.fieldType.intValue()));
                    ((JetObject)sysField).nameToProperty("Format").set((String)moreFormat.elementAt(0));
                    continue;
                }
                if(curObj instanceof JetRptPagePanel)
                {
                    JetRptPagePanel panel = (JetRptPagePanel)rtInfo.designInfo.getCurrentObject();
                    // Orientation swaps width and height instead of looking them up again.
                    if(propertyName.equals("Orientation"))
                    {
                        // swap width and height
                        int width = panel.width.getUnit();
                        panel.width.setUnitValue(panel.height.getUnit());
                        panel.height.setUnitValue(width);
                        continue;
                    }
                    // A new page type takes its size for the panel's current orientation; an
                    // unknown size leaves width and height as they are.
                    if(propertyName.equals("PageType"))
                    {
                        Dimension paperSize = Unit.getUnitPaperSize(Unit.getPaperType(propertyValue), panel.pageOrient.intValue());
                        if(paperSize != null)
                        {
                            panel.width.setUnitValue(paperSize.width);
                            panel.height.setUnitValue(paperSize.height);
                        }
                    }
                }
            }
            return err;
        }
        catch(Exception ex)
        {
            err = "Invalid Value!";
        }
        return err;
    }

    public String toString()
    {
        // Identifies the instance by its hash code plus the original and current objects.
        return (new StringBuilder("DesignInfo")).append(hashCode()).append("[").append(origObj).append(" : ").append(currentObject).append("]").toString();
    }

    public boolean isRelative()
    {
        return dialogInfo.relative;
    }

    /**
     * Drops every object reference and clears dialog and save state, but keeps the data buffers,
     * flags and undo list; clear calls this after releasing those.
     */
    void resetState()
    {
        origObj = null;
        currentObject = null;
        editObj = null;
        label = null;
        summary = null;
        savedObj = null;
        savedTarget = null;
        avoidOrphanHeader = false;
        dialogInfo.clear();
        saveInfo.clear();
    }

    /**
     * Expects locX and locY in pixels and overwrites them with unit values, which are then written
     * as x and y of both currentObject and editObj; both must be JRObjectTemplate instances.
     */
    public void updateLocation(int unitCode)
    {
        locX = Unit.convertPixelToUnit(locX, unitCode);
        locY = Unit.convertPixelToUnit(locY, unitCode);
        ((JRObjectTemplate)currentObject).x.setUnitValue(locX);
        ((JRObjectTemplate)currentObject).y.setUnitValue(locY);
        ((JRObjectTemplate)editObj).x.setUnitValue(locX);
        ((JRObjectTemplate)editObj).y.setUnitValue(locY);
    }

    /**
     * Copies the dialog's choices into currentObject and, when applyChanges is set, into editObj.
     */
    public void updateCurObj()
    {
        if(currentObject instanceof JetRptDBField)
        {
            // Summary fields keep their column name on currentObject; the chosen name from
            // fieldNames[fieldIndex] is written only to non-summary fields there, though editObj
            // still receives it.
            if(!((JetRptDBField)currentObject).beSummary())
                ((JetString)((JetRptDBField)currentObject).columnName).set(dialogInfo.fieldNames[dialogInfo.fieldIndex]);
            if(dialogInfo.applyChanges)
                ((JetString)((JetRptDBField)editObj).columnName).set(dialogInfo.fieldNames[dialogInfo.fieldIndex]);
        } else
        if(currentObject instanceof JetRptSystemField)
        {
            if(dialogInfo.applyChanges)
                ((JetRptSystemField)editObj).fieldType.set(((JetRptSystemField)currentObject).fieldType.get());
        } else
        if(currentObject instanceof JetRptParameterField)
        {
            ((JetString)((JetRptParameterField)currentObject).param).set(dialogInfo.fieldNames[dialogInfo.fieldIndex]);
            if(dialogInfo.applyChanges)
                ((JetString)((JetRptParameterField)editObj).param).set(dialogInfo.fieldNames[dialogInfo.fieldIndex]);
        }
        // A statuses[0] of 2 clears the style group and name of currentObject; otherwise, with
        // applyChanges set, a value of 1 copies them to editObj.
        if(dialogInfo.statuses[0] == 2)
        {
            if(currentObject instanceof JRObjectTemplate)
            {
                ((JRObjectTemplate)currentObject).wstyleGrp.set("");
                ((JRObjectTemplate)currentObject).wstyleName.set("");
            }
        } else
        if(dialogInfo.applyChanges)
        {
            if(dialogInfo.statuses[0] == 1)
            {
                ((JRObjectTemplate)editObj).wstyleGrp.set(((JRObjectTemplate)currentObject).wstyleGrp.get());
                ((JRObjectTemplate)editObj).wstyleName.set(((JRObjectTemplate)currentObject).wstyleName.get());
            }
            // Crosstabs and charts copy their specific settings and then all properties into
            // editObj; other objects, except group panels, are replaced by editObj outright, so
            // the check below then sees editObj.
            if(currentObject instanceof JetRptCrosstab)
            {
                JetRptCrosstab crosstab = (JetRptCrosstab)currentObject;
                JetRptCrosstab crosstab1 = (JetRptCrosstab)editObj;
                crosstab1.verticalLayout.set(crosstab.verticalLayout.get());
                crosstab1.boundaryValue.set(crosstab.boundaryValue.get());
                crosstab1.rowTotalOnTop.set(crosstab.rowTotalOnTop.get());
                crosstab1.columnTotalOnLeft.set(crosstab.columnTotalOnLeft.get());
                crosstab1.repeatRowHeader.set(crosstab.repeatRowHeader.get());
                crosstab1.avoidOrphanHeader.set(crosstab.avoidOrphanHeader.get());
                JetObject.copyProperties(currentObject, crosstab1);
            } else
            if(currentObject instanceof JetRptChartPlatform)
            {
                ((JetEnumeration)((JetRptChartPlatform)editObj).type).set(((JetEnumeration)((JetRptChartPlatform)currentObject).type).get());
                ((JetVector)((JetRptChartPlatform)editObj).group1).set(((JetVector)((JetRptChartPlatform)currentObject).group1).get());
                ((JetVector)((JetRptChartPlatform)editObj).group2).set(((JetVector)((JetRptChartPlatform)currentObject).group2).get());
                ((JetVector)((JetRptChartPlatform)editObj).value).set(((JetVector)((JetRptChartPlatform)currentObject).value).toString());
                JetObject.copyProperties(currentObject, editObj);
            } else
            if(!(currentObject instanceof JetRptGroupPanel))
                currentObject = editObj;
        }
        // DB fields also settle their label and summary styles.
        if(currentObject instanceof JetRptDBField)
            resetStyles();
    }

    /**
     * Only text fields take a text value; other objects ignore it.
     */
    public void updateObjValue(String text)
    {
        if(currentObject instanceof JetRptTextField)
        {
            ((JetRptTextField)currentObject).text.set(text);
            if(dialogInfo.applyChanges)
                ((JetRptTextField)editObj).text.set(text);
        }
    }

    public boolean isAfter()
    {
        return dialogInfo.after;
    }

    public int getStatus()
    {
        return dialogInfo.statuses[0];
    }

    public int getDBFieldType()
    {
        return dbFieldType;
    }

    public int getFmtGrpType()
    {
        return fmtGrpType;
    }

    /**
     * The label and summary are handled alike: status 2 clears the style, and otherwise, with
     * applyChanges set, the object is replaced by a new editable one. The new label keeps the old
     * text, while the new summary keeps nothing but the style, which is copied only when the
     * status is 1.
     */
    void resetStyles()
    {
        if(label != null)
        {
            if(dialogInfo.statuses[1] == 2)
            {
                ((JRObjectTemplate)label).wstyleGrp.set("");
                ((JRObjectTemplate)label).wstyleName.set("");
            } else
            if(dialogInfo.applyChanges)
            {
                JetRptTextField textField = new JetRptTextField();
                textField.setEditable();
                textField.text.set(label.text.get());
                if(dialogInfo.statuses[1] == 1)
                {
                    ((JRObjectTemplate)textField).wstyleGrp.set(((JRObjectTemplate)label).wstyleGrp.get());
                    ((JRObjectTemplate)textField).wstyleName.set(((JRObjectTemplate)label).wstyleName.get());
                }
                label = textField;
            }
        }
        if(summary != null)
        {
            if(dialogInfo.statuses[2] == 2)
            {
                ((JRObjectTemplate)summary).wstyleGrp.set("");
                ((JRObjectTemplate)summary).wstyleName.set("");
            } else
            if(dialogInfo.applyChanges)
            {
                JetRptDBField dbField = new JetRptDBField();
                dbField.setEditable();
                if(dialogInfo.statuses[2] == 1)
                {
                    ((JRObjectTemplate)dbField).wstyleGrp.set(((JRObjectTemplate)summary).wstyleGrp.get());
                    ((JRObjectTemplate)dbField).wstyleName.set(((JRObjectTemplate)summary).wstyleName.get());
                }
                summary = dbField;
            }
        }
    }

    /**
     * Resets flags and pending values, frees the undo list, append table, data buffer and data
     * channel before dropping them, then resets the object state.
     */
    void clear()
    {
        dirty = false;
        updateEnabled = true;
        loaded = false;
        group = null;
        pendingValues.clear();
        searchInfo.clear();
        if(undoList != null)
        {
            undoList.removeAllElements();
            undoList = null;
        }
        if(append != null)
        {
            append.clear();
            append = null;
        }
        if(dataBuffer != null)
        {
            dataBuffer.clearMem();
            dataBuffer = null;
        }
        if(dataChannel != null)
        {
            dataChannel.clearMem();
            dataChannel = null;
        }
        resetState();
    }

    void applyPropertyFromTool(String propertyName, boolean selected, RptRuntimeInfo rtInfo, DHtmlTool toolProc)
    {
        applyPropertyFromTool(propertyName, selected, rtInfo, toolProc, currentObject);
    }

    /**
     * Toggles a tool property: selecting stores the first value the tool offers, and deselecting
     * stores null. A missing property or an empty value list leaves curObj unchanged.
     */
    void applyPropertyFromTool(String propertyName, boolean selected, RptRuntimeInfo rtInfo, DHtmlTool toolProc, JetObject curObj)
    {
        JetProperty property = curObj.nameToProperty(propertyName);
        if(property == null)
            return;
        if(selected)
        {
            String values[] = toolProc.getPropertyValues(rtInfo, propertyName);
            if(values != null && values.length > 0)
                property.setChangeByObject(values[0]);
        } else
        {
            property.setChangeByObject(null);
        }
    }

    public JetRptDBField getSummary()
    {
        return summary;
    }

    public JetRptTextField getLabel()
    {
        return label;
    }

}
