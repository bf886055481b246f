/*
 * Expression node wrapping one Function call, optionally prefixed by an imported object name.
 * Evaluation delegates to the function, and setContext forwards context before copying the
 * function's data type.
 */
package jet.formula.syntaxtree;

import jet.connect.DbValue;

public class FunctionExpression extends Expression{

	protected Function theFunction = null;
	protected String importedObjName = null;
	
	public String toString(boolean pushDown){
		String expr = "";
		if(pushDown && canBePushDown){
			expr = replacedName;
		}else{
			expr = theFunction.toString(pushDown);
			// With importedObjName "obj" and function text "f(1)", the text becomes "obj.f(1)".
			if(importedObjName != null){
				expr = importedObjName + "." + expr;
			}
		}
		return expr;
	}
	
	public FunctionExpression(Function f){
		super(6);
		theFunction = f;
		theFunction.setParent(this);
	}
	
	public FunctionExpression(String importedObjName, Function f){
		this(f);
		this.importedObjName = importedObjName;
	}
	
	public DbValue evaluate(){
		return theFunction.evaluate();
	}
	
	public String createJavaCode(){
		return "";
	}
	
	public Function getFunction(){
		return theFunction;
	}
	
	public void setContext(Symbol context, Symbol scope){
		theContext = context;
		this.scope = scope;
		theFunction.setContext(context,scope);
		// Read after the function's setContext, so it takes whatever type that call leaves.
		dataType = theFunction.dataType;
	}
}
