/*
 * Root of a parsed formula. It owns the statement list and makes itself the context and scope of
 * the whole tree in its constructor, and it evaluates by delegating to that list. Referenced
 * formulas are looked up by name in a formula list, which must be set through setFormulaList
 * before getReferencedFormula is used. Variables come from the global table held by Symbol.
 */
package jet.formula.syntaxtree;

import java.util.ArrayList;
import java.util.Vector;

import jet.connect.DbValue;
import jet.formula.JetRptFormula;
import jet.util.HashVector;

public class FormulaSymbol extends NonterminalSymbol{
	private StatementList statementList = null;
	//全局公式列表
	protected HashVector formulaList = null;
	
	//保存公式中所有"特殊变量"
	private Vector specialVariables = new Vector();
	public Vector getAllSpecialVariables(){
		return specialVariables;
	}
	
	public ArrayList getStatements(){
		return statementList.getStatements();
	}
	
	public String toString(boolean pushDown){
		String s = "";
		if(pushDown && canBePushDown){
			s = replacedName;
		}else{
			s = statementList.toString(pushDown);
		}
		return s;
	}
	
	public FormulaSymbol(String name, StatementList statementList){
		super();
		symbolType = 3;
		this.name = name;
		// The formula is its own scope and passes itself as both context and scope below. The data
		// type is read only after the list's setContext, so it reflects whatever that call leaves.
		scope = this;
		this.statementList = statementList;
		this.statementList.setParent(this);
		this.statementList.setContext(this,this);
		dataType = this.statementList.dataType;
	}
	
	public FormulaSymbol getReferencedFormula(String name){
		// formulaList is null until setFormulaList is called, and this line dereferences it.
		JetRptFormula f = (JetRptFormula)formulaList.get(name);
		return (FormulaSymbol)f.getSyntaxTree();
	}
	
	//获取公式中所引用到的名为name的字段
	protected DbValue getDBField(String name){
		return null;
	}

	//方法执行入口
	public DbValue evaluate() {
		return statementList.evaluate();
	}

	public String createJavaCode(){
		String header = "public DbValue " + name + "()" + "\n" + "{";
		header += statementList.createJavaCode();
		header += ("\n" + "}");
		return header;
	}
	
	public Symbol getVariable(String name){
		return (Variable)Symbol.globalVars.get(name);
	}
	
	//公式中要用到公式列表来
	public void setFormulaList(HashVector formulas){
		formulaList = formulas;
	}
	
	public DbValue getParameter(String name){
		return null;
	}
	
	//支持添加特殊的变量的方法
	public void addSpecialVariable(Symbol variable){
		specialVariables.add(variable);
	}
}
