/*
 * Describes a crosstab header cell bound to a database column, adding depth, an x-header flag,
 * fill color, an order-by column and a sort order to the inherited field. Values arrive by
 * property name through setInt and setPrimUnit, as a per-record column override through
 * setChangeBy, or from the editor controls through toPrimitive, all keyed by the static name-to-id
 * table. writePrim then serializes them after the parent's primitives. toPrimitive does nothing
 * until setEditable has created the controls, and only getOrderby with a record consults the
 * override column.
 */
package jet.report;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.Record;
import jet.controls.JetBoolean;
import jet.controls.JetColor;
import jet.controls.JetColumnName;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.crosstab.CTHdrDef;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;
import jet.util.MiscTools;

public class JetRptCTHdDBField extends JetRptCTDBField implements CTHdrDef
{
    /* (non-Javadoc)
	 * @see jet.crosstab.CTHdrDef#getTotalDesc()
	 */
    public Object getTotalDesc()
	{
		return "Total";
	}

	/* (non-Javadoc)
	 * @see jet.crosstab.CTHdrDef#getOrderbyChBy()
	 */
    public boolean getOrderbyChBy()
	{
		return bFOrderby;
	}

	/* (non-Javadoc)
	 * @see jet.crosstab.CTHdrDef#inWhichHdr()
	 */
    public boolean inWhichHdr()
	{
		return !bNIsXHeader;
	}

	/* (non-Javadoc)
	 * @see jet.crosstab.CTHdrDef#getDepth(jet.datastream.JRObjectResult)
	 */
    public int getDepth(JRObjectResult datastrm)
	{
		return iNDepth;
	}

	/**
	 * Nesting depth of the header; written as the Depth primitive and also returned by getIndex.
	 */
	public int iNDepth;
    public boolean bNIsXHeader = false;
    public Color cNFillColor = null;
    /**
     * Order-by column name; setPrimUnit stores it upper-cased, while toPrimitive stores the editor
     * value as given.
     */
    public String sNOrderby = "";
    /**
     * Set together by setChangeBy: once bFOrderby is true, cFOrderby names the record column whose
     * value replaces sNOrderby in getOrderby(datastrm, record).
     */
    public boolean bFOrderby = false;
    public String cFOrderby;
    public int iIsXHeaderEdFlag;
    public int iDepthEdFlag;
    public int iNSortOrder;
    public int iOrderbyEdType;


    public JetRptCTHdDBField()
    {
        super();
        primProSize += 5;//increase size by 5: isXHeader,depth,bgColor, Orderby and sortOrder
        this.iNAlignment = 1;
        iIsXHeaderEdFlag=0;
        iDepthEdFlag= 0;
        iOrderbyEdType=JetProperty.RECORDDB_EDITOR;
        // Makes the crosstab field style the default and puts it at the head of the style list: a
        // new one-entry list when none exists, otherwise inserted at index 0 unless it is already
        // present somewhere, in which case its position is left as is.
        style.setDefault(JRObjectTemplate.CTDBFIELD_STL);
        if (style.getList() == null)
		{
			Vector list = new Vector();
			list.add(JRObjectTemplate.CTDBFIELD_STL);
			style.setList(list);
		}
		else
		{
			if (!style.getList().contains(JRObjectTemplate.CTDBFIELD_STL))
			{
				style.getList().insertElementAt(JRObjectTemplate.CTDBFIELD_STL,
				0);
			}
		}
	}

	/**
	 * Handles IsXHeader (any nonzero value means true), Depth and SortOrder here; other names go
	 * to the parent. For example setInt("Depth", 2, h) sets iNDepth to 2 and does not reach the
	 * parent.
	 */
	public void setInt(java.lang.String propId, int iValue, int hashValue) 
	{
		boolean isPrimProp = false;
		int propertyId = 0;
		
		Integer propertyObj = (Integer) fieldIdMap.get(propId);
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
			
			case 54: // SortOrder
                 isPrimProp = true;
                 iNSortOrder = iValue;
                 break;
			
			default:
				break;
		}

