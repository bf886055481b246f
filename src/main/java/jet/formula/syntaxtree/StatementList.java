package jet.formula.syntaxtree;

import java.util.ArrayList;
import java.util.Hashtable;

import jet.connect.DbValue;

/**
 * This is the entire Crystal formula, its the highest level grammar, which is composed of
 * some statements, such as variable definations, if statements, return statements, etc. This
 * class provide methods to create and manage statement objects and output SQL code for database
 * server, and Java code for precessing data locally.
 */
public class StatementList extends NonterminalSymbol {

    /** arraylist that holds our list of statements */
	private ArrayList statements = new ArrayList();

	/** hashtable that holds our list of defined variables */
	private Hashtable localVariables = new Hashtable();

	/**
	 * Gets the list of statements in arraylist form
	 *
	 * @return array of statements stored in arraylist
	 */
	public ArrayList getStatements() {
		return statements;
	}

	/**
	 * Returns the SQL code for list of statements
	 *
	 * @param pushDown should try to call pushdown function?
	 * @return string contains sql code
	 */
	public String toString(boolean pushDown) {
		String retStr = "";
		if(pushDown && canBePushDown) {
			retStr = replacedName;
		} else {
			retStr = joinStatements(pushDown);
		}

		return retStr;
	}

	/**
	 * Add one item to the statements list
	 *
	 * @param stmt one statement to be added to the list e.g. statement of "x := y
	 */
	public void addStatement(Statement stmt){
		// Null statements are dropped without error.
		if(stmt != null) {
			// set the parent, since this statement is going to be added to this statement list
			stmt.setParent(this);

			statements.add(stmt);

			// Variables are registered when the statement is added, so getVariable can find them
			// before setContext runs. A later declaration with the same name replaces the earlier
			// entry.
			registerVariables(stmt);
		}
	}

	/**
	 * Returns the SQL code for the statement actual expression
	 *
	 * @param pushDown should try to call pushdown function?
	 * @return string contains sql code
	 */
	private String  joinStatements(boolean pushDown) {
		String retStr = "";

		Statement stmt;
		String stmtStr;
		int theSize = statements.size();
	 	for(int i = 0; i < theSize; i++) {
			stmt = (Statement)statements.get(i);

			// empty statements are left out
			if(stmt.getType() != Statement.STMT_EMPTY) {
				stmtStr = stmt.toString(pushDown);
				// Each kept statement ends with ";". For example, statements a and b give "a;b;".
				retStr += stmtStr + ";";
			}
		}

		return retStr;

	}

	/**
	 * Evaluates all statements in order
	 *
	 * @return <code>DbValue</code> actual result
	 */
	public DbValue evaluate() {

		// At least one statement is required. With none, get(-1) throws IndexOutOfBoundsException.
		int theSize = statements.size();

        // All statements except the last run only for their side effects; their results are
        // discarded.
        for(int i = 0; i < theSize - 1; i++)
			((Statement)statements.get(i)).evaluate();

		return ((Statement)statements.get(theSize-1)).evaluate();		//return the value of the _last_ statement
    }


	/**
	 * Overwrite the java code genration implementation, iterating all statements
	 *
	 * @return string contains java code
	 */
	public String createJavaCode() {
		String retStr = "";
		Statement stmt;
		String statementStr;
		int theSize = statements.size();
	 	for(int i = 0; i < theSize; i++) {
			stmt = (Statement)statements.get(i);
			statementStr = stmt.createJavaCode();
			// Each statement starts on a new tab-indented line, including statements that produce
			// empty code.
			retStr += "\n\t" + statementStr;
		}

		return retStr;
	}

	/**
	 * Gets a symbol by name
	 *
	 * @param name variable name
	 */
	public Symbol getVariable(String name) {
		Symbol retVal = (Symbol) localVariables.get(name);
		// Local names hide outer ones. The fallback uses scope, which is null until setContext has
		// run.
		if(retVal == null) {	//it's not a local variable
			retVal = scope.getVariable(name);
		}
		return retVal;
	}

	/**
	 * Helper function used by <tt>addStatement</tt>
	 *
	 * If the statement is a variable declaration,
	 * add the variables in it to the symbol table.
	 */
	private void registerVariables(Statement stmt) {
		if(stmt.getType() != Statement.STMT_VARDECL)
			return;

		// if it's a variable declaration statement
		ArrayList variables = stmt.getVariables();

		if(variables == null)
			return;

		Variable variable;
		int listSize = variables.size();
		for(int i = 0; i < listSize; i++) {
			variable = (Variable) variables.get(i);

			if(variable.isGlobal())	{	// global variable goes to the global symbol table
				// The global table is static, so it is shared by every syntax tree in the JVM. A
				// global with the same name replaces the older entry.
				Symbol.globalVars.put(variable.getName(), variable);
			} else {	//local variable goes to local symbol table
				localVariables.put(variable.getName(), variable);
			}
		}
	}

	public void setContext(Symbol context, Symbol scope) {
		theContext = context;
		this.scope = scope;

		int theSize = statements.size();

		// An empty list keeps its current dataType.
		if(theSize == 0) {
			return;
		}

		Statement stmt = null;
		for(int i = 0; i < theSize; i++) {
			stmt = (Statement) statements.get(i);

			// special handling, becuase it's the direct substatement of formula symbol
			if(scope instanceof FormulaSymbol) {
				// Passing this list as the scope makes lookups see its local variables first, then
				// fall back to the formula symbol.
				stmt.setContext(context, this);
			} else {	//THIS IS the NORMAL case
				stmt.setContext(context, scope);
			}

		}

		// set dataType to the one of the last statement
		dataType = ((Statement)statements.get(theSize - 1)).dataType;
	}
}
