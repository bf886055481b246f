/*
 * Immutable description of one report parameter: name, description, type, prompt, format, default
 * values and position. Only the constructor sets fields, and it replaces every initializer value,
 * including the empty strings, the 8-slot array and index -1. Null arguments are stored as given.
 */
package jet.convert;

public class ParameterInfo
{
   String name = "", description="", prompt = "";
   String type = "";
   String format="";
   String[] defaultValues= new String[8];
   int index = -1;
   
   public ParameterInfo( String name, String desc, String type, 
   					String[] values,
   					String prompt, String format, int index   					
   			)
   {
   		this.name = name;
   		this.description = desc;
   		this.type = type;
   		this.defaultValues = values;
   		this.prompt = prompt;
   		this.format = format;
   		this.index = index;
   }
   
   public String getFormat()
   {
   		return format;
   }
   
   public String[] getDefaultValues()
   {
   		// Returns the stored array itself, so changes to its elements are seen by every later
   		// caller.
   		return defaultValues;
   }
   
   public int getIndex()
   {
   		return index;
   }
   
   public String getName()
   {
       return name;
   }
   
   public String getPrompt()
   {
       return prompt;
   }
   
   public String getType()
   {
      return type;
   }
   public String getDescription()
   {
   		return description;
   }
    
    
}
