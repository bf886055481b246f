/*
 * Ordered list of call arguments. addParameter drops nulls and links each added symbol as a child.
 * setContext passes context and scope to every argument in order.
 */
package jet.formula.syntaxtree;

import java.util.ArrayList;

public class ParameterList extends NonterminalSymbol{
	private ArrayList parameters = new ArrayList();

	public String toString(boolean pushDown){
		String s = "";
		int count = parameters.size();
		Symbol para;
		for(int i = 0; i < count; i++){
			para = (Symbol)parameters.get(i);
			s = new StringBuffer().append(s).append(para.toString(pushDown)).append(",").toString();
		}
		// Every argument is followed by a comma, so the last character is cut. For arguments "a"
		// and "b", the text "a,b," becomes "a,b", and an empty list stays "".
		if(s.length() > 0){
			s = s.substring(0,s.length()-1);
		}
		return s;
	}
	
	public ParameterList(){
		super();
		symbolType = 6;
	}
	
	public void addParameter(Symbol s){
		if(s != null){
			s.setParent(this);
			parameters.add(s);
		}
	}
	
	public String createJavaCode(){
		return "";
	}
	
	//*********************下面是为了实现参数传递的方法
	public Symbol getParameter(int index){
		return (Symbol)parameters.get(index);
	}
	
	public int parameterCount(){
		return parameters.size();
	}
	
	public void setContext(Symbol context, Symbol scope){
		theContext = context;
		this.scope = scope;
		int count = parameters.size();
		Symbol theSymbol = null;
		for(int i = 0; i < count; i++){
			theSymbol = (Symbol)parameters.get(i);
			theSymbol.setContext(context,scope);
		}
	}
}
