/*
 * Integer constant kept both as a raw long and as a DbBigInt value. setValue updates the two
 * together, and both toString and createJavaCode print the long in decimal.
 */
package jet.formula.syntaxtree;

import jet.connect.DbBigInt;

public class IntConstant extends Constant{
	private long longValue;
	public void setValue(long v){
		longValue = v;
		((DbBigInt)theDbValue).set(v);
	}

	public String toString(boolean pushDown){
		return String.valueOf(longValue);
	}
	
	public IntConstant(long v){
		super();
		type = 0;  //常量有其自己的类型的判断标志
		longValue = v;
		dataType = 1;  //常量同时要有自己的数据类型判断标志
		theDbValue = new DbBigInt(v);
	}
	
	public long value(){
		return longValue;
	}

	public String createJavaCode(){
		return String.valueOf(longValue);
	}
}
