/*
 * Interface for a numeric property that reads its value as int, long, float or double.
 */
package jet.convert;

public interface NumberInfo extends PropInfo{
    public int get();
    public int intValue();
    public double doubleValue();
    public int getInt();
    public float floatValue();
    public long longValue();
    
}
