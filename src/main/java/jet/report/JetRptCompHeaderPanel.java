/*
 * Adds a Repeat flag to the header panel of a data object, held in bNRepeat and returned by
 * getRepeat. The flag is loaded by setInt, written by writePrim and, once setEditable has created
 * its JetBoolean control, copied back by toPrimitive.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

public class JetRptCompHeaderPanel extends JetRptHeaderPanel {
    public JetBoolean repeat;
    public boolean bNRepeat;

    public JetRptCompHeaderPanel() {
        super(true);
        setObjectType(513);
        // One extra primitive, Repeat, written by writePrim.
        primProSize++;
		style.setDefault(JRObjectTemplate.DATAOBJHEADERPANEL_STL);
		if (style.getList() == null) {
			Vector vList = new Vector();
			vList.add(JRObjectTemplate.DATAOBJHEADERPANEL_STL);
			style.setList(vList);
		} else if (!style.getList().contains(JRObjectTemplate.DATAOBJHEADERPANEL_STL)) {
			style.getList().insertElementAt(JRObjectTemplate.DATAOBJHEADERPANEL_STL, 0);
		}
    }

    public boolean getRepeat(JRObjectResult init) {
        return bNRepeat;
    }

    private static Hashtable propIds = new Hashtable();
    static {
        propIds.put("Repeat", new Integer(83));
    }
    public void setInt(String attr, int nValue, int nUnit) {
        boolean setted = false;
        int nAttrID = 0;
        Integer keyID;
        if ((keyID = (Integer)propIds.get(attr))!=null) {
            nAttrID = (int)keyID;
        } else {
            super.setInt(attr, nValue, nUnit);
        }
        // Repeat is on for any non-zero value; any call that does not set it reaches super.setInt.
        switch (nAttrID) {
            case 83:
                bNRepeat = nValue != 0;
                setted = true;
                break;
        }
        if (!setted) {
            super.setInt(attr, nValue, nUnit);
        }
    }

    public String getInstancePrefix() {
        return "DataObjectHeaderPanel";
    }

    public short writePrim(short nResourceCount, HashVector hv, DataOutput dos) throws IOException {
        nResourceCount = super.writePrim(nResourceCount, hv, dos);
        // Repeat reuses the id hv holds for it or takes nResourceCount: with a count of 4 and no
        // entry, it is written as id 4 and 5 is returned.
        Short sAttrId = (Short)hv.get("Repeat");
        if (sAttrId==null) {
            sAttrId = new Short(nResourceCount++);
            hv.put("Repeat",sAttrId);
        }
        WriterTool.writePrimBool(sAttrId,false,bNRepeat,null,dos);
        return nResourceCount;
    }

    public void setEditable() {
		super.setEditable();
		repeat = new JetBoolean(this, "Repeat");
		// Places Repeat in the Others group and keeps other properties from changing it.
		addPropertyToGroup("Repeat", "Others");
		repeat.setCanChangeByOthers(false);
    }

    private boolean propMapBuilt = false;
    private Hashtable propMap = new Hashtable();
    public Hashtable getPrimProp() {
        // Adds the Repeat id to the superclass map on the first call and reuses it afterwards.
        if (!propMapBuilt) {
            propMapBuilt = true;
            propMap = super.getPrimProp();
            propMap.put("Repeat", new Integer(83));
        }
        return propMap;
    }

    public String getPrefix() {
        return JResource.getLabel("DataObjectHeaderPanel");
    }

    public void toPrimitive(String attr) {
        // Nothing is copied before setEditable has created repeat.
        if (repeat == null) {
            return;
        }
        boolean bReturn = false;
        String attrBy = null;
        int nKeyID = 0;
        Integer iKeyID;
        if ((iKeyID = (Integer)propIds.get(attr)) == null){
            super.toPrimitive(attr);
            return;
        }
        switch ((nKeyID = iKeyID)){
            case 83:
                bNRepeat = repeat.get();
                bReturn = true;
                break;
        }
        if (attrBy != null) {
            addPrimByF(attrBy, nKeyID);
        }
    }

}
