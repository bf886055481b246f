package jet.formula.syntaxtree;

import jet.connect.DbValue;

/**
 * Non-terminal class introduces special variables into crystal formulas. The three different types of special variables are:
 * <tt>Formula</tt>, <tt>DbField</tt> and <tt>Parameter</tt>
 */
public class SpecialVariable extends NonterminalSymbol {

    /** value of Formula */
    public static final int FORMULA		= 0;

    /** value of Dbfield */
    public static final int DBFIELD		= 1;

    /** value of Parameter */
    public static final int PARAMETER	= 2;

    /**
     * Returns the special variable as <tt>@"name"</tt>
     *
     * @param pushDown should try to call pushdown function?
     * @return the quoted name with a leading <tt>@</tt>
     */
    public String toString(boolean pushDown) {
        // Example: name total gives @"total". The name is inserted as is, with no escaping.
        return "@\"" + name + "\"";
    }

    /**
     * Initialize symbol type
     */
    public SpecialVariable(String name) {
        symbolType = SYMBOL_SPECIALVAR;
        this.name = name;
    }

    /**
     * Looks up the value from the formula context according to the type
     */
    public DbValue evaluate() {
        DbValue retValue = null;

        // MUST be a FormulaSymbol
        FormulaSymbol context = (FormulaSymbol)theContext;

        // type changes only through setType. The constructor leaves it at 0, which is FORMULA. Any
        // value outside 0 to 2 returns null.
        switch (type)
        {
            case FORMULA:
                // A referenced formula is evaluated again on every call.
                retValue = context.getReferencedFormula(name).evaluate();
                break;
        case DBFIELD:
                retValue = context.getDBField(name);
                break;
        case PARAMETER:
                retValue = context.getParameter(name);
                break;
        }

        return retValue;
    }

    public String createJavaCode() {
        return "";
    }

    /**
     * Set the name of the SpecialVariable
     */
    public void setName(String n) {
        name = n;
    }

    /**
     * Sets the type of this SpecialVariable
     *
     * @see #type
     * @see #FORMULA
     * @see #DBFIELD
     * @see #PARAMETER
     */
    public void setType(int t) {
        type = t;
    }

    /**
     * Set the context for the only terminal
     */
    public void setContext(Symbol context, Symbol scope) {
        // setContext requires the context to be a FormulaSymbol. The variable registers itself
        // with that context on every call.
        theContext = context;
        this.scope = scope;
        ((FormulaSymbol)context).addSpecialVariable(this);
    }

    /**
     * Sets the datatype of this SpecialVariable.
     */
    public void setDatatype(int datatype) {
        dataType = datatype;
    }
}
