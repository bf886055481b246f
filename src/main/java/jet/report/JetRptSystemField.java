/*
 * Defines a report field whose value comes from a system variable such as page number or print
 * date, identified by an integer type id from 1 to 18 held in iNFieldType. Type names map to ids
 * through getFormatType, setFieldType(String) and setPrimUnit, and back through
 * getPresentationName, while getColDescForType picks the column descriptor for an id. The id
 * travels through the "FieldType" property: setPrimUnit reads it in and writePrim writes it out
 * under a shared index. Once setEditable has built the fieldType enumeration, toPrimitive copies
 * the chosen entry back into iNFieldType.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbColDesc;
import jet.connect.DbValue;
import jet.controls.JetEnumeration;
import jet.datastream.JRObjectResult;
import jet.datastream.SystemVariableConstants;
import jet.ie.WriterTool;
import jet.util.HashVector;

public class JetRptSystemField extends JetRptField
          implements SystemVariableConstants
{
    /**
     * Current type id; -1 means no type has been chosen yet, which getInstancePrefix turns into
     * the generic "SpecialField" prefix.
     */
    public int iNFieldType = -1;
    /**
     * Set by the first getPrimProp call; after that the table in primProps is returned as is.
     */
    private boolean primPropLoaded = false;
    private Hashtable primProps = new Hashtable();
    
    /**
     * Editor enumeration built by setEditable; until then it is null and toPrimitive does nothing.
     */
    public JetEnumeration fieldType;
    
    // maps property names to their property ids
    private static Hashtable  PROP_TYPES = new Hashtable();
    static
    {
        // FieldType is the only key, with id 47, the case label that setPrimUnit and toPrimitive
        // handle themselves; any other key is passed to the superclass.
        PROP_TYPES.put("FieldType",new Integer(47));
    }
    
    /**
     * Maps a type name to its id, using the same numbering as setFieldType(String); an unknown
     * name throws RuntimeException instead of returning a default, and a null txt throws
     * NullPointerException.
     */
    public static final int getFormatType(String txt)
    {
        if (txt.equals("UserName"))
            return 1;
        else if (txt.equals("PrintDate"))
            return 2;
        else if (txt.equals("PrintTime"))
            return 3;
        else if (txt.equals("FetchDate"))
            return 4;
        else if (txt.equals("FetchTime"))
            return 5;
        else if (txt.equals("ModifiedDate"))
            return 6;
        else if (txt.equals("ModifiedTime"))
            return 7;
        else if (txt.equals("RecordNumber"))
            return 8;
        else if (txt.equals("TotalRecords"))
            return 17;
        else if (txt.equals("TotalFetchedRecords"))
            return 18;
        else if (txt.equals("GroupName"))
            return 9;
        else if (txt.equals("GroupNumber"))
            return 10;
        else if (txt.equals("TotalGroupNumber"))
            return 11;
        else if (txt.equals("PageNumber"))
            return 12;
        else if (txt.equals("TotalPageNumber"))
            return 13;
        else if (txt.equals("SQLStatement"))
            return 14;
        else if (txt.equals("TaskID"))
            return 15;
        else if (txt.equals("PageNofM"))
            return 16;
        else
            throw new RuntimeException("Special Type Not Supportted: " + txt);
    }
    
    /**
     * Groups ids by result kind: user name, group name, SQL, task id and PageNofM give CHAR_DESC,
     * dates give DATE_DESC, times give TIME_DESC, and counts and numbers give INTEGER_DESC. For
     * example getFormatType("RecordNumber") yields 8, which returns INTEGER_DESC; an id outside 1
     * to 18 throws.
     */
    public static DbColDesc getColDescForType(int t)
    {
        DbColDesc	 resultColType = null;

        switch (t)
        {
        case 1 :
        case 9 :
        case 14 :
        case 15 :
        case 16 :
            resultColType = DbValue.CHAR_DESC;
            break ;
        case 2 :
        case 4 :
        case 6 :
            resultColType = DbValue.DATE_DESC;
            break ;
        case 3 :
        case 5 :
        case 7 :
            resultColType = DbValue.TIME_DESC ;
            break ;
        case 8 :
        case 10 :
        case 12 :
        case 17 :
        case 18 :
        case 13 :
        case 11 :
            resultColType = DbValue.INTEGER_DESC ;
            break ;
        default :
            throw new RuntimeException("Special Type Not Supportted") ;
        }
        return resultColType ;
    }

	/**
	 * Stores the id without a range check; a value outside 1 to 18 makes getInstancePrefix throw
	 * later through getPresentationName.
	 */
	public void 	setFieldType(int fieldType)
	{
		this.iNFieldType = fieldType;
	}
	
	public int		getFieldType()
	{
		return iNFieldType;
	}

	/**
	 * An unrecognized name leaves iNFieldType unchanged rather than throwing as getFormatType
	 * does.
	 */
	public void 	setFieldType(String fieldType)
	{
		if (fieldType.equals("UserName"))
			iNFieldType = 1;
		else 	if (fieldType.equals("PrintDate"))
			iNFieldType = 2;
		else	if (fieldType.equals("PrintTime"))
			iNFieldType = 3;
		else if (fieldType.equals("FetchDate"))
			iNFieldType = 4;
		else if (fieldType.equals("FetchTime"))
			iNFieldType = 5;
		else if (fieldType.equals("ModifiedDate"))
			iNFieldType = 6;
		else if (fieldType.equals("ModifiedTime"))
			iNFieldType = 7;
		else if (fieldType.equals("RecordNumber"))
			iNFieldType = 8;
		else if (fieldType.equals("GroupName"))
			iNFieldType = 9;
		else if (fieldType.equals("GroupNumber"))
			iNFieldType = 10;
		else if (fieldType.equals("PageNumber"))
			iNFieldType = 12;
		else if (fieldType.equals("TotalPageNumber"))
			iNFieldType = 13;
		else if (fieldType.equals("TotalGroupNumber"))
			iNFieldType = 11;
		else if (fieldType.equals("SQLStatement"))
			iNFieldType = 14;
		else if (fieldType.equals("TaskID"))
			iNFieldType = 15;
		else if (fieldType.equals("PageNofM"))
			iNFieldType = 16;
		else if (fieldType.equals("TotalRecords"))
		iNFieldType = 17;
	else if (fieldType.equals("TotalFetchedRecords"))
		iNFieldType = 18;
	}

	/**
	 * The result argument is not consulted; this returns the same id as getFieldType().
	 */
	public int	 getFieldType(JRObjectResult jobResult)
	{	
		return	 iNFieldType;
	}
	
	public 	 JetRptSystemField()
	{
	         super();
	         primProSize ++;
	        setObjectType(260);
        	getAvaliableTypes();
	        // Makes SPECIALFIELD_STL the default style and ensures the style list contains it: a
	        // missing list is created holding only that style, and a list without it gets it
	        // inserted first, while a list that already has it keeps its order.
	        style.setDefault(JRObjectTemplate.SPECIALFIELD_STL);
		if (style.getList() == null)
		{
			Vector v = new Vector();
			v.add(JRObjectTemplate.SPECIALFIELD_STL);
			style.setList(v);
		}
		else
		if (!style.getList().contains(JRObjectTemplate.SPECIALFIELD_STL))
		{
			style.getList().insertElementAt(JRObjectTemplate.SPECIALFIELD_STL,0);
		}
	}
	
    /**
     * For the FieldType key the value is parsed into iNFieldType using the same names as
     * setFieldType(String), and an unknown name leaves the id unchanged; other keys are handed to
     * the superclass.
     */
    public void setPrimUnit(String key,String value)
    {
    	int type = 0;
        boolean processed = false;
        Integer in = (Integer)(PROP_TYPES.get(key));
        if (in != null)
        {
            type = in.intValue();
        }
        else
            super.setPrimUnit(key,value);
        switch (type)
        {
        case 47:
        	      processed = true;
        	         if (value.equals("UserName"))
			iNFieldType = 1;
		         else 	if (value.equals("PrintDate"))
			iNFieldType = 2;
		         else	if (value.equals("PrintTime"))
			iNFieldType = 3;
		         else  if (value.equals("FetchDate"))
			iNFieldType = 4;
		         else if (value.equals("FetchTime"))
			iNFieldType = 5;
		         else if (value.equals("ModifiedDate"))
			iNFieldType = 6;
		         else if (value.equals("ModifiedTime"))
			iNFieldType = 7;
		         else if (value.equals("RecordNumber"))
			iNFieldType = 8;
		         else if (value.equals("GroupName"))
			iNFieldType = 9;
		         else if (value.equals("GroupNumber"))
			iNFieldType = 10;
		         else if (value.equals("PageNumber"))
			iNFieldType = 12;
		         else if (value.equals("TotalPageNumber"))
			iNFieldType = 13;
		         else if (value.equals("TotalGroupNumber"))
			iNFieldType = 11;
		         else if (value.equals("SQLStatement"))
			iNFieldType = 14;
		         else if (value.equals("TaskID"))
			iNFieldType = 15;
		         else if (value.equals("TotalRecords"))
		          iNFieldType = 17;
	             else if (value.equals("TotalFetchedRecords"))
	          iNFieldType = 18;
			 else if (value.equals("PageNofM"))
			iNFieldType = 16;
      	}
        if (!processed)
            super.setPrimUnit(key,value);
    }	
    
    public String getInstancePrefix()
    {
    	int type = getFieldType();
    	
    	// For example id 12 gives the prefix "PageNumber", while the initial -1 gives
    	// "SpecialField".
    	return ((type == -1)?"SpecialField":getPresentationName(type));
    }
    
    /**
     * Writes the inherited primitives first, then the FieldType entry. Its index is looked up by
     * name in primPair, so every object written with the same primPair shares one index; only the
     * first writer allocates objIndex and advances it. For example, if super returns 20 and no
     * entry exists, FieldType gets 20 and 21 is returned.
     */
    public short  writePrim(short objIndex, HashVector primPair, DataOutput o_file)
                     throws IOException
    {
    	objIndex = super.writePrim(objIndex,primPair,o_file);
    	Short	 in = null;
        in = (Short)primPair.get("FieldType");
        if (in == null)
        {
        	in = new Short(objIndex++);
        	primPair.put("FieldType",in);
        }
        WriterTool.writePrimUnit(in,false,iNFieldType,null,o_file,3);
        return objIndex;
    }
    
    /**
     * Builds the FieldType enumeration with one entry per id in getAvaliableTypes order, labelled
     * with the type name and valued with the id, and files the property under the Others group.
     */
    public void setEditable()
    {
    	super.setEditable();
    	int availableTypes[] = getAvaliableTypes();
        fieldType = new JetEnumeration(this,"FieldType");
	    for (int i = 0; i < availableTypes.length; i ++)
	    {
	    	fieldType.add(getPresentationName(availableTypes[i]),new Integer(availableTypes[i]));
	    }  	
	    addPropertyToGroup("FieldType", "Others");
    }
    
    /**
     * Lazily extends the superclass property table with FieldType mapped to 47, once per instance,
     * and returns the same table on later calls.
     */
    public Hashtable getPrimProp()
    {
        if (!primPropLoaded)
        {
        	primPropLoaded = true;
            primProps = super.getPrimProp();
	        primProps.put("FieldType",new Integer(47));
	    }
        return primProps;
    }
    
    public String getPrefix()
    {
    	return JResource.getLabel("SpecialField");
    }
    
    /**
     * Returns a new array of all 18 ids on each call, ordered for display: print and fetch dates
     * and times, record counts, group and page numbers, SQL, user name, modified date and time,
     * task id, then PageNofM. Callers may change the result without affecting other callers.
     */
    public static final int[] getAvaliableTypes()
    {
    	int availableTypes[] = new int[] {2,
                                         3,
                                         4,
                                         5,
                                         8,
                                         17,
                                         18,
                                         9,
                                         10,
                                         11,
                                         12,
                                         13,
                                         14,
                                         1,
                                         6,
                                         7,
                                         15,
                                         16};

        return availableTypes;
    }

	/**
	 * Parallel to getAvaliableTypes: names[i] is the presentation name of availableTypes[i].
	 */
	public static final String[] getAvaliableNames()
	{
		int availableTypes[] = getAvaliableTypes();
		String names[] = new String[availableTypes.length];

		for (int i = 0; i < availableTypes.length; i ++)
		{
			names[i] = getPresentationName(availableTypes[i]);
		}
		return names;
	}
    
    /**
     * For the FieldType key this copies the editor's chosen id back into iNFieldType; other keys
     * go to the superclass. Nothing happens before setEditable has run, since fieldType is still
     * null then.
     */
    public void toPrimitive(String key)
    {
        if (fieldType != null)
        {
            int i = 0;
            String dataType = null;
            Integer in = (Integer)(PROP_TYPES.get(key));

            if (in == null)
            {
            	super.toPrimitive(key);
            	return;
            }
            i = in.intValue();
            switch (((Integer)(PROP_TYPES.get(key))).intValue())
            {
	        case 47:
	            iNFieldType = fieldType.intValue();
		        break;
		    default:
		        break;
		    }
		    if (dataType != null)
		        addPrimByF(dataType,i);
		}
	}

	/**
	 * Inverse of getFormatType for ids 1 to 18; any other id throws, so the empty initial name is
	 * never returned.
	 */
	public static final String getPresentationName(int type)
	{
		String name = "";
		
	     switch (type)
	     {
            case 1:
        	name = "UserName";
        	break;
            case 2:
        	name = "PrintDate";
        	break;
            case 3:
        	name = "PrintTime";
        	break;
            case 4:
        	name = "FetchDate";
        	break;
            case 5:
        	name = "FetchTime";
        	break;
            case 6:
        	name = "ModifiedDate";
        	break;
            case 7:
        	name = "ModifiedTime";
        	break;
            case 8:
        	name = "RecordNumber";
        	break;
            case 9:
        	name = "GroupName";
        	break;
            case 10:
        	name = "GroupNumber";
        	break;
            case 11:
        	name = "TotalGroupNumber";
        	break;
            case 12:
        	name = "PageNumber";
        	break;
            case 13:
        	name = "TotalPageNumber";
        	break;
            case 14:
        	name = "SQLStatement";
        	break;
            case 15:
        	name = "TaskID";
        	break;
            case 16:
        	name = "PageNofM";
        	break;
            case 17:
        	name = "TotalRecords";
        	break;
            case 18:
        	name = "TotalFetchedRecords";
        	break;
                default:
	          throw new RuntimeException("Special Type Not Supportted: " + type);
            }
        return name;
	}	
}
