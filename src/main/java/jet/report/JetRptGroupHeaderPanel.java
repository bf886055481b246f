/*
 * Holds a report group header panel that keeps three primitive values (group-by field, group
 * number, repeat flag) beside optional editable property controls. The setters setInt, setPrimUnit
 * and setChangeBy load those primitives by looking up a property name in the static code map (83
 * Repeat, 84 Group, 85 GroupNumber) and hand every other name to the superclass. setEditable
 * creates the controls, and toPrimitive then copies control values back into the cached fields.
 * writePrim serializes the three values after the superclass's own values, and the getters read
 * the cached fields.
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
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.HashVector;

public class JetRptGroupHeaderPanel extends JetRptHeaderPanel {
      
	/**
	 * Editor control for the group-by field; it stays null until setEditable runs, and toPrimitive
	 * reads it for code 84.
	 */
	private JetString groupText;                        	// Bind is the control of the group name.
	public JetNumber groupNumber; 			
	public JetBoolean repeat;               	// Bind is the control of the repeat property.
	
	/**
	 * When true, the repeat value comes from the field named in cFRepeat on each result row, and
	 * bNRepeat serves only as the fallback default.
	 */
	public boolean bFRepeat = false;
	public String cFRepeat ;


	//the variables used to cache the primitive value
	private String groupByField = "";
	public int iNGroupNumber;  			//used to cache the primitive value for GroupNumber.
	public boolean bNRepeat;				//used to cache the primitive value for Repeat.
	private boolean propsLoaded = false;
	private Hashtable primPropMap;
	
	/**
	 * Shared by all instances; it maps property names to the primitive codes that the setters and
	 * toPrimitive switch on, and getPrimProp publishes the same codes.
	 */
	private static Hashtable propIndexMap = new Hashtable();
	
	static {
		propIndexMap.put("Group", new Integer(84));
		propIndexMap.put("GroupNumber", new Integer(85));
		propIndexMap.put("Repeat", new Integer(83));
	}
	

    /**
     * Copies the group-by field from the enclosing group panel; the parent must be a
     * JetRptGroupPanel, or the cast throws ClassCastException.
     */
    public void afterInit()
    {
        super.afterInit();

        JetRptGroupPanel parent = (JetRptGroupPanel)getParent();
        groupByField = parent.sNGroupBy;
    }

    /**
     * Adds 3 to primProSize for the three values writePrim appends, and puts the group header
     * style template at the front of the style list unless the list already contains it.
     */
    public JetRptGroupHeaderPanel() {
        primPropMap = new Hashtable();
        setObjectType( 515 );
        primProSize += 3;

        style.setDefault( JRObjectTemplate.GROUPHEADERPANEL_STL );

        if( style.getList() == null ) {
            Vector v = new Vector();
            v.add( JRObjectTemplate.GROUPHEADERPANEL_STL );
            style.setList( v );
        } else if( !style.getList().contains( JRObjectTemplate.GROUPHEADERPANEL_STL ) ) {
            style.getList().insertElementAt( JRObjectTemplate.GROUPHEADERPANEL_STL, 0 );
        }
    }
    
    
    
    /**
     * A static repeat returns the cached flag; a field-bound repeat reads cFRepeat from the
     * result, with bNRepeat as the default.
     */
    public boolean getRepeat(JRObjectResult aRsSet)
	{
		if( bFRepeat == false)							// static
			return bNRepeat;
		else
			return aRsSet.getBoolean(cFRepeat, bNRepeat);
	}
	
	/**
	 * Return the value of repeat
	 */
	public boolean getRepeat(JRObjectResult aRsSet, Record r)
	{
		if( bFRepeat == false)							// static
			return bNRepeat;
		else
			return aRsSet.getBoolean(cFRepeat, r, bNRepeat);
	}
                    
	public String getInstancePrefix () {
		return "GroupHeaderPanel";
	}

	/**
	 * Only Repeat (83) and GroupNumber (85) are stored here; any nonzero v means true, so 2 gives
	 * bNRepeat true. Group (84) is found in the map but has no case, so it reaches super.setInt.
	 */
	public void setInt (String prop , int v, int iUint) {
		boolean bRet = false;
		int iSet = 0;
		Integer index = (Integer)propIndexMap.get(prop);
		if ( index != null )
			iSet = index.intValue();
		else 
			super.setInt( prop , v, iUint);
		
		switch (iSet) {
			case 83:
				bNRepeat = ( v != 0 );
				bRet = true;
				break;
			case 85:
				iNGroupNumber = v;
				bRet = true;
				break;
		}
		if ( ! bRet )
			super.setInt( prop , v, iUint);
	}
	
	/**
	 * Only Group (84) is taken here, as the raw group-by field name; Repeat and GroupNumber fall
	 * through to the superclass.
	 */
	public void setPrimUnit (String prop , String v) {
    	boolean bRet = false;
		int iSet = 0;
		Integer index = (Integer)propIndexMap.get(prop);
		if ( index != null )
			iSet = index.intValue();
		else 
			super.setPrimUnit( prop , v);
		
		switch (iSet) {
			case 84:
				groupByField = v;
				bRet = true;
				break;

		}
	
		if ( ! bRet )
			super.setPrimUnit( prop , v);
	}
	
	/**
	 * The controls exist only after this call, so toPrimitive does nothing on a panel that was
	 * never made editable.
	 */
	public void setEditable() {
		super.setEditable();
		groupText = new JetString(this , "Group");
		groupNumber = new JetNumber(this , "GroupNumber");
		repeat = new JetBoolean(this , "Repeat");
		addPropertyToGroup("Repeat", "Others");
	}

	//添加ChangeBy
	public void setChangeBy( String propName, String field )
	{
		// Only Repeat (83) can be bound to a field; a bound Repeat is recorded in bFRepeat and
		// cFRepeat and then registered through addPrimByF with its code.
		boolean bRet = false;
		int iSet = 0; 
		//get the set code;
		Integer index = (Integer)propIndexMap.get(propName);
		if ( index != null )
			iSet = index.intValue();
		else 
			super.setChangeBy( propName, field );
		
		switch (iSet) {
			case 83:
				bFRepeat = true;
				cFRepeat = field;
				bRet = true;
				break;  
   		}
		
		if ( ! bRet )
		{
			super.setChangeBy( propName, field );
		}
		else
		{
			addPrimByF( field, iSet );
		}	
	}

    /**
     * Returns the cached number whatever the result set holds.
     */
    public int getGroupNumber(JRObjectResult aRsSet)
    {
        return iNGroupNumber ;
    }

	/**
	 * Built lazily once: it takes the superclass's table, adds the three codes to it, and replaces
	 * the empty map the constructor made.
	 */
	public Hashtable getPrimProp()
    {
		if ( propsLoaded == false)
        {
        	propsLoaded = true;
        	primPropMap = super.getPrimProp();
			primPropMap.put("Group", new Integer( 84) );
			primPropMap.put("GroupNumber", new Integer( 85) );
			primPropMap.put("Repeat", new Integer( 83) );
		}
		return primPropMap;
    }
    
    /**
     * Writes Group, GroupNumber and Repeat in that order, reusing an index already in aHvIndex or
     * else claiming the next iCount. For example, if super returns 10 and none is indexed, they
     * get 10, 11 and 12, and 13 is returned.
     */
    public short writePrim (short iCount, HashVector aHvIndex, DataOutput dout)
		throws IOException {

		
		iCount = super.writePrim( iCount, aHvIndex , dout);
		
		// write the primitive properties.
		Short prop = ( Short )aHvIndex.get( "Group" );
		if ( prop == null) {
			prop = new Short(iCount++);
			aHvIndex.put( "Group" , prop );
		}
		
		 WriterTool.writePrimString(prop.shortValue() , false , groupByField, null ,dout);
		
		prop = ( Short )aHvIndex.get( "GroupNumber" );
		if ( prop == null) {
			prop = new Short(iCount++);
			aHvIndex.put( "GroupNumber" , prop );
		}
		
		WriterTool.writePrimUnit(prop.shortValue() , false , iNGroupNumber, null ,dout , 5);

		prop = ( Short )aHvIndex.get( "Repeat" );
		if ( prop == null) {
			prop = new Short(iCount++);
			aHvIndex.put( "Repeat" , prop );
		}

		WriterTool.writePrimBool(prop.shortValue() , false , bNRepeat, null ,dout);

		return iCount;
	}

	public String getPrefix()
	{
		return JResource.getLabel("GroupHeaderPanel");
	}

	public String getGroup(JRObjectResult aRs)
	{
		return groupByField;
	}

	/**
	 * The repeat null check makes this a no-op until setEditable has created the controls.
	 */
	public void toPrimitive ( String prop ) {

		if ( repeat != null ) {
		
			boolean bRet = false;
			String cByF = null;
			int bF = 0;
			int iSet = 0;
			Integer index = (Integer)propIndexMap.get(prop);
			if ( index == null ) {
				super.toPrimitive(prop);
				return;
			}
			iSet = index.intValue();
		
			switch (iSet) {
			    
				// Takes both the flag and its change-by field from the control; a non-null field
				// marks Repeat as field-bound and queues its registration below.
				case 83:
					bNRepeat = repeat.get();
					cFRepeat = (String) repeat.getChangeByObject();
					bFRepeat = ( cFRepeat != null );
					if (bFRepeat ) {
						cByF = cFRepeat;
					}
					bRet = true;
					break;
				case 84:
					groupByField = groupText.get();
					bRet = true;
					break;
				case 85:
					iNGroupNumber = groupNumber.get();
					bRet = true; 
			}
		
			if ( ! bRet )
				super.toPrimitive(prop);
			else {
				if ( cByF != null ) {
					// Only a field-bound Repeat reaches this call, since cByF is set in no other
					// case.
					addPrimByF( cByF , iSet );	
				}
			}
		}
	}
}
