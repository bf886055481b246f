/*
 * Interface for a string-list property that also gives a display name and a unit string.
 */
package jet.convert;

public interface ColumnNameInfo extends StringListInfo{
    public String getDispName();
    public String toUnitString();    
    
}
