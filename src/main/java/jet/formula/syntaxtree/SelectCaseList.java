/*
 * Ordered list of select cases, started with one case in the constructor and extended with
 * addSelectCase. setContext forwards to each case in order.
 */
package jet.formula.syntaxtree;

import java.util.ArrayList;

public class SelectCaseList extends NonterminalSymbol{

	private ArrayList selectCases = new ArrayList();
	public ArrayList getSelectCases(){
		return selectCases;
	}
	
	public String toString(boolean pushDown){
		String s = "";
		SelectCase selc = null;
		for(int i = 0; i < selectCases.size(); i++){
			selc = (SelectCase)selectCases.get(i);
			// Each case is preceded by a newline, so the text starts with "\n". With cases A and B
			// it is "\nA\nB".
			s = new StringBuffer().append(s).append("\n").append(selc.toString(pushDown)).toString();
		}
		return s;
	}
	
	public SelectCaseList(SelectCase selectCase){
		super();
		symbolType = 19;
		if(selectCase != null){
			selectCase.setParent(this);
		}
		// A null case is still stored, so it counts in the list's size.
		selectCases.add(selectCase);
	}
	
	public void addSelectCase(SelectCase selectCase){
		selectCases.add(selectCase);
		if(selectCase != null){
			selectCase.setParent(this);
		}
	}
	
	public void setContext(Symbol context, Symbol scope){
		theContext = context;
		this.scope = scope;
		SelectCase cse = null;
		int size = selectCases.size();
		for(int i = 0; i < size; i++){
			cse = (SelectCase)selectCases.get(i);
			cse.setContext(context,scope);
		}
	}
}
