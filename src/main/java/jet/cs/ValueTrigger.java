/*
 * Represents a trigger made of a name, a boolean value and an optional nested task table, stored
 * in a Properties table under tag keys. initFromHt and the query constructor read one trigger.
 * getTriggers collects every trigger-tagged entry of a scheduled task table, and the static
 * toProperties writes a list back as one query string per entry.
 */
package jet.cs;

import java.util.Enumeration;
import java.util.Properties;
import java.util.Vector;

public class ValueTrigger
{
    private String name = null;
    private boolean value = true;
    private Properties task = null;

    public void initFromHt(Properties ht)
    {
        if(ht != null)
        {
            // A missing name key leaves the current name unchanged, while a missing value key
            // resets value to true.
            String n = (String) ht.get(CSUtil.TAG_TRIGGER_NAME);
		    if(n != null)
                name = n;
            value = CSUtil.getBoolean((String) ht.get(CSUtil.TAG_TRIGGER_VAL), true);
            // The task is stored as a parsed table; without the key the previous task stays.
            String taskQuery = (String) ht.get(CSUtil.TAG_TRIGGER_TASK);
            if(taskQuery != null)
                task = CSUtil.parseQuery(taskQuery);
        }
    }

    public String getName()
    {
	   return name;
    }
    
    public void setName(String n)
    {
	   name = n;
    }
    
    public Properties getTask()
    {
        return task;
    }

    public boolean getValue()
    {
        return value;
    }

    public void setValue(boolean val)
    {
        value = val;
    }

    public void setTask(Properties ht)
    {
        task = ht;
    }

    /**
     * Returns the triggers in scheduled task prop table.
     * @param prop The input scheduled task properties table.
     */
    public static Vector getTriggers(Properties prop)
	{
        Vector v = new Vector();
		if(prop == null)
			return v;
        
        // Only String entries whose key starts with TAG_TRIGGER and whose value is not blank
        // become triggers, each value parsed as a query; the result follows the table's
        // enumeration order, not the numeric suffix written by toProperties.
        Enumeration keys = prop.keys();
        while(keys.hasMoreElements())
        {
            String key = (String) keys.nextElement();
	        Object o = prop.get(key);
	        if(o instanceof String)
            {
                String value = (String) o;
    		    if(key == null || value == null || value.trim().length() <= 0 || !key.startsWith(CSUtil.TAG_TRIGGER))
			{
			}
    			else
            {
    	            v.addElement(new ValueTrigger(value));
            }
        }
        }
        return v;
    }

    public ValueTrigger()
     {
     }

     public ValueTrigger(String query)
     {
         this(CSUtil.parseQuery(query));
     }

     public ValueTrigger(Properties ht)
     {
         this();
         initFromHt(ht);
     }

     public String toString()
     {
         StringBuffer buf = new StringBuffer();
         buf.append(super.toString());
		 buf.append("\r\nname=").append(name);
         buf.append("\r\nvalue=").append(value);
         buf.append("\r\ntask=").append(task);
        return buf.toString();
    }

     /** Writes this trigger into the given properties table.
      ** @param prop the properties table, or null to create a new one
     */
     public Properties toProperties(Properties prop)
     {
         Properties prop1 = prop;
         if (prop1 == null)
        {
            prop1 = new Properties();
        }
            
		// Blank names are skipped, so a trigger named " " reads back with a null name.
		if(name != null && name.trim().length() > 0)
        {
        	prop1.put(CSUtil.TAG_TRIGGER_NAME, name);
        }
        if (task != null)
        {
            // The nested task is flattened into a query string; an empty result is not written.
            String prnt = CSUtil.makeNoHeadQuery(task);
            if (prnt != null 
                    && prnt.trim().length() > 0)
                prop1.put(CSUtil.TAG_TRIGGER_TASK, prnt);
        }
        // value is always written, so reading the table back restores it exactly.
        prop1.put(CSUtil.TAG_TRIGGER_VAL, value ? "true" : "false");
        return prop1;
 }

     public static Properties toProperties(Vector v, Properties prop)
     {
         Properties prop1 = prop;
         if (prop1 == null)
        {
            prop1 = new Properties();
        }
            
		if(v != null)
		{
      		int size = v.size();
		for (int i = 0; i < size; i++)
		{
			Object o = v.elementAt(i);
			if(o == null || !(o instanceof ValueTrigger))
				continue;
            // The key suffix is the vector index, so skipped entries leave gaps: a vector of
            // trigger, null, trigger yields suffixes 0 and 2.
            String prnt = CSUtil.makeNoHeadQuery( ((ValueTrigger)o).toProperties(null));
            if (prnt != null 
                    && prnt.trim().length() > 0)
                prop1.put(CSUtil.TAG_TRIGGER + String.valueOf(i), prnt);
            
        }
        }
        return prop1;
 }
}
