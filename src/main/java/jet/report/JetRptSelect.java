/*
 * Defines a report select control with four editable properties: a multiple-selection flag,
 * parallel value and text item lists, and the selected value. It only declares these properties,
 * groups them and names its instances.
 */
package jet.report;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetVector;

public class JetRptSelect extends JetRptControl {

    public JetBoolean  multiple   = new JetBoolean(this, "Multiple");
    public JetVector   valItems   = new JetVector(this, "ValueItems");
    public JetVector   textItems  = new JetVector(this, "TextItems");
    public JetString   selected   = new JetString(this, "Selected");

    /**
     * All four properties go into the "Attribute" group. Both item vectors use the select-items
     * editor, so values and texts are edited the same way.
     */
    public JetRptSelect(){
        setObjectType(65538);
        addPropertyToGroup("Multiple", "Attribute");
        addPropertyToGroup("ValueItems", "Attribute");
        addPropertyToGroup("TextItems", "Attribute");
        addPropertyToGroup("Selected", "Attribute");
        valItems.setEditorType(JetProperty.CONTROL_SELECT_ITEMS);
        textItems.setEditorType(JetProperty.CONTROL_SELECT_ITEMS);
    }

    /**
     * Both prefix methods return the same resource label, so new instances and the control type
     * share one prefix.
     */
    public String getInstancePrefix(){
        return JResource.getLabel("SelectCtrlPrefix");
    }

    public String getPrefix(){
        return JResource.getLabel("SelectCtrlPrefix");
    }

}
