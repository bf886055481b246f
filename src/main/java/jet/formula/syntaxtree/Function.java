/*
 * Represents a call to a built-in function, bound by reflection to a method of Functions.
 * setContext must run before evaluate, because it sets context on the parameters and picks the
 * method. evaluate evaluates each parameter in order, invokes that method on one shared Functions
 * instance and returns a clone of the result. If invocation fails, it prints the stack trace and
 * returns null. Value classes are cached in static fields after their first lookup.
 */
package jet.formula.syntaxtree;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import jet.connect.DbValue;
import jet.formula.Functions;

public class Function extends NonterminalSymbol{

	private ParameterList parameters = null;
	/**
	 * One instance shared by all Function nodes as the receiver of every reflective call.
	 */
	private static Functions functions = new Functions();
	private Method method = null;

	public String toString(boolean pushDown){
		String s = "";
		if(pushDown && canBePushDown){
			s = replacedName;
		}else{
			s = buildCallString(pushDown);
		}
		return s;
	}

	public Function(int dataType, String funcName, ParameterList parameters){
		super();
		symbolType = 7;
		this.dataType = dataType;
		this.parameters = parameters;
		// The parameter list must be non-null, since it is linked as a child here.
		this.parameters.setParent(this);
		name = funcName;
	}
	
	private String buildCallString(boolean pushDown){
		return new StringBuffer().append(name).append("(").
			append(parameters.toString(pushDown)).append(")").toString();
	}
	
	public void addParameter(Symbol parm){
		parameters.addParameter(parm);
	}
	
	public DbValue evaluate(){
		// Arguments are evaluated left to right, each into the matching slot of the argument
		// array.
		int count = parameters.parameterCount();
		Object[] params = new Object[count];
		for(int i = 0; i < count; i++){
			params[i] = parameters.getParameter(i).evaluate();
		}
		
		try {
			return (DbValue)((DbValue)method.invoke(functions, params)).clone();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return null;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return null;
		}
		
	}
	
	public String createJavaCode(){
		return "";
	}
	
	private static Class dbBigIntClass;
	private static Class dbDoubleClass;
	private static Class fCurrencyClass;
	private static Class dbCharClass;
	private static Class dbDateClass;
	private static Class dbTimeClass;
	private static Class dbTimestampClass;
	/**
	 * Turns a missing class into NoClassDefFoundError, an unchecked error, so callers need no
	 * checked-exception handling.
	 */
	private static Class classForName(String cl){
		try {
			return Class.forName(cl);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
	
	public ParameterList getParameters(){
		return parameters;
	}
	
	//采用反射机制找出对应的函数
	private static Class functionsClass;
	public void setContext(Symbol context, Symbol scope){
		theContext = context;
		this.scope = scope;
		parameters.setContext(context,scope);
		
		int count = parameters.parameterCount();
		Class[] paramsClass = new Class[count];
		Class pclass = null;
		for(int i = 0; i < count; i++){
			int type = parameters.getParameter(i).dataType;
			// The data type codes map as follows: 1 to DbBigInt, 2 to DbDouble, 3 to fCurrency, 5
			// to DbChar, 6 to DbDate, 7 to DbTime and 8 to DbTimestamp. Code 4 and any other code
			// leave the slot null. For example, parameters typed 1 and 5 give {DbBigInt, DbChar}.
			switch(type){
				case 1:
					// Each case loads its class by name only once and stores it in the static
					// field, so later calls reuse it.
					if(dbBigIntClass != null){
						pclass = dbBigIntClass;
					}else{
						pclass = classForName("jet.connect.DbBigInt");
						dbBigIntClass =pclass; 
					}
					paramsClass[i] = pclass;
					break;
				case 2:
					if(dbDoubleClass != null){
						pclass = dbDoubleClass;
					}else{
						pclass = classForName("jet.connect.DbDouble");
						dbDoubleClass = pclass;
					}
					paramsClass[i] = pclass;
					break;
				case 3:
					if(fCurrencyClass != null){
						pclass = fCurrencyClass;
					}else{
						pclass = classForName("jet.formula.fCurrency");
						fCurrencyClass = pclass;
					}
					paramsClass[i] = pclass;
					break;
				case 5:
					if(dbCharClass != null){
						pclass = dbCharClass;
					}else{
						pclass = classForName("jet.connect.DbChar");
						dbCharClass = pclass;
					}
					paramsClass[i] = pclass;
					break;
				case 6:
					if(dbDateClass != null){
						pclass = dbDateClass;
					}else{
						pclass = classForName("jet.connect.DbDate");
						dbDateClass = pclass;
					}
					paramsClass[i] = pclass;
					break;
				case 7:
					if(dbTimeClass != null){
						pclass = dbTimeClass;
					}else{
						pclass = classForName("jet.connect.DbTime");
						dbTimeClass = pclass;
					}
					paramsClass[i] = pclass;
					break;
				case 8:
					if(dbTimestampClass != null){
						pclass = dbTimestampClass;
					}else{
						pclass = classForName("jet.connect.DbTimestamp");
						dbTimestampClass = pclass;
					}
					paramsClass[i] = pclass;
					break;
				default:break;
			}
		}// end for
		
		if(functionsClass != null){
			pclass = functionsClass;
		}else{
			pclass = classForName("jet.formula.Functions");
			functionsClass = pclass;
		}
		Method[] methods = pclass.getDeclaredMethods();
		for(int i = 0; i < methods.length; i++){
			String methodName = methods[i].getName();
			// Matching ignores case and parameter types. For a call named "abs", the first
			// declared method named "ABS" or "abs" wins, whatever its signature.
			// getDeclaredMethods returns methods in no particular order.
			if(methodName.toUpperCase().equals(name.toUpperCase())){
				String s = methodName;
				method = methods[i];
				break;
			}
		}
		
	}
}
