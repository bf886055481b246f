/*
 * Adds a group name and a group number to the header panel of a data-object group. Both are loaded
 * by setInt or setPrimUnit, written by writePrim using ids shared through a HashVector, and read
 * by getGroup and getGroupNumber. afterInit overwrites the name with the group-by value of the
 * parent, which must be a JetRptGroupPanel. toPrimitive copies the editor values back only after
 * setEditable has created the controls.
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

public class JetRptCompGroupHeaderPanel extends JetRptHeaderPanel {
    private JetString groupText;
    public JetNumber groupNumber;
    private String groupName = "";
    public int iNGroupNumber;

    public void afterInit() {
	    super.afterInit();
	    groupName = ((JetRptGroupPanel)getParent()).sNGroupBy;
    }

    public JetRptCompGroupHeaderPanel() {
        super(true);
        setObjectType(515);
        // One primitive each for Group and GroupNumber.
        primProSize += 2;
        style.setDefault(JRObjectTemplate.DATAOBJGRPHEADERPANEL_STL);
        if (style.getList() == null) {
            Vector vList = new Vector();
            vList.add(JRObjectTemplate.DATAOBJGRPHEADERPANEL_STL);
            style.setList(vList);
        } else if (!style.getList().contains(JRObjectTemplate.DATAOBJGRPHEADERPANEL_STL)) {
            style.getList().insertElementAt(JRObjectTemplate.DATAOBJGRPHEADERPANEL_STL, 0);
        }
    }

    private static Hashtable propIds = new Hashtable();
    static {
        propIds.put("Group", new Integer(84));
        propIds.put("GroupNumber", new Integer(85));
    }
    public void setInt(String attr, int nValue, int nUnit) {
        Integer keyID = (Integer)propIds.get(attr);
        if (keyID == null) {
            super.setInt(attr, nValue, nUnit);
            return;
        }
        // A known key returns without reaching the superclass; only GroupNumber (85) is stored, so
        // Group passed as an int is dropped.
        switch (keyID) {
            case 85:
                iNGroupNumber = nValue;
                break;
        }
    }

    public void setPrimUnit (String attr, String value) {
        Integer iKeyID;
        if ((iKeyID = (Integer)propIds.get(attr))==null){
            super.setPrimUnit(attr, value);
            return;
        }
        // Likewise, only Group (84) is stored, and a known key never reaches super.setPrimUnit.
        switch (iKeyID){
            case 84:
                groupName = value;
                break;
        }
    }


    public String getInstancePrefix() {
        return "DataObjectGroupHeaderPanel";
    }

    /**
     * Group and GroupNumber follow the superclass's attributes; a name missing from hv takes
     * nResourceCount, so with 3 and no entries they get 3 and 4, and 5 is returned.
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
        // Filled on the first call by adding both ids to the superclass map, then reused.
        if (!propMapBuilt){
            propMapBuilt = true;
            propMap = super.getPrimProp();
            propMap.put("Group",new Integer(84));
            propMap.put("GroupNumber", new Integer(85));
        }
        return propMap;
    }

    public String getPrefix() {
        return JResource.getLabel("GroupHeaderPanel");
    }

    public String getGroup(JRObjectResult init) {
        return groupName;
    }

    public void toPrimitive(String attr) {
        // Returns until setEditable has made the controls.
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
        // Copies the Group text or GroupNumber value from its control into the stored field.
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
