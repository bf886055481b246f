/*
 * Defines a report column that adds three border properties (width, color and a show flag) to the
 * base object template. Each property is a plain field. It is set from loaded attributes by
 * setInt, setPrimUnit and setChangeBy, and written by writePrim using ids shared through a
 * HashVector. setEditable builds editor controls for the same properties, and toPrimitive copies a
 * control's value back into its field. afterInit locks properties against change by others and,
 * when editable, freezes the geometry of referenced objects.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReferences;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;
import jet.util.MiscTools;

public class JetRptColumn extends JRObjectTemplate {
    public static int PADDING = 2;
    /**
     * The default width is one pixel, converted to the toolkit's unit.
     */
    public int iNBorderWidth = Unit.convertPixelToUnit(1);
    /**
     * True when the border color comes from the source named in cFBorderColor rather than from
     * cNBorderColor alone.
     */
    public boolean bFBorderColor = false;
    public boolean bNShowBorder = true;
	public String cFBorderColor;
    public Color cNBorderColor = Color.black;

    private boolean propMapBuilt = false;
    private Hashtable propMap = new Hashtable();

    /**
     * Maps the border attribute names to the ids tested by the switch statements below;
     * getPrimProp adds the same three pairs to the property map.
     */
    private static Hashtable propIds = new Hashtable();
    static {
        propIds.put("BorderWidth",new Integer(31));
        propIds.put("BorderColor",new Integer(42));
        propIds.put("ShowBorder",new Integer(95));
    }

    public JetRptLineWidth borderWidth;
    public JetColor borderColor;
    public JetBoolean showBorder;

    public JetReferences refers = new JetReferences(this, "Reference");

    public void afterInit() {
        // Modify properties of a Column's property pane
        boolean bNHorizontal = ((JetRptReportPanel)JetObject.getRoot(this)).bNHorizontal;
		if (editable) {
			if (bNHorizontal) {
				removePropertyFromGroup("Geometry", "Width");
			} else {
				removePropertyFromGroup("Geometry", "Height");
			}
		}
		// Protect attributes
		Enumeration ets = getProperties().elements();
		while (ets.hasMoreElements()) {
			JetProperty jProp = (JetProperty) ets.nextElement();
			jProp.setCanChangeByOthers(false);
		}
		// Only suppressed is reopened after the blanket lock.
		if (editable) {
			suppressed.setCanChangeByOthers(true);
		}
		bAfterInited = true;
        // protect the geometry of all referenced objects from changes
		refers.setReference();
		if (editable) {
			JetObject[] jfields = refers.get();
			if (jfields == null || jfields.length == 0) {
				return;
			}
			// Walks the referenced objects from last to first; setEditFlag(0) on x, y, width and
			// height keeps them from being edited apart from the column, and references that are
			// not templates are skipped.
			for (int i = jfields.length; --i >= 0; ) {
				JetObject jo = jfields[i];
				if (jo instanceof JRObjectTemplate) {
					JRObjectTemplate jl = (JRObjectTemplate) jo;
					jl.x.setEditFlag(0);
					jl.y.setEditFlag(0);
					jl.width.setEditFlag(0);
					jl.height.setEditFlag(0);
				}
			}
		}
    }

    public int getBorderWidth(JRObjectResult init) {
        return iNBorderWidth;
    }

    public JetRptColumn() {
        // Raised by three, one for each border attribute that writePrim appends.
        primProSize += 3;
        setObjectType(16386);
        addPropertyGroup("Border");
        removePropertyFromGroup("Others", "TOCAnchor");
        removePropertyGroup("Excel");
        // Makes COLUMN_STL the default style and puts it in the style list: the list is created
        // when absent, the style is inserted at the front when missing, and a list already holding
        // it is left as is.
        style.setDefault(JRObjectTemplate.COLUMN_STL);
        if (style.getList() == null) {
            Vector vList = new Vector();
            vList.add(JRObjectTemplate.COLUMN_STL);
            style.setList(vList);
        } else if (!style.getList().contains(JRObjectTemplate.COLUMN_STL)){
            style.getList().insertElementAt(JRObjectTemplate.COLUMN_STL,0);
        }
    }

    public void setInt(String attr, int nValue, int nUnit){
        boolean bReturn = false;
        // Only BorderWidth, converted from nUnit by Unit.upgrade, and ShowBorder, on for any
        // non-zero value, are stored. A known name without a case, such as BorderColor, is
        // ignored, and names outside propIds go to the superclass.
        if (propIds.get(attr)!=null) switch((Integer)propIds.get(attr)){
            case 31:
                iNBorderWidth = Unit.upgrade(nValue,nUnit,true);
                bReturn = true;
                break;
            case 95:
                bReturn = true;
                bNShowBorder = nValue!=0;
                break;
        } else if (!bReturn) {
            super.setInt(attr, nValue, nUnit);
        }
    }

    public void setPrimUnit(String attr, String value){
        boolean bReturn = false;
        // Only BorderColor is parsed here, through MiscTools._mapStringToColor; names outside
        // propIds go to the superclass.
        if (propIds.get(attr)!=null) switch((Integer)propIds.get(attr)){
            case 42:
                bReturn = true;
                cNBorderColor = MiscTools._mapStringToColor(value);
                break;
        } else if (!bReturn) {
            super.setPrimUnit(attr, value);
        }
    }

    public String getInstancePrefix() {
        return "Column";
    }


    /**
     * Appends the border attributes after the superclass's, reusing an id hv holds under the name
     * or taking the next count. If super returns 10 and hv has none of the names, BorderWidth gets
     * 10, BorderColor 11 and ShowBorder 12, and 13 is returned for the next writer.
     */
    public short writePrim(short nResourceCount, HashVector hv, DataOutput dos) throws IOException {
        nResourceCount = super.writePrim(nResourceCount, hv, dos);
        Short sAttrId = (Short)hv.get("BorderWidth");
        if (sAttrId==null) {
            sAttrId = new Short(nResourceCount++);
            hv.put("BorderWidth",sAttrId);
        }
        WriterTool.writePrimUnit(sAttrId,false,iNBorderWidth, null, dos, 4);
        sAttrId = (Short)hv.get("BorderColor");
        if (sAttrId==null) {
            sAttrId = new Short(nResourceCount++);
            hv.put("BorderColor",sAttrId);
        }
        // Writes the formula flag and name together with the static color.
        WriterTool.writePrimColor(sAttrId, bFBorderColor, cNBorderColor, cFBorderColor, dos);
        sAttrId = (Short)hv.get("ShowBorder");
        if (sAttrId==null) {
            sAttrId = new Short(nResourceCount++);
            hv.put("ShowBorder",sAttrId);
        }
        WriterTool.writePrimBool(sAttrId,false,bNShowBorder,null,dos);
        return nResourceCount;
    }

    /**
     * Set only by setEditable; afterInit reads it, so setEditable must run first for the
     * editor-only steps to happen.
     */
    boolean editable = false;

    public void setEditable() {
        super.setEditable();
        editable = true;
        // Controls exist only after this call, which is why toPrimitive returns early while
        // showBorder is null.
        borderWidth = new JetRptLineWidth(this, "BorderWidth");
        borderColor = new JetColor(this, "BorderColor", Color.black);
        showBorder = new JetBoolean(this, "ShowBorder", true);
        removePropertyFromGroup("Others", "Invisible");
        removePropertyFromGroup("Geometry", "X");
        removePropertyFromGroup("Geometry", "Y");
        addPropertyToGroup("ShowBorder", "Border");
        // Protect attributes
        Enumeration ets = getProperties().elements();
        while (ets.hasMoreElements()) {
            JetProperty jProp = (JetProperty) ets.nextElement();
            jProp.setCanChangeByOthers(false);
        }
        suppressed.setCanChangeByOthers(true);
    }

    public String getColumnName() {
        return getInstName();
    }

    public void setColumnName(String columnname) {
        setInstName(columnname);
    }

    public Hashtable getPrimProp() {
        // Built on the first call only: the three border ids are added to the superclass map, and
        // later calls return that same map.
        if (!propMapBuilt){
            propMapBuilt = true;
            propMap = super.getPrimProp();
            propMap.put("BorderWidth",new Integer(31));
            propMap.put("BorderColor",new Integer(42));
            propMap.put("ShowBorder",new Integer(95));
        }
        return propMap;
    }

    /**
     * Always false; the width has no change-by source in this class.
     */
    public boolean getBorderWidthChBy() {
        return false;
    }

    public boolean getBorderColorChBy() {
        return bFBorderColor;
    }

    public void setChangeBy(String attr, String value1) {
        boolean bReturn = false;
        int nID = 0;
        // For BorderColor, the value names the change-by source and turns bFBorderColor on.
        // addPrimByF then runs for every attr, with nID still 0 when attr is not in propIds.
        if (propIds.get(attr)!=null) switch (nID = (Integer)propIds.get(attr)){
            case 42:
                bFBorderColor = true;
                cFBorderColor = value1;
                bReturn = true;
                break;
        } else if (!bReturn) {
            super.setChangeBy(attr, value1);
        }
        addPrimByF(value1,nID);
    }

    public Color getBorderColor(JRObjectResult init) {
        // Uses the static color unless a change-by source is set; init then resolves cFBorderColor
        // and is also given cNBorderColor.
        if (!bFBorderColor) {
            return cNBorderColor;
        } else {
			return init.getColor(cFBorderColor,cNBorderColor);
        }
    }

    public Color getBorderColor(JRObjectResult init, Record rec) {
        // Same as the method above, but also passes the record to init.
        if (!bFBorderColor) {
            return cNBorderColor;
        } else {
			return init.getColor(cFBorderColor, rec, cNBorderColor);
        }
    }

    public String getPrefix() {
        return JResource.getLabel("Column");
    }

    public boolean getShowBorder(JRObjectResult init) {
        return bNShowBorder;
    }

    public void toPrimitive(String attr) {
        if (showBorder == null){
            return;
        }
        boolean bReturn = false;
        String attrBy = null;
        int nKeyID = 0;
        Integer iKeyID = (Integer)propIds.get(attr);
        if (iKeyID==null){
            super.toPrimitive(attr);
            return;
        }
        // Copies the matching control's value into its field. For the color, a non-null change-by
        // object turns the flag on and is registered with id 42 through addPrimByF; a null one
        // clears the flag.
        switch ((nKeyID = iKeyID)) {
            case 31:
                iNBorderWidth = borderWidth.getUnit();
                bReturn = true;
                break;
            case 42:
                cNBorderColor = borderColor.get();
                cFBorderColor = (String)borderColor.getChangeByObject();
                bFBorderColor = cFBorderColor != null;
                if (bFBorderColor) attrBy = cFBorderColor;
                bReturn = true;
                break;
            case 95:
                bNShowBorder = showBorder.get();
                bReturn = true;
                break;
        }
        if (attrBy!=null) addPrimByF(attrBy,nKeyID);
    }
    
}
