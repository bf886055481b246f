package jet.convert;

public interface PropInfo{
    public boolean isChangeByOther();
    public Object getValue();
    /**
     * Every object already has toString. Repeating it here states that properties give a string
     * form.
     */
    public String toString();
    public String getChangeByObjectName();
    public boolean isNull();
    public String getName();
    /**
     * For example: if the value is "2.1cm", then the method returns "2.1".
     * Another example: if the value is "blue", the the method returns "blue"
     * this (property instanceof JetUnitNumber) testing should be supported before using the method.
     */
    public String getInspValue();    
    /**
     * UnitNumberInfo declares this method again.
     */
    public String toUnitString();
    
    
}
