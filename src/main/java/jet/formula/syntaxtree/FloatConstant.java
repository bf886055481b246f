package jet.formula.syntaxtree;

import java.text.DecimalFormat;

import jet.connect.DbDouble;

public class FloatConstant extends Constant{
	private double doubleValue;
	/**
	 * Updates both the raw double and the wrapped DbDouble so value() and theDbValue stay in step.
	 */
	public void setValue(double v){
		doubleValue = v;
		((DbDouble)theDbValue).set(v);
	}

	public String toString(boolean pushDown){
		// Prints all decimals needed with at least one, and the integer part may be empty: 3.0
		// gives "3.0", 3.14159 gives "3.14159", 0.5 gives ".5".
		DecimalFormat df = new DecimalFormat("#.0#");
		df.setMaximumFractionDigits(Integer.MAX_VALUE);
		return df.format(doubleValue);
	}
	
	public FloatConstant(double v){
		super();
		type = 1;
		doubleValue = v;
		dataType = 2;
		theDbValue = new DbDouble(v);
	}
	
	public double value(){
		return doubleValue;
	}
	
	public String createJavaCode(){
		return "";
	}
}
