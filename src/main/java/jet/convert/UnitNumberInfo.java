/*
 * Interface for a number held in units that gives centimetre, inch and unit string forms.
 */
package jet.convert;

public interface UnitNumberInfo extends NumberInfo{
    public String toCentimeterString();
    public int getUnit();
    public String toInchString();
    public String toUnitString();
    
}
