/*
 * Crosstab header text cell, showing "Total" by default, that adds an x-header flag, a depth and a
 * suppress-aggregate option to the inherited text field. Values enter by name through setInt,
 * through setChangeBy for a per-record suppress-aggregate column, or from editor controls via
 * toPrimitive, all keyed by the static propIdMap; writePrim appends them after the parent's
 * primitives. toPrimitive does nothing until setEditable has created the controls. Both
 * getSuppressAggreate overloads return the stored flag unless a change-by column is set, in which
 * case they read that column from the data stream.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

public class JetRptCTHdTextField extends JetRptTextField 
{

    public boolean getSuppressAggreate(JRObjectResult datastrm)
	{
		return (!bFSuppressAggreate) ? bNSuppressAggreate : datastrm.getBoolean(cFSuppressAggreate, bNSuppressAggreate); 
	}
  
    /**
     * Per-record variant: reads cFSuppressAggreate from the given record, with bNSuppressAggreate
     * as the default.
     */
    public boolean getSuppressAggreate(JRObjectResult datastrm, Record record)
	{
		return (!bFSuppressAggreate) ? bNSuppressAggreate : datastrm.getBoolean(cFSuppressAggreate, record, bNSuppressAggreate);
	}

    public int getDepth(JRObjectResult datastrm)
	{
		return iNDepth;
	}

	public int iNDepth;
    public boolean bNIsXHeader = false;
    public boolean bNSuppressAggreate = false;
    /**
     * Set by setChangeBy, or by toPrimitive when the control carries a change-by column;
     * cFSuppressAggreate then names the column getSuppressAggreate reads.
     */
    public boolean bFSuppressAggreate = false;
    public String cFSuppressAggreate;
    public int iIsXHEdFlag;
    public int iDepthEdFlag;
    public int iSuppAggEdFlag;

    public JetRptCTHdTextField()
    {
        super();
        this.primProSize += 3;                      // increase prim size by 3: isXHeader, depth & suppressAggreate
        this.sNText = "Total"; 
		this.iNAlignment = 1;
		this.bNAutoFit = false;
        iIsXHEdFlag=0;
        iDepthEdFlag= 0; 
        // Suppress-aggregate starts with edit flag 1, unlike IsXHeader and Depth at 0.
        iSuppAggEdFlag=1;
		removePropertyFromGroup("Database Info", "ColumnName");
		setObjectType(263);

		// Makes the crosstab text style the default and puts it first in the style list, unless it
		// is already present somewhere in it.
		style.setDefault(JRObjectTemplate.CTTEXTFIELD_STL);
		if (style.getList() == null) {
			Vector list = new Vector();
			list.add(JRObjectTemplate.CTTEXTFIELD_STL);
			style.setList(list);
		} else {
			if (!style.getList().contains(JRObjectTemplate.CTTEXTFIELD_STL)) {
				style.getList().insertElementAt(JRObjectTemplate.CTTEXTFIELD_STL, 0);
			}
		}
    }

	/**
	 * IsXHeader and SuppressAggreate treat any nonzero value as true, so
	 * setInt("SuppressAggreate", 2, h) turns it on; Depth is stored as given. Other names go to
	 * the parent.
	 */
	public void setInt(java.lang.String propId, int iValue, int hashValue) 
	{
		boolean isPrimProp = false;
		int propertyId = 0;
		
		Integer propertyObj = (Integer) propIdMap.get(propId);
		if (propertyObj != null) 
		{
			propertyId = propertyObj.intValue();
		}
		else
		{
			super.setInt(propId, iValue, hashValue);	
		}
		
		switch (propertyId)
		{
			case 48: // IsXHeader
				isPrimProp = true;
				bNIsXHeader = (iValue == 0 ? false : true);
				break;

			case 49: // Depth
				isPrimProp = true;
				iNDepth = iValue;
				break;

			case 50: // SuppressAggreate
				isPrimProp = true;
				bNSuppressAggreate = (iValue == 0 ? false : true);
				break;

			default:
				break;
		}

		if (!isPrimProp )
		{
			super.setInt(propId, iValue, hashValue);
		}
	}

	public java.lang.String getInstancePrefix() 
	{
		return "CTTextField";
	}

    /**
     * Writes JetRptCTHdTextField primitive members into the specified DataOutput
     * @param primId first available primitive Id
     * @param idMap map to save primitive Ids
     * @param os The data output stream
     * @return updated primitive Id
     * @throws IOException
     */
	public short writePrim(short primId, HashVector idMap, DataOutput os) throws IOException
	{
		
		// Ids follow the parent's: with primId 40 and nothing mapped, IsXHeader gets 40, Depth 41,
		// SuppressAggreate 42, and 43 is returned. An id already in idMap is reused without
		// advancing primId.
		primId = super.writePrim(primId, idMap, os);

		Short id = (Short) idMap.get("IsXHeader");
		if (id == null) //id does not be assigned
		{
			id = new Short(primId++);
			idMap.put("IsXHeader", id);
		}	
		WriterTool.writePrimBool(id, false, bNIsXHeader, null, os);

		id = (Short) idMap.get("Depth");
		if (id == null) //id does not be assigned
		{
			id = new Short(primId++);
			idMap.put("Depth", id);
		}
		WriterTool.writePrimUnit(id, false, iNDepth, null, os, 5);

		id = (Short) idMap.get("SuppressAggreate");
		if (id == null) //id does not be assigned
		{
			id = new Short(primId++);
			idMap.put("SuppressAggreate", id);
		}	
		// SuppressAggreate passes its change-by flag and column along with the value; the two
		// entries above pass false and null.
		WriterTool.writePrimBool(id, bFSuppressAggreate, bNSuppressAggreate, cFSuppressAggreate, os);

		return primId;
	}

	/* (non-Javadoc)
	 * @see jet.report.JetRptTextField#setEditable()
	 */
    public void setEditable()
	{	  
		super.setEditable();
		isXheader = new JetBoolean(this, "IsXHeader");
		depth = new JetNumber(this, "Depth");
        suppressAggreate = new JetBoolean(this, "SuppressAggreate", false);
        text.set("Total");
        align.set("LeftTop");
        autoFit.set(false);
        isXheader.setEditFlag(0);
        depth.setEditFlag(0);
        suppressAggreate.setEditFlag(1);

        addPropertyToGroup("SuppressAggreate", "Others");

		removePropertyFromGroup("TextFormat", "AutoFit");

		removePropertyGroup("Geometry");
	}

	/**
	 * Only SuppressAggreate is handled: the flag is switched to read from column szValue, which is
	 * registered through addPrimByF. Other names go to the parent.
	 */
	public void setChangeBy(String propId, String szValue)
	{

		boolean isPrimProp = false;
		int propertyId = 0;
		
		Integer propertyObj = (Integer) propIdMap.get(propId);
		if (propertyObj != null) 
		{
			propertyId = propertyObj.intValue();
		}
		else
		{
			super.setChangeBy(propId, szValue);	
		}

		switch (propertyId)
		{
			case 50: // SuppressAggreate
				isPrimProp = true;
				bFSuppressAggreate = true;
				cFSuppressAggreate = szValue;
				break;
			default:
				break;
		}

		if (!isPrimProp )
		{
			super.setChangeBy(propId, szValue);
		}
        else
        {
            this.addPrimByF(szValue, propertyId);
        }

	}

    private boolean propsLoaded = false;
	/**
	 * fieldIdMap holds the combined map built by getPrimProp, while the static propIdMap is the
	 * table the setters look up; its ids must match their case labels.
	 */
	private Hashtable fieldIdMap = new Hashtable();
	private static Hashtable propIdMap = new Hashtable();
  	static
	{
	    propIdMap.put("IsXHeader", new Integer(48));
	    propIdMap.put("Depth", new Integer(49));
	    propIdMap.put("SuppressAggreate", new Integer(50));
	} 	

	public Hashtable getPrimProp()
	{
		// built once from the parent's properties plus this class's own ones
	    if (!propsLoaded) 
		{
	    	propsLoaded = true;

			// Extends the map returned by the parent with the three ids rather than copying it;
			// later calls return the same map.
			fieldIdMap = super.getPrimProp();

		    fieldIdMap.put("IsXHeader", new Integer(48));
			fieldIdMap.put("Depth", new Integer(49));
			fieldIdMap.put("SuppressAggreate", new Integer(50));
	    }

		return fieldIdMap;
	} 

	public JetBoolean isXheader;
	public JetNumber depth;
    public JetBoolean suppressAggreate;

	public String getPrefix()
	{
		return JResource.getLabel("CTTextField");
	}

	public boolean getIsXHeader(JRObjectResult datastrm)
	{
		return bNIsXHeader;
	}
	
    /**
     * Copies one control's value back into its field, and returns at once while the controls are
     * null, parent properties included. For SuppressAggreate the change-by column comes from the
     * control: a non-null column turns the override on and is registered through addPrimByF, while
     * a null one turns it off.
     */
    public void toPrimitive(String propId)
    {
        if (suppressAggreate == null)
        {
        	return;
        }

        boolean isPrimProp = false;
        String fieldName = null;
        int propertyId = 0;

        Integer propertyObj = (Integer) propIdMap.get(propId);
        if (propertyObj != null) 
        {
       		isPrimProp = true;
        	propertyId = ((Integer) propIdMap.get(propId)).intValue();
        }
        else
        {
        	super.toPrimitive(propId);	
        }
        
        switch (propertyId)
        {
	        case 48: // IsXHeader
	        	bNIsXHeader = isXheader.get();
	        	break;
	        case 49: // Depth
	        	iNDepth = depth.get();
	        	break;
	        case 50: // SuppressAggreate
	        	bNSuppressAggreate = suppressAggreate.get();
                cFSuppressAggreate = (String) suppressAggreate.getChangeByObject();
                bFSuppressAggreate = (cFSuppressAggreate != null);
                if (bFSuppressAggreate) fieldName = cFSuppressAggreate;
	        	break;
	        default:
	        	break;
        }

        if (fieldName != null)
        {
        	addPrimByF(fieldName, propertyId);
        }
    }
}//JetRptCTHdTextField
