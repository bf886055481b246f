/*
 * Interface for an enumeration-valued property that gives int values and the current key.
 */
package jet.convert;

public interface EnumerationInfo extends PropInfo{
    public int getValue(Object obj);
    public int intValue();
    public String getCurKey();
        
}