		if (!isPrimProp )
		{
			super.setInt(propId, iValue, hashValue);
		}
	}

	/**
	 * String counterpart of setInt for FillColor, parsed into a Color by MiscTools, and Orderby;
	 * any other unit goes to the parent.
	 */
	public void setPrimUnit(java.lang.String unitId, java.lang.String szValue) 
	{
		boolean isPrimProp = false;
		int propertyId = 0;
		
		Integer propertyObj = (Integer) fieldIdMap.get(unitId);
		if (propertyObj != null) 
		{
			propertyId = propertyObj.intValue();
		}
		else
		{
			super.setPrimUnit(unitId, szValue);	
		}
		
		switch (propertyId)
		{
			case 52: // FillColor
				isPrimProp = true;
				cNFillColor = MiscTools._mapStringToColor(szValue);
				break;

			case 53: // Orderby
				isPrimProp = true;
				// The stored name is upper-cased but addPrimByF gets the raw string: "region"
				// becomes "REGION" in sNOrderby while "region" is registered.
				sNOrderby = szValue.toUpperCase();
                addPrimByF(szValue,53);
				break;
			default:
				break;
		}

		if (!isPrimProp )
		{
			super.setPrimUnit(unitId, szValue);
		}
	}


	/**
	 * Instances are named after the display field name rather than a fixed prefix.
	 */
	public java.lang.String getInstancePrefix() 
	{
		return getDspFldName();
	}

    /**
     * Writes JetRptCTHdDBField primitive members into the specified DataOutput
     * @param primId first available primitive Id
     * @param idMap map to save primitive Ids
     * @param os The data output stream
     * @return updated primitive Id
     * @throws IOException
     */
	public short writePrim(short primId, HashVector idMap, DataOutput os) throws IOException
	{
		
		// Parent primitives are written first. Each id below is reused from idMap when already
		// assigned, otherwise taken from primId, which then advances; with primId 30 and nothing
		// mapped, Depth gets 30, IsXHeader 31, FillColor 32, SortOrder 33, Orderby 34, and 35 is
		// returned.
		primId = super.writePrim(primId, idMap, os);

		// The write order Depth, IsXHeader, FillColor, SortOrder, Orderby fixes the stream layout,
		// so reordering these blocks changes the output.
		Short id = (Short) idMap.get("Depth");
		if (id == null) //id does not be assigned
		{
			id = new Short(primId++);
			idMap.put("Depth", id);
		}	
		WriterTool.writePrimUnit(id, false, iNDepth, null, os, 5);


		id = (Short) idMap.get("IsXHeader");
		if (id == null) //id does not be assigned
		{
			id = new Short(primId++);
			idMap.put("IsXHeader", id);
		}	
		WriterTool.writePrimBool(id, false, bNIsXHeader, null, os);

		id = (Short) idMap.get("FillColor");
		if (id == null) //id does not be assigned
		{
			id = new Short(primId++);
			idMap.put("FillColor", id);
		}	
		WriterTool.writePrimColor(id, false, cNFillColor, null, os);

        id = (Short) idMap.get("SortOrder");
        if (id == null) //id does not be assigned
        {
            id = new Short(primId++);
            idMap.put("SortOrder", id);
        }
        WriterTool.writePrimUnit(id, false, iNSortOrder, null, os, 5);

        id = (Short) idMap.get("Orderby");
		if (id == null) //id does not be assigned
		{
			id = new Short(primId++);
			idMap.put("Orderby", id);
		}	
		WriterTool.writePrimString(id, false, sNOrderby, null, os);

		return primId;
	}

	/* (non-Javadoc)
	 * @see jet.report.JetRptCTDBField#setEditable()
	 */
    public void setEditable()
	{	  
		super.setEditable();
		isXheader = new JetBoolean(this, "IsXHeader");
		depth = new JetNumber(this, "Depth");
        sortOrder = new JetNumber(this, "SortOrder");
		bgColor = new JetColor(this, "FillColor", null, true);
		orderby = new JetColumnName(this, "Orderby");
        isXheader.setEditFlag(0);
        depth.setEditFlag(0);
		addPropertyToGroup("Orderby", "Others");

        orderby.setEditorType(JetProperty.RECORDDB_EDITOR);

		removePropertyGroup("Geometry");
	}

	/**
	 * Only Orderby is handled here: it records the column whose per-record value replaces the
	 * static order-by and registers that column through addPrimByF. Any other name goes to the
	 * parent.
	 */
	public void setChangeBy(String propId, String szValue)
	{

		boolean isPrimProp = false;
		int propertyId = 0;
		
		Integer propertyObj = (Integer) fieldIdMap.get(propId);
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
			case 53: // Orderby
				isPrimProp = true;
				bFOrderby = true;
				cFOrderby = szValue;
				break;
			default:
				break;
		}

		if (!isPrimProp )
		{
			super.setChangeBy(propId, szValue);
		}else{
            this.addPrimByF(szValue, propertyId);
        }

	}

    /**
     * Same value as getSortOrder, without needing a data stream.
     */
    public int getOrder()
    {
        return iNSortOrder;    
    }
        /**
         * Guards the one-time build of primPropMap in getPrimProp.
         */
        private boolean propsLoaded = false;
	private Hashtable primPropMap = new Hashtable();
    /**
     * Static and shared by all instances; its ids must match the case labels in setInt,
     * setPrimUnit, setChangeBy and toPrimitive and the entries getPrimProp adds.
     */
    private static Hashtable fieldIdMap = new Hashtable();
  	static
	{
	    fieldIdMap.put("IsXHeader", new Integer(48));
	    fieldIdMap.put("Depth", new Integer(49));
        fieldIdMap.put("SortOrder",new Integer(54));
	    fieldIdMap.put("FillColor", new Integer(52));
	    fieldIdMap.put("Orderby", new Integer(53));
	}
	
	public Hashtable getPrimProp()
	{
		// built once from the parent's properties plus this class's own ones
	    if (!propsLoaded) 
		{
	    	propsLoaded = true;

			// The map returned by the parent is extended with the five ids rather than copied, and
			// later calls return that same map.
			primPropMap = super.getPrimProp();

		    primPropMap.put("IsXHeader", new Integer(48));
			primPropMap.put("Depth", new Integer(49));
            primPropMap.put("SortOrder",new Integer(54));
			primPropMap.put("FillColor", new Integer(52));
			primPropMap.put("Orderby", new Integer(53));
	    }

		return primPropMap;
	}
    
	/**
	 * Editor controls, null until setEditable runs; toPrimitive reads them back into the plain
	 * fields above.
	 */
	public JetBoolean isXheader;
	public JetNumber depth;
	public JetColor bgColor;
	public JetColumnName orderby;
    public JetNumber sortOrder;

	/**
	 * Returns the bound column name from the parent, not the order-by column.
	 */
	public String getFldName()
	{
		return sNColumnName;
	}

	public String getOrderby(JRObjectResult datastrm)
	{
		return sNOrderby;
	}

    /**
     * With an override from setChangeBy, reads column cFOrderby from the given record with
     * sNOrderby as the default; otherwise returns sNOrderby, as the one-argument overload always
     * does.
     */
    public String getOrderby(JRObjectResult datastrm, Record record)
    {
        return (bFOrderby)
            ? datastrm.getString(cFOrderby, record, sNOrderby)
            : sNOrderby;

    }

	/**
	 * No separate index is stored; the index is the depth.
	 */
	public int getIndex()
	{
		return iNDepth;
	}

	public Color getFillColor(JRObjectResult datastrm)
	{
		return cNFillColor;
	}

	public String getPrefix()
	{
		return JResource.getLabel("CTDBField");
	}

	public boolean getIsXHeader(JRObjectResult datastrm)
	{
		return bNIsXHeader;
	}

    public int getSortOrder(JRObjectResult datastrm)
    {
        return iNSortOrder;
    }
    
	/**
	 * The sort field is the order-by column, not the bound column.
	 */
	public String getSortFldName()
	{
		return sNOrderby;
	}

    /**
     * Copies one editor control's current value back into its field by property name, and names
     * outside this class's table go to the parent. Returns at once while the controls are null,
     * which skips the parent as well. For Orderby the new column is also registered through
     * addPrimByF.
     */
    public void toPrimitive(String propId)
    {
        if (orderby == null)
        {
        	return;
        }

        boolean isPrimProp = false;
        String fieldName = null;
        int propertyId = 0;

        Integer propertyObj = (Integer) fieldIdMap.get(propId);
        if (propertyObj != null) 
        {
       		isPrimProp = true;
        	propertyId = ((Integer) fieldIdMap.get(propId)).intValue();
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
            case 54: // SortOrder
                iNSortOrder = sortOrder.get();
                break;
	        case 52: // FillColor
	            cNFillColor = bgColor.get();
	        	break;
	        case 53: // Orderby
	        	sNOrderby = orderby.get();
	        	addPrimByF(sNOrderby, propertyId);
	        	break;
	        default:
	        	break;
        }

        if (fieldName != null)
        {
        	addPrimByF(fieldName, propertyId);
        }
    }
}//JetRptCTHdDBField
