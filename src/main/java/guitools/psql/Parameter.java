/*
 * Holds a parameter's name and value, together with an optional type string and a quote flag. The
 * constructor that takes the boolean leaves type null, and the one that takes the type leaves
 * quote false. There is no other logic.
 */
package guitools.psql;

public class Parameter
{
    
    String name;
    String value;
    String type;
    boolean quote;
    
    public void setValue(String value)
    {
        this.value = value;
    }
    
    public String getValue()
    {
        return value;
    }
    
    public void setQuote(boolean quote)
    {
        this.quote = quote;
    }
    
    public boolean getQuote()
    {
        return quote;
    }

    public Parameter()
    {
    }
    
    public Parameter(String name, String value, boolean quote)
    {
        this.name = name;
        this.value = value;
        this.quote = quote;
    }    
    
    public Parameter(String name, String value, String type)
    {
        this.name = name;
        this.value = value;
        this.type = type;
    }
    
    public void setName(String name)
    {
        this.name = name;
    }
    
    public String getName()
    {
        return name;
    }
    
    public void setType(String type)
    {
        this.type = type;
    }
    
    public String getType()
    {
        return type;
    }    
}
