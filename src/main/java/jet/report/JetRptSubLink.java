/*
 * Represents one link condition between a main-report column and a subreport column, joined by a
 * comparison operator. The values live in plain primitive fields (sN*) that are written by
 * writePrim and loaded by setPrimUnit. setEditable wraps them in editable properties, and
 * toPrimitive copies edited values back into the fields. The origin flag tells setEditable whether
 * the fields hold real values or only the default operator.
 */
package jet.report;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Hashtable;

import jet.controls.JetColumnName;
import jet.controls.JetString;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.util.DbValueComparer;
import jet.util.HashVector;

public class JetRptSubLink extends JetRptObject {
	public String toString()
	{
		// The editable properties are null until setEditable runs, so this prints "null" for each
		// of them before then.
		return super.toString()+"("+mainColumn+" "+operator+" "+subColumn+")";
	}
    public JetRptSubLink() {
    	// A blank link starts with the first entry of DbValueComparer.strOper as its operator and
    	// no columns.
    	this.sNOperator=DbValueComparer.strOper[0];
        origin = 1;
    }

    public JetRptSubLink(String mc, String op, String sc) {
        // The main column is stored upper-cased; a null main column is left unset rather than
        // upper-cased.
        if (mc != null)
            this.sNMainColumn=mc.toUpperCase();
        this.sNOperator = op;
        this.sNSubColumn=sc;
        origin = 2;
    }

    public JetString mainColumn;
    public JetString operator;
    public JetString subColumn;

    public String sNOperator;
    public String sNMainColumn;
    
    public String  sNSubColumn;
    /**
     * Shared, static map from property names to the ids 115, 116 and 117. setPrimUnit and
     * toPrimitive switch on these ids.
     */
    static private Hashtable primPropIds=new Hashtable();
    static
    {
   	  primPropIds.put("MainColumn", new Integer(115));
   	  primPropIds.put("SubColumn", new Integer(116));
   	  primPropIds.put("Operator", new Integer(117));
    }
    // 1: created blank, 2: created from given column and operator values
    private short origin;

    public String getInstancePrefix() {
        return "SubLink";
    }
    public short primProSize = 3;
    /*
    * short writePrim( short No, HashVector hash, DataOutput outStream )
    * 写 primitive 属性的方法
    * 参数:short 当前 primitive 属性在 ClassInfo 中的偏移量
    *      hash 类型: HashVector
    *      outStream 类型: DataOutput
    * 返回值:short 下一个 primitive 属性在 ClassInfo 中的偏移量
    */

    public short writePrim(short No, HashVector hash, DataOutput outStream) throws IOException {
        // Each name gets a slot number the first time it meets this hash, and later calls reuse
        // it. For example, No=5 with an empty hash assigns MainColumn 5, SubColumn 6 and Operator
        // 7, and returns 8; if all three are already present, it returns 5.
        Short vNo = (Short)hash.get("MainColumn");
        if(vNo==null)
        {
         vNo=new Short(No++);
         hash.put("MainColumn",vNo);
        }
        WriterTool.writePrimString(vNo, false, sNMainColumn, null , outStream);
         vNo = (Short)hash.get("SubColumn");
        if(vNo==null)
        {
         vNo=new Short(No++);
         hash.put("SubColumn",vNo);
        }
        WriterTool.writePrimString(vNo, false, sNSubColumn, null , outStream);
         vNo = (Short)hash.get("Operator");
        if(vNo==null)
        {
         vNo=new Short(No++);
         hash.put("Operator",vNo);
        }
        WriterTool.writePrimString(vNo, false, sNOperator, null , outStream);
        return (No);
    }

    /**
     * Unknown names are ignored. Any known name marks the link as holding real values (origin 2),
     * so setEditable will copy them into the properties.
     */
    public void setPrimUnit(String nam,String value)
    {
    	Integer In=(Integer)primPropIds.get(nam);
    	
    	if (In!=null)
    	switch (In.intValue())
      {
      	case 115:
      	  // value must not be null here, because it is upper-cased.
      	  sNMainColumn=value.toUpperCase();
          addPrimByF(value,115);
          origin = 2;
          break;
        case 116:
           sNSubColumn=value;
           origin = 2;
           break;
        case 117:
           sNOperator=value;
           origin = 2;
           break;
      }
    }

    /**
     * Fresh property objects replace any earlier ones on every call.
     */
    public void setEditable() {
        super.setEditable();
        mainColumn = new JetColumnName(this, "MainColumn");
        subColumn  = new JetString(this, "SubColumn");
        operator   = new JetString(this, "Operator");

        // A blank link only gets the default operator. Otherwise all three stored values are shown
        // for editing.
        if (origin == 1) {
        	operator.set(DbValueComparer.strOper[0]);
        } else {
        	mainColumn.set(sNMainColumn);
        	operator.set(sNOperator);
        	subColumn.set(sNSubColumn);
        }
    }
    
    public boolean getMainColumnChBy()
    {
    	return false;
    }
    public String getOperator(JRObjectResult aCon)
    {
    	return this.sNOperator;
    }
    public String getSubColumn(JRObjectResult aCon)
    {
    	return this.sNSubColumn;
    }
    /**
     * operator is non-null only after setEditable, so before then this does nothing, not even for
     * names this class does not know. Names without an id here are passed to the parent.
     */
    public void toPrimitive(String nam)
    {
    	if (operator!=null)
    	{
    	  Integer In=(Integer)primPropIds.get(nam);
    	  String  key=null;
    	  if (In==null)
    	  {
    	   super.toPrimitive(nam);
    	   return;
    	  }
    	  switch (In.intValue())
    	  {
    	  	case 115:
    	  	  sNMainColumn=mainColumn.get();
    	  	  break;
    	  	case 116:
    	  	  sNSubColumn=subColumn.get();
    	  	  break;
    	  	case 117:
    	  	   sNOperator=operator.get();
    	  	   break;
    	  	 default:
    	  	   break;
    	  }
    	  if (key!=null) addPrimByF(key,In.intValue());
    	}
    }
    
    public String getMainColumn(JRObjectResult aCon)
    {
    	return this.sNMainColumn;
    }
    /**
     * Returns a clone, so callers may add to or remove from the result without changing the shared
     * static table.
     */
    public Hashtable getPrimProp()
    {
    	  if (!primPropsLoaded)
    	  {
    	  	primPropsLoaded=true;
    	  	primPropIds.put("MainColumn", new Integer(115));
    	  	primPropIds.put("SubColumn", new Integer(116));
    	  	primPropIds.put("Operator", new Integer(117));
       	  }
    	  return (Hashtable)primPropIds.clone();
    }
    private boolean primPropsLoaded=false;
    public boolean canBeBrowse()
    {
   	   return false;
    }
}
