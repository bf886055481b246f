/*
 * Adds a group name and a group number to the footer panel of a data-object group. Values arrive
 * through setInt and setPrimUnit, are written by writePrim with ids shared through a HashVector,
 * and are read by getGroup and getGroupNumber. afterInit takes the group name from the parent,
 * which must be a JetRptGroupPanel. setEditable creates the two controls that toPrimitive reads.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

public class JetRptCompGroupFooterPanel extends JetRptFooterPanel {
    private JetString groupText;
    public JetNumber groupNumber;
    private String groupName = "";
    public int iNGroupNumber;

    public void afterInit() {
		super.afterInit();
		// Replaces groupName with the parent's group-by value once the superclass has initialized.
		groupName = ((JetRptGroupPanel)getParent()).sNGroupBy;
    }

    public JetRptCompGroupFooterPanel() {
        super(true);
        setObjectType(518);
        // Two extra primitives, Group and GroupNumber, both written by writePrim.
        primProSize += 2;
		style.setDefault(JRObjectTemplate.DATAOBJGRPFOOTERPANEL_STL);
		if (style.getList() == null) {
			Vector vList = new Vector();
			vList.add(JRObjectTemplate.DATAOBJGRPFOOTERPANEL_STL);
			style.setList(vList);
		} else if (!style.getList().contains(JRObjectTemplate.DATAOBJGRPFOOTERPANEL_STL)) {
			style.getList().insertElementAt(JRObjectTemplate.DATAOBJGRPFOOTERPANEL_STL, 0);
		}
    }

    private static Hashtable propIds = new Hashtable();
    static {
        propIds.put("Group",new Integer(84));
        propIds.put("GroupNumber",new Integer(85));
    }
    public void setInt(String attr, int nValue, int nUnit){
        boolean  setted = false;
        int nAttrID = 0;
        Integer keyID = (Integer)propIds.get(attr);
        if (keyID !=null) {
			nAttrID = keyID;
        } else {
            super.setInt(attr, nValue, nUnit);
        }
        // Only GroupNumber (85) is stored here, as the raw value with nUnit unused; any call that
        // does not store it is handed to super.setInt.
        switch (nAttrID) {
            case 85:
                iNGroupNumber = nValue;
                setted = true;
                break;
        }
        if (!setted){
            super.setInt(attr, nValue, nUnit);
        }
    }

    public void setPrimUnit (String attr, String value) {
        boolean setted = false;
        int nAttrID = 0;
        Integer keyID = (Integer)propIds.get(attr);
        if (keyID!=null){
            nAttrID = keyID;
        } else {
            super.setPrimUnit(attr, value);
        }
        // Only Group (84) is stored here; any call that does not store it reaches
        // super.setPrimUnit.
        switch (nAttrID){
            case 84:
                groupName = value;
                setted = true;
                break;
        }
        if (!setted) {
            super.setPrimUnit(attr, value);
        }
    }


    public String getInstancePrefix() {
        return "DataObjectGroupFooterPanel";
    }

    /**
     * Appends Group as a string and GroupNumber as a unit value after the superclass's attributes,
     * taking new ids only for names hv lacks. With a count of 7 and neither name present, Group
     * gets 7 and GroupNumber 8, and 9 is returned.
     */
    public short writePrim(short nResourceCount, HashVector hv, DataOutput dos) throws IOException {
        nResourceCount = super.writePrim(nResourceCount, hv, dos);
        Short sAttrId;
        sAttrId = (Short)hv.get("Group");
        if (sAttrId==null) {
            sAttrId = new Short(nResourceCount++);
            hv.put("Group",sAttrId);
        }
        WriterTool.writePrimString(sAttrId,false,groupName,null,dos);
        sAttrId = (Short)hv.get("GroupNumber");
        if (sAttrId==null) {
            sAttrId = new Short(nResourceCount++);
            hv.put("GroupNumber",sAttrId);
        }
        WriterTool.writePrimUnit(sAttrId,false, iNGroupNumber, null, dos, 5);
        return nResourceCount;
    }

    public void setEditable() {
        super.setEditable();
        groupText = new JetString(this, "Group");
        groupNumber = new JetNumber(this, "GroupNumber");
    }

    public int getGroupNumber(JRObjectResult init) {
        return iNGroupNumber;
    }

    private boolean propMapBuilt = false;

    private Hashtable propMap = new Hashtable();

    public Hashtable getPrimProp() {
        // Built once: the Group and GroupNumber ids are added to the superclass map, which is kept
        // for later calls.
        if (!propMapBuilt){
            propMapBuilt = true;
            propMap = super.getPrimProp();
            propMap.put("Group",new Integer(84));
            propMap.put("GroupNumber", new Integer(85));
        }
        return propMap;
    }

    public String getPrefix() {
        return JResource.getLabel("GroupFooterPanel");
    }

    public String getGroup(JRObjectResult init) {
        return groupName;
    }

    public void toPrimitive(String attr) {
        // groupNumber is null until setEditable runs, so nothing is copied before then.
        if (groupNumber == null){
            return;
        }
        boolean bReturn = false;
        String attrBy = null;
        int nKeyID = 0;
        Integer iKeyID;
        if ( (iKeyID = (Integer)propIds.get(attr))==null){
            super.toPrimitive(attr);
            return;
        }
        // Copies the Group text or the GroupNumber value from its control into the stored field.
        switch ((nKeyID = iKeyID)){
            case 84:
                groupName = groupText.get();
                bReturn = true;
                break;
            case 85:
                iNGroupNumber = groupNumber.get();
                bReturn = true;
                break;
        }
        if (attrBy!=null) addPrimByF(attrBy,nKeyID);
    }

}
