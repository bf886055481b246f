/*
 * Holds variable declarations in the order addVariable adds them, each one parented to this list.
 * setContext must run first: it passes the context to every variable and takes the list's data
 * type from the last one. evaluate assigns initial values, copies globals into the context and
 * returns the last variable's value, while toString and createJavaCode render the declarations as
 * source text.
 */
package jet.formula.syntaxtree;

import java.util.ArrayList;

import jet.connect.DbValue;
import jet.formula.DataTypeDef;

/**
 * List of variable definitions.
 */
public class VariableList extends NonterminalSymbol {

 
	private ArrayList variables = new ArrayList();

	public String toString(boolean a) {
		StringBuffer ret = new StringBuffer();
		String s = "";
		Variable variable = null;
		int count = variables.size();
		int type = -1;

		String keyword = "";
		String split = "";
		String global = "";
		for (int j = 0; j < count; j++) {

			global = "";
			variable = (Variable) variables.get(j);
			type = variable.getDataType();
			keyword = "";
			split = "";
			String typeString = "";

			// Array and range types are encoded as the base type offset by 11 or 22; subtracting
			// gives back the base type name, and the suffix marks which kind it was.
			if (DataTypeDef.isArray(type)) {
				type -= 11;
				split = "[]";
			} else if (DataTypeDef.isRange(type)) {
				type -= 22;
				split = " range ";

			}

			s = DataTypeDef.toString(type).toLowerCase();
			// Drops the first and last characters of the lowercased type name before the suffix is
			// added.
			s = s.substring(1, s.length() - 1);
			s = s + split;

			typeString = s;

			s = keyword + typeString + " " + variable.toString(a);
			if (variable.isGlobal())
				s = " global " + s;
			if (variable.getRightValue() != null) {
				s = s + " = " + variable.getRightValue().toString(a);
				
			}
			ret.append(s);
			// Declarations are joined with semicolons, with none after the last one.
			if (j < count - 1)
				ret.append(";");
			else
				ret.append("");

		}
		return ret.toString();
	}

	public VariableList() {
		super();
		this.symbolType = 9;
	}

	public ArrayList getVariables() {
		return this.variables;
	}

	public DbValue evaluate() {
		int count = variables.size();
		Variable variable = null;
		for (int j = 0; j < count; j++) {
			variable = (Variable) variables.get(j);
			if (variable.getRightValue() != null) {

				variable.setValue(variable.getRightValue().evaluate());


			}

			// A global variable's value is also written into the context variable of the same
			// name.
			if (variable.isGlobal()) {
				
				String varName=variable.getName();
				((Variable)theContext.getVariable(varName)).setValue(variable.evaluate());

			}

		}
		//final return the last item's value
		variable = (Variable) variables.get(count - 1);
		return variable.evaluate();

	}

	public String createJavaCode() {
		String ret = "";
		String classType = "";

		Variable variable = null;
		int count = variables.size();
		for (int j = 0; j < count; j++) {
			variable = (Variable) variables.get(j);
			classType = DataTypeDef.typeClass[variable.getDataType()];
			ret = ret + classType + " " + variable.toString(false) + " = new "
					+ classType + "()" + ";";

			if (variable.getRightValue() != null) {
				ret = ret + "\n" + variable.getName() + ".set( "
						+ variable.getRightValue().createJavaCode() + ");";
			}

		}
		// Removes the semicolon that ends the last generated statement.
		if (ret.length() > 0) {
			ret = ret.substring(0, ret.length() - 1);

		}

		return ret;
	}

	public void setContext(Symbol contextSymbol,Symbol scopeSymbol)
	{
		super.setContext(contextSymbol,scopeSymbol);
		int count = variables.size();
		Variable variable=null;
		for(int j=0;j<count;j++)
		{
			variable=(Variable)variables.get(j);
			variable.setContext(contextSymbol,scopeSymbol);
		}
		// The list's type is the last variable's type, so the list must be non-empty here.
		this.dataType=variable.dataType;
	}

	public void addVariable(Symbol s)
	{
		variables.add(s);
		s.setParent(this);
	}


}
