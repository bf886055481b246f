package jet.formula.syntaxtree;

import java.util.ArrayList;

/**
 * This is the class that many other statement class inherits from, it provide some useful functions that applies to all these
 * classes including:
 * <ul>
 *   <li>get a list of statements</li>
 *   <li>get import, if, else statement</li>
 *   <li>get a list of variables</li>
 *   <li>get condition expression, for expression and return expression</li>
 * </ul>
 */
public abstract class Statement extends NonterminalSymbol {

    /** import statement */
	public static final int STMT_IMPORT 	= 0;

    /** variable declaration statement */
	public static final int STMT_VARDECL	= 1;

    /** expression statement */
	public static final int STMT_EXPR		= 2;

    /** if-else statement */
	public static final int STMT_IFELSE		= 3;

    /** return statement */
	public static final int STMT_RETURN		= 4;

    /** compound statement */
	public static final int STMT_COMPOUND	= 5;

    /** empty statement */
	public static final int STMT_EMPTY		= 6;

    /**  <tt>for</tt> statement */
	public static final int STMT_FOR		= 7;

    /** <tt> break </tt> statement */
	public static final int STMT_BREAK		= 8;

    /** <tt> continue </tt> statement */
	public static final int STMT_CONTINUE	= 9;

    /**  <tt>while</tt> statement */
	public static final int STMT_WHILE 		= 10;

    /**  <tt>select...case</tt> statement */
	public static final int STMT_SELECT		= 11;

    /**
     * Gets the expression part of the for statement
     *
     * @return null, to be overridden by the for statement
     */
    public ForExpression getForExpression() {
    	// Each of these accessors returns null unless a matching subclass overrides it. Callers
    	// can query any statement but must handle null. For example, StatementList checks
    	// getVariables for null.
    	return null;
    }

    /**
     * Returns a list of statements contained in the statement
     *
     * @return null
     */
    public ArrayList getStatements() {
		return null;
	}

    /**
     * Gets the else statement
     *
     * @return null
     */
    public Statement getStatementElse() {
    	return null;
    }

    /**
     * Gets the select case list statement
     *
     * @return null
     */
    public SelectCaseList getSelectCaseList() {
    	// SelectStatement overrides this accessor with its case list.
    	return null;
    }

    /**
     * Gets the if statement
     *
     * @return null
     */
    public Statement getStatementIf() {
    	return null;
    }

    /**
     * Gets the looped statement for while loop
     *
     * @return null
     */
    public Statement getWhileLoopedStatement() {
    	return null;
    }

	/**
	 * Initialize statement symbol
	 */
	public Statement() {
		// This constructor leaves type at 0, which equals STMT_IMPORT. Subclasses that need any
		// other kind must use Statement(int).
		symbolType = SYMBOL_STATEMENT;
	}

    /**
     * Overloaded constructor
     *
     * @param t the statement type to be initialized
     */
    protected Statement(int t) {
    	symbolType = SYMBOL_STATEMENT;
    	// type is what StatementList compares against STMT_EMPTY and STMT_VARDECL. Subclasses must
    	// pass the constant that matches their kind.
    	type = t;
    }

    /**
     * Gets the initialization part for for statement
     *
     * @return null
     */
    public ForInit getForInit() {
    	return null;
    }

    /**
     * Gets the expression right after the return keyword
     *
     * @return null because this is an abstract class
     */
    public Expression getReturnExp() {
    	return null;
    }

	/**
	 * Gets the variable list
	 *
	 * @return null because the subclass (variable declaration statement will have its own working)
	 */
	public ArrayList getVariables() {
		return null;
	}

	/**
	 * Gets the loop condition for "for" statement
	 *
	 * @return null
	 */
    public Expression getLoopCondition() {
    	return null;
    }

    /**
     * Gets the looped statement for for loop
     *
     * @return null
     */
    public Statement getForLoopedStatement() {
    	return null;
    }

    /**
     * This is the implementation of abstract method of java code generation which should be implemented in subclass
	 *
     * @return empty string
     */
    public String createJavaCode() {
    	// StatementList still writes a newline and tab for this empty result.
    	return "";
    }

    /**
     * Gets the expression of the statement
     *
     * @return null
     */
    public Expression getExpression() {
		return null;
	}

    /**
     * Gets the loop condition after while keyword (for while statement only)
     */
    public Expression getCondition() {
		return null;
	}

    /**
     * Gets the increment part (for for statement only)
     */
    public ForIncrement getForIncrement() {
    	return null;
    }

    /**
     * returns the selectVariable on which the SelectLabel's will be tested
     */
    public Variable getSelectVariable() {
        // SelectStatement overrides this accessor. Its variable is only resolved in setContext, so
        // it stays null before that.
        return null;
    }

}
