/*
 * Stores a length in the superclass as an internal unit value, while the ordinary numeric getters
 * and setters here work in pixels and convert through Unit on every call. getUnit, setUnitValue
 * and toUnitString bypass the conversion and reach the raw stored value. Static helpers parse or
 * format lengths in inches when type is 0 and in centimeters for any other type, with precision
 * capping the fraction digits. Every constructor turns off change-by-others, so changeBy starts
 * out null.
 */
package jet.controls;

import guitools.toolkit.Unit;

import java.text.DecimalFormat;
import java.text.ParsePosition;

import jet.convert.UnitNumberInfo;

public class JetUnitNumber extends JetNumber implements UnitNumberInfo{
	/**
	 * Reads the stored unit value and converts it to pixels; getUnit returns the same value
	 * unconverted.
	 */
	public int get(){
		return Unit.convertUnitToPixel(super.get());
	}
	public int intValue() {
		return Unit.convertUnitToPixel(super.intValue());
	}
	public double doubleValue() {
		return Unit.convertUnitToPixel(super.doubleValue());
	}
	/**
	 * The input is a pixel count, not a unit value. A default-locale DecimalFormat does the
	 * formatting, so grouping separators may appear and at most precision fraction digits are
	 * kept.
	 */
	public static String get(int unit,int type,int precision){
	    DecimalFormat format = new DecimalFormat();
    	format.setMaximumFractionDigits(precision);
    	double p = 0;
    	if(type == 0){
    		p = Unit.convertPixelToInch(unit);
    	}else{
    		p = Unit.convertPixelToCentimeter(unit);
    	}
    	return format.format(p);
	}
	public String toCentimeterString(){
		return Double.toString(Unit.convertUnitToCentimeter(super.get()));
	}
	public String toString(){
		return Integer.toString(get());
	}
	public JetUnitNumber(){
		super();
		this.setCanChangeByOthers(false);
	}
	public JetUnitNumber(JetObject o,String s){
		super(o,s);
		this.setCanChangeByOthers(false);
	}
	public JetUnitNumber(JetObject o,String s,int v){
		super(o,s,v);
		this.setCanChangeByOthers(false);
	}
	/**
	 * Each set overload takes pixels and stores the converted unit value, so set(get()) passes
	 * through two conversions.
	 */
	public void set(int v){
		super.set(Unit.convertPixelToUnit(v));
	}
	public void set(long v){
		super.set(Unit.convertPixelToUnit(v));
	}
	public void set(float v){
		super.set(Unit.convertPixelToUnit(v));
	}
	public void set(double v){
		super.set(Unit.convertPixelToUnit(v));
	}
	/**
	 * The text must be a plain decimal integer pixel count; anything else makes Integer.parseInt
	 * throw NumberFormatException.
	 */
	public void set(String v){
		super.set(Unit.convertPixelToUnit(Integer.parseInt(v)));
	}
    /**
     * Unlike set(int), passes v to the superclass with no pixel conversion.
     */
    public void setInt(int v){
    	super.setInt(v);
    }
    public void setCanChangeByOthers(boolean b){
    	super.setCanChangeByOthers(b);
    	// Each true call builds a fresh JetChangeBy named after this property plus "_by"; false
    	// sets it to null.
    	changeBy = b?new JetChangeBy(owner,name+ "_by",this):null;
    }
	public float floatValue() {
    	return Unit.convertUnitToPixel(super.floatValue());
    }
	public long longValue(){
    	return Unit.convertUnitToPixel(super.longValue());
    }
	//static
    public static int convertToUnit(String v,int type){
    	double value = 0;
    	// parse reads only a leading number, so "2.5cm" yields 2.5. It returns null when nothing
    	// parses, and the resulting NullPointerException is rethrown as NumberFormatException
    	// carrying the input.
    	try{
    	 value = new DecimalFormat().parse(v,new ParsePosition(0)).doubleValue();
    	}catch(java.lang.NullPointerException e){
    		throw new java.lang.NumberFormatException(v);
    	}
    	if(type == 0){
    		return Unit.convertInchToUnit(value);
    	}else{
    		return Unit.convertCentimeterToUnit(value);
    	}
    }
    public static int convertToPixel(String v,int type){
    	double value = 0;
    	try{
    	 value = new DecimalFormat().parse(v,new ParsePosition(0)).doubleValue();
    	}catch(java.lang.NullPointerException e){
    		throw new java.lang.NumberFormatException(v);
    	}
    	if(type == 0){
    		return Unit.convertInchToPixel(value);
    	}else{
    		return Unit.convertCentimeterToPixel(value);
    	}
    }
    //static
    public static String getUnit(int value,int type,int precision){
    	DecimalFormat format = new DecimalFormat();
    	format.setMaximumFractionDigits(precision);
    	double p = 0;
    	if(type == 0){
    		p = Unit.convertUnitToInch(value);
    	}else{
    		p = Unit.convertUnitToCentimeter(value);
    	}
    	return format.format(p);
    }
	public String toInchString(){
		return Double.toString(Unit.convertUnitToInch(super.get()));
	}
	public int getUnit(){
		return super.get();
	}
	public String toUnitString(){
		return super.toString();
	}
	public void setUnitValue(String value){
		super.set(value);
	}
	public void setUnitValue(int value){
		super.set(value);
	}
	public String getInspValue(){
        return toString();
	}
	/**
	 * Formats the stored unit value directly, giving the same text as getUnit(super.get(), type,
	 * precision).
	 */
	public String getInspValue(int type,int precision){
		int unit = super.get();
    	DecimalFormat format = new DecimalFormat();
    	format.setMaximumFractionDigits(precision);
    	double p = 0;
    	if(type == 0){
    		p = Unit.convertUnitToInch(unit);
    	}else{
    		p = Unit.convertUnitToCentimeter(unit);
    	}
    	return format.format(p);
	}
}
